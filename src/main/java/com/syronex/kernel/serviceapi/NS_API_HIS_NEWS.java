/*
 * Groups a source and category triple with a list of per-date results; its bundle methods carry
 * none of these fields, since reading leaves them unchanged and writing returns null.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class NS_API_HIS_NEWS implements IStockData
{
	public byte sourceID;
	public byte mainID;
	public byte subID;
	public short count;
	public ArrayList<NS_API_HIS_DATE> data = null;
	
	public NS_API_HIS_NEWS()
	{
	}
	
	@Override
	public void readFromRawData(Bundle bundle)
	{
	}

	@Override
	public Bundle writeToRawData()
	{
		return null;
	}

	@Override
	public int getVersion()
	{
		return 0;
	}
}
