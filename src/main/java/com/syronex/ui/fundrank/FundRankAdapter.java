/*
 * Binds a list of FundItem rows to table-like list rows: a wrapping name cell, a fixed 20-pixel
 * shadow strip, then one right-aligned value cell per extra column. Column widths must be set
 * before rows are built and column types before rows are bound, because RowLayout sizes its cells
 * from columnWidths when it is constructed and getView walks columnTypes from index 1. In getView
 * each row's height comes from measureHeight. Every value cell is then positioned and filled
 * according to the RankColumn code of its column, with missing values shown as dashes. Colors and
 * sizes come from adapter fields that setDarkMode and setTextSize2 change.
 */
package com.syronex.ui.fundrank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.common.ColumnShadowView;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.fundbaseinfo.FundTools;

import java.util.ArrayList;

public class FundRankAdapter extends BaseAdapter {
    /**
     * Backing list that getRows hands out as is; getView indexes into it by position, so its order
     * is the on-screen order.
     */
    private ArrayList<FundItem> rows = new ArrayList<>();
    Context context;
    /**
     * One RankColumn code per column; index 0 lines up with the name column and is skipped by
     * getView's value loop, and codes from index 1 on choose how the matching value cell is
     * formatted.
     */
    private byte[] columnTypes;
    /**
     * Pixel widths aligned with columnTypes: entry 0 sizes the name cell and later entries size
     * the value cells. RowLayout creates columnWidths.length - 1 value cells, so the array length
     * fixes how many value columns a newly built row has.
     */
    private int[] columnWidths;
    /**
     * Position whose row gets the highlight frame; -1 matches no position, so no row is framed.
     */
    private int selectedPosition = -1;
    private int nameTextSize = 20;
    private int valueTextSize = 20;
    /**
     * Horizontal text scale shared by the name and value cells and by the width measurements in
     * measureHeight and the fit checks, so measured and drawn widths agree.
     */
    private float textScaleX = 0.82F;
    private boolean darkMode = false;
    /**
     * Text, gain and loss colors as ARGB ints, swapped by setDarkMode and read on every bind.
     */
    private int textColor = -1;
    private int positiveColor = -1237980;
    private int negativeColor = -16711936;

    public FundRankAdapter(Context context) {
        this.context = context;
    }

    /**
     * Empties the list without notifying observers; a caller that needs the list redrawn must call
     * notifyDataSetChanged itself.
     */
    public void clearRows() {
        if (this.rows != null) {
            this.rows.clear();
        }

    }

    /**
     * Returns the live list, not a copy, so rows added through it are what getView binds after the
     * next notifyDataSetChanged.
     */
    public ArrayList<FundItem> getRows() {
        return this.rows;
    }

