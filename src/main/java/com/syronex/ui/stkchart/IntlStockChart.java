/*
 * Drives a chart page for one stock, with three market variants chosen by the SelectionStore mode,
 * built on BaseStockPage hooks. onStockPageInit sets the market flags and copies the stock
 * snapshot from SelectionStore. It then fits the chart text to the page height, registers
 * audioHandler with StockService and builds a StockChartView15 through createChartView. The chart
 * view reports the stock it shows through chartEventHandler, which keeps serviceId and stockSeq
 * current; menu actions, the audio report lookup and onPageHidden all read those two fields.
 * onPageTeardown removes the handler and releases the chart view, trial controller and audio
 * player that other methods create on first use.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.syronex.config.AppInfo;
import com.syronex.config.MenuConfig;
import com.syronex.dialog.FunctionSettingDialog;
import com.syronex.kernel.alanservicedata.ALAN_PDF_LINK;
import com.syronex.kernel.alanservicedata.ALAN_TICKER_EXIST;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.kernel.intlstockservicedata.INTL_RELOAD_STOCK_LIST;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_SUPPLY;
import com.syronex.kernel.serviceapi.TEK_STK_YESTERDAY_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.common.ImageShareHelper;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.SideMenuBuilder;
import com.syronex.ui.common.StockSelectionLoader;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.AudioPlayerDialog;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.FlagPair;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;
import com.syronex.ui.stockpage.TrialManager;

public class IntlStockChart extends BaseStockPage implements TrialManager.TrialStateListener
{
    /**
     * Copy of the SelectionStore snapshot taken at init; null when the store was not ready, in
     * which case createChartView gives the chart no stock list.
     */
    private DisplayState stockSelection;
    private StockChartView15 chartView;
    /**
     * Id returned by StockService.AddHandler for audioHandler, needed to unregister it in
     * onPageTeardown; Integer.MIN_VALUE while not registered.
     */
    private int serviceHandlerId;
    private AlertDialog2 groupDialog;
    private TrialManager chartModeController;
    private AudioPlayerDialog audioPlayer;
    private Context context;
    private String userAccount;
    private String defaultAccount;
    /**
     * 1 when hostAllowsPage() held at init, else 0; it selects the text-size branch and which page
     * mode is restored after audio playback or a result page.
     */
    private int screenState;
    /**
     * ARGB color int: -16777216 is 0xFF000000, opaque black, and -1 is opaque white, chosen by
     * getMarketMode() at init.
     */
    private int backgroundColor;
    private float priceTextSize;
    private float priceRowHeight;
    private float volumeTextSize;
    private float indexTextSize;
    private float subChartTextSize;
    private float subChartRowHeight;
    private float labelTextSize;
    private float axisTextSize;
    private int chartWidth;
    private int chartHeight;
    /**
     * Read from FunctionSettingDialog at init; when true the page mode is forced to 4 instead of
     * being restored from screenState.
     */
    private boolean autoRotate;
    private boolean usFlag;
    private boolean hkFlag;
    private boolean cnFlag;
    /**
     * Selector command code; -1 until chosen, then defaulted by createChartView to 1701, 1801 or
     * 1901 according to the market flag.
     */
    private int commandId;
    /**
     * Stock currently shown, as service id and sequence; Integer.MIN_VALUE until a snapshot or a
     * chart event sets them.
     */
    private int serviceId;
    private int stockSeq;
    /**
     * True when the product name equals defaultAccount; together with usFlag it locks the stock
     * view in onExit.
     */
    private boolean defaultAccountFlag;
    public Handler refreshHandler;
    public Handler audioHandler;
    public Handler toolbarHandler;
    public Handler chartEventHandler;

    public IntlStockChart() {
        this.serviceHandlerId = Integer.MIN_VALUE;
        this.chartView = null;
        this.groupDialog = null;
        this.chartModeController = null;
        this.audioPlayer = null;
        this.userAccount = "";
        this.defaultAccount = "Atom";
        this.screenState = 0;
        this.backgroundColor = -16777216;
        this.chartWidth = 0;
        this.chartHeight = 0;
        this.autoRotate = true;
        this.usFlag = false;
        this.hkFlag = false;
        this.cnFlag = false;
        this.commandId = -1;
        this.serviceId = Integer.MIN_VALUE;
        this.stockSeq = Integer.MIN_VALUE;
        this.defaultAccountFlag = true;
        this.refreshHandler = new Handler() {
            @Override
            public void handleMessage(final Message message) {
                // refreshHandler is the group dialog's result handler; what 2001 makes the chart
                // release its title bar.
                if (message.what == 2001 && IntlStockChart.this.chartView != null) {
                    IntlStockChart.this.chartView.releaseTitleBar();
                }
                super.handleMessage(message);
            }
        };
        // Plays the audio report once the stock service answers with the ticker of the shown stock
        this.audioHandler = new Handler() {
            @Override
            public void handleMessage(final Message message) {
                // arg1 packs a service id and a message id that StockMessage splits; only service
                // 42 with message 2009 is treated as carrying a ticker string in obj.
                if (message.what == 1001) {
                    final int msgServiceId = StockMessage.GetServiceID(message.arg1);
                    final int messageId = StockMessage.GetMessageID(message.arg1);
                    if (msgServiceId == 42 && messageId == 2009) {
                        final String ticker = (String)message.obj;
                        // Looks up the ticker of the stock shown now, so a reply for a stock the
                        // user has already left is ignored rather than played.
                        final INTL_STOCK_NAME name = new INTL_STOCK_NAME();
                        name.ServiceID = IntlStockChart.this.serviceId;
                        name.InternalID = IntlStockChart.this.stockSeq;
                        IntlStockAPI.GetIntlStockName(name);
                        if (ticker.equals(name.StockID)) {
                            final ALAN_PDF_LINK link = new ALAN_PDF_LINK();
                            link.Ticker = name.StockID;
                            // OperType is false here and true in onVoicePrepare, for the same kind
                            // of ticker lookup.
                            link.OperType = false;
                            AlanAPI.GetPDFLink(link);
                            int i;
                            // Playback needs a nonempty MP3 entry; when NoData is set or MP3 is
                            // empty, i stays 0 and the fixed toast below is shown instead.
                            if (!link.NoData && link.MP3.length() > 0) {
                                IntlStockChart.this.setPageMode(1);
                                final String title = name.StockName + " " + name.StockID;
                                // The player is built once and reused; it is given toolbarHandler,
                                // whose what 5001 branch closes it and restores the page mode.
                                if (IntlStockChart.this.audioPlayer == null) {
                                    IntlStockChart.this.audioPlayer = new AudioPlayerDialog(IntlStockChart.this.context, IntlStockChart.this.toolbarHandler);
                                }
                                IntlStockChart.this.audioPlayer.startPlayback(link.MP3, link.Txt, title, IntlStockChart.this.chartWidth, IntlStockChart.this.chartHeight);
                                i = 1;
                            }
                            else {
                                i = 0;
                            }
                            if (i == 0) {
                                GradientToast.makeMessage(IntlStockChart.this.context, "\u6b64\u5546\u54c1\u7121\u6b64\u8cc7\u8a0a", 0).show();
                            }
                        }
                    }
                }
                super.handleMessage(message);
            }
        };
        // On what 5001 a nonzero arg1 is an error code shown through AudioPlayerDialog.errorText;
        // the player is then closed and dropped so the next report builds a new one, and the page
        // mode is restored the same way as in onPageResult.
        this.toolbarHandler = new Handler() {
            @Override
            public void handleMessage(final Message message) {
                if (message.what == 5001) {
                    if (message.arg1 != 0) {
                        GradientToast.makeMessage(IntlStockChart.this.context, AudioPlayerDialog.errorText(message.arg1), 1).show();
                    }
                    if (IntlStockChart.this.audioPlayer != null) {
                        IntlStockChart.this.audioPlayer.close();
                        IntlStockChart.this.audioPlayer = null;
                    }
                    if (IntlStockChart.this.autoRotate) {
                        IntlStockChart.this.setPageMode(4);
                    }
                    else if (IntlStockChart.this.screenState == 0) {
                        IntlStockChart.this.setPageMode(1);
                    }
                    else {
                        IntlStockChart.this.setPageMode(0);
                    }
                }
                super.handleMessage(message);
            }
        };
        this.chartEventHandler = new Handler() {
            @Override
            public void dispatchMessage(final Message message) {
                // 1112 copies the chart view's current stock into serviceId and stockSeq, which
                // the menu items, onVoicePrepare, audioHandler and onPageHidden then use.
                if (message.what == 1112) {
                    if (IntlStockChart.this.chartView != null) {
                        IntlStockChart.this.serviceId = IntlStockChart.this.chartView.getServiceID();
                        IntlStockChart.this.stockSeq = IntlStockChart.this.chartView.getStockSeq();
                    }
                }
                else if (message.what == 1113) {
                    if (IntlStockChart.this.screenState == 0) {
                        IntlStockChart.this.setPageMode(0);
                    }
                    else {
                        IntlStockChart.this.setPageMode(1);
                    }
                }
            }
        };
    }
    
    @Override
    protected void onStockPageInit(final int pageId) {
        AlanAPI.ServerConnected();
        // Each switch sets one flag from the same mode value, so at most one of usFlag, hkFlag and
        // cnFlag is true: 19, 20 and 21 select them, any other mode clears all three.
        if (SelectionStore.isReady()) {
            final int mode = SelectionStore.getMode();
            switch (mode) {
                case 19: {
                    this.usFlag = true;
                    break;
                }
                default: {
                    this.usFlag = false;
                    break;
                }
            }
            switch (mode) {
                case 20: {
                    this.hkFlag = true;
                    break;
                }
                default: {
                    this.hkFlag = false;
                    break;
                }
            }
            switch (mode) {
                case 21: {
                    this.cnFlag = true;
                    break;
                }
                default: {
                    this.cnFlag = false;
                    break;
                }
            }
            this.stockSelection = new DisplayState();
            SelectionStore.copySnapshotTo(this.stockSelection);
            this.serviceId = this.stockSelection.serviceId;
            this.stockSeq = this.stockSelection.stockSeq;
        }
        else {
            this.stockSelection = null;
        }
        this.context = this.getPageContext();
        (this.chartModeController = new TrialManager(this.context)).setStateListener(this);
        // Trial parameter is 8 for hkFlag, 11 for cnFlag, and 5 for usFlag or when no flag is set.
        if (this.usFlag) {
            this.chartModeController.requestDailyTrial(5);
        }
        else if (this.hkFlag) {
            this.chartModeController.requestDailyTrial(8);
        }
        else if (this.cnFlag) {
            this.chartModeController.requestDailyTrial(11);
        }
        else {
            this.chartModeController.requestDailyTrial(5);
        }
        // -1 here means no command was chosen yet; createChartView then fills in a default per
        // market.
        this.commandId = SelectionStore.getIndex();
        this.setAutoRefresh(true);
        if (this.hostAllowsPage()) {
            this.screenState = 1;
        }
        else {
            this.screenState = 0;
        }
        if (this.getMarketMode() == 1) {
            this.backgroundColor = -1;
        }
        else {
            this.backgroundColor = -16777216;
        }
        this.chartWidth = this.getPageViewWidth();
        this.chartHeight = this.getPageViewHeight();
        this.autoRotate = FunctionSettingDialog.isRealtimeViewEnabled(this.context);
        if (this.autoRotate) {
            this.setPageMode(4);
        }
        if (this.screenState == 1) {
            // Find the largest text size for which eleven price rows still fit the chart height
            int i = 18;
            final float baseSize = this.getScaledSize(18);
            float size;
            // The rows need size/2 + 1 + (size + 3) * 11 + 2 pixels. If getScaledSize returned its
            // argument unchanged, size 18 needs 243; for a 300 pixel chart the loop climbs, size
            // 23 needs 300 (300.5 truncated), size 24 needs 312 which exceeds 300, so i steps back
            // to 23. When the height does not exceed the need at 18, the second loop shrinks i
            // until the height is strictly greater.
            if (this.chartHeight > (int)(baseSize / 2.0f + 1.0f + (baseSize + 3.0f) * 11.0f + 2.0f)) {
                boolean searching = true;
                do {
                    ++i;
                    size = this.getScaledSize(i);
                    if (this.chartHeight < (int)(size / 2.0f + 1.0f + (size + 3.0f) * 11.0f + 2.0f)) {
                        --i;
                        size = this.getScaledSize(i);
                        searching = false;
                    }
                } while (searching);
            }
            else {
                boolean searching = true;
                do {
                    --i;
                    size = this.getScaledSize(i);
                    if (this.chartHeight > (int)(size / 2.0f + 1.0f + (size + 3.0f) * 11.0f + 2.0f)) {
                        searching = false;
                    }
                } while (searching);
            }
            this.priceTextSize = size;
            this.priceRowHeight = this.priceTextSize + 3.0f;
            // Volume size is two thirds of the price step, rounded up to an even step: i = 23
            // gives (7 + 1) * 2 = 16, i = 18 gives 6 * 2 = 12.
            if (i % 3 > 0) {
                this.volumeTextSize = this.getScaledSize((i / 3 + 1) * 2);
            }
            else {
                this.volumeTextSize = this.getScaledSize(i / 3 * 2);
            }
            this.indexTextSize = this.getScaledSize(24);
            this.subChartTextSize = this.getScaledSize(15);
            this.subChartRowHeight = 3.0f + this.subChartTextSize;
            this.labelTextSize = this.getScaledSize(12);
            this.axisTextSize = this.getScaledSize(24);
        }
        else {
            // Fixed sizes when screenState is 0, with no fitting to the chart height.
            this.priceTextSize = this.getScaledSize(17);
            this.priceRowHeight = 3.0f + this.priceTextSize;
            this.volumeTextSize = this.getScaledSize(12);
            this.indexTextSize = this.getScaledSize(24);
            this.subChartTextSize = this.getScaledSize(12);
            this.subChartRowHeight = 3.0f + this.subChartTextSize;
            this.labelTextSize = this.getScaledSize(12);
            this.axisTextSize = this.getScaledSize(24);
        }
        // The returned id is the only handle onPageTeardown has for removing this handler.
        this.serviceHandlerId = StockService.AddHandler(this.audioHandler);
        this.userAccount = AppInfo.getProductName();
        if (this.userAccount.equals(this.defaultAccount)) {
            this.defaultAccountFlag = true;
        }
        else {
            this.defaultAccountFlag = false;
        }
        // onExit and getStyleType configure the stock view and the selector; they run after
        // commandId and the market flags are set, since both read them.
        this.onExit();
        this.getStyleType();
        this.renderView(this.createChartView(), new ViewClickListener() {
            @Override
            public void onViewClick(final View view) {
            }
        });
    }
    
    @Override
    protected void onPageTeardown() {
        AlanAPI.ServerUnConnected();
        StockService.RemoveHandler(this.serviceHandlerId);
        this.serviceHandlerId = Integer.MIN_VALUE;
        if (this.chartView != null) {
            this.chartView.release();
            this.chartView = null;
        }
        if (this.chartModeController != null) {
            this.chartModeController.release();
            this.chartModeController = null;
        }
        if (this.audioPlayer != null) {
            this.audioPlayer.close();
            this.audioPlayer = null;
        }
        if (this.screenState == 1) {
            this.setPageMode(1);
        }
    }
    
    @Override
    public void onTrialEnded() {
        this.navigateTo(5, new GridCell(88, 0));
        this.navigateTo(34, new GridCell(5, 1));
    }
    
    @Override
    protected void onPageResult(final int requestCode, final int resultCode, final Bundle bundle) {
        if (this.autoRotate) {
            this.setPageMode(4);
        }
        else if (this.screenState == 0) {
            this.setPageMode(1);
        }
        else {
            this.setPageMode(0);
        }
        if (bundle == null) {
            return;
        }
        // Bundle.getInt returns 0 for a missing key, so the check below treats an absent ServiceID
        // or StockSeq as no selection.
        final int newServiceId = bundle.getInt("ServiceID");
        final int newStockSeq = bundle.getInt("StockSeq");
        final int stockMarket = bundle.getInt("stockMarket");
        final int stockCategory = bundle.getInt("stockCategory");
        int conceptCategory;
        // For usFlag no concept category is read and -1 is passed instead.
        if (!this.usFlag) {
            conceptCategory = bundle.getInt("conceptCategory");
        }
        else {
            conceptCategory = -1;
        }
        if (newServiceId != 0 && newStockSeq != 0 && this.chartView != null) {
            // The new selection is stored under commandId in SelectionStore before the chart takes
            // it, so store and view hold the same stock.
            final DisplayState stockSelectionWithOptions = StockSelectionLoader.loadSelectionWithOptions((short)1, newServiceId, newStockSeq, stockMarket, stockCategory, conceptCategory);
            SelectionStore.setIndexedSnapshot(this.commandId, stockSelectionWithOptions);
            this.chartView.setStockData(stockSelectionWithOptions, true);
            this.chartView.updateCharts();
        }
    }
    
    @Override
    protected void onPageShown() {
        if (this.chartView != null) {
            this.chartView.resumeCharts();
        }
    }
    
    @Override
    protected void onPageHidden() {
        // Writes the shown stock back to SelectionStore before pausing, so it holds the last stock
        // the chart reported through chartEventHandler.
        SelectionStore.setBounds(this.serviceId, this.stockSeq);
        if (this.chartView != null) {
            this.chartView.pauseCharts();
        }
    }
    
    @Override
    protected void onItemChanged(final ConfigSetter.ItemInfo info) {
        info.getId();
    }
    
    @Override
    protected void onPrintPrepare() {
        if (this.chartView != null) {
            this.chartView.destroyDrawingCache();
            this.chartView.setDrawingCacheEnabled(false);
            this.chartView.buildDrawingCache();
            final Bitmap drawingCache = this.chartView.getDrawingCache();
            new ImageShareHelper(this.context).shareBitmap(drawingCache);
        }
    }
    
    @Override
    protected void onUpdatePrepare() {
        final Bundle bundle = new Bundle();
        if (this.hkFlag) {
            bundle.putInt("MODE", 17);
        }
        else if (this.cnFlag) {
            bundle.putInt("MODE", 21);
        }
        else {
            bundle.putInt("MODE", 13);
        }
        this.navigateToWithFlag(4, new GridCell(88, 0, 0, 0, bundle), 2);
    }
    
    @Override
    protected void onVoicePrepare() {
        boolean b;
        if (this.serviceId == 10) {
            final INTL_STOCK_NAME name = new INTL_STOCK_NAME();
            name.ServiceID = this.serviceId;
            name.InternalID = this.stockSeq;
            IntlStockAPI.GetIntlStockName(name);
            if (!name.StockDel) {
                final ALAN_TICKER_EXIST exist = new ALAN_TICKER_EXIST();
                exist.Ticker = name.StockID;
                AlanAPI.GetTickerExist(exist);
                if (exist.Exist) {
                    final ALAN_PDF_LINK link = new ALAN_PDF_LINK();
                    link.Ticker = name.StockID;
                    link.OperType = true;
                    AlanAPI.GetPDFLink(link);
                    b = true;
                }
                else {
                    b = false;
                }
            }
            else {
                b = false;
            }
        }
        else {
            b = false;
        }
        if (!b) {
            GradientToast.makeMessage(this.context, "\u6b64\u5546\u54c1\u7121\u6b64\u8cc7\u8a0a", 0).show();
        }
    }
    
    @Override
    protected boolean onSelectionChanged(final int commandID, final ListDataSource.RecordInfo recordInfo) {
        if (this.chartView == null) {
            return false;
        }
        this.chartView.saveSettings();
        final int code = recordInfo.getCode();
        SelectionStore.setIndexAndBounds(code, this.serviceId, this.stockSeq);
        if (code != 1701 && code != 1801 && code != 1901) {
            this.navigateTo(MenuConfig.getPageType(code), new GridCell(88));
            return false;
        }
        return false;
    }
    
    @Override
    protected void onCreateMenu(final FlagPair flagPair, final Menu menu) {
        menu.clear();
        final int[] menuIds = new int[10];
        menuIds[0] = 11;
        menuIds[1] = 10;
        menuIds[2] = 6;
        menuIds[3] = 3;
        final int[] visibleIds = new int[4];
        for (int i = 0; i < 4; ++i) {
            visibleIds[i] = menuIds[i];
        }
        SideMenuBuilder.addMenuItems(this.getHostContext(), menu, visibleIds);
        flagPair.setExpanded(true);
    }
    
    @Override
    protected void onPrepareMenu(final FlagPair flagPair, final Menu menu) {
        flagPair.setExpanded(true);
    }
    
    @Override
    protected void onMenuItemSelected(final FlagPair flagPair, final MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The dialog is created once and reused; its results come back through refreshHandler.
            case 6: {
                if (this.groupDialog == null) {
                    this.groupDialog = new AlertDialog2(this.context);
                }
                this.groupDialog.setResultHandler(this.refreshHandler);
                this.groupDialog.showAlertDialog(this.serviceId, this.stockSeq);
                flagPair.setExpanded(true);
                break;
            }
            case 10: {
                // The current group comes from the loader of the active market, hkFlag checked
                // before cnFlag, the general group otherwise.
                byte group;
                if (this.hkFlag) {
                    group = USER_SELECT_LIST_DBLOADER.getCurrentHKGroup();
                }
                else if (this.cnFlag) {
                    group = USER_SELECT_LIST_DBLOADER.getCurrentCNGroup();
                }
                else {
                    group = USER_SELECT_LIST_DBLOADER.getCurrentIntlGroup();
                }
                this.showDialog(this.serviceId, this.stockSeq, group);
                flagPair.setExpanded(true);
                break;
            }
            case 11: {
                this.onPrintPrepare();
                flagPair.setExpanded(true);
                break;
            }
            case 3:
            case 8: {
                // Clear the cached data of this stock and request it again
                final INTL_RELOAD_STOCK_LIST reloadList = new INTL_RELOAD_STOCK_LIST();
                final TEK_STK_DATA_SUPPLY supply = new TEK_STK_DATA_SUPPLY();
                final TEK_STK_YESTERDAY_READ yesterdayRead = new TEK_STK_YESTERDAY_READ();
                // serviceId and stockSeq are narrowed to byte and short for these calls; values
                // outside those ranges wrap around.
                supply.byService = (byte)this.serviceId;
                supply.TekDataSeq = (short)this.stockSeq;
                supply.TekPeriod = 0;
                TekDataAPI.TekDataSingleStockSupply(supply);
                yesterdayRead.byService = (byte)this.serviceId;
                yesterdayRead.bSupply = false;
                yesterdayRead.pYData[0].TekDataSeq = (short)this.stockSeq;
                yesterdayRead.iCount = 1;
                // Order is single-stock supply, then the one-entry yesterday OHLCV read, then the
                // reload list; only after all three is the chart told the data was updated.
                TekDataAPI.TekDataYesterdayOHLCVRead(yesterdayRead);
                reloadList.ServiceID = this.serviceId;
                reloadList.Count = 1;
                reloadList.SeqList[0] = this.stockSeq;
                IntlStockAPI.GetIntlReloadStockList(reloadList);
                this.chartView.onDataUpdated();
                GradientToast.makeMessage(this.context, "\u6e05\u9664\u5b8c\u6210\u8cc7\u6599\u56de\u88dc\u4e2d, \u8acb\u7a0d\u5f85!", 0).show();
                flagPair.setExpanded(true);
                break;
            }
            default: {
                flagPair.setExpanded(true);
                break;
            }
        }
    }
    
    private void onExit() {
        // Configures the stock view: locked for US mode under the default account, given item 5001
        // with a fixed label, and animated.
        final ConfigSetter stockView = this.getStockView();
        if (stockView != null) {
            if (this.usFlag && this.defaultAccountFlag) {
                stockView.setLocked(true);
            }
            stockView.setItem(new ConfigSetter.ItemInfo(5001, "\u5546\u54c1\u8cc7\u8a0a"));
            stockView.setAnimated(true);
        }
    }
    
    private void getStyleType() {
        // With a known commandId the selector gets that command's buttons and position; without
        // one it falls back to the market's button set positioned at 1801, 1901 or 1701, the same
        // codes createChartView later stores.
        final ListDataSource selector = this.getSelector();
        if (selector != null) {
            if (this.commandId != -1) {
                selector.setItems(MenuConfig.getButtons(this.commandId));
                selector.setMode(MenuConfig.indexOfButton(this.commandId));
            }
            else if (this.hkFlag) {
                selector.setItems(MenuConfig.secondaryButtons);
                selector.setMode(MenuConfig.indexOfButton(1801));
            }
            else if (this.cnFlag) {
                selector.setItems(MenuConfig.tertiaryButtons);
                selector.setMode(MenuConfig.indexOfButton(1901));
            }
            else {
                selector.setItems(MenuConfig.aiButtons);
                selector.setMode(MenuConfig.indexOfButton(1701));
            }
        }
    }
    
    public View createChartView() {
        // Reuses the existing chart view, so a repeated call only reapplies settings and the stock
        // list.
        final boolean usFlag = this.usFlag;
        if (this.chartView == null) {
            this.chartView = new StockChartView15(this.context);
        }
        this.chartView.setUSFlag(usFlag);
        this.chartView.setScreenState(this.screenState);
        // serviceId and stockSeq are reset from the snapshot here, replacing any value set after
        // init.
        if (this.stockSelection != null && this.stockSelection.count > 0) {
            final int[] serviceIds = new int[this.stockSelection.count];
            final int[] stockSeqs = new int[this.stockSelection.count];
            this.serviceId = this.stockSelection.serviceId;
            this.stockSeq = this.stockSelection.stockSeq;
            // Keep only the stocks that have not been deleted
            int validCount = 0;
            // Deleted stocks are dropped and order is kept: for five entries with the second
            // deleted, validCount ends at 4 and the arrays hold entries 1, 3, 4 and 5 in their
            // first four slots, the last slot staying 0.
            for (int i = 0; i < this.stockSelection.count; ++i) {
                final INTL_STOCK_NAME name = new INTL_STOCK_NAME();
                name.ServiceID = this.stockSelection.serviceIds[i];
                name.InternalID = this.stockSelection.stockSeqs[i];
                IntlStockAPI.GetIntlStockName(name);
                if (!name.StockDel) {
                    serviceIds[validCount] = this.stockSelection.serviceIds[i];
                    stockSeqs[validCount] = this.stockSelection.stockSeqs[i];
                    ++validCount;
                }
            }
            // The filtered list is written back even when empty, but the chart only receives it
            // when at least one stock remains.
            SelectionStore.setSnapshotFromArrays(this.serviceId, this.stockSeq, validCount, serviceIds, stockSeqs);
            if (validCount > 0) {
                this.chartView.setStockList(this.serviceId, this.stockSeq, validCount, serviceIds, stockSeqs);
            }
        }
        this.chartView.setBkColor(this.backgroundColor);
        this.chartView.setTextSizes(this.priceTextSize, this.priceRowHeight, this.volumeTextSize, this.indexTextSize);
        this.chartView.setMargins(this.subChartTextSize, this.subChartRowHeight, this.labelTextSize, this.axisTextSize);
        this.chartView.setHandler(this.chartEventHandler);
        this.chartView.setAutoRotateFlag(this.autoRotate);
        // The chart gets the command code divided by 100: 1701 becomes 17, 1801 becomes 18 and
        // 1901 becomes 19.
        if (this.commandId == -1) {
            if (this.hkFlag) {
                this.commandId = 1801;
                SelectionStore.setIndex(this.commandId);
            }
            else if (this.cnFlag) {
                this.commandId = 1901;
                SelectionStore.setIndex(this.commandId);
            }
            else {
                this.commandId = 1701;
                SelectionStore.setIndex(this.commandId);
            }
            this.chartView.setCommandID(this.commandId / 100);
        }
        else {
            this.chartView.setCommandID(this.commandId / 100);
        }
        // Size and refresh come last so the chart lays out with every setting above already
        // applied.
        this.chartView.onServiceChanged(this.chartWidth, this.chartHeight);
        this.chartView.refresh();
        return this.chartView;
    }
}
