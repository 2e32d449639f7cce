/*
 * Draws a chart as an Android View in one of two modes chosen by setTekChart. The Tek mode shows
 * date-stamped records of a series against per-date lVT values from an option read; the other mode
 * shows intraday VIX ticks over a time window. setStock or refresh pulls data from the kernel
 * service APIs into tickItems, a SparseArray keyed by x pixel column, and works out the vertical
 * scales. onDraw then rebuilds the plot rectangles from the view size and draws the grid, axis
 * labels, polylines, markers and a header strip. Tick keys are pixel positions of the current
 * layout, so a size or font change clears them, and the data must be loaded again.
 */
package com.syronex.ui.marketchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.syronex.kernel.serviceapi.FS_READ_FOPT_STKID;
import com.syronex.kernel.serviceapi.FS_READ_FPOT_TOPT;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.serviceapi.VIX_INDEX_TICK;
import com.syronex.kernel.serviceapi.VIX_TIME;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.AppUtil;

import java.text.DecimalFormat;

/**
 * All state lives in fields shared by the loaders and onDraw. The loaders turn data into pixel
 * columns using innerRect's left and right edges, so they depend on updateLayout having run for
 * the current size.
 */
public class MarketChartView extends View {
    /**
     * Price levels of the right-hand Tek scale, set by loadTekData. scaleHigh is drawn near the
     * top of the plot, refPrice at the centre and scaleLow near the bottom, with scaleMid and
     * scaleMidLow as the rounded quarter levels between them.
     */
    private long scaleHigh;
    private long scaleMid;
    /**
     * Highest StkHigh and lowest StkLow across the loaded records; drawHighLowLines only plots
     * ticks whose last value lies inside [dataLow, dataHigh].
     */
    private long dataHigh;
    /**
     * Reference price from STOCK_DATA.Refp and the centre of the Tek scale. At 0, onDraw skips the
     * Tek axis and lines, and drawPriceAxis prints no labels in either mode.
     */
    private long refPrice;
    private long dataLow;
    private long scaleMidLow;
    private long scaleLow;
    /**
     * Distance from refPrice to scaleHigh, and mirrored down to scaleLow. It is first grown to
     * refPrice × rate × 0.005 for the smallest rate that covers the data.
     */
    private long priceStep;
    /**
     * Despite the names, these three describe the tick with the largest high value: its x pixel
     * key, that high value and its last value. loadTekData fills them and drawHighLowLines places
     * the down-arrow marker from them.
     */
    private long maxVolumeX;
    private long maxVolume;
    private long maxVolumePrice;
    /**
     * The same three for the tick with the smallest low value, used for the up-arrow marker. They
     * stay at -2147483648 (x at 0) when no tick has a positive high or low.
     */
    private long minVolumeX;
    private long minVolume;
    private long minVolumePrice;
    /**
     * Five left-axis values from axisMin at the bottom to axisTop at the top. loadVixData computes
     * them from the VIX range and loadTekData from the matched lVT range. -2147483648 means not
     * computed.
     */
    private long axisTop;
    private long axisHigh;
    private long axisMid;
    private long axisLow;
    private long axisMin;
    /**
     * Half the span of the left axis: the distance from axisMid to axisTop.
     */
    private long axisHalfRange;
    /**
     * First plotted record position; indexToX subtracts it, so this position maps to the left
     * edge.
     */
    public int firstIndex;
    /**
     * One TickItem per x pixel column, keyed by that column. SparseArray keeps keys sorted, so
     * walking keyAt(0..size-1) draws the polylines left to right. Reloads call reset on existing
     * items instead of removing them, and the drawers skip any item whose index is -1.
     */
    private SparseArray<TickItem> tickItems = new SparseArray<>();
    /**
     * Copies of the Tek scale taken at the end of loadTekData, which onDraw copies back into the
     * live fields before drawing. savedRefPrice holds scaleHigh, not refPrice.
     */
    private long savedDataHigh;
    private long savedDataLow;
    private long savedRefPrice;
    private long savedScaleLow;
    private long savedScaleMid;
    private long savedScaleMidLow;
    /**
     * Identify the series; setStock compares them with the new pair to decide whether the trade
     * date and option info must be read again.
     */
    private int serviceId;
    private int stockSeq;
    /**
     * Last record position and record count for indexToX. loadStockInfo sets defaults of 20 and
     * 21; loadTekData replaces them with the count of records on or after the start date.
     */
    private int maxIndex;
    private int indexCount;
    /**
     * Intraday window from GetVixTime in minute units, since drawTimeAxis labels t / 60 as the
     * hour. timeSpan is the inclusive count endTime - startTime + 1, which timeToX spreads over
     * the plot width.
     */
    private int endTime;
    private int timeSpan;
    /**
     * Step code of the series, passed to CStkStep for the decimal count and to StockRePrice.
     */
    private byte stockStep;
    /**
     * Number of decimals in the integer prices. A stored value is shown as value / 10^dotNum, so
     * 12345 with dotNum 2 prints as 123.45.
     */
    private int dotNum;
    /**
     * Width of the left strip holding the axis labels; innerRect starts this far right of
     * boundRect.
     */
    private int valueLabelWidth;
    /**
     * Width kept free at the right of the plot for the Tek price labels; 0 in VIX mode.
     */
    private int timeLabelWidth;
    /**
     * Height of the header caption row plus its label row plus 6 px, taken off the plot by
     * updateLayout.
     */
    private int headerHeight;
    /**
     * Last view size seen by onDraw or onSizeChanged; 0 until the first layout.
     */
    private int viewWidth;
    private int viewHeightValue;
    public int startTime;
    /**
     * Request and result of the Tek record read. loadTradeDate creates it and leaves it null when
     * no trade day is known, which makes loadTekData return false.
     */
    private TEK_STK_DATA_READ tekData = null;
    /**
     * Option records for vixId. loadOptionInfo creates this object and loadTekData reads it again
     * with bSupply off.
     */
    private FS_READ_FPOT_TOPT optionData = null;
    /**
     * Reused across loadVixData calls and cleared before each read.
     */
    private VIX_INDEX_TICK vixTicks = null;
    /**
     * lightGridPaint uses the grid colour at alpha 150 for dashed lines; highPaint, lowPaint and
     * closePaint stroke the polylines at 2 px.
     */
    private Paint gridPaint = new Paint();
    private Paint lightGridPaint = new Paint();
    private Paint highPaint = new Paint();
    private Paint lowPaint = new Paint();
    private Paint closePaint = new Paint();
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, applied to the three text paints.
     */
    private Paint valuePaint = new Paint(1);
    private Paint timePaint = new Paint(1);
    private Paint headerPaint = new Paint(1);
    /**
     * Background colour. The value -1 switches the text, fill and line colours in initPaints,
     * drawPriceAxis, drawHighLowLines, drawChangeLines and drawHeader.
     */
    private int bkColor = -16777216;
    private int textColor = -1;
    /**
     * Gap between the left-axis labels and the plot; it is also taken off the width allowed for
     * the right-hand Tek labels.
     */
    private int labelGap = 5;
    /**
     * The constructor adds 1, so the chart area starts 4 px from the top.
     */
    private int marginTop = 3;
    private int marginLeft = 5;
    private int marginRight = 1;
    /**
     * Replaced by timeTextSize + 1 in the constructor and in setFontSizes; it is the space below
     * boundRect for the time or date labels.
     */
    private int marginBottom = 16;
    /**
     * Pixels kept free at the top and bottom of the plot by priceToY and axisValueToY.
     */
    private int padding = 1;
    public float headerTextSize = 16.0F;
    public float valueTextSize = 16.0F;
    public float timeTextSize = 16.0F;
    public float bottomPadding = 16.0F;
    /**
     * Chooses the mode. true loads Tek records and option values and draws the two-scale chart;
     * false loads VIX ticks and draws the time-based chart.
     */
    private boolean isTek = false;
    /**
     * Internal id for the option read. It keeps its previous value (1 at first) when ReadFOptStkId
     * gives no positive id.
     */
    private int vixId = 1;
    /**
     * 0 to 3, chosen in loadTekData from how many months the option data reaches back. It sets how
     * often date separators appear (every 1, 2, 3 or 6 months) and whether labels show month/day
     * or year/month.
     */
    private int dateRangeMode = 0;
    /**
     * Pixel key of the tick a loader wrote last, returned by getTickItem; -1 means no selection.
     */
    private int selectedIndex = -1;
    /**
     * Chart area inside the margins. onDraw rebuilds it from the view size on each frame before
     * updateLayout takes the header height off its bottom.
     */
    private Rect boundRect;
    /**
     * Plot rectangle inside boundRect after the label strips; every x and y mapping uses it.
     */
    private Rect innerRect;
    /**
     * Four header caption cells for Tek mode, with a row of label cells below them; initRects lays
     * them out.
     */
    public Rect[] priceRects;
    public Rect[] priceLabelRects;
    /**
     * Three header caption cells for VIX mode, with their label row.
     */
    public Rect[] timeRects;
    public Rect[] timeLabelRects;
    /**
     * Fixed-decimal formats for 0 to 4 decimals, which drawPriceAxis picks when it shortens the
     * Tek labels.
     */
    private DecimalFormat integerFormat;
    private DecimalFormat oneDecimalFormat;
    private DecimalFormat twoDecimalFormat;
    private DecimalFormat threeDecimalFormat;
    private DecimalFormat fourDecimalFormat;

    /**
     * Switches the view to a series and rebuilds its data. The selection and every axis and
     * saved-scale field are first reset to -2147483648, so nothing from the old series is reused.
     * Trade date and option info are read again only when the pair changes.
     */
    public void setStock(int serviceID, int stockSeq) {
        boolean idChanged = this.serviceId != serviceID || this.stockSeq != stockSeq;
        this.serviceId = serviceID;
        this.stockSeq = stockSeq;
        this.selectedIndex = -1;
        this.axisTop = -2147483648L;
        this.axisHigh = -2147483648L;
        this.axisMid = -2147483648L;
        this.axisLow = -2147483648L;
        this.axisMin = -2147483648L;
        this.savedDataHigh = -2147483648L;
        this.savedDataLow = -2147483648L;
        this.savedRefPrice = -2147483648L;
        this.savedScaleLow = -2147483648L;
        this.savedScaleMid = -2147483648L;
        this.savedScaleMidLow = -2147483648L;
        if (idChanged) {
            this.loadTradeDate();
            this.loadOptionInfo();
        }

        // loadStockInfo must run before either loader: loadTekData needs refPrice and stockStep,
        // and loadVixData needs endTime and timeSpan.
        this.loadStockInfo();
        if (this.isTek) {
            this.loadTekData();
        } else {
            this.loadVixData();
        }

        this.invalidate();
    }

