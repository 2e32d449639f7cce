/*
 * Shows the warrants that match the filters chosen in a FilterView header, in a StockListView
 * below it. setFilterList reads matching warrant IDs from the stock service and first waits while
 * any name still has StockType 1 and is being reloaded. It then keeps the warrants whose attribute
 * fits the chosen type and, if asked, drops those priced below 0.1 using loaded trade prices.
 * Page, scroll position and sort field are kept across hide and show, and are stored in shared
 * preferences when the view leaves its window.
 */
package com.syronex.ui.warrant.filter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_FILTER;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.CountdownTimer;
import com.syronex.ui.stklist.StockDataLoader;
import com.syronex.ui.stklist.StockListHelper;
import com.syronex.ui.stklist.StockListView;
import com.syronex.ui.warrant.WarrantMain;

import java.util.ArrayList;

public class WarrantFilterView extends LinearLayout
        implements StockListView.ListHost, WarrantMain.PageCallback, FilterView.FilterListener {
    private Context context;
    private StockListView stockList;
    private FilterView header;
    /**
     * Warrants whose names still have StockType 1; setFilterList clears and refills this list on
     * every run.
     */
    private ArrayList<SelectItem> warrantItems = new ArrayList<>();
    /**
     * Warrants that pass the type filter and, after a price check, the price floor. Each filter
     * run replaces this with a new list, which fetchTradePrices uses to spot stale results.
     */
    private ArrayList<SelectItem> profileItems;
    private ConfigSetter actionTitleBar;
    private int page;
    private int firstVisible;
    private byte field;
    /**
     * Read with a default of true and always saved as false, so only a view with no saved state
     * takes the early return in onSizeChanged.
     */
    private boolean isFirstIn;
    private CountdownTimer stkListLoader;
    private StockDataLoader priceLoader;
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {

            switch (msg.what) {
                // Re-runs the filter with result false, the path that applies the list and may
                // check prices.
                case 2024:
                    if (stockList != null) {
                        setFilterList(false);
                    }
                    break;
                case 6010:
                    StockListHelper.showWarrantList(msg.arg1, stockList.getServiceList(), stockList.getSeqList());
                    break;
                // With no names pending the list is reloaded; otherwise the filter runs again with
                // result true.
                case 10010:
                    if (warrantItems.isEmpty()) {
                        if(stockList!=null)stockList.reload();
                    } else {
                        setFilterList(true);
                    }
                    break;
            }
        }
    };

    public WarrantFilterView(Context setContext, AttributeSet set) {
        super(setContext, set);
        context = setContext;
        // The countdown loader shares this handler; it is stopped once names are in and when the
        // view detaches.
        stkListLoader = new CountdownTimer(context,handler);
        setOrientation(VERTICAL);
    }

    @Override
    public void onSizeChanged(int w, int h) {
        // Preferences are read again on every size change, so rebuilt lists start from the last
        // saved page and position.
        loadPreferences();
        // On a first visit no views are built; the main warrant page is requested instead.
        if (isFirstIn) {
            showWarrantMain();
            return;
        }
        initViews();
    }

    private void initViews() {
        if (actionTitleBar != null) {
            actionTitleBar.setItalic(true);
        }
        createHeader();
        createStockList();
    }

    private void createHeader() {
        // The old header is removed first, so rebuilds do not stack headers.
        if (header != null) {
            removeView(header);
        }
        header = new FilterView(context,this);
        // The header is 1.7 times its font size tall; for example, 30 px text gives a 51 px bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int)(header.getFontSize() * 1.7F));
        addView(header, params);
    }

    private void createStockList() {
        if (stockList != null) {
            // The old list stops getting stock updates and frees its resources before it is
            // replaced.
            stockList.unregisterStockHandler();
            stockList.releaseResources();
            removeView(stockList);
        }
        stockList = new StockListView(context);
        stockList.setRequestCallback(this);
        stockList.setHeaderMode(28);

        float short_price = ScreenScaleManager.getInstance().getTextSize(12);
        float normal_price = ScreenScaleManager.getInstance().getTextSize(17);
        float high_max = ScreenScaleManager.getInstance().getTextSize(19);
        float high_low = ScreenScaleManager.getInstance().getTextSize(20);
        // The label size is a quarter of the normal price size; for example, 40 px gives 10 px.
        float label_h_w = normal_price / 4.0f;

        stockList.setMetrics(short_price, normal_price, high_max, high_low, label_h_w, 0.82f, 13.0f);
        stockList.setStkListHandler(handler);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(stockList, params);
        stockList.initStates();
        stockList.setShowMode(28);
        updateShowMode();
    }

    private void loadPreferences() {
        SharedPreferences preferences = context.getSharedPreferences("pref", 0);
        // Keys are "WARRANT_FILTER" joined to a suffix, such as WARRANT_FILTERPAGE;
        // savePreferences must build the same strings, as the StringBuilder there does.
        firstVisible = preferences.getInt("WARRANT_FILTER" + "FIRST_VISIBLE", 0);
        page = preferences.getInt("WARRANT_FILTER" + "PAGE", 0);
        field = (byte) preferences.getInt("WARRANT_FILTER" + "FIELD", 0);
        isFirstIn = preferences.getBoolean("WARRANT_FILTER" + "IS_FIRST_IN", true);
    }

    private void savePreferences() {
        SharedPreferences.Editor edit = context.getSharedPreferences("pref", 0).edit();
        edit.putInt(new StringBuilder().append("WARRANT_FILTER").append("FIRST_VISIBLE").toString(), firstVisible);
        edit.putInt("WARRANT_FILTER" + "PAGE", page);
        edit.putInt("WARRANT_FILTER" + "FIELD", field);
        // Saved as false whatever the current value, so later visits skip the first-visit branch.
        edit.putBoolean("WARRANT_FILTER" + "IS_FIRST_IN", false);
        edit.commit();
    }

    @Override
    public void onShow() {
        if (stockList != null) {
            stockList.registerStockHandler();
            // Coming back into view registers for stock updates again and re-runs the filter with
            // result true.
            setFilterList(true);
        }
    }

    @Override
    public void onHide() {
        if (stockList != null) {
            // Keeps the list's scroll and sort state so setProfileList can restore it after the
            // next filter run.
            firstVisible = stockList.getFirstVisiblePosition();
            page = stockList.getPage();
            field = stockList.getField();
            stockList.unregisterStockHandler();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stkListLoader.stop();
        if (priceLoader != null) {
            priceLoader.cancelRequest();
        }
        savePreferences();
        if (actionTitleBar != null) {
            actionTitleBar.setItalic(false);
        }
        if (stockList != null) {
            stockList.releaseResources();
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setActionTitleBar(ConfigSetter config) {
        actionTitleBar = config;
        if (stockList != null) {
            // Italic is set here only if the list already exists; otherwise initViews sets it.
            actionTitleBar.setItalic(true);
        }
    }

    @Override
    public void onPause() {
        showWarrantMain();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        // The views are rebuilt from scratch, then handled as if the page had come back into view.
        initViews();
        onShow();
    }

    @Override
    public void onValueChanged(int id, int value) {
        // All three ids scroll back to the top, take the list's current page and field, and re-run
        // the filter with result true; other ids are ignored.
        switch (id) {
            case 1637204373:
            case 1637204374:
                stockList.refreshList();
                firstVisible = 0;
                page = stockList.getPage();
                field = stockList.getField();
                updateShowMode();
                setFilterList(true);
                return;
            case 1637204375:
                stockList.refreshList();
                firstVisible = 0;
                page = stockList.getPage();
                field = stockList.getField();
                updateShowMode();
                setFilterList(true);
                return;
            default:
                return;
        }
    }

    private void updateShowMode() {

        stockList.setShowMode(28);
    }

    private void applyListState(int mode, int page, int firstVisible, byte fieldIndex) {
        if (stockList != null) {
            stockList.selectPage(mode, page, firstVisible, fieldIndex);
        }
    }

    private void setProfileList(boolean support) {
        // The no-results toast appears only when support is false and nothing is left; the list is
        // still set, even when it is empty.
        if (!support && profileItems.isEmpty()) {
            GradientToast.makeMessage(context, "未能找到符合條件的結果！", 1).show();
        }
        stockList.setProfileList(profileItems);

        // Mode 28 matches the show mode set in createStockList, and the saved page, position and
        // field are applied again.
        applyListState(28, page, firstVisible, field);

    }

    private void fetchTradePrices() {
        // Cancels any earlier request, so at most one price load runs at a time.
        if (priceLoader != null) {
            priceLoader.cancelRequest();
        }
        // Records the list this request was built for; onLoaded drops its result if a newer filter
        // run has replaced profileItems.
        final ArrayList<SelectItem> requestedItems = profileItems;
        priceLoader = new StockDataLoader(context, profileItems, new StockDataLoader.StockDataCallback() {
            @Override
            public void onError() {
                GradientToast.makeMessage(context, "成交價讀取逾時", 1).show();
            }

            @Override
            public void onLoaded(ArrayList<STOCK_DATA> stockDataArray) {
                if (requestedItems != profileItems) {
                    return;
                }
                ArrayList<SelectItem> filteredItems = new ArrayList<>();
                // Prices are paired with items by index, and items past the end of the returned
                // data are dropped.
                int size = Math.min(profileItems.size(), stockDataArray.size());

                for (int i = 0; i < size; ++i) {
                    STOCK_DATA stockData = stockDataArray.get(i);
                    SelectItem selectItem = profileItems.get(i);
                    STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
                    stockNameInfo.ServiceID = selectItem.serviceID;
                    stockNameInfo.StockSeq = selectItem.stockSeq;
                    RTStockNameInfo.GetStockNameInfo(stockNameInfo);
                    int decimalPlaces = CStkStep.StkGetDotNum(selectItem.serviceID, stockNameInfo.StockName.StockStep);
                    // Turn the number of decimals into the divisor for the raw close price
                    switch (decimalPlaces) {
                        case 1:
                            decimalPlaces = 10;
                            break;
                        case 2:
                            decimalPlaces = 100;
                            break;
                        case 3:
                            decimalPlaces = 1000;
                            break;
                        case 4:
                            decimalPlaces = 10000;
                            break;
                        case 5:
                            decimalPlaces = 100000;
                            break;
                    }

                    // With 3 decimals, a raw close of 1234 becomes 1.234 and is kept, while 85
                    // becomes 0.085 and is dropped.
                    float closePrice = (float) stockData.Close / decimalPlaces;
                    if (closePrice >= 0.1F) {
                        filteredItems.add(profileItems.get(i));
                    }
                }

                profileItems = filteredItems;
                // Passing false shows the toast if no warrant priced 0.1 or above is left.
                setProfileList(false);
            }

            @Override
            public void onEmpty() {
                GradientToast.makeMessage(context, "成交價讀取失敗", 1).show();
            }
        });

        priceLoader.loadStocks("讀取成交價中，請稍後...");
    }

    private void setFilterList(boolean result) {
        STOCK_NAME_INFO stockNameInfo;
        if (header != null && stockList != null) {
            int selectedGroup = header.getGroup();
            int warrantType = header.getWarrantType();
            boolean ignoreOneCent = header.getIgnore1CentBelow();
            SelectItem item;
            // Both lists are rebuilt on every run, so results from an earlier run never mix in.
            warrantItems.clear();
            profileItems = new ArrayList<>();

            FilterSettings filterSettings = new FilterSettings(context, selectedGroup);

            FS_READ_WARRANT_SERVICE_FILTER fsReadWarrantServiceFilter = filterSettings.parameters;
            // The result flag goes in as bSupply; the call fills WarrantData with wCount IDs.
            fsReadWarrantServiceFilter.bSupply = result;
            StkBasicApi.ReadWarrantServiceFilter(fsReadWarrantServiceFilter);
            int warrantCount = fsReadWarrantServiceFilter.WarrantData.wCount;
            boolean today;
            byte attrib;
            if (warrantCount > 0) {
                // First pass: collect warrants whose full names still have to be fetched
                for (int i = 0; i < warrantCount; i++) {
                    item = new SelectItem();
                    // Only service 1 is read, and each ID is cast to short for stockSeq.
                    item.serviceID = 1;
                    item.stockSeq = (short) fsReadWarrantServiceFilter.WarrantData.IID[i];
                    stockNameInfo = StockListHelper.getStockNameInfo(item);
                    if (stockNameInfo.StockName.StockType == 1) {
                        warrantItems.add(item);
                    }
                }
                if (!warrantItems.isEmpty()) {
                    // Starts the countdown with 600 and a waiting message, asks for the names in
                    // batches and stops here; on code 10010 the handler runs the filter again
                    // while these items remain listed.
                    stkListLoader.start(600,"完整股名回補中，請稍候...");
                    StockListHelper.reloadStockNamesInBatches(warrantItems);
                    return;
                }
                stkListLoader.stop();

                for (int i = 0; i < warrantCount; i++) {
                    SelectItem item1 = new SelectItem();
                    item1.serviceID = 1;
                    item1.stockSeq = (short) fsReadWarrantServiceFilter.WarrantData.IID[i];
                    stockNameInfo = StockListHelper.getStockNameInfo(item1);
                    attrib = stockNameInfo.StockName.WarrantAttrib;
                    today = stockNameInfo.StockName.StockType == 1;
                    if (today) {
                        warrantItems.add(item1);
                    }
                    // Match the warrant attribute against the selected warrant type
                    if (warrantType != 0) {
                        switch (warrantType) {
                            case 1: {
                                today = (attrib == 1 || attrib == 3);
                                break;
                            }
                            case 2: {
                                today = (attrib == 2 || attrib == 4);
                                break;
                            }
                            case 3: {
                                today = (attrib == 5);
                                break;
                            }
                            case 4: {
                                today = (attrib == 6);
                                break;
                            }
                            default: {
                                today = true;
                                break;
                            }

                        }
                    } else {
                        today = true;
                    }
                    if (today) {
                        profileItems.add(item1);
                    }
                }
                // On this path only a run with result false applies the list. With the 1-cent
                // option on, prices are fetched first, and nothing happens if no warrant passed;
                // otherwise the list is set at once.
                if (!result) {
                    if (ignoreOneCent) {
                        if (!profileItems.isEmpty()) {
                            fetchTradePrices();
                        }
                    } else {
                        setProfileList(result);
                    }
                }
            } else {
                // With no IDs returned, the empty list is set for either result value; only result
                // false shows the toast.
                setProfileList(result);
            }
        }
    }

    private void showWarrantMain() {
        // Requested on a first visit and whenever the page pauses.
        WarrantMain.sendMessage(1001, 92, 0, new GridCell(67));
    }

    @Override
    public int getBar2Height() {
        // Gives the list host the header's laid-out height.
        return header.getHeight();
    }

    @Override
    public boolean onActionSelected(int DestChartPage, ListDataSource.RecordInfo recordData) {
        return false;
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public int getInteger1() {
        return 0;
    }

    public String[] getStringArray1() {
        return null;
    }


    public void setInteger1(int i) {
    }

    @Override
    public int getInteger2() {
        return 0;
    }

    @Override
    public void setInteger2(int i) {
    }

}
