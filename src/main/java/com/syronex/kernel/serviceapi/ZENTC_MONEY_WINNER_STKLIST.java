/*
 * Carries a list of internal stock IDs with a data type and a recovery flag through a Bundle.
 * Unlike the other records here, the IDs travel as one short array under "nInternalID", so the
 * whole array, all 4096 slots when preallocated, is sent whatever nCount holds.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_MONEY_WINNER_STKLIST implements IStockData{
	public final static byte MONEY_WINNER_STOCK1 = 0;
	public final static byte MONEY_WINNER_STOCK2 = 1;
	public final static byte MONEY_WINNER_STOCK3 = 2;
	public final static byte MONEY_WINNER_STOCK4 = 3;
	public final static byte MONEY_WINNER_STOCK5 = 4;
	public final static byte MONEY_WINNER_STOCK6 = 5;
	public final static byte MONEY_WINNER_STOCK7 = 6;
	public final static byte MONEY_WINNER_STOCK8 = 7;
	public final static byte MONEY_WINNER_INDEX = 8;
	/**
	 * 4096 entries, the preallocated length of nInternalID.
	 */
	public static final int STKLIST_MAX_NUM = 1024 * 4;
	
	public byte byDataType;
	public boolean bRecovery;
	public short nCount;
	public short[] nInternalID = null;
	
	public ZENTC_MONEY_WINNER_STKLIST()
	{
	    nInternalID = new short[STKLIST_MAX_NUM];
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		byDataType = bundle.getByte("byDataType");
		bRecovery = bundle.getBoolean("bRecovery");
		nCount = bundle.getShort("nCount");
		if (bundle.containsKey("nInternalID"))
		{
		    // Replaces the preallocated array with the Bundle's array, whose length is the
		    // sender's. If the key is absent the current array is kept.
		    nInternalID = bundle.getShortArray("nInternalID");
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("byDataType", byDataType);
		bundle.putBoolean("bRecovery", bRecovery);
		bundle.putShort("nCount", nCount);
		// The array is written only when non-null; a reader given a Bundle without it keeps its
		// own array, through the containsKey check in readFromRawData.
		if (nInternalID != null)
		{
		    bundle.putShortArray("nInternalID", nInternalID);
		}
		
		return bundle;
	}

}
