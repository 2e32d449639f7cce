/*
 * Holds a stock's trade ticks in an int-keyed SparseArray.
 */
package com.syronex.kernel.intlstockservicedata;

import android.util.SparseArray;

public class INTL_STRUCT_STOCK_REAL_TIME_TICK {
    public int InternalID;
    public SparseArray<INTL_STRUCT_STOCK_REAL_TIME_TICK_ITEM> Item;

    public INTL_STRUCT_STOCK_REAL_TIME_TICK() {
        Item = new SparseArray<INTL_STRUCT_STOCK_REAL_TIME_TICK_ITEM>();
    }

    /**
     * Keeps the same SparseArray instance and only empties it.
     */
    public void clear() {
        InternalID = 0;

        Item.clear();
    }
}
