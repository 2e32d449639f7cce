/*
 * Flattens a list of PN_HISTORY_DATA entries, an app name and two flags into a Bundle. The list
 * size goes under MsgCount and each entry under index-suffixed keys, and readFromRawData rebuilds
 * the list from such a Bundle.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class PN_READ_PUSH_NOTIFY implements IStockData {
    public ArrayList<PN_HISTORY_DATA> PushNotifyList;
    public String ApName;
    public boolean ClearFlag;
    public boolean Supply;

    public PN_READ_PUSH_NOTIFY(){
        PushNotifyList=new ArrayList<>();
        ApName="";
    }
    public void readFromRawData(Bundle bd){
        ApName=bd.getString("ApName");
        ClearFlag=bd.getBoolean("ClearFlag");
        Supply=bd.getBoolean("Supply");

        // The count drives the loop, and the list is emptied first so that repeated reads do not
        // append to old entries.
        int count=bd.getInt("MsgCount");
        PushNotifyList.clear();
        for(int i=0;i<count;i++){
            PN_HISTORY_DATA tempData= new PN_HISTORY_DATA();
            tempData.EndTime=(int)bd.getLong("EndTime"+i);
            tempData.Content=bd.getString("Content"+i);
            PushNotifyList.add(tempData);
        }
    }

    public Bundle writeToRawData(){
        Bundle bd = new Bundle();
        bd.putString("ApName",ApName);
        bd.putBoolean("ClearFlag",ClearFlag);
        bd.putBoolean("Supply",Supply);
        bd.putInt("MsgCount",PushNotifyList.size());
        for(int i=0;i<PushNotifyList.size();i++)
        {
            // EndTime is widened to long here and cast back to int on read, so values round-trip
            // unchanged; two entries give the keys EndTime0, Content0, EndTime1 and Content1.
            bd.putLong("EndTime"+i,PushNotifyList.get(i).EndTime);
            bd.putString("Content"+i,PushNotifyList.get(i).Content);
        }

        return bd;
    }
    public int getVersion(){
        return 1;
    }
};
