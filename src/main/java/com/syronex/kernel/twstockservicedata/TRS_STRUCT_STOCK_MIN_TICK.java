/*
 * Holds one time-stamped open/high/low/close bar with its volume and copies it to and from a byte
 * buffer through a TwnRTStockMath cursor. clear() zeroes every field, so unlike the quote snapshot
 * there is no 0x80000000 blank marker.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_STRUCT_STOCK_MIN_TICK {

    public short Time;
    public int Open;
    public int High;
    public int Low;
    public int Close;
    public long Volume;


    public void clear() {
        this.Time = 0;
        this.Open = 0;
        this.High = 0;
        this.Low = 0;
        this.Close = 0;
        this.Volume = 0;
    }

    /**
     * Returns false and changes nothing when fewer than getSize() bytes follow offset; otherwise
     * it reads a short, four ints and a long, in that order.
     */
    public boolean setBytes(byte[] readBuff, int offset, TwnRTStockMath TwnRTMath) {
        if (readBuff.length < offset + this.getSize()) {
            return false;
        }
        TwnRTMath.init(readBuff, offset);
        this.Time = TwnRTMath.getShort();
        this.Open = TwnRTMath.getInt();
        this.High = TwnRTMath.getInt();
        this.Low = TwnRTMath.getInt();
        this.Close = TwnRTMath.getInt();
        this.Volume = TwnRTMath.getLong();

        return true;
    }

    /**
     * Always writes from index 0 of buff, in the same order setBytes reads.
     */
    public void getBytes(byte[] buff, TwnRTStockMath TwnRTMath) {

        TwnRTMath.init(buff, 0);
        TwnRTMath.setShort(this.Time);
        TwnRTMath.setInt(this.Open);
        TwnRTMath.setInt(this.High);
        TwnRTMath.setInt(this.Low);
        TwnRTMath.setInt(this.Close);
        TwnRTMath.setLong(this.Volume);

    }

    /**
     * One short, four ints and one long, matching the fields setBytes reads.
     */
    public static int getSize() {

        return TwnRTStockMath.getShortSize() + TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() + TwnRTStockMath.getIntSize() +
                TwnRTStockMath.getLongSize();
    }
}
