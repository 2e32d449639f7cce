package com.syronex.ui.stocksmartselect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * A header cell of the given width with a one-pixel divider on its left edge, between it and the
 * column before.
 */
public class DividerTextView extends TextView {
    private final Paint paint = new Paint();

    public DividerTextView(Context context, int width) {
        super(context);
        setWidth(width);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(SelectColors.colorOf(27));
        canvas.drawLine(0, 0, 0, getHeight(), paint);
    }
}
