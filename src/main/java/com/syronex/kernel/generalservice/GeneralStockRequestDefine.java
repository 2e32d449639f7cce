/*
 * Integer codes for requests: main groups are spaced 100 apart, some sub codes sit just above
 * their group (201 above 200, and 401 to 404 above 400), and two small sub codes, 1 and 2, follow
 * the stock info group at 0.
 */
package com.syronex.kernel.generalservice;

public class GeneralStockRequestDefine {
	
    /***	Main Group	***/
    public static final int SKY_ENC_MAIN_STOCK_INFO            = 0;
    /**
     * Every value in this class is distinct, so one switch can handle all of them.
     */
    public static final int SKY_ENC_MAIN_STOCK_QUOTATION_INFO  = 100;
    public static final int SKY_ENC_MAIN_STOCK_TICK_INFO       = 200;
    public static final int SKY_ENC_SUB_SX_MORGAN_TEK_DATA     = 201;
    public static final int SKY_ENC_MAIN_SYNTHETIC_DATA_INFO   = 400;

    /***	SKY_ENC_MAIN_STOCK_INFO	***/
    public static final int SKY_ENC_SUB_STOCK_DATE_CODE        = 1;
    public static final int SKY_ENC_SUB_STOCK_STRATEGY         = 2;

    public static final int SKY_ENC_SUB_AFTER_INDEX            = 401;
    public static final int SKY_ENC_SUB_AHEAD_INDEX            = 402;
    public static final int SKY_ENC_SUB_CRITICAL_PRICE         = 403;
    public static final int SKY_ENC_SUB_OPERATE_PROMPT         = 404;

}
