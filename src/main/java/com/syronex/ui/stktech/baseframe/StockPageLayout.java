/*
 * Abstract RelativeLayout that holds a stack of technical chart rows plus one more child for a
 * single stock. The shared scroll window, selected bar and date range live in a settings object of
 * type S, and the bars live in a data source of type T. Touch listeners, messages on
 * messageHandler and service pushes on stockHandler all feed one pipeline: loadDataByMode reads up
 * to 720 bars around settings.dateCursor, refreshAll loads per-row side data and recomputes
 * indicators, then refreshChildren and refreshFrame repaint. requestStock keeps the live-update
 * subscription in step with currStock and broadcastPending, so unsubscribe and subscribe calls
 * must be paired around stock or cycle changes.
 */
package com.syronex.ui.stktech.baseframe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.intlstockservicedata.INTL_RELOAD_STOCK_LIST;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_BROADCAST;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.serviceapi.StkSmartDef;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_SUPPLY;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stksmartfilter.SmtFind;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.stktech.KLineView;
import com.syronex.ui.stktech.StkTechChartView;
import com.syronex.ui.stktech.StkTechPanel;
import com.syronex.ui.stktech.StkTechSettings;
import com.syronex.ui.stktech.StkTechUtils;
import com.syronex.ui.stktech.TechChartView;
import com.syronex.ui.stktech.TechDataSource;
import com.syronex.ui.stktech.ChartContentProvider;
import com.syronex.ui.stktech.IndicatorChartView;
import com.syronex.ui.stktech.ToolbarOverlay;

abstract public class StockPageLayout<T extends TechDataSource, S extends StkTechPanel> extends RelativeLayout {
    protected Context                                                                  context         = null;
    protected Handler                                                                  frameHandler    = null;
    protected Handler                                                                  messageHandler  = null;
    private Handler                                                                    stockHandler    = null;
    /**
     * Sized by the subclass's getMaxViewCount() during field initialization, which runs before the
     * subclass's own fields are assigned, so that override must not read them; only the first
     * settings.viewCount slots are used.
     */
    protected StkTechChartView[]                                                       rows            = new StkTechChartView[ getMaxViewCount() ];
    protected ToolbarOverlay                                                           frame           = null;
    protected KLineView.ChartTouchListener                                             scrollListener  = null;
    /**
     * Stock the live-update subscription is registered for; requestStock compares against it to
     * skip a repeated subscribe and to ignore an unsubscribe for any other stock, and reset()
     * marks that nothing is subscribed.
     */
    public StkTechUtils.SignalState                                                    currStock       = new StkTechUtils.SignalState();
    /**
     * Set once a subscription with the extra cycle flag (cycle 3 and up) is sent; while true, any
     * further subscribe in requestStock does nothing. Messages 1059 and 3004 and every unsubscribe
     * clear it.
     */
    protected boolean                                                                  broadcastPending = false;
    /**
     * Single-entry filter array passed to StockService.BroadcastFilter; the one entry is rewritten
     * on each requestStock call rather than rebuilt.
     */
    private StockBroadcastFilter[]                                                     broadcastFilters = new StockBroadcastFilter[1];
    /**
     * One request object reused by requestIntlStock, requestIntlIndex and requestIntlFund.
     */
    private INTL_STOCK_BROADCAST                                                       broadcastRequest = new INTL_STOCK_BROADCAST();
    protected S                                                                        settings      = null;
    protected TechChartView.ScopeTouchDelegate                                         dateRangeListener;
    protected T                                                                        dataSource      = null;
    /**
     * Id returned by StockService.AddHandler for stockHandler, or -1 while it is not registered;
     * this guards against a second registration in resume() and a second removal in pause() and
     * stop().
     */
    private int                                                                        filterHandlerId = -1;
    /**
     * Packed date of the newest loaded bar at the last margin or foreign read in refreshAll; a
     * different date forces a reload even when the caller passed force false.
     */
    private int                                                                        lastDateKey      = 0;
    /**
     * Set when the plate is ready so the filter lists two ids; only an unsubscribe through
     * StockService.BroadcastFilter clears it again.
     */
    private boolean                                                                    multiStock      = false;
    /**
     * Set by a date-range selection so refreshRows recomputes only the overview or row 0; message
     * 65 clears it.
     */
    private boolean                                                                    dateChanged      = false;
    /**
     * The force flag that refreshAll ended with, reused by refreshRows for its cached
     * calculations.
     */
    private boolean                                                                    forceReload      = false;
    
    /**
     * The shared static BaseStockPageContext.pageSettings is filled through Fallbacks.orDefault
     * with a supplier that builds a ChartConfig for this context, so every page uses the same
     * instance once it is set. initPage must run before initLayout, because measuring, the
     * background color and the handlers all read settings.
     */
    public StockPageLayout(Context context, int width, int height, byte cycle, StkTechUtils.StepRange style, int callbackId, boolean weighted, boolean enabled) {
        super(context);
        this.context = context;
        BaseStockPageContext.pageSettings = Fallbacks.orDefault(BaseStockPageContext.pageSettings, new Fallbacks.Supplier() {
            @Override
            public Object create() {
                return newConfig();
            }
            
            public ChartConfig newConfig()
            {
                return new ChartConfig(StockPageLayout.this.context);
            }
        });
        initPage(cycle, style, weighted, enabled, callbackId);
        initLayout(width, height);
    }
    
    /**
     * Variant without a callback id: it builds the shared ChartConfig only when none exists, and
     * passes currStock.type, read from the freshly constructed SignalState, as the callback id.
     */
    public StockPageLayout(Context context, int width, int height, byte cycle, StkTechUtils.StepRange style, boolean weighted, boolean enabled) {
        super(context);
        this.context = context;
        if(BaseStockPageContext.pageSettings == null) {
            BaseStockPageContext.pageSettings = new ChartConfig(context);
        }
        initPage(cycle, style, weighted, enabled, currStock.type);
        initLayout(width, height);
    }
    
    /**
     * Order matters here. The filter entry must exist before requestStock can run. Measuring needs
     * settings to count bars. createHandlers registers stockHandler with StockService, and
     * buildChildViews runs last, after handlers and listeners exist.
     */
    private void initLayout(int width, int height) {
        this.broadcastFilters[0] = new StockBroadcastFilter();
        // Width and height go in directly as measure specs; with no mode bits set,
        // MeasureSpec.getSize in onMeasure returns them unchanged.
        measure(width, height);
        setBackgroundColor(this.settings.lineColor);
        createHandlers();
        createListeners();
        buildChildViews();
    }
    
    /**
     * Only the overlay and the first viewCount rows receive the handler.
     */
    public void setFrameHandler(Handler handle) {
        this.frameHandler = handle;
        this.frame.setFrameHandler(this.frameHandler);
        for(int i = 0; i < this.settings.viewCount; i++) {
            this.rows[i].setFrameHandler(handle);
        }
    }
    
    /**
     * stop() runs first because unsubscribing and clearing conditions still need settings and
     * context. Afterwards settings, dataSource, rows, frame and all three handlers are null, so
     * most methods on this layout fail if called again. Pending messages are removed from each
     * handler so none is handled after teardown.
     */
    public void release() {
        stop();
        int maxCount = this.rows.length;
        
        // Children are detached before the rows are released, so no layout or draw pass runs on a
        // released row.
        removeAllViews();
        int i;
        for(i = 0; i < maxCount; i++) {
            if(this.rows[i] != null) {
                this.rows[i].release();
            }
            this.rows[i] = null;
        }
        this.rows = null;
        
        this.frame.release();
        this.frame = null;
        
        this.context = null;
        if(this.frameHandler != null) {
            this.frameHandler.removeCallbacksAndMessages(null);
        }
        this.frameHandler = null;
        if(this.messageHandler != null) {
            this.messageHandler.removeCallbacksAndMessages(null);
        }
        this.messageHandler = null;
        if(this.stockHandler != null) {
            this.stockHandler.removeCallbacksAndMessages(null);
        }
        this.stockHandler = null;
        
        this.settings.release();
        this.settings = null;
        this.dataSource.release();
        this.dataSource = null;
        
        this.scrollListener = null;
        
        this.broadcastFilters[0] = null;
        this.broadcastFilters = null;
        this.currStock = null;
    }
    
    /**
     * Resubscribes the current stock and re-registers stockHandler only if pause() removed it; the
     * constructor already registers it, so resume() without a prior pause() only resubscribes.
     */
    public void resume() {
        requestStock(this.settings.stockRef, true);
        if(-1 == this.filterHandlerId) {
            this.filterHandlerId = StockService.AddHandler(this.stockHandler);
        }
    }
    
    /**
     * Unsubscribes the current stock and unregisters stockHandler, resetting the id to -1 so
     * resume() can add it again.
     */
    public void pause() {
        requestStock(this.settings.stockRef, false);
        if(-1 != this.filterHandlerId) {
            StockService.RemoveHandler(this.filterHandlerId);
            this.filterHandlerId = -1;
        }
    }
    
    /**
     * Settings are built first because both adapters created here read settings on every call
     * instead of copying values. The settings adapter also reads dataSource, which is only
     * assigned further down, so it must not be queried before this method returns.
     */
    private void initPage(byte cycle, StkTechUtils.StepRange style, boolean weighted, boolean enabled, int callbackId) {
        this.settings = createSettings(this.context, cycle, weighted);
        this.settings.setDataSource(new StkTechPanel.DataSource() {
            @Override
            public short getCount() {
                return StockPageLayout.this.dataSource.getBarCount();
            }
            
            @Override
            public StkSmartDef.DATE_FMT getDateAt(short position) {
                // Returns a new DATE_FMT filled by copyDate from the bar's date; a negative
                // position, one at or past getBarCount(), or an empty slot gives null.
                if(position >= 0) {
                    if(position < StockPageLayout.this.dataSource.getBarCount() && StockPageLayout.this.dataSource.getBars()[position] != null) {
                        StkSmartDef.DATE_FMT date = new StkSmartDef.DATE_FMT();
                        TechDataSource.copyDate(date, StockPageLayout.this.dataSource.getBars()[position].dataDate);
                        return date;
                    }
                }
                return null;
            }
        });
        this.settings.setCallback(callbackId, createConfig());
        this.settings.applyStyle(style);
        this.settings.enabledFlag = enabled;
        
        this.dataSource = createDataSource();
        // The adapter names differ from the settings fields they return: the market type is
        // settings.cycle, the period mode is priceUnit and the price digits are priceDivisor.
        this.dataSource.setDataSource(new TechDataSource.DataSource() {
            @Override
            public byte getMarketType() {
                return StockPageLayout.this.settings.cycle;
            }
            
            @Override
            public byte getPeriodMode() {
                return StockPageLayout.this.settings.priceUnit;
            }
            
            @Override
            public int getPriceDigits() {
                return StockPageLayout.this.settings.priceDivisor;
            }
            
            @Override
            public StkTechUtils.SignalState getSourceParam() {
                return StockPageLayout.this.settings.stockRef;
            }
        });
    }
    
