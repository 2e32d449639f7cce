/*
 * Shows live quote data for one instrument from the stock service in one of two tables: an
 * order-book tick list with an optional bid/ask panel (viewType 1) or an index table with two rows
 * per tick (viewType 2). setStock registers messageHandler and a broadcast filter with
 * StockService. Each matching message calls refreshData, which rereads the name, quote, best-five
 * and tick snapshots into fields and invalidates the view. computeRects turns the view size into
 * Rect grids, indexed by column and row, that every draw method uses, and sets the page sizes that
 * the load methods request. The visibility, service-stop and size callbacks move the subscription
 * between the current instrument and a saved last one. Touch gestures page through ticks or switch
 * panels and report to an optional UI handler.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.INDEX_TICK_ALL;
import com.syronex.kernel.serviceapi.OPT_STOCK_INFO;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockIndexInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.SBIDASK_STATE;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_COUNT;
import com.syronex.kernel.serviceapi.STOCK_DEAL_FLAG;
import com.syronex.kernel.serviceapi.STOCK_FIVE_BIDASK;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_QUERY_OPT_STOP_DEAL;
import com.syronex.kernel.serviceapi.STOCK_TICK_ALL;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.CanvasPainter;

import java.text.DecimalFormat;

/**
 * Extends LinearLayout but paints all of its content itself in onDraw and dispatchDraw. The
 * drawing goes through a CanvasPainter that holds alignment, offset and sign modes between calls,
 * so each draw step sets the mode it needs and puts it back afterwards.
 */
public class StockChartView2 extends LinearLayout {
    /**
     * Id returned by StockService.AddHandler. Integer.MIN_VALUE means messageHandler is not
     * registered: unsubscribe sets it after removing the handler, and setStock checks it so that
     * it can register again.
     */
    private int handlerId;
    /**
     * A single reusable filter passed to StockService.BroadcastFilter for both subscribing and
     * unsubscribing. Its service id, value, count and instrument slot are overwritten before every
     * call, so no call depends on what an earlier one left there.
     */
    private StockBroadcastFilter[] broadcastFilters;
    /**
     * Base filter value used when an instrument is subscribed. For service 2 one of two extra bits
     * is ORed into the filter copy, depending on optionMode. Unsubscribing sends 0 plus that bit
     * instead.
     */
    private long filterMask;
    private Handler uiHandler;
    /**
     * Three gradient stops each, passed to fillGradientRoundRect for the box drawn behind a price
     * at a limit. The up array is used when the price had the above-reference color, the down
     * array in every other case.
     */
    private int[] upLimitColors;
    private int[] downLimitColors;
    /**
     * Snapshots that are replaced by new objects on every refresh or load. They are all null until
     * the first setStock, and onDraw draws nothing while stockNameInfo is null.
     */
    private STOCK_NAME_INFO stockNameInfo;
    private STOCK_DATA stockData;
    private STOCK_DATA_COUNT stockDataCount;
    private INDEX_TICK_ALL indexTicks;
    /**
     * Ticks drawn by the order book. For service 1 instruments with StockAttrib 2 this is not
     * fetched but built from indexTicks by copyIndexTicks, and each loader sets it to null until
     * then.
     */
    private STOCK_TICK_ALL stockTicks;
    private STOCK_FIVE_BIDASK fiveBidAsk;
    private SBIDASK_STATE bidAskState;
    private OPT_STOCK_INFO optionInfo;
    private CanvasPainter painter;
    private Paint paint;
    /**
     * Background color. The draw methods test it against -1 (opaque white) to choose their text,
     * placeholder and down-price colors, so a white background gets the darker variants.
     */
    private int backColor;
    /**
     * Instrument on display. Integer.MIN_VALUE means none: the message handler refreshes only when
     * currentStockSeq holds a real value, and unsubscribe resets both ids to it.
     */
    private int currentServiceId;
    private int currentStockSeq;
    /**
     * Instrument saved by unsubscribe so that resume, the 1059 message and the visibility and size
     * callbacks can subscribe it again. setStock clears it once a new subscription has been made.
     */
    private int lastServiceId;
    private int lastStockSeq;
    /**
     * Tick-size code copied from the name info. For services other than 2 it is passed to CStkStep
     * to derive the decimal places and the valid decimals of the lower limit price.
     */
    private byte stockStep;
    /**
     * False while the window is not visible. resume, stopUpdates and the 1059 message act only
     * while it is true, and onWindowVisibilityChanged is the only place that changes it.
     */
    private boolean attached;
    private boolean financeFlag;
    /**
     * Enables the float-rect hit test in onTouchEvent. While it is false every down event starts a
     * gesture and no tap is ever forwarded.
     */
    private boolean touchFlag;
    /**
     * When true, every load sets startIndex to the start of the last full page, so the newest
     * ticks stay in view as they arrive. The paging methods set it only when their new start
     * equals that last-page start.
     */
    private boolean atLatestPosition;
    /**
     * Set by a down event that starts a paging swipe. The matching up event pages or switches
     * tickLayoutMode, sends what 1 and then clears it.
     */
    private boolean pendingSwipe;
    /**
     * Set by a down event inside the bid/ask grid. The matching up event may toggle bidAskType
     * between 1 and 2 and then clears it.
     */
    private boolean pendingVertical;
    /**
     * True only for service 6 instruments whose name info sets FutureSpread. Such instruments get
     * neither the panel switch gesture nor the indicator dots.
     */
    private boolean futureSpread;
    /**
     * Set by computeRects and cleared at the end of every load. While it is set, the main tick
     * request uses OperType true even when the refresh is partial.
     */
    private boolean initialLoad;
    /**
     * Number of tick rows the order book has below its header row. When a bid/ask panel is shown,
     * five of these rows go to the panel and the tick page becomes this value minus 5.
     */
    private int visibleRowCount;
    /**
     * Number of ticks the index table shows. Each tick takes two grid rows below the two header
     * rows.
     */
    private int visibleTickCount;
    /**
     * Index of the newest tick: StkCount - 1, or 0 when there are no ticks. Every load refreshes
     * it.
     */
    private int lastIndex;
    /**
     * First tick of the displayed page. When it is above 0 the request starts one tick earlier,
     * and the draw methods skip that leading entry.
     */
    private int startIndex;
    /**
     * DealCount seen by the previous refresh. A change upgrades a partial refresh to a full one,
     * except for services 1 and 6.
     */
    private int lastDealCount;
    private float textSize;
    private float valueTextSize;
    private float volumeTextSize;
    private float headerTextSize;
    /**
     * Starts true and is cleared only by the measuring path of computeRects. onMeasure and
     * onSizeChanged call that path only once the flag is false.
     */
    private boolean layoutDirty;
    /**
     * Vertical text offset given to the painter. It is half the height the first row gained when
     * computeRects spread the rows over the view.
     */
    private int textOffset;
    /**
     * 1 draws the order book and 2 the index table. onDraw draws nothing for any other value, and
     * the paging methods do nothing for it either.
     */
    private int viewType;
    /**
     * Takes the values 0, 1 or 2. For service 2 it selects the option bit, CallPUTStatus, Option,
     * CPMode and Mode used in requests. setStock compares it with lastOptionMode to decide whether
     * to resubscribe.
     */
    private int optionMode;
    private int lastOptionMode;
    /**
     * 0 means no bid/ask panel, 1 the five-level panel and 2 the detail panel. Types 1 and 2 also
     * shrink the tick page by the five rows the panel takes and change which float rect is tested
     * on touch.
     */
    private int bidAskType;
    /**
     * Selects which data the index table shows in columns 2 and 3. Mode 0 shows Volume, TotVol,
     * UpCount and DownCount; mode 1 shows ShareBuy, ShareSale and their averages per count.
     * Horizontal swipes switch it.
     */
    private int tickLayoutMode;
    /**
     * Size last passed to computeRects, -1 before the first call. computeRects returns at once
     * when it is called again with the same size.
     */
    private int viewWidth;
    private int viewHeight;
    /**
     * Start and end points of the current gesture. On ACTION_UP they are compared against a 30
     * pixel threshold on each axis.
     */
    private int touchDownX;
    private int touchUpX;
    private int touchDownY;
    private int touchUpY;
    /**
     * Session start read with GetStockDealTime on every refresh. It is added to each tick time,
     * and the sum modulo 1440 is printed as HH:MM.
     */
    private int amStartTime;
    /**
     * Registered with StockService in the constructor and again by setStock after an unsubscribe.
     * It reacts only to what == 1001, whose arg1 packs a service id and a message id that
     * StockMessage unpacks.
     */
    public Handler messageHandler;
    /**
     * Order-book grid indexed [column][row]: five columns (time, bid, ask, deal price, volume) by
     * 30 rows, with row 0 as the header.
     */
    private Rect[][] priceListRects;
    /**
     * Index-table grid indexed [column][row]: four equal columns by 30 rows. Its row tops and
     * bottoms are kept equal to those of priceListRects.
     */
    private Rect[][] volumeGridRects;
    /**
     * Five-level panel cells indexed [column][level]: bid volume, bid price, centre label, ask
     * price and ask volume.
     */
    private Rect[][] bidAskGridRects;
    /**
     * Detail panel cells indexed [column][row]. The five columns take their edges from
     * bidAskGridRects, and the four rows share the height of the five levels.
     */
    private Rect[][] quoteRects;
    /**
     * Touch targets. A down event inside the one that getFloatRect would return is forwarded to
     * uiHandler as a tap instead of starting a gesture.
     */
    private Rect bidAskFloatRect;
    private Rect tickFloatRect;
    private Rect futureFloatRect;
    /**
     * Decimals to print. Each draw method resets it from baseDecimalPlaces and lowers it to
     * validDownStop, then divides every value by 10 once per dropped digit.
     */
    private int decimalPlaces;
    private int baseDecimalPlaces;
    private int validDownStop;

