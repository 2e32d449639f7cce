/*
 * Shrinks a TextView's font one pixel at a time until the text fits the view's width, and fits
 * again whenever the text or the view size changes. initPaint copies the view's paint into a
 * private TextPaint and picks a start size. fitTextToBox measures with that paint from the start
 * size down to a floor, then applies the result in pixels. applyTextSize lets callers set a new
 * start size before the text is fitted again. For text holding a line break, only the longer of
 * the parts before and after the break is measured.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.widget.TextView;

public class AutoFitTextView extends TextView {

	/**
	 * Static, so every instance shares them: the pixel floor the fit never goes below, and the
	 * start size used when the initial size is too small.
	 */
	private static float minTextSize = 15;
    private static float maxTextSize = 80;

    private TextPaint paint;

    /**
     * Every fit starts from this size. Only construction and applyTextSize set it, never the fit
     * itself, so a view that grows can size its text back up.
     */
    private float currentTextSize;

    private float minFitSize;

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint();
    }

    private void initPaint() {
        paint = new TextPaint();
        paint.set(this.getPaint());

        currentTextSize = getTextSize();

        // getTextSize() is in pixels, so a starting size at or below 15 px is replaced by 80 px as
        // the point the fit starts from.
        if (currentTextSize <= minTextSize) {
            currentTextSize = maxTextSize;
        }

        this.minFitSize = minTextSize;
    }

    /**
     * Set the text size of the textview to fit the width.
     */
    private void fitTextToBox(String value, int width, int height) {
        if (width == 0 || height == 0 || value == null ||
                value.length() <= 0) {
            return;
        }

        String tempString = value;

        String temp1 = "";
        String temp2 = "";
        float startSize = currentTextSize;

        // The head ends at the first CR, or at the first LF when there is no CR, and the tail
        // starts after the first LF. For "AB\r\nCDE" the head is "AB" and the tail is "CDE", so
        // "CDE" is measured.
        int pos1 = tempString.indexOf(13);
        if (pos1 < 0) {
            pos1 = tempString.indexOf(10);
        }
        if (pos1 >= 0) { /* \r or \n */
            temp1 = tempString.substring(0, pos1);
        }

        pos1 = tempString.indexOf(10);
        if (pos1 >= 0) { /* \n */
            temp2 = tempString.substring(pos1 + 1);
        }

        if (temp1.length() > 0 && temp2.length() > 0) {
            if (temp1.length() > temp2.length()) {
                tempString = temp1;
            } else {
                tempString = temp2;
            }

            /* limit the text size to 2/5 of the height */
            if (startSize > ((height / 5) * 2)) {
                startSize = ((height / 5) * 2);
            }
        }

        if (width > 0 && height > 0) {
            // Short strings get a narrower target. With integer math a width of 255 becomes 200
            // for up to 4 characters and 225 for 5 to 8.
            if (tempString.length() <= 4) {
                width = ((width / 10) * 8);
            } else if (tempString.length() <= 8) {
                width = ((width / 10) * 9);
            }

            int targetWidth = width - getPaddingLeft() - getPaddingRight();
            float lineSpacingMultiplier = 1.0f;
            float lineSpacingExtra = 0.0f;
            if (Build.VERSION.SDK_INT > 16) {
                lineSpacingMultiplier = getLineSpacingMultiplier();
                lineSpacingExtra = getLineSpacingExtra();
            }

            float threshold = 1.0f;

            float textSize = startSize;
            paint.setTextSize(textSize);

            // Steps down 1 px per pass until the measured width is strictly below the target,
            // clamping at minFitSize. When the start size is already at or below the floor, the
            // loop is skipped and the start size is applied unchanged.
            while (textSize > minFitSize) {
                int boundsWidth = (int) paint.measureText(tempString);
                roundToInt(paint.getFontMetricsInt(null) * lineSpacingMultiplier +
                              lineSpacingExtra);

                if (boundsWidth < targetWidth) {
                    break;
                } else {
                    textSize -= threshold;

                    if (textSize <= minFitSize) {
                        textSize = minFitSize;
                        break;
                    }
                }

                paint.setTextSize(textSize);
            }

            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * Set the text size of the textview to fit the width.
     * Deal with the auto re-size.
     */
    public void applyTextSize(int unit, float size) {
        this.setTextSize(unit, size);

        currentTextSize = getTextSize();

        String text = getText().toString();
        fitTextToBox(text, getWidth(), getHeight());
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start,
                                 final int before, final int after) {
        super.onTextChanged(text, start, before, after);
        // Before the first layout getWidth() is 0, so calls made while the TextView is still being
        // built return early from fitTextToBox.
        fitTextToBox(text.toString(), getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.e("TagSizeChange", "new(" + w + "," + h + ") old(" + oldw + oldh + ")");
        // Fits again only when a dimension really changed, and uses the w and h passed in.
        if (w != oldw || h != oldh) {
            String text = getText().toString();
            fitTextToBox(text, w, h);
        }
    }

    /**
     * Rounds half up through 24-bit fixed point: scale by 2^24, add 2^23 (one half), shift back.
     * 2.5 gives (41943040 + 8388608) >> 24 = 3, and -2.5 gives -2.
     */
    public static int roundToInt(float val){
        return (int) ((long)(val * (1l<<24))+(1l<<23)>>24);  
    }
}
