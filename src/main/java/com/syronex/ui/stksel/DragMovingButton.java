/*
 * Turns vertical drags on this button into panel resizing. A touch-down records the start position
 * and snapshots panel sizes through the toolbar's controller. Each move stores the vertical step
 * and requests a redraw, and every redraw passes the last stored step to the controller.
 */
package com.syronex.ui.stksel;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

public final class DragMovingButton extends Button {
    public ToolBar toolBar;
    private int lastY;
    private int deltaY;

    public DragMovingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDrawingCacheEnabled(true);
        setDrawingCacheQuality(3);
    }

    public void setToolBar(ToolBar bar) {
        toolBar = bar;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Runs on every draw, so toolBar must be set before the first draw.
        toolBar.controller.resizePanels(deltaY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = true;
        int action = event.getAction();
        int rawY = (int) event.getRawY();

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            lastY = rawY;
            toolBar.controller.captureSizes();
            break;
        case MotionEvent.ACTION_MOVE:
            // The step is measured from the previous event, not from the touch-down; e.g. raw Y
            // 300 then 310 gives 10.
            deltaY = rawY - lastY;
            lastY = rawY;
            invalidate();
            break;
        case MotionEvent.ACTION_UP:
            deltaY = rawY - lastY;
            lastY = rawY;
            break;
        }

        return ret;
    }
}
