/*
 * Holds the integer codes the Zentc service uses for requests, replies, search kinds, server
 * writes and feature types, as constants with no behavior. Names carry prefixes such as USER,
 * USER_GET, REPLY, SEARCH, ONWRITE and ZENTCAPI, and values repeat across prefixes and sometimes
 * within one, so a code only means something together with the field or message it is read from.
 * Being static final primitives set from literals, they are inlined into callers by javac, so
 * changing a value means recompiling every class that uses it.
 */
package com.syronex.kernel.zentcservice;

public class ZentcServiceDefine {

	/**
	 * The three login info codes all equal 0, so they cannot be told apart by value, and Java
	 * rejects two of them as case labels in one switch.
	 */
	public	static	final	int		ZENTC_DATA_LOGIN_INFO = 0;
	public	static	final	int		ZENTC_USER_LOGIN_INFO = 0;
	public	static	final	int		ZENTC_REPLY_LOGIN_INFO = 0;

	/**
	 * The ALL variant differs from the plain login data request only by being 1 instead of 0.
	 */
	public	static	final	int		ZENTC_REQUEST_LOGIN_DATA = 0;
	public	static	final	int		ZENTC_REQUEST_LOGIN_DATA_ALL = 1;
	
	public	static	final	int		ZENTC_RGY_EXIT_AP = 1;

	/**
	 * Exit codes are not contiguous: this one is 4, ZENTC_RGY_EXIT_AP is 1, ZENTC_USER_RGY_EXIT_AP
	 * is 11 and ZENTC_USER_BH_EXIT_AP is 20.
	 */
	public	static	final	int		ZENTC_USER_EXIT_AP = 4;

	public	static	final	int		ZENTC_REPLY_SEND_DATA_OK = 0;	//服务初始化OK
	
	//////////////////////////////////////////////////////////////////////////
	// AD 服务
	//////////////////////////////////////////////////////////////////////////
	public	static	final	int		ZENTC_REPLY_SEND_SMART_STOCKDATA = 0;

	//////////////////////////////////////////////////////////////////////////
	// ZENTC 服务
	//////////////////////////////////////////////////////////////////////////
	public	static	final	int		ZENTC_ZENTC_DEF = 0;	
	/**
	 * With ZENTC_ZENTC_DEF these number feature types 0 to 5, and the ZENTCAPI constants further
	 * down carry the same sequence on from 6.
	 */
	public	static	final	int		ZENTC_MONEY_TREND_DEF = 1;
	public	static	final	int		ZENTC_SMART_DEF = 2;
	public	static	final	int		ZENTC_RGY_DEF = 3;
	public	static	final	int		ZENTC_CHEAT_DEF = 4;
	public	static	final	int		ZENTC_STK_LIGHT_DEF = 5;
	/**
	 * The SEARCH and REPLY values from here reuse the DEF values above, for example
	 * ZENTC_SEARCH_LONGCITYLINE and ZENTC_REPLY_SEARCH_LONGCITYLINE are both 2 like
	 * ZENTC_SMART_DEF.
	 */
	public	static	final	int		ZENTC_SEARCH_AFTER_STKDATA_LIST = 1;
	public	static	final	int		ZENTC_SEARCH_LONGCITYLINE = 2;
	public	static	final	int		ZENTC_REPLY_SEARCH_LONGCITYLINE = 2;
	public	static	final	int		ZENTC_SEARCH_STOCK_DATA = 0;
	
