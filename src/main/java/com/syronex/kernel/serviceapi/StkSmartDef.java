/*
 * Holds the shared constants and record types for a stock screening engine that describes
 * conditions as token lists. The integer constants form separate code families: value ids grouped
 * by whether they take a period or a bar count, period codes, token symbol types, operator and
 * modifier sub-codes, scopes, sentinels and table sizes. The nested classes are plain data
 * holders, and three of them carry a fixed binary layout. TEK_PARA packs 65 shorts into 130 bytes,
 * SMART_COUNT_SET packs into 10 bytes, and REC_CONDITION packs into 774 bytes, with a second
 * little-endian reader for the server form. In each of these, SetBytes and GetByte(s) walk the
 * fields in the same fixed order. Any field added or moved must change both methods and size()
 * together, or blocks written earlier no longer line up.
 */
package com.syronex.kernel.serviceapi;

import android.widget.ArrayAdapter;

import com.syronex.kernel.stockafterservicedata.ByteComp;

//自訂資料

public class StkSmartDef {
    /**
     * Record type tags. TYPE_END holds the last valid tag itself, not one past it, so it equals
     * TYPE_CONDITION (1).
     */
    public static final int TYPE_VERSION = 0;
    public static final int TYPE_CONDITION = 1;
    public static final int TYPE_END = 1;

    /**
     * Ids for values that take both a bar count and a period. They run 0..25 with no gaps, so the
     * BEGIN and END aliases below (0 and 25) enclose all 26 of them.
     */
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_AVE_VOL = 0; //均量
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_AVE_PRICE = 1; //均價
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_DIF = 2; //DIF  快線
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_MACD = 3; //MACD 慢線
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_D_M = 4; //D-M 柱狀
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_RSI = 5; //RSI
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_K = 6; //K
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_D = 7; //D
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_BIAS = 8; //BIAS
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_MTM = 9; //MTM
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_MTM_MA = 10; //MTM MA
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_OSC = 11; //OSC
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_OSC_MA = 12; //OSC MA
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_DI_P = 13; //+DI
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_DI_N = 14; //-DI
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_ADX = 15; //ADX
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
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_END = IDENTIFY_WITH_NUMBER_PERIOD_BB_DN; //上一個最後參數要跟此參數一樣
    /**
     * Alias for the first id (0), which pairs with IDENTIFY_WITH_NUMBER_PERIOD_END as the
     * inclusive bounds of the 0..25 range.
     */
    public static final int IDENTIFY_WITH_NUMBER_PERIOD_BEGIN = IDENTIFY_WITH_NUMBER_PERIOD_AVE_VOL;

    /**
     * Calendar period codes run 0..4. PERIOD_BEGIN1 and PERIOD_DAY share 0, and PERIOD_END1 is the
     * last code, PERIOD_YEAR (4), not one past it.
     */
    public static final short PERIOD_BEGIN1 = 0;
    public static final short PERIOD_DAY = 0;
    public static final short PERIOD_WEEK = 1;
    public static final short PERIOD_MONTH = 2;
    public static final short PERIOD_SEASON = 3;
    public static final short PERIOD_YEAR = 4;
    public static final short PERIOD_END1 = PERIOD_YEAR;
    /**
     * Minute periods are coded as 100 plus the minute count. For example, 160 - 100 = 60 for
     * PERIOD_MINUTE_60 and 105 - 100 = 5 for PERIOD_MINUTE_5. This keeps them clear of the
     * calendar codes 0..4. PERIOD_MINUTE_BEGIN is the base 100 itself, and PERIOD_MINUTE_END
     * aliases the largest code, 160.
     */
    public static final short PERIOD_MINUTE_BEGIN = 100;
    public static final short PERIOD_MINUTE_5 = 105;
    public static final short PERIOD_MINUTE_15 = 115;
    public static final short PERIOD_MINUTE_30 = 130;
    public static final short PERIOD_MINUTE_60 = 160;
    public static final short PERIOD_MINUTE_END = PERIOD_MINUTE_60;
    /**
     * Lies below every valid period code. Being a short, it fits the short period fields such as
     * TOKEN.u16Period without a cast.
     */
    public static final short PERIOD_NA = -1;

    /**
     * Ids for values that take no period, contiguous from 0 to 25 between IDENTIFY_0_BEGIN and
     * IDENTIFY_0_END. The margin block 0..13 lines up name for name with
     * IDENTIFY_WITH_PERIOD_MARGIN_* 100..113 at an offset of 100; for example MARGIN_NET_LONG is 7
     * here and 107 there.
     */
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
    public static final int IDENTIFY_0_MARGIN_SHORT_LONG_RATIO = 10;
    public static final int IDENTIFY_0_MARGIN_LONG_VOL_RATIO = 11;
    public static final int IDENTIFY_0_MARGIN_SHORT_VOL_RATIO = 12;
    public static final int IDENTIFY_0_MARGIN_DAY_TRADE_RATIO = 13;
    /**
     * Unlike the margin block, the holding ids do not map to the 200 band by a fixed offset.
     * FOREIGN_CHANGE is 16 here and 202 there, and TRUST_CHANGE is 17 here and 205 there.
     */
    public static final int IDENTIFY_0_HOLD_FOREIGN = 14;
    public static final int IDENTIFY_0_HOLD_FOREIGN_RATE = 15;
    public static final int IDENTIFY_0_HOLD_FOREIGN_CHANGE = 16;
    public static final int IDENTIFY_0_HOLD_TRUST_CHANGE = 17;
    public static final int IDENTIFY_0_HOLD_DEALER_CHANGE = 18;
    public static final int IDENTIFY_0_CAPITAL = 19;
    /**
     * The real-time price and volume block closes the range at 20..25, and IDENTIFY_0_END aliases
     * its last member, RTDATA_VOLUME.
     */
    public static final int IDENTIFY_0_RTDATA_REFP = 20;
    public static final int IDENTIFY_0_RTDATA_OPEN = 21;
    public static final int IDENTIFY_0_RTDATA_HIGH = 22;
    public static final int IDENTIFY_0_RTDATA_LOW = 23;
    public static final int IDENTIFY_0_RTDATA_CLOSE = 24;
    public static final int IDENTIFY_0_RTDATA_VOLUME = 25;
    public static final int IDENTIFY_0_END = IDENTIFY_0_RTDATA_VOLUME;
    public static final int IDENTIFY_0_BEGIN = IDENTIFY_0_MARGIN_LONG;
    /**
     * Ids for values that take a period, spread over separate bands: 0..7 price, volume and
     * related basics, 100..113 margin, 200..211 holdings, 300..304 per-share and valuation, and
     * 400..406 rates. Values in the gaps between bands, such as 8..99, have no constant here.
     */
    public static final int IDENTIFY_WITH_PERIOD_OPEN = 0;
    public static final int IDENTIFY_WITH_PERIOD_HIGH = 1;
    public static final int IDENTIFY_WITH_PERIOD_LOW = 2;
    public static final int IDENTIFY_WITH_PERIOD_CLOSE = 3;
    public static final int IDENTIFY_WITH_PERIOD_VOLUME = 4;
    public static final int IDENTIFY_WITH_PERIOD_OBV = 5;
    /**
     * SSN_EPS (7) is declared before GROWTH_RATE (6). Both sit in the 0..7 basic band, so only
     * their declaration order is out of sequence.
     */
    public static final int IDENTIFY_WITH_SSN_EPS = 7;
    public static final int IDENTIFY_WITH_GROWTH_RATE = 6;
    public static final int IDENTIFY_WITH_PERIOD_GROSS_SALES_GROWTH_RATE = 400;
    public static final int IDENTIFY_WITH_PERIOD_GROSS_MARGIN_GROWTH_RATE = 401;
    public static final int IDENTIFY_WITH_PERIOD_OPER_INCOME_GROWTH_RATE = 402;
    public static final int IDENTIFY_WITH_PERIOD_GROSS_MARGIN_RATE = 403;
    public static final int IDENTIFY_WITH_PERIOD_OPER_INCOME_RATE = 404;
    public static final int IDENTIFY_WITH_PERIOD_PTAX_INCOME_RATE = 405;
    public static final int IDENTIFY_WITH_PERIOD_NET_INCOME_RATE = 406;
    /**
     * The 300 band is declared out of numeric order. The values are EPS 300, book value per share
     * 301, price/EPS ratio 302, yield 303 and price/book 304.
     */
    public static final int IDENTIFY_WITH_PERIOD_EARNINGS_PER_SHARE = 300;   // 每股盈餘
    public static final int IDENTIFY_WITH_PERIOD_PRICE_EPS_RATIO = 302;    // 本益比
    /**
     * Derived as 302 + 1 = 303, so it moves if PRICE_EPS_RATIO moves, and any new constant given
     * 303 would share its value.
     */
    public static final int IDENTIFY_WITH_PERIOD_YIELD_RATE = IDENTIFY_WITH_PERIOD_PRICE_EPS_RATIO + 1;    // 殖利率
    public static final int IDENTIFY_WITH_PERIOD_BOOK_VALUE_PER_SHARE = 301;      // 每股淨值
    public static final int IDENTIFY_WITH_PERIOD_PRICE_BOOK_RATIO = 304; //淨值比
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_LONG = 100; //融資買進
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_SHORT = 101;
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_DAY_TRADE = 102;
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_LONG_CHANGE = 103; //融資增減
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_SHORT_CHANGE = 104; //融券增減
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_NET_VOLUME = 105; //融資餘額
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_OPEN_INTEREST = 106; //融券餘額
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_NET_LONG = 107; //資券互抵
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_LONG_USE_RATE = 108; //融資使用率
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_SHORT_USE_RATE = 109; //融券使用率
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_SHORT_LONG_RATIO = 110; //資券比
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_LONG_VOL_RATIO = 111; //融資日增比
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_SHORT_VOL_RATIO = 112; //融券日增比
    public static final int IDENTIFY_WITH_PERIOD_MARGIN_DAY_TRADE_RATIO = 113; //當沖比
    /**
     * The holding band runs in groups of three per holder: amount, rate and change. The groups
     * start at 200 foreign, 203 trust, 206 dealer and 209 main force, so TRUST_CHANGE is 203 + 2 =
     * 205.
     */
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
    public static final int IDENTIFY_WITH_PERIOD_BEGIN = 0;

    /**
     * END aliases the highest id, 406, and BEGIN is 0. The pair therefore spans every band,
     * including the gaps between them.
     */
    public static final int IDENTIFY_WITH_PERIOD_END = IDENTIFY_WITH_PERIOD_NET_INCOME_RATE;
    public static final int IDENTIFY_DATABASE_MAX = 107;
    /**
     * Aliases the EPS id, 300, the first value of the 300 band.
     */
    public static final int IDENTIFY_WITH_PERIOD_DATABASE_START = IDENTIFY_WITH_PERIOD_EARNINGS_PER_SHARE;

