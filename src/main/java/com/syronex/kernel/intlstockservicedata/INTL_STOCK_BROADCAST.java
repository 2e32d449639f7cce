/*
 * Request buffer listing stock sequence numbers, each with a MinTick flag, plus a Request flag and
 * a single FiveBidAsk flag. Count gives how many leading entries of StockSeq and MinTick are
 * filled, while clear() resets all 256.
 */
package com.syronex.kernel.intlstockservicedata;

import java.util.Arrays;

public class INTL_STOCK_BROADCAST {
    public static final int COUNT_MAX        = 256;

    public int      ServiceID;               // Require
    public boolean  Request;                 // Require
    public int      Count;                   // Require
    public boolean  FiveBidAsk;              // Require ( only one use )
    public int[]        StockSeq = new int[COUNT_MAX];  // Require
    public boolean[]    MinTick  = new boolean[COUNT_MAX];  // Require

    public void clear() {
        ServiceID = 0;
        Request = false;
        Count = 0;
        FiveBidAsk = false;
        Arrays.fill(StockSeq, 0);
        Arrays.fill(MinTick, false);
    }
};
