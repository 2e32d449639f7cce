/*
 * Carries one stock's rank, value and difference arrays between a Bundle and public fields. The
 * three arrays are passed whole rather than element by element.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

@SuppressWarnings("unused")
public class FS_READ_MONEYKEY_DIFF implements IStockData {
	
	public byte byService;
	public short wStkSeq;
	public boolean bSupply;
	public boolean bRet;
	public int dwDataCode;
	public short[] arrRank;
	public int[] arrData;
	public int[] arrDiff;
	
	/**
	 * Starts with 8-element arrays, but readFromRawData replaces these references with the arrays
	 * held in the bundle. After a read, their length follows whatever the sender wrote.
	 */
	public FS_READ_MONEYKEY_DIFF() {
		arrRank = new short[8];
		arrData = new int[8];
		arrDiff = new int[8];
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		
		byService = bundle.getByte("byService");
		wStkSeq = bundle.getShort("wStkSeq");
		bSupply = bundle.getBoolean("bSupply");
		bRet = bundle.getBoolean("bRet");
		dwDataCode = bundle.getInt("dwDataCode");
		// A key missing from the bundle, or stored with another type, yields null here under
		// Bundle's rules.
		arrRank = bundle.getShortArray("arrRank");
		arrData = bundle.getIntArray("arrData");
		arrDiff = bundle.getIntArray("arrDiff");		
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		
		bundle.putByte("byService", byService);
		bundle.putShort("wStkSeq", wStkSeq);
		bundle.putBoolean("bSupply", bSupply);
		bundle.putBoolean("bRet", bRet);
		bundle.putInt("dwDataCode", dwDataCode);
		bundle.putShortArray("arrRank", arrRank);
		bundle.putIntArray("arrData", arrData);
		bundle.putIntArray("arrDiff", arrDiff);
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
