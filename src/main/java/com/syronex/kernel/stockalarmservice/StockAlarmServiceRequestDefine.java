/*
 * Holds the shared integer, byte and string constants for the stock alarm client. They cover the
 * request IDs it sends, the reply IDs it receives, sync and clear result codes, list size limits,
 * alert and screening type enumerations, and the flags used when old and new stock lists are
 * compared. The class has no state or methods, and every member is a compile-time constant. Java
 * therefore inlines the values into the classes that use them, so changing one needs every user
 * recompiled. IntlAlertDataInf uses the sync codes and RETURN_ERROR as its list-building results,
 * and its change codes 0 to 3 match the COMPARE_* flags.
 */
package com.syronex.kernel.stockalarmservice;

/**
 * Stock Alarm Service 在讀取客戶端資料，使用Request連接時使用資料，列舉和常數值
 */
public class StockAlarmServiceRequestDefine {

    // Static variables

    public static final String LOG_TAG = "StockAlarmDataClient";

    /**
     * These are the results of a list sync. IntlAlertDataInf.GetDelList returns REPLY_SYNC_OK when
     * every old entry was reported deleted, and REPLY_SYNC_ERROR otherwise. GetOldList stores OK
     * or ERROR as each entry's Type. REPLY_SYNC_NA has the same value 0 as RETURN_ERROR, so the
     * two cannot be told apart by number.
     */
    public static final int REPLY_SYNC_NA = 0;
    public static final int REPLY_SYNC_OK = 1;
    public static final int REPLY_SYNC_ERROR = 2;


    // Request(Create / Request) IDs
    public static final int REQUEST_START_ALARM 		= 0;
    // 非即時類型 1
    public static final int REQUEST_FAVOR_INSERT_DEL 	= 1;
    /**
     * The replies whose names match requests 0 to 4 carry the request value plus 40, for example
     * REQUEST_FAVOR_INSERT_DEL 1 and REPLY_FAVOR_INSERT_DEL 41. The offset stops there:
     * REQUEST_STKALARM_TIME is 6 but REPLY_READ_STKALARM_TIME is 45. Map IDs with explicit cases,
     * not arithmetic.
     */
    public static final int REQUEST_CONDITION_INSERT_DEL= 2;
    public static final int REQUEST_HISTORY_LIST		= 3;
    public static final int REQUEST_HISTORY_DATA		= 4;
    public static final int REQUEST_RESTART				= 5;
    // 即時類型 2
    public static final int REQUEST_STKALARM_TIME		= 6;
    public static final int REQUEST_SET_ALARM			= 7;
    public static final int REQUEST_MARKET_TYPE			= 8;
    /**
     * The values 9 and 10 are not used, so request IDs are not contiguous and cannot index a dense
     * array directly.
     */
    public static final int REQUEST_SETCHOICES 			= 11;
    public static final int REQUEST_STOPCHOICES 		= 12;
    // 排行轉換功能 3
    public static final int REQUEST_RANK_START        	= 16;
    public static final int REQUEST_RANK_PAGE_CH      	= 17;
    public static final int REQUEST_RANK_STOP         	= 18;
    public static final int REQUEST_RANK_WARRANT_START  = 19;

    // 條件選股功能
    public static final int REQUEST_SMART_START			= 21;
    public static final int REQUEST_SMART_CHANGE_TYPE	= 22;
    public static final int REQUEST_SMART_DEFAULT		= 23;
    public static final int REQUEST_SMART_STOP			= 24;
    public static final int REQUEST_READ_SMART_CONDITION= 25;
    public static final int REQUEST_SMART_SCREEN		= 26;
    public static final int REQUEST_SMART_REDUCTIVE_SET	= 27;

    // 國際股推播功能
    public static final int REQUEST_INTL_LOGIN_GENERAL	= 31;
    /**
     * International requests 31 to 35 and their same-named replies have no fixed offset. The login
     * requests 31 and 32 meet replies 71 and 72, but alert request 33 meets 74, because 73 is
     * unused among the replies.
     */
    public static final int REQUEST_INTL_LOGIN_FULL		= 32;
    public static final int REQUEST_INTL_ALERT_ON_OFF	= 33;
    public static final int REQUEST_INTL_ALERT_LIST_UPDATE= 34;
    public static final int REQUEST_INTL_ALERT_STK_ON_OFF= 35;

    // AI推播功能
    public static final int REQUEST_AI_PUSH_ON_OFF      = 101;
    /**
     * AI push request IDs begin at 101, clear of every other group. Their replies sit at 90 and
     * 91.
     */
    public static final int REQUEST_AI_PUSH_ON          = 102;
    public static final int REQUEST_AI_PUSH_OFF         = 103;

