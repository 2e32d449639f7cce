/*
 * Carries a service ID, a boolean flag and an int condition number. Copy moves them into another
 * instance, and the Bundle methods store and read them under keys named after the fields.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class ST_STKSMART_AH_SYNC_CONDITION extends
		RequestData implements IStockData {
	public byte byServiceID;
	public boolean bConditionDef = false;
	public int nConditionNo;
	
	protected void Copy(RequestData rd) {
		ST_STKSMART_AH_SYNC_CONDITION objData = (ST_STKSMART_AH_SYNC_CONDITION)rd;
		objData.byServiceID = byServiceID;
		objData.bConditionDef = bConditionDef;
		objData.nConditionNo = nConditionNo;
	}
	
	/**
	 * Missing keys give 0 for the numbers and false for the flag, the Bundle defaults.
	 */
	public void readFromRawData(Bundle rawData) {
		byServiceID = rawData.getByte("byServiceID");
		bConditionDef = rawData.getBoolean("bConditionDef");
		nConditionNo = rawData.getInt("nConditionNo");
	}

	public Bundle writeToRawData() {
		Bundle objBundle = new Bundle();
		objBundle.putByte("byServiceID", byServiceID);
		objBundle.putBoolean("bConditionDef", bConditionDef);
		objBundle.putInt("nConditionNo", nConditionNo );
		return objBundle;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
}
