/*
 * Holds the valid main-category IDs for one service: Count plus the leading entries of MainID,
 * which is preallocated at MAIN_ID_COUNT. Fields cross a Bundle under their own names, with
 * ServiceID as a byte.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//取得有效主分類ID List
public class INDUSTRY_MAIN_ID implements IStockData{
	public static final int MAIN_ID_COUNT = 16;

	public byte ServiceID; 				//Service ID
	public int Count;     				//有效主分類種類數目
	public int[] MainID;  				//有效主分類ID

	public INDUSTRY_MAIN_ID(){
		ServiceID = 0;
		Count = 0;
		MainID = new int[MAIN_ID_COUNT];
	}

	/**
	 * Zeroes in place; 0 is also the value a new instance starts with in every slot.
	 */
	public void clear(){
		ServiceID = 0;
		Count = 0;
		Arrays.fill(MainID, 0);
	}
	
	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");
		Count = bundle.getInt("Count");
		MainID = bundle.getIntArray("MainID");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putInt("Count", Count);
		bundle.putIntArray("MainID", MainID);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
