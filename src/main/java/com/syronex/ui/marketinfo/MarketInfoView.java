/*
 * Builds a vertical panel of ten rows spread over four TableLayouts (a margin header row, two
 * margin rows, an investor header row and six investor rows) and fills it with ranking totals read
 * through StkRankApi. The constructor builds every cell and registers messageHandler with
 * StockService. Service messages then call loadRankingData, which reads one FS_STK_RANKING_TOTAL,
 * writes two dates into the header date cells and formats each figure as a coloured, comma-grouped
 * string in 萬, 張 or 億. The public mode field picks the full layout, with foreign investors split
 * into two sub-rows, or the short one, and row labels follow it only when a load runs with
 * cloudRefresh set. onMeasure sizes cells from the view size, and release() unregisters the
 * handler and drops the cells, after which loads and text-size changes do nothing.
 */
package com.syronex.ui.marketinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.FS_STK_RANKING_TOTAL;
import com.syronex.kernel.serviceapi.StkRankApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.etenwidget.GradientToast;

/**
 * Shows margin balances and institutional investor figures in four stacked tables.
 */
public class MarketInfoView extends LinearLayout {
    /**
     * Total row count across all four tables; onMeasure also divides the view height by it, so
     * each row gets an equal share.
     */
    private final int rowCount = 10;
    /**
     * Only entries 0 and 2 are used, as the value-column captions of header rows 0 and 3.
     */
    private final String[] headerLabels = { "增　　　　減", "今日餘額", "增　　　　減", "本月份累積" };
    /**
     * Indexed by row number, so entries 0 and 3 stay empty because the header rows set their own
     * text. Rows 5 and 6 are the two foreign sub-rows filled only in mode 0.
     */
    private final String[] rowLabelsFull = { "", "融資餘額", "融券餘額", "", "外資", "　外國機構", "　非外國機構", "投信", "自營商", "法人合計" };
    /**
     * Short set for mode 1: investor rows move up to 4 through 7, and rows 8 and 9 get empty
     * labels (updateRowLabels also blanks their values).
     */
    private final String[] rowLabelsShort = { "", "融資餘額", "融券餘額", "", "外資", "投信", "自營商", "法人合計", "", "" };
    /**
     * Swapped only by updateRowLabels; the constructor always starts from the full set.
     */
    private String[] currentRowLabels = rowLabelsFull;

    /**
     * Entry 0 is the share of the width given to the left column. The right column takes the
     * remainder, so the two halves always add up to the full width.
     */
    private final float[] columnWeights = { 0.5f, 0.5f };
    /**
     * Entry 0 is the part of the left column given to a header label; the date cell beside it gets
     * what is left of that column.
     */
    private final float[] widthRatios = { 0.6f, 0.4f };

    private Context context = null;
    private int measuredWidth = 0;
    private int measuredHeight = 0;
    private final int maxLines = 5;
    private final int startIndex = 0;
    private int mainTextSize = 20;
    private int summaryTextSize = 20;
    /**
     * Chooses rankingTotal[0] or [1] and which rows receive values. Can be set directly or through
     * setModeAndRefresh; labels change only on a load with cloudRefresh true.
     */
    public byte mode = 0; // 0: full data, 1: simple data

    /**
     * tables[0] holds row 0, tables[1] rows 1-2, tables[2] row 3, tables[3] rows 4-9. They are
     * stacked in that order.
     */
    private TableLayout[] tables = new TableLayout[4];
    private TableRow[] rows = new TableRow[rowCount];
    /**
     * Date cells placed between label and value in header rows 0 and 3; index 0 shows CSDate and
     * index 1 shows FSIDate.
     */
    private CellTextView[] summaryCells = new CellTextView[2];
    private CellTextView[] labelCells = new CellTextView[rowCount];
    private CellTextView[] valueCells = new CellTextView[rowCount];

    private boolean isDarkTheme = false;
    /**
     * Default palette; the constructor replaces these when isDarkTheme is true. The three sign
     * colours are read by the formatters.
     */
    private int rowBackground = 0xBB323232;
    private int textColor = 0xFFFFFFFF;
    private int borderColor = 0xFFD3D3D3;
    private int positiveColor = 0xFFED1C24;
    private int negativeColor = 0xFF00FF00;
    private int neutralColor = 0xFF6495ED;

