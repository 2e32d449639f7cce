/*
 * Up to COUNT_MAX (128) Ticker strings with a Count, a Trend, UpDate and UpTime, and OperType.
 */
package com.syronex.kernel.alanservicedata;

import java.util.Arrays;

public class ALAN_TICKER_TW_LIST
{
	/*
	 * Ticker internal definition
	*/	
	public static final int TREND_TYPE_0 = 0;
	public static final int TREND_TYPE_1 = 1;
	/**
	 * The three trend constants are 0, 1 and -1, and the default Trend of 0 equals TREND_TYPE_0.
	 */
	public static final int TREND_TYPE_2 = -1;
	
	public static final int COUNT_MAX = 128;
	public int Trend;
	public int UpDate;
	public int UpTime;	
	public boolean OperType;
	public int Count;
	public String[] Ticker;
	
	/*
	 * Constructor
	 */
	public ALAN_TICKER_TW_LIST()
	{
		Trend = 0;				
		UpDate = 0;
		UpTime = 0;						
		OperType = false;
		Count = 0;
		// Slots are null until clear() sets them to empty strings.
		Ticker = new String[COUNT_MAX];
	}
	
	public void clear()
	{
		Trend = 0;				
		UpDate = 0;
		UpTime = 0;						
		OperType = false;
		Count = 0;
		Arrays.fill(Ticker, "");
	}
}
