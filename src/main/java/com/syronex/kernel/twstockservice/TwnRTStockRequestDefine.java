/*
 * Holds only public static final int codes with no state or methods, and names split them into
 * main codes and sub codes. Main codes sit on round hundreds: 0, 100, 200, 300, 400, 500, 600,
 * 700, 900 and 1000. Most sub codes count upward from their main code, such as 200 with 201 to
 * 203. Because each field is a compile-time constant, Java copies its value into every class that
 * reads it, so changing a number here only reaches classes that are recompiled against it.
 */
package com.syronex.kernel.twstockservice;

public class TwnRTStockRequestDefine {

    /**
     * Futures codes reuse the stock numbering: this main code equals SKY_ENC_MAIN_STOCK_INFO, and
     * several FUT sub codes below match their stock counterparts, so a value alone does not say
     * which family it came from.
     */
    public static final int SKY_ENC_MAIN_FUT_STOCK_INFO = 0;
    /**
     * FULL_CODE and PARTIAL_CODE here both hold 1, so a switch statement cannot use both as case
     * labels, and code that reads a value of 1 cannot tell them apart.
     */
    public static final int SKY_ENC_SUB_FUT_STOCK_FULL_CODE = 1;
    public static final int SKY_ENC_SUB_FUT_STOCK_PARTIAL_CODE = 1;

    /**
     * The futures history tick main code is 200, the same as SKY_ENC_MAIN_STOCK_HISTORY_TICK,
     * while SKY_ENC_MAIN_STOCK_HISTORY_TICK2 is 300, so the two names ending in TICK2 do not
     * match.
     */
    public static final int SKY_ENC_MAIN_FUT_STOCK_HISTORY_TICK2 = 200;
    public static final int SKY_ENC_SUB_FUT_STOCK_REAL_TIME_TICK = 201;
    public static final int SKY_ENC_SUB_FUT_STOCK_MINUTE_TICK = 202;
    public static final int SKY_ENC_SUB_FUT_STOCK_PRICE_VOLUME_TABLE = 203;

    public static final int SKY_ENC_MAIN_FUT_STOCK_QUOTATION_INFO = 500;
    public static final int SKY_ENC_SUB_FUT_STOCK_NECESSARY_PRICES_BA5PV = 501;
    public static final int SKY_ENC_MAIN_FUT_STOCK_REQ_DATA = 400;
    /**
     * 600 is shared with SKY_ENC_MAIN_STOCK_MERGE further down.
     */
    public static final int SKY_ENC_MAIN_FUT_STOCK_TICK_TIME = 600;
    public static final int SKY_ENC_MAIN_INDEX_TICK = 700;
    public static final int SKY_ENC_SUB_INDEX_REAL_TIME_TICK = 701;
    public static final int SKY_ENC_SUB_INDEX_MINUTE_TIME_TICK = 702;

    /**
     * Both clear-buffer constants equal 9999, far above every other code in this class (the next
     * highest is 1004), so the value cannot collide with a main or sub code declared here.
     */
    public static final int SKY_CLEAR_REQUEST_DATA_BUFF = 9999;
    public static final int SKY_FUT_CLEAR_REQUEST_DATA_BUFF = 9999;

    public static final int SKY_ENC_MAIN_STOCK_INFO = 0;
    public static final int SKY_ENC_SUB_STOCK_FULL_CODE = 1;
    public static final int SKY_ENC_SUB_STOCK_NAME_FULL_CODE = 2;
    public static final int SKY_ENC_SUB_STOCK_NAME_PARTIAL_CODE = 3;
    public static final int SKY_ENC_SUB_STOCK_DATA_FULL_CODE = 4;
    public static final int SKY_ENC_SUB_STOCK_DATA_PARTIAL_CODE = 5;
    public static final int SKY_ENC_SUB_STOCK_NAME_DATA_FULL_CODE = 6;
    public static final int SKY_ENC_SUB_STOCK_MULTIPLE_CODE = 7;
    public static final int SKY_ENC_SUB_STOCK_DAY_TRADING = 8;

    /**
     * The stock quotation main code appears twice: 500 under the _PC name and 100 under the plain
     * name, and 500 also equals SKY_ENC_MAIN_FUT_STOCK_QUOTATION_INFO.
     */
    public static final int SKY_ENC_MAIN_STOCK_QUOTATION_INFO_PC = 500;
    public static final int SKY_ENC_MAIN_STOCK_REQ_DATA = 400;
    public static final int SKY_ENC_MAIN_STOCK_QUOTATION_INFO = 100;
    public static final int SKY_ENC_SUB_STOCK_NECESSARY_PRICES_BA5PV = 101;
    public static final int SKY_ENC_SUB_STOCK_NECESSARY_PRICES_BA1P = 102;
    public static final int SKY_ENC_SUB_STOCK_NECESSARY_PRICES_BA1PV = 103;
    public static final int SKY_ENC_SUB_STOCK_NECESSARY_SORT_PRICES_BA5PV = 104;
    public static final int SKY_ENC_SUB_STOCK_NECESSARY_SORT_PRICES_BA1P = 105;
    public static final int SKY_ENC_SUB_STOCK_NECESSARY_SORT_PRICES_BA1PV = 106;
    public static final int SKY_ENC_SUB_STOCK_INDEX_DATA = 107;
    public static final int SKY_ENC_SUB_STOCK_CANCEL_DATA = 108;

