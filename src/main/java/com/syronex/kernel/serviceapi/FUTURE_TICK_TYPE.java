/*
 * Carries one boolean flag, TickType, to and from a Bundle under the key "TickType"; clear sets it
 * to false.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FUTURE_TICK_TYPE implements IStockData {
    public boolean TickType;
    @Override
    public int getVersion() {
        return 1;
    }

    public void clear() {
        TickType = false;
    }

    @Override
    public void readFromRawData(Bundle bundle) {
        // A bundle without this key reads as false, the same state clear produces.
        TickType = bundle.getBoolean("TickType");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("TickType", TickType);
        return bundle;
    }
}
