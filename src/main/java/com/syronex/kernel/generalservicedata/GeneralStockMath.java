/*
 * Reads and writes fixed-size primitives at a moving cursor inside a byte array that the caller
 * supplies. Every getter and setter goes through readBytes or writeBytes, which handle n bytes
 * least significant first and advance the shared offset past them. Callers point the cursor at a
 * buffer with the constructor or init, then call accessors in exactly the order of the layout,
 * because no position is passed per call. Chars are the exception: both char paths store the high
 * byte first.
 */
package com.syronex.kernel.generalservicedata;

public class GeneralStockMath
{
	/**
	 * Index of the next byte to touch; each accessor moves it forward by the value's size, so the
	 * sequence of calls defines the layout.
	 */
	private int offset					= 0;
	private byte[] buffer				= null;
	
	public GeneralStockMath(byte[] buffer)
	{
		this.buffer = buffer;
		offset = 0;
	}
	
	public void init(byte[] buffer, int offset)
	{
		this.buffer = buffer;
		this.offset = offset;
	}
	
	public int getOffset()
	{
		return offset;
	}
	
	public void setOffset(int offset)
	{
		this.offset = offset;
	}
	
	//==========================================================================
	// primitive types
	//==========================================================================
	
	public boolean getBoolean()
	{
		byte b = (byte)readBytes(getByteSize());
		// Any nonzero byte reads as true, not just 1.
		if (b == 0)
			return false;
		return true;
	}
	public void getBooleanArray(boolean[] buffer)
	{
		for (int i = 0; i < buffer.length; i++)
		{
			buffer[i] = getBoolean();
		}
	}
	public byte getByte()
	{
		return (byte) readBytes(getByteSize());
	}
	public void getByteArray(byte[] buffer)
	{
		for (int i = 0; i < buffer.length; i++)
		{
			buffer[i] = getByte();
		}
	}
	public char getChar()
	{
		long i = readBytes(getCharSize());
		// readBytes returns the two bytes little-endian, and swapping them makes chars big-endian:
		// bytes {0x12,0x34} read as 0x3412, swapped to 0x1234.
		return (char) (((i & 0xff) << 8) + ((i >>8 ) & 0xff));
	}
	public void getCharArray(char[] buffer)
	{
		for (int i = 0; i < buffer.length; i++)
		{
			short value = (short)0;
			// High byte first, the same order getChar uses, built from two single-byte reads.
			value += (getByte() & (char)0x00ff) << 8;
			value += getByte() & (char)0x00ff;
			buffer[i] = (char)value;
		}
	}
	public short getShort()
	{
		// The narrowing cast restores the sign: bytes {0xFF,0xFF} assemble to 65535 and cast to
		// -1.
		return (short) readBytes(getShortSize());
	}
	public void getShortArray(short[] buffer)
	{
		for (int i = 0; i < buffer.length; i++)
		{
			buffer[i] = (short)readBytes(getShortSize());
		}
	}
	public int getInt()
	{
		return (int) readBytes(getIntSize());
	}
	public void getIntArray(int[] buffer)
	{
		for (int i = 0; i < buffer.length; i++)
		{
			buffer[i] = (int)readBytes(getIntSize());
		}
	}
	public long getLong()
	{
		return readBytes(getLongSize());
	}
	public void getLongArray(long[] buffer)
	{
		for (int i = 0; i < buffer.length; i++)
		{
			buffer[i] = readBytes(getLongSize());
		}
	}
	
	public void setBoolean(boolean value)
	{
		if (value)
			writeBytes(1, getByteSize());
		else
			writeBytes(0, getByteSize());
	}
	public void setBooleanArray(boolean[] buffer)
	{
		for (int i = 0; i < buffer.length; i++)
		{
			setBoolean(buffer[i]);
		}
	}
	public void setByte(byte value)
	{
		writeBytes(value, getByteSize());
	}
	public void setByteArray(byte[] buffer)
	{
		for (int i = 0; i < buffer.length; i++)
		{
			setByte(buffer[i]);
		}
	}
	public void setChar(char value)
	{
		// Swapping before the little-endian write puts the high byte first, matching getChar and
		// getCharArray.
		char t = (char) (((value & 0xff) << 8) + ((value >>8 ) & 0xff));
		writeBytes(t, getCharSize());
	}
	public void setCharArray(char[] buffer)
	{
		for (int i = 0; i < buffer.length; i++)
		{
			// High byte then low byte, the same order setChar produces.
			setByte((byte)(buffer[i] >> 8));
			setByte((byte)(buffer[i] & 0x00ff));
		}
	}
	public void setShort(short value)
	{
		writeBytes(value, getShortSize());
	}
	public void setShortArray(short[] buffer)
	{
		for (int i = 0; i < buffer.length; i++)
		{
			writeBytes(buffer[i], getShortSize());
		}
	}
	public void setInt(int value)
	{
		writeBytes(value, getIntSize());
	}
	public void setIntArray(int[] buffer)
	{
		for (int i = 0; i < buffer.length; i++)
		{
			writeBytes(buffer[i], getIntSize());
		}
	}
	public void setLong(long value)
	{
		writeBytes(value, getLongSize());
	}
	public void setLongArray(long[] buffer)
	{
		for (int i = 0; i < buffer.length; i++)
		{
			writeBytes(buffer[i], getLongSize());
		}
	}
	
	
	//==========================================================================
  	// helper functions
  	//==========================================================================
	// little-endian read of n bytes
	private long readBytes(int n)
	{
		long value = 0;
		for (int shiftTimes = 0, i = 0; i < n; i++, shiftTimes += 8, offset++)
		{
			// The & 0xff stops a negative byte from sign-extending into higher bits, and the long
			// cast binds before the shift, so shifts up to 56 work for 8-byte values.
			value += (long) (buffer[offset] & 0xff) << shiftTimes;
		}
	
		return value;
	}

	// little-endian write of n bytes
	private void writeBytes(long value, int n)
	{
		for (int shiftTimes = 0, i = 0; i < n; i++, shiftTimes += 8, offset++)
		{
			// Only the low n*8 bits are stored; a negative value passed to a 1-byte write keeps
			// just its low byte, so -1 becomes 0xFF.
			buffer[offset] = (byte) (value >> shiftTimes & 0xff);
		}
	}
	
	/**
	 * Static byte counts that callers add up to size records; a boolean takes one byte, the same
	 * as a byte.
	 */
	public static int getBooleanSize()
	{
	  	return 1;
	}
	public static int getByteSize()
	{
	  	return 1;
	}
	public static int getCharSize()
	{
	  	return 2;
	}
	public static int getIntSize()
	{
	  	return 4;
	}
	public static int getLongSize()
	{
	  	return 8;
	}
	public static int getShortSize()
	{
	  	return 2;
	}
}