    /**
     * These follow IDENTIFY_0 0..18 name for name but are one higher. TEK_MARGIN_LONG is 1 against
     * IDENTIFY_0_MARGIN_LONG 0, and TEK_HOLD_DEALER_CHANGE is 19 against 18. Where IDENTIFY_0 says
     * RATIO, these say RATE: TEK_MARGIN_SHORT_LONG_RATE is 11, against
     * IDENTIFY_0_MARGIN_SHORT_LONG_RATIO 10.
     */
    public static final int TEK_MARGIN_LONG = 1;
    public static final int TEK_MARGIN_SHORT = 2;
    public static final int TEK_MARGIN_DAY_TRADE = 3;
    public static final int TEK_MARGIN_LONG_CHANGE = 4;
    public static final int TEK_MARGIN_SHORT_CHANGE = 5;
    public static final int TEK_MARGIN_NET_VOLUME = 6;
    public static final int TEK_MARGIN_OPEN_INTEREST = 7;
    public static final int TEK_MARGIN_NET_LONG = 8;
    public static final int TEK_MARGIN_LONG_USE_RATE = 9;
    public static final int TEK_MARGIN_SHORT_USE_RATE = 10;
    public static final int TEK_MARGIN_SHORT_LONG_RATE = 11;
    public static final int TEK_MARGIN_LONG_VOL_RATE = 12;
    public static final int TEK_MARGIN_SHORT_VOL_RATE = 13;
    public static final int TEK_MARGIN_DAY_TRADE_RATE = 14;
    public static final int TEK_HOLD_FOREIGN = 15;
    public static final int TEK_HOLD_FOREIGN_RATE = 16;
    public static final int TEK_HOLD_FOREIGN_CHANGE = 17;
    public static final int TEK_HOLD_TRUST_CHANGE = 18;
    public static final int TEK_HOLD_DEALER_CHANGE = 19;

    /*-----symbol type ---------()*/
    public static final int SYMBOL_TYPE_NONE = 0x00;
    /**
     * Codes 0x01..0x0E name composite grammar constructs: statements, expressions, terms and
     * factors, plus their suffix forms. Every code up to 0xCA fits the short fields
     * TOKEN.u16SymbolType and OPERATOR_PRIORITY.u16SymbolType, but only after an explicit cast
     * from int.
     */
    public static final int SYMBOL_TYPE_CONDITION0 = 0x01;
    public static final int SYMBOL_TYPE_IF_STATEMENT = 0x02;
    public static final int SYMBOL_TYPE_LOGICAL_EXPRESSION = 0x03;
    public static final int SYMBOL_TYPE_LOGICAL_EXPRESSION_SUFFIX = 0x04;
    public static final int SYMBOL_TYPE_RELATION_EXPRESSION = 0x05;
    public static final int SYMBOL_TYPE_RELATION_EXPRESSION_SUFFIX = 0x06;
    public static final int SYMBOL_TYPE_SIMPLE_EXPRESSION = 0x07;
    public static final int SYMBOL_TYPE_SIMPLE_EXPRESSION_SUFFIX = 0x08;
    public static final int SYMBOL_TYPE_TERM = 0x09;
    public static final int SYMBOL_TYPE_TERM_SUFFIX = 0x0A;
    public static final int SYMBOL_TYPE_FACTOR = 0x0B;
    public static final int SYMBOL_TYPE_LOGICAL_OP = 0x0C;
    public static final int SYMBOL_TYPE_COMPOSITE_NAME = 0x0D;
    public static final int SYMBOL_TYPE_SIMPLE_NAME = 0x0E;
    /**
     * Codes from 0x65 upward name single tokens: keywords, literals, brackets, operators and
     * identifier kinds. They never overlap the 0x01..0x0E construct range, and SYMBOL_TYPE_NONE
     * (0) belongs to neither range.
     */
    public static final int SYMBOL_TYPE_IF = 0x65;
    public static final int SYMBOL_TYPE_THEN = 0x66;
    public static final int SYMBOL_TYPE_ELSE = 0x67;
    public static final int SYMBOL_TYPE_LAMBDA = 0x68;
    public static final int SYMBOL_TYPE_CONDITION = 0x69;
    public static final int SYMBOL_TYPE_INTEGER = 0x6A;
    public static final int SYMBOL_TYPE_VALUE = 0x6B;
    public static final int SYMBOL_TYPE_LEFT_PAREN = 0x6C; // (
    public static final int SYMBOL_TYPE_RIGHT_PAREN = 0x6D; // )
    public static final int SYMBOL_TYPE_AND = 0x6E; // && and
    public static final int SYMBOL_TYPE_OR = 0x6F; // || or
    public static final int SYMBOL_TYPE_DIFF_SET = 0x70; // !
    public static final int SYMBOL_TYPE_RELATION_OP = 0x71; // = >= > < <= !=
    public static final int SYMBOL_TYPE_ADDING_OP = 0x72; // + -
    /**
     * MULTIPLYING_OP takes 0x74, skipping 0x73; no constant in this class uses 0x73.
     */
    public static final int SYMBOL_TYPE_MULTIPLYING_OP = 0x74; // * /
    public static final int SYMBOL_TYPE_NAME_MODIFIER = 0x75; //標籤上的修飾詞
    /**
     * CAPITAL (0x76) is declared after IDENTIFY_0 (0x77). The three identifier kinds 0x77, 0x78
     * and 0x79 share their names with the three id families declared above.
     */
    public static final int SYMBOL_TYPE_IDENTIFY_0 = 0x77;
    public static final int SYMBOL_TYPE_CAPITAL = 0x76;
    public static final int SYMBOL_TYPE_IDENTIFY_WITH_PERIOD = 0x78;
    public static final int SYMBOL_TYPE_IDENTIFY_WITH_NUMBER_PERIOD = 0x79;
    public static final int SYMBOL_TYPE_EXPERSION_END = 0x7A;
    /**
     * A separate group starting at 0xC8, well above the token range ending at 0x7A.
     */
    public static final int SYMBOL_TYPE_DELETE = 0xC8;
    public static final int SYMBOL_TYPE_STRING = 0xC9;
    public static final int SYMBOL_TYPE_USER = 0xCA;

    /**
     * Sub-codes for a relation operator, 0..5, in the order greater, less, greater-or-equal,
     * less-or-equal, equal, unequal. This numbering differs from the order in the
     * SYMBOL_TYPE_RELATION_OP comment. RELATION_OP_END is the last code (5), not one past it.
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
     * The adding sub-codes are 0 for add and 1 for subtract, with BEGIN and END as inclusive
     * bounds.
     */
    public static final int ADDING_OP_BEGIN = 0;
    public static final int ADDING_OP_ADD = 0;
    public static final int ADDING_OP_SUB = 1;
    public static final int ADDING_OP_END = 1;

    /**
     * The multiplying sub-codes are 0 for multiply and 1 for divide, bounded inclusively like the
     * adding codes.
     */
    public static final int MULTIPLYING_OP_BEGIN = 0;
    public static final int MULTIPLYING_OP_MUL = 0;
    public static final int MULTIPLYING_OP_DIV = 1;
    public static final int MULTIPLYING_OP_END = 1;

    /**
     * Modifier codes run contiguously from 0 to 11. The N_DAY and PRE_N_DAY forms of max, min,
     * average and sum are parallel, with each PRE code equal to its N_DAY code plus 4. For example
     * N_DAY_MAX 1 becomes PRE_N_DAY_MAX 5, and N_DAY_SUM 4 becomes PRE_N_DAY_SUM 8.
     */
    public static final int NAME_MODIFIER_BEGIN = 0; //修飾詞資訊
    public static final int NAME_MODIFIER_N_DAY_AGO = 0;
    public static final int NAME_MODIFIER_N_DAY_MAX = 1;
    public static final int NAME_MODIFIER_N_DAY_MIN = 2;
    public static final int NAME_MODIFIER_N_DAY_AVE = 3;
    public static final int NAME_MODIFIER_N_DAY_SUM = 4;
    public static final int NAME_MODIFIER_PRE_N_DAY_MAX = 5;
    public static final int NAME_MODIFIER_PRE_N_DAY_MIN = 6;
    public static final int NAME_MODIFIER_PRE_N_DAY_AVE = 7;
    public static final int NAME_MODIFIER_PRE_N_DAY_SUM = 8;
    /**
     * RATE, HIGH and LOW follow at 9..11 and have no PRE_N_DAY counterparts. NAME_MODIFIER_END
     * aliases the last of them, 11.
     */
    public static final int NAME_MODIFIER_N_DAY_RATE = 9;
    public static final int NAME_MODIFIER_N_DAY_HIGH = 10;
    public static final int NAME_MODIFIER_N_DAY_LOW = 11;
    public static final int NAME_MODIFIER_END = 11; //修飾詞資訊

    /**
     * RANGE_NONE (-1) sits below the valid scopes 0..3, so any negative scope falls outside them.
     */
    public static final int RANGE_NONE = -1;
    public static final int RANGE_TSE_ALL = 0; //上市
    public static final int RANGE_OTC_ALL = 1; //上柜
    public static final int RANGE_TSE_OTC_ALL = 2; //上市上柜
    public static final int RANGE_SELF_ALL = 3; //自選股

    //歸戶
    public static final int WINNER_TODAY_ST = 0;
    /**
     * The ST and WE codes pair up on even and odd values: TODAY 0/1, PERIOD 2/3, QUARTER 4/5 and
     * FUTURE 6/7. WINNER_5MIN_ST (8) has no WE partner, so the AH pair shifts to 9/10 and the
     * even/odd pattern breaks after 8.
     */
    public static final int WINNER_TODAY_WE = 1;
    public static final int WINNER_PERIOD_ST = 2;
    public static final int WINNER_PERIOD_WE = 3;
    public static final int WINNER_QUARTER_ST = 4;
    public static final int WINNER_QUARTER_WE = 5;
    public static final int WINNER_FUTURE_ST = 6;
    public static final int WINNER_FUTURE_WE = 7;
    public static final int WINNER_5MIN_ST = 8;
    public static final int WINNER_AH_ST = 9;
    public static final int WINNER_AH_WE = 10;

    /**
     * Two naming sets share the same values: PT_BUY and PT_LOW are both 1, and PT_SELL and PT_HIGH
     * are both 2. A stored status value alone cannot tell which naming was meant, and PT_NONE (0)
     * is common to both.
     */
    public static final int PT_NONE = 0;
    public static final int PT_BUY = 1;
    public static final int PT_SELL = 2;
    public static final int PT_LOW = 1;
    public static final int PT_HIGH = 2;

    /**
     * The first twelve codes pair high and low for the windows 5, 10, 20, 60, 120 and 240. A code
     * is 2 times the window's position plus 1 for the low side; for example 60 is position 3, so
     * PRESSURE_60L = 2*3 + 1 = 7.
     */
    public static final int PRESSURE_5H = 0;
    public static final int PRESSURE_5L = 1;
    public static final int PRESSURE_10H = 2;
    public static final int PRESSURE_10L = 3;
    public static final int PRESSURE_20H = 4;
    public static final int PRESSURE_20L = 5;
    public static final int PRESSURE_60H = 6;
    public static final int PRESSURE_60L = 7;
    public static final int PRESSURE_120H = 8;
    public static final int PRESSURE_120L = 9;
    public static final int PRESSURE_240H = 10;
    public static final int PRESSURE_240L = 11;
    /**
     * Moving-average levels take 12..15, and only for windows 5, 10, 20 and 60, not 120 or 240.
     */
    public static final int PRESSURE_5MA = 12;
    public static final int PRESSURE_10MA = 13;
    public static final int PRESSURE_20MA = 14;
    public static final int PRESSURE_60MA = 15;
    /**
     * The CDP family takes 16..20 in the order CDP, AH, NH, NL, AL.
     */
    public static final int PRESSURE_CDP = 16;
    public static final int PRESSURE_CDP_AH = 17;
    public static final int PRESSURE_CDP_NH = 18;
    public static final int PRESSURE_CDP_NL = 19;
    public static final int PRESSURE_CDP_AL = 20;
    /**
     * The three-line levels take 21..23 and the band edges take 24..25. SAR at 26 is the highest
     * pressure code.
     */
    public static final int PRESSURE_3PASS_UP = 21;
    public static final int PRESSURE_3PASS_MID = 22;
    public static final int PRESSURE_3PASS_DOWN = 23;
    public static final int PRESSURE_BBAND_UP = 24;
    public static final int PRESSURE_BBAND_DOWN = 25;
    public static final int PRESSURE_SAR = 26;

