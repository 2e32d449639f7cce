package com.syronex.ui.stkbaseinfo;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import java.math.RoundingMode;
import java.text.DecimalFormat;

/**
 * 個股基本資料圖表, 依 chartType 畫出不同的圖.
 */
public class BaseInfoChartView extends View {

    /**
     * Right-axis labels and captions are right-aligned 2 px left of this x.
     */
    private int rightLabelX;
    /**
     * X-axis labels and unit captions sit one row height above this y. The chart 2 legend swatch
     * size is also derived from it.
     */
    private int bottomLabelY;
    private int plotWidth;      // width available for chart drawing
    private int contentHeight;  // height available for chart drawing
    private final int baseSize;
    /**
     * Chart 1 spaces its points plotWidth / pointCount apart, so this must be nonzero whenever
     * chart 1 has points.
     */
    private int pointCount;
    /**
     * Chart 9 splits the plot into barCount + 1 steps and draws bars plotWidth / (barCount * 2)
     * wide, so this must be at least 1.
     */
    private int barCount;
    /**
     * Selects the branch in onDraw. Handled values are 1 to 14; any other value draws only the
     * frame.
     */
    private int chartType;
    private int styleIndex; /* text size */
    /**
     * Base horizontal text scale. Labels that carry a year shrink it to 50% or 70%, and labels
     * without a year set it back.
     */
    private float styleScale;
    /**
     * Chart 2 only. A value of 1 switches the title to 指數 and the left caption to (仟元) or (拾萬).
     */
    private int selectedPeriod;
    private Rect chartRect;
    /**
     * Chart 6: 0 draws the value lines and 1 the rate lines. Any other value draws only grid,
     * labels and axis.
     */
    private int marginMode;
    /**
     * Chart 7: 0 draws three bars per group and 1 draws two. Any other value draws no bars.
     */
    private int netBuySellMode;
    /**
     * Chart 8: 0 to 2 picks the one line that is drawn.
     */
    private int ratioPathIndex;
    /**
     * Chart 11: 0 draws lines, 1 bars, 2 rate lines. Any other value draws only the frame.
     */
    private int financeViewMode;
    /**
     * Chart 13: 0 to 2 picks the one line that is drawn.
     */
    private int rateLineIndex;
    /**
     * Chart 14: 0 and 1 each draw two lines, 2 draws paired bars.
     */
    private int daysViewMode;
    /**
     * When set, left-axis labels are divided and the caption moves up a unit. The divisor is 100
     * in charts 1 and 3, 1000 in charts 4 to 7, 100000 in chart 10, and 100 to 10000 in chart 2.
     */
    private boolean leftScaled;
    /**
     * Chart 2 left divisor and caption level: 1 is 百張 (÷100), 2 is 仟張 (÷1000), 3 is 萬張 (÷10000).
     */
    private int volumeScaleLevel;
    /**
     * In charts 1 and 10 this is the right-axis divisor flag. In charts 4 to 7 it is a second left
     * divisor (÷100, caption 億) used only when leftScaled is false.
     */
    private boolean rightScaled;
    /**
     * Decimal places of chart 2's right-scale prices, which are stored as integers times
     * 10^priceDecimals.
     */
    private int priceDecimals;
    private Paint drawPaint;
    /**
     * Chart 1 left-scale line, drawn in downColor.
     */
    private Path gridPath;
    /**
     * Chart 1 right-scale line, drawn in gridColor.
     */
    private Path rightLinePath;
    /**
     * Chart 4 stacked area outlines, from largest to smallest: total, part1+part2+part3,
     * part1+part2, part1.
     */
    private Path chart4TotalPath;
    private Path chart4Sum3Path;
    private Path chart4Sum2Path;
    private Path chart4Sum1Path;
    /**
     * Chart 5 stacked area outlines: total, part1+part2, part1.
     */
    private Path chart5TotalPath;
    private Path chart5Sum2Path;
    private Path chart5Sum1Path;
    private Path chart6FirstPath;
    private Path chart6SecondPath;
    private Path chart6ThirdPath;
    private Path chart6FirstRatePath;
    private Path chart6SecondRatePath;
    private Path chart6ThirdRatePath;
    private Path chart8FirstPath;
    private Path chart8SecondPath;
    private Path chart8ThirdPath;
    private Path chart10FirstPath;
    private Path chart10SecondPath;
    private Path chart10ThirdPath;
    private Path chart11FirstPath;
    private Path chart11SecondPath;
    private Path chart11ThirdPath;
    private Path chart11FirstRatePath;
    private Path chart11SecondRatePath;
    private Path chart12FirstPath;
    private Path chart12SecondPath;
    private Path chart12ThirdPath;
    private Path chart13FirstPath;
    private Path chart13SecondPath;
    private Path chart13ThirdPath;
    private Path chart14FirstPath;
    private Path chart14SecondPath;
    private Path chart14FirstRatePath;
    private Path chart14SecondRatePath;
    /**
     * Holds the short horizontal sample line beside the chart 2 title; its top and bottom are
     * always set equal.
     */
    private Rect legendRect;
    /**
     * Chart 2 right-scale line, drawn over the bars.
     */
    private Path priceLinePath;
    /**
     * Colour of every axis label, caption and title.
     */
    private int backgroundColor;
    /**
     * Fill of chart 4's total area.
     */
    private int baseAreaColor;
    /**
     * Colour of the first series in every multi-series chart.
     */
    private int downColor;
    /**
     * Colour of the second series. The grid lines themselves use a fixed grey.
     */
    private int gridColor;
    /**
     * Colour of the third series, and of chart 5's total area.
     */
    private int seriesColor4;

    /* 成員物件 */
    private DaysSeries daysSeries;
    /**
     * Data for chart 13: an eight-entry scale, three value arrays and eight labels.
     */
    private SelectableRateSeries selectableRateSeries;
    /**
     * Data for chart 12: an eight-entry scale, three value arrays and eight labels.
     */
    private PercentSeries percentSeries;
    /**
     * Data for chart 11: scale, three line arrays, three bar arrays, two rate arrays and labels.
     */
    private FinanceRatioSeries financeRatioSeries;
    /**
     * Data for chart 10: five-entry long scales, bar values, three cumulative lines and per-point
     * dates.
     */
    private CumulativeSeries cumulativeSeries;
    /**
     * Data for chart 9: a six-entry scale, three stacked parts and day labels.
     */
    private FloatBuffer floatBuffer;
    /**
     * Data for chart 8: an eight-entry scale, three ratio arrays and eight labels.
     */
    private RatioSeries ratioSeries;
    /**
     * Data for chart 7: an eight-entry scale, triple and paired bar arrays and eight labels.
     */
    private ForceAxisLayout forceAxisLayout;
    /**
     * Data for chart 6: an eight-entry scale, three value arrays, three rate arrays and labels.
     */
    private DataBuffer dataBuffer;
    /**
     * Data for chart 5: an eight-entry scale, total, part1, part2 and labels.
     */
    private BuySellSeries buySellSeries;
    /**
     * Data for chart 4: an eight-entry scale, total, part1 to part3 and labels.
     */
    private CashFlowSeries2 cashFlowSeries2;
    /**
     * Data for chart 3: a five-entry scale, two bar arrays and period labels.
     */
    private DualBarSeries dualBarSeries;
    /**
     * Data for chart 2: five-entry left and right scales, bar values, line values and dates.
     */
    private CandleSeries candleSeries;
    /**
     * Data for chart 1: six-entry left and right scales, two value arrays and dates.
     */
    private IndexSeries indexSeries;

