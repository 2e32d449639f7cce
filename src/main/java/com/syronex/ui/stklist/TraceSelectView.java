/*
 * Shows the stocks traced for the host's formula, under a header titled with the formula name. The
 * constructor adds a label header and then calls refresh. refresh reads the trace items from the
 * database, builds a new list from them, and shows the command bar only when items exist. The same
 * key, built from 50 by the host's FormulaSettings, drives both the database read and the list.
 * reload detaches the current list before refreshing, and the getters return null or 0 while no
 * list exists.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.STK_TRACE_ITEM;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.stkseldb.StkTraceDB;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.kline.FormulaSettings;

import java.util.ArrayList;

public class TraceSelectView extends LinearLayout implements LabelView.TitleProvider {
    private Context context;
    private TraceHost host;
    private LabelView header;
    private StockListView stockList;
    private Handler handler;
    /**
     * Replaced on each refresh by a new list read from the database.
     */
    private ArrayList<STK_TRACE_ITEM> traceItems;

    public TraceSelectView(Context context, Handler handler, TraceHost host) {
        this(context, null, 0, handler, host);
    }

    public TraceSelectView(Context context, AttributeSet attrs, int defStyleAttr, Handler handler, TraceHost host) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.host = host;
        this.handler = handler;
        setOrientation(LinearLayout.VERTICAL);

        traceItems = new ArrayList<>();
        createHeader();
        refresh();
    }

    private void refresh() {
        traceItems = queryTraceItems();
        initList();

        if (traceItems != null && traceItems.size() > 0) {
            setCommandBarInvisible(View.VISIBLE);
        } else {
            setCommandBarInvisible(View.GONE);
        }
    }

    private void initList() {
        // Each call creates and attaches a new list, so any old list must be removed first, as
        // reload does.
        stockList = new StockListView(context);
        float margin = ScreenScaleManager.getInstance().getTextSize(9);
        float textSize1 = ScreenScaleManager.getInstance().getTextSize(14);
        float textSize2 = ScreenScaleManager.getInstance().getTextSize(16);
        float textSize3 = ScreenScaleManager.getInstance().getTextSize(17);
        stockList.setMetrics(margin, textSize1, textSize2, textSize3, textSize1 / 4, 0.82f, 13.0f);
        stockList.setStkListHandler(host.getHandler());

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(stockList, params);

        stockList.initStates();
        stockList.refreshRange(23);
        stockList.setShowMode(23);
        stockList.setField_BeignRow(23);
        // The constructor's handler is set last, after the host's handler.
        stockList.setStkListHandler(handler);

        int nFormulaKey = host.getTraceConfig().buildKey(50);
        stockList.setTraceList(traceItems, nFormulaKey);
    }

    /**
     * Stops updates and frees the list's resources, but leaves it attached and referenced.
     */
    public void clear() {
        if (stockList != null) {
            stockList.unregisterStockHandler();
            stockList.releaseResources();
        }
    }

    private void createHeader() {
        header = new LabelView(context, this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(header, params);
    }

    @Override
    public String getTitle() {
        // The header shows this formula name as its title.
        return host.getTraceConfig().formulaName;
    }

    private ArrayList<STK_TRACE_ITEM> queryTraceItems() {
        ArrayList<STK_TRACE_ITEM> items = new ArrayList<>();
        // The database is open only around the single read.
        StkTraceDB.getInstance().open();
        int nFormulaKey = host.getTraceConfig().buildKey(50);
        StkTraceDB.getInstance().readTraceList(nFormulaKey, items);
        StkTraceDB.getInstance().close();
        return items;
    }

    public ArrayList<SelectItem> getStockSeqList() {
        return stockList == null ? null : stockList.getStockSeqList();
    }

    private void setCommandBarInvisible(int value) {
        if (host != null) {
            host.setCommandBarVisibility(value);
        }
    }

    public int getFirstVisiblePosition() {
        return stockList != null ? stockList.getFirstVisiblePosition() : 0;
    }

    public void updateItemAt(int pos, int serviceID, int stockSeq) {
        if (stockList != null) {
            stockList.refreshPage(pos, serviceID, stockSeq);
        }
    }

    /**
     * Removes and drops the current list before calling refresh, because initList always adds a
     * new one.
     */
    public void reload() {
        if (stockList != null) {
            stockList.unregisterStockHandler();
            stockList.releaseResources();
            removeView(stockList);
            stockList = null;
        }
        refresh();
    }

    public void startLoad() {
        if (stockList != null) {
            stockList.registerStockHandler();
        }
    }

    public void stopLoad() {
        if (stockList != null) {
            stockList.unregisterStockHandler();
        }
    }

    public interface TraceHost {
        void setCommandBarVisibility(int visibility);
        Handler getHandler();
        FormulaSettings getTraceConfig();
    }
}
