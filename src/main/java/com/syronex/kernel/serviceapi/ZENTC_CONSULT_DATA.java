/*
 * Carries a consult number with its name and description text, moved to and from an Android Bundle
 * under keys named after the fields.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_CONSULT_DATA implements IStockData {

	public byte nConsult;
	public String sName;
	public String	sDescription;	
	

	@Override
	public void readFromRawData(Bundle b) {
		
		nConsult = b.getByte("nConsult");
		// Absent string keys read back as null, not as empty text.
		sName = b.getString("sName");
		sDescription = b.getString("sDescription");
		
	}

	@Override
	public Bundle writeToRawData() {
		
		Bundle b= new Bundle();
		
		b.putByte("nConsult", nConsult);
		b.putString("sName", sName);
		b.putString("sDescription", sDescription);
		
		return b;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
	
	

}
