/*
 * Shows a header with the last trade date and time above a ListView of index rows, each with a
 * name, price and change. reload asks IntlFinanceDataLoader for the special-category stocks and
 * keeps stockIds, prices and changes as parallel arrays of equal length. It also registers
 * quoteHandler with StockService once and asks the loader to filter and quote every id. Service-5
 * pushes make quoteHandler request a fresh quote, and messages the loader posts to dataHandler
 * update the arrays and redraw. buildLayout must run before such messages arrive, since it creates
 * the adapter that dataHandler redraws. release stops the pushes and removes the views.
 */
package com.syronex.ui.intlfinance;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.intlfinance.IntlFinanceDataLoader.StockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 國際股市: the world stock indices of service 5 (special category 1) with price and change, kept
 * up to date by the service's pushes. A tap reports the list, a horizontal swipe the next mode.
 */
public class GlobalStockView extends RelativeLayout {
    static final int INDEX_CATEGORY = 1;

    Context context;
    IntlFinanceDataLoader provider;
    List<StockInfo> stocks = new ArrayList<StockInfo>();
    /**
     * Index i of stockIds, prices and changes is row i. reload replaces all three together.
     */
    int[] stockIds = new int[0];
    String[] prices = new String[0];
    String[] changes = new String[0];
    Handler selectedHandler, slideHandler, dataHandler;
    /**
     * A value of -1 means quoteHandler is not registered with StockService.
     */
    int streamHandle = -1;
    int viewWidth;
    float touchDownX;
    TextView updateText;
    ListView listView;
    QuoteAdapter adapter;

