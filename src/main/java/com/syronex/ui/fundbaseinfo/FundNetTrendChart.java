/*
 * Draws a fund's historical net-value line chart for one of five look-back periods, with a touch
 * cursor and a bottom strip showing the latest date, net value and change. loadFund, or a tap on
 * the period selector, runs loadKernelData, which reads base info and price history through
 * FundDataInfo into a PriceSeries, computes its grid levels and posts the first record's date to
 * the callback Handler. onDraw frames the grid and calls drawPriceLine, which records each drawn
 * point's screen position and rebuilds the x-axis labels that onDraw then draws. Touches on
 * chartView pick a point index, and chartView's own dispatchDraw overlays it as a cursor until a
 * timer clears it; setNewPrice feeds the bottom strip. setSize must run with a non-zero size
 * before the chart rectangles hold any area.
 */
package com.syronex.ui.fundbaseinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.syronex.kernel.fundamentalservicedata.DateConvert;
import com.syronex.kernel.fundservicedata.FUND_NPRICE_INFO;
import com.syronex.kernel.serviceapi.FundDataInfo;
import com.syronex.kernel.serviceapi.READ_FUND_BASE_INFO;
import com.syronex.kernel.serviceapi.READ_FUND_HPRICE_INFO;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.CanvasPainter;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Only chartView registers this class as its touch listener, so touch coordinates come from
 * chartView, which fills this layout from its origin.
 */
public class FundNetTrendChart extends RelativeLayout implements View.OnTouchListener {

    private Context context;
    /**
     * Set only by setSize and 0 until then; they drive every rectangle and the placement of the
     * info strip.
     */
    private int chartWidth;
    private int chartHeight;

    /**
     * Integer.MIN_VALUE until loadFund runs; setNewPrice ignores any price whose InternalID
     * differs from it.
     */
    private int fundId = Integer.MIN_VALUE;
    /**
     * gridRect is the framed area and the vertical band that accepts touches; plotRect shares its
     * left, top and right but ends 15 px higher, and all price-to-y mapping uses plotRect.
     */
    private Rect gridRect = new Rect();
    private Rect plotRect = new Rect();
    private Paint paint = null;

    /**
     * Index into priceSeries of the point under the cursor; -1 means no cursor is drawn.
     */
    private int selectedIndex = -1;
    /**
     * Base spacing in pixels; most layout offsets are multiples of it.
     */
    private int padding = 5;
    private CanvasPainter chartDrawer = null;
    private PriceSeries priceSeries;
    /**
     * valueScale is pixels per price unit and valueBase the price at plotRect's bottom edge;
     * onDraw recomputes both from the first and last grid levels before drawPriceLine uses them.
     */
    private float valueScale = 0;
    private float valueBase = 0;
    private int textColor = -1;

    /**
     * These equal the 500 ms repeat and 4000 ms first delay that startHideTimer passes as
     * literals.
     */
    private final int refreshInterval = 500;
    private final int hideDelay = 4000;
    private Timer hideTimer = null;
    private Handler refreshHandler = null;
    /**
     * True from the touch-up that arms the hide timer until chartView's dispatchDraw sees the
     * cursor cleared or a new touch-down cancels it.
     */
    private boolean tipShowing = false;

    /**
     * Rebuilt by drawPriceLine on every chart draw, then read by onDraw to place vertical grid
     * lines and date captions.
     */
    private ArrayList<TrendLabel> labels = null;
    /**
     * Number of intervals between horizontal levels, giving gridCount + 1 entries in
     * PriceSeries.levels.
     */
    private int gridCount = 6;
    /**
     * Segment captions; an index here is the periodIndex that loadKernelData maps to 30, 180, 365,
     * 730 or 1095 days and that onDraw and drawPriceLine use to choose a label style.
     */
    private final String[] groupNames = {"1月","6月","1年","2年","3年"};
    private int periodIndex = 0;
    /**
     * Receives the first record's date text through postText after each load; when null, nothing
     * is sent.
     */
    private Handler callback = null;
    private int labelTextSize = 20;
    private float textScaleX = 0.82f;

    /**
     * Appended to the cursor tip; reset to null on every load and set only when base info supplies
     * a non-empty CoinLeaves.
     */
    private String unitText = null;
    /**
     * Copy owned by this view and drawn by infoView; null until setNewPrice accepts a price for
     * the current fund.
     */
    private FUND_NPRICE_INFO latestPrice = null;

    private SegmentedControl groupView;
    private RelativeLayout.LayoutParams chartLayoutParams;
    private RelativeLayout chartView;
    private RelativeLayout infoView;

    /**
     * One history record: date is packed as yyyymmdd, decimal is the fraction-digit count used to
     * format price, and x and y are its screen position, written by drawPriceLine and read by the
     * cursor overlay.
     */
    public class PricePoint {
        public int date;
        public int decimal;
        public float price;
        public int x;
        public float y;

    }

    /**
     * An x-axis caption and the x at which onDraw draws it and a vertical grid line.
     */
    public class TrendLabel {
        public String text;
        public int x;
    }

    /**
     * Holds the loaded points, the highest and lowest points and the grid levels; loadKernelData
     * calls reset before reading and finish after, so the levels describe only the current points.
     */
    public class PriceSeries {
        private ArrayList<PricePoint> points = null;
        public float[] levels;
        public int maxDay;
        /**
         * maxPoint and minPoint are separate objects overwritten in place, not references into
         * points; drawPriceLine finds their list entries by equal date and price.
         */
        private PricePoint maxPoint = new PricePoint();
        private PricePoint minPoint = new PricePoint();

        private PriceSeries() {
            points = new ArrayList();
        }

        /**
         * Float.MIN_VALUE and Integer.MIN_VALUE serve as unset markers; addPoint tests
         * maxPoint.date against Integer.MIN_VALUE to spot the first point.
         */
        public void reset() {
            if (this.points != null) {
                this.points.clear();
            }

            if (this.maxPoint != null) {
                this.maxPoint.date = Integer.MIN_VALUE;
                this.maxPoint.price = Float.MIN_VALUE;
            }

            if (this.minPoint != null) {
                this.minPoint.date = Integer.MIN_VALUE;
                this.minPoint.price = Float.MIN_VALUE;
            }

            this.levels = null;
            // A fresh array of gridCount + 1 levels, all set to the unset marker below, so onDraw
            // draws no level labels or lines until finish fills them.
            this.levels = new float[FundNetTrendChart.this.gridCount + 1];
            this.maxDay = 0;

            for(int i = 0; i < this.levels.length; ++i) {
                this.levels[i] = Float.MIN_VALUE;
            }

        }

        /**
         * Returns the live object, so callers see later updates made by addPoint.
         */
        public FundNetTrendChart.PricePoint getMaxPoint() {
            if (this.maxPoint != null) {
                return this.maxPoint;
            }

            return null;
        }

        public FundNetTrendChart.PricePoint getMinPoint() {
            if (this.minPoint != null) {
                return this.minPoint;
            }

            return null;
        }

        /**
         * Returns Integer.MIN_VALUE once releaseAll has dropped the list.
         */
        public int size() {
            return this.points != null ? this.points.size() : Integer.MIN_VALUE;
        }

        public FundNetTrendChart.PricePoint getPoint(int index) {
            return this.points != null ? (FundNetTrendChart.PricePoint)this.points.get(index) : null;
        }

