/*
 * Reply codes for industry link data, grouped by thousands: names 1000 to 1003, maps and RSS URL
 * 2000 to 2003, petition buy 3000 to 3002, and category 4000 to 4004.
 */
package com.syronex.kernel.industrylinkservice;

public class IndustryLinkWriteDefine {
    /**
     * End and error markers sit apart from the data codes: industry data uses 9000 and 9001,
     * petition buy 9100 to 9102, and category 9200 and 9201.
     */
    public static final int MS_REPLY_INDUSTRY_DATA_ERROR = 0x2329;
    public static final int MS_REPLY_INDUSTRY_DATA_END = 0x2328;    
    
    public static final int MS_REPLY_INDUSTRY_STATIC_CODE = 0x03e8;
    public static final int MS_REPLY_INDUSTRY_MAIN_NAME = 0x03e9;
    public static final int MS_REPLY_INDUSTRY_SUB_NAME = 0x03ea;
    public static final int MS_REPLY_INDUSTRY_VAR_NAME = 0x03eb;
    public static final int MS_REPLY_INDUSTRY_MAIN_SUB_MAP = 0x07d0;
    public static final int MS_REPLY_INDUSTRY_SUB_STOCK_MAP = 0x07d1;
    public static final int MS_REPLY_INDUSTRY_VAR_SUB_MAP = 0x07d2;
    public static final int MS_REPLY_INDUSTRY_RSS_URL = 0x07d3;
    public static final int MS_REPLY_INDUSTRY_CATEGORY_END = 0x23F0;
    public static final int MS_REPLY_INDUSTRY_CATEGORY_ERROR = 0x23F1;
    
    public static final int MS_REPLY_INDUSTRY_CATEGORY_ID = 0x0FA1;
    public static final int MS_REPLY_INDUSTRY_CATEGORY_MAP = 0x0FA2;
    public static final int MS_REPLY_INDUSTRY_CATEGORY_SEQ = 0x0FA3;
    public static final int MS_REPLY_INDUSTRY_CATEGORY_MAP_SEQ = 0x0FA4;    
    public static final int MS_REPLY_PETITION_BUY_MARKET_DATA_END = 0x238C;
    public static final int MS_REPLY_PETITION_BUY_DATA_ERROR = 0x238E;
    public static final int MS_REPLY_PETITION_BUY_STOCK_DATA_END = 0x238D;
    
    public static final int MS_REPLY_PETITION_BUY_STATIC_CODE = 0x0BB8; 
    public static final int MS_REPLY_PETITION_BUY_MARKET_OVERT = 0x0BB9;    
    public static final int MS_REPLY_PETITION_BUY_STOCK_DATA = 0x0BBA;
	
    /**
     * The category code reply, 4000, sits just below the other category replies, 4001 to 4004.
     */
    public static final int MS_REPLY_INDUSTRY_CATEGORY_CODE = 0x0FA0;
}
