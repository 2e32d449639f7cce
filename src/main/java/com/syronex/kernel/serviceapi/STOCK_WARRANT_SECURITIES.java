/*
 * Carries a fixed table of 128 securities entries, each an ID and a name, with a service ID, count
 * and market ID. The table is flattened into an Android Bundle with one key pair per slot.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class STOCK_WARRANT_SECURITIES implements IStockData
{
	public static final int SECURITIES_COUNT = 128;

	public byte				ServiceID; 
	public int				Count; 
	public short			MarketID; 

	public STOCK_SECURITIES_NAME[] SecuritiesName; 

	public STOCK_WARRANT_SECURITIES()
	{
		// All 128 slots get objects up front, so clear and both Bundle methods can dereference
		// each slot without a null check.
		SecuritiesName = new STOCK_SECURITIES_NAME[SECURITIES_COUNT];

		for (int i = 0; i < SECURITIES_COUNT; i++)
			SecuritiesName[i] = new STOCK_SECURITIES_NAME();
	}

	public void clear()
	{
		ServiceID = 0;
		Count = 0;

		for (int i = 0; i < SECURITIES_COUNT; i++)
			SecuritiesName[i].clear();
	}

	@Override
	public void readFromRawData(Bundle rawData) {
		ServiceID = rawData.getByte("ServiceID");
		Count = rawData.getInt("Count");
		
		// Reads every slot regardless of Count; keys are the field name plus the slot index, from
		// SecuritiesID0 through SecuritiesID127.
		for (int i = 0; i < SECURITIES_COUNT; i++)
		{
			SecuritiesName[i].SecuritiesID = rawData.getShort("SecuritiesID" + i);
			SecuritiesName[i].SecuritiesName = rawData.getCharArray("SecuritiesName" + i);
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		rawData.putByte("ServiceID", ServiceID);
		rawData.putInt("Count", Count);
		
		for (int i = 0; i < SECURITIES_COUNT; i++)
		{
			rawData.putShort("SecuritiesID" + i, SecuritiesName[i].SecuritiesID);
			rawData.putCharArray("SecuritiesName" + i, SecuritiesName[i].SecuritiesName);
		}
		
		return rawData;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
}
