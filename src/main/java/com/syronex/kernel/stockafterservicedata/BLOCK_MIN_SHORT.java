/*
 * Holds an 8-byte minute record of six single bytes and one short, converted to and from a byte
 * array and an Android Bundle. The wire order is type, minute, open, close, high, low, then
 * nStkVol through ByteComp. GetBytes writes it in the same order SetBytes reads.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class BLOCK_MIN_SHORT implements IStockData{
	public byte byStkType;
	public byte byStkMin;
	public byte byStkOpen;	 
	public byte byStkClose;	 
	public byte byStkHigh;
	public byte byStkLow;	 
	public short nStkVol;
	
	public boolean SetBytes(byte[] data,int offset) {
		// Returns false, with the fields untouched, if offset + 8 exceeds the array length; for
		// example, a 16-byte array holds two records, at offsets 0 and 8.
		if(data.length< (GetSize()+offset))	return false;
		
		int p=offset;		
		byStkType = data[p++];
		byStkMin = data[p++];
		byStkOpen = data[p++];
		byStkClose = data[p++];
		byStkHigh = data[p++];
		byStkLow = data[p++];
		// The short at offset + 6 is the last value and ends at offset + 8.
		nStkVol =ByteComp.readShort(data,p); p+=2;
		
		return true;				
	}
	
	public byte[] GetBytes(){
		byte[] data = new byte[GetSize()];
		int p=0;		
		data[p++] = byStkType;
		data[p++] = byStkMin;
		data[p++] = byStkOpen;
		data[p++] = byStkClose;
		data[p++] = byStkHigh;
		data[p++] = byStkLow;
		p = ByteComp.shortToByteArray(nStkVol,data,p);
		
		return data;
	}	
	
	/**
	 * Six bytes plus a two-byte short.
	 */
	public static int GetSize(){ return 8;	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		// Missing keys yield 0.
		byStkType = bundle.getByte("byStkType");
		byStkMin = bundle.getByte("byStkMin");
		byStkOpen = bundle.getByte("byStkOpen");
		byStkClose = bundle.getByte("byStkClose");
		byStkHigh = bundle.getByte("byStkHigh");
		byStkLow = bundle.getByte("byStkLow");
		nStkVol = bundle.getShort("nStkVol");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("byStkType", byStkType);
		bundle.putByte("byStkMin", byStkMin);
		bundle.putByte("byStkOpen", byStkOpen);
		bundle.putByte("byStkClose", byStkClose);
		bundle.putByte("byStkHigh", byStkHigh);
		bundle.putByte("byStkLow", byStkLow);
		bundle.putShort("nStkVol", nStkVol);
		return bundle;
	}
}
