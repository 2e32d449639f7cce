/*
 * Holds one category record, three identifying bytes, a name and an int count, and copies it to
 * and from an Android Bundle under keys matching the field names. NS_API_GET_NEWS_COUNT stores the
 * same field set with an index appended to each key.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_GET_NEWS_CATEGORY_INFO implements IStockData{
	public byte sourceID;
	public byte PDAMainCategory;
	public byte PDASubCategory;
	public String name;
	public int newsCount;

	@Override
	public void readFromRawData(Bundle rawData) {
		sourceID = rawData.getByte("sourceID");
		PDAMainCategory = rawData.getByte("PDAMainCategory");
		PDASubCategory = rawData.getByte("PDASubCategory");
		name = rawData.getString("name");
		newsCount = rawData.getInt("newsCount");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("sourceID", sourceID);
		bundle.putByte("PDAMainCategory", PDAMainCategory);
		bundle.putByte("PDASubCategory", PDASubCategory);
		bundle.putString("name", name);
		bundle.putInt("newsCount", newsCount);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
