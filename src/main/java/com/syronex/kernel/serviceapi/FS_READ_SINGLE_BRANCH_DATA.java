/*
 * Carries one branch record to and from a Bundle. Its four text fields are kept as StringBuffers
 * that are rebuilt on every read and turned back into Strings with toString on write. The numeric
 * and type fields are plain primitives under fixed keys that both methods share.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

/**
 * 读取单个机构资料
 *
 */
public class FS_READ_SINGLE_BRANCH_DATA implements IStockData {
	public byte byService;// service type
	public int dwInternalID;// 机构内部ID
	public StringBuffer sFullID;// branch system id
	public StringBuffer sBrokerID;// broker id
	public StringBuffer sBranchID;// branch id
	public StringBuffer sBranchName;// branch name
	public byte byType;

	/**
	 * Empty buffers let writeToRawData call toString before any read has happened.
	 */
	public FS_READ_SINGLE_BRANCH_DATA() {
		sFullID = new StringBuffer("");
		sBrokerID = new StringBuffer("");
		sBranchID = new StringBuffer("");
		sBranchName = new StringBuffer("");
	}

	@Override
	public void readFromRawData(Bundle rawData) {
		this.byService = rawData.getByte("ServiceID");
		// The key is spelled "InternelID" in both methods, so both must change together.
		this.dwInternalID = rawData.getInt("InternelID");
		// Each buffer is replaced, not cleared, so a caller holding the old buffer no longer sees
		// updates. new StringBuffer(null) throws NullPointerException, so all four string keys
		// must be present in the Bundle.
		this.sFullID = null;
		this.sFullID = new StringBuffer(rawData.getString("FullID"));
		this.sBrokerID = null;
		this.sBrokerID = new StringBuffer(rawData.getString("BrokerID"));
		this.sBranchID = null;
		this.sBranchID = new StringBuffer(rawData.getString("BranchID"));
		this.sBranchName = null;
		this.sBranchName = new StringBuffer(rawData.getString("BranchName"));
		this.byType = rawData.getByte("Type");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		rawData.putByte("ServiceID", byService);
		rawData.putInt("InternelID", dwInternalID);
		rawData.putString("FullID", sFullID.toString());
		rawData.putString("BrokerID", sBrokerID.toString());
		rawData.putString("BranchID", sBranchID.toString());
		rawData.putString("BranchName", sBranchName.toString());
		rawData.putByte("Type", byType);
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
