/*
 * Overlay that shows a touch cursor for the trend view. Each touch moves a vertical line, clamped
 * to the plot, across the y axis span, and shows a box with the date label and value of the point
 * at that x on the side away from the touch. FrameGeometry, shared with AlanFinanceTrendView,
 * supplies every coordinate, so its numbers come from the trend view's last draw. After a lift or
 * cancel the cursor hides 3 seconds later unless a new press cancels the pending reset.
 */
package com.syronex.ui.usmarket.alanfinance;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.syronex.ui.scale.ScreenScaleManager;

import java.util.List;

public class TouchCheckLine extends View {

    private List<TrendPoint> points;
    /**
     * Float.MAX_VALUE means no cursor; onDraw draws nothing while it holds.
     */
    private float touchX = Float.MAX_VALUE;
    private Path highlightPath = new Path();
    private Paint paint = new Paint();
    private AlanFinanceTrendView.FrameGeometry frame;
    private final float textSize = ScreenScaleManager.getInstance().getTextSize(12);
    private Handler handler = new Handler();
    private Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            touchX = Float.MAX_VALUE;
            invalidate();
        }
    };

    public TouchCheckLine(Context context) {
        super(context);
    }

    public TouchCheckLine(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchCheckLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFrameTouch(AlanFinanceTrendView.FrameGeometry frameGeometry) {
        this.frame = frameGeometry;
    }

    /**
     * Indexes map to x through the frame's startX and stepWidth, so points should be the list the
     * trend view draws.
     */
    public void setData(List<TrendPoint> points, AlanFinanceTrendView.FrameGeometry frameGeometry) {
        this.points = points;
        frame = frameGeometry;

        invalidate();
    }

    public void clearTouch() {
        touchX = Float.MAX_VALUE;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setTextSize(textSize);

        if (points != null && points.size() > 0 && frame != null && touchX != Float.MAX_VALUE) {
            drawCursor(canvas);

            TrendPoint trendPoint = getValue();
            drawTooltip(canvas, trendPoint);
        }
    }

    private void drawCursor(Canvas canvas) {
        paint.setColor(Color.WHITE);
        canvas.drawLine(touchX, frame.getTop(), touchX, frame.getBottom(), paint);
    }

    private TrendPoint getValue() {
        // Truncation picks the point at or left of the cursor. Example: startX 100, step 50 and
        // touchX 249 give 2.98, so index 2. Outside the list a placeholder labelled NONE comes
        // back, which drawTooltip skips.
        int pos = (int) ((touchX - frame.getStartX()) / frame.getStepWidth());
        if (pos >= 0 && pos < points.size()) {
            return points.get(pos);
        }

        return new TrendPoint("NONE", 0);
    }

    /**
     * 頂点の座標を表示する
     */
    private void drawTooltip(Canvas canvas, TrendPoint trendPoint) {
        if (!trendPoint.getLabel().equals("NONE")) {
            // Touches right of this threshold put the box at the plot's left edge, and all others
            // at the canvas's right edge, so the box keeps away from the cursor.
            final float midPx = (canvas.getWidth() - frame.getStartX()) / 2;
            final float tipPadding = 5.0f;
            final float lineWidth = 1.0f;
            highlightPath.reset();
            paint.setStyle(Paint.Style.STROKE);

            final float textWidthOffset = 5.0f;
            // The box is four text lines tall and the full-date width plus 20 px wide. It has a
            // white outline and a white fill inset by the line width, with the label near the top
            // and the value one line above the bottom, both in black.
            final float textHeightOffset = frame.getLineHeight() * 0.25f;
            if (touchX > midPx) {
                float leftX = frame.getStartX() + textWidthOffset;
                float topY = frame.getTop();
                float rightX = frame.getLabelWidth() + frame.getStartX() + textWidthOffset * 4;
                float rightY = frame.getTop();
                float bottomY = frame.getLineHeight() * 4 + frame.getTop();
                highlightPath.moveTo(leftX, topY);
                highlightPath.lineTo(rightX, rightY);
                highlightPath.lineTo(rightX, bottomY);
                highlightPath.lineTo(leftX, bottomY);
                highlightPath.close();
                canvas.drawPath(highlightPath, paint);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawRect(new RectF(leftX + lineWidth, topY + lineWidth, rightX - lineWidth, bottomY - lineWidth), paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(trendPoint.getLabel(), leftX + lineWidth + tipPadding, frame.getTop() + frame.getLineHeight() + lineWidth + textHeightOffset, paint);
                canvas.drawText(trendPoint.getValue() + "", leftX + lineWidth + tipPadding, bottomY - lineWidth - frame.getLineHeight() + textHeightOffset, paint);
            } else {
                // Mirrored layout: the box ends 5 px short of the right edge.
                float leftX = canvas.getWidth() - textWidthOffset - (frame.getLabelWidth() + textWidthOffset * 4);
                float topY = frame.getTop();
                float rightX = canvas.getWidth() - textWidthOffset;
                float rightY = frame.getTop();
                float bottomY = frame.getLineHeight() * 4 + frame.getTop();
                highlightPath.moveTo(leftX, topY);
                highlightPath.lineTo(rightX, rightY);
                highlightPath.lineTo(rightX, bottomY);
                highlightPath.lineTo(leftX, bottomY);
                highlightPath.close();
                canvas.drawPath(highlightPath, paint);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                canvas.drawRect(new RectF(leftX + lineWidth, topY + lineWidth, rightX - lineWidth, bottomY - lineWidth), paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(trendPoint.getLabel(), leftX + lineWidth + tipPadding, frame.getTop() + frame.getLineHeight() + textHeightOffset + lineWidth, paint);
                canvas.drawText(trendPoint.getValue() + "", leftX + lineWidth + tipPadding, bottomY - lineWidth - frame.getLineHeight() + textHeightOffset, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only a new press cancels the pending hide; moves in the same gesture just update the
        // cursor.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(resetTask);
        }

        touchX = motionEvent.getX();
        // frame is read without a null check, so setData or setFrameTouch must run before touches
        // arrive. Example: startX 100, right 1000 and a touch at 50 put the cursor at 100.
        if (touchX <= frame.getStartX()) {
            touchX = frame.getStartX();
        }

        if (touchX >= frame.getRight()) {
            touchX = frame.getRight();
        }

        invalidate();

        if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            // Each lift or cancel posts the hide 3000 ms later through the view's handler.
            handler.postDelayed(resetTask, 3000);
        }

        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

}
