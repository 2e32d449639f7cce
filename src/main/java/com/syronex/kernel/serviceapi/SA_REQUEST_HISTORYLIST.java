/*
 * Request carrying a request id and a type flag. It moves through a Bundle under keys matching the
 * field names and is copied field by field through Copy.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.stockservice.IStockData;

public class SA_REQUEST_HISTORYLIST extends RequestData implements IStockData {
    public short wReqID;
    public short wTypeFlag;

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public void readFromRawData(Bundle bundle) {
        wReqID = bundle.getShort("wReqID");
        wTypeFlag = bundle.getShort("wTypeFlag");
    }

    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putShort("wReqID", wReqID);
        bundle.putShort("wTypeFlag", wTypeFlag);
        return bundle;
    }

    @Override
    protected void Copy(RequestData data) {
        // Writes this object's fields into the target. The target must be an
        // SA_REQUEST_HISTORYLIST, or the cast throws ClassCastException.
        SA_REQUEST_HISTORYLIST result = (SA_REQUEST_HISTORYLIST)data;
        result.wReqID = wReqID;
        result.wTypeFlag = wTypeFlag;
    }
}
