/*
 * Wraps a single integer Date that both the constructor and clear() set to 0.
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_DATE 
{
	/*
	 * Date internal definition
	 */
	public int Date;	
	
	/*
	 * Constructor
	 */
	public ALAN_DATE()
	{
		Date = 0;	
	}
	
	public void clear()
	{
		Date = 0;	
	}
}
