/*
 * Up to COUNT_MAX (1024) Ticker strings with a Count, Type and Sector strings, and a Mode whose
 * named values are MODE_TYPE and MODE_SECTORY.
 */
package com.syronex.kernel.alanservicedata;

import java.util.Arrays;

public class ALAN_SELECT_TICKER
{
	public static final int MODE_TYPE = 0;
	public static final int MODE_SECTORY = 1;
	
	public static final int COUNT_MAX = 1024;
	public int Mode;
	public String Type;
	public String Sector;	
	public int Count;
	public String[] Ticker;
	
	/*
	 * Constructor
	 */
	public ALAN_SELECT_TICKER()
	{
		// A Mode of 0 equals MODE_TYPE.
		Mode = 0;	
		Type = "";
		Sector = "";		
		Count = 0;		
		Ticker = new String[COUNT_MAX];	
	}
	
	public void clear()
	{
		Mode = 0;	
		Type = "";
		Sector = "";		
		Count = 0;		
		Arrays.fill(Ticker, "");	
	}
}