    /**
     * Changes only the flag and the color fields that getView reads, so nothing changes on screen
     * until rows are bound again. The positive color is the same in both modes; only the text and
     * negative colors differ.
     */
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        if (this.darkMode) {
            this.textColor = -16777216;
            this.positiveColor = -1237980;
            this.negativeColor = -16738304;
        } else {
            this.textColor = -1;
            this.positiveColor = -1237980;
            this.negativeColor = -16711936;
        }

    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return this.rows != null ? this.rows.size() : 0;
    }

    public void onReset() {
    }

    @Override
    public Object getItem(int position) {
        // Returns null for positions past the end instead of throwing.
        return this.rows != null && this.rows.size() > position ? this.rows.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FundItem item = null;
        if (position < this.rows.size()) {
            item = this.rows.get(position);
        }

        FundRankAdapter.RowLayout row = null;
        // Recycled views are reused as is, so a row keeps the cell count it was built with even if
        // columnWidths later grows; getValueCell returns null for the extra columns and they are
        // skipped.
        if (convertView == null) {
            row = new FundRankAdapter.RowLayout(this.context);
        } else {
            row = (FundRankAdapter.RowLayout) convertView;
        }

        int backgroundColor;
        // Rows alternate by parity. In dark mode even rows get a solid color and odd rows get a
        // three-stop horizontal gradient whose two ends share one color; otherwise each parity
        // gets its own solid color.
        if (this.darkMode) {
            if (position % 2 == 0) {
                backgroundColor = -1;
            } else {
                backgroundColor = -1579033;
            }
        } else if (position % 2 == 0) {
            backgroundColor = -1155654114;
        } else {
            backgroundColor = -1154338254;
        }

        if (!this.darkMode) {
            row.setBackgroundColor(backgroundColor);
        } else if (position % 2 == 0) {
            row.setBackgroundColor(backgroundColor);
        } else {
            row.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{-1579033, -1, -1579033}));
        }

        // Height is computed before any cell is laid out because every cell in the row uses it,
        // which keeps all columns as tall as the wrapped name.
        int rowHeight = this.measureHeight(row.nameCell, item.name);

        // left tracks the running x offset: with widths {200, 100, 80} the name cell sits at 0,
        // the shadow strip at 200 with width 20, the first value cell at 220 and the second at
        // 320.
        int left = 0;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.columnWidths[0], rowHeight);
        params.leftMargin = left;
        row.nameCell.setLayoutParams(params);
        left = left + this.columnWidths[0];
        params = new RelativeLayout.LayoutParams(20, rowHeight);
        params.leftMargin = left;
        row.divider.setLayoutParams(params);
        left += 20;
        int cellWidth = 0;
        PriceTextView cell = null;

        byte columnType;
        // Column 1 maps to value cell 0, so columnTypes and columnWidths share indexes while
        // valueCells is shifted by one.
        for (int column = 1; column < this.columnTypes.length; ++column) {
            cell = row.getValueCell(column - 1);
            if (cell != null) {
                // Size, mode and state are reset on every bind, because a recycled cell may still
                // carry a shrunken size from an earlier item's fit check.
                cell.setTextSize(0, (float) this.valueTextSize);
                cell.setBgMode(this.darkMode);
                cell.resetState();
                // Without a width entry for this column the cell keeps its earlier layout params
                // and left does not advance.
                if (this.columnWidths != null && this.columnWidths.length > column) {
                    RelativeLayout.LayoutParams cellParams = new RelativeLayout.LayoutParams(this.columnWidths[column], rowHeight);
                    cellParams.leftMargin = left;
                    left += this.columnWidths[column];
                    cell.setLayoutParams(cellParams);
                    cellWidth = this.columnWidths[column];
                }
            }

            columnType = this.columnTypes[column];
            String text;
            int fitSize;
            // Each branch writes only when both the item and the cell exist; a code that matches
            // no branch, such as NAME or NA, writes nothing to the cell.
            if (columnType == RankColumn.UPDATED.getCode()) {
                if (item != null && cell != null) {
                    // Values up to 1000000 count as missing and show dashes; larger ones keep only
                    // their last six digits, so 12345678 shows as 345678.
                    if (item.navDate > 1000000) {
                        text = String.valueOf(item.navDate % 1000000);
                        cell.setLabelText(text, this.textColor);
                    } else {
                        cell.setLabelText("----", this.textColor);
                    }
                }
            } else if (columnType == RankColumn.PRICE.getCode()) {
                if (item != null && cell != null) {
                    // Float.MAX_VALUE marks a missing figure in every float column, and such a
                    // figure shows as dashes in the plain text color.
                    if (item.navValue != Float.MAX_VALUE) {
                        text = FundTools.formatFloatTruncated(item.navValue, "0", 0, 8);
                        if (cellWidth > 0) {
                            // Shrinks the font only when findFitLength reports a size other than
                            // the default for the formatted price in the cell width less 5 pixels;
                            // otherwise the size set at the top of the loop stays.
                            fitSize = FundTools.findFitLength(text, cellWidth - 5, this.valueTextSize, this.textScaleX);
                            if (fitSize != this.valueTextSize) {
                                cell.setTextSize(0, (float) fitSize);
                            }
                        }

                        cell.setLabelText(text, this.textColor);
                    } else {
                        cell.setLabelText("----", this.textColor);
                    }
                }
            } else if (columnType == RankColumn.PRICE_CHANGE.getCode()) {
                if (item != null && cell != null) {
                    if (item.upDownValue != Float.MAX_VALUE) {
                        String changeText;
                        // Zero takes the else branch, so an unchanged value shows without a sign
                        // and in the negative color.
                        if (item.upDownValue > 0.0F) {
                            // Gains get a leading space and plus sign, and the fit check uses a
                            // 10-pixel margin instead of the price column's 5.
                            changeText = " +" + FundTools.formatFloatTruncated(item.upDownValue, "0", 4, 7);
                            if (cellWidth > 0) {
                                fitSize = FundTools.findFitLength(changeText, cellWidth - 10, this.valueTextSize, this.textScaleX);
                                if (fitSize != this.valueTextSize) {
                                    cell.setTextSize(0, (float) fitSize);
                                }
                            }

                            cell.setLabelText(changeText, this.positiveColor);
                        } else {
                            changeText = FundTools.formatFloatTruncated(item.upDownValue, "0", 4, 7);
                            if (cellWidth > 0) {
                                // The space is added only for measuring, so a loss is sized as if
                                // it had the same leading character as a gain, while the text
                                // shown has none.
                                fitSize = FundTools.findFitLength(" " + changeText, cellWidth - 10, this.valueTextSize, this.textScaleX);
                                if (fitSize != this.valueTextSize) {
                                    cell.setTextSize(0, (float) fitSize);
                                }
                            }

                            cell.setLabelText(FundTools.formatFloatTruncated(item.upDownValue, "0", 4, 7), this.negativeColor);
                        }
                    } else {
                        cell.setLabelText("----", this.textColor);
                    }
                }
            } else if (columnType == RankColumn.PRICE_RATIO.getCode()) {
                if (item != null && cell != null) {
                    if (item.upDownRatio != Float.MAX_VALUE) {
                        // As in the change column, only strictly positive ratios get a plus sign
                        // and the positive color; the ratio column has no fit check and keeps the
                        // default font size.
                        if (item.upDownRatio > 0.0F) {
                            cell.setLabelText("+" + FundTools.formatFloatTruncated(item.upDownRatio, "0", 2, 7), this.positiveColor);
                        } else {
                            cell.setLabelText(FundTools.formatFloatTruncated(item.upDownRatio, "0", 2, 7), this.negativeColor);
                        }
                    } else {
                        cell.setLabelText("----", this.textColor);
                    }
                }
            } else if (columnType == RankColumn.COST.getCode()) {
                if (item != null && cell != null) {
                    // 999999999 marks a missing fee; otherwise the integer is divided by 100, so
                    // 150 is formatted from 1.5.
                    if (item.costFee != 999999999) {
                        cell.setLabelText(FundTools.formatFloatFixed((float) item.costFee / 100.0F, "0", 2), this.textColor);
                    } else {
                        cell.setLabelText("----", this.textColor);
                    }
                }
            } else if (columnType == RankColumn.SHARPE.getCode()) {
                if (item != null && cell != null) {
                    if (item.sharpRatio != Float.MAX_VALUE) {
                        cell.setLabelText(FundTools.formatFloatFixed(item.sharpRatio, "0", 2), this.textColor);
                    } else {
                        cell.setLabelText("----", this.textColor);
                    }
                }
            } else if (columnType == RankColumn.BETA.getCode()) {
                if (item != null && cell != null) {
                    if (item.betaValue != Float.MAX_VALUE) {
                        cell.setLabelText(FundTools.formatFloatFixed(item.betaValue, "0", 0), this.textColor);
                    } else {
                        cell.setLabelText("----", this.textColor);
                    }
                }
            } else if (columnType == RankColumn.YEAR_STANDARD.getCode()) {
                if (item != null && cell != null) {
                    if (item.stdDev != Float.MAX_VALUE) {
                        cell.setLabelText(FundTools.formatFloatFixed(item.stdDev, "0", 0), this.textColor);
                    } else {
                        cell.setLabelText("----", this.textColor);
                    }
                }
            } else if (columnType == RankColumn.THREE_MONTH.getCode()) {
                if (item != null && cell != null) {
                    if (item.return3M != Float.MAX_VALUE) {
                        // The 3M, 1Y, 3Y and 5Y return columns follow the ratio column's rule: a
                        // plus sign and the positive color above zero, the negative color
                        // otherwise, dashes for Float.MAX_VALUE.
                        if (item.return3M > 0.0F) {
                            cell.setLabelText("+" + FundTools.formatFloatTruncated(item.return3M, "0", 2, 7), this.positiveColor);
                        } else {
                            cell.setLabelText(FundTools.formatFloatTruncated(item.return3M, "0", 2, 7), this.negativeColor);
                        }
                    } else {
                        cell.setLabelText("----", this.textColor);
                    }
                }
            } else if (columnType == RankColumn.ONE_YEAR.getCode()) {
                if (item != null && cell != null) {
                    if (item.return1Y != Float.MAX_VALUE) {
                        if (item.return1Y > 0.0F) {
                            cell.setLabelText("+" + FundTools.formatFloatTruncated(item.return1Y, "0", 2, 7), this.positiveColor);
                        } else {
                            cell.setLabelText(FundTools.formatFloatTruncated(item.return1Y, "0", 2, 7), this.negativeColor);
                        }
                    } else {
                        cell.setLabelText("----", this.textColor);
                    }
                }
            } else if (columnType == RankColumn.THREE_YEAR.getCode()) {
                if (item != null && cell != null) {
                    if (item.return3Y != Float.MAX_VALUE) {
                        if (item.return3Y > 0.0F) {
                            cell.setLabelText("+" + FundTools.formatFloatTruncated(item.return3Y, "0", 2, 7), this.positiveColor);
                        } else {
                            cell.setLabelText(FundTools.formatFloatTruncated(item.return3Y, "0", 2, 7), this.negativeColor);
                        }
                    } else {
                        cell.setLabelText("----", this.textColor);
                    }
                }
            } else if (columnType == RankColumn.FIVE_YEAR.getCode() && item != null && cell != null) {
                if (item.return5Y != Float.MAX_VALUE) {
                    if (item.return5Y > 0.0F) {
                        cell.setLabelText("+" + FundTools.formatFloatTruncated(item.return5Y, "0", 2, 7), this.positiveColor);
                    } else {
                        cell.setLabelText(FundTools.formatFloatTruncated(item.return5Y, "0", 2, 7), this.negativeColor);
                    }
                } else {
                    cell.setLabelText("----", this.textColor);
                }
            }
        }

        // The flag only takes effect when the row is drawn; RowLayout.dispatchDraw paints the
        // frame over its children.
        if (this.selectedPosition == position) {
            row.setHighlighted(true);
        } else {
            row.setHighlighted(false);
        }

        return row;
    }

    // Estimates the row height from the number of lines the fund name wraps to.
    private int measureHeight(FundRankAdapter.NameCell cell, String name) {
        // The width of one sample glyph at the name size stands in for every character, so
        // charsPerLine assumes every character in the name is that wide.
        float charWidth = FundTools.measureTextWidth("股", this.nameTextSize, this.textScaleX);
        cell.setLineSpacing(0.0F, 1.0F);
        // Ten pixels of the name column are left out; with a 210-pixel column and a 20-pixel
        // glyph, 200 / 20 gives 10 characters per line.
        int charsPerLine = (int) ((float) (this.columnWidths[0] - 10) / charWidth);
        // Rounds up: a 23-character name at 10 per line gives 2 full lines plus one for the
        // remaining 3, so 3 lines.
        int lines = name.length() / charsPerLine;
        if (name.length() % charsPerLine > 0) {
            ++lines;
        }

        // The name cell is fully styled and filled here, so getView has no separate text binding
        // for the name column.
        cell.setTextColor(this.textColor);
        cell.setTextSize(0, (float) this.nameTextSize);
        cell.setTextScaleX(this.textScaleX);
        cell.setText(name);
        // API 28 and later use a larger per-line factor. The line height is truncated before
        // multiplying by lines: a 24-pixel line gives (int) 31.2 = 31, times 3 lines = 93 pixels,
        // while the older factor gives 26 times 3 = 78.
        if (Build.VERSION.SDK_INT >= 28) {
            cell.setLineSpacing(0.0F, 1.0F);
            return (int) ((double) cell.getLineHeight() * 1.3D) * lines;
        }
        return (int) ((double) cell.getLineHeight() * 1.1D) * lines;
    }

    /**
     * Only stores the sizes. The name size is reapplied in measureHeight and the value size at the
     * top of each column's bind, so the new sizes show from the next getView.
     */
    public void setTextSize2(int nameTextSize, int valueTextSize) {
        this.nameTextSize = nameTextSize;
        this.valueTextSize = valueTextSize;
    }

    /**
     * A null array is stored without a refresh.
     */
    public void setColumnTypes(byte[] columnTypes) {
        this.columnTypes = columnTypes;
        if (this.columnTypes != null) {
            this.notifyDataSetChanged();
        }

    }

    /**
     * The new widths replace the old array and trigger a refresh, but rows already built keep the
     * cell count they were constructed with.
     */
    public void setColumnWidths(int[] columnWidths, int reserved) {
        this.columnWidths = columnWidths;
        this.notifyDataSetChanged();
    }

    /**
     * Name-column text view that, when showDivider is set, draws a one-pixel vertical line at its
     * right edge after its text.
     */
    public class NameCell extends TextView {
        private int height;
        public boolean showDivider = false;
        private Paint dividerPaint = null;
        private Rect visibleRect = null;

        public NameCell(Context context) {
            super(context);
            this.dividerPaint = new Paint();
            this.visibleRect = new Rect();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (this.showDivider) {
                this.drawDivider(canvas);
            }

        }

        private void drawDivider(Canvas canvas) {
            if (this.dividerPaint != null && this.visibleRect != null) {
                this.dividerPaint.setColor(-1);
                this.dividerPaint.setStrokeWidth(1.0F);
                // Height and the visible rect are read at draw time, so the line follows the
                // current size and, when the view is clipped, sits at the visible right edge
                // instead of the full width.
                this.height = this.getHeight();
                this.getLocalVisibleRect(this.visibleRect);
                canvas.drawLine((float) (this.visibleRect.right - 1), 0.0F, (float) (this.visibleRect.right - 1), (float) this.height, this.dividerPaint);
            }
        }
    }

    /**
     * Value-column counterpart of NameCell, built on PriceTextView, with the same optional
     * right-edge line.
     */
    public class ValueCell extends PriceTextView {
        private int height;
        public boolean showDivider = false;
        private Paint dividerPaint = null;
        private Rect visibleRect = null;

        public ValueCell(Context context) {
            super(context);
            this.dividerPaint = new Paint();
            this.visibleRect = new Rect();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (this.showDivider) {
                this.drawSingleText(canvas);
            }

        }

        /**
         * Draws the same right-edge line as NameCell.drawDivider, not text.
         */
        private void drawSingleText(Canvas canvas) {
            if (this.dividerPaint != null && this.visibleRect != null) {
                this.dividerPaint.setColor(-1);
                this.dividerPaint.setStrokeWidth(1.0F);
                this.height = this.getHeight();
                this.getLocalVisibleRect(this.visibleRect);
                canvas.drawLine((float) (this.visibleRect.right - 1), 0.0F, (float) (this.visibleRect.right - 1), (float) this.height, this.dividerPaint);
            }
        }
    }

    /**
     * One list row: a name cell, a shadow strip and a fixed array of value cells, each placed by
     * its left margin inside a RelativeLayout.
     */
    public class RowLayout extends RelativeLayout {
        public FundRankAdapter.NameCell nameCell = null;
        public FundRankAdapter.ValueCell[] valueCells = null;
        public ColumnShadowView divider;
        private boolean highlighted = false;

        public RowLayout(Context context) {
            super(context);
            // With no widths set yet, no children are created and nameCell and valueCells stay
            // null, so widths must be set before the first row is built.
            if (FundRankAdapter.this.columnWidths != null) {
                RelativeLayout.LayoutParams params = null;
                int left = FundRankAdapter.this.columnWidths[0];
                this.nameCell = FundRankAdapter.this.new NameCell(context);
                this.nameCell.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                this.nameCell.setTextSize(0, (float) FundRankAdapter.this.nameTextSize);
                this.nameCell.setTextScaleX(FundRankAdapter.this.textScaleX);
                this.nameCell.setTextColor(-1);
                // getView replaces these params with a fixed row height on every bind.
                params = new RelativeLayout.LayoutParams(left, RelativeLayout.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                this.addView(this.nameCell, params);
                this.divider = new ColumnShadowView(FundRankAdapter.this.context);
                params = new RelativeLayout.LayoutParams(20, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.leftMargin = left;
                this.addView(this.divider, params);
                // One value cell per width after the first.
                int cellCount = FundRankAdapter.this.columnWidths.length - 1;
                if (this.valueCells == null) {
                    this.valueCells = new FundRankAdapter.ValueCell[cellCount];
                }

                for (int index = 0; index < cellCount; ++index) {
                    this.valueCells[index] = FundRankAdapter.this.new ValueCell(context);
                    this.valueCells[index].setTextSize(0, (float) FundRankAdapter.this.valueTextSize);
                    this.valueCells[index].setTextScaleX(FundRankAdapter.this.textScaleX);
                    this.valueCells[index].setTextColor(-1);
                    this.valueCells[index].setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                    // The last column gets a larger right padding so its text keeps off the row's
                    // right edge.
                    if (index == cellCount - 1) {
                        this.valueCells[index].setPadding(0, 0, 10, 0);
                    } else {
                        this.valueCells[index].setPadding(0, 0, 5, 0);
                    }

                    // The starting positions match what getView computes, so a new row is laid out
                    // correctly even before its first bind.
                    params = new RelativeLayout.LayoutParams(FundRankAdapter.this.columnWidths[index + 1], RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.leftMargin = left;
                    this.addView(this.valueCells[index], params);
                    left += FundRankAdapter.this.columnWidths[index + 1];
                }

            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
        }

        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
        }

        /**
         * Indexes past the array return null, which getView treats as a column with no cell.
         */
        private PriceTextView getValueCell(int index) {
            return index < this.valueCells.length ? this.valueCells[index] : null;
        }

        @Override
        protected void dispatchDraw(Canvas canvas) {
            // Drawn after the children so the frame sits over the cells; the 2-pixel stroke is
            // inset by 1 pixel to stay inside the measured bounds.
            super.dispatchDraw(canvas);
            if (this.highlighted) {
                Paint paint = new Paint();
                paint.setStrokeWidth(2.0F);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(-1128192);
                canvas.drawRect(new Rect(1, 1, this.getMeasuredWidth() - 1, this.getMeasuredHeight() - 1), paint);
            }

        }
    }
}