    /**
     * Set by markRefreshPending and consumed once by the handler's 2003 branch, which then reloads
     * with cloudRefresh true.
     */
    private boolean refreshPending = false;
    /**
     * Reset to false at the start of every load and set true only when ReadTotal returns RetV > 0.
     * The 1041 branch uses it to decide on the toast.
     */
    private boolean dataLoaded = false;
    /**
     * Id returned by StockService.AddHandler; release() needs it to unregister messageHandler.
     */
    private int handlerId;
    /**
     * Screen density used to turn dp paddings into pixels.
     */
    private float density;

    /**
     * Creates the market information table and seeds placeholder values.
     */
    public MarketInfoView(Context context, boolean isDarkTheme) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // The handler is registered as soon as the view exists, so messages can arrive before the
        // first measure; it stays registered until release().
        handlerId = StockService.AddHandler(messageHandler);

        density = getResources().getDisplayMetrics().density;

        this.isDarkTheme = isDarkTheme;
        // Overrides the row, text, border and negative colours. Header rows keep their fixed grey
        // regardless of theme.
        if (this.isDarkTheme) {
            rowBackground = 0xFFFFFFFF;
            textColor = 0xFF000000;
            borderColor = 0xFF4F4F4F;
            positiveColor = 0xFFED1C24;
            negativeColor = 0xFF009800;
            neutralColor = 0xFF6495ED;
        }

        for (int i = 0; i < tables.length; i++) {
            tables[i] = new TableLayout(context);
        }

