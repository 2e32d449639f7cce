/*
 * Shows a stock list for a market category, or for a saved user stock group, chosen in a picker
 * dialog, and keeps the selection and scroll position across visits. onStockPageInit restores the
 * saved category and list state, then asks TrialManager whether to run. An active trial navigates
 * away. An inactive one registers messageHandler, connects service 11 and starts a 30-second
 * CountdownTimer. messageHandler reacts to the service's ready message by restoring the saved
 * stock group. Its message 55689 then rebuilds the StockListView (dispatchPdf) and fills it
 * (refreshProfileList). After that the title becomes active, and tapping it opens CategoryPicker2;
 * a pick posts 6028 to rebuild. selectStock mirrors categoryParam through applyCategory, and
 * onPageTeardown writes everything back to SharedPreferences.
 */
package com.syronex.ui.hkmarket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.syronex.app.main.TrackingHelper;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.intlstockservicedata.INTL_SELECT_STOCK;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.BackupRestoreManager;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.CategoryPicker2;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.CountdownTimer;
import com.syronex.ui.stklist.StockListHelper;
import com.syronex.ui.stklist.StockListView;
import com.syronex.ui.stockpage.BaseStockPage;
import com.syronex.ui.stockpage.TrialManager;

import java.util.ArrayList;

public class HKMarketMain extends BaseStockPage implements StockListView.ListHost, TrialManager.TrialCallback {
    private static final String TAG = "stklist";
    /**
     * The SharedPreferences file used for all saved state on this page.
     */
    private static final String fileName = "HKMarketMain";
    /**
     * These three are suffixes on a key made by joining curTab, categoryMainId and categoryId with
     * no separator. For example, tab 0, main id -1 and id 0 give "0-10", so the scroll row is
     * saved as "0-10FIRST_VISIBLE".
     */
    private static final String KEY_FIRST_VISIBLE = "FIRST_VISIBLE";
    private static final String KEY_FIELD = "FIELD";
    private static final String KEY_PAGE = "PAGE";
    /**
     * Keys for the last categoryParam; they are read in onStockPageInit and written in
     * onPageTeardown.
     */
    private static final String KEY_MAINFLAG = "MainFlag";
    private static final String KEY_NAME = "Name";
    private static final String KEY_SERVICE_ID = "ServiceID";
    private static final String KEY_MARKET_ID = "MarketID";
    private static final String KEY_CATEGORY_ID = "CategoryID";
    private static final String KEY_CATEGORY_TYPE = "CategoryType";
    private static final String KEY_CATEGORY_MAIN_ID = "CategoryMainID";
    private static final String KEY_LIST_FLAG = "ListFlag";

    private Context context;
    private GridCell pageParam;

    private TrialManager stockPageSelector;

    /**
     * Starts at Integer.MIN_VALUE. onTrialInactive registers messageHandler only while it still
     * holds that value.
     */
    private int handlerId = Integer.MIN_VALUE;
    private StockListView stockListView;
    private LinearLayout layout;
    private CountdownTimer stockListLoader;

    /**
     * Tab 1 reads a user stock group from USER_SELECT_LIST_DBLOADER and takes its title from
     * WATCHLIST_TITLES; any other tab uses CategoryCache. Saved as "m_iCurTab".
     */
    private int curTab;
    private CategoryPicker2.CategoryParam categoryParam;

    /**
     * Set from categoryParam by applyCategory, then filled with stock numbers by fillSelectStock
     * in refreshProfileList.
     */
    private INTL_SELECT_STOCK selectStock = new INTL_SELECT_STOCK();

    /**
     * firstVisible, field and page are the list's scroll row, field and page under the current
     * key. loadPreferences loads them, and dispatchBack captures them from the live list.
     */
    private int firstVisible;
    private byte field;
    private int page;
    private CategoryCache categoryCache;

    /**
     * Set by updateTitle; onItemChanged opens the picker only while it is true.
     */
    private boolean pendingShow = false;

    private AlertDialog dialog;

    @Override
    protected void onStockPageInit(int pageType) {
        // onExit runs first so pageParam is settled before anything reads it. categoryParam must
        // be restored before loadPreferences, because the state key is built from curTab and the
        // category ids.
        context = getPageContext();
        categoryParam = new CategoryPicker2.CategoryParam();
        onExit();

        //init data
        SharedPreferences prefs = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);

