/*
 * Holds one stock's ID string for a service as a char array, and converts it to and from an
 * Android Bundle under keys spelled like the fields.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class STOCK_ID_INFO implements IStockData {
    public static final int MAX_ID_LEN = 7;
    public byte ServiceID;
    public int StockSeq;
    /**
     * The buffer is created with MAX_ID_LEN + 6 slots, which is 13 chars. clear() fills it with
     * '\0', while readFromRawData replaces it with the Bundle's array of whatever length was
     * written.
     */
    public char[] StockIDStr = new char[MAX_ID_LEN + 6];

    public void clear() {
        ServiceID = 0;
        StockSeq = 0;
        Arrays.fill(StockIDStr, '\0');
    }

    public STOCK_ID_INFO() {
    }

    @Override
    public void readFromRawData(Bundle stockdata) {
        ServiceID = stockdata.getByte(("ServiceID"));
        StockSeq = stockdata.getInt("StockSeq");
        StockIDStr = stockdata.getCharArray("StockIDStr");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle ret = new Bundle();
        ret.putByte("ServiceID", ServiceID);
        ret.putInt("StockSeq", StockSeq);
        ret.putCharArray("StockIDStr", StockIDStr);
        return ret;
    }

    @Override
    public int getVersion() {
        return 1;
    };
}
