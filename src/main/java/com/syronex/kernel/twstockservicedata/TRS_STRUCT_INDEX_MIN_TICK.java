/*
 * Carries one minute bar of index data and moves it to and from a flat byte layout. The bar holds
 * a start serial, an HHMM time, open, high, low and last values, volume, bid, ask and deal counts
 * and shares, and five breadth counters. setBytes and getBytes visit the fields in one fixed order
 * through a TwnRTStockMath cursor, and getSize sums the same field widths, so all three must
 * change together. clear zeroes every field so the object can be reused.
 */
package com.syronex.kernel.twstockservicedata;

//////////////////////////////////////////////////////////////////////////////////////////////////////////
public class TRS_STRUCT_INDEX_MIN_TICK {

    public short StartSerials;
    public short Time;          // HHMM for min-plot
    public int Open;
    public int High;
    public int Low;
    public int LastIndex;       // index
    /**
     * Vol and the three share totals are long while the counts are int. The wire widths follow
     * these types, so changing one field means changing setBytes, getBytes and getSize alike.
     */
    public long Vol;
    public int BidCount;
    public int AskCount;
    public int DealCount;

    //////////////////////////////////////////////////////////////////////////
    public long BidShare;
    public long AskShare;
    public long DealShare;
    public int RiseCount;
    public int FallCount;
    public int RStopCount;
    public int FStopCount;
    public int FairCount;

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void clear()
    {
        StartSerials = 0;
        Time = 0;
        Open = 0;
        High = 0;
        Low  = 0;
        LastIndex = 0;
        Vol = 0;
        BidCount = 0;
        AskCount = 0;
        DealCount = 0;
        BidShare = 0;
        AskShare = 0;
        DealShare= 0;
        RiseCount = 0;
        FallCount = 0;
        RStopCount= 0;
        FStopCount= 0;
        FairCount = 0;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public boolean setBytes(byte [] bytes, int offset, TwnRTStockMath math) {
        // Checks that the whole record fits after offset before the cursor moves; on failure
        // nothing is assigned and false is returned.
        if(bytes.length < offset + getSize()){
            return false;
        }

        math.init(bytes, offset);
        // The order here defines the wire layout: two shorts, four ints, a long, three ints, three
        // longs, then five ints.
        StartSerials    = math.getShort();
        Time            = math.getShort();
        Open            = math.getInt();
        High            = math.getInt();
        Low             = math.getInt();
        LastIndex       = math.getInt();
        Vol             = math.getLong();
        BidCount        = math.getInt();
        AskCount        = math.getInt();
        DealCount       = math.getInt();
        BidShare        = math.getLong();
        AskShare        = math.getLong();
        DealShare       = math.getLong();
        RiseCount       = math.getInt();
        FallCount       = math.getInt();
        RStopCount      = math.getInt();
        FStopCount      = math.getInt();
        FairCount       = math.getInt();

        return true;
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public void getBytes(byte [] bytes, TwnRTStockMath math)
    {
        // Writes from index 0 only, so the target buffer must be at least getSize bytes and hold
        // just this record at its start.
        math.init(bytes, 0);
        math.setShort(StartSerials);
        math.setShort(Time);
        math.setInt(Open);
        math.setInt(High);
        math.setInt(Low);
        math.setInt(LastIndex);
        math.setLong(Vol);
        math.setInt(BidCount);
        math.setInt(AskCount);
        math.setInt(DealCount);
        math.setLong(BidShare);
        math.setLong(AskShare);
        math.setLong(DealShare);
        math.setInt(RiseCount);
        math.setInt(FallCount);
        math.setInt(RStopCount);
        math.setInt(FStopCount);
        math.setInt(FairCount);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static int getSize(){
        // Each term mirrors one field in read order, so the total is 2 short widths, 12 int widths
        // and 4 long widths.
        return TwnRTStockMath.getShortSize() +
                TwnRTStockMath.getShortSize() +
                TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getLongSize() +
                TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getLongSize() +
                TwnRTStockMath.getLongSize() +
                TwnRTStockMath.getLongSize() +
                TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize();
    }
}
