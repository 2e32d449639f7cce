/*
 * Runs the US-market page: it hosts one content view at a time inside a FrameLayout, chosen by the
 * static menuTab and menuState that are loaded from and saved to shared preferences. Init restores
 * that state, builds the UI handler, title and side menu, then starts a data sync either at once
 * or after a TrialManager check. The sync registers serviceHandler with StockService and shows a
 * status dialog. A service message then starts a restore whose result comes back on uiHandler and
 * ends in dispatchVoice, or a 30-second timeout ends it instead. Base-page lifecycle hooks are
 * forwarded to whichever view is current.
 */
package com.syronex.ui.usmarket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.syronex.app.main.TrackingHelper;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.accountservicedata._BmsApi;
import com.syronex.kernel.intlstockservicedata.INTL_CATEGORY_MAIN_LIST;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.BackupRestoreManager;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.DataResetDialog;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.IntlGroupNames;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;
import com.syronex.ui.stockpage.TrialManager;
import com.syronex.ui.usmarket.aiquote.AIQuoteContainer;
import com.syronex.ui.usmarket.alanfinance.AlanFinanceView;
import com.syronex.ui.usmarket.categorystock.CategoryStockView;
import com.syronex.ui.usmarket.constituent.ConstituentView;
import com.syronex.ui.usmarket.profile.ProfileView;

public class USMarketMain extends BaseStockPage implements TrialManager.TrialCallback {
    /**
     * Filled once in the static initializer with twelve entries keyed 1000 through 1011.
     */
    public static SparseArray<String> categoryNames = new SparseArray<String>();
    private Context context;

    /**
     * Holds the active content view. It is recreated on demand by onExit after teardown has set it
     * to null.
     */
    private FrameLayout contentLayout = null;
    /**
     * Page size read at init and handed to each new content view through onContentChanged.
     */
    private int contentWidth = 0;
    private int contentHeight = 0;

    /**
     * Static, so every instance shares them. titleOffset is titleMode minus 1000, for example 1001
     * gives 1.
     */
    private static int titleMode, titleOffset;
    private static int menuTab;
    /**
     * Starts at -1 in the static block and is passed to AlanFinanceView. It is a separate value
     * from menuState.marketId.
     */
    private static int marketId;
    private static IntlGroupNames.ListConfig menuState;
    /**
     * Created in onStockPageInit and set to null in onPageTeardown. sendUiMessage and the timeout
     * helpers check it for null, so they do nothing outside that window.
     */
    private static Handler uiHandler;

    private DataResetDialog menuDialog = null;
    private AIQuoteContainer listView = null;
    private AlanFinanceView alanFinanceView = null;
    private ConstituentView stockListView = null;
    private ProfileView categoryView = null;
    private CategoryStockView marketTabView = null;

    /**
     * -1 means serviceHandler has not been registered with StockService, so teardown skips
     * RemoveHandler.
     */
    private int syncHandlerId = -1;
    private StatusDialog syncDialog = null;
    private RefreshTimeoutTask refreshTask = null;

    /**
     * Each content view built in getStyleType is assigned to this type, so they all receive the
     * page's lifecycle and size events through it.
     */
    public static interface ContentListener {
        void onContentReady();

        void onContentChanged(int width, int height);

        void onContentRefresh();

        void onContentShow();

        void onContentHide();

        void onContentCreate();

        void onContentDestroy();

        void onContentStart();

        void onContentStop();

        void setActionTitleBar(ConfigSetter item);
    }

    /**
     * Points at the view last placed in contentLayout by getStyleType, or null before the first
     * build.
     */
    private ContentListener contentListener;
    /**
     * Created only when service state 6 is not 1. It is released in teardown.
     */
    private TrialManager stockPageLoader = null;

    @Override
    public void onTrialInactive() {
        // When the trial check reports inactive, the sync starts the same way it does when service
        // state 6 is 1.
        dispatchSearch();
    }

    @Override
    public void onTrialActive() {
        // On an active trial the page navigates to page 5 and then to page 34, passing GridCell(5,
        // 1). This path does not start the sync.
        navigateTo(5, new GridCell(getPageType(), 0));
        navigateTo(34, new GridCell(5, 1));
    }

