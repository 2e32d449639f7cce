/*
 * Carries a list of per-stock high and low records through a Bundle, flattening each record into
 * four indexed keys such as "High0" and "High1". count tells both sides how many records to
 * handle, so on the writing side it must not exceed list.size(), because each index is fetched
 * with list.get.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class TEK_STK_DATA_HIGH_LOW implements IStockData  
{
	public byte						byService;		//	[IN] 	ServiceID
	public boolean					isSupply;		//	[IN]	need to complete supply data?
	
	public int						count;			//	[IN]	data number
	public ArrayList<TEK_HIGH_LOW>	list;			//	[IN-OUT]
	
	public TEK_STK_DATA_HIGH_LOW() {
		byService = 0;
		
		list = new ArrayList<TEK_HIGH_LOW>();
	}

	public void initialize() {		
	}
	
	@Override
	public void readFromRawData( Bundle rawData ) {
		byService = rawData.getByte( "ServiceID" );
		isSupply = rawData.getBoolean( "IsSupply" );
		count = rawData.getInt( "Count" );
		
		String strKey = "";
		
		// Records are appended to the existing list, which is not cleared first. With count 2, the
		// keys read are StockSeq0, Date0, High0, Low0, then StockSeq1, Date1, High1, Low1.
		for ( int index=0; index<count; index++ ) {
			TEK_HIGH_LOW obj = new TEK_HIGH_LOW();
			
			strKey = "StockSeq" + index;
			obj.stockSeq = rawData.getInt( strKey );
			
			strKey = "Date" + index;
			obj.date = rawData.getInt( strKey );
			
			strKey = "High" + index;
			obj.high = rawData.getInt( strKey );
			
			strKey = "Low" + index;
			obj.low = rawData.getInt( strKey );

			list.add( obj );
		}				
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		
		String strKey = "";
		
		rawData.putByte( "ServiceID", byService );
		rawData.putBoolean( "IsSupply", isSupply );		
		rawData.putInt( "Count", count );
		
		for ( int index=0; index<count; index++ ) {
			strKey = "StockSeq" + index;
			TEK_HIGH_LOW obj = list.get( index );
			rawData.putInt( strKey, obj.stockSeq );
			
			strKey = "Date" + index;
			rawData.putInt( strKey, obj.date );
			
			strKey = "High" + index;
			rawData.putInt( strKey, obj.high );
			
			strKey = "Low" + index;
			rawData.putInt( strKey, obj.low );

		}
		
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}

	public static class TEK_HIGH_LOW	{
		public int stockSeq;
		public int date;
		public int high;
		public int low;
		
		/**
		 * saveDate is neither written to nor read from the Bundle, so it stays 0 on a record
		 * rebuilt by readFromRawData.
		 */
		public int saveDate;
	}
}
