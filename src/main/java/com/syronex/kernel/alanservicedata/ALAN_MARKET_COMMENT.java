/*
 * One comment with Ticker, Name and Comment strings and a Type whose two named values are TYPE_ETF
 * and TYPE_SERIES.
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_MARKET_COMMENT
{		
	/*
	 * Market Comment internal definition
	*/	
	public static final int TYPE_ETF = 0;
	public static final int TYPE_SERIES = 1;
	
	public String Ticker;
	public int Type;
	public String Name;
	public String Comment;
	
	/*
	 * Constructor
	 */
	public ALAN_MARKET_COMMENT()
	{
		Ticker = "";
		// The default of 0 equals TYPE_ETF.
		Type = 0;				
		Name = "";
		Comment = "";
	}
	
	public void clear()
	{
		Ticker = "";
		Type = 0;				
		Name = "";
		Comment = "";				
	}
}
