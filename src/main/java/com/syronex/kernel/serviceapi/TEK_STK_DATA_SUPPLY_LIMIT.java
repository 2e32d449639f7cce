/*
 * Asks for, and gets back, a day limit for supplying missing data for one period: the caller sets
 * service and TekPeriod, and the same limitDays field carries the answer.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class TEK_STK_DATA_SUPPLY_LIMIT implements IStockData
{
	public byte 	byService;			// [IN]	Service ID
	public short	TekPeriod;			// [IN]
	public short	limitDays;			// [IN,OUT]       
	
	public TEK_STK_DATA_SUPPLY_LIMIT()
	{
		byService	= 0;			//	[IN]
		TekPeriod	= 0;			//	[IN]
		limitDays	= 0;			//	[IN,OUT]	
	}
	
	@Override
	public void readFromRawData( Bundle rawData )
	{
		byService = rawData.getByte( "ServiceID" );
		TekPeriod = rawData.getShort( "TekPeriod" );
		// An absent "limitDays" key reads as 0.
		limitDays = rawData.getShort( "limitDays" );
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle rawData = new Bundle();
		rawData.putByte( "ServiceID", byService );
		rawData.putShort( "TekPeriod", TekPeriod );
		rawData.putShort( "limitDays", limitDays );		
		return rawData;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}

}
