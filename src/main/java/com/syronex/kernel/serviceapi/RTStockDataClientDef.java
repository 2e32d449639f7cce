/*
 * Integer codes for a real-time stock data client: command numbers, four-digit request codes,
 * update notification codes, trading time states, bit flags for choosing price fields, and a few
 * size limits. There are no methods and no state; every member is a public static final int. Each
 * is a compile-time constant, so Java copies its value into every class that uses it, and a
 * changed number takes effect there only after those classes are recompiled. Several groups reuse
 * the same numbers, so a code's meaning depends on the group it is compared against.
 */
package com.syronex.kernel.serviceapi;

public class RTStockDataClientDef {
	/**
	 * STK_RT_IPC and STK_RT_STKLISTCHG both equal 1, so a comparison against one also matches the
	 * other.
	 */
	public static final int STK_RT_NO_IPC = 0;
	public static final int STK_RT_IPC = 1;
	public static final int STK_RT_STKLISTCHG = 1;

	/**
	 * Small command numbers, kept apart from the four-digit request codes; COMMAND_MARKETINFO and
	 * the related commands further down extend this numbering.
	 */
	public static final int COMMAND_LOGIN = 0;
	public static final int COMMAND_LINETEST = 3;
	public static final int COMMAND_BROADCAST = 5;
	public static final int COMMAND_WARN_ADD_MOD = 48;
	public static final int COMMAND_WARN_DEL = 49;
	public static final int COMMAND_OLDTICK = 35;

	/**
	 * Request codes start at 1000 but are not listed in value order (1099 and 1098 follow 1052).
	 * Before adding a code, search the whole class for the value rather than taking the number
	 * after the last line.
	 */
	public static final int STK_RT_READ_TRADETIME = 1000;
	public static final int STK_RT_READ_TRADEDATE = 1001;
	public static final int STK_RT_READ_DEALFLAG = 1002;
	public static final int STK_RT_READ_STK_TOTAL = 1003;
	public static final int STK_RT_READ_STOCK_DEAL_TIME = 1004;
	public static final int STK_RT_READ_MARKET_TIME = 1005;
	public static final int STK_RT_READ_RT_CLEAR = 1006;
	public static final int STK_RT_RELOAD_STOCK_DATA = 1007;
	public static final int STK_RT_RELOAD_STOCK_DATA2 = 1008;
	public static final int STK_RT_READ_RT_CLEAR_NAME = 1009;
	public static final int STK_RT_READ_SERVER_DATE_TIME = 1010;
	public static final int STK_RT_READ_TICK_TYPE = 1050;
	public static final int STK_RT_READ_TICK_TIME = 1051;
	public static final int STK_RT_READ_CLOSE_TYPE = 1052;
	public static final int STK_RT_READ_STOCKNAME_EXIST = 1100;
	public static final int STK_RT_SAVE_STOCK_DATA = 1099;
	public static final int STK_RT_READ_STOCK_DATA_SYNC_OK = 1098;
	public static final int STK_RT_READ_STOCKNAME = 1101;
	public static final int STK_RT_READ_MAININDEX = 1102;
	public static final int STK_RT_READ_RECENTFUTUTE = 1103;
	public static final int STK_RT_SELECT_STOCKNAME = 1104;
	public static final int STK_RT_SELECT_MARKETCLASS = 1105;
	public static final int STK_RT_SELECT_CONCEPTCLASS = 1106;
	public static final int STK_RT_SELECT_CATEGORYCLASS = 1107;
	public static final int STK_RT_SELECT_MARKETSELXCLASS = 1108;
	public static final int STK_RT_READ_STOCKID = 1109;
	public static final int STK_RT_CATEGORYCONCEPT = 1110;
	public static final int STK_RT_READ_STOCKSELECT = 1111;
	public static final int STK_RT_READ_STOCKIDCATEGORY = 1112;
	public static final int STK_RT_READ_CATEGORYID = 1113;
	public static final int STK_RT_READ_SEQCATEGORY = 1114;
	public static final int STK_RT_READ_CATEGORYINDEX = 1115;
	public static final int STK_RT_READ_STOCK_NAME_ID = 1116;
	public static final int STK_RT_READ_INDEX_NEAREST_FUTURE = 1117;
	public static final int STK_RT_READ_SPOT_INFO = 1118;
	public static final int STK_RT_READ_DEAL_PRICE = 1119;
	public static final int STK_RT_READ_SPECIALSTOCKNAME = 1120;
	public static final int STK_RT_READ_SPECIALCATEGORY = 1121;
	public static final int STK_RT_READ_OPTSTOCKINFO = 1122;
	public static final int STK_RT_READ_CATEGORY_NEAREST_FUTURE = 1123;
	public static final int STK_RT_READ_REF_PRICE = 1124;
	public static final int STK_RT_READ_BATCH_ID = 1125;
	public static final int STK_RT_READ_DEALUNIT = 1126;
	public static final int STK_RT_READ_CONTRACTINFO = 1127;
	public static final int STK_RT_READ_CONTRACT = 1128;
	public static final int STK_RT_READ_STOCKNAMEX = 1129;
	public static final int STK_RT_READ_FUTURENAME = 1130;
	public static final int STK_RT_READ_CONCEPT_KIND = 1131;
	public static final int STK_RT_READ_STOCK_CATEGORY = 1132;
	public static final int STK_RT_READ_STOCK_DEAR_CURRENCY = 1133;
	public static final int STK_RT_READ_RELOAD_STOCKNAME_LIST = 1134;
	public static final int STK_RT_READ_CONTRACT_KIND = 1135;
	public static final int STK_RT_READ_CATEGORYIDX = 1136;
	public static final int STK_RT_READ_STOCK_ID_TO_SEQ = 1137;
	public static final int STK_RT_READ_CATEGORY_NAME_ID = 1199;

