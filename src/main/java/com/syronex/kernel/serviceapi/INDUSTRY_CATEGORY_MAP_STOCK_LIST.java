/*
 * Lists the categories one stock belongs to, with CategoryID[i] and CategoryName[i] forming one
 * pair and Count sent alongside the two arrays. Fields travel through a Bundle keyed by field
 * name, and clear empties the existing arrays without reallocating them.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//以股票代碼查詢股票屬於哪些概念股分類
public class INDUSTRY_CATEGORY_MAP_STOCK_LIST implements IStockData {
	public static final int CATEGORY_COUNT = 1024;
	
	public String StockID;        						//股票代碼
	public int Count;             						//搜尋回傳次數
	public String[] CategoryID;      						//產業ID
	public String[] CategoryName;     						//產業名稱
	
	public INDUSTRY_CATEGORY_MAP_STOCK_LIST(){
		StockID = "";
		Count = 0;
		CategoryID = new String[CATEGORY_COUNT];
		CategoryName = new String[CATEGORY_COUNT];
	}
	
	public void clear(){
		StockID = "";
		Count = 0;
		Arrays.fill(CategoryID, "");
		Arrays.fill(CategoryName, "");
	}

	/**
	 * Replaces both arrays with the bundle's, so a later clear fills those arrays at whatever
	 * length the sender chose.
	 */
	@Override
	public void readFromRawData(Bundle bundle) {
		StockID = bundle.getString("StockID");
		Count = bundle.getInt("Count");
		CategoryID = bundle.getStringArray("CategoryID");
		CategoryName = bundle.getStringArray("CategoryName");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putString("StockID", StockID);
		bundle.putInt("Count", Count);
		bundle.putStringArray("CategoryID", CategoryID);
		bundle.putStringArray("CategoryName", CategoryName);

		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
