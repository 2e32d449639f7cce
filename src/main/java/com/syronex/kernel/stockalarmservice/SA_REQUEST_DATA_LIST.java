/*
 * Request payload that builds a list of stock alarm records together with a request id, count,
 * clear flag and start and end flags. InsertData appends a field-by-field copy of each record to
 * StkAlarmList.
 */
package com.syronex.kernel.stockalarmservice;

import com.syronex.kernel.common.RequestData;

import java.util.ArrayList;

public class SA_REQUEST_DATA_LIST extends RequestData {
    public short                          wReqID;
    /**
     * InsertData does not update wCount, so callers set it themselves.
     */
    public short                          wCount;
    public short                          wClearFlag;
    public byte                           byStartFlag;
    public byte                           byEndFlag;
    public ArrayList<SA_STOCK_DATA>       StkAlarmList;

    public SA_REQUEST_DATA_LIST() {
        StkAlarmList = new ArrayList<SA_STOCK_DATA>();
    }

    /**
     * Copies every field into a fresh SA_STOCK_DATA, so an entry added here is never the caller's
     * object and later edits to Data leave it unchanged. The result is whatever ArrayList.add
     * returns for the append.
     */
    public boolean InsertData(SA_STOCK_DATA Data){
        SA_STOCK_DATA tData = new SA_STOCK_DATA();
        tData.ServerID        = Data.ServerID   ;
        tData.StkSeqID         = Data.StkSeqID   ;
        tData.MarketType         = Data.MarketType    ;
        tData.Type         = Data.Type    ;
        tData.CategoryFlag           = Data.CategoryFlag  ;
        tData.SortIndex           = Data.SortIndex  ;
        tData.GainBound         = Data.GainBound  ;
        tData.LoseBound         = Data.LoseBound  ;
        tData.PriceBound        = Data.PriceBound ;
        tData.AmountBound       = Data.AmountBound;
        tData.DayRise           = Data.DayRise    ;
        tData.DayFall           = Data.DayFall    ;
        tData.InOut           = Data.InOut    ;
        tData.BigDealVol        = Data.BigDealVol ;
        tData.DealRise            = Data.DealRise     ;
        tData.DealFall            = Data.DealFall     ;
        tData.Type            = Data.Type     ;
        tData.BidVol            = Data.BidVol     ;
        tData.AskVol            = Data.AskVol     ;
        tData.PriceRise         = Data.PriceRise  ;
        tData.PriceFall         = Data.PriceFall  ;
        tData.HugeVol           = Data.HugeVol    ;
        tData.AlertDeadline     = Data.AlertDeadline  ;
        tData.AlertLimitCount   = Data.AlertLimitCount;

        return this.StkAlarmList.add(tData);
    }


}
