/*
 * Forecast result keyed by a Series string, with the same layout as ALAN_FORECAST_PRICE: 100
 * preallocated ALAN_FORECAST points, plus a Comment and a Date.
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_GLOBAL_MACRO_FORECAST
{
	/*
	 * Forecast response internal definition
	 */
	public static final int COUNT_MAX = 100;		
	public ALAN_FORECAST[] Forecast = null;
	public String Series;
	public boolean OperType;
	public int Count;
	public int Date;
	public String Comment;
	public boolean NoData;
	public int ForCount;	
				
	/*
	 * Constructor
	 */
	public ALAN_GLOBAL_MACRO_FORECAST()
	{
		Series = "";
		OperType = false;
		// As in ALAN_FORECAST_PRICE, Count defaults to 10 in both the constructor and clear(),
		// while ForCount defaults to 0.
		Count = 10;
		Date = 0;
		Comment = "";			
		NoData = true;
		ForCount = 0;
		Forecast = new ALAN_FORECAST[COUNT_MAX];
		for (int i=0; i < COUNT_MAX; i++) Forecast[i] = new ALAN_FORECAST();			
	}
	
	public void clear()
	{
		Series = "";
		OperType = false;
		Count = 10;
		Date = 0;
		Comment = "";			
		NoData = true;
		ForCount = 0;
		for (int i=0; i < COUNT_MAX; i++) Forecast[i].clear();			
	}
	
}