        /**
         * Appends a point and updates the extremes; it does nothing after releaseAll because
         * maxPoint and minPoint are null then.
         */
        public void addPoint(int date, int decimal, float price) {
            if (this.maxPoint != null && this.minPoint != null) {
                FundNetTrendChart.PricePoint tempPoint = new FundNetTrendChart.PricePoint();
                tempPoint.date = date;
                tempPoint.price = price;
                tempPoint.decimal = decimal;
                if (this.maxPoint.date == Integer.MIN_VALUE) {
                    this.maxPoint.date = tempPoint.date;
                    this.maxPoint.price = tempPoint.price;
                    this.maxPoint.decimal = decimal;
                } else if (tempPoint.price >= this.maxPoint.price && tempPoint.date >= this.maxPoint.date) {
                    this.maxPoint.date = tempPoint.date;
                    this.maxPoint.price = tempPoint.price;
                    this.maxPoint.decimal = decimal;
                }

                if (this.minPoint.date == Integer.MIN_VALUE) {
                    this.minPoint.date = tempPoint.date;
                    this.minPoint.price = tempPoint.price;
                    this.minPoint.decimal = decimal;
                } else if (tempPoint.price <= this.minPoint.price && tempPoint.date >= this.minPoint.date) {
                    this.minPoint.date = tempPoint.date;
                    this.minPoint.price = tempPoint.price;
                    this.minPoint.decimal = decimal;
                }

                if (this.points != null) {
                    this.points.add(tempPoint);
                }

                // maxDay keeps the largest decimal count seen; onDraw uses it as the fraction
                // digits of every y-axis label.
                if (decimal > this.maxDay) {
                    this.maxDay = decimal;
                }
            }

        }

        /**
         * Must follow the last addPoint; loadKernelData calls it only when at least one record was
         * read.
         */
        public void finish() {
            this.computeScale();
        }

        // Spreads the grid levels evenly between the price range widened by 20% on each side.
        private void computeScale() {
            AppLog.logDebug("FundBaseInfo", "Finish  MaxPrice.Price = " + this.maxPoint.price + " MinPrice.Price = " + this.minPoint.price);
            if (this.levels != null && this.maxPoint != null && this.minPoint != null) {
                // Example: prices from 10 to 20 give length 10, max 22 and min 8; with gridCount 6
                // the levels become 8, 10.33, 12.67, 15, 17.33, 19.67 and 22.
                float length = this.maxPoint.price - this.minPoint.price;
                double topPadding = this.maxPoint.price + length * 0.2;
                double bottomPadding = this.minPoint.price - length * 0.2;
                float max = (float)topPadding;
                float min = (float)bottomPadding;

                for(int i = 0; i <= FundNetTrendChart.this.gridCount && i < this.levels.length; ++i) {
                    if (i == FundNetTrendChart.this.gridCount) {
                        // When max equals min, as when every price is the same, the top level is
                        // left unset.
                        if (max == min) {
                            this.levels[i] = Float.MIN_VALUE;
                        } else {
                            this.levels[i] = max;
                        }
                    } else if (i == 0) {
                        // The bottom level stays unset only when both bounds equal the unset
                        // marker.
                        if (max == Float.MIN_VALUE && min == Float.MIN_VALUE) {
                            this.levels[i] = Float.MIN_VALUE;
                        } else {
                            this.levels[i] = min;
                        }
                    } else {
                        this.levels[i] = min + (max - min) / (float)FundNetTrendChart.this.gridCount * (float)i;
                        // An inner level equal to min or to the level below it is marked unset, so
                        // onDraw skips its line and label.
                        if (this.levels[i] == min || this.levels[i] == this.levels[i - 1]) {
                            this.levels[i] = Float.MIN_VALUE;
                        }
                    }

                    AppLog.logDebug("FundBaseInfo", "Finish  index = " + i + " Price = " + this.levels[i]);
                }

            }
        }

        /**
         * Drops the list and every reference; afterwards addPoint does nothing and size returns
         * Integer.MIN_VALUE.
         */
        public void releaseAll() {
            if (this.points != null) {
                this.points.clear();
                this.points = null;
            }

            this.maxPoint = null;
            this.minPoint = null;
            this.levels = null;
        }
    }

