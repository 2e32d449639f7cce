/*
 * Holds one decoded category: its ID, the owning market ID and a fixed-size name buffer.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_CATEGORY {
    public short CategoryID;
    public char[] CategoryName;
    public byte MarketID;

    public SKYDEC_FINANCE_CATEGORY() {
        // Sized CATEGORY_FNAME_LEN + 1 = 17, one slot beyond the 16-character name length.
        CategoryName = new char[IFStockServiceEncDecDefine.CATEGORY_FNAME_LEN + 1];
    }
}
