/*
 * Holds six long values that clear sets to zero; unlike its sibling classes it has no Bundle
 * conversion.
 */
package com.syronex.kernel.serviceapi;

public class STOCK_ODD_LOT
{
	public long		Bid;
	public long		Ask;
	public long		BidShare;
	public long		AskShare;
	public long		Deal;
	public long		Volume;

	public void clear()
	{
		Bid = 0;
		Ask = 0;
		BidShare = 0;
		AskShare = 0;
		Deal = 0;
		Volume = 0;
	}
}
