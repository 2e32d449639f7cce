/*
 * Pairs an InternalID with a StockName string, which starts null.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_REPLY_STOCK_NAME_ENG {
    public int     InternalID;
    public String  StockName;
};
