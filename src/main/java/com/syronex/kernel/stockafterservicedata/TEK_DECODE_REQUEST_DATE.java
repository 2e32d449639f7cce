/*
 * Carries a service byte, a short sequence number and begin and end ints, and moves them only
 * through an Android Bundle; there is no byte form. The fields default to 0 and getVersion always
 * returns 1.
 */
package com.syronex.kernel.stockafterservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class TEK_DECODE_REQUEST_DATE implements IStockData {

    public byte byService = 0;
    public short TekDataSeq = 0;
    public int DateBegin = 0;
    public int DateEnd = 0;


    public void readFromRawData(Bundle data) {
        // byService is stored under the key ServiceID, so both the writer and the reader of the
        // Bundle must use that name.
        byService = data.getByte("ServiceID");
        TekDataSeq = data.getShort("TekDataSeq");
        DateBegin = data.getInt("DateBegin");
        DateEnd= data.getInt("DateEnd");
    }

    public Bundle writeToRawData() {
        Bundle data = new Bundle();
        data.putByte("ServiceID", byService);
        data.putShort("TekDataSeq",TekDataSeq);
        data.putInt("DateBegin", DateBegin);
        data.putInt("DateEnd",DateEnd);
        return data;
    }

    public int getVersion() {
        return 1;
    }
}
