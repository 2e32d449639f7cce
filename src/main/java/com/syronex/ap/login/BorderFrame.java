/*
 * A FrameLayout that holds one child view and draws a rounded, anti-aliased border over its
 * visible area once the child has drawn. The constructor stores the stroke settings, applies the
 * padding and adds the child with the given size. dispatchDraw then builds the border rectangle
 * from the visible rect on each pass.
 */
package com.syronex.ap.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

public class BorderFrame extends FrameLayout {
    private int strokeWidth;
    private int strokeColor;
    private int radiusX;
    private int radiusY;
    private Paint borderPaint = new Paint();
    private Rect visibleRect = new Rect();
    private RectF borderRect = new RectF();

    /**
     * viewWidth and viewHeight become FrameLayout.LayoutParams, so -1 means MATCH_PARENT. The
     * padding keeps the child away from the edge where the border is drawn.
     */
    public BorderFrame(Context context, View view,
                       int viewWidth, int viewHeight,
                       int strokeWidth, int strokeColor, int radiusX, int radiusY,
                       int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        super(context);
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.radiusX = radiusX;
        this.radiusY = radiusY;
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(viewWidth, viewHeight);
        addView(view, layoutParam);
    }

    public void dispatchDraw(Canvas canvas) {
        // The children are drawn first, so the border is painted on top of them and is never
        // hidden by the content.
        super.dispatchDraw(canvas);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(strokeWidth);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(strokeColor);
        // The visible rect is shrunk by strokeWidth on every side. With a visible rect of
        // 0,0,100,50 and a stroke of 2, the border runs along 2,2,98,48, which keeps the whole
        // stroke inside the view.
        getLocalVisibleRect(visibleRect);
        borderRect.left = (visibleRect.left + strokeWidth);
        borderRect.top = (visibleRect.top + strokeWidth);
        borderRect.right = (visibleRect.right - strokeWidth);
        borderRect.bottom = (visibleRect.bottom - strokeWidth);
        canvas.drawRoundRect(borderRect, radiusX, radiusY, borderPaint);
    }
}
