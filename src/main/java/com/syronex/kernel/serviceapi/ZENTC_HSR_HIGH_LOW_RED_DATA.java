/*
 * Holds one stock record for ZENTC_HSR_HIGH_LOW_RED. Its six char arrays are preallocated to
 * codeLength (5) characters, and its four int values start at Integer.MAX_VALUE, the DATA_NA value
 * of that class, until assigned.
 */
package com.syronex.kernel.serviceapi;

public class ZENTC_HSR_HIGH_LOW_RED_DATA {
    public int ServiceID;
    public int StockID;
    public byte Decimal;
    private byte codeLength = 5;
    public char[] StockIDCode, StockNameCode,
            DealPriceCode, LowBPCode, HighBPCode, RedOneCode;
    public int DealPrice, LowBP, HighBP, RedOne;

    public ZENTC_HSR_HIGH_LOW_RED_DATA() {
        StockIDCode = new char[codeLength];
        StockNameCode = new char[codeLength];
        DealPriceCode = new char[codeLength];
        LowBPCode = new char[codeLength];
        HighBPCode = new char[codeLength];
        RedOneCode = new char[codeLength];

        DealPrice = Integer.MAX_VALUE;
        LowBP = Integer.MAX_VALUE;
        HighBP = Integer.MAX_VALUE;
        RedOne = Integer.MAX_VALUE;
    }
}
