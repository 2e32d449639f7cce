/*
 * Holds the static rows of the service plan comparison that PlanTableView renders, one PlanItem
 * per feature, with a mark and a price for each of two tiers. The list is filled once when the
 * class loads, and its order is the row order on screen.
 */
package com.syronex.ui.payonline;

import java.util.ArrayList;

public class PlanList {
	/**
	 * A non-empty price is shown as text; with an empty price, the mark chooses a circle (true) or
	 * a cross (false) in PlanTableView.
	 */
	public static class PlanItem {
		String title;
		boolean valueMark;
		String valuePrice;
		boolean flagshipMark;
		String flagshipPrice;
		public PlanItem(String title, boolean valueMark, String valuePrice, boolean flagshipMark, String flagshipPrice) {
			this.title = title;
			this.valueMark = valueMark;
			this.valuePrice = valuePrice;
			this.flagshipMark = flagshipMark;
			this.flagshipPrice = flagshipPrice;
		}
	}
	
	/**
	 * Public and mutable, so rows added or removed here change every table built afterwards.
	 */
	public static ArrayList<PlanItem> plans = new ArrayList<PlanItem>();
	static {
		// Only this first row carries prices, so both of its tier cells show text instead of
		// marks.
		plans.add(new PlanItem("售價", true, "168元/月", true, "500元/月"));
		plans.add(new PlanItem("自選報價-五組300支", true, "", true, ""));
		// A false second argument renders a cross in the first tier column; every flagship mark in
		// this list is true.
		plans.add(new PlanItem("籌碼分析", false, "", true, ""));
		plans.add(new PlanItem("K線選股 ", false, "", true, ""));
		plans.add(new PlanItem("決策達人", false, "", true, ""));
		plans.add(new PlanItem("券商進出", true, "", true, ""));
		plans.add(new PlanItem("期貨報價", true, "", true, ""));
		plans.add(new PlanItem("選擇權", true, "", true, ""));
		plans.add(new PlanItem("總經原物料", true, "", true, ""));
		plans.add(new PlanItem("即時精選", false, "", true, ""));
		plans.add(new PlanItem("熱門排行", true, "", true, ""));
		plans.add(new PlanItem("即時監控", false, "", true, ""));
		plans.add(new PlanItem("選股寶鑑", false, "", true, ""));
		plans.add(new PlanItem("金融新聞", true, "", true, ""));
		plans.add(new PlanItem("技術分析5/15/30/60分K", true, "", true, ""));
		plans.add(new PlanItem("技術分析1分K", false, "", true, ""));
		plans.add(new PlanItem("技術分析指標-融資融券", false, "", true, ""));
		plans.add(new PlanItem("技術分析指標-法人庫存", false, "", true, ""));
		plans.add(new PlanItem("技術分析指標-牛郎線", false, "", true, ""));
		plans.add(new PlanItem("技術分析指標-織女線", false, "", true, ""));
		plans.add(new PlanItem("指數走勢", true, "", true, ""));		
		plans.add(new PlanItem("國際金融", true, "", true, ""));
		plans.add(new PlanItem("行情資訊", true, "", true, ""));
		plans.add(new PlanItem("基金資訊", true, "", true, ""));
		plans.add(new PlanItem("特殊報價", true, "", true, ""));
		plans.add(new PlanItem("財經日曆", true, "", true, ""));
		plans.add(new PlanItem("承銷公告", true, "", true, ""));
		plans.add(new PlanItem("銀行利率", true, "", true, ""));
		plans.add(new PlanItem("網路新聞", true, "", true, ""));
		plans.add(new PlanItem("個股影音", true, "", true, ""));
		plans.add(new PlanItem("技術分析-日/週/月 K", true, "", true, ""));
		plans.add(new PlanItem("技術分析指標-技術指標", true, "", true, ""));
	}
}
