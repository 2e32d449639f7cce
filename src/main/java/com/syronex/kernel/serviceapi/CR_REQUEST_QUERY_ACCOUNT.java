/*
 * Holds a fixed table of 32 account records plus a byte count. The table moves into another
 * instance through Copy, and into or out of a Bundle through writeToRawData and readFromRawData.
 * All three walk every slot rather than only the first uAccountCount, so the count travels as a
 * separate value.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class CR_REQUEST_QUERY_ACCOUNT extends RequestData implements IStockData{
		
	public static final int REPORTDATA_MAX = 32;		
	
	public byte uAccountCount;
	public ACCOUNT Data[];

	
	/**
	 * Inner, non-static class, so each ACCOUNT belongs to an enclosing instance; the constructor
	 * creates all 32.
	 */
	public class ACCOUNT{
			public int uSerial; 					
			public int uBrokerID; 
			public String sBrokerID;
			public int uAccount; 						
	}
	public CR_REQUEST_QUERY_ACCOUNT(){
		Data = new ACCOUNT[REPORTDATA_MAX];
		for (int i = 0; i < Data.length; i++){
			Data[i] = new ACCOUNT();
			
		}		
	}
	
	@Override
	protected void Copy(RequestData src) {
		// src must be a CR_REQUEST_QUERY_ACCOUNT or the cast throws; this object's values are
		// written into it, and a null sBrokerID becomes an empty string.
		CR_REQUEST_QUERY_ACCOUNT dest = (CR_REQUEST_QUERY_ACCOUNT)src;

		dest.uAccountCount = uAccountCount;
		if ((dest.Data == null) || (Data == null))
			return;
		
		for (int i = 0; i < REPORTDATA_MAX; i++){
			// A null slot on either side is skipped, and the target slot keeps its old values.
			if ((dest.Data[i] == null) || (Data[i] == null))
				continue;
			
			dest.Data[i].uSerial = Data[i].uSerial;
			dest.Data[i].uBrokerID = Data[i].uBrokerID;
			if (Data[i].sBrokerID != null){
				dest.Data[i].sBrokerID = new String(Data[i].sBrokerID);
			}else{
				dest.Data[i].sBrokerID = new String("");			
			}
			dest.Data[i].uAccount = Data[i].uAccount;									
		}
	}
	
	@Override
	public void readFromRawData(Bundle bundle) {
		// Missing keys give 0 for the numbers and null for sBrokerID.
		uAccountCount = bundle.getByte("uAccountCount"); 
		if (Data == null)
			return;
			
		for (int i = 0; i < Data.length; i++){
			Data[i].uSerial = bundle.getInt("uSerial" + i);
			Data[i].uBrokerID = bundle.getInt("uBrokerID" + i);
			Data[i].sBrokerID = bundle.getString("sBrokerID" + i);
			Data[i].uAccount = bundle.getInt("uAccount" + i);		
		}
	}
	
	@Override
	public Bundle writeToRawData() {
		Bundle temp = new Bundle();
		temp.putByte("uAccountCount", uAccountCount);
		if (Data == null)
			return temp;
		
		// Always writes 32 records, so the Bundle holds 128 per-record keys plus the count.
		for (int i= 0; i < Data.length; i++){
			temp.putInt("uSerial" + i, Data[i].uSerial);
			temp.putInt("uBrokerID" + i, Data[i].uBrokerID);
			temp.putString("sBrokerID" + i, Data[i].sBrokerID);
			temp.putInt("uAccount" + i, Data[i].uAccount);
		}
		return temp;
	}
	
	@Override
	public int getVersion() {
		return 1;
	}
	
}
