/*
 * Request to fill in missing bars for one series, identified by service, option type, data
 * sequence, period and minute, and passed as five Bundle entries. The option-type key is
 * lower-case "optionType", unlike "OptionType" in the read requests, and Bundle keys are
 * case-sensitive.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class TEK_STK_DATA_SUPPLY implements IStockData
{
	public byte			byService;
	public byte			optionType;
	public short		TekDataSeq;		//	JCInfo or SFI, Tick線圖Seq
	public short		TekPeriod;		//	日K(0), 周K(1), 月K(2)
	public short		TekMinute;		//	分鐘: 0代表日線；1、5、15、30、60(分鐘)

	@Override
	public void readFromRawData( Bundle rawData )
	{
		byService = rawData.getByte( "ServiceID" );
		optionType = rawData.getByte( "optionType" );
		TekDataSeq = rawData.getShort( "TekDataSeq" );
		TekPeriod = rawData.getShort( "TekPeriod" );
		TekMinute = rawData.getShort( "TekMinute" );
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle rawData = new Bundle();
		rawData.putByte( "ServiceID", byService );
		rawData.putByte( "optionType", optionType );
		rawData.putShort( "TekDataSeq", TekDataSeq );
		rawData.putShort( "TekPeriod", TekPeriod );
		rawData.putShort( "TekMinute", TekMinute );		
		return rawData;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}

}
