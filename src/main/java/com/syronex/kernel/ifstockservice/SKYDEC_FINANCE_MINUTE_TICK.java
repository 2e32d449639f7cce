/*
 * Carries one decoded minute bar for an instrument: time, open, high, low, close and volume, plus
 * a start serial and an end flag.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_MINUTE_TICK {
    public int InternalID;
    public short Time;
    public int Open;
    public int High;
    public int Low;
    public int Close;
    public int Volume;
    public int StartSerial;
    public byte TickEndFlag;
}
