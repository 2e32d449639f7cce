package com.syronex.kernel.optionservice;

/**
 * Values repeat across groups: 4 is MS_REPLY_OPTION_CONTRACT_NAME,
 * SKY_ENC_MAIN_OPTION_NORMAL_QUERY and SKY_ENC_MAIN_OPTION_PUSH_END. A bare value therefore does
 * not identify one constant.
 */
public class OptionServiceWriteDefine {
	//for "OptionServiceDataClient.java"
	public final static int STK_ENC_STOCK_PACKET_DATA = 9900;	//	EncType
	
	//for "OptionServiceMemoryData.java"
	public final static int DB_DATA_STKLISTCHG = 0;
	
	/**
	 * This is the only negative value here, so it cannot collide with any other code.
	 */
	public final static int MSF_CODEC_ERROR = -1;
	
	//for response function "ReadGet" : read STK_ENC_STOCK_PACKET_DATA
	public final static int STK_READ_GET = 1210;
	/**
	 * 9999 lies above every STK_ code in this class.
	 */
	public final static int SKY_CLEAR_REQUEST_DATA_BUFF = 9999;
	
	//for "MemoryData.java"
	public final static int STK_RT_READ_TRADETIME = 1000;
	/**
	 * The STK_RT codes fall between 1000 and 1208, not in numeric order.
	 */
	public final static int STK_RT_READ_TRADEDATE = 1001;
	public final static int STK_RT_READ_RT_CLEAR = 1006;
	public final static int STK_RT_RELOAD_STOCK_DATA2 = 1008;
	public final static int STK_RT_READ_STOCKNAME = 1101;
	public final static int STK_RT_READ_STOCKID = 1109;
	public final static int STK_RT_CATEGORYCONCEPT = 1110;
	public final static int STK_RT_READ_STOCKSELECT = 1111;
	public final static int STK_RT_READ_OPTSTOCKINFO = 1122;
	public final static int STK_RT_READ_CONTRACTINFO = 1127;
	public final static int STK_RT_READ_STOCKPRICE = 1201;
	public final static int STK_RT_READ_STOCKTICK_MIN = 1206;
	public final static int STK_RT_READ_STOCK_DEAL_TIME = 1004;
	public final static int STK_RT_READ_FIVEPRICE = 1207;
	public final static int STK_RT_READ_SPOT_INFO = 1118;
	public final static int STK_RT_READ_STOCK_COUNT = 1203;
	public final static int STK_RT_READ_ALLTICK = 1208;
	
	/**
	 * 98 and 99 lie above every MS_REPLY code, which run from 0 to 32.
	 */
	public final static int MS_OPTION_PACK_START = 98;
	public final static int MS_OPTION_PACK_END = 99;
	
	/**
	 * Reply codes 0 to 32 are listed in descending order, with 24 unused.
	 */
	public final static int MS_REPLY_OPTION_MINUTE_TICK = 23;
	public final static int MS_REPLY_OPTION_REAL_TIME_TICK = 22;
	public final static int MS_REPLY_OPTION_ONLINE_STEADY = 32;
	public final static int MS_REPLY_OPTION_UPDATE_CONTRACT = 31;
	public final static int MS_REPLY_OPTION_STOP_DEAL = 30;
	public final static int MS_REPLY_UPDATE_OPTION_CLOSEINFO = 21;
	public final static int MS_REPLY_UPDATE_OPTION_PRICE = 20;
	public final static int MS_REPLY_UPDATE_OPTION_BIDASK = 19;
	public final static int MS_REPLY_UPDATE_OPTION_DEAL_TICK = 18;
	public final static int MS_REPLY_OPTION_OPEN_INTEREST = 17;
	public final static int MS_REPLY_OPTION_BIDASK = 16;
	public final static int MS_REPLY_OPTION_VOLUME = 15;
	public final static int MS_REPLY_OPTION_PRICE_OHLC = 14;
	public final static int MS_REPLY_REF_OPTION_PRICE = 13;//參考資料
	
