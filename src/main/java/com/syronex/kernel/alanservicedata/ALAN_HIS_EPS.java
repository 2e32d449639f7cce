/*
 * One dated entry with integer Date and Price fields, zeroed on construction and by clear().
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_HIS_EPS
{
	/*
	 * History EPS internal definition
	 */				
	public int Date;
	public int Price;
	
		
	/*
	 * Constructor
	 */
	public ALAN_HIS_EPS()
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
