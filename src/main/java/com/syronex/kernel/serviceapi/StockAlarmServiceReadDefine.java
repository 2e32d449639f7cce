/*
 * Defines only int constants for an alarm and ranking service: request codes, reply codes,
 * per-type codes for three families of alerts, and size limits, with no state or behaviour.
 * Request codes (0 to 35 and 101 to 103) and reply codes (40 to 91) never share a value, so a
 * handler can tell a reply from a request by the number alone. Within each family every value
 * appears once.
 */
package com.syronex.kernel.serviceapi;

public  class StockAlarmServiceReadDefine{	
    /**
     * REQUEST codes 0 to 8 run without gaps; the first five have replies at 40 to 44,
     * REPLY_START_ALARM to REPLY_READ_HISTORY_DATA, but REQUEST_STKALARM_TIME, 6, pairs with
     * REPLY_READ_STKALARM_TIME, 45, so replies are matched by constant, not computed by adding 40.
     */
    public static final int REQUEST_START_ALARM = 0;
    public static final int REQUEST_FAVOR_INSERT_DEL = 1;
    public static final int REQUEST_CONDITION_INSERT_DEL = 2;
    public static final int REQUEST_HISTORY_LIST = 3;
    public static final int REQUEST_HISTORY_DATA = 4;
    public static final int REQUEST_RESTART = 5;
    public static final int REQUEST_STKALARM_TIME = 6;
    public static final int REQUEST_SET_ALARM = 7;
    public static final int REQUEST_MARKET_TYPE = 8;

    /**
     * STKALARM_MAX, NOW_SELECT_MAX and RANK_STOCK_MAX are all 300 but are separate constants, so
     * each limit can change without moving the others.
     */
    public static final int STKALARM_MAX = 300;

    public static final int REPLY_START_ALARM = 40;
    public static final int REPLY_READ_HISTORY_LIST = 43;
    public static final int REPLY_READ_HISTORY_DATA = 44;
    public static final int REPLY_READ_STKALARM_TIME = 45;
    public static final int REPLY_READ_SETCHOICES = 58;

    public static final int REQUEST_SETCHOICES = 11;
    public static final int REQUEST_STOPCHOICES = 12;
    public static final int REPLY_READ_RANK_LIST = 61;
    public static final int REPLY_RANK_EXCHANGE = 62;
    public static final int REPLY_READ_RANK_WARRANT_LIST = 63;

    public static final int REPLY_READ_SMART_ALARM = 65;
    public static final int REPLY_READ_SMART_LIST = 66;
    public static final int REPLY_READ_SMART_CONDITION = 67;
    public static final int REPLY_READ_SMART_FILEPATH = 68;

	public static final int REQUEST_RANK_START = 16;
	public static final int REQUEST_RANK_PAGE_CH = 17;
	public static final int REQUEST_RANK_STOP = 18;
	
	public static final int REQUEST_RANK_WARRANT_START = 19;
	
    public static final int REQUEST_SMART_START = 21;
    public static final int REQUEST_SMART_CHANGE_TYPE = 22;
    public static final int REQUEST_SMART_DEFAULT = 23;
    public static final int REQUEST_SMART_STOP = 24;
    public static final int REQUEST_READ_SMART_CONDITION = 25;
    public static final int REQUEST_SMART_SCREEN = 26;
    public static final int REQUEST_SMART_REDUCTIVE_SET = 27;
    
	/**
	 * SA_REQUESTID_MAX, 256, exceeds the largest request code, 103, so every request code fits
	 * below it, for example as an index into an array of that size.
	 */
	public static final int SA_REQUESTID_MAX = 256;
	public static final int NOW_SELECT_MAX = 300;
	
	public static final int SMART_AP_TYPE = 1;
	public static final int SMART_ALARM_TYPE = 0;
	public static final int SMART_CONDITION_MAX = 22;
	/**
	 * SMT_TYPE codes start at 1, not 0, and run to 15 without gaps, so a zero value matches none
	 * of them.
	 */
	public static final int SMT_TYPE_TOTAL_VOLUME = 1;
	public static final int SMT_TYPE_ONE_VOLUME = 2;
	public static final int SMT_TYPE_TOTAL_AMOUNT = 3;	
	public static final int SMT_TYPE_RISE_RATIO = 4;
	public static final int SMT_TYPE_FALL_RATIO = 5;
	public static final int SMT_TYPE_HUGE_CHANGE_RATIO = 6;
	public static final int SMT_TYPE_YVOLUME_RATIO = 7;
	public static final int SMT_TYPE_CLOSE = 8;
	public static final int SMT_TYPE_TURNOVER_RATIO = 9;
	public static final int SMT_TYPE_PE_RATIO = 10;
	public static final int SMT_TYPE_INOUT_RATIO = 11;
	public static final int SMT_TYPE_DIFF_CLOSE = 12;
	public static final int SMT_TYPE_HIGH_PRICE = 13;
	public static final int SMT_TYPE_LOW_PRICE = 14;
	public static final int SMT_TYPE_MARKETVALUE = 15;
    
