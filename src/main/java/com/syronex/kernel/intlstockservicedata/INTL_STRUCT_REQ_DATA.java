/*
 * Four parallel int arrays of 256 entries, sharing one index per requested stock. Unlike
 * INTL_STOCK_BROADCAST, the flags here are ints rather than booleans, and clear() zeroes every
 * array.
 */
package com.syronex.kernel.intlstockservicedata;

import java.util.Arrays;

public class INTL_STRUCT_REQ_DATA {
    public static final int COUNT_MAX = 256;
    public int[]        StockSeq  = new int[COUNT_MAX];
    public int[]        FiveBidAsk = new int[COUNT_MAX];
    public int[]        MinTick = new int[COUNT_MAX];
    public int[]        Count   = new int[COUNT_MAX];

    public void clear() {
        Arrays.fill(StockSeq, 0);
        Arrays.fill(FiveBidAsk, 0);
        Arrays.fill(MinTick, 0);
        Arrays.fill(Count, 0);
    }
};
