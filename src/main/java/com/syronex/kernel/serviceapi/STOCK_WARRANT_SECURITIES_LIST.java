/*
 * Lists the stock sequences under one securities ID and market, as Count plus an int array, and
 * passes them through an Android Bundle keyed by field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class STOCK_WARRANT_SECURITIES_LIST implements IStockData
{
	public byte				ServiceID; 

	public short			SecuritiesID; 

	public short			MarketID; 

	public int				Count; 
	public int[]			StkSeq; 

	public STOCK_WARRANT_SECURITIES_LIST()
	{
		// Preallocates 16384 slots; clear zero-fills them in place, while readFromRawData swaps in
		// the Bundle's array, whose length may differ.
		StkSeq = new int[16384];
	}
	
	public void clear()
	{
		ServiceID = 0;
		SecuritiesID = 0;
		MarketID = 0;
		Count = 0;
		Arrays.fill(StkSeq, 0);
	}

	@Override
	public void readFromRawData(Bundle rawData) {
		ServiceID = rawData.getByte("ServiceID");
		SecuritiesID = rawData.getShort("SecuritiesID");
		MarketID = rawData.getShort("MarketID");
		Count = rawData.getInt("Count");
		StkSeq = rawData.getIntArray("StkSeq");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		rawData.putByte("ServiceID", ServiceID);
		rawData.putShort("SecuritiesID", SecuritiesID);
		rawData.putShort("MarketID", MarketID);
		rawData.putInt("Count", Count);
		rawData.putIntArray("StkSeq", StkSeq);
		return rawData;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
}
