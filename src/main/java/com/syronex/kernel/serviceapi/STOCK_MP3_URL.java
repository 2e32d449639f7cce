/*
 * Holds one stock's sequence number, code, name, two URL strings and a NoData flag, copied field
 * by field to and from a Bundle under keys named after each field.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class STOCK_MP3_URL implements IStockData
{
	public byte ServiceID;
	public int StkSeq;
	public String StockID;
	public String StockName;
	public String MP3URL;
	public String TxtURL;
	public boolean NoData;

	/**
	 * Strings reset to empty rather than null.
	 */
	public void clear()
	{
		ServiceID = 0;
		StkSeq = 0;
		StockID = "";
		StockName = "";
		MP3URL	= "";
		TxtURL	= "";
		NoData	= false;
	}

	@Override
	public void readFromRawData(Bundle bundle)
	{
		ServiceID = bundle.getByte("ServiceID");
		StkSeq = bundle.getInt("StkSeq");
		// getString returns null for an absent key, so after a read any string field may be null
		// even though clear never leaves one null.
		StockID = bundle.getString("StockID");
		StockName = bundle.getString("StockName");
		MP3URL = bundle.getString("MP3URL");
		TxtURL = bundle.getString("TxtURL");
		NoData = bundle.getBoolean("NoData");
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putInt("StkSeq", StkSeq);
		bundle.putString("StockID", StockID);
		bundle.putString("StockName", StockName);
		bundle.putString("MP3URL", MP3URL);
		bundle.putString("TxtURL", TxtURL);
		bundle.putBoolean("NoData", NoData);
		return bundle;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
