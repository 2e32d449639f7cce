/*
 * Holds a request header of byte and short fields plus an int buffer of 1024 entries. ClearData
 * zeroes all of it in place, and Copy pushes it into another instance. The Bundle methods store
 * the buffer as a single int array rather than under per-index keys.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class ST_STKSMART_AH_REPLENISH_CONDITION_VALUE extends
		RequestData implements IStockData {
	public byte byServiceID;
	public byte byIsReplenish;
	public short nInternalID;
	public byte byKLineType;
	public byte byFunctionIndex;
	public short nRecords;
	public short nDataCount;
	/**
	 * nDataCount is kept alongside this array, but no method here uses it to limit how much of the
	 * array is touched.
	 */
	public int[] DataList = new int[1024];
	
	public void ClearData() {
		byServiceID = 0;
		byIsReplenish = 0;
		nInternalID = 0;	
		byKLineType = 0;
		byFunctionIndex = 0;
		nRecords = 0;	
		nDataCount = 0;
		
		// Zeroes the existing buffer instead of allocating a new one.
		for (int i = 0; i < 1024; i++) {
			DataList[i] = 0;
		}
	}
	
	protected void Copy(RequestData rd ) {
		ST_STKSMART_AH_REPLENISH_CONDITION_VALUE objData = (ST_STKSMART_AH_REPLENISH_CONDITION_VALUE)rd;
		objData.byServiceID = byServiceID;
		objData.byIsReplenish = byIsReplenish;
		objData.nInternalID = nInternalID;	
		objData.byKLineType = byKLineType;
		objData.byFunctionIndex = byFunctionIndex;
		objData.nRecords = nRecords;	
		objData.nDataCount = nDataCount;
		
		// Copies all 1024 ints, so both this array and the target's must hold at least 1024
		// entries.
		if (DataList != null) {
			for (int i = 0; i < 1024; i++) {
				objData.DataList[i] = DataList[i];
			}
		}
	}
	
	public void readFromRawData(Bundle rawData) {
		byServiceID = rawData.getByte("byServiceID");
		byIsReplenish = rawData.getByte("byIsReplenish");
		nInternalID = rawData.getShort("nInternalID");
		byKLineType = rawData.getByte("byKLineType");
		byFunctionIndex = rawData.getByte("byFunctionIndex");
		nRecords = rawData.getShort("nRecords");
		nDataCount = rawData.getShort("nDataCount");
		// Replaces the array with whatever the Bundle holds, which is null when the key is
		// missing, so the length follows whoever wrote the Bundle.
		DataList = rawData.getIntArray("DataList");
	}

	public Bundle writeToRawData() {
		Bundle objBundle = new Bundle();
		objBundle.putByte("byServiceID", byServiceID);
		objBundle.putByte("byIsReplenish", byIsReplenish);
		objBundle.putShort("nInternalID", nInternalID );
		objBundle.putByte("byKLineType", byKLineType);
		objBundle.putByte("byFunctionIndex", byFunctionIndex );
		objBundle.putShort("nRecords", nRecords);
		objBundle.putShort("nDataCount", nDataCount);
		objBundle.putIntArray("DataList", DataList);
		return objBundle;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
	
}
