/*
 * Names one removed instrument by internal ID together with a total stock count.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_NAME_DELETE {
    public int InternalID;
    public short TotalStockCount;
}
