/*
 * A single comment for one Ticker, with UpDate and UpTime, Trend, Thumb and Rank integers and a
 * NoData flag. clear() restores the constructor's defaults of zero, empty and true.
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_TICKER_COMMENT_TW
{
	/*
	 * Ticker comment internal definition
	*/
	public String Ticker;
	public int UpDate;	
	public int UpTime;
	public int Trend;
	public int Thumb;
	public int Rank;
	public String Comment;
	public boolean NoData;
		
	/*
	 * Constructor
	 */
	public ALAN_TICKER_COMMENT_TW()
	{
		Ticker = "";
		UpDate = 0;
		UpTime = 0;
		Trend = 0;
		Thumb = 0;
		Rank = 0;
		Comment = "";
		NoData = true;			
	}
	
	public void clear()
	{
		Ticker = "";
		UpDate = 0;
		UpTime = 0;
		Trend = 0;
		Thumb = 0;
		Rank = 0;
		Comment = "";
		NoData = true;	
	}
}
