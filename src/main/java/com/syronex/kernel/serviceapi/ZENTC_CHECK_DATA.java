/*
 * Carries a consult ID and a trade date, copying both to and from an Android Bundle under keys
 * named after the fields; a missing key reads back as 0.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_CHECK_DATA implements IStockData {

	public byte nConsultID;
	public int nTradeDate;	
	

	@Override
	public void readFromRawData(Bundle b) {
		
		nConsultID = b.getByte("nConsultID");
		nTradeDate = b.getInt("nTradeDate");
		
	}

	@Override
	public Bundle writeToRawData() {
		
		Bundle b= new Bundle();
		
		b.putByte("nConsultID", nConsultID);
		b.putInt("nTradeDate", nTradeDate);
		return b;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
	
	

}