    /**
     * SMA_TYPE codes run 0 to 21, twenty-two values, which is the same count SMART_CONDITION_MAX
     * gives.
     */
    public static final int SMA_TYPE_RISE_LIMIT = 0;					//漲停鎖死
    public static final int SMA_TYPE_FALL_LIMIT = 1;					//跌停鎖死
    public static final int SMA_TYPE_RISE_LIMIT_UNLUCK = 2;				//漲停不牢
    public static final int SMA_TYPE_FALL_LIMIT_UNLUCK = 3;				//跌停不鬆
    public static final int SMA_TYPE_BREAK_TODAY_HIGH = 4;				//突破當日新高
    public static final int SMA_TYPE_BREAK_TODAY_LOW = 5;				//突破當日新低
    public static final int SMA_TYPE_JUMP_UP = 6;						//在成交10個價位距昨收±8%以上，狂飆漲停
    public static final int SMA_TYPE_JUMP_DOWN = 7;						//在成交10個價位距昨收±8%以上，飛天跌停
    public static final int SMA_TYPE_OVERBUY = 8;						//超買
    public static final int SMA_TYPE_OVERSELL = 9;						//超賣
    public static final int SMA_TYPE_HUGE_VOLUME500 = 10;				//爆量 量500
    public static final int SMA_TYPE_HUGE_VOLUME2PERCENT = 11;			//爆量 量>=2%
    public static final int SMA_TYPE_RISE_LIMIT_ALMOST = 12;			//準備漲停
    public static final int SMA_TYPE_FALL_LIMIT_ALMOST = 13;			//準備跌停
    public static final int SMA_TYPE_OVER_BUY = 14;						//強烈超買
    public static final int SMA_TYPE_OVER_SELL = 15;					//強烈超賣
    public static final int SMA_TYPE_JUMP_UP_RAPID = 16;				//急拉
    public static final int SMA_TYPE_JUMP_DOWN_RAPID = 17;				//急跳水
    public static final int SMA_TYPE_FALL_TO_RISE = 18;					//跌轉漲
    public static final int SMA_TYPE_RISE_TO_FALL = 19;					//漲轉跌
    public static final int SMA_TYPE_SELL_OVER_BUY = 20;				//賣壓大於買壓
    public static final int SMA_TYPE_BUY_OVER_SELL = 21;				//買壓大於賣壓
    
	public static final int STK_GROUP_MAX = 1024;
	
