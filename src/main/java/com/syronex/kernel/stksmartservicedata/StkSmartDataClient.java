package com.syronex.kernel.stksmartservicedata;

import com.syronex.kernel.common.BaseDataClient;
import com.syronex.kernel.serviceapi.ST_JURIDICAL_PERSON;
import com.syronex.kernel.serviceapi.ST_STKSMARTDATACLIENT_JURIDICAL_PERSON;
import com.syronex.kernel.serviceapi.ST_STKSMARTDATACLIENT_VOLUME_FIRST;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_RGYINDICATOR;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_REPLENISH_CONDITION_VALUE;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_UPDATE_RGYINDICATOR;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_COMPARE_VERSION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_SYNC_TEK_PARA;

/**
 * Holds the parsed smart-screening data and its lookup codes. Every record field below starts as
 * null and stays null until something assigns it, so readers must check before use.
 */
public class StkSmartDataClient extends BaseDataClient {

    ST_STKSMART_AH_ENC_COMPARE_VERSION compareVersion = null;
    ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION singleCondition = null;
    ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION multipleCondition = null;
    ST_STKSMART_AH_ENC_SYNC_TEK_PARA tekPara = null;
    ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA dataComputePara = null;
    ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION queryByCondition = null;
    ST_STKSMART_AH_QUERY_RGYINDICATOR rgyIndicatorQuery = null;
    ST_STKSMART_AH_UPDATE_RGYINDICATOR rgyIndicatorUpdate = null;
    ST_STKSMARTDATACLIENT_JURIDICAL_PERSON juridicalPerson = null;
    /**
     * The two arrays share an element type but are separate fields, so replacing one leaves the
     * other untouched.
     */
    ST_JURIDICAL_PERSON[] juridicalPersons = null;
    ST_JURIDICAL_PERSON[] juridicalPersonBuffer = null;
    ST_STKSMART_AH_REPLENISH_CONDITION_VALUE[] replenishConditionValues = null;
    ST_STKSMARTDATACLIENT_VOLUME_FIRST clientVolumeFirst = null;
    ST_STKSMARTDATACLIENT_VOLUME_FIRST clientVolumeFirst2 = null;
    ST_STKSMARTDATACLIENT_VOLUME_FIRST clientVolumeFirst3 = null;

    String computeFilePath;
    String backupDataComputeFilePath;
    String compareFilePath;
    String backupConditionFilePath;
    String defaultTekParaPath;
    String syncTekParaPath;

    /**
     * Being a primitive, this starts at 0 until assigned.
     */
    private int conditionResId;

    String patternText;
    public static final String STKSMARTDATACLIENT_DEFAULT_PATTETN = "SAMPLESTKSMARTPATTERN";

    String dataCodePath;

    public static final int INT_MAX = Integer.MAX_VALUE;
    public static final int INT_MIN = Integer.MIN_VALUE;
    public static final int S64_MAX = Integer.MAX_VALUE;
    public static final int S64_MIN = Integer.MIN_VALUE;

    /**
     * The "not available" markers take the most negative value of each width, so a real value
     * equal to that minimum reads as missing. NA_S64 is an int here, not a long.
     */
    public static final int NA_INT = Integer.MIN_VALUE;
    public static final int NA_S64 = Integer.MIN_VALUE;
    public static final short NA_S16 = Short.MIN_VALUE;
    public static final int NA_S32 = Integer.MIN_VALUE;
    /**
     * For an unsigned byte the marker is the top value, 0xff = 255, held in an int.
     */
    public static final int NA_U8 = 0xff;

    public static final short ERROR_VALUE = -1;
    public static final int STKSMARTDATACLIENT_DEFAULT_VERSION = 4;

    /**
     * BEGIN/END style pairs in this class are inclusive bounds. TYPE_END equals TYPE_CONDITION
     * (1), so the valid types are 0 and 1.
     */
    public static final int TYPE_VERSION = 0;
    public static final int TYPE_CONDITION = 1;
    public static final int TYPE_END = 1;

