package com.syronex.ui.stocksmartselect;

import android.widget.TextView;

import com.syronex.ui.etenwidget.PriceTextView;

/**
 * The views of one monitor row: the name, the price and the message column. StockListAdapter
 * builds it and registers it on the row's PriceState, to rebind the row in place.
 */
class RowHolder {
    TextView label;
    PriceTextView control;
    PriceTextView value;
}
