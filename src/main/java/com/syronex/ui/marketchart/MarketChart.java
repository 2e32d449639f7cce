/*
 * Shows one market or stock chart inside the stock page framework. onStockPageInit reads the page
 * parameter and the shared SelectionStore snapshot, and fixes the background, full-screen state
 * and font sizes. It then picks the selector buttons and builds the StockMarketChartView, pushing
 * those settings into it. The view reports back through eventHandler: a change of stock updates
 * serviceId and stockSeq, which onPageHidden and onSelectionChanged write back to SelectionStore
 * for the next page. The side menu offers image sharing, a popup, a group dialog and a data reload
 * for the current stock, and the lifecycle callbacks pause, resume and release the view.
 */
package com.syronex.ui.marketchart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.AppInfo;
import com.syronex.config.MenuConfig;
import com.syronex.dialog.FunctionSettingDialog;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_SUPPLY;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.ImageShareHelper;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.facebookmanager.FaceBookManager;
import com.syronex.ui.stockpage.BaseStockPage;

public class MarketChart extends BaseStockPage {

    // UI
    private DisplayState stockSelection;

    private Activity activity;
    private Context context;

    // 大盤
    private StockMarketChartView chartView = null;
    private AlertDialog2 tradePopup = null;
    /**
     * Set to 1 when hostAllowsPage() was true at init, which selects the full-screen font search,
     * otherwise 0. It also chooses the page mode applied on rotation and at teardown.
     */
    private int screenState = 0;
    private int bkColor = Color.BLACK;
    private int chartWidth = 0;
    private int chartHeight = 0;
    private float titleSize;
    private float titleGap;
    private float axisSize;
    private float volumeSize;
    private float labelSize;
    private float labelGap;
    private float dateSize;
    private float footerSize;
    /**
     * Read from FunctionSettingDialog at init. When true, the page switches to mode 4 and the view
     * is told to rotate automatically.
     */
    private boolean autoRotateFlag = true;
    private boolean rotateFlag = false;
    private int marketType = 0;
    /**
     * Set when AppInfo.getMaxRetryCount() returns 22 or 23. Either one cuts the side menu down to
     * two items.
     */
    private boolean isType22 = false;
    private boolean isType23 = false;
    /**
     * Stored selector code, where -1 means none was stored; createChartView then picks 801, 101 or
     * 501 and saves it. Integer division by 100 gives the code's group, e.g. 801 / 100 = 8.
     */
    private int selectedMarket = -1;

    /**
     * Current stock, with Integer.MIN_VALUE meaning not known yet. It is overwritten from the
     * snapshot, from the chart's filtered list or from the view's 1112 message.
     */
    private int serviceId = Integer.MIN_VALUE;
    private int stockSeq = Integer.MIN_VALUE;

