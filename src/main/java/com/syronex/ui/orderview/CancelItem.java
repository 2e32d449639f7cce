package com.syronex.ui.orderview;

/**
 * One withdrawal of the sub-brokerage withdrawal query, with its two dates as yyyyMMdd.
 */
public class CancelItem {
	public int kind = 0;
	public String stockCode = "";
	public String orderDate = "";
	public String currency = "";
	public double amount = 0;
	public String statusText = "";
	public String orderNo = "";

	private static String formatDate(String date) {
		return date.length() == 8 ? date.substring(0, 4) + "/" + date.substring(4, 6) + "/" + date.substring(6, 8) : date;
	}

	public String formatStockCode() {
		return formatDate(stockCode);
	}

	public String formatOrderDate() {
		return formatDate(orderDate);
	}
}
