/*
 * One category entry, holding a CategoryID, its CategoryMainID and a name, with CATEGORY_NO_ID
 * equal to -1.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_STRUCT_STOCK_CATEGORY_NAME {
    public static final int CATEGORY_NO_ID = -1;

    public int                          CategoryID;
    public int                          CategoryMainID;
    public String                       CategoryName;
}
