/*
 * Integer codes shared across the fund and bank-rate data clients: DB_DATA_ values 2000 to 2014
 * tag Notify calls, FUND_ values 1000 to 1019 and 3000 name fund actions, and BANKRATE_ values
 * 3001 and 4000 to 4005 name bank-rate actions. BankRateDataClient.OnReadData matches the
 * BANKRATE_ codes against the low 24 bits of an action code.
 */
package com.syronex.kernel.fundservicedata;

public class FundDataClientDef {
	/**
	 * Shares the value 2000 with DB_DATA_INSERT_MAPPINGTABLE, so the two cannot be told apart by
	 * value.
	 */
	public static final short DB_DATA_STK = 2000;

	// DB_DATA_CONST
	public static final short DB_DATA_INSERT_MAPPINGTABLE = 2000;
	public static final short DB_DATA_DELETE_MAPPINGTABLE = 2001;
	public static final short DB_DATA_INSERT_NPRICE = 2002;
	public static final short DB_DATA_INSERT_HPRICE = 2003;
	public static final short DB_DATA_INSERT_RET = 2004;
	public static final short DB_DATA_INSERT_BASEINFO = 2005;
	public static final short DB_DATA_HOLD_STOCK = 2006;
	public static final short DB_DATA_RANK = 2007;
	public static final short DB_DATA_INSERT_FILTER = 2008;
	public static final short DB_DATA_RISK = 2009;
	public static final short DB_DATA_PERFORMANCE_COMPARE = 2010;
	// DB_DATA_CONST ABOUT BANK RATE
	public static final short DB_DATA_BANK_STATIC_UPDATE = 2011;
	public static final short DB_DATA_BANK_RATE_UPDATE = 2012;
	public static final short DB_DATA_SYNC_COMPLETED = 2013;
	public static final short DB_DATA_BKTW_RATE_UPDATE = 2014;

	public static final int FUND_REQUEST_LOGIN = 3000;

	/**
	 * Lies outside the 4000 range, yet isBankRateReadMessage accepts it by an explicit check.
	 */
	public static final int BANKRATE_LOGIN = 3001;

	public static final int FUND_READ_CLEAR = 1000;
	public static final int FUND_READ_BASE_INFO = 1001;
	public static final int FUND_READ_NAME_INFO = 1002;
	public static final int FUND_READ_NEW_PRICE = 1003;
	public static final int FUND_READ_HISTORY_PRICE = 1004;
	public static final int FUND_READ_RET_INFO = 1005;
	public static final int FUND_READ_HOLD_STOCK = 1006;
	public static final int FUND_READ_CLIENT_CONNECT = 1007;
	public static final int FUND_READ_NAME_OR_ID = 1008;
	public static final int FUND_READ_CATEGORY_LIST = 1009;
	public static final int FUND_READ_CATEGORY_FUND = 1010;
	public static final int FUND_READ_SEARCH_FUND = 1011;
	public static final int FUND_READ_RT_CLEAR = 1012;
	public static final int FUND_READ_RANK = 1013;
	public static final int FUND_READ_AREA = 1014;
	public static final int FUND_READ_MANAGER_FUND = 1015;
	public static final int FUND_READ_FUND_FILTER = 1016;
	public static final int FUND_READ_FUND_RISK = 1017;
	public static final int FUND_READ_FUND_PERFORMANCE_COMPARE = 1018;
	public static final int FUND_READ_SINGLE_CLEAR = 1019;

	/**
	 * isBankRateReadMessage accepts 4000 through 4099, which covers all six codes here, including
	 * RT_CLEAR and CLIENT_RECONNECT.
	 */
	public static final int BANKRATE_READ_BANK_LIST = 4000;
	public static final int BANKRATE_READ_BANK_RATE = 4001;
	public static final int BANKRATE_RT_CLEAR = 4002;
	public static final int BANKRATE_READ_CATEGORY_LIST = 4003;
	public static final int BANKRATE_CLIENT_RECONNECT = 4004;
	public static final int BANKRATE_READ_BKTW_RATE = 4005;

}
