/*
 * Holds the group sequence and market id for a batch of stocks for one service, in three arrays
 * plus a Count, and converts them to and from an Android Bundle under keys spelled like the
 * fields.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class STOCK_GROUP_INFOX implements IStockData {
    public static final int COUNT_MAX = 1024;
    public static final int STOCK_SEQ_NONE = -1;

    public byte ServiceID;
    public int Count;
    /**
     * Each array is created with COUNT_MAX + 1 slots, which is 1025.
     */
    public int StkSeq[] = new int[COUNT_MAX + 1];
    public short GroupSeq[] = new short[COUNT_MAX + 1];
    public short MarketID[] = new short[COUNT_MAX + 1];

    public void clear() {
        ServiceID = 0;
        Count = 0;
        Arrays.fill(StkSeq, 0);
        // The cast to short is required because Arrays.fill for a short[] takes a short value, and
        // an int literal does not match it as a method argument.
        Arrays.fill(GroupSeq, (short) 0);
        Arrays.fill(MarketID, (short) 0);
    }

    public STOCK_GROUP_INFOX() {
    }

    /**
     * The arrays are replaced by the Bundle's arrays, so after a read their length follows what
     * was written and can differ from 1025.
     */
    @Override
    public void readFromRawData(Bundle stockdata) {
        ServiceID = stockdata.getByte("ServiceID");
        Count = stockdata.getInt("Count");
        StkSeq = stockdata.getIntArray("StkSeq");
        GroupSeq = stockdata.getShortArray("GroupSeq");
        MarketID = stockdata.getShortArray("MarketID");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle ret = new Bundle();
        ret.putByte("ServiceID", ServiceID);
        ret.putInt("Count", Count);
        ret.putIntArray("StkSeq", StkSeq);
        ret.putShortArray("GroupSeq", GroupSeq);
        ret.putShortArray("MarketID", MarketID);
        return ret;
    }

    @Override
    public int getVersion() {
        return 1;
    };
}
