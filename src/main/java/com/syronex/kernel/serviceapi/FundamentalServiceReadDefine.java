/*
 * Holds numeric codes for reading market and company data as public static final fields, with no
 * methods and no instance state. The fields form families that are used in different ways: size
 * caps, enumerated codes compared with ==, bit masks combined with | and tested with &, index
 * families, and command, topic and data ids that often run in parallel across families. Every
 * field is a compile-time constant, so Java copies its value into each class that reads it. A
 * changed value reaches a caller only after that caller is compiled again.
 */
package com.syronex.kernel.serviceapi;

/**
 * The class is not final and declares no constructor, so Java gives it a public no-argument one.
 * Any instance would carry no state, because every member is static; callers read the fields
 * through the class name.
 */
public class FundamentalServiceReadDefine 
{
    /**
     * MX168, PC168 and MB168 are the only short codes in this opening group and run 0, 1, 2. A
     * short widens to int when it is compared with an int, so these work with int-typed variables
     * without a cast.
     */
    public static final short MX168= 0;// MX168
    public static final short PC168= 1; // PC168
    public static final short MB168 = 2; //MB168
    
    /**
     * The three broker in/out caps each halve the one above them: 60, 30 and 15. Pick the cap that
     * matches the request size. An array sized by a smaller cap overflows if it is filled to a
     * larger one.
     */
    public static final int MAX_BROKER_INOUT_60 = 60;// 券商買賣報告
    public static final int MAX_BROKER_INOUT_30 = 30;// 券商買賣報告
    public static final int MAX_BROKER_INOUT_15 = 15;// 券商買賣報告
    /**
     * MAX_BROKER_INOUT is 16 and MAX_BROKER_INOUT_15 is 15. They differ by one and are separate
     * limits, so swapping them gives an off-by-one in any loop or buffer built on them.
     */
    public static final int MAX_BROKER_INOUT= 16; // 券商分點16家
    /**
     * The broker id length and MAX_BRANCH_ID_LENGTH are both 4. The name limits differ:
     * MAX_BROKER_NAME_LENGHT and MAX_BRANCH_NAME_LENGTH are 8, while MAX_BROKER_NAME_LEN is 12.
     * Use the field with the exact spelling a caller needs; the names are close but the values are
     * not.
     */
    public static final int MAX_BROKER_ID_LENGTH= 4; // 券商分點
    /**
     * Three caps share 1024: MAX_BROKER_NUM, MAX_ITEM_NUM and MAX_WISDOM_STOCKS. They are separate
     * fields, so raising one leaves the others unchanged.
     */
    public static final int MAX_BROKER_NUM= 1024; // 券商數目上限
    public static final int MAX_BROKER_NAME_LENGHT= 8; // 券商名稱
    public static final int MAX_ITEM_NUM= 1024; // 類股內最大個股數
    public static final int MAX_STOCK_NUM= 64; // 個股數目上限
    /**
     * The general ranking cap and the money-key ranking cap are both 32, and
     * MAX_RANKING_SUPPLY_NUM below is also 32. Each is still its own field.
     */
    public static final int MAX_RANKING_NUM= 32; // 排行個數
    public static final int MAX_MONEYKEY_RANK_NUM= 32; // 錢鑰排行個數
    public static final int MAX_BRANCH_ID_LENGTH= 4; // 券商分點代碼長度
    public static final int MAX_BRANCH_NAME_LENGTH= 8; // 券商分公司名長度
    public static final int MAX_BRANCH_NUM= 256; // 券商分公司數目
    /**
     * The monthly and seasonal per-stock update caps are both 64, the same as MAX_STOCK_NUM. A
     * buffer sized by one of these 64s does not grow when a different one is raised.
     */
    public static final int MAX_MONTHLY_INCOME_NUM= 64; // 個股每月更新最大數
    public static final int MAX_SEASON_INCOME_NUM= 64; // 個股每季度更新最大數
    /**
     * MAX_PRODUCT_NUM (30) caps a count of entries, and MAX_PRODUCT_NAME_LEN (32) caps the length
     * of each one. A full product table therefore holds 30 × 32 = 960 name units.
     */
    public static final int MAX_PRODUCT_NUM= 30; // 產品數目
    public static final int MAX_PRODUCT_NAME_LEN= 32;// 最大產品長度
    public static final int MAX_EPS_NUM= 10; // 最大EPS數目
    public static final int MAX_RECORD_NUM= 256; // 最大記錄數目
    public static final int MAX_BROKER_NAME_LEN= 12; // 最大券商名稱
    /**
     * MAX_HOLDER_NUM (5) and MAX_HOLDER_NAME_LEN (32) work as count and width. Five full names
     * take 5 × 32 = 160 units, which is below DB_STOCK_HOLDER_FIVE_MAX (220) further down.
     */
    public static final int MAX_HOLDER_NUM= 5; // 大股東免人數
    public static final int MAX_HOLDER_NAME_LEN= 32;// 大股東名字最大長度
    /**
     * MAX_WISDOM_CONDITIONS is 45, which equals the number of WIS_ codes below, 0 through 44. A
     * table indexed by WIS_ code with this length has exactly one slot per code; adding a WIS_
     * code past 44 needs this value raised with it.
     */
    public static final int MAX_WISDOM_STOCKS= 1024; // 智慧選股最大個股數
    public static final int MAX_WISDOM_CONDITIONS= 45; // 智慧選股最大條件數
    
    public static final int MAX_PV_DATA= 255; // 指數資料最大數目
    /**
     * The legal-person and margin-short supply caps are both 720, the same as TEK_STK_MAX and the
     * TEK_ read caps for margin and legal-person data. The month and season income supply caps are
     * far smaller, at 24 and 8.
     */
    public static final int MAX_LEGAL_PERSON_SUPPLY_NUM= 720; // 三大法人補資料最大數目
    public static final int MAX_MONTH_INCOME_SUPPLY_NUM= 24; // 月營收補資料最大數目
    public static final int MAX_SEASON_INCOME_SUPPLY_NUM= 8; // 季財報補資料最大數目
    public static final int MAX_MARGIN_SHORT_SUPPLY_NUM= 720;// 融資券補資料最大數目
    public static final int MAX_RANKING_SUPPLY_NUM= 32; // 排行補資料最大數目
    public static final int MAX_FOPT_SUPPLY_NUM= 30; // 期貨點數補資料最大數目
    /**
     * The Topt and Oshort supply caps (512 and 128) are much larger than the 30 for futures
     * points. A buffer sized by one of the three cannot stand in for another.
     */
    public static final int MAX_FOPT_TOPT_SUPPLY_NUM= 512; // 避險Topt補資料最大數目
    public static final int MAX_FOPT_OSHORT_SUPPLY_NUM= 128; // Oshort補資料最大數目
    
    public static final int MAX_STATEMENT_COUNT= 16; // 最大財報數目
    public static final int MAX_KLINE_YESTERDAY_REQUEST_NUM= 16;// 昨日K線圖
    
    /**
     * The TEK_ caps bound how many items a single query returns. The margin and legal-person caps
     * (720) are four times the monthly caps (180), which are three times the seasonal cap (60).
     * The dividend caps are 15.
     */
    public static final int   TEK_STK_MAX = 720;                 // 股票數目上限
    public static final int   TEK_MARGINBOND_READ_ITEM_MAX = 720;// 資券資訊查詢最大數目
    public static final int   TEK_JRDPERSON_READ_ITEM_MAX = 720; // 法人資訊查詢最大數目
    public static final int   TEK_FNDCOIN_MTH_READ_ITEM_MAX = 180; // 月營收資訊查詢最大數目    
    public static final int   TEK_FNDIN_MTH_READ_ITEM_MAX = 180;   // 月EPS資訊查詢最大數目
    public static final int   TEK_FNDIN_SSN_READ_ITEM_MAX = 60;    // 季EPS資訊查詢最大數目
    public static final int TEK_DIVINTRST_READ_ITEM_MAX = 15;    // 除權息資訊查詢最大數目
    public static final int TEK_DIV_ADJUST_READ_ITEM_MAX = 15;   // 除權息調整點數資訊查詢最大數目
    /**
     * The option query cap is 30, the same as MAX_FOPT_SUPPLY_NUM above, but it is a separate
     * field.
     */
    public static final int TEK_FOTP_READ_ITEM_MAX = 30;         // 選擇權資訊查詢最大數目
    
    public static final int TEK_BASE_YEAR = 1989;                // 基準年
    /**
     * 0x80000000 as a Java int is Integer.MIN_VALUE, -2147483648, the smallest int. Test for it
     * with ==. A test such as value < 0 also catches it, but cannot tell it apart from a real
     * negative value.
     */
    public static final int TEK_DATA_NA = 0x80000000;            // 無資料
    
    /**
     * TEK_PERIOD_DAY through TEK_PERIOD_MIN (0 to 3) choose the kind of bar. The minute fields
     * below give the bar length in minutes. TEK_PERIOD_WEK and TEK_PERIOD_1MIN are both 1, so a
     * bare 1 can be read only through the field that holds it.
     */
    public static final int TEK_PERIOD_DAY = 0;                  // 日線
    public static final int TEK_PERIOD_WEK = 1;                  // 週線
    public static final int TEK_PERIOD_MTH = 2;                  // 月線
    public static final int TEK_PERIOD_MIN = 3;                  // 分線
    /**
     * Each minute value equals its length in minutes, so TEK_PERIOD_30MIN is 30. These values are
     * not consecutive, so they cannot be used directly as array indices.
     */
    public static final int TEK_PERIOD_1MIN = 1;                 // 1分線
    public static final int TEK_PERIOD_5MIN = 5;                 // 5分線
    public static final int TEK_PERIOD_10MIN = 10;               // 10分線
    public static final int TEK_PERIOD_15MIN = 15;               // 15分線
    public static final int TEK_PERIOD_30MIN = 30;               // 30分線
    public static final int TEK_PERIOD_60MIN = 60;               // 60分線
    
