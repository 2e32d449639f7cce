/*
 * Lists the stocks saved for one kline selection under a period header, reading them from the
 * trace database and showing them sorted by stock ID. The constructor adds the header and then
 * runs initView. initView loads the items, builds or updates the list, shows or hides the host's
 * command bar depending on whether anything was found, and refreshes the header label. The header
 * reads its label and selected index back through this view, and its selections are passed on to
 * the host's onStateChanged. reload discards the list so that initView builds a new one, and the
 * getters return null or 0 while no list exists.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STK_KLINESEL_ITEM;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.stkseldb.StkTraceDB;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.kline.KLineMenuView;
import com.syronex.ui.stklist.kline.KLineStyleItem;

import java.util.ArrayList;

public class KLineSelectView extends LinearLayout implements PeriodSelectorView.PeriodSelectListener {
    private Context context;
    private SelectHost host;
    private PeriodSelectorView header;
    private StockListView stockList;
    private Handler handler;

    public KLineSelectView(Context context, Handler handler, SelectHost host) {
        this(context, null, 0, handler, host);
    }

    public KLineSelectView(Context context, AttributeSet attrs, int defStyleAttr, Handler handler, SelectHost host) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.host = host;
        this.handler = handler;
        setOrientation(LinearLayout.VERTICAL);

        createHeader();

        initView();
    }

    private void initView() {
        ArrayList<STK_KLINESEL_ITEM> result = loadItems();
        setContentGraphic(result);
        // The command bar is visible only when at least one item came back.
        if (result != null && result.size() > 0) {
            setCommandBarInvisible(View.VISIBLE);
        } else {
            setCommandBarInvisible(View.GONE);
        }
        header.refreshLabel();
    }

    /**
     * Stops updates and frees the list's resources, but keeps it attached and referenced.
     */
    public void clear() {
        if (stockList != null) {
            stockList.unregisterStockHandler();
            stockList.releaseResources();
        }
    }

    private void setContentGraphic(ArrayList<STK_KLINESEL_ITEM> result) {
        // The list is built once and reused; later calls only replace its items.
        if (stockList == null) {
            stockList = new StockListView(context);
            stockList.setHeaderMode(21);
            float margin = ScreenScaleManager.getInstance().getTextSize(9);
            float textSize1 = ScreenScaleManager.getInstance().getTextSize(14);
            float textSize2 = ScreenScaleManager.getInstance().getTextSize(16);
            float textSize3 = ScreenScaleManager.getInstance().getTextSize(17);
            stockList.setMetrics(margin, textSize1, textSize2, textSize3, textSize1 / 4, 0.82f, 13.0f);
            stockList.setStkListHandler(host.getHandler());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            addView(stockList, params);
            stockList.initStates();
            stockList.refreshRange(21);
            stockList.setShowMode(21);
            stockList.setField_BeignRow(21);
            // The constructor's handler is set last, after the host's handler.
            stockList.setStkListHandler(handler);
        }
        stockList.setKLineSelectTrackingResult(result);
    }

    private void createHeader() {
        header = new PeriodSelectorView(context, this);
        double size = header.getFontSize();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (size * 1.5));
        addView(header, params);
    }

    @Override
    public String getLabelText() {
        int selectedIndex = getSelectedIndex();
        KLineStyleItem dataSource = host.getDataSource();
        // The label comes from the host's style data for the period the menu currently holds.
        return dataSource.getDisplayName(selectedIndex);
    }

    @Override
    public int getSelectedIndex() {
        return host.getKLineConfig().getPeriod();
    }

    private ArrayList<STK_KLINESEL_ITEM> loadItems() {
        int stcokIndex = host.getStockIndex();
        KLineStyleItem dataSource = host.getDataSource();
        // The database query key is derived from the host's stock index through the style item.
        int id = dataSource.computeFlags(stcokIndex);
        int selIndex = getSelectedIndex();
        return queryItems(id, selIndex);
    }

    private ArrayList<STK_KLINESEL_ITEM> queryItems(int selID, int selType) {
        ArrayList<STK_KLINESEL_ITEM> result = new ArrayList<>();
        // The database is opened only around the single read and is closed before sorting.
        StkTraceDB.getInstance().open();
        StkTraceDB.getInstance().readKLineSelList(0, selID, selType, result);
        StkTraceDB.getInstance().close();
        return sortByName(result);
    }

    /**
     * Returns the same list, reordered in place; a null list or one with fewer than two items is
     * returned untouched.
     */
    private ArrayList<STK_KLINESEL_ITEM> sortByName(ArrayList<STK_KLINESEL_ITEM> result) {
        if (result != null && result.size() > 1) {
            ArrayList<String> names = new ArrayList<>();

            STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();

            for (int i = 0; i < result.size(); i++) {
                stockInfo.ServiceID = (byte) result.get(i).serviceID;
                stockInfo.StockSeq = result.get(i).stockSeq;
                // One name buffer is reused for every item; each ID is copied into a new String
                // before the next lookup overwrites it.
                RTStockNameInfo.GetStockNameInfo(stockInfo);
                names.add(new String(stockInfo.StockName.StockID));
            }
            // Simple exchange sort by stock ID, keeping items and names in step.
            boolean replace = true;
            // Every pair (i, j) is visited, and the pair is swapped when name i sorts before name
            // j, which leaves the list in ascending order. For example, with [B, A], at i=1, j=0,
            // A < B swaps the list to [A, B]. The cost is quadratic in the list size.
            for (int i = 0; i < result.size(); i++) {
                for (int j = 0; j < result.size(); j++) {
                    String tempA = names.get(i);
                    String tempB = names.get(j);
                    STK_KLINESEL_ITEM itemA = result.get(i);
                    STK_KLINESEL_ITEM itemB = result.get(j);
                    replace = tempA.compareTo(tempB) < 0 ? true : false;
                    if (replace) {
                        names.set(i, tempB);
                        names.set(j, tempA);
                        result.set(i, itemB);
                        result.set(j, itemA);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onSelected(int field, int value) {
        // Header selections are forwarded unchanged to the host, if one was given.
        if (host != null) {
            host.onStateChanged(field, value);
        }
    }

    public int[] getServiceList() {
        return stockList == null ? null : stockList.getServiceList();
    }

    public int[] getSeqList() {
        return stockList == null ? null : stockList.getSeqList();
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
     * Fully detaches the old list so that setContentGraphic creates a new one with fresh items.
     */
    public void reload() {
        if (stockList != null) {
            stockList.unregisterStockHandler();
            stockList.releaseResources();
            removeView(stockList);
            stockList = null;
        }
        initView();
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

    /**
     * Supplies the handler, the stock index, the style data and the menu config, and receives
     * header selections and command-bar visibility.
     */
    public interface SelectHost {
        void setCommandBarVisibility(int visibility);

        Handler getHandler();

        int getStockIndex();

        void onStateChanged(int field, int value);

        KLineStyleItem getDataSource();

        KLineMenuView getKLineConfig();
    }
}
