/*
 * Carries a tick serial and time for one item, together with its service ID, odd flag and mode,
 * and copies them to and from a Bundle at layout version 1.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class TICK_SERIAL_TIME implements IStockData {
    /**
     * This Serial value means no serial is set, and both the constructor and clear start from it.
     */
    public static final int TICK_SERIAL_NULL=-1;
    public byte     ServiceID;
    public int StockSeq;
    public boolean  OddFlag;
    public byte     Mode;
    public int    Time;
    public int Serial;

    public TICK_SERIAL_TIME() {
        ServiceID = 0;
        StockSeq = 0;
        OddFlag = false;
        Mode = 0;
        Time = 0;
        Serial = TICK_SERIAL_NULL;
    }

    /**
     * Puts the object back into the state the constructor gives, so one instance can be reused.
     */
    public void clear() {
        ServiceID = 0;
        StockSeq = 0;
        OddFlag = false;
        Mode = 0;
        Time = 0;
        Serial = TICK_SERIAL_NULL;
    }

    @Override
    public void readFromRawData(Bundle bundle) {
        ServiceID=bundle.getByte("ServiceID");
        StockSeq=bundle.getInt("StockSeq");
        OddFlag=bundle.getBoolean("OddFlag");
        Mode=bundle.getByte("Mode");
        Time=bundle.getInt("Time");
        // If the bundle has no Serial key, this yields 0, not TICK_SERIAL_NULL.
        Serial=bundle.getInt("Serial");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle=new Bundle();
        bundle.putByte("ServiceID",ServiceID);
        bundle.putInt("StockSeq",StockSeq);
        bundle.putBoolean("OddFlag",OddFlag);
        bundle.putByte("Mode",Mode);
        bundle.putInt("Time",Time);
        bundle.putInt("Serial",Serial);
        return bundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
