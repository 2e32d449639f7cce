/*
 * Holds one log entry made of a type code, a date, a time and five integer data slots, and
 * converts it to and from the byte layout that getSize measures. setBytes and getBytes walk the
 * fields in the same order through a shared TwnRTStockMath cursor. clear zeroes everything so an
 * instance can be reused.
 */
package com.syronex.kernel.twstockservicedata;

/** DataLog *//////////////////////////////////////////////////////////////////////////////////////////
public class TRS_STRUCT_DATA_LOG {

    /**
     * Limit on a count of log entries, kept for callers; nothing in this class reads it.
     */
    public final static int DATA_COUNT_MAX  = 30;

    /**
     * Type codes for the Type field; a cleared entry has Type 0, which matches none of them.
     */
    public final static int DATA_TYPE_01    = 1;
    public final static int DATA_TYPE_02    = 2;
    public final static int DATA_TYPE_03    = 3;
    public final static int DATA_TYPE_04    = 4;
    public final static int DATA_TYPE_05    = 5;
    public final static int DATA_TYPE_06    = 6;
    public final static int DATA_TYPE_07    = 7;
    public final static int DATA_TYPE_08    = 8;
    public final static int DATA_TYPE_09    = 9;
    public final static int DATA_TYPE_10    = 10;

    public short Type = 0;
    public int Date = 0;
    public int Time = 0;
    public int Data1 = 0;
    public int Data2 = 0;
    public int Data3 = 0;
    public int Data4 = 0;
    public int Data5 = 0;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void clear()
    {
        Type  = 0;
        Date  = 0;
        Time  = 0;
        Data1 = 0;
        Data2 = 0;
        Data3 = 0;
        Data4 = 0;
        Data5 = 0;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean setBytes(byte [] bytes, int offset, TwnRTStockMath math) {
        // Returns false without reading when fewer than getSize bytes remain after offset, and the
        // entry keeps its previous values.
        if(bytes.length < offset + getSize()){
            return false;
        }

        math.init(bytes, offset);
        Type            = math.getShort();
        Date            = math.getInt();
        Time            = math.getInt();
        Data1           = math.getInt();
        Data2           = math.getInt();
        Data3           = math.getInt();
        Data4           = math.getInt();
        Data5           = math.getInt();
        return true;
    }

    public void getBytes(byte [] bytes, TwnRTStockMath math)
    {
        // Always writes from index 0, whatever offset the entry was read from, so the caller
        // passes a buffer of at least getSize bytes that holds only this entry.
        math.init(bytes, 0);
        math.setShort(Type);
        math.setInt(Date);
        math.setInt(Time);
        math.setInt(Data1);
        math.setInt(Data2);
        math.setInt(Data3);
        math.setInt(Data4);
        math.setInt(Data5);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static int getSize(){
        return  TwnRTStockMath.getShortSize() +
                TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize();
    }
}
