/*
 * Plain data holder with public int fields for an open-interest update: the two IDs, a low/high
 * term pair, the open interest and the settlement price.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_UPDATE_FUTURE {//未平倉更新
	public int InternalID;
	public int RelativeID;
	public int TermLow;
	public int TermHigh;
	public int OpenInterest;
	public int SettlementPrice;
};
