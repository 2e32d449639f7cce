/*
 * Holds one row of volume plus open, high, low, close and time values for an InternalID, with a
 * TickEndFlag.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_REPLY_STOCK_MINUTE_TICK {
    public int InternalID;
    public int StartSerial;
    public long Volume;
    public int Open;
    public int High;
    public int Low;
    public int Close;
    public int Time;
    public boolean TickEndFlag;
}
