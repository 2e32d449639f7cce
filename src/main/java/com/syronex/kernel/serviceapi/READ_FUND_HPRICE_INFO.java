/*
 * Carries a fund's historical price series plus the request header (fund ID, data type, day range
 * and counts) through an android Bundle. Each series entry is a date and a price, and its keys are
 * suffixed by its index.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.fundservicedata.PRICE_INFO;
import com.syronex.kernel.stockservice.IStockData;

public class READ_FUND_HPRICE_INFO  implements IStockData{

	public byte ServiceID;
	public byte PushFlag;
    
	public int InternalID;
    public int DataType;
    public long StartDay;
    public long EndDay;
    /**
     * count limits how many PriceInfo entries are serialized, while ReadCount is carried as a
     * plain value and limits nothing here.
     */
    public int count = 0;
    public int ReadCount;
	public PRICE_INFO PriceInfo[];

	public static final long MIN_DAY = 0;
	public static final long MAX_DAY = -1;
	
	@Override
	public void readFromRawData(Bundle rawData) {
		this.ServiceID = rawData.getByte("ServiceID"); 
		this.PushFlag = rawData.getByte("PushFlag"); 
		this.InternalID = rawData.getInt("InternalID"); 
		this.DataType = rawData.getInt("DataType"); 
		this.StartDay = rawData.getLong("StartDay"); 
		this.EndDay = rawData.getLong("EndDay"); 
		this.count = rawData.getInt("count");		
		this.ReadCount = rawData.getInt("ReadCount");

		// PriceInfo must already hold non-null entries before reading. Entries are updated in
		// place for indexes below both count and the array length, and a missing date or price key
		// reads as 0.
		if(PriceInfo != null)
		{	
			for(int i = 0 ; i < count && i < PriceInfo.length ; i++){
				if(PriceInfo[i] != null){		
					PriceInfo[i].date = rawData.getInt("date"+ i); 
					PriceInfo[i].PriceValue = rawData.getFloat("PriceValue"+ i); 
				}
			}
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		
		rawData.putByte("ServiceID", ServiceID);
		rawData.putByte("PushFlag", PushFlag);
		rawData.putInt("InternalID", InternalID);
		rawData.putInt("DataType", DataType);
		rawData.putLong("StartDay", StartDay);
		rawData.putLong("EndDay", EndDay);
		rawData.putInt("count", count);
		rawData.putInt("ReadCount", ReadCount);
		
		if(PriceInfo != null)
		{
			for(int i = 0 ; i < count && i < PriceInfo.length ; i++){
				if(PriceInfo[i] != null){
					rawData.putInt("date"+ i, PriceInfo[i].date);
					rawData.putFloat("PriceValue"+ i, PriceInfo[i].PriceValue);
				}
			}
		}
		
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
