/*
 * Holds a text count and a fixed table of 32 string items, each created up front by the
 * constructor.
 */
package com.syronex.kernel.fundservice;

public class SKYDEC_FUND_STR_MAPPING 
{
	public SKYDEC_FUND_STR_MAPPING()
	{
		StrItem = new SKYDEC_FUND_STR_ITEM[32];
		for (int iLoop = 0; iLoop < 32; iLoop++)
			StrItem[iLoop] = new SKYDEC_FUND_STR_ITEM();
	}
	public int							TextCount;
	public SKYDEC_FUND_STR_ITEM[]		StrItem;
}
