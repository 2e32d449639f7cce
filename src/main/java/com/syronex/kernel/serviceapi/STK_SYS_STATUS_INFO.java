/*
 * Status record with a return value, total and used sizes, a date and a full flag. It is copied to
 * and from a Bundle for IStockData under keys that match the field names.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class STK_SYS_STATUS_INFO implements IStockData {
	public byte Service;
	public short RetV;
	public int dwTotalSize;
	public int dwUsedSize;
	public int dwStkDate;
	public boolean wDataFull;

	@Override
	public void readFromRawData(Bundle bundle) {
		Service = bundle.getByte("Service");
		RetV = bundle.getShort("RetV");
		dwTotalSize = bundle.getInt("dwTotalSize");
		dwUsedSize = bundle.getInt("dwUsedSize");
		dwStkDate = bundle.getInt("dwStkDate");
		// wDataFull is stored as a boolean, so it round-trips only as true or false, and a missing
		// key reads as false.
		wDataFull = bundle.getBoolean("wDataFull");

	}

	@Override
	public Bundle writeToRawData() {
		Bundle bd = new Bundle();
		bd.putByte("Service", Service);
		bd.putShort("RetV", RetV);
		bd.putInt("dwTotalSize", dwTotalSize);
		bd.putInt("dwUsedSize", dwUsedSize);
		bd.putInt("dwStkDate", dwStkDate);
		bd.putBoolean("wDataFull", wDataFull);
		return bd;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
