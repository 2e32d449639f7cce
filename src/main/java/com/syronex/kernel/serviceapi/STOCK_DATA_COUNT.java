/*
 * Holds a stock count record with its service, mode, sequence and odd-lot fields, and converts it
 * to and from an Android Bundle. writeToRawData puts each field under a key spelled like the
 * field, and readFromRawData reads the same keys back, so a key renamed in one method must be
 * renamed in the other.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class STOCK_DATA_COUNT implements IStockData {
    public byte ServiceID;
    public byte Mode;
    public int StkSeq;
    public boolean OddFlag;
    public byte CPMode;
    public int StkCount;

    public void clear() {
        ServiceID = 0;
        Mode = 0;
        StkSeq = 0;
        OddFlag = false;
        CPMode = 0;
        StkCount = 0;
    }

    public STOCK_DATA_COUNT() {
    }

    /**
     * A key missing from the Bundle reads as 0 or false, which are the same values clear() sets.
     */
    @Override
    public void readFromRawData(Bundle stockdata) {
        ServiceID = stockdata.getByte("ServiceID");
        Mode = stockdata.getByte("Mode");
        StkSeq = stockdata.getInt("StkSeq");
        OddFlag = stockdata.getBoolean("OddFlag");
        CPMode = stockdata.getByte("CPMode");
        StkCount = stockdata.getInt("StkCount");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle ret = new Bundle();
        ret.putByte("ServiceID", ServiceID);
        ret.putByte("Mode", Mode);
        ret.putInt("StkSeq", StkSeq);
        ret.putBoolean("OddFlag", OddFlag);
        ret.putByte("CPMode", CPMode);
        ret.putInt("StkCount", StkCount);
        return ret;
    }

    @Override
    public int getVersion() {
        return 1;
    };
}
