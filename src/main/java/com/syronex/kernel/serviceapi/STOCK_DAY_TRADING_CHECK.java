/*
 * Holds the day-trading state and trade type of one stock for a service, and converts them to and
 * from an Android Bundle under keys spelled like the fields.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class STOCK_DAY_TRADING_CHECK implements IStockData {
    /**
     * These are the codes stored in TradeType; clear() sets TRADE_TYPE_0, which equals the 0 that
     * a missing TradeType key reads as.
     */
    public static final int TRADE_TYPE_0 = 0;
    public static final int TRADE_TYPE_1 = 1;
    public static final int TRADE_TYPE_2 = 2;
    public static final int TRADE_TYPE_3 = 3;

    public byte ServiceID;
    public int StkSeq;
    public boolean State;
    public int TradeType;

    public void clear() {
        ServiceID = 0;
        StkSeq = 0;
        State = false;
        TradeType = TRADE_TYPE_0;
    }

    public STOCK_DAY_TRADING_CHECK() {
    }

    /**
     * State and TradeType fall back to false and 0 when their keys are missing, and TradeType is
     * copied as a plain int.
     */
    @Override
    public void readFromRawData(Bundle stockdata) {
        ServiceID = stockdata.getByte("ServiceID");
        StkSeq = stockdata.getInt("StkSeq");
        State = stockdata.getBoolean("State");
        TradeType = stockdata.getInt("TradeType");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle ret = new Bundle();
        ret.putByte("ServiceID", ServiceID);
        ret.putInt("StkSeq", StkSeq);
        ret.putBoolean("State", State);
        ret.putInt("TradeType", TradeType);
        return ret;
    }

    @Override
    public int getVersion() {
        return 1;
    };
}
