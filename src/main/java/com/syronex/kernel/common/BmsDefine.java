package com.syronex.kernel.common;

/**
 * Shared constants: BMS message indexes, service IDs, per-broker service indexes, and the
 * display-name and visibility tables addressed by those indexes. Service IDs and service indexes
 * are separate numberings, so the same number means different things in each.
 */
public class BmsDefine {

    public static final int BMS_BASE_YEAR = 2008;

    // BMS message index
    public static final int MAX_SERVICE_ID = 128;
    /**
     * These are message indexes, numbered apart from SERVICE_ID_*, so shared values such as 17 and
     * 20 mean nothing across the two. LEN_ACCOUNT_PW_MAX below is a length limit, not a message
     * index.
     */
    public static final int NOTIFY_ACCOUNT_DATA = 1;
    public static final int NOTIFY_LOGIN_RESULT = 17;
    public static final int NOTIFY_LOGOUT_STRICT = 20;
    public static final int NOTIFY_ACCOUNT_UPDATE = 21;
    public static final int LEN_ACCOUNT_PW_MAX = 12;

    // Service IDs
    public static final int SERVICE_ID_BMS = 0;
    /**
     * Service IDs are declared out of numeric order and with gaps: 7, 24, 31, 43–47 and 51–62 are
     * unused. Every value is distinct and below MAX_SERVICE_ID. Scan the whole block for
     * collisions before adding one, because neighbouring lines do not show the next free number.
     */
    public static final int SERVICE_ID_TW_STOCK_REALTIME = 1;
    public static final int SERVICE_ID_TW_OPTION = 2;
    public static final int SERVICE_ID_HK_STOCK_REALTIME = 3;
    public static final int SERVICE_ID_CN_STOCK_REALTIME = 4;
    public static final int SERVICE_ID_INTL_STOCK_REALTIME = 5;
    public static final int SERVICE_ID_TW_STOCK_FUTURE = 6;
    public static final int SERVICE_ID_PUSH_NOTIFY = 8;
    public static final int SERVICE_ID_US_STOCK_REALTIME = 9;
    public static final int SERVICE_ID_US_STOCK_DELAY = 10;
    public static final int SERVICE_ID_CN_STOCK_DELAY = 12;
    public static final int SERVICE_ID_HK_STOCK_DELAY = 11;
    public static final int SERVICE_ID_CN_SMART_CHOICE = 26;
    public static final int SERVICE_ID_HK_SMART_CHOICE = 25;
    public static final int SERVICE_ID_TW_BASICS = 21;
    public static final int SERVICE_ID_CN_BASICS = 23;
    public static final int SERVICE_ID_HK_BASICS = 22;
    public static final int SERVICE_ID_FUND = 40;
    public static final int SERVICE_ID_TW_NEWS = 32;
    public static final int SERVICE_ID_HK_NEWS = 33;
    public static final int SERVICE_ID_CN_REALTIME_SELECT = 13;
    public static final int SERVICE_ID_HK_REALTIME_SELECT = 14;
    public static final int SERVICE_ID_TW_REALTIME_SELECT = 15;
    public static final int SERVICE_ID_TW_STOCK_ANALYSIS = 16;
    public static final int SERVICE_ID_HK_STOCK_ANALYSIS = 17;
    public static final int SERVICE_ID_CN_STOCK_ANALYSIS = 18;
    public static final int SERVICE_ID_TW_FUTURE_ANALYSIS = 29;
    public static final int SERVICE_ID_US_STOCK_ANALYSIS = 30;
    public static final int SERVICE_ID_TW_OPTION_ANALYSIS = 28;
    public static final int SERVICE_ID_TW_INDUSTRY_LINK = 27;
    public static final int SERVICE_ID_INTL_STOCK_ANALYSIS = 19;
    public static final int SERVICE_ID_TW_TOR = 35;
    public static final int SERVICE_ID_CN_NEWS = 34;
    public static final int SERVICE_ID_TW_LIVE = 37;
    public static final int SERVICE_ID_CAPTAIN = 41;
    public static final int SERVICE_ID_ALAN = 42;
    public static final int SERVICE_ID_EXT = 63;
    public static final int SERVICE_ID_CDMP = 36;
    public static final int SERVICE_ID_MACMD = 20;
    public static final int SERVICE_ID_FINANCIAL_ASSISTANT = 39;
    public static final int SERVICE_ID_INVESTMENT_ADVISER = 38;
    public static final int SERVICE_ID_PROTAL_SERVER = 48;
    public static final int SERVICE_ID_AP_SELECT_RATIO = 49;
    public static final int SERVICE_ID_ONLINE_UPDATE = 50;

