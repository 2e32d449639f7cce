/*
 * Maps one main-category ID to its sub-category IDs: Count says how many, and SubID holds them,
 * preallocated at SUB_ID_COUNT. Fields cross a Bundle by field name, and clear zeroes everything
 * in place.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//主分類ID對應之次分類ID list
public class INDUSTRY_MAIN_SUB_MAP implements IStockData {
	public static final int SUB_ID_COUNT = 256;

	public byte ServiceID; 				//Service ID
	public int MainID;      			//產業主分類ID
	public int Count;        			//次分類數目
	public int[] SubID;         		//對應之次分類ID

	public INDUSTRY_MAIN_SUB_MAP(){
		ServiceID = 0;
		MainID = 0;
		Count = 0;
		SubID = new int[SUB_ID_COUNT];
	}

	public void clear(){
		ServiceID = 0;
		MainID = 0;
		Count = 0;
		Arrays.fill(SubID, 0);
	}
	
	/**
	 * Takes SubID from the bundle as sent, so its length follows the sender rather than
	 * SUB_ID_COUNT; Count is read independently of it.
	 */
	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");
		MainID = bundle.getInt("MainID");
		Count = bundle.getInt("Count");
		SubID = bundle.getIntArray("SubID");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putInt("MainID", MainID);
		bundle.putInt("Count", Count);
		bundle.putIntArray("SubID", SubID);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
