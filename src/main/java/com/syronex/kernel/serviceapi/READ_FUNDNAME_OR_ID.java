/*
 * Carries a fund's internal ID with up to three name arrays and copies them to and from a Bundle.
 * Each name array takes part only when it is non-null on this object, so a caller opts in to a
 * name by allocating its array before reading or writing.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class READ_FUNDNAME_OR_ID implements IStockData {
    //服務類型
    public byte ServiceID;
    //基金內部代碼
    public int InternalID;
    //基金簡稱
    public char[] FundSimpleName;
    //基金全名
    public char[] FundFullName;
    //基金英文全名
    public char[] FundEngName;


    public void readFromRawData(Bundle bd){
        ServiceID=bd.getByte("ServiceID");
        InternalID=bd.getInt("InternalID");
        // A null field stays null even if the Bundle holds that name.
        if(FundSimpleName!=null)
            FundSimpleName=bd.getCharArray("FundSimpleName");
        if(FundFullName!=null)
            FundFullName=bd.getCharArray("FundFullName");
        if(FundEngName!=null)
            FundEngName=bd.getCharArray("FundEngName");
    }

    public Bundle writeToRawData(){
        Bundle bd = new Bundle();
        bd.putByte("ServiceID",ServiceID);
        bd.putInt("InternalID",InternalID);
        if(FundSimpleName!=null)
            bd.putCharArray("FundSimpleName",FundSimpleName);
        if(FundFullName!=null)
            bd.putCharArray("FundFullName",FundFullName);
        if(FundEngName!=null)
            bd.putCharArray("FundEngName",FundEngName);

        return bd;
    }

    public int getVersion(){
        return 1;
    }

}
