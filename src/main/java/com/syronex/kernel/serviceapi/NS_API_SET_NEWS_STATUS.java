/*
 * Carries a news serial number and a one-byte status through a Bundle, each under a key named
 * after its field.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

//定義新聞設定
public class NS_API_SET_NEWS_STATUS implements IStockData{
	public int serials;
	public byte status;
	
	/**
	 * Both fields would already be 0 by Java defaults, so a new instance matches what a read from
	 * a Bundle lacking both keys produces.
	 */
	public NS_API_SET_NEWS_STATUS( ){
		serials = 0;
		status = 0;
	}	
	
	@Override
	public void readFromRawData(Bundle rawData) {
		serials = rawData.getInt("serials");
		status = rawData.getByte("status");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();	
		
		rawData.putInt("serials", serials);
		rawData.putByte("status", status);
		
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
