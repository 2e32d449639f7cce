/*
 * Request carrying one boolean flag, stored in a Bundle under "bFlag". Reading a Bundle without
 * that key yields false.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class SA_REQUEST_SMART_STOP implements IStockData {
    public boolean bFlag;

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void readFromRawData(Bundle bundle) {
        bFlag = bundle.getBoolean("bFlag");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("bFlag", bFlag);
        return bundle;
    }
}
