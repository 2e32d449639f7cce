/*
 * Holds a list of internal IDs for domestic IPO records, with nCount giving how many and
 * nInternalID preallocated at MAX_IPO_COUNT. Fields move through a Bundle keyed by field name, n
 * prefixes included.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//國內IPO資料
public class IPO_DATA implements IStockData {
	public static final int MAX_IPO_COUNT = 1024;
	public byte ServiceID;     //Service ID
	public int nCount;         //表格數目
	public int[] nInternalID;  //Internal ID

	public IPO_DATA(){
		ServiceID = 0;
		nCount = 0;
		nInternalID = new int[MAX_IPO_COUNT];
	}

	/**
	 * Zeroes in place, giving the same values a new instance starts with.
	 */
	public void clear(){
		ServiceID = 0;
		nCount = 0;
		Arrays.fill(nInternalID, 0);
	}
	
	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");
		nCount = bundle.getInt("nCount");
		nInternalID = bundle.getIntArray("nInternalID");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putInt("nCount", nCount);
		bundle.putIntArray("nInternalID", nInternalID);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
