/*
 * Holds a named trade-day record and moves it to and from bytes through an IFStockMath cursor. The
 * name comes first as big-endian byte pairs, followed by a pad byte, the year, month and day, and
 * an eight-byte time value. setBytes refuses a source shorter than offset plus getSize, and
 * getBytes writes into a single buffer kept across calls.
 */
package com.syronex.kernel.ifstockservicedata;

public class _FUTMARKET_TRADE_DAY_STRUCT {
    public static final int MAX_NAME_LEN = 7;
    public char[] tszName;
    public long localtime_t;
    public short TradeYear;
    public byte TradeMonth;
    public byte TradeDay;
    public byte Temp;

    public static final int FILE_VERSION = 0x0002;

    public _FUTMARKET_TRADE_DAY_STRUCT() {
        tszName = new char[MAX_NAME_LEN];
        localtime_t = 0;
        TradeYear = 0;
        TradeMonth = 0;
        TradeDay = 0;
    }

    public static int getSize() {
        return 23;
    }

    public byte[] buf = null;

    public boolean setBytes(byte[] source, int offset)
    {
        if(source.length < offset + getSize())
            return false;
        serializer.init(source, offset);
        short us=0;
        // two bytes per name character
        for(int i = 0; i < MAX_NAME_LEN * 2; i++) {
            if(i%2 == 0) us = (short) (serializer.getByte()&0xFF);
            else {
                // Bytes 0x12 then 0x34 give char 0x1234; the 14 iterations fill tszName[0..6].
                us=(short) (((short) (us<<8)) + (short) (serializer.getByte() & 0xFF));
                tszName[(i/2)]=(char)us;
            }
        }
        // Temp receives the pad byte on read, but getBytes always writes 0 there, so Temp's value
        // is not carried back out.
        Temp = serializer.getByte();
        TradeYear = serializer.getShort();
        TradeMonth = serializer.getByte();
        TradeDay = serializer.getByte();
        localtime_t = serializer.getLong();
        return true;
    }

    public byte[] getBytes()
    {
        // The buffer is allocated once and returned on every call, so callers that keep a result
        // must copy it before calling again.
        if(buf == null) buf = new byte[getSize()];
        serializer.init(buf, 0);
        byte us;
        for(int i = 0; i < MAX_NAME_LEN * 2; i++) {
            if(i%2 == 0) us =(byte) (tszName[(i/2)]>>8);
            else us = (byte) (tszName[(i/2)]&0xFF);
            serializer.setByte(us);
        }
        serializer.setByte((byte)0);
        serializer.setShort(TradeYear);
        serializer.setByte(TradeMonth);
        serializer.setByte(TradeDay);
        serializer.setLong(localtime_t);
        return buf;
    }

    private IFStockMath serializer = new IFStockMath(null);
}
