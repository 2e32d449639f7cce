/*
 * Single service entry with an id, a display name and an icon file name, copied to and from a
 * Bundle under keys equal to the field names; a missing string key reads back as null.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_SERVICE_NAME_ITEM implements IStockData{
	

	public byte nServiceID = 0;
	public String sServiceName;
	/** 對應的icon檔名 */
	public String sImageName;


	@Override
	public void readFromRawData(Bundle bundle) {
		this.nServiceID = bundle.getByte("nServiceID");
		this.sServiceName = bundle.getString("sServiceName");
		this.sImageName = bundle.getString("sImageName");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("nServiceID",this.nServiceID);
		bundle.putString("sServiceName",this.sServiceName);
		bundle.putString("sImageName",this.sImageName);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 0x01;
	}
}
