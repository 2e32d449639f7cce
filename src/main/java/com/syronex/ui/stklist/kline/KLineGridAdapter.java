/*
 * Feeds a grid with the style items that the host returns for its current style type. The list is
 * looked up again on every count, item and view request, so the grid follows the host's current
 * selection. New cells are KLineItemView2 instances sized from the host's chart dimensions, and
 * each cell is bound to the item at its position.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class KLineGridAdapter extends BaseAdapter {
    public KLineGridAdapter(Context context, KLineContract.KLineHost host) {
        this.context = context;
        this.host = host;
    }

    public int getCount() {
        if (host != null) {
            int styleIndex = host.getStyleType();
            return host.onExit().getStyles(styleIndex).size();
        }
        return 0;
    }

    public Object getItem(int position) {
        if (host != null) {
            int styleIndex = host.getStyleType();
            ArrayList<KLineStyleItem> items = host.onExit().getStyles(styleIndex);
            if (position < items.size()) {
                return items.get(position);
            }
        }

        return null;
    }

    public long getItemId(int position) {
        // Every position reports id 0, so the adapter offers no distinct item ids.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = new KLineItemView2(context, host);
            if (host != null) {
                // Three columns and four rows share the chart after fixed margins: a width of 320
                // gives (320 - 20) / 3 = 100 and a height of 430 gives (430 - 30) / 4 = 100.
                int WIDTH = (host.getChartWidth() - 20) / 3;
                int HEIGHT = (host.getChartHeight() - 30) / 4;
                convertView.setLayoutParams(new AbsListView.LayoutParams(WIDTH, HEIGHT));
            }
        }

        KLineItemView2 view = (KLineItemView2) convertView;
        if (view != null && host != null) {
            int styleIndex = host.getStyleType();
            ArrayList<KLineStyleItem> items = host.onExit().getStyles(styleIndex);
            // A position past the end of the list skips bind, so a recycled view keeps its
            // previous item.
            if (position < items.size()) {
                view.bind(items.get(position));
            }
        }
        return convertView;
    }

    private Context context;
    private KLineContract.KLineHost host;
}
