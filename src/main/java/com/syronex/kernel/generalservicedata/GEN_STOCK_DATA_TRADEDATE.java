/*
 * Carries a service identifier, an instrument sequence number and a trade-day value through an
 * Android Bundle, using the field names as keys.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class GEN_STOCK_DATA_TRADEDATE implements IStockData {
    public byte ServiceID;
    public int StkSeq;
    public int wTradeDay;

    public GEN_STOCK_DATA_TRADEDATE() {
        clear();
    }

    public void clear() {
        ServiceID = 0;
        StkSeq = 0;
        wTradeDay = 0;
    }

    @Override
    public void readFromRawData(Bundle raw) {
        // Bundle getters return 0 for an absent key, which is the same value clear() sets, so a
        // field missing from the bundle reads back as its cleared value.
        ServiceID = raw.getByte("ServiceID");
        StkSeq = raw.getInt("StkSeq");
        wTradeDay = raw.getInt("wTradeDay");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle b = new Bundle();
        b.putByte("ServiceID", ServiceID);
        b.putInt("StkSeq", StkSeq);
        b.putInt("wTradeDay", wTradeDay);
        return b;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
