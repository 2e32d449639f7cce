/*
 * Holds a static code, a total stock count and a flag about updating that count.
 */
package com.syronex.kernel.generalservicedata;

public class GEN_STRUCT_STOCK_MARKET {

    public long  StaticCode;
    public int   TotalStockCount;
    public boolean UpdateTotalCount;
}
