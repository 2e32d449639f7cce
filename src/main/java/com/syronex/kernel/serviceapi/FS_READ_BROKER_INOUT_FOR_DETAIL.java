/*
 * Holds header fields (service, supply flag, return value, broker and stock IDs, a date and a
 * record count) plus 30 dated entries. Each entry has ask and bid totals for volume, amount and
 * records. Every field and all 30 entries pass through a Bundle, with entry keys suffixed by
 * index.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_BROKER_INOUT_FOR_DETAIL implements IStockData {

	/**
	 * Field initializers run before this body, so aryData already holds 30 null slots, which the
	 * loop fills.
	 */
	public FS_READ_BROKER_INOUT_FOR_DETAIL() {
		for (int i = 0; i < 30; i++) {
			aryData[i] = new BROKER_DATA();
		}
	}
	
	public byte byService;
	public boolean bSupply;
	public short nRetV;
	public short wBrokerID;
	public short wStockID;
	public int wDate;
	public short nRecords;
	
	public BROKER_DATA aryData[] = new BROKER_DATA[30];

	public class BROKER_DATA	{
		public BROKER_DATA()	{
		
		}
		
		public int wDate;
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
		wBrokerID = pData.getShort("wBrokerID");
		wStockID  = pData.getShort("wStockID");
		// The header date uses the key "wDate", while entry i uses "wDate" plus i, such as
		// "wDate7", so the two never collide.
		wDate = pData.getInt("wDate");
		nRecords  = pData.getShort("nRecords");

		// Reads all 30 entries whatever nRecords says; missing keys leave zero, so unused slots
		// come back as zeros.
		for (int i = 0; i < 30; i++) {
			aryData[i].wDate = pData.getInt("wDate" +i);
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
		pData.putShort("wBrokerID", wBrokerID);
		pData.putShort("wStockID", wStockID);
		pData.putInt("wDate", wDate);
		pData.putShort("nRecords", nRecords);

		// Mirrors the reader's keys and order, so an instance survives a write followed by a read
		// with every slot intact.
		for (int i = 0; i < 30; i++) {
			pData.putInt("wDate" +i, aryData[i].wDate);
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
