/*
 * Holds a start and end time for one service and copies the three fields to and from an Android
 * Bundle under keys named after the fields; clear zeroes all three.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class VIX_TIME implements IStockData {

	public byte ServiceID;
	public int StartTime;
	public int EndTime;
		
	public void clear()
	{
		ServiceID = 0;
		StartTime = 0;
		EndTime = 0;
	}

	@Override
	public void readFromRawData(Bundle b) {
		ServiceID = b.getByte("ServiceID");
		StartTime = b.getInt("StartTime");
		EndTime = b.getInt("EndTime");		
	}

	@Override
	public Bundle writeToRawData() {
		Bundle b = new Bundle();
		b.putByte("ServiceID", ServiceID);
		b.putInt("StartTime", StartTime);
		b.putInt("EndTime", EndTime);
		return b;
	}

	@Override
	public int getVersion() {
		return 1;
	}



}
