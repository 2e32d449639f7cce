/*
 * Holds five levels of bid and ask prices and volumes for one instrument, plus a second
 * Sim-prefixed set of five levels and two Sim boolean flags, and moves them through an Android
 * Bundle as long arrays. The constructor allocates all eight arrays at DB_STOCK_FIVE_MAX entries,
 * and clear() refills them in place. readFromRawData instead swaps in whatever arrays the bundle
 * carries.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class GEN_STOCK_FIVE_BIDASK implements IStockData {
    public static final int DB_STOCK_FIVE_MAX = 5;

    public byte ServiceID;
    public int StkSeq;
    public long[] FivBidPrc;
    public long[] FivBidVol;
    public long[] FivAskPrc;
    public long[] FivAskVol;
    public boolean SimBidMP;
    public boolean SimAskMP;

    public long[] SimFivBidPrc;
    public long[] SimFivBidVol;
    public long[] SimFivAskPrc;
    public long[] SimFivAskVol;

    /**
     * Each price slot starts at Integer.MIN_VALUE (-2147483648 as a long) and each volume slot at
     * 0, so a level with no price can be told apart from a zero price. ServiceID, StkSeq and the
     * two flags are left at Java's defaults, which equal the values clear() sets.
     */
    public GEN_STOCK_FIVE_BIDASK() {
        FivBidPrc = new long[DB_STOCK_FIVE_MAX];
        FivBidVol = new long[DB_STOCK_FIVE_MAX];

        FivAskPrc = new long[DB_STOCK_FIVE_MAX];
        FivAskVol = new long[DB_STOCK_FIVE_MAX];

        SimFivBidPrc = new long[DB_STOCK_FIVE_MAX];
        SimFivBidVol = new long[DB_STOCK_FIVE_MAX];

        SimFivAskPrc = new long[DB_STOCK_FIVE_MAX];
        SimFivAskVol = new long[DB_STOCK_FIVE_MAX];

        Arrays.fill(FivBidPrc, Integer.MIN_VALUE);
        Arrays.fill(FivBidVol, 0);

        Arrays.fill(FivAskPrc, Integer.MIN_VALUE);
        Arrays.fill(FivAskVol, 0);

        Arrays.fill(SimFivBidPrc, Integer.MIN_VALUE);
        Arrays.fill(SimFivBidVol, 0);

        Arrays.fill(SimFivAskPrc, Integer.MIN_VALUE);
        Arrays.fill(SimFivAskVol, 0);
    }

    public void clear() {
        ServiceID = 0;
        StkSeq = 0;

        Arrays.fill(FivBidPrc, Integer.MIN_VALUE);
        Arrays.fill(FivBidVol, 0);

        Arrays.fill(FivAskPrc, Integer.MIN_VALUE);
        Arrays.fill(FivAskVol, 0);
        SimBidMP = false;
        SimAskMP = false;

        Arrays.fill(SimFivBidPrc, Integer.MIN_VALUE);
        Arrays.fill(SimFivBidVol, 0);

        Arrays.fill(SimFivAskPrc, Integer.MIN_VALUE);
        Arrays.fill(SimFivAskVol, 0);
    }

    @Override
    public void readFromRawData(Bundle raw) {
        ServiceID = raw.getByte("ServiceID");
        StkSeq = raw.getInt("StkSeq");
        // Each array field takes the array found in the bundle, so its length is whatever the
        // writer stored rather than DB_STOCK_FIVE_MAX, and a missing key yields null. Every array
        // key must therefore be present. Later clear() calls fill these received arrays at their
        // received lengths.
        FivBidPrc = raw.getLongArray("FivBidPrc");
        FivBidVol = raw.getLongArray("FivBidVol");
        FivAskPrc = raw.getLongArray("FivAskPrc");
        FivAskVol = raw.getLongArray("FivAskVol");
        SimBidMP = raw.getBoolean("SimBidMP");
        SimAskMP = raw.getBoolean("SimAskMP");
        SimFivBidPrc = raw.getLongArray("SimFivBidPrc");
        SimFivBidVol = raw.getLongArray("SimFivBidVol");
        SimFivAskPrc = raw.getLongArray("SimFivAskPrc");
        SimFivAskVol = raw.getLongArray("SimFivAskVol");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle b = new Bundle();
        b.putByte("ServiceID", ServiceID);
        b.putInt("StkSeq", StkSeq);
        b.putLongArray("FivBidPrc", FivBidPrc);
        b.putLongArray("FivBidVol", FivBidVol);
        b.putLongArray("FivAskPrc", FivAskPrc);
        b.putLongArray("FivAskVol", FivAskVol);
        b.putBoolean("SimBidMP", SimBidMP);
        b.putBoolean("SimAskMP", SimAskMP);
        b.putLongArray("SimFivBidPrc", SimFivBidPrc);
        b.putLongArray("SimFivBidVol", SimFivBidVol);
        b.putLongArray("SimFivAskPrc", SimFivAskPrc);
        b.putLongArray("SimFivAskVol", SimFivAskVol);
        return b;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
