/*
 * Builds one list row from three overlaid children: a HighlightView band behind, a left-aligned
 * white single-line label, and a right-aligned arrow. bindText sets the text at once and shrinks
 * its size until it fits the label, waiting for the first layout when the label has no width yet.
 * setItemHightline turns the band on and darkens the text.
 */
package com.syronex.ui.etenwidget.category;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CategoryItemView extends RelativeLayout {
    private HighlightView highlight;
    private TextView label;
    private TextView arrow;

    public CategoryItemView(Context context, int itemWidth, int itemHeight, float textSize) {
        super(context);
        highlight = new HighlightView(context);
        // The band is 4 px shorter than the row and offset 2 px from the top, which leaves a gap
        // between rows.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight - 4);
        lp.topMargin = 2;
        lp.addRule(CENTER_IN_PARENT);
        addView(highlight, lp);

        label = new TextView(context);
        label.setWidth(itemWidth-20);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setPadding(10, 0, 0, 0);
        label.setSingleLine(true);
        label.setMaxLines(1);
        lp = new RelativeLayout.LayoutParams((int) (itemWidth * 0.9f), itemHeight);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(ALIGN_PARENT_LEFT);
        addView(label, lp);
        
        arrow = new TextView(context);
        arrow.setTextColor(Color.WHITE);
        arrow.setText("》");
        arrow.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_HORIZONTAL);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.topMargin = 3;
        lp.rightMargin = 10;
        addView(arrow, lp);
    }
    
    public void setNextShow(Boolean visible) {
    	if (visible)
    		arrow.setVisibility(View.VISIBLE);
    	else
    		arrow.setVisibility(View.GONE);
    }

    public void bindText(final String text, final float textSize) {
        // A new row has width 0 until it is laid out, so fitting is deferred. The listener removes
        // itself after the first layout and posts the fit to run after that pass.
        if (label.getWidth() <= 0) {
            label.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
				@Override
                public void onGlobalLayout() {
                    if (Build.VERSION.SDK_INT >= 16) {
                        label.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        label.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    label.post(new Runnable() {
                        @Override
                        public void run() {
                            fitText(text, textSize);
                        }
                    });
                }

            });
        } else {
            fitText(text, textSize);
        }
        // The text is set at once in either path; only the size adjustment waits.
        label.setText(text);
    }

    public void setItemHightline(boolean isHighlight) {
        highlight.setHightline(isHighlight);

        if (isHighlight) {
            label.setTextColor(0xff000000);
        } else {
            label.setTextColor(0xffffffff);
        }
    }

    /**
     * Starts from the given size on each call, so a recycled row shrunk for a long name regains
     * full size for a short one. It shrinks one pixel at a time until the measured text bounds fit
     * the label width less 15 px. For example, a 200 px label gives a 185 px budget, and text 200
     * px wide at size 30 steps down until it measures 185 or less.
     */
    private void fitText(String text, float textSize) {
        TextPaint paint = label.getPaint();
        // Sets the size on the label's own paint, so measurement uses the label's typeface.
        paint.setTextSize(textSize);

        Rect rt = new Rect();
        paint.getTextBounds(text, 0, text.length(), rt);
        float currentWidth = rt.width();
        float labelWidth = label.getWidth() - 15;

        // The loop is skipped entirely when the label is 15 px wide or less.
        while (currentWidth > labelWidth && labelWidth > 0) {
            textSize--;
            paint.setTextSize(textSize);

            paint.getTextBounds(text, 0, text.length(), rt);
            currentWidth = rt.width();
        }

        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // An alpha of 0 makes this color transparent.
        label.setBackgroundColor(0x000000);
    }
}
