/*
 * Builds a stock-analysis screen as a FrameLayout stacked from top to bottom: a fling title bar
 * for picking the stock, a price chart using 22% of the height, and one swappable lower view,
 * either a comment list or a graph layout. The current ticker is resolved from a service id and
 * stock sequence through IntlStockAPI, and changeTicker pushes it to the chart and to whichever
 * lower view is active. Server notifications arrive on dataHandler, which the constructor
 * registers with StockService, and are routed to the chart or the active view; release unregisters
 * it and closes every dialog this class opened. A horizontal swipe that starts over the title or
 * chart switches modes, and the active mode, per-mode flags and indicator choices live in static
 * fields of AlanAIConfigStore. PDF, audio and indicator dialogs are built in code, and download
 * results come back through downloadHandler.
 */
package com.syronex.ui.alanai;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.syronex.kernel.alanservicedata.ALAN_NORM_GLOBAL;
import com.syronex.kernel.alanservicedata.ALAN_PDF_LINK;
import com.syronex.kernel.alanservicedata.ALAN_RELOAD_LIST;
import com.syronex.kernel.alanservicedata.ALAN_SELECT_TICKER;
import com.syronex.kernel.alanservicedata.ALAN_TICKER;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_SEQ_ID;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_SEQ_ID_LIST;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.FileDownloader;
import com.syronex.ui.etenwidget.PdfOpener;
import com.syronex.ui.etenwidget.AudioPlayerDialog;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBarView;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;

import java.io.File;

/**
 * Implements OnTouchListener so that setMode can attach this object as the touch listener of
 * whichever lower view it adds.
 */
public class AlanAiContent extends FrameLayout implements View.OnTouchListener {
    private TickerPriceView chartView = null;
    private TickerCommentView2 listModeView = null;
    private ModeSwitchLayout graphModeView = null;
    /**
     * Both heights start at 30 but the constructor overwrites them before any layout uses them;
     * setMode relies on their final values to place the lower view.
     */
    private int titleBarHeight = 30;
    private int chartHeight = 30;
    /**
     * Area covering the title bar and the chart; a touch must go down above its bottom edge to
     * start a mode-switching swipe.
     */
    private RectF touchBounds = null;
    private int serviceId = 0;
    private int stockSeq = 0;
    private String ticker = "";
    private String company = "";
    /**
     * Ticker whose PDF links were last requested; changeTicker compares against it so that the
     * link cache is cleared only when the ticker really changes.
     */
    private String lastTicker = "";
    public final int MODE_LIST = 0;
    public final int MODE_GRAPH = 1;
    /**
     * 0, 1 or 2 as set by loadTickerInfo from the ticker's Type string; passed to the chart and
     * both lower views.
     */
    private int tickerType = 0;
    private FlingTitleBarView titleBar = null;
    private DisplayState stockParameter = null;
    private Dialog dialog = null;
    private QuestionDialogView menuDialog = null;
    /**
     * Links filled by loadPdfLink(false); an empty pdfLink makes showPdfOptions show a toast, and
     * an empty mp3Link makes showPdfViewer do the same.
     */
    private String pdfLink = "";
    private String mp3Link = "";
    private String txtLink = "";
    private TickerDataLoader progressDialog = null;
    /**
     * Directory path ending in a slash, so a file name can be appended directly, as in downloadDir
     * + "AlanDownload.pdf".
     */
    private String downloadDir = "";
    /**
     * Selects the two-button download dialog and mailing the file as an attachment when true; when
     * false, showPdfOptions opens the PDF at once and mail carries the link as text.
     */
    private boolean attachPdf = false;
    private AudioPlayerDialog pdfViewer = null;
    private FileDownloader pdfDownloader = null;
    /**
     * Product id from the constructor; the AlanAPI server connect and disconnect calls are made
     * only when it equals 2001.
     */
    private int serviceType = 2001;
    private AlertDialog2 quoteView = null;
    private Context context;
    /**
     * Result handler given to the quote dialog in refreshQuote; message 2001 makes the title bar
     * refresh its display.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2001) {
                if (titleBar != null) {
                    titleBar.refresh();
                }
            }

            super.handleMessage(msg);
        }
    };
    public Handler dataHandler;
    {
        // Created in an instance initializer so it exists before the constructor body registers it
        // with StockService. Only message 1001 is handled; its arg1 packs a service id and a
        // message id, and arg2 is passed on unchanged to the active lower view.
        dataHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1001) {
                    // StockMessage splits the packed arg1 into its two parts; any service other
                    // than 42 is ignored.
                    int sid = StockMessage.GetServiceID(msg.arg1);
                    int mid = StockMessage.GetMessageID(msg.arg1);

                    if (sid == 42) {
                        switch (mid) {
                            case 2000:
                                Log.e("AlanAI", "DB_DATA_SYNC_OK");
                                break;

                            // Reloads the chart and then forwards the same id to the active view,
                            // the same sequence that reloadTickerList runs locally.
                            case 2098:
                                Log.e("AlanAI", "DB_DATA_RENEW");
                                if (chartView != null) {
                                    chartView.reload();
                                }
                                AlanAiContent.this.dispatchMessage(mid, msg.arg2);
                                break;

                            // Only the chart's price is updated here; the lower views are not
                            // notified.
                            case 2001:
                                Log.e("AlanAI", "DB_DATA_CURRENT_PRICE");

                                if (chartView != null) {
                                    chartView.updatePrice();
                                }
                                break;

                            // All these ids are forwarded as received, so the list or graph view
                            // decides what each one means.
                            case 2003:
                            case 2004:
                            case 2005:
                            case 2007:
                            case 2008:
                            case 2099:

                                Log.e("AlanAI", "DB_DATA_TICKER_COMMENT 評論相關資料");

                                AlanAiContent.this.dispatchMessage(mid, msg.arg2);
                                break;

                            // The link request sent by loadPdfLink(true) in changeTicker is
                            // answered by this message; reading the links now fills pdfLink,
                            // mp3Link and txtLink.
                            case 2009:
                                Log.e("AlanAI", "DB_DATA_PDF_LINK");

                                loadPdfLink(false);
                                break;
                        }
                    }
                }
                super.handleMessage(msg);
            }
        };
    }
    /**
     * -1 means no swipe is being tracked; ACTION_DOWN inside touchBounds sets it to the touch X,
     * and up, cancel or a completed swipe resets it.
     */
    private float touchStartX = -1;
    /**
     * Minimum horizontal travel in pixels before a swipe switches modes.
     */
    private int swipeThreshold = 80;
    /**
     * Touches whose first-pointer Y is at or above this value are ignored by
     * onInterceptTouchEvent; at 0 only a touch on the very top edge is skipped.
     */
    private int topTouchLimit = 0;
    private boolean swiping = false;
    /**
     * Id returned by StockService.AddHandler; release passes it to RemoveHandler.
     */
    private int handlerId;
    private int viewWidth;
    private int viewHeight;
    /**
     * Receives results from the file downloader, the download progress dialog and the audio player
     * dialog.
     */
    Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;

