/*
 * Packs and unpacks a three-value fund risk request (service ID, push flag and data code) to and
 * from a Bundle keyed by field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * 펀드위험도(펀드 요청한 srv번호 )
 */
public class READ_FUND_RISK implements IStockData{
	public byte ServiceID;	

	public byte PushFlag;	

	public int DataCode;	
	@Override
	public void readFromRawData(Bundle bundle) {
		// Missing keys read back as 0, the same as the fields' defaults on a new instance.
		ServiceID = bundle.getByte("ServiceID");
		PushFlag = bundle.getByte("PushFlag");
		DataCode = bundle.getInt("DataCode");

	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID);
		bundle.putByte("PushFlag", PushFlag);
		bundle.putInt("DataCode", DataCode);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
