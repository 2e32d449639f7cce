/*
 * Holds the valid sub-category IDs for one service: Count plus SubID, preallocated at
 * SUB_ID_COUNT. Fields are carried through a Bundle by field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//查詢有效次分類ID List
public class INDUSTRY_SUB_ID implements IStockData {
	public static final int SUB_ID_COUNT = 1024;

	public byte ServiceID;       		//Service ID
	public int Count;             		//次分類種類數目
	public int[] SubID;           		//有效次分類ID

	public INDUSTRY_SUB_ID(){
		ServiceID = 0;
		Count = 0;
		SubID = new int[SUB_ID_COUNT];
	}

	/**
	 * Resets values but not lengths, so after readFromRawData it zeroes the received array at that
	 * array's own size.
	 */
	public void clear(){
		ServiceID = 0;
		Count = 0;
		Arrays.fill(SubID, 0);
	}
	
	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");
		Count = bundle.getInt("Count");
		SubID = bundle.getIntArray("SubID");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putInt("Count", Count);
		bundle.putIntArray("SubID", SubID);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