    // Reply(DataArrival / Respond) IDs
    // 即時類型 3
    public static final int REPLY_READ_STKALARM_TIME	= 45;
    /**
     * Reply IDs are grouped by feature, not sorted. This real-time pair (45 and 58) falls inside
     * the values used by the non-real-time block (40 to 44) and the push block (46 and 47). In the
     * values shown here, no reply ID equals a request ID.
     */
    public static final int REPLY_READ_SETCHOICES 		= 58;
    // 非即時類型 5
    public static final int REPLY_START_ALARM			= 40;
    public static final int REPLY_FAVOR_INSERT_DEL		= 41;
    public static final int REPLY_CONDITION_INSERT_DEL	= 42;
    public static final int REPLY_READ_HISTORY_LIST		= 43;
    public static final int REPLY_READ_HISTORY_DATA		= 44;
    // 排行轉換功能  3
    public static final int REPLY_READ_RANK_LIST		= 61;
    public static final int REPLY_READ_RANK_EXCHANGE 	= 62;
    public static final int REPLY_READ_RANK_WARRANT_LIST= 63;

    // 條件選股功能
    public static final int REPLY_READ_SMART_ALARM		= 65;
    public static final int REPLY_READ_SMART_LIST		= 66;
    public static final int REPLY_READ_SMART_CONDITION	= 67;
    public static final int REPLY_READ_SMART_FILEPATH	= 68;

    // 推播功能
    public static final int REPLY_READ_PUSH_SELFSTOCK 	= 46;
    public static final int REPLY_READ_PUSH_TW_ALARM_STR= 47;

    // 國際股推播功能
    public static final int REPLY_INTL_LOGIN_GENERAL	= 71;
    public static final int REPLY_INTL_LOGIN_FULL		= 72;
    public static final int REPLY_INTL_ALERT_ON_OFF     = 74;
    public static final int REPLY_INTL_ALERT_LIST_UPDATE= 75;
    public static final int REPLY_INTL_ALERT_STK_ON_OFF = 76;
    /**
     * REPLY_INTL_ALERT_PUSH has no request constant with a matching name, so it arrives without a
     * request from this group.
     */
    public static final int REPLY_INTL_ALERT_PUSH       = 77;

    public static final int REPLY_AI_PUSH_ON_OFF        = 90;
    public static final int REPLY_AI_PUSH_UPDATE        = 91;

    //WORLD 1
    public static final int REPLY_READ_ALARM_SYNC       = 80;
    public static final int REPLY_READ_STKALARM_SYNC    = 81;
    // 請求歷史資料最多請求筆數
    public static final int REQ_HISTORY_MAX				= 16;
    /**
     * These are the clear result codes. RETURN_ERROR (0) is also what IntlAlertDataInf.GetDelList
     * and GetOldList return when IA_REQUEST_DATA_LIST.InsertData refuses an entry.
     */
    public static final int RETURN_CLEAR_TRUE			= 1;
    public static final int RETURN_CLEAR_FALSE			= 2;
    public static final int RETURN_ERROR				= 0;
    // 最大庫存股票數
    public static final int STKALARM_MAX				= 300;
    // 最大時間括號數
    public static final int TIME_LIST_MAX				= 8;
    // 最大族群股票數
    public static final int STK_GROUP_MAX				= 1024;
    // Package List Max
    public static final int PACKGE_LIST_MAX				= 150;
    public static final int PACKGE_INTL_LIST_MAX		= 511;
    /**
     * SA_READ_CHOICES uses NOW_SELECT_MAX as the length of its SA_CHOICE_INF array and fills every
     * slot at construction. Raising it therefore raises the number of objects built per instance.
     */
    public static final int NOW_SELECT_MAX				= 300;
    // 即時排行(漲跌幅)
    public static final int RANK_STOCK_MAX				= 300;
    // 條件選股
    public static final int SMART_STOCK_MAX				= 256;
    public static final int SMART_CONDITION_MAX_22		= 22;
    public static final int SMART_CONDITION_MAX_12		= 12;
    /**
     * This is a two-way selector between 0 and 1 for smart screening.
     */
    public static final int SMART_ALARM_TYPE			= 0;
    public static final int SMART_AP_TYPE				= 1;
    // 類型
    public static final int CATEGORY_MAX				= 512;
    // Intl Alert Stock Sync ID
    public static final int IA_SYNCID_MAX               = 256;
    /**
     * Both limits are 256. IA_REPLY_ALERT_STATUS.SyncID is a short, which can hold values far
     * above this, so the type does not enforce the bound.
     */
    public static final int SA_REQUESTID_MAX            = 256;

