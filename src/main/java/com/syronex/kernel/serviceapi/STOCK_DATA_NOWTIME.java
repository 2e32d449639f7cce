/*
 * Holds a service id and a trade time, and converts them to and from an Android Bundle under keys
 * spelled like the fields; readFromRawData reads a key as 0 when it is absent, which matches
 * clear().
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class STOCK_DATA_NOWTIME implements IStockData {
    public byte ServiceID;
    public int wTradeTime;

    public void clear() {
        ServiceID = 0;
        wTradeTime = 0;
    }

    public STOCK_DATA_NOWTIME() {
    }

    @Override
    public void readFromRawData(Bundle stockdata) {
        ServiceID = stockdata.getByte("ServiceID");
        wTradeTime = stockdata.getInt("wTradeTime");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle ret = new Bundle();
        ret.putByte("ServiceID", ServiceID);
        ret.putInt("wTradeTime", wTradeTime);
        return ret;
    }

    @Override
    public int getVersion() {
        return 1;
    };
}
