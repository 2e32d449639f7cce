/*
 * Carries 32 dated adjustment entries plus a service id, supply flag, return value, sequence and
 * count across an Android Bundle. writeToRawData flattens every field into one Bundle, suffixing
 * entry keys with the index (StkYear0 to StkYear31), and readFromRawData reads the same keys back,
 * so both must keep identical key strings for a round trip to restore the values.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class TEK_DIV_ADJUST_READ implements IStockData{
    public TEK_DIV_ADJUST_DATA[] TekDivAdjustPtr = new TEK_DIV_ADJUST_DATA[32];
	public byte byService = 0;
	public boolean bSupply = false;
	public short RetV = 0;
	public short TekDataSeq = 0;
	public short TekDataNum = 0;
	
	/**
	 * Fills every slot so readFromRawData can assign fields directly; without it the array holds
	 * nulls and the first read throws NullPointerException.
	 */
	public TEK_DIV_ADJUST_READ() {
		for (int i = 0; i < TekDivAdjustPtr.length; i++) {
			TekDivAdjustPtr[i] = new TEK_DIV_ADJUST_DATA();
		}
	}
	
	@Override
	public void readFromRawData(Bundle src) {
		byService = src.getByte("ServiceID");
		bSupply = src.getBoolean("Supply");
		RetV = src.getShort("RetV");
		TekDataSeq = src.getShort("TekDataSeq");
		TekDataNum = src.getShort("TekDataNum");
		// Loops over all 32 slots, not TekDataNum, and an absent key reads as 0, or 0.0 for the
		// double.
		for (int i = 0; i < TekDivAdjustPtr.length; i++) {
			TekDivAdjustPtr[i].StkYear = src.getByte("StkYear"+i);
			TekDivAdjustPtr[i].StkMonth = src.getByte("StkMonth"+i);
			TekDivAdjustPtr[i].StkDay = src.getByte("StkDay"+i);
			TekDivAdjustPtr[i].DirAdjuctFactor = src.getDouble("DirAFA"+i);
			TekDivAdjustPtr[i].DirAdjuctFactor1 = src.getInt("DirAFB"+i);
			TekDivAdjustPtr[i].DirAdjuctFactor2 = src.getByte("DirAFC"+i);
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle data = new Bundle();
		data.putByte("ServiceID", byService);
		data.putBoolean("Supply", bSupply);
		data.putShort("RetV", RetV);
		data.putShort("TekDataSeq", TekDataSeq);
		data.putShort("TekDataNum", TekDataNum);
		for (int i = 0; i < TekDivAdjustPtr.length; i++) {
			data.putByte("StkYear"+i, TekDivAdjustPtr[i].StkYear);
			data.putByte("StkMonth"+i, TekDivAdjustPtr[i].StkMonth);
			data.putByte("StkDay"+i, TekDivAdjustPtr[i].StkDay);
			data.putDouble("DirAFA"+i, TekDivAdjustPtr[i].DirAdjuctFactor);
			data.putInt("DirAFB"+i, TekDivAdjustPtr[i].DirAdjuctFactor1);
			data.putByte("DirAFC"+i, TekDivAdjustPtr[i].DirAdjuctFactor2);
		}
		return data;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
