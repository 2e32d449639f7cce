/*
 * Converts a list of stock entries, each a service ID, a stock ID and a TrendType byte, to and
 * from a Bundle. The entry count goes under "DataCount", and each entry field goes under its name
 * with the index appended, so entry 0's trend is under "TrendType0".
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class ZENTC_DJ_POWER_STOCK implements IStockData {

    /**
     * SIGNAL_NA equals 0, the same value Bundle.getByte returns when the requested key is missing.
     */
    public static final byte SIGNAL_NA = 0;
    public static final byte SIGNAL_RED = 1;
    public static final byte SIGNAL_GREEN = 2;
    public static final byte SIGNAL_YELLOW = 3;

    public int LIST_MAX = 1024;
    public boolean bSupply;
    public ArrayList<ZENTC_POWER_STOCK_ITEM> DataList = new ArrayList<>();

    public ZENTC_DJ_POWER_STOCK() {

    }

    @Override
    public void readFromRawData(Bundle bundle) {
        bSupply = bundle.getBoolean("bSupply");
        // A missing "DataCount" reads as 0, which leaves the list empty after the clear below.
        int size = bundle.getInt("DataCount");
        // Clearing first keeps a reused object from mixing in entries from an earlier read.
        DataList.clear();
        for (int i = 0 ; i < size; i++){
            ZENTC_POWER_STOCK_ITEM item = new ZENTC_POWER_STOCK_ITEM();
            item.ServiceID = bundle.getInt("ServiceID" + i);
            item.StockID = bundle.getInt("StockID" + i);
            item.TrendType = bundle.getByte("TrendType" + i);
            DataList.add(item);
        }
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bSupply",bSupply);
        // The count is taken from the list at write time, so it matches the number of indexed
        // entries written below.
        bundle.putInt("DataCount", DataList.size());
        for (int i = 0 ; i < DataList.size(); i++){
            ZENTC_POWER_STOCK_ITEM item = DataList.get(i);
            bundle.putInt("ServiceID" + i,item.ServiceID);
            bundle.putInt("StockID" + i,item.StockID);
            bundle.putByte("TrendType" + i, item.TrendType);
        }
        return bundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
