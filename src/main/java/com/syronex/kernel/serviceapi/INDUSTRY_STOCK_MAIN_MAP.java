/*
 * Maps one stock, given as an int ID, to the main-category IDs it belongs to: Count plus the
 * leading MainID entries. The array starts at MAIN_ID_COUNT slots, clear zeroes it in place, and
 * every field crosses a Bundle under its own name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//個股ID對應之主分類ID list
public class INDUSTRY_STOCK_MAIN_MAP implements IStockData {
	public static final int MAIN_ID_COUNT = 16;

	public byte ServiceID; 				//Service ID
	public int StockID;     			//StockID
	public int Count;        			//有效主類數目
	public int[] MainID;				//主分類ID
	public INDUSTRY_STOCK_MAIN_MAP(){
		ServiceID = 0;
		StockID = 0;
		Count = 0;
		MainID = new int[MAIN_ID_COUNT];
	}

	public void clear(){
		ServiceID = 0;
		StockID = 0;
		Count = 0;
		Arrays.fill(MainID, 0);
	}
	
	/**
	 * Installs the bundle's MainID array, so its length is the sender's rather than MAIN_ID_COUNT.
	 */
	@Override
	public void readFromRawData(Bundle bundle) {
		ServiceID = bundle.getByte("ServiceID");
		StockID = bundle.getInt("StockID");
		Count = bundle.getInt("Count");
		MainID = bundle.getIntArray("MainID");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putInt("StockID", StockID);
		bundle.putInt("Count", Count);
		bundle.putIntArray("MainID", MainID);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
