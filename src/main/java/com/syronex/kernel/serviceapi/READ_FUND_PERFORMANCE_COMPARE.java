/*
 * Packs and unpacks a comparison return request made of five scalar header values, each stored in
 * the Bundle under a key equal to its field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.fundservicedata.FUND_PERFORMANCE_COMPARE_INFO;
import com.syronex.kernel.stockservice.IStockData;

/**
 * 비교펀드 수익률추이
 */
public class READ_FUND_PERFORMANCE_COMPARE implements IStockData{

	public byte ServiceID;			

	public byte PushFlag;			

	public int DataCode;	
	public int InternalID;			
	public int DateType;			

	public FUND_PERFORMANCE_COMPARE_INFO pcInfo=new FUND_PERFORMANCE_COMPARE_INFO();
	@Override
	public void readFromRawData(Bundle bundle) {
		// Each value uses the same key as writeToRawData, and a key missing from the bundle yields
		// 0.
		ServiceID = bundle.getByte("ServiceID");	
		PushFlag = bundle.getByte("PushFlag");	
		DataCode = bundle.getInt("DataCode");	
		InternalID = bundle.getInt("InternalID");	
		DateType = bundle.getInt("DateType");	
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("ServiceID", ServiceID );
		bundle.putByte("PushFlag", PushFlag );
		bundle.putInt("DataCode", DataCode );
		bundle.putInt("InternalID", InternalID );
		bundle.putInt("DateType", DateType );
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
