/*
 * Reply describing a stored history file: whether it exists, its version, the date it was built,
 * and where the month, week and day bar ranges begin and end. All eight fields are copied
 * one-to-one to Bundle keys and back. The constructor zeroes them, so a fresh object has
 * bFileExist false.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class TEK_STK_DATA_VERSION implements IStockData
{
	public byte			byService;		//	Service ID
	public boolean		bFileExist;		//	檔案是否存在
	public short		nHisVersion;	//	檔案版本
	public int		iHisFileDate;	//	建檔日期
	public int		iHisBeginMDate;	//	月K開始日期
	public int		iHisBeginWDate;	//	周K開始日期
	public int		iHisBeginDDate;	//	日K開始日期
	public int		iHisEndDate;	//	END日期
	
	public TEK_STK_DATA_VERSION()
	{
		byService		= 0;
		bFileExist		= false;
		nHisVersion		= 0;
		iHisFileDate	= 0;
		iHisBeginMDate	= 0;
		iHisBeginWDate	= 0;
		iHisBeginDDate	= 0;
		iHisEndDate		= 0;
	}
		
	@Override
	public void readFromRawData( Bundle rawData )
	{
		byService = rawData.getByte( "ServiceID" );
		bFileExist = rawData.getBoolean( "FileExist" );
		nHisVersion = rawData.getShort( "HisVersion" );
		// The key for iHisFileDate is spelled "HisFileData" and matches writeToRawData; renaming
		// it on only one side would make the date read as 0.
		iHisFileDate = rawData.getInt( "HisFileData" );
		iHisBeginMDate = rawData.getInt( "HisBeginMDate" );
		iHisBeginWDate = rawData.getInt( "HisBeginWDate" );
		iHisBeginDDate = rawData.getInt( "HisBeginDDate" );
		iHisEndDate = rawData.getInt( "HisEndDate" );
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle rawData = new Bundle();
		rawData.putByte( "ServiceID", byService );
		rawData.putBoolean( "FileExist", bFileExist );
		rawData.putShort( "HisVersion", nHisVersion );
		rawData.putInt( "HisFileData", iHisFileDate );
		rawData.putInt( "HisBeginMDate", iHisBeginMDate );
		rawData.putInt( "HisBeginWDate", iHisBeginWDate );
		rawData.putInt( "HisBeginDDate", iHisBeginDDate );
		rawData.putInt( "HisEndDate", iHisEndDate );
		return rawData;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}

}
