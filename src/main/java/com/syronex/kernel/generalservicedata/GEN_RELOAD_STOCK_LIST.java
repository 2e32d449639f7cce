/*
 * Carries a Count and two parallel int arrays of 256 slots through a Bundle. Each array is read
 * and written as one value under a key equal to its field name.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class GEN_RELOAD_STOCK_LIST implements IStockData {
	public static final int MAX_COUNT = 256;
	public int Count;
	public int[] Service = new int[MAX_COUNT];
	public int[] IDList = new int[MAX_COUNT];
	public GEN_RELOAD_STOCK_LIST() {
	}

	public void clear() {
		Count = 0;
		Arrays.fill(Service, 0);
		Arrays.fill(IDList, 0);
	}
	
	@Override
	public void readFromRawData(Bundle bundle) {
		Count = bundle.getInt("Count");
		// The fields now refer to the Bundle's arrays, whose length is set by the writer, and a
		// missing key yields null.
		Service = bundle.getIntArray("Service");
		IDList = bundle.getIntArray("IDList");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putInt("Count", Count);
		bundle.putIntArray("Service", Service);
		bundle.putIntArray("IDList", IDList);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
