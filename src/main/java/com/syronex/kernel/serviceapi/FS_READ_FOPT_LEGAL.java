/*
 * Carries a reply header and 30 daily rows, each with eight volume and value figures plus a close
 * price, converting them to and from an Android Bundle. Both methods cover all 30 rows regardless
 * of nRecords. Each row field is keyed as its name plus the row index, for example
 * "lOShortValue7". byFSIType round-trips alongside the other header fields.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_READ_FOPT_LEGAL implements IStockData {

	public class  FOPT_LEGAL
	{
	    public int wYear;
	    public byte byMonth;
	    public byte byDay;
	    public long lTLongVol;
	    public long lTShortVol;
	    public long lOLongVol;
	    public long lOShortVol;
	    public long lTLongValue;
	    public long lTShortValue;
	    public long lOLongValue;
	    public long lOShortValue;
	    public long lClosePrice;
	}
	
	public static final int ALL = 3;
	public static final int SELF = 2;
	public static final int TRUST = 1;
	public static final int FOREIGN = 0;	
	
	public static final int FUTURES = 0 ;  /// < Futures
	public static final int OPTION = 1 ;   /// < Option 
	
	public boolean bSupply;
	public short nRetV;  
	public byte byService;  
	public byte byReplyType;  
	public byte byFSIType;  
	public byte byReadFSIType;  
	public short wInternalId;  
	public int   wDate;  
	public short nRecords;  
	/**
	 * Sized 30 to match the literal 30 in writeToRawData, so the two must change together. A
	 * smaller array would make that loop throw ArrayIndexOutOfBoundsException, and a larger one
	 * would leave the extra rows unwritten.
	 */
	public FOPT_LEGAL[] aryData = new FOPT_LEGAL[30]; 
	
	public FS_READ_FOPT_LEGAL() {
		for (int i = 0; i < aryData.length; i++) {
			aryData[i] = new FOPT_LEGAL();
		}
	}

	public void readFromRawData(Bundle bundle) {
		byService  = bundle.getByte("byService");
		bSupply  = bundle.getBoolean("bSupply");
		nRetV  = bundle.getShort("nRetV");
		byReplyType  = bundle.getByte("byReplyType");
		byFSIType  = bundle.getByte("byFSIType");
		wInternalId  = bundle.getShort("wInternalId");
		wDate  = bundle.getInt("wDate");
		nRecords  = bundle.getShort("nRecords");
		
		// A row key missing from the Bundle reads back as 0. A reply carrying fewer rows therefore
		// resets the remaining rows to zero instead of keeping earlier values.
		for (int i = 0; i < aryData.length; i++) {
			aryData[i].wYear = bundle.getInt("wYear" + i);
			aryData[i].byMonth = bundle.getByte("byMonth" + i);
			aryData[i].byDay = bundle.getByte("byDay" + i);
			// The four volume fields come first, then the four matching value fields, in the same
			// order. All of them must stay long on both the put and the get side, since a
			// mismatched getter returns its default.
			aryData[i].lTLongVol = bundle.getLong("lTLongVol" + i);
			aryData[i].lTShortVol = bundle.getLong("lTShortVol" + i);
			aryData[i].lOLongVol = bundle.getLong("lOLongVol" + i);
			aryData[i].lOShortVol = bundle.getLong("lOShortVol" + i);
			aryData[i].lTLongValue = bundle.getLong("lTLongValue" + i);
			aryData[i].lTShortValue = bundle.getLong("lTShortValue" + i);
			aryData[i].lOLongValue = bundle.getLong("lOLongValue" + i);
			aryData[i].lOShortValue = bundle.getLong("lOShortValue" + i);
			aryData[i].lClosePrice = bundle.getLong("lClosePrice" + i);
		}
	}

	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("byService", byService);  
		bundle.putBoolean("bSupply", bSupply);  
		bundle.putShort("nRetV", nRetV);  
		bundle.putByte("byReplyType", byReplyType);  
		bundle.putByte("byFSIType", byFSIType);  
		bundle.putShort("wInternalId", wInternalId);  
		bundle.putInt("wDate", wDate);  
		bundle.putShort("nRecords", nRecords);  
		
		// Writes 30 rows of twelve fields each, giving 360 row keys after the eight header keys
		// put above.
		for (int i = 0; i < 30; i++) {
			bundle.putInt( "wYear" + i  , aryData[i].wYear);
            bundle.putByte( "byMonth" + i  , aryData[i].byMonth);
            bundle.putByte( "byDay" + i  , aryData[i].byDay);
            bundle.putLong( "lTLongVol" + i  , aryData[i].lTLongVol);
            bundle.putLong( "lTShortVol" + i  , aryData[i].lTShortVol);
            bundle.putLong( "lOLongVol" + i  , aryData[i].lOLongVol);
            bundle.putLong( "lOShortVol" + i  , aryData[i].lOShortVol);
            bundle.putLong( "lTLongValue" + i  , aryData[i].lTLongValue);
            bundle.putLong( "lTShortValue" + i  , aryData[i].lTShortValue);
            bundle.putLong( "lOLongValue" + i  , aryData[i].lOLongValue);
            bundle.putLong( "lOShortValue" + i  , aryData[i].lOShortValue);
            bundle.putLong( "lClosePrice" + i  , aryData[i].lClosePrice);
		}
		
		return bundle;
	}

	public int getVersion() {
		return 1;
	}

}
