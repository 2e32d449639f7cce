/*
 * Holds a batch of stocks' reference and deal prices for one service in parallel arrays, created
 * with 63 entries each, plus a short Count and a request flag. It converts them to and from an
 * Android Bundle under keys spelled like the fields.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class STOCK_DEAL_PRICE implements IStockData {
    public static final int MAX_STOCK_DEAL = 63;

    public byte ServiceID;
    /**
     * Count is a short, so it is written with putShort and read with getShort. Reading that key
     * with a getter of another type returns the default instead of the stored value.
     */
    public short Count;
    public int[] StkSeq = new int[MAX_STOCK_DEAL];
    public boolean ReqFlag;
    public long[] RefPrice = new long[MAX_STOCK_DEAL];
    public long[] DealPrice = new long[MAX_STOCK_DEAL];

    public STOCK_DEAL_PRICE() {
    }


    public void clear() {
        ServiceID = 0;
        Count = 0;
        Arrays.fill(StkSeq, 0);
        ReqFlag = false;
        Arrays.fill(RefPrice, 0);
        Arrays.fill(DealPrice, 0);
    }

    /**
     * The array fields take the Bundle's arrays, so after a read their lengths are whatever was
     * written, not necessarily MAX_STOCK_DEAL.
     */
    @Override
    public void readFromRawData(Bundle stockdata) {
        ServiceID = stockdata.getByte("ServiceID");
        Count = stockdata.getShort("Count");
        StkSeq = stockdata.getIntArray("StkSeq");
        ReqFlag = stockdata.getBoolean("ReqFlag");
        RefPrice = stockdata.getLongArray("RefPrice");
        DealPrice = stockdata.getLongArray("DealPrice");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle ret = new Bundle();
        ret.putByte("ServiceID", ServiceID);
        ret.putShort("Count", Count);
        ret.putIntArray("StkSeq", StkSeq);
        ret.putBoolean("ReqFlag", ReqFlag);
        ret.putLongArray("RefPrice", RefPrice);
        ret.putLongArray("DealPrice", DealPrice);
        return ret;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
