/*
 * Short codes for kinds of news-service notifications, one constant per kind. The kinds cover
 * login, real-time and history news titles and content, the ID mapping table, push registration,
 * sync and re-login, fund news, string search, history counts and favourites. Several constants
 * share their value and name with an int request code in NewsServiceRequestDefine, for example
 * LOGIN 0x01, QUERY_RT_NEWS_TITLE 0x21 and SEARCH_RT_NEWS_STRING 0x31. Other constants, such as
 * MAPPING_TABLE 0x05 and REGISTER_PUSH 0x10, have no identically named request code, or none with
 * the same value.
 */
package com.syronex.kernel.newsservice;

public class NewsServiceNotifyDefine {
	public static final short LOGIN = 0x01;
	public static final short LOGIN_NEW = 0x02;
    
    /** 股票新聞相關 **/ 
	public static final short QUERY_RT_NEWS_TITLE = 0x21;
	public static final short QUERY_RT_NEWS_CONTENT = 0x22;
    
	/** 歷史新聞相關 **/
	public static final short QUERY_HISTORY_NEWS_TITLE = 0x23;
	public static final short QUERY_HISTORY_NEWS_CONTENT = 0x24;

    /** ID Mapping 相關 **/ 
	public static final short MAPPING_TABLE = 0x05;
	
	public static final short REGISTER_PUSH = 0x10;
	
	/**
	 * SYNC_SUCCESS, DATE_CLEAR and RE_LOGIN take 0x06 to 0x08, so the values here are not in
	 * declaration order.
	 */
	public static final short SYNC_SUCCESS = 0x08 ;
	public static final short DATE_CLEAR = 0x06 ;
	
	public static final short RE_LOGIN = 0x07;
	
	
	public static final short QUERY_RT_NEWS_COUNT = 0x25;
	public static final short QUERY_STOCK_NEWS = 0x13;
	
	public static final short WARN_NEWS_PUSH = 0x11; 
	public static final short CATEGORY_NEWS_COUNT_PUSH = 0x12; 
	
	public static final short FUND_NEWS_SYNC = 0x14; 
	public static final short FUND_NEWS_TITLE = 0x15; 
	public static final short FUND_NEWS_CONTENT = 0x16; 
	
    public static final short SEARCH_RT_NEWS_STRING = 0x31;
    public static final short SEARCH_HISTORY_NEWS_STRING = 0x32; 

    /**
     * The history count, date and title/content codes run 0x33 to 0x36, directly after the two
     * search codes.
     */
    public static final short HIS_NEWS_COUNT = 0x33; 
    public static final short HIS_NEWS_DATE_AND_COUNT = 0x34;
    public static final short HIS_NEWS_TITLE = 0x35;  
    public static final short HIS_NEWS_CONTENT = 0x36; 
    
    /**
     * The favourites notifications occupy the contiguous block 0x91 to 0x95.
     */
    public static final short FAVO_NEWS_PRE_DAY_COUNT = 0x91;
    public static final short FAVO_NEWS_SUCCESS = 0x92; 
    public static final short FAVO_NEWS_ONE_TITLE_UPDATE = 0x93; 
    public static final short FAVO_HIS_NEWS_CONTENT = 0x94;
    public static final short FAVO_NEWS_COUNT_UPDATE = 0x95;
}
