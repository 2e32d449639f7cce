/*
 * Shows a China-market stock list page whose tab and category persist in the CNMarketMain
 * preferences. When hostAllowsPage is false, init requests trial 11. An inactive trial connects
 * international service 4 and starts a sync countdown. A service 4 or 12 message 3000 then either
 * processes a pending 1001 request or starts a watch-list restore, with message 55689 as the
 * fallback that builds and fills the StockListView. Tab 1 lists stored watch group 6, other tabs a
 * category from CnMarketCategoryCache, and scroll position, sort field and page are saved per tab
 * and category key.
 */
package com.syronex.ui.cnmarket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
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
import com.syronex.ui.etenwidget.CnGroupNames;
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

public class CNMarketMain extends BaseStockPage implements StockListView.ListHost, TrialManager.TrialCallback {

    /**
     * Main-thread handler given to StockService, the countdown, the list view and the restore;
     * every change of page state after init runs through it.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 6003: {
                    // arg2 is used as the row position into the list's service and sequence
                    // arrays.
                    openStockDetail(msg.arg2);
                }
                break;
                case 1001:
                    // arg1 packs a service ID and a message ID, split apart by StockMessage.
                    int service = StockMessage.GetServiceID(msg.arg1);
                    int messageId = StockMessage.GetMessageID(msg.arg1);
                    // 由於目前陸股來源有兩個 因此2個都判斷
                    if ((service == 4 || service == 12) && messageId == 3000) {
                        // A pending request with row index 1001 is handled directly; otherwise a
                        // watch-list restore is started.
                        if (dispatchVoice()) {
                            // The countdown is stopped first so it no longer runs once the service
                            // has answered.
                            syncProgress.stop();
                            int type = getPageType();
                            AppLog.logInfo("stklist", "CNMarketMain push into IntlStkChart");
                            // a stock in no China watch list opens no chart: the list is built as after a restore
                            if (!processSelectedStocks(type, pendingRequest.columnIndex, pendingRequest.colorKind))
                                StockListHelper.sendMessage(messageHandler, 55689, 1, 0);
                        } else {
                            try {
                                // Gets this handler and 6, the same group id refreshList reads for
                                // tab 1.
                                BackupRestoreManager.startRestore(context, messageHandler, 6);
                            } catch (Exception e) {
                                e.printStackTrace();
                                GradientToast toastMsg = GradientToast.makeMessage(context, "自選股還原發生 exception!", Toast.LENGTH_LONG);
                                toastMsg.show();
                                // A failed restore still reaches 55689 with arg1 1, which shows no
                                // toast but builds the list.
                                StockListHelper.sendMessage(messageHandler, 55689, 1, 0);
                            }
                        }
                    }
                    break;
                case 55689:
                    String info = "";
                    // Only arg1 0 (sync failed) and -1 (sync timed out) show a toast; any other
                    // value, such as the 1 sent from case 1001, builds the list silently.
                    switch (msg.arg1) {
                        case 0:
                            info = "自選股同步失敗";
                            break;
                        case -1:
                            info = "自選股同步逾時";
                            break;
                    }

                    if (!info.isEmpty()) {

                        GradientToast toastMsg = GradientToast.makeMessage(context, info, Toast.LENGTH_LONG);
                        toastMsg.show();
                    }
                    // Categories are reloaded before dispatchBack because it takes its header mode
                    // from them; updateTitle(true) then turns on menuVisible, which enables the
                    // category dialog.
                    syncProgress.stop();

                    marketHelper.loadCategories();
                    dispatchBack();
                    stockList.registerStockHandler();
                    refreshList(true);
                    updateTitle(true);
                    // 155084543 is not the 換類 code, so this logs a 預設 menu event.
                    setCommandBarVisibility(155084543);
                    break;

                case 898811310: {
                    GradientToast toastMsg = GradientToast.makeMessage(context, "資料同步逾時!!", Toast.LENGTH_LONG);
                    toastMsg.show();
                }
                break;
                case 6029: {
                    if (stockList != null) {
                        // Only alarm state is refreshed; the list contents stay as they are.
                        stockList.refreshAlarms(6, true);
                    }
                }
                break;
                case 6028: {

                    // Posted after a tab or category change: the saved position for the new key is
                    // loaded before the view is rebuilt so refreshList uses it.
                    getStyleType();
                    dispatchBack();
                    stockList.registerStockHandler();
                    refreshList(true);
                    updateTitle(true);
                }
                break;
            }
        }

    };

    /**
     * Takes the page parameters as pendingRequest. A row-1001 request seen while hostAllowsPage is
     * true is parked in the static StockListHelper.listState; when hostAllowsPage is false, a
     * parked row-1001 request replaces pendingRequest and is cleared, so it is used once.
     */
    private void onExit() {
        pendingRequest = getPageParams();

        if (hostAllowsPage()) {
            if (pendingRequest != null) {
                if (pendingRequest.rowIndex == 1001) {
                    StockListHelper.listState = pendingRequest;
                }
            }
        } else {
            if (StockListHelper.listState != null) {
                if (StockListHelper.listState.rowIndex == 1001) {
                    pendingRequest = StockListHelper.listState;
                    StockListHelper.listState = null;
                }
            }
        }
    }

