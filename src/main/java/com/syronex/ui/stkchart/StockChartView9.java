/*
 * Draws an intraday price line for one stock in an Android View. loadStock reads the trading
 * session times and the reference, high and low prices through the service API (loadStockInfo). It
 * then reads per-minute tick samples (loadTicks) and folds them into PriceBar2 entries in bars,
 * keyed by pixel column. onDraw rebuilds the rectangles from the view size and draws the centre
 * reference line, the hour grid and labels, and, when refPrice is positive, the price path,
 * coloured by which side of refPrice each segment lies. loadStockInfo must run before loadTicks,
 * because timeToX and the price limits use the session fields it sets.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TICK_MIN;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.AppUtil;

public class StockChartView9 extends View {
    /**
     * Keys are x pixels inside innerRect, so minutes that map to the same column merge into one
     * bar. SparseArray keeps keys ascending, which gives drawPriceBars its left-to-right order.
     */
    public SparseArray<PriceBar2> bars = new SparseArray<>();
    /**
     * Reused across loadTicks calls: cleared rather than reallocated once it exists.
     */
    private STOCK_TICK_MIN tickData = null;
    private Paint linePaint = new Paint();
    private Paint gridPaint = new Paint();
    private Paint pricePaint = new Paint();
    private Paint textPaint = new Paint(1);
    private int bgColor = -16777216;
    private int textColor = -1;
    private int paddingTop = 2;
    private int paddingLeft = 5;
    private int paddingRight = 5;
    private int paddingBottom = 3;
    private int topOffset = 1;
    public float insetLeft = 16.0f;
    public float insetTop = 16.0f;
    public float textSize = 16.0f;
    public float insetBottom = 16.0f;
    /**
     * Session fields are minute-of-day values (labels take t / 60 as the hour). amEndTime is the
     * last morning minute, inclusive.
     */
    private int amEndTime;
    public int amStartTime;
    /**
     * The day's high and low, widened by tick samples; bars whose close falls outside this range
     * are not drawn.
     */
    private long highPrice;
    private long lowPrice;
    /**
     * maxPrice and minPrice map to the top and bottom of the price scale. They are symmetric about
     * refPrice unless replaced by the limit prices.
     */
    private long maxPrice;
    private long minPrice;
    private int pmStartTime;
    private int totalTime;
    /**
     * Integer.MIN_VALUE means no stock data has loaded yet; refresh and onDraw both test for it.
     */
    private long refPrice;
    private int serviceId;
    private int stockSeq;
    private long priceStep;
    private int lastTime;
    private int viewHeight;
    private int viewWidth;
    private Rect boundRect;
    private Rect innerRect;

    public StockChartView9(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setDuplicateParentStateEnabled(true);
        // viewWidth and viewHeight are still 0 here, so boundRect starts as (1,1,-1,-1) until
        // onSizeChanged or onDraw sets the real size.
        this.boundRect = new Rect(1, 1, this.viewWidth - 1, this.viewHeight - 1);
        this.innerRect = new Rect();
        initPaints();
        computeInnerRect();
        // Until loadStockInfo sets a real value, onDraw skips the price path and refresh does a
        // full loadStock.
        this.refPrice = Integer.MIN_VALUE;
    }

    /**
     * Info must load before ticks, because loadTicks maps times and prices with the session fields
     * loadStockInfo sets.
     */
    public void loadStock(int serviceID, int stkSeq) {
        this.serviceId = serviceID;
        this.stockSeq = stkSeq;
        loadStockInfo();
        loadTicks();
        invalidate();
    }

    public Rect getBoundRect() {
        return this.boundRect;
    }

    public Rect getInnerRect() {
        return this.innerRect;
    }

    public void setBkColor(int color) {
        if (this.bgColor != color) {
            this.bgColor = color;
            // A value of -1 gets a 0 background. initPaints then picks the text colour from
            // bgColor.
            if (this.bgColor == -1) {
                setBackgroundColor(0);
            } else {
                setBackgroundColor(this.bgColor);
            }
            initPaints();
        }
    }

    public void setMetrics(float insetLeft, float insetTop, float textSize, float insetBottom) {
        this.insetLeft = insetLeft;
        this.insetTop = insetTop;
        // The text size is halved: passing 32 gives 16 px labels, and onDraw also uses this value
        // for label offsets.
        this.textSize = (float) (((double) textSize) * 0.5d);
        this.insetBottom = insetBottom;
        initPaints();
        // Bars are removed here and come back only on the next loadTicks.
        this.bars.clear();
    }

    /**
     * For a 200x100 view, boundRect is (1,1,199,99) and the paddings give innerRect (6,3,194,96).
     */
    public void computeInnerRect() {
        this.innerRect.set(this.boundRect.left + this.paddingLeft, this.boundRect.top + this.paddingTop, this.boundRect.right - this.paddingRight, this.boundRect.bottom - this.paddingBottom);
    }

    private void initPaints() {
        // With bgColor -1 the text uses -16777216; any other background gets -1.
        if (this.bgColor == -1) {
            this.textColor = -16777216;
        } else {
            this.textColor = -1;
        }
        this.linePaint.setColor(1723184565);
        this.linePaint.setStyle(Paint.Style.STROKE);
        this.linePaint.setStrokeWidth(1.0f);
        this.gridPaint.setColor(1723184565);
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.gridPaint.setStrokeWidth(1.0f);
        this.pricePaint.setColor(-1237980);
        this.pricePaint.setStyle(Paint.Style.STROKE);
        this.pricePaint.setStrokeWidth(0.9f);
        this.textPaint.setColor(this.textColor);
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setTextSize(this.textSize);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public long getRefPrice() {
        return this.refPrice;
    }

    public long getHighPrice() {
        return this.highPrice;
    }

    public long getLowPrice() {
        return this.lowPrice;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangles are recomputed on every frame, so they always follow the current view
        // size.
        this.viewWidth = getWidth();
        this.viewHeight = getHeight();
        this.boundRect.set(1, 1, this.viewWidth - 1, this.viewHeight - 1);
        computeInnerRect();
        drawCenterLine(canvas);
        drawTimeLabels(canvas);
        // A positive check also excludes the Integer.MIN_VALUE marker for no data.
        if (this.refPrice > 0) {
            drawPriceBars(canvas);
        }
        super.onDraw(canvas);
    }

    private void drawCenterLine(Canvas canvas) {
        // The centre row is the refPrice level, because priceToY maps refPrice to
        // innerRect.centerY().
        AppUtil.drawDashedLine(this.innerRect.left, this.innerRect.centerY(), this.innerRect.right, this.innerRect.centerY(), 2, canvas, this.linePaint);
        canvas.drawRect(new RectF(this.innerRect), this.linePaint);
    }

    private void drawTimeLabels(Canvas canvas) {
        // Minutes from amStartTime to the next full hour. For 570 (9:30) this gives 30, so the
        // first label is at 600 (hour 10); an on-the-hour start gives 0.
        int mins = (60 - this.amStartTime % 60) % 60;
        int step = 60;
        int factor = 1;
        String hourLabels;
        // widen the label step until all hour labels fit into the chart width
        do {
            // step is multiplied by a growing factor: 60, 120, 360, 1440. The loop also stops once
            // step exceeds the span from amStartTime to lastTime.
            step *= factor;
            hourLabels = "";
            for (int t = this.amStartTime + mins; t < this.lastTime; t += step) {
                hourLabels = hourLabels + (t / 60);
            }
            factor++;
        } while (this.innerRect.width() < this.textPaint.measureText(String.valueOf(hourLabels)) && step <= this.lastTime - this.amStartTime);
        float x;
        this.gridPaint.setColor(1723184565);
        // Morning labels run only up to amEndTime.
        for (int t = this.amStartTime + mins; t < this.amEndTime; t += step) {
            x = timeToX(t);
            // A label exactly at the session start is moved right by half the text size; the text
            // is centre-aligned, so this keeps it off the left border.
            if (t == this.amStartTime) {
                x += this.textSize / 2.0f;
            }
            // No dashed line at the start minute, where it would sit on the frame's left edge.
            if (t > this.amStartTime) {
                int ix = (int) x;
                AppUtil.drawDashedLine(ix, this.innerRect.top, ix, this.innerRect.bottom, 2, canvas, this.gridPaint);
            }
            int hour = (t / 60) % 24;
            if (hour != this.amEndTime) {
                canvas.drawText("" + hour, x, ((float) this.innerRect.bottom) - (this.textSize - (this.textSize / 2.0f)), this.textPaint);
            }
        }
        // An afternoon start that is not on the hour gets its own dashed line in the second grid
        // colour, with no label. The colour is then restored.
        if (!(this.pmStartTime == 0 || this.pmStartTime % 60 == 0)) {
            x = timeToX(this.pmStartTime);
            this.gridPaint.setColor(1717868013);
            int ix2 = (int) x;
            AppUtil.drawDashedLine(ix2, this.innerRect.top, ix2, this.innerRect.bottom, 2, canvas, this.gridPaint);
            this.gridPaint.setColor(1723184565);
        }
        if (this.pmStartTime != 0) {
            // The first full hour at or after pmStartTime: 780 stays 780, and 810 becomes 840.
            mins = this.pmStartTime + (60 - this.pmStartTime % 60) % 60;
            for (int t2 = mins; t2 < this.lastTime; t2 += step) {
                x = timeToX(t2);
                // An on-the-hour afternoon start draws its line in the second grid colour; the
                // colour is reset right after.
                if (t2 == this.pmStartTime) {
                    this.gridPaint.setColor(1717868013);
                }
                int ix3 = (int) x;
                AppUtil.drawDashedLine(ix3, this.innerRect.top, ix3, this.innerRect.bottom, 2, canvas, this.gridPaint);
                this.gridPaint.setColor(1723184565);
                String hourLabel2 = "" + ((t2 / 60) % 24);
                canvas.drawText(hourLabel2, x, ((float) this.innerRect.bottom) - (this.textSize - (this.textSize / 2.0f)), this.textPaint);
            }
        }
    }

    /**
     * Builds one polyline. It starts at the left edge on the centre row and passes through each
     * bar's open, high, low and close in turn. Every y is clamped into innerRect. lastValue
     * carries the previous point's price so drawSegment can colour each piece against refPrice.
     */
    private void drawPriceBars(Canvas canvas) {
        long lastValue = this.refPrice;
        this.pricePaint.setColor(-1237980);
        this.pricePaint.setStrokeWidth(2.0f);
        int centerY = this.innerRect.centerY();
        int lastX = this.innerRect.left + 1;
        int lastY = this.innerRect.centerY();
        for (int j = 0; j < this.bars.size(); j++) {
            int at = this.bars.keyAt(j);
            if (at >= 0) {
                PriceBar2 bar = this.bars.get(at);
                // This skips bars reset by loadTicks (firstTime -1) and bars whose close lies
                // outside lowPrice..highPrice.
                if (bar.firstTime != -1 && bar.close >= this.lowPrice && bar.close <= this.highPrice) {
                    int openY = priceToY(bar.open);
                    if (openY < this.innerRect.top) {
                        openY = this.innerRect.top;
                    }
                    if (openY > this.innerRect.bottom) {
                        openY = this.innerRect.bottom;
                    }
                    // The joining stroke from the previous close to this open is drawn only when
                    // the point actually moves.
                    if (lastX != at || lastY != openY) {
                        drawSegment(canvas, lastValue, bar.open, lastX, lastY, at, openY, centerY);
                        lastValue = bar.open;
                    }
                    int highY = priceToY(bar.high);
                    if (highY < this.innerRect.top) {
                        highY = this.innerRect.top;
                    }
                    if (highY > this.innerRect.bottom) {
                        highY = this.innerRect.bottom;
                    }
                    // The vertical strokes open to high, high to low and low to close stay in this
                    // bar's column; zero-length strokes are skipped.
                    if (at != at || openY != highY) {
                        drawSegment(canvas, lastValue, bar.high, at, openY, at, highY, centerY);
                        lastValue = bar.high;
                    }
                    int lowY = priceToY(bar.low);
                    if (lowY < this.innerRect.top) {
                        lowY = this.innerRect.top;
                    }
                    if (lowY > this.innerRect.bottom) {
                        lowY = this.innerRect.bottom;
                    }
                    if (at != at || highY != lowY) {
                        drawSegment(canvas, lastValue, bar.low, at, highY, at, lowY, centerY);
                        lastValue = bar.low;
                    }
                    lastY = priceToY(bar.close);
                    if (lastY < this.innerRect.top) {
                        lastY = this.innerRect.top;
                    }
                    if (lastY > this.innerRect.bottom) {
                        lastY = this.innerRect.bottom;
                    }
                    if (at != at || lowY != lastY) {
                        drawSegment(canvas, lastValue, bar.close, at, lowY, at, lastY, centerY);
                        lastValue = bar.close;
                    }
                    lastX = at;
                }
            }
        }
        // Restores the thin stroke width that initPaints set.
        this.pricePaint.setStrokeWidth(0.9f);
    }

    /**
     * The colour comes from end against refPrice: above uses -1237980, and below uses one of two
     * constants chosen by bgColor. When end equals refPrice, open decides the same way. When both
     * equal refPrice, -16776961 is used. nBottom is the reference row, centerY.
     */
    private void drawSegment(Canvas canvas, long open, long end, int x1, int y1, int x2, int y2, int nBottom) {
        int color;
        if (this.refPrice < end) {
            color = -1237980;
        } else if (this.refPrice > end) {
            if (this.bgColor != -1) {
                color = -16711936;
            } else {
                color = -16738304;
            }
        } else if (this.refPrice < open) {
            color = -1237980;
        } else if (this.refPrice > open) {
            if (this.bgColor != -1) {
                color = -16711936;
            } else {
                color = -16738304;
            }
        } else {
            color = -16776961;
        }
        this.pricePaint.setColor(color);
        // a segment crossing the reference line is split there: red above, green below
        if (open > this.refPrice && end < this.refPrice) {
            // A vertical crossing is split exactly at the reference row.
            if (x1 == x2) {
                this.pricePaint.setColor(-1237980);
                float f = (float) x1;
                float f2 = (float) x2;
                float f3 = (float) nBottom;
                canvas.drawLine(f, (float) y1, f2, f3, this.pricePaint);
                if (this.bgColor == -1) {
                    this.pricePaint.setColor(-16738304);
                } else {
                    this.pricePaint.setColor(-16711936);
                }
                canvas.drawLine(f, f3, f2, (float) y2, this.pricePaint);
            } else if (x2 - x1 == 1) {
                this.pricePaint.setColor(-1237980);
                float f4 = (float) x1;
                float f5 = (float) x2;
                float f6 = (float) nBottom;
                canvas.drawLine(f4, (float) y1, f5, f6, this.pricePaint);
                canvas.drawLine(f4, f6, f5, (float) (nBottom + 1), this.pricePaint);
                if (this.bgColor == -1) {
                    this.pricePaint.setColor(-16738304);
                } else {
                    this.pricePaint.setColor(-16711936);
                }
                canvas.drawLine(f4, (float) (nBottom + 1), f5, (float) y2, this.pricePaint);
            } else {
                this.pricePaint.setColor(-1237980);
                // Linear interpolation of where the line meets the reference row. With x1 10, y1
                // 20, x2 30, y2 60 and nBottom 40: 10 + (20/40*20 + 0.5) gives 20.
                int x0 = x1 + (int) ((float) (nBottom - y1) / (y2 - y1) * (x2 - x1) + 0.5f);
                canvas.drawLine((float) x1, (float) y1, (float) x0, (float) nBottom, this.pricePaint);
                if (this.bgColor == -1) {
                    this.pricePaint.setColor(-16738304);
                } else {
                    this.pricePaint.setColor(-16711936);
                }
                canvas.drawLine((float) x0, (float) nBottom, (float) x2, (float) y2, this.pricePaint);
            }
        } else if (open >= this.refPrice || end <= this.refPrice) {
            canvas.drawLine((float) x1, (float) y1, (float) x2, (float) y2, this.pricePaint);
        } else if (x1 == x2) {
            if (this.bgColor == -1) {
                this.pricePaint.setColor(-16738304);
            } else {
                this.pricePaint.setColor(-16711936);
            }
            float f2 = (float) x2;
            float f3 = (float) nBottom;
            canvas.drawLine((float) x1, (float) y1, f2, f3, this.pricePaint);
            this.pricePaint.setColor(-1237980);
            canvas.drawLine((float) x1, f3, f2, (float) y2, this.pricePaint);
        } else if (x2 - x1 == 1) {
            if (this.bgColor == -1) {
                this.pricePaint.setColor(-16738304);
            } else {
                this.pricePaint.setColor(-16711936);
            }
            float f8 = (float) x1;
            float f9 = (float) y1;
            float f3 = (float) x2;
            float f10 = (float) nBottom;
            canvas.drawLine(f8, f9, f3, f10, this.pricePaint);
            canvas.drawLine(f8, f10, f3, (float) (nBottom + 1), this.pricePaint);
            this.pricePaint.setColor(-1237980);
            canvas.drawLine(f8, (float) (nBottom + 1), f3, (float) y2, this.pricePaint);
        } else {
            // x00 is an offset from x1. With y1 60, y2 20, nBottom 40 and a width of 20: (20/40*20
            // + 0.5) gives 10.
            int x00 = (int) ((float) (y1 - nBottom) / (y1 - y2) * (x2 - x1) + 0.5f);
            if (this.bgColor == -1) {
                this.pricePaint.setColor(-16738304);
            } else {
                this.pricePaint.setColor(-16711936);
            }
            canvas.drawLine((float) x1, (float) y1, (float) (x1 + x00), (float) nBottom, this.pricePaint);
            this.pricePaint.setColor(-1237980);
            canvas.drawLine((float) (x1 + x00), (float) nBottom, (float) x2, (float) y2, this.pricePaint);
        }
    }

    public boolean loadTicks() {
        if (this.innerRect == null) {
            return false;
        }
        // Existing bars are reset, not removed, so their keys stay. They are skipped when drawing
        // until a sample refills them.
        if (this.bars.size() > 0) {
            for (int j = 0; j < this.bars.size(); j++) {
                this.bars.get(this.bars.keyAt(j)).reset();
            }
        }
        if (this.tickData == null) {
            this.tickData = new STOCK_TICK_MIN();
        } else {
            this.tickData.clear();
        }
        this.tickData.byServiceID = (byte) this.serviceId;
        this.tickData.wInternalID = this.stockSeq;
        this.tickData.nStartIndex = 0;
        // Requests sample indices 0 through 1499 for the current service and stock.
        this.tickData.nEndIndex = 1499;
        RTStockDataInfo.GetStockTickInfoMin(this.tickData);
        // The tick arrays are read while holding the tickData monitor. Any exception ends the
        // scan, and the method still returns true.
        synchronized (this.tickData) {
            try {
                for (int i = 0; i < this.tickData.nCount; i++) {
                    int m;
                    // A missing open is replaced by that sample's price, so a bar can start from
                    // it.
                    if (this.tickData.lOpen[i] == Integer.MIN_VALUE && this.tickData.lPrice[i] != Integer.MIN_VALUE) {
                        this.tickData.lOpen[i] = this.tickData.lPrice[i];
                    }
                    // A sample is used only if none of its fields is Integer.MIN_VALUE and its
                    // volume is not negative.
                    if (!(this.tickData.lOpen[i] == Integer.MIN_VALUE || this.tickData.lHigh[i] == Integer.MIN_VALUE || this.tickData.lLow[i] == Integer.MIN_VALUE || this.tickData.lPrice[i] == Integer.MIN_VALUE || this.tickData.lVol[i] == Integer.MIN_VALUE || this.tickData.lVol[i] < 0)) {
                        // wTime is an offset from the morning start, so adding amStartTime gives
                        // the minute of day.
                        m = this.tickData.wTime[i] + this.amStartTime;
                        // Samples more than 20 minutes after lastTime are dropped. Samples within
                        // those 20 minutes are drawn at lastTime's column.
                        if (m <= this.lastTime + 20) {
                            int x = timeToX(m > this.lastTime ? this.lastTime : m);
                            if (m > this.lastTime + 20) {
                                m = this.lastTime + 20;
                            } else if (m > this.amEndTime && m < this.pmStartTime) {
                                m = this.amEndTime;
                            }
                            if (this.bars.get(x) == null) {
                                // A new bar starts with all fields at -1, so its first update
                                // takes PriceBar2's first-sample path.
                                this.bars.put(x, new PriceBar2(-1, -1, -1, -1, -1));
                                if (this.bars.get(x) != null) {
                                    this.bars.get(x).update(m, this.tickData.lOpen[i], this.tickData.lPrice[i], this.tickData.lHigh[i], this.tickData.lLow[i]);
                                }
                            } else {
                                this.bars.get(x).update(m, this.tickData.lOpen[i], this.tickData.lPrice[i], this.tickData.lHigh[i], this.tickData.lLow[i]);
                            }
                            // The day's high and low grow to cover every accepted sample.
                            if (this.highPrice == Integer.MIN_VALUE || this.tickData.lHigh[i] > this.highPrice) {
                                this.highPrice = this.tickData.lHigh[i];
                            }
                            if (this.lowPrice == Integer.MIN_VALUE || this.tickData.lLow[i] < this.lowPrice) {
                                this.lowPrice = this.tickData.lLow[i];
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return true;
    }

    public void setHandler(Handler mHandler) {
    }

    /**
     * Maps a minute to an x between innerRect.left+1 and right-1. With one session, take left 9
     * and right 251 (a 240 px span) and totalTime 241: amStartTime+60 gives 10 + 60*240/240 = 70.
     * With an afternoon session, the break length is subtracted and the divisor is totalTime-2.
     * Break minutes all map to amEndTime's column.
     */
    private int timeToX(int t) {
        int ret = 0;
        if (this.pmStartTime == 0) {
            ret = (this.innerRect.left + 1) + ((t - this.amStartTime) * ((this.innerRect.right - 1) - (this.innerRect.left + 1))) / (this.totalTime - 1);
        } else if (t < this.pmStartTime) {
            if (t >= this.amEndTime) {
                ret = (this.innerRect.left + 1) + (((this.amEndTime - this.amStartTime) * ((this.innerRect.right - 1) - (this.innerRect.left + 1))) / (this.totalTime - 2));
            } else {
                ret = (this.innerRect.left + 1) + (((t - this.amStartTime) * ((this.innerRect.right - 1) - (this.innerRect.left + 1))) / (this.totalTime - 2));
            }
        } else {
            ret = (this.innerRect.left + 1) + ((((t - this.amStartTime) - (this.pmStartTime - this.amEndTime)) * ((this.innerRect.right - 1) - (this.innerRect.left + 1))) / (this.totalTime - 2));
        }
        return ret;
    }

    /**
     * Above refPrice, y moves from the centre toward top+topOffset in proportion to
     * (price-ref)/(max-ref). Below, it uses ref-min with the same negative factor, so y lands
     * below the centre. Take centre 50, top 3 and topOffset 1, so the factor is -46. With ref 1000
     * and max 1100, price 1050 gives 27; with min 900, price 950 gives 73. A zero range returns
     * the centre before any division.
     */
    public int priceToY(long price) {
        if (price > this.refPrice) {
            if (this.maxPrice == this.refPrice) {
                return this.innerRect.centerY();
            }
            return (int) (((long) this.innerRect.centerY()) + (((price - this.refPrice) * ((long) ((this.innerRect.top + this.topOffset) - this.innerRect.centerY()))) / (this.maxPrice - this.refPrice)));
        } else if (price >= this.refPrice) {
            return this.innerRect.centerY();
        } else {
            if (this.refPrice == this.minPrice) {
                return this.innerRect.centerY();
            }
            return (int) (((long) this.innerRect.centerY()) + (((price - this.refPrice) * ((long) ((this.innerRect.top + this.topOffset) - this.innerRect.centerY()))) / (this.refPrice - this.minPrice)));
        }
    }

    /**
     * Reads the stock's step code, session times and price data, then derives the time fields and
     * a symmetric price scale around refPrice.
     */
    public void loadStockInfo() {
        STOCK_NAME_INFO nameinfo = new STOCK_NAME_INFO();
        nameinfo.ServiceID = (byte) this.serviceId;
        nameinfo.StockSeq = this.stockSeq;
        RTStockNameInfo.GetStockNameInfo(nameinfo);
        STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
        timeData.ServiceID = (byte) this.serviceId;
        timeData.StkSeq = this.stockSeq;
        RTStockDataInfo.GetStockDealTime(timeData);
        STOCK_DATA stockData = new STOCK_DATA();
        stockData.ServiceID = (byte) this.serviceId;
        stockData.StkSeq = this.stockSeq;
        stockData.InfoFlag = -1;
        RTStockDataInfo.GetStockData(stockData);
        byte stockStep = nameinfo.StockName.StockStep;
        long high = stockData.High;
        long low = stockData.Low;
        long refp = stockData.Refp;
        long upStop = stockData.UpStop;
        long downStop = stockData.DownStop;
        this.totalTime = timeData.StkAMDealTime + timeData.StkPMDealTime;
        this.amStartTime = timeData.StkAMStartTime;
        // Example: a morning start of 540 with 150 dealing minutes gives amEndTime 689. An
        // afternoon start of 780 with 120 minutes gives lastTime 899.
        this.amEndTime = (timeData.StkAMStartTime + timeData.StkAMDealTime) - 1;
        this.pmStartTime = timeData.StkPMStartTime;
        this.lastTime = timeData.StkPMDealTime == 0 ? (this.amStartTime + this.totalTime) - 1 : (timeData.StkPMStartTime + timeData.StkPMDealTime) - 1;
        this.refPrice = refp;
        if (this.refPrice != Integer.MIN_VALUE) {
            this.highPrice = high;
            this.lowPrice = low;
            if (high == Integer.MIN_VALUE || low == Integer.MIN_VALUE) {
                // With no day high or low, the half-range starts at 0.5% of refPrice.
                this.priceStep = (long) ((int) (((double) this.refPrice) * 0.005d));
            } else {
                // Otherwise it is the larger distance from refPrice to the high or to the low.
                this.priceStep = Math.abs(high - refp) > Math.abs(refp - low) ? Math.abs(high - refp) : Math.abs(refp - low);
            }
            int i = 1;
            // When the half-range exceeds refPrice, the search starts at multiple 200 * (priceStep
            // / refPrice) instead of 1.
            if (this.priceStep > this.refPrice) {
                i = 200 * ((int) (this.priceStep / this.refPrice));
            }
            // round the price range up to a multiple of 0.5% of the reference price
            while (true) {
                // With refPrice 1000 and priceStep 12: v is 5, then 10, then 15. At 15 priceStep
                // becomes 15 and the loop ends.
                long v = (long) ((int) (((double) this.refPrice) * (((double) i) * 0.005d)));
                if (this.priceStep < v) {
                    this.priceStep = v;
                }
                i++;
                if (this.priceStep <= v) {
                    break;
                }
            }
            // For a very small refPrice every v can be 0; a floor of 1 keeps the range non-zero
            // for priceToY.
            if (this.priceStep == 0) {
                this.priceStep = 1;
            }
            // The top is passed through CStkStep.StockRePrice with the stock's step code.
            // priceStep is then recomputed from the result, so minPrice mirrors it.
            this.maxPrice = CStkStep.StockRePrice((int) (this.refPrice + this.priceStep), (byte) 0, stockStep, this.serviceId);
            this.priceStep = this.maxPrice - this.refPrice;
            // minPrice is floored at 1 when the range would reach zero or below.
            this.minPrice = this.refPrice > this.priceStep ? this.refPrice - this.priceStep : 1;
            // If either end goes past a limit, both ends become upStop and downStop, and the scale
            // may no longer be symmetric.
            if (this.maxPrice > upStop || this.minPrice < downStop) {
                this.maxPrice = upStop;
                this.minPrice = downStop;
            }
        } else {
            // With no reference price, every price field gets the Integer.MIN_VALUE marker.
            this.highPrice = -2147483648L;
            this.lowPrice = -2147483648L;
            this.maxPrice = -2147483648L;
            this.minPrice = -2147483648L;
        }
    }

    public void refresh() {
        // Before a reference price exists, a full reload is needed; after that, only the ticks are
        // re-read.
        if (this.refPrice == Integer.MIN_VALUE) {
            loadStock(this.serviceId, this.stockSeq);
        } else {
            loadTicks();
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.viewWidth = w;
        this.viewHeight = h;
        // Bar keys are pixel columns, so a resize makes them stale. They are cleared and rebuilt
        // by loadStock against the new innerRect.
        this.bars.clear();
        this.boundRect.set(1, 1, this.viewWidth - 1, this.viewHeight - 1);
        computeInnerRect();
        loadStock(this.serviceId, this.stockSeq);
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
