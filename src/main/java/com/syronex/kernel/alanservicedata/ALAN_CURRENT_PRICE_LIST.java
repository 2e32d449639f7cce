/*
 * Fixed pool of COUNT_MAX (60) price entries with a Count and a NoData flag.
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_CURRENT_PRICE_LIST 
{
	public static final int COUNT_MAX = 60;	
	public ALAN_CURRENT_PRICE[] CurrentPrice;
	public boolean NoData;
	public int Count;
	
	/*
	 * Constructor
	 */
	public ALAN_CURRENT_PRICE_LIST()
	{
		NoData = true;
		Count = 0;
		CurrentPrice = new ALAN_CURRENT_PRICE[COUNT_MAX];	
		// Every slot gets its own object up front, so clear() can reset slots in place and no
		// entry is ever null.
		for (int i=0; i < COUNT_MAX; i++) CurrentPrice[i] = new ALAN_CURRENT_PRICE();	
	}	
	
	public void clear()
	{	
		NoData = true;
		Count = 0;
		for (int i=0; i < COUNT_MAX; i++) CurrentPrice[i].clear();	
	}

}