    @Override
    protected void onStockPageInit(int i) {
        context = getPageContext();

        marketConfig = new CnGroupNames.CategoryItem();
        onExit();

        SharedPreferences SELECT_STYLE = context.getSharedPreferences("CNMarketMain", Context.MODE_PRIVATE);

        // First run defaults: tab 0, service 4, category type 20, main id -1, market 0, name 指數,
        // category 0.
        curTab = SELECT_STYLE.getInt("m_iCurTab", 0);

        marketConfig.serviceId = SELECT_STYLE.getInt("ServiceID", 4);
        marketConfig.categoryType = SELECT_STYLE.getInt("CategoryType", 20);
        marketConfig.categoryMainId = SELECT_STYLE.getInt("CategoryMainID", -1);
        marketConfig.marketId = SELECT_STYLE.getInt("MarketID", 0);
        marketConfig.mainFlag = SELECT_STYLE.getBoolean("MainFlag", false);
        marketConfig.name = SELECT_STYLE.getString("Name", "指數");
        marketConfig.listFlag = SELECT_STYLE.getBoolean("ListFlag", false);
        marketConfig.categoryId = SELECT_STYLE.getInt("CategoryID", 0);

        // Copies the stored category into selectStock, the query object that refreshList and
        // updateTitle hand to the category cache.
        applyGroupSelection(marketConfig);

        // Must follow the preference reads, since its key is built from curTab and marketConfig.
        getStyleType();

        // Page setup runs only when the host does not allow the page; otherwise init ends after
        // restoring state.
        if (!hostAllowsPage()) {
            stockPageController = new TrialManager(context);
            int[] trialIds = {11};
            stockPageController.setCallback(this);
            // This page is the callback, so the outcome comes back as onTrialActive or
            // onTrialInactive.
            stockPageController.requestTrial(trialIds, 11);

            marketHelper = new CnMarketCategoryCache(context);
            marketHelper.loadCategories();

            setPageMode(1);
            setAutoRefresh(false);
            getStart2();

            // Starts empty; dispatchBack adds the StockListView once sync ends.
            listContainer = new LinearLayout(context);
            listContainer.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            listContainer.setLayoutParams(mainParams);

            ViewClickListener tenCorePageEvent = new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                }
            };
            renderView(listContainer, tenCorePageEvent);

