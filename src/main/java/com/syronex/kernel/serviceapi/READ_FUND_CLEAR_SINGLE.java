/*
 * Carries only a service byte and a fund internal ID, copied to and from a Bundle under keys equal
 * to the field names.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class READ_FUND_CLEAR_SINGLE implements IStockData {
    //服務類型
    public byte ServiceID;
    //基金內部代碼
    public int InternalID;

    public void readFromRawData(Bundle bd){
        ServiceID=bd.getByte("ServiceID");
        InternalID=bd.getInt("InternalID");
    }

    public Bundle writeToRawData(){
        Bundle bd = new Bundle();
        bd.putByte("ServiceID",ServiceID);
        bd.putInt("InternalID",InternalID);
        return bd;
    }
    public int getVersion(){
        return 1;
    }
}
