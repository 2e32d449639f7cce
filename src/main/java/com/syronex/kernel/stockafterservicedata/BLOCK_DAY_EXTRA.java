/*
 * Holds one fixed 24-byte daily record, with four single-byte header fields and five int values,
 * and converts it between a byte array and an Android Bundle. SetBytes and GetBytes read and write
 * the same layout through ByteComp. SetBytesHis reads the same positions but builds each int
 * itself, low byte first. readFromRawData and writeToRawData use the field names as Bundle keys,
 * so a Bundle written by one can be read back by the other. Both parsers check the array length
 * against GetSize before touching any field.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class BLOCK_DAY_EXTRA implements IStockData{
	public byte byStkType;	 
	public byte byStkYear;	 
	public byte byStkMonth;	 
	public byte byStkDay;	 
	public int iStkOpen;
	public int iStkHigh;
	public int iStkLow;
	public int iStkClose;
	public int iStkVol;
	
	public BLOCK_DAY_EXTRA()
	{
		byStkType=0;
		byStkYear=0;
		byStkMonth=0;
		byStkDay=0;
		iStkOpen=0;
		iStkHigh=0;
		iStkLow=0;
		iStkClose=0;
		iStkVol=0;
	}
	
	public boolean SetBytes(byte[] data,int offset) {
		// Returns false without changing any field when fewer than 24 bytes remain after offset;
		// for example, a 30-byte array accepts offset 6 but not 7.
		if(data.length < (GetSize()+offset))	return false;
		
		int p=offset;		
		byStkType = data[p++];
		byStkYear = data[p++];
		byStkMonth = data[p++];
		byStkDay = data[p++];
		// The four header bytes are copied as they are; each int after them moves p on by 4, so
		// the last one ends at offset + 24.
		iStkOpen = ByteComp.readInt(data,p); p+=4;
		iStkHigh = ByteComp.readInt(data,p); p+=4;
		iStkLow =ByteComp.readInt(data,p); p+=4;
		iStkClose =ByteComp.readInt(data,p); p+=4;
		iStkVol =ByteComp.readInt(data,p); p+=4;
		
		return true;				
	}

	public boolean SetBytesHis(byte[] data,int offset) {
		if(data.length < (GetSize()+offset))	return false;
		
		int p=offset;		
		byStkType = data[p++];
		byStkYear = data[p++];
		byStkMonth = data[p++];
		byStkDay = data[p++];
		// The low byte sits at p, and only the top byte is left unmasked so its sign carries into
		// the result: bytes 10 27 00 00 hex give 10000, and FF FF FF FF gives -1.
		iStkOpen = (data[p+3]  << 24) + ((data[p+2] & 0xff)  << 16) + ((data[p+1] & 0xff) << 8) + (data[p]& 0xff); p+=4;
		iStkHigh = (data[p+3]  << 24) + ((data[p+2] & 0xff)  << 16) + ((data[p+1] & 0xff) << 8) + (data[p]& 0xff); p+=4;
		iStkLow = (data[p+3]  << 24) + ((data[p+2] & 0xff)  << 16) + ((data[p+1] & 0xff) << 8) + (data[p]& 0xff); p+=4;
		iStkClose = (data[p+3]  << 24) + ((data[p+2] & 0xff)  << 16) + ((data[p+1] & 0xff) << 8) + (data[p]& 0xff); p+=4;
		iStkVol = (data[p+3]  << 24) + ((data[p+2] & 0xff)  << 16) + ((data[p+1] & 0xff) << 8) + (data[p]& 0xff); p+=4;
		
		return true;				
	}	

	public byte[] GetBytes(){
		// Writes in the same order SetBytes reads, into a new array of GetSize bytes; p takes the
		// position each ByteComp call returns so the next value follows the last one.
		byte[] data = new byte[GetSize()];
		int p=0;		
		data[p++] = byStkType;
		data[p++] = byStkYear;
		data[p++] = byStkMonth;
		data[p++] = byStkDay;
		p = ByteComp.intToByteArray(iStkOpen,data,p);
		p = ByteComp.intToByteArray(iStkHigh,data,p);
		p = ByteComp.intToByteArray(iStkLow,data,p);
		p = ByteComp.intToByteArray(iStkClose,data,p);
		p = ByteComp.intToByteArray(iStkVol,data,p);
		
		return data;
	}	
	
	
	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		// A key that is missing from the Bundle reads as 0, the Bundle default, so a partial
		// Bundle leaves zeros instead of failing.
		byStkType = bundle.getByte("byStkType");
		byStkYear = bundle.getByte("byStkYear");
		byStkMonth = bundle.getByte("byStkMonth");
		byStkDay = bundle.getByte("byStkDay");
		iStkOpen = bundle.getInt("iStkOpen");
		iStkHigh = bundle.getInt("iStkHigh");
		iStkLow = bundle.getInt("iStkLow");
		iStkClose = bundle.getInt("iStkClose");
		iStkVol = bundle.getInt("iStkVol");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("byStkType", byStkType);
		bundle.putByte("byStkYear", byStkYear);
		bundle.putByte("byStkMonth", byStkMonth);
		bundle.putByte("byStkDay", byStkDay);
		bundle.putInt("iStkOpen", iStkOpen);
		bundle.putInt("iStkHigh", iStkHigh);
		bundle.putInt("iStkClose", iStkClose);
		bundle.putInt("iStkLow", iStkLow);
		bundle.putInt("iStkVol", iStkVol);
		return bundle;
	}
	
	/**
	 * Must equal what GetBytes writes: 4 single bytes plus 5 ints of 4 bytes each.
	 */
	public static int GetSize(){ return 24;	}
}
