/*
 * Holds only constants for the smart data client: message codes from 1047 to 1057, request and
 * reply codes, capacity limits and period flags, with no state or methods. Several values appear
 * under two names, for example 1049 as both DB_DATA_SMT_QUERY_OK and
 * STKSMARTDATACLIENT_MSG_QUERY_COMPLETE, so a comparison through either name matches the same
 * message.
 */
package com.syronex.kernel.serviceapi;

public class StkSmartDataClientDef {
    /**
     * Each DB_DATA_SMT value recurs below, 1047 to 1052 as STKSMARTDATACLIENT_MSG constants and
     * 1056 and 1057 as SMT_RT_SKYEYE constants, so changing one without its twin makes the two
     * names stop matching.
     */
    public static final int DB_DATA_SMT_QUERY_OK = 1049;
    public static final int DB_DATA_SMT_SYNC_OK = 1048;
    public static final int DB_DATA_SMT_COMPARE_OK = 1047;
    public static final int DB_DATA_SMT_REPLENISH_OK = 1052;
    public static final int DB_DATA_SMT_UPDATERGY = 1051;
    public static final int DB_DATA_SMT_QUERYRGY_OK = 1050;
    public static final int DB_DATA_SMT_QUERYSKYEYE_OK = 1056;
    public static final int DB_DATA_SMT_UPDATE_BUYPOINT = 1057;
    /**
     * E_STOCK_MAX and STKSMARTDATACLIENT_MAX_SUPPORT_NUM are both 16384, two to the fourteenth;
     * the replenish limit below is a sixteenth of that, 1024.
     */
    public static final int E_STOCK_MAX = 16384;
    public static final int STKSMARTDATACLIENT_MAX_SUPPORT_NUM = 16384;
    public static final int STKSMARTDATACLIENT_MAX_SUPPORT_REPLENISH_NUM = 1024;
    public static final int STKSMARTDATACLIENT_INVALID_REQID = 16;
    public static final short STKSMARTDATACLIENT_TEK_PAAR_TYPE_DAY = 1;
    public static final int STKSMARTDATACLIENT_MAX_SUPPORT_RGYINDICATOR_NUM = 63;
    public static final int STKSMARTDATACLIENT_JURIDICAL_PERSON_NUM = 2048;
    public static final int STKSMARTDATACLIENT_VOLUME_FIRST_NUM = 32;
    public static final int STKSMARTDATACLIENT_MAX_SUPPORT_BUYPOINT_NUM = 256;
    /**
     * CATEGORY_ALL, 1024, is above both category limits of 512, so it can never equal an index 0
     * to 511 bounded by them.
     */
    public static final int STKSMARTDATACLIENT_CATEGORY_ALL = 1024;
    public static final int STKSMARTDATACLIENT_MAX_CATEGORY_NUM = 512;
    public static final int STKSMARTDATACLIENT_MAX_RGY_CATEGORY_NUM = 512;
    public static final int STKSMARTDATACLIENT_MSG_COMPARE_COMPLETE = 1047;
    public static final int STKSMARTDATACLIENT_MSG_SYNC_COMPLETE = 1048;
    public static final int STKSMARTDATACLIENT_MSG_QUERY_COMPLETE = 1049;
    public static final int STKSMARTDATACLIENT_MSG_QUERY_RGYINDICATOR_COMPLETE = 1050;
    public static final int STKSMARTDATACLIENT_MSG_UPDATE_RGYINDICATOR_QUERYRESULT = 1051;
    public static final int STKSMARTDATACLIENT_MSG_REPLENISH_CONDITION_NONE = 1053;
    public static final int STKSMARTDATACLIENT_MSG_REPLENISH_CONDITION_VALUE_COMPLETE = 1052;
    public static final int STKSMD_NOTIFY_AP = 13;
    public static final int SMT_UNREGISTER_CONDITION_VALUE = 18;
    public static final int STKSMART_MSG_REPLENISH_NONE = 1053;
    public static final int SMT_RT_SKYEYE_QUERY = 14;
    public static final int SMT_RT_GET_SKYEYE_QUERY_RESULT = 15;
    public static final int SMT_RT_SKYEYE_SET_BUY_POINT = 16;
    public static final int SMT_RT_SKYEYE_GET_BUY_POINT_RESULT = 17;
    public static final int SMT_RT_SKYEYE_QUERY_OK = 1056;
    public static final int SMT_RT_SKYEYE_UPDATE_BUY_POINT = 1057;
    /**
     * The seven WISDOM_WSORT values run 0 to 6 with no gaps, so each can index an array of
     * STKSMARTDATACLIENT_MAX_SKYEYE_CATEGORY_NUM, 7, entries.
     */
    public static final int WISDOM_WSORT_A = 0;
    public static final int WISDOM_WSORT_B = 1;
    public static final int WISDOM_WSORT_C = 2;
    public static final int WISDOM_WSORT_D = 3;
    public static final int WISDOM_WSORT_E = 4;
    public static final int WISDOM_WSORT_F = 5;
    public static final int WISDOM_WSORT_G = 6;
    public static final int STKSMARTDATACLIENT_MAX_SKYEYE_CATEGORY_NUM = 7;
    /**
     * Together with DAY at 1, each TEK_PAAR_TYPE value is one distinct bit from 0x0001 to 0x0080,
     * so they can be OR-ed into one short and tested with &; for example MIN | 60_MIN is 0x0088,
     * and 0x0088 & 0x0008 is nonzero.
     */
    public static final short STKSMARTDATACLIENT_TEK_PAAR_TYPE_MONTH = (short)0x0004;
    public static final short STKSMARTDATACLIENT_TEK_PAAR_TYPE_WEEK = (short)0x0002;
    public static final short STKSMARTDATACLIENT_TEK_PAAR_TYPE_MIN = (short)0x0008;
    public static final short STKSMARTDATACLIENT_TEK_PAAR_TYPE_5_MIN = (short)0x0010;
    public static final short STKSMARTDATACLIENT_TEK_PAAR_TYPE_15_MIN = (short)0x0020;
    public static final short STKSMARTDATACLIENT_TEK_PAAR_TYPE_30_MIN = (short)0x0040;
    public static final short STKSMARTDATACLIENT_TEK_PAAR_TYPE_60_MIN = (short)0x0080;
    /**
     * Each value from 1 to 12 except 8 carries two AH names, e.g. 3 is both SYNC_TEK_PARA and
     * QUERY_BY_CONDITION_COMPLETE; Java rejects duplicate case labels, so one switch cannot list
     * both names of a pair as separate cases.
     */
    public static final int STKSMARTDATACLIENT_AH_SYNC_CONDITION = 2;
    public static final int STKSMARTDATACLIENT_AH_SYNC_TEK_PARA = 3;
    public static final int STKSMARTDATACLIENT_AH_SYNC_DATACOMPUTE_PARA = 4;
    public static final int STKSMARTDATACLIENT_AH_COMPARE_DATA_VERSION = 1;
    public static final int STKSMARTDATACLIENT_AH_SYNC_MULTIPLE_CONDITION = 5;
    public static final int STKSMARTDATACLIENT_AH_QUERY_BY_CONDITION_COMPLETE = 3;
    public static final int STKSMARTDATACLIENT_AH_QUERY_BY_RGYINDICATOR_COMPLETE = 4;
    public static final int STKSMARTDATACLIENT_AH_UPDATE_RGYINDICATOR = 5;
    public static final int STKSMARTDATACLIENT_AH_REPLENISH_CONDITION_VALUE_COMPLETE = 6;
    public static final int STKSMARTDATACLIENT_AH_QUERY_STOCK_BY_CONDITION = 6;
    public static final int STKSMARTDATACLIENT_AH_REPLENISH_CONDITION_NONE = 7;
    public static final int STKSMARTDATACLIENT_AH_QUERY_RGYINDICATOR = 7;
    public static final int STKSMARTDATACLIENT_AH_GET_UPDATE_RGYINDICATOR = 8;
    public static final int STKSMARTDATACLIENT_AH_STOP_UPDATE_RGYINDICATOR = 9;
    public static final int STKSMARTDATACLIENT_AH_VOLUME_FIRST_COMPLETE = 9;
    public static final int STKSMARTDATACLIENT_AH_RESEND_QUERY_RGYINDICATOR = 11;
    public static final int STKSMARTDATACLIENT_AH_VOLUME_FIRST_GET = 11;
    public static final int STKSMARTDATACLIENT_AH_JURIDICAL_PERSON_COMPLETE = 10;
    public static final int STKSMARTDATACLIENT_AH_REPLENISH_CONDITION_VALUE = 10;
    public static final int STKSMARTDATACLIENT_AH_JURIDICAL_PERSON_GET = 12;
    public static final int STKSMARTDATACLIENT_AH_SYNCDATA_COMPLETE = 2;
    public static final int STKSMARTDATACLIENT_AH_COMPARE_DATA_VERSION_COMPLETE = 1;
    public static final int STKSMARTDATACLIENT_AH_REGISTER_RGYAP = 12;
    /**
     * RT_UPDATE_SKYEYE_BUYPOINT shares 8 with STKSMARTDATACLIENT_AH_GET_UPDATE_RGYINDICATOR, and
     * RT_REGISTER_SKYEYEAP shares 13 with STKSMD_NOTIFY_AP.
     */
    public static final int STKSMARTDATACLIENT_RT_UPDATE_SKYEYE_BUYPOINT = 8;
    public static final int STKSMARTDATACLIENT_RT_REGISTER_SKYEYEAP = 13;
    public static final int STKSMARTDATACLIENT_JURIDICAL_PERSON_QUERY = 21;
    public static final int STKSMARTDATACLIENT_JURIDICAL_PERSON_RESULT = 22;
    public static final int STKSMARTDATACLIENT_VOLUME_FIRST_QUERY = 19;
    public static final int STKSMARTDATACLIENT_VOLUME_FIRST_RESULT = 20;
    public static final int STKSMARTDATACLIENT_MAX_TOKEN_NUM = 61;
    public static final int STKSMARTDATACLIENT_MAX_SYNC_CONDITION_NUM = 5;

}
