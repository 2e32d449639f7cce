/*
 * Carries one boolean flag through an Android Bundle under the key "CloseType"; clear resets it to
 * false, and a Bundle without that key also reads back false.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FINANCE_CLOSE_TYPE implements IStockData {

	public boolean	CloseType;

	public FINANCE_CLOSE_TYPE() {
		
	}
	
	public void clear() {
		CloseType=false;
	}

	public void readFromRawData(Bundle pData) {
		CloseType=pData.getBoolean("CloseType");
	}

	public Bundle writeToRawData( ) {
		Bundle pData=new Bundle();
		pData.putBoolean("CloseType",CloseType);
		return pData;
	}

	public int getVersion() {
		return 1;
	}

}