    /**
     * Builds the three children in drawing order, the cursor overlay, the period selector and the
     * info strip; period sets the initial period and handler receives the posted date text.
     */
    public FundNetTrendChart(Context context, Handler handler, int period, boolean wholePic) {
        super(context);
        this.context = context;
        this.periodIndex = period;
        this.callback = handler;
        this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Full-size child that draws the touch cursor; as a child it is drawn after this layout's
        // onDraw, so the cursor lands on top of the price line.
        this.chartView = new RelativeLayout(this.context) {
            private Paint paint = null;

            protected void dispatchDraw(Canvas canvas) {
                // The Paint is built once from labelTextSize and textScaleX on first draw, so a
                // later setTextStyle does not change the tip text.
                if (this.paint == null) {
                    this.paint = new Paint();
                    this.paint.setStrokeWidth(1.0F);
                    this.paint.setTextSize((float) FundNetTrendChart.this.labelTextSize);
                    this.paint.setTextScaleX(FundNetTrendChart.this.textScaleX);
                    this.paint.setAntiAlias(true);
                }

                // Draws only when selectedIndex falls inside the current series; onTouch leaves -1
                // when the series has fewer than two points.
                if (FundNetTrendChart.this.priceSeries != null && FundNetTrendChart.this.chartDrawer != null && FundNetTrendChart.this.gridRect != null && this.paint != null && FundNetTrendChart.this.selectedIndex >= 0 && FundNetTrendChart.this.selectedIndex < FundNetTrendChart.this.priceSeries.size()) {
                    FundNetTrendChart.PricePoint cursorPoint = FundNetTrendChart.this.priceSeries.getPoint(FundNetTrendChart.this.selectedIndex);
                    // Skips points still holding the unset markers; x and y come from the most
                    // recent drawPriceLine pass.
                    if (cursorPoint.date != Integer.MIN_VALUE && cursorPoint.price != Float.MIN_VALUE) {
                        this.paint.setColor(-1);
                        this.paint.setStyle(Paint.Style.STROKE);
                        canvas.drawLine(cursorPoint.x, FundNetTrendChart.this.gridRect.top, cursorPoint.x, FundNetTrendChart.this.gridRect.bottom, this.paint);
                        this.paint.setColor(-256);
                        this.paint.setStyle(Paint.Style.FILL);
                        canvas.drawCircle(cursorPoint.x, cursorPoint.y, 4.0F, this.paint);
                        this.paint.setTextAlign(Paint.Align.LEFT);
                        this.paint.setColor(FundNetTrendChart.this.textColor);
                        // Unpacks the yyyymmdd date: 20240305 gives 2024, 3 and 5, shown as
                        // 2024/03/05.
                        int dateYear = cursorPoint.date / 10000;
                        int dateMonth = cursorPoint.date % 10000 / 100;
                        int dateDay = cursorPoint.date % 100;
                        NumberFormat formatter = NumberFormat.getInstance();
                        formatter.setGroupingUsed(false);
                        // Minimum and maximum fraction digits both equal the point's decimal, so
                        // 12.5 with decimal 4 reads 12.5000.
                        formatter.setMaximumFractionDigits(cursorPoint.decimal);
                        formatter.setMinimumFractionDigits(cursorPoint.decimal);
                        String tip;
                        if (FundNetTrendChart.this.unitText != null) {
                            tip = String.format("%04d/%02d/%02d = ", dateYear, dateMonth, dateDay) + formatter.format(cursorPoint.price) + " " + FundNetTrendChart.this.unitText;
                        } else {
                            tip = String.format("%04d/%02d/%02d = ", dateYear, dateMonth, dateDay) + formatter.format(cursorPoint.price) + " ";
                        }

                        // The tip sits 10 px above gridRect.top, inside the band of the period
                        // selector, which onTouch hides on touch-down while a point is selected.
                        canvas.drawText(tip, (float)(FundNetTrendChart.this.padding * 2), (float)(FundNetTrendChart.this.gridRect.top - FundNetTrendChart.this.padding * 2), this.paint);
                    }
                }

                // Runs after the hide timer sets selectedIndex to -1: it clears tipShowing, stops
                // the timer and shows the period selector again.
                if (FundNetTrendChart.this.selectedIndex == -1 && FundNetTrendChart.this.tipShowing) {
                    FundNetTrendChart.this.tipShowing = false;
                    FundNetTrendChart.this.cancelHideTimer();
                    FundNetTrendChart.this.groupView.setVisibility(View.VISIBLE);
                }

                super.dispatchDraw(canvas);
            }
        };
        // This view's onTouch handles touches over the whole chart because chartView fills the
        // layout.
        this.chartView.setOnTouchListener(this);
        this.addView(this.chartView, new RelativeLayout.LayoutParams(-1, -1));
        // Period selector; choosing a segment stores its index and reloads with the foreground
        // flag set.
        this.groupView = new SegmentedControl(this.context, this.periodIndex) {
            @Override
            protected void onSelectionChanged(int groupIndex) {
                AppLog.logDebug("FundBaseInfo", "onGroupClick " + FundNetTrendChart.this.groupNames[groupIndex]);
                FundNetTrendChart.this.periodIndex = groupIndex;
                FundNetTrendChart.this.loadKernelData(true);
            }
        };
        this.addView(this.groupView);
        // Bottom strip, placed by setSize, that prints the latest date, net value, change and
        // change rate from latestPrice.
        this.infoView = new RelativeLayout(this.context) {
            private Paint paint = null;

            protected void dispatchDraw(Canvas canvas) {
                if (this.paint == null) {
                    this.paint = new Paint();
                    this.paint.setStrokeWidth(1.0F);
                    this.paint.setTextSize((float) FundNetTrendChart.this.labelTextSize);
                    this.paint.setTextScaleX(FundNetTrendChart.this.textScaleX);
                    this.paint.setAntiAlias(true);
                }

                int infoWidth = this.getWidth();
                int infoHeight = this.getHeight();
                this.paint.setTextAlign(Paint.Align.LEFT);
                this.paint.setColor(FundNetTrendChart.this.textColor);
                // Captions form a 2x2 grid: date and net value on the upper row at half the strip
                // height minus padding, change and change rate on the lower row; each value is
                // right-aligned to end just before the next caption column or the right edge.
                canvas.drawText("日期", 0.0F, (float)(infoHeight / 2 - FundNetTrendChart.this.padding), this.paint);
                float rightX = (float)(infoWidth / 2);
                canvas.drawText("淨值", rightX, (float)(infoHeight / 2 - FundNetTrendChart.this.padding), this.paint);
                canvas.drawText("漲跌", 0.0F, (float)(infoHeight - FundNetTrendChart.this.padding), this.paint);
                canvas.drawText("漲跌幅", rightX, (float)(infoHeight - FundNetTrendChart.this.padding), this.paint);
                this.paint.setTextAlign(Paint.Align.RIGHT);
                if (FundNetTrendChart.this.latestPrice != null) {
                    float netValue;
                    float change;
                    // A NavDate of 10000 or less, including the 0 that setNewPrice stores for an
                    // empty record, shows as dashes.
                    if (FundNetTrendChart.this.latestPrice.NavDate > 10000) {
                        int navDate = FundNetTrendChart.this.latestPrice.NavDate;
                        int navYear = navDate / 10000;
                        int navMonth = navDate % 10000 / 100;
                        int navDay = navDate % 100;
                        canvas.drawText(String.format("%04d/%02d/%02d", navYear, navMonth, navDay), (float)(rightX - FundNetTrendChart.this.padding), (float)(infoHeight / 2 - FundNetTrendChart.this.padding), this.paint);
                    } else {
                        canvas.drawText("----/--/--", (float)(rightX - FundNetTrendChart.this.padding), (float)(infoHeight / 2 - FundNetTrendChart.this.padding), this.paint);
                    }

                    netValue = FundNetTrendChart.this.latestPrice.NavOrg_Value;
                    // Float.MAX_VALUE is the missing-value marker that setNewPrice writes when
                    // NavDate is 0.
                    if (netValue != Float.MAX_VALUE) {
                        canvas.drawText(FundTools.formatFloatFixed(netValue, "0", 0), (float)(infoWidth - FundNetTrendChart.this.padding), (float)(infoHeight / 2 - FundNetTrendChart.this.padding), this.paint);
                    } else {
                        this.paint.setColor(FundNetTrendChart.this.textColor);
                        canvas.drawText("----", (float)(infoWidth - FundNetTrendChart.this.padding), (float)(infoHeight / 2 - FundNetTrendChart.this.padding), this.paint);
                    }

                    change = FundNetTrendChart.this.latestPrice.UpDn_Value;
                    String changeText;
                    if (change != Float.MAX_VALUE) {
                        // Positive changes get a leading + and one color; zero and negative
                        // changes get the other color and no prefix.
                        if (change > 0.0F) {
                            this.paint.setColor(-65536);
                            changeText = "+" + FundTools.formatFloatFixed(change, "0", 0);
                            canvas.drawText(changeText, (float)(rightX - FundNetTrendChart.this.padding), (float)(infoHeight - FundNetTrendChart.this.padding), this.paint);
                        } else {
                            this.paint.setColor(-16711936);
                            changeText = FundTools.formatFloatFixed(change, "0", 0);
                            canvas.drawText(changeText, (float)(rightX - FundNetTrendChart.this.padding), (float)(infoHeight - FundNetTrendChart.this.padding), this.paint);
                        }
                    } else {
                        this.paint.setColor(FundNetTrendChart.this.textColor);
                        canvas.drawText("----", (float)(rightX - FundNetTrendChart.this.padding), (float)(infoHeight - FundNetTrendChart.this.padding), this.paint);
                    }

                    // The rate is change over the previous net value: net 10.5 and change 0.5 give
                    // previous 10 and a rate of 5 before formatting with a sign and %.
                    if (netValue != Float.MAX_VALUE && change != Float.MAX_VALUE) {
                        float previousNav = netValue - change;
                        float rate = (netValue - previousNav) / previousNav * 100.0F;
                        String rateText;
                        if (rate > 0.0F) {
                            this.paint.setColor(-65536);
                            rateText = "+" + FundTools.formatFloatFixed(rate, "0", 2) + "%";
                            canvas.drawText(rateText, (float)(infoWidth - FundNetTrendChart.this.padding), (float)(infoHeight - FundNetTrendChart.this.padding), this.paint);
                        } else {
                            this.paint.setColor(-16711936);
                            rateText = FundTools.formatFloatFixed(rate, "0", 2) + "%";
                            canvas.drawText(rateText, (float)(infoWidth - FundNetTrendChart.this.padding), (float)(infoHeight - FundNetTrendChart.this.padding), this.paint);
                        }
                    } else {
                        this.paint.setColor(FundNetTrendChart.this.textColor);
                        canvas.drawText("----", (float)(infoWidth - FundNetTrendChart.this.padding), (float)(infoHeight - FundNetTrendChart.this.padding), this.paint);
                    }
                } else {
                    // With no price received yet, every value shows as dashes.
                    this.paint.setColor(FundNetTrendChart.this.textColor);
                    canvas.drawText("----/--/--", (float)(rightX - FundNetTrendChart.this.padding), (float)(infoHeight / 2 - FundNetTrendChart.this.padding), this.paint);
                    canvas.drawText("----", (float)(infoWidth - FundNetTrendChart.this.padding), (float)(infoHeight / 2 - FundNetTrendChart.this.padding), this.paint);
                    canvas.drawText("----", (float)(rightX - FundNetTrendChart.this.padding), (float)(infoHeight - FundNetTrendChart.this.padding), this.paint);
                    canvas.drawText("----", (float)(infoWidth - FundNetTrendChart.this.padding), (float)(infoHeight - FundNetTrendChart.this.padding), this.paint);
                }

                super.dispatchDraw(canvas);
            }
        };
        this.addView(this.infoView);
        // CanvasPainter draws the frame and grid lines on the canvas handed to it in onDraw.
        this.chartDrawer = new CanvasPainter();
        this.priceSeries = new PriceSeries();
        this.labels = new ArrayList();
        // Setting a background also keeps this ViewGroup from skipping its own drawing, so onDraw
        // runs.
        this.setBackgroundColor(-16777216);
    }

