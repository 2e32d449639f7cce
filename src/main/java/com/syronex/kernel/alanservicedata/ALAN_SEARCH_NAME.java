/*
 * Holds a Name, up to COUNT_MAX (50) Ticker strings with a Count, and the StkFlag and OverFlow
 * flags.
 */
package com.syronex.kernel.alanservicedata;

import java.util.Arrays;

public class ALAN_SEARCH_NAME
{
	public static final int COUNT_MAX = 50;
	
	/*
	 * Search name internal definition
	*/
	public String Name;	
	public boolean StkFlag;
	public int Count;	
	public String[] Ticker;	
	public boolean OverFlow;	
	
	/*
	 * Constructor
	 */
	public ALAN_SEARCH_NAME()
	{
		Name = "";
		StkFlag = false;		
		Count = 0;	
		// Ticker slots are null until clear() sets them to empty strings.
		Ticker = new String[COUNT_MAX];	
		OverFlow = false;			
	}
	
	public void clear()
	{
		Name = "";
		StkFlag = false;		
		Count = 0;	
		Arrays.fill(Ticker, "");		
		OverFlow = false;					
	}
}