    public void setUISettingData(ChartContentProvider host) {
        this.settings.setHost(host);
    }
    
    /**
     * Takes the spec sizes as they are, whatever the mode, then recomputes how many bars fit.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
        updateRowWidth();
    }
    
    /**
     * Expects exactly viewCount + 1 children, the rows first and one more child last. Any other
     * combination, including a viewCount above 4, only shows a toast and places nothing.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int width = r - l;
        int height = b - t;
        // Four slots cover the largest row count layoutRows handles.
        short[] w = new short[4];
        short[] h = new short[4];
        layoutRows(this.settings.viewCount, width, height, w, h);
        // Measuring again at the laid-out size keeps visibleCount in step with the final width.
        measure(width, height);
        // The last child spans the full height but leaves a strip of measureTextWidth() + 1 pixels
        // on the right.
        if(2 == childCount && 1 == this.settings.viewCount) {
            View v0 = getChildAt(0);
            v0.setVisibility(View.VISIBLE);
            v0.layout(l, 0, l + w[0], 0 + h[0]);
            
            View v1 = getChildAt(1);
            v1.setVisibility(View.VISIBLE);
            v1.layout(l, 0, (l + width) - this.settings.measureTextWidth() - 1, 0 + height);
        } else if(3 == childCount && 2 == this.settings.viewCount) {
            View v2 = getChildAt(0);
            v2.setVisibility(View.VISIBLE);
            v2.layout(l, 0, l + w[0], 0 + h[0]);
            
            View v3 = getChildAt(1);
            v3.setVisibility(View.VISIBLE);
            v3.layout(l, 0 + h[0] + 1, l + width, 0 + height);
            
            View v4 = getChildAt(2);
            v4.setVisibility(View.VISIBLE);
            v4.layout(l, 0, (l + width) - this.settings.measureTextWidth() - 1, 0 + height);
        } else if(4 == childCount && 3 == this.settings.viewCount) {
            View v5 = getChildAt(0);
            v5.setVisibility(View.VISIBLE);
            v5.layout(l, 0, l + w[0], 0 + h[0]);
            
            View v6 = getChildAt(1);
            v6.setVisibility(View.VISIBLE);
            v6.layout(l, 0 + h[0] + 1, l + width, 0 + h[0] + 1 + h[1]);
            
            View v7 = getChildAt(2);
            v7.setVisibility(View.VISIBLE);
            v7.layout(l, (0 + h[0] + 1 + h[1]) + 1, l + width, 0 + height);
            
            View v8 = getChildAt(3);
            v8.setVisibility(View.VISIBLE);
            v8.layout(l, 0, (l + width) - this.settings.measureTextWidth() - 1, 0 + height);
        } else if(5 == childCount && 4 == this.settings.viewCount) {
            View v9 = getChildAt(0);
            v9.setVisibility(View.VISIBLE);
            v9.layout(l, 0, l + w[0], 0 + h[0]);
            
            View v10 = getChildAt(1);
            v10.setVisibility(View.VISIBLE);
            v10.layout(l, 0 + h[0] + 1, l + width, 0 + h[0] + 1 + h[1]);
            
            View v11 = getChildAt(2);
            v11.setVisibility(View.VISIBLE);
            v11.layout(l, (0 + h[0] + 1 + h[1]) + 1, l + width, (0 + h[0] + 1 + h[1] + 1) + h[2] + 1);
            
            View v12 = getChildAt(3);
            v12.setVisibility(View.VISIBLE);
            v12.layout(l, ((0 + h[0] + 1 + h[1] + 1) + h[2]) + 1 + 1, l + width, 0 + height);
            
            View v13 = getChildAt(4);
            v13.setVisibility(View.VISIBLE);
            v13.layout(l, 0, (l + width) - this.settings.measureTextWidth() - 1, 0 + height);
        } else {
            Toast.makeText(this.context, "View Create Fail!!", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * Both handlers are built without a Looper argument, so they bind to the constructing thread's
     * looper, which must exist (normally the UI thread). stockHandler is registered with
     * StockService here, which is why resume() re-adds it only after pause().
     */
    private void createHandlers() {
        this.messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                StockPageLayout.this.dispatchMessage(msg);
            }
        };
        this.stockHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                StockPageLayout.this.onStockMessage(msg);
            }
        };
        this.filterHandlerId = StockService.AddHandler(this.stockHandler);
    }
    
    /**
     * Pinch and drag both end with showScope(), so the overlay shows the new window.
     */
    private void createListeners() {
        this.scrollListener = new KLineView.ChartTouchListener() {

            @Override
            public void onPanStateChanged(boolean scrollMode, boolean precise) {
                StockPageLayout.this.scrollPrice(scrollMode, precise);
                StockPageLayout.this.frame.showScope();
            }

            @Override
            public void onScrollStep(boolean forward, short delta) {
                StockPageLayout.this.scrollByAmount(forward, delta);
                StockPageLayout.this.frame.showScope();
            }

            @Override
            public void onIndexChanged(short currentIndex) {
                // The touch index is offset by the overlay's top before row 0 resolves it. When no
                // bar stays selected (position -1), the overlay shows its change button, and then
                // every child repaints.
                short y = (short) (StockPageLayout.this.frame.getTop() + currentIndex);
                if(StockPageLayout.this.rows[0] != null && -1 != StockPageLayout.this.rows[0].resolveTouchPosition(y)) {
                    StockPageLayout.this.frame.getTop();
                }
                if(StockPageLayout.this.settings.getSelectedPos() == -1) {
                    StockPageLayout.this.frame.showChangeButton();
                }
                StockPageLayout.this.refreshChildren();
            }
        };
        this.dateRangeListener = new TechChartView.ScopeTouchDelegate() {

            // Only the end date is used. It becomes dateCursor, so the mode 0 load reads the bars
            // ending there, and dateChanged makes the later refreshRows recompute only the
            // overview or row 0.
            @Override
            public void onRangeSelected(StkSmartDef.DATE_FMT startDate, StkSmartDef.DATE_FMT endDate) {
                TechDataSource.copyDate(StockPageLayout.this.settings.dateCursor, endDate);
                StockPageLayout.this.dateChanged = true;
                
                int[] arrRange = new int[2];
                StockPageLayout.this.loadDataByMode(arrRange, (byte)0, false);
                
                StockPageLayout.this.refreshAll(arrRange, true);
                StockPageLayout.this.refreshRows();
                StockPageLayout.this.refreshChildren();
                
                StockPageLayout.this.syncCursor();
                // The date filter is on exactly when a bar is selected (position not -1); the same
                // rule repeats in every scroll path.
                if(-1 == StockPageLayout.this.settings.getSelectedPos()) {
                    StockPageLayout.this.settings.applyDateFilter(false);
                } else {
                    StockPageLayout.this.settings.applyDateFilter(true);
                }
                StockPageLayout.this.frame.showScope();
            }
        };
    }
    
    /**
     * Splits totalHeight among the rows, one pixel per gap, and gives every row totalWidth. Two
     * rows: h0 = 2*(H-1)/3 and the rest to row 1, so 601 gives 400 and 200. Three rows: 602 gives
     * 300, 150, 150. Four rows take 40, 20 and 20 percent of H-2 with the remainder last, so 502
     * gives 200, 100, 100, 100. Other counts leave the arrays untouched, and entries past an
     * array's length are skipped.
     */
    protected void layoutRows(byte rowCount, int totalWidth, int totalHeight, short[] w, short[] h) {
        if(1 == rowCount) {
            if(w.length > 0) {
                w[0] = (short) totalWidth;
            }
            if(h.length > 0) {
                h[0] = (short) totalHeight;
            }
        } else if(2 == rowCount) {
            if(w.length > 0) {
                w[0] = (short) totalWidth;
            }
            if(h.length > 0) {
                h[0] = (short) ((2 * (totalHeight - 1)) / 3);
            }
            if(w.length > 1) {
                w[1] = (short) totalWidth;
            }
            if(h.length > 1) {
                h[1] = (short) ((totalHeight - h[0]) - 1);
            }
        } else if(3 == rowCount) {
            if(w.length > 0) {
                w[0] = (short) totalWidth;
            }
            if(h.length > 0) {
                h[0] = (short) ((totalHeight - 2) / 2);
            }
            if(w.length > 1) {
                w[1] = (short) totalWidth;
            }
            if(h.length > 1) {
                h[1] = (short) (((totalHeight - h[0]) - 2) / 2);
            }
            if(w.length > 2) {
                w[2] = (short) totalWidth;
            }
            if(h.length > 2) {
                h[2] = (short) (((totalHeight - h[0]) - h[1]) - 2);
            }
        } else if(4 == rowCount) {
            if(w.length > 0) {
                w[0] = (short) totalWidth;
            }
            if(h.length > 0) {
                h[0] = (short) ((totalHeight - 2) * 0.4f);
            }
            if(w.length > 1) {
                w[1] = (short) totalWidth;
            }
            if(h.length > 1) {
                h[1] = (short) ((totalHeight - 2) * 0.2f);
            }
            if(w.length > 2) {
                w[2] = (short) totalWidth;
            }
            if(h.length > 2) {
                h[2] = (short) ((totalHeight - 2) * 0.2f);
            }
            if(w.length > 3) {
                w[3] = (short) totalWidth;
            }
            if(h.length > 3) {
                h[3] = (short) ((((totalHeight - 2) - h[0]) - h[1]) - h[2]);
            }
        }
    }
    
    /**
     * arg1 carries the new cycle. Only a real change (setCycle returns true) is saved and echoed
     * to frameHandler as message 12 with the same cycle.
     */
    public void handleFrameMessage(Message msg) {
        byte cycle = (byte) msg.arg1;
        if(setCycle(cycle)) {
            this.settings.saveCycle();
            if(this.frameHandler != null) {
                Message msgNotify = Message.obtain(this.frameHandler);
                msgNotify.what = 12;
                msgNotify.arg1 = cycle;
                msgNotify.sendToTarget();
            }
        }
    }
    
    /**
     * Messages 11 and 13 pack two values in arg1, the high 16 bits and the low 16 bits, each then
     * cut to a byte; for example, arg1 0x00020005 gives 2 and 5. Messages 51 and 52 move the
     * selected bar by one, but only while a bar is selected and not already at the window's edge.
     */
    private void dispatchMessage(Message msg) {
        switch(msg.what) {
        case 11:
            byte rowIndex = (byte) (msg.arg1 >> 16);
            byte indicator = (byte) (msg.arg1 & 0xFFFF);
            setRowIndicator(rowIndex, indicator, (short) msg.arg2);
            this.settings.saveChartTypes();
            return;
        case 12:
            handleFrameMessage(msg);
            return;
        case 13:
            byte changedCycle = (byte) (msg.arg1 >> 16);
            byte changedIndicator = (byte) (msg.arg1 & 0xFFFF);
            // arg2 carries the indicator id, cut to a byte.
            changeCycleAndCondition(changedCycle, changedIndicator, (byte) msg.arg2);
            this.settings.saveChartTypes();
            return;
        case 51:
            short i;
            i = this.settings.getSelectedPos();
            if(-1 != i) {
                if(i < this.settings.getScrollEnd()) {
                    stepForward();
                }
            }
            return;
        case 52:
            i = this.settings.getSelectedPos();
            if(-1 != i) {
                if(i > this.settings.getScrollStart()) {
                    stepBackward();
                }
            }
            return;
        case 53:
            // Message 53 moves the window a page toward newer bars and message 54 a page toward
            // older ones.
            pageScrollForward(true);
            this.frame.showScope();
            return;
        case 54:
            pageScroll(true);
            this.frame.showScope();
            return;
        case 61:
            resetConditions();
            return;
        case 65:
            // Clearing dateChanged first makes refreshRows recompute every row plus the overview.
            this.dateChanged = false;
            refreshRows();
            refreshChildren();
            return;
        default:
            return;
        }
    }
    
    /**
     * Recomputes indicators from the bars already loaded, without reading new data. When
     * dateChanged is set, it computes one chart only: the overview if mainChartType is not -1,
     * otherwise row 0. Otherwise it computes every active row and then the overview.
     */
    private void refreshRows() {
        if(true == this.dateChanged) {
            if (-1 != this.settings.mainChartType) {
                StkTechSettings.IndicatorParams spTechParam = this.settings.getOverviewState();
                this.dataSource.calcCurrent(this.settings.subChartType, spTechParam.count, spTechParam.values, spTechParam.type);
            } else {
                StkTechSettings.IndicatorParams kParam = this.settings.getChartState((byte) 0);
                StkTechPanel.ChartConfig config = this.settings.getChartConfig((byte) 0);
                this.dataSource.calcCached(config.subType, kParam.count, kParam.values, kParam.type, this.forceReload);
            }
            return;
        }
        for (byte i = 0; i < this.settings.viewCount; i++) {
            StkTechSettings.IndicatorParams kParam = this.settings.getChartState(i);
            StkTechPanel.ChartConfig config = this.settings.getChartConfig(i);
            this.dataSource.calcCached(config.subType, kParam.count, kParam.values, kParam.type, this.forceReload);
        }
        StkTechSettings.IndicatorParams spTechParam2 = this.settings.getOverviewState();
        this.dataSource.calcCurrent(this.settings.subChartType, spTechParam2.count, spTechParam2.values, spTechParam2.type);
    }
    
    /**
     * Number of bars that fit = (measured width - text width - 3) / bar width; for example, (1080
     * - 120 - 3) / 10 gives 95. The method does nothing while settings is null.
     */
    protected void updateRowWidth() {
        if(this.settings == null) {
            return;
        }
        short barCount = (short) ((getMeasuredWidth() - this.settings.measureTextWidth() - 3) / this.settings.kBarWidth);
        if(barCount != this.settings.visibleCount) {
            this.settings.visibleCount = barCount;
        }
    }
    
    /**
     * Children are told apart by class. A child of the overlay's class has its panel paused; every
     * other child is cast to StkTechChartView and redrawn, so no third kind of child may be added.
     */
    private void refreshChildren() {
        int childCount = getChildCount();
        for(int i = 0; i < childCount; i++) {
            if(getChildAt(i).getClass() != this.frame.getClass()) {
                ((StkTechChartView) getChildAt(i)).redraw();
            } else {
                ((ToolbarOverlay) getChildAt(i)).pausePanel();
            }
        }
    }
    
    /**
     * Schedules a repaint of the chart rows only, without recomputing anything.
     */
    private void invalidateRows() {
        int childCount = getChildCount();
        for(int i = 0; i < childCount; i++) {
            if(getChildAt(i).getClass() != this.frame.getClass()) {
                ((StkTechChartView) getChildAt(i)).invalidate();
            }
        }
    }
    
    /**
     * Pauses the panel of every child that has the overlay's class.
     */
    protected void refreshFrames() {
        int childCount = getChildCount();
        for(int i = 0; i < childCount; i++) {
            if(getChildAt(i).getClass() == this.frame.getClass()) {
                ((ToolbarOverlay) getChildAt(i)).pausePanel();
            }
        }
    }
    
    private void refreshFrame() {
        this.frame.pausePanel();
    }
    
    /**
     * Asks the data service for fresh bars for the current stock and period. It then asks the
     * matching quote service to reload the stock: type 10 goes through the intl list, and every
     * other type through the domestic list, which also clears the stock's basic data. The date
     * range and cursor are reset before refreshView(false).
     */
    public void requestStockData() {
        TEK_STK_DATA_SUPPLY stSupply = new TEK_STK_DATA_SUPPLY();
        short[] arrPeriod = new short[1];
        short[] arrMinute = new short[1];
        // mapPeriod fills the period and the minute value for the current cycle through
        // one-element arrays.
        TechDataSource.mapPeriod(getCycle(), arrPeriod, arrMinute);
        stSupply.byService = this.settings.stockRef.type;
        stSupply.TekDataSeq = this.settings.stockRef.value;
        // Level 1 sends option type 1, and any other level sends 2.
        if (1 == this.settings.stockRef.level) {
            stSupply.optionType = (byte) 1;
        } else {
            stSupply.optionType = (byte) 2;
        }
        stSupply.TekPeriod = arrPeriod[0];
        stSupply.TekMinute = arrMinute[0];
        TekDataAPI.TekDataSingleStockSupply(stSupply);
        if (10 == this.settings.stockRef.type) {
            INTL_RELOAD_STOCK_LIST reloadList = new INTL_RELOAD_STOCK_LIST();
            reloadList.ServiceID = this.settings.stockRef.type;
            reloadList.SeqList = new int[1];
            reloadList.SeqList[0] = this.settings.stockRef.value;
            reloadList.Count = (short) 1;
            IntlStockAPI.GetIntlReloadStockList(reloadList);
        } else {
            RELOAD_STOCK_LIST reloadList = new RELOAD_STOCK_LIST();
            reloadList.ServiceID = this.settings.stockRef.type;
            reloadList.Count = (short) 1;
            reloadList.IDList[0] = this.settings.stockRef.value;
            RTStockDataInfo.ReloadStockData(reloadList);
            StkBasicApi.ClearDataForStk(this.settings.stockRef.value);
        }
        this.settings.resetDateRangeStart();
        this.settings.resetDateCursor();
        this.settings.resetDateRangeEnd();
        refreshView(false);
    }
    
    public StkTechPanel getSettingAgent() {
        return this.settings;
    }
    
    public TechDataSource getTechDataSource() {
        return this.dataSource;
    }
    
    public byte getDisplayMode() {
        return this.settings.extraMode;
    }
    
    /**
     * Acts only when extraMode is 0. It drops the selected bar, turns the date filter off, resumes
     * the overlay and clears row 0's touch position with -1, then repaints the rows without
     * recomputing; row 0 must exist.
     */
    public void resetFrame() {
        if (this.settings.extraMode == 0) {
            this.settings.setSelectedPos((short) -1);
            this.settings.applyDateFilter(false);
            this.frame.resumePanel();
            this.rows[0].resolveTouchPosition((short) -1);
            invalidateRows();
        }
    }
    
    public byte getMovePriceMode() {
        return this.settings.movePriceMode;
    }
    
    /**
     * Accepts modes 0 to 2. An out-of-range value leaves the mode alone and returns the current
     * one; otherwise the new mode is returned. Switching into mode 1 also clears the selection
     * through resetFrame, and in that mode stepForward, stepBackward and syncCursor leave any
     * selection where it is.
     */
    public byte setMovePriceMode(byte newMode) {
        byte modeResult = this.settings.movePriceMode;
        if (newMode < (byte) 0 || newMode > (byte) 2) {
            return modeResult;
        }
        if (modeResult != newMode) {
            this.settings.movePriceMode = newMode;
            if (1 == newMode) {
                resetFrame();
            }
        }
        return newMode;
    }
    
    /**
     * Applies only the values that differ, in this order: view count, cycle, sensitivity,
     * weighting, offset mark. The cycle reload therefore runs against the new row set. Plate
     * settings are saved even when nothing changed.
     */
    public void applySettings(byte cycle, byte viewCount, byte sensitivity, boolean weighting, boolean indicatorOn) {
        if(this.settings.viewCount != viewCount) {
            setViewCount(viewCount);
        }
        
        if(this.settings.cycle != cycle) {
            setCycle(cycle);
        }
        
        if(this.settings.sensitivity != sensitivity) {
            setSensitivity(sensitivity);
        }
        
        if(this.settings.weighting != weighting) {
            setIndicatorFlag(weighting);
        }
        
        if(this.settings.offsetOn != indicatorOn) {
            setOffsetMarkState(indicatorOn);
        }
        
        this.settings.savePlateSettings();
    }
    
    public void setSensitivity(byte sensitivity) {
        if(this.settings != null) {
            this.settings.sensitivity = sensitivity;
        }
    }
    
    public byte getSensitivity() {
        return this.settings.sensitivity;
    }
    
    /**
     * Returns the unchanged value when nothing changes, otherwise the new one after repainting the
     * children and the overlay.
     */
    public boolean setOffsetMarkState(boolean indicatorOn) {
        boolean result = this.settings.offsetOn;
        if(result == indicatorOn) {
            return result;
        }
        this.settings.offsetOn = indicatorOn;
        refreshChildren();
        refreshFrame();
        return indicatorOn;
    }
    
    public boolean getOffsetMarkState() {
        return this.settings.offsetOn;
    }
    
    /**
     * Returns -1 while settings is null, for example after release().
     */
    public int getFrameColor() {
        if(this.settings != null) {
            return this.settings.lineColor;
        }
        return -1;
    }
    
    public byte getCycle() {
        if(this.settings != null) {
            return this.settings.cycle;
        }
        return (byte)0;
    }

    /**
     * Accepts a cycle from 0 to 7 that differs from the current one, and returns true once it is
     * applied. Going from cycle 2 or below to above 2 resubscribes, since requestStock adds its
     * extra flag only at cycle 3 and up. With an empty date range the view jumps to the newest
     * bars; otherwise the range start follows readLatestDate and reloadData keeps the range end in
     * view.
     */
    public boolean setCycle(byte newCycle) {
        if(newCycle == this.settings.cycle) {
            return false;
        }
        if(newCycle < (byte) 0 || newCycle > (byte) 7) {
            return false;
        }
        
        byte i;
        for(i = (byte) 0; i < this.settings.viewCount; i++) {
            if(this.rows[i] != null) {
                // Each active row's panel is refreshed before the cycle value changes.
                this.rows[i].refreshPanel();
            }
        }
        byte oldCycle = this.settings.cycle;
        this.settings.cycle = newCycle;
        this.settings.refresh();
        
        if(this.settings.cycle > 2 && oldCycle <= 2) {
            if(!this.broadcastPending) {
                // Unsubscribes first only when no extended subscription is pending; if one is
                // pending, the subscribe call below does nothing.
                requestStock(this.settings.stockRef, false);
            }
            requestStock(this.settings.stockRef, true);
        }
        
        StkTechUtils.TextCompare.compareText("stktech", "TechViewShowecase:changeCycle mDataSource.readAllAWSTIUData");
        this.dataSource.readKLineCount(this.settings.stockRef, this.settings.weighting, true, false, this.settings.isPlateReady());
        
        if(this.settings.isDateRangeEmpty()) {
            this.settings.resetDateRangeStart();
            this.settings.resetDateCursor();
            this.settings.resetDateRangeEnd();
            
            int[] arrRangeEx = new int[2];
            loadDataByMode(arrRangeEx, (byte)2, true);
            
            refreshAll(arrRangeEx, true);
            refreshChildren();
            
            // A selected bar is re-anchored to the cursor date, so syncCursor finds it among the
            // new bars.
            if(-1 != this.settings.getSelectedPos()) {
                TechDataSource.copyDate(this.settings.dateFrom, this.settings.dateCursor);
            }
            syncCursor();
            this.settings.applyDateFilter(false);
        } else {
            StkSmartDef.DATE_FMT oldDate = new StkSmartDef.DATE_FMT();
            this.settings.resetDateCursor();
            // A result of 1 means oldDate was filled; only then does it become the range start.
            if(this.dataSource.readLatestDate(this.settings.stockRef, this.settings.isWeighting(), oldDate, this.settings.isPlateReady()) == (byte)1) {
                TechDataSource.copyDate(this.settings.dateRangeStart, oldDate);
            }
            
            int[] arrRangeEx = new int[2];
            loadDataByMode(arrRangeEx, (byte)2, true);
            reloadData(arrRangeEx, true, true);
            
            refreshAll(arrRangeEx, true);
            refreshChildren();
            refreshFrame();
        }
        return true;
    }
    
    /**
     * Clears server conditions, applies the cycle (notifying frameHandler if it changed), then
     * sets row 0's subtype by service id: service 1 takes the indicator id, service 4 always takes
     * 66, and other services keep theirs. Row 0 must be an IndicatorChartView or the cast fails.
     * The reload runs only when row 0 exists, and the method always returns true.
     */
    public boolean changeCycleAndCondition(byte newCycle, byte rowIndex, byte indicatorId) {
        SmtFind smartTool = new SmtFind(this.context);
        smartTool.ClearAllServerCondition();
        boolean b = setCycle(newCycle);
        if(b && this.frameHandler != null) {
            Message msgNotify = Message.obtain(this.frameHandler);
            msgNotify.what = 12;
            msgNotify.arg1 = newCycle;
            msgNotify.sendToTarget();
        }
        IndicatorChartView mainView = (IndicatorChartView)this.rows[0];
        if(mainView != null) {
            if(this.settings.getServiceId() == 1) {
                if ((short)9 != indicatorId && (short)10 != indicatorId) {
                    short subType = (short) indicatorId;
                    this.settings.setChartConfig( (byte)0, (byte)0, subType);
                    mainView.applySettings((byte)0, subType);
                } else {
                    // indicators 9 and 10 are shown as 11 and 12 on the main chart
                    short subType = (short) (10 != indicatorId ? 11 : 12);
                    this.settings.setChartConfig( (byte)0, (byte)0, subType);
                    mainView.applySettings((byte)0, subType);
                }
            }
            if(this.settings.getServiceId() == 4) {
                this.settings.setChartConfig( (byte)0, (byte)0, (short)66);
                mainView.applySettings((byte)0, (short)66);
            }
            this.settings.setMainChartTypes(rowIndex, indicatorId);
            mainView.applyIndicatorSettings(rowIndex, indicatorId);
            int[] arrRange = new int[2];
            loadDataByMode(arrRange, (byte) 0, true);
            refreshAll(arrRange, true);
            refreshChildren();
            refreshFrame();
        }
        return true;
    }
    
    /**
     * Returns false for a row index at or past viewCount, or when the type and subtype already
     * match. Otherwise it returns true, even when the row is missing or setChartConfig rejects the
     * change, in which case nothing is reloaded.
     */
    public boolean setRowIndicator(byte rowIndex, byte indicator, short subtype) {
        if(rowIndex >= this.settings.viewCount) {
            return false;
        }
        StkTechPanel.ChartConfig config = this.settings.getChartConfig(rowIndex);
        if(config.chartType == indicator && config.subType == subtype) {
            return false;
        }
        SmtFind smartTool = new SmtFind(this.context);
        smartTool.ClearAllServerCondition();
        
        StkTechChartView row = this.rows[rowIndex];
        if((row != null) && this.settings.setChartConfig(rowIndex, indicator, subtype)) {
            row.applySettings(indicator, subtype);
            int[] arrRange = new int[2];
            loadDataByMode(arrRange, (byte)0, true);
            
            refreshAll(arrRange, true);
            refreshChildren();
            refreshFrame();
        }
        
        return true;
    }
    
    public boolean isIndicatorFlagOn() {
        return this.settings.isWeighting();
    }

    /**
     * isWeighting() is passed to readBars, so the bars are read again with force.
     */
    public void setIndicatorFlag(boolean indicatorOn) {
        if(indicatorOn == this.settings.isWeighting()) {
            return;
        }
        this.settings.setWeighting(indicatorOn);
        int[] arrRangeEx = new int[2];
        loadDataByMode(arrRangeEx, (byte)0, true);
        
        refreshAll(arrRangeEx, true);
        refreshChildren();
        refreshFrame();
    }
    
    /**
     * Reloads the bars ending at the cursor with force and recomputes every row.
     */
    public void reapplyData() {
        int[] arrRangeEx = new int[2];
        loadDataByMode(arrRangeEx, (byte)0, true);
        
        refreshAll(arrRangeEx, true);
        refreshChildren();
        refreshFrame();
    }
    
    /**
     * Returns the settings' stock reference, not the currStock field that tracks the subscription.
     */
    public StkTechUtils.SignalState getCurrStock() {
        if(this.settings == null) {
            return null;
        }
        return this.settings.stockRef;
    }
    
    /**
     * Copies the signal into settings, and returns early only when the stock is invalid and
     * unchanged against both the previous reference and currStock. Service type 5 at cycle 3 is
     * moved to cycle 4, with frameHandler notified. The bars are then reloaded the same way
     * setCycle does it.
     */
    public void changeStock(StkTechUtils.SignalState newSignal) {
        StkTechUtils.SignalState oldStock = new StkTechUtils.SignalState(this.settings.stockRef);
        this.settings.setStockRef(new StkTechUtils.SignalState(newSignal));
        if(!this.settings.isStockValid() && oldStock.equals(this.settings.stockRef) && this.currStock.equals(this.settings.stockRef)) {
            return;
        }
        this.frame.hideScope();
        if(this.rows[0] != null) {
            this.rows[0].redrawPanel();
        }
        byte cycle = this.settings.cycle;
        boolean forceCycle = false;
        if(5 == this.settings.stockRef.type && 3 == cycle) {
            forceCycle = true;
            cycle = (byte) 4;
        }
        // The order matters. requestStock only unsubscribes a stock equal to currStock, and
        // subscribing the new stock replaces currStock.
        requestStock(oldStock, false);
        requestStock(this.settings.stockRef, true);
        // setCycle runs after the new subscription, so its own resubscribe step works on the new
        // stock.
        if(forceCycle && setCycle(cycle)) {
            if(this.frameHandler != null) {
                Message msgNotify = Message.obtain(this.frameHandler);
                msgNotify.what = 12;
                msgNotify.arg1 = cycle;
                msgNotify.sendToTarget();
            }
        }
        SmtFind smartTool = new SmtFind(this.context);
        smartTool.ClearAllServerCondition();
        StkTechUtils.TextCompare.compareText("stktech", "TechViewShowecase:changeStock mDataSource.readAllAWSTIUData");
        this.dataSource.readKLineCount(this.settings.stockRef, this.settings.weighting, true, false, this.settings.isPlateReady());
        
        if(this.settings.isDateRangeEmpty()) {
            this.settings.resetDateRangeStart();
            this.settings.resetDateCursor();
            this.settings.resetDateRangeEnd();
            
            int[] arrRangeEx = new int[2];
            loadDataByMode(arrRangeEx, (byte)2, true);
            
            refreshAll(arrRangeEx, true);
            refreshChildren();
            if(-1 != this.settings.getSelectedPos()) {
                TechDataSource.copyDate(this.settings.dateFrom, this.settings.dateCursor);
            }
            syncCursor();
            this.settings.applyDateFilter(false);
        } else {
            StkSmartDef.DATE_FMT oldDate = new StkSmartDef.DATE_FMT();
            this.settings.resetDateCursor();
            if(this.dataSource.readLatestDate(this.settings.stockRef, this.settings.isWeighting(), oldDate, this.settings.isPlateReady()) == (byte)1) {
                TechDataSource.copyDate(this.settings.dateRangeStart, oldDate);
            }
            
            int[] arrRangeEx = new int[2];
            loadDataByMode(arrRangeEx, (byte)2, true);
            reloadData(arrRangeEx, true, true);
            
            refreshAll(arrRangeEx, true);
            refreshChildren();
            refreshFrame();
        }
    }
    
    public byte getViewCount() {
        return this.settings.viewCount;
    }

    /**
     * Rebuilds every child for the new row count; buildChildViews must add viewCount + 1 children
     * for onLayout to place them.
     */
    public void setViewCount(byte viewCount) {
        if(this.settings.viewCount != viewCount) {
            this.settings.viewCount = viewCount;
            removeAllViews();
            buildChildViews();
            
            int[] arrRange = new int[2];
            loadDataByMode(arrRange, (byte)0, true);
            
            refreshAll(arrRange, true);
            refreshChildren();
            refreshFrame();
        }
    }
    
    /**
     * Resets the settings' engine and server conditions, then reloads with force and recomputes
     * every row.
     */
    public void resetConditions() {
        this.settings.resetEngine();
        SmtFind smartTool = new SmtFind(this.context);
        smartTool.ClearAllServerCondition();
        this.settings.refresh();
        
        int[] arrRange = new int[2];
        loadDataByMode(arrRange, (byte)0, true);
        
        refreshAll(arrRange, true);
        refreshChildren();
        refreshFrame();
    }
    
    /**
     * Zooms by changing the bar width: up widens and down narrows. With shiftHeld, the step is 5
     * pixels times a rate set by sensitivity (0 gives 10, 2 gives 1.5 truncated after adding,
     * anything else 5); without it, the step is 5. The width stays between
     * StkTechUtils.defaultMode and 100.
     */
    public void scrollPrice(boolean up, boolean shiftHeld) {
        float rate;
        if(this.settings == null) {
            return;
        }
        short oldBarCount = this.settings.visibleCount;
        short oldBarWidth = (short) this.settings.kBarWidth;
        if(this.settings.sensitivity == 0) {
            rate = 2.0f;
        } else if(2 == this.settings.sensitivity) {
            rate = 0.3f;
        } else {
            rate = 1.0f;
        }
        if(!shiftHeld) {
            rate = 1.0f;
        }
        if(true == up) {
            this.settings.kBarWidth = (byte) (int) (this.settings.kBarWidth + rate * 5.0f);
            if(this.settings.kBarWidth > 100) {
                this.settings.kBarWidth = 100;
            }
        } else {
            this.settings.kBarWidth = (byte) (int) (this.settings.kBarWidth - rate * 5.0f);
            if(this.settings.kBarWidth < StkTechUtils.defaultMode) {
                this.settings.kBarWidth = StkTechUtils.defaultMode;
            }
        }
        // Nothing else happens when the width was already at its limit.
        if(oldBarWidth == this.settings.kBarWidth) {
            return;
        }
        updateRowWidth();
        
        short xStart = this.settings.getScrollStart();
        short xEnd = this.settings.getScrollEnd();
        // diffCount is the old visible count minus the new one. For example, 95 bars before and
        // 105 after gives -10, so the start moves back 10 bars; when that would land within 50 of
        // index 0 (say start 55), older bars are loaded first.
        short diffCount = (short)(oldBarCount - this.settings.visibleCount);
        if(oldBarWidth != this.settings.kBarWidth && xEnd >= 0) {
            if(diffCount < 0) {
                if(xStart - java.lang.Math.abs(diffCount) < 50) {
                    int[] arrRangeEx = new int[2];
                    loadDataByMode(arrRangeEx, (byte)0, true);
                    refreshAll(arrRangeEx, false);
                    xStart = this.settings.getScrollStart();
                    xEnd = this.settings.getScrollEnd();
                }
                // If the start would still drop below 0, bars are read with mode 1 and the start
                // that read leaves is kept as it is.
                if(xStart - java.lang.Math.abs(diffCount) < 0) {
                    int[] arrRangeEx = new int[2];
                    loadDataByMode(arrRangeEx, (byte)1, true);
                    refreshAll(arrRangeEx, false);
                    xStart = this.settings.getScrollStart();
                    xEnd = this.settings.getScrollEnd();
                } else {
                    xStart = (short) (xStart - java.lang.Math.abs(diffCount));
                    this.settings.setScrollStart(xStart);
                }
            } else {
                // Wider bars show fewer, so the start moves forward by the difference and start +
                // visible count stays the same.
                this.settings.setScrollStart((short) (xStart + diffCount));
            }
            refreshChildren();
            syncCursor();
  
            if(-1 == this.settings.getSelectedPos()) {
                this.settings.applyDateFilter(false);
            } else {
                this.settings.applyDateFilter(true);
            }
        }
    }
    
    /**
     * With forward true it moves the window start one page (visibleCount) toward index 0. It first
     * loads with mode 0 when the start is within 50 bars plus a page of 0. With false it steps
     * back a single bar through stepBackward.
     */
    public void pageScroll(boolean forward) {
        int[] arrRangeEx;
        if(this.settings == null || this.dataSource == null) {
            return;
        }
        if(this.dataSource.getBarCount() <= 0) {
            return;
        }
        short newStart = this.settings.getScrollStart();
        short step = this.settings.visibleCount;
        if(true == forward) {
            if(newStart < 50 + step) {
                arrRangeEx = new int[2];
                loadDataByMode(arrRangeEx, (byte)0, true);
                refreshAll(arrRangeEx, true);
                newStart = this.settings.getScrollStart();
            }
            this.settings.setScrollStart((short)(newStart - step));
            refreshChildren();
            syncCursor();
            
            if(-1 == this.settings.getSelectedPos()) {
                this.settings.applyDateFilter(false);
            } else {
                this.settings.applyDateFilter(true);
            }
        } else {
            stepBackward();
        }
    }
    
    /**
     * Without a selection, slides the window back one bar. With a selection, and outside
     * movePriceMode 1, it re-finds the bar by dateFrom: results 1 and 2 pin the selection to the
     * first or last visible bar, a bar outside the window is clamped, and a bar inside moves back
     * one, scrolling the window if it leaves the left edge.
     */
    private void stepBackward() {
        if(this.settings == null || this.dataSource == null) {
            return;
        }
        if(this.dataSource.getBarCount() <= 0) {
            return;
        }
        boolean updated = false;
        int low = this.settings.getScrollStart();
        short high = this.settings.getScrollEnd();
        int selectedIndex = this.settings.getSelectedPos();
        
        // Loads older bars first when the selection, or the window if nothing is selected, sits at
        // the left edge within 50 bars of index 0.
        if((-1 == selectedIndex || selectedIndex == low) && low - 1 < 50) {
            int[] arrRangeEx = new int[2];
            loadDataByMode(arrRangeEx, (byte)0, true);
            refreshAll(arrRangeEx, true);
            low = this.settings.getScrollStart();
            high = this.settings.getScrollEnd();
        }
        
        if(-1 == this.settings.getSelectedPos()) {
            if(low > 0) {
                this.settings.setScrollStart((short)(low - 1));
                refreshChildren();
            }
            this.settings.applyDateFilter(false);
            return;
        }
        if(1 == this.settings.movePriceMode) {
            // In movePriceMode 1, a selected bar does not move.
            return;
        }
        short[] pos = new short[1];
        byte isFound = this.dataSource.searchBar(this.settings.dateFrom, pos, this.settings.cycle);
        searched: {
            if(isFound == (byte)1) {
                selectedIndex = low;
            } else if(isFound == (byte)2) {
                selectedIndex = high;
            } else if(isFound == (byte)0) {
                short barIndex = pos[0];
                if(barIndex < low) {
                    selectedIndex = low;
                } else if(barIndex <= high) {
                    selectedIndex = (short) (barIndex - 1);
                    if(selectedIndex < low) {
                        // already at the oldest bar: keep the first visible bar without refreshing the frame
                        if(low <= 0) {
                            selectedIndex = this.settings.getScrollStart();
                            break searched;
                        }
                        low--;
                        this.settings.setScrollStart((short) low);
                        selectedIndex = this.settings.getScrollStart();
                    }
                } else {
                    selectedIndex = high;
                }
            }
            // Reached on every path except the break, so only the oldest-bar case skips
            // refreshFrame.
            updated = true;
        }
        refreshChildren();
        this.settings.setSelectedPos((short) selectedIndex);
        this.settings.applyDateFilter(true);
        if(updated) {
            refreshFrame();
        }
    }
    
    /**
     * With forward true it moves the window one page toward newer bars. When the new end would
     * reach past the loaded bars, it first reads with mode 1 from 50 bars before the window start.
     * With false it steps forward one bar through stepForward.
     */
    public void pageScrollForward(boolean forward) {
        if(this.settings == null || this.dataSource == null) {
            return;
        }
        if(this.dataSource.getBarCount() <= 0) {
            return;
        }
        int oldStart = this.settings.getScrollStart();
        int oldEnd = this.settings.getScrollEnd();
        short step = this.settings.visibleCount;
        int total = this.dataSource.getBarCount();
        if(true == forward) {
            if(oldEnd + step >= total) {
                int[] arrRangeEx = new int[2];
                loadDataByMode(arrRangeEx, (byte)1, true);
                refreshAll(arrRangeEx, true);
                oldStart = this.settings.getScrollStart();
            }
            this.settings.setScrollStart((short)(oldStart + step));
            refreshChildren();
            syncCursor();
            
            if(-1 == this.settings.getSelectedPos()) {
                this.settings.applyDateFilter(false);
            } else {
                this.settings.applyDateFilter(true);
            }
        } else {
            stepForward();
        }
    }
    
    /**
     * Mirror of stepBackward toward newer bars. It moves the window or selection forward one bar,
     * and scrolls the window one bar when the selection passes its right edge.
     */
    private void stepForward() {
        int[] range;
        if(this.settings == null || this.dataSource == null) {
            return;
        }
        if(this.dataSource.getBarCount() <= 0) {
            return;
        }
        boolean updated = false;
        int xStart = this.settings.getScrollStart();
        short xEnd = this.settings.getScrollEnd();
        int selectedIndex = this.settings.getSelectedPos();
        short total = this.dataSource.getBarCount();
        
        // Reads with mode 1 when the window already shows the last loaded bar and either nothing
        // is selected or the selection is on that last bar.
        if((-1 == selectedIndex || selectedIndex == xEnd) && xEnd + 1 >= total) {
            range = new int[2];
            loadDataByMode(range, (byte)1, true);
            refreshAll(range, true);
            xStart = this.settings.getScrollStart();
            xEnd = this.settings.getScrollEnd();
            total = this.dataSource.getBarCount();
        }
        
        if(-1 == this.settings.getSelectedPos()) {
            if(xEnd < total - 1) {
                this.settings.setScrollStart((short) (xStart + 1));
                refreshChildren();
            }
            this.settings.applyDateFilter(false);
            return;
        }
        // In movePriceMode 1, a selected bar does not move.
        if(1 == this.settings.movePriceMode) {
            return;
        }
        short[] pos = new short[1];
        byte isFound = this.dataSource.searchBar(this.settings.dateFrom, pos, this.settings.cycle);
        searched: {
            if(isFound == (byte)1) {
                selectedIndex = xStart;
            } else if(isFound == (byte)2) {
                selectedIndex = xEnd;
            } else if(isFound == (byte)0) {
                short barIndex = pos[0];
                if(barIndex < xStart) {
                    selectedIndex = xStart;
                } else if(barIndex <= xEnd) {
                    selectedIndex = (short) (barIndex + 1);
                    if(selectedIndex > xEnd) {
                        // already at the newest bar: keep the last visible bar without refreshing the frame
                        if(xEnd >= total - 1) {
                            selectedIndex = this.settings.getScrollEnd();
                            break searched;
                        }
                        xStart++;
                        this.settings.setScrollStart((short) xStart);
                        selectedIndex = this.settings.getScrollEnd();
                    }
                } else {
                    selectedIndex = xEnd;
                }
            }
            updated = true;
        }
        refreshChildren();
        this.settings.setSelectedPos((short) selectedIndex);
        this.settings.applyDateFilter(true);
        if(updated) {
            refreshFrame();
        }
    }
    
    /**
     * arg1 carries the service and message ids, decoded by StockMessage, and arg2 carries the
     * stock id. Ids 16, 18, 19, 32, 1013, 1014, 1031, 1042, 1052, 1074 and 3001 refresh at once
     * without force. Ids 20 and 1020 re-init the futures source first. Ids 31 and 1060 go only to
     * the stock check below. Ids 1059 and 3004 clear broadcastPending and resubscribe. Every other
     * id goes to onMeasureHint.
     */
    protected void onStockMessage(Message msg) {
        if(this.settings == null) {
            return;
        }
        int fromMessage = StockMessage.GetServiceID(msg.arg1);
        int msgId = StockMessage.GetMessageID(msg.arg1);
        StringBuffer buffer = new StringBuffer();
        buffer.append("Activity:onMessageDataUpdate-").append("what:").append(msg.what).append(", arg1:").append(msg.arg1).append(", arg2:").append(msg.arg2).append(", service:").append(fromMessage).append(", message:").append(msgId);
        int service = mapServiceType(fromMessage);
        // Force flag for the second refresh below; it stays true only for ids 1020 and 1060.
        boolean shiftHeld = true;
        switch(msgId) {
        case 16:
            refreshView(false);
            break;
        default:
            switch(msgId) {
            case 18:
            case 19:
                refreshView(false);
                break;
            case 20:
                this.dataSource.initFuturesSource(this.settings.stockRef, false);
                refreshView(false);
                break;
            default:
                switch(msgId) {
                case 31:
                    break;
                case 32:
                case 1013:
                case 1014:
                    refreshView(false);
                    break;
                case 1020:
                    // When the plate is ready, the stock is unsubscribed, its reference is
                    // re-applied and it is subscribed again, so the filter is rebuilt with two
                    // ids.
                    if(this.settings.isPlateReady()) {
                        requestStock(this.settings.stockRef, false);
                        this.settings.setStockRef(this.settings.stockRef);
                        requestStock(this.settings.stockRef, true);
                    }
                    this.dataSource.initFuturesSource(this.settings.stockRef, false);
                    refreshView(false);
                    break;
                case 1031:
                case 1042:
                case 1052:
                case 1074:
                case 3001:
                    refreshView(false);
                    break;
                case 1059:
                    this.broadcastPending = false;
                    // Returns straight away, skipping the stock check below.
                    requestStock(this.settings.stockRef, true);
                    return;
                case 1060:
                    break;
                case 3004:
                    this.broadcastPending = false;
                    requestStock(this.settings.stockRef, true);
                    return;
                default:
                    onMeasureHint(service, msgId);
                    return;
                }
            }
        }
        // A message that gets here refreshes a second time when its mapped service matches the
        // stock's type and arg2 is the stock's value or extra id. Before that, 1074 re-applies the
        // stock reference and 1031 re-reads the bar count.
        if(service == this.settings.stockRef.type) {
            if(msg.arg2 == this.settings.stockRef.value || msg.arg2 == this.settings.stockRef.extra) {
                if(msgId != 1020 && msgId != 1060) shiftHeld=false;
                if(1074 == msgId) {
                    this.settings.setStockRef(this.settings.stockRef);
                }
                if(1031 == msgId) {
                    this.dataSource.readKLineCount(this.settings.stockRef, this.settings.weighting, false, false, this.settings.isPlateReady());
                }
                refreshView(shiftHeld);
            }
        }
    }

    /**
     * Empty hook for subclasses; it receives the mapped service and the id of any message not
     * handled above.
     */
    protected void onMeasureHint(int service, int msgId) {
    }

    /**
     * With an empty date range, it resets the range and cursor and jumps to the newest bars.
     * Otherwise reloadData keeps dateRangeEnd in view and the selected bar is placed again. The
     * force flag is passed to the read and to refreshAll.
     */
    protected void refreshView(boolean shiftHeld) {
        if(this.settings.isDateRangeEmpty()) {
            this.settings.resetDateRangeStart();
            this.settings.resetDateCursor();
            this.settings.resetDateRangeEnd();
            
            int[] arrRangeEx = new int[2];
            loadDataByMode(arrRangeEx, (byte)0, shiftHeld);
            
            refreshAll(arrRangeEx, shiftHeld);
            refreshChildren();
            if(-1 != this.settings.getSelectedPos()) {
                TechDataSource.copyDate(this.settings.dateFrom, this.settings.dateCursor);
            }
            syncCursor();
            this.settings.applyDateFilter(false);
        } else {
            int[] arrRangeEx = new int[2];
            loadDataByMode(arrRangeEx, (byte)0, shiftHeld);
            
            reloadData(arrRangeEx, shiftHeld, false);
            
            refreshAll(arrRangeEx, shiftHeld);
            refreshChildren();
            refreshFrame();
        }
    }
    
    /**
     * Unsubscribes the stock and unregisters stockHandler, then calls onSettingsChanged and clears
     * server conditions; release() relies on settings and context still being set here.
     */
    public void stop() {
        requestStock(this.settings.stockRef, false);
        if(-1 != this.filterHandlerId) {
            StockService.RemoveHandler(this.filterHandlerId);
            this.filterHandlerId = -1;
        }
        onSettingsChanged();
        SmtFind smartTool = new SmtFind(this.context);
        smartTool.ClearAllServerCondition();
    }
    
    /**
     * Re-finds the selected bar by dateFrom after the window or the data changed, and clamps it
     * into the window: results 1 and 2 pin it to the first or last visible bar. It is skipped when
     * nothing is selected or in movePriceMode 1.
     */
    private void syncCursor() {
        short newStart = this.settings.getScrollStart();
        short newEnd = this.settings.getScrollEnd();
        short newPos = this.settings.getSelectedPos();
        
        if(-1 != newPos && 1 != this.settings.movePriceMode) {
            short[] arrIndex = new short[1];
            byte isFound = this.dataSource.searchBar(this.settings.dateFrom, arrIndex, this.settings.cycle);
            if(isFound == (byte)1) {
                newPos = newStart;
            } else if(isFound == (byte)2) {
                newPos = newEnd;
            } else if(isFound == (byte)0) {
                newPos = arrIndex[0];
                if(newPos < newStart) {
                    newPos = newStart;
                } else if(newPos > newEnd) {
                    newPos = newEnd;
                }
            }
            this.settings.setSelectedPos(newPos);
            refreshFrame();
        }
    }
    
    /**
     * Places the window so that settings.dateRangeEnd is visible, loading older bars as needed.
     * Result 1 moves the cursor to the first loaded bar and reloads with mode 0, which reads the
     * bars ending at that date, repeating while a full 720-bar read came back or the start is not
     * 0. Result 2 resets the range start and cursor and reloads the newest bars.
     */
    private void reloadData(int[] result, boolean shiftHeld, boolean scrollEndOnly) {
        short[] arrIndex = new short[1];
        StkSmartDef.DATE_FMT targetDate = this.settings.dateRangeEnd;
        boolean unanchored = false;
        if(-1 == this.settings.getSelectedPos()) {
            unanchored = true;
        }

        short barCount = this.dataSource.getBarCount();
        int visible = this.settings.visibleCount;
        while(barCount > 0) {
            byte isFound = this.dataSource.searchBar(targetDate, arrIndex, this.settings.cycle);
            if(isFound == (byte)1) {
                this.settings.setScrollStart((short) 0);
                TechDataSource.copyDate(this.settings.dateCursor, this.dataSource.getBars()[0].dataDate);
                barCount = loadDataByMode(result, (byte)0, shiftHeld);
                short scrollStart = this.settings.getScrollStart();
                // keep loading older data until the target date is inside the loaded range
                if(barCount >= 720 || scrollStart != 0) {
                    continue;
                }
                arrIndex[0] = scrollStart;
            } else if(isFound == (byte)2) {
                this.settings.resetDateRangeStart();
                this.settings.resetDateCursor();
                loadDataByMode(result, (byte)0, shiftHeld);
                arrIndex[0] = this.settings.getScrollEnd();
            } else {
                if(isFound != (byte)0) {
                    continue;
                }
                short dateIndex;
                // With no selection, the found index becomes the window end. With a selection, the
                // end is the last bar of the found index's page, with pages counted back from the
                // newest bar.
                if(unanchored) {
                    dateIndex = arrIndex[0];
                } else {
                    int lastIndex = barCount - 1;
                    // For example, with 720 bars, 100 visible and the date at index 150: (719 -
                    // 150) / 100 = 5, so 720 - 600 = 120, and the end is 219, capped at 719.
                    dateIndex = (short) Math.min((short) (barCount - (((lastIndex - arrIndex[0]) / visible) + 1) * visible) + visible - 1, lastIndex);
                }
                this.settings.setScrollEnd(dateIndex);
                // If the window now starts within 50 bars plus a page of index 0, bars are loaded
                // again and the target index is found again for the selection.
                if((dateIndex - visible) + 1 < 50 + visible) {
                    loadDataByMode(result, (byte)0, shiftHeld);
                    this.settings.getScrollStart();
                    this.settings.getScrollEnd();
                    this.dataSource.searchBar(targetDate, arrIndex, this.settings.cycle);
                }
            }
            break;
        }
        // A selection moves to the index where the target date was last found.
        if(-1 != this.settings.getSelectedPos()) {
            this.settings.setSelectedPos(arrIndex[0]);
        }
    }
    
    /**
     * Drag scroll. Forward moves the start toward index 0 by amount, so start 200 and amount 30
     * gives 170, loading with mode 0 first when the result would fall within 50 of 0. Backward
     * moves the start toward newer bars, reading with mode 1 first when the window end plus amount
     * reaches the loaded count. Unlike the step methods, it does not re-find the selection.
     */
    private void scrollByAmount(boolean forward, short amount) {
        int[] arrRangeEx;
        if(this.settings == null || this.dataSource == null) {
            return;
        }
        if(this.dataSource.getBarCount() <= 0) {
            return;
        }
        int low = this.settings.getScrollStart();
        int high = this.settings.getScrollEnd();
        int total = this.dataSource.getBarCount();
        if(forward) {
            if(low - amount < 50) {
                arrRangeEx = new int[2];
                loadDataByMode(arrRangeEx, (byte)0, true);
                
                refreshAll(arrRangeEx, false);
                low = this.settings.getScrollStart();
                high = this.settings.getScrollEnd();
            }
            amount *= -1;
        } 
        else if(high + amount >= total) {
            arrRangeEx = new int[2];
            loadDataByMode(arrRangeEx, (byte)1, true);
            
            refreshAll(arrRangeEx, false);
            low = this.settings.getScrollStart();
            high = this.settings.getScrollEnd();
        }
        low += amount;
        this.settings.setScrollStart((short) low);
        if(-1 == this.settings.getSelectedPos()) {
            this.settings.applyDateFilter(false);
        } else {
            this.settings.applyDateFilter(true);
        }
        refreshChildren();
    }
    
    protected int mapServiceType(int eventService) {
        int service = eventService;
        // Event service ids are folded into the ids kept in stockRef.type. Ids 3, 4, 9, 10,
        // 11, 17 and 30 map to the current stock's own service, so the service check in
        // onStockMessage passes for them. Unlisted ids pass through unchanged.
        if(18 == service) {
            service = 4;
        } else if(19 == service || 5 == service) {
            service = 5;
        } else if(16 == service || 1 == service) {
            service = 1;
        } else if(24 == service || 1 == service) {
            service = 1;
        } else if(28 == service || 2 == service) {
            service = 2;
        } else if(3 == service || 4 == service) {
            service = this.settings.stockRef.type;
        } else if(17 == service) {
            service = this.settings.stockRef.type;
        } else if(9 == service || 10 == service) {
            service = this.settings.stockRef.type;
        } else if(11 == service) {
            service = this.settings.stockRef.type;
        } else if(30 == service) {
            service = this.settings.stockRef.type;
        } else if(38 == service) {
            if(BaseStockPageContext.pageSettings.getVariant() == 5 && BaseStockPageContext.pageSettings.getLevel() == -1) {
                service = 6;
            } else {
                service = 1;
            }
        } else if(21 == service) {
            service = 1;
        } else if(29 == service || 6 == service) {
            service = 6;
        }
        return service;
    }
    
    /**
     * Returns the bar count after loading. Modes 0 and 1 go straight to loadDataRange, and any
     * other mode loads nothing. Mode 2 loads with mode 0, then, if a cursor is set but fewer bars
     * than a screen came back, either clears the cursor and reloads the newest bars (when none
     * came back) or reads forward with mode 1.
     */
    private short loadDataByMode(int[] result, byte mode, boolean force) {
        int total;
        switch(mode) {
        case 0:
        case 1:
            loadDataRange(result, mode, force);
            break;
        case 2:
            loadDataRange(result, (byte)0, force);
            // A date whose year parts are both 0 counts as unset here and in every other date
            // check in this class.
            if(this.settings.dateCursor.yyHigh != 0 || this.settings.dateCursor.yyLow != 0 ) {
                total = this.dataSource.getBarCount();
                if(total < this.settings.visibleCount) {
                    total = this.dataSource.getBarCount();
                    if(total == 0) {
                        TechDataSource.clearDate(this.settings.dateCursor);
                        loadDataRange(result, (byte)0, force);
                    } else {
                        loadDataRange(result, (byte)1, force);
                    }
                }
            }
            break;
        }
        return this.dataSource.getBarCount();
    }
    
    /**
     * Reads up to 720 bars and stores the start and end bounds used in oldestNewest; 0 and -1 are
     * the values used when no bound is set. Mode 0 with a cursor ends the read at the cursor, mode
     * 1 starts it at the bar 50 before the window start, and without a cursor neither is bounded.
     * Dates pack as (yyHigh*128 + yyLow)*10000 + mm*100 + dd, so yyHigh 15, yyLow 80, March 14
     * gives 20000314; times pack as hh*100 + nn, so 13:30 gives 1330.
     */
    private void loadDataRange(int[] oldestNewest, byte mode, boolean force) {
        int startDate = 0;
        int startMinute = 0;
        short dataScrollStart = 0;
        if(this.settings == null || this.dataSource == null) {
            return;
        }
        int dataEndDate = -1;
        int dataEndTime = 0;
        // Starts at the window start; mode 1 backs it up 50 bars, floored at 0.
        int scrollEnd = this.settings.getScrollStart();
        StkSmartDef.DATE_FMT cursorDate = this.settings.dateCursor;
        if(cursorDate.yyHigh != 0 || cursorDate.yyLow != 0) {
            if(mode != (byte)1) {
                dataEndDate = (((cursorDate.yyHigh * 128) + cursorDate.yyLow) * 10000) + (cursorDate.mm * 100) + cursorDate.dd;
                dataEndTime = (cursorDate.hh * 100) + cursorDate.nn;
            } else {
                scrollEnd -= 50;
                if(scrollEnd < 0) {
                    scrollEnd = 0;
                }
                dataScrollStart = (short) scrollEnd;
                
                StkSmartDef.DATE_FMT currDate = cursorDate;
                if(this.dataSource.getBarCount() > 0) {
                    // The start bar comes from the loaded bars when there are any; otherwise the
                    // cursor date itself is the start.
                    currDate = this.dataSource.getBars()[dataScrollStart].dataDate;
                }
                startDate = (((currDate.yyHigh * 128) + currDate.yyLow) * 10000) + (currDate.mm * 100) + currDate.dd;
                startMinute = (currDate.hh * 100) + currDate.nn;
            }
        }
        int total = this.dataSource.readBars(this.settings.stockRef, this.settings.isWeighting(), (short) 720, startDate, startMinute, dataEndDate, dataEndTime, force, this.settings.isPlateReady());
        // A mode 1 read that returned fewer than 720 bars is repeated, ending at the last returned
        // bar with no start bound, so up to 720 bars ending at that bar are read.
        if(total != 0 && total < 720 && 1 == mode) {
            total--;
            StkSmartDef.DATE_FMT oldestDate = this.dataSource.getBars()[(short) total].dataDate;
            startDate = 0;
            dataEndDate = (((oldestDate.yyHigh * 128) + oldestDate.yyLow) * 10000) + (oldestDate.mm * 100) + oldestDate.dd;
            dataEndTime = (oldestDate.hh * 100) + oldestDate.nn;
            total = this.dataSource.readBars(this.settings.stockRef, this.settings.isWeighting(), (short) 720, 0, 0, dataEndDate, dataEndTime, force, this.settings.isPlateReady());
        }
        // Main chart type 4 needs buildHaBars. Otherwise trend states are built only when some row
        // after row 0 uses subtype 33.
        if(4 != this.settings.mainChartType) {
            boolean found = false;
            byte i = (byte) 1;
            while(i < this.settings.viewCount) {
                StkTechPanel.ChartConfig config = this.settings.getChartConfig(i);
                if(33 == config.subType) {
                    found = true;
                    break;
                }
                i = (byte)(i+1);
            }
            if(found) {
                this.dataSource.buildTrendStates();
            }
        } else {
            this.dataSource.buildHaBars();
        }
        oldestNewest[0] = startDate;
        oldestNewest[1] = dataEndDate;
        StkSmartDef.AWSTIU_DATA_FMT[] arrBars = this.dataSource.getBars();
        if(total > 0) {
            // An unbounded-end read moves dateRangeStart to the newest loaded bar: always when
            // there was no start date, and otherwise only when compareDates returns more than 1.
            if(-1 == dataEndDate) {
                if(startDate == 0) {
                    TechDataSource.copyDate(this.settings.dateRangeStart, arrBars[total - 1].dataDate);
                } else if(TechDataSource.compareDates(arrBars[total - 1].dataDate, this.settings.dateRangeStart, this.settings.cycle) > 1) {
                    TechDataSource.copyDate(this.settings.dateRangeStart, arrBars[total - 1].dataDate);
                }
            }
            // An unset cursor takes the newest loaded bar's date, and setScrollPosition then shows
            // the page that ends at that bar.
            if(cursorDate.yyHigh == 0 && cursorDate.yyLow == 0) {
                TechDataSource.copyDate(cursorDate, arrBars[total - 1].dataDate);
            }
            setScrollPosition(cursorDate, true);
            if(this.settings.dateRangeEnd.yyHigh == 0 && this.settings.dateRangeEnd.yyLow == 0) {
                this.settings.applyDateFilter(false);
            }
        }
    }
    
    /**
     * With no bars, it sets the start to 0 and clears the selection and date filter. Otherwise
     * result 1 starts at 0 and result 2 shows the last page. A found index becomes the last
     * visible bar when showLastPage is set (index 300 with 100 visible gives start 201), or falls
     * on a page counted back from the newest bar (720 bars, index 150 gives 120). The method
     * always returns true.
     */
    private boolean setScrollPosition(StkSmartDef.DATE_FMT dateCursor, boolean showLastPage) {
        short scrollStart = 0;
        if(this.dataSource.getBarCount() <= 0) {
            this.settings.setScrollStart((short) 0);
            this.settings.setSelectedPos((short) -1);
            this.settings.applyDateFilter(false);
            return true;
        }
        short[] arrIndex = new short[1];
        int total = this.dataSource.getBarCount();
        int visible = this.settings.visibleCount;
        byte isFound = this.dataSource.searchBar(dateCursor, arrIndex, this.settings.cycle);
        if(isFound == (byte)1) {
            scrollStart = 0;
        } else if(isFound == (byte)2) {
            scrollStart = (short) Math.max(total - visible, 0);
        } else if(isFound == (byte)0) {
            if(!showLastPage) {
                scrollStart = (short) (total - ((((total - 1) - arrIndex[0]) / visible) + 1) * visible);
            } else {
                scrollStart = (short) Math.max(arrIndex[0] - visible + 1, 0);
            }
        }
        this.settings.setScrollStart(scrollStart);
        return true;
    }
    
    /**
     * Loads per-row side data for the bars just read, then clears the calculation cache and
     * recomputes every row and the overview. Rows of chart type 3 with a subtype above 100 are
     * counted, and that count goes to SmtFind. Margin, foreign and subtype 36 data are read at
     * most once per call, however many rows use them.
     */
    private void refreshAll(int[] dateRange, boolean force) {
        int endDate;
        int totalRealtime = 0;
        short dataCount = this.dataSource.getBarCount();
        StkSmartDef.AWSTIU_DATA_FMT[] dataArr = this.dataSource.getBars();
        this.dataSource.resetCounts();
        for(byte p = (byte) 0; p < this.settings.viewCount; p++) {
            StkTechPanel.ChartConfig config = this.settings.getChartConfig(p);
            if(3 == config.chartType && config.subType - 100 > 0) {
                totalRealtime ++;
            }
        }
        if(totalRealtime > 0) {
            new SmtFind(this.context).TellGetConditionNum(totalRealtime);
        }
        boolean readMargin = false;
        boolean readForeign = false;
        boolean readMoney = false;
        if(dataCount > 0) {
            // Packed date of the newest loaded bar, the same encoding as in loadDataRange; -1 when
            // there are no bars.
            StkSmartDef.DATE_FMT lastDate = dataArr[dataCount-1].dataDate;
            endDate = (((lastDate.yyHigh * 128) + lastDate.yyLow) * 10000) + (lastDate.mm * 100) + lastDate.dd;
        } else {
            endDate = -1;
        }
        for(byte i = (byte) 0; i < this.settings.viewCount; i++) {
            StkTechPanel.ChartConfig config = this.settings.getChartConfig(i);
            switch(config.chartType) {
            case 0:
                // Subtypes 66, 37 and 38 are read for each row that uses them.
                if(66 == config.subType) {
                    this.dataSource.readMoneyWinnerHistory(this.settings.stockRef, this.settings.stockAttrib, 0, endDate, force);
                }
                if(36 == config.subType && !readMoney) {
                    this.dataSource.readFundOpenInterest(this.settings.stockRef, force);
                    readMoney = true;
                }
                if(37 == config.subType) {
                    this.dataSource.readDailyInfo(this.settings.stockRef,this.settings.stockAttrib);
                }
                if(38 == config.subType) {
                    this.dataSource.initFuturesSource(this.settings.stockRef, force);
                }
                break;
            case 1:
                if(!readMargin) {
                    // Without force, a newest-bar date that differs from the last read turns force
                    // on. Because the parameter is reassigned, every later read, every calculation
                    // in this call and forceReload then run forced.
                    if(force) {
                        this.lastDateKey = endDate;
                    } else if(this.lastDateKey != endDate) {
                        this.lastDateKey = endDate;
                        force = true;
                    }
                    this.dataSource.readMarginBond(this.settings.stockRef, 0, endDate, force);
                    readMargin = true;
                }
                break;
            case 2:
                if(!readForeign) {
                    if(force) {
                        this.lastDateKey = endDate;
                    } else if(this.lastDateKey != endDate) {
                        this.lastDateKey = endDate;
                        force = true;
                    }
                    this.dataSource.readForeignHolding(this.settings.stockRef, 0, endDate, force);
                    this.dataSource.readOtcInstitutional(this.settings.stockRef, 0, endDate, force);
                    readForeign = true;
                }
                break;
            case 4:
                onPageFocus(force);
                break;
            }
        }
        // The cache is cleared only after all side data is in, so each row is computed against the
        // new data.
        this.dataSource.clearCalcCache();
        for(byte j = (byte) 0; j < this.settings.viewCount; j++) {
            StkTechSettings.IndicatorParams kParam = this.settings.getChartState(j);
            StkTechPanel.ChartConfig config = this.settings.getChartConfig(j);
            this.dataSource.calcCached(config.subType, kParam.count, kParam.values, kParam.type, force);
        }
        StkTechSettings.IndicatorParams spTechParam = this.settings.getOverviewState();
        this.dataSource.calcCurrent(this.settings.subChartType, spTechParam.count, spTechParam.values, spTechParam.type);
        this.forceReload = force;
    }
    
    /**
     * Hook for rows of chart type 4, called from refreshAll with its current force flag; it is
     * empty here.
     */
    protected void onPageFocus(boolean shiftHeld) {
    }
    
    /**
     * Keeps a single live-update subscription in step with state; the filter lists state.value,
     * plus state.extra once the plate is ready. An unsubscribe acts only when state equals
     * currStock. It sends an intl request for types 10, 11 and 4, and otherwise the filter with
     * value 0 (plus a level flag for service 2), and clears currStock and broadcastPending. A
     * subscribe does nothing while broadcastPending is set; below cycle 3 it also skips a stock
     * equal to currStock.
     */
    protected void requestStock(StkTechUtils.SignalState state, boolean active) {
        // The one-slot id list is created on first use; the plate branch always replaces it with
        // two slots.
        if(this.broadcastFilters[0].nStkIDList == null) {
            this.broadcastFilters[0].nStkIDList = new int[1];
        }
        if(this.settings.isPlateReady()) {
            this.multiStock = true;
        }
        if(this.multiStock) {
            this.broadcastFilters[0].nStkIDList = new int[2];
            this.broadcastFilters[0].lFilterValue = 0;
            this.broadcastFilters[0].sStkCount = (short) 2;
            this.broadcastFilters[0].nServiceID = state.type;
            this.broadcastFilters[0].nStkIDList[0] = state.value;
            this.broadcastFilters[0].nStkIDList[1] = state.extra;
        } else {
            this.broadcastFilters[0].lFilterValue = 0;
            this.broadcastFilters[0].sStkCount = (short) 1;
            this.broadcastFilters[0].nServiceID = state.type;
            this.broadcastFilters[0].nStkIDList[0] = state.value;
        }
        if(!active) {
            if(!this.currStock.equals(state)) {
                return;
            } else if(state.type == 10) {
                requestIntlStock(state, false);
                this.broadcastPending = false;
                return;
            } else if(state.type == 11) {
                requestIntlIndex(state, false);
                this.broadcastPending = false;
                return;
            } else if(state.type == 4) {
                requestIntlFund(state, false);
                this.broadcastPending = false;
                return;
            } else {
                if(2 == this.broadcastFilters[0].nServiceID) {
                    if(1 == state.level) {
                        this.broadcastFilters[0].lFilterValue |= 536870912;
                    } else {
                        this.broadcastFilters[0].lFilterValue |= 1073741824;
                    }
                }
                StockService.BroadcastFilter(1, this.broadcastFilters);
                this.multiStock = false;
                this.broadcastPending = false;
                this.currStock.reset();
                return;
            }
        }
        // Base value for subscribing, before any level or cycle flag is ORed in.
        this.broadcastFilters[0].lFilterValue = 107L;
        if(!this.broadcastPending) {
            if(2 == this.broadcastFilters[0].nServiceID) {
                if(1 == state.level) {
                    this.broadcastFilters[0].lFilterValue |= 536870912;
                } else {
                    this.broadcastFilters[0].lFilterValue |= 1073741824;
                }
            }
            // Cycle 3 and up sets broadcastPending, and for domestic services adds one more flag
            // that depends on whether the service is 2.
            if(this.settings.cycle >= 3) {
                if(state.type == 10) {
                    requestIntlStock(state, true);
                    this.broadcastPending = true;
                    return;
                } else if(state.type == 11) {
                    requestIntlIndex(state, true);
                    this.broadcastPending = true;
                    return;
                } else if(state.type == 4) {
                    requestIntlFund(state, true);
                    this.broadcastPending = true;
                    return;
                } else {
                    if(2 == this.broadcastFilters[0].nServiceID) {
                        this.broadcastFilters[0].lFilterValue |= 1048576;
                    } else {
                        this.broadcastFilters[0].lFilterValue |= 4294967296L;
                    }
                    this.broadcastPending = true;
                    StockService.BroadcastFilter(1, this.broadcastFilters);
                    this.currStock.copyFrom(state);
                    return;
                }
            } else if(state.equals(this.currStock)) {
                return;
            } else if(state.type == 10) {
                requestIntlStock(state, true);
                return;
            } else if(state.type == 11) {
                requestIntlIndex(state, true);
                return;
            } else if(state.type == 4) {
                requestIntlFund(state, true);
                return;
            } else {
                StockService.BroadcastFilter(1, this.broadcastFilters);
                this.currStock.copyFrom(state);
                return;
            }
        }
    }

    /**
     * Sends a one-stock intl broadcast request whose request and tick flags both follow active,
     * then records or clears currStock to match; requestIntlIndex and requestIntlFund send the
     * same request.
     */
    private void requestIntlStock(StkTechUtils.SignalState state, boolean active) {
        this.broadcastRequest.Count = (short)1;
        this.broadcastRequest.ServiceID = state.type;
        this.broadcastRequest.Request = active;
        this.broadcastRequest.StockSeq = new int[1];
        this.broadcastRequest.StockSeq[0] = state.value;
        this.broadcastRequest.MinTick = new boolean[1];
        this.broadcastRequest.MinTick[0] = active;
        IntlStockAPI.GetIntlStockBroadcast(this.broadcastRequest);
        if(active) {
            this.currStock.copyFrom(state);
        } else {
            this.currStock.reset();
        }
    }
    
    private void requestIntlIndex(StkTechUtils.SignalState state, boolean active) {
        this.broadcastRequest.Count = (short)1;
        this.broadcastRequest.ServiceID = state.type;
        this.broadcastRequest.Request = active;
        this.broadcastRequest.StockSeq = new int[1];
        this.broadcastRequest.StockSeq[0] = state.value;
        this.broadcastRequest.MinTick = new boolean[1];
        this.broadcastRequest.MinTick[0] = active;
        IntlStockAPI.GetIntlStockBroadcast(this.broadcastRequest);
        if(active) {
            this.currStock.copyFrom(state);
        } else {
            this.currStock.reset();
        }
    }
    
    private void requestIntlFund(StkTechUtils.SignalState state, boolean active) {
        this.broadcastRequest.Count = (short)1;
        this.broadcastRequest.ServiceID = state.type;
        this.broadcastRequest.Request = active;
        this.broadcastRequest.StockSeq = new int[1];
        this.broadcastRequest.StockSeq[0] = state.value;
        this.broadcastRequest.MinTick = new boolean[1];
        this.broadcastRequest.MinTick[0] = active;
        IntlStockAPI.GetIntlStockBroadcast(this.broadcastRequest);
        if(active) {
            this.currStock.copyFrom(state);
        } else {
            this.currStock.reset();
        }
    }
    
    /**
     * In chart mode 1, this layout takes every touch event away from its children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(1 == this.settings.chartMode) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    /**
     * Before the children paint, draws a divider along the bottom edge of every chart-view child
     * except the last child. Rows are laid out with a one-pixel gap, so a row ending at y 400 gets
     * its line in the free pixel row at 400, and the next row starts at 401.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        Paint paint = new Paint();
        canvas.save();
        paint.setColor(this.settings.lineColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(this.settings.primaryLayer);
        paint.setAntiAlias(false);
        int count = getChildCount();
        for(int i = 0; i < count - 1; i++) {
            if(getChildAt(i) instanceof StkTechChartView) {
                View targetView = getChildAt(i);
                canvas.drawLine((float) targetView.getLeft(), (float) targetView.getBottom(), (float) targetView.getRight(), (float) targetView.getBottom(), paint);
            }
        }
        canvas.restore();
        super.dispatchDraw(canvas);
    }
    
    /**
     * Overridden with an empty body, so window visibility changes do nothing here; the
     * subscription changes only through resume(), pause() and stop().
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
    }
    
    /**
     * Upper bound on rows, read once during field initialization to size rows.
     */
    abstract protected int getMaxViewCount();
    
    /**
     * Called first in initPage; the returned settings are read by nearly every other method.
     */
    abstract protected S createSettings(Context context, byte cycle, boolean weighting);
    
    /**
     * Supplies the config passed, together with the callback id, to settings.setCallback.
     */
    abstract protected StkTechPanel.Callback createConfig();
    
    /**
     * Called after settings exist; the adapter set on the result reads settings on each call.
     */
    abstract protected T createDataSource();
    
    /**
     * Must add viewCount + 1 children, the chart rows first, for onLayout to place them; it runs
     * at construction and again after removeAllViews in setViewCount.
     */
    abstract public void buildChildViews();
    
    /**
     * Called from stop() after unsubscribing and unregistering stockHandler, before server
     * conditions are cleared.
     */
    abstract public void onSettingsChanged();
}