    // 存放時使用
    public static final int NA_INT = Integer.MIN_VALUE;
    /**
     * Short.MIN_VALUE widened to int is -32768, the no-value marker for 16-bit fields. NA_INT,
     * NA_S32, NA_S64 and NA_TEKVAL all equal Integer.MIN_VALUE, so a stored marker cannot show
     * which of them was meant.
     */
    public static final int NA_S16 = Short.MIN_VALUE;
    public static final int NA_S32 = Integer.MIN_VALUE;
    public static final int NA_S64 = Integer.MIN_VALUE;
    public static final int NA_TEKVAL = Integer.MIN_VALUE;
    /**
     * Long.MIN_VALUE is the only 64-bit no-value marker here.
     */
    public static final long NA_TEKVAL64 = Long.MIN_VALUE;

    // Integer buffer 使用
    public static final int INT_MAX = Integer.MAX_VALUE;
    /**
     * Equal to Integer.MIN_VALUE, the same value as NA_INT.
     */
    public static final int INT_MIN = Integer.MIN_VALUE;

    /**
     * Typed as short, unlike NA_S16, which holds the same number as an int.
     */
    public static final short SHRT_MIN = Short.MIN_VALUE;

    /**
     * Both are declared as int and set from Integer limits.
     */
    public static final int S64_MAX = Integer.MAX_VALUE;
    public static final int S64_MIN = Integer.MIN_VALUE;

    /**
     * 0xFF is 255, the largest unsigned byte value. Stored into a Java byte it reads back as -1
     * unless masked with & 0xFF.
     */
    public static final int NA_U8 = 0xFF;
    public static final float EMPTY_VALUE = 3.40282E19F;
    /**
     * Reuses 255, which lies outside the WINNER_* codes 0..10.
     */
    public static final int WINNER_ALL = NA_U8;
    /**
     * Sizes LEGAL_PERSON_TRACE.aItem, which gets 1023 pre-built entries.
     */
    public static final int MAX_STOCK_SUPPLY = 1023;
    public static final int STK_PRICE_BLANK = NA_INT; //市價委託買賣

    public static final int MAX_TOKEN_STRING = 1000;

    /**
     * The signal states are 0 for none, then 1, 2 and 3 for the green, yellow and red levels.
     */
    public static final int SIGNAL_NONE = 0;
    public static final int SIGNAL_GREEN = 1;
    public static final int SIGNAL_YELLOW = 2;
    public static final int SIGNAL_RED = 3;

    /**
     * The parser states start at 1, so 0 matches none of them.
     */
    public static final int PARSER_OK = 1; //狀態
    public static final int PARSER_INCOMPLETE = 2;
    public static final int PARSER_ERROR = 3;

    public static final int LP_OPTION_BUY = 0; //左連結
    public static final int LP_OPTION_SELL = 1;

    /**
     * BAR_TOTAL_PARA (3) equals the number of bar colour codes, 0..2.
     */
    public static final int BAR_WHITE = 0;      //白K
    public static final int BAR_RED = 1;        //紅K
    public static final int BAR_GREEN = 2;          //黑K
    public static final int BAR_TOTAL_PARA = 3;

    /**
     * The line colour codes are 0 and 1.
     */
    public static final int LINE_MAGENTA = 0;   // Magenta
    public static final int LINE_CYAN = 1;      //Cyan
    public static final int GWALL_TOTAL_PARA = 6;

    /**
     * Fixes the length of REC_CONDITION's token table and therefore its stored size: 61 × 12 = 732
     * bytes of tokens. Changing this value changes REC_CONDITION.size(), and blocks written at the
     * old size no longer line up.
     */
    public static final int MAX_INPUT_TOKEN = 61;
    public static final int VALUE_MAX_CNT = 720;
    public static final int MAX_CAL_VALUE_CNT = 7;
    /**
     * Sizes STKDATA_INPUT.Param, so each input carries exactly 6 parameter bytes.
     */
    public static final int PARA_MAX_CNT = 6;//TOKEN 的參數數量

    public static final int POINT_MAX_CNT = 100; //訊號點器上限

    /**
     * Sizes POPUP_CONDITIONS.pbyConditionIdx.
     */
    public static final int MAX_CONDITION = 100; //紀錄的 condition 個數
    public static final int MAX_CONDITION_LIMIT = 1000;//condition長度
    /**
     * A condition name is stored as exactly 12 UTF-16 chars, 24 bytes, in REC_CONDITION.
     */
    public static final int MAX_CONDITION_LENGTH = 12; //condition name 長度
    public static final int MAX_CONDITION_ROWS = 7; //condition 的 window 顯示個數
    public static final int MAX_CONDITION_DEPTH = 5; //condition parser 深度

    /**
     * DIVISOR equals 10 to the power DECIMAL_NUM, so the pair describes values scaled by 100; for
     * example 1234 / 100 reads as 12.34.
     */
    public static final int DECIMAL_NUM = 2;//小數點位數
    public static final int DIVISOR = 100; //除數係數

    public static final int SPEED_CONTINUE = 0;    // Continue next condition token
    public static final int SPEED_IF_FALSE_THEN_GOTO_N = 1;   // If false, goto N; if true continue
    public static final int SPEED_IF_TRUE_THEN_GOTO_N = 2;

    /**
     * A set of indicator parameters, 65 short values held in named scalars and small arrays.
     * Constructors and set overloads of 25, 57, 62 and 65 arguments fill different subsets, and
     * SetBytes and GetByte convert the full set to and from one 130-byte block. The byte order of
     * fields differs from the argument order: TekKD sits right after TekRSI in the bytes, but
     * comes near the end of the longer argument lists.
     */
    public static class TEK_PARA {
        //參數設定用結構, 只是沿用 K 線的 type 取出參數設定表
        public short[] TekMA = new short[3], TekMA2 = new short[2], TekMV = new short[2];
        /**
         * TekFastKD is a two-element array declared in the middle of a list of single shorts;
         * every other name on this line is a scalar.
         */
        public short TekMV3, TekFastKD_D, TekFastKD[] = new short[2], TekKWeight, TekKD_D, TekKDJ_D;
        public short[] TekRSI = new short[2], TekKDJ = new short[4], TekMACD = new short[3];
        public short TekBias, TekBias2;
        public short[] TekMTM = new short[2], TekOSC = new short[2];
        public short TekDMI, TekR, TekR2, TekPSY, TekPSY2, TekAR, TekBR;
        public short[] TekCCI = new short[2];
        public short TekVR;
        public short[] TekBBI = new short[4];
        public short TekROC, TekEMV, TekACC;
        public short[] TekMABand = new short[4];
        public short[] TekBBand = new short[3];
        public short[] TekSAR = new short[3];
        public short TekMIKE;
        public short[] TekPUBU = new short[6];
        public short TekKD, TekRSV;
        //TEK 參數
        //單純的去取參數設定表的設定指標參數

        public TEK_PARA() {
        }

        /**
         * Fills only the classic subset: MA, MV, RSI, KD, KDJ, MACD, Bias, MTM, OSC, DMI, R, PSY,
         * AR and BR. Every other field keeps its initial value, 0 for scalars and zero-filled
         * arrays such as TekMA2, TekCCI and TekPUBU. Here TekKD comes from its own argument, apart
         * from the first KDJ argument. Each int is narrowed to short and keeps only its low 16
         * bits, so 40000 becomes 40000 - 65536 = -25536.
         */
        public TEK_PARA(int u16TekMA0, int u16TekMA1, int u16TekMA2, int u16TekMv0, int u16TekMv1, int u16TekRSI0, int u16TekRSI1, int u16TekKD, int u16TekKDJ0,
                        int u16TekKDJ1, int u16TekKDJ2, int u16TekKDJ3, int u16TekMACD0, int u16TekMACD1, int u16TekMACD2, int u16TekBias,
                        int u16TekMTM0, int u16TekMTM1, int u16TekOSC0, int u16TekOSC1, int u16TekDMI, int u16TekR, int u16TekPSY, int u16TekAR, int u16TekBR) {
            TekMA[0] = (short) u16TekMA0;
            TekMA[1] = (short) u16TekMA1;
            TekMA[2] = (short) u16TekMA2;

            TekMV[0] = (short) u16TekMv0;
            TekMV[1] = (short) u16TekMv1;
            TekRSI[0] = (short) u16TekRSI0;
            TekRSI[1] = (short) u16TekRSI1;
            TekKD = (short) u16TekKD;
            TekKDJ[0] = (short) u16TekKDJ0;
            TekKDJ[1] = (short) u16TekKDJ1;
            TekKDJ[2] = (short) u16TekKDJ2;
            TekKDJ[3] = (short) u16TekKDJ3;
            TekMACD[0] = (short) u16TekMACD0;
            TekMACD[1] = (short) u16TekMACD1;
            TekMACD[2] = (short) u16TekMACD2;

            TekBias = (short) u16TekBias;

            TekMTM[0] = (short) u16TekMTM0;
            TekMTM[1] = (short) u16TekMTM1;
            TekOSC[0] = (short) u16TekOSC0;
            TekOSC[1] = (short) u16TekOSC1;

            TekDMI = (short) u16TekDMI;

            TekR = (short) u16TekR;
            TekPSY = (short) u16TekPSY;
            TekAR = (short) u16TekAR;
            TekBR = (short) u16TekBR;
        }

