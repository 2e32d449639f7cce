/*
 * Runs a stock chart page on top of BaseStockPage. onStockPageInit turns the SelectionStore mode
 * into a set of page-kind flags, copies the stored selection, works out colours and font sizes,
 * sets up the side widget (onExit) and the button strip (getStyleType), and then renders a
 * StockChartLayout through createChartView. The chart reports its current item through
 * serviceHandler, which keeps serviceID, stockSeq and stockOption in step and may rebuild the
 * buttons. Those three fields are shared state: hiding, refresh and selection changes write them
 * back to SelectionStore, and the menu, voice and trace actions all act on them.
 */
package com.syronex.ui.stkchart;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;

import com.syronex.config.AppInfo;
import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_MP3_URL;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_SUPPLY;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.common.StockSelectionLoader;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.AudioPlayerDialog;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.PhoneOrderDialog;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stklist.TraceListSaver;
import com.syronex.ui.stockpage.BaseStockPage;

public class StockList extends BaseStockPage {

    /**
     * Created lazily by createChartView and released and cleared in onPageTeardown, so the
     * handlers and callbacks below test it for null before use.
     */
    private StockChartLayout chartView = null;
    private PhoneOrderDialog tradeDialog = null;
    private AlertDialog2 fieldsDialog = null;
    private AudioPlayerDialog audioPlayer = null;
    /**
     * Stays null when SelectionStore was not ready at init, and createChartView then skips loading
     * it.
     */
    private DisplayState initialState;   // initial chart state
    private String productName = "";
    /**
     * Compared with AppInfo.getProductName() in onStockPageInit to decide isDefaultAccount.
     */
    private String atomName = "Atom";
    /**
     * Set to 1 when hostAllowsPage() held at init and to 0 otherwise, then handed to the chart
     * through setScreenState.
     */
    private int screenState = 0;
    private int chartBgColor = Color.BLACK;
    private int chartWidth = 0;
    private int chartHeight = 0;
    /**
     * Page-kind flags, all set in onStockPageInit from SelectionStore.getMode(). The mode values
     * they test do not overlap, so at most one is true. The commodity and futures-option flags
     * each cover three values (24–26 and 27–29). When the store is not ready they keep their
     * earlier values, which start as false.
     */
    private boolean isIndexPage = false;
    private boolean isOverviewPage = false;
    private boolean isFuturePage = false;
    private boolean isFinancePage = false;
    private boolean isOptionPage = false;
    private boolean isTracePage = false;
    private boolean isSelectionPage = false;
    private boolean isWarrantListPage = false;
    private boolean isCompanyPage = false;
    private boolean isAllocationPage = false;
    private boolean isDerivativePage = false;
    private boolean isDerivativeChartPage = false;
    private boolean isRankingPage = false;
    private boolean isHybridPage = false;
    private boolean isGainersPage = false;
    private boolean isCommodityPage = false;
    private boolean isFuturesOptionPage = false;
    /**
     * Tab index from SelectionStore.getIndex(). A value of -1 makes getStyleType pick a default
     * button set by page kind instead of by tab group.
     */
    private int selectedTab = -1;
    /**
     * Integer.MIN_VALUE until init copies the stored snapshot. serviceHandler then keeps it in
     * step with the chart.
     */
    private int serviceID = Integer.MIN_VALUE;
    private int stockSeq = Integer.MIN_VALUE;
    /**
     * Read back from the chart and saved only on the overview page, as the third value of
     * setTripleBounds.
     */
    private int stockOption = 0;
    /**
     * Starts true. It becomes false on the futures page when the item is service 1 with
     * StockAttrib 2, or is service 5. While it is false, the button with code 604 is hidden.
     */
    private boolean isStockPriceMode = true;
    /**
     * Sizes come from getScaledSize. The row height adds 3 to the price font, so if
     * getScaledSize(17) returned 34 the row height would be 37.
     */
    private float priceFontSize;
    private float priceRowHeight;
    private float volumeFontSize;
    private float indexFontSize;
    private android.content.Context context;
    /**
     * True only when the product name equals atomName. In onExit it lets the side widget be
     * locked.
     */
    private boolean isDefaultAccount = true;

