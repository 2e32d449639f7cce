/*
 * Wraps one INDEX_SUMMARY_DATA with a service code and market code and flattens it into a Bundle:
 * arrays go in whole under their field names and the four trend flags as booleans. readFromRawData
 * writes into the existing Summary object, swapping its array fields for those held in the Bundle,
 * while clear() empties Summary in place.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class INDEX_SUMMARY implements IStockData{
	
	public byte ServiceID; //服務代碼
	public int MarketID; //市場別
	public INDEX_SUMMARY_DATA Summary = new INDEX_SUMMARY_DATA(); //統計資料
	
	public void clear() {
		ServiceID = 0;
		MarketID = 0;
		Summary.clear();
	}

	@Override
	public void readFromRawData(Bundle data) {
		ServiceID = data.getByte("ServiceID");
		MarketID = data.getInt("MarketID");
		// These assignments replace Summary's preallocated arrays, so after a read their lengths
		// follow the sender instead of 4 and 32, and a missing key leaves the field null, which a
		// later clear() would pass to Arrays.fill and throw NullPointerException.
		Summary.ServerRecords = data.getIntArray("ServerRecords");
		Summary.DataCount = data.getIntArray("DataCount");
		Summary.DataValue1 = data.getLongArray("DataValue1");
		Summary.DataValue2 = data.getLongArray("DataValue2");
		Summary.DataValue3 = data.getLongArray("DataValue3");
		Summary.DataValue4 = data.getLongArray("DataValue4");
		Summary.PreValue4 = data.getLongArray("PreValue4");
		Summary.bINDEX_UPDOWN_RATE = data.getBoolean("bINDEX_UPDOWN_RATE");
		Summary.bINDEX_VOLUME_RATE = data.getBoolean("bINDEX_VOLUME_RATE");
		Summary.bINDEX_LAST_VOLUME_RATE = data.getBoolean("bINDEX_LAST_VOLUME_RATE");
		Summary.bINDEX_VOLUME_PERCENT = data.getBoolean("bINDEX_VOLUME_PERCENT");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle result = new Bundle();
		result.putByte("ServiceID", ServiceID);
		result.putInt("MarketID", MarketID);
		result.putIntArray("ServerRecords", Summary.ServerRecords);
		result.putIntArray("DataCount", Summary.DataCount);
		result.putLongArray("DataValue1", Summary.DataValue1);
		result.putLongArray("DataValue2", Summary.DataValue2);
		result.putLongArray("DataValue3", Summary.DataValue3);
		result.putLongArray("DataValue4", Summary.DataValue4);
		result.putLongArray("PreValue4", Summary.PreValue4);
		result.putBoolean("bINDEX_UPDOWN_RATE", Summary.bINDEX_UPDOWN_RATE);
		result.putBoolean("bINDEX_VOLUME_RATE", Summary.bINDEX_VOLUME_RATE);
		result.putBoolean("bINDEX_LAST_VOLUME_RATE", Summary.bINDEX_LAST_VOLUME_RATE);
		result.putBoolean("bINDEX_VOLUME_PERCENT", Summary.bINDEX_VOLUME_PERCENT);
		return result;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
}
