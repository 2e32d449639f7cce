/*
 * Reply record holding separate buy and sell tables of BROKER_INOUT. Each table is sized by
 * MAX_BROKER_INOUT and filled with fresh entries by the constructor, while byBuyCount and
 * bySellCount are kept as their own fields.
 */
package com.syronex.kernel.fundamentalservice;

public class FS_REPLY_BASEDATA_BROKER_INOUT
{
	public static final int MAX_BROKER_INOUT = 16;
	
	public int			wInternalId;
	public int			wDataYear;
	public byte			byDataMonth;
	public byte			byDataDay;
	public byte			byBuyCount;
	public byte			bySellCount;

	/**
	 * Being a non-static inner class, it can only be created through an enclosing instance.
	 */
	public class BROKER_INOUT
	{
		public int			wBrokerId;
		public int			dwDifVol;
	}

	public BROKER_INOUT Buy[];
	public BROKER_INOUT Sell[];
	
	public FS_REPLY_BASEDATA_BROKER_INOUT()
	{
		int i;
		
		Buy = new BROKER_INOUT[MAX_BROKER_INOUT];
		Sell = new BROKER_INOUT[MAX_BROKER_INOUT];
		
		for (i=0; i<MAX_BROKER_INOUT; i++)
		{
			Buy[i] = new BROKER_INOUT();
			Sell[i] = new BROKER_INOUT();
		}
	}
}
