/*
 * Plain data holder for volume totals; OnWriteData type 4003 copies each long field into the
 * record that updateVolume saves.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_VOLUME {//成交量
	public int InternalID;
	public int RelativeID;
	public long RecordVolume;
	public long InnerVolume;
	public long OuterVolume;
	public long TotalVolume;
	public long TotalPrice;
};
