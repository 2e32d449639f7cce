/*
 * Carries a market's two lists of integer stock IDs, each with its own count, and converts them to
 * and from an Android Bundle under keys equal to the field names. The arrays start at fixed
 * capacities of 256 and 32. clear zeroes them in place and keeps those capacities, while
 * readFromRawData swaps in the Bundle's arrays.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class PETITION_BUY_STOCK_LIST implements IStockData {
    public byte ServiceID;
    public int MarketID;
    public int Count;

    public final static int STOCK_COUNT = 256;
    public int[] StockID = new int[STOCK_COUNT];   //尾盤競價
    public final static int T_STOCK_COUNT=32;
    public int TCount;
    public int[] TStockID = new int[T_STOCK_COUNT];  //預約單

    public PETITION_BUY_STOCK_LIST()
    {

    }
    public void clear()
    {
        ServiceID=0;
        MarketID=0;
        Count=0;
        Arrays.fill(StockID,0);
        TCount=0;
        Arrays.fill(TStockID,0);
    }

    public void readFromRawData(Bundle bd){
        ServiceID=bd.getByte("ServiceID");
        MarketID=bd.getInt("MarketID");
        Count=bd.getInt("Count");
        // This replaces the preallocated array, so afterwards its length is whatever the writer
        // sent rather than STOCK_COUNT.
        StockID=bd.getIntArray("StockID");
        TCount=bd.getInt("TCount");
        TStockID=bd.getIntArray("TStockID");
    }

    public Bundle writeToRawData(){
        Bundle bd = new Bundle();
        bd.putByte("ServiceID",ServiceID);
        bd.putInt("MarketID",MarketID);
        bd.putInt("Count",Count);
        bd.putIntArray("StockID",StockID);
        bd.putInt("TCount",TCount);
        bd.putIntArray("TStockID",TStockID);
        return bd;
    }
    public int getVersion(){
        return 1;
    }
    public final static int MARKET_ALL = 9999;
};
