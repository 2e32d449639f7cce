/*
 * Collects alert push entries into a list tagged with a request ID. Each entry holds a service ID,
 * a stock sequence ID and alert text. InsertData builds one entry per call and appends it, keeping
 * insertion order.
 */
package com.syronex.kernel.serviceapi;

import java.util.ArrayList;

public class SA_REPLY_ALARM_DATA_STR {
    public short                ReqID;
    public ArrayList<SA_ALERT_PUSH_DATA>        StkAlarmList;

    public SA_REPLY_ALARM_DATA_STR(){
        ReqID = 0;
        StkAlarmList = new ArrayList<SA_ALERT_PUSH_DATA>();

        StkAlarmList.clear();
    }

    public void InsertData(int ServiceID, int StkSeqID, String AlertString){
        SA_ALERT_PUSH_DATA item = new SA_ALERT_PUSH_DATA();
        item.ServiceID = ServiceID;
        item.StkSeqID = StkSeqID;
        item.AlertString = AlertString;

        StkAlarmList.add(item);
    }

    /**
     * This is an inner, non-static class, so each instance needs an enclosing
     * SA_REPLY_ALARM_DATA_STR; InsertData supplies this one. AlertString starts as an empty
     * string, not null.
     */
    public class SA_ALERT_PUSH_DATA{
        public int           ServiceID;
        public int           StkSeqID;
        public String        AlertString;

        public SA_ALERT_PUSH_DATA(){
            ServiceID = 0;
            StkSeqID = 0;
            AlertString = "";
        }
    }
}
