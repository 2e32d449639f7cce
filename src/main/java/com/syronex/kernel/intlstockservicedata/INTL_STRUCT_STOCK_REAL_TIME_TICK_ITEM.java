/*
 * One trade tick: serial, time and second, price, volume, bid and ask, plus two flags that start
 * false.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_STRUCT_STOCK_REAL_TIME_TICK_ITEM {
    public int Serial;
    public int Time;
    public int Second;
    public int Price;
    public long Volume;
    public int BidPrice;
    public int AskPrice;

    public boolean NewData = false;
    public boolean Update = false;
}