    /**
     * In the broker types, bit 0x01 marks branch and bit 0x02 marks futures.
     * BROKER_TYPE_BRANCH_FUTURE is 0x02 | 0x01 = 0x03. Testing type & 0x02 therefore picks out
     * both futures variants.
     */
    public static final int   BROKER_TYPE_MAIN_STOCK = 0x00;     // 主力券商 for 現股
    public static final int   BROKER_TYPE_BRANCH_STOCK = 0x01; // 分公司券商 for 現股
    public static final int   BROKER_TYPE_MAIN_FUTURE = 0x02;    // 主力券商 for 期貨
    public static final int   BROKER_TYPE_BRANCH_FUTURE = 0x03;  // 分公司券商 for 期貨
    
    /**
     * There are two market codes: TSE is 0 and OTC is 1.
     */
    public static final int   MARKET_TYPE_TSE = 0;               // 上市
    public static final int   MARKET_TYPE_OTC = 1;               // 上櫃
    
    /**
     * NO_CONVERT (0) and NEED_CONVERT (1) are a two-state flag. Because NO_CONVERT is zero, a
     * field that was never set reads as no conversion.
     */
    public static final int   NO_CONVERT = 0x0;
    public static final int   NEED_CONVERT = 0x1;
    
    /**
     * The two base-analysis flags are 0 and 1. As with the convert flag, a field left at zero
     * reads as BEFORE_14.
     */
    public static final int BASE_ANALYSIS_FLAG_BEFORE_14 = 0;
    public static final int BASE_ANALYSIS_FLAG_AFTER_14  = 1;
    
    // for 預定週期
    public static final int SYNT_SHOW_UP_NUM = 3;
    public static final int SYNT_SHOW_DN_NUM = 3;
    /**
     * SYNT_SHOW_TOTAL is 3 + 3 = 6. It is computed at compile time, so changing either count
     * changes the total, but only in classes compiled again.
     */
    public static final int SYNT_SHOW_TOTAL  = (SYNT_SHOW_UP_NUM+ SYNT_SHOW_DN_NUM);
    /**
     * DEFAULT_HISTORY_SUPPLY_DAY is 20, a day count, not a cap on records.
     */
    public static final int  DEFAULT_HISTORY_SUPPLY_DAY = 20;// 修復資料
    
    //個股資訊主題
    public static final int  DATE_BASEDATA_MONTHLY_INCOME   = 22;// 月營收
    /**
     * The DATE_BASEDATA_ topic ids lie between 17 and 29, plus 64 to 67 and 147 to 148. They are
     * not contiguous, so they cannot index an array without a lookup.
     */
    public static final int  DATE_BASEDATA_SEASON_INCOME    = 24;// 季EPS 
    public static final int  DATE_BASEDATA_BASE_ANALYSIS    = 28;// 型態分析
    
    public static final int  DATE_BASEDATA_STOCK_CHART      = 29;// 歷史圖表資料
    public static final int  DATE_BASEDATA_STOCK_DIVIDEND   = 18;// 歷年股利
    public static final int  DATE_BASEDATA_OFFERING_EPS     = 18;// 歷年股利
    
    public static final int  DATE_BASEDATA_FINANCIAL_ANALYSIS= 19;// 財務分析
    public static final int  DATE_BASEDATA_LEGAL_PERSON     = 21;// 三大法人
    public static final int  DATE_BASEDATA_MARGIN_SHORT     = 20;// 融資券
    
    public static final int  DATE_BASEDATA_CAPITAL          = 17;// 股本
    /**
     * The company monthly income topics, 147 and 148, sit apart from the stock-level income topics
     * 22 and 23. The plain and cumulative values still run in the same order in both ranges.
     */
    public static final int  DATE_BASEDATA_MONTHLY_COINCOME = 147;//公司每月營收
    public static final int  DATE_BASEDATA_BROKER_MAP       = 26;// 分點對照
    public static final int  DATE_BASEDATA_BROKER_INOUT=27;// 買賣數報告
 
    public static final int  DATE_BASEDATA_EXCLUDE_DIVIDEND_RIGHT= 25;// 除權除息表
    public static final int  DATE_BASEDATA_COUNT_MONTHLY_INCOME= 23;// 累積營收
    public static final int  DATE_BASEDATA_COUNT_MONTHLY_COINCOME= 148;// 公司每月累積營收
    /**
     * The weekly and monthly legal-person topics are 66 and 67. The weekly and monthly
     * margin-short topics are 64 and 65. In each pair the weekly id is the monthly id minus one.
     */
    public static final int  DATE_BASEDATA_LEGAL_PERSON_WEK= 66; // 三大法人(週)
    public static final int  DATE_BASEDATA_LEGAL_PERSON_MTH= 67; // 三大法人(月)
    public static final int  DATE_BASEDATA_MARGIN_SHORT_WEK= 64; // 融資融券(週)
    public static final int  DATE_BASEDATA_MARGIN_SHORT_MTH= 65;  // 融資融券(月)
    
    /**
     * The warrant service topics step by 2: 3090, 3092, 3094. DB_COMMAND_WARRANT_SERVICE_STK, HOT
     * and INFO (551, 552, 554) appear in the same order.
     */
    public static final int  DATE_WARRANT_SERVICE_STK       = 3090;// 權證標的
    public static final int  DATE_WARRANT_SERVICE_HOT       = 3092;// 熱門標的
    public static final int  DATE_WARRANT_SERVICE_INFO      = 3094;// 單一權證資訊
    
    /**
     * The four broker in/out topics 3074 to 3077 run in the same order as
     * DB_COMMAND_BROKER_INOUT_FOR_STK to FOR_POWER (501 to 504). The topic equals the command plus
     * 2573; for FOR_DETAIL, 503 + 2573 = 3076.
     */
    public static final int  DATE_BROKER_INOUT_FOR_STK= 3074;// 依標的
    public static final int  DATE_BROKER_INOUT_FOR_BROKER= 3075;// 依分點
    public static final int  DATE_BROKER_INOUT_FOR_DETAIL= 3076;// 精細圖
    public static final int  DATE_BROKER_INOUT_FOR_POWER= 3077;// 主力籌碼
    
    /**
     * The futures topics 177 to 181 match DB_COMMAND_FOPT_LEGAL to DB_COMMAND_FOPT_TOPT (83 to 87)
     * in the same order. The topic equals the command plus 94; for OSHORT, 86 + 94 = 180.
     */
    public static final int  DATE_FOPT_LEGAL = 177;// 期貨三大法人
    public static final int  DATE_FOPT_BLOCK_TRADE = 178;// 期貨特定法人
    public static final int  DATE_FOPT_TCALL_PUT = 179;// 選擇權賣權買權買賣權分計
    public static final int  DATE_FOPT_OSHORT = 180;// 未平倉選擇權
    public static final int  DATE_FOPT_TOPT = 181;// 期貨避險
    
    /**
     * The five-forces ids appear in three parallel series in the same order: topics 49687 to
     * 49691, DB_FIVE_FORCES_ANALYSIS_ 680 to 684, and DB_DATA_FIVE_FORCES_ANALYSIS_ 2061 to 2065.
     * For part III these are 49689, 682 and 2063.
     */
    public final static int DATE_FIVE_FORCES_ANALYSIS_I = 49687;    //波特分析 
    public final static int DATE_FIVE_FORCES_ANALYSIS_II = 49688;   //波特分析 
    public final static int DATE_FIVE_FORCES_ANALYSIS_III = 49689;  //波特分析 
    public final static int DATE_FIVE_FORCES_ANALYSIS_IV = 49690;   //波特分析 
    public final static int DATE_FIVE_FORCES_ANALYSIS_V = 49691;    //波特分析 
    
    /**
     * LONG_TERM, CHINA and REINVEST have three parallel series: topics 49684 to 49686, DB_ ids 670
     * to 672, and DB_DATA_ ids 2050 to 2052, all in the same order.
     */
    public final static int DATE_LONG_TERM_INVEST = 49684;          //短線獲利
    public final static int DATE_CHINA_INVEST = 49685;              //中線投資
    public final static int DATE_REINVEST = 49686;                  //長期投資
    
    /**
     * 個股選股 公司資訊
     *
     */
    //公司資料
    public static final int  DATE_COMPANY_ASSETS      = 33; // 資產負債管理
    /**
     * The five statement topics take 33 to 37, but they are declared out of numeric order. Use the
     * field names and do not count down the source lines.
     */
    public static final int  DATE_COMPANY_INCOME_STATEMENT       = 35; // 公司綜合損益表
    public static final int  DATE_COMPANY_BALANCE_SHEET       = 34; // 公司資產負債表
    public static final int  DATE_COMPANY_FINANCE_RATE       = 37; // 公司財務比率
    public static final int  DATE_COMPANY_CASH_FLOW       = 36; // 公司現金流量表
    
