package com.syronex.kernel.ifstockservice;

/**
 * Shared packet type, sub type and fixed length constants; the SKYDEC_* records size their arrays
 * from these values.
 */
public class IFStockServiceEncDecDefine {

    /**********************************************************************************************************************
     *  Stock packet data
     *  Packet type data:
     **********************************************************************************************************************/
    public final static int     STK_ENC_STOCK_PACKET_DATA = 9999;    // Stock packet data.
    /**
     * Equals Integer.MIN_VALUE; marks an int field that has no value, so no real price can take
     * this value.
     */
    public final static int     STK_DATA_NA = -2147483647 - 1;
    /**********************************************************************************************************************
     *  Packet type
     **********************************************************************************************************************/

    public final static short   TICK_DATA_NA = 2047;                    /* Tick value unavail flag           */
    /**
     * 0x200 is 512; TICK_DATA_NA, 0x7FF, also has this bit set.
     */
    public final static short   SET_PRICE_FLAG = 0x200;       /* need update price warrant flag    */

    /**
     * These sizes are bytes, so none can exceed 127. Name buffers are allocated at length + 1,
     * e.g. 8 + 1 = 9 for ContractID.
     */
    public final static byte CONTRACT_COUNT_MAX = 32;                     /* Max contract count                */
    public final static byte CONTRACT_ID_LEN = 8;                     /* Fixed length of contract ID      */
    public final static byte CONTRACT_NAME_LEN = 20;                    /* Fixed length of contract name    */
    public final static byte REPLYID_MAX_VALUE = 30;                    /* Max reply ID value                */
    public final static byte MX68_TYPE = 0;

    /**
     * Main packet type codes; value 2 is not used in this group.
     */
    public final static byte SKY_MAIN_FINANCE_INFO =                     0;  // 0x00.
    public final static byte SKY_MAIN_FINANCE_NAME_INFO =                1;  // 0x01.
    public final static byte SKY_MAIN_STOCK_QUOTATION_INFO =             3;  // 0x03.
    /**
     * Same value as SKY_MAIN_STOCK_QUOTATION_INFO, so the two cannot both be case labels in one
     * switch.
     */
    public final static byte SKY_MAIN_FINANCE_QUOTATION_INFO =           3;  // 0x03.
    public final static byte SKY_MAIN_FINANCE_UPDATE_QUOTE_INFO =        4;  // 0x04.
    public final static byte SKY_MAIN_FINANCE_HISTORY_TICK =             5;  // 0x05.
    public final static byte SKY_MAIN_FINANCE_MAINTYPE_6 =               6;  // 0x06.
    public final static byte SKY_MAIN_FINANCE_QUOTATION_INFO_PC =        7;  // 0x07.
    public final static byte SKY_MAIN_FINANCE_UPDATE_QUOTE_INFO_PC =     8;  // 0x08.
    public final static byte SKY_MAIN_SERVER_STATUS =                    9;  // 0x09.

