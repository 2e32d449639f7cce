/*
 * Holds a stock's minute-bar items in an int-keyed SparseArray, plus two timestamps.
 */
package com.syronex.kernel.intlstockservicedata;

import android.util.SparseArray;

public class INTL_STRUCT_STOCK_MINUTE_TICK {
    public int InternalID;
    public SparseArray<INTL_STRUCT_STOCK_MINUTE_TICK_ITEM> Item;
    public int UpdateTime;
    public int LoadTime;

    public INTL_STRUCT_STOCK_MINUTE_TICK() {
        Item = new SparseArray<INTL_STRUCT_STOCK_MINUTE_TICK_ITEM>();
        UpdateTime = -1;
        LoadTime = -1;
    }

    /**
     * Empties the same SparseArray and returns both timestamps to -1, as after construction.
     */
    public void clear() {
        InternalID = 0;

        UpdateTime = -1;
        LoadTime = -1;
        Item.clear();
    }
}
