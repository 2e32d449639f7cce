/*
 * Holds one decoded real-time tick: time, best bid and ask, trade price, trade and total volume,
 * start serial and end flag.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_REAL_TIME_TICK {
    public int InternalID;
    public short Time;
    public int BidPrice;
    public int AskPrice;
    public int Price;
    public int Volume;
    public int TotVolume;
    public int StartSerial;
    public byte TickEndFlag;
}
