/*
 * Shrinks a price view's text to one line that fits its width, but only after setAutoShrink(true).
 * Turning shrinking on saves the current maximum line count and forces a single line. Turning it
 * off restores that count and the unshrunk size. The base size in textSize follows every public
 * setTextSize call, while the shrinking loop goes through applyTextSize so the base survives.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;

import com.syronex.ui.etenwidget.PriceTextView;

public class AutoShrinkTextView extends PriceTextView {
    /**
     * Line limit to restore when shrinking is turned off.
     */
    private int maxLines;
    private float textSize;
    private boolean autoShrink = false;

    public AutoShrinkTextView(final Context context) {
        super(context);
        textSize = this.getTextSize();
        // getMaxLines exists only from API 16 (Jelly Bean), so older devices assume no line limit.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            maxLines = Integer.MAX_VALUE;
        }
        else {
            maxLines = this.getMaxLines();
        }
    }

    public void setAutoShrink(final boolean bAutoShrink) {
        autoShrink = bAutoShrink;
        if (autoShrink == true) {
            int maxLine = Integer.MAX_VALUE;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                maxLine = getMaxLines();
            }
            // Skips saving 1, so calling setAutoShrink(true) twice does not replace the real limit
            // with the forced single line.
            if (maxLine != 1) {
                maxLines = maxLine;
            }
            setMaxLines(1);
        }
        else {
            setMaxLines(maxLines);
            // Restores the last size given to setTextSize, held in pixels (unit 0), undoing any shrink.
            applyTextSize(0, textSize);
        }
        postInvalidate();
    }

    @Override
    public void setTextSize(final float size) {
        super.setTextSize(size);
        textSize = getTextSize();
    }

    @Override
    public void setTextSize(final int unit, final float size) {
        super.setTextSize(unit, size);
        textSize = getTextSize();
    }

    private void applyTextSize(final int unit, final float size) {
        // Keeps the base size across the call, since the overridden setTextSize would otherwise
        // store the shrunk size as the new base.
        final float oldSize = textSize;
        setTextSize(unit, size);
        textSize = oldSize;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore,
            final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (autoShrink == true) {
            fitTextToWidth(this.getWidth());
        }
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (autoShrink == true) {
            // super.onSizeChanged runs first, and getWidth already reports the new width w here.
            fitTextToWidth(this.getWidth());
        }
    }

    private void fitTextToWidth(final int width) {
        // Padding is subtracted, and a view that has not been laid out yet has width 0, so its
        // size is left as it is.
        final int availableWidth = width - (this.getPaddingLeft() + this.getPaddingRight());
        if (availableWidth > 0) {
            final CharSequence text = this.getText();
            final float minSize = 0f;
            float trySize = textSize;
            final Rect bounds = new Rect();
            applyTextSize(0, trySize);
            this.getPaint().getTextBounds(text.toString(), 0, text.length(), bounds);
            float boundsWidth = this.getPaint().measureText(text, 0, text.length());
            boundsWidth = Math.max(bounds.width(), boundsWidth);
            // Lowers the size by one pixel per pass from the base until the wider of glyph bounds
            // and advance width fits, or until the size reaches 0.
            while (trySize > minSize && boundsWidth > availableWidth) {
                trySize -= 1;
                applyTextSize(0, trySize);
                boundsWidth = this.getPaint().measureText(text, 0, text.length());
                this.getPaint().getTextBounds(text.toString(), 0, text.length(), bounds);
                boundsWidth = Math.max(bounds.width(), boundsWidth);
            }
        }
    }
}
