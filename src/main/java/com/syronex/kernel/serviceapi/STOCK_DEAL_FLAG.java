/*
 * Holds one stock's deal flag and three per-market flags for a service, each as a byte, and
 * converts them to and from an Android Bundle under keys spelled like the fields.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class STOCK_DEAL_FLAG implements IStockData {
    public byte ServiceID;
    public int StkSeq;
    public byte DealFlag;
    public byte TSEFlag;
    public byte OTCFlag;
    public byte FutureFlag;

    public void clear() {
        ServiceID = 0;
        StkSeq = 0;
        DealFlag = 0;
        TSEFlag = 0;
        OTCFlag = 0;
        FutureFlag = 0;
    }

    public STOCK_DEAL_FLAG() {
    }

    /**
     * Reads the same keys that writeToRawData writes, so a round trip restores every field. Keys
     * absent from the Bundle read as 0, which is the value clear() sets.
     */
    @Override
    public void readFromRawData(Bundle stockdata) {
        ServiceID = stockdata.getByte("ServiceID");
        StkSeq = stockdata.getInt("StkSeq");
        DealFlag = stockdata.getByte("DealFlag");
        TSEFlag = stockdata.getByte("TSEFlag");
        OTCFlag = stockdata.getByte("OTCFlag");
        FutureFlag = stockdata.getByte("FutureFlag");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle ret = new Bundle();
        ret.putByte("ServiceID", ServiceID);
        ret.putInt("StkSeq", StkSeq);
        ret.putByte("DealFlag", DealFlag);
        ret.putByte("TSEFlag", TSEFlag);
        ret.putByte("OTCFlag", OTCFlag);
        ret.putByte("FutureFlag", FutureFlag);
        return ret;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
