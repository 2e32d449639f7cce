/*
 * Stores one trading session's market, trade and sub-trade indexes with open and close times, and
 * moves them to and from a byte buffer through GeneralStockMath. setBytes reads and getBytes
 * writes three bytes and then two shorts, in the same order. getSize adds those widths to give the
 * record length that setBytes checks against.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_STRUCT_MARKET_TRADE_TIME {
    public byte										byMarketID;
    public byte										byTradeIndex;
    public byte										bySubTradeIndex;
    public short                                      wOpenTime;
    public short                                     wCloseTime;

    public boolean setBytes(byte[] bData,
                            int nOffset,
                            GeneralStockMath StockMath

    ) {
        // A buffer too short for a whole record after nOffset is rejected, and every field is left
        // as it was.
        if (bData.length < nOffset + getSize()) {
            return false;
        }
        int offset = nOffset;
        StockMath.init(bData, offset);
        this.byMarketID = StockMath.getByte();
        this.byTradeIndex = StockMath.getByte();
        this.bySubTradeIndex = StockMath.getByte();
        this.wOpenTime = StockMath.getShort();
        this.wCloseTime = StockMath.getShort();
        return true;
    }

    public void getBytes(byte[] bData,
                         GeneralStockMath StockMath
    ) {
        // Output always starts at index 0 of bData, whatever offset the record was originally read
        // from.
        int offset = 0;
        StockMath.init(bData, offset);
        //byMarketID
        StockMath.setByte(this.byMarketID);
        //byTradeIndex
        StockMath.setByte(this.byTradeIndex);
        //bySubTradeIndex
        StockMath.setByte(this.bySubTradeIndex);
        //wOpenTime
        StockMath.setShort(this.wOpenTime);
        //wCloseTime
        StockMath.setShort(this.wCloseTime);
    }

    /**
     * The size is three byte widths plus two short widths. Any reordering here must be made in
     * setBytes and getBytes at the same time, or later fields will shift.
     */
    public static int getSize() {
        int nSize = 0;
        nSize += GeneralStockMath.getByteSize();         /*交易所ID*/
        nSize += GeneralStockMath.getByteSize();         /*byte byTradeIndex*/
        nSize += GeneralStockMath.getByteSize();         /*byte bySubTradeIndex;*/
        nSize += GeneralStockMath.getShortSize();        /*short wOpenTime*/
        nSize += GeneralStockMath.getShortSize();        /*short wCloseTime*/
        return nSize;
    }

    public static final int EXPN_SIZE = 1;
    public static final int INIT_SIZE = 1;
}
