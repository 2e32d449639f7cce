/*
 * Holds one fixed-layout tick record and copies it to and from a byte buffer through a
 * GeneralStockMath cursor. setBytes and getBytes visit the fields in the same order: the flag, two
 * shorts, five ints and then two longs. Because the order matches, the byte layouts line up.
 * getSize adds the widths GeneralStockMath reports for that same sequence. Time starts at -1, both
 * after construction and after clear.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_STRUCT_STOCK_TICK {

    public boolean UsedFg;
    public short Time;
    public short Second;
    public int Price;
    public int Bid;
    public int Ask;
    public int BuyCount;
    public int SellCount;
    public long Volume;
    public long PosIndex;

    public GEN_STRUCT_STOCK_TICK() {
        UsedFg = false;
        // Time is -1 while the other numeric fields keep Java's default of 0, which is the same
        // state clear leaves.
        Time = -1;
    }

    public void clear() {
        UsedFg = false;
        Time = -1;
        Second = 0;
        Price = 0;
        Bid = 0;
        Ask = 0;
        BuyCount = 0;
        SellCount = 0;
        Volume = 0;
        PosIndex = 0;
    }

    /**
     * Returns false without touching any field when fewer than getSize bytes lie past start; if
     * getSize returned 40 and start were 10, pData would need at least 50 bytes. Otherwise the
     * cursor is set to start and each field is read in layout order.
     */
    public boolean setBytes(byte[] pData, int start, GeneralStockMath m) {
        int nDataLen = pData.length;
        if (nDataLen < start + getSize()) {
            return false;
        }

        m.init(pData, start);

        UsedFg = m.getBoolean();
        Time = m.getShort();
        Second = m.getShort();
        Price = m.getInt();
        Bid = m.getInt();
        Ask = m.getInt();
        BuyCount = m.getInt();
        SellCount = m.getInt();
        Volume = m.getLong();
        PosIndex = m.getLong();

        return true;
    }

    /**
     * Always writes from offset 0 and takes no start argument, so pData must hold at least getSize
     * bytes.
     */
    public void getBytes(byte[] pData, GeneralStockMath m) {
        m.init(pData, 0);

        m.setBoolean(UsedFg);
        m.setShort(Time);
        m.setShort(Second);
        m.setInt(Price);
        m.setInt(Bid);
        m.setInt(Ask);
        m.setInt(BuyCount);
        m.setInt(SellCount);
        m.setLong(Volume);
        m.setLong(PosIndex);
    }

    /**
     * Any field added to setBytes and getBytes must be added here too, with the same width, or the
     * length test in setBytes falls out of step with the real layout.
     */
    public static int getSize() {
        return GeneralStockMath.getBooleanSize() +
                GeneralStockMath.getShortSize() +
                GeneralStockMath.getShortSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getIntSize() +
                GeneralStockMath.getLongSize() +
                GeneralStockMath.getLongSize();
    }
}
