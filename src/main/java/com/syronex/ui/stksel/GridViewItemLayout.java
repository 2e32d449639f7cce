/*
 * Builds a vertical grid cell with a hidden title, an auto-sizing main text and a hidden subtitle,
 * and keeps cells in the same grid row at equal height. Row heights live in static tables shared
 * by every cell and indexed by grid kind 0 to 2. setGridSize must size a kind's table before its
 * cells are measured, and setCurrent and setPosition tell each cell which table and row it uses.
 * The inner text view re-fits its text on each draw: it splits the text over two lines when needed
 * and steps the font down one pixel at a time until it fits.
 */
package com.syronex.ui.stksel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GridViewItemLayout extends LinearLayout {
    public AutoSizeTextView mainView;
    public TextView titleView;
    public TextView subtitleView;

    /**
     * One row-height array per grid kind. Each slot keeps the tallest height measured so far for
     * its row, so heights only grow until setGridSize replaces the array.
     */
    private static int[][] rowHeights = new int[3][];
    private static int[] columnCounts = new int[3];
    private int current = 0;
    private int position;

    public static class AutoSizeTextView extends TextView {
        private Paint paint;
        /**
         * Index where the text was split into two lines, or -1 when it fits on one line.
         */
        public int breakIndex = -1;
        private float textSize;

        public AutoSizeTextView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            setPadding(0, 0, 0, 0);
        }

        private void fitText(String text, int width) {
            String displayText = text;
            // An existing line break is removed before fitting, so the split point is worked out
            // again below; a break at index 0 is left in place.
            if (text.contains("\n")) {
                StringBuilder builder = new StringBuilder(text);
                breakIndex = text.indexOf("\n");
                if (breakIndex > 0) {
                    builder.deleteCharAt(breakIndex);
                    displayText = builder.toString();
                }
            }

            if (width > 0) {
                if (paint == null) {
                    paint = new Paint();
                }
                paint.set(getPaint());
                int availWidth = width - this.getPaddingLeft() - this.getPaddingRight();
                Rect bounds = new Rect();
                textSize = getTextSize();
                String halfText = null;
                int fullHeight = getHeight();
                breakIndex = -1;
                paint.getTextBounds(displayText, 0, displayText.length(), bounds);
                int textWidth = bounds.width();
                int[] widths = new int[2];
                // One slot longer than the text, so it can hold the per-character widths of either
                // half.
                float[] charWidths = new float[displayText.length() + 1];
                int widthCount;
                // Too wide for one line: the text splits at the middle character, e.g. a
                // 7-character text splits after 3 characters, and the wider half is the width
                // checked below.
                if (textWidth > availWidth) {
                    String firstHalf;
                    breakIndex = displayText.length() / 2;
                    int[] charCounts = new int[2];
                    for (int i = 0; i < 2; i++) {
                        if (i == 0) {
                            firstHalf = displayText.substring(0, displayText.length() / 2);
                        } else {
                            firstHalf = displayText.substring(displayText.length() / 2, displayText.length());
                        }
                        charCounts[i] = paint.getTextWidths(firstHalf, charWidths);
                        for (int j = 0; j < charCounts[i]; j++) {
                            widths[i] += charWidths[j];
                        }
                    }
                    // On a tie the first half is used.
                    if (widths[0] >= widths[1]) {
                        widthCount = charCounts[0];
                        halfText = displayText.substring(0, charCounts[0]);
                    } else {
                        widthCount = charCounts[1];
                        halfText = displayText.substring(charCounts[0], displayText.length());
                    }

                    StringBuilder modified = new StringBuilder(displayText);
                    modified.insert(breakIndex, "\n");
                    displayText = modified.toString();
                    paint.getTextBounds(halfText, 0, halfText.length(), bounds);
                    textWidth = bounds.width();
                } else {
                    widthCount = 0;
                }

                // Shrink the text size until the text fits the available width and height
                int currentHeight = 0;
                // The loop starts with height 0, so only the width counts on the first test. After
                // each one-pixel reduction it rechecks both the width of the wider half and the
                // bounds height of the full text.
                while (textWidth > availWidth || currentHeight > fullHeight) {
                    textSize = textSize - 1.0f;
                    paint.setTextSize(textSize);
                    String probe = halfText != null ? halfText : displayText;
                    widthCount = paint.getTextWidths(probe, charWidths);
                    textWidth = 0;
                    for (int j = 0; j < widthCount; j++) {
                        textWidth += charWidths[j];
                    }
                    paint.getTextBounds(displayText, 0, displayText.length(), bounds);
                    currentHeight = bounds.bottom - bounds.top;
                }

                // Pixel unit, because textSize was read from getTextSize, which reports pixels.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                setText(displayText);

                // widthCount stays 0 when the text fit on one line, because then neither the split
                // nor the shrink loop ran.
                if (widthCount > 0) {
                    Paint.FontMetrics metrics = paint.getFontMetrics();
                    int lineSpacing = (int) (metrics.bottom - metrics.top + 1.0f);
                    int breakIndex = this.breakIndex;
                    int verticalPadding = 0;
                    if (breakIndex <= 0) {
                        // Top padding centres a single line, e.g. cell height 100 and line spacing
                        // 40 give 30. When the text was split at a positive index the padding is
                        // 0.
                        verticalPadding = (fullHeight - lineSpacing) / 2;
                    }
                    setPadding(0, verticalPadding, 0, 0);
                }
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Fitting runs after the parent has drawn and uses the view's current width and
            // height.
            fitText(getText().toString(), getWidth());
        }
    }

    public GridViewItemLayout(Context context) {
        this(context, null);
    }

    public GridViewItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // The fields have no initializer and are still null here, so each child view is created in
        // this constructor.
        if (titleView == null) {
            titleView = new TextView(context);
        }
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        titleView.setTextColor(Color.WHITE);
        addView(titleView, params);
        titleView.setVisibility(View.GONE);

        if (mainView == null) {
            mainView = new AutoSizeTextView(context);
        }
        mainView.setGravity(Gravity.CENTER_HORIZONTAL);
        mainView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
        mainView.setTextColor(Color.WHITE);
        addView(mainView, params);

        if (subtitleView == null) {
            subtitleView = new TextView(context);
        }
        subtitleView.setGravity(Gravity.CENTER_HORIZONTAL);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f);
        subtitleView.setTextColor(Color.WHITE);
        addView(subtitleView, params);
        subtitleView.setVisibility(View.GONE);
    }

    public void setCurrent(int index) {
        current = index;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Does nothing for a non-positive column count or a kind above 2. A non-positive row count
     * updates the column count but keeps the old row table. A new table starts at zero, which
     * drops all earlier heights.
     */
    public static void setGridSize(int index, int columns, int rows) {
        if (columns <= 0) {
            return;
        }
        if (index > 2) {
            return;
        }
        columnCounts[index] = columns;
        if (rows <= 0) {
            return;
        }

        if (rowHeights[index] != null) {
            rowHeights[index] = null;
        }
        rowHeights[index] = new int[rows];
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // All items in the same row share the tallest measured height
        if (columnCounts[current] > 1 && rowHeights[current] != null) {
            // E.g. position 7 with 3 columns is row 2.
            int row = position / columnCounts[current];
            // Positions past the rows sized in setGridSize keep their own measured height.
            if (row >= rowHeights[current].length) {
                return;
            }
            int height = getMeasuredHeight();
            if (height > rowHeights[current][row]) {
                rowHeights[current][row] = height;
            }
            // A cell measured before a taller row-mate only grows when it is measured again.
            setMeasuredDimension(getMeasuredWidth(), rowHeights[current][row]);
        }
    }
}
