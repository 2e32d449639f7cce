/*
 * A TextView that, when built with isScroll true, runs as a single-line marquee repeating without
 * limit (-1). isFocused always returns true and focus-loss callbacks never reach the superclass,
 * so the marquee keeps scrolling even when the view or its window has no real focus.
 */
package com.syronex.ui.alanai;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    public MarqueeTextView(Context context,boolean isScroll) {
        this(context, null,isScroll);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, boolean isScroll) {
        super(context, attrs);
        if(isScroll) {
	        setFocusable(true);
	        setFocusableInTouchMode(true);
	        setSingleLine();
	        setEllipsize(TextUtils.TruncateAt.MARQUEE);
	        setMarqueeRepeatLimit(-1);
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        if (focused) {
        	
          super.onWindowFocusChanged(focused);
        }
    }

    /**
     * Reporting focus is what lets the TextView marquee keep animating.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
