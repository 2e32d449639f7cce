/*
 * Holds the request codes that IntlStockAPI passes as the second argument of
 * StockService.ReadData, plus data file names. Codes 2001–2016 cover market, category and stock
 * reference reads. Codes 2101–2107 cover quote and tick reads. The 909x codes are the clear,
 * connected and unconnected notices, which IntlStockAPI sends with a null payload. The 999x renew
 * codes are not referenced by IntlStockAPI.
 */
package com.syronex.kernel.intlstockservicedata;

public class IntlStockDataClientDef
{
	/**
	 * Consecutive codes from 2001 to 2016, each used by exactly one Get method in IntlStockAPI.
	 */
	public static final int READ_INTL_DATE_STATUS = 2001;
	public static final int READ_INTL_MARKET_LIST = 2002;
	public static final int READ_INTL_MARKET_NAME = 2003;
	public static final int READ_INTL_CATEGORY_MAIN_LIST = 2004;
	public static final int READ_INTL_CATEGORY_LIST = 2005;
	public static final int READ_INTL_COMPONETN_LIST = 2006;
	public static final int READ_INTL_SELECT_STOCK = 2007;
	public static final int READ_INTL_STOCK_NAME = 2008;
	public static final int READ_INTL_STOCK_NAME_ENG = 2009;
	public static final int READ_INTL_STOCK_SEQ_ID = 2010;
	public static final int READ_INTL_STOCK_SEQ_ID_LIST = 2011;
	public static final int READ_INTL_SEARCH_NAME = 2012;
	public static final int READ_INTL_STOCK_CATEGORY = 2013;
	public static final int READ_INTL_STOCK_CURRENCY = 2014;
	public static final int READ_INTL_PRICE_STEP = 2015;
	public static final int READ_INTL_STOCK_STATE = 2016;
	
	/**
	 * The values in this block and the next are not in declaration order. Deal price is 2106,
	 * between the tick count (2105) and reload (2107), so check the numbers rather than their
	 * position when adding a code.
	 */
	public static final int READ_INTL_STOCK_BROADCAST = 2101;
	public static final int READ_INTL_STOCK_DATA = 2102;
	public static final int READ_INTL_STOCK_DEAL_PRICE = 2106;
	
	public static final int READ_INTL_MINUTE_TICK = 2103;
	public static final int READ_INTL_REAL_TIME_TICK = 2104;
	public static final int READ_INTL_REAL_TICK_COUNT = 2105;
	public static final int READ_INTL_RELOAD_STOCK_LIST = 2107;
	
	
	/**
	 * Clear is 9090, while unconnected (9098) sits below connected (9099).
	 */
	public static final int READ_INTL_CLEAR_DATA = 9090;
	public static final int READ_INTL_SERVICE_CONNECTED = 9099;
	public static final int READ_INTL_SERVICE_UN_CONNECTED = 9098;
	
	/**
	 * These sit apart from the READ_INTL notices (9099/9098) with different values, so the two
	 * sets are not interchangeable.
	 */
	public static final int RENEW_SERVICE_CONNECTED     = 9999;
	public static final int RENEW_SERVICE_UN_CONNECTED  = 9998;
	
	/**
	 * Plain file names with no directory part.
	 */
	public static final String 	PATH_NAME_INTL_DATA_INFO 		= "intldatainfo.dat";
	public static final String 	PATH_NAME_INTL_CODE 			= "intlcode.dat";
	public static final String 	PATH_NAME_INTL_STOCK_NAME 		= "intlstockname.dat";
	public static final String 	PATH_NAME_INTL_STATUS 			= "intlstatus.dat";
	public static final String 	PATH_NAME_INTL_PRICE_STEP 		= "intlpricestep.dat";
	public static final String 	PATH_NAME_INTL_CATEGORY     	= "intlcategory.dat";
	public static final String 	PATH_NAME_INTL_CATEGORY_LIST   	= "intlcategorylist.dat";
	public static final String 	PATH_NAME_INTL_CATEGORY_MAP_LIST   	= "intlcategorymaplist";
	public static final String 	PATH_NAME_INTL_STOCK_NAME_ENG   	= "intlstocknameeng.dat";
	public static final String 	PATH_NAME_INTL_MARKET_NAME   	= "intlmarketname.dat";
	public static final String 	PATH_NAME_INTL_REAL_TIME_TICK                   	= "intlrealtimetick.dat";
	public static final String 	PATH_NAME_INTL_MINUTE_TICK                   	= "intlminutetick.dat";
}
