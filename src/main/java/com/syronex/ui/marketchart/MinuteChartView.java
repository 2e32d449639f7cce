/*
 * Draws an intraday minute chart in two stacked panels: the upper panel shows three running-total
 * lines (buy, sale and deal), and the lower panel shows per-minute buy-minus-sale bars around a
 * centre line plus a cumulative difference curve. setStock runs loadStockInfo first, which sets
 * the session times and reference price. It then runs loadData, which reads MinData from indexData
 * into the slots map keyed by x pixel and derives rounded scale maxima. Every onDraw rebuilds the
 * panel rectangles, then draws frames, hour labels and, only when all scales are positive, the
 * axis labels and curves. Slot keys depend on panel width, so a size change clears the slots and
 * reloads them.
 */
package com.syronex.ui.marketchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.syronex.kernel.serviceapi.INDEX_DATA_INFO;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockIndexInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_TIME_DATA;
import com.syronex.ui.common.AppUtil;

import java.text.DecimalFormat;

public class MinuteChartView extends View {

    /**
     * Keyed by the x pixel from timeToX, so several minutes can share a key and the last one
     * written wins. SparseArray iterates keys in ascending order, which gives the curves their
     * left-to-right order. loadData resets entries in place rather than removing them.
     */
    private SparseArray<ChartTick> slots = new SparseArray<>();
    /**
     * Reused on every load; loadData holds its monitor while it walks MinData.
     */
    private INDEX_DATA_INFO indexData = new INDEX_DATA_INFO();
    private Paint gridPaint = new Paint();
    private Paint linePaint = new Paint();
    private Paint curvePaint = new Paint();
    private Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint timePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int bkColor = Color.BLACK;
    private int fgColor = Color.WHITE;

    /**
     * Minutes from midnight, as the hour labels are computed as time / 60; it is the x origin for
     * timeToX.
     */
    public int openTime;
    /**
     * Last charted minute, inclusive; loadData skips minutes more than 20 past it.
     */
    private int endTime;

    private int marketId;
    private int stockSeq;
    /**
     * Last morning minute, inclusive (start + deal time - 1).
     */
    private int amEndTime;
    /**
     * Zero means timeToX maps the whole session as one block, with no lunch gap.
     */
    private int pmStartTime;
    /**
     * Morning plus afternoon minutes; used in the denominator of every timeToX mapping.
     */
    private int totalDealTime;
    /**
     * Only tested for zero: it gates drawing and decides whether refresh reloads everything.
     */
    private long refPrice;
    /**
     * Full-scale value of the upper panel after rounding in loadData; volumeToY divides by it.
     */
    private long maxShare;
    /**
     * Half-height scale of the lower-panel bars; amountToY divides by it.
     */
    private long maxDiff;
    /**
     * Half-height scale of the cumulative difference curve and of the ±half labels; diffToY
     * divides by it.
     */
    private long maxCumDiff;
    private int labelWidth;
    private int viewWidth;
    private int viewHeight;

    private int labelPadding = 5;
    private int topMargin = 3;
    private int leftMargin = 5;
    private int rightMargin = 1;
    private int bottomMargin = 16;

    // text sizes
    public float titleTextSize = 16f;
    public float valueTextSize = 16f;
    public float timeTextSize = 16f;
    public float volumeTextSize = 16f;
    private int dataType = 0;

    /**
     * Drawing area inside the margins, recomputed from the view size on each draw and size change.
     */
    private Rect boundRect;
    /**
     * Upper panel; the top two thirds of boundRect, minus the value-label column on the left.
     */
    private Rect volRect;
    private Rect volRect2;

    public MinuteChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Results in topMargin 4 and, with the default 16f time text, bottomMargin 17 to leave
        // room for the hour labels.
        topMargin = topMargin + 1;
        bottomMargin = (int) (timeTextSize) + 1;

        this.setWillNotDraw(false);
        this.setDuplicateParentStateEnabled(true);

        // viewWidth and viewHeight are still 0 here, so this rectangle is a placeholder until
        // onSizeChanged or onDraw sets the real size.
        boundRect = new Rect(leftMargin, topMargin, viewWidth - rightMargin, viewHeight - bottomMargin);
        volRect = new Rect();
        volRect2 = new Rect();

