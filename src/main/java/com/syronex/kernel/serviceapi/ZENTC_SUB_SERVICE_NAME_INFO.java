/*
 * Flattens a page of sub-service names to and from an Android Bundle. Three header bytes go under
 * fixed keys, and each of the first nCount entries of subServiceData goes under keys suffixed with
 * its index, so nCount = 3 yields nSubServiceID0 through sImageName2. readFromRawData and
 * writeToRawData share key names and loop bounds, so a Bundle written by one reads back through
 * the other.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_SUB_SERVICE_NAME_INFO implements IStockData {
	public byte  nConsultID;		                                    // 咨询ID
	public byte  nServiceID;	                                        // 业务ID
	public byte  nCount;		                                        // 本页返回的子业务数目
	
	/**
	 * Read only by the constructor to size the array, so changing it later does not resize
	 * subServiceData.
	 */
	public int ZENTCAPI_CONSULT_SUB_SERVICE_COUNT = 63;
	public ZENTC_SUB_SERVICE_NAME_ITEM subServiceData[] = null;          	    // 咨询子业务内部结构描述
	
	/**
	 * Fills every slot with an empty item so readFromRawData can assign fields in place.
	 */
	public ZENTC_SUB_SERVICE_NAME_INFO() {
		subServiceData = new ZENTC_SUB_SERVICE_NAME_ITEM[ZENTCAPI_CONSULT_SUB_SERVICE_COUNT];
		for (int i = 0; i < ZENTCAPI_CONSULT_SUB_SERVICE_COUNT; i++) {
			subServiceData[i] = new ZENTC_SUB_SERVICE_NAME_ITEM();
		}		
	}

	@Override
	public void readFromRawData(Bundle rawdata) {
		nConsultID = rawdata.getByte("nConsultID");
		nServiceID = rawdata.getByte("nServiceID");
		nCount = rawdata.getByte("nCount");
		if (nCount != 0) {
			// Stops at the smaller of nCount and the array length, so a count of 70 reads 63
			// entries and a negative byte count reads none; slots past the count keep earlier
			// values.
			for (int i = 0; i < nCount && i < subServiceData.length; i++) {
				if (subServiceData[i] != null) {
					subServiceData[i].nSubServiceID = rawdata.getByte("nSubServiceID" + i);
					subServiceData[i].sSubServiceName = rawdata.getString("sSubServiceName" + i);
					subServiceData[i].sImageName = rawdata.getString("sImageName" + i);
				}
			}
		}		
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		rawData.putByte("nConsultID", nConsultID);
		rawData.putByte("nServiceID", nServiceID);
		rawData.putByte("nCount", nCount);
		if (nCount != 0) {
			for (int i = 0; i < nCount && i < subServiceData.length; i++) {
				if (subServiceData[i] != null) {
					rawData.putByte("nSubServiceID" + i, subServiceData[i].nSubServiceID);
					rawData.putString("sSubServiceName" + i, subServiceData[i].sSubServiceName);
					rawData.putString("sImageName" + i, subServiceData[i].sImageName);
				}
			}
		}
		
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