    /**
     * Returns the selected period index, the same index used for groupNames.
     */
    public int getBtnPoint() {
        return this.periodIndex;
    }

    /**
     * isForeground becomes the PushFlag of both kernel requests; item becomes the fund id that
     * setNewPrice then matches.
     */
    public void loadFund(boolean isForeground, int item) {
        this.fundId = item;
        this.loadKernelData(isForeground);
    }

    /**
     * Copies the price into the owned latestPrice only when it belongs to the loaded fund, then
     * redraws the strip; prices for other funds are ignored.
     */
    public void setNewPrice(FUND_NPRICE_INFO price) {
        if (price != null && price.InternalID == this.fundId) {
            if (this.latestPrice == null) {
                this.latestPrice = new FUND_NPRICE_INFO();
            }

            this.latestPrice.InternalID = price.InternalID;
            this.latestPrice.DataCode = price.DataCode;
            this.latestPrice.NavDate = price.NavDate;
            // A NavDate of 0 marks the record as empty: each value becomes Float.MAX_VALUE and
            // CostFee 0, which infoView prints as dashes.
            if (price.NavDate != 0) {
                this.latestPrice.NavOrg_Value = price.NavOrg_Value;
                this.latestPrice.UpDn_Value = price.UpDn_Value;
                this.latestPrice.Ret1M_Value = price.Ret1M_Value;
                this.latestPrice.Ret3M_Value = price.Ret3M_Value;
                this.latestPrice.Ret6M_Value = price.Ret6M_Value;
                this.latestPrice.Ret9M_Value = price.Ret9M_Value;
                this.latestPrice.Ret1Y_Value = price.Ret1Y_Value;
                this.latestPrice.Ret2Y_Value = price.Ret2Y_Value;
                this.latestPrice.Ret3Y_Value = price.Ret3Y_Value;
                this.latestPrice.Ret5Y_Value = price.Ret5Y_Value;
                this.latestPrice.Sharp_M_Value = price.Sharp_M_Value;
                this.latestPrice.StdDivY_Value = price.StdDivY_Value;
                this.latestPrice.Beta_M_Value = price.Beta_M_Value;
                this.latestPrice.CostFee = price.CostFee;
            } else {
                this.latestPrice.NavOrg_Value = Float.MAX_VALUE;
                this.latestPrice.UpDn_Value = Float.MAX_VALUE;
                this.latestPrice.Ret1M_Value = Float.MAX_VALUE;
                this.latestPrice.Ret3M_Value = Float.MAX_VALUE;
                this.latestPrice.Ret6M_Value = Float.MAX_VALUE;
                this.latestPrice.Ret9M_Value = Float.MAX_VALUE;
                this.latestPrice.Ret1Y_Value = Float.MAX_VALUE;
                this.latestPrice.Ret2Y_Value = Float.MAX_VALUE;
                this.latestPrice.Ret3Y_Value = Float.MAX_VALUE;
                this.latestPrice.Ret5Y_Value = Float.MAX_VALUE;
                this.latestPrice.Sharp_M_Value = Float.MAX_VALUE;
                this.latestPrice.StdDivY_Value = Float.MAX_VALUE;
                this.latestPrice.Beta_M_Value = Float.MAX_VALUE;
                this.latestPrice.CostFee = 0;
            }

            if (this.infoView != null) {
                this.infoView.invalidate();
            }

        }
    }

