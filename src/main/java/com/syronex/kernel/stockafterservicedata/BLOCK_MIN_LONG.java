/*
 * Holds a 17-byte minute record of one type byte, four shorts and two ints, moved between a byte
 * array and an Android Bundle. SetBytes and GetBytes share the order type, nStkMin, close, high,
 * low, open, volume, and every multi-byte value goes through ByteComp. Unlike the daily records,
 * this one has no low-byte-first reader.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class BLOCK_MIN_LONG implements IStockData{
	public byte byStkType;
	public short nStkMin;	 
	public short nStkClose;
	public short nStkHigh;	 
	public short nStkLow;	 
	public int iStkOpen;
	public int iStkVol;
	
	public boolean SetBytes(byte[] data,int offset) {
		// Returns false, with no field changed, when fewer than 17 bytes lie past offset.
		if(data.length < (GetSize()+offset))	return false;
		
		int p=offset;		
		byStkType = data[p++];
		nStkMin =ByteComp.readShort(data,p); p+=2;
		nStkClose =ByteComp.readShort(data,p); p+=2;
		nStkHigh =ByteComp.readShort(data,p); p+=2;
		nStkLow  =ByteComp.readShort(data,p); p+=2;
		// The shorts fill offset + 1 through offset + 8, so iStkOpen starts at offset + 9 and
		// iStkVol at offset + 13.
		iStkOpen =ByteComp.readInt(data,p); p+=4;
		iStkVol =ByteComp.readInt(data,p); p+=4;
		
		return true;				
	}
	
	public byte[] GetBytes(){
		byte[] data = new byte[GetSize()];
		int p=0;		
		data[p++] = byStkType;
		p = ByteComp.shortToByteArray(nStkMin,data,p);
		p = ByteComp.shortToByteArray(nStkClose,data,p);
		p = ByteComp.shortToByteArray(nStkHigh,data,p);
		p = ByteComp.shortToByteArray(nStkLow,data,p);
		p = ByteComp.intToByteArray(iStkOpen,data,p);
		p = ByteComp.intToByteArray(iStkVol,data,p);
		
		return data;
	}	

	/**
	 * 1 + 4 × 2 + 2 × 4 = 17.
	 */
	public static int GetSize(){ return 17;	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		// Keys mirror writeToRawData, and a missing key yields 0.
		byStkType = bundle.getByte("byStkType");
		nStkMin = bundle.getShort("nStkMin");
		nStkClose = bundle.getShort("nStkClose");
		nStkHigh = bundle.getShort("nStkHigh");
		nStkLow = bundle.getShort("nStkLow");
		iStkOpen = bundle.getInt("iStkOpen");
		iStkVol = bundle.getInt("iStkVol");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("byStkType", byStkType);
		bundle.putShort("nStkMin", nStkMin);
		bundle.putShort("nStkClose", nStkClose);
		bundle.putShort("nStkHigh", nStkHigh);
		bundle.putShort("nStkLow", nStkLow);
		bundle.putInt("iStkOpen", iStkOpen);
		bundle.putInt("iStkVol", iStkVol);
		return bundle;
	}
}
