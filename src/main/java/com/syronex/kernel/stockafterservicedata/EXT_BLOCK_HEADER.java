/*
 * Holds a 20-byte block header record and moves it between a big-endian byte layout and an Android
 * Bundle keyed by field name. SetBytes parses from an offset and GetBytes builds a fresh array in
 * the same field order, so the two must change together with GetSize; readFromRawData and
 * writeToRawData form the matching Bundle pair. The record is four single bytes, two ints, a short
 * serial number and six single-byte date parts.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class EXT_BLOCK_HEADER implements IStockData 
{
	//数据定义 -----------------------------
	public byte byChecksum;      /*校验和*/
	public byte byBlockType;     /*块类型*/
	public byte byPeriod;        /*最大周期*/                    
	public byte optionType;              /*期权改制类型 [C]*/
	/**
	 * Occupies bytes 4 to 7, with iNextId at 8 to 11, both big-endian, followed by nSerialNo at 12
	 * and 13.
	 */
	public int  iLastId;         /*上一个ID号*/ 
	public int  iNextId;          /*下一个ID号*/ 
	public short  nSerialNo;     /*序列号*/ 
    
	public byte byOldYear;       /*变更前年*/
	public byte byOldMonth;      /*变更前月*/
	public byte byOldDay;        /*变更前日*/
	public byte byLastYear;      /*变更年*/
	public byte byLastMonth;     /*变更月*/
	public byte byLastDay;       /*变更日*/
	
//////////////数据操作///////////////////	
	//设置字节变量值

	public boolean SetBytes(byte[] data,int begin)
	{
		int curSeek;
		
		curSeek	=	begin;
		
		// Rejects a buffer that cannot hold all 20 bytes after begin, leaving the fields unchanged
		// in that case.
		if(data.length < (GetSize()+begin))
			return false;
		
		this.byChecksum = data[curSeek++];
		this.byBlockType = data[curSeek++];
		this.byPeriod = data[curSeek++];
		this.optionType = data[curSeek++];
		this.iLastId = ByteComp.readInt( data, curSeek);
		curSeek+=4;
		this.iNextId = ByteComp.readInt( data, curSeek);
		curSeek+=4;
		this.nSerialNo = ByteComp.readShort( data, curSeek);
		curSeek+=2;
		// Bytes 14 to 19 hold year, month and day of each date as separate raw bytes, with no
		// conversion.
		this.byOldYear = data[curSeek++];
		this.byOldMonth = data[curSeek++];
		this.byOldDay = data[curSeek++];
	    
		this.byLastYear = data[curSeek++];
		this.byLastMonth = data[curSeek++];
		this.byLastDay = data[curSeek++];
		
		return true ;
	}
	
	//获得字节数组数据
	public byte[] GetBytes()
	{
		byte[] data = new byte[this.GetSize() ];
		int curSeek =0;
		
		data[curSeek++] = this.byChecksum;
		data[curSeek++] = this.byBlockType;
		data[curSeek++] = this.byPeriod;
		data[curSeek++] = this.optionType;
		// The offset returned by intToByteArray is ignored here, so curSeek is advanced by hand to
		// stay in step with SetBytes.
		ByteComp.intToByteArray(this.iLastId,data,curSeek);
		curSeek+=4;
		ByteComp.intToByteArray(this.iNextId,data,curSeek);
		curSeek+=4;
		ByteComp.shortToByteArray(this.nSerialNo,data, curSeek);
		curSeek+=2;
	    
		data[curSeek++] = this.byOldYear;
		data[curSeek++] = this.byOldMonth;
		data[curSeek++] = this.byOldDay;
	    
		data[curSeek++] = this.byLastYear;
		data[curSeek++] = this.byLastMonth;
		data[curSeek++] = this.byLastDay;
	    
		return data;
	}
	
	/**
	 * Missing keys read as zero under the Bundle defaults for these getters.
	 */
	public void readFromRawData(Bundle data)
	{
		this.byChecksum = data.getByte("byChecksum");
		this.byBlockType = data.getByte("byBlockType");
		this.byPeriod = data.getByte("byPeriod");
		this.optionType = data.getByte("optionType");
		this.iLastId = data.getInt("iLastId");
		this.iNextId = data.getInt("iNextId");
		this.nSerialNo = data.getShort("nSerialNo");

		this.byOldYear = data.getByte("byOldYear");
		this.byOldMonth = data.getByte("byOldMonth");
		this.byOldDay = data.getByte("byOldDay");
		this.byLastYear = data.getByte("byLastYear");
		this.byLastMonth = data.getByte("byLastMonth");
		this.byLastDay = data.getByte("byLastDay");

	}
			
	public Bundle writeToRawData()
	{
		Bundle data = new Bundle();
		data.putByte("byChecksum",this.byChecksum);
		data.putByte("byBlockType", this.byBlockType);
		data.putByte("byPeriod", this.byPeriod);
		data.putByte("optionType",this.optionType);
		data.putInt("iLastId",this.iLastId);
		data.putInt("iNextId",this.iNextId);
		data.putShort("nSerialNo",this.nSerialNo);
		
		data.putByte("byOldYear", this.byOldYear);
		data.putByte("byOldMonth", this.byOldMonth);
		data.putByte("byOldDay", this.byOldDay);
		data.putByte("byLastYear", this.byLastYear);
		data.putByte("byLastMonth", this.byLastMonth);
		data.putByte("byLastDay", this.byLastDay);
		
		return data;
	}
	
	/** 返回结构大小 */
	public static int GetSize(){
		// Four single bytes, two 4-byte ints, one 2-byte short and six date bytes add up to 20.
		return 20;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
