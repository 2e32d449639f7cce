/*
 * Holds a name buffer and a code buffer, a count, an overflow flag and up to MAX_SEQ_COUNT
 * selected sequence numbers, converted to and from a Bundle by field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class STOCK_NAME_ID implements IStockData
{
	public static final int MAX_SEQ_COUNT = 100;

	public byte ServiceID;
	public char[] Name;
	public char[] StkID;
	public int Count;
	public boolean OverFlow;
	public int[] SelectSeq;

	/**
	 * The buffers are allocated here, and clear fills them in place, so clear relies on these
	 * arrays, or the ones later read from a Bundle, being non-null.
	 */
	public STOCK_NAME_ID() {
		Name = new char[20];
		StkID = new char[13];
		SelectSeq = new int[MAX_SEQ_COUNT];
	}

	public void clear()
	{
		ServiceID = 0;
		Arrays.fill(Name, (char) 0);
		Arrays.fill(StkID, (char)0);
		Count = 0;
		OverFlow = false;
		Arrays.fill(SelectSeq, 0);
	}

	@Override
	public void readFromRawData(Bundle bundle)
	{
		ServiceID = bundle.getByte("ServiceID");
		Name = bundle.getCharArray("Name");
		StkID = bundle.getCharArray("StkID");
		Count = bundle.getInt("Count");
		OverFlow = bundle.getBoolean("OverFlow");
		// Count is read separately from SelectSeq's length; nothing here ties Count to
		// MAX_SEQ_COUNT or to OverFlow.
		SelectSeq = bundle.getIntArray("SelectSeq");
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putCharArray("Name", Name);
		bundle.putCharArray("StkID", StkID);
		bundle.putInt("Count", Count);
		bundle.putBoolean("OverFlow", OverFlow);
		bundle.putIntArray("SelectSeq", SelectSeq);
		return bundle;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
