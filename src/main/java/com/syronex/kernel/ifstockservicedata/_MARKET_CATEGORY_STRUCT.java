/*
 * Converts a market category record to and from 26 bytes through an IFStockMath cursor: a short
 * ID, 16 name bytes, then the max and current class sizes as ints, 2+16+4+4 = 26. The 16 name
 * bytes pair big-endian into eight chars in wszName[0..7], and getBytes writes those same eight
 * chars back. Slots 8..15 of the 16-char array never reach the bytes in either direction.
 */
package com.syronex.kernel.ifstockservicedata;

public class _MARKET_CATEGORY_STRUCT {
	public short wMarketID = 0;
	public char[] wszName = new char[16];
	public int nMaxClassSize = 0;
	public int nCurClassSize = 0;

    public byte[] buf;

    public static int getSize() {
        return 26;
    }

    public boolean setBytes(byte[] source, int offset)
    {
        short us;
        if(source.length < offset + getSize())
            return false;
        serializer.init(source, offset);
        wMarketID = serializer.getShort();
        us=0;
        for(int i = 0; i < 16; i++) {
            if(i%2 == 0) us = (short) (serializer.getByte()&0xFF);
            else {
                us=(short) (((short) (us<<8)) + (short) (serializer.getByte() & 0xFF));
                wszName[(i/2)]=(char)us;
            }
        }
        nMaxClassSize = serializer.getInt();
        nCurClassSize = serializer.getInt();
        return true;
    }

    public byte[] getBytes()
    {
        byte us;
        // Allocated once and returned on every call, so each getBytes overwrites the previous
        // result.
        if(buf == null) buf = new byte[getSize()];
        serializer.init(buf, 0);
        serializer.setShort(wMarketID);
        for(int i = 0; i < 16; i++) {
            if(i%2 == 0) us =(byte) (wszName[(i/2)]>>8);
            else us = (byte) (wszName[(i/2)]&0xFF);
            serializer.setByte(us);
        }
        serializer.setInt(nMaxClassSize);
        serializer.setInt(nCurClassSize);
        return buf;
    }

    private IFStockMath serializer = new IFStockMath(null);
}
