/*
 * Copies three bytes, sourceID, mainID and subID, between its fields and an Android Bundle under
 * keys of the same names; readFromRawData restores exactly what writeToRawData stored, with
 * missing keys read as 0.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_GET_HIS_NEWS_DATE_AND_COUNT implements IStockData {

	public byte sourceID;
	public byte mainID;
	public byte subID;
	
	@Override
	public void readFromRawData(Bundle rawData) {
		sourceID= rawData.getByte("sourceID");
		mainID = rawData.getByte("mainID");
		subID = rawData.getByte("subID");
		
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("sourceID", sourceID);
		bundle.putByte("mainID", mainID);
		bundle.putByte("subID", subID);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
