/*
 * Up to COUNT_MAX (1024) Ticker strings with a Count. The slots are null until clear() fills them
 * with empty strings.
 */
package com.syronex.kernel.alanservicedata;

import java.util.Arrays;

public class ALAN_TICKER_BROADCAST
{
	public static final int COUNT_MAX = 1024;
	public int Count;
	public String[] Ticker;		
	
	/*
	 * Constructor
	 */
	public ALAN_TICKER_BROADCAST()
	{
		Count = 0;	
		Ticker = new String[COUNT_MAX];			
	}
	
	public void clear()
	{
		Count = 0;	
		Arrays.fill(Ticker, "");	
	}
}