    /**
     * Given to fieldsDialog as its result handler. Message 2001 makes the chart redraw its title,
     * and every message still reaches the base handler.
     */
    public Handler chartHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 2001) {
                if (chartView != null) {
                    chartView.refreshTitle();
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Passed to each AudioPlayerDialog. On message 5001, a nonzero arg1 is turned into error text
     * and shown as a toast. The player is then closed and dropped so the next voice request builds
     * a fresh one.
     */
    public Handler mp3Handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 5001) {
                if (msg.arg1 != 0) {
                    String error = AudioPlayerDialog.errorText(msg.arg1);
                    com.syronex.ui.etenwidget.GradientToast.makeMessage(context, error, 1).show();
                }
                if (audioPlayer != null) {
                    audioPlayer.close();
                    audioPlayer = null;
                }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Overrides dispatchMessage without calling super, so code 1112 is the only message that does
     * anything here. The chart receives this handler in createChartView.
     */
    public Handler serviceHandler = new Handler() {
        @Override
        public void dispatchMessage(android.os.Message msg) {
            if (msg.what == 1112) {
                if (chartView != null) {
                    // Keeps the old service so the non-futures branch can tell whether the chart
                    // moved to another service.
                    int lastService = serviceID;
                    serviceID = chartView.getServiceID();
                    stockSeq = chartView.getStockSeq();
                    stockOption = chartView.getOption();

                    // The futures page works out price mode again with the same rule used at init.
                    // The buttons are rebuilt only when the mode actually flips, so the user's
                    // selection is not reset on every update.
                    if (isFuturePage) {
                        boolean stockPrice = true;
                        if (serviceID == 1) {
                            STOCK_NAME_INFO info = new STOCK_NAME_INFO();
                            info.ServiceID = (byte) serviceID;
                            info.StockSeq = stockSeq;
                            RTStockNameInfo.GetStockNameInfo(info);
                            if (info.StockName.StockAttrib == 2) {
                                stockPrice = false;
                            }
                        } else if (serviceID == 5) {
                            stockPrice = false;
                        }

                        if (isStockPriceMode != stockPrice) {
                            isStockPriceMode = stockPrice;
                            updateButtons(isStockPriceMode);
                        }
                    } else {
                        // On other pages only the index page reacts, and only when the service
                        // changed. For example, a move from service 1 to 5 rebuilds the buttons
                        // with service 5 filtering.
                        if (serviceID != lastService) {
                            if (isIndexPage) {
                                getSelectedIndex2();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Order matters here: the flags, snapshot and selectedTab must be set before onExit and
     * getStyleType read them, and both of those run before the chart is rendered.
     */
    @Override
    protected void onStockPageInit(int selectionId) {
        if (SelectionStore.isReady()) {
            int step = SelectionStore.getMode();
            if (step == 2) {
                isIndexPage = true;
            } else {
                isIndexPage = false;
            }
            if (step == 4) {
                isOverviewPage = true;
            } else {
                isOverviewPage = false;
            }
            if (step == 5) {
                isFuturePage = true;
            } else {
                isFuturePage = false;
            }
            if (step == 6) {
                isFinancePage = true;
            } else {
                isFinancePage = false;
            }
            if (step == 7) {
                isOptionPage = true;
            } else {
                isOptionPage = false;
            }
            if (step == 8) {
                isTracePage = true;
            } else {
                isTracePage = false;
            }
            if (step == 9) {
                isSelectionPage = true;
            } else {
                isSelectionPage = false;
            }
            if (step == 17) {
                isWarrantListPage = true;
            } else {
                isWarrantListPage = false;
            }
            if (step == 10) {
                isCompanyPage = true;
            } else {
                isCompanyPage = false;
            }
            if (step == 11) {
                isAllocationPage = true;
            } else {
                isAllocationPage = false;
            }
            if (step == 12) {
                isDerivativePage = true;
            } else {
                isDerivativePage = false;
            }
            if (step == 13) {
                isDerivativeChartPage = true;
            } else {
                isDerivativeChartPage = false;
            }
            if (step == 15) {
                isRankingPage = true;
            } else {
                isRankingPage = false;
            }
            if (step == 16) {
                isHybridPage = true;
            } else {
                isHybridPage = false;
            }
            if (step == 18) {
                isGainersPage = true;
            } else {
                isGainersPage = false;
            }
            // Mode 24, 25 or 26 each count as a commodity page. For example, mode 25 sets
            // isCommodityPage and clears every other flag.
            if ((step == 24) || (step == 25) || (step == 26)) {
                isCommodityPage = true;
            } else {
                isCommodityPage = false;
            }
            if ((step == 27) || (step == 28) || (step == 29)) {
                isFuturesOptionPage = true;
            } else {
                isFuturesOptionPage = false;
            }

            // The copied snapshot gives serviceID and stockSeq their starting values, and
            // createChartView later loads it into the chart.
            initialState = new DisplayState();
            SelectionStore.copySnapshotTo(initialState);
            serviceID = initialState.serviceId;
            stockSeq = initialState.stockSeq;

            // Only moves price mode to false. It is never set back to true here, so it keeps its
            // value from earlier runs.
            if (isFuturePage) {
                if (serviceID == 1) {
                    STOCK_NAME_INFO info = new STOCK_NAME_INFO();
                    info.ServiceID = (byte) serviceID;
                    info.StockSeq = stockSeq;
                    RTStockNameInfo.GetStockNameInfo(info);
                    if (info.StockName.StockAttrib == 2) {
                        isStockPriceMode = false;
                    }
                } else if (serviceID == 5) {
                    isStockPriceMode = false;
                }
            }

        } else {
            // A null state makes createChartView skip loading a stored chart state.
            initialState = null;
        }

        // Read whether or not the store was ready, so a tab index can still pick its button group.
        selectedTab = SelectionStore.getIndex();
        setPageMode(1);
        setAutoRefresh(true);

        // The screen state and background colour are worked out now because createChartView
        // applies them to the chart.
        if (hostAllowsPage()) {
            screenState = 1;
        } else {
            screenState = 0;
        }
        if (getMarketMode() == 1) {
            chartBgColor = Color.WHITE;
        } else {
            chartBgColor = Color.BLACK;
        }

        context = getPageContext();
        chartWidth = getPageViewWidth();
        chartHeight = getPageViewHeight();
        priceFontSize = getScaledSize(17);
        // The row height is the price font size plus a fixed 3.
        priceRowHeight = priceFontSize + 3;
        volumeFontSize = getScaledSize(12);
        indexFontSize = getScaledSize(17);

        productName = AppInfo.getProductName();
        if (productName.equals(atomName)) {
            isDefaultAccount = true;
        } else {
            isDefaultAccount = false;
        }

        // onExit needs isDefaultAccount and the page flags set above. getStyleType needs
        // selectedTab, serviceID and isStockPriceMode, so both calls must stay after those
        // assignments.
        onExit();
        getStyleType();

        // The chart view is rendered with a click listener that does nothing, so taps are handled
        // inside the chart itself.
        renderView(createChartView(), new ViewClickListener() {
            @Override
            public void onViewClick(View v) {}
        });
    }

    /**
     * Releases the chart, closes the audio player and dismisses the fields dialog. The trade
     * dialog is only dropped. Each reference is nulled so later calls rebuild it.
     */
    @Override
    protected void onPageTeardown() {
        if (chartView != null) {
            chartView.release();
            chartView = null;
        }
        tradeDialog = null;
        if (audioPlayer != null) {
            audioPlayer.close();
            audioPlayer = null;
        }
        if (fieldsDialog != null) {
            fieldsDialog.dismissDialog();
            fieldsDialog = null;
        }
    }

    /**
     * Handles the result of a picker page. Bundle.getInt returns 0 for missing keys, so a result
     * without ServiceID or StockSeq leaves the chart unchanged.
     */
    @Override
    protected void onPageResult(int requestCode, int resultCode, android.os.Bundle data) {
        if (data == null) {
            return;
        }
        int service = data.getInt("ServiceID");
        int seq = data.getInt("StockSeq");
        int market = data.getInt("stockMarket");
        int typ = data.getInt("stockCategory");
        if ((service == 0) || (seq == 0)) {
            return;
        }

        boolean isIndustry = false;
        String label = "";
        // Only service 1 with market 253 loads an industry selection keyed by the conceptCategory
        // label. Every other case loads an ordinary selection with the first argument fixed at 1.
        if (service == 1) {
            if (market == 253) {
                label = data.getString("conceptCategory");
                isIndustry = true;
            }
        }

        if (chartView != null) {
            DisplayState snapshot;
            if (!isIndustry) {
                snapshot = StockSelectionLoader.loadSelection((short) 1, service, seq, market, typ);
            } else {
                snapshot = StockSelectionLoader.loadIndustrySelection(service, seq, label);
            }
            // The new snapshot is stored under the current tab before the chart loads it, so the
            // choice outlasts this page. Nothing is loaded if the chart is gone.
            SelectionStore.setIndexedSnapshot(selectedTab, snapshot);
            chartView.loadChartState(snapshot);
            chartView.refreshData();
        }
    }

    /**
     * Chart updates run only while the page is visible.
     */
    @Override
    protected void onPageShown() {
        if (chartView != null) {
            chartView.startUpdates();
        }
    }

    /**
     * Saves the current item before stopping updates. The overview page also saves stockOption,
     * and other pages save only service and sequence.
     */
    @Override
    protected void onPageHidden() {
        if (isOverviewPage) {
            SelectionStore.setTripleBounds(serviceID, stockSeq, stockOption);
        } else {
            SelectionStore.setBounds(serviceID, stockSeq);
        }
        if (chartView != null) {
            chartView.stopUpdates();
        }
    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {
        item.getId();
    }

    /**
     * Opens page 4 with flag 2, passing a GridCell of kind 6 whose bundle carries MODE 3 and
     * ATTRIBUTE {-1, 2}.
     */
    @Override
    protected void onUpdatePrepare() {
        android.os.Bundle data = new android.os.Bundle();
        data.putInt("MODE", 3);
        data.putShortArray("ATTRIBUTE", new short[] { -1, 2 });
        GridCell intent = new GridCell(6, 0, 0, 0, data);
        navigateToWithFlag(4, intent, 2);
    }

    /**
     * Opens the same dialog as menu items 4 and 13, using the current item and the user's current
     * selection group.
     */
    @Override
    protected void onMenuPrepare() {
        byte selectID = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
        showDialog(serviceID, stockSeq, selectID);
    }

    /**
     * Saves the current item to SelectionStore before navigating to page 73, in the same way as
     * onPageHidden.
     */
    @Override
    protected void onRefreshPrepare() {
        if (isOverviewPage) {
            SelectionStore.setTripleBounds(serviceID, stockSeq, stockOption);
        } else {
            SelectionStore.setBounds(serviceID, stockSeq);
        }
        navigateToWithFlag(73, null, 1);
    }

    /**
     * Wraps the current item in a one-element list for TraceListSaver. The casts narrow the
     * values, so a stockSeq of 40000 becomes -25536 as a short.
     */
    @Override
    protected void onCommandPrepare() {
        java.util.ArrayList<SelectItem> list = new java.util.ArrayList<>();
        SelectItem item = new SelectItem();
        item.serviceID = (byte) serviceID;
        item.stockSeq = (short) stockSeq;
        list.add(item);
        TraceListSaver manager = new TraceListSaver(context, null);
        manager.addSelectedItems(list);
    }

    /**
     * Only service 1 is looked up. Playback starts when data exists and the MP3 URL is non-empty.
     * Any other case, including every other service, shows a toast instead.
     */
    @Override
    protected void onVoicePrepare() {
        boolean ok = false;
        if (serviceID == 1) {
            STOCK_MP3_URL mp3 = new STOCK_MP3_URL();
            mp3.ServiceID = (byte) serviceID;
            mp3.StkSeq = stockSeq;
            RTStockNameInfo.GetStockMP3URL(mp3);
            if ((!mp3.NoData) && (mp3.MP3URL.length() > 0)) {
                String title = mp3.StockName + " " + mp3.StockID;
                // Reuses an open player. mp3Handler nulls this field when playback ends, so the
                // next request creates a new player.
                if (audioPlayer == null) {
                    audioPlayer = new AudioPlayerDialog(context, mp3Handler);
                }
                audioPlayer.startPlayback(mp3.MP3URL, mp3.TxtURL, title, chartWidth, chartHeight);
                ok = true;
            }
        }
        if (!ok) {
            String msg = "此商品無此資訊";
            com.syronex.ui.etenwidget.GradientToast.makeMessage(context, msg, 0).show();
        }
    }

    /**
     * Saves the chart settings and records the chosen tab with the current bounds, then returns
     * false in every case.
     */
    @Override
    protected boolean onSelectionChanged(int position, ListDataSource.RecordInfo record) {
        if (chartView == null) {
            return false;
        }
        chartView.saveSettings();
        int id = record.getCode();

        if (isOverviewPage) {
            SelectionStore.setIndexAndTripleBounds(id, serviceID, stockSeq, stockOption);
        } else {
            SelectionStore.setIndexAndBounds(id, serviceID, stockSeq);
        }

        boolean ok = true;
        // These 15 codes are exactly the default buttons getStyleType selects for each page kind.
        // Choosing one stores the selection but stays on this page, while any other code opens its
        // own page type.
        switch (id) {
            case 602:
            case 202:
            case 1103:
            case 1003:
            case 903:
            case 5202:
            case 5503:
            case 5303:
            case 5403:
            case 1403:
            case 5102:
            case 702:
            case 1602:
            case 1302:
            case 402:
                ok = false;
                break;
        }
        if (ok) {
            navigateTo(MenuConfig.getPageType(id), new GridCell(7));
        }
        return false;
    }

    /**
     * Rebuilds the side menu each time. The futures page uses menu state 4 only when the chart
     * shows a service 6 item marked FutureSpread, and uses 3 otherwise.
     */
    @Override
    protected void onCreateMenu(FlagPair info, android.view.Menu menu) {
        int derivativeFlag = 0;
        if (isFuturePage && chartView != null) {
            int service = chartView.getServiceID();
            int seq = chartView.getStockSeq();
            if (service == 6) {
                STOCK_NAME_INFO item = new STOCK_NAME_INFO();
                item.ServiceID = (byte) service;
                item.StockSeq = seq;
                RTStockNameInfo.GetStockNameInfo(item);
                if (item.StockName.FutureSpread) {
                    derivativeFlag = 1;
                }
            }
        }

        menu.clear();
        // Menu states by page: 4 for overview and gainers, 6 for finance, 8 for the trace group,
        // and 3 for commodity, futures-option and every other page.
        if (isOverviewPage || isGainersPage) {
            SideMenuBuilder.buildMenuForState(getHostContext(), menu, 4);
        } else if (isFuturePage) {
            if (derivativeFlag == 1) {
                SideMenuBuilder.buildMenuForState(getHostContext(), menu, 4);
            } else {
                SideMenuBuilder.buildMenuForState(getHostContext(), menu, 3);
            }
        } else if (isFinancePage) {
            SideMenuBuilder.buildMenuForState(getHostContext(), menu, 6);
        } else if (isTracePage || isWarrantListPage || isCompanyPage || isHybridPage) {
            SideMenuBuilder.buildMenuForState(getHostContext(), menu, 8);
        } else if (isCommodityPage || isFuturesOptionPage) {
            SideMenuBuilder.buildMenuForState(getHostContext(), menu, 3);
        } else {
            SideMenuBuilder.buildMenuForState(getHostContext(), menu, 3);
        }
        info.setExpanded(true);
    }

    @Override
    protected void onPrepareMenu(FlagPair info, android.view.Menu menu) {
        info.setExpanded(true);
    }

    /**
     * Each branch leaves the menu expanded. Dialogs are created lazily and kept, so a second tap
     * reuses them.
     */
    @Override
    protected void onMenuItemSelected(FlagPair info, android.view.MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case 5:
                if (tradeDialog == null) {
                    tradeDialog = new PhoneOrderDialog(context);
                }
                tradeDialog.checkAndShow();
                info.setExpanded(true);
                break;
            case 6:
                if (fieldsDialog == null) {
                    fieldsDialog = new AlertDialog2(context);
                }
                // The handler is set on every show so the dialog's result reaches chartHandler,
                // which refreshes the chart title.
                fieldsDialog.setResultHandler(chartHandler);
                fieldsDialog.showAlertDialog(serviceID, stockSeq);
                info.setExpanded(true);
                break;
            case 4:
            case 13:
                byte groupID = USER_SELECT_LIST_DBLOADER.getCurrentGroup();
                showDialog(serviceID, stockSeq, groupID);
                info.setExpanded(true);
                break;
            case 3:
            case 8:
                RELOAD_STOCK_LIST evt = new RELOAD_STOCK_LIST();
                TEK_STK_DATA_SUPPLY st = new TEK_STK_DATA_SUPPLY();
                TEK_STK_YESTERDAY_READ st1 = new TEK_STK_YESTERDAY_READ();
                // Pages other than overview also request single-stock data with period 0 and
                // yesterday's OHLCV for this one sequence. The reload event is then sent on every
                // page before the chart is reset.
                if (!isOverviewPage) {
                    st.byService = (byte) serviceID;
                    st.TekDataSeq = (short) stockSeq;
                    st.TekPeriod = 0;
                    TekDataAPI.TekDataSingleStockSupply(st);
                    st1.byService = (byte) serviceID;
                    st1.bSupply = false;
                    // Only the first slot of pYData is filled, matching an iCount of 1.
                    st1.pYData[0].TekDataSeq = (short) stockSeq;
                    st1.iCount = 1;
                    TekDataAPI.TekDataYesterdayOHLCVRead(st1);
                }
                evt.ServiceID = (byte) serviceID;
                evt.Count = 1;
                evt.IDList[0] = stockSeq;
                RTStockDataInfo.ReloadStockData(evt);
                chartView.resetChart();
                String msg = "清除完成資料回補中, 請稍待!";
                com.syronex.ui.etenwidget.GradientToast.makeMessage(context, msg, 0).show();
                info.setExpanded(true);
                break;
            default:
                info.setExpanded(true);
                break;
        }
    }

    /**
     * Sets up the side widget's item 5001, its label and its styles according to page kind. It
     * returns early when the page has no widget.
     */
    private void onExit() {
        ConfigSetter widget = getStockView();
        if (widget == null) {
            return;
        }

        // The widget is locked only for the default account on pages outside the listed kinds. For
        // example, the index or trace page qualifies, but the futures page does not.
        boolean special = isDefaultAccount && !isOverviewPage
                && !isFuturePage && !isFinancePage && !isDerivativePage
                && !isRankingPage && !isAllocationPage && !isDerivativeChartPage
                && !isHybridPage && !isGainersPage && !isCommodityPage && !isFuturesOptionPage;
        if (special) {
            widget.setLocked(true);
        }

        // Overview, futures and finance share one label. Futures and finance get a shadow, and
        // overview and futures become read-only, so futures gets both.
        if (isOverviewPage || isFuturePage || isFinancePage) {
            widget.setItem(new ConfigSetter.ItemInfo(5001, "商品資訊"));
            if (isFuturePage || isFinancePage) {
                widget.setShadowed(true);
            }
            if (isOverviewPage || isFuturePage) {
                widget.setReadOnly(true);
            }
        } else {
            // Option and ranking pages use the label stored in SelectionStore and fall back to a
            // fixed text when it is null.
            if (isOptionPage || isRankingPage) {
                String label = SelectionStore.getLabel();
                if (label != null) {
                    widget.setItem(new ConfigSetter.ItemInfo(5001, label));
                } else {
                    widget.setItem(new ConfigSetter.ItemInfo(5001, "個股資訊"));
                }
                widget.setOutlined(true);
                widget.setReadOnly(true);
            } else if (isSelectionPage) {
                widget.setItem(new ConfigSetter.ItemInfo(5001, "選股資訊"));
                widget.setOutlined(true);
                widget.setReadOnly(true);
            } else if (isTracePage || isWarrantListPage || isCompanyPage || isHybridPage) {
                widget.setItem(new ConfigSetter.ItemInfo(5001, "追蹤資訊"));
                widget.setShadowed(true);
                widget.setReadOnly(true);
            } else if (isDerivativeChartPage) {
                widget.setItem(new ConfigSetter.ItemInfo(5001, "權證資訊"));
                widget.setShadowed(true);
                widget.setReadOnly(true);
            } else if (isGainersPage) {
                widget.setItem(new ConfigSetter.ItemInfo(5001, "個股資訊"));
            } else {
                widget.setItem(new ConfigSetter.ItemInfo(5001, "個股資訊"));
                // Allocation and derivative pages get a shadow only. All remaining pages are
                // animated and read-only.
                if (isAllocationPage || isDerivativePage) {
                    widget.setShadowed(true);
                } else {
                    widget.setAnimated(true);
                    widget.setReadOnly(true);
                }
            }
        }
    }

    /**
     * Chooses the button list and the initial selected index. With no tab, the choice follows page
     * kind. With a tab, it follows the tab's group id, where groups 2 and 6 may hide some buttons.
     */
    private void getStyleType() {
        ListDataSource src = getSelector();
        if (src == null) {
            return;
        }
        if (selectedTab == -1) {
            if (isOverviewPage) {
                src.setItems(MenuConfig.optionButtons);
                src.setMode(MenuConfig.indexOfButton(402));
            } else if (isFuturePage) {
                if (isStockPriceMode) {
                    src.setItems(MenuConfig.futuresButtons);
                    src.setMode(MenuConfig.indexOfButton(602));
                } else {
                    // The flags line up with futuresButtons by position and hide only code 604.
                    // The selected index is counted among visible buttons, so it shifts when a
                    // hidden button comes before 602.
                    boolean[] flags = new boolean[MenuConfig.futuresButtons.length];
                    for (int t = 0; t < flags.length; t++) {
                        if (MenuConfig.futuresButtons[t].getCode() != 604) {
                            flags[t] = true;
                        } else {
                            flags[t] = false;
                        }
                    }
                    src.setItemsWithFlags(MenuConfig.futuresButtons, flags);
                    src.setMode(MenuConfig.indexOfVisibleButton(602, flags));
                }
            } else if (isFinancePage) {
                src.setItems(MenuConfig.simpleButtons);
                src.setMode(MenuConfig.indexOfButton(702));
            } else if (isOptionPage) {
                src.setItems(MenuConfig.klineButtons);
                src.setMode(MenuConfig.indexOfButton(903));
            } else if (isTracePage) {
                src.setItems(MenuConfig.trackButtons);
                src.setMode(MenuConfig.indexOfButton(5303));
            } else if (isSelectionPage) {
                src.setItems(MenuConfig.klineSelButtons);
                src.setMode(MenuConfig.indexOfButton(1003));
            } else if (isWarrantListPage) {
                src.setItems(MenuConfig.trackAnalysisButtons);
                src.setMode(MenuConfig.indexOfButton(5503));
            } else if (isCompanyPage) {
                src.setItems(MenuConfig.trackSimpleButtons);
                src.setMode(MenuConfig.indexOfButton(1103));
            } else if (isAllocationPage) {
                src.setItems(MenuConfig.stockPriceButtons);
                src.setMode(MenuConfig.indexOfButton(5202));
            } else if (isDerivativePage) {
                src.setItems(MenuConfig.warrantButtons);
                src.setMode(MenuConfig.indexOfButton(5102));
            } else if (isDerivativeChartPage) {
                src.setItems(MenuConfig.brokerButtons);
                src.setMode(MenuConfig.indexOfButton(1302));
            } else if (isRankingPage) {
                src.setItems(MenuConfig.fundListButtons);
                src.setMode(MenuConfig.indexOfButton(1403));
            } else if (isHybridPage) {
                src.setItems(MenuConfig.trackListButtons);
                src.setMode(MenuConfig.indexOfButton(5403));
            } else if (isGainersPage) {
                src.setItems(MenuConfig.futureAhButtons);
                src.setMode(MenuConfig.indexOfButton(1602));
            } else if (isCommodityPage || isFuturesOptionPage) {
                src.setItems(MenuConfig.stockButtons);
                src.setMode(MenuConfig.indexOfButton(202));
            } else {
                // Service 5 keeps only codes 201, 202, 203 and -1. Every other service shows the
                // full stockButtons list.
                if (serviceID != 5) {
                    src.setItems(MenuConfig.stockButtons);
                    src.setMode(MenuConfig.indexOfButton(202));
                } else {
                    boolean[] flags = new boolean[MenuConfig.stockButtons.length];
                    for (int t = 0; t < flags.length; t++) {
                        int code = MenuConfig.stockButtons[t].getCode();
                        if ((code == 201) || (code == 202)
                                || (code == 203) || (code == -1))
                        {
                            flags[t] = true;
                        } else {
                            flags[t] = false;
                        }
                    }
                    src.setItemsWithFlags(MenuConfig.stockButtons, flags);
                    src.setMode(MenuConfig.indexOfVisibleButton(202, flags));
                }
            }
        } else {
            if (MenuConfig.getGroupId(selectedTab) == 2) {
                if (serviceID != 5) {
                    src.setItems(MenuConfig.getButtons(selectedTab));
                    src.setMode(MenuConfig.indexOfButton(selectedTab));
                } else {
                    // The flags are built by position in stockButtons and passed together with the
                    // tab's own button list.
                    boolean[] flags = new boolean[MenuConfig.stockButtons.length];
                    for (int t = 0; t < flags.length; t++) {
                        int code = MenuConfig.stockButtons[t].getCode();
                        if ((code == 201) || (code == 202)
                                || (code == 203) || (code == -1))
                        {
                            flags[t] = true;
                        } else {
                            flags[t] = false;
                        }
                    }
                    src.setItemsWithFlags(MenuConfig.getButtons(selectedTab), flags);
                    src.setMode(MenuConfig.indexOfVisibleButton(selectedTab, flags));
                }
            } else if (MenuConfig.getGroupId(selectedTab) == 6) {
                // Group 6 follows price mode and hides code 604 when the mode is false, like the
                // futures default.
                if (isStockPriceMode) {
                    src.setItems(MenuConfig.getButtons(selectedTab));
                    src.setMode(MenuConfig.indexOfButton(selectedTab));
                } else {
                    boolean[] flags = new boolean[MenuConfig.futuresButtons.length];
                    for (int t = 0; t < flags.length; t++) {
                        if (MenuConfig.futuresButtons[t].getCode() != 604) {
                            flags[t] = true;
                        } else {
                            flags[t] = false;
                        }
                    }
                    src.setItemsWithFlags(MenuConfig.getButtons(selectedTab), flags);
                    src.setMode(MenuConfig.indexOfVisibleButton(selectedTab, flags));
                }
            } else {
                src.setItems(MenuConfig.getButtons(selectedTab));
                src.setMode(MenuConfig.indexOfButton(selectedTab));
            }
        }
    }

    /**
     * Called by serviceHandler on the index page after a service change. It applies the service 5
     * filter to the tab's buttons, or falls back to getStyleType when there is no tab.
     */
    private void getSelectedIndex2() {
        ListDataSource src = getSelector();
        if (src == null) {
            return;
        }
        if (selectedTab == -1) {
            getStyleType();
            return;
        }
        if (serviceID != 5) {
            src.setItems(MenuConfig.getButtons(selectedTab));
            src.setMode(MenuConfig.indexOfButton(selectedTab));
        } else {
            boolean[] flags = new boolean[MenuConfig.stockButtons.length];
            for (int t = 0; t < flags.length; t++) {
                int code = MenuConfig.stockButtons[t].getCode();
                if ((code == 201) || (code == 202)
                        || (code == 203) || (code == -1))
                {
                    flags[t] = true;
                } else {
                    flags[t] = false;
                }
            }
            src.setItemsWithFlags(MenuConfig.getButtons(selectedTab), flags);
            src.setMode(MenuConfig.indexOfVisibleButton(selectedTab, flags));
        }
    }

    /**
     * Called by serviceHandler when futures price mode flips. True restores the full tab list, and
     * false hides code 604. With no tab it defers to getStyleType.
     */
    private void updateButtons(boolean show) {
        ListDataSource src = getSelector();
        if (src == null) {
            return;
        }
        if (selectedTab == -1) {
            getStyleType();
            return;
        }
        if (show) {
            src.setItems(MenuConfig.getButtons(selectedTab));
            src.setMode(MenuConfig.indexOfButton(selectedTab));
        } else {
            boolean[] flags = new boolean[MenuConfig.futuresButtons.length];
            for (int t = 0; t < flags.length; t++) {
                if (MenuConfig.futuresButtons[t].getCode() != 604) {
                    flags[t] = true;
                } else {
                    flags[t] = false;
                }
            }
            src.setItemsWithFlags(MenuConfig.getButtons(selectedTab), flags);
            src.setMode(MenuConfig.indexOfVisibleButton(selectedTab, flags));
        }
    }

    /**
     * Reuses the existing chart. A stored state is loaded only when its count is above zero, so an
     * empty snapshot leaves the chart's own state. Colours, sizes, the handler and page flags are
     * applied on every call before the refresh.
     */
    public View createChartView() {
        if (chartView == null) {
            chartView = new StockChartLayout(context);
        }
        if (initialState != null) {
            if (initialState.count > 0) {
                chartView.loadChartState(initialState);
            }
        }
        chartView.setBkColor(chartBgColor);
        chartView.setWeights(priceFontSize, priceRowHeight, volumeFontSize, indexFontSize);
        chartView.setHandler(serviceHandler);
        chartView.setScreenState(screenState);
        chartView.setFinanceFlag(isFinancePage);
        chartView.setWarrantChartFlag(isDerivativeChartPage);
        chartView.onPriceTap(chartWidth, chartHeight);
        chartView.refresh();
        return chartView;
    }

    protected void onPageRefresh() {}
}
