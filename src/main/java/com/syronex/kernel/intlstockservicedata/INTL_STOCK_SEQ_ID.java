/*
 * Request and reply pair for mapping between a StockSeq number and a StockID string, in the
 * direction Type picks: SEQ_TO_ID or ID_TO_SEQ. After clear(), Type 0 matches neither.
 */
package com.syronex.kernel.intlstockservicedata;

public class INTL_STOCK_SEQ_ID {
    public static final int SEQ_TO_ID  = 1;
    public static final int ID_TO_SEQ  = 2;

    public int      ServiceID;              // Request, Reply
    public int      Type;                   // Request
    public int      StockSeq;               // Request, Reply
    public String   StockID = "";           // Request, Reply

    public void clear() {
        ServiceID = 0;
        Type = 0;
        StockSeq = 0;
        StockID = "";
    }
};
