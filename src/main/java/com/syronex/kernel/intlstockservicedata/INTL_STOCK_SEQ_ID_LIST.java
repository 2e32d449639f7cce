/*
 * List form of INTL_STOCK_SEQ_ID holding up to 128 pairs in parallel arrays, StockSeq[i] with
 * StockID[i]. StockID entries start null and become empty strings only after clear().
 */
package com.syronex.kernel.intlstockservicedata;

import java.util.Arrays;

public class INTL_STOCK_SEQ_ID_LIST {
    public static final int COUNT_MAX       = 128;
    public static final int SEQ_TO_ID       = 1;
    public static final int ID_TO_SEQ       = 2;

    public int          ServiceID;                  // Request, Reply
    public int          Count;                      // Reply
    public int          Type;                       // Reply
    public int[]        StockSeq    = new int[COUNT_MAX];
    public String[]     StockID     = new String[COUNT_MAX];

    public void clear() {
        ServiceID = 0;
        Count = 0;
        Type = 0;
        Arrays.fill(StockSeq, 0);
        Arrays.fill(StockID, "");

    }
};
