/*
 * Moves one int and one string between its public fields and an Android Bundle under the keys
 * serials and content, each method mirroring the other; a missing content key reads back as null.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_GET_FUND_NEWS_CONTENT implements IStockData {
	public int serials;
	public String content;
	@Override
	public void readFromRawData(Bundle rawData) {
		serials = rawData.getInt("serials");
		content = rawData.getString("content");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		rawData.putInt("serials", serials);
		rawData.putString("content", content);
		return rawData;
	}
	@Override
	public int getVersion() {
		return 1;
	}
}
