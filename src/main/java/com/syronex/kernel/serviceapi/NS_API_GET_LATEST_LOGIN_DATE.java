/*
 * Carries a source byte and a year, month and day between its fields and an Android Bundle, with
 * year stored as a short and month and day as bytes.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_GET_LATEST_LOGIN_DATE implements IStockData{

	public byte sourceID;
	public short year;
	public byte month;
	public byte day;
	
	/**
	 * Leaves every field at 0 for a later readFromRawData to fill; the four-argument constructor
	 * sets them directly instead.
	 */
	public NS_API_GET_LATEST_LOGIN_DATE()
	{
		
	}
	public NS_API_GET_LATEST_LOGIN_DATE(byte sourceID1,short year1,byte month1,byte day1)
	{
		sourceID =  sourceID1;
		year = year1;
		month = month1;
		day = day1;
	}
	@Override
	public void readFromRawData(Bundle rawData) {
		sourceID = rawData.getByte("sourceID");
		year = rawData.getShort("year");
		month = rawData.getByte("month");
		day = rawData.getByte("day");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("sourceID", sourceID);
		bundle.putShort("year", year);
		bundle.putByte("month", month);
		bundle.putByte("day", day);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
