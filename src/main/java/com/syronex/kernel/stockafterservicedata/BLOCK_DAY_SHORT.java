/*
 * Holds an 8-byte daily record of six single bytes and one short, converted to and from a byte
 * array and an Android Bundle. On the wire the order is type, day difference, low, high, open,
 * close, then the short nStkVol. GetBytes writes exactly what SetBytes and SetBytesHis read.
 * SetBytesHis differs from SetBytes only in decoding nStkVol itself, low byte first.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class BLOCK_DAY_SHORT implements IStockData{
	public byte byStkType;
	public byte byStkDayDif;
	public byte byStkLow;
	public byte byStkHigh;
	public byte byStkOpen;
	public byte byStkClose;
	public short nStkVol;
	
	public boolean SetBytes(byte[] data,int offset) {
		// An array with fewer than offset + 8 bytes returns false and leaves every field as it
		// was.
		if(data.length < (GetSize()+offset))	return false;
		
		int p=offset;		
		byStkType = data[p++];
		byStkDayDif = data[p++];
		byStkLow = data[p++];
		byStkHigh = data[p++];
		byStkOpen = data[p++];
		byStkClose = data[p++];
		nStkVol =ByteComp.readShort(data,p); p+=2;	
		
		return true;				
	}

	public boolean SetBytesHis(byte[] data,int offset) {
		if(data.length < (GetSize()+offset))	return false;
		
		int p=offset;		
		byStkType = data[p++];
		byStkDayDif = data[p++];
		byStkLow = data[p++];
		byStkHigh = data[p++];
		byStkOpen = data[p++];
		byStkClose = data[p++];
		// For example, bytes E8 03 give 1000; a high byte of 80 hex or more makes the cast result
		// negative.
		nStkVol = (short)(((data[p+1] & 0xff) << 8) + (data[p]& 0xff)); p+=2;
		
		return true;				
	}
	
	public byte[] GetBytes(){
		byte[] data = new byte[GetSize()];
		int p=0;		
		data[p++] = byStkType;
		data[p++] = byStkDayDif;
		data[p++] = byStkLow;
		data[p++] = byStkHigh;
		data[p++] = byStkOpen;
		data[p++] = byStkClose;
		p = ByteComp.shortToByteArray(nStkVol,data,p);
		
		return data;
	}	
	
	/**
	 * Six single bytes plus one two-byte short.
	 */
	public static int GetSize(){ return 8;	}


	@Override
	public int getVersion() {
		return 1;
	}


	@Override
	public void readFromRawData(Bundle bundle) {
		// Keys match writeToRawData, and absent keys read as 0.
		byStkType = bundle.getByte("byStkType");
		byStkDayDif = bundle.getByte("byStkDayDif");
		byStkLow = bundle.getByte("byStkLow");
		byStkHigh = bundle.getByte("byStkHigh");
		byStkOpen = bundle.getByte("byStkOpen");
		byStkClose = bundle.getByte("byStkClose");
		nStkVol = bundle.getShort("nStkVol");
	}


	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("byStkType", byStkType);
		bundle.putByte("byStkDayDif", byStkDayDif);
		bundle.putByte("byStkLow", byStkLow);
		bundle.putByte("byStkHigh", byStkHigh);
		bundle.putByte("byStkOpen", byStkOpen);
		bundle.putByte("byStkClose", byStkClose);
		bundle.putShort("nStkVol", nStkVol);
		return bundle;
	}
}
