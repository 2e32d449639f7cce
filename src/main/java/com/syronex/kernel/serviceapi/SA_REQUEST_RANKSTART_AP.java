/*
 * Ranking request with condition, product type, page size, start position, update time, stock flag
 * and count, plus two 512-entry arrays of market and category values, all stored as Bundle
 * entries. The arrays are flattened into one key per element, "Market0" to "Market511" and
 * likewise for Category. Sender and reader must therefore agree on the size of 512.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class SA_REQUEST_RANKSTART_AP implements IStockData {
    public short wStockFlag;
    public int uUpdateTime;
    public int uCondition;
    public int uCount;
    public int uPageStocks;
    public int uProductType;
    public int uStartTop;
    public int Market[] = new int[512];
    public int Category[] = new int[512];

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void readFromRawData(Bundle bundle) {
        uCondition = bundle.getInt("uCondition");
        uProductType = bundle.getInt("uProductType");
        uPageStocks = bundle.getInt("uPageStocks");
        uStartTop = bundle.getInt("uStartTop");

        uUpdateTime = bundle.getInt("uUpdateTime");
        wStockFlag = bundle.getShort("wStockFlag");
        uCount = bundle.getInt("uCount");

        // All 512 slots are read whatever uCount holds, and a missing key yields 0.
        for (int i = 0; i < 512; i++) {
            Market[i] = bundle.getInt("Market" + i);
            Category[i] = bundle.getInt("Category" + i);
        }
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putInt("uCondition", uCondition);
        bundle.putInt("uProductType", uProductType);
        bundle.putInt("uPageStocks", uPageStocks);
        bundle.putInt("uStartTop", uStartTop);

        bundle.putInt("uUpdateTime", uUpdateTime);
        bundle.putShort("wStockFlag", wStockFlag);
        bundle.putInt("uCount", uCount);

        // Every slot is written, so the Bundle always carries 1024 array keys plus seven scalars.
        for (int i = 0; i < 512; i++) {
            bundle.putInt("Market" + i, Market[i]);
            bundle.putInt("Category" + i, Category[i]);
        }
        return bundle;
    }
}
