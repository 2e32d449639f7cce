/*
 * Holds one minute-bar record: a time, open, high, low, close, volume and total volume. It is
 * encoded as 26 little-endian bytes through an IFStockMath codec: a 2-byte time followed by six
 * 4-byte ints.
 */
package com.syronex.kernel.ifstockservicedata;

public class FINSTK_MIN_TICK {
	public byte[] buf = null;
	private IFStockMath codec = new IFStockMath((byte[])null);
	
	public short Time;
	public int Open;
	public int High;
	public int Low;
	public int Close;
	public int Volume;
	public int TotVol;
	
	public FINSTK_MIN_TICK(){
		clear();
	}
	
	/**
	 * Returns false and leaves the fields unchanged when fewer than 26 bytes remain after offset.
	 */
	public boolean setBytes(byte[] inputbuf, int offset){
		if(inputbuf.length < offset + getSize())
			return false;
		
		codec.init(inputbuf, offset);
		
		Time = codec.getShort();
		Open = codec.getInt();
		High = codec.getInt();
		Low = codec.getInt();
		Close= codec.getInt();
		Volume = codec.getInt();
		TotVol = codec.getInt();
		
		return true;
	}
	
	public byte[] getBytes(){
		// buf is reused, so each call overwrites the array returned by the previous call.
		if(buf == null)
			buf = new byte[getSize()];
		codec.init(buf, 0);
		
		codec.setShort(Time);
		codec.setInt(Open);
		codec.setInt(High);
		codec.setInt(Low);
		codec.setInt(Close);
		codec.setInt(Volume);
		codec.setInt(TotVol);
		
		return buf;
	}	
	public void clear(){
		Time = 0;
		Open = 0;
		High = 0;
		Low = 0;
		Close= 0;
		Volume = 0;
		TotVol = 0;
	}
	
	public static int getSize(){
		return 6 * 4 + 2;
	}
}