    /**
     * The two caps interact. At 50 points every day, 19 days use 950 points, leaving 40 for day
     * 20. In any month longer than 19 days of steady maximum use, the monthly limit is hit first.
     */
    public static final int MAX_POINT_USED_PERMONTH = 990; // user point per month
    public static final int MAX_POINT_USED_PERDAY = 50;

    // Supported service index in the server for each broker.
    public static final int MAX_SERVICE_INDEX = 64;

    // 台股
    public static final int SERVICE_IDX_TAIWAN = 0;
    /**
     * Values here are positions in ServiceNameList and in every ServiceNameIsShow* table, which
     * hold 28 entries (0–27). A lookup with 28 or more throws ArrayIndexOutOfBoundsException, even
     * though MAX_SERVICE_INDEX allows up to 64.
     */
    public static final int SERVICE_IDX_TAIWAN_DELUXE = 1;
    public static final int SERVICE_IDX_TAIWAN_ADV = 2;
    public static final int SERVICE_IDX_TW_ALAN = 3;
    public static final int SERVICE_IDX_TRADE = 4;// 下單
    // 美股
    public static final int SERVICE_IDX_US_DELAY = 5;
    public static final int SERVICE_IDX_US = 6;
    public static final int SERVICE_IDX_US_ALAN = 7;
    // 港股
    public static final int SERVICE_IDX_HK_DELAY = 8;
    public static final int SERVICE_IDX_HK = 9;
    public static final int SERVICE_IDX_HK_ALAN = 10;
    // 陸股
    public static final int SERVICE_IDX_CN = 11;
    // 海期
    public static final int SERVICE_IDX_INTL_FUTURE = 12;

    public static final int SERVICE_IDX_RICHEST_MAN = 13; // 首富加值服務
    /**
     * Index 14 is skipped. Its ServiceNameList slot is "" and it is false in every show table.
     */
    public static final int SERVICE_IDX_STOCKLIGHTS = 15;
    public static final int SERVICE_IDX_BIAOSTOCK_ADV = 16;
    public static final int SERVICE_IDX_BIAOSTOCK_DELUXE = 17;
    public static final int SERVICE_IDX_MONEYWINNER_ADV = 18; // 賺錢贏家超值版
    public static final int SERVICE_IDX_MONEYWINNER_DELUXE = 19; // 賺錢贏家旗艦版
    public static final int SERVICE_IDX_CAPTAIN = 20; // 台指當沖服務
    public static final int SERVICE_IDX_STOCK_DIAGNOSIS = 21; // 手機診股
    public static final int SERVICE_IDX_QUEEN_FUTURES = 22; // 期王后超值版
    /**
     * Index 23 is skipped and has the same empty slot as 14.
     */
    public static final int SERVICE_IDX_QUEEN_FUTURES_DELUXE = 24; // 期王后旗艦版

    public static final int SERVICE_IDX_DAREN = 26; // 摩爾投顧-股摩力
    public static final int SERVICE_IDX_JUSTIN = 27; // 摩爾投顧-股天樂

    /**
     * This is declared out of order: 25 sits between QUEEN_FUTURES_DELUXE and DAREN. Its
     * ServiceNameList entry is "" and every show table holds false there, so these tables give it
     * no display name.
     */
    public static final int SERVICE_IDX_BROKER_ENTRUST = 25;

