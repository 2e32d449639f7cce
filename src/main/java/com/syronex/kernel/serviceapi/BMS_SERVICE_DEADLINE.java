/*
 * Carries an int array of expiry dates to and from a Bundle under the key nExpDate.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * 使用者有效開通日，當日為無使用期限
 */
public class BMS_SERVICE_DEADLINE implements IStockData {
	
	public int[] nExpDate = new int[64] ;

	@Override
	public void readFromRawData(Bundle bundle) {
		// Replaces the preallocated 64-slot array with the bundle's array, which may have a
		// different length and is null if the key is missing.
		nExpDate = bundle.getIntArray("nExpDate");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle mBundle = new Bundle();
        mBundle.putIntArray("nExpDate", nExpDate);
        return mBundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
	
}
