/*
 * Price record for one stock whose long price fields start at Integer.MIN_VALUE. clear() puts
 * those same values back and zeroes the rest, so a cleared object matches a newly built one.
 */
package com.syronex.kernel.serviceapi;

public class STK_CYCLE_PRICE {
	public int ServiceID;
	public int StockSeq;
	public long RefPrice = Integer.MIN_VALUE;
	public long DealPrice = Integer.MIN_VALUE;
	public long UpStop = Integer.MIN_VALUE;
	public long DownStop = Integer.MIN_VALUE;
	public int PriceLimit = 0;

	public void clear() {
		ServiceID = 0;
		StockSeq = 0;
		RefPrice = Integer.MIN_VALUE;
		DealPrice = Integer.MIN_VALUE;
		UpStop = Integer.MIN_VALUE;
		DownStop = Integer.MIN_VALUE;
		PriceLimit = 0;
	}
}