	/**
	 * STK_RT_READ_FAVORSTK at 1230 is listed before 1225 to 1227, and no constant here takes 1223,
	 * 1224, 1228 or 1229.
	 */
	public static final int STK_RT_READ_STOCKPRICE = 1201;
	public static final int STK_RT_READ_STOCKTICK = 1202;
	public static final int STK_RT_READ_STOCK_COUNT = 1203;
	public static final int STK_RT_READ_LEVELPRICE = 1204;
	public static final int STK_RT_TRNSFER_LEVELPRICE = 1205;
	public static final int STK_RT_READ_STOCKTICK_MIN = 1206;
	public static final int STK_RT_READ_FIVEPRICE = 1207;
	public static final int STK_RT_READ_ALLTICK = 1208;
	public static final int STK_RT_READ_FUTUREDATA = 1209;
	public static final int STK_RT_READ_PREDAY_INFO = 1210;
	public static final int STK_RT_READ_PRICEVOLUME = 1211;
	public static final int STK_RT_READ_OPTIONINFO = 1212;
	public static final int STK_RT_READ_CURRENTDATA = 1213;
	public static final int STK_RT_READ_STOCKTICK_MINX = 1214;
	public static final int STK_RT_READ_STOCKPRICEX = 1215;
	public static final int STK_RT_READ_ALL_INDEX_TICK = 1216;
	public static final int STK_RT_READ_REFPRICE = 1217;
	public static final int STK_RT_READ_POSTPONE = 1218;
	public static final int STK_RT_READ_SBIDASK_STATE = 1219;
	public static final int STK_RT_READ_WARNING = 1220;
	public static final int STK_RT_READ_IPO = 1221;
	public static final int STK_RT_READ_TICK_SERIAL_TIME = 1222;
	public static final int STK_RT_READ_FAVORSTK = 1230;

	public static final int STK_RT_READ_STOCKALARM = 1225;
	public static final int STK_RT_READ_STOCKALARMCOUNT = 1226;
	public static final int STK_RT_READ_STOCKALARMREPORT = 1227;

	public static final int STK_RT_READ_OPTION_STOCKNAME = 1240;
	public static final int STK_RT_READ_OPTION_NEAREST_ARRIVEDATE = 1241;

	public static final int STK_RT_READ_INDEXSUMMARY = 1250;
	public static final int STK_RT_READ_INDEXDATAMIN = 1251;
	public static final int STK_RT_READ_INDEX_SUMMARY_DATA = 1252;
	public static final int STK_RT_READ_VIX_TIME = 1253;
	public static final int STK_RT_READ_VIX_INDEX_TICK = 1254;

	public static final int STK_IF_PRICE_FLAG = 1270;

	public static final int STK_RT_READ_REQUESTDATA = 1260;

	public static final int STK_RT_STOCK_CYCLE_LIST = 1280;
	public static final int STK_RT_STOCK_CYCLE_PRICE = 1281;

	public static final int STK_RT_STOCK_DAY_TRADING_CHECK = 1290;
	public static final int STK_RT_STOCK_DAY_TRADING_LIST = 1291;

	public static final int SKT_RT_STOCK_WARRANT_SECURITIES = 1301;
	public static final int SKT_RT_STOCK_WARRANT_SECURITIES_LIST = 1302;
	public static final int SKT_RT_STOCK_WARRANT_SECURITIES_ID_NAME = 1303;

	public static final int STK_RT_STOCK_MP3_URL = 1310;

	public static final int SKT_RT_READ_OPTION_IS_STOP_DEAL = 1311;
		
