/*
 * Holds int code constants for the news service and has no behavior. Codes 1 to 55 fall into bands
 * for category, news, history, preload, fund and favorite steps, and codes 253 to 255 are for
 * database and test actions. Several pairs differ by one: a request code followed by its SUCCESS
 * or OK code, such as 27 and 28.
 */
package com.syronex.kernel.newsservicedata;

public class NewsServiceWriteDefine
{
    /**
     * The database codes sit at the top of the numbering, well apart from the 1 to 55 band.
     */
    public final static int DELETE_DB = 254;
    public final static int INIT_DB = 253;
    
    public final static int MEWS_TEST = 255;
	/**
	 * No two constants here share a value, so a new code must take an unused number; free gaps
	 * include 2 to 4, 7 to 15, 31 and 42 to 47.
	 */
	public final static int MEWS_CATEGORY_UPDATE_STATUS = 1;
	public final static int MEWS_MAPPING_TABLE = 5;
	public final static int NEWS_MAPPING_TABLE_SUCCESS = 6;
	public final static int MEWS_DATE = 16;
	public final static int MEWS_COUNT = 17;
	public final static int MEWS = 18;
	public final static int MEWS_CONTENT = 19;	
	public final static int NEWS_SUCCESS = 20;	
	public final static int SEARCH_NEWS_SUCCESS = 21;	
	public final static int PUSH_NEWS_SUCCESS = 22;
	public final static int NEWS_SEARCH_TITLE = 23;
	public final static int NEWS_HISTORY_TITLE = 24;
	public final static int HISTORY_NEWS_SUCCESS = 25;
	public final static int HISTORY_NEWS_CONTENT = 26;
	public final static int HISTORY_NEWS_TITLE = 27;
	public final static int HISTORY_NEWS_TITLE_SUCCESS = 28;
	public final static int SEARCH_STOCK_NEWS_TITLE = 29;
	public final static int SEARCH_STOCK_NEWS_TITLE_SUCCESS = 30;
	
	public final static int PRELOAD_DATA_DEL = 32;
	public final static int PRELOAD_DATA_ADD = 33;
	public final static int PRELOAD_DATA_MODIFY = 34;
	public final static int PRELOAD_DATA_COUNT = 35;
	public final static int PRELOAD_DATA_OK = 36;
	
	public final static int FUND_NEWS_SYNC = 37;
	public final static int FUND_NEWS_WRITE = 38;
	public final static int FUND_NEWS_TITLE_SUCCESS = 39;
	public final static int FUND_NEWS_CONTENT_SUCCESS = 40;
	public final static int FAVORITE_NEWS_UPLOAD_OK = 41;
	
	public final static int FAVORITE_NEWS_COUNT1 = 48;
	public final static int FAVORITE_NEWS_COUNT2 = 49;
	public final static int FAVORITE_NEWS_CATEGORY_COUNT = 50;
	
	
	public final static int CATEGORY_NEWS_TITLE = 51;
	public final static int CATEGORY_NEWS_TITLE_SUCCESS = 52;
	public final static int CATEGORY_HIS_NEWS_CONTENT = 53;
	
	public final static int RESPONSE_SET_HIS_NEWS_COUNT = 54;
	public final static int CATEGORY_HIS_NEWS_DATE_AND_COUNT = 55;
	
	
	
	
	
}
