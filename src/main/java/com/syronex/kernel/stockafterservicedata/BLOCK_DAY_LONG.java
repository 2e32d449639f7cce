/*
 * Holds an 18-byte daily record and converts it between a byte array and an Android Bundle. The
 * wire order differs from the field declarations: three shorts for open, high and close come
 * first, then the int StkLow and the int iStkVol. SetBytes and GetBytes use ByteComp for the
 * multi-byte values, while SetBytesHis builds them itself, low byte first. Both parsers return
 * false, leaving the fields unchanged, when the array is shorter than offset plus 18.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class BLOCK_DAY_LONG implements IStockData{
	public byte byStkType;
	public byte byStkYear;
	public byte byStkMonth;
	public byte byStkDay;
	public short StkOpen;
	public short StkHigh;
	public int StkLow;
	public short StkClose;
	public int iStkVol;

	public BLOCK_DAY_LONG()
	{
		byStkType=0;
		byStkYear=0;
		byStkMonth=0;
		byStkDay=0;
		StkOpen=0;
		StkHigh=0;
		StkLow=0;
		StkClose=0;
		iStkVol=0;
	}
	
	public boolean SetBytes(byte[] data,int offset) {
		if(data.length < (GetSize()+offset))	return false;
		
		int p=offset;		
		byStkType = data[p++];
		byStkYear = data[p++];
		byStkMonth = data[p++];
		byStkDay = data[p++];
		// Close is read before Low here, and this order must stay in step with GetBytes and
		// SetBytesHis or a round trip swaps values.
		StkOpen = ByteComp.readShort(data,p); p+=2;
		StkHigh = ByteComp.readShort(data,p); p+=2;
		StkClose =ByteComp.readShort(data,p); p+=2;
		StkLow =ByteComp.readInt(data,p); p+=4;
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
		// Two bytes are joined as an unsigned 16-bit value and then cast, so bytes FF 7F give
		// 32767, while FF FF give -1.
		StkOpen = (short)(((data[p+1] & 0xff) << 8) + (data[p]& 0xff)); p+=2;
		StkHigh = (short)(((data[p+1] & 0xff) << 8) + (data[p]& 0xff)); p+=2;
		StkClose = (short)(((data[p+1] & 0xff) << 8) + (data[p]& 0xff)); p+=2;
		// StkLow is a full int at offset + 10, right after the three shorts.
		StkLow = (data[p+3]  << 24) + ((data[p+2] & 0xff)  << 16) + ((data[p+1] & 0xff) << 8) + (data[p]& 0xff); p+=4;
		iStkVol = (data[p+3]  << 24) + ((data[p+2] & 0xff)  << 16) + ((data[p+1] & 0xff) << 8) + (data[p]& 0xff); p+=4;
		
		return true;				
	}

	public byte[] GetBytes(){
		byte[] data = new byte[GetSize()];
		int p=0;		
		data[p++] = byStkType;
		data[p++] = byStkYear;
		data[p++] = byStkMonth;
		data[p++] = byStkDay;
		// Same order as both parsers, shorts first and then the two ints, giving 4 + 6 + 8 = 18
		// bytes.
		p = ByteComp.shortToByteArray(StkOpen,data,p);
		p = ByteComp.shortToByteArray(StkHigh,data,p);
		p = ByteComp.shortToByteArray(StkClose,data,p);
		p = ByteComp.intToByteArray(StkLow,data,p);
		p = ByteComp.intToByteArray(iStkVol,data,p);
		
		return data;
	}

	public static int GetSize(){ return 18;	}

	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		byStkType = bundle.getByte("byStkType");
		byStkYear = bundle.getByte("byStkYear");
		byStkMonth = bundle.getByte("byStkMonth");
		byStkDay = bundle.getByte("byStkDay");
		// Keys match writeToRawData, and a missing key reads as 0.
		StkOpen = bundle.getShort("StkOpen");
		StkHigh = bundle.getShort("StkHigh");
		StkClose = bundle.getShort("StkClose");
		StkLow = bundle.getInt("StkLow");
		iStkVol = bundle.getInt("iStkVol");
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("byStkType", byStkType);
		bundle.putByte("byStkYear", byStkYear);
		bundle.putByte("byStkMonth", byStkMonth);
		bundle.putByte("byStkDay", byStkDay);
		bundle.putShort("StkOpen", StkOpen);
		bundle.putShort("StkHigh", StkHigh);
		bundle.putShort("StkClose", StkClose);
		bundle.putInt("StkLow", StkLow);
		bundle.putInt("iStkVol", iStkVol);
		return bundle;
	}
	

}
