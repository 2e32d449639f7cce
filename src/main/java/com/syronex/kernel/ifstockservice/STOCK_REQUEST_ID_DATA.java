/*
 * Request id and count, with 128 quotation slots that start null and must be filled by the caller.
 */
package com.syronex.kernel.ifstockservice;

public class STOCK_REQUEST_ID_DATA {

    public STOCK_QUOTATION[] StockQuotation = new STOCK_QUOTATION[128];
    public byte RequestID = 0;
    public byte Count = 0;
}
