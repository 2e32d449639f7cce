/*
 * Holds the app's static menu tables and a table that maps each button id to a page type. Buttons
 * are RecordInfo arrays, grouped by the hundreds of their ids. A caller finds a button's menu with
 * getButtons, its position with indexOfButton or indexOfVisibleButton, and the page to open with
 * getPageType. Only the home menu, group 0, changes: getHomeButtons and getColorButtons first run
 * refreshButtons. refreshButtons reads three service states from _BmsApi and, when their combined
 * key differs from the last one, builds a new home array and re-registers every group in
 * buttonsByGroup. All state is static and shared by every caller, so a group 0 lookup sees
 * whichever home array was registered last.
 */
package com.syronex.config;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.syronex.kernel.accountservicedata._BmsApi;
import com.syronex.ui.etenwidget.ListDataSource.RecordInfo;

public class MenuConfig {
	/**
	 * Key of the service states that homeButtons was last built for; refreshButtons compares
	 * against it to skip a rebuild. It starts at -1, which the key formula cannot produce while
	 * bhold and bmember are both non-negative, so in that case the first refresh always rebuilds.
	 */
	private static int lastState = -1;
	
	/**
	 * Five button ids, each with an entry in pageTypes (36 maps to 86, 40 to 97); being below 100,
	 * all of them resolve to group 0 in getButtons.
	 */
	public static final short[] shortcutIds = {36, 37, 38, 39, 40};
	/**
	 * Maps a button id to a page type and is read through getPageType. SparseIntArray.get returns
	 * 0 for a missing key, so an unknown id gives the same result as the ids mapped to 0 (1306 to
	 * 1309 and 1311). Many ids share a type: 203, 303 and 503 all map to 13.
	 */
	public static SparseIntArray pageTypes = new SparseIntArray();
	
