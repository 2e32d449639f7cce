/*
 * Holds the two bytes of a real-time news count query, pushFlag and PDAmainID, and copies them to
 * and from a Bundle keyed by field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_QUERY_RT_NEWS_COUNT implements IStockData {
	public byte pushFlag;
	public byte PDAmainID;
	@Override
	public void readFromRawData(Bundle data) {
		this.pushFlag = data.getByte("pushFlag");
		this.PDAmainID = data.getByte("PDAmainID");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle data = new Bundle();
		 data.putByte("pushFlag", this.pushFlag);
		 data.putByte("PDAmainID", this.PDAmainID);
		 return data;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
