/*
 * Variable-length counterpart of the fixed 720-slot read: bars travel in an ArrayList, and only
 * TekDataNum of them are put into or taken from the Bundle, using the same indexed keys such as
 * "StkVol3". initialize empties the list and resets the request fields so the object can be reused
 * for another read.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class TEK_STK_DATA_READ_ALL implements IStockData
{
	public byte			byService;			//	Service ID
	public byte			OptionType;			//	資料種類，JFI, Closed, 大盤, JCInfo, SFI...
	public short		TekPeriod;			//	日K(0), 周K(1), 月K(2)
	public short		TekMinute;			//	分鐘: 0代表日線；1、5、15、30、60(分鐘)
	public short		TekDataSeq;			//	JCInfo or SFI, Tick線圖Seq
	public short		TekDataNum;			//	TekDataPtr要求資料筆數
	public short		TekDataPos;			//	UI傳給Engine, 從倒數第幾筆資料開始的位置,
										//	TekDataPos = 0 表示要從最後一筆開始;
										//	Engine傳給UI本次read all total data number.
	public boolean		TekSupplyData;		//	是否需要補缺資料
	public boolean		TekWeightingData;	//	是否需要權值資料
	public boolean		TekPeriodEndOnly;	//	只取K棒最後資料(含即時)
	public ArrayList<TEK_STK_DATA> TekDataPtr;		//	資料指針陣列,指標陣列
	
	public boolean		IsMergePeriod;		// 	Engine merger period data from period == 0	
											// 	when screen is not complete.
	public boolean		IsForceReload;		// 	強迫Engine做 read reload的動作
		
	public TEK_STK_DATA_READ_ALL()
	{
		IsMergePeriod = false;
		IsForceReload = false;
				
		this.TekDataPtr = new ArrayList<TEK_STK_DATA>();
	}
	
	public void initialize()
	{
		byService = 0;	
		OptionType = 0;	
		TekPeriod = 0;
		TekMinute = 0;
		TekDataSeq = 0;
		TekDataNum = 0;
		TekDataPos = 0;
		TekSupplyData = false;
		TekWeightingData = false;
		TekPeriodEndOnly = false;
		IsMergePeriod = false;
		
		// Clearing drops the bar references; System.gc only asks the JVM to collect and does not
		// guarantee that memory is freed at once.
		TekDataPtr.clear();
		System.gc();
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
		TekSupplyData = rawData.getBoolean( "Supply" );
		TekWeightingData = rawData.getBoolean( "Weight" );
		TekPeriodEndOnly = rawData.getBoolean( "TekPeriodEndOnly" );
		// TekDataNum is read before the loop that uses it as the bar count; a zero, negative or
		// absent value reads no bars.
		TekDataNum = rawData.getShort( "TekDataNum" );
		TekDataPos = rawData.getShort( "TekDataPos" );
		IsMergePeriod = rawData.getBoolean( "IsMergePeriod" );		
				
		// Each call appends TekDataNum new bars to whatever TekDataPtr already holds, so call
		// initialize first to avoid mixing old and new bars. For example, a list of 3 bars with
		// TekDataNum 5 ends with 8 entries.
		for ( int idx=0; idx<TekDataNum; idx++ )	{
			TEK_STK_DATA obj = new TEK_STK_DATA();
			strKey = "StkYear" + idx;	
			obj.StkYear = rawData.getByte( strKey );
			
			strKey = "StkMonth" + idx;
			obj.StkMonth = rawData.getByte( strKey );
			
			strKey = "StkDay" + idx;
			obj.StkDay = rawData.getByte( strKey );
			
			strKey = "StkHour" + idx;
			obj.StkHour = rawData.getByte( strKey );
			
			strKey = "StkMin" + idx;
			obj.StkMin = rawData.getByte( strKey );
			
			strKey = "StkOpen" + idx;
			obj.StkOpen	= rawData.getInt( strKey );
			
			strKey = "StkHigh" + idx;
			obj.StkHigh = rawData.getInt( strKey );
			
			strKey = "StkLow" + idx;
			obj.StkLow = rawData.getInt( strKey );
			
			strKey = "StkClose" + idx;
			obj.StkClose = rawData.getInt( strKey );
			
			strKey = "StkVol" + idx;
			obj.StkVol = rawData.getLong( strKey );
			
			TekDataPtr.add( obj );	
		}
	}
	
	@Override
	public Bundle writeToRawData()
	{
		String strKey = "";
		Bundle rawData = new Bundle();
		rawData.putByte( "ServiceID", byService );		
		rawData.putByte( "OptionType", OptionType );
		rawData.putShort( "TekPeriod", TekPeriod );
		rawData.putShort( "TekMinute", TekMinute );
		rawData.putShort( "TekDataSeq", TekDataSeq );
		rawData.putBoolean( "Supply", TekSupplyData );
		rawData.putBoolean( "Weight", TekWeightingData );
		rawData.putBoolean( "TekPeriodEndOnly", TekPeriodEndOnly );
		rawData.putShort( "TekDataNum", TekDataNum );
		rawData.putShort( "TekDataPos", TekDataPos );
		rawData.putBoolean( "IsMergePeriod", IsMergePeriod );
		
		// Writes the smaller of TekDataNum and the list size. With TekDataNum 10 and 4 bars, only
		// indices 0 to 3 are written while "TekDataNum" still says 10, so a reader builds six
		// extra bars of zeros.
		for ( int idx=0; idx<TekDataNum && idx<TekDataPtr.size(); idx++ )	{ 
			strKey = "StkYear" + idx;
			rawData.putByte( strKey, TekDataPtr.get( idx ).StkYear );
			
			strKey = "StkMonth" + idx;
			rawData.putByte( strKey, TekDataPtr.get( idx ).StkMonth );
			
			strKey = "StkDay" + idx;
			rawData.putByte( strKey, TekDataPtr.get( idx ).StkDay );
			
			strKey = "StkHour" + idx;
			rawData.putByte( strKey, TekDataPtr.get( idx ).StkHour );
			
			strKey = "StkMin" + idx;
			rawData.putByte( strKey, TekDataPtr.get( idx ).StkMin );
			
			strKey = "StkOpen" + idx;
			rawData.putInt( strKey, TekDataPtr.get( idx ).StkOpen );
			
			strKey = "StkHigh" + idx;
			rawData.putInt( strKey, TekDataPtr.get( idx ).StkHigh );
			
			strKey = "StkLow" + idx;
			rawData.putInt( strKey, TekDataPtr.get( idx ).StkLow );
			
			strKey = "StkClose" + idx;
			rawData.putInt( strKey, TekDataPtr.get( idx ).StkClose );
			
			strKey = "StkVol" + idx;
			rawData.putLong( strKey, TekDataPtr.get( idx ).StkVol );
		}		
		return rawData;
	}
	
	@Override
	public int getVersion()
	{		
		// Version 3 matches TEK_STK_DATA_READ and is fixed.
		return 3;
	}	
}
