package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * Three-column grid of the host's K-line charts for its current style (the custom trend). A tap
 * forwards the matching item to the host as action 6031, as PeriodGridView does.
 */
public class StockKLineGrid extends GridView {

    private final Context context;
    private final KLineContract.KLineHost host;

    public StockKLineGrid(Context context, KLineContract.KLineHost host) {
        super(context);
        this.context = context;
        this.host = host;
        setNumColumns(3);
        setVerticalSpacing(10);
        setHorizontalSpacing(10);
        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object item = getAdapter().getItem(position);
                if (item != null) {
                    StockKLineGrid.this.host.onAction(6031, StockKLineGrid.this.host.getStyleType(), position, item);
                }
            }
        });
    }

    /**
     * Drops the adapter when the page goes away; loadAdapter builds a new one.
     */
    public void reset() {
        setAdapter(null);
    }

    public void loadAdapter() {
        setAdapter(new KLineGridAdapter(context, host));
    }
}