	/**
	 * Group value 10 is shared by the QUEEN, DARE_JUSTION, STOCK_GPS, HIGH_SPEED_RAIL and SMART
	 * searches, and each group has its own sub-codes counted from 0.
	 */
	public	static	final	int		ZENTC_SEARCH_QUEEN_INFO = 10;
	public	static	final	int		ZENTC_SEARCH_QUEEN_SET_PUSH = 0;
	public	static	final	int		ZENTC_SEARCH_QUEEN_HIS = 1;
	/**
	 * Futures USER and ONWRITE codes match by value, history on 24 and push on 25, though the push
	 * request is declared before the history request.
	 */
	public	static	final	int		ZENTC_USER_SET_QUEEN_FUTURES_PUSH = 25;
	public	static	final	int		ZENTC_USER_GET_QUEEN_FUTURES_HISDATA = 24;
	public	static	final	int		ZENTC_ONWRITE_QUEEN_FUTURES_HIS_DATE = 24;
	public	static	final	int		ZENTC_ONWRITE_QUEEN_FUTURES_PUSH_HIS_DATE = 25;
	public	static	final	int		ZENTC_SEARCH_DARE_JUSTION = 10;
	public	static	final	int		ZENTC_SEARCH_DJ_CONDITION = 0;
	public	static	final	int		ZENTC_SEARCH_DJ_BUYSALL = 1;
	public	static	final	int		ZENTC_SEARCH_DJ_THERMOGRAPH = 2;
	public	static	final	int		ZENTC_SEARCH_DJ_POWER_STOCK = 3;
	/**
	 * Each DJ item uses the same value to fetch and on write: condition 35, buy-sell 36,
	 * thermograph 37.
	 */
	public	static	final	int		ZENTC_USER_GET_DJ_CONDITION = 35;
	public	static	final	int		ZENTC_USER_GET_DJ_BUYSALL = 36;
	public	static	final	int		ZENTC_USER_GET_DJ_THERMOGRAPH = 37;
	public	static	final	int		ZENTC_ONWRITE_DJ_CONDITION = 35;
	public	static	final	int		ZENTC_ONWRITE_DJ_BUY_SELL = 36;
	public	static	final	int		ZENTC_ONWRITE_DJ_THERMOGRAPH = 37;
	
	//////////////////////////////////////////////////////////////////////////
	// K线家族服务
	//////////////////////////////////////////////////////////////////////////
	public	static	final	int		ZENTC_SEARCH_KLINE_HISTORY_LIST = 2;
	/**
	 * Unlike the DJ codes, the K-line fetch (19) and writes (9 for data, 18 for the history list)
	 * share no value, so one cannot be derived from another.
	 */
	public	static	final	int		ZENTC_USER_GET_KLINE_HISTORY = 19;
	public	static	final	int		ZENTC_REPLY_SEND_KLINE_HISTORY_LIST = 3;
	public	static	final	int		ZENTC_ONWRITE_KLINE_DATA = 9;
	public	static	final	int		ZENTC_ONWRITE_KLINE_HISTORY_LIST = 18;
	
	//////////////////////////////////////////////////////////////////////////
	// GPS服务
	//////////////////////////////////////////////////////////////////////////
	public	static	final	int		ZENTC_SEARCH_STOCK_GPS = 10;
	public	static	final	int		ZENTC_SEARCH_STOCK_GPS_TITLE = 0;
	public	static	final	int		ZENTC_SEARCH_STOCK_GPS_DATA = 1;
	public	static	final	int		ZENTC_SEARCH_STOCK_GPS_NOTE = 2;
	/**
	 * The GPS fetch codes 26 to 28 equal the ONWRITE GPS codes declared further down for title,
	 * data and note; the clear request takes 29.
	 */
	public	static	final	int		ZENTC_USER_GET_STOCK_GPS_TITLE = 26;
	public	static	final	int		ZENTC_USER_GET_STOCK_GPS = 27;
	public	static	final	int		ZENTC_USER_GET_STOCK_GPS_NOTE = 28;
	public	static	final	int		ZENTC_USER_GET_STOCK_GPS_CLEAR = 29;
	
	//////////////////////////////////////////////////////////////////////////
	// 高铁北矿服务
	//////////////////////////////////////////////////////////////////////////
	public	static	final	int		ZENTC_SEARCH_HIGH_SPEED_RAIL = 10;
	public	static	final	int		ZENTC_SEARCH_HSR_LIST = 0;
	public	static	final	int		ZENTC_SEARCH_HSR_HIGH_LOW_RED = 1;
	public	static	final	int		ZENTC_SEARCH_HSR_LONG_SHORT = 2;
	public	static	final	int		ZENTC_SEARCH_HSR_BUY_SELL = 3;
	public	static	final	int		ZENTC_SEARCH_HSR_UNREG = 4;
	/**
	 * HSR write codes sit one below their fetch codes, for example LONG_SHORT is 32 to fetch and
	 * 31 on write, and UNREG (34) has no write code here.
	 */
	public	static	final	int		ZENTC_USER_GET_HSR_LIST = 30;
	public	static	final	int		ZENTC_USER_GET_HSR_HIGH_LOW_RED = 31;
	public	static	final	int		ZENTC_USER_GET_HSR_LONG_SHORT = 32;
	public	static	final	int		ZENTC_USER_GET_HSR_BUY_SELL = 33;
	public	static	final	int		ZENTC_USER_GET_HSR_UNREG = 34;
	public	static	final	int		ZENTC_ONWRITE_HSR_LIST = 29;
	public	static	final	int		ZENTC_ONWRITE_HSR_HIGH_LOW_RED = 30;
	public	static	final	int		ZENTC_ONWRITE_HSR_LONG_SHORT = 31;
	public	static	final	int		ZENTC_ONWRITE_HSR_BUY_SELL = 32;
	
