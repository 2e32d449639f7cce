/*
 * Describes one ticker with Type and Company strings, and Factor and Sector arrays alongside
 * FacCount and SecCount.
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_TICKER
{
	/*
	 * Ticker internal definition
	*/
	public String Ticker;
	public String Type;
	public int FacCount;
	public String[] Factor;
	public int SecCount;
	public String[] Sector;
	public String Company;
	
	/*
	 * Constructor
	 */
	public ALAN_TICKER()
	{
		Ticker = "";
		Type = "";
		FacCount = 0;
		// Both arrays are null after construction and after clear(), so a writer must assign them
		// before any code reads their elements.
		Factor = null;
		SecCount = 0;
		Sector = null;
		Company = "";			
	}
	
	public void clear()
	{
		Ticker = "";
		Type = "";
		FacCount = 0;
		Factor = null;
		SecCount = 0;
		Sector = null;
		Company = "";			
	}
}
