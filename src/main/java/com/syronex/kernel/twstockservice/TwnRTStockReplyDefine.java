/*
 * Integer reply codes grouped by prefix: SKY_MAIN_ codes from 0 to 11, SKY_MAIN_FUT_ codes, and
 * SKY_SUB_, SKY_SUB2_, SKY_SUB_FUT_ and SKY_SUB_INDEX_ families of sub codes. Each family restarts
 * at small numbers, and several names share one value, so a number alone does not show which
 * constant it stands for; its family must come from context. Java rejects two case labels with
 * equal values in one switch, so a switch over these constants can only mix names whose values
 * differ.
 */
package com.syronex.kernel.twstockservice;

public class TwnRTStockReplyDefine {
	/**
	 * Main codes run without gaps from 0 to 11, with SKY_MAIN_STOCK_NULL as the highest.
	 */
	public static final int SKY_MAIN_STOCK_INFO = 0;
	public static final int SKY_MAIN_STOCK_NAME_INFO = 1;
	public static final int SKY_MAIN_STOCK_DATA_INFO = 2;
	public static final int SKY_MAIN_STOCK_QUOTATION_INFO = 3;
	public static final int SKY_MAIN_STOCK_UPDATE_QUOTE_INFO = 4;
	public static final int SKY_MAIN_STOCK_HISTORY_TICK = 5;
	public static final int SKY_MAIN_STOCK_PRICE_LIST_INFO = 6;
	public static final int SKY_MAIN_STOCK_QUOTATION_INFO_PC = 7;
	public static final int SKY_MAIN_STOCK_UPDATE_QUOTE_INFO_PC = 8;
	public static final int SKY_MAIN_SERVER_STATUS = 9;
	public static final int SKY_MAIN_STOCK_BATCH_INFO = 10;
	public static final int SKY_MAIN_STOCK_NULL = 11;
	