	//////////////////////////////////////////////////////////////////////////
	// ZENTC 服务
	//////////////////////////////////////////////////////////////////////////
	public	static	final	int		ZENTC_REPLY_SEARCH_STOCK_DATA = 0;
	/**
	 * User search codes run 1 to 3, while the stock search reply above stays at 0.
	 */
	public	static	final	int		ZENTC_USER_SEARCH_STOCK_DATA = 1;
	public	static	final	int		ZENTC_USER_SEARCH_NEWS_TITLE = 2;
	public	static	final	int		ZENTC_USER_SEARCH_NEWS_CONTENT = 3;
	
	public	static	final	int		ZENTC_REPLY_SEARCH_INFO = 1;
	
	/**
	 * Across this class the ONWRITE codes take each value from 1 to 37 exactly once and leave 0
	 * unused, so 38 is the lowest free value; a repeated value would still compile.
	 */
	public	static	final	int		ZENTC_ONWRITE_REND_ZIP_DATA = 8;
	public	static	final	int		ZENTC_REPLY_SEND_ZIP_DATA = 1;

	public	static	final	int		ZENTC_ONWRITE_SEARCH_STOCK_DATA = 5;
	public	static	final	int		ZENTC_ONWRITE_SEARCH_NEWS_DATA = 6;

	public	static	final	int		ZENTC_SEARCH_NEWS_DATA = 1;
	/**
	 * The news search, search request and news reply codes all equal 1, as does
	 * ZENTC_REPLY_SEARCH_INFO above.
	 */
	public	static	final	int		ZENTC_REQUEST_SEARCH_INFO = 1;
	public	static	final	int		ZENTC_REPLY_SEARCH_NEWS_DATA = 1;

	public	static	final	int		ZENTC_USER_GET_MONEYTRENDATA = 7;
	/**
	 * Shares 7 with ZENTC_USER_GET_MONEYTRENDATA although the names do not match.
	 */
	public	static	final	int		ZENTC_ONWRITE_REND_DATA_OK = 7;
	
	public	static	final	int		ZENTC_USER_GET_SMARTSTOCKDATA = 8;
	/**
	 * Codes 5 and 6 fill the USER gap below 7, and 8 sits just above it.
	 */
	public	static	final	int		ZENTC_USER_CHECK_OLDDATA = 5;
	public	static	final	int		ZENTC_USER_GET_SERVICEDATA = 6;
	/**
	 * The SMART reply and search codes both equal 10, and ZENTC_SEARCH_SMARTDATA_LIST is sub-code
	 * 0 under them.
	 */
	public	static	final	int		ZENTC_REPLY_SEND_SMART_INFO = 10;
	public	static	final	int		ZENTC_SEARCH_SMART_INFO = 10;
	public	static	final	int		ZENTC_SEARCH_SMARTDATA_LIST = 0;
	public	static	final	int		ZENTC_ONWRITE_SMART_STOCKDATA = 12;
	
	public	static	final	int		ZENTC_USER_GET_SERVICE_NAME = 9;
	
	/**
	 * The RGY fetch is 10 and its write is 13, and ZENTC_USER_GET_RGY_STOCKDATA_NEW below also
	 * takes 13, but as a USER code.
	 */
	public	static	final	int		ZENTC_USER_GET_RGY_STOCKDATA	= 10;
	public	static	final	int		ZENTC_ONWRITE_RGY_STOCKDATA	= 13;
	
	public	static	final	int		ZENTC_USER_RGY_EXIT_AP = 11;
	
	/**
	 * Across this class the USER codes, USER_GET and USER_SET included, take each value from 0 to
	 * 37 exactly once, so 38 is the lowest free one.
	 */
	public	static	final	int		ZENTC_USER_CLEAR_DATA = 18;
	
	public	static	final	int		ZENTC_USER_GET_SUB_SERVICE_NAME		= 14;
	
	public	static	final	int		ZENTC_USER_GET_RGY_STOCKDATA_NEW		= 13;
	
	/**
	 * STAVE (10) and GWALL (11) fill the ONWRITE values between the K-line data write (9) and the
	 * SMART write (12).
	 */
	public	static	final	int		ZENTC_ONWRITE_STAVE_DATA		= 10;
	
	public	static	final	int		ZENTC_REPLY_SEND_DATA_INFO		= 9;
	