    // -------------- EP1 與 PilotEP1 Service Define ---------------------
    // Broker EP1
    public static final int SERVICE_IDX_EP1_STKBASICS = 0;// Basic stock service
    public static final int SERVICE_IDX_EP1_STKADVANCE = 1;// Advanced stock service
    public static final int SERVICE_IDX_EP1_STKMASTER = 2;// Professional stock service

    public static final int SERVICE_IDX_EP1_ETENAPN = 3;// ETen APN
    public static final int SERVICE_IDX_EP1_TRADE = 4;// Mobile trade
    public static final int SERVICE_IDX_EP1_CRASHINFO = 5;// Crash report

    public static final int SERVICE_IDX_EP1_KEY_OF_FORTUNE = 6;// Financial Key of Fortune
    public static final int SERVICE_IDX_EP1_DECISION_MASTER = 7;// Decision Master
    public static final int SERVICE_IDX_EP1_TRADE_SIGNAL = 8;// Trade signal lights
    public static final int SERVICE_IDX_EP1_TRADE_SIGNAL_ELITE = 9;// Elite trade signal lights

    public static final int SERVICE_IDX_EP1_STOCK_SELECT_SKILL = 10;// Stock picking tips
    public static final int SERVICE_IDX_EP1_LIVE_FREE = 11;// Live information service
    public static final int SERVICE_IDX_EP1_KLINE_PATTERN = 12;// K line picks
    public static final int SERVICE_IDX_EP1_STKFUTURE = 13;// Futures tick detail

    public static final int SERVICE_IDX_EP1_BIAO_STOCK_ADV = 14;
    public static final int SERVICE_IDX_EP1_BIAO_STOCK_DELUXE = 15;

    public static final int SERVICE_IDX_EP1_STOCK_NAVIGATION_ADV = 16;
    public static final int SERVICE_IDX_EP1_STOCK_NAVIGATION_DELUXE = 17;
    public static final int SERVICE_IDX_EP1_ETEN_INTL = 18;// ETen value-added service

    // Broker PilotEP1
    public static final int SERVICE_IDX_PILOT_TAIWAN = 0;// Taiwan information service
    public static final int SERVICE_IDX_PILOT_TAIWAN_ADV = 1;// Taiwan value-added service
    public static final int SERVICE_IDX_PILOT_FUND = 2;// fund quotes service
    public static final int SERVICE_IDX_PILOT_ETENAPN = 3;// ETen APN; same to EP1
    public static final int SERVICE_IDX_PILOT_TRADE = 4;// Mobile trade; same to EP1
    public static final int SERVICE_IDX_PILOT_CRASHINFO = 5;// Crash report; same to EP1

    public static final int SERVICE_IDX_PILOT_KEY_OF_FORTUNE = 6;// Financial Key of Fortune; same to
                                                                 // EP1
    public static final int SERVICE_IDX_PILOT_DECISION_MASTER = 7;// Decision Master; same to EP1
    public static final int SERVICE_IDX_PILOT_TRADE_SIGNAL = 8;// Trade signal lights;
                                                               // same to EP1
    public static final int SERVICE_IDX_PILOT_TRADE_SIGNAL_ELITE = 9;// Elite trade signal lights;
                                                                     // same to EP1

    public static final int SERVICE_IDX_PILOT_STOCK_SELECT_SKILL = 10;// Stock picking tips;
                                                                      // same to EP1

    public static final int SERVICE_IDX_PILOT_KLINE_PATTERN = 12;// K line picks; same to EP1
    public static final int SERVICE_IDX_PILOT_STKFUTURE = 13;// Futures tick detail; same to EP1

    public static final int SERVICE_IDX_PILOT_BIAO_STOCK_ADV = 14;
    public static final int SERVICE_IDX_PILOT_BIAO_STOCK_DELUXE = 15;

