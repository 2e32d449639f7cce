/*
 * Integer codes for the main and sub options of encoded requests (ENC) and decoded replies (DEC).
 * Values are reused across names: several constants equal 1, and the main options take only 1 to
 * 4. A sub code alone therefore does not identify a message; it is read together with a main
 * option.
 */
package com.syronex.kernel.stksmartservice;

public class StkSmartServiceEncDecClientDef {
    /**
     * Both query main options share the value 1 with COMPARE_SYNC_INFO below, so equal values
     * can't tell these apart.
     */
    public static final int STKSMART_AH_ENC_MAIN_OPTION_QUERY_STOCK_BY_CONDITION_INFO = 1;
    public static final int STKSMART_AH_ENC_MAIN_OPTION_QUERY_STOCK_COMPLETE_INFO = 1;

    public static final int STKSMART_AH_ENC_MAIN_OPTION_COMPARE_SYNC_INFO = 1;
    public static final int STKSMART_AH_DEC_MAIN_OPTION_COMPARE_SYNC_INFO = 1;

    public static final int STKSMART_AH_ENC_SUB_OPTION_COMPARE_VERSION_INFO = 1;
    public static final int STKSMART_AH_DEC_SUB_OPTION_COMPARE_VERSION_INFO = 1;

    /**
     * Value 2 is shared by these three and by QUERY_RGYINDICATOR further down.
     */
    public static final int STKSMART_AH_ENC_SUB_OPTION_SYNC_SINGLE_CONDITION_INFO = 2;
    public static final int STKSMART_AH_DEC_SUB_OPTION_SYNC_COMPLETE_INFO = 2;
    public static final int STKSMART_AH_DEC_SUB_OPTION_QUERY_RGYINDICATOR_COMPLETE = 2;

    public static final int STKSMART_AH_ENC_SUB_OPTION_SYNC_TEK_PARA_INFO = 3;
    public static final int STKSMART_AH_ENC_SUB_OPTION_SYNC_DATACOMPUTE_INFO = 4;
    public static final int STKSMART_AH_ENC_SUB_OPTION_SYNC_MULTIPLE_CONDITION_INFO = 5;
    public static final int STKSMART_AH_ENC_SUB_OPTION_STOP_SKYEYE_BUYPOINT = 6;
    /**
     * Main option 2 sits among sub options and shares its value with several of them.
     */
    public static final int STKSMART_AH_ENC_MAIN_OPTION_QUERY_INFO = 2;

    public static final int STKSMART_AH_ENC_SUB_OPTION_REPLENISH_VALUE = 1;
    public static final int STKSMART_AH_DEC_SUB_OPTION_REPLENISH_VALUE = 1;

    public static final int STKSMART_AH_ENC_MAIN_OPTION_REPLENISH_INFO = 3;
    public static final int STKSMART_AH_DEC_MAIN_OPTION_REPLENISH_INFO = 3;
    /**
     * 3 serves as a main option and as both the stop and update sub options here.
     */
    public static final int STKSMART_AH_ENC_SUB_OPTION_STOP_UPDATE_RGYINDICATOR = 3;
    public static final int STKSMART_AH_DEC_SUB_OPTION_UPDATE_RGYINDICATOR = 3;

    /**
     * Decoded sub codes: 0 means no replenished value, and 4, 5 and 6 mark further reply kinds.
     */
    public static final int STKSMART_AH_DEC_SUB_OPTION_NONE_REPLENISH_VALUE = 0;
    public static final int STKSMART_AH_DEC_SUB_OPTION_UPDATE_SKYEYE_BUYPOINT = 4;
    public static final int STKSMART_AH_DEC_SUB_OPTION_JURIDICAL_PERSON = 6;
    /**
     * Decoded VOLUME_FIRST is 5 while the encoded one is 7.
     */
    public static final int STKSMART_AH_DEC_SUB_OPTION_VOLUME_FIRST = 5;

    public static final int STKSMART_AH_ENC_MAIN_OPTION_QUERY_INFO4 = 4;
    /**
     * Main option 4 and this sub option share the value 4.
     */
    public static final int STKSMART_AH_ENC_SUB_OPTION_QUERY_SKYEYE = 4;

    /**
     * Same value, 5, as SYNC_MULTIPLE_CONDITION_INFO, and STOP_SKYEYE_BUYPOINT is 6.
     */
    public static final int STKSMART_AH_ENC_SUB_OPTION_START_SKYEYE_BUYPOINT = 5;
    public static final int STKSMART_AH_ENC_SUB_OPTION_VOLUME_FIRST = 7;
    /**
     * Encoded VOLUME_FIRST and decoded REPLY_STOCK both use 7.
     */
    public static final int STKSMART_AH_DEC_SUB_OPTION_REPLY_STOCK = 7;

    public static final int STKSMART_AH_ENC_SUB_OPTION_QUERY_RGYINDICATOR = 2;

    /**
     * Encoded JURIDICAL_PERSON is 8, while the decoded one is 6.
     */
    public static final int STKSMART_AH_ENC_SUB_OPTION_JURIDICAL_PERSON = 8;
}
