/*
 * Request carrying a single type byte, stored in a Bundle under "byType". Reading a Bundle without
 * that key yields 0.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class SA_REQUEST_SMART_CHANGE implements IStockData {
    public byte byType;

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void readFromRawData(Bundle bundle) {
        byType = bundle.getByte("byType");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putByte("byType", byType);
        return bundle;
    }
}
