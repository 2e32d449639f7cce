/*
 * Draws a warrant's header and a price chart of its underlying stock on an Android View.
 * setWarrant loads the warrant's service info, name and quote, and setStock loads the stock's
 * name, quote and daily bars. loadTradeData then places the bars in barMap by pixel column and
 * derives a five-level price axis around a center price. onDraw lays out the header grid and
 * shades the in-the-money side of the strike. Once stock data is loaded and needsReload is clear,
 * it also draws the axis labels, the close-price line and the strike line. Because bars are keyed
 * by pixel, a size or text-size change clears barMap, and bars return only after loadTradeData
 * runs again.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_INFO;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.AppUtil;
import com.syronex.ui.common.CanvasPainter;
import com.syronex.ui.common.OptionMath;

import java.text.DecimalFormat;

public class WarrantPriceChart extends View
{
    /**
     * Controls how often loadTradeData marks a bar as the start of a new grid period: 0 marks
     * every month, 1 every two months, 2 every three months and 3 every six months. drawPriceLine
     * labels periods 2 and 3 as year/month and the others as month/day.
     */
    private int periodType = 0;
    /**
     * When nonzero, loadTradeData moves the read start to the first day of this value's month.
     * setWarrant resets it to 0.
     */
    private int startDate = 0;
    /**
     * barCount sets the horizontal scale in indexToX: index startIndex maps to the left edge of
     * innerRect and index barCount-1 to its right edge. loadStockInfo seeds a window of 21 bars,
     * and loadTradeData replaces it with the number of entries left after skipping early dates.
     */
    public int startIndex;
    private int endIndex;
    private int barCount;
    /**
     * Width of the price label column to the left of innerRect. It is measured from the sample
     * "000.00" in valueTextPaint plus 10 pixels, and drawPriceAxis drops decimals until the top
     * price fits into it.
     */
    private int labelWidth;

    /**
     * Gap in pixels between the right end of each axis label and the left edge of innerRect.
     */
    private int labelPadding = 5;

    /**
     * boundRect is the view minus the four margins. innerRect is boundRect minus the label column
     * on the left and the header grid on top, and it is the plot area for the band, axis and price
     * line.
     */
    private Rect boundRect;
    private Rect innerRect;

    /**
     * The five axis levels from top to bottom are topPrice, topMidPrice, centerPrice,
     * bottomMidPrice and bottomPrice, all in the stock's raw integer price units. rangeHigh and
     * rangeLow hold the bars' high/low range, possibly widened to reach the strike, and
     * drawPriceLine skips closes outside it. priceSpread is the distance from center to top.
     * Integer.MIN_VALUE marks a level as unknown.
     */
    private long topPrice;
    private long topMidPrice;
    private long rangeHigh;
    private long centerPrice;
    private long rangeLow;
    private long bottomMidPrice;
    private long bottomPrice;
    private long priceSpread;

    private int marginTop = 3;
    private int marginLeft = 5;
    private int marginRight = 1;
    private int marginBottom = 16;
    private int rightPadding = 1;
    private int viewWidth;
    private int viewHeight;

    /**
     * Bars keyed by their x pixel from indexToX. When there are more bars than pixel columns,
     * several bars land on one key and each later one is passed to update on the same StockBar.
     */
    private SparseArray<StockBar> barMap = new SparseArray<>();

    /**
     * One painter shared by all header cells. Each cell swaps in the alignment it needs and
     * restores the previous mode afterwards, so cells do not affect one another.
     */
    private CanvasPainter chartDrawer = new CanvasPainter();
    /**
     * These objects are recreated on every load and stay null until the first one. The drawing
     * code checks warrantInfo and stockData for null before reading them.
     */
    private STOCK_NAME_INFO warrantNameInfo = null;
    private STOCK_NAME_INFO stockNameInfo = null;
    private STOCK_DATA warrantData = null;
    private STOCK_DATA stockData = null;
    /**
     * Daily bar read buffer built by loadTradeDate. It stays null until a stock with a nonzero
     * trade day is set, and loadTradeData returns false while it is null.
     */
    private TEK_STK_DATA_READ tekData = null;
    private FS_READ_WARRANT_SERVICE_INFO warrantInfo = null;

    private Paint gridPaint = new Paint();
    private Paint fillPaint = new Paint();
    private Paint axisPaint = new Paint();
    private Paint linePaint = new Paint();
    private Paint strikePaint = new Paint();

    private Paint valueTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint dateTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint priceTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Service and sequence ids select the records to read. The dot counts are the number of
     * decimal places implied in raw integer prices, so dotNum 2 turns a raw 12345 into 123.45.
     */
    private int warrantServiceId;
    private int warrantSeq;
    private int stockServiceId;
    private int stockSeq;
    private byte warrantStep;
    private byte stockStep;
    private int warrantDotNum;
    private int stockDotNum;
    /**
     * Bottom of the header grid plus 2 pixels, set by updateSize. updateLabelMetrics moves
     * innerRect's top down by this amount.
     */
    private int headerHeight = 0;

    private DecimalFormat intFormat;
    private DecimalFormat oneDecimalFormat;
    private DecimalFormat twoDecimalFormat;
    private DecimalFormat threeDecimalFormat;
    private DecimalFormat fourDecimalFormat;

    private int bkColor = Color.BLACK;
    private int textColor = Color.WHITE;

    /**
     * Header grid of 3 rows by 4 columns. Columns 0 and 2 are fixed-width titles, column 1 runs to
     * the view's center and column 3 runs to its right edge.
     */
    private Rect[][] cellRects;

    /**
     * Public so a caller can read them. setTextSizes sets the first four and setLayoutSizes the
     * next four.
     */
    public float priceTextSize = 16;
    public float valueTextSize = 16;
    public float dateTextSize = 16;
    public float titleTextSize = 16;
    public float cellTextSize = 16;
    public float gridTextSize = 16;
    public float axisTextSize = 16;
    public float scaleTextSize = 16;
    /**
     * Strike price copied from the warrant's ComPrice by loadWarrantInfo. setWarrant sets it to
     * Integer.MIN_VALUE, and it stays there until a read succeeds. loadTradeData widens the range
     * to include it, and drawPriceLine draws it as a horizontal line.
     */
    private long strikePrice;
    /**
     * Snapshot of the six axis fields taken at the end of every loadTradeData. onDraw copies it
     * back before drawing, and setStock clears it to Integer.MIN_VALUE.
     */
    private long prevRangeHigh;
    private long prevRangeLow;
    private long prevTopPrice;
    private long prevBottomPrice;
    private long prevTopMidPrice;
    private long prevBottomMidPrice;
    /**
     * Set when setWarrant receives a different id pair. loadWarrantInfo clears it only when the
     * read succeeds and TargetIID lies between 1 and 32767. While it is set, onDraw draws only the
     * header and the price band.
     */
    private boolean needsReload = false;


    public WarrantPriceChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The bottom margin follows the date text size to leave room for the date labels below
        // boundRect.
        marginTop++;
        marginBottom = (int)dateTextSize + 1;
        setWillNotDraw(false);
        setDuplicateParentStateEnabled(true);
        // Built from a 0x0 size here. onDraw recomputes it from the real size on every frame.
        boundRect = new Rect(marginLeft, marginTop, viewWidth - marginRight, viewHeight - marginBottom);
        innerRect = new Rect();
        cellRects = new Rect[3][4];

        for (int i=0; i<3; i++)
            for(int j=0; j<4; j++)
                cellRects[i][j] = new Rect();

        initPaints();
        // Needs innerRect created and valueTextPaint sized, so it must follow the two lines above
        // it.
        updateLabelMetrics();

        intFormat = new DecimalFormat("#0");
        oneDecimalFormat = new DecimalFormat("#0.0");
        twoDecimalFormat = new DecimalFormat("#0.00");
        threeDecimalFormat = new DecimalFormat("#0.000");
        fourDecimalFormat = new DecimalFormat("#0.0000");

        // Before layout, a View reports width and height 0. These equal the initial viewWidth and
        // viewHeight, so updateSize returns early and the cell rects stay empty until onMeasure or
        // onSizeChanged supplies a real size.
        int w = getWidth();
        int h = getHeight();
        updateSize(w, h);

    }

    /**
     * Lays out the header cells and headerHeight from the view size and cellTextSize. It returns
     * early while the size is unchanged, so a new cellTextSize from setLayoutSizes takes effect
     * only on the next size change. Example: cellTextSize 16 gives a half size of 8 and title
     * cells 56 wide. Rows are 17 high with tops at 2, 21 and 40, so headerHeight is 59.
     */
    private void updateSize(int w, int h) {
        Rect drawRect = new Rect();
        int cellSizeHalf = 0;

        if (viewWidth == w && viewHeight == h)
            return;

        viewWidth = w;
        viewHeight = h;

        // Header grid of 3 rows x 4 cells (title, value, title, value)
        float padding = ((cellTextSize % 2) == 0)? (int)(cellTextSize / 2f): (int)(cellTextSize / 2f)+1;
        cellSizeHalf = (int)padding;

        drawRect.left = 0;
        drawRect.right = viewWidth;
        drawRect.top = 0;
        drawRect.bottom = viewHeight;

        // Row 0 takes its positions from the view width. Rows 1 and 2 copy row 0's columns and sit
        // 2 pixels below the row above.
        for (int i=0; i<3; i++) {
            if (i == 0) {
                cellRects[i][0].left = 0;
                cellRects[i][0].right = cellRects[i][0].left + (cellSizeHalf) * 7;
                cellRects[i][0].top = 2;
                cellRects[i][0].bottom = cellRects[i][0].top +  (int) (cellTextSize + 1);

                cellRects[i][1].left = cellRects[i][0].right + 2;
                cellRects[i][1].right = drawRect.centerX() - 2;
                cellRects[i][1].top = cellRects[i][0].top;
                cellRects[i][1].bottom = cellRects[i][0].bottom;

                cellRects[i][2].left = drawRect.centerX() + 2;
                cellRects[i][2].right = cellRects[i][2].left + (cellSizeHalf) * 7;
                cellRects[i][2].top = cellRects[i][0].top;
                cellRects[i][2].bottom = cellRects[i][0].bottom;

                cellRects[i][3].left = cellRects[i][2].right + 2;
                cellRects[i][3].right = drawRect.right - 2;
                cellRects[i][3].top = cellRects[i][0].top;
                cellRects[i][3].bottom = cellRects[i][0].bottom;
            }
            else {
                cellRects[i][0].left = cellRects[i-1][0].left;
                cellRects[i][0].right = cellRects[i-1][0].right;
                cellRects[i][0].top = cellRects[i-1][0].bottom + 2;
                cellRects[i][0].bottom = cellRects[i][0].top + (int)(cellTextSize + 1);

                cellRects[i][1].left = cellRects[i-1][1].left;
                cellRects[i][1].right = cellRects[i-1][1].right;
                cellRects[i][1].top = cellRects[i][0].top;
                cellRects[i][1].bottom = cellRects[i][0].bottom;

                cellRects[i][2].left = cellRects[i-1][2].left;
                cellRects[i][2].right = cellRects[i-1][2].right;
                cellRects[i][2].top = cellRects[i][0].top;
                cellRects[i][2].bottom = cellRects[i][0].bottom;

                cellRects[i][3].left = cellRects[i-1][3].left;
                cellRects[i][3].right = cellRects[i-1][3].right;
                cellRects[i][3].top = cellRects[i][0].top;
                cellRects[i][3].bottom = cellRects[i][0].bottom;
            }
            // Overwritten on each pass, so after the loop it holds row 2's bottom plus 2.
            headerHeight = cellRects[i][0].bottom + 2;
        }
    }

    /**
     * Sets needsReload before loadWarrantInfo so that the load can clear it in the same call.
     * Resetting strikePrice first means a failed read leaves no strike line, and startDate returns
     * to 0 so the next loadTradeData starts from the trade window.
     */
    public void setWarrant(int serviceId, int seqId) {
        if (warrantServiceId != serviceId || warrantSeq != seqId) {
            needsReload = true;
        }
        warrantServiceId = serviceId;
        warrantSeq = seqId;
        startDate = 0;
        strikePrice = Integer.MIN_VALUE;

        loadWarrantInfo();
        invalidate();
    }

    /**
     * The order of steps matters. centerPrice is reset so loadStockInfo seeds it from the stock's
     * Refp, and loadTradeData computes the axis only when centerPrice is not Integer.MIN_VALUE.
     * The trade-date buffer is rebuilt only when the ids change, so a call from onSizeChanged with
     * the same ids reuses it.
     */
    public void setStock(int serviceId, int seqId) {
        boolean reload = stockServiceId != serviceId || stockSeq != seqId;
        stockServiceId = serviceId;
        stockSeq = seqId;
        centerPrice = Integer.MIN_VALUE;
        prevRangeHigh = Integer.MIN_VALUE;
        prevRangeLow = Integer.MIN_VALUE;
        prevTopPrice = Integer.MIN_VALUE;
        prevBottomPrice = Integer.MIN_VALUE;
        prevTopMidPrice = Integer.MIN_VALUE;
        prevBottomMidPrice = Integer.MIN_VALUE;

        if (reload == true)
            loadTradeDate();

        loadStockInfo();
        loadTradeData();
        invalidate();
    }

    public Rect getBoundRect() {
        return boundRect;
    }

    public Rect getInnerRect() {
        return innerRect;
    }

    /**
     * White maps to a transparent background and black text through initPaints. Any other color is
     * used as the background directly, with white text.
     */
    public void setBkColor(int color) {
        if (bkColor != color) {
            bkColor = color;

            if (bkColor == Color.WHITE)
                setBackgroundColor(Color.TRANSPARENT);
            else
                setBackgroundColor(bkColor);
            initPaints();
        }
    }


    /**
     * labelWidth, and therefore innerRect.left and every bar's x key, depend on valueTextSize, so
     * the bars are cleared. They reappear only after loadTradeData runs again, for example through
     * reload.
     */
    public void setTextSizes(float priceSize, float valueSize, float dateSize, float titleSize) {
        priceTextSize = priceSize;
        valueTextSize = valueSize;
        dateTextSize = dateSize;
        titleTextSize = titleSize;
        initPaints();
        marginBottom = (int)dateTextSize + 1;

        barMap.clear();
    }


    /**
     * Only stores the sizes. See updateSize for when cellTextSize reaches the layout.
     */
    public void setLayoutSizes(float cellTextSize, float gridTextSize, float axisTextSize, float scaleTextSize) {
        this.cellTextSize = cellTextSize;
        this.gridTextSize = gridTextSize;
        this.axisTextSize = axisTextSize;
        this.scaleTextSize = scaleTextSize;
    }

    public void updateLabelMetrics() {
        // Measures with valueTextPaint's current size and 0.8 scale, so it must run after
        // initPaints. It also uses the current boundRect and headerHeight.
        labelWidth = (int) valueTextPaint.measureText("000.00") + 10;
        innerRect.set( boundRect.left + labelWidth,
                boundRect.top + headerHeight,
                boundRect.right,
                boundRect.bottom);
    }

    /**
     * Reapplies colors, styles and text sizes to every paint. It runs again after a background
     * color or text size change, and the text color follows the background.
     */
    private void initPaints() {
        if (bkColor == Color.WHITE)
            textColor = Color.BLACK;
        else
            textColor = Color.WHITE;

        gridPaint.setColor(0x66B5B5B5);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);

        fillPaint.setColor(0x55FFAE33);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(1);

        axisPaint.setColor(0x66B5B5B5);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeWidth(1);
        axisPaint.setAlpha(150);

        linePaint.setColor(Color.BLUE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2);

        strikePaint.setColor(0xFFED1C24);
        strikePaint.setStyle(Paint.Style.STROKE);
        strikePaint.setStrokeWidth(2);

        valueTextPaint.setColor(textColor);
        valueTextPaint.setStyle(Paint.Style.FILL);
        valueTextPaint.setTextScaleX(0.8f);
        valueTextPaint.setTextSize(valueTextSize);
        valueTextPaint.setTextAlign(Paint.Align.RIGHT);

        dateTextPaint.setColor(textColor);
        dateTextPaint.setStyle(Paint.Style.FILL);
        dateTextPaint.setTextSize(dateTextSize);
        dateTextPaint.setTextAlign(Paint.Align.CENTER);

        if(bkColor == Color.WHITE)
            priceTextPaint.setColor(Color.BLACK);
        else
            priceTextPaint.setColor(Color.WHITE);

        priceTextPaint.setStyle(Paint.Style.FILL);
        priceTextPaint.setTextSize(priceTextSize);
        priceTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        viewWidth = getWidth();
        viewHeight = getHeight();
        boundRect.set(marginLeft, marginTop, viewWidth - marginRight, viewHeight - marginBottom);
        updateLabelMetrics();
        drawWarrantHeader(canvas);
        drawPriceBand(canvas);

        // centerPrice > 0 also rules out the Integer.MIN_VALUE unknown state.
        if ( !needsReload && centerPrice > 0) {

            // Any change to the axis fields since the last loadTradeData is undone by copying the
            // snapshot back, so the drawn axis always matches the bars that were bucketed with it.
            if (rangeHigh != prevRangeHigh ||
                    rangeLow  != prevRangeLow ||
                    topPrice  != prevTopPrice ||
                    bottomPrice != prevBottomPrice ||
                    topMidPrice != prevTopMidPrice ||
                    bottomMidPrice != prevBottomMidPrice) {
                rangeHigh = prevRangeHigh;
                rangeLow = prevRangeLow;
                topPrice = prevTopPrice;
                bottomPrice = prevBottomPrice;
                topMidPrice = prevTopMidPrice;
                bottomMidPrice = prevBottomMidPrice;
            }
            drawPriceAxis(canvas);
            drawPriceLine(canvas);
        }

        super.onDraw(canvas);
    }

    /**
     * Draws the five titles on every call and each value only when its data has been read, always
     * restoring chartDrawer's align mode after each cell. Value text uses one fixed color, and
     * titles are black on a white background and white otherwise.
     */
    private void drawWarrantHeader(Canvas canvas) {
        int titleColor = 0;
        long closePrice;
        long compPrice;
        Rect drawRect = new Rect();

        if (bkColor == Color.WHITE)
            titleColor= Color.BLACK;
        else
            titleColor = Color.WHITE;

        // Header cells: 價內外, Delta, 上市日, 剩餘天, 履約價

        chartDrawer.setCanvas(canvas);
        chartDrawer.setTextScale(0.8f);
        chartDrawer.setOffset((short) 3, (short) 6);
        short oldAlign = chartDrawer.swapAlignMode((short) 1);
        chartDrawer.drawClippedText(titleColor,
                                    (short) cellTextSize,
                                    cellRects[0][0],
                                    "價內外",
                                    (short) 6);
        chartDrawer.setAlignMode(oldAlign);

        // Moneyness compares the stock's close with the strike. For WarrantAttrib 1, 3 or 5, a
        // close above the strike is shown as in (內) and otherwise out (外). For 2, 4 or 6 the
        // comparison is reversed. Both prices are compared raw, without dot scaling.
        if (warrantInfo != null && stockData != null) {
            if (warrantNameInfo.StockName.WarrantAttrib == 1 ||
                    warrantNameInfo.StockName.WarrantAttrib == 3 ||
                    warrantNameInfo.StockName.WarrantAttrib == 5) {

                if (warrantInfo.array[0].Read) {
                    closePrice = stockData.Close;
                    compPrice = warrantInfo.array[0].ComPrice;

                    // Excluding zero and Integer.MIN_VALUE keeps unread prices out, and the zero
                    // check on compPrice also guards the division below.
                    if (closePrice != Integer.MIN_VALUE && closePrice != 0 && (compPrice != Integer.MIN_VALUE && compPrice != 0)) {

                        // Distance from the strike price in hundredths of a percent
                        if (closePrice > compPrice) {
                            // Distance relative to the strike in hundredths of a percent: a close
                            // of 5500 against a strike of 5000 gives 500*10000/5000 = 1000, drawn
                            // with two decimals as 10.00.
                            long in = ((closePrice - compPrice) * 10000) / compPrice;
                            short savedAlign = chartDrawer.swapAlignMode((short) 2);
                            int decimals = 2;
                            int numWidth = measureValueWidth((short)cellTextSize, 0.8f,(int) in,(short) decimals,false);
                            int unitWidth = chartDrawer.measureText((short) cellTextSize, "%");
                            // The number ends unitWidth+3 pixels left of the cell's right edge,
                            // the in/out label ends numWidth+unitWidth+4 pixels left of it, and
                            // "%" fills the last unitWidth+2 pixels.
                            drawRect.set(cellRects[0][1]);
                            drawRect.right = drawRect.right - unitWidth - 3;
                            chartDrawer.drawIntValue(0xFFEEC900, (short) cellTextSize, drawRect, (int) in,(short)5, (short) decimals,false);
                            drawRect.set(cellRects[0][1]);
                            drawRect.right = drawRect.right - numWidth - unitWidth - 4;
                            chartDrawer.drawClippedText(0xFFEEC900, (short) cellTextSize, drawRect, "內", (short) 2);
                            chartDrawer.setAlignMode(savedAlign);
                            // %
                            drawRect.set(cellRects[0][1]);
                            drawRect.left = drawRect.right - unitWidth - 2;
                            chartDrawer.drawClippedText(0xFFEEC900, (short) cellTextSize, drawRect, "%", (short) 2);
                            chartDrawer.setAlignMode(savedAlign);
                        }
                        else {
                            // Example: a close of 4500 against a strike of 5000 gives
                            // 500*10000/5000 = 1000, shown as 10.00 out.
                            long out = ((compPrice - closePrice) * 10000) / compPrice;
                            short savedAlign = chartDrawer.swapAlignMode((short) 2);
                            int decimals = 2;
                            int numWidth = measureValueWidth((short)cellTextSize, 0.8f,(int) out,(short) decimals,false);
                            int unitWidth = chartDrawer.measureText((short) cellTextSize, "%");
                            drawRect.set(cellRects[0][1]);
                            drawRect.right = drawRect.right - unitWidth - 3;
                            chartDrawer.drawIntValue(0xFFEEC900, (short) cellTextSize, drawRect, (int) out,(short)5, (short) decimals,false);
                            drawRect.set(cellRects[0][1]);
                            drawRect.right = drawRect.right - numWidth - unitWidth - 4;
                            chartDrawer.drawClippedText(0xFFEEC900, (short) cellTextSize, drawRect, "外", (short) 2);
                            chartDrawer.setAlignMode(savedAlign);
                            // %
                            drawRect.set(cellRects[0][1]);
                            drawRect.left = drawRect.right - unitWidth - 2;
                            chartDrawer.drawClippedText(0xFFEEC900, (short) cellTextSize, drawRect, "%", (short) 2);
                            chartDrawer.setAlignMode(savedAlign);
                        }
                    }
                }
            } else if (warrantNameInfo.StockName.WarrantAttrib == 2 ||
                    warrantNameInfo.StockName.WarrantAttrib == 4 ||
                    warrantNameInfo.StockName.WarrantAttrib == 6) {

                if (warrantInfo.array[0].Read) {
                    closePrice = stockData.Close;
                    compPrice = warrantInfo.array[0].ComPrice;

                    if (closePrice != Integer.MIN_VALUE && closePrice != 0 && (compPrice != Integer.MIN_VALUE && compPrice != 0)) {

                        if (closePrice < compPrice) {
                            // Reversed sense: here a close below the strike is in the money,
                            // measured by the same relative distance.
                            long in = ((compPrice - closePrice) * 10000) / compPrice;
                            short savedAlign = chartDrawer.swapAlignMode((short) 2);
                            int decimals = 2;
                            int numWidth = measureValueWidth((short) cellTextSize,0.8f,(int) in, (short) decimals,false);
                            int unitWidth = chartDrawer.measureText((short) cellTextSize, "%");
                            drawRect.set(cellRects[0][1]);
                            drawRect.right = drawRect.right - unitWidth - 3;
                            chartDrawer.drawIntValue(0xFFEEC900, (short) cellTextSize, drawRect, (int) in,(short)5, (short) decimals,false);
                            drawRect.set(cellRects[0][1]);
                            drawRect.right = drawRect.right - numWidth - unitWidth - 4;
                            chartDrawer.drawClippedText(0xFFEEC900, (short) cellTextSize, drawRect, "內", (short) 2);
                            chartDrawer.setAlignMode(savedAlign);
                            // %
                            drawRect.set(cellRects[0][1]);
                            drawRect.left = drawRect.right - unitWidth - 2;
                            chartDrawer.drawClippedText(0xFFEEC900, (short) cellTextSize, drawRect, "%", (short) 2);
                            chartDrawer.setAlignMode(savedAlign);
                        }
                        else {
                            long out = ((closePrice - compPrice) * 10000) / compPrice;
                            short savedAlign = chartDrawer.swapAlignMode((short) 2);
                            int decimals = 2;
                            int numWidth = measureValueWidth((short)cellTextSize, 0.8f,(int) out,(short) decimals,false);
                            int unitWidth = chartDrawer.measureText((short) cellTextSize, "%");
                            drawRect.set(cellRects[0][1]);
                            drawRect.right = drawRect.right - unitWidth - 3;
                            chartDrawer.drawIntValue(0xFFEEC900, (short) cellTextSize, drawRect, (int) out,(short)5, (short) decimals,false);
                            drawRect.set(cellRects[0][1]);
                            drawRect.right = drawRect.right - numWidth - unitWidth - 4;
                            chartDrawer.drawClippedText(0xFFEEC900, (short) cellTextSize, drawRect, "外", (short) 2);
                            chartDrawer.setAlignMode(savedAlign);
                            // %
                            drawRect.set(cellRects[0][1]);
                            drawRect.left = drawRect.right - unitWidth - 2;
                            chartDrawer.drawClippedText(0xFFEEC900, (short) cellTextSize, drawRect, "%", (short) 2);
                            chartDrawer.setAlignMode(savedAlign);
                        }
                    }
                }
            }
        }

        // Delta combines the stock close, strike, remaining days, getHV's historical volatility
        // and the fixed rate R. The result is passed to the call or put formula in OptionMath by
        // WarrantAttrib. If the attribute matches neither group, Delta stays 0.0 and is shown as
        // 0.0000.
        short deltaAlign = chartDrawer.swapAlignMode((short) 1);
        chartDrawer.drawClippedText(titleColor, (short) cellTextSize, cellRects[0][2], "Delta", (short) 6);
        chartDrawer.setAlignMode(deltaAlign);

        if (warrantInfo != null && stockData != null) {
            if (warrantInfo.array[0].Read == true &&
                stockData.Close != Integer.MIN_VALUE &&
                warrantInfo.array[0].ComPrice != Integer.MIN_VALUE) {
                closePrice = stockData.Close;
                compPrice = warrantInfo.array[0].ComPrice;
                double S = closePrice;    // 個股現價
                double X = compPrice;     // 履約價
                double R = 1.3550;        // 無風險報酬率
                double T = warrantInfo.array[0].RemainDays; // 剩餘天數
                double SIGUA = getHV();   // 波動率

                // v and w are 10 to the power of each dot count. Raw prices are divided by them to
                // get decimal prices: warrantDotNum 2 turns a raw strike of 5000 into 50.0. The
                // strike is scaled by the warrant's dot count and the close by the stock's.
                int v = 1;
                for (int i=0; i<warrantDotNum; i++) v *= 10;
                int w = 1;
                for (int i=0; i<stockDotNum; i++) w *= 10;
                X = X / v;
                S = S / w;

                double Delta = 0.0;

                if (warrantNameInfo.StockName.WarrantAttrib == 1 ||
                        warrantNameInfo.StockName.WarrantAttrib == 3 ||
                        warrantNameInfo.StockName.WarrantAttrib == 5) {
                    Delta = OptionMath.getCallDelta(S, R, T, X, SIGUA);
                } else if (warrantNameInfo.StockName.WarrantAttrib == 2 ||
                        warrantNameInfo.StockName.WarrantAttrib == 4 ||
                        warrantNameInfo.StockName.WarrantAttrib == 6) {
                    Delta = OptionMath.getPutDelta(S, R, T, X, SIGUA);
                }

                DecimalFormat decimalFormat = new DecimalFormat("#0.0000");
                String value = decimalFormat.format(Delta);
                short saveAlign2 = chartDrawer.swapAlignMode((short) 2);
                chartDrawer.drawClippedText(0xFFEEC900, (short) cellTextSize, cellRects[0][3], value, (short) 10);
                chartDrawer.setAlignMode(saveAlign2);
            }
        }

        // 上市日
        short dateAlign = chartDrawer.swapAlignMode((short) 1);
        chartDrawer.drawClippedText(titleColor, (short) cellTextSize, cellRects[1][0], "上市日", (short) 6);
        chartDrawer.setAlignMode(dateAlign);

        // AddDate is read as year*10000 + month*100 + day, and each part is printed with at least
        // two digits, separated by slashes.
        if (warrantInfo != null) {

            if (warrantInfo.array[0].Read == true &&
                warrantInfo.array[0].AddDate > 0) {

                long date = warrantInfo.array[0].AddDate;
                DecimalFormat timeFormat = new DecimalFormat("#00");
                long year = date / 10000;
                long month = (date % 10000) / 100;
                long day = date % 100;

                String dateStr = timeFormat.format(year) + "/"+ timeFormat.format(month) + "/" + timeFormat.format(day);
                short saveAlign2 = chartDrawer.swapAlignMode((short) 2);
                chartDrawer.drawClippedText(0xFFEEC900, (short) cellTextSize, cellRects[1][1], dateStr, (short) 10);
                chartDrawer.setAlignMode(saveAlign2);
            }
        }

        // 剩餘天
        short daysAlign = chartDrawer.swapAlignMode((short) 1);
        chartDrawer.drawClippedText(titleColor, (short) cellTextSize, cellRects[1][2], "剩餘天", (short) 6);
        chartDrawer.setAlignMode(daysAlign);

        // Only positive day counts are shown. The number is right-aligned so it ends just before
        // the unit 天, which occupies the last dayWidth+2 pixels of the cell.
        if (warrantInfo != null) {

            if (warrantInfo.array[0].Read == true &&
                    warrantInfo.array[0].RemainDays > 0) {
                long left = warrantInfo.array[0].RemainDays;

                short savedAlign = chartDrawer.swapAlignMode((short) 2);
                int dayWidth = chartDrawer.measureText((short) cellTextSize, "天");

                drawRect.set(cellRects[1][3]);
                drawRect.right = drawRect.right - dayWidth - 3;
                chartDrawer.drawIntValue(0xFFEEC900, (short) cellTextSize, drawRect, (int)left, (short)6, (short) 0,false);

                drawRect.set(cellRects[1][3]);
                drawRect.left = drawRect.right - dayWidth - 2;
                chartDrawer.drawClippedText(0xFFEEC900, (short) cellTextSize, drawRect, "天", (short) 1);
                chartDrawer.setAlignMode(savedAlign);
            }
        }

        // 履約價
        short strikeAlign = chartDrawer.swapAlignMode((short) 1);
        chartDrawer.drawClippedText(titleColor, (short) cellTextSize, cellRects[2][0] , "履約價", (short) 6);
        chartDrawer.setAlignMode(strikeAlign);

        // The strike is printed with warrantDotNum decimals. Sign mode 1 is set only for this call
        // and then reset to 0 so later draws are unaffected.
        if (warrantInfo != null ) {
            if (warrantInfo.array[0].Read == true &&
                warrantInfo.array[0].ComPrice != Integer.MIN_VALUE &&
                warrantInfo.array[0].ComPrice != 0) {
                compPrice = warrantInfo.array[0].ComPrice;
                drawRect.set(cellRects[2][1]);
                drawRect.right = cellRects[2][1].right - 2;
                chartDrawer.setSignMode((short) 1);
                short saveAlign = chartDrawer.swapAlignMode((short) 2);
                chartDrawer.drawIntValue(0xFFEEC900,
                        (short) cellTextSize,
                        drawRect,
                        (int) compPrice,
                        (short) 6,
                        (short) warrantDotNum,
                        false);
                chartDrawer.setAlignMode(saveAlign);
                chartDrawer.setSignMode((short) 0);
            }
        }
    }

    /**
     * Shades the in-the-money side of the strike inside innerRect, then draws a dashed center line
     * and the frame. For WarrantAttrib 1, 3 or 5 the fill runs from the top down to the strike's
     * y, and for 2, 4 or 6 from the strike's y down to the bottom. This runs even while
     * needsReload is set, using whatever axis fields priceToY currently holds.
     */
    private void drawPriceBand(Canvas canvas) {

        Rect rect = new Rect();
        long comPrice;
        int y = 0;

        if (warrantInfo != null) {
            if (warrantInfo.array[0].Read == true &&
                warrantInfo.array[0].ComPrice != Integer.MIN_VALUE &&
                warrantInfo.array[0].ComPrice != 0) {

                // Shade the in-the-money side of the strike price
                rect.set(innerRect);
                comPrice = warrantInfo.array[0].ComPrice;
                y = priceToY(comPrice);

                if (warrantNameInfo.StockName.WarrantAttrib == 1 ||
                    warrantNameInfo.StockName.WarrantAttrib == 3 ||
                    warrantNameInfo.StockName.WarrantAttrib == 5) {

                    // Clamping means a strike above the plot gives a zero-height fill, and a
                    // strike below it fills the whole area for 1, 3 or 5.
                    if (y < innerRect.top)
                        y = innerRect.top;

                    if (y > innerRect.bottom)
                        rect.bottom = innerRect.bottom;
                    else
                        rect.bottom = y;

                    canvas.drawRect(rect, fillPaint);
                    // The 價內 label sits near the top-left corner, where this fill always starts.
                    canvas.drawText("價內", innerRect.left + (int)(dateTextSize / 2), innerRect.top + (int)((dateTextSize * 3) / 2) , priceTextPaint);
                } else if (warrantNameInfo.StockName.WarrantAttrib == 2 ||
                        warrantNameInfo.StockName.WarrantAttrib == 4 ||
                        warrantNameInfo.StockName.WarrantAttrib == 6) {

                    // For this group, a strike above the plot fills everything, while one below
                    // the bottom leaves a zero-height rect.
                    if (y < innerRect.top)
                        y = innerRect.top;

                    if (y > innerRect.bottom)
                        rect.top = innerRect.bottom;
                    else
                        rect.top = y;

                    canvas.drawRect(rect, fillPaint);
                    // The label sits near the bottom-left corner, where this fill always ends.
                    canvas.drawText("價內", innerRect.left + (int)(dateTextSize / 2), innerRect.bottom - (int)(dateTextSize / 2) , priceTextPaint);
                }
            }
        }

        // Center line of the price area
        AppUtil.drawDashedLine(innerRect.left,
                                 innerRect.centerY(),
                                 innerRect.right ,
                                 innerRect.centerY(),
                                 2,
                                 canvas,
                                 gridPaint);

        canvas.drawRect(new RectF(innerRect), gridPaint);
    }

    /**
     * Labels the five axis levels in the column left of innerRect and draws dashed lines for the
     * two middle levels. Labels are right-aligned so they end labelPadding+2 pixels left of
     * innerRect.
     */
    private void drawPriceAxis(Canvas canvas) {
        // Avoid division by zero
        if (centerPrice  == 0)
            return;

        float top = innerRect.top;
        float bottom = innerRect.bottom;
        float middle = innerRect.centerY();
        float left = innerRect.left;
        // A quarter of the plot height, which spaces the fixed top, center and bottom labels.
        float crossSpacing = (middle - top) / 2;

        float[] yValues = new float[5];
        long v0 = topPrice;
        yValues[0] = v0;
        yValues[1] = topMidPrice;
        yValues[2] = centerPrice;
        yValues[3] = bottomMidPrice;
        yValues[4] = bottomPrice;

        String priceString;
        DecimalFormat axisFormat = null;
        int dotNum = stockDotNum;
        int maxWidth = labelWidth - 4 - labelPadding;
        int y;

        // Example with stockDotNum 2 and a top price of 123456: the first try is "1234.56". If
        // that is wider than maxWidth, dotNum becomes 1, baseY 10 and v0 12345, giving "1234.5".
        // The loop stops as soon as a string fits or dotNum reaches 0, even if the string is still
        // too wide.
        if (dotNum > 0) {
            int baseY = 1;
            boolean reCalcDotCount;

            // Drop decimal places until the top price fits into the label column
            do {
                if (dotNum == 1) {
                    priceString =  oneDecimalFormat.format((double)v0 / Math.pow(10, dotNum));
                } else if (dotNum == 2) {
                    priceString =  twoDecimalFormat.format((double)v0 / Math.pow(10, dotNum));
                } else if (dotNum == 3) {
                    priceString =  threeDecimalFormat.format((double)v0 / Math.pow(10, dotNum));
                } else if (dotNum == 4) {
                    priceString =  fourDecimalFormat.format((double)v0 / Math.pow(10, dotNum));
                } else {
                    priceString =  intFormat.format((double)v0 / Math.pow(10, dotNum));
                }

                reCalcDotCount = false;
                if((int)valueTextPaint.measureText(priceString) > maxWidth) {
                    baseY = baseY * 10;
                    dotNum--;
                    v0 = v0 / 10;
                    if (dotNum != 0)
                        reCalcDotCount = true;
                }
            } while (reCalcDotCount);

            // The format keeps the reduced number of decimals for every label, not just the top
            // one.
            if (dotNum==1)
                axisFormat = new DecimalFormat("#0.0");
            else if (dotNum==2)
                axisFormat = new DecimalFormat("#0.00");
            else if (dotNum==3)
                axisFormat = new DecimalFormat("#0.000");
            else if (dotNum==4)
                axisFormat = new DecimalFormat("#0.0000");
            else
                axisFormat = new DecimalFormat("#0");

            // Floors each level to a multiple of baseY so it matches the dropped decimals: 123456
            // with baseY 10 becomes 123450, which later prints as 1234.5.
            for(int i=0; i<5; i++) {
                yValues[i] = yValues[i] - (yValues[i] % baseY);
            }
        } else {
            axisFormat = new DecimalFormat("#0");
        }

        axisPaint.setColor(0x66B5B5B5);
        // valueTextPaint is shared with updateLabelMetrics, so its alignment and color are reset
        // here before drawing.
        valueTextPaint.setTextAlign(Paint.Align.RIGHT);

        if(bkColor == Color.WHITE)
            valueTextPaint.setColor(Color.BLACK);
        else
            valueTextPaint.setColor(Color.WHITE);

        for (int i=0; i<5; i++) {

            // The upper middle level is skipped when it falls below the center or equals the top
            // or the center, and the lower middle level when it rises above the center or equals
            // the center or the bottom. This avoids out-of-order or doubled labels.
            if (i == 1) {
                if(yValues[1] < yValues[2]) {
                    continue;
                } else if (yValues[0] == yValues[1] || yValues[2] == yValues[1]) {
                    continue;
                }
            }

            if (i == 3) {
                if(yValues[3] > yValues[2]) {
                    continue;
                } else if (yValues[2] == yValues[3] || yValues[4] == yValues[3]) {
                    continue;
                }
            }

            // Dashed lines for the middle prices
            if (i == 1 || i == 3) {
                y = priceToY((long)yValues[i]);
                AppUtil.drawDashedLine(innerRect.left ,
                                        y,
                                        innerRect.right ,
                                        y,
                                        2,
                                        canvas,
                                        axisPaint);
            }

            // Levels that are zero get no label.
            if (yValues[i] != 0) {
                float textSize = valueTextPaint.getTextSize();

                if (i == 1 || i == 3) {
                    // The middle labels are placed with their baseline half a text height below
                    // their dashed line. The top one is then kept at least two text heights below
                    // the top and above the center label. The bottom one is kept below the center
                    // label and at least a text height above the bottom.
                    y = (int)(priceToY((long)yValues[i]) + textSize / 2);
                    int textTop = y - (int)textSize;

                    if (i == 1) {
                        if (textTop <= top + textSize)
                            y = (int) (textSize * 2 + top);
                        else if (y >= (middle - textSize / 2))
                            y = (int) ((middle - textSize / 2) - 1);
                    } else {
                        if (textTop <= middle + textSize / 2)
                            y = (int) (middle + textSize / 2 + textSize);
                        else if (y >= (bottom - textSize))
                            y = (int) (bottom - textSize);
                    }
                } else {
                    // The top, center and bottom labels sit at fixed heights. With top 0, a height
                    // of 200 and text size 16, they land at 16, 108 and 200.
                    float shift = (i == 4) ? -textSize / 2 : 0;
                    y = (int)(i * crossSpacing + top + textSize / 2 + (i == 0 ? textSize / 2 : 0) + shift);
                }

                // The levels keep the stock's raw scale, so they are always divided by
                // 10^stockDotNum, even when the format shows fewer decimals.
                priceString = axisFormat.format((double)(long)yValues[i] / Math.pow(10, stockDotNum));
                canvas.drawText( priceString,
                        left - 2 - labelPadding,
                        (float)y,
                        valueTextPaint);
            }

        }
    }

    /**
     * Walks barMap in ascending key order (a SparseArray keeps its keys sorted), so segments run
     * left to right. Only closes within rangeLow..rangeHigh are joined. The first drawn bar prints
     * its month/day just left of innerRect. Later bars flagged as selected get a dashed vertical
     * line and a date label at their x. The strike line is drawn last.
     */
    private void drawPriceLine(Canvas canvas) {
        int startX = innerRect.left + 1;
        boolean findDate = false;
        int startY = 0;

        // Draw price line
        for( int i=0; i<barMap.size(); i++) {
            int key = barMap.keyAt(i);
            if (key >= 0) {
                StockBar bar = barMap.get(key);
                if (bar.startDate != -1 &&
                        (bar.close >= rangeLow) && (bar.close <= rangeHigh)) {

                    // Draw Date
                    if (findDate == false) {
                        int xpos = innerRect.left - 2;
                        // Centered text drawn at xpos - offset ends about at xpos, so the first
                        // date hangs to the left of the plot area.
                        String text = (bar.endDate % 10000) / 100 + "/" + (bar.endDate % 100);
                        int offset = ((int) dateTextPaint.measureText(text)) / 2;
                        canvas.drawText(text, xpos - offset, boundRect.bottom + dateTextSize, dateTextPaint);
                        findDate = true;
                    } else {

                        // Grid line and date of a new period
                        if (bar.selected == true) {
                            axisPaint.setColor(0x66B5B5B5);
                            AppUtil.drawDashedLine(key,
                                                    innerRect.top,
                                                    key,
                                                    innerRect.bottom,
                                                    2,
                                                    canvas,
                                                    axisPaint);

                            String text;
                            int year = bar.endDate / 10000;
                            int month = (bar.endDate % 10000) / 100;
                            int day = bar.endDate % 100;

                            if (periodType != 2 && periodType != 3) {
                                text = month + "/" + day;
                            } else
                                text = year + "/" + month;

                            int halfWidth = (int) dateTextPaint.measureText(text) / 2;
                            int drawx;

                            // Keep the date text inside the chart
                            if (key > (innerRect.right - halfWidth))
                                drawx = innerRect.right - halfWidth - 1;
                            else if (key < (innerRect.left + halfWidth))
                                drawx = innerRect.left + halfWidth + 1;
                            else
                                drawx = key;

                            canvas.drawText(text, drawx, boundRect.bottom + dateTextSize, dateTextPaint);
                        }

                    }

                    // Draw Line
                    int y = priceToY(bar.close);

                    // startY 0 marks that no point has been drawn yet. startX starts at
                    // innerRect.left+1, which is where indexToX puts index 0, so a first bar at
                    // index 0 draws no segment.
                    if (startY == 0)
                        startY = y;

                    if (y < innerRect.top)
                        y = innerRect.top;

                    if (y > innerRect.bottom)
                        y = innerRect.bottom;

                    // Skips zero-length segments.
                    if (startX != key || startY != y) {
                        canvas.drawLine(startX, startY, key, y, linePaint);
                    }

                    startY = y;
                    startX = key;
                }
            }
        }

        // Drawn whenever a strike is known. priceToY is not clamped, so the line can fall outside
        // innerRect.
        if (strikePrice != Integer.MIN_VALUE) {
            int strikeY = priceToY(strikePrice);
            canvas.drawLine((float)innerRect.left + 1,
                            strikeY,
                            innerRect.right  - 1,
                            strikeY,
                            strikePaint);
        }
    }

    /**
     * Rereads the daily bars and places each complete one at its indexToX column, tracking the
     * overall high and low. It then derives rangeHigh/rangeLow, the center, top and bottom levels
     * and the two middle levels, and snapshots them for onDraw. It returns false without touching
     * the axis when innerRect or tekData is null or the read fails. Existing bars are reset first
     * in every case.
     */
    public boolean loadTradeData() {
        int datePointer;
        long maxPrice = Integer.MIN_VALUE;
        long minPrice = Integer.MIN_VALUE;

        if (innerRect == null)
            return false;

        if (barMap.size() > 0) {
            for (int i=0; i<barMap.size(); i++) {
                int key = barMap.keyAt(i);
                StockBar bar = barMap.get(key);
                // Bars are reset rather than removed, so keys from an earlier layout stay in the
                // map, and getBar and drawPriceLine skip them by their startDate of -1.
                bar.reset();
            }
        }

        if (tekData == null)
            return false;

        // Overrides the initial read set up by loadTradeDate: this read starts at position 0 for
        // up to 720 entries, while TekDateStart and TekDateEnd keep the window loadTradeDate
        // stored.
        tekData.TekSupplyData = false;
        tekData.TekDataPos = 0;
        tekData.TekDataNum = 720;

        if (TekDataAPI.TekDataRead(tekData)== false)
            return false;

        // Start from the first day of the month of startDate
        if (startDate != 0) {
            // Drops the day part and replaces it with 1: a value ending in 17 loses 17 and gains
            // 1, landing on day 01 of the same month.
            tekData.TekDateStart = startDate - startDate % 100 + 1;
        }

        // Locks the buffer while its entries are scanned and patched.
        synchronized(tekData) {
            try {
                int startPos = 0;
                int skipCount = 0;

                // Skip the bars dated before TekDateStart
                while (startPos < tekData.TekDataPos) {
                    int pos = tekData.TekDataPos - startPos - 1;
                    // StkYear is stored as an offset and is turned into a full year by adding
                    // 1989, so dates compare as year*10000 + month*100 + day.
                    int date = (tekData.TekDataPtr[pos].StkYear + 1989) * 10000 +
                            tekData.TekDataPtr[pos].StkMonth * 100 +
                            tekData.TekDataPtr[pos].StkDay;
                    if (date >= tekData.TekDateStart)
                        break;
                    skipCount++;
                    startPos++;
                }

                // If every entry is earlier than the start, nothing is skipped and all entries are
                // used.
                if (startPos >= tekData.TekDataPos) {
                    startPos = 0;
                    skipCount = 0;
                }

                startIndex = 0;
                endIndex = tekData.TekDataPos - skipCount - 1;
                barCount = endIndex - startIndex + 1;

                int curIndex = startPos;
                int barIndex = 0;
                int lastDate = 0;

                // Still walks from the highest index down, so barIndex 0, the leftmost x, takes
                // the entry at TekDataPos-1-skipCount.
                while (curIndex < tekData.TekDataPos) {
                    try {
                        int pos = tekData.TekDataPos - curIndex - 1;

                        // A missing open is filled in from the close, so a bar with only a close
                        // can still pass the completeness check below.
                        if (tekData.TekDataPtr[pos].StkOpen == Integer.MIN_VALUE &&
                            tekData.TekDataPtr[pos].StkClose != Integer.MIN_VALUE) {
                            tekData.TekDataPtr[pos].StkOpen = tekData.TekDataPtr[pos].StkClose;
                        }

                        // Only entries whose open, high, low, close and volume are all present,
                        // with volume not negative, become bars. barIndex still advances for the
                        // others, so they leave a gap in x.
                        if (tekData.TekDataPtr[pos].StkOpen != Integer.MIN_VALUE &&
                                tekData.TekDataPtr[pos].StkHigh != Integer.MIN_VALUE &&
                                tekData.TekDataPtr[pos].StkLow != Integer.MIN_VALUE &&
                                tekData.TekDataPtr[pos].StkClose != Integer.MIN_VALUE &&
                                tekData.TekDataPtr[pos].StkVol != Integer.MIN_VALUE &&
                                tekData.TekDataPtr[pos].StkVol >= 0) {

                            int year = tekData.TekDataPtr[pos].StkYear + 1989;
                            int mon = tekData.TekDataPtr[pos].StkMonth;
                            int dateValue = year * 10000 + mon * 100 + tekData.TekDataPtr[pos].StkDay;
                            boolean selected = false;

                            // Mark a grid line whenever a bar reaches the next period
                            if (periodType == 0) {
                                int yearMon = year * 100 + mon;
                                if (barIndex == 0) {
                                    lastDate = yearMon;
                                } else if (yearMon > lastDate) {
                                    lastDate = yearMon;
                                    selected = true;
                                }
                            } else if (periodType == 1) {
                                int yearMon = year * 100 + mon;
                                if (barIndex == 0) {
                                    mon = mon + 1;
                                    if (mon > 12) {
                                        mon -= 12;
                                        year = year + 1;
                                    }
                                    lastDate = year * 100 + mon;
                                } else if (yearMon > lastDate) {
                                    mon = mon + 1;
                                    if (mon > 12) {
                                        mon -= 12;
                                        year = year + 1;
                                    }
                                    lastDate = year * 100 + mon;
                                    selected = true;
                                }
                            } else if (periodType == 2) {
                                int yearMon = year * 100 + mon;
                                if (barIndex == 0) {
                                    mon = mon + 2;
                                    if (mon > 12) {
                                        mon -= 12;
                                        year = year + 1;
                                    }
                                    lastDate = year * 100 + mon;
                                } else if (yearMon > lastDate) {
                                    mon = mon + 2;
                                    if (mon > 12) {
                                        mon -= 12;
                                        year = year + 1;
                                    }
                                    lastDate = year * 100 + mon;
                                    selected = true;
                                }
                            } else if (periodType == 3) {
                                int yearMon = year * 100 + mon;
                                if (barIndex == 0) {
                                    mon = mon + 5;
                                    if (mon > 12) {
                                        mon -= 12;
                                        year = year + 1;
                                    }
                                    lastDate = year * 100 + mon;
                                } else if (yearMon > lastDate) {
                                    mon = mon + 5;
                                    if (mon > 12) {
                                        mon -= 12;
                                        year = year + 1;
                                    }
                                    lastDate = year * 100 + mon;
                                    selected = true;
                                }
                            }

                            // Several bar indices can map to the same pixel. The first creates a
                            // placeholder entry and the following ones update it.
                            datePointer = indexToX(barIndex);

                            if (barMap.get(datePointer) == null) {
                                barMap.put(datePointer, new StockBar(-1, -1L, -1L, -1L, -1L, -1L));

                                if (barMap.get(datePointer) != null) {
                                    StockBar bar = barMap.get(datePointer);
                                    long curOpen = tekData.TekDataPtr[pos].StkOpen;
                                    long curClose = tekData.TekDataPtr[pos].StkClose;
                                    long curHigh = tekData.TekDataPtr[pos].StkHigh;
                                    long curLow = tekData.TekDataPtr[pos].StkLow;
                                    // nextClose is read from the entry at the next higher index.
                                    // Any exception inside this loop ends the scan and keeps the
                                    // bars gathered so far.
                                    int nextClose = tekData.TekDataPtr[pos + 1].StkClose;
                                    bar.update(dateValue, curOpen, curClose, curHigh, curLow, nextClose);

                                    if (selected == true)
                                        barMap.get(datePointer).setSelected(true);
                                }
                            } else {
                                StockBar bar = barMap.get(datePointer);
                                long curOpen = tekData.TekDataPtr[pos].StkOpen;
                                long curClose = tekData.TekDataPtr[pos].StkClose;
                                long curHigh = tekData.TekDataPtr[pos].StkHigh;
                                long curLow = tekData.TekDataPtr[pos].StkLow;
                                int nextClose = tekData.TekDataPtr[pos + 1].StkClose;
                                bar.update(dateValue, curOpen, curClose, curHigh, curLow, nextClose);

                                if (selected == true)
                                    barMap.get(datePointer).setSelected(true);
                            }

                            // Integer.MIN_VALUE in both marks that no complete bar has been seen
                            // yet, so the first bar seeds the high and low.
                            if (maxPrice == Integer.MIN_VALUE && minPrice == Integer.MIN_VALUE) {
                                maxPrice = tekData.TekDataPtr[pos].StkHigh;
                                minPrice = tekData.TekDataPtr[pos].StkLow;
                            } else {
                                if (maxPrice < tekData.TekDataPtr[pos].StkHigh)
                                    maxPrice = tekData.TekDataPtr[pos].StkHigh;
                                if (minPrice > tekData.TekDataPtr[pos].StkLow)
                                    minPrice = tekData.TekDataPtr[pos].StkLow;
                            }
                        }

                        curIndex++;
                        barIndex++;
                    } catch (Exception ex) {
                        break;
                    }
                }
            } catch (Exception ex) {
                maxPrice = Integer.MIN_VALUE;
                minPrice = Integer.MIN_VALUE;
            }
        }

        // get range
        if (centerPrice != Integer.MIN_VALUE) {
            rangeHigh = maxPrice;
            rangeLow = minPrice;

            // Widen the range so that the strike price stays visible
            if (strikePrice != Integer.MIN_VALUE) {
                if (rangeHigh < strikePrice) {
                    long margin = (strikePrice - rangeLow) / 4;
                    rangeHigh = CStkStep.StockRePrice((int)(strikePrice + margin), (byte)0, stockStep, stockServiceId);
                } else if (rangeLow > strikePrice) {
                    long margin = (rangeHigh - strikePrice) / 4;
                    rangeLow = CStkStep.StockRePrice((int)(strikePrice - margin), (byte)0, stockStep, stockServiceId);
                    if(rangeLow < 0) rangeLow = 0;
                }
            }

            // The center is the midpoint of the range, snapped to the price step, so it can differ
            // from the Refp seeded by loadStockInfo.
            centerPrice = CStkStep.StockRePrice( (int)((rangeHigh + rangeLow) / 2), (byte)0, stockStep, stockServiceId);

            // The spread is the larger of the distances from the center to the raw high and low.
            // The widened range does not enter here. Without any bars, the spread falls back to
            // 0.5% of the center.
            if (maxPrice != Integer.MIN_VALUE && minPrice != Integer.MIN_VALUE) {
                long diff1 = Math.abs(maxPrice - centerPrice);
                long diff2 = Math.abs(centerPrice - minPrice);

                if (diff1 > diff2) {
                    priceSpread = Math.abs(maxPrice - centerPrice);
                } else
                    priceSpread = Math.abs(centerPrice - minPrice);
            }
            else {
                priceSpread = (int)(centerPrice * 0.005);
            }

            // Round the spread up to a multiple of 0.5% of the center price
            int TimeUnit = 1;

            // When the spread exceeds the center, the search starts at that whole multiple of the
            // center: a spread of 2500 on a center of 1000 starts at TimeUnit 400, a step of 2000.
            if (priceSpread > centerPrice)
                TimeUnit = (int)(priceSpread / centerPrice) * 200;

            long spreadStep;
            // Raises the spread to the next multiple of 0.5% of the center. Example: center 1000
            // and spread 12 gives steps of 5 and 10, which are too small, then 15, which becomes
            // the spread, and the loop ends.
            do {
                spreadStep = (int)((double)centerPrice * ((double)TimeUnit * 0.005));
                if (priceSpread < spreadStep)
                    priceSpread = spreadStep;
                TimeUnit++;
            } while (priceSpread > spreadStep);

            // top and bottom
            topPrice = CStkStep.StockRePrice( (int)(centerPrice + priceSpread), (byte)0,stockStep,stockServiceId);
            priceSpread = (topPrice - centerPrice);

            if (centerPrice > priceSpread)
                bottomPrice = centerPrice - priceSpread;
            else
                bottomPrice = 1;

            // Middle prices rounded to the price step
            int addTopPrice = (int)(topPrice + centerPrice);
            addTopPrice = addTopPrice / 2;
            int mbW1 = CStkStep.StockRePrice(addTopPrice, (byte)0,stockStep,stockServiceId);
            int mbW2 = CStkStep.StockRePrice(addTopPrice, (byte)1,stockStep,stockServiceId);
            if ((mbW1 + mbW2) / 2 > addTopPrice)
                topMidPrice = mbW2;
            else
                topMidPrice = mbW1;

            int bottomPriceTemp = (int)(bottomPrice + centerPrice);
            bottomPriceTemp = bottomPriceTemp / 2;
            int mnW1 = CStkStep.StockRePrice(bottomPriceTemp, (byte) 0,stockStep,stockServiceId);
            int mnW2 = CStkStep.StockRePrice(bottomPriceTemp, (byte)1,stockStep,stockServiceId);
            if ((mnW1 + mnW2) / 2 >= bottomPriceTemp)
                bottomMidPrice = mnW2;
            else
                bottomMidPrice = mnW1;
        } else {
            rangeHigh = Integer.MIN_VALUE;
            rangeLow = Integer.MIN_VALUE;
            topPrice = Integer.MIN_VALUE;
            bottomPrice = Integer.MIN_VALUE;
            topMidPrice = Integer.MIN_VALUE;
            bottomMidPrice = Integer.MIN_VALUE;
        }

        // Snapshot that onDraw restores the axis from, taken on both branches.
        prevRangeHigh = rangeHigh;
        prevRangeLow = rangeLow;
        prevTopPrice = topPrice;
        prevBottomPrice = bottomPrice;
        prevTopMidPrice = topMidPrice;
        prevBottomMidPrice = bottomMidPrice;

        return true;
    }

    /**
     * Spreads barCount bars evenly between innerRect.left+1 and innerRect.right-1 using integer
     * math. Example: left 50, right 250 and 21 bars give 51 + index*198/20, so index 10 lands at
     * 150. With one bar or none, every index maps to the left edge.
     */
    private int indexToX(int index) {
        if (barCount > 1) {
            return innerRect.left + 1 + ((index - startIndex) * (innerRect.right - 1 - (innerRect.left + 1)) / (barCount - 1));
        }
        else
            return innerRect.left + 1;
    }

    /**
     * Maps a raw price linearly, with the center at innerRect's vertical middle and topPrice
     * rightPadding pixels below the top. Prices below the center use the top half's pixel height
     * scaled by center minus bottom. Example: top 0, center y 100, levels 900, 1000 and 1100:
     * price 1050 gives 100 + 50*(-99)/100 = 51, and 950 gives 149. A zero-sized half maps every
     * price in it to the middle.
     */
    public int priceToY(long price) {
        if (price > centerPrice) {
            if (topPrice  == centerPrice) {
                return innerRect.centerY();
            } else {
                return (int)(innerRect.centerY() + (price - centerPrice) * (innerRect.top + rightPadding - innerRect.centerY()) / (topPrice - centerPrice));
            }
        } else if (price < centerPrice) {
            if (centerPrice  == bottomPrice) {
                return innerRect.centerY();
            } else {
                return (int)(innerRect.centerY() + (price - centerPrice) * (innerRect.top + rightPadding - innerRect.centerY()) / (centerPrice - bottomPrice));
            }
        } else
            return innerRect.centerY();
    }

    /**
     * Returns the bar at pixel column x, or null when the column has no entry or its entry has a
     * startDate of -1, which is the value placeholders are created with.
     */
    public StockBar getBar(int x) {
        StockBar bar = null;

        if (barMap.get(x) != null) {
            bar = barMap.get(x);
            if (bar.startDate == -1)
                bar = null;
        }

        return bar;
    }

    /**
     * Replaces the warrant's service info, name info and quote with fresh objects filled by their
     * read APIs, each keyed by the current warrant ids. It then derives warrantStep and
     * warrantDotNum from the name info. A successful service read copies the strike and, when
     * TargetIID is between 1 and 32767, clears needsReload.
     */
    public void loadWarrantInfo() {

        if (warrantInfo != null) {
            warrantInfo = null;
        }

        if (warrantNameInfo != null) {
            warrantNameInfo = null;
        }

        if (warrantData != null) {
            warrantData = null;
        }

        // Warrant information
        warrantInfo = new FS_READ_WARRANT_SERVICE_INFO();
        warrantInfo.bSupply = false;
        warrantInfo.wCount = 1;
        // Only one entry is requested, by the warrant's sequence number, and the header and band
        // code read array[0] afterwards.
        warrantInfo.array[0].IID = warrantSeq;
        StkBasicApi.ReadWarrantServiceInfo(warrantInfo);

        warrantNameInfo = new STOCK_NAME_INFO();
        warrantNameInfo.ServiceID = (byte) warrantServiceId;
        warrantNameInfo.StockSeq  = warrantSeq;
        RTStockNameInfo.GetStockNameInfo(warrantNameInfo);

        warrantData =  new STOCK_DATA();
        warrantData.ServiceID = (byte) warrantServiceId;
        warrantData.StkSeq = warrantSeq;
        warrantData.InfoFlag = -1;
        RTStockDataInfo.GetStockData(warrantData);

        warrantStep = warrantNameInfo.StockName.StockStep;
        warrantDotNum = CStkStep.StkGetDotNum(warrantServiceId, warrantStep);

        if (warrantInfo.array[0].Read == true) {

            if (warrantInfo.array[0].TargetIID > 0 && warrantInfo.array[0].TargetIID < 32768)
                needsReload = false;

            strikePrice = warrantInfo.array[0].ComPrice;
        }
    }

    /**
     * Reads the stock's name info and quote, derives stockStep and stockDotNum, and resets the
     * index window to 21 bars. It seeds centerPrice from the reference price only when setStock
     * has just cleared it to Integer.MIN_VALUE.
     */
    public void loadStockInfo() {

        if (stockNameInfo != null) {
            stockNameInfo = null;
        }

        if (stockData != null) {
            stockData =  null;
        }

        stockNameInfo = new STOCK_NAME_INFO();
        stockNameInfo.ServiceID = (byte) stockServiceId;
        stockNameInfo.StockSeq  = stockSeq;
        RTStockNameInfo.GetStockNameInfo(stockNameInfo);

        stockData =  new STOCK_DATA();
        stockData.ServiceID = (byte) stockServiceId;
        stockData.StkSeq = stockSeq;
        stockData.InfoFlag = -1;
        RTStockDataInfo.GetStockData(stockData);

        stockStep = stockNameInfo.StockName.StockStep;
        stockDotNum = CStkStep.StkGetDotNum(stockServiceId, stockStep);
        startIndex = 0;
        endIndex = 20;
        barCount = endIndex - startIndex+1;

        if (centerPrice == Integer.MIN_VALUE)
            centerPrice = stockData.Refp;
    }

    /**
     * Rebuilds the bars and axis from the existing buffer without rereading names or quotes, then
     * requests a redraw.
     */
    public void reload() {
        loadTradeData();
        invalidate();
    }

    /**
     * Builds a new daily bar buffer for the current stock, covering the three months before its
     * trade day up to the trade day. The local startDate shadows the field, so the field is not
     * changed here. tekData stays null when the trade day reads as 0.
     */
    public void loadTradeDate() {
        STOCK_DATA_TRADEDATE tradedate = new STOCK_DATA_TRADEDATE();
        tradedate.ServiceID = (byte) stockServiceId;
        tradedate.StkSeq = stockSeq;
        RTStockDataInfo.GetStockDate(tradedate);

        int year = tradedate.wTradeDay / 10000;
        int month = (tradedate.wTradeDay % 10000) / 100;
        int day = tradedate.wTradeDay % 100;

        // Three months before the trade date
        int mbMonth = 3;
        // Month 1 becomes month 10 of the previous year. The day is then capped for shorter
        // months, so month 5 with day 31 becomes month 2 with day 28.
        if (month - mbMonth < 1) {
            month = month - mbMonth + 12;
            year = year - 1;
        } else
            month -= mbMonth;

        if (month == 2) {
            if (day > 28) day = 28;
        } else if (month == 4 || month == 6 || month == 9 || month == 11) {
            if (day > 30) day = 30;
        }

        int startDate = year * 10000 +  month * 100 + day;
        int endDate = tradedate.wTradeDay;

        tekData = null;

        if (startDate != 0 && endDate != 0) {
            tekData = new TEK_STK_DATA_READ();
            // The first read supplies data over an open date range. The window stored afterwards
            // is what loadTradeData uses when it reads again.
            tekData.TekSupplyData = true;
            tekData.byService = (byte) stockServiceId;
            tekData.TekDataSeq = (short) stockSeq;
            tekData.TekPeriod  = 0;     // day
            tekData.TekMinute  = 0;
            tekData.TekDataPos = 0;

            tekData.TekDataNum = 720;
            tekData.TekDateStart = 0;
            tekData.TekDateEnd = -1;
            TekDataAPI.TekDataRead(tekData);

            tekData.TekDateStart = startDate;
            tekData.TekDateEnd = endDate;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lays out the header cells for the measured size before the View records it. updateSize
        // returns early when the size is unchanged.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        updateSize(w, h);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;

        barMap.clear();

        boundRect.set(marginLeft, marginTop, viewWidth - marginRight, viewHeight - marginBottom);
        updateLabelMetrics();
        updateSize(w,h);

        setStock(stockServiceId, stockSeq);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Pattern with exactly the given number of decimals, from 1 to 4. Any other count prints a
     * whole number.
     */
    private DecimalFormat createDecimalFormat(int decimal) {
        if (decimal == 1)
            return new DecimalFormat("#0.0");
        else if (decimal == 2)
            return new DecimalFormat("#0.00");
        else if (decimal == 3)
            return new DecimalFormat("#0.000");
        else if (decimal == 4)
            return new DecimalFormat("#0.0000");
        else
            return new DecimalFormat("#0");
    }

    /**
     * Zero-pads the fraction part to the given number of digits: decimal 2 formats 5 as "05".
     */
    private DecimalFormat createIntegerFormat(int decimal) {
        if (decimal == 1)
            return new DecimalFormat("#0");
        else if (decimal == 2)
            return new DecimalFormat("#00");
        else if (decimal == 3)
            return new DecimalFormat("#000");
        else if (decimal == 4)
            return new DecimalFormat("#0000");
        else
            return new DecimalFormat("#");
    }

    /**
     * Estimates a value's pixel width at the given size and scale. The value is first divided by
     * 10^stockDotNum with integer division, then formatted with the given number of decimals. In
     * the separated form, the fraction part is measured at 80% of the font size. Example: value
     * 1000 with stockDotNum 2 and 2 decimals measures "10.00".
     */
    private int measureValueWidth(short fontSize, float fontScale, int value, short decimal, boolean separateUnit) {
        Paint fontPaint = new Paint();
        Paint smallFontPaint = new Paint();
        int unitValue = (int) Math.pow(10, stockDotNum);
        int smallFontSize = (int)(fontSize - fontSize * 0.2);
        float width;

        if (!separateUnit) {
            fontPaint.setTextScaleX(fontScale);
            fontPaint.setTextSize(fontSize);
            int scale = (unitValue);
            width = fontPaint.measureText(createDecimalFormat(decimal).format(value / scale));
        } else {
            fontPaint.setTextScaleX(fontScale);
            fontPaint.setTextSize(fontSize);
            smallFontPaint.setTextScaleX(fontScale);
            smallFontPaint.setTextSize(smallFontSize);

            int scale = (unitValue);
            int intPart = value / scale;
            int unitPart = value % scale;

            String int_str = createIntegerFormat(1).format(intPart);
            String unit_str = createIntegerFormat(decimal).format(unitPart);
            width = fontPaint.measureText(int_str) + smallFontPaint.measureText(unit_str);
        }

        return (int)width;
    }

    /**
     * Collects up to 21 present closes from the lowest buffer indices and passes them to
     * OptionMath.historicalVolatility. It returns 0 when there is no buffer or no close is
     * present.
     */
    private double getHV() {
        double retValue = 0;
        int[] tmp = new int[21];
        int cnt = 0;

        if (tekData != null) {
            for (int i=0; i < tekData.TekDataPos && i < 21; i++) {
                if(tekData.TekDataPtr[i].StkClose != Integer.MIN_VALUE) {
                    tmp[cnt] = tekData.TekDataPtr[i].StkClose;
                    cnt++;
                }
            }

            if (cnt > 0) {
                retValue = OptionMath.historicalVolatility(tmp);
            }
        }

        return retValue;
    }
}
