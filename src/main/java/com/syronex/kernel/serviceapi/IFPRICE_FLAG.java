/*
 * Holds a service code and two byte-sized update-interval flags, and copies them to and from an
 * Android Bundle under keys equal to the field names, so writeToRawData and readFromRawData
 * round-trip all three values.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class IFPRICE_FLAG implements IStockData{

	/**
	 * The interval codes are ordinals, not minute counts: INTERVAL10 is 2 and INTERVAL20 is 3.
	 */
	public static final byte INTERVAL0 = (byte) 0x00; //  即時更新
	public static final byte INTERVAL1 = (byte) 0x01; //  1分鐘統計更新
	public static final byte INTERVAL10 = (byte) 0x02; //  10分鐘統計更新
	public static final byte INTERVAL20 = (byte) 0x03; //  20分鐘統計更新
	
	public byte ServiceID; //服務代碼
	public byte bIndexFlag; //指數即時權値更新間隔分鐘數
	public byte bStockFlag; //個股試撮權值更新間隔分鐘數
	
	public void clear() {
		ServiceID = 0;
		bIndexFlag = 0;
		bStockFlag = 0;
	}

	@Override
	public void readFromRawData(Bundle data) {
		ServiceID = data.getByte("ServiceID");
		bIndexFlag = data.getByte("bIndexFlag");
		bStockFlag = data.getByte("bStockFlag");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle result = new Bundle();
		result.putByte("ServiceID", ServiceID);
		result.putByte("bIndexFlag", bIndexFlag);
		result.putByte("bStockFlag", bStockFlag);
		return result;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
}
