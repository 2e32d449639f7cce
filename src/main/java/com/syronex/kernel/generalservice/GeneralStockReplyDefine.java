/*
 * Integer codes for reply messages, split into one main group block and several sub code blocks.
 * Sub values restart at 1 in each block, so the same number recurs across blocks and a sub value
 * alone does not identify its block. STK_DATA_NA is 0x80000000, which as an int is
 * Integer.MIN_VALUE, -2147483648, far outside the small code values around it.
 */
package com.syronex.kernel.generalservice;

public class GeneralStockReplyDefine {

	/***	Main Group	***/
    public static final int SKY_MAIN_STOCK_INFO                        = 0;
    public static final int SKY_MAIN_STOCK_QUOTATION_INFO              = 1;
    public static final int SKY_MAIN_STOCK_TICK_INFO                   = 2;
    public static final int SKY_MAIN_STOCK_UPDATE_QUOTE_INFO           = 3;
    public static final int SKY_MAIN_SYNTHETIC_DATA_INFO               = 4;
    /**
     * Main group values skip 5 to 8 and 10.
     */
    public static final int SKY_MAIN_SERVER_STATUS                     = 9;
    /**
     * The value 11 also appears as SKY_SUB_DATA_UN_ZIP in a different block.
     */
    public static final int SKY_MAIN_STOCK_NULL                        = 11;

    /***	SKY_MAIN_STOCK_QUOTATION_INFO SUB	***/
    public static final int STK_DATA_NA = 0x80000000;
    /**
     * Quotation sub codes run from 1 to 8 with no gaps.
     */
    public static final int SKY_SUB_STOCK_DATE_TIME                    = 1;
    public static final int SKY_SUB_STOCK_REF_PRICE                    = 2;
    public static final int SKY_SUB_STOCK_CONTRACT                     = 3;
    public static final int SKY_SUB_STOCK_STEP                         = 4;
    public static final int SKY_SUB_STOCK_NAME                         = 5;
    public static final int SKY_SUB_STOCK_MULTIPLE_TABLE               = 6;
    public static final int SKY_SUB_STOCK_STRATEGY                     = 7;
    public static final int SKY_SUB_SELECT_LIST                        = 8;

    /***	SKY_MAIN_STOCK_TICK_INFO SUB	***/
    public static final int SKY_SUB_STOCK_TICK                         = 1;
    public static final int SKY_SUB_SX_MORGAN_TEK_DATA                 = 2;

    /***	SKY_SUB_STOCK_TICK SUB	***/
    public static final int SKY_SUB_STOCK_UPDATE_TICK                  = 1;
    public static final int SKY_SUB_STOCK_UPDATE_BID_ASK_DATA          = 2;
    public static final int SKY_SUB_STOCK_UPDATE_SIMULATE_DATA         = 3;

    /***	Strategy index SUB	***/
    public static final int SKY_SUB_AFTER_INDEX_INFO                   = 1;
    public static final int SKY_SUB_AHEAD_INDEX_INFO                   = 2;
    public static final int SKY_SUB_CRITICAL_PRICE_INFO                = 3;
    public static final int SKY_SUB_UPDATE_CRITICAL_PRICE_INFO         = 4;

    /***	SKY_MAIN_STOCK_TICK_INFO SUB	***/
    public static final int SKY_SUB_STOCK_DATA_INFO                    = 1;
    /**
     * Value 2 is not used in this block, which goes 1, 3, 4, 5, 6.
     */
    public static final int SKY_SUB_FUTURE_LIFE_TIME                   = 3;
    public static final int SKY_SUB_FUTURE_CLOSE_INFO                  = 4;
    public static final int SKY_SUB_OPERATE_PROMPT_INFO                = 5;
    public static final int SKY_SUB_OPERATE_PROMPT_HISTORY_INFO        = 6;
    /**
     * Has the same value, 6, as the line above, so a switch on the value sends both to one branch.
     */
    public static final int SKY_SUB_BATT_REPORT                        = 6;

	/***	SKY_SUB_INDEX_DATA_SYNC	***/
    public static final int SKY_SUB_AFTER_INDEX_NAME_LIST         = 7;
    public static final int SKY_SUB_AHEAD_INDEX_NAME_LIST         = 8;
    public static final int SKY_SUB_CRITICAL_PRICE_NAME_LSIT      = 9;
    public static final int SKY_SUB_OPERATE_PROMPT_NAME_LIST      = 10;

    /**
     * 11, 12 and 14 close the block, and 13 is left unassigned.
     */
    public static final int SKY_SUB_DATA_UN_ZIP	= 11;
    public static final int SKY_SUB_DATA_ZIP	= 12;
    public static final int SKY_SUB_DATA_END    = 14;
}
