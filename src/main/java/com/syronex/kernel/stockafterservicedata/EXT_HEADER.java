/*
 * Holds a 23-byte file header record and converts it between a big-endian byte array starting at
 * offset 0 and an Android Bundle. SetBytes and GetBytes walk the fields in the same order through
 * ByteComp, and GetSize must match that walk. The four-character pattern is stored as one byte per
 * char, so only the low eight bits of each char survive a write.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class EXT_HEADER implements IStockData
{
	//数据定义 -----------------------------
	public char[] sPattern = new char[4]; 		/*模式字 */
	public byte byService = 0;		/*模块(服务)标识*/
	public byte byVersion= 0;			/*数据版本*/
	public int iMaxBlockNo= 0;		/*数据块使用指针，指向下一个未使用的数据块(0表示结束 )*/
	public short nBlockSize= 0;		/*数据块大小*/
	public short nIndexCount= 0;		/*索引表条数*/
	public int  iMaxIndexNo= 0;		/*索引指针， 指向下一个空闲的索引表位置*/
	public byte byReserved1= 0;		/*保留*/
	public byte byPeriod= 0;			/*扩展周期数*/
	public short nMaxSerialNo= 0;		/*索引表最大序列号*/
	public byte byChecksum= 0;        /*校验和*/
	
//////////////数据操作///////////////////	
	//设置字节变量值
	public boolean SetBytes(byte[] data){
		int curSeek	=	0;
		// Unlike the block and index records, parsing always begins at offset 0, and a short array
		// leaves the fields untouched.
		if(data.length < GetSize() )
			return false;
		// Widening a byte to char sign-extends, so a byte above 0x7F becomes a char from 0xFF80 to
		// 0xFFFF rather than its unsigned value.
		this.sPattern[0] = (char)data[curSeek++];
		this.sPattern[1] = (char)data[curSeek++];
		this.sPattern[2] = (char)data[curSeek++];
		this.sPattern[3] = (char)data[curSeek++];
		this.byService  = data[curSeek++];
		this.byVersion = data[curSeek++];
		this.iMaxBlockNo = ByteComp.readInt( data, curSeek);
		curSeek+=4;
		this.nBlockSize  = ByteComp.readShort( data, curSeek);
		curSeek+=2;
		this.nIndexCount  = ByteComp.readShort( data, curSeek);
		curSeek+=2;
		this.iMaxIndexNo  = ByteComp.readInt( data, curSeek);
		curSeek+=4;
		this.byReserved1 = data[curSeek++];
		this.byPeriod = data[curSeek++];
		this.nMaxSerialNo  = ByteComp.readShort( data, curSeek);
		curSeek+=2;
		this.byChecksum = data[curSeek++];
		return true ;
	}
	//获得字节数组数据
	public byte[] GetBytes()
	{
		byte[] data = new byte[this.GetSize() ];
		int curSeek =0;
		
		// The cast keeps the low byte only, so a pattern read by SetBytes from bytes below 0x80 is
		// written back unchanged.
		data[curSeek++] = (byte) this.sPattern[0];
		data[curSeek++] = (byte) this.sPattern[1];
		data[curSeek++] = (byte) this.sPattern[2];
		data[curSeek++] = (byte) this.sPattern[3];
		data[curSeek++]  = this.byService ;
		data[curSeek++] = this.byVersion;
		// The writers return the next offset, giving the layout pattern 0-3, service 4, version 5,
		// iMaxBlockNo 6-9, nBlockSize 10-11, nIndexCount 12-13, iMaxIndexNo 14-17, reserved 18,
		// period 19, nMaxSerialNo 20-21, checksum 22.
		curSeek	=	ByteComp.intToByteArray(this.iMaxBlockNo, data, curSeek);
		curSeek	=	ByteComp.shortToByteArray(this.nBlockSize, data, curSeek);
		curSeek	=	ByteComp.shortToByteArray(this.nIndexCount, data, curSeek);
		curSeek	=	ByteComp.intToByteArray(this.iMaxIndexNo, data, curSeek);
		data[curSeek++]  = this.byReserved1 ;
		data[curSeek++]  = this.byPeriod ;
		curSeek	=	ByteComp.shortToByteArray(this.nMaxSerialNo, data, curSeek);
		data[curSeek++]  = this.byChecksum ;
		return data;
	}
	
	
	
	public void readFromRawData(Bundle data)
	{
		// The array from the Bundle replaces sPattern, while GetBytes reads only its first four
		// entries.
		this.sPattern = data.getCharArray("sPattern");
		this.byService = data.getByte("byService");
		this.byVersion = data.getByte("byVersion");
		this.iMaxBlockNo= data.getInt("iMaxBlockNo");
		this.nBlockSize = data.getShort("nBlockSize");
		this.nIndexCount= data.getShort("nIndexCount");
		this.iMaxIndexNo = data.getInt("iMaxIndexNo");
		this.byReserved1 = data.getByte("byReserved1");
		this.byPeriod = data.getByte("byPeriod");
		this.nMaxSerialNo = data.getShort("nMaxSerialNo");
		this.byChecksum = data.getByte("byChecksum");
		
	}
	
	public Bundle writeToRawData()
	{
		Bundle data = new Bundle();
		data.putCharArray("sPattern", this.sPattern);
		data.putByte("byService",this.byService);
		data.putByte("byVersion", this.byVersion);
		data.putInt("iMaxBlockNo",this.iMaxBlockNo);
		data.putShort("nBlockSize",this.nBlockSize);
		data.putShort("nIndexCount",this.nIndexCount);
		data.putInt("iMaxIndexNo",this.iMaxIndexNo);
		data.putByte("byReserved1",this.byReserved1);
		data.putByte("byPeriod",this.byPeriod);
		data.putShort("nMaxSerialNo",this.nMaxSerialNo);
		data.putByte("byChecksum",this.byChecksum);
		return data;
	}

	/** 返回结构大小 */
	public int GetSize(){
		return 4+2+4+2+2+4+1+1+2+1;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
