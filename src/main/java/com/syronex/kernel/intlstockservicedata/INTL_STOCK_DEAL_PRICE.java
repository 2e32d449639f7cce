/*
 * Batch buffer of up to 256 parallel rows, where InternalID[i], RefPrice[i] and DealPrice[i]
 * describe the same entry. Count gives how many leading rows hold data, and clear() zeroes all
 * three arrays and the flags.
 */
package com.syronex.kernel.intlstockservicedata;

import java.util.Arrays;

public class INTL_STOCK_DEAL_PRICE {
    public static final int MAX_STOCK_DEAL = 256;


    public int      ServiceID;                      // Request, Update
    public int      Count;                          // Reply
    public boolean  ReqFlag;                        // Request
    public int[]    InternalID = new int[MAX_STOCK_DEAL];

    public int[]    RefPrice = new int[MAX_STOCK_DEAL];      // Update
    public int[]    DealPrice = new int[MAX_STOCK_DEAL];    // Update

    public void clear() {
        ServiceID = 0;
        Count = 0;
        Arrays.fill(InternalID, 0);
        ReqFlag = false;
        Arrays.fill(RefPrice, 0);
        Arrays.fill(DealPrice, 0);

    }
};
