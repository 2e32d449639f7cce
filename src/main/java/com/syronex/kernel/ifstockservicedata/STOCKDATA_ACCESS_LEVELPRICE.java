/*
 * Carries a service ID, an internal ID and a reference price through an Android Bundle for
 * IStockData, and reports version 1.
 */
package com.syronex.kernel.ifstockservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class STOCKDATA_ACCESS_LEVELPRICE implements IStockData  {
    public byte byServiceID;
    public short wInternalID;
    public long lRefPrice;

    /**
     * Bundle getters return zero for absent keys, so a partial Bundle leaves zeroed fields instead
     * of failing.
     */
    @Override
    public void readFromRawData(Bundle rawData) {
        byServiceID = rawData.getByte("ServiceID");
        wInternalID = rawData.getShort("InternalID");
        lRefPrice = rawData.getLong("RefPrice");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle rawData = new Bundle();
        rawData.putByte("ServiceID",byServiceID);
        rawData.putShort("InternalID",wInternalID);
        rawData.putLong("RefPrice",lRefPrice);
        return rawData;
    }

    @Override
    public int getVersion() {
        return 0x01;
    }

}
