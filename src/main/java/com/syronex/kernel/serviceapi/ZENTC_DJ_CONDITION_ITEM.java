package com.syronex.kernel.serviceapi;

/**
 * One ServiceID/StockID pair, carried inside ZENTC_DJ_CONDITION_LIST.
 */
public class ZENTC_DJ_CONDITION_ITEM {

    public int ServiceID;
    public int StockID;

    public ZENTC_DJ_CONDITION_ITEM() {

    }
}
