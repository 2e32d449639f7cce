/*
 * Holds the group sequence and market id of one stock for a service, and converts them to and from
 * an Android Bundle under keys spelled like the fields.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class STOCK_GROUP_INFO implements IStockData {
    public static final int STOCK_SEQ_NONE = -1;

    public byte ServiceID;
    public int StkSeq;
    public short GroupSeq;
    public short MarketID;

    public void clear() {
        ServiceID = 0;
        StkSeq = 0;
        GroupSeq = 0;
        MarketID = 0;
    }

    public STOCK_GROUP_INFO() {
    }

    @Override
    public void readFromRawData(Bundle stockdata) {
        ServiceID = stockdata.getByte("ServiceID");
        StkSeq = stockdata.getInt("StkSeq");
        // GroupSeq and MarketID are shorts, so they must be written and read with the short Bundle
        // methods; a getter of another type would return the default instead.
        GroupSeq = stockdata.getShort("GroupSeq");
        MarketID = stockdata.getShort("MarketID");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle ret = new Bundle();
        ret.putByte("ServiceID", ServiceID);
        ret.putInt("StkSeq", StkSeq);
        ret.putShort("GroupSeq", GroupSeq);
        ret.putShort("MarketID", MarketID);
        return ret;
    }

    @Override
    public int getVersion() {
        return 1;
    };
}
