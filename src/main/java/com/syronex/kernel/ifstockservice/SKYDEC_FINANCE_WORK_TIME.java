/*
 * Holds one market's decoded trading schedule: up to four open and close time pairs, a time
 * difference and a work count, all as plain values.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_WORK_TIME {
    public short MarketID;
    public short OpenTradeTime1;
    public short CloseTradeTime1;
    public short TimeDiff;
    public byte WorkCount;
    public short OpenTradeTime2;
    public short CloseTradeTime2;
    public short OpenTradeTime3;
    public short CloseTradeTime3;
    public short OpenTradeTime4;
    public short CloseTradeTime4;
}
