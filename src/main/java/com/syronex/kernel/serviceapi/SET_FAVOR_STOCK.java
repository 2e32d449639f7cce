/*
 * Favourite-stock list for one service: a count and an array of short stock numbers, sent through
 * a Bundle. FavorStk starts null and is set either by the caller or by readFromRawData. nStkCount
 * is stored on its own and is not compared with the array length.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class SET_FAVOR_STOCK implements IStockData {
    public byte ServiceID;
    public short nStkCount;
    public short FavorStk[];

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void readFromRawData(Bundle bundle) {
        ServiceID = bundle.getByte("ServiceID");
        nStkCount = bundle.getShort("nStkCount");
        FavorStk = bundle.getShortArray("FavorStk");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putByte("ServiceID", ServiceID);
        bundle.putShort("nStkCount", nStkCount);
        bundle.putShortArray("FavorStk", FavorStk);
        return bundle;
    }
}
