/*
 * Reads bit fields most-significant-bit first from a byte array through a cursor of byte and bit
 * position. Each successful GetValue call moves the cursor forward by the bits it read.
 * SetStartPos moves the cursor without any range check, and GetValue can sign-extend the field it
 * reads as two's complement.
 */
package com.syronex.kernel.common;

public class DecodePacketValue {	
	private int bytePos;
	private int bitPos;
	private int dataLength;
	private byte[] data;
	private Long mask;
	
	public DecodePacketValue(int length,byte[] buffer){
		bytePos = 0;
		bitPos = 0;
		dataLength = 0;
		data = null;
		mask = new Long("4294967295");//2^32-1
		dataLength = length;
		data = buffer;
	}
	
	// get total packet byte
	public byte[] GetPacketData(int len)
	{
		// The result always has len bytes. Only the first min(len, dataLength) bytes are copied,
		// and any bytes past that stay 0.
		byte[] tmp = new byte[len];
		
		for(int i = 0; i < len && i < dataLength; i++)
		{
			tmp[i] = data[i];
		}
		return tmp;
		
	}
	public int GetBytePos()
	{
		return bytePos;
	}
	public int GetBitPos()
	{
		return bitPos;
	}
	
	public int GetAbsBitPos()
	{
		return bytePos*8+bitPos;
	}
	
	public void SetStartPos(int bPos,int bitPos)
	{
        this.bytePos = bPos;
        this.bitPos = bitPos;
	}
	
    //get value and refresh position
	public long GetValue(int len)
	{
		return GetValue(len,false);
	}
	
	/**
	 * Moves the cursor first, then collects bits into vv. The loop takes the rest of the current
	 * byte and then whole bytes, and the tail takes the top bits of a last partial byte. For
	 * example, with the cursor at byte 0 bit 6, len 4 and data {0x03, 0xC0}: the low two bits of
	 * 0x03 give 3<<2 = 12, the top two bits of 0xC0 give 3, so the result is 15 and the cursor
	 * ends at byte 1 bit 2.
	 */
	public long GetValue(int len, boolean masked)
	{
		int i = bytePos;
		int j = bitPos;
		int vv = 0;
		long r = 0;
		// A field that would end past dataLength bytes yields 0 and leaves the cursor where it
		// was.
		if((bytePos*8 + bitPos + len) > dataLength * 8)
        {
    		return r;
        }

        bytePos = (bytePos*8 + bitPos + len) / 8;
        bitPos = (bitPos + len) % 8;
        
        int totallen = len;
        while(totallen > 0)
        {
                if(totallen >= 8 - j)
                {
                        totallen =  totallen - (8 - j);
                        vv |= (((data[i] << j) & 0xff) >> j) << (totallen);	
                        i++;
                        j = (j + (8 - j)) % 8;
                }
                else
                {
                        break;
                }
        }
        
        if(totallen > 0)
        {
                vv |= (((data[i] << j) & 0xff) >> (8-totallen)) ;
        }
        
        r = vv & mask;
        // When the field's top bit is set, every higher bit is set too. For example, len 4 and r =
        // 1010 (10) becomes -6.
        if(masked)
        {
       		if((r >> (len-1)) != 0)
       			{
                //Negative number, sign position fixed one, performed 2's complement
       	    		r = r | ( -1L << (len-1));
       			}
        }
        return r;
	}
	

}