    static {
        categoryNames.clear();
        categoryNames.append(1000, "道瓊指數成分股");
        categoryNames.append(1001, "S&P500成分股");
        categoryNames.append(1002, "S&P500AI選股");
        categoryNames.append(1003, "中港台概念股");
        categoryNames.append(1004, "那斯達克100成分股");
        categoryNames.append(1005, "費城半導體成分股");
        categoryNames.append(1006, "紐約證券交易所");
        categoryNames.append(1007, "那斯達克交易所");
        categoryNames.append(1008, "美國證券交易所");
        categoryNames.append(1009, "國際金融");
        categoryNames.append(1010, "美股自選一");
        categoryNames.append(1011, "美股自選二");

        // Static defaults only. onStockPageInit overwrites all of them except marketId from
        // preferences or fixed values.
        titleMode = 1001;
        titleOffset = 0;
        menuTab = 0;
        marketId = -1;
        menuState = new IntlGroupNames.ListConfig();
        uiHandler = null;
        pendingSelection = null;
    }

    @Override
    protected void onStockPageInit(int arg0) {
        int selectedCode = SelectionStore.getIndex();
        // Must run before the sync starts, because dispatchVoice reads currentSelection to decide
        // whether to call processSelectedStocks.
        dispatchRefreshDone();

        setPageMode(1);
        setAutoRefresh(false);

        context = getPageContext();
        contentWidth = getPageViewWidth();
        contentHeight = getPageViewHeight();

        // Keeps an existing layout when the page is re-initialised without a teardown in between.
        if (contentLayout == null) {
            contentLayout = new FrameLayout(context);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        titleMode = prefs.getInt("USMarketTitleMode", 1001);
        // Example: a stored mode of 1003 gives an offset of 3.
        titleOffset = titleMode - 1000;
        menuTab = prefs.getInt("USMenuTab", 0);
        // Only the fields listed here come from preferences. mainFlag and categoryMainId are reset
        // on every init. menuState is static, so every instance shares it.
        menuState.serviceId = 10;
        menuState.mainFlag = false;
        menuState.categoryMainId = -1;
        // Without saved values the defaults are category 1, type 2 and market -1. With menuTab 0,
        // type 2 makes getStyleType choose ConstituentView, and market -1 makes getCategoryTitle
        // match by CategoryID.
        menuState.categoryId = prefs.getInt("USMenuMainCateID", 1);
        menuState.categoryType = prefs.getInt("USMenuCateType", 2);
        menuState.listFlag = prefs.getBoolean("USMenuListFlag", true);
        menuState.marketId = prefs.getInt("USMenuMarketID", -1);
        menuState.name = prefs.getString("USMenuName", "道瓊指數成份股");

        // A fresh handler replaces the static one on each init, so sendUiMessage and the restore
        // result reach the most recently initialised page.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 55689: {
                        // Every arg1 outcome, including a failed restore, falls through to
                        // dispatchVoice, so the sync always finishes once a restore result
                        // arrives.
                        if (msg.arg1 == 0)
                            AppLog.logDebug("BackupRestore", "SelfStk Restore Failed");
                        else if (msg.arg1 == 1)
                            AppLog.logDebug("BackupRestore", "SelfStk Restore NO Stock");
                        else if (msg.arg1 == 2) {
                            AppLog.logDebug("BackupRestore", "SelfStk Restore Success");
                        } else
                            AppLog.logDebug("BackupRestore", "SelfStk Restore others");

                        dispatchVoice();
                    }
                    break;
                    // 1001 lets sendUiMessage callers navigate. arg1 is the page type and obj must
                    // be a GridCell. The page is kept on the stack, so the chart's back returns here.
                    case 1001: {
                        navigateToWithFlag(msg.arg1, (GridCell) msg.obj, 1);
                    }
                }
                super.handleMessage(msg);
            }
        };

        // The title and side menu are set before renderView, but the content view is not built
        // yet. contentLayout stays empty until the sync completes or times out.
        refreshTitle();
        setupMenuItems(selectedCode);
        renderView(onExit(), new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
            }
        });

        // Service state 6 equal to 1 starts the sync directly. Otherwise TrialManager checks keys
        // 5 and 7 and answers through onTrialActive or onTrialInactive.
        if (_BmsApi.GetServiceState(6) == 1) {
            dispatchSearch();
        } else {
            stockPageLoader = new TrialManager(context);
            int[] service_keys = new int[]{5, 7};
            stockPageLoader.setCallback(this);
            stockPageLoader.requestTrial(service_keys, 5);
        }
    }

    /**
     * currentSelection holds this visit's page parameters. The static pendingSelection carries a
     * row-1001 selection over to a later instance.
     */
    private GridCell currentSelection = null;
    private static GridCell pendingSelection = null;

    /**
     * When hostAllowsPage is true, a parameter with rowIndex 1001 is parked in pendingSelection.
     * When it is false, a parked row-1001 selection becomes currentSelection and is cleared, so it
     * is used only once. Example: a first visit with rowIndex 1001 parks the cell, and the next
     * disallowed visit picks it up for dispatchVoice.
     */
    private void dispatchRefreshDone() {
        currentSelection = getPageParams();
        if (hostAllowsPage()) {
            if (currentSelection != null) {
                if (currentSelection.rowIndex == 1001) {
                    pendingSelection = currentSelection;
                }
            }
        } else {
            if (pendingSelection != null) {
                if (pendingSelection.rowIndex == 1001) {
                    currentSelection = pendingSelection;
                    pendingSelection = null;
                }
            }
        }
    }

    private void dispatchSearch() {
        // The handler is registered before service 10 is connected, so messages the service sends
        // once connected can reach serviceHandler.
        syncHandlerId = StockService.AddHandler(serviceHandler);
        IntlStockAPI.IntlServiceConnected(10);
        syncDialog = new StatusDialog(context, "資料同步中...");
        syncDialog.show2();
        // Starts the 30-second race. Whichever comes first ends the wait: dispatchVoice, which
        // cancels the timer, or onRefreshTimeout.
        getSelectedIndex2();

        TrackingHelper.trackEvent("美股市場選單", "預設", getCategoryTitle());
    }

    /**
     * Undoes init. The timeout is cancelled before uiHandler is set to null, because
     * cancelRefreshTimeout needs the handler to remove the posted task.
     */
    @Override
    protected void onPageTeardown() {
        IntlStockAPI.IntlServiceUnConnected(10);

        if (stockPageLoader != null) {
            stockPageLoader.release();
            stockPageLoader = null;
        }
        if (syncDialog != null) {
            syncDialog.hide2();
        }
        if (syncHandlerId >= 0) {
            StockService.RemoveHandler(syncHandlerId);
        }
        cancelRefreshTimeout();

        // From here on sendUiMessage drops messages and getSelectedIndex2 posts nothing.
        uiHandler = null;
        if (contentLayout != null) {
            contentLayout.removeAllViews();
            contentLayout = null;
        }
    }

    /**
     * Each base-page hook below forwards to one ContentListener callback, and the names do not
     * line up. shown→ready, hidden→refresh, select→show, filter→hide, refresh→create,
     * switch→destroy, alert→start, pdf→stop.
     */
    @Override
    protected void onPageShown() {
        if (contentListener != null) {
            contentListener.onContentReady();
        }
    }

    @Override
    protected void onPageHidden() {
        if (contentListener != null) {
            contentListener.onContentRefresh();
        }
    }

    @Override
    protected void onUpdatePrepare() {
    }

    @Override
    protected void onPageResult(int arg0, int arg1, Bundle arg2) {
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo arg0) {
        // A change of the title item opens the category picker instead of being applied directly.
        showCategoryMenu();
    }

    @Override
    protected void onSelectPrepare() {
        if (contentListener != null) {
            contentListener.onContentShow();
        }
    }

    @Override
    protected void onFilterPrepare() {
        if (contentListener != null) {
            contentListener.onContentHide();
        }
    }

    @Override
    protected void onRefreshPrepare() {
        if (contentListener != null) {
            contentListener.onContentCreate();
        }
    }

    @Override
    protected void onSwitchPrepare() {
        if (contentListener != null) {
            contentListener.onContentDestroy();
        }
    }

    @Override
    protected void onAlertPrepare() {
        if (contentListener != null) {
            contentListener.onContentStart();
        }
    }

    @Override
    protected void onPdfPrepare() {
        if (contentListener != null) {
            contentListener.onContentStop();
        }
    }

    @Override
    protected boolean onSelectionChanged(int position, ListDataSource.RecordInfo item) {
        // Code 36 is the button setupMenuItems marks as this page, so picking it again does
        // nothing. Any other code cancels the pending timeout, stores the index and navigates to
        // that code's page type. The method returns false in every case.
        int selectedCode = item.getCode();
        if (selectedCode != 36) {
            cancelRefreshTimeout();
            SelectionStore.setIndex(selectedCode);
            int pageType = MenuConfig.getPageType(selectedCode);
            navigateTo(pageType, new GridCell(getPageType()));
        }
        return false;
    }

    @Override
    protected void onCreateMenu(FlagPair flagPair, Menu menu) {
        // The menu is cleared and rebuilt from SideMenuBuilder on each create, and left expanded.
        menu.clear();
        SideMenuBuilder.buildMenuForState(getHostContext(), menu, 0);
        flagPair.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair flagPair, Menu menu) {
        flagPair.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair flagPair, MenuItem item) {
        switch (item.getItemId()) {
            // 101 calls notifyDrawn, 1 shows a DataResetDialog that is created once and reused,
            // and 2 opens page 5. Unknown ids do nothing, and the menu stays expanded in every
            // case.
            case 101:
                notifyDrawn();
                break;
            case 1:
                if (menuDialog == null) {
                    menuDialog = new DataResetDialog(context, 0);
                }
                menuDialog.show();
                break;
            case 2:
                navigateTo(5, new GridCell(getPageType()));
                break;
            default:
                break;
        }
        flagPair.setExpanded(true);
    }

    /**
     * Kept in a field so the same instance can later be removed from uiHandler.
     */
    private class RefreshTimeoutTask implements Runnable {
        @Override
        public void run() {
            onRefreshTimeout();
        }
    }

    /**
     * Does nothing when getStockView returns null. Otherwise it sets the title from categoryId and
     * getCategoryTitle, turns every style flag off and hands the item to the current listener.
     */
    private void refreshTitle() {
        ConfigSetter item = getStockView();
        if (item != null) {
            item.setItem(new ConfigSetter.ItemInfo(menuState.categoryId, getCategoryTitle(), true));
            item.setMultiline(false);
            item.setUnderlined(false);
            item.setItalic(false);
            item.setBold(false);
            item.setReadOnly(false);
            item.setHighlighted(false);

            if (contentListener != null) {
                contentListener.setActionTitleBar(item);
            }
        }
    }

    /**
     * Tab 0 queries the service-10 main list on every call. Tabs 2 and 1 index presetNames or
     * watchlistNames by categoryId, and an index past the end falls back to the default title.
     * Example: tab 1 with categoryId 1 and two watchlist names returns watchlistNames[1].
     */
    private String getCategoryTitle() {
        String title;
        if (menuTab == 0) {
            INTL_CATEGORY_MAIN_LIST CategoryMainList = new INTL_CATEGORY_MAIN_LIST();
            CategoryMainList.ServiceID = 10;
            IntlStockAPI.GetIntlCategoryMainList(CategoryMainList);
            for (int i = 0; i < CategoryMainList.Count; i++) {
                // A marketId below zero means the title is matched by CategoryID. Otherwise it is
                // matched by MarketID and name is added on a second line. If nothing matches,
                // the title falls back to the default.
                if (menuState.marketId < 0) {
                    if (CategoryMainList.CategoryMainData[i].CategoryID ==
                            menuState.categoryId) {
                        return CategoryMainList.CategoryMainData[i].Name;
                    }
                } else {
                    if (CategoryMainList.CategoryMainData[i].MarketID == menuState.marketId) {
                        // The category name and the stored name are joined with "\n\r", giving a
                        // two-line title.
                        return (CategoryMainList.CategoryMainData[i].Name + "\n\r" +
                                menuState.name);
                    }
                }
            }
            title = "道瓊指數成份股";
        } else if (menuTab == 2) {
            title = (menuState.categoryId < IntlGroupNames.presetNames.length ?
                    IntlGroupNames.presetNames[menuState.categoryId] : "道瓊指數成份股");
        } else if (menuTab == 1) {
            title = (menuState.categoryId < IntlGroupNames.watchlistNames.length ?
                    IntlGroupNames.watchlistNames[menuState.categoryId] : "道瓊指數成份股");
        } else {
            title = "道瓊指數成份股";
        }
        return title;
    }

    private void setupMenuItems(int selectedCode) {
        // Loads the home buttons and marks the one whose code is 36 as the current mode. Does
        // nothing when getSelector returns null.
        ListDataSource dataSource = getSelector();
        if (dataSource != null) {
            dataSource.setItems(MenuConfig.getHomeButtons());
            int pageIndex = MenuConfig.indexOfButton(36);
            dataSource.setMode(pageIndex);
        }
    }

    /**
     * Returns the layout given to renderView, creating one if teardown has cleared it.
     */
    public View onExit() {
        if (contentLayout == null) {
            contentLayout = new FrameLayout(context);
        }
        return contentLayout;
    }

    private void showCategoryMenu() {
        // The dialog is shown before its window content is replaced with the custom view.
        final AlertDialog alertDialog = new AlertDialog.Builder(getPageContext()).create();
        alertDialog.show();

        Window window = alertDialog.getWindow();
        QuestionDialogView view = new QuestionDialogView(getPageContext());
        view.setMenuTitle("美股市場");
        view.setTitleTextSize(0, (int) getScaledSize(25));

        IntlGroupNames groupNames = new IntlGroupNames(getPageContext());
        view.setView(groupNames);
        // Preselects the current tab and state. A choice arrives as a Message whose what is the
        // tab and whose obj is a ListConfig.
        groupNames.selectTab(menuTab, menuState);

        groupNames.setSelectedHandler(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only the tab and five fields are compared. serviceId, mainFlag and
                // categoryMainId are neither compared nor copied.
                boolean changed = false;
                try {
                    alertDialog.cancel();
                } catch (Exception ex) {
                }
                new IntlGroupNames.ListConfig();
                IntlGroupNames.ListConfig newState = (IntlGroupNames.ListConfig) msg.obj;
                if ((menuTab != msg.what) ||
                        ((menuState.categoryId != newState.categoryId) ||
                                (menuState.marketId != newState.marketId)) ||
                        ((menuState.categoryType != newState.categoryType) ||
                                (menuState.listFlag != newState.listFlag) ||
                                !TextUtils.equals(menuState.name, newState.name)))
                    changed = true;

                // The outgoing view gets onContentRefresh before it is replaced. The new state is
                // saved with a synchronous commit, and the view is rebuilt. The title is refreshed
                // after getStyleType so setActionTitleBar reaches the new listener, which then
                // gets onContentReady.
                if (changed) {
                    menuTab = msg.what;
                    menuState.categoryId = newState.categoryId;
                    menuState.marketId = newState.marketId;
                    menuState.categoryType = newState.categoryType;
                    menuState.listFlag = newState.listFlag;
                    menuState.name = newState.name;

                    if (contentListener != null) {
                        contentListener.onContentRefresh();
                    }

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("USMenuTab", menuTab);
                    editor.putInt("USMenuMainCateID", menuState.categoryId);
                    editor.putInt("USMenuCateType", menuState.categoryType);
                    editor.putBoolean("USMenuListFlag", menuState.listFlag);
                    editor.putInt("USMenuMarketID", menuState.marketId);
                    editor.putString("USMenuName", menuState.name);
                    editor.commit();

                    getStyleType();
                    TrackingHelper.trackEvent("美股市場選單", "換類", getCategoryTitle());
                    refreshTitle();

                    if (contentListener != null) {
                        contentListener.onContentReady();
                    }
                }

                return false;
            }
        }));

        // The only button just dismisses the dialog. A selection closes it through the handler
        // above.
        view.setPositiveBtnText("取消");
        view.setPositiveBtnOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        view.onBackPressed();

        window.setContentView(view);
    }

    /**
     * Chooses the view by tab and state. Tab 0 uses ConstituentView for type 2 and
     * CategoryStockView for type 0. Tab 2 uses AIQuoteContainer for category 0 and AlanFinanceView
     * for category 1. Tab 1 uses ProfileView for category 0 or 1. If no branch matches, the layout
     * stays empty and contentListener keeps its previous value.
     */
    public void getStyleType() {
        if (contentLayout != null) {
            contentLayout.removeAllViews();
        } else {
            onExit();
        }
        // Drops the cached reference to the current view, so its branch builds a new instance with
        // the current menuState. Other cached views are reused as they are.
        clearCurrentView();
        if (menuTab == 0) {
            if (menuState.categoryType == 2) {
                if (stockListView == null) {
                    stockListView = new ConstituentView(context, null, menuTab, menuState);
                }
                contentLayout.addView(stockListView);
                contentListener = stockListView;
            } else if (menuState.categoryType == 0) {
                if (marketTabView == null) {
                    marketTabView = new CategoryStockView(context, null, menuTab, menuState);
                }
                contentLayout.addView(marketTabView);
                contentListener = marketTabView;
            }
        } else if (menuTab == 2) {
            if (menuState.categoryId == 0) {
                if (listView == null) {
                    listView = new AIQuoteContainer(context, null, menuTab, menuState);
                }
                contentLayout.addView(listView);
                contentListener = listView;
            } else if (menuState.categoryId == 1) {
                if (alanFinanceView == null) {
                    alanFinanceView = new AlanFinanceView(context, null, menuTab, menuState.categoryId, marketId);
                }
                contentLayout.addView(alanFinanceView);
                contentListener = alanFinanceView;
            }
        } else if (menuTab == 1) {
            if (menuState.categoryId == 0 || menuState.categoryId == 1) {
                if (categoryView == null) {
                    categoryView = new ProfileView(context, null, menuTab, menuState);
                }
                contentLayout.addView(categoryView);
                contentListener = categoryView;
            }
        }
        if (contentListener != null) {
            // Sends the size read at init, not a size measured now.
            contentListener.onContentChanged(contentWidth, contentHeight);
        }
    }

    /**
     * Static entry point for other code to post to the live page. what 1001 navigates to the page
     * type given in arg1 with obj as the cell.
     */
    public static void sendUiMessage(int what, int arg1, int arg2, Object obj) {
        if (uiHandler != null) {
            uiHandler.sendMessage(uiHandler.obtainMessage(what, arg1, arg2, obj));
        }
    }

    /**
     * Nulls whichever cached field is the current listener. contentListener itself is not cleared
     * here.
     */
    private void clearCurrentView() {
        if (contentListener != null) {
            if (listView == contentListener) {
                listView = null;
            } else if (alanFinanceView == contentListener) {
                alanFinanceView = null;
            } else if (stockListView == contentListener) {
                stockListView = null;
            } else if (categoryView == contentListener) {
                categoryView = null;
            } else if (marketTabView == contentListener) {
                marketTabView = null;
            }
        }
    }

    // Schedules the sync timeout that shows the content after 30 seconds
    public void getSelectedIndex2() {
        // Each call creates a new task object, and refreshTask always refers to the latest one.
        refreshTask = new RefreshTimeoutTask();
        if (uiHandler != null) {
            uiHandler.postDelayed(refreshTask, 30000L);
        }
    }

    private void cancelRefreshTimeout() {
        if (uiHandler != null && refreshTask != null) {
            uiHandler.removeCallbacks(refreshTask);
        }
    }

    /**
     * On timeout the content is built from whatever data is present and a toast is shown. Unlike
     * dispatchVoice, it does not process the selection or call onContentReady.
     */
    private void onRefreshTimeout() {
        if (syncDialog != null) {
            syncDialog.hide2();
        }
        getStyleType();
        GradientToast.makeMessageNoIcon(context, "資料同步逾時!!", 1).show();
    }

    public Handler serviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 packs a service id and a message id, which StockMessage separates.
            int serviceId = StockMessage.GetServiceID(msg.arg1);
            int messageId = StockMessage.GetMessageID(msg.arg1);
            switch (msg.what) {
                case 1001:
                    // Only what 1001 from service 10 or 9 carrying message 3000 starts the
                    // restore. Every other message passes straight to super.
                    if ((serviceId == 10) || (serviceId == 9)) {
                        if (messageId == 3000) {
                            dispatchPdf();
                        }
                    }
                    break;
            }

            super.handleMessage(msg);
        }
    };

    /**
     * Restore results are handled by uiHandler's 55689 case. If starting the restore throws,
     * dispatchVoice runs directly so the sync still finishes.
     */
    private void dispatchPdf() {
        try {
            BackupRestoreManager.startRestore(context, uiHandler, 4);
        } catch (Exception ex) {
            ex.printStackTrace();
            dispatchVoice();
        }
    }

    /**
     * Final step of a completed sync. It runs the delisting check for type 4, builds the content
     * and title, applies a row-1001 selection through processSelectedStocks, and then tells the
     * new view it is ready.
     */
    private void dispatchVoice() {
        cancelRefreshTimeout();
        if (syncDialog != null) {
            syncDialog.hide2();
        }
        USER_SELECT_LIST_DBLOADER.checkTableDelisting(4);
        getStyleType();
        refreshTitle();

        if (currentSelection != null) {
            if (currentSelection.rowIndex == 1001) {
                processSelectedStocks(getPageType(), currentSelection.columnIndex, currentSelection.colorKind);
            }
        }

        if (contentListener != null) {
            contentListener.onContentReady();
        }
        AppLog.logDebug("USMarket", "syncCompleted");
    }
}
