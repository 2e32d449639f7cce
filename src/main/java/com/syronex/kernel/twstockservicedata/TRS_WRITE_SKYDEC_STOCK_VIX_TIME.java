/*
 * Plain data holder carrying a start time and an end time as two ints.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_VIX_TIME {//VIX時間
	public int StartTime;
	public int EndTime;
};
