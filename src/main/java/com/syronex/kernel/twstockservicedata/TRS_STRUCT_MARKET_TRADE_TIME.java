/*
 * Encodes one market trading-session entry made of three single-byte IDs and the open and close
 * times. setBytes reads it from a buffer at an offset after a length check, getBytes writes it at
 * index 0, and getSize sums the field widths in the same order.
 */
package com.syronex.kernel.twstockservicedata;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class TRS_STRUCT_MARKET_TRADE_TIME {

    public static final int INIT_SIZE = 1;
    public static final int EXPN_SIZE = 1;

    public byte byMarketID;
    public byte byTradeIndex;
    public byte bySubTradeIndex;
    public short wOpenTime;
    public short wCloseTime;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean setBytes(byte [] bytes, int offset, TwnRTStockMath math) {
        // A buffer shorter than offset plus getSize makes this return false with the fields
        // untouched.
        if(bytes.length < offset + getSize()){
            return false;
        }

        math.init(bytes, offset);
        byMarketID = math.getByte();
        byTradeIndex=math.getByte();
        bySubTradeIndex=math.getByte();
        // The two shorts come after the three bytes, so the record is three byte widths followed
        // by two short widths.
        wOpenTime = math.getShort();
        wCloseTime = math.getShort();
        return true;
    }

    public void getBytes(byte [] bytes, TwnRTStockMath math)
    {
        math.init(bytes, 0);
        math.setByte(byMarketID);
        math.setByte(byTradeIndex);
        math.setByte(bySubTradeIndex);
        math.setShort(wOpenTime);
        math.setShort(wCloseTime);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static int getSize(){
        return  TwnRTStockMath.getByteSize() +
                TwnRTStockMath.getByteSize() +
                TwnRTStockMath.getByteSize() +
                TwnRTStockMath.getShortSize() +
                TwnRTStockMath.getShortSize();
    }
}
