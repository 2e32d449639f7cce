/*
 * Holds a 38-byte index entry of a serial number, a 13-char code and two int values plus two
 * trailing bytes, converted big-endian to and from a byte array at an offset and to and from an
 * Android Bundle keyed by field name. getVersion reports 2.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class EXT_INDEX_CONTENT implements IStockData{
	public short nSerialNo = 0;       /*序列号*/
	/**
	 * Each char is two big-endian bytes, so the code takes bytes 2 to 27, then iBlockStart 28-31,
	 * iBlockEnd 32-35, optionType 36 and reserved 37.
	 */
	public char sStockId [] = new char[13];    /*证券代码*/
	public int  iBlockStart = 0;      /*块开始日期*/
	public int  iBlockEnd  = 0;       /*块结束日期*/
	/********** v2 ************/
	public byte optionType = 0;	/*期权类型*/
	public byte reserved = 0;
	
	public boolean SetBytes(byte[] data,int begin){
		int i;
		int curSeek	=	begin;
		// Checks the room left after begin, so begin plus 38 must not exceed the array length.
		if(data.length - begin < GetSize() )
			return false;
		
		this.nSerialNo = ByteComp.readShort(data, curSeek);
		curSeek+=2;
		for(i = 0;i<sStockId.length;i++){
			this.sStockId[i] = ByteComp.readChar(data, curSeek);
			curSeek	+= 2;
		}
		this.iBlockStart = ByteComp.readInt(data, curSeek);
		curSeek	+= 4;
		this.iBlockEnd	 = ByteComp.readInt(data, curSeek);
		curSeek	+= 4;
		this.optionType = data[curSeek++];
		this.reserved = data[curSeek++];
		
		return true;
	}

	public byte[] GetBytes() {
		byte[] data = new byte[this.GetSize()];
		int curSeek = 0;
		int i;
		curSeek = ByteComp.shortToByteArray(nSerialNo, data, curSeek);
		for (i = 0; i < sStockId.length; i++) 
		{
			curSeek = ByteComp.charToByteArray(sStockId[i], data, curSeek);
		}

		curSeek = ByteComp.intToByteArray(iBlockStart, data, curSeek);
		curSeek = ByteComp.intToByteArray(iBlockEnd, data, curSeek);
		data[curSeek++] = optionType;
		data[curSeek++] = reserved;
		return data;
	}

	public void readFromRawData(Bundle data)
	{
		this.nSerialNo = data.getShort("nSerialNo");
		this.sStockId = data.getCharArray("sStockId");
		
		this.iBlockStart = data.getInt("iBlockStart");
		this.iBlockEnd = data.getInt("iBlockEnd");
		this.optionType = data.getByte("optionType");
		this.reserved = data.getByte("reserved");
	}

	public Bundle writeToRawData()
	{
		Bundle data = new Bundle();
		data.putShort("nSerialNo", this.nSerialNo);
		data.putCharArray("sStockId", this.sStockId);
		data.putInt("iBlockStart", this.iBlockStart);
		data.putInt("iBlockEnd",this.iBlockEnd);
		data.putByte("optionType",this.optionType);
		data.putByte("reserved",this.reserved);
		return data;
	}

	/** 返回结构大小 */
	public static int GetSize() {
		// 2 + 13*2 + 4 + 4 + 2 = 38.
		return (2 + 26 + 4 + 4+2);
	}

	@Override
	public int getVersion() {
		return 2;
	}

}