    /**
     * Sets every field to its starting state, registers messageHandler with StockService at once,
     * and allocates all Rect grids up front so that later layouts only fill them in. It ends by
     * laying the grids out for the current size, normally zero at this point.
     */
    public StockChartView2(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.handlerId = Integer.MIN_VALUE;
        this.broadcastFilters = new StockBroadcastFilter[1];
        this.filterMask = 8589935867L;
        this.uiHandler = null;
        // Each array holds the three colors of a gradient. The outer two are equal and the middle
        // one differs.
        this.upLimitColors = new int[]{-4383708, -9437184, -4383708};
        this.downLimitColors = new int[]{-16742400, -16756736, -16742400};
        this.stockNameInfo = null;
        this.stockData = null;
        this.stockDataCount = null;
        this.indexTicks = null;
        this.stockTicks = null;
        this.fiveBidAsk = null;
        this.bidAskState = null;
        this.optionInfo = null;
        this.painter = new CanvasPainter();
        this.paint = new Paint(1);
        // Opaque black. setBkColor replaces it, and the draw methods derive their text colors from
        // whether it equals -1.
        this.backColor = -16777216;
        this.currentServiceId = Integer.MIN_VALUE;
        this.currentStockSeq = Integer.MIN_VALUE;
        this.lastServiceId = Integer.MIN_VALUE;
        this.lastStockSeq = Integer.MIN_VALUE;
        this.attached = true;
        this.financeFlag = false;
        this.touchFlag = false;
        this.atLatestPosition = true;
        this.pendingSwipe = false;
        this.pendingVertical = false;
        this.futureSpread = false;
        this.initialLoad = true;
        this.visibleRowCount = 1;
        this.visibleTickCount = 1;
        this.lastIndex = 0;
        this.startIndex = 0;
        this.lastDealCount = 0;
        this.textSize = 16.0F;
        this.valueTextSize = 16.0F;
        this.volumeTextSize = 16.0F;
        this.headerTextSize = 16.0F;
        this.layoutDirty = true;
        this.textOffset = 0;
        this.viewType = 1;
        this.optionMode = 0;
        this.lastOptionMode = 0;
        this.bidAskType = 1;
        this.tickLayoutMode = 0;
        this.viewWidth = -1;
        this.viewHeight = -1;
        this.touchDownX = 0;
        this.touchUpX = 0;
        this.touchDownY = 0;
        this.touchUpY = 0;
        this.amStartTime = 0;
        this.messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Only service broadcasts (what 1001) are handled here. Every message, handled or
                // not, is then passed to the base handleMessage.
                if (msg.what == 1001) {
                    int serviceId = StockMessage.GetServiceID(msg.arg1);
                    int messageId = StockMessage.GetMessageID(msg.arg1);
                    // Message ids 1020 and 1076 trigger a full reload that also requests the
                    // neighbouring pages, and 1073 and 1074 a partial reload of the current page.
                    // None of these four checks which instrument the message names.
                    if (messageId == 1020) {
                        if (StockChartView2.this.currentStockSeq != Integer.MIN_VALUE) {
                            StockChartView2.this.refreshData(true);
                        }
                    } else if (messageId == 1073) {
                        if (StockChartView2.this.currentStockSeq != Integer.MIN_VALUE) {
                            StockChartView2.this.refreshData(false);
                        }
                    } else if (messageId == 1074) {
                        if (StockChartView2.this.currentStockSeq != Integer.MIN_VALUE) {
                            StockChartView2.this.refreshData(false);
                        }
                    } else if (messageId == 1059) {
                        // unsubscribe removes this handler and moves the current instrument into
                        // lastServiceId and lastStockSeq. The following check therefore normally
                        // takes the saved pair, and setStock registers the handler again before
                        // subscribing.
                        if (StockChartView2.this.attached) {
                            StockChartView2.this.unsubscribe();
                            if (StockChartView2.this.currentStockSeq != Integer.MIN_VALUE) {
                                StockChartView2.this.setStock(StockChartView2.this.currentServiceId, StockChartView2.this.currentStockSeq);
                            } else if (StockChartView2.this.lastStockSeq != Integer.MIN_VALUE && StockChartView2.this.currentStockSeq == Integer.MIN_VALUE) {
                                StockChartView2.this.setStock(StockChartView2.this.lastServiceId, StockChartView2.this.lastStockSeq);
                            }
                        }
                    } else if (messageId == 1076) {
                        if (StockChartView2.this.currentStockSeq != Integer.MIN_VALUE) {
                            StockChartView2.this.refreshData(true);
                        }
                    } else if (serviceId == StockChartView2.this.currentServiceId && msg.arg2 == StockChartView2.this.currentStockSeq) {
                        // Any other message id refreshes only when its service id and arg2 match
                        // the instrument on display.
                        StockChartView2.this.refreshData(false);
                    }
                }

                super.handleMessage(msg);
            }
        };
        this.decimalPlaces = 0;
        this.baseDecimalPlaces = 0;
        this.validDownStop = 0;
        // 1 is View.LAYER_TYPE_SOFTWARE, so this view is drawn into a software layer.
        this.setLayerType(1, null);
        this.setBackgroundColor(0);
        // A ViewGroup skips onDraw by default. Without this call onDraw, and with it both tables,
        // would never be drawn.
        this.setWillNotDraw(false);
        this.handlerId = StockService.AddHandler(this.messageHandler);
        this.broadcastFilters[0] = new StockBroadcastFilter();
        // One slot is enough because every filter call in this class names a single instrument and
        // sets sStkCount to 1.
        this.broadcastFilters[0].nStkIDList = new int[1];
        // 30 rows is the most computeRects lays out: its row loops and its count of fitting rows
        // stop at 30. The fixed sizes of the other grids match the five levels and the four detail
        // rows.
        this.priceListRects = new Rect[5][30];

        int i;
        int j;
        for (i = 0; i < 5; ++i) {
            for (j = 0; j < 30; ++j) {
                this.priceListRects[i][j] = new Rect();
            }
        }

        this.volumeGridRects = new Rect[4][30];

        for (i = 0; i < 4; ++i) {
            for (j = 0; j < 30; ++j) {
                this.volumeGridRects[i][j] = new Rect();
            }
        }

        this.bidAskGridRects = new Rect[5][5];

        for (i = 0; i < 5; ++i) {
            for (j = 0; j < 5; ++j) {
                this.bidAskGridRects[i][j] = new Rect();
            }
        }

        this.quoteRects = new Rect[5][4];

        for (i = 0; i < 5; ++i) {
            for (j = 0; j < 4; ++j) {
                this.quoteRects[i][j] = new Rect();
            }
        }

        this.bidAskFloatRect = new Rect();
        this.tickFloatRect = new Rect();
        this.futureFloatRect = new Rect();
        // getWidth() is normally 0 during construction. This call therefore uses the fallback size
        // derived from textSize until onMeasure or onSizeChanged supplies the real one.
        this.resizeRects(this.getWidth(), this.getHeight());
    }

    public StockChartView2(Context context) {
        this(context, (AttributeSet) null);
    }

    /**
     * Lays out without measuring text, so the time column takes one fifth of the width.
     */
    private void resizeRects(int width, int height) {
        this.computeRects(width, height, false);
    }

    /**
     * Fills every Rect grid for a width and height. It first stacks rows of text height to count
     * how many fit, then spreads the rows evenly over the height. It then places the five bid/ask
     * levels, the four detail rows over the same band, and the float rects. It sets
     * visibleRowCount, visibleTickCount and textOffset, which the loaders use as page sizes and
     * the draw methods use for text placement, and sets initialLoad. It does nothing when the size
     * equals the stored one.
     */
    private void computeRects(int width, int height, boolean measureText) {
        Rect bounds = new Rect();
        if (this.viewWidth == width && this.viewHeight == height) {
            return;
        }
        // The stored size is the one passed in, not the fallback size chosen below for width 0.
        this.viewWidth = width;
        this.viewHeight = height;
        float size = this.textSize;
        int halfSize;
        // Rounds half the text size up: textSize 16 gives 8 and 15 gives 8. halfSize sets the
        // fallback size and the width of the centre column of the bid/ask panel.
        if (size % 2.0F == 0.0F) {
            halfSize = (int) (size / 2.0F);
        } else {
            halfSize = (int) (size / 2.0F) + 1;
        }

        // no size known yet: fall back to a width derived from the text size
        if (width == 0) {
            // With textSize 16, halfSize 8 gives a 360 by 40 pixel area.
            width = halfSize * 45;
            height = halfSize * 5;
        }

        bounds.left = 0;
        bounds.right = width;
        bounds.top = 0;
        // 10 pixels are kept free at the bottom. The bid/ask cells below are shifted down by the
        // same 10 pixels into that space.
        height -= 10;
        bounds.bottom = height;
        int timeWidth;
        // The measured time column is the width of "99:99" plus 4 pixels. The unmeasured one is
        // one fifth of the width: for width 480 that is 476 / 5 - 1 = 94.
        if (measureText && this.painter != null) {
            timeWidth = this.painter.measureText((short) ((int) this.textSize), "99:99") + 4;
            this.layoutDirty = false;
        } else {
            timeWidth = (bounds.width() - 4) / 5 - 1;
        }

        // The four remaining order-book columns split priceWidth into quarters. With width 480 and
        // timeWidth 94 it is 381, so the columns start at 97, 193, 288 and 383, and the last one
        // ends 2 pixels before the right edge.
        int priceWidth = bounds.width() - timeWidth - 5;
        // The index-table columns split width minus 4 into quarters. For width 480 the boundaries
        // are 121, 240 and 359, with one pixel left free at each boundary.
        int gridWidth = bounds.width() - 4;

        // First pass: rows textSize + 4 pixels high with 2 pixel gaps, used only to count how many
        // rows fit. Row 0 sets the column edges, and every later row copies them.
        for (int row = 0; row < 30; ++row) {
            if (row == 0) {
                this.priceListRects[0][row].left = 2;
                this.priceListRects[0][row].right = timeWidth + 2;
                this.priceListRects[0][row].top = 0;
                this.priceListRects[0][row].bottom = this.priceListRects[0][row].top + (int) (this.textSize + 4.0F);
                int bidLeft = timeWidth + 3;
                int bidEnd = bidLeft + priceWidth * 1 / 4;
                int askEnd = priceWidth * 2 / 4 + bidLeft;
                int dealEnd = bidLeft + priceWidth * 3 / 4;
                this.priceListRects[1][row].left = bidLeft;
                this.priceListRects[1][row].right = bidEnd - 1;
                this.priceListRects[1][row].top = this.priceListRects[0][row].top;
                this.priceListRects[1][row].bottom = this.priceListRects[0][row].bottom;
                this.priceListRects[2][row].left = bidEnd + 1;
                this.priceListRects[2][row].right = askEnd - 1;
                this.priceListRects[2][row].top = this.priceListRects[0][row].top;
                this.priceListRects[2][row].bottom = this.priceListRects[0][row].bottom;
                this.priceListRects[3][row].left = askEnd + 1;
                this.priceListRects[3][row].right = dealEnd - 1;
                this.priceListRects[3][row].top = this.priceListRects[0][row].top;
                this.priceListRects[3][row].bottom = this.priceListRects[0][row].bottom;
                this.priceListRects[4][row].left = dealEnd + 1;
                this.priceListRects[4][row].right = bounds.right - 2;
                this.priceListRects[4][row].top = this.priceListRects[0][row].top;
                this.priceListRects[4][row].bottom = this.priceListRects[0][row].bottom;
                int firstEnd = gridWidth * 1 / 4 + 2;
                int secondEnd = gridWidth * 2 / 4 + 2;
                int thirdEnd = gridWidth * 3 / 4 + 2;
                this.volumeGridRects[0][row].left = 2;
                this.volumeGridRects[0][row].right = firstEnd - 1;
                this.volumeGridRects[0][row].top = 0;
                this.volumeGridRects[0][row].bottom = this.volumeGridRects[0][row].top + (int) (this.textSize + 4.0F);
                this.volumeGridRects[1][row].left = firstEnd + 1;
                this.volumeGridRects[1][row].right = secondEnd - 1;
                this.volumeGridRects[1][row].top = this.volumeGridRects[0][row].top;
                this.volumeGridRects[1][row].bottom = this.volumeGridRects[0][row].bottom;
                this.volumeGridRects[2][row].left = secondEnd + 1;
                this.volumeGridRects[2][row].right = thirdEnd - 1;
                this.volumeGridRects[2][row].top = this.volumeGridRects[0][row].top;
                this.volumeGridRects[2][row].bottom = this.volumeGridRects[0][row].bottom;
                this.volumeGridRects[3][row].left = thirdEnd + 1;
                this.volumeGridRects[3][row].right = bounds.right - 2;
                this.volumeGridRects[3][row].top = this.volumeGridRects[0][row].top;
                this.volumeGridRects[3][row].bottom = this.volumeGridRects[0][row].bottom;
            } else {
                this.priceListRects[0][row].left = this.priceListRects[0][row - 1].left;
                this.priceListRects[0][row].right = this.priceListRects[0][row - 1].right;
                this.priceListRects[0][row].top = this.priceListRects[0][row - 1].bottom + 2;
                this.priceListRects[0][row].bottom = this.priceListRects[0][row].top + (int) (this.textSize + 4.0F);
                this.priceListRects[1][row].left = this.priceListRects[1][row - 1].left;
                this.priceListRects[1][row].right = this.priceListRects[1][row - 1].right;
                this.priceListRects[1][row].top = this.priceListRects[0][row].top;
                this.priceListRects[1][row].bottom = this.priceListRects[0][row].bottom;
                this.priceListRects[2][row].left = this.priceListRects[2][row - 1].left;
                this.priceListRects[2][row].right = this.priceListRects[2][row - 1].right;
                this.priceListRects[2][row].top = this.priceListRects[0][row].top;
                this.priceListRects[2][row].bottom = this.priceListRects[0][row].bottom;
                this.priceListRects[3][row].left = this.priceListRects[3][row - 1].left;
                this.priceListRects[3][row].right = this.priceListRects[3][row - 1].right;
                this.priceListRects[3][row].top = this.priceListRects[0][row].top;
                this.priceListRects[3][row].bottom = this.priceListRects[0][row].bottom;
                this.priceListRects[4][row].left = this.priceListRects[4][row - 1].left;
                this.priceListRects[4][row].right = this.priceListRects[4][row - 1].right;
                this.priceListRects[4][row].top = this.priceListRects[0][row].top;
                this.priceListRects[4][row].bottom = this.priceListRects[0][row].bottom;
                this.volumeGridRects[0][row].left = this.volumeGridRects[0][row - 1].left;
                this.volumeGridRects[0][row].right = this.volumeGridRects[0][row - 1].right;
                this.volumeGridRects[0][row].top = this.volumeGridRects[0][row - 1].bottom + 2;
                this.volumeGridRects[0][row].bottom = this.volumeGridRects[0][row].top + (int) (this.textSize + 4.0F);
                this.volumeGridRects[1][row].left = this.volumeGridRects[1][row - 1].left;
                this.volumeGridRects[1][row].right = this.volumeGridRects[1][row - 1].right;
                this.volumeGridRects[1][row].top = this.volumeGridRects[0][row].top;
                this.volumeGridRects[1][row].bottom = this.volumeGridRects[0][row].bottom;
                this.volumeGridRects[2][row].left = this.volumeGridRects[2][row - 1].left;
                this.volumeGridRects[2][row].right = this.volumeGridRects[2][row - 1].right;
                this.volumeGridRects[2][row].top = this.volumeGridRects[0][row].top;
                this.volumeGridRects[2][row].bottom = this.volumeGridRects[0][row].bottom;
                this.volumeGridRects[3][row].left = this.volumeGridRects[3][row - 1].left;
                this.volumeGridRects[3][row].right = this.volumeGridRects[3][row - 1].right;
                this.volumeGridRects[3][row].top = this.volumeGridRects[0][row].top;
                this.volumeGridRects[3][row].bottom = this.volumeGridRects[0][row].bottom;
            }
        }

        // Counts the rows whose bottom stays inside the area. With textSize 16 and height 400
        // (bottom 390) the rows end at 20, 42, and so on up to 372, so 17 rows fit.
        int fittingRows = 0;

        for (int row = 0; row < 30 && this.priceListRects[0][row].bottom <= bounds.bottom; ++row) {
            ++fittingRows;
        }

        // Height of one measured row. It is compared below with the height of the spread rows to
        // centre the text in them.
        int rowHeight = this.priceListRects[0][0].height();
        // Rows are used in pairs. With 17 fitting rows, half is 8: the order book gets 15 tick
        // rows under its header, and the index table gets 7 ticks of two rows under two header
        // rows. Both layouts fill divisions = 16 equal slices of the height.
        if (fittingRows > 1) {
            int half = fittingRows / 2;
            this.visibleRowCount = half * 2 - 1;
            this.visibleTickCount = half - 1;
            int divisions = (this.visibleTickCount + 1) * 2;
            // With height 400, bounds.height() is 390, so the usable height is 388. Slice r runs
            // from r*388/16+1 to (r+1)*388/16-1, which makes row 0 span 0 to 23 and row 1 span 25
            // to 47.
            int usableHeight = bounds.height() - 2;

            // spread the rows evenly over the available height
            for (int row = 0; row < 30; ++row) {
                if (row == 0) {
                    int rowEnd = (row + 1) * usableHeight / divisions;
                    this.priceListRects[0][row].top = 0;
                    this.priceListRects[0][row].bottom = this.priceListRects[0][row].top + rowEnd - 1;
                    this.priceListRects[1][row].top = this.priceListRects[0][row].top;
                    this.priceListRects[1][row].bottom = this.priceListRects[0][row].bottom;
                    this.priceListRects[2][row].top = this.priceListRects[0][row].top;
                    this.priceListRects[2][row].bottom = this.priceListRects[0][row].bottom;
                    this.priceListRects[3][row].top = this.priceListRects[0][row].top;
                    this.priceListRects[3][row].bottom = this.priceListRects[0][row].bottom;
                    this.priceListRects[4][row].top = this.priceListRects[0][row].top;
                    this.priceListRects[4][row].bottom = this.priceListRects[0][row].bottom;
                    this.volumeGridRects[0][row].top = 0;
                    this.volumeGridRects[0][row].bottom = this.volumeGridRects[0][row].top + rowEnd - 1;
                    this.volumeGridRects[1][row].top = this.volumeGridRects[0][row].top;
                    this.volumeGridRects[1][row].bottom = this.volumeGridRects[0][row].bottom;
                    this.volumeGridRects[2][row].top = this.volumeGridRects[0][row].top;
                    this.volumeGridRects[2][row].bottom = this.volumeGridRects[0][row].bottom;
                    this.volumeGridRects[3][row].top = this.volumeGridRects[0][row].top;
                    this.volumeGridRects[3][row].bottom = this.volumeGridRects[0][row].bottom;
                } else {
                    int rowTop = this.priceListRects[0][row].top = (row + 0) * usableHeight / divisions + 1;
                    int rowBottom = this.priceListRects[0][row].bottom = (row + 1) * usableHeight / divisions - 1;
                    this.priceListRects[1][row].top = this.priceListRects[0][row].top;
                    this.priceListRects[1][row].bottom = this.priceListRects[0][row].bottom;
                    this.priceListRects[2][row].top = this.priceListRects[0][row].top;
                    this.priceListRects[2][row].bottom = this.priceListRects[0][row].bottom;
                    this.priceListRects[3][row].top = this.priceListRects[0][row].top;
                    this.priceListRects[3][row].bottom = this.priceListRects[0][row].bottom;
                    this.priceListRects[4][row].top = this.priceListRects[0][row].top;
                    this.priceListRects[4][row].bottom = this.priceListRects[0][row].bottom;
                    this.volumeGridRects[0][row].top = rowTop;
                    this.volumeGridRects[0][row].bottom = rowBottom;
                    this.volumeGridRects[1][row].top = this.volumeGridRects[0][row].top;
                    this.volumeGridRects[1][row].bottom = this.volumeGridRects[0][row].bottom;
                    this.volumeGridRects[2][row].top = this.volumeGridRects[0][row].top;
                    this.volumeGridRects[2][row].bottom = this.volumeGridRects[0][row].bottom;
                    this.volumeGridRects[3][row].top = this.volumeGridRects[0][row].top;
                    this.volumeGridRects[3][row].bottom = this.volumeGridRects[0][row].bottom;
                }
            }

            // In the example, row 0 grows from 20 to 23 pixels, so textOffset becomes (23 - 20) /
            // 2 = 1. Rows that did not grow get no offset.
            int newRowHeight = this.priceListRects[0][0].height();
            if (newRowHeight > rowHeight) {
                this.textOffset = (newRowHeight - rowHeight) / 2;
            } else {
                this.textOffset = 0;
            }
        } else {
            // When fewer than two rows fit, both counts fall back to 1. The bid/ask levels are
            // then not placed, because they need five rows.
            this.visibleRowCount = 1;
            this.visibleTickCount = 1;
        }

        int rows = this.visibleRowCount;
        if (rows <= 0) {
            rows = 0;
        }

        // the five bid/ask levels take the last five visible rows
        if (rows >= 5) {
            // The bid and ask volume columns each get a quarter of the width minus halfSize and 8:
            // 116 pixels for width 480 and halfSize 8. The centre label column spans halfSize + 4
            // on each side of the middle, 228 to 252 in that example.
            int volumeWidth = (bounds.width() - halfSize - 8) / 4;
            // With 15 visible rows, levels 0 to 4 take rows 11 to 15. In the example row 11 runs
            // 267 to 290, so level 0 lands at 277 to 300 after the 10 pixel shift.
            int sourceRow = rows - 5 + 1;
            int level = 0;
            while (level < 5) {
                if (level == 0) {
                    this.bidAskGridRects[0][level].left = 2;
                    this.bidAskGridRects[0][level].right = volumeWidth + 2 - 1;
                    this.bidAskGridRects[0][level].top = this.priceListRects[0][sourceRow].top + 10;
                    this.bidAskGridRects[0][level].bottom = this.priceListRects[0][sourceRow].bottom + 10;
                    this.bidAskGridRects[1][level].left = this.bidAskGridRects[0][level].right + 2;
                    this.bidAskGridRects[1][level].right = bounds.width() / 2 - halfSize - 6;
                    this.bidAskGridRects[1][level].top = this.priceListRects[0][sourceRow].top + 10;
                    this.bidAskGridRects[1][level].bottom = this.priceListRects[0][sourceRow].bottom + 10;
                    this.bidAskGridRects[2][level].left = bounds.width() / 2 - halfSize - 4;
                    this.bidAskGridRects[2][level].right = bounds.width() / 2 + halfSize + 4;
                    this.bidAskGridRects[2][level].top = this.priceListRects[0][sourceRow].top + 10;
                    this.bidAskGridRects[2][level].bottom = this.priceListRects[0][sourceRow].bottom + 10;
                    this.bidAskGridRects[3][level].left = bounds.width() / 2 + halfSize + 6;
                    this.bidAskGridRects[3][level].right = this.bidAskGridRects[3][level].left + volumeWidth;
                    this.bidAskGridRects[3][level].top = this.priceListRects[0][sourceRow].top + 10;
                    this.bidAskGridRects[3][level].bottom = this.priceListRects[0][sourceRow].bottom + 10;
                    this.bidAskGridRects[4][level].left = this.bidAskGridRects[3][level].right + 2;
                    this.bidAskGridRects[4][level].right = bounds.right - 2;
                    this.bidAskGridRects[4][level].top = this.priceListRects[0][sourceRow].top + 10;
                    this.bidAskGridRects[4][level].bottom = this.priceListRects[0][sourceRow].bottom + 10;
                } else {
                    this.bidAskGridRects[0][level].left = this.bidAskGridRects[0][level - 1].left;
                    this.bidAskGridRects[0][level].right = this.bidAskGridRects[0][level - 1].right;
                    this.bidAskGridRects[0][level].top = this.priceListRects[0][sourceRow].top + 10;
                    this.bidAskGridRects[0][level].bottom = this.priceListRects[0][sourceRow].bottom + 10;
                    this.bidAskGridRects[1][level].left = this.bidAskGridRects[1][level - 1].left;
                    this.bidAskGridRects[1][level].right = this.bidAskGridRects[1][level - 1].right;
                    this.bidAskGridRects[1][level].top = this.priceListRects[0][sourceRow].top + 10;
                    this.bidAskGridRects[1][level].bottom = this.priceListRects[0][sourceRow].bottom + 10;
                    this.bidAskGridRects[2][level].left = this.bidAskGridRects[2][level - 1].left;
                    this.bidAskGridRects[2][level].right = this.bidAskGridRects[2][level - 1].right;
                    this.bidAskGridRects[2][level].top = this.priceListRects[0][sourceRow].top + 10;
                    this.bidAskGridRects[2][level].bottom = this.priceListRects[0][sourceRow].bottom + 10;
                    this.bidAskGridRects[3][level].left = this.bidAskGridRects[3][level - 1].left;
                    this.bidAskGridRects[3][level].right = this.bidAskGridRects[3][level - 1].right;
                    this.bidAskGridRects[3][level].top = this.priceListRects[0][sourceRow].top + 10;
                    this.bidAskGridRects[3][level].bottom = this.priceListRects[0][sourceRow].bottom + 10;
                    this.bidAskGridRects[4][level].left = this.bidAskGridRects[4][level - 1].left;
                    this.bidAskGridRects[4][level].right = this.bidAskGridRects[4][level - 1].right;
                    this.bidAskGridRects[4][level].top = this.priceListRects[0][sourceRow].top + 10;
                    this.bidAskGridRects[4][level].bottom = this.priceListRects[0][sourceRow].bottom + 10;
                }

                ++level;
                ++sourceRow;
            }
        }

        // The four detail rows share the height of the five levels. With the levels spanning 277
        // to 397, each row is (120 / 4) - 2 = 28 pixels high with 2 pixel gaps, giving rows that
        // start at 278, 308, 338 and 368.
        int quoteHeight = (this.bidAskGridRects[0][4].bottom - this.bidAskGridRects[0][0].top) / 4 - 2;

        for (int row = 0; row < 4; ++row) {
            if (row == 0) {
                this.quoteRects[0][row].left = this.bidAskGridRects[0][0].left;
                this.quoteRects[0][row].right = this.bidAskGridRects[0][0].right;
                this.quoteRects[0][row].top = this.bidAskGridRects[0][0].top + 1;
                this.quoteRects[0][row].bottom = this.quoteRects[0][row].top + quoteHeight;
                this.quoteRects[1][row].left = this.bidAskGridRects[1][0].left;
                this.quoteRects[1][row].right = this.bidAskGridRects[1][0].right;
                this.quoteRects[1][row].top = this.quoteRects[0][row].top;
                this.quoteRects[1][row].bottom = this.quoteRects[0][row].bottom;
                this.quoteRects[2][row].left = this.bidAskGridRects[2][0].left;
                this.quoteRects[2][row].right = this.bidAskGridRects[2][0].right;
                this.quoteRects[2][row].top = this.quoteRects[0][row].top;
                this.quoteRects[2][row].bottom = this.quoteRects[0][row].bottom;
                this.quoteRects[3][row].left = this.bidAskGridRects[3][0].left;
                this.quoteRects[3][row].right = this.bidAskGridRects[3][0].right;
                this.quoteRects[3][row].top = this.quoteRects[0][row].top;
                this.quoteRects[3][row].bottom = this.quoteRects[0][row].bottom;
                this.quoteRects[4][row].left = this.bidAskGridRects[4][0].left;
                this.quoteRects[4][row].right = this.bidAskGridRects[4][0].right;
                this.quoteRects[4][row].top = this.quoteRects[0][row].top;
                this.quoteRects[4][row].bottom = this.quoteRects[0][row].bottom;
            } else {
                this.quoteRects[0][row].left = this.bidAskGridRects[0][0].left;
                this.quoteRects[0][row].right = this.bidAskGridRects[0][0].right;
                this.quoteRects[0][row].top = this.quoteRects[0][row - 1].bottom + 2;
                this.quoteRects[0][row].bottom = this.quoteRects[0][row].top + quoteHeight;
                this.quoteRects[1][row].left = this.bidAskGridRects[1][0].left;
                this.quoteRects[1][row].right = this.bidAskGridRects[1][0].right;
                this.quoteRects[1][row].top = this.quoteRects[0][row].top;
                this.quoteRects[1][row].bottom = this.quoteRects[0][row].bottom;
                this.quoteRects[2][row].left = this.bidAskGridRects[2][0].left;
                this.quoteRects[2][row].right = this.bidAskGridRects[2][0].right;
                this.quoteRects[2][row].top = this.quoteRects[0][row].top;
                this.quoteRects[2][row].bottom = this.quoteRects[0][row].bottom;
                this.quoteRects[3][row].left = this.bidAskGridRects[3][0].left;
                this.quoteRects[3][row].right = this.bidAskGridRects[3][0].right;
                this.quoteRects[3][row].top = this.quoteRects[0][row].top;
                this.quoteRects[3][row].bottom = this.quoteRects[0][row].bottom;
                this.quoteRects[4][row].left = this.bidAskGridRects[4][0].left;
                this.quoteRects[4][row].right = this.bidAskGridRects[4][0].right;
                this.quoteRects[4][row].top = this.quoteRects[0][row].top;
                this.quoteRects[4][row].bottom = this.quoteRects[0][row].bottom;
            }
        }

        if (this.visibleRowCount > 30) {
            this.visibleRowCount = 30;
        }

        if (this.visibleTickCount > 15) {
            this.visibleTickCount = 15;
        }

        // The float rect for panel types 1 and 2 sits in the order-book volume column. It is two
        // text sizes wide and runs from just above row 1 down to 2 pixels above the panel.
        this.bidAskFloatRect.left = this.priceListRects[4][1].left;
        this.bidAskFloatRect.right = this.bidAskFloatRect.left + (int) (this.textSize * 2.0F);
        this.bidAskFloatRect.top = this.priceListRects[4][1].top - 1;
        this.bidAskFloatRect.bottom = this.bidAskGridRects[0][0].top - 2;
        // floatTop centres a box of the same height between row 1 and the bottom of the area. The
        // tick float rect is placed there in the order-book volume column, and the future float
        // rect in the last index-table column.
        int floatTop = (bounds.bottom + this.priceListRects[4][1].top - 2) / 2 - this.bidAskFloatRect.height() / 2;
        int floatBottom = this.bidAskFloatRect.height() + floatTop;

        this.tickFloatRect.left = this.priceListRects[4][0].left;
        this.tickFloatRect.right = this.tickFloatRect.left + (int) (this.textSize * 2.0F);
        this.tickFloatRect.top = floatTop;
        this.tickFloatRect.bottom = floatBottom;
        this.futureFloatRect.left = this.volumeGridRects[3][2].left;
        this.futureFloatRect.right = this.futureFloatRect.left + (int) (this.textSize * 2.0F);
        this.futureFloatRect.top = this.tickFloatRect.top;
        this.futureFloatRect.bottom = this.tickFloatRect.bottom;
        // The next tick request after a relayout uses OperType true, even when it comes from a
        // partial refresh.
        this.initialLoad = true;
    }

    /**
     * Makes (nServiceID, btn) the displayed instrument. Ids of 0 or Integer.MIN_VALUE are ignored.
     * Asking again for the instrument already shown, with an unchanged optionMode, only does a
     * partial refresh. Otherwise the name info is read, the broadcast filter is moved from the old
     * instrument to the new one, paging is reset to the newest page, and a full refresh runs.
     */
    public void setStock(int nServiceID, int btn) {
        // unsubscribe removes the handler. Every path that resubscribes afterwards passes through
        // here, so the handler is registered again before any filter is sent.
        if (this.handlerId == Integer.MIN_VALUE) {
            this.handlerId = StockService.AddHandler(this.messageHandler);
        }

        if (nServiceID != Integer.MIN_VALUE && nServiceID != 0 && btn != Integer.MIN_VALUE && btn != 0) {
            if (this.currentServiceId == nServiceID && this.currentStockSeq == btn && btn != Integer.MIN_VALUE && this.optionMode == this.lastOptionMode) {
                this.refreshData(false);
            } else {
                this.stockNameInfo = null;
                this.stockNameInfo = new STOCK_NAME_INFO();
                this.stockNameInfo.ServiceID = (byte) nServiceID;
                this.stockNameInfo.StockSeq = btn;
                RTStockNameInfo.GetStockNameInfo(this.stockNameInfo);
                // Only service 6 instruments take the spread flag from the name info. Every other
                // service clears it, which keeps the panel switch gesture and the dots available
                // only for service 6.
                if (nServiceID == 6) {
                    if (this.stockNameInfo.StockName.FutureSpread) {
                        this.futureSpread = true;
                    } else {
                        this.futureSpread = false;
                    }
                } else {
                    this.futureSpread = false;
                }

                // No instrument yet, so only the new one is registered. For service 2, optionMode
                // 1 or 2 adds its own bit to the filter value, and optionMode 0 adds none.
                if (this.currentStockSeq == Integer.MIN_VALUE && btn != Integer.MIN_VALUE) {
                    this.broadcastFilters[0].nServiceID = nServiceID;
                    this.broadcastFilters[0].lFilterValue = this.filterMask;
                    this.broadcastFilters[0].sStkCount = 1;
                    this.broadcastFilters[0].nStkIDList[0] = btn;
                    if (nServiceID == 2) {
                        if (this.optionMode == 1) {
                            this.broadcastFilters[0].lFilterValue |= 536870912L;
                        } else if (this.optionMode == 2) {
                            this.broadcastFilters[0].lFilterValue |= 1073741824L;
                        }
                    }

                    StockService.BroadcastFilter(1, this.broadcastFilters);
                } else if (this.currentServiceId != nServiceID || this.currentStockSeq != btn || this.optionMode != this.lastOptionMode) {
                    // drop the previous subscription before registering the new one
                    this.broadcastFilters[0].nServiceID = this.currentServiceId;
                    // The old instrument is sent with filter value 0 plus the bit for
                    // lastOptionMode, the same form that unsubscribe uses. The new instrument is
                    // then registered with the full filterMask.
                    this.broadcastFilters[0].lFilterValue = 0L;
                    this.broadcastFilters[0].sStkCount = 1;
                    this.broadcastFilters[0].nStkIDList[0] = this.currentStockSeq;
                    if (this.currentServiceId == 2) {
                        if (this.lastOptionMode == 1) {
                            this.broadcastFilters[0].lFilterValue |= 536870912L;
                        } else if (this.lastOptionMode == 2) {
                            this.broadcastFilters[0].lFilterValue |= 1073741824L;
                        }
                    }

                    StockService.BroadcastFilter(1, this.broadcastFilters);
                    if (btn != Integer.MIN_VALUE) {
                        this.broadcastFilters[0].nServiceID = nServiceID;
                        this.broadcastFilters[0].lFilterValue = this.filterMask;
                        this.broadcastFilters[0].sStkCount = 1;
                        this.broadcastFilters[0].nStkIDList[0] = btn;
                        if (nServiceID == 2) {
                            if (this.optionMode == 1) {
                                this.broadcastFilters[0].lFilterValue |= 536870912L;
                            } else if (this.optionMode == 2) {
                                this.broadcastFilters[0].lFilterValue |= 1073741824L;
                            }
                        }

                        StockService.BroadcastFilter(1, this.broadcastFilters);
                    }
                }

                // Storing optionMode in lastOptionMode is what makes the next setStock with the
                // same arguments a partial refresh. Clearing the saved last instrument stops the
                // resume paths from switching back to it.
                this.currentServiceId = nServiceID;
                this.currentStockSeq = btn;
                this.lastOptionMode = this.optionMode;
                this.lastServiceId = Integer.MIN_VALUE;
                this.lastStockSeq = Integer.MIN_VALUE;
                // A new instrument starts pinned to its newest page, with the counters at zero, so
                // the full refresh below computes the page start from the fresh tick count.
                this.atLatestPosition = true;
                this.lastIndex = 0;
                this.startIndex = 0;
                this.lastDealCount = 0;
                // Runs before refreshData rereads the name info for the new instrument.
                this.reloadNameListIfNeeded();
                this.refreshData(true);
            }
        }
    }

    /**
     * Calls setBackgroundColor only when the color changes. The text colors the draw methods
     * derive from backColor follow at the next draw.
     */
    public void setBkColor(int color) {
        if (this.backColor != color) {
            this.backColor = color;
            this.setBackgroundColor(this.backColor);
        }

    }

    /**
     * Optional receiver for gesture notifications: what 0 when a paging swipe starts, 1 after it
     * ends, 3 and then 100 with the new type after a panel switch, and 4 with the coordinates for
     * a float-rect tap. Every send checks it for null first.
     */
    public void setHandler(Handler handler) {
        this.uiHandler = handler;
    }

    /**
     * Only stores the sizes. The row heights that computeRects derives from textSize change only
     * the next time it runs with a new size.
     */
    public void setTextSizes(float textSize, float valueTextSize, float volumeTextSize, float headerTextSize) {
        this.textSize = textSize;
        this.valueTextSize = valueTextSize;
        this.volumeTextSize = volumeTextSize;
        this.headerTextSize = headerTextSize;
    }

    /**
     * Changes the page size used for index instruments and how their volumes are printed. It
     * triggers no reload, so it takes effect at the next refresh or paging call.
     */
    public void setFinanceFlag(boolean financeFlag) {
        this.financeFlag = financeFlag;
    }

    public void setTouchFlag(boolean touchFlag) {
        this.touchFlag = touchFlag;
    }

    /**
     * Switches between the order book (1) and the index table (2) without reloading. The next
     * refresh or paging call loads the data that the new type draws.
     */
    public void setDataType(int dataType) {
        this.viewType = dataType;
    }

    public void setBidAskType(int bidAskType) {
        this.bidAskType = bidAskType;
    }

    /**
     * Takes effect at the next setStock, which sees optionMode differ from lastOptionMode,
     * resubscribes with the new option bit and reloads.
     */
    public void setOption(int optionMode) {
        this.optionMode = optionMode;
    }

    /**
     * Only sets the flag. The next load sets startIndex to the start of the newest page.
     */
    public void resetToLatest() {
        this.atLatestPosition = true;
    }

    /**
     * Returns the Rect instance the touch test uses, so it reflects later relayouts. The choice
     * matches onTouchEvent: the future rect for viewType 2, the bid/ask rect for panel types 1 and
     * 2, and the tick rect otherwise.
     */
    public Rect getFloatRect() {
        if (this.viewType == 2) {
            return this.futureFloatRect;
        } else {
            return this.bidAskType != 1 && this.bidAskType != 2 ? this.tickFloatRect : this.bidAskFloatRect;
        }
    }

    /**
     * Moves the page to start at tick 0 and reloads, or returns without reloading when it already
     * starts there. The flag ends up true only when 0 is also the last-page start, for example
     * with lastIndex 9 and a page of 10.
     */
    public void scrollToNewest() {
        if (this.viewType == 2) {
            int pageSize = this.visibleTickCount;
            if (this.startIndex == 0) {
                return;
            }

            this.startIndex = 0;
            if (this.startIndex == this.lastIndex - pageSize + 1) {
                this.atLatestPosition = true;
            } else {
                this.atLatestPosition = false;
            }

            this.loadIndexPage(true, true, true);
        } else if (this.viewType == 1) {
            int pageSize = this.bidAskType == 0 ? this.visibleRowCount : this.visibleRowCount - 5;
            if (this.startIndex == 0) {
                return;
            }

            this.startIndex = 0;
            if (this.startIndex == this.lastIndex - pageSize + 1) {
                this.atLatestPosition = true;
            } else {
                this.atLatestPosition = false;
            }

            // Service 1 instruments with StockAttrib 2 are loaded as index ticks and then copied
            // into stockTicks for the order book. Both branches request pages of visibleRowCount
            // ticks: one through financeFlag and the other through useRowCount.
            if (this.financeFlag && this.currentServiceId == 1 && this.stockNameInfo.StockName.StockAttrib == 2) {
                this.loadIndexPage(true, true, true);
                this.copyIndexTicks();
            } else if (this.currentServiceId == 1 && this.stockNameInfo.StockName.StockAttrib == 2) {
                this.loadIndexTicks(true, true, true, true);
                this.copyIndexTicks();
            } else {
                this.loadStockTicks(true, true, true);
            }
        }

        this.invalidate();
    }

    /**
     * Moves one page toward older ticks. From start 0 it wraps to the last page: with lastIndex 99
     * and pages of 10, 0 becomes 90, 90 becomes 80, and 5 becomes 0. The flag is set only when the
     * new start equals the last-page start.
     */
    public void pageBack() {
        int pageSize;
        if (this.viewType == 2) {
            pageSize = this.visibleTickCount;
            if (this.startIndex == 0) {
                if (this.lastIndex < pageSize) {
                    this.startIndex = 0;
                } else {
                    this.startIndex = this.lastIndex - pageSize + 1;
                }
            } else if (this.startIndex < pageSize) {
                this.startIndex = 0;
            } else {
                this.startIndex -= pageSize;
            }

            if (this.startIndex == this.lastIndex - pageSize + 1) {
                this.atLatestPosition = true;
            } else {
                this.atLatestPosition = false;
            }

            // When paging back in the index table, only the previous page is requested besides the
            // current one.
            this.loadIndexPage(true, true, false);
        } else if (this.viewType == 1) {
            if (this.bidAskType == 0) {
                pageSize = this.visibleRowCount;
            } else {
                pageSize = this.visibleRowCount - 5;
            }

            if (this.startIndex == 0) {
                if (this.lastIndex < pageSize) {
                    this.startIndex = 0;
                } else {
                    this.startIndex = this.lastIndex - pageSize + 1;
                }
            } else if (this.startIndex < pageSize) {
                this.startIndex = 0;
            } else {
                this.startIndex -= pageSize;
            }

            if (this.startIndex == this.lastIndex - pageSize + 1) {
                this.atLatestPosition = true;
            } else {
                this.atLatestPosition = false;
            }

            if (this.financeFlag && this.currentServiceId == 1 && this.stockNameInfo.StockName.StockAttrib == 2) {
                this.loadIndexPage(true, true, true);
                this.copyIndexTicks();
            } else if (this.currentServiceId == 1 && this.stockNameInfo.StockName.StockAttrib == 2) {
                this.loadIndexTicks(true, true, true, true);
                this.copyIndexTicks();
            } else {
                this.loadStockTicks(true, true, false);
            }
        }

        this.invalidate();
    }

    /**
     * Moves one page toward newer ticks. A start past the end wraps to 0, and a start beyond the
     * last-page start is clamped to it: with lastIndex 99 and pages of 10, 85 becomes 90 (clamped,
     * flag set) and 90 becomes 0.
     */
    public void pageForward() {
        int pageSize;
        if (this.viewType == 2) {
            pageSize = this.visibleTickCount;
            this.startIndex += pageSize;
            if (this.startIndex > this.lastIndex) {
                this.startIndex = 0;
            }

            if (this.lastIndex >= pageSize && this.startIndex > this.lastIndex - pageSize + 1) {
                this.startIndex = this.lastIndex - pageSize + 1;
            }

            if (this.startIndex == this.lastIndex - pageSize + 1) {
                this.atLatestPosition = true;
            } else {
                this.atLatestPosition = false;
            }

            // When paging forward in the index table, only the next page is requested besides the
            // current one.
            this.loadIndexPage(true, false, true);
        } else if (this.viewType == 1) {
            if (this.bidAskType == 0) {
                pageSize = this.visibleRowCount;
            } else {
                pageSize = this.visibleRowCount - 5;
            }

            this.startIndex += pageSize;
            if (this.startIndex > this.lastIndex) {
                this.startIndex = 0;
            }

            if (this.lastIndex >= pageSize && this.startIndex > this.lastIndex - pageSize + 1) {
                this.startIndex = this.lastIndex - pageSize + 1;
            }

            if (this.startIndex == this.lastIndex - pageSize + 1) {
                this.atLatestPosition = true;
            } else {
                this.atLatestPosition = false;
            }

            if (this.financeFlag && this.currentServiceId == 1 && this.stockNameInfo.StockName.StockAttrib == 2) {
                this.loadIndexPage(true, true, true);
                this.copyIndexTicks();
            } else if (this.currentServiceId == 1 && this.stockNameInfo.StockName.StockAttrib == 2) {
                this.loadIndexTicks(true, true, true, true);
                this.copyIndexTicks();
            } else {
                this.loadStockTicks(true, false, true);
            }
        }

        this.invalidate();
    }

    /**
     * Does nothing when the view is already pinned. Otherwise it pins the view and reloads, and
     * the load sets startIndex to the last-page start from the fresh tick count.
     */
    public void jumpToLatest() {
        if (this.viewType == 2) {
            if (this.atLatestPosition) {
                return;
            }

            this.atLatestPosition = true;
            this.loadIndexPage(true, true, true);
        } else if (this.viewType == 1) {
            if (this.atLatestPosition) {
                return;
            }

            this.atLatestPosition = true;
            if (this.financeFlag && this.currentServiceId == 1 && this.stockNameInfo.StockName.StockAttrib == 2) {
                this.loadIndexPage(true, true, true);
                this.copyIndexTicks();
            } else if (this.currentServiceId == 1 && this.stockNameInfo.StockName.StockAttrib == 2) {
                this.loadIndexTicks(true, true, true, true);
                this.copyIndexTicks();
            } else {
                this.loadStockTicks(true, true, true);
            }
        }

        this.invalidate();
    }

    /**
     * Clears the paging state and reloads with both neighbouring pages. Because the view is
     * pinned, the load computes the start from the new count rather than keeping 0.
     */
    public void resetAndReload() {
        this.atLatestPosition = true;
        this.lastIndex = 0;
        this.startIndex = 0;
        if (this.viewType == 2) {
            this.loadIndexPage(true, true, true);
        } else if (this.viewType == 1) {
            if (this.financeFlag && this.currentServiceId == 1 && this.stockNameInfo.StockName.StockAttrib == 2) {
                this.loadIndexPage(true, true, true);
                this.copyIndexTicks();
            } else if (this.currentServiceId == 1 && this.stockNameInfo.StockName.StockAttrib == 2) {
                this.loadIndexTicks(true, true, true, true);
                this.copyIndexTicks();
            } else {
                this.loadStockTicks(true, true, true);
            }
        }

        this.invalidate();
    }

    /**
     * Rereads every snapshot for the current instrument, then the tick page, and invalidates.
     * fullReload false requests only the current page; true also requests the previous and next
     * pages. In viewType 1, instruments loaded as index ticks always get a full load whatever the
     * flag says.
     */
    public void refreshData(boolean fullReload) {
        if (this.stockNameInfo != null) {
            this.stockNameInfo = null;
        }

        if (this.optionInfo != null) {
            this.optionInfo = null;
        }

        if (this.stockData != null) {
            this.stockData = null;
        }

        this.stockNameInfo = new STOCK_NAME_INFO();
        this.stockNameInfo.ServiceID = (byte) this.currentServiceId;
        this.stockNameInfo.StockSeq = this.currentStockSeq;
        RTStockNameInfo.GetStockNameInfo(this.stockNameInfo);
        // Only service 2 gets an option snapshot. Its CallPUTStatus is 1 for optionMode 2 and 0
        // for any other mode.
        if (this.currentServiceId == 2) {
            this.optionInfo = new OPT_STOCK_INFO();
            this.optionInfo.ServiceID = (byte) this.currentServiceId;
            this.optionInfo.StockSeq = this.currentStockSeq;
            if (this.optionMode == 1) {
                this.optionInfo.CallPUTStatus = 0;
            } else if (this.optionMode == 2) {
                this.optionInfo.CallPUTStatus = 1;
            } else {
                this.optionInfo.CallPUTStatus = 0;
            }

            RTStockNameInfo.GetOptionStockInfo(this.optionInfo);
        }

        // The session start is reread on every refresh and feeds the time label of every tick row
        // in both tables.
        STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
        timeData.ServiceID = (byte) this.currentServiceId;
        timeData.StkSeq = this.currentStockSeq;
        RTStockDataInfo.GetStockDealTime(timeData);
        this.amStartTime = timeData.StkAMStartTime;
        this.stockData = new STOCK_DATA();
        this.stockData.ServiceID = (byte) this.currentServiceId;
        this.stockData.StkSeq = this.currentStockSeq;
        // All InfoFlag bits are requested. For service 2, the two bits selected by optionMode are
        // cleared, and the one for modes 1 or 2 is set again, so optionMode 0 asks for neither.
        this.stockData.InfoFlag = -1L;
        if (this.currentServiceId == 2) {
            this.stockData.InfoFlag &= ~0x60000000L;
            if (this.optionMode == 1) {
                this.stockData.InfoFlag |= 536870912L;
            } else if (this.optionMode == 2) {
                this.stockData.InfoFlag |= 1073741824L;
            }
        }

        RTStockDataInfo.GetStockData(this.stockData);
        // When the deal count differs from the previous refresh, services other than 1 and 6
        // upgrade a partial refresh to a full one, so the neighbouring pages are requested as
        // well.
        if (this.lastDealCount != this.stockData.DealCount) {
            if (this.currentServiceId != 1 && this.currentServiceId != 6 && !fullReload) {
                fullReload = true;
            }

            this.lastDealCount = this.stockData.DealCount;
        }

        // For service 2, StockStep is used directly as the number of decimals and validDownStop
        // equals it, so no digits are dropped when drawing. Other services ask CStkStep for the
        // decimals and for how many of them the lower limit price keeps.
        if (this.currentServiceId == 2) {
            this.stockStep = this.stockNameInfo.StockName.StockStep;
            this.decimalPlaces = this.stockNameInfo.StockName.StockStep;
            this.baseDecimalPlaces = this.decimalPlaces;
            this.validDownStop = this.decimalPlaces;
        } else {
            this.stockStep = this.stockNameInfo.StockName.StockStep;
            this.decimalPlaces = CStkStep.StkGetDotNum(this.currentServiceId, this.stockStep);
            this.baseDecimalPlaces = this.decimalPlaces;
            this.validDownStop = CStkStep.StkValidDecimalFromDownStopPrice((int) this.stockData.DownStop, this.stockStep, this.currentServiceId);
        }

        if (this.fiveBidAsk != null) {
            this.fiveBidAsk = null;
        }

        this.fiveBidAsk = new STOCK_FIVE_BIDASK();
        this.fiveBidAsk.ServiceID = (byte) this.currentServiceId;
        this.fiveBidAsk.StkSeq = this.currentStockSeq;
        if (this.currentServiceId == 2) {
            if (this.optionMode == 1) {
                this.fiveBidAsk.Option = 1;
            } else if (this.optionMode == 2) {
                this.fiveBidAsk.Option = 2;
            }
        }

        RTStockDataInfo.GetStockBest5Info(this.fiveBidAsk);
        if (this.bidAskState != null) {
            this.bidAskState = null;
        }

        // The matching-state snapshot is read for services other than 2. drawFiveLevel reads it
        // only for service 1, so it is never touched while null.
        if (this.currentServiceId != 2) {
            this.bidAskState = new SBIDASK_STATE();
            this.bidAskState.ServiceID = (byte) this.currentServiceId;
            RTStockDataInfo.GetStockSBidAskState(this.bidAskState);
        }

        // A partial refresh requests neither neighbouring page, and a full refresh requests both.
        boolean loadPrevious = false;
        boolean loadNext;
        if (fullReload) {
            loadNext = true;
            loadPrevious = true;
        } else {
            loadNext = false;
        }

        // viewType 2 passes the flags on as they are. In viewType 1 only ordinary instruments
        // honour them.
        if (this.viewType == 2) {
            this.loadIndexPage(fullReload, loadPrevious, loadNext);
        } else if (this.viewType == 1) {
            if (this.financeFlag && this.currentServiceId == 1 && this.stockNameInfo.StockName.StockAttrib == 2) {
                this.loadIndexPage(true, true, true);
                this.copyIndexTicks();
            } else if (this.currentServiceId == 1 && this.stockNameInfo.StockName.StockAttrib == 2) {
                this.loadIndexTicks(true, true, true, true);
                this.copyIndexTicks();
            } else {
                this.loadStockTicks(fullReload, loadPrevious, loadNext);
            }
        }

        this.invalidate();
    }

    /**
     * Only service 1 instruments with StockAttrib 5 and StockType 1 trigger a reload, and the
     * reload covers this one instrument only.
     */
    public void reloadNameListIfNeeded() {
        boolean needsReload = false;
        if (this.currentServiceId == 1) {
            STOCK_NAME_INFO info = new STOCK_NAME_INFO();
            info.ServiceID = (byte) this.currentServiceId;
            info.StockSeq = this.currentStockSeq;
            RTStockNameInfo.GetStockNameInfo(info);
            if (info.StockName.StockAttrib == 5 && info.StockName.StockType == 1) {
                needsReload = true;
            } else {
                needsReload = false;
            }
        }

        if (needsReload) {
            RELOAD_STOCK_NAME_LIST list = new RELOAD_STOCK_NAME_LIST();
            list.ServiceID = 1;
            list.StockSeq[0] = this.currentStockSeq;
            list.Count = 1;
            RTStockNameInfo.ReloadStockNameList(list);
        }

    }

    /**
     * Index-table loader. The page size is visibleTickCount unless financeFlag is set, in which
     * case it is visibleRowCount.
     */
    private void loadIndexPage(boolean fullReload, boolean loadPrevious, boolean loadNext) {
        this.loadIndexTicks(fullReload, loadPrevious, loadNext, false);
    }

    /**
     * Counts the ticks and, when the view is pinned, moves the page to the newest ticks. It then
     * requests the page into indexTicks. When asked, it also requests the pages before and after
     * it, using the same wrap rules as pageBack and pageForward. stockDataCount, indexTicks and
     * stockTicks are replaced, and stockTicks stays null until copyIndexTicks runs.
     */
    private void loadIndexTicks(boolean fullReload, boolean loadPrevious, boolean loadNext, boolean useRowCount) {
        if (this.stockDataCount != null) {
            this.stockDataCount = null;
        }

        if (this.indexTicks != null) {
            this.indexTicks = null;
        }

        if (this.stockTicks != null) {
            this.stockTicks = null;
        }

        int pageSize;
        // The order-book paths pass useRowCount true, so they get visibleRowCount like the
        // financeFlag path. The index table without financeFlag uses the smaller tick count.
        if (!this.financeFlag && !useRowCount) {
            pageSize = this.visibleTickCount;
        } else {
            pageSize = this.visibleRowCount;
        }

        // A negative page size becomes 1, while 0 stays 0.
        if (pageSize < 0) {
            pageSize = 1;
        }

        this.stockDataCount = new STOCK_DATA_COUNT();
        this.stockDataCount.ServiceID = (byte) this.currentServiceId;
        this.stockDataCount.StkSeq = this.currentStockSeq;
        this.stockDataCount.Mode = 1;
        RTStockDataInfo.GetStockCount(this.stockDataCount);
        // lastIndex is the index of the newest tick: 100 ticks give 99, and an empty list gives 0.
        if (this.stockDataCount.StkCount > 0) {
            this.lastIndex = this.stockDataCount.StkCount - 1;
        } else {
            this.lastIndex = this.stockDataCount.StkCount;
        }

        // A pinned view with 100 ticks and pages of 7 starts at 93, so the page holds ticks 93 to
        // 99. A list shorter than a page starts at 0.
        if (this.atLatestPosition) {
            if (this.lastIndex >= pageSize) {
                this.startIndex = this.lastIndex - pageSize + 1;
            } else {
                this.startIndex = 0;
            }
        }

        this.indexTicks = new INDEX_TICK_ALL();
        this.indexTicks.ServiceID = (byte) this.currentServiceId;
        this.indexTicks.StkSeq = this.currentStockSeq;
        // A list that fits in one page is requested whole. Otherwise the request starts one tick
        // before the page, for example ticks 92 to 99 for start 93, and drawTickTable skips that
        // first entry.
        if (this.stockDataCount.StkCount <= pageSize) {
            this.indexTicks.nStartIndex = 0;
            this.indexTicks.nEndIndex = this.lastIndex;
        } else {
            if (this.startIndex == 0) {
                this.indexTicks.nStartIndex = this.startIndex;
            } else {
                this.indexTicks.nStartIndex = this.startIndex - 1;
            }

            this.indexTicks.nEndIndex = this.startIndex + pageSize - 1;
        }

        // Partial refreshes after the first load use OperType false. Full reloads, and the first
        // load after a relayout, use true.
        if (!fullReload && !this.initialLoad) {
            this.indexTicks.OperType = false;
        } else {
            this.indexTicks.OperType = true;
        }

        // Fills indexTicks with the requested range; nCount then holds the number of entries
        // drawTickTable iterates over.
        RTStockIndexInfo.GetIndexTickAll(this.indexTicks);
        // prefetch the previous page
        if (loadPrevious) {
            // Neighbouring pages are requested only when the ticks span more than one page.
            if (this.lastIndex != 0 && this.lastIndex >= pageSize) {
                int prevStart;
                // The previous page of page 0 is the last page, the same wrap pageBack makes.
                // Otherwise the start steps back one page, floored at 0.
                if (this.startIndex == 0) {
                    if (this.lastIndex >= pageSize) {
                        prevStart = this.lastIndex - pageSize + 1;
                    } else {
                        prevStart = 0;
                    }
                } else if (this.startIndex >= pageSize) {
                    prevStart = this.startIndex - pageSize;
                } else {
                    prevStart = 0;
                }

                INDEX_TICK_ALL ticks = new INDEX_TICK_ALL();
                ticks.ServiceID = (byte) this.currentServiceId;
                ticks.StkSeq = this.currentStockSeq;
                if (prevStart == 0) {
                    ticks.nStartIndex = prevStart;
                } else {
                    ticks.nStartIndex = prevStart - 1;
                }

                ticks.nEndIndex = prevStart + pageSize - 1;
                ticks.OperType = true;
                // The request object is local to this block, so only the service call itself has
                // an effect in this class.
                RTStockIndexInfo.GetIndexTickAll(ticks);
            }
        }

        // prefetch the next page
        if (loadNext) {
            if (this.lastIndex != 0 && this.lastIndex >= pageSize) {
                // A start past the end wraps to 0, and a start beyond the last-page start is
                // clamped to it, the same rules pageForward applies.
                int nextStart = this.startIndex + pageSize;
                if (nextStart > this.lastIndex) {
                    nextStart = 0;
                }

                if (this.lastIndex >= pageSize && nextStart > this.lastIndex - pageSize + 1) {
                    nextStart = this.lastIndex - pageSize + 1;
                }

                INDEX_TICK_ALL ticks = new INDEX_TICK_ALL();
                ticks.ServiceID = (byte) this.currentServiceId;
                ticks.StkSeq = this.currentStockSeq;
                if (nextStart == 0) {
                    ticks.nStartIndex = nextStart;
                } else {
                    ticks.nStartIndex = nextStart - 1;
                }

                ticks.nEndIndex = nextStart + pageSize - 1;
                ticks.OperType = true;
                RTStockIndexInfo.GetIndexTickAll(ticks);
            }
        }

        // Cleared here so that later partial refreshes go back to OperType false until the next
        // relayout.
        this.initialLoad = false;
    }

    /**
     * Order-book loader for an instrument's own ticks, with the same flow as loadIndexTicks. The
     * page size is visibleRowCount minus 5 when a bid/ask panel takes five rows. For service 2,
     * optionMode 1 or 2 sets CPMode or Mode to 67 or 80 on every request, including the
     * neighbouring ones.
     */
    private void loadStockTicks(boolean fullReload, boolean loadPrevious, boolean loadNext) {
        if (this.stockDataCount != null) {
            this.stockDataCount = null;
        }

        if (this.indexTicks != null) {
            this.indexTicks = null;
        }

        if (this.stockTicks != null) {
            this.stockTicks = null;
        }

        int pageSize;
        if (this.bidAskType == 0) {
            pageSize = this.visibleRowCount;
        } else {
            // With 15 rows and a panel the page is 10 ticks. With fewer than 5 rows the size would
            // be negative and becomes 1.
            pageSize = this.visibleRowCount - 5;
        }

        if (pageSize < 0) {
            pageSize = 1;
        }

        this.stockDataCount = new STOCK_DATA_COUNT();
        this.stockDataCount.ServiceID = (byte) this.currentServiceId;
        this.stockDataCount.StkSeq = this.currentStockSeq;
        // Service 2 counts set CPMode from optionMode and leave Mode unset, and optionMode 0 sets
        // neither. Other services count with Mode 1, as the index loader does.
        if (this.currentServiceId == 2) {
            if (this.optionMode == 1) {
                this.stockDataCount.CPMode = 67;
            } else if (this.optionMode == 2) {
                this.stockDataCount.CPMode = 80;
            }
        } else {
            this.stockDataCount.Mode = 1;
        }

        RTStockDataInfo.GetStockCount(this.stockDataCount);
        if (this.stockDataCount.StkCount > 0) {
            this.lastIndex = this.stockDataCount.StkCount - 1;
        } else {
            this.lastIndex = this.stockDataCount.StkCount;
        }

        if (this.atLatestPosition) {
            if (this.lastIndex >= pageSize) {
                this.startIndex = this.lastIndex - pageSize + 1;
            } else {
                this.startIndex = 0;
            }
        }

        this.stockTicks = new STOCK_TICK_ALL();
        this.stockTicks.byServiceID = (byte) this.currentServiceId;
        this.stockTicks.wInternalID = this.currentStockSeq;
        // Same range rule as the index loader. With start 90 and pages of 10 the request covers
        // ticks 89 to 99, and the entry for tick 89 gives classifyTick the previous bid and ask of
        // the first drawn row.
        if (this.stockDataCount.StkCount <= pageSize) {
            this.stockTicks.nStartIndex = 0;
            this.stockTicks.nEndIndex = this.lastIndex;
        } else {
            if (this.startIndex == 0) {
                this.stockTicks.nStartIndex = this.startIndex;
            } else {
                this.stockTicks.nStartIndex = this.startIndex - 1;
            }

            this.stockTicks.nEndIndex = this.startIndex + pageSize - 1;
        }

        if (this.currentServiceId == 2) {
            if (this.optionMode == 1) {
                this.stockTicks.Mode = 67;
            } else if (this.optionMode == 2) {
                this.stockTicks.Mode = 80;
            }
        }

        if (!fullReload && !this.initialLoad) {
            this.stockTicks.OperType = false;
        } else {
            this.stockTicks.OperType = true;
        }

        // Fills stockTicks with the range; drawOrderBook reads nCount and the per-tick arrays from
        // it.
        RTStockDataInfo.GetStockTickInfo(this.stockTicks);
        // prefetch the previous page
        if (loadPrevious) {
            if (this.lastIndex != 0 && this.lastIndex >= pageSize) {
                int prevStart;
                if (this.startIndex == 0) {
                    if (this.lastIndex >= pageSize) {
                        prevStart = this.lastIndex - pageSize + 1;
                    } else {
                        prevStart = 0;
                    }
                } else if (this.startIndex >= pageSize) {
                    prevStart = this.startIndex - pageSize;
                } else {
                    prevStart = 0;
                }

                STOCK_TICK_ALL ticks = new STOCK_TICK_ALL();
                ticks.byServiceID = (byte) this.currentServiceId;
                ticks.wInternalID = this.currentStockSeq;
                if (prevStart == 0) {
                    ticks.nStartIndex = prevStart;
                } else {
                    ticks.nStartIndex = prevStart - 1;
                }

                ticks.nEndIndex = prevStart + pageSize - 1;
                if (this.currentServiceId == 2) {
                    if (this.optionMode == 1) {
                        ticks.Mode = 67;
                    } else if (this.optionMode == 2) {
                        ticks.Mode = 80;
                    }
                }

                ticks.OperType = true;
                RTStockDataInfo.GetStockTickInfo(ticks);
            }
        }

        // prefetch the next page
        if (loadNext) {
            if (this.lastIndex != 0 && this.lastIndex >= pageSize) {
                int nextStart = this.startIndex + pageSize;
                if (nextStart > this.lastIndex) {
                    nextStart = 0;
                }

                if (this.lastIndex >= pageSize && nextStart > this.lastIndex - pageSize + 1) {
                    nextStart = this.lastIndex - pageSize + 1;
                }

                STOCK_TICK_ALL ticks = new STOCK_TICK_ALL();
                ticks.byServiceID = (byte) this.currentServiceId;
                ticks.wInternalID = this.currentStockSeq;
                if (nextStart == 0) {
                    ticks.nStartIndex = nextStart;
                } else {
                    ticks.nStartIndex = nextStart - 1;
                }

                ticks.nEndIndex = nextStart + pageSize - 1;
                if (this.currentServiceId == 2) {
                    if (this.optionMode == 1) {
                        ticks.Mode = 67;
                    } else if (this.optionMode == 2) {
                        ticks.Mode = 80;
                    }
                }

                ticks.OperType = true;
                RTStockDataInfo.GetStockTickInfo(ticks);
            }
        }

        this.initialLoad = false;
    }

    /**
     * Converts indexTicks into stockTicks so that drawOrderBook can show an index. Times are
     * divided by 60, the index value goes into the price column, and bid and ask get the
     * Integer.MIN_VALUE sentinel, so those cells print the placeholder and classifyTick returns 2.
     * It must run after a load has filled indexTicks.
     */
    private void copyIndexTicks() {
        this.stockTicks = new STOCK_TICK_ALL();
        this.stockTicks.byServiceID = this.indexTicks.ServiceID;
        this.stockTicks.wInternalID = this.indexTicks.StkSeq;
        this.stockTicks.nStartIndex = this.indexTicks.nStartIndex;
        this.stockTicks.nEndIndex = this.indexTicks.nEndIndex;
        this.stockTicks.OperType = false;
        this.stockTicks.nCount = this.indexTicks.nCount;

        // Copies exactly nCount entries, keeping the range and the leading extra tick of the load,
        // so the skip rule in drawOrderBook applies unchanged.
        for (int tick = 0; tick < this.indexTicks.nCount; ++tick) {
            this.stockTicks.wTime[tick] = (short) (this.indexTicks.TickData[tick].Time / 60);
            this.stockTicks.lBid[tick] = -2147483648L;
            this.stockTicks.lAsk[tick] = -2147483648L;
            this.stockTicks.lPrice[tick] = this.indexTicks.TickData[tick].Index;
            this.stockTicks.lVol[tick] = this.indexTicks.TickData[tick].Volume;
            this.stockTicks.lTotVol[tick] = this.indexTicks.TickData[tick].TotVol;
        }

    }

    /**
     * Draws nothing until a refresh has read the name info, and nothing for instruments whose
     * StockDel is 1. Otherwise it draws the table for viewType and then lets the base class draw.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (this.stockNameInfo == null) {
            return;
        }

        if (this.stockNameInfo.StockName.StockDel == 1) {
            return;
        }
        if (this.viewType == 2) {
            this.drawTickTable(canvas);
        } else if (this.viewType == 1) {
            this.drawOrderBook(canvas);
        }

        super.onDraw(canvas);
    }

    /**
     * Draws the index table: a header band over grid rows 0 and 1, column labels for the current
     * tickLayoutMode, then each tick of indexTicks on two rows starting at grid row 2. Each
     * numeric cell prints a placeholder when its value is 0 or the Integer.MIN_VALUE sentinel.
     */
    private void drawTickTable(Canvas canvas) {
        Rect rect = this.getRect();
        int emptyColor;
        // Placeholder text is black on a white background and white on any other.
        if (this.backColor == -1) {
            emptyColor = -16777216;
        } else {
            emptyColor = -1;
        }

        // Every draw method sets the painter's canvas, scale and vertical centering itself,
        // because the painter is shared by all of them.
        this.painter.setCanvas(canvas);
        this.painter.setTextScale(0.8F);
        this.painter.setCenterVertical(true);
        if (this.layoutDirty) {
            this.computeRects(this.viewWidth, this.viewHeight, true);
        }

        // Recomputed on every draw from baseDecimalPlaces, so repeated draws give the same result.
        // With base 4 and validDownStop 2, two digits are dropped, and 123456 becomes 1234 drawn
        // with 2 decimals.
        this.decimalPlaces = this.baseDecimalPlaces;
        if (this.validDownStop > this.decimalPlaces) {
            this.validDownStop = this.decimalPlaces;
        }

        int droppedDigits = this.decimalPlaces - this.validDownStop;
        this.decimalPlaces = this.validDownStop;
        this.painter.setOffset((short) 3, (short) this.textOffset);
        // The header band color depends on the background. The band spans rows 0 and 1 across all
        // four columns with rounded corners.
        int headerBackColor = this.backColor == -1 ? -1154338254 : -3684409;
        rect.set(this.volumeGridRects[0][0]);
        rect.right = this.volumeGridRects[3][0].right;
        rect.bottom = this.volumeGridRects[0][1].bottom;
        this.painter.fillRoundRect(headerBackColor, 6, rect);

        // bar marking which half of the column set is shown
        if (this.tickLayoutMode == 0) {
            rect.left = 0;
            rect.right = this.viewWidth / 2;
            rect.top = 0;
            rect.bottom = 5;
            this.painter.fillRect(-13454849, rect);
        } else if (this.tickLayoutMode == 1) {
            rect.left = this.viewWidth / 2;
            rect.right = this.viewWidth;
            rect.top = 0;
            rect.bottom = 5;
            this.painter.fillRect(-13454849, rect);
        }

        // Labels in row 0 name the upper line of each tick pair and those in row 1 the lower line.
        // Column 0 holds the time and the index value, column 1 only the change on the lower line,
        // and columns 2 and 3 the data of the current mode.
        int headerColor = this.backColor == -1 ? -1 : -16777216;
        short align;
        rect.set(this.volumeGridRects[0][0]);
        rect.right -= 2;
        // Each text call saves the painter's align mode and restores it afterwards, so one cell's
        // alignment does not carry into the next.
        align = this.painter.swapAlignMode((short) 2);
        this.painter.drawClippedText(headerColor, (short) ((int) this.headerTextSize), rect, "時  間", (short) 5);
        this.painter.setAlignMode(align);
        rect.set(this.volumeGridRects[0][1]);
        rect.right -= 2;
        align = this.painter.swapAlignMode((short) 2);
        this.painter.drawClippedText(headerColor, (short) ((int) this.headerTextSize), rect, "指  數", (short) 5);
        this.painter.setAlignMode(align);
        rect.set(this.volumeGridRects[1][1]);
        rect.right -= 2;
        align = this.painter.swapAlignMode((short) 2);
        this.painter.drawClippedText(headerColor, (short) ((int) this.headerTextSize), rect, "漲  跌", (short) 5);
        this.painter.setAlignMode(align);
        // Mode 0 labels the Volume, TotVol, UpCount and DownCount cells, and mode 1 labels the
        // ShareBuy, ShareSale and average cells. Any other mode draws no labels and no data in
        // columns 2 and 3.
        if (this.tickLayoutMode == 0) {
            rect.set(this.volumeGridRects[2][0]);
            rect.right -= 2;
            align = this.painter.swapAlignMode((short) 2);
            this.painter.drawClippedText(headerColor, (short) ((int) this.headerTextSize), rect, "單  量", (short) 5);
            this.painter.setAlignMode(align);
            rect.set(this.volumeGridRects[2][1]);
            rect.right -= 2;
            align = this.painter.swapAlignMode((short) 2);
            this.painter.drawClippedText(headerColor, (short) ((int) this.headerTextSize), rect, "總  額", (short) 5);
            this.painter.setAlignMode(align);
            rect.set(this.volumeGridRects[3][0]);
            rect.right -= 2;
            align = this.painter.swapAlignMode((short) 2);
            this.painter.drawClippedText(headerColor, (short) ((int) this.headerTextSize), rect, "漲  家", (short) 5);
            this.painter.setAlignMode(align);
            rect.set(this.volumeGridRects[3][1]);
            rect.right -= 2;
            align = this.painter.swapAlignMode((short) 2);
            this.painter.drawClippedText(headerColor, (short) ((int) this.headerTextSize), rect, "跌  家", (short) 5);
            this.painter.setAlignMode(align);
        } else if (this.tickLayoutMode == 1) {
            rect.set(this.volumeGridRects[2][0]);
            rect.right -= 2;
            align = this.painter.swapAlignMode((short) 2);
            this.painter.drawClippedText(headerColor, (short) ((int) this.headerTextSize), rect, "買  張", (short) 5);
            this.painter.setAlignMode(align);
            rect.set(this.volumeGridRects[2][1]);
            rect.right -= 2;
            align = this.painter.swapAlignMode((short) 2);
            this.painter.drawClippedText(headerColor, (short) ((int) this.headerTextSize), rect, "賣  張", (short) 5);
            this.painter.setAlignMode(align);
            rect.set(this.volumeGridRects[3][0]);
            rect.right -= 2;
            align = this.painter.swapAlignMode((short) 2);
            this.painter.drawClippedText(headerColor, (short) ((int) this.headerTextSize), rect, "買  均", (short) 5);
            this.painter.setAlignMode(align);
            rect.set(this.volumeGridRects[3][1]);
            rect.right -= 2;
            align = this.painter.swapAlignMode((short) 2);
            this.painter.drawClippedText(headerColor, (short) ((int) this.headerTextSize), rect, "賣  均", (short) 5);
            this.painter.setAlignMode(align);
        }

        // The header and labels are drawn even when no tick data has been loaded.
        if (this.indexTicks == null) {
            return;
        }

        // The first entry is skipped unless the page starts at tick 0 and all entries fit. In
        // every other case the load requested one extra leading tick.
        int tick = this.indexTicks.nStartIndex == 0 && this.visibleTickCount >= this.indexTicks.nCount ? 0 : 1;
        DecimalFormat format = new DecimalFormat("00");
        // Tick n of the page uses rows row and row + 1, where row starts at 2 under the header
        // pair and grows by 2 per tick.
        int row = 2;
        while (tick < this.indexTicks.nCount) {
            long time = this.indexTicks.TickData[tick].Time;
            // Service 1 tick times are divided by 60 before the session start is added; other
            // services use the value as it is.
            if (this.currentServiceId == 1) {
                time /= 60L;
            }

            // Minutes since midnight modulo one day. Time 5 with amStartTime 540 gives 545,
            // printed as 09:05 by the two-digit format.
            long minutes = (time + this.amStartTime) % 1440L;
            String timeText = format.format(minutes / 60L) + ":" + format.format(minutes % 60L);
            rect.set(this.volumeGridRects[0][row]);
            rect.right -= 2;
            int timeColor = this.backColor == -1 ? -16777216 : -1;
            align = this.painter.swapAlignMode((short) 2);
            this.painter.drawClippedText(timeColor, (short) ((int) this.textSize), rect, timeText, (short) 6);
            this.painter.setAlignMode(align);
            int valueRow = row + 1;
            rect.set(this.volumeGridRects[0][valueRow]);
            rect.right -= 2;
            long index = this.indexTicks.TickData[tick].Index;
            int downColor = -16738304;
            // Both 0 and the sentinel mean there is no index value.
            if (index != -2147483648L && this.indexTicks.TickData[tick].Index != 0L) {
                long value = this.indexTicks.TickData[tick].Index;
                // The color compares the value with the reference price Refp: one color above, a
                // darker or lighter down color below depending on the background, and a neutral
                // color when equal.
                int color = value > this.stockData.Refp ? -1237980 : value < this.stockData.Refp ? this.backColor == -1 ? -16738304 : -16711936 : -10185235;
                // Drops the digits beyond validDownStop: with 2 dropped digits, 1234567 becomes
                // 12345.
                for (int digit = 0; digit < droppedDigits; digit++) {
                    value /= 10L;
                }

                this.painter.setSignMode((short) 1);
                align = this.painter.swapAlignMode((short) 2);
                this.painter.drawIntValue(color, (short) ((int) this.valueTextSize), rect, (int) value, (short) 6, (short) this.decimalPlaces, false);
                this.painter.setAlignMode(align);
                this.painter.setSignMode((short) 0);
            } else {
                align = this.painter.swapAlignMode((short) 2);
                this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
                this.painter.setAlignMode(align);
            }

            rect.set(this.volumeGridRects[1][valueRow]);
            rect.right -= 2;
            if (this.indexTicks.TickData[tick].Index != -2147483648L && this.indexTicks.TickData[tick].Index != 0L) {
                // The change is taken from the full-precision values before its digits are
                // trimmed.
                long change = this.indexTicks.TickData[tick].Index - this.stockData.Refp;
                int color = change > 0L ? -1237980 : change < 0L ? this.backColor == -1 ? -16738304 : -16711936 : -10185235;
                for (int digit = 0; digit < droppedDigits; digit++) {
                    change /= 10L;
                }

                this.painter.setSignMode((short) 1);
                align = this.painter.swapAlignMode((short) 2);
                this.painter.drawIntValue(color, (short) ((int) this.valueTextSize), rect, (int) change, (short) 6, (short) this.decimalPlaces, true);
                this.painter.setAlignMode(align);
                this.painter.setSignMode((short) 0);
            } else {
                align = this.painter.swapAlignMode((short) 2);
                this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "  ---", (short) 6);
                this.painter.setAlignMode(align);
            }

            if (this.tickLayoutMode == 0) {
                // For service 1 the volume is divided by 10 and drawn with 2 decimals, so 123456
                // becomes 12345 drawn with 2 decimals. Other services draw it whole. The unit
                // character is drawn in the space taken off the right of the cell.
                if (this.indexTicks.TickData[tick].Volume != 0L) {
                    long volume = this.indexTicks.TickData[tick].Volume;
                    short unitWidth = this.painter.measureText((short) ((int) this.volumeTextSize), "億");
                    rect.set(this.volumeGridRects[2][row]);
                    rect.right -= 2;
                    // The number ends unitWidth + 3 pixels before the cell edge, leaving room for
                    // the unit character drawn right after it.
                    rect.right = rect.right - unitWidth - 3;
                    align = this.painter.swapAlignMode((short) 2);
                    if (this.currentServiceId == 1) {
                        this.painter.drawIntValue(-1128192, (short) ((int) this.valueTextSize), rect, (int) volume / 10, (short) 6, (short) 2, false);
                    } else {
                        this.painter.drawIntValue(-1128192, (short) ((int) this.valueTextSize), rect, (int) volume, (short) 6, (short) 0, false);
                    }

                    this.painter.setAlignMode(align);
                    rect.set(this.volumeGridRects[2][row]);
                    rect.left = rect.right - unitWidth - 2;
                    this.painter.drawSizedText(-1128192, (short) ((int) this.valueTextSize), (short) ((int) this.volumeTextSize), rect, "億", (short) 1);
                    this.painter.setAlignMode(align);
                } else {
                    rect.set(this.volumeGridRects[2][row]);
                    rect.right -= 2;
                    align = this.painter.swapAlignMode((short) 2);
                    this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
                    this.painter.setAlignMode(align);
                }

                rect.set(this.volumeGridRects[2][valueRow]);
                rect.right -= 2;
                // TotVol follows the same service 1 scaling as the volume above, but without the
                // unit character.
                if (this.indexTicks.TickData[tick].TotVol != 0L) {
                    long totalVolume = this.indexTicks.TickData[tick].TotVol;
                    align = this.painter.swapAlignMode((short) 2);
                    if (this.currentServiceId == 1) {
                        this.painter.drawIntValue(-1128192, (short) ((int) this.valueTextSize), rect, (int) totalVolume / 10, (short) 6, (short) 2, false);
                    } else {
                        this.painter.drawIntValue(-1128192, (short) ((int) this.valueTextSize), rect, (int) totalVolume, (short) 6, (short) 0, false);
                    }

                    this.painter.setAlignMode(align);
                } else {
                    align = this.painter.swapAlignMode((short) 2);
                    this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
                    this.painter.setAlignMode(align);
                }

                rect.set(this.volumeGridRects[3][row]);
                rect.right -= 2;
                if (this.indexTicks.TickData[tick].UpCount != 0) {
                    long upCount = this.indexTicks.TickData[tick].UpCount;
                    align = this.painter.swapAlignMode((short) 2);
                    this.painter.drawIntValue(-1237980, (short) ((int) this.valueTextSize), rect, (int) upCount, (short) 6, (short) 0, false);
                    this.painter.setAlignMode(align);
                } else {
                    align = this.painter.swapAlignMode((short) 2);
                    this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
                    this.painter.setAlignMode(align);
                }

                rect.set(this.volumeGridRects[3][valueRow]);
                rect.right -= 2;
                // downColor starts as the darker variant and switches to the lighter one when the
                // background is not white.
                if (this.indexTicks.TickData[tick].DownCount != 0) {
                    long downCount = this.indexTicks.TickData[tick].DownCount;
                    if (this.backColor != -1) {
                        downColor = -16711936;
                    }

                    align = this.painter.swapAlignMode((short) 2);
                    this.painter.drawIntValue(downColor, (short) ((int) this.valueTextSize), rect, (int) downCount, (short) 6, (short) 0, false);
                    this.painter.setAlignMode(align);
                } else {
                    align = this.painter.swapAlignMode((short) 2);
                    this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
                    this.painter.setAlignMode(align);
                }
            } else if (this.tickLayoutMode == 1) {
                rect.set(this.volumeGridRects[2][row]);
                rect.right -= 2;
                if (this.indexTicks.TickData[tick].ShareBuy != 0L) {
                    long shareBuy = this.indexTicks.TickData[tick].ShareBuy;
                    align = this.painter.swapAlignMode((short) 2);
                    this.painter.drawIntValue(-1513408, (short) ((int) this.valueTextSize), rect, (int) shareBuy, (short) 6, (short) 0, false);
                    this.painter.setAlignMode(align);
                } else {
                    align = this.painter.swapAlignMode((short) 2);
                    this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
                    this.painter.setAlignMode(align);
                }

                rect.set(this.volumeGridRects[2][valueRow]);
                rect.right -= 2;
                if (this.indexTicks.TickData[tick].ShareSale != 0L) {
                    long shareSale = this.indexTicks.TickData[tick].ShareSale;
                    align = this.painter.swapAlignMode((short) 2);
                    this.painter.drawIntValue(-1513408, (short) ((int) this.valueTextSize), rect, (int) shareSale, (short) 6, (short) 0, false);
                    this.painter.setAlignMode(align);
                } else {
                    align = this.painter.swapAlignMode((short) 2);
                    this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
                    this.painter.setAlignMode(align);
                }

                rect.set(this.volumeGridRects[3][row]);
                rect.right -= 2;
                // Average per buy count with one decimal: ShareBuy 500 and CountBuy 3 give 5000 /
                // 3 = 1666, drawn as 166.6. Testing CountBuy for zero first keeps the division
                // from failing.
                if (this.indexTicks.TickData[tick].CountBuy != 0L) {
                    long averageBuy = this.indexTicks.TickData[tick].ShareBuy * 10L / this.indexTicks.TickData[tick].CountBuy;
                    align = this.painter.swapAlignMode((short) 2);
                    this.painter.drawIntValue(-1513408, (short) ((int) this.valueTextSize), rect, (int) averageBuy, (short) 6, (short) 1, false);
                    this.painter.setAlignMode(align);
                } else {
                    align = this.painter.swapAlignMode((short) 2);
                    this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
                    this.painter.setAlignMode(align);
                }

                rect.set(this.volumeGridRects[3][valueRow]);
                rect.right -= 2;
                if (this.indexTicks.TickData[tick].CountSale != 0L) {
                    long averageSale = this.indexTicks.TickData[tick].ShareSale * 10L / this.indexTicks.TickData[tick].CountSale;
                    align = this.painter.swapAlignMode((short) 2);
                    this.painter.drawIntValue(-1513408, (short) ((int) this.valueTextSize), rect, (int) averageSale, (short) 6, (short) 1, false);
                    this.painter.setAlignMode(align);
                } else {
                    align = this.painter.swapAlignMode((short) 2);
                    this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
                    this.painter.setAlignMode(align);
                }
            }

            // Advances one tick and one row pair. The loop ends when the entries run out; nCount
            // bounds it, not the number of rows.
            ++tick;
            row += 2;
        }

    }

    /**
     * Draws the order book: a header row with a status text or column labels, one row per tick of
     * stockTicks from row 1 down, and then the bid/ask panel chosen by bidAskType. Prices are
     * colored against Refp and boxed at the price limits, and volumes are colored by classifyTick.
     */
    private void drawOrderBook(Canvas canvas) {
        if (this.stockNameInfo == null) {
            return;
        }

        if (this.stockNameInfo.StockName.StockDel == 1) {
            return;
        }

        // New scratch Rects on every draw. upperRect and lowerRect hold both the halves of a split
        // status text and the limit box behind a price.
        Rect rect = this.getRect();
        Rect upperRect = this.getRect();
        Rect lowerRect = this.getRect();
        int emptyColor;
        if (this.backColor == -1) {
            emptyColor = -16777216;
        } else {
            emptyColor = -1;
        }

        this.painter.setCanvas(canvas);
        this.painter.setTextScale(0.8F);
        this.painter.setCenterVertical(true);
        if (this.layoutDirty) {
            this.computeRects(this.viewWidth, this.viewHeight, true);
        }

        this.decimalPlaces = this.baseDecimalPlaces;
        if (this.validDownStop > this.decimalPlaces) {
            this.validDownStop = this.decimalPlaces;
        }

        int droppedDigits = this.decimalPlaces - this.validDownStop;
        this.decimalPlaces = this.validDownStop;
        this.painter.setOffset((short) 3, (short) this.textOffset);
        int headerBackColor = this.backColor == -1 ? -1154338254 : -3684409;
        rect.set(this.priceListRects[0][0]);
        rect.right = this.priceListRects[4][0].right;
        this.painter.fillRoundRect(headerBackColor, 6, rect);
        // Column labels are placed in a box five digits wide at the right of each column.
        short headerWidth = this.painter.measureText((short) ((int) this.textSize), "99999");
        // For service 1, either of two StkStatus bits sets suspended.
        boolean suspended = this.currentServiceId == 1 && ((this.stockData.StkStatus & 0x20) != 0 || (this.stockData.StkStatus & 0x20000000) != 0);
        int serviceId = this.currentServiceId;
        // Service 1 instruments with StockAttrib 7, service 6 and service 2 also read the deal
        // flag, and service 2 also asks whether the option is stopped. A deal flag of 9 for
        // service 6, or isStop for service 2, sets suspended.
        if (serviceId == 1 ? this.stockNameInfo.StockName.StockAttrib == 7 : serviceId == 6 || serviceId == 2) {
            STOCK_QUERY_OPT_STOP_DEAL stopDeal = new STOCK_QUERY_OPT_STOP_DEAL();
            if (this.currentServiceId == 2) {
                stopDeal.serviceId = this.currentServiceId;
                stopDeal.queryType = 1;
                stopDeal.stkSeq = this.currentStockSeq;
                RTStockNameInfo.GetOptIsStopDeal(stopDeal);
            }

            STOCK_DEAL_FLAG dealFlag = new STOCK_DEAL_FLAG();
            dealFlag.ServiceID = (byte) this.currentServiceId;
            dealFlag.StkSeq = this.currentStockSeq;
            RTStockDataInfo.GetStockDealFlag(dealFlag);
            if (this.currentServiceId == 6 && dealFlag.DealFlag == 9 || this.currentServiceId == 2 && stopDeal.isStop) {
                suspended = true;
            }
        }

        boolean priceStabilizing;
        // Either of two high StkStatus bits for service 6, or either of the two low optionInfo
        // status bits for service 2, sets suspended and also selects the second status text.
        if (this.currentServiceId == 6 ? (this.stockData.StkStatus & 0x80000000) != 0 || (this.stockData.StkStatus & 0x40000000) != 0
                : this.currentServiceId == 2 && ((this.optionInfo.StkStatus & 2) != 0 || (this.optionInfo.StkStatus & 1) != 0)) {
            suspended = true;
            priceStabilizing = true;
        } else {
            priceStabilizing = false;
        }

        short align;
        // When suspended, the time header is replaced by a status text in the same header cell.
        if (suspended) {
            rect.set(this.priceListRects[0][0]);
            rect.left += 2;
            rect.right -= 2;
            String status;
            if (priceStabilizing) {
                status = "暫停價穩";
            } else {
                status = "暫停交易";
            }

            int length = status.length();
            int maxWidth = rect.width() - 4;
            if (this.painter.measureText((short) ((int) this.textSize), status) > maxWidth) {
                // shrink the text until it fits, or split it over two lines
                float size = this.textSize;
                short fitSize = (short) ((int) size);
                short halfSize = (short) ((int) (size / 2.0F));
                // fitSize ends at the first size at which the text fits. If that is still above
                // half the text size, the status is drawn once at that size. Otherwise it is cut
                // in half by characters, so a four-character status gives two lines of two, each
                // drawn at halfSize in the upper and lower half of the cell.
                do {
                    fitSize--;
                } while (this.painter.measureText(fitSize, status) > maxWidth);

                if (fitSize > halfSize) {
                    align = this.painter.swapAlignMode((short) 1);
                    this.painter.drawClippedText(-1237980, fitSize, rect, status, (short) length);
                    this.painter.setAlignMode(align);
                } else {
                    // The two half-height lines are drawn with a vertical offset of 3. The offset
                    // is set to (3, 6) once both are drawn.
                    this.painter.setOffset((short) 3, (short) 3);
                    upperRect.set(rect);
                    upperRect.bottom = rect.centerY();
                    lowerRect.set(rect);
                    lowerRect.top = rect.centerY();
                    int fullLength = status.length();
                    int splitAt = fullLength / 2;
                    String firstPart = status.substring(0, splitAt);
                    String secondPart = status.substring(splitAt, fullLength);
                    int firstLength = firstPart.length();
                    int secondLength = secondPart.length();
                    align = this.painter.swapAlignMode((short) 1);
                    this.painter.drawClippedText(-1237980, halfSize, upperRect, firstPart, (short) firstLength);
                    this.painter.drawClippedText(-1237980, halfSize, lowerRect, secondPart, (short) secondLength);
                    this.painter.setOffset((short) 3, (short) 6);
                    this.painter.setAlignMode(align);
                }
            } else {
                align = this.painter.swapAlignMode((short) 1);
                this.painter.drawClippedText(-1237980, (short) ((int) this.textSize), rect, status, (short) 8);
                this.painter.setAlignMode(align);
            }
        } else {
            rect.set(this.priceListRects[0][0]);
            rect.left += 4;
            rect.right -= 4;
            int headerColor = this.backColor == -1 ? -1 : -16777216;
            align = this.painter.swapAlignMode((short) 1);
            this.painter.drawClippedText(headerColor, (short) ((int) this.headerTextSize), rect, "時  間", (short) 5);
            this.painter.setAlignMode(align);
        }

        int headerColor = this.backColor == -1 ? -1 : -16777216;
        rect.set(this.priceListRects[1][0]);
        rect.right -= 4;
        // Moves the left edge in so that the label box is at most headerWidth wide, against the
        // right of the cell.
        if (rect.left < rect.right - headerWidth) {
            rect.left = rect.right - headerWidth;
        }

        align = this.painter.swapAlignMode((short) 2);
        this.painter.drawClippedText(headerColor, (short) ((int) this.headerTextSize), rect, "買  進", (short) 5);
        this.painter.setAlignMode(align);
        rect.set(this.priceListRects[2][0]);
        rect.right -= 4;
        if (rect.left < rect.right - headerWidth) {
            rect.left = rect.right - headerWidth;
        }

        align = this.painter.swapAlignMode((short) 2);
        this.painter.drawClippedText(headerColor, (short) ((int) this.headerTextSize), rect, "賣  出", (short) 5);
        this.painter.setAlignMode(align);
        rect.set(this.priceListRects[3][0]);
        rect.right -= 4;
        if (rect.left < rect.right - headerWidth) {
            rect.left = rect.right - headerWidth;
        }

        align = this.painter.swapAlignMode((short) 2);
        this.painter.drawClippedText(headerColor, (short) ((int) this.headerTextSize), rect, "成  交", (short) 5);
        this.painter.setAlignMode(align);
        rect.set(this.priceListRects[4][0]);
        rect.right -= 4;
        if (rect.left < rect.right - headerWidth) {
            rect.left = rect.right - headerWidth;
        }

        align = this.painter.swapAlignMode((short) 2);
        this.painter.drawClippedText(headerColor, (short) ((int) this.headerTextSize), rect, "單  量", (short) 5);
        this.painter.setAlignMode(align);
        // The labels stay even when no ticks have been loaded.
        if (this.stockTicks == null) {
            return;
        }

        // Value boxes are six digits wide, at the right of each column.
        short columnWidth = this.painter.measureText((short) ((int) this.textSize), "999999");
        int tick;
        // Same skip rule as the index table, using the page size loadStockTicks requested with.
        if (this.stockTicks.nStartIndex == 0 && (this.bidAskType == 0 ? this.visibleRowCount : this.visibleRowCount - 5) >= this.stockTicks.nCount) {
            tick = 0;
        } else {
            tick = 1;
        }

        DecimalFormat format = new DecimalFormat("00");
        int row = 1;
        while (tick < this.stockTicks.nCount) {
            // wTime plus the session start, modulo one day, printed as HH:MM.
            long minutes = (this.stockTicks.wTime[tick] + this.amStartTime) % 1440L;
            String timeText = format.format(minutes / 60L) + ":" + format.format(minutes % 60L);
            rect.set(this.priceListRects[0][row]);
            rect.left += 4;
            rect.right -= 4;
            int timeColor = this.backColor == -1 ? -16777216 : -1;
            align = this.painter.swapAlignMode((short) 1);
            this.painter.drawClippedText(timeColor, (short) ((int) this.textSize), rect, timeText, (short) 6);
            this.painter.setAlignMode(align);
            rect.set(this.priceListRects[1][row]);
            rect.right -= 4;
            if (rect.left < rect.right - columnWidth) {
                rect.left = rect.right - columnWidth;
            }

            // The sentinel marks a tick without a bid. Ticks copied from an index always carry it,
            // so that column shows only placeholders.
            if (this.stockTicks.lBid[tick] != -2147483648L) {
                long bid = this.stockTicks.lBid[tick];
                for (int digit = 0; digit < droppedDigits; digit++) {
                    bid /= 10L;
                }

                this.painter.setSignMode((short) 1);
                align = this.painter.swapAlignMode((short) 2);
                this.painter.drawIntValue(-10185235, (short) ((int) this.valueTextSize), rect, (int) bid, (short) 6, (short) this.decimalPlaces, false);
                this.painter.setAlignMode(align);
                this.painter.setSignMode((short) 0);
            } else {
                align = this.painter.swapAlignMode((short) 2);
                this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
                this.painter.setAlignMode(align);
            }

            rect.set(this.priceListRects[2][row]);
            rect.right -= 4;
            if (rect.left < rect.right - columnWidth) {
                rect.left = rect.right - columnWidth;
            }

            if (this.stockTicks.lAsk[tick] != -2147483648L) {
                long ask = this.stockTicks.lAsk[tick];
                for (int digit = 0; digit < droppedDigits; digit++) {
                    ask /= 10L;
                }

                this.painter.setSignMode((short) 1);
                align = this.painter.swapAlignMode((short) 2);
                this.painter.drawIntValue(-10185235, (short) ((int) this.valueTextSize), rect, (int) ask, (short) 6, (short) this.decimalPlaces, false);
                this.painter.setAlignMode(align);
                this.painter.setSignMode((short) 0);
            } else {
                align = this.painter.swapAlignMode((short) 2);
                this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
                this.painter.setAlignMode(align);
            }

            rect.set(this.priceListRects[3][row]);
            rect.right -= 4;
            if (rect.left < rect.right - columnWidth) {
                rect.left = rect.right - columnWidth;
            }

            if (this.stockTicks.lPrice[tick] != -2147483648L) {
                long price = this.stockTicks.lPrice[tick];
                int color;
                // Price color: above Refp, or equal to UpStop, takes the up color. Below Refp, or
                // equal to DownStop, takes the down color. Anything else is neutral, so a price
                // equal to Refp is neutral unless it is also a limit.
                if (price <= this.stockData.Refp && price != this.stockData.UpStop) {
                    if (price >= this.stockData.Refp && price != this.stockData.DownStop) {
                        color = -10185235;
                    } else if (this.backColor == -1) {
                        color = -16738304;
                    } else {
                        color = -16711936;
                    }
                } else {
                    color = -1237980;
                }

                // highlight prices at the up/down limit
                if ((price >= this.stockData.UpStop || price <= this.stockData.DownStop) && this.stockData.UpStop != -2147483648L
                        && this.stockData.DownStop != -2147483648L && this.currentServiceId != 5 && this.stockData.PriceLimit == 1
                        || price == 1L && price == this.stockData.DownStop) {
                    // Reached when the price is at or beyond a limit while both limits are set,
                    // the service is not 5 and PriceLimit is 1, or when the price is 1 and equals
                    // DownStop. The cell gets a gradient box, six digits plus 6 pixels wide at its
                    // right (or the whole cell if narrower), and white text.
                    if (color == -16711936) {
                        color = -16738304;
                    }

                    upperRect.set(this.priceListRects[3][row]);
                    short limitWidth = this.painter.measureText((short) ((int) this.textSize), "999999");
                    int limitLeft = upperRect.right - limitWidth - 6;
                    if (limitLeft > upperRect.left) {
                        upperRect.left = limitLeft;
                    }

                    if (color == -1237980) {
                        this.painter.fillGradientRoundRect(this.upLimitColors, 3, upperRect, (short) 0);
                    } else {
                        this.painter.fillGradientRoundRect(this.downLimitColors, 3, upperRect, (short) 0);
                    }

                    color = -1;
                }

                // Digits are trimmed only after the limit comparisons, which therefore run on
                // full-precision prices.
                for (int digit = 0; digit < droppedDigits; digit++) {
                    price /= 10L;
                }

                this.painter.setSignMode((short) 1);
                align = this.painter.swapAlignMode((short) 2);
                this.painter.drawIntValue(color, (short) ((int) this.valueTextSize), rect, (int) price, (short) 6, (short) this.decimalPlaces, false);
                this.painter.setAlignMode(align);
                this.painter.setSignMode((short) 0);
            } else {
                align = this.painter.swapAlignMode((short) 2);
                this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
                this.painter.setAlignMode(align);
            }

            rect.set(this.priceListRects[4][row]);
            rect.right -= 4;
            if (rect.left < rect.right - columnWidth) {
                rect.left = rect.right - columnWidth;
            }

            // Volume is drawn only when it is non-zero, and no placeholder is printed otherwise.
            if (this.stockTicks.lVol[tick] != 0L) {
                long volume = this.stockTicks.lVol[tick];
                int direction;
                // Service 2 ticks and the first entry of a page are classified without a previous
                // bid and ask. Other ticks use the entry before them, which is why the load
                // fetches one extra leading tick.
                if (this.currentServiceId == 2) {
                    direction = this.classifyTick(this.stockTicks.lPrice[tick], this.stockTicks.lBid[tick], this.stockTicks.lAsk[tick], -2147483648L, -2147483648L);
                } else if (tick == 0) {
                    direction = this.classifyTick(this.stockTicks.lPrice[tick], this.stockTicks.lBid[tick], this.stockTicks.lAsk[tick], -2147483648L, -2147483648L);
                } else {
                    direction = this.classifyTick(this.stockTicks.lPrice[tick], this.stockTicks.lBid[tick], this.stockTicks.lAsk[tick], this.stockTicks.lBid[tick - 1], this.stockTicks.lAsk[tick - 1]);
                }

                int color;
                // A classification of 0 takes the up color, 1 the down color, and anything else
                // the neutral color.
                if (direction == 0) {
                    color = -1237980;
                } else if (direction == 1) {
                    if (this.backColor == -1) {
                        color = -16738304;
                    } else {
                        color = -16711936;
                    }
                } else {
                    color = -10185235;
                }

                align = this.painter.swapAlignMode((short) 2);
                // With financeFlag set, StockAttrib 2 volumes are divided by 10 and drawn with 2
                // decimals for service 1, and drawn whole otherwise. Ordinary service 1
                // instruments in market 5 use the painter's abbreviated integer form.
                if (this.financeFlag && this.stockNameInfo.StockName.StockAttrib == 2) {
                    if (this.currentServiceId == 1) {
                        this.painter.drawIntValue(color, (short) ((int) this.valueTextSize), rect, (int) volume / 10, (short) 6, (short) 2, false);
                    } else {
                        this.painter.drawIntValue(color, (short) ((int) this.valueTextSize), rect, (int) volume, (short) 6, (short) 0, false);
                    }
                } else if (this.currentServiceId == 1 && this.stockNameInfo.StockName.StockMarket == 5) {
                    this.painter.drawAbbreviatedInt(color, (short) ((int) this.valueTextSize), rect, (int) volume, (short) 6);
                } else {
                    this.painter.drawIntValue(color, (short) ((int) this.valueTextSize), rect, (int) volume, (short) 6, (short) 0, false);
                }

                this.painter.setAlignMode(align);
            }

            ++tick;
            ++row;
        }

        // The panel is drawn after the tick rows, in the five rows that the smaller page left
        // free.
        if (this.bidAskType == 1) {
            this.drawFiveLevel(canvas);
        } else if (this.bidAskType == 2) {
            this.drawBidAskDetail(canvas);
        }

    }

    /**
     * Draws five bid and ask levels around a filled centre column with one label character per
     * level. Bid volume and bid price sit left of the centre, ask price and ask volume right of
     * it. Values come from fiveBidAsk or, during the simulated state, only the simulated first
     * level from stockData.
     */
    private void drawFiveLevel(Canvas canvas) {
        Rect rect = this.getRect();
        Rect limitRect = this.getRect();
        int emptyColor;
        if (this.backColor == -1) {
            emptyColor = -16777216;
        } else {
            emptyColor = -1;
        }

        this.painter.setCanvas(canvas);
        this.painter.setTextScale(0.8F);
        this.painter.setCenterVertical(true);
        this.decimalPlaces = this.baseDecimalPlaces;
        if (this.validDownStop > this.decimalPlaces) {
            this.validDownStop = this.decimalPlaces;
        }

        int droppedDigits = this.decimalPlaces - this.validDownStop;
        this.decimalPlaces = this.validDownStop;
        this.painter.setOffset((short) 3, (short) this.textOffset);
        // The centre column is filled from level 0 down to level 4 and framed by four one-pixel
        // lines just outside it.
        rect.set(this.bidAskGridRects[2][0]);
        rect.right++;
        rect.top++;
        rect.bottom = this.bidAskGridRects[2][4].bottom + 1;
        this.painter.fillRect(-1128192, rect);
        this.painter.drawLine(-4868683, this.bidAskGridRects[2][0].left - 1, this.bidAskGridRects[2][0].top, this.bidAskGridRects[2][0].left - 1, this.bidAskGridRects[2][4].bottom + 1, false);
        this.painter.drawLine(-4868683, this.bidAskGridRects[2][0].right + 1, this.bidAskGridRects[2][0].top, this.bidAskGridRects[2][0].right + 1, this.bidAskGridRects[2][4].bottom + 1, false);
        this.painter.drawLine(-4868683, this.bidAskGridRects[2][0].left - 1, this.bidAskGridRects[2][0].top, this.bidAskGridRects[2][0].right + 1, this.bidAskGridRects[2][0].top, false);
        this.painter.drawLine(-4868683, this.bidAskGridRects[2][0].left - 1, this.bidAskGridRects[2][4].bottom + 1, this.bidAskGridRects[2][0].right + 1, this.bidAskGridRects[2][4].bottom + 1, false);
        rect.set(this.bidAskGridRects[2][0]);
        short align = this.painter.swapAlignMode((short) 0);
        this.painter.drawClippedText(-16777216, (short) ((int) this.textSize), rect, "委", (short) 2);
        this.painter.setAlignMode(align);
        rect.set(this.bidAskGridRects[2][1]);
        align = this.painter.swapAlignMode((short) 0);
        this.painter.drawClippedText(-16777216, (short) ((int) this.textSize), rect, "買", (short) 2);
        this.painter.setAlignMode(align);
        rect.set(this.bidAskGridRects[2][2]);
        align = this.painter.swapAlignMode((short) 0);
        this.painter.drawClippedText(-16777216, (short) ((int) this.textSize), rect, "賣", (short) 2);
        this.painter.setAlignMode(align);
        rect.set(this.bidAskGridRects[2][3]);
        align = this.painter.swapAlignMode((short) 0);
        this.painter.drawClippedText(-16777216, (short) ((int) this.textSize), rect, "價", (short) 2);
        this.painter.setAlignMode(align);
        rect.set(this.bidAskGridRects[2][4]);
        align = this.painter.swapAlignMode((short) 0);
        this.painter.drawClippedText(-16777216, (short) ((int) this.textSize), rect, "量", (short) 2);
        this.painter.setAlignMode(align);
        // during simulated matching only the simulated best bid/ask is shown
        boolean simulated;
        if (this.currentServiceId == 1 && this.stockNameInfo.StockName.StockMarket != 5 && this.stockNameInfo.StockName.StockAttrib != 7
                && (this.bidAskState.SBidAskState == 1 || this.bidAskState.SBidAskState == 2 && this.stockData.PostPone)) {
            simulated = true;
        } else {
            simulated = false;
        }

        // Each level draws its bid price, bid volume, ask price and ask volume in that order, each
        // cell falling back to the placeholder.
        for (int level = 0; level < 5; ++level) {
            long bidPrice;
            if (!simulated) {
                bidPrice = (int) this.fiveBidAsk.FivBidPrc[level];
            } else if (level == 0) {
                bidPrice = this.stockData.SBidPrice;
            } else {
                bidPrice = -2147483648L;
            }

            rect.set(this.bidAskGridRects[1][level]);
            rect.left += 4;
            rect.right -= 4;
            // When OneBidMP is set on level 0 in the normal state, a fixed text replaces the
            // price.
            if (!simulated && level == 0 && this.fiveBidAsk.OneBidMP) {
                align = this.painter.swapAlignMode((short) 2);
                this.painter.drawClippedText(-10185235, (short) ((int) this.textSize), rect, "市價", (short) 4);
                this.painter.setAlignMode(align);
            } else if (bidPrice != -2147483648L) {
                int color;
                // Same color and limit rules as the price column of the order book.
                if (bidPrice <= this.stockData.Refp && bidPrice != this.stockData.UpStop) {
                    if (bidPrice >= this.stockData.Refp && bidPrice != this.stockData.DownStop) {
                        color = -10185235;
                    } else if (this.backColor == -1) {
                        color = -16738304;
                    } else {
                        color = -16711936;
                    }
                } else {
                    color = -1237980;
                }

                if ((bidPrice >= this.stockData.UpStop || bidPrice <= this.stockData.DownStop) && this.stockData.UpStop != -2147483648L
                        && this.stockData.DownStop != -2147483648L && this.currentServiceId != 5 && this.stockData.PriceLimit == 1
                        || bidPrice == 1L && bidPrice == this.stockData.DownStop) {
                    if (color == -16711936) {
                        color = -16738304;
                    }

                    // On the bid side the limit box is anchored at the right edge of the cell,
                    // next to the centre column, and has no extra 6 pixel margin.
                    limitRect.set(this.bidAskGridRects[1][level]);
                    short limitWidth = this.painter.measureText((short) ((int) this.textSize), "999999");
                    int limitLeft = limitRect.right - limitWidth;
                    if (limitLeft > limitRect.left) {
                        limitRect.left = limitLeft;
                    }

                    if (color == -1237980) {
                        this.painter.fillGradientRoundRect(this.upLimitColors, 3, limitRect, (short) 0);
                    } else {
                        this.painter.fillGradientRoundRect(this.downLimitColors, 3, limitRect, (short) 0);
                    }

                    color = -1;
                }

                for (int digit = 0; digit < droppedDigits; digit++) {
                    bidPrice /= 10L;
                }

                this.painter.setSignMode((short) 1);
                align = this.painter.swapAlignMode((short) 2);
                this.painter.drawIntValue(color, (short) ((int) this.valueTextSize), rect, (int) bidPrice, (short) 6, (short) this.decimalPlaces, false);
                this.painter.setAlignMode(align);
                this.painter.setSignMode((short) 0);
            } else {
                align = this.painter.swapAlignMode((short) 2);
                this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
                this.painter.setAlignMode(align);
            }

            long bidVolume;
            // The simulated state shows no volumes, so every volume cell prints the placeholder.
            if (!simulated) {
                bidVolume = this.fiveBidAsk.FivBidVol[level];
            } else {
                bidVolume = 0L;
            }

            rect.set(this.bidAskGridRects[0][level]);
            rect.left += 4;
            rect.right -= 4;
            if (bidVolume != 0L) {
                align = this.painter.swapAlignMode((short) 1);
                if (this.currentServiceId == 1 && this.stockNameInfo.StockName.StockMarket == 5) {
                    this.painter.drawAbbreviatedInt(-1128192, (short) ((int) this.valueTextSize), rect, (int) bidVolume, (short) 6);
                } else {
                    this.painter.drawIntValue(-1128192, (short) ((int) this.valueTextSize), rect, (int) bidVolume, (short) 6, (short) 0, false);
                }

                this.painter.setAlignMode(align);
            } else {
                align = this.painter.swapAlignMode((short) 1);
                this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
                this.painter.setAlignMode(align);
            }

            long askPrice;
            if (!simulated) {
                askPrice = this.fiveBidAsk.FivAskPrc[level];
            } else if (level == 0) {
                askPrice = this.stockData.SAskPrice;
            } else {
                askPrice = -2147483648L;
            }

            rect.set(this.bidAskGridRects[3][level]);
            rect.left += 4;
            rect.right -= 4;
            // The ask side mirrors the bid side: OneAskMP, the simulated first level from
            // SAskPrice, and a limit box anchored at the left edge of the cell.
            if (!simulated && level == 0 && this.fiveBidAsk.OneAskMP) {
                align = this.painter.swapAlignMode((short) 1);
                this.painter.drawClippedText(-10185235, (short) ((int) this.textSize), rect, "市價", (short) 4);
                this.painter.setAlignMode(align);
            } else if (askPrice != -2147483648L) {
                int color;
                if (askPrice <= this.stockData.Refp && askPrice != this.stockData.UpStop) {
                    if (askPrice >= this.stockData.Refp && askPrice != this.stockData.DownStop) {
                        color = -10185235;
                    } else if (this.backColor == -1) {
                        color = -16738304;
                    } else {
                        color = -16711936;
                    }
                } else {
                    color = -1237980;
                }

                if ((askPrice >= this.stockData.UpStop || askPrice <= this.stockData.DownStop) && this.stockData.UpStop != -2147483648L
                        && this.stockData.DownStop != -2147483648L && this.currentServiceId != 5 && this.stockData.PriceLimit == 1
                        || askPrice == 1L && askPrice == this.stockData.DownStop) {
                    if (color == -16711936) {
                        color = -16738304;
                    }

                    limitRect.set(this.bidAskGridRects[3][level]);
                    short limitWidth = this.painter.measureText((short) ((int) this.textSize), "999999");
                    int limitRight = limitRect.left + limitWidth;
                    if (limitRight < limitRect.right) {
                        limitRect.right = limitRight;
                    }

                    if (color == -1237980) {
                        this.painter.fillGradientRoundRect(this.upLimitColors, 3, limitRect, (short) 0);
                    } else {
                        this.painter.fillGradientRoundRect(this.downLimitColors, 3, limitRect, (short) 0);
                    }

                    color = -1;
                }

                for (int digit = 0; digit < droppedDigits; digit++) {
                    askPrice /= 10L;
                }

                this.painter.setSignMode((short) 1);
                align = this.painter.swapAlignMode((short) 1);
                this.painter.drawIntValue(color, (short) ((int) this.valueTextSize), rect, (int) askPrice, (short) 6, (short) this.decimalPlaces, false);
                this.painter.setAlignMode(align);
                this.painter.setSignMode((short) 0);
            } else {
                align = this.painter.swapAlignMode((short) 1);
                this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
                this.painter.setAlignMode(align);
            }

            long askVolume;
            if (!simulated) {
                askVolume = this.fiveBidAsk.FivAskVol[level];
            } else {
                askVolume = 0L;
            }

            rect.set(this.bidAskGridRects[4][level]);
            rect.left += 4;
            rect.right -= 4;
            if (askVolume != 0L) {
                align = this.painter.swapAlignMode((short) 2);
                if (this.currentServiceId == 1 && this.stockNameInfo.StockName.StockMarket == 5) {
                    this.painter.drawAbbreviatedInt(-1128192, (short) ((int) this.valueTextSize), rect, (int) askVolume, (short) 6);
                } else {
                    this.painter.drawIntValue(-1128192, (short) ((int) this.valueTextSize), rect, (int) askVolume, (short) 6, (short) 0, false);
                }

                this.painter.setAlignMode(align);
            } else {
                align = this.painter.swapAlignMode((short) 2);
                this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
                this.painter.setAlignMode(align);
            }
        }

    }

    /**
     * Draws the detail panel on quoteRects. Rows 0 and 1 hold labels and values for Bid, BidShare,
     * Ask and AskShare; rows 2 and 3 do the same for DBidPrice, DBidShare, DAskPrice and
     * DAskShare. All values come from stockData, around a filled centre column with four label
     * characters.
     */
    private void drawBidAskDetail(Canvas canvas) {
        Rect rect = this.getRect();
        Rect limitRect = this.getRect();
        int emptyColor;
        if (this.backColor == -1) {
            emptyColor = -16777216;
        } else {
            emptyColor = -1;
        }

        this.painter.setCanvas(canvas);
        this.painter.setTextScale(0.8F);
        this.painter.setCenterVertical(true);
        this.painter.setOffset((short) 3, (short) 0);
        this.decimalPlaces = this.baseDecimalPlaces;
        if (this.validDownStop > this.decimalPlaces) {
            this.validDownStop = this.decimalPlaces;
        }

        int droppedDigits = this.decimalPlaces - this.validDownStop;
        this.decimalPlaces = this.validDownStop;
        rect.set(this.bidAskGridRects[2][0]);
        rect.right++;
        rect.top++;
        rect.bottom = this.bidAskGridRects[2][4].bottom + 1;
        this.painter.fillRect(-1128192, rect);
        this.painter.drawLine(-4868683, this.bidAskGridRects[2][0].left - 1, this.bidAskGridRects[2][0].top, this.bidAskGridRects[2][0].left - 1, this.bidAskGridRects[2][4].bottom + 1, false);
        this.painter.drawLine(-4868683, this.bidAskGridRects[2][0].right + 1, this.bidAskGridRects[2][0].top, this.bidAskGridRects[2][0].right + 1, this.bidAskGridRects[2][4].bottom + 1, false);
        this.painter.drawLine(-4868683, this.bidAskGridRects[2][0].left - 1, this.bidAskGridRects[2][0].top, this.bidAskGridRects[2][0].right + 1, this.bidAskGridRects[2][0].top, false);
        this.painter.drawLine(-4868683, this.bidAskGridRects[2][0].left - 1, this.bidAskGridRects[2][4].bottom + 1, this.bidAskGridRects[2][0].right + 1, this.bidAskGridRects[2][4].bottom + 1, false);
        // Lines at the bottom of centre row 1 and the top of centre row 2 divide the first pair of
        // rows from the second.
        this.painter.drawLine(-16777216, this.quoteRects[2][0].left - 1, this.quoteRects[2][1].bottom + 1, this.quoteRects[2][0].right + 1, this.quoteRects[2][1].bottom + 1, false);
        this.painter.drawLine(-16777216, this.quoteRects[2][0].left - 1, this.quoteRects[2][2].top - 1, this.quoteRects[2][0].right + 1, this.quoteRects[2][2].top - 1, false);
        this.painter.drawLine(-16777216, this.quoteRects[2][0].left - 1, this.quoteRects[2][2].top, this.quoteRects[2][0].right + 1, this.quoteRects[2][2].top, false);
        rect.set(this.quoteRects[2][0]);
        short align = this.painter.swapAlignMode((short) 0);
        this.painter.drawClippedText(-16777216, (short) ((int) this.textSize), rect, "最", (short) 2);
        this.painter.setAlignMode(align);
        rect.set(this.quoteRects[2][1]);
        align = this.painter.swapAlignMode((short) 0);
        this.painter.drawClippedText(-16777216, (short) ((int) this.textSize), rect, "佳", (short) 2);
        this.painter.setAlignMode(align);
        rect.set(this.quoteRects[2][2]);
        align = this.painter.swapAlignMode((short) 0);
        this.painter.drawClippedText(-16777216, (short) ((int) this.textSize), rect, "衍", (short) 2);
        this.painter.setAlignMode(align);
        rect.set(this.quoteRects[2][3]);
        align = this.painter.swapAlignMode((short) 0);
        this.painter.drawClippedText(-16777216, (short) ((int) this.textSize), rect, "生", (short) 2);
        this.painter.setAlignMode(align);
        rect.set(this.quoteRects[1][0]);
        align = this.painter.swapAlignMode((short) 2);
        this.painter.drawClippedText(-1, (short) ((int) this.textSize), rect, "委買價", (short) 6);
        this.painter.setAlignMode(align);
        rect.set(this.quoteRects[1][1]);
        rect.left += 4;
        rect.right -= 4;
        // Same color and limit rules as the order book. The limit box sits at the right of the bid
        // cells and at the left of the ask cells.
        if (this.stockData.Bid != -2147483648L) {
            long price = this.stockData.Bid;
            int color;
            if (price <= this.stockData.Refp && price != this.stockData.UpStop) {
                if (price >= this.stockData.Refp && price != this.stockData.DownStop) {
                    color = -10185235;
                } else if (this.backColor == -1) {
                    color = -16738304;
                } else {
                    color = -16711936;
                }
            } else {
                color = -1237980;
            }

            if ((price >= this.stockData.UpStop || price <= this.stockData.DownStop) && this.stockData.UpStop != -2147483648L
                    && this.stockData.DownStop != -2147483648L && this.currentServiceId != 5 && this.stockData.PriceLimit == 1
                    || price == 1L && price == this.stockData.DownStop) {
                if (color == -16711936) {
                    color = -16738304;
                }

                limitRect.set(this.quoteRects[1][1]);
                short limitWidth = this.painter.measureText((short) ((int) this.textSize), "999999");
                int limitLeft = limitRect.right - limitWidth;
                if (limitLeft > limitRect.left) {
                    limitRect.left = limitLeft;
                }

                if (color == -1237980) {
                    this.painter.fillGradientRoundRect(this.upLimitColors, 3, limitRect, (short) 0);
                } else {
                    this.painter.fillGradientRoundRect(this.downLimitColors, 3, limitRect, (short) 0);
                }

                color = -1;
            }

            for (int digit = 0; digit < droppedDigits; digit++) {
                price /= 10L;
            }

            this.painter.setSignMode((short) 1);
            align = this.painter.swapAlignMode((short) 2);
            this.painter.drawIntValue(color, (short) ((int) this.valueTextSize), rect, (int) price, (short) 6, (short) this.decimalPlaces, false);
            this.painter.setAlignMode(align);
            this.painter.setSignMode((short) 0);
        } else {
            align = this.painter.swapAlignMode((short) 2);
            this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
            this.painter.setAlignMode(align);
        }

        rect.set(this.quoteRects[0][0]);
        align = this.painter.swapAlignMode((short) 1);
        this.painter.drawClippedText(-1, (short) ((int) this.textSize), rect, "委買量", (short) 6);
        this.painter.setAlignMode(align);
        rect.set(this.quoteRects[0][1]);
        rect.left += 4;
        rect.right -= 4;
        if (this.stockData.BidShare != 0L) {
            long share = this.stockData.BidShare;
            align = this.painter.swapAlignMode((short) 1);
            this.painter.drawIntValue(-1128192, (short) ((int) this.valueTextSize), rect, (int) share, (short) 6, (short) 0, false);
            this.painter.setAlignMode(align);
        } else {
            align = this.painter.swapAlignMode((short) 1);
            this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
            this.painter.setAlignMode(align);
        }

        rect.set(this.quoteRects[1][2]);
        align = this.painter.swapAlignMode((short) 2);
        this.painter.drawClippedText(-1, (short) ((int) this.textSize), rect, "委買價", (short) 6);
        this.painter.setAlignMode(align);
        rect.set(this.quoteRects[1][3]);
        rect.left += 4;
        rect.right -= 4;
        if (this.stockData.DBidPrice != -2147483648L) {
            long price = this.stockData.DBidPrice;
            int color;
            if (price <= this.stockData.Refp && price != this.stockData.UpStop) {
                if (price >= this.stockData.Refp && price != this.stockData.DownStop) {
                    color = -10185235;
                } else if (this.backColor == -1) {
                    color = -16738304;
                } else {
                    color = -16711936;
                }
            } else {
                color = -1237980;
            }

            if ((price >= this.stockData.UpStop || price <= this.stockData.DownStop) && this.stockData.UpStop != -2147483648L
                    && this.stockData.DownStop != -2147483648L && this.currentServiceId != 5 && this.stockData.PriceLimit == 1
                    || price == 1L && price == this.stockData.DownStop) {
                if (color == -16711936) {
                    color = -16738304;
                }

                limitRect.set(this.quoteRects[1][3]);
                short limitWidth = this.painter.measureText((short) ((int) this.textSize), "999999");
                int limitLeft = limitRect.right - limitWidth;
                if (limitLeft > limitRect.left) {
                    limitRect.left = limitLeft;
                }

                if (color == -1237980) {
                    this.painter.fillGradientRoundRect(this.upLimitColors, 3, limitRect, (short) 0);
                } else {
                    this.painter.fillGradientRoundRect(this.downLimitColors, 3, limitRect, (short) 0);
                }

                color = -1;
            }

            for (int digit = 0; digit < droppedDigits; digit++) {
                price /= 10L;
            }

            this.painter.setSignMode((short) 1);
            align = this.painter.swapAlignMode((short) 2);
            this.painter.drawIntValue(color, (short) ((int) this.valueTextSize), rect, (int) price, (short) 6, (short) this.decimalPlaces, false);
            this.painter.setAlignMode(align);
            this.painter.setSignMode((short) 0);
        } else {
            align = this.painter.swapAlignMode((short) 2);
            this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
            this.painter.setAlignMode(align);
        }

        rect.set(this.quoteRects[0][2]);
        align = this.painter.swapAlignMode((short) 1);
        this.painter.drawClippedText(-1, (short) ((int) this.textSize), rect, "委買量", (short) 6);
        this.painter.setAlignMode(align);
        rect.set(this.quoteRects[0][3]);
        rect.left += 4;
        rect.right -= 4;
        if (this.stockData.DBidShare != 0L) {
            long share = this.stockData.DBidShare;
            align = this.painter.swapAlignMode((short) 1);
            this.painter.drawIntValue(-1128192, (short) ((int) this.valueTextSize), rect, (int) share, (short) 6, (short) 0, false);
            this.painter.setAlignMode(align);
        } else {
            align = this.painter.swapAlignMode((short) 1);
            this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
            this.painter.setAlignMode(align);
        }

        rect.set(this.quoteRects[3][0]);
        align = this.painter.swapAlignMode((short) 1);
        this.painter.drawClippedText(-1, (short) ((int) this.textSize), rect, "委賣價", (short) 6);
        this.painter.setAlignMode(align);
        rect.set(this.quoteRects[3][1]);
        rect.left += 4;
        rect.right -= 4;
        if (this.stockData.Ask != -2147483648L) {
            long price = this.stockData.Ask;
            int color;
            if (price <= this.stockData.Refp && price != this.stockData.UpStop) {
                if (price >= this.stockData.Refp && price != this.stockData.DownStop) {
                    color = -10185235;
                } else if (this.backColor == -1) {
                    color = -16738304;
                } else {
                    color = -16711936;
                }
            } else {
                color = -1237980;
            }

            if ((price >= this.stockData.UpStop || price <= this.stockData.DownStop) && this.stockData.UpStop != -2147483648L
                    && this.stockData.DownStop != -2147483648L && this.currentServiceId != 5 && this.stockData.PriceLimit == 1
                    || price == 1L && price == this.stockData.DownStop) {
                if (color == -16711936) {
                    color = -16738304;
                }

                limitRect.set(this.quoteRects[3][1]);
                short limitWidth = this.painter.measureText((short) ((int) this.textSize), "999999");
                int limitRight = limitRect.left + limitWidth;
                if (limitRight < limitRect.right) {
                    limitRect.right = limitRight;
                }

                if (color == -1237980) {
                    this.painter.fillGradientRoundRect(this.upLimitColors, 3, limitRect, (short) 0);
                } else {
                    this.painter.fillGradientRoundRect(this.downLimitColors, 3, limitRect, (short) 0);
                }

                color = -1;
            }

            for (int digit = 0; digit < droppedDigits; digit++) {
                price /= 10L;
            }

            this.painter.setSignMode((short) 1);
            align = this.painter.swapAlignMode((short) 1);
            this.painter.drawIntValue(color, (short) ((int) this.valueTextSize), rect, (int) price, (short) 6, (short) this.decimalPlaces, false);
            this.painter.setAlignMode(align);
            this.painter.setSignMode((short) 0);
        } else {
            align = this.painter.swapAlignMode((short) 1);
            this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
            this.painter.setAlignMode(align);
        }

        rect.set(this.quoteRects[4][0]);
        align = this.painter.swapAlignMode((short) 2);
        this.painter.drawClippedText(-1, (short) ((int) this.textSize), rect, "委賣量", (short) 6);
        this.painter.setAlignMode(align);
        rect.set(this.quoteRects[4][1]);
        rect.left += 4;
        rect.right -= 4;
        if (this.stockData.AskShare != 0L) {
            long share = this.stockData.AskShare;
            align = this.painter.swapAlignMode((short) 2);
            if (this.currentServiceId == 1 && this.stockNameInfo.StockName.StockMarket == 5) {
                this.painter.drawAbbreviatedInt(-1128192, (short) ((int) this.valueTextSize), rect, (int) share, (short) 6);
            } else {
                this.painter.drawIntValue(-1128192, (short) ((int) this.valueTextSize), rect, (int) share, (short) 6, (short) 0, false);
            }

            this.painter.setAlignMode(align);
        } else {
            align = this.painter.swapAlignMode((short) 2);
            this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
            this.painter.setAlignMode(align);
        }

        rect.set(this.quoteRects[3][2]);
        align = this.painter.swapAlignMode((short) 1);
        this.painter.drawClippedText(-1, (short) ((int) this.textSize), rect, "委賣價", (short) 6);
        this.painter.setAlignMode(align);
        rect.set(this.quoteRects[3][3]);
        rect.left += 4;
        rect.right -= 4;
        if (this.stockData.DAskPrice != -2147483648L) {
            long price = this.stockData.DAskPrice;
            int color;
            if (price <= this.stockData.Refp && price != this.stockData.UpStop) {
                if (price >= this.stockData.Refp && price != this.stockData.DownStop) {
                    color = -10185235;
                } else if (this.backColor == -1) {
                    color = -16738304;
                } else {
                    color = -16711936;
                }
            } else {
                color = -1237980;
            }

            if ((price >= this.stockData.UpStop || price <= this.stockData.DownStop) && this.stockData.UpStop != -2147483648L
                    && this.stockData.DownStop != -2147483648L && this.currentServiceId != 5 && this.stockData.PriceLimit == 1
                    || price == 1L && price == this.stockData.DownStop) {
                if (color == -16711936) {
                    color = -16738304;
                }

                limitRect.set(this.quoteRects[3][3]);
                short limitWidth = this.painter.measureText((short) ((int) this.textSize), "999999");
                int limitRight = limitRect.left + limitWidth;
                if (limitRight < limitRect.right) {
                    limitRect.right = limitRight;
                }

                if (color == -1237980) {
                    this.painter.fillGradientRoundRect(this.upLimitColors, 3, limitRect, (short) 0);
                } else {
                    this.painter.fillGradientRoundRect(this.downLimitColors, 3, limitRect, (short) 0);
                }

                color = -1;
            }

            for (int digit = 0; digit < droppedDigits; digit++) {
                price /= 10L;
            }

            this.painter.setSignMode((short) 1);
            align = this.painter.swapAlignMode((short) 1);
            this.painter.drawIntValue(color, (short) ((int) this.valueTextSize), rect, (int) price, (short) 6, (short) this.decimalPlaces, false);
            this.painter.setAlignMode(align);
            this.painter.setSignMode((short) 0);
        } else {
            align = this.painter.swapAlignMode((short) 1);
            this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
            this.painter.setAlignMode(align);
        }

        rect.set(this.quoteRects[4][2]);
        align = this.painter.swapAlignMode((short) 2);
        this.painter.drawClippedText(-1, (short) ((int) this.textSize), rect, "委賣量", (short) 6);
        this.painter.setAlignMode(align);
        rect.set(this.quoteRects[4][3]);
        rect.left += 4;
        rect.right -= 4;
        if (this.stockData.DAskShare != 0L) {
            long share = this.stockData.DAskShare;
            align = this.painter.swapAlignMode((short) 2);
            if (this.currentServiceId == 1 && this.stockNameInfo.StockName.StockMarket == 5) {
                this.painter.drawAbbreviatedInt(-1128192, (short) ((int) this.valueTextSize), rect, (int) share, (short) 6);
            } else {
                this.painter.drawIntValue(-1128192, (short) ((int) this.valueTextSize), rect, (int) share, (short) 6, (short) 0, false);
            }

            this.painter.setAlignMode(align);
        } else {
            align = this.painter.swapAlignMode((short) 2);
            this.painter.drawClippedText(emptyColor, (short) ((int) this.textSize), rect, "   ---", (short) 6);
            this.painter.setAlignMode(align);
        }

    }

    /**
     * Drops the subscription and the handler. A later resume, visibility or size callback restores
     * the saved instrument.
     */
    public void onServiceStop() {
        this.unsubscribe();
    }

    /**
     * Sends a filter with value 0 plus the bit for lastOptionMode for the current instrument,
     * removes messageHandler from StockService, and moves the instrument into lastServiceId and
     * lastStockSeq, leaving no current instrument. It does nothing when no instrument is set, so a
     * second call sends no filter.
     */
    private void unsubscribe() {
        if (this.currentStockSeq != Integer.MIN_VALUE) {
            this.broadcastFilters[0].nServiceID = this.currentServiceId;
            this.broadcastFilters[0].lFilterValue = 0L;
            this.broadcastFilters[0].sStkCount = 1;
            this.broadcastFilters[0].nStkIDList[0] = this.currentStockSeq;
            if (this.currentServiceId == 2) {
                if (this.lastOptionMode == 1) {
                    this.broadcastFilters[0].lFilterValue |= 536870912L;
                } else if (this.lastOptionMode == 2) {
                    this.broadcastFilters[0].lFilterValue |= 1073741824L;
                }
            }

            StockService.BroadcastFilter(1, this.broadcastFilters);
            StockService.RemoveHandler(this.handlerId);
            this.handlerId = Integer.MIN_VALUE;
            this.lastServiceId = this.currentServiceId;
            this.lastStockSeq = this.currentStockSeq;
            this.currentServiceId = Integer.MIN_VALUE;
            this.currentStockSeq = Integer.MIN_VALUE;
        }

    }

    /**
     * Resubscribes only while attached: the current instrument if one is set, otherwise the one
     * saved by unsubscribe. setStock registers the handler again.
     */
    public void resume() {
        if (this.attached) {
            if (this.currentStockSeq != Integer.MIN_VALUE) {
                this.setStock(this.currentServiceId, this.currentStockSeq);
            } else if (this.lastStockSeq != Integer.MIN_VALUE && this.currentStockSeq == Integer.MIN_VALUE) {
                this.setStock(this.lastServiceId, this.lastStockSeq);
            }

        }
    }

    /**
     * Unsubscribes only while attached. Once the window is hidden the visibility callback has
     * already done it.
     */
    public void stopUpdates() {
        if (this.attached) {
            this.unsubscribe();
        }
    }

    /**
     * ACTION_DOWN (0) inside the active float rect, while touchFlag is set, is forwarded as what 4
     * with its coordinates. Any other down event records its start point and marks either a paging
     * swipe or a panel swipe, and ACTION_UP (1) then acts on the marked gesture; other actions do
     * nothing. The method always returns true, so the view keeps receiving the rest of each
     * gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            int action = event.getAction();
            int x = (int) event.getX();
            int y = (int) event.getY();
            boolean handleGesture;
            if (action == 0) {
                if (this.viewType == 2) {
                    // Containment uses strict comparisons, so a point on the rect edge starts a
                    // gesture instead of a tap.
                    if (!this.touchFlag || this.futureFloatRect.left >= x || this.futureFloatRect.right <= x || this.futureFloatRect.top >= y || this.futureFloatRect.bottom <= y) {
                        handleGesture = true;
                    } else {
                        if (this.uiHandler != null) {
                            Message message = new Message();
                            message.what = 4;
                            message.arg1 = x;
                            message.arg2 = y;
                            this.uiHandler.sendMessage(message);
                        }

                        handleGesture = false;
                    }
                } else if (this.bidAskType != 1 && this.bidAskType != 2) {
                    // Without a bid/ask panel the tick float rect is tested; with panel type 1 or
                    // 2 it is bidAskFloatRect.
                    if (!this.touchFlag || this.tickFloatRect.left >= x || this.tickFloatRect.right <= x || this.tickFloatRect.top >= y || this.tickFloatRect.bottom <= y) {
                        handleGesture = true;
                    } else {
                        if (this.uiHandler != null) {
                            Message message = new Message();
                            message.what = 4;
                            message.arg1 = x;
                            message.arg2 = y;
                            this.uiHandler.sendMessage(message);
                        }

                        handleGesture = false;
                    }
                } else if (!this.touchFlag || this.bidAskFloatRect.left >= x || this.bidAskFloatRect.right <= x || this.bidAskFloatRect.top >= y || this.bidAskFloatRect.bottom <= y) {
                    handleGesture = true;
                } else {
                    if (this.uiHandler != null) {
                        Message message = new Message();
                        message.what = 4;
                        message.arg1 = x;
                        message.arg2 = y;
                        this.uiHandler.sendMessage(message);
                    }

                    handleGesture = false;
                }
            } else {
                handleGesture = true;
            }

            if (handleGesture) {
                if (action != 0) {
                    if (action == 1) {
                        this.touchUpX = x;
                        this.touchUpY = y;
                        // Absolute distances of the gesture on each axis. Only the paging branch
                        // compares them with each other.
                        int distanceX;
                        if (this.touchDownX > this.touchUpX) {
                            distanceX = this.touchDownX - this.touchUpX;
                        } else {
                            distanceX = this.touchUpX - this.touchDownX;
                        }

                        int distanceY;
                        if (this.touchDownY > this.touchUpY) {
                            distanceY = this.touchDownY - this.touchUpY;
                        } else {
                            distanceY = this.touchUpY - this.touchDownY;
                        }

                        if (this.pendingVertical) {
                            // horizontal swipe in the bid/ask area switches between the two panels
                            if ((this.bidAskType == 1 || this.bidAskType == 2) && this.currentServiceId == 6 && !this.futureSpread) {
                                // A move of more than 30 pixels in either direction toggles
                                // between panels 1 and 2, and any other type becomes 1. uiHandler
                                // then receives what 3 and what 100 with the new type.
                                if (this.touchDownX > this.touchUpX && this.touchDownX - this.touchUpX > 30) {
                                    if (this.bidAskType == 1) {
                                        this.bidAskType = 2;
                                    } else if (this.bidAskType == 2) {
                                        this.bidAskType = 1;
                                    } else {
                                        this.bidAskType = 1;
                                    }

                                    if (this.uiHandler != null) {
                                        Message message = new Message();
                                        message.what = 3;
                                        this.uiHandler.sendMessage(message);
                                        Message typeMessage = new Message();
                                        typeMessage.what = 100;
                                        typeMessage.arg1 = this.bidAskType;
                                        this.uiHandler.sendMessage(typeMessage);
                                    }

                                    this.invalidate();
                                } else if (this.touchUpX > this.touchDownX && this.touchUpX - this.touchDownX > 30) {
                                    if (this.bidAskType == 2) {
                                        this.bidAskType = 1;
                                    } else if (this.bidAskType == 1) {
                                        this.bidAskType = 2;
                                    } else {
                                        this.bidAskType = 1;
                                    }

                                    if (this.uiHandler != null) {
                                        Message message = new Message();
                                        message.what = 3;
                                        this.uiHandler.sendMessage(message);
                                        Message typeMessage = new Message();
                                        typeMessage.what = 100;
                                        typeMessage.arg1 = this.bidAskType;
                                        this.uiHandler.sendMessage(typeMessage);
                                    }

                                    this.invalidate();
                                }
                            }

                            this.pendingVertical = false;
                        }

                        if (this.pendingSwipe) {
                            // In the index table, a mostly horizontal swipe of more than 30 pixels
                            // selects the column set: leftward gives 1 and rightward 0. Otherwise,
                            // in either view, a swipe up of more than 30 pixels pages forward and
                            // a swipe down pages back; down at y 400 and up at y 300 calls
                            // pageForward.
                            if (distanceY <= distanceX && this.viewType == 2) {
                                if (this.touchDownX > this.touchUpX && this.touchDownX - this.touchUpX > 30) {
                                    if (this.viewType == 2) {
                                        this.tickLayoutMode = 1;
                                        this.invalidate();
                                    }
                                } else if (this.touchUpX > this.touchDownX && this.touchUpX - this.touchDownX > 30 && this.viewType == 2) {
                                    this.tickLayoutMode = 0;
                                    this.invalidate();
                                }
                            } else if (this.touchDownY > this.touchUpY && this.touchDownY - this.touchUpY > 30) {
                                this.pageForward();
                            } else if (this.touchUpY > this.touchDownY && this.touchUpY - this.touchDownY > 30) {
                                this.pageBack();
                            }

                            // what 1 is sent after every paging swipe, even one too short to act
                            // on.
                            this.pendingSwipe = false;
                            if (this.uiHandler != null) {
                                Message message = new Message();
                                message.what = 1;
                                this.uiHandler.sendMessage(message);
                            }
                        }
                    }
                } else {
                    this.touchDownX = x;
                    this.touchDownY = y;
                    // Gestures that start above the bid/ask grid, or anywhere when there is no
                    // panel, or anywhere in the index table, are paging swipes. Those that start
                    // inside the grid are panel swipes.
                    if (this.viewType == 2) {
                        this.pendingSwipe = true;
                        this.pendingVertical = false;
                    } else if (this.bidAskType != 1 && this.bidAskType != 2) {
                        this.pendingSwipe = true;
                        this.pendingVertical = false;
                    } else if (this.bidAskGridRects[0][0].top > y) {
                        this.pendingSwipe = true;
                        this.pendingVertical = false;
                    } else {
                        this.pendingSwipe = false;
                        this.pendingVertical = true;
                    }

                    // what 0 announces only paging swipes. Panel swipes start without a message.
                    if (this.pendingSwipe && this.uiHandler != null) {
                        Message message = new Message();
                        message.what = 0;
                        this.uiHandler.sendMessage(message);
                    }
                }
            } else if (action == 0 && this.viewType == 1 && (this.bidAskType == 1 || this.bidAskType == 2) && this.bidAskGridRects[0][0].top < y) {
                this.touchDownX = x;
                this.touchDownY = y;
                this.pendingSwipe = false;
                this.pendingVertical = true;
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException is logged, and the event is still reported as handled.
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Runs after the children are drawn, so the dots are painted over everything else.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // page indicator dots for the two bid/ask panels of futures
        if (this.currentServiceId == 6 && !this.futureSpread) {
            // Dot 0 is active for panel 1 and dot 1 for panel 2. No dots are drawn when there is
            // no panel.
            int activeDot = 1;
            if (this.bidAskType == 1 || this.bidAskType == 2) {
                if (this.bidAskType == 1 || this.bidAskType != 2) {
                    activeDot = 0;
                }

                int activeColor = -1;
                int inactiveColor;
                if (this.backColor == -1) {
                    activeColor = -1442840576;
                    inactiveColor = 1711276032;
                } else {
                    inactiveColor = 1728053247;
                }

                this.paint.setStyle(Paint.Style.FILL);
                // Two dots of radius 5, 12 pixels apart and centred on the middle of the view, 5
                // pixels above the first detail row. For width 480 they sit at x 233 and 245.
                int startX = this.getWidth() / 2 - 12;
                for (int dot = 0; dot < 2; dot++) {
                    if (dot == activeDot) {
                        this.paint.setColor(activeColor);
                        canvas.drawCircle(12 * dot + startX + 5, this.quoteRects[0][0].top - 11 + 6, 5, this.paint);
                    } else {
                        this.paint.setColor(inactiveColor);
                        canvas.drawCircle(12 * dot + startX + 5, this.quoteRects[0][0].top - 11 + 6, 5, this.paint);
                    }
                }
            }
        }

    }

    /**
     * Lays out for the measured spec sizes before the base measure runs. computeRects ignores a
     * size it already holds.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        if (this.layoutDirty) {
            this.resizeRects(width, height);
        } else {
            this.computeRects(width, height, true);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 0 is View.VISIBLE. Becoming visible resubscribes the current or saved instrument; any other
     * visibility unsubscribes. attached then stays false until the window is visible again, which
     * blocks resume and stopUpdates.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == 0) {
            this.attached = true;
            if (this.currentStockSeq != Integer.MIN_VALUE) {
                this.setStock(this.currentServiceId, this.currentStockSeq);
            } else if (this.lastStockSeq != Integer.MIN_VALUE && this.currentStockSeq == Integer.MIN_VALUE) {
                this.setStock(this.lastServiceId, this.lastStockSeq);
            }
        } else {
            this.attached = false;
            this.unsubscribe();
        }

        super.onWindowVisibilityChanged(visibility);
    }

    /**
     * Lays the grids out for the new size, then calls setStock for the shown or saved instrument.
     * For an unchanged instrument that is only a partial refresh. Because computeRects sets
     * initialLoad whenever it lays out a new size, the first load after a resize still uses
     * OperType true with the new page sizes.
     */
    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (this.layoutDirty) {
            this.resizeRects(width, height);
        } else {
            this.computeRects(width, height, true);
        }

        if (this.currentStockSeq != Integer.MIN_VALUE) {
            this.setStock(this.currentServiceId, this.currentStockSeq);
        } else if (this.lastStockSeq != Integer.MIN_VALUE && this.currentStockSeq == Integer.MIN_VALUE) {
            this.setStock(this.lastServiceId, this.lastStockSeq);
        }

        super.onSizeChanged(width, height, oldWidth, oldHeight);
    }

    /**
     * Returns a new Rect on every call. The draw methods take their scratch rects from it.
     */
    private Rect getRect() {
        return new Rect();
    }

    // 0: traded at the ask side, 1: traded at the bid side, 2: undetermined
    public int classifyTick(long price, long bid, long ask, long prevBid, long prevAsk) {
        // Both bid and ask missing gives 2, only ask missing gives 0, and only bid missing gives
        // 1. With both present, a price equal to the previous bid gives 1 and one equal to the
        // previous ask gives 0; after that, equal to the current bid gives 1, equal to the current
        // ask 0, anything else 2. Price 100, bid 99, ask 100, previous bid 98 and previous ask 101
        // give 0.
        int bidSide = 1;
        if (bid != -2147483648L || ask != -2147483648L) {
            if (ask != -2147483648L) {
                if (bid == -2147483648L || prevBid == price) {
                    return bidSide;
                }
                if (prevAsk != price) {
                    if (price == bid) {
                        return bidSide;
                    }
                    if (price != ask) {
                        return 2;
                    }
                }
            }
            return 0;
        }
        return 2;
    }
}