    public static final int PERIOD_DAY = 0;
    public static final int PERIOD_WEEK = 1;
    public static final int PERIOD_MONTH = 2;
    public static final int PERIOD_SEASON = 3;
    public static final int PERIOD_YEAR = 4;

    /**
     * Inclusive range 0..4 over the calendar periods only. The minute periods below sit outside it
     * and need their own range check.
     */
    public static final int PERIOD_BEGIN1 = PERIOD_DAY;
    public static final int PERIOD_END1 = PERIOD_YEAR;

    /**
     * Minute periods are coded as 100 plus the minute count, e.g. 100 + 15 = 115. END equals
     * PERIOD_MINUTE_60, so the inclusive range is 100..160, but only 105, 115, 130 and 160 are
     * named.
     */
    public static final int PERIOD_MINUTE_BEGIN = 100;
    public static final int PERIOD_MINUTE_5 = 105;
    public static final int PERIOD_MINUTE_15 = 115;
    public static final int PERIOD_MINUTE_30 = 130;
    public static final int PERIOD_MINUTE_60 = 160;
    public static final int PERIOD_MINUTE_END = 160;

    /**
     * Codes 1..14 name grammar rules of the condition language, codes from 101 name tokens, and
     * 200 upwards are extra kinds. The token codes are not contiguous (115 has no name), so a
     * table sized by count would not line up with them.
     */
    public static final int SYMBOL_TYPE_NONE = 0;
    public static final int SYMBOL_TYPE_CONDITION0 = 1;
    public static final int SYMBOL_TYPE_IF_STATEMENT = 2;
    public static final int SYMBOL_TYPE_LOGICAL_EXPRESSION = 3;
    public static final int SYMBOL_TYPE_LOGICAL_EXPRESSION_SUFFIX = 4;
    public static final int SYMBOL_TYPE_RELATION_EXPRESSION = 5;
    public static final int SYMBOL_TYPE_RELATION_EXPRESSION_SUFFIX = 6;
    public static final int SYMBOL_TYPE_SIMPLE_EXPRESSION = 7;
    public static final int SYMBOL_TYPE_SIMPLE_EXPRESSION_SUFFIX = 8;
    public static final int SYMBOL_TYPE_TERM = 9;
    public static final int SYMBOL_TYPE_TERM_SUFFIX = 10;
    public static final int SYMBOL_TYPE_FACTOR = 11;
    public static final int SYMBOL_TYPE_LOGICAL_OP = 12;
    public static final int SYMBOL_TYPE_COMPOSITE_NAME = 13;
    public static final int SYMBOL_TYPE_SIMPLE_NAME = 14;
    public static final int SYMBOL_TYPE_IF = 101;
    public static final int SYMBOL_TYPE_THEN = 102;
    public static final int SYMBOL_TYPE_ELSE = 103;
    public static final int SYMBOL_TYPE_LAMBDA = 104;
    public static final int SYMBOL_TYPE_CONDITION = 105;
    public static final int SYMBOL_TYPE_INTEGER = 106;
    public static final int SYMBOL_TYPE_VALUE = 107;
    public static final int SYMBOL_TYPE_LEFT_PAREN = 108;
    public static final int SYMBOL_TYPE_RIGHT_PAREN = 109;
    public static final int SYMBOL_TYPE_AND = 110;
    public static final int SYMBOL_TYPE_OR = 111;
    public static final int SYMBOL_TYPE_DIFF_SET = 112;
    public static final int SYMBOL_TYPE_RELATION_OP = 113;
    public static final int SYMBOL_TYPE_ADDING_OP = 114;
    public static final int SYMBOL_TYPE_MULTIPLYING_OP = 116;
    public static final int SYMBOL_TYPE_NAME_MODIFIER = 117;
    public static final int SYMBOL_TYPE_CAPITAL = 118;
    public static final int SYMBOL_TYPE_IDENTIFY_0 = 119;
    public static final int SYMBOL_TYPE_IDENTIFY_WITH_PERIOD = 120;
    public static final int SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD = 121;
    public static final int SYMBOL_TYPE_EXPERSION_END = 122;
    public static final int SYMBOL_TYPE_DELETE = 200;
    public static final int SYMBOL_TYPE_STRING = 201;

