/*
 * Holds the constants shared by the package: market sequence numbers, stock-id capacities,
 * contract attribute and session-state codes, market codes, contract base numbers, data file
 * names, currency labels and a debug flag. TwnRTStockData relies on MAX_STK_NUM_4 as the bound for
 * stock ids, for its slot index array and for the offset table it seeks into.
 */
package com.syronex.kernel.twstockservicedata;

public class TwnRTStockDefine
{

	public static final int INDEX_TSE_SEQ = 5;

	public static final int INDEX_OTC_SEQ = 26;

	public static final int E_STOCK_MAX_2 = 32768;

	/**
	 * Feeds MAX_STK_NUM_4, so changing it changes the valid stock-id range and the offset
	 * positions that TwnRTStockData computes.
	 */
	public static final int E_STOCK_MAX_4 = 65536;

	public static final int MAX_STK_NUM_2 = E_STOCK_MAX_2;

	/**
	 * TwnRTStockData sizes slotIndex to this value and rejects ids at or above it, so each file's
	 * offset table is laid out by stock id within this range.
	 */
	public static final int MAX_STK_NUM_4 = E_STOCK_MAX_4;

	public static final int MAX_MIN_TICK = 1440;

	public static final int ATTRIB_INDEX_FUTURE = 0;

	public static final int ATTRIB_STOCK_FUTURE = 1;

	public static final int ATTRIB_NULL = 2;

	public static final int ATTRIB_INDEX_FUTURE_PM = 10;

	public static final int ATTRIB_STOCK_FUTURE_PM = 11;

	/**
	 * The TSE and OTC session codes use the same seven values, 0 to 6, in the same order, so a
	 * value alone does not tell which market it came from.
	 */
	public static final int TSE_TIME_CLEAR = 0;

	public static final int TSE_TIME_OPEN = 1;

	public static final int TSE_TIME_OPEN_END = 2;

	public static final int TSE_TIME_OPEN_ALL_END = 3;

	public static final int TSE_TIME_CLOSE = 4;

	public static final int TSE_TIME_CLOSE_END = 5;

	public static final int TSE_TIME_CLOSE_ALL_END = 6;

	public static final int OTC_TIME_CLEAR = 0;

	public static final int OTC_TIME_OPEN = 1;

	public static final int OTC_TIME_OPEN_END = 2;

	public static final int OTC_TIME_OPEN_ALL_END = 3;

	public static final int OTC_TIME_CLOSE = 4;

	public static final int OTC_TIME_CLOSE_END = 5;

	public static final int OTC_TIME_CLOSE_ALL_END = 6;

	/**
	 * Individual stock and future session codes each restart at 0 and overlap the market-level
	 * codes in value.
	 */
	public static final int STK_TIME_CLEAR = 0;

	public static final int STK_TIME_OPEN = 1;

	public static final int STK_TIME_CLOSE = 2;

	public static final int STK_TIME_ODD_CLOSE = 3;

	public static final int FUTURE_TIME_CLEAR = 0;

	public static final int FUTURE_TIME_OPEN = 1;

	public static final int FUTURE_TIME_NO_DEL = 2;

	public static final int FUTURE_TIME_CLOSE = 3;

	public static final int NEW_MARKET_NONE = -1;

	public static final int NEW_MARKET_FUTURE = 0;

	public static final int NEW_MARKET_FUTURE_PM = 1;

	/**
	 * Aliases NEW_MARKET_FUTURE, so both equal 0, and NEW_MARKET_OTC shares the value 1 with
	 * NEW_MARKET_FUTURE_PM.
	 */
	public static final int NEW_MARKET_TSE = NEW_MARKET_FUTURE;

	public static final int NEW_MARKET_OTC = 1;

	public static final int NEW_MARKET_OTC3 = 2;

	public static final int NEW_MARKET_TAIMEX = 3;

	public static final int NEW_MARKET_CONCEPT = 7;

	/**
	 * Contract bases step by 2000, from 2000 to 10000.
	 */
	public static final int CONTRACT_BASE_1 = 2000;

	public static final int CONTRACT_BASE_2 = 4000;

	public static final int CONTRACT_BASE_3 = 6000;

	public static final int CONTRACT_BASE_4 = 8000;

	public static final int CONTRACT_BASE_5 = 10000;

	/**
	 * These are bare file names with no directory; some carry an extension and others do not, so
	 * they are used exactly as written.
	 */
	public static final String FILE_NAME_RAW_VERSION_CODE = "rawversioncode.dat";

	public static final String FILE_NAME_GROUP_DATA = "groupdata.dat";

	public static final String FILE_NAME_STOCK_NAME_DB = "stockname.db";

	public static final String FILE_NAME_STOCK_NAME = "stockname.dat";

	public static final String FILE_NAME_STOCK_STEP = "stocksteptable";

	public static final String FILE_NAME_DEAR_CURRENCY = "dearcurrency";

	public static final String FILE_NAME_OTC3_SEQ_LIST = "otc3seqlist";

	public static final String FILE_NAME_FUTURE_MAP_ID = "futuremapid";

	public static final String FILE_NAME_CONTRACT_NAME = "contractname.dat";

	public static final String FILE_NAME_SETTING_DATA = "settingdata";

	public static final String FILE_NAME_TOP_BOTTOM_RATE = "topbottomrate";

	public static final String FILE_NAME_CONTRACT_INFO = "contractinfo.dat";

	public static final String FILE_NAME_MULTIPLE_TABLE = "multipletable";

	public static final String FILE_NAME_DAY_TRADING = "daytrading";

	public static final String FILE_NAME_MAIN_CATEGORY = "maincategory";

	public static final String FILE_NAME_TRADE_GROUP_DATE = "tradegroupdate";

	public static final String FILE_NAME_CONTRACT_PAUSE = "contractpause";

	public static final String FILE_NAME_MARKET_INFO = "marketinfo.dat";

	public static final String FILE_NAME_WARRANT_SECURITIES = "warrantsecurities";

	public static final String FILE_NAME_MARKET_CATEGORY = "marketcategory";

	/**
	 * These are display labels stored as literal text; comparisons against them need the exact
	 * characters.
	 */
	public static final String CURRENCY_AUD = "澳幣";

	public static final String CURRENCY_CAD = "加拿大幣";

	public static final String CURRENCY_CNY = "人民幣";

	public static final String CURRENCY_JPY = "日圓";

	public static final String CURRENCY_EUR = "歐元";

	public static final String CURRENCY_HKD = "港幣";

	public static final String CURRENCY_KRW = "韓圜";

	public static final String CURRENCY_SGD = "新加坡幣";

	public static final String CURRENCY_USD = "美元";

	public static final String CURRENCY_GBP = "英鎊";

	public static final String CURRENCY_SEK = "瑞典克朗";

	/**
	 * A compile-time constant true, so code that tests it always takes the logging branch.
	 */
	public static final boolean OUTPUT_DEBUG_LOG = true;

}
