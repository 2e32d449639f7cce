/*
 * Holds an 11-byte minute record of five single bytes, one short and one int, and converts it to
 * and from a byte array and an Android Bundle. SetBytes and GetBytes agree on the order type,
 * minute, high, low, close, then nStkOpen and iStkVol through ByteComp. The Bundle methods key
 * each field by its name.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class BLOCK_MIN_MIDDLE implements IStockData{
	public byte byStkType;
	public byte byStkMin;
	public byte byStkHigh;	 
	public byte byStkLow;	 
	public byte byStkClose;
	public short nStkOpen;	 
	public int iStkVol;
	
	public boolean SetBytes(byte[] data,int offset) {
		// An array that is too short returns false and the fields keep their old values; offset +
		// 11 must not pass the end.
		if(data.length < (GetSize()+offset))	return false;
		
		int p=offset;		
		byStkType = data[p++];
		byStkMin = data[p++];
		byStkHigh = data[p++];
		byStkLow = data[p++];
		byStkClose = data[p++];
		// nStkOpen sits at offset + 5 and iStkVol at offset + 7.
		nStkOpen =ByteComp.readShort(data,p); p+=2;
		iStkVol =ByteComp.readInt(data,p); p+=4;
		
		return true;				
	}

	public byte[] GetBytes(){
		byte[] data = new byte[GetSize()];
		int p=0;		
		data[p++] = byStkType;
		data[p++] = byStkMin;
		data[p++] = byStkHigh;
		data[p++] = byStkLow;
		data[p++] = byStkClose;
		p = ByteComp.shortToByteArray(nStkOpen,data,p);
		p = ByteComp.intToByteArray(iStkVol,data,p);
		
		return data;
	}	
	
	/**
	 * Must match GetBytes: 5 + 2 + 4.
	 */
	public static int GetSize(){ return 11;	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		byStkType = bundle.getByte("byStkType");
		byStkMin = bundle.getByte("byStkMin");
		byStkHigh = bundle.getByte("byStkHigh");
		byStkLow = bundle.getByte("byStkLow");
		byStkClose = bundle.getByte("byStkClose");
		nStkOpen = bundle.getShort("nStkOpen");
		iStkVol = bundle.getInt("iStkVol");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("byStkType", byStkType);
		bundle.putByte("byStkMin", byStkMin);
		bundle.putByte("byStkHigh", byStkHigh);
		bundle.putByte("byStkLow", byStkLow);
		bundle.putByte("byStkClose", byStkClose);
		bundle.putShort("nStkOpen", nStkOpen);
		bundle.putInt("iStkVol", iStkVol);
		return bundle;
	}
}
