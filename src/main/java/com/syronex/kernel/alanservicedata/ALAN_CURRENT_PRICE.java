/*
 * One price entry for a ticker, with NoData starting true and the other fields at zero or empty.
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_CURRENT_PRICE
{
	public String Ticker;
	public int Price;
	public int UpDown;
	public int Confidence;
	public int Date;
	public int Time;
	public int Rank;
	public int Overall;	
	public boolean NoData;
	
	/*
	 * Constructor
	 */
	public ALAN_CURRENT_PRICE()
	{
		Ticker = "";
		Price = 0;
		UpDown = 0;
		Confidence = 0;
		Date = 0;
		Time = 0;
		Rank = 0;
		Overall = 0;
		NoData = true;
	}
	
	public void clear()
	{
		Ticker = "";
		Price = 0;
		UpDown = 0;
		Confidence = 0;
		Date = 0;
		Time = 0;
		Rank = 0;
		Overall = 0;
		// clear() sets NoData back to true, so a reused entry reads as empty until a writer sets
		// it to false.
		NoData = true;
	}
}
