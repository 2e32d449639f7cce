/*
 * Lists the valid variant IDs for one service: Count plus VarID, preallocated at VAR_ID_COUNT.
 * Fields move through a Bundle keyed by field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//查詢有效個股variant ID
public class INDUSTRY_VAR_ID implements IStockData {
	public static final int VAR_ID_COUNT = 256;

	public byte ServiceID; 				//Service ID
	public int Count;             		//Variant 數目
	public int[] VarID;          		//公式ID 

	public INDUSTRY_VAR_ID(){
		ServiceID = 0;
		Count = 0;
		VarID = new int[VAR_ID_COUNT];
	}

	/**
	 * Zeroes ServiceID, Count and every VarID slot in place, giving the same values a new instance
	 * starts with.
	 */
	public void clear(){
		ServiceID = 0;
		Count = 0;
		Arrays.fill(VarID, 0);
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");
		Count = bundle.getInt("Count");
		VarID = bundle.getIntArray("VarID");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putInt("Count", Count);
		bundle.putIntArray("VarID", VarID);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
