/*
 * Describes a stock's market and category, with the names held as char arrays, and copies them to
 * and from a Bundle for IStockData. clear() resets every field in place: numbers go to 0 and the
 * existing name arrays are filled with '\0'.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class STOCK_CATEGORY implements IStockData {
	public static final int MAX_NAME_LEN = 16;

	public byte ServiceID;
	public int StkSeq;
	public short MarketID;
	/**
	 * The array has room for MAX_NAME_LEN characters plus one, so a 16-character name still leaves
	 * a slot for a trailing '\0' of the kind clear() writes.
	 */
	public char MarketName[] = new char[MAX_NAME_LEN + 1];
	public short CategoryID;
	public char CategoryName[] = new char[MAX_NAME_LEN + 1];
	public short CategoryCount;

	public void clear() {
		ServiceID = 0;
		StkSeq = 0;
		MarketID = 0;
		Arrays.fill(MarketName, '\0');
		CategoryID = 0;
		Arrays.fill(CategoryName, '\0');
		CategoryCount = 0;
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");
		StkSeq = bundle.getInt("StkSeq");
		MarketID = bundle.getShort("MarketID");
		// Reading replaces the name arrays with whatever the Bundle holds, so afterwards their
		// length may differ from MAX_NAME_LEN + 1, and later clear() calls fill those arrays
		// instead.
		MarketName = bundle.getCharArray("MarketName");
		CategoryID = bundle.getShort("CategoryID");
		CategoryName = bundle.getCharArray("CategoryName");
		CategoryCount = bundle.getShort("CategoryCount");

	}

	@Override
	public Bundle writeToRawData() {
		Bundle bd = new Bundle();
		bd.putByte("ServiceID", ServiceID);
		bd.putInt("StkSeq", StkSeq);
		bd.putShort("MarketID", MarketID);
		bd.putCharArray("MarketName", MarketName);
		bd.putShort("CategoryID", CategoryID);
		bd.putCharArray("CategoryName", CategoryName);
		bd.putShort("CategoryCount", CategoryCount);

		return bd;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
