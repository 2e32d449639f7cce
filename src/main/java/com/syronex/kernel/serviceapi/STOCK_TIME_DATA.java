/*
 * Holds per-stock timing values for one service (AM and PM start times, AM and PM deal times and a
 * time difference, all shorts) and copies them to and from an Android Bundle keyed by field name.
 * It needs no constructor because every field is a primitive, and clear sets them all back to
 * zero.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class STOCK_TIME_DATA implements IStockData
{
	public byte		ServiceID; 
	public int		StkSeq; 
	public short	StkAMStartTime; 
	public short	StkPMStartTime; 
	public short	StkAMDealTime; 
	public short	StkPMDealTime; 
	public short	StkTimeDiff; 

	public void clear()
	{
		ServiceID = 0;
		StkSeq = 0;
		StkAMStartTime = 0;
		StkPMStartTime = 0;
		StkAMDealTime = 0;
		StkPMDealTime = 0;
		StkTimeDiff = 0;
	}

	@Override
	public void readFromRawData(Bundle rawData) {
		// Missing keys read as zero, since Bundle's primitive getters default to 0.
		ServiceID = rawData.getByte("ServiceID");
		StkSeq = rawData.getInt("StkSeq");
		StkAMStartTime = rawData.getShort("StkAMStartTime");
		StkPMStartTime = rawData.getShort("StkPMStartTime");
		StkAMDealTime = rawData.getShort("StkAMDealTime");
		StkPMDealTime = rawData.getShort("StkPMDealTime");
		StkTimeDiff = rawData.getShort("StkTimeDiff");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		rawData.putByte("ServiceID", ServiceID);
		rawData.putInt("StkSeq", StkSeq);
		rawData.putShort("StkAMStartTime", StkAMStartTime);
		rawData.putShort("StkPMStartTime", StkPMStartTime);
		rawData.putShort("StkAMDealTime", StkAMDealTime);
		rawData.putShort("StkPMDealTime", StkPMDealTime);
		rawData.putShort("StkTimeDiff", StkTimeDiff);
		return rawData;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
}
