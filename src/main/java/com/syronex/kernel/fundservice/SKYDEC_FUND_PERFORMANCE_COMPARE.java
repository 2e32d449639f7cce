/*
 * One fund's comparison result, with a fixed array of twelve COMPARE_INFO slots.
 */
package com.syronex.kernel.fundservice;

import com.syronex.kernel.fundservicedata.FUND_PERFORMANCE_COMPARE_INFO;

public class SKYDEC_FUND_PERFORMANCE_COMPARE
{
    public int InternalID;
    public int DataCode;
    public int DataType;
	public static final int MAX_INFO_ITEMS = 12;
	public FUND_PERFORMANCE_COMPARE_INFO.COMPARE_INFO[] ciList = new FUND_PERFORMANCE_COMPARE_INFO.COMPARE_INFO[MAX_INFO_ITEMS];
	
	/**
	 * Fills all twelve slots, so ciList holds no null after construction.
	 */
	public SKYDEC_FUND_PERFORMANCE_COMPARE()
	{
		for (int i=0; i<MAX_INFO_ITEMS; i++)
			ciList[i] = new FUND_PERFORMANCE_COMPARE_INFO.COMPARE_INFO();
	}
}
