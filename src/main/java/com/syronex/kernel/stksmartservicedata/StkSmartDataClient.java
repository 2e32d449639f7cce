/*
 * Carries smart stock-screening requests between local callers and a remote service, and keeps
 * local copies of technical parameters, condition token tables and data-compute counts in step
 * with the remote side. OnReadData splits each message ID and converts remote data through
 * prepareRemoteData. It then hands the request to a handler that caches it in a field and sends it
 * with Request, and afterwards marshallRemoteData writes any changes back. Replies arrive through
 * OnWriteData, which updates the caches or the files under files/StkSmart and raises Notify codes.
 * Syncing runs as a chain: requestVersionCompare sends the stored data code, and
 * onCompareDateCodeResult calls syncAllData, which checks technical parameters, then compute
 * counts, then conditions, sending at most one correction per pass. Each accepted onSyncDataResult
 * writes the matching file, stores the new data code and calls syncAllData again, so the cached
 * condition query goes out only after all three checks pass.
 */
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
import com.syronex.kernel.common.KernelLog;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_SYNC_CONDITION;
import com.syronex.kernel.serviceapi.ST_VOLUME_FIRST;
import com.syronex.kernel.serviceapi.StkSmartApi;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_DATACOMPUTE_INFO;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_TEK_PARA_INFO;
import java.io.File;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_REGISTER_RGY_AP;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_TOKEN_INFO;
import java.io.IOException;
import java.io.RandomAccessFile;
import android.util.Log;
import com.syronex.kernel.stksmartservice.ST_STKSMART_AH_ENC_TOKEN;
import com.syronex.kernel.serviceapi.ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Comparator;
import com.syronex.kernel.stockservice.IStockRemoteData;

/**
 * Overrides the OnCreate, OnReadData and OnWriteData hooks of BaseDataClient and uses the
 * inherited Request, Notify and GetContext. The OnCreate call must come first, because it sets the
 * file paths, the three replenish slots and the volume records that the later handlers dereference
 * without null checks.
 */
public class StkSmartDataClient extends BaseDataClient {

    /**
     * Pending sync requests, kept until a reply whose nDataCode matches their byDataCode arrives
     * in onSyncDataResult. getMaxDataCode reads their codes to pick the next one, and resetSync
     * drops all of them. At most one of each kind is remembered, because each send method
     * overwrites its field.
     */
    ST_STKSMART_AH_ENC_COMPARE_VERSION compareVersion = null;
    ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION singleCondition = null;
    ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION multipleCondition = null;
    ST_STKSMART_AH_ENC_SYNC_TEK_PARA tekPara = null;
    ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA dataComputePara = null;
    /**
     * The condition query being answered. OnReadData command 6 creates it, onQueryResult appends
     * reply ID lists to it and sets bIsReply, and the next command 6 with the same byReqID copies
     * the result out and clears it.
     */
    ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION queryByCondition = null;
    /**
     * The last indicator query sent. resendRgyIndicator sends it again while computeReady is set,
     * and onQueryRgyResult ignores replies while it is null. clearRgyIndicator and onRegisterRgyAp
     * set it to null.
     */
    ST_STKSMART_AH_QUERY_RGYINDICATOR rgyIndicatorQuery = null;
    /**
     * The latest decoded indicator result, which onQueryRgyResult builds and sorts.
     * fillUpdateRgyIndicator copies it to callers. queryRgyIndicator drops it so that results from
     * an older query are not served.
     */
    ST_STKSMART_AH_UPDATE_RGYINDICATOR rgyIndicatorUpdate = null;
    /**
     * The single outgoing juridical-person request. Its nReqID cycles from 0 to 15, and
     * writeJuridicalPerson accepts only replies that carry that ID. Its u8DayIndex picks the slot
     * in juridicalPersons or juridicalPersonBuffer that both the write and the fill methods use.
     */
    ST_STKSMARTDATACLIENT_JURIDICAL_PERSON juridicalPerson = null;
    /**
     * Six reply slots indexed by u8DayIndex: this array holds replies with function index 0 and
     * juridicalPersonBuffer holds all other replies. The entries start null and
     * writeJuridicalPerson creates them the first time an accepted reply arrives.
     */
    ST_JURIDICAL_PERSON[] juridicalPersons = null;
    ST_JURIDICAL_PERSON[] juridicalPersonBuffer = null;
    /**
     * Three cache slots for replenish requests, created in OnCreate. findReplenishCondition picks
     * a slot by function index, and a byFunctionIndex of 0 marks a slot as free.
     */
    ST_STKSMART_AH_REPLENISH_CONDITION_VALUE[] replenishConditionValues = null;
    /**
     * One request object for each caller function index: index 0 uses this one, 1 uses the second
     * and 2 uses the third. sendVolumeFirst sends them with remote indexes 2, 0 and 1
     * respectively, and storeVolumeFirst copies the date and data code of each stored reply back
     * into the matching object.
     */
    ST_STKSMARTDATACLIENT_VOLUME_FIRST clientVolumeFirst = null;
    ST_STKSMARTDATACLIENT_VOLUME_FIRST clientVolumeFirst2 = null;
    ST_STKSMARTDATACLIENT_VOLUME_FIRST clientVolumeFirst3 = null;

    /**
     * Synced condition table: the fixed-slot token file that loadTokenInfo reads with isDefault
     * false and that the write*ConditionFile methods update.
     */
    String computeFilePath;
    /**
     * Default compute counts file, which initPatternFile creates with four -1 shorts.
     * loadDataComputeInfo reads it with isDefault true.
     */
    String backupDataComputeFilePath;
    /**
     * Synced compute counts file, written by writeDataComputeFile and read by loadDataComputeInfo
     * with isDefault false.
     */
    String compareFilePath;
    /**
     * Default condition table, filled from the raw resource or from the built-in tables by
     * ensurePatternFile. loadTokenInfo reads it with isDefault true.
     */
    String backupConditionFilePath;
    /**
     * Default technical parameter file, created with zeroed slots by ensureDefaultTekParaFile and
     * read by readTekData with bDefault true.
     */
    String defaultTekParaPath;
    /**
     * Synced technical parameter file, written by writeTekParaFile and read by readTekData with
     * bDefault false.
     */
    String syncTekParaPath;

    /**
     * Raw resource ID that OnCreate looks up by name. Resources.getIdentifier returns 0 when no
     * such resource exists, and copyResourceToFile refuses any ID of 0 or below.
     */
    private int conditionResId;

    /**
     * Path of the StkSmart directory with a trailing slash, set in OnCreate. Every file path in
     * this class is built from it.
     */
    String patternText;
    public static final String STKSMARTDATACLIENT_DEFAULT_PATTETN = "SAMPLESTKSMARTPATTERN";

    /**
     * File that holds the header followed by one short: the last data code confirmed by the remote
     * side. readStoredShort and writeStoredShort use it, and it is deleted whenever a full resync
     * is wanted.
     */
    String dataCodePath;

    public static final int INT_MAX = Integer.MAX_VALUE;
    public static final int INT_MIN = Integer.MIN_VALUE;
    public static final int S64_MAX = Integer.MAX_VALUE;
    public static final int S64_MIN = Integer.MIN_VALUE;

    /**
     * Markers for values that are not available. Integer.MIN_VALUE is also what
     * replenishConditionValue writes into empty DataList entries and what the pattern file stores
     * as the parameter of padding tokens.
     */
    public static final int NA_INT = Integer.MIN_VALUE;
    public static final int NA_S64 = Integer.MIN_VALUE;
    public static final short NA_S16 = Short.MIN_VALUE;
    public static final int NA_S32 = Integer.MIN_VALUE;
    public static final int NA_U8 = 0xff;

    public static final short ERROR_VALUE = -1;
    /**
     * Same value as the type byte that every file written here starts with and that isValidHeader
     * requires.
     */
    public static final int STKSMARTDATACLIENT_DEFAULT_VERSION = 4;

    public static final int TYPE_VERSION = 0;
    public static final int TYPE_CONDITION = 1;
    public static final int TYPE_END = 1;

    /**
     * Period codes for day to year. Minute periods are encoded as 100 plus the minutes, so
     * PERIOD_MINUTE_15 is 115 and PERIOD_MINUTE_60 is 160.
     */
    public static final int PERIOD_DAY = 0;
    public static final int PERIOD_WEEK = 1;
    public static final int PERIOD_MONTH = 2;
    public static final int PERIOD_SEASON = 3;
    public static final int PERIOD_YEAR = 4;

    public static final int PERIOD_BEGIN1 = PERIOD_DAY;
    public static final int PERIOD_END1 = PERIOD_YEAR;

    public static final int PERIOD_MINUTE_BEGIN = 100;
    public static final int PERIOD_MINUTE_5 = 105;
    public static final int PERIOD_MINUTE_15 = 115;
    public static final int PERIOD_MINUTE_30 = 130;
    public static final int PERIOD_MINUTE_60 = 160;
    public static final int PERIOD_MINUTE_END = 160;

    /**
     * Codes 0 to 14 name grammar rules of the condition expression, and codes from 101 upward name
     * token kinds, which is how u16SymbolType values are compared in this class.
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
    /**
     * The token type that must close every condition: compareConditionData2 rejects a changed
     * condition whose last token has any other type, and the pattern file pads unused token
     * entries with this value, written as 0x7a.
     */
    public static final int SYMBOL_TYPE_EXPERSION_END = 122;
    public static final int SYMBOL_TYPE_DELETE = 200;
    public static final int SYMBOL_TYPE_STRING = 201;

    /**
     * Relation, adding and multiplying operator codes each run from 0. The *_BEGIN and *_END
     * constants give the inclusive range of each group.
     */
    public static final int RELATION_OP_BEGIN = 0;
    public static final int RELATION_OP_GREATER = 0;
    public static final int RELATION_OP_LESS = 1;
    public static final int RELATION_OP_GREATER_EQUAL = 2;
    public static final int RELATION_OP_LESS_EQUAL = 3;
    public static final int RELATION_OP_EQUAL = 4;
    public static final int RELATION_OP_UNEQUAL = 5;
    public static final int RELATION_OP_END = 5;

    public static final int ADDING_OP_BEGIN = 0;
    public static final int ADDING_OP_ADD = 0;
    public static final int ADDING_OP_SUB = 1;
    public static final int ADDING_OP_END = ADDING_OP_SUB;

    public static final int MULTIPLYING_OP_BEGIN = 0;
    public static final int MULTIPLYING_OP_MUL = 0;
    public static final int MULTIPLYING_OP_DIV = 1;
    public static final int MULTIPLYING_OP_END = MULTIPLYING_OP_DIV;

    /**
     * Modifier codes 0 to 11 for N-day aggregates; NAME_MODIFIER_END is the inclusive upper bound.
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
     * Identifier codes grouped by hundreds: 0-7 for price data, 100-113 for margin data, 200-211
     * for holdings, 300-304 for per-share values and 400-406 for rates. IDENTIFY_WITH_PERIOD_END
     * is the highest code.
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
     * Identifiers without a period, numbered 0 to 25 with no gaps, unlike the grouped codes above.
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

    public static final int SPEED_CONTINUE = 0;
    public static final int SPEED_IF_FALSE_THEN_GOTO_N = 1;
    public static final int SPEED_IF_TRUE_THEN_GOTO_N = 2;
    /**
     * Equals the number of replenish cache slots that OnCreate allocates; findReplenishCondition
     * loops over the slots with the literal 3.
     */
    public static final int STKSMART_REPLENISH_CONDITION_VALUE_COUNT = 3;
    public static final int NO_CONVERT = 0;
    public static final int DECIMAL_NUM = 2;
    /**
     * The bit pattern 0x8000 as a short, which is -32768, the same value written as the s16Days
     * field of padding tokens in the pattern file.
     */
    public static final short SHRT_MIN = (short) 0x8000;
    public static final short STKSMART_COMPARE_SOURCE_TYPE_DEFAULT = 1;
    public static final short STKSMART_COMPARE_SOURCE_TYPE_USER = 2;
    public static final short STKSMART_COMPARE_SOURCE_TYPE_SYNC = 3;





    private static final String TAG = "StkSmartDataClient";

    /**
     * Message IDs that arrive in OnWriteData. This group shares numbers with the command codes
     * below, but the two sets travel on different channels, so 6 here means
     * REPLENISH_CONDITION_VALUE while command 6 is a condition query.
     */
    private static final 	int	COMPARE_DATECODE			=1;
    private static final 	int	SYNC_DATA			        =2;

    /**
     * Command codes carried in the low 24 bits of the OnReadData message ID. Several are also used
     * as the Request type for the matching outgoing request, such as 6, 7, 19 and 21.
     */
    private static final 	int	CMD_SYNC_QueryByCon				    		=6;
    private static final 	int	CMD_SYNC_QueryUpdateRgyIndicator			=7;
    private static final 	int	CMD_SYNC_UpdateRgyIndicator			        =8;
    private static final 	int	CMD_SYNC_ClearRgyIndicator			        =9;
    private static final 	int	CMD_SYNC_ReplenishConditionValue		    =10;
    private static final 	int	CMD_SYNC_RgyIndicatorReply			        =11;
    private static final 	int	CMD_SYNC_RegisterRgyAP			            =12;

    private static final 	int	CMD_SYNC_UpdateVolumeFirst			        =19;
    private static final 	int	CMD_SYNC_GetVolumeFirst         			=20;
    private static final 	int	CMD_SYNC_JURIDICALPERSON    			    =21;
    private static final 	int	CMD_SYNC_GetJURIDICALPERSON    			    =22;

    /**
     * Reply IDs handled by OnWriteData: 4 and 5 both deliver indicator results, and 6 and 7 both
     * go to onReplenishConditionResult, where 7 means the cache was cleared.
     */
    private static final 	int	QUERY_BY_CONDITION			        		=3;

    private static final 	int	GET_IDLIST_FOR_INDICATION			        =4;
    private static final 	int	GET_IDLIST_REPLY			                =5;


    private static final 	int	REPLENISH_CONDITION_VALUE			        =6;
    private static final 	int	CLEAR_REPLENISH_CONDITION_VALUE			    =7;

    private static final 	int	GET_VOLUME_FIRST			    			=9;
    private static final 	int	GET_JURIDICAL_PERSON			    	    =10;
    /**
     * Stored replies for each remote function index: 0 is kept here, 1 in volumeFirst2 and 2 in
     * volumeFirst3. fillVolumeFirst serves caller index 0 from volumeFirst3, 1 from volumeFirst
     * and 2 from volumeFirst2, so each caller gets the reply to its own request.
     */
    ST_VOLUME_FIRST volumeFirst = null;
    ST_VOLUME_FIRST volumeFirst2 = null;
    ST_VOLUME_FIRST volumeFirst3 = null;

    /**
     * Count of failed sync replies. onSyncDataResult calls resetSync when the count reaches 3 and
     * ignores every reply while it is above 3, and syncAllData does nothing above 3. Only
     * OnReadData commands 1 to 4 set it back to 0.
     */
    byte lastStatus =0;
    /**
     * Sync gates checked by queryByCondition. compareDone and computeDone are set true only in
     * OnCreate, so once any path clears them, each new query goes through syncAllData instead of
     * being sent straight away.
     */
    boolean compareDone = false;
    /**
     * Cleared whenever technical parameters must be checked again; compareTekData sets it true
     * once the file and the local parameters match, and returns at once while it stays true.
     */
    boolean computeSynced =  false;
    boolean computeDone =  false;
    /**
     * True while the remote side reports the indicator service as registered (onRegisterRgyAp);
     * resendRgyIndicator sends only while it is set.
     */
    boolean computeReady =  false;
    /**
     * When true, onQueryResult drops every condition query reply.
     */
    boolean queryStopped = false;
    /**
     * Request ID of the current indicator query: -1 before the first query, then 0 to 15 in a
     * cycle. onQueryRgyResult accepts only replies that carry this exact ID.
     */
    int rgyReplyId = -1;

    /**
     * The command and message of the OnReadData call in progress, saved by prepareRemoteData so
     * that marshallRemoteData can write results back into the same remote object.
     */
    private int requestType = 0;
    private Object pendingMessage = null;
    private int requestOption = 0;

    /**
     * Runs before any message is handled. It drops pending sync requests and opens the sync gates,
     * creates the volume, replenish and juridical-person holders only if they are missing, so
     * cached results survive a second call, and then creates the directory and sets every file
     * path.
     */
    @Override
    protected void OnCreate(int options) {
        // The ID is 0 when the raw resource is missing, and ensurePatternFile then falls back to
        // the built-in tables.
        conditionResId = GetContext().getResources()
                .getIdentifier("smartcondition", "raw", GetContext().getPackageName());

        // 全局变量初始化
        if (compareVersion!=null)compareVersion = null;
        // Pending requests from an earlier life are dropped, so getMaxDataCode starts again from
        // the stored code.
        if (singleCondition!=null)singleCondition = null;
        if (tekPara!=null)tekPara = null;
        if (dataComputePara!=null)dataComputePara = null;
        if (multipleCondition!=null)multipleCondition = null;
        if (rgyIndicatorUpdate!=null)rgyIndicatorUpdate = null;

        // Starting with the gates open lets the first condition query go straight to Request(6).
        // Only a later version compare or sync failure routes queries through syncAllData.
        compareDone = true;
        computeSynced =  true;
        computeDone =  true;
        //volume_first
        if (clientVolumeFirst == null) {
            clientVolumeFirst = new ST_STKSMARTDATACLIENT_VOLUME_FIRST();
            clientVolumeFirst.byYear =0;
            clientVolumeFirst.byMonth =0;
            clientVolumeFirst.byDay = 0;
            clientVolumeFirst.byDataCode = 0;
        }
        if (clientVolumeFirst2 == null) {
            clientVolumeFirst2 = new ST_STKSMARTDATACLIENT_VOLUME_FIRST();
            clientVolumeFirst2.byYear =0;
            clientVolumeFirst2.byMonth =0;
            clientVolumeFirst2.byDay = 0;
            clientVolumeFirst2.byDataCode = 0;
        }
        if (clientVolumeFirst3 == null) {
            clientVolumeFirst3 = new ST_STKSMARTDATACLIENT_VOLUME_FIRST();
            clientVolumeFirst3.byYear =0;
            clientVolumeFirst3.byMonth =0;
            clientVolumeFirst3.byDay = 0;
            clientVolumeFirst3.byDataCode = 0;
        }

        // Empty records with count 0, so fillVolumeFirst copies no ID entries until
        // storeVolumeFirst has saved a reply.
        if (volumeFirst3 == null) {
            volumeFirst3 = new ST_VOLUME_FIRST();
            volumeFirst3.byUpdateFlag = 0;
            volumeFirst3.byFunIndex = 0;
            volumeFirst3.byCountOfIDList = 0;
        }
        if (volumeFirst == null) {
            volumeFirst = new ST_VOLUME_FIRST();
            volumeFirst.byUpdateFlag = 0;
            volumeFirst.byFunIndex = 0;
            volumeFirst.byCountOfIDList = 0;
        }
        if (volumeFirst2 == null) {
            volumeFirst2 = new ST_VOLUME_FIRST();
            volumeFirst2.byUpdateFlag = 0;
            volumeFirst2.byFunIndex = 0;
            volumeFirst2.byCountOfIDList = 0;
        }


        // The fixed three slots that findReplenishCondition searches; each entry is a new object,
        // so its byFunctionIndex presumably starts at the field default and marks the slot free.
        if(replenishConditionValues ==null)
        {
            replenishConditionValues = new ST_STKSMART_AH_REPLENISH_CONDITION_VALUE[3];
            for(int i=0;i<replenishConditionValues.length;i++){
                replenishConditionValues[i]= new ST_STKSMART_AH_REPLENISH_CONDITION_VALUE();
            }
        }
        if(juridicalPerson == null){
            juridicalPerson =  new ST_STKSMARTDATACLIENT_JURIDICAL_PERSON();
        }

        // Only the array is created here; writeJuridicalPerson fills each of the six entries the
        // first time a reply is accepted, and fillJuridicalPerson reads the entries without null
        // checks.
        if (juridicalPersons == null) {
            juridicalPersons = new ST_JURIDICAL_PERSON[6];
        }
        if(juridicalPersonBuffer == null){
            juridicalPersonBuffer =  new ST_JURIDICAL_PERSON[6];
        }

        // A local variable with the same name as the field; the field is assigned only at the end,
        // from the finished path. The path is built from the package name under data/data.
        String patternText = "data/data/" + GetContext().getPackageName()
                + "/files/";
        File file = new File(patternText);
        // mkdir creates one level at a time, so files/ is created before StkSmart/; the result is
        // not checked, and a failure shows up later as IOExceptions when the files are opened.
        if (!file.exists()) {
            file.mkdir();
        }
        patternText = patternText + "StkSmart/";
        file = new File(patternText);
        if (!file.exists()) {
            file.mkdir();
        }

        // Default files, which checkDefaultDataFiles recreates when they are invalid: technical
        // parameters, condition table and compute counts.
        this.patternText = new String(patternText);
        this.defaultTekParaPath = new String(this.patternText
                + "TekParaDefault.DAT");
        this.backupConditionFilePath = new String(this.patternText
                + "SmartAH2Default.DAT");
        this.backupDataComputeFilePath = new String(this.patternText
                + "CountSetDefault.DAT");

        // Sync state: the stored data code plus the synced technical parameter, condition and
        // compute count files. onCompareDateCodeResult deletes these on a version mismatch, and
        // resetSync deletes them together with the defaults.
        this.dataCodePath = new String(this.patternText
                + "StksmartDataCode.DAT");
        this.syncTekParaPath = new String(this.patternText
                + "TekParaSync.DAT");
        this.computeFilePath = new String(this.patternText
                + "SmartAH2Sync.DAT");
        this.compareFilePath = new String(this.patternText
                + "CountSetSync.DAT");


    }

