/*
 * Draws one candlestick for entry index of a CandleStore. Open, high, low and close are values
 * around 0 that map onto the view's height, with plus amplitude at the top of the plot and minus
 * amplitude at the bottom. computeLayout works out the plot box, the bar thickness and the four y
 * positions, then invalidates, and onDraw paints from those results. Layout runs on measure, on
 * visibility change, on rebinding and after each value edit.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class KLineView extends View {
    private Paint paint;
    private Context context;
    private CandleStore data;
    private int index;
    private boolean emptyEnabled = false;
    private boolean fitLeft = false;
    private boolean fitTop = false;
    private boolean autoBarWidth = true;
    private int strokeColor = Color.WHITE;
    /**
     * When positive, this replaces the store's amplitude for scaling in computeLayout only;
     * getAmplitude and adjustOffset still use the store's amplitude.
     */
    private int amplitudeOverride = 0;
    /**
     * The four values' pixel y positions from the view's top. computeLayout sets them only while
     * the store has data for index.
     */
    protected int openY;
    protected int highY;
    protected int lowY;
    protected int closeY;
    private int barHalfWidth;
    private int centerX;
    private int leftX;
    private int topY;
    private int rightX;
    private int bottomY;
    private int plotHeight;

    public KLineView(Context context) {
        super(context);
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        data = new CandleStore(this.context);
    }

    /**
     * A null store keeps the current store and skips relayout, but index and the amplitude
     * override are still updated.
     */
    public void bindData(int idx, int amp, final CandleStore store) {
        index = idx;
        amplitudeOverride = amp;
        if (store != null) {
            data = store;
            relayout();
        }
    }

    public void setEnableDefaultEmpty(boolean enabled) {
        emptyEnabled = enabled;
        relayout();
    }

    /**
     * The flags take effect the next time computeLayout runs. applyPadding passes the current
     * padding back unchanged.
     */
    public void setFitEdges(boolean l, boolean t) {
        fitLeft = l;
        fitTop = t;
        applyPadding();
    }

    public void setStrokeColorDefault(int color) {
        strokeColor = color;
    }

    private void applyPadding() {
        int l = getPaddingLeft();
        int r = getPaddingRight();
        int t = getPaddingTop();
        int b = getPaddingBottom();
        setPadding(l, t, r, b);
    }

    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        relayout();
        super.onVisibilityChanged(changedView, visibility);
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        int mw = MeasureSpec.getSize(wSpec);
        int mh = MeasureSpec.getSize(hSpec);
        computeLayout(mw, mh);
        super.onMeasure(wSpec, hSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The paint color is reset on each draw, so the fixed rising and falling colors do not
        // carry over.
        int clr = strokeColor;
        paint.setColor(clr);

        if (data.isEmpty(index)) {
            if (emptyEnabled) {
                drawEmpty(canvas);
            }
        } else {
            int o = data.getOpen(index);
            int h = data.getHigh(index);
            int l = data.getLow(index);
            int c = data.getClose(index);
            int delta = c - o;

            // High equal to low draws one flat line. Equal open and close draw a cross made of a
            // close line and a high-to-low wick. Otherwise the view draws a wick plus a body
            // between open and close, in one fixed color for rising and another for falling.
            if (h == l) {
                canvas.drawRect(leftX, highY - barHalfWidth, rightX, highY + barHalfWidth, paint);
            } else if (delta == 0) {
                canvas.drawRect(leftX, closeY - barHalfWidth, rightX, closeY + barHalfWidth, paint);
                canvas.drawRect(centerX - barHalfWidth, highY, centerX + barHalfWidth, lowY, paint);
            } else if (delta > 0) {
                paint.setColor(0xffED1C24);
                canvas.drawRect(centerX - barHalfWidth, highY, centerX + barHalfWidth, lowY, paint);
                canvas.drawRect(leftX, closeY, rightX, openY, paint);
            } else if (delta < 0) {
                paint.setColor(0xff009800);
                canvas.drawRect(centerX - barHalfWidth, highY, centerX + barHalfWidth, lowY, paint);
                canvas.drawRect(leftX, openY, rightX, closeY, paint);
            }
        }

        super.onDraw(canvas);
    }

    // Maps a value in [-amp, amp] to a y offset inside the plot height (positive values go up).
    private int scaleToY(int val, int amp) {
        // Amplitude maps to 0, zero to half the plot and minus amplitude to the full height. With
        // plotHeight 200 and amp 1000, 500 gives 50 and -500 gives 150. Values outside the range
        // land outside the plot, and amp must be nonzero for any nonzero value.
        int y = 0;
        if (val == 0) {
            y = plotHeight / 2;
        } else if (val > 0) {
            y = ((amp - val) * (plotHeight / 2)) / amp;
        } else {
            y = ((Math.abs(val) + amp) * plotHeight) / (amp * 2);
        }
        return y;
    }

    public int adjustOffset(int orig, int offset) {
        // Turns a pixel drag into a value change. With amplitude 1000 and plotHeight 200, moving
        // down 20 px gives 1000 * 20 / -100 = -200. An offset of 0 returns early, so no division
        // happens in that case.
        if (offset == 0)
            return orig;
        int inc = data.getAmplitude(index) * offset / -(plotHeight / 2);
        return orig + inc;
    }

    private void relayout() {
        int w = getWidth();
        int h = getHeight();
        computeLayout(w, h);
    }

    protected void computeLayout(int w, int h) {
        int hGap;
        int vGap;

        // For a square view both gaps are a fifteenth of the side. Otherwise the shorter side gets
        // a twentieth and the longer side a fifteenth, with both floored at 1, so 300 x 400 gives
        // 15 and 26. The gaps replace padding only on the sides chosen by the fit flags.
        if (h - w == 0) {
            hGap = w / 15;
            vGap = hGap;
        } else if (h - w > 0) {
            hGap = w / 20;
            vGap = h / 15;
        } else {
            hGap = w / 15;
            vGap = h / 20;
        }

        hGap = (hGap > 0 ? hGap : 1);
        vGap = (vGap > 0 ? vGap : 1);

        int l = fitLeft ? hGap : getPaddingLeft();
        int r = !fitLeft ? getPaddingRight() : hGap;
        int t = fitTop ? vGap : getPaddingTop();
        int b = !fitTop ? getPaddingBottom() : vGap;

        leftX = l;
        topY = t;
        rightX = w - r;
        bottomY = h - b;
        centerX = ((rightX - leftX) / 2) + leftX;
        plotHeight = bottomY - topY;

        if (autoBarWidth) {
            // The bar half width follows the plot size. With a box 300 wide and plotHeight 400,
            // (300 + 200) / 25 / 2 / 4 gives 2.
            barHalfWidth = ((rightX - leftX + (plotHeight / 2)) / 25) / 2 / 4;
            barHalfWidth = barHalfWidth > 0 ? barHalfWidth : 1;
        }

        // With no data, the four y fields keep their earlier values.
        if (!data.isEmpty(index)) {
            int o = data.getOpen(index);
            int hi = data.getHigh(index);
            int lo = data.getLow(index);
            int cc = data.getClose(index);
            int amp = amplitudeOverride > 0 ? amplitudeOverride : data.getAmplitude(index);

            openY = topY + scaleToY(o, amp);
            highY = topY + scaleToY(hi, amp);
            lowY = topY + scaleToY(lo, amp);
            closeY = topY + scaleToY(cc, amp);
        }

        invalidate();
    }

    // Placeholder candle outline drawn when there is no data.
    private void drawEmpty(Canvas canvas) {
        paint.setColor(strokeColor);

        // A fixed amplitude of 5000 places a box between +2500 and -2500, with wicks out to +3500
        // and -3500. With plotHeight 200, these sit 30, 50, 150 and 170 below topY.
        int amp = 5000;

        int yMinus25 = topY + scaleToY(-2500, amp);
        int yPlus35 = topY + scaleToY(3500, amp);
        int yMinus35 = topY + scaleToY(-3500, amp);
        int yPlus25 = topY + scaleToY(2500, amp);

        canvas.drawRect(centerX - barHalfWidth, yPlus35, centerX + barHalfWidth, yPlus25, paint);
        canvas.drawRect(leftX, yPlus25 - barHalfWidth, rightX, yPlus25 + barHalfWidth, paint);
        canvas.drawRect(leftX, yPlus25, leftX + barHalfWidth * 2, yMinus25, paint);
        canvas.drawRect(rightX - barHalfWidth * 2, yPlus25, rightX, yMinus25, paint);
        canvas.drawRect(leftX, yMinus25 - barHalfWidth, rightX, yMinus25 + barHalfWidth, paint);
        canvas.drawRect(centerX - barHalfWidth, yMinus25, centerX + barHalfWidth, yMinus35, paint);
    }

    public int getAmplitude() {
        return data != null ? data.getAmplitude(index) : 0;
    }

    public int getOpen() {
        return data != null ? data.getOpen(index) : 0;
    }

    /**
     * Each setter passes the value to its store method for index and then lays out again, so the y
     * positions and the drawing follow the change.
     */
    public void setOpen(int v) {
        if (data != null) {
            data.extendWithOpen(index, v);
            relayout();
        }
    }

    public int getHigh() {
        return data != null ? data.getHigh(index) : 0;
    }

    public void setHigh(int v) {
        if (data != null) {
            data.clampHigh(index, v);
            relayout();
        }
    }

    public int getLow() {
        return data != null ? data.getLow(index) : 0;
    }

    public void setLow(int v) {
        if (data != null) {
            data.clampLow(index, v);
            relayout();
        }
    }

    public int getClose() {
        return data != null ? data.getClose(index) : 0;
    }

    public void setClose(int v) {
        if (data != null) {
            data.extendWithClose(index, v);
            relayout();
        }
    }
}
