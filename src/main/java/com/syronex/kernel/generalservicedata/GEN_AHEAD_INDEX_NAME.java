/*
 * Index name entry holding a 15-char Name, a TimeCount and two start and end pairs, with an Index
 * that clear() sets to -1.
 */
package com.syronex.kernel.generalservicedata;

import java.util.Arrays;

public class GEN_AHEAD_INDEX_NAME {		
	public static final int NAME_LEN = 14;
	public int Index;
	public char[] Name = new char[15];		
	public int TimeCount;
	public int StartTime1;		
	public int EndTime1;
	public int StartTime2;	
	public int EndTime2;

	public void clear()	{
		Index = -1;
		Arrays.fill(Name, (char)0);
		TimeCount = 0;
		StartTime1 = 0;
		EndTime1 = 0;
		StartTime2 = 0;
		EndTime2 = 0;		
	}
}
