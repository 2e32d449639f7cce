/*
 * Pairs a short start index with a short count; reset sets start to SHORT_MAXIMUM and count to 0,
 * and getDataSize reports 4 bytes.
 */
package com.syronex.kernel.optionservicedata;

public class MIN_TICK_BROKEN_BLOCK
{
	short startIndex;
	short count;

	public MIN_TICK_BROKEN_BLOCK()
	{
		resetData();
	}

	public void resetData()
	{
		this.startIndex = OPT_DEFINE.SHORT_MAXIMUM;
		this.count = 0;
	}

	public static short getDataSize()
	{
		return (2 * 2);
	}
}
