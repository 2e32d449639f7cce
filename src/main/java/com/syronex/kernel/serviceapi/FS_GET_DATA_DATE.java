/*
 * Packs a service byte, a data-type byte, a short internal ID and an int date into a Bundle and
 * unpacks them, each under its field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_GET_DATA_DATE implements IStockData {

	public FS_GET_DATA_DATE() {
		
	}
	
	public byte byServiceId;
	public byte byDataType;
	public short wInternalId;
	public int dwDate;
	
	/**
	 * Any key that is absent from the Bundle reads back as zero, so a partial Bundle gives zero
	 * fields rather than an error.
	 */
	public void readFromRawData(Bundle pData) {
		byServiceId = pData.getByte("byServiceId");
		byDataType  = pData.getByte("byDataType");
		wInternalId = pData.getShort("wInternalId");
		dwDate      = pData.getInt("dwDate");
	}

	public Bundle writeToRawData() {
		Bundle pData = new Bundle();
		pData.putByte("byServiceId", byServiceId);
		pData.putByte("byDataType", byDataType);
		pData.putShort("wInternalId", wInternalId);
		pData.putInt("dwDate", dwDate);
		return pData;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
