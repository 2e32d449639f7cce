/*
 * Carries a short count and an int array of serials for a fund news title query through a Bundle.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_QUERY_FUND_NEWS_TITLE implements IStockData{
	public short count;
	public int[] arrSerials = null;
	@Override
	public void readFromRawData(Bundle data) {
		this.count = data.getShort("count");
		// No length key is stored for the array; count is read separately, and a missing array
		// reads back as null.
		this.arrSerials = data.getIntArray("arrSerials");
	}

	@Override
	public Bundle writeToRawData() {
		 Bundle data = new Bundle();
		 data.putShort("count", this.count);
		 data.putIntArray("arrSerials", this.arrSerials);
		 return data;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