        /**
         * Passes all 65 arguments to the 65-argument set, so every field of the parameter set is
         * assigned.
         */
        public TEK_PARA(int u16TekMA0, int u16TekMA1, int u16TekMA2 // 0 1 2
                , int u16TekMA2_0, int u16TekMA2_1 // 3 4
                , int u16TekMv0, int u16TekMv1, int u16TekMv3 // 5 6 7
                , int u16TekRSI0, int u16TekRSI1 // 8 9
                , int u16TekKDJ0, int u16TekKDJ1, int u16TekKDJ2, int u16TekKDJ3 // 10 11 12 13
                , int u16TekMACD0, int u16TekMACD1, int u16TekMACD2 // 14 15 16
                , int u16TekBias, int u16TekBias2 // 17 18
                , int u16TekMTM0, int u16TekMTM1 // 19 20
                , int u16TekOSC0, int u16TekOSC1 // 21 22
                , int u16TekDMI // 23
                , int u16TekR, int u16TekR2 // 24 25
                , int u16TekPSY, int u16TekPSY2 // 26 27
                , int u16TekAR, int u16TekBR // 28 29
                , int u16TekCCI0, int u16TekCCI1 // 30 31
                , int u16TekVR // 32
                , int u16TekBBI0, int u16TekBBI1, int u16TekBBI2, int u16TekBBI3 // 33 34 35 36
                , int u16TekROC // 37
                , int u16TekEMV // 38
                , int u16TekACC // 39
                , int u16TekMABand0, int u16TekMABand1, int u16TekMABand2, int u16TekMABand3 // 40 41 42 43
                , int u16TekBBand0, int u16TekBBand1, int u16TekBBand2 // 44 45 46
                , int u16TekSAR0, int u16TekSAR1, int u16TekSAR2 // 47 48 49
                , int u16TekMIKE // 50
                , int u16TekPUBU0 // 51~56
                , int u16TekPUBU1, int u16TekPUBU2, int u16TekPUBU3, int u16TekPUBU4, int u16TekPUBU5, int u16TekFastKD0, int u16TekFastKD1 // 57 58, Fast KD
                , int u16TekKD, int u16TekRSV ,int u16TekKWeight // 59 60 61, KD_k, RSV, KW
                , int u16TekKD_D, int u16TekKDJD ,int u16TekFastKDD // 62 63 64 KD=d, KDJ_D, FastKD_D &Ex

        )
        {
            set(u16TekMA0
                    , u16TekMA1
                    , u16TekMA2
                    , u16TekMA2_0
                    , u16TekMA2_1
                    , u16TekMv0
                    , u16TekMv1
                    , u16TekMv3
                    , u16TekRSI0
                    , u16TekRSI1
                    , u16TekKDJ0
                    , u16TekKDJ1
                    , u16TekKDJ2
                    , u16TekKDJ3
                    , u16TekMACD0
                    , u16TekMACD1
                    , u16TekMACD2
                    , u16TekBias
                    , u16TekBias2
                    , u16TekMTM0
                    , u16TekMTM1
                    , u16TekOSC0
                    , u16TekOSC1
                    , u16TekDMI
                    , u16TekR
                    , u16TekR2
                    , u16TekPSY
                    , u16TekPSY2
                    , u16TekAR
                    , u16TekBR
                    , u16TekCCI0
                    , u16TekCCI1
                    , u16TekVR
                    , u16TekBBI0
                    , u16TekBBI1
                    , u16TekBBI2
                    , u16TekBBI3
                    , u16TekROC
                    , u16TekEMV
                    , u16TekACC
                    , u16TekMABand0
                    , u16TekMABand1
                    , u16TekMABand2
                    , u16TekMABand3
                    , u16TekBBand0
                    , u16TekBBand1
                    , u16TekBBand2
                    , u16TekSAR0
                    , u16TekSAR1
                    , u16TekSAR2
                    , u16TekMIKE
                    , u16TekPUBU0
                    , u16TekPUBU1
                    , u16TekPUBU2
                    , u16TekPUBU3
                    , u16TekPUBU4
                    , u16TekPUBU5
                    , u16TekFastKD0
                    , u16TekFastKD1
                    , u16TekKD
                    , u16TekRSV
                    , u16TekKWeight
                    , u16TekKD_D
                    , u16TekKDJD
                    , u16TekFastKDD);
        }

        /**
         * Delegates to the 62-argument set, so TekKD_D, TekKDJ_D and TekFastKD_D keep their
         * initial value 0.
         */
        public TEK_PARA(int u16TekMA0, int u16TekMA1, int u16TekMA2 // 0 1 2
                , int u16TekMA2_0, int u16TekMA2_1 // 3 4
                , int u16TekMv0, int u16TekMv1, int u16TekMv3 // 5 6 7
                , int u16TekRSI0, int u16TekRSI1 // 8 9
                , int u16TekKDJ0, int u16TekKDJ1, int u16TekKDJ2, int u16TekKDJ3 // 10 11 12 13
                , int u16TekMACD0, int u16TekMACD1, int u16TekMACD2 // 14 15 16
                , int u16TekBias, int u16TekBias2 // 17 18
                , int u16TekMTM0, int u16TekMTM1 // 19 20
                , int u16TekOSC0, int u16TekOSC1 // 21 22
                , int u16TekDMI // 23
                , int u16TekR, int u16TekR2 // 24 25
                , int u16TekPSY, int u16TekPSY2 // 26 27
                , int u16TekAR, int u16TekBR // 28 29
                , int u16TekCCI0, int u16TekCCI1 // 30 31
                , int u16TekVR // 32
                , int u16TekBBI0, int u16TekBBI1, int u16TekBBI2, int u16TekBBI3 // 33 34 35 36
                , int u16TekROC // 37
                , int u16TekEMV // 38
                , int u16TekACC // 39
                , int u16TekMABand0, int u16TekMABand1, int u16TekMABand2, int u16TekMABand3 // 40 41 42 43
                , int u16TekBBand0, int u16TekBBand1, int u16TekBBand2 // 44 45 46
                , int u16TekSAR0, int u16TekSAR1, int u16TekSAR2 // 47 48 49
                , int u16TekMIKE // 50
                , int u16TekPUBU0 // 51~56
                , int u16TekPUBU1, int u16TekPUBU2, int u16TekPUBU3, int u16TekPUBU4, int u16TekPUBU5, int u16TekFastKD0, int u16TekFastKD1
                , int u16TekKD, int u16TekRSV ,int u16TekKWeight
        )
        {
            set(u16TekMA0
                    , u16TekMA1
                    , u16TekMA2
                    , u16TekMA2_0
                    , u16TekMA2_1
                    , u16TekMv0
                    , u16TekMv1
                    , u16TekMv3
                    , u16TekRSI0
                    , u16TekRSI1
                    , u16TekKDJ0
                    , u16TekKDJ1
                    , u16TekKDJ2
                    , u16TekKDJ3
                    , u16TekMACD0
                    , u16TekMACD1
                    , u16TekMACD2
                    , u16TekBias
                    , u16TekBias2
                    , u16TekMTM0
                    , u16TekMTM1
                    , u16TekOSC0
                    , u16TekOSC1
                    , u16TekDMI
                    , u16TekR
                    , u16TekR2
                    , u16TekPSY
                    , u16TekPSY2
                    , u16TekAR
                    , u16TekBR
                    , u16TekCCI0
                    , u16TekCCI1
                    , u16TekVR
                    , u16TekBBI0
                    , u16TekBBI1
                    , u16TekBBI2
                    , u16TekBBI3
                    , u16TekROC
                    , u16TekEMV
                    , u16TekACC
                    , u16TekMABand0
                    , u16TekMABand1
                    , u16TekMABand2
                    , u16TekMABand3
                    , u16TekBBand0
                    , u16TekBBand1
                    , u16TekBBand2
                    , u16TekSAR0
                    , u16TekSAR1
                    , u16TekSAR2
                    , u16TekMIKE
                    , u16TekPUBU0
                    , u16TekPUBU1
                    , u16TekPUBU2
                    , u16TekPUBU3
                    , u16TekPUBU4
                    , u16TekPUBU5
                    , u16TekFastKD0
                    , u16TekFastKD1
                    , u16TekKD
                    , u16TekRSV
                    , u16TekKWeight
            );
        }

        /**
         * Delegates to the 57-argument set, so the Fast KD, RSV, KWeight and D fields stay 0, and
         * TekKD takes the first KDJ argument.
         */
        public TEK_PARA(int u16TekMA0, int u16TekMA1, int u16TekMA2 // 0 1 2
                , int u16TekMA2_0, int u16TekMA2_1 // 3 4
                , int u16TekMv0, int u16TekMv1, int u16TekMv3 // 5 6 7
                , int u16TekRSI0, int u16TekRSI1 // 8 9
                , int u16TekKDJ0, int u16TekKDJ1, int u16TekKDJ2, int u16TekKDJ3 // 10 11 12 13
                , int u16TekMACD0, int u16TekMACD1, int u16TekMACD2 // 14 15 16
                , int u16TekBias, int u16TekBias2 // 17 18
                , int u16TekMTM0, int u16TekMTM1 // 19 20
                , int u16TekOSC0, int u16TekOSC1 // 21 22
                , int u16TekDMI // 23
                , int u16TekR, int u16TekR2 // 24 25
                , int u16TekPSY, int u16TekPSY2 // 26 27
                , int u16TekAR, int u16TekBR // 28 29
                , int u16TekCCI0, int u16TekCCI1 // 30 31
                , int u16TekVR // 32
                , int u16TekBBI0, int u16TekBBI1, int u16TekBBI2, int u16TekBBI3 // 33 34 35 36
                , int u16TekROC // 37
                , int u16TekEMV // 38
                , int u16TekACC // 39
                , int u16TekMABand0, int u16TekMABand1, int u16TekMABand2, int u16TekMABand3 // 40 41 42 43
                , int u16TekBBand0, int u16TekBBand1, int u16TekBBand2 // 44 45 46
                , int u16TekSAR0, int u16TekSAR1, int u16TekSAR2 // 47 48 49
                , int u16TekMIKE // 50
                , int u16TekPUBU0 // 51~56
                , int u16TekPUBU1, int u16TekPUBU2, int u16TekPUBU3, int u16TekPUBU4, int u16TekPUBU5 // 51~56
        )
        {
            set(u16TekMA0
                    , u16TekMA1
                    , u16TekMA2
                    , u16TekMA2_0
                    , u16TekMA2_1
                    , u16TekMv0
                    , u16TekMv1
                    , u16TekMv3
                    , u16TekRSI0
                    , u16TekRSI1
                    , u16TekKDJ0
                    , u16TekKDJ1
                    , u16TekKDJ2
                    , u16TekKDJ3
                    , u16TekMACD0
                    , u16TekMACD1
                    , u16TekMACD2
                    , u16TekBias
                    , u16TekBias2
                    , u16TekMTM0
                    , u16TekMTM1
                    , u16TekOSC0
                    , u16TekOSC1
                    , u16TekDMI
                    , u16TekR
                    , u16TekR2
                    , u16TekPSY
                    , u16TekPSY2
                    , u16TekAR
                    , u16TekBR
                    , u16TekCCI0
                    , u16TekCCI1
                    , u16TekVR
                    , u16TekBBI0
                    , u16TekBBI1
                    , u16TekBBI2
                    , u16TekBBI3
                    , u16TekROC
                    , u16TekEMV
                    , u16TekACC
                    , u16TekMABand0
                    , u16TekMABand1
                    , u16TekMABand2
                    , u16TekMABand3
                    , u16TekBBand0
                    , u16TekBBand1
                    , u16TekBBand2
                    , u16TekSAR0
                    , u16TekSAR1
                    , u16TekSAR2
                    , u16TekMIKE
                    , u16TekPUBU0
                    , u16TekPUBU1
                    , u16TekPUBU2
                    , u16TekPUBU3
                    , u16TekPUBU4
                    , u16TekPUBU5
            );
        }

