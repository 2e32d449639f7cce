/*
 * Builds a dark panel of auto-shrinking text cells and shows one of six fixed arrangements of
 * them, selected by setHeadTitle with a mode from 0 to 5. The constructor creates every cell and
 * nests it in one of four horizontal containers, but adds none of them to the panel; setHeadTitle
 * swaps the right container or containers in, sizes each cell as a share of the measured width and
 * clears its text. onMeasure recomputes the same widths whenever the parent offers a new width,
 * and dispatchDraw paints grey vertical separators at the cell boundaries. setTextSize and
 * setOptionFlag only take effect at the next setHeadTitle.
 */
package com.syronex.ui.aftermarket;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.DecimalFormat;

/**
 * Grid of text cells whose row and column layout depends on the head mode (0~5).
 */
public class ColumnGridView extends LinearLayout{
    private int bkColor = Color.BLACK;
    /**
     * Text size in pixels, because every cell applies it with COMPLEX_UNIT_PX. It also sets row
     * heights (1.5x in modes 0 to 3, 2.4x in modes 4 and 5) and the separator insets in
     * dispatchDraw.
     */
    private float textSize = 16.0f;

    /**
     * Layout mode selected by setHeadTitle (0~5)
     */
    private int headMode = 0;
    /**
     * Horizontal strip that shows the five header cells in mode 0 and the first four in modes 1
     * and 2.
     */
    private LinearLayout firstRow;
    /**
     * Horizontal strip of three value cells; with thirdRow it forms the two-row layout of mode 3,
     * and its middle cell is the one setDate writes to.
     */
    private LinearLayout secondRow;
    private LinearLayout thirdRow;
    /**
     * Horizontal container for modes 4 and 5: footerCell1 on its own, followed by dateColumn,
     * valueColumn and footerColumn, each a vertical pair of footer cells.
     */
    private LinearLayout mainColumn;
    private LinearLayout dateColumn;
    private LinearLayout valueColumn;
    private LinearLayout footerColumn;
    /**
     * Grey paint for the vertical separators drawn in dispatchDraw.
     */
    private Paint linePaint;

    /**
     * Pattern "#00" pads to at least two digits, so setDate turns 3 into "03" and leaves 12 as
     * "12".
     */
    private DecimalFormat format;
    /**
     * Checked by setHeadTitle only in mode 2, so it must be set before that call to have any
     * effect.
     */
    private boolean optionFlag = false;

    /**
     * Created once in the constructor; the same cell objects are reused by every mode and only
     * moved between containers.
     */
    private CellHolder cells;

    /**
     * Holds the header, value and footer cells.
     */
    private class CellHolder{
        /**
         * Five header cells for modes 0 to 2, eight value cells for mode 3 (three in secondRow,
         * five in thirdRow) and seven footer cells for modes 4 and 5.
         */
        AutoSizeTextView headerCell1;
        AutoSizeTextView headerCell2;
        AutoSizeTextView headerCell3;
        AutoSizeTextView headerCell4;
        AutoSizeTextView headerCell5;
        AutoSizeTextView valueCell1;
        AutoSizeTextView valueCell2;
        AutoSizeTextView valueCell3;
        AutoSizeTextView valueCell4;
        AutoSizeTextView valueCell5;
        AutoSizeTextView valueCell6;
        AutoSizeTextView valueCell7;
        AutoSizeTextView valueCell8;
        AutoSizeTextView footerCell1;
        AutoSizeTextView footerCell2;
        AutoSizeTextView footerCell3;
        AutoSizeTextView footerCell4;
        AutoSizeTextView footerCell5;
        AutoSizeTextView footerCell6;
        AutoSizeTextView footerCell7;

        /**
         * Arrays over the same objects as the named fields, so the bulk setters below can loop
         * over all 20 cells instead of naming each one.
         */
        AutoSizeTextView[] headerCells;
        AutoSizeTextView[] valueCells;
        AutoSizeTextView[] footerCells;

        public CellHolder(Context context) {
            headerCell1 = new AutoSizeTextView(context);
            headerCell2 = new AutoSizeTextView(context);
            headerCell3 = new AutoSizeTextView(context);
            headerCell4 = new AutoSizeTextView(context);
            headerCell5 = new AutoSizeTextView(context);
            valueCell1 = new AutoSizeTextView(context);
            valueCell2 = new AutoSizeTextView(context);
            valueCell3 = new AutoSizeTextView(context);
            valueCell4 = new AutoSizeTextView(context);
            valueCell5 = new AutoSizeTextView(context);
            valueCell6 = new AutoSizeTextView(context);
            valueCell7 = new AutoSizeTextView(context);
            valueCell8 = new AutoSizeTextView(context);
            footerCell1 = new AutoSizeTextView(context);
            footerCell2 = new AutoSizeTextView(context);
            footerCell3 = new AutoSizeTextView(context);
            footerCell4 = new AutoSizeTextView(context);
            footerCell5 = new AutoSizeTextView(context);
            footerCell6 = new AutoSizeTextView(context);
            footerCell7 = new AutoSizeTextView(context);

            headerCells = new AutoSizeTextView[]{headerCell1, headerCell2, headerCell3, headerCell4, headerCell5};
            valueCells = new AutoSizeTextView[]{valueCell1, valueCell2, valueCell3, valueCell4, valueCell5, valueCell6, valueCell7, valueCell8};
            footerCells = new AutoSizeTextView[]{footerCell1, footerCell2, footerCell3, footerCell4, footerCell5, footerCell6, footerCell7};
        }

