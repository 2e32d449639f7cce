/*
 * Binds a list of StockItem records to grid cells. Each cell shows the stock's name, which turns
 * cyan when color mode is on and the price change is positive. Items with pushes also get a count
 * badge and a different background. View ids and drawables are looked up by name once, in the
 * constructor, and reused as tag keys so recycled cells can recover their text views. Each data
 * change first posts an empty message to the supplied handler, then runs the normal adapter
 * refresh.
 */
package com.syronex.ui.stksmart;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syronex.ui.common.AppLog;
import com.syronex.ui.stksel.GridViewItemLayout;

import java.util.ArrayList;

public class StockGridAdapter extends BaseAdapter {
    private Context context;
    private boolean colorEnabled = false;
    private ArrayList<StockItem> items = null;
    private Handler handler = null;

    private int indexTextId = 0;
    private int nameTextId = 0;
    private int pushBackgroundId = 0;
    private int backgroundId = 0;

    private float nameTextSize = 16.0f;
    private float indexTextSize = 12.0f;
    public StockGridAdapter(Context context, boolean colorEnabled, Handler handler, ArrayList<StockItem> items) {
        super();
        this.context = context;
        this.colorEnabled = colorEnabled;
        this.handler = handler;
        this.items = items;

        Context appContext = this.context.getApplicationContext();

        // getIdentifier returns 0 when a name is not found; these ids are later used as view tag
        // keys, which Android accepts only when they are real resource ids.
        this.indexTextId = appContext.getResources().getIdentifier("StockIndexText", "id", appContext.getPackageName());
        this.nameTextId = appContext.getResources().getIdentifier("StockNameText", "id", appContext.getPackageName());

        pushBackgroundId = appContext.getResources().getIdentifier("stock_bg_push", "drawable", appContext.getPackageName());
        backgroundId = appContext.getResources().getIdentifier("stock_bg", "drawable", appContext.getPackageName());
    }

    public void setTextSizes(float nameSize, float indexSize) {
        this.nameTextSize = nameSize;
        this.indexTextSize = indexSize;
    }

    @Override
    public void notifyDataSetChanged() {
        // Posts what 1 when color mode is on and 2 otherwise, before observers rebind, whatever
        // the list holds; nothing is sent when no handler was given.
        if (handler != null) {
            if (colorEnabled) {
                handler.sendEmptyMessage(1);
            } else {
                handler.sendEmptyMessage(2);
            }
        }

        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // Positions past the end of the list bind nothing and hand back the recycled view
        // unchanged, which may be null.
        if(position >= items.size()) {
            return convertView;
        }

        StockItem si = items.get(position);

        GridViewItemLayout item;

        if (convertView == null) {
            item = new GridViewItemLayout(context);
            item.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
            item.setCurrent(0);
            // The name text size is applied only when a cell is first created, so a later
            // setTextSizes call reaches the name only in new cells, while the badge size is
            // reapplied on every bind.
            item.mainView.setTextSize(TypedValue.COMPLEX_UNIT_PX, nameTextSize);
            item.setTag(nameTextId, item.mainView);
            item.setTag(indexTextId, item.subtitleView);
            view = item;
        } else {
            item = (GridViewItemLayout) convertView;
            item.mainView = (GridViewItemLayout.AutoSizeTextView) item.getTag(nameTextId);
            item.subtitleView = (TextView) item.getTag(indexTextId);
            view = convertView;
        }

        item.mainView.setText(si.stockName);
        if (colorEnabled && (si.priceChange > 0)) {
            item.mainView.setTextColor(Color.CYAN);
        } else {
            item.mainView.setTextColor(Color.WHITE);
        }
        // A blank name on an item with a nonzero sequence count is logged as seqNo/seqCount, for
        // example "3/10", and shown as four dashes.
        if (item.mainView.getText().equals("") &&
                si.seqCount > 0) {
            AppLog.logError("SERVICE/SEQ", String.format("%d/%d",
                    items.get(position).seqNo,
                    items.get(position).seqCount));
            item.mainView.setText("----");
        }

        if (si.pushCount > 0) {
            view.setBackgroundResource(pushBackgroundId);

            item.subtitleView.setText(String.valueOf(si.pushCount));
            item.subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, indexTextSize);
            item.subtitleView.setVisibility(View.VISIBLE);
        } else {
            view.setBackgroundResource(backgroundId);

            item.subtitleView.setVisibility(View.GONE);
        }

        // Text, color, background and badge visibility may all have changed, so the cell is marked
        // to be measured and laid out again.
        view.requestLayout();
        view.forceLayout();
        return view;
    }

    public void measureItems(int width) {
        GridViewItemLayout gvit = new GridViewItemLayout(context);
        int w = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        // Height is four times the name text size; applying a pixel unit leaves the value as it
        // is, so a 16 px name gives an exact height of 64 px.
        int h = View.MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, nameTextSize * 4,
                context.getResources().getDisplayMetrics()), View.MeasureSpec.EXACTLY);

        // One scratch cell is reused, set to each position in turn and measured at the fixed width
        // and height.
        for(int i = 0; i < items.size(); i++) {
            gvit.setPosition(i);
            gvit.requestLayout();
            gvit.measure(w, h);
        }
    }
}
