/*
 * Carries a reply header and a fixed block of 30 daily rows of top-five and top-ten buy and sell
 * figures, market open interest and close price, converting them to and from an Android Bundle.
 * Unlike the count-driven readers, both methods walk all 30 rows whatever nRecords says, so
 * nRecords travels only as a header value. Row keys are the field name plus the index, such as
 * "lTop5Buy29" for the last row.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_FOPT_BLOCK_TRADE implements IStockData {

	public class  FOPT_BLOCK_TRADE
	{
	    public int wYear;
	    public byte byMonth;
	    public byte byDay;
	    public long lTop5Buy;
	    public long lTop5Sell;
	    public long lTop10Buy;
	    public long lTop10Sell;
	    public long lMarketOI;
	    public long lClosePrice;
	}
	
	
    public static final int FUTURES       = 0; ///< Futures
	public static final int OPTION        = 1; ///< Option
	public static final int FUTURES_TYPE2 = 2; ///< Futures for Type II
	public static final int OPTION_TYPE2  = 3; ///< Option for Type II
	
	public boolean bSupply;
	public short nRetV;  
	public byte byService;  
	public byte byReplyType;  
	public short wInternalId;  
	public int   wDate;  
	public short nRecords;  
	/**
	 * Sized 30 to match the fixed loop bound in writeToRawData, which uses the literal 30.
	 * Resizing this array requires changing that bound as well.
	 */
	public FOPT_BLOCK_TRADE[] aryData = new FOPT_BLOCK_TRADE[30]; 

	public FS_READ_FOPT_BLOCK_TRADE() {
		for (int i = 0; i < aryData.length; i++) {
			aryData[i] = new  FOPT_BLOCK_TRADE();
		}
		
	}

	public void readFromRawData(Bundle bundle) {
		byService  = bundle.getByte("byService");
		bSupply  = bundle.getBoolean("bSupply");
		nRetV  = bundle.getShort("nRetV");
		byReplyType  = bundle.getByte("byReplyType");
		wInternalId  = bundle.getShort("wInternalId");
		wDate  = bundle.getInt("wDate");
		nRecords  = bundle.getShort("nRecords");
		
		// Any row key absent from the Bundle reads as zero. A reply with fewer than 30 rows
		// therefore leaves the trailing rows zeroed rather than keeping their earlier values.
		for (int i = 0; i < aryData.length; i++) {
			aryData[i].wYear = bundle.getInt("wYear" + i);
			aryData[i].byMonth = bundle.getByte("byMonth" + i);
			aryData[i].byDay = bundle.getByte("byDay" + i);
			aryData[i].lTop5Buy = bundle.getLong("lTop5Buy" + i);
			aryData[i].lTop5Sell = bundle.getLong("lTop5Sell" + i);
			aryData[i].lTop10Buy = bundle.getLong("lTop10Buy" + i);
			aryData[i].lTop10Sell = bundle.getLong("lTop10Sell" + i);
			aryData[i].lMarketOI = bundle.getLong("lMarketOI" + i);
			aryData[i].lClosePrice = bundle.getLong("lClosePrice" + i);
		}
		
		
	}

	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("byService", byService);  
		bundle.putBoolean("bSupply", bSupply);  
		bundle.putShort("nRetV", nRetV);  
		bundle.putByte("byReplyType", byReplyType);  
		bundle.putShort("wInternalId", wInternalId);  
		bundle.putInt("wDate", wDate);  
		bundle.putShort("nRecords", nRecords);  
		
		// Every one of the 30 rows is written, including rows past nRecords. The Bundle thus holds
		// 270 row keys (30 rows of 9 fields) plus seven header keys.
		for (int i = 0; i < 30; i++) {
			bundle.putInt( "wYear" + i  , aryData[i].wYear);
            bundle.putByte( "byMonth" + i  , aryData[i].byMonth);
            bundle.putByte( "byDay" + i  , aryData[i].byDay);
            bundle.putLong( "lTop5Buy" + i  , aryData[i].lTop5Buy);
            bundle.putLong( "lTop5Sell" + i  , aryData[i].lTop5Sell);
            bundle.putLong( "lTop10Buy" + i  , aryData[i].lTop10Buy);
            bundle.putLong( "lTop10Sell" + i  , aryData[i].lTop10Sell);
            bundle.putLong( "lMarketOI" + i  , aryData[i].lMarketOI);
            bundle.putLong( "lClosePrice" + i  , aryData[i].lClosePrice);
		}
		
		return bundle;
	}

	public int getVersion() {
		return 1;
	}
}
