/*
 * Hosts a market index chart page built on MarketChartView3. On init it copies any saved selection
 * from SelectionStore, derives the colors and scaled text sizes from the host page, labels the
 * stock view, fills the selector, then builds and renders the chart. The chart reports the
 * instrument it shows through chartHandler, which keeps the serviceId and stockSeq pair current
 * for the menu actions, the selector callbacks and onPageHidden. Choosing a selector button
 * records it in SelectionStore and navigates away unless it is this page's own button, and
 * onPageTeardown releases the chart and dismisses the popup.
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
import android.widget.Toast;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_SUPPLY;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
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

public class IndexList extends BaseStockPage
{
    /**
     * Created lazily by createChartView and set to null in onPageTeardown; the null checks in the
     * handlers and callbacks keep anything arriving after teardown from touching a released view.
     */
    private MarketChartView3 chartView = null;
    private Context context;
    private float headerTextSize;
    private float headerTextSizeLarge;
    private float bodyTextSize;
    private float footerTextSize;
    private AlertDialog2 popupMenu = null;
    /**
     * 1 when hostAllowsPage() is true at init, otherwise 0; it is only handed on to the chart
     * view.
     */
    private int screenState = 0;
    private int bkColor = 0xff000000;
    private int paddingLeft = 0;
    private int paddingTop = 0;
    /**
     * Selector button code read from SelectionStore at init; -1 makes getStyleType choose the
     * buttons from the current instrument instead.
     */
    private int marketType = -1;
    /**
     * Current instrument pair. The MIN_VALUE start means the first 1112 report from the chart
     * counts as a change unless a snapshot filled these in.
     */
    private int serviceId = Integer.MIN_VALUE;
    private int stockSeq = Integer.MIN_VALUE;
    private DisplayState selection;

    /**
     * Result handler given to the popup dialog: on code 2001 it asks the chart to reset its title
     * bar, and every code then gets the default handling.
     */
    public Handler refreshHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == 2001)
            {
                if (chartView != null)
                {
                    chartView.resetTitleBar();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Overrides dispatchMessage rather than handleMessage, so every message stops here and only
     * code 1112 has any effect.
     */
    public Handler chartHandler = new Handler()
    {
        @Override
        public void dispatchMessage(Message msg)
        {
            if (msg.what == 1112)
            {
                if (chartView != null)
                {
                    int iTek = chartView.getServiceID();
                    int iSeq = chartView.getStockSeq();

                    // Only a real change of instrument updates the pair and the selector, so
                    // repeated reports of the same instrument do nothing.
                    if (serviceId != iTek || stockSeq != iSeq)
                    {
                        serviceId = iTek;
                        stockSeq = iSeq;

                        // Integer division keeps the hundreds digit: 102 / 100 = 1 and 805 / 100 =
                        // 8 pass, while -1 / 100 = 0 fails, so the buttons are swapped only when
                        // marketType belongs to one of those two groups.
                        if (marketType / 100 == 1 || marketType / 100 == 8)
                        {
                            getSelectedIndex2();
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onStockPageInit(int start)
    {
        // A ready snapshot seeds the instrument pair and is later loaded into the chart; without
        // one the pair stays at MIN_VALUE.
        if (SelectionStore.isReady())
        {
            selection = new DisplayState();
            SelectionStore.copySnapshotTo(selection);
            serviceId = selection.serviceId;
            stockSeq = selection.stockSeq;
        }
        else
        {
            selection = null;
        }

        marketType = SelectionStore.getIndex();

	    setPageMode(1);
	    setAutoRefresh(true);
        
        if (hostAllowsPage())
        {
            screenState = 1;
        }
        else
        {
    	    screenState = 0;
        }

        if (getMarketMode() == 1)
        {
    	    bkColor = Color.WHITE;
        }
        else
        {
    	    bkColor = Color.BLACK;
        }

        context = getPageContext();

        paddingLeft = getPageViewWidth();
        paddingTop = getPageViewHeight();
        // The +3 is added after scaling, so if getScaledSize(17) returned 34 the large header
        // would be 37.
        headerTextSize = getScaledSize(17);
        headerTextSizeLarge = headerTextSize + 3;
        bodyTextSize = getScaledSize(12);
        footerTextSize = getScaledSize(17);

        // Labels the stock view with item 5101 and its title; it is skipped when the host gives no
        // stock view.
        onExit();

        // Reads marketType, serviceId and stockSeq, so it has to follow the SelectionStore reads
        // above.
        getStyleType();

        // createChartView passes on the context, color, sizes and screen state at once, so it must
        // come after all of them are set.
        View view = createChartView();
        renderView(view, new ViewClickListener()
        {
            @Override
            public void onViewClick(View view)
            {

            }
        });
    }

    @Override
    protected void onPageResult(int dialogId, int resultCode, Bundle payloadBundle)
    {
    }

    @Override
    protected void onPageTeardown()
    {
        if (chartView != null)
        {
            chartView.release();
            chartView = null;
        }

        if (popupMenu != null)
        {
            popupMenu.dismissDialog();
            popupMenu = null;
        }
    }

    @Override
    protected void onUpdatePrepare()
    {

    }

    @Override
    protected void onRefreshDonePrepare()
    {

    }

    @Override
    protected void onPageShown()
    {
        if (chartView != null)
        {
            chartView.resumeChart();
        }
    }

    @Override
    protected void onPageHidden()
    {
        // Hands the current pair back to SelectionStore before the chart is paused.
        SelectionStore.setBounds(serviceId, stockSeq);

        if (chartView != null)
        {
            chartView.pauseChart();
        }
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo itemInfo)
    {
        itemInfo.getId();
    }

    @Override
    protected boolean onSelectionChanged(int id, ListDataSource.RecordInfo recordInfo)
    {
        if (chartView == null)
        {
            return false;
        }

        int nItem = recordInfo.getCode();
        // Stores the chosen code together with the current pair before any navigation happens.
        SelectionStore.setIndexAndBounds(nItem, serviceId, stockSeq);

        // 102 and 802 are the buttons getStyleType marks as current for this page, so choosing one
        // keeps the user here; any other code opens the page that MenuConfig maps it to.
        if (nItem != 102 && nItem != 802)
        {
            navigateTo(MenuConfig.getPageType(nItem), new GridCell(11));
        }

        return false;
    }

    @Override
    protected void onCreateMenu(FlagPair flag, Menu mainMenu)
    {
        mainMenu.clear();
        SideMenuBuilder.buildMenuForState(getHostContext(), mainMenu, 1);
        flag.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair flag, Menu mainMenu)
    {
        flag.setExpanded(true);
    }

    @Override
    protected void onMenuItemSelected(FlagPair flag, MenuItem payload)
    {
        int ii = payload.getItemId();
        switch (ii)
        {
            // Reloads data for the current instrument. It requests a single stock supply with
            // period 0, reads one record of yesterday's OHLCV without the supply flag, asks
            // RTStockDataInfo to reload a one-entry id list, then resets the chart and shows a
            // short notice.
            case 3:
                RELOAD_STOCK_LIST tmpMsg;
                TEK_STK_DATA_SUPPLY sSys;
                TEK_STK_YESTERDAY_READ yRead;

                tmpMsg = new RELOAD_STOCK_LIST();
                sSys = new TEK_STK_DATA_SUPPLY();
                yRead = new TEK_STK_YESTERDAY_READ();

                // The casts keep only the low bits, so a service id above 127 becomes negative as
                // a byte and a sequence above 32767 wraps as a short.
                sSys.byService = (byte)serviceId;
                sSys.TekDataSeq = (short)stockSeq;
                sSys.TekPeriod = 0x00;
                TekDataAPI.TekDataSingleStockSupply(sSys);

                yRead.byService = (byte)serviceId;
                yRead.bSupply = false;
                // Writes into slot 0 of arrays the request objects already hold; the counts of 1
                // limit each call to that single entry.
                yRead.pYData[0].TekDataSeq = (short)stockSeq;
                yRead.iCount = 1;
                TekDataAPI.TekDataYesterdayOHLCVRead(yRead);

                tmpMsg.ServiceID = (byte)serviceId;
                tmpMsg.Count = 1;
                tmpMsg.IDList[0] = stockSeq;
                RTStockDataInfo.ReloadStockData(tmpMsg);

                chartView.resetChart();

                GradientToast.makeMessage(context, "清除完成資料回補中, 請稍待!", Toast.LENGTH_SHORT).show();

                break;

            case 4:
                // Opens the dialog for the current pair within the user's current selection-list
                // group.
                byte gp = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
                showDialog(serviceId, stockSeq, gp);
                break;

            case 6:
                // The dialog is created once and reused, and refreshHandler receives its result.
                if (popupMenu == null)
                {
                    popupMenu = new AlertDialog2(context);
                }

                popupMenu.setResultHandler(refreshHandler);
                popupMenu.showAlertDialog(serviceId, stockSeq);
                break;
        }

        flag.setExpanded(true);
    }

    private void onExit()
    {
        ConfigSetter sel = getStockView();

        if (sel != null)
        {
            sel.setItem(new ConfigSetter.ItemInfo(5101, "指數資訊"));
        }
    }

    private void getStyleType()
    {
        // With marketType -1 the instrument decides: service 1 with sequence 5 gets the index
        // buttons with 802 marked, and any other pair gets the realtime buttons with 102 marked.
        // Otherwise the buttons for marketType are loaded with its own button marked.
        ListDataSource sel = getSelector();

        if (sel != null)
        {
            if (marketType == -1)
            {
                if (serviceId == 1 && stockSeq == 5)
                {
                    sel.setItems(MenuConfig.indexButtons);
                    sel.setMode(MenuConfig.indexOfButton(802));
                }
                else
                {
                    sel.setItems(MenuConfig.realtimeButtons);
                    sel.setMode(MenuConfig.indexOfButton(102));
                }
            }
            else
            {
                sel.setItems(MenuConfig.getButtons(marketType));
                sel.setMode(MenuConfig.indexOfButton(marketType));
            }
        }
    }

    /**
     * Uses the same instrument test as the marketType -1 branch of getStyleType, and runs when the
     * chart reports a new instrument.
     */
    private void getSelectedIndex2()
    {
        ListDataSource sel = getSelector();

        if (sel != null)
        {
            if (serviceId == 1 && stockSeq == 5)
            {
                sel.setItems(MenuConfig.indexButtons);
                sel.setMode(MenuConfig.indexOfButton(802));
            }
            else
            {
                sel.setItems(MenuConfig.realtimeButtons);
                sel.setMode(MenuConfig.indexOfButton(102));
            }
        }
    }

    public View createChartView()
    {
        // An existing view is reused, so a second call re-applies the current settings to the same
        // chart.
        if (chartView == null)
        {
            chartView = new MarketChartView3(context);
        }

        // A missing snapshot, or one with count 0, leaves the chart without a loaded subscription.
        if (selection != null && selection.count > 0)
        {
            chartView.loadSubscription(selection);
        }

        chartView.setBkColor(bkColor);  
        chartView.setChartMargins(headerTextSize, headerTextSizeLarge, bodyTextSize, footerTextSize);

        chartView.setHandler(chartHandler);
        chartView.setScreenState(screenState);
        // Receives the page view width and height, which are held in paddingLeft and paddingTop.
        chartView.onPositionChanged(paddingLeft, paddingTop);
        chartView.refresh();

	    return(chartView);
    }
}
