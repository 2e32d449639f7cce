package com.syronex.ui.stklist;

/**
 * Mutable int rectangle whose fields start at 0. StockListView.fillSettings also reports the
 * list's display value, category, market and count in it.
 */
public class IntRect {
    public int height, left, top, width;
    public int displayValue, categoryId, market, count;
}
