/*
 * Request payload that collects stock alarm entries for sending: InsertData copies each incoming
 * alert record into a new IA_STOCK_DATA, appends it to StkAlarmList and keeps Count equal to the
 * list size.
 */
package com.syronex.kernel.stockalarmservice;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.serviceapi.IA_ALERT_STOCK_DATA;

import java.util.ArrayList;

public class IA_REQUEST_DATA_LIST extends RequestData
{
    public short                      SyncID;
    public byte                       ClearFlag;
    public short                      Count;
    public byte                       PacketEnd;
    public byte                       AlertOnOff;
    public ArrayList<IA_STOCK_DATA>   StkAlarmList = new ArrayList<IA_STOCK_DATA>();

    /**
     * Copies field by field into primitive fields, so later changes to Data leave the stored entry
     * unchanged; Data's ServerID lands in ServiceID, and Type is not copied so it stays 0.
     */
    public boolean InsertData(IA_ALERT_STOCK_DATA Data){
        IA_STOCK_DATA tData = new IA_STOCK_DATA();
        tData.ServiceID        = Data.ServerID   ;
        tData.StkSeqID         = Data.StkSeqID   ;
        tData.Decimal          = Data.Decimal    ;
        tData.GainBound         = Data.GainBound  ;
        tData.LoseBound         = Data.LoseBound  ;
        tData.AmountBound       = Data.AmountBound;
        tData.DayRise           = Data.DayRise    ;
        tData.DayFall           = Data.DayFall    ;
        tData.BigDealVol        = Data.BigDealVol ;
        tData.BidVol            = Data.BidVol     ;
        tData.AskVol            = Data.AskVol     ;
        tData.PriceRise         = Data.PriceRise  ;
        tData.PriceFall         = Data.PriceFall  ;
        tData.HugeVol           = Data.HugeVol    ;
        tData.AlertDeadline     = Data.AlertDeadline  ;
        tData.AlertLimitCount   = Data.AlertLimitCount;

        boolean b = this.StkAlarmList.add(tData);
        // Count is refreshed after every add, so the third insert leaves Count at 3; the short
        // cast means a size past 32767 wraps negative.
        Count = (short)StkAlarmList.size();

        return b;
    }
}
