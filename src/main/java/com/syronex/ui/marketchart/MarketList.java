/*
 * Shows a pager of market index charts as a page with the home selector buttons. onStockPageInit
 * fixes the page mode, background, full-screen state and font sizes, sets the header item and
 * selector, then builds the MarketChartPagerView. The pager reports through eventHandler: 1112
 * records its current stock, and 1113 saves its settings, copies its stock list into the
 * SelectionStore snapshot and opens page 10. The side menu can call notifyDrawn, open page 5 or
 * reload data for the current stock.
 */
package com.syronex.ui.marketchart;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_SUPPLY;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class MarketList extends BaseStockPage {

    // UI
    private Context context;
    private float titleSize;
    private float titleGap;
    private float axisSize;
    private float volumeSize;
    private float labelSize;
    private float labelGap;
    private float dateSize;
    private float footerSize;

    // 大盤指數
    private MarketChartPagerView chartView = null;
    private int screenState = 0;
    private int bkColor = Color.BLACK;
    private int chartWidth = 0;
    private int chartHeight = 0;

    /**
     * Stays Integer.MIN_VALUE until the pager sends 1112. Menu item 3 reads the stock from the
     * pager directly while it is still unset.
     */
    private int serviceId = Integer.MIN_VALUE;
    private int stockSeq = Integer.MIN_VALUE;

    public Handler eventHandler = new Handler() {

        // Messages are handled directly in dispatchMessage. For 1113, after saveSettings, the
        // snapshot gets the last recorded stock as current plus the pager's count and buffers; the
        // arrays allocated first are replaced by the ones the getters return. Store mode 1 is set
        // before the snapshot, and the snapshot before navigating, so the next page finds both.
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 1112) {
                if (chartView != null) {
                    serviceId = chartView.getServiceID();
                    stockSeq = chartView.getStockSeq();
                }
            } else if (msg.what == 1113) {
                if (chartView != null) {
                    chartView.saveSettings();
                    DisplayState temp = new DisplayState();
                    temp.serviceId = serviceId;
                    temp.stockSeq = stockSeq;
                    temp.count = chartView.getCount();
                    temp.serviceIds = new int[temp.count];
                    temp.stockSeqs = new int[temp.count];
                    temp.serviceIds = chartView.getServiceIDBuf();
                    temp.stockSeqs = chartView.getStockSeqBuf();

                    SelectionStore.setMode(1);
                    SelectionStore.setSnapshot(temp);


                    navigateTo(10, new GridCell(9));
                }
            }
        }

    };

    @Override
    protected void onStockPageInit(int mode) {
        // This page always uses page mode 1 and has no automatic rotation setting.
        setPageMode(1);
        setAutoRefresh(true);
        if (hostAllowsPage()) {
            screenState = 1;
        } else {
            screenState = 0;
        }
        if (getMarketMode() == 1) {
            bkColor = Color.WHITE;
        } else {
            bkColor = Color.BLACK;
        }
        context = getPageContext();
        chartWidth = getPageViewWidth();
        chartHeight = getPageViewHeight();
        // Size
        titleSize = getScaledSize(17);
        // The sizes are fixed whatever screenState is, and each gap is its font size plus 3.
        titleGap = titleSize + 3;
        axisSize = getScaledSize(12);
        volumeSize = getScaledSize(24);
        labelSize = getScaledSize(14);
        labelGap = labelSize + 3;
        dateSize = getScaledSize(12);
        footerSize = getScaledSize(24);

        // The header and selector are set before the pager is built and rendered.
        onExit();
        getStyleType();
        View view = createChartView();
        renderView(view, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {

            }
        });
    }

    @Override
    protected void onPageTeardown() {
        // Releases the pager and drops it, so a later createChartView would build a new one.
        if (chartView != null) {
            chartView.release();
            chartView = null;
        }
    }

    @Override
    protected void onPageShown() {
        if (chartView != null)
            chartView.resumeCharts();
    }

    @Override
    protected void onPageHidden() {
        if (chartView != null)
            chartView.pauseCharts();
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {
        item.getId();
    }

    @Override
    protected boolean onSelectionChanged(int index, ListDataSource.RecordInfo item) {
        // Code 1 is this page's own button, the one getStyleType highlights. Only other codes
        // leave the page, each going to the page type MenuConfig maps it to. The method returns
        // false in every case.
        int code = item.getCode();
        if (code != 1) {
            navigateTo(MenuConfig.getPageType(code), new GridCell(
                    9));
        }
        return false;
    }

    @Override
    protected void onPageResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    protected void onCreateMenu(FlagPair pair, Menu menu) {
        menu.clear();
        SideMenuBuilder.buildMenuForState(getHostContext(), menu,
                2);
        pair.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair pair, Menu menu) {
        pair.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair pair, MenuItem item) {
        int item_id = item.getItemId();
        switch (item_id) {
            case 101:
                notifyDrawn();
                break;
            case 2:
                navigateTo(5, new GridCell(
                        9));
                break;
            case 3:
                // If no 1112 has arrived yet, the current stock is taken from the pager. The same
                // three-step reload as in MarketChart follows, with the same narrowing casts, and
                // then the pager is refreshed.
                if (serviceId == Integer.MIN_VALUE && chartView != null) {
                    serviceId = chartView.getServiceID();
                    stockSeq = chartView.getStockSeq();
                }
                RELOAD_STOCK_LIST reloadlist = new RELOAD_STOCK_LIST();
                TEK_STK_DATA_SUPPLY supplydata = new TEK_STK_DATA_SUPPLY();
                TEK_STK_YESTERDAY_READ ready = new TEK_STK_YESTERDAY_READ();
                supplydata.byService = (byte) serviceId;
                supplydata.TekDataSeq = (short) stockSeq;
                supplydata.TekPeriod = 0;
                TekDataAPI.TekDataSingleStockSupply(supplydata);

                ready.byService = (byte) serviceId;
                ready.bSupply = true;
                ready.pYData[0].TekDataSeq = (short) (stockSeq);
                ready.iCount = 1;
                TekDataAPI.TekDataYesterdayOHLCVRead(ready);

                reloadlist.ServiceID = (byte) serviceId;
                reloadlist.Count = 1;
                reloadlist.IDList[0] = stockSeq;
                RTStockDataInfo.ReloadStockData(reloadlist);

                chartView.refresh();

                GradientToast
                        .makeMessage(context, "清除完成資料回補中, 請稍待!", 0).show();
                break;
        }
        pair.setExpanded(true);
    }

    /**
     * Sets header item 5201 with a fixed title, without expanding the view first.
     */
    private void onExit() {
        ConfigSetter view = getStockView();
        if (view != null) {
            ConfigSetter.ItemInfo item = new ConfigSetter.ItemInfo(
                    5201, "\u6307\u6578\u8d70\u52e2");
            view.setItem(item);
        }
    }

    private void getStyleType() {
        ListDataSource chooser = getSelector();
        if (chooser != null) {
            chooser.setItems(MenuConfig.getHomeButtons());
            chooser.setMode(MenuConfig.indexOfButton(1));
        }
    }

    /**
     * Creates the pager once and pushes the colour, sizes, handler and screen state into it. It
     * then selects at the page size and refreshes.
     */
    public View createChartView() {
        if (chartView == null)
            chartView = new MarketChartPagerView(context);

        chartView.setBkColor(bkColor);
        chartView.setTextSizes(titleSize, titleGap, axisSize, volumeSize);
        chartView.setMargins(labelSize, labelGap, dateSize, footerSize);
        chartView.setHandler(eventHandler);
        chartView.setScreenState(screenState);

        chartView.onSelectionChanged(chartWidth, chartHeight);
        chartView.refresh();

        return chartView;
    }
}
