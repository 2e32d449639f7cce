/*
 * Reports server state for an ID pair: end flags for quotation, reference price and break, counts
 * of stocks, markets, categories and futures, and two data flags.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_SERVER_STATUS {
	public int InternalID;
	public int RelativeID;

	public boolean QuotationEnd;
	public boolean RefPriceEnd;
	public boolean BreakEnd;

	public long TotalStockCount;
	public long MarketCount;
	public long CategoryCount;
	public long FutureCount;

	public boolean DataConstant;
	public boolean DataEnd;
}
