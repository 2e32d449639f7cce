/*
 * Carries a search of history news by text: the search string and a searchTitleCount byte, each
 * stored in a Bundle under its field name and read back from the same key.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_SEARCH_HISTORY_NEWS_CONTAIN implements IStockData {
	public byte searchTitleCount;
	public String searchString;
	@Override
	public void readFromRawData(Bundle data) {
		this.searchString = data.getString("searchString");
		this.searchTitleCount = data.getByte("searchTitleCount");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle data = new Bundle();
		 data.putString("searchString", this.searchString);
		 data.putByte("searchTitleCount", this.searchTitleCount);
		 return data;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
