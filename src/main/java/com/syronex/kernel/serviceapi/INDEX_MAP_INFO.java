/*
 * Pairs a data sequence number with an index sequence number under a service code, and copies the
 * three fields to and from a Bundle keyed by field name; missing keys read back as 0.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class INDEX_MAP_INFO implements IStockData{

	public byte ServiceID; //服務代碼
	public int StkSeq; //資料序號
	public int IndexSeq; //指數序號
	
	public void clear() {
		ServiceID = 0;
		StkSeq = 0;
		IndexSeq = 0;
	}

	@Override
	public void readFromRawData(Bundle data) {
		ServiceID = data.getByte("ServiceID");
		StkSeq = data.getInt("StkSeq");
		IndexSeq = data.getInt("IndexSeq");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle result = new Bundle();
		result.putByte("ServiceID", ServiceID);
		result.putInt("StkSeq", StkSeq);
		result.putInt("IndexSeq", IndexSeq);
		return result;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
