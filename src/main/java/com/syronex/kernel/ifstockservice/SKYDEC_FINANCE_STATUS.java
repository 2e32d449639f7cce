package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_STATUS {
    public int InternalID;
    public byte IsConnect;  // Return this symbol's current state(is connected or disconnected)
    public byte QuotationEnd;
    /**
     * All three status fields are bytes and stay zero until set.
     */
    public byte DataFinish;
}
