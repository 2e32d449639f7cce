/*
 * Same shape as ALAN_HIS_EPS: an integer Date and Price, both zeroed on construction and by
 * clear().
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_HIS_ROE
{
	/*
	 * History ROE internal definition
	 */				
	public int Date;
	public int Price;
	
		
	/*
	 * Constructor
	 */
	public ALAN_HIS_ROE()
	{
		Date = 0;
		Price = 0;	
	}
	
	public void clear()
	{
		Date = 0;
		Price = 0;			
	}
}
