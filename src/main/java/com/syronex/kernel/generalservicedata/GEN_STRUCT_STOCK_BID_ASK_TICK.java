/*
 * Records one bid/ask tick snapshot and copies it to and from a byte buffer through
 * GeneralStockMath. The snapshot holds a use flag, a time and a second value, an order count and a
 * volume for each side, and a position index. setBytes and getBytes both follow the field
 * declaration order. getSize sums the same widths for the bounds check.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_STRUCT_STOCK_BID_ASK_TICK {
    public boolean/*KERNEL_BOOL*/  UsedFg;	// 使用中
    public short	Time;					///< 成交時間
    public short	Second;					///< 成交時間秒數，例如:930:05:44 為 944
    public long             BidOrder;				/*tick (Bid) order*/
    public long             BidVolume;			/*tick (Bid) volume*/
    public long             AskOrder;				/*tick (Ask) order*/
    public long             AskVolume;			/*tick (Ask) volume*/
    public long              PosIndex;				///< 目前檔位, 0 ~ 6

    /**
     * Every field is reset, so a cleared entry reads as not in use, with zero orders, zero volumes
     * and position 0.
     */
    public void clear() {

        UsedFg = false;
        Time = 0;
        Second = 0;
        BidOrder = 0;
        BidVolume = 0;
        AskOrder = 0;
        AskVolume = 0;
        PosIndex = 0;
    }

    public boolean setBytes(byte[] bData,
                            int nOffset,
                            GeneralStockMath StockMath

    ) {
        // The method returns false without changing any field when bData cannot hold a full record
        // starting at nOffset.
        if (bData.length < nOffset + getSize()) {
            return false;
        }
        int offset = nOffset;
        StockMath.init(bData, offset);

        this.UsedFg = StockMath.getBoolean();
        this.Time = StockMath.getShort();
        this.Second = StockMath.getShort();
        this.BidOrder = StockMath.getLong();
        this.BidVolume = StockMath.getLong();
        this.AskOrder = StockMath.getLong();
        this.AskVolume = StockMath.getLong();
        this.PosIndex = StockMath.getLong();
        return true;
    }

    public void getBytes(byte[] bData,
                         GeneralStockMath StockMath
    ) {
        int offset = 0;
        // Writing begins at index 0 of bData, regardless of the offset the record was read from.
        StockMath.init(bData, offset);

        StockMath.setBoolean(this.UsedFg);
        StockMath.setShort(this.Time);
        StockMath.setShort(this.Second);
        StockMath.setLong(this.BidOrder);
        StockMath.setLong(this.BidVolume);
        StockMath.setLong(this.AskOrder);
        StockMath.setLong(this.AskVolume);
        StockMath.setLong(this.PosIndex);
    }

    /**
     * The size equals one boolean width, two short widths and five long widths, which matches
     * setBytes and getBytes step for step.
     */
    public static int getSize() {
        int nSize = 0;

        nSize += GeneralStockMath.getBooleanSize();
        nSize += GeneralStockMath.getShortSize();
        nSize += GeneralStockMath.getShortSize();
        nSize += GeneralStockMath.getLongSize();
        nSize += GeneralStockMath.getLongSize();
        nSize += GeneralStockMath.getLongSize();
        nSize += GeneralStockMath.getLongSize();
        nSize += GeneralStockMath.getLongSize();
        return nSize;
    }
}
