/*
 * Carries a service identifier and a trade-time value through an Android Bundle. writeToRawData
 * stores each field under its own name as the key, and readFromRawData reads the same keys back,
 * so the two methods must keep identical key strings.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class GEN_STOCK_DATA_NOWTIME implements IStockData {
    public byte ServiceID;
    public int wTradeTime;

    public GEN_STOCK_DATA_NOWTIME() {
        ServiceID = 0;
        wTradeTime = 0;
    }

    public void clear() {
        ServiceID = 0;
        wTradeTime = 0;
    }

    @Override
    public void readFromRawData(Bundle raw) {
        ServiceID = raw.getByte("ServiceID");
        wTradeTime = raw.getInt("wTradeTime");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle b = new Bundle();
        b.putByte("ServiceID", ServiceID);
        b.putInt("wTradeTime", wTradeTime);
        return b;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