    /**
     * The 40x sub codes are declared out of numeric order, and 401 to 414 each appear once among
     * these stock and index names. SKY_ENC_SUB_FUT_TICK_SERIAL_TIME repeats 408
     * (SKY_ENC_SUB_STOCK_WARNING), and SKY_ENC_SUB_FUT_VIX_INDEX_TICK repeats 404
     * (SKY_ENC_SUB_STOCK_CURRENT_BA5PV).
     */
    public static final int SKY_ENC_SUB_STOCK_CURRENT_QUOTATION = 403;
    public static final int SKY_ENC_SUB_STOCK_DEAL_PRICE = 402;
    public static final int SKY_ENC_SUB_STOCK_PUSH_END = 401;
    public static final int SKY_ENC_SUB_STOCK_CURRENT_BA5PV = 404;
    public static final int SKY_ENC_SUB_STOCK_REF_PRICE = 405;
    public static final int SKY_ENC_SUB_INDEX_SUMMARY2 = 406;
    public static final int SKY_ENC_SUB_STOCK_POSTPONE_CLOSE = 407;
    public static final int SKY_ENC_SUB_STOCK_WARNING = 408;
    public static final int SKY_ENC_SUB_TICK_SERIAL_TIME = 409;
    public static final int SKY_ENC_SUB_INDEX_SUMMARY3 = 413;
    public static final int SKY_ENC_SUB_INDEX_SET_FLAG = 410;
    public static final int SKY_ENC_SUB_STOCK_IPO = 411;
    public static final int SKY_ENC_SUB_STOCK_CYCLE_LIST = 412;
    public static final int SKY_ENC_SUB_STOCK_NAME_WARRANT_LIST = 414;
    public static final int SKY_ENC_SUB_FUT_TICK_SERIAL_TIME = 408;
    public static final int SKY_ENC_SUB_FUT_STOCK_NECESSARY_PRICES_BA1P = 502;
    public static final int SKY_ENC_SUB_FUT_STOCK_NECESSARY_PRICES_BA1PV = 503;
    public static final int SKY_ENC_SUB_FUT_STOCK_NECESSARY_SORT_PRICES_BA5PV = 504;
    public static final int SKY_ENC_SUB_FUT_STOCK_NECESSARY_SORT_PRICES_BA1P = 505;
    public static final int SKY_ENC_SUB_FUT_STOCK_NECESSARY_SORT_PRICES_BA1PV = 506;
    public static final int SKY_ENC_SUB_FUT_STOCK_CANCEL_DATA = 508;
    /**
     * The batch sub codes 1001 to 1004 belong under SKY_ENC_MAIN_STOCK_BATCH_INFO (1000), which is
     * declared at the end of the class.
     */
    public static final int SKY_ENC_SUB_BATCH_INDEX = 1001;
    public static final int SKY_ENC_SUB_BATCH_REF_PRICE = 1002;
    public static final int SKY_ENC_SUB_BATCH_PUSH = 1003;
    public static final int SKY_ENC_SUB_BATCH_INDEX2 = 1004;
    /**
     * 20 here and 9 further down sit outside the hundreds scheme, and no other constant in this
     * class uses either value.
     */
    public static final int SKY_ENC_SUB2_STOCK_TOP_BOTTOM_RATE = 20;

    public static final int SKY_ENC_SUB_FUT_VIX_INDEX_TICK = 404;

    /**
     * 204 extends the 201 to 203 tick sub codes.
     */
    public static final int SKY_ENC_SUB_INDEX_MINUTE_TICK = 204;

    public static final int SKY_ENC_MAIN_STOCK_HISTORY_TICK2 = 300;
    public static final int SKY_ENC_MAIN_STOCK_HISTORY_TICK = 200;

    /**
     * These stock tick sub codes carry the same values, 201 to 203, as the SKY_ENC_SUB_FUT_STOCK
     * tick sub codes near the top.
     */
    public static final int SKY_ENC_SUB_STOCK_MINUTE_TICK = 202;
    public static final int SKY_ENC_SUB_STOCK_REAL_TIME_TICK = 201;
    public static final int SKY_ENC_SUB_STOCK_PRICE_VOLUME_TABLE = 203;
    public static final int SKY_ENC_SUB_FUT_STOCK_TOP_BOTTOM_RATE = 9;

    public static final int SKY_ENC_MAIN_STOCK_MERGE = 600;
    public static final int SKY_ENC_SUB_MP3_URL = 601;

    /**
     * 900 and 901 form their own group, and no other constant here uses either value.
     */
    public static final int SKY_ENC_MAIN_SERVER_STATUS = 900;
    public static final int SKY_ENC_SUB_DATA_ZIP_DISABLE = 901;
    public static final int SKY_ENC_MAIN_STOCK_BATCH_INFO = 1000;

}
