/*
 * Defines only public static final int codes with the ONWRITE_ prefix, grouped by family: broker
 * edits, rankings, company statements, stock, chip, profit and industry trends, base data, FOPT,
 * warrants, Hong Kong update status and single-company tables. The class holds no state and no
 * methods. Several families are built around a base value with their specific codes just above it.
 * Before adding a constant, check the value against every block, because some blocks are declared
 * out of numeric order.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FundamentalServiceWriteDefine {
	/**
	 * Broker codes use 1 through 9. These are below the lowest family base of 16, and no other
	 * constant in this class falls in that range.
	 */
	public static final int ONWRITE_BROKER_ADD = 1; //分点新增
	public static final int ONWRITE_BROKER_MODIFY = 2; //分点修改
	public static final int ONWRITE_BROKER_DELETE = 3; //分點刪除
	public static final int ONWRITE_BROKER_DONE = 4; //分點所有異動完成
	public static final int ONWRITE_BROKER_DELETE_ALL = 5; //分点刪除全部
	public static final int ONWRITE_BROKER_FAILED = 6; //分點設定失敗
	
	public static final int ONWRITE_BROKERNAME_ADD = 7;			//上傳給SdsServer的分點名稱
	public static final int ONWRITE_BROKERNAME_MODIFY = 8;		//SdsServer回來的資料
	public static final int ONWRITE_BROKER_COUNT = 9;			//SdsServer目前有多少分點請求
	
	/**
	 * Each *_NO_DATA code is a multiple of 16: 16, 32, 48, 64, 80, 96, 112 and 128. Most families
	 * put their specific codes just above that base: base data 17–31 above 16, ranking 49–59 above
	 * 48, trend stock 65–67 above 64, profit 81–84 above 80, chips 97–101 above 96, industry
	 * 113–114 above 112, and wisdom choice 129 above 128. Company is the exception: its codes sit
	 * at 149–153, not above 32.
	 */
	public static final int ONWRITE_COMPANY_NO_DATA = 32;
	public static final int ONWRITE_RANKING_NO_DATA = 48;
	public static final int ONWRITE_WISDOM_CHOICE_NO_DATA = 128;
	public static final int ONWRITE_WISDOM_CHOICE_RESULT = 129;
	public static final int ONWRITE_TREND_STOCK_NO_DATA = 64;
	public static final int ONWRITE_TREND_CHIPS_NO_DATA = 96;
	public static final int ONWRITE_TREND_INDUSTRY_NO_DATA = 112;
	public static final int ONWRITE_TREND_PROFIT_NO_DATA = 80;
	public static final int ONWRITE_BASEDATA_NO_DATA = 16;

	
	/**
	 * The next free ranking value above 59 is 60. Because 64 starts the trend-stock family, the
	 * ranking block can take at most four more codes (60–63).
	 */
	public static final int ONWRITE_RANKING_MARGINSHORT = 49;	//融資融券排行
	public static final int ONWRITE_RANKING_LEGAL_PERSON = 50;	//法人進出排行
	public static final int ONWRITE_RANKING_MONTHLY_INCOME = 51;//每月營收新高排行
	public static final int ONWRITE_RANKING_COUNT_MONTHLY_INCOME = 52;//每月營收新高排行(實際檔數)
	public static final int ONWRITE_RANKING_SEASON_INCOME = 53;	//單季盈餘新高排行
	public static final int ONWRITE_RANKING_MAIN_POWER = 54;	//主力進出排行
	public static final int ONWRITE_RANKING_TOTAL = 55;			//總合實力排行
	public static final int ONWRITE_RANKING_DIVIDEND_RIGHT = 56;//除權息排行
	public static final int ONWRITE_RANKING_WARRANT = 57;//權證排行
	public static final int ONWRITE_RANKING_PROFIT = 58;//獲利能力排行
	public static final int ONWRITE_RANKING_FOREIGN = 59;//外資持股排行
		
	/**
	 * Company codes 149–153 follow the base-data cumulative-income codes 147 and 148. Together
	 * they form one unbroken run, 147–153, shared by two prefixes.
	 */
	public static final int ONWRITE_COMPANY_BALANCE_SHEET = 150;		//資產負債表
	public static final int ONWRITE_COMPANY_INCOME_STATEMENT = 151;	//損益表
	public static final int ONWRITE_COMPANY_CASH_FLOW = 152;			//現金流量表
	public static final int ONWRITE_COMPANY_FINANCE_RATE = 153;		//財務分析
	
	public static final int ONWRITE_TREND_STOCK = 65;	//走勢, 開收高低, 漲跌, 量
	public static final int ONWRITE_TREND_STOCK_DIFF = 66;	//與大盤相比
	public static final int ONWRITE_TREND_STOCK_SYNTHESIS = 67;	//當月時間點的綜合分析數據
	
	public static final int ONWRITE_TREND_CHIPS_FOREIGN = 97;	//外資買賣超
	public static final int ONWRITE_TREND_CHIPS_TRUST = 98;		//投信買賣超
	public static final int ONWRITE_TREND_CHIPS_SELF = 99;		//自營商買賣超
	public static final int ONWRITE_TREND_CHIPS_MAIN = 100;		//主力進出
	public static final int ONWRITE_TREND_CHIPS_MARGIN = 101;	//融資融券餘額
	
	public static final int ONWRITE_TREND_INDUSTRY_TREND = 113;		//走勢
	public static final int ONWRITE_TREND_INDUSTRIES_TREND = 114;	//產業走勢

	public static final int ONWRITE_TREND_PROFIT_MONTH_INCOME = 81;	//每月營收
	public static final int ONWRITE_TREND_PROFIT_GROSS_RATE = 82;	//毛利率
	public static final int ONWRITE_TREND_PROFIT_NET_RATE = 83;		//淨利率
	public static final int ONWRITE_TREND_PROFIT_PER_STOCK = 84;	//每股盈餘
	
	/**
	 * ONWRITE_BASEDATA_STOCK_DIVIDEND and ONWRITE_BASEDATA_OFFERING_EPS both hold 18, so a test
	 * against either name also matches the other. In the 17–31 base-data run, 30 is the only value
	 * not used.
	 */
	public static final int ONWRITE_BASEDATA_STOCK_DIVIDEND = 18;  	// 歷年配股配息
	public static final int ONWRITE_BASEDATA_CAPITAL = 17;  			// 股本資料
	public static final int ONWRITE_BASEDATA_OFFERING_EPS = 18;  		// 歷年每股純賺		
	public static final int ONWRITE_BASEDATA_FINANCIAL_ANALYSIS = 19;	//近年財務分析
	public static final int ONWRITE_BASEDATA_MARGIN_SHORT = 20;  		//融資融券
	public static final int ONWRITE_BASEDATA_LEGAL_PERSON = 21;  		//法人資料
	public static final int ONWRITE_BASEDATA_MONTHLY_INCOME = 22;		//近月營業收入
	public static final int ONWRITE_BASEDATA_COUNT_MONTHLY_INCOME = 23;//近月營業收入統計檔次
	public static final int ONWRITE_BASEDATA_SEASON_INCOME = 24;		//近季營業盈餘
	public static final int ONWRITE_BASEDATA_EXCLUDE_DIVIDEND_RIGHT = 25;//預估除權息
	public static final int ONWRITE_BASEDATA_BROKER_MAP = 26; //多分點對應集保
	public static final int ONWRITE_BASEDATA_BROKER_INOUT = 27; //個股分點進出
	public static final int ONWRITE_BASEDATA_BASE_ANALYSIS = 28; //基本分析
	public static final int ONWRITE_BASEDATA_STOCK_CHART = 29; //線圖資料
	public static final int ONWRITE_BASEDATA_NO_WARRANT = 31; //個股無權證商品
	public static final int ONWRITE_BASEDATA_MONTHLY_COINCOME = 147;		//累計營業收入
	public static final int ONWRITE_BASEDATA_COUNT_MONTHLY_COINCOME = 148;	//累計營業收入統計檔次
	
	public static final int ONWRITE_COMPANY_ASSETS = 149;		//公司基本資料　

	/**
	 * 240 is the only value between 181 and 3072, and it belongs to no other family.
	 */
	public static final int ONWRITE_CALLBACK_TRADEDAY = 240;
	
	/**
	 * Broker in-out codes take 3072 and 3074–3077, leaving 3073 unused. New values here must stay
	 * below 3088, where the warrant block starts.
	 */
	public static final int ONWRITE_BROKER_INOUT_CODE = 3072;//買賣家數分佈表 id值
	public static final int ONWRITE_BROKER_INOUT_FOR_BROKER = 3075; //主力分點id值

	public static final int ONWRITE_BROKER_INOUT_FOR_STK = 3074;//個股id值
	public static final int ONWRITE_BROKER_INOUT_FOR_DETAIL = 3076;//分點買賣明細id值
	public static final int ONWRITE_BROKER_INOUT_FOR_POWER = 3077;//多空力道表id值

	/**
	 * FOPT codes use 170 and 176–181, directly after the Hong Kong block that ends at 169.
	 */
	public static final int ONWRITE_FOPT_DATAUPDATE_STATUS = 170;
	public static final int ONWRITE_FOPT_LEGAL = 177;//台指期貨法人未平倉
	public static final int ONWRITE_FOPT_NAME_INFO = 176;//商品資訊
	public static final int ONWRITE_FOPT_BLOCK_TRADE = 178;//大額交易人
	public static final int ONWRITE_FOPT_TCALL_PUT = 179;//台指選Call Put
	public static final int ONWRITE_FOPT_OSHORT = 180;//自定義Call Put
	public static final int ONWRITE_FOPT_TOPT = 181;//自定義Call Put

	/**
	 * Warrant service codes fill 3088–3095 except 3091.
	 */
	public static final int ONWRITE_WARRANT_SERVICE_DATE = 3088;//交易時間
	public static final int ONWRITE_WARRANT_SERVICE_BUSY = 3089;//busy
	public static final int ONWRITE_WARRANT_SERVICE_STK = 3090;//標的(搜尋)
	public static final int ONWRITE_WARRANT_SERVICE_HOT = 3092;//權證熱門頁
	public static final int ONWRITE_WARRANT_SERVICE_FILTER = 3093;//權證條件選擇頁
	public static final int ONWRITE_WARRANT_SERVICE_INFO = 3094;//權證結果清單
	public static final int ONWRITE_WARRANT_BASIC_INFO = 3095;//權證詳細資訊

	//香港基本資料
	public static final int ONWRITE_DATAUPDATE_STATUS = 161;//更新確認
	public static final int ONWRITE_DATAUPDATE_LEGAL_DATE = 165;//更新日期(法人)
	public static final int ONWRITE_DATAUPDATE_STATUS_MARGIN = 164;//更新確認(融資融券)
	public static final int ONWRITE_DATAUPDATE_MARGIN_DATE = 163;//更新日期(融資融券)
	public static final int ONWRITE_DATAUPDATE_BROKER_NO_DATA = 160;//證券商不存在
	public static final int ONWRITE_DATAUPDATE_STATUS_LEGAL = 166;//更新確認(法人)
	public static final int ONWRITE_DATAUPDATE_BROKER_STATUS_PUSH = 168;//PUSH證券商資訊
	public static final int ONWRITE_DATAUPDATE_BROKER_STATUS = 167;//更新確認(證券商)
	public static final int ONWRITE_DATAUPDATE_BROKER_VERSION = 169;//證券商資訊版本

    //基本資料庫 單一公司資料表使用
	public static final int ONWRITE_COMPANY_DATA_CODE = 49664;//基本資料
	public static final int ONWRITE_COMPANY_DATA_BASIC = 49666;//基本資料
	public static final int ONWRITE_COMPANY_DATA_BUSY = 49665;//busy
	public static final int ONWRITE_COMPANY_DATA_SUPERVISORS = 49667;//注意股票
	public static final int ONWRITE_COMPANY_DATA_TRANSFER = 49668;//轉交易股票
	public static final int ONWRITE_COMPANY_DATA_EPLD = 49669;//每股發放股份轉讓？
	public static final int ONWRITE_COMPANY_DATA_ETSCD = 49670;//可轉換公司債可轉換股數
	public static final int ONWRITE_COMPANY_DATA_BUY_INVENTORY = 49671;//上市股票已發行股份總數
	public static final int ONWRITE_COMPANY_DATA_BALANCE_SHEET = 49680;//資產負債表
	public static final int ONWRITE_COMPANY_DATA_INCOME_STATEMENT = 49681;//損益表
	public static final int ONWRITE_COMPANY_DATA_CASH_FLOW = 49682;//現金流量表
	public static final int ONWRITE_COMPANY_DATA_FINANCE_RATE = 49683;//財務分析
	//抓線圖後面請求的extend
	public static final int ONWRITE_CHINA_INVEST = 49685;//china invest
	public static final int ONWRITE_REINVEST = 49686;//re-invest
	public static final int ONWRITE_LONG_TERM_INVEST = 49684;//long-term invest
	public static final int ONWRITE_FIVE_FORCES_ANALYSIS_I = 49687;//5 forces analysis
	public static final int ONWRITE_FIVE_FORCES_ANALYSIS_II = 49688;//5 forces analysis
	public static final int ONWRITE_FIVE_FORCES_ANALYSIS_III = 49689;//5 forces analysis
	public static final int ONWRITE_FIVE_FORCES_ANALYSIS_IV = 49690;//5 forces analysis
	public static final int ONWRITE_FIVE_FORCES_ANALYSIS_V = 49691;//5 forces analysis
	public static final int ONWRITE_OPE_INDICATORS = 49696;//ope indicators
}
