/*
 * Holds a broker and branch directory of 1024 slots, each with an internal ID, broker ID, branch
 * ID, branch name and type byte, and converts it to and from a Bundle. Both directions walk all
 * 1024 slots regardless of wBrokerCnt and write five keys per slot with the index appended. A full
 * bundle therefore holds 5122 entries.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_BROKER_TABLE implements IStockData{

	public byte byService;
	public short wBrokerCnt = 0;
	
	public class BROKER_BRANCH
	{
		public int dwInternalID;
		public StringBuffer sBrokerID = new StringBuffer("");
		public StringBuffer sBranchID = new StringBuffer("");
		public StringBuffer sBranchName = new StringBuffer("");
		public byte byType;
	}
	/**
	 * Slots are allocated in the constructor so that readFromRawData only has to fill existing
	 * objects.
	 */
	public BROKER_BRANCH[] arrBroker = new BROKER_BRANCH[1024];

	public FS_READ_BROKER_TABLE()
	{
		for(int i = 0; i < 1024; i++)
		{
			arrBroker[i] = new BROKER_BRANCH();
		}
	}
	
	@Override
	public void readFromRawData(Bundle b){
		byService = b.getByte("byService");
		wBrokerCnt = b.getShort("wBrokerCnt");
		
		// Every slot's three string keys must exist, because toString is applied to each getString
		// result; a bundle produced by writeToRawData always meets this, since it writes all 1024
		// slots.
		for(int i = 0; i < 1024; i++)
		{
			//dwInternalID
			arrBroker[i].dwInternalID = b.getInt("dwInternalID"+ i);
			
			//sBrokerID
			arrBroker[i].sBrokerID = null;
			// Each read builds a new buffer, so a buffer obtained before the read keeps its old
			// text.
			arrBroker[i].sBrokerID = new StringBuffer(b.getString("sBrokerID" + i).toString());
			
			//sBranchID
			arrBroker[i].sBranchID = null;
			arrBroker[i].sBranchID = new StringBuffer(b.getString("sBranchID" + i).toString());
			
			//sBranchName
			arrBroker[i].sBranchName = null;
			arrBroker[i].sBranchName = new StringBuffer(b.getString("sBranchName" + i).toString());
			
			//byType
			arrBroker[i].byType = b.getByte("byType" + i);
		}
	}

	@Override
	public Bundle writeToRawData(){
		Bundle b = new Bundle();
		b.putByte("byService", byService);
		b.putShort("wBrokerCnt", wBrokerCnt);
		
		for(int i = 0; i < 1024; i++)
		{
			b.putInt("dwInternalID"+ i, arrBroker[i].dwInternalID);
			b.putString("sBrokerID" + i, arrBroker[i].sBrokerID.toString());
			b.putString("sBranchID" + i, arrBroker[i].sBranchID.toString());
			b.putString("sBranchName" + i, arrBroker[i].sBranchName.toString());
			b.putByte("byType" + i, arrBroker[i].byType);
		}
		
		return b;
	}
	
	@Override
	public int getVersion()
	{
		return 1;
	}
}
