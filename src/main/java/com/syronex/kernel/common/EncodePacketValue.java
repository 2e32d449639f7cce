/*
 * Packs values of up to 32 bits, most-significant-bit first, into a 4096-byte buffer, and
 * PackHeader then wraps that payload into a packet. The expected order is: build with the id and
 * type constructor, write the payload from position 0 with SetValue, call PackHeader once, then
 * read GetEncodeBuffer and GetEncodeByteLen. PackHeader builds the packet in a second instance,
 * header. It writes the id and type as 6-bit fields, a 2-bit size code, a length field and the
 * payload bits, and writes the checksum byte at offset 0 last. It then copies that buffer over
 * this one and moves this cursor to the packet end.
 */
package com.syronex.kernel.common;

import com.syronex.kernel.stockservice.CommonDefine;

public class EncodePacketValue {
	public static final  int  ENCODEBUFSIZE = 4093;
	public static final  int  PACKETBUFSIZE = 4096;
	/**
	 * Only the two-argument constructor fills this: masks[0] is 1 and masks[i] is 2^i-1, for
	 * example masks[6] = 63. Instances from the no-argument constructor, header among them, keep
	 * it null, so they can only use the masked SetValue with masked false.
	 */
	private long[] masks;
	private int value;
	private byte type;
	private int bytePos;
	private int bitPos;
	private int bufferSize;
	private byte[] buffer;
	/**
	 * Scratch encoder that PackHeader repositions on each call; its buffer becomes the finished
	 * packet.
	 */
	private EncodePacketValue header;
	
	public EncodePacketValue() {
		masks = null;
		value = 0;
		type = 0;
		bytePos = 0;
		bitPos = 0;
		bufferSize = 0;
		buffer = null;
		header = null;
	}
	
	public EncodePacketValue(int stockID, byte cmdType){
		masks = null;
		value = 0;
		type = 0;
		bytePos = 0;
		bitPos = 0;
		bufferSize = 0;
		buffer = null;
		header = null;
		// Init the masks
		masks = new long[63];
		long two = 1;
		for(int i=0;i<masks.length;i++)
		{
			if(i==0)
				masks[i]=1;
			else{
				masks[i]=two-1;
			}
			two*=2;
		}
		value = 0;
		bytePos = 0;
		bitPos = 0;
		value = stockID;
		type = cmdType;
		bufferSize = PACKETBUFSIZE;
		buffer = new byte[bufferSize];
		
		header = new EncodePacketValue();
		header.bytePos = 0;
		header.bitPos = 0;
		header.value = stockID;
		header.type = cmdType;
		header.bufferSize = PACKETBUFSIZE;
		header.buffer = new byte[header.bufferSize];
	}
	
	private void setPosition(int bPos, int bitPos)
	{
		this.bytePos = bPos;
		this.bitPos = bitPos;
	}
	
	public void Reset()
	{
		this.bytePos = 0;
		this.bitPos = 0;
	}
	
	/**
	 * Writes the low len bits of v1 at the cursor and advances the cursor by len. Nothing is
	 * written when len exceeds 32 or the field would run past the buffer end.
	 */
	public void SetValue(int v1, int len)
	{
		long r = v1 & 0xffffffffL;
		int bpos = this.bytePos * 8 + this.bitPos;
        int epos = bpos + len;

        if (len > 32)
        {
        	KernelLog.crashLog("SetValue len > 32");
            return;
        }
        if (len > 32 || bpos + len > 8 * this.bufferSize)
            return;

        if (len <= 8)
            r = (r & (0xff >> (8 - len)));
        else if (len <= 16)
            r = (r & (0xffff >> (16 - len)));
        else if (len <= 24)
            r = (r & (0x00ffffff >> (24 - len)));
        else if (len <= 32)
            r = (r & (0xffffffffL >> (32 - len)));

        int i = bpos % 8;
        int j = bpos / 8;

        this.bitPos = epos % 8;
        this.bytePos = epos / 8;

        // A field that crosses a byte boundary is split three ways: the head fills the rest of
        // byte j, whole middle bytes are stored as they are, and the tail fills the top bits of
        // the last byte. For example, at bit 6 with len 4 and value 1011, byte j gets 10 in its
        // low two bits and the next byte gets 11 in its top two.
        if (len > 8 - i)
        {
            this.buffer[j] &= 0xff << (8 - i);
            this.buffer[j] |= (byte)(r >> (len - (8 - i)));

            int remainlen = len - (8 - i);
            j++;
            while (remainlen > 8)
            {
                this.buffer[j] = (byte)(r>>(remainlen-8)&0xff);
                j++;
                remainlen -= 8;
            }

            this.buffer[j] &= 0xff >> remainlen;
            this.buffer[j] |= (byte)((r << (8 - remainlen)) & 0xff);
        }
        else
        {
        	// The mask keeps the i bits before the field and the bits after it, so only the
        	// field's own bits are replaced. For example, i 2 and len 3 give 11000111.
        	byte mask = (byte)(((0xff << (8 - i)) | (0xff >> (i + len))));
       		this.buffer[j] = (byte)(this.buffer[j] & mask);
            this.buffer[j] |= (byte)(((r << (8-i-len)) & (~mask)) & 0xff);
        } 
	}
	
