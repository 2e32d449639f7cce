/*
 * Holds an 11-byte daily record of five single-byte values, one short and one int, and moves it
 * between a byte array and an Android Bundle. SetBytes reads with ByteComp. SetBytesHis reads the
 * same positions but joins the multi-byte values low byte first. GetBytes writes the layout
 * SetBytes reads, and the Bundle methods use the field names as keys.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class BLOCK_DAY_MIDDLE implements IStockData
{
	public byte byStkType;	 
	public byte byStkDayDif;
	public byte byStkOpen;	 
	public byte byStkHigh;	 
	public byte byStkClose;
	public short nStkLow;	 
	public int iStkVol;
	
	public boolean SetBytes(byte[] data,int offset) {
		// Rejects the input without changes when offset + 11 runs past the end; an 11-byte array
		// works only at offset 0.
		if(data.length < (GetSize()+offset))	return false;
		
		int p=offset;		
		byStkType = data[p++];
		byStkDayDif = data[p++];
		byStkOpen = data[p++];
		byStkHigh = data[p++];
		byStkClose = data[p++];
		nStkLow =ByteComp.readShort(data,p); p+=2;
		iStkVol =ByteComp.readInt(data,p); p+=4;
		
		return true;				
	}

	public boolean SetBytesHis(byte[] data,int offset) {
		if(data.length < (GetSize()+offset))	return false;
		
		int p=offset;		
		byStkType = data[p++];
		byStkDayDif = data[p++];
		byStkOpen = data[p++];
		byStkHigh = data[p++];
		byStkClose = data[p++];
		// Low byte first, so bytes 2C 01 give 300 for nStkLow.
		nStkLow = (short)(((data[p+1] & 0xff) << 8) + (data[p]& 0xff)); p+=2;
		// The unmasked top byte keeps the sign of the int.
		iStkVol = (data[p+3]  << 24) + ((data[p+2] & 0xff)  << 16) + ((data[p+1] & 0xff) << 8) + (data[p]& 0xff); p+=4;
		
		return true;				
	}

	public byte[] GetBytes(){
		byte[] data = new byte[GetSize()];
		int p=0;		
		data[p++] = byStkType;
		data[p++] = byStkDayDif;
		data[p++] = byStkOpen;
		data[p++] = byStkHigh;
		data[p++] = byStkClose;
		p = ByteComp.shortToByteArray(nStkLow,data,p);
		p = ByteComp.intToByteArray(iStkVol,data,p);
		
		return data;
	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		byStkType = bundle.getByte("byStkType");
		byStkDayDif = bundle.getByte("byStkDayDif");
		byStkOpen = bundle.getByte("byStkOpen");
		byStkHigh = bundle.getByte("byStkHigh");
		byStkClose = bundle.getByte("byStkClose");
		nStkLow = bundle.getShort("nStkLow");
		iStkVol = bundle.getInt("iStkVol");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("byStkType", byStkType);
		bundle.putByte("byStkDayDif", byStkDayDif);
		bundle.putByte("byStkOpen", byStkOpen);
		bundle.putByte("byStkHigh", byStkHigh);
		bundle.putByte("byStkClose", byStkClose);
		bundle.putShort("nStkLow", nStkLow);
		bundle.putInt("iStkVol", iStkVol);
		return bundle;
	}
	
	/**
	 * 5 single bytes + 2 + 4 = 11, and this must change together with any field added to the three
	 * byte methods.
	 */
	public static int GetSize(){ return 11;	}
}
