/*
 * Holds a decoded clear instruction for one instrument: a new trade date, up and down stop prices,
 * limit settings, a sub-option and a reference price.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_UPDATE_CLEAR {
    public byte RelativeID2;
    public int InternalID;
    public short NewTradeYear;
    public byte NewTradeMonth;
    public byte NewTradeDay;
    public int UpStopPrice;
    public int DownStopPrice;
    public byte LimitOperation;
    public byte Limit;
    public byte SubOption;
    public int RefPrice;
}
