/*
 * Forecast result for one ticker, holding a preallocated array of COUNT_MAX (100) ALAN_FORECAST
 * points plus Confidence, Rank and Overall fields. clear() resets every point in place rather than
 * allocating new ones.
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_FORECAST_PRICE
{
	/*
	 * Forecast response internal definition
	 */
	public static final int COUNT_MAX = 100;		
	public ALAN_FORECAST[] Forecast = null;
	public String Ticker;
	public boolean OperType;
	public int Count;
	public int Confidence;
	public int Rank;
	public int Overall;
	public boolean NoData;
	public int ForCount;	
	
	/*
	 * Constructor
	 */
	public ALAN_FORECAST_PRICE()
	{
		Ticker = "";
		OperType = false;
		// Count starts at 10, not 0, and clear() restores 10. It is separate from ForCount, which
		// both the constructor and clear() set to 0.
		Count = 10;
		Confidence = 0;
		Rank = 0;
		Overall = 0;			
		NoData = true;
		ForCount = 0;
		Forecast = new ALAN_FORECAST[COUNT_MAX];
		for (int i=0; i < COUNT_MAX; i++) Forecast[i] = new ALAN_FORECAST();			
	}
	
	public void clear()
	{
		Ticker = "";
		OperType = false;
		Count = 10;
		Confidence = 0;
		Rank = 0;
		Overall = 0;			
		NoData = true;
		ForCount = 0;
		for (int i=0; i < COUNT_MAX; i++) Forecast[i].clear();			
	}
	
}
