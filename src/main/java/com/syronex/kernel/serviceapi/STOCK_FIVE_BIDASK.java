/*
 * Holds five levels of bid and ask prices and volumes for one stock, along with odd-lot, option
 * and per-side flags, and converts them to and from an Android Bundle. Prices and volumes sit in
 * four arrays of DB_STOCK_FIVE_MAX entries each, one entry per level. Empty price levels hold
 * Integer.MIN_VALUE and empty volumes hold 0, both after construction and after clear().
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class STOCK_FIVE_BIDASK implements IStockData {
    public static final int DB_STOCK_FIVE_MAX = 5;

    public byte ServiceID;
    public int StkSeq;
    public boolean OddFlag;
    public byte Option;
    public boolean OneBidMP;
    public boolean OneAskMP;
    public long FivBidPrc[] = new long[DB_STOCK_FIVE_MAX];
    public long FivBidVol[] = new long[DB_STOCK_FIVE_MAX];
    public long FivAskPrc[] = new long[DB_STOCK_FIVE_MAX];
    public long FivAskVol[] = new long[DB_STOCK_FIVE_MAX];

    /**
     * Prices reset to Integer.MIN_VALUE and volumes to 0, so a cleared book shows no price at any
     * level rather than a price of zero.
     */
    public void clear() {
        ServiceID = 0;
        StkSeq = 0;
        OddFlag = false;
        Option = 0;
        OneBidMP = false;
        OneAskMP = false;
        Arrays.fill(FivBidPrc, Integer.MIN_VALUE);
        Arrays.fill(FivBidVol, 0);
        Arrays.fill(FivAskPrc, Integer.MIN_VALUE);
        Arrays.fill(FivAskVol, 0);
    }

    /**
     * Leaves ServiceID, StkSeq and Option at their Java default of 0 and fills the arrays the way
     * clear() does, so a new object matches a cleared one.
     */
    public STOCK_FIVE_BIDASK() {
        OddFlag = false;
        OneBidMP = false;
        OneAskMP = false;
        Arrays.fill(FivBidPrc, Integer.MIN_VALUE);
        Arrays.fill(FivBidVol, 0);
        Arrays.fill(FivAskPrc, Integer.MIN_VALUE);
        Arrays.fill(FivAskVol, 0);
    }

    /**
     * The array fields take the Bundle's arrays, which replace the MIN_VALUE-filled defaults;
     * their lengths follow what was written rather than DB_STOCK_FIVE_MAX.
     */
    @Override
    public void readFromRawData(Bundle stockdata) {
        ServiceID = stockdata.getByte("ServiceID");
        StkSeq = stockdata.getInt("StkSeq");
        OddFlag = stockdata.getBoolean("OddFlag");
        Option = stockdata.getByte("Option");
        OneBidMP = stockdata.getBoolean("OneBidMP");
        OneAskMP = stockdata.getBoolean("OneAskMP");
        FivBidPrc = stockdata.getLongArray("FivBidPrc");
        FivBidVol = stockdata.getLongArray("FivBidVol");
        FivAskPrc = stockdata.getLongArray("FivAskPrc");
        FivAskVol = stockdata.getLongArray("FivAskVol");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle ret = new Bundle();
        ret.putByte("ServiceID", ServiceID);
        ret.putInt("StkSeq", StkSeq);
        ret.putBoolean("OddFlag", OddFlag);
        ret.putByte("Option", Option);
        ret.putBoolean("OneBidMP", OneBidMP);
        ret.putBoolean("OneAskMP", OneAskMP);
        ret.putLongArray("FivBidPrc", FivBidPrc);
        ret.putLongArray("FivBidVol", FivBidVol);
        ret.putLongArray("FivAskPrc", FivAskPrc);
        ret.putLongArray("FivAskVol", FivAskVol);
        return ret;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
