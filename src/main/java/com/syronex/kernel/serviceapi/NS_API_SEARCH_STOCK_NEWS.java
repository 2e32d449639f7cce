/*
 * Carries a count and an array of news serial numbers through a Bundle with no presence key for
 * the array, so a null arrSerials round-trips as null. count is never checked against the array
 * length.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

// 定義以股票代碼為基礎的新聞查詢
public class NS_API_SEARCH_STOCK_NEWS implements IStockData{
	public short count;
	public int[] arrSerials;

	@Override
	public void readFromRawData(Bundle rawData) {
		count = rawData.getShort("count");
		arrSerials = rawData.getIntArray("arrSerials");		
		
		
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		
		rawData.putShort("count", count);
		rawData.putIntArray("arrSerials", arrSerials);
		
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
