/*
 * Holds a stock's history as dates paired with an arrow type, in two parallel arrays of 720
 * entries allocated by the constructor. Both Bundle methods copy all 720 pairs under keys such as
 * "nDates0" and "byArrowTypes0" whatever nCount holds, so both arrays must stay at least
 * HIS_DATA_MAX long.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_MONEY_WINNER_HIS_DATA implements IStockData{
	public final static byte ARROW_TYPE_UP = 0x00;
	public final static byte ARROW_TYPE_DOWN = 0x01;
	public final static int HIS_DATA_MAX = 720;
	
	public short nStkSeq;
	public int nEndDate;
	public boolean bSupplyData;
	public short nCount;
	public int[] nDates = null;
	public byte[] byArrowTypes = null;
	
	public ZENTC_MONEY_WINNER_HIS_DATA()
	{
	    nDates = new int[HIS_DATA_MAX];
	    byArrowTypes = new byte[HIS_DATA_MAX];
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		nStkSeq = bundle.getShort("nStkSeq");
		nEndDate = bundle.getInt("nEndDate");
		bSupplyData = bundle.getBoolean("bSupplyData");
		nCount = bundle.getShort("nCount");
		// The guard tests byArrowTypes alone; the loop relies on nDates being allocated alongside
		// it, as the constructor does.
		if (byArrowTypes != null)
		{
			for(int i=0; i<HIS_DATA_MAX; i++)
			{
				nDates[i] = bundle.getInt("nDates" + i);
				byArrowTypes[i] = bundle.getByte("byArrowTypes" + i);
			}
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putShort("nStkSeq", nStkSeq);
		bundle.putInt("nEndDate", nEndDate);
		bundle.putBoolean("bSupplyData", bSupplyData);
		bundle.putShort("nCount", nCount);
		if (byArrowTypes != null)
		{
			for(int i=0; i<HIS_DATA_MAX; i++)
			{
				bundle.putInt("nDates" + i, nDates[i]);
				bundle.putByte("byArrowTypes" + i, byArrowTypes[i]);
			}
		}
		
		return bundle;
	}
}
