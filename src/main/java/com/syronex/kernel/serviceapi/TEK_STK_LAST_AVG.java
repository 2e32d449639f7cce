/*
 * Request and reply for a small set of prices: TOTAL_DATA_NUM (3) request parameters go in arParam
 * and the matching results come back in arPrice. Both are passed as whole arrays under the keys
 * "Param" and "Price".
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class TEK_STK_LAST_AVG implements IStockData
{
	public static final int TOTAL_DATA_NUM = 3;
	
	public byte		byService;
	public short 	TekDataSeq;			//	JCInfo or SFI, Tick線圖Seq	
	public short 	arParam[];			//	array of request parameter
	public int 	arPrice[];			//	array of price返回值
	
	public TEK_STK_LAST_AVG()
	{
		byService = 0;
		TekDataSeq = 0;

		arParam = new short[ TOTAL_DATA_NUM ];
		arPrice = new int[ TOTAL_DATA_NUM ];
	}
	
	@Override
	public void readFromRawData( Bundle rawData )
	{
		byService = rawData.getByte( "ServiceID" );
		TekDataSeq = rawData.getShort( "TekDataSeq" );
				
		// These calls replace the constructor's arrays with the Bundle's arrays. A missing key
		// leaves the field null, and the array lengths follow the sender rather than
		// TOTAL_DATA_NUM.
		arParam = rawData.getShortArray( "Param" );
		arPrice = rawData.getIntArray( "Price" );
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle rawData = new Bundle();
		rawData.putByte( "ServiceID", byService );
		rawData.putShort( "TekDataSeq", TekDataSeq );
		
		rawData.putShortArray( "Param", arParam );
		rawData.putIntArray( "Price", arPrice );
		
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