    /**
     * Draws the frame, then the one chart chosen by chartType. chartRect and that chart's series
     * object must be set before the first draw. Everywhere below, Integer.MIN_VALUE (also written
     * -2147483648L, or as a float) marks a missing value. A value v maps to y = bottom - (v - min)
     * * contentHeight / (max - min); e.g. min 0, max 1000, contentHeight 200 and v 250 give bottom
     * - 50.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The paint is kept across frames. On reuse only the style is reset here; the lines after
        // this set size, scale, stroke, colour and alignment every frame.
        if (drawPaint == null) {
            drawPaint = new Paint();
        } else {
            drawPaint.setStyle(Paint.Style.FILL);
        }
        // styleIndex is used directly as the text size. Captions below use 60% to 80% of it.
        drawPaint.setTextSize(styleIndex);
        drawPaint.setTextScaleX(styleScale);
        drawPaint.setAntiAlias(true);
        drawPaint.setStrokeWidth(2.0F);
        drawPaint.setColor(0xFF4F4F4F);
        drawPaint.setTextAlign(Paint.Align.RIGHT);
        // 外框
        canvas.drawLine(chartRect.left, chartRect.top, chartRect.left, chartRect.bottom, drawPaint);
        canvas.drawLine(chartRect.right, chartRect.top, chartRect.right, chartRect.bottom, drawPaint);
        canvas.drawLine(chartRect.left, chartRect.top, chartRect.right, chartRect.top, drawPaint);
        canvas.drawLine(chartRect.left, chartRect.bottom, chartRect.right, chartRect.bottom, drawPaint);
        // Chart 1: two lines, leftValues against the left scale and rightValues against the right
        // scale, both running leftwards from the right edge. Each scale needs six entries, index 0
        // at the bottom and 5 at the top.
        if (chartType == 1) {
            drawPaint.setColor(0xFF4F4F4F);
            // The grid step is contentHeight / 5 in integer pixels. With contentHeight 203 the
            // lines sit 40 px apart, and the top band is 3 px taller than the others.
            for (int count = 1; count < 5; count++) {
                canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 5 * count, chartRect.right,
                        chartRect.top + contentHeight / 5 * count, drawPaint);
            }
            // Dashes of 2 px on and 2 px off, starting 1 px into the pattern.
            DashPathEffect dashPathEffect = new DashPathEffect(new float[]{2.0F, 2.0F}, 1.0F);
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setPathEffect(dashPathEffect);
            drawPaint.setColor(0xFF4F4F4F);
            Path path = new Path();
            // Three dashed verticals at quarter widths measured from the right edge. The three
            // dates below are centred on them.
            for (int count = 1; count < 4; count++) {
                path.moveTo(chartRect.right - plotWidth / 4 * count, chartRect.top);
                path.lineTo(chartRect.right - plotWidth / 4 * count, chartRect.bottom);
                canvas.drawPath(path, drawPaint);
                path.reset();
            }
            drawPaint.setStyle(Paint.Style.FILL);
            drawPaint.setColor(backgroundColor);
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            drawPaint.setPathEffect(null);
            // Six labels per axis, one per grid level from bottom (index 0) to top (index 5). The
            // +4 lowers the baseline so the digits sit about centred on the line. A missing entry
            // leaves that level unlabelled.
            for (int count = 0; count <= 5; count++) {
                if (indexSeries.leftScale[count] != Integer.MIN_VALUE) {
                    // Divided by 100 to match the (百張) caption. Integer division drops the
                    // remainder, so 12345 prints 123.
                    if (leftScaled) {
                        canvas.drawText(String.valueOf(indexSeries.leftScale[count] / 100), chartRect.left - 4,
                                chartRect.bottom - contentHeight / 5 * count + 4, drawPaint);
                    } else {
                        canvas.drawText(String.valueOf(indexSeries.leftScale[count]), chartRect.left - 4,
                                chartRect.bottom - contentHeight / 5 * count + 4, drawPaint);
                    }
                }
                if (indexSeries.rightScale[count] != Integer.MIN_VALUE) {
                    // The right axis has its own divisor flag. Its labels end 2 px left of
                    // rightLabelX.
                    if (rightScaled) {
                        canvas.drawText(String.valueOf(indexSeries.rightScale[count] / 100), rightLabelX - 2,
                                chartRect.bottom - contentHeight / 5 * count + 4, drawPaint);
                    } else {
                        canvas.drawText(String.valueOf(indexSeries.rightScale[count]), rightLabelX - 2,
                                chartRect.bottom - contentHeight / 5 * count + 4, drawPaint);
                    }
                }
            }
            // 文字大小為原本的8成
            drawPaint.setTextSize((int) (styleIndex * 0.8));
            // Each caption must name the unit its axis labels were divided into. Captions sit one
            // row above bottomLabelY at 80% text size.
            if (leftScaled) {
                canvas.drawText("(百張)", chartRect.left - 5, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else {
                canvas.drawText("(張)", chartRect.left - 5, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
            if (rightScaled) {
                canvas.drawText("(百張)", rightLabelX - 2, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else {
                canvas.drawText("(張)", rightLabelX - 2, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
            // Full text size again for the date labels.
            drawPaint.setTextSize(styleIndex);
            drawPaint.setTextAlign(Paint.Align.CENTER);
            // Dates 1 to 3 label the three dashed verticals, counting from the right. A day of 0
            // means no date and leaves that line bare. Date 0 is never drawn.
            for (int count = 1; count < 4; count++) {
                if (indexSeries.dates[count].day != 0) {
                    String str = "";
                    // Month and day are zero-padded to two digits, e.g. month 3 and day 7 give
                    // "03/07".
                    if (indexSeries.dates[count].month < 10) {
                        str = "0";
                    }
                    str = str + indexSeries.dates[count].month + "/";
                    if (indexSeries.dates[count].day < 10) {
                        str = str + "0";
                    }
                    canvas.drawText(str + indexSeries.dates[count].day, chartRect.right - plotWidth / 4 * count,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                }
            }
            // 畫線
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeWidth(2.0F);
            drawPaint.setPathEffect(null);
            // Paths are reused across frames; reset drops the previous frame's points.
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
            // The whole loop is skipped when leftScale[0] is missing, and that also suppresses the
            // right-scale line. rightValues must hold at least leftValues.length entries.
            for (int ii = 0; ii < indexSeries.leftValues.length && indexSeries.leftScale[0] != Integer.MIN_VALUE; ii++) {
                if (ii == 0) {
                    x = chartRect.right;
                } else {
                    // The step is plotWidth / pointCount in integer pixels. E.g. plotWidth 610 and
                    // pointCount 120 give a 5 px step, so 120 points span 595 px and the leftmost
                    // 15 px stay empty.
                    x -= (float) (plotWidth / pointCount);
                }
                // A flat scale would divide by zero, so that series gets no point. A missing top
                // entry puts every left point on the bottom edge.
                if (indexSeries.leftScale[5] - indexSeries.leftScale[0] != 0) {
                    float y = indexSeries.leftScale[5] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (indexSeries.leftValues[ii] - indexSeries.leftScale[0]) * contentHeight
                                    / (indexSeries.leftScale[5] - indexSeries.leftScale[0]);
                    // Only index 0 starts the polyline; every later point extends it.
                    if (ii == 0) {
                        gridPath.moveTo(x, y);
                    } else {
                        gridPath.lineTo(x, y);
                    }
                }
                // Same mapping for the right line against the right scale, which needs only a
                // nonzero range.
                if (indexSeries.rightScale[5] - indexSeries.rightScale[0] != 0) {
                    float y = chartRect.bottom - (indexSeries.rightValues[ii] - indexSeries.rightScale[0]) * contentHeight
                            / (indexSeries.rightScale[5] - indexSeries.rightScale[0]);
                    if (ii == 0) {
                        rightLinePath.moveTo(x, y);
                    } else {
                        rightLinePath.lineTo(x, y);
                    }
                }
            }
            // The left line is drawn first and the right line over it.
            drawPaint.setColor(downColor);
            canvas.drawPath(gridPath, drawPaint);
            drawPaint.setColor(gridColor);
            canvas.drawPath(rightLinePath, drawPaint);
        } else if (chartType == 2) {
            // Chart 2: signed bars on the left scale and a price or index line on the right scale,
            // in 60 slots running leftwards from the right edge, under a four-band dashed grid.
            // Each scale needs five entries, index 0 at the bottom and 4 at the top.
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
            // count2 is the left-label divisor: 100, times 10 for each level above 1. Level 1
            // gives 100, level 2 gives 1000 and level 3 gives 10000, matching 百張, 仟張 and 萬張. It is
            // 0 when not leftScaled and is then never used.
            int count2;
            if (leftScaled) {
                count2 = 100;
                for (int count = 1; count < volumeScaleLevel; count++) {
                    count2 *= 10;
                }
            } else {
                count2 = 0;
            }
            drawPaint.setShader(null);
            for (int count = 0; count <= 4; count++) {
                // Left labels are divided by count2 first and then passed through
                // formatCompactValue.
                if (candleSeries.leftScale[count] != Integer.MIN_VALUE) {
                    if (leftScaled) {
                        canvas.drawText(formatCompactValue((long) (candleSeries.leftScale[count] / count2)),
                                chartRect.left - 4, chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    } else {
                        canvas.drawText(formatCompactValue((long) candleSeries.leftScale[count]), chartRect.left - 4,
                                chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    }
                }
                if (candleSeries.rightScale[count] != Integer.MIN_VALUE) {
                    // Prices are stored as integers times 10^priceDecimals. A float drops a
                    // trailing zero, so one "0" is appended to values ending in 0. With two
                    // decimals, 1250 gives 12.5 and prints "12.50"; 1200 prints "12.00".
                    if (candleSeries.rightScale[count] % 10 == 0 && priceDecimals >= 2) {
                        canvas.drawText(String.valueOf(
                                (float) (candleSeries.rightScale[count] / Math.pow(10.0, priceDecimals)) + "0"),
                                rightLabelX - 2, chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    } else if (priceDecimals == 0) {
                        canvas.drawText(String.valueOf(candleSeries.rightScale[count]), rightLabelX - 2,
                                chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    } else {
                        canvas.drawText(String.valueOf(
                                (float) (candleSeries.rightScale[count] / Math.pow(10.0, priceDecimals))),
                                rightLabelX - 2, chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    }
                }
            }
            // 文字大小為原本的8成
            drawPaint.setTextSize((int) (styleIndex * 0.8));
            // When selectedPeriod is 1 the caption ignores volumeScaleLevel. Otherwise a level
            // outside 1 to 3 falls back to (張).
            if (selectedPeriod == 1) {
                if (leftScaled) {
                    canvas.drawText("(仟元)", chartRect.left - 5, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                } else {
                    canvas.drawText("(拾萬)", chartRect.left - 5, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                }
            } else if (leftScaled) {
                switch (volumeScaleLevel) {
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
            // The title names what the right-scale line shows.
            if (selectedPeriod == 1) {
                str = "指數";
            } else {
                str = "股價";
            }
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            drawPaint.setColor(backgroundColor);
            canvas.drawText(str, chartRect.right - 2, chartRect.top - 5, drawPaint);
            // The title's width is reused below to space the legend items leftwards.
            int width = (int) drawPaint.measureText(str);
            drawPaint.setColor(0xFFFF8040);
            if (legendRect == null) {
                legendRect = new Rect();
            }
            // The top and bottom are equal, so the line is a short horizontal stroke just left of
            // the title. Its length is bottomLabelY / 7 * 0.6 with the division done in integers
            // first; e.g. bottomLabelY 300 gives 42 * 0.6 = 25.2, truncated to 25 px by the int
            // cast.
            legendRect.set((int) (chartRect.right - 2 - 5 - width - bottomLabelY / 7 * 0.6),
                    (int) (chartRect.top - 5 - bottomLabelY / 9 * 0.6 / 2.0),
                    chartRect.right - 2 - 5 - width,
                    (int) (chartRect.top - 5 - bottomLabelY / 9 * 0.6 / 2.0));
            canvas.drawLine(legendRect.left, legendRect.top, legendRect.right, legendRect.bottom, drawPaint);

            drawPaint.setTextAlign(Paint.Align.RIGHT);
            drawPaint.setColor(backgroundColor);
            // From right to left the legend reads: title, sample line, 賣超 with its swatch, then 買超
            // with its swatch. Each label is right-aligned 20 px left of the item before it.
            canvas.drawText("賣超", legendRect.left - 20, chartRect.top - 5, drawPaint);
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeWidth(5.0F);
            drawPaint.setColor(0xFF3C3C3C);
            // The swatch is a square of side bottomLabelY / 9 * 0.6. Its right edge sits 10 px
            // plus the title width left of the 賣超 anchor, so the label stays clear of it only
            // while the label is no wider than that gap.
            RectF rectPort = new RectF((float) (legendRect.left - 20 - 10 - width - bottomLabelY / 9 * 0.6),
                    (float) (chartRect.top - 5 - bottomLabelY / 9 * 0.6), legendRect.left - 20 - 10 - width,
                    chartRect.top - 5);
            canvas.drawRoundRect(rectPort, 3.0F, 3.0F, drawPaint);
            drawPaint.setStyle(Paint.Style.FILL);
            // The fill is inset 1 px inside the 5 px outline. It shades diagonally from
            // bottom-right to top-left in the green pair also used by falling bars.
            LinearGradient shader = new LinearGradient(rectPort.right - 1.0F, rectPort.bottom - 1.0F,
                    rectPort.left + 1.0F, rectPort.top + 1.0F, new int[]{0xFF006000, 0xFF00EC00}, null,
                    Shader.TileMode.CLAMP);
            drawPaint.setShader(shader);
            RectF rectPort2 = new RectF(rectPort.left + 1.0F, rectPort.top + 1.0F, rectPort.right - 1.0F,
                    rectPort.bottom - 1.0F);
            canvas.drawRoundRect(rectPort2, 2.0F, 2.0F, drawPaint);
            // The shader must be cleared before the next text, or the gradient would paint the
            // text too.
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
            // The 買超 swatch uses the red pair also used by rising bars.
            LinearGradient shader2 = new LinearGradient(rectPort3.right - 1.0F, rectPort3.bottom - 1.0F,
                    rectPort3.left + 1.0F, rectPort3.top + 1.0F, new int[]{0xFFCE0000, 0xFFFF5151}, null,
                    Shader.TileMode.CLAMP);
            drawPaint.setShader(shader2);
            RectF rectPort4 = new RectF(rectPort3.left + 1.0F, rectPort3.top + 1.0F, rectPort3.right - 1.0F,
                    rectPort3.bottom - 1.0F);
            canvas.drawRoundRect(rectPort4, 2.0F, 2.0F, drawPaint);
            // Stroke and shader go back to defaults before the zero line and the bars.
            drawPaint.setStrokeWidth(2.0F);
            drawPaint.setShader(null);
            // 0线
            float openY;
            // The zero line is drawn only when the left scale has a range and a bottom entry. The
            // (long) cast keeps (0 - min) * contentHeight from wrapping in int. E.g. min -500, max
            // 1500 and contentHeight 200 give 500 * 200 / 2000 = 50, so the line sits 50 px above
            // the bottom.
            if (candleSeries.leftScale[4] - candleSeries.leftScale[0] != 0
                    && candleSeries.leftScale[0] != Integer.MIN_VALUE) {
                drawPaint.setColor(0xFF4F4F4F);
                drawPaint.setPathEffect(null);
                openY = candleSeries.leftScale[4] == Integer.MIN_VALUE
                        ? (float) (chartRect.bottom - chartRect.height() / 2)
                        : chartRect.bottom - (long) (0 - candleSeries.leftScale[0]) * contentHeight
                                / (candleSeries.leftScale[4] - candleSeries.leftScale[0]);
                // When min is above 0 the zero level falls below the plot. No line is drawn, and
                // the bars start from the bottom edge instead.
                if (openY <= chartRect.bottom) {
                    canvas.drawLine(chartRect.left, openY, chartRect.right, openY, drawPaint);
                } else {
                    openY = chartRect.bottom;
                }
            } else {
                // This is only a placeholder: the bar loop below has the same guard, so no bar is
                // ever drawn from it.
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
            // jj ends as the index of the last bar that has a value, or -1 when all are missing.
            // In the case of -1, single-label mode draws no date at all.
            int jj = -1;
            for (int ii = 0; ii < candleSeries.barValues.length; ii++) {
                if (candleSeries.barValues[ii] != Integer.MIN_VALUE) {
                    jj = ii;
                }
            }
            // 小於12個點只在最後一個點標日期
            int jj2 = candleSeries.barValues.length < 12 ? 0 : 1;
            // kk indexes the dates for the every-15-points labels. With 60 points they land at
            // indices 14, 29, 44 and 59 and use dates 0 to 3.
            int kk = 0;
            for (int ii = 0; ii < candleSeries.barValues.length; ii++) {
                // Slots are plotWidth / 60 wide, counting from the right edge. The first bar is
                // centred half a slot in, minus 1 px. E.g. plotWidth 600 puts the first bar at
                // right - 6 and each next one 10 px further left.
                x = ii == 0 ? chartRect.right - plotWidth / 120 - 1 : x - plotWidth / 60;
                // A bar needs a left scale with a range, a bottom entry, and a value at this
                // point.
                if (candleSeries.leftScale[4] - candleSeries.leftScale[0] != 0
                        && candleSeries.leftScale[0] != Integer.MIN_VALUE
                        && candleSeries.barValues[ii] != Integer.MIN_VALUE) {
                    // The long cast keeps the scaled product inside range before the division.
                    float y = candleSeries.leftScale[4] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (long) (candleSeries.barValues[ii] - candleSeries.leftScale[0])
                                    * contentHeight / (candleSeries.leftScale[4] - candleSeries.leftScale[0]);
                    drawPaint.setStyle(Paint.Style.FILL);
                    drawPaint.setShader(null);
                    LinearGradient barShader;
                    // Negative values use the green gradient and all others the red one. The
                    // gradient runs from the zero line to the bar's end.
                    if (candleSeries.barValues[ii] < 0) {
                        barShader = new LinearGradient(x, openY, x, y, new int[]{0xFF006000, 0xFF006000, 0xFF007500,
                                0xFF009100, 0xFF00A600, 0xFF00BB00}, null, Shader.TileMode.CLAMP);
                    } else {
                        barShader = new LinearGradient(x, openY, x, y, new int[]{0xFFAE0000, 0xFFCE0000, 0xFFEA0000,
                                0xFFFF0000, 0xFFFF2D2D, 0xFFFF5151}, null, Shader.TileMode.CLAMP);
                    }
                    drawPaint.setShader(barShader);
                    // Bars are plotWidth / 60 - 1 wide, leaving 1 px between slots. For the last
                    // bar only, when that width is below chartRect.left, the stroke becomes the
                    // distance from x to the plot's left edge.
                    if (ii == candleSeries.barValues.length - 1 && plotWidth / 60 - 1 < chartRect.left) {
                        drawPaint.setStrokeWidth(x - chartRect.left);
                    } else {
                        drawPaint.setStrokeWidth(plotWidth / 60 - 1);
                    }
                    canvas.drawLine(x, openY, x, y, drawPaint);
                }
                // 畫X軸
                drawPaint.setShader(null);
                drawPaint.setColor(backgroundColor);
                // In single-label mode, dates[0] is drawn once, left-aligned at the last bar that
                // has a value.
                if (jj2 == 0) {
                    if (jj == ii) {
                        drawPaint.setTextAlign(Paint.Align.LEFT);
                        String label = "";
                        if (candleSeries.dates[jj2].month < 10) {
                            label = "0";
                        }
                        label = label + candleSeries.dates[jj2].month + "/";
                        if (candleSeries.dates[jj2].day < 10) {
                            label = label + "0";
                        }
                        canvas.drawText(label + candleSeries.dates[jj2].day, x,
                                bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                        jj2++;
                        kk++;
                    }
                } else if (ii % 15 == 14 && kk < candleSeries.dates.length && candleSeries.dates[kk].day != 0) {
                    if (kk == 3) {
                        drawPaint.setTextAlign(Paint.Align.LEFT);
                    } else {
                        drawPaint.setTextAlign(Paint.Align.CENTER);
                    }
                    String label = "";
                    if (candleSeries.dates[kk].month < 10) {
                        label = "0";
                    }
                    label = label + candleSeries.dates[kk].month + "/";
                    if (candleSeries.dates[kk].day < 10) {
                        label = label + "0";
                    }
                    canvas.drawText(label + candleSeries.dates[kk].day, x, bottomLabelY - ChartSizes.getRowHeight(),
                            drawPaint);
                    kk++;
                }
                // 畫折線
                if (candleSeries.rightScale[4] - candleSeries.rightScale[0] != 0
                        && candleSeries.lineValues[ii] != Integer.MIN_VALUE) {
                    if (candleSeries.rightScale[0] == Integer.MIN_VALUE) {
                        break;
                    }
                    float y = candleSeries.rightScale[4] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (candleSeries.lineValues[ii] - candleSeries.rightScale[0])
                                    * contentHeight / (candleSeries.rightScale[4] - candleSeries.rightScale[0]);
                    // Only index 0 opens the path; every later point, including one after a gap,
                    // joins with lineTo.
                    if (ii == 0) {
                        priceLinePath.moveTo(x, y);
                    } else {
                        priceLinePath.lineTo(x, y);
                    }
                }
            }
            // The line is drawn after all the bars so it stays on top of them.
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setColor(0xFFFF8040);
            drawPaint.setStrokeWidth(2.0F);
            drawPaint.setPathEffect(null);
            canvas.drawPath(priceLinePath, drawPaint);
        } else if (chartType == 3) {
            // Chart 3: bar pairs for up to 12 periods running leftwards from the right edge, with
            // both series on one scale. The scale needs five entries, index 0 at the bottom and 4
            // at the top.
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
            for (int count = 0; count <= 4; count++) {
                if (dualBarSeries.scale[count] != Integer.MIN_VALUE) {
                    // Divided by 100 to match the (億) caption, since the undivided unit is 百萬.
                    if (leftScaled) {
                        canvas.drawText(String.valueOf(dualBarSeries.scale[count] / 100), chartRect.left - 4,
                                chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    } else {
                        canvas.drawText(String.valueOf(dualBarSeries.scale[count]), chartRect.left - 4,
                                chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    }
                }
            }
            drawPaint.setStrokeWidth(2.0F);
            drawPaint.setShader(null);
            // 0线
            float openY;
            // Unlike chart 2, the zero line here appears only when the scale goes below zero.
            // Otherwise the bars rise from the bottom edge.
            if (dualBarSeries.scale[4] - dualBarSeries.scale[0] != 0 && dualBarSeries.scale[0] != Integer.MIN_VALUE
                    && dualBarSeries.scale[0] < 0) {
                drawPaint.setColor(0xFF4F4F4F);
                drawPaint.setPathEffect(null);
                openY = dualBarSeries.scale[4] == Integer.MIN_VALUE
                        ? (float) (chartRect.bottom - chartRect.height() / 2)
                        : chartRect.bottom - (long) (0 - dualBarSeries.scale[0]) * contentHeight
                                / (dualBarSeries.scale[4] - dualBarSeries.scale[0]);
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
            for (int ii = 0; ii < dualBarSeries.firstValues.length; ii++) {
                // Bars are plotWidth / 48 wide. The pair straddles the slot centre: the first bar
                // plotWidth / 60 left of it and the second plotWidth / 72 right of it. E.g.
                // plotWidth 720 gives 60 px slots, 15 px bars, and centres at x - 12 and x + 10.
                drawPaint.setStrokeWidth(plotWidth / 48);
                // Slots are plotWidth / 12 wide, counting from the right edge; the first is
                // centred half a slot in.
                x = ii == 0 ? chartRect.right - plotWidth / 12 / 2 : x - plotWidth / 12;
                if (dualBarSeries.scale[4] - dualBarSeries.scale[0] != 0 && dualBarSeries.scale[0] != Integer.MIN_VALUE
                        && dualBarSeries.firstValues[ii] != Integer.MIN_VALUE) {
                    float y = dualBarSeries.scale[4] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (dualBarSeries.firstValues[ii] - dualBarSeries.scale[0]) * contentHeight
                                    / (dualBarSeries.scale[4] - dualBarSeries.scale[0]);
                    drawPaint.setStyle(Paint.Style.FILL);
                    drawPaint.setColor(downColor);
                    canvas.drawLine(x - plotWidth / 60, openY, x - plotWidth / 60, y, drawPaint);
                    float y2 = dualBarSeries.scale[4] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (dualBarSeries.secondValues[ii] - dualBarSeries.scale[0]) * contentHeight
                                    / (dualBarSeries.scale[4] - dualBarSeries.scale[0]);
                    drawPaint.setStyle(Paint.Style.FILL);
                    drawPaint.setColor(gridColor);
                    canvas.drawLine(plotWidth / 72 + x, openY, x + plotWidth / 72, y2, drawPaint);
                }
                drawPaint.setShader(null);
                drawPaint.setColor(backgroundColor);
                // labelIndex advances only after a label is drawn. Once an entry with year 0 is
                // reached, no later slot gets a label.
                if (dualBarSeries.labels[labelIndex].year != 0) {
                    // The stored year is offset by 78 and printed as three digits plus a slash,
                    // e.g. 22 prints "100/".
                    int year = dualBarSeries.labels[labelIndex].year + 78;
                    String str;
                    // With a year the text is squeezed to 70% width. That scale carries over to
                    // later text until a label without a year restores it.
                    if (dualBarSeries.labels[labelIndex].showYear) {
                        str = String.format("%03d/", year);
                        drawPaint.setTextScaleX((float) (styleScale * 0.7));
                    } else {
                        drawPaint.setTextScaleX(styleScale);
                        str = "";
                    }
                    // The period is zero-padded to two digits, e.g. 3 prints "03".
                    if (dualBarSeries.labels[labelIndex].period < 10) {
                        str = str + "0";
                    }
                    canvas.drawText(str + dualBarSeries.labels[labelIndex].period, x,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    labelIndex++;
                }
            }
            // Caption at 80% size, 10 px left of the plot.
            drawPaint.setTextSize((int) (styleIndex * 0.8));
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            if (leftScaled) {
                canvas.drawText("(億)", chartRect.left - 10, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else {
                canvas.drawText("(百萬)", chartRect.left - 10, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
        } else if (chartType == 4) {
            // 畫網格
            drawPaint.setColor(0xFF4F4F4F);
            // Chart 4: four stacked filled areas over eight points running left to right, on a
            // seven-band grid. The scale and every series need eight entries, index 0 at the
            // bottom and 7 at the top.
            for (int count = 1; count < 7; count++) {
                canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 7 * count, chartRect.right,
                        chartRect.top + contentHeight / 7 * count, drawPaint);
            }
            // Six inner verticals at plotWidth / 7 steps. The eight points sit on these lines and
            // on the two frame edges.
            for (int count = 1; count < 7; count++) {
                canvas.drawLine(chartRect.left + plotWidth / 7 * count, chartRect.top,
                        chartRect.left + plotWidth / 7 * count, chartRect.bottom, drawPaint);
            }
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            drawPaint.setColor(backgroundColor);
            drawPaint.setPathEffect(null);
            // Divisors pair with the caption drawn at the end: raw values are in 百萬, ÷100 gives 億
            // and ÷1000 gives 10億. leftScaled wins when both flags are set. E.g. 2500 prints 2
            // with leftScaled and 25 with rightScaled.
            for (int count = 0; count <= 7; count++) {
                if (cashFlowSeries2.scale[count] != Integer.MIN_VALUE) {
                    if (leftScaled) {
                        canvas.drawText(String.valueOf(cashFlowSeries2.scale[count] / 1000), chartRect.left - 10,
                                chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                    } else if (rightScaled) {
                        canvas.drawText(String.valueOf(cashFlowSeries2.scale[count] / 100), chartRect.left - 10,
                                chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                    } else {
                        canvas.drawText(String.valueOf(cashFlowSeries2.scale[count]), chartRect.left - 10,
                                chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                    }
                }
            }
            // 區域設定
            drawPaint.setStyle(Paint.Style.FILL);
            drawPaint.setStrokeWidth(2.0F);
            drawPaint.setPathEffect(null);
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
            // Nothing is drawn when scale[0] is missing.
            for (int count = 0; count < cashFlowSeries2.total.length
                    && cashFlowSeries2.scale[0] != Integer.MIN_VALUE; count++) {
                if (count == 0) {
                    x = chartRect.left;
                } else {
                    // The step is plotWidth / 7 in integer pixels, and the last point is snapped
                    // to chartRect.right so rounding leaves no gap. E.g. plotWidth 703 puts point
                    // 6 at left + 600 and point 7 at the right edge, not at left + 700.
                    x += (float) (plotWidth / 7);
                }
                // A flat scale would divide by zero, so every layer is left empty.
                if (cashFlowSeries2.scale[7] - cashFlowSeries2.scale[0] != 0) {
                    float y;
                    // A missing total[7] flattens the whole total layer onto the bottom edge.
                    if (cashFlowSeries2.total[7] == -2147483648L) {
                        y = chartRect.bottom;
                    } else {
                        y = chartRect.bottom - (cashFlowSeries2.total[count] - cashFlowSeries2.scale[0]) * contentHeight
                                / (cashFlowSeries2.scale[7] - cashFlowSeries2.scale[0]);
                    }
                    if (count == 0) {
                        chart4TotalPath.moveTo(x, y);
                    } else if (count == cashFlowSeries2.total.length - 1) {
                        chart4TotalPath.lineTo(chartRect.right, y);
                    } else {
                        chart4TotalPath.lineTo(x, y);
                    }
                    // After the last point the outline drops to the bottom-right corner, runs
                    // along the bottom to the left corner, and climbs back to the first point's
                    // height, closing the area for the FILL paint.
                    if (count == cashFlowSeries2.total.length - 1) {
                        // 右下封閉
                        chart4TotalPath.lineTo(chartRect.right, chartRect.bottom);
                        chart4TotalPath.lineTo(chartRect.left, chartRect.bottom);
                        chart4TotalPath.lineTo(chartRect.left, chartRect.bottom
                                - (cashFlowSeries2.total[0] - cashFlowSeries2.scale[0]) * contentHeight
                                / (cashFlowSeries2.scale[7] - cashFlowSeries2.scale[0]));
                    }
                    float y2;
                    // Each lower layer is a running sum: part1+part2+part3, then part1+part2, then
                    // part1. Each area's top edge is therefore the cumulative height of its parts.
                    if (cashFlowSeries2.part3[7] == -2147483648L) {
                        y2 = chartRect.bottom;
                    } else {
                        y2 = chartRect.bottom - (cashFlowSeries2.part1[count] + cashFlowSeries2.part2[count]
                                + cashFlowSeries2.part3[count] - cashFlowSeries2.scale[0]) * contentHeight
                                / (cashFlowSeries2.scale[7] - cashFlowSeries2.scale[0]);
                    }
                    if (count == 0) {
                        chart4Sum3Path.moveTo(x, y2);
                    } else if (count == cashFlowSeries2.part3.length - 1) {
                        chart4Sum3Path.lineTo(chartRect.right, y2);
                    } else {
                        chart4Sum3Path.lineTo(x, y2);
                    }
                    if (count == cashFlowSeries2.part3.length - 1) {
                        chart4Sum3Path.lineTo(chartRect.right, chartRect.bottom);
                        chart4Sum3Path.lineTo(chartRect.left, chartRect.bottom);
                        chart4Sum3Path.lineTo(chartRect.left, chartRect.bottom
                                - (cashFlowSeries2.part1[0] + cashFlowSeries2.part2[0] + cashFlowSeries2.part3[0]
                                - cashFlowSeries2.scale[0]) * contentHeight
                                / (cashFlowSeries2.scale[7] - cashFlowSeries2.scale[0]));
                    }
                    float y3;
                    if (cashFlowSeries2.part2[7] == -2147483648L) {
                        y3 = chartRect.bottom;
                    } else {
                        y3 = chartRect.bottom - (cashFlowSeries2.part1[count] + cashFlowSeries2.part2[count]
                                - cashFlowSeries2.scale[0]) * contentHeight
                                / (cashFlowSeries2.scale[7] - cashFlowSeries2.scale[0]);
                    }
                    if (count == 0) {
                        chart4Sum2Path.moveTo(x, y3);
                    } else if (count == cashFlowSeries2.part2.length - 1) {
                        chart4Sum2Path.lineTo(chartRect.right, y3);
                    } else {
                        chart4Sum2Path.lineTo(x, y3);
                    }
                    if (count == cashFlowSeries2.part2.length - 1) {
                        chart4Sum2Path.lineTo(chartRect.right, chartRect.bottom);
                        chart4Sum2Path.lineTo(chartRect.left, chartRect.bottom);
                        chart4Sum2Path.lineTo(chartRect.left, chartRect.bottom
                                - (cashFlowSeries2.part1[0] + cashFlowSeries2.part2[0] - cashFlowSeries2.scale[0])
                                * contentHeight / (cashFlowSeries2.scale[7] - cashFlowSeries2.scale[0]));
                    }
                    float y4;
                    if (cashFlowSeries2.part1[7] == -2147483648L) {
                        y4 = chartRect.bottom;
                    } else {
                        y4 = chartRect.bottom - (cashFlowSeries2.part1[count] - cashFlowSeries2.scale[0]) * contentHeight
                                / (cashFlowSeries2.scale[7] - cashFlowSeries2.scale[0]);
                    }
                    if (count == 0) {
                        chart4Sum1Path.moveTo(x, y4);
                    } else if (count == cashFlowSeries2.part1.length - 1) {
                        chart4Sum1Path.lineTo(chartRect.right, y4);
                    } else {
                        chart4Sum1Path.lineTo(x, y4);
                    }
                    if (count == cashFlowSeries2.part1.length - 1) {
                        chart4Sum1Path.lineTo(chartRect.right, chartRect.bottom);
                        chart4Sum1Path.lineTo(chartRect.left, chartRect.bottom);
                        chart4Sum1Path.lineTo(chartRect.left, chartRect.bottom
                                - (cashFlowSeries2.part1[0] - cashFlowSeries2.scale[0]) * contentHeight
                                / (cashFlowSeries2.scale[7] - cashFlowSeries2.scale[0]));
                    }
                }
            }
            // Areas are drawn from largest to smallest, so each smaller layer paints over the
            // larger one and stays visible.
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
            // Eight quarter labels, placed at the point positions. year - 1911 gives the Republic
            // of China year, printed as three digits, e.g. 2023 prints "112/". The period is
            // zero-based, so 0 prints Q1. A year of 0 prints "--".
            for (int count = 0; count <= 7; count++) {
                if (cashFlowSeries2.labels[count].year != 0) {
                    int year = cashFlowSeries2.labels[count].year - 1911;
                    String str;
                    if (cashFlowSeries2.labels[count].showYear) {
                        str = String.format("%03d/", year);
                        // With a year the text is squeezed to 50% width to fit a seventh of the
                        // plot.
                        drawPaint.setTextScaleX((float) (styleScale * 0.5));
                    } else {
                        drawPaint.setTextScaleX(styleScale);
                        str = "";
                    }
                    String label = str + "Q" + (cashFlowSeries2.labels[count].period + 1);
                    // The first label that carries a year is left-aligned so it does not run past
                    // the plot's left edge.
                    if (count == 0 && cashFlowSeries2.labels[count].showYear) {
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
            // Caption at 60% size, 20 px left of the plot.
            drawPaint.setTextSize((int) (styleIndex * 0.6));
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            if (leftScaled) {
                canvas.drawText("(10億)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else if (rightScaled) {
                canvas.drawText("(億)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else {
                canvas.drawText("(百萬)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
        } else if (chartType == 5) {
            // 畫網格
            drawPaint.setColor(0xFF4F4F4F);
            // Chart 5: the same layout as chart 4 with three stacked areas: total, part1+part2,
            // and part1.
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
            // Same divisor and caption pairing as chart 4: ÷1000 for 10億, ÷100 for 億, raw for 百萬.
            for (int count = 0; count <= 7; count++) {
                if (buySellSeries.scale[count] != Integer.MIN_VALUE) {
                    if (leftScaled) {
                        canvas.drawText(String.valueOf(buySellSeries.scale[count] / 1000), chartRect.left - 10,
                                chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                    } else if (rightScaled) {
                        canvas.drawText(String.valueOf(buySellSeries.scale[count] / 100), chartRect.left - 10,
                                chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                    } else {
                        canvas.drawText(String.valueOf(buySellSeries.scale[count]), chartRect.left - 10,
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
            for (int count = 0; count < buySellSeries.total.length
                    && buySellSeries.scale[0] != Integer.MIN_VALUE; count++) {
                if (count == 0) {
                    x = chartRect.left;
                } else {
                    x += (float) (plotWidth / 7);
                }
                if (buySellSeries.scale[7] - buySellSeries.scale[0] != 0) {
                    float y;
                    if (buySellSeries.total[7] == -2147483648L) {
                        y = chartRect.bottom;
                    } else {
                        y = chartRect.bottom - (buySellSeries.total[count] - buySellSeries.scale[0]) * contentHeight
                                / (buySellSeries.scale[7] - buySellSeries.scale[0]);
                    }
                    if (count == 0) {
                        chart5TotalPath.moveTo(x, y);
                    } else if (count == buySellSeries.total.length - 1) {
                        chart5TotalPath.lineTo(chartRect.right, y);
                    } else {
                        chart5TotalPath.lineTo(x, y);
                    }
                    if (count == buySellSeries.total.length - 1) {
                        chart5TotalPath.lineTo(chartRect.right, chartRect.bottom);
                        chart5TotalPath.lineTo(chartRect.left, chartRect.bottom);
                        chart5TotalPath.lineTo(chartRect.left, chartRect.bottom
                                - (buySellSeries.total[0] - buySellSeries.scale[0]) * contentHeight
                                / (buySellSeries.scale[7] - buySellSeries.scale[0]));
                    }
                    // The middle layer's top is part1+part2, stacked above the part1 layer.
                    float y2 = buySellSeries.part2[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (buySellSeries.part1[count] + buySellSeries.part2[count]
                                    - buySellSeries.scale[0]) * contentHeight
                                    / (buySellSeries.scale[7] - buySellSeries.scale[0]);
                    if (count == 0) {
                        chart5Sum2Path.moveTo(x, y2);
                    } else if (count == buySellSeries.part2.length - 1) {
                        chart5Sum2Path.lineTo(chartRect.right, y2);
                    } else {
                        chart5Sum2Path.lineTo(x, y2);
                    }
                    if (count == buySellSeries.part2.length - 1) {
                        chart5Sum2Path.lineTo(chartRect.right, chartRect.bottom);
                        chart5Sum2Path.lineTo(chartRect.left, chartRect.bottom);
                        chart5Sum2Path.lineTo(chartRect.left, chartRect.bottom
                                - (buySellSeries.part1[0] + buySellSeries.part2[0] - buySellSeries.scale[0])
                                * contentHeight / (buySellSeries.scale[7] - buySellSeries.scale[0]));
                    }
                    float y3 = buySellSeries.part1[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (buySellSeries.part1[count] - buySellSeries.scale[0]) * contentHeight
                                    / (buySellSeries.scale[7] - buySellSeries.scale[0]);
                    if (count == 0) {
                        chart5Sum1Path.moveTo(x, y3);
                    } else if (count == buySellSeries.part1.length - 1) {
                        chart5Sum1Path.lineTo(chartRect.right, y3);
                    } else {
                        chart5Sum1Path.lineTo(x, y3);
                    }
                    if (count == buySellSeries.part1.length - 1) {
                        chart5Sum1Path.lineTo(chartRect.right, chartRect.bottom);
                        chart5Sum1Path.lineTo(chartRect.left, chartRect.bottom);
                        chart5Sum1Path.lineTo(chartRect.left, chartRect.bottom
                                - (buySellSeries.part1[0] - buySellSeries.scale[0]) * contentHeight
                                / (buySellSeries.scale[7] - buySellSeries.scale[0]));
                    }
                }
            }
            // The largest area is drawn first so the smaller layers stay visible on top.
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
            // Quarter labels follow chart 4's rules: ROC year, period + 1, "--" when the year is
            // 0.
            for (int count = 0; count <= 7; count++) {
                if (buySellSeries.labels[count].year != 0) {
                    int year = buySellSeries.labels[count].year - 1911;
                    String str;
                    if (buySellSeries.labels[count].showYear) {
                        str = String.format("%03d/", year);
                        drawPaint.setTextScaleX((float) (styleScale * 0.5));
                    } else {
                        drawPaint.setTextScaleX(styleScale);
                        str = "";
                    }
                    String label = str + "Q" + (buySellSeries.labels[count].period + 1);
                    if (count == 0 && buySellSeries.labels[count].showYear) {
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
            if (leftScaled) {
                canvas.drawText("(10億)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else if (rightScaled) {
                canvas.drawText("(億)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else {
                canvas.drawText("(百萬)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
        } else if (chartType == 8) {
            // 畫網格
            drawPaint.setColor(0xFF4F4F4F);
            // Chart 8: one of three ratio lines over eight points on a seven-band grid. The scale
            // and values are in hundredths.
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
            // Precision depends on size: 100 or more gets no decimals, 10 up to 100 gets one,
            // smaller values get two, all rounded half up. From hundredths, 12345 prints "123",
            // 1234 prints "12.3", 123 prints "1.23" and -1550 prints "-15.5".
            DecimalFormat twoDecimals = new DecimalFormat("##0.00");
            DecimalFormat oneDecimal = new DecimalFormat("##0.0");
            DecimalFormat noDecimal = new DecimalFormat("##0");
            twoDecimals.setRoundingMode(RoundingMode.HALF_UP);
            oneDecimal.setRoundingMode(RoundingMode.HALF_UP);
            noDecimal.setRoundingMode(RoundingMode.HALF_UP);
            String text = "";
            for (int count = 0; count <= 7; count++) {
                if (ratioSeries.scale[count] != Integer.MIN_VALUE) {
                    // Float division keeps the hundredths that int division would drop.
                    float value = ratioSeries.scale[count] / 100.0F;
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
            // Nothing is drawn when scale[0] is missing.
            for (int count = 0; count < ratioSeries.firstValues.length
                    && ratioSeries.scale[0] != Integer.MIN_VALUE; count++) {
                if (count == 0) {
                    x = chartRect.left;
                } else {
                    x += (float) (plotWidth / 7);
                }
                if (ratioSeries.scale[7] - ratioSeries.scale[0] != 0) {
                    // A missing last entry ([7]) flattens that whole line onto the bottom edge.
                    float y = ratioSeries.firstValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (ratioSeries.firstValues[count] - ratioSeries.scale[0]) * contentHeight
                                    / (ratioSeries.scale[7] - ratioSeries.scale[0]);
                    if (count == 0) {
                        chart8FirstPath.moveTo(x, y);
                    } else if (count == ratioSeries.firstValues.length - 1) {
                        chart8FirstPath.lineTo(chartRect.right, y);
                    } else {
                        chart8FirstPath.lineTo(x, y);
                    }
                    float y2 = ratioSeries.secondValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (ratioSeries.secondValues[count] - ratioSeries.scale[0]) * contentHeight
                                    / (ratioSeries.scale[7] - ratioSeries.scale[0]);
                    if (count == 0) {
                        chart8SecondPath.moveTo(x, y2);
                    } else if (count == ratioSeries.secondValues.length - 1) {
                        chart8SecondPath.lineTo(chartRect.right, y2);
                    } else {
                        chart8SecondPath.lineTo(x, y2);
                    }
                    float y3 = ratioSeries.thirdValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (ratioSeries.thirdValues[count] - ratioSeries.scale[0]) * contentHeight
                                    / (ratioSeries.scale[7] - ratioSeries.scale[0]);
                    if (count == 0) {
                        chart8ThirdPath.moveTo(x, y3);
                    } else if (count == ratioSeries.thirdValues.length - 1) {
                        chart8ThirdPath.lineTo(chartRect.right, y3);
                    } else {
                        chart8ThirdPath.lineTo(x, y3);
                    }
                }
            }
            drawPaint.setColor(downColor);
            // All three paths are built, but only the one chosen by ratioPathIndex is drawn; any
            // other index draws none.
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
                if (ratioSeries.labels[count].year != 0) {
                    int year = ratioSeries.labels[count].year - 1911;
                    String str;
                    if (ratioSeries.labels[count].showYear) {
                        str = String.format("%03d/", year);
                        drawPaint.setTextScaleX((float) (styleScale * 0.5));
                    } else {
                        drawPaint.setTextScaleX(styleScale);
                        str = "";
                    }
                    String label = str + "Q" + (ratioSeries.labels[count].period + 1);
                    if (count == 0 && ratioSeries.labels[count].showYear) {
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
            // The % caption is drawn at 70% size.
            drawPaint.setTextSize((int) (styleIndex * 0.7));
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText("%", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
        } else if (chartType == 7) {
            // 畫網格, 横向從最下面開始畫
            drawPaint.setColor(0xFF4F4F4F);
            // Chart 7: groups of two or three bars in nine slots, the first group one slot in from
            // the left edge. One eight-entry scale is shared, with a zero line when it goes below
            // zero.
            for (int count = 1; count < 7; count++) {
                // Counting from the top, line count sits at the level labelled by scale[length - 1
                // - count]; with eight entries, count 1 is scale[6]. A line is skipped when its
                // level is 0 or missing, which leaves the zero level to the solid zero line drawn
                // below.
                int scaleIndex = forceAxisLayout.scale.length - 1 - count;
                if (forceAxisLayout.scale[scaleIndex] != Integer.MIN_VALUE && forceAxisLayout.scale[scaleIndex] != 0) {
                    canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 7 * count, chartRect.right,
                            chartRect.top + contentHeight / 7 * count, drawPaint);
                }
            }
            // Eight inner verticals split the plot into nine slots.
            for (int count = 1; count < 9; count++) {
                canvas.drawLine(chartRect.left + plotWidth / 9 * count, chartRect.top,
                        chartRect.left + plotWidth / 9 * count, chartRect.bottom, drawPaint);
            }
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            drawPaint.setColor(backgroundColor);
            drawPaint.setPathEffect(null);
            for (int count = 0; count <= 7; count++) {
                if (forceAxisLayout.scale[count] != Integer.MIN_VALUE) {
                    // Negative labels are drawn in red. The colour is set again for every label so
                    // a red one does not carry over.
                    if (forceAxisLayout.scale[count] < 0) {
                        drawPaint.setColor(0xFFFF0000);
                    } else {
                        drawPaint.setColor(backgroundColor);
                    }
                    // Same divisor and caption pairing as chart 4.
                    if (leftScaled) {
                        canvas.drawText(String.valueOf(forceAxisLayout.scale[count] / 1000), chartRect.left - 10,
                                chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                    } else if (rightScaled) {
                        canvas.drawText(String.valueOf(forceAxisLayout.scale[count] / 100), chartRect.left - 10,
                                chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                    } else {
                        canvas.drawText(String.valueOf(forceAxisLayout.scale[count]), chartRect.left - 10,
                                chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                    }
                }
            }
            drawPaint.setStrokeWidth(2.0F);
            drawPaint.setShader(null);
            // 0线
            float openY;
            // The zero line appears only when the scale goes below zero, using the same long-cast
            // mapping as chart 2.
            if (forceAxisLayout.scale[7] - forceAxisLayout.scale[0] != 0
                    && forceAxisLayout.scale[0] != Integer.MIN_VALUE && forceAxisLayout.scale[0] < 0) {
                drawPaint.setColor(0xFF4F4F4F);
                drawPaint.setPathEffect(null);
                openY = forceAxisLayout.scale[7] == Integer.MIN_VALUE
                        ? (float) (chartRect.bottom - chartRect.height() / 2)
                        : chartRect.bottom - (long) (0 - forceAxisLayout.scale[0]) * contentHeight
                                / (forceAxisLayout.scale[7] - forceAxisLayout.scale[0]);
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
                // Bars are a quarter of a slot wide and stand side by side at x - width, x and x +
                // width. E.g. plotWidth 900 gives 100 px slots, 25 px bars, and centres at x - 25,
                // x and x + 25.
                float barWidth = plotWidth / 36;
                drawPaint.setStrokeWidth(barWidth);
                for (int count = 0; count < forceAxisLayout.firstValues.length
                        && forceAxisLayout.scale[0] != Integer.MIN_VALUE; count++) {
                    if (count == 0) {
                        x = chartRect.left;
                    }
                    // x advances before drawing, so group 0 sits at left + plotWidth / 9, not at
                    // the edge.
                    x += plotWidth / 9;
                    // All three values must be present or the whole group is skipped.
                    if (forceAxisLayout.scale[7] - forceAxisLayout.scale[0] != 0
                            && forceAxisLayout.scale[0] != Integer.MIN_VALUE
                            && forceAxisLayout.firstValues[count] != Integer.MIN_VALUE
                            && forceAxisLayout.secondValues[count] != Integer.MIN_VALUE
                            && forceAxisLayout.thirdValues[count] != Integer.MIN_VALUE) {
                        float y = forceAxisLayout.scale[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (forceAxisLayout.firstValues[count] - forceAxisLayout.scale[0])
                                        * contentHeight / (forceAxisLayout.scale[7] - forceAxisLayout.scale[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(downColor);
                        canvas.drawLine(x - barWidth, openY, x - barWidth, y, drawPaint);
                        float y2 = forceAxisLayout.scale[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (forceAxisLayout.secondValues[count] - forceAxisLayout.scale[0])
                                        * contentHeight / (forceAxisLayout.scale[7] - forceAxisLayout.scale[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(gridColor);
                        canvas.drawLine(x, openY, x, y2, drawPaint);
                        float y3 = forceAxisLayout.scale[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (forceAxisLayout.thirdValues[count] - forceAxisLayout.scale[0])
                                        * contentHeight / (forceAxisLayout.scale[7] - forceAxisLayout.scale[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(seriesColor4);
                        canvas.drawLine(x + barWidth, openY, x + barWidth, y3, drawPaint);
                    }
                }
            } else if (netBuySellMode == 1) { // 雙柱
                // Two bars of the same quarter-slot width.
                float barWidth = plotWidth / 36;
                drawPaint.setStrokeWidth(barWidth);
                for (int count = 0; count < forceAxisLayout.firstValues.length
                        && forceAxisLayout.scale[0] != Integer.MIN_VALUE; count++) {
                    if (count == 0) {
                        x = chartRect.left;
                    }
                    x += plotWidth / 9;
                    if (forceAxisLayout.scale[7] - forceAxisLayout.scale[0] != 0
                            && forceAxisLayout.scale[0] != Integer.MIN_VALUE
                            && forceAxisLayout.pairFirstValues[count] != Integer.MIN_VALUE
                            && forceAxisLayout.pairSecondValues[count] != Integer.MIN_VALUE) {
                        float y = forceAxisLayout.scale[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (forceAxisLayout.pairFirstValues[count] - forceAxisLayout.scale[0])
                                        * contentHeight / (forceAxisLayout.scale[7] - forceAxisLayout.scale[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(downColor);
                        // The two bars meet at the slot centre, one at x - width/2 and one at x +
                        // width/2.
                        float leftX = (float) (x - 0.5 * barWidth);
                        canvas.drawLine(leftX, openY, leftX, y, drawPaint);
                        float y2 = forceAxisLayout.scale[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (forceAxisLayout.pairSecondValues[count] - forceAxisLayout.scale[0])
                                        * contentHeight / (forceAxisLayout.scale[7] - forceAxisLayout.scale[0]);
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
            // Eight labels at left + plotWidth / 9 * (count + 1), the same x as the bar groups.
            // The first label is not left-aligned because it already sits a slot in from the edge.
            for (int count = 0; count < 8; count++) {
                if (forceAxisLayout.labels[count].year != 0) {
                    int year = forceAxisLayout.labels[count].year - 1911;
                    String str;
                    if (forceAxisLayout.labels[count].showYear) {
                        str = String.format("%03d/", year);
                        // With a year the text is squeezed to 70% width.
                        drawPaint.setTextScaleX((float) (styleScale * 0.7));
                    } else {
                        drawPaint.setTextScaleX(styleScale);
                        str = "";
                    }
                    String label = str + "Q" + (forceAxisLayout.labels[count].period + 1);
                    canvas.drawText(label, chartRect.left + plotWidth / 9 + plotWidth / 9 * count,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                } else {
                    canvas.drawText("--", chartRect.left + plotWidth / 9 + plotWidth / 9 * count,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                }
            }
            drawPaint.setTextSize((int) (styleIndex * 0.8));
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            if (leftScaled) {
                canvas.drawText("(10億)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else if (rightScaled) {
                canvas.drawText("(億)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else {
                canvas.drawText("(百萬)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
        } else if (chartType == 9) {
            // Chart 9: stacked bars of part1 to part3 on a five-band grid with six scale entries.
            // Scale labels are printed without a divisor.
            drawPaint.setColor(0xFF4F4F4F);
            for (int count = 1; count < 5; count++) {
                canvas.drawLine(chartRect.left, chartRect.top + contentHeight / 5 * count, chartRect.right,
                        chartRect.top + contentHeight / 5 * count, drawPaint);
            }
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            drawPaint.setColor(backgroundColor);
            drawPaint.setPathEffect(null);
            for (int count = 0; count <= 5; count++) {
                if (floatBuffer.scale[count] != Integer.MIN_VALUE) {
                    canvas.drawText(String.valueOf(floatBuffer.scale[count]), chartRect.left - 10,
                            chartRect.bottom - contentHeight / 5 * count + 4, drawPaint);
                }
            }
            // Without part1, only the grid, the scale labels and the 元 caption are drawn.
            if (floatBuffer.part1 != null) {
                for (int count = 0; count < floatBuffer.part1.length; count++) {
                    // With more than 5 points only every third point (0, 3, 6, ...) gets a day
                    // label and a vertical line. dayLabels must be as long as part1, and a 0 in it
                    // leaves that point bare.
                    if (floatBuffer.part1.length > 5) {
                        // 點多時每三個點才標一次天數
                        if (count % 3 == 0 && floatBuffer.dayLabels[count] != 0) {
                            drawPaint.setStyle(Paint.Style.FILL);
                            drawPaint.setTextAlign(Paint.Align.CENTER);
                            drawPaint.setShader(null);
                            drawPaint.setColor(backgroundColor);
                            drawPaint.setTextScaleX(styleScale);
                            String str = String.valueOf(floatBuffer.dayLabels[count]);
                            // Point count sits at left + step * (count + 1), with step plotWidth /
                            // (barCount + 1). E.g. plotWidth 600 and barCount 5 give a 100 px step
                            // and points at 100 to 500 px.
                            canvas.drawText(str, chartRect.left + plotWidth / (barCount + 1)
                                    + plotWidth / (barCount + 1) * count, bottomLabelY - ChartSizes.getRowHeight(),
                                    drawPaint);
                            // 直線
                            drawPaint.setStrokeWidth(2.0F);
                            drawPaint.setColor(0xFF4F4F4F);
                            float lineX = chartRect.left + plotWidth / (barCount + 1) + plotWidth / (barCount + 1) * count;
                            canvas.drawLine(lineX, chartRect.top,
                                    chartRect.left + plotWidth / (barCount + 1) + plotWidth / (barCount + 1) * count,
                                    chartRect.bottom, drawPaint);
                        }
                    } else if (floatBuffer.dayLabels[count] != 0) {
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setTextAlign(Paint.Align.CENTER);
                        drawPaint.setShader(null);
                        drawPaint.setColor(backgroundColor);
                        drawPaint.setTextScaleX(styleScale);
                        String str = String.valueOf(floatBuffer.dayLabels[count]);
                        canvas.drawText(str, chartRect.left + plotWidth / (barCount + 1)
                                + plotWidth / (barCount + 1) * count, bottomLabelY - ChartSizes.getRowHeight(),
                                drawPaint);
                        // 直線
                        drawPaint.setStrokeWidth(2.0F);
                        drawPaint.setColor(0xFF4F4F4F);
                        float lineX = chartRect.left + plotWidth / (barCount + 1) + plotWidth / (barCount + 1) * count;
                        canvas.drawLine(lineX, chartRect.top,
                                chartRect.left + plotWidth / (barCount + 1) + plotWidth / (barCount + 1) * count,
                                chartRect.bottom, drawPaint);
                    }
                }
                drawPaint.setTextAlign(Paint.Align.CENTER);
                drawPaint.setShader(null);
                float x = chartRect.right;
                // Set after the label loop, which leaves the stroke at 2. E.g. plotWidth 600 and
                // barCount 5 give 60 px bars on a 100 px step.
                float barWidth = plotWidth / (barCount * 2);
                drawPaint.setStrokeWidth(barWidth);
                // 畫堆疊柱
                for (int ii = 0; ii < floatBuffer.part1.length && floatBuffer.scale[0] != Integer.MIN_VALUE; ii++) {
                    if (ii == 0) {
                        x = chartRect.left;
                    }
                    x += plotWidth / (barCount + 1);
                    // Bars always rise from the bottom edge; this chart has no zero line.
                    if (floatBuffer.scale[5] - floatBuffer.scale[0] != 0 && floatBuffer.scale[0] != Integer.MIN_VALUE) {
                        float y = floatBuffer.scale[5] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (floatBuffer.part3[ii] + floatBuffer.part2[ii] + floatBuffer.part1[ii]
                                        - floatBuffer.scale[0]) * contentHeight
                                        / (floatBuffer.scale[5] - floatBuffer.scale[0]);
                        // The full stack is drawn first, then part1+part2, then part1. Each
                        // shorter bar paints over the taller one, so the three colours show as
                        // layers.
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(seriesColor4);
                        canvas.drawLine(x, chartRect.bottom, x, y, drawPaint);
                        float y2 = floatBuffer.scale[5] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (floatBuffer.part2[ii] + floatBuffer.part1[ii] - floatBuffer.scale[0])
                                        * contentHeight / (floatBuffer.scale[5] - floatBuffer.scale[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(gridColor);
                        canvas.drawLine(x, chartRect.bottom, x, y2, drawPaint);
                        float y3 = floatBuffer.scale[5] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (floatBuffer.part1[ii] - floatBuffer.scale[0]) * contentHeight
                                        / (floatBuffer.scale[5] - floatBuffer.scale[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(downColor);
                        canvas.drawLine(x, chartRect.bottom, x, y3, drawPaint);
                    }
                }
            }
            // Caption at full text size.
            drawPaint.setColor(backgroundColor);
            drawPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText("元", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
        } else if (chartType == 10) {
            // Chart 10: signed bars on the left scale and three cumulative lines on the right
            // scale, in 60 slots running leftwards from the right edge. Both scales are long
            // values with five entries.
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
                // -2147483648L is the missing marker in long form.
                if (cumulativeSeries.leftScale[count] != -2147483648L) {
                    // Stored values are 1000 times the caption unit: ÷1000 gives (張) and ÷100000
                    // gives (百張). E.g. 2500000 prints 2500 or 25.
                    if (leftScaled) {
                        canvas.drawText(String.valueOf(cumulativeSeries.leftScale[count] / 100000L), chartRect.left - 4,
                                chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    } else {
                        canvas.drawText(String.valueOf(cumulativeSeries.leftScale[count] / 1000L), chartRect.left - 4,
                                chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    }
                }
                if (cumulativeSeries.rightScale[count] != -2147483648L) {
                    if (rightScaled) {
                        canvas.drawText(String.valueOf(cumulativeSeries.rightScale[count] / 100000L), rightLabelX - 2,
                                chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    } else {
                        canvas.drawText(String.valueOf(cumulativeSeries.rightScale[count] / 1000L), rightLabelX - 2,
                                chartRect.bottom - contentHeight / 4 * count + 4, drawPaint);
                    }
                }
            }
            drawPaint.setTextSize((int) (styleIndex * 0.8));
            if (leftScaled) {
                canvas.drawText("(百張)", chartRect.left - 5, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else {
                canvas.drawText("(張)", chartRect.left - 5, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
            if (rightScaled) {
                canvas.drawText("(百張)", rightLabelX - 2, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            } else {
                canvas.drawText("(張)", rightLabelX - 2, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
            // Axis titles at 80% size. 累計 is still right-aligned, over the right axis; 買賣超 is
            // left-aligned over the left axis.
            canvas.drawText("累計", chartRect.right, chartRect.top - 5, drawPaint);
            drawPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("買賣超", chartRect.left, chartRect.top - 5, drawPaint);
            drawPaint.setTextSize(styleIndex);
            drawPaint.setStrokeWidth(2.0F);
            // 0线
            float openY;
            // The zero line uses the same mapping as chart 2. The 0 in the else branch is only a
            // placeholder, since the bars have the same guard.
            if (cumulativeSeries.leftScale[4] - cumulativeSeries.leftScale[0] != 0L
                    && cumulativeSeries.leftScale[0] != -2147483648L) {
                drawPaint.setColor(0xFF4F4F4F);
                drawPaint.setPathEffect(null);
                openY = cumulativeSeries.leftScale[4] == -2147483648L
                        ? (float) (chartRect.bottom - chartRect.height() / 2)
                        : chartRect.bottom - (0L - cumulativeSeries.leftScale[0]) * contentHeight
                                / (cumulativeSeries.leftScale[4] - cumulativeSeries.leftScale[0]);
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
            for (int ii = 0; ii < cumulativeSeries.barValues.length; ii++) {
                // 每15點標一次日期與直線
                if (ii % 15 == 0 && cumulativeSeries.dates[ii].month != 0) {
                    // Marks fall at indices 0, 15, 30 and 45, at the same x as that point's bar. A
                    // month of 0 means no date. dates must be as long as barValues.
                    drawPaint.setStyle(Paint.Style.FILL);
                    drawPaint.setTextAlign(Paint.Align.CENTER);
                    drawPaint.setShader(null);
                    drawPaint.setColor(backgroundColor);
                    drawPaint.setTextScaleX(styleScale);
                    String str = "";
                    if (cumulativeSeries.dates[ii].month < 10) {
                        str = "0";
                    }
                    str = str + cumulativeSeries.dates[ii].month + "/";
                    if (cumulativeSeries.dates[ii].day < 10) {
                        str = str + "0";
                    }
                    String label = str + cumulativeSeries.dates[ii].day;
                    canvas.drawText(label, chartRect.right - plotWidth / 120 - plotWidth / 60 * ii,
                            bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    // Back to 2 px, because the previous bar left the stroke at the bar width.
                    drawPaint.setStrokeWidth(2.0F);
                    drawPaint.setColor(0xFF4F4F4F);
                    float lineX = chartRect.right - plotWidth / 120 - plotWidth / 60 * ii;
                    canvas.drawLine(lineX, chartRect.top, chartRect.right - plotWidth / 120 - plotWidth / 60 * ii,
                            chartRect.bottom, drawPaint);
                }
                if (ii == 0) {
                    // Same slots as chart 2 but without the 1 px shift: the first bar is at right
                    // - plotWidth / 120, then one every plotWidth / 60.
                    x = chartRect.right - plotWidth / 120;
                } else {
                    x -= (float) (plotWidth / 60);
                }
                if (cumulativeSeries.leftScale[4] - cumulativeSeries.leftScale[0] != 0L
                        && cumulativeSeries.leftScale[0] != -2147483648L
                        && cumulativeSeries.barValues[ii] != -2147483648L) {
                    float y = cumulativeSeries.leftScale[4] == -2147483648L ? (float) chartRect.bottom
                            : chartRect.bottom - (cumulativeSeries.barValues[ii] - cumulativeSeries.leftScale[0])
                                    * contentHeight / (cumulativeSeries.leftScale[4] - cumulativeSeries.leftScale[0]);
                    drawPaint.setStyle(Paint.Style.FILL);
                    drawPaint.setShader(null);
                    LinearGradient barShader;
                    if (cumulativeSeries.barValues[ii] < 0L) {
                        barShader = new LinearGradient(x, openY, x, y, new int[]{0xFF006000, 0xFF006000, 0xFF007500,
                                0xFF009100, 0xFF00A600, 0xFF00BB00}, null, Shader.TileMode.CLAMP);
                    } else {
                        barShader = new LinearGradient(x, openY, x, y, new int[]{0xFFAE0000, 0xFFCE0000, 0xFFEA0000,
                                0xFFFF0000, 0xFFFF2D2D, 0xFFFF5151}, null, Shader.TileMode.CLAMP);
                    }
                    drawPaint.setShader(barShader);
                    // Bars fill the whole slot, with no gap between them.
                    drawPaint.setStrokeWidth(plotWidth / 60);
                    canvas.drawLine(x, openY, x, y, drawPaint);
                }
                // A line point needs all three series present at this index. A missing
                // rightScale[0] ends the loop, dropping the remaining bars and dates too.
                if (cumulativeSeries.rightScale[4] - cumulativeSeries.rightScale[0] != 0L
                        && cumulativeSeries.firstLineValues[ii] != -2147483648L
                        && cumulativeSeries.secondLineValues[ii] != -2147483648L
                        && cumulativeSeries.thirdLineValues[ii] != -2147483648L) {
                    if (cumulativeSeries.rightScale[0] == -2147483648L) {
                        break;
                    }
                    float y;
                    if (cumulativeSeries.rightScale[4] == -2147483648L) {
                        y = chartRect.bottom;
                    } else {
                        y = chartRect.bottom - (cumulativeSeries.firstLineValues[ii] - cumulativeSeries.rightScale[0])
                                * contentHeight / (cumulativeSeries.rightScale[4] - cumulativeSeries.rightScale[0]);
                    }
                    if (ii == 0) {
                        chart10FirstPath.moveTo(x, y);
                    } else {
                        chart10FirstPath.lineTo(x, y);
                    }
                    float y2;
                    if (cumulativeSeries.rightScale[4] == -2147483648L) {
                        y2 = chartRect.bottom;
                    } else {
                        y2 = chartRect.bottom - (cumulativeSeries.secondLineValues[ii] - cumulativeSeries.rightScale[0])
                                * contentHeight / (cumulativeSeries.rightScale[4] - cumulativeSeries.rightScale[0]);
                    }
                    if (ii == 0) {
                        chart10SecondPath.moveTo(x, y2);
                    } else {
                        chart10SecondPath.lineTo(x, y2);
                    }
                    float y3;
                    if (cumulativeSeries.rightScale[4] == -2147483648L) {
                        y3 = chartRect.bottom;
                    } else {
                        y3 = chartRect.bottom - (cumulativeSeries.thirdLineValues[ii] - cumulativeSeries.rightScale[0])
                                * contentHeight / (cumulativeSeries.rightScale[4] - cumulativeSeries.rightScale[0]);
                    }
                    if (ii == 0) {
                        chart10ThirdPath.moveTo(x, y3);
                    } else {
                        chart10ThirdPath.lineTo(x, y3);
                    }
                }
            }
            drawPaint.setShader(null);
            drawPaint.setStyle(Paint.Style.STROKE);
            drawPaint.setStrokeWidth(2.0F);
            drawPaint.setPathEffect(null);
            // The three lines are drawn last, over the bars.
            drawPaint.setColor(downColor);
            canvas.drawPath(chart10FirstPath, drawPaint);
            drawPaint.setColor(gridColor);
            canvas.drawPath(chart10SecondPath, drawPaint);
            drawPaint.setColor(seriesColor4);
            canvas.drawPath(chart10ThirdPath, drawPaint);
        } else if (chartType == 6) {
            // 畫網格
            drawPaint.setColor(0xFF4F4F4F);
            // Chart 6: three lines over eight points on a seven-band grid. marginMode 0 plots
            // values with 百萬-based divisors and captions; marginMode 1 plots rates against the raw
            // scale with a % caption.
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
                if (dataBuffer.scale[count] != Integer.MIN_VALUE) {
                    // In marginMode 1 the scale is printed raw. Any other mode prints no scale
                    // labels.
                    if (marginMode == 0) {
                        if (leftScaled) {
                            canvas.drawText(String.valueOf(dataBuffer.scale[count] / 1000), chartRect.left - 10,
                                    chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                        } else if (rightScaled) {
                            canvas.drawText(String.valueOf(dataBuffer.scale[count] / 100), chartRect.left - 10,
                                    chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                        } else {
                            canvas.drawText(String.valueOf(dataBuffer.scale[count]), chartRect.left - 10,
                                    chartRect.bottom - contentHeight / 7 * count + 4, drawPaint);
                        }
                    } else if (marginMode == 1) {
                        canvas.drawText(String.valueOf(dataBuffer.scale[count]), chartRect.left - 10,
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
            for (int ii = 0; ii < dataBuffer.firstValues.length && dataBuffer.scale[0] != Integer.MIN_VALUE; ii++) {
                if (ii == 0) {
                    x = chartRect.left;
                } else {
                    x += (float) (plotWidth / 7);
                }
                if (dataBuffer.scale[7] - dataBuffer.scale[0] != 0) {
                    // Both modes share the same x steps and the same snap of the last point to the
                    // right edge.
                    if (marginMode == 0) {
                        float y = dataBuffer.firstValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (dataBuffer.firstValues[ii] - dataBuffer.scale[0]) * contentHeight
                                        / (dataBuffer.scale[7] - dataBuffer.scale[0]);
                        if (ii == 0) {
                            chart6FirstPath.moveTo(x, y);
                        } else if (ii == dataBuffer.firstValues.length - 1) {
                            chart6FirstPath.lineTo(chartRect.right, y);
                        } else {
                            chart6FirstPath.lineTo(x, y);
                        }
                        float y2 = dataBuffer.secondValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (dataBuffer.secondValues[ii] - dataBuffer.scale[0]) * contentHeight
                                        / (dataBuffer.scale[7] - dataBuffer.scale[0]);
                        if (ii == 0) {
                            chart6SecondPath.moveTo(x, y2);
                        } else if (ii == dataBuffer.secondValues.length - 1) {
                            chart6SecondPath.lineTo(chartRect.right, y2);
                        } else {
                            chart6SecondPath.lineTo(x, y2);
                        }
                        float y3 = dataBuffer.thirdValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (dataBuffer.thirdValues[ii] - dataBuffer.scale[0]) * contentHeight
                                        / (dataBuffer.scale[7] - dataBuffer.scale[0]);
                        if (ii == 0) {
                            chart6ThirdPath.moveTo(x, y3);
                        } else if (ii == dataBuffer.thirdValues.length - 1) {
                            chart6ThirdPath.lineTo(chartRect.right, y3);
                        } else {
                            chart6ThirdPath.lineTo(x, y3);
                        }
                    } else if (marginMode == 1) {
                        float y;
                        // This float literal rounds to -2^31, so it is the same missing marker as
                        // Integer.MIN_VALUE, here in the float rate arrays.
                        if (dataBuffer.firstRates[7] == -2.1474836E09F) {
                            y = chartRect.bottom;
                        } else {
                            y = chartRect.bottom - (dataBuffer.firstRates[ii] - dataBuffer.scale[0]) * contentHeight
                                    / (dataBuffer.scale[7] - dataBuffer.scale[0]);
                        }
                        if (ii == 0) {
                            chart6FirstRatePath.moveTo(x, y);
                        } else if (ii == dataBuffer.firstRates.length - 1) {
                            chart6FirstRatePath.lineTo(chartRect.right, y);
                        } else {
                            chart6FirstRatePath.lineTo(x, y);
                        }
                        float y2;
                        if (dataBuffer.secondRates[7] == -2.1474836E09F) {
                            y2 = chartRect.bottom;
                        } else {
                            y2 = chartRect.bottom - (dataBuffer.secondRates[ii] - dataBuffer.scale[0]) * contentHeight
                                    / (dataBuffer.scale[7] - dataBuffer.scale[0]);
                        }
                        if (ii == 0) {
                            chart6SecondRatePath.moveTo(x, y2);
                        } else if (ii == dataBuffer.secondRates.length - 1) {
                            chart6SecondRatePath.lineTo(chartRect.right, y2);
                        } else {
                            chart6SecondRatePath.lineTo(x, y2);
                        }
                        float y3;
                        if (dataBuffer.thirdRates[7] == -2.1474836E09F) {
                            y3 = chartRect.bottom;
                        } else {
                            y3 = chartRect.bottom - (dataBuffer.thirdRates[ii] - dataBuffer.scale[0]) * contentHeight
                                    / (dataBuffer.scale[7] - dataBuffer.scale[0]);
                        }
                        if (ii == 0) {
                            chart6ThirdRatePath.moveTo(x, y3);
                        } else if (ii == dataBuffer.thirdRates.length - 1) {
                            chart6ThirdRatePath.lineTo(chartRect.right, y3);
                        } else {
                            chart6ThirdRatePath.lineTo(x, y3);
                        }
                    }
                }
            }
            // Only the current mode's paths are drawn. The other mode's paths were reset and stay
            // empty.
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
                if (dataBuffer.labels[count].year != 0) {
                    int year = dataBuffer.labels[count].year - 1911;
                    String str;
                    if (dataBuffer.labels[count].showYear) {
                        str = String.format("%03d/", year);
                        drawPaint.setTextScaleX((float) (styleScale * 0.5));
                    } else {
                        drawPaint.setTextScaleX(styleScale);
                        str = "";
                    }
                    String label = str + "Q" + (dataBuffer.labels[count].period + 1);
                    if (dataBuffer.labels[count].showYear && count == 0) {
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
            // The caption and its size follow the mode.
            if (marginMode == 0) {
                drawPaint.setTextSize((int) (styleIndex * 0.8));
                drawPaint.setTextAlign(Paint.Align.RIGHT);
                if (leftScaled) {
                    canvas.drawText("(10億)", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                } else if (rightScaled) {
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
            // Chart 11: financeViewMode 0 draws three lines, 1 draws groups of three bars in nine
            // slots with a 元 caption, and 2 draws two rate lines. All modes use hundredths
            // formatted by size as in chart 8.
            DecimalFormat twoDecimals = new DecimalFormat("##0.00");
            DecimalFormat oneDecimal = new DecimalFormat("##0.0");
            DecimalFormat noDecimal = new DecimalFormat("##0");
            twoDecimals.setRoundingMode(RoundingMode.HALF_UP);
            oneDecimal.setRoundingMode(RoundingMode.HALF_UP);
            noDecimal.setRoundingMode(RoundingMode.HALF_UP);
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
                    if (financeRatioSeries.scale[count] != Integer.MIN_VALUE) {
                        float value = financeRatioSeries.scale[count] / 100.0F;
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
                // Nothing is drawn when scale[0] is missing.
                for (int count = 0; count < financeRatioSeries.firstValues.length
                        && financeRatioSeries.scale[0] != Integer.MIN_VALUE; count++) {
                    if (count == 0) {
                        x = chartRect.left;
                    } else {
                        x += (float) (plotWidth / 7);
                    }
                    if (financeRatioSeries.scale[7] - financeRatioSeries.scale[0] != 0) {
                        float y = financeRatioSeries.firstValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (financeRatioSeries.firstValues[count] - financeRatioSeries.scale[0])
                                        * contentHeight / (financeRatioSeries.scale[7] - financeRatioSeries.scale[0]);
                        if (count == 0) {
                            chart11FirstPath.moveTo(x, y);
                        } else if (count == financeRatioSeries.firstValues.length - 1) {
                            chart11FirstPath.lineTo(chartRect.right, y);
                        } else {
                            chart11FirstPath.lineTo(x, y);
                        }
                        float y2 = financeRatioSeries.secondValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (financeRatioSeries.secondValues[count] - financeRatioSeries.scale[0])
                                        * contentHeight / (financeRatioSeries.scale[7] - financeRatioSeries.scale[0]);
                        if (count == 0) {
                            chart11SecondPath.moveTo(x, y2);
                        } else if (count == financeRatioSeries.secondValues.length - 1) {
                            chart11SecondPath.lineTo(chartRect.right, y2);
                        } else {
                            chart11SecondPath.lineTo(x, y2);
                        }
                        float y3 = financeRatioSeries.thirdValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (financeRatioSeries.thirdValues[count] - financeRatioSeries.scale[0])
                                        * contentHeight / (financeRatioSeries.scale[7] - financeRatioSeries.scale[0]);
                        if (count == 0) {
                            chart11ThirdPath.moveTo(x, y3);
                        } else if (count == financeRatioSeries.thirdValues.length - 1) {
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
                    if (financeRatioSeries.labels[count].year != 0) {
                        int year = financeRatioSeries.labels[count].year - 1911;
                        String str;
                        if (financeRatioSeries.labels[count].showYear) {
                            str = String.format("%03d/", year);
                            drawPaint.setTextScaleX((float) (styleScale * 0.5));
                        } else {
                            drawPaint.setTextScaleX(styleScale);
                            str = "";
                        }
                        String label = str + "Q" + (financeRatioSeries.labels[count].period + 1);
                        if (count == 0 && financeRatioSeries.labels[count].showYear) {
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
                for (int count = 1; count < 7; count++) {
                    // Same rule as chart 7: a line is skipped where its level is 0 or missing,
                    // leaving that level to the zero line.
                    int scaleIndex = financeRatioSeries.scale.length - 1 - count;
                    if (financeRatioSeries.scale[scaleIndex] != Integer.MIN_VALUE
                            && financeRatioSeries.scale[scaleIndex] != 0) {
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
                    if (financeRatioSeries.scale[count] != Integer.MIN_VALUE) {
                        float value = financeRatioSeries.scale[count] / 100.0F;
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
                // The zero line appears only when the scale goes below zero.
                if (financeRatioSeries.scale[7] - financeRatioSeries.scale[0] != 0
                        && financeRatioSeries.scale[0] != Integer.MIN_VALUE && financeRatioSeries.scale[0] < 0) {
                    drawPaint.setColor(0xFF4F4F4F);
                    drawPaint.setPathEffect(null);
                    openY = financeRatioSeries.scale[7] == Integer.MIN_VALUE
                            ? (float) (chartRect.bottom - chartRect.height() / 2)
                            : chartRect.bottom - (long) (0 - financeRatioSeries.scale[0]) * contentHeight
                                    / (financeRatioSeries.scale[7] - financeRatioSeries.scale[0]);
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
                // Same triple-bar layout as chart 7: quarter-slot bars at x - width, x and x +
                // width.
                float barWidth = plotWidth / 36;
                drawPaint.setStrokeWidth(barWidth);
                for (int count = 0; count < financeRatioSeries.firstBars.length
                        && financeRatioSeries.scale[0] != Integer.MIN_VALUE; count++) {
                    if (count == 0) {
                        x = chartRect.left;
                    }
                    x += plotWidth / 9;
                    // All three bar values must be present or the group is skipped.
                    if (financeRatioSeries.scale[7] - financeRatioSeries.scale[0] != 0
                            && financeRatioSeries.scale[0] != Integer.MIN_VALUE
                            && financeRatioSeries.firstBars[count] != Integer.MIN_VALUE
                            && financeRatioSeries.secondBars[count] != Integer.MIN_VALUE
                            && financeRatioSeries.thirdBars[count] != Integer.MIN_VALUE) {
                        float y = financeRatioSeries.scale[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (financeRatioSeries.firstBars[count] - financeRatioSeries.scale[0])
                                        * contentHeight / (financeRatioSeries.scale[7] - financeRatioSeries.scale[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(downColor);
                        canvas.drawLine(x - barWidth, openY, x - barWidth, y, drawPaint);
                        float y2 = financeRatioSeries.scale[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (financeRatioSeries.secondBars[count] - financeRatioSeries.scale[0])
                                        * contentHeight / (financeRatioSeries.scale[7] - financeRatioSeries.scale[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(gridColor);
                        canvas.drawLine(x, openY, x, y2, drawPaint);
                        float y3 = financeRatioSeries.scale[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (financeRatioSeries.thirdBars[count] - financeRatioSeries.scale[0])
                                        * contentHeight / (financeRatioSeries.scale[7] - financeRatioSeries.scale[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(seriesColor4);
                        canvas.drawLine(x + barWidth, openY, x + barWidth, y3, drawPaint);
                    }
                }
                drawPaint.setStyle(Paint.Style.FILL);
                drawPaint.setTextAlign(Paint.Align.CENTER);
                drawPaint.setShader(null);
                drawPaint.setColor(backgroundColor);
                // Eight labels at the bar-group positions, one slot in from the left edge.
                for (int count = 0; count < 8; count++) {
                    if (financeRatioSeries.labels[count].year != 0) {
                        int year = financeRatioSeries.labels[count].year - 1911;
                        String str;
                        if (financeRatioSeries.labels[count].showYear) {
                            str = String.format("%03d/", year);
                            drawPaint.setTextScaleX((float) (styleScale * 0.7));
                        } else {
                            drawPaint.setTextScaleX(styleScale);
                            str = "";
                        }
                        String label = str + "Q" + (financeRatioSeries.labels[count].period + 1);
                        canvas.drawText(label, chartRect.left + plotWidth / 9 + plotWidth / 9 * count,
                                bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    } else {
                        canvas.drawText("--", chartRect.left + plotWidth / 9 + plotWidth / 9 * count,
                                bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    }
                }
                drawPaint.setTextSize((int) (styleIndex * 0.8));
                drawPaint.setTextAlign(Paint.Align.RIGHT);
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
                    if (financeRatioSeries.scale[count] != Integer.MIN_VALUE) {
                        float value = financeRatioSeries.scale[count] / 100.0F;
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
                // Only two rate lines; the third colour is not used in this mode.
                for (int count = 0; count < financeRatioSeries.firstRateValues.length
                        && financeRatioSeries.scale[0] != Integer.MIN_VALUE; count++) {
                    if (count == 0) {
                        x = chartRect.left;
                    } else {
                        x += (float) (plotWidth / 7);
                    }
                    if (financeRatioSeries.scale[7] - financeRatioSeries.scale[0] != 0) {
                        float y = financeRatioSeries.firstRateValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (financeRatioSeries.firstRateValues[count]
                                        - financeRatioSeries.scale[0]) * contentHeight
                                        / (financeRatioSeries.scale[7] - financeRatioSeries.scale[0]);
                        if (count == 0) {
                            chart11FirstRatePath.moveTo(x, y);
                        } else if (count == financeRatioSeries.firstRateValues.length - 1) {
                            chart11FirstRatePath.lineTo(chartRect.right, y);
                        } else {
                            chart11FirstRatePath.lineTo(x, y);
                        }
                        float y2 = financeRatioSeries.secondRateValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (financeRatioSeries.secondRateValues[count]
                                        - financeRatioSeries.scale[0]) * contentHeight
                                        / (financeRatioSeries.scale[7] - financeRatioSeries.scale[0]);
                        if (count == 0) {
                            chart11SecondRatePath.moveTo(x, y2);
                        } else if (count == financeRatioSeries.secondRateValues.length - 1) {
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
                    if (financeRatioSeries.labels[count].year != 0) {
                        int year = financeRatioSeries.labels[count].year - 1911;
                        String str;
                        if (financeRatioSeries.labels[count].showYear) {
                            str = String.format("%03d/", year);
                            drawPaint.setTextScaleX((float) (styleScale * 0.5));
                        } else {
                            drawPaint.setTextScaleX(styleScale);
                            str = "";
                        }
                        String label = str + "Q" + (financeRatioSeries.labels[count].period + 1);
                        if (count == 0 && financeRatioSeries.labels[count].showYear) {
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
            // Chart 12: three percentage lines over eight points on a seven-band grid, in
            // hundredths formatted by size as in chart 8.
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
                if (percentSeries.scale[count] != Integer.MIN_VALUE) {
                    float value = percentSeries.scale[count] / 100.0F;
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
            float x = chartRect.left;
            // Nothing is drawn when scale[0] is missing.
            for (int count = 0; count < percentSeries.firstValues.length
                    && percentSeries.scale[0] != Integer.MIN_VALUE; count++) {
                if (count == 0) {
                    x = chartRect.left;
                } else {
                    x += (float) (plotWidth / 7);
                }
                if (percentSeries.scale[7] - percentSeries.scale[0] != 0) {
                    float y = percentSeries.firstValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (percentSeries.firstValues[count] - percentSeries.scale[0]) * contentHeight
                                    / (percentSeries.scale[7] - percentSeries.scale[0]);
                    if (count == 0) {
                        chart12FirstPath.moveTo(x, y);
                    } else if (count == percentSeries.firstValues.length - 1) {
                        chart12FirstPath.lineTo(chartRect.right, y);
                    } else {
                        chart12FirstPath.lineTo(x, y);
                    }
                    float y2 = percentSeries.secondValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (percentSeries.secondValues[count] - percentSeries.scale[0]) * contentHeight
                                    / (percentSeries.scale[7] - percentSeries.scale[0]);
                    if (count == 0) {
                        chart12SecondPath.moveTo(x, y2);
                    } else if (count == percentSeries.secondValues.length - 1) {
                        chart12SecondPath.lineTo(chartRect.right, y2);
                    } else {
                        chart12SecondPath.lineTo(x, y2);
                    }
                    float y3 = percentSeries.thirdValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (percentSeries.thirdValues[count] - percentSeries.scale[0]) * contentHeight
                                    / (percentSeries.scale[7] - percentSeries.scale[0]);
                    if (count == 0) {
                        chart12ThirdPath.moveTo(x, y3);
                    } else if (count == percentSeries.thirdValues.length - 1) {
                        chart12ThirdPath.lineTo(chartRect.right, y3);
                    } else {
                        chart12ThirdPath.lineTo(x, y3);
                    }
                }
            }
            // All three lines are drawn, in the three series colours.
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
                if (percentSeries.labels[count].year != 0) {
                    int year = percentSeries.labels[count].year - 1911;
                    String str;
                    if (percentSeries.labels[count].showYear) {
                        str = String.format("%03d/", year);
                        drawPaint.setTextScaleX((float) (styleScale * 0.5));
                    } else {
                        drawPaint.setTextScaleX(styleScale);
                        str = "";
                    }
                    String label = str + "Q" + (percentSeries.labels[count].period + 1);
                    if (count == 0 && percentSeries.labels[count].showYear) {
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
            // Chart 13: one of three rate lines, chosen by rateLineIndex, over eight points on a
            // seven-band grid, in hundredths.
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
                if (selectableRateSeries.scale[count] != Integer.MIN_VALUE) {
                    float value = selectableRateSeries.scale[count] / 100.0F;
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
            for (int count = 0; count < selectableRateSeries.firstValues.length
                    && selectableRateSeries.scale[0] != Integer.MIN_VALUE; count++) {
                if (count == 0) {
                    x = chartRect.left;
                } else {
                    x += (float) (plotWidth / 7);
                }
                if (selectableRateSeries.scale[7] - selectableRateSeries.scale[0] != 0) {
                    float y = selectableRateSeries.firstValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (selectableRateSeries.firstValues[count] - selectableRateSeries.scale[0])
                                    * contentHeight / (selectableRateSeries.scale[7] - selectableRateSeries.scale[0]);
                    if (count == 0) {
                        chart13FirstPath.moveTo(x, y);
                    } else if (count == selectableRateSeries.firstValues.length - 1) {
                        chart13FirstPath.lineTo(chartRect.right, y);
                    } else {
                        chart13FirstPath.lineTo(x, y);
                    }
                    float y2 = selectableRateSeries.secondValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (selectableRateSeries.secondValues[count] - selectableRateSeries.scale[0])
                                    * contentHeight / (selectableRateSeries.scale[7] - selectableRateSeries.scale[0]);
                    if (count == 0) {
                        chart13SecondPath.moveTo(x, y2);
                    } else if (count == selectableRateSeries.secondValues.length - 1) {
                        chart13SecondPath.lineTo(chartRect.right, y2);
                    } else {
                        chart13SecondPath.lineTo(x, y2);
                    }
                    float y3 = selectableRateSeries.thirdValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                            : chartRect.bottom - (selectableRateSeries.thirdValues[count] - selectableRateSeries.scale[0])
                                    * contentHeight / (selectableRateSeries.scale[7] - selectableRateSeries.scale[0]);
                    if (count == 0) {
                        chart13ThirdPath.moveTo(x, y3);
                    } else if (count == selectableRateSeries.thirdValues.length - 1) {
                        chart13ThirdPath.lineTo(chartRect.right, y3);
                    } else {
                        chart13ThirdPath.lineTo(x, y3);
                    }
                }
            }
            drawPaint.setColor(downColor);
            // All three paths are built, but only the selected one is drawn; any other index draws
            // none.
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
                if (selectableRateSeries.labels[count].year != 0) {
                    int year = selectableRateSeries.labels[count].year - 1911;
                    String str;
                    if (selectableRateSeries.labels[count].showYear) {
                        str = String.format("%03d/", year);
                        drawPaint.setTextScaleX((float) (styleScale * 0.5));
                    } else {
                        drawPaint.setTextScaleX(styleScale);
                        str = "";
                    }
                    String label = str + "Q" + (selectableRateSeries.labels[count].period + 1);
                    if (count == 0 && selectableRateSeries.labels[count].showYear) {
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
            // Chart 14: daysViewMode 0 and 1 each draw two lines on a seven-band grid, and 2 draws
            // paired bars in nine slots. Values are in hundredths.
            DecimalFormat twoDecimals = new DecimalFormat("##0.00");
            DecimalFormat oneDecimal = new DecimalFormat("##0.0");
            DecimalFormat noDecimal = new DecimalFormat("##0");
            twoDecimals.setRoundingMode(RoundingMode.HALF_UP);
            oneDecimal.setRoundingMode(RoundingMode.HALF_UP);
            noDecimal.setRoundingMode(RoundingMode.HALF_UP);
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
                    if (daysSeries.scale[count] != Integer.MIN_VALUE) {
                        float value = daysSeries.scale[count] / 100.0F;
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
                // Nothing is drawn when scale[0] is missing.
                for (int count = 0; count < daysSeries.secondValues.length
                        && daysSeries.scale[0] != Integer.MIN_VALUE; count++) {
                    if (count == 0) {
                        x = chartRect.left;
                    } else {
                        x += (float) (plotWidth / 7);
                    }
                    if (daysSeries.scale[7] - daysSeries.scale[0] != 0) {
                        // The first path follows secondValues and the second follows firstValues,
                        // so downColor draws secondValues.
                        float y = daysSeries.secondValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (daysSeries.secondValues[count] - daysSeries.scale[0]) * contentHeight
                                        / (daysSeries.scale[7] - daysSeries.scale[0]);
                        if (count == 0) {
                            chart14FirstPath.moveTo(x, y);
                        } else if (count == daysSeries.secondValues.length - 1) {
                            chart14FirstPath.lineTo(chartRect.right, y);
                        } else {
                            chart14FirstPath.lineTo(x, y);
                        }
                        float y2 = daysSeries.firstValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (daysSeries.firstValues[count] - daysSeries.scale[0]) * contentHeight
                                        / (daysSeries.scale[7] - daysSeries.scale[0]);
                        if (count == 0) {
                            chart14SecondPath.moveTo(x, y2);
                        } else if (count == daysSeries.firstValues.length - 1) {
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
                    if (daysSeries.labels[count].year != 0) {
                        int year = daysSeries.labels[count].year - 1911;
                        String str;
                        if (daysSeries.labels[count].showYear) {
                            str = String.format("%03d/", year);
                            drawPaint.setTextScaleX((float) (styleScale * 0.5));
                        } else {
                            drawPaint.setTextScaleX(styleScale);
                            str = "";
                        }
                        String label = str + "Q" + (daysSeries.labels[count].period + 1);
                        if (count == 0 && daysSeries.labels[count].showYear) {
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
                    if (daysSeries.scale[count] != Integer.MIN_VALUE) {
                        float value = daysSeries.scale[count] / 100.0F;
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
                // Mode 1 plots thirdValues and fourthValues with the same x steps.
                for (int count = 0; count < daysSeries.thirdValues.length
                        && daysSeries.scale[0] != Integer.MIN_VALUE; count++) {
                    if (count == 0) {
                        x = chartRect.left;
                    } else {
                        x += (float) (plotWidth / 7);
                    }
                    if (daysSeries.scale[7] - daysSeries.scale[0] != 0) {
                        float y = daysSeries.thirdValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (daysSeries.thirdValues[count] - daysSeries.scale[0]) * contentHeight
                                        / (daysSeries.scale[7] - daysSeries.scale[0]);
                        if (count == 0) {
                            chart14FirstRatePath.moveTo(x, y);
                        } else if (count == daysSeries.thirdValues.length - 1) {
                            chart14FirstRatePath.lineTo(chartRect.right, y);
                        } else {
                            chart14FirstRatePath.lineTo(x, y);
                        }
                        float y2 = daysSeries.fourthValues[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (daysSeries.fourthValues[count] - daysSeries.scale[0]) * contentHeight
                                        / (daysSeries.scale[7] - daysSeries.scale[0]);
                        if (count == 0) {
                            chart14SecondRatePath.moveTo(x, y2);
                        } else if (count == daysSeries.fourthValues.length - 1) {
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
                    if (daysSeries.labels[count].year != 0) {
                        int year = daysSeries.labels[count].year - 1911;
                        String str;
                        if (daysSeries.labels[count].showYear) {
                            str = String.format("%03d/", year);
                            drawPaint.setTextScaleX((float) (styleScale * 0.5));
                        } else {
                            drawPaint.setTextScaleX(styleScale);
                            str = "";
                        }
                        String label = str + "Q" + (daysSeries.labels[count].period + 1);
                        if (count == 0 && daysSeries.labels[count].showYear) {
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
                    // Same rule as chart 7: a line is skipped where its level is 0 or missing.
                    int scaleIndex = daysSeries.scale.length - 1 - count;
                    if (daysSeries.scale[scaleIndex] != Integer.MIN_VALUE && daysSeries.scale[scaleIndex] != 0) {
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
                    if (daysSeries.scale[count] != Integer.MIN_VALUE) {
                        float value = daysSeries.scale[count] / 100.0F;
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
                // The zero line appears only when the scale goes below zero.
                if (daysSeries.scale[7] - daysSeries.scale[0] != 0 && daysSeries.scale[0] != Integer.MIN_VALUE
                        && daysSeries.scale[0] < 0) {
                    drawPaint.setColor(0xFF4F4F4F);
                    drawPaint.setPathEffect(null);
                    openY = daysSeries.scale[7] == Integer.MIN_VALUE
                            ? (float) (chartRect.bottom - chartRect.height() / 2)
                            : chartRect.bottom - (long) (0 - daysSeries.scale[0]) * contentHeight
                                    / (daysSeries.scale[7] - daysSeries.scale[0]);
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
                // Two quarter-slot bars that meet at the slot centre, as in chart 7's two-bar
                // mode.
                float barWidth = plotWidth / 36;
                drawPaint.setStrokeWidth(barWidth);
                for (int count = 0; count < daysSeries.firstBars.length
                        && daysSeries.scale[0] != Integer.MIN_VALUE; count++) {
                    if (count == 0) {
                        x = chartRect.left;
                    }
                    x += plotWidth / 9;
                    // Both bar values must be present or the pair is skipped.
                    if (daysSeries.scale[7] - daysSeries.scale[0] != 0 && daysSeries.scale[0] != Integer.MIN_VALUE
                            && daysSeries.firstBars[count] != Integer.MIN_VALUE
                            && daysSeries.secondBars[count] != Integer.MIN_VALUE) {
                        float y = daysSeries.scale[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (daysSeries.firstBars[count] - daysSeries.scale[0]) * contentHeight
                                        / (daysSeries.scale[7] - daysSeries.scale[0]);
                        drawPaint.setStyle(Paint.Style.FILL);
                        drawPaint.setColor(downColor);
                        float leftX = (float) (x - 0.5 * barWidth);
                        canvas.drawLine(leftX, openY, leftX, y, drawPaint);
                        float y2 = daysSeries.scale[7] == Integer.MIN_VALUE ? chartRect.bottom
                                : chartRect.bottom - (daysSeries.secondBars[count] - daysSeries.scale[0]) * contentHeight
                                        / (daysSeries.scale[7] - daysSeries.scale[0]);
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
                    if (daysSeries.labels[count].year != 0) {
                        int year = daysSeries.labels[count].year - 1911;
                        String str;
                        if (daysSeries.labels[count].showYear) {
                            str = String.format("%03d/", year);
                            drawPaint.setTextScaleX((float) (styleScale * 0.7));
                        } else {
                            drawPaint.setTextScaleX(styleScale);
                            str = "";
                        }
                        String label = str + "Q" + (daysSeries.labels[count].period + 1);
                        canvas.drawText(label, chartRect.left + plotWidth / 9 + plotWidth / 9 * count,
                                bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    } else {
                        canvas.drawText("--", chartRect.left + plotWidth / 9 + plotWidth / 9 * count,
                                bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
                    }
                }
                drawPaint.setTextSize((int) (styleIndex * 0.8));
                drawPaint.setTextAlign(Paint.Align.RIGHT);
                // The 天 caption is drawn at 80% size.
                canvas.drawText("天", chartRect.left - 20, bottomLabelY - ChartSizes.getRowHeight(), drawPaint);
            }
        }
        super.onDraw(canvas);
    }
}
