/*
 * Plain holder for one stock name entry with no behaviour; its two name arrays are package-private
 * and fixed at 11 and 8 chars.
 */
package com.syronex.kernel.ifstockservicedata;

public class STKNAME_IN_STRUCT {
    public short wInternalID;
    char[] stkName = new char[11];
    char[] chinaName = new char[8];
    public short wClassID;
    public byte CategoryID;
    public byte byStockType;

    public byte StockAttrib;
    public byte bDel;
    public byte byStepID;

    public short AlignmentOrder;
    public byte IndexType;
    public byte bOption;
    public short byMarketID;

    public byte DisplayAttrib;
    public byte byExtAttrib;
}