	/**
	 * SKY_SUB2_ codes form their own run from 0 to 8, overlapping in value with the SKY_SUB_
	 * families below.
	 */
	public static final int SKY_SUB2_STOCK_MULTIPLE_TABLE = 0;
	public static final int SKY_SUB2_STOCK_DAY_TRADING_CODE = 1;
	public static final int SKY_SUB2_STOCK_DAY_TRADING_LIST = 2;
	public static final int SKY_SUB2_STOCK_WARRANT_SECURITIES = 3;
	public static final int SKY_SUB2_STOCK_WARRANT_SECURITIES_LIST = 4;
	public static final int SKY_SUB2_STOCK_TOP_BOTTOM_RATE = 5;
	public static final int SKY_SUB2_STOCK_DEAL_CURRENCY = 6;
	public static final int SKY_SUB2_STOCK_GROUP_WORK_TIME = 7;
	public static final int SKY_SUB2_STOCK_GROUP_SEQ = 8;
	
	
	/**
	 * Deal-price and quotation sub codes use 0 to 3; the NECESSARY group right after restarts at
	 * 0, so the two sets cannot be told apart by value.
	 */
	public static final int SKY_SUB_STOCK_DEAL_PRICE = 0;
	public static final int SKY_SUB_STOCK_DEAL_PRICE1 = 1;
	public static final int SKY_SUB_STOCK_CURRENT_QUOTATION = 2;
	public static final int SKY_SUB_STOCK_CURRENT_BA5PV = 3;
	public static final int SKY_SUB_STOCK_NECESSARY_PRICES_BA5PV = 0;
	public static final int SKY_SUB_STOCK_NECESSARY_PRICES_BA1P = 1;
	public static final int SKY_SUB_STOCK_NECESSARY_PRICES_BA1PV = 2;
	/**
	 * Each SORT code is its unsorted counterpart plus 3, for example NECESSARY_SORT_PRICES_BA1PV
	 * is 5 and NECESSARY_PRICES_BA1PV is 2.
	 */
	public static final int SKY_SUB_STOCK_NECESSARY_SORT_PRICES_BA5PV = 3;
	public static final int SKY_SUB_STOCK_NECESSARY_SORT_PRICES_BA1P = 4;
	public static final int SKY_SUB_STOCK_NECESSARY_SORT_PRICES_BA1PV = 5;	
	/**
	 * Update codes use 0 to 9, skip 10 to 12, then use 13 to 15; each _K name sits one above its
	 * partner, as BA5PV at 1 and BA5PV_K at 2.
	 */
	public static final int SKY_SUB_STOCK_UPDATE_DEAL = 0;
	public static final int SKY_SUB_STOCK_UPDATE_BA5PV = 1;
	public static final int SKY_SUB_STOCK_UPDATE_BA5PV_K = 2;
	public static final int SKY_SUB_STOCK_UPDATE_BA1PV = 3;
	public static final int SKY_SUB_STOCK_UPDATE_BA1PV_K = 4;
	public static final int SKY_SUB_STOCK_UPDATE_REF_PRICE = 5;
	public static final int SKY_SUB_STOCK_UPDATE_DEAL_BA5PV = 6;
	public static final int SKY_SUB_STOCK_UPDATE_DEAL_BA5PV_K = 7;
	public static final int SKY_SUB_STOCK_UPDATE_DEAL_BA1PV = 8;
	public static final int SKY_SUB_STOCK_UPDATE_DEAL_BA1PV_K = 9;
	public static final int SKY_SUB_STOCK_UPDATE_FUTURE = 13;
	public static final int SKY_SUB_STOCK_UPDATE_SUSPEND = 14;
	public static final int SKY_SUB_STOCK_UPDATE_ODD_LOT = 15;
	public static final int SKY_SUB_STOCK_MARKET = 0;
	public static final int SKY_SUB_STOCK_DATE_TIME = 1;
	public static final int SKY_SUB_STOCK_WORK_TIME = 2;
	public static final int SKY_SUB_STOCK_CATEGORY = 3;
	public static final int SKY_SUB_STOCK_CONTRACT = 4;
	public static final int SKY_SUB_STOCK_STEP = 5;
	public static final int SKY_SUB_STOCK_STATUS = 6;
	/**
	 * Pairs of names share a value here: WARNING and MARKET_NAME are 7, ODD_LOT and
	 * TRADE_DATE_CHANGE 8, BA1P and CONCEPT 9, IPO and SYK_SUB_STOCK_MAIN_CONCEPT_CATEGORY 10,
	 * CYCLE_PRICE and CONCEPT_CATEGORY_RANKING 11.
	 */
	public static final int SKY_SUB_STOCK_WARNING = 7;
	public static final int SKY_SUB_STOCK_MARKET_NAME = 7;
	public static final int SKY_SUB_STOCK_ODD_LOT = 8;
	public static final int SKY_SUB_STOCK_TRADE_DATE_CHANGE = 8;
	public static final int SKY_SUB_STOCK_BA1P = 9;
	public static final int SKY_SUB_STOCK_CONCEPT = 9;
	public static final int SKY_SUB_STOCK_IPO = 10;
	public static final int SYK_SUB_STOCK_MAIN_CONCEPT_CATEGORY = 10;
	public static final int SKY_SUB_STOCK_CYCLE_PRICE = 11;
	public static final int SKY_SUB_STOCK_CONCEPT_CATEGORY_RANKING = 11;
	public static final int SKY_SUB_STOCK_NOTIFY_SBIDASK_STATE = 12;
	/**
	 * 15 is also the value of SKY_SUB_STOCK_POSTPONE further down.
	 */
	public static final int SKY_SUB_STOCK_INFO = 15;
	/**
	 * Name sub codes run from 0 to 10; WARRANT_TRIM and WARRANT_ALL reuse 4 and 5, the values of
	 * NAME_4 and NAME_5.
	 */
	public static final int SKY_SUB_STOCK_NAME_0 = 0;
	public static final int SKY_SUB_STOCK_NAME_1 = 1;
	public static final int SKY_SUB_STOCK_NAME_2 = 2;
	public static final int SKY_SUB_STOCK_NAME_3 = 3;
	public static final int SKY_SUB_STOCK_NAME_4 = 4;
	public static final int SKY_SUB_STOCK_NAME_5 = 5;
	public static final int SKY_SUB_STOCK_NAME_6 = 6;
	public static final int SKY_SUB_STOCK_NAME_7 = 7;
	public static final int SKY_SUB_STOCK_NAME_8 = 8;
	public static final int SKY_SUB_STOCK_NAME_9 = 9;
	public static final int SKY_SUB_STOCK_NAME_10 = 10;
	public static final int SKY_SUB_STOCK_NAME_WARRANT_TRIM = 4;
	public static final int SKY_SUB_STOCK_NAME_WARRANT_ALL = 5;
	public static final int SKY_SUB_STOCK_PRICE_VOLUME_TABLE = 2;
	/**
	 * Tick codes are REAL_TIME_TICK 0, MINUTE_TICK 1 and MINUTE_TICK1 3, with 2 held by
	 * PRICE_VOLUME_TABLE just above.
	 */
	public static final int SKY_SUB_STOCK_REAL_TIME_TICK = 0;
	public static final int SKY_SUB_STOCK_MINUTE_TICK = 1;
	public static final int SKY_SUB_STOCK_MINUTE_TICK1 = 3;
	/**
	 * ALARM_INFO and POSTPONE_OPEN are both 7, one above POSTPONE_CLOSE at 6.
	 */
	public static final int SKY_SUB_STOCK_ALARM_INFO = 7;
	public static final int SKY_SUB_STOCK_POSTPONE_CLOSE = 6;
	public static final int SKY_SUB_STOCK_POSTPONE_OPEN = 7;
	/**
	 * Together the price codes cover 0 to 3 in the order SHORT, LONG, ALL, END, though ALL and END
	 * are declared first.
	 */
	public static final int SKY_SUB_STOCK_PRICE_ALL = 2;
	public static final int SKY_SUB_STOCK_PRICE_END = 3;
	public static final int SKY_SUB_STOCK_PRICE_SHORT = 0;
	public static final int SKY_SUB_STOCK_PRICE_LONG = 1;
	public static final int SKY_SUB_STOCK_INDEX_DATA = 6;
	public static final int SKY_SUB_TICK_SERIAL_TIME = 8;
    /**
     * SBA and OTC3_NO_REF share 14, which is also UPDATE_PAUSE_TRADE_STOCK; SEND_PAUSE_TRADE_STOCK
     * sits one below at 13.
     */
    public static final int SKY_SUB_STOCK_SBA = 14;
    public static final int SKY_SUB_STOCK_OTC3_NO_REF = 14;
    public static final int SKY_SUB_STOCK_POSTPONE = 15;
    public static final int SKY_SUB_SEND_PAUSE_TRADE_STOCK = 13;
    public static final int SKY_SUB_UPDATE_PAUSE_TRADE_STOCK = 14;
    
