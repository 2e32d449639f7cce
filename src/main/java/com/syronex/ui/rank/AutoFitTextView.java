/*
 * Sets a text whose pixel size shrinks until it fits a given width, and splits it into two lines
 * when shrinking alone is not enough. setFittedText calls fitTextSize, which steps the size down
 * while measureTextWidth reports the string as too wide. setFitParams must run first to supply the
 * starting size and the horizontal scale.
 */
package com.syronex.ui.rank;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;

public class AutoFitTextView extends BorderedTextView {
	private int textSize;
	private float textScaleX = 1.0f;

	public AutoFitTextView(Context context) {
		super(context);
	}
	public void setFitParams(int size, float scaleX) {
		textSize = size;
		textScaleX = scaleX;

	}
	public void setFittedText(String txt, int width, int ww) {
		StringBuffer sb0 = new StringBuffer(txt);
		StringBuffer sb = new StringBuffer(txt);
		int txtSize = fitTextSize(sb.toString(), width, textSize, textScaleX);
		// Still too wide: fit the size to half of ww and break the text into two lines
		if ((int)measureTextWidth(sb.toString(), txtSize, textScaleX) > width) {
			txtSize = fitTextSize("台", ww/2, txtSize, textScaleX);
			// The break goes before the middle character by integer division, so a 9-character
			// string splits after its fourth character.
			sb.insert(sb.length()/2, "\n");
		}
		SpannableStringBuilder spannable = new SpannableStringBuilder(sb.toString());
		AbsoluteSizeSpan absolute = new AbsoluteSizeSpan(txtSize);

		// The span covers the whole string, newline included, so both lines share one pixel size.
		spannable.setSpan(absolute, 0, sb.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

		setText(spannable);
	}
    // Shrinks the size step by step, down to half of it, until the text is narrower than width
    private int fitTextSize(String txt, int width, int size, float scaleX) {
    	// The floor is half the start size, truncated: a start of 21 stops at 10. A start of 0
    	// never enters the loop and returns 0.
    	int minSize = (int)(size * 0.5);
    	if (width > 0) {
    		while(size > minSize) {
        	    // The test is strict, so a width exactly equal to the limit still shrinks one
        	    // step.
        	    if ((int)measureTextWidth(txt.toString(), size, scaleX) < width) return size;
        	    size--;
            }
    		size = minSize;
    	}
    	return size;
    }
    private float measureTextWidth(String txt, int textSize, float scaleX) {
         Paint mPaint = new Paint();
         mPaint.setTextScaleX(scaleX);
         mPaint.setTextSize(textSize);
         mPaint.setAntiAlias(true);
         mPaint.setTextAlign(Paint.Align.CENTER);
         mPaint.setStyle(Paint.Style.FILL);
         return mPaint.measureText(txt);
    }
}