    /**
     * BEGIN and GREATER share 0, so a loop from BEGIN to END (inclusive) covers all six operators.
     */
    public static final int RELATION_OP_BEGIN = 0;
    public static final int RELATION_OP_GREATER = 0;
    public static final int RELATION_OP_LESS = 1;
    public static final int RELATION_OP_GREATER_EQUAL = 2;
    public static final int RELATION_OP_LESS_EQUAL = 3;
    public static final int RELATION_OP_EQUAL = 4;
    public static final int RELATION_OP_UNEQUAL = 5;
    public static final int RELATION_OP_END = 5;

    /**
     * Inclusive 0..1: add and subtract. The multiplying pair below uses the same 0/1 values, so
     * the symbol type, not the number, tells them apart.
     */
    public static final int ADDING_OP_BEGIN = 0;
    public static final int ADDING_OP_ADD = 0;
    public static final int ADDING_OP_SUB = 1;
    public static final int ADDING_OP_END = ADDING_OP_SUB;

    public static final int MULTIPLYING_OP_BEGIN = 0;
    public static final int MULTIPLYING_OP_MUL = 0;
    public static final int MULTIPLYING_OP_DIV = 1;
    public static final int MULTIPLYING_OP_END = MULTIPLYING_OP_DIV;

    /**
     * Inclusive 0..11, twelve modifiers. END is tied to the last name, so a modifier added after
     * it must also move END.
     */
    public static final int NAME_MODIFIER_BEGIN = 0;
    public static final int NAME_MODIFIER_N_DAY_AGO = 0;
    public static final int NAME_MODIFIER_N_DAY_MAX = 1;
    public static final int NAME_MODIFIER_N_DAY_MIN = 2;
    public static final int NAME_MODIFIER_N_DAY_AVE = 3;
    public static final int NAME_MODIFIER_N_DAY_SUM = 4;
    public static final int NAME_MODIFIER_PRE_N_DAY_MAX = 5;
    public static final int NAME_MODIFIER_PRE_N_DAY_MIN = 6;
    public static final int NAME_MODIFIER_PRE_N_DAY_AVE = 7;
    public static final int NAME_MODIFIER_PRE_N_DAY_SUM = 8;
    public static final int NAME_MODIFIER_N_DAY_RATE = 9;
    public static final int NAME_MODIFIER_N_DAY_HIGH = 10;
    public static final int NAME_MODIFIER_N_DAY_LOW = 11;
    public static final int NAME_MODIFIER_END = NAME_MODIFIER_N_DAY_LOW;

    /**
     * Inclusive 0..25, twenty-six indicators taking a numeric period.
     */
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_BEGIN = 0;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_AVE_VOL = 0;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_AVE_PRICE = 1;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_DIF = 2;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_MACD = 3;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_D_M = 4;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_RSI = 5;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_K = 6;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_D = 7;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_BIAS = 8;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_MTM = 9;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_MTM_MA = 10;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_OSC = 11;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_OSC_MA = 12;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_DI_P = 13;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_DI_N = 14;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_ADX = 15;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_R = 16;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_PSY = 17;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_AR = 18;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_BR = 19;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_SAR = 20;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_VR = 21;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_BBI = 22;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_CCI = 23;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_BB_UP = 24;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_BB_DN = 25;
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_END = IDENTIFY_WITH_NUMBER_PERIOD_BB_DN;

