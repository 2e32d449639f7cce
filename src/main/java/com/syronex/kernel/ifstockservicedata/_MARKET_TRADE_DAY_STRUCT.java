/*
 * Converts a market trade-day record to and from 10 bytes: a one-byte market ID, one pad byte, a
 * short year, byte month and day, and an int time value, 1+1+2+1+1+4 = 10. setBytes returns false
 * on short input, and getBytes reuses one buffer across calls. clear zeroes every field.
 */
package com.syronex.kernel.ifstockservicedata;

public class _MARKET_TRADE_DAY_STRUCT {
	public short byMarketID = 0;
	public int localtime_t = 0;
	public short TradeYear = 0;
	public byte TradeMonth = 0;
	public byte TradeDay = 0;
	public short Temp = 0;


    public byte[] buf = null;

    public static int getSize() { return 10; }

    public boolean setBytes(byte[] source, int offset)
    {
        if(source.length < offset + getSize())
            return false;
        serializer.init(source, offset);
        // Masking with 0xFF reads the ID as unsigned, so byte 0xC8 becomes 200 rather than -56;
        // getBytes keeps only its low 8 bits.
        byMarketID = (short) (serializer.getByte()&0xFF);
        // Temp takes the pad byte as a signed value, but getBytes writes 0 in that position, so
        // Temp's value is not written back.
        Temp = serializer.getByte();
        TradeYear = serializer.getShort();
        TradeMonth = serializer.getByte();
        TradeDay = serializer.getByte();
        localtime_t = serializer.getInt();
        return true;
    }

    public byte[] getBytes()
    {
        if(buf == null) buf = new byte[getSize()];
        serializer.init(buf, 0);
        serializer.setByte((byte) byMarketID);
        serializer.setByte((byte)0);
        serializer.setShort(TradeYear);
        serializer.setByte(TradeMonth);
        serializer.setByte(TradeDay);
        serializer.setInt(localtime_t);
        return buf;
    }

    private IFStockMath serializer = new IFStockMath(null);

    public void clear() {
        byMarketID = 0;
        Temp  = 0;
        TradeYear = 0;
        TradeMonth = 0;
        TradeDay = 0;
        localtime_t = 0;
    }

}
