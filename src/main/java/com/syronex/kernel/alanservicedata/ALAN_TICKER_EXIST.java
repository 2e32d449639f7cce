/*
 * Pairs a Ticker string with an Exist flag, both reset to empty and false.
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_TICKER_EXIST
{	
	public String Ticker;
	public boolean Exist;	
	
	/*
	 * Constructor
	 */
	public ALAN_TICKER_EXIST()
	{
		Ticker = "";	
		Exist = false;			
	}
	
	public void clear()
	{
		Ticker = "";		
		Exist = false;	
	}
}
