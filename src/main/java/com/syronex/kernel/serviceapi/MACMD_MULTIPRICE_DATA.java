/*
 * Holds prices for up to four products, each with up to 372 dated entries, plus header bytes and
 * per-product ID and count arrays. Both transfer methods visit all 4 × 372 = 1488 slots with four
 * keys each, so one Bundle holds 5952 price entries besides the header.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class MACMD_MULTIPRICE_DATA implements IStockData {
	public byte Type;
	public byte PriceType;
	public int InternalID[];
	public byte DataType;
	public byte ProductCount;
	public short PriceCount[];
	public class MACMD_PRICE{
		public short 	Year;
		public byte 	Month;
		public byte 	DayWeek;
		public int 		Price;
		
		public MACMD_PRICE(){		
		}
	} 
	// One row of price data per product
	public MACMD_PRICE[][] PriceData;
	
	public MACMD_MULTIPRICE_DATA(){	
		InternalID = new int[4];
		PriceCount = new short[4];
		PriceData = new MACMD_PRICE[4][372];
		for(int i = 0;i < 4;i++) {
			for(int j = 0;j < 372;j++)
				PriceData[i][j] = new MACMD_PRICE();
		}
	}
	
	@Override
	public void readFromRawData(Bundle src) {
		Type = src.getByte("Type");	
		PriceType = src.getByte("PriceType");
		// These two arrays are replaced by the Bundle's, so their lengths follow the writer
		// instead of the constructor's 4.
		InternalID = src.getIntArray("InternalID"); 
		DataType = src.getByte("DataType");				
		ProductCount = src.getByte("ProductCount");
		PriceCount = src.getShortArray("PriceCount");
		
		for(int i = 0;i < 4;i++) {
			for(int j = 0;j < 372;j++)
			{
				// Keys join the prefix with both indexes: i = 2 and j = 15 give "Year215". Because
				// i is a single digit, no two slots share a key.
				PriceData[i][j].Year = src.getShort("Year"+i+j);
				PriceData[i][j].Month = src.getByte("Month"+i+j);
				PriceData[i][j].DayWeek = src.getByte("DayWeek"+i+j);
				PriceData[i][j].Price = src.getInt("Price"+i+j);
			}
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle dest = new Bundle();
		dest.putByte("Type", Type);	
		dest.putByte("PriceType", PriceType);
		dest.putIntArray("InternalID",InternalID); 
		dest.putByte("DataType", DataType);				
		dest.putByte("ProductCount", ProductCount);
		dest.putShortArray("PriceCount", PriceCount);
		for(int i = 0;i < 4;i++) {
			for(int j = 0;j < 372;j++)
			{
				dest.putShort("Year"+i+j,PriceData[i][j].Year);
				dest.putByte("Month"+i+j,PriceData[i][j].Month);
				dest.putByte("DayWeek"+i+j,PriceData[i][j].DayWeek);
				dest.putInt("Price"+i+j,PriceData[i][j].Price);
			}
		}
		return dest;
	}
	@Override
	public int getVersion() {
		return 1;
	} 
}
