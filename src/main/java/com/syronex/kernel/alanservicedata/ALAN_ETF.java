/*
 * Up to COUNT_MAX (16) parallel Sector, Name and Ticker strings with a Count and an ETFFlag, all
 * reset together by clear().
 */
package com.syronex.kernel.alanservicedata;

import java.util.Arrays;

public class ALAN_ETF
{
	/*
	 * ETF internal definition
	*/				
	public static final int COUNT_MAX = 16;	
	public int Count;
	public boolean ETFFlag;
	public String[] Sector;
	public String[] Name;
	public String[] Ticker;
		
	/*
	 * Constructor
	 */
	public ALAN_ETF()
	{	
		Count = 0;	
		ETFFlag = false;
		// Elements stay null after construction, and clear() is what fills every slot with an
		// empty string.
		Sector = new String[COUNT_MAX];
		Name = new String[COUNT_MAX];	
		Ticker = new String[COUNT_MAX];	
	}
	
	public void clear()
	{
		Count = 0;	
		ETFFlag = false;

		Arrays.fill(Sector, "");
		Arrays.fill(Name, "");	
		Arrays.fill(Ticker, "");	
	}
}
