/*
 * Holds a count and 128 internal IDs; Init and clear do the same thing, zeroing the array and
 * resetting the count.
 */
package com.syronex.kernel.ifstockservicedata;

import java.util.Arrays;

public class STOCK_CATEGORY_STRUCT {
    public short Count;
    public short[] InternalID = new short[128];

    public void Init() {
        if(InternalID!=null) Arrays.fill(InternalID,(short)0);
        Count = 0;
    }

    public void clear() {
        if(InternalID!=null) Arrays.fill(InternalID,(short)0);
        Count = 0;
    }

}