    /**
     * Alert kinds run contiguously from 0 to 10. ALERT_TYPE_MAX (11) is their count, so it serves
     * as an array length or an exclusive loop bound.
     */
    public static final int ALERT_TYPE_GAIN		        = 0;
    public static final int ALERT_TYPE_LOSE		        = 1;
    public static final int ALERT_TYPE_AMOUNT           = 2;
    public static final int ALERT_TYPE_BIG_DEAL         = 3;
    public static final int ALERT_TYPE_DAY_RISE	        = 4;
    public static final int ALERT_TYPE_DAY_FALL         = 5;
    public static final int ALERT_TYPE_BID_VOL          = 6;
    public static final int ALERT_TYPE_ASK_VOL          = 7;
    public static final int ALERT_TYPE_PRICE_RISE       = 8;
    public static final int ALERT_TYPE_PRICE_FALL       = 9;
    public static final int ALERT_TYPE_HUGE_VOL         = 10;
    public static final int ALERT_TYPE_MAX              = 11;

    // 族群資料比較時使用的相同旗標(與上次開啟是相同)
    public static final byte COMPARE_NODIFFERENT		= 0;
    // 族群資料比較時使用的新增旗標(與上次開啟是不同)
    public static final byte COMPARE_ADD_STK			= 1;
    // 族群資料比較時使用的刪除旗標(與上次開啟是不同)
    public static final byte COMPARE_DEL_STK			= 2;
    // 族群資料比較時使用的條件改變旗標(與上次開啟是不同)
    public static final byte COMPARE_CONDITION_STK		= 3;

    // 盤中股功能列舉
    // 上漲
    public static final int SRF_TYPE_HUGE_VOLUME		= 0;	// 強勢漲價
    // 上漲-大量
    public static final int SRF_TYPE_HUGE_AMOUNT		= 1;	// 強勢漲價-大量
    // 上漲-量增
    public static final int SRF_TYPE_VOLUME_RISE		= 2;	// 大量市值
    // 下跌
    public static final int SRF_TYPE_VOLUME_FALL		= 3;	// 強量下跌
    // 上漲
    public static final int SRF_TYPE_OPEN_JUMP_UP		= 4;	// 開高
    // 下跌
    public static final int SRF_TYPE_OPEN_JUMP_DOWN		= 5;	// 開低
    // 上漲
    public static final int SRF_TYPE_OPEN_LOW_TO_HIGH	= 6;	// 開低走高
    // 下跌
    public static final int SRF_TYPE_OPEN_HIGH_TO_LOW	= 7;	// 開高走低
    // 上漲
    public static final int SRF_TYPE_OPEN_RISE_LIMIT	= 8;	// 開漲停
    // 下跌
    public static final int SRF_TYPE_OPEN_FALL_LIMIT	= 9;	// 開跌停
    // 上漲
    public static final int SRF_TYPE_RISE_SHARPLY		= 10;	// 急漲
    // 下跌
    public static final int SRF_TYPE_FALL_SHARPLY		= 11;	// 急跌
    // 上漲
    public static final int SRF_TYPE_RISE_RATIO_TOP_N	= 12;	// 大幅上漲
    // 下跌
    public static final int SRF_TYPE_FALL_RATIO_TOP_N	= 13;	// 大幅下跌
    // 上漲
    public static final int SRF_TYPE_RISE_LIMIT			= 14;	// 鎖上
    // 下跌
    public static final int SRF_TYPE_FALL_LIMIT			= 15;	// 鎖下
    // 上漲
    public static final int SRF_TYPE_RISE_LIMIT_ALMOST	= 16;	// 快鎖上
    // 下跌
    public static final int SRF_TYPE_FALL_LIMIT_ALMOST	= 17;	// 快鎖下
    // 上漲
    public static final int SRF_TYPE_HUGE_CHANGE_RATIO	= 18;	// 急漲
    // 上漲
    public static final int SRF_TYPE_BREAK_TODAY_HIGH	= 19;	// 突破高點
    // 下跌
    public static final int SRF_TYPE_BREAK_TODAY_LOW	= 20;	// 跌破低點
    // 上漲
    public static final int SRF_TYPE_JUMP_UP			= 21;	// 跳升
    // 下跌
    public static final int SRF_TYPE_JUMP_DOWN			= 22;	// 跳降
    // 上漲
    public static final int SRF_TYPE_LONG_SIDE_INC		= 23;	// 多單增倉
    // 下跌
    public static final int SRF_TYPE_SHORT_SIDE_INC		= 24;	// 空單增倉
    // 上漲
    public static final int SRF_TYPE_BID_ONLY			= 25;	// 內外盤攻擊
    // 下跌
    public static final int SRF_TYPE_ASK_ONLY			= 26;	// 內外盤攻擊

    /**
     * SRF codes run without gaps from 0 to 32, so the largest SRF value is 32.
     */
    public static final int SRF_TYPE_OVERBUY			= 27;	//過度買超
    public static final int SRF_TYPE_OVERSELL			= 28;	//過度賣超