    /**
     * The company-data topics 49666 to 49671 follow BASIC, SUPERVISORS, TRANSFER, EPLD, ETSCD,
     * BUY_INVENTORY. DB_COMMAND_COMPANY_DATA_ 601 to 606 and DB_DATA_COMPANY_DATA_ 2042 to 2047
     * use the same order, so for EPLD the values are 49669, 604 and 2045. Statement topics 49680
     * to 49683 continue separately.
     */
    public static final int  DATE_COMPANY_DATA_BUY_INVENTORY = 49671; // 購買存貨業務
    public static final int  DATE_COMPANY_DATA_TRANSFER = 49668; // 處分及轉讓
    public static final int  DATE_COMPANY_DATA_SUPERVISORS  = 49667; // 董事及監察人
    public static final int  DATE_COMPANY_DATA_BASIC  = 49666; // 基本資料
    public static final int  DATE_COMPANY_DATA_ETSCD  = 49670; // 股利及現金流量
    public static final int  DATE_COMPANY_DATA_EPLD  = 49669; // 集團架構
    public static final int  DATE_COMPANY_DATA_BALANCE_SHEET  = 49680; // 資產負債表
    public static final int  DATE_COMPANY_DATA_INCOME_STATEMENT  = 49681; // 綜合損益表
    public static final int  DATE_COMPANY_DATA_CASH_FLOW  = 49682; // 現金流量表
    public static final int  DATE_COMPANY_DATA_FINANCE_RATE  = 49683; // 財務比率
    
    
    //全市場 選股
    public static final int DATE_RANKING_MARGINSHORT = 49;//融資券排行
    /**
     * The ranking topics run 49 to 59. For most of them, the DB_COMMAND_RANKING_ code is the topic
     * minus 28: MARGINSHORT is 49 and 21, FOREIGN is 59 and 31. TOTAL and DIVIDEND_RIGHT are
     * swapped: topics 55 and 56 pair with commands 28 and 27. An offset formula gives the wrong
     * command for those two.
     */
    public static final int DATE_RANKING_LEGAL_PERSON = 50;//三大法人排名 used in LP
    
    public static final int DATE_RANKING_MONTHLY_INCOME = 51;//月收入排行
    public static final int DATE_RANKING_COUNT_MONTHLY_INCOME = 52;
    
    public static final int DATE_RANKING_SEASON_INCOME = 53;//季收入排行 in LP SN
    public static final int DATE_RANKING_MAIN_POWER = 54;//主力券商
    
    public static final int DATE_RANKING_TOTAL = 55;//排行指標
    public static final int DATE_RANKING_DIVIDEND_RIGHT = 56;//排行權息
    public static final int DATE_RANKING_WARRANT = 57;
    public static final int DATE_RANKING_PROFIT = 58;
    public static final int DATE_RANKING_FOREIGN = 59;
    
    /**
     * The margin and bond-sale state flags are enumerated values (0, 1, 2), not bits. Compare them
     * with ==. Testing flag & DB_FLAG_MARGIN_STOP would also match 3 and any other odd value.
     */
    public static final int   DB_FLAG_MARGIN_NORMAL = 0x0;     // 融資 
    public static final int   DB_FLAG_MARGIN_STOP = 0x1;       // 暫停
    public static final int   DB_FLAG_MARGIN_ALLOC = 0x2;      // 撥券
    
    /**
     * The margin-rate, share, volume, price and bond-margin-rate flags are each two-state, with 0
     * as normal. A zeroed field therefore reads as the normal state.
     */
    public static final int   DB_FLAG_MARGIN_RATE_NORMAL = 0x0;// 融資
    public static final int   DB_FLAG_MARGIN_RATE_LOWER = 0x1; // 暫估
    
    public static final int   DB_FLAG_STKSHARE_NORMAL = 0x0;  // 股本
    public static final int   DB_FLAG_STKSHARE_CENTRE = 0x1;  // 集中股
    
    public static final int   DB_FLAG_STKVOL_NORMAL = 0x0;    // 股
    public static final int   DB_FLAG_STKVOL_ABNORMAL = 0x1;  // 異常
    
    public static final int   DB_FLAG_STKPRICE_NORMAL = 0x0;  // 股價
    public static final int   DB_FLAG_STKPRICE_ABNORMAL = 0x1;// 異常
    
    public static final int   DB_FLAG_BONDSALE_NORMAL = 0x0;  // 借券
    public static final int   DB_FLAG_BONDSALE_STOP = 0x1;    // 暫停
    public static final int   DB_FLAG_BONDSALE_ALLOC = 0x2;
    
    public static final int   DB_FLAG_BONDMARGIN_RATE_NORMAL = 0x0;// 擔保品
    public static final int   DB_FLAG_BONDMARGIN_RATE_HIGHER = 0x1;// 折價
    
    /**
     * DB_STOCK_MARGIN (0x4) and DB_STOCK_BONDSALE (0x8) use bits 2 and 3. Those bits are not used
     * by the DB_STOCK_MARGINBOND_ masks below, so they can be OR-ed into the same mask.
     */
    public static final int   DB_STOCK_MARGIN = 0x4;          // 融資
    public static final int   DB_STOCK_BONDSALE = 0x8;        // 借券
    
    /**
     * The margin-bond fields mix two kinds. DAY, WEK and MTH (0, 1, 2) choose a period. DATE,
     * RATE, OFFSET, LIMIT and STATUS are bits. DATE equals WEK and RATE equals MTH, so the meaning
     * comes from the field where the value is stored. As an example of the bits, DATE | OFFSET |
     * LIMIT = 0x31.
     */
    public static final int   DB_STOCK_MARGINBOND_DAY = 0x0;  // 資券
    public static final int   DB_STOCK_MARGINBOND_WEK = 0x1;  // 資券WEEK 
    public static final int   DB_STOCK_MARGINBOND_MTH = 0x2;  // 資券月
    public static final int   DB_STOCK_MARGINBOND_DATE = 0x1; // 資券
    public static final int   DB_STOCK_MARGINBOND_OFFSET = 0x10;// 攏校
    public static final int   DB_STOCK_MARGINBOND_RATE = 0x2; // 擔保品折價率
    public static final int   DB_STOCK_MARGINBOND_STATUS = 0x40;   // 借券狀態
    public static final int   DB_STOCK_MARGINBOND_LIMIT = 0x20;    // 借券限額
    /**
     * As an int, 0xFFFFFFFF is -1, the same value as the other _ALL fields. Every bit is set, so
     * mask & anyFlag is nonzero for every flag.
     */
    public static final int   DB_STOCK_MARGINBOND_ALL = 0xFFFFFFFF;
    
    /**
     * The JRDPERSON period selectors are 0 to 2, and the bits run from DATE 0x1 to MPR2 0x40.
     * Asking for date, TWF and BRK gives 0x1 | 0x4 | 0x8 = 0x0D. DATE and TWF_RATE also equal WEK
     * and MTH, just as in the margin-bond group.
     */
    public static final int   DB_STOCK_JRDPERSON_DAY = 0x0;    // 三大法人
    public static final int   DB_STOCK_JRDPERSON_WEK = 0x1;    // 三大法人WEEK
    public static final int   DB_STOCK_JRDPERSON_MTH = 0x2;    // 三大法人月
    public static final int   DB_STOCK_JRDPERSON_DATE = 0x1;   // 日期
    public static final int   DB_STOCK_JRDPERSON_TWF_RATE = 0x2;// 外資集中
    public static final int   DB_STOCK_JRDPERSON_TWF = 0x4;    // 投信
    public static final int   DB_STOCK_JRDPERSON_BRK = 0x8;    // 自營商
    public static final int   DB_STOCK_JRDPERSON_STR = 0x10;   // 券商
    public static final int   DB_STOCK_JRDPERSON_MPR = 0x20;   // 主力進出
    public static final int   DB_STOCK_JRDPERSON_MPR2 = 0x40;  // 籌碼
    public static final int   DB_STOCK_JRDPERSON_ALL = -1;
    
    /**
     * The three DIVINTRST bits use the low three bits. DATE_IN is 0x1, and DATE is 0x4, not 0x1.
     * OR-ing all three gives 0x7, which is a subset of DB_STOCK_DIVINTRST_ALL (-1).
     */
    public static final int   DB_STOCK_DIVINTRST_DATE = 0x4;   // 除權息表
    public static final int   DB_STOCK_DIVINTRST_INFO = 0x2;   // 除權息資料
    public static final int   DB_STOCK_DIVINTRST_DATE_IN = 0x1;// 日期
    public static final int   DB_STOCK_DIVINTRST_ALL = -1;
    
    /**
     * The FUNDAMENT bits run from 0x1 to 0x20, with DATE_IN at 0x1. For example, DATE_IN | HOLD |
     * HOLD_BIG = 0x7.
     */
    public static final int   DB_STOCK_FUNDAMENT_HOLD = 0x2;   // 股權分散表
    public static final int   DB_STOCK_FUNDAMENT_HOLD_BIG = 0x4;// 股權大於400張
    public static final int   DB_STOCK_FUNDAMENT_OPIN_MTH = 0x8;// 國內外機構投資人
    public static final int   DB_STOCK_FUNDAMENT_OPIN_SSN = 0x10; // 機構投資人進出增
    public static final int   DB_STOCK_FUNDAMENT_FIN_ANALY = 0x20;// 財務結構分析
    public static final int   DB_STOCK_FUNDAMENT_DATE_IN = 0x1;
    public static final int   DB_STOCK_FUNDAMENT_ALL = -1;
    
