package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

/**
 * Draws one of several chart kinds, chosen by the type passed to the constructor (1 to 14). The
 * type picks both the helper object that gets created and the plot bounds set in onMeasure. Any
 * other type gets no helper and no bounds.
 */
public class StockChartView extends View {
    private int viewWidth;
    private int viewHeight;
    private int plotWidth;
    private int plotHeight;
    private final int MARGIN_LEFT = 4;
    private final int MARGIN_TOP = 5;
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
    private int chartType = 0;
    private int styleIndex = 18;
    private float styleScale = 1.0f;
    private int barMode = 0;
    private Rect bounds = new Rect();
    private int startIndex = 0;
    private int endIndex = 0;
    private int visibleCount = 0;
    private int hoverIndex = 0;
    private int touchX = 0;
    private int touchY = 0;
    private boolean isLargeScale = false;
    private int unitExponent = 0;
    private boolean isKiloScale = false;
    private int decimalDigits = 0;
    private Paint drawPaint = null;
    private Path gridPath = null;
    private Path axisPath = null;
    private Path openPath = null;
    private Path ma5Path = null;
    private Path ma10Path = null;
    private Path ma20Path;
    private Path ma20Path2;
    private Path volumePath;
    private Path ma120Path;
    private Path downPath;
    private Path kdjDPath;
    private Path difPath;
    private Path deaPath;
    private Path kPath;
    private Path dPath;
    private Path buyPath;
    private Path rsiPath;
    private Path netPath;
    private Path bollUpperPath;
    private Path bollMidPath;
    private Path bollLowerPath;
    private Path marginPath;
    private Path cciPath;
    private Path dmiPath;
    private Path dmaPath;
    private Path epsPath;
    private Path obvPath;
    private Path brPath;
    private Path arPath;
    private Path holderPath;
    private Path emaPath;
    private Path holdingPath;
    private Path bias1Path;
    private Path bias2Path;
    private Path bias3Path;
    private Path dayPath;
    private Rect clipBounds = null;
    private Path highlightPath = null;
    private boolean useBackground = false;
    private int backgroundColor = -1;
    private int upColor = -39245;
    private int downColor = -14973275;
    private int gridColor = -4425217;
    private int accentColor = -3895014;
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
     * Only the helper for the given type is created. Every other helper field stays null, so code
     * that uses a helper must check for the same type.
     */
    public StockChartView(Context context, int type, boolean useBackground) {
        super(context);
        this.chartType = 0;
        this.chartType = type;
        this.useBackground = useBackground;
        if (this.useBackground) {
            this.backgroundColor = Color.BLACK;
        }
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
            // FloatBuffer has no reset. Its constructor sets the keys, and its coordinate arrays
            // stay null until allocate runs.
            case 9:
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
        this.viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        switch (this.chartType) {
            case 3:
            case 4:
            case 5:
                // The left edge sits about a ninth of the width in and the right edge 30 px from
                // the view edge. One row height is left free on top and two below.
                this.bounds.set((int) (this.viewWidth / 9.1), (int) ChartSizes.getRowHeight(), this.viewWidth - 30, (int) (this.viewHeight - ChartSizes.getRowHeight() * 2));
                // Type 3 makes the plot width a multiple of 12, and types 4 and 5 a multiple of 8.
                // The whole remainder comes off the left, so the right edge stays 30 px in. For
                // example, a width of 493 trimmed to a multiple of 8 loses 5 px and becomes 488.
                int gap2 = this.chartType == 3 ? this.bounds.width() % 12 : this.bounds.width() % 8;
                if (gap2 > 0) {
                    this.bounds.left += gap2;
                }
                break;
            case 1:
                this.bounds.set(this.viewWidth / 8 + 2, (int) ChartSizes.getRowHeight(), this.viewWidth - this.viewWidth / 8 - 2, (int) (this.viewHeight - ChartSizes.getRowHeight() * 2));
                // The remainder is split between both sides so the plot stays centred and its
                // width is a multiple of pointCount, giving whole pixels per point. For example,
                // width 487 with 60 points gives gap 7: left moves 3, right moves 4, and the width
                // becomes 480, or 8 px per point.
                int gap = this.bounds.width() % pointCount;
                if (gap > 0) {
                    this.bounds.left += gap / 2;
                    this.bounds.right -= gap - gap / 2;
                }
                break;
            case 2:
                // Here the top margin is a ninth of the view height instead of one row height.
                this.bounds.set((int) (this.viewWidth / 7.9), this.viewHeight / 9, this.viewWidth - this.viewWidth / 9, (int) (this.viewHeight - ChartSizes.getRowHeight() * 2));
                // This is the same centred trim as type 1, but against a fixed 60 that does not
                // follow pointCount.
                gap = this.bounds.width() % 60;
                if (gap > 0) {
                    this.bounds.left += gap / 2;
                    this.bounds.right -= gap - gap / 2;
                }
                break;
            case 6:
            case 8:
                this.bounds.set(this.viewWidth / 7 + 10, (int) ChartSizes.getRowHeight(), this.viewWidth - 30, (int) (this.viewHeight - ChartSizes.getRowHeight() * 2));
                gap2 = this.bounds.width() % 8;
                if (gap2 > 0) {
                    this.bounds.left += gap2;
                }
                break;
            case 12:
                this.bounds.set(this.viewWidth / 7 + 10, (int) ChartSizes.getRowHeight(), this.viewWidth - 30, (int) (this.viewHeight - ChartSizes.getRowHeight() * 2));
                gap2 = this.bounds.width() % 8;
                if (gap2 > 0) {
                    this.bounds.left += gap2;
                }
                break;
            case 7:
                this.bounds.set(this.viewWidth / 8, (int) ChartSizes.getRowHeight(), this.viewWidth - 30, (int) (this.viewHeight - ChartSizes.getRowHeight() * 2));
                gap2 = this.bounds.width() % 8;
                if (gap2 > 0) {
                    this.bounds.left += gap2;
                }
                break;
            case 9:
                this.bounds.set(this.viewWidth / 8, (int) ChartSizes.getRowHeight(), this.viewWidth - 30, (int) (this.viewHeight - ChartSizes.getRowHeight() * 2));
                // The width is divided by itemCount, the same count that allocate uses to size the
                // FloatBuffer arrays.
                gap2 = this.bounds.width() % itemCount;
                if (gap2 > 0) {
                    this.bounds.left += gap2;
                }
                break;
            case 10:
                this.bounds.set(this.viewWidth / 8 + 2, (int) ChartSizes.getRowHeight(), this.viewWidth - this.viewWidth / 8 - 2, (int) (this.viewHeight - ChartSizes.getRowHeight() * 2));
                // This is a fixed 60 like type 2, not pointCount.
                gap = this.bounds.width() % 60;
                if (gap > 0) {
                    this.bounds.left += gap / 2;
                    this.bounds.right -= gap - gap / 2;
                }
                break;
            case 11:
                this.bounds.set(this.viewWidth / 8, (int) ChartSizes.getRowHeight(), this.viewWidth - 30, (int) (this.viewHeight - ChartSizes.getRowHeight() * 2));
                gap2 = this.bounds.width() % 8;
                if (gap2 > 0) {
                    this.bounds.left += gap2;
                }
                break;
            case 13:
                this.bounds.set(this.viewWidth / 7 + 10, (int) ChartSizes.getRowHeight(), this.viewWidth - 30, (int) (this.viewHeight - ChartSizes.getRowHeight() * 2));
                gap2 = this.bounds.width() % 8;
                if (gap2 > 0) {
                    this.bounds.left += gap2;
                }
                break;
            case 14:
                this.bounds.set(this.viewWidth / 8, (int) ChartSizes.getRowHeight(), this.viewWidth - 30, (int) (this.viewHeight - ChartSizes.getRowHeight() * 2));
                gap2 = this.bounds.width() % 8;
                if (gap2 > 0) {
                    this.bounds.left += gap2;
                }
                break;
            default:
                break;
        }
        // For a type with no case, bounds keep their previous value. That value starts as an empty
        // Rect, so both plot sizes are 0 on the first measure.
        this.plotWidth = this.bounds.right - this.bounds.left;
        this.plotHeight = this.bounds.bottom - this.bounds.top;
        // A View must set its measured dimension in onMeasure. The super call does this from the
        // specs, so it has to stay after the bounds work.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * This only stores the values. Nothing here triggers a layout pass or a redraw.
     */
    public void setStyleParams(int styleIndex, float styleScale) {
        this.styleIndex = styleIndex;
        this.styleScale = styleScale;
    }

    /**
     * Holds per-item coordinate arrays for chart type 9.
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

        private void allocate() {
            // The arrays are sized by itemCount at the time of the call. If itemCount changes
            // later, allocate has to run again.
            this.indexes = new int[StockChartView.this.itemCount];
            this.xCoords = new float[StockChartView.this.itemCount];
            this.yCoords = new float[StockChartView.this.itemCount];
            this.zCoords = new float[StockChartView.this.itemCount];
        }

        /**
         * After release, allocate recreates the four arrays but not keys, which stays null.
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
