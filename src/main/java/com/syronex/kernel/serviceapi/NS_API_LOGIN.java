/*
 * Passes login parameters between fields and a Bundle, one key per field with the field's own
 * name, and both methods use the same five keys.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_LOGIN implements IStockData
{
	public byte sourceID;
	public int NewsCategoryCode;
	public int NewsMappingTableCode;
	/**
	 * Starts at 0x06, but readFromRawData replaces it, and a bundle without "DeviceID" gives 0
	 * because Bundle.getByte defaults to 0.
	 */
	public byte DeviceID = 0x06;
	public int NewsAPVersion = 0;
	
	public NS_API_LOGIN()
    {
	}

	@Override
	public void readFromRawData(Bundle bundle)
	{
		sourceID = bundle.getByte("sourceID");
		NewsCategoryCode = bundle.getInt("NewsCategoryCode");
		NewsMappingTableCode = bundle.getInt("NewsMappingTableCode");
		DeviceID = bundle.getByte("DeviceID");
		NewsAPVersion = bundle.getInt("NewsAPVersion");
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle bundle = new Bundle();
		bundle.putByte("sourceID",sourceID);
		bundle.putInt("NewsCategoryCode",NewsCategoryCode);
		bundle.putInt("NewsMappingTableCode",NewsMappingTableCode);
		bundle.putByte("DeviceID", DeviceID);
		bundle.putInt("NewsAPVersion", NewsAPVersion);
		return bundle;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}	
}