    /**
     * In the STATEMENT bits, CASH_FLOW is 0x10 and FIN_RATE is 0x20, the reverse of the order they
     * are listed in. For example, ASSET | LIABILITY | INCOME = 0x2 | 0x4 | 0x8 = 0xE.
     */
    public static final int   DB_STOCK_STATEMENT_ASSET = 0x2;     // 資產負債表
    public static final int   DB_STOCK_STATEMENT_LIABILITY = 0x4; // 負債及股東權益表
    public static final int   DB_STOCK_STATEMENT_INCOME = 0x8;    // 綜合損益表
    public static final int   DB_STOCK_STATEMENT_FIN_RATE = 0x20; // 財務分析比率
    public static final int   DB_STOCK_STATEMENT_CASH_FLOW = 0x10;// 現金流量表
    public static final int   DB_STOCK_STATEMENT_DATE_IN = 0x1;
    public static final int   DB_STOCK_STATEMENT_ALL = -1;
    /**
     * 32767 is Short.MAX_VALUE, the largest short. It fits a short date field without wrapping,
     * and it is above any smaller short value.
     */
    public static final short DB_STOCK_STATEMENT_DATE_NA = (short) 32767;
    
    /**
     * The BROKER bits are DATE 0x1, BID 0x2 and ASK 0x4, with ALL at -1. DB_STOCK_BROKER_ITEM_MAX
     * is a count, not a mask, even though it is declared next to them.
     */
    public static final int   DB_STOCK_BROKER_ALL = -1;
    public static final int   DB_STOCK_BROKER_DATE = 0x1;         // 日期
    public static final int   DB_STOCK_BROKER_BID_DATA = 0x2;     // 買進資料
    public static final int   DB_STOCK_BROKER_ASK_DATA = 0x4;     // 賣出資料
    public static final int   DB_STOCK_BROKER_ITEM_MAX = 7;       // 資料庫券商分點筆數上限
    
    /**
     * WARRANT_DATA_MAX (512) and WARRANT_STOCK_MAX (9) are caps. BY_WARRANT (0x1) and BY_STOCK
     * (0x2) are bits that can be OR-ed together to get 0x3.
     */
    public static final int   DB_STOCK_WARRANT_DATA_MAX = 512;    //權證名稱
    public static final int   DB_STOCK_WARRANT_STOCK_MAX = 9;     //標的數量
    public static final int   DB_STOCK_WARRANT_BY_WARRANT = 0x1;  // from 已發行名稱
    public static final int   DB_STOCK_WARRANT_BY_STOCK = 0x2;    // from 依標的名稱
    
    /**
     * The product-content and top-five-holder limits are both 220. Each is still its own field.
     */
    public static final int   DB_STOCK_PRODUCT_CONTENT_MAX = 220; // 個股經營內容長度
    public static final int   DB_STOCK_HOLDER_FIVE_MAX = 220;     // 前五大股東
    
    public static final int   DB_TEKDATA_MARGIN = 0x1;            // 融資  
    public static final int   DB_TEKDATA_BONDSALE = 0x2;          // 借券
    public static final int   DB_TEKDATA_MARGINBOND_OFFSET = 0x4; // 攏校
    
    /**
     * The DB_TEKDATA_JRDPERSON_ bits are assigned differently from the DB_STOCK_JRDPERSON_ bits.
     * Here TWF is 0x1, STR 0x2, BRK 0x4 and MPR 0x8; there they are 0x4, 0x10, 0x8 and 0x20. A
     * mask from one family must be mapped bit by bit before it is used with the other.
     */
    public static final int   DB_TEKDATA_JRDPERSON_TWF = 0x1;     // 投信
    public static final int   DB_TEKDATA_JRDPERSON_STR = 0x2;     // 券商
    public static final int   DB_TEKDATA_JRDPERSON_BRK = 0x4;     // 自營商
    public static final int   DB_TEKDATA_JRDPERSON_MPR = 0x8;     // 主力進出
    
    /**
     * 0x7FFF is 32767, the low 15 bits. It covers every bit up to and including 0x4000 but not
     * 0x8000. For example, 0x8005 & 0x7FFF = 0x0005, which removes the sync bit and keeps the
     * rest.
     */
    public static final int   DB_TEKDATA_MARGINBOND_ALL = 0x7FFF;
    
    /**
     * All three SYNC fields are bit 15 (0x8000). That bit lies outside DB_TEKDATA_MARGINBOND_ALL,
     * so the sync bit does not collide with the data bits.
     */
    public static final int   DB_TEKDATA_FNDIN_MTH_SYNC = 0x8000; // 月EPS  
    public static final int   DB_TEKDATA_JRDPERSON_SYNC = 0x8000; // 三大法人
    public static final int   DB_TEKDATA_MARGINBOND_SYNC = 0x8000;// 資券資訊
    
    /**
     * The NOSYNC bit 0x4000 is bit 14. Unlike 0x8000, it falls inside 0x7FFF, so masking with
     * DB_TEKDATA_MARGINBOND_ALL keeps it.
     */
    public static final int   DB_TEKDATA_JRDPERSON_NOSYNC = 0x4000;// 三大法人無同步索引
    
    /**
     * In each index family except FOREIGN, the STOCK_ID index comes last and equals the number of
     * data indices before it. MAINPOWER uses 0 to 2 and puts STOCK_ID at 3, so STOCK_ID + 1 slots
     * hold every index.
     */
    public static final int   DB_MAINPOWER_STOCK_ID = 0x3;        // 股票代碼
    public static final int   DB_MAINPOWER_BUY = 0x0;             // 買超
    public static final int   DB_MAINPOWER_SELL = 0x1;            // 賣超
    public static final int   DB_MAINPOWER_DIFF = 0x2;            // 買賣超
    
    /**
     * FOREIGN differs from the other families: STOCK_ID is 0 and the data indices follow from 1 to
     * 3, so it has four slots in total.
     */
    public static final int   DB_FOREIGN_STOCK_ID = 0x0;          // 股票代碼
    public static final int   DB_FOREIGN_HOLD = 0x1;              // 尚可投資股數
    public static final int   DB_FOREIGN_HOLD_RATE = 0x2;         // 尚可投資比率
    public static final int   DB_FOREIGN_FRGNINDVOLDIFF = 0x3;    // 外資買賣超
    
    /**
     * The PROFIT data indices are 0 to 8, each used once, and STOCK_ID is 9. A ten-slot array
     * covers the family.
     */
    public static final int   DB_PROFIT_STOCK_ID = 0x9;           // 股票代碼
    public static final int   DB_PROFIT_YEARMONTH = 0x0;          // 年月
    public static final int   DB_PROFIT_OPERATING = 0x1;          // 營收淨額
    public static final int   DB_PROFIT_TAX = 0x2;                // 稅後淨利(股東本期淨利)
    public static final int   DB_PROFIT_MAORI = 0x3;              // 稅後淨利佔MAORI
    public static final int   DB_PROFIT_STOCKHOLDER = 0x4;        // 稅後淨利(股東本期淨利)
    public static final int   DB_PROFIT_STOCK_PRICE = 0x5;        // 每股稅後淨利
    public static final int   DB_PROFIT_REWARD = 0x6;             // 酬金
    public static final int   DB_PROFIT_BENIF_RATE = 0x7;         // 年平均殖利率
    public static final int   DB_PROFIT_RISK = 0x8;               // 風險值
    
    /**
     * The INCOME indices are 0 to 0xB, twelve data slots, and STOCK_ID is 0xC, which is 12. An
     * array of 13 holds them all.
     */
    public static final int   DB_INCOME_STOCK_ID = 0xC;
    public static final int   DB_INCOME_YEARMONTH = 0x0;
    public static final int   DB_INCOME_MONTHLY = 0x1;
    public static final int   DB_INCOME_MONTHLY_GROW = 0x2;
    public static final int   DB_INCOME_LAST_YEAR_MONTH = 0x3;
    public static final int   DB_INCOME_COUNT_YEARMONTH = 0x4;
    public static final int   DB_INCOME_COUNT_MONTHLY = 0x5;
    public static final int   DB_INCOME_LAST_YEAR_PERIOD= 0x6;
    public static final int   DB_INCOME_YEAR_COMPLETE= 0x7;
    public static final int   DB_INCOME_SEASON= 0x8;
    public static final int   DB_INCOME_SEASON_GROW= 0x9;
    public static final int   DB_INCOME_SEASON_EPS= 0xA;
    public static final int   DB_INCOME_EPS= 0xB;
    
    /**
     * The DIVIDEND fields are declared out of order, but their values still cover 0 to 0xB once
     * each, with STOCK_ID at 0xC. PCTERN, listed last, is index 1.
     */
    public static final int   DB_DIVIDEND_STOCK_ID = 0xC;         // 股票代碼
    public static final int   DB_DIVIDEND_EXDIVDATE= 0x4;          // 除息日
    public static final int   DB_DIVIDEND_EXDATE= 0x0;             // 除權日
    public static final int   DB_DIVIDEND_PCTCPL= 0x2;             // 股本
    public static final int   DB_DIVIDEND_MTDATE= 0x3;             // 購股日期
    public static final int   DB_DIVIDEND_DIV= 0x5;                // 股利
    public static final int   DB_DIVIDEND_LAST_REQ= 0x6;           // 購股開始價
    public static final int   DB_DIVIDEND_NO_REQ= 0x7;             // 申請認購股數
    public static final int   DB_DIVIDEND_EXDATE1= 0x8;            // 還原日
    public static final int   DB_DIVIDEND_BUY_RATE= 0x9;           // 認購比率
    public static final int   DB_DIVIDEND_BUY_PRICE= 0xA;          // 購股最後價
    public static final int   DB_DIVIDEND_STKAMT= 0xB;             // 股款
    public static final int   DB_DIVIDEND_PCTERN= 0x1;             // 盈餘
    
