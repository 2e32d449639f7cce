/*
 * Holds one decoded instrument name entry with its market, ordering, display, category, country
 * and extra attributes.
 */
package com.syronex.kernel.ifstockservice;

public class SKYDEC_FINANCE_NAME_GENERAL {
    public char[] StockName;
    public short MarketID;
    public short AlignmentOrder;
    public byte DisplayAttrib;
    public byte SpecialCategoryFlag;
    public byte SpecialCategoryID;
    public byte Commtype;
    public byte StepID;
    public int InternalID;
    public short CountryID;
    public byte ExtAttrib;
    public char[] SpecialStockName;

    /**
     * StockName gets 21 chars and SpecialStockName 33, each one more than GENERAL_FNAME_LEN and
     * SPECIAL_NAME_LEN.
     */
    public SKYDEC_FINANCE_NAME_GENERAL() {
        StockName = new char[IFStockServiceEncDecDefine.GENERAL_FNAME_LEN + 1];
        SpecialStockName = new char[IFStockServiceEncDecDefine.SPECIAL_NAME_LEN + 1];
    }
}
