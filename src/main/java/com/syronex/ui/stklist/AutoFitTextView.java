/*
 * Shrinks a single-line text view's font so its text fits the width inside its padding. The size
 * last given to a public setTextSize call is kept in textSize as the base. Every fit starts from
 * that base and lowers the real size one pixel at a time, going through applyTextSize so the base
 * is not overwritten. Fitting runs on each text change and size change while autoShrink is true.
 */
package com.syronex.ui.stklist;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

public class AutoFitTextView extends androidx.appcompat.widget.AppCompatTextView {
    /**
     * Base size in pixels, as returned by getTextSize after the last public setTextSize call;
     * shrinking never changes it.
     */
    private float textSize;
    private boolean autoShrink = true;

    public AutoFitTextView(final Context context) {
        this(context, null, 0);
    }

    public AutoFitTextView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The size set up by the style becomes the first base.
        textSize = getTextSize();
        setSingleLine();
        setIncludeFontPadding(false);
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

    public void setAutoShrink(final boolean bAutoShrink) {
        autoShrink = bAutoShrink;
    }

    /**
     * Sets the displayed size and then restores the saved base, because the overridden setTextSize
     * would otherwise store the shrunk size as the new base. Unit 0 is pixels.
     */
    private void applyTextSize(final int unit, final float size) {
        final float oldSize = textSize;
        setTextSize(unit, size);
        textSize = oldSize;
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, final int lengthBefore,
            final int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Before layout getWidth returns 0, so no fit happens until onSizeChanged supplies a real
        // width.
        fitTextToWidth(this.getWidth());
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        fitTextToWidth(w);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void fitTextToWidth(final int width) {
        if (autoShrink == true) {
            // For example, a width of 200 with 10 pixels of padding on each side leaves 180 to fit
            // into.
            final int availableWidth = width - (this.getPaddingLeft() + this.getPaddingRight());
            if (availableWidth > 0) {
                final CharSequence text = this.getText();
                final float minSize = 0f;
                float trySize = textSize;
                final Rect bounds = new Rect();
                applyTextSize(0, trySize);
                this.getPaint().getTextBounds(text.toString(), 0, text.length(), bounds);
                float boundsWidth = this.getPaint().measureText(text, 0, text.length());
                // Takes the larger of the glyph bounds and the advance width, so the text
                // overflows by neither measure.
                boundsWidth = Math.max(bounds.width(), boundsWidth);
                // Stops at the first size whose text fits, or at 0 when nothing fits.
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
}
