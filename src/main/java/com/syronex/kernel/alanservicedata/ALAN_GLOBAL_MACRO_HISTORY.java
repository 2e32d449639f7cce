/*
 * History for one Series, kept as up to COUNT_MAX (1000) ALAN_HIS_PRICE rows with a PriceCount.
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_GLOBAL_MACRO_HISTORY
{
	/*
	 * History response internal definition
	 */				
	public static final int COUNT_MAX = 1000;
	public ALAN_HIS_PRICE[] HisPrice = null;
	public String Series;
	public boolean OperType;
	public boolean NoData;
	public int PriceCount;	
	
	
		
	/*
	 * Constructor
	 */
	public ALAN_GLOBAL_MACRO_HISTORY()
	{
		Series = "";
		OperType = false;
		NoData = true;
		PriceCount = 0;
		HisPrice = new ALAN_HIS_PRICE[COUNT_MAX];
		// All 1000 rows are created at construction, so clear() does 1000 in-place resets but
		// leaves no null slot.
		for (int i=0; i < COUNT_MAX; i++) HisPrice[i] = new ALAN_HIS_PRICE();			
	}

	public void clear()
	{
		Series = "";
		OperType = false;
		NoData = true;
		PriceCount = 0;
		for (int i=0; i < COUNT_MAX; i++) HisPrice[i].clear();			
	}
}
