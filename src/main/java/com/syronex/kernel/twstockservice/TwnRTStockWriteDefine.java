/*
 * Defines only public static final int reply codes, with no state or methods. The plain MS_REPLY
 * names and the MS_REPLY_FUT names form two sets whose values overlap heavily, and many names in
 * one set share a value with a differently named constant in the other. A number therefore
 * identifies a reply only together with the set it is read against. Values are grouped by
 * thousands rather than by declaration order. As compile-time constants they are copied into each
 * reading class at build time, so dependent classes must be rebuilt after a value changes.
 */
package com.syronex.kernel.twstockservice;

public class TwnRTStockWriteDefine {

    /**
     * The 1000s are declared in mixed order, and MS_REPLY_WORK_TIME and MS_REPLY_FUT_WORK_TIME
     * both use 1003.
     */
    public static final int MS_REPLY_WORK_TIME = 1003;
    public static final int MS_REPLY_MARKET_NAME = 1002;
    public static final int MS_REPLY_MARKET = 1001;
    public static final int MS_REPLY_DATE_TIME = 1000;
    public static final int MS_REPLY_REAL_TIME_TICK = 6000;
    public static final int MS_REPLY_PRICE_VOLUME_TABLE = 6003;
    public static final int MS_REPLY_MINUTE_TICK = 6001;
    public static final int MS_REPLY_CONTRACT_NAME = 1005;
    public static final int MS_REPLY_CATEGORY = 1004;
    public static final int MS_REPLY_FUT_WORK_TIME = 1003;
    public static final int MS_REPLY_STATUS = 1007;
    /**
     * 1008 is also MS_REPLY_FUT_VIRTUAL_MAP in the futures set.
     */
    public static final int MS_REPLY_TRADE_DATE_CHANGE = 1008;
    /**
     * The plain 7000s run without gaps from MS_REPLY_DEAL_PRICE (7000) to
     * MS_REPLY_UPDATE_PAUSE_TRADE_STOCK (7012) but are scattered across the class. 7000 and 7001
     * also appear as MS_REPLY_FUT_DEAL_PRICE and MS_REPLY_FUT_GROUP_DATE.
     */
    public static final int MS_REPLY_STOCK_IPO = 7007;
    /**
     * MS_REPLY_STOCK_SBA takes 10013 from the plain 10001 to 10017 series, whose other members are
     * declared further down.
     */
    public static final int MS_REPLY_STOCK_SBA = 10013;
    public static final int MS_REPLY_SEND_PAUSE_TRADE_STOCK = 7011;
    /**
     * 9000 to 9002 have FUT twins of the same name. 9003 and 9004 also serve as
     * MS_REPLY_FUT_CONTRACT_PAUSE and MS_REPLY_FUT_PAUSE_PRICE_STEADY.
     */
    public static final int MS_REPLY_SERVER_STATUS = 9000;
    public static final int MS_REPLY_DATA_STATUS = 9001;
    public static final int MS_REPLY_DATA_ERROR = 9002;
    public static final int MS_REPLY_DATA_MP3_URL = 9003;
    public static final int MS_REPLY_DATA_RENEW = 9004;
    public static final int MS_REPLY_DATA_REVISE = 9005;
    public static final int MS_REPLY_STOCK_WARNING = 7006;
    /**
     * MS_REPLY_FUTURE is 4008, but MS_REPLY_FUT_FUTURE is 4005, which in the plain set is
     * MS_REPLY_INDEX_BUY_SELL.
     */
    public static final int MS_REPLY_FUTURE = 4008;
    public static final int MS_REPLY_BIDASK = 4004;
    public static final int MS_REPLY_PRICE_OHLC = 4002;
    public static final int MS_REPLY_VOLUME = 4003;
    public static final int MS_REPLY_NECESSARY_DATA = 4000;
    public static final int MS_REPLY_REF_PRICE = 4001;
    public static final int MS_REPLY_EPS = 4007;
    public static final int MS_REPLY_ODD_LOT = 4010;
    /**
     * MS_REPLY_REF_ALARM is 4009, whereas MS_REPLY_FUT_REF_ALARM is 4006, the same value as
     * MS_REPLY_INDEX_SUMMARY.
     */
    public static final int MS_REPLY_REF_ALARM = 4009;
    public static final int MS_REPLY_CURRENT_QUOTATION = 7002;
    public static final int MS_REPLY_CURRENT_REF_PRICE = 7001;
    public static final int MS_REPLY_TICK_SERIAL_TIME = 7004;
    public static final int MS_REPLY_CURRENT_BA5PV = 7003;
    public static final int MS_REPLY_DEAL_PRICE = 7000;
    /**
     * In the futures set, MS_REPLY_FUT_NAME_FUTURE is 2000 and MS_REPLY_FUT_NAME_CHANGE is 2001,
     * so the NAME_FUTURE and NAME_CHANGE pairs differ in value between the sets.
     */
    public static final int MS_REPLY_NAME_INDEX = 2000;
    public static final int MS_REPLY_NAME_GENERAL = 2001;
    /**
     * 3000 to 3002 are plain-set codes with no FUT counterpart.
     */
    public static final int MS_REPLY_PRICE = 3000;
    public static final int MS_REPLY_NAME_FUTURE = 2002;
    public static final int MS_REPLY_NAME_CHANGE = 2003;


