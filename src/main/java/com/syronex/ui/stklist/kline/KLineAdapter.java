/*
 * Feeds a grid of style cells with the entries of whichever style type the host reports, binding
 * each to a KLineItemView. Every call asks the host again for the type and its list, so a change
 * of type shows once the list is told its data changed. With no host the grid is empty.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class KLineAdapter extends BaseAdapter {
    private Context context;
    private KLineContract.KLineHost host;

    public KLineAdapter(Context context, KLineContract.KLineHost host) {
        this.context = context;
        this.host = host;
    }

    @Override
    public int getCount() {
        // The count is the size of the list for the host's current type. getStyles returns an
        // empty list for an unknown type, so that case counts as zero.
        int idx = 0;

        if (host != null) {
            idx = host.getStyleType();
            idx = host.onExit().getStyles(idx).size();
        }

        return idx;
    }

    @Override
    public Object getItem(int position) {
        int idx = 0;

        if (host != null) {
            idx = host.getStyleType();
            ArrayList<KLineStyleItem> styles = host.onExit().getStyles(idx);

            if (position < styles.size()) {
                return styles.get(position);
            }
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KLineItemView content = null;
        KLineItemView view = null;

        if (convertView == null) {
            view = new KLineItemView(context);

            if (host != null) {
                // Each cell takes a third of the chart width and a quarter of its height, after
                // fixed margins. For a 620 x 430 chart that gives 200 x 100.
                int width = (host.getChartWidth() - 20) / 3;
                int height = (host.getChartHeight() - 30) / 4;
                view.setLayoutParams(new AbsListView.LayoutParams(width, height));
            }
        }

        // Recycled views keep their first size and are only rebound. The cast expects every
        // recycled view to have come from this adapter.
        content = (KLineItemView) (convertView != null ? convertView : view);

        if (content != null && host != null) {
            int idx = host.getStyleType();
            ArrayList<KLineStyleItem> styles = host.onExit().getStyles(idx);
            if (position < styles.size()) {
                KLineStyleItem item = styles.get(position);
                content.bind(item);
            }
        }

        return content;
    }
}
