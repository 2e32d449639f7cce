/*
 * Carries one boolean flag, TickTime, to and from a Bundle under the key "TickTime"; clear sets it
 * to false.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FUTURE_TICK_TIME implements IStockData {
    public boolean TickTime;
    @Override
    public int getVersion() {
        return 1;
    }

    public void clear() {
        TickTime = false;
    }

    @Override
    public void readFromRawData(Bundle bundle) {
        // A bundle without this key reads as false, the same state clear produces.
        TickTime = bundle.getBoolean("TickTime");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("TickTime", TickTime);
        return bundle;
    }
}
