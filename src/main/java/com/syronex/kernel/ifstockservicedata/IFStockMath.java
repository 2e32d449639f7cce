/*
 * Reads and writes little-endian values in a byte array at a cursor. Each get or set advances the
 * cursor by the value's size, so fields must be accessed in the order they are laid out.
 */
package com.syronex.kernel.ifstockservicedata;

public class IFStockMath {
	public IFStockMath(byte[] buffer){
		this.buffer = buffer;
		offset = 0;
	}
	
	public void init(byte[] buffer, int offset){
		this.buffer = buffer;
		this.offset = offset;
	}
	
	public void setOffset(int offset){
		this.offset = offset;
	}
	
	public boolean getBoolean(){
		return ((byte)readBytes(1) != 0);
	}
	
	public byte getByte(){
		return (byte)readBytes(1);
	}
	
	/**
	 * The bytes are swapped after the little-endian read, so chars are big-endian: the bytes 0x12
	 * 0x34 give 0x1234.
	 */
	public char getChar(){
		long value = readBytes(2); 
		return (char)((((value & 0xff) << 8) + ((value >> 8) & 0xff))); 
	}
	
	/**
	 * readBytes returns an unsigned value, and the cast restores the sign: the bytes 0xFF 0xFF
	 * give 65535, which becomes -1.
	 */
	public short getShort(){
		return (short)readBytes(2);
	}
	
	public int getInt(){
		return (int)readBytes(4);
	}
	
	public void getIntArray(int[] values){
		int i;
		
		for(i = 0;i < values.length;i++)
			values[i] = (int)readBytes(4);
	}
	
	/**
	 * Only four bytes are read, and the int result is sign-extended.
	 */
	public long getLong(){
		return getInt();
	}
	
	public void setBoolean(boolean boolValue){
		writeBytes(boolValue ? 1:0, 1);
	}
	
	public void setByte(byte byteValue){
		writeBytes(byteValue, 1);
	}
	
	public void setChar(char charValue){
		writeBytes((char)((((charValue & 0xff) << 8) + ((charValue >> 8) & 0xff))), 2);
	}
	
	public void setShort(short shortValue){
		writeBytes(shortValue, 2);
	}
	
	public void setInt(int intValue){
		writeBytes(intValue, 4);
	}
	
	public void setIntArray(int[] values){
		int i;
		
		for(i = 0;i < values.length;i++)
			writeBytes(values[i], 4);
	}
	
	/**
	 * Only the low four bytes of longValue are written.
	 */
	public void setLong(long longValue){
		writeBytes(longValue, 4);
	}
	
	// Little-endian read of size bytes
	private long readBytes(int size){
		int i;
		long value;
		int shiftBits;
		
		for(i = 0,value = 0,shiftBits = 0;i < size;i++,shiftBits += 8,offset++)
			value += (long)(buffer[offset] & 0xff) << shiftBits;
		
		return value;
		
	}
	
	// Little-endian write of size bytes
	private void writeBytes(long value, int size){
		int i;
		int  shiftBits;
		
		for(i = 0,shiftBits = 0;i < size;i++,shiftBits += 8,offset++)
			buffer[offset] = (byte)((value >> shiftBits) & 0xff);
	}
	
	private byte[] buffer = null;
	private int offset;
}
