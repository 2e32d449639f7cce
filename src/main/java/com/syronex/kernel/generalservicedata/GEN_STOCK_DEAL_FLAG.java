/*
 * Carries two one-byte flags for one instrument, identified by a service identifier and a sequence
 * number, to and from an Android Bundle under keys equal to the field names.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class GEN_STOCK_DEAL_FLAG implements IStockData {

    public byte ServiceID;
    public int StkSeq;
    public byte DealFlag;
    public byte FutureFlag;

    /**
     * Delegates to clear() so that construction and reset cannot drift apart; every field ends at
     * 0.
     */
    public GEN_STOCK_DEAL_FLAG() {
        clear();
    }

    public void clear() {
        ServiceID = 0;
        StkSeq = 0;
        DealFlag = 0;
        FutureFlag = 0;
    }

    @Override
    public void readFromRawData(Bundle raw) {
        ServiceID = raw.getByte("ServiceID");
        StkSeq = raw.getInt("StkSeq");
        DealFlag = raw.getByte("DealFlag");
        FutureFlag = raw.getByte("FutureFlag");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle b = new Bundle();
        b.putByte("ServiceID", ServiceID);
        b.putInt("StkSeq", StkSeq);
        b.putByte("DealFlag", DealFlag);
        b.putByte("FutureFlag", FutureFlag);
        return b;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
