/*
 * A candle view that also exposes its open, high, low and close as points in the parent's
 * coordinates, and keeps edited values within the store's amplitude. After each layout pass the
 * four points are refreshed in place and the listener is notified.
 */
package com.syronex.ui.stklist.kline;

import android.content.Context;
import android.graphics.Point;
import android.widget.RelativeLayout;

import com.syronex.ui.stklist.ItemActionListener;

public class KLinePointsView extends KLineView {
    private ItemActionListener listener;
    private Point pointOpen;
    private Point pointHigh;
    private Point pointLow;
    private Point pointClose;

    public KLinePointsView(Context context, ItemActionListener lsr) {
        super(context);
        listener = lsr;
        pointOpen = new Point();
        pointHigh = new Point();
        pointLow = new Point();
        pointClose = new Point();
    }

    @Override
    protected void computeLayout(int w, int h) {
        super.computeLayout(w, h);

        // Without RelativeLayout params, the points keep their last values and no notice is sent.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        if (lp == null)
            return;

        // Each y is shifted by the top margin and clamped to [top, top + h]. With a margin of 40
        // and h of 200, a highY of -5 becomes 35 and then 40. The x is the view's horizontal
        // center in the parent.
        int top = lp.topMargin;
        int bottom = h + top;
        int cx = (getLeft() + getRight()) / 2;
        int py = 0;

        py = openY + top;
        py = Math.min(bottom, py);
        py = Math.max(top, py);
        pointOpen.set(cx, py);

        py = highY + top;
        py = Math.min(bottom, py);
        py = Math.max(top, py);
        pointHigh.set(cx, py);

        py = lowY + top;
        py = Math.min(bottom, py);
        py = Math.max(top, py);
        pointLow.set(cx, py);

        py = closeY + top;
        py = Math.min(bottom, py);
        py = Math.max(top, py);
        pointClose.set(cx, py);

        if (listener != null) {
            listener.onAction(459865236, 0, 0, null);
        }
    }

    /**
     * The getters return the same Point objects every time, updated in place by computeLayout.
     */
    public Point getPointOpen() {
        return pointOpen;
    }

    public Point getPointHigh() {
        return pointHigh;
    }

    public Point getPointLow() {
        return pointLow;
    }

    public Point getPointClose() {
        return pointClose;
    }

    @Override
    public void setOpen(int v) {
        // Each setter clamps to [-amp, amp] before storing. With an amplitude of 1000, 1500
        // becomes 1000 and -1200 becomes -1000.
        int maxLimit = getAmplitude();
        int clamped = Math.max(Math.min(v, maxLimit), maxLimit * -1);
        super.setOpen(clamped);
    }

    @Override
    public void setHigh(int v) {
        int maxLimit = getAmplitude();
        int clamped = Math.max(Math.min(v, maxLimit), maxLimit * -1);
        super.setHigh(clamped);
    }

    @Override
    public void setLow(int v) {
        int maxLimit = getAmplitude();
        int clamped = Math.max(Math.min(v, maxLimit), maxLimit * -1);
        super.setLow(clamped);
    }

    @Override
    public void setClose(int v) {
        int maxLimit = getAmplitude();
        int clamped = Math.max(Math.min(v, maxLimit), maxLimit * -1);
        super.setClose(clamped);
    }
}
