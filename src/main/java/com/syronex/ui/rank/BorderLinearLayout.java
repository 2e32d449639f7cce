/*
 * Draws one-pixel lines along chosen edges of a LinearLayout after its normal drawing. borderFlags
 * is a bit mask (1 top, 2 bottom, 4 left, 8 right), and borderColor sets the line colour on each
 * draw.
 */
package com.syronex.ui.rank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.LinearLayout;

public class BorderLinearLayout extends LinearLayout {
    /**
     * Zero turns all borders off; bits can be combined, so 3 draws top and bottom.
     */
    public int borderFlags = 0x00;
    public int borderColor = Color.BLACK;
    Rect visibleRect = null;
    Paint borderPaint = null;

    public BorderLinearLayout(Context context) {
        super(context);

        visibleRect = new Rect();
        borderPaint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (borderFlags != 0
                && borderPaint != null
                && visibleRect != null) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(borderColor);
            borderPaint.setStrokeWidth(1f);
            // Top and bottom lines end at the visible rect's right edge, in local coordinates,
            // rather than at getWidth().
            getLocalVisibleRect(visibleRect);
            if ((borderFlags & 1) > 0) {
                canvas.drawLine(0, 0, visibleRect.right, 0, borderPaint);
            }
            if ((borderFlags & 2) > 0) {
                // Minus one keeps the bottom line on the last pixel row inside the view; the right
                // line is offset the same way.
                canvas.drawLine(0, getHeight() - 1, visibleRect.right, getHeight() - 1, borderPaint);
            }
            if ((borderFlags & 4) > 0) {
                canvas.drawLine(0, 0, 0, getHeight(), borderPaint);
            }
            if ((borderFlags & 8) > 0) {
                canvas.drawLine(visibleRect.right - 1, 0, visibleRect.right - 1, getHeight(), borderPaint);
            }
        }
    }
}
