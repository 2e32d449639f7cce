/*
 * Holds up to 64 calendar events as parallel ID, order number and text arrays, and copies them to
 * and from an Android Bundle for the stock data path.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class LI_READ_CALENDAR_EVENT implements IStockData
{
	/**
	 * Capacity used for all three arrays and as the upper bound on string copies.
	 */
	final public static int EVENT_MAX = 64;

  	public short uCount;                                //EVENT_MAX
	public int[] EventID;                            //EVENT_MAX
	public int[] OrderNo;                            //EVENT_MAX
	public String[] sEvent;

	//constructor - make array
	public LI_READ_CALENDAR_EVENT()
	{
		uCount = 0;
		EventID = new int[EVENT_MAX];
		OrderNo = new int[EVENT_MAX];
		sEvent = new String[EVENT_MAX];
		for (int i = 0; i < EVENT_MAX; i++)
			sEvent[i] = new String("");
	}

	@Override
	public void readFromRawData(Bundle rawData) {
		// The int arrays are replaced by the Bundle's arrays, so their length follows the sender
		// rather than EVENT_MAX.
		uCount = rawData.getShort("uCount");
		EventID = rawData.getIntArray("EventID");	
		OrderNo = rawData.getIntArray("OrderNo");
		// Strings are read from keys sEvent0, sEvent1, ..., stopping at uCount or 64, whichever
		// comes first.
		for (int i = 0; i < uCount && i < sEvent.length; i++) {
			sEvent[i] = new String(rawData.getString("sEvent" + i));
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putShort("uCount", uCount);		
		bundle.putIntArray("EventID", EventID);
		bundle.putIntArray("OrderNo", OrderNo);
		// Writes only the first uCount strings, capped at the array length, e.g. uCount 3 writes
		// keys sEvent0 to sEvent2.
		for (int i = 0; i < uCount && i < sEvent.length; i++) {
			bundle.putString("sEvent" + i, sEvent[i]);
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
