/*
 * Holds a small count result: a service id, a sequence number and two counts, StkCount and
 * StkCountBA. These travel as four Bundle keys named after the fields. clear() zeroes all four.
 * Reading and writing use matching types, so the record survives a write and a read, and missing
 * keys read as 0.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class GEN_STOCK_DATA_COUNT implements IStockData {
    public byte ServiceID;
    public int StkSeq;
    public int StkCount;
    public int StkCountBA;    

    public void clear()
    {
        ServiceID   = 0;
        StkSeq      = 0;
        StkCount    = 0;
        StkCountBA  = 0;
    }

    @Override
    public void readFromRawData(Bundle rawData) {
        ServiceID = rawData.getByte("ServiceID");
        StkSeq = rawData.getInt("StkSeq");
        StkCount = rawData.getInt("StkCount");
        StkCountBA = rawData.getInt("StkCountBA");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle rawData = new Bundle();
        rawData.putByte("ServiceID", ServiceID);
        rawData.putInt("StkSeq", StkSeq);
        rawData.putInt("StkCount", StkCount);
        rawData.putInt("StkCountBA", StkCountBA);
        return rawData;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
