/*
 * Holds one commodity's decoded trading-time change: up to four open and close time pairs, a time
 * difference and a work count, all as plain values with no encoding logic here.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_CHANGE_TIME {
    public short CommodityID;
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
