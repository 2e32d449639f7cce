/*
 * Defines constant codes for the real-time quote kernel and holds no methods or state. The short
 * DB_DATA_ values are data-type codes. Most fall between 1000 and 1110, and the name-record codes
 * sit at 2000 to 2003. The int values give table capacities and the STOCK_TIME, TSE_TIME, OTC_TIME
 * and FUTURE_TIME state numbers. Several short codes share a value with another name, so a single
 * switch can use only one name per value, because Java rejects duplicate case labels.
 */
package com.syronex.kernel.serviceapi;

public class RTStockDefine
{
    /**
     * DB_DATA_COMMON and DB_DATA_STKLISTCHG are the only short codes below 1000, and every short
     * code here stays far under the short limit of 32767.
     */
    public static final short DB_DATA_COMMON                    = 0;
    public static final short DB_DATA_STKLISTCHG                = 1;
    // 1XXX
    public static final short DB_DATA_CLEAR                     = 1020;
    public static final short DB_DATA_OPEN                      = 1021;
    public static final short DB_DATA_CLOSE                     = 1022;
    public static final short DB_DATA_REFP                      = 1023;
    public static final short DB_DATA_STOCK_STOP                = 1024;
    public static final short DB_DATA_STOCK_STATUS              = 1025;
    public static final short DB_DATA_FUTURE_OI                 = 1026;
    public static final short DB_DATA_FIVE_BIDASK               = 1027;
    public static final short DB_DATA_MARKET_OPEN               = 1028;
    public static final short DB_DATA_MARKET_CLOSE              = 1029;
    public static final short DB_DATA_AH_CLEAR                  = 1030;
    public static final short DB_DATA_AH_TEKDATA                = 1031;
    public static final short DB_DATA_AH_TONIGHT_RCVOFF         = 1032;
    public static final short DB_DATA_MEMORY_SYNC               = 1033;
    public static final short DB_DATA_STOCK_PAUSE_TIME          = 1034;
    public static final short DB_DATA_STOCK_ODD_LOT             = 1035;
    public static final short DB_DATA_RTSEL_LIST_CHG            = 1036;
    public static final short DB_DATA_ALARM_SELF                = 1037;
    public static final short DB_DATA_DSDISCNNT                 = 1038;
    public static final short DB_DATA_HAS_WARRANT               = 1039;
    public static final short DB_DATA_STOCK_DEALPRICES          = 1040;
    public static final short DB_DATA_NO_BASEDATA               = 1041;
    public static final short DB_DATA_BASEDATA_UPDATE           = 1042;
    public static final short DB_DATA_ACCOUNT_LIST              = 1043;
    public static final short DB_DATA_CONTRACT_STATUS           = 1044;
    public static final short DB_DATA_REPORT_DATA               = 1045;
    public static final short DB_DATA_SERVER_STATUS             = 1046;
    public static final short DB_DATA_SMT_COMPARE_OK            = 1047;
    public static final short DB_DATA_SMT_SYNC_OK               = 1048;
    public static final short DB_DATA_SMT_QUERY_OK              = 1049;
    public static final short DB_DATA_SMT_QUERYRGY_OK           = 1050;
    public static final short DB_DATA_SMT_UPDATERGY             = 1051;
    public static final short DB_DATA_SMT_REPLENISH_OK          = 1052;
    /**
     * STKSMART_MSG_REPLENISH_NONE takes 1053 inside the DB_DATA_SMT_ run despite its different
     * prefix, so it shares this code space.
     */
    public static final short STKSMART_MSG_REPLENISH_NONE       = 1053;
    public static final short DB_DATA_PSCONNECTED               = 1054;
    public static final short DB_DATA_PSDISCNNTED               = 1055;
    public static final short DB_DATA_SMT_QUERYSKYEYE_OK        = 1056;
    public static final short DB_DATA_SMT_UPDATE_BUYPOINT       = 1057;
    public static final short DB_DATA_STKSELF_LISTCHG               = 1058;
    public static final short DB_DATA_RE_FILTER                 = 1059;
    public static final short DB_DATA_SYNC_OK                   = 1060;
    public static final short DB_DATA_ERRHANDLE                 = 1061;
    /**
     * The run skips 1062 because DB_DATA_STOCK_WARRANT holds it further down, and 1071 below
     * belongs to DB_DATA_FUTURE_STATUS.
     */
    public static final short DB_DATA_STOCK_COUNT               = 1063;
    public static final short DB_DATA_REF_PRICE_OK              = 1064;
    public static final short DB_DATA_S_BID_ASK                 = 1065;
    public static final short DB_DATA_POSTPONE                  = 1066;
    public static final short DB_DATA_SBIDASK_STATE             = 1067;
    public static final short DB_DATA_WARNING                   = 1068;
    public static final short DB_DATA_IPO                       = 1069;
    public static final short DB_DATA_TICK_SERIAL               = 1070;
    public static final short DB_DATA_INDEX_SUMMARY             = 1072;
    public static final short DB_DATA_TSE_OTC_STATUS            = 1073;
    public static final short DB_DATA_NAME_RENEW                = 1074;
    public static final short DB_DATA_VIX_INDEX_TICK            = 1075;
    public static final short DB_DATA_REPLY                     = 1076;
    public static final short DB_DATA_STOCK_CYCLE               = 1080;
    public static final short DB_DATA_RENEW_CYCLE               = 1081;
    public static final short DB_DATA_FUTURE_SYNC_OK            = 1085;
    public static final short DB_DATA_INDUSTRY_RSS_URL              = 1090;
    public static final short DB_DATA_INDUSTRY_SYNC_OK              = 1091;
    public static final short DB_DATA_PETITION_BUY_SYNC_OK          = 1092;
    public static final short DB_DATA_INDUSTRY_CATEGORY_SYNC_OK     = 1093;
    public static final short DB_DATA_INDUSTRY_CATEGORY_SEQ_LIST    = 1094;
    public static final short DB_DATA_SYNCING                   = 1095;
    public static final short DB_DATA_INDUSTRY_CATEGORY_MAP_SEQ_LIST= 1096;