    /**
     * The futures reply codes start here, and most reuse a plain-set value: for example,
     * MS_REPLY_FUT_REAL_TIME_TICK and MS_REPLY_REAL_TIME_TICK are both 6000.
     */
    public static final int MS_REPLY_FUT_DEAL_PRICE = 7000;
    /**
     * The 5000s differ between the sets. The futures codes are BIDASK 5001, PRICE 5002, FUTURE
     * 5003, TOP_BOTTOM 5004 and DERIVED_BID_ASK_PV 5005. The plain codes are BIDASK 5001, PRICE
     * 5002, BUY_SELL 5003, SUMMARY 5004 and FUTURE 5005.
     */
    public static final int MS_REPLY_FUT_UPDATE_FUTURE = 5003;
    public static final int MS_REPLY_FUT_UPDATE_BIDASK = 5001;
    public static final int MS_REPLY_FUT_UPDATE_PRICE = 5002;
    /**
     * MS_REPLY_FUT_TICK_SERIAL_TIME is 6008, whereas the plain MS_REPLY_TICK_SERIAL_TIME is 7004.
     */
    public static final int MS_REPLY_FUT_TICK_SERIAL_TIME = 6008;
    public static final int MS_REPLY_FUT_GROUP_DATE = 7001;
    public static final int MS_REPLY_FUT_CONTRACT_PAUSE = 9003;
    public static final int MS_REPLY_FUT_VOLUME = 4003;
    public static final int MS_REPLY_FUT_DATE_TIME = 1000;
    public static final int MS_REPLY_FUT_STATUS = 1007;
    public static final int MS_REPLY_FUT_REAL_TIME_TICK = 6000;
    public static final int MS_REPLY_FUT_BIDASK = 4004;
    /**
     * 6004 and 6008 are futures-only, and the plain 6000s are 6000 to 6003.
     */
    public static final int MS_REPLY_FUT_VIX_INDEX_TICK = 6004;
    public static final int MS_REPLY_FUT_CATEGORY = 1004;
    public static final int MS_REPLY_FUT_PRICE_OHLC = 4002;
    public static final int MS_REPLY_FUT_FUTURE = 4005;
    public static final int MS_REPLY_FUT_MINUTE_TICK = 6001;
    public static final int MS_REPLY_FUT_CONTRACT_NAME = 1005;
    public static final int MS_REPLY_FUT_MARKET = 1001;
    public static final int MS_REPLY_FUT_PRICE_VOLUME_TABLE = 6003;
    public static final int MS_REPLY_FUT_MARKET_NAME = 1002;
    public static final int MS_REPLY_FUT_STEP = 1006;
    public static final int MS_REPLY_FUT_VIRTUAL_MAP = 1008;
    public static final int MS_REPLY_FUT_REF_PRICE = 4001;
    public static final int MS_REPLY_FUT_UPDATE_DERIVED_BID_ASK_PV = 5005;
    /**
     * 1009 to 1011 collide across the sets. 1009 is also MS_REPLY_STOCK_CONCEPT, 1010
     * (MS_REPLY_FUT_STOCK_MAIN_CONTRACT_CATEGORY) is also MS_REPLY_STOCK_MAIN_CONCEPT_CATEGORY,
     * and 1011 is also MS_REPLY_STOCK_CONCEPT_CATEGORY_RANKING.
     */
    public static final int MS_REPLY_FUT_STOCK_TOP_BOTTOM_RATE = 1009;
    public static final int MS_REPLY_FUT_STOCK_VIX_TIME = 1011;
    public static final int MS_REPLY_FUT_NECESSARY_DATA = 4000;
    public static final int MS_REPLY_FUT_UPDATE_DEAL_TICK = 5000;
    public static final int MS_REPLY_FUT_SERVER_STATUS = 9000;
    public static final int MS_REPLY_FUT_DATA_STATUS = 9001;
    public static final int MS_REPLY_FUT_DATA_ERROR = 9002;
    public static final int MS_REPLY_FUT_REF_ALARM = 4006;
    public static final int MS_REPLY_FUT_NAME_CHANGE = 2001;
    public static final int MS_REPLY_FUT_NAME_FUTURE = 2000;
    public static final int MS_REPLY_FUT_PAUSE_PRICE_STEADY = 9004;
    public static final int MS_REPLY_FUT_STOCK_UPDATE_TOP_BOTTOM = 5004;
    /**
     * 11004 and 11002 match the plain MS_REPLY_DATA_LOG and MS_REPLY_STOCK_MESSAGE.
     */
    public static final int MS_REPLY_FUT_DATA_LOG = 11004;
    public static final int MS_REPLY_FUT_STOCK_MESSAGE = 11002;
    /**
     * 10001 and 10002 here match the plain MS_REPLY_BATCH_REF_PRICE and MS_REPLY_BATCH_INDEX_DATA,
     * while the plain future status and data info codes are 10015 and 10016.
     */
    public static final int MS_REPLY_FUT_FUTURE_STATUS = 10001;
    public static final int MS_REPLY_FUT_FUTURE_DATA_INFO = 10002;
    /**
     * From here to the next blank line, every constant except
     * MS_REPLY_FUT_STOCK_MAIN_CONTRACT_CATEGORY lacks the FUT prefix even though it sits inside
     * the futures block.
     */
    public static final int MS_REPLY_INDEX_SUMMARY = 4006;
    public static final int MS_REPLY_INDEX_BUY_SELL = 4005;
    public static final int MS_REPLY_BATCH_INDEX_PUSH_BUY_SELL = 10004;
    public static final int MS_REPLY_FUT_STOCK_MAIN_CONTRACT_CATEGORY = 1010;
    /**
     * MS_REPLY_STOCK_GROUP_SEQ (1022) is the highest 1000s code, and together the plain names fill
     * 1000 to 1022 without gaps.
     */
    public static final int MS_REPLY_STOCK_GROUP_SEQ = 1022;
    public static final int MS_REPLY_TSE_OTC_STATUS = 10017;

