/*
 * Holds one stock's service and sequence numbers, a table of critical-price names and IDs, and a
 * pool of 256 reusable entries, and moves them through a Bundle. clear() wipes everything, while
 * clearData() empties only the entry pool. The tables travel as whole arrays, and the entries use
 * index-suffixed keys.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//select critical price data
public class GEN_SELECT_CRITICAL_PRICE_DATA  implements IStockData {
	public static final int PRICE_COUNT = 256;

	public int ServiceID;					// 服务
	public int StockSeq;					// 股票序号
	public int CriticalCount;
	/**关键价格属性名称*/
	public String[] CriticalName;
	/**关键价格属性*/
	public int[] CriticalID;
	public int Count;
	public GEN_SELECT_CRITICAL_PRICE_DATA_INFO[] Data = new GEN_SELECT_CRITICAL_PRICE_DATA_INFO[PRICE_COUNT];

	public GEN_SELECT_CRITICAL_PRICE_DATA() {
		ServiceID = 0;
		StockSeq = 0;
		CriticalCount = 0;
		// Unused table slots hold an empty name and ID -1.
		CriticalName = new String[PRICE_COUNT];
		CriticalID = new int[PRICE_COUNT];
		Arrays.fill(CriticalName, "");
		Arrays.fill(CriticalID, -1);
		Count = 0;
		for(int i=0; i<PRICE_COUNT; i++)
			Data[i] = new GEN_SELECT_CRITICAL_PRICE_DATA_INFO();
	}
	
	public void clear() {
		ServiceID = 0;
		StockSeq = 0;
		CriticalCount = 0;
		Arrays.fill(CriticalName, "");
		Arrays.fill(CriticalID, -1);
		Count = 0;
		for(int i=0; i<PRICE_COUNT; i++)
			Data[i].clear();
	}
	
	/**
	 * Leaves ServiceID, StockSeq, CriticalCount and both tables untouched, and resets only Count
	 * and every entry.
	 */
	public void clearData() {
		Count = 0;
		for(int i=0; i<PRICE_COUNT; i++ )
			Data[i].clear();
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getInt("ServiceID");
		StockSeq = bundle.getInt("StockSeq");
		CriticalCount = bundle.getInt("CriticalCount");
		// These replace the preallocated tables with the Bundle's arrays, so a missing key leaves
		// null instead of the empty and -1 defaults.
		CriticalName = bundle.getStringArray("CriticalName");
		CriticalID = bundle.getIntArray("CriticalID");
		Count = bundle.getInt("Count");
		// Slot i reads Index, Decimal, Price and Driect with i appended, for example Price2 for
		// slot 2, and Count must not exceed PRICE_COUNT.
		for (int i = 0; i < Count; ++i) {
			Data[i].Index = bundle.getInt("Index" + i);
			Data[i].Decimal = bundle.getInt("Decimal" + i);
			Data[i].Price = bundle.getInt("Price" + i);
			Data[i].Driect = bundle.getInt("Driect" + i);
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putInt("ServiceID", ServiceID);
		bundle.putInt("StockSeq", StockSeq);
		bundle.putInt("CriticalCount", CriticalCount);
		bundle.putStringArray("CriticalName", CriticalName);
		bundle.putIntArray("CriticalID", CriticalID);
		bundle.putInt("Count", Count);
		for (int i = 0; i < Count; ++i) {
			bundle.putInt("Index" + i, Data[i].Index);
			bundle.putInt("Decimal" + i, Data[i].Decimal);
			bundle.putInt("Price" + i, Data[i].Price);
			bundle.putInt("Driect" + i, Data[i].Driect);
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
