/*
 * Request and reply buffer for a name search. The request fills Name and StkFlag, and the reply
 * fills the first Count entries of StockSeq and sets OverFlow. clear() resets both halves, so one
 * instance can be reused.
 */
package com.syronex.kernel.intlstockservicedata;

import java.util.Arrays;

public class INTL_SEARCH_NAME {
    public static final int COUNT_MAX        = 50;
    public int       ServiceID;                // Request, Reply(OK), Update
    public String    Name = "";                // Request
    public boolean   StkFlag;                  // Request

    public int   Count;                        // Reply
    public int[] StockSeq = new int[COUNT_MAX];// Reply
    public boolean   OverFlow;                 // Reply

    public void clear() {
        ServiceID = 0;
        Name = "";
        StkFlag = false;
        Count = 0;
        Arrays.fill(StockSeq, 0);
        OverFlow = false;
    }
};
