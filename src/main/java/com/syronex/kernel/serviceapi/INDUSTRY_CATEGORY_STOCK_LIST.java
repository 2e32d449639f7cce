/*
 * Lists the stocks of one industry or concept category, with StockID[i] and StockSeq[i] belonging
 * to the same stock. clear resets everything, while clearBuff empties only the two arrays and
 * keeps CategoryID and Count. All four fields cross a Bundle under their own names.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

//以產業或概念股的ID查詢個股代碼列表
public class INDUSTRY_CATEGORY_STOCK_LIST implements IStockData{
	public static final int STOCK_COUNT = 1024;

	public String CategoryID;  				//產業代碼
	public int Count;        				//List 數目
	public String[] StockID;         		//股票代碼
	public int[] StockSeq;   				//股票代碼順序

	public INDUSTRY_CATEGORY_STOCK_LIST(){
		CategoryID = "";
		Count = 0;
		StockID = new String[STOCK_COUNT];
		StockSeq = new int[STOCK_COUNT];
	}

	public void clear(){
		CategoryID = "";
		Count = 0;
		Arrays.fill(StockID, "");
		Arrays.fill(StockSeq, 0);
	}

	public void clearBuff(){
		Arrays.fill(StockID, "");
		Arrays.fill(StockSeq, 0);
	}
	
	/**
	 * Installs the bundle's arrays, so a clearBuff afterwards blanks those arrays at their
	 * received length.
	 */
	@Override
	public void readFromRawData(Bundle bundle) {
		CategoryID = bundle.getString("CategoryID");
		Count = bundle.getInt("Count");
		StockID = bundle.getStringArray("StockID");
		StockSeq = bundle.getIntArray("StockSeq");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putString("CategoryID", CategoryID);
		bundle.putInt("Count", Count);
		bundle.putStringArray("StockID", StockID);
		bundle.putIntArray("StockSeq", StockSeq);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
