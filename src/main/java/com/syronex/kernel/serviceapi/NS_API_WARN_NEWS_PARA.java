/*
 * Carries two one-byte push alert settings through a Bundle, written and read under keys equal to
 * the field names.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

//定義設定新聞警訊之推播參數，共 2 種參數
public class NS_API_WARN_NEWS_PARA implements IStockData{

	public byte selfSelectFlag;   //設定自選股新聞警訊
	public byte level1NewsFlag;	  //設定推播新聞等級

	
	/**
	 * Each getByte falls back to 0 when its key is absent, so a Bundle lacking these keys sets
	 * both flags to 0 instead of failing.
	 */
	@Override
	public void readFromRawData(Bundle rawData) {
		selfSelectFlag = rawData.getByte("selfSelectFlag");
		level1NewsFlag = rawData.getByte("level1NewsFlag");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		rawData.putByte("selfSelectFlag", selfSelectFlag);
		rawData.putByte("level1NewsFlag", level1NewsFlag);
		return rawData;
	}

	
	@Override
	public int getVersion() {
		return 1;
	}

}
