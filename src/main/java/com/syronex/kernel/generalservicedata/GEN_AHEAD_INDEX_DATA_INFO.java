/*
 * One row of GEN_AHEAD_INDEX_DATA: a Time that starts at -1, a Count, and four arrays of 256 slots
 * each that clear() zeros in place.
 */
package com.syronex.kernel.generalservicedata;

import java.util.Arrays;

public class GEN_AHEAD_INDEX_DATA_INFO {
	public static final int INDEX_COUNT = 256;
	public static final int INDEX_TYPE_0 = 0;
	public static final int INDEX_TYPE_1 = 1;
	public static final int INDEX_TYPE_2 = 2;

	public int Time = -1;				
	public int Count;
	public int Index[];		
	public int IndexType[];	
	public long UpdateDate[];					
	public int UpdateTime[];					

	public GEN_AHEAD_INDEX_DATA_INFO()	{
		Index = new int[INDEX_COUNT];
		IndexType = new int[INDEX_COUNT];
		UpdateDate = new long[INDEX_COUNT];
		UpdateTime = new int[INDEX_COUNT];
	}

	public void clear()	{
		Time = -1;
		Count = 0;			
		Arrays.fill(Index, 0);
		Arrays.fill(IndexType, 0);
		Arrays.fill(UpdateDate, 0);
		Arrays.fill(UpdateTime, 0);			
	}
}
