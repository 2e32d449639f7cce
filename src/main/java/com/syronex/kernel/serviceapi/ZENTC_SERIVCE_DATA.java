/*
 * Carries one service's consult id, service id, condition flag, condition value and name, and
 * copies them one-to-one to and from a Bundle under keys equal to the field names.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_SERIVCE_DATA implements IStockData{


	public byte nConsultID = 0;


	public byte nServiceID = 0;


	public byte nConditionFlag = 0;


	public short nCondition = 0;
	/**
	 * Starts as null; a bundle without sServiceName sets it back to null, since getString returns
	 * null for a missing key.
	 */
	public String sServiceName;


	@Override
	public void readFromRawData(Bundle bundle) {
		this.nConsultID = bundle.getByte("nConsultID");
		this.nServiceID = bundle.getByte("nServiceID");
		this.nConditionFlag = bundle.getByte("nConditionFlag");
		this.nCondition = bundle.getShort("nCondition");
		this.sServiceName = bundle.getString("sServiceName");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("nConsultID",this.nConsultID);
		bundle.putByte("nServiceID",this.nServiceID);
		bundle.putByte("nConditionFlag",this.nConditionFlag);
		bundle.putShort("nCondition",this.nCondition);
		bundle.putString("sServiceName",this.sServiceName);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 0x01;
	}
}
