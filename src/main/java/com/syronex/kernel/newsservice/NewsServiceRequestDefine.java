/*
 * Int codes for news-service requests, with NewsService passing the bare code to Request. Most
 * groups pair a code with _MAIN and _SUB constants, and in every such group the code equals MAIN
 * times 16 plus SUB. For example, QUERY_RT_NEWS_TITLE 0x21 has MAIN 0x02 and SUB 0x01, and
 * QUERY_SET_HIS_NEWS_COUNT 0x60 has MAIN 0x06 and SUB 0x00. LOGIN, LOGIN_NEW and COMPRESS_FLAG
 * have no MAIN or SUB pair. COMPRESS_FLAG, at 0x06, shares its value with several SUB constants.
 */
package com.syronex.kernel.newsservice;

public class NewsServiceRequestDefine {
	public static final int LOGIN = 0x01;
	public static final int LOGIN_NEW = 0x02;
	public static final int COMPRESS_FLAG = 0x06;
	
	/**
	 * MAIN 0x02 groups the real-time and history title, content and count queries, with SUB
	 * running 0x01 to 0x06.
	 */
	public static final int QUERY_RT_CATEGORY_NEWS = 0x26;
	public static final int QUERY_RT_CATEGORY_NEWS_MAIN = 0x02;
	public static final int QUERY_RT_CATEGORY_NEWS_SUB = 0x06;
	
	public static final int QUERY_RT_NEWS_TITLE = 0x21;
	public static final int QUERY_RT_NEWS_TITLE_MAIN = 0x02;
	public static final int QUERY_RT_NEWS_TITLE_SUB = 0x01;
	
	public static final int QUERY_RT_NEWS_CONTENT = 0x22;
	public static final int QUERY_RT_NEWS_CONTENT_MAIN = 0x02;
	public static final int QUERY_RT_NEWS_CONTENT_SUB = 0x02;
	
	public static final int QUERY_RT_NEWS_COUNT = 0x25;
	public static final int QUERY_RT_NEWS_COUNT_MAIN = 0x02;
	public static final int QUERY_RT_NEWS_COUNT_SUB = 0x05;

	public static final int QUERY_HISTORY_NEWS_TITLE = 0x23;
	public static final int QUERY_HISTORY_NEWS_TITLE_MAIN = 0x02;
	public static final int QUERY_HISTORY_NEWS_TITLE_SUB = 0x03;
	
	public static final int QUERY_HISTORY_NEWS_CONTENT = 0x24;
	public static final int QUERY_HISTORY_NEWS_CONTENT_MAIN = 0x02;
	public static final int QUERY_HISTORY_NEWS_CONTENT_SUB = 0x04;	
	
	/**
	 * The only group under MAIN 0x04, with code 0x41.
	 */
	public static final int QUERY_PRELOAD_DATA = 0x41;
	public static final int QUERY_PRELOAD_DATA_MAIN = 0x04;
	public static final int QUERY_PRELOAD_DATA_SUB = 0x01;
	
	
	/** News **/ 	
	public static final int REGISTER_PUSH = 0x10;
	/**
	 * With SUB 0x00 the code is 0x10, which is also the REGISTER_PUSH value in
	 * NewsServiceNotifyDefine.
	 */
	public static final int REGISTER_PUSH_MAIN = 0x01; 
	public static final int REGISTER_PUSH_SUB = 0x00; 
	
	public static final int QUERY_SEARCH_STOCK_NEWS = 0x36; 
	public static final int QUERY_SEARCH_STOCK_NEWS_MAIN = 0x03; 
	public static final int QUERY_SEARCH_STOCK_NEWS_SUB = 0x06; 
	
	/**
	 * The fund news searches sit under MAIN 0x05, with SUB 0x01 to 0x03 giving codes 0x51 to 0x53.
	 */
	public static final int QUERY_SEARCH_FUND_NEWS = 0x51; 
	public static final int QUERY_SEARCH_FUND_NEWS_MAIN = 0x05; 
	public static final int QUERY_SEARCH_FUND_NEWS_SUB = 0x01; 
	public static final int QUERY_SEARCH_FUND_NEWS_TITLE = 0x52; 
	public static final int QUERY_SEARCH_FUND_NEWS_TITLE_MAIN = 0x05; 
	public static final int QUERY_SEARCH_FUND_NEWS_TITLE_SUB = 0x02;
	public static final int QUERY_SEARCH_FUND_NEWS_CONTENT = 0x53; 
	public static final int QUERY_SEARCH_FUND_NEWS_CONTENT_MAIN = 0x05; 
	public static final int QUERY_SEARCH_FUND_NEWS_CONTENT_SUB = 0x03;
	
    /**
     * Both string searches sit under MAIN 0x03, with SUB 0x01 and 0x02, sharing that MAIN with
     * QUERY_SEARCH_STOCK_NEWS at SUB 0x06.
     */
    public static final int SEARCH_RT_NEWS_STRING = 0x31;
    public static final int SEARCH_RT_NEWS_STRING_MAIN = 0x03;
    public static final int SEARCH_RT_NEWS_STRING_SUB = 0x01;
    
    public static final int SEARCH_HISTORY_NEWS_STRING = 0x32;
    public static final int SEARCH_HISTORY_NEWS_STRING_MAIN = 0x03;
    public static final int SEARCH_HISTORY_NEWS_STRING_SUB = 0x02;
	
    /**
     * MAIN 0x06 holds the history-count, favourites and history-category groups. SUB runs from
     * 0x00 to 0x06, giving codes 0x60 to 0x66, with each SUB used once.
     */
    public static final int QUERY_GET_HIS_NEWS_DATE_AND_COUNT = 0x61;
    public static final int QUERY_GET_HIS_NEWS_DATE_AND_COUNT_MAIN = 0x06;
    public static final int QUERY_GET_HIS_NEWS_DATE_AND_COUNT_SUB = 0x01;
    
    public static final int QUERY_SET_HIS_NEWS_COUNT = 0x60;
    public static final int QUERY_SET_HIS_NEWS_COUNT_MAIN = 0x06;
    public static final int QUERY_SET_HIS_NEWS_COUNT_SUB = 0x00;
    
    public static final int QUERY_FAVORITE_NEWS_COUNT = 0x65;
    public static final int QUERY_FAVORITE_NEWS_COUNT_MAIN = 0x06;
    public static final int QUERY_FAVORITE_NEWS_COUNT_SUB = 0x05;
    
    public static final int QUERY_UPLOAD_FAVORITE_NEWS = 0x64;
    public static final int QUERY_UPLOAD_FAVORITE_NEWS_MAIN = 0x06;
    public static final int QUERY_UPLOAD_FAVORITE_NEWS_SUB = 0x04;
    
    public static final int QUERY_RECOVERY_FAVORITE_NEWS = 0x66;
    public static final int QUERY_RECOVERY_FAVORITE_NEWS_MAIN = 0x06;
    public static final int QUERY_RECOVERY_FAVORITE_NEWS_SUB = 0x06;
    
    public static final int QUERY_HISTORY_CATEGORY_NEWS = 0x62;
    public static final int QUERY_HISTORY_CATEGORY_NEWS_MAIN = 0x06;
    public static final int QUERY_HISTORY_CATEGORY_NEWS_SUB = 0x02;
    
    public static final int QUERY_HISTORY_CATEGORY_CONTENT = 0x63;
    public static final int QUERY_HISTORY_CATEGORY_CONTENT_MAIN = 0x06;
    public static final int QUERY_HISTORY_CATEGORY_CONTENT_SUB = 0x03;
}
