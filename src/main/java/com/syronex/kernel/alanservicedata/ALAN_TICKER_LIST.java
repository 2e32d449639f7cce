/*
 * Pool of COUNT_MAX (60) preallocated ALAN_TICKER objects with a Count.
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_TICKER_LIST
{
	/*
	 * Ticker internal definition
	*/				
	public static final int COUNT_MAX = 60;
	public int Count;
	public ALAN_TICKER[] Ticker;
		
	/*
	 * Constructor
	 */
	public ALAN_TICKER_LIST()
	{
		Count = 0;	
		Ticker = new ALAN_TICKER[COUNT_MAX];	
		for (int i=0; i < COUNT_MAX; i++) Ticker[i] = new ALAN_TICKER();					
	}
	
	public void clear()
	{
		Count = 0;	
		// Each object is cleared in place, which also sets its Factor and Sector arrays back to
		// null.
		for (int i=0; i < COUNT_MAX; i++) Ticker[i].clear();			
	}
}
