/*
 * One ranked ticker with integer Rank, Price, Volume, UpDown and Confidence. The constructor and
 * clear() zero all of them and empty the Ticker.
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_TOP_RANK
{
	/*
	 * Top 10 internal definition
	 */				
	public String Ticker;
	public int Rank;
	public int Price;
	public int Volume;
	public int UpDown;	
	public int Confidence;
	
		
	/*
	 * Constructor
	 */
	public ALAN_TOP_RANK()
	{
		Ticker = "";
		Rank = 0;	
		Price = 0;					
		Volume = 0;
		UpDown = 0;
		Confidence = 0;
	}
	
	public void clear()
	{
		Ticker = "";
		Rank = 0;	
		Price = 0;					
		Volume = 0;
		UpDown = 0;			
		Confidence = 0;
	}
}
