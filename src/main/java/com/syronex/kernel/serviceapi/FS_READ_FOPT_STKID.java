/*
 * Converts one contract id, together with a stock id and an internal id, to and from an Android
 * Bundle. The Bundle keys "StockID" and "InternalID" drop the w prefix that the fields carry.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_FOPT_STKID implements IStockData {

	public StringBuffer sContractID;
	public int wStockID;
	public int wInternalID;
	
	public FS_READ_FOPT_STKID() {
		sContractID = new StringBuffer("");
		wStockID = 0;
		wInternalID = 0;
		
	}

	public void readFromRawData(Bundle bundle) {
		wStockID = bundle.getInt( "StockID" );
		wInternalID = bundle.getInt( "InternalID" );
		// The Bundle must hold "sContractID", because the returned string is dereferenced.
		sContractID = new StringBuffer( bundle.getString( "sContractID" ).toString() );
	}

	public Bundle writeToRawData() {
		Bundle  receiveBundle =  new Bundle();
		receiveBundle.putInt("StockID", wStockID);
		receiveBundle.putInt("InternalID", wInternalID);
		receiveBundle.putString("sContractID", sContractID.toString());
		return receiveBundle;
	}

	public int getVersion() {
		return 1;
	}

}
