package com.syronex.ui.orderview;

import com.syronex.kernel.talkwith.Utility;

/**
 * One futures or options deal of the deal query: contract, lots and the price as an integer with
 * priceUnits decimal places.
 */
public class OrderRecord5 {
	public String orderNo = "";
	public String remark = "";
	public int orderType = 0;
	public String stockId = "";
	public String stockName = "";
	public String branch = "";
	public String seqId = "";
	public String account = "";
	public int orderStatus = 0;
	public int lotSize = 0;
	public long priceHighPrecision = 0;
	public int priceUnits = 0;
	public String memo = "";
	public int quantity = -1;
	public String symbol = "";
	public String extra = "";

	public String formatDisplay() {
		return stockName.length() > 0 ? stockName : stockId;
	}

	public String formatPrice() {
		return Utility.SetPriceString(priceHighPrecision, priceUnits);
	}

	/** Price times lots. */
	public String formatAmount() {
		return Utility.SetPriceString(priceHighPrecision * lotSize, priceUnits);
	}
}
