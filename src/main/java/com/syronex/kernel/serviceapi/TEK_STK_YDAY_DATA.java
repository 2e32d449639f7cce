/*
 * Plain holder for one record of reference, open, high, low, close and volume values, filled in
 * place by TEK_STK_YESTERDAY_READ.
 */
package com.syronex.kernel.serviceapi;

public class TEK_STK_YDAY_DATA {
    public short TekDataSeq;
    public byte OptionType;
    public int StkLastDate;
    public int StkRef;
    public int StkOpen;
    public int StkHigh;
    public int StkLow;
    public int StkClose;
    public long StkVol;
};