	/**
	 * SRF_TYPE codes run 0 to 32 without gaps, 33 in all; several share a name with an SMA_TYPE
	 * code but not its number, e.g. SRF_TYPE_OVERBUY is 27 while SMA_TYPE_OVERBUY is 8, so a value
	 * from one family cannot be read as the other.
	 */
	public static final int SRF_TYPE_HUGE_VOLUME = 0;
	public static final int SRF_TYPE_HUGE_AMOUNT = 1;
	public static final int SRF_TYPE_VOLUME_RISE = 2;
	public static final int SRF_TYPE_VOLUME_FALL = 3;
	public static final int SRF_TYPE_OPEN_JUMP_UP = 4;			//開盤暴漲
	public static final int SRF_TYPE_OPEN_JUMP_DOWN = 5;		//開盤暴跌
	public static final int SRF_TYPE_OPEN_LOW_TO_HIGH = 6;		//開低走高
	public static final int SRF_TYPE_OPEN_HIGH_TO_LOW = 7;		//開高走低
	public static final int SRF_TYPE_OPEN_RISE_LIMIT = 8;		//開盤鎖死
	public static final int SRF_TYPE_OPEN_FALL_LIMIT = 9;		//開盤鎖死
	public static final int SRF_TYPE_RISE_SHARPLY = 10;			//急拉
	public static final int SRF_TYPE_FALL_SHARPLY = 11;			//急跳水
	public static final int SRF_TYPE_RISE_RATIO_TOP_N = 12;		//? 同業內領強勢股
	public static final int SRF_TYPE_FALL_RATIO_TOP_N = 13;		//? 同業內領弱勢股
	public static final int SRF_TYPE_RISE_LIMIT = 14;			//漲停鎖死
	public static final int SRF_TYPE_FALL_LIMIT = 15;			//跌停鎖死
	public static final int SRF_TYPE_RISE_LIMIT_ALMOST = 16;	//準備漲停
	public static final int SRF_TYPE_FALL_LIMIT_ALMOST = 17;	//準備跌停
	public static final int SRF_TYPE_HUGE_CHANGE_RATIO = 18;
	public static final int SRF_TYPE_BREAK_TODAY_HIGH = 19;		//創當日新高
	public static final int SRF_TYPE_BREAK_TODAY_LOW = 20;		//創當日新低
	public static final int SRF_TYPE_JUMP_UP = 21;				//震盪追高
	public static final int SRF_TYPE_JUMP_DOWN = 22;			//震盪殺低
	public static final int SRF_TYPE_LONG_SIDE_INC = 23;		//多頭增倉
	public static final int SRF_TYPE_SHORT_SIDE_INC = 24;		//空頭增倉
	public static final int SRF_TYPE_BID_ONLY = 25;				//全部買進	(總委買 > 總委賣)
	public static final int SRF_TYPE_ASK_ONLY = 26;				//全部賣出	(總委賣 > 總委買)	
	public static final int SRF_TYPE_OVERBUY = 27;				//超買
	public static final int SRF_TYPE_OVERSELL = 28;				//超賣
	public static final int SRF_TYPE_RISE_LIMIT_UNLUCK = 29;	//漲停不牢
	public static final int SRF_TYPE_FALL_LIMIT_UNLUCK = 30;	//跌停不鬆
	public static final int SRF_TYPE_HUGE_VOLUME500 = 31;		//爆量 量500
	public static final int SRF_TYPE_HUGE_VOLUME2PERCENT = 32;	//爆量 量>=2%
	
	/**
	 * The INTL request codes 31 to 35 are consecutive, but their replies are 71, 72, 74, 75 and 76
	 * with 73 skipped, so adding 40 to a request gives the matching reply only for the first two.
	 */
	public static final int REQUEST_INTL_LOGIN_GENERAL				= 31;
	public static final int REQUEST_INTL_LOGIN_FULL					= 32;
	public static final int REQUEST_INTL_ALERT_ON_OFF				= 33;
	public static final int REQUEST_INTL_ALERT_LIST_UPDATE			= 34;
	public static final int REQUEST_INTL_ALERT_STK_ON_OFF			= 35;
	
	public static final int REPLY_INTL_LOGIN_GENERAL			= 71;
	public static final int REPLY_INTL_LOGIN_FULL				= 72;
	public static final int REPLY_INTL_ALERT_ON_OFF				= 74;
	public static final int REPLY_INTL_ALERT_LIST_UPDATE			= 75;
	public static final int REPLY_INTL_ALERT_STK_ON_OFF			= 76;
	public static final int REPLY_INTL_ALERT_PUSH				= 77;

	public static final int REPLY_FAVOR_INSERT_DEL		= 41;
	public static final int REPLY_CONDITION_INSERT_DEL	= 42;
	
	public static final int REPLY_READ_PUSH_SELFSTOCK	= 46;
	public static final int REPLY_READ_PUSH_TW_ALARM_STR	= 47;
	
	public static final int REPLY_READ_ALARM_SYNC	= 80;
	public static final int REPLY_READ_STKALARM_SYNC	= 81;
	
	public static final int REQUEST_AI_PUSH_ON_OFF	= 101;
	public static final int REQUEST_AI_PUSH_ON	= 102;
	public static final int REQUEST_AI_PUSH_OFF	= 103;

	public static final int REPLY_AI_PUSH_ON_OFF	= 90;
	public static final int REPLY_AI_PUSH_UPDATE	= 91;
	
	public static final int RANK_TIME_SECOND	= 5;
	
	public static final int RANK_STOCK_MAX	= 300;
    
    /**
     * NO_CONVERT and NEED_CONVERT form a 0/1 flag pair; an int field left at Java's default of 0
     * reads as NO_CONVERT.
     */
    public static final int	NO_CONVERT	= 0;
    public static final int	NEED_CONVERT	= 1;
    
    /**
     * REPLY_SYNC_NA is 0, so a zero-initialised status reads as not available rather than OK or
     * ERROR.
     */
    public static final int	REPLY_SYNC_NA	= 0;
    public static final int	REPLY_SYNC_OK	= 1;
    public static final int	REPLY_SYNC_ERROR	= 2;        
}