        initPaints();
        updateLayout();
    }

    /**
     * The order matters: loadData calls timeToX, which needs the session times that loadStockInfo
     * sets. The maxima are cleared so a failed load leaves drawing gated off.
     */
    public void setStock(int marketId, int stockSeq)
    {
        this.marketId = marketId;
        this.stockSeq = stockSeq;

        maxShare = 0;
        maxDiff = 0;
        maxCumDiff = 0;

        loadStockInfo();
        loadData();
        invalidate();
    }

    public Rect getBoundRect()
    {
        return boundRect;
    }

    public Rect getInnerVolRect()
    {
        return volRect;
    }

    public Rect getInnerVolRect2() { return volRect2; }

    public void setBkColor(int aColor)
    {
        if (this.bkColor != aColor)
        {
            this.bkColor = aColor;
            initPaints();
            // A white background is shown as transparent. initPaints recolours the paints for
            // the new background, while drawVolumeAxis and drawCurves read bkColor on every draw.
            if (this.bkColor == Color.WHITE)
            {
                this.setBackgroundColor(Color.TRANSPARENT);
            }
            else
            {
                this.setBackgroundColor(bkColor);
            }
        }
    }

    /**
     * Only stores the sizes and repaints. The new bottom margin and label width take effect at the
     * next onDraw or onSizeChanged, and the cleared slots stay empty until the next loadData.
     */
    public void setTextSizes(float t, float v, float time, float vol)
    {
        this.titleTextSize = t;
        this.valueTextSize = v;
        this.timeTextSize = time;
        this.volumeTextSize = vol;

        initPaints();

        bottomMargin = (int) (timeTextSize) + 1;

        slots.clear();
    }

    /**
     * Splits at two thirds of boundRect.bottom, not of its height. For example, a bottom of 300
     * puts the split at y = 200. The label column is as wide as "0000.0" in valuePaint plus 10
     * pixels.
     */
    public void updateLayout()
    {
        labelWidth = (int) valuePaint.measureText("0000.0") + 10;

        volRect.set(
                boundRect.left + labelWidth,
                boundRect.top,
                boundRect.right,
                (boundRect.bottom * 2) / 3);

        volRect2.set(
                boundRect.left + labelWidth,
                (boundRect.bottom * 2) / 3,
                boundRect.right,
                boundRect.bottom);
    }

    public void setDataType(int type)
    {
        this.dataType = type;
    }

    /**
     * fgColor flips to black on a white background so text stays readable; the other paints get
     * fixed colours and strokes.
     */
    private void initPaints()
    {
        if (bkColor == Color.WHITE)
            this.fgColor = Color.BLACK;
        else
            this.fgColor = Color.WHITE;

        // grid
        gridPaint.setColor(0x66B5B5B5);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1);

        // dashed grid lines
        linePaint.setColor(0x66B5B5B5);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);
        linePaint.setAlpha(150);

        // curve
        curvePaint.setColor(0xFFED1C24);
        curvePaint.setStyle(Paint.Style.STROKE);
        curvePaint.setStrokeWidth(0.9f);

        // value
        valuePaint.setColor(this.fgColor);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setTextScaleX(0.8f);
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setTextAlign(Paint.Align.RIGHT);

        // label
        if (bkColor == Color.WHITE)
            labelPaint.setColor(Color.BLUE);
        else
            labelPaint.setColor(0xFFE8E840);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextSize(timeTextSize);
        labelPaint.setTextAlign(Paint.Align.RIGHT);

        // time
        timePaint.setColor(this.fgColor);
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setTextSize(timeTextSize);
        timePaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        viewWidth = getWidth();
        viewHeight = getHeight();

        // Layout is recomputed on every draw, so changes to margins or text size take effect here
        // even without a size change.
        boundRect.set(leftMargin, topMargin, viewWidth - rightMargin, viewHeight - bottomMargin);

        updateLayout();

        // Moves the upper panel top down by the text size plus 6 to make room for the top value
        // label. For example, a top of 4 with 16f text becomes 26. updateLayout has just reset the
        // rectangle, so the offset does not build up across draws.
        volRect.set(
                volRect.left,
                (int) (volRect.top + timeTextSize + 6),
                volRect.right,
                volRect.bottom);

        // Same idea for the lower panel with a 10-pixel gap. A split at 200 with 16f text starts
        // the panel at 226.
        volRect2.set(
                volRect2.left,
                (int) (volRect2.top + timeTextSize + 10),
                volRect2.right,
                volRect2.bottom);

        // draw frames
        drawFrames(canvas);

        // draw time axis
        drawTimeAxis(canvas);

        // Scales of zero would divide by zero in the y mappings, so both the axis labels and the
        // curves wait until loadData yields positive maxima.
        if (refPrice > 0 && maxShare > 0 && maxDiff > 0 && maxCumDiff > 0)
        {
            // draw volume axis
            drawVolumeAxis(canvas);

            // draw curves
            drawCurves(canvas);
        }

        super.onDraw(canvas);
    }

    private void drawFrames(Canvas canvas)
    {
        canvas.drawRect(new RectF(this.volRect), this.gridPaint);
        canvas.drawRect(new RectF(this.volRect2), this.gridPaint);
    }

    /**
     * Hour labels are placed on whole hours. The label step grows until the digits of every hour
     * label, joined without spaces, fit in the panel width.
     */
    private void drawTimeAxis(Canvas canvas)
    {
        String intervalStr = new String();
        int startHour = openTime;
        // The %= turns startHour into the minute within the hour, and startTime rounds openTime up
        // to the next whole hour. For example, 555 gives 15, then (60 - 15) % 60 = 45, so 600; 540
        // stays 540.
        int startTime = openTime + (60 - (startHour %= 60)) % 60;

        // widen the label interval until all hour labels fit
        int timeIntervals = 60;
        // The step is multiplied by the loop counter each time: 60, 120, 360, 1440 and so on. For
        // example, hours 9 to 13 are measured as "910111213".
        for (int i = 1; ; ++i) {
            timeIntervals = timeIntervals * i;
            intervalStr = "";
            for (int k = startTime; k < endTime; k = k + timeIntervals) {
                String temp = intervalStr + k / 60;
                intervalStr = temp;
            }
            if (((double) volRect.width()) >= timePaint.measureText(String.valueOf(intervalStr))) {
                break;
            }
        }
        linePaint.setColor(0x66B5B5B5);

        for (int i = startTime; i < amEndTime; i = i + timeIntervals) {
            float x = timeToX(i);

            // No dashed line at the open itself, since that column is the panel's left frame.
            if (i > openTime)
            {
                AppUtil.drawDashedLine((int) x, volRect.top, (int) x, volRect.bottom, 2, canvas, linePaint);
                AppUtil.drawDashedLine((int) x, volRect2.top, (int) x, volRect2.bottom, 2, canvas, linePaint);
            }

            int nhour = ((i / 60) % 24);
            if (nhour != amEndTime)
            {
                canvas.drawText("" + nhour, x, boundRect.bottom + timeTextSize, timePaint);
            }
        }

        // Draw pm line
        if (pmStartTime != 0 && pmStartTime % 60 != 0)
        {
            float pmX = timeToX(pmStartTime);
            linePaint.setColor(0x666495ED);
            AppUtil.drawDashedLine((int) pmX, volRect.top, (int) pmX, volRect.bottom, 2, canvas, linePaint);
            AppUtil.drawDashedLine((int) pmX, volRect2.top, (int) pmX, volRect2.bottom, 2, canvas, linePaint);
            linePaint.setColor(0x66B5B5B5);
        }

        if (pmStartTime != 0)
        {
            startHour = pmStartTime;
            startTime = startHour + (60 - (startHour%60)) % 60;

            for (int i = startTime; i < endTime; i = i + timeIntervals) {

                float x = timeToX(i);

                // When the afternoon starts on the hour, that hour's line takes the afternoon
                // colour; the grid colour is set back straight after drawing.
                if (i == pmStartTime)
                {
                    linePaint.setColor(0x666495ED);
                }

                // draw vertical
                AppUtil.drawDashedLine((int) x, volRect.top, (int) x, volRect.bottom, 2, canvas, linePaint);
                AppUtil.drawDashedLine((int) x, volRect2.top, (int) x, volRect2.bottom, 2, canvas, linePaint);
                linePaint.setColor(0x66B5B5B5);

                // draw text
                canvas.drawText("" + ((i / 60) % 24), x, boundRect.bottom + timeTextSize, timePaint);
            }
        }
    }

    private void drawVolumeAxis(Canvas canvas)
    {
        if (refPrice == 0 || maxShare == 0 || maxDiff == 0 || maxCumDiff == 0)
            return;

        DecimalFormat df1 = null;
        int p = 3;

        // The divisor matches the scale of the data: dataType 2 values carry a × 100 factor from
        // loadData and are shown with two decimals, while the others are shown in thousands. For
        // example, maxShare 8000 labels its quarters 2, 4 and 6, and 1256 in mode 2 gives 3.14,
        // 6.28 and 9.42.
        if (this.dataType != 2)
        {
            df1 = new DecimalFormat("#0");
            p = 3;
        }
        else
        {
            df1 = new DecimalFormat("#0.00");
            p = 2;
        }

        long value = 0;
        int y = 0;
        int x = 0;

        linePaint.setColor(0x66B5B5B5);

        // i = 0 draws the unit text at the panel bottom. i = 1 to 3 draw quarter lines with labels
        // in the upper panel and, in the lower panel, lines at -maxCumDiff/2, zero and
        // +maxCumDiff/2. i = 4 labels the top value without a line. valuePaint keeps the colour
        // set here after the method returns.
        for (int i = 0; i < 5; i++)
        {
            if (i > 0)
            {
                if (bkColor == Color.WHITE)
                    valuePaint.setColor(Color.BLACK);
                else
                    valuePaint.setColor(Color.WHITE);
            }
            else
            {
                if (bkColor == Color.WHITE)
                    valuePaint.setColor(Color.BLUE);
                else
                    valuePaint.setColor(0xFFE8E840);
            }

            // volume
            if (i == 1 || i == 2 || i == 3)
            {
                value = (maxShare * i) / 4;
                x = volRect.left - 2 - labelPadding;
                y = volumeToY(value);

                AppUtil.drawDashedLine(volRect.left,
                     y,
                     volRect.right,
                     y,
                     2, canvas, linePaint);

                // Adding half the text size minus 3 to the line's y roughly centres the label on
                // its dashed line.
                canvas.drawText(
                        df1.format(value/Math.pow(10, p)),
                        x,
                        y + (int) (valuePaint.getTextSize()/2) - 3,
                        valuePaint);

                if (i == 1) {
                    value = maxCumDiff / 2 * -1;
                    y = diffToY(value);

                    AppUtil.drawDashedLine(
                            volRect2.left,
                            y,
                            volRect2.right,
                            y,
                            2, canvas, linePaint);

                    canvas.drawText(
                            df1.format(value/Math.pow(10, p)),
                            volRect2.left - 2 - labelPadding,
                            y + (int) (valuePaint.getTextSize()/2) - 3,
                            valuePaint);

                } else if (i == 3) {

                    value = maxCumDiff / 2;
                    y = diffToY(value);
                    AppUtil.drawDashedLine(
                            volRect2.left,
                            y,
                            volRect2.right,
                            y,
                            2, canvas, linePaint);

                    canvas.drawText(
                            df1.format(value/Math.pow(10, p)),
                            volRect2.left - 2 - labelPadding,
                            y + (int) (valuePaint.getTextSize()/2) - 3,
                            valuePaint);

                }
                else
                {
                    y = volRect2.centerY();
                    AppUtil.drawDashedLine(
                            volRect2.left,
                            y,
                            volRect2.right,
                            y,
                            2, canvas, linePaint);

                    canvas.drawText(
                            "0",
                            volRect2.left - 2 - labelPadding,
                            y + (int) (valuePaint.getTextSize()/2) - 3,
                            valuePaint);
                }
                continue;
            }

            // unit label
            if (i == 0)
            {
                String s = "";
                // The unit text depends on dataType; any other value leaves it empty.
                if (this.dataType == 0) s += "\u4edf\u5f35";
                else if (this.dataType == 1) s += "\u4edf\u7b46";
                else if (this.dataType == 2) s += "\u5f35/\u7b46";

                canvas.drawText(
                        s,
                        volRect.left - 2 - labelPadding,
                        volRect.bottom,
                        labelPaint);
                continue;
            }

            if (i == 4)
            {
                value = maxShare;
                x = volRect.left - 2 - labelPadding;
                y = volRect.top + (int) valuePaint.getTextSize() - 3;
                canvas.drawText(
                        df1.format(value/Math.pow(10, p)),
                        x,
                        y,
                        valuePaint);
            }
        }
    }

    /**
     * Draws five passes over the slots. Each skips negative keys, entries whose time is -1 and
     * values with nothing to plot, and clamps y to its panel. Zero-length segments are not drawn.
     */
    private void drawCurves(Canvas canvas)
    {
        curvePaint.setColor(0xFFED1C24);
        curvePaint.setStrokeWidth(2.00f);

        // The line starts at the bottom-left corner of the panel, so the first point is joined to
        // the zero baseline.
        int lastX = (volRect.left + 1);
        int lastY = volRect.bottom;
        int x = 0;

        for (int i = 0; i < slots.size(); i++)
        {
            x = slots.keyAt(i);
            if (x < 0)
                continue;

            ChartTick fp = slots.get(x);
            if (fp.time == -1 || fp.buySum <= 0)
                continue;

            int y = volumeToY(fp.buySum);
            if (y < volRect.top) y = volRect.top;
            if (y > volRect.bottom) y = volRect.bottom;

            if (lastX != x || lastY != y)
                canvas.drawLine(lastX, lastY, x, y, curvePaint);

            lastX = x;
            lastY = y;
        }

        if (bkColor == Color.WHITE)
            curvePaint.setColor(0xFF009800);
        else
            curvePaint.setColor(0xFF00FF00);
        curvePaint.setStrokeWidth(2.00f);

        lastX = (volRect.left + 1);
        lastY = volRect.bottom;

        for (int i = 0; i < slots.size(); i++)
        {
            x = slots.keyAt(i);
            if (x < 0)
                continue;

            ChartTick fp = slots.get(x);
            if (fp.time == -1 || fp.saleSum <= 0)
                continue;

            int y = volumeToY(fp.saleSum);
            if (y < volRect.top) y = volRect.top;
            if (y > volRect.bottom) y = volRect.bottom;

            if (lastX != x || lastY != y)
                canvas.drawLine((float) lastX, (float) lastY, x, y, curvePaint);

            lastX = x;
            lastY = y;
        }

        if (bkColor == Color.WHITE)
            curvePaint.setColor(Color.BLUE);
        else
            curvePaint.setColor(0xFFE8E840);
        curvePaint.setStrokeWidth(2.00f);

        lastX = (volRect.left + 1);
        lastY = volRect.bottom;

        for (int i = 0; i < slots.size(); i++)
        {
            x = slots.keyAt(i);
            if (x < 0)
                continue;

            ChartTick fp = slots.get(x);
            if (fp.time == -1 || fp.dealSum <= 0)
                continue;

            int y = volumeToY(fp.dealSum);
            if (y < volRect.top) y = volRect.top;
            if (y > volRect.bottom) y = volRect.bottom;

            if (lastX != x || lastY != y)
                canvas.drawLine((float) lastX, (float) lastY, x, y, curvePaint);

            lastX = x;
            lastY = y;
        }

        // lower panel: per-minute difference bars
        curvePaint.setColor(0xFFED1C24);
        curvePaint.setStrokeWidth(2.00f);

        // lastY is never updated in this pass, so each bar runs straight down or up from the
        // centre line to the minute's difference, coloured by its sign.
        lastY = volRect2.centerY();

        for (int i = 0; i < slots.size(); i++)
        {
            x = slots.keyAt(i);
            if (x < 0)
                continue;

            ChartTick fp = slots.get(x);
            if (fp.time == -1 || fp.diff == 0)
                continue;

            if (fp.diff > 0)
                curvePaint.setColor(0xFFED1C24);
            else
            {
                if (bkColor == Color.WHITE)
                    curvePaint.setColor(0xFF009800);
                else
                    curvePaint.setColor(0xFF00FF00);
            }

            int y = amountToY(fp.diff);
            if (y < volRect2.top) y = volRect2.top;
            if (y > volRect2.bottom) y = volRect2.bottom;

            if (lastX != x || lastY != y)
                canvas.drawLine(x, lastY, x, y, curvePaint);
        }

        if (bkColor == Color.WHITE)
            curvePaint.setColor(0xFF0000FF);
        else
            curvePaint.setColor(0xFF6495ED);
        curvePaint.setStrokeWidth(2.00f);

        // The cumulative curve starts at the left end of the centre line, its zero level.
        lastX = volRect2.left + 1;
        lastY = volRect2.centerY();
        for (int i = 0; i < slots.size(); i++) {
            x = slots.keyAt(i);
            if (x < 0)
                continue;

            ChartTick fp = slots.get(x);
            if (fp.time == -1 || fp.cumDiff == 0)
                continue;

            int y = diffToY(fp.cumDiff);
            if (y < volRect2.top) y = volRect2.top;
            if (y > volRect2.bottom) y = volRect2.bottom;

            if (lastX != x || lastY != y)
                canvas.drawLine((float) lastX, (float) lastY, (float) x, (float) y, curvePaint);

            lastX = x;
            lastY = y;
        }
    }

    /**
     * Rebuilds all slots and the scale maxima from indexData. It returns true even when an
     * exception ends the pass early.
     */
    public boolean loadData()
    {
        maxShare = 0;
        maxDiff = 0;
        maxCumDiff = 0;

        if (volRect == null)
            return false;

        // Existing ticks are reset and reused so that columns with no data this time are skipped
        // when drawing.
        if (slots.size() > 0)
        {
            for (int i = 0; i < slots.size(); i++)
            {
                int x = slots.keyAt(i);
                slots.get(x).reset();
            }
        }

        // New minute data is requested only for these two sequence numbers; for any other,
        // indexData is read as it stands.
        if (stockSeq == 5 || stockSeq == 26)
        {
            indexData.ServiceID = (byte) marketId;
            indexData.StkSeq = stockSeq;
            RTStockIndexInfo.GetIndexDataMin(indexData);
        }

        synchronized (indexData)
        {
            int nSize = indexData.MinDataCount;

            int i;
            int nTime;
            long nDiffCum = 0;
            int nDiffCount = 0;
            long nDiffSum = 0;
            long nBuyShareSum = 0;
            long nSaleShareSum = 0;
            long nDealShareSum = 0;

            // running totals used for the per-deal average (dataType 2)
            long nBuyShareTotal = 0;
            long nBuyCountTotal = 0;
            long nSaleShareTotal = 0;
            long nSaleCountTotal = 0;
            long nDealShareTotal = 0;
            long nDealCountTotal = 0;

            try
            {
                for(i=0;i< nSize;++i)
                {
                    // MinTime is an offset from the open. For example, offset 30 with openTime 540
                    // gives minute 570.
                    nTime = indexData.MinData[i].MinTime + openTime;
                    if (nTime > (endTime + 20))
                        continue;

                    // x clamps late minutes to the endTime column. The stored time maps minutes
                    // inside the midday break onto amEndTime.
                    int x = timeToX(nTime > endTime ? endTime : nTime);
                    nTime = (nTime > (endTime + 20) ? (endTime + 20) :
                            (nTime > amEndTime && nTime < pmStartTime ? amEndTime : nTime));

                    // In modes 0 and 1 the sums are running totals, with negative inputs counted
                    // as 0. In mode 2 each sum is the running total divided by the running count,
                    // × 100. For example, 5000 over 40 gives 12500, shown as 125.00. A minute with
                    // a zero share or count stores 0, so the curve skips that minute.
                    if (dataType == 0)
                    {
                        nBuyShareSum += (indexData.MinData[i].MinShareBuy > 0 ? indexData.MinData[i].MinShareBuy : 0);
                        nSaleShareSum += (indexData.MinData[i].MinShareSale > 0 ? indexData.MinData[i].MinShareSale : 0);
                        nDealShareSum += (indexData.MinData[i].MinShareDeal > 0 ? indexData.MinData[i].MinShareDeal : 0);
                    }
                    else if (dataType == 1)
                    {
                        nBuyShareSum += (indexData.MinData[i].MinCountBuy > 0 ? indexData.MinData[i].MinCountBuy : 0);
                        nSaleShareSum += (indexData.MinData[i].MinCountSale > 0 ? indexData.MinData[i].MinCountSale : 0);
                        nDealShareSum += (indexData.MinData[i].MinCountDeal > 0 ? indexData.MinData[i].MinCountDeal : 0);
                    }
                    else if (dataType == 2)
                    {
                        nBuyShareTotal += (indexData.MinData[i].MinShareBuy > 0 ? indexData.MinData[i].MinShareBuy : 0);
                        nBuyCountTotal += (indexData.MinData[i].MinCountBuy > 0 ? indexData.MinData[i].MinCountBuy : 0);
                        nBuyShareSum =
                                (indexData.MinData[i].MinShareBuy > 0 && indexData.MinData[i].MinCountBuy > 0 ?
                                        (nBuyShareTotal * 100 / nBuyCountTotal) : 0);
                        nSaleShareTotal += (indexData.MinData[i].MinShareSale > 0 ? indexData.MinData[i].MinShareSale : 0);
                        nSaleCountTotal += (indexData.MinData[i].MinCountSale > 0 ? indexData.MinData[i].MinCountSale : 0);
                        nSaleShareSum =
                                (indexData.MinData[i].MinShareSale > 0 && indexData.MinData[i].MinCountSale > 0 ?
                                        (nSaleShareTotal * 100 / nSaleCountTotal) : 0);
                        nDealShareTotal += (indexData.MinData[i].MinShareDeal > 0 ? indexData.MinData[i].MinShareDeal : 0);
                        nDealCountTotal += (indexData.MinData[i].MinCountDeal > 0 ? indexData.MinData[i].MinCountDeal : 0);
                        nDealShareSum =
                                (indexData.MinData[i].MinShareDeal > 0 && indexData.MinData[i].MinCountDeal > 0 ?
                                        (nDealShareTotal * 100 / nDealCountTotal) : 0);
                    }

                    // get save slot
                    ChartTick saveSlot = slots.get(x);
                    if (saveSlot == null) {
                        // The new tick starts with time -1, so it stays unused unless set() below
                        // runs.
                        slots.put(x, new ChartTick(-1, -1, -1, -1, 0, 0));

                        saveSlot = slots.get(x);
                        if (saveSlot == null)
                            continue;

                        // Per-minute buy and sale values, without the running totals; their
                        // difference is that minute's bar.
                        long nBuy = 0;
                        long nSale = 0;
                        if (dataType == 0)
                        {
                            nBuy = indexData.MinData[i].MinShareBuy > 0 ? indexData.MinData[i].MinShareBuy : 0;
                            nSale = indexData.MinData[i].MinShareSale > 0 ? indexData.MinData[i].MinShareSale : 0;
                        }
                        else if (dataType == 1)
                        {
                            nBuy = indexData.MinData[i].MinCountBuy > 0 ? indexData.MinData[i].MinCountBuy : 0;
                            nSale = indexData.MinData[i].MinCountSale > 0 ? indexData.MinData[i].MinCountSale : 0;
                        }
                        else if (dataType == 2)
                        {
                            nBuy = indexData.MinData[i].MinShareBuy > 0 && indexData.MinData[i].MinCountBuy > 0 ?
                                    indexData.MinData[i].MinShareBuy * 100 / indexData.MinData[i].MinCountBuy : 0;
                            nSale = indexData.MinData[i].MinShareSale > 0 && indexData.MinData[i].MinCountSale > 0 ?
                                    indexData.MinData[i].MinShareSale * 100 / indexData.MinData[i].MinCountSale : 0;
                        }

                        // nDiffSum and nDiffCount feed the average used to cap maxDiff below.
                        nDiffCum += (nBuy - nSale);
                        nDiffSum += Math.abs(nBuy - nSale);
                        nDiffCount ++;

                        saveSlot.set(nTime, nBuyShareSum, nSaleShareSum, nDealShareSum,
                                nBuy - nSale, nDiffCum);

                        if (maxShare < nBuyShareSum) maxShare = nBuyShareSum;
                        if (maxShare < nSaleShareSum) maxShare = nSaleShareSum;
                        if (maxShare < nDealShareSum) maxShare = nDealShareSum;
                        if (maxDiff < Math.abs(nBuy - nSale)) maxDiff = Math.abs(nBuy - nSale);
                        if (maxCumDiff < Math.abs(nDiffCum)) maxCumDiff = Math.abs(nDiffCum);
                    } else {

                        long nBuy = 0;
                        long nSale = 0;
                        if (dataType == 0)
                        {
                            nBuy = indexData.MinData[i].MinShareBuy > 0 ? indexData.MinData[i].MinShareBuy : 0;
                            nSale = indexData.MinData[i].MinShareSale > 0 ? indexData.MinData[i].MinShareSale : 0;
                        }
                        else if (dataType == 1)
                        {
                            nBuy = indexData.MinData[i].MinCountBuy > 0 ? indexData.MinData[i].MinCountBuy : 0;
                            nSale = indexData.MinData[i].MinCountSale > 0 ? indexData.MinData[i].MinCountSale : 0;
                        }
                        else if (dataType == 2)
                        {
                            nBuy = indexData.MinData[i].MinShareBuy > 0 && indexData.MinData[i].MinCountBuy > 0 ?
                                    indexData.MinData[i].MinShareBuy * 100 / indexData.MinData[i].MinCountBuy : 0;
                            nSale = indexData.MinData[i].MinShareSale > 0 && indexData.MinData[i].MinCountSale > 0 ?
                                    indexData.MinData[i].MinShareSale * 100 / indexData.MinData[i].MinCountSale : 0;
                        }

                        nDiffCum += (nBuy - nSale);
                        nDiffSum += Math.abs(nBuy - nSale);
                        nDiffCount ++;

                        saveSlot.set(nTime, nBuyShareSum, nSaleShareSum,
                                nDealShareSum, nBuy - nSale, nDiffCum);

                        if (maxShare < nBuyShareSum) maxShare = nBuyShareSum;
                        if (maxShare < nSaleShareSum) maxShare = nSaleShareSum;
                        if (maxShare < nDealShareSum) maxShare = nDealShareSum;
                        if (maxDiff < Math.abs(nBuy - nSale)) maxDiff = Math.abs(nBuy - nSale);
                        if (maxCumDiff < Math.abs(nDiffCum)) maxCumDiff = Math.abs(nDiffCum);
                    }
                }

                // Rounds the maxima to label-friendly scales.
                long nRowB = 0;
                if (dataType != 2)
                {
                    // Rounds maxShare up to whole thousands, then up to a multiple of four
                    // thousand, so each quarter line lands on whole thousands. For example, 9500
                    // becomes 10, then 12, then 12000, with lines at 3000, 6000 and 9000.
                    nRowB = maxShare % 1000 == 0 ? maxShare / 1000 : (maxShare / 1000 + 1);

                    if (nRowB % 4 == 1)
                        nRowB = nRowB + 3;
                    else if (nRowB % 4 == 2)
                        nRowB = nRowB + 2;
                    else if (nRowB % 4 == 3)
                        nRowB = nRowB + 1;
                    maxShare = nRowB* 1000;

                    if (maxDiff > 0)
                    {
                        // Caps the bar scale at three times the mean absolute difference when
                        // there are more than two samples, so one spike does not flatten the other
                        // bars.
                        if (nDiffCount > 2)
                        {
                            long maxDiffAvg = nDiffSum / nDiffCount;
                            if (maxDiff > 3 * maxDiffAvg)
                                maxDiff = 3 * maxDiffAvg;
                        }

                        // Rounds up to thousands, then takes (k / 2) × 3 with a floor of 3. For
                        // example, 7000 becomes 7, then 9, then 9000; any value that rounds up to
                        // 1000 gives 3000.
                        maxDiff = maxDiff % 1000 == 0 ? maxDiff / 1000 : (maxDiff / 1000 + 1);
                        maxDiff = (maxDiff > 1 ? (maxDiff / 2) * 3 : 3) * 1000;
                    }

                    if (maxCumDiff > 0) {
                        // Rounds up to an even number of thousands so that ±maxCumDiff/2 labels
                        // are whole thousands. For example, 4500 becomes 5, then 6, then 6000,
                        // labelled ±3000.
                        maxCumDiff = maxCumDiff % 1000 == 0 ? maxCumDiff / 1000 : (maxCumDiff / 1000 + 1);
                        maxCumDiff = maxCumDiff > 0 ?
                                (maxCumDiff % 2 == 1 ? (maxCumDiff + 1) : maxCumDiff) : 2;
                        maxCumDiff = maxCumDiff * 1000;
                    }
                }
                else
                {
                    // The values here are in hundredths. maxShare is rounded up to a multiple of
                    // 4, for example 1253 to 1256.
                    if (maxShare % 4 == 1)
                        maxShare = maxShare + 3;
                    else if (maxShare % 4 == 2)
                        maxShare = maxShare + 2;
                    else if (maxShare % 4 == 3)
                        maxShare = maxShare + 1;

                    if (maxDiff > 0)
                    {
                        if (nDiffCount > 2)
                        {
                            long maxDiffAvg = nDiffSum / nDiffCount;
                            if (maxDiff > 3 * maxDiffAvg)
                                maxDiff = 3 * maxDiffAvg;
                        }

                        maxDiff = maxDiff/2 * 3;
                    }

                    if (maxCumDiff > 0)
                    {
                        // Made even so the ±half labels divide exactly.
                        maxCumDiff = maxCumDiff % 2 == 1 ? maxCumDiff + 1 : maxCumDiff;
                    }
                }
            }
            catch(Exception e)
            {
            }
        }

        return true;
    }

    /**
     * Maps a minute to an x inside the upper panel's inner width. Integer math multiplies before
     * dividing. When there is a break, morning minutes past amEndTime stick at amEndTime's column,
     * and afternoon minutes are shifted left by the length of the break. For example, with open
     * 540, amEnd 689, pmStart 780, 240 trading minutes and inner x 100 to 338, minute 780 gives
     * 780 - 540 - 91 = 149. That is 100 + 238 × 149 / 238 = 249, the same column as 689. Minute
     * 869 reaches 338.
     */
    private int timeToX(int time)
    {
        int x = 0;

        int ntxA;
        int ntxB;

        if (pmStartTime == 0)
        {
            ntxA = (time - openTime);
            ntxB = totalDealTime - 1;
            x = (volRect.left + 1) + (volRect.right - 1 - (volRect.left + 1)) * ntxA / ntxB;
        }
        else
        {
            if (time < pmStartTime)
            {
                if (time >= amEndTime)
                {
                    ntxA = (amEndTime - openTime);
                    ntxB = totalDealTime - 2;
                    x = (volRect.left + 1) + (volRect.right - 1 - (volRect.left + 1)) * ntxA / ntxB;
                }
                else
                {
                    ntxA = (time - openTime);
                    ntxB = totalDealTime - 2;
                    x = (volRect.left + 1) + (volRect.right - 1 - (volRect.left + 1)) * ntxA / ntxB;
                }
            }
            else
            {
                ntxA = (time - openTime - (pmStartTime - amEndTime));
                ntxB = totalDealTime - 2;
                x = (volRect.left + 1) + (volRect.right - 1 - (volRect.left + 1)) * ntxA / ntxB;
            }
        }

        return x;
    }

    /**
     * Scales linearly from the panel bottom: zero or negative values sit on the bottom edge. For
     * example, 3000 out of 12000 on a 180-pixel panel gives bottom - 45.
     */
    private int volumeToY(long value)
    {
        int y = volRect.bottom;
        if (value > 0){
            y = (volRect.bottom - (int) (value * volRect.height() / maxShare));
        }
        return y;
    }

    /**
     * Positive values go up from the centre and negative ones go down, at maxDiff per half height.
     * Values beyond maxDiff leave the panel, so callers clamp them.
     */
    private int amountToY(long value)
    {
        int y = volRect2.centerY();

        if (value > 0) {
            y = volRect2.centerY() - (int) (Math.abs(value) * (volRect2.height()/2) / (maxDiff));
        } else if (value < 0) {
            y = volRect2.centerY() + (int) (Math.abs(value) * (volRect2.height()/2) / (maxDiff));
        }
        return y;
    }

    /**
     * Same mapping as amountToY but scaled by maxCumDiff. For example, 3000 with maxCumDiff 6000
     * and a 100-pixel half height gives centre - 50.
     */
    private int diffToY(long value)
    {
        int y = volRect2.centerY();

        if (value > 0) {
            y = volRect2.centerY() - (int) (Math.abs(value) * (volRect2.height()/2) / (maxCumDiff));
        } else if (value < 0) {
            y = volRect2.centerY() + (int) (Math.abs(value) * (volRect2.height()/2) / (maxCumDiff));
        }
        return y;
    }

    /**
     * Returns the stored tick for a pixel column, or null when the column has none or its tick is
     * unused (time -1).
     */
    public ChartTick getSlot(int x)
    {
        ChartTick ret = null;

        if (slots.get(x) != null)
        {
            ret = slots.get(x);
            if (ret.time == -1)
                ret = null;
        }
        return ret;
    }

    public void loadStockInfo()
    {
        STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
        stockNameInfo.ServiceID = (byte) marketId;
        stockNameInfo.StockSeq = stockSeq;
        RTStockNameInfo.GetStockNameInfo(stockNameInfo);

        STOCK_TIME_DATA timeData = new STOCK_TIME_DATA();
        timeData.ServiceID = (byte)marketId;
        timeData.StkSeq = stockSeq;
        RTStockDataInfo.GetStockDealTime(timeData);

        STOCK_DATA data = new STOCK_DATA();
        data.ServiceID = (byte) marketId;
        data.StkSeq = stockSeq;
        data.InfoFlag = -1;
        RTStockDataInfo.GetStockData(data);

        // refPrice only gates drawing and reloading; it is not used in any scale.
        refPrice = data.Refp;
        totalDealTime = timeData.StkAMDealTime + timeData.StkPMDealTime;
        openTime = timeData.StkAMStartTime;
        // The session bounds are inclusive minute numbers. With no afternoon deal time, endTime is
        // open + total - 1; otherwise it is the afternoon start + afternoon length - 1. For
        // example, an afternoon from 780 lasting 90 minutes ends at 869.
        amEndTime = timeData.StkAMStartTime + timeData.StkAMDealTime - 1;
        pmStartTime = timeData.StkPMStartTime;
        endTime = (timeData.StkPMDealTime == 0 ?
                (openTime + totalDealTime - 1) :
                (timeData.StkPMStartTime + timeData.StkPMDealTime) - 1);
    }

    public void refresh()
    {
        // A zero reference price means the stock info has not loaded yet, so the session times are
        // fetched again before the data.
        if (refPrice == 0)
        {
            setStock(marketId, stockSeq);
        }
        else
        {
            loadData();
        }

        invalidate();
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh)
    {
        viewWidth = w;
        viewHeight = h;

        // Slot keys are pixel columns from the old width, so they are dropped and rebuilt by
        // setStock at the new size.
        slots.clear();

        boundRect.set(leftMargin, topMargin, viewWidth - rightMargin, viewHeight - bottomMargin);
        updateLayout();

        setStock(marketId, stockSeq);

        super.onSizeChanged(w, h, oldw, oldh);
    }
}