    public static final int SERVICE_IDX_PILOT_STOCK_NAVIGATION_ADV = 16;
    public static final int SERVICE_IDX_PILOT_STOCK_NAVIGATION_DELUXE = 17;
    public static final int SERVICE_IDX_PILOT_ETEN_INTL = 18;// ETen value-added service

    /**
     * This has the same value as the placeholder entries in the name lists.
     */
    public static final String szServiceIndexNull = "";

    // Service Name Support
    public static final String szServiceIndexTaiwanAdv = "台股超值服務";
    public static final String szServiceIndexTaiwanDeluxe = "台股旗艦服務";
    public static final String szServiceIndexTaiwan = "台股資訊服務";// 台股資訊服務
    public static final String szServiceIndexTWAlan = "台股智能伏羲";// 台股智能伏羲
    public static final String szServiceIndexTrade = "行動下單服務";
    public static final String szServiceIndexUSDelay = "美股延遲15分報價";
    public static final String szServiceIndexUS = "美股即時報價";
    public static final String szServiceIndexUSAlan = "美股智能伏羲";
    public static final String szServiceIndexHKDelay = "港股延遲15分報價";
    public static final String szServiceIndexHK = "港股即時報價";
    public static final String szServiceIndexHKAlan = "港股智能伏羲";
    public static final String szServiceIndexChina = "陸股即時報價";
    public static final String szServiceIndexIntlFuture = "海期報價";
    public static final String szServiceIndexRichestMan = "首富加值服務";
    public static final String szServiceIndexStockLights = "股市光明燈";
    public static final String szServiceIndexBiaoStockAdv = "飆股王超值版";
    public static final String szServiceIndexBiaoStockDeluxe = "飆股王旗艦版";
    public static final String szServiceIndexMoneyWinnerAdv = "賺錢贏家超值版";
    public static final String szServiceIndexMoneyWinnerDeluxe = "賺錢贏家旗艦版";
    public static final String szServiceIndexCaptain = "台指當沖服務";
    public static final String szServiceStockDiagnosis = "手機診股";
    public static final String szServiceQueenFutures = "期王后超值版";
    public static final String szServiceQueenFuturesDeluxe = "期王后旗艦版";
    public static final String szServiceStockNavigationAdv = "期股導航超值版";
    public static final String szServiceStockNavigationDeluxe = "期股導航旗艦版";

    // 摩爾投顧
    public static final String szServiceMoreRichDaren = "摩爾投顧-股摩力";
    public static final String szServiceMoreRichJustin = "摩爾投顧-股天樂";

    public static final String szServiceIndexETenAPN = "ETen APN";
    public static final String szServiceIndexETenIntl = "倚天國金加值服務";
    public static final String szServiceIndexStkBasics = "一般版股市服務";
    public static final String szServiceIndexStkAdvance = "進階版股市服務";
    public static final String szServiceIndexStkMaster = "專業版股市服務";
    public static final String szServiceIndexKeyOfFortune = "財富之鑰";
    public static final String szServiceIndexDecisionMaster = "決策達人";
    public static final String szServiceIndexTradeSignal = "期股紅綠燈";
    public static final String szServiceIndexTradeSignalElite = "精英紅綠燈";
    public static final String szServiceIndexStockSelectSkill = "選股秘技";
    public static final String szServiceIndexLiveFree = "生活資訊服務";
    public static final String szServiceIndexKlinePattern = "K線選股";
    public static final String szServiceIndexStkFuture = "期貨逐筆明細";
    public static final String szServiceIndexCrashInfo = "Crash Info.";
    public static final String szServiceIndexFund = "基金報價服務";

