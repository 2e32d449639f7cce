/*
 * Holds a decoded price update for one instrument: new trade date, up and down stop prices, limit
 * settings and reference price; the year is stored in a single byte.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_UPDATE_PRICE {
    public byte RelativeID2;
    public int InternalID;
    public byte NewTradeYear;
    public byte NewTradeMonth;
    public byte NewTradeDay;
    public int UpStopPrice;
    public int DownStopPrice;
    public byte LimitOperation;
    public byte Limit;
    public int RefPrice;
}
