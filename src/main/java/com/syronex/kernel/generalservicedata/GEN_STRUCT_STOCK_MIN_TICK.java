/*
 * One minute bar, kept as minute time, open/high/low/close, volume, buy and sell counts and an
 * average price, with a fixed-length byte form. setBytes reads it through a GeneralStockMath
 * cursor from a given index, getBytes writes it at offset 0, and the static getSize gives the
 * length that both depend on.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_STRUCT_STOCK_MIN_TICK {
    // 24hr 分鐘資料tick

    public short Time;          // 分鐘時間
    public int   Open;          // 開盤
    public int   High;          // 最高
    public int   Low;           // 最低
    public int   Close;         // 收盤
    public long  Volume;        // 成交量
    public int   BuyCount;      // 內盤
    public int   SellCount;     // 外盤
    public int   AvgPrice;      // 平均價格

    /**
     * Time is -1 after construction and after clear, and setBytes overwrites it, so -1 marks a bar
     * that was never filled. Unlike the quote snapshot, prices in this class reset to 0 rather
     * than Integer.MIN_VALUE.
     */
    public GEN_STRUCT_STOCK_MIN_TICK() {
        Time = -1;
    }

    public void clear() {
        Time = -1;
        Open = 0;
        High = 0;
        Low = 0;
        Close = 0;
        Volume = 0;
        BuyCount = 0;
        SellCount = 0;
        AvgPrice = 0;
    }

    /**
     * Returns false and leaves every field untouched when pData holds fewer than getSize() bytes
     * past index. Otherwise the reads below follow the field order and must stay aligned with
     * getBytes and getSize.
     */
    public boolean setBytes(byte[] pData, int index, GeneralStockMath math) {
        if (pData.length < (index + getSize())) {
            return false;
        }

        math.init(pData, index);
        Time = math.getShort();
        Open = math.getInt();
        High = math.getInt();
        Low = math.getInt();
        Close = math.getInt();
        Volume = math.getLong();
        BuyCount = math.getInt();
        SellCount = math.getInt();
        AvgPrice = math.getInt();

        return true;
    }

    /**
     * Always writes from offset 0, so pData must hold at least getSize() bytes.
     */
    public void getBytes(byte[] pData, GeneralStockMath math) {
        math.init(pData, 0);
        math.setShort(Time);
        math.setInt(Open);
        math.setInt(High);
        math.setInt(Low);
        math.setInt(Close);
        math.setLong(Volume);
        math.setInt(BuyCount);
        math.setInt(SellCount);
        math.setInt(AvgPrice);
    }

    /**
     * One short, seven ints and one long. With 2-byte shorts, 4-byte ints and 8-byte longs, that
     * is 2 + 28 + 8 = 38.
     */
    static public int getSize() {
        return (
            GeneralStockMath.getShortSize() +
            GeneralStockMath.getIntSize() +
            GeneralStockMath.getIntSize() +
            GeneralStockMath.getIntSize() +
            GeneralStockMath.getIntSize() +
            GeneralStockMath.getLongSize() +
            GeneralStockMath.getIntSize() +
            GeneralStockMath.getIntSize() +
            GeneralStockMath.getIntSize()
        );
    }
}
