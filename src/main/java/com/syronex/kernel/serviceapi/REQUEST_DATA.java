/*
 * Carries a service ID, a count and an int array of internal identifiers, sized MAX_ID_COUNT by
 * default, to and from a Bundle.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class REQUEST_DATA implements IStockData{
	public static final int MAX_ID_COUNT = 128;
	public byte     ServiceID;			

	public int             Count;				
	public int[]             InternalID = new int[MAX_ID_COUNT];		

	@Override
	public void readFromRawData(Bundle bundle) {

		ServiceID = bundle.getByte("ServiceID");
		Count = bundle.getInt("Count");
		// Replaces the 128-slot default array with the bundle's array, so its length is whatever
		// the writer sent.
		InternalID = bundle.getIntArray("InternalID");
		
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putInt("Count", Count);
		bundle.putIntArray("InternalID", InternalID);
		return bundle;
	}

	
	@Override
	public int getVersion() {
		return 1;
	}

}
