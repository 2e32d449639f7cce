/*
 * Describes a postpone request: a service byte, an open-or-close type, a time, and up to 1024
 * internal IDs with their count. They are copied to and from a Bundle under keys equal to the
 * field names.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.Arrays;

public class POSTPONE_DATA implements IStockData {
    //服務類型《字元型別》
    public byte ServiceID;
    //遞延類型，開啟或關閉
    public int Type;
    //遞延時間(分鐘)
    public int PostPoneTime;
    //遞延內部代碼個數
    public int nCount;
    public final static int MAX_POST_PONE = 1024;
    public int[] wInternalID = new int[MAX_POST_PONE];

    //---遞延類型
    public final static int POST_PONE_CLOSE = 0;
    /**
     * Type holds one of these two values; clear resets it to 0, which equals POST_PONE_CLOSE.
     */
    public final static int POST_PONE_OPEN = 1;

    public void clear()
    {
        ServiceID=0;
        Type=0;
        PostPoneTime=0;
        nCount=0;
        Arrays.fill(wInternalID,0);
    }

    public void readFromRawData(Bundle bd){
        ServiceID=bd.getByte("ServiceID");
        Type=bd.getInt("Type");
        PostPoneTime=bd.getInt("PostPoneTime");
        nCount=bd.getInt("nCount");
        // The Bundle's array replaces the 1024-slot one, so its length follows the sender.
        wInternalID=bd.getIntArray("wInternalID");
    }

    public Bundle writeToRawData(){
        Bundle bd = new Bundle();
        bd.putByte("ServiceID",ServiceID);
        bd.putInt("Type",Type);
        bd.putInt("PostPoneTime",PostPoneTime);
        bd.putInt("nCount",nCount);
        bd.putIntArray("wInternalID",wInternalID);
        return bd;
    }
    public int getVersion(){
        return 1;
    }
}
