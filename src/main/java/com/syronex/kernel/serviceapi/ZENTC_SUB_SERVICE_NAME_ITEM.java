/*
 * Stores one sub-service's ID, name and image name in a Bundle under unsuffixed keys, the
 * single-item form of the indexed keys that ZENTC_SUB_SERVICE_NAME_INFO uses.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_SUB_SERVICE_NAME_ITEM implements IStockData {
	public  byte  nSubServiceID;		 		                        // 子业务ID
    public  String  sSubServiceName ;     	        // 子业务名称
    public  String  sImageName ;		            // 图像名称
    
    public ZENTC_SUB_SERVICE_NAME_ITEM() {

	}
    
	@Override
	public void readFromRawData(Bundle rawdata) {
		// A missing key leaves the ID at 0 and the strings null, as Bundle's getters default.
		nSubServiceID = rawdata.getByte("nSubServiceID");
		sSubServiceName = rawdata.getString("sSubServiceName");
		sImageName = rawdata.getString("sImageName");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		rawData.putByte("nSubServiceID", nSubServiceID);
		rawData.putString("sSubServiceName", sSubServiceName);
		rawData.putString("sImageName", sImageName);
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
