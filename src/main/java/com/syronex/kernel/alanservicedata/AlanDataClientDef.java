/*
 * Constants shared by the Alan data client: file names ending in .dat, and the int request codes
 * that AlanAPI passes to StockService.ReadData along with the request object.
 */
package com.syronex.kernel.alanservicedata;

public class AlanDataClientDef
{
	/**
	 * Each name is a bare file name with no directory part.
	 */
	public static final String PATH_NAME_ALAN_CODE = "alancode.dat";
	public static final String PATH_NAME_ALAN_ATTRIBUTE = "alanattribute.dat";
	public static final String PATH_NAME_ALAN_MACRO = "alanmacro.dat";
    public static final String PATH_NAME_ALAN_TICKER = "alanticker.dat";

    public static final String PATH_NAME_ALAN_CURRENT_PRICE = "alancurprice.dat";
    public static final String PATH_NAME_ALAN_HISTORY_PRICE = "alanhisprice.dat";
    public static final String PATH_NAME_ALAN_FORECAST_PRICE = "alanforprice.dat";
    public static final String PATH_NAME_ALAN_TICKER_COMMENT = "alantickcom.dat";

    public static final String PATH_NAME_ALAN_GLOBAL = "alanglobal.dat";
    public static final String PATH_NAME_ALAN_ETF = "alanetf.dat";
    public static final String PATH_NAME_ALAN_TOP_10 = "alantop10.dat";

    public static final String PATH_NAME_ALAN_GLOBAL_MACRO_FORECAST = "alanglomacfor.dat";
    public static final String PATH_NAME_ALAN_GLOBAL_MACRO_HISTORY = "alanglomachis.dat";

    public static final String PATH_NAME_ALAN_SERVICE_DATE = "alanserdate.dat";

    public static final String PATH_NAME_ALAN_PDF_LINK = "alanpdflink.dat";
    
    public static final String PATH_NAME_ALAN_MARKET_FORECAST = "alanmarfor.dat";

    /**
     * The TW file names extend the PDF-link and ticker-comment names with a tw suffix.
     */
    public static final String PATH_NAME_ALAN_PDF_LINK_TW = "alanpdflinktw.dat";
    public static final String PATH_NAME_ALAN_TICKER_COMMENT_TW = "alantickcomtw.dat";
	
	// Read
	public static final int READ_ALAN_SERVICE_CONNECTED = 9199;
	/**
	 * The connection notices use 9199 and 9198, apart from the data codes, and are sent with no
	 * request object.
	 */
	public static final int READ_ALAN_SERVICE_UN_CONNECTED = 9198;
	
	/**
	 * Data request codes run without gaps from 3000 to 3025. Each must stay unique, since the code
	 * is the only thing that identifies the record type of the object sent with it.
	 */
	public static final int READ_ALAN_INDEX_ETF = 3000;
	public static final int READ_ALAN_ETF = 3001;
	public static final int READ_ALAN_ATTRIBUTE= 3002;
	public static final int READ_ALAN_SELECT_TICKER = 3003;
	public static final int READ_ALAN_TICKER = 3004;
	public static final int READ_ALAN_TICKER_LIST = 3005;
	public static final int READ_ALAN_TICKER_EXIST = 3006;
	public static final int READ_ALAN_MACRO = 3007;
	public static final int READ_ALAN_SELECT_GLOBAL = 3008;
	public static final int READ_ALAN_NORM_GLOBAL = 3009;
	public static final int READ_ALAN_GLOBAL = 3010;
	public static final int READ_ALAN_SEARCH_NAME = 3011;
	public static final int READ_ALAN_TICKER_BROADCAST = 3012;
	public static final int READ_ALAN_CURRENT_PRICE = 3013;
	public static final int READ_ALAN_CURRENT_PRICE_LIST = 3014;
	public static final int READ_ALAN_HISTORY_PRICE = 3015;
	public static final int READ_ALAN_FORECAST_PRICE = 3016;
	public static final int READ_ALAN_TICKER_COMMENT = 3017;
	public static final int READ_ALAN_TOP_10 = 3018;
	public static final int READ_ALAN_GLOBAL_MACRO_FORECAST = 3019;
	public static final int READ_ALAN_GLOBAL_MACRO_HISTORY = 3020;
	public static final int READ_ALAN_PDF_LINK = 3021;
	public static final int READ_ALAN_SERVICE_DATE = 3022;
	public static final int READ_ALAN_MARKET_FORECAST = 3023;
	public static final int READ_ALAN_DATE = 3024;
	public static final int READ_ALAN_RELOAD_LIST = 3025;
	/**
	 * The TW requests start a second block at 3100, which leaves 3026 to 3099 free for new codes
	 * in the first block.
	 */
	public static final int READ_ALAN_TICKER_TW_LIST = 3100;
	public static final int READ_ALAN_PDF_LINK_TW = 3101;
	public static final int READ_ALAN_TICKER_COMMENT_TW = 3102;

	/**
	 * AlanClearData sends this code with a null payload.
	 */
	public static final int READ_ALAN_CLEAR_DATA = 9190;
	
	/**
	 * The renew codes follow the same pattern as the connection pair, ending in 9 for connected
	 * and 8 for unconnected.
	 */
	public static final int RENEW_SERVICE_CONNECTED = 9999;
	public static final int RENEW_SERVICE_UN_CONNECTED = 9998;
	
}
