/*
 * Copies an int internal ID and two strings, the broker ID and broker name, to and from a Bundle.
 * The keys drop the type prefixes, so dwInternalID travels as "InternalID".
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_BROKER implements IStockData {
	
	/**
	 * The broker ID in table
	 */
	public int dwInternalID;
	public String sBrokerID;
	public String sBrokerName;
	
	public void readFromRawData(Bundle pData) {
		dwInternalID = pData.getInt("InternalID");
		sBrokerID = pData.getString("BrokerID");
		sBrokerName = pData.getString("BrokerName");
	}

	public Bundle writeToRawData() {
		Bundle pData = new Bundle();
		pData.putInt("InternalID", dwInternalID);		
		pData.putString("BrokerID", sBrokerID);
		pData.putString("BrokerName", sBrokerName);
		return pData;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
