/*
 * Moves a broker and branch ID pair, a result flag and the looked-up broker name through a Bundle,
 * writing each buffer's current text and rebuilding fresh buffers on read.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_BROKER_NAME implements IStockData{
	public byte byService;
	public StringBuffer sBrokerID=new StringBuffer("");
	public StringBuffer sBranchID=new StringBuffer("");
	public boolean bRet=false;	
	public StringBuffer sBrokerName = new StringBuffer("");
	
	@Override
	public void readFromRawData(Bundle b) 
	{
		byService = b.getByte("ServiceID");
		// The BrokerID, BranchID and BrokerName keys must all be present, since toString is called
		// directly on each getString result.
		sBrokerID = new StringBuffer(b.getString("BrokerID").toString());
		sBranchID = new StringBuffer(b.getString("BranchID").toString());
		bRet = b.getBoolean("Ret");
		sBrokerName = null;
		sBrokerName = new StringBuffer(b.getString("BrokerName").toString());
	}

	@Override
	public Bundle writeToRawData() {
		Bundle b = new Bundle();
		b.putByte("ServiceID", byService);

		b.putString("BrokerID", sBrokerID.toString());
		b.putString("BranchID", sBranchID.toString());
		b.putBoolean("Ret", bRet);
		b.putString("BrokerName", sBrokerName.toString());
		return b;
	}
	
	
	@Override
	public int getVersion() {
		return 1;
	}	
	
}
