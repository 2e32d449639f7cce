/*
 * Carries a service ID, a market ID, a count and two stock ID arrays of equal starting size
 * through a Bundle, and clear() zeroes them in place.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class PETITION_BUY_STOCK_DATE_LIST implements IStockData{
    /**
     * StockID and TStockID both start with 256 slots. readFromRawData swaps in the Bundle's
     * arrays, whose lengths need not match this size or each other.
     */
    public static final int STOCK_COUNT = 256;
    public static final int MARKET_ALL = 9999;
    public byte ServiceID;
    public int MarketID;
    /**
     * Stored separately from the array lengths; no method here checks Count against them or caps
     * it at STOCK_COUNT.
     */
    public int Count;
    public int []StockID = new int[STOCK_COUNT];
    public int []TStockID = new int[STOCK_COUNT];

    public void clear()
    {
        ServiceID = 0;
        MarketID = 0;
        Count = 0;
        Arrays.fill(StockID, 0);
        Arrays.fill(TStockID, 0);
    }

    //------------------------------------------------------------------------------

    public void readFromRawData(Bundle rawData) {
        ServiceID = rawData.getByte("ServiceID");
        MarketID = rawData.getInt("MarketID");
        Count = rawData.getInt("Count");
        StockID = rawData.getIntArray("StockID");
        TStockID = rawData.getIntArray("TStockID");

    }

    public Bundle writeToRawData() {

        Bundle rawData = new Bundle();
        rawData.putByte("ServiceID", ServiceID);
        rawData.putInt("MarketID", MarketID);
        rawData.putInt("Count", Count);
        rawData.putIntArray("StockID", StockID);
        rawData.putIntArray("TStockID", TStockID);

        return rawData;
    }

    public int getVersion() {
        return 1;
    }

}
