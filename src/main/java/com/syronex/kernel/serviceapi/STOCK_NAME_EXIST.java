/*
 * Holds up to 300 sequence numbers alongside 300 boolean flags, plus a Counter and a CanUseIt
 * flag, and round-trips them through a Bundle keyed by field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class STOCK_NAME_EXIST implements IStockData
{

	public byte ServiceID;
	public short Counter;
	/**
	 * Both arrays are 300 long and are cleared together; readFromRawData swaps in the Bundle's
	 * arrays, whose length need not be 300.
	 */
	public int[] StockSeq = new int[300];
	public boolean[] Exist = new boolean[300];
	public boolean CanUseIt;

	public void clear()
	{
		ServiceID = 0;
		Counter = 0;
		Arrays.fill(StockSeq, 0);
		Arrays.fill(Exist, false);
		CanUseIt = false;
	}

	@Override
	public void readFromRawData(Bundle bundle)
	{
		ServiceID = bundle.getByte("ServiceID");
		Counter = bundle.getShort("Counter");
		StockSeq = bundle.getIntArray("StockSeq");
		Exist = bundle.getBooleanArray("Exist");
		CanUseIt = bundle.getBoolean("CanUseIt");
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putShort("Counter", Counter);
		bundle.putIntArray("StockSeq", StockSeq);
		bundle.putBooleanArray("Exist", Exist);
		bundle.putBoolean("CanUseIt", CanUseIt);
		return bundle;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
