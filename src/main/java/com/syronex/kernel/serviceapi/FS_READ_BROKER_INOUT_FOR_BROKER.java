/*
 * Holds header fields (service, supply flag, return value, stock ID, sort column and range, three
 * dates and a record count) plus 15 broker entries. Each entry has IDs, a name, and ask and bid
 * totals for volume, amount and records. Both methods copy every header field and all 15 entries
 * through a Bundle, with entry keys suffixed by index, for example "lBidAmount14".
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_BROKER_INOUT_FOR_BROKER implements IStockData {

	/**
	 * aryData is declared below, but its array initializer runs before this constructor body, so
	 * the 15-slot array already exists when the loop fills it.
	 */
	public FS_READ_BROKER_INOUT_FOR_BROKER() {
		for (int i = 0; i < 15; i++) {
			aryData[i] = new BROKER_DATA();
		}
	}
	
	public byte byService;
	public boolean bSupply;
	public short nRetV;
	public short wStockID;
	public byte bySorCol;
	public byte bySortRange;
	public int wDate;
	public int wSDate;
	public int wEDate;
	public short nRecords;
	
	public BROKER_DATA aryData[] = new BROKER_DATA[15];

	/**
	 * Inner class whose no-arg constructor adds nothing; the field initializers give each buffer
	 * an empty string and each number zero.
	 */
	public class BROKER_DATA	{
		public BROKER_DATA()	{
		
		}
		public StringBuffer sBrokerID = new StringBuffer("");
		public StringBuffer sBranchID = new StringBuffer("");
		public StringBuffer sBrokerName = new StringBuffer("");
		public short wBrokerID;
	    public long lAskVolume;
	    public long lBidVolume;
	    public long lAskAmount;
	    public long lBidAmount;
	    public long lAskRecord;
	    public long lBidRecord;
	}

	public void readFromRawData(Bundle pData) {
		
		byService = pData.getByte("byService");
		bSupply = pData.getBoolean("bSupply");
		nRetV = pData.getShort("nRetV");
		wStockID = pData.getShort("wStockID");
		bySorCol  = pData.getByte("bySorCol");
		bySortRange = pData.getByte("bySortRange");
		wDate = pData.getInt("wDate");
		wSDate = pData.getInt("wSDate");
		wEDate = pData.getInt("wEDate");
		nRecords  = pData.getShort("nRecords");

		// Rebuilds each string buffer from the Bundle, so every BrokerID, BranchID and BrokerName
		// key for indexes 0 to 14 must be present or the StringBuffer constructor throws. Numeric
		// keys default to zero.
		for (int i = 0; i < 15; i++) {
			aryData[i].sBrokerID = null;
			aryData[i].sBrokerID = new StringBuffer(pData.getString("BrokerID" +i));
			aryData[i].sBranchID = null;
			aryData[i].sBranchID = new StringBuffer(pData.getString("BranchID" +i));
			aryData[i].sBrokerName = null;
			aryData[i].sBrokerName= new StringBuffer(pData.getString("BrokerName" +i));
			aryData[i].wBrokerID = pData.getShort("wBrokerID" +i);
			aryData[i].lAskVolume = pData.getLong("lAskVolume" +i);
			aryData[i].lBidVolume = pData.getLong("lBidVolume" +i);
			aryData[i].lAskAmount = pData.getLong("lAskAmount" +i);
			aryData[i].lBidAmount = pData.getLong("lBidAmount" +i);
			aryData[i].lAskRecord = pData.getLong("lAskRecord" +i);
			aryData[i].lBidRecord = pData.getLong("lBidRecord" +i);
		}
	}

	public Bundle writeToRawData() {
		
		Bundle pData = new Bundle();
		pData.putByte("byService", byService);
		pData.putBoolean("bSupply", bSupply);
		pData.putShort("nRetV", nRetV);
		pData.putShort("wStockID", wStockID);
		pData.putByte("bySorCol", bySorCol);
		pData.putByte("bySortRange", bySortRange);
		pData.putInt("wDate", wDate);
		pData.putInt("wSDate", wSDate);
		pData.putInt("wEDate", wEDate);
		pData.putShort("nRecords", nRecords);

		// Writes all 15 entries whatever nRecords holds, which matches the reader's fixed loop.
		for (int i = 0; i < 15; i++) {
			pData.putString("BrokerID" +i, aryData[i].sBrokerID.toString());
			pData.putString("BranchID" +i, aryData[i].sBranchID.toString());
			pData.putString("BrokerName" +i, aryData[i].sBrokerName.toString());
			pData.putShort("wBrokerID" +i, aryData[i].wBrokerID);
			pData.putLong("lAskVolume" +i, aryData[i].lAskVolume);
			pData.putLong("lBidVolume" +i, aryData[i].lBidVolume);
			pData.putLong("lAskAmount" +i, aryData[i].lAskAmount);
			pData.putLong("lBidAmount" +i, aryData[i].lBidAmount);
			pData.putLong("lAskRecord" +i, aryData[i].lAskRecord);
			pData.putLong("lBidRecord" +i, aryData[i].lBidRecord);
		}
		return pData;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