    public static final int MS_REPLY_FUTURE_DATA_INFO = 10016;
    public static final int MS_REPLY_FUTURE_STATUS = 10015;
    public static final int MS_REPLY_INDEX_REAL_TIME_TICK = 10008;
    public static final int MS_REPLY_INDEX_MINUTE_TICK = 6002;
    public static final int MS_REPLY_STEP = 1006;
    public static final int MS_REPLY_STOCK_CYCLE_REF_PRICE = 7008;
    public static final int MS_REPLY_UPDATE_PRICE = 5002;
    public static final int MS_REPLY_UPDATE_BIDASK = 5001;
    public static final int MS_REPLY_UPDATE_BUY_SELL = 5003;
    public static final int MS_REPLY_UPDATE_FUTURE = 5005;
    public static final int MS_REPLY_STOCK_OTC3_NO_REF = 1014;
    public static final int MS_REPLY_STOCK_NOTIFY_SBIDASK_STATE = 1012;
    public static final int MS_REPLY_INDEX_SUMMARY3 = 7010;
    public static final int MS_REPLY_INDEX_MINUTE_TIME_TICK = 10009;
    public static final int MS_REPLY_UPDATE_SUMMARY = 5004;
    public static final int MS_REPLY_STOCK_DEAR_CURRENCY = 1020;
    public static final int MS_REPLY_STOCK_GROUP_WORK_TIME = 1021;
    public static final int MS_REPLY_UPDATE_DEAL_TICK = 5000;
    /**
     * 5006 to 5008 are plain-set only, since the futures 5000s stop at 5005.
     */
    public static final int MS_REPLY_UPDATE_ODD_LOT_DEAL = 5007;
    public static final int MS_REPLY_UPDATE_ODD_LOT_BIDASK = 5008;
    public static final int MS_REPLY_DATA_LOG = 11004;
    public static final int MS_REPLY_BATCH_INDEX_DATA = 10002;
    public static final int MS_REPLY_BATCH_INDEX_PUSH_DEAL = 10003;
    public static final int MS_REPLY_BATCH_PUSH_REPLY = 10005;
    public static final int MS_REPLY_BATCH_PUSH_PUSH = 10006;
    public static final int MS_REPLY_BATCH_PUSH_INDEX2 = 10007;
    public static final int MS_REPLY_BATCH_REF_PRICE = 10001;
    public static final int MS_REPLY_INDEX_NECESSARY_PRICES = 10010;
    public static final int MS_REPLY_INDEX_UPDATE_PRICES = 10011;
    public static final int MS_REPLY_INDEX_TRADE_COUNT_SHARE = 10012;
    public static final int MS_REPLY_STOCK_NAME_WARRANT_TRIM = 3001;
    public static final int MS_REPLY_UPDATE_SUSPEND = 5006;
    public static final int MS_REPLY_STOCK_NAME_WARRANT_ALL = 3002;
    public static final int MS_REPLY_STOCK_CONCEPT_CATEGORY_RANKING = 1011;
    public static final int MS_REPLY_STOCK_CONCEPT = 1009;
    public static final int MS_REPLY_STOCK_MULTIPLE_TABLE = 1013;
    public static final int MS_REPLY_STOCK_POSTPONE_CLOSE = 7005;
    public static final int MS_REPLY_STOCK_WARRANT_SECURITIES_LIST = 1018;
    public static final int MS_REPLY_STOCK_POSTPONE = 10014;
    public static final int MS_REPLY_STOCK_UPDATE_CYCLE_PRICE = 7009;
    public static final int MS_REPLY_UPDATE_PAUSE_TRADE_STOCK = 7012;
    public static final int MS_REPLY_STOCK_WARRANT_SECURITIES = 1017;
    public static final int MS_REPLY_STOCK_DAY_TRADING_CODE = 1015;
    public static final int MS_REPLY_STOCK_DAY_TRADING_LIST = 1016;
    public static final int MS_REPLY_STOCK_TOP_BOTTOM_RATE = 1019;
    public static final int MS_REPLY_STOCK_MAIN_CONCEPT_CATEGORY = 1010;
    public static final int MS_REPLY_STOCK_MESSAGE = 11002;
    public static final int MS_REPLY_STOCK_ATTRIB = 11003;


    /**
     * Each pair here shares its value: 11001 for both renew codes and 11005 for both packet codes.
     * Of the 11000s, 11001, 11002, 11004 and 11005 exist in both sets, while 11003
     * (MS_REPLY_STOCK_ATTRIB) has no FUT twin.
     */
    public static final int MS_RENEW_FUT_ENC_QUOTATION_DATA = 11001;
    public static final int MS_RENEW_ENC_QUOTATION_DATA = 11001;
    public static final int MS_REPLY_FUT_PACKET_DATA = 11005;
    public static final int MS_REPLY_PACKET_DATA = 11005;

}
