package com.syronex.kernel.industrylinkservice;

/**
 * Pairs each long code, MarketCode and DataCode, with its own boolean flag.
 */
public class WRITE_PETITION_BUY_STATIC_CODE {
    public boolean MarketFlag;
    public long MarketCode;
    public boolean DataFlag;
    public long DataCode;
}