    /**
     * Position i names SERVICE_IDX value i, with 28 entries covering 0–27. Empty strings mark 14,
     * 23 and 25. The literals repeat the sz* constants instead of referencing them, so renaming a
     * service means editing both places.
     */
    public static final String[] ServiceNameList = { "台股資訊服務", "台股旗艦服務", "台股超值服務", "台股智能伏羲",
            "行動下單服務", "美股延遲15分報價", "美股即時報價", "美股智能伏羲", "港股延遲15分報價", "港股即時報價", "港股智能伏羲", "陸股即時報價", "海期報價",
            "首富加值服務", "", "股市光明燈", "飆股王超值版", "飆股王旗艦版", "賺錢贏家超值版", "賺錢贏家旗艦版", "台指當沖服務", "手機診股",
            "期王后超值版", "", "期王后旗艦版", "", "摩爾投顧-股摩力", "摩爾投顧-股天樂" };

    /**
     * This table and each ServiceNameIsShow* table below have exactly 28 flags parallel to
     * ServiceNameList. Inserting or removing one entry shifts every later flag onto the wrong
     * service, so extend the name list and all tables together. Each table marks its own subset,
     * here indexes 1 and 2. The final modifier fixes only the array reference: any code can
     * overwrite an element, and every reader sees the change.
     */
    public static final boolean[] ServiceNameIsShowAtom = {
            false,// 台股資訊
            true,// 台股旗艦服務
            true,// 台股超值服務
            false,// 台股智能伏羲
            false, // 行動下單
            false, // 美股延遲
            false,// 美股即時
            false,// 美股智能伏羲
            false,// 港股延遲
            false,// 港股即時
            false,// 港股智能伏羲
            false,// 陸股即時
            false,// 海期報價
            false,// 首富加值服務
            false,// 未使用
            false,// 股市光明燈
            false,// 飆股王超值版
            false,// 飆股王旗艦版
            false,// 賺錢贏家超值版
            false,// 賺錢贏家旗艦版
            false,// 台指當沖服務
            false,// 手機診股
            false,// 期王后超值版
            false,// 未使用
            false,// 期王后旗艦版
            false,// 未使用
            false,// 摩爾投顧-股摩力
            false// 摩爾投顧-股天樂
    };
    // 股市光明燈
    public static final boolean[] ServiceNameIsShowStockLights = {
            false,// 台股資訊
            false,// 台股旗艦服務
            false,// 台股超值服務
            false,// 台股智能伏羲
            false, // 行動下單
            false, // 美股延遲
            false,// 美股即時
            false,// 美股智能伏羲
            false,// 港股延遲
            false,// 港股即時
            false,// 港股智能伏羲
            false,// 陸股即時
            false,// 海期報價
            false,// 首富加值服務
            false,// 未使用
            true,// 股市光明燈
            false,// 飆股王超值版
            false,// 飆股王旗艦版
            false,// 賺錢贏家超值版
            false,// 賺錢贏家旗艦版
            false,// 台指當沖服務
            true,// 手機診股
            false,// 期王后超值版
            false,// 未使用
            false,// 期王后旗艦版
            false,// 未使用
            false,// 摩爾投顧-股摩力
            false// 摩爾投顧-股天樂
    };
    // 飆股王超值版
    public static final boolean[] ServiceNameIsShowBiaoStock = {
            false,// 台股資訊
            false,// 台股旗艦服務
            false,// 台股超值服務
            false,// 台股智能伏羲
            false, // 行動下單
            false, // 美股延遲
            false,// 美股即時
            false,// 美股智能伏羲
            false,// 港股延遲
            false,// 港股即時
            false,// 港股智能伏羲
            false,// 陸股即時
            false,// 海期報價
            false,// 首富加值服務
            false,// 未使用
            false,// 股市光明燈
            true,// 飆股王超值版
            true,// 飆股王旗艦版
            false,// 賺錢贏家超值版
            false,// 賺錢贏家旗艦版
            false,// 台指當沖服務
            false,// 手機診股
            false,// 期王后超值版
            false,// 未使用
            false,// 期王后旗艦版
            false,// 未使用
            false,// 摩爾投顧-股摩力
            false// 摩爾投顧-股天樂
    };
    // 賺錢贏家超值版
    public static final boolean[] ServiceNameIsShowMoneyWinner = {
            false,// 台股資訊
            false,// 台股旗艦服務
            false,// 台股超值服務
            false,// 台股智能伏羲
            false, // 行動下單
            false, // 美股延遲
            false,// 美股即時
            false,// 美股智能伏羲
            false,// 港股延遲
            false,// 港股即時
            false,// 港股智能伏羲
            false,// 陸股即時
            false,// 海期報價
            false,// 首富加值服務
            false,// 未使用
            false,// 股市光明燈
            false,// 飆股王超值版
            false,// 飆股王旗艦版
            true,// 賺錢贏家超值版
            true,// 賺錢贏家旗艦版
            false,// 台指當沖服務
            false,// 手機診股
            false,// 期王后超值版
            false,// 未使用
            false,// 期王后旗艦版
            false,// 未使用
            false,// 摩爾投顧-股摩力
            false// 摩爾投顧-股天樂
    };
    // 台指當沖服務
    public static final boolean[] ServiceNameIsShowCaptain = {
            false,// 台股資訊
            false,// 台股旗艦服務
            false,// 台股超值服務
            false,// 台股智能伏羲
            false, // 行動下單
            false, // 美股延遲
            false,// 美股即時
            false,// 美股智能伏羲
            false,// 港股延遲
            false,// 港股即時
            false,// 港股智能伏羲
            false,// 陸股即時
            false,// 海期報價
            false,// 首富加值服務
            false,// 未使用
            false,// 股市光明燈
            false,// 飆股王超值版
            false,// 飆股王旗艦版
            false,// 賺錢贏家超值版
            false,// 賺錢贏家旗艦版
            true,// 台指當沖服務
            false,// 手機診股
            false,// 期王后超值版
            false,// 未使用
            false,// 期王后旗艦版
            false,// 未使用
            false,// 摩爾投顧-股摩力
            false// 摩爾投顧-股天樂
    };
    // 期王后超值版
    public static final boolean[] ServiceNameIsShowQueenFutures = {
            false,// 台股資訊
            false,// 台股旗艦服務
            false,// 台股超值服務
            false,// 台股智能伏羲
            false, // 行動下單
            false, // 美股延遲
            false,// 美股即時
            false,// 美股智能伏羲
            false,// 港股延遲
            false,// 港股即時
            false,// 港股智能伏羲
            false,// 陸股即時
            false,// 海期報價
            false,// 首富加值服務
            false,// 未使用
            false,// 股市光明燈
            false,// 飆股王超值版
            false,// 飆股王旗艦版
            false,// 賺錢贏家超值版
            false,// 賺錢贏家旗艦版
            false,// 台指當沖服務
            false,// 手機診股
            true,// 期王后超值版
            false,// 未使用
            true,// 期王后旗艦版
            false,// 未使用
            false,// 摩爾投顧-股摩力
            false// 摩爾投顧-股天樂
    };

