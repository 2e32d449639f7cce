/*
 * Market starts null; Init resets only Count, while clear also zeroes any allocated array.
 */
package com.syronex.kernel.ifstockservicedata;

import java.util.Arrays;

public class STOCK_MARKET_STRUCT {
    public short Count;
    public short[] Market;

    public void Init() {
        Count = 0;
    }

    public void clear() {
        Count = 0;
        if(Market!=null) Arrays.fill(Market,(short)0);
    }
}
