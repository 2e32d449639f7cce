/*
 * Carries a single history news count through a Bundle under the key "count".
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

//定義歷史新聞查詢筆數
public class NS_API_SET_HIS_NEWS_COUNT implements IStockData{
	public short count;
	
	public static final short COUNT_50 = 50;
	public static final short COUNT_100 = 100;
	public static final short COUNT_150 = 150;
	
	/**
	 * A new instance starts at COUNT_100. readFromRawData overwrites it, and a missing key gives
	 * 0, which is not one of the three presets.
	 */
	public NS_API_SET_HIS_NEWS_COUNT( ){
		count = COUNT_100;
	}	

	@Override
	public void readFromRawData(Bundle rawData) {
		count = rawData.getShort("count");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();	
		rawData.putShort("count", count);
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
