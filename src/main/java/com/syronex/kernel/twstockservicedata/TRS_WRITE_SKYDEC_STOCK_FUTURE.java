/*
 * Holds open interest, settlement price and term high and low for one InternalID and RelativeID.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_FUTURE {//未平倉
	public int InternalID;
	public int RelativeID;
	public int OpenInterest;
	public int SettlementPrice;
	public int TermLow;
	public int TermHigh;
};
