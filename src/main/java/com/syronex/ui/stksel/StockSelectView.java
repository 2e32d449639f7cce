/*
 * Runs an Android screen for editing saved watch lists of stocks, funds, warrants or international
 * stocks: an upper board shows the group being edited, a lower panel shows browse or search
 * results or a holding buffer, and a toolbar drives search and group switching. The constructor
 * derives list kind and filters from the Bundle, registers a StockService handler and, 350 ms
 * later, calls initViews to load every group and build the panels. selectedItems is a working copy
 * of the current group that switchGroup, saveCurrentGroup and saveChanges copy back before
 * writing. The load methods rebuild result rows per browse level, each ending in a back row.
 */
package com.syronex.ui.stksel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.config.AppInfo;
import com.syronex.config.AppServices;
import com.syronex.kernel.accountservicedata.BmsData;
import com.syronex.kernel.alanservicedata.ALAN_ETF;
import com.syronex.kernel.alanservicedata.ALAN_SEARCH_NAME;
import com.syronex.kernel.alanservicedata.ALAN_SELECT_TICKER;
import com.syronex.kernel.alanservicedata.ALAN_TICKER;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.kernel.fundservicedata.FUND_CATEGORY_TYPE;
import com.syronex.kernel.intlstockservicedata.INTL_CATEGORY_LIST;
import com.syronex.kernel.intlstockservicedata.INTL_CATEGORY_MAIN_LIST;
import com.syronex.kernel.intlstockservicedata.INTL_SEARCH_NAME;
import com.syronex.kernel.intlstockservicedata.INTL_SELECT_STOCK;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_CATEGORY;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.CONCEPT_KIND;
import com.syronex.kernel.serviceapi.CONTRACT_KIND;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_STK;
import com.syronex.kernel.serviceapi.FundDataInfo;
import com.syronex.kernel.serviceapi.INDUSTRY_CATEGORY_LIST;
import com.syronex.kernel.serviceapi.INDUSTRY_CATEGORY_STOCK_LIST;
import com.syronex.kernel.serviceapi.IndustryLinkInfo;
import com.syronex.kernel.serviceapi.READ_FUNDNAME_OR_ID;
import com.syronex.kernel.serviceapi.READ_FUND_CATEGORY;
import com.syronex.kernel.serviceapi.READ_FUND_CATEGORY_FUND;
import com.syronex.kernel.serviceapi.READ_FUND_SEARCH_FUND;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_ID;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_SELECT;
import com.syronex.kernel.serviceapi.STOCK_WARRANT_SECURITIES;
import com.syronex.kernel.serviceapi.STOCK_WARRANT_SECURITIES_LIST;
import com.syronex.kernel.serviceapi.SelectItemPro;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stkseldb.SDBackupRestore;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.kernel.stockalarmservice.SA_STOCK_DATA;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.search.StockSearcher;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.StringTokenizer;

/**
 * FrameLayout that owns the list state and every child panel of the screen; destroy unregisters
 * the StockService handler added in the constructor, so the owner should call it when the screen
 * closes.
 */
public final class StockSelectView extends FrameLayout {
    private WindowManager windowManager;
    protected Handler uiHandler;
    protected InputMethodManager inputMethodManager;

    /**
     * Screen size in pixels from the default display, read in initViews; fullHeight keeps the
     * original height as the fixed bound that resizePanels and setPanelsForBack use.
     */
    protected int screenWidth;
    protected int screenHeight;
    protected int fullHeight;
    /**
     * Current panel heights in pixels. The upper and both lower values start at half the space
     * left under the toolbar and status bar; resizePanels moves height between the upper panel and
     * both lower panels together, and captureSizes re-reads them from the views.
     */
    protected int upperPanelHeight;
    protected int searchPanelHeight;
    protected int bufferPanelHeight;
    protected int toolbarPanelHeight;
    protected int panelWidth;

    /**
     * mode comes from the MODE Bundle key and decides which buttons and filters apply; listKind,
     * marketKind and secondaryKind are derived from it by StockSearcher, and displayMode copies
     * secondaryKind (2 shows the buffer instead of search results, 1 and 3 open search at start).
     */
    protected int mode;
    protected int listKind;
    protected int displayMode;
    protected int marketKind;
    protected int secondaryKind;
    /**
     * Filters on StockCountry, StockAttrib and StockMarket; null means that field is not filtered.
     * Market and attribute filters are normalised so a leading -1 turns the rest of the array into
     * an exclusion list.
     */
    protected short[] countryFilter;
    protected short[] attributeFilter;
    protected short[] marketFilter;
    private Context appContext;
    /**
     * Resource IDs looked up by name in the constructor so layout, views and drawables are found
     * in the app package; getIdentifier returns 0 when a name does not exist.
     */
    private int unselectedBgId;
    private int selectedBgId;
    private int showcaseLayoutId;
    private int showcaseViewId;
    private int stockBoardId;
    private int controlStockBoardId;
    private int searchResultId;
    private int controlSearchResultId;
    private int controlBufferId;
    private int bufferViewId;
    private int toolbarLocationId;
    private int resultMessageId;
    private int messagePanelId;
    private int toolbarId;
    /**
     * selectedItems holds the group now on the board and is what edits change; bufferItems holds
     * the holding area, stored as group 99; the backup pair is what saveChanges restores when a
     * showcase drag is still in progress.
     */
    protected ArrayList<SelectItemPro> selectedItems;
    protected ArrayList<SelectItemPro> bufferItems;
    protected ArrayList<SelectItemPro> backupSelectedItems;
    protected ArrayList<SelectItemPro> backupBufferItems;
    /**
     * Stored contents of groups 0 to 4. The one matching getCurGroup goes stale while editing,
     * because edits go to selectedItems until it is copied back.
     */
    protected ArrayList<SelectItemPro> groupZeroItems;
    protected ArrayList<SelectItemPro> groupOneItems;
    protected ArrayList<SelectItemPro> groupTwoItems;
    protected ArrayList<SelectItemPro> groupThreeItems;
    protected ArrayList<SelectItemPro> groupFourItems;
    /**
     * True while the search popup is open; back handling, resizePanels and captureSizes all behave
     * differently then.
     */
    protected boolean isPopupShown;
    protected boolean initialized;
    /**
     * Cached group index, refreshed by refreshList; the other methods call getCurGroup instead of
     * reading it.
     */
    protected byte currentGroup;
    /**
     * These start as dp values from initFields and are multiplied by display density in the
     * constructor; statusBarHeight is later replaced by the platform dimension once the toolbar
     * has been laid out.
     */
    protected int statusBarHeight;
    protected int toolbarHeight;
    protected ToolBar toolBar;
    protected FrameLayout toolbarContainer;
    protected StockShowcaseSurfaceView showcaseView;
    protected FrameLayout upperPanel;
    protected FrameLayout messagePanel;
    protected FrameLayout searchPanel;
    protected FrameLayout bufferPanel;
    protected FrameLayout.LayoutParams layoutParams;
    protected StockBoardView stockBoard;
    protected TextView resultMessageView;
    protected SearchResultView searchResult;
    protected SelectBufferView bufferView;
    protected GroupNameWatcher searchTextWatcher;

    /**
     * Registration with StockService; handlerId stays -1 until AddHandler returns and is what
     * destroy passes to RemoveHandler.
     */
    private StockMessageHandler stockMessageHandler = null;
    private int handlerId = -1;
    /**
     * Set at the very end of initViews; refreshList and saveChanges do nothing before it, so they
     * cannot touch lists or views that do not exist yet.
     */
    private boolean isReady = false;
    /**
     * Text sizes in pixels, applied with COMPLEX_UNIT_PX; textSizeForKind hands them out by kind
     * number.
     */
    private float listTextSize = 24f;
    private float toolbarTextSize = 16f;
    private float groupNameTextSize = 24f;
    private float boardTextSize = 16f;
    /**
     * Built on first use by showGroupDialog and reused by every later call.
     */
    private GroupNameDialog groupDialog = null;