	public	static	final	int		ZENTC_ONWRITE_GWALL_DATA		= 11;
	
	public	static	final	int		ZENTC_ONWRITE_STOCK_GPS_DATA		= 27;
	
	public	static	final	int		ZENTC_ONWRITE_STOCK_GPS_NOTE		= 28;
	
	public	static	final	int		ZENTC_ONWRITE_STOCK_GPS_TITLE		= 26;
	
	//////////////////////////////////////////////////////////////////////////
	// 首送单股
	//////////////////////////////////////////////////////////////////////////
	public	static	final	int		ZENTC_ONWRITE_CONSULT_STATUS            = 1;

	public	static	final	int		ZENTC_ONWRITE_CONSULT_ADD               = 2;

	public	static	final	int		ZENTC_ONWRITE_CONSULT_UPDATE            = 3;

	public	static	final	int		ZENTC_ONWRITE_CONSULT_DEL               = 4;
	
	public	static	final	int		ZENTC_USER_GET_CONSULT_DATA				= 12;
	
	/**
	 * Each consult reply is one below its ONWRITE code: status 0 and 1, add 1 and 2, update 2 and
	 * 3, delete 3 and 4.
	 */
	public	static	final	int		ZENTC_REPLY_CONSULT_STATUS				= 0;
	public	static	final	int		ZENTC_REPLY_CONSULT_ADD					= 1;
	public	static	final	int		ZENTC_REPLY_CONSULT_UPDATE				= 2;
	public	static	final	int		ZENTC_REPLY_CONSULT_DEL					= 3;
	
	/**
	 * Reuses 3, the value of ZENTC_REPLY_CONSULT_DEL, while the connect and disconnect writes take
	 * ONWRITE 33 and 34.
	 */
	public	static	final	int		ZENTC_REPLY_CONSULT_DS_STAUTS				= 3;

	public	static	final	int		ZENTC_ONWRITE_CONSULT_DS_CONNECTED		= 33;
	
	public	static	final	int		ZENTC_ONWRITE_CONSULT_DS_DISCONNECTED	= 34;
	
	/**
	 * The after-consult replies continue the consult reply numbering at 4 and 5, and their writes
	 * take ONWRITE 14 and 15.
	 */
	public	static	final	int		ZENTC_REPLY_AFTER_CONSULT_ADD = 4;

	public	static	final	int		ZENTC_REPLY_AFTER_CONSULT_UPDATE = 5;

	public	static	final	int		ZENTC_ONWRITE_AFTER_CONSULT_ADD		= 14;

	public	static	final	int		ZENTC_ONWRITE_AFTER_CONSULT_UPDATE	= 15;

	public	static	final	int		ZENTC_ONWRITE_AFTER_STOCKDATA	= 16;
	
	public	static	final	int		ZENTC_USER_GET_AFTER_STOCKDATA	= 15;
	
	/**
	 * This 1 and the black horse reply 2 below reuse the consult add and update reply values, so
	 * the expected reply kind must come from where the value is read.
	 */
	public	static	final	int		ZENTC_REPLY_SEND_AFTER_STOCKDATA	= 1;
	
	public	static	final	int		ZENTC_ONWRITE_BLACKHORSE_STOCKDATA	= 17;
	
	public	static	final	int		ZENTC_USER_GET_BLACKHORSE_STOCKDATA	= 16;

	public	static	final	int		ZENTC_REPLY_SEND_BLACK_HORSE_STOCKDATA	= 2;
	
	public	static	final	int		ZENTC_USER_BH_EXIT_AP					= 20;
	
	//////////////////////////////////////////////////////////////////////////
	// 首送单股策略化
	//////////////////////////////////////////////////////////////////////////
	public	static	final	int		ZENTCAPI_AFTER_STK_INDICATOR_DEF			= 6;				//  指标
	/**
	 * The ZENTCAPI codes continue the DEF numbering from 6 but skip 17 between ZENTCAPI_K_LINE_STK
	 * (16) and ZENTCAPI_DAREN (18), so a table indexed by these codes needs 20 entries to reach
	 * ZENTCAPI_JUSTIN at 19.
	 */
	public	static	final	int		ZENTCAPI_AFTER_STK_RANK_DEF					= 7;				//  排名
	