        /**
         * Overwrites the first 57 values and leaves TekFastKD, TekRSV, TekKWeight, TekKD_D,
         * TekKDJ_D and TekFastKD_D as they were, so on a reused object those fields are not reset.
         * This overload has no separate KD argument, which is why TekKD is taken from the first
         * KDJ argument.
         */
        public void set(int u16TekMA0, int u16TekMA1, int u16TekMA2 // 0 1 2
                , int u16TekMA2_0, int u16TekMA2_1 // 3 4
                , int u16TekMv0, int u16TekMv1, int u16TekMv3 // 5 6 7
                , int u16TekRSI0, int u16TekRSI1 // 8 9
                , int u16TekKDJ0, int u16TekKDJ1, int u16TekKDJ2, int u16TekKDJ3 // 10 11 12 13
                , int u16TekMACD0, int u16TekMACD1, int u16TekMACD2 // 14 15 16
                , int u16TekBias, int u16TekBias2 // 17 18
                , int u16TekMTM0, int u16TekMTM1 // 19 20
                , int u16TekOSC0, int u16TekOSC1 // 21 22
                , int u16TekDMI // 23
                , int u16TekR, int u16TekR2 // 24 25
                , int u16TekPSY, int u16TekPSY2 // 26 27
                , int u16TekAR, int u16TekBR // 28 29
                , int u16TekCCI0, int u16TekCCI1 // 30 31
                , int u16TekVR // 32
                , int u16TekBBI0, int u16TekBBI1, int u16TekBBI2, int u16TekBBI3 // 33 34 35 36
                , int u16TekROC // 37
                , int u16TekEMV // 38
                , int u16TekACC // 39
                , int u16TekMABand0, int u16TekMABand1, int u16TekMABand2, int u16TekMABand3 // 40 41 42 43
                , int u16TekBBand0, int u16TekBBand1, int u16TekBBand2 // 44 45 46
                , int u16TekSAR0, int u16TekSAR1, int u16TekSAR2 // 47 48 49
                , int u16TekMIKE // 50
                , int u16TekPUBU0 // 51~56
                , int u16TekPUBU1, int u16TekPUBU2, int u16TekPUBU3, int u16TekPUBU4, int u16TekPUBU5 // 51~56
        ) {
            TekMA[0] = (short) u16TekMA0;
            TekMA[1] = (short) u16TekMA1;
            TekMA[2] = (short) u16TekMA2;

            TekMA2[0] = (short) u16TekMA2_0;
            TekMA2[1] = (short) u16TekMA2_1;

            TekMV[0] = (short) u16TekMv0;
            TekMV[1] = (short) u16TekMv1;
            TekMV3 = (short) u16TekMv3;

            TekRSI[0] = (short) u16TekRSI0;
            TekRSI[1] = (short) u16TekRSI1;

            // KD 與 KDJ 的第一個參數相同
            TekKD = (short) u16TekKDJ0;
            TekKDJ[0] = TekKD;
            TekKDJ[1] = (short) u16TekKDJ1;
            TekKDJ[2] = (short) u16TekKDJ2;
            TekKDJ[3] = (short) u16TekKDJ3;

            TekMACD[0] = (short) u16TekMACD0;
            TekMACD[1] = (short) u16TekMACD1;
            TekMACD[2] = (short) u16TekMACD2;

            TekBias = (short) u16TekBias;
            TekBias2 = (short) u16TekBias2;

            TekMTM[0] = (short) u16TekMTM0;
            TekMTM[1] = (short) u16TekMTM1;
            TekOSC[0] = (short) u16TekOSC0;
            TekOSC[1] = (short) u16TekOSC1;

            TekDMI = (short) u16TekDMI;

            TekR = (short) u16TekR;
            TekR2 = (short) u16TekR2;
            TekPSY = (short) u16TekPSY;
            TekPSY2 = (short) u16TekPSY2;
            TekAR = (short) u16TekAR;
            TekBR = (short) u16TekBR;

            TekCCI[0] = (short) u16TekCCI0;
            TekCCI[1] = (short) u16TekCCI1;

            TekVR = (short) u16TekVR;

            TekBBI[0] = (short) u16TekBBI0;
            TekBBI[1] = (short) u16TekBBI1;
            TekBBI[2] = (short) u16TekBBI2;
            TekBBI[3] = (short) u16TekBBI3;

            TekROC = (short) u16TekROC;
            TekEMV = (short) u16TekEMV;
            TekACC = (short) u16TekACC;

            TekMABand[0] = (short) u16TekMABand0;
            TekMABand[1] = (short) u16TekMABand1;
            TekMABand[2] = (short) u16TekMABand2;
            TekMABand[3] = (short) u16TekMABand3;

            TekBBand[0] = (short) u16TekBBand0;
            TekBBand[1] = (short) u16TekBBand1;
            TekBBand[2] = (short) u16TekBBand2;

            TekSAR[0] = (short) u16TekSAR0;
            TekSAR[1] = (short) u16TekSAR1;
            TekSAR[2] = (short) u16TekSAR2;

            TekMIKE = (short) u16TekMIKE;

            TekPUBU[0] = (short) u16TekPUBU0;
            TekPUBU[1] = (short) u16TekPUBU1;
            TekPUBU[2] = (short) u16TekPUBU2;
            TekPUBU[3] = (short) u16TekPUBU3;
            TekPUBU[4] = (short) u16TekPUBU4;
            TekPUBU[5] = (short) u16TekPUBU5;
        }

        /**
         * Here TekKD comes from its own argument, u16TekKD, while TekKDJ[0] comes from u16TekKDJ0,
         * so unlike the 57-argument set the two can differ. The three D fields are not touched and
         * keep their previous values.
         */
        public void set(int u16TekMA0, int u16TekMA1, int u16TekMA2 // 0 1 2
                , int u16TekMA2_0, int u16TekMA2_1 // 3 4
                , int u16TekMv0, int u16TekMv1, int u16TekMv3 // 5 6 7
                , int u16TekRSI0, int u16TekRSI1 // 8 9
                , int u16TekKDJ0, int u16TekKDJ1, int u16TekKDJ2, int u16TekKDJ3 // 10 11 12 13
                , int u16TekMACD0, int u16TekMACD1, int u16TekMACD2 // 14 15 16
                , int u16TekBias, int u16TekBias2 // 17 18
                , int u16TekMTM0, int u16TekMTM1 // 19 20
                , int u16TekOSC0, int u16TekOSC1 // 21 22
                , int u16TekDMI // 23
                , int u16TekR, int u16TekR2 // 24 25
                , int u16TekPSY, int u16TekPSY2 // 26 27
                , int u16TekAR, int u16TekBR // 28 29
                , int u16TekCCI0, int u16TekCCI1 // 30 31
                , int u16TekVR // 32
                , int u16TekBBI0, int u16TekBBI1, int u16TekBBI2, int u16TekBBI3 // 33 34 35 36
                , int u16TekROC // 37
                , int u16TekEMV // 38
                , int u16TekACC // 39
                , int u16TekMABand0, int u16TekMABand1, int u16TekMABand2, int u16TekMABand3 // 40 41 42 43
                , int u16TekBBand0, int u16TekBBand1, int u16TekBBand2 // 44 45 46
                , int u16TekSAR0, int u16TekSAR1, int u16TekSAR2 // 47 48 49
                , int u16TekMIKE // 50
                , int u16TekPUBU0 // 51~56
                , int u16TekPUBU1, int u16TekPUBU2, int u16TekPUBU3, int u16TekPUBU4, int u16TekPUBU5 // 51~56
                , int u16TekFastKD0, int u16TekFastKD1 // 57 58, Fast KD
                , int u16TekKD, int u16TekRSV,int u16TekKWeight // 59 60 61, KD_k, RSV, KW
        ) {
            TekMA[0] = (short) u16TekMA0;
            TekMA[1] = (short) u16TekMA1;
            TekMA[2] = (short) u16TekMA2;

            TekMA2[0] = (short) u16TekMA2_0;
            TekMA2[1] = (short) u16TekMA2_1;

            TekMV[0] = (short) u16TekMv0;
            TekMV[1] = (short) u16TekMv1;
            TekMV3 = (short) u16TekMv3;

            TekRSI[0] = (short) u16TekRSI0;
            TekRSI[1] = (short) u16TekRSI1;

            TekKDJ[0] = (short) u16TekKDJ0;
            TekKDJ[1] = (short) u16TekKDJ1;
            TekKDJ[2] = (short) u16TekKDJ2;
            TekKDJ[3] = (short) u16TekKDJ3;

            TekMACD[0] = (short) u16TekMACD0;
            TekMACD[1] = (short) u16TekMACD1;
            TekMACD[2] = (short) u16TekMACD2;

            TekBias = (short) u16TekBias;
            TekBias2 = (short) u16TekBias2;

            TekMTM[0] = (short) u16TekMTM0;
            TekMTM[1] = (short) u16TekMTM1;
            TekOSC[0] = (short) u16TekOSC0;
            TekOSC[1] = (short) u16TekOSC1;

            TekDMI = (short) u16TekDMI;

            TekR = (short) u16TekR;
            TekR2 = (short) u16TekR2;
            TekPSY = (short) u16TekPSY;
            TekPSY2 = (short) u16TekPSY2;
            TekAR = (short) u16TekAR;
            TekBR = (short) u16TekBR;

            TekCCI[0] = (short) u16TekCCI0;
            TekCCI[1] = (short) u16TekCCI1;

            TekVR = (short) u16TekVR;

            TekBBI[0] = (short) u16TekBBI0;
            TekBBI[1] = (short) u16TekBBI1;
            TekBBI[2] = (short) u16TekBBI2;
            TekBBI[3] = (short) u16TekBBI3;

            TekROC = (short) u16TekROC;
            TekEMV = (short) u16TekEMV;
            TekACC = (short) u16TekACC;

            TekMABand[0] = (short) u16TekMABand0;
            TekMABand[1] = (short) u16TekMABand1;
            TekMABand[2] = (short) u16TekMABand2;
            TekMABand[3] = (short) u16TekMABand3;

            TekBBand[0] = (short) u16TekBBand0;
            TekBBand[1] = (short) u16TekBBand1;
            TekBBand[2] = (short) u16TekBBand2;

            TekSAR[0] = (short) u16TekSAR0;
            TekSAR[1] = (short) u16TekSAR1;
            TekSAR[2] = (short) u16TekSAR2;

            TekMIKE = (short) u16TekMIKE;

            TekPUBU[0] = (short) u16TekPUBU0;
            TekPUBU[1] = (short) u16TekPUBU1;
            TekPUBU[2] = (short) u16TekPUBU2;
            TekPUBU[3] = (short) u16TekPUBU3;
            TekPUBU[4] = (short) u16TekPUBU4;
            TekPUBU[5] = (short) u16TekPUBU5;

            TekFastKD[0] = (short) u16TekFastKD0;
            TekFastKD[1] = (short) u16TekFastKD1;

            TekKD = (short) u16TekKD;
            TekRSV = (short) u16TekRSV;
            TekKWeight = (short) u16TekKWeight;
        }

