/*
 * Maps one sub-category ID to the int IDs of its stocks: Count says how many, and StockID holds
 * them, preallocated at STOCK_ID_COUNT. clear zeroes in place, and the Bundle methods copy each
 * field under its own name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//次分類ID對應之個股ID list
public class INDUSTRY_SUB_STOCK_MAP implements IStockData {
	public static final int STOCK_ID_COUNT = 256;

	public byte ServiceID;  			//Service ID
	public int SubID;        			//次分類ID
	public int Count;        			//次分類內個股數目
	public int[] StockID;       		//個股ID list

	public INDUSTRY_SUB_STOCK_MAP(){
		ServiceID = 0;
		SubID = 0;
		Count = 0;
		StockID = new int[STOCK_ID_COUNT];
	}

	public void clear(){
		ServiceID = 0;
		SubID = 0;
		Count = 0;
		Arrays.fill(StockID, 0);
	}
	
	/**
	 * Count and StockID are read separately, and the array's length follows the sender rather than
	 * STOCK_ID_COUNT.
	 */
	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");
		SubID = bundle.getInt("SubID");
		Count = bundle.getInt("Count");
		StockID = bundle.getIntArray("StockID");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putInt("SubID", SubID);
		bundle.putInt("Count", Count);
		bundle.putIntArray("StockID", StockID);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
