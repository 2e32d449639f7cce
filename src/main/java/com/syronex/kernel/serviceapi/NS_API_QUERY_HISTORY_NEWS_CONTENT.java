/*
 * Moves a history news content query through a Bundle: a dateLeap byte, a count byte and an
 * optional int array of content serials. The array's length is stored under cnt, or 0 when the
 * array is null, and readFromRawData loads the array only when cnt is positive.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_QUERY_HISTORY_NEWS_CONTENT implements IStockData {
	public byte dateLeap;
	public byte newsContentCount;
	public int[] newsContentSerial = null;

	@Override
	public void readFromRawData(Bundle data) {
		this.dateLeap = data.getByte("dateLeap");
		this.newsContentCount = data.getByte("newsContentCount");
		// A zero-length array round-trips as null.
		if (data.getInt("cnt") > 0) {
			this.newsContentSerial = data.getIntArray("newsContentSerial");
		} else {
			this.newsContentSerial = null;
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle data = new Bundle();
		data.putByte("dateLeap", this.dateLeap);
		// newsContentCount is stored apart from cnt and is not checked against the array length.
		data.putByte("newsContentCount", this.newsContentCount);
		if (this.newsContentSerial == null) {
			data.putInt("cnt", 0);
		} else {
			int count = this.newsContentSerial.length;
			data.putInt("cnt", count);
			data.putIntArray("newsContentSerial", this.newsContentSerial);
		}
		return data;
	}

	@Override
	public int getVersion() {
		return 1;
	}
	
}
