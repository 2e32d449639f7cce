/*
 * Integer constants shared by the Alan service encoder and decoder: decode-type indices, sub-data
 * markers and server reply codes.
 */
package com.syronex.kernel.alanservice;

public class AlanEncDecDefine {

	// Decode Type
	public static final int DECODE_LOGIN 					 = 0;
	/**
	 * Decode types run consecutively from 0 to 12, one per request kind, so every value in this
	 * group is unique.
	 */
	public static final int DECODE_CURRENT_PRICE 			 = 1;
	public static final int DECODE_HISTORY_PRICE 			 = 2;
	public static final int DECODE_FORECAST_PRICE 			 = 3;
	public static final int DECODE_TICKER_COMMENT			 = 4;
	public static final int DECODE_TOP_10          			 = 5;	
	public static final int DECODE_GLOBAL_MACRO_FORECAST   	 = 6;	
	public static final int DECODE_GLOBAL_MACRO_HISTORY    	 = 7;
	public static final int DECODE_PDF_LINK               	 = 8;
	public static final int DECODE_SERVICE_DATE              = 9;
	public static final int DECODE_MARKET_FORECAST           = 10;
	public static final int DECODE_PDF_LINK_TW               = 11;
	public static final int DECODE_TICKER_COMMENT_TW 	     = 12;
	
	public static final int SKY_MAIN_DATA_INFO 		= 0; // 원본 데이터 객체
	/**
	 * This shares the value 0 with SKY_MAIN_DATA_INFO, so code comparing against these must
	 * already know which group a value belongs to.
	 */
	public static final int SKY_SUB_DATA_UN_ZIP 	= 0; // 원본 데이터 -1 
	public static final int SKY_SUB_DATA_ZIP 		= 1; // 원본 데이터 -2	
	public static final int SKY_SUB_DATA_ERROR 		= 10;
	
	/**
	 * Reply codes mostly step by hundreds per request kind: 5100 to 5106 form one block, 5200 and
	 * 5299 cover current prices, 7000 and 7001 the TW variants, and 9999 marks a connection error.
	 */
	public static final int MS_REPLY_CONNECTION_DATA = 5000;
	public static final int MS_REPLY_LOGIN = 5100;
	public static final int MS_REPLY_ETF = 5101;
	public static final int MS_REPLY_ATTRIBUTE = 5102;
	public static final int MS_REPLY_TICKER = 5103;
	public static final int MS_REPLY_MACRO = 5104;
	public static final int MS_REPLY_GLOBAL = 5105;
	public static final int MS_REPLY_DATA_END = 5106;
	public static final int MS_REPLY_CURRENT_PRICE = 5200;
	public static final int MS_REPLY_CURRENT_PRICE_ALL = 5299;
	public static final int MS_REPLY_HISTORY_PRICE = 5300;
	public static final int MS_REPLY_FORECAST_PRICE = 5400;
	public static final int MS_REPLY_TICKER_COMMENT = 5500;
	public static final int MS_REPLY_TOP_10 = 5600;
	public static final int MS_REPLY_GLOBAL_MACRO_FORECAST = 5700;
	public static final int MS_REPLY_GLOBAL_MACRO_HISTORY = 5800;
	public static final int MS_REPLY_PDF_LINK = 5900;
	public static final int MS_REPLY_SERVICE_DATE = 6000;
	public static final int MS_REPLY_MARKET_FORECAST = 6100;
	public static final int MS_REPLY_PDF_LINK_TW = 7000;
	public static final int MS_REPLY_TICKER_COMMENT_TW = 7001;
	public static final int MS_REPLY_CONNECTION_ERROR = 9999;
	
}
