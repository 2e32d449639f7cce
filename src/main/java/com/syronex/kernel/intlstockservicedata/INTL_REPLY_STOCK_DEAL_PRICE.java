/*
 * Plain reply record of reference, deal and limit prices for one InternalID, plus an EndFlag.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_REPLY_STOCK_DEAL_PRICE {
    public int InternalID;
    public int RefPrice;
    public int DealPrice;
    public int UpStopPrice;
    public int DownStopPrice;
    public boolean EndFlag;
}