        curTab = prefs.getInt("m_iCurTab", 0);
        // Defaults when nothing is saved: service 11, type 10, main id -1, market 0, category id
        // 0, name "指數類", listFlag true.
        categoryParam.serviceId = prefs.getInt(KEY_SERVICE_ID, 11);
        categoryParam.categoryType = prefs.getInt(KEY_CATEGORY_TYPE, 10);
        categoryParam.categoryMainId = prefs.getInt(KEY_CATEGORY_MAIN_ID, -1);
        categoryParam.marketId = prefs.getInt(KEY_MARKET_ID, 0);
        categoryParam.mainFlag = prefs.getBoolean(KEY_MAINFLAG, false);
        categoryParam.name = prefs.getString(KEY_NAME, "指數類");
        categoryParam.listFlag = prefs.getBoolean(KEY_LIST_FLAG, true);
        categoryParam.categoryId = prefs.getInt(KEY_CATEGORY_ID, 0);

        applyCategory(categoryParam);

        loadPreferences();

        // When the host allows the page, init stops after restoring state: there is no trial
        // request, cache, layout or title.
        if (hostAllowsPage()) {
            return;
        }
        // The answer comes back through onTrialActive or onTrialInactive.
        stockPageSelector = new TrialManager(context);
        int[] pageIds = {8};
        stockPageSelector.setCallback(this);
        stockPageSelector.requestTrial(pageIds, 8);

        // The cache is loaded before the title is set below, because updateTitle reads names from
        // it.
        categoryCache = new CategoryCache(context);
        categoryCache.reload();
        setPageMode(1);
        setAutoRefresh(false);

        setupToolbar();

        // The layout stays empty until dispatchPdf adds a StockListView to it.
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setLayoutParams(param);