    public Rect getBoundRect() {
        return this.boundRect;
    }

    public Rect getInnerRect() {
        return this.innerRect;
    }

    /**
     * Returns the tick at selectedIndex, the column a loader filled last. It gives null when there
     * are no ticks or no selection, and unlike getTick it does not check the item's index.
     */
    public TickItem getTickItem() {
        return this.tickItems.size() > 0 && this.selectedIndex != -1 ? this.tickItems.get(this.selectedIndex) : null;
    }

    public int getVixID() {
        return this.vixId;
    }

    /**
     * At construction the view size is still 0, so boundRect starts with a negative right and
     * bottom. onSizeChanged and onDraw rebuild it from the real size later.
     */
    public MarketChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // marginTop becomes 4, and marginBottom becomes timeTextSize + 1, which is 17 at the
        // default size.
        ++this.marginTop;
        this.marginBottom = (int)this.timeTextSize + 1;
        this.setWillNotDraw(false);
        this.setDuplicateParentStateEnabled(true);
        this.boundRect = new Rect(this.marginLeft, this.marginTop, this.viewWidth - this.marginRight, this.viewHeightValue - this.marginBottom);
        this.innerRect = new Rect();
        this.priceRects = new Rect[4];
        this.priceLabelRects = new Rect[4];

        int i;
        for(i = 0; i < 4; ++i) {
            this.priceRects[i] = new Rect();
            this.priceLabelRects[i] = new Rect();
        }

        this.timeRects = new Rect[3];
        this.timeLabelRects = new Rect[3];

        for(i = 0; i < 3; ++i) {
            this.timeRects[i] = new Rect();
            this.timeLabelRects[i] = new Rect();
        }

