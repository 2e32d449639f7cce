/*
 * Up to COUNT_MAX (256) Ticker and Series strings with a Count, and a Type whose named values are
 * TICKER_TYPE and SERIES_TYPE.
 */
package com.syronex.kernel.alanservicedata;

import java.util.Arrays;

public class ALAN_RELOAD_LIST
{
	/*
	 * Reload list internal definition
	*/	
	public static final int TICKER_TYPE = 1;
	public static final int SERIES_TYPE = 2;
		
	public static final int COUNT_MAX = 256;
	public int Type;
	public int Count;
	public String[] Ticker;
	public String[] Series;
	
	/*
	 * Constructor
	 */
	public ALAN_RELOAD_LIST()
	{
		// Type defaults to 0, which matches neither named constant.
		Type = 0;				
		Count = 0;
		Ticker = new String[COUNT_MAX];
		Series = new String[COUNT_MAX];		
	}
	
	public void clear()
	{
		Type = 0;				
		Count = 0;
		Arrays.fill(Ticker, "");
		Arrays.fill(Series, "");			
	}
}
