/*
 * Reads and writes primitive values at a cursor in a byte buffer, in little-endian order except
 * for chars, which use big-endian. Each get or set advances offset by the value's width, so reads
 * must follow the same field order and widths as the writes that produced the buffer. The buffer
 * comes from the constructor or init; setOffset can move the cursor. The static size methods give
 * the width each accessor consumes, so callers can add them up to size a buffer.
 */
package com.syronex.kernel.optionservicedata;

//----------------------------------------------------------------------
//Function:		Encapsulation the tools of converting data between bytes 
//                               and defined long type data
//----------------------------------------------------------------------
public class OPStockMath
{
	private int offset = 0;
	private byte[] buffer = null;

	public OPStockMath(byte[] data)
	{
		buffer = data;
		offset = 0;		
	}

	public void init(byte[] data, int iOffset)
	{
		buffer = data;
		offset = iOffset;
	}

	public int getOffset()
	{
		return offset;
	}

	public void setOffset(int iOffset)
	{
	    offset = iOffset;
	}
	
	//----------------------------------------------------------------------
	// Translate the defined data in between int, short, byte, boolean
	// to bytes which can be transfered and saved.
	//----------------------------------------------------------------------
	public boolean getBoolean()
	{
		// Consumes one byte; any nonzero value reads as true, while setBoolean writes only 0 or 1.
		return readBits(1) != 0;
	}

	// 讀取 boolean array
	public void getBooleanArray(boolean[] value)
	{
		for (int i = 0; i < value.length; i++)
		{
			value[i] = this.getBoolean();
		}

	}

	public static int getBooleanSize()
	{
		return 1;
	}

	public byte getByte()
	{		
		return (byte) readBits(1);
	}

	// 讀取 byte array
	public void getByteArray(byte[] value)
	{
		for (int i = 0; i < value.length; i++)
		{
			value[i] = this.getByte();
		}
	}

	public static int getByteSize()
	{
		return 1;
	}

	public char getChar()
	{
		long tmp = readBits(2);
		// readBits returns little-endian, so swapping the two bytes yields big-endian: bytes
		// 0x12,0x34 read as 0x3412 and become char 0x1234.
		return (char) (((tmp & 0xFF) << 8) + ((tmp >> 8) & 0xFF));
	}

	// 讀取 char array
	public void getCharArray(char[] value)
	{
		for (int i = 0; i < value.length; i++)
		{
			// Reads the high byte first, the same big-endian order getChar produces, so array and
			// single-char reads agree.
			value[i] = (char) (short) ((short) ((short) (getByte() & 0xFF) << 8) + (short) (getByte() & 0xFF));
		}

	}

	public static int getCharSize()
	{
		return 2;
	}

	public int getInt()
	{
		// The 4-byte result is narrowed to int, so bytes FF FF FF FF give 0xFFFFFFFFL and then -1.
		return (int) readBits(4);
	}

	// 讀取 int array
	public void getIntArray(int[] value)
	{
		for (int i = 0; i < value.length; i++)
		{
			value[i] = (int) readBits(4);
		}
	}

	public static int getIntSize()
	{
		return 4;
	}

	public long getLong()
	{
		return readBits(8);
	}

	// 讀取 long array
	public void getLongArray(long[] value)
	{
		for (int i = 0; i < value.length; i++)
		{
			value[i] = readBits(8);
		}
	}

	public static int getLongSize()
	{
		return 8;
	}

	public short getShort(){
		// Narrowing keeps the sign: bytes FF 7F read as 0x7FFF and give 32767, while FF FF give
		// -1.
		return (short) readBits(2);		
	}

	// 讀取 short array
	public void getShortArray(short[] value)
	{
		for (int i = 0; i < value.length; i++)
		{
			value[i] = (short) readBits(2);
		}
	}

	public static int getShortSize()
	{
		return 2;
	}

	public void setBoolean(boolean value)
	{
		writeBits(value ? 1 : 0, 1);
	}
	// 寫入 boolean array
	public void setBooleanArray(boolean[] value)
	{
		for (int i = 0; i < value.length; i++)
		{
			this.setBoolean(value[i]);
		}
	}

	public void setByte(byte value)
	{
		// The byte is sign-extended to long, but writeBits keeps only its low 8 bits, so the
		// stored byte is unchanged.
		writeBits(value, 1);
	}
	// 寫入 byte array
	public void setByteArray(byte[] value)
	{
		for (int i = 0; i < value.length; i++)
		{
			this.setByte(value[i]);
		}
	}

	public void setChar(char value)
	{		
		// Swapping before the little-endian write stores the high byte first: char 0x1234 is
		// written as bytes 0x12 then 0x34.
		writeBits((char) (((value & 0xFF) << 8) + ((value >> 8) & 0xFF)), 2);
	}

	// 寫入 char array
	public void setCharArray(char[] value)
	{
		for (int i = 0; i < value.length; i++)
		{
			// Writes the high byte first, matching getCharArray and setChar.
			this.setByte((byte) (value[i] >> 8));
			this.setByte((byte) (value[i] & 0xFF));
		}
	}

	public void setInt(int value)
	{		
		writeBits(value, 4);
	}

	// 寫入 int array
	public void setIntArray(int[] value)
	{
		for (int i = 0; i < value.length; i++)
		{
			writeBits(value[i], 4);
		}
	}

	public void setLong(long value)
	{
		writeBits(value, 8);
	}

	// 寫入 long array
	public void setLongArray(long[] lngValue)
	{
		int i;

		for (i = 0; i < lngValue.length; i++)
		{
			writeBits(lngValue[i], 8);
		}
	}

	public void setShort(short value)
	{
		writeBits(value, 2);
	}

	// 寫入 short array
	public void setShortArray(short[] value)
	{

		for (int i = 0; i < value.length; i++)
		{
			writeBits(value[i], 2);
		}
	}
	
	private long readBits(int len)
    {
        int index = 0;
        long result = 0;
        int shift = 0;
        while (index < len)
        {
            // The first byte goes in the lowest bits: bytes 0x01,0x02 give 0x0201 = 513. Reading
            // past the end throws, with offset already moved past the bytes read.
            result += ((long) (this.buffer[this.offset] & 255)) << shift;
            shift += 8;
            index++;
            offset++;
        }
        return result;
    }

    private void writeBits(long value, int size)
    {
        byte len = 0;
        len = (byte)size;        
        
        int index = 0;
        byte tmpByteValue;
        int shift = 0;
        
        while (index < len)
        {        	
        	// Writes the lowest byte first, the reverse of a big-endian write: 513 with size 2 is
        	// stored as 0x01 then 0x02.
        	tmpByteValue = (byte)((value >> shift) & 0xFF);//Get the i-th byte        	        
            this.buffer[this.offset] = tmpByteValue;
            shift += 8;
            index++;
            offset++;
        }
    }
}