    /**
     * Grouped by hundreds: 0..7 price and basic items, 100s margin, 200s holdings, 300s per-share
     * values, 400s rates. END is the largest code (406), so a BEGIN..END loop also walks the
     * unnamed gaps between groups.
     */
    public static final int IDENTIFY_WITH_PERIOD_BEGIN = 0;
    public static final int IDENTIFY_WITH_PERIOD_OPEN = 0;
    public static final int IDENTIFY_WITH_PERIOD_HIGH = 1;
    public static final int IDENTIFY_WITH_PERIOD_LOW = 2;
    public static final int IDENTIFY_WITH_PERIOD_CLOSE = 3;
    public static final int IDENTIFY_WITH_PERIOD_VOLUME = 4;
    public static final int IDENTIFY_WITH_PERIOD_OBV = 5;
    public static final int IDENTIFY_WITH_GROWTH_RATE = 6;
    public static final int IDENTIFY_WITH_SSN_EPS = 7;
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_LONG = 100;
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_SHORT = 101;
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_DAY_TRADE = 102;
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_LONG_CHANGE = 103;
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_SHORT_CHANGE = 104;
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_NET_VOLUME = 105;
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_OPEN_INTEREST = 106;
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_NET_LONG = 107;
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_LONG_USE_RATE = 108;
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_SHORT_USE_RATE = 109;
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_SHORT_LONG_RATIO = 110;
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_LONG_VOL_RATIO = 111;
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_SHORT_VOL_RATIO = 112;
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_DAY_TRADE_RATIO = 113;
    public static final int IDENTIFY_WITH_PERIOD_HOLD_FOREIGN = 200;
    public static final int IDENTIFY_WITH_PERIOD_HOLD_FOREIGN_RATE = 201;
    public static final int IDENTIFY_WITH_PERIOD_HOLD_FOREIGN_CHANGE = 202;
    public static final int IDENTIFY_WITH_PERIOD_HOLD_TRUST = 203;
    public static final int IDENTIFY_WITH_PERIOD_HOLD_TRUST_RATE = 204;
    public static final int IDENTIFY_WITH_PERIOD_HOLD_TRUST_CHANGE = 205;
    public static final int IDENTIFY_WITH_PERIOD_HOLD_DEALER = 206;
    public static final int IDENTIFY_WITH_PERIOD_HOLD_DEALER_RATE = 207;
    public static final int IDENTIFY_WITH_PERIOD_HOLD_DEALER_CHANGE = 208;
    public static final int IDENTIFY_WITH_PERIOD_HOLD_MAIN_FORCE = 209;
    public static final int IDENTIFY_WITH_PERIOD_HOLD_MAIN_FORCE_RATE = 210;
    public static final int IDENTIFY_WITH_PERIOD_HOLD_MAIN_FORCE_CHANGE = 211;
    public static final int IDENTIFY_WITH_PERIOD_EARNINGS_PER_SHARE = 300;
    public static final int IDENTIFY_WITH_PERIOD_BOOK_VALUE_PER_SHARE = 301;
    public static final int IDENTIFY_WITH_PERIOD_PRICE_EPS_RATIO = 302;
    public static final int IDENTIFY_WITH_PERIOD_YIELD_RATE = 303;
    public static final int IDENTIFY_WITH_PERIOD_PRICE_BOOK_RATIO = 304;
    public static final int IDENTIFY_WITH_PERIOD_GROSS_SALES_GROWTH_RATE = 400;
    public static final int IDENTIFY_WITH_PERIOD_GROSS_MARGIN_GROWTH_RATE = 401;
    public static final int IDENTIFY_WITH_PERIOD_OPER_INCOME_GROWTH_RATE = 402;
    public static final int IDENTIFY_WITH_PERIOD_GROSS_MARGIN_RATE = 403;
    public static final int IDENTIFY_WITH_PERIOD_OPER_INCOME_RATE = 404;
    public static final int IDENTIFY_WITH_PERIOD_PTAX_INCOME_RATE = 405;
    public static final int IDENTIFY_WITH_PERIOD_NET_INCOME_RATE = 406;
    public static final int IDENTIFY_WITH_PERIOD_END = IDENTIFY_WITH_PERIOD_NET_INCOME_RATE;

