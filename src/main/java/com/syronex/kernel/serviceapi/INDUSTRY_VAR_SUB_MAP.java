/*
 * Maps one variant ID to the sub-category IDs it uses: Count plus SubID, preallocated at
 * SUB_ID_COUNT. clear zeroes in place, and fields cross a Bundle under their own names.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//公式ID對應之次分類ID格式
public class INDUSTRY_VAR_SUB_MAP implements IStockData {
	public static final int SUB_ID_COUNT = 256;

	public byte ServiceID; 			//Service ID
	public int VarID;       		//公式ID
	public int Count;        		//次分類數目
	public int[] SubID;         	//次分類ID

	public INDUSTRY_VAR_SUB_MAP(){
		ServiceID = 0;
		VarID = 0;
		Count = 0;
		SubID = new int[SUB_ID_COUNT];
	}

	public void clear(){
		ServiceID = 0;
		VarID = 0;
		Count = 0;
		Arrays.fill(SubID, 0);
	}
	
	/**
	 * Takes SubID from the bundle as sent, so its length follows the sender; Count is read on its
	 * own.
	 */
	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");
		VarID = bundle.getInt("VarID");
		Count = bundle.getInt("Count");
		SubID = bundle.getIntArray("SubID");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putInt("VarID", VarID);
		bundle.putInt("Count", Count);
		bundle.putIntArray("SubID", SubID);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
