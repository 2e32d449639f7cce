/*
 * Sub codes for industry link requests: static code and RSS URL take 0 and 1, the category lists
 * take 0x41 to 0x43, and the petition buy code is 0x31.
 */
package com.syronex.kernel.industrylinkservice;

public class IndustryLinkRequestDefine {
    public static final int SKY_ENC_SUB_INDUSTRY_STATIC_CODE = 0x0000;
    public static final int SKY_ENC_SUB_INDUSTRY_RSS_URL = 0x0001;
    public static final int SKY_ENC_SUB_INDUSTRY_CATEGORY_LIST = 0x0041;
    public static final int SKY_ENC_SUB_INDUSTRY_CATEGORY_SEQ_LIST = 0x0042;
    public static final int SKY_ENC_SUB_INDUSTRY_CATEGORY_MAP_SEQ_LIST = 0x0043;
    public static final int SKY_ENC_SUB_PETITION_BUY_STATIC_CODE = 0x0031;  
}
