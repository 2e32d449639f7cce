/*
 * Describes the nearest-month future linked to an index: service code, index and data sequence
 * numbers, expiry month, a 12-char product code and a session flag, all copied to and from a
 * Bundle keyed by field name.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class INDEX_NEAREST_FUTURE implements IStockData{

	public byte ServiceID; //服務代碼
	public int IndexSeq; //指數序號
	public byte Month; //到期月份
	public char[] FutureID = new char[12]; //期貨近月商品代碼
	public boolean PMFlag; //盤別
	public int StkSeq; //資料序號
	
	public void clear() {
		ServiceID = 0;
		IndexSeq = 0;
		Month = 0;
		// Zero-fills the existing 12-char buffer rather than replacing it.
		Arrays.fill(FutureID, (char) 0x00);
		PMFlag = false;
		StkSeq = 0;
	}

	@Override
	public void readFromRawData(Bundle data) {
		ServiceID = data.getByte("ServiceID");
		IndexSeq = data.getInt("IndexSeq");
		Month = data.getByte("Month");
		// Replaces the buffer with the Bundle's array, so its length follows the sender and it is
		// null when the key is absent.
		FutureID = data.getCharArray("FutureID");
		PMFlag = data.getBoolean("PMFlag");
		StkSeq = data.getInt("StkSeq");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle result = new Bundle();
		result.putByte("ServiceID", ServiceID);
		result.putInt("IndexSeq", IndexSeq);
		result.putByte("Month", Month);
		result.putCharArray("FutureID", FutureID);
		result.putBoolean("PMFlag", PMFlag);
		result.putInt("StkSeq", StkSeq);
		return result;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