    /**
     * 1110 is declared ahead of 1101 to 1106, and DB_DATA_SMART_SELF takes 1100 near the end of
     * the class.
     */
    public static final short DB_DATA_GEN_SX_MORGAN_TEK_DATA	= 1110;

    public static final short DB_DATA_GEN_AFTER_INDEX	= 1101;
    public static final short DB_DATA_GEN_AHEAD_INDEX	= 1102;
    public static final short DB_DATA_GEN_CRITICAL_PRICE	= 1103;
    public static final short DB_DATA_GEN_OPERATE_PROMPT	= 1104;

    public static final short DB_DATA_ATOM_TECH_REPLENISH_OK    = 1105;
    public static final short DB_DATA_ATOM_TICK_REPLENISH_OK        = 1106;

    public static final short DB_DATA_FUTURE_STATUS         =   1071;
    /**
     * The per-stock codes form one run: refp 1013, tick 1014, offer 1015, vol 1016, close 1017,
     * share 1018 and price 1019. DB_DATA_STOCK_START (1013) and DB_DATA_STOCK_END (1019) bound
     * exactly these seven.
     */
    public static final short DB_DATA_STOCK_SHARE           =   1018;
    public static final short DB_DATA_STOCK_VOL             =   1016;
    public static final short DB_DATA_STOCK_PRICE           =   1019;
    public static final short DB_DATA_STOCK_CLOSE           =   1017;

    public static final short DB_DATA_STOCK_RANGE   =   1007;
    public static final short DB_DATA_MARKET_RANGE  =   1008;

    public static final short DB_DATA_MARKET_TIME   =   1009;
    public static final short DB_DATA_STOCK_TIME    =   1010;

    public static final short DB_DATA_INDEX_SEP     =   1011;

    public static final short DB_DATA_START_AM      =   1003;
    public static final short DB_DATA_START_PM      =   1004;
    public static final short DB_DATA_DTIME_AM      =   1005;
    public static final short DB_DATA_DTIME_PM      =   1006;

    /**
     * These three open the 1XXX range at 1000, 1001 and 1002, and DB_DATA_SYSINFO below reuses
     * 1000.
     */
    public static final short DB_DATA_STK       =   1000;
    public static final short DB_DATA_TIME      =   1002;
    public static final short DB_DATA_DATE      =   1001;

