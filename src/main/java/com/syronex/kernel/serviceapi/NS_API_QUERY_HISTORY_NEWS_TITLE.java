/*
 * Moves a history news title query through a Bundle: a dateLeap byte, newsTitleCount and an
 * optional int array of title serials. writeToRawData records the array length under cnt, or 0 for
 * null, and readFromRawData fetches newsTitleSerial only when cnt is above 0.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_QUERY_HISTORY_NEWS_TITLE implements IStockData {
	public byte dateLeap;
	public byte newsTitleCount;
	public int[] newsTitleSerial = null;
	@Override
	public void readFromRawData(Bundle data) {
		this.dateLeap = data.getByte("dateLeap");
		this.newsTitleCount = data.getByte("newsTitleCount");
		// A zero-length array was written with cnt 0, so it reads back as null.
		if (data.getInt("cnt") > 0) {
			this.newsTitleSerial = data.getIntArray("newsTitleSerial");
		} else {
			this.newsTitleSerial = null;
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle data = new Bundle();
		data.putByte("dateLeap", this.dateLeap);
		// newsTitleCount is kept apart from cnt and is not checked against the array length.
		data.putByte("newsTitleCount", this.newsTitleCount);
		if (this.newsTitleSerial == null) {
			data.putInt("cnt", 0);
		} else {
			int count = this.newsTitleSerial.length;
			data.putInt("cnt", count);
			data.putIntArray("newsTitleSerial", this.newsTitleSerial);
		}
		return data;
	}

	@Override
	public int getVersion() {
		return 1;
	}
	

}
