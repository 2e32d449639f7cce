/*
 * One minute bar with serial, time, open, high, low, close and volume, plus two flags that start
 * false.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_STRUCT_STOCK_MINUTE_TICK_ITEM {
    public int Serial;
    public int Time;

    public int Open;
    public int High;
    public int Low;
    public int Close;

    public long Volume;

    public boolean NewData = false;
    public boolean Update = false;
}