    /**
     * Resolves resources, derives list kind and filters from params, starts any data sync the kind
     * needs and registers for stock messages; the views are built 350 ms later by initViews, so
     * nothing here may touch child views or item lists. A null params leaves mode 0 and all three
     * filters null.
     */
    public StockSelectView(Context context, final Bundle params, Handler handler) {
        super(context);
        uiHandler = handler;
        // Must run before the density scaling below, since it sets the dp values that get scaled.
        initFields();
        appContext = context.getApplicationContext();
        unselectedBgId = appContext.getResources().getIdentifier("istock_cgy_unselected3", "drawable", appContext.getPackageName());
        selectedBgId = appContext.getResources().getIdentifier("istock_cgy_selected3", "drawable", appContext.getPackageName());
        showcaseLayoutId = appContext.getResources().getIdentifier("ap_showcase", "layout", appContext.getPackageName());
        showcaseViewId = appContext.getResources().getIdentifier("stockShowcaseSurfaceView", "id", appContext.getPackageName());
        stockBoardId = appContext.getResources().getIdentifier("stockBoardView", "id", appContext.getPackageName());
        controlStockBoardId = appContext.getResources().getIdentifier("controlStockBoardView", "id", appContext.getPackageName());
        searchResultId = appContext.getResources().getIdentifier("searchResultView", "id", appContext.getPackageName());
        controlSearchResultId = appContext.getResources().getIdentifier("controlSearchResultView", "id", appContext.getPackageName());
        controlBufferId = appContext.getResources().getIdentifier("controlSelectBufferView", "id", appContext.getPackageName());
        bufferViewId = appContext.getResources().getIdentifier("selectBufferView", "id", appContext.getPackageName());
        toolbarLocationId = appContext.getResources().getIdentifier("controlToolbarLocation", "id", appContext.getPackageName());
        resultMessageId = appContext.getResources().getIdentifier("resultMessage", "id", appContext.getPackageName());
        messagePanelId = appContext.getResources().getIdentifier("messagePanel", "id", appContext.getPackageName());
        toolbarId = appContext.getResources().getIdentifier("toolbar", "id", appContext.getPackageName());

        // Example: with density 2.0, 26 dp becomes 52 px and 45 dp becomes 90 px. The cast
        // truncates, so density 1.5 turns 45 into 67 rather than 67.5.
        float density = getResources().getDisplayMetrics().density;
        statusBarHeight = (int) (statusBarHeight * density);
        toolbarHeight = (int) (toolbarHeight * density);

        if (params == null) {
            marketKind = 0;
            secondaryKind = 0;
            displayMode = 0;
            mode = 0;
        } else {
            // getInt gives 0 when MODE is absent and getShortArray gives null for absent arrays,
            // which both compute methods pass through unchanged.
            mode = params.getInt("MODE");
            countryFilter = params.getShortArray("COUNTRY");
            marketFilter = params.getShortArray("MARKET");
            attributeFilter = params.getShortArray("ATTRIBUTE");
            attributeFilter = computeAttributeFilter(attributeFilter);
            marketFilter = computeMarketFilter(marketFilter);
        }

        // For these two AppInfo values the Bundle filters are replaced. The attribute array starts
        // with -1, so it is an exclusion list: removing 2, 20, 9, 10, 3, 8, 5 and 4 leaves
        // attributes 1, 6, 7, 11, 16, 17 and 59 to 63. Markets are limited to 1 and 2.
        if (AppInfo.getMaxRetryCount() == 22 || AppInfo.getMaxRetryCount() == 23) {
            attributeFilter = computeAttributeFilter(new short[]{-1, 2, 20, 9, 10, 3, 8, 5, 4});
            marketFilter = new short[]{1, 2};
        }

        // listKind is mapped with the already normalised attribute filter, so the filter steps
        // above must come first; displayMode starts equal to secondaryKind.
        marketKind = StockSearcher.classifyService(mode);
        secondaryKind = StockSearcher.classifyLocation(mode);
        displayMode = secondaryKind;
        listKind = StockSearcher.mapTypeWithFilter(mode, attributeFilter);

        // Kind 2 starts a fund sync and kind 3 requests warrant service data with bSupply set;
        // loadWarrantServiceList later reads that data with bSupply cleared.
        if (listKind == 2) {
            FundDataInfo.FundRTSync();
        } else if (listKind == 3) {
            FS_READ_WARRANT_SERVICE_STK arg = new FS_READ_WARRANT_SERVICE_STK();
            arg.bSupply = true;
            StkBasicApi.ReadWarrantServiceStk(arg);
        }

        // Both guards always pass on a fresh instance; they keep the handler registered once, and
        // the returned id is kept for destroy.
        if (stockMessageHandler == null) {
            stockMessageHandler = new StockMessageHandler();
        }

        if (handlerId == -1) {
            handlerId = StockService.AddHandler(stockMessageHandler);
        }

        // The delay lets the view attach before initViews inflates and sizes children. params is
        // final so the Runnable can capture it; initViews reads ServiceID and StockSeq from it in
        // mode 7.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                initViews(params);
            }
        }, 350L);
    }

    /**
     * Re-syncs after outside changes: hides the toolbar trash, and only when the screen is ready,
     * a real change is pending and mode is 0 reloads every group from the database; search results
     * are redrawn in every case.
     */
    protected void refreshList() {
        int curGroup = getCurGroup();
        currentGroup = (byte) curGroup;

        if (toolBar != null) {
            toolBar.hideTrash();
        }

        if (isReady && USER_SELECT_LIST_DBLOADER.isRealChanged && mode == 0) {
            loadGroupLists();

            if (stockBoard != null && stockBoard.adapter != null) {
                stockBoard.adapter.notifyDataSetChanged();
            }

            if (bufferView != null && bufferView.adapter != null) {
                bufferView.adapter.notifyDataSetChanged();
            }
        }

        if (searchResult != null && searchResult.adapter != null) {
            searchResult.adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads groups 0 to 4 and the buffer (group 99) into the existing lists and copies the
     * current group into selectedItems. The group and buffer lists must already be allocated,
     * which initViews does before its first call and refreshList guarantees through isReady.
     */
    private void loadGroupLists() {
        if (selectedItems != null) {
            selectedItems.clear();
        } else {
            selectedItems = new ArrayList<SelectItemPro>();
        }

        // For secondaryKind 3 the board stays empty and the group lists are not read at all.
        if (secondaryKind == 3) {
            return;
        }

        if (listKind == 2) {
            USER_SELECT_LIST_DBLOADER.readUserFundsPro(groupZeroItems, 0);
            USER_SELECT_LIST_DBLOADER.readUserFundsPro(groupOneItems, 1);
            USER_SELECT_LIST_DBLOADER.readUserFundsPro(groupTwoItems, 2);
            USER_SELECT_LIST_DBLOADER.readUserFundsPro(groupThreeItems, 3);
            USER_SELECT_LIST_DBLOADER.readUserFundsPro(groupFourItems, 4);
            USER_SELECT_LIST_DBLOADER.readUserFundsPro(bufferItems, 99);
        } else if (listKind == 3) {
            USER_SELECT_LIST_DBLOADER.readUserWarrantPro(groupZeroItems, 0);
            USER_SELECT_LIST_DBLOADER.readUserWarrantPro(groupOneItems, 1);
            USER_SELECT_LIST_DBLOADER.readUserWarrantPro(groupTwoItems, 2);
            USER_SELECT_LIST_DBLOADER.readUserWarrantPro(groupThreeItems, 3);
            USER_SELECT_LIST_DBLOADER.readUserWarrantPro(groupFourItems, 4);
            USER_SELECT_LIST_DBLOADER.readUserWarrantPro(bufferItems, 99);
        } else if (listKind == 4 || listKind == 5 || listKind == 6) {
            USER_SELECT_LIST_DBLOADER.readUserPro(listKind, groupZeroItems, 0);
            USER_SELECT_LIST_DBLOADER.readUserPro(listKind, groupOneItems, 1);
            USER_SELECT_LIST_DBLOADER.readUserPro(listKind, bufferItems, 99);
        } else {
            // Plain stock lists are read with the screen's filters, then every list is pruned of
            // stocks flagged deleted or with blank names.
            USER_SELECT_LIST_DBLOADER.readUserSelectedStocksPro(groupZeroItems, groupOneItems, groupTwoItems, groupThreeItems, groupFourItems, countryFilter, marketFilter, attributeFilter);
            USER_SELECT_LIST_DBLOADER.readUserSelectedStocksPro(99, bufferItems, countryFilter, marketFilter, attributeFilter);

            USER_SELECT_LIST_DBLOADER.isStockDif();
            removeDeletedStocks(groupZeroItems);
            removeDeletedStocks(groupOneItems);
            removeDeletedStocks(groupTwoItems);
            removeDeletedStocks(groupThreeItems);
            removeDeletedStocks(groupFourItems);
            removeDeletedStocks(bufferItems);
        }

        // Any group index outside 1 to 4 falls to group 0 through the shared default case.
        byte curGroup = getCurGroup();
        switch (curGroup) {
            case 0:
            default: {
                selectedItems.addAll(groupZeroItems);
                break;
            }

            case 1: {
                selectedItems.addAll(groupOneItems);
                break;
            }

            case 2: {
                selectedItems.addAll(groupTwoItems);
                break;
            }

            case 3: {
                selectedItems.addAll(groupThreeItems);
                break;
            }

            case 4: {
                selectedItems.addAll(groupFourItems);
                break;
            }
        }

        // marketKind 0 also publishes the groups to the loader's in-memory select list.
        if (marketKind == 0) {
            USER_SELECT_LIST_DBLOADER.setSelectList(groupZeroItems, groupOneItems, groupTwoItems, groupThreeItems, groupFourItems);
        }
    }

    /**
     * The current group is stored per listKind in StockSearcher, so each kind remembers its own
     * group; switchGroup is what changes it.
     */
    protected byte getCurGroup() {
        return (byte) StockSearcher.getServiceGroup(listKind);
    }

    /**
     * Stores the four sizes and pushes them to each adapter and toolbar widget that exists; the
     * null checks let it run before initViews has built the views. Button width follows toolbar
     * text size: 16 px gives (int)(16 x 2.1) = 33 px.
     */
    public void applyTextSizes(float listSize, float toolbarSize, float groupNameSize, float boardSize) {
        listTextSize = listSize;
        boardTextSize = boardSize;

        if (bufferView != null && bufferView.adapter != null) {
            bufferView.adapter.setTextSizes(listTextSize, boardTextSize);
            bufferView.adapter.notifyDataSetChanged();
        }

        if (stockBoard != null && stockBoard.adapter != null) {
            stockBoard.adapter.setTextSizes(listTextSize, boardTextSize);
            stockBoard.adapter.notifyDataSetChanged();
        }

        if (searchResult != null && searchResult.adapter != null) {
            searchResult.adapter.setTextSizes(listTextSize, boardTextSize);
            searchResult.adapter.notifyDataSetChanged();
        }

        toolbarTextSize = toolbarSize;
        groupNameTextSize = groupNameSize;
        int btnWidth = (int) (toolbarTextSize * 2.1f);
        if (toolBar != null) {
            toolBar.getViewHolder().categoryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolbarTextSize);
            toolBar.getViewHolder().searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolbarTextSize);
            toolBar.getViewHolder().cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolbarTextSize);
            toolBar.getViewHolder().leaveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolbarTextSize);
            toolBar.getViewHolder().searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolbarTextSize);

            toolBar.getViewHolder().categoryButton.setWidth(btnWidth);
            toolBar.getViewHolder().searchButton.setWidth(btnWidth);
            toolBar.getViewHolder().cancelButton.setWidth(btnWidth);
            toolBar.getViewHolder().leaveButton.setWidth(btnWidth);

            toolBar.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, groupNameTextSize);
            toolBar.setBarSize(groupNameTextSize, toolbarHeight);

            toolBar.adjustTextSize();
        }
    }

    /**
     * Kind 0 is list, 1 toolbar, 2 group name, 3 board; any other kind returns the list size.
     */
    public float textSizeForKind(int sizeKind) {
        switch (sizeKind) {
            case 0: {
                return listTextSize;
            }
            case 1: {
                return toolbarTextSize;
            }
            case 2: {
                return groupNameTextSize;
            }
            case 3: {
                return boardTextSize;
            }
            default: {
                return listTextSize;
            }
        }
    }

    /**
     * Display modes 1 and 3 open with the search field active; this needs toolBar, so it only runs
     * after initViews.
     */
    protected void showSearchIfNeeded() {
        if (displayMode == 1 || displayMode == 3) {
            toolBar.enterSearch();
        }
    }

    /**
     * Rolls back an unfinished drag, then, when a real change is pending on a marketKind 0 list,
     * writes all groups, the buffer, group names and a new version stamp. The current group is
     * copied out of selectedItems first because saveAllGroups writes the group lists, not the
     * working copy.
     */
    protected void saveChanges() {
        if (!isReady) {
            return;
        }

        // Changes made on the showcase are discarded and the backup lists restored
        if (showcaseView != null && showcaseView.dragging) {
            // Both the view's flag and the shared static drag state are cleared so a later drag
            // starts from rest.
            showcaseView.dragging = false;
            StockShowcaseSurfaceView.dragState = 0;

            selectedItems.clear();
            selectedItems.addAll(backupSelectedItems);
            if (marketKind == 0) {
                USER_SELECT_LIST_DBLOADER.setSelectList(groupZeroItems, groupOneItems, groupTwoItems, groupThreeItems, groupFourItems);
            }

            bufferItems.clear();
            bufferItems.addAll(backupBufferItems);

            stockBoard.adapter.notifyDataSetChanged();
            bufferView.adapter.notifyDataSetChanged();
            searchResult.adapter.notifyDataSetChanged();
        }

        if (USER_SELECT_LIST_DBLOADER.isRealChanged && marketKind == 0) {
            switch (getCurGroup()) {
                case 1: {
                    groupOneItems.clear();
                    groupOneItems.addAll(selectedItems);
                    break;
                }
                case 2: {
                    groupTwoItems.clear();
                    groupTwoItems.addAll(selectedItems);
                    break;
                }
                case 3: {
                    groupThreeItems.clear();
                    groupThreeItems.addAll(selectedItems);
                    break;
                }
                case 4: {
                    groupFourItems.clear();
                    groupFourItems.addAll(selectedItems);
                    break;
                }
                default: {
                    groupZeroItems.clear();
                    groupZeroItems.addAll(selectedItems);
                    break;
                }
            }

            saveAllGroups();

            // The buffer goes through the writer that matches the list kind as group 99; plain
            // stock lists use saveTempListPro.
            if (listKind == 2) {
                USER_SELECT_LIST_DBLOADER.writeUserFundsPro(bufferItems, 99);
            } else if (listKind == 3) {
                USER_SELECT_LIST_DBLOADER.writeUserWarrantPro(bufferItems, 99);
            } else if (listKind == 4 || listKind == 5 || listKind == 6) {
                USER_SELECT_LIST_DBLOADER.writeUserPro(listKind, bufferItems, 99);
            } else {
                USER_SELECT_LIST_DBLOADER.saveTempListPro(bufferItems);
            }

            USER_SELECT_LIST_DBLOADER.updateGroupNameIntoDB();

            // Version stamp: yyyyMMddHHmmss
            DecimalFormat format = new DecimalFormat("00");
            Calendar now = Calendar.getInstance();
            String timestamp = now.get(Calendar.YEAR) + format.format(now.get(Calendar.MONTH) + 1) + format.format(now.get(Calendar.DAY_OF_MONTH))
                    + format.format(now.get(Calendar.HOUR_OF_DAY)) + format.format(now.get(Calendar.MINUTE))
                    + format.format(now.get(Calendar.SECOND));
            // The version file number cycles through 0 to 9: 3 becomes 4, and 9 wraps to 0.
            byte fileNum = USER_SELECT_LIST_DBLOADER.readwhichFileNum();
            byte nextFileNum = fileNum < 9 ? (byte) (fileNum + 1) : (byte) 0;
            USER_SELECT_LIST_DBLOADER.saveVersion(Long.valueOf(timestamp), nextFileNum);

            // isRealChanged is still true here since it was checked above; clearing it and bumping
            // isChanged and isChangedNumber tells other readers of the loader the lists changed,
            // then the package's .widget.CHANGE_GROUP broadcast is sent and BackupStkSel is
            // called.
            if (USER_SELECT_LIST_DBLOADER.isRealChanged) {
                USER_SELECT_LIST_DBLOADER.setStockIsDif(true);
                USER_SELECT_LIST_DBLOADER.SyncStockComplete();
                USER_SELECT_LIST_DBLOADER.isRealChanged = false;
                USER_SELECT_LIST_DBLOADER.isChanged = true;
                USER_SELECT_LIST_DBLOADER.isChangedNumber++;

                Intent intent = new Intent(getContext().getPackageName() + ".widget.CHANGE_GROUP");
                getContext().sendBroadcast(intent);
                SDBackupRestore.BackupStkSel();
            }

            // International kinds also inform the alarm loader of insertions and deletions.
            if (listKind == 4 || listKind == 5 || listKind == 6) {
                USER_ALARM_LIST_DBLOADER.INFORM_FAVOR_INSERT_DEL_FOREIGN();
            }
        }
    }

    /**
     * Unregisters the stock handler and empties and drops every list. Afterwards isReady is false,
     * so refreshList no longer reloads and saveChanges returns at once, and switchGroup returns
     * because the group lists are null. The child views stay in place.
     */
    protected void destroy() {
        StockService.RemoveHandler(handlerId);
        stockMessageHandler = null;
        isReady = false;

        if (selectedItems != null) {
            selectedItems.clear();
            selectedItems = null;
        }

        if (bufferItems != null) {
            bufferItems.clear();
            bufferItems = null;
        }

        if (backupSelectedItems != null) {
            backupSelectedItems.clear();
            backupSelectedItems = null;
        }

        if (backupBufferItems != null) {
            backupBufferItems.clear();
            backupBufferItems = null;
        }

        if (groupZeroItems != null) {
            groupZeroItems.clear();
            groupZeroItems = null;
        }

        if (groupOneItems != null) {
            groupOneItems.clear();
            groupOneItems = null;
        }

        if (groupTwoItems != null) {
            groupTwoItems.clear();
            groupTwoItems = null;
        }

        if (groupThreeItems != null) {
            groupThreeItems.clear();
            groupThreeItems = null;
        }

        if (groupFourItems != null) {
            groupFourItems.clear();
            groupFourItems = null;
        }
    }

    /**
     * Only the first back press is handled (repeat count 0); held-key repeats fall through to
     * default handling. The title is reset to the stored group name before handleBack runs unless
     * the search popup is open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (!isPopupShown && toolBar != null) {
                String groupName = SelConfig.getGroupNameBySelfType(listKind, getCurGroup());
                toolBar.titleText.setText(groupName);
            }
            return handleBack();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * secondaryKind 3 leaves without saving; with the popup open, back only closes search;
     * otherwise changes are saved and message 1001 goes to the host handler. Always returns true,
     * so the key is consumed.
     */
    protected boolean handleBack() {
        if (secondaryKind == 3) {
            uiHandler.sendEmptyMessage(1001);
            return true;
        }

        if (isPopupShown) {
            toolBar.exitSearch(false);
            return true;
        }

        saveChanges();

        // Group names for kind 1 are written even when saveChanges skipped its own write.
        if (listKind == 1) {
            USER_SELECT_LIST_DBLOADER.updateGroupNameIntoDB();
        }

        uiHandler.sendEmptyMessage(1001);
        return true;
    }

    /**
     * Runs once, 350 ms after construction: allocates every list, loads the groups, inflates the
     * showcase layout and wires its panels, sets toolbar labels and visibility from mode, list and
     * market kind, fills the first browse level, and marks the screen ready last.
     */
    protected void initViews(Bundle bundle) {
        selectedItems = new ArrayList<SelectItemPro>();
        bufferItems = new ArrayList<SelectItemPro>();
        backupSelectedItems = new ArrayList<SelectItemPro>();
        backupBufferItems = new ArrayList<SelectItemPro>();
        groupZeroItems = new ArrayList<SelectItemPro>();
        groupOneItems = new ArrayList<SelectItemPro>();
        groupTwoItems = new ArrayList<SelectItemPro>();
        groupThreeItems = new ArrayList<SelectItemPro>();
        groupFourItems = new ArrayList<SelectItemPro>();
        loadGroupLists();

        // The inflated root is added first so the findViewById calls below can find its children
        // inside this view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView((StockShowcaseSurfaceView) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(showcaseLayoutId, null), params);

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        fullHeight = screenHeight;

        showcaseView = (StockShowcaseSurfaceView) findViewById(showcaseViewId);
        // Sizes here use the density-scaled defaults; the post near the end repeats them with the
        // real status bar height.
        layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight - statusBarHeight);
        showcaseView.setLayoutParams(layoutParams);
        showcaseView.setShowcase(this);

        upperPanel = (FrameLayout) findViewById(controlStockBoardId);
        stockBoard = (StockBoardView) findViewById(stockBoardId);
        stockBoard.setStockBoard(this);
        // Upper board and lower panels split the remaining height in half. Example: a 1920 px
        // screen with a 90 px toolbar and 52 px status bar gives (1920 - 90 - 52) / 2 = 889 px
        // each.
        upperPanelHeight = (screenHeight - toolbarHeight - statusBarHeight) / 2;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, upperPanelHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        upperPanel.setLayoutParams(layoutParams);
        upperPanel.setBackgroundColor(Color.BLACK);

        searchPanel = (FrameLayout) findViewById(controlSearchResultId);
        searchResult = (SearchResultView) findViewById(searchResultId);
        searchResult.setSearchResultView(this);
        // Rows start empty; the first browse level is added further down.
        searchResult.adapter.rows = new ArrayList<CategoryItem2>();
        searchPanelHeight = (screenHeight - toolbarHeight - statusBarHeight) / 2;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, searchPanelHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        searchResult.setLayoutParams(layoutParams);

        resultMessageView = (TextView) findViewById(resultMessageId);
        messagePanel = (FrameLayout) findViewById(messagePanelId);

        bufferPanel = (FrameLayout) findViewById(controlBufferId);
        bufferView = (SelectBufferView) findViewById(bufferViewId);
        bufferView.bind(this, screenWidth);
        bufferPanelHeight = (screenHeight - toolbarHeight - statusBarHeight) / 2;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, bufferPanelHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bufferView.setLayoutParams(layoutParams);

        // Only one lower panel is visible: the buffer for displayMode 2, search results otherwise.
        if (displayMode == 2) {
            searchPanel.setVisibility(View.GONE);
            bufferPanel.setVisibility(View.VISIBLE);
        } else {
            searchPanel.setVisibility(View.VISIBLE);
            bufferPanel.setVisibility(View.GONE);
        }

        toolbarContainer = (FrameLayout) findViewById(toolbarLocationId);
        toolBar = (ToolBar) findViewById(toolbarId);
        toolBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, toolbarHeight, Gravity.CENTER));
        // Ignored for listKind 1 while the search button is hidden. When both services checked
        // through BmsData report state 0, an alert is shown instead of the group dialog; otherwise
        // the current group is saved before the dialog opens.
        toolBar.setCgStkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listKind == 1 && toolBar.viewHolder.searchButton.getVisibility() == View.GONE) {
                    return;
                }

                if (BmsData.GetServiceState(AppServices.getTypeTwo()) == 0
                        && BmsData.GetServiceState(AppServices.getTypeOne()) == 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("群組切換功能為進階功能,目前已被關閉.如要開啟此功能,請先加入付費進階會員.");
                    builder.setPositiveButton("關閉", null);
                    builder.create().show();
                } else {
                    saveCurrentGroup();
                    showGroupDialog(false);
                }
            }
        });

        // The stored title is replaced from one of two alternative SelConfig name tables for the
        // two special AppInfo values; curGroup indexes those arrays.
        byte curGroup = getCurGroup();
        String groupName = SelConfig.getGroupNameBySelfType(listKind, curGroup);
        if (AppInfo.getMaxRetryCount() == 22) {
            groupName = SelConfig.DAREN_GROUP_NAME[curGroup];
        } else if (AppInfo.getMaxRetryCount() == 23) {
            groupName = SelConfig.JUSTIN_GROUP_NAME[curGroup];
        }
        toolBar.titleText.setText(groupName);
        toolBar.attach(this, inputMethodManager);

        // Fund lists at marketKind 0 label the category button 篩選; every other kind uses 分類.
        if (listKind == 2 && marketKind == 0) {
            toolBar.getViewHolder().categoryButton.setText("篩選");
        } else {
            toolBar.getViewHolder().categoryButton.setText("分類");
        }
        toolBar.getViewHolder().searchButton.setText("搜尋");
        toolBar.getViewHolder().cancelButton.setText("暫存");
        toolBar.getViewHolder().leaveButton.setText("離開");

        // marketKind 1 hides the cancel button, which is labelled 暫存 here.
        if (marketKind == 1) {
            toolBar.viewHolder.cancelButton.setVisibility(View.GONE);
        }

        toolBar.getViewHolder().searchEditText.setText("");

        // Without search (secondaryKind other than 1 or 3) the text field and voice button are
        // hidden and unfocusable, and the category button is highlighted except for funds. With
        // search the field shows and the search button is highlighted, while fund lists keep the
        // search button INVISIBLE so it still takes space.
        if (secondaryKind != 1 && secondaryKind != 3) {
            toolBar.voiceButton.setVisibility(View.GONE);
            toolBar.getViewHolder().searchEditText.setVisibility(View.GONE);
            toolBar.getViewHolder().searchEditText.setFocusable(false);
            if (listKind == 2) {
                toolBar.getViewHolder().categoryButton.setBackgroundResource(unselectedBgId);
            } else {
                toolBar.getViewHolder().categoryButton.setBackgroundResource(selectedBgId);
            }
        } else {
            toolBar.getViewHolder().searchEditText.setVisibility(View.VISIBLE);
            toolBar.getViewHolder().searchEditText.setFocusable(true);
            toolBar.getViewHolder().searchButton.setBackgroundResource(selectedBgId);
            if (listKind == 2) {
                toolBar.getViewHolder().searchButton.setVisibility(View.INVISIBLE);
            }
        }

        toolBar.getViewHolder().categoryButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolbarTextSize);
        toolBar.getViewHolder().searchButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolbarTextSize);
        toolBar.getViewHolder().cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolbarTextSize);
        toolBar.getViewHolder().leaveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolbarTextSize);
        toolBar.getViewHolder().searchEditText.setTextSize(TypedValue.COMPLEX_UNIT_PX, toolbarTextSize);

        panelWidth = screenWidth;
        toolbarPanelHeight = screenHeight - statusBarHeight;
        layoutParams = new FrameLayout.LayoutParams(panelWidth, toolbarPanelHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        toolbarContainer.setLayoutParams(layoutParams);

        // The watcher reacts to each text change in the search field.
        searchTextWatcher = new GroupNameWatcher(toolBar.viewHolder.searchEditText, this);
        toolBar.viewHolder.searchEditText.addTextChangedListener(searchTextWatcher);

        // The first browse level depends on list kind; fund lists show their filter menu only for
        // marketKind 1.
        if (listKind == 2) {
            if (marketKind == 1) {
                showFundRootMenu();
            }
        } else if (listKind == 3) {
            showWarrantTabs();
        } else if (listKind == 4 || listKind == 5 || listKind == 6) {
            loadIntlRoot();
        } else if (listKind == -1) {
            loadEtfList();
        } else {
            loadSelectionRoot();
        }

        // Posted so it runs after the toolbar is laid out: the real status bar height replaces the
        // density-scaled default, panels are resized with it, and search opens if the display mode
        // asks.
        toolBar.post(new Runnable() {
            @Override
            public void run() {
                statusBarHeight = getStatusBarHeight();
                relayout();
                showSearchIfNeeded();
            }
        });

        // mode can only be 7 when a params Bundle was supplied, since null params leaves mode 0,
        // so bundle is not null here. The stock is added at once unless it is flagged deleted.
        if (mode == 7 && bundle.containsKey("ServiceID") && bundle.containsKey("StockSeq")) {
            byte serviceID = (byte) bundle.getInt("ServiceID");
            int stockSeq = bundle.getInt("StockSeq");
            STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
            nameInfo.ServiceID = serviceID;
            nameInfo.StockSeq = stockSeq;
            RTStockNameInfo.GetStockNameInfo(nameInfo);
            if (nameInfo.StockName.StockDel != 1) {
                addStockToSelected(serviceID, stockSeq);
            }
        }

        // Set last so nothing that checks isReady runs against half-built state.
        isReady = true;
    }

    /**
     * Copies the working list into its group and writes groups, buffer and group names, only when
     * a real change is pending on a marketKind 0 list. Unlike saveChanges it always writes the
     * buffer with saveTempListPro and stamps no version.
     */
    protected void saveCurrentGroup() {
        byte curGroup = getCurGroup();
        if (USER_SELECT_LIST_DBLOADER.isRealChanged && marketKind == 0) {
            switch (curGroup) {
                case 1: {
                    groupOneItems.clear();
                    groupOneItems.addAll(selectedItems);
                    break;
                }
                case 2: {
                    groupTwoItems.clear();
                    groupTwoItems.addAll(selectedItems);
                    break;
                }
                case 3: {
                    groupThreeItems.clear();
                    groupThreeItems.addAll(selectedItems);
                    break;
                }
                case 4: {
                    groupFourItems.clear();
                    groupFourItems.addAll(selectedItems);
                    break;
                }
                default: {
                    groupZeroItems.clear();
                    groupZeroItems.addAll(selectedItems);
                    break;
                }
            }

            saveAllGroups();
            USER_SELECT_LIST_DBLOADER.saveTempListPro(bufferItems);
            USER_SELECT_LIST_DBLOADER.updateGroupNameIntoDB();
        }
    }

    /**
     * The first call builds the dialog with the noframedialog style and this view as listener;
     * later calls refresh its counts with the reset flag and listKind and show the same instance.
     */
    protected void showGroupDialog(boolean reset) {
        GroupNameDialog dialog = groupDialog;
        if (dialog == null) {
            int styleId = getResources().getIdentifier("noframedialog", "style", getContext().getPackageName());
            groupDialog = new GroupNameDialog(getContext(), styleId, boardTextSize, listTextSize, listKind);
            groupDialog.setListener(this);
            groupDialog.setCancelable(true);
            groupDialog.show();
        } else {
            dialog.refreshCounts(reset, listKind);
            groupDialog.show();
        }
    }

    /**
     * Recomputes every panel size from screen size, toolbar and status bar heights, discarding any
     * change made by resizePanels, then reapplies the current text sizes.
     */
    protected void relayout() {
        layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight - statusBarHeight);
        showcaseView.setLayoutParams(layoutParams);

        upperPanelHeight = (screenHeight - toolbarHeight - statusBarHeight) / 2;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, upperPanelHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        upperPanel.setLayoutParams(layoutParams);

        searchPanelHeight = (screenHeight - toolbarHeight - statusBarHeight) / 2;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, searchPanelHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        searchResult.setLayoutParams(layoutParams);

        bufferPanelHeight = (screenHeight - toolbarHeight - statusBarHeight) / 2;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, bufferPanelHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bufferView.setLayoutParams(layoutParams);

        panelWidth = screenWidth;
        toolbarPanelHeight = screenHeight - statusBarHeight;
        layoutParams = new FrameLayout.LayoutParams(panelWidth, toolbarPanelHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        toolbarContainer.setLayoutParams(layoutParams);

        windowManager.getDefaultDisplay().getMetrics(new DisplayMetrics());
        applyTextSizes(listTextSize, toolbarTextSize, groupNameTextSize, boardTextSize);
    }

    /**
     * Stores the working list into the current group, loads the target group into selectedItems,
     * clears the board's selection and records the new group in StockSearcher; asking for the
     * current group only updates the title. Returns at once after destroy, when the group lists
     * are null.
     */
    protected void switchGroup(byte group) {
        if (groupZeroItems == null || groupOneItems == null || groupTwoItems == null || groupThreeItems == null || groupFourItems == null) {
            return;
        }

        byte curGroup = getCurGroup();
        if (group != curGroup) {
            switch (curGroup) {
                case 1: {
                    groupOneItems.clear();
                    groupOneItems.addAll(selectedItems);
                    break;
                }
                case 2: {
                    groupTwoItems.clear();
                    groupTwoItems.addAll(selectedItems);
                    break;
                }
                case 3: {
                    groupThreeItems.clear();
                    groupThreeItems.addAll(selectedItems);
                    break;
                }
                case 4: {
                    groupFourItems.clear();
                    groupFourItems.addAll(selectedItems);
                    break;
                }
                default: {
                    groupZeroItems.clear();
                    groupZeroItems.addAll(selectedItems);
                    break;
                }
            }

            selectedItems.clear();

            switch (group) {
                case 1: {
                    selectedItems.addAll(groupOneItems);
                    break;
                }
                case 2: {
                    selectedItems.addAll(groupTwoItems);
                    break;
                }
                case 3: {
                    selectedItems.addAll(groupThreeItems);
                    break;
                }
                case 4: {
                    selectedItems.addAll(groupFourItems);
                    break;
                }
                default: {
                    selectedItems.addAll(groupZeroItems);
                    break;
                }
            }

            // The board selection refers to the old group's rows, so it is cleared before the
            // redraw.
            stockBoard.selectList.clear();
            StockSearcher.setServiceGroup(listKind, group);
            stockBoard.adapter.notifyDataSetChanged();
            searchResult.adapter.notifyDataSetChanged();
        }

        // International kinds take titles from per-market arrays indexed by the new group; plain
        // stock kinds use SelConfig.EDITTING_GROUP; fund and warrant kinds use FUND_GROUP_NAME and
        // hide the search button.
        if (listKind != 2 && listKind != 3) {
            if (listKind == 4) {
                toolBar.titleText.setText(SelConfig.INTL_GROUP_NAME[group]);
            } else if (listKind == 5) {
                toolBar.titleText.setText(SelConfig.HK_GROUP_NAME[group]);
            } else if (listKind == 6) {
                toolBar.titleText.setText(SelConfig.CN_GROUP_NAME[group]);
            } else if (AppInfo.getMaxRetryCount() == 22) {
                toolBar.titleText.setText(SelConfig.DAREN_GROUP_NAME[SelConfig.EDITTING_GROUP]);
            } else if (AppInfo.getMaxRetryCount() == 23) {
                toolBar.titleText.setText(SelConfig.JUSTIN_GROUP_NAME[SelConfig.EDITTING_GROUP]);
            } else {
                switch (SelConfig.EDITTING_GROUP) {
                    case 0: {
                        toolBar.titleText.setText(SelConfig.GROUP_NAMEI);
                        break;
                    }
                    case 1: {
                        toolBar.titleText.setText(SelConfig.GROUP_NAMEII);
                        break;
                    }
                    case 2: {
                        toolBar.titleText.setText(SelConfig.GROUP_NAMEIII);
                        break;
                    }
                    case 3: {
                        toolBar.titleText.setText(SelConfig.GROUP_NAMEIV);
                        break;
                    }
                    case 4: {
                        toolBar.titleText.setText(SelConfig.GROUP_NAMEV);
                        break;
                    }
                }
            }
        } else {
            toolBar.viewHolder.searchButton.setVisibility(View.INVISIBLE);
            toolBar.titleText.setText(SelConfig.FUND_GROUP_NAME[group]);
        }

        toolBar.adjustTextSize();
    }

    /**
     * Removes entries whose stock is flagged deleted or has a blank name, and queues StockType 1
     * stocks for a service 1 name reload. n is stepped back after each removal so the item shifted
     * into index n is not skipped; items whose lookup fails are kept. An exception ends the pass,
     * leaving the rest unchecked.
     */
    private void removeDeletedStocks(ArrayList<SelectItemPro> items) {
        if (items == null) {
            return;
        }

        RELOAD_STOCK_NAME_LIST reloadList = null;
        int n = 0;
        try {
            for (; n < items.size(); n++) {
                SelectItemPro item = items.get(n);
                STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
                nameInfo.ServiceID = item.serviceID;
                nameInfo.StockSeq = item.stockSeq;
                if (RTStockNameInfo.GetStockNameInfo(nameInfo)) {
                    if (nameInfo.StockName.StockDel == 1) {
                        items.remove(item);
                    } else {
                        // A live stock with a name is kept and skips the step-back; one with a
                        // blank name falls through to removal.
                        if (String.valueOf(nameInfo.StockName.StockName).trim().length() > 0) {
                            if (nameInfo.StockName.StockType == 1) {
                                if (reloadList == null) {
                                    reloadList = new RELOAD_STOCK_NAME_LIST();
                                    reloadList.ServiceID = 1;
                                    reloadList.StockSeq[0] = nameInfo.StockSeq;
                                    reloadList.Count = 1;
                                } else {
                                    // When a batch reaches 256 it is sent and Count reset to 0, so
                                    // the next stock goes to index 0. Example: 300 such stocks
                                    // give one call of 256 here and one of 44 after the loop.
                                    reloadList.StockSeq[reloadList.Count++] = nameInfo.StockSeq;
                                }

                                if (reloadList != null && reloadList.Count >= 256) {
                                    RTStockNameInfo.ReloadStockNameList(reloadList);
                                    reloadList.Count = 0;
                                }
                            }
                            continue;
                        }
                        items.remove(item);
                    }
                    n--;
                }
            }
        } catch (Exception e0) {
            e0.printStackTrace();
        }

        if (reloadList != null && reloadList.Count > 0) {
            RTStockNameInfo.ReloadStockNameList(reloadList);
        }
    }

    /**
     * Moves delta pixels from the lower panels to the upper board, or back for a negative delta.
     * Ignored while search is open, for secondaryKind 3, or if the upper or visible lower panel
     * would drop to zero or less.
     */
    protected void resizePanels(int delta) {
        if (isPopupShown) {
            return;
        }

        if (secondaryKind == 3) {
            return;
        }

        if (upperPanelHeight + delta <= 0) {
            return;
        }

        // The check uses the visible lower panel, while both lower heights are reduced below so
        // switching panels keeps the split.
        if (((displayMode != 2) && (searchPanelHeight - delta <= 0)) ||
                (displayMode == 2 && bufferPanelHeight - delta <= 0)) {
            return;
        }

        upperPanelHeight += delta;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, upperPanelHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        upperPanel.setLayoutParams(layoutParams);

        searchPanelHeight -= delta;
        bufferPanelHeight -= delta;
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, searchPanelHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        searchResult.setLayoutParams(layoutParams);

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, bufferPanelHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bufferView.setLayoutParams(layoutParams);

        // The toolbar container moves by twice delta, only while it stays above one toolbar and
        // below twice the usable height minus a toolbar. Example: fullHeight 1920, status bar 52
        // and toolbar 90 give bounds 90 and 3646, so 1868 with delta 20 becomes 1908.
        if (toolbarPanelHeight + delta * 2 > toolbarHeight && toolbarPanelHeight + delta * 2 < (fullHeight - statusBarHeight) * 2 - toolbarHeight) {
            toolbarPanelHeight += delta * 2;
            layoutParams = new FrameLayout.LayoutParams(panelWidth, toolbarPanelHeight);
            toolbarContainer.setLayoutParams(layoutParams);
        }

        return;
    }

    /**
     * Matches on stockSeq alone, so the same sequence number from another service also counts as
     * present.
     */
    protected boolean containsInBuffer(int stockSeq) {
        for (int n = 0, end = bufferItems.size(); n < end; n++) {
            if (bufferItems.get(n).stockSeq == stockSeq) {
                return true;
            }
        }

        return false;
    }

    /**
     * Same stockSeq-only match, against the working list.
     */
    protected boolean containsInSelected(int stockSeq) {
        for (int n = 0, end = selectedItems.size(); n < end; n++) {
            if (selectedItems.get(n).stockSeq == stockSeq) {
                return true;
            }
        }

        return false;
    }

    /**
     * True if any row selected on the board is also in the buffer, compared by stockSeq; the cost
     * grows with the product of both sizes.
     */
    protected boolean hasBufferInBoard() {
        for (int n = 0, end1 = stockBoard.selectList.size(); n < end1; n++) {
            for (int m = 0, end2 = bufferItems.size(); m < end2; m++) {
                if (stockBoard.selectList.get(n).stockSeq == bufferItems.get(m).stockSeq) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * True if any row picked in the buffer view is already on the board, compared by stockSeq.
     */
    protected boolean hasSelectedInBuffer() {
        for (int n = 0, end1 = bufferView.adapter.bufferItems.size(); n < end1; n++) {
            for (int m = 0, end2 = selectedItems.size(); m < end2; m++) {
                if (bufferView.adapter.bufferItems.get(n).stockSeq == selectedItems.get(m).stockSeq) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Gives the whole area to the lower list: board height 0, lists at full height minus status
     * bar and toolbar, toolbar container shrunk to one toolbar. Side buttons hide except in modes
     * 3, 8, 13, 17 and 21. The stored heights are left alone so releaseLists can restore them.
     */
    protected void setPanelsForBack() {
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, 0, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        upperPanel.setLayoutParams(layoutParams);

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, fullHeight - statusBarHeight - toolbarHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        searchResult.setLayoutParams(layoutParams);

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, fullHeight - statusBarHeight - toolbarHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bufferView.setLayoutParams(layoutParams);

        layoutParams = new FrameLayout.LayoutParams(panelWidth, toolbarHeight);
        toolbarContainer.setLayoutParams(layoutParams);

        if (mode != 3 && mode != 8 && mode != 13 && mode != 17 && mode != 21) {
            toolBar.viewHolder.cancelButton.setVisibility(View.GONE);
            toolBar.viewHolder.leftSecButton.setVisibility(View.GONE);
            toolBar.viewHolder.categoryButton.setVisibility(View.GONE);
        }

        toolBar.titleBox.setVisibility(View.GONE);
        toolBar.centerFrame.setVisibility(View.GONE);
        toolBar.viewHolder.leaveButton.setText("返回");

        return;
    }

    /**
     * Lists the category concepts of the item's service and market, each row keyed by concept ID.
     * With none returned the rows are left untouched. The 美股 entry is skipped and a trailing 類 is
     * trimmed, so a name X類 shows as X.
     */
    protected void loadCategoryConcepts(CategoryItem2 item) {
        short count;
        CATEGORY_CONCEPT_NAMEX gcNameX = new CATEGORY_CONCEPT_NAMEX();
        gcNameX.ServiceID = item.serviceId;
        gcNameX.MarketID = item.market;

        RTStockNameInfo.GetAllCategoryConcept(gcNameX);
        if ((count = gcNameX.Counter) == 0) {
            return;
        }

        if (count > 0) {
            searchResult.adapter.rows.clear();
        }

        boolean isStk = false;
        CategoryItem2 row;
        if (attributeFilter != null) {
            for (int n = 0, end = attributeFilter.length; n < end; n++) {
                if (attributeFilter[n] == 2) {
                    isStk = true;
                    break;
                }
            }
        }

        String origName;
        for (int n = 0; n < count; n++) {
            origName = new String(gcNameX.GategoryConcept[n].Name);
            if (origName.equals("美股")) {
                continue;
            }

            if (origName.endsWith("類")) {
                origName = origName.substring(0, origName.length() - 1);
            }

            row = new CategoryItem2(item.serviceId, (short) gcNameX.GategoryConcept[n].ID, item.market, String.valueOf(gcNameX.GategoryConcept[n].ID), origName, -2);
            searchResult.adapter.rows.add(row);
        }

        // Rows whose name maps to a known attribute are dropped unless that attribute is in the
        // filter; names with no mapping (attribType 0) always stay. The loop runs backwards so
        // removals do not shift rows still to be checked.
        if (attributeFilter != null && attributeFilter.length > 0) {
            ArrayList<Integer> attributes = new ArrayList<Integer>();

            for (int n = 0, end = attributeFilter.length; n < end; n++) {
                attributes.add(Integer.valueOf(attributeFilter[n]));
            }

            int n;

            for (n = searchResult.adapter.rows.size() - 1; n >= 0; n--) {
                row = searchResult.adapter.rows.get(n);
                int attribType = 0;

                // Later matches override earlier ones
                if (row.name.compareTo("股票") == 0) {
                    attribType = 1;
                }
                if (row.name.compareTo("指數") == 0 || row.name.compareTo("市指") == 0 || row.name.compareTo("櫃指") == 0) {
                    attribType = 2;
                }
                if (row.name.compareTo("轉債") == 0) {
                    attribType = 3;
                }
                if (row.name.compareTo("基金") == 0) {
                    attribType = 4;
                }
                if (row.name.compareTo("權證") == 0) {
                    attribType = 5;
                }
                if (row.name.compareTo("存託") == 0) {
                    attribType = 6;
                }
                if (row.name.compareTo("期貨") == 0) {
                    attribType = 7;
                }
                if (row.name.compareTo("權利") == 0) {
                    attribType = 8;
                }
                if (row.name.compareTo("ETF") == 0) {
                    attribType = 9;
                }
                if (row.name.compareTo("特別") == 0) {
                    attribType = 10;
                }
                if (row.name.compareTo("黃金") == 0) {
                    attribType = 11;
                }
                if (row.name.compareTo("選擇權") == 0) {
                    attribType = 16;
                }
                if (row.name.compareTo("匯率") == 0) {
                    attribType = 17;
                }
                if (row.name.compareTo("ETN") == 0) {
                    attribType = 20;
                }
                // With the checks below, 指數期貨 ends with 61 and 個股期貨 with 62.
                if (row.name.compareTo("指數期貨") == 0) {
                    attribType = 59;
                }
                if (row.name.compareTo("個股期貨") == 0) {
                    attribType = 60;
                }
                if (row.name.compareTo("指數期貨") == 0) {
                    attribType = 61;
                }
                if (row.name.compareTo("個股期貨") == 0) {
                    attribType = 62;
                }
                if (row.name.compareTo("其它") == 0) {
                    attribType = 63;
                }

                if (attribType == 0) {
                    continue;
                }

                boolean found = false;
                for (int m = 0, end = attributes.size(); m < end; m++) {
                    if (attribType == attributes.get(m).intValue()) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    searchResult.adapter.rows.remove(row);
                }
            }
        }

        // Service 1 gets an extra 全部 row with ID 1024, except in modes 2 and 4.
        if (mode != 2 && mode != 4 && item.serviceId == 1) {
            CategoryItem2 rowx = new CategoryItem2(item.serviceId, 1024, item.market, String.valueOf(1024), "全部", -2);
            searchResult.adapter.rows.add(rowx);
        }

        // The back row carries -1 where data rows carry a concept ID, and is appended last.
        row = new CategoryItem2(item.serviceId, -1, item.market, "", "回上層", -2);
        searchResult.adapter.rows.add(row);

        if (searchResult.adapter.rows.size() == 0) {
            resultMessageView.setText("無內含分類!");
        } else {
            resultMessageView.setText("");
        }

        // Posted so the scroll reset happens after the list has taken the new rows.
        searchResult.post(new Runnable() {
            @Override
            public void run() {
                searchResult.setSelection(0);
            }
        });
    }

    /**
     * Service 6 goes to the contract kind list and service 27 to the industry tree, after
     * IndustryCategoryServerConnected2 is called; any other service lists its concept kinds with a
     * -1 back row.
     */
    protected void loadConceptKinds(CategoryItem2 item) {
        CategoryItem2 row;

        if (item.serviceId == 6) {
            loadContractKinds(item);
            return;
        }

        if (item.serviceId == 27) {
            IndustryLinkInfo.IndustryCategoryServerConnected2();
            loadIndustryCategories(item);
            return;
        }

        CONCEPT_KIND concepts = new CONCEPT_KIND();
        concepts.ServiceID = item.serviceId;
        RTStockNameInfo.GetConceptKind(concepts);

        short count = concepts.Count;
        if (count > 0) {
            searchResult.adapter.rows.clear();
        }

        for (int n = 0; n < count; n++) {
            row = new CategoryItem2(item.serviceId, concepts.ConceptID[n], item.market, String.valueOf(concepts.ConceptID[n]), new String(concepts.ConceptName[n]), -2);
            searchResult.adapter.rows.add(row);
        }
        row = new CategoryItem2(item.serviceId, -1, item.market, "", "回上層", -2);
        searchResult.adapter.rows.add(row);

        if (searchResult.adapter.rows.size() == 0) {
            resultMessageView.setText("無內含分類!");
        } else {
            resultMessageView.setText("");
        }

        searchResult.post(new Runnable() {
            @Override
            public void run() {
                searchResult.setSelection(0);
            }
        });
    }

    /**
     * Lists the children of one concept: StkChart is set and ConceptID is the chosen row's seq.
     * Rows with empty names are skipped; each child keeps the parent row's stockId and records the
     * parent seq in conceptCategory. The back row uses -2 with the parent seq as its ID.
     */
    protected void loadCategoryConceptChildren(CategoryItem2 item) {
        CategoryItem2 row;

        searchResult.adapter.rows.clear();
        CATEGORY_CONCEPT_NAMEX gcNameX = new CATEGORY_CONCEPT_NAMEX();
        gcNameX.ServiceID = item.serviceId;
        gcNameX.MarketID = item.market;
        gcNameX.StkChart = true;
        gcNameX.ConceptID = item.stockSeq;

        RTStockNameInfo.GetAllCategoryConcept(gcNameX);
        short count = gcNameX.Counter;

        String preID = item.stockId;
        for (int n = 0; n < count; n++) {
            if (gcNameX.GategoryConcept[n].Name == null || gcNameX.GategoryConcept[n].Name.length <= 0) {
                continue;
            }
            row = new CategoryItem2(item.serviceId, (short) gcNameX.GategoryConcept[n].ID, item.market, preID, new String(gcNameX.GategoryConcept[n].Name), -2);
            row.conceptCategory = item.stockSeq;
            searchResult.adapter.rows.add(row);
        }

        preID = String.valueOf(item.stockSeq);
        row = new CategoryItem2(item.serviceId, -2, item.market, preID, "回上層", -2);
        searchResult.adapter.rows.add(row);

        searchResult.post(new Runnable() {
            @Override
            public void run() {
                searchResult.setSelection(0);
            }
        });
    }

    /**
     * Walks the industry tree with item.parentIds as a path stack. A row marked category 1 lists
     * its stocks instead. Otherwise the last path entry is popped, in place when item.parentIds
     * exists, and the new last entry becomes MainCategoryID; an empty path asks for the top level.
     */
    protected void loadIndustryCategories(CategoryItem2 item) {
        INDUSTRY_CATEGORY_LIST cfg = new INDUSTRY_CATEGORY_LIST();
        cfg.CategoryType = 1;

        if (item.category == 1) {
            loadIndustryStocks(item);
            return;
        }

        searchResult.adapter.rows.clear();

        ArrayList<String> parents = item.parentIds;
        if (parents == null) {
            parents = new ArrayList<String>();
        }

        if (parents.size() > 0) {
            parents.remove(parents.size() - 1);
        }

        if (item.parentIds != null && item.parentIds.size() > 0) {
            cfg.MainCategoryID = (String) item.parentIds.get(item.parentIds.size() - 1);
        }
        IndustryLinkInfo.GetIndustryCategoryList(cfg);

        int count = cfg.Count;
        // Example: path [A, B] pops to [A], the query asks for A's children, newLevel is 2 and the
        // back row gets -2; with an empty path newLevel is 1 and the back row gets -1. Every new
        // row shares the same parents list object.
        short newLevel = (short) (parents.size() + 1);
        short level = newLevel > 1 ? (short) -2 : -1;

        for (int n = 0; n < count; n++) {
            if (cfg.SubCategoryID[n].isEmpty()) {
                continue;
            }
            CategoryItem2 row = new CategoryItem2();
            row.parentIds = parents;
            row.serviceId = 27;
            row.stockId = cfg.SubCategoryID[n];
            row.name = cfg.SubCategoryName[n];
            // category 1 marks a node with SubStockList set; choosing it goes to
            // loadIndustryStocks through the branch above.
            row.category = cfg.SubStockList[n] ? (short) 1 : (short) 0;
            row.rowType = -2;
            row.market = item.market;
            row.level = newLevel;
            searchResult.adapter.rows.add(row);
        }

        CategoryItem2 row = new CategoryItem2(item.serviceId, (short) level, item.market, "", "回上層", -2);
        searchResult.adapter.rows.add(row);

        searchResult.post(new Runnable() {
            @Override
            public void run() {
                searchResult.setSelection(0);
            }
        });
    }

    /**
     * Lists stocks under one industry node and pushes the node's ID onto the shared path unless it
     * is already last, so loadIndustryCategories can pop back. item.parentIds must not be null.
     * Names come from service 1, and deleted stocks are skipped.
     */
    private void loadIndustryStocks(CategoryItem2 item) {
        CategoryItem2 row;
        STOCK_NAME_INFO nameInfo;

        searchResult.adapter.rows.clear();

        INDUSTRY_CATEGORY_STOCK_LIST cfg = new INDUSTRY_CATEGORY_STOCK_LIST();
        cfg.CategoryID = item.stockId;
        IndustryLinkInfo.GetIndustryCategoryStockList(cfg);

        int count = cfg.Count;
        ArrayList<String> parents = item.parentIds;
        if (parents.size() <= 0 || item.stockId.compareTo(parents.get(parents.size() - 1)) != 0) {
            parents.add(item.stockId);
        }
        short newLevel = (short) (item.level + 1);

        for (int n = 0; n < count; n++) {
            if (cfg.StockID[n].isEmpty()) {
                continue;
            }
            row = new CategoryItem2();
            row.serviceId = 27;
            row.parentIds = parents;
            row.stockId = cfg.StockID[n];
            row.stockSeq = (short) cfg.StockSeq[n];

            nameInfo = new STOCK_NAME_INFO();
            nameInfo.ServiceID = 1;
            nameInfo.StockSeq = cfg.StockSeq[n];
            RTStockNameInfo.GetStockNameInfo(nameInfo);
            if (nameInfo.StockName.StockDel == 1) {
                continue;
            }
            row.name = new String(nameInfo.StockName.StockName);
            row.level = newLevel;
            searchResult.adapter.rows.add(row);
        }

        // The back row keeps the node ID and path, at the same level as the stocks.
        row = new CategoryItem2(item.serviceId, -2, item.market, item.stockId, "回上層", -2);
        row.parentIds = parents;
        row.level = newLevel;
        searchResult.adapter.rows.add(row);

        searchResult.post(new Runnable() {
            @Override
            public void run() {
                searchResult.setSelection(0);
            }
        });
    }

    /**
     * Lists contract kinds for the item's service, skipping entries with empty names; each row
     * records the chosen row's seq in conceptCategory, and the back row uses -1.
     */
    protected void loadContractKinds(CategoryItem2 item) {
        CategoryItem2 row;

        CONTRACT_KIND contracts = new CONTRACT_KIND();
        contracts.ServiceID = item.serviceId;
        RTStockNameInfo.GetContractKind(contracts);

        short count = contracts.Count;

        searchResult.adapter.rows.clear();

        for (int n = 0; n < count; n++) {
            if (contracts.ContractName[n] == null || contracts.ContractName[n].length <= 0) {
                continue;
            }
            row = new CategoryItem2(item.serviceId, contracts.ContractID[n], item.market, String.valueOf(contracts.ContractID[n]), new String(contracts.ContractName[n]), -2);
            row.conceptCategory = item.stockSeq;
            searchResult.adapter.rows.add(row);
        }

        row = new CategoryItem2(item.serviceId, -1, item.market, "", "回上層", -2);
        searchResult.adapter.rows.add(row);

        if (searchResult.adapter.rows.size() == 0) {
            resultMessageView.setText("無內含分類!");
        } else {
            resultMessageView.setText("");
        }

        searchResult.post(new Runnable() {
            @Override
            public void run() {
                searchResult.setSelection(0);
            }
        });
    }

    /**
     * Fund lists add no rows here; warrant lists load at level 2 and all others at level 0. The
     * scroll reset is posted in every case.
     */
    protected void loadStocksByGroup(CategoryItem2 item) {
        if (listKind == 2) {
        } else if (listKind == 3) {
            loadStockList(item, 2);
        } else {
            loadDefaultStocks(item);
        }

        searchResult.post(new Runnable() {
            @Override
            public void run() {
                searchResult.setSelection(0);
            }
        });
    }

    private void loadDefaultStocks(CategoryItem2 item) {
        loadStockList(item, 0);
    }

    /**
     * Fills the result rows with stocks under one browse row. A stockId of -999, the value
     * loadWarrantSecurities gives broker rows, selects that broker's warrant list; otherwise a
     * select on service, market and seq runs, with SelectCountry 1 except for service 5. Stocks
     * failing lookup, flagged deleted or outside the filters are skipped.
     */
    private void loadStockList(CategoryItem2 item, int level) {
        CategoryItem2 row;
        STOCK_NAME_SELECT nSelect = new STOCK_NAME_SELECT();
        STOCK_WARRANT_SECURITIES_LIST wsList = null;
        int count = 0;
        String symbol;
        RELOAD_STOCK_NAME_LIST reloadList = null;
        int rowCategory;

        if (item.stockId != null && item.stockId.compareTo("-999") == 0) {
            wsList = new STOCK_WARRANT_SECURITIES_LIST();
            wsList.ServiceID = item.serviceId;
            wsList.SecuritiesID = item.stockSeq;
            wsList.MarketID = item.market;

            RTStockDataInfo.GetStockWarrantSecuritiesList(wsList);
            count = wsList.Count;
        } else {
            nSelect.ServiceID = item.serviceId;
            if (item.serviceId != 5) {
                nSelect.SelectCountry = 1;
            }
            nSelect.SelectMarket = item.market;
            nSelect.SelectNo = item.stockSeq;
            nSelect.SelectSort = 0;

            RTStockNameInfo.GetStockSelect(nSelect);
            // count stays 0 when the select returns no ID array, leaving just the back row.
            if (nSelect != null && nSelect.SelectID != null) {
                count = nSelect.SelectCount;
            }
        }

        searchResult.adapter.rows.clear();

        try {
            STOCK_NAME_INFO nameInfo;
            for (int n = 0; n < count; n++) {
                nameInfo = new STOCK_NAME_INFO();
                if (wsList != null && n < count) {
                    nameInfo.ServiceID = wsList.ServiceID;
                    nameInfo.StockSeq = wsList.StkSeq[n];
                } else {
                    nameInfo.ServiceID = nSelect.ServiceID;
                    nameInfo.StockSeq = nSelect.SelectID[n];
                }

                boolean nameReady = RTStockNameInfo.GetStockNameInfo(nameInfo);
                if (!nameReady || nameInfo.StockName.StockDel == 1) {
                    continue;
                }

                if (!matchesFilters(nameInfo, countryFilter, marketFilter, attributeFilter)) {
                    continue;
                }

                symbol = String.valueOf(nameInfo.StockName.StockName).trim();

                // Row kind follows the stock: attribute 2 gives category 1 and market 3 gives
                // category 2; rows under market 253 also carry the concept category.
                if (nameInfo.StockName.StockAttrib == 2) { //指數
                    row = new CategoryItem2(nameInfo.ServiceID, (short) nSelect.SelectID[n], new String(nameInfo.StockName.StockID), symbol, 1);
                } else if (nameInfo.StockName.StockMarket == 3) { //期貨
                    row = new CategoryItem2(nameInfo.ServiceID, (short) nSelect.SelectID[n], new String(nameInfo.StockName.StockID), symbol, 2);
                } else {
                    if (wsList == null) {
                        if (item.market == 253) {
                            row = new CategoryItem2(nameInfo.ServiceID, (short) nSelect.SelectID[n], new String(nameInfo.StockName.StockID), symbol, item.conceptCategory, 0);
                        } else {
                            row = new CategoryItem2(nameInfo.ServiceID, (short) nSelect.SelectID[n], new String(nameInfo.StockName.StockID), symbol);
                        }
                    } else {
                        if (nameInfo.StockName.StockType == 1) {
                            if (reloadList == null) {
                                reloadList = new RELOAD_STOCK_NAME_LIST();
                                reloadList.ServiceID = 1;
                                reloadList.StockSeq[0] = nameInfo.StockSeq;
                                reloadList.Count = 1;
                            } else {
                                reloadList.StockSeq[reloadList.Count++] = nameInfo.StockSeq;
                            }

                            if (reloadList != null && reloadList.Count >= 256) {
                                RTStockNameInfo.ReloadStockNameList(reloadList);
                                reloadList.Count = 0;
                            }
                        }

                        if (item.name.equals("其他")) {
                            row = new CategoryItem2(nameInfo.ServiceID, (short) wsList.StkSeq[n], new String(nameInfo.StockName.StockID), symbol);
                        } else {
                            // Broker warrants use group 251 for market 1 and 252 otherwise, keep
                            // the broker seq, and take the requested level.
                            int groupId = item.market == 1 ? 251 : 252;
                            row = new CategoryItem2(nameInfo.ServiceID, wsList.StkSeq[n], (short) groupId, item.stockSeq, new String(nameInfo.StockName.StockID), symbol, 0);
                            row.level = (short) level;
                        }
                    }
                }
                searchResult.adapter.rows.add(row);
            }
        } catch (Exception e0) {
            e0.printStackTrace();
        }

        if (reloadList != null && reloadList.Count > 0) {
            RTStockNameInfo.ReloadStockNameList(reloadList);
        }

        // The back row type depends on the origin: a broker list (stockId ending -999), market 253
        // or market 3 gives -3, else -2. For broker lists item.stockId is rewritten to the broker
        // seq, changing the caller's row.
        if (item.stockId != null && item.stockId.endsWith("-999")) {
            rowCategory = -3;
            item.stockId = String.valueOf(item.stockSeq);
        } else if (item.market == 253 || item.market == 3) {
            rowCategory = -3;
        } else {
            rowCategory = -2;
        }

        row = new CategoryItem2(item.serviceId, rowCategory, item.market, item.stockId, "回上層", -2);

        searchResult.adapter.rows.add(row);
        stockBoard.adapter.notifyDataSetChanged();
        searchResult.adapter.notifyDataSetChanged();
    }

    /**
     * Lists the warrant service's underlying stocks at level 1 with categoryType 1. If the read
     * fails or returns none, it asks again with bSupply set and leaves the rows empty;
     * StockMessageHandler calls this again on service 21 message 2022 when listKind is 1.
     */
    protected void loadWarrantServiceList() {
        if (searchResult == null) {
            return;
        }

        if (searchResult.adapter == null) {
            return;
        }

        if (searchResult.adapter.rows == null) {
            return;
        }

        searchResult.adapter.rows.clear();

        FS_READ_WARRANT_SERVICE_STK arg = new FS_READ_WARRANT_SERVICE_STK();
        arg.bSupply = false;
        boolean isOK = StkBasicApi.ReadWarrantServiceStk(arg);
        if (isOK && arg.wCount1 > 0) {
            CategoryItem2 item;
            for (int n = 0; n < arg.wCount1; n++) {
                STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
                nameInfo.ServiceID = 1;
                nameInfo.StockSeq = arg.IID[n];

                RTStockNameInfo.GetStockNameInfo(nameInfo);

                if (nameInfo.StockName.StockDel == 1) {
                    continue;
                }

                if (nameInfo.StockName.StockName.length <= 0) {
                    continue;
                }
                item = new CategoryItem2(nameInfo.ServiceID, nameInfo.StockSeq, nameInfo.StockName.StockMarket, new String(nameInfo.StockName.StockID), new String(nameInfo.StockName.StockName), -2);

                item.level = 1;
                item.categoryType = 1;
                searchResult.adapter.rows.add(item);
            }

            item = new CategoryItem2(1, -3, 0, "", "回上層", -2);
            item.categoryType = 1;
            item.level = 1;
            searchResult.adapter.rows.add(item);
            searchResult.post(new Runnable() {
                @Override
                public void run() {
                    searchResult.setSelection(0);
                }
            });
        } else {
            arg.bSupply = true;
            StkBasicApi.ReadWarrantServiceStk(arg);
        }
    }

    /**
     * Lists brokers for the item's market on service 1. Each row's stockId is -999 so
     * loadStockList treats it as a broker, and its seq is the securities ID. At level 1 the back
     * row gets seq -3 instead of -2.
     */
    protected void loadWarrantSecurities(CategoryItem2 item, int level) {
        searchResult.adapter.rows.clear();

        STOCK_WARRANT_SECURITIES wsArg = new STOCK_WARRANT_SECURITIES();
        wsArg.ServiceID = 1;
        wsArg.MarketID = item.market;

        RTStockDataInfo.GetStockWarrantSecurities(wsArg);
        CategoryItem2 nItem;

        for (int n = 0; n < wsArg.Count; n++) {
            nItem = new CategoryItem2(item.serviceId, wsArg.SecuritiesName[n].SecuritiesID, item.market, String.valueOf(-999), new String(wsArg.SecuritiesName[n].SecuritiesName), -2);

            nItem.level = (short) level;
            searchResult.adapter.rows.add(nItem);
        }

        CategoryItem2 row = new CategoryItem2(item.serviceId, -2, item.market, "", "回上層", -2);

        if (level == 1) {
            row.level = (short) level;
            row.stockSeq = -3;
        }

        searchResult.adapter.rows.add(row);

        searchResult.post(new Runnable() {
            @Override
            public void run() {
                searchResult.setSelection(0);
            }
        });
    }

    protected void loadWarrantSecuritiesDefault(CategoryItem2 item) {
        loadWarrantSecurities(item, 0);
    }

    /**
     * Removes only the first entry with this stockSeq; a duplicate stays.
     */
    protected void removeFromBuffer(int stockSeq) {
        int size = bufferItems.size();

        for (int n = 0; n < size; n++) {
            if (bufferItems.get(n).stockSeq == stockSeq) {
                bufferItems.remove(n);
                break;
            }
        }
    }

    /**
     * With keepSelection on, every selected buffer row is removed from bufferItems and the
     * selection cleared; otherwise only the given item is removed. A null item, or one without a
     * stock, only causes a redraw.
     */
    protected void dismissBufferSelection(ListItemState item) {
        if (bufferView.keepSelection) {
            ArrayList<SelectItemPro> itemList = bufferView.adapter.bufferItems;
            int count = itemList.size();

            for (int n = 0; n < count; n++) {
                removeFromBuffer(itemList.get(n).stockSeq);
            }
            itemList.clear();
        } else if (item != null && item.item != null) {
            removeFromBuffer(item.item.stockSeq);
        }

        bufferView.adapter.notifyDataSetChanged();

        return;
    }

    /**
     * Reverses setPanelsForBack using the stored heights and shows the title again; the search
     * field loses its background and hint. Side buttons return except in modes 3, 8, 13, 17, 21,
     * 24 and 25, where fund lists instead keep the search button invisible.
     */
    protected void releaseLists() {
        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, upperPanelHeight, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        upperPanel.setLayoutParams(layoutParams);

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, searchPanelHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        searchResult.setLayoutParams(layoutParams);

        layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, bufferPanelHeight, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        bufferView.setLayoutParams(layoutParams);

        layoutParams = new FrameLayout.LayoutParams(panelWidth, toolbarPanelHeight);
        toolbarContainer.setLayoutParams(layoutParams);

        toolBar.titleBox.setVisibility(View.VISIBLE);
        toolBar.centerFrame.setVisibility(View.VISIBLE);

        toolBar.viewHolder.searchEditText.setBackgroundResource(0);
        toolBar.viewHolder.searchEditText.setHint("");

        if (mode != 3 && mode != 8 && mode != 13 && mode != 17 && mode != 21 && mode != 24 && mode != 25) {
            toolBar.viewHolder.cancelButton.setVisibility(View.VISIBLE);
            toolBar.viewHolder.leftSecButton.setVisibility(View.VISIBLE);
            toolBar.viewHolder.categoryButton.setVisibility(View.VISIBLE);
        } else if (listKind == 2) {
            toolBar.viewHolder.searchButton.setVisibility(View.INVISIBLE);
        }

        toolBar.viewHolder.leaveButton.setText("離開");

        return;
    }

    /**
     * Picks the search for the list kind; ETF lists (kind -1) get null, which callers must handle.
     */
    protected ArrayList<CategoryItem2> searchByKind(String input) {
        if (listKind == 2) {
            return searchFunds(input);
        }

        if (listKind == 3) {
            return searchStocks(input, true);
        }

        if (listKind == 4 || listKind == 5 || listKind == 6) {
            return searchIntlStocks(input);
        }

        if (listKind == -1) {
            return null;
        }

        return searchStocks(input, false);
    }

    /**
     * Queries the first whitespace-separated word on service 10, 11 or 4 for kinds 4, 5 and 6;
     * each later word keeps only rows whose name contains it. Example: "AB CD" asks for AB and
     * drops names without CD. Blank input has no tokens and returns an empty list without touching
     * the message.
     */
    private ArrayList<CategoryItem2> searchIntlStocks(String input) {
        CategoryItem2 row;
        ArrayList<CategoryItem2> results = new ArrayList<CategoryItem2>();
        INTL_SEARCH_NAME sIntlX = new INTL_SEARCH_NAME();
        StringTokenizer tokenizer = new StringTokenizer(input);
        int count = 0;
        boolean isFirst = true;

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            if (isFirst) {
                if (!token.equals("")) {
                    if (listKind == 4) {
                        sIntlX.ServiceID = 10;
                    } else if (listKind == 5) {
                        sIntlX.ServiceID = 11;
                    } else if (listKind == 6) {
                        sIntlX.ServiceID = 4;
                    } else {
                        return null;
                    }

                    sIntlX.Name = token;
                    if (mode == 24 || mode == 25) {
                        sIntlX.StkFlag = true;
                    }
                    IntlStockAPI.GetIntlSearchName(sIntlX);
                }

                count = sIntlX.Count;

                if (count == 0) {
                    resultMessageView.setText("無結果!");
                    return results;
                }

                // OverFlow warns that more than 50 matched; the rows that came back are still
                // listed.
                if (sIntlX.OverFlow) {
                    GradientToast toast = GradientToast.makeMessage(getContext(), "搜尋個數超過 50 筆, 請縮小範圍!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }

                resultMessageView.setText("");
                for (int n = 0; n < count; n++) {
                    INTL_STOCK_NAME sInfo = new INTL_STOCK_NAME();
                    sInfo.ServiceID = sIntlX.ServiceID;
                    sInfo.InternalID = sIntlX.StockSeq[n];
                    IntlStockAPI.GetIntlStockName(sInfo);

                    // Modes 24 and 25 ask with StkFlag set and skip stocks with AttribID 1.
                    if ((mode == 24 || mode == 25) && (sInfo.AttribID == 1)) {
                        continue;
                    }

                    INTL_STOCK_CATEGORY cInfo = new INTL_STOCK_CATEGORY();
                    cInfo.ServiceID = sIntlX.ServiceID;
                    cInfo.InternalID = sIntlX.StockSeq[n];
                    IntlStockAPI.GetIntlStockCategory(cInfo);

                    row = new CategoryItem2(0, sInfo.StockName, 0, (byte) cInfo.CategoryType, (byte) cInfo.CategoryID, 0, 0, sIntlX.ServiceID, sIntlX.StockSeq[n]);
                    row.market = (short) cInfo.MarketID;
                    row.stockId = sInfo.StockID;
                    results.add(row);
                }
                // count must track the rows actually kept, since skipped stocks make it smaller
                // than sIntlX.Count.
                count = results.size();
            } else {
                // Removing at n shifts the rest down, so n and count are both stepped back.
                for (int n = 0; n < count; n++) {
                    if (results.get(n).name.contains(token)) {
                        continue;
                    }
                    results.remove(n);
                    count--;
                    n--;
                }
            }

            isFirst = false;
        }

        return results;
    }

    // Alan Service
    public ArrayList<ConceptResultItem> searchAlanTickers(String input) {
        // Same token scheme on AlanAPI: the first word is searched, each row is filled from
        // GetTicker with its first sector, and later words filter by name substring. No first-pass
        // rows are skipped, so count equals the list size.
        ArrayList<ConceptResultItem> results = new ArrayList<ConceptResultItem>();
        ALAN_SEARCH_NAME sAlanX = new ALAN_SEARCH_NAME();
        StringTokenizer tokenizer = new StringTokenizer(input);
        int count = 0;
        boolean isFirst = true;

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            if (isFirst) {
                if (!token.equals("")) {
                    sAlanX.Name = token;
                    AlanAPI.GetSearchName(sAlanX);
                }

                count = sAlanX.Count;

                if (count == 0) {
                    resultMessageView.setText("無結果!");
                    return results;
                }

                if (sAlanX.OverFlow) {
                    GradientToast toast = GradientToast.makeMessage(getContext(), "搜尋個數超過 50 筆, 請縮小範圍!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }

                resultMessageView.setText("");
                for (int n = 0; n < count; n++) {
                    ALAN_TICKER sInfo = new ALAN_TICKER();
                    sInfo.Ticker = sAlanX.Ticker[n];
                    AlanAPI.GetTicker(sInfo);

                    ConceptResultItem nItem = new ConceptResultItem(false, -1, sInfo.Company, sInfo.Ticker, sInfo.Type, sInfo.Sector[0]);

                    results.add(nItem);
                }
            } else {
                for (int n = 0; n < count; n++) {
                    if (results.get(n).name.indexOf(token) >= 0) {
                        continue;
                    }
                    results.remove(n);
                    count--;
                    n--;
                }
            }

            isFirst = false;
        }

        return results;
    }

    /**
     * Same token scheme for funds on service 0x28; later words filter rows by name substring.
     */
    private ArrayList<CategoryItem2> searchFunds(String input) {
        CategoryItem2 row;
        ArrayList<CategoryItem2> results = new ArrayList<CategoryItem2>();
        READ_FUND_SEARCH_FUND sFund = new READ_FUND_SEARCH_FUND();
        StringTokenizer tokenizer = new StringTokenizer(input);
        int count = 0;
        boolean isFirst = true;

        while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();

            if (isFirst) {
                if (!token.equals("")) {
                    sFund.ServiceID = 0x28;
                    // The first token is cut to the 40-char search buffer.
                    sFund.SearchName = new char[40];
                    System.arraycopy(token.toCharArray(), 0, sFund.SearchName, 0, Math.min(token.length(), sFund.SearchName.length));
                    FundDataInfo.GetSearchFund(sFund);
                }

                count = sFund.Count;
                if (count == 0) {
                    if (results.size() == 0) {
                        resultMessageView.setText("無結果!");
                    }
                    return results;
                }

                if (count > 0) {
                    resultMessageView.setText("");
                    for (int n = 0; n < count; n++) {
                        row = new CategoryItem2(2, new String(sFund.SearchFund[n].FundName), 0, 0, 0, 0, 0, 0x28, sFund.SearchFund[n].InternalID);

                        results.add(row);
                    }
                }
            } else {
                for (int n = 0; n < count; n++) {
                    if (results.get(n).name.contains(token)) {
                        continue;
                    }

                    results.remove(n);
                    count--;
                    n--;
                }
            }

            isFirst = false;
        }

        return results;
    }

    /**
     * Searches service 1 by ID when the first up to four characters are digits, else by name, and
     * by name on services 5 and 6 too when either BmsData service is active and this is not a
     * warrant search. Example: "1234" and "1234abc" count as numeric, "ab12" does not.
     */
    private ArrayList<CategoryItem2> searchStocks(String input, boolean warrantFlag) {
        ArrayList<CategoryItem2> results = new ArrayList<CategoryItem2>();
        if (input.equals("")) {
            return results;
        }

        boolean isAllNumeric = true;
        for (int n = 0, end = input.length(); n < end && n < 4; n++) {
            if (!Character.isDigit(input.charAt(n))) {
                isAllNumeric = false;
            }
        }

        boolean isRT;

        List<STOCK_NAME_ID> idList = new ArrayList<STOCK_NAME_ID>();

        if (isAllNumeric) {
            isRT = false;
            STOCK_NAME_ID nameID = new STOCK_NAME_ID();
            nameID.ServiceID = 1;
            System.arraycopy(input.toCharArray(), 0, nameID.StkID, 0, input.length());
            RTStockNameInfo.GetStockNameID(nameID);
            idList.add(nameID);
        } else {
            isRT = true;
            STOCK_NAME_ID nameID = new STOCK_NAME_ID();
            nameID.ServiceID = 1;
            System.arraycopy(input.toCharArray(), 0, nameID.Name, 0, input.length());
            RTStockNameInfo.GetStockNameID(nameID);
            idList.add(nameID);

            boolean forTypeTwo = BmsData.GetServiceState(AppServices.getTypeTwo()) == 1;
            boolean forTypeOne = BmsData.GetServiceState(AppServices.getTypeOne()) == 1;
            if (!warrantFlag && (forTypeTwo || forTypeOne)) {
                nameID = new STOCK_NAME_ID();
                nameID.ServiceID = 5;
                System.arraycopy(input.toCharArray(), 0, nameID.Name, 0, input.length());
                RTStockNameInfo.GetStockNameID(nameID);
                idList.add(nameID);

                nameID = new STOCK_NAME_ID();
                nameID.ServiceID = 6;
                System.arraycopy(input.toCharArray(), 0, nameID.Name, 0, input.length());
                RTStockNameInfo.GetStockNameID(nameID);
                idList.add(nameID);
            }
        }

        // Matches are summed first so the no-result message is set only when every service came
        // back empty.
        int totalCount = 0;
        for (STOCK_NAME_ID nameID : idList) {
            totalCount += nameID.Count;
        }

        if (totalCount == 0) {
            if (results.size() == 0) {
                resultMessageView.setText("無結果!");
            }

            return results;
        }

        resultMessageView.setText("");
        RELOAD_STOCK_NAME_LIST reloadList = null;

        for (STOCK_NAME_ID nameID : idList) {
            for (int n = 0, count = nameID.Count; n < count; n++) {
                STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
                int seq = nameID.SelectSeq[n];
                nameInfo.ServiceID = nameID.ServiceID;
                nameInfo.StockSeq = seq;
                RTStockNameInfo.GetStockNameInfo(nameInfo);

                if (nameInfo.StockName.StockDel == 1) {
                    continue;
                }

                // Service 5 results with attribute 1 are dropped.
                if (nameInfo.ServiceID == 5) {
                    if (nameInfo.StockName.StockAttrib == 1) {
                        continue;
                    }
                }

                if (nameInfo.StockName.StockType == 1) {
                    if (reloadList == null) {
                        reloadList = new RELOAD_STOCK_NAME_LIST();
                        reloadList.ServiceID = 1;
                        reloadList.StockSeq[0] = nameInfo.StockSeq;
                        reloadList.Count = 1;
                    } else {
                        reloadList.StockSeq[reloadList.Count++] = nameInfo.StockSeq;
                    }

                    if (reloadList.Count >= 256) {
                        RTStockNameInfo.ReloadStockNameList(reloadList);
                        reloadList.Count = 0;
                    }
                }

                // An ID search drops futures (market 3) and indexes (attribute 2); name searches
                // keep them.
                if (!isRT && (nameInfo.StockName.StockMarket == 3 || nameInfo.StockName.StockAttrib == 2)) {
                    continue;
                }

                if (!matchesFilters(nameInfo, countryFilter, marketFilter, attributeFilter)) {
                    continue;
                }

                STOCK_GROUP_INFO groupInfo = new STOCK_GROUP_INFO();
                groupInfo.ServiceID = nameInfo.ServiceID;
                groupInfo.StkSeq = seq;
                RTStockNameInfo.GetGroupSeqInfoByStkSeq(groupInfo);

                boolean isFuture = nameInfo.StockName.StockMarket == 3;
                boolean isIndex = nameInfo.StockName.StockAttrib == 2;
                int category = 0;
                if (isIndex) {
                    category = 1;
                } else if (isFuture) {
                    category = 2;
                }

                // category is 1 for an index, 2 for a future and 0 otherwise; the GroupSeq from
                // the group lookup is stored too.
                CategoryItem2 row = new CategoryItem2(nameInfo.ServiceID, seq, nameInfo.StockName.StockMarket, groupInfo.GroupSeq, new String(nameInfo.StockName.StockID), new String(nameInfo.StockName.StockName), category);
                results.add(row);
            }
        }

        if (reloadList != null && reloadList.Count > 0) {
            RTStockNameInfo.ReloadStockNameList(reloadList);
        }

        idList.clear();
        searchResult.adapter.notifyDataSetChanged();

        ArrayList<SelectItemPro> itemList;
        // A single hit acts at once. For marketKind other than 1 it joins the working list unless
        // the same service and seq is there, and search closes; for marketKind 1 the keyboard
        // hides and the stock's details go to the host handler as message 1001 with arg1 -1.
        if (results.size() == 1) {
            CategoryItem2 row = results.get(0);
            if (marketKind != 1) {
                // Returns null rather than the results when the working list is gone, as after
                // destroy.
                if ((itemList = selectedItems) == null) {
                    return null;
                }

                boolean found = false;
                for (int n = 0, end = itemList.size(); n < end; n++) {
                    if (row.serviceId != selectedItems.get(n).serviceID || row.stockSeq != selectedItems.get(n).stockSeq) {
                        continue;
                    }

                    found = true;
                    break;
                }

                if (!found) {
                    SelectItemPro item = new SelectItemPro(row.serviceId, row.stockSeq, SelConfig.EDITTING_GROUP, row.stockId, row.name);
                    STOCK_NAME_INFO sInfo = new STOCK_NAME_INFO();
                    sInfo.ServiceID = row.serviceId;
                    sInfo.StockSeq = row.stockSeq;
                    RTStockNameInfo.GetStockNameInfo(sInfo);

                    // Stocks with NearestFlag keep their group seq in stockMarket.
                    if (sInfo.StockName.NearestFlag) {
                        item.isNearest = true;
                        STOCK_GROUP_INFO groupInfo = new STOCK_GROUP_INFO();
                        groupInfo.ServiceID = sInfo.ServiceID;
                        groupInfo.StkSeq = sInfo.StockSeq;
                        RTStockNameInfo.GetGroupSeqInfoByStkSeq(groupInfo);

                        item.stockMarket = groupInfo.GroupSeq;
                    }

                    // The cap comes from SelConfig.getMaxSelStocks; a full list shows an alert and
                    // the row is not added.
                    if (selectedItems.size() < SelConfig.getMaxSelStocks()) {
                        selectedItems.add(item);
                        stockBoard.post(new Runnable() {
                            @Override
                            public void run() {
                                stockBoard.setSelection(selectedItems.size());
                            }
                        });

                        USER_SELECT_LIST_DBLOADER.isRealChanged = true;
                        USER_ALARM_LIST_DBLOADER.isChanged = true;
                        stockBoard.adapter.notifyDataSetChanged();
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setMessage("自選股已達最上限(" + SelConfig.getMaxSelStocks() + "支)!");
                        builder.setCancelable(false);
                        builder.setPositiveButton("關閉", null);

                        AlertDialog msgBox = builder.create();
                        msgBox.show();
                    }
                }

                toolBar.exitSearch(false);
            } else {
                inputMethodManager.hideSoftInputFromWindow(toolBar.viewHolder.searchEditText.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);

                Message msg = Message.obtain();
                Bundle b = new Bundle();
                b.putInt("ServiceID", row.serviceId);
                b.putInt("StockSeq", row.stockSeq);
                b.putString("StockID", row.stockId);
                b.putString("StockName", row.name);
                b.putInt("stockMarket", row.market);
                b.putInt("stockCategory", row.category);
                if (row.market == 253) {
                    b.putInt("conceptCategory", row.conceptCategory);
                }

                msg.what = 1001;
                msg.arg1 = -1;
                msg.setData(b);

                uiHandler.sendMessage(msg);
            }
        }

        return results;
    }

    /**
     * Reads laid-out heights back into the fields so later resizes start from what is on screen;
     * both lower heights take the visible panel's height. Skipped while search is open.
     */
    protected void captureSizes() {
        if (isPopupShown) {
            return;
        }

        upperPanelHeight = upperPanel.getHeight();

        if (displayMode == 2) {
            searchPanelHeight = bufferView.getHeight();
            bufferPanelHeight = bufferView.getHeight();
        } else {
            searchPanelHeight = searchResult.getHeight();
            bufferPanelHeight = searchResult.getHeight();
        }

        toolbarPanelHeight = toolbarContainer.getHeight();

        return;
    }

    /**
     * Two top rows for warrant lists; their categoryType, 1 and 0, decides which branch
     * loadFundRoot takes.
     */
    protected void showWarrantTabs() {
        CategoryItem2 row;

        searchResult.adapter.rows.clear();

        row = new CategoryItem2(-2, "標的", 0, 1, 0, 0, 0, 0x01, 0);
        searchResult.adapter.rows.add(row);
        row = new CategoryItem2(-2, "券商", 0, 0, 0, 0, 0, 0x01, 0);
        searchResult.adapter.rows.add(row);
        searchResult.adapter.notifyDataSetChanged();
    }

    /**
     * categoryType 0 lists brokers for market 1 at level 1 and overwrites item.market; 1 lists the
     * warrant service stocks; other values leave the rows empty.
     */
    protected void loadFundRoot(CategoryItem2 item) {
        int categoryType;

        searchResult.adapter.rows.clear();

        READ_FUND_CATEGORY cCfg = new READ_FUND_CATEGORY();
        cCfg.ServiceID = 1;

        categoryType = item.categoryType;
        switch (categoryType) {
            case 0: {
                item.market = 1;
                loadWarrantSecurities(item, 1);
                break;
            }

            case 1: {
                loadWarrantServiceList();
                break;
            }
        }
    }

    /**
     * Lists one broker's warrants over markets 1 and 2 at level 2, filtered and batched for name
     * reload as in loadStockList; 0xFB and 0xFC are 251 and 252, the groups loadStockList uses. An
     * exception stops only that market's pass.
     */
    protected void loadWarrantsByCode(CategoryItem2 item) {
        CategoryItem2 nItem;
        RELOAD_STOCK_NAME_LIST reloadList = null;

        searchResult.adapter.rows.clear();

        for (int n = 1; n <= 2; n++) {
            STOCK_WARRANT_SECURITIES_LIST wList = new STOCK_WARRANT_SECURITIES_LIST();
            wList.ServiceID = item.serviceId;
            wList.SecuritiesID = item.stockSeq;
            wList.MarketID = (short) n;

            RTStockDataInfo.GetStockWarrantSecuritiesList(wList);
            int count = wList.Count;

            try {
                for (int m = 0; m < count; m++) {
                    STOCK_NAME_INFO nSelect = new STOCK_NAME_INFO();
                    nSelect.ServiceID = wList.ServiceID;
                    nSelect.StockSeq = wList.StkSeq[m];

                    boolean infoReady = RTStockNameInfo.GetStockNameInfo(nSelect);
                    if (!infoReady || nSelect.StockName.StockDel == 1) {
                        continue;
                    }

                    if (!matchesFilters(nSelect, countryFilter, marketFilter, attributeFilter)) {
                        continue;
                    }

                    String symbol = String.valueOf(nSelect.StockName.StockName).trim();

                    if (nSelect.StockName.StockType == 1) {
                        if (reloadList == null) {
                            reloadList = new RELOAD_STOCK_NAME_LIST();
                            reloadList.ServiceID = 1;
                            reloadList.StockSeq[0] = nSelect.StockSeq;
                            reloadList.Count = 1;
                        } else {
                            reloadList.StockSeq[reloadList.Count++] = nSelect.StockSeq;
                        }

                        if (reloadList != null && reloadList.Count >= 256) {
                            RTStockNameInfo.ReloadStockNameList(reloadList);
                            reloadList.Count = 0;
                        }
                    }

                    if (item.name.equals("其他")) {
                        nItem = new CategoryItem2(nSelect.ServiceID, (short) wList.StkSeq[m], new String(nSelect.StockName.StockID), symbol);
                    } else {
                        int mActual = item.market == 1 ? 0xFB : 0xFC;
                        nItem = new CategoryItem2(nSelect.ServiceID, wList.StkSeq[m], (short) mActual, item.stockSeq, new String(nSelect.StockName.StockID), symbol, 0);
                    }

                    nItem.categoryType = item.categoryType;
                    nItem.categoryId = item.stockSeq;
                    nItem.level = 2;
                    searchResult.adapter.rows.add(nItem);
                }
            } catch (Exception e0) {
                e0.printStackTrace();
            }
        }

        if (reloadList != null && reloadList.Count > 0) {
            RTStockNameInfo.ReloadStockNameList(reloadList);
        }

        // item.stockId is rewritten to the broker seq, and the back row uses -3.
        item.stockId = String.valueOf(item.stockSeq);
        CategoryItem2 row = new CategoryItem2(item.serviceId, -3, item.market, item.stockId, "回上層", -2);

        row.level = 2;
        row.categoryType = item.categoryType;
        row.categoryId = item.stockSeq;

        searchResult.adapter.rows.add(row);
        searchResult.post(new Runnable() {
            @Override
            public void run() {
                searchResult.setSelection(0);
            }
        });
    }

    /**
     * Six menu rows whose categoryType 0 to 5 matches the cases in loadFundCategories and
     * loadFundsInCategory.
     */
    protected void showFundRootMenu() {
        searchResult.adapter.rows.clear();

        CategoryItem2 title = new CategoryItem2(-2, "國內國外", 0, 0, 0, 0, 0, 0x28, 0);
        searchResult.adapter.rows.add(title);

        title = new CategoryItem2(-2, "基金類型", 0, 1, 0, 0, 0, 0x28, 0);
        searchResult.adapter.rows.add(title);

        title = new CategoryItem2(-2, "投資標的", 0, 2, 0, 0, 0, 0x28, 0);
        searchResult.adapter.rows.add(title);

        title = new CategoryItem2(-2, "投資地區", 0, 3, 0, 0, 0, 0x28, 0);
        searchResult.adapter.rows.add(title);

        title = new CategoryItem2(-2, "投資風險", 0, 4, 0, 0, 0, 0x28, 0);
        searchResult.adapter.rows.add(title);

        title = new CategoryItem2(-2, "基金公司", 0, 5, 0, 0, 0, 0x28, 0);
        searchResult.adapter.rows.add(title);

        searchResult.adapter.notifyDataSetChanged();
    }

    /**
     * Maps categoryType 0 to 5 onto a FUND_CATEGORY_TYPE list and shows its entries at level 1
     * with their category IDs. If GetCategoryList fails it returns with the rows cleared. The back
     * row carries -3 in the last argument.
     */
    protected void loadFundCategories(CategoryItem2 item) {
        short categoryType = item.categoryType;
        searchResult.adapter.rows.clear();

        READ_FUND_CATEGORY cCfg = new READ_FUND_CATEGORY();
        cCfg.ServiceID = 0x28;

        switch (item.categoryType) {
            case 0: {
                cCfg.CategoryType = FUND_CATEGORY_TYPE.FUND_AREA_LIST;
                break;
            }
            case 1: {
                cCfg.CategoryType = FUND_CATEGORY_TYPE.FUND_TYPE_LIST;
                break;
            }
            case 2: {
                cCfg.CategoryType = FUND_CATEGORY_TYPE.FUND_OBJECTIVE_LIST;
                break;
            }
            case 3: {
                cCfg.CategoryType = FUND_CATEGORY_TYPE.FUND_ZONE_LIST;
                break;
            }
            case 4: {
                cCfg.CategoryType = FUND_CATEGORY_TYPE.FUND_RISK_LIST;
                break;
            }
            case 5: {
                cCfg.CategoryType = FUND_CATEGORY_TYPE.FUND_COMPANY_LIST;
                break;
            }
        }

        boolean isOK = FundDataInfo.GetCategoryList(cCfg);
        if (!isOK) {
            return;
        }

        short count = (short) cCfg.Count;
        searchResult.adapter.rows.clear();
        for (int n = 0; n < count; n++) {
            CategoryItem2 row = new CategoryItem2(-2, new String(cCfg.Category[n].CategoryName), 1, categoryType, cCfg.Category[n].CategoryID, 0, 0, 0x28, 0);

            searchResult.adapter.rows.add(row);
        }
        CategoryItem2 row = new CategoryItem2(-2, "回上層", 1, categoryType, 0, 0, 0, 0x28, -3);

        searchResult.adapter.rows.add(row);
        searchResult.adapter.notifyDataSetChanged();
    }

    /**
     * Filters funds on the field chosen by categoryType; for every type but 0 the area filter is
     * set to -1 and the chosen field to the category ID. Rows sit at level 2 with each fund's
     * InternalID.
     */
    protected void loadFundsInCategory(CategoryItem2 item) {
        short categoryType = item.categoryType;
        short categoryID = item.categoryId;
        READ_FUND_CATEGORY_FUND cFund = new READ_FUND_CATEGORY_FUND();
        cFund.ServiceID = 0x28;

        switch (item.categoryType) {
            case 0: {
                cFund.fCategory.AreaFilterID = item.categoryId;
                break;
            }
            case 1: {
                cFund.fCategory.AreaFilterID = -1;
                cFund.fCategory.TypeFilterID = item.categoryId;
                break;
            }
            case 2: {
                cFund.fCategory.AreaFilterID = -1;
                cFund.fCategory.ObjectiveFilterID = item.categoryId;
                break;
            }
            case 3: {
                cFund.fCategory.AreaFilterID = -1;
                cFund.fCategory.ZoneFilterID = item.categoryId;
                break;
            }
            case 4: {
                cFund.fCategory.AreaFilterID = -1;
                cFund.fCategory.RiskFilterID = item.categoryId;
                break;
            }
            case 5: {
                cFund.fCategory.AreaFilterID = -1;
                cFund.fCategory.CompanyFilterID = item.categoryId;
                break;
            }
        }

        FundDataInfo.GetCategoryFund(cFund);

        short count = (short) cFund.Count;
        searchResult.adapter.rows.clear();

        for (int n = 0; n < count; n++) {
            CategoryItem2 row = new CategoryItem2(0, new String(cFund.SearchFund[n].FundName), 2, categoryType, categoryID, 0, 0, 0x28, cFund.SearchFund[n].InternalID);

            searchResult.adapter.rows.add(row);
        }

        CategoryItem2 row = new CategoryItem2(-2, "回上層", 2, categoryType, categoryID, 0, 0, 0x28, -3);

        searchResult.adapter.rows.add(row);
        searchResult.adapter.notifyDataSetChanged();
    }

    /**
     * Root categories for kinds 4, 5 and 6 come from services 10, 11 and 4, as in
     * searchIntlStocks.
     */
    protected void loadIntlRoot() {
        searchResult.adapter.rows.clear();

        if (listKind == 4) {
            loadIntlCategoryRoot(10);
        } else if (listKind == 5) {
            loadIntlCategoryRoot(11);
        } else if (listKind == 6) {
            loadIntlCategoryRoot(4);
        }
        searchResult.adapter.notifyDataSetChanged();
    }

    /**
     * Fills the adapter's searchResults, not rows, with ETF names, tickers and sectors; no redraw
     * is requested here.
     */
    protected void loadEtfList() {
        searchResult.adapter.searchResults.clear();

        ALAN_ETF etfList = new ALAN_ETF();
        etfList.ETFFlag = true;
        AlanAPI.GetETF(etfList);

        for (int n = 0; n < etfList.Count; n++) {
            ConceptResultItem item = new ConceptResultItem();
            item.isEtf = true;
            item.name = etfList.Name[n];
            item.ticker = etfList.Ticker[n];
            item.sector = etfList.Sector[n];
            searchResult.adapter.searchResults.add(item);
        }
    }

    /**
     * Sector ETF asks for SECETF tickers in mode 0; any other sector asks for STK tickers in mode
     * 1. Each ticker is looked up for its company and first sector, and a back row with ticker
     * return ends the list.
     */
    protected void loadEtfSectorTickers(ConceptResultItem item) {
        searchResult.adapter.searchResults.clear();

        ALAN_SELECT_TICKER tickerList = new ALAN_SELECT_TICKER();
        if (item.sector.compareTo("ETF") == 0) {
            tickerList.Mode = 0;
            tickerList.Type = "SECETF";
            tickerList.Sector = item.sector;
        } else {
            tickerList.Mode = 1;
            tickerList.Type = "STK";
            tickerList.Sector = item.sector;
        }
        AlanAPI.GetSelectTicker(tickerList);

        for (int n = 0; n < tickerList.Count; n++) {
            ALAN_TICKER sInfo = new ALAN_TICKER();
            sInfo.Ticker = tickerList.Ticker[n];
            AlanAPI.GetTicker(sInfo);

            ConceptResultItem cItem = new ConceptResultItem();
            cItem.isEtf = false;
            cItem.mode = tickerList.Mode;
            cItem.name = sInfo.Company;
            cItem.ticker = sInfo.Ticker;
            cItem.sector = sInfo.Sector[0];
            cItem.type = sInfo.Type;
            searchResult.adapter.searchResults.add(cItem);
        }

        ConceptResultItem row = new ConceptResultItem(false, 0, "回上層", "return", "", "");
        searchResult.adapter.searchResults.add(row);
        searchResult.adapter.notifyDataSetChanged();
    }

    /**
     * Adds the root categories for serviceID with StkSel set, each keeping its own market; the
     * caller clears and redraws.
     */
    private void loadIntlCategoryRoot(int serviceID) {
        INTL_CATEGORY_MAIN_LIST category = new INTL_CATEGORY_MAIN_LIST();

        category.ServiceID = serviceID;
        category.StkSel = true;
        IntlStockAPI.GetIntlCategoryMainList(category);
        for (int n = 0; n < category.Count; n++) {
            CategoryItem2 row = new CategoryItem2(-2, category.CategoryMainData[n].Name, 0, category.CategoryMainData[n].CategoryType, category.CategoryMainData[n].CategoryID, 0, 0, serviceID, 0);
            row.market = (short) category.CategoryMainData[n].MarketID;
            searchResult.adapter.rows.add(row);
        }
    }

    /**
     * One level down in the international tree. Kind 4 lists stocks for categoryType 2 and
     * categories for 0; kind 5 lists categories with their MainFlag, skipping 指數類 in mode 25; kind
     * 6 lists non-deleted stocks for categoryType 23 and categories otherwise. Other categoryType
     * values on kind 4 give only the back row.
     */
    protected void loadIntlCategories(CategoryItem2 item) {
        searchResult.adapter.rows.clear();

        if (listKind == 4) {
            if (item.categoryType == 2) {
                INTL_SELECT_STOCK pSelect = new INTL_SELECT_STOCK();

                pSelect.ServiceID = item.serviceId;
                pSelect.MarketID = item.market;
                pSelect.CategoryType = item.categoryType;
                pSelect.CategoryID = item.categoryId;

                IntlStockAPI.GetIntlSelectStock(pSelect);
                for (int n = 0; n < pSelect.Count; n++) {
                    INTL_STOCK_NAME sInfo = new INTL_STOCK_NAME();
                    sInfo.ServiceID = item.serviceId;
                    sInfo.InternalID = pSelect.StockSeq[n];
                    IntlStockAPI.GetIntlStockName(sInfo);

                    CategoryItem2 row = new CategoryItem2(0, sInfo.StockName, 1, 2, 0, 0, 0, sInfo.ServiceID, sInfo.InternalID);
                    row.market = item.market;
                    row.stockId = sInfo.StockID;

                    searchResult.adapter.rows.add(row);
                }
            } else if (item.categoryType == 0) {
                INTL_CATEGORY_LIST category = new INTL_CATEGORY_LIST();

                category.ServiceID = item.serviceId;
                category.CategoryType = 0;
                category.MarketID = item.market;
                IntlStockAPI.GetIntlCategoryList(category);

                for (int n = 0; n < category.Count; n++) {
                    CategoryItem2 row = new CategoryItem2(-2, category.CategoryData[n].Name, 1, category.CategoryType, category.CategoryData[n].ID, 0, 0, item.serviceId, 0);
                    row.market = item.market;
                    searchResult.adapter.rows.add(row);
                }
            }
        } else if (listKind == 5) {
            INTL_CATEGORY_LIST category = new INTL_CATEGORY_LIST();

            category.ServiceID = item.serviceId;
            category.CategoryType = item.categoryType;
            category.MarketID = item.market;
            category.CategoryMainID = -1;
            IntlStockAPI.GetIntlCategoryList(category);
            for (int n = 0; n < category.Count; n++) {
                CategoryItem2 row = new CategoryItem2(-2, category.CategoryData[n].Name, 1, item.categoryType, category.CategoryData[n].ID, 0, category.CategoryData[n].MainFlag ? 1 : 0, item.serviceId, 0);
                row.market = (short) category.MarketID;
                if (mode == 25 && category.CategoryData[n].Name.compareTo("指數類") == 0) {
                    continue;
                }
                searchResult.adapter.rows.add(row);
            }
        } else if (listKind == 6) {
            if (item.categoryType == 23) {
                INTL_SELECT_STOCK pSelect = new INTL_SELECT_STOCK();

                pSelect.ServiceID = 4;
                pSelect.MarketID = item.market;
                pSelect.CategoryType = item.categoryType;
                pSelect.CategoryID = item.categoryId;

                IntlStockAPI.GetIntlSelectStock(pSelect);
                for (int n = 0; n < pSelect.Count; n++) {
                    INTL_STOCK_NAME sInfo = new INTL_STOCK_NAME();
                    sInfo.ServiceID = 4;
                    sInfo.InternalID = pSelect.StockSeq[n];
                    IntlStockAPI.GetIntlStockName(sInfo);

                    if (sInfo.StockDel) {
                        continue;
                    }

                    CategoryItem2 row = new CategoryItem2(0, sInfo.StockName, 1, item.categoryType, item.categoryId, 0, 0, item.serviceId, sInfo.InternalID);
                    row.market = item.market;

                    searchResult.adapter.rows.add(row);
                }
            } else {
                INTL_CATEGORY_LIST category = new INTL_CATEGORY_LIST();

                category.ServiceID = item.serviceId;
                category.CategoryType = item.categoryType;
                category.MarketID = item.market;
                category.CategoryMainID = -1;
                IntlStockAPI.GetIntlCategoryList(category);
                for (int n = 0; n < category.Count; n++) {
                    CategoryItem2 row = new CategoryItem2(-2, category.CategoryData[n].Name, 1, item.categoryType, category.CategoryData[n].ID, 0, category.CategoryData[n].MainFlag ? 1 : 0, item.serviceId, 0);
                    row.market = (short) category.MarketID;
                    searchResult.adapter.rows.add(row);
                }
            }
        }

        CategoryItem2 row = new CategoryItem2(-2, "回上層", 1, 0, 0, 0, 0, item.serviceId, -3);
        row.market = item.market;
        searchResult.adapter.rows.add(row);
        searchResult.adapter.notifyDataSetChanged();
    }

    /**
     * Categories with mainFlag 0 have no sub-level and go straight to their stocks; others are
     * queried on service 11 with the parent as CategoryMainID.
     */
    protected void loadIntlSubCategories(CategoryItem2 parent) {
        searchResult.adapter.rows.clear();

        if (parent.mainFlag == 0) {
            loadIntlStocksOfCategory(parent);
            return;
        }

        INTL_CATEGORY_LIST category = new INTL_CATEGORY_LIST();

        category.ServiceID = 11;
        category.MarketID = parent.market;
        category.CategoryType = parent.categoryType;
        category.CategoryMainID = parent.categoryId;

        IntlStockAPI.GetIntlCategoryList(category);
        for (int n = 0; n < category.Count; n++) {
            CategoryItem2 row = new CategoryItem2(-2, category.CategoryData[n].Name, 2, parent.categoryType, parent.categoryId, category.CategoryData[n].ID, 0, parent.serviceId, 0);
            row.market = parent.market;
            searchResult.adapter.rows.add(row);
        }

        CategoryItem2 row = new CategoryItem2(-2, "回上層", 2, parent.categoryType, parent.categoryId, 0, 0, parent.serviceId, -3);
        row.market = parent.market;
        searchResult.adapter.rows.add(row);
        searchResult.adapter.notifyDataSetChanged();
    }

    /**
     * Kind 5 rows at level 2 pass subCategoryId as the category, other rows categoryId. Stocks and
     * the back row sit one level below the parent.
     */
    protected void loadIntlStocksOfCategory(CategoryItem2 parent) {
        searchResult.adapter.rows.clear();

        INTL_SELECT_STOCK pSelect = new INTL_SELECT_STOCK();

        pSelect.ServiceID = parent.serviceId;
        pSelect.MarketID = parent.market;
        pSelect.CategoryType = parent.categoryType;
        if (listKind == 5 && parent.level == 2) {
            pSelect.CategoryID = parent.subCategoryId;
        } else {
            pSelect.CategoryID = parent.categoryId;
        }
        IntlStockAPI.GetIntlSelectStock(pSelect);

        for (int n = 0; n < pSelect.Count; n++) {
            INTL_STOCK_NAME sInfo = new INTL_STOCK_NAME();
            sInfo.ServiceID = parent.serviceId;
            sInfo.InternalID = pSelect.StockSeq[n];
            IntlStockAPI.GetIntlStockName(sInfo);

            CategoryItem2 row = new CategoryItem2(0, sInfo.StockName, parent.level + 1, parent.categoryType, parent.categoryId, parent.subCategoryId, 0, parent.serviceId, sInfo.InternalID);
            row.market = parent.market;
            row.stockId = sInfo.StockID;
            searchResult.adapter.rows.add(row);
        }

        CategoryItem2 row = new CategoryItem2(-2, "回上層", parent.level + 1, parent.categoryType, parent.categoryId, parent.subCategoryId, 1, parent.serviceId, -3);
        row.market = parent.market;
        searchResult.adapter.rows.add(row);
        searchResult.adapter.notifyDataSetChanged();
    }

    /**
     * Builds the top browse rows. With a market filter each listed market enables its row: 1, 2,
     * 5, 0xFD (253), 3 and 0xFE (254). Without one all rows show, except an attribute filter of
     * exactly {2} hides markets 5, 253 and 3. Futures and international rows also need a BmsData
     * service active. Example: filter {1, 3} with neither service gives only the market 1 row.
     */
    protected void loadSelectionRoot() {
        int stockFlag, indexFlag, fundFlag, conceptFlag, contractFlag, intlFlag;

        searchResult.adapter.rows.clear();

        if (marketFilter != null) {
            stockFlag = indexFlag = fundFlag = conceptFlag = contractFlag = intlFlag = 0;
            for (int n = 0, end = marketFilter.length; n < end; n++) {
                if (marketFilter[n] == 1) {
                    stockFlag = 1;
                } else if (marketFilter[n] == 2) {
                    indexFlag = 1;
                } else if (marketFilter[n] == 5) {
                    fundFlag = 1;
                } else if (marketFilter[n] == 0xFD) {
                    conceptFlag = 1;
                } else if (marketFilter[n] == 3) {
                    contractFlag = 1;
                } else if (marketFilter[n] == 0xFE) {
                    intlFlag = 1;
                }
            }
        } else {
            if (attributeFilter != null && attributeFilter.length == 1 && attributeFilter[0] == 2) {
                stockFlag = 1;
                indexFlag = 1;
                fundFlag = conceptFlag = contractFlag = 0;
            } else {
                stockFlag = 1;
                indexFlag = 1;
                fundFlag = 1;
                conceptFlag = 1;
                contractFlag = 1;
            }
            intlFlag = 1;
        }

        boolean forTypeTwo = BmsData.GetServiceState(AppServices.getTypeTwo()) == 1;
        boolean forTypeOne = BmsData.GetServiceState(AppServices.getTypeOne()) == 1;
        if (!forTypeTwo && !forTypeOne) {
            contractFlag = 0;
            intlFlag = 0;
        }

        if (stockFlag != 0) {
            CategoryItem2 row = new CategoryItem2(1, 1, "上市", -1);
            searchResult.adapter.rows.add(row);
        }

        if (indexFlag != 0) {
            CategoryItem2 row = new CategoryItem2(1, 2, "上櫃", -1);
            searchResult.adapter.rows.add(row);
        }

        if (fundFlag != 0) {
            CategoryItem2 row = new CategoryItem2(1, 5, "興櫃", -1);
            searchResult.adapter.rows.add(row);
        }

        if (conceptFlag != 0) {
            CategoryItem2 row = new CategoryItem2(27, 253, "概念", -1);
            searchResult.adapter.rows.add(row);
        }

        if (contractFlag != 0) {
            CategoryItem2 row = new CategoryItem2(6, 3, "期貨", -1);
            searchResult.adapter.rows.add(row);
        }

        if (intlFlag != 0) {
            CategoryItem2 row = new CategoryItem2(5, 0, "國際", -1);
            searchResult.adapter.rows.add(row);
        }

        searchResult.adapter.notifyDataSetChanged();
    }

    /**
     * Writes groups 0 to 4 with the writer for the list kind; international kinds write only
     * groups 0 and 1. Modes 0, 5 and 11 also publish the groups in memory. The alarm loader is
     * constructed if not yet initialised, and kind 1 also saves an empty group 5 and alarm list.
     */
    protected void saveAllGroups() {
        if (listKind == 2) {
            USER_SELECT_LIST_DBLOADER.writeUserFundsPro(groupZeroItems, 0);
            USER_SELECT_LIST_DBLOADER.writeUserFundsPro(groupOneItems, 1);
            USER_SELECT_LIST_DBLOADER.writeUserFundsPro(groupTwoItems, 2);
            USER_SELECT_LIST_DBLOADER.writeUserFundsPro(groupThreeItems, 3);
            USER_SELECT_LIST_DBLOADER.writeUserFundsPro(groupFourItems, 4);
        } else if (listKind == 3) {
            USER_SELECT_LIST_DBLOADER.writeUserWarrantPro(groupZeroItems, 0);
            USER_SELECT_LIST_DBLOADER.writeUserWarrantPro(groupOneItems, 1);
            USER_SELECT_LIST_DBLOADER.writeUserWarrantPro(groupTwoItems, 2);
            USER_SELECT_LIST_DBLOADER.writeUserWarrantPro(groupThreeItems, 3);
            USER_SELECT_LIST_DBLOADER.writeUserWarrantPro(groupFourItems, 4);
        } else if (listKind == 4 || listKind == 5 || listKind == 6) {
            USER_SELECT_LIST_DBLOADER.writeUserPro(listKind, groupZeroItems, 0);
            USER_SELECT_LIST_DBLOADER.writeUserPro(listKind, groupOneItems, 1);
        } else {
            USER_SELECT_LIST_DBLOADER.saveSelectListPro(groupZeroItems, groupOneItems, groupTwoItems, groupThreeItems, groupFourItems);
        }

        if (mode == 0 || mode == 5 || mode == 11) {
            USER_SELECT_LIST_DBLOADER.setSelectList(groupZeroItems, groupOneItems, groupTwoItems, groupThreeItems, groupFourItems);
        }

        if (!USER_ALARM_LIST_DBLOADER.isInit) {
            new USER_ALARM_LIST_DBLOADER(getContext());
        }

        if (listKind == 1) {
            USER_ALARM_LIST_DBLOADER.setAlarmList();
            USER_SELECT_LIST_DBLOADER.saveSelectListPro(new ArrayList<SelectItemPro>(), 5);
            USER_ALARM_LIST_DBLOADER.saveList(true, 5, new ArrayList<SA_STOCK_DATA>());
        }

        return;
    }

    /**
     * Each non-null filter must contain the stock's value for that field; all three null accepts
     * everything, and an empty array rejects every stock. Example: market filter {1, 2} with a
     * market 3 stock returns false even if country and attribute match.
     */
    private boolean matchesFilters(STOCK_NAME_INFO nSelect, short[] countryFilter, short[] marketFilter, short[] attributeFilter) {
        boolean found;

        if (nSelect == null) {
            return false;
        }
        if (countryFilter == null && marketFilter == null && attributeFilter == null) {
            return true;
        }

        if (countryFilter != null) {
            // Check Country
            found = false;
            for (int m = 0; m < countryFilter.length; m++) {
                if (countryFilter[m] != nSelect.StockName.StockCountry) {
                    continue;
                }
                found = true;
                break;
            }
            if (!found) {
                return false;
            }
        }

        if (marketFilter != null) {
            // Check Market
            found = false;
            for (int m = 0; m < marketFilter.length; m++) {
                if (marketFilter[m] != nSelect.StockName.StockMarket) {
                    continue;
                }
                found = true;
                break;
            }
            if (!found) {
                return false;
            }
        }

        if (attributeFilter != null) {
            // Check Attribute
            found = false;
            for (int m = 0; m < attributeFilter.length; m++) {
                if (attributeFilter[m] != nSelect.StockName.StockAttrib) {
                    continue;
                }
                found = true;
                break;
            }

            if (!found) {
                return false;
            }
        }

        return true;
    }

    // A filter starting with -1 lists the markets to exclude
    private short[] computeMarketFilter(short[] inMarketFilter) {
        // Null passes through, and a filter not starting with -1 is used as is. Otherwise the rest
        // is removed from 1, 2, 5, 253, 3, 254: {-1, 3, 254} gives {1, 2, 5, 253}. Unknown values
        // are ignored and each value removes at most one entry.
        if (inMarketFilter == null) {
            return null;
        }

        if (inMarketFilter[0] != -1) {
            return inMarketFilter;
        }

        ArrayList<Integer> markets = new ArrayList<Integer>();

        markets.add(1);
        markets.add(2);
        markets.add(5);
        markets.add(253);
        markets.add(3);
        markets.add(254);

        for (int n = 1; n < inMarketFilter.length; n++) {
            for (int m = 0; m < markets.size(); m++) {
                // The Integer is unboxed against the short, so values compare numerically.
                if (markets.get(m) != inMarketFilter[n]) {
                    continue;
                }

                markets.remove(m);
                break;
            }
        }

        short[] result = new short[markets.size()];

        for (int n = 0; n < result.length; n++) {
            result[n] = (short) markets.get(n).intValue();
        }

        markets.clear();

        return result;
    }

    // A filter starting with -1 lists the attributes to exclude
    private short[] computeAttributeFilter(short[] inAttributeFilter) {
        // Same exclusion scheme over attributes 1 to 11, 16, 17, 20 and 59 to 63 (3 * 16 + 11 is
        // 59). Example: {-1, 2} keeps all but 2. The 59 to 63 entries match the attribType values
        // loadCategoryConcepts assigns.
        if (inAttributeFilter == null) {
            return null;
        }

        if (inAttributeFilter[0] != -1) {
            return inAttributeFilter;
        }

        ArrayList<Integer> markets = new ArrayList<Integer>();

        markets.add(0x01); //股票
        markets.add(0x02); //指數
        markets.add(0x03); //轉債
        markets.add(0x04); //基金
        markets.add(0x05); //權證
        markets.add(0x06); //存託
        markets.add(0x07); //期貨
        markets.add(0x08); //權利
        markets.add(0x09); //ETF
        markets.add(0x0A); //特別
        markets.add(0x0B); //黃金
        markets.add(0x10); //選擇權
        markets.add(0x11); //匯率
        markets.add(0x14); //ETN
        markets.add(3 * 16 + 11);
        markets.add(3 * 16 + 12);
        markets.add(3 * 16 + 13);
        markets.add(3 * 16 + 14);
        markets.add(3 * 16 + 15); //其它

        for (int n = 1; n < inAttributeFilter.length; n++) {
            for (int m = 0; m < markets.size(); m++) {
                if (markets.get(m) != inAttributeFilter[n]) {
                    continue;
                }

                markets.remove(m);
                break;
            }
        }

        short[] result = new short[markets.size()];

        for (int n = 0; n < result.length; n++) {
            result[n] = (short) markets.get(n).intValue();
        }

        markets.clear();

        return result;
    }

    /**
     * Adds one stock or fund to the current group's working list unless the same service and seq
     * is there. Funds take their full name from FundDataInfo with an empty ID; deleted stocks are
     * dropped silently, and a service 1 attribute-5 stock of StockType 1 only triggers a name
     * reload and is not added. Full lists and duplicates get an alert.
     */
    public void addStockToSelected(byte serviceID, int stockSeq) {
        int size;
        byte currentGroup = getCurGroup();
        boolean found;

        if (listKind == 2) {
            found = false;

            size = selectedItems.size();
            for (int m = 0; m < size; m++) {
                if (serviceID != selectedItems.get(m).serviceID || stockSeq != selectedItems.get(m).stockSeq) {
                    continue;
                }

                found = true;
                break;
            }
        } else {
            found = false;
            size = selectedItems.size();
            for (int m = 0; m < size; m++) {
                if (serviceID != selectedItems.get(m).serviceID || stockSeq != selectedItems.get(m).stockSeq) {
                    continue;
                }

                found = true;
                break;
            }
        }

        String symbol;
        String stockId;
        if (!found) {
            if (listKind == 2) {
                READ_FUNDNAME_OR_ID nSelect = new READ_FUNDNAME_OR_ID();
                String fundAbb = "";

                nSelect.ServiceID = serviceID;
                nSelect.InternalID = stockSeq;
                if (FundDataInfo.GetNameOrID(nSelect)) {
                    fundAbb = new String(nSelect.FundFullName);
                }

                symbol = fundAbb;
                stockId = "";
            } else {
                STOCK_NAME_INFO nSelect = new STOCK_NAME_INFO();
                nSelect.ServiceID = serviceID;
                nSelect.StockSeq = stockSeq;
                RTStockNameInfo.GetStockNameInfo(nSelect);

                if (nSelect.StockName.StockDel == 1) {
                    return;
                }

                if (nSelect.ServiceID == 1) {
                    if ((nSelect.StockName.StockAttrib == 5) && (nSelect.StockName.StockType == 1)) {
                        RELOAD_STOCK_NAME_LIST rList = new RELOAD_STOCK_NAME_LIST();
                        rList.ServiceID = 1;
                        rList.StockSeq[0] = stockSeq;
                        rList.Count = 1;
                        RTStockNameInfo.ReloadStockNameList(rList);
                        return;
                    }
                }
                symbol = new String(nSelect.StockName.StockName);
                stockId = new String(nSelect.StockName.StockID);
            }

            SelectItemPro item = new SelectItemPro(serviceID, stockSeq, currentGroup, new String(stockId), new String(symbol));

            if (selectedItems.size() < SelConfig.getMaxSelStocks()) {
                selectedItems.add(item);
                // When searching by name the field is cleared after a successful add.
                if (GroupNameWatcher.searchByName) {
                    toolBar.viewHolder.searchEditText.setText("");
                }
                // Posted so the board scrolls to its end after it has taken the new row.
                stockBoard.post(new Runnable() {
                    @Override
                    public void run() {
                        stockBoard.setSelection(selectedItems.size());
                        stockBoard.setSelection(selectedItems.size());
                    }
                });

                USER_SELECT_LIST_DBLOADER.isRealChanged = true;
                USER_ALARM_LIST_DBLOADER.isChanged = true;
                stockBoard.adapter.notifyDataSetChanged();
                searchResult.adapter.notifyDataSetChanged();
                GradientToast.makeMessage(getContext(), "加入自選股成功", Toast.LENGTH_SHORT).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMessage("自選股已達最上限(" + SelConfig.getMaxSelStocks() + "支)!");
                builder.setCancelable(false);
                builder.setPositiveButton("關閉", null);

                AlertDialog msgBox = builder.create();
                msgBox.show();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage("已有此自選股!!");
            builder.setCancelable(false);
            builder.setPositiveButton("關閉", null);

            AlertDialog msgBox = builder.create();
            msgBox.show();
        }
    }

    /**
     * Platform status_bar_height dimension in pixels, or 0 when the resource is not defined.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * Setting the text fires the search field's watcher; null clears the field.
     */
    public void setVoiceSearchResult(String recognizedText) {
        if (recognizedText != null) {
            toolBar.viewHolder.searchEditText.setText(recognizedText);
        } else {
            toolBar.viewHolder.searchEditText.setText("");
        }
    }

    /**
     * Created in the constructor, so it runs on that thread's looper. Service 1 message 1074 or
     * any service 27 message refreshes names in the working list, buffer and result rows; service
     * 21 message 2022 reloads the warrant service list on kind 1.
     */
    class StockMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            int ServiceID = StockMessage.GetServiceID(msg.arg1);
            int MessageID = StockMessage.GetMessageID(msg.arg1);

            if (ServiceID == 1 || ServiceID == 27) {
                if (ServiceID == 27 || MessageID == 1074) {
                    int size, count;
                    boolean isDataChange = false;

                    if (selectedItems != null) {
                        count = selectedItems.size();
                        STOCK_NAME_INFO nameInfo;
                        SelectItemPro item;

                        for (int n = 0; n < count; n++) {
                            item = selectedItems.get(n);
                            nameInfo = new STOCK_NAME_INFO();
                            nameInfo.ServiceID = item.serviceID;
                            nameInfo.StockSeq = item.stockSeq;

                            boolean nameReady = RTStockNameInfo.GetStockNameInfo(nameInfo);
                            // Deleted stocks and those still of StockType 1 keep their old name.
                            if (!nameReady || nameInfo.StockName.StockDel == 1) {
                                continue;
                            }

                            if (nameInfo.StockName.StockType == 1) {
                                continue;
                            }

                            item.stockName = String.valueOf(nameInfo.StockName.StockName);
                            isDataChange = true;
                        }

                        // isDataChange is not reset between lists, so once a board name changes
                        // the buffer and result views redraw too.
                        if (isDataChange) {
                            stockBoard.adapter.notifyDataSetChanged();
                        }
                    }

                    if (bufferItems != null) {
                        count = bufferItems.size();
                        STOCK_NAME_INFO nameInfo;
                        SelectItemPro item;

                        for (int n = 0; n < count; n++) {
                            item = bufferItems.get(n);
                            nameInfo = new STOCK_NAME_INFO();
                            nameInfo.ServiceID = item.serviceID;
                            nameInfo.StockSeq = item.stockSeq;
                            boolean nameReady = RTStockNameInfo.GetStockNameInfo(nameInfo);

                            if (!nameReady || nameInfo.StockName.StockDel == 1) {
                                continue;
                            }
                            if (nameInfo.StockName.StockType == 1) {
                                continue;
                            }
                            item.stockName = String.valueOf(nameInfo.StockName.StockName);
                            isDataChange = true;
                        }

                        if (isDataChange) {
                            bufferView.adapter.notifyDataSetChanged();
                        }
                    }

                    if (searchResult == null) {
                        return;
                    }

                    if (searchResult.adapter == null) {
                        return;
                    }

                    if (searchResult.adapter.rows == null) {
                        return;
                    }

                    size = searchResult.adapter.rows.size();

                    CategoryItem2 item;

                    for (int n = 0; n < size; n++) {
                        item = searchResult.adapter.rows.get(n);

                        // For industry rows: with several rows the scan stops at the first stock
                        // node (category 1); with a single row that level is reloaded, as stocks
                        // when the row has an ID and category 0, as categories when its ID is
                        // empty. Other rows stop the scan at the first rowType -1 or -2.
                        if (item.serviceId == 27) {
                            if (searchResult.adapter.rows.size() > 1) {
                                if (item.category == 1) {
                                    break;
                                }
                            } else {
                                if (!item.stockId.isEmpty()) {
                                    if (item.category == 0) {
                                        loadIndustryStocks(item);
                                    }
                                } else {
                                    loadIndustryCategories(item);
                                }
                                break;
                            }
                        } else {
                            if (item.rowType == -1 || item.rowType == -2) {
                                break;
                            }
                        }

                        STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
                        nameInfo.ServiceID = item.serviceId;
                        nameInfo.StockSeq = item.stockSeq;
                        boolean nameReady = RTStockNameInfo.GetStockNameInfo(nameInfo);

                        if (!nameReady || nameInfo.StockName.StockDel == 1) {
                            continue;
                        }
                        if (nameInfo.StockName.StockType == 1) {
                            continue;
                        }

                        item.name = String.valueOf(nameInfo.StockName.StockName);
                        isDataChange = true;
                    }

                    if (isDataChange) {
                        searchResult.adapter.notifyDataSetChanged();
                    }
                }
            } else if (ServiceID == 21) {
                if (MessageID == 2022) {
                    if (listKind == 1) {
                        if (searchResult == null) {
                            return;
                        }

                        if (searchResult.adapter == null) {
                            return;
                        }

                        if (searchResult.adapter.rows == null) {
                            return;
                        }

                        loadWarrantServiceList();
                    }
                }
            }
        }
    }

    /**
     * Shows the funds matching the Bundle's filter IDs as result rows on service 0x28.
     */
    protected void showBundleItems(Bundle itemsBundle) {
        ArrayList<SelectItemPro> items = new ArrayList<SelectItemPro>();
        readFundFilters(itemsBundle, items);

        searchResult.adapter.rows.clear();
        CategoryItem2 row;
        try {
            for (SelectItemPro item : items) {
                row = new CategoryItem2(0, item.stockName, 0, 0, 0, 0, 0, 0x28, item.stockSeq);
                searchResult.adapter.rows.add(row);
            }
        } catch (Exception e0) {
            e0.printStackTrace();
        }

        items.clear();
        searchResult.adapter.notifyDataSetChanged();

        return;
    }

    /* Fund 篩選 */
    public void readFundFilters(Bundle nb, ArrayList<SelectItemPro> items) {
        // Appends to items rather than replacing them; a null Bundle or list does nothing. Each
        // InternalID is narrowed to short for stockSeq.
        if (nb == null) {
            return;
        }
        if (items == null) {
            return;
        }
        READ_FUND_CATEGORY_FUND cFund = new READ_FUND_CATEGORY_FUND();
        cFund.ServiceID = 0x28;

        int nFundFilter;
        // Bundle keys are "Filter0", "Filter1" and so on, one for each FundFilterView.labels
        // entry. A missing key reads as 0, and indexes past 5 are ignored.
        for (int n = 0; n < FundFilterView.labels.length; n++) {
            nFundFilter = nb.getInt("Filter" + n);
            switch (n) {
                case 0: {
                    cFund.fCategory.AreaFilterID = nFundFilter;
                    break;
                }

                case 1: {
                    cFund.fCategory.TypeFilterID = nFundFilter;
                    break;
                }

                case 2: {
                    cFund.fCategory.ObjectiveFilterID = nFundFilter;
                    break;
                }
                case 3: {
                    cFund.fCategory.ZoneFilterID = nFundFilter;
                    break;
                }
                case 4: {
                    cFund.fCategory.RiskFilterID = nFundFilter;
                    break;
                }
                case 5: {
                    cFund.fCategory.CompanyFilterID = nFundFilter;
                    break;
                }
            }
        }
        FundDataInfo.GetCategoryFund(cFund);
        short count = (short) cFund.Count;
        for (int n = 0; n < count; n++) {
            SelectItemPro item = new SelectItemPro();
            item.serviceID = (byte) 0x28;
            item.stockSeq = (short) cFund.SearchFund[n].InternalID;
            item.stockName = new String(cFund.SearchFund[n].FundName);
            items.add(item);
        }
    }

    /**
     * Base sizes in dp, scaled by density in the constructor.
     */
    private void initFields() {
        isPopupShown = false;

        statusBarHeight = 26;
        toolbarHeight = 45;
    }
}