    public GlobalStockView(Context context) {
        super(context);
        this.context = context;
        provider = new IntlFinanceDataLoader(context);
        dataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // what 1 and 2 carry every price and change, 3 one stock's; 0 and 4 only report.
                if (msg.what < 1 || msg.what > 3)
                    return;
                // The loader must put a List<String> in obj for what 1 to 3.
                List<String> values = (List<String>) msg.obj;
                if (msg.what == 1 || msg.what == 2) {
                    String[] target = msg.what == 1 ? prices : changes;
                    // Copies up to the shorter of the two lengths, so a list of a different size
                    // leaves the remaining rows untouched.
                    for (int i = 0; i < target.length && i < values.size(); i++)
                        target[i] = values.get(i);
                } else if (msg.what == 3) {
                    // Matches arg2 against the ids. An unknown id changes nothing, but the list
                    // still redraws.
                    for (int i = 0; i < stockIds.length; i++) {
                        if (stockIds[i] == msg.arg2) {
                            // Element 0 is the price and element 1 is the change.
                            prices[i] = values.get(0);
                            changes[i] = values.get(1);
                            break;
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }
        };
        provider.setHandler(dataHandler);
    }

    public void setSelectedHandler(Handler handler) {
        selectedHandler = handler;
    }

    public void setHandlerSlide(Handler handler) {
        slideHandler = handler;
    }

    public void buildLayout(int width, int height) {
        viewWidth = width;
        // For example, a ChartStyle.rowHeight of 50 gives 80 px for the header and for each list
        // row.
        int rowHeight = (int) (ChartStyle.rowHeight * 1.6);
        updateText = new TextView(context);
        updateText.setGravity(Gravity.RIGHT);
        updateText.setTextColor(Color.YELLOW);
        updateText.setBackgroundColor(ChartStyle.colorDivider);
        // The list's BELOW rule refers to this id.
        updateText.setId(10);
        addView(updateText, new LayoutParams(width, rowHeight));

        listView = new ListView(context);
        listView.setBackgroundColor(Color.BLACK);
        listView.setCacheColorHint(0);
        adapter = new QuoteAdapter(rowHeight);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // what is the row count, arg2 the tapped stock, obj every id in list order.
                if (selectedHandler != null && position < stockIds.length)
                    selectedHandler.sendMessage(selectedHandler.obtainMessage(stockIds.length, 5, stockIds[position], stockIds.clone()));
            }
        });
        listView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchDownX = event.getX();
                } else if (event.getAction() == MotionEvent.ACTION_UP && slideHandler != null) {
                    // A swipe over a quarter of the width goes to the neighbouring mode: right to
                    // US stocks (3), left to forex (1).
                    float moved = event.getX() - touchDownX;
                    // viewWidth / 4 is integer division: a 1080 px wide view needs a move of more
                    // than 270 px, and shorter moves send nothing.
                    if (moved > viewWidth / 4)
                        slideHandler.sendEmptyMessage(3);
                    else if (moved < -viewWidth / 4)
                        slideHandler.sendEmptyMessage(1);
                }
                // Returning false lets the ListView still scroll and fire item clicks.
                return false;
            }
        });
        // The list takes the height left below the header row.
        LayoutParams lp = new LayoutParams(width, height - rowHeight);
        lp.addRule(BELOW, updateText.getId());
        addView(listView, lp);
        reload();
    }

    /** Loads the index list again, quotes it and listens to its pushes. */
    public void reload() {
        stocks.clear();
        provider.loadSpecialStocks(INDEX_CATEGORY, stocks);
        stockIds = new int[stocks.size()];
        prices = new String[stocks.size()];
        changes = new String[stocks.size()];
        for (int i = 0; i < stockIds.length; i++) {
            stockIds[i] = stocks.get(i).stockId;
            // This placeholder shows until a quote arrives. Because it starts with "--", the row
            // stays white.
            prices[i] = "-----";
            changes[i] = "-----";
        }
        // The guard stops repeated reloads, including those triggered by push 1060, from
        // registering the handler twice.
        if (streamHandle == -1)
            streamHandle = StockService.AddHandler(quoteHandler);
        // The filter and the quote request both use the freshly built id list.
        provider.setBroadcastFilter(true, stockIds);
        provider.updateQuotes(0, stockIds);
        refreshTime();
        adapter.notifyDataSetChanged();
    }

    public void stopSubscription() {
        if (streamHandle != -1)
            StockService.RemoveHandler(streamHandle);
        streamHandle = -1;
        // Turns off the filter for the current ids. The handle is reset so that the next reload
        // registers again.
        provider.setBroadcastFilter(false, stockIds);
    }

    public void release() {
        stopSubscription();
        removeAllViews();
    }

    void refreshTime() {
        if (updateText != null)
            updateText.setText("更新: " + provider.getTradeDate() + " " + provider.getTradeTime());
    }

    Handler quoteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int sid = StockMessage.GetServiceID(msg.arg1);
            int type = StockMessage.GetMessageID(msg.arg1);
            // Types 1013 to 1019 from service 5 re-quote the single stock in arg2 and refresh the
            // time header.
            if (sid == 5 && type >= 1013 && type <= 1019) {
                provider.updateQuote(0, msg.arg2);
                refreshTime();
            } else if (sid == 5 && type == 1060) {
                // DB_DATA_SYNC_OK: the service's lists reached the kernel, the index list among them
                reload();
            }
            // Passes every message on to Handler's default handling as well.
            super.handleMessage(msg);
        }
    };

    class QuoteAdapter extends BaseAdapter {
        final int rowHeight;

        QuoteAdapter(int rowHeight) {
            this.rowHeight = rowHeight;
        }

        public int getCount() {
            // Counts from stockIds, which reload keeps the same length as stocks.
            return stockIds.length;
        }

        public Object getItem(int position) {
            return stocks.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(context);
                // The three cells are built only for a new row. Weights of 4:3:3 give the name 40%
                // of the width.
                for (int i = 0; i < 3; i++) {
                    TextView cell = new TextView(context);
                    cell.setGravity(i == 0 ? Gravity.LEFT | Gravity.CENTER_VERTICAL : Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    row.addView(cell, new LinearLayout.LayoutParams(0, rowHeight, i == 0 ? 4 : 3));
                }
            }
            String change = changes[position];
            // A leading "+" uses ChartStyle.colorNegative and a single leading "-" uses
            // colorPositive. The "-----" placeholder and anything else are drawn white.
            int color = change.startsWith("+") ? ChartStyle.colorNegative : change.startsWith("-") && !change.startsWith("--") ? ChartStyle.colorPositive : Color.WHITE;
            ((TextView) row.getChildAt(0)).setText(stocks.get(position).name);
            ((TextView) row.getChildAt(0)).setTextColor(Color.WHITE);
            ((TextView) row.getChildAt(1)).setText(prices[position]);
            ((TextView) row.getChildAt(1)).setTextColor(color);
            ((TextView) row.getChildAt(2)).setText(change);
            ((TextView) row.getChildAt(2)).setTextColor(color);
            return row;
        }
    }
}
