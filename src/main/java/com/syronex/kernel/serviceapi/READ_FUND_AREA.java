/*
 * Carries a service byte, a fund internal ID and an int area value, copied one-to-one to and from
 * a Bundle under the field names.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class READ_FUND_AREA implements IStockData {
    //服務類型
    public byte ServiceID;
    //基金內部代碼
    public int InternalID;
    //基金國別(可複選)
    public int FundArea;


    public void readFromRawData(Bundle bd){
        ServiceID=bd.getByte("ServiceID");
        InternalID=bd.getInt("InternalID");
        FundArea=bd.getInt("FundArea");
    }

    public Bundle writeToRawData(){
        Bundle bd = new Bundle();
        bd.putByte("ServiceID",ServiceID);
        bd.putInt("InternalID",InternalID);
        bd.putInt("FundArea",FundArea);
        return bd;
    }
    public int getVersion(){
        return 1;
    }
    /**
     * This is empty, so a reused instance keeps its previous values.
     */
    public void clear(){

    }
}
