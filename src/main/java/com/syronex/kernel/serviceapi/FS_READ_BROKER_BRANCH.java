/*
 * Holds a service byte, a broker ID, a branch count and a fixed table of 256 branch entries, and
 * moves them through a Bundle. Each entry has an internal ID, broker and branch IDs, a name and a
 * type. Entry i uses keys with i as a suffix, for example "BranchName5". Both directions walk all
 * 256 entries regardless of wBranchCnt.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_BROKER_BRANCH implements IStockData {
	
	public byte byService;
	public StringBuffer sBrokerID = new StringBuffer("");
	public short wBranchCnt;
	public BROKER_BRANCH arrBranch[] = new BROKER_BRANCH[256];

	public FS_READ_BROKER_BRANCH() {
		for(int i=0;i<256;i++) {
			arrBranch[i] = new BROKER_BRANCH();
		}
	}
	
	public void readFromRawData(Bundle pData) {
		byService = pData.getByte("ServiceID");
		// Replaces the buffer with a new one built from the Bundle value. This key, and every
		// string key in the loop below, must be present, since new StringBuffer(null) throws.
		sBrokerID= new StringBuffer(pData.getString("BrokerID"));
		wBranchCnt = pData.getShort("BranchCnt");
		// The top-level "BrokerID" key and the entry keys "BrokerID0" to "BrokerID255" share a
		// prefix, and the numeric suffix keeps them apart.
		for (int i = 0; i < arrBranch.length; i++) {
			arrBranch[i].dwInternalID = pData.getInt("InternalID" +i);
			arrBranch[i].sBrokerID = null;
			arrBranch[i].sBrokerID = new StringBuffer(pData.getString("BrokerID" +i));
			arrBranch[i].sBranchID = null;
			arrBranch[i].sBranchID = new StringBuffer(pData.getString("BranchID" +i));
			arrBranch[i].sBranchName = null;
			arrBranch[i].sBranchName = new StringBuffer(pData.getString("BranchName" +i));
			arrBranch[i].byType = pData.getByte("Type" +i);
		}
	}

	public Bundle writeToRawData() {
		Bundle pData = new Bundle();
		pData.putByte("ServiceID", byService);
		pData.putString("BrokerID", sBrokerID.toString());
		pData.putShort("BranchCnt", wBranchCnt);
		// Writes the same 256 slots that the reader expects, so a Bundle from this method reads
		// back in full.
		for (int i = 0; i < 256; i++) {
			pData.putInt("InternalID" + i, arrBranch[i].dwInternalID);
			pData.putString("BrokerID" + i, arrBranch[i].sBrokerID.toString());
			pData.putString("BranchID" + i, arrBranch[i].sBranchID.toString());
			pData.putString("BranchName" + i, arrBranch[i].sBranchName.toString());
			pData.putByte("Type" + i, arrBranch[i].byType);
		}
		return pData;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
	
	public class BROKER_BRANCH {		
		
		public int dwInternalID;
		public StringBuffer sBrokerID = new StringBuffer("");
		public StringBuffer sBranchID = new StringBuffer("");
		public StringBuffer sBranchName = new StringBuffer("");
		public byte byType;
	}
}
