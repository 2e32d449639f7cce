/*
 * Carries a batch of up to 1500 time/index pairs for one service, tagged with a request mode, and
 * moves it to and from an Android Bundle under keys named after the fields; clear resets it for
 * reuse.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class VIX_INDEX_TICK implements IStockData {

	final static public int READ_MODE = 0;
	final static public int REQ_MODE = 1;
	final static public int UNREQ_MODE = 2;
	final static public int CLEAR_MODE = 3;
	final static public int COUNT_MAX =1500;
	public byte ServiceID;
	public int Mode = 0;
	public int Count;
	/**
	 * Time and Index are parallel arrays: entry i of each belongs together.
	 */
	public int[] Time = new int[COUNT_MAX];
	public long[] Index = new long[COUNT_MAX];
	
	public void clear()
	{
		ServiceID = 0;
		Mode = 0;
		Count = 0;
		Arrays.fill(Time,0);
		Arrays.fill(Index,0);
	}

	@Override
	public void readFromRawData(Bundle b) {
		ServiceID = b.getByte("ServiceID");
		Mode = b.getInt("Mode");
		Count = b.getInt("Count");
		// The Bundle's arrays replace the preallocated ones outright, so after a read their length
		// follows the sender, not COUNT_MAX.
		Time = b.getIntArray("Time");
		Index = b.getLongArray("Index");		
	}

	@Override
	public Bundle writeToRawData() {
		Bundle b = new Bundle();
		b.putByte("ServiceID", ServiceID);
		b.putInt("Mode", Mode);
		b.putInt("Count", Count);
		b.putIntArray("Time", Time);
		b.putLongArray("Index", Index);	
		return b;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
