/*
 * Describes one stock: IDs, market, code, display name and DotNum; NAME_ENG and NAME_CHN are 0 and
 * 1.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_STRUCT_STOCK_NAME {
    public static final int NAME_ENG = 0;
    public static final int NAME_CHN = 1;

    public int      InternalID;
    public int      MarketID;
    public int      NameAttrib;

    public String      StockID;
    public String      StockName;

    public int      DotNum;
}
