/*
 * Carries one stock's extra statistics through an Android Bundle: readFromRawData fills the fields
 * from keys, and writeToRawData builds a fresh Bundle with the same keys. A round trip works only
 * while the key strings in both methods stay identical.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class TEK_STK_DATA_ATOM_PLUS implements IStockData
{
	public byte byService;
	public int stockSeq;
	public int optionType;
	
	public int avg10DayPrice;		//	10日均價
	public int near52WeekHigh;		//	52週高
	public int near52WeekLow;		//	52週低
	public int avg1MonthVol;		//	1個月均量
	
	public TEK_STK_DATA_ATOM_PLUS() 
	{		
	}
	
	@Override
	public void readFromRawData( Bundle rawData )
	{
		byService = rawData.getByte( "Service" );
		stockSeq = rawData.getInt( "stockSeq" );
		optionType = rawData.getInt( "optionType" );
		avg10DayPrice = rawData.getInt( "avg10DayPrice" );		//	10日簡單平均
		near52WeekHigh = rawData.getInt( "near52WeekHigh" );	//	52週高
		near52WeekLow = rawData.getInt( "near52WeekLow" );		//	52週低
		avg1MonthVol = rawData.getInt( "avg1MonthVol" );		//	1個月平均量
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle rawData = new Bundle();
		rawData.putByte( "Service", byService );
		rawData.putInt( "stockSeq", stockSeq );
		rawData.putInt( "optionType", optionType );
		rawData.putInt( "avg10DayPrice", avg10DayPrice );		//	10日簡單平均
		rawData.putInt( "near52WeekHigh", near52WeekHigh );		//	52週高
		rawData.putInt( "near52WeekLow", near52WeekLow );		//	52週低
		rawData.putInt( "avg1MonthVol", avg1MonthVol );			//	1個月平均量
		
		return rawData;
	}

	@Override
	public int getVersion()
	{
		// Returns a fixed version number for IStockData that does not change with the field
		// values.
		return 1;
	}

}
