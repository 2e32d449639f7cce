/*
 * Draws one of fourteen stock charts on a single Android view, picked by the type number given to
 * the constructor, which creates only the data holder for that type. Callers pass records to the
 * loader for their chart. Each loader resets its holder, derives axis ticks from the data range,
 * copies up to a fixed number of points into the holder's arrays, sometimes sets the shared unit
 * flags, and calls invalidate. onMeasure fixes chartRect, plotWidth and contentHeight, and onDraw
 * maps each stored value linearly between the lowest and highest tick of its axis, with
 * Integer.MIN_VALUE (or its long or float form) meaning a missing value or a blank tick. Paired
 * helpers turn an x coordinate into a data index and back using the same column spacing as the
 * drawing, and recycle drops every array once the view is finished.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.stkbaseinfo.FiveForcesView.GrowthData;
import com.syronex.ui.stkbaseinfo.FiveForcesView.ProfitabilityData;
import com.syronex.ui.stkbaseinfo.FiveForcesView.SolvencyData;
import com.syronex.ui.stkbaseinfo.FiveForcesView.TurnoverData;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * A view serves one chart type for its whole life, so the shared flags such as isLargeScale,
 * isKiloScale and the mode fields always hold whatever the last loader or setter for that type
 * left in them.
 */
public class StockChartView extends View {
    /**
     * Full measured width. Right-hand axis labels are right-aligned at viewWidth - 2, so they end
     * just inside the view's right edge rather than at the plot edge.
     */
    private int viewWidth;
    /**
     * Full measured height, whatever the name suggests. Every x-axis label sits on the baseline
     * bottomLabelY minus one row height. Chart 2 also takes its top margin and its legend sizes
     * from this value.
     */
    private int bottomLabelY;
    /**
     * Width of chartRect after onMeasure trims it. Each chart divides it by its own column count
     * using integer division, so every column is a whole number of pixels and positions repeat
     * exactly from draw to draw.
     */
    private int plotWidth;
    /**
     * Height of chartRect. A value v on an axis running from tick lo to tick hi is drawn at
     * chartRect.bottom - (v - lo) * contentHeight / (hi - lo), so lo lands on the bottom edge and
     * hi on the top edge.
     */
    private int contentHeight;
    private final int MARGIN_LEFT = 4;
    private final int MARGIN_TOP = 5;
    /**
     * Column count of chart 1. It also sets the size of ForceAxisLayout.tops and bottoms. Field
     * initialisers run before the constructor body, so it already holds 60 when the constructor
     * builds that holder.
     */
    private int pointCount = 60;
    private final int ROW_COUNT = 4;
    private final int COLUMN_COUNT = 4;
    private final int GAP_MAIN_VOL = 60;
    private final int MARGIN_LABEL_BOTTOM = 12;
    private final int SEP_Y = 4;
    private final int LABELS_EACH_PAGE = 12;
    private final int TEXT_PAD_LEFT = 7;
    private final int TEXT_PAD_RIGHT = 7;
    private final int TEXT_LINE_GAP = 8;
    private final int TITLE_PAD_LEFT = 7;
    private final int TITLE_PAD_RIGHT = 7;
    private final int TITLE_LINE_GAP = 8;
    private final int AXIS_PAD_LEFT = 7;
    private final int AXIS_PAD_RIGHT = 7;
    private final int AXIS_LINE_GAP = 8;
    private final int BAR_WIDTH = 9;
    private final int BAR_STEP = 7;
    private final int BAR_GAP = 8;
    private final int VOL_PAD_LEFT = 7;
    private final int VOL_PAD_RIGHT = 7;
    private final int VOL_LINE_GAP = 8;
    private final int VOL_ROW_COUNT = 5;
    /**
     * Column count of chart 9. It stays 14 until updateRate sets it to the record count, with a
     * floor of 5. onMeasure trims the plot width against whatever value it holds at measure time.
     */
    private int itemCount = 14;
    private final int GRID_ROW_COUNT = 4;
    private final int MAX_DATA_COUNT = 60;
    private final int CELL_WIDTH = 9;
    private final int KEY_PAD_LEFT = 7;
    private final int KEY_LINE_GAP = 8;
    private final int KEY_PAD_RIGHT = 7;
    private final int MARK_PAD_LEFT = 7;
    private final int MARK_LINE_GAP = 8;
    private final int MARK_PAD_RIGHT = 7;
    private final int DATE_PAD_LEFT = 7;
    private final int DATE_LINE_GAP = 8;
    private final int DATE_PAD_RIGHT = 7;
    private final int RATIO_PAD_LEFT = 7;
    private final int RATIO_LINE_GAP = 8;
    private final int COLUMN_WIDTH = 9;
    private final int SCALE_PAD_LEFT = 7;
    private final int SCALE_LINE_GAP = 8;
    private final int SCALE_PAD_RIGHT = 7;
    private final int ZONE_PAD_LEFT = 7;
    private final int ZONE_LINE_GAP = 8;
    /**
     * Selects the branch that onMeasure lays out and onDraw paints. For a value outside 1 to 14,
     * chartRect stays empty, so only its four zero-length frame lines are drawn.
     */
    private int chartType = 0;
    /**
     * Passed straight to Paint.setTextSize, so it is a text size in pixels. Unit captions use 0.6
     * to 0.8 of it, and each draw restores the full size first.
     */
    private int styleIndex = 18;
    /**
     * Horizontal text scale for labels. Quarter and month labels that carry a year prefix are
     * squeezed to 0.5 or 0.7 of it so the longer text fits its column.
     */
    private float styleScale = 1.0f;
    /**
     * Written by setPriceGrid and setCandleData but read only by chart 2. There, a value of 1
     * switches the left caption to (仟元) or (拾萬) and the title to 指數.
     */
    private int selectedPeriod = 0;
    /**
     * The plot area inside the view. onMeasure sets it and getBounds hands it out directly.
     * Value-axis labels are drawn outside its left and right edges, and x-axis labels below its
     * bottom.
     */
    private Rect chartRect = new Rect();
    /**
     * Mode of chart 6. Value 0 plots the three amount series with unit-scaled ticks; value 1 plots
     * the three ratio series with raw ticks and a % caption. setValueData scans different fields
     * per mode, so this must be set before loading.
     */
    private int marginMode = 0;
    /**
     * Mode of chart 7. Value 0 draws three bars per quarter from lefts, rights and tops; value 1
     * draws two bars from bottoms and centers. updateCashFlow scans the matching fields for the
     * axis range, so set this first.
     */
    private int netBuySellMode = 0;
    /**
     * Chart 8: selects the single path onDraw strokes and the column updateFinRate scans for the
     * axis range. Values other than 0 to 2 draw no line and leave the range at zero.
     */
    private int ratioPathIndex = 0;
    /**
     * Mode of chart 11: 0 draws three lines, 1 draws bars on a nine-column axis, 2 draws two
     * lines. ArcBuffer.reset reads it to decide the slot count, so it must be set before
     * updateFiveForces.
     */
    private int financeViewMode = 0;
    /**
     * Chart 13: selects which series gives loadSeriesDataIII its axis range and which of the three
     * built paths onDraw strokes, so the drawn line always fills the scale.
     */
    private int rateLineIndex = 0;
    /**
     * Mode of chart 14: 0 and 1 draw two lines each, 2 draws paired bars on a nine-column axis.
     * LineBuffer.reset reads it to size the slots, so set it before loadSeriesDataIV.
     */
    private int daysViewMode = 0;
    /**
     * Shared unit flag that loaders set from the data range. Each chart chooses its own divisor
     * and caption from it: for example ÷100 on chart 1's left axis and chart 3, ÷1000 in charts 4
     * to 7, and a divisor from unitExponent in chart 2.
     */
    private boolean isLargeScale = false;
    /**
     * Chart 2 only: how many steps the bar axis was scaled by. 0 means none, 1 means ÷100, and
     * each further step adds a factor of ten. It also picks the (百張), (仟張) or (萬張) caption.
     */
    private int unitExponent = 0;
    /**
     * Second unit flag. It drives the right-hand axis in charts 1 and 10, and the smaller ÷100
     * divisor in charts 4 to 7 whenever isLargeScale is not also set.
     */
    private boolean isKiloScale = false;
    /**
     * Decimal places shown on chart 2's price axis, set by setCandleData. Stored ticks are
     * integers and are divided by 10 to this power only when printed.
     */
    private int priceDecimals = 0;
    /**
     * One Paint shared by every drawing step. Each step sets the colour, style, stroke width,
     * alignment and shader it relies on. A step that skips a setter inherits whatever the previous
     * step left behind.
     */
    private Paint drawPaint = null;
    /**
     * Path for chart 1's left-scale line built from tops and stroked in downColor. It is kept
     * between draws and reset instead of being reallocated.
     */
    private Path gridPath = null;
    /**
     * Path for chart 1's right-scale line built from bottoms and stroked in gridColor.
     */
    private Path rightLinePath = null;
    /**
     * Chart 4's four area outlines, filled in declaration order, so each later fill paints over
     * part of the one before it.
     */
    private Path chart4TotalPath = null;
    private Path chart4Sum3Path = null;
    private Path chart4Sum2Path = null;
    private Path chart4Sum1Path;
    /**
     * Chart 5's three area outlines: times alone, lefts plus rights, and lefts alone, filled in
     * that order.
     */
    private Path chart5TotalPath;
    private Path chart5Sum2Path;
    private Path chart5Sum1Path;
    /**
     * Chart 6 paths. The plain trio traces the integer amount series and the Rate trio traces the
     * float ratio series; marginMode decides which trio is built and drawn.
     */
    private Path chart6FirstPath;
    private Path chart6SecondPath;
    private Path chart6ThirdPath;
    private Path chart6FirstRatePath;
    private Path chart6SecondRatePath;
    private Path chart6ThirdRatePath;
    /**
     * Chart 8 paths for lefts, rights and tops. All three are built on every draw, but
     * ratioPathIndex lets only one of them be stroked.
     */
    private Path chart8FirstPath;
    private Path chart8SecondPath;
    private Path chart8ThirdPath;
    /**
     * Chart 10 line paths for lowTimes, spanTimes and stampTimes, which updatePriceVolume fills
     * from fiveDayNet, tenDayNet and twentyDayNet. All three are scaled against the right-hand
     * ticks.
     */
    private Path chart10FirstPath;
    private Path chart10SecondPath;
    private Path chart10ThirdPath;
    /**
     * Chart 11 paths. The plain trio serves mode 0 (firstValues to thirdValues) and the two Rate
     * paths serve mode 2 (seventhValues and eighthValues).
     */
    private Path chart11FirstPath;
    private Path chart11SecondPath;
    private Path chart11ThirdPath;
    private Path chart11FirstRatePath;
    private Path chart11SecondRatePath;
    /**
     * Chart 12 paths for maxValues, minValues and avgValues. All three are stroked on every draw.
     */
    private Path chart12FirstPath;
    private Path chart12SecondPath;
    private Path chart12ThirdPath;
    /**
     * Chart 13 paths for openValues, closeValues and highValues. rateLineIndex picks the one that
     * is stroked.
     */
    private Path chart13FirstPath;
    private Path chart13SecondPath;
    private Path chart13ThirdPath;
    /**
     * Chart 14 paths. First and Second carry openValues and closeValues for mode 0; the Rate pair
     * carries highValues and lowValues for mode 1.
     */
    private Path chart14FirstPath;
    private Path chart14SecondPath;
    private Path chart14FirstRatePath;
    private Path chart14SecondRatePath;
    /**
     * Chart 2 legend marker. Its top and bottom are set equal, so drawLine from corner to corner
     * gives a short horizontal stroke.
     */
    private Rect legendRect = null;
    /**
     * Chart 2 price line built from bValues against the right-hand ticks. It is stroked after
     * every bar so it stays on top.
     */
    private Path priceLinePath = null;
    /**
     * When true, the constructor switches the label colour from the default to Color.BLACK.
     */
    private boolean useBackground = false;
    /**
     * In practice the colour of most labels and captions, not of any fill. It is -1 unless the
     * constructor's flag replaces it with Color.BLACK.
     */
    private int backgroundColor = -1;
    /**
     * Fill colour of chart 4's first area, the one built from lows; no other chart uses it.
     */
    private int baseAreaColor = -39245;
    /**
     * Colour of the first series in most charts: chart 1's left line, the left bar in charts 3, 7,
     * 11 and 14, the lowest stacked segment in chart 9, and the first line or smallest area
     * elsewhere.
     */
    private int downColor = -14973275;
    /**
     * Colour of the second series: chart 1's right line, the second bar in charts 3, 7, 11 and 14,
     * the second line in the line charts and the middle stack in the area charts.
     */
    private int gridColor = -4425217;
    /**
     * Colour of the third series. It also fills chart 5's first area and the tallest segment of
     * chart 9's stacked bars.
     */
    private int seriesColor4 = -3895014;
    /**
     * Data holders, one per chart type: gridRenderer 14, dataBuffer 13, dateData 12, arcBuffer 11,
     * longValueData 10, floatBuffer 9, finRateData 8, cashFlowData 7, dayAxisLayout 6, buySellData
     * 5, bollRenderer 4, indexData 3, candleRenderer 2, forceAxisLayout 1. Only the holder for the
     * constructor's type is created.
     */
    private LineBuffer gridRenderer;
    private DataBuffer dataBuffer;
    private DateSeries dateData;
    private ArcBuffer arcBuffer;
    private LongValueSeries longValueData;
    private FloatBuffer floatBuffer;
    private FinRateSeries finRateData;
    private CashFlowSeries2 cashFlowData;
    private DayAxisLayout dayAxisLayout;
    private BuySellSeries buySellData;
    private CashFlowSeries bollRenderer;
    private IndexSeries indexData;
    private CandleSeries candleRenderer;
    private ForceAxisLayout forceAxisLayout;

    /**
     * The type fixes for good which single holder exists. Every loader and every onDraw branch
     * uses only its own holder, so a loader may be called only on a view built with the matching
     * type.
     */
    public StockChartView(Context context, int type, boolean useBackground) {
        super(context);
        this.chartType = 0;
        this.chartType = type;
        this.useBackground = useBackground;
        // backgroundColor is the colour labels are drawn in, so this flag chooses the text colour
        // rather than any fill.
        if (this.useBackground) {
            this.backgroundColor = Color.BLACK;
        }
        // Each holder is reset straight after it is built, so its ticks start at
        // Integer.MIN_VALUE, which onDraw treats as blank. For DateSeries, ArcBuffer and
        // LineBuffer, reset is also what creates the slot objects.
        switch (this.chartType) {
            case 1:
                this.forceAxisLayout = new ForceAxisLayout();
                this.forceAxisLayout.reset();
                break;
            case 2:
                this.candleRenderer = new CandleSeries();
                this.candleRenderer.reset();
                break;
            case 3:
                this.indexData = new IndexSeries();
                this.indexData.reset();
                break;
            case 4:
                this.bollRenderer = new CashFlowSeries();
                this.bollRenderer.reset();
                break;
            case 5:
                this.buySellData = new BuySellSeries();
                this.buySellData.reset();
                break;
            case 6:
                this.dayAxisLayout = new DayAxisLayout();
                this.dayAxisLayout.reset();
                break;
            case 7:
                this.cashFlowData = new CashFlowSeries2();
                this.cashFlowData.reset();
                break;
            case 8:
                this.finRateData = new FinRateSeries();
                this.finRateData.reset();
                break;
            case 9:
                // No reset for FloatBuffer. Its constructor already blanks keys, and its point
                // arrays stay null until updateRate allocates them, which onDraw checks before
                // drawing any bar.
                this.floatBuffer = new FloatBuffer();
                break;
            case 10:
                this.longValueData = new LongValueSeries();
                this.longValueData.reset();
                break;
            case 11:
                this.arcBuffer = new ArcBuffer();
                this.arcBuffer.reset();
                break;
            case 12:
                this.dateData = new DateSeries();
                this.dateData.reset();
                break;
            case 13:
                this.dataBuffer = new DataBuffer();
                this.dataBuffer.reset();
                break;
            case 14:
                this.gridRenderer = new LineBuffer();
                this.gridRenderer.reset();
                break;
            default:
                break;
        }
    }

