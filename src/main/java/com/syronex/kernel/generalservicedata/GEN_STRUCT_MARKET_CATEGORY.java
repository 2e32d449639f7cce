/*
 * Holds one exchange's class-list header and copies its fixed part to and from a byte buffer
 * through a GeneralStockMath cursor. setBytes and getBytes use the same order: market ID, then
 * nine name chars, then the maximum class count, then the current class count. That order differs
 * from the field declaration order. getSize sums exactly those widths, so the record length is
 * fixed. StockClassList is not part of that layout: no method here reads, writes or clears it.
 */
package com.syronex.kernel.generalservicedata;

import java.util.Arrays;

public class GEN_STRUCT_MARKET_CATEGORY {
    /// 交易所資訊
    public static final int MARKET_NAME_LEN = 8;              ///< 交易所名稱長度
    public int                 nCurClassSize;							///< 目前找到的類別數量
    public int                 nMaxClassSize;							///< 最大支援的類別數量
    public short/*MARKET_ID*/                wMarketID;						/// 交易所ID
    /**
     * The array is sized MARKET_NAME_LEN + 1, and setBytes and getBytes copy every slot, including
     * the last one.
     */
    public char[/*MARKET_NAME_LEN + 1*/]  wszName = new char[9];								///< 交易所名稱
    public GEN_STRUCT_STOCK_CLASS[]            StockClassList;							///< 各類別股票清單

    public GEN_STRUCT_MARKET_CATEGORY() {
        Arrays.fill(wszName, (char) 0);
        // The array starts with a single null element, and nothing in this class resizes or fills
        // it.
        StockClassList = new GEN_STRUCT_STOCK_CLASS[1];
    }


    public void clear() {
        GEN_STRUCT_MARKET_CATEGORY StructMarketClass;

        StructMarketClass = this;
        StructMarketClass.nCurClassSize = 0;
        StructMarketClass.nMaxClassSize = 0;
        StructMarketClass.wMarketID = 0;
        Arrays.fill(StructMarketClass.wszName, (char) 0);
    }



    public boolean setBytes(byte[] bData,
                                int nOffset,
                                GeneralStockMath StockMath

    ) {
        // The method returns before touching any field when fewer than getSize() bytes remain
        // after nOffset, so a false result leaves the object unchanged.
        if (bData.length < nOffset + getSize()) {
            return false;
        }
        int offset = nOffset;
        StockMath.init(bData, offset);
        this.wMarketID = StockMath.getShort();
        for (int i = 0; i < GEN_STRUCT_MARKET_CATEGORY.MARKET_NAME_LEN + 1; i++)
            this.wszName[i] = StockMath.getChar();
        this.nMaxClassSize = StockMath.getInt();
        this.nCurClassSize = StockMath.getInt();
        return true;
    }

    public void getBytes(byte[] bData,
                         GeneralStockMath StockMath
    ) {
        // Writing always begins at index 0 of bData, unlike setBytes, which reads from nOffset, so
        // bData needs at least getSize() bytes from its start.
        int offset = 0;
        StockMath.init(bData, offset);
        //wMarketID		///< 交易所ID，值= TKernelEntry.MARKET_ID
        StockMath.setShort(this.wMarketID);
        for (int i = 0; i < GEN_STRUCT_MARKET_CATEGORY.MARKET_NAME_LEN + 1; i++)
            StockMath.setChar(this.wszName[i]);
        StockMath.setInt(this.nMaxClassSize);
        StockMath.setInt(this.nCurClassSize);
    }

    /**
     * The total is one short width, nine char widths and two int widths. The method is static, so
     * a buffer can be sized without an instance.
     */
    public static int getSize() {
        int nSize = 0;
        ///< 交易所ID，值= TKernelEntry.MARKET_ID
        nSize += GeneralStockMath.getShortSize();
        ///< 交易所名稱
        nSize += GeneralStockMath.getCharSize() * (MARKET_NAME_LEN + 1);
        //< 最大支援的類別數量
        nSize += GeneralStockMath.getIntSize();
        ///<目前找到的類別數量
        nSize += GeneralStockMath.getIntSize();
        return nSize;
    }
}
