/*
 * Carries a short group sequence number for one instrument, together with its service identifier
 * and instrument sequence, through an Android Bundle keyed by field names; GroupSeq travels as a
 * short through putShort and getShort.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class GEN_STOCK_GROUP_INFO implements IStockData {
    /**
     * Declared as -1; the cleared state of StkSeq set by clear() is 0, not this value.
     */
    public static final int STOCK_SEQ_NONE = -1;

    public byte ServiceID;
    public int StkSeq;
    public short GroupSeq;

    public GEN_STOCK_GROUP_INFO() {
        clear();
    }

    public void clear() {
        ServiceID = 0;
        StkSeq = 0;
        GroupSeq = 0;
    }

    @Override
    public void readFromRawData(Bundle raw) {
        ServiceID = raw.getByte("ServiceID");
        StkSeq = raw.getInt("StkSeq");
        GroupSeq = raw.getShort("GroupSeq");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle b = new Bundle();
        b.putByte("ServiceID", ServiceID);
        b.putInt("StkSeq", StkSeq);
        b.putShort("GroupSeq", GroupSeq);
        return b;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
