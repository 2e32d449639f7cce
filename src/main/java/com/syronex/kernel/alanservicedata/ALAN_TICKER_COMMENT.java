/*
 * Comments for one ticker: up to COUNT_MAX (16) preallocated ALAN_COMMENT entries with a ComCount,
 * a Recommend string and a NoData flag that starts true.
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_TICKER_COMMENT
{		
	/*
	 * Ticker Comment internal definition
	*/	
	public static final int COUNT_MAX = 16;
	
	public ALAN_COMMENT[] Comment = null;
	public String Ticker;
	public boolean OperType;
	public String Recommend;
	public boolean NoData;	
	public int ComCount;
		
		
	/*
	 * Constructor
	 */
	public ALAN_TICKER_COMMENT()
	{
		Ticker = "";
		OperType = false;
		Recommend = "";
		NoData = true;
		ComCount = 0;
		Comment = new ALAN_COMMENT[COUNT_MAX];
		for (int i=0; i < COUNT_MAX; i++) Comment[i] = new ALAN_COMMENT();		
	}
	
	public void clear()
	{
		Ticker = "";
		OperType = false;
		Recommend = "";
		NoData = true;
		ComCount = 0;
		// Each entry is reset in place, so all 16 keep their identity and none becomes null.
		for (int i=0; i < COUNT_MAX; i++) Comment[i].clear();		
	}
}
