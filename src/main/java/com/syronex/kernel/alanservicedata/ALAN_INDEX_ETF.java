/*
 * A single Sector, Name and Ticker triple of strings, each empty after construction or clear().
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_INDEX_ETF 
{
	public String Sector;
	public String Name;	
	public String Ticker;
	
	public ALAN_INDEX_ETF()
	{
		Sector = "";
		Name  = "";
		Ticker  = "";
	}
	
	public void clear()
	{
		Sector = "";
		Name  = "";
		Ticker  = "";	
	}	
}
