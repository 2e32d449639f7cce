/*
 * Copies four fields (wInternalId, dwMarketID, dwCategoryID and lValue) to and from an Android
 * Bundle, under keys equal to their names.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class FS_TREND_DATA implements IStockData {

    public short wInternalId;
    public int dwMarketID;
    public int dwCategoryID;
    /**
     * This field is written and read as a long; each getter's type must match its putter, or the
     * Bundle returns 0.
     */
    public long lValue;

    @Override
    public void readFromRawData(Bundle data) {
        wInternalId = data.getShort("wInternalId");
        dwMarketID = data.getInt("dwMarketID");
        dwCategoryID = data.getInt("dwCategoryID");
        lValue = data.getLong("lValue");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle data = new Bundle();
        data.putShort("wInternalId", wInternalId);
        data.putInt("dwMarketID", dwMarketID);
        data.putInt("dwCategoryID", dwCategoryID);
        data.putLong("lValue", lValue);
        return data;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
