/*
 * Request to clear stored data, with the scope chosen by byClearType and a separate flag for
 * history data. bOK travels both ways so the reply can report the outcome. The service key here is
 * "ServiceID", not the "Service" used by the preload classes.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class TEK_STK_DATA_CLEAR implements IStockData
{
	public byte		byService;			//	ServiceID
	public byte		byClearType;		//	清除類別，ENUM
	//	0	以下3項全部清除全部資料
	//	1	以下3項全部清除此Service的資料
	//	2	清除此Service的此類型資料
	public boolean	bIsClearHistory;	//	歷史資料也要清除
	
	public boolean	bOK;				//	設定清除後要通知Service Module的訊息，[IN,OUT]
	
	public TEK_STK_DATA_CLEAR()
	{
		byService = 0;
		byClearType = 0;
		bIsClearHistory = false;
		bOK = false;
	}
	
	@Override
	public void readFromRawData( Bundle rawData )
	{
		// Reading a Bundle written by writeToRawData restores all four fields; absent keys fall
		// back to 0 and false.
		byService = rawData.getByte( "ServiceID" );
		byClearType = rawData.getByte( "ClearType" );
		bIsClearHistory = rawData.getBoolean( "ClearHistory" );
		bOK = rawData.getBoolean( "OK" );
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle rawData = new Bundle();
		rawData.putByte( "ServiceID", byService );
		rawData.putByte( "ClearType", byClearType );
		rawData.putBoolean( "ClearHistory", bIsClearHistory );
		rawData.putBoolean( "OK", bOK );
		
		return rawData;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
