/*
 * Pairs a market ID with a category ID for one contract slot.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_CONTRACT {
	public int MarketID;
	public int CategoryID;
}
