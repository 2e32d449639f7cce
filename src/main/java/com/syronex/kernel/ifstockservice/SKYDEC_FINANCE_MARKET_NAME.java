/*
 * Pairs a market ID with a name buffer of FMARKET_NAME_LEN + 1 = 9 chars, allocated in the
 * constructor.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_MARKET_NAME {
    public short MarketID;
    public char[] MarketName;

    public SKYDEC_FINANCE_MARKET_NAME() {
        MarketName = new char[IFStockServiceEncDecDefine.FMARKET_NAME_LEN + 1];
    }
}