    // 摩爾投顧-股摩力
    public static final boolean[] ServiceNameIsShowDaren = {
            false,// 台股資訊
            false,// 台股旗艦服務
            false,// 台股超值服務
            false,// 台股智能伏羲
            false, // 行動下單
            false, // 美股延遲
            false,// 美股即時
            false,// 美股智能伏羲
            false,// 港股延遲
            false,// 港股即時
            false,// 港股智能伏羲
            false,// 陸股即時
            false,// 海期報價
            false,// 首富加值服務
            false,// 未使用
            false,// 股市光明燈
            false,// 飆股王超值版
            false,// 飆股王旗艦版
            false,// 賺錢贏家超值版
            false,// 賺錢贏家旗艦版
            false,// 台指當沖服務
            false,// 手機診股
            false,// 期王后超值版
            false,// 未使用
            false,// 期王后旗艦版
            false,// 未使用
            true,// 摩爾投顧-股摩力
            false// 摩爾投顧-股天樂
    };

    // 摩爾投顧-股天樂
    public static final boolean[] ServiceNameIsShowJustin = {
            false,// 台股資訊
            false,// 台股旗艦服務
            false,// 台股超值服務
            false,// 台股智能伏羲
            false, // 行動下單
            false, // 美股延遲
            false,// 美股即時
            false,// 美股智能伏羲
            false,// 港股延遲
            false,// 港股即時
            false,// 港股智能伏羲
            false,// 陸股即時
            false,// 海期報價
            false,// 首富加值服務
            false,// 未使用
            false,// 股市光明燈
            false,// 飆股王超值版
            false,// 飆股王旗艦版
            false,// 賺錢贏家超值版
            false,// 賺錢贏家旗艦版
            false,// 台指當沖服務
            false,// 手機診股
            false,// 期王后超值版
            false,// 未使用
            false,// 期王后旗艦版
            false,// 未使用
            false,// 摩爾投顧-股摩力
            true// 摩爾投顧-股天樂
    };