    /**
     * The MARGINSHORT fields are declared out of order, but their values cover 0 to 8 once each,
     * and STOCK_ID is 9. MARGIN_RATE, declared near the end, is index 1.
     */
    public static final int   DB_MARGINSHORT_STOCK_ID = 0x9;      // 股票代碼
    public static final int   DB_MARGINSHORT_MARGIN_ADD = 0x0;    // 融資增減
    public static final int   DB_MARGINSHORT_SHORT_ADD = 0x2;     // 融券增減
    public static final int   DB_MARGINSHORT_MARGIN_LEAVE = 0x4;  // 融資餘額
    public static final int   DB_MARGINSHORT_SHORT_LEAVE = 0x5;   // 融券餘額
    public static final int   DB_MARGINSHORT_DAYFLUSH = 0x6;      // 當沖量
    public static final int   DB_MARGINSHORT_MARGIN_RATE = 0x1;   // 融資使用率
    public static final int   DB_MARGINSHORT_SHORT_RATE = 0x3;    // 融券使用率
    public static final int   DB_MARGINSHORT_MARGIN_SHORT_RATE = 0x7;// 券資比
    public static final int   DB_MARGINSHORT_LIMIT = 0x8;         // 停資停券
    
    /**
     * The JRDPERSON indices are 0 to 5, and STOCK_ID is 6.
     */
    public static final int   DB_JRDPERSON_STOCK_ID = 0x6;        // 股票代碼
    public static final int   DB_JRDPERSON_FOREIGN_BUY = 0x0;     // 外資買賣超
    public static final int   DB_JRDPERSON_SELF_BUY = 0x1;        // 自營商買賣超
    public static final int   DB_JRDPERSON_TRUST_BUY = 0x2;       // 投信買賣超
    public static final int   DB_JRDPERSON_COUNT_BUY = 0x3;       // 三大法人
    public static final int   DB_JRDPERSON_FOREIGN_HOLD = 0x4;    // 外資持股
    public static final int   DB_JRDPERSON_FOREIGN_HOLD_RATE = 0x5;// 投資比
    
    // 新指標顯示型態
    public static final int   TYPE_PROFIT_INCOME_UP = 0;          // 稅後淨利有增加(年月+0)
    /**
     * Two sets of values share this group. INCOME_UP, GROSS_UP, NET_UP and SURPLUS_UP with their
     * _DN partners use 0 to 7. MONTH_INCOME, GROSS_RATE, NET_RATE and PER_STOCK reuse 1 to 4. A
     * value such as 2 can therefore be read only through the field that stores it.
     */
    public static final int   TYPE_PROFIT_MONTH_INCOME = 1;       // 每月稅後淨利
    public static final int   TYPE_PROFIT_GROSS_UP = 1;           // 營業毛利增加(營業毛利累計+0)
    public static final int   TYPE_PROFIT_SURPLUS_UP  = 3;        // 營業盈餘累計增加
    /**
     * Each _DN value is its _UP value plus TYPE_PROFIT_DN_START (4). For example, GROSS_DN is 1 +
     * 4 = 5 and SURPLUS_DN is 3 + 4 = 7.
     */
    public static final int   TYPE_PROFIT_INCOME_DN = 4;          // 稅後淨利減少
    public static final int   TYPE_PROFIT_GROSS_DN = 5;           // 營業毛利累計減少
    public static final int   TYPE_PROFIT_NET_UP = 2;             // 淨利有增加
    public static final int   TYPE_PROFIT_NET_DN = 6;             // 淨利有減少
    public static final int   TYPE_PROFIT_SURPLUS_DN = 7;         // 稅後淨利累計減少
    public static final int   TYPE_PROFIT_GROSS_RATE = 2;         // 營業毛額率累計增加
    public static final int   TYPE_PROFIT_NET_RATE = 3;           // 營業利益率累計增加
    public static final int   TYPE_PROFIT_PER_STOCK = 4;          // 每股稅後淨利
    
    /**
     * The TYPE_SYNT_ codes run 0 to 15 without gaps. TOTAL_SYNT_TYPE (16) is one past the last
     * code, 0xF, so it works as an array length or a loop bound. The weekly codes fill 0xC to 0xF.
     */
    public static final int   TYPE_SYNT_MTHINCOME = 0;
    public static final int   TYPE_SYNT_GROSS = 1;
    public static final int   TYPE_SYNT_NET = 2;
    public static final int   TYPE_SYNT_FOREIGN = 3;
    public static final int   TYPE_SYNT_TRUST = 4;
    public static final int   TYPE_SYNT_SELF = 5;
    public static final int   TYPE_SYNT_LONG = 6;
    public static final int   TYPE_SYNT_SHORT = 7;
    public static final int   TYPE_SYNT_MTHDIFF = 8;
    public static final int   TYPE_SYNT_GROSSDIFF = 9;
    public static final int   TYPE_SYNT_NETDIFF = 10;
    public static final int   TYPE_SYNT_PROFIT = 11;
    public static final int   TYPE_SYNT_FOREIGN_WEK = 0xC;
    public static final int   TYPE_SYNT_TRUST_WEK = 0xD;
    public static final int   TYPE_SYNT_SELF_WEK = 0xE;
    public static final int   TYPE_SYNT_MAIN_WEK = 0xF;
    public static final int   TOTAL_SYNT_TYPE = 16;

    /**
     * In INDUSTRIED_SORT, even values are the up or buy side and odd values are the down or sell
     * side. value / 2 gives the pair and value % 2 gives the side; TRUST_SELL is 11, which is pair
     * 5, odd side.
     */
    public static final int   INDUSTRIED_SORT_MONTH_UP = 0;
    public static final int   INDUSTRIED_SORT_MONTH_DN = 1;
    public static final int   INDUSTRIED_SORT_GROSS_UP = 2;
    public static final int   INDUSTRIED_SORT_GROSS_DN = 3;
    public static final int   INDUSTRIED_SORT_NET_UP = 4;
    public static final int   INDUSTRIED_SORT_NET_DN = 5;
    public static final int   INDUSTRIED_SORT_PROFIT_UP = 6;
    public static final int   INDUSTRIED_SORT_PROFIT_DN = 7;
    public static final int   INDUSTRIED_SORT_FOREIGN_BUY = 8;
    public static final int   INDUSTRIED_SORT_FOREIGN_SELL = 9;
    public static final int   INDUSTRIED_SORT_TRUST_BUY = 10;
    public static final int   INDUSTRIED_SORT_TRUST_SELL = 11;
    public static final int   INDUSTRIED_SORT_SELF_BUY = 12;
    public static final int   INDUSTRIED_SORT_SELF_SELL = 13;
    public static final int   INDUSTRIED_SORT_MAIN_BUY = 14;
    public static final int   INDUSTRIED_SORT_MAIN_SELL = 15;
    
    /**
     * The IDX_INDUSTRY indices run 0 to 6 and IDX_STOCK runs 0 to 7. The first six entries of both
     * use the same order: income, gross, net, foreign, trust, self.
     */
    public static final int   IDX_INDUSTRY_INCOME = 0;
    public static final int   IDX_INDUSTRY_GROSS = 1;
    public static final int   IDX_INDUSTRY_NET = 2;
    public static final int   IDX_INDUSTRY_FOREIGN = 3;
    public static final int   IDX_INDUSTRY_TRUST = 4;
    public static final int   IDX_INDUSTRY_SELF = 5;
    public static final int   IDX_INDUSTRY_EPS = 6;
    
    public static final int   IDX_STOCK_MONTH_INCOME = 0;
    public static final int   IDX_STOCK_GROSS_PROFIT = 1;
    public static final int   IDX_STOCK_NET_PROFIT = 2;
    public static final int   IDX_STOCK_FOREIGN = 3;
    public static final int   IDX_STOCK_TRUST = 4;
    public static final int   IDX_STOCK_SELF = 5;
    public static final int   IDX_STOCK_LONG = 6;
    public static final int   IDX_STOCK_SHORT = 7;
    
    /**
     * IDX_PROFIT and IDX_CHIPS pair their values the same way: even is growth or buy, odd is
     * decline or sell. In IDX_CHIPS the pairs go continuous, day, week, month, so WEEK_SELL is 2 ×
     * 2 + 1 = 5.
     */
    public static final int   IDX_PROFIT_CONT_GROWUP = 0;
    public static final int   IDX_PROFIT_CONT_DECLINE = 1;
    public static final int   IDX_PROFIT_INCREASE = 2;
    public static final int   IDX_PROFIT_DECREASE = 3;
    public static final int   IDX_PROFIT_INCREASE_RATE = 4;
    public static final int   IDX_PROFIT_DECREASE_RATE = 5;
    
    public static final int   IDX_CHIPS_CONT_BUY = 0;
    public static final int   IDX_CHIPS_CONT_SELL = 1;
    public static final int   IDX_CHIPS_DAY_BUY = 2;
    public static final int   IDX_CHIPS_DAY_SELL = 3;
    public static final int   IDX_CHIPS_WEEK_BUY = 4;
    public static final int   IDX_CHIPS_WEEK_SELL = 5;
    public static final int   IDX_CHIPS_MONTH_BUY = 6;
    public static final int   IDX_CHIPS_MONTH_SELL = 7;
    
    /**
     * The CHIPS_TYPE codes run 0 to 4, with MARGIN last. The first four appear in the same order
     * as the four investor groups inside the WIS_ codes.
     */
    public static final int   CHIPS_TYPE_FOREIGN = 0;             // 外資
    public static final int   CHIPS_TYPE_TRUST = 1;               // 投信
    public static final int   CHIPS_TYPE_SELF = 2;                // 自營商
    public static final int   CHIPS_TYPE_MAIN = 3;                // 主力
    public static final int   CHIPS_TYPE_MARGIN = 4;              // 融資券
    
