/*
 * Carries a service ID, a count and a list of market IDs through a Bundle, and clear() zeroes all
 * three in place.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class PETITION_BUY_MARKET_LIST   implements IStockData{
    /**
     * Initial capacity of MarketID. readFromRawData swaps in the Bundle's array, so the length can
     * differ afterward, and Count is stored separately from that length.
     */
    public static final int MARKET_COUNT = 256;
    public byte ServiceID;
    public int Count;
    public int []MarketID = new int[MARKET_COUNT];

    public void clear()
    {
        ServiceID = 0;
        Count = 0;
        Arrays.fill(MarketID, 0);
    }

    public void readFromRawData(Bundle rawData) {
        ServiceID = rawData.getByte("ServiceID");
        Count = rawData.getInt("Count");
        MarketID = rawData.getIntArray("MarketID");
    }

    public Bundle writeToRawData() {

        Bundle rawData = new Bundle();
        rawData.putByte("ServiceID", ServiceID);
        rawData.putInt("Count", Count);
        rawData.putIntArray("MarketID", MarketID);

        return rawData;
    }

    public int getVersion() {
        return 1;
    }
};