    /**
     * Position i names SERVICE_IDX_EP1 value i, with 19 entries for 0–18, matching the sz*
     * constants of the same services.
     */
    public static final String[] ServiceNameListEP1 = { "一般版股市服務", "進階版股市服務", "專業版股市服務", "ETen APN",
            "行動下單服務", "Crash Info.", "財富之鑰", "決策達人", "期股紅綠燈", "精英紅綠燈", "選股秘技", "生活資訊服務",
            "K線選股", "期貨逐筆明細", "飆股王超值版", "飆股王旗艦版", "期股導航超值版", "期股導航旗艦版", "倚天國金加值服務" };

    /**
     * This holds one flag per entry of ServiceNameListEP1, 19 in all, in the same order; keep both
     * lengths equal.
     */
    public static final boolean[] ServiceNameIsShowEP1 = {
            true,// 一般版股市服務
            false,// 進階版股市服務
            true,// 專業版股市服務
            true,// Eten APN
            true,// 行動下單
            false,// Crash Info.
            true,// 財富之鑰
            true,// 決策達人
            true,// 期股紅綠燈
            true,// 精英紅綠燈
            true, // 選股秘技
            false,// 生活資訊服務
            true, // K line Pick
            false, // 期貨逐筆明細
            true, // 飆股王超值版
            true,// 飆股王旗艦版
            false,// 期股導航超值版
            false, // 期股導航旗艦版
            false// 倚天國金加值服務
    };

    /**
     * Position i names SERVICE_IDX_PILOT value i, with 19 entries. Position 2 is "" although
     * SERVICE_IDX_PILOT_FUND is 2 and szServiceIndexFund exists, so this list gives no name for
     * it. Position 11 is "" and has no Pilot constant.
     */
    public static final String[] ServiceNameListPilot = { "台股資訊服務", "台股超值服務", "", "ETen APN", "行動下單服務",
            "Crash Info.", "財富之鑰", "決策達人", "期股紅綠燈", "精英紅綠燈", "選股秘技", "", "K線選股", "期貨逐筆明細", "飆股王超值版",
            "飆股王旗艦版", "期股導航超值版", "期股導航旗艦版", "倚天國金加值服務" };

    /**
     * This is parallel to ServiceNameListPilot with 19 flags; positions 2 and 11 are false.
     */
    public static final boolean[] ServiceNameIsShowPilot = {
            true,// 台股資訊服務
            true,// 台股超值服務
            false,// 未使用
            true,// Eten APN
            true,// 行動下單
            false,// Crash Info.
            true,// 財富之鑰
            true,// 決策達人
            true,// 期股紅綠燈
            true,// 精英紅綠燈
            true,// 選股秘技
            false,// 未使用
            true,// K line Pick
            false,// 期貨逐筆明細
            true, // 飆股王超值版
            true,// 飆股王旗艦版
            false, // 期股導航超值版
            false, // 期股導航旗艦版
            false // 倚天國金加值服務
    };

}