    /**
     * Same value as DB_DATA_NAME_ADD, both 2000.
     */
    public static final short DB_DATA_NAME      =   2000;  // 股票档案

    public static final short DB_DATA_SYSINFO       = 1000;
    public static final short DB_DATA_INDEX_DATA    = 1012;
    /**
     * DB_DATA_STOCK_START and DB_DATA_STOCK_REFP are both 1013, and DB_DATA_STOCK_END equals
     * DB_DATA_STOCK_PRICE at 1019, so a received 1013 or 1019 matches two names each.
     */
    public static final short DB_DATA_STOCK_START   = 1013;

    public static final short DB_DATA_STOCK_REFP    = 1013;
    public static final short DB_DATA_STOCK_TICK    = 1014;    //成交
    public static final short DB_DATA_STOCK_OFFER   = 1015;   // 委託
    public static final short DB_DATA_STOCK_END     = 1019;   // 收盤中

    public static final short DB_DATA_STOCK_WARRANT = 1062;   // 個股權證


    public static final short DB_DATA_NAME_ADD   = 2000;  // 增加檔
    public static final short DB_DATA_NAME_DEL   = 2001;  // 刪除檔
    public static final short DB_DATA_NAME_MDFY   = 2002;  // 修改檔
    /**
     * One above DB_DATA_NAME_MDFY, so the three name-record codes are the values from 2000 up to
     * but not including it.
     */
    public static final short DB_DATA_NAME_MAX   = 2003;
    public static final short DB_DATA_SMART_SELF   = 1100;


    /**
     * E_STOCK_MAX and MAX_STK_NUM are both 16384 (2^14), and the _2 variants double that to 32768
     * (2^15), one past the largest short.
     */
    public static final int E_STOCK_MAX = 16384;
    public static final int INDEX_TSE_SEQ = 5;
    public static final int INDEX_OTC_SEQ = 26;
    public static final int E_STOCK_MAX_2 = 32768;
    public static final int MAX_STK_NUM_2 = 32768;

    public static final int MAX_STK_NUM = 16384;

    /**
     * STOCK_TIME codes jump from 4 to 9, leaving 5 to 8 unassigned, and the three pause states
     * take 9, 10 and 11.
     */
    public static final int STOCK_TIME_NONE = 0;
    public static final int STOCK_TIME_REFP = 1;
    public static final int STOCK_TIME_OPEN = 2;
    public static final int STOCK_TIME_CLOSE = 3;
    public static final int STOCK_TIME_ODD_CLOSE = 4;
    public static final int STOCK_TIME_PAUSE = 9;
    public static final int STOCK_TIME_PAUSE_PRICE_STEADY = 10;
    public static final int STOCK_TIME_CON_PAUSE_PRICE_STEADY = 11;

    /**
     * TSE_TIME and OTC_TIME use the same numbers 0 to 6 name for name, so a value from one set
     * maps to the same-named state in the other.
     */
    public static final int TSE_TIME_NONE = 0;
    public static final int TSE_TIME_OPEN = 1;
    public static final int TSE_TIME_OPEN_END = 2;
    public static final int TSE_TIME_OPEN_ALL_END = 3;
    public static final int TSE_TIME_CLOSE = 4;
    public static final int TSE_TIME_CLOSE_END = 5;
    public static final int TSE_TIME_CLOSE_ALL_END = 6;

    public static final int OTC_TIME_NONE = 0;
    public static final int OTC_TIME_OPEN = 1;
    public static final int OTC_TIME_OPEN_END = 2;
    public static final int OTC_TIME_OPEN_ALL_END = 3;
    public static final int OTC_TIME_CLOSE = 4;
    public static final int OTC_TIME_CLOSE_END = 5;
    public static final int OTC_TIME_CLOSE_ALL_END = 6;

    /**
     * FUTURE_TIME shares only 0 for NONE and 1 for OPEN with the TSE and OTC sets, and its 2 and 3
     * name different states than theirs.
     */
    public static final int FUTURE_TIME_NONE = 0;
    public static final int FUTURE_TIME_OPEN = 1;
    public static final int FUTURE_TIME_ON_DEL = 2;
    public static final int FUTURE_TIME_PAUSE = 3;
}