        /**
         * Applies the size in pixels to all 20 cells. setHeadTitle calls this first so a cell
         * shrunk under an earlier mode starts again from the current size.
         */
        public void setCellTextSize(float textSize)
        {
            for (int i=0; i<headerCells.length; i++) {
                headerCells[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            for (int i=0; i<valueCells.length; i++) {
                valueCells[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            for (int i=0; i<footerCells.length; i++) {
                footerCells[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
        }

        public void setCellTextColor(int color)
        {
            for (int i=0; i<headerCells.length; i++) {
                headerCells[i].setTextColor(color);
            }
            for (int i=0; i<valueCells.length; i++) {
                valueCells[i].setTextColor(color);
            }
            for (int i=0; i<footerCells.length; i++) {
                footerCells[i].setTextColor(color);
            }
        }

        /**
         * Centres the text of all 20 cells, both horizontally and vertically, when given
         * Gravity.CENTER, as the constructor does.
         */
        public void setCellGravity(int gravity)
        {
            for (int i=0; i<headerCells.length; i++) {
                headerCells[i].setGravity(gravity);
            }
            for (int i=0; i<valueCells.length; i++) {
                valueCells[i].setGravity(gravity);
            }
            for (int i=0; i<footerCells.length; i++) {
                footerCells[i].setGravity(gravity);
            }
        }
    }

    /**
     * Text cell that shrinks its text size until the text fits the cell width.
     */
    private class AutoSizeTextView extends AppCompatTextView{
        /**
         * Width in pixels the text must fit, as last passed to setCellText; the fitting is skipped
         * while it is 4 or less.
         */
        private int cellWidth = 0;
        /**
         * Requested size before any shrinking. onMeasure restarts from this value, so a cell that
         * later gets more width can grow back to it.
         */
        private float cellTextSize = 16.0f;
        /**
         * Text measured by onMeasure; only setCellText updates it, so text set straight through
         * setText is not what onMeasure measures.
         */
        private String cellText = "";

        public AutoSizeTextView(Context context) {
            super(context);
        }

        /**
         * Records width, size and text, then lowers the size 1 px at a time until the text
         * measures at most width - 4 px, leaving a 4 px margin. Example: width 100 and size 16
         * with text measuring 120 px; the loop steps 15, 14, and so on until the measure is 96 px
         * or less. Empty text measures 0, so it keeps the requested size, as every setHeadTitle
         * call does.
         */
        public void setCellText(int width, float textSize, String text)
        {
            this.cellWidth = width;
            this.cellTextSize = textSize;
            this.cellText = text;

            // The guard keeps the target width at least 1 px and the size positive; with width 4
            // or less, or size 0 or less, the text is applied at the requested size.
            if (cellWidth > 4 && cellTextSize > 0.0f) {
                // A fresh Paint with only the size set is used for measuring, so it does not
                // change the cell's own paint during the search.
                Paint paint = new Paint();
                paint.setTextSize(textSize);
                int size = (int) (paint.measureText(text));
                // Checked before the do-while so that text which already fits keeps its full
                // requested size instead of losing 1 px.
                if (size > cellWidth-4) {
                    do {
                        textSize -= 1.0f;
                        paint.setTextSize(textSize);
                        size = (int) (paint.measureText(text));
                    } while (size > cellWidth-4);
                }
            }

            // Applies the fitted size, or the requested one if the guard skipped fitting, in
            // pixels to match the loop's units.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            setText(text);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            float textSize = cellTextSize;
            // At 4 px or less the cell keeps whatever size was last applied and skips to the
            // normal measure.
            if (measuredWidth > 4) {
                Paint paint = new Paint();
                paint.setTextSize(textSize);
                int size = (int) (paint.measureText(cellText));
                if (size > measuredWidth-4) {
                    do {
                        textSize -= 1.0f;
                        paint.setTextSize(textSize);
                        size = (int) (paint.measureText(cellText));
                    } while (size > measuredWidth-4);
                }

                setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }

            // Runs after the size change so the measured height reflects the fitted text size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public ColumnGridView(Context context) {
        this(context, null);
    }

    /**
     * Creates and nests every cell and container and adds none of them to this view, so the panel
     * is empty until setHeadTitle runs.
     */
    public ColumnGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The panel stacks its children vertically: in mode 3 that puts secondRow above thirdRow.
        this.setOrientation(LinearLayout.VERTICAL);
        this.format = new DecimalFormat("#00");
        this.linePaint = new Paint();
        // Separators are light grey; the panel background has alpha 0xbb, so whatever is under it
        // partly shows through.
        this.linePaint.setColor(0xffb8b8b8);
        this.setBackgroundColor(0xbb323232);

        // These four containers keep LinearLayout's default horizontal orientation, so their cells
        // sit side by side.
        this.firstRow = new LinearLayout(context);
        this.secondRow = new LinearLayout(context);
        this.thirdRow = new LinearLayout(context);
        this.mainColumn = new LinearLayout(context);
        this.dateColumn = new LinearLayout(context);
        this.valueColumn = new LinearLayout(context);
        this.footerColumn = new LinearLayout(context);

        // Bulk styling happens before the cells are placed, so every cell starts white, centred
        // and at the default 16 px.
        this.cells = new CellHolder(context);
        this.cells.setCellGravity(Gravity.CENTER);
        this.cells.setCellTextColor(0xffffffff);
        this.cells.setCellTextSize(this.textSize);

        // Adding the cells here gives each of them LinearLayout.LayoutParams. setHeadTitle and
        // onMeasure cast and change those params, so without this step getLayoutParams would
        // return null there.
        this.firstRow.addView(this.cells.headerCell1);
        this.firstRow.addView(this.cells.headerCell2);
        this.firstRow.addView(this.cells.headerCell3);
        this.firstRow.addView(this.cells.headerCell4);
        this.firstRow.addView(this.cells.headerCell5);

        // secondRow gets a lighter grey background and its middle cell a darker one, setting the
        // date cell apart from its neighbours.
        this.secondRow.setBackgroundColor(0xff5b5b5b);
        this.cells.valueCell2.setBackgroundColor(0xff353535);
        this.secondRow.addView(this.cells.valueCell1);
        this.secondRow.addView(this.cells.valueCell2);
        this.secondRow.addView(this.cells.valueCell3);

        this.thirdRow.addView(this.cells.valueCell4);
        this.thirdRow.addView(this.cells.valueCell5);
        this.thirdRow.addView(this.cells.valueCell6);
        this.thirdRow.addView(this.cells.valueCell7);
        this.thirdRow.addView(this.cells.valueCell8);

        // The three inner columns are vertical, so each holds its two footer cells one above the
        // other.
        this.dateColumn.setOrientation(LinearLayout.VERTICAL);
        this.valueColumn.setOrientation(LinearLayout.VERTICAL);
        this.footerColumn.setOrientation(LinearLayout.VERTICAL);

        // mainColumn order is footerCell1, then the date, value and footer columns from left to
        // right; dispatchDraw places its mode 4 and 5 separators between these four parts.
        this.mainColumn.addView(this.cells.footerCell1);
        this.dateColumn.addView(this.cells.footerCell2);
        this.dateColumn.addView(this.cells.footerCell3);
        this.mainColumn.addView(this.dateColumn);
        this.valueColumn.addView(this.cells.footerCell4);
        this.valueColumn.addView(this.cells.footerCell5);
        this.mainColumn.addView(this.valueColumn);
        this.footerColumn.addView(this.cells.footerCell6);
        this.footerColumn.addView(this.cells.footerCell7);
        this.mainColumn.addView(this.footerColumn);
    }

    /**
     * 设置皮肤颜色
     *
     * @param color 皮肤颜色
     */
    public void setBkColor(int color)
    {
        if (this.bkColor != color) {
            this.bkColor = color;
        }
    }

    /**
     * Only stores the value; cells, row heights and separator insets change at the next
     * setHeadTitle, onMeasure or dispatchDraw.
     */
    public void setTextSize(float value) {
        this.textSize = value;
    }

    /**
     * Stored for setHeadTitle, which reads it only in mode 2.
     */
    public void setOptionFlag(boolean value)
    {
        this.optionFlag = value;
    }

    /**
     * Expects month * 100 + day, split by integer division and remainder: 1205 becomes "12/05" and
     * 305 becomes "03/05". It writes only in mode 3, where valueCell2 is on screen, and calls
     * setText directly, so no width fitting happens here.
     */
    public void setDate(int value)
    {
        if (this.headMode == 3) {
            int month = value / 100;
            int day = value % 100;
            String text = this.format.format(month) + "/" + this.format.format(day);
            this.cells.valueCell2.setText(text);
            // Asks for a redraw so the new date shows without waiting for another layout change.
            invalidate();
        }
    }

    /**
     * Switches the panel to one of six layouts. Each branch resizes the cells of that layout,
     * refills their container in a fixed order, replaces all of the panel's children with that
     * container, and clears the cells through setCellText. A mode outside 0 to 5 only stores the
     * mode and resets text sizes, leaving the current children in place.
     */
    public void setHeadTitle(int mode) {
        this.headMode = mode;
        this.cells.setCellTextSize(this.textSize);
        if (this.headMode == 0) {
            // Before the first measure pass this width is 0, so the widths come out small or
            // negative and setCellText skips fitting; the requestLayout caused by addView brings a
            // measure pass in which onMeasure recomputes the widths from the real width.
            int width = getMeasuredWidth();
            int itemWidth = width / 5;
            int itemHeight = (int) (this.textSize*3/2);

            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams)this.cells.headerCell1.getLayoutParams();
            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams)this.cells.headerCell2.getLayoutParams();
            LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams)this.cells.headerCell3.getLayoutParams();
            LinearLayout.LayoutParams param4 = (LinearLayout.LayoutParams)this.cells.headerCell4.getLayoutParams();
            LinearLayout.LayoutParams param5 = (LinearLayout.LayoutParams)this.cells.headerCell5.getLayoutParams();

            // The first cell gives up 16 px and the other four gain 4 px each, so the row still
            // totals 5 * itemWidth. Example: width 500 gives 84, 104, 104, 104 and 104.
            param1.width = itemWidth - 16;
            param2.width = itemWidth + 4;
            param3.width = itemWidth + 4;
            param4.width = itemWidth + 4;
            param5.width = itemWidth + 4;

            param1.height = itemHeight;
            param2.height = itemHeight;
            param3.height = itemHeight;
            param4.height = itemHeight;
            param5.height = itemHeight;

            // Refilling clears out any earlier order; addView keeps the params just changed
            // because they are already attached to each cell.
            this.firstRow.removeAllViews();
            this.firstRow.addView(this.cells.headerCell1);
            this.firstRow.addView(this.cells.headerCell2);
            this.firstRow.addView(this.cells.headerCell3);
            this.firstRow.addView(this.cells.headerCell4);
            this.firstRow.addView(this.cells.headerCell5);

            // update cell size
            this.removeAllViews();
            // Clearing through setCellText, not setText, records each cell's width and size so the
            // cell's onMeasure can refit later text.
            this.cells.headerCell1.setCellText(param1.width, this.textSize, "");
            this.cells.headerCell2.setCellText(param2.width, this.textSize, "");
            this.cells.headerCell3.setCellText(param3.width, this.textSize, "");
            this.cells.headerCell4.setCellText(param4.width, this.textSize, "");
            this.cells.headerCell5.setCellText(param5.width, this.textSize, "");
            // firstRow is now the panel's only child; the rows of modes 3 to 5 were removed just
            // above.
            this.addView(this.firstRow);
        }
        else if (this.headMode == 1) {
            int width = getMeasuredWidth();
            int itemWidth = width / 4;
            int itemHeight = (int) (this.textSize*3/2);

            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams)this.cells.headerCell1.getLayoutParams();
            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams)this.cells.headerCell2.getLayoutParams();
            LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams)this.cells.headerCell3.getLayoutParams();
            LinearLayout.LayoutParams param4 = (LinearLayout.LayoutParams)this.cells.headerCell4.getLayoutParams();

            // Four cells: the first gives up 30 px and the other three gain 10 each, still 4 *
            // itemWidth in total. Example: width 400 gives 70, 110, 110 and 110.
            param1.width = itemWidth - 30;
            param2.width = itemWidth + 10;
            param3.width = itemWidth + 10;
            param4.width = itemWidth + 10;
            param1.height = itemHeight;
            param2.height = itemHeight;
            param3.height = itemHeight;
            param4.height = itemHeight;

            // headerCell5 is not re-added, so in modes 1 and 2 it is left outside any container.
            this.firstRow.removeAllViews();
            this.firstRow.addView(this.cells.headerCell1);
            this.firstRow.addView(this.cells.headerCell2);
            this.firstRow.addView(this.cells.headerCell3);
            this.firstRow.addView(this.cells.headerCell4);

            // update cell size
            this.removeAllViews();
            this.cells.headerCell1.setCellText(param1.width, this.textSize, "");
            this.cells.headerCell2.setCellText(param2.width, this.textSize, "");
            this.cells.headerCell3.setCellText(param3.width, this.textSize, "");
            this.cells.headerCell4.setCellText(param4.width, this.textSize, "");
            this.addView(this.firstRow);
        }
        else if (this.headMode == 2) {
            // Same widths and heights as mode 1; only the clearing step below looks at optionFlag.
            int width = getMeasuredWidth();
            int itemWidth = width / 4;
            int itemHeight = (int) (this.textSize*3/2);

            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams)this.cells.headerCell1.getLayoutParams();
            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams)this.cells.headerCell2.getLayoutParams();
            LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams)this.cells.headerCell3.getLayoutParams();
            LinearLayout.LayoutParams param4 = (LinearLayout.LayoutParams)this.cells.headerCell4.getLayoutParams();

            param1.width = itemWidth - 30;
            param2.width = itemWidth + 10;
            param3.width = itemWidth + 10;
            param4.width = itemWidth + 10;
            param1.height = itemHeight;
            param2.height = itemHeight;
            param3.height = itemHeight;
            param4.height = itemHeight;

            this.firstRow.removeAllViews();
            this.firstRow.addView(this.cells.headerCell1);
            this.firstRow.addView(this.cells.headerCell2);
            this.firstRow.addView(this.cells.headerCell3);
            this.firstRow.addView(this.cells.headerCell4);

            // update cell size
            this.removeAllViews();
            if (!this.optionFlag) {
                this.cells.headerCell1.setCellText(param1.width, this.textSize, "");
                this.cells.headerCell2.setCellText(param2.width, this.textSize, "");
                this.cells.headerCell3.setCellText(param3.width, this.textSize, "");
                this.cells.headerCell4.setCellText(param4.width, this.textSize, "");
            }
            else {
                this.cells.headerCell1.setCellText(param1.width, this.textSize, "");
                this.cells.headerCell2.setCellText(param2.width, this.textSize, "");
                this.cells.headerCell3.setCellText(param3.width, this.textSize, "");
                this.cells.headerCell4.setCellText(param4.width, this.textSize, "");
            }
            this.addView(this.firstRow);
        }
        else if (this.headMode == 3) {
            int width = getMeasuredWidth();
            // Mode 3 has two rows with different divisions: thirds for secondRow and fifths for
            // thirdRow.
            int itemWidth = width / 3;
            int item1Width = width / 5;
            int itemHeight = (int) (this.textSize*3/2);

            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams)this.cells.valueCell1.getLayoutParams();
            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams)this.cells.valueCell2.getLayoutParams();
            LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams)this.cells.valueCell3.getLayoutParams();
            LinearLayout.LayoutParams param4 = (LinearLayout.LayoutParams)this.cells.valueCell4.getLayoutParams();
            LinearLayout.LayoutParams param5 = (LinearLayout.LayoutParams)this.cells.valueCell5.getLayoutParams();
            LinearLayout.LayoutParams param6 = (LinearLayout.LayoutParams)this.cells.valueCell6.getLayoutParams();
            LinearLayout.LayoutParams param7 = (LinearLayout.LayoutParams)this.cells.valueCell7.getLayoutParams();
            LinearLayout.LayoutParams param8 = (LinearLayout.LayoutParams)this.cells.valueCell8.getLayoutParams();

            // Each row still sums to its full share. Example: width 600 gives 210, 180 and 210 on
            // the upper row, and 122, 122, 112, 122 and 122 on the lower one.
            param1.width = itemWidth + 10;
            param2.width = itemWidth - 20;
            param3.width = itemWidth + 10;
            param4.width = item1Width + 2;
            param5.width = item1Width + 2;
            param6.width = item1Width - 8;
            param7.width = item1Width + 2;
            param8.width = item1Width + 2;

            param1.height = itemHeight;
            param2.height = itemHeight;
            param3.height = itemHeight;
            param4.height = itemHeight;
            param5.height = itemHeight;
            param6.height = itemHeight;
            param7.height = itemHeight;
            param8.height = itemHeight;

            // Both rows are rebuilt in their fixed order before being added, so the cell order
            // matches the separator positions in dispatchDraw.
            this.secondRow.removeAllViews();
            this.secondRow.addView(this.cells.valueCell1);
            this.secondRow.addView(this.cells.valueCell2);
            this.secondRow.addView(this.cells.valueCell3);

            this.thirdRow.removeAllViews();
            this.thirdRow.addView(this.cells.valueCell4);
            this.thirdRow.addView(this.cells.valueCell5);
            this.thirdRow.addView(this.cells.valueCell6);
            this.thirdRow.addView(this.cells.valueCell7);
            this.thirdRow.addView(this.cells.valueCell8);

            // update cell size
            this.removeAllViews();
            this.cells.valueCell1.setCellText(param1.width, this.textSize, "");
            this.cells.valueCell2.setCellText(param2.width, this.textSize, "");
            this.cells.valueCell3.setCellText(param3.width, this.textSize, "");
            this.cells.valueCell4.setCellText(param4.width, this.textSize, "");
            this.cells.valueCell5.setCellText(param5.width, this.textSize, "");
            this.cells.valueCell6.setCellText(param6.width, this.textSize, "");
            this.cells.valueCell7.setCellText(param7.width, this.textSize, "");
            this.cells.valueCell8.setCellText(param8.width, this.textSize, "");
            // Added in this order, the vertical panel shows secondRow on top and thirdRow below
            // it.
            this.addView(this.secondRow);
            this.addView(this.thirdRow);
        }
        else if (this.headMode == 4) {
            int width = getMeasuredWidth();
            int itemWidth = width / 4;
            // Rows in modes 4 and 5 are 2.4 times the text size, tall enough for the stacked
            // pairs; at 20 px that is 48.
            int itemHeight = (int) (this.textSize*0.8*3);

            // The three inner columns get their height here and no width, so each column sizes
            // itself around its pair of cells.
            LinearLayout.LayoutParams param0 = (LinearLayout.LayoutParams)this.dateColumn.getLayoutParams();
            LinearLayout.LayoutParams param11 = (LinearLayout.LayoutParams)this.valueColumn.getLayoutParams();
            LinearLayout.LayoutParams param12 = (LinearLayout.LayoutParams)this.footerColumn.getLayoutParams();
            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams)this.cells.footerCell1.getLayoutParams();
            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams)this.cells.footerCell2.getLayoutParams();
            LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams)this.cells.footerCell3.getLayoutParams();
            LinearLayout.LayoutParams param4 = (LinearLayout.LayoutParams)this.cells.footerCell4.getLayoutParams();
            LinearLayout.LayoutParams param5 = (LinearLayout.LayoutParams)this.cells.footerCell5.getLayoutParams();
            LinearLayout.LayoutParams param6 = (LinearLayout.LayoutParams)this.cells.footerCell6.getLayoutParams();
            LinearLayout.LayoutParams param7 = (LinearLayout.LayoutParams)this.cells.footerCell7.getLayoutParams();

            // footerCell1 gives up 35 px and the three columns gain 10, 10 and 15, so the total is
            // still 4 * itemWidth. Example: width 400 gives 65, 110, 110 and 115.
            param1.width = itemWidth - 35;
            param2.width = itemWidth + 10;
            param3.width = itemWidth + 10;
            param4.width = itemWidth + 10;
            param5.width = itemWidth + 10;
            param6.width = itemWidth + 15;
            param7.width = itemWidth + 15;

            // Only footerCell1 and the three columns get itemHeight; the six stacked cells keep
            // their own heights.
            param1.height = itemHeight;
            param0.height = itemHeight;
            param11.height = itemHeight;
            param12.height = itemHeight;

            // All four containers are emptied and refilled so the nesting matches the
            // constructor's, whatever earlier calls left behind.
            this.mainColumn.removeAllViews();
            this.dateColumn.removeAllViews();
            this.valueColumn.removeAllViews();
            this.footerColumn.removeAllViews();
            this.mainColumn.addView(this.cells.footerCell1);
            this.dateColumn.addView(this.cells.footerCell2);
            this.dateColumn.addView(this.cells.footerCell3);
            this.mainColumn.addView(this.dateColumn);
            this.valueColumn.addView(this.cells.footerCell4);
            this.valueColumn.addView(this.cells.footerCell5);
            this.mainColumn.addView(this.valueColumn);
            this.footerColumn.addView(this.cells.footerCell6);
            this.footerColumn.addView(this.cells.footerCell7);
            this.mainColumn.addView(this.footerColumn);

            // update cell size
            this.removeAllViews();
            this.cells.footerCell1.setCellText(param1.width, this.textSize, "");
            // The stacked cells start at 90% of the text size, since two of them share one row
            // height; footerCell1 keeps the full size.
            this.cells.footerCell2.setCellText(param2.width, this.textSize*0.9f, "");
            this.cells.footerCell3.setCellText(param3.width, this.textSize*0.9f, "");
            this.cells.footerCell4.setCellText(param4.width, this.textSize*0.9f, "");
            this.cells.footerCell5.setCellText(param5.width, this.textSize*0.9f, "");
            this.cells.footerCell6.setCellText(param6.width, this.textSize*0.9f, "");
            this.cells.footerCell7.setCellText(param7.width, this.textSize*0.9f, "");
            // mainColumn becomes the only child; the shared strips of modes 0 to 3 are detached.
            this.addView(this.mainColumn);
        }
        else if (this.headMode == 5) {
            // Builds exactly the same layout as mode 4; the two modes differ only in the stored
            // headMode.
            int width = getMeasuredWidth();
            int itemWidth = width / 4;
            int itemHeight = (int) (this.textSize*0.8*3);

            LinearLayout.LayoutParams param0 = (LinearLayout.LayoutParams)this.dateColumn.getLayoutParams();
            LinearLayout.LayoutParams param11 = (LinearLayout.LayoutParams)this.valueColumn.getLayoutParams();
            LinearLayout.LayoutParams param12 = (LinearLayout.LayoutParams)this.footerColumn.getLayoutParams();
            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams)this.cells.footerCell1.getLayoutParams();
            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams)this.cells.footerCell2.getLayoutParams();
            LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams)this.cells.footerCell3.getLayoutParams();
            LinearLayout.LayoutParams param4 = (LinearLayout.LayoutParams)this.cells.footerCell4.getLayoutParams();
            LinearLayout.LayoutParams param5 = (LinearLayout.LayoutParams)this.cells.footerCell5.getLayoutParams();
            LinearLayout.LayoutParams param6 = (LinearLayout.LayoutParams)this.cells.footerCell6.getLayoutParams();
            LinearLayout.LayoutParams param7 = (LinearLayout.LayoutParams)this.cells.footerCell7.getLayoutParams();

            param1.width = itemWidth - 35;
            param2.width = itemWidth + 10;
            param3.width = itemWidth + 10;
            param4.width = itemWidth + 10;
            param5.width = itemWidth + 10;
            param6.width = itemWidth + 15;
            param7.width = itemWidth + 15;

            param1.height = itemHeight;
            param0.height = itemHeight;
            param11.height = itemHeight;
            param12.height = itemHeight;

            this.mainColumn.removeAllViews();
            this.dateColumn.removeAllViews();
            this.valueColumn.removeAllViews();
            this.footerColumn.removeAllViews();
            this.mainColumn.addView(this.cells.footerCell1);
            this.dateColumn.addView(this.cells.footerCell2);
            this.dateColumn.addView(this.cells.footerCell3);
            this.mainColumn.addView(this.dateColumn);
            this.valueColumn.addView(this.cells.footerCell4);
            this.valueColumn.addView(this.cells.footerCell5);
            this.mainColumn.addView(this.valueColumn);
            this.footerColumn.addView(this.cells.footerCell6);
            this.footerColumn.addView(this.cells.footerCell7);
            this.mainColumn.addView(this.footerColumn);

            // update cell size
            this.removeAllViews();
            this.cells.footerCell1.setCellText(param1.width, this.textSize, "");
            this.cells.footerCell2.setCellText(param2.width, this.textSize*0.9f, "");
            this.cells.footerCell3.setCellText(param3.width, this.textSize*0.9f, "");
            this.cells.footerCell4.setCellText(param4.width, this.textSize*0.9f, "");
            this.cells.footerCell5.setCellText(param5.width, this.textSize*0.9f, "");
            this.cells.footerCell6.setCellText(param6.width, this.textSize*0.9f, "");
            this.cells.footerCell7.setCellText(param7.width, this.textSize*0.9f, "");
            this.addView(this.mainColumn);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (this.headMode == 0) {
            int width = getWidth();
            int itemWidth = width / 5;
            // Top and bottom inset of each line: a third of the height left over after one text
            // size. Example: height 24 and size 16 give (24 - 16) / 3 = 2, so lines run from y 2
            // to 22.
            int itemHeight = (getHeight()- (int)this.textSize) / 3;

            // Lines fall at the four inner boundaries of the mode 0 row. For width 500 that is x
            // 84, 188, 292 and 396, matching cells of 84, 104, 104, 104 and 104.
            canvas.drawLine(itemWidth*1-16, itemHeight, itemWidth*1-16, getHeight()-itemHeight, this.linePaint);
            canvas.drawLine(itemWidth*2-12, itemHeight, itemWidth*2-12, getHeight()-itemHeight, this.linePaint);
            canvas.drawLine(itemWidth*3-8, itemHeight, itemWidth*3-8, getHeight()-itemHeight, this.linePaint);
            canvas.drawLine(itemWidth*4-4, itemHeight, itemWidth*4-4, getHeight()-itemHeight, this.linePaint);
        }
        else if (this.headMode == 1) {
            int width = getWidth();
            int itemWidth = width / 4;
            int itemHeight = (getHeight()- (int)this.textSize) / 3;

            // Three inner boundaries of the four-cell row; width 400 gives x 70, 180 and 290,
            // matching cells of 70, 110, 110 and 110.
            canvas.drawLine(itemWidth*1-30, itemHeight, itemWidth*1-30, getHeight()-itemHeight, this.linePaint);
            canvas.drawLine(itemWidth*2-20, itemHeight, itemWidth*2-20, getHeight()-itemHeight, this.linePaint);
            canvas.drawLine(itemWidth*3-10, itemHeight, itemWidth*3-10, getHeight()-itemHeight, this.linePaint);
        }
        else if (this.headMode == 2) {
            int width = getWidth();
            int itemWidth = width / 4;
            int itemHeight = (getHeight()- (int)this.textSize) / 3;

            canvas.drawLine(itemWidth*1-30, itemHeight, itemWidth*1-30, getHeight()-itemHeight, this.linePaint);
            canvas.drawLine(itemWidth*2-20, itemHeight, itemWidth*2-20, getHeight()-itemHeight, this.linePaint);
            canvas.drawLine(itemWidth*3-10, itemHeight, itemWidth*3-10, getHeight()-itemHeight, this.linePaint);

        }
        else if (this.headMode == 3) {
            int width = getWidth();
            int itemWidth = width / 5;
            // Only the lower row gets separators, so the inset is taken from half the height and
            // the lines start below the middle.
            int itemHeight = (getHeight()/2 - (int)this.textSize) / 3;

            // Boundaries of the five lower cells; width 600 gives x 122, 244, 356 and 478,
            // matching 122, 122, 112, 122 and 122.
            canvas.drawLine(itemWidth*1+2, getHeight()/2+itemHeight, itemWidth*1+2, getHeight()-itemHeight, this.linePaint);
            canvas.drawLine(itemWidth*2+4, getHeight()/2+itemHeight, itemWidth*2+4, getHeight()-itemHeight, this.linePaint);
            canvas.drawLine(itemWidth*3-4, getHeight()/2+itemHeight, itemWidth*3-4, getHeight()-itemHeight, this.linePaint);
            canvas.drawLine(itemWidth*4-2, getHeight()/2+itemHeight, itemWidth*4-2, getHeight()-itemHeight, this.linePaint);
        }
        else if (this.headMode == 4) {
            int width = getWidth();
            int itemWidth = width / 4;
            // The inset uses half the height, but the lines span the full height, crossing both
            // stacked cells of each column.
            int itemHeight = (getHeight()/2 - (int)this.textSize) / 3;

            // Lines separate footerCell1 and the three columns; width 400 gives x 65, 175 and 285,
            // matching widths 65, 110, 110 and 115.
            canvas.drawLine(itemWidth*1-35, itemHeight, itemWidth*1-35, getHeight()-itemHeight, this.linePaint);
            canvas.drawLine(itemWidth*2-25, itemHeight, itemWidth*2-25, getHeight()-itemHeight, this.linePaint);
            canvas.drawLine(itemWidth*3-15, itemHeight, itemWidth*3-15, getHeight()-itemHeight, this.linePaint);
        }
        else if (this.headMode == 5) {
            int width = getWidth();
            int itemWidth = width / 4;
            int itemHeight = (getHeight()/2 - (int)this.textSize) / 3;

            canvas.drawLine(itemWidth*1-35, itemHeight, itemWidth*1-35, getHeight()-itemHeight, this.linePaint);
            canvas.drawLine(itemWidth*2-25, itemHeight, itemWidth*2-25, getHeight()-itemHeight, this.linePaint);
            canvas.drawLine(itemWidth*3-15, itemHeight, itemWidth*3-15, getHeight()-itemHeight, this.linePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the size of the spec is used, whatever its mode, which fits an exact or bounded
        // width from the parent.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // No container is swapped here; the branches only change params, which the super.onMeasure
        // call below then uses.
        if (this.headMode == 0) {
            int itemWidth = measuredWidth / 5;
            int itemHeight = (int) (this.textSize*3/2);

            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams)this.cells.headerCell1.getLayoutParams();
            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams)this.cells.headerCell2.getLayoutParams();
            LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams)this.cells.headerCell3.getLayoutParams();
            LinearLayout.LayoutParams param4 = (LinearLayout.LayoutParams)this.cells.headerCell4.getLayoutParams();
            LinearLayout.LayoutParams param5 = (LinearLayout.LayoutParams)this.cells.headerCell5.getLayoutParams();

            param1.width = itemWidth - 16;
            param2.width = itemWidth + 4;
            param3.width = itemWidth + 4;
            param4.width = itemWidth + 4;
            param5.width = itemWidth + 4;

            param1.height = itemHeight;
            param2.height = itemHeight;
            param3.height = itemHeight;
            param4.height = itemHeight;
            param5.height = itemHeight;
        }
        else if (this.headMode == 1) {
            int itemWidth = measuredWidth / 4;
            int itemHeight = (int) (this.textSize*3/2);

            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams)this.cells.headerCell1.getLayoutParams();
            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams)this.cells.headerCell2.getLayoutParams();
            LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams)this.cells.headerCell3.getLayoutParams();
            LinearLayout.LayoutParams param4 = (LinearLayout.LayoutParams)this.cells.headerCell4.getLayoutParams();

            param1.width = itemWidth - 30;
            param2.width = itemWidth + 10;
            param3.width = itemWidth + 10;
            param4.width = itemWidth + 10;
            param1.height = itemHeight;
            param2.height = itemHeight;
            param3.height = itemHeight;
            param4.height = itemHeight;
        }
        else if (this.headMode == 2) {
            int itemWidth = measuredWidth / 4;
            int itemHeight = (int) (this.textSize*3/2);

            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams)this.cells.headerCell1.getLayoutParams();
            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams)this.cells.headerCell2.getLayoutParams();
            LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams)this.cells.headerCell3.getLayoutParams();
            LinearLayout.LayoutParams param4 = (LinearLayout.LayoutParams)this.cells.headerCell4.getLayoutParams();

            param1.width = itemWidth - 30;
            param2.width = itemWidth + 10;
            param3.width = itemWidth + 10;
            param4.width = itemWidth + 10;
            param1.height = itemHeight;
            param2.height = itemHeight;
            param3.height = itemHeight;
            param4.height = itemHeight;

        }
        else if (this.headMode == 3) {
            // Same mode 3 widths as setHeadTitle: thirds for the upper row and fifths for the
            // lower row, each row adding up to its share.
            int itemWidth = measuredWidth / 3;
            int item1Width = measuredWidth / 5;
            int itemHeight = (int) (this.textSize*3/2);

            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams)this.cells.valueCell1.getLayoutParams();
            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams)this.cells.valueCell2.getLayoutParams();
            LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams)this.cells.valueCell3.getLayoutParams();
            LinearLayout.LayoutParams param4 = (LinearLayout.LayoutParams)this.cells.valueCell4.getLayoutParams();
            LinearLayout.LayoutParams param5 = (LinearLayout.LayoutParams)this.cells.valueCell5.getLayoutParams();
            LinearLayout.LayoutParams param6 = (LinearLayout.LayoutParams)this.cells.valueCell6.getLayoutParams();
            LinearLayout.LayoutParams param7 = (LinearLayout.LayoutParams)this.cells.valueCell7.getLayoutParams();
            LinearLayout.LayoutParams param8 = (LinearLayout.LayoutParams)this.cells.valueCell8.getLayoutParams();

            param1.width = itemWidth + 10;
            param2.width = itemWidth - 20;
            param3.width = itemWidth + 10;
            param4.width = item1Width + 2;
            param5.width = item1Width + 2;
            param6.width = item1Width - 8;
            param7.width = item1Width + 2;
            param8.width = item1Width + 2;

            param1.height = itemHeight;
            param2.height = itemHeight;
            param3.height = itemHeight;
            param4.height = itemHeight;
            param5.height = itemHeight;
            param6.height = itemHeight;
            param7.height = itemHeight;
            param8.height = itemHeight;
        }
        else if (this.headMode == 4) {
            // Modes 4 and 5 share this arithmetic, repeated below so both stay in step with
            // setHeadTitle and dispatchDraw.
            int itemWidth = measuredWidth / 4;
            int itemHeight = (int) (this.textSize*0.8*3);

            LinearLayout.LayoutParams param0 = (LinearLayout.LayoutParams)this.dateColumn.getLayoutParams();
            LinearLayout.LayoutParams param11 = (LinearLayout.LayoutParams)this.valueColumn.getLayoutParams();
            LinearLayout.LayoutParams param12 = (LinearLayout.LayoutParams)this.footerColumn.getLayoutParams();
            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams)this.cells.footerCell1.getLayoutParams();
            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams)this.cells.footerCell2.getLayoutParams();
            LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams)this.cells.footerCell3.getLayoutParams();
            LinearLayout.LayoutParams param4 = (LinearLayout.LayoutParams)this.cells.footerCell4.getLayoutParams();
            LinearLayout.LayoutParams param5 = (LinearLayout.LayoutParams)this.cells.footerCell5.getLayoutParams();
            LinearLayout.LayoutParams param6 = (LinearLayout.LayoutParams)this.cells.footerCell6.getLayoutParams();
            LinearLayout.LayoutParams param7 = (LinearLayout.LayoutParams)this.cells.footerCell7.getLayoutParams();

            param1.width = itemWidth - 35;
            param2.width = itemWidth + 10;
            param3.width = itemWidth + 10;
            param4.width = itemWidth + 10;
            param5.width = itemWidth + 10;
            param6.width = itemWidth + 15;
            param7.width = itemWidth + 15;

            param1.height = itemHeight;
            param0.height = itemHeight;
            param11.height = itemHeight;
            param12.height = itemHeight;
        }
        else if (this.headMode == 5) {
            int itemWidth = measuredWidth / 4;
            int itemHeight = (int) (this.textSize*0.8*3);

            LinearLayout.LayoutParams param0 = (LinearLayout.LayoutParams)this.dateColumn.getLayoutParams();
            LinearLayout.LayoutParams param11 = (LinearLayout.LayoutParams)this.valueColumn.getLayoutParams();
            LinearLayout.LayoutParams param12 = (LinearLayout.LayoutParams)this.footerColumn.getLayoutParams();
            LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams)this.cells.footerCell1.getLayoutParams();
            LinearLayout.LayoutParams param2 = (LinearLayout.LayoutParams)this.cells.footerCell2.getLayoutParams();
            LinearLayout.LayoutParams param3 = (LinearLayout.LayoutParams)this.cells.footerCell3.getLayoutParams();
            LinearLayout.LayoutParams param4 = (LinearLayout.LayoutParams)this.cells.footerCell4.getLayoutParams();
            LinearLayout.LayoutParams param5 = (LinearLayout.LayoutParams)this.cells.footerCell5.getLayoutParams();
            LinearLayout.LayoutParams param6 = (LinearLayout.LayoutParams)this.cells.footerCell6.getLayoutParams();
            LinearLayout.LayoutParams param7 = (LinearLayout.LayoutParams)this.cells.footerCell7.getLayoutParams();

            param1.width = itemWidth - 35;
            param2.width = itemWidth + 10;
            param3.width = itemWidth + 10;
            param4.width = itemWidth + 10;
            param5.width = itemWidth + 10;
            param6.width = itemWidth + 15;
            param7.width = itemWidth + 15;

            param1.height = itemHeight;
            param0.height = itemHeight;
            param11.height = itemHeight;
            param12.height = itemHeight;
        }

        // Runs last so the children are measured with the params just set; running it first would
        // measure against the sizes from the previous pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