            switch (what) {
                // The arg1 of a completed download picks the follow-up: 2 mails the file or link,
                // 1 opens the PDF; these are the last arguments passed to downloadFile in
                // showPdfOptions.
                case 1002:
                    GradientToast.makeMessage(context, "下載完成", 1).show();
                    hideDownloadProgress();

                    if (msg.arg1 == 2) {
                        sendPdfByMail();
                    }else if (msg.arg1 == 1) {
                        openPdf();
                    }
                    break;
                case 1003:
                    GradientToast.makeMessage(context, "下載失敗", 1).show();
                    hideDownloadProgress();
                    break;
                // Audio player end: a nonzero arg1 is turned into an error text by
                // AudioPlayerDialog, and the player is closed and dropped so showPdfViewer creates
                // a new one next time.
                case 5001:
                    if (msg.arg1 != 0) {
                        GradientToast.makeMessage(context, AudioPlayerDialog.errorText(msg.arg1), 1).show();
                    }
                    if (pdfViewer != null) {
                        pdfViewer.close();
                        pdfViewer = null;
                    }
                    break;
                case 30000:
                    GradientToast.makeMessage(context, "時間逾時無回應", 1).show();
                    hideDownloadProgress();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The order matters: the ticker must be resolved and loaded before setMode, because setMode
     * builds the lower view with tickerType and finishes by calling changeTicker. Width and height
     * are the full area of this view in pixels.
     */
    public AlanAiContent(Context context, int width, int height, DisplayState stkParam, int defaultMode, int productId) {
        super(context);
        serviceType = productId;
        this.context = context;
        viewWidth = width;
        viewHeight = height;
        setBackgroundColor(0xFFF2F2F2);

        // Registers dataHandler so server notifications for this screen start arriving; release
        // must remove it.
        handlerId = StockService.AddHandler(dataHandler);
        if (serviceType == 2001) {
            AlanAPI.ServerConnected();
        }

        AlanAIConfigStore.loadConfig(context);
        // A saved mode overrides defaultMode and savedMode is then reset to -1, so that setMode
        // below always sees a different mode and builds the lower view instead of skipping.
        if (AlanAIConfigStore.savedMode != -1) {
            defaultMode = AlanAIConfigStore.savedMode;
            AlanAIConfigStore.savedMode = -1;
        }
        Log.e("AlanAI", "AlanAIContent checkStkParameter start");
        stockParameter = stkParam;
        Log.e("AlanAI", "AlanAIContent checkStkParameter end");

        ticker = "";
        serviceId = stockParameter.serviceId;
        stockSeq = stockParameter.stockSeq;
        // Resolves the service id and stock sequence to a ticker string through resolveStockId.
        ticker = resolveStockId(stockParameter.serviceId, stockParameter.stockSeq);
        loadTickerInfo();

        // Downloads go to the public Downloads directory plus "/Alan/".
        downloadDir = getDownloadPath("/Alan/");
        pdfDownloader = new FileDownloader();
        pdfDownloader.setHandler(downloadHandler);

        titleBarHeight = FlingTitleBar.getBarHeight(context);
        titleBar = new FlingTitleBarView(context, null);
        titleBar.setListener(new FlingListener() {
            @Override
            public void onStockChanged(FlingEvent event, int service, int seq) {
                String tk = resolveStockId(service, seq);
                serviceId = service;
                stockSeq = seq;

                if (tk != null) {
                    changeTicker(tk);
                }else {
                    changeTicker("");
                }
            }

            @Override
            public void onAlarmClick(FlingEvent event, int service, int seq) {
                // The alarm button opens indicator settings only while the graph mode is active.
                if (AlanAIConfigStore.savedMode == MODE_GRAPH) {
                    showIndicatorSettings();
                }
            }
        });
        if (stockParameter != null) {
            titleBar.setStockList(stockParameter, true);
        }

        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, titleBarHeight));