    /**
     * The TYPE_CHIPS buy codes are 0 to 3, and each sell code is its buy code plus
     * TYPE_CHIPS_SELL_START (4). TRUST_SELL is 1 + 4 = 5. TOTAL_CHIPS_TYPE (8) counts only these
     * eight codes, not the 0x0B to 0x0F codes that follow.
     */
    public static final int   TYPE_CHIPS_FOREIGN_BUY = 0x0;
    public static final int   TYPE_CHIPS_TRUST_BUY = 0x1;
    public static final int   TYPE_CHIPS_SELF_BUY = 0x2;
    public static final int   TYPE_CHIPS_LEGALPERSON_BUY = 0x3;
    public static final int   TYPE_CHIPS_FOREIGN_SELL = 0x4;
    public static final int   TYPE_CHIPS_TRUST_SELL = 0x5;
    public static final int   TYPE_CHIPS_SELF_SELL = 0x6;
    public static final int   TYPE_CHIPS_LEGALPERSON_SELL = 0x7;
    
    public static final int   TYPE_CHIPS_BUY_START = 0x0;
    public static final int   TYPE_CHIPS_SELL_START = 0x4;
    
    /**
     * 0x0B to 0x0F are 11 to 15. They sit above the eight buy and sell codes, so a table sized
     * TOTAL_CHIPS_TYPE has no slot for them.
     */
    public static final int   TYPE_CHIPS_FOREIGN = 0x0B;
    public static final int   TYPE_CHIPS_TRUST = 0x0C;
    public static final int   TYPE_CHIPS_SELF = 0x0D;
    public static final int   TYPE_CHIPS_MAIN = 0x0E;
    public static final int   TYPE_CHIPS_MARGIN = 0x0F;
    public static final int   TOTAL_CHIPS_TYPE = 8;
    
    /**
     * The TYPE_DIFF codes run 0 to 7 without gaps, and TOTAL_DIFF_TYPE (8) is one past the last.
     */
    public static final int   TYPE_DIFF_MTHINCOME = 0;
    public static final int   TYPE_DIFF_GROSS = 1;
    public static final int   TYPE_DIFF_NET = 2;
    public static final int   TYPE_DIFF_PROFIT = 3;
    public static final int   TYPE_DIFF_FOREIGN = 4;
    public static final int   TYPE_DIFF_TRUST = 5;
    public static final int   TYPE_DIFF_SELF = 6;
    public static final int   TYPE_DIFF_MAIN = 7;
    public static final int   TOTAL_DIFF_TYPE = 8;
    
    /**
     * WIS 5 to 36 form four groups of eight: foreign, trust, self, main, in the order of
     * CHIPS_TYPE 0 to 3. Each group uses the IDX_CHIPS order, so a code equals 5 + 8 × group +
     * IDX_CHIPS. WIS_TRUST_WEEK_SELL is 5 + 8 × 1 + 5 = 18.
     */
    public static final int   WIS_MONTH_INCREASE = 0;
    public static final int   WIS_MONTH_DECREASE = 1;
    public static final int   WIS_GROSS_RATE = 2;
    public static final int   WIS_NET_RATE = 3;
    public static final int   WIS_PER_STOCK = 4;
    public static final int   WIS_FOREIGN_CONT_BUY = 5;
    public static final int   WIS_FOREIGN_CONT_SELL = 6;
    public static final int   WIS_FOREIGN_DAY_BUY = 7;
    public static final int   WIS_FOREIGN_DAY_SELL  = 8;
    public static final int   WIS_FOREIGN_WEEK_BUY = 9;
    public static final int   WIS_FOREIGN_WEEK_SELL  = 10;
    public static final int   WIS_FOREIGN_MONTH_BUY = 11;
    public static final int   WIS_FOREIGN_MONTH_SELL  = 12;
    public static final int   WIS_TRUST_CONT_BUY = 13;
    public static final int   WIS_TRUST_CONT_SELL = 14;
    public static final int   WIS_TRUST_DAY_BUY = 15;
    public static final int   WIS_TRUST_DAY_SELL  = 16;
    public static final int   WIS_TRUST_WEEK_BUY = 17;
    public static final int   WIS_TRUST_WEEK_SELL  = 18;
    public static final int   WIS_TRUST_MONTH_BUY = 19;
    public static final int   WIS_TRUST_MONTH_SELL  = 20;
    public static final int   WIS_SELF_CONT_BUY = 21;
    public static final int   WIS_SELF_CONT_SELL = 22;
    public static final int   WIS_SELF_DAY_BUY = 23;
    public static final int   WIS_SELF_DAY_SELL  = 24;
    public static final int   WIS_SELF_WEEK_BUY = 25;
    public static final int   WIS_SELF_WEEK_SELL  = 26;
    public static final int   WIS_SELF_MONTH_BUY = 27;
    public static final int   WIS_SELF_MONTH_SELL  = 28;
    public static final int   WIS_MAIN_CONT_BUY = 29;
    public static final int   WIS_MAIN_CONT_SELL = 30;
    public static final int   WIS_MAIN_DAY_BUY = 31;
    public static final int   WIS_MAIN_DAY_SELL  = 32;
    public static final int   WIS_MAIN_WEEK_BUY = 33;
    public static final int   WIS_MAIN_WEEK_SELL = 34;
    public static final int   WIS_MAIN_MONTH_BUY = 35;
    public static final int   WIS_MAIN_MONTH_SELL  = 36;
    /**
     * WIS 37 to 44 are two groups of four in the same order: continuous increase, continuous
     * decrease, day increase, day decrease. Each short code is its long code plus 4, so
     * WIS_SHORT_DAY_INCREASE is 39 + 4 = 43.
     */
    public static final int   WIS_LONG_CONT_INCREASE = 37;
    public static final int 	WIS_LONG_CONT_DECREATE = 38;
    public static final int WIS_LONG_DAY_INCREASE = 39;
    public static final int   WIS_LONG_DAY_DECREASE = 40;
    public static final int   WIS_SHORT_CONT_INCREASE = 41;
    public static final int   WIS_SHORT_CONT_DECREATE = 42;
    public static final int   WIS_SHORT_DAY_INCREASE = 43;
    public static final int   WIS_SHORT_DAY_DECREASE = 44;

    /**
     * UP_START (0) and DN_START (4) split the eight TYPE_PROFIT codes into two halves of four, and
     * TOTAL_PROFIT_TYPE (8) is one past the last code, 7.
     */
    public static final int TYPE_PROFIT_UP_START = 0;
    public static final int TYPE_PROFIT_DN_START = 4;
    public static final int TOTAL_PROFIT_TYPE = 8;
    
    /**
     * The PROFIT_TYPE codes run 0 to 3. The TYPE_PROFIT_ group above gives these same four items
     * the values 1 to 4, so the two sets are not interchangeable.
     */
    public static final int 	PROFIT_TYPE_MONTH_INCOME= 0; // 月收入
    public static final int 	PROFIT_TYPE_GROSS_RATE= 1; // 營業毛額率
    public static final int 	PROFIT_TYPE_NET_RATE= 2; // 營業利益率
    public static final int	PROFIT_TYPE_PER_STOCK= 3; // 每股稅後淨利
  
    
   /**
    * The DB_WARRANT indices 0 to 9 each appear once, and STOCK_ID is 10. An array of 11 covers the
    * family.
    */
   public static final int	DB_WARRANT_TARGET_STK= 0; // 標的股票代碼
   public static final int	DB_WARRANT_CATEGORY= 1; // 權證類別
   public static final int	DB_WARRANT_RATE= 2; // 以標的股之比率
   public static final int	DB_WARRANT_FULFILL_PRICE= 3; // 履約價格
   public static final int	DB_WARRANT_EXP_DATE= 4; // 到期日
   public static final int	DB_WARRANT_CLOSE_PRICE= 5; // 市價
   public static final int	DB_WARRANT_CALL= 6; // CALL
   public static final int	DB_WARRANT_DELTA= 7; // Delta
   public static final int	DB_WARRANT_AVOLT= 8; // 隱波
   public static final int	DB_WARRANT_AIVOLT= 9; // 內假隱波
   public static final int DB_WARRANT_STOCK_ID= 10; 
   
   /**
    * The DB_COMMAND_RANKING_ codes run 21 to 31, one per ranking topic. See the ranking topic
    * comment above for which code goes with which topic.
    */
   public static final int DB_COMMAND_RANKING_MARGIN        = 21;// Command:查詢融資券排行
   public static final int DB_COMMAND_RANKING_JRDPERSON     = 22;// Command:查詢三大法人排行
   public static final int DB_COMMAND_RANKING_MTH_INCOME    = 23;// Command:查詢歷月營收
   public static final int DB_COMMAND_RANKING_CMTH_INCOME   = 24;// Command:查詢歷月累積營收
   public static final int DB_COMMAND_RANKING_SSN_INCOME    = 25;// Command:查詢歷季營收
   public static final int DB_COMMAND_RANKING_MAINPOWER     = 26;// Command:查詢主力排行
   
   public static final int DB_COMMAND_RANKING_DIVINTRST     = 27;// Command:查詢除權除息
   
