/*
 * Summarises a name-list update: insert, update and delete counts, an update flag and the total
 * stock count.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_NAME_STATUS {
    public int StaticCode;
    public byte InsertStockCount;
    public byte UpdateStockCount;
    public byte DeleteStockCount;
    public byte UpdateFlag;
    public short TotalStockCount;
}
