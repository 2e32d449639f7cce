/*
 * Carries a service ID, a market ID and a market name held as a char array through a Bundle, and
 * clear() resets all three in place.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class PETITION_BUY_MARKET_NAME implements IStockData {
    public static final int MARKET_NAME_LEN = 16;
    public byte ServiceID;
    public int MarketID;
    /**
     * Starts with MARKET_NAME_LEN + 1 = 17 slots. readFromRawData replaces the array, so clear()
     * then zeroes whatever array was last read.
     */
    public char[] Name = new char[MARKET_NAME_LEN + 1];

    public void clear()
    {
        ServiceID = 0;
        MarketID = 0;
        Arrays.fill(Name, (char)0);
    }

    //------------------------------------------------------------------------------

    public void readFromRawData(Bundle rawData) {
        ServiceID = rawData.getByte("ServiceID");
        MarketID = rawData.getInt("MarketID");
        Name = rawData.getCharArray("Name");
    }

    public Bundle writeToRawData() {

        Bundle rawData = new Bundle();
        rawData.putByte("ServiceID", ServiceID);
        rawData.putInt("MarketID", MarketID);
        rawData.putCharArray("Name", Name);

        return rawData;
    }

    public int getVersion() {
        return 1;
    }
}