   public static final int DB_COMMAND_RANKING_TOTAL         = 28;// Command:查詢100指標  
   public static final int DB_COMMAND_RANKING_WARRANT       = 29;// Command:查詢權證排行
   public static final int DB_COMMAND_RANKING_PROFIT        = 30;// Command:查詢獲利排行
   public static final int DB_COMMAND_RANKING_FOREIGN       = 31;// Command:查詢外資排行
   
   /**
    * The trend and wisdom commands run 32 to 37, the money-key commands run 40 to 45, and the
    * self-data commands are 46 and 47. 38 and 39 are not used.
    */
   public static final int DB_COMMAND_TREND_STOCK           = 32;// Command:趨勢 個股
   public static final int DB_COMMAND_TREND_PROFIT          = 33;// Command:趨勢 獲利
   public static final int DB_COMMAND_TREND_CHIPS           = 34;// Command:趨勢 籌碼
   public static final int DB_COMMAND_TREND_INDUSTRY        = 35;// Command:趨勢 產業
   public static final int DB_COMMAND_TREND_MASS            = 36;// Command:趨勢 大眾
   public static final int DB_COMMAND_WISDOM_CHOICE         = 37;// Command:智慧選股
   
   public static final int DB_COMMAND_MONEYKEY_PROFIT       = 40;
   public static final int DB_COMMAND_MONEYKEY_CHIPS        = 41;
   public static final int DB_COMMAND_MONEYKEY_CHOICE       = 42;
   public static final int DB_COMMAND_MONEYKEY_SYNTHESIS    = 43;
   public static final int DB_COMMAND_MONEYKEY_TREND        = 44;
   public static final int DB_COMMAND_MONEYKEY_DIFF         = 45;
   
   public static final int DB_COMMAND_SELFDATA_UPDATE       = 46;// Command:自選資料更新
   public static final int DB_COMMAND_SELFDATA_UPLOAD       = 47;// Command:自選資料上傳
   
   /**
    * These two data ids are typed short, like most DB_DATA_ fields. Both values fit well within
    * the short range.
    */
   public static final short  DB_DATA_STOCK_REFP = 1013;
   public static final short  DB_DATA_WARRANT_BASIC_INFO = 2026;
   
   /**
    * The TD_COMMAND_ codes fall into two ranges: 1 to 12 and 100 to 112. Several of them have the
    * same numbers as DB_COMMAND_ codes, such as 3, 4, 9 and 12, so a bare number belongs to the
    * family of the field it came from.
    */
   public static final int TD_COMMAND_DATA_VERSION_GET         = 4; // Command: 得到基本資料檔案版本
   public static final int TD_COMMAND_DATA_CLEAR               = 3; // Command: 基本資料清除
   public static final int TD_COMMAND_DATA_READ                = 1; // Command: 讀取基本資料
   public static final int TD_COMMAND_DATA_YDAY_READ           = 2; // Command: 讀取基本資料(昨日)
   public static final int TD_COMMAND_TEK_AP_END               = 5; // Command: about
                                                                      // to quit the
                                                                      // program
   public static final int TD_COMMAND_SERVER_CONNECT           = 10;// Command: SendEnvToServer
   public static final int TD_COMMAND_CLOSE_FILE               = 109;// Command: 關閉檔案
   public static final int TD_COMMAND_RANK_CLEAR               = 100; // Command: 排行清除
   public static final int TD_COMMAND_BASE_DATA_VALUE          = 100; // Command: 基本資料數值
   public static final int TD_COMMAND_FNDIN_SSN_READ           = 105; // Command: 讀取季EPS
   public static final int TD_COMMAND_FNDIN_MTH_READ           = 104; // Command: 讀取月EPS
   public static final int TD_COMMAND_FNDCOIN_MTH_READ         = 110; // Command: 讀取月營收
   public static final int TD_COMMAND_DIVINTRST_READ1          = 106; // Command: 讀取分色日線資料
   public static final int TD_COMMAND_DIVINTRST_READ2          = 112; // Command: 讀取分色日線資料
   public static final int TD_COMMAND_DIV_ADJUST_READ          = 107; // Command: 讀取除權息調整後之資料
   public static final int TD_COMMAND_JRDPERSON_READ           = 102; // Command: 讀取法人
   public static final int TD_COMMAND_JRDPERSON_READ_ALL       = 103;  // Command: 讀取法人(補來源)
   public static final int TD_COMMAND_MARGINBOND_READ          = 101; // Command: 讀取資券資訊
   public static final int TD_COMMAND_TEK_DATA_SUPPLY          = 8;//Command: 上證所,期交所等基本資料整批向監控要
   public static final int TD_COMMAND_DATA_READ_FACTOR         = 9;//Command: 讀取基本因子
   public static final int TD_COMMAND_DATA_READ_LAST_AVG       = 12;//Command: 讀取 5/20MA 及量   
   public static final int TD_COMMAND_CALLIN_ONOFF_MARKET      = 7;//Command: 015版收盤召回才會跳動
   public static final int TD_COMMAND_CALLIN_MARKET_STATUS     = 6;//Command: GET 市場狀態
   public static final int TD_COMMAND_SYS_STATUS_INFO          = 108;// Command: 系統狀態資訊
   public static final int TD_COMMAND_DATA_READ_PVTABLE        = 11;//Command: 讀取加權指數表
   
   // LP 原始資料
   public static final int DB_COMMAND_COMPANY_DATA_CLEAR_ALL   = 600;
   
   /**
    * Commands 601 to 606 follow the same order as topics 49666 to 49671 and data ids 2042 to 2047.
    * SUPERVISORS is 602, 49667 and 2043.
    */
   public static final int DB_COMMAND_COMPANY_DATA_BASIC       = 601;
   public static final int DB_COMMAND_COMPANY_DATA_SUPERVISORS = 602;//董事及監察人
   public static final int DB_COMMAND_COMPANY_DATA_TRANSFER    = 603;//處分及轉讓
   public static final int DB_COMMAND_COMPANY_DATA_EPLD        = 604;//集團架構
   public static final int DB_COMMAND_COMPANY_DATA_ETSCD       = 605;//股利及現金流量
   public static final int DB_COMMAND_COMPANY_DATA_BUY_INVENTORY = 606;//購買存貨業務
   
   /**
    * 660 sits apart from the 601 to 606 company-data commands.
    */
   public static final int DB_COMMAND_COMPANY_DATA_FINSTATE_READ = 660;//財務資料 (LP)
   
   /**
    * Most of the DB_COMMAND_ codes from 0 to 14 are single read or clear operations. BASE_CLEAR is
    * 0, so a field that was never set holds the BASE_CLEAR code.
    */
   public static final int DB_COMMAND_JRDPERSON_READ           = 3;
   public static final int DB_COMMAND_DIVINTRST_READ           = 4;
   public static final int DB_COMMAND_MARGINBOND_READ          = 2;
   public static final int DB_COMMAND_FUNDAMENT_READ           = 5;
   public static final int DB_COMMAND_WARRANT_READ             = 6;
   public static final int DB_COMMAND_BROKER_READ              = 7;
   public static final int DB_COMMAND_FINSTATE_READ            = 8;
   public static final int DB_COMMAND_SYS_STATUS_INFO          = 9;
   public static final int DB_COMMAND_CLOSE_FILE               = 10;
   public static final int DB_COMMAND_BASE_CLEAR               = 0;
   /**
    * The clearing codes are spread out: 0, 1, 11, 55, 58 and 59. They are not one contiguous
    * range.
    */
   public static final int DB_COMMAND_BASE_CLEAR_STK           = 58;//依照不同股票代碼清資料
   public static final int DB_COMMAND_RANK_CLEAR_GROUP         = 59;  // Command: 排行清除(依照不同分類)
   public static final int DB_COMMAND_BASE_CLEAR1              = 55;  // Command: 基本資料清除
   
   public static final int DB_COMMAND_WARRANT_CHECK            = 13;
   public static final int DB_COMMAND_OPTION_READ              = 12;
   public static final int DB_COMMAND_PRODUCT_READ             = 14;
   public static final int DB_COMMAND_BROKER_CLEAR             = 11;
   public static final int DB_COMMAND_BASE_CLEAR_TREND         = 1;//將趨勢量化的 data 清掉
   
   /**
    * The broker and client commands use 48 to 60, mixed in with the clearing codes 55, 58 and 59
    * and in no steady order.
    */
   public static final int DB_COMMAND_READ_BROKER_BRANCH       = 52;  
   public static final int DB_COMMAND_READ_SINGLE_BRANCH_DATA  = 53;
   public static final int DB_COMMAND_READ_BROKER_NAME         = 54;
   /**
    * 510 falls next to the broker in/out commands 500 to 504, not next to the other broker
    * commands from 48 to 60.
    */
   public static final int DB_COMMAND_CLEAR_SINGLE_BROKER_INOUT_DETAIL  = 510;
   public static final int DB_COMMAND_READ_BROKER_STATUS       = 56;
   public static final int DB_COMMAND_READ_BROKER_VERSION      = 57;
   public static final int DB_COMMAND_READ_BROKER              = 60; //同步一次下所有券商     
   public static final int DB_COMMAND_READ_BROKER_TABLE        = 51; 
   public static final int DB_COMMAND_CLIENT_CONNECT           = 48; 
   public static final int DB_COMMAND_FILE_CONTROL             = 49; 
   public static final int DB_COMMAND_DATA_DATE                = 50; 
   // 對應權證標的同步修復
   public static final int DB_COMMAND_CLEAR_WARRANT_SERVICE    = 560;
   
