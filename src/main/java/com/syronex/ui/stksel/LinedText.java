/*
 * Text view that draws a white horizontal line behind its text. The line is painted before the
 * text so the text lands on top of it, and its vertical position defaults to half the view height.
 */
package com.syronex.ui.stksel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class LinedText extends TextView {
    private Rect lineBounds;
    private Paint linePaint;
    private int lineOffset = 0;
    private boolean lineVisible = true;

    public LinedText(Context context, AttributeSet attrs) {
        super(context, attrs);
        lineBounds = new Rect();
        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect rect = lineBounds;
        Paint paint = linePaint;
        // The offset is fixed on the first draw with a non-zero height; while the height is 0 it
        // is recomputed on each draw.
        if (lineOffset == 0) {
            lineOffset = getHeight() / 2;
        }
        if (lineVisible) {
            getLineBounds(0, rect);
            // Each end is also trimmed by half the offset, e.g. height 40 gives a line at y 20,
            // inset 10 pixels from each side of the first line's bounds.
            canvas.drawLine(
                    rect.left + lineOffset / 2, lineOffset,
                    rect.right - lineOffset / 2, lineOffset,
                    paint);
        }
        super.onDraw(canvas);
    }
}