	static {
		pageTypes.clear();
		// append is fastest when each key is larger than every earlier key. These keys are not in
		// order (14 follows 5, 6 follows 14), and for such keys append falls back to a sorted
		// insert, so lookups stay correct whatever order these lines are in.
		pageTypes.append(1, 9);
		pageTypes.append(2, 1);
		pageTypes.append(3, 15);
		pageTypes.append(4, 12);
		pageTypes.append(5, 4);
		pageTypes.append(14, 16);
		pageTypes.append(6, 31);
		pageTypes.append(7, 25);
		pageTypes.append(17, 41);
		pageTypes.append(18, 45);
		pageTypes.append(8, 20);
		pageTypes.append(10, 21);
		pageTypes.append(9, 22);
		pageTypes.append(11, 23);
		pageTypes.append(12, 24);
		pageTypes.append(19, 48);
		pageTypes.append(13, 26);
		pageTypes.append(15, 27);
		pageTypes.append(26, 67);
		pageTypes.append(27, 68);
		pageTypes.append(16, 38);
		pageTypes.append(20, 50);
		pageTypes.append(21, 52);
		pageTypes.append(22, 56);
		pageTypes.append(23, 5);
		pageTypes.append(24, 58);
		pageTypes.append(25, 60);
		pageTypes.append(30, 76);
		pageTypes.append(31, 78);
		pageTypes.append(32, 81);
		pageTypes.append(33, 82);
		pageTypes.append(34, 83);
		pageTypes.append(35, 85);
		pageTypes.append(36, 86);
		pageTypes.append(37, 90);
		pageTypes.append(38, 94);
		pageTypes.append(39, 95);
		pageTypes.append(40, 97);
		pageTypes.append(41, 98);
		pageTypes.append(42, 99);
		pageTypes.append(43, 100);
		pageTypes.append(44, 101);
		pageTypes.append(45, 103);
		pageTypes.append(46, 104);
		pageTypes.append(47, 105);
		pageTypes.append(48, 107);
		
		// From here the keys are group ids. Groups 1 and 8 give their first eight ids the same
		// page types (101 and 801 both give 10); 809 exists only in group 8 and maps to 40.
		pageTypes.append(101, 10);
		pageTypes.append(102, 11);
		pageTypes.append(103, 13);
		pageTypes.append(104, 35);
		pageTypes.append(105, 29);
		pageTypes.append(106, 3);
		pageTypes.append(107, 43);
		pageTypes.append(108, 57);
		pageTypes.append(801, 10);
		pageTypes.append(802, 11);
		pageTypes.append(803, 13);
		pageTypes.append(804, 35);
		pageTypes.append(805, 29);
		pageTypes.append(806, 3);
		pageTypes.append(807, 43);
		pageTypes.append(808, 57);
		pageTypes.append(809, 40);
		// Most stock-style groups repeat this pattern: the 01 id maps to 6, 02 to 7 and 03 to 13,
		// as in 401 to 403, 601 to 603, 701 to 703, 1301 to 1303, 1601 to 1603, 5101 to 5103 and
		// 5201 to 5203.
		pageTypes.append(201, 6);
		pageTypes.append(202, 7);
		pageTypes.append(203, 13);
		pageTypes.append(213, 91);
		pageTypes.append(209, 46);
		pageTypes.append(204, 14);
		pageTypes.append(205, 61);
		pageTypes.append(206, 62);
		pageTypes.append(207, 17);
		pageTypes.append(208, 8);
		pageTypes.append(210, 63);
		// Group 3 shifts the pattern by one: 301 has type 16, the same as home id 14, and 302 and
		// 303 take 6 and 13.
		pageTypes.append(301, 16);
		pageTypes.append(302, 6);
		pageTypes.append(303, 13);
		pageTypes.append(304, 14);
		pageTypes.append(401, 6);
		pageTypes.append(402, 7);
		pageTypes.append(403, 13);
		pageTypes.append(404, 44);
		pageTypes.append(501, 10);
		pageTypes.append(502, 11);
		pageTypes.append(503, 13);
		pageTypes.append(601, 6);
		pageTypes.append(602, 7);
		pageTypes.append(603, 13);
		pageTypes.append(604, 8);
		pageTypes.append(605, 44);
		pageTypes.append(701, 6);
		pageTypes.append(702, 7);
		pageTypes.append(703, 13);
		// In groups 9, 10, 11, 14, 53, 54 and 55 the 01 id is the list entry (type 42 or 66), and
		// the 02 to 04 ids take 6, 7 and 13.
		pageTypes.append(901, 42);
		pageTypes.append(902, 6);
		pageTypes.append(903, 7);
		pageTypes.append(904, 13);
		pageTypes.append(905, 65);
		pageTypes.append(1001, 42);
		pageTypes.append(1002, 6);
		pageTypes.append(1003, 7);
		pageTypes.append(1004, 13);
		pageTypes.append(1101, 66);
		pageTypes.append(1102, 6);
		pageTypes.append(1103, 7);
		pageTypes.append(1104, 13);
		pageTypes.append(1401, 42);
		pageTypes.append(1402, 6);
		pageTypes.append(1403, 7);
		pageTypes.append(1404, 13);
		// All five fund ids map to 69, so getPageType alone cannot tell them apart and the caller
		// needs the id itself.
		pageTypes.append(1201, 69);
		pageTypes.append(1202, 69);
		pageTypes.append(1203, 69);
		pageTypes.append(1204, 69);
		pageTypes.append(1205, 69);
		pageTypes.append(1301, 6);
		pageTypes.append(1302, 7);
		pageTypes.append(1303, 13);
		pageTypes.append(1304, 46);
		pageTypes.append(1305, 93);
		// Keys 1306 to 1311 have no button in brokerButtons, which ends at 1305; 1310 maps to 70
		// and the others to 0.
		pageTypes.append(1306, 0);
		pageTypes.append(1307, 0);
		pageTypes.append(1308, 0);
		pageTypes.append(1309, 0);
		pageTypes.append(1310, 70);
		pageTypes.append(1311, 0);
		// Groups 17, 18 and 19 give their first three ids 88, 89 and 13; 1704 and 2001 both map to
		// 87.
		pageTypes.append(1701, 88);
		pageTypes.append(1702, 89);
		pageTypes.append(1703, 13);
		pageTypes.append(1704, 87);
		pageTypes.append(1801, 88);
		pageTypes.append(1802, 89);
		pageTypes.append(1803, 13);
		pageTypes.append(1901, 88);
		pageTypes.append(1902, 89);
		pageTypes.append(1903, 13);
		pageTypes.append(2001, 87);
		pageTypes.append(1501, 79);
		pageTypes.append(1502, 80);
		pageTypes.append(1601, 6);
		pageTypes.append(1602, 7);
		pageTypes.append(1603, 13);
		pageTypes.append(1604, 8);
		pageTypes.append(1605, 44);
		pageTypes.append(2101, 6);
		pageTypes.append(2102, 7);
		// 2103 maps to 102, while the other 03 ids in the stock-style groups map to 13.
		pageTypes.append(2103, 102);
		pageTypes.append(2104, 46);
		pageTypes.append(2105, 14);
		pageTypes.append(2106, 61);
		pageTypes.append(2107, 62);
		pageTypes.append(2108, 17);
		pageTypes.append(2109, 8);
		pageTypes.append(5101, 6);
		pageTypes.append(5102, 7);
		pageTypes.append(5103, 13);
		pageTypes.append(5104, 46);
		pageTypes.append(5105, 61);
		pageTypes.append(5106, 62);
		pageTypes.append(5107, 17);
		pageTypes.append(5108, 8);
		pageTypes.append(5201, 6);
		pageTypes.append(5202, 7);
		pageTypes.append(5203, 13);
		pageTypes.append(5204, 8);
		pageTypes.append(5301, 66);
		pageTypes.append(5302, 6);
		pageTypes.append(5303, 7);
		pageTypes.append(5304, 13);
		pageTypes.append(5401, 66);
		pageTypes.append(5402, 6);
		pageTypes.append(5403, 7);
		pageTypes.append(5404, 13);
		pageTypes.append(5501, 66);
		pageTypes.append(5502, 6);
		pageTypes.append(5503, 7);
		pageTypes.append(5504, 13);
	}
	