    public static final int SRF_TYPE_RISE_LIMIT_UNLUCK	= 29;	// 鎖上打不開
    public static final int SRF_TYPE_FALL_LIMIT_UNLUCK	= 30;	// 鎖下打不開
    public static final int SRF_TYPE_HUGE_VOLUME500		= 31;	// 天量(大於500張)
    public static final int SRF_TYPE_HUGE_VOLUME2PERCENT= 32;	// 成交量／昨成交量百分比 達200%

    // SMA 警示類型
    public static final int SMA_TYPE_RISE_LIMIT         = 0;
    /**
     * SMA codes use their own numbering, separate from the SRF codes. The same condition name has
     * different values: SRF_TYPE_RISE_LIMIT is 14 but SMA_TYPE_RISE_LIMIT is 0. Read a value
     * against the enumeration it was sent with.
     */
    public static final int SMA_TYPE_FALL_LIMIT         = 1;
    public static final int SMA_TYPE_RISE_LIMIT_UNLUCK  = 2;
    public static final int SMA_TYPE_FALL_LIMIT_UNLUCK  = 3;
    public static final int SMA_TYPE_BREAK_TODAY_HIGH   = 4;
    public static final int SMA_TYPE_BREAK_TODAY_LOW    = 5;
    public static final int SMA_TYPE_JUMP_UP            = 6;
    public static final int SMA_TYPE_JUMP_DOWN          = 7;
    public static final int SMA_TYPE_OVERBUY            = 8;
    public static final int SMA_TYPE_OVERSELL           = 9;
    public static final int SMA_TYPE_HUGE_VOLUME500     = 10;
    public static final int SMA_TYPE_HUGE_VOLUME2PERCENT= 11;
    public static final int SMA_TYPE_RISE_LIMIT_ALMOST  = 12;
    public static final int SMA_TYPE_FALL_LIMIT_ALMOST  = 13;
    /**
     * SMA_TYPE_OVER_BUY (14) and SMA_TYPE_OVER_SELL (15) are codes distinct from SMA_TYPE_OVERBUY
     * (8) and SMA_TYPE_OVERSELL (9), despite the near-identical names.
     */
    public static final int SMA_TYPE_OVER_BUY           = 14;
    public static final int SMA_TYPE_OVER_SELL          = 15;

    public static final int SMA_TYPE_JUMP_UP_RAPID      = 16;   // 急跳升
    public static final int SMA_TYPE_JUMP_DOWN_RAPID    = 17;   // 急跳降

    public static final int SMA_TYPE_FALL_TO_RISE       = 18;   // 從下殺翻揚
    public static final int SMA_TYPE_RISE_TO_FALL       = 19;   // 從拉高倒梗

    public static final int SMA_TYPE_SELL_OVER_BUY      = 20;  //外盤強於內盤
    public static final int SMA_TYPE_BUY_OVER_SELL      = 21;  //內盤強於外盤

    // 即時排行 300檔股票
    // 總量
	public static final int SMT_TYPE_TOTAL_VOLUME		= 1;
	// 單量
	public static final int SMT_TYPE_ONE_VOLUME			= 2;
	// 總金額
	public static final int SMT_TYPE_TOTAL_AMOUNT		= 3;
	// 漲幅
	public static final int SMT_TYPE_RISE_RATIO			= 4;
	// 跌幅
	public static final int SMT_TYPE_FALL_RATIO			= 5;
	// 急漲跌
	public static final int SMT_TYPE_HUGE_CHANGE_RATIO	= 6;
	// 昨量比
	public static final int SMT_TYPE_YVOLUME_RATIO		= 7;
	// 收盤
	public static final int SMT_TYPE_CLOSE				= 8;
	// 周轉率
	public static final int SMT_TYPE_TURNOVER_RATIO		= 9;
	// 本益比
	public static final int SMT_TYPE_PE_RATIO			= 10;
	// 內外盤
	public static final int SMT_TYPE_INOUT_RATIO		= 11;
	//差價
	public static final int SMT_TYPE_DIFF_CLOSE		    = 12;
	// 最高價
	public static final int SMT_TYPE_HIGH_PRICE			= 13;
	// 最低價
	public static final int SMT_TYPE_LOW_PRICE			= 14;
	// 市值
	public static final int SMT_TYPE_MARKETVALUE		= 15;

    /**
     * Warrant ranking codes use 0 for stop. The SMT_TYPE_* ranking codes above start at 1 and have
     * no 0.
     */
    public static final int WARRANT_TYPE_STOP			= 0;
    public static final int WARRANT_TYPE_TOTAL_VOLUME	= 1;
    public static final int WARRANT_TYPE_RISE_RATIO		= 2;
    public static final int WARRANT_TYPE_FALL_RATIO		= 3;
}