	public final static int MS_REPLY_OPTION_NECESSARY_DATA = 12;//定期最後收盤
	public final static int MS_REPLY_OPTION_PRICE_ALL = 11;//公告參考價格
	public final static int MS_REPLY_OPTION_COMMODITY = 10;//完整公告資料
	public final static int MS_REPLY_OPTION_NAME_CHANGE_A = 9;//公告資料
	public final static int MS_REPLY_OPTION_NAME_CHANGE_D = 8;//公告資料
	public final static int MS_REPLY_OPTION_MARKET_NAME = 7;//公告資料
	//	參數一     指令代碼(0x06)
	//	參數二.參數三     商品ID
	public final static int MS_REPLY_OPTION_STATUS = 6;//公告資料
	//	參數一     指令代碼(0x05)  
	//	參數二     Market ID
	//	參數三     End Price 			int
	//	參數四     Price Leap Value int
	//	參數五     Price Step ID			Byte
	//	參數六     Tic Leap ID			Byte
	//	參數七     Decimal Locator Byte
	//	參數八     Cal Step				Byte
	//	參數九.十  Sky        Locator  int
	//	參數十一   max cal Step Byte
	//	參數十二   Fulfill Type Byte
	//	參數十三   Digit Exp		Byte
	public final static int MS_REPLY_OPTION_STEP = 5;//公告資料
	public final static int MS_REPLY_OPTION_CONTRACT_NAME = 4;//公告契約資料
	public final static int MS_REPLY_OPTION_CATEGORY_TBL = 3;//公告契約資料
	public final static int MS_REPLY_OPTION_WORK_TIME = 2;//公告資料
	public final static int MS_REPLY_OPTION_DATE_TIME = 1;//公告資料
	//	參數一     指令代碼(0x00)
	//	參數二.參數三       服務者__總Option數
	public final static int MS_REPLY_OPTION_MARKET = 0;//公告資料
	
	public final static int MS_OPTION_TIME_FIRST_TICK_SERIAL = 25;

	public final static int MS_REPLY_SIM_TRADE_STATE = 27;
	
	public final static int MS_REPLY_SIM_TRADE_DATA_INFO = 28;
	public final static int MS_REPLY_OPTION_CHINA_WORK_TIME = 29;
	
	public final static int MS_REPLY_OPTION_REAL_SERVER_STATUS = 26;

	/**
	 * 11001 lies outside every other range in this class.
	 */
	public final static int MS_RENEW_ENC_QUOTATION_DATA = 11001;
	
	//Pack_Type:有封包功能
	public final static int MS_REPLY_PACKET_DATA = 1101;	//Enc_Data_END_Type
	
	//Replay_Type:就是一般回應式的EncType
	
	public final static int HaveNoMonthContractIndex = 255;
	
	//Broadcast_Type:就是一般廣播式的EncType
	
	//for "OptionServiceEncDecClient.java"	主Type:7
	public final static int SKY_ENC_MAIN_OPTION_INFO = 0;								//Sub_Type = 0 , for "MemoryData.java"
	/**
	 * The EncType values in these comments are main type 7 times 100 plus the sub type, for
	 * example 7 × 100 + 1 = 701.
	 */
	public final static int SKY_ENC_MAIN_OPTION_QUOTATION_INFO = 1;			//Sub_Type = 1 , for "StockQuotationData.java" EncType = 701
	public final static int SKY_ENC_MAIN_OPTION_HISTORY_TICK = 2;				//Sub_Type = 2 , for "StockHistoryTickData.java" EncType = 702
	public final static int SKY_ENC_MAIN_OPTION_HISTORY_TICK2 = 3;			//Sub_Type = 3 , for "StockHistoryTickData.java" EncType = 703
	public final static int SKY_ENC_MAIN_OPTION_NORMAL_QUERY = 4;			//Sub_Type = 4
	public final static int SKY_ENC_MAIN_OPTION_QUOTATION_INFO_PC = 5;	//Sub_Type = 5	
	public final static int SKY_ENC_SUB_OPTION_TIME_FIRST_TICK_SERIAL = 8;
	public final static int SKY_ENC_MAIN_OPTION_STOP_DEAL = 20;
	public final static int SKY_ENC_MAIN_OPTION_ONLINE_STEADY = 21;


	/**
	 * Shares 4 with SKY_ENC_MAIN_OPTION_NORMAL_QUERY.
	 */
	public final static int SKY_ENC_MAIN_OPTION_PUSH_END = 4;
}
