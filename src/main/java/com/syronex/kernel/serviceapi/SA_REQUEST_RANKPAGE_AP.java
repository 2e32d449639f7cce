/*
 * Request holding a service id, a start sequence and a count. These are written to and read from a
 * Bundle under keys equal to the field names, and keys missing on reading give 0.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class SA_REQUEST_RANKPAGE_AP implements IStockData {
    public short wServid;
    public int uStartSeq;
    public int uCount;

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void readFromRawData(Bundle bundle) {
        wServid = bundle.getShort("wServid");
        uStartSeq = bundle.getInt("uStartSeq");
        uCount = bundle.getInt("uCount");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putShort("wServid", wServid);
        bundle.putInt("uStartSeq", uStartSeq);
        bundle.putInt("uCount", uCount);
        return bundle;
    }
}
