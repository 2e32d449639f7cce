/*
 * Builds a static lookup from integer page id to a display title, filled once in the static
 * initializer when the class is first loaded. Callers read the public titles field directly.
 * SparseArray.get returns null for an id that has no entry, unless the caller passes a default.
 * The ids follow the same numbering as the screen class slots in ScreenClassRegistry, but the two
 * tables do not cover exactly the same ids.
 */
package com.syronex.ui.common;

import android.util.SparseArray;

// Maps a page id to its display title.
public class PageTitleRegistry
{
	/**
	 * The field is public and non-final, so any code can add, replace or clear entries at run
	 * time; the static block only supplies the starting set. SparseArray keys on a primitive int,
	 * so the keys are not boxed.
	 */
	public static SparseArray<String> titles = new SparseArray<String>();

	static {
		titles.clear();
		// Id 0 has a title here but no screen class in ScreenClassRegistry, whose slot 0 stays
		// null.
		titles.append(0, "UnKnow");
		// Keys are appended in ascending order, which lets SparseArray.append add each entry at
		// the end without a binary search. Id 2 is skipped, so titles.get(2) returns null.
		titles.append(1, "自選報價");
		titles.append(3, "市場總計");
		titles.append(4, "自選編輯");
		titles.append(5, "系統設定");
		titles.append(6, "個股資訊-即時走勢");
		titles.append(7, "個股資訊-走勢明細");
		titles.append(8, "個股資訊-分價量");
		titles.append(9, "指數走勢-大盤指數");
		titles.append(10, "指數走勢-即時走勢");
		titles.append(11, "指數資訊-走勢明細");
		titles.append(12, "行情揭示");
		titles.append(13, "個股資訊-技術分析");
		titles.append(14, "個股資訊-個股新聞");
		titles.append(15, "國際金融");
		titles.append(16, "承銷公告");
		titles.append(17, "個股資訊-基本資料");
		titles.append(18, "期股紅綠燈");
		titles.append(19, "精英紅綠燈");
		titles.append(20, "期貨報價");
		titles.append(21, "熱門排行");
		titles.append(22, "即時精選");
		titles.append(23, "特殊報價");
		titles.append(24, "即時監控");
		titles.append(25, "籌碼分析");
		titles.append(26, "財經日曆");
		titles.append(27, "選擇權");
		titles.append(28, "股市光明燈入口");
		titles.append(29, "指數分類動態");
		titles.append(30, "系統公告");
		titles.append(31, "股市光明燈");
		titles.append(32, "服務期限");
		titles.append(33, "會員註冊");
		titles.append(34, "線上繳費");
		titles.append(35, "江波分析");
		titles.append(36, "自選設定");
		titles.append(37, "券商選擇");
		titles.append(38, "網路新聞");
		titles.append(39, "網路新聞-網頁明細");
		titles.append(40, "恐慌指數");
		titles.append(41, "K線選股選單");
		titles.append(42, "K線選股List");
		titles.append(43, "指數資訊-盤後分析");
		titles.append(44, "期貨選擇權-盤後資料");
		titles.append(45, "券商進出");
		titles.append(46, "個股資訊-卷商進出");
		titles.append(47, "個股資訊-卷商進出明細");
		titles.append(48, "金融新聞-標題");
		titles.append(49, "金融新聞-內文");
		titles.append(50, "選股寶鑑主畫面");
		titles.append(51, "選股寶鑑條件編輯");
		titles.append(52, "決策達主控頁");
		titles.append(53, "決策達人-大師選股-設定公式");
		titles.append(54, "決策達人-大師選股-自訂公式");
		titles.append(55, "決策達人-大師選股-編輯公式");
		titles.append(56, "過期線上繳費");
		titles.append(57, "指數資訊-標的權證");
		titles.append(58, "總經原物料");
		titles.append(59, "服務介紹");
		titles.append(60, "銀行利率");
		titles.append(61, "個股資訊-籌碼資訊");
		titles.append(62, "個股資訊-財務營收");
		titles.append(63, "個股資訊-個股影音");
		titles.append(64, "個股資訊-個股影音-影音播放");
		titles.append(65, "K線選股-回測績效");
		// Id 66 is skipped here even though ScreenClassRegistry holds a class name for it, so
		// titles.get(66) returns null.
		titles.append(67, "權證");
		titles.append(68, "基金主頁面");
		titles.append(69, "基金次頁面");
		titles.append(70, "權證-價內外");
		titles.append(71, "權證-自選邊輯");
		titles.append(72, "飆股王進入點");
		titles.append(73, "個股下單");
		titles.append(74, "賺錢贏家進入點");
		titles.append(75, "賺錢指標");
		titles.append(76, "快捷頁");
		titles.append(77, "子功能介紹");
		titles.append(78, "手機診股");
		titles.append(79, "操作策略");
		titles.append(80, "營運指標");
		titles.append(81, "財經頻道");
		titles.append(82, "期王后進入點");
		titles.append(83, "推播群呼");
		titles.append(84, "推播群呼-內容明細");
		titles.append(85, "交易服務");
		titles.append(86, "美股市場");
		titles.append(87, "智能伏羲");
		titles.append(88, "國際市場-個股資訊-即時走勢");
		titles.append(89, "國際市場-個股資訊-走勢明細");
		titles.append(90, "港股市場");
		// Id 91 likewise has no title here but does have a screen class name in
		// ScreenClassRegistry.
		titles.append(92, "權證篩選設定");
		titles.append(93, "權證基本資料");
		titles.append(94, "陸股市場");
		titles.append(95, "智能伏羲獨立進入點");
		titles.append(96, "K線選股-自設趨勢");
		titles.append(97, "AI首富");
		titles.append(98, "股摩力進入點");
		titles.append(99, "股摩力-股市溫度計");
		titles.append(100, "股摩力-選股公式");
		titles.append(101, "股摩力-訊息專區");
		titles.append(102, "股摩力-客製技術分析");
		titles.append(103, "股天樂進入點");
		titles.append(104, "股天樂-選股公式");
		titles.append(105, "股天樂-訊息專區");
		titles.append(106, "股天樂-客製技術分析");
		titles.append(107, "股天樂-解盤影音");
	}
}
