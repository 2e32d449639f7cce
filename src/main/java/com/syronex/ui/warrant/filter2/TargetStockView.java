/*
 * Shows the warrants of a target stock chosen in a filter bar, as a stock list filtered by warrant
 * attribute and, optionally, by latest trade price. onSizeChanged loads the saved list position
 * from preferences and rebuilds the filter bar and list. onShow and filter-bar actions run
 * setTargetStockList, which reads warrants through StkBasicApi and then either starts a batched
 * stock-name reload or filters the items and hands them to showStockList, sometimes only after an
 * asynchronous price load. One Handler carries messages from the list and the countdown timer back
 * into the query and reload paths. The list position is captured on hide and on filter changes,
 * saved on detach, and reapplied after every list update.
 */
package com.syronex.ui.warrant.filter2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.FS_STOCK_WARRANT_READ;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.stklist.StockListView;
import com.syronex.ui.stklist.CountdownTimer;
import com.syronex.ui.stklist.StockDataLoader;
import com.syronex.ui.stklist.StockListHelper;
import com.syronex.ui.warrant.WarrantMain;

import java.util.ArrayList;

/**
 * Acts as the list host, as a warrant page and as the filter bar's action listener, so all three
 * kinds of callback land on this one view.
 */
public class TargetStockView extends LinearLayout implements
        StockListView.ListHost, WarrantMain.PageCallback,
        WarrantFilterBar.ActionListener {
    private Context context;
    private StockListView stockList;
    private WarrantFilterBar filterBar;
    private StockDataLoader priceLoader;
    /**
     * Countdown with a progress message, shown while stock names are reloaded; showStockList stops
     * it.
     */
    private CountdownTimer stockListRequester;
    /**
     * Items of stock type 1 found in the last warrant read; message 10010 uses its emptiness to
     * choose between a plain list reload and a fresh query.
     */
    private ArrayList<SelectItem> stockItems = new ArrayList<SelectItem>();
    /**
     * The list finally handed to the stock list, replaced on each query and narrowed again by the
     * price filter.
     */
    private ArrayList<SelectItem> filteredItems;

    /**
     * First visible row, page and field of the list, restored by showStockList and persisted by
     * writePrefs.
     */
    private int firstVisiblePosition;
    private int pageIndex;
    private byte fieldIndex;

    public TargetStockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The countdown timer posts to the same handler as the stock list, so its messages reach
        // the switch below.
        stockListRequester = new CountdownTimer(context, handler);
        setOrientation(VERTICAL);
    }

    /**
     * These accessors keep no state: setters drop their value and getters return a fixed 0 or
     * null.
     */
    public void setInteger1(int value) {
    }

    @Override
    public int getInteger1() {
        return 0;
    }

    @Override
    public void setInteger2(int value) {
    }

    @Override
    public int getInteger2() {
        return 0;
    }

    public String[] getStringArray1() {
        return null;
    }

    @Override
    public void setActionTitleBar(ConfigSetter controls) {
    }

    @Override
    public void onSizeChanged(int w, int h) {
        // Prefs are read before the list is created so the first showStockList restores the saved
        // position.
        readPrefs();
        addHeader();
        createStockList();
    }

    /**
     * Depends on addHeader having run, since filterBar is only created there.
     */
    @Override
    public int getBar2Height() {
        // Current implementation: WarrantFilterBar
        return filterBar.getHeight();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onShow() {
        if (stockList != null) {
            stockList.registerStockHandler();
            // Captures nothing itself; the query ends in showStockList, which reapplies the
            // position saved by onHide.
            setTargetStockList(true); // fetch new list data
        }
    }

    @Override
    public void onHide() {
        if (stockList != null) {
            // The position is captured here because the list handler is unregistered next and the
            // page may be shown again later.
            firstVisiblePosition = stockList.getFirstVisiblePosition();
            pageIndex = stockList.getPage();
            fieldIndex = stockList.getField();
            stockList.unregisterStockHandler();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer and any pending price load are stopped first so their callbacks do not run
        // after the view is gone.
        stockListRequester.stop();
        if (priceLoader != null) {
            priceLoader.cancelRequest();
        }
        // Writes the fields last captured by onHide or onAction, or those read at startup.
        writePrefs();
        if (stockList != null) {
            stockList.releaseResources();
        }
        super.onDetachedFromWindow();
    }

    private void addHeader() {
        // Removing the old bar keeps repeated size changes from stacking headers.
        if (filterBar != null) {
            removeView(filterBar);
        }
        filterBar = new WarrantFilterBar(context, this);
        // Header height scales with the bar's font; a font size of 20 gives a 34-pixel bar.
        int h = (int) (1.7f * filterBar.getFontSize());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, h);
        addView(filterBar, lp);
    }

    private void createStockList() {
        // An existing list is unregistered and released before it is replaced, so only one list
        // holds the handler.
        if (stockList != null) {
            stockList.unregisterStockHandler();
            stockList.releaseResources();
            removeView(stockList);
        }
        stockList = new StockListView(context);
        stockList.setRequestCallback(this);
        stockList.setHeaderMode(26);

        ScreenScaleManager scaleMgr = ScreenScaleManager.getInstance();
        float listFontSize = scaleMgr.getTextSize(12);
        float mktInfoBaseSize = scaleMgr.getTextSize(17);
        float mktInfoMaxSize = scaleMgr.getTextSize(19);
        float groupNameSize = scaleMgr.getTextSize(20);
        float indexWidthRatio = 0.82f;
        float indexSize = 13.0f;
        // With a scaled base size of 20, the index offset is 5.
        float indexOffset = mktInfoBaseSize / 4;
        stockList.setMetrics(listFontSize, mktInfoBaseSize, mktInfoMaxSize,
                groupNameSize, indexOffset, indexWidthRatio, indexSize);

        stockList.setStkListHandler(handler);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        this.addView(stockList, lp);
        // initStates runs after the view is added, and the show mode 26 matches the list mode
        // passed when the position is restored.
        stockList.initStates();
        stockList.setShowMode(26);
    }

    @Override
    public void onAction(int controlId, int event) {
        switch (controlId) {
        // filter bar controls
        case 369351930:
        case 369351931:
        case 369351932:
            // A filter change sends the list back to its top row but keeps the current page and
            // field before querying again.
            firstVisiblePosition = 0;
            pageIndex = stockList.getPage();
            fieldIndex = stockList.getField();
            stockList.refreshList();
            setTargetStockList(true);
            break;
        }
    }

    private void restoreListPosition(int listMode, int page, int firstIndex,
            byte fieldIndex) {
        if (stockList != null) {
            stockList.selectPage(listMode, page, firstIndex, fieldIndex);
        }
    }

    /**
     * fetchFirst true asks the warrant read to supply fresh data; the handler's message 1039
     * reruns it with false.
     */
    private void setTargetStockList(boolean fetchFirst) {
        int warrantTypeIndex = filterBar.getWarrantType();
        boolean ignore1CentBelow = filterBar.getIgnore1CentBelow();

        // Both lists are reset on each call, so earlier results never mix with the new ones.
        stockItems.clear();
        filteredItems = new ArrayList<SelectItem>();

        Log.e("stklist",
                String.format("queryWarrantListByTarget() IN", fetchFirst));
        FS_STOCK_WARRANT_READ warrantList = queryWarrants(fetchFirst);

        // With fetchFirst false, any returned result is used whatever its RetV; otherwise a
        // nonzero RetV shows an empty list.
        if (warrantList.RetV == 0 || (!fetchFirst && warrantList != null)) {
            short warrantCount = warrantList.DataNum;
            Log.e("stklist", String.format(
                    "queryWarrantListByTarget() OUT, count = %d", warrantCount));
            if (warrantCount > 0) {
                SelectItem item;
                // Each warrant is looked up by the first entry of its WarStockID; only type 1
                // entries go into stockItems.
                for (int i = 0; i < warrantCount; i++) {
                    item = new SelectItem();
                    item.serviceID = 1;
                    item.stockSeq = warrantList.StockWarrantData[i].WarStockID[0];
                    STOCK_NAME_INFO info = StockListHelper
                            .getStockNameInfo(item);
                    if (info.StockName.StockType == 1) {
                        stockItems.add(item);
                    }
                }
                // When type 1 entries exist, filtering is deferred and the method returns without
                // showing the list.
                if (!stockItems.isEmpty()) {
                    // Request the full stock names before filtering the list
                    // by warrant type and trading price.
                    stockListRequester.start(600, "完整股名回補中，請稍候...");
                    StockListHelper.reloadStockNamesInBatches(stockItems);
                } else {
                    // Second pass: every returned warrant is checked against the selected warrant
                    // type.
                    for (int i = 0; i < warrantCount; i++) {
                        item = new SelectItem();
                        item.serviceID = 1;
                        item.stockSeq = warrantList.StockWarrantData[i].WarStockID[0];
                        STOCK_NAME_INFO info = StockListHelper
                                .getStockNameInfo(item);

                        // Check warrant type, produce filteredItems.
                        byte warAttrib = info.StockName.WarrantAttrib;
                        if (info.StockName.StockType == 1) {
                            stockItems.add(item);
                        }
                        // Type index 0 or any index outside 0..4 keeps every warrant; for example,
                        // index 2 keeps attribute 2 or 4 and drops attribute 1.
                        if (warrantTypeIndex == 0
                                || (warrantTypeIndex == 1 && (warAttrib == 1 || warAttrib == 3))
                                || (warrantTypeIndex == 2 && (warAttrib == 2 || warAttrib == 4))
                                || (warrantTypeIndex == 3 && warAttrib == 5)
                                || (warrantTypeIndex == 4 && warAttrib == 6)
                                || warrantTypeIndex < 0 || warrantTypeIndex > 4) {
                            filteredItems.add(item);
                        }
                    }
                    // With the price filter on and items to check, the list is shown from the
                    // loader's onLoaded callback instead of here.
                    if (ignore1CentBelow) {
                        // An empty filtered list skips the price load and is shown straight away.
                        if (!filteredItems.isEmpty()) {
                            filterByTradePrice();
                        } else {
                            showStockList();
                        }
                    } else {
                        showStockList();
                    }
                }
            } else {
                // No warrants returned.
                showStockList();
            }
        } else {
            showStockList();
        }
    }

    /**
     * Fills a warrant-read request from the filter bar's target stock and service, starting at the
     * first entry; ReadWarrant fills RetV, DataNum and StockWarrantData in the same object.
     */
    private FS_STOCK_WARRANT_READ queryWarrants(boolean fetchFirst) {
        STOCK_NAME_SELECT selection = new STOCK_NAME_SELECT();
        selection.ServiceID = (byte) filterBar.getTargetServiceID();
        selection.SelectCountry = 1;
        selection.SelectMarket = (short) filterBar.getDialogMarket();
        selection.SelectNo = (short) filterBar.getTargetStkSeq();
        selection.SelectSort = 0;

        FS_STOCK_WARRANT_READ warrantList = new FS_STOCK_WARRANT_READ();
        warrantList.bSupply = fetchFirst;
        warrantList.StockSeq = (short) filterBar.getTargetStkSeq();
        warrantList.Service = (byte) filterBar.getTargetServiceID();
        warrantList.InfoFlag = 2;
        warrantList.wStartTop = 0;
        StkBasicApi.ReadWarrant(warrantList);
        return warrantList;
    }

    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            // Reruns the query without fetchFirst, reading the data already supplied.
            case 1039:
                setTargetStockList(false);
                break;
            // Opens the warrant list for the row in arg1, using the list's service and sequence
            // arrays.
            case 6010:
                StockListHelper.showWarrantList(msg.arg1,
                        stockList.getServiceList(), stockList.getSeqList());
                break;
            // With no type 1 items the list reloads itself; otherwise the whole query runs again
            // with fetchFirst.
            case 10010: // reload
                if (stockItems.isEmpty()) {
                    if (stockList != null) {
                        stockList.reload();
                    }
                } else {
                    setTargetStockList(true);
                }
                break;
            }
        }
    };

    @Override
    public boolean onActionSelected(int action, ListDataSource.RecordInfo ri) {
        return false;
    }

    /**
     * Keys are prefixed with TARGET_STOCK in the private "pref" file, and each defaults to 0.
     */
    private void readPrefs() {
        SharedPreferences pref = context.getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        firstVisiblePosition = pref.getInt("TARGET_STOCK"
                + "FIRST_VISIBLE", 0);
        pageIndex = pref.getInt("TARGET_STOCK"
                + "PAGE", 0);
        // The field is stored as an int and narrowed back to a byte.
        fieldIndex = (byte) pref.getInt("TARGET_STOCK"
                + "FIELD", 0);
    }

    private void writePrefs() {
        SharedPreferences pref = context.getSharedPreferences("pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor et = pref.edit();
        et.putInt("TARGET_STOCK" + "FIRST_VISIBLE",
                firstVisiblePosition);
        et.putInt("TARGET_STOCK" + "PAGE",
                pageIndex);
        et.putInt("TARGET_STOCK" + "FIELD", fieldIndex);
        // commit writes synchronously, so the values are stored before the view finishes
        // detaching.
        et.commit();
    }

    // Fetch the trade prices of the filtered items and drop those priced
    // below 0.1.
    private void filterByTradePrice() {
        // A previous loader is cancelled so only the newest filtered list receives price data.
        if (priceLoader != null) {
            priceLoader.cancelRequest();
        }
        priceLoader = new StockDataLoader(context, filteredItems,
                new StockDataLoader.StockDataCallback() {
                    @Override
                    public void onLoaded(ArrayList<STOCK_DATA> dataItems) {
                        // For each stock in the list, if the latest trade price
                        // is below 0.1, exclude it from the filtered list.
                        ArrayList<SelectItem> data = new ArrayList<SelectItem>();
                        // Prices are matched to items by index, up to the shorter list; items
                        // without a price are dropped.
                        int count = Math
                                .min(filteredItems.size(), dataItems.size());
                        for (int i = 0; i < count; i++) {
                            STOCK_DATA item = dataItems.get(i);
                            SelectItem selItem = filteredItems.get(i);
                            STOCK_NAME_INFO metaData = new STOCK_NAME_INFO();
                            metaData.ServiceID = selItem.serviceID;
                            metaData.StockSeq = selItem.stockSeq;
                            RTStockNameInfo.GetStockNameInfo(metaData);
                            // Convert int price to float according to digit
                            // number.
                            int digits = CStkStep.StkGetDotNum(selItem.serviceID,
                                    metaData.StockName.StockStep);
                            // Turns the decimal-place count into a divisor; other counts leave the
                            // value unchanged.
                            switch (digits) {
                            case 1:
                                digits = 10;
                                break;
                            case 2:
                                digits = 100;
                                break;
                            case 3:
                                digits = 1000;
                                break;
                            case 4:
                                digits = 10000;
                                break;
                            case 5:
                                digits = 100000;
                                break;
                            }
                            // For example, Close 125 with 2 decimals gives 1.25, which is kept,
                            // while Close 5 gives 0.05, which is dropped.
                            float latestPrice = item.Close / (float) digits;
                            if (latestPrice >= 0.1f) {
                                data.add(filteredItems.get(i));
                            }
                        }
                        // The narrowed list replaces filteredItems before it is shown.
                        filteredItems = data;
                        // Finally reload the stock list.
                        showStockList();
                    }

                    @Override
                    public void onError() {
                        // On a timeout or an empty result only a message is shown; showStockList
                        // is not called, so the list keeps its previous contents.
                        GradientToast.makeMessage(context, "成交價讀取逾時",
                                Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onEmpty() {
                        GradientToast.makeMessage(context, "成交價讀取失敗",
                                Toast.LENGTH_LONG).show();
                    }
                });
        priceLoader.loadStocks("讀取成交價中，請稍後...");
    }

    // Pass the filtered list to Stock List and set its page index at last.
    private void showStockList() {
        // Stops the name-reload countdown whichever path led here.
        stockListRequester.stop();
        // The result replaces the current profile list, even when empty, and the saved position
        // is restored.
        stockList.setProfileList(filteredItems);
        // Reapplies the page, first row and field captured earlier, using list mode 26.
        restoreListPosition(26, pageIndex,
                firstVisiblePosition, fieldIndex);
    }
}
