/*
 * Holder for tick flags and caches in sparse-array form; the constructor leaves both collections
 * null, so callers must assign them before use.
 */
package com.syronex.kernel.optionservicedata;

import android.util.SparseArray;
import android.util.SparseBooleanArray;

public class STK_ALL_TICK_COMBO {
    SparseBooleanArray	flags;
    SparseArray<STK_ALL_TICK_CACHE> caches;
    short					count;				//! caches count
    byte					state;
    int				index;
    long				timestamp;
        public STK_ALL_TICK_COMBO()
    {
        this.flags = null;
        this.caches = null;
        this.count = 0;
        this.state = 0;
        this.index = 0;
        this.timestamp = 0;
    }
}
