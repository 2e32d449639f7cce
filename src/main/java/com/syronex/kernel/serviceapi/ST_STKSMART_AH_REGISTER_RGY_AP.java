/*
 * Holds a service ID and a boolean flag, copied field by field into another instance or stored in
 * and read from a Bundle under their field names.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class ST_STKSMART_AH_REGISTER_RGY_AP extends
		RequestData implements IStockData {
	public byte byServiceID;
	public boolean bIsInAP = false;

	protected void Copy(RequestData rd) {
		ST_STKSMART_AH_REGISTER_RGY_AP objData = (ST_STKSMART_AH_REGISTER_RGY_AP)rd;
		objData.byServiceID = byServiceID;
		objData.bIsInAP = bIsInAP;
	}

	/**
	 * A missing bIsInAP key reads as false.
	 */
	public void readFromRawData(Bundle rawData) {
		byServiceID = rawData.getByte("byServiceID");
		bIsInAP = rawData.getBoolean("bIsInAP");
	}

	public Bundle writeToRawData() {
		Bundle objBundle = new Bundle();
		objBundle.putByte("byServiceID", byServiceID);
		objBundle.putBoolean("bIsInAP", bIsInAP);
		return objBundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
