/*
 * Plain record of one market: its ID, name and two pairs of open and close trade times.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_STRUCT_STOCK_MARKET_NAME {
    public static final int MARKET_NAME_LEN = 16;
    public int MarketID;
    public int OpenTradeTime;
    public int CloseTradeTime;
    public int OpenTradeTime2;
    public int CloseTradeTime2;
    public String MarketName;
}
