/*
 * Draws a price trend on black: value labels and an axis on the left, a baseline, then either one
 * line for chart types 0 to 4 or, for type 5, a history line, a shaded forecast band and a dashed
 * centre line. Each onDraw redoes the layout in a fixed order, every step reading fields the one
 * before wrote: computeRange sets the range, initTextMetrics the text size and left offset,
 * drawYAxis the baseline, computeScales the pixel scales, then the chart is drawn. The same pass
 * fills FrameGeometry, which getFrameTouch hands to a touch overlay.
 */
package com.syronex.ui.usmarket.alanfinance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.syronex.ui.scale.ScreenScaleManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.List;

public class AlanFinanceTrendView extends View {

    /**
     * Held by reference, not copied; clearData empties this very list, so the caller's list is
     * emptied too.
     */
    private List<TrendPoint> points;
    /**
     * Index of the first forecast point; only setDataWithForecast changes it, so setData keeps
     * whatever value was set before.
     */
    private int forecastStartIndex;
    private Path linePath = new Path();
    private Path upperPath = new Path();
    private Path lowerPath = new Path();
    private Paint paint = new Paint();
    private FrameGeometry frame = new FrameGeometry();
    // 可视宽度内最多显示的时间数量
    private final int maxLabelCount = 3;
    private float maxValue = Float.MIN_VALUE;
    private float minValue = Float.MAX_VALUE;
    private DecimalFormat valueFormat = new DecimalFormat("0.00");
    private int leftOffset = 0; // View内第一个递交点偏移量
    private int textHeight = 0; //文本高度
    private int labelHalfWidth = 0;

    private float baselineY = 0;
    private float stepWidth = 0;
    private float pixelsPerUnit = 0;

    /**
     * A type outside 0 to 5, including this default, matches no case in onDraw, leaving only the
     * axes and baseline.
     */
    private int chartType = Integer.MAX_VALUE;

    public AlanFinanceTrendView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public AlanFinanceTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void clearData() {
        maxValue = Float.MIN_VALUE;
        minValue = Float.MAX_VALUE;

        if (points != null) {
            points.clear();
        }

        invalidate();
    }

    public void setData(List<TrendPoint> points, int chartType) {
        this.points = points;
        this.chartType = chartType;

        invalidate();
    }

    /**
     * For type 5, forecastIndex must be a valid index into points: the history line is drawn up to
     * and including it, and the band starts there.
     */
    public void setDataWithForecast(List<TrendPoint> points, int chartType, int forecastIndex) {
        this.points = points;
        this.chartType = chartType;
        forecastStartIndex = forecastIndex;

        invalidate();
    }

    public FrameGeometry getFrameTouch(){
        return frame;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);

