/*
 * Records a morning or afternoon stock selection as a list type, a Count and three parallel int
 * arrays. The arrays pass through a Bundle whole, under keys equal to their field names.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//记录上午/下午选股数据
public class GEN_SELECT_LIST implements IStockData {
	public static final int SELECT_LIST_AM = 0;
	public static final int SELECT_LIST_PM = 1;

	public static final int STOCK_COUNT = 256;

	public int ListType;
	public int Count;
	/**
	 * Each of the three arrays has STOCK_COUNT + 1 = 257 slots, and all three are indexed in step.
	 */
	public int[] ServiceID = new int[STOCK_COUNT + 1];
	public int[] StockSeq = new int[STOCK_COUNT + 1];
	public int[] AttribID = new int[STOCK_COUNT + 1];
	
	public GEN_SELECT_LIST() {
	}
	
	public void clear() {
		// Clearing also sets ListType to SELECT_LIST_AM (0), the same value a fresh instance
		// starts with.
		ListType = SELECT_LIST_AM;
		Count = 0;
		Arrays.fill(ServiceID, 0);
		Arrays.fill(StockSeq, 0);
		Arrays.fill(AttribID, 0);
	}
	
	@Override
	public void readFromRawData(Bundle bundle) {
		ListType = bundle.getInt("ListType");
		Count = bundle.getInt("Count");
		// The arrays are replaced by the Bundle's, so their length follows the writer and a
		// missing key leaves null.
		ServiceID = bundle.getIntArray("ServiceID");
		StockSeq = bundle.getIntArray("StockSeq");
		AttribID = bundle.getIntArray("AttribID");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putInt("ListType", ListType);
		bundle.putInt("Count", Count);
		bundle.putIntArray("ServiceID", ServiceID);
		bundle.putIntArray("StockSeq", StockSeq);
		bundle.putIntArray("AttribID", AttribID);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