    /**
     * Sub type codes restart at 0 in each group, so a sub code alone does not tell which record
     * follows.
     */
    public final static byte SKY_SUB_FINANCE_MARKET =            0;  // 0x00.
    public final static byte SKY_SUB_FINANCE_DATE_TIME =         1;  // 0x01.
    public final static byte SKY_SUB_FINANCE_WORK_TIME =         2;  // 0x02.
    public final static byte SKY_SUB_FINANCE_STEP =              3;  // 0x03.
    public final static byte SKY_SUB_FINANCE_PRICEVOLUME =       4;  // 0x04.
    public final static byte SKY_SUB_FINANCE_NAME_STATUS =       0;  // 0x00.
    public final static byte SKY_SUB_FINANCE_NAME_INSERT =       1;  // 0x01.
    public final static byte SKY_SUB_FINANCE_NAME_UPDATE =       2;  // 0x02.
    public final static byte SKY_SUB_FINANCE_NAME_DELETE =       3;  // 0x03.
    public final static byte SKY_SUB_FINANCE_REAL_TIME_TICK =    0;  // 0x00.
    public final static byte SKY_SUB_FINANCE_NOBIDASK_TICK =     1;  // 0x01.
    public final static byte SKY_SUB_FINANCE_ONLYDEAL_TICK =     2;  // 0x02.
    public final static byte SKY_SUB_FINANCE_MINUTE_TICK =       3;  // 0x03.
    public final static byte SKY_SUB_FINANCE_MINUTE_TICK1 =      5;  // 0x05.
    public final static byte SKY_SUB_FINANCE_MINUTE_TICK2 =      6;  // 0x06.
    public final static byte SKY_SUB_FINANCE_NECESSARY_PRICES_BA1P =      1;  // 0x01.
    public final static byte SKY_SUB_FINANCE_NECESSARY_PRICES_BA1PV =     2;  // 0x02.
    /**
     * Each sort variant is the plain code plus 3: 1 becomes 4, 2 becomes 5.
     */
    public final static byte SKY_SUB_FINANCE_NECESSARY_SORT_PRICES_BA1P = 4;  // 0x04.
    public final static byte SKY_SUB_FINANCE_NECESSARY_SORT_PRICES_BA1PV = 5;  // 0x05.
    public final static byte SKY_SUB_FINANCE_UPDATE_DEALVOL =    0;  // 0x00.
    public final static byte SKY_SUB_FINANCE_UPDATE_DEAL =       1;  // 0x01.
    public final static byte SKY_SUB_FINANCE_UPDATE_BA1PV =      3;  // 0x03.
    /**
     * This group uses 0, 1 and 3 to 10, declared out of order; 2 is unused.
     */
    public final static byte SKY_SUB_FINANCE_UPDATE_CLEAR =      10;  // 0x0A.
    public final static byte SKY_SUB_FINANCE_UPDATE_REF_PRICE =  5;  // 0x05.
    public final static byte SKY_SUB_FINANCE_UPDATE_BA1PV_K =    4;  // 0x04.
    public final static byte SKY_SUB_FINANCE_UPDATE_DEAL_BA1PV = 6;  // 0x06.
    public final static byte SKY_SUB_FINANCE_UPDATE_DEAL_BA1PV_K = 7;  // 0x07.

    public final static byte SKY_SUB_FINANCE_UPDATE_DEALVOL_BA1PV = 8;  // 0x08.
    public final static byte SKY_SUB_FINANCE_UPDATE_DEALVOL_BA1PV_K = 9;  // 0x09.

    public final static byte GENERAL_FNAME_LEN = 20;                    /* Fixed length of general name      */
    public final static byte SPECIAL_NAME_LEN = 32;                    /* Fixed length of special name      */
    public final static byte SPECIAL_CATEGORY_NAME_LEN = 32;                    /* Fixed length of special category name */
    /**
     * A short, since 1024 does not fit in a byte.
     */
    public final static short FIN_HISTORY_TICK_COUNT_MAX = 1024;                  /* Max financial history tick count  */
    public final static short HISTORY_TICK_COUNT_MAX = 128;                  /* Max history tick count            */
    public final static byte CATEGORY_FNAME_LEN = 16;                    /* Category name len      */
    public final static byte FMARKET_NAME_LEN = 8;                    /* Market name len        */
    /**
     * Sizes SKYDEC_FINANCE_STEP.PriceRange.
     */
    public final static byte PRICE_RANGE_COUNT = 32;                    /* Price range count      */
    public final static byte STOCK_IN_SIDE = 0;         /* Close trade in side               */
    public final static byte STOCK_OUT_SIDE = 1;         /* Close trade out side              */
    public final static byte STOCK_NONE_SIDE = 2;         /* Close trade undifined side        */

    public final static byte DELETE_BA_NULL = 0;                     /* Delete bid or ask price(volume) flag    */
    public final static byte DELETE_BA_BID = 1;                     /* Delete bid price(volume) flag            */
    public final static byte DELETE_BA_ASK = 2;                     /* Delete ask price(volume) flag            */

    /**
     * Bid/ask level count; every per-level array in the bid/ask records has this many entries.
     */
    public final static byte SKYRF_STK_BAI_MAX = 5;


