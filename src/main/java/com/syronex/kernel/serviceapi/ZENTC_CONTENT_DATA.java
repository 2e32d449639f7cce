/*
 * Carries one text content item identified by consult, service and content IDs, copying all four
 * fields to and from an Android Bundle under keys named after them.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_CONTENT_DATA implements IStockData {

	public byte nConsult;
	public byte nServiceID;
	public byte nContentID;
	public String	sContent;	
	

	@Override
	public void readFromRawData(Bundle b) {
		
		nConsult = b.getByte("nConsult");
		nServiceID = b.getByte("nServiceID");
		nContentID = b.getByte("nContentID");
		// A missing sContent key leaves the field null.
		sContent = b.getString("sContent");
		
	}

	@Override
	public Bundle writeToRawData() {
		
		Bundle b= new Bundle();
		
		b.putByte("nConsult", nConsult);
		b.putByte("nServiceID", nServiceID);
		b.putByte("nContentID", nContentID);
		b.putString("sContent", sContent);
		
		return b;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
	
	

}
