/*
 * Describes one market: its ID, a fixed-length name buffer, the maximum and current class counts,
 * and a StockClassList array. setBytes and getBytes move only the ID, the name characters and the
 * two counts through a TwnRTStockMath cursor. StockClassList is not part of the byte layout, and
 * clear leaves it in place.
 */
package com.syronex.kernel.twstockservicedata;

import java.util.Arrays;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class TRS_STRUCT_MARKET_CATEGORY{

    public TRS_STRUCT_STOCK_CLASS [] StockClassList;
    public short wMarketID;
    public char[] wszName;
    public int nMaxClassSize;
    public int nCurClassSize;
    /**
     * The name buffer holds MARKET_NAME_LEN characters plus one terminating '\0', 9 slots in all.
     */
    public final static int MARKET_NAME_LEN = 8;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public TRS_STRUCT_MARKET_CATEGORY()
    {
        wszName = new char[MARKET_NAME_LEN + 1];
        Arrays.fill(wszName, '\0');
        // Starts as a one-element array whose slot is null; nothing here fills or resizes it.
        StockClassList = new TRS_STRUCT_STOCK_CLASS[1];
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void clear()
    {
        nCurClassSize = 0;
        nMaxClassSize = 0;
        wMarketID = 0;
        Arrays.fill(wszName, '\0');
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean setBytes(byte [] bytes, int offset, TwnRTStockMath math) {
        if(bytes.length < offset + getSize()){
            return false;
        }

        math.init(bytes, offset);
        wMarketID    = math.getShort();
        // Reads all 9 name slots, including the terminator position, whatever characters they
        // hold.
        for(int i = 0; i< MARKET_NAME_LEN+1; i++) {
            wszName[i] = math.getChar();
        }
        nMaxClassSize = math.getInt();
        nCurClassSize = math.getInt();
        return true;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void getBytes(byte [] bytes, TwnRTStockMath math)
    {
        math.init(bytes, 0);
        math.setShort(wMarketID);
        for(int i = 0; i< MARKET_NAME_LEN + 1; i++) {
            math.setChar(wszName[i]);
        }
        math.setInt(nMaxClassSize);
        math.setInt(nCurClassSize);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static int getSize(){
        // The name contributes 9 char widths, placed between the short ID and the two ints.
        return  TwnRTStockMath.getShortSize() +
                TwnRTStockMath.getCharSize()  * (MARKET_NAME_LEN + 1) +
                TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize();
    }
}
