package com.syronex.ui.stklist;

import com.syronex.kernel.serviceapi.STK_TRACE_ITEM;

/**
 * Pairs a trace item and the formula key it was traced with; the group and row are set later.
 */
public class TraceItemHolder {
    public STK_TRACE_ITEM item;
    public int groupId;
    public int rowIndex;
    public int formulaKey;

    public TraceItemHolder(final STK_TRACE_ITEM item, final int formulaKey) {
        this.item = item;
        this.formulaKey = formulaKey;
    }
}