	/**
	 * Same bit layout as the two-argument SetValue but with int arithmetic. The 32-bit mask and
	 * the first-byte shift use >>> because 0xffffffff is the int -1, and >> would keep the sign
	 * bits set.
	 */
	public void SetValue(int value, int len, boolean masked)
	{
		int r = value;
		int bpos = this.bytePos * 8 + this.bitPos;
        int epos = bpos + len;

        if (len > 32)
        {
        	KernelLog.crashLog("SetValue len > 32");
            return;
        }
        if (len > 32 || bpos + len > 8 * this.bufferSize)
            return;

        if (len <= 8)
            r = (r & (0xff >> (8 - len)));
        else if (len <= 16)
            r = (r & (0xffff >> (16 - len)));
        else if (len <= 24)
            r = (r & (0x00ffffff >> (24 - len)));
        else if (len <= 32)
            r = (r & ((0xffffffff) >>> (32 - len)));

        int i = bpos % 8;
        int j = bpos / 8;

        this.bitPos = epos % 8;
        this.bytePos = epos / 8;

        if (masked && len < masks.length)
        	r = r & (int) masks[len];

        if (len > 8 - i)
        {
            this.buffer[j] &= 0xff << (8 - i);
            this.buffer[j] |= (byte)(r >>> (len - (8 - i)));

            int remainlen = len - (8 - i);
            j++;
            while (remainlen > 8)
            {
                this.buffer[j] = (byte)(r>>(remainlen-8)&0xff);
                j++;
                remainlen -= 8;
            }

            this.buffer[j] &= 0xff >> remainlen;
            this.buffer[j] |= (byte)((r << (8 - remainlen)) & 0xff);
        }
        else
        {
        	byte mask = (byte)(((0xff << (8 - i)) | (0xff >> (i + len))));
       		this.buffer[j] = (byte)(this.buffer[j] & mask);
            this.buffer[j] |= (byte)((long)(((r << (8-i-len)) & (~mask)) & 0xff) );
        }
	}
	
	
	//Package header, return value to indicate success
	public boolean PackHeader()
	{
		int chksum = 0;
		byte[] hdrlen = {4, 8, 10, 12};
		this.header.Reset();
		this.header.setPosition(1, 0);
		short val = (short)value;
		// Splits the id into 6-bit chunks of at most 63 each, so 130 is written as 63, 63, 4. An
		// id of 0 still writes one 0 chunk. The id is cut to a short first.
		do{
			this.header.SetValue(Math.min(val, 63), 6);

			val -= Math.min(val, 63);
		}
		while(val > 0);

		this.header.SetValue(type, 6);
		  int pch = 0;
		// Picks the smallest length field that fits the total bits. The 2 counts pch itself. The
		// byte limits are 15, 255, 1023 and 4095.
		if(this.header.bytePos * 8 + this.bytePos * 8 + this.header.bitPos + this.bitPos + 2 + hdrlen[0] <= 15 * 8)
		{
			pch = 0;
		}
		else if(this.header.bytePos * 8 + this.bytePos * 8 + this.header.bitPos + this.bitPos + 2 + hdrlen[1] <= ((1 << 8) - 1) * 8)
		{
			pch = 1;
		}
		else if(this.header.bytePos * 8 + this.bytePos * 8 + this.header.bitPos + this.bitPos + 2 + hdrlen[2] <= ((1 << 10) - 1) * 8)
		{
			pch = 2;
		}
		else if(this.header.bytePos * 8 + this.bytePos * 8 + this.header.bitPos + this.bitPos + 2 + hdrlen[3] <= ((1 << 12) - 1) * 8)
		{
			pch = 3;
		}
		else
		{	
			KernelLog.e(CommonDefine.DEBUG_TAG, "PackHeader Fmt too long..."+ bytePos);
			return false;
		}
		this.header.SetValue(pch, 2);        
		// pktlen is the packet size in bytes, rounded up: header bits so far plus the length field
		// and the payload bits. For example, id 5, type 3 and a 10-bit payload give 8 + 12 + 2 + 4
		// + 10 = 36 bits, so pch is 0 and pktlen is 5.
		int pktlen = (this.header.bytePos * 8 + this.header.bitPos + this.bitPos + hdrlen[pch] + this.bytePos * 8) / 8;
		if((this.header.bytePos * 8 + this.header.bitPos + this.bitPos + hdrlen[pch] + this.bytePos * 8) % 8 > 0)
			pktlen+=1;            

		this.header.SetValue(pktlen, hdrlen[pch]);

		// chksum adds each 4-bit half of the header bytes written so far plus the finished bits of
		// the partial byte. It starts at byte 1 because byte 0 is filled last.
		for(int i = 1; i < this.header.bytePos; i++)
		{
			chksum += ((header.buffer[i] & 0xff) >> 4);
			chksum += (header.buffer[i] & 0xf);
		}

		if(this.header.bitPos > 0)
		{
			if(this.header.bitPos <= 4)
			{
				chksum += (header.buffer[this.header.bytePos] & 0xff) >> (8 - this.header.bitPos);
			}
			else
			{
				chksum += (header.buffer[this.header.bytePos] & 0xff) >> 4;
				chksum += (header.buffer[this.header.bytePos] & ((0xf >> (8 - this.header.bitPos)) << (8 - this.header.bitPos)));
			}
			
		}
		// Where the payload begins inside the packet, kept for the XOR pass below.
		int ppcharpos = this.header.bytePos;
        byte ppcharbit = (byte)this.header.bitPos;
		// Copies the payload bit by bit after the header, so it need not start on a byte boundary.
		// The trailing bitPos bits come from the top of the last payload byte.
		for(int i = 0; i < this.bytePos; i++)
		{
			this.header.SetValue(this.buffer[i], 8);
		}

		if(this.bitPos > 0)
		{
			this.header.SetValue(this.buffer[this.bytePos] >> (8 - this.bitPos), this.bitPos);
		}

		DecodePacketValue outs = new DecodePacketValue(this.header.GetEncodeByteLen(),this.header.buffer);
		outs.SetStartPos(ppcharpos,ppcharbit);
		int chk = 0;
		// chk XORs the packet's 4-bit groups from the payload start up to pktlen bytes.
		while((ppcharpos * 8 + ppcharbit + 4) <= pktlen * 8)
		{
			chk ^= (int)outs.GetValue(4);
			ppcharpos = (ppcharpos * 8 + ppcharbit + 4) / 8;
			ppcharbit = (byte)((ppcharpos * 8 + ppcharbit + 4) % 8);
		}

		if(ppcharbit > 0){

			chk ^= (header.buffer[pktlen - 1] & (0xf >> (ppcharbit % 4)));

		}
		chk = chk & 0xf;
		
		chksum += chk;

		// Saved because writing byte 0 below moves header's cursor back to the start.
		int savedBytePos = this.header.bytePos;
		int savedBitPos = this.header.bitPos;

		this.header.setPosition(0, 0);
		// The high nibble of byte 0 is chksum modulo 16, since SetValue keeps only the low 4 bits;
		// the low nibble is chk.
		this.header.SetValue(chksum, 4);
		this.header.SetValue(chk, 4);
		//Copy header to buffer
		System.arraycopy(this.header.buffer, 0, this.buffer, 0, this.header.bufferSize);
		this.bytePos = savedBytePos;
		this.bitPos = savedBitPos;
		
		return true;
	}

	//Obtain network buffer bytes length
	public int GetEncodeByteLen()
	{
		if(this.bitPos > 0)
			return this.bytePos + 1;
		else 
			return this.bytePos;
	}


	/**
	 * Returns the live buffer rather than a copy. Only the first GetEncodeByteLen bytes hold the
	 * packet.
	 */
	public byte[] GetEncodeBuffer()
    {
        return buffer;
    }
	
}
