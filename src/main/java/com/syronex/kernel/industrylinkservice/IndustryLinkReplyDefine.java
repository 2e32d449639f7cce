/*
 * Integer codes for industry link replies: main codes 0 to 4 and 9, followed by sub codes for each
 * main group.
 */
package com.syronex.kernel.industrylinkservice;

public class IndustryLinkReplyDefine {
	public static final int SKY_MAIN_INDUSTRY_NAME = 0x0000;
	public static final int SKY_MAIN_INDUSTRY_MAP = 0x0001;
    public static final int SKY_MAIN_INDUSTRY_DATA = 0x0002;
    public static final int SKY_MAIN_PETITION_BUY = 0x0003;
    
    public static final int SKY_MAIN_INDUSTRY_CATEGORY = 0x0004;
    public static final int SKY_MAIN_INDUSTRY_SERVER_STATUS = 0x0009;
    /**
     * Sub codes reuse the same small values across groups, so 0x0001 alone is ambiguous and must
     * be read together with its main code.
     */
    public static final int SKY_SUB_DATA_ZIP = 0x0001;
    public static final int SKY_SUB_DATA_PACK = 0x0002;
    public static final int SKY_SUB_INDUSTRY_MAIN_NAME = 0x0001;
    public static final int SKY_SUB_INDUSTRY_SUB_NAME = 0x0002;
    public static final int SKY_SUB_INDUSTRY_VAR_NAME = 0x0003;
    /**
     * The static code and map subtypes run from 0 to 4, unlike the other sub groups, which start
     * at 1.
     */
    public static final int SKY_SUB_INDUSTRY_STATIC_CODE = 0x0000;
    public static final int SKY_SUB_INDUSTRY_MAIN_SUB_MAP = 0x0001;
    public static final int SKY_SUB_INDUSTRY_SUB_STOCK_MAP = 0x0002;
    public static final int SKY_SUB_INDUSTRY_VAR_SUB_MAP = 0x0003;
    public static final int SKY_SUB_INDUSTRY_RSS_URL = 0x0004;
    public static final int SKY_SUB_INDUSTRY_DATA_UN_ZIP = 0x0001;
    public static final int SKY_SUB_INDUSTRY_DATA_ZIP = 0x0002;
    public static final int SKY_SUB_INDUSTRY_CATEGORY_ID = 0x0001;
    public static final int SKY_SUB_INDUSTRY_CATEGORY_MAP = 0x0002; 
    public static final int SKY_SUB_INDUSTRY_CATEGORY_SEQ = 0x0003;
    public static final int SKY_SUB_INDUSTRY_CATEGORY_MAP_SEQ = 0x0004;
    public static final int SKY_SUB_PETITION_BUY_MARKET_OVERT = 0x0001;
    public static final int SKY_SUB_PETITION_BUY_STOCK_DATA = 0x0002;
}
