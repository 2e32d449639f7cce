/*
 * Describes a special category and one of its subcategories within a market, along with a
 * subcategory count.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_SPECIAL_CATEGORY {
    public byte MarketID;
    public short CategoryID;
    public char[] CategoryName;
    public short SubCategoryID;
    public char[] SubCategoryName;
    public short SubCateCount;

    /**
     * Both name buffers get SPECIAL_CATEGORY_NAME_LEN + 1 = 33 chars, one beyond the 32-character
     * name length.
     */
    public SKYDEC_FINANCE_SPECIAL_CATEGORY() {
        CategoryName = new char[IFStockServiceEncDecDefine.SPECIAL_CATEGORY_NAME_LEN + 1];
        SubCategoryName = new char[IFStockServiceEncDecDefine.SPECIAL_CATEGORY_NAME_LEN + 1];
    }
}
