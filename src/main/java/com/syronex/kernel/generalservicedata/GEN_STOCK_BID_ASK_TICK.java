/*
 * Carries one stock's bid and ask ticks through a Bundle. It holds a short time array, four
 * parallel long arrays for bid and ask order and volume, nCount, a type flag and an end flag. Each
 * field travels under a key equal to its own name.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//Bid-Ask
public class GEN_STOCK_BID_ASK_TICK implements IStockData {

	/**
	 * Capacity of each per-tick array, so the five arrays give 7500 slots per instance.
	 */
	public static final int TICK_ITEM_MAX = 1500;
	
	public byte byServiceID;
	public int wInternalID;
	public boolean OperType;
	public int nCount;
	// 时间
	public short[] wTime = new short[TICK_ITEM_MAX];
	
	public long[] lBidOrder = new long[TICK_ITEM_MAX];
	public long[] lBidVolume = new long[TICK_ITEM_MAX];
	
	public long[] lAskOrder = new long[TICK_ITEM_MAX];
	public long[] lAskVolume = new long[TICK_ITEM_MAX];

	public boolean bEnd;

	public GEN_STOCK_BID_ASK_TICK() {
	}
	
	public void clear() {
		byServiceID = 0;
		wInternalID = 0;
		OperType = false;
		nCount = 0;
		Arrays.fill(wTime, (short) 0);
		Arrays.fill(lBidOrder, 0);
		Arrays.fill(lBidVolume, 0);
		Arrays.fill(lAskOrder, 0);
		Arrays.fill(lAskVolume, 0);
		bEnd = false;
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		byServiceID = bundle.getByte("byServiceID");
		wInternalID = bundle.getInt("wInternalID");
		OperType = bundle.getBoolean("OperType");
		nCount = bundle.getInt("nCount");
		// Array fields are replaced by the Bundle's arrays, so their length follows the writer and
		// a missing key leaves null.
		wTime = bundle.getShortArray("wTime");
		lBidOrder = bundle.getLongArray("lBidOrder");
		lBidVolume = bundle.getLongArray("lBidVolume");
		lAskOrder = bundle.getLongArray("lAskOrder");
		lAskVolume = bundle.getLongArray("lAskVolume");
		bEnd = bundle.getBoolean("bEnd");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("byServiceID", byServiceID);
		bundle.putInt("wInternalID", wInternalID);
		bundle.putBoolean("OperType", OperType);
		bundle.putInt("nCount", nCount);
		// Arrays are written whole, not cut to nCount, so a fresh instance sends all 1500 slots of
		// each.
		bundle.putShortArray("wTime", wTime);
		bundle.putLongArray("lBidOrder", lBidOrder);
		bundle.putLongArray("lBidVolume", lBidVolume);
		bundle.putLongArray("lAskOrder", lAskOrder);
		bundle.putLongArray("lAskVolume", lAskVolume);
		bundle.putBoolean("bEnd", bEnd);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
