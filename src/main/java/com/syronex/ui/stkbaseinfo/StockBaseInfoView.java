/*
 * Hosts a stock-information screen: a FlingTitleBar across the top and, below it, one of nine
 * content pages chosen by the current mode. A MessageHandler registered with StockService takes
 * messages whose what is 1001, splits arg1 into a service id and a message id, and either reloads
 * the page now shown or shows a no-data toast. The static stockNameInfo is refilled through
 * RTStockNameInfo.GetStockNameInfo before every showMode call, because showMode reads its
 * StockAttrib to decide between loading data and showing placeholders. Pages report tab picks
 * through selectionHandler, which calls showMode. release saves the mode and page states, drops
 * the broadcast subscription and unregisters the handler.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.IndustryLinkInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;

public class StockBaseInfoView extends RelativeLayout {

    /**
     * Static, so every instance shares it. setStockKey and onStockChanged fill it for the chosen
     * stock before calling showMode. MessageHandler compares msg.obj against its StockSeq to tell
     * whether a reply concerns the stock on screen.
     */
    public static STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
    /**
     * Static count of message-id 1041 replies. The no-data toast appears only while it is zero.
     * This class only increments it, so after the first such reply it stays silent until other
     * code resets it.
     */
    public static int errorCount = 0;
    /**
     * Zero means no subscription. showMode and release both send a single-entry filter for this id
     * through StockService.BroadcastFilter and then set it back to zero.
     */
    public static int subscribedStockId = 0; // stock id with an active broadcast subscription

    // subView mode
    private final int modeTab0 = 0;
    /**
     * Tab indices 0 through 8. Each one matches one page field in showMode and one branch of
     * MessageHandler. A mode outside this range clears the content area, because showMode's
     * default case adds no page.
     */
    private final int modeTab1 = 1;
    private final int modeTab2 = 2;
    private final int modeTab3 = 3;
    private final int modeTab4 = 4;
    private final int modeTab5 = 5;
    private final int modeTab6 = 6;
    private final int modeTab7 = 7;
    private final int modeTab8 = 8;

    /**
     * Current tab. It is set by the constructor, getRestore, selectionHandler and showMode, and
     * written to preferences by saveMode.
     */
    private int mode = 0;
    /**
     * Stock shown in the title bar. setStockKey copies it from the DisplayState, and
     * onStockChanged overwrites it when the user flings to another stock.
     */
    private int stockSeq;
    private int stockServiceId;

    DisplayState stockKey;

    // Handler registered with StockService
    private MessageHandler stockHandler = null;
    /**
     * -1 means the handler is not registered. setStockKey registers only while it is -1, so
     * repeated calls keep one registration. release sets it back to -1.
     */
    int handlerId = -1;

    private FlingTitleBar titleBar = null;
    /**
     * After showMode runs, at most one of these page fields is non-null: the page for the current
     * mode. MessageHandler relies on this, because a null check on a page field amounts to
     * checking which tab is shown.
     */
    private StockFundamentView summaryPage = null;
    private CompanyInfoView priceListPage = null;
    private DividendView2 reportPage = null;
    private DividendView chartPage = null;
    private SupervisorsView profilePage = null;
    private StockInfoTransferView tradeHistoryPage = null;
    private StockBaseInfoPanel holdingPage = null;
    private StockInfoView comparePage = null;
    private BuybackInventoryView detailPage = null;

    /**
     * Set through setHandlerIntlfinance. When the user picks a stock whose service id is 5, it
     * receives a message with what set to 5.
     */
    private Handler externalHandler = null;

    private int viewWidth;
    private int viewHeight;

    /**
     * Height taken from the title bar. Each page is sized as viewHeight minus this value and is
     * placed under the bar with a matching top margin.
     */
    private int titleBarHeight;

    /**
     * Pages get this handler through setHandlerSelection. The incoming message's what becomes the
     * new mode, and the chart flag is always false here. Returning false lets
     * Handler.handleMessage run too, and the base version does nothing.
     */
    Handler selectionHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            mode = msg.what;

            showMode(mode, false);

            return false;
        }
    });

    Context context;

    /**
     * Runs on the thread whose Looper created it. That is the UI thread when setStockKey is called
     * there, so the page updates below touch views directly.
     */
    class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            int messageID;
            int serviceID;

            // Only what == 1001 is decoded. Every other message falls straight through to
            // super.handleMessage.
            if (msg.what == 1001) {

                // arg1 packs both ids. The StockMessage helpers split it, so the same message id
                // can mean different things under different services.
                serviceID = StockMessage.GetServiceID(msg.arg1);
                messageID = StockMessage.GetMessageID(msg.arg1);

                // Service 27 is tested first. For it, only message ids 1093 and 1096 matter, and
                // only while the summary tab is shown. None of the later cases are reached for
                // that service.
                if (serviceID == 27) {
                    if (messageID == 1093 || messageID == 1096) {
                        if (mode == modeTab0) { // summaryPage
                            if (summaryPage != null) {
                                summaryPage.loadFundamentals(false);
                            }
                        }
                    }
                } else if (messageID == 1031) {
                    // Any service other than 27 sending 1031 reloads the trade history page
                    // whatever the mode. The page field is non-null only when the trade history
                    // tab is shown.
                    if (tradeHistoryPage != null) {
                        tradeHistoryPage.loadRecords(false, false);
                    }
                } else {

                    switch (messageID) {

                    // 1040 refreshes whichever of the summary or report pages is on screen. The
                    // other tabs ignore it.
                    case 1040:
                        if (mode == modeTab0) { // summaryPage
                            if (summaryPage != null) {
                                summaryPage.loadFundamentals(false);
                            }
                        } else if (mode == modeTab2) { // reportPage
                            if (reportPage != null) {
                                reportPage.loadDividendRows(false);
                            }
                        }
                        break;
                    case 1042:

                        if (mode == modeTab0) { // summaryPage
                            if (summaryPage != null) {
                                summaryPage.loadFundamentals(false);
                            }
                        } else if (mode == modeTab2) { // reportPage
                            if (reportPage != null) {
                                reportPage.loadDividendRows(false);
                            }
                        } else if (mode == modeTab3) { // chartPage
                            // A null obj returns early, which also skips super.handleMessage. The
                            // same early return appears in cases 2042 to 2047.
                            if (msg.obj == null)
                                return;
                            // Unboxes obj and compares it with the shared StockSeq. For example,
                            // with arg2 0, obj 100 and StockSeq 100, the page is not reloaded and
                            // a toast appears only if it holds no rows. With arg2 1, or with obj
                            // 101, loadData(false) runs instead.
                            if (msg.arg2 == 0 && (Integer) msg.obj == stockNameInfo.StockSeq) {
                                if (chartPage != null) {
                                    if (chartPage.getDataListSize() == 0) {
                                        showNoDataToast();
                                    }
                                }
                            } else {
                                if (chartPage != null) {
                                    chartPage.loadData(false);
                                }
                            }
                        }
                        break;
                    case 1041:

                        // Counts each 1041 reply, but only the first one since the last reset
                        // produces a toast.
                        if (errorCount == 0) {
                            showNoDataToast();
                        }
                        errorCount++;
                        break;

                    case 2041:
                        // Toast failures are caught and ignored, so a toast problem never
                        // interrupts message handling.
                        try {
                            GradientToast.makeMessage(context, "伺服器忙碌中,請稍後再查詢", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                        }
                        break;

                    // Cases 2042 to 2047 repeat one pattern, and each is tied to one tab. The
                    // message is ignored unless that tab is shown. A reply for the current stock
                    // with arg2 0 only checks whether the page is empty. Any other reply reloads
                    // the page without forcing a refresh.
                    case 2042:
                        if (mode == modeTab1) { // priceListPage
                            if (msg.obj == null)
                                return;
                            if (msg.arg2 == 0 && (Integer) msg.obj == stockNameInfo.StockSeq) {
                                if (priceListPage != null) {
                                    if (priceListPage.getDataListSize() == 0)
                                        showNoDataToast();
                                }
                            } else {
                                if (priceListPage != null)
                                    priceListPage.loadCompanyData(false);
                            }
                        }
                        break;

                    case 2043:
                        if (mode == modeTab4) { // profilePage
                            if (msg.obj == null)
                                return;
                            if (msg.arg2 == 0 && (Integer) msg.obj == stockNameInfo.StockSeq) {
                                if (profilePage != null) {
                                    if (profilePage.getDataListSize() == 0)
                                        showNoDataToast();
                                }
                            } else {
                                if (profilePage != null)
                                    profilePage.loadSupervisors(false);
                            }
                        }
                        break;

                    case 2044:
                        if (mode == modeTab5) { // tradeHistoryPage
                            if (msg.obj == null)
                                return;
                            if (msg.arg2 == 0 && (Integer) msg.obj == stockNameInfo.StockSeq) {
                                if (tradeHistoryPage != null) {
                                    if (tradeHistoryPage.getDataListSize() == 0)
                                        showNoDataToast();
                                }
                            } else {
                                if (tradeHistoryPage != null)
                                    tradeHistoryPage.loadRecords(false, true);
                            }
                        }
                        break;

                    case 2045:
                        if (mode == modeTab6) { // holdingPage
                            if (msg.obj == null)
                                return;
                            if (msg.arg2 == 0 && (Integer) msg.obj == stockNameInfo.StockSeq) {
                                if (holdingPage != null) {
                                    if (holdingPage.getDataListSize() == 0)
                                        showNoDataToast();
                                }
                            } else {
                                if (holdingPage != null)
                                    holdingPage.loadData(false);
                            }
                        }
                        break;

                    case 2046:
                        if (mode == modeTab7) { // comparePage
                            if (msg.obj == null)
                                return;
                            if (msg.arg2 == 0 && (Integer) msg.obj == stockNameInfo.StockSeq) {
                                if (comparePage != null) {
                                    if (comparePage.getDataListSize() == 0)
                                        showNoDataToast();
                                }
                            } else {
                                if (comparePage != null)
                                    comparePage.loadData(false);
                            }
                        }
                        break;

                    case 2047:
                        if (mode == modeTab8) { // detailPage
                            if (msg.obj == null)
                                return;
                            if (msg.arg2 == 0 && (Integer) msg.obj == stockNameInfo.StockSeq) {
                                if (detailPage != null) {
                                    if (detailPage.getDataListSize() == 0)
                                        showNoDataToast();
                                }
                            } else {
                                if (detailPage != null)
                                    detailPage.loadInventory(false);
                            }
                        }
                        break;

                    default:
                        break;
                    }
                }
            }

            // Reached for every message except the early returns on a null obj.
            super.handleMessage(msg);
        }
    }

    /**
     * A mode of 0 means use the last saved tab, read back by getRestore. Any other value is used
     * as given. setStockKey then builds the title bar and the first page.
     */
    public StockBaseInfoView(Context ctx, DisplayState stockKey, int mode, int width, int height) {
        super(ctx);
        context = ctx;
        this.mode = mode;
        viewWidth = width;
        viewHeight = height;
        titleBarHeight = FlingTitleBar.getBarHeight(context);

        // Because 0 both selects the summary tab and asks for the saved mode, a caller cannot
        // force the summary tab when another mode was saved.
        if (this.mode == 0) {
            getRestore();
        }

        setStockKey(stockKey);
        IndustryLinkInfo.IndustryCategoryServerConnected();
    }

    /**
     * A null key is ignored. The handler and title bar are created only once, so calling this
     * again swaps the stock while reusing them. The fling listener is replaced on every call.
     */
    public void setStockKey(DisplayState stockKey) {
        if (stockKey == null)
            return;

        this.stockKey = stockKey;
        if (stockHandler == null) {
            stockHandler = new MessageHandler();
        }

        if (handlerId == -1) {
            handlerId = StockService.AddHandler(stockHandler);
        }

        stockSeq = stockKey.stockSeq;
        stockServiceId = stockKey.serviceId;

        if (titleBar == null) {
            titleBar = new FlingTitleBar(this.context, null);
            // Added only once. It is the first child, so the pages added later sit beneath it
            // through their top margin.
            this.addView(titleBar, new RelativeLayout.LayoutParams(viewWidth, titleBarHeight));
        }

        titleBar.loadSelectList(this.stockKey, false);
        // Reacts to the user flinging the title bar to another stock.
        titleBar.setListener(new FlingListener() {

            @Override
            public void onStockChanged(FlingEvent event, int stockServiceId, int stockId) {

                stockSeq = stockId;
                StockBaseInfoView.this.stockServiceId = stockServiceId;

                // Service id 5 is passed to externalHandler with what 5, arg1 holding the service
                // id and arg2 the stock. In that case no page is rebuilt and stockNameInfo keeps
                // the previous stock.
                if (StockBaseInfoView.this.stockServiceId == 5) {
                    if (externalHandler != null) {
                        Message msg = Message.obtain();
                        msg.what = 5;
                        msg.arg1 = StockBaseInfoView.this.stockServiceId;
                        msg.arg2 = stockSeq;
                        externalHandler.sendMessage(msg);
                    }

                } else {
                    stockNameInfo.StockSeq = stockId;
                    stockNameInfo.ServiceID = (byte) StockBaseInfoView.this.stockServiceId;
                    RTStockNameInfo.GetStockNameInfo(stockNameInfo);
                    // The chart page's flag is carried over only while the chart tab stays shown.
                    // Every other tab, and a missing chart page, passes false.
                    boolean triggerChartFlag = false;
                    if (mode == modeTab3 && chartPage != null) {
                        triggerChartFlag = chartPage.getChartFlag();
                    }
                    showMode(mode, triggerChartFlag);
                }
            }

            @Override
            public void onAlarmClick(FlingEvent event, int stockServiceId, int stockId) {
            }
        });

        // stockNameInfo must be filled before showMode, because showMode reads
        // StockName.StockAttrib to choose between loading data and showing placeholders.
        stockNameInfo.StockSeq = stockSeq;
        stockNameInfo.ServiceID = (byte) stockServiceId;
        RTStockNameInfo.GetStockNameInfo(stockNameInfo);
        showMode(mode, false);

    }

    /**
     * Steps run in order: drop any broadcast subscription, save and detach every page, decide from
     * the stock attribute whether data exists, then build and attach the one page for the mode.
     * The flag reaches only the chart page.
     */
    public void showMode(int mode, boolean flag) {
        this.mode = mode;
        // Remove the broadcast subscription
        if (subscribedStockId != 0) {
            // The filter has one entry naming subscribedStockId, under service 1 with filter value
            // 0, and is sent as BroadcastFilter(1, filter).
            StockBroadcastFilter[] filter = new StockBroadcastFilter[1];
            filter[0] = new StockBroadcastFilter();
            filter[0].nServiceID = 1;
            filter[0].lFilterValue = 0;
            filter[0].sStkCount = 1;
            filter[0].nStkIDList = new int[filter[0].sStkCount];
            filter[0].nStkIDList[0] = subscribedStockId;

            StockService.BroadcastFilter(1, filter);

            subscribedStockId = 0;
        }

        if (summaryPage != null) {
            removeView(summaryPage);
        }
        if (priceListPage != null) {
            removeView(priceListPage);
        }

        if (reportPage != null) {
            removeView(reportPage);
        }

        if (chartPage != null) {
            removeView(chartPage);
        }

        // Profile, trade history, holding and compare pages save their state before removal, so a
        // later instance of the same page can restore it. The other pages are simply removed.
        if (profilePage != null) {
            profilePage.saveState();
            removeView(profilePage);
        }
        if (tradeHistoryPage != null) {
            tradeHistoryPage.persistState();
            removeView(tradeHistoryPage);
        }

        if (holdingPage != null) {
            holdingPage.persistState();
            removeView(holdingPage);
        }

        if (comparePage != null) {
            comparePage.saveState();
            removeView(comparePage);
        }

        if (detailPage != null) {
            removeView(detailPage);
        }

        // Clearing every field ensures that only the page built below stays reachable, for both
        // MessageHandler and release.
        summaryPage = null;
        priceListPage = null;
        reportPage = null;
        chartPage = null;
        profilePage = null;
        tradeHistoryPage = null;
        holdingPage = null;
        comparePage = null;
        detailPage = null;

        // Attribute 1 always loads data. Attribute 9 loads data only on tabs 2 and 3. Any other
        // attribute shows the toast on every tab. For example, attribute 9 on tab 0 shows a toast,
        // sets the flag, and then calls fillDefaultItems instead of loadFundamentals.
        boolean checkDataFlag = false;
        int stockAttrb = stockNameInfo.StockName.StockAttrib;
        if (stockAttrb != 1) {
            if (mode == modeTab2 || mode == modeTab3) {
                if (stockAttrb != 9) {
                    showNoDataToast();
                    checkDataFlag = true;
                }
            } else {
                showNoDataToast();
                checkDataFlag = true;
            }
        }

        switch (mode) {
        case modeTab0:
            // Each page gets the full width and the height left under the title bar, then the top
            // margin pushes it below the bar. Every branch repeats this layout.
            summaryPage = new StockFundamentView(context, viewWidth, viewHeight - titleBarHeight);
            summaryPage.setHandlerSelection(selectionHandler);
            if (checkDataFlag) {
                summaryPage.fillDefaultItems();
            } else {
                summaryPage.loadFundamentals(true);
            }
            RelativeLayout.LayoutParams params01 = new RelativeLayout.LayoutParams(viewWidth, viewHeight - titleBarHeight);
            params01.topMargin = titleBarHeight;
            addView(summaryPage, params01);
            break;
        case modeTab1:
            priceListPage = new CompanyInfoView(context, viewWidth, viewHeight - titleBarHeight);
            priceListPage.setHandlerSelection(selectionHandler);
            if (checkDataFlag) {
                priceListPage.showPlaceholders();
            } else {
                priceListPage.loadCompanyData(true);
            }

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(viewWidth, viewHeight - titleBarHeight);
            params1.topMargin = titleBarHeight;
            addView(priceListPage, params1);
            break;
        case modeTab2:
            reportPage = new DividendView2(this.context, viewWidth, viewHeight - titleBarHeight);
            reportPage.setHandlerSelection(selectionHandler);
            if (checkDataFlag) {
                reportPage.showPlaceholderRows();
            } else {
                reportPage.loadDividendRows(true);
            }
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(viewWidth, viewHeight - titleBarHeight);
            params2.topMargin = titleBarHeight;
            addView(reportPage, params2);
            break;
        case modeTab3:
            // Only the chart page takes the flag. It comes from onStockChanged when the chart tab
            // stays shown, and is false otherwise.
            chartPage = new DividendView(this.context, viewWidth, viewHeight - titleBarHeight, flag);
            chartPage.setHandlerSelection(selectionHandler);
            if (checkDataFlag) {
                chartPage.clearData();
            } else {
                chartPage.loadData(true);
            }
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(viewWidth, viewHeight - titleBarHeight);
            params3.topMargin = titleBarHeight;
            addView(chartPage, params3);
            break;
        case modeTab4:
            profilePage = new SupervisorsView(this.context, viewWidth, viewHeight - titleBarHeight);
            profilePage.setHandlerSelection(selectionHandler);
            if (checkDataFlag) {
                profilePage.clearData();
            } else {
                profilePage.loadSupervisors(true);
            }
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(viewWidth, viewHeight - titleBarHeight);
            params4.topMargin = titleBarHeight;
            addView(profilePage, params4);
            break;
        case modeTab5:
            tradeHistoryPage = new StockInfoTransferView(this.context, viewWidth, viewHeight - titleBarHeight);
            tradeHistoryPage.setHandlerSelection(selectionHandler);
            if (checkDataFlag) {
                tradeHistoryPage.clearRecords();
            } else {
                tradeHistoryPage.loadRecords(true, true);
            }
            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(viewWidth, viewHeight - titleBarHeight);
            params5.topMargin = titleBarHeight;
            addView(tradeHistoryPage, params5);
            break;
        case modeTab6:
            holdingPage = new StockBaseInfoPanel(this.context, viewWidth, viewHeight - titleBarHeight);
            holdingPage.setHandlerSelection(selectionHandler);
            if (checkDataFlag) {
                holdingPage.clear();
            } else {
                holdingPage.loadData(true);
            }
            RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(viewWidth, viewHeight - titleBarHeight);
            params6.topMargin = titleBarHeight;
            addView(holdingPage, params6);
            break;
        case modeTab7:
            comparePage = new StockInfoView(this.context, viewWidth, viewHeight - titleBarHeight);
            comparePage.setHandlerSelection(selectionHandler);
            if (checkDataFlag) {
                comparePage.clearData();
            } else {
                comparePage.loadData(true);
            }
            RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(viewWidth, viewHeight - titleBarHeight);
            params7.topMargin = titleBarHeight;
            addView(comparePage, params7);
            break;
        case modeTab8:
            detailPage = new BuybackInventoryView(this.context, viewWidth, viewHeight - titleBarHeight);
            detailPage.setHandlerSelection(selectionHandler);
            if (checkDataFlag) {
                detailPage.clearData();
            } else {
                detailPage.loadInventory(true);
            }
            RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(viewWidth, viewHeight - titleBarHeight);
            params8.topMargin = titleBarHeight;
            addView(detailPage, params8);
            break;
        default:
            break;
        }
    }

    /**
     * Any exception from building or showing the toast is swallowed, so callers inside showMode
     * and MessageHandler carry on.
     */
    public void showNoDataToast() {
        try {
            GradientToast.makeMessage(this.context, "本商品無此資訊", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }

    /**
     * Reads the private "StkBaseInfo" preferences (mode 0 is Context.MODE_PRIVATE). The summary
     * tab is the default when nothing has been saved.
     */
    public void getRestore() {
        SharedPreferences prefs = context.getSharedPreferences("StkBaseInfo", 0);
        mode = prefs.getInt("BaseMode", modeTab0);
    }

    /**
     * commit writes synchronously, so the saved mode is on disk before release continues.
     */
    public void saveMode() {
        SharedPreferences prefs = context.getSharedPreferences("StkBaseInfo", 0);
        prefs.edit().putInt("BaseMode", mode).commit();
    }

    /**
     * Saves the mode first, then lets the stateful pages persist, releases the title bar, drops
     * the broadcast subscription, and finally unregisters the handler. Child views stay attached.
     * Only the fields are cleared.
     */
    public void release() {
        saveMode();
        summaryPage = null;
        priceListPage = null;
        reportPage = null;
        chartPage = null;
        if (profilePage != null) {
            profilePage.saveState();
            profilePage = null;
        }

        if (tradeHistoryPage != null) {
            tradeHistoryPage.persistState();
            tradeHistoryPage = null;
        }

        if (holdingPage != null) {
            holdingPage.persistState();
            holdingPage = null;
        }

        if (comparePage != null) {
            comparePage.saveState();
            comparePage = null;
        }

        detailPage = null;

        if (titleBar != null) {
            titleBar.release();
            titleBar = null;
        }

        // Remove the broadcast subscription
        if (subscribedStockId != 0) {
            StockBroadcastFilter[] filter = new StockBroadcastFilter[1];
            filter[0] = new StockBroadcastFilter();
            filter[0].nServiceID = 1;
            filter[0].lFilterValue = 0;
            filter[0].sStkCount = 1;
            filter[0].nStkIDList = new int[filter[0].sStkCount];
            filter[0].nStkIDList[0] = subscribedStockId;

            StockService.BroadcastFilter(1, filter);

            subscribedStockId = 0;
        }

        // Resetting handlerId to -1 lets a later setStockKey register a new handler.
        StockService.RemoveHandler(handlerId);
        handlerId = -1;
    }

    /**
     * Stock shown, as last set by setStockKey or a title-bar fling.
     */
    public int getStockSeq() {
        return stockSeq;
    }

    public int getStockServiceID() {
        return stockServiceId;
    }

    /**
     * Current tab index, the same value saveMode stores.
     */
    public int getMode() {
        return mode;
    }

    /**
     * Does nothing after release, because release clears titleBar.
     */
    public void refreshTitleBar() {
        if (titleBar != null) {
            titleBar.refresh();
        }
    }

    /**
     * Used only by onStockChanged, and only for stocks with service id 5.
     */
    public void setHandlerIntlfinance(Handler handler) {
        externalHandler = handler;
    }
}
