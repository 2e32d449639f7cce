/*
 * Carries a main ID, a sub ID, a serial number and a status through a Bundle, with write and read
 * using matching keys and types.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

//定義預下載標題新聞設定
public class NS_API_SET_PRELOAD_NEWS_STATUS implements IStockData{
	public byte mainID;
	public byte subID;
	public int serials;
	public byte status;
	
	/**
	 * mainID and subID are not set here and keep Java's default of 0, the same value given to the
	 * two fields that are set.
	 */
	public NS_API_SET_PRELOAD_NEWS_STATUS( ){
		serials = 0;
		status = 0;
	}	

	@Override
	public void readFromRawData(Bundle rawData) {
		mainID = rawData.getByte("mainID");
		subID = rawData.getByte("subID");
		serials = rawData.getInt("serials");
		status = rawData.getByte("status");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();	
		
		rawData.putByte("mainID", mainID);
		rawData.putByte("subID", subID);
		rawData.putInt("serials", serials);
		rawData.putByte("status", status);	
		
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
