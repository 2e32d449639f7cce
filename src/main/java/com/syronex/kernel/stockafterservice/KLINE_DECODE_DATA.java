/*
 * Holds one decoded bar. byDecimalPos starts at -1 so that "not set" differs from zero decimals,
 * while every other field starts at zero.
 */
package com.syronex.kernel.stockafterservice;

public class KLINE_DECODE_DATA
{
    public KLINE_DECODE_DATA()
    {
        byDecimalPos = -1;

    }

    public int   lDate;
    public int   lMin;
    public short lSeq;
    public long lOpen;
    public long lHigh;
    public long lLow;
    public long lClose;
    public long lVolume;
    public long  lRef;
    public int options;
    public byte  byDecimalPos;
}
