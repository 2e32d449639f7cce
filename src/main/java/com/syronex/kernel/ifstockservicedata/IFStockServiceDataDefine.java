/*
 * Shared numeric constants for the stock service protocol: market and buffer limits, blank-price
 * markers, reply ids, update and mode codes, name lengths, bit masks and country codes. Some
 * constants are derived from others, such as MAX_HOLE_NUM and DEFAULT_MIN_BLOCK_SIZE from
 * MaxIDNum. Several groups are single-bit masks meant to be OR-ed, while others are plain codes
 * whose values repeat across groups, so a value only means something together with the field it is
 * read from.
 */
package com.syronex.kernel.ifstockservicedata;

public class IFStockServiceDataDefine {
    
    /**
     * LPTYPE codes are spread through the class: LPTYPE_EVEN is 0, LPTYPE_REMAIN_ONE_STEP 1 and
     * LPTYPE_RISE_ONE_STEP 2.
     */
    public static final byte LPTYPE_EVEN = 0x00;
    // Market Define
    public static final short MAX_MARKET = 256;
    public static final byte NONE_MARKET = 0x00;
    /**
     * MaxIDNum (128) sets MAX_HOLE_NUM to 128 and DEFAULT_MIN_BLOCK_SIZE to 256, so changing it
     * moves both.
     */
    public static final short MaxIDNum = 128;
    public static final short INC_HOLE_NUM = 32;
    public static final short MAX_HOLE_NUM = MaxIDNum;
    public static final short DEFAULT_MIN_BLOCK_SIZE = MaxIDNum * 2;
    public static final short MAX_REQTICK_NUM = 254;
    /**
     * MAX_BROADCAST_COUNTS fixes the quotation entries in IF_STRUCT_PACKET_DATA: at 128 its
     * request block is 2 + 128 × 12 = 1538 bytes, so a change alters that wire size;
     * DS_MAX_BROADCAST_COUNTS follows it.
     */
    public static final short MAX_BROADCAST_COUNTS = 128;
    public static final short DS_MAX_BROADCAST_COUNTS = MAX_BROADCAST_COUNTS;
    public static final short MAX_TICK_NUM = 720;
    public static final short FIN_HISTORY_TICK_COUNT_MAX = 1024;
    /**
     * _NONE_PRICE is the sign bit of a 16-bit value but, as an int, is the positive 32768;
     * DS_PRICE_BLANK and _STOCKRTPRICE_BLANK_PRICE are the int sign bit, Integer.MIN_VALUE.
     */
    public static final int _NONE_PRICE = 0x8000;
    public static final int DS_PRICE_BLANK = 0x80000000;
    public static final int _STOCKRTPRICE_BLANK_PRICE = 0x80000000;
    /**
     * As a long literal this is +2147483648, whereas an int blank price widened to long is
     * -2147483648, so the two do not compare equal.
     */
    public static final long STK_DATA_NA = 0x80000000L;
    // Server Type Define
    public static final byte SERVER_FINANCE = 0x05;
    public static final byte STOCK_FILE_VERSION = 0x08;
    public static final byte MX68_TYPE = 0x00;
    // Replye ID Define
    public static final int MSF_REPLY_NECESSARY_DATA = 4000;
    public static final int MSF_REG_REPLY_FINISH = 4010;
    public static final int MSF_REPLY_DATE_TIME = 1000;
    public static final int MSF_REPLY_MARKET = 1001;
    public static final int MSF_REPLY_MARKET_NAME = 1002;
    public static final int MSF_REPLY_WORK_TIME = 1003;
    public static final int MSF_REPLY_CATEGORY = 1004;
    public static final int MSF_REPLY_STEP = 1006;
    public static final int MSF_REPLY_SPECIAL_CATEGORY = 1007;
    public static final int MSF_REPLY_CHGWORK_TIME = 1008;
    public static final int MSF_REPLY_PRICE = 3000;
    public static final int MSF_REPLY_PRICE_NO_REGISTER = 3001;
    public static final int MSF_REPLY_PRICE_OHLC = 4002;
    public static final int MSF_REPLY_REF_PRICE = 4001;
    public static final int MSF_REPLY_VOLUME = 4003;
    public static final int MSF_REPLY_BIDASK = 4004;
    public static final int MSF_REPLY_NAME_UPDATESTATUS = 2000;
    public static final int MSF_REPLY_NAME_CHANGE = 2001;
    public static final int MSF_REPLY_NAME_DELETE = 2002;
    public static final int MSF_REPLY_REAL_TIME_TICK = 6000;
    public static final int MSF_REPLY_MINUTE_TICK = 6001;
    public static final int MSF_REPLY_INDEX_MINUTE_TICK = 6002;
    public static final int MSF_REPLY_PRICE_VOLUME_TABLE = 6003;
    public static final int MS_REPLY_PACKET_DATA = 11001;
    public static final int MSF_REPLY_DATA_STATUS = 9001;
    public static final int MSF_REPLY_STATUS = 9000;
    public static final int MSF_REPLY_UPDATE_DEAL_TICK = 5000;
    public static final int MSF_REPLY_UPDATE_BIDASK = 5001;
    public static final int MSF_REPLY_UPDATE_PRICE = 5002;
    public static final int MSF_REPLY_UPDATE_CLEAR = 5003;
    public static final int MSF_CODEC_ERROR = 6011;
    public static final int MSF_REGISTER_AGAIN = 6012;
    public static final int MSF_REPLY_TICKSERIAL_BY_TIME = 6010;
    // StockNameUpdateFlag
    public static final byte STOCK_NAME_CHANGE = 0x01;
    public static final byte INDEX_NAME_CHANGE = 0x02;
    public static final byte FUTURE_NAME_CHANGE = 0x04;
    public static final byte STOCK_CATEGORY_CHANGE = 0x08;
    // StockNameEntry
    public static final byte STOCK_ID_LEN = 7;
    public static final byte STOCK_NAME_LEN = 10;
    public static final byte STOCK_FULL_NAME_LEN = 9;
    public static final byte COMP_NAME_LEN = 6;
    public static final short WP_REQ_BROADCAST = 101;
    public static final short WP_REQ_OLDTICK = 102;
    public static final short WP_REQ_STOCKALARM = 103;
    /**
     * MODE_* codes run 0 to 5 but are declared around REG_IDLIST, STOP_REG_IDLIST and
     * NO_REG_IDLIST, which reuse 0 to 2; the two are separate sets of codes.
     */
    public static final byte MODE_NORMAL = 0x00;
    public static final byte MODE_RELOAD = 0x01;
    public static final byte REG_IDLIST = 0x00;
    public static final byte STOP_REG_IDLIST = 0x01;
    public static final byte NO_REG_IDLIST = 0x02;
    public static final byte MODE_RECONNECT = 0x02;
    public static final byte MODE_CLEARQUOTE = 0x03;
    public static final byte MODE_UPDATEREF = 0x04;
    public static final byte MODE_REQPRICEVOL = 0x05;
    // BroadcastTime
    public static final byte BROCAST_INTERVAL0 = 0x00;
    public static final byte BROCAST_INTERVAL1 = 0x01;
    public static final byte BROCAST_INTERVAL10 = 0x02;
    public static final byte BROCAST_INTERVAL20 = 0x03;
    // CategoryName
    public static final byte GENERAL_NAME_LEN = 36;
    public static final byte SPECIAL_NAME_LEN = 32;
    // Define Finance Attribute
    public static final byte FIN_ATTRIB_INDEX = 0x00;
    public static final byte FIN_ATTRIB_STOCK = 0x01;
    public static final byte FIN_ATTRIB_FUTURE = 0x02;
    public static final byte FIN_ATTRIB_EXCHANGE = 0x03;
    /**
     * As a signed byte 0xFF reads as -1.
     */
    public static final byte FIN_ATTRIB_UNKNOWN = (byte) 0xFF;
    // # of Steps
    public static final byte STEP_RANGE_COUNT = 32;
    public static final byte MAX_GATEGORY = 4;
    public static final byte CATEGORY_NUM = 9;
    public static final byte LPTYPE_REMAIN_ONE_STEP = 0x01;
    /**
     * Equal to Integer.MAX_VALUE.
     */
    public static final int STEPTABLE_PRICE_MAX = 0x7FFFFFFF;
    public static final short E_STOCK_MAX = 2000;
    public static final byte LPTYPE_RISE_ONE_STEP = 0x02;
    public static final int STEPTABLE_ALLPRCICE = 1023;
    /**
     * The STOCKDATAACCESS_*_FG flags are the sixteen single bits 0x0001 to 0x8000, declared out of
     * order (NECESSARY 0x0800 and SETTLEMENT 0x8000 come later), and STOCKDATAACCESS_ALL_FG 0xFFFF
     * is all of them OR-ed.
     */
    public static final int STOCKDATAACCESS_STATUS_FG = 0x0001;
    public static final int STOCKDATAACCESS_REFPRICE_FG = 0x0002;
    public static final int STOCKDATAACCESS_RISEPRICE_FG = 0x0004;
    public static final int STOCKDATAACCESS_FALLPRICE_FG = 0x0008;
    public static final int STOCKDATAACCESS_BIDASKPRICE_FG = 0x0010;
    public static final int STOCKDATAACCESS_IN_OUT_FG = 0x0020;
    public static final int STOCKDATAACCESS_DEALPRICE_FG = 0x0040;
    public static final int STOCKDATAACCESS_DEAL_ONE_VOL_FG = 0x0080;
    public static final int STOCKDATAACCESS_DEAL_TOT_VOL_FG = 0x0100;
    public static final int STOCKDATAACCESS_IN_OUT_VOL_FG = 0x0200;
    public static final int STOCKDATAACCESS_DEAL_ONLY_FG = 0x0400;
    public static final int STOCKDATAACCESS_EPS_FG = 0x1000;
    public static final int STOCKDATAACCESS_FIVE_FG = 0x2000;
    public static final int STOCKDATAACCESS_TERMPRICE_OI_FG = 0x4000;
    public static final int STOCKDATAACCESS_NECESSARY_FG = 0x0800;
    public static final int STOCKDATAACCESS_ALL_FG = 0xFFFF;
    /**
     * Both equal DS_PRICE_BLANK, Integer.MIN_VALUE.
     */
    public static final int STOCKDATAACCESS_BLANK_PRICE = 0x80000000;
    public static final int STOCKDATAACCESS_BLANK_LEVELPRICE = 0x80000000;
    public static final int STOCKDATAACCESS_SETTLEMENT_FG = 0x8000;
    public static final byte CODE_ID_LEN = 7;
    public static final long INVALID_FILE_SIZE = -1;
    /**
     * DB_INDEX_* masks use bits 21–23 and 25–28, and no bit overlaps a DB_STOCK_* bit (0–20 and
     * 24) or a DB_OPTION_* bit (29–31).
     */
    public static final int DB_INDEX_BID_ASK_COUNT = 0x200000;
    public static final int DB_INDEX_BID_ASK_SHARE = 0x400000;
    public static final int DB_INDEX_VOLUME_RATE = 0x4000000;
    public static final int DB_INDEX_LAST_VOLUME_RATE = 0x8000000;
    public static final int DB_INDEX_VOLUME_PERCENT = 0x10000000;
    public static final int DB_INDEX_UPDOWN_RATE = 0x2000000;
    public static final int DB_INDEX_RISE_FALL_COUNT = 0x800000;
    /**
     * ATTRIB_FOR_BOTH (3) is ATTRIB_FOR_TABLE | ATTRIB_FOR_CHART, while ATTRIB_STOCK and
     * ATTRIB_INDEX reuse 1 and 2, so the field decides which set applies.
     */
    public static final byte ATTRIB_FOR_TABLE = 0x01;
    public static final byte ATTRIB_STOCK = 0x01;
    public static final byte ATTRIB_INDEX = 0x02;
    public static final byte ATTRIB_FOR_BOTH = 0x03;
    public static final byte ATTRIB_FOR_CHART = 0x02;
    public static final byte ATTRIB_FUTURE = 0x07;
    public static final byte ATTRIB_CURRENCY = 0x11;
    // country
    public static final short COUNTRY_NONE = 0;
    public static final short COUNTRY_TAIWAN = 1;
    public static final short COUNTRY_CHINA = 2;
    public static final short COUNTRY_JAPAN = 3;
    public static final short COUNTRY_KOREA = 4;
    public static final short COUNTRY_HONGKONG = 5;
    public static final short COUNTRY_SINGAPORE = 6;
    public static final short COUNTRY_PHILIPPINE = 7;
    public static final short COUNTRY_MALAYSIA = 8;
    public static final short COUNTRY_THAILAND = 9;
    public static final short COUNTRY_INDONESIA = 10;
    public static final short COUNTRY_INDIA = 11;
    public static final short COUNTRY_AUSTRALIA = 12;
    public static final short COUNTRY_NEWZEALAND = 13;
    public static final short COUNTRY_USA = 96;
    public static final short COUNTRY_CANADA = 97;
    public static final short COUNTRY_BRAZIL = 99;
    public static final short COUNTRY_MEXICO = 98;
    public static final short COUNTRY_ARGENTINA = 100;
    public static final short COUNTRY_ENGLAND = 48;
    public static final short COUNTRY_FRANCE = 49;
    public static final short COUNTRY_GERMANY = 50;
    public static final short COUNTRY_SWITZERLAND = 51;
    public static final short COUNTRY_SOUTHAFRICA = 52;
    public static final byte TICK_MIN_MODE = 1;
    /**
     * DB_DATA_* values 0, 1, 1000 and 2000 are plain codes, not bits.
     */
    public static final short DB_DATA_COMMON = 0;
    public static final short DB_DATA_STK = 1000;
    public static final short DB_DATA_STKLISTCHG = 1;
    public static final short DB_DATA_NAME = 2000;
    /**
     * 0xFFFFFFFF is -1 as an int, every bit set, so it covers each DB_STOCK_*, DB_INDEX_* and
     * DB_OPTION_* bit.
     */
    public static final int DB_STOCK_ALL = 0xFFFFFFFF;
    public static final int DB_STOCK_REF = 1;
    public static final int DB_STOCK_OPEN = 2;
    public static final int DB_STOCK_BID_ASK = 4;
    public static final int DB_STOCK_HIGH_LOW = 8;
    public static final int DB_STOCK_UP_DOWN_STOP = 16;
    public static final int DB_STOCK_CLOSE = 32;
    public static final int DB_STOCK_VOLTOT = 64;
    public static final int DB_STOCK_VOLONE = 128;
    public static final int DB_STOCK_DEALCOUNT = 256;
    public static final int DB_STOCK_BID_ASK_SHARE = 512;
    public static final int DB_STOCK_FIVE_BID_ASK = 1024;
    public static final int DB_STOCK_EPS = 2048;
    public static final int DB_STOCK_FUTURE = 4096;
    public static final int DB_STOCK_LEAP = 8192;
    public static final int DB_STOCK_STATUS = 16384;
    public static final int DB_STOCK_TICK_TIME = 65536;
    public static final int DB_STOCK_PRICE_LIMIT = 131072;
    public static final int DB_STOCK_PAUSE_TIME = 262144;
    public static final int DB_STOCK_TICK = 524288;
    public static final int DB_STOCK_TICK_MIN = 1048576;
    /**
     * Holds 1, the same bit as DB_STOCK_REF, so the two cannot be told apart inside one mask.
     */
    public static final int DB_STOCK_TICK_MIN_OPEN = 1;
    /**
     * 32768 is bit 15, between DB_STOCK_STATUS (bit 14) and DB_STOCK_TICK_TIME (bit 16).
     */
    public static final int DB_STOCK_INOUT_VOL = 32768;
    public static final int DB_STOCK_PRICE_VOL_TABLE = 16777216;
    /**
     * Side codes 0 to 3 are values for a single field, not bits.
     */
    public static final byte DB_STOCK_OUT_SIDE = 0;
    public static final byte DB_STOCK_IN_SIDE = 1;
    public static final byte DB_STOCK_NONE_SIDE = 2;
    public static final byte DB_STOCK_UNDEFINE = 3;
    /**
     * DB_OPTION_* take the top three bits; DB_OPTION_CLOSE is the int sign bit, Integer.MIN_VALUE.
     */
    public static final int DB_OPTION_CLOSE = 0x80000000;
    public static final int DB_OPTION_PUT = 0x40000000;
    public static final int DB_OPTION_CALL = 0x20000000;
    /**
     * GET_* flags are distinct single bits and can be OR-ed; 0x0002 and 0x0040 are not assigned
     * among them.
     */
    public static final int GET_PRICE_OHL = 0x0001;
    public static final int GET_BIDASK_PRICE = 0x0004;
    public static final int GET_BIDASK_SHARE = 0x0008;
    public static final int GET_SINGLE_VOL = 0x0010;
    public static final int GET_IOVOL_AND_INDEX = 0x0020;
    public static final int GET_REF = 0x0080;
    public static final int SET_FUTURE_FLAG = 0x0100;
}