    /**
     * Entry point for every local request. A handler that throws is caught and logged, and the
     * marshalling step after the switch still runs.
     */
    @Override
    protected void OnReadData(int MessageID, Object msg) {
        // High byte carries the conversion flag, the low 24 bits the command
        int messageType = MessageID>>24;
        // Example: a MessageID of 0x01000006 gives mode 1, which means remote data to be
        // converted, and command 6, a condition query.
        int command = MessageID & 0xFFFFFF;

        Object retMsg = null;

        try
        {
            KernelLog.d(TAG, "OnReadData"+" isConvert = " + messageType + " Option = " + command);
            // With mode 0 the message comes back unchanged. Otherwise it is a decoded copy for the
            // commands that prepareRemoteData converts and null for the rest, which is why the
            // cases that carry data check retMsg for null.
            retMsg = prepareRemoteData(messageType, command, msg);

            switch (command)
            {
                // A version change resets the failure count, starts a fresh data code compare and
                // resends the indicator query if the service is registered.
                case 1:
                    // 版本变化
                    lastStatus = 0;
                    requestVersionCompare();
                    resendRgyIndicator();
                    break;
                // Condition sync request from a caller; handleConditionSync returns early unless a
                // data code is stored.
                case 2:
                    if (retMsg != null) {
                        lastStatus = 0;
                        handleConditionSync(retMsg);
                    }
                    break;
                // Reruns the technical parameter check against the synced file, and the Notify in
                // cancelVersionUpdate follows it.
                case 3:
                    lastStatus = 0;
                    cancelVersionUpdate();
                    break;
                // Reruns the compute count check against the synced file.
                case 4:
                    lastStatus = 0;
                    cancelTekParaUpdate();
                    break;
                // Command 6 either starts a condition query or, when the cached one has completed
                // under the same byReqID, copies its ID list into retMsg.
                case CMD_SYNC_QueryByCon:
                    if (retMsg != null) {
                        queryByCondition(retMsg);
                    }
                    break;
                // Starts an indicator query and writes the chosen request ID back into retMsg.
                case CMD_SYNC_QueryUpdateRgyIndicator:
                    if (retMsg != null) {
                        queryRgyIndicator(retMsg);
                    }
                    break;
                // Fills retMsg from the cached indicator result, or sets its count to 0 when none
                // is cached.
                case CMD_SYNC_UpdateRgyIndicator:
                    if (retMsg != null) {
                        fillUpdateRgyIndicator(retMsg);
                    }
                    break;
                // Drops the cached query, so resendRgyIndicator stops resending it, and tells the
                // remote side with Request(9).
                case CMD_SYNC_ClearRgyIndicator:
                    clearRgyIndicator();
                    break;
                case CMD_SYNC_ReplenishConditionValue:
                    if (retMsg != null) {
                        replenishConditionValue(retMsg);
                    }
                    break;
                // Resends the last indicator query, but only while computeReady is set.
                case CMD_SYNC_RgyIndicatorReply:
                    resendRgyIndicator();
                    break;
                // Records whether the indicator service is registered; when it is not, the query
                // is dropped and a clear request is sent.
                case CMD_SYNC_RegisterRgyAP:
                    if (retMsg != null) {
                        onRegisterRgyAp(retMsg);
                    }
                    break;
                // Notify(11) is raised before the request goes out, and sendVolumeFirst returns
                // without sending when the function index is not 0, 1 or 2.
                case CMD_SYNC_UpdateVolumeFirst:
                    if (retMsg != null) {
                        Notify((short)11, 0,null);
                        sendVolumeFirst((ST_STKSMARTDATACLIENT_VOLUME_FIRST) retMsg);
                    }
                    break;
                // Fills retMsg from the stored reply for the caller's function index.
                case CMD_SYNC_GetVolumeFirst:
                    if (retMsg != null) {
                        fillVolumeFirst((ST_VOLUME_FIRST)retMsg);
                    }
                    break;
                // Sends a new juridical-person request built from the caller's function index, day
                // index and ratio point.
                case CMD_SYNC_JURIDICALPERSON:
                    if (retMsg != null) {
                        requestJuridicalPerson(retMsg);
                    }
                    break;
                // Fills retMsg from the stored slot chosen by the u8DayIndex of the last request.
                case CMD_SYNC_GetJURIDICALPERSON:
                    if (retMsg != null) {
                        fillJuridicalPerson(retMsg);
                    }
                    break;
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        // Handlers such as fillVolumeFirst, fillJuridicalPerson and queryByCondition write their
        // answers into retMsg, and this call copies them into the remote object that
        // prepareRemoteData saved, when the message arrived with a mode other than 0. Its return
        // value is not used here.
        marshallRemoteData(retMsg);

    }

    /**
     * Dispatches replies from the remote side by message ID. Any exception, including a
     * ClassCastException from a result of the wrong type, is caught and printed, so the rest of
     * the client state stays as it was.
     */
    @Override
    protected void OnWriteData(int messageID, long retCode, Object result) {
        try {
            KernelLog.d(TAG, "OnWriteData"+" messageID = " + messageID);
            switch (messageID) {
                case COMPARE_DATECODE:
                    onCompareDateCodeResult(result);
                    break;
                case SYNC_DATA:
                    onSyncDataResult(result);
                    break;
                case QUERY_BY_CONDITION:
                    onQueryResult(result);
                    break;
                case GET_IDLIST_FOR_INDICATION:
                // Both IDs decode the same result; onQueryRgyResult uses the ID only to choose
                // Notify 1050 or 1051.
                case GET_IDLIST_REPLY:
                    onQueryRgyResult(result, messageID);
                    break;
                case REPLENISH_CONDITION_VALUE:
                // Both go to onReplenishConditionResult; 7 clears the matching cache slot and 6
                // stores returned data in it.
                case CLEAR_REPLENISH_CONDITION_VALUE:
                    onReplenishConditionResult(result, messageID);
                    break;
                case GET_VOLUME_FIRST:
                    // GET_VOLUME_FIRST replies must be ST_VOLUME_FIRST objects, so
                    // storeVolumeFirst can read them directly.
                    storeVolumeFirst((ST_VOLUME_FIRST)result);
                    break;
                case GET_JURIDICAL_PERSON:
                    writeJuridicalPerson((ST_JURIDICAL_PERSON)result);
                    break;
                default:
                    break;
            }
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only acts once a data code has been stored, that is, after a first sync has succeeded.
     */
    private void cancelVersionUpdate()
    {
        short dataCode = readStoredShort();
        if (dataCode == -1) {
            return;
        }
        // compareTekData returns true at once while computeSynced is set, so the flag has to be
        // cleared first for the check to run. Source 3 makes it read the synced file rather than
        // the default.
        computeSynced = false;
        compareTekData((short) 3);
        // Raised after the check has started; compareTekData may already have sent a correction or
        // a new version compare.
        Notify((short)13, 0,null);

    }
    /**
     * Same pattern for compute counts: gbTekDataOK is cleared because compareComputeData returns
     * true at once while it is set.
     */
    private void cancelTekParaUpdate() {
        short dataCode = readStoredShort();
        if (dataCode == -1) {
            return;
        }
        computeDone =  false;
        gbTekDataOK = false;
        compareComputeData((short) 3);
    }

    /**
     * Handles a caller's condition change. It needs a stored data code. It then either resets all
     * sync data, sends one condition read from StkSmartApi, or runs the full condition comparison.
     */
    private void handleConditionSync(Object msg)
    {
        short dataCode = readStoredShort();
        if (dataCode == -1) {
            return;
        }
        // Clearing gbDataCodeOK stops compareConditionData2 from returning early on its next call;
        // clearing compareDone makes later queries go through syncAllData.
        compareDone = false;
        gbDataCodeOK = false;
        ST_STKSMART_AH_SYNC_CONDITION syncRecv = (ST_STKSMART_AH_SYNC_CONDITION) msg;
        // A request flagged bConditionDef discards all files, including the defaults, and starts
        // again with a version compare.
        if (syncRecv.bConditionDef)
        {
            resetSync();
            return;
        }
        else
        {
            // A non-zero condition number sends that single condition as StkSmartApi holds it,
            // without comparing it to the file first.
            if (syncRecv.nConditionNo != 0)
            {
                StkSmartApi mApi = new StkSmartApi(GetContext());
                // With no records stored there is nothing to send, so the StkSmartApi handle is
                // closed and nothing is requested.
                if (mApi.GetTotalRecordNum() <= 0) {
                    mApi.Close();
                    return;
                }

                // ReadRecord fills the record whose nNo is set before the call; the handle is
                // closed right after that one read.
                StkSmartDef.REC_CONDITION cond = new StkSmartDef.REC_CONDITION();
                cond.nNo = syncRecv.nConditionNo;
                mApi.ReadRecord(cond);
                mApi.Close();
                ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION syncSendSingle = new ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION();
                syncSendSingle.TokenInfo.nConditionNo = cond.nNo;
                syncSendSingle.TokenInfo.nTokenNum = cond.nTokenNum;

                // Copies every entry of tokenCon, not only the first nTokenNum, so the slots past
                // the end carry whatever the record table holds; sendSingleCondition then copies
                // only nTokenNum of them.
                for(int i=0; i<syncSendSingle.TokenInfo.tokenCon.length; i++)
                {
                    syncSendSingle.TokenInfo.tokenCon[i].u16SymbolType =cond.pTokenTable[i].u16SymbolType;
                    syncSendSingle.TokenInfo.tokenCon[i].u16Symbol =cond.pTokenTable[i].u16Symbol;
                    syncSendSingle.TokenInfo.tokenCon[i].u16Period = cond.pTokenTable[i].u16Period;
                    syncSendSingle.TokenInfo.tokenCon[i].s16Days =cond.pTokenTable[i].s16Days;
                    syncSendSingle.TokenInfo.tokenCon[i].s32Para =cond.pTokenTable[i].s64Para;

                }

                sendSingleCondition(syncSendSingle);
            }
            else
            {
                // Condition number 0 means compare every condition against the synced file and
                // send what differs.
                compareConditionData2((short) 3);
                return;
            }
        }
    }

    /**
     * Starts the sync chain. The stored data code is sent with Request(1), and the reply arrives
     * in OnWriteData as COMPARE_DATECODE.
     */
    private void requestVersionCompare()
    {
        // Recreates any default file whose header or flag is invalid before anything reads them.
        checkDefaultDataFiles();
        short dataCode = readStoredShort();
        boolean needCompare = true;
        // readStoredShort returns -1 for a missing, empty or invalid file; any negative value
        // means no sync has been confirmed yet.
        if (dataCode < 0) {
            needCompare = false;
        }
        // Without a stored code every check must run again, and 255 is sent as the code.
        // onCompareDateCodeResult takes 255 as the cue to create fresh sync files, and the send
        // methods never hand out 255 because they wrap to 0 at it.
        if (!needCompare) {
            compareDone = false;
            computeSynced = false;
            computeDone = false;
            gbDataCodeOK = false;
            gbTekDataOK = false;
            dataCode = 255;
        }

        // The object is reused, and onCompareDateCodeResult sets it to null once a reply for its
        // code has been handled; a reply for any other code is ignored.
        if (compareVersion == null)
            compareVersion = new ST_STKSMART_AH_ENC_COMPARE_VERSION();
        compareVersion.byDataCode = dataCode;
        compareVersion.byStockFuture = 0;
        Request(1,compareVersion);
    }

    /**
     * Assigns the next data code and copies the condition into the singleCondition field.
     * onSyncDataResult finds the pending request by that code and writes the condition file on
     * success.
     */
    private void sendSingleCondition(Object msg)
    {
        ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION syncSingle =
                (ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION) msg;
        // The code is one more than the highest pending code, or than the stored code when nothing
        // is pending, wrapping to 0 at 255. For example a stored 254 gives 255, which wraps to 0,
        // and a stored -1 gives 0, so codes stay within 0 to 254.
        int dataCode = getMaxDataCode();
        ++dataCode;

        if (dataCode >= 255)
        {
            dataCode = 0;

        }
        // The code is also written back into the argument, but only the field copy is sent.
        syncSingle.byDataCode = (short)dataCode;
        // A new object is created only when none is pending; otherwise the earlier pending
        // condition is overwritten and its code replaced.
        if (singleCondition == null) singleCondition = new ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION();
        singleCondition.byDataCode = syncSingle.byDataCode;
        singleCondition.TokenInfo.nConditionNo = syncSingle.TokenInfo.nConditionNo;
        singleCondition.TokenInfo.nTokenNum = syncSingle.TokenInfo.nTokenNum;
        KernelLog.d(TAG, "syncSingleCondition"+" ConditionNo = " + singleCondition.TokenInfo.nConditionNo);
        // Copies only nTokenNum tokens; the other entries of the field's tokenCon keep earlier
        // values, and writeSingleConditionFile later writes all 61 of them.
        for (int i = 0; i < syncSingle.TokenInfo.nTokenNum; i++)
        {
            singleCondition.TokenInfo.tokenCon[i].u16SymbolType = syncSingle.TokenInfo.tokenCon[i].u16SymbolType;
            singleCondition.TokenInfo.tokenCon[i].u16Symbol = syncSingle.TokenInfo.tokenCon[i].u16Symbol;
            singleCondition.TokenInfo.tokenCon[i].u16Period = syncSingle.TokenInfo.tokenCon[i].u16Period;
            singleCondition.TokenInfo.tokenCon[i].s16Days = syncSingle.TokenInfo.tokenCon[i].s16Days;
            singleCondition.TokenInfo.tokenCon[i].s32Para = syncSingle.TokenInfo.tokenCon[i].s32Para;
        }
        // Request type 2 is answered as SYNC_DATA in OnWriteData.
        Request(2,singleCondition);
    }

    /**
     * Sends technical parameters with the next data code, using the same rule as
     * sendSingleCondition: one more than the highest pending or stored code, wrapping 255 to 0.
     */
    private void sendTekPara(Object msg)
    {
        int maxTek = ST_STKSMART_AH_ENC_SYNC_TEK_PARA.MAX;
        ST_STKSMART_AH_ENC_SYNC_TEK_PARA syncTek = (ST_STKSMART_AH_ENC_SYNC_TEK_PARA) msg;
        ST_STKSMART_AH_ENC_TEK_PARA_INFO[] tek = new ST_STKSMART_AH_ENC_TEK_PARA_INFO[maxTek];
        for(int i=0;i<maxTek;i++){
            tek[i] =  new ST_STKSMART_AH_ENC_TEK_PARA_INFO();
        }
        // getMaxDataCode already counts a pending tekPara, so a second send before its reply gets
        // a higher code, and onSyncDataResult then matches only the newer one.
        int dataCode = getMaxDataCode();
        ++dataCode;
        if (dataCode >= 0xff){
            dataCode = 0;
        }
        syncTek.byDataCode = (short)dataCode;
        // byWhichIsDefault is always 0 here. byWhichData keeps the bit mask built by
        // compareTekData, one bit for each slot that differed.
        syncTek.byWhichIsDefault=0;
        if (tekPara == null)  tekPara = new ST_STKSMART_AH_ENC_SYNC_TEK_PARA();
        tekPara.byDataCode = syncTek.byDataCode;
        tekPara.byWhichIsDefault = syncTek.byWhichIsDefault;
        tekPara.byWhichData = syncTek.byWhichData;
        // Slots 0 to 7 are copied one by one, matching the eight bits compareTekData can set in
        // byWhichData.
        tekPara.TekPara[0].CopyData(syncTek.TekPara[0]);
        tekPara.TekPara[1].CopyData(syncTek.TekPara[1]);
        tekPara.TekPara[2].CopyData(syncTek.TekPara[2]);
        tekPara.TekPara[3].CopyData(syncTek.TekPara[3]);
        tekPara.TekPara[4].CopyData(syncTek.TekPara[4]);
        tekPara.TekPara[5].CopyData(syncTek.TekPara[5]);
        tekPara.TekPara[6].CopyData(syncTek.TekPara[6]);
        tekPara.TekPara[7].CopyData(syncTek.TekPara[7]);
        // Answered as SYNC_DATA; on success onSyncDataResult writes these slots to the synced
        // technical parameter file.
        Request(3,tekPara);
    }


    /**
     * Sends compute counts with the next data code, and marks them as default when they equal the
     * counts in the default file.
     */
    private void sendDataComputePara(Object msg)
    {
        ST_STKSMART_AH_ENC_DATACOMPUTE_INFO defaultInfo = new ST_STKSMART_AH_ENC_DATACOMPUTE_INFO();
        ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA syncDataComputePara =
                (ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA) msg;
        int dataCode = (int)getMaxDataCode();
        ++dataCode;
        if (dataCode >= 255)
        {
            dataCode = 0;

        }
        // Same code rule as the other send methods: a pending or stored 254 becomes 0.
        syncDataComputePara.byDataCode = (short)dataCode;
        // If the default file is empty the read fails and defaultInfo keeps its initial values;
        // the return value is not checked.
        loadDataComputeInfo(defaultInfo, true);
        // Compare decides IsDefault, so the remote side can tell user counts from default counts.
        syncDataComputePara.IsDefault = defaultInfo.Compare(syncDataComputePara.DataComputePara);
        if (dataComputePara == null) dataComputePara = new ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA();
        dataComputePara.byDataCode = syncDataComputePara.byDataCode;
        dataComputePara.IsDefault = syncDataComputePara.IsDefault;
        dataComputePara.DataComputePara.s16DayNum = syncDataComputePara.DataComputePara.s16DayNum;
        dataComputePara.DataComputePara.s16WeekNum = syncDataComputePara.DataComputePara.s16WeekNum;
        dataComputePara.DataComputePara.s16MonthNum = syncDataComputePara.DataComputePara.s16MonthNum;
        dataComputePara.DataComputePara.s16MinNum = syncDataComputePara.DataComputePara.s16MinNum;
        // Answered as SYNC_DATA; on success writeDataComputeFile stores these four counts in the
        // synced compute file.
        Request(4,dataComputePara);
    }

    /**
     * Sends up to five conditions in one request, with the next data code.
     */
    private void sendMultipleCondition(Object msg)
    {
        ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION syncMulti =
                (ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION) msg;
        // Same data code rule as the other send methods, wrapping 255 to 0.
        int dataCode = (int)getMaxDataCode();
        ++dataCode;
        if (dataCode >= 255)
        {
            dataCode = 0;
        }
        syncMulti.byDataCode =(short) dataCode;
        if (multipleCondition == null) multipleCondition = new ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION();
        multipleCondition.byDataCode = syncMulti.byDataCode;
        multipleCondition.byTokenListLength = syncMulti.byTokenListLength;

        // Always copies five entries whatever byTokenListLength says. For each entry, only
        // nTokenNum tokens are copied, so an entry with a count of 0 copies nothing.
        if (multipleCondition.TokenInfo != null && syncMulti.TokenInfo != null) {
            for (int i = 0; i < 5; i++)
            {
                multipleCondition.TokenInfo[i].nConditionNo = syncMulti.TokenInfo[i].nConditionNo;
                multipleCondition.TokenInfo[i].nTokenNum = syncMulti.TokenInfo[i].nTokenNum;
                for (int j = 0; j < syncMulti.TokenInfo[i].nTokenNum; j++)
                {
                    multipleCondition.TokenInfo[i].tokenCon[j].u16SymbolType = syncMulti.TokenInfo[i].tokenCon[j].u16SymbolType;
                    multipleCondition.TokenInfo[i].tokenCon[j].u16Symbol = syncMulti.TokenInfo[i].tokenCon[j].u16Symbol;
                    multipleCondition.TokenInfo[i].tokenCon[j].u16Period = syncMulti.TokenInfo[i].tokenCon[j].u16Period;
                    multipleCondition.TokenInfo[i].tokenCon[j].s16Days = syncMulti.TokenInfo[i].tokenCon[j].s16Days;
                    multipleCondition.TokenInfo[i].tokenCon[j].s32Para = syncMulti.TokenInfo[i].tokenCon[j].s32Para;
                }
            }
        }
        // On success onSyncDataResult writes each entry with a positive condition number into its
        // slot of the synced condition file.
        Request(5,multipleCondition);
    }

	

	/**
	 * Serves two purposes. If the cached query has completed and carries the caller's byReqID, it
	 * hands the result back; otherwise it validates the request and caches a copy. The copy is
	 * sent at once when the sync gates are open, or after syncAllData has checked every sync item.
	 */
	private void queryByCondition(Object source)
	{
		ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION pQueryByCondition= (ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION) source;
		KernelLog.w("StkSmartDataClient","queryByCondition ReqID = "+pQueryByCondition.byReqID+" nConditionNo = "+pQueryByCondition.nConditionNo);
		//先关闭原来的
		if(queryByCondition!=null && queryByCondition.bIsReply)
		{
			// Same request ID: the result is copied into the caller's object and the cache is
			// dropped, so it is handed out only once.
			if(pQueryByCondition.byReqID==queryByCondition.byReqID) //返回
			{
				// Copies nCountOfIDList entries, which onQueryResult kept within the cached IDList
				// length.
				pQueryByCondition.nCountOfIDList=queryByCondition.nCountOfIDList;
				for(int i=0;i<queryByCondition.nCountOfIDList;i++)
				{
					pQueryByCondition.IDList[i].nServiceID=queryByCondition.IDList[i].nServiceID;
					pQueryByCondition.IDList[i].nInternalID=queryByCondition.IDList[i].nInternalID;
				}
				pQueryByCondition.bIsReply=true;
				queryByCondition=null;
				KernelLog.w("StkSmartDataClient","ReadData nCountOfIDList"+pQueryByCondition.nCountOfIDList+" bIsReply = "+pQueryByCondition.bIsReply);
				return;
			}
			// A completed result for another request ID is stale and is thrown away before the new
			// query is set up.
			queryByCondition=null;
		}

		// A query that is neither over favourite stocks nor over any category has nothing to
		// search, so it is dropped without a request.
		if(pQueryByCondition.bFaveStockFlag==false && pQueryByCondition.nCategoryCount==0)
		{
			KernelLog.w("StkSmartDataClient","CategoryCount = 0");
			return;
		}
		// Negative condition numbers are rejected, and the cache is left as it was.
		if(pQueryByCondition.nConditionNo<0)
		{
			KernelLog.w("StkSmartDataClient","return ConditionNo = "+pQueryByCondition.nConditionNo);
			return;
		}
			
		if(queryByCondition!=null)
		{
			queryByCondition=null;
		}
		// A fresh copy replaces any pending query; replies for the old request ID then fail the
		// byReqID check in onQueryResult.
		queryByCondition=new ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION();
		// The caller's object is marked as not replied, which the caller sees after marshalling.
		pQueryByCondition.bIsReply=false;
		queryByCondition.byServiceID=pQueryByCondition.byServiceID;
		queryByCondition.byReqID=pQueryByCondition.byReqID;
		queryByCondition.nConditionNo=pQueryByCondition.nConditionNo;
		queryByCondition.bFaveStockFlag=pQueryByCondition.bFaveStockFlag;
		queryByCondition.nCategoryCount=pQueryByCondition.nCategoryCount;
		if (null != queryByCondition.CateGoryList && null != pQueryByCondition.CateGoryList)
		{
			for (int i = 0; i < pQueryByCondition.nCategoryCount; i++)
			{
				queryByCondition.CateGoryList[i].dwMarketID = pQueryByCondition.CateGoryList[i].dwMarketID;
				queryByCondition.CateGoryList[i].dwCategoryID = pQueryByCondition.CateGoryList[i].dwCategoryID;
			}
		}
		queryByCondition.bIsReply=pQueryByCondition.bIsReply;
		// The starting count is copied from the caller, and onQueryResult appends each reply after
		// it, so a caller normally sends 0 here.
		queryByCondition.nCountOfIDList=pQueryByCondition.nCountOfIDList;
		if (null != queryByCondition.IDList && null != pQueryByCondition.IDList)
		{
			for (int i = 0; i < pQueryByCondition.nCountOfIDList; i++)
			{
				queryByCondition.IDList[i].nServiceID = pQueryByCondition.IDList[i].nServiceID;
				queryByCondition.IDList[i].nInternalID = pQueryByCondition.IDList[i].nInternalID;
			}
		}

		// While all three gates are open the query goes out at once as Request(6), answered as
		// QUERY_BY_CONDITION.
		if(compareDone && computeSynced && computeDone) 
    	{
			//执行查询操作
			KernelLog.w("StkSmartDataClient","bIsReply = "+pQueryByCondition.bIsReply);
			Request(6,queryByCondition);
    	}
		else
		{
			KernelLog.w("StkSmartDataClient","queryByCondition call syncAllData");
		    // syncAllData sends the cached query only after the technical parameter, compute count
		    // and condition checks all pass; otherwise the query waits until a later
		    // onSyncDataResult calls syncAllData.
		    syncAllData();
		    KernelLog.w("StkSmartDataClient","bIsReply = "+pQueryByCondition.bIsReply);
		}
	}
	
	/**
	 * Starts an indicator query with a new request ID and caches it for resends. Any result from
	 * the earlier query is dropped.
	 */
	private void queryRgyIndicator(Object source)
	{
		ST_STKSMART_AH_QUERY_RGYINDICATOR pRgyIndicatorQuery= (ST_STKSMART_AH_QUERY_RGYINDICATOR) source;
		// Requests that are neither for favourite stocks nor for any category are ignored, and the
		// ID counter does not advance.
		if((pRgyIndicatorQuery.bFaveStockFlag==false) && (pRgyIndicatorQuery.nCategoryCount==0))
		{
			return;
		}
		// The ID goes -1 to 0 on the first query and then up by one, wrapping to 0 after 15; for
		// example 15 becomes 16, and the check below resets that to 0.
		if(rgyReplyId==-1)
		{
			rgyReplyId=0;
		}
		else
		{
		   rgyReplyId=rgyReplyId+1;
		}
	    if(rgyReplyId>15)
	    {
	    	rgyReplyId=0;
	    }
	    // Written into the caller's object, so the caller learns the ID that onQueryRgyResult will
	    // accept.
	    pRgyIndicatorQuery.nReqID = (byte)rgyReplyId;
		if(rgyIndicatorQuery!=null)
		{
			rgyIndicatorQuery=null;
		}
		// Dropping the previous result means fillUpdateRgyIndicator reports a count of 0 until a
		// reply to this query arrives.
		if(rgyIndicatorUpdate!=null)
		{
			rgyIndicatorUpdate=null;
		}
		// The caller's fields are copied into a new object, because the caller's object goes back
		// through marshalling and could change.
		rgyIndicatorQuery=new ST_STKSMART_AH_QUERY_RGYINDICATOR();
		rgyIndicatorQuery.byServiceID=pRgyIndicatorQuery.byServiceID;	//服务编号
		rgyIndicatorQuery.nCondition=pRgyIndicatorQuery.nCondition;		//条件选股编号
		rgyIndicatorQuery.nSortFiled=pRgyIndicatorQuery.nSortFiled;		//排序字段
		rgyIndicatorQuery.nUpdateTime=pRgyIndicatorQuery.nUpdateTime;	//更新频率
		rgyIndicatorQuery.bFaveStockFlag=pRgyIndicatorQuery.bFaveStockFlag;	//是否自选股
		rgyIndicatorQuery.nCategoryCount=pRgyIndicatorQuery.nCategoryCount;	//板块数量
		rgyIndicatorQuery.nReqID=pRgyIndicatorQuery.nReqID;
		if (null != rgyIndicatorQuery.CateGoryList && null != pRgyIndicatorQuery.CateGoryList)
		{
			for (int i = 0; i < pRgyIndicatorQuery.nCategoryCount; i++)
			{
				rgyIndicatorQuery.CateGoryList[i].dwMarketID = pRgyIndicatorQuery.CateGoryList[i].dwMarketID;
				rgyIndicatorQuery.CateGoryList[i].dwCategoryID = pRgyIndicatorQuery.CateGoryList[i].dwCategoryID;
			}
		}
		// Answered as GET_IDLIST_FOR_INDICATION or GET_IDLIST_REPLY, both of which go to
		// onQueryRgyResult.
		Request(7,rgyIndicatorQuery);
	}
	/**
	 * Maps the caller's function index to its own request object and to the remote index: 0 goes
	 * out as 2, 1 as 0 and 2 as 1. Any other index sends nothing.
	 */
	private void sendVolumeFirst(ST_STKSMARTDATACLIENT_VOLUME_FIRST srcVolumeFirst)
	{
		 if(srcVolumeFirst==null)
			 return;
		 
		 // Each object keeps its own request ID, which goes up by one and wraps after 15, so the
		 // three indexes never share an ID sequence.
		 if(srcVolumeFirst.byFunIndex==0)
		{
			 if(clientVolumeFirst==null)
					clientVolumeFirst=new ST_STKSMARTDATACLIENT_VOLUME_FIRST();
			 // The byte cast and the wrap keep the ID within 0 to 15; for example 15 plus 1 is 16,
			 // which becomes 0.
			 clientVolumeFirst.byReqID = (byte)(clientVolumeFirst.byReqID+1);
			 if(clientVolumeFirst.byReqID>=16)
			 {
				 clientVolumeFirst.byReqID=0;
			 }
			 // The remote index is fixed for each object, and storeVolumeFirst uses the same
			 // mapping in reverse when the reply comes back.
			 clientVolumeFirst.byFunIndex=2;
			 clientVolumeFirst.byRatioPoint=srcVolumeFirst.byRatioPoint;
			 Request(19,clientVolumeFirst);
		}else if(srcVolumeFirst.byFunIndex==1)
		{
			// Same steps for caller index 1, which goes out with remote index 0.
			if(clientVolumeFirst2==null)
				clientVolumeFirst2=new ST_STKSMARTDATACLIENT_VOLUME_FIRST();
			 clientVolumeFirst2.byReqID = (byte)(clientVolumeFirst2.byReqID+1);
			 if(clientVolumeFirst2.byReqID>=16)
			 {
				 clientVolumeFirst2.byReqID=0;
			 }
			// Remote index 0; storeVolumeFirst copies replies for index 0 into volumeFirst and
			// their date into this object.
			clientVolumeFirst2.byFunIndex=0;
			clientVolumeFirst2.byRatioPoint=srcVolumeFirst.byRatioPoint;
			Request(19,clientVolumeFirst2);
			
		}else if(srcVolumeFirst.byFunIndex==2)
		{
			// Same steps for caller index 2, which goes out with remote index 1.
			if(clientVolumeFirst3==null)
				clientVolumeFirst3=new ST_STKSMARTDATACLIENT_VOLUME_FIRST();
			 clientVolumeFirst3.byReqID = (byte)(clientVolumeFirst3.byReqID+1);
			 if(clientVolumeFirst3.byReqID>=16)
			 {
				 clientVolumeFirst3.byReqID=0;
			 }
			// Remote index 1; its replies are stored in volumeFirst2, and fillVolumeFirst serves
			// them to caller index 2.
			clientVolumeFirst3.byFunIndex=1;
			clientVolumeFirst3.byRatioPoint=srcVolumeFirst.byRatioPoint;
			Request(19,clientVolumeFirst3);
		}
	}
	/**
	 * With byIsReplenish 0 the caller only reads the cache: data comes back when the cached
	 * request matches, and an empty list otherwise. A non-zero value clears the slot, caches the
	 * new request parameters with an empty list and sends Request(10); onReplenishConditionResult
	 * later fills the slot.
	 */
	private void replenishConditionValue(Object source)
	{
		ST_STKSMART_AH_REPLENISH_CONDITION_VALUE pConditionValue = (ST_STKSMART_AH_REPLENISH_CONDITION_VALUE)source;
		// The slot is chosen by function index before the mode is known; findReplenishCondition
		// falls back to slot 0 when it finds no other.
		ST_STKSMART_AH_REPLENISH_CONDITION_VALUE pReplenishValue = findReplenishCondition(pConditionValue);
		if (pConditionValue.byIsReplenish == 0) //如果判断是否需要补充,如果不需要,则直接返回
		{
			// All four keys must match, so data cached for another stock, K-line type or record
			// count is never returned.
			if(		(pReplenishValue != null)
					&&	(pReplenishValue.nInternalID == pConditionValue.nInternalID)
					&&	(pReplenishValue.byKLineType == pConditionValue.byKLineType)
					&&	(pReplenishValue.byFunctionIndex == pConditionValue.byFunctionIndex)
					&&	(pReplenishValue.nRecords == pConditionValue.nRecords))
			{
				//将缓存的数据填写回去
				pConditionValue.nDataCount = pReplenishValue.nDataCount;
				for (int i = 0; i < pReplenishValue.DataList.length; i++)
				{
					pConditionValue.DataList[i] = pReplenishValue.DataList[i];
				}
			}
			else 
			{
				// A miss returns a count of 0 and marks every entry with Integer.MIN_VALUE.
				pConditionValue.nDataCount = 0;
				for(int i = 0; i < pConditionValue.DataList.length; i++)
				{
					pConditionValue.DataList[i] = Integer.MIN_VALUE;
				}
			}
			return;
		}
		if (pConditionValue.byIsReplenish != 0)
		{
			// pReplenishValue cannot be null here once OnCreate has created the three slots,
			// because findReplenishCondition falls back to slot 0.
			pReplenishValue.ClearData();
		}
		//从0位置开始计算
		pConditionValue.nDataCount = 0;
		// The caller's list is reset and copied into the slot, so the slot's count stays 0 until
		// onReplenishConditionResult fills it.
		for(int i = 0; i < pConditionValue.DataList.length; i++)
		{
			pConditionValue.DataList[i] = Integer.MIN_VALUE;
		}

		//将请求缓存起来
		pReplenishValue.byServiceID = pConditionValue.byServiceID;
		// These keys are what the next read-only call and onReplenishConditionResult compare
		// against.
		pReplenishValue.byIsReplenish = pConditionValue.byIsReplenish;
		pReplenishValue.nInternalID = pConditionValue.nInternalID;
		pReplenishValue.byKLineType = pConditionValue.byKLineType;
		pReplenishValue.byFunctionIndex = pConditionValue.byFunctionIndex;
		pReplenishValue.nRecords = pConditionValue.nRecords;
		pReplenishValue.nDataCount = pConditionValue.nDataCount;
		for (int i = 0; i < pConditionValue.DataList.length; i++)
		{
			pReplenishValue.DataList[i] = pConditionValue.DataList[i];
		}

		// Sent as type 10; the reply comes back as REPLENISH_CONDITION_VALUE, or as
		// CLEAR_REPLENISH_CONDITION_VALUE when the remote side clears it.
		Request(10,pConditionValue);
		KernelLog.w("StkSmartDataClient","replenishConditionValue Request StkID = "+pReplenishValue.nInternalID+" KLineType = "+pReplenishValue.byKLineType+" FunctionIndex = "+pReplenishValue.byFunctionIndex+" DataCount = "+pReplenishValue.nDataCount);
	}

	/**
	 * Copies the cached indicator result into the caller's object, or reports a count of 0 when no
	 * result is cached.
	 */
	private void fillUpdateRgyIndicator(Object source)
	{
		ST_STKSMART_AH_UPDATE_RGYINDICATOR pRgyIndicatorUpdate = (ST_STKSMART_AH_UPDATE_RGYINDICATOR)source;
		// The cached result is already sorted and has absolute internal IDs, because
		// onQueryRgyResult builds it that way.
		if(rgyIndicatorUpdate!=null)
		{
			pRgyIndicatorUpdate.byServiceID=rgyIndicatorUpdate.byServiceID;
			pRgyIndicatorUpdate.nReqID=rgyIndicatorUpdate.nReqID;
			pRgyIndicatorUpdate.bSortFlag=rgyIndicatorUpdate.bSortFlag;
			pRgyIndicatorUpdate.nCountOfIDList=rgyIndicatorUpdate.nCountOfIDList;
			if (null != pRgyIndicatorUpdate.IDList && null != rgyIndicatorUpdate.IDList)
			{
				for (int i = 0; i < pRgyIndicatorUpdate.nCountOfIDList; i++)
				{
					pRgyIndicatorUpdate.IDList[i].nServiceID = rgyIndicatorUpdate.IDList[i].nServiceID;
					pRgyIndicatorUpdate.IDList[i].nInternalID = rgyIndicatorUpdate.IDList[i].nInternalID;
					pRgyIndicatorUpdate.IDList[i].nSequenceID = rgyIndicatorUpdate.IDList[i].nSequenceID;
					pRgyIndicatorUpdate.IDList[i].bIsNew = rgyIndicatorUpdate.IDList[i].bIsNew;
					pRgyIndicatorUpdate.IDList[i].u8Signal = rgyIndicatorUpdate.IDList[i].u8Signal;
					pRgyIndicatorUpdate.IDList[i].u32Point = rgyIndicatorUpdate.IDList[i].u32Point;
				}
			}
		}
		else
		{
			// Only the count is set; the other fields of the caller's object stay as the caller
			// sent them.
			pRgyIndicatorUpdate.nCountOfIDList=0;
		}
	}

	/**
	 * Dropping the query stops resendRgyIndicator; a later queryRgyIndicator creates a new one.
	 */
	private void clearRgyIndicator()
	{
		if(rgyIndicatorQuery!=null)
		{
			rgyIndicatorQuery=null;  //对象设为空，需要重新生成
		}
		// Request type 9 with no data, which is also what onRegisterRgyAp sends when the service
		// is not registered.
		Request(9,null);
	}

	/**
	 * Sends the cached query again with its original request ID, so replies still pass the
	 * rgyReplyId check in onQueryRgyResult.
	 */
	private void resendRgyIndicator()
	{
		if(computeReady)
		{
			if(rgyIndicatorQuery!=null)
			{
				Request(7,rgyIndicatorQuery);
			}
		}
	}
	/**
	 * Records whether the remote side reports the indicator service as registered. An unregistered
	 * state drops the cached query and sends the clear request.
	 */
	void onRegisterRgyAp(Object source)
	{
		ST_STKSMART_AH_REGISTER_RGY_AP pRegisterRgyAp = (ST_STKSMART_AH_REGISTER_RGY_AP)source;
		// Set before the check, so a later registration turns resends back on, but there is no
		// query to resend until queryRgyIndicator creates one.
		computeReady=pRegisterRgyAp.bIsInAP;
		if(pRegisterRgyAp.bIsInAP==false)
		{
			if(rgyIndicatorQuery!=null)
			{	
				rgyIndicatorQuery=null;
			}

			Request(9,null);
		}
	}
	/**
	 * Picks the cache slot for a function index in three steps: the slot already holding that
	 * index, else the first slot with index 0, else slot 0, which is then reused for the new
	 * index.
	 */
	private ST_STKSMART_AH_REPLENISH_CONDITION_VALUE findReplenishCondition(ST_STKSMART_AH_REPLENISH_CONDITION_VALUE pDesReplenishValue)
	{
		ST_STKSMART_AH_REPLENISH_CONDITION_VALUE pReplenishValue = null;
		// A function index of 0 matches a free slot here, because free slots also hold 0.
		for (int i = 0; i < 3; i++)
		{
			if(replenishConditionValues[i].byFunctionIndex == pDesReplenishValue.byFunctionIndex)
			{
				pReplenishValue = replenishConditionValues[i];
				break;
			}
		}
		// Example: slots holding indexes 3, 0 and 5 and a request for 4 get slot 1; with 3, 4 and
		// 5 and a request for 6 there is no free slot, so slot 0 is reused.
		if(pReplenishValue == null)
		{
			//如果没有找到，则找一个没有使用的传回去
			for( int i = 0; i < 3; i++)
			{
				if (replenishConditionValues[i].byFunctionIndex == 0 )
				{
					pReplenishValue = replenishConditionValues[i];
					break;
				}
			}
		}
		if(pReplenishValue == null)
		{
			pReplenishValue = replenishConditionValues[0];
		}
		return pReplenishValue;
	}
	/**
	 * Serves a stored reply to the caller: index 0 reads volumeFirst3, 1 reads volumeFirst and 2
	 * reads volumeFirst2, the reverse of the mapping used by sendVolumeFirst and storeVolumeFirst.
	 * Other indexes leave the object as it is.
	 */
	private void fillVolumeFirst(ST_VOLUME_FIRST reqVolumeFirst){
		// byFunIndex is overwritten with the stored record's remote index, so after the copy the
		// caller sees 2, 0 or 1 rather than its own index.
		if(reqVolumeFirst.byFunIndex==0){
		   reqVolumeFirst.byFunIndex=volumeFirst3.byFunIndex;
		   reqVolumeFirst.byUpdateFlag=volumeFirst3.byUpdateFlag;
		   reqVolumeFirst.byCountOfIDList=volumeFirst3.byCountOfIDList;
		   reqVolumeFirst.byDataCode=volumeFirst3.byDataCode;
		   reqVolumeFirst.byDay=volumeFirst3.byDay;
		   reqVolumeFirst.byMonth=volumeFirst3.byMonth;
		   reqVolumeFirst.byReplyID=volumeFirst3.byReplyID;
		   reqVolumeFirst.byYear=volumeFirst3.byYear;  
		   // The loop bound is the count just copied, so it covers as many entries as the stored
		   // record holds, and both IDList arrays must have room for that many.
		   for(int i=0;i<reqVolumeFirst.byCountOfIDList;i++){
			   reqVolumeFirst.IDList[i].byFormatOfLength=volumeFirst3.IDList[i].byFormatOfLength;
			   reqVolumeFirst.IDList[i].byServiceID=volumeFirst3.IDList[i].byServiceID;
			   reqVolumeFirst.IDList[i].lRiseRatio=volumeFirst3.IDList[i].lRiseRatio;
			   reqVolumeFirst.IDList[i].lInterIDLeap=volumeFirst3.IDList[i].lInterIDLeap;
			   reqVolumeFirst.IDList[i].lMonthsOrWeeks=volumeFirst3.IDList[i].lMonthsOrWeeks;
			   reqVolumeFirst.IDList[i].byFormatOfIDLeap=volumeFirst3.IDList[i].byFormatOfIDLeap;
			   reqVolumeFirst.IDList[i].byFormatOfRiseRatio=volumeFirst3.IDList[i].byFormatOfRiseRatio;
		   }
		}
		else if(reqVolumeFirst.byFunIndex==1){
			 reqVolumeFirst.byFunIndex=volumeFirst.byFunIndex;
			 reqVolumeFirst.byUpdateFlag=volumeFirst.byUpdateFlag;
			 reqVolumeFirst.byCountOfIDList=volumeFirst.byCountOfIDList;
			 reqVolumeFirst.byDataCode=volumeFirst.byDataCode;
			 reqVolumeFirst.byDay=volumeFirst.byDay;
			 reqVolumeFirst.byMonth=volumeFirst.byMonth;
			 reqVolumeFirst.byReplyID=volumeFirst.byReplyID;
			 reqVolumeFirst.byYear=volumeFirst.byYear;
			 for(int i=0;i<reqVolumeFirst.byCountOfIDList;i++){
				   reqVolumeFirst.IDList[i].byFormatOfLength=volumeFirst.IDList[i].byFormatOfLength;
				   reqVolumeFirst.IDList[i].byServiceID=volumeFirst.IDList[i].byServiceID;
				   reqVolumeFirst.IDList[i].lRiseRatio=volumeFirst.IDList[i].lRiseRatio;
				   reqVolumeFirst.IDList[i].lInterIDLeap=volumeFirst.IDList[i].lInterIDLeap;
				   reqVolumeFirst.IDList[i].lMonthsOrWeeks=volumeFirst.IDList[i].lMonthsOrWeeks;
				   reqVolumeFirst.IDList[i].byFormatOfIDLeap=volumeFirst.IDList[i].byFormatOfIDLeap;
				   reqVolumeFirst.IDList[i].byFormatOfRiseRatio=volumeFirst.IDList[i].byFormatOfRiseRatio;
			 }
		}else if(reqVolumeFirst.byFunIndex==2){
			 reqVolumeFirst.byFunIndex=volumeFirst2.byFunIndex;
			 reqVolumeFirst.byUpdateFlag=volumeFirst2.byUpdateFlag;
			 reqVolumeFirst.byCountOfIDList=volumeFirst2.byCountOfIDList;
			 reqVolumeFirst.byDataCode=volumeFirst2.byDataCode;
			 reqVolumeFirst.byDay=volumeFirst2.byDay;
			 reqVolumeFirst.byMonth=volumeFirst2.byMonth;
			 reqVolumeFirst.byReplyID=volumeFirst2.byReplyID;
			 reqVolumeFirst.byYear=volumeFirst2.byYear;
			 for(int i=0;i<reqVolumeFirst.byCountOfIDList;i++){
				   reqVolumeFirst.IDList[i].byFormatOfLength=volumeFirst2.IDList[i].byFormatOfLength;
				   reqVolumeFirst.IDList[i].byServiceID=volumeFirst2.IDList[i].byServiceID;
				   reqVolumeFirst.IDList[i].lRiseRatio=volumeFirst2.IDList[i].lRiseRatio;
				   reqVolumeFirst.IDList[i].lInterIDLeap=volumeFirst2.IDList[i].lInterIDLeap;
				   reqVolumeFirst.IDList[i].lMonthsOrWeeks=volumeFirst2.IDList[i].lMonthsOrWeeks;
				   reqVolumeFirst.IDList[i].byFormatOfIDLeap=volumeFirst2.IDList[i].byFormatOfIDLeap;
				   reqVolumeFirst.IDList[i].byFormatOfRiseRatio=volumeFirst2.IDList[i].byFormatOfRiseRatio;
			 }
		}	
	}
	
	/**
	 * Sends a new request in the shared juridicalPerson object. The day index set here is what
	 * writeJuridicalPerson and fillJuridicalPerson later use as the slot index.
	 */
	private void requestJuridicalPerson(Object source)
	{
		ST_STKSMARTDATACLIENT_JURIDICAL_PERSON pJurdicalPerson = (ST_STKSMARTDATACLIENT_JURIDICAL_PERSON)source;
		// The ID goes up by one and wraps to 0 after 15; writeJuridicalPerson accepts only a reply
		// with this ID.
		juridicalPerson.nReqID = (byte)(juridicalPerson.nReqID+1);
		if (juridicalPerson.nReqID >= 16)
		{
			juridicalPerson.nReqID = 0;
		}
		juridicalPerson.nFunIndex=pJurdicalPerson.nFunIndex;
		juridicalPerson.u8DayIndex=pJurdicalPerson.u8DayIndex ;	//天数索引
		juridicalPerson.u8RatioPoint=pJurdicalPerson.u8RatioPoint; //倍率系数
		// The date and data code are zeroed before sending; writeJuridicalPerson fills them in
		// from accepted replies.
		juridicalPerson.nYear=0;
		juridicalPerson.nMonth=0;
		juridicalPerson.nDay=0;
		juridicalPerson.u8DataCode=0;
		// Answered as GET_JURIDICAL_PERSON in OnWriteData.
		Request(21,juridicalPerson);
	}

	/**
	 * Copies the stored slot for the last request's u8DayIndex into the caller's object: from
	 * juridicalPersons when the caller's u8FunctionIndex is 0, otherwise from
	 * juridicalPersonBuffer. The caller's own day index is not used.
	 */
	private void fillJuridicalPerson(Object object) {
		ST_JURIDICAL_PERSON NEE = (ST_JURIDICAL_PERSON) object;
		// The slot must have been created by an accepted reply. If it is still null the access
		// throws, and OnReadData catches and prints the exception.
		if (NEE.u8FunctionIndex == 0) {

			NEE.bUpdateFlag = juridicalPersons[juridicalPerson.u8DayIndex].bUpdateFlag;
			NEE.byServiceID = juridicalPersons[juridicalPerson.u8DayIndex].byServiceID;
			NEE.u32TotalStock = juridicalPersons[juridicalPerson.u8DayIndex].u32TotalStock;
			NEE.u8CountOfIDList = juridicalPersons[juridicalPerson.u8DayIndex].u8CountOfIDList;
			NEE.u8DataCode = juridicalPersons[juridicalPerson.u8DayIndex].u8DataCode;
			NEE.u8Day = juridicalPersons[juridicalPerson.u8DayIndex].u8Day;
			NEE.u8Month = juridicalPersons[juridicalPerson.u8DayIndex].u8Month;
			NEE.u8PageIndex = juridicalPersons[juridicalPerson.u8DayIndex].u8PageIndex;
			NEE.u8ReplyID = juridicalPersons[juridicalPerson.u8DayIndex].u8ReplyID;
			NEE.u8Year = juridicalPersons[juridicalPerson.u8DayIndex].u8Year;
			// The copy count is the smallest of the slot's u32TotalStock and both IDList lengths,
			// so a total larger than either list is cut to fit; for example a total of 600 with
			// lists of 500 copies 500.
			for (int i = 0, n = copyCount(NEE.u32TotalStock, 0, juridicalPersons[juridicalPerson.u8DayIndex].IDList.length, NEE.IDList.length); i < n; i++) {
				NEE.IDList[i].byServiceID = juridicalPersons[juridicalPerson.u8DayIndex].IDList[i].byServiceID;
				NEE.IDList[i].lOneRiseRatio = juridicalPersons[juridicalPerson.u8DayIndex].IDList[i].lOneRiseRatio;
				NEE.IDList[i].lTwoRiseRatio = juridicalPersons[juridicalPerson.u8DayIndex].IDList[i].lTwoRiseRatio;
				NEE.IDList[i].nInterIDLeap = juridicalPersons[juridicalPerson.u8DayIndex].IDList[i].nInterIDLeap;
				NEE.IDList[i].u8FormatOfIDLeap = juridicalPersons[juridicalPerson.u8DayIndex].IDList[i].u8FormatOfIDLeap;
				NEE.IDList[i].u8FormatOfOneRiseRatio = juridicalPersons[juridicalPerson.u8DayIndex].IDList[i].u8FormatOfOneRiseRatio;
				NEE.IDList[i].u8FormatOfTwoRiseRatio = juridicalPersons[juridicalPerson.u8DayIndex].IDList[i].u8FormatOfTwoRiseRatio;
			}
		} else {
			// Other function indexes read the second set of six slots, filled by replies with a
			// non-zero function index.
			NEE.bUpdateFlag = juridicalPersonBuffer[juridicalPerson.u8DayIndex].bUpdateFlag;
			NEE.byServiceID = juridicalPersonBuffer[juridicalPerson.u8DayIndex].byServiceID;
			NEE.u32TotalStock = juridicalPersonBuffer[juridicalPerson.u8DayIndex].u32TotalStock;
			NEE.u8CountOfIDList = juridicalPersonBuffer[juridicalPerson.u8DayIndex].u8CountOfIDList;
			NEE.u8DataCode = juridicalPersonBuffer[juridicalPerson.u8DayIndex].u8DataCode;
			NEE.u8Day = juridicalPersonBuffer[juridicalPerson.u8DayIndex].u8Day;
			NEE.u8Month = juridicalPersonBuffer[juridicalPerson.u8DayIndex].u8Month;
			NEE.u8PageIndex = juridicalPersonBuffer[juridicalPerson.u8DayIndex].u8PageIndex;
			NEE.u8ReplyID = juridicalPersonBuffer[juridicalPerson.u8DayIndex].u8ReplyID;
			NEE.u8Year = juridicalPersonBuffer[juridicalPerson.u8DayIndex].u8Year;
			for (int i = 0, n = copyCount(NEE.u32TotalStock, 0, juridicalPersonBuffer[juridicalPerson.u8DayIndex].IDList.length, NEE.IDList.length); i < n; i++) {
				NEE.IDList[i].byServiceID = juridicalPersonBuffer[juridicalPerson.u8DayIndex].IDList[i].byServiceID;
				NEE.IDList[i].lOneRiseRatio = juridicalPersonBuffer[juridicalPerson.u8DayIndex].IDList[i].lOneRiseRatio;
				NEE.IDList[i].lTwoRiseRatio = juridicalPersonBuffer[juridicalPerson.u8DayIndex].IDList[i].lTwoRiseRatio;
				NEE.IDList[i].nInterIDLeap = juridicalPersonBuffer[juridicalPerson.u8DayIndex].IDList[i].nInterIDLeap;
				NEE.IDList[i].u8FormatOfIDLeap = juridicalPersonBuffer[juridicalPerson.u8DayIndex].IDList[i].u8FormatOfIDLeap;
				NEE.IDList[i].u8FormatOfOneRiseRatio = juridicalPersonBuffer[juridicalPerson.u8DayIndex].IDList[i].u8FormatOfOneRiseRatio;
				NEE.IDList[i].u8FormatOfTwoRiseRatio = juridicalPersonBuffer[juridicalPerson.u8DayIndex].IDList[i].u8FormatOfTwoRiseRatio;
			}
		}
	}

	/**
	 * Returns how many entries can be copied from position base onward: the smallest of count,
	 * srcLength minus base and dstLength minus base, and never below 0. The arithmetic is done in
	 * long so that large counts and lengths cannot overflow.
	 */
	private static int copyCount(long count, int base, int srcLength, int dstLength) {
		if (base < 0)
			return 0;
		// Example: count 300, base 255, source 600 and destination 500 give min(300, 345, 245) =
		// 245; base 600 with length 500 gives a negative result, which becomes 0.
		long n = Math.min(count, Math.min((long) srcLength - base, (long) dstLength - base));
		return n > 0 ? (int) n : 0;
	}

	/**
	 * Stores an updated reply under its remote function index and copies its date and data code
	 * into the request object for that index, so the next request carries the last stored values.
	 * Notify(9) is raised whether or not anything was stored.
	 */
	private void storeVolumeFirst(ST_VOLUME_FIRST volumeFirst) {
		int i;
		int n;
		// A reply without update flag 1 stores nothing; the earlier record stays in place and the
		// caller is still notified.
		if(volumeFirst.byUpdateFlag == 1 )
		{
			// Remote index 2 belongs to caller index 0: the date goes into clientVolumeFirst and
			// the list into volumeFirst3.
			if(volumeFirst.byFunIndex == 2)
			{
					clientVolumeFirst.byYear = volumeFirst.byYear;
					clientVolumeFirst.byMonth = volumeFirst.byMonth;
					clientVolumeFirst.byDay = volumeFirst.byDay;
					clientVolumeFirst.byDataCode = volumeFirst.byDataCode;
					
					volumeFirst3.byFunIndex = volumeFirst.byFunIndex;
					volumeFirst3.byUpdateFlag = volumeFirst.byUpdateFlag;
					volumeFirst3.byCountOfIDList = volumeFirst.byCountOfIDList;
					volumeFirst3.byDataCode = volumeFirst.byDataCode;
					volumeFirst3.byDay = volumeFirst.byDay;
					volumeFirst3.byMonth = volumeFirst.byMonth;
					volumeFirst3.byReplyID = volumeFirst.byReplyID;
					volumeFirst3.byYear = volumeFirst.byYear;

					// The copy is limited to both list lengths by copyCount, so a byCountOfIDList
					// larger than either IDList is cut to fit, while the stored count still shows
					// the reply's value.
					n = copyCount(volumeFirst.byCountOfIDList, 0, volumeFirst.IDList.length, volumeFirst3.IDList.length);
					for (i = 0; i < n; i++) {
						volumeFirst3.IDList[i].byFormatOfLength = volumeFirst.IDList[i].byFormatOfLength;
						volumeFirst3.IDList[i].byServiceID = volumeFirst.IDList[i].byServiceID;
						volumeFirst3.IDList[i].lRiseRatio = volumeFirst.IDList[i].lRiseRatio;
						volumeFirst3.IDList[i].lInterIDLeap = volumeFirst.IDList[i].lInterIDLeap;
						volumeFirst3.IDList[i].lMonthsOrWeeks = volumeFirst.IDList[i].lMonthsOrWeeks;
						volumeFirst3.IDList[i].byFormatOfIDLeap = volumeFirst.IDList[i].byFormatOfIDLeap;
						volumeFirst3.IDList[i].byFormatOfRiseRatio = volumeFirst.IDList[i].byFormatOfRiseRatio;
					}
			}
			else if(volumeFirst.byFunIndex == 0)
			{
				// Remote index 0 belongs to caller index 1: the date goes into clientVolumeFirst2
				// and the list into the volumeFirst field, written with this. because the
				// parameter has the same name.
				clientVolumeFirst2.byYear = volumeFirst.byYear;
				clientVolumeFirst2.byMonth = volumeFirst.byMonth;
				clientVolumeFirst2.byDay = volumeFirst.byDay;
				clientVolumeFirst2.byDataCode = volumeFirst.byDataCode;
				
				this.volumeFirst.byFunIndex = volumeFirst.byFunIndex;
				this.volumeFirst.byUpdateFlag = volumeFirst.byUpdateFlag;
				this.volumeFirst.byCountOfIDList = volumeFirst.byCountOfIDList;
				this.volumeFirst.byDataCode = volumeFirst.byDataCode;
				this.volumeFirst.byDay = volumeFirst.byDay;
				this.volumeFirst.byMonth = volumeFirst.byMonth;
				this.volumeFirst.byReplyID = volumeFirst.byReplyID;
				this.volumeFirst.byYear = volumeFirst.byYear;

				n = copyCount(volumeFirst.byCountOfIDList, 0, volumeFirst.IDList.length, this.volumeFirst.IDList.length);
				for (i = 0; i < n; i++) {
					this.volumeFirst.IDList[i].byFormatOfLength = volumeFirst.IDList[i].byFormatOfLength;
					this.volumeFirst.IDList[i].byServiceID = volumeFirst.IDList[i].byServiceID;
					this.volumeFirst.IDList[i].lRiseRatio = volumeFirst.IDList[i].lRiseRatio;
					this.volumeFirst.IDList[i].lInterIDLeap = volumeFirst.IDList[i].lInterIDLeap;
					this.volumeFirst.IDList[i].lMonthsOrWeeks = volumeFirst.IDList[i].lMonthsOrWeeks;
					this.volumeFirst.IDList[i].byFormatOfIDLeap = volumeFirst.IDList[i].byFormatOfIDLeap;
					this.volumeFirst.IDList[i].byFormatOfRiseRatio= volumeFirst.IDList[i].byFormatOfRiseRatio;
				}
			}
			else if(volumeFirst.byFunIndex == 1)
			{
				
				// Remote index 1 belongs to caller index 2: the date goes into clientVolumeFirst3
				// and the list into volumeFirst2.
				clientVolumeFirst3.byYear = volumeFirst.byYear;
				clientVolumeFirst3.byMonth = volumeFirst.byMonth;
				clientVolumeFirst3.byDay = volumeFirst.byDay;
				clientVolumeFirst3.byDataCode = volumeFirst.byDataCode;
				
				volumeFirst2.byFunIndex = volumeFirst.byFunIndex;
				volumeFirst2.byUpdateFlag = volumeFirst.byUpdateFlag;
				volumeFirst2.byCountOfIDList = volumeFirst.byCountOfIDList;
				volumeFirst2.byDataCode = volumeFirst.byDataCode;
				volumeFirst2.byDay = volumeFirst.byDay;
				volumeFirst2.byMonth = volumeFirst.byMonth;
				volumeFirst2.byReplyID = volumeFirst.byReplyID;
				volumeFirst2.byYear = volumeFirst.byYear;

				n = copyCount(volumeFirst.byCountOfIDList, 0, volumeFirst.IDList.length, volumeFirst2.IDList.length);
				for (i = 0; i < n; i++) {
					volumeFirst2.IDList[i].byFormatOfLength = volumeFirst.IDList[i].byFormatOfLength;
					volumeFirst2.IDList[i].byServiceID = volumeFirst.IDList[i].byServiceID;
					volumeFirst2.IDList[i].lRiseRatio = volumeFirst.IDList[i].lRiseRatio;
					volumeFirst2.IDList[i].lInterIDLeap = volumeFirst.IDList[i].lInterIDLeap;
					volumeFirst2.IDList[i].lMonthsOrWeeks = volumeFirst.IDList[i].lMonthsOrWeeks;
					volumeFirst2.IDList[i].byFormatOfIDLeap = volumeFirst.IDList[i].byFormatOfIDLeap;
					volumeFirst2.IDList[i].byFormatOfRiseRatio= volumeFirst.IDList[i].byFormatOfRiseRatio;
				}
			}
		}
		
		Notify((short) 9, 0, null);
	}

	/**
	 * Accepts a reply only when its u8ReplyID equals the current request ID, and stores it page by
	 * page in the slot of the request's day index. Notify(10) is raised once the last page has
	 * arrived or when the reply has no update. The parameter has the same name as the field, so
	 * this. marks the request.
	 */
	void writeJuridicalPerson(ST_JURIDICAL_PERSON juridicalPerson) {
		// Replies to earlier requests carry other IDs and are ignored without any notification.
		if (this.juridicalPerson.nReqID == juridicalPerson.u8ReplyID) {

			// All six slots of both arrays are created on the first accepted reply, so
			// fillJuridicalPerson can read any day index afterwards.
			for (int i = 0; i < 6; i++) {
				if (juridicalPersons[i] == null) {
					juridicalPersons[i] = new ST_JURIDICAL_PERSON();
					juridicalPersons[i].bUpdateFlag = false;
					juridicalPersons[i].u8CountOfIDList = 0;
				}

				if (juridicalPersonBuffer[i] == null) {
					juridicalPersonBuffer[i] = new ST_JURIDICAL_PERSON();
					juridicalPersonBuffer[i].bUpdateFlag = false;
					juridicalPersonBuffer[i].u8CountOfIDList = 0;
				}
			}
			// Function index 0 fills juridicalPersons and any other index fills
			// juridicalPersonBuffer, matching the split that fillJuridicalPerson uses.
			if (juridicalPerson.u8FunctionIndex == 0) {
				if (juridicalPerson.bUpdateFlag) {
					// The reply date is saved in the request object, and each page overwrites the
					// header fields of the slot.
					this.juridicalPerson.nYear = juridicalPerson.u8Year;
					this.juridicalPerson.nMonth = juridicalPerson.u8Month;
					this.juridicalPerson.nDay = juridicalPerson.u8Day;

					juridicalPersons[this.juridicalPerson.u8DayIndex].bUpdateFlag = juridicalPerson.bUpdateFlag;
					juridicalPersons[this.juridicalPerson.u8DayIndex].byServiceID = juridicalPerson.byServiceID;
					juridicalPersons[this.juridicalPerson.u8DayIndex].u32TotalStock = juridicalPerson.u32TotalStock;
					juridicalPersons[this.juridicalPerson.u8DayIndex].u8CountOfIDList = juridicalPerson.u8CountOfIDList;
					juridicalPersons[this.juridicalPerson.u8DayIndex].u8DataCode = juridicalPerson.u8DataCode;
					juridicalPersons[this.juridicalPerson.u8DayIndex].u8Day = juridicalPerson.u8Day;
					juridicalPersons[this.juridicalPerson.u8DayIndex].u8Month = juridicalPerson.u8Month;
					juridicalPersons[this.juridicalPerson.u8DayIndex].u8PageIndex = juridicalPerson.u8PageIndex;
					juridicalPersons[this.juridicalPerson.u8DayIndex].u8ReplyID = juridicalPerson.u8ReplyID;
					juridicalPersons[this.juridicalPerson.u8DayIndex].u8Year = juridicalPerson.u8Year;

					// Pages hold up to 255 entries, and page p starts at entry p*255 in both
					// lists. Example: page 1 with 100 entries and lists of 600 copies min(100,
					// 345, 345) = 100 entries, positions 255 to 354.
					for (int i = 0, n = copyCount(juridicalPerson.u8CountOfIDList, juridicalPerson.u8PageIndex * 255, juridicalPerson.IDList.length,
							juridicalPersons[this.juridicalPerson.u8DayIndex].IDList.length); i < n; i++) {
						juridicalPersons[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].byServiceID = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].byServiceID;
						juridicalPersons[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].lOneRiseRatio = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].lOneRiseRatio;
						juridicalPersons[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].lTwoRiseRatio = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].lTwoRiseRatio;
						juridicalPersons[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].nInterIDLeap = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].nInterIDLeap;
						juridicalPersons[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].u8FormatOfIDLeap = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].u8FormatOfIDLeap;
						juridicalPersons[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].u8FormatOfOneRiseRatio = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255
								+ i].u8FormatOfOneRiseRatio;
						juridicalPersons[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].u8FormatOfTwoRiseRatio = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255
								+ i].u8FormatOfTwoRiseRatio;
					}

					// Completion test: for a total of 600, page 2 with 90 entries gives 510 + 90 =
					// 600 and notifies, while page 0 with 255 entries gives 255 and waits for
					// more.
					if (juridicalPerson.u8PageIndex * 255 + juridicalPerson.u8CountOfIDList == juridicalPerson.u32TotalStock) {
						Notify((short) 10, 0, null);
					}
				}else
					Notify((short) 10, 0, null);
			} else {
				// Same storage and completion rule for non-zero function indexes, using
				// juridicalPersonBuffer.
				if (juridicalPerson.bUpdateFlag) {
					this.juridicalPerson.nYear = juridicalPerson.u8Year;
					this.juridicalPerson.nMonth = juridicalPerson.u8Month;
					this.juridicalPerson.nDay = juridicalPerson.u8Day;

					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].bUpdateFlag = juridicalPerson.bUpdateFlag;
					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].byServiceID = juridicalPerson.byServiceID;
					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].u32TotalStock = juridicalPerson.u32TotalStock;
					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].u8CountOfIDList = juridicalPerson.u8CountOfIDList;
					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].u8DataCode = juridicalPerson.u8DataCode;
					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].u8Day = juridicalPerson.u8Day;
					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].u8Month = juridicalPerson.u8Month;
					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].u8PageIndex = juridicalPerson.u8PageIndex;
					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].u8ReplyID = juridicalPerson.u8ReplyID;
					juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].u8Year = juridicalPerson.u8Year;

					for (int i = 0, n = copyCount(juridicalPerson.u8CountOfIDList, juridicalPerson.u8PageIndex * 255, juridicalPerson.IDList.length,
							juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].IDList.length); i < n; i++) {
						juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].byServiceID = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].byServiceID;
						juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].lOneRiseRatio = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].lOneRiseRatio;
						juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].lTwoRiseRatio = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].lTwoRiseRatio;
						juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].nInterIDLeap = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].nInterIDLeap;
						juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].u8FormatOfIDLeap = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255 + i].u8FormatOfIDLeap;
						juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].u8FormatOfOneRiseRatio = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255
								+ i].u8FormatOfOneRiseRatio;
						juridicalPersonBuffer[this.juridicalPerson.u8DayIndex].IDList[juridicalPerson.u8PageIndex * 255 + i].u8FormatOfTwoRiseRatio = juridicalPerson.IDList[juridicalPerson.u8PageIndex * 255
								+ i].u8FormatOfTwoRiseRatio;
					}

					if (juridicalPerson.u8PageIndex * 255 + juridicalPerson.u8CountOfIDList == juridicalPerson.u32TotalStock) {
						Notify((short) 10, 0, null);
						KernelLog.d("StkSmartDataClient", "writeJuridicalPerson Notify 1");
					}
				}else{
					Notify((short) 10, 0, null);
					KernelLog.d("StkSmartDataClient", "writeJuridicalPerson Notify 2");
				}
			}

		}
	}
	
	/**
	 * Compares the technical parameters in a file, the default file for source 1 and the synced
	 * file otherwise, with the current local parameters. It returns true when all slots match and
	 * sets computeSynced. Otherwise it sends a correction, or a fresh version compare when the
	 * file cannot be read, and returns false.
	 */
	private boolean compareTekData(short WhichOperateData)
	{
		int iTmep = ST_STKSMART_AH_ENC_SYNC_TEK_PARA.MAX;
		StkSmartDef.TEK_PARA[] TekOfSmartCard = new StkSmartDef.TEK_PARA[iTmep];
		ST_STKSMART_AH_ENC_TEK_PARA_INFO[] TekOfFile = new ST_STKSMART_AH_ENC_TEK_PARA_INFO[iTmep];

		// Once the parameters have matched, the check is skipped until a path clears
		// computeSynced: cancelVersionUpdate, requestVersionCompare without a stored code, a
		// failed version compare or resetSync.
		if(computeSynced)
			return true;
		for (int a = 0; a < iTmep; a++) {
			TekOfFile[a] = new ST_STKSMART_AH_ENC_TEK_PARA_INFO();
		}
		
		for ( int a = 0; a < iTmep; a ++)
		{
			TekOfSmartCard[a] = new StkSmartDef.TEK_PARA();
		}
		boolean bTemp;
		
		// Source 1 reads the default file; every call in this class passes 3 and so reads the
		// synced file.
		if(WhichOperateData == 1)
			bTemp = readTekData(TekOfFile,true);
		else
			bTemp = readTekData(TekOfFile,false);
			
		// An empty file means the sync data is gone, so the data code is deleted and
		// requestVersionCompare starts over with code 255.
		if(!bTemp)
		{	 
			deleteFile(dataCodePath);
			requestVersionCompare(); 
			KernelLog.w("StkSmartDataClient", "compareTekData return false 1");
			return false;
		}
		// The local parameters fill TekOfSmartCard, and those values are what gets sent, so the
		// remote copy follows the local settings.
		StkSmartApi.getTekParameter(GetContext(), TekOfSmartCard);
		ST_STKSMART_AH_ENC_SYNC_TEK_PARA sendTekToCard = null;
		short WhichData = 0;
		// Each differing slot a sets bit a of WhichData; for example slots 0 and 3 differing give
		// 0x01 | 0x08 = 0x09.
		for (int a = 0; a < iTmep; a++) {
			if (!TekOfFile[a].Compare(TekOfSmartCard[a])) {
				// one bit per TEK slot that differs
				if (a == 0)
					WhichData |= 0x01;
				else if (a == 1)
					WhichData |= 0x02;
				else if (a == 2)
					WhichData |= 0x04;
				else if (a == 3)
					WhichData |= 0x08;
				else if (a == 4)
					WhichData |= 0x10;
				else if (a == 5)
					WhichData |= 0x20;
				else if (a == 6)
					WhichData |= 0x40;
				else if (a == 7)
					WhichData |= 0x80;

				// The request is created once, at the first difference, and byWhichData is updated
				// after each further difference, so it ends up holding the full mask.
				if(sendTekToCard == null)
				{
					sendTekToCard = new ST_STKSMART_AH_ENC_SYNC_TEK_PARA();
					sendTekToCard.byWhichIsDefault=0;
					
				}
				sendTekToCard.byWhichData = WhichData;
			}
		}

		// All slots are sent, not only the ones that differ; the mask tells which ones changed.
		// The false return stops syncAllData until the reply comes back.
		if (sendTekToCard != null) {
			for (int a = 0; a < iTmep; a++) {
				sendTekToCard.TekPara[a].CopyData(TekOfSmartCard[a]);
			}
			KernelLog.w("StkSmartDataClient", "compareTekData return false 2 WhichData = " + (int) sendTekToCard.byWhichData);
			sendTekPara(sendTekToCard);
			return false;
		}
		else
		{	
			// Only reached when every slot matches, so syncAllData moves on to the compute counts.
			computeSynced = true;
			return true;
		}
	}

    /**
     * Log tag used by the sync methods below; it has the same value as TAG.
     */
    private static final String LOG_TAG = "StkSmartDataClient";

    // Sync state
    byte gu8SynErrCount = 0;
    /**
     * Set when the condition comparison finds no difference, after which compareConditionData2
     * returns true at once. handleConditionSync and requestVersionCompare clear it when a new
     * comparison is needed.
     */
    boolean gbDataCodeOK = false;
    /**
     * Set when compareComputeData finds the compute counts matching, after which it returns true
     * at once; cancelTekParaUpdate and requestVersionCompare clear it.
     */
    boolean gbTekDataOK = false;

    // Compares the user's conditions with the synced ones and sends up to five changed conditions
    private boolean compareConditionData2(short sDataSourcePath) {
        // userCondition is reused for each file entry, zCondition for each user record, and
        // goUserCondition collects up to five changed conditions to send.
        ST_STKSMART_AH_ENC_TOKEN_INFO userCondition = new ST_STKSMART_AH_ENC_TOKEN_INFO();
        StkSmartDef.REC_CONDITION zCondition = new StkSmartDef.REC_CONDITION();
        ST_STKSMART_AH_ENC_TOKEN_INFO[] goUserCondition = new ST_STKSMART_AH_ENC_TOKEN_INFO[5];
        StkSmartApi zStkSmartApi = new StkSmartApi(GetContext());

        // The StkSmartApi handle opened above is closed on this early exit and on every other exit
        // below.
        if (gbDataCodeOK) {
            zStkSmartApi.Close();
            return true;
        }

        // The total decides between the zero-condition branch and the full comparison; the loop
        // below always walks the numbers from 1 and does not stop at this total.
        int userConNum = zStkSmartApi.GetTotalRecordNum();
        KernelLog.d(LOG_TAG, "compareConditionData DataSource = " + sDataSourcePath
                + " userConNum = " + userConNum);

        // With no user conditions there is nothing to compare, so the flag stored after the header
        // of the synced condition file decides. True counts as in sync; false or an empty file
        // deletes the data code and starts a new version compare.
        if (userConNum <= 0) {
            zStkSmartApi.Close();
            // Zero-condition case: rely on the flag stored in the compute file
            boolean flag = false;
            try {
                // Opening in rw mode creates an empty file if none exists, which takes the
                // empty-file branch below and counts as not in sync.
                RandomAccessFile comFile = new RandomAccessFile(computeFilePath, "rw");
                if (comFile.length() > 0) {
                    comFile.seek(0L);
                    comFile.readByte();
                    comFile.readUTF();
                    flag = comFile.readBoolean();
                } else {
                    flag = false;
                }
                comFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // writeSingleConditionFile and writeMultipleConditionFile write false into this flag,
            // while ensurePatternFile writes true.
            if (flag) {
                gbDataCodeOK = true;
                return true;
            } else {
                deleteFile(dataCodePath);
                requestVersionCompare();
                return false;
            }
        }

        // tmpCount counts the changed conditions collected so far and is capped at five by the
        // check at the end of the loop.
        int tmpCount = 0;
        int readIdx = 0;
        // Condition numbers run from 1 to 100, matching the 100 slots of the pattern file; readIdx
        // is increased first, so the first pass reads condition 1.
        while (readIdx < 100) {
            readIdx++;
            zCondition.nNo = readIdx;
            zStkSmartApi.ReadRecord(zCondition);

            // Source 1 compares against the default table and every other source against the
            // synced table. A failed read, such as an empty file, deletes the data code and starts
            // a new version compare.
            if (sDataSourcePath == 1) {
                if (!loadTokenInfo(readIdx, userCondition, true)) {
                    zStkSmartApi.Close();
                    deleteFile(dataCodePath);
                    requestVersionCompare();
                    return false;
                }
            } else {
                if (!loadTokenInfo(readIdx, userCondition, false)) {
                    zStkSmartApi.Close();
                    deleteFile(dataCodePath);
                    requestVersionCompare();
                    return false;
                }
            }

            // A different token count queues the whole user condition, with its own count and
            // tokens, for sending.
            if (zCondition.nTokenNum != userCondition.nTokenNum) {
                goUserCondition[tmpCount] = new ST_STKSMART_AH_ENC_TOKEN_INFO();
                goUserCondition[tmpCount].nConditionNo = readIdx;
                goUserCondition[tmpCount].nTokenNum = zCondition.nTokenNum;
                int k = 0;
                while (k < zCondition.nTokenNum) {
                    goUserCondition[tmpCount].tokenCon[k].u16SymbolType = zCondition.pTokenTable[k].u16SymbolType;
                    goUserCondition[tmpCount].tokenCon[k].u16Symbol = zCondition.pTokenTable[k].u16Symbol;
                    goUserCondition[tmpCount].tokenCon[k].u16Period = zCondition.pTokenTable[k].u16Period;
                    goUserCondition[tmpCount].tokenCon[k].s16Days = zCondition.pTokenTable[k].s16Days;
                    goUserCondition[tmpCount].tokenCon[k].s32Para = zCondition.pTokenTable[k].s64Para;
                    k++;
                }
                // The byte cast keeps the value unchanged, because tmpCount never goes past 5.
                tmpCount = (byte) (tmpCount + 1);
            } else {
                // With equal counts, tokens are compared field by field, and the first mismatch
                // queues the user condition and ends the token scan.
                int l = 0;
                // The bound nTokenNum minus 1 leaves the last token out of the comparison; for a
                // condition of 10 tokens, indexes 0 to 8 are compared.
                while (l < userCondition.nTokenNum - 1) {
                    if (userCondition.tokenCon[l].u16SymbolType == zCondition.pTokenTable[l].u16SymbolType
                            && userCondition.tokenCon[l].u16Symbol == zCondition.pTokenTable[l].u16Symbol
                            && userCondition.tokenCon[l].u16Period == zCondition.pTokenTable[l].u16Period
                            && userCondition.tokenCon[l].s16Days == zCondition.pTokenTable[l].s16Days
                            && userCondition.tokenCon[l].s32Para == zCondition.pTokenTable[l].s64Para) {
                        l++;
                    } else {
                        KernelLog.d(LOG_TAG, "condition u16SymbolType = "
                                + userCondition.tokenCon[l].u16SymbolType
                                + " u16Symbol = " + userCondition.tokenCon[l].u16Symbol
                                + " u16Period = " + userCondition.tokenCon[l].u16Period
                                + " s16Days = " + userCondition.tokenCon[l].s16Days
                                + " s32Para = " + userCondition.tokenCon[l].s32Para);
                        KernelLog.d(LOG_TAG, "userCondition u16SymbolType = "
                                + zCondition.pTokenTable[l].u16SymbolType
                                + " u16Symbol = " + zCondition.pTokenTable[l].u16Symbol
                                + " u16Period = " + zCondition.pTokenTable[l].u16Period
                                + " s16Days = " + zCondition.pTokenTable[l].s16Days
                                + " s32Para = " + zCondition.pTokenTable[l].s64Para);

                        goUserCondition[tmpCount] = new ST_STKSMART_AH_ENC_TOKEN_INFO();
                        goUserCondition[tmpCount].nConditionNo = readIdx;
                        goUserCondition[tmpCount].nTokenNum = zCondition.nTokenNum;
                        int m = 0;
                        while (m < zCondition.nTokenNum) {
                            goUserCondition[tmpCount].tokenCon[m].u16SymbolType = zCondition.pTokenTable[m].u16SymbolType;
                            goUserCondition[tmpCount].tokenCon[m].u16Symbol = zCondition.pTokenTable[m].u16Symbol;
                            goUserCondition[tmpCount].tokenCon[m].u16Period = zCondition.pTokenTable[m].u16Period;
                            goUserCondition[tmpCount].tokenCon[m].s16Days = zCondition.pTokenTable[m].s16Days;
                            goUserCondition[tmpCount].tokenCon[m].s32Para = zCondition.pTokenTable[m].s64Para;
                            m++;
                        }
                        tmpCount = (byte) (tmpCount + 1);
                        break;
                    }
                }
            }

            // At most five changed conditions go out in one pass; the rest are found on a later
            // pass, after onSyncDataResult has written these and called syncAllData again.
            if (tmpCount == 5) break;
        }

        zStkSmartApi.Close();

        // No differences: the flag is set, so later calls return true at once.
        if (tmpCount == 0) {
            gbDataCodeOK = true;
            return true;
        } else {
            boolean invalid = false;
            // Every queued condition must have a number from 0 to 100, at most 61 tokens, and a
            // last token of type 122, the end-of-expression type; any failure discards the whole
            // batch.
            for (int n = 0; n < tmpCount; n++) {
                if (goUserCondition[n].nConditionNo < 0 || goUserCondition[n].nConditionNo > 100) {
                    invalid = true;
                }
                if (goUserCondition[n].nTokenNum > 61) {
                    invalid = true;
                }
                if (goUserCondition[n].tokenCon[goUserCondition[n].nTokenNum - 1].u16SymbolType != 122) {
                    invalid = true;
                }
            }

            // An invalid batch deletes all files, including the defaults, and starts again from a
            // version compare rather than sending bad tokens.
            if (invalid) {
                for (int p = 0; p < 5; p++) {
                    if (goUserCondition[p] != null) {
                        goUserCondition[p] = null;
                    }
                }
                resetSync();
                return false;
            }

            // Two to five changes go in one multiple-condition request; exactly one goes as a
            // single-condition request. Each send method assigns its own data code.
            if (tmpCount != 1) {
                // Multiple condition sync
                ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION multipleCondition =
                        new ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION();
                // The list length tells writeMultipleConditionFile how many entries to write after
                // a successful reply; the send itself copies all five entries.
                multipleCondition.byTokenListLength = (byte) tmpCount;
                int q = 0;
                while (q < tmpCount) {
                    multipleCondition.TokenInfo[q].nConditionNo = goUserCondition[q].nConditionNo;
                    multipleCondition.TokenInfo[q].nTokenNum = goUserCondition[q].nTokenNum;
                    int r = 0;
                    while (r < goUserCondition[q].nTokenNum) {
                        multipleCondition.TokenInfo[q].tokenCon[r].u16SymbolType = goUserCondition[q].tokenCon[r].u16SymbolType;
                        multipleCondition.TokenInfo[q].tokenCon[r].u16Symbol = goUserCondition[q].tokenCon[r].u16Symbol;
                        multipleCondition.TokenInfo[q].tokenCon[r].u16Period = goUserCondition[q].tokenCon[r].u16Period;
                        multipleCondition.TokenInfo[q].tokenCon[r].s16Days = goUserCondition[q].tokenCon[r].s16Days;
                        multipleCondition.TokenInfo[q].tokenCon[r].s32Para = goUserCondition[q].tokenCon[r].s32Para;
                        r++;
                    }
                    q++;
                }
                sendMultipleCondition(multipleCondition);
            } else {
                // Single condition sync
                if (goUserCondition[0] != null) {
                    ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION singleCondition =
                            new ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION();
                    singleCondition.TokenInfo.nConditionNo = goUserCondition[0].nConditionNo;
                    singleCondition.TokenInfo.nTokenNum = goUserCondition[0].nTokenNum;
                    int j = 0;
                    while (j < goUserCondition[0].nTokenNum) {
                        singleCondition.TokenInfo.tokenCon[j].u16SymbolType = goUserCondition[0].tokenCon[j].u16SymbolType;
                        singleCondition.TokenInfo.tokenCon[j].u16Symbol = goUserCondition[0].tokenCon[j].u16Symbol;
                        singleCondition.TokenInfo.tokenCon[j].u16Period = goUserCondition[0].tokenCon[j].u16Period;
                        singleCondition.TokenInfo.tokenCon[j].s16Days = goUserCondition[0].tokenCon[j].s16Days;
                        singleCondition.TokenInfo.tokenCon[j].s32Para = goUserCondition[0].tokenCon[j].s32Para;
                        j++;
                    }
                    // The single request is built in a local object, and sendSingleCondition
                    // copies it into the singleCondition field that onSyncDataResult matches by
                    // data code.
                    sendSingleCondition(singleCondition);
                }
            }

            // Clears the local batch; false tells syncAllData to wait for the reply to what was
            // just sent.
            for (int p = 0; p < 5; p++) {
                if (goUserCondition[p] != null) {
                    goUserCondition[p] = null;
                }
            }
            return false;
        }
    }

    // compareComputeData
    private boolean compareComputeData(short sDataSourcePath) {
        // Compares the synced compute counts with the target counts. The target is the default
        // file when the user's count set is not checked, and the saved count set otherwise. A
        // difference sends the target and returns false; a match sets gbTekDataOK and returns
        // true.
        StkSmartDef.SMART_COUNT_SET zSmartCountSet = new StkSmartDef.SMART_COUNT_SET();
        ST_STKSMART_AH_ENC_DATACOMPUTE_INFO computeData = new ST_STKSMART_AH_ENC_DATACOMPUTE_INFO();
        ST_STKSMART_AH_ENC_DATACOMPUTE_INFO defData = new ST_STKSMART_AH_ENC_DATACOMPUTE_INFO();
        ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA dataComputePara = new ST_STKSMART_AH_ENC_SYNC_DATACOMPUTE_PARA();

        zSmartCountSet.bChecked = false;
        zSmartCountSet.s16DayNum = 0;
        zSmartCountSet.s16WeekNum = 0;
        zSmartCountSet.s16MonthNum = 0;
        zSmartCountSet.s16MinNum = 0;
        zSmartCountSet.u8Reserved = 0;
        // The user's count set is read from the file that StkSmartApi keeps; if nothing is read,
        // bChecked stays false and the defaults become the target.
        StkSmartApi.ReadSmartCountSetFromFile(GetContext(), zSmartCountSet);

        // This early return comes after the read above, so even a skipped check still reads the
        // count set file.
        if (gbTekDataOK)
            return true;

        // Source 1 would read the default counts; every call in this class passes 3 and so reads
        // the synced file. A failed read, such as an empty file, starts over with a version
        // compare.
        if (sDataSourcePath == 1) {
            if (!loadDataComputeInfo(computeData, true)) {
                deleteFile(dataCodePath);
                requestVersionCompare();
                return false;
            }
        } else {
            if (!loadDataComputeInfo(computeData, false)) {
                deleteFile(dataCodePath);
                requestVersionCompare();
                return false;
            }
        }

        // Not checked means the user has not chosen counts, so the default counts are the target;
        // this second default read is not checked for failure.
        if (!zSmartCountSet.bChecked) {
            // Not checked - compare with default
            loadDataComputeInfo(defData, true);
            // Any one of the four counts differing is enough to send all four; for example a
            // synced day count of 120 against a default of 150 sends the full default set.
            if (computeData.s16DayNum != defData.s16DayNum
                    || computeData.s16WeekNum != defData.s16WeekNum
                    || computeData.s16MonthNum != defData.s16MonthNum
                    || computeData.s16MinNum != defData.s16MinNum) {
                dataComputePara.DataComputePara.s16DayNum = defData.s16DayNum;
                dataComputePara.DataComputePara.s16WeekNum = defData.s16WeekNum;
                dataComputePara.DataComputePara.s16MonthNum = defData.s16MonthNum;
                dataComputePara.DataComputePara.s16MinNum = defData.s16MinNum;
                // sendDataComputePara gives the request its data code and keeps it in the
                // dataComputePara field until onSyncDataResult answers.
                sendDataComputePara(dataComputePara);
                return false;
            }
        } else {
            // Checked - compare with saved settings
            if (computeData.s16DayNum != zSmartCountSet.s16DayNum
                    || computeData.s16WeekNum != zSmartCountSet.s16WeekNum
                    || computeData.s16MonthNum != zSmartCountSet.s16MonthNum
                    || computeData.s16MinNum != zSmartCountSet.s16MinNum) {
                dataComputePara.DataComputePara.s16DayNum = zSmartCountSet.s16DayNum;
                dataComputePara.DataComputePara.s16WeekNum = zSmartCountSet.s16WeekNum;
                dataComputePara.DataComputePara.s16MonthNum = zSmartCountSet.s16MonthNum;
                dataComputePara.DataComputePara.s16MinNum = zSmartCountSet.s16MinNum;
                sendDataComputePara(dataComputePara);
                return false;
            }
        }

        // Reached only when all four counts match the target, so syncAllData goes on to the
        // conditions.
        gbTekDataOK = true;
        return true;
    }

    // syncAllData
    private void syncAllData() {
        // Runs one pass of the sync chain. It sends at most one correction or a version compare;
        // once every check passes, it sends the cached condition query if that is still
        // unanswered.
        KernelLog.w(LOG_TAG, "syncAllData lastStatus = " + lastStatus);
        // More than three failed sync replies stop all syncing until an OnReadData command from 1
        // to 4 resets lastStatus.
        if (lastStatus > 3) {
            return;
        }
        // The order is technical parameters, then compute counts, then conditions; each later
        // check runs only when the earlier ones are already in sync.
        if (!compareTekData((short) 3)) {
            KernelLog.w(LOG_TAG, "compareTekData = false");
            return;
        }
        if (!compareComputeData((short) 3)) {
            KernelLog.w(LOG_TAG, "compareComputeData = false");
            return;
        }
        // Only the condition check can leave several conditions pending; they are still sent in
        // one request.
        if (!compareConditionData2((short) 3)) {
            KernelLog.w(LOG_TAG, "compareConditionData() = false");
            return;
        }
        // A query that completed while syncing was pending is dropped, and any other cached query
        // is sent again now that everything is in sync.
        if (queryByCondition != null) {
            KernelLog.w(LOG_TAG, "gpQueryByCondition.bIsReply = " + queryByCondition.bIsReply);
            if (queryByCondition.bIsReply) {
                queryByCondition = null;
            } else {
                sendQueryByCondition(queryByCondition);
            }
        } else {
            KernelLog.w(LOG_TAG, "gpQueryByCondition = null");
        }
    }

    // Sends the pending condition query again, as request type 6
    private void sendQueryByCondition(ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION query) {
        Request(6, query);
    }

    // Makes sure the default tek para, condition and data compute files are present
    private boolean checkDefaultDataFiles() {
        // Checks the three default files in order and stops at the first failure. In the code
        // shown each helper returns true even after an IOException, so the result is true and
        // requestVersionCompare does not use it.
        boolean tekParaOk = ensureDefaultTekParaFile(defaultTekParaPath);
        if (!tekParaOk) {
            return tekParaOk;
        }
        boolean conditionOk = ensurePatternFile(backupConditionFilePath);
        if (!conditionOk) {
            return conditionOk;
        }
        // The compute defaults use initPatternFile, which writes four -1 counts instead of a
        // condition table.
        boolean dataComputeOk = initPatternFile(backupDataComputeFilePath);
        if (!dataComputeOk) {
            return dataComputeOk;
        }
        return true;
    }

    // Writes zeroed default technical parameters unless a valid file with its default flag set exists
    private boolean ensureDefaultTekParaFile(String path) {
        // Eight slots, the same count as the bits in compareTekData's mask, each with 21 zero
        // values written below as shorts.
        ST_STKSMART_AH_ENC_TEK_PARA_INFO[] tekArray = {
                new ST_STKSMART_AH_ENC_TEK_PARA_INFO(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new ST_STKSMART_AH_ENC_TEK_PARA_INFO(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new ST_STKSMART_AH_ENC_TEK_PARA_INFO(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new ST_STKSMART_AH_ENC_TEK_PARA_INFO(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new ST_STKSMART_AH_ENC_TEK_PARA_INFO(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new ST_STKSMART_AH_ENC_TEK_PARA_INFO(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new ST_STKSMART_AH_ENC_TEK_PARA_INFO(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0),
                new ST_STKSMART_AH_ENC_TEK_PARA_INFO(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)};
        try {
            RandomAccessFile tekFile = new RandomAccessFile(path, "rw");
            // The file is kept when it is not empty, isValidHeader accepts its type byte and tag,
            // and the flag after the tag is true. Any IOException here falls through to the
            // rewrite.
            if (tekFile.length() > 0L && isValidHeader(tekFile) && tekFile.readBoolean()) {
                tekFile.close();
                return true;
            }
            tekFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            RandomAccessFile tekFile = new RandomAccessFile(path, "rw");
            tekFile.seek(0L);
            // Layout: the type byte 4, a UTF tag, the flag true, a count byte, then 21 shorts per
            // slot. With 8 slots that is 8 × 21 × 2 = 336 bytes of values, read back by
            // readTekData in the same order.
            tekFile.writeByte(4);
            tekFile.writeUTF("ACMESTKSMARTPATTERN");
            tekFile.writeBoolean(true);
            tekFile.writeByte(tekArray.length);
            for (int j = 0; j < tekArray.length; j++) {
                tekFile.writeShort(tekArray[j].TekMA[0]);
                tekFile.writeShort(tekArray[j].TekMA[1]);
                tekFile.writeShort(tekArray[j].TekMA[2]);
                tekFile.writeShort(tekArray[j].TekMV[0]);
                tekFile.writeShort(tekArray[j].TekMV[1]);
                tekFile.writeShort(tekArray[j].TekRSI[0]);
                tekFile.writeShort(tekArray[j].TekRSI[1]);
                tekFile.writeShort(tekArray[j].TekKD);
                tekFile.writeShort(tekArray[j].TekMACD[0]);
                tekFile.writeShort(tekArray[j].TekMACD[1]);
                tekFile.writeShort(tekArray[j].TekMACD[2]);
                tekFile.writeShort(tekArray[j].TekBias);
                tekFile.writeShort(tekArray[j].TekMTM[0]);
                tekFile.writeShort(tekArray[j].TekMTM[1]);
                tekFile.writeShort(tekArray[j].TekOSC[0]);
                tekFile.writeShort(tekArray[j].TekOSC[1]);
                tekFile.writeShort(tekArray[j].TekDMI);
                tekFile.writeShort(tekArray[j].TekR);
                tekFile.writeShort(tekArray[j].TekPSY);
                tekFile.writeShort(tekArray[j].TekAR);
                tekFile.writeShort(tekArray[j].TekBR);
            }
            tekFile.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns true even when the write failed; the error is only printed.
        return true;
    }


	/**
	 * Makes sure a valid pattern file exists at the given path: keeps an existing valid file,
	 * otherwise copies it from the resource, otherwise writes the built-in default patterns.
	 */
	private boolean ensurePatternFile(String patternFilePath) {
		// Starts as true; each failed check or copy sets it to false, and false leads to writing
		// the built-in tables.
		boolean isExistPatternFile = true;
		try {
			// rw mode creates an empty file if none exists, which fails the length check and leads
			// to the resource copy.
			RandomAccessFile raf = new RandomAccessFile(patternFilePath, "rw");
			if (raf.length() > 0 && isValidHeader(raf)
					&& raf.readBoolean()) {
				isExistPatternFile = true;
				raf.close();
			} else {
				isExistPatternFile = false;
				raf.close();
				// 處理Pattern Data檔案的Copy作業
				{
					Log.e("StkSmartDataClient", "start copyResToFile filepath = " + patternFilePath);
					// The resource is copied over the file; the copy must then pass the same
					// header and flag test before it counts as valid.
					boolean isResult = copyResourceToFile(conditionResId, patternFilePath);
					if (isResult) {
						Log.e("StkSmartDataClient", "end copyResToFile");
						RandomAccessFile rafCopy = new RandomAccessFile(patternFilePath, "rw");
						if (rafCopy.length() > 0 && isValidHeader(rafCopy) && rafCopy.readBoolean()) {
							isExistPatternFile = true;
							rafCopy.close();
						} else {
							rafCopy.close();
							isExistPatternFile = false;			
						}
					} else {
						isExistPatternFile = false;
					}
					
				}
			}
		} catch (IOException e) {
			isExistPatternFile = false;
			e.printStackTrace();
		}
		// Reached when the file, the resource copy or both are invalid, or after an IOException;
		// the built-in tables below are then written as the condition table.
		if (!isExistPatternFile) {
			Log.e("StkSmartDataClient", "start write file filepath = " + patternFilePath);
			try {
				// Each array below is one built-in condition. Its position in gTokenSource sets
				// the condition number written to the file, so patternTokens0 becomes condition 1
				// and patternTokens31 becomes condition 32.
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens0 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 500),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens1 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 2000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 102),
					new ST_STKSMART_AH_ENC_TOKEN((short)'t', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)2, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens2 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, -30000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)4, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 30000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens3 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 30000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)4, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, -30000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens4 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)2, (short)0, (short)3, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)18, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 20000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens5 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)2, (short)0, (short)3, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)16, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 50000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens6 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)2, (short)0, (short)3, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)17, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 20000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens7 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)10, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)10, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens8 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 100),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens9 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)4, (short)0, (short)3, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)16, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)4, (short)0, (short)3, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)17, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)4, (short)0, (short)3, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)18, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens10 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'e', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 102),
					new ST_STKSMART_AH_ENC_TOKEN((short)'t', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)2, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'f', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'g', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, -9900),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens11 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'t', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 101),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)10, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)10, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'t', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 101),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'t', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 101),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens12 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)15, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'r', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)15, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 1200),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens13 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)4, (short)0, (short)9, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 0),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)4, (short)0, (short)9, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 0),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens14 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)2, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)2, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens15 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'t', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 99),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens16 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)4, (short)0, (short)9, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 0),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)4, (short)0, (short)9, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 0),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens17 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)2, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)16, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, -30000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'w', (short)16, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 30000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};				
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens18 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens19 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens20 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)2, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens21 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)2, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens22 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)10, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)10, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens23 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)10, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)5, (short)0, (short)10, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens24 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)9, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 2000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)9, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)9, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)9, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)9, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens25 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)9, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 8000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)9, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)9, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)9, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)9, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens26 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)2, (short)0, (short)12, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)3, (short)0, (short)12, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)2, (short)0, (short)12, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)3, (short)0, (short)12, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens27 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)2, (short)0, (short)12, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)3, (short)0, (short)12, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)2, (short)0, (short)12, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)3, (short)0, (short)12, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens28 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)10, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)10, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)10, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)7, (short)0, (short)10, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)4, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 50000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 700),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)4, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'t', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 150),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)2, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens29 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)2, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 300000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 800),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens30 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)2, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)2, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)5, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 80000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'x', (short)3, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				ST_STKSMART_AH_ENC_TOKEN[] patternTokens31 = new ST_STKSMART_AH_ENC_TOKEN[] {
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)22, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)6, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)12, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)6, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'u', (short)0, (short)0, (short)1, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)12, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)0, (short)0, (short)6, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 100000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)1, (short)0, (short)6, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 1000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)1, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 8000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'n', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'y', (short)6, (short)0, (short)20, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'q', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
					new ST_STKSMART_AH_ENC_TOKEN((short)'j', (short)0, (short)0, (short)-32768, 2000),
					new ST_STKSMART_AH_ENC_TOKEN((short)'z', (short)0, (short)0, (short)-32768, Integer.MIN_VALUE),
				};
				
				// The order of this array defines the condition numbers; reordering it changes
				// which number each built-in condition is stored under.
				ST_STKSMART_AH_ENC_TOKEN[][] gTokenSource = {
					patternTokens0,
					patternTokens1,
					patternTokens2,
					patternTokens3,
					patternTokens4,
					patternTokens5,
					patternTokens6,
					patternTokens7,
					patternTokens8,
					patternTokens9,
					patternTokens10,
					patternTokens11,
					patternTokens12,
					patternTokens13,
					patternTokens14,
					patternTokens15,
					patternTokens16,
					patternTokens17,
					patternTokens18,
					patternTokens19,
					patternTokens20,
					patternTokens21,
					patternTokens22,
					patternTokens23,
					patternTokens24,
					patternTokens25,
					patternTokens26,
					patternTokens27,
					patternTokens28,
					patternTokens29,
					patternTokens30,
					patternTokens31,
			};
				
			// Kept in step with gTokenSource, one length per table, and used both as the written
			// token count and as the start of the padding.
			int[] gTokenSize = {
					patternTokens0.length,
					patternTokens1.length,
					patternTokens2.length,
					patternTokens3.length,
					patternTokens4.length,
					patternTokens5.length,
					patternTokens6.length,
					patternTokens7.length,
					patternTokens8.length,
					patternTokens9.length,
					patternTokens10.length,
					patternTokens11.length,
					patternTokens12.length,
					patternTokens13.length,
					patternTokens14.length,
					patternTokens15.length,
					patternTokens16.length,
					patternTokens17.length,
					patternTokens18.length,
					patternTokens19.length,
					patternTokens20.length,
					patternTokens21.length,
					patternTokens22.length,
					patternTokens23.length,
					patternTokens24.length,
					patternTokens25.length,
					patternTokens26.length,
					patternTokens27.length,
					patternTokens28.length,
					patternTokens29.length,
					patternTokens30.length,
					patternTokens31.length,
			};
				
				// The file is rewritten from the start, so the header and all 100 slots are
				// replaced. The slot layout is shared with loadTokenInfo and the
				// write*ConditionFile methods.
				RandomAccessFile raf = new RandomAccessFile(patternFilePath, "rw");
				raf.seek(0);
				// The header fields are the type byte, the UTF tag and the flag true, the same
				// test that isValidHeader and the flag read apply on the next start.
				raf.writeByte(0x04);
				raf.writeUTF("ETENSTKSMARTPATTERN");
				raf.writeBoolean(true);
				
				// Each slot is an int ID, an int count and 61 tokens of four shorts and an int, 12
				// bytes each, so 8 + 61 × 12 = 740 bytes. That fixed size lets readers seek
				// straight to a slot; slot 3, for example, starts 2 × 740 = 1480 bytes after the
				// header.
				for(int counter = 0; counter< gTokenSize.length;counter++ ){
					raf.writeInt(counter + 1);//id
					raf.writeInt(gTokenSize[counter]);
					// Writes the table's own tokens in field order: symbol type, symbol, period,
					// days, parameter.
					for (int i = 0; i < gTokenSize[counter]; i++) {
						raf.writeShort((int) gTokenSource[counter][i].u16SymbolType);
						raf.writeShort((int) gTokenSource[counter][i].u16Symbol);
						raf.writeShort((int) gTokenSource[counter][i].u16Period);
						raf.writeShort((int) gTokenSource[counter][i].s16Days);
						raf.writeInt(gTokenSource[counter][i].s32Para);
					}
					// pad every pattern to 61 tokens with end markers
					for(int c = gTokenSize[counter];c < 61;c++)
					{
						// Padding tokens use type 0x7a, which is 122, the end-of-expression type,
						// along with days 0x8000 and the parameter Integer.MIN_VALUE, so every
						// slot keeps its fixed size.
						raf.writeShort(0x7a);
						raf.writeShort(0);
						raf.writeShort(0);
						raf.writeShort(0x8000);
						raf.writeInt(Integer.MIN_VALUE);
					}
				}
				
				// fill the remaining slots up to 100 with empty patterns
				for(int counter = gTokenSize.length ; counter <100 ; counter++){
					// Slots 33 to 100 get a count of 1 and 61 padding tokens, so a reader sees a
					// condition made of a single end token.
					raf.writeInt(counter + 1);//id
					raf.writeInt(1);//size
					for (int i = 0; i < 61; i++) {
						raf.writeShort(0x7a);
						raf.writeShort(0);
						raf.writeShort(0);
						raf.writeShort(0x8000);
						raf.writeInt(Integer.MIN_VALUE);
					}
				}				
				raf.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.e("StkSmartDataClient", "end write file");
		}
		
		// Always reports success; a failed write is only logged, and later reads of the file fail
		// instead.
		return true;
	}

	ST_STKSMARTDATACLIENT_VOLUME_FIRST				volumeFirst1 = null;

	/**
	 * Replaces destFile with the bytes of a raw resource and returns true only when the whole
	 * stream has been copied. An ID of 0 or below, a failure to create the file, a null stream or
	 * an IOException returns false.
	 */
	private boolean copyResourceToFile(int nResID, String destFile) {
		// Resources.getIdentifier returns 0 for a missing name, so this check catches the case
		// where OnCreate found no resource.
		if (nResID <= 0) {
			return false;
		}
		
		boolean bCopyOK = false;
		
		// The old file is removed first, so a failed copy leaves no file or a partial one, and
		// ensurePatternFile checks the result either way.
		deleteFile(destFile);

		try {
			File file = new File(destFile);
			
			// createNewFile is called only when the file is missing, and its false result means it
			// could not be created.
			if (!file.exists() && !file.createNewFile()) {
				return false;
			}
			
			InputStream is = GetResourceStream(nResID);
			if (is == null) {
				return false;
			}
				
			try {
				OutputStream os = new FileOutputStream(file);
				try {
					int byteCount=0;
					
					byte[] bytes = new byte[1024];
					
					// Copies in 1 KB chunks until read returns a value that is not positive; read
					// returns -1 at the end of the stream.
					while((byteCount=is.read(bytes))>0)
					{
						os.write(bytes, 0, byteCount);
					}
				} finally {
					// The output is closed in a finally block, then the input in the outer
					// finally, so both are closed even when a write fails.
					os.close();
				}
			} finally {
				is.close();
			}

			// Reached only when every read and write finished without an exception.
			bCopyOK = true;
			
		} catch (FileNotFoundException e) {
			KernelLog.d("StkSmartDataClient", "FileNotFoundException");
		}
		catch (IOException e) {
			KernelLog.d("StkSmartDataClient", "IOException");
		}

		if (bCopyOK) {
			KernelLog.d("StkSmartDataClient", "Copy OK");
		}
		else {
			KernelLog.d("StkSmartDataClient", "Copy Error");
		}
		
		return bCopyOK;
	}
	
	/**
	 * Opens the raw resource through the context's Resources; the caller closes the stream.
	 */
	public InputStream GetResourceStream(int nResID) {
		return GetContext().getResources().openRawResource(nResID);
	}	

	// Keeps the file if its header is valid and its flag is set; otherwise rewrites a fresh header.
	private boolean initPatternFile(String szPatternFileName) {
		// Keeps a file that is not empty, has a header isValidHeader accepts and has the flag
		// true; otherwise the file is rewritten below.
		try {
			RandomAccessFile file = new RandomAccessFile(szPatternFileName, "rw");
			// isValidHeader leaves the file pointer just after the tag, so readBoolean reads the
			// flag that follows.
			if (0 < file.length() && isValidHeader(file) && file.readBoolean()) {
				file.close();
				return true;
			}
			
			file.close();
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		
		// The header is written again from the start, followed by four -1 counts for day, week,
		// month and minute, the fields loadDataComputeInfo reads.
		try {
			RandomAccessFile file = new RandomAccessFile(szPatternFileName, "rw");
			file.seek(0);
			file.writeByte(4);
			file.writeUTF("ETENSTKSMARTPATTERN");
			file.writeBoolean(true);
			file.writeShort((short)-1);
			file.writeShort((short)-1);
			file.writeShort((short)-1);
			file.writeShort((short)-1);
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Returns true even when the rewrite failed; the error is only printed.
		return true;
	}
	
	/**
	 * Reads the type byte and UTF tag from the start of the file and accepts only type 4 with the
	 * expected tag. It leaves the pointer after the tag, so callers read the next field directly.
	 * A short or corrupt file raises an IOException, which gives false.
	 */
	private boolean isValidHeader(RandomAccessFile raf) {
		boolean bRet = false;
		try {
			raf.seek(0);
			byte byType = raf.readByte();
			String szHead = raf.readUTF();
			
			// Both fields must match; a file of type 4 with a different tag is rejected, like any
			// other mismatch.
			if (4 == byType) {
				if (0 == szHead.compareTo("ETENSTKSMARTPATTERN")) {
					bRet = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	/**
	 * Returns the stored data code, or -1 when the file is missing, empty or has a bad header. rw
	 * mode creates an empty file when none exists, and a bad header deletes the file.
	 */
	private short readStoredShort() {
		short ret = -1;
		try {
			RandomAccessFile raf = new RandomAccessFile(dataCodePath, "rw");
			if (0 < raf.length()) {
				// An invalid file is deleted at once, so the next write starts clean and the
				// caller treats the code as missing.
				if (false == isValidHeader(raf)) {
					raf.close();
					deleteFile(dataCodePath);
					return -1;
				}
				else {
					// The short comes right after the tag, because this file has no flag byte,
					// unlike the other files.
					ret = raf.readShort();
				}
			}
			
			raf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Writes the header and the data code with no flag byte, the layout readStoredShort reads. The
	 * layout has a fixed length, so overwriting in place leaves no old bytes after it.
	 */
	private boolean writeStoredShort(int n) {
		boolean ret = false;
		
		try {
			RandomAccessFile raf = new RandomAccessFile(dataCodePath, "rw");
				
			raf.seek(0);
			raf.writeByte(4);
			raf.writeUTF("ETENSTKSMARTPATTERN");
			// writeShort keeps the low 16 bits of n, so codes from 0 to 255 come back unchanged.
			raf.writeShort(n);
			raf.close();
			
			ret = true;
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Returns the highest data code among the pending sync requests, or the stored code when none
	 * are pending. The send methods add one to it, and -1 from a missing file becomes code 0.
	 */
	private short getMaxDataCode() {
		short ret = -1;
		// Pending codes have not been confirmed yet, so they take priority over the stored one;
		// otherwise two sends in a row would get the same code.
		if (null == singleCondition && 
			null == multipleCondition && 
			null == tekPara          &&
			null == dataComputePara) {
			ret = readStoredShort();
		}
		else {
			// Starts from -1 and takes any code at least as large; for example a pending condition
			// with 7 and a pending tekPara with 8 give 8, so the next send uses 9.
			if (null != singleCondition) {
				if (singleCondition.byDataCode >= ret) {
					ret = singleCondition.byDataCode;
				}
			}
			
			if (null != multipleCondition) {
				if (multipleCondition.byDataCode >= ret) {
					ret = multipleCondition.byDataCode;
				}
			}
			
			if (null != tekPara) {
				if (tekPara.byDataCode >= ret) {
					ret = tekPara.byDataCode;
				}
			}
			
			if (null != dataComputePara) {
				if (dataComputePara.byDataCode >= ret) {
					ret = dataComputePara.byDataCode;
				}
			}
		}
		return ret;
	}

	/**
	 * Handles the reply to a version compare. Only a reply whose code matches the pending compare
	 * counts. A match starts the sync chain, creating fresh sync files first when the code was
	 * 255. A mismatch deletes all sync data and compares again.
	 */
	private void onCompareDateCodeResult(Object object) {
		ST_STKSMART_AH_DEC_COMPARE_RESULT result = (ST_STKSMART_AH_DEC_COMPARE_RESULT)object;
		// A reply for an older compare, or one arriving after compareVersion was dropped, is
		// ignored, and the flags stay as they were.
		if (null != compareVersion && compareVersion.byDataCode == result.nDataCode) {
			KernelLog.d("StkSmartDataClient", "writeCompareDateCodeResult bResult = " + result.bResult + " DataCode = " + result.nDataCode);
			
			if (result.bResult) {
				// Code 255 is sent only when no code is stored, so here the sync files are created
				// from the defaults and 255 is stored. The next send then wraps to code 0.
				if (255 == compareVersion.byDataCode) {
					// The synced technical parameter file starts as eight zeroed slots, which
					// compareTekData then compares with the local parameters.
					ensureDefaultTekParaFile(syncTekParaPath);
					
					ensurePatternFile(computeFilePath);
					
					initPatternFile(compareFilePath);
					
					// Stored before syncAllData runs, so getMaxDataCode reads 255 and the first
					// correction gets code 0.
					writeStoredShort(255);

					KernelLog.w("StkSmartDataClient", "writeCompareDateCodeResult 1 call syncAllData");
					syncAllData();
				}
				else {
					KernelLog.w("StkSmartDataClient", "writeCompareDateCodeResult 2 call syncAllData");
					syncAllData();
				}
				
				// Cleared after the sync chain has started, so a repeated reply for the same code
				// is ignored.
				compareVersion = null;
			}
			else {
				// The remote side rejected the code. All synced files and the code are deleted,
				// the gates are closed, and requestVersionCompare then finds no code and sends
				// 255.
				compareVersion = null;
				
				// clear all cache data and sync new data
				deleteFile(syncTekParaPath);
				// The default files are kept here; only resetSync deletes those too.
				deleteFile(computeFilePath);
				deleteFile(compareFilePath);
				deleteFile(dataCodePath);
				
				// Closing these gates makes queryByCondition go through syncAllData until
				// everything is in sync again.
				compareDone = false;
				computeSynced = false;
				computeDone = false;
				
				requestVersionCompare();
			}
		}
	}

	/**
	 * Handles the reply to a sync request and matches it by data code against the pending requests
	 * in a fixed order: single condition, technical parameters, compute counts, multiple
	 * conditions. A failure runs that kind's check again, which resends it. A success writes the
	 * data, stores its code and continues the chain.
	 */
	private void onSyncDataResult(Object object) {
		ST_STKSMART_AH_DEC_SYNC_RESULT result;
		
		result = (ST_STKSMART_AH_DEC_SYNC_RESULT)object;
		// Every failed reply counts, whichever request it belongs to; a success does not lower the
		// count.
		if (!result.bResult) {
			lastStatus++;
		}

		KernelLog.d("StkSmartDataClient", "writeSyncDataResult bResult = " + result.bResult + " gu8SynErrCount = " + lastStatus);
		
		// The third failure deletes everything and starts over; from the fourth on, replies are
		// ignored until lastStatus is reset by OnReadData.
		if (lastStatus == 3) {// 失败不超过3次
			resetSync();
			return;
		}
		else if(lastStatus > 3) {// syn over 3 times
			return;
		}
		
		
		// The codes must match, because a reply to an overwritten request carries the old code and
		// must not write the newer data.
		if (null != singleCondition && singleCondition.byDataCode == result.nDataCode) {
			// compareConditionData2 builds and sends the correction again, because gbDataCodeOK is
			// still clear while a request is pending.
			if (!result.bResult) {
				compareConditionData2((short)3);
			}
			else {
				// The confirmed condition is written into its slot of the synced file, and then
				// its code is stored, so the file and the code move forward together.
				writeSingleConditionFile(singleCondition);
				writeStoredShort(singleCondition.byDataCode);
				singleCondition = null;
				
				KernelLog.w("StkSmartDataClient", "writeSyncDataResult 1 call syncAllData");
				syncAllData();
			}
		}
		else if (null != tekPara && tekPara.byDataCode == result.nDataCode) {
			// compareTekData still runs, because computeSynced stays false while a correction is
			// pending.
			if (!result.bResult) {
				compareTekData((short)3);
			}
			else {
				// The eight confirmed slots replace the synced technical parameter file, which the
				// next compareTekData reads.
				writeTekParaFile(tekPara.TekPara);
				writeStoredShort(tekPara.byDataCode);
				tekPara = null;
				
				KernelLog.w("StkSmartDataClient", "writeSyncDataResult 2 call syncAllData");
				syncAllData();
			}
		}
		else if (null != dataComputePara && dataComputePara.byDataCode == result.nDataCode) {
			// gbTekDataOK is still false while a correction is pending, so compareComputeData runs
			// again and resends.
			if (!result.bResult) {
				compareComputeData((short)3);
			}
			else
			{
				// The four confirmed counts replace the synced compute file.
				writeDataComputeFile(dataComputePara.DataComputePara);
				writeStoredShort(dataComputePara.byDataCode);
				dataComputePara = null;
				
				KernelLog.w("StkSmartDataClient", "writeSyncDataResult 3 call syncAllData");
				syncAllData();
			}
		}
		else if (null != multipleCondition && multipleCondition.byDataCode == result.nDataCode) {
			// Multiple-condition failures rerun the full condition comparison, which may send a
			// different batch if the user has changed conditions since.
			if (!result.bResult) {
				compareConditionData2((short)3);
			}
			else {
				writeMultipleConditionFile(multipleCondition);
				writeStoredShort(multipleCondition.byDataCode);
				multipleCondition = null;
				
				KernelLog.w("StkSmartDataClient", "writeSyncDataResult 4 call syncAllData");
				syncAllData();
			}
		}
	}
	
	/**
	 * Appends one page of a condition query reply to the cached query. A reply with u8EndFlag 1
	 * marks it complete and raises Notify(1049); the caller then collects it with another command
	 * 6.
	 */
	private void onQueryResult(Object object) {
		ST_STKSMART_AH_DEC_QUERY_RESULT result;
		
		result = (ST_STKSMART_AH_DEC_QUERY_RESULT)object;
		
		// 非强制停止的前提下必须要申请过List才可以
		if (queryStopped || null == queryByCondition || queryByCondition.byReqID != result.nReplyID) {
			// Replies are dropped while stopped, when no query is cached, or when the reply ID
			// does not match the cached byReqID.
			return;
		}
		
		// The page must fit both the reply list and the space left in the cached list. Example: a
		// cached list of 100 holding 80 entries rejects a page of 30, because 30 is more than 100
		// - 80 = 20.
		if (result.nCountOfIDList < 0 || result.nCountOfIDList > result.IDList.length
				|| queryByCondition.nCountOfIDList < 0
				|| result.nCountOfIDList > queryByCondition.IDList.length - queryByCondition.nCountOfIDList) {
			KernelLog.w("StkSmartDataClient", "writeQueryResult invalid Count = " + result.nCountOfIDList);
			return;
		}
	
		if (!queryStopped) {
			// Set from the end flag, so the cached query counts as complete only after its last
			// page.
			queryByCondition.bIsReply = (1 == result.u8EndFlag);
			// Entries are appended after the current count; nInterIDLeap is stored directly as the
			// internal ID, cast to short, with no decoding from differences.
			for (int i = 0; i < result.nCountOfIDList; i++) {
				queryByCondition.IDList[i + queryByCondition.nCountOfIDList].nServiceID = result.IDList[i].nServiceID;
				queryByCondition.IDList[i + queryByCondition.nCountOfIDList].nInternalID = (short) result.IDList[i].nInterIDLeap;
			}
			
			// Example: 40 cached entries plus a page of 30 fill positions 40 to 69 and leave a
			// count of 70.
			queryByCondition.nCountOfIDList += result.nCountOfIDList;
			
			if (1 == result.u8EndFlag && queryByCondition.byReqID == result.nReplyID) {
				KernelLog.w("StkSmartDataClient", "writeQueryResult Notify = STKSMARTDATACLIENT_MSG_QUERY_COMPLETE  Count = " + result.nCountOfIDList);
				
				queryByCondition.bIsReply = true;
				
				// Notify 1049 is raised only for the last page; earlier pages only add to the
				// list.
				Notify((short) 1049, 0, null);
			}
			else if(queryByCondition.byReqID != result.nReplyID) {
				queryByCondition.byServiceID = 0;
				queryByCondition.byReqID = 0;
				queryByCondition.nConditionNo = 0;
				queryByCondition.bFaveStockFlag = false;
				queryByCondition.nCategoryCount = 0;
				for (int i = 0; i < queryByCondition.CateGoryList.length; i++) {
					queryByCondition.CateGoryList[i].dwMarketID = 0;
					queryByCondition.CateGoryList[i].dwCategoryID = 0;
				}
			}
		}
	}

	// Orders entries that are not new before new ones, each group by sequence id.
	class RgyIndicatorComparator implements Comparator {
		/**
		 * Entries with the same bIsNew flag are ordered by ascending nSequenceID; otherwise the
		 * entry whose bIsNew is false comes first. Example: (new, 2), (old, 5), (old, 1) sorts to
		 * (old, 1), (old, 5), (new, 2).
		 */
		@Override
		public int compare(Object o1, Object o2) {
			ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT r1 = (ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT)o1;
			ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT r2 = (ST_STKSMART_AH_QUERY_RGYINDICATOR_RESULT)o2;
			
			if (r1.bIsNew == r2.bIsNew) {
				if (r1.nSequenceID < r2.nSequenceID) {
					return -1;
				}
				else if (r1.nSequenceID > r2.nSequenceID) {
					return 1;
				}
				else {
					return 0;
				}
			}
			else {
				if (r1.bIsNew) {
					return 1;
				}
				else if (r2.bIsNew) {
					return -1;
				}
				else {
					return 0;
				}
			}
		}
	}
	
	/**
	 * Decodes an indicator query reply into a new rgyIndicatorUpdate, turning ID differences into
	 * absolute IDs and sorting the entries. difference, the OnWriteData message ID, chooses Notify
	 * 1050 or 1051.
	 */
	void onQueryRgyResult(Object obj, int difference) {
		ST_STKSMART_AH_DEC_QUERY_RGYINDICATOR_RESULT result;
	
		result = (ST_STKSMART_AH_DEC_QUERY_RGYINDICATOR_RESULT)obj;
		
		// Only the reply to the current request ID counts, so replies to earlier queries are
		// ignored.
		if (result.nReplyID != rgyReplyId)
			return;
		
		// A query dropped by clearRgyIndicator or onRegisterRgyAp means its late replies are
		// thrown away.
		if (null == rgyIndicatorQuery)
			return;
		
		// A count outside the reply's own list is rejected before the old result is replaced.
		if (result.nCountOfIDList < 0 || result.nCountOfIDList > result.IDList.length)
			return;
		
		if (null != rgyIndicatorUpdate) {
			// clear cached list
			rgyIndicatorUpdate = null;
		}

		// The old result is replaced, not merged; each reply carries the full list.
		rgyIndicatorUpdate = new ST_STKSMART_AH_UPDATE_RGYINDICATOR();
		
		// A count larger than the new object's list is rejected and leaves no result, so
		// fillUpdateRgyIndicator reports a count of 0.
		if (result.nCountOfIDList > rgyIndicatorUpdate.IDList.length) {
			rgyIndicatorUpdate = null;
			return;
		}
		
		rgyIndicatorUpdate.bSortFlag = result.bIsSort;
		rgyIndicatorUpdate.nCountOfIDList = result.nCountOfIDList;
		rgyIndicatorUpdate.nReqID = result.nReplyID;
		
		for (int i = 0 ; i < result.nCountOfIDList; i++) {
			rgyIndicatorUpdate.IDList[i].nServiceID = result.IDList[i].nServiceID;
			
			// Format 3 carries an absolute internal ID. Any other format carries the difference
			// from the previous entry, and the first entry is absolute. Example: differences 100,
			// 3 and 5 give IDs 100, 103 and 108; the short casts wrap values beyond the short
			// range.
			if (3 == result.IDList[i].nFormatOfIDLeap) {
				rgyIndicatorUpdate.IDList[i].nInternalID = (short) result.IDList[i].nInterIDLeap;
			}
			else {
				if (0 == i) {
					rgyIndicatorUpdate.IDList[i].nInternalID = (short) result.IDList[i].nInterIDLeap;
				}
				else {
					rgyIndicatorUpdate.IDList[i].nInternalID = (short) (rgyIndicatorUpdate.IDList[i - 1].nInternalID + result.IDList[i].nInterIDLeap);
				}
			}
		
			rgyIndicatorUpdate.IDList[i].nSequenceID = result.IDList[i].nSequenceID;
			rgyIndicatorUpdate.IDList[i].bIsNew = result.IDList[i].bIsNew;
			rgyIndicatorUpdate.IDList[i].u8Signal = result.IDList[i].u8Signal;
			rgyIndicatorUpdate.IDList[i].u32Point = result.IDList[i].u32Point;
			
			KernelLog.w("StkSmartDataClient", "writeQueryRGYResult1 InternalID = " + rgyIndicatorUpdate.IDList[i].nInternalID + " nSequenceID = " + rgyIndicatorUpdate.IDList[i].nSequenceID);
		}
		
		// Only the filled part of the list is sorted. IDs are decoded before sorting, because the
		// difference decoding depends on the order in which the entries arrived.
		if (result.nCountOfIDList > 0)
			Arrays.sort(rgyIndicatorUpdate.IDList, 0, result.nCountOfIDList, new RgyIndicatorComparator());
		
		for (int i = 0 ; i < result.nCountOfIDList; i++) {
			KernelLog.w("StkSmartDataClient", "writeQueryRGYResult2 InternalID = " + rgyIndicatorUpdate.IDList[i].nInternalID + " nSequenceID = " + rgyIndicatorUpdate.IDList[i].nSequenceID);
		}
		
		KernelLog.w("StkSmartDataClient", "writeQueryRGYResult CountOfIDList = " + rgyIndicatorUpdate.nCountOfIDList);
		
		// ID 4 raises Notify(1050) and ID 5 raises Notify(1051); both leave the same data in
		// rgyIndicatorUpdate.
		if (4 == difference) {
			Notify((short) 1050, 0, null);
		}
		else if (5 == difference) {
			Notify((short) 1051, 0, null);
		}
	}
	
	/**
	 * ID 7 frees the cache slot for the reply's function index and raises Notify(1053). Any other
	 * ID stores the returned data, reversed, in that slot when the keys match and the count fits,
	 * and raises Notify(1052) with the internal ID.
	 */
	private void onReplenishConditionResult(Object object, int difference) {
		ST_STKSMART_AH_REPLENISH_CONDITION_VALUE result;
		ST_STKSMART_AH_REPLENISH_CONDITION_VALUE pCondition;
		
		result = (ST_STKSMART_AH_REPLENISH_CONDITION_VALUE)object;
		
		// The slot is found by function index, with the same fallback as on the request side, so
		// the reply lands in the slot the request used.
		pCondition = findReplenishCondition(result);
		
		// Setting the function index to 0 frees the slot for findReplenishCondition's second
		// search.
		if (7 == difference) {
			pCondition.byServiceID = 0;
			pCondition.byIsReplenish = 0;
			pCondition.nInternalID = 0;
			pCondition.byKLineType = 0;
			pCondition.byFunctionIndex = 0;
			pCondition.nRecords = 0;
			pCondition.nDataCount = 0;

			for (int i = 0; i < pCondition.DataList.length; i++) {
				pCondition.DataList[i] = 0;
			}
			
			Notify((short) 1053, 0, null);
		}
		else {
			// Service ID, internal ID and K-line type must match the cached request, and the count
			// must fit both lists; a mismatched or oversized reply is dropped without a
			// notification.
			if (pCondition.byServiceID == result.byServiceID && pCondition.nInternalID == result.nInternalID && pCondition.byKLineType == result.byKLineType
					&& result.nDataCount >= 0 && result.nDataCount <= result.DataList.length && result.nDataCount <= pCondition.DataList.length) {
				// Example: a count of 3 with reply data [a, b, c] stores [c, b, a], so the last
				// value received ends up first.
				pCondition.nDataCount = result.nDataCount;
				// data arrives newest last; store it in reverse order
				for (int i = result.nDataCount - 1; i >= 0; i--) {
					pCondition.DataList[result.nDataCount - 1 - i] = result.DataList[i];
				}
				
				// The internal ID is passed with the notification, so the listener can tell which
				// stock the data is for.
				Notify((short) 1052, result.nInternalID, null);
			}
		}
	}
	
	/**
	 * Reads the technical parameter file into tekData and returns true when the file is not empty.
	 * The header and flag are skipped without being checked, and the count byte in the file
	 * decides how many slots are read.
	 */
	private boolean readTekData(ST_STKSMART_AH_ENC_TEK_PARA_INFO [] tekData, boolean bDefault) {
		boolean bRet = false;
		try {
			RandomAccessFile raf;
			
			// bDefault picks the default file; compareTekData passes true only for source 1.
			if (bDefault) {
				raf = new RandomAccessFile(defaultTekParaPath, "rw");
			}
			else {				
				raf = new RandomAccessFile(syncTekParaPath, "rw");
			}
			
			// rw mode creates an empty file when none exists, which returns false, and
			// compareTekData treats that as lost sync data.
			if (0 < raf.length()) {
				raf.seek(0);
				raf.readByte();
				raf.readUTF();
								
				raf.readBoolean();
				
				// The stored count, normally 8, sets the loop bound, so tekData must have at least
				// that many entries.
				byte byCount = raf.readByte();
				
				KernelLog.d("StkSmartDataClient", "getTekData Count = " + byCount);
				
				// Fields are read in the order that ensureDefaultTekParaFile and writeTekParaFile
				// write them; a null slot is skipped without reading its 21 shorts.
				for (int i = 0; i < byCount; i++) {
					if (null != tekData[i]) {
						tekData[i].TekMA[0] = raf.readShort();
						tekData[i].TekMA[1] = raf.readShort();
						tekData[i].TekMA[2] = raf.readShort();
						
						tekData[i].TekMV[0] = raf.readShort();
						tekData[i].TekMV[1] = raf.readShort();
						
						tekData[i].TekRSI[0] = raf.readShort();
						tekData[i].TekRSI[1] = raf.readShort();
						
						tekData[i].TekKD = raf.readShort();
						
						tekData[i].TekMACD[0] = raf.readShort();
						tekData[i].TekMACD[1] = raf.readShort();
						tekData[i].TekMACD[2] = raf.readShort();
						
						tekData[i].TekBias = raf.readShort();
						
						tekData[i].TekMTM[0] = raf.readShort();
						tekData[i].TekMTM[1] = raf.readShort();
						
						tekData[i].TekOSC[0] = raf.readShort();
						tekData[i].TekOSC[1] = raf.readShort();
						
						tekData[i].TekDMI = raf.readShort();
						
						tekData[i].TekR = raf.readShort();
						
						tekData[i].TekPSY = raf.readShort();
						
						tekData[i].TekAR = raf.readShort();
						tekData[i].TekBR = raf.readShort();
					}
				}
				bRet = true;
			}
			
			raf.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return bRet;
	}

	/**
	 * Mode byte of the OnReadData call in progress; marshallRemoteData passes the target through
	 * unchanged when it is 0.
	 */
	private int marshalMode = 0;
	
    /**
     * Reads condition conditionNo from the default or synced condition table by seeking to its
     * fixed-size slot. Returns true when the file is not empty; reading past the end raises
     * EOFException, an IOException, and gives false.
     */
    private boolean loadTokenInfo(int conditionNo, ST_STKSMART_AH_ENC_TOKEN_INFO tokenInfo, boolean isDefault){
    	boolean ret = false;
		try{
			RandomAccessFile rFile = null;
			// isDefault picks the default table; compareConditionData2 passes true only for source
			// 1.
			if (isDefault)
				rFile = new RandomAccessFile(backupConditionFilePath, "rw");
			else
				rFile = new RandomAccessFile(computeFilePath, "rw");
			
			// The header fields are read only to move past them; their values are not checked.
			if( rFile.length() > 0 ){
				rFile.seek(0);		
				byte NumFiles = rFile.readByte();
				String stksmartid = rFile.readUTF();
				boolean IsLittleEndian = rFile.readBoolean();
				// The slot offset is Size() times conditionNo minus 1 after the header; with the
				// 740-byte slots written by ensurePatternFile, condition 3 starts 1480 bytes in.
				rFile.seek(rFile.getFilePointer() + tokenInfo.Size() * (conditionNo-1) );
					tokenInfo.nConditionNo = rFile.readInt();	
					tokenInfo.nTokenNum = rFile.readInt();
					// Only the tokens given by the stored count are read, so tokenCon must hold at
					// least that many entries.
					for (int i=0; i< tokenInfo.nTokenNum; i++) {
						tokenInfo.tokenCon[i].u16SymbolType = rFile.readShort();
						tokenInfo.tokenCon[i].u16Symbol = rFile.readShort();
						tokenInfo.tokenCon[i].u16Period = rFile.readShort();
						tokenInfo.tokenCon[i].s16Days = rFile.readShort();
						tokenInfo.tokenCon[i].s32Para = rFile.readInt();					
					}
					
				ret = true;
			}	
			rFile.close();
		}
		catch(IOException e){
			e.printStackTrace();
		}
		return ret;
	}  
    
    /**
     * Reads the four compute counts after the header and flag of the default or synced compute
     * file. Returns true when the file is not empty.
     */
    private boolean loadDataComputeInfo(ST_STKSMART_AH_ENC_DATACOMPUTE_INFO dataComputeInfo, boolean isDefault){
		boolean ret = false;
		try{
			RandomAccessFile rFile = null;
			if (isDefault)
				rFile = new RandomAccessFile(backupDataComputeFilePath, "rw");
			else
				rFile = new RandomAccessFile(compareFilePath, "rw");
			
			// An empty file, such as one just created by rw mode, returns false and leaves
			// dataComputeInfo untouched.
			if( rFile.length() > 0 ){
				rFile.seek(0);		
				byte NumFiles = rFile.readByte();
				String stksmartid = rFile.readUTF();
				boolean IsLittleEndian = rFile.readBoolean();
				
				// Order: days, weeks, months and minutes, as written by initPatternFile and
				// writeDataComputeFile.
				dataComputeInfo.s16DayNum = rFile.readShort();
				dataComputeInfo.s16WeekNum = rFile.readShort();
				dataComputeInfo.s16MonthNum = rFile.readShort();
				dataComputeInfo.s16MinNum = rFile.readShort();
								
				ret = true;
			}	
			rFile.close();
		}
		catch(IOException e){
			e.printStackTrace();
		}
		
		return ret;
	}
     
    /**
     * Rewrites the synced technical parameter file with all given slots in readTekData's layout,
     * and returns false only on an IOException.
     */
    private boolean writeTekParaFile(ST_STKSMART_AH_ENC_TEK_PARA_INFO[] tekInfoArray){
		boolean ret = false;
		try{
			RandomAccessFile wfile = new RandomAccessFile(syncTekParaPath, "rw");
			wfile.seek(0);				
			wfile.writeByte(4);
			wfile.writeUTF("ETENSTKSMARTPATTERN");//write stksmart ID
			// The flag is written as false; readTekData skips it, but ensureDefaultTekParaFile
			// would rewrite a file whose flag is false.
			wfile.writeBoolean(false);            //default is Big Endian
						
			// The count byte is the array length, which readTekData uses as its loop bound.
			wfile.writeByte(tekInfoArray.length);
			
			for( int i=0;i<tekInfoArray.length;i++ ){
				wfile.writeShort(tekInfoArray[i].TekMA[0]);
				wfile.writeShort(tekInfoArray[i].TekMA[1]);
				wfile.writeShort(tekInfoArray[i].TekMA[2]);
				
				wfile.writeShort(tekInfoArray[i].TekMV[0]);
				wfile.writeShort(tekInfoArray[i].TekMV[1]);
				
				wfile.writeShort(tekInfoArray[i].TekRSI[0]);
				wfile.writeShort(tekInfoArray[i].TekRSI[1]);
					
				wfile.writeShort(tekInfoArray[i].TekKD);
				
				wfile.writeShort(tekInfoArray[i].TekMACD[0]);
				wfile.writeShort(tekInfoArray[i].TekMACD[1]);
				wfile.writeShort(tekInfoArray[i].TekMACD[2]);
				
				wfile.writeShort(tekInfoArray[i].TekBias);
				
				wfile.writeShort(tekInfoArray[i].TekMTM[0]);
				wfile.writeShort(tekInfoArray[i].TekMTM[1]);
				
				wfile.writeShort(tekInfoArray[i].TekOSC[0]);
				wfile.writeShort(tekInfoArray[i].TekOSC[1]);
				
				wfile.writeShort(tekInfoArray[i].TekDMI);
				wfile.writeShort(tekInfoArray[i].TekR);
				wfile.writeShort(tekInfoArray[i].TekPSY);
				wfile.writeShort(tekInfoArray[i].TekAR);
				wfile.writeShort(tekInfoArray[i].TekBR);				
			}
			
			wfile.close();
			
			ret = true;
		}
		catch(IOException e){
			e.printStackTrace();
		}
		return ret;
	}
    
    /**
     * Rewrites the synced compute file with the header, the flag false and the four counts that
     * loadDataComputeInfo reads back.
     */
    private boolean writeDataComputeFile(ST_STKSMART_AH_ENC_DATACOMPUTE_INFO dcpi){
		boolean ret = false;
		try{
			RandomAccessFile wfile = new RandomAccessFile(compareFilePath, "rw");
			wfile.seek(0);				
			wfile.writeByte(4);
			wfile.writeUTF("ETENSTKSMARTPATTERN");//write stksmart ID
			wfile.writeBoolean(false);            //default is Big Endian
			
			// The same order as loadDataComputeInfo reads and initPatternFile writes; changing it
			// would swap the counts on the next read.
			wfile.writeShort(dcpi.s16DayNum);
			wfile.writeShort(dcpi.s16WeekNum);
			wfile.writeShort(dcpi.s16MonthNum);
			wfile.writeShort(dcpi.s16MinNum);
			
			wfile.close();
			ret = true;
		}
		catch(IOException e){
			e.printStackTrace();
		}
		return ret;
	}
	
    /**
     * Writes one confirmed condition into its fixed slot of the synced condition table, after
     * rewriting the header. Other slots keep their bytes.
     */
    private boolean writeSingleConditionFile(ST_STKSMART_AH_ENC_SYNC_SINGLE_CONDITION single){
		boolean ret = false;
		// Numbers of 0 or below have no slot, and nothing is written.
		if (single.TokenInfo.nConditionNo <= 0)
			return false;
		
		KernelLog.d("StkSmartDataClient","writeSyncSingleConditionFile" + " nConditionNo = "+single.TokenInfo.nConditionNo);
		try{
			RandomAccessFile wfile = new RandomAccessFile(computeFilePath, "rw");
			// The header is rewritten with the flag false, the flag that compareConditionData2
			// reads when there are no user conditions.
			wfile.seek(0);				
			wfile.writeByte(4);
			wfile.writeUTF("ETENSTKSMARTPATTERN");//write stksmart ID
			wfile.writeBoolean(false);            //default is Big Endian			
						
			// Seeks to the condition's slot from just after the header, the same offset rule that
			// loadTokenInfo uses.
			wfile.seek(wfile.getFilePointer()+ single.TokenInfo.Size() * (single.TokenInfo.nConditionNo-1) );
			wfile.writeInt(single.TokenInfo.nConditionNo);
			wfile.writeInt(single.TokenInfo.nTokenNum);
			// All 61 tokens are written, whatever nTokenNum is, so the slot keeps its fixed size.
			for (int i=0; i<61; i++) {			
				wfile.writeShort(single.TokenInfo.tokenCon[i].u16SymbolType);
				wfile.writeShort(single.TokenInfo.tokenCon[i].u16Symbol);
				wfile.writeShort(single.TokenInfo.tokenCon[i].u16Period);
				wfile.writeShort(single.TokenInfo.tokenCon[i].s16Days);
				wfile.writeInt(single.TokenInfo.tokenCon[i].s32Para);
			}					

			wfile.close();
			ret = true;
		}
		catch(IOException e){
			e.printStackTrace();
		}
		
		return ret;
	}
    
    /**
     * Writes every entry with a positive condition number into its slot of the synced condition
     * table, after rewriting the header with the flag false.
     */
    private boolean writeMultipleConditionFile(ST_STKSMART_AH_ENC_SYNC_MULTIPLE_CONDITION multiple){
		boolean ret = false;
		KernelLog.d("StkSmartDataClient","writeSyncMultipleConditionFile");
		try{
			RandomAccessFile wfile = new RandomAccessFile (computeFilePath, "rw");
			wfile.seek(0);
			wfile.writeByte(4);
			wfile.writeUTF("ETENSTKSMARTPATTERN");//write stksmart ID
			wfile.writeBoolean(false);            //default is Big Endian
			
			// All slot offsets are measured from the end of the header, which is written just
			// before.
			long offset = wfile.getFilePointer();
			for(int i = 0; i< multiple.byTokenListLength; i++){
				// Entries with a number of 0 or below are skipped, so an unused entry in the
				// five-entry array writes nothing.
				if (multiple.TokenInfo[i].nConditionNo > 0) {
					wfile.seek(offset+multiple.TokenInfo[i].Size()*(multiple.TokenInfo[i].nConditionNo-1));
					wfile.writeInt(multiple.TokenInfo[i].nConditionNo);
					wfile.writeInt(multiple.TokenInfo[i].nTokenNum);				
					for (int j=0; j<61; j++) {
						wfile.writeShort(multiple.TokenInfo[i].tokenCon[j].u16SymbolType);
						wfile.writeShort(multiple.TokenInfo[i].tokenCon[j].u16Symbol);
						wfile.writeShort(multiple.TokenInfo[i].tokenCon[j].u16Period);
						wfile.writeShort(multiple.TokenInfo[i].tokenCon[j].s16Days);
						wfile.writeInt(multiple.TokenInfo[i].tokenCon[j].s32Para);
					}
				}
			}
			wfile.close();
			ret = true;				
		}
		catch(IOException e){
			e.printStackTrace();
		}
		return ret;
	}
	
    /**
     * Deletes every file, including the defaults, closes the sync gates, drops all pending sync
     * requests and starts over with a version compare. lastStatus is left as it is.
     */
    private void resetSync(){
		// The defaults are deleted too, so checkDefaultDataFiles in requestVersionCompare creates
		// them again from the resource or the built-in tables.
		deleteFile(syncTekParaPath);
		deleteFile(computeFilePath);
		deleteFile(compareFilePath);
		deleteFile(defaultTekParaPath);
		deleteFile(backupConditionFilePath);
		deleteFile(backupDataComputeFilePath);
		deleteFile(dataCodePath);

		// With the gates closed and no code stored, requestVersionCompare sends code 255 and the
		// sync files are then created from scratch.
		compareDone = false;
		computeSynced = false;
		computeDone = false;
		if (singleCondition != null) {
			singleCondition = null;		
		}
		
		if (tekPara != null) {
			tekPara = null;
		}
		
		if (dataComputePara!= null) {
			dataComputePara = null;
		}
		
		if (multipleCondition != null) {
			multipleCondition = null;
		}
		
		KernelLog.d("StkSmartDataClient", "restartToSyncSmart");
		// Starts the chain again; its reply arrives in onCompareDateCodeResult.
		requestVersionCompare();
	}
    
    /**
     * Deletes the file at filePath and returns File.delete's result; an empty path deletes nothing
     * and returns false.
     */
    private boolean deleteFile(String filePath){
		// A missing file makes File.delete return false; callers ignore the result.
		if( filePath.length() > 0 ){
			File file = new File(filePath);	
			return file.delete();
		}
		return false;
	}

    // Remembers the request; for a remote connection (mode != 0) creates the
    // request object of the given command type from the remote data.
    private Object prepareRemoteData(int mode, int commandType, Object data){
		try{
			// Saved even for mode 0, so marshallRemoteData can tell whether the results have to be
			// written back.
			marshalMode = mode;
			requestType = commandType;
			pendingMessage = data;
			// Mode 0 means the message is already the request object, so handlers work on it
			// directly.
			if (mode == 0)
				return data;
			
			// Each listed command gets a fresh request object filled from the remote data by
			// CreateIStockData; commands 1, 3, 4, 9 and 11 carry no data and get null.
			switch (commandType) {
			case 2:
				if (data != null)
					return (ST_STKSMART_AH_SYNC_CONDITION)((IStockRemoteData)data).CreateIStockData(new ST_STKSMART_AH_SYNC_CONDITION());
				break;
			case 6:
				if (data != null)
					return (ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION)((IStockRemoteData)data).CreateIStockData(new ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION());
				break;
			case 7:
				if (data != null)
					return (ST_STKSMART_AH_QUERY_RGYINDICATOR)((IStockRemoteData)data).CreateIStockData(new ST_STKSMART_AH_QUERY_RGYINDICATOR());
				break;
			case 8:
				if (data != null)
					return (ST_STKSMART_AH_UPDATE_RGYINDICATOR)((IStockRemoteData)data).CreateIStockData(new ST_STKSMART_AH_UPDATE_RGYINDICATOR());
				break;
			case 10:
				if (data != null)
					return (ST_STKSMART_AH_REPLENISH_CONDITION_VALUE)((IStockRemoteData)data).CreateIStockData(new ST_STKSMART_AH_REPLENISH_CONDITION_VALUE());
				break;
			case 12:
				if (data != null)
					return (ST_STKSMART_AH_REGISTER_RGY_AP)((IStockRemoteData)data).CreateIStockData(new ST_STKSMART_AH_REGISTER_RGY_AP());
				break;
			case 19:
				if (data != null)
					return (ST_STKSMARTDATACLIENT_VOLUME_FIRST)((IStockRemoteData)data).CreateIStockData(new ST_STKSMARTDATACLIENT_VOLUME_FIRST());
				break;
			case 20:
				if (data != null)
					return (ST_VOLUME_FIRST)((IStockRemoteData)data).CreateIStockData(new ST_VOLUME_FIRST());
				break;
			case 21:
				if (data != null)
					return (ST_STKSMARTDATACLIENT_JURIDICAL_PERSON)((IStockRemoteData)data).CreateIStockData(new ST_STKSMARTDATACLIENT_JURIDICAL_PERSON());
				break;
			case 22:
				if (data != null)
					return (ST_JURIDICAL_PERSON)((IStockRemoteData)data).CreateIStockData(new ST_JURIDICAL_PERSON());
				break;
			// Commands with no conversion, and any exception raised during one, return null, and
			// OnReadData then skips the handlers that need data.
			default:
				break;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}

    // Marshalls the target into the remote data remembered by prepareRemoteData.
    private Object marshallRemoteData(Object target){
		try{
			// With mode 0, handlers have already changed the caller's own object, so nothing needs
			// to be copied back.
			if (marshalMode == 0)
				return target;
			
			IStockRemoteData remoteData;
			// Each case writes the handler's object back into the remote object saved by
			// prepareRemoteData, so the caller sees the filled fields.
			switch (requestType) {
			case 2:
				if (target != null) {
					// pendingMessage is the remote object of the same OnReadData call, because
					// prepareRemoteData always runs first.
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_STKSMART_AH_SYNC_CONDITION)target);
					return remoteData;
				}
				break;
			case 6:
				if (target != null) {
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_STKSMART_AH_QUERY_STOCK_BY_CONDITION)target);
					return remoteData;
				}
				break;
			case 7:
				if (target != null) {
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_STKSMART_AH_QUERY_RGYINDICATOR)target);
					return remoteData;
				}
				break;
			case 8:
				if (target != null) {
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_STKSMART_AH_UPDATE_RGYINDICATOR)target);
					return remoteData;
				}
				break;
			case 10:
				if (target != null) {
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_STKSMART_AH_REPLENISH_CONDITION_VALUE)target);
					return remoteData;
				}
				break;
			case 12:
				if (target != null) {
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_STKSMART_AH_REGISTER_RGY_AP)target);
					return remoteData;
				}
				break;
			case 19:
				if (target != null) {
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_STKSMARTDATACLIENT_VOLUME_FIRST)target);
					return remoteData;
				}
				break;
			case 20:
				if (target != null) {
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_VOLUME_FIRST)target);
					return remoteData;
				}
				break;
			case 21:
				if (target != null) {
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_STKSMARTDATACLIENT_JURIDICAL_PERSON)target);
					return remoteData;
				}
				break;
			case 22:
				if (target != null) {
					remoteData = (IStockRemoteData)pendingMessage;
					remoteData.marshallData((ST_JURIDICAL_PERSON)target);
					return remoteData;
				}
				break;
			default:
				break;
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// A null target, an unlisted command or an exception gives null; OnReadData does not use
		// the return value.
		return null;
	}
}
