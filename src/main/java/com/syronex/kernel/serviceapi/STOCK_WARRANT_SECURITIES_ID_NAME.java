/*
 * Holds one securities ID and name for a stock sequence within a service, and copies the four
 * fields to and from an Android Bundle keyed by field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class STOCK_WARRANT_SECURITIES_ID_NAME implements IStockData
{
	public static final int SECURITIES_LEN = 14;

	public byte				ServiceID; 
	public int				StkSeq; 
	public short			SecuritiesID; 
	public char[]			SecuritiesName; 

	public STOCK_WARRANT_SECURITIES_ID_NAME()
	{
		// Sized SECURITIES_LEN + 1 = 15 chars; readFromRawData may replace it with an array of
		// another length.
		SecuritiesName = new char[SECURITIES_LEN+1];
	}
	
	public void clear()
	{
		ServiceID = 0;
		StkSeq = 0;
		// Resets the ID to -1 rather than 0, unlike every other field here.
		SecuritiesID = -1;
		Arrays.fill(SecuritiesName, (char)0);
	}

	@Override
	public void readFromRawData(Bundle rawData) {
		ServiceID = rawData.getByte("ServiceID");
		StkSeq = rawData.getInt("StkSeq");
		SecuritiesID = rawData.getShort("SecuritiesID");
		SecuritiesName = rawData.getCharArray("SecuritiesName");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		rawData.putByte("ServiceID", ServiceID);
		rawData.putInt("StkSeq", StkSeq);
		rawData.putShort("SecuritiesID", SecuritiesID);
		rawData.putCharArray("SecuritiesName", SecuritiesName);
		return rawData;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
}
