/*
 * Holds one instrument's decoded reference price and up and down stop prices, with system and
 * trade dates, time difference, session start time and limit settings.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_REF_PRICE {
    public byte RelativeID2;
    public int InternalID;
    public short SysYear;
    public byte SysMonth;
    public byte SysDay;
    public byte SysTimeHour;
    public byte SysTimeMinute;
    public short StkTimeDiff;
    public short StkAMStartTime;
    public short TradeYear;
    public byte TradeMonth;
    public byte TradeDay;
    public int RefPrice;
    public int UpStopPrice;
    public int DownStopPrice;
    public byte LimitOperation;
    public byte Limit;
    /**
     * The only 64-bit field in the record; the other dates are split into year, month and day
     * parts.
     */
    public long lastTradeDaytime_t;
}
