/*
 * Exchanges a command flag, a data code, a count and a list of broker integers with the stock
 * service through a Bundle, copying each field one to one.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_BROKER_STATUS implements IStockData{

	//param command
	public static final int READ_STATUS = 0;
	public static final int REQUEST_STATUS = 1;

	public int dwFlag;	//0: read status
						//1: request status

	public int dwDataCode = 0;
	public int dwCount = 0;
	/**
	 * Starts as 256 zeros, but readFromRawData replaces the whole array with the bundle's, so
	 * after a read its length is whatever the sender wrote.
	 */
	public int[] BrokerList = new int[256];
	
	@Override
	public void readFromRawData(Bundle b) 
	{
		dwFlag = b.getInt("Flag");
		dwDataCode = b.getInt("DataCode");
		dwCount = b.getInt("Count");
		BrokerList = b.getIntArray("BrokerList");
	}

	@Override
	public Bundle writeToRawData() 
	{
		Bundle b = new Bundle();
		b.putInt("Flag", dwFlag);
		b.putInt("DataCode", dwDataCode);
		b.putInt("Count", dwCount);
		b.putIntArray("BrokerList", BrokerList);
		return b;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}

}
