/*
 * Up to COUNT_MAX (16) parallel integer Service, Flag and Date entries with a Count.
 */
package com.syronex.kernel.alanservicedata;

import java.util.Arrays;

public class ALAN_SERVICE_DATE 
{
	/*
	 * Service date internal definition
	 */
	public static final int COUNT_MAX = 16;
	public static final int SERVICE_OFF = 0;
	public static final int SERVICE_ON = 1;
	
	public int Count;
	public int[] Service;
	public int[] Flag;
	public int[] Date;
	
	/*
	 * Constructor
	 */
	public ALAN_SERVICE_DATE()
	{
		Count = 0;
		// Java zero-fills new int arrays, so every slot starts at 0, the value of SERVICE_OFF, and
		// clear() restores that state.
		Service = new int[COUNT_MAX];
		Flag = new int[COUNT_MAX];
		Date = new int[COUNT_MAX];
	}
	
	public void clear()
	{
		Count = 0;
		Arrays.fill(Service, 0);
		Arrays.fill(Flag, 0);
		Arrays.fill(Date, 0);
	}
}