            // No menu button yet, so onItemChanged cannot open the category dialog during sync.
            updateTitle(false);


        }
    }

    @Override
    public void onTrialInactive() {
        // Registers with StockService only once; Integer.MIN_VALUE marks no registration.
        if (handle == Integer.MIN_VALUE) {
            handle = StockService.AddHandler(messageHandler);
        }
        IntlStockAPI.IntlServiceConnected(4);
        syncProgress = new CountdownTimer(context, messageHandler);
        // Stopped again in case 1001 or 55689 and in onPageTeardown.
        syncProgress.start(30, "資料同步中...");
    }

    @Override
    public void onTrialActive() {
        // An active trial leaves this page: page 5 with this page's type, then page 34.
        navigateTo(5, new GridCell(getPageType(), 0));
        navigateTo(34, new GridCell(5,1));
    }

    @Override
    protected void onPageTeardown() {

        // syncProgress exists only after onTrialInactive, so it can be null here; the empty catch
        // absorbs that.
        try {
            syncProgress.stop();
        } catch (Exception e) {
        }

        dispatchRefreshDone();

        IntlStockAPI.IntlServiceUnConnected(4);

        // Saves tab and category so the next onStockPageInit restores them.
        SharedPreferences SELECT_STYLE = context.getSharedPreferences("CNMarketMain", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SELECT_STYLE.edit();

        editor.putInt("m_iCurTab", curTab);
        editor.putInt("ServiceID",  marketConfig.serviceId);
        editor.putInt("CategoryType",  marketConfig.categoryType);
        editor.putInt("CategoryMainID",  marketConfig.categoryMainId);
        editor.putInt("MarketID",  marketConfig.marketId);
        editor.putBoolean("MainFlag",  marketConfig.mainFlag);
        editor.putString("Name",  marketConfig.name);
        editor.putBoolean("ListFlag",  marketConfig.listFlag);
        editor.putInt("CategoryID",  marketConfig.categoryId);
        // Example: tab 0, main id -1, category 0 give "0-10", so entries such as
        // "0-10FIRST_VISIBLE".
        String key= String.valueOf(curTab)+String.valueOf( marketConfig.categoryMainId)+String.valueOf( marketConfig.categoryId);

        editor.putInt(key+ "FIRST_VISIBLE", firstVisible);
        editor.putInt(key+ "FIELD", sortField);
        editor.putInt(key+ "PAGE", page);
        editor.commit();

        // Overwrites those three entries with the live list position when a list exists; it must
        // run before stockList is released below.
        getSelectedIndex2();

        if (stockList != null) {
            stockList.unregisterStockHandler();
            stockList.releaseResources();
            stockList = null;
        }

    }

    @Override
   protected void onPageShown() {
        if (stockList != null) {
            stockList.registerStockHandler();
        }
    }

    @Override
   protected void onPageHidden() {
        if (stockList != null) {
            stockList.unregisterStockHandler();
        }
    }

    @Override
    protected void onCreateMenu(FlagPair flags, Menu menu) {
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
        switch (item.getItemId()) {
            case 101:
                notifyDrawn();
                break;
            case 1:
                new DataResetDialog(context, 0).show();
                break;
            case 2:


                navigateTo(5, new GridCell(getPageType()));
                break;
            default:
                break;
        }
        flags.setExpanded(true);
    }

    @Override
    protected boolean onSelectionChanged(int position, ListDataSource.RecordInfo item) {
        // 38 is the button getStart2 marks as current, so picking it stays here; other codes map
        // to a page through MenuConfig.
        int type = item.getCode();
        if (type != 38) {
            navigateTo(MenuConfig.getPageType(type), new GridCell(getPageType()));
        }
        return false;
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo info) {
        // menuVisible is true only after updateTitle(true), that is once the list has been built.
        if (menuVisible) {
            dispatchSearch();
        }
    }

    @Override
    protected void onAlertPrepare() {
        // On tab 1, page 36 opens with one of two codes chosen by categoryId; any other category
        // id adds nothing before the base call.
        if (curTab == 1) {
            GridCell cell = null;
            if (marketConfig.categoryId == 0) {
                cell = new GridCell(94, 0, 8173633, 0, null);
            } else if (marketConfig.categoryId == 1) {
                cell = new GridCell(94, 0, 8173634, 0, null);
            }
            if (cell != null) {
                navigateTo(36, cell);
            }
        }
        super.onAlertPrepare();
    }

    private static final String FIRST_VISIBLE = "FIRST_VISIBLE";
    private static final String FIELD = "FIELD";
    private static final String PAGE = "PAGE";

    /**
     * Missing entries read as 0; the sort field is stored as an int and narrowed back to a byte.
     */
    private void getStyleType() {
        SharedPreferences SELECT_STYLE = context.getSharedPreferences("CNMarketMain", Context.MODE_PRIVATE);

        String key= String.valueOf(curTab)+String.valueOf( marketConfig.categoryMainId)+String.valueOf( marketConfig.categoryId);

        firstVisible = SELECT_STYLE.getInt(key+FIRST_VISIBLE, 0);
        sortField = (byte) SELECT_STYLE.getInt(key+FIELD, 0);
        page = SELECT_STYLE.getInt(key+PAGE, 0);
    }


    /**
     * Takes position, sort field and page from the list when one exists, else keeps the fields,
     * and commits them under the current key; callers must run it before changing curTab or
     * marketConfig.
     */
    private void getSelectedIndex2() {
        if (stockList != null) {
            firstVisible = stockList.getFirstVisiblePosition();
            sortField = stockList.getField();
            page = stockList.getPage();
        }

        SharedPreferences SELECT_STYLE = context.getSharedPreferences("CNMarketMain", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = SELECT_STYLE.edit();
        String key= String.valueOf(curTab)+String.valueOf( marketConfig.categoryMainId)+String.valueOf( marketConfig.categoryId);
        editor.putInt(key+ FIRST_VISIBLE, firstVisible);
        editor.putInt(key+ FIELD, sortField);
        editor.putInt(key+ PAGE, page);
        editor.commit();
    }

    private void updateTitle(boolean isShowButton) {
        ConfigSetter stockView = getStockView();
        if (stockView != null) {
            String title;
            // Tab 1 titles come from CnGroupNames.tabTitles indexed by categoryId; other tabs use the
            // category cache.
            if (curTab != 1) {
                title = marketHelper.getCategoryName(selectStock);
            } else {
                title = CnGroupNames.tabTitles[marketConfig.categoryId];
            }
            menuVisible = isShowButton;
            ConfigSetter.ItemInfo itemInfo = new ConfigSetter.ItemInfo(0, title, isShowButton);
            stockView.setItem(itemInfo);
            // Underlined only on tab 1 once the button is shown.
            stockView.setUnderlined(curTab == 1 && isShowButton);

        }

    }

    /**
     * Fills the selector with the home buttons and marks the one with code 38 as selected.
     */
    private void getStart2() {
        ListDataSource selectMode = getSelector();
        if (selectMode != null) {
            selectMode.setItems(MenuConfig.getHomeButtons());
            int num = MenuConfig.indexOfButton(38);
            selectMode.setMode(num);

        }
    }

    /**
     * Replaces the list view: the old one is unregistered, released and removed before a new one
     * is set up and added. Ends with onPageShown, which registers the new view's handler.
     */
    private void dispatchBack() {

        int mode = marketHelper.getCategoryLimit();

        if (stockList != null) {
            stockList.unregisterStockHandler();
            stockList.releaseResources();
            listContainer.removeView(stockList);
        }

        stockList = new StockListView(context);
        stockList.setHeaderMode(mode);
        stockList.setRequestCallback(this);
        // Sizes use scale levels 9, 14, 16 and 17; padding is a quarter of the level-14 size.
        float itemHeight = ScreenScaleManager.getInstance().getTextSize(9);
        float contentSize = ScreenScaleManager.getInstance().getTextSize(14);
        float priceFontSize = ScreenScaleManager.getInstance().getTextSize(16);
        float headerFontSize = ScreenScaleManager.getInstance().getTextSize(17);
        float paddingSize = contentSize / 4f;
        float cornerRadius = 0.82f;
        float cornerPadding = 13.0f;
        stockList.setMetrics(itemHeight, contentSize, priceFontSize, headerFontSize, paddingSize, cornerRadius, cornerPadding);
        stockList.setStkListHandler(messageHandler);
        stockList.setShowMode(mode);
        // sortField comes from getStyleType or the last save.
        stockList.setField(sortField);
        listContainer.addView(stockList);
        onPageShown();
    }

    /**
     * Only logs a tracking event: type 155084544 is reported as 換類, any other as 預設, with the
     * current title as sub-event.
     */
    private void setCommandBarVisibility(int type) {
        boolean main = type != 155084544;

        String method = main ? "預設" : "換類";
        String subEvent = curTab != 1 ? marketHelper.getCategoryName(selectStock) : CnGroupNames.tabTitles[marketConfig.categoryId];
        TrackingHelper.trackEvent("陸股市場選單", method, subEvent);
    }

    /**
     * Hands the whole list to the detail page so it can be browsed from the chosen row; position
     * indexes serviceList and seqList.
     */
    private void openStockDetail(int position) {

        if (stockList != null) {
            int[] serviceList = stockList.getServiceList();
            int[] seqList = stockList.getSeqList();
            DisplayState param = new DisplayState();
            param.serviceId = serviceList[position];
            param.stockSeq = seqList[position];
            param.count = seqList.length;

            INTL_STOCK_NAME stName = new INTL_STOCK_NAME();
            stName.ServiceID = param.serviceId;
            stName.InternalID = param.stockSeq;
            IntlStockAPI.GetIntlStockName(stName);
            // A deleted stock opens nothing.
            if (stName.StockDel) {
                return;
            }

            param.serviceIds = new int[param.count];
            param.stockSeqs = new int[param.count];

            // Copies every entry so the snapshot holds the full list, not only the chosen stock.
            for (int i = 0; i < param.count; i++) {
                param.serviceIds[i] = serviceList[i];
                param.stockSeqs[i] = seqList[i];
            }
            // Mode 21 and the snapshot are set before navigating to page 88 with flag 1.
            SelectionStore.setMode(21);
            SelectionStore.setSnapshot(param);
            navigateToWithFlag(88, new GridCell(94), 1);
        }
    }

    @Override
    public int getInteger1() {
        // Tab 1 yields 1; other tabs yield Integer.MIN_VALUE.
        return curTab == 1 ? 1 : Integer.MIN_VALUE;
    }



    @Override
    public int getBar2Height() {
        return 0;
    }

    @Override
    public int getInteger2() {
        return 0;
    }

    @Override
    public void setInteger2(int value) {
    }

    private void dispatchRefreshDone() {
        // handle takes what removeHandler returns, so onTrialInactive registers again only if that
        // is Integer.MIN_VALUE.
        handle = StockListHelper.removeHandler(handle);
    }

    /**
     * Any earlier dialog is dismissed first. The dialog is shown before its window content is set,
     * since an AlertDialog builds its own layout on show and would replace content set earlier.
     */
    private void dispatchSearch() {
        dispatchPdf();
        menuDialog = new AlertDialog.Builder(context).create();
        menuDialog.show();
        Window window = menuDialog.getWindow();
        QuestionDialogView dialog = new QuestionDialogView(context);
        dialog.setMenuTitle("陸股市場");
        dialog.setTitleTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getScaledSize(25));
        CnGroupNames numSelect = new CnGroupNames(context);
        dialog.setView(numSelect);
        // Opens on the current tab with marketConfig preselected.
        numSelect.selectTab(curTab, marketConfig);
        numSelect.setSelectedHandler(new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {

                // Saves the position under the old key before curTab or marketConfig change;
                // saving later would file it under the new key.
                getSelectedIndex2();

                curTab = msg.what;

                // When obj is not a CategoryItem only the tab changes.
                if (msg.obj instanceof CnGroupNames.CategoryItem) {
                    marketConfig = (CnGroupNames.CategoryItem) msg.obj;
                    applyGroupSelection(marketConfig);
                }
                dispatchPdf();
                // The list itself is rebuilt by case 6028 on messageHandler.
                StockListHelper.sendMessage(messageHandler, 6028, 0, 0);
                return false;
            }
        }));

        // The positive button is labelled 取消 and only closes the dialog.
        dialog.setPositiveBtnText("取消");
        dialog.setPositiveBtnOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                dispatchPdf();

            }
        });
        dialog.onBackPressed();
        window.setContentView(dialog);
    }

    /**
     * menuDialog is null until the first dispatchSearch; the catch covers that.
     */
    private void dispatchPdf() {
        try {
            menuDialog.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * refreshList reassigns selectStock from querySelectStock and checks it for null, so it is
     * recreated here when missing.
     */
    private void applyGroupSelection(CnGroupNames.CategoryItem Value) {
        if (selectStock == null) {
            selectStock = new INTL_SELECT_STOCK();
        }
        selectStock.ServiceID = Value.serviceId;
        selectStock.MarketID = Value.marketId;
        selectStock.CategoryID = Value.categoryId;
        selectStock.CategoryType = Value.categoryType;
    }

    /**
     * True when the page parameters, or a parked request taken in onExit, have row index 1001.
     */
    private boolean dispatchVoice() {
        return (pendingRequest != null) && (pendingRequest.rowIndex == 1001);
    }

    /**
     * Builds the profile list and asks the view to show it at the saved page, position and sort
     * field; does nothing before dispatchBack has made a view.
     */
    private void refreshList(boolean autoStart) {
        if (stockList == null) {
            return;
        }

        int mode = marketHelper.getCategoryLimit();

        int nEnd = 0;

        ArrayList<SelectItem> profileList = new ArrayList<>();

        if (curTab != 1) {
            // The cache fills selectStock for the current category; every listed stock shares its
            // single ServiceID.
            selectStock = marketHelper.querySelectStock(selectStock);

            if ((selectStock != null) && selectStock.Count > 0) {
                nEnd = selectStock.Count;

                for (int i = 0; i < nEnd; i++) {
                    SelectItem xx = new SelectItem();
                    // Service ID is narrowed to a byte and sequence to a short to fit SelectItem.
                    xx.serviceID = (byte) selectStock.ServiceID;
                    xx.stockSeq = (short) selectStock.StockSeq[i];
                    profileList.add(xx);
                }
            }

        } else {
            // Tab 1 reads stored group 6 with cataID 1 when categoryId is 1, and 0 for any other
            // id.
            byte cataID = 0;

            if (marketConfig.categoryId == 1) {
                cataID = 1;
            }

            profileList = USER_SELECT_LIST_DBLOADER.readGroupList(6, cataID);
        }

        stockList.setProfileList(profileList);
        stockList.selectPage(mode, page, firstVisible, sortField);
    }

    private Context context;
    private GridCell pendingRequest;
    private StockListView stockList;
    private LinearLayout listContainer;
    /**
     * Integer.MIN_VALUE means no StockService handler is registered.
     */
    private int handle = Integer.MIN_VALUE;
    private CountdownTimer syncProgress;
    private TrialManager stockPageController;

    private int curTab;
    private CnGroupNames.CategoryItem marketConfig;

    /**
     * Query object for the category cache; kept in step with marketConfig by applyGroupSelection.
     */
    private INTL_SELECT_STOCK selectStock = new INTL_SELECT_STOCK();
    private CnMarketCategoryCache marketHelper;
    private int firstVisible;
    private byte sortField;
    private int page;

    private boolean menuVisible = false;
    private AlertDialog menuDialog;
}
