/*
 * Holds one market's ID, name and two pairs of open and close trade times as plain public fields,
 * with no checks.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_REPLY_STOCK_MARKET_NAME {
    public int    MarketID;   //[地域ID]           
    public String MarketName; //[地域名稱 中文]   
    public int    OpenTradeTime;
    public int    CloseTradeTime;
    public int    OpenTradeTime2;
    public int    CloseTradeTime2;
};