        // initPaints must come before updateLayout, which measures label widths with valuePaint's
        // text size.
        this.initRects();
        this.initPaints();
        this.updateLayout();
        this.integerFormat = new DecimalFormat("#0");
        this.oneDecimalFormat = new DecimalFormat("#0.0");
        this.twoDecimalFormat = new DecimalFormat("#0.00");
        this.threeDecimalFormat = new DecimalFormat("#0.000");
        this.fourDecimalFormat = new DecimalFormat("#0.0000");
    }

    /**
     * Applies a new background only when it differs. For -1 the view background is set to 0, which
     * Android treats as transparent, and initPaints then switches the text and line colours.
     */
    public void setBkColor(int color) {
        if (this.bkColor != color) {
            this.bkColor = color;
            if (this.bkColor == -1) {
                this.setBackgroundColor(0);
            } else {
                this.setBackgroundColor(this.bkColor);
            }

            this.initPaints();

        }
    }

    /**
     * Stores the sizes and rebuilds the paints and header cells. tickItems is emptied because its
     * keys are pixel columns of the old layout, and data shows again only after refresh or
     * setStock.
     */
    public void setFontSizes(float headerSize, float valueSize, float timeSize, float bottomPadding) {
        this.headerTextSize = headerSize;
        this.valueTextSize = valueSize;
        this.timeTextSize = timeSize;
        this.bottomPadding = bottomPadding;
        this.initPaints();
        this.marginBottom = (int)this.timeTextSize + 1;
        this.tickItems.clear();
        this.initRects();
    }

    /**
     * Only flips the mode and recomputes the layout; the data of the new mode is loaded only by
     * refresh or setStock.
     */
    public void setTekChart(boolean tek) {
        if (this.isTek != tek) {
            this.isTek = tek;
            this.updateLayout();
        }

    }

    /**
     * Derives innerRect from boundRect. The left edge moves right by the width of "00.00" plus 5
     * px for the axis labels. In Tek mode the right edge moves left by the width of "000000" for
     * the price labels.
     */
    public void updateLayout() {
        this.valueLabelWidth = (int)this.valuePaint.measureText("00.00") + 5;
        if (this.isTek) {
            this.timeLabelWidth = (int)this.valuePaint.measureText("000000");
        } else {
            this.timeLabelWidth = 0;
        }

        // This reduces boundRect.bottom in place. onDraw and onSizeChanged set boundRect afresh
        // just before calling here, so on those paths the header height comes off a freshly built
        // rectangle.
        this.boundRect.bottom -= this.headerHeight;
        this.innerRect.set(this.boundRect.left + this.valueLabelWidth, this.boundRect.top, this.boundRect.right - this.timeLabelWidth, this.boundRect.bottom);
    }

    /**
     * Derives all paint colours and sizes from bkColor and the three text sizes; drawHeader sets
     * headerPaint's colour itself.
     */
    private void initPaints() {
        if (this.bkColor == -1) {
            this.textColor = -16777216;
        } else {
            this.textColor = -1;
        }

        this.gridPaint.setColor(1723184565);
        this.gridPaint.setStyle(Style.STROKE);
        this.gridPaint.setStrokeWidth(1.0F);
        this.lightGridPaint.setColor(1723184565);
        this.lightGridPaint.setStyle(Style.STROKE);
        this.lightGridPaint.setStrokeWidth(1.0F);
        this.lightGridPaint.setAlpha(150);
        this.highPaint.setColor(-1237980);
        this.highPaint.setStyle(Style.STROKE);
        this.highPaint.setStrokeWidth(2.0F);
        if (this.bkColor == -1) {
            this.lowPaint.setColor(-16776961);
        } else {
            this.lowPaint.setColor(-1513408);
        }

        this.lowPaint.setStyle(Style.STROKE);
        this.lowPaint.setStrokeWidth(2.0F);
        this.closePaint.setColor(-16776961);
        this.closePaint.setStyle(Style.STROKE);
        this.closePaint.setStrokeWidth(2.0F);
        this.valuePaint.setColor(this.textColor);
        this.valuePaint.setStyle(Style.FILL);
        // Price text is narrowed to 80% width so the labels fit their strips.
        this.valuePaint.setTextScaleX(0.8F);
        this.valuePaint.setTextSize(this.valueTextSize);
        this.valuePaint.setTextAlign(Align.RIGHT);
        this.timePaint.setColor(this.textColor);
        this.timePaint.setStyle(Style.FILL);
        this.timePaint.setTextSize(this.timeTextSize);
        this.timePaint.setTextAlign(Align.CENTER);
        this.headerPaint.setStyle(Style.FILL);
        this.headerPaint.setTextSize(this.headerTextSize);
        this.headerPaint.setTextAlign(Align.CENTER);
    }

    private void initRects() {
        // Splits boundRect's width into header cells. Tek mode uses four cells of width/4 + 10,
        // width/4 + 10, width/4 - 10 and the rest, 1 px apart: for a width of 400 starting at 5
        // they span 5-115, 116-226, 227-317 and 318 to the right edge. VIX mode uses three cells
        // of width/3.
        int dateW = this.boundRect.width() / 4;
        int timeVixW = this.boundRect.width() / 3;
        // The label row sits at the very bottom, at boundRect.bottom + marginBottom, and the
        // caption cells stand 2 px above it.
        this.priceLabelRects[0].bottom = this.boundRect.bottom + this.marginBottom;
        this.priceLabelRects[0].top = (int)((float)this.priceLabelRects[0].bottom - this.headerTextSize - 2.0F);
        this.priceLabelRects[0].left = this.boundRect.left;
        this.priceLabelRects[0].right = this.priceLabelRects[0].left + dateW + 10;
        this.priceLabelRects[1].bottom = this.priceLabelRects[0].bottom;
        this.priceLabelRects[1].top = this.priceLabelRects[0].top;
        this.priceLabelRects[1].left = this.priceLabelRects[0].right + 1;
        this.priceLabelRects[1].right = this.priceLabelRects[1].left + dateW + 10;
        this.priceLabelRects[2].bottom = this.priceLabelRects[0].bottom;
        this.priceLabelRects[2].top = this.priceLabelRects[0].top;
        this.priceLabelRects[2].left = this.priceLabelRects[1].right + 1;
        this.priceLabelRects[2].right = this.priceLabelRects[2].left + dateW - 10;
        this.priceLabelRects[3].bottom = this.priceLabelRects[0].bottom;
        this.priceLabelRects[3].top = this.priceLabelRects[0].top;
        this.priceLabelRects[3].left = this.priceLabelRects[2].right + 1;
        this.priceLabelRects[3].right = this.boundRect.right;
        this.priceRects[0].bottom = this.priceLabelRects[0].top - 2;
        this.priceRects[0].top = (int)((float)this.priceRects[0].bottom - this.headerTextSize - 4.0F);
        this.priceRects[0].left = this.boundRect.left;
        this.priceRects[0].right = this.priceRects[0].left + dateW + 10;
        this.priceRects[1].bottom = this.priceRects[0].bottom;
        this.priceRects[1].top = this.priceRects[0].top;
        this.priceRects[1].left = this.priceRects[0].right + 1;
        this.priceRects[1].right = this.priceRects[1].left + dateW + 10;
        this.priceRects[2].bottom = this.priceRects[0].bottom;
        this.priceRects[2].top = this.priceRects[0].top;
        this.priceRects[2].left = this.priceRects[1].right + 1;
        this.priceRects[2].right = this.priceRects[2].left + dateW - 10;
        this.priceRects[3].bottom = this.priceRects[0].bottom;
        this.priceRects[3].top = this.priceRects[0].top;
        this.priceRects[3].left = this.priceRects[2].right + 1;
        this.priceRects[3].right = this.boundRect.right;
        this.timeLabelRects[0].bottom = this.boundRect.bottom + this.marginBottom;
        this.timeLabelRects[0].top = (int)((float)this.timeLabelRects[0].bottom - this.headerTextSize - 2.0F);
        this.timeLabelRects[0].left = this.boundRect.left;
        this.timeLabelRects[0].right = this.timeLabelRects[0].left + timeVixW;
        this.timeLabelRects[1].bottom = this.timeLabelRects[0].bottom;
        this.timeLabelRects[1].top = this.timeLabelRects[0].top;
        this.timeLabelRects[1].left = this.timeLabelRects[0].right + 1;
        this.timeLabelRects[1].right = this.timeLabelRects[1].left + timeVixW;
        this.timeLabelRects[2].bottom = this.timeLabelRects[0].bottom;
        this.timeLabelRects[2].top = this.timeLabelRects[0].top;
        this.timeLabelRects[2].left = this.timeLabelRects[1].right + 1;
        this.timeLabelRects[2].right = this.boundRect.right;
        this.timeRects[0].bottom = this.timeLabelRects[0].top - 2;
        this.timeRects[0].top = (int)((float)this.timeRects[0].bottom - this.headerTextSize - 4.0F);
        this.timeRects[0].left = this.boundRect.left;
        this.timeRects[0].right = this.timeRects[0].left + timeVixW;
        this.timeRects[1].bottom = this.timeRects[0].bottom;
        this.timeRects[1].top = this.timeRects[0].top;
        this.timeRects[1].left = this.timeRects[0].right + 1;
        this.timeRects[1].right = this.timeRects[1].left + timeVixW;
        this.timeRects[2].bottom = this.timeRects[0].bottom;
        this.timeRects[2].top = this.timeRects[0].top;
        this.timeRects[2].left = this.timeRects[1].right + 1;
        this.timeRects[2].right = this.boundRect.right;
        // With headerTextSize 16 the label row is 18 px tall and the caption row 20 px, so
        // headerHeight is 18 + 20 + 6 = 44.
        this.headerHeight = this.priceRects[0].height() + this.priceLabelRects[0].height() + 6;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Reads the view size again on each frame and rebuilds boundRect and innerRect.
        this.viewWidth = this.getWidth();
        this.viewHeightValue = this.getHeight();
        this.boundRect.set(this.marginLeft, this.marginTop, this.viewWidth - this.marginRight, this.viewHeightValue - this.marginBottom);
        this.updateLayout();
        // Pushes the plot top down by timeTextSize + 6, leaving a text-high band between the chart
        // area and the plot. Column keys use only x, so the loaded ticks stay valid.
        this.innerRect.set(this.innerRect.left, (int)((float)this.innerRect.top + this.timeTextSize + 6.0F), this.innerRect.right, this.innerRect.bottom);
        this.drawCenterLine(canvas);
        if (this.isTek) {
            if (this.refPrice > 0L) {
                // Restores the Tek scale from the copies loadTekData saved, so each Tek frame
                // draws with the scale of the last load.
                if (this.dataHigh != this.savedDataHigh || this.dataLow != this.savedDataLow || this.scaleHigh != this.savedRefPrice || this.scaleLow != this.savedScaleLow || this.scaleMid != this.savedScaleMid || this.scaleMidLow != this.savedScaleMidLow) {
                    this.dataHigh = this.savedDataHigh;
                    this.dataLow = this.savedDataLow;
                    this.scaleHigh = this.savedRefPrice;
                    this.scaleLow = this.savedScaleLow;
                    this.scaleMid = this.savedScaleMid;
                    this.scaleMidLow = this.savedScaleMidLow;
                }

                // The axis is drawn before the lines, so the lines are painted over the grid.
                this.drawPriceAxis(canvas);
                this.drawHighLowLines(canvas);
            }
        } else {
            this.drawTimeAxis(canvas);
            this.drawPriceAxis(canvas);
            this.drawChangeLines(canvas);
        }

        // The header is drawn last, so its filled box covers anything beneath it.
        this.drawHeader(canvas);
        super.onDraw(canvas);
    }

    /**
     * Draws the dashed centre line, where priceToY puts refPrice and axisValueToY puts axisMid,
     * and the plot frame.
     */
    private void drawCenterLine(Canvas canvas) {
        AppUtil.drawDashedLine(this.innerRect.left, this.innerRect.centerY(), this.innerRect.right, this.innerRect.centerY(), 2, canvas, this.gridPaint);
        canvas.drawRect(new RectF(this.innerRect), this.gridPaint);
    }

    /**
     * Labels whole hours along the bottom of the VIX plot. firstOffset is the minutes to the next
     * full hour: startTime 525 gives 525 % 60 = 45 and an offset of 15, so labels start at minute
     * 540, hour 9. A start on the hour gives 0.
     */
    private void drawTimeAxis(Canvas canvas) {
        String timeText = new String();
        int gap = 60;
        int firstOffset = (60 - this.startTime % 60) % 60;
        int multiplier = 1;

        // widen the hour step until all hour labels fit into the chart width
        do {
            // multiplier grows by 1 per pass and is multiplied into gap cumulatively, so the
            // spacings tried are 60, 120, 360 and 1440 minutes. The hour numbers are joined
            // without separators and measured with timePaint to test the fit.
            gap *= multiplier;
            timeText = "";

            for(int t = this.startTime + firstOffset; t < this.endTime; t += gap) {
                timeText = timeText + t / 60;
            }

            ++multiplier;
        } while(this.innerRect.width() < this.timePaint.measureText(String.valueOf(timeText)));

        this.lightGridPaint.setColor(1723184565);

        for(int t = this.startTime + firstOffset; t < this.endTime; t += gap) {
            float x = (float)this.timeToX(t);
            // No line is drawn at startTime itself, which would lie on the frame's left edge.
            if (t > this.startTime) {
                int lineX = (int)x;
                AppUtil.drawDashedLine(lineX, this.innerRect.top, lineX, this.innerRect.bottom, 2, canvas, this.lightGridPaint);
            }

            // t is in minutes, so t / 60 % 24 is the hour of the day.
            int h = t / 60 % 24;
            if (h != this.endTime) {
                canvas.drawText("" + h, x, (float)this.boundRect.bottom + this.timeTextSize, this.timePaint);
            }
        }

    }

    /**
     * Draws the value labels and quarter grid lines. In Tek mode five right-hand labels show
     * scaleHigh, scaleMid, refPrice, scaleMidLow and scaleLow. In both modes five left-hand labels
     * show axisMin to axisTop. Nothing is drawn while refPrice is 0.
     */
    private void drawPriceAxis(Canvas canvas) {
        if (this.refPrice != 0L) {
            float top = (float)this.innerRect.top;
            float bottom = (float)this.innerRect.bottom;
            float cy = (float)this.innerRect.centerY();
            float left = (float)this.innerRect.left;
            float right = (float)this.boundRect.right;
            // deltaY is a quarter of the plot height, so top + i × deltaY reaches the top, upper
            // quarter, centre, lower quarter and bottom for i = 0 to 4.
            float deltaY = (cy - top) / 2.0F;
            long axis00 = this.scaleHigh;
            long axis01 = this.scaleMid;
            long axis10 = this.refPrice;
            long axis11 = this.scaleMidLow;
            long axis20 = this.scaleLow;
            float[] rawValues = new float[]{(float)axis00, (float)axis01, (float)axis10, (float)axis11, (float)axis20};
            // ys starts as a copy of the five values and may be truncated for display; rawValues
            // keeps the originals for the visibility tests below.
            float[] ys = new float[]{(float)axis00, (float)axis01, (float)axis10, (float)axis11, (float)axis20};
            int order = this.dotNum;
            // Room for a right-hand label: the reserved strip minus 4 px and labelGap.
            int maxValueLabelW = this.timeLabelWidth - 4 - this.labelGap;
            DecimalFormat axisFormat = new DecimalFormat("#0.00");
            DecimalFormat format;
            int i;
            if (this.isTek) {
                if (order > 0) {
                    int labelRate = 1;
                    boolean loop;

                    // drop decimals until the top price label fits on the right side
                    do {
                        String text;
                        if (order == 1) {
                            text = this.oneDecimalFormat.format((double)axis00 / Math.pow(10.0D, (double)order));
                        } else if (order == 2) {
                            text = this.twoDecimalFormat.format((double)axis00 / Math.pow(10.0D, (double)order));
                        } else if (order == 3) {
                            text = this.threeDecimalFormat.format((double)axis00 / Math.pow(10.0D, (double)order));
                        } else if (order == 4) {
                            text = this.fourDecimalFormat.format((double)axis00 / Math.pow(10.0D, (double)order));
                        } else {
                            text = this.integerFormat.format((double)axis00 / Math.pow(10.0D, (double)order));
                        }

                        loop = false;
                        if ((int)this.valuePaint.measureText(text) > maxValueLabelW) {
                            // Each drop divides the top value by 10 and multiplies labelRate by
                            // 10, and the loop stops once no decimals are left. With dotNum 2 and
                            // scaleHigh 1234567, the label 12345.67 becomes 12345.6; the
                            // truncation below then turns 1234567 into 1234560, printed with one
                            // decimal.
                            labelRate *= 10;
                            --order;
                            axis00 /= 10L;
                            loop = order != 0;
                        }
                    } while(loop);

                    if (order == 1) {
                        format = new DecimalFormat("#0.0");
                    } else if (order == 2) {
                        format = new DecimalFormat("#0.00");
                    } else if (order == 3) {
                        format = new DecimalFormat("#0.000");
                    } else if (order == 4) {
                        format = new DecimalFormat("#0.0000");
                    } else {
                        format = new DecimalFormat("#0");
                    }

                    for(i = 0; i < 5; ++i) {
                        // Truncating to a multiple of labelRate cuts off the digits the shorter
                        // format no longer shows, instead of letting DecimalFormat round them.
                        ys[i] -= ys[i] % (float)labelRate;
                    }
                } else {
                    format = new DecimalFormat("#0");
                }
            } else {
                format = new DecimalFormat("#0.00");
            }

            this.lightGridPaint.setColor(1723184565);
            if (this.isTek) {
                for(i = 0; i < 5; ++i) {
                    // The upper mid label (i = 1) is hidden when scaleMid is below refPrice or
                    // equals scaleHigh or refPrice. The lower one (i = 3) is hidden when
                    // scaleMidLow is above refPrice or equals refPrice or scaleLow. This keeps
                    // coinciding levels from printing twice, and hidden levels get no grid line.
                    if ((i != 1 || !(rawValues[1] < rawValues[2]) && rawValues[0] != rawValues[1] && rawValues[2] != rawValues[1]) && (i != 3 || !(rawValues[3] > rawValues[2]) && rawValues[2] != rawValues[3] && rawValues[4] != rawValues[3])) {
                        int y1;
                        if (i == 1 || i == 3) {
                            y1 = this.priceToY((long)ys[i]);
                            AppUtil.drawDashedLine(this.innerRect.left, y1, this.innerRect.right, y1, 2, canvas, this.lightGridPaint);
                        }

                        // The refPrice label gets its own colour; the others follow the
                        // background.
                        if (i == 2) {
                            this.valuePaint.setColor(-10185235);
                        } else if (this.bkColor == -1) {
                            this.valuePaint.setColor(-16777216);
                        } else {
                            this.valuePaint.setColor(-1);
                        }

                        // A level whose value is 0 gets no label.
                        if (rawValues[i] != 0.0F) {
                            if (i != 1 && i != 3) {
                                // Labels 0, 2 and 4 sit at fixed heights. i = 0 is pushed a full
                                // text size below the top, i = 2 is centred on the middle line,
                                // and i = 4 has its baseline on the bottom edge.
                                y1 = (int)(top + (float)i * deltaY + this.valuePaint.getTextSize() / 2.0F + (i == 0 ? this.valuePaint.getTextSize() / 2.0F : 0.0F) + (i == 4 ? -this.valuePaint.getTextSize() / 2.0F : 0.0F));
                            } else {
                                // The mid labels follow their price through priceToY but are
                                // clamped. The upper one keeps its baseline at least two text
                                // heights below the top and stays above the centre label. The
                                // lower one stays below the centre label and at most one text
                                // height above the bottom.
                                y1 = (int)((float)this.priceToY((long)ys[i]) + this.valuePaint.getTextSize() / 2.0F);
                                float textH = this.valuePaint.getTextSize();
                                int textTop = y1 - (int)textH;
                                if (i == 1) {
                                    if (textTop <= top + textH) {
                                        y1 = (int)(top + textH * 2.0F);
                                    } else if (y1 >= cy - textH / 2.0F) {
                                        y1 = (int)(cy - textH / 2.0F - 1.0F);
                                    }
                                } else {
                                    if (textTop <= cy + textH / 2.0F) {
                                        y1 = (int)(cy + textH / 2.0F + textH);
                                    } else if (y1 >= bottom - textH) {
                                        y1 = (int)(bottom - textH);
                                    }
                                }
                            }

                            // The printed value is ys divided by 10^dotNum, so the format chosen
                            // above only decides how many decimals show.
                            String text = format.format((double)(long)ys[i] / Math.pow(10.0D, (double)this.dotNum));
                            canvas.drawText(text, right + 2.0F, (float)y1, this.valuePaint);
                        }
                    }
                }
            }

            // With no left-axis data, or a middle below 2, placeholders 0 to 4 are stored. They
            // stay in the fields and drive axisValueToY until the next load.
            if (this.axisMid == -2147483648L || this.axisMid < 2L) {
                this.axisTop = 4L;
                this.axisHigh = 3L;
                this.axisMid = 2L;
                this.axisLow = 1L;
                this.axisMin = 0L;
            }

            if (this.bkColor == -1) {
                this.valuePaint.setColor(-16777216);
            } else {
                this.valuePaint.setColor(-1);
            }

            this.gridPaint.setStrokeWidth(2.0F);

            // i runs from the bottom (axisMin) to the top (axisTop). Each baseline moves down by
            // half a text size, or a full one for the top label, so the text sits on its level
            // without leaving the plot.
            for(i = 0; i < 5; ++i) {
                int y3;
                long axis;
                if (i == 0) {
                    y3 = this.innerRect.bottom;
                    axis = this.axisMin;
                } else if (i == 1) {
                    y3 = (this.innerRect.centerY() + this.innerRect.bottom) / 2;
                    // In VIX mode the quarter grid lines come from the left axis; Tek mode draws
                    // its own at the price positions above.
                    if (!this.isTek) {
                        AppUtil.drawDashedLine(this.innerRect.left, y3, this.innerRect.right, y3, 2, canvas, this.lightGridPaint);
                    }

                    axis = this.axisLow;
                } else if (i == 2) {
                    y3 = this.innerRect.centerY();
                    axis = this.axisMid;
                } else if (i == 3) {
                    y3 = (this.innerRect.top + this.innerRect.centerY()) / 2;
                    if (!this.isTek) {
                        AppUtil.drawDashedLine(this.innerRect.left, y3, this.innerRect.right, y3, 2, canvas, this.lightGridPaint);
                    }

                    axis = this.axisHigh;
                } else {
                    y3 = this.innerRect.top;
                    axis = this.axisTop;
                }

                if (i == 1 || i == 2 || i == 3) {
                    y3 += (int)(this.valuePaint.getTextSize() / 2.0F);
                } else if (i == 4) {
                    y3 += (int)this.valuePaint.getTextSize();
                }

                // Left labels are always value / 100 with two decimals, right-aligned just left of
                // the plot.
                canvas.drawText(axisFormat.format((double)axis / Math.pow(10.0D, 2.0D)), left - 2.0F - (float)this.labelGap, (float)y3, this.valuePaint);
            }

            this.gridPaint.setStrokeWidth(1.0F);
        }
    }

    /**
     * Draws the Tek chart in two passes over the columns in key order, then the extreme markers.
     * The first pass draws the polyline of each tick's last value on the price scale, with date
     * separators and labels. The second draws the option values on the left scale, and both
     * polylines start at the left edge on the centre line.
     */
    private void drawHighLowLines(Canvas canvas) {
        int left = this.innerRect.left;
        int x1H = left + 1;
        int y1H = this.innerRect.centerY();
        boolean firstDate = false;

        int i;
        int x2H;
        int y2;
        TickItem tickItem;
        for(i = 0; i < this.tickItems.size(); ++i) {
            x2H = this.tickItems.keyAt(i);
            if (x2H >= 0) {
                tickItem = this.tickItems.get(x2H);
                // Ticks whose last value lies outside [dataLow, dataHigh] are left out of the
                // price line.
                if (tickItem.index != -1 && tickItem.last >= this.dataLow && tickItem.last <= this.dataHigh) {
                    // The first plotted tick gets its month/day label centred on the plot's left
                    // edge. Later ticks that loadTekData flagged dirty, the first of each label
                    // period, get a dashed separator and a label.
                    if (!firstDate) {
                        int dateX = this.innerRect.left - 2;
                        // time is read as year × 10000 + month × 100 + day, so % 10000 / 100 is
                        // the month and % 100 the day.
                        String dateS = tickItem.time % 10000 / 100 + "/" + tickItem.time % 100;
                        canvas.drawText(dateS, (float)(dateX - (int)this.timePaint.measureText(dateS) / 2), (float)this.boundRect.bottom + this.timeTextSize, this.timePaint);
                        firstDate = true;
                    } else if (tickItem.dirty) {
                        this.lightGridPaint.setColor(1723184565);
                        AppUtil.drawDashedLine(x2H, this.innerRect.top, x2H, this.innerRect.bottom, 2, canvas, this.lightGridPaint);
                        int year = tickItem.time / 10000;
                        int month = tickItem.time % 10000 / 100;
                        int day = tickItem.time % 100;
                        String xDateSplit;
                        // Modes 2 and 3 mean twelve months or more, so labels show year/month
                        // instead of month/day.
                        if (this.dateRangeMode != 2 && this.dateRangeMode != 3) {
                            xDateSplit = month + "/" + day;
                        } else {
                            xDateSplit = year + "/" + month;
                        }

                        int labelW = (int)this.timePaint.measureText(xDateSplit);
                        int labelX = x2H;
                        // Labels near either edge are moved inward so they are not cut off at the
                        // plot border.
                        if (x2H > this.innerRect.right - labelW / 2) {
                            labelX = this.innerRect.right - labelW / 2 - 1;
                        } else if (x2H < this.innerRect.left + labelW / 2) {
                            labelX = this.innerRect.left + labelW / 2 + 1;
                        }

                        canvas.drawText(xDateSplit, (float)labelX, (float)this.boundRect.bottom + this.timeTextSize, this.timePaint);
                    }

                    // Values are clamped to the plot so a line never leaves innerRect.
                    y2 = this.priceToY(tickItem.last);
                    if (y2 < this.innerRect.top) {
                        y2 = this.innerRect.top;
                    }

                    if (y2 > this.innerRect.bottom) {
                        y2 = this.innerRect.bottom;
                    }

                    // Zero-length segments are skipped; the start point then moves to this tick
                    // for the next segment.
                    if (x1H != x2H || y1H != y2) {
                        canvas.drawLine((float)x1H, (float)y1H, (float)x2H, (float)y2, this.highPaint);
                    }

                    x1H = x2H;
                    y1H = y2;
                }
            }
        }

        // The second pass restarts at the left edge on the centre line and maps the values set by
        // setVolume on the left-axis scale.
        x1H = this.innerRect.left + 1;
        y1H = this.innerRect.centerY();

        for(i = 0; i < this.tickItems.size(); ++i) {
            x2H = this.tickItems.keyAt(i);
            if (x2H >= 0) {
                tickItem = this.tickItems.get(x2H);
                if (tickItem.index != -1 && tickItem.volume != -1L) {
                    y2 = this.axisValueToY(tickItem.volume);
                    if (y2 < this.innerRect.top) {
                        y2 = this.innerRect.top;
                    }

                    if (y2 > this.innerRect.bottom) {
                        y2 = this.innerRect.bottom;
                    }

                    if (x1H != x2H || y1H != y2) {
                        canvas.drawLine((float)x1H, (float)y1H, (float)x2H, (float)y2, this.lowPaint);
                    }

                    x1H = x2H;
                    y1H = y2;
                }
            }
        }

        // Markers need both extremes found. Their positions come from maxVolumeX and minVolumeX
        // and the last values of those ticks, while the printed numbers are the high and low
        // values themselves.
        if (this.isTek && this.maxVolume != -2147483648L && this.minVolume != -2147483648L) {
            STOCK_DATA sd = new STOCK_DATA();
            sd.ServiceID = (byte)this.serviceId;
            sd.StkSeq = this.stockSeq;
            sd.InfoFlag = -1L;
            RTStockDataInfo.GetStockData(sd);
            long priceUp = sd.UpStop;
            DecimalFormat format;
            if (this.dotNum == 1) {
                format = new DecimalFormat("#0.0");
            } else if (this.dotNum == 2) {
                format = new DecimalFormat("#0.00");
            } else if (this.dotNum == 3) {
                format = new DecimalFormat("#0.000");
            } else if (this.dotNum == 4) {
                format = new DecimalFormat("#0.0000");
            } else {
                format = new DecimalFormat("#0");
            }

            this.timePaint.setColor(-65536);
            int highX = (int)this.maxVolumeX;
            // The down arrow sits 6 px above the y of the tick's last value.
            int highY = this.priceToY(this.maxVolumePrice) - 6;
            canvas.drawText("↓", (float)highX, (float)highY, this.timePaint);
            int highValue = (int)this.maxVolume;
            // Near the top (within two text heights) with a high at or above scaleMid, the number
            // goes half a text size beside the arrow. Otherwise it goes one text height higher.
            // Either way it is aligned to extend toward the horizontal centre, so it stays inside
            // the plot.
            if (highY - this.innerRect.top <= (int)(this.timeTextSize * 2.0F) && this.maxVolume >= this.scaleMid) {
                if (highX > this.innerRect.centerX()) {
                    highX -= (int)(this.timeTextSize / 2.0F);
                    this.timePaint.setTextAlign(Align.RIGHT);
                } else {
                    highX += (int)(this.timeTextSize / 2.0F);
                    this.timePaint.setTextAlign(Align.LEFT);
                }
            } else {
                highY -= (int)this.timeTextSize;
                if (highX > this.innerRect.centerX()) {
                    this.timePaint.setTextAlign(Align.RIGHT);
                } else {
                    this.timePaint.setTextAlign(Align.LEFT);
                }
            }

            canvas.drawText(format.format((double)highValue / Math.pow(10.0D, (double)this.dotNum)), (float)highX, (float)highY, this.timePaint);
            // timePaint is shared with the time and date labels, so its alignment and colour are
            // restored after each marker.
            this.timePaint.setTextAlign(Align.CENTER);
            if (this.bkColor == -1) {
                this.timePaint.setColor(-16738304);
            } else {
                this.timePaint.setColor(-16711936);
            }

            int lowX = (int)this.minVolumeX;
            // The up arrow sits one text height below the low tick's last value. Its number
            // follows the high marker's rules, mirrored against the bottom edge and scaleMidLow.
            int lowY = this.priceToY(this.minVolumePrice) + (int)this.timeTextSize;
            canvas.drawText("↑", (float)lowX, (float)lowY, this.timePaint);
            int lowValue = (int)this.minVolume;
            if (this.innerRect.bottom - lowY <= (int)(this.timeTextSize * 2.0F) && this.minVolume <= this.scaleMidLow) {
                if (lowX > this.innerRect.centerX()) {
                    lowX -= (int)(this.timeTextSize / 2.0F);
                    this.timePaint.setTextAlign(Align.RIGHT);
                } else {
                    lowX += (int)(this.timeTextSize / 2.0F);
                    this.timePaint.setTextAlign(Align.LEFT);
                }
            } else {
                lowY += (int)this.timeTextSize;
                if (lowX > this.innerRect.centerX()) {
                    this.timePaint.setTextAlign(Align.RIGHT);
                } else {
                    this.timePaint.setTextAlign(Align.LEFT);
                }
            }

            canvas.drawText(format.format((double)lowValue / Math.pow(10.0D, (double)this.dotNum)), (float)lowX, (float)lowY, this.timePaint);
            this.timePaint.setTextAlign(Align.CENTER);
            this.timePaint.setColor(this.textColor);
        }

    }

    /**
     * Draws the VIX polyline on the left-axis scale. Each segment is coloured by the sign of its
     * end tick's change, with separate colours for rising, falling and unchanged; the falling
     * colour depends on bkColor.
     */
    private void drawChangeLines(Canvas canvas) {
        int left = this.innerRect.left;
        int x1H = left + 1;
        int y1H = this.innerRect.centerY();

        for(int i = 0; i < this.tickItems.size(); ++i) {
            int x2C = this.tickItems.keyAt(i);
            if (x2C >= 0) {
                TickItem tickItem = this.tickItems.get(x2C);
                if (tickItem.index != -1 && tickItem.volume != -1L) {
                    int color;
                    if (tickItem.change > 0L) {
                        color = -1237980;
                    } else if (tickItem.change < 0L) {
                        if (this.bkColor == -1) {
                            color = -16738304;
                        } else {
                            color = -16711936;
                        }
                    } else {
                        color = -16776961;
                    }

                    this.closePaint.setColor(color);
                    int y2C = this.axisValueToY(tickItem.volume);
                    if (y2C < this.innerRect.top) {
                        y2C = this.innerRect.top;
                    }

                    if (y2C > this.innerRect.bottom) {
                        y2C = this.innerRect.bottom;
                    }

                    if (x1H != x2C || y1H != y2C) {
                        canvas.drawLine((float)x1H, (float)y1H, (float)x2C, (float)y2C, this.closePaint);
                    }

                    x1H = x2C;
                    y1H = y2C;
                }
            }
        }

    }

    /**
     * Fills a rounded box with 6 px corners behind the caption cells of the current mode. One
     * caption is centred in each cell, 5 px above its bottom, and both colours depend on bkColor.
     */
    private void drawHeader(Canvas canvas) {
        int fillColor;
        int strColor = -1;
        if (this.bkColor == -1) {
            fillColor = -1154338254;
        } else {
            fillColor = -3684409;
            strColor = -16777216;
        }

        this.headerPaint.setColor(strColor);
        if (this.isTek) {
            Rect rect = new Rect(this.priceRects[0].left - 1, this.priceRects[0].top - 1, this.priceRects[3].right + 1, this.priceRects[0].bottom + 1);
            ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(new float[]{6.0F, 6.0F, 6.0F, 6.0F, 6.0F, 6.0F, 6.0F, 6.0F}, null, null));
            sd.getPaint().setStyle(Style.FILL);
            sd.getPaint().setColor(fillColor);
            sd.setBounds(rect);
            sd.draw(canvas);
            canvas.drawText("日    期", (float)this.priceRects[0].centerX(), (float)(this.priceRects[0].bottom - 5), this.headerPaint);
            canvas.drawText("加權指數", (float)this.priceRects[1].centerX(), (float)(this.priceRects[1].bottom - 5), this.headerPaint);
            canvas.drawText("漲跌", (float)this.priceRects[2].centerX(), (float)(this.priceRects[2].bottom - 5), this.headerPaint);
            canvas.drawText("VIX", (float)this.priceRects[3].centerX(), (float)(this.priceRects[3].bottom - 5), this.headerPaint);
        } else {
            Rect rect = new Rect(this.timeRects[0].left - 1, this.timeRects[0].top - 1, this.timeRects[2].right + 1, this.timeRects[0].bottom + 1);
            ShapeDrawable sd = new ShapeDrawable(new RoundRectShape(new float[]{6.0F, 6.0F, 6.0F, 6.0F, 6.0F, 6.0F, 6.0F, 6.0F}, null, null));
            sd.getPaint().setStyle(Style.FILL);
            sd.getPaint().setColor(fillColor);
            sd.setBounds(rect);
            sd.draw(canvas);
            canvas.drawText("時    間", (float)this.timeRects[0].centerX(), (float)(this.timeRects[0].bottom - 5), this.headerPaint);
            canvas.drawText("VIX", (float)this.timeRects[1].centerX(), (float)(this.timeRects[1].bottom - 5), this.headerPaint);
            canvas.drawText("漲跌", (float)this.timeRects[2].centerX(), (float)(this.timeRects[2].bottom - 5), this.headerPaint);
        }

    }

    /**
     * Rebuilds the Tek data. It reads the records, widens the start back to the option data, turns
     * each record into a column tick and finds the extremes. It then derives the price scale,
     * matches option records to ticks and derives the left-axis scale. The later false returns
     * leave the price scale already stored.
     */
    public boolean loadTekData() {
        this.selectedIndex = -1;
        this.axisTop = -2147483648L;
        this.axisHigh = -2147483648L;
        this.axisMid = -2147483648L;
        this.axisLow = -2147483648L;
        this.axisMin = -2147483648L;
        this.maxVolumeX = 0L;
        this.maxVolume = -2147483648L;
        this.maxVolumePrice = -2147483648L;
        this.minVolumeX = 0L;
        this.minVolume = -2147483648L;
        this.minVolumePrice = -2147483648L;
        if (this.innerRect == null) {
            return false;
        } else {
            int i;
            // Existing columns are reset rather than removed, so the keys from the previous load
            // remain.
            if (this.tickItems.size() > 0) {
                for(i = 0; i < this.tickItems.size(); ++i) {
                    int key = this.tickItems.keyAt(i);
                    TickItem ti = this.tickItems.get(key);
                    ti.reset();
                }
            }

            if (this.tekData == null) {
                return false;
            } else {
                // Reads up to 720 records from position 0 with TekSupplyData off.
                this.tekData.TekSupplyData = false;
                this.tekData.TekDataPos = 0;
                this.tekData.TekDataNum = 720;
                if (!TekDataAPI.TekDataRead(this.tekData)) {
                    return false;
                } else {
                    boolean supplySuccess = false;
                    if (this.optionData != null) {
                        this.optionData.bSupply = false;
                        // The option data is read again with bSupply off; whether this read
                        // succeeds decides later whether values are matched.
                        supplySuccess = StkBasicApi.ReadFOptTopt(this.optionData);
                        if (this.optionData.nRecords > 0) {
                            // The month distance runs from the Tek end date back to the first
                            // option record. Example: end month 3 and option month 9 of the
                            // previous year make m_start 15 in the earlier year and m_dist = 6,
                            // giving mode 1. Equal months count as 1 before the year difference
                            // adds 12 per year.
                            int startDate = this.tekData.TekDateStart;
                            int endDate = this.tekData.TekDateEnd;
                            int y_start = endDate / 10000;
                            int m_start = endDate % 10000 / 100;
                            int optYear = this.optionData.aryData[0].wYear;
                            byte optMonth = this.optionData.aryData[0].byMonth;
                            int optionStartDate = optYear * 10000 + optMonth * 100 + this.optionData.aryData[0].byDay;
                            // Only an option start earlier than TekDateStart widens the range;
                            // otherwise TekDateStart and dateRangeMode keep their previous values.
                            if (optionStartDate < startDate) {
                                int m_dist;
                                if (m_start <= optMonth) {
                                    if (m_start < optMonth) {
                                        --y_start;
                                        m_start += 12;
                                        m_dist = m_start - optMonth;
                                    } else {
                                        m_dist = 1;
                                    }
                                } else {
                                    m_dist = m_start - optMonth;
                                }

                                if (y_start > optYear) {
                                    m_dist += (y_start - optYear) * 12;
                                }

                                // 15 or more months gives mode 3, 12 to 14 mode 2, 6 to 11 mode 1,
                                // and fewer gives mode 0.
                                if (m_dist >= 15) {
                                    this.dateRangeMode = 3;
                                } else if (m_dist >= 12) {
                                    this.dateRangeMode = 2;
                                } else if (m_dist >= 6) {
                                    this.dateRangeMode = 1;
                                } else {
                                    this.dateRangeMode = 0;
                                }

                                this.tekData.TekDateStart = optionStartDate;
                            }
                        }
                    }

                    long volumeMax = -2147483648L;
                    long volumeMin = -2147483648L;
                    synchronized(this.tekData) {
                        try {
                            int pos = 0;
                            int skipped = 0;

                            // skip the records that lie before the start date
                            while(pos < this.tekData.TekDataPos) {
                                // Positions count from the end of the array: pos 0 reads element
                                // TekDataPos - 1, and each step reads one element lower.
                                i = this.tekData.TekDataPos - pos - 1;
                                int tekDate = (this.tekData.TekDataPtr[i].StkYear + 1989) * 10000 + this.tekData.TekDataPtr[i].StkMonth * 100 + this.tekData.TekDataPtr[i].StkDay;
                                if (tekDate >= this.tekData.TekDateStart) {
                                    break;
                                }

                                ++skipped;
                                ++pos;
                            }

                            // If every record is older than the start date, nothing is skipped and
                            // all records are used.
                            if (pos >= this.tekData.TekDataPos) {
                                pos = 0;
                                skipped = 0;
                            }

                            this.firstIndex = 0;
                            // indexCount becomes the number of remaining records, so indexToX
                            // spreads exactly those over the plot width.
                            this.maxIndex = this.tekData.TekDataPos - skipped - 1;
                            this.indexCount = this.maxIndex - this.firstIndex + 1;
                            int count = 0;
                            int lastPeriod = 0;

                            // count advances for every record, valid or not, so a skipped record
                            // still keeps its x slot.
                            for(; pos < this.tekData.TekDataPos; ++pos, ++count) {
                                i = this.tekData.TekDataPos - pos - 1;
                                // A missing open is filled from the close before the completeness
                                // test.
                                if (this.tekData.TekDataPtr[i].StkOpen == -2147483648L && this.tekData.TekDataPtr[i].StkClose != -2147483648L) {
                                    this.tekData.TekDataPtr[i].StkOpen = this.tekData.TekDataPtr[i].StkClose;
                                }

                                // Only records with open, high, low and close set and a
                                // non-negative volume become ticks.
                                if (this.tekData.TekDataPtr[i].StkOpen != -2147483648L && this.tekData.TekDataPtr[i].StkHigh != -2147483648L && this.tekData.TekDataPtr[i].StkLow != -2147483648L && this.tekData.TekDataPtr[i].StkClose != -2147483648L && this.tekData.TekDataPtr[i].StkVol != -2147483648L && this.tekData.TekDataPtr[i].StkVol >= 0L) {
                                    // The option dates below also subtract 1911 from their year,
                                    // so both dates are built in the same form and can be
                                    // compared.
                                    int year = this.tekData.TekDataPtr[i].StkYear + 1989 - 1911;
                                    int month = this.tekData.TekDataPtr[i].StkMonth;
                                    int date = year * 10000 + month * 100 + this.tekData.TekDataPtr[i].StkDay;
                                    int period = year * 100 + month;
                                    boolean append = false;
                                    int div = lastPeriod;
                                    int monthStep = -1;
                                    // monthStep adds 0, 1, 2 or 5 months to the first month of
                                    // each label period, so separators appear every 1, 2, 3 or 6
                                    // months.
                                    if (this.dateRangeMode == 0) {
                                        monthStep = 0;
                                    } else if (this.dateRangeMode == 1) {
                                        monthStep = 1;
                                    } else if (this.dateRangeMode == 2) {
                                        monthStep = 2;
                                    } else if (this.dateRangeMode == 3) {
                                        monthStep = 5;
                                    }

                                    // a new label period starts with the first record or once the previous period is passed
                                    if (monthStep >= 0 && (count == 0 || period > lastPeriod)) {
                                        // Example with monthStep 1: a first record in month 5 sets
                                        // the boundary to month 6. Records of months 5 and 6 stay
                                        // in that period, and the first record of month 7 starts
                                        // the next one with boundary month 8.
                                        month += monthStep;
                                        if (month > 12) {
                                            month -= 12;
                                            ++year;
                                        }

                                        div = year * 100 + month;
                                        append = count != 0;
                                    }

                                    // When there are more records than pixels, several records
                                    // fall on one column and the later one overwrites the tick.
                                    int xs = this.indexToX(count);
                                    if (this.tickItems.get(xs) == null) {
                                        this.tickItems.put(xs, new TickItem(-1, -1L, -1L, -1L, -1L, -1L, -1L, -1L));
                                        if (this.tickItems.get(xs) != null) {
                                            this.selectedIndex = xs;
                                            // The element at i + 1, handled one step earlier in
                                            // this scan, supplies the sixth update argument.
                                            this.tickItems.get(xs).update(date, this.tekData.TekDataPtr[i].StkOpen, this.tekData.TekDataPtr[i].StkClose, this.tekData.TekDataPtr[i].StkHigh, this.tekData.TekDataPtr[i].StkLow, this.tekData.TekDataPtr[i + 1].StkClose, -1L, -1L);
                                            if (append) {
                                                // dirty marks the first tick of a new label period,
                                                // which drawHighLowLines turns into a separator.
                                                this.tickItems.get(xs).setDirty(true);
                                            }
                                        }
                                    } else {
                                        this.selectedIndex = xs;
                                        this.tickItems.get(xs).update(date, this.tekData.TekDataPtr[i].StkOpen, this.tekData.TekDataPtr[i].StkClose, this.tekData.TekDataPtr[i].StkHigh, this.tekData.TekDataPtr[i].StkLow, this.tekData.TekDataPtr[i + 1].StkClose, -1L, -1L);
                                        if (append) {
                                            this.tickItems.get(xs).setDirty(true);
                                        }
                                    }

                                    // volumeMax and volumeMin track the highest StkHigh and lowest
                                    // StkLow of the valid records.
                                    if (volumeMax == -2147483648L && volumeMin == -2147483648L) {
                                        volumeMax = this.tekData.TekDataPtr[i].StkHigh;
                                        volumeMin = this.tekData.TekDataPtr[i].StkLow;
                                    } else {
                                        if (volumeMax < this.tekData.TekDataPtr[i].StkHigh) {
                                            volumeMax = this.tekData.TekDataPtr[i].StkHigh;
                                        }

                                        if (volumeMin > this.tekData.TekDataPtr[i].StkLow) {
                                            volumeMin = this.tekData.TekDataPtr[i].StkLow;
                                        }
                                    }

                                    lastPeriod = div;
                                }
                            }
                        } catch (Exception e) {
                            // stop at the first record that cannot be read
                        }
                    }

                    // Scans the ticks in column order for the largest high and the smallest low,
                    // keeping their x keys and last values for the markers. Ticks with neither
                    // value positive are ignored.
                    for(i = 0; i < this.tickItems.size(); ++i) {
                        int key = this.tickItems.keyAt(i);
                        int volumeBuy = (int)this.tickItems.get(key).high;
                        int volumeSold = (int)this.tickItems.get(key).low;
                        int volumePrice = (int)this.tickItems.get(key).last;
                        if (volumeBuy > 0 || volumeSold > 0) {
                            if (this.maxVolume == -2147483648L && this.minVolume == -2147483648L) {
                                this.maxVolumeX = (long)key;
                                this.maxVolume = (long)volumeBuy;
                                this.maxVolumePrice = (long)volumePrice;
                                this.minVolumeX = (long)key;
                                this.minVolume = (long)volumeSold;
                                this.minVolumePrice = (long)volumePrice;
                            } else {
                                if (this.maxVolume < (long)volumeBuy) {
                                    this.maxVolumeX = (long)key;
                                    this.maxVolume = (long)volumeBuy;
                                    this.maxVolumePrice = (long)volumePrice;
                                }

                                if (this.minVolume > (long)volumeSold) {
                                    this.minVolumeX = (long)key;
                                    this.minVolume = (long)volumeSold;
                                    this.minVolumePrice = (long)volumePrice;
                                }
                            }
                        }
                    }

                    int rate;
                    // The price scale needs a set, non-zero refPrice; otherwise every scale field
                    // gets the unset marker.
                    if (this.refPrice != -2147483648L && this.refPrice != 0L) {
                        this.dataHigh = volumeMax;
                        this.dataLow = volumeMin;
                        if (volumeMax != -2147483648L && volumeMin != -2147483648L) {
                            // priceStep starts as the larger distance of the data range from
                            // refPrice, or 0.5% of refPrice when no record was valid.
                            if (Math.abs(volumeMax - this.refPrice) > Math.abs(this.refPrice - volumeMin)) {
                                this.priceStep = Math.abs(volumeMax - this.refPrice);
                            } else {
                                this.priceStep = Math.abs(this.refPrice - volumeMin);
                            }
                        } else {
                            this.priceStep = (int)((double)this.refPrice * 0.005D);
                        }

                        // A step larger than refPrice starts rate at (priceStep / refPrice) × 200,
                        // so the search below starts close to the answer.
                        if (this.priceStep > this.refPrice) {
                            rate = (int)(this.priceStep / this.refPrice) * 200;
                        } else {
                            rate = 1;
                        }

                        // raise the rate until its bar height covers the price step
                        while(true) {
                            // Example: refPrice 10000 and priceStep 80. Rate 1 gives 50 and rate 2
                            // gives 100, so priceStep becomes 100 and rate stays 2. rate is reused
                            // for the left axis below.
                            long barHeight = (int)((double)this.refPrice * ((double)rate * 0.005D));
                            if (this.priceStep < barHeight) {
                                this.priceStep = barHeight;
                            }

                            if (this.priceStep <= barHeight) {
                                break;
                            }

                            ++rate;
                        }

                        // If an extreme goes beyond half a step on the side where the data lies
                        // further from refPrice, the step grows by half. With step 100 and a high
                        // of 10060, 10060 > 10050, so the step becomes 150.
                        if (this.maxVolume != -2147483648L && this.minVolume != -2147483648L) {
                            if (this.maxVolume > this.refPrice && this.minVolume > this.refPrice) {
                                if (this.maxVolume > this.refPrice + this.priceStep / 2L) {
                                    this.priceStep += this.priceStep / 2L;
                                }
                            } else if (this.maxVolume < this.refPrice && this.minVolume < this.refPrice) {
                                if (this.minVolume < this.refPrice - this.priceStep / 2L) {
                                    this.priceStep += this.priceStep / 2L;
                                }
                            } else if (this.maxVolume - this.refPrice > this.refPrice - this.minVolume) {
                                if (this.maxVolume > this.refPrice + this.priceStep / 2L) {
                                    this.priceStep += this.priceStep / 2L;
                                }
                            } else if (this.maxVolume - this.refPrice < this.refPrice - this.minVolume && this.minVolume < this.refPrice - this.priceStep / 2L) {
                                this.priceStep += this.priceStep / 2L;
                            }
                        }

                        // scaleHigh is refPrice + priceStep passed through CStkStep.StockRePrice.
                        // priceStep is recomputed from that result so scaleLow mirrors it below
                        // refPrice, and scaleLow is held at 1 when the step reaches refPrice.
                        this.scaleHigh = (long)CStkStep.StockRePrice((int)(this.refPrice + this.priceStep), (byte)0, this.stockStep, this.serviceId);
                        this.priceStep = this.scaleHigh - this.refPrice;
                        if (this.refPrice > this.priceStep) {
                            this.scaleLow = this.refPrice - this.priceStep;
                        } else {
                            this.scaleLow = 1L;
                        }

                        // The quarter levels are the midpoints of each half, passed through
                        // StockRePrice with flags 0 and 1. The upper level takes the flag-1 result
                        // when the average of both results lies above the midpoint; the lower one
                        // takes it when that average lies at or above its midpoint.
                        int midHigh = (int)(this.scaleHigh + this.refPrice) / 2;
                        int axis00 = CStkStep.StockRePrice(midHigh, (byte)0, this.stockStep, this.serviceId);
                        int axis01 = CStkStep.StockRePrice(midHigh, (byte)1, this.stockStep, this.serviceId);
                        this.scaleMid = (axis01 + axis00) / 2 > midHigh ? (long)axis01 : (long)axis00;
                        int midLow = (int)(this.scaleLow + this.refPrice) / 2;
                        int axis10 = CStkStep.StockRePrice(midLow, (byte)0, this.stockStep, this.serviceId);
                        int axis11 = CStkStep.StockRePrice(midLow, (byte)1, this.stockStep, this.serviceId);
                        this.scaleMidLow = (axis11 + axis10) / 2 >= midLow ? (long)axis11 : (long)axis10;
                    } else {
                        this.dataHigh = -2147483648L;
                        this.dataLow = -2147483648L;
                        this.scaleHigh = -2147483648L;
                        this.scaleLow = -2147483648L;
                        this.scaleMid = -2147483648L;
                        this.scaleMidLow = -2147483648L;
                        rate = 1;
                    }

                    // onDraw restores these copies before each Tek frame.
                    this.savedDataHigh = this.dataHigh;
                    this.savedDataLow = this.dataLow;
                    this.savedRefPrice = this.scaleHigh;
                    this.savedScaleLow = this.scaleLow;
                    this.savedScaleMid = this.scaleMid;
                    this.savedScaleMidLow = this.scaleMidLow;
                    // These three checks return false with the price scale already set; the
                    // left-axis fields then stay unset.
                    if (this.tickItems.size() == 0) {
                        return false;
                    } else if (this.optionData == null) {
                        return false;
                    } else if (!supplySuccess) {
                        return false;
                    } else {
                        long vtMax = -2147483648L;
                        long vtMin = -2147483648L;
                        synchronized(this.optionData) {
                            // searchStart only moves forward, and a record dated before the
                            // current tick ends the scan without a match. Records are therefore
                            // matched in one sweep when both the records and the columns run in
                            // ascending date order.
                            int searchStart = 0;
                            int matchedKey = -1;
                            for(int rec = 0; rec < this.optionData.nRecords; ++rec) {
                                matchedKey = -1;
                                try {
                                    int optDate = (this.optionData.aryData[rec].wYear - 1911) * 10000 + this.optionData.aryData[rec].byMonth * 100 + this.optionData.aryData[rec].byDay;

                                    for(i = searchStart; i < this.tickItems.size(); ++i) {
                                        int key = this.tickItems.keyAt(i);
                                        int dateA = this.tickItems.get(key).index;
                                        int dateB = this.tickItems.get(key).time;
                                        if (dateA != -1) {
                                            if (optDate < dateA) {
                                                break;
                                            }

                                            // A tick whose index equals its time matches only that
                                            // date; otherwise any date from index to time matches.
                                            if (dateA == dateB ? optDate == dateA : optDate >= dateA && optDate <= dateB) {
                                                searchStart = i;
                                                matchedKey = key;
                                                break;
                                            }
                                        }
                                    }

                                    // matchedKey is -1 when no tick matched. The min and max below
                                    // only count records whose lookup returns a tick.
                                    if (this.tickItems.get(matchedKey) != null) {
                                        if (this.tickItems.get(matchedKey).index > -1) {
                                            this.tickItems.get(matchedKey).setVolume(this.optionData.aryData[rec].lVT);
                                        }

                                        if (vtMax == -2147483648L && vtMin == -2147483648L) {
                                            vtMax = this.optionData.aryData[rec].lVT;
                                            vtMin = this.optionData.aryData[rec].lVT;
                                        } else {
                                            if (vtMax < this.optionData.aryData[rec].lVT) {
                                                vtMax = this.optionData.aryData[rec].lVT;
                                            }

                                            if (vtMin > this.optionData.aryData[rec].lVT) {
                                                vtMin = this.optionData.aryData[rec].lVT;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // An unreadable record ends the matching, and the values
                                    // already set are kept.
                                    break;
                                }
                            }
                        }

                        // axisMid is the midpoint of the matched values, rounded up: 2300 and 1701
                        // give 4001 / 2 + 1 = 2001.
                        if (vtMax != -2147483648L && vtMin != -2147483648L) {
                            if ((vtMax + vtMin) % 2L > 0L) {
                                this.axisMid = (vtMax + vtMin) / 2L + 1L;
                            } else {
                                this.axisMid = (vtMax + vtMin) / 2L;
                            }
                        }

                        // The half range is the larger distance from the midpoint. It is then
                        // raised to the first multiple of axisMid × rate × 0.005 that covers it,
                        // with rate taken from the price scale above.
                        if (this.axisMid != -2147483648L) {
                            if (Math.abs(vtMax - this.axisMid) > Math.abs(this.axisMid - vtMin)) {
                                this.axisHalfRange = Math.abs(vtMax - this.axisMid);
                            } else {
                                this.axisHalfRange = Math.abs(this.axisMid - vtMin);
                            }

                            int multiplier = 1;
                            long barHeight;
                            do {
                                barHeight = (int)((double)this.axisMid * ((double)rate * 0.005D * (double)multiplier));
                                if (this.axisHalfRange < barHeight) {
                                    this.axisHalfRange = barHeight;
                                }

                                ++multiplier;
                            } while(this.axisHalfRange > barHeight);

                            // The half range is made even so that axisHigh and axisLow, half of it
                            // away from the middle, are whole numbers.
                            if (this.axisHalfRange % 2L > 0L) {
                                ++this.axisHalfRange;
                            }

                            // When the range would reach below zero, an odd middle is made even so
                            // that axisLow = axisMid / 2 is exact, and the bottom is pinned at 0.
                            if (this.axisHalfRange > this.axisMid && this.axisMid % 2L > 0L) {
                                ++this.axisMid;
                            }

                            this.axisTop = this.axisMid + this.axisHalfRange;
                            this.axisHigh = this.axisMid + this.axisHalfRange / 2L;
                            if (this.axisHalfRange > this.axisMid) {
                                this.axisLow = this.axisMid / 2L;
                                this.axisMin = 0L;
                            } else {
                                this.axisLow = this.axisMid - this.axisHalfRange / 2L;
                                this.axisMin = this.axisMid - this.axisHalfRange;
                            }
                        }

                        return true;
                    }
                }
            }
        }
    }

    /**
     * Reads the intraday VIX ticks of service 6 and stores each at the column of its minute. It
     * then derives the left-axis scale from their range with the same rounding as the option
     * scale, but with a rate starting at 1. It returns false only when innerRect is null.
     */
    public boolean loadVixData() {
        this.axisTop = -2147483648L;
        this.axisHigh = -2147483648L;
        this.axisMid = -2147483648L;
        this.axisLow = -2147483648L;
        this.axisMin = -2147483648L;
        if (this.innerRect == null) {
            return false;
        } else {
            int i;
            if (this.tickItems.size() > 0) {
                for(i = 0; i < this.tickItems.size(); ++i) {
                    int key = this.tickItems.keyAt(i);
                    TickItem tickItem = this.tickItems.get(key);
                    tickItem.reset();
                }
            }

            if (this.vixTicks == null) {
                this.vixTicks = new VIX_INDEX_TICK();
            } else {
                this.vixTicks.clear();
            }

            this.vixTicks.ServiceID = 6;
            this.vixTicks.Mode = 0;
            RTStockDataInfo.GetVixIndexTick(this.vixTicks);
            long priceMax = -2147483648L;
            long priceMin = -2147483648L;
            synchronized(this.vixTicks) {
                try {
                    for(i = 0; i < this.vixTicks.Count; ++i) {
                        int time = this.vixTicks.Time[i];
                        // Ticks stamped after endTime are drawn at the right edge.
                        if (time > this.endTime) {
                            time = this.endTime;
                        }

                        // Ticks that share a column overwrite one another, so the column keeps the
                        // latest tick.
                        int x = this.timeToX(time);
                        if (this.tickItems.get(x) == null) {
                            this.tickItems.put(x, new TickItem(-1, -1L, -1L, -1L, -1L, -1L, -1L, -1L));
                            if (this.tickItems.get(x) != null) {
                                // Each tick is passed its difference from the previous tick, and 0
                                // for the first one.
                                long p = i == 0 ? 0L : this.vixTicks.Index[i] - this.vixTicks.Index[i - 1];
                                this.selectedIndex = x;
                                this.tickItems.get(x).updateVolume(time, this.vixTicks.Index[i], p);
                            }
                        } else {
                            long p = i == 0 ? 0L : this.vixTicks.Index[i] - this.vixTicks.Index[i - 1];
                            this.selectedIndex = x;
                            this.tickItems.get(x).updateVolume(time, this.vixTicks.Index[i], p);
                        }

                        if (priceMax == -2147483648L && priceMin == -2147483648L) {
                            priceMax = this.vixTicks.Index[i];
                            priceMin = this.vixTicks.Index[i];
                        } else {
                            if (priceMax < this.vixTicks.Index[i]) {
                                priceMax = this.vixTicks.Index[i];
                            }

                            if (priceMin > this.vixTicks.Index[i]) {
                                priceMin = this.vixTicks.Index[i];
                            }
                        }
                    }
                } catch (Exception e) {
                    // keep the ticks read so far
                }
            }

            if (priceMax != -2147483648L && priceMin != -2147483648L) {
                if ((priceMax + priceMin) % 2L > 0L) {
                    this.axisMid = (priceMax + priceMin) / 2L + 1L;
                } else {
                    this.axisMid = (priceMax + priceMin) / 2L;
                }
            }

            if (this.axisMid != -2147483648L) {
                if (Math.abs(priceMax - this.axisMid) > Math.abs(this.axisMid - priceMin)) {
                    this.axisHalfRange = Math.abs(priceMax - this.axisMid);
                } else {
                    this.axisHalfRange = Math.abs(this.axisMid - priceMin);
                }

                int rate = 1;
                long barHeight;

                // Example: a maximum of 2037 and a minimum of 1963 give axisMid 2000 and a half
                // range of 37. Rates 1 to 3 give less than 37 and rate 4 gives 40, so the levels
                // become 1960, 1980, 2000, 2020 and 2040, printed as 19.60 to 20.40.
                do {
                    barHeight = (int)((double)this.axisMid * ((double)rate * 0.005D));
                    if (this.axisHalfRange < barHeight) {
                        this.axisHalfRange = barHeight;
                    }

                    ++rate;
                } while(this.axisHalfRange > barHeight);

                if (this.axisHalfRange % 2L > 0L) {
                    ++this.axisHalfRange;
                }

                if (this.axisHalfRange > this.axisMid && this.axisMid % 2L > 0L) {
                    ++this.axisMid;
                }

                this.axisTop = this.axisMid + this.axisHalfRange;
                this.axisHigh = this.axisMid + this.axisHalfRange / 2L;
                if (this.axisHalfRange > this.axisMid) {
                    this.axisLow = this.axisMid / 2L;
                    this.axisMin = 0L;
                } else {
                    this.axisLow = this.axisMid - this.axisHalfRange / 2L;
                    this.axisMin = this.axisMid - this.axisHalfRange;
                }
            }

            return true;
        }
    }

    /**
     * Spreads record positions evenly from innerRect.left + 1 to innerRect.right - 1. With left
     * 50, right 351 and 21 records, index 10 maps to 51 + 10 × 299 / 20 = 200 in integer division.
     * With one record or none, every index maps to the left edge.
     */
    private int indexToX(int index) {
        return this.indexCount > 1 ? this.innerRect.left + 1 + (index - this.firstIndex) * (this.innerRect.right - 1 - (this.innerRect.left + 1)) / (this.indexCount - 1) : this.innerRect.left + 1;
    }

    /**
     * Same mapping for minutes over the inclusive window: startTime maps to left + 1 and endTime
     * to right - 1. A window of one minute or less puts everything at the left edge.
     */
    private int timeToX(int time) {
        return this.timeSpan > 1 ? this.innerRect.left + 1 + (time - this.startTime) * (this.innerRect.right - 1 - (this.innerRect.left + 1)) / (this.timeSpan - 1) : this.innerRect.left + 1;
    }

    /**
     * Maps a price on the Tek scale with two linear halves: refPrice at the centre, scaleHigh
     * padding px below the top and scaleLow padding px above the bottom. With top 0, centre 100,
     * padding 1, refPrice 10000 and scaleHigh 10100, price 10050 gives 100 + 50 × (−99) / 100 =
     * 51. A half whose end equals refPrice maps to the centre, which avoids a division by zero.
     */
    public int priceToY(long price) {
        if (price > this.refPrice) {
            return this.scaleHigh == this.refPrice ? this.innerRect.centerY() : (int)((long)this.innerRect.centerY() + (price - this.refPrice) * (long)(this.innerRect.top + this.padding - this.innerRect.centerY()) / (this.scaleHigh - this.refPrice));
        } else if (price < this.refPrice) {
            return this.refPrice == this.scaleLow ? this.innerRect.centerY() : (int)((long)this.innerRect.centerY() + (price - this.refPrice) * (long)(this.innerRect.top + this.padding - this.innerRect.centerY()) / (this.refPrice - this.scaleLow));
        } else {
            return this.innerRect.centerY();
        }
    }

    /**
     * The same two-half mapping for the left-axis values, with axisMid at the centre, axisTop near
     * the top and axisMin near the bottom.
     */
    public int axisValueToY(long value) {
        if (value > this.axisMid) {
            return this.axisTop == this.axisMid ? this.innerRect.centerY() : (int)((long)this.innerRect.centerY() + (value - this.axisMid) * (long)(this.innerRect.top + this.padding - this.innerRect.centerY()) / (this.axisTop - this.axisMid));
        } else if (value < this.axisMid) {
            return this.axisMid == this.axisMin ? this.innerRect.centerY() : (int)((long)this.innerRect.centerY() + (value - this.axisMid) * (long)(this.innerRect.top + this.padding - this.innerRect.centerY()) / (this.axisMid - this.axisMin));
        } else {
            return this.innerRect.centerY();
        }
    }

    /**
     * Returns the tick at an exact pixel column, or null when that column has no tick or its index
     * is -1.
     */
    public TickItem getTick(int xY) {
        return this.tickItems.get(xY) != null && this.tickItems.get(xY).index != -1 ? this.tickItems.get(xY) : null;
    }

    /**
     * Reads the name and quote records of the series and sets stockStep, dotNum, refPrice and the
     * VIX time window. It also resets the record positions to 21 default slots, which loadTekData
     * later replaces.
     */
    public void loadStockInfo() {
        STOCK_NAME_INFO name_info = new STOCK_NAME_INFO();
        name_info.ServiceID = (byte)this.serviceId;
        name_info.StockSeq = this.stockSeq;
        RTStockNameInfo.GetStockNameInfo(name_info);
        STOCK_DATA sd = new STOCK_DATA();
        sd.ServiceID = (byte)this.serviceId;
        sd.StkSeq = this.stockSeq;
        sd.InfoFlag = -1L;
        RTStockDataInfo.GetStockData(sd);
        this.stockStep = name_info.StockName.StockStep;
        this.dotNum = CStkStep.StkGetDotNum(this.serviceId, this.stockStep);
        this.firstIndex = 0;
        this.maxIndex = 20;
        this.indexCount = this.maxIndex - this.firstIndex + 1;
        VIX_TIME vt = new VIX_TIME();
        vt.ServiceID = 6;
        RTStockDataInfo.GetVixTime(vt);
        this.startTime = vt.StartTime;
        this.endTime = vt.EndTime;
        // Inclusive count: startTime 525 and endTime 825 give 301 minutes.
        this.timeSpan = this.endTime - this.startTime + 1;
        this.refPrice = sd.Refp;
    }

    /**
     * Reloads only the data of the current mode and redraws. Stock info, trade date and option
     * info are not read again, so the scale inputs stay as they are.
     */
    public void refresh() {
        if (this.isTek) {
            this.loadTekData();
        } else {
            this.loadVixData();
        }

        this.invalidate();
    }

    /**
     * Sets the Tek range to the three months up to the series' trade day. The start month goes
     * three months back and wraps into the previous year, so month 1 becomes month 10. The day is
     * cut to 28 in month 2 or to 30 in months of 30 days; for example, day 31 of month 5 becomes
     * day 28 of month 2.
     */
    public void loadTradeDate() {
        STOCK_DATA_TRADEDATE tdd = new STOCK_DATA_TRADEDATE();
        tdd.ServiceID = (byte)this.serviceId;
        tdd.StkSeq = this.stockSeq;
        RTStockDataInfo.GetStockDate(tdd);
        int y = tdd.wTradeDay / 10000;
        int m = tdd.wTradeDay % 10000 / 100;
        int d = tdd.wTradeDay % 100;
        m -= 3;
        if (m < 1) {
            --y;
            m += 12;
        }

        if (m == 2) {
            if (d > 28) {
                d = 28;
            }
        } else if (m == 4 || m == 6 || m == 9 || m == 11) {
            if (d > 30) {
                d = 30;
            }
        }

        int startDate = y * 10000 + m * 100 + d;
        int endDate = tdd.wTradeDay;
        this.tekData = null;
        // A trade day of 0 leaves tekData null, and loadTekData then returns false.
        if (startDate != 0 && endDate != 0) {
            this.tekData = new TEK_STK_DATA_READ();
            // The first read runs with supply on and an open range (start 0, end -1). The
            // three-month range is stored afterwards for the reads in loadTekData.
            this.tekData.TekSupplyData = true;
            this.tekData.byService = (byte)this.serviceId;
            this.tekData.TekDataSeq = (short)this.stockSeq;
            this.tekData.TekPeriod = 0;
            this.tekData.TekMinute = 0;
            this.tekData.TekDataPos = 0;
            this.tekData.TekDataNum = 720;
            this.tekData.TekDateStart = 0;
            this.tekData.TekDateEnd = -1;
            TekDataAPI.TekDataRead(this.tekData);
            this.tekData.TekDateStart = startDate;
            this.tekData.TekDateEnd = endDate;
        }
    }

    /**
     * Looks up the option internal id from the series number and reads its records with bSupply on
     * into a new optionData for service 21. loadTekData later reads the same object again without
     * supply.
     */
    public void loadOptionInfo() {
        FS_READ_FOPT_STKID foi = new FS_READ_FOPT_STKID();
        foi.wStockID = this.stockSeq;
        StkBasicApi.ReadFOptStkId(foi);
        if (foi.wInternalID > 0) {
            this.vixId = foi.wInternalID;
        }

        this.optionData = null;
        this.optionData = new FS_READ_FPOT_TOPT();
        this.optionData.byService = 21;
        this.optionData.wInternalId = (short)this.vixId;
        this.optionData.bSupply = true;
        StkBasicApi.ReadFOptTopt(this.optionData);
    }

    /**
     * Every tick key is a pixel column of the old size. So the ticks are cleared, boundRect and
     * the header cells are rebuilt for the new size, and setStock reloads the data for the same
     * series.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.viewWidth = w;
        this.viewHeightValue = h;
        this.tickItems.clear();
        this.boundRect.set(this.marginLeft, this.marginTop, this.viewWidth - this.marginRight, this.viewHeightValue - this.marginBottom);
        this.initRects();
        this.updateLayout();
        this.setStock(this.serviceId, this.stockSeq);
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
