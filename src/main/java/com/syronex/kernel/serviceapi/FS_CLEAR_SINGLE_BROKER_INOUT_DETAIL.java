/*
 * Holds three shorts (broker ID, clear type and stock ID) and copies them to and from a Bundle,
 * using each field name as its key.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL implements IStockData {
	
	/**
	 * The four codes cover 0 to 3 but are declared out of numeric order: STK is 0, BROKER 1,
	 * DETAIL 2 and POWER 3.
	 */
	public static final int BROKER_INOUT_FOR_BROKER = 1;
	public static final int BROKER_INOUT_FOR_STK    = 0;
	public static final int BROKER_INOUT_FOR_POWER  = 3;
	public static final int BROKER_INOUT_FOR_DETAIL = 2;
	
	public short wBrokerID;
	public short wClearType;
	public short wStockID;
	
	public FS_CLEAR_SINGLE_BROKER_INOUT_DETAIL() {
		
	}
	
	public void readFromRawData(Bundle pData) {
		wClearType = pData.getShort("wClearType");
		wBrokerID  = pData.getShort("wBrokerID");
		wStockID   = pData.getShort("wStockID");
	}

	public Bundle writeToRawData() {
		Bundle pData = new Bundle();
		pData.putShort("wClearType", wClearType);
		pData.putShort("wBrokerID", wBrokerID);
		pData.putShort("wStockID", wStockID);
		return pData;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
