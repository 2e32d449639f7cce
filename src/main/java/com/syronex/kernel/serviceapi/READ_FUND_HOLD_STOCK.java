/*
 * Carries one fund's holding list, with a company name and a percentage per entry, plus header
 * fields through an android Bundle. Each entry's keys are suffixed by its index.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.fundservice.HOLD_STOCK;
import com.syronex.kernel.stockservice.IStockData;

public class READ_FUND_HOLD_STOCK  implements IStockData{

	public byte ServiceID;
	public byte PushFlag;
    public int InternalID;
    public int DataCode;
    public int Date;
    public int nCount;
	public HOLD_STOCK HoldStock[];
	
	@Override
	public void readFromRawData(Bundle rawData) {
		this.ServiceID = rawData.getByte("ServiceID"); 
		this.PushFlag = rawData.getByte("PushFlag"); 
		this.InternalID = rawData.getInt("InternalID"); 
		this.DataCode = rawData.getInt("DataCode"); 
		this.Date = rawData.getInt("Date"); 
		this.nCount = rawData.getInt("nCount");
	
		// Entries are filled in place, not created. Before reading, HoldStock must already hold
		// non-null HOLD_STOCK objects, or nothing beyond the header is read. Only indexes below
		// both nCount and the array length are read.
		if(HoldStock != null)
		{
			for(int i = 0 ; i < nCount && i < HoldStock.length ; i++){
				if(HoldStock[i] != null){
					
					HoldStock[i].CompanyName = rawData.getCharArray("CompanyName"+ i); 
					HoldStock[i].TakePercent_Value = rawData.getFloat("TakePercent_Value"+ i); 
					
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
		rawData.putInt("DataCode", DataCode);
		rawData.putInt("Date", Date);
		rawData.putInt("nCount", nCount);
		
		if(HoldStock != null)
		{
			// Writes at most min(nCount, HoldStock.length) entries and skips nulls. For example,
			// nCount 5 with 3 entries writes CompanyName0 to CompanyName2.
			for(int i = 0 ; i < nCount && i < HoldStock.length ; i++){
				if(HoldStock[i] != null){
					
					rawData.putCharArray("CompanyName" + i, HoldStock[i].CompanyName);
					rawData.putFloat("TakePercent_Value" + i, HoldStock[i].TakePercent_Value);
		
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