    public final static byte SKY_FINANCE_ENC_REFERENCE_PRICE =       3;  // 0x03
    public final static byte INSPIRE_TYPE = 4;

    /**
     * Encoder sub codes share one byte space: 0 to 6, 17, 18, 20, 21 and 32 to 34 are taken.
     */
    public final static byte SKY_ENC_SUB_STOCK_REAL_TIME_TICK = 32;  // 0x20
    public final static byte SKY_ENC_SUB_STOCK_PARTIAL_CODE =  1;  // 0x01
    public final static byte SKY_ENC_SUB_STOCK_FULL_CODE =   0;  // 0x00
    public final static byte SKY_ENC_SUB_STOCK_NAME_FULL_CODE = 2;  // 0x02
    public final static byte SKY_ENC_SUB_STOCK_NAME_PARTIAL_CODE = 3;  // 0x03
    public final static byte SKY_ENC_SUB_STOCK_DATA_FULL_CODE = 4;  // 0x04
    public final static byte SKY_ENC_SUB_STOCK_DATA_PARTIAL_CODE = 5;  // 0x05
    public final static byte SKY_ENC_SUB_STOCK_NAME_DATA_FULL_CODE = 6;
    /**
     * Each is 16 more than the matching SKY_SUB_FINANCE_NECESSARY_* code: 1 to 17, 2 to 18, 4 to
     * 20, 5 to 21.
     */
    public final static byte SKY_ENC_SUB_STOCK_NECESSARY_PRICES_BA1P = 17;
    public final static byte SKY_ENC_SUB_STOCK_NECESSARY_PRICES_BA1PV = 18;
    public final static byte SKY_ENC_SUB_STOCK_NECESSARY_SORT_PRICES_BA1P = 20;
    public final static byte SKY_ENC_SUB_STOCK_NECESSARY_SORT_PRICES_BA1PV = 21;
    public final static byte SKY_ENC_SUB_STOCK_MINUTE_TICK = 33;  // 0x21
    public final static byte SKY_ENC_SUB_STOCK_MINUTE_TICK_OPEN = 34;  // 0x22

    public final static byte INDEX_END_ID = 25;                     /* Index end's relativeid      */


    public final static byte SKY_SUB_MARKETNAME_INFO =               7;  // 0x07
    public final static byte SKY_SUB_SPECIAL_MARKETCATEGORY =        8;  // 0x08
    /**
     * Same value, 4, as SKY_SUB_COMMODITY_TYPE.
     */
    public final static byte SKY_SUB_FINANCE_CHANGE_TRADETIME =      4;
    public final static byte SKY_SUB_COMMODITY_TYPE =                4;  // 0x04

    /**
     * Encoder main codes in use are 0, 1, 2, 4, 5 and 6; 3 is not taken.
     */
    public final static byte SKY_ENC_MAIN_STOCK_PUSH_END =               4;
    public final static byte SKY_ENC_MAIN_STOCK_INFO = 0;


    /**
     * Interval codes run 0 to 3 in order and are not the number in the name, e.g.
     * BROCAST_INTERVAL10 is 2.
     */
    public static final byte BROCAST_INTERVAL0 = 0;
    public static final byte BROCAST_INTERVAL1 = 1;
    public static final byte BROCAST_INTERVAL10 = 2;
    public static final byte BROCAST_INTERVAL20 = 3;

    public static final byte PROTOCOL_VERSION = 14;

    /* max count time for Broadcast */
    public static final short DS_MAX_BROADCAST_COUNTS = 128;

    public static final byte SKY_ENC_MAIN_STOCK_QUOTATION_INFO =             1;  // 0x01.
    public final static byte SKY_ENC_MAIN_STOCK_HISTORY_TICK =             2;  // 0x02.
    public final static byte SKY_ENC_MAIN_FINANCE_QUOTATION_INFO_PC =        5;
    public final static byte SKY_ENC_MAIN_TICKSERIAL_BY_TIME = 6;  // 0x06
}