        renderView(layout, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
            }
        });

        // Passing false shows the title with pendingShow cleared, so the picker cannot open before
        // the list has loaded.
        updateTitle(false);
    }


    @Override
    public void onTrialInactive() {
        // The guard keeps a repeated callback from registering the handler twice.
        if (handlerId == Integer.MIN_VALUE) {
            handlerId = StockService.AddHandler(messageHandler);
        }
        IntlStockAPI.IntlServiceConnected(11);
        // The timer reports to messageHandler; it is stopped when the service message arrives and
        // again on 55689.
        stockListLoader = new CountdownTimer(context, messageHandler);
        stockListLoader.start(30, "資料同步中...");
    }

    /**
     * If the host allows the page, it hands pageParam over through StockListHelper.listState when
     * rowIndex is 1001. Otherwise it takes a waiting listState with rowIndex 1001 and clears it,
     * so a handover is used at most once.
     */
    private void onExit() {
        pageParam = getPageParams();

        if (hostAllowsPage()) {
            if ((pageParam != null) && (pageParam.rowIndex == 1001))
                StockListHelper.listState = pageParam;
        } else {
            if ((StockListHelper.listState != null) && (StockListHelper.listState.rowIndex == 1001)) {
                pageParam = StockListHelper.listState;
                StockListHelper.listState = null;
            }
        }
    }

    @Override
    public void onTrialActive() {
        // With an active trial, no list is built; the page moves on to page 5 and then page 34.
        navigateTo(5, new GridCell(getPageType(), 0));
        navigateTo(34, new GridCell(5, 1));
    }

    @Override
    public int getInteger1() {
        // Returns 1 on tab 1 and Integer.MIN_VALUE on every other tab.
        return (curTab != 1) ? Integer.MIN_VALUE : 1;
    }

    @Override
    public int getInteger2() {
        return 0;
    }

    @Override
    public void setInteger2(int value) {
    }

    @Override
    public int getBar2Height() {
        return 0;
    }

    /**
     * Order of steps: stop the timer, remove the handler, disconnect service 11, save the category
     * and state, capture the live list state again through dispatchBack (whose commit overwrites
     * the values just written), and only then release the view.
     */
    @Override
    protected void onPageTeardown() {
        AppLog.logInfo(TAG, "HKMarketMain onDestroy()");
        // stockListLoader is still null when onTrialInactive never ran; the NullPointerException
        // is caught and ignored.
        try {
            stockListLoader.stop();
        } catch (Exception exception) {
        }

        // Despite its name, this removes messageHandler through StockListHelper and stores the
        // result in handlerId.
        getStyleType();

        IntlStockAPI.IntlServiceUnConnected(11);

        SharedPreferences.Editor editor = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE).edit();

        editor.putInt("m_iCurTab", curTab);

        editor.putInt(KEY_SERVICE_ID, categoryParam.serviceId);
        editor.putInt(KEY_CATEGORY_TYPE, categoryParam.categoryType);
        editor.putInt(KEY_CATEGORY_MAIN_ID, categoryParam.categoryMainId);
        editor.putInt(KEY_MARKET_ID, categoryParam.marketId);
        editor.putBoolean(KEY_MAINFLAG, categoryParam.mainFlag);
        editor.putString(KEY_NAME, categoryParam.name);
        editor.putBoolean(KEY_LIST_FLAG, categoryParam.listFlag);
        editor.putInt(KEY_CATEGORY_ID, categoryParam.categoryId);


        // The same key formula as loadPreferences and dispatchBack, so the values come back on the
        // next visit.
        String key = String.valueOf(curTab) + String.valueOf(categoryParam.categoryMainId)
                + String.valueOf(categoryParam.categoryId);

        editor.putInt(key + KEY_FIRST_VISIBLE, firstVisible);
        editor.putInt(key + KEY_FIELD, field);
        editor.putInt(key + KEY_PAGE, page);
        editor.commit();

        dispatchBack();

        // Setting the field to null turns the later onPageShown and onPageHidden calls into
        // no-ops.
        if (stockListView != null) {
            stockListView.unregisterStockHandler();
            stockListView.releaseResources();
            stockListView = null;
        }
    }

    @Override
    protected void onPageShown() {
        // The list receives stock updates only while the page is visible.
        if (stockListView != null) stockListView.registerStockHandler();
    }

    @Override
    protected void onPageHidden() {
        if (stockListView != null) stockListView.unregisterStockHandler();
    }

    private void getStyleType() {
        handlerId = StockListHelper.removeHandler(handlerId);
    }

    private void setupToolbar() {
        // getSelector may return null, and then the toolbar is left as it is. The mode points at
        // button 37, the code that onSelectionChanged ignores.
        ListDataSource dataSource = getSelector();
        if (dataSource != null) {
            dataSource.setItems(MenuConfig.getHomeButtons());
            dataSource.setMode(MenuConfig.indexOfButton(37));
        }
    }

    /**
     * Overrides dispatchMessage rather than handleMessage, so any Runnable posted to this Handler
     * is not run; only msg.what is handled.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1001: {
                    // arg1 packs both ids, and StockMessage unpacks them.
                    int serviceID = StockMessage.GetServiceID(msg.arg1);
                    int messageID = StockMessage.GetMessageID(msg.arg1);

                    // Only message 3000 from service 3 or 11 starts the list load.
                    if ((serviceID == 3 || serviceID == 11) && messageID == 3000) {
                        // A handed-over pageParam (rowIndex 1001) goes to processSelectedStocks
                        // with its column and colorKind. Otherwise a restore starts with 5, and if
                        // it throws, a toast is shown and 55689 is posted with arg1 1 to build the
                        // list anyway.
                        if (dispatchVoice()) {
                            stockListLoader.stop();
                            int pageType = getPageType();
                            AppLog.logInfo(TAG, "HKMarketMain push into IntlStkChart");
                            // a stock in no HK watch list opens no chart: the list is built as after a restore
                            if (!processSelectedStocks(pageType, pageParam.columnIndex, pageParam.colorKind))
                                StockListHelper.sendMessage(messageHandler, 55689, 1, 0);
                        } else {
                            try {
                                BackupRestoreManager.startRestore(context, messageHandler, 5);
                            } catch (Exception e) {
                                e.printStackTrace();
                                GradientToast.makeMessage(context, "自選股還原發生 exception!", Toast.LENGTH_LONG).show();
                                StockListHelper.sendMessage(messageHandler, 55689, 1, 0);
                            }
                        }
                    }
                    break;
                }
                // arg2 is the list row, which openStockChart uses as an index.
                case 6003: {//開啟個股頁
                    openStockChart(msg.arg2);
                    break;
                }
                case 55689: {
                    // arg1 0 shows a failure toast and -1 a timeout toast; any other value, such
                    // as 1, shows none. dispatchPdf must run before the calls after it, because
                    // they use the new stockListView.
                    String txMsg = "";
                    switch (msg.arg1) {
                        case 0:
                            txMsg = "自選股同步失敗";
                            break;
                        case -1:
                            txMsg = "自選股同步逾時";
                            break;
                    }
                    if (!txMsg.isEmpty())
                        GradientToast.makeMessageNoIcon(context, txMsg, Toast.LENGTH_LONG).show();
                    stockListLoader.stop();
                    categoryCache.reload();
                    dispatchPdf();

                    stockListView.registerStockHandler();
                    refreshProfileList(true);
                    updateTitle(true);
                    // Passing 76268197 logs the tracking event with the label "預設".
                    setCommandBarVisibility(76268197);
                    break;
                }
                // Posted after a pick in the picker: reloads the saved list state for the new key
                // and rebuilds. The cache is not reloaded and no tracking event is sent.
                case 6028: {
                    loadPreferences();
                    dispatchPdf();
                    stockListView.registerStockHandler();
                    refreshProfileList(true);
                    updateTitle(true);
                    break;
                }
                case 898811310: {
                    GradientToast.makeMessageNoIcon(context, "資料同步逾時!!", Toast.LENGTH_LONG).show();
                    break;
                }
                // Asks the list to refresh alarms with 5 and true, but only if a list exists.
                case 6029:
                    if (stockListView != null)
                        stockListView.refreshAlarms(5, true);
                    break;
            }
        }
    };

    @Override
    protected void onCreateMenu(FlagPair flags, Menu menu) {
        // The menu is rebuilt from scratch on each call, using state 0.
        menu.clear();

        SideMenuBuilder.buildMenuForState(context, menu, 0);
        flags.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair flags, Menu menu) {
        flags.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair flags, MenuItem item) {
        // Item 101 calls notifyDrawn, 2 goes to page 5, and 1 opens DataResetDialog with 0; any
        // other id only keeps the menu expanded.
        switch (item.getItemId()) {
            case 101: {
                notifyDrawn();
                break;
            }
            case 2: {
                navigateTo(5, new GridCell(getPageType()));
                break;
            }
            case 1: {
                new DataResetDialog(context, 0).show();
                break;
            }
        }
        flags.setExpanded(true);
    }

    private void updateTitle(boolean update) {
        ConfigSetter actionView = getStockView();
        if (actionView == null) return;

        // On tab 1, categoryId must be a valid index into CategoryPicker2.WATCHLIST_TITLES. On other tabs,
        // an unknown category yields an empty title.
        final String title = (curTab != 1) ? categoryCache.getName(selectStock) : CategoryPicker2.WATCHLIST_TITLES[categoryParam.categoryId];

        // The picker can open only after an update made with true; the underline appears only on
        // tab 1.
        pendingShow = update;

        actionView.setItem(
                new ConfigSetter.ItemInfo(
                        0,
                        title, update));

        actionView.setUnderlined(((curTab == 1) && update));

    }

    /**
     * A missing key gives 0 for all three values. field is stored as an int and cast back to byte
     * here.
     */
    private void loadPreferences() {
        SharedPreferences prefs = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        //讀取分頁資訊

        String key = String.valueOf(curTab) + String.valueOf(categoryParam.categoryMainId)
                + String.valueOf(categoryParam.categoryId);

        firstVisible = prefs.getInt(key + KEY_FIRST_VISIBLE, 0);
        field = (byte) prefs.getInt(key + KEY_FIELD, 0);
        page = prefs.getInt(key + KEY_PAGE, 0);
    }

    /**
     * Without a list, it saves the values loaded earlier. It must run before curTab or
     * categoryParam change, or the state is saved under the new key.
     */
    private void dispatchBack() {
        if (stockListView != null) {
            firstVisible = stockListView.getFirstVisiblePosition();
            field = stockListView.getField();
            page = stockListView.getPage();
        }

        SharedPreferences prefs = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        String key = String.valueOf(curTab) + String.valueOf(categoryParam.categoryMainId)
                + String.valueOf(categoryParam.categoryId);

        editor.putInt(key + KEY_FIRST_VISIBLE, firstVisible);
        editor.putInt(key + KEY_FIELD, field);
        editor.putInt(key + KEY_PAGE, page);
        editor.commit();
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo listItem) {
        // While the title is inactive, a change opens nothing.
        if (pendingShow)
            dispatchRefreshDone();
    }

    /**
     * Closes any open picker first, then shows a new AlertDialog and puts a QuestionDialogView
     * into its window after show().
     */
    private void dispatchRefreshDone() {
        dispatchSearch();

        dialog = new AlertDialog.Builder(context).create();
        dialog.show();
        Window window = dialog.getWindow();

        QuestionDialogView view = new QuestionDialogView(context);
        view.setMenuTitle("港股市場");
        view.setTitleTextSize(0, (int) getScaledSize(25));

        CategoryPicker2 categoryPicker = new CategoryPicker2(context);
        view.setView(categoryPicker);

        // The picker opens on the current tab with the current selection marked.
        categoryPicker.selectTab(curTab, categoryParam);
        categoryPicker.setSelectedHandler(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // dispatchBack runs before curTab changes so the old view's state goes under the
                // old key. If obj is not a CategoryParam, only the tab changes. The dialog is
                // closed, and 6028 then rebuilds the list.
                dispatchBack();
                curTab = msg.what;
                if (msg.obj instanceof CategoryPicker2.CategoryParam) {
                    categoryParam = (CategoryPicker2.CategoryParam) msg.obj;
                    applyCategory(categoryParam);
                }
                dispatchSearch();
                StockListHelper.sendMessage(messageHandler, 6028, 0, 0);
                return false;
            }
        }));

        // The positive button is labelled "取消" and only closes the dialog.
        view.setPositiveBtnText("取消");
        view.setPositiveBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchSearch();
            }
        });
        view.onBackPressed();

        window.setContentView(view);
    }

    /**
     * Ignores any exception, including the NullPointerException when no dialog has been created
     * yet.
     */
    private void dispatchSearch() {
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
    }

    /**
     * On tab 1, category ids 0 and 1 navigate to 36 with cells that differ only in their third
     * value; other ids and tabs navigate nowhere. super is called in every case.
     */
    @Override
    protected void onAlertPrepare() {
        if (curTab == 1) {
            GridCell pageParams = null;
            switch (categoryParam.categoryId) {
                case 0:
                    pageParams = new GridCell(90, 0, 8173631, 0, null);
                    break;
                case 1:
                    pageParams = new GridCell(90, 0, 8173632, 0, null);
                    break;
            }
            if (pageParams != null)
                navigateTo(36, pageParams);
        }
        super.onAlertPrepare();
    }

    /**
     * Only sends a tracking event: the label is "換類" for 76268198 and "預設" otherwise, and the
     * third value follows the same title rule as updateTitle.
     */
    private void setCommandBarVisibility(int action) {
        TrackingHelper.trackEvent("港股市場選單", (action != 76268198) ? "預設" : "換類", (curTab != 1) ? categoryCache.getName(selectStock) : CategoryPicker2.WATCHLIST_TITLES[categoryParam.categoryId]);
    }

    @Override
    protected boolean onSelectionChanged(int position, ListDataSource.RecordInfo recordInfo) {
        // Code 37, the button selected in setupToolbar, does nothing; other codes open the page
        // type MenuConfig gives for them. Always returns false.
        int cellId = recordInfo.getCode();
        switch (cellId) {
            case 37:
                break;
            default: {
                navigateTo(MenuConfig.getPageType(cellId), new GridCell(getPageType()));
            }
            break;
        }
        return false;
    }

    /**
     * The mode is read from the cache (37 or 36) before the old list is torn down, and the old
     * view is unregistered, released and removed before the new one is added.
     */
    private void dispatchPdf() {
        int mode = categoryCache.selectionActionId(selectStock);
        if (stockListView != null) {
            stockListView.unregisterStockHandler();
            stockListView.releaseResources();
            layout.removeView(stockListView);
        }

        stockListView = new StockListView(context);
        stockListView.setHeaderMode(mode);
        stockListView.setRequestCallback(this);

        // Text sizes come from ScreenScaleManager steps 9, 14, 16 and 17; the fifth argument is a
        // quarter of the step-14 size.
        float unit = ScreenScaleManager.getInstance().getTextSize(9);
        float unit15 = ScreenScaleManager.getInstance().getTextSize(14);
        float small = ScreenScaleManager.getInstance().getTextSize(16);
        float drawSize = ScreenScaleManager.getInstance().getTextSize(17);
        stockListView.setMetrics(unit, unit15, small, drawSize,
                unit15 / 4, 0.82f, 13);

        stockListView.setStkListHandler(messageHandler);
        stockListView.setShowMode(mode);
        // Restores the field saved by loadPreferences or dispatchBack.
        stockListView.setField(field);

        layout.addView(stockListView);

        // Registers the new list's stock handler through onPageShown.
        onPageShown();
    }


    /**
     * index must be valid for both lists, and serviceList must be at least as long as seqList.
     * Nothing happens if there is no list or the stock is flagged deleted.
     */
    private void openStockChart(int index) {
        if (stockListView == null)
            return;

        int[] serviceList = stockListView.getServiceList();
        int[] seqList = stockListView.getSeqList();

        DisplayState displayState = new DisplayState();
        displayState.serviceId = serviceList[index];
        displayState.stockSeq = seqList[index];
        displayState.count = seqList.length;
        //checkStockDel
        INTL_STOCK_NAME stockName = new INTL_STOCK_NAME();
        stockName.ServiceID = displayState.serviceId;
        stockName.InternalID = displayState.stockSeq;
        IntlStockAPI.GetIntlStockName(stockName);
        if (stockName.StockDel) {
            return;
        }

        // Copies the whole list so the chart page gets every row, not just the tapped one.
        displayState.serviceIds = new int[displayState.count];
        displayState.stockSeqs = new int[displayState.count];

        for (int i = 0; i < displayState.count; i++) {
            displayState.serviceIds[i] = serviceList[i];
            displayState.stockSeqs[i] = seqList[i];
        }
        // The mode and snapshot are set before navigating, so page 88 can read them.
        SelectionStore.setMode(20);
        SelectionStore.setSnapshot(displayState);

        navigateToWithFlag(88, new GridCell(90), 1);
    }

    /**
     * Copies only service, market, category id and type; categoryMainId, name and the flags stay
     * in categoryParam alone.
     */
    private void applyCategory(CategoryPicker2.CategoryParam param) {
        if (selectStock == null) {
            selectStock = new INTL_SELECT_STOCK();
        }
        selectStock.ServiceID = param.serviceId;
        selectStock.MarketID = param.marketId;
        selectStock.CategoryID = param.categoryId;
        selectStock.CategoryType = param.categoryType;
    }

    /**
     * True only for a pageParam handed over with rowIndex 1001.
     */
    private boolean dispatchVoice() {
        return ((pageParam != null) && (pageParam.rowIndex == 1001));
    }

    /**
     * On a tab other than 1, the API-filled selectStock gives the rows, with ServiceID cast to
     * byte and StockSeq to short. On tab 1, the rows come from group 5 with subId 1 for category
     * id 1 and 0 for any other; for example, category id 2 gives subId 0.
     */
    private void refreshProfileList(boolean update) {
        if (stockListView == null) return;
        int action = categoryCache.selectionActionId(selectStock);

        ArrayList<SelectItem> stockGroup = new ArrayList<>();
        if (curTab != 1) {
            selectStock = categoryCache.fillSelectStock(selectStock);

            if (selectStock != null && selectStock.Count > 0) {
                for (int i = 0; i < selectStock.Count; i++) {
                    SelectItem item = new SelectItem();
                    item.serviceID = (byte) selectStock.ServiceID;
                    item.stockSeq = (short) selectStock.StockSeq[i];
                    stockGroup.add(item);
                }
            }
        } else {//取得自選股
            byte subId = 0;
            int categoryId = categoryParam.categoryId;
            if (categoryId != 0)
                subId = (categoryId == 1) ? (byte) 1 : 0;

            stockGroup = USER_SELECT_LIST_DBLOADER.readGroupList(5, subId);
        }

        stockListView.setProfileList(stockGroup);//set result
        // The saved page, row and field bring the list back to where it was under this key.
        stockListView.selectPage(action, page, firstVisible, field);
    }

}
