/*
 * Plain record of public fields for one stock chart base-data read: a date, limit and price
 * integers, a count, service flags and a fixed array of stock identifiers.
 */
package com.syronex.kernel.fundamentalservicedata;

public class FS_READ_BASEDATA_STOCK_CHART {
    public short wDataYear;
    public byte byDataMonth;
    public byte byDataDay;
    public int dwExpDate;
    public short wLimitMark;
    public int dwLimitPrice;
    public int dwSetPrice;
    public int dwFulfill;
    /**
     * Fixed at 512 entries, while byStockCount is a signed byte whose values above 127 read back
     * negative in Java.
     */
    public short[] StockId = new short[512];
    public byte byStockCount;
    public int dwInternalId;
    public byte byServiceId;
    public boolean bSupply;
}
