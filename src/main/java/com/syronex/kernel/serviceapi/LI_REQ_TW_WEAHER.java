/*
 * Moves two int IDs and two strings, a start and an end, to and from a Bundle under keys equal to
 * the field names; LiveInfoApi.QueryWeather sends it.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class LI_REQ_TW_WEAHER implements IStockData{
	public int StartID;
	public int EndID;
	public String sStart;
	public String sEnd;
	@Override
	public void readFromRawData(Bundle src) {
		// A missing int key reads back as 0.
		StartID = src.getInt("StartID");
		EndID =  src.getInt("EndID");
		// A missing or null string key gives null, which is kept as null.
		sStart = src.getString("sStart");
		sEnd = src.getString("sEnd");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle b = new Bundle();
		b.putInt("StartID", StartID);
		b.putInt("EndID", EndID);
		b.putString("sStart", sStart);
		b.putString("sEnd", sEnd);
		return b;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
