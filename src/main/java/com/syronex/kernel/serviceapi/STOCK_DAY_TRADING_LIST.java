/*
 * Holds a list of stock sequences, each with a trade type, for one service, in two arrays plus a
 * Count. It converts them to and from an Android Bundle under keys spelled like the fields.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class STOCK_DAY_TRADING_LIST implements IStockData {
    public static final int TRADE_TYPE_0 = 0;
    public static final int TRADE_TYPE_1 = 1;
    public static final int TRADE_TYPE_2 = 2;
    public static final int TRADE_TYPE_3 = 3;
    /**
     * Both arrays are created with 4096 slots here, and clear() zeroes every slot along with
     * Count.
     */
    public static final int MAX_COUNT_LIST = 4096;

    public byte ServiceID;
    public int Count;
    public int[] StkSeq = new int[MAX_COUNT_LIST];
    public int[] TradeType = new int[MAX_COUNT_LIST];

    /**
     * Zeroes the arrays currently held, in place, instead of allocating new ones.
     */
    public void clear() {
        ServiceID = 0;
        Count = 0;
        Arrays.fill(StkSeq, 0);
        Arrays.fill(TradeType, 0);
    }

    public STOCK_DAY_TRADING_LIST() {
    }

    /**
     * The arrays are replaced by the Bundle's arrays, so their length follows what was written
     * rather than MAX_COUNT_LIST; a missing array key yields null.
     */
    @Override
    public void readFromRawData(Bundle stockdata) {
        ServiceID = stockdata.getByte("ServiceID");
        Count = stockdata.getInt("Count");
        StkSeq = stockdata.getIntArray("StkSeq");
        TradeType = stockdata.getIntArray("TradeType");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle ret = new Bundle();
        ret.putByte("ServiceID", ServiceID);
        ret.putInt("Count", Count);
        ret.putIntArray("StkSeq", StkSeq);
        ret.putIntArray("TradeType", TradeType);
        return ret;
    }

    @Override
    public int getVersion() {
        return 0;
    };
}