        /**
         * Assigns all 65 values, so afterwards every field that GetByte writes has been set from
         * the arguments.
         */
        public void set(int u16TekMA0, int u16TekMA1, int u16TekMA2 // 0 1 2
                , int u16TekMA2_0, int u16TekMA2_1 // 3 4
                , int u16TekMv0, int u16TekMv1, int u16TekMv3 // 5 6 7
                , int u16TekRSI0, int u16TekRSI1 // 8 9
                , int u16TekKDJ0, int u16TekKDJ1, int u16TekKDJ2, int u16TekKDJ3 // 10 11 12 13
                , int u16TekMACD0, int u16TekMACD1, int u16TekMACD2 // 14 15 16
                , int u16TekBias, int u16TekBias2 // 17 18
                , int u16TekMTM0, int u16TekMTM1 // 19 20
                , int u16TekOSC0, int u16TekOSC1 // 21 22
                , int u16TekDMI // 23
                , int u16TekR, int u16TekR2 // 24 25
                , int u16TekPSY, int u16TekPSY2 // 26 27
                , int u16TekAR, int u16TekBR // 28 29
                , int u16TekCCI0, int u16TekCCI1 // 30 31
                , int u16TekVR // 32
                , int u16TekBBI0, int u16TekBBI1, int u16TekBBI2, int u16TekBBI3 // 33 34 35 36
                , int u16TekROC // 37
                , int u16TekEMV // 38
                , int u16TekACC // 39
                , int u16TekMABand0, int u16TekMABand1, int u16TekMABand2, int u16TekMABand3 // 40 41 42 43
                , int u16TekBBand0, int u16TekBBand1, int u16TekBBand2 // 44 45 46
                , int u16TekSAR0, int u16TekSAR1, int u16TekSAR2 // 47 48 49
                , int u16TekMIKE // 50
                , int u16TekPUBU0 // 51~56
                , int u16TekPUBU1, int u16TekPUBU2, int u16TekPUBU3, int u16TekPUBU4, int u16TekPUBU5 // 51~56
                , int u16TekFastKD0, int u16TekFastKD1 // 57 58, Fast KD
                , int u16TekKD, int u16TekRSV,int u16TekKWeight // 59 60 61, KD_k, RSV, KW
                , int u16TekKD_D, int u16TekKDJT, int u16TekFastKDD // 62 63 64
        ) {
            TekMA[0] = (short) u16TekMA0;
            TekMA[1] = (short) u16TekMA1;
            TekMA[2] = (short) u16TekMA2;

            TekMA2[0] = (short) u16TekMA2_0;
            TekMA2[1] = (short) u16TekMA2_1;

            TekMV[0] = (short) u16TekMv0;
            TekMV[1] = (short) u16TekMv1;
            TekMV3 = (short) u16TekMv3;

            TekRSI[0] = (short) u16TekRSI0;
            TekRSI[1] = (short) u16TekRSI1;

            TekKDJ[0] = (short) u16TekKDJ0;
            TekKDJ[1] = (short) u16TekKDJ1;
            TekKDJ[2] = (short) u16TekKDJ2;
            TekKDJ[3] = (short) u16TekKDJ3;

            TekMACD[0] = (short) u16TekMACD0;
            TekMACD[1] = (short) u16TekMACD1;
            TekMACD[2] = (short) u16TekMACD2;

            TekBias = (short) u16TekBias;
            TekBias2 = (short) u16TekBias2;

            TekMTM[0] = (short) u16TekMTM0;
            TekMTM[1] = (short) u16TekMTM1;
            TekOSC[0] = (short) u16TekOSC0;
            TekOSC[1] = (short) u16TekOSC1;

            TekDMI = (short) u16TekDMI;

            TekR = (short) u16TekR;
            TekR2 = (short) u16TekR2;
            TekPSY = (short) u16TekPSY;
            TekPSY2 = (short) u16TekPSY2;
            TekAR = (short) u16TekAR;
            TekBR = (short) u16TekBR;

            TekCCI[0] = (short) u16TekCCI0;
            TekCCI[1] = (short) u16TekCCI1;

            TekVR = (short) u16TekVR;

            TekBBI[0] = (short) u16TekBBI0;
            TekBBI[1] = (short) u16TekBBI1;
            TekBBI[2] = (short) u16TekBBI2;
            TekBBI[3] = (short) u16TekBBI3;

            TekROC = (short) u16TekROC;
            TekEMV = (short) u16TekEMV;
            TekACC = (short) u16TekACC;

            TekMABand[0] = (short) u16TekMABand0;
            TekMABand[1] = (short) u16TekMABand1;
            TekMABand[2] = (short) u16TekMABand2;
            TekMABand[3] = (short) u16TekMABand3;

            TekBBand[0] = (short) u16TekBBand0;
            TekBBand[1] = (short) u16TekBBand1;
            TekBBand[2] = (short) u16TekBBand2;

            TekSAR[0] = (short) u16TekSAR0;
            TekSAR[1] = (short) u16TekSAR1;
            TekSAR[2] = (short) u16TekSAR2;

            TekMIKE = (short) u16TekMIKE;

            TekPUBU[0] = (short) u16TekPUBU0;
            TekPUBU[1] = (short) u16TekPUBU1;
            TekPUBU[2] = (short) u16TekPUBU2;
            TekPUBU[3] = (short) u16TekPUBU3;
            TekPUBU[4] = (short) u16TekPUBU4;
            TekPUBU[5] = (short) u16TekPUBU5;

            TekFastKD[0] = (short) u16TekFastKD0;
            TekFastKD[1] = (short) u16TekFastKD1;

            TekKD = (short) u16TekKD;
            TekRSV = (short) u16TekRSV;
            TekKWeight = (short) u16TekKWeight;
            // The 63rd argument, named u16TekKDJT, lands in TekKDJ_D.
            TekKD_D = (short) u16TekKD_D;
            TekKDJ_D = (short) u16TekKDJT;
            TekFastKD_D = (short) u16TekFastKDD;
        }

        /**
         * 130 bytes is 65 shorts of 2 bytes each, one per value that GetByte writes.
         */
        public static int size(){return 130;};

