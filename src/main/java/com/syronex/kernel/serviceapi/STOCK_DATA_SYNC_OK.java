/*
 * Holds a service id and a sync-complete flag, and converts them to and from an Android Bundle
 * under keys spelled like the fields.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class STOCK_DATA_SYNC_OK implements IStockData {
    public byte ServiceID;
    public boolean SyncOK;

    public void clear() {
        ServiceID = 0;
        SyncOK = false;
    }

    public STOCK_DATA_SYNC_OK() {
    }

    /**
     * A Bundle without a SyncOK key reads as false, which is the same value clear() sets.
     */
    @Override
    public void readFromRawData(Bundle stockdata) {
        ServiceID = stockdata.getByte("ServiceID");
        SyncOK = stockdata.getBoolean("SyncOK");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle ret = new Bundle();
        ret.putByte("ServiceID", ServiceID);
        ret.putBoolean("SyncOK", SyncOK);
        return ret;
    }

    @Override
    public int getVersion() {
        return 1;
    };
}