    // update
    public Handler updateHandler = new Handler() {

        // Receives results from tradePopup. Message 2001 makes the chart rebuild its title bar;
        // other codes only reach the base Handler.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2001:
                    if (chartView != null)
                        chartView.recycleTitleBar();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    // external event
    public Handler eventHandler = new Handler() {

        // Messages are handled directly in dispatchMessage, so handleMessage is not consulted. For
        // 1112 the fields change only when the view's service or sequence really differs, and on a
        // 1xx or 8xx selection the selector is rebuilt so the index button set follows service 1
        // stock 5. For 1113 the page mode is re-applied from screenState once rotateFlag is set.
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 1112) {
                if (chartView != null) {
                    int nServiceID = chartView.getServiceID();
                    int nSeq = chartView.getStockSeq();
                    if (serviceId != nServiceID || stockSeq != nSeq) {
                        serviceId = nServiceID;
                        stockSeq = nSeq;
                        if ((selectedMarket / 100) == 1 || (selectedMarket / 100) == 8) {
                            getSelectedIndex2();
                        }
                    }
                }
            } else if (msg.what == 1113) {
                if (rotateFlag == true) {
                    if (screenState == 0) {
                        setPageMode(0);
                    } else {
                        setPageMode(1);
                    }
                }
            }
        }
    };

    @Override
    protected void onStockPageInit(int mode) {

        // The parameter's itemId becomes marketType, which picks the default selector and decides
        // whether createChartView filters the stock list. With no parameter, marketType is 0.
        GridCell param1 = getPageParams();
        if (param1 != null) {
            marketType = param1.itemId;
        } else {
            marketType = 0;
        }

        // Only a ready store yields a snapshot. Otherwise stockSelection stays null and serviceId
        // and stockSeq keep their current values.
        if (SelectionStore.isReady()) {
            if (AppInfo.getMaxRetryCount() == 22) {
                isType22 = true;
            } else {
                isType22 = false;
            }
            if (AppInfo.getMaxRetryCount() == 23) {
                isType23 = true;
            } else {
                isType23 = false;
            }
            stockSelection = new DisplayState();
            SelectionStore.copySnapshotTo(stockSelection);
            serviceId = stockSelection.serviceId;
            stockSeq = stockSelection.stockSeq;
        } else {
            stockSelection = null;
        }

        // Read whether or not the store is ready; -1 lets getStyleType and createChartView choose
        // a default.
        selectedMarket = SelectionStore.getIndex();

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
        activity = getHostActivity();
        context = getPageContext();
        chartWidth = getPageViewWidth();
        chartHeight = getPageViewHeight();
        autoRotateFlag = FunctionSettingDialog.isRealtimeViewEnabled(context);
        if (autoRotateFlag)
            setPageMode(4);

        // Set before createChartView so the view receives it and so message 1113 in eventHandler
        // takes effect.
        rotateFlag = true;

        // Size: in full screen, pick the largest font size whose 11 rows still fit the height
        if (screenState == 1) {
            // The height needed for a size s is s/2 + 1 + (s+3)*11 + 2. Taking getScaledSize(n) as
            // n with chartHeight 300: 18 needs 243, so i grows; 23 needs exactly 300 and is kept,
            // because growth stops only when the height is strictly smaller; 24 needs 312, so i
            // steps back to 23. If 18 does not fit, i shrinks until the height is strictly larger
            // than the need.
            boolean bBoolean = true;
            float fVSize = getScaledSize(18);
            int i = 18;
            if (chartHeight > (int) (fVSize / 2 + 1 + (fVSize + 3) * 11 + 2)) {
                do {
                    fVSize = getScaledSize(++i);
                    if (chartHeight < (int) (fVSize / 2 + 1 + (fVSize + 3) * 11 + 2)) {
                        i--;
                        fVSize = getScaledSize(i);
                        bBoolean = false;
                    }
                } while (bBoolean);
            } else {
                do {
                    fVSize = getScaledSize(--i);
                    if (chartHeight > (int) (fVSize / 2 + 1 + (fVSize + 3) * 11 + 2)) {
                        bBoolean = false;
                    }
                }
                while (bBoolean);
            }

            titleSize = fVSize;
            titleGap = titleSize + 3;
            // The axis font is two thirds of step i, rounded down, plus 2 when i is not a multiple
            // of 3. For example, i = 23 gives 7 * 2 + 2 = 16, and i = 21 gives 14.
            if (i % 3 > 0) {
                axisSize = getScaledSize(i / 3 * 2 + 2);
            } else {
                axisSize = getScaledSize(i / 3 * 2);
            }
            volumeSize = getScaledSize(24);
            labelSize = getScaledSize(15);
            labelGap = labelSize + 3;
            dateSize = getScaledSize(12);
            footerSize = getScaledSize(24);

        } else {
            // Without full screen, every size is fixed; each gap is its font size plus 3.
            titleSize = getScaledSize(17);
            titleGap = titleSize + 3;
            axisSize = getScaledSize(12);
            volumeSize = getScaledSize(24);
            labelSize = getScaledSize(12);
            labelGap = labelSize + 3;
            dateSize = getScaledSize(12);
            footerSize = getScaledSize(24);
        }

        // The header item and selector are set first. createChartView then pushes the sizes,
        // colour and flags computed above into the view.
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
        if (chartView != null) {
            chartView.release();
            chartView = null;
        }
        if (tradePopup != null) {
            tradePopup.dismissDialog();
            tradePopup = null;
        }
        // A full-screen page restores page mode 1 when it is torn down.
        if (screenState == 1) {
            setPageMode(1);
        }
    }

    @Override
    protected void onPageShown() {
        if (chartView != null)
            chartView.resume();
    }

    @Override
    protected void onPageHidden() {
        // Publishes the chart's current stock so the next page that reads the store starts on it.
        SelectionStore.setBounds(serviceId, stockSeq);
        if (chartView != null)
            chartView.pause();
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {
        item.getId();
    }

    @Override
    protected void onRefreshDonePrepare() {
        // The view's drawing cache is rebuilt and taken as a bitmap, which goes to
        // FaceBookManager.UploadPhoto. onPrintPrepare follows the same capture steps and hands the
        // bitmap to ImageShareHelper.shareBitmap.
        if (chartView != null) {
            chartView.destroyDrawingCache();
            chartView.setDrawingCacheEnabled(false);
            chartView.buildDrawingCache();
            Bitmap bmImg = chartView.getDrawingCache();

            FaceBookManager fm = new FaceBookManager(context, activity);
            fm.UploadPhoto(bmImg);
        }
    }

    @Override
    protected void onPrintPrepare() {
        if (chartView != null) {
            chartView.destroyDrawingCache();
            chartView.setDrawingCacheEnabled(false);
            chartView.buildDrawingCache();
            Bitmap bmImg = chartView.getDrawingCache();
            ImageShareHelper pFiller = new ImageShareHelper(context);
            pFiller.shareBitmap(bmImg);
        }
    }

    @Override
    protected void onUpdatePrepare() {
    }

    @Override
    protected boolean onSelectionChanged(int index, ListDataSource.RecordInfo item) {
        // Without a chart there is no current stock to record, so the selection is ignored.
        if (chartView == null)
            return false;

        int code = item.getCode();
        // The chosen code and current stock are stored before navigating so the target page can
        // read them. Codes 101 and 801 stay on this chart and only update the stored index. The
        // method returns false in every case.
        SelectionStore.setIndexAndBounds(code, serviceId, stockSeq);
        if (code != 101 && code != 801) {
            navigateTo(MenuConfig.getPageType(code), new GridCell(10));
        }
        return false;
    }

    @Override
    protected void onPageResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    protected void onCreateMenu(FlagPair pair, Menu menu) {
        menu.clear();

        // Item ids are gathered into a buffer of 10, then copied into an array of exactly nCount
        // entries, because addMenuItems receives the whole array.
        int nItems[] = new int[10];
        int nCount = 0;

        // Type 22 or 23 gets only items 11 and 3. Other types also get 4 and 6, which
        // onMenuItemSelected maps to the group dialog and the popup.
        if (isType22 || isType23) {
            nItems[nCount++] = 11;
            nItems[nCount++] = 3;
        } else {
            nItems[nCount++] = 11;
            nItems[nCount++] = 4;
            nItems[nCount++] = 6;
            nItems[nCount++] = 3;
        }

        int nMenu[] = new int[nCount];
        for (int i = 0; i < nCount; i++) {
            nMenu[i] = nItems[i];
        }

        SideMenuBuilder.addMenuItems(getHostContext(), menu, nMenu);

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
            case 11:
                onPrintPrepare();
                break;
            case 6:
                // The popup is created once and then reused, and its results come back through
                // updateHandler.
                if (tradePopup == null)
                    tradePopup = new AlertDialog2(context);
                tradePopup.setResultHandler(updateHandler);
                tradePopup.showAlertDialog(serviceId, stockSeq);
                break;
            case 4:
                byte type = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
                showDialog(serviceId, stockSeq, type);
                break;
            case 3:
                // Reloads the current stock in three steps: a single-stock supply request, a read
                // of the previous day's OHLCV for that one stock, and a reload of its realtime
                // data. After these, the chart is notified through onChartReleased. The casts
                // narrow serviceId to a byte and stockSeq to a short, so both values must fit
                // those types.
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

                chartView.onChartReleased();

                GradientToast
                        .makeMessage(context, "清除完成資料回補中, 請稍待!", 0).show();
                break;
        }
        pair.setExpanded(true);
    }

    /**
     * Expands the stock view and sets its header item to code 5101 with a fixed title.
     */
    private void onExit() {
        ConfigSetter view = getStockView();
        if (view != null) {
            view.setExpanded(true);

            ConfigSetter.ItemInfo item = new ConfigSetter.ItemInfo(
                    5101,
                    "\u6307\u6578\u8cc7\u8a0a");
            view.setItem(item);
        }
    }

    /**
     * Chooses the selector's button set and highlighted button. For -1 it must match the default
     * that createChartView stores: 801 for service 1 stock 5 on market type 9, 101 for other
     * stocks there, and 501 for other types. Otherwise it shows the buttons for the stored code.
     */
    private void getStyleType() {
        ListDataSource chooser = getSelector();
        if (chooser != null) {
            if (selectedMarket == -1) {
                if (marketType == 9) {
                    if (serviceId == 1 && stockSeq == 5) {
                        chooser.setItems(MenuConfig.indexButtons);
                        chooser.setMode(MenuConfig.indexOfButton(801));
                    } else {
                        chooser.setItems(MenuConfig.realtimeButtons);
                        chooser.setMode(MenuConfig.indexOfButton(101));
                    }
                } else {
                    chooser.setItems(MenuConfig.stockBasicButtons);
                    chooser.setMode(MenuConfig.indexOfButton(501));
                }
            } else {
                chooser.setItems(MenuConfig.getButtons(selectedMarket));
                chooser.setMode(MenuConfig.indexOfButton(selectedMarket));
            }
        }

    }

    /**
     * Makes the same choice as the market type 9 branch of getStyleType and is used when the chart
     * switches stock.
     */
    private void getSelectedIndex2() {
        ListDataSource chooser = getSelector();
        if (chooser != null) {
            if (serviceId == 1 && stockSeq == 5) {
                chooser.setItems(MenuConfig.indexButtons);
                chooser.setMode(MenuConfig.indexOfButton(801));
            } else {
                chooser.setItems(MenuConfig.realtimeButtons);
                chooser.setMode(MenuConfig.indexOfButton(101));
            }
        }
    }

    /**
     * Creates the view once and reuses it afterwards. It loads the stock list, colour, fonts,
     * handler and flags, then selects the chart at the page size and refreshes it.
     */
    public View createChartView() {
        if (chartView == null)
            chartView = new StockMarketChartView(context);

        chartView.setScreenState(screenState);

        if (stockSelection != null) {
            // For these four market types, each name is looked up and a stock is kept only if it
            // is not marked deleted, belongs to service 1 and has attribute 2. Kept entries are
            // packed at the front of arrays sized to the full count, and validNum says how many
            // are used.
            if (marketType == 1
                    || marketType == 12
                    || marketType == 31
                    || marketType == 97) {
                // keep only the valid stocks of service 1 with attribute 2
                int[] tempServices = new int[stockSelection.count];
                int[] tempStocks = new int[stockSelection.count];
                serviceId = stockSelection.serviceId;
                stockSeq = stockSelection.stockSeq;
                int validNum = 0;
                for (int i = 0; i < stockSelection.count; i++) {

                    STOCK_NAME_INFO item = new STOCK_NAME_INFO();
                    item.ServiceID = (byte) stockSelection.serviceIds[i];
                    item.StockSeq = stockSelection.stockSeqs[i];
                    RTStockNameInfo.GetStockNameInfo(item);

                    if (item.StockName.StockDel != 1
                            && stockSelection.serviceIds[i] == 1
                            && (item.StockName.StockAttrib == 2)) {
                        tempServices[validNum] = stockSelection.serviceIds[i];
                        tempStocks[validNum] = stockSelection.stockSeqs[i];

                        validNum++;
                    }
                }
                // The filtered list, even when empty, replaces the store's snapshot while keeping
                // the original current stock.
                SelectionStore.setSnapshotFromArrays(stockSelection.serviceId, stockSelection.stockSeq, validNum, tempServices, tempStocks);
                if (validNum > 0) {
                    chartView.setStockList(serviceId, stockSeq, validNum, tempServices, tempStocks);
                } else {
                    // If no stock is left, the chart falls back to service 1 stock 5 on its own,
                    // and serviceId and stockSeq follow it.
                    serviceId = 1;
                    stockSeq = 5;
                    tempServices = new int[] { serviceId };
                    tempStocks = new int[] { stockSeq };
                    chartView.setStockList(serviceId, stockSeq, 1, tempServices, tempStocks);
                }
            } else if (stockSelection.count > 0) {

                chartView.setStockSet(stockSelection);
            }
        }

        chartView.setBkColor(bkColor);
        chartView.setFontSizes(titleSize, titleGap, axisSize, volumeSize);
        chartView.setLayoutSizes(labelSize, labelGap, dateSize, footerSize);
        chartView.setHandler(eventHandler);

        chartView.setAutoRotateFlag(autoRotateFlag);
        chartView.setRotateFlag(rotateFlag);

        // When no code was stored, the default is saved to SelectionStore and setCommand gets
        // true; a restored code passes false instead. Codes in groups 1 and 8 open the market
        // chart with command 1, and any other code uses its group, e.g. 501 gives command 5.
        if (selectedMarket == -1) {
            if (marketType == 9) {
                if (serviceId == 1 && stockSeq == 5) {
                    selectedMarket = 801;
                } else {
                    selectedMarket = 101;
                }

                SelectionStore.setIndex(selectedMarket);
                chartView.setMarket(true);
                chartView.setCommand(1, true);
            } else {
                selectedMarket = 501;
                SelectionStore.setIndex(selectedMarket);
                chartView.setMarket(false);
                chartView.setCommand((selectedMarket / 100), true);
            }
        } else {
            if (((selectedMarket / 100) == 1)
                    || ((selectedMarket / 100) == 8)) {
                chartView.setMarket(true);
                chartView.setCommand(1, false);
            } else {
                chartView.setMarket(false);
                chartView.setCommand((selectedMarket / 100), false);

            }
        }
        chartView.onChartSelected(chartWidth, chartHeight);
        chartView.refresh();

        return chartView;
    }
}
