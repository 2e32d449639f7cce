/*
 * Wraps a single int serial for a fund news content query; it is stored in a Bundle and read back
 * from it under the key serial.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_QUERY_FUND_NEWS_CONTENT implements IStockData{

	public int serial;
	
	@Override
	public void readFromRawData(Bundle data) {
		this.serial = data.getInt("serial");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle data = new Bundle();
		 data.putInt("serial", this.serial);
		 return data;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
