/*
 * Integer reply codes grouped by thousands, at 1000, 2000, 3000, 4000, 5000 and 11000. Within each
 * group the values count up by one from the group base, apart from the points noted below. The
 * values do not overlap the small codes in GeneralStockReplyDefine.
 */
package com.syronex.kernel.generalservice;

public class GeneralStockWriteDefine {
    /**
     * The 1000 group runs without gaps from 1000 to 1009.
     */
    public static final int MS_REPLY_DATE_TIME                               = 1000;
    public static final int MS_REPLY_CONTRACT_NAME                           = 1001;
    public static final int MS_REPLY_STEP                                    = 1002;
    public static final int MS_REPLY_NAME                                    = 1003;
    public static final int MS_REPLY_STOCK_MULTIPLE_TABLE                    = 1004;
    /**
     * These four name-list codes match, in order, the SKY_SUB_*_NAME_LIST codes 7 to 10 in
     * GeneralStockReplyDefine, but are numbered 1005 to 1008 here.
     */
    public static final int MS_REPLY_AFTER_INDEX_NAME_LIST                   = 1005;
    public static final int MS_REPLY_AHEAD_INDEX_NAME_LIST                   = 1006;
    public static final int MS_REPLY_CRITICAL_PRICE_NAME_LSIT                = 1007;
    public static final int MS_REPLY_OPERATE_PROMPT_NAME_LIST                = 1008;
    public static final int MS_REPLY_DATA_END                                = 1009;

    /**
     * The 2000 group runs from 2000 to 2005 with no gaps.
     */
    public static final int MS_REPLY_DATA_INFO                               = 2000;
    public static final int MS_REPLY_REF_PRICE                               = 2001;
    public static final int MS_REPLY_FUTURE_LIFE_TIME                        = 2002;
    public static final int MS_REPLY_FUTURE_CLOSE_INFO                       = 2003;
    public static final int MS_REPLY_BATT_REPORT                             = 2004;
    public static final int MS_REPLY_STOCK_STRATEGY                          = 2005;

    /**
     * The 3000 group runs from 3000 to 3004.
     */
    public static final int MS_REPLY_REAL_TIME_TICK                          = 3000;
    public static final int MS_REPLY_MINUTE_TICK                             = 3001;
    public static final int MS_REPLY_BID_ASK_TICK                            = 3002;
    public static final int MS_REPLY_PRICE_VOLUME_TABLE                      = 3003;
    public static final int MS_REPLY_SX_MORGAN_TEK_DATA                      = 3004;

    /**
     * The 4000 group runs from 4000 to 4003.
     */
    public static final int MS_REPLY_UPDATE_TICK                             = 4000;
    public static final int MS_REPLY_UPDATE_BID_ASK_TICK                     = 4001;
    public static final int MS_REPLY_UPDATE_BID_ASK_DATA                     = 4002;
    public static final int MS_REPLY_UPDATE_SIMULATE_DATA                    = 4003;

    /**
     * The 5000 group starts at 5000 and counts up to 5005.
     */
    public static final int MS_REPLY_AFTER_INDEX_INFO                        = 5000;
    public static final int MS_REPLY_AHEAD_INDEX_INFO                        = 5001;
    public static final int MS_REPLY_CRITICAL_PRICE_INFO                     = 5002;
    public static final int MS_REPLY_UPDATE_CRITICAL_PRICE_INFO              = 5003;
    public static final int MS_REPLY_OPERATE_PROMPT_INFO                     = 5004;
    public static final int MS_REPLY_OPERATE_PROMPT_HISTORY_INFO             = 5005;

    /**
     * 5006 is skipped, so 5007 follows 5005 directly.
     */
    public static final int MS_REPLY_SELECT_LIST                             = 5007;

    /**
     * The last group starts at 11001 rather than at its base of 11000.
     */
    public static final int MS_REPLY_DATA_ERROR                              = 11001;
    public static final int MS_REPLY_STOCK_MESSAGE                           = 11002;
}
