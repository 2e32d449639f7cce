/*
 * Plain tick record of time, trade and bid/ask prices, volumes, a serial and keys, with no
 * methods.
 */
package com.syronex.kernel.optionservice;

public class SKYDEC_OPTION_REAL_TIME_TICK {

    public int Time;
    public int Price,
            BidPrice,
            AskPrice;

    public boolean TickEndFlag;

    public int StartSerial;
    public int Volume;
    /**
     * TotalVolume is a long while Volume is an int, so a running total can exceed the int range.
     */
    public long TotalVolume;

    public int InternalID;
    public byte Option;

}
