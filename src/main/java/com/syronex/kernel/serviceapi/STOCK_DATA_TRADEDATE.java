/*
 * Holds one stock's open day and trade day for a service, and converts them to and from an Android
 * Bundle whose keys match the field names.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class STOCK_DATA_TRADEDATE implements IStockData {
    public byte ServiceID;
    public int StkSeq;
    public int wOpenDay;
    public int wTradeDay;

    public void clear() {
        ServiceID = 0;
        StkSeq = 0;
        wOpenDay = 0;
        wTradeDay = 0;
    }

    public STOCK_DATA_TRADEDATE() {
    }

    /**
     * Each getter returns 0 for a missing key, which matches clear(), so a partial Bundle leaves
     * those fields zeroed rather than keeping their earlier values.
     */
    @Override
    public void readFromRawData(Bundle stockdata) {
        ServiceID = stockdata.getByte("ServiceID");
        StkSeq = stockdata.getInt("StkSeq");
        wOpenDay = stockdata.getInt("wOpenDay");
        wTradeDay = stockdata.getInt("wTradeDay");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle ret = new Bundle();
        ret.putByte("ServiceID", ServiceID);
        ret.putInt("StkSeq", StkSeq);
        ret.putInt("wOpenDay", wOpenDay);
        ret.putInt("wTradeDay", wTradeDay);
        return ret;
    }

    @Override
    public int getVersion() {
        return 1;
    };
}