	// Home menu; rebuilt by refreshButtons() from the service states
	private static RecordInfo[] homeButtons = new RecordInfo[] {
		new RecordInfo((short)1, "bt_stkchart", "", "指數走勢"),
		new RecordInfo((short)2, "bt_userstklist", "", "自選報價"),
		new RecordInfo((short)3, "bt_intlfinance", "", "國際金融"),
		new RecordInfo((short)4, "bt_quotelist", "", "行情資訊"),
		new RecordInfo((short)7, "bt_counter", "", "籌碼分析"),
		new RecordInfo((short)17, "", "", "K線選股"),
		new RecordInfo((short)11, "bt_special", "", "特殊報價"),
		new RecordInfo((short)13, "bt_calendar", "", "財經日曆"),
		new RecordInfo((short)14, "bt_underwriting", "", "承銷公告"),
		new RecordInfo((short)16, "", "", "網路新聞")
	};
	/**
	 * Group 1, ids 101 to 108. The closing -1 entry does not belong to this group: getButtons(-1)
	 * returns the home array, and pageTypes has no key -1, so getPageType(-1) is 0.
	 */
	public final static RecordInfo[] realtimeButtons = new RecordInfo[] {
		new RecordInfo((short)101, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)102, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)103, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)104, "bt_trend", "", "江波分析"),
		new RecordInfo((short)105, "bt_indexsep", "", "分類動態"),
		new RecordInfo((short)106, "bt_marginfoundation", "", "資券法人"),
		new RecordInfo((short)107, "bt_ahanalyze", "", "盤後分析"),
		new RecordInfo((short)108, "bt_indexwarrant", "", "標的權證"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	/**
	 * Group 8 is the realtime menu plus 809, registered under key 8 because 809 / 100 is 8.
	 */
	public final static RecordInfo[] indexButtons = new RecordInfo[] {
		new RecordInfo((short)801, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)802, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)803, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)804, "bt_trend", "", "江波分析"),
		new RecordInfo((short)805, "bt_indexsep", "", "分類動態"),
		new RecordInfo((short)806, "bt_marginfoundation", "", "資券法人"),
		new RecordInfo((short)807, "bt_ahanalyze", "", "盤後分析"),
		new RecordInfo((short)808, "bt_indexwarrant", "", "標的權證"),
		new RecordInfo((short)809, "bt_index_vix", "", "恐慌指數"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};

	/**
	 * Group 2. This field and signalButtons are not final, but buttonsByGroup keeps the array that
	 * was registered. An array assigned here reaches getButtons only when refreshButtons next
	 * re-registers the groups, which it does only after the service-state key changes.
	 */
	public static RecordInfo[] stockButtons = new RecordInfo[] {
		new RecordInfo((short)201, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)202, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)203, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)213, "bt_stkanalysis", "", "個股診斷"),
		new RecordInfo((short)209, "bt_brokertrading", "", "券商進出"),
		new RecordInfo((short)204, "bt_rssnews", "", "個股新聞"),
		new RecordInfo((short)205, "bt_stkrankinfo", "", "籌碼資訊"),
		new RecordInfo((short)206, "bt_stkrevenue", "", "財務營收"),
		new RecordInfo((short)207, "bt_baseinfo", "", "基本資料"),
		new RecordInfo((short)208, "bt_pricevolume", "", "分價量"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	/**
	 * Group 21 is the stock menu without 213. Its 2103 entry is labelled 多空訊號 and opens page type
	 * 102.
	 */
	public static RecordInfo[] signalButtons = new RecordInfo[] {
		new RecordInfo((short)2101, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)2102, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)2103, "bt_techanalyze", "", "多空訊號"),
		new RecordInfo((short)2104, "bt_brokertrading", "", "券商進出"),
		new RecordInfo((short)2105, "bt_rssnews", "", "個股新聞"),
		new RecordInfo((short)2106, "bt_stkrankinfo", "", "籌碼資訊"),
		new RecordInfo((short)2107, "bt_stkrevenue", "", "財務營收"),
		new RecordInfo((short)2108, "bt_baseinfo", "", "基本資料"),
		new RecordInfo((short)2109, "bt_pricevolume", "", "分價量"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	/**
	 * Group 3; the first entry, 301, uses its own resource and page type, and the shared entries
	 * follow.
	 */
	public final static RecordInfo[] underwritingButtons = new RecordInfo[] {
		new RecordInfo((short)301, "bt_uwstockinfo", "", "承銷資訊"),
		new RecordInfo((short)302, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)303, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)304, "bt_rssnews", "", "個股新聞"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	/**
	 * Group 4; 404 maps to page type 44, the same type as 605 and 1605.
	 */
	public final static RecordInfo[] optionButtons = new RecordInfo[] {
		new RecordInfo((short)401, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)402, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)403, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)404, "bt_optionahinfo", "", "盤後資料"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	/**
	 * Group 5 uses the realtime page types 10, 11 and 13 for 501 to 503, not the stock types 6, 7
	 * and 13.
	 */
	public final static RecordInfo[] stockBasicButtons = new RecordInfo[] {
		new RecordInfo((short)501, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)502, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)503, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	/**
	 * Group 6. futureAhButtons, group 16, lists the same five entries without the -1 entry, and
	 * its ids map to the same page types.
	 */
	public final static RecordInfo[] futuresButtons = new RecordInfo[] {
		new RecordInfo((short)601, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)602, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)603, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)604, "bt_pricevolume", "", "分價量"),
		new RecordInfo((short)605, "bt_futureahinfo", "", "盤後資料"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	public final static RecordInfo[] simpleButtons = new RecordInfo[] {
		new RecordInfo((short)701, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)702, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)703, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	/**
	 * Group 9. klineSelButtons, group 10, repeats its first four entries as 1001 to 1004 with the
	 * same page types and has no 905.
	 */
	public final static RecordInfo[] klineButtons = new RecordInfo[] {
		new RecordInfo((short)901, "bt_stkklinelist", "", "選股列表"),
		new RecordInfo((short)902, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)903, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)904, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)905, "bt_performance", "", "回測績效"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	/**
	 * Group 17. Groups 18 and 19 list the same first three entries with the same page types but
	 * have no 1704 entry.
	 */
	public final static RecordInfo[] aiButtons = new RecordInfo[] {
		new RecordInfo((short)1701, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)1702, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)1703, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)1704, "bt_alanai", "", "智能伏羲"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	public final static RecordInfo[] secondaryButtons = new RecordInfo[] {
		new RecordInfo((short)1801, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)1802, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)1803, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	public final static RecordInfo[] tertiaryButtons = new RecordInfo[] {
		new RecordInfo((short)1901, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)1902, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)1903, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	/**
	 * Group 20 has one entry plus -1, so getButtons(2001) returns this two-element array and
	 * indexOfButton(2001) returns 0.
	 */
	public final static RecordInfo[] aiOnlyButtons = new RecordInfo[] {
		new RecordInfo((short)2001, "bt_alanai", "", "AI分析"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	/**
	 * Group 53. Group 55 holds the same four entries plus -1, group 54 the same four without -1,
	 * and group 11 the same four as 1101 to 1104, each with page types 66, 6, 7 and 13.
	 */
	public final static RecordInfo[] trackButtons = new RecordInfo[] {
		new RecordInfo((short)5301, "bt_tracklist", "", "追蹤名單"),
		new RecordInfo((short)5302, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)5303, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)5304, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	/**
	 * Group 14 has no -1 entry; trackListButtons, futureAhButtons and strategyButtons also have
	 * none.
	 */
	public final static RecordInfo[] fundListButtons = new RecordInfo[] {
		new RecordInfo((short)1401, "", "", "飆股列表"),
		new RecordInfo((short)1402, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)1403, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)1404, "bt_techanalyze", "", "技術分析"),
	};
	
	public final static RecordInfo[] trackListButtons = new RecordInfo[] {
		new RecordInfo((short)5401, "bt_tracklist", "", "追蹤名單"),
		new RecordInfo((short)5402, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)5403, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)5404, "bt_techanalyze", "", "技術分析"),
	};
	
	public final static RecordInfo[] klineSelButtons = new RecordInfo[] {
		new RecordInfo((short)1001, "bt_stkklinelist", "", "選股列表"),
		new RecordInfo((short)1002, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)1003, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)1004, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	public final static RecordInfo[] trackSimpleButtons = new RecordInfo[] {
		new RecordInfo((short)1101, "bt_tracklist", "", "追蹤名單"),
		new RecordInfo((short)1102, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)1103, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)1104, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	public final static RecordInfo[] futureAhButtons = new RecordInfo[] {
		new RecordInfo((short)1601, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)1602, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)1603, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)1604, "bt_pricevolume", "", "分價量"),
		new RecordInfo((short)1605, "bt_futureahinfo", "", "盤後資料")
	};
	public final static RecordInfo[] trackAnalysisButtons = new RecordInfo[] {
		new RecordInfo((short)5501, "bt_tracklist", "", "追蹤名單"),
		new RecordInfo((short)5502, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)5503, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)5504, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	/**
	 * Group 12; every entry except -1 opens page type 69.
	 */
	public final static RecordInfo[] fundButtons = new RecordInfo[] {
		new RecordInfo((short)1201, "bt_fundnetvalue", "", "淨值走勢"),
		new RecordInfo((short)1202, "bt_fundperformance", "", "績效走勢"),
		new RecordInfo((short)1203, "bt_fundbaseinfo", "", "基本資料"),
		new RecordInfo((short)1204, "bt_fundperfcompare", "", "績效比較"),
		new RecordInfo((short)1205, "bt_fundriskcompare", "", "風險報酬"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	/**
	 * Group 13; 1305 uses the bt_baseinfo resource but maps to 93, while 207, 2108 and 5107 with
	 * the same resource map to 17.
	 */
	public final static RecordInfo[] brokerButtons = new RecordInfo[] {
		new RecordInfo((short)1301, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)1302, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)1303, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)1304, "bt_brokertrading", "", "券商進出"),
		new RecordInfo((short)1305, "bt_baseinfo", "", "基本資料"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	/**
	 * Group 51 is the stock menu without 213 and 204. Ids 5104 to 5108 take the page types of 209,
	 * 205, 206, 207 and 208.
	 */
	public final static RecordInfo[] warrantButtons = new RecordInfo[] {
		new RecordInfo((short)5101, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)5102, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)5103, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)5104, "bt_brokertrading", "", "券商進出"),
		new RecordInfo((short)5105, "bt_stkrankinfo", "", "籌碼資訊"),
		new RecordInfo((short)5106, "bt_stkrevenue", "", "財務營收"),
		new RecordInfo((short)5107, "bt_baseinfo", "", "基本資料"),
		new RecordInfo((short)5108, "bt_pricevolume", "", "分價量"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	/**
	 * Group 52, the simple stock menu plus a price-volume entry (5204, page type 8).
	 */
	public final static RecordInfo[] stockPriceButtons = new RecordInfo[] {
		new RecordInfo((short)5201, "bt_stkchart", "", "即時走勢"),
		new RecordInfo((short)5202, "bt_stklist", "", "成交明細"),
		new RecordInfo((short)5203, "bt_techanalyze", "", "技術分析"),
		new RecordInfo((short)5204, "bt_pricevolume", "", "分價量"),
		new RecordInfo((short)-1, "bt_back", "", "返 回")
	};
	
	/**
	 * Group 15: two entries with no resource name and no -1 entry; 1501 and 1502 map to 79 and 80.
	 */
	public final static RecordInfo[] strategyButtons = new RecordInfo[] {
		new RecordInfo((short)1501, "", "", "操作策略"),
		new RecordInfo((short)1502, "", "", "營運指標")
	};
	
	/**
	 * Maps a group number, a button id divided by 100, to its button array. Keys are 0 to 21 and
	 * 51 to 55, so any other hundreds value, such as 22 for id 2250, returns null.
	 */
	public static SparseArray<RecordInfo[]> buttonsByGroup = new SparseArray<RecordInfo[]>();
	
	static {
		// These are the same registrations as at the end of refreshButtons().
		buttonsByGroup.clear();
		// Group 0 starts as the ten-entry default homeButtons and is replaced only when
		// refreshButtons builds a new array. The keys below rise in order, so append never needs
		// its sorted-insert fallback.
		buttonsByGroup.append(0, homeButtons);
		buttonsByGroup.append(1, realtimeButtons);
		buttonsByGroup.append(2, stockButtons);
		buttonsByGroup.append(3, underwritingButtons);
		buttonsByGroup.append(4, optionButtons);
		buttonsByGroup.append(5, stockBasicButtons);
		buttonsByGroup.append(6, futuresButtons);
		buttonsByGroup.append(7, simpleButtons);
		buttonsByGroup.append(8, indexButtons);
		buttonsByGroup.append(9, klineButtons);
		buttonsByGroup.append(10, klineSelButtons);
		buttonsByGroup.append(11, trackSimpleButtons);
		buttonsByGroup.append(12, fundButtons);
		buttonsByGroup.append(13, brokerButtons);
		buttonsByGroup.append(14, fundListButtons);
		buttonsByGroup.append(15, strategyButtons);
		buttonsByGroup.append(16, futureAhButtons);
		buttonsByGroup.append(17, aiButtons);
		buttonsByGroup.append(18, secondaryButtons);
		buttonsByGroup.append(19, tertiaryButtons);
		buttonsByGroup.append(20, aiOnlyButtons);
		buttonsByGroup.append(21, signalButtons);
		buttonsByGroup.append(51, warrantButtons);
		buttonsByGroup.append(52, stockPriceButtons);
		buttonsByGroup.append(53, trackButtons);
		buttonsByGroup.append(54, trackListButtons);
		buttonsByGroup.append(55, trackAnalysisButtons);
	}
	
	// The group of a button id is its hundreds
	public static RecordInfo[] getButtons(int id) {
		// Java integer division truncates toward zero, so -1 (back) and -2 both give 0 and resolve
		// to the home group. A hundreds value with no registered group gives null.
		return buttonsByGroup.get(id / 100);
	}
	
	public static int indexOfButton(int id) {
		// menus is null when the group has no registration, and menus.length then throws
		// NullPointerException.
		RecordInfo[] menus = getButtons(id);
		RecordInfo menu;
		
		// Linear scan by code; if a group held a duplicate code, the first match would win.
		// Example: 213 resolves to stockButtons and is found at index 3.
		for(int i = 0; i < menus.length; i++) {
			menu = menus[i];
			if(menu.getCode() == id)
				return i;
		}
		// Also returned when the id is absent, such as -1, whose home group has no -1 entry, so a
		// result of 0 does not show that the id was found.
		return 0;
	}
	
	/**
	 * itemVisible is a mask parallel to the group's array: entry i is shown when itemVisible[i] is
	 * true, and entries past the end of the mask count as shown. The result is the id's position
	 * among the shown entries only.
	 */
	public static int indexOfVisibleButton(int id, boolean[] itemVisible) {
		// The lookup runs before the null check, and when itemVisible is null indexOfButton
		// repeats it.
		RecordInfo[] menus = getButtons(id);
		
		if(itemVisible == null)
			return indexOfButton(id);
		
		int c = 0;
		
		// This pass only counts, to size menusC; its condition selects the same entries as the
		// copying pass below.
		for(int i = 0; i < menus.length; i++) {
			if((i < itemVisible.length && itemVisible[i]) || i >= itemVisible.length)
				c++;
		}
		
		int n = 0;
		RecordInfo[] menusC = new RecordInfo[c];
		
		// Example: stockButtons with itemVisible {true, false, true} keeps 201 and 203 and drops
		// 202. It keeps 213 onward because index 3 and later lie past the mask, so menusC begins
		// 201, 203, 213.
		for(int i = 0; i < menus.length; i++) {
			if(i < itemVisible.length && itemVisible[i])
				menusC[n++] = menus[i];
			else if(i >= itemVisible.length)
				menusC[n++] = menus[i];
		}
		
		// Continuing the example, id 213 returns 2 here while indexOfButton(213) returns 3. A
		// hidden or absent id falls through to 0.
		for(int i = 0; i < menusC.length; i++) {
			if(menusC[i].getCode() == id)
				return i;
		}
		
		return 0;
	}
	
	/**
	 * Uses the same division as getButtons, so getButtons(id) equals
	 * buttonsByGroup.get(getGroupId(id)); 5203 gives 52 and -1 gives 0.
	 */
	public static int getGroupId(int id) {
		return id / 100;
	}
	
	/**
	 * Reads pageTypes without a refresh: 35 gives 85 and 2103 gives 102, while an id with no key
	 * gives 0.
	 */
	public static int getPageType(int id) {
		return pageTypes.get(id);
	}
	
	/**
	 * refreshButtons runs first so the array matches the current service states. The returned
	 * array is the object registered as group 0, so a caller's changes to its elements also show
	 * in getButtons for ids below 100.
	 */
	public static RecordInfo[] getHomeButtons() {
		refreshButtons();
		return homeButtons;
	}
	
	public static RecordInfo[] getColorButtons() {
		refreshButtons();
		// Unlike getHomeButtons, this builds a new array of new records on each call. Only the
		// name changes, so "bt_stkchart" becomes "bt_stkchart_color"; code, value and unit are
		// carried over.
		RecordInfo[] colorButtons = new RecordInfo[homeButtons.length];
		for (int i = 0; i < homeButtons.length; i++) {
			colorButtons[i] = new RecordInfo((short)homeButtons[i].getCode(), homeButtons[i].getName() + "_color", homeButtons[i].getValue(), homeButtons[i].getUnit());
		}
		return colorButtons;
	}
	
	private static void refreshButtons() {
		// All three states are read on every call, even when the key then lets the method return
		// early.
		byte bhold = _BmsApi.GetServiceState(2);
		byte bmember = _BmsApi.GetServiceState(1);
		byte buser = _BmsApi.GetServiceState(4);
		// This is the key for the rebuild check, made from bhold, bmember and whether buser > 0. It
		// stays unique only while bmember is 0..9: bhold 1 with bmember 2 gives the same key as
		// bhold 0 with bmember 12.
		int state = (bhold * 10 + bmember) * 2 + (buser > 0 ? 1 : 0);

		// With an unchanged key, homeButtons and the table stay as they are, so getHomeButtons
		// keeps returning the same array. Example key: bhold 1, bmember 0, buser 0 gives (10 + 0)
		// * 2 + 0 = 20; buser 1 gives 21 and forces a rebuild.
		if(lastState == state)
			return;
		// Stored before the rebuild, so the next call with the same key skips it.
		lastState = state;

		// bmember chooses between the two full menus and the two shorter ones; bhold is read only
		// when bmember is 0 or negative. Inside this branch, buser decides only whether id 35
		// appears.
		if(bmember > 0) {
			if(bmember > 0) {
				if(buser > 0) {
						// Twenty-seven entries: the list below plus id 35, placed after 3.
						homeButtons = new RecordInfo[] {
								new RecordInfo((short)30, "bt_home", "", "快 捷 頁"),
								new RecordInfo((short)1, "bt_stkchart", "", "指數走勢"),
								new RecordInfo((short)2, "bt_userstklist", "", "自選報價"),
								new RecordInfo((short)3, "bt_intlfinance", "", "國際金融"),
								new RecordInfo((short)35, "bt_order", "", "交易服務"),
								new RecordInfo((short)4, "bt_quotelist", "", "行情資訊"),
								new RecordInfo((short)17, "bt_klinesel", "", "K線選股"),
								new RecordInfo((short)21, "bt_decisionexpert", "", "決策達人"),
								new RecordInfo((short)20, "bt_stkfoumulasel", "", "選股寶鑑"),
								new RecordInfo((short)7, "bt_counter", "", "籌碼分析"),
								new RecordInfo((short)18, "bt_brokertrading", "", "券商進出"),
								new RecordInfo((short)8, "bt_future", "", "期貨報價"),
								new RecordInfo((short)15, "bt_option", "", "選擇權"),
								new RecordInfo((short)26, "bt_warrant", "", "權證專區"),
								new RecordInfo((short)27, "bt_fund", "", "基金"),
								new RecordInfo((short)24, "bt_macmd", "", "總經物料"),
								new RecordInfo((short)9, "bt_rtselect", "", "即時精選"),
								new RecordInfo((short)10, "bt_hotrank", "", "熱門排行"),
								new RecordInfo((short)11, "bt_special", "", "特殊報價"),
								new RecordInfo((short)12, "bt_smtsel", "", "即時監控"),
								new RecordInfo((short)19, "bt_etennews", "", "金融新聞"),
								new RecordInfo((short)13, "bt_calendar", "", "財經日曆"),
								new RecordInfo((short)14, "bt_underwriting", "", "承銷公告"),
								new RecordInfo((short)25, "bt_bankrate", "", "銀行利率"),
								new RecordInfo((short)16, "bt_netnews", "", "網路新聞"),
								new RecordInfo((short)34, "bt_groupnotify", "", "專屬訊息"),
								new RecordInfo((short)23, "bt_setting", "", "系    統")
						};
				} else {
						// Twenty-six entries, starting with 30; no entry in this list has a
						// negative id.
						homeButtons = new RecordInfo[] {
								new RecordInfo((short)30, "bt_home", "", "快 捷 頁"),
								new RecordInfo((short)1, "bt_stkchart", "", "指數走勢"),
								new RecordInfo((short)2, "bt_userstklist", "", "自選報價"),
								new RecordInfo((short)3, "bt_intlfinance", "", "國際金融"),
								new RecordInfo((short)4, "bt_quotelist", "", "行情資訊"),
								new RecordInfo((short)17, "bt_klinesel", "", "K線選股"),
								new RecordInfo((short)21, "bt_decisionexpert", "", "決策達人"),
								new RecordInfo((short)20, "bt_stkfoumulasel", "", "選股寶鑑"),
								new RecordInfo((short)7, "bt_counter", "", "籌碼分析"),
								new RecordInfo((short)18, "bt_brokertrading", "", "券商進出"),
								new RecordInfo((short)8, "bt_future", "", "期貨報價"),
								new RecordInfo((short)15, "bt_option", "", "選擇權"),
								new RecordInfo((short)26, "bt_warrant", "", "權證專區"),
								new RecordInfo((short)27, "bt_fund", "", "基金"),
								new RecordInfo((short)24, "bt_macmd", "", "總經物料"),
								new RecordInfo((short)9, "bt_rtselect", "", "即時精選"),
								new RecordInfo((short)10, "bt_hotrank", "", "熱門排行"),
								new RecordInfo((short)11, "bt_special", "", "特殊報價"),
								new RecordInfo((short)12, "bt_smtsel", "", "即時監控"),
								new RecordInfo((short)19, "bt_etennews", "", "金融新聞"),
								new RecordInfo((short)13, "bt_calendar", "", "財經日曆"),
								new RecordInfo((short)14, "bt_underwriting", "", "承銷公告"),
								new RecordInfo((short)25, "bt_bankrate", "", "銀行利率"),
								new RecordInfo((short)16, "bt_netnews", "", "網路新聞"),
								new RecordInfo((short)34, "bt_groupnotify", "", "專屬訊息"),
								new RecordInfo((short)23, "bt_setting", "", "系    統")
						};
				}
			}
		} else {
			if(bhold > 0) {
				// Nineteen entries, with -2 after 3. Because -2 / 100 is 0, getButtons(-2) returns
				// this array and indexOfButton(-2) finds the entry at index 3.
				homeButtons = new RecordInfo[] {
					new RecordInfo((short)1, "bt_stkchart", "", "指數走勢"),
					new RecordInfo((short)2, "bt_userstklist", "", "自選報價"),
					new RecordInfo((short)3, "bt_intlfinance", "", "國際金融"),
					new RecordInfo((short)-2, "bt_atomad", "", "廣告贊助"),
					new RecordInfo((short)4, "bt_quotelist", "", "行情資訊"),
					new RecordInfo((short)18, "bt_brokertrading", "", "券商進出"),
					new RecordInfo((short)8, "bt_future", "", "期貨報價"),
					new RecordInfo((short)15, "bt_option", "", "選擇權"),
					new RecordInfo((short)27, "bt_fund", "", "基金"),
					new RecordInfo((short)24, "bt_macmd", "", "總經物料"),
					new RecordInfo((short)10, "bt_hotrank", "", "熱門排行"),
					new RecordInfo((short)11, "bt_special", "", "特殊報價"),
					new RecordInfo((short)19, "bt_etennews", "", "金融新聞"),
					new RecordInfo((short)13, "bt_calendar", "", "財經日曆"),
					new RecordInfo((short)14, "bt_underwriting", "", "承銷公告"),
					new RecordInfo((short)25, "bt_bankrate", "", "銀行利率"),
					new RecordInfo((short)16, "bt_netnews", "", "網路新聞"),
					new RecordInfo((short)34, "bt_groupnotify", "", "專屬訊息"),
					new RecordInfo((short)23, "bt_setting", "", "系    統")
				};
			} else {
				// The shortest menu, twelve entries with 22 first. Here -2 sits at index 4, so its
				// position depends on which branch built the array.
				homeButtons = new RecordInfo[] {
					new RecordInfo((short)22, "bt_bill", "", "線上繳費"),
					new RecordInfo((short)1, "bt_stkchart", "", "指數走勢"),
					new RecordInfo((short)2, "bt_userstklist", "", "自選報價"),
					new RecordInfo((short)3, "bt_intlfinance", "", "國際金融"),
					new RecordInfo((short)-2, "bt_atomad", "", "廣告贊助"),
					new RecordInfo((short)4, "bt_quotelist", "", "行情資訊"),
					new RecordInfo((short)11, "bt_special", "", "特殊報價"),
					new RecordInfo((short)14, "bt_underwriting", "", "承銷公告"),
					new RecordInfo((short)25, "bt_bankrate", "", "銀行利率"),
					new RecordInfo((short)16, "bt_netnews", "", "網路新聞"),
					new RecordInfo((short)34, "bt_groupnotify", "", "專屬訊息"),
					new RecordInfo((short)23, "bt_setting", "", "系    統")
				};
			}
		}
		
		// Re-registering makes group 0 point at the new array; without it, getButtons would keep
		// returning the previous home array. Clearing first drops any group added since the last
		// registration, and the keys are then appended in ascending order.
		buttonsByGroup.clear();
		buttonsByGroup.append(0, homeButtons);
		buttonsByGroup.append(1, realtimeButtons);
		buttonsByGroup.append(2, stockButtons);
		buttonsByGroup.append(3, underwritingButtons);
		buttonsByGroup.append(4, optionButtons);
		buttonsByGroup.append(5, stockBasicButtons);
		buttonsByGroup.append(6, futuresButtons);
		buttonsByGroup.append(7, simpleButtons);
		buttonsByGroup.append(8, indexButtons);
		buttonsByGroup.append(9, klineButtons);
		buttonsByGroup.append(10, klineSelButtons);
		buttonsByGroup.append(11, trackSimpleButtons);
		buttonsByGroup.append(12, fundButtons);
		buttonsByGroup.append(13, brokerButtons);
		buttonsByGroup.append(14, fundListButtons);
		buttonsByGroup.append(15, strategyButtons);
		buttonsByGroup.append(16, futureAhButtons);
		buttonsByGroup.append(17, aiButtons);
		buttonsByGroup.append(18, secondaryButtons);
		buttonsByGroup.append(19, tertiaryButtons);
		buttonsByGroup.append(20, aiOnlyButtons);
		buttonsByGroup.append(21, signalButtons);
		buttonsByGroup.append(51, warrantButtons);
		buttonsByGroup.append(52, stockPriceButtons);
		buttonsByGroup.append(53, trackButtons);
		buttonsByGroup.append(54, trackListButtons);
		buttonsByGroup.append(55, trackAnalysisButtons);
	}
	
	public static void reset() {
	}
}
