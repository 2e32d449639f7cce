/*
 * One history row of integer Date, Price and Volume, each set to 0 by the constructor and by
 * clear().
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_HIS_PRICE
{
	/*
	 * History price internal definition
	 */				
	public int Date;
	public int Price;
	public int Volume;
		
	/*
	 * Constructor
	 */
	public ALAN_HIS_PRICE()
	{
		Date = 0;
		Price = 0;
		Volume = 0;				
	}
	
	public void clear()
	{
		Date = 0;
		Price = 0;
		Volume = 0;				
	}
}