        frame.setRight(canvas.getWidth());
        if (points != null && points.size() > 0) {
            //パリンの最大、最小値
            computeRange();

            //設定のテキスト高さ
            initTextMetrics();

            float axisLength = drawYAxis(canvas);

            drawBaseline(canvas);

            computeScales(canvas, axisLength);

            switch (chartType) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    drawLineChart(canvas);
                    break;
                case 5:
                    drawForecastChart(canvas);
                    break;
            }
        }
    }

    /**
     * 在指定数据范围下最大和最小值
     */
    private void computeRange() {
        // Starting at the extremes lets the first point set both bounds. For type 5 the upper and
        // lower bounds from forecastStartIndex on also widen the range so the band fits.
        maxValue = -Float.MAX_VALUE;
        minValue = Float.MAX_VALUE;
        for (int i = 0; i < points.size(); i++) {
            if (points.get(i).getValue() > maxValue) {
                maxValue = points.get(i).getValue();
            }

            if (points.get(i).getValue() < minValue) {
                minValue = points.get(i).getValue();
            }

            if (chartType == 5 && i >= forecastStartIndex) {
                if (points.get(i).getUpper() > maxValue) {
                    maxValue = points.get(i).getUpper();
                }

                if (points.get(i).getLower() > maxValue) {
                    maxValue = points.get(i).getLower();
                }

                if (points.get(i).getUpper() < minValue) {
                    minValue = points.get(i).getUpper();
                }

                if (points.get(i).getLower() < minValue) {
                    minValue = points.get(i).getLower();
                }
            }
        }

        // データが一つのみの場合、表示ができないため,上下空いい表示ができ
        if (points.size() == 1) {
            maxValue = maxValue + 0.1f * maxValue;
            minValue = minValue - 0.1f * minValue;
        }

        // 最上下の表示ポイントが上下の範囲と重ねないため,上下1%の余白隙間あり
        final float margin = (maxValue - minValue) * 0.01f;
        maxValue = BigDecimal.valueOf(maxValue + margin).setScale(2, RoundingMode.HALF_EVEN).floatValue();
        minValue = BigDecimal.valueOf(minValue - margin).setScale(2, RoundingMode.HALF_EVEN).floatValue();
    }

    private void initTextMetrics() {
        Rect rect = new Rect();
        // これから書く文字の大きさを設定する
        float textSize = ScreenScaleManager.getInstance().getTextSize(12);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The formatted maximum stands for the widest y label: its height becomes the line height
        // used for all spacing, and 1.3 times its width becomes the left offset where the axis
        // sits.
        String maxTxt = valueFormat.format(maxValue);
        //文字の境界取得
        paint.getTextBounds(maxTxt, 0, maxTxt.length(), rect);
        textHeight = rect.height();                //文字の高さ
        leftOffset = (int) (rect.width() * 1.3f);        //左侧刻度文字宽度的1.3倍
        frame.setLineHeight(textHeight);
        frame.setStartX(leftOffset);
        // Sample strings only measure widths: the full date sets the tooltip width, and the
        // year/month form, the shape of the bottom labels, gives labelHalfWidth from the bounds'
        // centerX.
        paint.getTextBounds("1999/01/01", 0, "1999/01/01".length(), rect);
        frame.setLabelWidth(rect.width());
        paint.getTextBounds("1999/01", 0, "1999/01".length(), rect);
        labelHalfWidth = rect.centerX(); //得到时间字符串一半宽度
    }

    private float drawYAxis(Canvas canvas) {
        float ori = textHeight;

        //線クリア
        linePath.reset();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);

        baselineY = canvas.getHeight() - (textHeight + ori);
        float axisLength = baselineY - ori;
        // Example: height 300 and text height 20 give baseline 260, axis length 240 and 12
        // intervals, capped to 6, so the 7 labels sit 40 px apart. The top label prints maxValue
        // itself rather than a sum of steps.
        int stepCount = (int) (axisLength / textHeight);// 将Y轴划分为有限个区间
        if(stepCount > 6) {
            stepCount = 6;
        }

        float valueStep = (maxValue - minValue) / stepCount;
        float pixelStep = axisLength / stepCount;

        //縦軸描画
        for (int i = 0; i <= stepCount; i++) {
            // 在每个等分的位置写上合适的坐标间隔
            canvas.drawText(
                    stepCount == i ? valueFormat.format(maxValue) : valueFormat.format(minValue + i * valueStep),
                    0,
                    baselineY - i * pixelStep,
                    paint);
        }

        //縦軸線描画
        canvas.drawLine(leftOffset, ori, leftOffset, baselineY, paint);

        frame.setVerticalBounds(ori, baselineY);

        return axisLength;
    }

    private void drawBaseline(Canvas canvas) {
        linePath.reset();
        paint.setColor(Color.WHITE);
        //横軸描画
        canvas.drawLine(leftOffset, baselineY, canvas.getWidth(), baselineY, paint);
    }

    private void computeScales(Canvas canvas, float axisLength) {
        // n points leave n - 1 gaps across the width right of the axis, and one point uses a
        // single gap. Example: width 1000, offset 100 and 10 points give a 100 px step.
        int stepXCount = points.size() - 1 > 0 ? points.size() - 1 : 1;
        // 计算横坐标上相邻数据点之间的间隔
        stepWidth = (float) (canvas.getWidth() - leftOffset) / stepXCount;
        pixelsPerUnit = axisLength / ((maxValue - minValue) > 0 ? (maxValue - minValue) : 1);//每单位数值对应的像素数

        frame.setStepWidth(stepWidth);
    }

    private void drawLineChart(Canvas canvas) {
        linePath.reset();
        // A value maps to y = (maxValue - value) * pixelsPerUnit + skew, so maxValue lands half a
        // text height from the top; textHeight / 2 is integer division.
        final float skew = textHeight / 2;
        int labelCount = 0;
        for (int i = 0; i < points.size(); i++) {
            float policyDiff = maxValue - points.get(i).getValue();
            float x = i * stepWidth + leftOffset;
            float y = policyDiff * pixelsPerUnit + skew;

            if (i == 0) { // 改变线条的起始位置
                linePath.moveTo(x,y);
            } else {
                linePath.lineTo(x, y);
            }

            if (points.size() == 1) {
                linePath.lineTo(stepWidth + leftOffset, y);
            }

            if (labelCount < maxLabelCount) {
                labelCount = drawDateLabel(canvas, i, x, labelCount);
            }
        }

        paint.setColor(0xff65c2f2);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath, paint);
    }

    private void drawForecastChart(Canvas canvas) {
        //描画初期化
        linePath.reset();
        upperPath.reset();
        lowerPath.reset();
        final float skew = textHeight / 2;
        // The history loop runs through forecastStartIndex inclusive, so the solid line ends on
        // the first forecast point where the band begins. labelCount carries over, so both
        // sections share the three-label limit.
        int labelCount = 0;

        //履歴線
        for (int i = 0; i <= forecastStartIndex; i++) {
            float policyDiff = maxValue - points.get(i).getValue();
            float x = i * stepWidth + leftOffset;
            float y = policyDiff * pixelsPerUnit + skew;

            if (i == 0) { // 改变线条的起始位置
                linePath.moveTo(x,y);
            } else {
                linePath.lineTo(x, y);
            }

            if (labelCount < maxLabelCount) {
                labelCount = drawDateLabel(canvas, i, x, labelCount);
            }
        }

        paint.setColor(0xff65c2f2);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(linePath, paint);

        //予測線
        linePath.reset();
        for (int i = forecastStartIndex; i < points.size(); i++) {
            float upperDiff = maxValue - points.get(i).getUpper();
            float lowerDiff = maxValue - points.get(i).getLower();
            float policyDiff = maxValue - points.get(i).getValue();
            float x = i * stepWidth + leftOffset;
            float upperY = upperDiff * pixelsPerUnit + skew;
            float lowerY = lowerDiff * pixelsPerUnit + skew;
            float y = policyDiff * pixelsPerUnit + skew;

            // Each band edge starts and ends at the midpoint between the bounds at the first and
            // last forecast points; closing both edges and merging them fills the area between
            // upper and lower.
            if (i == forecastStartIndex) { // 改变线条的起始位置
                final float originY = (lowerY + upperY) / 2f;
                upperPath.moveTo(x,originY);
                lowerPath.moveTo(x,originY);
                upperPath.lineTo(x,upperY);
                lowerPath.lineTo(x, lowerY);
                linePath.moveTo(x, y);
            } else {
                upperPath.lineTo(x, upperY);
                lowerPath.lineTo(x,lowerY);
                linePath.lineTo(x, y);
            }

            // 末尾までくって場合、線を元位置まで設置
            if (i == points.size() - 1) {
                final float originTrendY = (lowerY + upperY) / 2f;
                upperPath.lineTo(x,originTrendY);
                lowerPath.lineTo(x,originTrendY);
            }

            if (labelCount < maxLabelCount) {
                // Drawing the history path left the paint in stroke style, so fill is set again
                // for the label text, which here takes the chart colour.
                paint.setColor(0xff65c2f2);
                paint.setStyle(Paint.Style.FILL);
                labelCount = drawDateLabel(canvas, i, x, labelCount);
            }
        }

        lowerPath.close();
        upperPath.close();
        upperPath.addPath(lowerPath);

        paint.setColor(0xff65c2f2);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAlpha(178);
        canvas.drawPath(upperPath, paint);

        DashPathEffect dashPathEffect = new DashPathEffect(new float[]{5, 5, 5, 5}, 1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(dashPathEffect);
        // The colour carries alpha ff, so this also restores full opacity after the band's alpha
        // of 178.
        paint.setColor(0xff65c2f2);
        canvas.drawPath(linePath, paint);

        // The paint is reused for the axes on the next draw, which would otherwise come out
        // dashed.
        paint.setPathEffect(null);
    }

    /**
     * Labels must be three slash-separated integers, year/month/day, as TrendPointMapper writes
     * them; anything else throws while parsing. The month span from the first to the last point,
     * divided by three, gives the months between labels, with a minimum of one.
     */
    private int drawDateLabel(Canvas canvas, int pointIndex, float x, int labelCount) {
        final String startDateStr = points.get(0).getLabel();
        final String endDateStr = points.get(points.size() - 1).getLabel();
        final String pointDateStr = points.get(pointIndex).getLabel();
        String startArray[] = startDateStr.split("/");
        String endArray[] = endDateStr.split("/");
        String pointArray[] = pointDateStr.split("/");
        int startYear = Integer.valueOf(startArray[0]);
        int startMonth = Integer.valueOf(startArray[1]);
        int startDay = Integer.valueOf(startArray[2]);
        int endYear = Integer.valueOf(endArray[0]);
        int endMonth = Integer.valueOf(endArray[1]);
        int pointYear = Integer.valueOf(pointArray[0]);
        int pointMonth = Integer.valueOf(pointArray[1]);
        int pointDay = Integer.valueOf(pointArray[2]);
        int periodMonthCount = monthsBetween(startYear, startMonth, endYear, endMonth);
        int periodDivideStep = periodMonthCount / maxLabelCount;
        //最低1ヶ月間隔
        if (periodDivideStep < 1) {
            periodDivideStep = 1;
        }

        // The label's 1-based month goes in as Calendar's 0-based month, and the resulting 0-based
        // month is read back as 1-based, so the shift cancels. The threshold is the first day of
        // the month after the start month, moved on by step times labelCount months. Example:
        // start 2021/3/15 and end 2021/6/15 give step 1 and thresholds 2021/4/1, 2021/5/1 and
        // 2021/6/1 for counts 0, 1 and 2.
        Calendar calendar = Calendar.getInstance();
        //データの最初の日付set
        calendar.set(startYear, startMonth, startDay);
        //月初に設定
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        //一ヶ月表示ごとに動けるように,最初から1ヶ月加える
        calendar.add(Calendar.MONTH, 1);
        calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));

        //遍历底部月份
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.add(Calendar.MONTH, periodDivideStep * labelCount);

        final int divideTime = toDateKey(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.get(Calendar.DATE));
        int pointTime = toDateKey(pointYear,pointMonth,pointDay);
        // A label goes on the first point at or after the current threshold, and the raised count
        // moves the threshold forward, so a point crossing several thresholds still gets only one
        // label.
        if (pointTime >= divideTime) {
            // The label is centred on x, and one that would pass the right edge is drawn flush
            // with it; a tick marks x below the baseline.
            final float timeX = x - labelHalfWidth;

            //右端からはみ出す場合
            if (timeX + labelHalfWidth * 2 > canvas.getWidth()) {
                canvas.drawText(pointYear + "/" + pointMonth, canvas.getWidth() - labelHalfWidth * 2, canvas.getHeight() - textHeight / 2, paint);
            } else {
                canvas.drawText(pointYear + "/" + pointMonth, timeX, canvas.getHeight() - textHeight / 2, paint);
            }

            //チャート‐底部時限分隔線
            canvas.drawLine(timeX + labelHalfWidth, frame.getBottom(), timeX + labelHalfWidth, frame.getBottom() + (int) (textHeight * 0.4f), paint);
            labelCount++;
        }

        return labelCount;
    }

    /**
     * Packs year, month and day as yyyymmdd for comparison with point dates; month 0 becomes 12 of
     * the previous year, so toDateKey(2022, 0, 1) gives 20211201.
     */
    private int toDateKey(int year, int month, int date){
        int y = year;
        int m = month;
        int d = date;
        if(month == 0){
            y = y -1;
            m = 12;
        }

        return y * 10000 + m * 100 + d;
    }

    /**
     * Counts whole months between two year/month pairs, ignoring days. Example: (2020, 11) to
     * (2021, 2) borrows a year, giving 12 - 11 + 2 = 3.
     */
    private int monthsBetween(int startYear, int startMonth, int endYear, int endMonth) {
        int beginYear = startYear;
        int finishYear = endYear;
        int beginMonth = startMonth;
        int finishMonth = endMonth;
        if (beginMonth > finishMonth) {
            beginMonth = 12 - beginMonth + finishMonth;
            finishYear -= 1;
        } else {

            beginMonth = finishMonth - beginMonth;
        }

        int month = (finishYear - beginYear) * 12 + beginMonth;
        return month;
    }

    /**
     * Layout from the view's last onDraw, read by TouchCheckLine: top and bottom bound the axis,
     * startX is the left offset, lineHeight the text height, and right the canvas width.
     */
    public class FrameGeometry {
        /**
         * 描画可能全体エッリア
         */
        private float top;
        private float bottom;

        /**
         * 描画トレンドエリア
         */
        private int startX;
        private int lineHeight;
        private float stepWidth;
        private float labelWidth;
        private float right;

        FrameGeometry() {
        }

        float getLabelWidth() {
            return labelWidth;
        }

        float getRight() {
            return right;
        }

        void setRight(float right) {
            this.right = right;
        }

        void setLabelWidth(float labelWidth) {
            this.labelWidth = labelWidth;
        }

        void setVerticalBounds(float top, float bottom) {
            this.top = top;
            this.bottom = bottom;
        }

        float getTop() {
            return top;
        }

        float getBottom() {
            return bottom;
        }

        void setStartX(int startX) {
            this.startX = startX;
        }

        void setLineHeight(int lineHeight) {
            this.lineHeight = lineHeight;
        }

        void setStepWidth(float stepWidth) {
            this.stepWidth = stepWidth;
        }

        int getStartX() {
            return startX;
        }

        int getLineHeight() {
            return lineHeight;
        }

        float getStepWidth() {
            return stepWidth;
        }
    }
}
