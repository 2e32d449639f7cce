/*
 * Request and reply for checking a preload file: the service id and file path go in, and retV
 * comes back as one of the RET_ constants. Only these three fields cross the Bundle, so the two
 * HIS_HEADER fields stay as constructed on the receiving side.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockafterservicedata.HIS_HEADER;
import com.syronex.kernel.stockservice.IStockData;

public class TEK_STK_DATA_CHECK_PRELOAD implements IStockData
{
	public static final int RET_OK = 0;
	public static final int RET_FILE_NOT_FOUND = 1;
	public static final int RET_FILE_NOT_CORRECT = 2;
	public static final int RET_LOCAL_FILE_NOT_FOUND = 3;
	public static final int RET_ALL_FILE_NOT_FOUND = 4;
	public static final int RET_UNKNOWN_ERROR = -1;
	
	public byte		byService;
	public String	filePath = new String();
	/**
	 * retV is a byte, so RET_UNKNOWN_ERROR (-1) fits as a signed byte and still compares equal to
	 * the int constant after widening.
	 */
	public byte		retV;		//	RET_FILE_NOT_FOUND / RET_FILE_NOT_CORRECT / RET_OK
	
	public HIS_HEADER	sdcardHeader = new HIS_HEADER();
	public HIS_HEADER	localHeader = new HIS_HEADER();
	
	public TEK_STK_DATA_CHECK_PRELOAD() 
	{
	}
	
	@Override
	public void readFromRawData( Bundle rawData )
	{
		byService = rawData.getByte( "Service" );
		// getString returns null when "FilePath" is absent, replacing the empty-string default.
		filePath = rawData.getString( "FilePath" );
		retV = rawData.getByte( "RetV" );
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle rawData = new Bundle();
		rawData.putByte( "Service", byService );
		rawData.putString( "FilePath", filePath );
		rawData.putByte( "RetV", retV );		
		return rawData;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}

}