    /**
     * A flat 0..25 numbering. Items named like the grouped codes above use different numbers, e.g.
     * IDENTIFY_0_MARGIN_LONG is 0 while IDENTIFY_WITH_PERIOD_MARGIN_LONG is 100, so the two sets
     * cannot be swapped for each other.
     */
    public static final int IDENTIFY_0_BEGIN = 0;
    public static final int IDENTIFY_0_MARGIN_LONG = 0;
    public static final int IDENTIFY_0_MARGIN_SHORT = 1;
    public static final int IDENTIFY_0_MARGIN_DAY_TRADE = 2;
    public static final int IDENTIFY_0_MARGIN_LONG_CHANGE = 3;
    public static final int IDENTIFY_0_MARGIN_SHORT_CHANGE = 4;
    public static final int IDENTIFY_0_MARGIN_NET_VOLUME = 5;
    public static final int IDENTIFY_0_MARGIN_OPEN_INTEREST = 6;
    public static final int IDENTIFY_0_MARGIN_NET_LONG = 7;
    public static final int IDENTIFY_0_MARGIN_LONG_USE_RATE = 8;
    public static final int IDENTIFY_0_MARGIN_SHORT_USE_RATE = 9;
    public static final int IDENTIFY_0_MARGIN_SHORT_LONG_RATE = 10;
    public static final int IDENTIFY_0_MARGIN_LONG_VOL_RATE = 11;
    public static final int IDENTIFY_0_MARGIN_SHORT_VOL_RATE = 12;
    public static final int IDENTIFY_0_MARGIN_DAY_TRADE_RATE = 13;
    public static final int IDENTIFY_0_HOLD_FOREIGN = 14;
    public static final int IDENTIFY_0_HOLD_FOREIGN_RATE = 15;
    public static final int IDENTIFY_0_HOLD_FOREIGN_CHANGE = 16;
    public static final int IDENTIFY_0_HOLD_TRUST_CHANGE = 17;
    public static final int IDENTIFY_0_HOLD_DEALER_CHANGE = 18;
    public static final int IDENTIFY_0_CAPITAL = 19;
    public static final int IDENTIFY_0_RTDATA_REFP = 20;
    public static final int IDENTIFY_0_RTDATA_OPEN = 21;
    public static final int IDENTIFY_0_RTDATA_HIGH = 22;
    public static final int IDENTIFY_0_RTDATA_LOW = 23;
    public static final int IDENTIFY_0_RTDATA_CLOSE = 24;
    public static final int IDENTIFY_0_RTDATA_VOLUME = 25;
    public static final int IDENTIFY_0_END = IDENTIFY_0_RTDATA_VOLUME;

    /**
     * SPEED_CONTINUE is 0, so a zeroed value reads as continue. The other two carry a jump target
     * N.
     */
    public static final int SPEED_CONTINUE = 0;
    public static final int SPEED_IF_FALSE_THEN_GOTO_N = 1;
    public static final int SPEED_IF_TRUE_THEN_GOTO_N = 2;
    public static final int STKSMART_REPLENISH_CONDITION_VALUE_COUNT = 3;
    public static final int NO_CONVERT = 0;
    public static final int DECIMAL_NUM = 2;
    /**
     * (short) 0x8000 is -32768, the same value as Short.MIN_VALUE and NA_S16.
     */
    public static final short SHRT_MIN = (short) 0x8000;
    /**
     * Source types start at 1, so 0 matches none of them.
     */
    public static final short STKSMART_COMPARE_SOURCE_TYPE_DEFAULT = 1;
    public static final short STKSMART_COMPARE_SOURCE_TYPE_USER = 2;
    public static final short STKSMART_COMPARE_SOURCE_TYPE_SYNC = 3;




}
