/*
 * Holds two static tables of selector labels, each indexed first by a set number 0 to 3. In both
 * tables, rows 0 and 1 are identical, and the number of labels differs between sets.
 */
package com.syronex.ui.analysis;

/********************************************************************
 * 	AnalysisLabels.java Class
 * 
 * 	descr: Used to hold relevant sorting label selections.
 * 
 ********************************************************************/
public class AnalysisLabels {
	
	public static final String[][] signalLabels = new String[][] {
		{"多空交易", "未平倉", "大額交易未沖銷"},
		{"多空交易", "未平倉", "大額交易未沖銷"},
		{"均線黃金交叉", "均線死亡交叉", "均線反轉向上", "均線反轉向下",
			"股價突破向上", "股價突破向下", "成交量創新高", "成交量創新低",
			"股價創新高", "股價創新低"},
		{"本益比排行", "殖利率排行", "週轉率排行", "股價淨值比率排行"}
	};
	
	public static final String[][] categoryLabels = new String[][] {
		{"交易人", "特定法人"},
		{"交易人", "特定法人"},
		{"5&20日", "20&60日", "60&120日", "120&240日"},
		{"前20日", "前50日", "前100日", "前150日"}
	};

}