	public	static	final	int		ZENTCAPI_K_LINE_PATTERN_DEF					= 8;		//	K线形态
	public	static	final	int		ZENTCAPI_BLACK_HORSE_DEF					= 9;		//	黑马潜伏
	public	static	final	int		ZENTCAPI_RT_SELECT_DEF						= 10;		//	实时选股
	public	static	final	int		ZENTCAPI_BIAO_STOCK_DEF						= 11;		//	标把
	public	static	final	int		ZENTCAPI_MONEY_WINNER_DEF					= 12;		//	资金赢家
	public	static	final	int		ZENTCAPI_QUEEN_FUTURES_DEF					= 13;		//	国内期货
	public	static	final	int		ZENTCAPI_STOCK_GPS							= 14;		//	资金GPS
	public	static	final	int		ZENTCAPI_HIGH_SPEED_RAIL					= 15;		//	高铁北矿
	public	static	final	int		ZENTCAPI_K_LINE_STK							= 16;		//	K线家族
	public	static	final	int		ZENTCAPI_DAREN								= 18;		//	达人
	public	static	final	int		ZENTCAPI_JUSTIN								= 19;		//	公式
	
	
	
	//////////////////////////////////////////////////////////////////////////
	// 资金赢家(Money-Winner)
	//////////////////////////////////////////////////////////////////////////

	public	static	final	int		ZENTC_USER_GET_MONEY_WINNER_STKLIST		= 21;	
	/**
	 * Within Money-Winner the REPLY and SEARCH codes match per item (0, 1, 2, then 11 for info),
	 * USER_GET runs 21 to 23, and each ONWRITE is one below its fetch: 20, 21, 22.
	 */
	public	static	final	int		ZENTC_REPLY_MONEY_WINNER_STKLIST		= 0;	
	public	static	final	int		ZENTC_SEARCH_MONEY_WINNER_STKLIST		= 0;
	public	static	final	int		ZENTC_ONWRITE_MONEY_WINNER_STKLIST		= 20;
	
	public	static	final	int		ZENTC_USER_GET_MONEY_WINNER_DAILYDATA	= 22;	
	public	static	final	int		ZENTC_REPLY_MONEY_WINNER_DAILY_DATA		= 1;	
	public	static	final	int		ZENTC_SEARCH_MONEY_WINNER_DAILY			= 1;
	public	static	final	int		ZENTC_ONWRITE_MONEY_WINNER_DAILY_DATA	= 21;
	
	public	static	final	int		ZENTC_USER_GET_MONEY_WINNER_HISDATA		= 23;	
	public	static	final	int		ZENTC_REPLY_MONEY_WINNER_HIS_DATA		= 2;	
	public	static	final	int		ZENTC_SEARCH_MONEY_WINNER_HIS			= 2;
	public	static	final	int		ZENTC_ONWRITE_MONEY_WINNER_HIS_DATA		= 22;
	/**
	 * The date-range write follows the history write at 23 and has no fetch code of its own in
	 * this group.
	 */
	public	static	final	int		ZENTC_ONWRITE_MONEY_WINNER_HIS_DATE_RANGE	= 23;
	
	public	static	final	int		ZENTC_REPLY_MONEY_WINNER_INFO			= 11;
	public	static	final	int		ZENTC_SEARCH_MONEY_WINNER_INFO			= 11;
	/**
	 * The code write (19) and the clear request (17) lie outside the 20 to 23 ranges above.
	 */
	public	static	final	int		ZENTC_ONWRITE_MONEY_WINNER_CODE			= 19;
	public	static	final	int		ZENTC_USER_CLEAR_MONEY_WINNER_DATA		= 17;

	
	/**
	 * These byte slot codes run 0 to 9: STOCK1 to STOCK8 map to 0 to 7, so STOCKn is n minus 1,
	 * then INDEX is 8 and MAS is 9; being bytes they go into a byte field without a cast.
	 */
	public static final byte MONEY_WINNER_STOCK1 = 0;
	public static final byte MONEY_WINNER_STOCK2 = 1;
	public static final byte MONEY_WINNER_STOCK3 = 2;
	public static final byte MONEY_WINNER_STOCK4 = 3;
	public static final byte MONEY_WINNER_STOCK5 = 4;
	public static final byte MONEY_WINNER_STOCK6 = 5;
	public static final byte MONEY_WINNER_STOCK7 = 6;
	public static final byte MONEY_WINNER_STOCK8 = 7;
	/**
	 * INDEX directly follows STOCK8, so a loop from MONEY_WINNER_STOCK1 up to but excluding
	 * MONEY_WINNER_INDEX visits exactly the eight stock slots.
	 */
	public static final byte MONEY_WINNER_INDEX = 8;
	public static final byte MONEY_WINNER_MAS = 9;
}
