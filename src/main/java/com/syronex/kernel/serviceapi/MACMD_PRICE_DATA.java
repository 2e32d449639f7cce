/*
 * Holds a fixed table of 372 dated price entries plus header fields, and copies it to and from an
 * Android Bundle through the IStockData methods. The constructor fills every slot so
 * readFromRawData can assign into each one. Both read and write walk all 372 slots with
 * index-suffixed keys such as "Price0" to "Price371", so the two methods must keep the same key
 * names for a round trip.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class MACMD_PRICE_DATA implements IStockData   
{ 
	/**
	 * Non-static inner class, so each entry needs an outer instance; entries are created only in
	 * the outer constructor.
	 */
	public class MACMD_PRICE       
	{          
		public short        Year;       
		public byte         Month;  
		public byte         DayWeek;               
		public int          Price;    
	} 
	
	public  byte                  Type;     
	public  byte                  PriceType;      
	public  int						 InternalID;         
	public  byte                  DataType;                    
	public  boolean               IsSupply;              
	public  short                 PriceCounts;            
	public  MACMD_PRICE[]         PriceData;  
	
	public MACMD_PRICE_DATA() //对结构体进行初始化
	{
		this.PriceData = new MACMD_PRICE[372];
		
		for (int i = 0; i < 372; i++)
		{
			this.PriceData[i] = new MACMD_PRICE();
		}
	}

	@Override
	public void readFromRawData(Bundle bnd)
	{
		Type = bnd.getByte("Type");
		PriceType = bnd.getByte("PriceType");
		InternalID = bnd.getInt("InternalID");
		DataType = bnd.getByte("DataType");
		IsSupply = bnd.getBoolean("IsSupply");
		PriceCounts = bnd.getShort("PriceCounts");
		
		// Always reads all 372 slots, not PriceCounts of them. A key absent from the Bundle reads
		// as 0, so slot 5 with no "Price5" gets Price 0.
		for (int i = 0; i < 372; i++)     
		{
			PriceData[i].Year = bnd.getShort("Year"+i);   
            PriceData[i].Month= bnd.getByte("Month"+i);  
            PriceData[i].DayWeek= bnd.getByte("DayWeek"+i);   
            PriceData[i].Price= bnd.getInt("Price"+i);         
		}
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle bnd = new Bundle();
		
		bnd.putByte("Type", Type);
		bnd.putByte("PriceType", PriceType);
		bnd.putInt("InternalID", InternalID);
		bnd.putByte("DataType", DataType);
		bnd.putBoolean("IsSupply", IsSupply);
		bnd.putShort("PriceCounts", PriceCounts);
				    
		// Writes every slot, including slots beyond PriceCounts, so the reader always finds a full
		// set of keys.
		for (int i = 0; i < 372; i++)     
		{    
			bnd.putShort("Year"+i, PriceData[i].Year);   
            bnd.putByte("Month"+i, PriceData[i].Month);  
            bnd.putByte("DayWeek"+i, PriceData[i].DayWeek);   
            bnd.putInt("Price"+i, PriceData[i].Price);         
		}
		return bnd;
	}

	@Override
	public int getVersion() 
	{
		return 1;
	} 
}
