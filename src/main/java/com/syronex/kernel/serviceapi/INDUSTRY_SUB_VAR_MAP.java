/*
 * Maps one sub-category ID to its variant IDs: Count plus the VarID array, preallocated at
 * VAR_ID_COUNT. Fields cross a Bundle under their own names, and clear zeroes them in place.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//次分類ID對應variant list
public class INDUSTRY_SUB_VAR_MAP implements IStockData {
	public static final int VAR_ID_COUNT = 256;

	public byte ServiceID; 			//Service ID
	public int SubID;       		//產業次分類ID
	public int Count;        		//variant size
	public int[] VarID;         	//產業數據

	public INDUSTRY_SUB_VAR_MAP(){
		ServiceID = 0;
		SubID = 0;
		Count = 0;
		VarID = new int[VAR_ID_COUNT];
	}

	public void clear(){
		ServiceID = 0;
		SubID = 0;
		Count = 0;
		Arrays.fill(VarID, 0);
	}
	
	/**
	 * Installs the received VarID array as it is, so a later clear fills it at that length rather
	 * than VAR_ID_COUNT.
	 */
	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");
		SubID = bundle.getInt("SubID");
		Count = bundle.getInt("Count");
		VarID = bundle.getIntArray("VarID");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putInt("SubID", SubID);
		bundle.putInt("Count", Count);
		bundle.putIntArray("VarID", VarID);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
