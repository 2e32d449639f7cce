/*
 * Draws a rounded label with a vertical shade, a single-line title on the left, and a right-hand
 * strip that holds a small filled triangle pointing down, separated from the title by a light
 * divider. The size comes from setLayoutSize or, while the width is still 0, from setTitleTextSize
 * measuring the current text. Both paths set lineWidth, which is a quarter of the width unless
 * setLineWidth fixed it, and then call applyLayout to rebuild the background and the title width.
 * setTitle checks the text against the space left of the divider; with showAllText on, it shrinks
 * the font until the text fits. onDraw paints the border, divider and triangle from the same
 * fields.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BubbleLabel extends RelativeLayout {
    /**
     * Both stay 0 until setLayoutSize runs or setTitleTextSize derives them from the text, which
     * it only does while layoutWidth is still 0.
     */
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    /**
     * Width of the right-hand strip that holds the triangle; the title gets layoutWidth minus
     * this, e.g. 200 wide leaves a 50 px strip and 150 px for the title.
     */
    private int lineWidth = 0;
    private int triangleOffsetX = 0;
    private int triangleOffsetY = 0;
    private int lineOffsetX = 0;

    private TextView titleView = null;
    private TextView backgroundView = null;
    Context context;
    /**
     * Pixel size, applied with COMPLEX_UNIT_PX rather than scaled units.
     */
    private int titleTextSize = 20;
    int lastTitleTextSize = -1;
    /**
     * -1 keeps onDraw on its defaults of half the strip wide and 10 px high; a set value is only
     * used when it fits inside the strip width or the label height.
     */
    private int triangleWidth = -1;
    private int triangleHeight = -1;
    private boolean showAllText = false;
    private int fittedTextSize = 0;
    private boolean customLineWidth = false;
    /**
     * Paint, rect and path are created on the first draw and reused by every later draw.
     */
    Paint strokePaint = null;
    RectF bounds = null;
    Path trianglePath = null;

    public BubbleLabel(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public void setLayoutSize(int layoutWidth, int layoutHeight) {
        this.layoutWidth = layoutWidth;
        this.layoutHeight = layoutHeight;
        if (!customLineWidth) {
            lineWidth = this.layoutWidth / 4;
        }
        applyLayout();
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public void setTriangleOffsetX(int offset) {
        triangleOffsetX = offset;
    }

    public void setTriangleOffsetY(int offset) {
        triangleOffsetY = offset;
    }

    public void setTriangleWidth(int triangleWidth) {
        this.triangleWidth = triangleWidth;
    }

    public void setTriangleHeight(int triangleHeight) {
        this.triangleHeight = triangleHeight;
    }

    public void setLineOffsetX(int offset) {
        lineOffsetX = offset;
    }

    private void applyLayout() {
        // The gradient is tied to the current size, so it is rebuilt on each layout; the one built
        // in initViews spans zero height because the size is still 0 then.
        ShapeDrawable titleBackground = new ShapeDrawable(new RoundRectShape(new float[]{6, 6, 6, 6, 6, 6, 6, 6}, null, null));
        titleBackground.getPaint().setShader(new LinearGradient(layoutWidth, 0, layoutWidth, layoutHeight, new int[]{0xFFF0FFFF, 0xFF8B8B8B}, null, TileMode.CLAMP));
        setBackgroundDrawable(titleBackground);

        if (backgroundView != null) {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    layoutWidth,
                    layoutHeight);
            backgroundView.setLayoutParams(layoutParams);
        }

        // Without a custom width this matches layoutWidth - lineWidth as well, since lineWidth was
        // just set to a quarter of the width.
        if (!customLineWidth) {
            RelativeLayout.LayoutParams itemLayoutParam = new RelativeLayout.LayoutParams(layoutWidth - layoutWidth / 4, layoutHeight);
            itemLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
            titleView.setLayoutParams(itemLayoutParam);
        } else {
            RelativeLayout.LayoutParams itemLayoutParam = new RelativeLayout.LayoutParams(layoutWidth - lineWidth, layoutHeight);
            itemLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
            titleView.setLayoutParams(itemLayoutParam);
        }

        invalidate();
    }

    private void initViews() {
        if (this.getChildCount() > 0) {
            this.removeAllViews();
        }

        ShapeDrawable titleBackground = new ShapeDrawable(new RoundRectShape(new float[]{6, 6, 6, 6, 6, 6, 6, 6}, null, null));
        titleBackground.getPaint().setShader(new LinearGradient(layoutWidth, 0, layoutWidth, layoutHeight, new int[]{0xFFF0FFFF, 0xFF8B8B8B}, null, TileMode.CLAMP));
        setBackgroundDrawable(titleBackground);

        if (backgroundView == null) {
            backgroundView = new TextView(context);
            // 0x00 has zero alpha, so this child is fully transparent and only takes up the
            // layoutWidth by layoutHeight area that applyLayout gives it.
            backgroundView.setBackgroundColor(0x00);
        }
        addView(backgroundView);

        if (titleView == null) {
            titleView = new TextView(context);
            titleView.setGravity(Gravity.CENTER);
            titleView.setSingleLine();
        }

        // Font Size
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        titleView.setTextColor(Color.BLACK);

        // Wrap-content is only a starting point; applyLayout later replaces these params with a
        // fixed width and the full height.
        RelativeLayout.LayoutParams itemLayoutParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
        addView(titleView, itemLayoutParam);
    }

    public void setShowAllText(boolean showAllText) {
        this.showAllText = showAllText;
    }

    /**
     * A null title is ignored and the previous text stays.
     */
    public void setTitle(String title) {
        if (title == null) {
            return;
        }
        titleView.setText(title);
        // Goes through setTitleTextSize when the size differs from lastTitleTextSize, which also
        // auto-sizes the label while layoutWidth is 0.
        int textSize = titleTextSize;
        if (textSize != lastTitleTextSize) {
            setTitleTextSize(textSize);
        }

        int textWidth = (int) measureTitleWidth(titleTextSize, title);

        // Text fits when its estimate is narrower than the space left of the divider; if it does
        // not fit and showAllText is off, the font size is left as it is.
        if (layoutWidth - lineWidth > textWidth) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        } else if (showAllText) {
            int desiredWidth;
            fittedTextSize = titleTextSize;
            // shrink the text by 5% steps until it fits left of the divider line
            do {
                // The int field truncates each step, so every pass drops at least one pixel (20,
                // 19, 18, 17 … 2, 1, 0), and reaching 0 ends the loop even if the text never fits.
                fittedTextSize *= 0.95;
                desiredWidth = (int) measureTitleWidth(fittedTextSize, title);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fittedTextSize);
            } while (fittedTextSize > 0 && layoutWidth - lineWidth <= desiredWidth);
        }
    }

    /**
     * Estimates width with a fresh TextPaint: the exact width when showAllText is on, otherwise
     * padded by 1.5 for titles over two characters or 2.0 for shorter ones, e.g. a 30 px
     * two-character title counts as 60 px. Null counts as 0.
     */
    private float measureTitleWidth(int textSize, String title) {
        if (title == null) {
            return 0;
        }
        float factor = title.length() > 2 ? 1.5f : 2.0f;
        TextPaint p = new TextPaint();
        p.setTextSize(textSize);
        if (showAllText) {
            return p.measureText(title);
        }
        return p.measureText(title) * factor;
    }

    public void setTitleTextSize(int textSize) {
        titleTextSize = textSize;
        if (titleView != null)
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);

        // Auto-size only while no width is set: text width w gives layoutWidth w + w/4 and height
        // twice the font size, e.g. 80 px text at size 20 gives 100 × 40 with a 25 px strip.
        if (layoutWidth == 0) {
            int width = (int) measureTitleWidth(titleTextSize, titleView.getText().toString());
            int height = doubled(titleTextSize);
            layoutWidth = width + width / 4;
            layoutHeight = height;
            if (!customLineWidth) {
                lineWidth = layoutWidth / 4;
            }
            applyLayout();
        }
    }

    public void setTitleTextGravity(int titleGravity) {
        if (titleView != null)
            titleView.setGravity(titleGravity);
    }

    public void setTitlePadding(int left, int top, int right, int bottom) {
        if (titleView != null)
            titleView.setPadding(left, top, right, bottom);
    }

    public void setTitleTextColor(int titleColor) {
        if (titleView != null)
            titleView.setTextColor(titleColor);
    }

    /**
     * Fixes the strip width for all later layouts; setLayoutSize and auto-sizing stop recomputing
     * it.
     */
    public void setLineWidth(int lineWidth) {
        customLineWidth = true;
        this.lineWidth = lineWidth;
        applyLayout();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (strokePaint == null) {
            strokePaint = new Paint();
        }
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStrokeWidth(2);
        if (bounds == null) {
            bounds = new RectF(0, 0, getWidth(), getHeight());
        }
        bounds.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(bounds, 6, 6, strokePaint);
        // A non-positive width falls back to 50 px and is stored in the field that setTitle also
        // reads.
        if (lineWidth <= 0) {
            lineWidth = 50;
        }
        strokePaint.setColor(Color.LTGRAY);
        // The divider sits at the strip's left edge, shifted by lineOffsetX, and is inset 1 px at
        // top and bottom to stay inside the 2 px border.
        canvas.drawLine(layoutWidth - lineWidth + lineOffsetX, 1, layoutWidth - lineWidth + lineOffsetX, layoutHeight - 1, strokePaint);

        if (trianglePath == null) {
            trianglePath = new Path();
        }
        // The triangle setters and offset setters do not invalidate, so new values only show on
        // the next redraw.
        int triangleW = lineWidth / 2;
        int triangleH = 10;
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStyle(Style.FILL);
        if (triangleWidth > 0 && triangleWidth < lineWidth)
            triangleW = triangleWidth;
        if (triangleHeight > 0 && triangleHeight < layoutHeight)
            triangleH = triangleHeight;
        // d0 centres the triangle in the strip: with layoutWidth 200, lineWidth 50 and width 25,
        // d0 = 150 + 25 - 12 = 163. p puts the flat top a third of the way down, and the middle
        // path point is the apex below it.
        int d0 = layoutWidth - lineWidth + lineWidth / 2 - triangleW / 2 + triangleOffsetX;
        int p = layoutHeight / 3 + triangleOffsetY;
        trianglePath.reset();
        trianglePath.moveTo(d0, p);
        trianglePath.lineTo(d0 + triangleW / 2, p + triangleH);
        trianglePath.lineTo(d0 + triangleW, p);
        trianglePath.close();

        canvas.drawPath(trianglePath, strokePaint);
    }


    private int doubled(int a) {
        return a * 2;
    }
}
