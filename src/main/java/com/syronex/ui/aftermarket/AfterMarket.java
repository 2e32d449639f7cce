/*
 * Builds an after-hours market page on top of the shared stock page base class. On init it reads
 * the current selection and mode from SelectionStore and decides whether the product allows stock
 * access. It then picks the background colour and text sizes, fills the item selector and button
 * list, and creates and sets up the chart view. Later callbacks pass visibility and teardown on to
 * that chart view and navigate away when another button is picked. They also handle two menu
 * actions: reloading the shown product's data and opening an order dialog. The chart view is
 * created lazily and shared, and callbacks that use it check it for null first.
 */
package com.syronex.ui.aftermarket;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.PhoneOrderDialog;
import com.syronex.ui.etenwidget.ViewClickListener;

public class AfterMarket extends com.syronex.ui.stockpage.BaseStockPage {

    private Context context;
    private AfterAnalysisView chartView = null;
    private PhoneOrderDialog popupMenu = null;
    private int bkColor = 0xFF000000;
    private int sortColumn = 0;
    private int sortOrder = 0;
    private float textSizeLarge;
    private float textBaseline;
    private float textSizeSmall;
    private float textSizeMedium;
    /**
     * Stays -1 when no index was stored, which sends getStyleType into its mode-based branch.
     */
    private int pageKind = -1;
    private boolean isPriceMode = false;
    private boolean isTradeMode = false;
    /**
     * Starts true and is only ever cleared in onStockPageInit, never set back, so once false it
     * stays false for this instance.
     */
    private boolean hasStockAccess = true;

