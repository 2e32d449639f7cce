/*
 * Holds one update row for an InternalID: price, long volume, bid, ask, time, second and
 * DealSerial.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_REPLY_UPDATE_STOCK_DATA {
    public int   InternalID;
    public int   Price;        //[成交價]
    public long  Volume;
    public int   BidPrice;
    public int   AskPrice;
    public int   Time;
    public int   Second;
    public int   DealSerial;   
};