        // The chart takes 22% of the full height; for a height of 1000 px, chartHeight is (int)
        // (1000 * 0.22) = 220.
        double r = 0.22;

        chartHeight = (int) (height * r);
        if (chartView == null) {
            // Tapping the chart's trend area switches to graph mode and its analysis area to list
            // mode.
            chartView = new TickerPriceView(context, width, chartHeight) {
                @Override
                protected void onTrendTap() {
                    AlanAiContent.this.setMode(MODE_GRAPH);
                }

                @Override
                protected void onAnalysisTap() {
                    AlanAiContent.this.setMode(MODE_LIST);
                }
            };
        }

        LayoutParams params = new LayoutParams(width, chartHeight);

        params.width = width;
        params.height = chartHeight;
        // The chart sits directly below the title bar, so touchBounds spans from 0 down to title
        // plus chart height.
        params.topMargin = titleBarHeight;
        addView(chartView, params);
        touchBounds = new RectF(0, 0, width, params.topMargin + chartHeight);

        setMode(defaultMode);
    }

    /**
     * Lookup by sequence: Type 1 with ServiceID and StockSeq filled in, and GetIntlStockSeqID
     * writes the StockID back into the same object, which is returned and may be null.
     */
    private String resolveStockId(int service, int seq) {
        INTL_STOCK_SEQ_ID seqId = new INTL_STOCK_SEQ_ID();
        seqId.Type = 1;
        seqId.ServiceID = service;
        seqId.StockSeq = seq;

        IntlStockAPI.GetIntlStockSeqID(seqId);

        return seqId.StockID;
    }

    /**
     * Builds the title bar's stock list from AlanAPI's selected tickers for the given category,
     * sub-category and account, and makes defaultTicker the initially shown stock when it is in
     * that list.
     */
    public DisplayState buildStockParameter(String defaultTicker, String categoryType, String subCategory, int account) {
        INTL_STOCK_SEQ_ID seqId = new INTL_STOCK_SEQ_ID();
        DisplayState param = null;
        ALAN_SELECT_TICKER selectTicker = null;
        INTL_STOCK_SEQ_ID_LIST seqIdList = null;

        // Lookup the other way: Type 2 with ServiceID 10 and a StockID gives back the stock
        // sequence for the default ticker.
        seqId.Type = 2;
        seqId.ServiceID = 10;
        seqId.StockID = defaultTicker;

        IntlStockAPI.GetIntlStockSeqID(seqId);

        param = new DisplayState();
        param.serviceId = seqId.ServiceID;
        param.stockSeq = seqId.StockSeq;
        selectTicker = new ALAN_SELECT_TICKER();
        selectTicker.Mode = account;
        selectTicker.Type = categoryType;
        selectTicker.Sector = subCategory;
        AlanAPI.GetSelectTicker(selectTicker);

        // With no selected tickers the list arrays stay unset and the result only carries the
        // default ticker's service and sequence.
        if (selectTicker.Count > 0) {
            // The arrays are sized for every selected ticker, but only tickers whose lookup gives
            // a positive sequence are appended, so param.count can end up below
            // selectTicker.Count.
            param.serviceIds = new int[selectTicker.Count];
            param.stockSeqs = new int[selectTicker.Count];
            seqIdList = new INTL_STOCK_SEQ_ID_LIST();
            int index = 0;
            seqIdList.Type = 2;
            // Tickers are copied into the lookup list until it holds 128 entries or the last
            // ticker is reached; for 300 tickers that means lookups of 128, 128 and 44, with index
            // reset to 0 after each.
            for (int i=0; i<selectTicker.Count; i++) {
                seqIdList.ServiceID = 10;
                seqIdList.StockID[index] = selectTicker.Ticker[i];
                index++;
                // tickers are resolved in batches of at most 128
                if (index >= 128 || i == selectTicker.Count - 1) {
                    seqIdList.Count = index;
                    IntlStockAPI.GetIntlStockSeqIDList(seqIdList);
                    for (int k=0; k<seqIdList.Count; k++) {
                        if (seqIdList.StockSeq[k] > 0) {
                            // When a resolved sequence equals the default ticker's, its service id
                            // is copied into the selected stock so the title bar starts on that
                            // entry.
                            if (param.stockSeq == seqIdList.StockSeq[k]) {
                                param.serviceId = seqIdList.ServiceID;
                                param.stockSeq = seqIdList.StockSeq[k];
                            }
                            param.serviceIds[param.count] = seqIdList.ServiceID;
                            param.stockSeqs[param.count] = seqIdList.StockSeq[k];
                            param.count++;
                        }
                    }
                    index = 0;
                }
            }
        }

        return param;
    }

    /**
     * Ignores null input and input with a zero service id or zero sequence, leaving the current
     * stock shown; otherwise updates the title bar list and then switches the ticker.
     */
    public void setStkParameter(DisplayState param) {
        if (param == null ||
                param.serviceId == 0 || param.stockSeq == 0) {
            return;
        }

        stockParameter = param;
        String tk = resolveStockId(stockParameter.serviceId, stockParameter.stockSeq);
        serviceId = stockParameter.serviceId;
        stockSeq = stockParameter.stockSeq;

        if (titleBar != null) {
            titleBar.setStockList(stockParameter, true);
        }

        if (tk != null) {
            changeTicker(tk);
        }else {
            changeTicker("");
        }
    }

    /**
     * Returns the stock sequence, not the ticker string.
     */
    public int getStkId() {
        return stockSeq;
    }

    /**
     * Pushes a ticker to the chart and to the active lower view after reloading its company name
     * and type. Passing the same ticker again still reloads the info and views, but sends no new
     * PDF link request.
     */
    public void changeTicker(String stk) {
        // A new ticker clears the cached links and starts a link request; the links arrive later
        // through dataHandler message 2009.
        if (lastTicker.compareTo(stk) != 0) {
            lastTicker = stk;
            loadPdfLink(true);
        }

        ticker = stk;
        loadTickerInfo();
        if (chartView != null) {
            chartView.setTicker(ticker, tickerType, AlanAIConfigStore.savedMode);
        }
        Log.e("AlanAI", "changTicker = " + ticker);

        // Only the view of the active mode gets the ticker; the other one is not alive, because
        // releaseCurrentMode drops it.
        switch (AlanAIConfigStore.savedMode) {
            case MODE_LIST:
                if (listModeView != null) {
                    listModeView.setTicker(ticker, tickerType);
                }

                break;
            case MODE_GRAPH:
                if (graphModeView != null) {
                    graphModeView.updateTicker(ticker, tickerType);
                }
                break;
        }
    }

    /**
     * With clear true the request is sent with OperType true and the cached links are emptied;
     * with clear false the answer is read back into the fields.
     */
    private void loadPdfLink(boolean clear) {
        ALAN_PDF_LINK link = new ALAN_PDF_LINK();

        // Uses lastTicker, not ticker, so the link request and the answer read later refer to the
        // same ticker.
        link.Ticker = lastTicker;
        link.OperType = clear;
        link.Link = "";
        AlanAPI.GetPDFLink(link);

        if (clear) {
            pdfLink = "";
            mp3Link = "";
            txtLink = "";
        }else {
            // An empty field in the answer leaves the cached value in place, while NoData empties
            // all three links.
            if (!link.NoData) {
                if (link.Link.length() > 0) {
                    pdfLink = link.Link;
                }
                if (link.MP3.length() > 0) {
                    mp3Link = link.MP3;
                }
                if (link.Txt.length() > 0) {
                    txtLink = link.Txt;
                }
            }else {
                pdfLink = "";
                mp3Link = "";
                txtLink = "";
            }
        }
    }

    /**
     * Fills company and maps the ticker's Type to tickerType: "IDXETF" gives 0, "SECETF" gives 1
     * and any other type gives 2.
     */
    private void loadTickerInfo() {
        ALAN_TICKER stkInfo = new ALAN_TICKER();
        stkInfo.Ticker = ticker;
        AlanAPI.GetTicker(stkInfo);
        company = stkInfo.Company;
        if (stkInfo.Type.compareTo("IDXETF") == 0) {
            tickerType = 0;
        }else if (stkInfo.Type.compareTo("SECETF") == 0){
            tickerType = 1;
        }else {
            tickerType = 2;
        }
    }

    /**
     * Requests a reload of the current ticker from AlanAPI, reloads the chart and then sends
     * message 2098 to the active view, as if the server had sent it.
     */
    public void reloadTickerList() {
        ALAN_RELOAD_LIST list = new ALAN_RELOAD_LIST();
        list.Type = 1;
        list.Count = 1;
        list.Ticker[0] = new String(ticker);
        AlanAPI.GetReloadList(list);

        if (chartView != null) {
            chartView.reload();
        }
        dispatchMessage(2098, 0);
    }

    /**
     * The quote dialog is created once and kept; each call shows it again for the current service
     * id and stock sequence.
     */
    public void refreshQuote() {
        if (quoteView == null) {
            quoteView = new AlertDialog2(context);
            quoteView.setResultHandler(refreshHandler);
        }

        if (quoteView != null) {
            quoteView.showAlertDialog(serviceId, stockSeq);
        }
    }

    /**
     * Replaces the lower view only when the mode differs from the saved one, so repeated swipes in
     * the same direction do nothing.
     */
    private void setMode(int mode) {
        if (mode != AlanAIConfigStore.savedMode) {
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            boolean showTitleArrow = true;

            params.width = viewWidth;
            // The lower view fills what is left below the title and chart; with a 1000 px height,
            // a 60 px title bar and a 220 px chart, it gets 720 px at a top margin of 280.
            params.height = viewHeight - titleBarHeight - chartHeight;
            params.topMargin = titleBarHeight + chartHeight;
            // The old view is released first so its mode type is stored in primaryFlags before a
            // new view is built from them.
            releaseCurrentMode();

            switch (mode) {
                case MODE_LIST:
                    // The title bar hides its arrows in list mode and shows them in graph mode.
                    showTitleArrow = false;

                    if (listModeView == null) {
                        // The stored primaryFlags entry for this mode restores the mode type the
                        // view had when it was last released.
                        listModeView = new TickerCommentView2(context, viewWidth, params.height, AlanAIConfigStore.primaryFlags[mode], tickerType);
                    }
                    // Touches that reach the lower view are consumed by onTouch.
                    listModeView.setOnTouchListener(this);
                    addView(listModeView, params);

                    break;
                case MODE_GRAPH:
                    if (graphModeView == null) {
                        graphModeView = new ModeSwitchLayout(context, viewWidth, params.height, AlanAIConfigStore.primaryFlags[mode], tickerType);
                    }
                    graphModeView.setOnTouchListener(this);
                    addView(graphModeView, params);

                    break;
            }

            if (titleBar != null) {
                titleBar.setShowArrows(showTitleArrow);
            }

            // savedMode must be updated before changeTicker, since changeTicker picks the view to
            // update from it.
            AlanAIConfigStore.savedMode = mode;
            changeTicker(ticker);
        }
    }

    /**
     * Stores the active view's mode type in primaryFlags, removes and releases the view, and drops
     * the reference so setMode and dispatch calls will not use it again.
     */
    private void releaseCurrentMode() {
        switch (AlanAIConfigStore.savedMode) {
            case MODE_LIST:
                if (listModeView != null) {
                    AlanAIConfigStore.primaryFlags[AlanAIConfigStore.savedMode] = listModeView.getModeType();
                    removeView(listModeView);
                    listModeView.release();
                    listModeView.removeAllViews();
                    listModeView = null;
                }

                break;
            case MODE_GRAPH:
                if (graphModeView != null) {
                    AlanAIConfigStore.primaryFlags[AlanAIConfigStore.savedMode] = graphModeView.getModeType();
                    removeView(graphModeView);
                    graphModeView.release();
                    graphModeView.removeAllViews();
                    graphModeView = null;
                }

                break;
        }
    }

    /**
     * Forwards a server message id and its flag to the lower view of the active mode; nothing
     * happens when that view is absent.
     */
    private void dispatchMessage(int messageId, int flag) {
        switch (AlanAIConfigStore.savedMode) {
            case MODE_LIST:
                if (listModeView != null) {
                    listModeView.onAlanEvent(messageId, flag);
                }

                break;
            case MODE_GRAPH:
                if (graphModeView != null) {
                    graphModeView.onServerEvent(messageId, flag);
                }

                break;
        }
    }

    /**
     * Asks the active lower view to refresh; showIndicatorSettings calls it with true after saving
     * new indicator choices.
     */
    private void dispatchFlag(boolean refresh) {
        switch (AlanAIConfigStore.savedMode) {
            case MODE_LIST:
                if (listModeView != null) {
                    listModeView.refresh(refresh);
                }
                break;

            case MODE_GRAPH:
                if (graphModeView != null) {
                    graphModeView.refreshTicker(refresh);
                }
                break;
        }
    }

    /**
     * Consumes every touch on the lower views by returning true, and clears the swiping flag when
     * a gesture ends or is cancelled.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            try {
                if (swiping) {
                    swiping = false;
                }
            }catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        return true;
    }

    /**
     * Watches each touch on its way to the children without taking it over, because it always
     * returns the default result; only the mode switch is triggered from here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        int touchCount = ev.getPointerCount();
        float curX = 0;

        try {
            // Only the first pointer is checked; touches at or above topTouchLimit are ignored.
            if (ev.getY(0) > topTouchLimit) {
                curX = ev.getX(0);

                switch (action) {
                    case MotionEvent.ACTION_UP:
                        touchStartX = -1;
                        break;

                    case MotionEvent.ACTION_CANCEL:
                        touchStartX = -1;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // a horizontal swipe that started in the top area switches the mode
                        if (touchCount == 1 && touchStartX > -1) {
                            // A right swipe of at least 80 px switches to list mode, for example
                            // start 100 and current 185 gives 85; a left swipe of the same size
                            // switches to graph mode. Resetting touchStartX first makes a swipe
                            // switch only once.
                            if (touchStartX < curX) {
                                if (curX - touchStartX >= swipeThreshold) {
                                    touchStartX = -1;
                                    switchToList();
                                    swiping = false;
                                }
                            }else {
                                if (touchStartX - curX >= swipeThreshold) {
                                    touchStartX = -1;
                                    switchToGraph();
                                    swiping = false;
                                }
                            }
                        }

                        break;

                    case MotionEvent.ACTION_DOWN:
                        // A swipe may start only above the bottom of the title and chart area, and
                        // only with a single pointer.
                        if (touchBounds != null && ev.getY(0) < touchBounds.bottom) {
                            if (touchCount == 1) {
                                touchStartX = curX;
                            }
                            swiping = true;
                        }

                        break;
                }
            }
        }catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * With no PDF link a toast is shown; otherwise the PDF is opened at once or, when attachPdf is
     * set, a dialog with mail and open buttons is shown.
     */
    public void showPdfOptions() {

        if (pdfLink.length() > 0) {
            if (attachPdf) {
                Button mailBtn = null;
                Button openBtn = null;
                RelativeLayout.LayoutParams params = null;
                RelativeLayout layout = null;
                LinearLayout panel = null;
                int themeId = new ResourceHelper(context).getStyleId("ThemeTransparentDialog");

                // The Dialog is shown first and its window content is replaced with menuDialog at
                // the end.
                dialog = new Dialog(context, themeId);
                dialog.show();

                layout = new RelativeLayout(context);
                panel = new LinearLayout(context);
                panel.setOrientation(LinearLayout.HORIZONTAL);
                mailBtn = new Button(context);
                mailBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isStorageMounted()) {
                            if (pdfDownloader != null) {
                                // Both buttons download to the same file name and differ only in
                                // the last argument, 2 for mail and 1 for open, which
                                // downloadHandler reads back as arg1 on completion.
                                pdfDownloader.downloadFile(pdfLink, downloadDir, "AlanDownload.pdf", 2);
                            }
                            showDownloadProgress();
                        }
                    }
                });
                openBtn = new Button(context);
                openBtn.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isStorageMounted()) {
                            if (pdfDownloader != null) {
                                pdfDownloader.downloadFile(pdfLink, downloadDir, "AlanDownload.pdf", 1);
                            }
                            showDownloadProgress();
                        }
                    }
                });
                mailBtn.setBackgroundResource(getResources().getIdentifier("icon_pdf_mail", "drawable", context.getPackageName()));
                openBtn.setBackgroundResource(getResources().getIdentifier("icon_pdf_open", "drawable", context.getPackageName()));

                params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Each button is a square of 35% of the dialog height, which is 40% of the view
                // height; for a 1000 px height that is (int) (1000 * 0.4 * 0.35) = 140 px.
                int size = (int) (viewHeight * 0.4 * 0.35);
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                buttonParams.width = size;
                buttonParams.height = size;
                LinearLayout.LayoutParams openButtonParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                openButtonParams.width = size;
                openButtonParams.height = size;
                openButtonParams.gravity = Gravity.CENTER;

                panel.addView(mailBtn, buttonParams);
                panel.addView(openBtn, openButtonParams);
                layout.addView(panel, params);
                layout.setBackgroundColor(Color.WHITE);

                Window window = dialog.getWindow();

                menuDialog = null;
                if (menuDialog == null) {
                    menuDialog = new QuestionDialogView(context, (int) (viewWidth * 0.6), (int) (viewHeight * 0.4));
                }
                menuDialog.setNoMenuTitle(true);
                menuDialog.setView(layout);
                menuDialog.setPositiveBtnText("離開");
                OnClickListener closeListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            menuDialog = null;
                            dialog.dismiss();
                            dialog = null;
                        }catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                menuDialog.setPositiveBtnOnClickListener(closeListener);

                menuDialog.onBackPressed();

                // Replaces the window content with menuDialog; the close button dismisses the
                // whole Dialog and drops both references.
                window.setContentView(menuDialog);
            }else {
                openPdf();
            }
        }else {
            GradientToast.makeMessageNoIcon(context, "此商品無此資訊", 0).show();
        }
    }

    /**
     * Builds the indicator dialog with two checkbox groups, on-off metrics and a limited list of
     * period indicators; changes go into pending arrays and reach the live arrays only on confirm,
     * so cancel discards them.
     */
    public void showIndicatorSettings() {
        int themeId = new ResourceHelper(context).getStyleId("ThemeTransparentDialog");

        dialog = new Dialog(context, themeId);
        dialog.show();

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0);

        ScrollView scrollView = new ScrollView(context);
        scrollView.setScrollbarFadingEnabled(false);

        RelativeLayout.LayoutParams RLControlParams = null;
        LinearLayout layerPanel = new LinearLayout(context);
        int counter = 0;

        layerPanel.setOrientation(LinearLayout.VERTICAL);
        layerPanel.setBackgroundColor(0);

        TextView hintView = new TextView(context);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AlanAIConfigStore.mediumTextSize);
        hintView.setText(" <說明:每項至多選擇三種指標> ");
        hintView.setTextColor(0xFFFFFF00);
        hintView.setGravity(Gravity.CENTER);

        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AlanAIConfigStore.largeTextSize);
        textView.setText(" " + AlanAIConfigStore.categoryNames[0]);
        textView.setTextColor(0xFF005982);
        layerPanel.addView(textView);

        // checkbox ids start at a base offset so the listeners can map them back to array slots
        counter = AlanAIConfigStore.mode;
        // pendingEnabled is sized like metricEnabled while the loop runs over metrics, so entries
        // beyond metricEnabled are shown unchecked and are not stored.
        AlanAIConfigStore.pendingEnabled = new boolean[AlanAIConfigStore.metricEnabled.length];
        for (int i=0; i<AlanAIConfigStore.metrics.length; i++) {
            CheckBox checkBox = new CheckBox(context);
            checkBox.setId(counter);
            // A metric with code 0 is shown but disabled and gets no listener.
            if (AlanAIConfigStore.metrics[i].getCode() == 0) {
                checkBox.setEnabled(false);
            }else {
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int id = buttonView.getId();

                        if (id - AlanAIConfigStore.mode >= 0 && id - AlanAIConfigStore.mode < AlanAIConfigStore.pendingEnabled.length) {
                            AlanAIConfigStore.pendingEnabled[id - AlanAIConfigStore.mode] = isChecked;
                        }
                    }
                });
            }

            // The listener is already attached, so setChecked(true) here also writes into
            // pendingEnabled; the explicit copy covers unchecked entries. The slot is counter
            // minus the base, which equals i; for i = 2 the id is base + 2 and the slot is 2.
            if (AlanAIConfigStore.metricEnabled.length > i) {
                checkBox.setChecked(AlanAIConfigStore.metricEnabled[counter - AlanAIConfigStore.mode]);
                AlanAIConfigStore.pendingEnabled[counter - AlanAIConfigStore.mode] = AlanAIConfigStore.metricEnabled[counter - AlanAIConfigStore.mode];
            }else {
                checkBox.setChecked(false);
            }
            checkBox.setTextColor(Color.WHITE);
            checkBox.setText(AlanAIConfigStore.metrics[i].getLabel());
            layerPanel.addView(checkBox);

            counter++;
        }

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AlanAIConfigStore.largeTextSize);
        textView.setText(" " + AlanAIConfigStore.categoryNames[1]);
        textView.setTextColor(0xFF005982);
        layerPanel.addView(textView);

        ALAN_NORM_GLOBAL globalInfo = new ALAN_NORM_GLOBAL();
        AlanAPI.GetNormGlobal(globalInfo);

        // The second group's ids start at maxIndicator, so id minus maxIndicator gives the index
        // into globalInfo.Name and periodIndexes.
        counter = AlanAIConfigStore.maxIndicator;
        // Every slot starts at -1, meaning free; the number of slots limits how many indicators
        // can be chosen.
        AlanAIConfigStore.pendingIndexes = new int[AlanAIConfigStore.periodIndexes.length];
        for (int i=0; i<AlanAIConfigStore.pendingIndexes.length; i++) {
            AlanAIConfigStore.pendingIndexes[i] = -1;
        }

        // Position 0 is a fixed, checked and disabled price entry, so the loop runs Count + 1
        // times and the indicator names start at i = 1.
        for (int i=0; i<globalInfo.Count + 1; i++) {
            if (i == 0) {
                CheckBox checkBox = new CheckBox(context);
                checkBox.setChecked(true);
                checkBox.setTextColor(Color.WHITE);
                checkBox.setEnabled(false);
                checkBox.setText(AlanAIConfigStore.priceLabel);
                layerPanel.addView(checkBox);
            }else {
                // A box is created only while a name exists for the next index, and counter
                // advances only when one is created, so ids stay contiguous.
                if (globalInfo.Name.length > (counter - AlanAIConfigStore.maxIndicator)) {
                    CheckBox checkBox = new CheckBox(context);
                    checkBox.setId(counter);

                    // Checking puts the box's index into the first free slot; unchecking frees the
                    // slot holding it. When no free slot exists the box is unchecked again and a
                    // toast is shown.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            int id = buttonView.getId();
                            int index = id - AlanAIConfigStore.maxIndicator;
                            boolean found = true;

                            if (isChecked) {
                                found = false;
                                for (int i=0; i<AlanAIConfigStore.pendingIndexes.length; i++) {
                                    if (AlanAIConfigStore.pendingIndexes[i] == -1) {
                                        AlanAIConfigStore.pendingIndexes[i] = index;
                                        found = true;
                                        break;
                                    }
                                }
                            }else {
                                found = false;
                                for (int i=0; i<AlanAIConfigStore.pendingIndexes.length; i++) {
                                    if (AlanAIConfigStore.pendingIndexes[i] == index) {
                                        AlanAIConfigStore.pendingIndexes[i] = -1;
                                        found = true;
                                        break;
                                    }
                                }
                            }

                            if (!found) {
                                GradientToast.makeMessageNoIcon(context, "所選商品已達上限...", 0).show();
                                buttonView.setChecked(false);
                            }
                        }
                    });
                    // The listener is attached first, so checking a box that appears in
                    // periodIndexes also puts its index into pendingIndexes; for periodIndexes {3,
                    // -1, -1} the box with index 3 is checked and pendingIndexes becomes {3, -1,
                    // -1}.
                    checkBox.setChecked(false);
                    int refIndicator = counter - AlanAIConfigStore.maxIndicator;
                    for (int k=0; k<AlanAIConfigStore.periodIndexes.length; k++) {
                        if (AlanAIConfigStore.periodIndexes[k] == refIndicator) {
                            checkBox.setChecked(true);
                            break;
                        }
                    }
                    checkBox.setTextColor(Color.WHITE);
                    checkBox.setText(globalInfo.Name[counter - AlanAIConfigStore.maxIndicator]);
                    layerPanel.addView(checkBox);

                    counter++;
                }
            }
        }

        RLControlParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scrollView.addView(layerPanel, RLControlParams);

        RelativeLayout.LayoutParams RLParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        panel.addView(hintView, RLParams);

        RLParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        panel.addView(scrollView, RLParams);

        Window window = dialog.getWindow();

        menuDialog = null;

        if (menuDialog == null) {
            menuDialog = new QuestionDialogView(context);
        }
        menuDialog.setMenuTitle("指標設定");
        menuDialog.setView(panel);
        menuDialog.setTwoButton(true);
        menuDialog.setPositiveBtnText("確定");
        // Copies the pending arrays into the live ones only when the lengths match, saves the
        // configuration and refreshes the active lower view before closing the dialog.
        OnClickListener confirmListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (AlanAIConfigStore.metricEnabled.length == AlanAIConfigStore.pendingEnabled.length) {
                        if (AlanAIConfigStore.pendingEnabled.length > 0) {
                            for (int i = 0; i < AlanAIConfigStore.pendingEnabled.length; i++) {
                                AlanAIConfigStore.metricEnabled[i] = AlanAIConfigStore.pendingEnabled[i];
                            }
                        }
                    }
                    if (AlanAIConfigStore.periodIndexes.length == AlanAIConfigStore.pendingIndexes.length) {
                        if (AlanAIConfigStore.pendingIndexes.length > 0) {
                            for (int i = 0; i < AlanAIConfigStore.pendingIndexes.length; i++) {
                                AlanAIConfigStore.periodIndexes[i] = AlanAIConfigStore.pendingIndexes[i];
                            }
                        }
                    }

                    AlanAIConfigStore.saveConfig(context);
                    dispatchFlag(true);

                    menuDialog = null;
                    dialog.dismiss();
                    dialog = null;
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        menuDialog.setPositiveBtnOnClickListener(confirmListener);
        menuDialog.setNegativeBtnText("取消");
        // Closes the dialog without copying, so the live arrays keep their earlier values.
        OnClickListener cancelListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    menuDialog = null;
                    dialog.dismiss();
                    dialog = null;
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        menuDialog.setNegativeBtnOnClickListener(cancelListener);

        menuDialog.onBackPressed();

        window.setContentView(menuDialog);
    }

    /**
     * Shows at most one progress dialog at a time; it is given downloadHandler, whose finish,
     * failure and timeout cases call hideDownloadProgress.
     */
    private void showDownloadProgress() {
        if (progressDialog == null) {
            progressDialog = new TickerDataLoader(context);
            progressDialog.startLoading("檔案下載中，請稍候...", downloadHandler);
        }
    }

    private void hideDownloadProgress() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog.release();
            progressDialog = null;
        }
    }

    /**
     * With attachPdf set the downloaded file is attached as a stream; otherwise the link goes in
     * the message text. If no activity handles the intent, nothing is shown.
     */
    private void sendPdfByMail() {
        try {
            if (attachPdf) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(downloadDir + "AlanDownload.pdf"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }else {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, pdfLink);
                intent.setData(Uri.parse("mailto:"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Hands the remote PDF link to PdfOpener; no downloaded file is used here.
     */
    private void openPdf() {
        PdfOpener.openPdf(context, pdfLink);
    }

    /**
     * Plays mp3Link with txtLink in an AudioPlayerDialog titled with company and ticker; the
     * dialog is kept until downloadHandler's 5001 case or release closes it.
     */
    public void showPdfViewer() {
        if (mp3Link.length() > 0) {
            if (pdfViewer == null) {
                pdfViewer = new AudioPlayerDialog(context, downloadHandler);
            }
            String title = new String(company + " " + ticker);
            pdfViewer.startPlayback(mp3Link, txtLink, title, viewWidth, viewHeight);
        }else {
            GradientToast.makeMessageNoIcon(context, "此商品無此資訊", 0).show();
        }
    }

    /**
     * True only when external storage reports the mounted state; the download buttons do nothing
     * otherwise.
     */
    public boolean isStorageMounted() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Returns the public Downloads path with fileName appended as a string whether or not either
     * mkdir call succeeds; the constructor passes "/Alan/", giving a path that ends in a slash.
     */
    private String getDownloadPath(String fileName) {
        File extFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

        if (extFile.mkdir()) {
            if (new File(extFile, fileName).mkdir()) {
                return extFile + fileName;
            }
        }

        return extFile + fileName;
    }

    private void switchToList() {
        setMode(MODE_LIST);
    }

    private void switchToGraph() {
        setMode(MODE_GRAPH);
    }

    /**
     * Tears the screen down: the lower view is released before saveConfig so its mode type is
     * saved, the StockService handler is removed, dialogs and the player are closed, and both
     * handler queues are emptied. Afterwards dataHandler and refreshHandler are null, so this
     * object is not meant to be used again.
     */
    public void release() {
        if (chartView != null) {
            chartView.removeAllViews();
            chartView.onUpdate();
            chartView = null;
        }
        releaseCurrentMode();

        pdfDownloader = null;

        AlanAIConfigStore.saveConfig(context);

        // Removing the handler stops StockService from sending new messages, and clearing the
        // queue below drops those already posted.
        StockService.RemoveHandler(handlerId);
        if (serviceType == 2001) {
            AlanAPI.ServerUnConnected();
        }

        removeAllViews();

        if (quoteView != null) {
            quoteView.dismissDialog();
            quoteView = null;
        }

        if (pdfViewer != null) {
            pdfViewer.close();
            pdfViewer = null;
        }

        hideDownloadProgress();

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            menuDialog = null;
        }

        if (dataHandler != null) {
            dataHandler.removeCallbacksAndMessages(null);
            dataHandler = null;
        }

        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
    }
}