        /**
         * Reads 65 shorts starting at pos, in the same order GetByte writes them. It returns false
         * before touching any field if fewer than 130 bytes remain from pos, so a short buffer
         * leaves the object unchanged. pos is a local copy and the caller's offset does not move;
         * to read the next block, the caller adds size() to its own offset.
         */
        public boolean SetBytes(byte[] in1, int pos)
        {
            if ( in1.length < pos + size() )
                return false;

            // i restarts at 0 before each array, so it always indexes within the array being
            // filled.
            int i=0;
            TekMA[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekMA[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekMA[i++] = ByteComp.readShort(in1, pos); pos+=2;
            i=0;
            TekMA2[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekMA2[i++] = ByteComp.readShort(in1, pos); pos+=2;
            i=0;
            TekMV[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekMV[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekMV3 = ByteComp.readShort(in1, pos); pos+=2;
            i=0;
            TekRSI[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekRSI[i++] = ByteComp.readShort(in1, pos); pos+=2;
            // TekKD is read here, between TekRSI and TekKDJ, and not with the KD fields at the
            // end; GetByte writes it at the same position.
            TekKD = ByteComp.readShort(in1, pos); pos+=2;
            i=0;
            TekKDJ[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekKDJ[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekKDJ[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekKDJ[i++] = ByteComp.readShort(in1, pos); pos+=2;
            i=0;
            TekMACD[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekMACD[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekMACD[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekBias = ByteComp.readShort(in1, pos); pos+=2;
            TekBias2 = ByteComp.readShort(in1, pos); pos+=2;
            i=0;
            TekMTM[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekMTM[i++] = ByteComp.readShort(in1, pos); pos+=2;
            i=0;
            TekOSC[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekOSC[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekDMI = ByteComp.readShort(in1, pos); pos+=2;
            TekR = ByteComp.readShort(in1, pos); pos+=2;
            TekR2 = ByteComp.readShort(in1, pos); pos+=2;
            TekPSY = ByteComp.readShort(in1, pos); pos+=2;
            TekPSY2 = ByteComp.readShort(in1, pos); pos+=2;
            TekAR = ByteComp.readShort(in1, pos); pos+=2;
            TekBR = ByteComp.readShort(in1, pos); pos+=2;
            i=0;
            TekCCI[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekCCI[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekVR = ByteComp.readShort(in1, pos); pos+=2;
            i=0;
            TekBBI[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekBBI[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekBBI[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekBBI[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekROC = ByteComp.readShort(in1, pos); pos+=2;
            TekEMV = ByteComp.readShort(in1, pos); pos+=2;
            TekACC = ByteComp.readShort(in1, pos); pos+=2;
            i=0;
            TekMABand[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekMABand[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekMABand[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekMABand[i++] = ByteComp.readShort(in1, pos); pos+=2;
            i=0;
            TekBBand[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekBBand[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekBBand[i++] = ByteComp.readShort(in1, pos); pos+=2;
            i=0;
            TekSAR[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekSAR[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekSAR[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekMIKE = ByteComp.readShort(in1, pos); pos+=2;
            i=0;
            TekPUBU[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekPUBU[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekPUBU[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekPUBU[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekPUBU[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekPUBU[i++] = ByteComp.readShort(in1, pos); pos+=2;
            i=0;
            TekFastKD[i++] = ByteComp.readShort(in1, pos); pos+=2;
            TekFastKD[i++] = ByteComp.readShort(in1, pos); pos+=2;
            // After TekFastKD the block goes straight to TekRSV, because TekKD was already read
            // after TekRSI.
            TekRSV = ByteComp.readShort(in1, pos); pos+=2;
            TekKWeight = ByteComp.readShort(in1, pos); pos+=2;
            TekKD_D = ByteComp.readShort(in1, pos); pos+=2;
            TekKDJ_D = ByteComp.readShort(in1, pos); pos+=2;
            // The last value sits at offsets 128..129 from the start, and pos is not advanced
            // because nothing follows it.
            TekFastKD_D = ByteComp.readShort(in1, pos);

            return true;

        }

        /**
         * Allocates exactly size() bytes and writes all 65 values. Each shortToByteArray call
         * returns the next write offset, which becomes pos for the following call. The 130 bytes
         * fill the array exactly, so a new field here would not fit unless size() grows with it.
         */
        public byte[] GetByte() {
            byte[] v = new byte[size()];

            int pos=0;
            int i=0;
            pos = ByteComp.shortToByteArray( TekMA[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekMA[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekMA[i++], v, pos);
            i=0;
            pos = ByteComp.shortToByteArray( TekMA2[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekMA2[i++], v, pos);
            i=0;
            pos = ByteComp.shortToByteArray( TekMV[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekMV[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekMV3, v, pos);
            i=0;
            pos = ByteComp.shortToByteArray( TekRSI[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekRSI[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekKD, v, pos);
            i=0;
            pos = ByteComp.shortToByteArray( TekKDJ[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekKDJ[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekKDJ[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekKDJ[i++], v, pos);
            i=0;
            pos = ByteComp.shortToByteArray( TekMACD[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekMACD[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekMACD[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekBias, v, pos);
            pos = ByteComp.shortToByteArray( TekBias2, v, pos);
            i=0;
            pos = ByteComp.shortToByteArray( TekMTM[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekMTM[i++], v, pos);
            i=0;
            pos = ByteComp.shortToByteArray( TekOSC[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekOSC[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekDMI, v, pos);
            pos = ByteComp.shortToByteArray( TekR, v, pos);
            pos = ByteComp.shortToByteArray( TekR2, v, pos);
            pos = ByteComp.shortToByteArray( TekPSY, v, pos);
            pos = ByteComp.shortToByteArray( TekPSY2, v, pos);
            pos = ByteComp.shortToByteArray( TekAR, v, pos);
            pos = ByteComp.shortToByteArray( TekBR, v, pos);
            i=0;
            pos = ByteComp.shortToByteArray( TekCCI[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekCCI[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekVR, v, pos);
            i=0;
            pos = ByteComp.shortToByteArray( TekBBI[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekBBI[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekBBI[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekBBI[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekROC, v, pos);
            pos = ByteComp.shortToByteArray( TekEMV, v, pos);
            pos = ByteComp.shortToByteArray( TekACC, v, pos);
            i=0;
            pos = ByteComp.shortToByteArray( TekMABand[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekMABand[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekMABand[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekMABand[i++], v, pos);
            i=0;
            pos = ByteComp.shortToByteArray( TekBBand[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekBBand[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekBBand[i++], v, pos);
            i=0;
            pos = ByteComp.shortToByteArray( TekSAR[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekSAR[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekSAR[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekMIKE, v, pos);
            i=0;
            pos = ByteComp.shortToByteArray( TekPUBU[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekPUBU[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekPUBU[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekPUBU[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekPUBU[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekPUBU[i++], v, pos);
            i=0;
            pos = ByteComp.shortToByteArray( TekFastKD[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekFastKD[i++], v, pos);
            pos = ByteComp.shortToByteArray( TekRSV, v, pos);
            pos = ByteComp.shortToByteArray( TekKWeight, v, pos);
            pos = ByteComp.shortToByteArray( TekKD_D, v, pos);
            pos = ByteComp.shortToByteArray( TekKDJ_D, v, pos);
            pos = ByteComp.shortToByteArray( TekFastKD_D, v, pos);

            return v;
        }

        /**
         * 124 bytes is 62 shorts, 6 bytes (three values) fewer than size().
         */
        public static final int TEK_VER_16_SIZE = 124;
        /**
         * These inner codes match the outer PERIOD_DAY, PERIOD_WEEK and PERIOD_MONTH only for
         * 0..2. From 3 on they differ: inner 3 is PERIOD_5MIN, while outer 3 is PERIOD_SEASON and
         * outer minute codes are 105 and up. Inside TEK_PARA, the simple name PERIOD_DAY resolves
         * to these inner constants.
         */
        public static final int PERIOD_DAY = 0;
        public static final int PERIOD_WEEK = 1;
        public static final int PERIOD_MONTH = 2;
        public static final int PERIOD_5MIN = 3;
        public static final int PERIOD_1MIN = 4;
        public static final int PERIOD_15MIN = 5;
        public static final int PERIOD_30MIN = 6;
        public static final int PERIOD_60MIN = 7;
    }

    /**
     * Pairs a symbol type with two separate priority bytes, so one operator can be ranked
     * differently while it waits on a stack and when it arrives.
     */
    public static class OPERATOR_PRIORITY {
        /**
         * The parameters are short and byte, so callers must cast the int SYMBOL_TYPE_* constants,
         * as in (short) SYMBOL_TYPE_AND.
         */
        public OPERATOR_PRIORITY(short u16SymbolType, byte u8InStackPriority, byte u8InComingPriority) {
            this.u16SymbolType = u16SymbolType;
            this.u8InStackPriority = u8InStackPriority;
            this.u8InComingPriority = u8InComingPriority;
        }

        public short u16SymbolType;
        /**
         * Both priorities are signed bytes, limited to -128..127.
         */
        public byte u8InStackPriority;
        public byte u8InComingPriority;
    }

    /**
     * One bar with its date and time split into separate fields, a status and value pair, a colour
     * byte, and int open, high, low, close and volume.
     */
    public static class KLINE_PLUS {
        public short StkYear;
        public byte StkMonth;
        public byte StkDay;
        public byte StkHour;
        public byte StkMin;
        public byte PtStatus; //歸戶
        public int PtValue;	//歸戶
        public byte BarColor; //趨勢
        public int StkOpen;
        public int StkHigh;
        public int StkLow;
        public int StkClose;
        public int StkVol;
    }

    /**
     * Carries the same leading date fields and the same PtStatus and PtValue as KLINE_PLUS, but no
     * prices.
     */
    public static class RED_WHITE_PT {
        public short StkYear;
        public byte StkMonth;
        public byte StkDay;
        public byte StkHour;
        public byte StkMin;
        public byte PtStatus; //歸戶
        public int PtValue; //歸戶
    }

    /**
     * One support or resistance level at a bar date. StkMin is declared before StkHour here, the
     * reverse of KLINE_PLUS.
     */
    public static class GREAT_WALL {
        public short StkYear; //Kline 年,月,日,
        public byte StkMonth;
        public byte StkDay;
        public byte StkMin; //日線底下才有, 其它都是 0
        public byte StkHour; //日線底下才有, 其它都是 0
        public int StkLine; //壓力/支撐價位
        public byte LineColor; //壓力/支撐線顏色
    }

    /**
     * A 10-byte settings block. Offset 0 holds the checked flag, offsets 1..8 hold four shorts for
     * the day, week, month and minute counts, and offset 9 holds the reserved byte.
     */
    public static class SMART_COUNT_SET {
        /**
         * The flag is written as exactly 1 or 0, followed by the four counts in a fixed order and
         * then the reserved byte.
         */
        public byte[] GetByte() {
            byte[] v = new byte[size()];

            int pos = 0;
            v[pos] = (byte)(bChecked==true?1:0); pos++;
            pos = ByteComp.shortToByteArray( s16DayNum, v, pos);
            pos = ByteComp.shortToByteArray( s16WeekNum, v, pos);
            pos = ByteComp.shortToByteArray( s16MonthNum, v, pos);
            pos = ByteComp.shortToByteArray( s16MinNum, v, pos);
            v[pos] = u8Reserved;

            return v;
        }

        /**
         * Returns false, leaving every field unchanged, when fewer than 10 bytes remain from pos.
         * bChecked becomes true only for a byte of exactly 1, so 2 or 0xFF read as false. pos is
         * local, so the caller's offset does not advance.
         */
        public boolean SetBytes( byte[] in1, int pos)
        {
            if ( in1.length < pos + size() )
                return false;

            bChecked = in1[pos]==1?true:false; pos++;
            s16DayNum = ByteComp.readShort(in1, pos); pos+=2;
            s16WeekNum = ByteComp.readShort(in1, pos); pos+=2;
            s16MonthNum = ByteComp.readShort(in1, pos); pos+=2;
            s16MinNum = ByteComp.readShort(in1, pos); pos+=2;
            // The reserved byte is kept, so a later GetByte writes it back unchanged and a
            // read-then-write round trip preserves it.
            u8Reserved = in1[pos];

            return true;
        }

        /**
         * The flag byte plus four 2-byte shorts make 9, and the reserved byte adds 1, for 10 in
         * total.
         */
        public static int size(){return 9+1;};

        public boolean bChecked;//0無效,1有勾選
        public short s16DayNum;  // 日數
        public short s16WeekNum; // 週數
        public short s16MonthNum; // 月數
        public short s16MinNum;  //時間 分鐘
        public byte u8Reserved;
    }

    /**
     * Condition numbers stored as signed bytes in a fixed 100-slot array, with byTotal as a
     * separate count.
     */
    public static class POPUP_CONDITIONS {
        public byte byTotal;
        public byte[] pbyConditionIdx; // 保留 condition 的編號
        public ArrayAdapter<String> pConditionString; // 保留 condition 的 string

        /**
         * The index array is allocated at MAX_CONDITION and zero-filled. The string adapter stays
         * null until a caller assigns one, so any read of it must check for null first.
         */
        public POPUP_CONDITIONS( ) {
            pConditionString = null;
            pbyConditionIdx = new byte[MAX_CONDITION];
        }
    }

    /**
     * Six signed bytes for a year split in two, plus month, day, hour and minute; every field
     * starts at 0.
     */
    public static class DATE_FMT {
        public byte yyHigh; // Year high byte
        public byte yyLow; // Year low byte
        public byte mm; // Month (Jan=1)
        public byte dd; // Day of month
        public byte hh; // hour of time
        public byte nn; // minute of time

    }

    /**
     * A dated price and volume record with long fields. The constructor gives it its own DATE_FMT,
     * so dataDate is never null after construction.
     */
    public static class AWSTIU_DATA_FMT {
        public DATE_FMT dataDate;
        public long ulopenPrice;
        public long ulhighPrice;
        public long ullowPrice;
        public long ulclosePrice;
        public long ulvolume;

        public AWSTIU_DATA_FMT() {
            dataDate = new StkSmartDef.DATE_FMT();
        }

        /**
         * Zeroes every field in place and reuses the same DATE_FMT object, so any other holder of
         * that dataDate reference sees the zeros too.
         */
        public void initial () {
            dataDate.dd = 0;
            dataDate.hh = 0;
            dataDate.mm = 0;
            dataDate.nn = 0;
            dataDate.yyHigh = 0;
            dataDate.yyLow = 0;
            ulopenPrice = 0;
            ulhighPrice = 0;
            ullowPrice = 0;
            ulclosePrice = 0;
            ulvolume = 0;
        }
    }

    /**
     * A dated record with a presence flag (false by default) and three long difference values. The
     * constructor supplies a fresh DATE_FMT.
     */
    public static class OTCSITD_DATA_FMT {
        public DATE_FMT dataDate;
        public boolean bExist;
        public long lIDif;
        public long lSDif;
        public long lFDif;

        public OTCSITD_DATA_FMT() {
            dataDate = new StkSmartDef.DATE_FMT();
        }
    }

    /**
     * A dated record with a presence flag and one long value, built with its own DATE_FMT.
     */
    public static class FNDIN_MTH_DATA_FMT {
        public DATE_FMT dataDate;
        public boolean bExist;
        public long lFndOpInMth;

        public FNDIN_MTH_DATA_FMT() {
            dataDate = new StkSmartDef.DATE_FMT();
        }
    }

    /**
     * A dated record with a presence flag and six long fields, built with its own DATE_FMT.
     */
    public static class BTLOUR_DATA_FMT {
        public DATE_FMT dataDate;
        public boolean bExist;
        public long ulCLimit;
        public long ulCOut;
        public long ulSLimit;
        public long ulSOut;
        public long ulVolume;
        public long uloffset;

        public BTLOUR_DATA_FMT() {
            dataDate = new StkSmartDef.DATE_FMT();
        }
    }

    /**
     * A dated record with a presence flag, a long difference, a long share total and a float
     * ratio, built with its own DATE_FMT.
     */
    public static class TWFSTU_DATA_FMT {
        public DATE_FMT dataDate;
        public boolean bExist;
        public long lFDif;
        public long ulFrgnInstVol; //合計外資及陸資投資總和(股)
        public float fFrgnRatio; //外資及陸資投資(%)

        public TWFSTU_DATA_FMT() {
            dataDate = new StkSmartDef.DATE_FMT();
        }
    }

    /**
     * Input for one stock data request: a service byte, a sequence number, period and minute
     * codes, start and end dates as ints, and a fixed 6-byte parameter array sized by
     * PARA_MAX_CNT.
     */
    public static class STKDATA_INPUT {
        public byte byService;
        public short TekDataSeq; //股資料，0~1023
        public short TekPeriod; //參數設定select 的type
        public short TekMinute; //分鐘Kline圖的時間
        public int TekDateStart; //開始/結束日期
        public int TekDateEnd; //開始/結束日期
        public byte[] Param = new byte[PARA_MAX_CNT];//參數
    }

    /**
     * One element of a condition: symbol type, symbol, period, day count and an int parameter.
     * Stored inside REC_CONDITION it takes 12 bytes, four shorts plus one int.
     */
    public static class TOKEN {
        public TOKEN() {
        }

        // u16Param 不使用
        public TOKEN( int u16SymbolType, int u16Symbol, int u16Period, int u16Param, int s16Days, int s64Para) {
            // The first four fields are narrowed to short and keep their low 16 bits. s64Para
            // stays a 32-bit int, despite its name.
            this.u16SymbolType = (short)u16SymbolType;
            this.u16Symbol = (short)u16Symbol;
            this.u16Period = (short)u16Period;
            this.s16Days = (short)s16Days;
            this.s64Para = s64Para;
        }

        /**
         * Builds a new TOKEN and copies the five primitive fields into it, so the copy shares
         * nothing with the source. It does not call super.clone, and nothing in its body can throw
         * CloneNotSupportedException.
         */
        @Override
        public TOKEN clone() throws CloneNotSupportedException {
            TOKEN c = new TOKEN();
            c.u16SymbolType = u16SymbolType;
            c.u16Symbol = u16Symbol;
            c.u16Period = u16Period;
            c.s16Days = s16Days;
            c.s64Para = s64Para;

            return c;
        }

        public short u16SymbolType;
        public short u16Symbol;
        public short u16Period;
        public short s16Days; // Days
        /**
         * Stored as 4 bytes per token in both REC_CONDITION formats.
         */
        public int   s64Para;
    }

    /**
     * One saved condition: header fields, a 12-char name and a fixed table of 61 tokens. SetBytes
     * and GetBytes use the 774-byte local layout. SetBytesFromServer reads a shorter little-endian
     * form that holds only the tokens in use and returns the offset it reached.
     */
    public static class REC_CONDITION {
        public REC_CONDITION() {
            // All 61 TOKEN objects are built up front. Both readers then write into these existing
            // objects and never replace the array, so no slot is ever null.
            pTokenTable = new TOKEN[MAX_INPUT_TOKEN];
            for ( int i = 0 ; i < MAX_INPUT_TOKEN ; i++ )
                pTokenTable[i] = new TOKEN();
        }

        /**
         * Sets only nNo to Integer.MAX_VALUE; every other field, including the token table, keeps
         * its current contents.
         */
        public void initial() {
            nNo = Integer.MAX_VALUE;
        }

        public int nType;
        public int nNo      ; //條件編號
        public boolean bIsHidden  ; //是否被刪除

        public String sName = ""; //條件名稱(保留用, 使用 id)
        /**
         * A scratch buffer of 12 chars, shared by SetBytes and GetBytes for the stored name.
         */
        private char[] nameChars = new char[MAX_CONDITION_LENGTH];

        public int nTokenNum; //條件長度
        public TOKEN[] pTokenTable; //條件內容
        public boolean bIsSelected; //此條件被選用
        public int uDate; //最後修改日期

        /**
         * Reads the local layout: type at 0, number at 4, hidden flag at 8, name at 9..32, token
         * count at 33, 61 tokens at 37..768, selected flag at 769 and date at 770..773. It returns
         * false without changing anything if fewer than 774 bytes remain from pos, and either flag
         * is true only for a byte of exactly 1.
         */
        public boolean SetBytes( byte[] in1, int pos)
        {
            if ( in1.length < pos + size() )
                return false;

            nType = ByteComp.readInt(in1, pos); pos+=4;
            nNo = ByteComp.readInt(in1, pos); pos+=4;
            bIsHidden = in1[pos]==1?true:false; pos++;

            for ( int i = 0; i < MAX_CONDITION_LENGTH ; i ++ )
            {
                nameChars[i] = ByteComp.readChar(in1,pos); pos+=2;
            }

            // sName always has 12 chars, including any zero chars read from the padding.
            // GetBytes's trim removes them, because trim drops every char at or below U+0020, so
            // the padding does not build up across round trips.
            sName = String.valueOf(nameChars);

            nTokenNum = ByteComp.readInt(in1, pos); pos+=4;
            // Reads all 61 slots whatever nTokenNum says, because the local layout always stores
            // the full table.
            for ( int i = 0; i < MAX_INPUT_TOKEN ; i ++ )
            {
                pTokenTable[i].u16SymbolType = ByteComp.readShort(in1, pos); pos+=2;
                pTokenTable[i].u16Symbol = ByteComp.readShort(in1, pos); pos+=2;
                pTokenTable[i].u16Period = ByteComp.readShort(in1, pos); pos+=2;
                pTokenTable[i].s16Days = ByteComp.readShort(in1, pos); pos+=2;
                pTokenTable[i].s64Para = ByteComp.readInt(in1, pos); pos+=4;
            }

            bIsSelected = in1[pos]==1?true:false; pos++;
            uDate = ByteComp.readInt(in1, pos); pos+=4;
            return true;
        }

        /**
         * Reads the compact server form and returns the offset just past it. On a failed check it
         * returns the starting pos unchanged, so a caller can detect failure by comparing the
         * result with the pos it passed in.
         */
        public int SetBytesFromServer( byte[] in1, int pos)  {

            // At least 30 bytes must remain from pos, or nothing is read.
            if ( in1.length < pos + 30 ) // 至少 30 bytes
                return pos;

            int start = pos;
            // The token count is read ahead of the header at pos + 9, after the 4-byte type, the
            // 4-byte number and the 1-byte hidden flag, so the record length can be checked before
            // any field is written.
            int tokenNum = ByteComp.readIntLittleEndian(in1, pos + 9);
            // The count must lie in 0..61, and the buffer must hold 13 header bytes, 12 per token
            // and 5 trailing bytes. For a count of 2 that is 13 + 24 + 5 = 42 bytes. The long
            // arithmetic keeps a large pos from overflowing the sum.
            if ( tokenNum < 0 || tokenNum > MAX_INPUT_TOKEN
                    || (long) in1.length < (long) pos + 13 + (long) tokenNum * 12 + 5 )
                return start;

            nType = ByteComp.readIntLittleEndian(in1, pos); pos+=4;
            nNo = ByteComp.readIntLittleEndian(in1, pos); pos+=4;
            bIsHidden = in1[pos]==1?true:false; pos++;
            // The stored number is one higher than the number read, so a server value of 0 becomes
            // 1.
            nNo++ ;
            // The name is a fixed two-char prefix followed by the adjusted number in decimal.
            sName = "\u5bf6\u9451"+nNo;
            // pos skips the 4-byte count, which was already read by the look-ahead.
            nTokenNum = tokenNum;pos+=4;
            // Only the first nTokenNum slots are overwritten. Slots past the count keep whatever
            // tokens they held before.
            for ( int i = 0; i < nTokenNum ; i ++ )
            {
                pTokenTable[i].u16SymbolType = ByteComp.readShortLittleEndian(in1, pos); pos+=2;
                pTokenTable[i].u16Symbol = ByteComp.readShortLittleEndian(in1, pos); pos+=2;
                pTokenTable[i].u16Period = ByteComp.readShortLittleEndian(in1, pos); pos+=2;
                pTokenTable[i].s16Days = ByteComp.readShortLittleEndian(in1, pos); pos+=2;
                pTokenTable[i].s64Para = ByteComp.readIntLittleEndian(in1, pos); pos+=4;
            }

            bIsSelected = in1[pos]==1?true:false; pos++;
            uDate = ByteComp.readIntLittleEndian(in1, pos); pos+=4;
            // With a count of 2 this returns pos + 42, the start of the next record in the buffer.
            return pos;
        }

        /**
         * Writes the full 774-byte local layout, in exactly the order SetBytes reads it. It also
         * rewrites sName in place as a side effect.
         */
        public byte[] GetBytes() {
            byte[] v = new byte[size()];

            int pos=0;
            pos = ByteComp.intToByteArray(nType, v, pos);
            pos = ByteComp.intToByteArray(nNo, v, pos);
            v[pos] = (byte)(bIsHidden==true?1:0); pos++;

            // Trimming also strips the zero padding left by SetBytes. A name still longer than 12
            // chars is cut to its first 11, so a 15-char name keeps 11 chars and the last slot is
            // written as zero.
            sName = sName.trim();//根據 MAX_CONDITION_LENGTH 來調整 sName 長度
            if (sName.length() > MAX_CONDITION_LENGTH)
                sName = sName.substring(0, MAX_CONDITION_LENGTH - 1);

            // Copies the name into the scratch buffer. Stale chars past the new length are never
            // written out, because the loop below emits zeros for those slots.
            sName.getChars(0, sName.length(), nameChars, 0);
            for ( int i = 0; i < MAX_CONDITION_LENGTH ; i ++ )
            {
                // 名稱之後補 0
                if ( i < sName.length() )
                    pos = ByteComp.charToByteArray(nameChars[i], v, pos);

                else { v[pos++] = (byte)0; v[pos++] = (byte)0; }
            }

            // nTokenNum is written as given, followed by all 61 token slots, including those past
            // the count.
            pos = ByteComp.intToByteArray(nTokenNum, v, pos);
            for ( int i = 0; i < MAX_INPUT_TOKEN ; i ++ )
            {
                pos = ByteComp.shortToByteArray(pTokenTable[i].u16SymbolType, v, pos);
                pos = ByteComp.shortToByteArray(pTokenTable[i].u16Symbol, v, pos);
                pos = ByteComp.shortToByteArray(pTokenTable[i].u16Period, v, pos);
                pos = ByteComp.shortToByteArray(pTokenTable[i].s16Days, v, pos);
                pos = ByteComp.intToByteArray(pTokenTable[i].s64Para, v, pos);
            }

            v[pos] = (byte)(bIsSelected==true?1:0); pos++;
            // The returned offset is not needed, because the date fills the last 4 bytes at offset
            // 770.
            ByteComp.intToByteArray(uDate, v, pos);

            return v;
        }

        /**
         * The size works out as 9 + 24 + 4 + 732 + 1 + 4 = 774 bytes.
         */
        public static int size(){return 9+MAX_CONDITION_LENGTH*2+4+MAX_INPUT_TOKEN*12+1+4;};
    }

    /**
     * One entry for a stock: its sequence number, a service byte and two int day-range values.
     */
    public static class LEGAL_PERSON_ITEM {
        public short wStkSeq;
        public byte byService;
        public int lDayRange1;
        public int lDayRange2;
    }

    /**
     * A query state plus a fixed table of MAX_STOCK_SUPPLY (1023) items. iCount and byPoint are
     * separate fields and do not follow the array length.
     */
    public static class LEGAL_PERSON_TRACE {
        public boolean bQuery;
        public int dwDate;
        public byte byDay;
        public byte byOption;
        public int iCount;
        public byte byPoint;
        public LEGAL_PERSON_ITEM[] aItem = new LEGAL_PERSON_ITEM[MAX_STOCK_SUPPLY];


        /**
         * Fills every slot with a new item, so aItem never holds null.
         */
        public LEGAL_PERSON_TRACE( ) {
            for ( int i = 0; i < aItem.length; i ++ ) aItem[i] = new LEGAL_PERSON_ITEM();
        }
    }

    /**
     * One selected stock: a status byte, the stock sequence number and a float value.
     */
    public static class WINNER_SEL_STOCK_DATA {

        public byte m_uRGY;
        public short m_uStkSeq;
        public float m_fAVal;
    }
}
