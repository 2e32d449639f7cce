/*
 * Shows a trade-volume chart as a stock page. On init it reads the last selection from
 * SelectionStore, takes colors, text sizes and layout size from the host page, fills the button
 * selector and builds a TradeVolumeChart. The chart reports stock switches through refreshHandler,
 * which updates serviceId and stockSeq. Those two fields then drive the side-menu actions, the
 * selector buttons and what onPageHidden writes back to SelectionStore. Showing and hiding the
 * page start and stop the chart; teardown releases the chart and closes the popup dialog.
 */
package com.syronex.ui.marketchart;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class MarketTrend extends BaseStockPage {
    /**
     * Page context taken in onStockPageInit; it is null before that, so createChartView and the
     * menu actions that build a toast or dialog depend on init having run.
     */
    private Context context;
    private TradeVolumeChart chartView = null;

    private float labelTextSize;
    private float labelBaseline;
    private float tickTextSize;
    private float axisTextSize;
    private DisplayState seriesInfo;
    private AlertDialog2 stockPopupMenu = null;
    /**
     * Set to 1 when hostAllowsPage() holds at init, otherwise 0, and passed unchanged to the
     * chart.
     */
    private int screenState = 0;

    private int backgroundColor = 0xFF000000;
    private int marginLeft = 0;
    private int marginTop = 0;
    /**
     * Selector index from SelectionStore; -1 makes getStyleType pick buttons from the current
     * stock instead of from this value.
     */
    private int marketType = -1;

    /**
     * Both ids start at Integer.MIN_VALUE (0x80000000) until the snapshot in init or the chart's
     * report in refreshHandler replaces them.
     */
    private int serviceId = 0x80000000;
    private int stockSeq = 0x80000000;

    /**
     * Handed to the popup dialog in menu case 6; on message 0x7d1 it asks the chart to reset its
     * title bar, and other messages only reach the default handling.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x7d1 && (chartView != null)) {
                chartView.resetTitleBar();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registered on the chart in createChartView; overriding dispatchMessage means handleMessage
     * never runs for this handler. On 0x458 it reads the chart's current ids and reacts only when
     * they differ from the stored pair.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 0x458 && (chartView != null)) {
                int serviceID = chartView.getServiceID();
                int stockSeq = chartView.getStockSeq();
                if ((MarketTrend.this.serviceId != serviceID) || (MarketTrend.this.stockSeq != stockSeq)) {
                    MarketTrend.this.serviceId = serviceID;
                    MarketTrend.this.stockSeq = stockSeq;
                    // Integer division tests the hundreds digit: 104 / 100 = 1 and 812 / 100 = 8
                    // pass, 204 / 100 = 2 does not.
                    if (((MarketTrend.this.marketType / 100) == 1) || ((MarketTrend.this.marketType / 100) == 8)) {
                        getSelectedIndex2();
                    }
                }
            }
        }
    };

    @Override
    protected void onStockPageInit(int initialMode) {
        // A ready store gives a snapshot copy whose ids become the starting stock; otherwise
        // seriesInfo stays null and the ids keep their initial marker.
        if (SelectionStore.isReady()) {
            seriesInfo = new DisplayState();
            SelectionStore.copySnapshotTo(seriesInfo);
            serviceId = seriesInfo.serviceId;
            stockSeq = seriesInfo.stockSeq;
        } else {
            seriesInfo = null;
        }
        marketType = SelectionStore.getIndex();
        setPageMode(1);
        setAutoRefresh(true);

        if (hostAllowsPage()) {
            screenState = 1;
        } else {
            screenState = 0;
        }
        // Market mode 1 gives a white background, which TradeVolumeChart receives through
        // setBkColor in createChartView.
        if (getMarketMode() == 1) {
            backgroundColor = 0xffffffff;
        } else {
            backgroundColor = 0xff000000;
        }
        this.context = getPageContext();
        // Page view width and height go to chart.onRangeChanged in createChartView.
        this.marginLeft = getPageViewWidth();
        this.marginTop = getPageViewHeight();
        labelTextSize = getScaledSize(17);
        // The label baseline sits 3 units below the label size: a scaled size of 34 gives 37.
        labelBaseline = labelTextSize + 3;
        tickTextSize = getScaledSize(12);
        axisTextSize = getScaledSize(17);

        // These calls and the field setup above must come before createChartView, which reads
        // every one of these fields.
        onExit();
        getStyleType();
        ViewClickListener listener = new ViewClickListener() {
            @Override
            public void onViewClick(View view) {}
        };
        // The listener ignores clicks; renderView receives the chart built or reused by
        // createChartView.
        renderView(createChartView(), listener);
    }

    @Override
    protected void onPageTeardown() {
        // Nulling the chart makes createChartView build a new one, and the handlers' null checks
        // skip messages that arrive after teardown.
        if (chartView != null) {
            chartView.release();
            chartView = null;
        }
        if (stockPopupMenu != null) {
            stockPopupMenu.dismissDialog();
            stockPopupMenu = null;
        }
    }

    @Override
    protected void onPageShown() {
        if (chartView != null) {
            chartView.startChart();
        }
    }

    @Override
    protected void onPageHidden() {
        // Writes back the stock last reported by the chart so SelectionStore holds the pair this
        // page ended on.
        SelectionStore.setBounds(serviceId, stockSeq);
        if (chartView != null) {
            chartView.stopChart();
        }
    }

    @Override
    protected void onUpdatePrepare() {}

    @Override
    protected void onRefreshDonePrepare() {}

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo itemInfo) {
        int id = itemInfo.getId();
    }

    @Override
    protected boolean onSelectionChanged(int position, ListDataSource.RecordInfo itemInfo) {
        // Always returns false; with no chart the selection is ignored entirely.
        if(chartView == null) {
            return false;
        }
        int stockType = itemInfo.getCode();
        SelectionStore.setIndexAndBounds(stockType, serviceId, stockSeq);
        // Codes 104 and 0x324 (804) stay on this page; any other code records the selection and
        // opens the page MenuConfig maps it to.
        if(stockType != 104 && stockType != 0x324) {
            int newId = MenuConfig.getPageType(stockType);
            GridCell gridCell = new GridCell(35);
            navigateTo(newId, gridCell);
        }
        return false;
    }

    @Override
    protected void onPageResult(int requestCode, int resultCode, Bundle data) {}

    @Override
    protected void onCreateMenu(FlagPair flagPair, Menu menu) {
        menu.clear();
        SideMenuBuilder.buildMenuForState(getHostContext(), menu, 1);
        flagPair.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair flagPair, Menu menu) {
        flagPair.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair flagPair, MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case 3: {
                RELOAD_STOCK_LIST param = new RELOAD_STOCK_LIST();
                // The service id is narrowed to a byte and a single stock is requested, so only
                // the current stock is reloaded.
                param.ServiceID = (byte) serviceId;
                param.Count = 1;
                param.IDList[0] = stockSeq;
                RTStockDataInfo.ReloadStockData(param);
                String msg = "清除完成資料回補中, 請稍待!";
                int duration = 0;
                GradientToast.makeMessage(context, msg, duration).show();
                break;
            }

            case 4: {
                // The dialog gets the current user list group together with the shown stock.
                byte grp = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
                showDialog(serviceId, stockSeq, grp);
                break;
            }

            case 6: {
                // The dialog is created once and reused; the result handler is set again before
                // each show.
                if(stockPopupMenu == null) {
                    stockPopupMenu = new AlertDialog2(context);
                }
                stockPopupMenu.setResultHandler(messageHandler);
                stockPopupMenu.showAlertDialog(serviceId, stockSeq);
                break;
            }
        }

        // Every menu path, including ids not handled above, leaves the flag expanded.
        flagPair.setExpanded(true);
    }

    private void onExit() {
        // Puts item 5101 with its fixed title on the stock view, when the host has one.
        ConfigSetter setter = getStockView();
        if(setter != null) {
            setter.setItem(new ConfigSetter.ItemInfo(5101, "指數資訊"));
        }
    }

    private void getStyleType() {
        ListDataSource selector = getSelector();
        if (selector != null) {
            // A known market type picks its own button set; otherwise service 1 with stock 5 gets
            // the index buttons with 0x324 selected and any other stock gets the realtime buttons
            // with 0x68 (104) selected.
            if(this.marketType != -1) {
                selector.setItems(MenuConfig.getButtons(this.marketType));
                selector.setMode(MenuConfig.indexOfButton(this.marketType));
                return;
            }

            if(this.serviceId == 1 && this.stockSeq == 5) {
                selector.setItems(MenuConfig.indexButtons);
                selector.setMode(MenuConfig.indexOfButton(0x324));
                return;

            } else {
                selector.setItems(MenuConfig.realtimeButtons);
                selector.setMode(MenuConfig.indexOfButton(0x68));
                return;
            }

        }
    }

    // Resets the selector buttons after the chart switched to another stock
    private void getSelectedIndex2() {
        // Unlike getStyleType, it ignores marketType, so after a stock switch the buttons follow
        // the stock alone.
        ListDataSource selector = getSelector();
        if(selector != null) {
            if (this.serviceId == 1 && this.stockSeq == 5) {
                selector.setItems(MenuConfig.indexButtons);
                selector.setMode(MenuConfig.indexOfButton(0x324));
                return;
            }
            selector.setItems(MenuConfig.realtimeButtons);
            selector.setMode(MenuConfig.indexOfButton(0x68));
        }
    }

    /**
     * Reuses an existing chart and reapplies every setting, so calling it again refreshes the same
     * view.
     */
    public View createChartView() {
        if (chartView == null) {
            chartView = new TradeVolumeChart(this.context);
        }
        // Data is applied only from a snapshot holding at least one entry; a null or empty
        // snapshot leaves the chart's own data.
        if ((seriesInfo != null) && (seriesInfo.count > 0)) {
            chartView.setChartData(seriesInfo);
        }
        chartView.setBkColor(backgroundColor);
        chartView.setSizes(labelTextSize, labelBaseline, tickTextSize, axisTextSize);
        chartView.setHandler(refreshHandler);
        chartView.setScreenState(screenState);
        chartView.onRangeChanged(marginLeft, marginTop);
        // refresh comes last so the chart draws with all the settings above already applied.
        chartView.refresh();
        return chartView;
    }
}
