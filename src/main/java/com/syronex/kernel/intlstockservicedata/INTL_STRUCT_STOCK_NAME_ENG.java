/*
 * Pairs a stock's InternalID with one name string.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_STRUCT_STOCK_NAME_ENG {
    public int      InternalID;
    public String      StockName;
}