    /**
     * Index sub codes use only 4 and 8 to 12: 10 is shared by UPDATE_BUY_SELL and
     * NECESSARY_PRICES, 11 by UPDATE_PRICES and UPDATE_DEAL_BUY_SELL, and 12 by UPDATE_SUMMARY,
     * TRADE_COUNT_SHARE and SUMMARY3.
     */
    public static final int SKY_SUB_INDEX_REAL_TIME_TICK = 8;	
	public static final int SKY_SUB_INDEX_MINUTE_TICK = 4;
	public static final int SKY_SUB_INDEX_MINUTE_TIME_TICK = 9;
	public static final int SKY_SUB_INDEX_UPDATE_PRICES = 11;
	public static final int SKY_SUB_INDEX_UPDATE_DEAL_BUY_SELL = 11;
	public static final int SKY_SUB_INDEX_UPDATE_BUY_SELL = 10;
	public static final int SKY_SUB_INDEX_UPDATE_SUMMARY = 12;
	public static final int SKY_SUB_INDEX_NECESSARY_PRICES = 10;
	public static final int SKY_SUB_INDEX_TRADE_COUNT_SHARE = 12;
	public static final int SKY_SUB_INDEX_SUMMARY3 = 12;
	public static final int FLAG_INDEX_DATA = 0;
	public static final int FLAG_STOCK_DATA = 1;
	public static final int FLAG_FUTURE_DATA = 2;
	public static final int FLAG_FSPREAD_DATA = 3;
	/**
	 * Future main codes equal the stock main codes of the same name, except
	 * SKY_MAIN_FUT_STOCK_DATA_INFO, which is 10, the value of SKY_MAIN_STOCK_BATCH_INFO, rather
	 * than the 2 of SKY_MAIN_STOCK_DATA_INFO.
	 */
	public static final int SKY_MAIN_FUT_STOCK_INFO = 0;
	public static final int SKY_MAIN_FUT_STOCK_NAME_INFO = 1;
	public static final int SKY_MAIN_FUT_STOCK_DATA_INFO = 10;
	public static final int SKY_MAIN_FUT_STOCK_QUOTATION_INFO_PC = 7;
	public static final int SKY_MAIN_FUT_STOCK_UPDATE_QUOTE_INFO_PC = 8;
	public static final int SKY_MAIN_FUT_SERVER_STATUS = 9;
	public static final int SKY_MAIN_FUT_STOCK_HISTORY_TICK = 5;
	public static final int SKY_MAIN_FUT_STOCK_PRICE_LIST_INFO = 6;
	public static final int SKY_MAIN_FUT_STOCK_NULL = 11;
	/**
	 * Future sub codes MARKET 0 through MARKET_NAME 7 match the stock codes of the same names, and
	 * BA1P shares 9 with TOP_BOTTOM_RATE.
	 */
	public static final int SKY_SUB_FUT_STOCK_NAME_1 = 1;
	public static final int SKY_SUB_FUT_STOCK_MARKET = 0;
	public static final int SKY_SUB_FUT_STOCK_DATE_TIME = 1;
	public static final int SKY_SUB_FUT_STOCK_WORK_TIME = 2;
	public static final int SKY_SUB_FUT_STOCK_CATEGORY = 3;
	public static final int SYK_SUB_FUT_STOCK_MAIN_CONTRACT_CATEGORY = 10;
	public static final int SKY_SUB_FUT_STOCK_CONTRACT = 4;
	public static final int SKY_SUB_FUT_STOCK_STEP = 5;
	public static final int SKY_SUB_FUT_STOCK_STATUS = 6;
	public static final int SKY_SUB_FUT_STOCK_MARKET_NAME = 7;
	public static final int SKY_SUB_FUT_STOCK_BA1P = 9;
	public static final int SKY_SUB_FUT_STOCK_TOP_BOTTOM_RATE = 9;
	/**
	 * TICK_SERIAL_TIME and VIRTUAL_MAP share 8; the tick codes below keep the stock values except
	 * DEAL_PRICE, which is 1 here but 0 for SKY_SUB_STOCK_DEAL_PRICE.
	 */
	public static final int SKY_SUB_FUT_TICK_SERIAL_TIME = 8;
	public static final int SKY_SUB_FUT_STOCK_VIRTUAL_MAP = 8;
	public static final int SKY_SUB_FUT_STOCK_DEAL_PRICE = 1;
	public static final int SKY_SUB_FUT_STOCK_PRICE_VOLUME_TABLE = 2;
	public static final int SKY_SUB_FUT_STOCK_MINUTE_TICK1 = 3;
	public static final int SKY_SUB_FUT_STOCK_REAL_TIME_TICK = 0;
	public static final int SKY_SUB_FUT_VIX_INDEX_TICK = 4;
	public static final int SYK_SUB_FUT_STOCK_VIX_TIME = 11;
	/**
	 * Future update codes run 0 to 11 and then 13, matching the stock update codes at 0 to 9 and
	 * 13 and adding TOP_BOTTOM at 10 and DERIVED_BID_ASK_PV at 11.
	 */
	public static final int SKY_SUB_FUT_STOCK_UPDATE_DEAL = 0;
	public static final int SKY_SUB_FUT_STOCK_UPDATE_BA5PV = 1;
	public static final int SKY_SUB_FUT_STOCK_UPDATE_BA5PV_K = 2;
	public static final int SKY_SUB_FUT_STOCK_UPDATE_BA1PV = 3;
	public static final int SKY_SUB_FUT_STOCK_UPDATE_BA1PV_K = 4;
	public static final int SKY_SUB_FUT_STOCK_UPDATE_REF_PRICE = 5;
	public static final int SKY_SUB_FUT_STOCK_UPDATE_DEAL_BA5PV = 6;
	public static final int SKY_SUB_FUT_STOCK_UPDATE_DEAL_BA5PV_K = 7;
	public static final int SKY_SUB_FUT_STOCK_UPDATE_DEAL_BA1PV = 8;
	public static final int SKY_SUB_FUT_STOCK_UPDATE_DEAL_BA1PV_K = 9;
	public static final int SKY_SUB_FUT_STOCK_UPDATE_TOP_BOTTOM = 10;
	public static final int SKY_SUB_FUT_STOCK_UPDATE_DERIVED_BID_ASK_PV = 11;
	public static final int SKY_SUB_FUT_STOCK_UPDATE_FUTURE = 13;
	public static final int SKY_SUB_FUT_STOCK_NECESSARY_PRICES_BA5PV = 0;
	public static final int SKY_SUB_FUT_STOCK_NECESSARY_PRICES_BA1P = 1;
	public static final int SKY_SUB_FUT_STOCK_NECESSARY_PRICES_BA1PV = 2;
	public static final int SKY_SUB_FUT_STOCK_NECESSARY_SORT_PRICES_BA5PV = 3;
	public static final int SKY_SUB_FUT_STOCK_NECESSARY_SORT_PRICES_BA1P = 4;
	public static final int SKY_SUB_FUT_STOCK_NECESSARY_SORT_PRICES_BA1PV = 5;
	/**
	 * These repeat the SKY_SUB_DATA_ values with the same suffix (END2 3, BREAK_END 1, ZIP 2,
	 * UN_ZIP 11, ZIP2 12, FUTURE_DATA_INFO 13); GROUP_DATE shares 2 with ZIP.
	 */
	public static final int SKY_SUB_FUT_DATA_END2 = 3;
	public static final int SKY_SUB_FUT_BREAK_END = 1;
	public static final int SKY_SUB_FUT_DATA_ZIP2 = 12;
	public static final int SKY_SUB_FUT_DATA_UN_ZIP = 11;
	public static final int SKY_SUB_FUT_DATA_ZIP = 2;
	public static final int SKY_SUB_FUT_GROUP_DATE = 2;
    public static final int SKY_SUB_FUT_CONTRACT_PAUSE = 4;
	public static final int SKY_SUB_FUT_FUTURE_DATA_INFO = 13;
	public static final int SKY_SUB_FUT_PAUSE_PRICE_STEADY = 5;
	/**
	 * Data codes run 0 to 5 and 9 to 13, leaving 6 to 8 unassigned.
	 */
	public static final int SKY_SUB_DATA_END = 0;
	public static final int SKY_SUB_BREAK_END = 1;
	public static final int SKY_SUB_DATA_ZIP = 2;
	public static final int SKY_SUB_DATA_END2 = 3;
	public static final int SKY_SUB_DATA_CONSTANT = 4;
	public static final int SKY_SUB_DATA_MP3_URL = 5;
	public static final int SKY_SUB_DATA_RENEW = 9;
	public static final int SKY_SUB_DATA_REVISE = 10;
	public static final int SKY_SUB_DATA_ZIP2 = 12;
	public static final int SKY_SUB_DATA_UN_ZIP = 11;
	public static final int SKY_SUB_FUTURE_DATA_INFO = 13;
	/**
	 * Batch codes run from 0 to 5 without gaps.
	 */
	public static final int SKY_SUB_BATCH_INDEX = 0;
	public static final int SKY_SUB_BATCH_PUSH_INDEX = 1;
	public static final int SKY_SUB_BATCH_REF_PRICE = 2;
	public static final int SKY_SUB_BATCH_PUSH_REPLY = 3;
	public static final int SKY_SUB_BATCH_PUSH_PUSH = 4;
	public static final int SKY_SUB_BATCH_PUSH_INDEX2 = 5;
	/**
	 * The hex literal sets only the sign bit, so as an int this is Integer.MIN_VALUE, -2147483648;
	 * widening it to long keeps it negative rather than giving 2147483648.
	 */
	public static final int STK_DATA_NA = 0x80000000;
	
}
