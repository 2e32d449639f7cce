/*
 * One forecast point made of a Date with Price, Upper and Lower values, all zeroed by the
 * constructor and by clear().
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_FORECAST
{
	/*
	 * Forecast internal definition
	*/				
	public int Date;
	public int Price;
	public int Upper;
	public int Lower;
		
	/*
	 * Constructor
	 */
	public ALAN_FORECAST()
	{
		Date = 0;
		Price = 0;
		Upper = 0;
		Lower = 0;			
	}
	
	public void clear()
	{
		Date = 0;
		Price = 0;
		Upper = 0;
		Lower = 0;			
	}
}