    // Lays out the plot area for the chart type, trimming its width so it divides evenly into columns.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getSize ignores the spec's mode, so the view always takes the full size its parent
        // offers, and every layout below is a fraction of that.
        this.viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        this.bottomLabelY = View.MeasureSpec.getSize(heightMeasureSpec);
        switch (this.chartType) {
            case 3:
            case 4:
            case 5:
                // With width 1080, left is (int)(1080 / 9.1) = 118 and right is 1050, giving a
                // width of 932 before trimming. The bottom leaves two row heights for the x labels
                // and the caption.
                this.chartRect.set((int) (this.viewWidth / 9.1), (int) ChartSizes.getRowHeight(), this.viewWidth - 30, (int) (this.bottomLabelY - ChartSizes.getRowHeight() * 2));
                // The remainder moves onto the left margin so the width divides evenly: 12 for
                // chart 3's month columns, 8 for charts 4 and 5. For example 932 % 12 = 8 gives
                // left 126 and width 924 = 12 × 77.
                int gap2 = this.chartType == 3 ? this.chartRect.width() % 12 : this.chartRect.width() % 8;
                if (gap2 > 0) {
                    this.chartRect.left += gap2;
                }
                break;
            case 1:
                // Chart 1 keeps equal margins of viewWidth / 8 + 2 on both sides, because it has
                // label columns for a left axis and a right axis.
                this.chartRect.set(this.viewWidth / 8 + 2, (int) ChartSizes.getRowHeight(), this.viewWidth - this.viewWidth / 8 - 2, (int) (this.bottomLabelY - ChartSizes.getRowHeight() * 2));
                // The remainder against pointCount is split between the two sides to keep the plot
                // centred. Width 806 leaves 26, so left gains 13, right loses 13, and the width
                // becomes 780, which is 60 columns of 13.
                int gap = this.chartRect.width() % pointCount;
                if (gap > 0) {
                    this.chartRect.left += gap / 2;
                    this.chartRect.right -= gap - gap / 2;
                }
                break;
            case 2:
                // Chart 2 leaves a ninth of the height above the plot for the title and legend
                // row, which is drawn at chartRect.top - 5.
                this.chartRect.set((int) (this.viewWidth / 7.9), this.bottomLabelY / 9, this.viewWidth - this.viewWidth / 9, (int) (this.bottomLabelY - ChartSizes.getRowHeight() * 2));
                // Centred trimming to a multiple of 60, one column per bar. Width 824 leaves 44,
                // giving a 780 wide plot with 22 px taken from each side.
                gap = this.chartRect.width() % 60;
                if (gap > 0) {
                    this.chartRect.left += gap / 2;
                    this.chartRect.right -= gap - gap / 2;
                }
                break;
            case 6:
            case 8:
                // Charts 6 and 8 give the left labels a wider margin of viewWidth / 7 + 10 and
                // then trim the width to a multiple of 8 by widening that margin.
                this.chartRect.set(this.viewWidth / 7 + 10, (int) ChartSizes.getRowHeight(), this.viewWidth - 30, (int) (this.bottomLabelY - ChartSizes.getRowHeight() * 2));
                gap2 = this.chartRect.width() % 8;
                if (gap2 > 0) {
                    this.chartRect.left += gap2;
                }
                break;
            case 12:
                this.chartRect.set(this.viewWidth / 7 + 10, (int) ChartSizes.getRowHeight(), this.viewWidth - 30, (int) (this.bottomLabelY - ChartSizes.getRowHeight() * 2));
                gap2 = this.chartRect.width() % 8;
                if (gap2 > 0) {
                    this.chartRect.left += gap2;
                }
                break;
            case 7:
                this.chartRect.set(this.viewWidth / 8, (int) ChartSizes.getRowHeight(), this.viewWidth - 30, (int) (this.bottomLabelY - ChartSizes.getRowHeight() * 2));
                gap2 = this.chartRect.width() % 8;
                if (gap2 > 0) {
                    this.chartRect.left += gap2;
                }
                break;
            case 9:
                this.chartRect.set(this.viewWidth / 8, (int) ChartSizes.getRowHeight(), this.viewWidth - 30, (int) (this.bottomLabelY - ChartSizes.getRowHeight() * 2));
                // Chart 9 trims against itemCount as it stands at measure time. updateRate can
                // change itemCount later without a new measure pass.
                gap2 = this.chartRect.width() % itemCount;
                if (gap2 > 0) {
                    this.chartRect.left += gap2;
                }
                break;
            case 10:
                // Chart 10 uses the same centred 60-column layout as chart 1, since it also has
                // labels on both sides.
                this.chartRect.set(this.viewWidth / 8 + 2, (int) ChartSizes.getRowHeight(), this.viewWidth - this.viewWidth / 8 - 2, (int) (this.bottomLabelY - ChartSizes.getRowHeight() * 2));
                gap = this.chartRect.width() % 60;
                if (gap > 0) {
                    this.chartRect.left += gap / 2;
                    this.chartRect.right -= gap - gap / 2;
                }
                break;
            case 11:
                this.chartRect.set(this.viewWidth / 8, (int) ChartSizes.getRowHeight(), this.viewWidth - 30, (int) (this.bottomLabelY - ChartSizes.getRowHeight() * 2));
                gap2 = this.chartRect.width() % 8;
                if (gap2 > 0) {
                    this.chartRect.left += gap2;
                }
                break;
            case 13:
                this.chartRect.set(this.viewWidth / 7 + 10, (int) ChartSizes.getRowHeight(), this.viewWidth - 30, (int) (this.bottomLabelY - ChartSizes.getRowHeight() * 2));
                gap2 = this.chartRect.width() % 8;
                if (gap2 > 0) {
                    this.chartRect.left += gap2;
                }
                break;
            case 14:
                this.chartRect.set(this.viewWidth / 8, (int) ChartSizes.getRowHeight(), this.viewWidth - 30, (int) (this.bottomLabelY - ChartSizes.getRowHeight() * 2));
                gap2 = this.chartRect.width() % 8;
                if (gap2 > 0) {
                    this.chartRect.left += gap2;
                }
                break;
            default:
                break;
        }
        // Computed once after the switch for every branch. In the default case chartRect is still
        // empty, so both are 0.
        this.plotWidth = this.chartRect.right - this.chartRect.left;
        this.contentHeight = this.chartRect.bottom - this.chartRect.top;
        // super.onMeasure stores the measured dimensions. Without it the framework throws, because
        // setMeasuredDimension was never called.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setStyleParams(int styleIndex, float styleScale) {
        // Nothing is invalidated here. The new text size and scale take effect on the next draw,
        // which onDraw picks up at its start.
        this.styleIndex = styleIndex;
        this.styleScale = styleScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The Paint is created once and reused. On later draws only its style is reset here, so
        // shader and path effect keep whatever the previous draw left until a branch sets them
        // again.
        if (drawPaint == null) {
            drawPaint = new Paint();
        } else {
            drawPaint.setStyle(Paint.Style.FILL);
        }
        // Each draw restarts from the base size and scale, because branches shrink the text for
        // unit captions and squeeze it for year-prefixed labels.
        drawPaint.setTextSize(styleIndex);
        drawPaint.setTextScaleX(styleScale);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(2.0F);
        drawPaint.setColor(0xFF4F4F4F);
        // Right alignment makes each left-axis label end at its x, which the branches place just
        // left of chartRect.left.
        drawPaint.setTextAlign(Paint.Align.RIGHT);
        // 外框
        canvas.drawLine(chartRect.left, chartRect.top, chartRect.left, chartRect.bottom, drawPaint);
        canvas.drawLine(chartRect.right, chartRect.top, chartRect.right, chartRect.bottom, drawPaint);
        canvas.drawLine(chartRect.left, chartRect.top, chartRect.right, chartRect.top, drawPaint);
        canvas.drawLine(chartRect.left, chartRect.bottom, chartRect.right, chartRect.bottom, drawPaint);
        // Chart 1: two lines, forceAxisLayout.tops against the left scale and bottoms against the
        // right scale, both running leftwards from the right edge. Each scale needs six entries,
        // index 0 at the bottom and 5 at the top.
        if (chartType == 1) {
            drawPaint.setColor(0xFF4F4F4F);
            // Four solid lines at fifths of contentHeight split the plot into five bands, whose
            // edges are the six tick positions 0 to 5.
            for (int count = 1; count < 5; count++) {
                canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 5 * count, chartRect.right,
                        chartRect.top + contentHeight / 5 * count, drawPaint);
            }
            // A 2 px on, 2 px off dash. The three dashed verticals split the plot into quarters
            // counted from the right edge, where the date slots are printed.
            DashPathEffect dashPathEffect = new DashPathEffect(new float[]{2.0F, 2.0F}, 1.0F);
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setPathEffect(dashPathEffect);
            drawPaint.setColor(0xFF4F4F4F);
            Path path = new Path();
            for (int count = 1; count < 4; count++) {
                // With plotWidth 780 the lines fall 195, 390 and 585 px left of the right edge.
                // Those are the x positions of data indices 15, 30 and 45 at 13 px per column.
                path.moveTo(chartRect.right - plotWidth / 4 * count, chartRect.top);
                path.lineTo(chartRect.right - plotWidth / 4 * count, chartRect.bottom);
                canvas.drawPath(path, drawPaint);
                // The path is cleared after each stroke, so the next iteration draws only its own
                // segment.
                path.reset();
            }
            drawPaint.setStyle(Paint.Style.FILL);
            drawPaint.setColor(backgroundColor);
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            drawPaint.setPathEffect(null);
            for (int count = 0; count <= 5; count++) {
                // Tick k is drawn at bottom - contentHeight / 5 * k. The + 4 lowers the baseline
                // so the text sits roughly centred on the grid line. Blank ticks are skipped.
                if (forceAxisLayout.lefts[count] != Integer.MIN_VALUE) {
                    if (isLargeScale) {
                        // Left ticks print in hundreds when setPriceGrid saw values above 99999,
                        // matching the (百張) caption drawn below the axis.
                        canvas.drawText(String.valueOf(forceAxisLayout.lefts[count] / 100), chartRect.left - 4,
                                chartRect.bottom - contentHeight / 5 * count + 4, drawPaint);
                    } else {
                        canvas.drawText(String.valueOf(forceAxisLayout.lefts[count]), chartRect.left - 4,
                                chartRect.bottom - contentHeight / 5 * count + 4, drawPaint);
                    }
                }
                if (forceAxisLayout.rights[count] != Integer.MIN_VALUE) {
                    // The right axis has its own divisor flag. Its labels end 2 px left of
                    // viewWidth.
                    if (isKiloScale) {
                        canvas.drawText(String.valueOf(forceAxisLayout.rights[count] / 100), viewWidth - 2,
                                chartRect.bottom - contentHeight / 5 * count + 4, drawPaint);
                    } else {
                        canvas.drawText(String.valueOf(forceAxisLayout.rights[count]), viewWidth - 2,
                                chartRect.bottom - contentHeight / 5 * count + 4, drawPaint);
                    }
                }
            }
            // 文字大小為原本的8成
            drawPaint.setTextSize((int) (styleIndex * 0.8));
            if (isLargeScale) {
                // Captions sit under each axis on the x-label baseline. The left caption follows
                // isLargeScale and the right one follows isKiloScale, the same flags that divided
                // the tick labels.
                canvas.drawText("(百張)", chartRect.left - 5, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else {
                canvas.drawText("(張)", chartRect.left - 5, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
            if (isKiloScale) {
                canvas.drawText("(百張)", viewWidth - 2, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else {
                canvas.drawText("(張)", viewWidth - 2, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
            drawPaint.setTextSize(styleIndex);
            drawPaint.setTextAlign(Paint.Align.CENTER);
            // Only slots 1 to 3 are printed, each centred under its dashed line. A slot whose
            // endIndex is still 0 was never filled and is skipped.
            for (int count = 1; count < 4; count++) {
                if (forceAxisLayout.slots[count].endIndex != 0) {
                    String str = "";
                    // Month and day are zero-padded to two digits each: month 3 and day 7 give
                    // 03/07, and month 12 with day 25 gives 12/25.
                    if (forceAxisLayout.slots[count].startIndex < 10) {
                        str = "0";
                    }
                    str = str + forceAxisLayout.slots[count].startIndex + "/";
                    if (forceAxisLayout.slots[count].endIndex < 10) {
                        str = str + "0";
                    }
                    canvas.drawText(str + forceAxisLayout.slots[count].endIndex, chartRect.right - plotWidth / 4 * count,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                }
            }
            // 畫線
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeWidth(2.0F);
            drawPaint.setPathEffect(null);
            // Paths are reset rather than recreated, so after the first draw no Path is allocated
            // per frame for these lines.
            if (gridPath == null) {
                gridPath = new Path();
            } else {
                gridPath.reset();
            }
            if (rightLinePath == null) {
                rightLinePath = new Path();
            } else {
                rightLinePath.reset();
            }
            float x = chartRect.right;
            // The whole loop is skipped when lefts[0] is missing, and that also suppresses the
            // right-scale line. bottoms must hold at least tops.length entries.
            for (int ii = 0; ii < forceAxisLayout.tops.length && forceAxisLayout.lefts[0] != Integer.MIN_VALUE; ii++) {
                // Index 0 sits on the right edge and each later index moves one column left, the
                // same spacing getXForIndex returns.
                if (ii == 0) {
                    x = chartRect.right;
                } else {
                    // The step is an integer division cast to float, so x moves in whole pixels:
                    // 780 / 60 = 13.
                    x -= (float) (plotWidth / pointCount);
                }
                // A flat left scale (lowest tick equal to highest) skips the left line. A blank
                // top tick, set when max equalled min, puts every point on the bottom edge.
                if (forceAxisLayout.lefts[5] - forceAxisLayout.lefts[0] != 0) {
                    // For example, lefts[0] 1000, lefts[5] 6000, tops 3500 and contentHeight 500
                    // give 2500 × 500 / 5000 = 250, so y = bottom - 250.
                    float y = forceAxisLayout.lefts[5] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (forceAxisLayout.tops[ii] - forceAxisLayout.lefts[0]) * contentHeight
                                    / (forceAxisLayout.lefts[5] - forceAxisLayout.lefts[0]);
                    if (ii == 0) {
                        // The first index opens the path and each later index joins it with
                        // lineTo, so the line is continuous across all pointCount columns.
                        gridPath.moveTo(x, y);
                    } else {
                        gridPath.lineTo(x, y);
                    }
                }
                // The right line uses the right ticks and is skipped when they span zero. Its
                // bottoms values are read at the same x as tops.
                if (forceAxisLayout.rights[5] - forceAxisLayout.rights[0] != 0) {
                    float y = chartRect.bottom - (forceAxisLayout.bottoms[ii] - forceAxisLayout.rights[0]) * contentHeight
                            / (forceAxisLayout.rights[5] - forceAxisLayout.rights[0]);
                    if (ii == 0) {
                        rightLinePath.moveTo(x, y);
                    } else {
                        rightLinePath.lineTo(x, y);
                    }
                }
            }
            // Left line in downColor, right line in gridColor. Their captions sit under the
            // matching axes.
            drawPaint.setColor(downColor);
            canvas.drawPath(gridPath, drawPaint);
            drawPaint.setColor(gridColor);
            canvas.drawPath(rightLinePath, drawPaint);
        } else if (chartType == 2) {
            // Three dashed lines split the plot into quarters, matching chart 2's five tick
            // positions 0 to 4 on both axes.
            DashPathEffect dashPathEffect = new DashPathEffect(new float[]{2.0F, 2.0F}, 1.0F);
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setPathEffect(dashPathEffect);
            drawPaint.setColor(0xFF4F4F4F);
            Path path = new Path();
            for (int count = 1; count < 4; count++) {
                path.moveTo(chartRect.left, chartRect.top + contentHeight / 4 * count);
                path.lineTo(chartRect.right, chartRect.top + contentHeight / 4 * count);
                canvas.drawPath(path, drawPaint);
                path.reset();
            }
            drawPaint.setStyle(Paint.Style.FILL);
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            // Labels take backgroundColor, the shared text colour. The path effect is cleared so
            // the text is not dashed.
            drawPaint.setColor(backgroundColor);
            drawPaint.setPathEffect(null);
            // labelDivisor divides the left labels: 100, times 10 for each level above 1. Level 1
            // gives 100, level 2 gives 1000 and level 3 gives 10000, matching 百張, 仟張 and 萬張. It is
            // 0 when not isLargeScale and is then never used.
            int labelDivisor;
            if (isLargeScale) {
                labelDivisor = 100;
                for (int count = 1; count < unitExponent; count++) {
                    labelDivisor *= 10;
                }
            } else {
                labelDivisor = 0;
            }
            // Clears any shader so the tick labels draw in the plain text colour.
            drawPaint.setShader(null);
            for (int count = 0; count <= 4; count++) {
                // Left labels are divided by labelDivisor first and then passed through
                // formatCompactValue.
                if (candleRenderer.highs[count] != Integer.MIN_VALUE) {
                    if (isLargeScale) {
                        canvas.drawText(formatCompactValue((long) (candleRenderer.highs[count] / labelDivisor)),
                                chartRect.left - 4, chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    } else {
                        canvas.drawText(formatCompactValue((long) candleRenderer.highs[count]), chartRect.left - 4,
                                chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    }
                }
                // Right-hand ticks are prices stored as integers. They are printed as decimals by
                // dividing by 10 to the power priceDecimals.
                if (candleRenderer.lows[count] != Integer.MIN_VALUE) {
                    // A float's string form drops trailing zeros, so when the stored value ends in
                    // 0 and at least two decimals are shown, one 0 is appended: 1250 with 2
                    // decimals prints 12.5 plus 0, that is 12.50.
                    if (candleRenderer.lows[count] % 10 == 0 && priceDecimals >= 2) {
                        canvas.drawText(String.valueOf(
                                (float) (candleRenderer.lows[count] / Math.pow(10.0, priceDecimals)) + "0"),
                                viewWidth - 2, chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    } else if (priceDecimals == 0) {
                        // With no decimals the stored integer prints as it is, for example 85.
                        canvas.drawText(String.valueOf(candleRenderer.lows[count]), viewWidth - 2,
                                chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    } else {
                        // Otherwise the float form is printed directly: 1234 with 2 decimals gives
                        // 12.34.
                        canvas.drawText(String.valueOf(
                                (float) (candleRenderer.lows[count] / Math.pow(10.0, priceDecimals))),
                                viewWidth - 2, chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    }
                }
            }
            // 文字大小為原本的8成
            drawPaint.setTextSize((int) (styleIndex * 0.8));
            // When selectedPeriod is 1 the caption ignores unitExponent. Otherwise a level
            // outside 1 to 3 falls back to (張).
            if (selectedPeriod == 1) {
                if (isLargeScale) {
                    canvas.drawText("(仟元)", chartRect.left - 5, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                } else {
                    canvas.drawText("(拾萬)", chartRect.left - 5, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                }
            } else if (isLargeScale) {
                switch (unitExponent) {
                    case 1:
                        canvas.drawText("(百張)", chartRect.left - 5, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                        break;
                    case 2:
                        canvas.drawText("(仟張)", chartRect.left - 5, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                        break;
                    case 3:
                        canvas.drawText("(萬張)", chartRect.left - 5, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                        break;
                    default:
                        canvas.drawText("(張)", chartRect.left - 5, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                        break;
                }
            } else {
                canvas.drawText("(張)", chartRect.left - 5, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
            drawPaint.setTextSize(styleIndex);

            // 右上標題與圖例
            String str;
            // Title at the top right of the plot. Its measured width is reused below to space the
            // legend marker and both legend boxes further left.
            if (selectedPeriod == 1) {
                str = "指數";
            } else {
                str = "股價";
            }
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            drawPaint.setColor(backgroundColor);
            canvas.drawText(str, chartRect.right - 2, chartRect.top - 5, drawPaint);
            int width = (int) drawPaint.measureText(str);
            // 0xFFFF8040 is also the colour the price line is stroked in, so this stroke is that
            // line's key.
            drawPaint.setColor(0xFFFF8040);
            if (legendRect == null) {
                legendRect = new Rect();
            }
            // The marker's right end is 7 px plus the title width left of chartRect.right - 2. It
            // runs bottomLabelY / 7 × 0.6 px leftwards, which is 60 px at height 700, at half a
            // box height above the title baseline.
            legendRect.set((int) (chartRect.right - 2 - 5 - width - bottomLabelY / 7 * 0.6),
                    (int) (chartRect.top - 5 - bottomLabelY / 9 * 0.6 / 2.0),
                    chartRect.right - 2 - 5 - width,
                    (int) (chartRect.top - 5 - bottomLabelY / 9 * 0.6 / 2.0));
            canvas.drawLine(legendRect.left, legendRect.top, legendRect.right, legendRect.bottom, drawPaint);

            drawPaint.setTextAlign(Paint.Align.RIGHT);
            drawPaint.setColor(backgroundColor);
            // Each legend text is right-aligned 20 px left of the item before it, on the same
            // baseline as the title.
            canvas.drawText("賣超", legendRect.left - 20, chartRect.top - 5, drawPaint);
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeWidth(5.0F);
            drawPaint.setColor(0xFF3C3C3C);
            // A square of side bottomLabelY / 9 × 0.6 (60 px at height 900). Its right edge is 10
            // px plus the title width left of where the 賣超 text ends, and it rests on the title
            // baseline.
            RectF rectPort = new RectF((float) (legendRect.left - 20 - 10 - width - bottomLabelY / 9 * 0.6),
                    (float) (chartRect.top - 5 - bottomLabelY / 9 * 0.6), legendRect.left - 20 - 10 - width,
                    chartRect.top - 5);
            // The outer square is stroked 5 px wide in 0xFF3C3C3C. The filled inner square, inset
            // 1 px, then paints over the inner part of that stroke, leaving a border.
            canvas.drawRoundRect(rectPort, 3.0F, 3.0F, drawPaint);
            drawPaint.setStyle(Paint.Style.FILL);
            // The gradient runs diagonally from the bottom-right corner to the top-left. Its first
            // colour, 0xFF006000, is also the first colour of the gradient used for bars below
            // zero.
            LinearGradient shader = new LinearGradient(rectPort.right - 1.0F, rectPort.bottom - 1.0F,
                    rectPort.left + 1.0F, rectPort.top + 1.0F, new int[]{0xFF006000, 0xFF00EC00}, null,
                    Shader.TileMode.CLAMP);
            drawPaint.setShader(shader);
            RectF rectPort2 = new RectF(rectPort.left + 1.0F, rectPort.top + 1.0F, rectPort.right - 1.0F,
                    rectPort.bottom - 1.0F);
            canvas.drawRoundRect(rectPort2, 2.0F, 2.0F, drawPaint);
            drawPaint.setShader(null);

            drawPaint.setColor(backgroundColor);
            canvas.drawText("買超", rectPort2.left - 20.0F, chartRect.top - 5, drawPaint);
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeWidth(5.0F);
            drawPaint.setColor(0xFF3C3C3C);
            RectF rectPort3 = new RectF((float) (rectPort2.left - 20.0F - 10.0F - width - bottomLabelY / 9 * 0.6),
                    (float) (chartRect.top - 5 - bottomLabelY / 9 * 0.6), rectPort2.left - 20.0F - 10.0F - width,
                    chartRect.top - 5);
            canvas.drawRoundRect(rectPort3, 3.0F, 3.0F, drawPaint);
            drawPaint.setStyle(Paint.Style.FILL);
            // The second box, keyed to 買超, uses 0xFFCE0000 and 0xFFFF5151, both of which appear in
            // the gradient used for bars at or above zero.
            LinearGradient shader2 = new LinearGradient(rectPort3.right - 1.0F, rectPort3.bottom - 1.0F,
                    rectPort3.left + 1.0F, rectPort3.top + 1.0F, new int[]{0xFFCE0000, 0xFFFF5151}, null,
                    Shader.TileMode.CLAMP);
            drawPaint.setShader(shader2);
            RectF rectPort4 = new RectF(rectPort3.left + 1.0F, rectPort3.top + 1.0F, rectPort3.right - 1.0F,
                    rectPort3.bottom - 1.0F);
            canvas.drawRoundRect(rectPort4, 2.0F, 2.0F, drawPaint);
            // Restores the 2 px stroke and clears the shader after the legend, before the zero
            // line is drawn.
            drawPaint.setStrokeWidth(2.0F);
            drawPaint.setShader(null);
            // 0线
            float openY;
            // The zero line needs a bar axis with a non-zero span and a bottom tick present. The
            // bars below test the same two conditions.
            if (candleRenderer.highs[4] - candleRenderer.highs[0] != 0
                    && candleRenderer.highs[0] != Integer.MIN_VALUE) {
                drawPaint.setColor(0xFF4F4F4F);
                drawPaint.setPathEffect(null);
                // For example highs[0] -2000, highs[4] 6000 and contentHeight 400 give 2000 × 400
                // / 8000 = 100, so openY = bottom - 100. The long cast keeps the product in long
                // arithmetic.
                openY = candleRenderer.highs[4] == Integer.MIN_VALUE
                        ? (float) (chartRect.bottom - chartRect.height() / 2)
                        : chartRect.bottom - (long) (0 - candleRenderer.highs[0]) * contentHeight
                                / (candleRenderer.highs[4] - candleRenderer.highs[0]);
                // A positive bottom tick puts zero below the plot. openY is then clamped to the
                // bottom edge and no line is drawn, so the bars rise from the frame.
                if (openY <= chartRect.bottom) {
                    canvas.drawLine(chartRect.left, openY, chartRect.right, openY, drawPaint);
                } else {
                    openY = chartRect.bottom;
                }
            } else {
                // Without a usable range openY becomes 0. No bar is drawn in that case, because
                // each bar repeats the same range test.
                openY = 0.0F;
            }

            // 畫漲跌內容
            drawPaint.setTextAlign(Paint.Align.CENTER);
            float x = chartRect.right;
            if (priceLinePath == null) {
                priceLinePath = new Path();
            } else {
                priceLinePath.reset();
            }
            // jj ends as the index of the last column holding a bar value.
            int jj = -1;
            for (int ii = 0; ii < candleRenderer.aValues.length; ii++) {
                if (candleRenderer.aValues[ii] != Integer.MIN_VALUE) {
                    jj = ii;
                }
            }
            // 小於12個點只在最後一個點標日期
            int jj2 = candleRenderer.aValues.length < 12 ? 0 : 1;
            int kk = 0;
            for (int ii = 0; ii < candleRenderer.aValues.length; ii++) {
                // Column centres run from the right: the first is half a column plus 1 px inside
                // the edge, then each step moves plotWidth / 60 left. plotWidth 780 gives right -
                // 7, right - 20, right - 33 and so on.
                x = ii == 0 ? chartRect.right - plotWidth / 120 - 1 : x - plotWidth / 60;
                if (candleRenderer.highs[4] - candleRenderer.highs[0] != 0
                        && candleRenderer.highs[0] != Integer.MIN_VALUE
                        && candleRenderer.aValues[ii] != Integer.MIN_VALUE) {
                    // The bar top uses the same mapping as the zero line, in long arithmetic, so
                    // large bar values keep their position.
                    float y = candleRenderer.highs[4] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (long) (candleRenderer.aValues[ii] - candleRenderer.highs[0])
                                    * contentHeight / (candleRenderer.highs[4] - candleRenderer.highs[0]);
                    drawPaint.setStyle(Paint.Style.FILL);
                    drawPaint.setShader(null);
                    LinearGradient barShader;
                    // Bars below zero take the first gradient and the others the second. Each
                    // gradient runs from openY to the bar's end, so the colour deepens with
                    // distance from the zero line.
                    if (candleRenderer.aValues[ii] < 0) {
                        barShader = new LinearGradient(x, openY, x, y, new int[]{0xFF006000, 0xFF006000, 0xFF007500,
                                0xFF009100, 0xFF00A600, 0xFF00BB00}, null, Shader.TileMode.CLAMP);
                    } else {
                        barShader = new LinearGradient(x, openY, x, y, new int[]{0xFFAE0000, 0xFFCE0000, 0xFFEA0000,
                                0xFFFF0000, 0xFFFF2D2D, 0xFFFF5151}, null, Shader.TileMode.CLAMP);
                    }
                    drawPaint.setShader(barShader);
                    if (ii == candleRenderer.aValues.length - 1 && plotWidth / 60 - 1 < chartRect.left) {
                        drawPaint.setStrokeWidth(x - chartRect.left);
                    } else {
                        // One pixel narrower than the column, which leaves a 1 px gap between
                        // neighbouring bars.
                        drawPaint.setStrokeWidth(plotWidth / 60 - 1);
                    }
                    canvas.drawLine(x, openY, x, y, drawPaint);
                }
                // 畫X軸
                drawPaint.setShader(null);
                drawPaint.setColor(backgroundColor);
                if (jj2 == 0) {
                    if (jj == ii) {
                        drawPaint.setTextAlign(Paint.Align.LEFT);
                        String label = "";
                        if (candleRenderer.slots[jj2].startIndex < 10) {
                            label = "0";
                        }
                        label = label + candleRenderer.slots[jj2].startIndex + "/";
                        if (candleRenderer.slots[jj2].endIndex < 10) {
                            label = label + "0";
                        }
                        canvas.drawText(label + candleRenderer.slots[jj2].endIndex, x,
                                bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                        jj2++;
                        kk++;
                    }
                } else if (ii % 15 == 14 && kk < candleRenderer.slots.length && candleRenderer.slots[kk].endIndex != 0) {
                    // The fourth date sits beside the left edge (with plotWidth 780, 6 px inside
                    // it). Left alignment makes its text run rightwards into the plot instead of
                    // across the axis labels.
                    if (kk == 3) {
                        drawPaint.setTextAlign(Paint.Align.LEFT);
                    } else {
                        drawPaint.setTextAlign(Paint.Align.CENTER);
                    }
                    String label = "";
                    if (candleRenderer.slots[kk].startIndex < 10) {
                        label = "0";
                    }
                    label = label + candleRenderer.slots[kk].startIndex + "/";
                    if (candleRenderer.slots[kk].endIndex < 10) {
                        label = label + "0";
                    }
                    canvas.drawText(label + candleRenderer.slots[kk].endIndex, x, bottomLabelY - ChartSizes.getRowHeight(),
                            drawPaint);
                    kk++;
                }
                // 畫折線
                if (candleRenderer.lows[4] - candleRenderer.lows[0] != 0
                        && candleRenderer.bValues[ii] != Integer.MIN_VALUE) {
                    // A blank lowest price tick ends the whole loop, so the bars and dates of all
                    // remaining columns are skipped as well as the line.
                    if (candleRenderer.lows[0] == Integer.MIN_VALUE) {
                        break;
                    }
                    float y = candleRenderer.lows[4] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (candleRenderer.bValues[ii] - candleRenderer.lows[0])
                                    * contentHeight / (candleRenderer.lows[4] - candleRenderer.lows[0]);
                    // The first point with a value opens the path; every later point, including
                    // one after a gap, joins with lineTo.
                    if (priceLinePath.isEmpty()) {
                        priceLinePath.moveTo(x, y);
                    } else {
                        priceLinePath.lineTo(x, y);
                    }
                }
            }
            // The price line is stroked once, after the loop has painted every bar, so it sits on
            // top of them.
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setColor(0xFFFF8040);
            drawPaint.setStrokeWidth(2.0F);
            drawPaint.setPathEffect(null);
            canvas.drawPath(priceLinePath, drawPaint);
        } else if (chartType == 3) {
            DashPathEffect dashPathEffect = new DashPathEffect(new float[]{2.0F, 2.0F}, 1.0F);
            drawPaint.setPathEffect(dashPathEffect);
            drawPaint.setColor(0xFF4F4F4F);
            for (int count = 1; count < 4; count++) {
                canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 4 * count, chartRect.right,
                        chartRect.top + contentHeight / 4 * count, drawPaint);
            }
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            drawPaint.setColor(backgroundColor);
            drawPaint.setPathEffect(null);
            // Tick k sits at bottom - contentHeight / 4 * k. With isLargeScale the values print
            // divided by 100, and the caption below reads (億) instead of (百萬).
            for (int count = 0; count <= 4; count++) {
                if (indexData.ids[count] != Integer.MIN_VALUE) {
                    if (isLargeScale) {
                        canvas.drawText(String.valueOf(indexData.ids[count] / 100), chartRect.left - 4,
                                chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    } else {
                        canvas.drawText(String.valueOf(indexData.ids[count]), chartRect.left - 4,
                                chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    }
                }
            }
            drawPaint.setStrokeWidth(2.0F);
            drawPaint.setShader(null);
            // 0线
            float openY;
            // Unlike chart 2, the zero line here needs a negative bottom tick. Otherwise openY is
            // the bottom edge and every bar rises from the frame.
            if (indexData.ids[4] - indexData.ids[0] != 0 && indexData.ids[0] != Integer.MIN_VALUE
                    && indexData.ids[0] < 0) {
                drawPaint.setColor(0xFF4F4F4F);
                drawPaint.setPathEffect(null);
                openY = indexData.ids[4] == Integer.MIN_VALUE
                        ? (float) (chartRect.bottom - chartRect.height() / 2)
                        : chartRect.bottom - (long) (0 - indexData.ids[0]) * contentHeight
                                / (indexData.ids[4] - indexData.ids[0]);
                if (openY <= chartRect.bottom) {
                    canvas.drawLine(chartRect.left, openY, chartRect.right, openY, drawPaint);
                } else {
                    openY = chartRect.bottom;
                }
            } else {
                openY = chartRect.bottom;
            }
            drawPaint.setTextAlign(Paint.Align.CENTER);
            drawPaint.setShader(null);
            float x = chartRect.right;
            int labelIndex = 0;
            for (int ii = 0; ii < indexData.lefts.length; ii++) {
                // Each bar is plotWidth / 48 wide, a quarter of one month column.
                drawPaint.setStrokeWidth(plotWidth / 48);
                // Month centres run leftwards from half a column inside the right edge. plotWidth
                // 924 gives 77 px columns and centres at right - 38, right - 115, right - 192 and
                // so on.
                x = ii == 0 ? chartRect.right - plotWidth / 12 / 2 : x - plotWidth / 12;
                if (indexData.ids[4] - indexData.ids[0] != 0 && indexData.ids[0] != Integer.MIN_VALUE
                        && indexData.lefts[ii] != Integer.MIN_VALUE) {
                    float y = indexData.ids[4] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (indexData.lefts[ii] - indexData.ids[0]) * contentHeight
                                    / (indexData.ids[4] - indexData.ids[0]);
                    drawPaint.setStyle(Paint.Style.FILL);
                    drawPaint.setColor(downColor);
                    // The bar from lefts sits plotWidth / 60 left of the centre in downColor, and
                    // the bar from rights sits plotWidth / 72 right of it in gridColor: 15 px and
                    // 12 px at plotWidth 924.
                    canvas.drawLine(x - plotWidth / 60, openY, x - plotWidth / 60, y, drawPaint);
                    // When setTrendData found no prior-year match, rights holds the axis minimum.
                    // That maps to the bottom edge, so the bar only spans from the zero line down
                    // to the frame.
                    float y2 = indexData.ids[4] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (indexData.rights[ii] - indexData.ids[0]) * contentHeight
                                    / (indexData.ids[4] - indexData.ids[0]);
                    drawPaint.setStyle(Paint.Style.FILL);
                    drawPaint.setColor(gridColor);
                    canvas.drawLine(plotWidth / 72 + x, openY, x + plotWidth / 72, y2, drawPaint);
                }
                drawPaint.setShader(null);
                drawPaint.setColor(backgroundColor);
                // labelIndex advances only when a slot is printed, yet each label goes under the
                // current column. The two stay in step while the slots are filled without gaps.
                if (indexData.slots[labelIndex].startIndex != 0) {
                    // The year is stored with an offset: startIndex 35 prints as 113. A dirty slot
                    // adds a three-digit year prefix and is squeezed to 0.7 scale, so year 35 with
                    // month 5 prints 113/05.
                    int year = indexData.slots[labelIndex].startIndex + 78;
                    String str;
                    if (indexData.slots[labelIndex].dirty) {
                        str = String.format("%03d/", year);
                        drawPaint.setTextScaleX((float) (styleScale * 0.7));
                    } else {
                        drawPaint.setTextScaleX(styleScale);
                        str = "";
                    }
                    if (indexData.slots[labelIndex].endIndex < 10) {
                        str = str + "0";
                    }
                    canvas.drawText(str + indexData.slots[labelIndex].endIndex, x,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    labelIndex++;
                }
            }
            drawPaint.setTextSize((int) (styleIndex * 0.8));
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            if (isLargeScale) {
                canvas.drawText("(億)", chartRect.left - 10, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else {
                canvas.drawText("(百萬)", chartRect.left - 10, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
        } else if (chartType == 4) {
            // 畫網格
            drawPaint.setColor(0xFF4F4F4F);
            // Seven rows and seven columns, so the eight ticks and the eight quarters fall on grid
            // lines and frame edges rather than between them.
            for (int count = 1; count < 7; count++) {
                canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 7 * count, chartRect.right,
                        chartRect.top + contentHeight / 7 * count, drawPaint);
            }
            for (int count = 1; count < 7; count++) {
                canvas.drawLine(chartRect.left + plotWidth / 7 * count, chartRect.top,
                        chartRect.left + plotWidth / 7 * count, chartRect.bottom, drawPaint);
            }
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            drawPaint.setColor(backgroundColor);
            drawPaint.setPathEffect(null);
            // Divisors pair with the caption drawn at the end: raw values are in 百萬, ÷100 gives 億
            // and ÷1000 gives 10億. isLargeScale wins when both flags are set. E.g. 2500 prints 2
            // with isLargeScale and 25 with isKiloScale.
            for (int count = 0; count <= 7; count++) {
                if (bollRenderer.ids[count] != Integer.MIN_VALUE) {
                    if (isLargeScale) {
                        canvas.drawText(String.valueOf(bollRenderer.ids[count] / 1000), chartRect.left - 10,
                                chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                    } else if (isKiloScale) {
                        canvas.drawText(String.valueOf(bollRenderer.ids[count] / 100), chartRect.left - 10,
                                chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                    } else {
                        canvas.drawText(String.valueOf(bollRenderer.ids[count]), chartRect.left - 10,
                                chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                    }
                }
            }
            // 區域設定
            drawPaint.setStyle(Paint.Style.FILL);
            drawPaint.setStrokeWidth(2.0F);
            drawPaint.setPathEffect(null);
            // The four area outlines are rebuilt on every draw from the current bollRenderer
            // arrays.
            if (chart4TotalPath == null) {
                chart4TotalPath = new Path();
            } else {
                chart4TotalPath.reset();
            }
            if (chart4Sum3Path == null) {
                chart4Sum3Path = new Path();
            } else {
                chart4Sum3Path.reset();
            }
            if (chart4Sum2Path == null) {
                chart4Sum2Path = new Path();
            } else {
                chart4Sum2Path.reset();
            }
            if (chart4Sum1Path == null) {
                chart4Sum1Path = new Path();
            } else {
                chart4Sum1Path.reset();
            }
            float x = chartRect.left;
            // The whole loop is skipped when the bottom tick is blank, which leaves all four paths
            // empty and draws no area.
            for (int count = 0; count < bollRenderer.lows.length
                    && bollRenderer.ids[0] != Integer.MIN_VALUE; count++) {
                if (count == 0) {
                    x = chartRect.left;
                } else {
                    // Quarters step plotWidth / 7 rightwards from the left edge. Index 7 is then
                    // snapped to the right edge, as the branches below show.
                    x += (float) (plotWidth / 7);
                }
                if (bollRenderer.ids[7] - bollRenderer.ids[0] != 0) {
                    float y;
                    // With fewer than eight records, lows[7] holds the missing marker and every
                    // point of this series is placed on the bottom edge.
                    if (bollRenderer.lows[7] == -2147483648L) {
                        y = chartRect.bottom;
                    } else {
                        y = chartRect.bottom - (bollRenderer.lows[count] - bollRenderer.ids[0]) * contentHeight
                                / (bollRenderer.ids[7] - bollRenderer.ids[0]);
                    }
                    // The last point is pinned to chartRect.right, because 7 × (plotWidth / 7) can
                    // fall short of the full width after integer division.
                    if (count == 0) {
                        chart4TotalPath.moveTo(x, y);
                    } else if (count == bollRenderer.lows.length - 1) {
                        chart4TotalPath.lineTo(chartRect.right, y);
                    } else {
                        chart4TotalPath.lineTo(x, y);
                    }
                    // After the last point the outline drops down the right edge, runs along the
                    // bottom and climbs back to the first point's height at the left, closing a
                    // shape that the FILL style paints.
                    if (count == bollRenderer.lows.length - 1) {
                        // 右下封閉
                        chart4TotalPath.lineTo(chartRect.right, chartRect.bottom);
                        chart4TotalPath.lineTo(chartRect.left, chartRect.bottom);
                        chart4TotalPath.lineTo(chartRect.left, chartRect.bottom
                                - (bollRenderer.lows[0] - bollRenderer.ids[0]) * contentHeight
                                / (bollRenderer.ids[7] - bollRenderer.ids[0]));
                    }
                    float y2;
                    if (bollRenderer.highs[7] == -2147483648L) {
                        y2 = chartRect.bottom;
                    } else {
                        // The second area stacks starts, ends and highs, which setCashFlowData
                        // fills from open, high and low, so its top edge is their sum.
                        y2 = chartRect.bottom - (bollRenderer.starts[count] + bollRenderer.ends[count]
                                + bollRenderer.highs[count] - bollRenderer.ids[0]) * contentHeight
                                / (bollRenderer.ids[7] - bollRenderer.ids[0]);
                    }
                    if (count == 0) {
                        chart4Sum3Path.moveTo(x, y2);
                    } else if (count == bollRenderer.highs.length - 1) {
                        chart4Sum3Path.lineTo(chartRect.right, y2);
                    } else {
                        chart4Sum3Path.lineTo(x, y2);
                    }
                    if (count == bollRenderer.highs.length - 1) {
                        chart4Sum3Path.lineTo(chartRect.right, chartRect.bottom);
                        chart4Sum3Path.lineTo(chartRect.left, chartRect.bottom);
                        chart4Sum3Path.lineTo(chartRect.left, chartRect.bottom
                                - (bollRenderer.starts[0] + bollRenderer.ends[0] + bollRenderer.highs[0]
                                - bollRenderer.ids[0]) * contentHeight
                                / (bollRenderer.ids[7] - bollRenderer.ids[0]));
                    }
                    float y3;
                    if (bollRenderer.ends[7] == -2147483648L) {
                        y3 = chartRect.bottom;
                    } else {
                        // Third area: starts plus ends, with the same closing route along the
                        // bottom as the areas above.
                        y3 = chartRect.bottom - (bollRenderer.starts[count] + bollRenderer.ends[count]
                                - bollRenderer.ids[0]) * contentHeight
                                / (bollRenderer.ids[7] - bollRenderer.ids[0]);
                    }
                    if (count == 0) {
                        chart4Sum2Path.moveTo(x, y3);
                    } else if (count == bollRenderer.ends.length - 1) {
                        chart4Sum2Path.lineTo(chartRect.right, y3);
                    } else {
                        chart4Sum2Path.lineTo(x, y3);
                    }
                    if (count == bollRenderer.ends.length - 1) {
                        chart4Sum2Path.lineTo(chartRect.right, chartRect.bottom);
                        chart4Sum2Path.lineTo(chartRect.left, chartRect.bottom);
                        chart4Sum2Path.lineTo(chartRect.left, chartRect.bottom
                                - (bollRenderer.starts[0] + bollRenderer.ends[0] - bollRenderer.ids[0])
                                * contentHeight / (bollRenderer.ids[7] - bollRenderer.ids[0]));
                    }
                    float y4;
                    if (bollRenderer.starts[7] == -2147483648L) {
                        y4 = chartRect.bottom;
                    } else {
                        // Fourth area: starts alone. It is filled last, so it ends up on top.
                        y4 = chartRect.bottom - (bollRenderer.starts[count] - bollRenderer.ids[0]) * contentHeight
                                / (bollRenderer.ids[7] - bollRenderer.ids[0]);
                    }
                    if (count == 0) {
                        chart4Sum1Path.moveTo(x, y4);
                    } else if (count == bollRenderer.starts.length - 1) {
                        chart4Sum1Path.lineTo(chartRect.right, y4);
                    } else {
                        chart4Sum1Path.lineTo(x, y4);
                    }
                    if (count == bollRenderer.starts.length - 1) {
                        chart4Sum1Path.lineTo(chartRect.right, chartRect.bottom);
                        chart4Sum1Path.lineTo(chartRect.left, chartRect.bottom);
                        chart4Sum1Path.lineTo(chartRect.left, chartRect.bottom
                                - (bollRenderer.starts[0] - bollRenderer.ids[0]) * contentHeight
                                / (bollRenderer.ids[7] - bollRenderer.ids[0]));
                    }
                }
            }
            // Each later fill paints over the earlier ones. Where the sums nest, every visible
            // band shows the difference between two neighbouring sums.
            drawPaint.setColor(baseAreaColor);
            canvas.drawPath(chart4TotalPath, drawPaint);
            drawPaint.setColor(seriesColor4);
            canvas.drawPath(chart4Sum3Path, drawPaint);
            drawPaint.setColor(gridColor);
            canvas.drawPath(chart4Sum2Path, drawPaint);
            drawPaint.setColor(downColor);
            canvas.drawPath(chart4Sum1Path, drawPaint);
            // 畫X軸代稱
            drawPaint.setTextAlign(Paint.Align.CENTER);
            drawPaint.setShader(null);
            drawPaint.setColor(backgroundColor);
            for (int count = 0; count <= 7; count++) {
                // A slot with startIndex 0 never received a year, either because kind was
                // Short.MAX_VALUE or because there was no record, and it prints as --.
                if (bollRenderer.slots[count].startIndex != 0) {
                    // startIndex 2023 gives 112. A dirty slot, the first quarter, prints 112/Q1
                    // squeezed to half scale; the others print only Q2, Q3 or Q4, from endIndex +
                    // 1.
                    int year = bollRenderer.slots[count].startIndex - 1911;
                    String str;
                    if (bollRenderer.slots[count].dirty) {
                        str = String.format("%03d/", year);
                        drawPaint.setTextScaleX((float) (styleScale * 0.5));
                    } else {
                        drawPaint.setTextScaleX(styleScale);
                        str = "";
                    }
                    String label = str + "Q" + (bollRenderer.slots[count].endIndex + 1);
                    // A year-prefixed label at index 0 is left-aligned on the left edge, so its
                    // longer text runs into the plot instead of over the tick labels.
                    if (count == 0 && bollRenderer.slots[count].dirty) {
                        drawPaint.setTextAlign(Paint.Align.LEFT);
                    } else {
                        drawPaint.setTextAlign(Paint.Align.CENTER);
                    }
                    canvas.drawText(label, chartRect.left + plotWidth / 7 * count,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                } else {
                    canvas.drawText("--", chartRect.left + plotWidth / 7 * count,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                }
            }
            // The unit caption uses 0.6 of the text size. Its three choices pair with the divisors
            // applied to the tick labels above.
            drawPaint.setTextSize((int) (styleIndex * 0.6));
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            if (isLargeScale) {
                canvas.drawText("(10億)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else if (isKiloScale) {
                canvas.drawText("(億)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else {
                canvas.drawText("(百萬)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
        } else if (chartType == 5) {
            // 畫網格
            drawPaint.setColor(0xFF4F4F4F);
            for (int count = 1; count < 7; count++) {
                canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 7 * count, chartRect.right,
                        chartRect.top + contentHeight / 7 * count, drawPaint);
            }
            for (int count = 1; count < 7; count++) {
                canvas.drawLine(chartRect.left + plotWidth / 7 * count, chartRect.top,
                        chartRect.left + plotWidth / 7 * count, chartRect.bottom, drawPaint);
            }
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            drawPaint.setColor(backgroundColor);
            drawPaint.setPathEffect(null);
            for (int count = 0; count <= 7; count++) {
                if (buySellData.ids[count] != Integer.MIN_VALUE) {
                    if (isLargeScale) {
                        canvas.drawText(String.valueOf(buySellData.ids[count] / 1000), chartRect.left - 10,
                                chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                    } else if (isKiloScale) {
                        canvas.drawText(String.valueOf(buySellData.ids[count] / 100), chartRect.left - 10,
                                chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                    } else {
                        canvas.drawText(String.valueOf(buySellData.ids[count]), chartRect.left - 10,
                                chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                    }
                }
            }
            // 區域設定
            drawPaint.setStyle(Paint.Style.FILL);
            drawPaint.setStrokeWidth(2.0F);
            drawPaint.setPathEffect(null);
            if (chart5TotalPath == null) {
                chart5TotalPath = new Path();
            } else {
                chart5TotalPath.reset();
            }
            if (chart5Sum2Path == null) {
                chart5Sum2Path = new Path();
            } else {
                chart5Sum2Path.reset();
            }
            if (chart5Sum1Path == null) {
                chart5Sum1Path = new Path();
            } else {
                chart5Sum1Path.reset();
            }
            float x = chartRect.left;
            // Same construction as chart 4, but with three stacks: times alone, lefts plus rights,
            // and lefts alone, each closed along the bottom edge.
            for (int count = 0; count < buySellData.times.length
                    && buySellData.ids[0] != Integer.MIN_VALUE; count++) {
                if (count == 0) {
                    x = chartRect.left;
                } else {
                    x += (float) (plotWidth / 7);
                }
                if (buySellData.ids[7] - buySellData.ids[0] != 0) {
                    float y;
                    if (buySellData.times[7] == -2147483648L) {
                        y = chartRect.bottom;
                    } else {
                        y = chartRect.bottom - (buySellData.times[count] - buySellData.ids[0]) * contentHeight
                                / (buySellData.ids[7] - buySellData.ids[0]);
                    }
                    if (count == 0) {
                        chart5TotalPath.moveTo(x, y);
                    } else if (count == buySellData.times.length - 1) {
                        chart5TotalPath.lineTo(chartRect.right, y);
                    } else {
                        chart5TotalPath.lineTo(x, y);
                    }
                    if (count == buySellData.times.length - 1) {
                        chart5TotalPath.lineTo(chartRect.right, chartRect.bottom);
                        chart5TotalPath.lineTo(chartRect.left, chartRect.bottom);
                        chart5TotalPath.lineTo(chartRect.left, chartRect.bottom
                                - (buySellData.times[0] - buySellData.ids[0]) * contentHeight
                                / (buySellData.ids[7] - buySellData.ids[0]));
                    }
                    // rights is a long array, so this sum and its product with contentHeight are
                    // computed in long arithmetic before the conversion to float.
                    float y2 = buySellData.rights[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (buySellData.lefts[count] + buySellData.rights[count]
                                    - buySellData.ids[0]) * contentHeight
                                    / (buySellData.ids[7] - buySellData.ids[0]);
                    if (count == 0) {
                        chart5Sum2Path.moveTo(x, y2);
                    } else if (count == buySellData.rights.length - 1) {
                        chart5Sum2Path.lineTo(chartRect.right, y2);
                    } else {
                        chart5Sum2Path.lineTo(x, y2);
                    }
                    if (count == buySellData.rights.length - 1) {
                        chart5Sum2Path.lineTo(chartRect.right, chartRect.bottom);
                        chart5Sum2Path.lineTo(chartRect.left, chartRect.bottom);
                        chart5Sum2Path.lineTo(chartRect.left, chartRect.bottom
                                - (buySellData.lefts[0] + buySellData.rights[0] - buySellData.ids[0])
                                * contentHeight / (buySellData.ids[7] - buySellData.ids[0]));
                    }
                    float y3 = buySellData.lefts[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (buySellData.lefts[count] - buySellData.ids[0]) * contentHeight
                                    / (buySellData.ids[7] - buySellData.ids[0]);
                    if (count == 0) {
                        chart5Sum1Path.moveTo(x, y3);
                    } else if (count == buySellData.lefts.length - 1) {
                        chart5Sum1Path.lineTo(chartRect.right, y3);
                    } else {
                        chart5Sum1Path.lineTo(x, y3);
                    }
                    if (count == buySellData.lefts.length - 1) {
                        chart5Sum1Path.lineTo(chartRect.right, chartRect.bottom);
                        chart5Sum1Path.lineTo(chartRect.left, chartRect.bottom);
                        chart5Sum1Path.lineTo(chartRect.left, chartRect.bottom
                                - (buySellData.lefts[0] - buySellData.ids[0]) * contentHeight
                                / (buySellData.ids[7] - buySellData.ids[0]));
                    }
                }
            }
            // Fill order: times in seriesColor4, then lefts plus rights in gridColor, then lefts
            // in downColor, each painting over part of the previous one.
            drawPaint.setColor(seriesColor4);
            canvas.drawPath(chart5TotalPath, drawPaint);
            drawPaint.setColor(gridColor);
            canvas.drawPath(chart5Sum2Path, drawPaint);
            drawPaint.setColor(downColor);
            canvas.drawPath(chart5Sum1Path, drawPaint);
            // 畫X軸代稱
            drawPaint.setTextAlign(Paint.Align.CENTER);
            drawPaint.setShader(null);
            drawPaint.setColor(backgroundColor);
            for (int count = 0; count <= 7; count++) {
                if (buySellData.slots[count].startIndex != 0) {
                    int year = buySellData.slots[count].startIndex - 1911;
                    String str;
                    if (buySellData.slots[count].dirty) {
                        str = String.format("%03d/", year);
                        drawPaint.setTextScaleX((float) (styleScale * 0.5));
                    } else {
                        drawPaint.setTextScaleX(styleScale);
                        str = "";
                    }
                    String label = str + "Q" + (buySellData.slots[count].endIndex + 1);
                    if (count == 0 && buySellData.slots[count].dirty) {
                        drawPaint.setTextAlign(Paint.Align.LEFT);
                    } else {
                        drawPaint.setTextAlign(Paint.Align.CENTER);
                    }
                    canvas.drawText(label, chartRect.left + plotWidth / 7 * count,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                } else {
                    canvas.drawText("--", chartRect.left + plotWidth / 7 * count,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                }
            }
            drawPaint.setTextSize((int) (styleIndex * 0.6));
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            if (isLargeScale) {
                canvas.drawText("(10億)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else if (isKiloScale) {
                canvas.drawText("(億)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else {
                canvas.drawText("(百萬)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
        } else if (chartType == 8) {
            // 畫網格
            drawPaint.setColor(0xFF4F4F4F);
            for (int count = 1; count < 7; count++) {
                canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 7 * count, chartRect.right,
                        chartRect.top + contentHeight / 7 * count, drawPaint);
            }
            for (int count = 1; count < 7; count++) {
                canvas.drawLine(chartRect.left + plotWidth / 7 * count, chartRect.top,
                        chartRect.left + plotWidth / 7 * count, chartRect.bottom, drawPaint);
            }
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            drawPaint.setColor(backgroundColor);
            drawPaint.setPathEffect(null);
            // Ticks are stored as hundredths. The pattern is picked by size to keep labels short,
            // with half-up rounding: 25000 prints 250, 1234 prints 12.3, 567 prints 5.67 and -1500
            // prints -15.0.
            DecimalFormat twoDecimals = new DecimalFormat("##0.00");
            DecimalFormat oneDecimal = new DecimalFormat("##0.0");
            DecimalFormat noDecimal = new DecimalFormat("##0");
            twoDecimals.setRoundingMode(RoundingMode.HALF_UP);
            oneDecimal.setRoundingMode(RoundingMode.HALF_UP);
            noDecimal.setRoundingMode(RoundingMode.HALF_UP);
            String text = "";
            for (int count = 0; count <= 7; count++) {
                if (finRateData.ids[count] != Integer.MIN_VALUE) {
                    float value = finRateData.ids[count] / 100.0F;
                    if (value >= 0.0F) {
                        text = value >= 100.0F ? noDecimal.format(value)
                                : value < 100.0F && value >= 10.0F ? oneDecimal.format(value) : twoDecimals.format(value);
                    } else if (value < 0.0F) {
                        text = value <= -100.0F ? noDecimal.format(value)
                                : value > -100.0F && value <= -10.0F ? oneDecimal.format(value) : twoDecimals.format(value);
                    }
                    canvas.drawText(text, chartRect.left - 10, chartRect.bottom - contentHeight / 7 * count + 4,
                            drawPaint);
                }
            }
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeWidth(2.0F);
            drawPaint.setPathEffect(null);
            if (chart8FirstPath == null) {
                chart8FirstPath = new Path();
            } else {
                chart8FirstPath.reset();
            }
            if (chart8SecondPath == null) {
                chart8SecondPath = new Path();
            } else {
                chart8SecondPath.reset();
            }
            if (chart8ThirdPath == null) {
                chart8ThirdPath = new Path();
            } else {
                chart8ThirdPath.reset();
            }
            float x = chartRect.left;
            // All three paths are built on every draw, even though only one of them is stroked
            // afterwards.
            for (int count = 0; count < finRateData.lefts.length
                    && finRateData.ids[0] != Integer.MIN_VALUE; count++) {
                if (count == 0) {
                    x = chartRect.left;
                } else {
                    x += (float) (plotWidth / 7);
                }
                if (finRateData.ids[7] - finRateData.ids[0] != 0) {
                    float y = finRateData.lefts[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (finRateData.lefts[count] - finRateData.ids[0]) * contentHeight
                                    / (finRateData.ids[7] - finRateData.ids[0]);
                    if (count == 0) {
                        chart8FirstPath.moveTo(x, y);
                    } else if (count == finRateData.lefts.length - 1) {
                        chart8FirstPath.lineTo(chartRect.right, y);
                    } else {
                        chart8FirstPath.lineTo(x, y);
                    }
                    float y2 = finRateData.rights[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (finRateData.rights[count] - finRateData.ids[0]) * contentHeight
                                    / (finRateData.ids[7] - finRateData.ids[0]);
                    if (count == 0) {
                        chart8SecondPath.moveTo(x, y2);
                    } else if (count == finRateData.rights.length - 1) {
                        chart8SecondPath.lineTo(chartRect.right, y2);
                    } else {
                        chart8SecondPath.lineTo(x, y2);
                    }
                    float y3 = finRateData.tops[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (finRateData.tops[count] - finRateData.ids[0]) * contentHeight
                                    / (finRateData.ids[7] - finRateData.ids[0]);
                    if (count == 0) {
                        chart8ThirdPath.moveTo(x, y3);
                    } else if (count == finRateData.tops.length - 1) {
                        chart8ThirdPath.lineTo(chartRect.right, y3);
                    } else {
                        chart8ThirdPath.lineTo(x, y3);
                    }
                }
            }
            drawPaint.setColor(downColor);
            // Only the path selected by ratioPathIndex is stroked in downColor. Any other index
            // draws no line at all.
            switch (ratioPathIndex) {
                case 0:
                    canvas.drawPath(chart8FirstPath, drawPaint);
                    break;
                case 1:
                    canvas.drawPath(chart8SecondPath, drawPaint);
                    break;
                case 2:
                    canvas.drawPath(chart8ThirdPath, drawPaint);
                    break;
            }
            // 畫X軸代稱
            drawPaint.setStyle(Paint.Style.FILL);
            drawPaint.setTextAlign(Paint.Align.CENTER);
            drawPaint.setShader(null);
            drawPaint.setColor(backgroundColor);
            for (int count = 0; count <= 7; count++) {
                if (finRateData.slots[count].startIndex != 0) {
                    int year = finRateData.slots[count].startIndex - 1911;
                    String str;
                    if (finRateData.slots[count].dirty) {
                        str = String.format("%03d/", year);
                        drawPaint.setTextScaleX((float) (styleScale * 0.5));
                    } else {
                        drawPaint.setTextScaleX(styleScale);
                        str = "";
                    }
                    String label = str + "Q" + (finRateData.slots[count].endIndex + 1);
                    if (count == 0 && finRateData.slots[count].dirty) {
                        drawPaint.setTextAlign(Paint.Align.LEFT);
                    } else {
                        drawPaint.setTextAlign(Paint.Align.CENTER);
                    }
                    canvas.drawText(label, chartRect.left + plotWidth / 7 * count,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                } else {
                    canvas.drawText("--", chartRect.left + plotWidth / 7 * count,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                }
            }
            drawPaint.setTextSize((int) (styleIndex * 0.7));
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText("%", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
        } else if (chartType == 7) {
            // 畫網格, 横向從最下面開始畫
            drawPaint.setColor(0xFF4F4F4F);
            for (int count = 1; count < 7; count++) {
                // The line for row count is drawn only when tick 7 - count exists and is not zero:
                // count 1 checks ids[6] and count 6 checks ids[1]. The zero level gets its own
                // line further down.
                int scaleIndex = cashFlowData.ids.length - 1 - count;
                if (cashFlowData.ids[scaleIndex] != Integer.MIN_VALUE && cashFlowData.ids[scaleIndex] != 0) {
                    canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 7 * count, chartRect.right,
                            chartRect.top + contentHeight / 7 * count, drawPaint);
                }
            }
            for (int count = 1; count < 9; count++) {
                canvas.drawLine(chartRect.left + plotWidth / 9 * count, chartRect.top,
                        chartRect.left + plotWidth / 9 * count, chartRect.bottom, drawPaint);
            }
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            drawPaint.setColor(backgroundColor);
            drawPaint.setPathEffect(null);
            for (int count = 0; count <= 7; count++) {
                if (cashFlowData.ids[count] != Integer.MIN_VALUE) {
                    // Negative tick labels are drawn in 0xFFFF0000 and the rest in the text
                    // colour. The colour is chosen again for each tick.
                    if (cashFlowData.ids[count] < 0) {
                        drawPaint.setColor(0xFFFF0000);
                    } else {
                        drawPaint.setColor(backgroundColor);
                    }
                    if (isLargeScale) {
                        canvas.drawText(String.valueOf(cashFlowData.ids[count] / 1000), chartRect.left - 10,
                                chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                    } else if (isKiloScale) {
                        canvas.drawText(String.valueOf(cashFlowData.ids[count] / 100), chartRect.left - 10,
                                chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                    } else {
                        canvas.drawText(String.valueOf(cashFlowData.ids[count]), chartRect.left - 10,
                                chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                    }
                }
            }
            drawPaint.setStrokeWidth(2.0F);
            drawPaint.setShader(null);
            // 0线
            float openY;
            if (cashFlowData.ids[7] - cashFlowData.ids[0] != 0
                    && cashFlowData.ids[0] != Integer.MIN_VALUE && cashFlowData.ids[0] < 0) {
                drawPaint.setColor(0xFF4F4F4F);
                drawPaint.setPathEffect(null);
                openY = cashFlowData.ids[7] == Integer.MIN_VALUE
                        ? (float) (chartRect.bottom - chartRect.height() / 2)
                        : chartRect.bottom - (long) (0 - cashFlowData.ids[0]) * contentHeight
                                / (cashFlowData.ids[7] - cashFlowData.ids[0]);
                if (openY <= chartRect.bottom) {
                    canvas.drawLine(chartRect.left, openY, chartRect.right, openY, drawPaint);
                } else {
                    openY = chartRect.bottom;
                }
            } else {
                openY = chartRect.bottom;
            }
            drawPaint.setTextAlign(Paint.Align.CENTER);
            drawPaint.setShader(null);
            float x = chartRect.left;
            if (netBuySellMode == 0) { // 三柱
                // Each bar is plotWidth / 36 wide, a quarter of a column: plotWidth 936 gives 104
                // px columns and 26 px bars.
                float barWidth = plotWidth / 36;
                drawPaint.setStrokeWidth(barWidth);
                for (int count = 0; count < cashFlowData.lefts.length
                        && cashFlowData.ids[0] != Integer.MIN_VALUE; count++) {
                    if (count == 0) {
                        x = chartRect.left;
                    }
                    // x advances before anything is drawn, so the first quarter is centred on left
                    // + plotWidth / 9, the same x its label uses.
                    x += plotWidth / 9;
                    // A quarter's three bars are skipped when any of its three values is missing.
                    if (cashFlowData.ids[7] - cashFlowData.ids[0] != 0
                            && cashFlowData.ids[0] != Integer.MIN_VALUE
                            && cashFlowData.lefts[count] != Integer.MIN_VALUE
                            && cashFlowData.rights[count] != Integer.MIN_VALUE
                            && cashFlowData.tops[count] != Integer.MIN_VALUE) {
                        float y = cashFlowData.ids[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (cashFlowData.lefts[count] - cashFlowData.ids[0])
                                        * contentHeight / (cashFlowData.ids[7] - cashFlowData.ids[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(downColor);
                        // Left bar from lefts, centre bar from rights, right bar from tops. They
                        // are spaced one bar width apart, so the three touch.
                        canvas.drawLine(x - barWidth, openY, x - barWidth, y, drawPaint);
                        float y2 = cashFlowData.ids[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (cashFlowData.rights[count] - cashFlowData.ids[0])
                                        * contentHeight / (cashFlowData.ids[7] - cashFlowData.ids[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(gridColor);
                        canvas.drawLine(x, openY, x, y2, drawPaint);
                        float y3 = cashFlowData.ids[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (cashFlowData.tops[count] - cashFlowData.ids[0])
                                        * contentHeight / (cashFlowData.ids[7] - cashFlowData.ids[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(seriesColor4);
                        canvas.drawLine(x + barWidth, openY, x + barWidth, y3, drawPaint);
                    }
                }
            } else if (netBuySellMode == 1) { // 雙柱
                float barWidth = plotWidth / 36;
                drawPaint.setStrokeWidth(barWidth);
                for (int count = 0; count < cashFlowData.lefts.length
                        && cashFlowData.ids[0] != Integer.MIN_VALUE; count++) {
                    if (count == 0) {
                        x = chartRect.left;
                    }
                    x += plotWidth / 9;
                    if (cashFlowData.ids[7] - cashFlowData.ids[0] != 0
                            && cashFlowData.ids[0] != Integer.MIN_VALUE
                            && cashFlowData.bottoms[count] != Integer.MIN_VALUE
                            && cashFlowData.centers[count] != Integer.MIN_VALUE) {
                        float y = cashFlowData.ids[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (cashFlowData.bottoms[count] - cashFlowData.ids[0])
                                        * contentHeight / (cashFlowData.ids[7] - cashFlowData.ids[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(downColor);
                        // Two bars, each offset half a bar width from the centre, meeting at the
                        // column centre.
                        float leftX = (float) (x - 0.5 * barWidth);
                        canvas.drawLine(leftX, openY, leftX, y, drawPaint);
                        float y2 = cashFlowData.ids[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (cashFlowData.centers[count] - cashFlowData.ids[0])
                                        * contentHeight / (cashFlowData.ids[7] - cashFlowData.ids[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(gridColor);
                        float rightX = (float) (x + 0.5 * barWidth);
                        canvas.drawLine(rightX, openY, rightX, y2, drawPaint);
                    }
                }
            }
            // 畫X軸代稱
            drawPaint.setStyle(Paint.Style.FILL);
            drawPaint.setTextAlign(Paint.Align.CENTER);
            drawPaint.setShader(null);
            drawPaint.setColor(backgroundColor);
            for (int count = 0; count < 8; count++) {
                if (cashFlowData.slots[count].startIndex != 0) {
                    int year = cashFlowData.slots[count].startIndex - 1911;
                    String str;
                    if (cashFlowData.slots[count].dirty) {
                        str = String.format("%03d/", year);
                        drawPaint.setTextScaleX((float) (styleScale * 0.7));
                    } else {
                        drawPaint.setTextScaleX(styleScale);
                        str = "";
                    }
                    String label = str + "Q" + (cashFlowData.slots[count].endIndex + 1);
                    // Labels share the bar centres, left + plotWidth / 9 × (count + 1), so each
                    // label sits under its quarter's bars.
                    canvas.drawText(label, chartRect.left + plotWidth / 9 + plotWidth / 9 * count,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                } else {
                    canvas.drawText("--", chartRect.left + plotWidth / 9 + plotWidth / 9 * count,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                }
            }
            drawPaint.setTextSize((int) (styleIndex * 0.8));
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            if (isLargeScale) {
                canvas.drawText("(10億)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else if (isKiloScale) {
                canvas.drawText("(億)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else {
                canvas.drawText("(百萬)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
        } else if (chartType == 9) {
            drawPaint.setColor(0xFF4F4F4F);
            for (int count = 1; count < 5; count++) {
                canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 5 * count, chartRect.right,
                        chartRect.top + contentHeight / 5 * count, drawPaint);
            }
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            drawPaint.setColor(backgroundColor);
            drawPaint.setPathEffect(null);
            for (int count = 0; count <= 5; count++) {
                // Keys are whole amounts from updateRate and print without scaling.
                if (floatBuffer.keys[count] != Integer.MIN_VALUE) {
                    canvas.drawText(String.valueOf(floatBuffer.keys[count]), chartRect.left - 10,
                            chartRect.bottom - contentHeight / 5 * count + 4, drawPaint);
                }
            }
            // xCoords is null until updateRate has run. Until then only the grid, the ticks and
            // the caption are drawn.
            if (floatBuffer.xCoords != null) {
                for (int count = 0; count < floatBuffer.xCoords.length; count++) {
                    // With more than five points only every third index (0, 3, 6 and so on) gets a
                    // year label and a vertical line. Year 0, used for padding columns, is never
                    // labelled.
                    if (floatBuffer.xCoords.length > 5) {
                        // 點多時每三個點才標一次天數
                        if (count % 3 == 0 && floatBuffer.indexes[count] != 0) {
                            drawPaint.setStyle(Paint.Style.FILL);
                            drawPaint.setTextAlign(Paint.Align.CENTER);
                            drawPaint.setShader(null);
                            drawPaint.setColor(backgroundColor);
                            drawPaint.setTextScaleX(styleScale);
                            String str = String.valueOf(floatBuffer.indexes[count]);
                            // Column centres are left + step × (count + 1), with step plotWidth /
                            // (itemCount + 1). itemCount 14 and plotWidth 840 put the centres at
                            // 56, 112, 168 and so on.
                            canvas.drawText(str, chartRect.left + plotWidth / (itemCount + 1)
                                    + plotWidth / (itemCount + 1) * count, bottomLabelY - ChartSizes.getRowHeight(),
                                    drawPaint);
                            // 直線
                            drawPaint.setStrokeWidth(2.0F);
                            drawPaint.setColor(0xFF4F4F4F);
                            float lineX = chartRect.left + plotWidth / (itemCount + 1) + plotWidth / (itemCount + 1) * count;
                            canvas.drawLine(lineX, chartRect.top,
                                    chartRect.left + plotWidth / (itemCount + 1) + plotWidth / (itemCount + 1) * count,
                                    chartRect.bottom, drawPaint);
                        }
                    } else if (floatBuffer.indexes[count] != 0) {
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setTextAlign(Paint.Align.CENTER);
                        drawPaint.setShader(null);
                        drawPaint.setColor(backgroundColor);
                        drawPaint.setTextScaleX(styleScale);
                        String str = String.valueOf(floatBuffer.indexes[count]);
                        canvas.drawText(str, chartRect.left + plotWidth / (itemCount + 1)
                                + plotWidth / (itemCount + 1) * count, bottomLabelY - ChartSizes.getRowHeight(),
                                drawPaint);
                        // 直線
                        drawPaint.setStrokeWidth(2.0F);
                        drawPaint.setColor(0xFF4F4F4F);
                        float lineX = chartRect.left + plotWidth / (itemCount + 1) + plotWidth / (itemCount + 1) * count;
                        canvas.drawLine(lineX, chartRect.top,
                                chartRect.left + plotWidth / (itemCount + 1) + plotWidth / (itemCount + 1) * count,
                                chartRect.bottom, drawPaint);
                    }
                }
                drawPaint.setTextAlign(Paint.Align.CENTER);
                drawPaint.setShader(null);
                float x = chartRect.right;
                // Each bar is half of plotWidth / itemCount wide: 840 / 28 = 30 px.
                float barWidth = plotWidth / (itemCount * 2);
                drawPaint.setStrokeWidth(barWidth);
                // 畫堆疊柱
                for (int ii = 0; ii < floatBuffer.xCoords.length && floatBuffer.keys[0] != Integer.MIN_VALUE; ii++) {
                    if (ii == 0) {
                        x = chartRect.left;
                    }
                    x += plotWidth / (itemCount + 1);
                    if (floatBuffer.keys[5] - floatBuffer.keys[0] != 0 && floatBuffer.keys[0] != Integer.MIN_VALUE) {
                        // Three strokes share one x and are drawn tallest first: z + y + x in
                        // seriesColor4, then y + x, then x. With non-negative amounts each covers
                        // the lower part of the one before, so the column shows three stacked
                        // segments.
                        float y = floatBuffer.keys[5] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (floatBuffer.zCoords[ii] + floatBuffer.yCoords[ii] + floatBuffer.xCoords[ii]
                                        - floatBuffer.keys[0]) * contentHeight
                                        / (floatBuffer.keys[5] - floatBuffer.keys[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(seriesColor4);
                        canvas.drawLine(x, chartRect.bottom, x, y, drawPaint);
                        float y2 = floatBuffer.keys[5] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (floatBuffer.yCoords[ii] + floatBuffer.xCoords[ii] - floatBuffer.keys[0])
                                        * contentHeight / (floatBuffer.keys[5] - floatBuffer.keys[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(gridColor);
                        canvas.drawLine(x, chartRect.bottom, x, y2, drawPaint);
                        float y3 = floatBuffer.keys[5] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (floatBuffer.xCoords[ii] - floatBuffer.keys[0]) * contentHeight
                                        / (floatBuffer.keys[5] - floatBuffer.keys[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(downColor);
                        canvas.drawLine(x, chartRect.bottom, x, y3, drawPaint);
                    }
                }
            }
            drawPaint.setColor(backgroundColor);
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            // This caption keeps the full text size, because chart 9 never shrinks it.
            canvas.drawText("元", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
        } else if (chartType == 10) {
            DashPathEffect dashPathEffect = new DashPathEffect(new float[]{2.0F, 2.0F}, 1.0F);
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setPathEffect(dashPathEffect);
            drawPaint.setColor(0xFF4F4F4F);
            Path path = new Path();
            for (int count = 1; count < 4; count++) {
                path.moveTo(chartRect.left, chartRect.top + contentHeight / 4 * count);
                path.lineTo(chartRect.right, chartRect.top + contentHeight / 4 * count);
                canvas.drawPath(path, drawPaint);
                path.reset();
            }
            drawPaint.setStyle(Paint.Style.FILL);
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            drawPaint.setColor(backgroundColor);
            drawPaint.setPathEffect(null);
            for (int count = 0; count <= 4; count++) {
                // Left ticks come from the dayNet range and print ÷1000, or ÷100000 with
                // isLargeScale. The right ticks do the same under isKiloScale. For example
                // 250,000,000 prints 2500.
                if (longValueData.openTimes[count] != -2147483648L) {
                    if (isLargeScale) {
                        canvas.drawText(String.valueOf(longValueData.openTimes[count] / 100000L), chartRect.left - 4,
                                chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    } else {
                        canvas.drawText(String.valueOf(longValueData.openTimes[count] / 1000L), chartRect.left - 4,
                                chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    }
                }
                if (longValueData.closeTimes[count] != -2147483648L) {
                    if (isKiloScale) {
                        canvas.drawText(String.valueOf(longValueData.closeTimes[count] / 100000L), viewWidth - 2,
                                chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    } else {
                        canvas.drawText(String.valueOf(longValueData.closeTimes[count] / 1000L), viewWidth - 2,
                                chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    }
                }
            }
            drawPaint.setTextSize((int) (styleIndex * 0.8));
            if (isLargeScale) {
                canvas.drawText("(百張)", chartRect.left - 5, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else {
                canvas.drawText("(張)", chartRect.left - 5, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
            if (isKiloScale) {
                canvas.drawText("(百張)", viewWidth - 2, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else {
                canvas.drawText("(張)", viewWidth - 2, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
            // 累計 is right-aligned on the right edge over the right axis, and 買賣超 is left-aligned
            // on the left edge over the left axis, both just above the plot.
            canvas.drawText("累計", chartRect.right, chartRect.top - 5, drawPaint);
            drawPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("買賣超", chartRect.left, chartRect.top - 5, drawPaint);
            drawPaint.setTextSize(styleIndex);
            drawPaint.setStrokeWidth(2.0F);
            // 0线
            float openY;
            // Zero line against the left ticks. Without a usable range openY becomes 0, and the
            // bars are then skipped by the same test.
            if (longValueData.openTimes[4] - longValueData.openTimes[0] != 0L
                    && longValueData.openTimes[0] != -2147483648L) {
                drawPaint.setColor(0xFF4F4F4F);
                drawPaint.setPathEffect(null);
                openY = longValueData.openTimes[4] == -2147483648L
                        ? (float) (chartRect.bottom - chartRect.height() / 2)
                        : chartRect.bottom - (0L - longValueData.openTimes[0]) * contentHeight
                                / (longValueData.openTimes[4] - longValueData.openTimes[0]);
                if (openY <= chartRect.bottom) {
                    canvas.drawLine(chartRect.left, openY, chartRect.right, openY, drawPaint);
                } else {
                    openY = chartRect.bottom;
                }
            } else {
                openY = 0.0F;
            }
            drawPaint.setTextAlign(Paint.Align.CENTER);
            if (chart10FirstPath == null) {
                chart10FirstPath = new Path();
            } else {
                chart10FirstPath.reset();
            }
            if (chart10SecondPath == null) {
                chart10SecondPath = new Path();
            } else {
                chart10SecondPath.reset();
            }
            if (chart10ThirdPath == null) {
                chart10ThirdPath = new Path();
            } else {
                chart10ThirdPath.reset();
            }
            float x = chartRect.right;
            for (int ii = 0; ii < longValueData.highTimes.length; ii++) {
                // 每15點標一次日期與直線
                if (ii % 15 == 0 && longValueData.slots[ii].startIndex != 0) {
                    // Marks fall at indices 0, 15, 30 and 45, at the same x as that point's bar. A
                    // month of 0 means no date. slots must be as long as highTimes.
                    drawPaint.setStyle(Paint.Style.FILL);
                    drawPaint.setTextAlign(Paint.Align.CENTER);
                    drawPaint.setShader(null);
                    drawPaint.setColor(backgroundColor);
                    drawPaint.setTextScaleX(styleScale);
                    String str = "";
                    if (longValueData.slots[ii].startIndex < 10) {
                        str = "0";
                    }
                    str = str + longValueData.slots[ii].startIndex + "/";
                    if (longValueData.slots[ii].endIndex < 10) {
                        str = str + "0";
                    }
                    String label = str + longValueData.slots[ii].endIndex;
                    // The date and its vertical line use the same x as the bar for index ii: right
                    // - plotWidth / 120 - plotWidth / 60 × ii.
                    canvas.drawText(label, chartRect.right - plotWidth / 120 - plotWidth / 60 * ii,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    drawPaint.setStrokeWidth(2.0F);
                    drawPaint.setColor(0xFF4F4F4F);
                    float lineX = chartRect.right - plotWidth / 120 - plotWidth / 60 * ii;
                    canvas.drawLine(lineX, chartRect.top, chartRect.right - plotWidth / 120 - plotWidth / 60 * ii,
                            chartRect.bottom, drawPaint);
                }
                if (ii == 0) {
                    x = chartRect.right - plotWidth / 120;
                } else {
                    x -= (float) (plotWidth / 60);
                }
                if (longValueData.openTimes[4] - longValueData.openTimes[0] != 0L
                        && longValueData.openTimes[0] != -2147483648L
                        && longValueData.highTimes[ii] != -2147483648L) {
                    float y = longValueData.openTimes[4] == -2147483648L ? (float) chartRect.bottom
                            : chartRect.bottom - (longValueData.highTimes[ii] - longValueData.openTimes[0])
                                    * contentHeight / (longValueData.openTimes[4] - longValueData.openTimes[0]);
                    drawPaint.setStyle(Paint.Style.FILL);
                    drawPaint.setShader(null);
                    LinearGradient barShader;
                    if (longValueData.highTimes[ii] < 0L) {
                        barShader = new LinearGradient(x, openY, x, y, new int[]{0xFF006000, 0xFF006000, 0xFF007500,
                                0xFF009100, 0xFF00A600, 0xFF00BB00}, null, Shader.TileMode.CLAMP);
                    } else {
                        barShader = new LinearGradient(x, openY, x, y, new int[]{0xFFAE0000, 0xFFCE0000, 0xFFEA0000,
                                0xFFFF0000, 0xFFFF2D2D, 0xFFFF5151}, null, Shader.TileMode.CLAMP);
                    }
                    drawPaint.setShader(barShader);
                    // The bars fill the whole column with no gap, unlike chart 2's, which are one
                    // pixel narrower.
                    drawPaint.setStrokeWidth(plotWidth / 60);
                    canvas.drawLine(x, openY, x, y, drawPaint);
                }
                // A line point needs all three series present at this index. A missing
                // closeTimes[0] ends the loop, dropping the remaining bars and dates too.
                if (longValueData.closeTimes[4] - longValueData.closeTimes[0] != 0L
                        && longValueData.lowTimes[ii] != -2147483648L
                        && longValueData.spanTimes[ii] != -2147483648L
                        && longValueData.stampTimes[ii] != -2147483648L) {
                    if (longValueData.closeTimes[0] == -2147483648L) {
                        break;
                    }
                    float y;
                    if (longValueData.closeTimes[4] == -2147483648L) {
                        y = chartRect.bottom;
                    } else {
                        y = chartRect.bottom - (longValueData.lowTimes[ii] - longValueData.closeTimes[0])
                                * contentHeight / (longValueData.closeTimes[4] - longValueData.closeTimes[0]);
                    }
                    // moveTo happens only at index 0. A point that follows a gap still joins the
                    // line with lineTo.
                    if (ii == 0) {
                        chart10FirstPath.moveTo(x, y);
                    } else {
                        chart10FirstPath.lineTo(x, y);
                    }
                    float y2;
                    if (longValueData.closeTimes[4] == -2147483648L) {
                        y2 = chartRect.bottom;
                    } else {
                        y2 = chartRect.bottom - (longValueData.spanTimes[ii] - longValueData.closeTimes[0])
                                * contentHeight / (longValueData.closeTimes[4] - longValueData.closeTimes[0]);
                    }
                    if (ii == 0) {
                        chart10SecondPath.moveTo(x, y2);
                    } else {
                        chart10SecondPath.lineTo(x, y2);
                    }
                    float y3;
                    if (longValueData.closeTimes[4] == -2147483648L) {
                        y3 = chartRect.bottom;
                    } else {
                        y3 = chartRect.bottom - (longValueData.stampTimes[ii] - longValueData.closeTimes[0])
                                * contentHeight / (longValueData.closeTimes[4] - longValueData.closeTimes[0]);
                    }
                    if (ii == 0) {
                        chart10ThirdPath.moveTo(x, y3);
                    } else {
                        chart10ThirdPath.lineTo(x, y3);
                    }
                }
            }
            // The shader is cleared so the lines do not take the gradient of the last bar drawn.
            drawPaint.setShader(null);
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeWidth(2.0F);
            drawPaint.setPathEffect(null);
            drawPaint.setColor(downColor);
            canvas.drawPath(chart10FirstPath, drawPaint);
            drawPaint.setColor(gridColor);
            canvas.drawPath(chart10SecondPath, drawPaint);
            drawPaint.setColor(seriesColor4);
            canvas.drawPath(chart10ThirdPath, drawPaint);
        } else if (chartType == 6) {
            // 畫網格
            drawPaint.setColor(0xFF4F4F4F);
            for (int count = 1; count < 7; count++) {
                canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 7 * count, chartRect.right,
                        chartRect.top + contentHeight / 7 * count, drawPaint);
            }
            for (int count = 1; count < 7; count++) {
                canvas.drawLine(chartRect.left + plotWidth / 7 * count, chartRect.top,
                        chartRect.left + plotWidth / 7 * count, chartRect.bottom, drawPaint);
            }
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            drawPaint.setColor(backgroundColor);
            drawPaint.setPathEffect(null);
            for (int count = 0; count <= 7; count++) {
                if (dayAxisLayout.ids[count] != Integer.MIN_VALUE) {
                    // Mode 0 amount ticks use the unit divisors. Mode 1 ticks are whole numbers
                    // built by setValueData from the ratio range and print raw.
                    if (marginMode == 0) {
                        if (isLargeScale) {
                            canvas.drawText(String.valueOf(dayAxisLayout.ids[count] / 1000), chartRect.left - 10,
                                    chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                        } else if (isKiloScale) {
                            canvas.drawText(String.valueOf(dayAxisLayout.ids[count] / 100), chartRect.left - 10,
                                    chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                        } else {
                            canvas.drawText(String.valueOf(dayAxisLayout.ids[count]), chartRect.left - 10,
                                    chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                        }
                    } else if (marginMode == 1) {
                        canvas.drawText(String.valueOf(dayAxisLayout.ids[count]), chartRect.left - 10,
                                chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                    }
                }
            }
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeWidth(2.0F);
            drawPaint.setPathEffect(null);
            if (chart6FirstPath == null) {
                chart6FirstPath = new Path();
            } else {
                chart6FirstPath.reset();
            }
            if (chart6SecondPath == null) {
                chart6SecondPath = new Path();
            } else {
                chart6SecondPath.reset();
            }
            if (chart6ThirdPath == null) {
                chart6ThirdPath = new Path();
            } else {
                chart6ThirdPath.reset();
            }
            if (chart6FirstRatePath == null) {
                chart6FirstRatePath = new Path();
            } else {
                chart6FirstRatePath.reset();
            }
            if (chart6SecondRatePath == null) {
                chart6SecondRatePath = new Path();
            } else {
                chart6SecondRatePath.reset();
            }
            if (chart6ThirdRatePath == null) {
                chart6ThirdRatePath = new Path();
            } else {
                chart6ThirdRatePath.reset();
            }
            float x = chartRect.left;
            for (int ii = 0; ii < dayAxisLayout.lefts.length && dayAxisLayout.ids[0] != Integer.MIN_VALUE; ii++) {
                if (ii == 0) {
                    x = chartRect.left;
                } else {
                    x += (float) (plotWidth / 7);
                }
                if (dayAxisLayout.ids[7] - dayAxisLayout.ids[0] != 0) {
                    // Only the trio for the current mode receives points. The other trio stays
                    // empty after its reset and is not stroked.
                    if (marginMode == 0) {
                        float y = dayAxisLayout.lefts[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (dayAxisLayout.lefts[ii] - dayAxisLayout.ids[0]) * contentHeight
                                        / (dayAxisLayout.ids[7] - dayAxisLayout.ids[0]);
                        if (ii == 0) {
                            chart6FirstPath.moveTo(x, y);
                        } else if (ii == dayAxisLayout.lefts.length - 1) {
                            chart6FirstPath.lineTo(chartRect.right, y);
                        } else {
                            chart6FirstPath.lineTo(x, y);
                        }
                        float y2 = dayAxisLayout.rights[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (dayAxisLayout.rights[ii] - dayAxisLayout.ids[0]) * contentHeight
                                        / (dayAxisLayout.ids[7] - dayAxisLayout.ids[0]);
                        if (ii == 0) {
                            chart6SecondPath.moveTo(x, y2);
                        } else if (ii == dayAxisLayout.rights.length - 1) {
                            chart6SecondPath.lineTo(chartRect.right, y2);
                        } else {
                            chart6SecondPath.lineTo(x, y2);
                        }
                        float y3 = dayAxisLayout.tops[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (dayAxisLayout.tops[ii] - dayAxisLayout.ids[0]) * contentHeight
                                        / (dayAxisLayout.ids[7] - dayAxisLayout.ids[0]);
                        if (ii == 0) {
                            chart6ThirdPath.moveTo(x, y3);
                        } else if (ii == dayAxisLayout.tops.length - 1) {
                            chart6ThirdPath.lineTo(chartRect.right, y3);
                        } else {
                            chart6ThirdPath.lineTo(x, y3);
                        }
                    } else if (marginMode == 1) {
                        float y;
                        // -2.1474836E09F is Integer.MIN_VALUE as a float, the missing marker
                        // setValueData writes into the float series.
                        if (dayAxisLayout.xs[7] == -2.1474836E09F) {
                            y = chartRect.bottom;
                        } else {
                            // Float series keep their fractions: xs 12.5 against ticks 0 and 14
                            // with contentHeight 700 gives y = bottom - 625.
                            y = chartRect.bottom - (dayAxisLayout.xs[ii] - dayAxisLayout.ids[0]) * contentHeight
                                    / (dayAxisLayout.ids[7] - dayAxisLayout.ids[0]);
                        }
                        if (ii == 0) {
                            chart6FirstRatePath.moveTo(x, y);
                        } else if (ii == dayAxisLayout.xs.length - 1) {
                            chart6FirstRatePath.lineTo(chartRect.right, y);
                        } else {
                            chart6FirstRatePath.lineTo(x, y);
                        }
                        float y2;
                        if (dayAxisLayout.ys[7] == -2.1474836E09F) {
                            y2 = chartRect.bottom;
                        } else {
                            y2 = chartRect.bottom - (dayAxisLayout.ys[ii] - dayAxisLayout.ids[0]) * contentHeight
                                    / (dayAxisLayout.ids[7] - dayAxisLayout.ids[0]);
                        }
                        if (ii == 0) {
                            chart6SecondRatePath.moveTo(x, y2);
                        } else if (ii == dayAxisLayout.ys.length - 1) {
                            chart6SecondRatePath.lineTo(chartRect.right, y2);
                        } else {
                            chart6SecondRatePath.lineTo(x, y2);
                        }
                        float y3;
                        if (dayAxisLayout.widths[7] == -2.1474836E09F) {
                            y3 = chartRect.bottom;
                        } else {
                            y3 = chartRect.bottom - (dayAxisLayout.widths[ii] - dayAxisLayout.ids[0]) * contentHeight
                                    / (dayAxisLayout.ids[7] - dayAxisLayout.ids[0]);
                        }
                        if (ii == 0) {
                            chart6ThirdRatePath.moveTo(x, y3);
                        } else if (ii == dayAxisLayout.widths.length - 1) {
                            chart6ThirdRatePath.lineTo(chartRect.right, y3);
                        } else {
                            chart6ThirdRatePath.lineTo(x, y3);
                        }
                    }
                }
            }
            if (marginMode == 0) {
                drawPaint.setColor(downColor);
                canvas.drawPath(chart6FirstPath, drawPaint);
                drawPaint.setColor(gridColor);
                canvas.drawPath(chart6SecondPath, drawPaint);
                drawPaint.setColor(seriesColor4);
                canvas.drawPath(chart6ThirdPath, drawPaint);
            } else if (marginMode == 1) {
                drawPaint.setColor(downColor);
                canvas.drawPath(chart6FirstRatePath, drawPaint);
                drawPaint.setColor(gridColor);
                canvas.drawPath(chart6SecondRatePath, drawPaint);
                drawPaint.setColor(seriesColor4);
                canvas.drawPath(chart6ThirdRatePath, drawPaint);
            }
            // 畫X軸
            drawPaint.setStyle(Paint.Style.FILL);
            drawPaint.setTextAlign(Paint.Align.CENTER);
            drawPaint.setShader(null);
            drawPaint.setColor(backgroundColor);
            for (int count = 0; count <= 7; count++) {
                if (dayAxisLayout.slots[count].startIndex != 0) {
                    int year = dayAxisLayout.slots[count].startIndex - 1911;
                    String str;
                    if (dayAxisLayout.slots[count].dirty) {
                        str = String.format("%03d/", year);
                        drawPaint.setTextScaleX((float) (styleScale * 0.5));
                    } else {
                        drawPaint.setTextScaleX(styleScale);
                        str = "";
                    }
                    String label = str + "Q" + (dayAxisLayout.slots[count].endIndex + 1);
                    if (dayAxisLayout.slots[count].dirty && count == 0) {
                        drawPaint.setTextAlign(Paint.Align.LEFT);
                    } else {
                        drawPaint.setTextAlign(Paint.Align.CENTER);
                    }
                    canvas.drawText(label, chartRect.left + plotWidth / 7 * count,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                } else {
                    canvas.drawText("--", chartRect.left + plotWidth / 7 * count,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                }
            }
            // The caption follows the mode: a unit caption for amounts, % for ratios.
            if (marginMode == 0) {
                drawPaint.setTextSize((int) (styleIndex * 0.8));
                drawPaint.setTextAlign(Paint.Align.RIGHT);
                if (isLargeScale) {
                    canvas.drawText("(10億)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                } else if (isKiloScale) {
                    canvas.drawText("(億)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                } else {
                    canvas.drawText("(百萬)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                }
            } else if (marginMode == 1) {
                drawPaint.setTextSize((int) (styleIndex * 0.7));
                drawPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("%", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
        } else if (chartType == 11) {
            // Formatters for the hundredths tick labels are built once per draw and shared by all
            // three modes.
            DecimalFormat twoDecimals = new DecimalFormat("##0.00");
            DecimalFormat oneDecimal = new DecimalFormat("##0.0");
            DecimalFormat noDecimal = new DecimalFormat("##0");
            twoDecimals.setRoundingMode(RoundingMode.HALF_UP);
            oneDecimal.setRoundingMode(RoundingMode.HALF_UP);
            noDecimal.setRoundingMode(RoundingMode.HALF_UP);
            // Mode 0: three percentage lines on the seven-column grid, in the same layout as chart
            // 12.
            if (financeViewMode == 0) {
                drawPaint.setColor(0xFF4F4F4F);
                for (int count = 1; count < 7; count++) {
                    canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 7 * count, chartRect.right,
                            chartRect.top + contentHeight / 7 * count, drawPaint);
                }
                for (int count = 1; count < 7; count++) {
                    canvas.drawLine(chartRect.left + plotWidth / 7 * count, chartRect.top,
                            chartRect.left + plotWidth / 7 * count, chartRect.bottom, drawPaint);
                }
                drawPaint.setTextAlign(Paint.Align.RIGHT);
                drawPaint.setColor(backgroundColor);
                drawPaint.setPathEffect(null);
                String text = "";
                for (int count = 0; count <= 7; count++) {
                    if (arcBuffer.scaleValues[count] != Integer.MIN_VALUE) {
                        float value = arcBuffer.scaleValues[count] / 100.0F;
                        if (value >= 0.0F) {
                            text = value >= 100.0F ? noDecimal.format(value)
                                    : value < 100.0F && value >= 10.0F ? oneDecimal.format(value)
                                    : twoDecimals.format(value);
                        } else if (value < 0.0F) {
                            text = value <= -100.0F ? noDecimal.format(value)
                                    : value > -100.0F && value <= -10.0F ? oneDecimal.format(value)
                                    : twoDecimals.format(value);
                        }
                        canvas.drawText(text, chartRect.left - 10, chartRect.bottom - contentHeight / 7 * count + 4,
                                drawPaint);
                    }
                }
                drawPaint.setStyle(Paint.Style.STROKE);
                drawPaint.setStrokeWidth(2.0F);
                drawPaint.setPathEffect(null);
                if (chart11FirstPath == null) {
                    chart11FirstPath = new Path();
                } else {
                    chart11FirstPath.reset();
                }
                if (chart11SecondPath == null) {
                    chart11SecondPath = new Path();
                } else {
                    chart11SecondPath.reset();
                }
                if (chart11ThirdPath == null) {
                    chart11ThirdPath = new Path();
                } else {
                    chart11ThirdPath.reset();
                }
                float x = chartRect.left;
                for (int count = 0; count < arcBuffer.firstValues.length
                        && arcBuffer.scaleValues[0] != Integer.MIN_VALUE; count++) {
                    if (count == 0) {
                        x = chartRect.left;
                    } else {
                        x += (float) (plotWidth / 7);
                    }
                    if (arcBuffer.scaleValues[7] - arcBuffer.scaleValues[0] != 0) {
                        float y = arcBuffer.firstValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (arcBuffer.firstValues[count] - arcBuffer.scaleValues[0])
                                        * contentHeight / (arcBuffer.scaleValues[7] - arcBuffer.scaleValues[0]);
                        if (count == 0) {
                            chart11FirstPath.moveTo(x, y);
                        } else if (count == arcBuffer.firstValues.length - 1) {
                            chart11FirstPath.lineTo(chartRect.right, y);
                        } else {
                            chart11FirstPath.lineTo(x, y);
                        }
                        float y2 = arcBuffer.secondValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (arcBuffer.secondValues[count] - arcBuffer.scaleValues[0])
                                        * contentHeight / (arcBuffer.scaleValues[7] - arcBuffer.scaleValues[0]);
                        if (count == 0) {
                            chart11SecondPath.moveTo(x, y2);
                        } else if (count == arcBuffer.secondValues.length - 1) {
                            chart11SecondPath.lineTo(chartRect.right, y2);
                        } else {
                            chart11SecondPath.lineTo(x, y2);
                        }
                        float y3 = arcBuffer.thirdValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (arcBuffer.thirdValues[count] - arcBuffer.scaleValues[0])
                                        * contentHeight / (arcBuffer.scaleValues[7] - arcBuffer.scaleValues[0]);
                        if (count == 0) {
                            chart11ThirdPath.moveTo(x, y3);
                        } else if (count == arcBuffer.thirdValues.length - 1) {
                            chart11ThirdPath.lineTo(chartRect.right, y3);
                        } else {
                            chart11ThirdPath.lineTo(x, y3);
                        }
                    }
                }
                drawPaint.setColor(downColor);
                canvas.drawPath(chart11FirstPath, drawPaint);
                drawPaint.setColor(gridColor);
                canvas.drawPath(chart11SecondPath, drawPaint);
                drawPaint.setColor(seriesColor4);
                canvas.drawPath(chart11ThirdPath, drawPaint);
                drawPaint.setStyle(Paint.Style.FILL);
                drawPaint.setTextAlign(Paint.Align.CENTER);
                drawPaint.setShader(null);
                drawPaint.setColor(backgroundColor);
                for (int count = 0; count <= 7; count++) {
                    if (arcBuffer.slots[count].startIndex != 0) {
                        int year = arcBuffer.slots[count].startIndex - 1911;
                        String str;
                        if (arcBuffer.slots[count].dirty) {
                            str = String.format("%03d/", year);
                            drawPaint.setTextScaleX((float) (styleScale * 0.5));
                        } else {
                            drawPaint.setTextScaleX(styleScale);
                            str = "";
                        }
                        String label = str + "Q" + (arcBuffer.slots[count].endIndex + 1);
                        if (count == 0 && arcBuffer.slots[count].dirty) {
                            drawPaint.setTextAlign(Paint.Align.LEFT);
                        } else {
                            drawPaint.setTextAlign(Paint.Align.CENTER);
                        }
                        canvas.drawText(label, chartRect.left + plotWidth / 7 * count,
                                bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    } else {
                        canvas.drawText("--", chartRect.left + plotWidth / 7 * count,
                                bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    }
                }
                drawPaint.setTextSize((int) (styleIndex * 0.7));
                drawPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("%", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else if (financeViewMode == 1) {
                // 横向從最下面開始畫
                drawPaint.setColor(0xFF4F4F4F);
                // Mode 1: three bars per quarter on nine columns, with a zero line, in the same
                // layout as chart 7's mode 0.
                for (int count = 1; count < 7; count++) {
                    int scaleIndex = arcBuffer.scaleValues.length - 1 - count;
                    if (arcBuffer.scaleValues[scaleIndex] != Integer.MIN_VALUE
                            && arcBuffer.scaleValues[scaleIndex] != 0) {
                        canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 7 * count, chartRect.right,
                                chartRect.top + contentHeight / 7 * count, drawPaint);
                    }
                }
                for (int count = 1; count < 9; count++) {
                    canvas.drawLine(chartRect.left + plotWidth / 9 * count, chartRect.top,
                            chartRect.left + plotWidth / 9 * count, chartRect.bottom, drawPaint);
                }
                drawPaint.setTextAlign(Paint.Align.RIGHT);
                drawPaint.setColor(backgroundColor);
                drawPaint.setPathEffect(null);
                String text = "";
                for (int count = 0; count <= 7; count++) {
                    if (arcBuffer.scaleValues[count] != Integer.MIN_VALUE) {
                        float value = arcBuffer.scaleValues[count] / 100.0F;
                        if (value >= 0.0F) {
                            text = value >= 100.0F ? noDecimal.format(value)
                                    : value < 100.0F && value >= 10.0F ? oneDecimal.format(value)
                                    : twoDecimals.format(value);
                        } else if (value < 0.0F) {
                            text = value <= -100.0F ? noDecimal.format(value)
                                    : value > -100.0F && value <= -10.0F ? oneDecimal.format(value)
                                    : twoDecimals.format(value);
                        }
                        canvas.drawText(text, chartRect.left - 10, chartRect.bottom - contentHeight / 7 * count + 4,
                                drawPaint);
                    }
                }
                drawPaint.setStrokeWidth(2.0F);
                drawPaint.setShader(null);
                // 0线
                float openY;
                if (arcBuffer.scaleValues[7] - arcBuffer.scaleValues[0] != 0
                        && arcBuffer.scaleValues[0] != Integer.MIN_VALUE && arcBuffer.scaleValues[0] < 0) {
                    drawPaint.setColor(0xFF4F4F4F);
                    drawPaint.setPathEffect(null);
                    openY = arcBuffer.scaleValues[7] == Integer.MIN_VALUE
                            ? (float) (chartRect.bottom - chartRect.height() / 2)
                            : chartRect.bottom - (long) (0 - arcBuffer.scaleValues[0]) * contentHeight
                                    / (arcBuffer.scaleValues[7] - arcBuffer.scaleValues[0]);
                    if (openY <= chartRect.bottom) {
                        canvas.drawLine(chartRect.left, openY, chartRect.right, openY, drawPaint);
                    } else {
                        openY = chartRect.bottom;
                    }
                } else {
                    openY = chartRect.bottom;
                }
                drawPaint.setTextAlign(Paint.Align.CENTER);
                drawPaint.setShader(null);
                float x = chartRect.left;
                float barWidth = plotWidth / 36;
                drawPaint.setStrokeWidth(barWidth);
                for (int count = 0; count < arcBuffer.sweeps.length
                        && arcBuffer.scaleValues[0] != Integer.MIN_VALUE; count++) {
                    if (count == 0) {
                        x = chartRect.left;
                    }
                    x += plotWidth / 9;
                    // A quarter's bars are drawn only when sweeps, fifthValues and sixthValues are
                    // all present.
                    if (arcBuffer.scaleValues[7] - arcBuffer.scaleValues[0] != 0
                            && arcBuffer.scaleValues[0] != Integer.MIN_VALUE
                            && arcBuffer.sweeps[count] != Integer.MIN_VALUE
                            && arcBuffer.fifthValues[count] != Integer.MIN_VALUE
                            && arcBuffer.sixthValues[count] != Integer.MIN_VALUE) {
                        float y = arcBuffer.scaleValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (arcBuffer.sweeps[count] - arcBuffer.scaleValues[0])
                                        * contentHeight / (arcBuffer.scaleValues[7] - arcBuffer.scaleValues[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(downColor);
                        canvas.drawLine(x - barWidth, openY, x - barWidth, y, drawPaint);
                        float y2 = arcBuffer.scaleValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (arcBuffer.fifthValues[count] - arcBuffer.scaleValues[0])
                                        * contentHeight / (arcBuffer.scaleValues[7] - arcBuffer.scaleValues[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(gridColor);
                        canvas.drawLine(x, openY, x, y2, drawPaint);
                        float y3 = arcBuffer.scaleValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (arcBuffer.sixthValues[count] - arcBuffer.scaleValues[0])
                                        * contentHeight / (arcBuffer.scaleValues[7] - arcBuffer.scaleValues[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(seriesColor4);
                        canvas.drawLine(x + barWidth, openY, x + barWidth, y3, drawPaint);
                    }
                }
                drawPaint.setStyle(Paint.Style.FILL);
                drawPaint.setTextAlign(Paint.Align.CENTER);
                drawPaint.setShader(null);
                drawPaint.setColor(backgroundColor);
                for (int count = 0; count < 8; count++) {
                    if (arcBuffer.slots[count].startIndex != 0) {
                        int year = arcBuffer.slots[count].startIndex - 1911;
                        String str;
                        if (arcBuffer.slots[count].dirty) {
                            str = String.format("%03d/", year);
                            drawPaint.setTextScaleX((float) (styleScale * 0.7));
                        } else {
                            drawPaint.setTextScaleX(styleScale);
                            str = "";
                        }
                        String label = str + "Q" + (arcBuffer.slots[count].endIndex + 1);
                        canvas.drawText(label, chartRect.left + plotWidth / 9 + plotWidth / 9 * count,
                                bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    } else {
                        canvas.drawText("--", chartRect.left + plotWidth / 9 + plotWidth / 9 * count,
                                bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    }
                }
                drawPaint.setTextSize((int) (styleIndex * 0.8));
                drawPaint.setTextAlign(Paint.Align.RIGHT);
                // The mode 1 caption is 元 rather than %, although the ticks use the same
                // hundredths formatting.
                canvas.drawText("元", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else if (financeViewMode == 2) {
                drawPaint.setColor(0xFF4F4F4F);
                for (int count = 1; count < 7; count++) {
                    canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 7 * count, chartRect.right,
                            chartRect.top + contentHeight / 7 * count, drawPaint);
                }
                for (int count = 1; count < 7; count++) {
                    canvas.drawLine(chartRect.left + plotWidth / 7 * count, chartRect.top,
                            chartRect.left + plotWidth / 7 * count, chartRect.bottom, drawPaint);
                }
                drawPaint.setTextAlign(Paint.Align.RIGHT);
                drawPaint.setColor(backgroundColor);
                drawPaint.setPathEffect(null);
                String text = "";
                for (int count = 0; count <= 7; count++) {
                    if (arcBuffer.scaleValues[count] != Integer.MIN_VALUE) {
                        float value = arcBuffer.scaleValues[count] / 100.0F;
                        if (value >= 0.0F) {
                            text = value >= 100.0F ? noDecimal.format(value)
                                    : value < 100.0F && value >= 10.0F ? oneDecimal.format(value)
                                    : twoDecimals.format(value);
                        } else if (value < 0.0F) {
                            text = value <= -100.0F ? noDecimal.format(value)
                                    : value > -100.0F && value <= -10.0F ? oneDecimal.format(value)
                                    : twoDecimals.format(value);
                        }
                        canvas.drawText(text, chartRect.left - 10, chartRect.bottom - contentHeight / 7 * count + 4,
                                drawPaint);
                    }
                }
                drawPaint.setStyle(Paint.Style.STROKE);
                drawPaint.setStrokeWidth(2.0F);
                drawPaint.setPathEffect(null);
                if (chart11FirstRatePath == null) {
                    chart11FirstRatePath = new Path();
                } else {
                    chart11FirstRatePath.reset();
                }
                if (chart11SecondRatePath == null) {
                    chart11SecondRatePath = new Path();
                } else {
                    chart11SecondRatePath.reset();
                }
                float x = chartRect.left;
                for (int count = 0; count < arcBuffer.seventhValues.length
                        && arcBuffer.scaleValues[0] != Integer.MIN_VALUE; count++) {
                    if (count == 0) {
                        x = chartRect.left;
                    } else {
                        x += (float) (plotWidth / 7);
                    }
                    if (arcBuffer.scaleValues[7] - arcBuffer.scaleValues[0] != 0) {
                        float y = arcBuffer.seventhValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (arcBuffer.seventhValues[count]
                                        - arcBuffer.scaleValues[0]) * contentHeight
                                        / (arcBuffer.scaleValues[7] - arcBuffer.scaleValues[0]);
                        if (count == 0) {
                            chart11FirstRatePath.moveTo(x, y);
                        } else if (count == arcBuffer.seventhValues.length - 1) {
                            chart11FirstRatePath.lineTo(chartRect.right, y);
                        } else {
                            chart11FirstRatePath.lineTo(x, y);
                        }
                        float y2 = arcBuffer.eighthValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (arcBuffer.eighthValues[count]
                                        - arcBuffer.scaleValues[0]) * contentHeight
                                        / (arcBuffer.scaleValues[7] - arcBuffer.scaleValues[0]);
                        if (count == 0) {
                            chart11SecondRatePath.moveTo(x, y2);
                        } else if (count == arcBuffer.eighthValues.length - 1) {
                            chart11SecondRatePath.lineTo(chartRect.right, y2);
                        } else {
                            chart11SecondRatePath.lineTo(x, y2);
                        }
                    }
                }
                drawPaint.setColor(downColor);
                canvas.drawPath(chart11FirstRatePath, drawPaint);
                drawPaint.setColor(gridColor);
                canvas.drawPath(chart11SecondRatePath, drawPaint);
                drawPaint.setStyle(Paint.Style.FILL);
                drawPaint.setTextAlign(Paint.Align.CENTER);
                drawPaint.setShader(null);
                drawPaint.setColor(backgroundColor);
                for (int count = 0; count <= 7; count++) {
                    if (arcBuffer.slots[count].startIndex != 0) {
                        int year = arcBuffer.slots[count].startIndex - 1911;
                        String str;
                        if (arcBuffer.slots[count].dirty) {
                            str = String.format("%03d/", year);
                            drawPaint.setTextScaleX((float) (styleScale * 0.5));
                        } else {
                            drawPaint.setTextScaleX(styleScale);
                            str = "";
                        }
                        String label = str + "Q" + (arcBuffer.slots[count].endIndex + 1);
                        if (count == 0 && arcBuffer.slots[count].dirty) {
                            drawPaint.setTextAlign(Paint.Align.LEFT);
                        } else {
                            drawPaint.setTextAlign(Paint.Align.CENTER);
                        }
                        canvas.drawText(label, chartRect.left + plotWidth / 7 * count,
                                bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    } else {
                        canvas.drawText("--", chartRect.left + plotWidth / 7 * count,
                                bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    }
                }
                drawPaint.setTextSize((int) (styleIndex * 0.7));
                drawPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("%", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
        } else if (chartType == 12) {
            drawPaint.setColor(0xFF4F4F4F);
            for (int count = 1; count < 7; count++) {
                canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 7 * count, chartRect.right,
                        chartRect.top + contentHeight / 7 * count, drawPaint);
            }
            for (int count = 1; count < 7; count++) {
                canvas.drawLine(chartRect.left + plotWidth / 7 * count, chartRect.top,
                        chartRect.left + plotWidth / 7 * count, chartRect.bottom, drawPaint);
            }
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            drawPaint.setColor(backgroundColor);
            drawPaint.setPathEffect(null);
            DecimalFormat twoDecimals = new DecimalFormat("##0.00");
            DecimalFormat oneDecimal = new DecimalFormat("##0.0");
            DecimalFormat noDecimal = new DecimalFormat("##0");
            twoDecimals.setRoundingMode(RoundingMode.HALF_UP);
            oneDecimal.setRoundingMode(RoundingMode.HALF_UP);
            noDecimal.setRoundingMode(RoundingMode.HALF_UP);
            String text = "";
            for (int count = 0; count <= 7; count++) {
                if (dateData.scaleValues[count] != Integer.MIN_VALUE) {
                    float value = dateData.scaleValues[count] / 100.0F;
                    if (value >= 0.0F) {
                        text = value >= 100.0F ? noDecimal.format(value)
                                : value < 100.0F && value >= 10.0F ? oneDecimal.format(value) : twoDecimals.format(value);
                    } else if (value < 0.0F) {
                        text = value <= -100.0F ? noDecimal.format(value)
                                : value > -100.0F && value <= -10.0F ? oneDecimal.format(value) : twoDecimals.format(value);
                    }
                    canvas.drawText(text, chartRect.left - 10, chartRect.bottom - contentHeight / 7 * count + 4,
                            drawPaint);
                }
            }
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeWidth(2.0F);
            drawPaint.setPathEffect(null);
            if (chart12FirstPath == null) {
                chart12FirstPath = new Path();
            } else {
                chart12FirstPath.reset();
            }
            if (chart12SecondPath == null) {
                chart12SecondPath = new Path();
            } else {
                chart12SecondPath.reset();
            }
            if (chart12ThirdPath == null) {
                chart12ThirdPath = new Path();
            } else {
                chart12ThirdPath.reset();
            }
            // All three series are stroked: maxValues in downColor, minValues in gridColor and
            // avgValues in seriesColor4.
            float x = chartRect.left;
            for (int count = 0; count < dateData.maxValues.length
                    && dateData.scaleValues[0] != Integer.MIN_VALUE; count++) {
                if (count == 0) {
                    x = chartRect.left;
                } else {
                    x += (float) (plotWidth / 7);
                }
                if (dateData.scaleValues[7] - dateData.scaleValues[0] != 0) {
                    float y = dateData.maxValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (dateData.maxValues[count] - dateData.scaleValues[0]) * contentHeight
                                    / (dateData.scaleValues[7] - dateData.scaleValues[0]);
                    if (count == 0) {
                        chart12FirstPath.moveTo(x, y);
                    } else if (count == dateData.maxValues.length - 1) {
                        chart12FirstPath.lineTo(chartRect.right, y);
                    } else {
                        chart12FirstPath.lineTo(x, y);
                    }
                    float y2 = dateData.minValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (dateData.minValues[count] - dateData.scaleValues[0]) * contentHeight
                                    / (dateData.scaleValues[7] - dateData.scaleValues[0]);
                    if (count == 0) {
                        chart12SecondPath.moveTo(x, y2);
                    } else if (count == dateData.minValues.length - 1) {
                        chart12SecondPath.lineTo(chartRect.right, y2);
                    } else {
                        chart12SecondPath.lineTo(x, y2);
                    }
                    float y3 = dateData.avgValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (dateData.avgValues[count] - dateData.scaleValues[0]) * contentHeight
                                    / (dateData.scaleValues[7] - dateData.scaleValues[0]);
                    if (count == 0) {
                        chart12ThirdPath.moveTo(x, y3);
                    } else if (count == dateData.avgValues.length - 1) {
                        chart12ThirdPath.lineTo(chartRect.right, y3);
                    } else {
                        chart12ThirdPath.lineTo(x, y3);
                    }
                }
            }
            drawPaint.setColor(downColor);
            canvas.drawPath(chart12FirstPath, drawPaint);
            drawPaint.setColor(gridColor);
            canvas.drawPath(chart12SecondPath, drawPaint);
            drawPaint.setColor(seriesColor4);
            canvas.drawPath(chart12ThirdPath, drawPaint);
            drawPaint.setStyle(Paint.Style.FILL);
            drawPaint.setTextAlign(Paint.Align.CENTER);
            drawPaint.setShader(null);
            drawPaint.setColor(backgroundColor);
            for (int count = 0; count <= 7; count++) {
                if (dateData.slots[count].startIndex != 0) {
                    int year = dateData.slots[count].startIndex - 1911;
                    String str;
                    if (dateData.slots[count].dirty) {
                        str = String.format("%03d/", year);
                        drawPaint.setTextScaleX((float) (styleScale * 0.5));
                    } else {
                        drawPaint.setTextScaleX(styleScale);
                        str = "";
                    }
                    String label = str + "Q" + (dateData.slots[count].endIndex + 1);
                    if (count == 0 && dateData.slots[count].dirty) {
                        drawPaint.setTextAlign(Paint.Align.LEFT);
                    } else {
                        drawPaint.setTextAlign(Paint.Align.CENTER);
                    }
                    canvas.drawText(label, chartRect.left + plotWidth / 7 * count,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                } else {
                    canvas.drawText("--", chartRect.left + plotWidth / 7 * count,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                }
            }
            drawPaint.setTextSize((int) (styleIndex * 0.7));
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText("%", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
        } else if (chartType == 13) {
            drawPaint.setColor(0xFF4F4F4F);
            for (int count = 1; count < 7; count++) {
                canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 7 * count, chartRect.right,
                        chartRect.top + contentHeight / 7 * count, drawPaint);
            }
            for (int count = 1; count < 7; count++) {
                canvas.drawLine(chartRect.left + plotWidth / 7 * count, chartRect.top,
                        chartRect.left + plotWidth / 7 * count, chartRect.bottom, drawPaint);
            }
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            drawPaint.setColor(backgroundColor);
            drawPaint.setPathEffect(null);
            DecimalFormat twoDecimals = new DecimalFormat("##0.00");
            DecimalFormat oneDecimal = new DecimalFormat("##0.0");
            DecimalFormat noDecimal = new DecimalFormat("##0");
            twoDecimals.setRoundingMode(RoundingMode.HALF_UP);
            oneDecimal.setRoundingMode(RoundingMode.HALF_UP);
            noDecimal.setRoundingMode(RoundingMode.HALF_UP);
            String text = "";
            for (int count = 0; count <= 7; count++) {
                if (dataBuffer.lowValues[count] != Integer.MIN_VALUE) {
                    float value = dataBuffer.lowValues[count] / 100.0F;
                    if (value >= 0.0F) {
                        text = value >= 100.0F ? noDecimal.format(value)
                                : value < 100.0F && value >= 10.0F ? oneDecimal.format(value) : twoDecimals.format(value);
                    } else if (value < 0.0F) {
                        text = value <= -100.0F ? noDecimal.format(value)
                                : value > -100.0F && value <= -10.0F ? oneDecimal.format(value) : twoDecimals.format(value);
                    }
                    canvas.drawText(text, chartRect.left - 10, chartRect.bottom - contentHeight / 7 * count + 4,
                            drawPaint);
                }
            }
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeWidth(2.0F);
            drawPaint.setPathEffect(null);
            if (chart13FirstPath == null) {
                chart13FirstPath = new Path();
            } else {
                chart13FirstPath.reset();
            }
            if (chart13SecondPath == null) {
                chart13SecondPath = new Path();
            } else {
                chart13SecondPath.reset();
            }
            if (chart13ThirdPath == null) {
                chart13ThirdPath = new Path();
            } else {
                chart13ThirdPath.reset();
            }
            float x = chartRect.left;
            for (int count = 0; count < dataBuffer.openValues.length
                    && dataBuffer.lowValues[0] != Integer.MIN_VALUE; count++) {
                if (count == 0) {
                    x = chartRect.left;
                } else {
                    x += (float) (plotWidth / 7);
                }
                if (dataBuffer.lowValues[7] - dataBuffer.lowValues[0] != 0) {
                    float y = dataBuffer.openValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (dataBuffer.openValues[count] - dataBuffer.lowValues[0])
                                    * contentHeight / (dataBuffer.lowValues[7] - dataBuffer.lowValues[0]);
                    if (count == 0) {
                        chart13FirstPath.moveTo(x, y);
                    } else if (count == dataBuffer.openValues.length - 1) {
                        chart13FirstPath.lineTo(chartRect.right, y);
                    } else {
                        chart13FirstPath.lineTo(x, y);
                    }
                    float y2 = dataBuffer.closeValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (dataBuffer.closeValues[count] - dataBuffer.lowValues[0])
                                    * contentHeight / (dataBuffer.lowValues[7] - dataBuffer.lowValues[0]);
                    if (count == 0) {
                        chart13SecondPath.moveTo(x, y2);
                    } else if (count == dataBuffer.closeValues.length - 1) {
                        chart13SecondPath.lineTo(chartRect.right, y2);
                    } else {
                        chart13SecondPath.lineTo(x, y2);
                    }
                    float y3 = dataBuffer.highValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (dataBuffer.highValues[count] - dataBuffer.lowValues[0])
                                    * contentHeight / (dataBuffer.lowValues[7] - dataBuffer.lowValues[0]);
                    if (count == 0) {
                        chart13ThirdPath.moveTo(x, y3);
                    } else if (count == dataBuffer.highValues.length - 1) {
                        chart13ThirdPath.lineTo(chartRect.right, y3);
                    } else {
                        chart13ThirdPath.lineTo(x, y3);
                    }
                }
            }
            drawPaint.setColor(downColor);
            // Only the path chosen by rateLineIndex is stroked. It matches the column
            // loadSeriesDataIII used for the range, so that line spans the full scale.
            switch (rateLineIndex) {
                case 0:
                    canvas.drawPath(chart13FirstPath, drawPaint);
                    break;
                case 1:
                    canvas.drawPath(chart13SecondPath, drawPaint);
                    break;
                case 2:
                    canvas.drawPath(chart13ThirdPath, drawPaint);
                    break;
            }
            drawPaint.setStyle(Paint.Style.FILL);
            drawPaint.setTextAlign(Paint.Align.CENTER);
            drawPaint.setShader(null);
            drawPaint.setColor(backgroundColor);
            for (int count = 0; count <= 7; count++) {
                if (dataBuffer.slots[count].startIndex != 0) {
                    int year = dataBuffer.slots[count].startIndex - 1911;
                    String str;
                    if (dataBuffer.slots[count].dirty) {
                        str = String.format("%03d/", year);
                        drawPaint.setTextScaleX((float) (styleScale * 0.5));
                    } else {
                        drawPaint.setTextScaleX(styleScale);
                        str = "";
                    }
                    String label = str + "Q" + (dataBuffer.slots[count].endIndex + 1);
                    if (count == 0 && dataBuffer.slots[count].dirty) {
                        drawPaint.setTextAlign(Paint.Align.LEFT);
                    } else {
                        drawPaint.setTextAlign(Paint.Align.CENTER);
                    }
                    canvas.drawText(label, chartRect.left + plotWidth / 7 * count,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                } else {
                    canvas.drawText("--", chartRect.left + plotWidth / 7 * count,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                }
            }
            drawPaint.setTextSize((int) (styleIndex * 0.7));
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText("%", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
        } else if (chartType == 14) {
            DecimalFormat twoDecimals = new DecimalFormat("##0.00");
            DecimalFormat oneDecimal = new DecimalFormat("##0.0");
            DecimalFormat noDecimal = new DecimalFormat("##0");
            twoDecimals.setRoundingMode(RoundingMode.HALF_UP);
            oneDecimal.setRoundingMode(RoundingMode.HALF_UP);
            noDecimal.setRoundingMode(RoundingMode.HALF_UP);
            // Modes 0 and 1 draw two lines each on seven columns. Mode 2 draws paired bars on nine
            // columns with the 天 caption.
            if (daysViewMode == 0) {
                drawPaint.setColor(0xFF4F4F4F);
                for (int count = 1; count < 7; count++) {
                    canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 7 * count, chartRect.right,
                            chartRect.top + contentHeight / 7 * count, drawPaint);
                }
                for (int count = 1; count < 7; count++) {
                    canvas.drawLine(chartRect.left + plotWidth / 7 * count, chartRect.top,
                            chartRect.left + plotWidth / 7 * count, chartRect.bottom, drawPaint);
                }
                drawPaint.setTextAlign(Paint.Align.RIGHT);
                drawPaint.setColor(backgroundColor);
                drawPaint.setPathEffect(null);
                String text = "";
                for (int count = 0; count <= 7; count++) {
                    if (gridRenderer.xIndexes[count] != Integer.MIN_VALUE) {
                        float value = gridRenderer.xIndexes[count] / 100.0F;
                        if (value >= 0.0F) {
                            text = value >= 100.0F ? noDecimal.format(value)
                                    : value < 100.0F && value >= 10.0F ? oneDecimal.format(value)
                                    : twoDecimals.format(value);
                        } else if (value < 0.0F) {
                            text = value <= -100.0F ? noDecimal.format(value)
                                    : value > -100.0F && value <= -10.0F ? oneDecimal.format(value)
                                    : twoDecimals.format(value);
                        }
                        canvas.drawText(text, chartRect.left - 10, chartRect.bottom - contentHeight / 7 * count + 4,
                                drawPaint);
                    }
                }
                drawPaint.setStyle(Paint.Style.STROKE);
                drawPaint.setStrokeWidth(2.0F);
                drawPaint.setPathEffect(null);
                if (chart14FirstPath == null) {
                    chart14FirstPath = new Path();
                } else {
                    chart14FirstPath.reset();
                }
                if (chart14SecondPath == null) {
                    chart14SecondPath = new Path();
                } else {
                    chart14SecondPath.reset();
                }
                float x = chartRect.left;
                for (int count = 0; count < gridRenderer.openValues.length
                        && gridRenderer.xIndexes[0] != Integer.MIN_VALUE; count++) {
                    if (count == 0) {
                        x = chartRect.left;
                    } else {
                        x += (float) (plotWidth / 7);
                    }
                    if (gridRenderer.xIndexes[7] - gridRenderer.xIndexes[0] != 0) {
                        float y = gridRenderer.openValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (gridRenderer.openValues[count] - gridRenderer.xIndexes[0]) * contentHeight
                                        / (gridRenderer.xIndexes[7] - gridRenderer.xIndexes[0]);
                        if (count == 0) {
                            chart14FirstPath.moveTo(x, y);
                        } else if (count == gridRenderer.openValues.length - 1) {
                            chart14FirstPath.lineTo(chartRect.right, y);
                        } else {
                            chart14FirstPath.lineTo(x, y);
                        }
                        float y2 = gridRenderer.closeValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (gridRenderer.closeValues[count] - gridRenderer.xIndexes[0]) * contentHeight
                                        / (gridRenderer.xIndexes[7] - gridRenderer.xIndexes[0]);
                        if (count == 0) {
                            chart14SecondPath.moveTo(x, y2);
                        } else if (count == gridRenderer.closeValues.length - 1) {
                            chart14SecondPath.lineTo(chartRect.right, y2);
                        } else {
                            chart14SecondPath.lineTo(x, y2);
                        }
                    }
                }
                drawPaint.setColor(downColor);
                canvas.drawPath(chart14FirstPath, drawPaint);
                drawPaint.setColor(gridColor);
                canvas.drawPath(chart14SecondPath, drawPaint);
                drawPaint.setStyle(Paint.Style.FILL);
                drawPaint.setTextAlign(Paint.Align.CENTER);
                drawPaint.setShader(null);
                drawPaint.setColor(backgroundColor);
                for (int count = 0; count <= 7; count++) {
                    if (gridRenderer.slots[count].startIndex != 0) {
                        int year = gridRenderer.slots[count].startIndex - 1911;
                        String str;
                        if (gridRenderer.slots[count].dirty) {
                            str = String.format("%03d/", year);
                            drawPaint.setTextScaleX((float) (styleScale * 0.5));
                        } else {
                            drawPaint.setTextScaleX(styleScale);
                            str = "";
                        }
                        String label = str + "Q" + (gridRenderer.slots[count].endIndex + 1);
                        if (count == 0 && gridRenderer.slots[count].dirty) {
                            drawPaint.setTextAlign(Paint.Align.LEFT);
                        } else {
                            drawPaint.setTextAlign(Paint.Align.CENTER);
                        }
                        canvas.drawText(label, chartRect.left + plotWidth / 7 * count,
                                bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    } else {
                        canvas.drawText("--", chartRect.left + plotWidth / 7 * count,
                                bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    }
                }
                drawPaint.setTextSize((int) (styleIndex * 0.7));
                drawPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("%", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else if (daysViewMode == 1) {
                drawPaint.setColor(0xFF4F4F4F);
                for (int count = 1; count < 7; count++) {
                    canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 7 * count, chartRect.right,
                            chartRect.top + contentHeight / 7 * count, drawPaint);
                }
                for (int count = 1; count < 7; count++) {
                    canvas.drawLine(chartRect.left + plotWidth / 7 * count, chartRect.top,
                            chartRect.left + plotWidth / 7 * count, chartRect.bottom, drawPaint);
                }
                drawPaint.setTextAlign(Paint.Align.RIGHT);
                drawPaint.setColor(backgroundColor);
                drawPaint.setPathEffect(null);
                String text = "";
                for (int count = 0; count <= 7; count++) {
                    if (gridRenderer.xIndexes[count] != Integer.MIN_VALUE) {
                        float value = gridRenderer.xIndexes[count] / 100.0F;
                        if (value >= 0.0F) {
                            text = value >= 100.0F ? noDecimal.format(value)
                                    : value < 100.0F && value >= 10.0F ? oneDecimal.format(value)
                                    : twoDecimals.format(value);
                        } else if (value < 0.0F) {
                            text = value <= -100.0F ? noDecimal.format(value)
                                    : value > -100.0F && value <= -10.0F ? oneDecimal.format(value)
                                    : twoDecimals.format(value);
                        }
                        canvas.drawText(text, chartRect.left - 10, chartRect.bottom - contentHeight / 7 * count + 4,
                                drawPaint);
                    }
                }
                drawPaint.setStyle(Paint.Style.STROKE);
                drawPaint.setStrokeWidth(2.0F);
                drawPaint.setPathEffect(null);
                if (chart14FirstRatePath == null) {
                    chart14FirstRatePath = new Path();
                } else {
                    chart14FirstRatePath.reset();
                }
                if (chart14SecondRatePath == null) {
                    chart14SecondRatePath = new Path();
                } else {
                    chart14SecondRatePath.reset();
                }
                float x = chartRect.left;
                // Mode 1 plots highValues and lowValues with the same x steps.
                for (int count = 0; count < gridRenderer.highValues.length
                        && gridRenderer.xIndexes[0] != Integer.MIN_VALUE; count++) {
                    if (count == 0) {
                        x = chartRect.left;
                    } else {
                        x += (float) (plotWidth / 7);
                    }
                    if (gridRenderer.xIndexes[7] - gridRenderer.xIndexes[0] != 0) {
                        float y = gridRenderer.highValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (gridRenderer.highValues[count] - gridRenderer.xIndexes[0]) * contentHeight
                                        / (gridRenderer.xIndexes[7] - gridRenderer.xIndexes[0]);
                        if (count == 0) {
                            chart14FirstRatePath.moveTo(x, y);
                        } else if (count == gridRenderer.highValues.length - 1) {
                            chart14FirstRatePath.lineTo(chartRect.right, y);
                        } else {
                            chart14FirstRatePath.lineTo(x, y);
                        }
                        float y2 = gridRenderer.lowValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (gridRenderer.lowValues[count] - gridRenderer.xIndexes[0]) * contentHeight
                                        / (gridRenderer.xIndexes[7] - gridRenderer.xIndexes[0]);
                        if (count == 0) {
                            chart14SecondRatePath.moveTo(x, y2);
                        } else if (count == gridRenderer.lowValues.length - 1) {
                            chart14SecondRatePath.lineTo(chartRect.right, y2);
                        } else {
                            chart14SecondRatePath.lineTo(x, y2);
                        }
                    }
                }
                drawPaint.setColor(downColor);
                canvas.drawPath(chart14FirstRatePath, drawPaint);
                drawPaint.setColor(gridColor);
                canvas.drawPath(chart14SecondRatePath, drawPaint);
                drawPaint.setStyle(Paint.Style.FILL);
                drawPaint.setTextAlign(Paint.Align.CENTER);
                drawPaint.setShader(null);
                drawPaint.setColor(backgroundColor);
                for (int count = 0; count <= 7; count++) {
                    if (gridRenderer.slots[count].startIndex != 0) {
                        int year = gridRenderer.slots[count].startIndex - 1911;
                        String str;
                        if (gridRenderer.slots[count].dirty) {
                            str = String.format("%03d/", year);
                            drawPaint.setTextScaleX((float) (styleScale * 0.5));
                        } else {
                            drawPaint.setTextScaleX(styleScale);
                            str = "";
                        }
                        String label = str + "Q" + (gridRenderer.slots[count].endIndex + 1);
                        if (count == 0 && gridRenderer.slots[count].dirty) {
                            drawPaint.setTextAlign(Paint.Align.LEFT);
                        } else {
                            drawPaint.setTextAlign(Paint.Align.CENTER);
                        }
                        canvas.drawText(label, chartRect.left + plotWidth / 7 * count,
                                bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    } else {
                        canvas.drawText("--", chartRect.left + plotWidth / 7 * count,
                                bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    }
                }
                drawPaint.setTextSize((int) (styleIndex * 0.7));
                drawPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("%", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else if (daysViewMode == 2) {
                // 横向從最下面開始畫
                drawPaint.setColor(0xFF4F4F4F);
                for (int count = 1; count < 7; count++) {
                    int scaleIndex = gridRenderer.xIndexes.length - 1 - count;
                    // Row lines are skipped for blank or zero ticks, as in chart 7, with the zero
                    // level drawn separately.
                    if (gridRenderer.xIndexes[scaleIndex] != Integer.MIN_VALUE && gridRenderer.xIndexes[scaleIndex] != 0) {
                        canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 7 * count, chartRect.right,
                                chartRect.top + contentHeight / 7 * count, drawPaint);
                    }
                }
                for (int count = 1; count < 9; count++) {
                    canvas.drawLine(chartRect.left + plotWidth / 9 * count, chartRect.top,
                            chartRect.left + plotWidth / 9 * count, chartRect.bottom, drawPaint);
                }
                drawPaint.setTextAlign(Paint.Align.RIGHT);
                drawPaint.setColor(backgroundColor);
                drawPaint.setPathEffect(null);
                String text = "";
                for (int count = 0; count <= 7; count++) {
                    if (gridRenderer.xIndexes[count] != Integer.MIN_VALUE) {
                        float value = gridRenderer.xIndexes[count] / 100.0F;
                        if (value >= 0.0F) {
                            text = value >= 100.0F ? noDecimal.format(value)
                                    : value < 100.0F && value >= 10.0F ? oneDecimal.format(value)
                                    : twoDecimals.format(value);
                        } else if (value < 0.0F) {
                            text = value <= -100.0F ? noDecimal.format(value)
                                    : value > -100.0F && value <= -10.0F ? oneDecimal.format(value)
                                    : twoDecimals.format(value);
                        }
                        canvas.drawText(text, chartRect.left - 10, chartRect.bottom - contentHeight / 7 * count + 4,
                                drawPaint);
                    }
                }
                drawPaint.setStrokeWidth(2.0F);
                drawPaint.setShader(null);
                // 0线
                float openY;
                if (gridRenderer.xIndexes[7] - gridRenderer.xIndexes[0] != 0 && gridRenderer.xIndexes[0] != Integer.MIN_VALUE
                        && gridRenderer.xIndexes[0] < 0) {
                    drawPaint.setColor(0xFF4F4F4F);
                    drawPaint.setPathEffect(null);
                    openY = gridRenderer.xIndexes[7] == Integer.MIN_VALUE
                            ? (float) (chartRect.bottom - chartRect.height() / 2)
                            : chartRect.bottom - (long) (0 - gridRenderer.xIndexes[0]) * contentHeight
                                    / (gridRenderer.xIndexes[7] - gridRenderer.xIndexes[0]);
                    if (openY <= chartRect.bottom) {
                        canvas.drawLine(chartRect.left, openY, chartRect.right, openY, drawPaint);
                    } else {
                        openY = chartRect.bottom;
                    }
                } else {
                    openY = chartRect.bottom;
                }
                drawPaint.setTextAlign(Paint.Align.CENTER);
                drawPaint.setShader(null);
                float x = chartRect.left;
                float barWidth = plotWidth / 36;
                drawPaint.setStrokeWidth(barWidth);
                // Pairs of bars from volumes and amounts, which loadSeriesDataIV fills from tr609
                // and tr611, each offset half a bar width from the column centre.
                for (int count = 0; count < gridRenderer.volumes.length
                        && gridRenderer.xIndexes[0] != Integer.MIN_VALUE; count++) {
                    if (count == 0) {
                        x = chartRect.left;
                    }
                    x += plotWidth / 9;
                    if (gridRenderer.xIndexes[7] - gridRenderer.xIndexes[0] != 0 && gridRenderer.xIndexes[0] != Integer.MIN_VALUE
                            && gridRenderer.volumes[count] != Integer.MIN_VALUE
                            && gridRenderer.amounts[count] != Integer.MIN_VALUE) {
                        float y = gridRenderer.xIndexes[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (gridRenderer.volumes[count] - gridRenderer.xIndexes[0]) * contentHeight
                                        / (gridRenderer.xIndexes[7] - gridRenderer.xIndexes[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(downColor);
                        float leftX = (float) (x - 0.5 * barWidth);
                        canvas.drawLine(leftX, openY, leftX, y, drawPaint);
                        float y2 = gridRenderer.xIndexes[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (gridRenderer.amounts[count] - gridRenderer.xIndexes[0]) * contentHeight
                                        / (gridRenderer.xIndexes[7] - gridRenderer.xIndexes[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(gridColor);
                        float rightX = (float) (x + 0.5 * barWidth);
                        canvas.drawLine(rightX, openY, rightX, y2, drawPaint);
                    }
                }
                drawPaint.setStyle(Paint.Style.FILL);
                drawPaint.setTextAlign(Paint.Align.CENTER);
                drawPaint.setShader(null);
                drawPaint.setColor(backgroundColor);
                for (int count = 0; count < 8; count++) {
                    if (gridRenderer.slots[count].startIndex != 0) {
                        int year = gridRenderer.slots[count].startIndex - 1911;
                        String str;
                        if (gridRenderer.slots[count].dirty) {
                            str = String.format("%03d/", year);
                            drawPaint.setTextScaleX((float) (styleScale * 0.7));
                        } else {
                            drawPaint.setTextScaleX(styleScale);
                            str = "";
                        }
                        String label = str + "Q" + (gridRenderer.slots[count].endIndex + 1);
                        canvas.drawText(label, chartRect.left + plotWidth / 9 + plotWidth / 9 * count,
                                bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    } else {
                        canvas.drawText("--", chartRect.left + plotWidth / 9 + plotWidth / 9 * count,
                                bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    }
                }
                drawPaint.setTextSize((int) (styleIndex * 0.8));
                drawPaint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("天", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
        }
        super.onDraw(canvas);
    }

	/**
	 * Loads chart 1. Dates go at every quarter of the 60 columns, left ticks come from
	 * marginTotal, right ticks from bondSaleTotal, and the two line series are stored. Record 0
	 * ends up at the right edge. _period is only stored.
	 */
	public void setPriceGrid(List<MarginInfoView.MarginRecord> record, int _period) {
		forceAxisLayout.reset();
		
		int j = 0, max = 0, min = 0, max2 = 0, min2 = 0;
		selectedPeriod = _period;
		
		// pointCount / 4 is 15, so slots take the dates of records 0, 15, 30, 45 and 60. slots has
		// five entries, which leaves room for index 60 when 61 records are given.
		for (int i = 0; i <= pointCount; i++) {
			if (i > record.size() - 1)
				break;
			
			if (i % ((pointCount) / 4) == 0) {
				forceAxisLayout.slots[j].startIndex = record.get(i).month;
				forceAxisLayout.slots[j].endIndex = record.get(i).day;
				j++;
			}
		}

		// The range is taken over up to the first 61 records, starting from record 0's values.
		for (int i = 0; i <= pointCount; i++) {
			if (i > record.size() - 1)
				break;
			
			if (i == 0) {
				max = record.get(0).marginTotal;
				min = record.get(0).marginTotal;
				
				max2 = record.get(0).bondSaleTotal;
				min2 = record.get(0).bondSaleTotal;
			}
			
			if (max < record.get(i).marginTotal)
				max = record.get(i).marginTotal;
			if (max2 < record.get(i).bondSaleTotal)
				max2 = record.get(i).bondSaleTotal;
			if (min > record.get(i).marginTotal)
				min = record.get(i).marginTotal;
			if (min2 > record.get(i).bondSaleTotal)
				min2 = record.get(i).bondSaleTotal;
		}
		
		// Values above 99999 switch the left labels to hundreds. The right axis makes the same
		// test on its own values.
		if (max <= 99999 && min <= 99999) {
			isLargeScale = false;
		} else {
			isLargeScale = true;
		}
		
		if (max2 <= 99999 && min2 <= 99999) {
			isKiloScale = false;
		} else {
			isKiloScale = true;
		}
		
		// Six ticks: 0 holds min, 5 holds max, and the middle four step by (max - min) / 5. Min
		// 1000 and max 6000 give 1000 to 6000 in steps of 1000. The top is blank when max equals
		// min, the bottom when both are 0.
		for(int i = 0; i <= 5; i++) {
			if (i == 5) {
				if (max == min)
					forceAxisLayout.lefts[i] = Integer.MIN_VALUE;
				else 	
					forceAxisLayout.lefts[i] = max;
				
				if (max2 == min2) 
					forceAxisLayout.rights[i] = Integer.MIN_VALUE;
				else 
					forceAxisLayout.rights[i] = max2;
			}
			else if (i == 0) {
				if (max == 0 && min == 0) {
					forceAxisLayout.lefts[i] = Integer.MIN_VALUE;
				}
				else {
					forceAxisLayout.lefts[i] = min;
				}
				
				if (max2 == 0 && min2 == 0) {
					forceAxisLayout.rights[i] = Integer.MIN_VALUE;
				}
				else {
					forceAxisLayout.rights[i] = min2;
				}
			}
			else {
				// Integer division makes the step 0 when the range is under 5. Such ticks, and any
				// repeated tick, are blanked so no duplicate label is printed.
				forceAxisLayout.lefts[i] = min + (max - min) / 5 * i;
				
				if (forceAxisLayout.lefts[i] == min || forceAxisLayout.lefts[i] == forceAxisLayout.lefts[i - 1])
					forceAxisLayout.lefts[i] = Integer.MIN_VALUE;
				
				forceAxisLayout.rights[i] = min2 + (max2 - min2) / 5 * i;
				
				if (forceAxisLayout.rights[i] == min2 || forceAxisLayout.rights[i] == forceAxisLayout.rights[i - 1])
					forceAxisLayout.rights[i] = Integer.MIN_VALUE;
			}
		}
		
		// The line series take at most pointCount points, the exact length of tops and bottoms.
		for (int i = 0; i < pointCount; i++) {
			if (i > record.size() - 1)
				break;
			
			forceAxisLayout.tops[i] = record.get(i).marginTotal;
			forceAxisLayout.bottoms[i] = record.get(i).bondSaleTotal;
		}
		
		// invalidate only schedules onDraw. Nothing is drawn during this call.
		invalidate();
	}
	
	/**
	 * Loads chart 2: threeCorpDiff bars on the left axis, the close-price line on the right axis,
	 * and four date slots. _exchangeNo and _type are passed only to CStkStep to settle the price
	 * digits.
	 */
	public void setCandleData(List<LegalFlowChartView.DailyRecord> record, int _period, int _exchangeNo, byte _type) {
		candleRenderer.reset();
		
		int i, j = 0, closeMin = 0, closeMax = 0, barMin = 0, barMax = 0, cnt = 0;
		selectedPeriod = _period;
		
		// At most 60 records are read. A missing threeCorpDiff is left out of the bar range, while
		// every close counts toward the price range.
		for(i = 0; i < 60; i++)	{
			if (i > record.size() - 1)
				break;
			
			// If record 0 has no bar value, the bar range starts at 0 and therefore includes zero.
			if (i == 0) {
				if (record.get(i).threeCorpDiff != Integer.MIN_VALUE) {
					barMax = record.get(0).threeCorpDiff;
					barMin = record.get(0).threeCorpDiff;
				}

				closeMax = record.get(0).close;
				closeMin = record.get(0).close;
			}

			if (record.get(i).threeCorpDiff != Integer.MIN_VALUE) {
				if (barMax < record.get(i).threeCorpDiff)
					barMax = record.get(i).threeCorpDiff;
				if (barMin > record.get(i).threeCorpDiff)
					barMin = record.get(i).threeCorpDiff;
			}
			
			if (closeMax < record.get(i).close)
				closeMax = record.get(i).close;
			if (closeMin > record.get(i).close)
				closeMin = record.get(i).close;
		}
		
		// count is the tick step: (barMax - barMin) / 4 rounded up. barMax 1000 and barMin -1002
		// give 2002 / 4 = 500 with remainder 2, so count is 501.
		candleRenderer.count = (barMax - barMin) / 4;
		
		if ((barMax - barMin) % 4 > 0)
			candleRenderer.count++;

		unitExponent = 0;
		
		// Bars between -9999 and 99999 print unscaled, with unitExponent 0.
		if (barMax <= 99999 && barMin <= 99999 && barMax >= -9999 && barMin >= -9999) {
			isLargeScale = false;
			
		} else {
			isLargeScale = true;
			unitExponent = 1;
			
			// 표시 범위에 들어올 때까지 10배씩 단위를 올린다
			int a = 100;
			// Each pass tests the current divisor, 100, then 1000, then 10000. A failing test
			// multiplies it by ten and bumps unitExponent. barMax 25,000,000 fails at 100 (250000)
			// and fits at 1000, leaving unitExponent 2, which onDraw turns back into ÷1000 and
			// (仟張).
			for (i = 2; i <= 4; i++) {
				if (barMax / a > 99999 || barMin / a > 99999 || barMax / a < -9999 || barMin / a < -9999) {
					a *= 10;
					unitExponent++;
				}
				else
					break;
			}
		}
		
		// j starts as the value from StkGetDotNum and cnt as the value from
		// StkValidDecimalFromDownStopPrice for the lowest close. cnt is capped at j, and j becomes
		// the number of digits to drop: 4 and 2 leave j 2 and priceDecimals 2.
		j = (int) (CStkStep.StkGetDotNum(_exchangeNo, _type));
		cnt = CStkStep.StkValidDecimalFromDownStopPrice(closeMin, _type, _exchangeNo);
		
		if (cnt > j)
			cnt = j;
		
		j = j - cnt;
		priceDecimals = cnt;
		
		// Bar ticks step down from barMax by count, so highs[4] is barMax and highs[0] = barMax -
		// 4 × count, which is at or below barMin. With 1000 and count 501 they are -1004, -503,
		// -2, 499 and 1000.
		for(i = 0; i <= 4; i++) {
			if (i == 4) {
				if (barMax == barMin)
					candleRenderer.highs[i] = Integer.MIN_VALUE;
				else 
					candleRenderer.highs[i] = barMax;
				
				if (closeMin == closeMax)
					candleRenderer.lows[i] = Integer.MIN_VALUE;
				else 
					candleRenderer.lows[i] = closeMax;
			}
			else if (i == 0) {				
				if (barMax == 0 && barMin == 0)
					candleRenderer.highs[i] = Integer.MIN_VALUE;
				else 
					candleRenderer.highs[i] = barMax - candleRenderer.count * (4 - i);
				
				if (closeMax == 0 && closeMin == 0)
					candleRenderer.lows[i] = Integer.MIN_VALUE;
				else 
					candleRenderer.lows[i] = closeMin;
			}
			else {								
				candleRenderer.highs[i] = barMax - candleRenderer.count * (4 - i);
				
				// A middle bar tick is blanked when it equals barMin or its lower neighbour, or
				// whenever the bar range is flat.
				if (candleRenderer.highs[i] == barMin || candleRenderer.highs[i] == candleRenderer.highs[i - 1] || barMax == barMin)
					candleRenderer.highs[i] = Integer.MIN_VALUE;
				
				// Middle price ticks are spaced evenly up from closeMin and then passed through
				// CStkStep.StockRePrice before use.
				int price = closeMin + (closeMax - closeMin) / 4 * i;
				candleRenderer.lows[i] = CStkStep.StockRePrice(price, (byte) 0, _type, _exchangeNo);
				
				// The previous tick has already been divided by 10 to the j, so the new tick is
				// divided the same way before the comparison. Equal neighbours are blanked.
				if (candleRenderer.lows[i] == closeMin || (int) (candleRenderer.lows[i] / Math.pow(10, j)) == candleRenderer.lows[i - 1])
					candleRenderer.lows[i] = Integer.MIN_VALUE;
			}
			
			// Every non-blank price tick, both ends included, is divided by 10 to the j. The line
			// points below are divided the same way, so both use the same units.
			if (candleRenderer.lows[i] != Integer.MIN_VALUE)
				candleRenderer.lows[i] /= Math.pow(10, j);
		}
		
		int slot = 0;

		for(i = 0; i < 60; i++) {
			if (i > record.size() - 1)
				break;

			candleRenderer.aValues[i] = record.get(i).threeCorpDiff;
			
			// A close of 0 or less leaves that point blank, and onDraw's price line skips it.
			if (record.get(i).close > 0)
				candleRenderer.bValues[i] = (int) (record.get(i).close / Math.pow(10, j));
			// While slot is 0, slot 0 takes the date of each record with a price. Index 14 then
			// overwrites it, so it ends as record 14's date, or with fewer than 15 records the
			// date of the last priced record.
			if (candleRenderer.bValues[i] != Integer.MIN_VALUE)
				if (slot == 0) {
					candleRenderer.slots[slot].startIndex = record.get(i).month;
					candleRenderer.slots[slot].endIndex = record.get(i).day;
				}
			// Records 14, 29, 44 and 59 each close a slot with their date, the same columns where
			// onDraw prints dates.
			if (i % 15 == 14) {
				candleRenderer.slots[slot].startIndex = record.get(i).month;
				candleRenderer.slots[slot].endIndex = record.get(i).day;
				slot++;		
			}
		}
		
		invalidate();
	}
	
	/**
	 * Loads chart 3: twelve months of fundOp, each paired with the same month a year earlier. The
	 * ticks come from the rounded range of up to 25 records.
	 */
	public void setTrendData(List<StockBaseInfoView3.MonthlyRecord> record) {
		indexData.reset();
		int i = 0, max = 0, min = 0;
		
		for (i = 0; i <= 24; i++) {
			if(i > record.size() - 1)		break;
			
			if (i == 0) {
				max = record.get(0).fundOp;
				min = record.get(0).fundOp;
			}
			
			if (max < record.get(i).fundOp)		max = record.get(i).fundOp;
			if (min > record.get(i).fundOp)		min = record.get(i).fundOp;
		}
		
		// Both ends are widened at the leading digit: max 4520 becomes 5000 and min -230 becomes
		// -300.
		max = roundUpMagnitude(max);
		min = roundDownMagnitude(min);
		
		// Values above 9999 make onDraw print the ticks in hundreds under the (億) caption.
		if (max <= 9999 && min <= 9999) {
			isLargeScale = false;
		} else {
			isLargeScale = true;
		}
		
		// Five ticks at quarters. From -300 to 5000 the step is 1325, giving -300, 1025, 2350,
		// 3675 and 5000.
		for(i = 0; i <= 4; i++) {
			if (i == 4) {
				if (max == min)
					indexData.ids[i] = Integer.MIN_VALUE;
				else 
					indexData.ids[i] = max;
			}
			else if (i == 0) {
				if (max == 0 && min == 0)
					indexData.ids[i] = Integer.MIN_VALUE;
				else 
					indexData.ids[i] = min;
			}
			else {
				indexData.ids[i] = min + ((max - min) / 4) * i;
				
				if (indexData.ids[i] == min || indexData.ids[i] == indexData.ids[i - 1])
					indexData.ids[i] = Integer.MIN_VALUE;
			}
		}
		
		for (i = 0; i < 12; i++) {
			if (i < record.size()) {
				// rights starts at the axis minimum, which maps to the bottom edge, until a
				// prior-year match below replaces it.
				indexData.lefts[i] = record.get(i).fundOp;
				indexData.rights[i] = min;
				
				// The year goes into startIndex and the month into endIndex. onDraw prints the
				// month, adding the year on dirty slots.
				indexData.slots[i].startIndex = record.get(i).year;
				indexData.slots[i].endIndex = record.get(i).month;
				
				// A slot is dirty, and gets the year prefix, when the next record has a different
				// year. The last record is always dirty.
				if (record.size() > 1 && i + 1 < record.size()) {
					if (record.get(i).year != record.get(i + 1).year) {
						indexData.slots[i].dirty = true;
					} else {
						indexData.slots[i].dirty = false;
					}
				} else {
					indexData.slots[i].dirty = true;
				}
			} else {
				// Months past the list get a blank current bar, and rights 0.
				indexData.lefts[i] = Integer.MIN_VALUE;
				indexData.rights[i] = 0;
			}
		}

		// 전년 동월 값을 우측 시리즈에 채운다
		for (i = 12; i < 24; i++) {
			if (i > record.size() - 1)		break;
			
			// Records 12 to 23 are matched by year minus one and same month against the first
			// twelve slots, so their order within that range does not matter.
			for (int j = 0; j < 12; j++) {
				if (record.get(i).year == indexData.slots[j].startIndex - 1 && record.get(i).month == indexData.slots[j].endIndex) {
					indexData.rights[j] = record.get(i).fundOp;
					break;
				}
			}
		}
		
		invalidate();
	}
	
	/**
	 * Loads chart 4 from the records. The axis range takes the top from close and the bottom from
	 * open across every record, then four series are copied from the first eight.
	 */
	public void setCashFlowData(List<BaseInfoView.CellView> record) {
		bollRenderer.reset();
		
		int i, max = 0, min = 0, size = record.size();
		
		for (i = 0; i < size; i++) {
			if (i == 0) {
				// Both bounds are seeded from record 0, or 0 when its value is missing, so the
				// range need not include zero.
				if (record.get(0).close != Integer.MIN_VALUE) {
					max = record.get(0).close;
				} else {
					max = 0;
				}
				
				if (record.get(0).open != Integer.MIN_VALUE) {
					min = record.get(0).open;
				} else {
					min = 0;
				}
			}
			
			if (record.get(i).close != Integer.MIN_VALUE) {
				if (max < record.get(i).close)
					max = record.get(i).close;				
			}
			
			if (record.get(i).open != Integer.MIN_VALUE) {
				if (min > record.get(i).open)
					min = record.get(i).open;
			}
		}
		
		// For example max 1,234,567 rounds to 2,000,000 and sets both flags below. onDraw then
		// gives isLargeScale priority and prints that top tick as 2000.
		max = roundUpMagnitude(max);
		min = roundDownMagnitude(min);
		
		if (max <= 999999 && min <= 999999) {
			isLargeScale = false;
		} else {
			isLargeScale = true;
		}
		
		// A rounded value above 1000 switches the labels to hundreds when the larger scale is not
		// set.
		if (max <= 1000 && min <= 1000) {
			isKiloScale = false;
		} else {
			isKiloScale = true;
		}
		
		// Eight ticks at sevenths of the range. Duplicates are blanked in the same way as the
		// other loaders.
		for(i = 0; i <= 7; i++) {
			if (i == 7) {
				if (max == min)
					bollRenderer.ids[i] = Integer.MIN_VALUE;
				else 
					bollRenderer.ids[i] = max;
			}
			else if (i == 0) {
				if (max == 0 && min == 0)
					bollRenderer.ids[i] = Integer.MIN_VALUE;
				else 
					bollRenderer.ids[i] = min;
			}
			else {
				bollRenderer.ids[i] = min + ((max - min) / 7) * i;
				
				if (bollRenderer.ids[i] == min || bollRenderer.ids[i] == bollRenderer.ids[i - 1])
					bollRenderer.ids[i] = Integer.MIN_VALUE;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				// lows takes close, starts open, ends high and highs low. onDraw stacks starts,
				// ends and highs for one area and draws lows alone for another. A missing value
				// becomes 0; an absent record becomes the missing marker.
				if (record.get(i).close != Integer.MIN_VALUE) {
					bollRenderer.lows[i] = record.get(i).close;
				} else {
					bollRenderer.lows[i] = 0;
				}
				
				// Short.MAX_VALUE in kind leaves startIndex at 0, and that slot prints as --.
				if (record.get(i).kind != Short.MAX_VALUE)
					bollRenderer.slots[i].startIndex = record.get(i).kind;
				
				bollRenderer.slots[i].endIndex = record.get(i).subKind;
				
				// subKind 0 marks the first quarter, the only label that carries the year.
				if (record.get(i).subKind == 0)
					bollRenderer.slots[i].dirty = true;
				else
					bollRenderer.slots[i].dirty = false;
			}
			else {
				bollRenderer.lows[i] = Integer.MIN_VALUE;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).open != Integer.MIN_VALUE) {
					bollRenderer.starts[i] = record.get(i).open;
				} else {
					bollRenderer.starts[i] = 0;
				}
			}
			else {
				bollRenderer.starts[i] = Integer.MIN_VALUE;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).high != Integer.MIN_VALUE) {
					bollRenderer.ends[i] = record.get(i).high;
				} else {
					bollRenderer.ends[i] = 0;
				}
			}
			else {
				bollRenderer.ends[i] = Integer.MIN_VALUE;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).low != Integer.MIN_VALUE) {
					bollRenderer.highs[i] = record.get(i).low;
				} else {
					bollRenderer.highs[i] = 0;
				}
			}
			else {
				bollRenderer.highs[i] = Integer.MIN_VALUE;
			}
		}
		
		invalidate();
	}
	
	/**
	 * Loads chart 5 the same way setCashFlowData loads chart 4: the range top comes from low and
	 * the bottom from left, and times takes low, lefts left and rights high.
	 */
	public void setStatementData(List<BaseInfoView.CellSpec> record) {
		buySellData.reset();
		
		int i = 0, max = 0, min = 0, size = record.size();
		
		for (i = 0; i < size; i++) {
			if (i == 0) {
				// Bounds are seeded from record 0, or 0 when its value is missing, then widened by
				// the later records.
				if (record.get(0).low != Integer.MIN_VALUE) {
					max = record.get(0).low;
				} else {
					max = 0;
				}
				
				if (record.get(0).left != Integer.MIN_VALUE) {
					min = record.get(0).left;
				} else {
					min = 0;
				}
			}
			
			if (record.get(i).low != Integer.MIN_VALUE) {
				if (max < record.get(i).low)
					max = record.get(i).low;				
			}
			
			if (record.get(i).left != Integer.MIN_VALUE) {
				if (min > record.get(i).left)
					min = record.get(i).left;
			}
		}
		
		// Rounded at the leading digit before the unit flags are chosen, so the flags follow the
		// rounded bounds.
		max = roundUpMagnitude(max);
		min = roundDownMagnitude(min);
		
		if (max <= 999999 && min <= 999999) {
			isLargeScale = false;
		} else {
			isLargeScale = true;
		}
		
		if (max <= 1000 && min <= 1000) {
			isKiloScale = false;
		} else {
			isKiloScale = true;
		}
		
		// Eight ticks at sevenths of the range, with the same blanking rules as chart 4.
		for(i = 0; i <= 7; i++) {
			if (i == 7) {
				if (max == min)
					buySellData.ids[i] = Integer.MIN_VALUE;
				else 
					buySellData.ids[i] = max;
			}
			else if (i == 0) {
				if (max == 0 && min == 0)
					buySellData.ids[i] = Integer.MIN_VALUE;
				else 
					buySellData.ids[i] = min;
			}
			else {
				buySellData.ids[i] = min + ((max - min) / 7) * i;
				
				if (buySellData.ids[i] == min || buySellData.ids[i] == buySellData.ids[i - 1])
					buySellData.ids[i] = Integer.MIN_VALUE;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				// times, lefts and rights feed the three stacked areas. Only the first eight
				// records are stored.
				if (record.get(i).low != Integer.MIN_VALUE) {
					buySellData.times[i] = record.get(i).low;
				} else {
					buySellData.times[i] = 0;
				}
				
				if (record.get(i).kind != Short.MAX_VALUE)
					buySellData.slots[i].startIndex = record.get(i).kind;
				
				buySellData.slots[i].endIndex = record.get(i).colIndex;
				
				// colIndex 0 marks the slot that carries the year prefix.
				if (record.get(i).colIndex == 0)
					buySellData.slots[i].dirty = true;
				else
					buySellData.slots[i].dirty = false;
			}
			else {
				buySellData.times[i] = Integer.MIN_VALUE;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).left != Integer.MIN_VALUE) {
					buySellData.lefts[i] = record.get(i).left;
				} else {
					buySellData.lefts[i] = 0;
				}
			}
			else {
				buySellData.lefts[i] = Integer.MIN_VALUE;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).high != Integer.MIN_VALUE) {
					buySellData.rights[i] = record.get(i).high;
				} else {
					buySellData.rights[i] = 0;
				}
			}
			else {
				buySellData.rights[i] = Integer.MIN_VALUE;
			}
		}
		
		invalidate();
	}
	
	public void setStockStatementIncomeMode(int type) {
		// Nothing is reloaded or redrawn here. Call this before setValueData, which chooses its
		// scan fields by this value, and before the next draw.
		marginMode = type;
	}
	
	/**
	 * Loads chart 6. Mode 0 scans left, high and low for the amount axis; mode 1 scans the floats
	 * ratio1, ratio2 and alpha for the ratio axis. Every series is copied whatever the mode, up to
	 * eight records.
	 */
	public void setValueData(List<BaseInfoView.CellInfo> record) {
		dayAxisLayout.reset();
		int i = 0, j = 0, max = 0, min = 0, size = record.size(), compare = 0;
		float maxF = 0.0F, minF = 0.0F;
		
		for (i = 0; i < size; i++) {
			if (marginMode == 0) {							// 금액
				// Bounds start at 0 and only widen, so the scanned range always includes zero, in
				// both modes.
				int bV[] = {record.get(i).left, record.get(i).high, record.get(i).low};
				
				for (j = 0; j < bV.length; j++) {
					if (bV[j] != Integer.MIN_VALUE)
						if (bV[j] > max)
							max = bV[j];
				}
				
				int aV[] = {record.get(i).left, record.get(i).high, record.get(i).low};
				
				for (j = 0; j < aV.length; j++) {
					if (aV[j] != Integer.MIN_VALUE)
						if (aV[j] < min)
							min = aV[j];
				}
			} else if (marginMode == 1) {					// 비율
				// Float ratios use the float form of Integer.MIN_VALUE as their missing marker.
				float bV[] = {record.get(i).ratio1, record.get(i).ratio2, record.get(i).alpha};
				
				for (j = 0; j < bV.length; j++) {
					if (bV[j] != -2147483648)
						if (bV[j] > maxF)
							maxF = bV[j];
				}
				
				float aV[] = {record.get(i).ratio1, record.get(i).ratio2, record.get(i).alpha};
				
				for (j = 0; j < aV.length; j++) {
					if (aV[j] != -2147483648)
						if (aV[j] < minF)
							minF = aV[j];
				}
			}
		}
		
		if (marginMode == 0) {
			max = roundUpMagnitude(max);
			min = roundDownMagnitude(min);
			
			if (max <= 999999 && min <= 999999) {
				isLargeScale = false;
			} else {
				isLargeScale = true;
			}
			
			if (max <= 1000 && min <= 1000) {
				isKiloScale = false;
			} else {
				isKiloScale = true;
			}
		} else if (marginMode == 1) {
			// The ratio range becomes whole numbers: max is truncated and raised by 1, and a
			// non-zero min is truncated toward zero and lowered by 1. maxF 12.3 and minF -4.6 give
			// 13 and -5.
			max = (int) maxF + 1;
			min = minF == 0.0F ? (int) minF : (int) minF - 1;
			
			compare = max - min;
			
			// A span under 7 is widened at the top so that each of the seven steps is at least 1
			// and no middle tick is blanked: maxF 2.5 and minF 0 give 3 and 0, then max becomes 7.
			if (compare < 7) {
				max = max + (7 - compare);
			}
		}
		
		// With min -5 and max 13 the step is 18 / 7 = 2, giving -5, -3, -1, 1, 3, 5, 7 and 13.
		for(i = 0; i <= 7; i++) {
			if (i == 7) {
				if (max == min)
					dayAxisLayout.ids[i] = Integer.MIN_VALUE;
				else 
					dayAxisLayout.ids[i] = max;
			}
			else if (i == 0) {
				if (max == 0 && min == 0)
					dayAxisLayout.ids[i] = Integer.MIN_VALUE;
				else 
					dayAxisLayout.ids[i] = min;
			}
			else {
				dayAxisLayout.ids[i] = min + ((max - min) / 7) * i;
				
				if (dayAxisLayout.ids[i] == min || dayAxisLayout.ids[i] == dayAxisLayout.ids[i - 1])
					dayAxisLayout.ids[i] = Integer.MIN_VALUE;
			}
		}
		
		// lefts takes left, rights high and tops low for mode 0; xs takes ratio1, ys ratio2 and
		// widths alpha for mode 1.
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).left != Integer.MIN_VALUE) {
					dayAxisLayout.lefts[i] = record.get(i).left;
				} else {
					dayAxisLayout.lefts[i] = 0;
				}
				
				if (record.get(i).kind != Short.MAX_VALUE)
					dayAxisLayout.slots[i].startIndex = record.get(i).kind;
				
				dayAxisLayout.slots[i].endIndex = record.get(i).colIndex;
				
				if (record.get(i).colIndex == 0)
					dayAxisLayout.slots[i].dirty = true;
				else
					dayAxisLayout.slots[i].dirty = false;
			}
			else {
				dayAxisLayout.lefts[i] = Integer.MIN_VALUE;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).high != Integer.MIN_VALUE) {
					dayAxisLayout.rights[i] = record.get(i).high;
				} else {
					dayAxisLayout.rights[i] = 0;
				}
			}
			else {
				dayAxisLayout.rights[i] = Integer.MIN_VALUE;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).low != Integer.MIN_VALUE) {
					dayAxisLayout.tops[i] = record.get(i).low;
				} else {
					dayAxisLayout.tops[i] = 0;
				}
			}
			else {
				dayAxisLayout.tops[i] = Integer.MIN_VALUE;
			}
		}
		
		// Float series use the float form of Integer.MIN_VALUE for absent records, the value
		// onDraw tests for.
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).ratio1 != -2147483648) {
					dayAxisLayout.xs[i] = record.get(i).ratio1;
				} else {
					dayAxisLayout.xs[i] = 0;
				}
			}
			else {
				dayAxisLayout.xs[i] = -2147483648;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).ratio2 != -2147483648) {
					dayAxisLayout.ys[i] = record.get(i).ratio2;
				} else {
					dayAxisLayout.ys[i] = 0;
				}
			}
			else {
				dayAxisLayout.ys[i] = -2147483648;
			}
		}
		
		for(i = 0; i < 8; i++) {	
			if(i < record.size())	{		
				if (record.get(i).alpha != -2147483648) {
					dayAxisLayout.widths[i] = record.get(i).alpha;
				} else {
					dayAxisLayout.widths[i] = 0;
				}
			}
			else {
				dayAxisLayout.widths[i] = -2147483648;
			}
		}
		
		invalidate();
	}

    /**
     * Rounds up to a multiple of five: 12.3 gives 15, 10.0 stays 10 and 0.3 gives 5. updateRate
     * uses it for the top tick.
     */
    private int roundUpToFive(float value) {
        return (value % 5.0F != 0.0F ? (int) value / 5 + 1 : (int) value / 5) * 5;
    }

    /**
     * Rounds at the leading digit away from zero for positives and toward zero for negatives,
     * giving a bound at or above the input: 4520 becomes 5000, 4000 becomes 5000, 7 becomes 8,
     * -230 becomes -200 and 0 stays 0.
     */
    private int roundUpMagnitude(int value) {
        int magnitude = 0;
        int result = value;

        // reduce to the leading digit, counting the dropped digits
        while (!(result / 10 < 1 && result / 10 > -1)) {
            // The loop runs while the value has two or more digits, dividing by ten each time:
            // 4520, 452, 45, 4, leaving magnitude 3.
            magnitude++;
            result /= 10;
        }

        if (result > 0) {
            // Adds one unit of the leading place: 4 × 1000 + 1000 = 5000.
            result = (int) (result * Math.pow(10.0, magnitude) + Math.pow(10.0, magnitude));
        } else if (result == 0) {
            result = 0;
        } else if (result < 0) {
            // Negatives just drop their lower digits: -2 × 100 = -200.
            result = (int) (result * Math.pow(10.0, magnitude));
        }

        return result;
    }

    /**
     * Mirror of roundUpMagnitude, giving a bound at or below the input: 4520 becomes 4000, -230
     * becomes -300 and 0 stays 0.
     */
    private int roundDownMagnitude(int value) {
        int magnitude = 0;
        int result = value;

        // reduce to the leading digit, counting the dropped digits
        while (!(result / 10 < 1 && result / 10 > -1)) {
            magnitude++;
            result /= 10;
        }

        if (result > 0) {
            result = (int) (result * Math.pow(10.0, magnitude));
        } else if (result == 0) {
            result = 0;
        } else if (result < 0) {
            // One unit of the leading place further from zero: -2 × 100 - 100 = -300.
            result = (int) (result * Math.pow(10.0, magnitude) - Math.pow(10.0, magnitude));
        }

        return result;
    }

    /**
     * Values of magnitude one million or more print in thousands with K: 2,500,000 prints 2500K,
     * while 999,999 prints in full.
     */
    private String formatCompactValue(long value) {
        String compactValue;
        if (value < 1000000L && value > -1000000L) {
            compactValue = String.valueOf(value);
        } else {
            compactValue = String.valueOf(value / 1000L) + "K";
        }
        return compactValue;
    }

    /**
     * Fills the solvency chart. The axis range uses only the column chosen by rateLineIndex (0
     * tr501, 1 tr502, 2 tr505), and any other mode leaves it at 0..0. Integer.MIN_VALUE
     * in a field means no value and is skipped. The range is seeded from the first entry, so
     * unlike the other loaders it need not include zero; if the first entry has no value the seed
     * is 0. An empty list leaves all eight ticks and all series slots at Integer.MIN_VALUE.
     */
    public void loadSeriesDataIII(List<SolvencyData> solvencyDataList) {
        dataBuffer.reset();
        int minValue = 0;
        int maxValue = 0;

        for (int i = 0; i < solvencyDataList.size(); i++) {
            switch (rateLineIndex) {
                case 0:
                    if (i == 0) {
                        if (solvencyDataList.get(0).tr501 != Integer.MIN_VALUE) {
                            maxValue = (int) solvencyDataList.get(0).tr501;
                            minValue = maxValue;
                        } else {
                            maxValue = 0;
                            minValue = 0;
                        }
                    }

                    if(solvencyDataList.get(i).tr501 != Integer.MIN_VALUE && maxValue < solvencyDataList.get(i).tr501) {
                        maxValue = (int) solvencyDataList.get(i).tr501;
                    }

                    if(solvencyDataList.get(i).tr501 != Integer.MIN_VALUE && minValue > solvencyDataList.get(i).tr501) {
                        minValue = (int) solvencyDataList.get(i).tr501;
                    }
                    break;
                case 1:
                    if (i == 0) {
                        if (solvencyDataList.get(0).tr502 != Integer.MIN_VALUE) {
                            maxValue = (int) solvencyDataList.get(0).tr502;
                            minValue = maxValue;
                        } else {
                            maxValue = 0;
                            minValue = 0;
                        }
                    }

                    if(solvencyDataList.get(i).tr502 != Integer.MIN_VALUE && maxValue < solvencyDataList.get(i).tr502) {
                        maxValue = (int)solvencyDataList.get(i).tr502;
                    }

                    if(solvencyDataList.get(i).tr502 != Integer.MIN_VALUE && minValue > solvencyDataList.get(i).tr502) {
                        minValue = (int)solvencyDataList.get(i).tr502;
                    }
                    break;
                case 2:
                    if (i == 0) {
                        if (solvencyDataList.get(0).tr505 != Integer.MIN_VALUE) {
                            maxValue = (int) solvencyDataList.get(0).tr505;
                            minValue = maxValue;
                        } else {
                            maxValue = 0;
                            minValue = 0;
                        }
                    }

                    if(solvencyDataList.get(i).tr505 != Integer.MIN_VALUE && maxValue < solvencyDataList.get(i).tr505) {
                        maxValue = (int)solvencyDataList.get(i).tr505;
                    }

                    if(solvencyDataList.get(i).tr505 != Integer.MIN_VALUE && minValue > solvencyDataList.get(i).tr505) {
                        minValue = (int)solvencyDataList.get(i).tr505;
                    }
                    break;
            }
        }

        int maxPlotValue = roundUpMagnitude(maxValue);
        int minPlotValue = roundDownMagnitude(minValue);

        // Eight ticks go into dataBuffer.lowValues at sevenths of the rounded range. From 300 to
        // 2000 the step is 242, giving 300, 542, 784 and so on, with the last tick set to 2000.
        for (int i = 0; i <= 7; i++) {
            if (i == 7) {
                if (maxPlotValue == minPlotValue) {
                    dataBuffer.lowValues[i] = Integer.MIN_VALUE;
                } else {
                    dataBuffer.lowValues[i] = maxPlotValue;
                }
            } else if (i == 0) {
                if (maxPlotValue == 0 && minPlotValue == 0) {
                    dataBuffer.lowValues[i] = Integer.MIN_VALUE;
                } else {
                    dataBuffer.lowValues[i] = minPlotValue;
                }
            } else {
                dataBuffer.lowValues[i] = minPlotValue + (maxPlotValue - minPlotValue) / 7 * i;
                if (dataBuffer.lowValues[i] == minPlotValue || dataBuffer.lowValues[i] == dataBuffer.lowValues[i - 1]) {
                    dataBuffer.lowValues[i] = Integer.MIN_VALUE;
                }
            }
        }

        // Open series
        for (int i = 0; i < 8; i++) {
            // Series keep the list order. A missing value becomes 0 and a record past the list
            // becomes the missing marker. Slots take year and period, and period 0 marks the label
            // with the year prefix.
            if (i < solvencyDataList.size()) {
                if (solvencyDataList.get(i).tr501 != Integer.MIN_VALUE) {
                    dataBuffer.openValues[i] = (int) solvencyDataList.get(i).tr501;
                } else {
                    dataBuffer.openValues[i] = 0;
                }
                dataBuffer.slots[i].startIndex = solvencyDataList.get(i).year;
                dataBuffer.slots[i].endIndex = solvencyDataList.get(i).period;
                dataBuffer.slots[i].dirty = (solvencyDataList.get(i).period == 0);
            } else {
                dataBuffer.openValues[i] = Integer.MIN_VALUE;
            }
        }

        // Close series
        for (int i = 0; i < 8; i++) {
            if (i < solvencyDataList.size()) {
                // closeValues takes tr502 and highValues takes tr505, the second and third paths
                // of chart 13.
                if (solvencyDataList.get(i).tr502 != Integer.MIN_VALUE) {
                    dataBuffer.closeValues[i] = (int) solvencyDataList.get(i).tr502;
                } else {
                    dataBuffer.closeValues[i] = 0;
                }
            } else {
                dataBuffer.closeValues[i] = Integer.MIN_VALUE;
            }
        }

        // High series
        for (int i = 0; i < 8; i++) {
            if (i < solvencyDataList.size()) {
                if (solvencyDataList.get(i).tr505 != Integer.MIN_VALUE) {
                    dataBuffer.highValues[i] = (int) solvencyDataList.get(i).tr505;
                } else {
                    dataBuffer.highValues[i] = 0;
                }
            } else {
                dataBuffer.highValues[i] = Integer.MIN_VALUE;
            }
        }

        invalidate(); // 重新绘制
    }

    public void setFiveForcesAnalysisIVmode(int mode) {
        // LineBuffer.reset also reads this to size its slots, so set it before loadSeriesDataIV.
        // No redraw is requested here.
        this.daysViewMode = mode;
    }

    /**
     * Fills the turnover chart. Mode 0 takes the range over tr608 and tr610, mode 1 over
     * tr612 and tr607, and mode 2 over tr609 and tr611; other modes leave the range at
     * 0..0. Both bounds start at 0, so the range always includes zero. All six series are filled
     * regardless of mode, with the same slot rules as loadSeriesDataIII, and the tick values go to
     * xIndexes.
     */
    public void loadSeriesDataIV(List<TurnoverData> turnoverDataList) {
        gridRenderer.reset();
        int minValue = 0;
        int maxValue = 0;

        for (int i = 0; i < turnoverDataList.size(); i++) {
            switch (daysViewMode) {
                case 0:
                    // 计算最大值和最小值
                    int[] value608AndValue610 = {
                            turnoverDataList.get(i).tr608,
                            turnoverDataList.get(i).tr610
                    };
                    for (int j = 0; j < value608AndValue610.length; j++) {
                        if ((value608AndValue610[j] != Integer.MIN_VALUE) && (value608AndValue610[j] > maxValue)) {
                            maxValue = value608AndValue610[j];
                        }
                    }
                    int[] value608AndValue610ForMin = {
                            turnoverDataList.get(i).tr608,
                            turnoverDataList.get(i).tr610
                    };
                    for (int j = 0; j < value608AndValue610ForMin.length; j++) {
                        if (value608AndValue610ForMin[j] != Integer.MIN_VALUE && value608AndValue610ForMin[j] < minValue) {
                            minValue = value608AndValue610ForMin[j];
                        }
                    }
                    break;
                case 1:
                    int[] value612AndValue607 = {
                            turnoverDataList.get(i).tr612,
                            turnoverDataList.get(i).tr607
                    };
                    for (int j = 0; j < value612AndValue607.length; j++) {
                        if ((value612AndValue607[j] != Integer.MIN_VALUE) && (value612AndValue607[j] > maxValue)) {
                            maxValue = value612AndValue607[j];
                        }
                    }
                    int[] value612AndValue607ForMin = {
                            turnoverDataList.get(i).tr612,
                            turnoverDataList.get(i).tr607
                    };
                    for (int j = 0; j < value612AndValue607ForMin.length; j++) {
                        if (value612AndValue607ForMin[j] != Integer.MIN_VALUE && value612AndValue607ForMin[j] < minValue) {
                            minValue = value612AndValue607ForMin[j];
                        }
                    }
                    break;
                case 2:
                    int[] value609AndValue611 = {
                            turnoverDataList.get(i).tr609,
                            turnoverDataList.get(i).tr611
                    };
                    for (int j = 0; j < value609AndValue611.length; j++) {
                        if ((value609AndValue611[j] != Integer.MIN_VALUE) && (value609AndValue611[j] > maxValue)) {
                            maxValue = value609AndValue611[j];
                        }
                    }
                    int[] value609AndValue611ForMin = {
                            turnoverDataList.get(i).tr609,
                            turnoverDataList.get(i).tr611
                    };
                    for (int j = 0; j < value609AndValue611ForMin.length; j++) {
                        if (value609AndValue611ForMin[j] != Integer.MIN_VALUE && value609AndValue611ForMin[j] < minValue) {
                            minValue = value609AndValue611ForMin[j];
                        }
                    }
                    break;
            }
        }

        int maxPlotValue = roundUpMagnitude(maxValue);
        int minPlotValue = roundDownMagnitude(minValue);

        // Ticks go to gridRenderer.xIndexes. Only eight are written even when reset created nine
        // slots.
        for (int i = 0; i <= 7; i++) {
            if (i == 7) {
                if (maxPlotValue == minPlotValue) {
                    gridRenderer.xIndexes[i] = Integer.MIN_VALUE;
                } else {
                    gridRenderer.xIndexes[i] = maxPlotValue;
                }
            } else if (i == 0) {
                if (maxPlotValue == 0 && minPlotValue == 0) {
                    gridRenderer.xIndexes[i] = Integer.MIN_VALUE;
                } else {
                    gridRenderer.xIndexes[i] = minPlotValue;
                }
            } else {
                gridRenderer.xIndexes[i] = minPlotValue + (maxPlotValue - minPlotValue) / 7 * i;
                if (gridRenderer.xIndexes[i] == minPlotValue || gridRenderer.xIndexes[i] == gridRenderer.xIndexes[i - 1]) {
                    gridRenderer.xIndexes[i] = Integer.MIN_VALUE;
                }
            }
        }

        // closeValues (tr610) and openValues (tr608) serve mode 0, highValues (tr612) and
        // lowValues (tr607) mode 1, and volumes (tr609) and amounts (tr611) mode 2. Each mode's
        // range was scanned over the same pair.
        for (int i = 0; i < 8; i++) {
            if (i < turnoverDataList.size()) {
                if (turnoverDataList.get(i).tr610 != Integer.MIN_VALUE) {
                    gridRenderer.closeValues[i] = turnoverDataList.get(i).tr610;
                } else {
                    gridRenderer.closeValues[i] = 0;
                }
                gridRenderer.slots[i].startIndex = turnoverDataList.get(i).year;
                gridRenderer.slots[i].endIndex = turnoverDataList.get(i).period;
                gridRenderer.slots[i].dirty = (turnoverDataList.get(i).period == 0);
            } else {
                gridRenderer.closeValues[i] = Integer.MIN_VALUE;
            }
        }

        for (int i = 0; i < 8; i++) {
            if (i < turnoverDataList.size()) {
                if (turnoverDataList.get(i).tr608 != Integer.MIN_VALUE) {
                    gridRenderer.openValues[i] = turnoverDataList.get(i).tr608;
                } else {
                    gridRenderer.openValues[i] = 0;
                }
            } else {
                gridRenderer.openValues[i] = Integer.MIN_VALUE;
            }
        }

        for (int i = 0; i < 8; i++) {
            if (i < turnoverDataList.size()) {
                if (turnoverDataList.get(i).tr612 != Integer.MIN_VALUE) {
                    gridRenderer.highValues[i] = turnoverDataList.get(i).tr612;
                } else {
                    gridRenderer.highValues[i] = 0;
                }
            } else {
                gridRenderer.highValues[i] = Integer.MIN_VALUE;
            }
        }

        for (int i = 0; i < 8; i++) {
            if (i < turnoverDataList.size()) {
                if (turnoverDataList.get(i).tr607 != Integer.MIN_VALUE) {
                    gridRenderer.lowValues[i] = turnoverDataList.get(i).tr607;
                } else {
                    gridRenderer.lowValues[i] = 0;
                }
            } else {
                gridRenderer.lowValues[i] = Integer.MIN_VALUE;
            }
        }

        for (int i = 0; i < 8; i++) {
            if (i < turnoverDataList.size()) {
                if (turnoverDataList.get(i).tr609 != Integer.MIN_VALUE) {
                    gridRenderer.volumes[i] = turnoverDataList.get(i).tr609;
                } else {
                    gridRenderer.volumes[i] = 0;
                }
            } else {
                gridRenderer.volumes[i] = Integer.MIN_VALUE;
            }
        }

        for (int i = 0; i < 8; i++) {
            if (i < turnoverDataList.size()) {
                if (turnoverDataList.get(i).tr611 != Integer.MIN_VALUE) {
                    gridRenderer.amounts[i] = turnoverDataList.get(i).tr611;
                } else {
                    gridRenderer.amounts[i] = 0;
                }
            } else {
                gridRenderer.amounts[i] = Integer.MIN_VALUE;
            }
        }

        invalidate(); // 重绘视图
    }

    /**
     * Fills the growth chart. The range covers tr401, tr403 and tr405 of every entry and,
     * since it starts from 0, always includes zero. Tick and slot rules match loadSeriesDataIII,
     * with the ticks stored in scaleValues.
     */
    public void loadSeriesDataI(List<GrowthData> growthData) {
        dateData.reset();
        int minValue = 0;
        int maxValue = 0;

        for (int i = 0; i < growthData.size(); i++) {
            int[] value401AndValue403 = {
                    growthData.get(i).tr401,
                    growthData.get(i).tr403,
                    growthData.get(i).tr405
            };
            for (int j = 0; j < value401AndValue403.length; j++) {
                if ((value401AndValue403[j] != Integer.MIN_VALUE) && (value401AndValue403[j] > maxValue)) {
                    maxValue = value401AndValue403[j];
                }
            }

            int[] value401AndValue403ForMin = {
                    growthData.get(i).tr401,
                    growthData.get(i).tr403,
                    growthData.get(i).tr405
            };
            for (int j = 0; j < value401AndValue403ForMin.length; j++) {
                if ((value401AndValue403ForMin[j] != Integer.MIN_VALUE) && (value401AndValue403ForMin[j] < minValue)) {
                    minValue = value401AndValue403ForMin[j];
                }
            }
        }

        // Rounded at the leading digit, so the top tick is at or above every scanned value.
        int maxPlotValue = roundUpMagnitude(maxValue);
        int minPlotValue = roundDownMagnitude(minValue);

        for (int i = 0; i <= 7; i++) {
            if (i == 7) {
                if (maxPlotValue == minPlotValue) {
                    dateData.scaleValues[i] = Integer.MIN_VALUE;
                } else {
                    dateData.scaleValues[i] = maxPlotValue;
                }
            } else if (i == 0) {
                if (maxPlotValue == 0 && minPlotValue == 0) {
                    dateData.scaleValues[i] = Integer.MIN_VALUE;
                } else {
                    dateData.scaleValues[i] = minPlotValue;
                }
            } else {
                dateData.scaleValues[i] = (maxPlotValue - minPlotValue) / 7 * i + minPlotValue;
                if (dateData.scaleValues[i] == minPlotValue || dateData.scaleValues[i] == dateData.scaleValues[i - 1]) {
                    dateData.scaleValues[i] = Integer.MIN_VALUE;
                }
            }
        }

        // maxValues takes tr401, minValues tr403 and avgValues tr405, the three lines of chart 12.
        for (int i = 0; i < 8; i++) {
            if (i < growthData.size()) {
                if (growthData.get(i).tr401 != Integer.MIN_VALUE) {
                    dateData.maxValues[i] = growthData.get(i).tr401;
                } else {
                    dateData.maxValues[i] = 0;
                }
                dateData.slots[i].startIndex = growthData.get(i).year;
                dateData.slots[i].endIndex = growthData.get(i).period;
                dateData.slots[i].dirty = (growthData.get(i).period == 0);
            } else {
                dateData.maxValues[i] = Integer.MIN_VALUE;
            }
        }

        for (int i = 0; i < 8; i++) {
            if (i < growthData.size()) {
                if (growthData.get(i).tr403 != Integer.MIN_VALUE) {
                    dateData.minValues[i] = growthData.get(i).tr403;
                } else {
                    dateData.minValues[i] = 0;
                }
            } else {
                dateData.minValues[i] = Integer.MIN_VALUE;
            }
        }

        for (int i = 0; i < 8; i++) {
            if (i < growthData.size()) {
                if (growthData.get(i).tr405 != Integer.MIN_VALUE) {
                    dateData.avgValues[i] = growthData.get(i).tr405;
                } else {
                    dateData.avgValues[i] = 0;
                }
            } else {
                dateData.avgValues[i] = Integer.MIN_VALUE;
            }
        }

        invalidate();
    }

    public void setFiveForcesAnalysisIIImode(int mode) {
        // Nothing is reloaded or redrawn. loadSeriesDataIII reads this for the range and onDraw
        // reads it for the path.
        this.rateLineIndex = mode;
    }

    /**
     * Chart 1 hit test counting columns from the right edge: x 40 px inside it with 13 px columns
     * gives index 3. Right of the plot gives 0, left of it 59. The second parameter is ignored. It
     * needs plotWidth of at least pointCount, or the step is zero.
     */
    public int getIndexAtX(int xAxis, int unusedParam) {
        if (xAxis > chartRect.right) {
            return 0;
        }
        if (xAxis < chartRect.left) {
            return (forceAxisLayout.tops.length - 1);
        }
        return (chartRect.right - xAxis) / (plotWidth / pointCount);
    }

    /**
     * Inverse of getIndexAtX: right - step × index, the same x onDraw uses for chart 1's line
     * points.
     */
    public float getXForIndex(int index) {
        return (index == 0)
                ? chartRect.right
                : (chartRect.right - plotWidth / pointCount * index);
    }

    /**
     * Chart 2 hit test with the fixed 60-column step counted from the right. Left of the plot
     * gives the last index, 59.
     */
    public int getMinuteIndexAtX(int xAxis, int unusedParam) {
        if (xAxis > chartRect.right) {
            return 0;
        }
        if (xAxis < chartRect.left) {
            return (candleRenderer.aValues.length - 1);
        }
        return (chartRect.right - xAxis) / (plotWidth / 60);
    }

    /**
     * Returns a point inside the bar: the column's edge minus half of (step - 1) in integer
     * division, that is 6 px for 13 px columns.
     */
    public float getMinuteXForIndex(int index) {
        float xPos = (index == 0)
                ? chartRect.right
                : (chartRect.right - plotWidth / 60 * index);

        // The last column uses the same test as onDraw's stroke width for the final bar, and then
        // halves the distance to the left edge instead.
        float halfBar = (index == candleRenderer.aValues.length - 1 && ((plotWidth / 60) - 1) < chartRect.left) ?
                ((xPos - chartRect.left) / 2.0f) :
                ((plotWidth / 60) - 1) / 2;

        return xPos - halfBar;
    }

    /**
     * Chart 3 hit test with twelve month columns counted from the right. Left of the plot gives
     * 11.
     */
    public int getMonthIndexAtX(int xPos, int unusedParam) {
        if (xPos > chartRect.right) {
            return 0;
        }
        if (xPos < chartRect.left) {
            return indexData.lefts.length - 1; // 返回索引数组的最后一个索引
        }
        return (chartRect.right - xPos) / (plotWidth / 12); // 计算当前X值对应的月索引
    }

    /**
     * Returns a point half a column, less a pixel, inside the month column that index selects.
     */
    public float getMonthXForIndex(int monthIndex) {
        float xPos = (monthIndex == 0)
                ? (float) chartRect.right
                : (float) (chartRect.right - plotWidth / 12 * monthIndex);

        float halfBar = (monthIndex == indexData.lefts.length - 1 && ((plotWidth / 12) - 1 < (int)chartRect.left))
                ? ((xPos - chartRect.left) / 2) // 调整后的 xPos 不会低于绘图区域的左边界
                : ((plotWidth / 12) - 1) / 2;

        return xPos - halfBar;
    }

    /**
     * Chart 4 hit test from the left edge with seven steps. Index k covers x from its tick up to
     * the next one, so it picks the quarter at or left of x. Right of the plot gives 7.
     */
    public int getDayIndexAtX(int xPos, int unusedParam) {
        if (xPos > chartRect.right) {
            return bollRenderer.lows.length - 1;
        }
        if (xPos < chartRect.left) {
            return 0;
        }
        return (xPos - chartRect.left) / (plotWidth / 7);
    }

    /**
     * Tick x for a chart 4 quarter, the same x as its area vertices and its label.
     */
    public float getDayXForIndex(int index) {
        return (index == 0)
                ? (float) chartRect.left
                : (float) (chartRect.left + plotWidth / 7 * index);
    }

    /**
     * Chart 5 hit test using the same seven-step layout as chart 4.
     */
    public int getWeekIndexAtX(int xPos, int unusedParam) {
        if (xPos > chartRect.right) {
            return buySellData.rights.length - 1;
        }
        if (xPos < chartRect.left) {
            return 0;
        }
        return (xPos - chartRect.left) / (plotWidth / 7);
    }

    /**
     * Tick x for a chart 5 quarter.
     */
    public float getWeekXForIndex(int index) {
        return (index == 0)
                ? (float) chartRect.left
                : (float) (chartRect.left + plotWidth / 7 * index);
    }

    /**
     * Chart 6 hit test using the seven-step layout, clamped to indices 0 to 7.
     */
    public int getHourIndexAtX(int xPos, int unusedParam) {
        if (xPos > chartRect.right) {
            return dayAxisLayout.lefts.length - 1;
        }
        if (xPos < chartRect.left) {
            return 0;
        }
        return (xPos - chartRect.left) / (plotWidth / 7);
    }

    /**
     * Tick x for a chart 6 quarter, where its line points and label sit.
     */
    public float getHourXForIndex(int index) {
        return (index == 0)
                ? (float) chartRect.left
                : (float) (chartRect.left + plotWidth / 7 * index);
    }

    /**
     * Chart 7 hit test on the nine-column layout, counted from the left edge and clamped to 0 to
     * 7.
     */
    public int getQuarterIndexAtX(int xPos, int unusedParam) {
        if (xPos > chartRect.right) {
            return cashFlowData.lefts.length - 1;
        }
        if (xPos < chartRect.left) {
            return 0;
        }
        return (xPos - chartRect.left) / (plotWidth / 9);
    }

    /**
     * Bar centre of a chart 7 quarter: one column in, then one more per index, left + step ×
     * (index + 1).
     */
    public float getQuarterXForIndex(int index) {
        return (index == 0)
                ? (float) chartRect.left + plotWidth / 9
                : (float) (chartRect.left + plotWidth / 9) + plotWidth / 9 * index;
    }

    /**
     * Chart 8 hit test using the seven-step layout.
     */
    public int getThreeDayIndexAtX(int xPos, int unusedParam) {
        if (xPos > chartRect.right) {
            return finRateData.lefts.length - 1;
        }
        if (xPos < chartRect.left) {
            return 0;
        }
        return (xPos - chartRect.left) / (plotWidth / 7);
    }

    /**
     * Tick x for a chart 8 quarter.
     */
    public float getThreeDayXForIndex(int index) {
        return (index == 0)
                ? (float) chartRect.left
                : (float) (chartRect.left + plotWidth / 7 * index);
    }

    /**
     * Chart 9 hit test. Right of the plot gives the last allocated index, so updateRate must have
     * run before it is used.
     */
    public int getSubdivisionIndexAtX(int xPos, int unusedParam) {
        if (xPos > chartRect.right) {
            return floatBuffer.xCoords.length - 1;
        }
        if (xPos < chartRect.left) {
            return 0;
        }
        // The bar nearest xPos; getSubdivisionXForIndex puts index 0 one step in from the left.
        return (xPos - chartRect.left - plotWidth / (itemCount + 1) / 2) / (plotWidth / (itemCount + 1));
    }

    /**
     * Centre of a chart 9 column, the x of its bar and year label.
     */
    public float getSubdivisionXForIndex(int index) {
        return (index == 0)
                ? (float) chartRect.left + plotWidth / (itemCount + 1)
                : (float) (chartRect.left + plotWidth / (itemCount + 1)) + plotWidth / (itemCount + 1) * index;
    }

    /**
     * Chart 10 hit test counting 60 columns from the right. Left of the plot gives 59.
     */
    public int getHalfHourIndexAtX(int xPos, int unusedParam) {
        if (xPos > chartRect.right) {
            return 0;
        }
        if (xPos < chartRect.left) {
            return longValueData.highTimes.length - 1; // 返回索引
        }
        return (chartRect.right - xPos) / (plotWidth / 60); // 返回时间索引
    }

    /**
     * Centre of a chart 10 column, the x of its bar, line points and date.
     */
    public float getHalfHourXForIndex(int index) {
        return (index == 0)
                ? (float) chartRect.right - plotWidth / 120 // 当 index 为 0 时，返回 bounds.right - plotWidth / 120
                : (float) (chartRect.right - plotWidth / 120) - plotWidth / 60 * index; // 否则计算 X 值
    }

    /**
     * financeViewMode 1 uses the nine-step layout of the quarter axis, and any other value uses the
     * seven-step layout. Both count left to right and clamp to the length of arcBuffer.firstValues.
     */
    public int getModeIndexAtX(int xPos, int unusedParam) {
        if (financeViewMode == 1) {
            if (xPos > chartRect.right) {
                return arcBuffer.firstValues.length - 1; // 返回最大索引
            }
            if (xPos < chartRect.left) {
                return 0; // 返回最小索引
            }
            return (xPos - chartRect.left) / (plotWidth / 9); // 计算并返回时间索引
        }
        if (xPos > this.chartRect.right) {
            return this.arcBuffer.firstValues.length - 1; // 返回最大索引
        }
        if (xPos < this.chartRect.left) {
            return 0; // 返回最小索引
        }
        return (xPos - this.chartRect.left) / (this.plotWidth / 7); // 计算并返回时间索引
    }

    /**
     * Chart 11 position: the bar centre in mode 1, the tick x in the other modes.
     */
    public float getModeXForIndex(int index) {
        float xVal = 0.0F;
        if (this.financeViewMode == 1) {
            // 如果 index 为 0，则 X 值为 bounds.left + plotWidth / 9
            xVal = (index == 0) ? (float) (chartRect.left + plotWidth / 9) : (float) (chartRect.left + plotWidth / 9) + plotWidth / 9 * index;
        } else {
            // 如果 index 为 0，则 X 值为 bounds.left，否则为 bounds.left + plotWidth / 7 * index
            xVal = (index == 0) ? chartRect.left : (float)(chartRect.left + plotWidth / 7 * index);
        }
        return xVal;
    }

    /**
     * Chart 12 hit test using the seven-step layout.
     */
    public int getFourDayIndexAtX(int xPos, int unusedParam) {
        if (xPos > chartRect.right) {
            return dateData.maxValues.length - 1;
        }
        if (xPos < chartRect.left) {
            return 0;
        }
        return (xPos - chartRect.left) / (plotWidth / 7);
    }

    /**
     * Tick x for a chart 12 quarter.
     */
    public float getFourDayXForIndex(int index) {
        return (index == 0)
                ? (float) chartRect.left
                : (float) (chartRect.left + plotWidth / 7 * index);
    }

    /**
     * Chart 13 hit test using the seven-step layout.
     */
    public int getSixDayIndexAtX(int xPos, int unusedParam) {
        if (xPos > chartRect.right) {
            return dataBuffer.openValues.length - 1;
        }
        if (xPos < chartRect.left) {
            return 0;
        }
        return (xPos - chartRect.left) / (plotWidth / 7);
    }

    /**
     * Tick x for a chart 13 quarter.
     */
    public float getSixDayXForIndex(int index) {
        return (index == 0)
                ? chartRect.left
                : (float) (chartRect.left + (plotWidth / 7) * index);
    }

    /**
     * daysViewMode 2 uses the nine-step layout, and any other value uses seven steps. Both clamp to
     * the length of gridRenderer.openValues.
     */
    public int getModeIVIndexAtX(int xPos, int unusedValue) {
        if (daysViewMode == 2) {
            if (xPos > chartRect.right) {
                return gridRenderer.openValues.length - 1;
            }
            if (xPos < chartRect.left) {
                return 0;
            }
            return (xPos - chartRect.left) / (plotWidth / 9);
        }
        if (xPos > chartRect.right) {
            return gridRenderer.openValues.length - 1;
        }
        if (xPos < chartRect.left) {
            return 0;
        }
        return (xPos - chartRect.left) / (plotWidth / 7);
    }

    /**
     * Chart 14 position using the same two layouts as getModeIVIndexAtX: the bar centre in mode 2,
     * the tick x otherwise.
     */
    public float getModeIVXForIndex(int index) {
        float xCoord = 0.0f;
        if (daysViewMode == 2) {
            xCoord = (index == 0)
                    ? (float) chartRect.left + plotWidth / 9
                    : (float) (chartRect.left + plotWidth / 9) + plotWidth / 9 * index;
        } else {
            xCoord = (index == 0)
                    ? (float) chartRect.left
                    : (float) (chartRect.left + (plotWidth / 7) * index);
        }
        return xCoord;
    }

    /**
     * Returns the live rectangle rather than a copy, so a caller's changes move the plot until the
     * next measure. After recycle it returns null.
     */
    public Rect getBounds() {
        return chartRect;
    }

    public void setStockStatementCashFlowMode(int mode) {
        // Nothing is redrawn here. updateCashFlow reads this to choose its range fields, so set it
        // before loading.
        this.netBuySellMode = mode;
    }

    // Integer.MIN_VALUE marks a missing value throughout.
    public void updateCashFlow(List<BaseInfoView.RecordInfo> list) {
        this.cashFlowData.reset();
        // Both bounds start at zero and only widen, so the scanned range always contains zero,
        // even when every value has the same sign. A netBuySellMode other than 0 or 1 leaves both at
        // zero.
        int max = 0;
        int min = 0;

        for(int i = 0; i < list.size(); ++i) {
            int[] values;
            int k;
            switch(this.netBuySellMode) {
                case 0:
                    // Mode 0 ranges over open, high and low, the three bars drawn in
                    // netBuySellMode 0.
                    values = new int[]{list.get(i).open, list.get(i).high, list.get(i).low};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] > max) {
                            max = values[k];
                        }
                    }

                    values = new int[]{list.get(i).open, list.get(i).high, list.get(i).low};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] < min) {
                            min = values[k];
                        }
                    }
                    break;
                case 1:
                    // Mode 1 ranges over close and volume, the pair of bars drawn in
                    // netBuySellMode 1.
                    values = new int[]{list.get(i).close, list.get(i).volume};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] > max) {
                            max = values[k];
                        }
                    }

                    values = new int[]{list.get(i).close, list.get(i).volume};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] < min) {
                            min = values[k];
                        }
                    }
            }
        }

        // For example values from -2300 to 8700 round to -3000 and 9000. The ticks then step by
        // 1714: -3000, -1286, 428 and on to 9000. isKiloScale becomes set, so labels print in
        // hundreds.
        max = this.roundUpMagnitude(max);
        min = this.roundDownMagnitude(min);
        if (max <= 999999 && min <= 999999) {
            this.isLargeScale = false;
        } else {
            this.isLargeScale = true;
        }

        if (max <= 1000 && min <= 1000) {
            this.isKiloScale = false;
        } else {
            this.isKiloScale = true;
        }

        // Eight axis ticks from min to max; duplicate ticks are blanked out.
        for(int i = 0; i <= 7; ++i) {
            if (i == 7) {
                if (max == min) {
                    this.cashFlowData.ids[i] = Integer.MIN_VALUE;
                } else {
                    this.cashFlowData.ids[i] = max;
                }
            } else if (i == 0) {
                if (max == 0 && min == 0) {
                    this.cashFlowData.ids[i] = Integer.MIN_VALUE;
                } else {
                    this.cashFlowData.ids[i] = min;
                }
            } else {
                this.cashFlowData.ids[i] = min + i * ((max - min) / 7);
                if (this.cashFlowData.ids[i] == min || this.cashFlowData.ids[i] == this.cashFlowData.ids[i - 1]) {
                    this.cashFlowData.ids[i] = Integer.MIN_VALUE;
                }
            }
        }

        // lefts (open), rights (high) and tops (low) feed mode 0's three bars; bottoms (close) and
        // centers (volume) feed mode 1's pair. Only the first eight records are kept.
        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).open != Integer.MIN_VALUE) {
                    this.cashFlowData.lefts[i] = list.get(i).open;
                } else {
                    this.cashFlowData.lefts[i] = 0;
                }

                // The same no-year test the other loaders make with Short.MAX_VALUE. The slot then
                // keeps startIndex 0 and prints --.
                if (list.get(i).kind != 32767) {
                    this.cashFlowData.slots[i].startIndex = list.get(i).kind;
                }

                this.cashFlowData.slots[i].endIndex = list.get(i).subKind;
                if (list.get(i).subKind == 0) {
                    this.cashFlowData.slots[i].dirty = true;
                } else {
                    this.cashFlowData.slots[i].dirty = false;
                }
            } else {
                this.cashFlowData.lefts[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).high != Integer.MIN_VALUE) {
                    this.cashFlowData.rights[i] = list.get(i).high;
                } else {
                    this.cashFlowData.rights[i] = 0;
                }
            } else {
                this.cashFlowData.rights[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).low != Integer.MIN_VALUE) {
                    this.cashFlowData.tops[i] = list.get(i).low;
                } else {
                    this.cashFlowData.tops[i] = 0;
                }
            } else {
                this.cashFlowData.tops[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).close != Integer.MIN_VALUE) {
                    this.cashFlowData.bottoms[i] = list.get(i).close;
                } else {
                    this.cashFlowData.bottoms[i] = 0;
                }
            } else {
                this.cashFlowData.bottoms[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).volume != Integer.MIN_VALUE) {
                    this.cashFlowData.centers[i] = list.get(i).volume;
                } else {
                    this.cashFlowData.centers[i] = 0;
                }
            } else {
                this.cashFlowData.centers[i] = Integer.MIN_VALUE;
            }
        }

        this.invalidate();
    }

    public void setStockStatementFinRateMode(int mode) {
        // Nothing is redrawn here. updateFinRate reads this for the range column, so set it before
        // loading.
        this.ratioPathIndex = mode;
    }

    /**
     * Builds the rate chart from one column chosen by ratioPathIndex, but stores the first three values
     * of up to eight records.
     */
    public void updateFinRate(List<BaseInfoView.PriceRecord> list) {
        this.finRateData.reset();
        int max = 0;
        int min = 0;

        for(int i = 0; i < list.size(); ++i) {
            // A ratioPathIndex other than 0, 1 or 2 leaves both scanned bounds at zero.
            switch(this.ratioPathIndex) {
                case 0:
                    // Bounds are seeded from record 0's value in the chosen column, or 0 if it is
                    // missing, so unlike updateCashFlow the range need not include zero.
                    if (i == 0) {
                        if (list.get(0).open != Integer.MIN_VALUE) {
                            max = list.get(0).open;
                            min = list.get(0).open;
                        } else {
                            max = 0;
                            min = 0;
                        }
                    }

                    if (list.get(i).open != Integer.MIN_VALUE && max < list.get(i).open) {
                        max = list.get(i).open;
                    }

                    if (list.get(i).open != Integer.MIN_VALUE && min > list.get(i).open) {
                        min = list.get(i).open;
                    }
                    break;
                case 1:
                    if (i == 0) {
                        if (list.get(0).high != Integer.MIN_VALUE) {
                            max = list.get(0).high;
                            min = list.get(0).high;
                        } else {
                            max = 0;
                            min = 0;
                        }
                    }

                    if (list.get(i).high != Integer.MIN_VALUE && max < list.get(i).high) {
                        max = list.get(i).high;
                    }

                    if (list.get(i).high != Integer.MIN_VALUE && min > list.get(i).high) {
                        min = list.get(i).high;
                    }
                    break;
                case 2:
                    if (i == 0) {
                        if (list.get(0).low != Integer.MIN_VALUE) {
                            max = list.get(0).low;
                            min = list.get(0).low;
                        } else {
                            max = 0;
                            min = 0;
                        }
                    }

                    if (list.get(i).low != Integer.MIN_VALUE && max < list.get(i).low) {
                        max = list.get(i).low;
                    }

                    if (list.get(i).low != Integer.MIN_VALUE && min > list.get(i).low) {
                        min = list.get(i).low;
                    }
            }
        }

        // The unit flags are left alone, because chart 8 prints its ticks as hundredths
        // percentages.
        max = this.roundUpMagnitude(max);
        min = this.roundDownMagnitude(min);

        for(int i = 0; i <= 7; ++i) {
            if (i == 7) {
                if (max == min) {
                    this.finRateData.ids[i] = Integer.MIN_VALUE;
                } else {
                    this.finRateData.ids[i] = max;
                }
            } else if (i == 0) {
                if (max == 0 && min == 0) {
                    this.finRateData.ids[i] = Integer.MIN_VALUE;
                } else {
                    this.finRateData.ids[i] = min;
                }
            } else {
                this.finRateData.ids[i] = min + i * ((max - min) / 7);
                if (this.finRateData.ids[i] == min || this.finRateData.ids[i] == this.finRateData.ids[i - 1]) {
                    this.finRateData.ids[i] = Integer.MIN_VALUE;
                }
            }
        }

        // lefts takes open, rights high and tops low, which are paths 0, 1 and 2, each matching
        // the column that ratioPathIndex selects for the range.
        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).open != Integer.MIN_VALUE) {
                    this.finRateData.lefts[i] = list.get(i).open;
                } else {
                    this.finRateData.lefts[i] = 0;
                }

                if (list.get(i).kind != 32767) {
                    this.finRateData.slots[i].startIndex = list.get(i).kind;
                }

                this.finRateData.slots[i].endIndex = list.get(i).subKind;
                if (list.get(i).subKind == 0) {
                    this.finRateData.slots[i].dirty = true;
                } else {
                    this.finRateData.slots[i].dirty = false;
                }
            } else {
                this.finRateData.lefts[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).high != Integer.MIN_VALUE) {
                    this.finRateData.rights[i] = list.get(i).high;
                } else {
                    this.finRateData.rights[i] = 0;
                }
            } else {
                this.finRateData.rights[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).low != Integer.MIN_VALUE) {
                    this.finRateData.tops[i] = list.get(i).low;
                } else {
                    this.finRateData.tops[i] = 0;
                }
            } else {
                this.finRateData.tops[i] = Integer.MIN_VALUE;
            }
        }

        this.invalidate();
    }

    /**
     * Loads chart 9: stacked bars from cashDividend, shareSurplus and shareCapital, one column per
     * record, with at least five columns.
     */
    public void updateRate(List<DividendView.DividendItem> list) {
        // Fewer than five records still give five columns. The extra ones hold zero amounts and
        // year 0, so they draw no height and no label.
        if (list.size() < 5) {
            this.itemCount = 5;
        } else {
            this.itemCount = list.size();
        }

        // The arrays are sized to the new itemCount on every call, replacing the previous ones.
        this.floatBuffer.allocate();
        float maxTotal = 0.0F;

        float[] amounts;
        float total;
        // The axis is scaled by the largest stacked total of the three amounts.
        for(int i = 0; i <= this.itemCount && i <= list.size() - 1; ++i) {
            amounts = new float[]{list.get(i).cashDividend, list.get(i).shareSurplus, list.get(i).shareCapital};
            total = 0.0F;

            for(int k = 0; k < amounts.length; ++k) {
                total += amounts[k];
            }

            if (total > maxTotal) {
                maxTotal = total;
            }
        }

        // The top tick is the largest total rounded up to a multiple of five: 12.3 gives 15.
        int scaleTop = this.roundUpToFive(maxTotal);

        // Six keys run from 0 to the top in fifths: 15 gives 0, 3, 6, 9, 12 and 15. A zero top
        // blanks both ends and every middle key.
        for(int i = 0; i <= 5; ++i) {
            if (i == 5) {
                if (scaleTop == 0) {
                    this.floatBuffer.keys[i] = Integer.MIN_VALUE;
                } else {
                    this.floatBuffer.keys[i] = scaleTop;
                }
            } else if (i == 0) {
                if (scaleTop == 0) {
                    this.floatBuffer.keys[i] = Integer.MIN_VALUE;
                } else {
                    this.floatBuffer.keys[i] = 0;
                }
            } else {
                // The step scaleTop / 5 is exact, because the top is a non-negative multiple of
                // five. A top of 20 gives a step of 4.
                this.floatBuffer.keys[i] = 0 + i * ((scaleTop - 0) / 5);
                if (this.floatBuffer.keys[i] == 0 || this.floatBuffer.keys[i] == this.floatBuffer.keys[i - 1]) {
                    this.floatBuffer.keys[i] = Integer.MIN_VALUE;
                }
            }
        }

        float amount;
        for(int i = 0; i < this.itemCount; ++i) {
            if (i < list.size()) {
                amount = list.get(i).cashDividend;
                this.floatBuffer.xCoords[i] = amount;
            } else {
                this.floatBuffer.xCoords[i] = 0.0F;
            }
        }

        for(int i = 0; i < this.itemCount; ++i) {
            if (i < list.size()) {
                amount = list.get(i).shareSurplus;
                this.floatBuffer.yCoords[i] = amount;
            } else {
                this.floatBuffer.yCoords[i] = 0.0F;
            }
        }

        for(int i = 0; i < this.itemCount; ++i) {
            if (i < list.size()) {
                amount = list.get(i).shareCapital;
                this.floatBuffer.zCoords[i] = amount;
            } else {
                this.floatBuffer.zCoords[i] = 0.0F;
            }
        }

        for(int i = 0; i < this.itemCount; ++i) {
            if (i < list.size()) {
                this.floatBuffer.indexes[i] = list.get(i).year;
            } else {
                this.floatBuffer.indexes[i] = 0;
            }
        }

        this.invalidate();
    }

    /**
     * Loads chart 10: dayNet bars on the left axis and the five-, ten- and twenty-day nets as
     * lines on the right axis, with a date for each of up to 60 columns.
     */
    public void updatePriceVolume(List<BrokerInOutView.InOutItem> list) {
        this.longValueData.reset();
        int priceMax = 0;
        int flowMin = 0;
        int flowMax = 0;
        int priceMin = 0;

        // Flow bounds start at 0, so the right axis includes zero. Price bounds are seeded from
        // record 0 and need not.
        for(int i = 0; i <= 60 && i <= list.size() - 1; ++i) {
            int[] values = new int[]{(int)list.get(i).fiveDayNet, (int)list.get(i).tenDayNet, (int)list.get(i).twentyDayNet};

            int k;
            for(k = 0; k < values.length; ++k) {
                if (values[k] != Integer.MIN_VALUE && values[k] > flowMax) {
                    flowMax = values[k];
                }
            }

            values = new int[]{(int)list.get(i).fiveDayNet, (int)list.get(i).tenDayNet, (int)list.get(i).twentyDayNet};

            for(k = 0; k < values.length; ++k) {
                if (values[k] != Integer.MIN_VALUE && values[k] < flowMin) {
                    flowMin = values[k];
                }
            }

            if (i == 0) {
                priceMax = (int)list.get(0).dayNet;
                priceMin = (int)list.get(0).dayNet;
            }

            if (priceMax < list.get(i).dayNet) {
                priceMax = (int)list.get(i).dayNet;
            }

            if (priceMin > list.get(i).dayNet) {
                priceMin = (int)list.get(i).dayNet;
            }
        }

        // Keep a minimum spread of 4000 on the first axis.
        if (priceMax - priceMin < 4000) {
            priceMax = priceMin + 4000;
        }

        // Above 99999 thousands the left labels divide by 100000 instead of 1000: priceMax
        // 250,000,000 prints as 2500.
        if (priceMax / 1000 <= 99999 && priceMin / 1000 <= 99999 && priceMax / 1000 >= -99999 && priceMin / 1000 >= -99999) {
            this.isLargeScale = false;
        } else {
            this.isLargeScale = true;
        }

        if (flowMax / 1000 <= 99999 && flowMin / 1000 <= 99999 && flowMax / 1000 >= -99999 && flowMin / 1000 >= -99999) {
            this.isKiloScale = false;
        } else {
            this.isKiloScale = true;
        }

        // Five ticks per axis at quarters, computed in int and stored as long, with duplicates
        // blanked. priceMin -1000 and priceMax 3000 give -1000, 0, 1000, 2000 and 3000.
        for(int tick = 0; tick <= 4; ++tick) {
            if (tick == 4) {
                if (priceMax == priceMin) {
                    this.longValueData.openTimes[tick] = -2147483648L;
                } else {
                    this.longValueData.openTimes[tick] = (long)priceMax;
                }

                if (flowMax == flowMin) {
                    this.longValueData.closeTimes[tick] = -2147483648L;
                } else {
                    this.longValueData.closeTimes[tick] = (long)flowMax;
                }
            } else if (tick == 0) {
                if (priceMax == 0 && priceMin == 0) {
                    this.longValueData.openTimes[tick] = -2147483648L;
                } else {
                    this.longValueData.openTimes[tick] = (long)priceMin;
                }

                if (flowMax == 0 && flowMin == 0) {
                    this.longValueData.closeTimes[tick] = -2147483648L;
                } else {
                    this.longValueData.closeTimes[tick] = (long)flowMin;
                }
            } else {
                this.longValueData.openTimes[tick] = (long)(priceMin + tick * ((priceMax - priceMin) / 4));
                if (this.longValueData.openTimes[tick] == (long)priceMin || this.longValueData.openTimes[tick] == this.longValueData.openTimes[tick - 1]) {
                    this.longValueData.openTimes[tick] = -2147483648L;
                }

                this.longValueData.closeTimes[tick] = (long)(flowMin + tick * ((flowMax - flowMin) / 4));
                if (this.longValueData.closeTimes[tick] == (long)flowMin || this.longValueData.closeTimes[tick] == this.longValueData.closeTimes[tick - 1]) {
                    this.longValueData.closeTimes[tick] = -2147483648L;
                }
            }
        }

        // Each of the first 60 records fills one column. Columns past the list keep reset's
        // missing marker, so they show no bar and no line point.
        for(int i = 0; i < 60 && i <= list.size() - 1; ++i) {
            this.longValueData.slots[i].startIndex = list.get(i).month;
            this.longValueData.slots[i].endIndex = list.get(i).day;
            this.longValueData.highTimes[i] = (int)list.get(i).dayNet;
            this.longValueData.lowTimes[i] = (int)list.get(i).fiveDayNet;
            this.longValueData.spanTimes[i] = (int)list.get(i).tenDayNet;
            this.longValueData.stampTimes[i] = (int)list.get(i).twentyDayNet;
        }

        this.invalidate();
    }

    public void setFiveForcesAnalysisImode(int mode) {
        // ArcBuffer.reset also reads this for the slot count, so set it before updateFiveForces.
        // No redraw is requested here.
        this.financeViewMode = mode;
    }

    /**
     * Same axis rule as updateCashFlow, over the columns chosen by financeViewMode: 0 takes the first to
     * third values, 1 the fourth to sixth, 2 the seventh and eighth. The scale flags are not
     * touched here.
     */
    public void updateFiveForces(List<ProfitabilityData> list) {
        this.arcBuffer.reset();
        int max = 0;
        int min = 0;

        for(int i = 0; i < list.size(); ++i) {
            int[] values;
            int k;
            switch(this.financeViewMode) {
                case 0:
                    values = new int[]{list.get(i).tr105, list.get(i).tr106, list.get(i).tr108};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] > max) {
                            max = values[k];
                        }
                    }

                    values = new int[]{list.get(i).tr105, list.get(i).tr106, list.get(i).tr108};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] < min) {
                            min = values[k];
                        }
                    }
                    break;
                case 1:
                    values = new int[]{list.get(i).tr304, list.get(i).tr305, list.get(i).tr301};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] > max) {
                            max = values[k];
                        }
                    }

                    values = new int[]{list.get(i).tr304, list.get(i).tr305, list.get(i).tr301};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] < min) {
                            min = values[k];
                        }
                    }
                    break;
                case 2:
                    values = new int[]{list.get(i).tr101, list.get(i).tr103};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] > max) {
                            max = values[k];
                        }
                    }

                    values = new int[]{list.get(i).tr101, list.get(i).tr103};

                    for(k = 0; k < values.length; ++k) {
                        if (values[k] != Integer.MIN_VALUE && values[k] < min) {
                            min = values[k];
                        }
                    }
            }
        }

        // Rounded at the leading digit. A range such as -230 to 4520 becomes -300 to 5000 before
        // the ticks are spaced.
        max = this.roundUpMagnitude(max);
        min = this.roundDownMagnitude(min);

        for(int i = 0; i <= 7; ++i) {
            if (i == 7) {
                if (max == min) {
                    this.arcBuffer.scaleValues[i] = Integer.MIN_VALUE;
                } else {
                    this.arcBuffer.scaleValues[i] = max;
                }
            } else if (i == 0) {
                if (max == 0 && min == 0) {
                    this.arcBuffer.scaleValues[i] = Integer.MIN_VALUE;
                } else {
                    this.arcBuffer.scaleValues[i] = min;
                }
            } else {
                this.arcBuffer.scaleValues[i] = min + i * ((max - min) / 7);
                if (this.arcBuffer.scaleValues[i] == min || this.arcBuffer.scaleValues[i] == this.arcBuffer.scaleValues[i - 1]) {
                    this.arcBuffer.scaleValues[i] = Integer.MIN_VALUE;
                }
            }
        }

        // All eight series are copied whatever the mode: tr105, tr106 and tr108 feed the mode 0
        // lines, tr304, tr305 and tr301 the mode 1 bars, and tr101 and tr103 the mode 2 lines.
        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).tr105 != Integer.MIN_VALUE) {
                    this.arcBuffer.firstValues[i] = list.get(i).tr105;
                } else {
                    this.arcBuffer.firstValues[i] = 0;
                }

                this.arcBuffer.slots[i].startIndex = list.get(i).year;
                this.arcBuffer.slots[i].endIndex = list.get(i).period;
                if (list.get(i).period == 0) {
                    this.arcBuffer.slots[i].dirty = true;
                } else {
                    this.arcBuffer.slots[i].dirty = false;
                }
            } else {
                this.arcBuffer.firstValues[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).tr106 != Integer.MIN_VALUE) {
                    this.arcBuffer.secondValues[i] = list.get(i).tr106;
                } else {
                    this.arcBuffer.secondValues[i] = 0;
                }
            } else {
                this.arcBuffer.secondValues[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).tr108 != Integer.MIN_VALUE) {
                    this.arcBuffer.thirdValues[i] = list.get(i).tr108;
                } else {
                    this.arcBuffer.thirdValues[i] = 0;
                }
            } else {
                this.arcBuffer.thirdValues[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).tr304 != Integer.MIN_VALUE) {
                    this.arcBuffer.sweeps[i] = list.get(i).tr304;
                } else {
                    this.arcBuffer.sweeps[i] = 0;
                }
            } else {
                this.arcBuffer.sweeps[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).tr305 != Integer.MIN_VALUE) {
                    this.arcBuffer.fifthValues[i] = list.get(i).tr305;
                } else {
                    this.arcBuffer.fifthValues[i] = 0;
                }
            } else {
                this.arcBuffer.fifthValues[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).tr301 != Integer.MIN_VALUE) {
                    this.arcBuffer.sixthValues[i] = list.get(i).tr301;
                } else {
                    this.arcBuffer.sixthValues[i] = 0;
                }
            } else {
                this.arcBuffer.sixthValues[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).tr101 != Integer.MIN_VALUE) {
                    this.arcBuffer.seventhValues[i] = list.get(i).tr101;
                } else {
                    this.arcBuffer.seventhValues[i] = 0;
                }
            } else {
                this.arcBuffer.seventhValues[i] = Integer.MIN_VALUE;
            }
        }

        for(int i = 0; i < 8; ++i) {
            if (i < list.size()) {
                if (list.get(i).tr103 != Integer.MIN_VALUE) {
                    this.arcBuffer.eighthValues[i] = list.get(i).tr103;
                } else {
                    this.arcBuffer.eighthValues[i] = 0;
                }
            } else {
                this.arcBuffer.eighthValues[i] = Integer.MIN_VALUE;
            }
        }

        this.invalidate();
    }

    /**
     * Drops every holder, the rectangle, the paint and the paths. Afterwards onMeasure, onDraw and
     * every loader dereference null fields, so this belongs at the end of the view's use.
     */
    public void recycle() {
        if (this.forceAxisLayout != null) {
            this.forceAxisLayout.release();
            this.forceAxisLayout = null;
        }
        if (this.candleRenderer != null) {
            this.candleRenderer.release();
            this.candleRenderer = null;
        }
        if (this.indexData != null) {
            this.indexData.release();
            this.indexData = null;
        }
        if (this.bollRenderer != null) {
            this.bollRenderer.release();
            this.bollRenderer = null;
        }
        if (this.buySellData != null) {
            this.buySellData.release();
            this.buySellData = null;
        }
        if (this.dayAxisLayout != null) {
            this.dayAxisLayout.release();
            this.dayAxisLayout = null;
        }
        if (this.cashFlowData != null) {
            this.cashFlowData.release();
            this.cashFlowData = null;
        }
        if (this.finRateData != null) {
            this.finRateData.release();
            this.finRateData = null;
        }
        if (this.floatBuffer != null) {
            this.floatBuffer.release();
            this.floatBuffer = null;
        }
        if (this.longValueData != null) {
            this.longValueData.release();
            this.longValueData = null;
        }
        if (this.arcBuffer != null) {
            this.arcBuffer.release();
            this.arcBuffer = null;
        }
        if (this.dateData != null) {
            this.dateData.release();
            this.dateData = null;
        }
        if (this.dataBuffer != null) {
            this.dataBuffer.release();
            this.dataBuffer = null;
        }
        if (this.gridRenderer != null) {
            this.gridRenderer.release();
            this.gridRenderer = null;
        }
        // chartRect is nulled without any release step; Rect holds no arrays of its own here.
        if (this.chartRect != null) {
            this.chartRect = null;
        }
        this.drawPaint = null;
        this.gridPath = null;
        this.rightLinePath = null;
        this.legendRect = null;
        this.priceLinePath = null;
        this.chart4TotalPath = null;
        this.chart4Sum3Path = null;
        this.chart4Sum2Path = null;
        this.chart4Sum1Path = null;
        this.chart5TotalPath = null;
        this.chart5Sum2Path = null;
        this.chart5Sum1Path = null;
        this.chart8FirstPath = null;
        this.chart8SecondPath = null;
        this.chart8ThirdPath = null;
        this.chart10FirstPath = null;
        this.chart10SecondPath = null;
        this.chart10ThirdPath = null;
        this.chart6FirstPath = null;
        this.chart6SecondPath = null;
        this.chart6ThirdPath = null;
        this.chart6FirstRatePath = null;
        this.chart6SecondRatePath = null;
        this.chart6ThirdRatePath = null;
        this.chart11FirstPath = null;
        this.chart11SecondPath = null;
        this.chart11ThirdPath = null;
        this.chart11FirstRatePath = null;
        this.chart11SecondRatePath = null;
        this.chart12FirstPath = null;
        this.chart12SecondPath = null;
        this.chart12ThirdPath = null;
        this.chart13FirstPath = null;
        this.chart13SecondPath = null;
        this.chart13ThirdPath = null;
        this.chart14FirstPath = null;
        this.chart14SecondPath = null;
        this.chart14FirstRatePath = null;
        this.chart14SecondRatePath = null;
    }

    /**
     * Chart 14 data: ticks in xIndexes, quarter labels in slots, and six eight-entry series, one
     * pair for each daysViewMode.
     */
    private class LineBuffer {
        private int[] xIndexes;
        private LineSlot[] slots;
        private int[] closeValues = new int[8];
        private int[] openValues = new int[8];
        private int[] highValues = new int[8];
        private int[] lowValues = new int[8];
        private int[] volumes = new int[8];
        private int[] amounts = new int[8];

        /**
         * xIndexes and slots are null until this first runs, because the class has no constructor
         * that fills them. Every call replaces both arrays, so references taken before a reset go
         * stale.
         */
        private void reset() {
            // layout modes 0 and 1 use eight slots, the others one more
            if (StockChartView.this.daysViewMode != 0 && StockChartView.this.daysViewMode != 1) {
                // Both branches give xIndexes eight entries; only the slot count changes. With nine
                // slots, slot index 8 has no matching entry in xIndexes.
                this.xIndexes = new int[8];
                this.slots = new LineSlot[9];
            } else {
                this.xIndexes = new int[8];
                this.slots = new LineSlot[8];
            }
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i] = new LineSlot();
            }
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].dirty = false;
                this.slots[i].startIndex = 0;
                this.slots[i].endIndex = 0;
            }
            for (int i = 0; i < this.xIndexes.length; i++) {
                this.xIndexes[i] = Integer.MIN_VALUE;
            }
        }

        /**
         * After release every array is null. A later reset() still leaves closeValues through amounts
         * null, because it only reallocates xIndexes and slots.
         */
        public void release() {
            this.xIndexes = null;
            this.slots = null;
            this.closeValues = null;
            this.openValues = null;
            this.highValues = null;
            this.lowValues = null;
            this.volumes = null;
            this.amounts = null;
        }

        /**
         * One quarter label. startIndex holds the year (0 prints --), endIndex the period shown as
         * Q endIndex + 1, and dirty asks for the year prefix.
         */
        private class LineSlot {
            boolean dirty = false;
            int startIndex = 0;
            int endIndex = 0;
        }
    }

    /**
     * Chart 13 data: ticks in lowValues and the three series in openValues, closeValues and
     * highValues.
     */
    private class DataBuffer {
        private int[] openValues = new int[8];
        private int[] closeValues = new int[8];
        private int[] highValues = new int[8];
        private int[] lowValues = new int[8];
        private DataSlot[] slots = new DataSlot[8];

        /**
         * Slot objects are created once here. reset only clears their fields.
         */
        private DataBuffer() {
            int i = 0;
            while (true) {
                DataSlot[] dataSlotArr = this.slots;
                if (i >= dataSlotArr.length) {
                    return;
                }
                dataSlotArr[i] = new DataSlot();
                i++;
            }
        }

        /**
         * Clears the labels and the ticks. The series arrays keep their old values, but every
         * loader writes all eight entries of each.
         */
        private void reset() {
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].dirty = false;
                this.slots[i].startIndex = 0;
                this.slots[i].endIndex = 0;
            }
            for (int i = 0; i < this.lowValues.length; i++) {
                this.lowValues[i] = Integer.MIN_VALUE;
            }
        }

        /**
         * Once released, reset() throws NullPointerException, since it dereferences slots and
         * lowValues without reallocating them.
         */
        public void release() {
            this.lowValues = null;
            this.slots = null;
            this.openValues = null;
            this.closeValues = null;
            this.highValues = null;
        }

        private class DataSlot {
            boolean dirty = false;
            int startIndex = 0;
            int endIndex = 0;
        }
    }

    /**
     * Chart 12 data: ticks in scaleValues and the tr401, tr403 and tr405 series in maxValues,
     * minValues and avgValues.
     */
    private class DateSeries {
        private int[] maxValues = new int[8];
        private int[] minValues = new int[8];
        private int[] avgValues = new int[8];
        private int[] scaleValues = new int[8];
        /**
         * Starts with null entries, since there is no constructor. reset creates the slot objects,
         * so it must run before any slot is read.
         */
        private ScaleSlot[] slots = new ScaleSlot[8];

        /**
         * Replaces every slot with a fresh object on each call, then blanks the ticks.
         */
        private void reset() {
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i] = new ScaleSlot();
            }
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].dirty = false;
                this.slots[i].startIndex = 0;
                this.slots[i].endIndex = 0;
            }
            for (int i = 0; i < this.scaleValues.length; i++) {
                this.scaleValues[i] = Integer.MIN_VALUE;
            }
        }

        /**
         * After release, reset throws because slots is null.
         */
        public void release() {
            this.scaleValues = null;
            this.slots = null;
            this.maxValues = null;
            this.minValues = null;
            this.avgValues = null;
        }

        private class ScaleSlot {
            boolean dirty = false;
            int startIndex = 0;
            int endIndex = 0;
        }
    }

    /**
     * Chart 11 data: ticks, quarter slots, and eight series covering the three financeViewMode
     * layouts.
     */
    private class ArcBuffer {
        private int[] scaleValues;
        private ArcSlot[] slots;
        private int[] firstValues = new int[8];
        private int[] secondValues = new int[8];
        private int[] thirdValues = new int[8];
        private int[] sweeps = new int[8];
        private int[] fifthValues = new int[8];
        private int[] sixthValues = new int[8];
        private int[] seventhValues = new int[8];
        private int[] eighthValues = new int[8];

        /**
         * As with LineBuffer, scaleValues and slots exist only after this runs and are reallocated on
         * every call. The point arrays, by contrast, are allocated once and kept.
         */
        private void reset() {
            // layout modes 0 and 2 use eight slots, the others one more
            if (StockChartView.this.financeViewMode != 0 && StockChartView.this.financeViewMode != 2) {
                // scaleValues keeps eight entries in both branches; only the slot count depends on
                // financeViewMode.
                this.scaleValues = new int[8];
                this.slots = new ArcSlot[9];
            } else {
                this.scaleValues = new int[8];
                this.slots = new ArcSlot[8];
            }
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i] = new ArcSlot();
            }
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].dirty = false;
                this.slots[i].startIndex = 0;
                this.slots[i].endIndex = 0;
            }
            for (int i = 0; i < this.scaleValues.length; i++) {
                this.scaleValues[i] = Integer.MIN_VALUE;
            }
        }

        public void release() {
            this.scaleValues = null;
            this.slots = null;
            this.firstValues = null;
            this.secondValues = null;
            this.thirdValues = null;
            this.sweeps = null;
            this.fifthValues = null;
            this.sixthValues = null;
            this.seventhValues = null;
            this.eighthValues = null;
        }

        private class ArcSlot {
            boolean dirty = false;
            int startIndex = 0;
            int endIndex = 0;
        }
    }

    /**
     * Chart 10 data in long arrays: openTimes holds the left ticks, closeTimes the right ticks,
     * slots the month and day, highTimes the bars, and lowTimes, spanTimes and stampTimes the
     * lines, 60 columns each.
     */
    private class LongValueSeries {
        private long[] openTimes = new long[5];
        private long[] closeTimes = new long[5];
        private TimeStamp[] slots = new TimeStamp[60];
        private long[] highTimes = new long[60];
        private long[] lowTimes = new long[60];
        private long[] spanTimes = new long[60];
        private long[] stampTimes = new long[60];

        /**
         * Slot objects are created once here. reset only zeroes their month and day.
         */
        private LongValueSeries() {
            int i = 0;
            while (true) {
                TimeStamp[] timeStampArr = this.slots;
                if (i >= timeStampArr.length) {
                    return;
                }
                timeStampArr[i] = new TimeStamp();
                i++;
            }
        }

        private void reset() {
            // openTimes and closeTimes share one loop bounded by openTimes.length, so closeTimes
            // must be at least as long (both are 5).
            for (int i = 0; i < this.openTimes.length; i++) {
                this.openTimes[i] = -2147483648L;
                this.closeTimes[i] = -2147483648L;
            }
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].startIndex = 0;
                this.slots[i].endIndex = 0;
            }
            // All four point arrays are cleared in one loop bounded by highTimes.length, so they
            // must stay the same length (60).
            for (int i = 0; i < this.highTimes.length; i++) {
                this.highTimes[i] = -2147483648L;
                this.lowTimes[i] = -2147483648L;
                this.spanTimes[i] = -2147483648L;
                this.stampTimes[i] = -2147483648L;
            }
        }

        /**
         * After release, reset throws, because nothing here reallocates the arrays.
         */
        public void release() {
            this.openTimes = null;
            this.closeTimes = null;
            this.slots = null;
            this.highTimes = null;
            this.lowTimes = null;
            this.spanTimes = null;
            this.stampTimes = null;
        }

        private class TimeStamp {
            int startIndex = 0;
            int endIndex = 0;
        }
    }

    /**
     * Chart 8 data: ticks in ids and the three series lefts, rights and tops, with quarter slots.
     */
    private class FinRateSeries {
        private int[] ids = new int[8];
        private FinRateSlot[] slots = new FinRateSlot[8];
        private int[] lefts = new int[8];
        private int[] rights = new int[8];
        private int[] tops = new int[8];

        private FinRateSeries() {
            int i = 0;
            while (true) {
                FinRateSlot[] finRateSlotArr = this.slots;
                if (i >= finRateSlotArr.length) {
                    return;
                }
                finRateSlotArr[i] = new FinRateSlot();
                i++;
            }
        }

        private void reset() {
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].dirty = false;
                this.slots[i].startIndex = 0;
                this.slots[i].endIndex = 0;
            }
            for (int i = 0; i < this.ids.length; i++) {
                this.ids[i] = Integer.MIN_VALUE;
            }
        }

        public void release() {
            this.ids = null;
            this.slots = null;
            this.lefts = null;
            this.rights = null;
            this.tops = null;
        }

        private class FinRateSlot {
            boolean dirty = false;
            int startIndex = 0;
            int endIndex = 0;
        }
    }

    /**
     * Chart 7 data: ticks in ids; lefts, rights and tops for mode 0's bars, and bottoms and
     * centers for mode 1's pair.
     */
    private class CashFlowSeries2 {
        private int[] ids = new int[8];
        private ValueSlot[] slots = new ValueSlot[8];
        private int[] lefts = new int[8];
        private int[] rights = new int[8];
        private int[] tops = new int[8];
        private int[] bottoms = new int[8];
        private int[] centers = new int[8];

        private CashFlowSeries2() {
            int i = 0;
            while (true) {
                ValueSlot[] valueSlotArr = this.slots;
                if (i >= valueSlotArr.length) {
                    return;
                }
                valueSlotArr[i] = new ValueSlot();
                i++;
            }
        }

        private void reset() {
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].dirty = false;
                this.slots[i].startIndex = 0;
                this.slots[i].endIndex = 0;
            }
            for (int i = 0; i < this.ids.length; i++) {
                this.ids[i] = Integer.MIN_VALUE;
            }
        }

        public void release() {
            this.ids = null;
            this.slots = null;
            this.lefts = null;
            this.rights = null;
            this.tops = null;
            this.bottoms = null;
            this.centers = null;
        }

        private class ValueSlot {
            boolean dirty = false;
            int startIndex = 0;
            int endIndex = 0;
        }
    }

    /**
     * Chart 6 data: ticks in ids, the int amount series lefts, rights and tops, and the float
     * ratio series xs, ys and widths.
     */
    private class DayAxisLayout {
        private int[] ids = new int[8];
        private RangeSlot[] slots = new RangeSlot[8];
        private int[] lefts = new int[8];
        private int[] rights = new int[8];
        private int[] tops = new int[8];
        public float[] xs = new float[8];
        public float[] ys = new float[8];
        public float[] widths = new float[8];

        private DayAxisLayout() {
            int i = 0;
            while (true) {
                RangeSlot[] rangeSlotArr = this.slots;
                if (i >= rangeSlotArr.length) {
                    return;
                }
                rangeSlotArr[i] = new RangeSlot();
                i++;
            }
        }

        /**
         * Clears slots and ids only. lefts, rights, tops and the xs, ys and widths
         * arrays keep whatever they held.
         */
        private void reset() {
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].dirty = false;
                this.slots[i].startIndex = 0;
                this.slots[i].endIndex = 0;
            }
            for (int i = 0; i < this.ids.length; i++) {
                this.ids[i] = Integer.MIN_VALUE;
            }
        }

        public void release() {
            this.ids = null;
            this.slots = null;
            this.lefts = null;
            this.rights = null;
            this.tops = null;
            this.xs = null;
            this.ys = null;
            this.widths = null;
        }

        private class RangeSlot {
            boolean dirty = false;
            int startIndex = 0;
            int endIndex = 0;
        }
    }

    /**
     * Chart 5 data: ticks in ids and the series times, lefts and rights, with quarter slots.
     */
    private class BuySellSeries {
        private int[] ids = new int[8];
        private LongSlot[] slots = new LongSlot[8];
        private int[] times = new int[8];
        private int[] lefts = new int[8];
        private long[] rights = new long[8];

        private BuySellSeries() {
            int i = 0;
            while (true) {
                LongSlot[] longSlotArr = this.slots;
                if (i >= longSlotArr.length) {
                    return;
                }
                longSlotArr[i] = new LongSlot();
                i++;
            }
        }

        /**
         * rights is long while the other point arrays are int; reset clears neither of them.
         */
        private void reset() {
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].dirty = false;
                this.slots[i].startIndex = 0;
                this.slots[i].endIndex = 0;
            }
            for (int i = 0; i < this.ids.length; i++) {
                this.ids[i] = Integer.MIN_VALUE;
            }
        }

        public void release() {
            this.ids = null;
            this.slots = null;
            this.times = null;
            this.lefts = null;
            this.rights = null;
        }

        private class LongSlot {
            boolean dirty = false;
            int startIndex = 0;
            int endIndex = 0;
        }
    }

    /**
     * Chart 4 data: ticks in ids and four long series, lows, starts, ends and highs, with quarter
     * slots.
     */
    private class CashFlowSeries {
        private int[] ids = new int[8];
        private TrendSlot[] slots = new TrendSlot[8];
        private long[] lows = new long[8];
        private long[] starts = new long[8];
        private long[] ends = new long[8];
        private long[] highs = new long[8];

        private CashFlowSeries() {
            int i = 0;
            while (true) {
                TrendSlot[] trendSlotArr = this.slots;
                if (i >= trendSlotArr.length) {
                    return;
                }
                trendSlotArr[i] = new TrendSlot();
                i++;
            }
        }

        private void reset() {
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].dirty = false;
                this.slots[i].startIndex = 0;
                this.slots[i].endIndex = 0;
            }
            for (int i = 0; i < this.ids.length; i++) {
                this.ids[i] = Integer.MIN_VALUE;
            }
        }

        public void release() {
            this.ids = null;
            this.slots = null;
            this.lows = null;
            this.starts = null;
            this.ends = null;
            this.highs = null;
        }

        private class TrendSlot {
            boolean dirty = false;
            int startIndex = 0;
            int endIndex = 0;
        }
    }

    /**
     * Chart 3 data: five ticks in ids, twelve months of current values in lefts and prior-year
     * values in rights, and the month slots.
     */
    private class IndexSeries {
        private int[] ids = new int[5];
        private SegmentSlot[] slots = new SegmentSlot[12];
        private int[] lefts = new int[12];
        private int[] rights = new int[12];

        private IndexSeries() {
            int i = 0;
            while (true) {
                SegmentSlot[] segmentSlotArr = this.slots;
                if (i >= segmentSlotArr.length) {
                    return;
                }
                segmentSlotArr[i] = new SegmentSlot();
                i++;
            }
        }

        /**
         * ids has 5 entries and slots 12, so each is cleared in its own loop; they cannot share
         * an index.
         */
        private void reset() {
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].dirty = false;
                this.slots[i].startIndex = 0;
                this.slots[i].endIndex = 0;
            }
            for (int i = 0; i < this.ids.length; i++) {
                this.ids[i] = Integer.MIN_VALUE;
            }
        }

        public void release() {
            this.ids = null;
            this.slots = null;
            this.lefts = null;
            this.rights = null;
        }

        private class SegmentSlot {
            boolean dirty = false;
            int startIndex = 0;
            int endIndex = 0;
        }
    }

    /**
     * Chart 2 data: bar ticks in highs, price ticks in lows, four date slots, 60 bar values in
     * aValues and 60 price points in bValues.
     */
    private class CandleSeries {
        private int[] highs = new int[5];
        private int[] lows = new int[5];
        private HistorySlot[] slots = new HistorySlot[4];
        private int[] aValues = new int[60];
        private int[] bValues = new int[60];
        /**
         * Tick step of the bar axis, (barMax - barMin) / 4 rounded up, written by setCandleData.
         */
        private int count;

        private CandleSeries() {
            int i = 0;
            while (true) {
                HistorySlot[] historySlotArr = this.slots;
                if (i >= historySlotArr.length) {
                    break;
                }
                historySlotArr[i] = new HistorySlot();
                i++;
            }
            this.count = 0;
        }

        private void reset() {
            for (int i = 0; i < this.highs.length; i++) {
                this.highs[i] = Integer.MIN_VALUE;
                this.lows[i] = Integer.MIN_VALUE;
            }
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].startIndex = 0;
                this.slots[i].endIndex = 0;
            }
            // The loop bound comes from bValues but also writes aValues, so the two arrays must
            // keep equal length (both 60).
            for (int i = 0; i < this.bValues.length; i++) {
                this.aValues[i] = Integer.MIN_VALUE;
                this.bValues[i] = Integer.MIN_VALUE;
            }
        }

        public void release() {
            this.highs = null;
            this.lows = null;
            this.slots = null;
            this.aValues = null;
            this.bValues = null;
        }

        private class HistorySlot {
            int startIndex = 0;
            int endIndex = 0;
        }
    }

    /**
     * Chart 1 data: six left ticks in lefts, six right ticks in rights, five date slots, and
     * pointCount points each in tops and bottoms.
     */
    private class ForceAxisLayout {
        private int[] lefts = new int[6];
        private int[] rights = new int[6];
        private GridSlot[] slots = new GridSlot[5];
        private int[] tops = new int[StockChartView.this.pointCount];
        private int[] bottoms = new int[StockChartView.this.pointCount];

        /**
         * Only slots are filled here. lefts and rights stay at 0 until reset() sets them to
         * Integer.MIN_VALUE.
         */
        private ForceAxisLayout() {
            int i = 0;
            while (true) {
                GridSlot[] gridSlotArr = this.slots;
                if (i >= gridSlotArr.length) {
                    return;
                }
                gridSlotArr[i] = new GridSlot();
                i++;
            }
        }

        private void reset() {
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].startIndex = 0;
                this.slots[i].endIndex = 0;
            }
            for (int i = 0; i < this.lefts.length; i++) {
                this.lefts[i] = Integer.MIN_VALUE;
            }
            for (int i = 0; i < this.rights.length; i++) {
                this.rights[i] = Integer.MIN_VALUE;
            }
        }

        /**
         * tops and bottoms cannot be recovered after release; they are sized only when the
         * object is constructed.
         */
        public void release() {
            this.lefts = null;
            this.rights = null;
            this.slots = null;
            this.tops = null;
            this.bottoms = null;
        }

        private class GridSlot {
            int startIndex = 0;
            int endIndex = 0;
        }
    }

    /**
     * Chart 9 data: six keys, and after allocate, itemCount entries each for the three stacked
     * amounts (xCoords, yCoords, zCoords) and the year indexes.
     */
    private class FloatBuffer {
        public float[] xCoords;
        public float[] yCoords;
        public float[] zCoords;
        private int[] indexes;
        private int[] keys = new int[6];

        private FloatBuffer() {
            for (int i = 0; i < this.keys.length; i++) {
                this.keys[i] = Integer.MIN_VALUE;
            }
        }

        /**
         * Called by updateRate after itemCount is set, so the arrays match the column count onDraw
         * loops over.
         */
        private void allocate() {
            this.indexes = new int[StockChartView.this.itemCount];
            this.xCoords = new float[StockChartView.this.itemCount];
            this.yCoords = new float[StockChartView.this.itemCount];
            this.zCoords = new float[StockChartView.this.itemCount];
        }

        /**
         * After release keys is null. allocate does not recreate it, so a later updateRate throws
         * when it writes the keys.
         */
        public void release() {
            this.keys = null;
            this.indexes = null;
            this.xCoords = null;
            this.yCoords = null;
            this.zCoords = null;
        }
    }
}
