/*
 * Holds one stock's deal unit for a service, and converts it to and from an Android Bundle under
 * keys spelled like the fields.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class STOCK_DEAL_UNIT implements IStockData {
    public byte ServiceID;
    /**
     * The key is "StockSeq", not the "StkSeq" used by several other records here, so code that
     * reads this Bundle must use this spelling.
     */
    public int StockSeq;
    public int DealUnit;

    public void clear() {
        ServiceID = 0;
        StockSeq = 0;
        DealUnit = 0;
    }

    public STOCK_DEAL_UNIT() {
    }

    @Override
    public void readFromRawData(Bundle stockdata) {
        ServiceID = stockdata.getByte("ServiceID");
        StockSeq = stockdata.getInt("StockSeq");
        DealUnit = stockdata.getInt("DealUnit");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle ret = new Bundle();
        ret.putByte("ServiceID", ServiceID);
        ret.putInt("StockSeq", StockSeq);
        ret.putInt("DealUnit", DealUnit);
        return ret;
    }

    @Override
    public int getVersion() {
        return 1;
    };
}
