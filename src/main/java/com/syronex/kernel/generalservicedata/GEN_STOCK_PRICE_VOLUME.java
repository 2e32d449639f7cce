/*
 * Carries up to MAX_TICK (1024) price and volume values for one instrument, along with four short
 * counters, through an Android Bundle keyed by field names.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class GEN_STOCK_PRICE_VOLUME implements IStockData {
    public static final int MAX_TICK = 1024;

    public byte ServiceID;
    public int StkSeq;
    public short nStart;
    public short nEnd;
    public short TotCount;
    public short Count;
    public long[] lPrice;
    public long[] lVolume;

    public GEN_STOCK_PRICE_VOLUME() {
        lPrice = new long[MAX_TICK];
        lVolume = new long[MAX_TICK];
    }

    /**
     * Prices are cleared to 0 here, not to the Integer.MIN_VALUE used by the quote classes. Both
     * arrays are filled in place at their current length.
     */
    public void clear() {
        ServiceID = 0;
        StkSeq = 0;
        nStart = 0;
        nEnd = 0;
        TotCount = 0;
        Count = 0;
        Arrays.fill(lPrice, 0);
        Arrays.fill(lVolume, 0);
    }

    @Override
    public void readFromRawData(Bundle raw) {
        ServiceID = raw.getByte("ServiceID");
        StkSeq = raw.getInt("StkSeq");
        nStart = raw.getShort("nStart");
        nEnd = raw.getShort("nEnd");
        TotCount = raw.getShort("TotCount");
        Count = raw.getShort("Count");

        lPrice = raw.getLongArray("lPrice");
        lVolume = raw.getLongArray("lVolume");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle b = new Bundle();
        b.putByte("ServiceID", ServiceID);
        b.putInt("StkSeq", StkSeq);
        b.putShort("nStart", nStart);
        b.putShort("nEnd", nEnd);
        b.putShort("TotCount", TotCount);
        b.putShort("Count", Count);

        // Both arrays are written whole, 1024 entries each after construction, whatever Count
        // holds. The counters are all shorts, so none can exceed 32767.
        b.putLongArray("lPrice", lPrice);
        b.putLongArray("lVolume", lVolume);
        return b;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
