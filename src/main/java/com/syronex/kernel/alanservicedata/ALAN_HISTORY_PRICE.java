/*
 * History for one ticker, kept in three preallocated arrays: price rows sized COUNT_MAX (1000),
 * and EPS and ROE rows sized COUNT_MAX2 (100). Each array has its own counter, PriceCount,
 * EPSCount and ROECount. clear() zeroes all three counters and resets every element in place.
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_HISTORY_PRICE
{
	/*
	 * History response internal definition
	 */				
	public static final int COUNT_MAX = 1000;
	/**
	 * Sets the size of the EPS and ROE arrays, so those two hold at most 100 rows each, against
	 * 1000 for prices.
	 */
	public static final int COUNT_MAX2 = 100;
	public ALAN_HIS_PRICE[] HisPrice = null;
	public ALAN_HIS_EPS[] HisEPS = null;
	public ALAN_HIS_ROE[] HisROE = null;
	public String Ticker;
	public boolean OperType;
	public int Confidence;
	public int Rank;
	public int Overall;
	public boolean NoData;
	public int PriceCount;	
	public int EPSCount;
	public int ROECount;

	/*
	 * Constructor
	 */
	public ALAN_HISTORY_PRICE()
	{
		Ticker = "";
		OperType = false;
		Confidence = 0;
		Rank = 0;
		Overall = 0;			
		NoData = true;
		PriceCount = 0;
		HisPrice = new ALAN_HIS_PRICE[COUNT_MAX];
		for (int i=0; i < COUNT_MAX; i++) HisPrice[i] = new ALAN_HIS_PRICE();
		EPSCount = 0;
		HisEPS = new ALAN_HIS_EPS[COUNT_MAX2];
		for (int i=0; i < COUNT_MAX2; i++) HisEPS[i] = new ALAN_HIS_EPS();
		ROECount = 0;
		HisROE = new ALAN_HIS_ROE[COUNT_MAX2];
		for (int i=0; i < COUNT_MAX2; i++) HisROE[i] = new ALAN_HIS_ROE();
	}

	public void clear()
	{
		Ticker = "";
		OperType = false;
		Confidence = 0;
		Rank = 0;
		Overall = 0;			
		NoData = true;
		PriceCount = 0;
		for (int i=0; i < COUNT_MAX; i++) HisPrice[i].clear();
		EPSCount = 0;
		for (int i=0; i < COUNT_MAX2; i++) HisEPS[i].clear();
		ROECount = 0;
		for (int i=0; i < COUNT_MAX2; i++) HisROE[i].clear();
	}
	
}
