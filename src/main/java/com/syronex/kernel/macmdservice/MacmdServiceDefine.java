/*
 * Holds the static byte, short and int constants of the macmd service: command, request, message
 * and data type codes, and size limits for groups, products, names and price records, with no
 * state or behavior.
 */
package com.syronex.kernel.macmdservice;

public class MacmdServiceDefine {

    /**
     * MACMD_CMD_TYPE and MACMD_LOGIN share the value 1 but sit in separate code groups, so compare
     * each only against its own group.
     */
    public static final byte MACMD_CMD_TYPE = 0x01;
    public static final byte MACMD_LOGIN = 1;

    /**
     * Selectors 0 to 2 pick day, week or month data, and each has its own record limit and price
     * block size below.
     */
    public static final byte MACMD_DATA_TYPE_DAY = 0;
    public static final byte MACMD_DATA_TYPE_WEEK = 1;
    public static final byte MACMD_DATA_TYPE_MONTH = 2;

    /**
     * The month limit fits a byte, while the week and day limits of 255 exceed the byte maximum of
     * 127, so they are shorts.
     */
    public static final byte MAX_CMD_RECORDS_MONTH = 60;
    public static final short MAX_CMD_RECORDS_WEEK = 255;
    public static final short MAX_CMD_RECORDS_DAY = 255;
    public static final byte MACMD_REQ_TYPE_RECORD = 0;
    // request year, month
    public static final byte MACMD_REQ_TYPE_DATE = 1;

    /**
     * Message codes are split between this block and the three at the end of the file; together
     * they use 1, 3 and 5 through 14, each once, so a new code must avoid those values.
     */
    public static final byte MACMD_GROUPCHANGE_MSG = 1;
    public static final byte CMD_RELSTKCHANGE_MSG = 5;
    public static final byte MACMD_PRODUCTCHANGE_MSG = 3;
    public static final byte CMD_PRICECHANGE_MSG = 7;
    public static final byte MAC_PRICECHANGE_MSG = 6;
    public static final byte CMD_CLEARDATA_MSG = 9;
    public static final byte MAC_CLEARDATA_MSG = 8;
    public static final byte MACMD_NAMESTART_MSG = 12;
    public static final byte MACMD_TOPTHREECOMMODITY_MSG = 14;

    public static final byte NO_IPC = 0;
    public static final byte USE_IPC = 1;

    /**
     * Fixed to NO_IPC (0); USE_IPC (1) is the only other defined choice.
     */
    public static final byte MACMD_MAC_TYPE = NO_IPC;

    public static final int CMD_MPRICEBLOCK_CELLCOUNTS = 60;
    /**
     * A short because 372 exceeds the byte range; it equals MAX_CMDDPRICE_DAYS.
     */
    public static final short CMD_DPRICEBLOCK_CELLCOUNTS = 372;
    public static final int CMD_WPRICEBLOCK_CELLCOUNTS = 360;
    /**
     * Same value as MAX_MAC_RECORDS.
     */
    public static final int MAC_PRICEBLOCK_CELLCOUNTS = 60;

    public static final byte MACMD_REQUEST_CMD_PRODUCT = 3;
    public static final byte MACMD_REQUEST_MAC_PRODUCT = 2;

    public static final byte MACMD_REQUEST_TOPTHREECOMMODITY = 4;


    /**
     * As an int, 0x80000000 is -2147483648, which is Integer.MIN_VALUE, so it compares below every
     * other int.
     */
    public static final int MACMD_PRICE_NA = 0x80000000;
    /**
     * Sets the length of GROUP_BASE_DATA.Group, so changing it resizes every such object.
     */
    public static final byte MACMD_GROUP_LIMIT = 20;
    public static final byte MAX_MACMD_GROUPNAME_LEN = 5;
    public static final short MACMD_PRODUCT_LIMIT = 200;
    public static final byte MAX_MACMD_NAME_LEN = 12;
    /**
     * A short because 256 is one past the byte range.
     */
    public static final short MAX_RELATED_STOCK = 256;
    public static final short MAX_CMDDPRICE_DAYS = 372;
    // base year
    public static final short MACMD_BASE_YEAR = 2000;
    public static final byte MAX_CMDDPRICE_YEAR = 1;
    public static final byte MAX_CMDMPRICE_YEARS = 5;
    public static final byte MAX_CMDWPRICE_YEARS = 5;
    public static final byte MAX_MAC_RECORDS = 60;
    public static final byte MAX_MACPRICE_YEARS = 5;
    public static final byte MACMD_PRICE_TYPE_UPPER = 0x00;
    public static final byte MACMD_PRICE_TYPE_LOWER = 0x01;

