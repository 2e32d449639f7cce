/*
 * Integer codes used by the stock data client. They cover request or message identifiers from 1000
 * to 1353 plus two outlying values (1023 and 9999), record attribute kinds, page and selection
 * limits, and market session values. Only constants are declared, and the request codes are not
 * listed in numeric order. A new code should therefore be checked against every listed value,
 * since a clash would not stand out when reading the file.
 */
package com.syronex.kernel.generalservicedata;

public class GeneralStockDataClientDef
{
	/**
	 * Numerically equal to ATTRIB_INDEX and MARKET_AM; these families share small values and are
	 * told apart only by where they are used.
	 */
	public static final int STK_GEN_STKLISTCHG = 1;

	public static final int	STK_GEN_SAVE_STOCK_DATA		= 1099;
	public static final int	STK_GEN_READ_STOCKNAME_EXIST= 1100;
	public static final int	STK_GEN_READ_STOCKNAME		= 1101;
	public static final int	STK_GEN_READ_CATEGORY		= 1102;
	public static final int	STK_GEN_READ_STOCKSELECT	= 1103;
	public static final int STK_GEN_READ_CATEGORYID		= 1104;
	public static final int	STK_GEN_READ_SEQCATEGORY	= 1105;
	public static final int	STK_GEN_READ_STOCK_NAME_ID	= 1107;
	public static final int STK_GEN_READ_INDEX_NEAREST_FUTURE = 1108;
	public static final int STK_GEN_READ_EACH_COUNTRY_INDEX_LIST = 1109;
	public static final int STK_GEN_READ_NEAREST_FUTURE_LIST = 1110;
	public static final int STK_GEN_READ_BATT_REPORT_DATA = 1111;

	/**
	 * Fills the 1210 gap between STK_GEN_READ_ALL_TICK_MIN and STK_GEN_READ_STOCKPRICEX, even
	 * though its prefix differs from its neighbours.
	 */
	public static final int SKY_GEN_READ_SX_MORGAN_TEK_DATA = 1210;

	public static final int	STK_GEN_READ_CONTRACTINFO	= 1121;
	public static final int STK_GEN_READ_CONTRACT		= 1122;
	public static final int STK_GEN_READ_STOCKNAMEX		= 1123;
	public static final int STK_GEN_READ_STOCK_CATEGORY	= 1124;
	public static final int STK_GEN_READ_CATEGORY_NEAREST_FUTURE = 1125;

	public static final int	STK_GEN_READ_STOCKPRICE		= 1201;
	public static final int STK_GEN_READ_STOCKTICK		= 1202;
	public static final int STK_GEN_READ_STOCK_COUNT	= 1203;
	public static final int STK_GEN_READ_STOCKTICK_MIN	= 1204;
	public static final int STK_GEN_READ_FIVEPRICE		= 1205;
	public static final int STK_GEN_READ_ALLTICK		= 1206;
	public static final int STK_GEN_READ_PRICEVOLUME	= 1207;
	public static final int STK_GEN_READ_BIDASK_TICK	= 1208;
	public static final int STK_GEN_READ_ALL_TICK_MIN	= 1209;
	public static final int STK_GEN_READ_STOCKPRICEX	= 1211;
	public static final int STK_GEN_READ_ALL_INDEX_TICK = 1212;
	public static final int STK_GEN_READ_INDEXDATAMIN	= 1213;
	
	/**
	 * Codes 1000 to 1007 form one contiguous run but are declared out of numeric order.
	 */
	public static final int STK_GEN_READ_MARKET_TIME	= 1004;
	public static final int STK_GEN_READ_DEALFLAG		= 1002;
	public static final int STK_GEN_READ_STOCK_DEAL_TIME= 1003;
	public static final int STK_GEN_READ_TRADEDATE		= 1001;
	public static final int STK_GEN_READ_TRADETIME		= 1000;
	public static final int STK_GEN_READ_GEN_CLEAR		= 1005;
	public static final int STK_GEN_RELOAD_STOCK_DATA	= 1006;
	public static final int STK_GEN_READ_GEN_CLEAR_NAME	= 1007;

	public static final int STK_GEN_READ_STOCK_STRATEGY	= 1351;

	public static final int STK_GEN_READ_REQUESTDATA	= 1260;
	
	public static final int	STK_GEN_READ_AFTER_INDEX_NAME_LIST = 1301;
	public static final int	STK_GEN_READ_AHEAD_INDEX_NAME_LIST = 1302;
	public static final int	STK_GEN_READ_CRITICAL_PRICE_NAME_LIST = 1303;
	public static final int	STK_GEN_READ_OPERATE_PROMPT_NAME_LIST = 1304;

	/**
	 * Each data code is its matching name-list code plus 10; for example, AFTER_INDEX pairs 1301
	 * with 1311.
	 */
	public static final int	STK_GEN_READ_AFTER_INDEX_DATA = 1311;
	public static final int	STK_GEN_READ_AHEAD_INDEX_DATA = 1312;
	public static final int	STK_GEN_READ_CRITICAL_PRICE_DATA = 1313;
	public static final int	STK_GEN_READ_OPERATE_PROMPT_DATA = 1314;

	public static final int	STK_GEN_READ_SELECT_CRITICAL_PRICE_DATA = 1352;
	public static final int	STK_GEN_READ_SELECT_LIST = 1353;

	public static final int RENEW_SERVICE_CONNECTED = 9999;

	public static final int DS_STEPTABLE_ALLPRCICE = 1023;

	/**
	 * Attribute kinds run from 0 to 3, with 0 meaning none.
	 */
	public static final int ATTRIB_NULL =0;
	public static final int ATTRIB_INDEX =1;
	public static final int ATTRIB_STOCK =2;
	public static final int ATTRIB_FUTURE =3;

	public static final int MAX_STK_PAGE = 64;
	public static final int MAX_STK_SEL  = 64;	
	
	/**
	 * MARKET_ALL equals MARKET_AM | MARKET_PM numerically, so the session values also work as bit
	 * flags.
	 */
	public static final int MARKET_NULL =0;
	public static final int MARKET_AM =1;
	public static final int MARKET_PM =2;
	public static final int MARKET_ALL =3;

	
}
