/*
 * Draws auto-fitting, centered white text on a rounded background whose corner radius is half the
 * larger side, which gives a pill or circle shape. The background is rebuilt only in onSizeChanged
 * from the current solid and stroke colors, so setSolidColor and setStrokeColor take effect at the
 * next size change. Drawing uses a software layer.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

public class SolidRoundTextView extends AutoFitTextView {
    private int solidColor;
    private int strokeColor;
    private boolean hasStroke = false;

    public SolidRoundTextView(final Context context) {
        this(context, null, 0);
    }

    public SolidRoundTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER);
        init();
    }

    private void init() {
        final int padding = 5;
        final int textColor = Color.WHITE;
        this.setPadding(padding, padding, padding, padding);
        setTextColor(textColor);
        strokeColor = 0;
        // Color 0 is fully transparent, so no fill shows until another color is set and the size
        // changes.
        setSolidColor(0);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        int finalW = widthMeasureSpec;
        int finalH = heightMeasureSpec;
        // When either spec is positive, the larger raw spec is passed for both dimensions, so
        // width and height are measured from one spec.
        if (widthMeasureSpec > 0 || heightMeasureSpec > 0) {
            if (heightMeasureSpec > widthMeasureSpec) {
                finalW = finalH = heightMeasureSpec;
            }
            else {
                finalW = finalH = widthMeasureSpec;
            }
        }
        super.onMeasure(finalW, finalH);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        int neededWidth = w;
        if (h > w) {
            neededWidth = h;
        }
        // The radius is half the larger side. An 80 by 60 view gets radius 40, and with a stroke
        // the border is 40/6, or 6 pixels by integer division.
        updateBackground(neededWidth/2);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setStrokeColor(final int strokeColor) {
        // Once set, the stroke stays on for every later background.
        hasStroke = true;
        this.strokeColor = strokeColor;
    }

    public void setSolidColor(final int solidColor) {
        this.solidColor = solidColor;
    }

    private void updateBackground(final int width) {
        final GradientDrawable drawable = new GradientDrawable();

        drawable.setShape(GradientDrawable.RECTANGLE);
        final float radius = width;
        drawable.setCornerRadii(new float[]{
                radius, radius,
                radius, radius,
                radius, radius,
                radius, radius
        });

        drawable.setColor(solidColor);
        if (hasStroke) {
            final int borderThickness = width/6;
            drawable.setStroke(borderThickness, strokeColor);
        }

        setBackgroundDrawable(drawable);
    }

    public void setTextAndColor(final CharSequence text, final int color) {
        setText(text);
        setTextColor(color);
    }
}