    @Override
    protected void onStockPageInit(int kind) {
        this.pageKind = com.syronex.ui.common.SelectionStore.getIndex();

        int mode = com.syronex.ui.common.SelectionStore.getMode();
        // Both flags are recomputed on every init, and since mode is a single value, at most one
        // of them can be true.
        if (mode == 4) {
            this.isPriceMode = true;
        } else {
            this.isPriceMode = false;
        }
        if (mode == 18) {
            this.isTradeMode = true;
        } else {
            this.isTradeMode = false;
        }

        // Access is checked only when the store holds a snapshot; otherwise the field keeps its
        // current value.
        if (com.syronex.ui.common.SelectionStore.isReady()) {
            com.syronex.ui.common.DisplayState data = new com.syronex.ui.common.DisplayState();
            com.syronex.ui.common.SelectionStore.copySnapshotTo(data);
            int serviceId = data.serviceId;
            int stockSeq = data.stockSeq;

            // Service 1 loses access only when the looked-up name info has attribute 2, service 5
            // always loses it, and any other service keeps it.
            if (serviceId == 1) {
                STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
                stockNameInfo.ServiceID = (byte) serviceId;
                stockNameInfo.StockSeq = stockSeq;
                RTStockNameInfo.GetStockNameInfo(stockNameInfo);
                if (stockNameInfo.StockName.StockAttrib == 2) {
                    this.hasStockAccess = false;
                }
            } else if (serviceId == 5) {
                this.hasStockAccess = false;
            }
        }

        setPageMode(1);
        setAutoRefresh(true);

        // Market mode 1 gives a white background; every other mode gives black.
        if (getMarketMode() == 1) {
            this.bkColor = 0xFFFFFFFF;
        } else {
            this.bkColor = 0xFF000000;
        }

        this.context = getPageContext();
        // These two fields hold the page view's width and height, which getChartView later passes
        // to onLayoutChanged.
        this.sortColumn = getPageViewWidth();
        this.sortOrder = getPageViewHeight();
        this.textSizeLarge = getScaledSize(17);
        // The baseline is always 3 above the large text size; for example, a scaled size of 34
        // gives 37.
        this.textBaseline = this.textSizeLarge + 3.0f;
        this.textSizeSmall = getScaledSize(12);
        this.textSizeMedium = getScaledSize(17);
        // The selector item and button list are set before the chart view exists; getChartView
        // needs the context assigned above, because it builds the view with it.
        onExit();
        getStyleType();

        View rootView = getChartView();
        renderView(rootView, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {

            }
        });
    }


    @Override
    protected void onPageTeardown() {
        // Clearing the reference makes a later getChartView build a fresh view instead of reusing
        // the released one.
        if (this.chartView != null) {
            this.chartView.release();
            this.chartView = null;
        }
    }

    @Override
    protected void onPageShown() {
        if (chartView != null) {
            chartView.onPause();
        }
    }

    @Override
    protected void onPageHidden() {
        if (chartView != null) {
            chartView.onStop();
        }
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {
        item.getId();
    }

    @Override
    protected boolean onSelectionChanged(int i, ListDataSource.RecordInfo recordInfo) {
        // Every path returns false; without a chart view, the selection is ignored and its code is
        // not even stored.
        if (chartView == null) {
            return false;
        }

        int code = recordInfo.getCode();
        com.syronex.ui.common.SelectionStore.setIndex(code);
        // Codes 404, 605 and 1605 are the ones getStyleType preselects for this page, so picking
        // them stores the index without navigating.
        if (code != 404 && code != 605 && code != 1605) {
            navigateTo(com.syronex.config.MenuConfig.getPageType(code), new com.syronex.ui.common.GridCell(44));
        }

        return false;
    }

    @Override
    protected void onCreateMenu(FlagPair flagPair, Menu menu) {
        // The menu is cleared and rebuilt for state 4 on each creation, so no items from an
        // earlier build remain.
        menu.clear();
        SideMenuBuilder.buildMenuForState(getHostContext(), menu, 4);
        flagPair.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair data, Menu menu) {
        data.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair data, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case 3:
                // Item 3 always sends a one-entry reload for service 1; with no chart view the
                // entry is Integer.MIN_VALUE and no per-name data is cleared.
                int seq;
                RELOAD_STOCK_LIST stockList = new RELOAD_STOCK_LIST();
                int nameId = -1;
                if (chartView != null) {
                    seq = chartView.getSeq();
                    nameId = chartView.getNameID();
                } else {
                    seq = Integer.MIN_VALUE;
                }
                stockList.ServiceID = 1;
                stockList.Count = 1;
                stockList.IDList[0] = seq;
                RTStockDataInfo.ReloadStockData(stockList);
                // nameId differs from -1 only when chartView was present, so chartView.refreshBoard
                // cannot hit null here.
                if (nameId != -1) {
                    // The name id is narrowed to short before the data for that name is cleared,
                    // and then the board is redrawn.
                    StkBasicApi.ClearFoptDataForStk((short) nameId);
                    chartView.refreshBoard();
                }
                // The toast is shown even when only the reload ran.
                com.syronex.ui.etenwidget.GradientToast.makeMessage(context, "清除完成資料回補中, 請稍待!", 0).show();
                break;
            case 5:
                // The dialog is built once and reused on later selections.
                if (popupMenu == null) {
                    popupMenu = new PhoneOrderDialog(context);
                }
                popupMenu.checkAndShow();
                break;
        }
        // This runs for every item id, including ids that match no case.
        data.setExpanded(true);
    }

    /**
     * Puts a fixed item with id 5001 into the stock view selector, and does nothing when there is
     * no selector.
     */
    private void onExit() {
        ConfigSetter selector = getStockView();
        if (selector != null) {
            int pageId = 5001;
            String title = "商品資訊";
            ConfigSetter.ItemInfo item = new ConfigSetter.ItemInfo(pageId, title);
            selector.setItem(item);
        }
    }

    private void getStyleType() {
        // Chooses the button list and the preselected entry. For example, with pageKind -1 and
        // price mode, optionButtons is shown with code 404 selected.
        ListDataSource listData = getSelector();
        if (listData != null) {
            int i = this.pageKind;
            if (i == -1) {
                if (this.isPriceMode) {
                    int fnCode = 404;
                    int mode = com.syronex.config.MenuConfig.indexOfButton(fnCode);
                    listData.setItems(com.syronex.config.MenuConfig.optionButtons);
                    listData.setMode(mode);
                } else if (this.isTradeMode) {
                    int fnCode = 1605;
                    int mode = com.syronex.config.MenuConfig.indexOfButton(fnCode);
                    listData.setItems(com.syronex.config.MenuConfig.futureAhButtons);
                    listData.setMode(mode);
                } else if (this.hasStockAccess) {
                    int fnCode = 605;
                    int mode = com.syronex.config.MenuConfig.indexOfButton(fnCode);
                    listData.setItems(com.syronex.config.MenuConfig.futuresButtons);
                    listData.setMode(mode);
                } else {
                    // every button is shown except the one at index 3
                    int length = com.syronex.config.MenuConfig.futuresButtons.length;
                    // Without stock access the entry at index 3 is hidden. The mask has the length
                    // of futuresButtons.
                    boolean[] visible = new boolean[length];
                    for (int j = 0; j < length; j++) {
                        if (j == 3) {
                            visible[j] = false;
                        } else {
                            visible[j] = true;
                        }
                    }
                    int fnCode = 605;
                    int mode = com.syronex.config.MenuConfig.indexOfVisibleButton(fnCode, visible);
                    listData.setItemsWithFlags(com.syronex.config.MenuConfig.futuresButtons, visible);
                    listData.setMode(mode);
                }
            } else if (com.syronex.config.MenuConfig.getGroupId(i) == 6) {
                if (this.hasStockAccess) {
                    listData.setItems(com.syronex.config.MenuConfig.getButtons(this.pageKind));
                    listData.setMode(com.syronex.config.MenuConfig.indexOfButton(this.pageKind));
                } else {
                    int length = com.syronex.config.MenuConfig.futuresButtons.length;
                    boolean[] visible = new boolean[length];
                    for (int j = 0; j < length; j++) {
                        if (j == 3) {
                            visible[j] = false;
                        } else {
                            visible[j] = true;
                        }
                    }
                    listData.setItemsWithFlags(com.syronex.config.MenuConfig.getButtons(this.pageKind), visible);
                    int mode = com.syronex.config.MenuConfig.indexOfVisibleButton(this.pageKind, visible);
                    listData.setMode(mode);
                }
            } else {
                // Pages outside group 6 always show their full list, whatever the access flag
                // says.
                listData.setItems(com.syronex.config.MenuConfig.getButtons(this.pageKind));
                listData.setMode(com.syronex.config.MenuConfig.indexOfButton(this.pageKind));
            }
        }
    }


    @Override
    protected void onPageResult(int i, int j, Bundle bundle) {

    }

    /**
     * Each call reapplies colour, text sizes, handler and layout, then updates the view; it
     * returns the same instance until teardown clears it.
     */
    public View getChartView() {
        if (chartView == null) {
            chartView = new AfterAnalysisView(context);
        }
        AfterAnalysisView chartView = this.chartView;
        chartView.setBkColor(bkColor);
        chartView.setTextSizes(textSizeLarge, textBaseline, textSizeSmall, textSizeMedium);
        chartView.setHandler(handler2);
        chartView.onLayoutChanged(sortColumn, sortOrder);
        chartView.update();
        return chartView;
    }

    /**
     * Overriding dispatchMessage with an empty body means no message sent to this handler reaches
     * handleMessage or a callback.
     */
    public Handler handler2 = new Handler() {
        @Override
        public void dispatchMessage(Message message) {

        }
    };


}
