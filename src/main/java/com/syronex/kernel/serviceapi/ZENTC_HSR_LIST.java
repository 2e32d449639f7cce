/*
 * Carries two int arrays of service IDs and stock IDs, together with a StockCount and a data-type
 * byte. The arrays and the count are passed whole through a Bundle rather than as per-index keys.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_HSR_LIST implements IStockData {

    public int LIST_MAX = 256;

    public boolean bSupply;
    public byte nDataType;
    public int StockCount = 0;
    public int ServiceList[];
    public int StockList[];

    /**
     * Both arrays start with LIST_MAX (256) slots, all 0.
     */
    public ZENTC_HSR_LIST() {
        ServiceList = new int[LIST_MAX];
        StockList = new int[LIST_MAX];
    }
    @Override
    public void readFromRawData(Bundle bundle) {
        bSupply = bundle.getBoolean("bSupply");
        nDataType = bundle.getByte("nDataType");
        // StockCount and the two arrays are read independently, so nothing here ties the count to
        // the array lengths. A missing array key leaves the field null instead of the
        // constructor's 256-slot array.
        StockCount = bundle.getInt("StockCount");
        ServiceList = bundle.getIntArray("ServiceList");
        StockList = bundle.getIntArray("StockList");
    }


    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bSupply",bSupply);
        bundle.putByte("nDataType",nDataType);
        bundle.putInt("StockCount", StockCount);
        bundle.putIntArray("ServiceList", ServiceList);
        bundle.putIntArray("StockList", StockList);
        return bundle;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
