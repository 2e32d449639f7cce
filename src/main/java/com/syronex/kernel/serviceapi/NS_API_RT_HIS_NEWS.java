/*
 * Groups a source ID, main and subcategory IDs, and a list of NS_API_DATE_HIS_NEWS entries that
 * starts null; the type reports version 1.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class NS_API_RT_HIS_NEWS implements IStockData {

	public byte sourceID;
	public byte mainCategoryID;
	public byte subCategoryID;
	public ArrayList<NS_API_DATE_HIS_NEWS> date = null;
	@Override
	public void readFromRawData(Bundle data) {

	}

	@Override
	public Bundle writeToRawData() {
		return null;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
