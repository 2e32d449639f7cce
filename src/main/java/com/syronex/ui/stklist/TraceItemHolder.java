package com.syronex.ui.stklist;

import com.syronex.kernel.serviceapi.STK_TRACE_ITEM;

/**
 * Pairs a trace item and its position; the group and row are set later.
 */
public class TraceItemHolder {
    public STK_TRACE_ITEM item;
    public int groupId;
    public int rowIndex;
    public int position;

    public TraceItemHolder(final STK_TRACE_ITEM item, final int position) {
        this.item = item;
        this.position = position;
    }
}
