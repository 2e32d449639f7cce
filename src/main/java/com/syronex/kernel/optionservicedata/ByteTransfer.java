package com.syronex.kernel.optionservicedata;

//----------------------------------------------------------------------
//Function:		Encapsulation the tools of converting data between bytes 
//                               and defined long type data
//----------------------------------------------------------------------
public class ByteTransfer
{
	/**
	 * Holds the byte count of the most recent conversion in this class. Every call overwrites it,
	 * so read it right after the call.
	 */
	private static short offset = 0;// the returned value
	
	public static short getOffset(){
		// return the size of data which is transfered between bytes and defined data		
		return offset;
	}
	
	//----------------------------------------------------------------------
	// Translate the defined data in between int, short, byte, boolean
	// to bytes which can be transfer/saved.
	//----------------------------------------------------------------------
	public static short byte2Bytes(byte data[], int startByteID, byte value) 
	{
		offset = 1;
		
		return writeValue(data, startByteID, value, offset);
	}

	public static short boolean2Bytes(byte data[], int startByteID, boolean value) 
	{
		offset = 1;
		return byte2Bytes(data, startByteID, (byte)(value?1:0));
	}

	public static short short2Bytes(byte data[], int startByteID, short value) 
	{
		offset = 2;
		
		return writeValue(data, startByteID, value, offset);
	}

	public static short int2Bytes(byte data[], int startByteID, int lngValue) 
	{
		offset = 4;
		
		return writeValue(data, startByteID, lngValue, offset);
	}

	public static short long2Bytes(byte data[], int startByteID, long lngValue)
	{
		offset = 8;
 
		return writeValue(data, startByteID, lngValue, offset);
	}
	
	/**
	 * Writes big-endian, most significant byte first: int 0x01020304 at index 5 fills data[5..8]
	 * with 01 02 03 04. Needs offsetBytes free slots from startByteID.
	 */
	private static short writeValue(byte data[], int startByteID, long value, short offsetBytes){
		byte tmpByteValue;
		int i, roller;
		
		roller = 8 * (offsetBytes-1);

		for(i = startByteID; i < startByteID + offsetBytes; i++, roller -= 8){
			tmpByteValue = (byte)((value >> roller) & 0xFF);//Get the i-th byte
			data[i] = tmpByteValue;
		}
		return offsetBytes;
	}
	
	//----------------------------------------------------------------------
	//Translate the bytes to defined short or byte
	//----------------------------------------------------------------------
	public static byte bytes2Byte(byte pBytes[], int startByteID) 
	{
		offset = 1;		
		return (byte) readValue(pBytes, startByteID, offset);
	}

	public static boolean bytes2Boolean(byte pBytes[], int startByteID)
	{
		// Only a byte equal to 1 reads as true; any other nonzero byte reads as false.
		boolean bResult = (bytes2Byte(pBytes, startByteID) == 1);
		offset = 1;		
		return bResult;
	}

	public static short bytes2Short(byte[] pBytes, int startByteID) 
	{
		offset = 2;
		return (short) readValue(pBytes, startByteID, offset);
	}

	public static int bytes2Int(byte[] pBytes, int startByteID)
	{
		offset = 4;
		return (int) readValue(pBytes, startByteID, offset);
	}

	public static long bytes2Long(byte[] pBytes, int startByteID){
		offset = 8;		
		return readValue(pBytes, startByteID, offset);
	}
	
	/**
	 * Masking with 0xFF stops each byte from sign-extending, and the caller's cast restores the
	 * sign. For example, FF FF read as a short gives 0xFFFF, then -1.
	 */
	private static long readValue(byte pBytes[], int startByteID, int offsetBytes){
		long calcByteValue = 0, tmpByteValue, tmpByteID;
		int loop, roller;
		
		roller = 8 * (offsetBytes - 1);
		
		for(loop = 0, tmpByteID = startByteID; loop < offsetBytes; loop++, roller -= 8, tmpByteID++){
			//Convert byte to long and replace the byte on shift-position with it
			//to get the int value.
			tmpByteValue = pBytes[(int) tmpByteID];
			tmpByteValue = (tmpByteValue&0xFF) << roller;
			calcByteValue +=tmpByteValue;
		}
		
		return calcByteValue;
	}
}
