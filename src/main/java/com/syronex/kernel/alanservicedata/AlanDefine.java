/*
 * Constants for the Alan data layer. They cover short type labels and factor names as strings,
 * database read-mode codes in the 2000 to 2099 range, and error codes. The error codes are grouped
 * as 1xx for login and connection, 2xx for failed requests, and 999 for anything else.
 */
package com.syronex.kernel.alanservicedata;

public class AlanDefine 
{
	/**
	 * The type labels are upper case, while the factor names below are lower case.
	 */
	public static final String ALAN_FCS = "FCS";
	public static final String ALAN_VOL = "VOL";
	public static final String ALAN_IDXETF = "IDXETF";
	public static final String ALAN_SECETF = "SECETF";
	public static final String ALAN_STK = "STK";
	public static final String ALAN_FACTOR_OVERALL = "overall";
	public static final String ALAN_FACTOR_TECHNICAL = "technical";
	public static final String ALAN_FACTOR_QUALITY = "quality";
	public static final String ALAN_FACTOR_VALUATION = "valuation";
	public static final String ALAN_FACTOR_MACRO ="macro";

	// DB Read Mode
	public static final int DB_DATA_SYNC_OK = 2000;

	public static final int DB_DATA_CURRENT_PRICE = 2001;
	public static final int DB_DATA_CURRENT_PRICE_ALL = 2002;
	public static final int DB_DATA_HISTORY_PRICE = 2003;
	public static final int DB_DATA_FORECAST_PRICE = 2004;
	public static final int DB_DATA_TICKER_COMMENT = 2005;
	
	public static final int DB_DATA_TOP_10 = 2006;

	public static final int DB_DATA_GLOBAL_MACRO_FORECAST = 2007;
	public static final int DB_DATA_GLOBAL_MACRO_HISTORY = 2008;
	
	public static final int DB_DATA_PDF_LINK = 2009;
	
	public static final int DB_DATA_SERVICE_DATE = 2010;
	
	public static final int DB_DATA_MARKET_FORECAST = 2011;

	public static final int DB_DATA_PDF_LINK_TW = 2012;
	public static final int DB_DATA_TICKER_COMMENT_TW = 2013;

	/**
	 * Renew and error sit at the top of the block, which leaves 2014 to 2097 for new read modes.
	 */
	public static final int DB_DATA_RENEW = 2098;
	public static final int DB_DATA_ERROR = 2099;

	// Error Mode
	public static final int ERROR_UNKNOWN_OBJECT = 101;					// 錯誤物件
	public static final int ERROR_LOGIN_TIMEOUT = 102;
	public static final int ERROR_LOGIN_FAIL = 103;						// 登入有異常狀況
	public static final int ERROR_SERVER_CONNECT_FAIL = 104;			// 連接不到伺服器
	public static final int ERROR_NO_ACCOUNT = 105;						// 無權使用服務
	public static final int ERROR_ACCOUNT_EXPIRED = 106;				// 權限過期
	public static final int ERROR_PASSWORD_FAIL = 107;					// 密碼錯誤
	public static final int ERROR_PRODUCT_FAIL = 108;					// 產品序號錯誤
	
	/**
	 * Request failure codes line up with the read modes only in part. History price is 2003 and
	 * 203, but current price is 2001 and 202, and the TW comment is 2013 and 212. Match them by
	 * name rather than by subtracting 1800.
	 */
	public static final int ERROR_REQUEST_LOGIN_FAIL = 201;

	public static final int ERROR_REQUEST_CURRENT_PRICE_FAIL = 202;
	public static final int ERROR_REQUEST_HISTORY_PRICE_FAIL = 203;
	public static final int ERROR_REQUEST_FORECAST_PRICE_FAIL = 204;
	public static final int ERROR_REQUEST_COMMENT_FAIL = 205;
	public static final int ERROR_REQUEST_TOP10_FAIL = 206;
	public static final int ERROR_REQUEST_GLOBAL_MACRO_FORECAST_FAIL = 207;
	public static final int ERROR_REQUEST_GLOBAL_MACRO_HISTORY_FAIL = 208;
	
	public static final int ERROR_REQUEST_PDF_LINK_FAIL = 209;		
	public static final int ERROR_REQUEST_SERVICE_INFO_FAIL = 210;
	public static final int ERROR_REQUEST_PDF_LINK_TW_FAIL = 211;
	public static final int ERROR_REQUEST_COMMENT_TW_FAIL = 212;

	public static final int ERROR_OTHER = 999;							// 其他不明錯誤

}
