package com.syronex.ui.stkbaseinfo;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

/**
 * Chart view that keeps one Path per drawn layer plus a set of inner helper buffers. recycle()
 * drops all of them, so nothing may draw or reset a helper afterwards until the fields are
 * assigned again.
 */
public class StockChartView extends View {
    private final int topInset;
    private final int leftInset;
    private int pointCount;
    private final int lineGap;
    private int itemCount;
    private Rect clipRect;
    private int arcLayoutMode;
    private int lineLayoutMode;
    private Paint paint;
    private Path pricePath;
    private Path averagePath;
    private Path volumePath;
    private Path volumeUpPath;
    private Path volumeDownPath;
    private Path candleUpPath;
    private Path candleDownPath;
    private Path candleFlatPath;
    private Path shadowUpPath;
    private Path shadowDownPath;
    private Path shadowFlatPath;
    private Path gridPath;
    private Path gridDashPath;
    private Path crossHorizontalPath;
    private Path crossVerticalPath;
    private Path macdPath;
    private Path difPath;
    private Path deaPath;
    private Path macdUpPath;
    private Path macdDownPath;
    private Path kPath;
    private Path dPath;
    private Path jPath;
    private Path rsiShortPath;
    private Path rsiMidPath;
    private Path rsiLongPath;
    private Path bollUpperPath;
    private Path bollMiddlePath;
    private Path bollLowerPath;
    private Path maShortPath;
    private Path maMidPath;
    private Path maLongPath;
    private Path maExtraPath;
    private Path volumeMaShortPath;
    private Path volumeMaLongPath;
    private Path outlinePath;
    private Rect boundsRect;
    private Path highlightPath;
    private LineBuffer gridRenderer;
    private DataBuffer dataBuffer;
    private DateSeries dateData;
    private ArcBuffer arcBuffer;
    private LongValueSeries longValueData;
    private FloatBuffer floatBuffer;
    private FinRateSeries finRateData;
    private CashFlowSeries2 cashFlowData;
    private RangeHolder dayAxisLayout;
    private BuySellSeries buySellData;
    private CashFlowSeries bollRenderer;
    private IndexSeries indexData;
    private CandleSeries candleRenderer;
    private ForceAxisLayout forceAxisLayout;

