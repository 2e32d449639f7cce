/*
 * Carries revised open, high, low, close and total volume for one internal ID.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_DATA_REVISE {
	public int InternalID;
	public int Open;
	public int High;
	public int Low;
	public int Close;
	public long TotalVolume;
}
