/*
 * Request and reply for reading price bars into a fixed array of 720 TEK_STK_DATA slots, each
 * allocated once in the constructor and reused afterwards. The UI side fills the period, minute,
 * range and flag fields, and the engine side fills the slots and can report a total back in
 * TekDataPos. Both directions go through a Bundle whose bar keys are a field name plus the slot
 * index, for example "StkClose5" for slot 5.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class TEK_STK_DATA_READ implements IStockData
{
	public byte			byService;			//	Service ID
	public byte			OptionType;			//	資料種類，JFI, Closed, 大盤, JCInfo, SFI...
	public short		TekPeriod;			//	日K(0), 周K(1), 月K(2)
	public short		TekMinute;			//	分鐘: 0代表日線；1、5、15、30、60(分鐘)
	public short		TekDataSeq;			//	JCInfo or SFI, Tick線圖Seq
	public short		TekDataPos;			//	UI傳給Engine, 從倒數第幾筆資料開始的位置; Engine傳給UI本次read all total data number.
	public boolean		TekSupplyData;		//	是否需要補缺資料
	public boolean		TekWeightingData;	//	是否需要權值資料
	public boolean		TekPeriodEndOnly;	//	只取K棒最後資料(含即時)
	public short		TekDataNum;			//	TekDataPtr要求資料筆數
	
	public int			TekDateStart;		//	UI可以指定讀取日期範圍,-1代表沒指定日期範圍
	public int			TekDateEnd;			//	UI可以指定讀取日期範圍
	public int			TekMinStart;		//	讀取起始時間(分)
	public int			TekMinEnd;			//	讀取終止時間(分)
	/**
	 * The array is never reallocated after construction; initialize and readFromRawData write into
	 * the existing objects, so they rely on every slot being non-null.
	 */
	public TEK_STK_DATA TekDataPtr[];		//	資料指針陣列,指標陣列
	
	public boolean		IsMergePeriod;		// 	Engine merge period data from period == 0	
	                                        // 	when screen is not complete.

	public TEK_STK_DATA_READ()
	{
		this.IsMergePeriod = false;
		byService = 0;	
		OptionType = 0;	
		TekPeriod = 0;
		TekMinute = 0;
		TekDataSeq = 0;
		TekDataPos = 0;
		TekSupplyData = false;
		TekWeightingData = false;
		TekPeriodEndOnly = false;
		TekDataNum = 0;
		TekDateStart = 0;
		TekDateEnd = 0;
		
		// The 720 objects are created up front so both Bundle methods can index any slot from 0 to
		// 719 without null checks.
		TekDataPtr = new TEK_STK_DATA[720];
		for ( int idx=0; idx<TekDataPtr.length; idx++ )
			TekDataPtr[idx] = new TEK_STK_DATA();
	}
	
	/**
	 * Zeroes every slot in place and keeps the same 720 objects, so references handed out earlier
	 * see the reset.
	 */
	public void initialize()
	{
		byService = 0;	
		OptionType = 0;	
		TekPeriod = 0;
		TekMinute = 0;
		TekDataSeq = 0;
		TekDataPos = 0;
		TekSupplyData = false;
		TekWeightingData = false;
		TekPeriodEndOnly = false;
		TekDataNum = 0;
		TekDateStart = 0;
		TekDateEnd = 0;
		
		for ( int idx=0; idx<TekDataPtr.length; idx++ )
			TekDataPtr[idx].initialize();
	}
		
	@Override
	public void readFromRawData( Bundle rawData )
	{
		String strKey = "";
		byService = rawData.getByte( "ServiceID" );		
		OptionType = rawData.getByte( "OptionType" );
		TekPeriod = rawData.getShort( "TekPeriod" );
		TekMinute = rawData.getShort( "TekMinute" );
		TekDataSeq = rawData.getShort( "TekDataSeq" );
		TekDataPos = rawData.getShort( "TekDataPos" );
		// The two flags use the short keys "Supply" and "Weight" rather than the field names, and
		// the other side must use these exact strings.
		TekSupplyData = rawData.getBoolean( "Supply" );
		TekWeightingData = rawData.getBoolean( "Weight" );
		TekPeriodEndOnly = rawData.getBoolean( "TekPeriodEndOnly" );
		TekDataNum = rawData.getShort( "TekDataNum" );
		TekDateStart = rawData.getInt( "TekDateStart" );
		TekDateEnd = rawData.getInt( "TekDateEnd" );
		TekMinStart = rawData.getInt( "TekMinStart" );
		TekMinEnd = rawData.getInt( "TekMinEnd" );
		IsMergePeriod = rawData.getBoolean( "IsMergePeriod" );
		
		// Reads all 720 slots whatever TekDataNum says. Absent keys come back as 0, so a Bundle
		// carrying fewer bars leaves the remaining slots zeroed, not unchanged.
		for ( int idx=0; idx<720; idx++ )	{
			strKey = "StkYear" + idx;
			TekDataPtr[idx].StkYear = rawData.getByte( strKey );
			
			strKey = "StkMonth" + idx;
			TekDataPtr[idx].StkMonth = rawData.getByte( strKey );
			
			strKey = "StkDay" + idx;
			TekDataPtr[idx].StkDay = rawData.getByte( strKey );
			
			strKey = "StkHour" + idx;
			TekDataPtr[idx].StkHour = rawData.getByte( strKey );
			
			strKey = "StkMin" + idx;
			TekDataPtr[idx].StkMin = rawData.getByte( strKey );
			
			strKey = "StkOpen" + idx;
			TekDataPtr[idx].StkOpen	= rawData.getInt( strKey );
			
			strKey = "StkHigh" + idx;
			TekDataPtr[idx].StkHigh = rawData.getInt( strKey );
			
			strKey = "StkLow" + idx;
			TekDataPtr[idx].StkLow = rawData.getInt( strKey );
			
			strKey = "StkClose" + idx;
			TekDataPtr[idx].StkClose = rawData.getInt( strKey );
			
			strKey = "StkVol" + idx;
			TekDataPtr[idx].StkVol = rawData.getLong( strKey );		
		}
	}
	
	@Override
	public Bundle writeToRawData()
	{
		String strKey = "";
		// Builds a new Bundle on each call; header keys come first, but Bundle is keyed, so the
		// order does not matter to readFromRawData.
		Bundle rawData = new Bundle();
		rawData.putByte( "ServiceID", byService );		
		rawData.putByte( "OptionType", OptionType );
		rawData.putShort( "TekPeriod", TekPeriod );
		rawData.putShort( "TekMinute", TekMinute );
		rawData.putShort( "TekDataSeq", TekDataSeq );
		rawData.putShort( "TekDataPos", TekDataPos );
		rawData.putBoolean( "Supply", TekSupplyData );
		rawData.putBoolean( "Weight", TekWeightingData );
		rawData.putBoolean( "TekPeriodEndOnly", TekPeriodEndOnly );
		rawData.putShort( "TekDataNum", TekDataNum );
		rawData.putInt( "TekDateStart", TekDateStart );
		rawData.putInt( "TekDateEnd", TekDateEnd );
		rawData.putInt( "TekMinStart", TekMinStart );
		rawData.putInt( "TekMinEnd", TekMinEnd );
		rawData.putBoolean( "IsMergePeriod", IsMergePeriod );
		
		// Always writes all 720 slots at 10 keys each. That makes 7200 bar keys plus 15 header
		// keys, whatever TekDataNum is.
		for ( int idx=0; idx<720; idx++ )	{
			strKey = "StkYear" + idx;
			rawData.putByte( strKey, TekDataPtr[idx].StkYear );
			
			strKey = "StkMonth" + idx;
			rawData.putByte( strKey, TekDataPtr[idx].StkMonth );
			
			strKey = "StkDay" + idx;
			rawData.putByte( strKey, TekDataPtr[idx].StkDay );
			
			strKey = "StkHour" + idx;
			rawData.putByte( strKey, TekDataPtr[idx].StkHour );
			
			strKey = "StkMin" + idx;
			rawData.putByte( strKey, TekDataPtr[idx].StkMin );
			
			strKey = "StkOpen" + idx;
			rawData.putInt( strKey, TekDataPtr[idx].StkOpen );
			
			strKey = "StkHigh" + idx;
			rawData.putInt( strKey, TekDataPtr[idx].StkHigh );
			
			strKey = "StkLow" + idx;
			rawData.putInt( strKey, TekDataPtr[idx].StkLow );
			
			strKey = "StkClose" + idx;
			rawData.putInt( strKey, TekDataPtr[idx].StkClose );
			
			strKey = "StkVol" + idx;
			rawData.putLong( strKey, TekDataPtr[idx].StkVol );		
		}
		return rawData;
	}
	
	@Override
	public int getVersion()
	{		
		// Version 3, unlike the single-record classes at 1; the value is a constant and does not
		// depend on content.
		return 3;
	}	
}
