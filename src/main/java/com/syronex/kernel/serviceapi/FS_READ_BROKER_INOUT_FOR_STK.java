/*
 * Carries one broker-by-stock request or reply between caller and stock service as an Android
 * Bundle: scalar header fields plus a fixed table of 30 slots, each holding per-stock ask and bid
 * volume, amount and record counts. writeToRawData flattens every header field and every slot into
 * one flat key space, appending the slot index to each table key. readFromRawData reads the same
 * keys back into the slots the constructor allocated.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_BROKER_INOUT_FOR_STK implements IStockData{

	public byte  byService ;
	public boolean bSupply;
	public short nRetV;
	public int  wDate ;
	public int  wSDate ;
	public int  wEDate ;
	public short  wBrokerID ;
	public byte  bySorCol ;
	public byte  bySortRange ;
	public short  nRecords	;

	public class BROKER_DATA
	{
		public short  wStockID ;
	    public long  lAskVolume ;
	    public long  lBidVolume ;
	    public long  lAskAmount ;
	    public long  lBidAmount ;
	    public long  lAskRecord ;
	    public long  lBidRecord ;
	};
	/**
	 * Always 30 slots; both serializers walk all of them regardless of nRecords, so unused slots
	 * travel as zeros.
	 */
	public BROKER_DATA[] aryData = new BROKER_DATA	[30];

	public FS_READ_BROKER_INOUT_FOR_STK()
	{
		// Slots must exist before any read, because readFromRawData assigns into existing objects
		// rather than creating them.
		for(int i = 0; i < 30; i++)
        {
            aryData[i] = new BROKER_DATA();
        }
	}
	@Override
	public void readFromRawData(Bundle b) {
		byService  = b.getByte("byService") ;
	    bSupply  = b.getBoolean("bSupply") ;
	    nRetV  = b.getShort("nRetV") ;
	    wBrokerID  = b.getShort("wBrokerID") ;
	    bySorCol  = b.getByte("bySorCol") ;
	    bySortRange  = b.getByte("bySortRange") ;
		wDate  = b.getInt("wDate") ;
		wSDate  = b.getInt("wSDate") ;
		wEDate  = b.getInt("wEDate") ;
		nRecords  = b.getShort("nRecords") ;
		for( int i = 0; i < 30 ; i++ )
		{
	    	// Table keys are the field name plus the slot index; for example, slot 7's stock ID
	    	// sits under "wStockID7".
	    	aryData[i].wStockID = b.getShort("wStockID" + i);
	    	aryData[i].lAskVolume = b.getLong("lAskVolume" + i);
	    	aryData[i].lBidVolume = b.getLong("lBidVolume" + i);
	   		aryData[i].lAskAmount = b.getLong("lAskAmount" + i);
	   		aryData[i].lBidAmount = b.getLong("lBidAmount" + i);
	    	aryData[i].lAskRecord = b.getLong("lAskRecord" + i);
	    	aryData[i].lBidRecord = b.getLong("lBidRecord" + i);
		}
	    
	}

	@Override
	public Bundle writeToRawData() {
		Bundle b = new Bundle();
		
		b.putByte("byService", byService) ;
		b.putBoolean("bSupply", bSupply) ;
		b.putShort("nRetV", nRetV) ;
		b.putShort("wBrokerID", wBrokerID) ;
		b.putByte("bySorCol", bySorCol) ;
		b.putByte("bySortRange", bySortRange) ;
		b.putInt("wDate", wDate) ;
		b.putInt("wSDate", wSDate) ;
		b.putInt("wEDate", wEDate) ;
		b.putShort("nRecords", nRecords) ;
		for(int i = 0; i < 30 ; i++)
		{
	    	b.putShort("wStockID" + i, aryData[i].wStockID);
	    	b.putLong("lAskVolume" + i, aryData[i].lAskVolume);
	    	b.putLong("lBidVolume" + i, aryData[i].lBidVolume);
	   		b.putLong("lAskAmount" + i, aryData[i].lAskAmount);
	   		b.putLong("lBidAmount" + i, aryData[i].lBidAmount);
	    	b.putLong("lAskRecord" + i, aryData[i].lAskRecord);
	    	b.putLong("lBidRecord" + i, aryData[i].lBidRecord);
		}
		return b;
	}
	@Override
	public int getVersion() {
		return 1;
	}

}