        for (int i = 0; i < rowCount; i++) {
            rows[i] = new TableRow(context);
            // Rows 0 and 3 are section headers with a fixed background. Every other row uses the
            // theme's row background.
            if (i == 0 || i == 3) {
                rows[i].setBackgroundColor(0xFFABABAB);
            } else {
                rows[i].setBackgroundColor(rowBackground);
            }

            labelCells[i] = new CellTextView(context);
            valueCells[i] = new CellTextView(context);

            if (i == 0) {
                labelCells[i].setText("資券");
                labelCells[i].setBackgroundColor(0xFFABABAB);
                labelCells[i].setTextColor(0xFF000000);
                labelCells[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. density 1.5
                // gives 7.5 + 0.5 = 8 px.
                labelCells[i].setPadding((int) (5 * density + 0.5f), 0, 0, 0);

                valueCells[i].setText(headerLabels[0]);
                valueCells[i].setBackgroundColor(0xFFABABAB);
                valueCells[i].setTextColor(0xFF000000);
                valueCells[i].setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);

                // Created inside the loop when i is 0 (and 3 below) so the cell exists before it
                // is added to the row a few lines later.
                summaryCells[0] = new CellTextView(context);
                // Placeholder text; loadRankingData overwrites it with a formatted date or
                // "--/--".
                summaryCells[0].setText("06/21");
                summaryCells[0].setBackgroundColor(0xFFABABAB);
                summaryCells[0].setTextColor(0xFFFFFF00);
                summaryCells[0].setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                summaryCells[0].setPadding(0, 0, (int) (5 * density + 0.5f), 0);
                // The header label sits next to the date cell, so its right border is turned off
                // to keep the header strip unbroken.
                labelCells[i].showRightBorder = false;
            } else if (i == 3) {
                labelCells[i].setText("三大法人");
                labelCells[i].setBackgroundColor(0xFFABABAB);
                labelCells[i].setTextColor(0xFF000000);
                labelCells[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                labelCells[i].setPadding((int) (5 * density + 0.5f), 0, 0, 0);

                valueCells[i].setText(headerLabels[2]);
                valueCells[i].setBackgroundColor(0xFFABABAB);
                valueCells[i].setTextColor(0xFF000000);
                valueCells[i].setGravity(Gravity.CENTER | Gravity.CENTER_VERTICAL);

                summaryCells[1] = new CellTextView(context);
                summaryCells[1].setText("06/21");
                summaryCells[1].setBackgroundColor(0xFFABABAB);
                summaryCells[1].setTextColor(0xFFFFFF00);
                summaryCells[1].setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                summaryCells[1].setPadding(0, 0, (int) (5 * density + 0.5f), 0);
                labelCells[i].showRightBorder = false;
            } else {
                // Body rows take their label from the current label set and show "-----" until a
                // successful load writes a value.
                labelCells[i].setText(currentRowLabels[i]);
                labelCells[i].setTextColor(textColor);
                labelCells[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                labelCells[i].setPadding((int) (5 * density + 0.5f), 0, (int) (10 * density + 0.5f), 0);
                labelCells[i].borderColor = borderColor;

                valueCells[i].setText("-----");
                valueCells[i].setTextColor(textColor);
                valueCells[i].setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
                valueCells[i].setPadding((int) (5 * density + 0.5f), 0, (int) (10 * density + 0.5f), 0);
                valueCells[i].borderColor = borderColor;
            }

            // Value cells are the last column in every row, so none of them draws a right border.
            valueCells[i].showRightBorder = false;
            if (i == 0) {
                rows[i].addView(labelCells[i], new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                rows[i].addView(summaryCells[0], new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                rows[i].addView(valueCells[i], new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            } else if (i == 3) {
                rows[i].addView(labelCells[i], new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                rows[i].addView(summaryCells[1], new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                rows[i].addView(valueCells[i], new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            } else {
                rows[i].addView(labelCells[i], new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
                rows[i].addView(valueCells[i], new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
            }

            // Row 0 goes to tables[0] and row 3 to tables[2]. Rows 1-2 fall into tables[1] because
            // i <= 3 there, and rows 4-9 go to tables[3].
            if (i == 0 || i == 3) {
                if (i == 0) {
                    tables[0].addView(rows[i]);
                } else {
                    tables[2].addView(rows[i]);
                }
            } else {
                if (i <= 3) {
                    tables[1].addView(rows[i]);
                } else {
                    tables[3].addView(rows[i]);
                }
            }

            // Only row 9 sets bit 2, giving the bottom of the panel a closing line.
            if (i == rowCount - 1) {
                labelCells[i].borderFlags = 2;
                valueCells[i].borderFlags = 2;
            }
        }

        // Added in index order, so the panel reads margin header, margin rows, investor header,
        // investor rows from top to bottom.
        addView(tables[0], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(tables[1], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(tables[2], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(tables[3], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Recomputes cell widths and heights when the measured size changes.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);

        // Cell sizes are recomputed only when the spec size changes, so repeated measure passes
        // with the same size skip the setWidth and setHeight calls.
        if (measuredWidth != w || measuredHeight != h) {
            measuredWidth = w;
            measuredHeight = h;
            // Example: w = 1000 and h = 600 give cellHeight 60 and split 500.
            int cellHeight = measuredHeight / rowCount;
            int split = (int) (measuredWidth * columnWeights[0]);

            // With split 500 the header label gets 300 px and the date cell 200 px, so the two
            // together match the 500 px left column of the body rows.
            labelCells[0].setWidth((int) (widthRatios[0] * split));
            summaryCells[0].setWidth(split - (int) (widthRatios[0] * split));
            valueCells[0].setWidth(measuredWidth - split);

            // In a TableLayout a column takes its widest cell's width, so sizing one row per table
            // (rows 0, 1, 3 and 4) sets the columns for the other rows in that table.
            labelCells[1].setWidth(split);
            valueCells[1].setWidth(measuredWidth - split);

            labelCells[3].setWidth((int) (widthRatios[0] * split));
            summaryCells[1].setWidth(split - (int) (widthRatios[0] * split));
            valueCells[3].setWidth(measuredWidth - split);

            labelCells[4].setWidth(split);
            valueCells[4].setWidth(measuredWidth - split);

            // Every row gets the same height, so the ten rows together fill about the measured
            // height (integer division drops any remainder).
            for (int i = 0; i < rowCount; i++) {
                labelCells[i].setHeight(cellHeight);
                valueCells[i].setHeight(cellHeight);
            }
            summaryCells[0].setHeight(cellHeight);
            summaryCells[1].setHeight(cellHeight);
            invalidate();
        }
        // Called after the cell sizes are set so the child tables are measured with the new widths
        // and heights.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Reloads the ranking totals when the stock service reports changes.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (tables == null) {
                super.handleMessage(msg);
            }

            // Only what 1001 with service id 21 is handled; every other message passes straight to
            // the base class.
            switch (msg.what) {
                case 1001:
                    // arg1 packs a service id and a message id together; StockMessage splits them.
                    int nID = StockMessage.GetMessageID(msg.arg1);
                    int svrType = StockMessage.GetServiceID(msg.arg1);
                    if (svrType == 21) {
                        switch (nID) {
                            case 1041:
                                // The toast appears only when the last load did not return data,
                                // or no load has succeeded yet.
                                if (!dataLoaded) {
                                    showNoDataToast();
                                }
                                break;
                            case 1040:
                            case 1042:
                                // Reload without supply (bSupply false) and without relabelling
                                // rows.
                                loadRankingData(false);
                                break;
                            case 2003:
                                // A pending refresh is consumed at most once: it triggers a
                                // relabelled reload with bSupply true and clears the flag.
                                if (refreshPending) {
                                    loadRankingData(true);
                                    refreshPending = false;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Reached for every message, including those handled above.
            super.handleMessage(msg);
        }
    };

    /**
     * Sizes are in pixels (COMPLEX_UNIT_PX) and are applied at once; after release() the values
     * are stored but no cell is touched.
     */
    public void setTextSizes(int main, int summary) {
        mainTextSize = main;
        summaryTextSize = summary;
        applyTextSizes();
    }

    /**
     * Every label and value cell, header rows included, gets the main size. Only the two date
     * cells get the summary size. Null checks let this run after release().
     */
    private void applyTextSizes() {
        if (labelCells != null && valueCells != null) {
            for (int i = 0; i < rowCount; i++) {
                if (labelCells[i] != null) {
                    if (i == 0 || i == 3) {
                        labelCells[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextSize);
                    } else {
                        labelCells[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextSize);
                    }
                }
                if (valueCells[i] != null) {
                    if (i == 0 || i == 3) {
                        valueCells[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextSize);
                    } else {
                        valueCells[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, mainTextSize);
                    }
                }
            }
        }
        if (summaryCells != null) {
            summaryCells[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, summaryTextSize);
            summaryCells[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, summaryTextSize);
        }
    }

    /**
     * Mode is stored before the load so the load picks the matching ranking block and row layout.
     * Labels change only when refresh is true.
     */
    public void setModeAndRefresh(boolean refresh, byte modeValue) {
        mode = modeValue;
        loadRankingData(refresh);
    }

    /**
     * Reads one totals record and writes the header dates and every value cell it covers. On a
     * failed read (RetV <= 0) only the dates change to "--/--", and the value cells keep their
     * previous text.
     */
    private void loadRankingData(boolean cloudRefresh) {
        if (labelCells == null || valueCells == null) {
            return;
        }
        // Relabelling first resets value cells to placeholders, so rows the new mode does not fill
        // show "-----" or blank instead of old numbers.
        if (cloudRefresh) {
            updateRowLabels();
        }
        dataLoaded = false;

        // bSupply carries cloudRefresh into the read. ReadTotal fills the same object, and RetV >
        // 0 is the success test used below.
        FS_STK_RANKING_TOTAL total = new FS_STK_RANKING_TOTAL();
        total.bSupply = cloudRefresh;
        StkRankApi.ReadTotal(total);

        String csDate;
        String fsiDate;
        if (total.RetV > 0) {
            csDate = new String("");
            // Each date is split into two two-digit parts with a leading zero when needed, e.g.
            // 621 gives 6 and 21, formatted as "06/21".
            if ((total.CSDate / 100) >= 10) {
                csDate = csDate + String.valueOf(total.CSDate / 100) + "/";
            } else {
                csDate = csDate + "0" + String.valueOf(total.CSDate / 100) + "/";
            }
            if ((total.CSDate % 100) >= 10) {
                csDate = csDate + String.valueOf(total.CSDate % 100);
            } else {
                csDate = csDate + "0" + String.valueOf(total.CSDate % 100);
            }

            fsiDate = new String("");
            if ((total.FSIDate / 100) >= 10) {
                fsiDate = fsiDate + String.valueOf(total.FSIDate / 100) + "/";
            } else {
                fsiDate = fsiDate + "0" + String.valueOf(total.FSIDate / 100) + "/";
            }
            if ((total.FSIDate % 100) >= 10) {
                fsiDate = fsiDate + String.valueOf(total.FSIDate % 100);
            } else {
                fsiDate = fsiDate + "0" + String.valueOf(total.FSIDate % 100);
            }
        } else {
            csDate = new String("--/--");
            fsiDate = new String("--/--");
        }
        if (summaryCells != null) {
            summaryCells[0].setText(csDate);
            summaryCells[1].setText(fsiDate);
        }

        if (total.RetV > 0) {
            dataLoaded = true;
            // Mode 0 reads rankingTotal[0]; any other mode reads rankingTotal[1].
            FS_STK_RANKING_TOTAL.RANKING_TOTAL total1 = mode == 0 ? total.rankingTotal[0] : total.rankingTotal[1];
            // Each Leap byte is negated into the formatter's decimals. Example: wCOut 1234 with
            // leap -2 gives decimals 2 and text "12.34萬"; leap 2 gives decimals -2 and "123,400萬".
            valueCells[1].setText(formatValue(total1.wCOut, (byte) (total1.byCOutLeap * -1), "萬"));
            valueCells[2].setText(formatValue(total1.wSOut, (byte) (total1.bySOutLeap * -1), "張"));

            // Figures are shown in 億 with two decimals only when every checked value reaches 1000
            int combinedDiff;
            // Sums feed the second stage so the total row's magnitude is checked too. In mode 1
            // they start at zero.
            int combinedTotal;
            boolean displayInOku;
            // Mode 0 first checks the two foreign sub-groups and the combined foreign sums. One
            // value under 1000 in magnitude keeps the whole panel in 萬.
            if (mode == 0) {
                int foreignInvestDiff = shiftByDecimal(total1.wFrgnInvestDiff, (byte) (total1.byFrgnInvestDiffLeap * -1));
                int foreignInvestTotal = shiftByDecimal(total1.wFrgnInvestTotal, (byte) (total1.byFrgnInvestTotalLeap * -1));
                int foreignResidualDiff = shiftByDecimal(total1.wFrgnRsdtDiff, (byte) (total1.byFrgnRsdtDiffLeap * -1));
                int foreignResidualTotal = shiftByDecimal(total1.wFrgnRsdtTotal, (byte) (total1.byFrgnRsdtTotalLeap * -1));
                int foreignTotalDiff = shiftByDecimal(total1.wFrgnDiff, (byte) (total1.byFrgnDiffLeap * -1));
                int foreignTotalAll = shiftByDecimal(total1.wFrgnTotal, (byte) (total1.byFrgnTotalLeap * -1));
                combinedDiff = foreignInvestDiff + foreignResidualDiff + foreignTotalDiff;
                combinedTotal = foreignInvestTotal + foreignResidualTotal + foreignTotalAll;
                displayInOku = Math.abs(foreignInvestDiff) >= 1000
                        && Math.abs(foreignInvestTotal) >= 1000
                        && Math.abs(foreignResidualDiff) >= 1000
                        && Math.abs(foreignResidualTotal) >= 1000
                        && Math.abs(combinedDiff) >= 1000
                        && Math.abs(combinedTotal) >= 1000;
            } else {
                // Mode 1 has no foreign sub-rows, so it goes straight to the second stage.
                displayInOku = true;
                combinedDiff = 0;
                combinedTotal = 0;
            }
            // Second stage: the L and S diffs and totals, and the grand sums including the foreign
            // sums, must each reach 1000 in magnitude too.
            if (displayInOku) {
                int longDiff = shiftByDecimal(total1.wLDiff, (byte) (total1.byLDiffLeap * -1));
                int longTotal = shiftByDecimal(total1.wLDiffTotal, (byte) (total1.byLDiffTotalLeap * -1));
                int shortDiff = shiftByDecimal(total1.wSDiff, (byte) (total1.bySDiffLeap * -1));
                int shortTotalValue = shiftByDecimal(total1.wSDiffTotal, (byte) (total1.bySDiffTotalLeap * -1));
                displayInOku = Math.abs(longDiff) >= 1000
                        && Math.abs(longTotal) >= 1000
                        && Math.abs(shortDiff) >= 1000
                        && Math.abs(shortTotalValue) >= 1000
                        && Math.abs(combinedDiff + longDiff + shortDiff) >= 1000
                        && Math.abs(combinedTotal + longTotal + shortTotalValue) >= 1000;
            }

            // First row after the foreign row. In mode 0 it moves to 7 to skip the two sub-rows.
            int rowIndex = 5;
            if (displayInOku) {
                String unit = new String("億");
                // Subtracting 4 from the leap divides by another 10^4, turning 萬 units into 億.
                // Example: wFrgnDiff 123456 with leap 0 gives decimals 4 and "12.34億".
                valueCells[4].setText(formatValueWithDecimals(total1.wFrgnDiff, (byte) ((total1.byFrgnDiffLeap - 4) * -1), unit, 2));
                // The running sum is kept in plain 萬 units (the leap alone), so the total row can
                // be scaled once at the end.
                int sumDiff = shiftByDecimal(total1.wFrgnDiff, (byte) (total1.byFrgnDiffLeap * -1));
                if (mode == 0) {
                    valueCells[5].setText(formatValueWithDecimals(total1.wFrgnInvestDiff, (byte) ((total1.byFrgnInvestDiffLeap - 4) * -1), unit, 2));
                    valueCells[6].setText(formatValueWithDecimals(total1.wFrgnRsdtDiff, (byte) ((total1.byFrgnRsdtDiffLeap - 4) * -1), unit, 2));
                    // Mode 0 fills sub-rows 5 and 6, so L, S and the total land on rows 7, 8 and
                    // 9. Mode 1 puts them on 5, 6 and 7.
                    rowIndex = 7;
                }
                valueCells[rowIndex].setText(formatValueWithDecimals(total1.wLDiff, (byte) ((total1.byLDiffLeap - 4) * -1), unit, 2));
                sumDiff += shiftByDecimal(total1.wLDiff, (byte) (total1.byLDiffLeap * -1));
                rowIndex++;
                valueCells[rowIndex].setText(formatValueWithDecimals(total1.wSDiff, (byte) ((total1.bySDiffLeap - 4) * -1), unit, 2));
                sumDiff += shiftByDecimal(total1.wSDiff, (byte) (total1.bySDiffLeap * -1));
                // sumDiff is already in 萬, so decimals 4 gives 億 with two places. The total holds
                // only the foreign, L and S values, not the sub-rows.
                valueCells[rowIndex + 1].setText(formatValueWithDecimals(sumDiff, (byte) 4, unit, 2));
            } else {
                // Same rows as above but in 萬 with the full fraction from each leap.
                String unit = new String("萬");
                valueCells[4].setText(formatValue(total1.wFrgnDiff, (byte) (total1.byFrgnDiffLeap * -1), unit));
                int sumDiff = shiftByDecimal(total1.wFrgnDiff, (byte) (total1.byFrgnDiffLeap * -1));
                if (mode == 0) {
                    valueCells[5].setText(formatValue(total1.wFrgnInvestDiff, (byte) (total1.byFrgnInvestDiffLeap * -1), unit));
                    valueCells[6].setText(formatValue(total1.wFrgnRsdtDiff, (byte) (total1.byFrgnRsdtDiffLeap * -1), unit));
                    rowIndex = 7;
                }
                valueCells[rowIndex].setText(formatValue(total1.wLDiff, (byte) (total1.byLDiffLeap * -1), unit));
                sumDiff += shiftByDecimal(total1.wLDiff, (byte) (total1.byLDiffLeap * -1));
                rowIndex++;
                valueCells[rowIndex].setText(formatValue(total1.wSDiff, (byte) (total1.bySDiffLeap * -1), unit));
                sumDiff += shiftByDecimal(total1.wSDiff, (byte) (total1.bySDiffLeap * -1));
                // sumDiff is already scaled, so decimals 0 prints it as an integer.
                valueCells[rowIndex + 1].setText(formatValue(sumDiff, (byte) 0, unit));
            }
        }
    }

    /**
     * Builds a signed, comma-grouped number with an optional fraction and a unit. Positive
     * decimals divide by 10^decimals and print the remainder as the fraction; negative decimals
     * multiply by 10^-decimals and print no fraction.
     */
    private SpannableStringBuilder formatValue(int value, byte decimals, String unit) {
        int absVal;
        if (decimals >= 0) {
            absVal = (Math.abs(value)) / ((int) Math.pow(10, decimals));
        } else {
            absVal = (Math.abs(value)) * ((int) Math.pow(10, decimals * -1));
        }

        String originalText = "";
        if (value < 0) {
            originalText = originalText + "-";
        }

        // Counts the three-digit groups after the leading group. Example: 1234567 has 7 digits, so
        // 2 groups, giving leading "1" then "234" and "567".
        int max_cls_nn = ((new String(String.valueOf(absVal))).length() - 1) / 3;
        int i = max_cls_nn - 1;
        String tempStr = new String(String.valueOf((absVal / (int) Math.pow(1000, max_cls_nn)) % 1000));
        originalText = originalText + tempStr;

        if (absVal < 0) {
            absVal *= -1;
        }

        while (i >= 0) {
            tempStr = new String(String.format("%03d", ((absVal / (int) Math.pow(1000, i)) % 1000)));
            // A comma goes before each group only when the value is non-zero and the magnitude is
            // below 10,000,000. Larger magnitudes print the groups joined without separators, e.g.
            // 12345678 stays "12345678".
            if ((value > 0 && absVal < 10000000) || (value < 0 && absVal < 10000000)) {
                originalText = originalText + ",";
            }
            originalText = originalText + tempStr;
            i--;
        }

        // The fraction is the remainder of |value| zero-padded to the full decimals width.
        // Example: value 1205 with decimals 2 gives "12.05".
        if (decimals > 0) {
            String formatter = new String(String.format("%%0%dd", decimals));
            String decTempStr = new String(String.format(formatter, (Math.abs(value)) % ((int) Math.pow(10, decimals))));
            originalText = originalText + ".";
            originalText = originalText + decTempStr;
        }

        // Marks where the number ends, so the sign colour covers only the digits and the unit gets
        // a separate span.
        int spanLen = originalText.length();
        originalText = originalText + unit;

        SpannableStringBuilder originalTextSS = new SpannableStringBuilder(originalText);
        // Colour follows the sign of the raw value, not the scaled one. A value that scales to 0
        // can still show the positive or negative colour.
        if (value > 0) {
            originalTextSS.setSpan(new ForegroundColorSpan(positiveColor), 0, spanLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (value < 0) {
            originalTextSS.setSpan(new ForegroundColorSpan(negativeColor), 0, spanLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (value == 0) {
            originalTextSS.setSpan(new ForegroundColorSpan(neutralColor), 0, spanLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The unit suffix takes the theme's plain text colour. Only the
        // number part takes the positive, negative or neutral colour.
        originalTextSS.setSpan(new ForegroundColorSpan(textColor), spanLen, originalText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return originalTextSS;
    }

    /**
     * Same integer and grouping rules as formatValue, but the fraction is cut or padded to exactly
     * precision digits. With decimals <= 0 no fraction is printed and precision is ignored.
     */
    private SpannableStringBuilder formatValueWithDecimals(int value, byte decimals, String unit, int precision) {
        int absVal;
        if (decimals >= 0) {
            absVal = (Math.abs(value)) / ((int) Math.pow(10, decimals));
        } else {
            absVal = (Math.abs(value)) * ((int) Math.pow(10, decimals * -1));
        }

        String originalText = "";
        if (value < 0) {
            originalText = originalText + "-";
        }

        int max_cls_nn = ((new String(String.valueOf(absVal))).length() - 1) / 3;
        int i = max_cls_nn - 1;
        String tempStr = new String(String.valueOf((absVal / (int) Math.pow(1000, max_cls_nn)) % 1000));
        originalText = originalText + tempStr;

        if (absVal < 0) {
            absVal *= -1;
        }

        while (i >= 0) {
            tempStr = new String(String.format("%03d", ((absVal / (int) Math.pow(1000, i)) % 1000)));
            if ((value > 0 && absVal < 10000000) || (value < 0 && absVal < 10000000)) {
                originalText = originalText + ",";
            }
            originalText = originalText + tempStr;
            i--;
        }

        if (decimals > 0) {
            String formatter = new String(String.format("%%0%dd", decimals));
            String decTempStr = new String(String.format(formatter, (Math.abs(value)) % ((int) Math.pow(10, decimals))));
            // The padded remainder is always exactly decimals digits long, so this test holds
            // whenever decimals > 0.
            if (decTempStr.length() > 0) {
                originalText = originalText + ".";
                // Extra digits are dropped, not rounded: 129999 with decimals 4 gives "12.99".
                if (decTempStr.length() >= precision) {
                    decTempStr = decTempStr.substring(0, precision);
                } else {
                    // Padding covers a shortfall of one to three digits, e.g. decimals 1 with
                    // precision 2 turns "5" into "50"; a larger shortfall is left unpadded.
                    int diff = precision - decTempStr.length();
                    switch (diff) {
                        case 0:
                            break;
                        case 1:
                            decTempStr = decTempStr + "0";
                            break;
                        case 2:
                            decTempStr = decTempStr + "00";
                            break;
                        case 3:
                            decTempStr = decTempStr + "000";
                            break;
                    }
                }
                originalText = originalText + decTempStr;
            }
        }

        int spanLen = originalText.length();
        originalText = originalText + unit;

        SpannableStringBuilder originalTextSS = new SpannableStringBuilder(originalText);
        if (value > 0) {
            originalTextSS.setSpan(new ForegroundColorSpan(positiveColor), 0, spanLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (value < 0) {
            originalTextSS.setSpan(new ForegroundColorSpan(negativeColor), 0, spanLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (value == 0) {
            originalTextSS.setSpan(new ForegroundColorSpan(neutralColor), 0, spanLen, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        originalTextSS.setSpan(new ForegroundColorSpan(textColor), spanLen, originalText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return originalTextSS;
    }

    /**
     * Scales a signed value by a power of ten. Integer division truncates toward zero, so (-1234,
     * 2) gives -12 and (-12, -2) gives -1200.
     */
    private int shiftByDecimal(int value, byte decimals) {
        return decimals >= 0 ? value / ((int) Math.pow(10, decimals)) : value * ((int) Math.pow(10, decimals * -1));
    }

    /**
     * Switches the label set to the current mode and resets value cells to placeholders. Called
     * only from loadRankingData with cloudRefresh true.
     */
    private void updateRowLabels() {
        if (labelCells == null || valueCells == null) {
            return;
        }
        if (mode == 0) {
            currentRowLabels = rowLabelsFull;
        } else {
            currentRowLabels = rowLabelsShort;
        }
        for (int i = 0; i < rowCount; i++) {
            switch (i) {
                // Header rows keep the text set in the constructor.
                case 0:
                case 3:
                    break;
                // Rows 8 and 9 exist only in the full layout, so in mode 1 their values are
                // cleared to empty rather than "-----".
                case 8:
                case 9:
                    labelCells[i].setText(currentRowLabels[i]);
                    if (mode == 0) {
                        valueCells[i].setText("-----");
                    } else {
                        valueCells[i].setText("");
                    }
                    break;
                default:
                    labelCells[i].setText(currentRowLabels[i]);
                    valueCells[i].setText("-----");
                    break;
            }
        }
    }

    /**
     * Only sets the flag. The reload happens when the handler next receives message 2003 for
     * service 21.
     */
    public void markRefreshPending() {
        refreshPending = true;
    }

    /**
     * Any exception from building or showing the toast is caught and ignored, so callers never see
     * a failure here.
     */
    public void showNoDataToast() {
        try {
            GradientToast.makeMessage(context, "本分類無此資訊", Toast.LENGTH_LONG).show();
        } catch (Exception ex) {
        }
    }

    /**
     * Unregisters from StockService by the stored id before dropping the handler, then frees every
     * cell's paint objects. Null checks elsewhere make later calls on this view return early.
     */
    public void release() {
        removeAllViews();
        StockService.RemoveHandler(handlerId);
        messageHandler = null;
        tables = null;
        rows = null;
        summaryCells = null;
        // valueCells has the same length as labelCells, so one index walks both arrays.
        if (labelCells != null) {
            for (int i = 0; i < labelCells.length; i++) {
                if (labelCells[i] != null) {
                    labelCells[i].release();
                    labelCells[i] = null;
                }
                if (valueCells[i] != null) {
                    valueCells[i].release();
                    valueCells[i] = null;
                }
            }
        }
        labelCells = null;
        valueCells = null;
    }

    /**
     * Text view that can draw a right border and optional borders on any edge.
     */
    public class CellTextView extends TextView {
        /**
         * In this file only the last row sets a flag (bottom, 2); every other cell relies on
         * showRightBorder.
         */
        public int borderFlags = 0; // bits: 1 top, 2 bottom, 4 left, 8 right
        /**
         * Turned off for all value cells and for the header label cells, leaving right borders on
         * body labels only.
         */
        public boolean showRightBorder = true;
        public int borderColor = 0xFFD3D3D3;
        /**
         * Created once in the constructor and reused by every onDraw; release() nulls them and
         * drawing then skips the borders.
         */
        Rect borderRect = null;
        Paint borderPaint = null;

        public CellTextView(Context context) {
            super(context);
            borderRect = new Rect();
            borderPaint = new Paint();
        }

        public void release() {
            borderRect = null;
            borderPaint = null;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Text and background are drawn first so the border lines sit on top.
            super.onDraw(canvas);
            if (showRightBorder || borderFlags != 0) {
                if (borderPaint != null && borderRect != null) {
                    borderPaint.setStyle(Paint.Style.STROKE);
                    borderPaint.setColor(borderColor);
                    borderPaint.setStrokeWidth(1);
                    // Fills borderRect with the visible part in local coordinates; horizontal
                    // lines run to its right edge.
                    getLocalVisibleRect(borderRect);
                    if (showRightBorder) {
                        // Drawn at right - 1 so the one-pixel line falls inside the view's own
                        // bounds.
                        canvas.drawLine(borderRect.right - 1, 0, borderRect.right - 1, getHeight(), borderPaint);
                    }
                    if (borderFlags != 0) {
                        if ((borderFlags & 1) > 0) {
                            canvas.drawLine(0, 0, borderRect.right, 0, borderPaint);
                        }
                        if ((borderFlags & 2) > 0) {
                            canvas.drawLine(0, getHeight() - 1, borderRect.right, getHeight() - 1, borderPaint);
                        }
                        if ((borderFlags & 4) > 0) {
                            canvas.drawLine(0, 0, 0, getHeight(), borderPaint);
                        }
                        if ((borderFlags & 8) > 0) {
                            // Bit 8 draws the same line as showRightBorder, so setting both draws
                            // it twice.
                            canvas.drawLine(borderRect.right - 1, 0, borderRect.right - 1, getHeight(), borderPaint);
                        }
                    }
                }
            }
        }
    }
}
