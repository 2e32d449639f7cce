/*
 * Holds one tick row for an InternalID: time, second, price, bid, ask and volume, with a
 * TickEndFlag. Volume is a long while every price stays an int.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_REPLY_STOCK_REAL_TIME_TICK {
    public int     InternalID;    //[Stock Index]
    public int     StartSerial;
    public int     Time;
    public int     Second;
    public int     Price;
    public long    Volume;        //[成交股數(均張)][累計成交股數(新版)]
    public int     BidPrice;
    public int     AskPrice;
    public boolean TickEndFlag;
};
