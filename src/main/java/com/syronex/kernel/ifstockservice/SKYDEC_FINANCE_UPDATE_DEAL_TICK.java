/*
 * Holds one decoded deal for an instrument: its time, price and volume.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_UPDATE_DEAL_TICK {
    public byte RelativeID2;
    public int InternalID;
    public short Time;
    public int Price;
    public int Volume;
}