    public static final byte MAX_MULTI_PRICE_COUNT = 4;
    /**
     * Command codes use 0x01 through 0x0D except 0x08, and READ_PRODUCTBYGROUP (0x0a) is listed
     * out of numeric order.
     */
    public static final byte MACMD_COMMAND_READ_GROUP = 0x01;
    public static final byte MACMD_COMMAND_READ_PRODUCT = 0x02;
    public static final byte MACMD_COMMAND_READ_PRODUCTBYGROUP = 0x0a;
    public static final byte MACMD_COMMAND_READ_ALLGROUP = 0x03;
    public static final byte MACMD_COMMAND_READ_ALLPRODUCT = 0x04;
    public static final byte MACMD_COMMAND_READ_CMDRELSTK = 0x05;
    public static final byte MACMD_COMMAND_READ_PRICE = 0x06;
    public static final byte MACMD_COMMAND_CLEAR_PRICE = 0x07;
    public static final byte MACMD_COMMAND_LOGIN = 0x09;
    public static final byte MACMD_COMMAND_CLEAR_ALLDATA = 0x0B;
    public static final byte MACMD_COMMAND_READ_TOPTHREE = 0x0C;
    public static final byte MACMD_COMMAND_REQ_TOPTHREE = 0x0D;

    public static final byte MACMD_FORWARD_TYPE_BACKWARD = 0;
    public static final byte MACMD_FORWARD_TYPE_FORWARD = 1;

    /**
     * Type codes 0x06 through 0x18 run without gaps, while UPDATE_STATUS at 0x01 stands apart at
     * the end of the block.
     */
    public static final byte MACMD_TYPE_MAC_GROUP_DELETE = 0x06;
    public static final byte MACMD_TYPE_CMD_GROUP_DELETE = 0x07;
    public static final byte MACMD_TYPE_MAC_PRODUCT_DELETE = 0x08;
    public static final byte MACMD_TYPE_CMD_PRODUCT_DELETE = 0x09;
    public static final byte MACMD_TYPE_MAC_PRICE_DATA = 0x0A;
    public static final byte MACMD_TYPE_CMD_PRICE_DATA_D = 0x0B;
    public static final byte MACMD_TYPE_CMD_PRICE_DATA_W = 0x0C;
    public static final byte MACMD_TYPE_CMD_PRICE_DATA_M = 0x0D;
    public static final byte MACMD_TYPE_MAC_COMMAND = 0x0E;
    public static final byte MACMD_TYPE_CMD_COMMAND = 0x0F;
    public static final byte MACMD_TYPE_CMD_RELSTK = 0x10;
    public static final byte MACMD_TYPE_PRICE_DATA_START = 0x11;
    public static final byte MACMD_TYPE_PRICE_DATA_FINISH = 0x12;
    public static final byte MACMD_TYPE_NAME_DATA_START = 0x13;
    public static final byte MACMD_TYPE_NAME_DATA_FINISH = 0x14;
    public static final byte MACMD_TYPE_TOP_THREE_CMD = 0x15;
    public static final byte MACMD_TYPE_MACMD_GROUP = 0x16;
    public static final byte MACMD_TYPE_MACMD_PRODUCT = 0x17;
    public static final byte MACMD_TYPE_MACMD_PRICE_DATA = 0x18;
    public static final byte MACMD_TYPE_UPDATE_STATUS = 0x01;

    /**
     * The rest of the message codes; keep them distinct from the block above.
     */
    public static final byte MACMD_PRICESTART_MSG = 10;
    public static final byte MACMD_PRICEFINISH_MSG = 11;
    public static final byte MACMD_NAMEFINISH_MSG = 13;

    /**
     * Every member is static, so an instance carries nothing.
     */
    public MacmdServiceDefine() {
    }

}
