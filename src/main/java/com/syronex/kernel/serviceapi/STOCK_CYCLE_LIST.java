/*
 * Carries a batch of up to MAX_COUNT_LIST stock sequence numbers for one service, along with a
 * start sequence, a range count and a clear flag. It is copied to and from a Bundle for
 * IStockData, with the whole StkSeq array under one key and Count stored beside it.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

/*
 * Cached stock info list 
 */
public class STOCK_CYCLE_LIST implements IStockData {

	/*
	 * 当前缓存的股票列表
	 * 每次载入的缓存数据的最大值
	 */
	public static final int MAX_COUNT_LIST			=		512;

	public byte ServiceID;
	public boolean ClearData;
	public short RangeCount;
	public int StartSeq;
	public int Count;
	public int StkSeq[] = new int[MAX_COUNT_LIST];

	public void clear() {
		ServiceID = 0;
		ClearData = false;
		RangeCount = 0;
		StartSeq = 0;
		Count = 0;
		// The array is zeroed in place rather than replaced, so clear() keeps whatever array
		// readFromRawData last installed, together with its length.
		Arrays.fill(StkSeq, 0);
	}
	
	@Override
	public void readFromRawData(Bundle bundle){
		ServiceID = bundle.getByte("ServiceID");
		ClearData = bundle.getBoolean("ClearData");
		RangeCount = bundle.getShort("RangeCount");
		StartSeq = bundle.getInt("StartSeq");
		Count = bundle.getInt("Count");
		StkSeq = bundle.getIntArray("StkSeq");
	}

	@Override
	public Bundle writeToRawData(){
		Bundle bd = new Bundle();
		bd.putByte("ServiceID", ServiceID);
		bd.putBoolean("ClearData", ClearData);
		bd.putShort("RangeCount", RangeCount);
		bd.putInt("StartSeq", StartSeq);
		bd.putInt("Count", Count);
		bd.putIntArray("StkSeq", StkSeq);
		
		return bd;
	}
	
	@Override
	public int getVersion(){
		return 1;
	}
}
