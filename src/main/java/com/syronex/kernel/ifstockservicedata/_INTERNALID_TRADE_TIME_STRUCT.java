/*
 * Maps an internal ID's trade-time entry to a 10-byte record: the ID, two one-byte indexes, then
 * the open time, close time and time difference as shorts, 2+1+1+2+2+2 = 10. setBytes returns
 * false and leaves the fields unchanged when fewer than 10 bytes follow offset. getBytes writes
 * the same order into a buffer it allocates once and returns on each call, so a caller that keeps
 * a result must copy it.
 */
package com.syronex.kernel.ifstockservicedata;

public class _INTERNALID_TRADE_TIME_STRUCT {
    public short wInternalID = 0;
    public byte byTradeIndex = 0;
    public byte bySubTradeIndex = 0;
    public short wOpenTime = 0;
    public short wCloseTime = 0;
    public short wTimeDiff = 0;

    public byte[] buf = null;

    public static int getSize(){ return 10;}

    public boolean setBytes(byte[] source, int offset)
    {
        if(source.length < offset + getSize())
            return false;
        serializer.init(source, offset);
        wInternalID = serializer.getShort();
        byTradeIndex = serializer.getByte();
        bySubTradeIndex = serializer.getByte();
        wOpenTime = serializer.getShort();
        wCloseTime = serializer.getShort();
        wTimeDiff = serializer.getShort();
        return true;
    }

    public byte[] getBytes()
    {
        if(buf == null) buf = new byte[getSize()];
        serializer.init(buf, 0);
        serializer.setShort(wInternalID);
        serializer.setByte(byTradeIndex);
        serializer.setByte(bySubTradeIndex);
        serializer.setShort(wOpenTime);
        serializer.setShort(wCloseTime);
        serializer.setShort(wTimeDiff);
        return buf;
    }

    private IFStockMath serializer = new IFStockMath(null);
}