	/**
	 * These update codes reuse 1102 to 1105, the values of STK_RT_READ_MAININDEX,
	 * STK_RT_READ_RECENTFUTUTE, STK_RT_SELECT_STOCKNAME and STK_RT_SELECT_MARKETCLASS. A single
	 * switch cannot hold labels from both groups, because Java rejects duplicate case constants.
	 */
	public static final int STK_RT_REFPRICE_UPDATE = 1102;
	public static final int STK_RT_BIDASK_UPDAE = 1103;
	public static final int STK_RT_NEW_DEAL_UPDAE = 1104;
	public static final int STK_RT_PRICE_UPDATE = 1105;

	/**
	 * START (1101) and END (1200) bracket the four update codes above. A test such as code > START
	 * && code < END therefore matches each of them; for example, 1104 passes because 1101 < 1104 <
	 * 1200.
	 */
	public static final int STK_RT_PRICE_UPDATE_START = 1101;
	public static final int STK_RT_PRICE_UPDATE_END = 1200;

	/**
	 * 1201 lies one past STK_RT_PRICE_UPDATE_END, so the range test above rejects it. It also
	 * equals STK_RT_READ_STOCKPRICE.
	 */
	public static final int STK_RT_PRICE_OLD_TICK_END = 1201;

	/**
	 * Shares 1001 with STK_RT_READ_TRADEDATE.
	 */
	public static final int STK_RT_CLEAR = 1001;
	
	/**
	 * START shares 1211 with RISE_DEAL. The seven warning codes fill 1211 to 1217 and END is 1220.
	 * FALL_ASK is 1217 although it is listed second, so source order does not follow value. The
	 * values also match read codes such as STK_RT_READ_PRICEVOLUME (1211).
	 */
	public static final int STK_RT_STOCKWARN_UPDATE_START = 1211;
	public static final int STK_RT_STOCKWARN_UPDATE_RISE_DEAL = 1211;
	public static final int STK_RT_STOCKWARN_UPDATE_FALL_ASK = 1217;
	public static final int STK_RT_STOCKWARN_UPDATE_FALL_DEAL = 1212;
	public static final int STK_RT_STOCKWARN_UPDATE_RISE_RATE = 1213;
	public static final int STK_RT_STOCKWARN_UPDATE_FALL_RATE = 1214;
	public static final int STK_RT_STOCKWARN_UPDATE_RISE_VOLTOT = 1215;
	public static final int STK_RT_STOCKWARN_UPDATE_RISE_BID = 1216;
	public static final int STK_RT_STOCKWARN_UPDATE_END = 1220;
	
	/**
	 * Four trading time states numbered 0 to 3.
	 */
	public static final int STK_TIME_CLEAR = 0;
	public static final int STK_TIME_OPEN = 1;
	public static final int STK_TIME_CLOSE = 2;
	public static final int STK_TIME_ODD_CLOSE = 3;
	
	/**
	 * Further command numbers. COMMAND_PREOHLC at 2 sits below COMMAND_LINETEST (3), and no two
	 * COMMAND_ values in the class are equal.
	 */
	public static final int COMMAND_MARKETINFO = 16;
	public static final int COMMAND_INDEX_REFPRICE = 17;
	public static final int COMMAND_STOCK_REFPRICE = 19;
	public static final int COMMAND_WARRANT = 20;
	public static final int COMMAND_PREOHLC = 2;
	
	/**
	 * Each flag is a single bit, bits 0 to 9, so flags combine with | into one mask and are tested
	 * with &. For example, GET_PRICE_OHL | GET_REF is 1 + 128 = 129, and 129 & GET_EPS is 0
	 * because bit 6 (64) is not set.
	 */
	public static final int GET_PRICE_OHL = (1<<0);
	public static final int GET_FIVE_BIDASK = (1<<1);
	public static final int GET_BIDASK_PRICE = (1<<2);
	public static final int GET_BIDASK_SHARE = (1<<3);
	public static final int GET_SINGLE_VOL = (1<<4);
	public static final int GET_IOVOL_AND_INDEX = (1<<5);
	public static final int GET_EPS = (1<<6);
	public static final int GET_REF = (1<<7);
	public static final int SET_FUTURE_FLAG = (1<<8);
	public static final int GET_S_BID_ASK = (1<<9);
	
	public static final int MAX_PRICE_VOL = 50;

	public static final int INDEX_COUNT_MAX = 32;

	/**
	 * Four consecutive selectors from 0 to 3. They are independent of INDEX_COUNT_MAX above.
	 */
	public static final int INDEX_UPDOWN_RATE = 0;
	public static final int INDEX_VOLUME_RATE = 1;
	public static final int INDEX_LAST_VOLUME_RATE = 2;
	public static final int INDEX_VOLUME_PERCENT = 3;
	
	/**
	 * Fixed limits; any change here reaches users only once they are recompiled, since the values
	 * are inlined.
	 */
	public static final int MAX_STK_PAGE = 64;
	public static final int MAX_STK_SEL = 300;
	public static final int E_TICK_MAX = 4000;
	public static final int DS_STEPTABLE_ALLPRCICE = 1023;
	
}
