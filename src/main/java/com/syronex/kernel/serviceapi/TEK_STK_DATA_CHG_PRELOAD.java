/*
 * Uses the same Bundle layout as the preload check, with keys "Service", "FilePath" and "RetV":
 * the caller sets the service and path, and the other side fills retV with a RET_ code.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class TEK_STK_DATA_CHG_PRELOAD implements IStockData
{
	public byte		byService;		// [IN]
	public String	filePath;		// [IN]
	public byte		retV;			// [OUT]	RET_FILE_NOT_FOUND / RET_FILE_NOT_CORRECT / RET_OK
	
	public static final int RET_OK = 0;
	public static final int RET_FILE_NOT_FOUND = 1;
	public static final int RET_FILE_NOT_CORRECT = 2;
	public static final int RET_UNKNOWN_ERROR = -1;
	
	public TEK_STK_DATA_CHG_PRELOAD() 
	{
		filePath = new String();
	}
	
	@Override
	public void readFromRawData( Bundle rawData )
	{
		byService = rawData.getByte( "Service" );
		// A missing "FilePath" key makes filePath null, overwriting the empty string set in the
		// constructor.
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
