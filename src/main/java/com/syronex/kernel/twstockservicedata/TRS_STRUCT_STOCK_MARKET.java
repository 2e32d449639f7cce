/*
 * Plain holder of a total stock count, its update flag and a long code.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_STRUCT_STOCK_MARKET {

    public boolean UpdateTotalCount;
    public int TotalStockCount;
    public long StaticCode;

}