    /**
     * Reloads everything for fundId and periodIndex: base info for the unit text, then history for
     * the period, filling priceSeries and posting the first record's date. Returns at once after
     * release, when priceSeries is null.
     */
    private void loadKernelData(boolean isForeground) {
        if (this.priceSeries == null) {
            return;
        }

        READ_FUND_BASE_INFO baseInfo = new READ_FUND_BASE_INFO();
        baseInfo.ServiceID = 40;
        baseInfo.InternalID = this.fundId;
        // PushFlag is 1 for foreground loads and 0 otherwise, on both requests.
        if (isForeground) {
            baseInfo.PushFlag = 1;
        } else {
            baseInfo.PushFlag = 0;
        }

        FundDataInfo.GetBaseInfo(baseInfo);
        this.unitText = null;
        if (baseInfo.CoinLeaves != null && baseInfo.CoinLeaves.length > 0) {
            this.unitText = new String(String.valueOf(baseInfo.CoinLeaves));
        }

        AppLog.logError("FundBaseInfo", "FundNetTrendUI onReadKernelData bSupply = " + isForeground);
        // Day spans per period: index 0 keeps 30 days, and indexes 1 to 4 use 180, 365, 730 and
        // 1095.
        int dateInterval = 30;
        switch(this.periodIndex) {
            case 0:
                break;
            case 1:
                dateInterval = 180;
                break;
            case 2:
                dateInterval = 365;
                break;
            case 3:
                dateInterval = 730;
                break;
            case 4:
                dateInterval = 1095;
                break;
            // Any other index falls back to period 0 and keeps the 30-day span.
            default:
                this.periodIndex = 0;
        }

        // Old points and levels are cleared before the read, so an empty read leaves an empty
        // series.
        this.priceSeries.reset();
        READ_FUND_HPRICE_INFO infoPack = new READ_FUND_HPRICE_INFO();
        infoPack.ServiceID = 40;
        infoPack.InternalID = this.fundId;
        infoPack.DataType = 0;
        if (isForeground) {
            infoPack.PushFlag = 1;
        } else {
            infoPack.PushFlag = 0;
        }

        // Requests history from the trade date back over the selected period.
        int nowDate = FundTools.getTradeDate();
        // endDate converts nowDate to DateConvert's day count, subtracts the span and converts
        // back; for period 0 that is 30 days before nowDate.
        int endDate = DateConvert.DaysToLDate(DateConvert.LDateToDays(nowDate) - dateInterval);
        // StartDay receives nowDate itself and EndDay the shifted date.
        infoPack.StartDay = nowDate;
        infoPack.EndDay = endDate;
        FundDataInfo.GetFundHPrice(infoPack);

        // nowDate is reused as the record index, walking PriceInfo from ReadCount - 1 down to 0,
        // so points enter the series in the reverse of the read order.
        for(nowDate = infoPack.ReadCount - 1; nowDate >= 0; --nowDate) {
            this.priceSeries.addPoint(infoPack.PriceInfo[nowDate].date, infoPack.PriceInfo[nowDate].decimal, infoPack.PriceInfo[nowDate].PriceValue);
        }

        String labelText;
        // The first read record's date becomes MM/dd text: 20240305 gives month 3 and day 5,
        // padded to 03/05.
        if (infoPack.ReadCount > 0) {
            nowDate = infoPack.PriceInfo[0].date;
            labelText = new String("");
            int month = nowDate % 10000 / 100;
            if (month >= 10) {
                labelText = labelText + String.valueOf(month) + "/";
            } else {
                labelText = labelText + "0" + String.valueOf(month) + "/";
            }

            int day = nowDate % 100;
            if (day >= 10) {
                labelText = labelText + String.valueOf(day);
            } else {
                labelText = labelText + "0" + String.valueOf(day);
            }

            // finish runs only when data was read; with zero records the levels stay unset and the
            // posted text is --/--.
            this.priceSeries.finish();
        } else {
            labelText = new String("--/-- ");
        }

        // The date text goes to callback before the chart is invalidated for redraw.
        this.postText(labelText);
        this.invalidate();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Lays out the selector, both chart rectangles and the info strip; it does nothing when the
     * size is unchanged, so a text size changed later at the same size keeps the old layout.
     */
    public void setSize(int width, int height) {
        if (this.chartWidth != width || this.chartHeight != height) {
            this.chartWidth = width;
            this.chartHeight = height;
            // The selector is 60% of the width and 1.5 text heights tall, inset 2 * padding from
            // the left.
            int segWidth = (int)((float)this.chartWidth * 0.6F);
            int segHeight = (int)((float)this.labelTextSize * 1.5F);
            int marginSize = this.padding * 2;
            if (this.groupView != null && this.groupNames != null) {
                this.chartLayoutParams = new RelativeLayout.LayoutParams(segWidth, segHeight);
                this.chartLayoutParams.leftMargin = marginSize;
                this.groupView.setLayoutParams(this.chartLayoutParams);
                this.groupView.setLabels(this.groupNames, segWidth, segHeight);
            }

            if (this.gridRect == null) {
                this.gridRect = new Rect();
            }

            if (this.plotRect == null) {
                this.plotRect = new Rect();
            }

            // Right margin reserved for y-axis labels: the width of a sample value at 80% of
            // labelTextSize.
            short y_width = this.chartDrawer.measureScaledText((short)((int)((double)this.labelTextSize * 0.8)), " 111.0000");
            if (this.gridRect != null) {
                // With labelTextSize 20 and padding 5, top is 5 + 30 = 35 and bottom is height -
                // 20 - 35 * 2 = height - 90, leaving room for the date captions and the 60 px info
                // strip.
                this.gridRect.set(this.padding * 2, this.padding + segHeight, this.chartWidth - y_width - this.padding, this.chartHeight - this.labelTextSize - (int)((float)this.labelTextSize * 1.5F + (float)this.padding) * 2);
            }

            if (this.plotRect != null) {
                // Same as gridRect except for the bottom, which is 15 px higher; valueToY maps
                // levels[0] onto this bottom edge.
                this.plotRect.set(this.padding * 2, this.padding + segHeight, this.chartWidth - y_width - this.padding, this.chartHeight - this.labelTextSize - 15 - (int)((float)this.labelTextSize * 1.5F + (float)this.padding) * 2);
            }

            if (this.infoView != null) {
                // The strip is two rows of 1.5 text heights, 60 px at size 20, pinned to the
                // bottom by a top margin of the height minus that amount.
                RelativeLayout.LayoutParams infoParams = new RelativeLayout.LayoutParams(this.chartWidth, (int)((float)this.labelTextSize * 1.5F) * 2);
                int betweenLabelWidth = this.chartHeight - (int)((float)this.labelTextSize * 1.5F) * 2;
                infoParams.topMargin = betweenLabelWidth;
                this.infoView.setLayoutParams(infoParams);
            }

        }
    }

    /**
     * Draws the frame, the price line, the inner level lines and y labels, then the vertical lines
     * and date captions; the line comes first because drawPriceLine rebuilds the labels that the
     * last step reads.
     */
    protected void onDraw(Canvas canvas) {
        if (this.chartDrawer != null && this.priceSeries != null) {
            if (this.paint == null) {
                this.paint = new Paint();
            }

            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setTextSize((float)((double)this.labelTextSize * 0.8));
            this.paint.setTextScaleX(this.textScaleX);
            this.paint.setAntiAlias(true);
            this.chartDrawer.setCanvas(canvas);
            this.chartDrawer.drawThickFramedRect(-11579569, this.gridRect, (short)2, false);
            this.paint.setStyle(Paint.Style.FILL);
            if (this.priceSeries.levels == null) {
                super.onDraw(canvas);
            } else {
                // With plotRect height 300 and levels 8 to 22, valueScale is 300 / 14 ≈ 21.43 px
                // per unit and valueBase is 8.
                float minPricePoint = this.priceSeries.levels[0];
                float maxPricePoint = this.priceSeries.levels[this.priceSeries.levels.length - 1];
                this.valueScale = (float)this.plotRect.height() / (maxPricePoint - minPricePoint);
                this.valueBase = minPricePoint;
                this.drawPriceLine(canvas);

                int y;
                // Levels 1 to gridCount - 1 get horizontal lines across plotRect; unset levels are
                // skipped.
                for(y = 1; y < this.gridCount; ++y) {
                    if (this.priceSeries.levels[y] != Float.MIN_VALUE) {
                        float gridY = this.valueToY(this.priceSeries.levels[y], this.valueScale, this.valueBase) + 0.001F;
                        this.chartDrawer.drawThickLine(-11579569, this.plotRect.left, (int)gridY, this.plotRect.right, (int)gridY, (short)1, false);
                    }
                }

                this.paint.setTextAlign(Paint.Align.RIGHT);
                this.paint.setColor(this.textColor);
                NumberFormat formatter = NumberFormat.getInstance();
                formatter.setGroupingUsed(false);
                // Every y label uses maxDay fraction digits, the largest decimal among the loaded
                // points.
                formatter.setMaximumFractionDigits(this.priceSeries.maxDay);
                formatter.setMinimumFractionDigits(this.priceSeries.maxDay);

                for(y = 0; y <= this.gridCount; ++y) {
                    if (this.priceSeries.levels[y] != Float.MIN_VALUE) {
                        String yLabel = formatter.format((double)this.priceSeries.levels[y]);
                        // The bottom label sits on plotRect's bottom edge and the others 4 px
                        // below their level's y, all right-aligned 4 px from the view's right
                        // edge.
                        if (y == 0) {
                            canvas.drawText(yLabel, (float)(this.chartWidth - 4), (float)this.plotRect.bottom, this.paint);
                        } else {
                            float yLabelY = this.valueToY(this.priceSeries.levels[y], this.valueScale, this.valueBase) + 0.001F;
                            canvas.drawText(yLabel, (float)(this.chartWidth - 4), (float)((int)yLabelY + 4), this.paint);
                        }
                    }
                }

                int labelX;
                if (this.labels != null) {
                    for(y = 0; y < this.labels.size(); ++y) {
                        // Every caption but the first also gets a vertical grid line at its x.
                        if (y > 0) {
                            this.drawGridLine(this.labels.get(y).x);
                        }

                        labelX = this.labels.get(y).x;
                        double txt_width = (double)this.labelTextSize * 0.8;
                        short textWidth = this.chartDrawer.measureScaledText((short)((int)txt_width), this.labels.get(y).text);
                        // A caption whose centred text would start left of the grid is drawn
                        // left-aligned from its x instead.
                        int txt_width_half = labelX - textWidth / 2;
                        if ((float)txt_width_half < (float)this.gridRect.left) {
                            this.paint.setTextAlign(Paint.Align.LEFT);
                        } else {
                            this.paint.setTextAlign(Paint.Align.CENTER);
                        }

                        // Periods 0 and 1 draw every caption; periods 2 and 3 shorten the first
                        // caption when it runs into the second, and period 4 drops it in that
                        // case.
                        switch(this.periodIndex) {
                            case 0:
                            case 1:
                                canvas.drawText(this.labels.get(y).text, (float)this.labels.get(y).x, (float)this.gridRect.bottom + (float)((int)((double)this.labelTextSize * 0.8)), this.paint);
                                break;
                            case 2:
                            case 3:
                                if (y == 0) {
                                    // Overlap test: the first caption's right end, its x plus its
                                    // width, against the second caption's left edge, its x minus
                                    // half its width; with no second caption both stay 0.
                                    int firstTextWidth = (int)FundTools.measureTextWidth(this.labels.get(y).text, (int)((double)this.labelTextSize * 0.8), this.textScaleX) + 1;
                                    int firstTextPos = this.labels.get(y).x;
                                    int secondTextWidth = 0;
                                    int secondTextPos = 0;
                                    double secondTxt_width;
                                    if (y + 1 < this.labels.size()) {
                                        secondTxt_width = (double)this.labelTextSize * 0.8;
                                        secondTextWidth = (int)FundTools.measureTextWidth(this.labels.get(y + 1).text, (int)secondTxt_width, this.textScaleX) + 1;
                                        secondTextPos = this.labels.get(y + 1).x;
                                    }

                                    // The first label overlaps the next one, so only its last two characters are drawn.
                                    if (firstTextWidth + firstTextPos > secondTextPos - secondTextWidth / 2) {
                                        // Keeps the last two characters, which are the month
                                        // digits of the first caption's year/month text.
                                        String shortText = this.labels.get(y).text.substring(this.labels.get(y).text.length() - 2, this.labels.get(y).text.length());
                                        canvas.drawText(shortText, (float)this.labels.get(y).x, (float)this.gridRect.bottom + (float)((int)((double)this.labelTextSize * 0.8)), this.paint);
                                    } else {
                                        canvas.drawText(this.labels.get(y).text, (float)this.labels.get(y).x, (float)this.gridRect.bottom + (float)((int)((double)this.labelTextSize * 0.8)), this.paint);
                                    }
                                } else {
                                    canvas.drawText(this.labels.get(y).text, (float)this.labels.get(y).x, (float)this.gridRect.bottom + (float)((int)((double)this.labelTextSize * 0.8)), this.paint);
                                }
                                break;
                            case 4:
                                if (y == 0) {
                                    int firstTextWidth = (int)FundTools.measureTextWidth(this.labels.get(y).text, (int)((double)this.labelTextSize * 0.8), this.textScaleX) + 1;
                                    int firstTextPos = this.labels.get(y).x;
                                    int secondTextWidth = 0;
                                    int secondTextPos = 0;
                                    double secondTxt_width;
                                    if (y + 1 < this.labels.size()) {
                                        secondTxt_width = (double)this.labelTextSize * 0.8;
                                        secondTextWidth = (int)FundTools.measureTextWidth(this.labels.get(y + 1).text, (int)secondTxt_width, this.textScaleX) + 1;
                                        secondTextPos = this.labels.get(y + 1).x;
                                    }

                                    // Period 4 draws the first year only when it ends before the
                                    // second caption's left edge.
                                    if (firstTextWidth + firstTextPos < secondTextPos - secondTextWidth / 2) {
                                        canvas.drawText(this.labels.get(y).text, (float)this.labels.get(y).x, (float)this.gridRect.bottom + (float)((int)((double)this.labelTextSize * 0.8)), this.paint);
                                    }
                                } else {
                                    canvas.drawText(this.labels.get(y).text, (float)this.labels.get(y).x, (float)this.gridRect.bottom + (float)((int)((double)this.labelTextSize * 0.8)), this.paint);
                                }
                        }
                    }
                }

                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * Builds the price path from priceSeries with the valueScale and valueBase set by onDraw,
     * writes each drawn point's x and y, regenerates captions for the current period, fills and
     * strokes the line and marks the highest and lowest points.
     */
    private void drawPriceLine(Canvas canvas) {
        if (this.labels != null && this.priceSeries != null) {
            int count = this.priceSeries.size();
            this.labels.clear();
            // With no points the caption list stays empty and another redraw is requested.
            if (count <= 0) {
                this.invalidate();
            } else {
                FundNetTrendChart.PricePoint maxPoint = this.priceSeries.getMaxPoint();
                FundNetTrendChart.PricePoint minPoint = this.priceSeries.getMinPoint();
                Path path = new Path();
                SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
                float maxX = 0.0F;
                float maxY = 0.0F;
                float minX = 0.0F;
                float minY = 0.0F;
                boolean first = true;
                int label = 0;
                int yearLabel = 0;
                int markPointX = 0;
                FundNetTrendChart.TrendLabel trLabel = null;

                for(int i = 0; i < count; ++i) {
                    FundNetTrendChart.PricePoint tempPoint = this.priceSeries.getPoint(i);
                    // Points holding the unset price marker are skipped: they get no x, y or
                    // caption, and the path joins their neighbours directly.
                    if (tempPoint.price != Float.MIN_VALUE) {
                        float y = this.valueToY(tempPoint.price, this.valueScale, this.valueBase) + 0.001F;
                        // y is raised to 1 when it is 0 or less and lowered to one pixel above
                        // plotRect.bottom when it falls below it.
                        if (y <= 0.0F) {
                            y = 1.0F;
                        }

                        if (y > this.plotRect.bottom) {
                            y = (float)(this.plotRect.bottom - 1);
                        }

                        // Points are spread evenly across plotRect by index, so the last one lands
                        // on plotRect.right - 1.
                        markPointX = this.indexToX(i, count - 1, this.plotRect);
                        if (!first) {
                            path.lineTo((float) markPointX, y);
                        } else {
                            first = false;
                            path.moveTo((float) markPointX, y);
                        }

                        // Stored so chartView can draw the cursor line and dot at this point.
                        tempPoint.x = markPointX;
                        tempPoint.y = y;
                        int dateYear = tempPoint.date / 10000;
                        int dateMonth = tempPoint.date % 10000 / 100;
                        int dateDay = tempPoint.date % 100;
                        String dateStr;
                        switch(this.periodIndex) {
                            case 0:
                                dateStr = dateYear + "/" + dateMonth + "/" + dateDay;

                                try {
                                    Date dt = format.parse(dateStr);
                                    Calendar rightNow = Calendar.getInstance();
                                    rightNow.setTime(dt);
                                    int dayOfWeek = rightNow.get(Calendar.DAY_OF_WEEK);
                                    // Period 0 labels each Monday (Calendar.DAY_OF_WEEK value 2)
                                    // as MM/dd; a date that fails to parse gets no caption.
                                    if (dayOfWeek == 2) {
                                        trLabel = new FundNetTrendChart.TrendLabel();
                                        trLabel.text = String.format("%02d/%02d", dateMonth, dateDay);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                break;
                            case 1:
                                int labelTmp = dateYear * 100 + dateMonth;
                                // Period 1 gives the first point its month only when it falls on
                                // the 1st, otherwise an empty caption, then labels each new month,
                                // adding the year on a year change: 2023/12/29 then 2024/01/02
                                // yields 2024/01.
                                if (i == 0) {
                                    label = labelTmp;
                                    trLabel = new FundNetTrendChart.TrendLabel();
                                    if (dateDay == 1) {
                                        trLabel.text = String.format("%02d", dateMonth);
                                    } else {
                                        trLabel.text = String.format("");
                                    }
                                } else if (labelTmp > label) {
                                    if (labelTmp / 100 != label / 100) {
                                        trLabel = new FundNetTrendChart.TrendLabel();
                                        trLabel.text = String.format("%d/%02d", dateYear, dateMonth);
                                    } else {
                                        trLabel = new FundNetTrendChart.TrendLabel();
                                        trLabel.text = String.format("%02d", dateMonth);
                                    }

                                    label = labelTmp;
                                }
                                break;
                            case 2:
                            case 3:
                                int addMonth;
                                // Periods 2 and 3 label a month every 2 or 5 months respectively.
                                if (this.periodIndex == 2) {
                                    addMonth = 2;
                                } else {
                                    addMonth = 5;
                                }

                                // label holds the next year/month to mark, yearLabel the year/month last marked with its year.
                                labelTmp = dateYear * 100 + dateMonth;
                                // Example with step 2: the first point in 2023/11 is labelled
                                // 2023/11 and sets the next mark to 2024/01; reaching 2024/01
                                // prints 2024/01 because the year changed, and 2024/03 then prints
                                // just 03.
                                if (i == 0) {
                                    trLabel = new FundNetTrendChart.TrendLabel();
                                    trLabel.text = String.format("%d/%02d", dateYear, dateMonth);
                                    if (addMonth + dateMonth > 12) {
                                        ++dateYear;
                                        dateMonth = addMonth + dateMonth - 12;
                                    } else {
                                        dateMonth += addMonth;
                                    }

                                    label = dateYear * 100 + dateMonth;
                                    yearLabel = labelTmp;
                                } else if (labelTmp >= label) {
                                    if (labelTmp / 100 != yearLabel / 100) {
                                        trLabel = new FundNetTrendChart.TrendLabel();
                                        trLabel.text = String.format("%d/%02d", dateYear, dateMonth);
                                    } else {
                                        // Restoring labelTmp keeps yearLabel at the last month
                                        // printed with its year, so the year is printed again only
                                        // when it changes.
                                        trLabel = new FundNetTrendChart.TrendLabel();
                                        trLabel.text = String.format("%02d", dateMonth);
                                        labelTmp = yearLabel;
                                    }

                                    if (addMonth + dateMonth > 12) {
                                        ++dateYear;
                                        dateMonth = addMonth + dateMonth - 12;
                                    } else {
                                        dateMonth += addMonth;
                                    }

                                    label = dateYear * 100 + dateMonth;
                                    yearLabel = labelTmp;
                                }
                                break;
                            case 4:
                                // Period 4 labels the first point's year and each later change of
                                // year.
                                if (i == 0) {
                                    label = dateYear;
                                    trLabel = new FundNetTrendChart.TrendLabel();
                                    trLabel.text = String.format("%d", dateYear);
                                } else if (dateYear > label) {
                                    trLabel = new FundNetTrendChart.TrendLabel();
                                    trLabel.text = String.format("%d", dateYear);
                                    label = dateYear;
                                }
                        }

                        // Each caption takes the x of the point that produced it and is then
                        // cleared so it is added once.
                        if (trLabel != null) {
                            trLabel.x = markPointX;
                            this.labels.add(trLabel);
                            trLabel = null;
                        }

                        // Because of the else, a point matching both extremes, as in a one-point
                        // series, is marked only as the highest.
                        if (maxPoint != null && maxPoint.date == tempPoint.date && maxPoint.price == tempPoint.price) {
                            maxX = (float) markPointX;
                            maxY = y;
                        } else if (minPoint != null && minPoint.date == tempPoint.date && minPoint.price == tempPoint.price) {
                            minX = (float) markPointX;
                            minY = y;
                        }
                    }
                }

                if (!path.isEmpty()) {
                    Path fillPath = new Path(path);
                    // The fill runs from the last point down to gridRect.bottom, along the bottom
                    // to the left edge, and closes back up to the first point.
                    fillPath.lineTo((float) markPointX, (float)this.gridRect.bottom);
                    fillPath.lineTo((float)(this.gridRect.left + 1), (float)this.gridRect.bottom);
                    fillPath.close();
                    // A vertical gradient spanning gridRect from top to bottom colours the area
                    // under the line.
                    LinearGradient linearGradient = new LinearGradient((float)this.gridRect.left, (float)this.gridRect.top, (float)this.gridRect.left, (float)this.gridRect.bottom, new int[]{-16744252, -16764832}, (float[])null, Shader.TileMode.REPEAT);
                    this.paint.setShader(linearGradient);
                    this.paint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(fillPath, this.paint);
                    // The shader is cleared so the stroked line and the text drawn afterwards with
                    // this shared Paint use plain colours.
                    this.paint.setShader((Shader)null);
                    this.paint.setStyle(Paint.Style.STROKE);
                    this.paint.setColor(-1);
                    canvas.drawPath(path, this.paint);
                }

                NumberFormat formatter = NumberFormat.getInstance();
                formatter.setGroupingUsed(false);
                // maxX and maxY stay 0 when no drawn point matched the highest point, which skips
                // its marker; the lowest point is handled the same way.
                if (maxX > 0.0F && maxY > 0.0F) {
                    formatter.setMaximumFractionDigits(maxPoint.decimal);
                    formatter.setMinimumFractionDigits(maxPoint.decimal);
                    this.drawMarker(canvas, maxX, maxY, -65536, " 最高 " + formatter.format((double)maxPoint.price) + " ");
                }

                if (minX > 0.0F && minY > 0.0F) {
                    formatter.setMaximumFractionDigits(minPoint.decimal);
                    formatter.setMinimumFractionDigits(minPoint.decimal);
                    this.drawMarker(canvas, minX, minY, -16711936, " 最低 " + formatter.format((double)minPoint.price) + " ");
                }

            }
        }
    }

    private void drawGridLine(int x) {
        this.chartDrawer.drawThickLine(-11579569, x, this.gridRect.top, x, this.gridRect.bottom, (short)1, false);
    }

    // Draws an arrow pointing at (x, y) with the text beside it, on the right side when there is no room on the left.
    private void drawMarker(Canvas canvas, float x, float y, int color, String txt) {
        this.paint.setStyle(Paint.Style.FILL);
        this.paint.setColor(color);
        this.paint.setTextAlign(Paint.Align.RIGHT);
        int txt_width = this.chartDrawer.measureScaledText((short)((int)((double)this.labelTextSize * 0.8)), txt);
        byte padding_marker = 10;
        // Example: a 100 px text at x 200 needs 150 px on the left; when 200 - 150 falls before
        // plotRect.left the marker is drawn on the right side.
        boolean isTooLeft = x - (float)(txt_width + 30 + 20) < this.plotRect.left;
        Path path = new Path();
        path.reset();
        float arrows_x;
        float arrows_m_x;
        float arrows_p_x;
        // Right side: the arrow tip is 10 px right of x with its base 30 px further, and the
        // right-aligned text ends txt_width + 64 px right of x, so it begins 64 px past x.
        if (isTooLeft) {
            arrows_x = x + (float)padding_marker;
            arrows_p_x = 30.0F + arrows_x;
            Rect backRect = new Rect((int)(50.0F + arrows_x), (int)(y - 5.0F), (int)arrows_p_x, (int)(5.0F + y));
            canvas.drawRect(backRect, this.paint);
            path.moveTo(arrows_x, y);
            path.lineTo(arrows_p_x, y + (float)padding_marker);
            path.lineTo(arrows_p_x, y - (float)padding_marker);
            path.lineTo(arrows_x, y);
            path.close();
            canvas.drawPath(path, this.paint);
            txt_width += 50;
            canvas.drawText(txt, arrows_x + (float)txt_width + 4.0F, y + 4.0F, this.paint);
        } else {
            // Left side: tip 10 px left of x, arrow base at x - 40, a 20 by 10 px bar from x - 60
            // to x - 40, and the text ending at x - 64.
            arrows_x = x - (float)padding_marker;
            arrows_m_x = arrows_x - 50.0F;
            arrows_p_x = arrows_x - 30.0F;
            Rect backRect = new Rect((int)arrows_m_x, (int)(y - 5.0F), (int)arrows_p_x, (int)(5.0F + y));
            canvas.drawRect(backRect, this.paint);
            path.moveTo(arrows_x, y);
            path.lineTo(arrows_p_x, y + (float)padding_marker);
            path.lineTo(arrows_p_x, y - (float)padding_marker);
            path.lineTo(arrows_x, y);
            path.close();
            canvas.drawPath(path, this.paint);
            canvas.drawText(txt, arrows_m_x - 4.0F, y + 4.0F, this.paint);
        }

    }

    /**
     * Stores the size and scale and passes them to the painter and selector; onDraw reads them on
     * the next draw, but setSize keeps the old layout unless the size also changes.
     */
    public void setTextStyle(int fontSize, float scale) {
        this.labelTextSize = fontSize;
        this.textScaleX = scale;
        if (this.chartDrawer != null) {
            this.chartDrawer.setTextScale(scale);
        }

        if (this.groupView != null) {
            this.groupView.setTextStyle(this.labelTextSize, this.textScaleX);
        }

        this.invalidate();
    }

    /**
     * value equal to base lands on plotRect's bottom edge: with top 30, height 300, base 8 and
     * scale 21.43, a value of 15 maps to 30 + 300 - 7 * 21.43 ≈ 180.
     */
    private float valueToY(float value, float scale, float base) {
        int rect_height = this.plotRect.height();
        return (float)this.plotRect.top + (float)rect_height - (value - base) * scale;
    }

    /**
     * Spreads indexes 0 to size over the rect's inner width with integer math: left 10, right 410
     * and size 99 put index 50 at 11 + 50 * 398 / 99 = 212. Returns 0 when size is 0 or less, as
     * for a one-point series.
     */
    private int indexToX(int index, int size, Rect rect) {
        if (rect != null && size > 0) {
            int x = rect.left + 1 + index * (rect.right - 1 - (rect.left + 1)) / size;
            if (x > rect.right - 1) {
                x = rect.right - 1;
            }

            return x;
        } else {
            return 0;
        }
    }

    // Maps a touch x to the nearest point index, clamped to [0, size].
    private int xToIndex(int x, int size, Rect rect) {
        if (rect != null && size > 0) {
            if (x > rect.right) {
                return size;
            } else if (x < rect.left) {
                return 0;
            } else {
                // Inverse of indexToX: with left 10, right 410 and size 99, x 212 gives offset 201
                // and step 398 / 99 ≈ 4.02; 201 / 4.02 truncates to 49 and the remainder of about
                // 4.01 exceeds half a step, so the result is 50.
                int compute_x = x - (rect.left + 1);
                float compute_w = (float)(((double)(float)rect.right - 1.0 - ((double)(float)rect.left + 1.0)) / (double)(float)size);
                if (compute_w <= 0.0F) {
                    compute_w = 1.0F;
                }

                int day = (int)((float)compute_x / compute_w);
                if ((double)((float)compute_x % compute_w) > (double)compute_w / 2.0) {
                    ++day;
                }

                if (day < 0) {
                    day = 0;
                }

                if (day > size) {
                    day = size;
                }

                return day;
            }
        } else {
            // With size 0 or less the result is -1, which leaves no cursor.
            return -1;
        }
    }

    /**
     * Always consumes the event. Down, move and up inside the grid's vertical band move the
     * selection; down also hides the selector and cancels a pending hide, and up arms the hide
     * timer.
     */
    public boolean onTouch(View v, MotionEvent e) {
        int action = e.getAction();
        int x = (int)e.getX();
        int y = (int)e.getY();
        // 0, 2 and 1 are MotionEvent.ACTION_DOWN, ACTION_MOVE and ACTION_UP; other action values
        // are ignored.
        if (action == 0 || action == 2 || action == 1) {
            if (this.priceSeries != null && this.gridRect != null && y > this.gridRect.top && y < this.gridRect.bottom) {
                // size() - 1 is the last index, so xToIndex's clamp keeps the selection within the
                // series; gridRect and plotRect share left and right, so this matches the x that
                // indexToX gave each point.
                this.selectedIndex = this.xToIndex(x, this.priceSeries.size() - 1, this.gridRect);
                this.chartView.invalidate();
            }

            if (action == 0 && this.selectedIndex >= 0) {
                this.groupView.setVisibility(View.INVISIBLE);
            }

            if (action == 0 && this.tipShowing) {
                this.tipShowing = false;
                this.cancelHideTimer();
            }

            // Arms the timer only once per shown tip; a touch-up outside the band still arms it
            // when a point is already selected.
            if (action == 1 && !this.tipShowing && this.selectedIndex >= 0) {
                this.tipShowing = true;
                this.startHideTimer();
            }
        }

        return true;
    }

    /**
     * Restarts the hide cycle: after 4 s, then every 0.5 s, the timer thread posts message 1 to
     * refreshHandler, which clears the selection; chartView's next draw then cancels the timer.
     */
    private void startHideTimer() {
        this.cancelHideTimer();
        if (this.refreshHandler == null) {
            // Created on the first call, bound to the looper of that calling thread, the one
            // delivering touches, so handleMessage runs on it.
            this.refreshHandler = new Handler() {
                public void handleMessage(Message msg) {
                    if (msg.what == 1 && FundNetTrendChart.this.chartView != null) {
                        FundNetTrendChart.this.selectedIndex = -1;
                        FundNetTrendChart.this.chartView.invalidate();
                    }

                    super.handleMessage(msg);
                }
            };
        }

        TimerTask refreshTimerTask = new TimerTask() {
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1;
                if (FundNetTrendChart.this.refreshHandler != null) {
                    FundNetTrendChart.this.refreshHandler.sendMessage(msg);
                }

            }
        };
        // A daemon Timer, so its thread does not keep the process alive; cancelHideTimer stops and
        // discards it.
        this.hideTimer = new Timer(true);
        this.hideTimer.schedule(refreshTimerTask, 4000L, 500L);
    }

    /**
     * Stops and drops the timer; does nothing when none is running.
     */
    private void cancelHideTimer() {
        if (this.hideTimer != null) {
            this.hideTimer.cancel();
            this.hideTimer = null;
        }

    }

    /**
     * Sends the date text to callback with code 6977.
     */
    private void postText(String text) {
        this.postMessage(6977, 0, text);
    }

    private void postMessage(int what, int arg1, Object obj) {
        if (this.callback != null) {
            Message msg = Message.obtain();
            // obtainMessage(what, arg1, arg2, obj) means the receiver sees what 0, the code in
            // arg1, this method's arg1 in arg2 and the text in obj.
            msg = this.callback.obtainMessage(0, what, arg1, obj);
            this.callback.sendMessage(msg);
        }

    }

    /**
     * Tears the view down: removes the children, drops data and helpers and stops the timer; later
     * loads return early, and onDraw falls back to default drawing because chartDrawer and
     * priceSeries are null.
     */
    public void release() {
        this.removeAllViews();
        this.plotRect = null;
        this.chartDrawer = null;
        if (this.priceSeries != null) {
            this.priceSeries.releaseAll();
            this.priceSeries = null;
        }

        if (this.labels != null) {
            this.labels.clear();
            this.labels = null;
        }

        if (this.groupView != null) {
            this.groupView.clearSegments();
            this.groupView = null;
        }

        if (this.infoView != null) {
            this.infoView = null;
        }

        this.cancelHideTimer();
    }
}