   // 期貨選擇權
   public static final int DB_COMMAND_FOPT_CLEAR_STK           = 80;
   /**
    * FOPT commands 81 to 88 follow CLEAR_STK at 80. Commands 83 to 87 are parallel to topics 177
    * to 181.
    */
   public static final int DB_COMMAND_FOPT_CLEAR_ALL           = 81;
   public static final int DB_COMMAND_FOPT_NAME_INFO           = 82;
   public static final int DB_COMMAND_FOPT_LEGAL               = 83;
   public static final int DB_COMMAND_FOPT_BLOCK_TRADE         = 84;
   public static final int DB_COMMAND_FOPT_TCALL_PUT           = 85;
   public static final int DB_COMMAND_FOPT_OSHORT              = 86;
   public static final int DB_COMMAND_FOPT_TOPT                = 87;
   public static final int DB_COMMAND_FOPT_STK_ID              = 88;
   
   /**
    * CLEAR_ALL is 500, and the four FOR_ commands are 501 to 504, each the matching broker in/out
    * topic minus 2573.
    */
   public static final int DB_COMMAND_BROKER_INOUT_CLEAR_ALL   = 500;
   public static final int DB_COMMAND_BROKER_INOUT_FOR_STK     = 501;
   public static final int DB_COMMAND_BROKER_INOUT_FOR_BROKER  = 502;
   public static final int DB_COMMAND_BROKER_INOUT_FOR_DETAIL  = 503;
   public static final int DB_COMMAND_BROKER_INOUT_FOR_POWER   = 504;
   
   //權證標的清資料
   public static final int DB_COMMAND_WARRANT_SERVICE_CLEAR_IID= 550;
   /**
    * The warrant service commands 551 to 555 plus 1471 give their DB_DATA_ ids: 551 maps to 2022
    * (STK) and 555 maps to 2026 (DB_DATA_WARRANT_BASIC_INFO). The clear command, 550, sits just
    * before them.
    */
   public static final int DB_COMMAND_WARRANT_SERVICE_STK      = 551;
   public static final int DB_COMMAND_WARRANT_SERVICE_HOT      = 552;
   public static final int DB_COMMAND_WARRANT_SERVICE_FILTER   = 553;
   public static final int DB_COMMAND_WARRANT_SERVICE_INFO     = 554;
   public static final int DB_COMMAND_WARRANT_BASIC_INFO       = 555;
   //LP Fundamental   
   public static final short DB_DATA_COMPANY_DATA_UPDATE       = 2040; 
   /**
    * The LP company-data ids run 2040 to 2047. The first five are typed short and EPLD, ETSCD and
    * BUY_INVENTORY are typed int. Both types widen to int, so mixed comparisons still work.
    */
   public static final short DB_DATA_COMPANY_DATA_BUSY         = 2041;
   public static final short DB_DATA_COMPANY_DATA_BASIC        = 2042;
   public static final short DB_DATA_COMPANY_DATA_SUPERVISORS  = 2043;
   public static final short DB_DATA_COMPANY_DATA_TRANSFER     = 2044;
   public static final int   DB_DATA_COMPANY_DATA_EPLD         = 2045;
   public static final int   DB_DATA_COMPANY_DATA_ETSCD        = 2046;
   public static final int   DB_DATA_COMPANY_DATA_BUY_INVENTORY= 2047;

   /**
    * 2050 to 2052 match DB_LONG_TERM_INVEST to DB_REINVEST (670 to 672). 2061 to 2065 match 680 to
    * 684, and 2070 matches 690.
    */
   public static final int   DB_DATA_LONG_TERM_INVEST         = 2050;
   public static final int   DB_DATA_CHINA_INVEST             = 2051;
   public static final int   DB_DATA_REINVEST                 = 2052;

   public static final int   DB_DATA_FIVE_FORCES_ANALYSIS_I   = 2061;
   public static final int   DB_DATA_FIVE_FORCES_ANALYSIS_II  = 2062;
   public static final int   DB_DATA_FIVE_FORCES_ANALYSIS_III = 2063;
   public static final int   DB_DATA_FIVE_FORCES_ANALYSIS_IV  = 2064;
   public static final int   DB_DATA_FIVE_FORCES_ANALYSIS_V   = 2065;

   public static final int   DB_DATA_OPE_INDICATORS           = 2070;

   public static final int DB_LONG_TERM_INVEST                 = 670; 
   public static final int DB_CHINA_INVEST                     = 671; 
   public static final int DB_REINVEST                         = 672; 
   
   public static final int DB_FIVE_FORCES_ANALYSIS_I           = 680;
   public static final int DB_FIVE_FORCES_ANALYSIS_II          = 681;
   public static final int DB_FIVE_FORCES_ANALYSIS_III         = 682;
   public static final int DB_FIVE_FORCES_ANALYSIS_IV          = 683;
   public static final int DB_FIVE_FORCES_ANALYSIS_V           = 684;
   
   public static final int DB_OPE_INDICATORS                   = 690;
   
   /**
    * Every DB_DATA_ status id here is a short from 2000 to 2014. They are declared in two blocks,
    * broker and FOPT, then futures and options.
    */
   public static final short DB_DATA_BROKER_STATUS             = 2000;//NO_EXTERN_TABLE券商註冊狀態
   public static final short DB_DATA_BROKER_ERROR              = 2001;//NO_EXTERN_TABLE券商紫色警示公告
   public static final short DB_DATA_BROKER_VERSION            = 2002;//NO_EXTERN_TABLE券商版本
   public static final short DB_DATA_BROKER_UPDATE             = 2003;//NO_EXTERN_TABLE券商版本更新均下完
   public static final short DB_DATA_FOTP_UPDATE               = 2004;//NO_EXTERN_TABLE避險點數更新均下完
   public static final short DB_DATA_FOTP_DATA_UPDATE          = 2005;//NO_EXTERN_TABLE避險點數資料更新均下完
   
   public static final short DB_DATA_FUTURES_LEGAL_UPDATE          = 2006;//NO_EXTERN_TABLE期貨三大法人
   public static final short DB_DATA_OPTION_LEGAL_UPDATE           = 2007;//NO_EXTERN_TABLE選擇權三大法人
   public static final short DB_DATA_FUTURES_BLOCK_TRADE_UPDATE    = 2008;//NO_EXTERN_TABLE期貨大戶交易人
   public static final short DB_DATA_OPTION_BLOCK_TRADE_UPDATE     = 2009;//NO_EXTERN_TABLE選擇權大戶交易人
   public static final short DB_DATA_TCALL_PUT_UPDATE              = 2010;//NO_EXTERN_TABLE選擇權買賣權買賣分計
   public static final short DB_DATA_OSHORT_UPDATE                 = 2011;//NO_EXTERN_TABLE未平倉選擇權
   public static final short DB_DATA_TOPT_UPDATE                   = 2012;//NO_EXTERN_TABLE期貨避險
   
   /**
    * The completion ids are declared out of numeric order: 2027, 1042, 2013, 2014.
    */
   public static final short DB_DATA_WARRANT_SERVICE_UPDATE                = 2027;//NO_EXTERN_TABLE權證主題更新均下完
   public static final short DB_DATA_BASEDATA_UPDATE                       = 1042;//NO_EXTERN_TABLE基本資料更新均下完
   public static final short DB_DATA_BROKER_INOUT_DATA_UPDATE              = 2013;//NO_EXTERN_TABLE券商買賣報告大小表更新完
   public static final short DB_DATA_BROKER_INOUT_SERVICE                  = 2014;//NO_EXTERN_TABLE券商買賣報告服務更新完
   
   /**
    * 1041 and 1039 belong to the lower DB_DATA_ range, like 1013, 1014, 1040 and 1062.
    */
   public static final short DB_DATA_NO_BASEDATA                   = 1041;//NO_EXTERN_TABLE無資訊的股票
   public static final short DB_DATA_HAS_WARRANT                   = 1039;
       
   /**
    * The warrant service data ids 2020 to 2025 run next to each other and continue to 2026 and
    * 2027 above. DB_DATA_STOCK_WARRANT (1062) is in the lower range.
    */
   public static final short DB_DATA_WARRANT_SERVICE_DATE          = 2020;
   public static final short DB_DATA_WARRANT_SERVICE_BUSY          = 2021;
   public static final short DB_DATA_WARRANT_SERVICE_STK           = 2022;
   public static final short DB_DATA_WARRANT_SERVICE_HOT           = 2023;
   public static final short DB_DATA_WARRANT_SERVICE_FILTER        = 2024;
   public static final short DB_DATA_WARRANT_SERVICE_INFO          = 2025;
   public static final short DB_DATA_STOCK_WARRANT                 = 1062;
   
   /**
    * Both ids here are shorts in the 1000s.
    */
   public static final short DB_DATA_STOCK_TICK                    = 1014;//tick資料
   public static final short DB_DATA_STOCK_DEALPRICES              = 1040;//成交量和成交值
    
    /**
     * 復原旗標
     */
    public static final int PH_ERROR                  = 0x1;// 一般處理的錯誤訊息
    /**
     * PH_OK is 0, so a test of result != PH_OK treats every error code the same. The error codes
     * come in blocks: 0x7001, 0x7002 and 0x7004 share 0x7000, 0x4001 sits in 0x4000, and the
     * generic PH_ERROR is 0x1.
     */
    public static final int PH_OK                     = 0; // OK
    public static final int PH_ERR_FILE_NOTFOUND      = 0x7001;// 找不到檔案
    public static final int PH_ERR_BLK_FULL           = 0x7002;// 區段已滿
    public static final int PH_ERR_NO_MEMORY          = 0x4001;// 記憶體不足
    public static final int PH_ERR_DBASE_NOTFOUND     = 0x7004;
}
