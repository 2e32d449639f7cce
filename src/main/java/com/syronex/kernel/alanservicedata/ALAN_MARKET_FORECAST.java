/*
 * Holds up to COUNT_MAX (16) preallocated ALAN_MARKET_COMMENT entries, an MP4 string and a Count.
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_MARKET_FORECAST
{
	/*
	 * Alan Market Forecast internal definition
	*/	

	public static final int COUNT_MAX = 16;	
	public ALAN_MARKET_COMMENT[] Comment = null;
	public String MP4;	
	public int Count;
	
	/*
	 * Constructor
	 */
	public ALAN_MARKET_FORECAST()
	{		
		MP4 = "";
		Count = 0;				
		Comment = new ALAN_MARKET_COMMENT[COUNT_MAX];
		for (int i=0; i < COUNT_MAX; i++) Comment[i] = new ALAN_MARKET_COMMENT();
	}
	
	public void clear()
	{
		MP4 = "";
		Count = 0;				
		// Resets each entry in place, which also returns every entry's Type to 0, the value of
		// TYPE_ETF.
		for (int i=0; i < COUNT_MAX; i++) Comment[i].clear();			
	}
}