    /**
     * Each helper is released and then nulled, under a null check, so a second call is a no-op
     * rather than a NullPointerException. Releasing first also drops the arrays inside the helper
     * even if some other holder still references it.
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
        // clipRect is nulled without any release step; Rect holds no arrays of its own here.
        if (this.clipRect != null) {
            this.clipRect = null;
        }
        // Paint and every Path are only dropped, not reset. After this the view holds no drawing
        // objects at all.
        this.paint = null;
        this.pricePath = null;
        this.averagePath = null;
        this.boundsRect = null;
        this.highlightPath = null;
        this.volumePath = null;
        this.volumeUpPath = null;
        this.volumeDownPath = null;
        this.candleUpPath = null;
        this.candleDownPath = null;
        this.candleFlatPath = null;
        this.shadowUpPath = null;
        this.macdPath = null;
        this.difPath = null;
        this.deaPath = null;
        this.macdUpPath = null;
        this.macdDownPath = null;
        this.kPath = null;
        this.shadowDownPath = null;
        this.shadowFlatPath = null;
        this.gridPath = null;
        this.gridDashPath = null;
        this.crossHorizontalPath = null;
        this.crossVerticalPath = null;
        this.dPath = null;
        this.jPath = null;
        this.rsiShortPath = null;
        this.rsiMidPath = null;
        this.rsiLongPath = null;
        this.bollUpperPath = null;
        this.bollMiddlePath = null;
        this.bollLowerPath = null;
        this.maShortPath = null;
        this.maMidPath = null;
        this.maLongPath = null;
        this.maExtraPath = null;
        this.volumeMaShortPath = null;
        this.volumeMaLongPath = null;
        this.outlinePath = null;
    }

    private class LineBuffer {
        private int[] values;
        private LineSlot[] slots;
        private int[] pointsX = new int[8];
        private int[] pointsY = new int[8];
        private int[] prevX = new int[8];
        private int[] prevY = new int[8];
        private int[] nextX = new int[8];
        private int[] nextY = new int[8];

        /**
         * values and slots are null until this first runs, because the class has no constructor
         * that fills them. Every call replaces both arrays, so references taken before a reset go
         * stale.
         */
        private void reset() {
            // layout modes 0 and 1 use eight slots, the others one more
            if (StockChartView.this.lineLayoutMode != 0 && StockChartView.this.lineLayoutMode != 1) {
                // Both branches give values eight entries; only the slot count changes. With nine
                // slots, slot index 8 has no matching entry in values.
                this.values = new int[8];
                this.slots = new LineSlot[9];
            } else {
                this.values = new int[8];
                this.slots = new LineSlot[8];
            }
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i] = new LineSlot();
            }
            for (int i2 = 0; i2 < this.slots.length; i2++) {
                this.slots[i2].active = false;
                this.slots[i2].start = 0;
                this.slots[i2].end = 0;
            }
            for (int i3 = 0; i3 < this.values.length; i3++) {
                // Every value starts at Integer.MIN_VALUE after reset. Code that subtracts from or
                // compares these must skip that value first; for example, Integer.MIN_VALUE - 1
                // overflows to Integer.MAX_VALUE.
                this.values[i3] = Integer.MIN_VALUE;
            }
        }

        /**
         * After release every array is null. A later reset() still leaves pointsX through nextY
         * null, because it only reallocates values and slots.
         */
        public void release() {
            this.values = null;
            this.slots = null;
            this.pointsX = null;
            this.pointsY = null;
            this.prevX = null;
            this.prevY = null;
            this.nextX = null;
            this.nextY = null;
        }

        private class LineSlot {
            boolean active = false;
            int start = 0;
            int end = 0;
        }
    }

    private class DataBuffer {
        private int[] pointsX = new int[8];
        private int[] pointsY = new int[8];
        private int[] prevX = new int[8];
        private int[] values = new int[8];
        private DataSlot[] slots = new DataSlot[8];

        /**
         * Fills slots here so reset() can clear the existing objects instead of allocating new
         * ones. Removing this makes reset() throw NullPointerException.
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

        private void reset() {
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].active = false;
                this.slots[i].start = 0;
                this.slots[i].end = 0;
            }
            for (int i2 = 0; i2 < this.values.length; i2++) {
                this.values[i2] = Integer.MIN_VALUE;
            }
        }

        /**
         * Once released, reset() throws NullPointerException, since it dereferences slots and
         * values without reallocating them.
         */
        public void release() {
            this.values = null;
            this.slots = null;
            this.pointsX = null;
            this.pointsY = null;
            this.prevX = null;
        }

        private class DataSlot {
            boolean active = false;
            int start = 0;
            int end = 0;
        }
    }

    private class DateSeries {
        private int[] pointsX = new int[8];
        private int[] pointsY = new int[8];
        private int[] prevX = new int[8];
        private int[] values = new int[8];
        private ScaleSlot[] slots = new ScaleSlot[8];

        /**
         * slots is allocated empty and has no constructor to fill it, so its elements are null
         * until the first reset. Each reset replaces every ScaleSlot object rather than clearing
         * it.
         */
        private void reset() {
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i] = new ScaleSlot();
            }
            for (int i2 = 0; i2 < this.slots.length; i2++) {
                this.slots[i2].active = false;
                this.slots[i2].start = 0;
                this.slots[i2].end = 0;
            }
            for (int i3 = 0; i3 < this.values.length; i3++) {
                this.values[i3] = Integer.MIN_VALUE;
            }
        }

        public void release() {
            this.values = null;
            this.slots = null;
            this.pointsX = null;
            this.pointsY = null;
            this.prevX = null;
        }

        private class ScaleSlot {
            boolean active = false;
            int start = 0;
            int end = 0;
        }
    }

    private class ArcBuffer {
        private int[] values;
        private ArcSlot[] slots;
        private int[] pointsX = new int[8];
        private int[] pointsY = new int[8];
        private int[] prevX = new int[8];
        private int[] prevY = new int[8];
        private int[] nextX = new int[8];
        private int[] nextY = new int[8];
        private int[] lowY = new int[8];
        private int[] highY = new int[8];

        /**
         * As with LineBuffer, values and slots exist only after this runs and are reallocated on
         * every call. The point arrays, by contrast, are allocated once and kept.
         */
        private void reset() {
            // layout modes 0 and 2 use eight slots, the others one more
            if (StockChartView.this.arcLayoutMode != 0 && StockChartView.this.arcLayoutMode != 2) {
                // values keeps eight entries in both branches; only the slot count depends on
                // arcLayoutMode.
                this.values = new int[8];
                this.slots = new ArcSlot[9];
            } else {
                this.values = new int[8];
                this.slots = new ArcSlot[8];
            }
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i] = new ArcSlot();
            }
            for (int i2 = 0; i2 < this.slots.length; i2++) {
                this.slots[i2].active = false;
                this.slots[i2].start = 0;
                this.slots[i2].end = 0;
            }
            for (int i3 = 0; i3 < this.values.length; i3++) {
                this.values[i3] = Integer.MIN_VALUE;
            }
        }

        public void release() {
            this.values = null;
            this.slots = null;
            this.pointsX = null;
            this.pointsY = null;
            this.prevX = null;
            this.prevY = null;
            this.nextX = null;
            this.nextY = null;
            this.lowY = null;
            this.highY = null;
        }

        private class ArcSlot {
            boolean active = false;
            int start = 0;
            int end = 0;
        }
    }

    private class LongValueSeries {
        private long[] highs = new long[5];
        private long[] lows = new long[5];
        private TimeStamp[] slots = new TimeStamp[60];
        private long[] pointsX = new long[60];
        private long[] pointsY = new long[60];
        private long[] prevX = new long[60];
        private long[] prevY = new long[60];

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
            // highs and lows share one loop bounded by highs.length, so lows must be at least as
            // long (both are 5).
            for (int i = 0; i < this.highs.length; i++) {
                // -2147483648L is Integer.MIN_VALUE widened to long, not Long.MIN_VALUE. So a
                // check of the form value == Integer.MIN_VALUE still matches these long entries.
                // Changing it to Long.MIN_VALUE would break that match.
                this.highs[i] = -2147483648L;
                this.lows[i] = -2147483648L;
            }
            for (int i2 = 0; i2 < this.slots.length; i2++) {
                this.slots[i2].start = 0;
                this.slots[i2].end = 0;
            }
            // All four point arrays are cleared in one loop bounded by pointsX.length, so they
            // must stay the same length (60).
            for (int i3 = 0; i3 < this.pointsX.length; i3++) {
                this.pointsX[i3] = -2147483648L;
                this.pointsY[i3] = -2147483648L;
                this.prevX[i3] = -2147483648L;
                this.prevY[i3] = -2147483648L;
            }
        }

        public void release() {
            this.highs = null;
            this.lows = null;
            this.slots = null;
            this.pointsX = null;
            this.pointsY = null;
            this.prevX = null;
            this.prevY = null;
        }

        private class TimeStamp {
            int start = 0;
            int end = 0;
        }
    }

    private class FloatBuffer {
        public float[] tops;
        public float[] bottoms;
        public float[] centers;
        private int[] colors;
        private int[] values = new int[6];

        /**
         * values is set to Integer.MIN_VALUE only here. reset() does not touch it, so entries
         * written later persist across resets.
         */
        private FloatBuffer() {
            int i = 0;
            while (true) {
                int[] iArr = this.values;
                if (i >= iArr.length) {
                    return;
                }
                iArr[i] = Integer.MIN_VALUE;
                i++;
            }
        }

        private void reset() {
            // All four arrays are reallocated with the current itemCount on every reset, so reset
            // must run after itemCount changes and before they are indexed. If itemCount is 0 they
            // are empty, and before the first reset they are null. Earlier contents are discarded
            // rather than cleared.
            this.colors = new int[StockChartView.this.itemCount];
            this.tops = new float[StockChartView.this.itemCount];
            this.bottoms = new float[StockChartView.this.itemCount];
            this.centers = new float[StockChartView.this.itemCount];
        }

        /**
         * After release, reset() reallocates the four float/color arrays, but values stays null.
         */
        public void release() {
            this.values = null;
            this.colors = null;
            this.tops = null;
            this.bottoms = null;
            this.centers = null;
        }
    }

    private class FinRateSeries {
        private int[] values = new int[8];
        private FinRateSlot[] slots = new FinRateSlot[8];
        private int[] pointsX = new int[8];
        private int[] pointsY = new int[8];
        private int[] prevX = new int[8];

        /**
         * Slots are created once here; reset() only clears them and never reallocates.
         */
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
                this.slots[i].active = false;
                this.slots[i].start = 0;
                this.slots[i].end = 0;
            }
            for (int i2 = 0; i2 < this.values.length; i2++) {
                this.values[i2] = Integer.MIN_VALUE;
            }
        }

        public void release() {
            this.values = null;
            this.slots = null;
            this.pointsX = null;
            this.pointsY = null;
            this.prevX = null;
        }

        private class FinRateSlot {
            boolean active = false;
            int start = 0;
            int end = 0;
        }
    }

    private class CashFlowSeries2 {
        private int[] values = new int[8];
        private ValueSlot[] slots = new ValueSlot[8];
        private int[] pointsX = new int[8];
        private int[] pointsY = new int[8];
        private int[] prevX = new int[8];
        private int[] prevY = new int[8];
        private int[] nextX = new int[8];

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
                this.slots[i].active = false;
                this.slots[i].start = 0;
                this.slots[i].end = 0;
            }
            for (int i2 = 0; i2 < this.values.length; i2++) {
                this.values[i2] = Integer.MIN_VALUE;
            }
        }

        public void release() {
            this.values = null;
            this.slots = null;
            this.pointsX = null;
            this.pointsY = null;
            this.prevX = null;
            this.prevY = null;
            this.nextX = null;
        }

        private class ValueSlot {
            boolean active = false;
            int start = 0;
            int end = 0;
        }
    }

    private class RangeHolder {
        private int[] values = new int[8];
        private RangeSlot[] slots = new RangeSlot[8];
        private int[] pointsX = new int[8];
        private int[] pointsY = new int[8];
        private int[] prevX = new int[8];
        public float[] tops = new float[8];
        public float[] bottoms = new float[8];
        public float[] centers = new float[8];

        private RangeHolder() {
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
         * Clears slots and values only. pointsX, pointsY, prevX and the tops, bottoms and centers
         * arrays keep whatever they held.
         */
        private void reset() {
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].active = false;
                this.slots[i].start = 0;
                this.slots[i].end = 0;
            }
            for (int i2 = 0; i2 < this.values.length; i2++) {
                this.values[i2] = Integer.MIN_VALUE;
            }
        }

        public void release() {
            this.values = null;
            this.slots = null;
            this.pointsX = null;
            this.pointsY = null;
            this.prevX = null;
            this.tops = null;
            this.bottoms = null;
            this.centers = null;
        }

        private class RangeSlot {
            boolean active = false;
            int start = 0;
            int end = 0;
        }
    }

    private class BuySellSeries {
        private int[] values = new int[8];
        private LongSlot[] slots = new LongSlot[8];
        private int[] pointsX = new int[8];
        private int[] pointsY = new int[8];
        private long[] prevX = new long[8];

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
         * prevX is long while the other point arrays are int; reset clears neither of them.
         */
        private void reset() {
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].active = false;
                this.slots[i].start = 0;
                this.slots[i].end = 0;
            }
            for (int i2 = 0; i2 < this.values.length; i2++) {
                this.values[i2] = Integer.MIN_VALUE;
            }
        }

        public void release() {
            this.values = null;
            this.slots = null;
            this.pointsX = null;
            this.pointsY = null;
            this.prevX = null;
        }

        private class LongSlot {
            boolean active = false;
            int start = 0;
            int end = 0;
        }
    }

    private class CashFlowSeries {
        private int[] values = new int[8];
        private TrendSlot[] slots = new TrendSlot[8];
        private long[] pointsX = new long[8];
        private long[] pointsY = new long[8];
        private long[] prevX = new long[8];
        private long[] prevY = new long[8];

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
                this.slots[i].active = false;
                this.slots[i].start = 0;
                this.slots[i].end = 0;
            }
            for (int i2 = 0; i2 < this.values.length; i2++) {
                this.values[i2] = Integer.MIN_VALUE;
            }
        }

        public void release() {
            this.values = null;
            this.slots = null;
            this.pointsX = null;
            this.pointsY = null;
            this.prevX = null;
            this.prevY = null;
        }

        private class TrendSlot {
            boolean active = false;
            int start = 0;
            int end = 0;
        }
    }

    private class IndexSeries {
        private int[] values = new int[5];
        private SegmentSlot[] slots = new SegmentSlot[12];
        private int[] pointsX = new int[12];
        private int[] pointsY = new int[12];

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
         * values has 5 entries and slots 12, so each is cleared in its own loop; they cannot share
         * an index.
         */
        private void reset() {
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].active = false;
                this.slots[i].start = 0;
                this.slots[i].end = 0;
            }
            for (int i2 = 0; i2 < this.values.length; i2++) {
                this.values[i2] = Integer.MIN_VALUE;
            }
        }

        public void release() {
            this.values = null;
            this.slots = null;
            this.pointsX = null;
            this.pointsY = null;
        }

        private class SegmentSlot {
            boolean active = false;
            int start = 0;
            int end = 0;
        }
    }

    private class CandleSeries {
        private int[] highs = new int[5];
        private int[] lows = new int[5];
        private HistorySlot[] slots = new HistorySlot[4];
        private int[] pointsX = new int[60];
        private int[] pointsY = new int[60];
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
            // count is set only here; reset() leaves it unchanged.
            this.count = 0;
        }

        private void reset() {
            // highs and lows are cleared together, bounded by highs.length; keep them the same
            // length.
            for (int i = 0; i < this.highs.length; i++) {
                this.highs[i] = Integer.MIN_VALUE;
                this.lows[i] = Integer.MIN_VALUE;
            }
            for (int i2 = 0; i2 < this.slots.length; i2++) {
                this.slots[i2].start = 0;
                this.slots[i2].end = 0;
            }
            // The loop bound comes from pointsY but also writes pointsX, so the two arrays must
            // keep equal length (both 60).
            for (int i3 = 0; i3 < this.pointsY.length; i3++) {
                this.pointsX[i3] = Integer.MIN_VALUE;
                this.pointsY[i3] = Integer.MIN_VALUE;
            }
        }

        public void release() {
            this.highs = null;
            this.lows = null;
            this.slots = null;
            this.pointsX = null;
            this.pointsY = null;
        }

        private class HistorySlot {
            int start = 0;
            int end = 0;
        }
    }

    private class ForceAxisLayout {
        private int[] values = new int[6];
        private int[] lowValues = new int[6];
        private GridSlot[] slots = new GridSlot[5];
        /**
         * This array is sized from the outer pointCount once, when the object is built. Later
         * changes to pointCount do not resize it, and reset() never reallocates it. A pointCount
         * of 0 gives empty arrays, and a negative one throws NegativeArraySizeException here.
         */
        private int[] pointsX = new int[StockChartView.this.pointCount];
        private int[] pointsY = new int[StockChartView.this.pointCount];

        /**
         * Only slots are filled here. values and lowValues stay at 0 until reset() sets them to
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

        /**
         * Both value arrays have six entries against five slots, so they are cleared in separate
         * loops.
         */
        private void reset() {
            for (int i = 0; i < this.slots.length; i++) {
                this.slots[i].start = 0;
                this.slots[i].end = 0;
            }
            for (int i2 = 0; i2 < this.values.length; i2++) {
                this.values[i2] = Integer.MIN_VALUE;
            }
            for (int i3 = 0; i3 < this.lowValues.length; i3++) {
                this.lowValues[i3] = Integer.MIN_VALUE;
            }
        }

        /**
         * pointsX and pointsY cannot be recovered after release; they are sized only when the
         * object is constructed.
         */
        public void release() {
            this.values = null;
            this.lowValues = null;
            this.slots = null;
            this.pointsX = null;
            this.pointsY = null;
        }

        private class GridSlot {
            int start = 0;
            int end = 0;
        }
    }
}
