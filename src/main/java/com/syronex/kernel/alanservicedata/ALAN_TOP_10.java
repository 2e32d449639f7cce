/*
 * A ranking result of up to COUNT_MAX (16) preallocated ALAN_TOP_RANK entries, with Type, Factor,
 * Date, TopCount and a NoData flag that starts true.
 */
package com.syronex.kernel.alanservicedata;

public class ALAN_TOP_10
{
	/*
	 * Top 10 response internal definition
	 */
	public static final int COUNT_MAX = 16;		
	public ALAN_TOP_RANK[] TopRank = null;
	public String Type;
	public String Factor;
	public boolean OperType;
	public int Date;
	public boolean NoData;
	public int TopCount;	
	
	/*
	 * Constructor
	 */
	public ALAN_TOP_10()
	{
		Type = "";
		Factor = "";
		OperType = false;
		Date = 0;
		NoData = true;
		TopCount = 0;
		TopRank = new ALAN_TOP_RANK[COUNT_MAX];
		for (int i=0; i < COUNT_MAX; i++) TopRank[i] = new ALAN_TOP_RANK();				
	}
	
	public void clear()
	{
		Type = "";
		Factor = "";
		OperType = false;
		Date = 0;
		NoData = true;
		TopCount = 0;
		// Resets all 16 entries in place, not only the first TopCount.
		for (int i=0; i < COUNT_MAX; i++) TopRank[i].clear();	
	}
}
