/*
 * Pairs a K-line selection item with public group and row fields, which stay zero until a caller
 * sets them.
 */
package com.syronex.ui.stklist;

import com.syronex.kernel.serviceapi.STK_KLINESEL_ITEM;

public class KlineSelectWrapper {
    public STK_KLINESEL_ITEM item;
    public int groupId;
    public int rowIndex;

    public KlineSelectWrapper(final STK_KLINESEL_ITEM item) {
        this.item = item;
    }
}
