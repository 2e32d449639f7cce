/*
 * Builds an Android panel that shows a company's share buyback records as a five-tab table below a
 * menu spinner. The constructor lays out four parts from top to bottom: a spinner strip with a
 * right-aligned date, a row of five tab markers, a header, and a ListView fed by InventoryAdapter.
 * The header puts all five column sets in one row and shows only the selected one. loadInventory
 * reads the records through StkBasicApi, turns each into display strings in a BuybackRecord, and
 * hands a copy of the list to the adapter. A horizontal swipe longer than a quarter of the width
 * changes selectedTab, which updateTabVisibility, getView and dispatchDraw all read to pick the
 * visible header, the row fields and the separator line. Menu picks from the spinner are passed on
 * to the handler given to setHandlerSelection.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_READ_COMPANY_DATA_BUY_INVENTORY;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Sizes are fixed at construction: every width and height below comes from the width and height
 * passed in or from ChartSizes, and no method in this class recomputes them.
 */
public class BuybackInventoryView extends RelativeLayout {

    // ==================== Member Variables ====================
    private Context context = null;

    /**
     * Receives a copy of the what value of each spinner menu message; it stays null until
     * setHandlerSelection is called, and while it is null those picks are dropped.
     */
    private Handler selectionHandler;
    /**
     * Width in pixels passed to the constructor; all column widths, the tab marker width, the
     * shadow positions and the swipe threshold are fractions of it.
     */
    private int viewWidth;
    /**
     * Total height passed in; it is only used to size the list to the space left below the spinner
     * strip, the markers and the header.
     */
    private int viewHeight;

    /**
     * X of the last ACTION_DOWN, kept so that the following ACTION_UP can measure how far the
     * finger moved sideways.
     */
    private float touchDownX;
    /**
     * Spinner width is 30% of viewWidth, so a width of 1000 gives a 300 px spinner.
     */
    private int spinnerWidth;
    /**
     * Height of the spinner strip; it is also the top offset of the markers, and is part of the
     * offset of the header, the list and the separator line.
     */
    private int spinnerHeight;

    /**
     * Dark strip holding the spinner on the left and valueText on the right.
     */
    private RelativeLayout spinnerContainer = null;

    /**
     * Holds the five tab markers, placed directly under the spinner strip.
     */
    private RelativeLayout tabMarkerContainer = null;
    /**
     * One marker per tab, each viewWidth / 5 wide and laid side by side; the marker at selectedTab
     * is blue and the others are transparent.
     */
    private View[] tabIndicators = null;
    /**
     * Marker height in pixels; it is added to spinnerHeight to find the top of the header, the
     * list and the separator line drawn in dispatchDraw.
     */
    private int indicatorHeight = 5;
    /**
     * Index of the visible tab, from 0 to 4; the swipe handler clamps it at both ends.
     */
    private int selectedTab = 0;

    /**
     * Header band with a translucent grey background, holding headerRow and a narrow shadow after
     * the first column.
     */
    private RelativeLayout tabHeaderLayout = null;
    /**
     * Horizontal row holding all five column sets; each set is as wide as the view, so only the
     * one left VISIBLE by updateTabVisibility is shown.
     */
    private LinearLayout headerRow = null;
    /**
     * Header cells for tab 0; the column layouts for tabs 1 to 4 below follow the same pattern.
     */
    private LinearLayout column0Layout = null;
    private LinearLayout column1Layout = null;
    private LinearLayout column2Layout = null;
    private LinearLayout column3Layout = null;
    private LinearLayout column4Layout = null;

    /**
     * Spinner that opens a menu of the nine entries in menuLabels.
     */
    private MenuDialogSpinner menuSpinner = null;
    /**
     * Three header TextViews for tab 0; dispatchDraw places its separator at the right edge of
     * element 1 of the selected tab's array.
     */
    private TextView[] column0Texts = null;
    private TextView[] column1Texts = null;
    private TextView[] column2Texts = null;
    private TextView[] column3Texts = null;
    private TextView[] column4Texts = null;
    /**
     * Shows the date of the data as two-digit month and day parts joined by a slash, or --/-- when
     * nothing is loaded or the read failed.
     */
    private TextView valueText = null;
    /**
     * List of rows under the header; it and its adapter are created once and then reused.
     */
    private ListView listView = null;
    private InventoryAdapter adapter = null;

    /**
     * Menu entries for the spinner; buildLayout loads them from index 0 and marks the entry at
     * index 8 as chosen.
     */
    private String[] menuLabels = new String[]{
            "基本資料", "公司資料", "除權除息", "股利資訊", "董監持股",
            "董監申讓", "董監質設", "集保庫存", "買回庫藏股"
    };

    /**
     * Header labels for tab 0, one per column; the line break inside a label splits it over two
     * lines, and header cells are two scaled row heights tall.
     */
    private String[] tab0Labels = new String[]{"董事會\n決議日期", "買回金額上限\n(千元)", "預定買回股數\n(千股)"};
    private String[] tab1Labels = new String[]{"董事會\n決議日期", "買回價格區間\n(元)", "預定買回期間"};
    private String[] tab2Labels = new String[]{"董事會\n決議日期", "買回目的", "執行完畢"};
    private String[] tab3Labels = new String[]{"董事會\n決議日期", "已買回股數\n(千股)", "佔預定買回\n股數比例(%)"};
    private String[] tab4Labels = new String[]{"董事會\n決議日期", "已買回股數\n每股平均價格", "佔公司已發行\n股數比例(%)"};

    /**
     * Column widths for tab 0 as fractions of viewWidth; a width of 1000 gives columns of 250, 375
     * and 375 px. Header cells and list rows both read these arrays, so changing one entry changes
     * both.
     */
    private float[] tab0Widths = new float[]{0.25f, 0.375f, 0.375f};
    private float[] tab1Widths = new float[]{0.25f, 0.375f, 0.375f};
    /**
     * Tab 2 gives the second column half the width; the header and getView both take their three
     * cell widths from these fractions.
     */
    private float[] tab2Widths = new float[]{0.25f, 0.50f, 0.375f};
    private float[] tab3Widths = new float[]{0.25f, 0.375f, 0.375f};
    private float[] tab4Widths = new float[]{0.25f, 0.375f, 0.375f};

    /**
     * Set in buildContent and again in every BuybackRowView constructor; it is only used to look
     * up the column_shadow drawable.
     */
    private ResourceHelper resourceHelper = null;
    /**
     * Header shadow placed at a quarter of the width, after the first column.
     */
    private View shadowView = null;
    /**
     * Records from the last loadInventory call, in reverse order of the service array. The adapter
     * keeps its own copy, so changes here show only after setRecords.
     */
    private List<BuybackRecord> records = new ArrayList<>();
    /**
     * Created on the first draw and then reused for the separator line.
     */
    Paint shadowPaint = null;

    // ==================== Inner Classes ====================
    class BuybackRecord {
        // Tab 0
        public String date;
        /**
         * Filled by loadInventory with thousands separators, or with --- when the source value is
         * missing.
         */
        public String maxAmount;
        public String plannedShares;
        // Tab 1
        public String priceRange;
        /**
         * Start of the period with its year and end with only month and day, joined by ~.
         */
        public String buybackPeriod;
        // Tab 2
        public String purpose;
        /**
         * Y, N or ---, derived from bought and planned shares.
         */
        public String finished;
        // Tab 3
        public String boughtShares;
        /**
         * Two-decimal text made from a value stored in hundredths.
         */
        public String boughtRatio;
        // Tab 4
        public String averagePrice;
        public String completionPercent;
    }

    /**
     * One list row made of three TextViews in a horizontal LinearLayout, plus the same shadow
     * strip as the header. The constructor only sets colours, padding and a default text size.
     * getView sets the cell widths, gravity and text sizes for the current tab.
     */
    class BuybackRowView extends RelativeLayout {

        private LinearLayout textRow = null;
        public TextView firstText = null;
        public TextView secondText = null;
        public TextView thirdText = null;
        public View shadowView = null;
        private int dividerWidth;

        public BuybackRowView(Context context) {
            super(context);

            // This writes the outer view's resourceHelper field, not a field of the row.
            resourceHelper = new ResourceHelper(context);
            // A quarter of the width, the first column's share; the shadow is a tenth of it, so a
            // width of 1000 gives a 25 px shadow.
            dividerWidth = (int) (viewWidth * 0.25);
            textRow = new LinearLayout(context);
            textRow.setOrientation(LinearLayout.HORIZONTAL);
            // Cells are 1.7 row heights tall and wrap their content until getView fixes their
            // widths.
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, (int) (ChartSizes.getRowHeight() * 1.7));
            rowParams.gravity = Gravity.CENTER_VERTICAL;
            firstText = new TextView(context);
            firstText.setTextColor(Color.WHITE);
            firstText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            firstText.setPadding(5, 0, 0, 0);
            // Text size uses the unit from ChartSizes.getVariant with the row height as the size;
            // getView may shrink it for long text.
            firstText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
            textRow.addView(firstText, rowParams);

            secondText = new TextView(context);
            secondText.setTextColor(Color.WHITE);
            secondText.setPadding(5, 0, 5, 0);
            secondText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
            textRow.addView(secondText, rowParams);

            thirdText = new TextView(context);
            thirdText.setTextColor(Color.WHITE);
            thirdText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
            thirdText.setPadding(5, 0, 5, 0);
            textRow.addView(thirdText, rowParams);

            // The text row spans the full width and is centred vertically in the row.
            RelativeLayout.LayoutParams rowContainerParams = new RelativeLayout.LayoutParams(
                    viewWidth, (int) (ChartSizes.getRowHeight() * 1.7));
            rowContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(textRow, rowContainerParams);

            shadowView = new View(context);
            shadowView.setBackgroundResource(resourceHelper.getDrawableId("column_shadow"));
            RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(
                    (int) (dividerWidth * 0.1), (int) (ChartSizes.getRowHeight() * 1.7));
            shadowParams.addRule(RelativeLayout.CENTER_VERTICAL);
            // A left margin of a quarter of the width puts the shadow on the boundary after the
            // first column, where the header shadow also sits.
            shadowParams.leftMargin = (int) (viewWidth * 0.25);
            addView(shadowView, shadowParams);
        }
    }

    /**
     * Turns the record list into BuybackRowView rows and picks the fields to show from the outer
     * selectedTab, so it must be told to refresh after the tab changes.
     */
    class InventoryAdapter extends BaseAdapter {

        /**
         * The adapter's own copy of the records; it hides the outer view's list of the same name,
         * and only setRecords fills it.
         */
        private List<BuybackRecord> records = new ArrayList<>();
        private Context context;

        public InventoryAdapter(Context context) {
            this.context = context;
        }

        /**
         * Clears the adapter's list and copies the elements in one by one, so the caller may clear
         * or refill its own list afterwards without changing the rows. A null list throws at
         * list.size(), and an empty list leaves no rows. Callers still need notifyDataSetChanged
         * to redraw.
         */
        public void setRecords(List<BuybackRecord> list) {
            records.clear();
            for (int i = 0; i < list.size(); i++) {
                records.add(list.get(i));
            }
        }

        @Override
        public int getCount() {
            return records.size();
        }

        /**
         * Returns the position itself as a boxed Integer, not a BuybackRecord.
         */
        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Reuses the given view when there is one, sets the stripe colour from the position, then
         * fills the three cells for the selected tab. A cell whose measured text is wider than its
         * column gets a smaller text size. A cell that fits is set back to full size, because a
         * reused row may still carry the smaller size from an earlier position.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            BuybackRowView rowView;
            // The cast holds because this adapter only ever returns BuybackRowView rows.
            if (view == null) {
                rowView = new BuybackRowView(context);
            } else {
                rowView = (BuybackRowView) view;
            }

            // Odd positions get a lighter translucent grey and even ones a darker grey, giving
            // striped rows; position 3 is light and position 4 is dark.
            if (i % 2 == 1) {
                rowView.setBackgroundDrawable(new GradientDrawable(
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[]{0xBB323232, 0xBB323232, 0xBB323232}));
            } else {
                rowView.setBackgroundColor(0xBB1E1E1E);
            }

            // Rows past the end of the list keep only their stripe; this guard comes before every
            // records.get call in the switch.
            if (i >= records.size()) {
                return rowView;
            }

            // Every case takes the same steps with its own width fractions and fields; only the
            // fields, the shrink factor and the alignment of the second and third cells differ.
            switch (selectedTab) {
                case 1:
                    // Column widths in pixels; with a width of 1000 and tab1Widths these are 250,
                    // 375 and 375.
                    int[] col1W = new int[]{
                            (int) (viewWidth * tab1Widths[0]),
                            (int) (viewWidth * tab1Widths[1]),
                            (int) (viewWidth * tab1Widths[2])
                    };
                    rowView.firstText.setWidth(col1W[0]);
                    rowView.secondText.setWidth(col1W[1]);
                    rowView.secondText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    rowView.thirdText.setWidth(col1W[2]);
                    rowView.thirdText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                    // measureTextWidth adds 10 px to the measured text. A date measuring 245 px
                    // gives 255, which is over a 250 px column, so the date drops to 0.8 of the
                    // row height.
                    if (measureTextWidth((int) ChartSizes.getRowHeight(), records.get(i).date) > col1W[0]) {
                        rowView.firstText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
                    } else {
                        rowView.firstText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                    }
                    rowView.firstText.setText(records.get(i).date);

                    // The price range and the period are shrunk further on this tab, to 0.7 of the
                    // row height, when they do not fit.
                    if (measureTextWidth((int) ChartSizes.getRowHeight(), records.get(i).priceRange) > col1W[1]) {
                        rowView.secondText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.7));
                    } else {
                        rowView.secondText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                    }
                    rowView.secondText.setText(records.get(i).priceRange);

                    if (measureTextWidth((int) ChartSizes.getRowHeight(), records.get(i).buybackPeriod) > col1W[2]) {
                        rowView.thirdText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.7));
                    } else {
                        rowView.thirdText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                    }
                    rowView.thirdText.setText(records.get(i).buybackPeriod);
                    break;

                case 2:
                    int[] col2W = new int[]{
                            (int) (viewWidth * tab2Widths[0]),
                            (int) (viewWidth * tab2Widths[1]),
                            (int) (viewWidth * tab2Widths[2])
                    };
                    rowView.firstText.setWidth(col2W[0]);
                    rowView.secondText.setWidth(col2W[1]);
                    // The purpose text is left aligned and the Y/N column centred, while the
                    // numeric tabs right-align both value columns.
                    rowView.secondText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    rowView.thirdText.setWidth(col2W[2]);
                    rowView.thirdText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

                    if (measureTextWidth((int) ChartSizes.getRowHeight(), records.get(i).date) > col2W[0]) {
                        rowView.firstText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
                    } else {
                        rowView.firstText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                    }
                    rowView.firstText.setText(records.get(i).date);

                    // With tab2Widths and a width of 1000 the purpose column is 500 px, so a
                    // purpose measuring up to 490 px stays at full size.
                    if (measureTextWidth((int) ChartSizes.getRowHeight(), records.get(i).purpose) > col2W[1]) {
                        rowView.secondText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
                    } else {
                        rowView.secondText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                    }
                    rowView.secondText.setText(records.get(i).purpose);

                    if (measureTextWidth((int) ChartSizes.getRowHeight(), records.get(i).finished) > col2W[2]) {
                        rowView.thirdText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
                    } else {
                        rowView.thirdText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                    }
                    rowView.thirdText.setText(records.get(i).finished);
                    break;

                case 3:
                    int[] col3W = new int[]{
                            (int) (viewWidth * tab3Widths[0]),
                            (int) (viewWidth * tab3Widths[1]),
                            (int) (viewWidth * tab3Widths[2])
                    };
                    rowView.firstText.setWidth(col3W[0]);
                    rowView.secondText.setWidth(col3W[1]);
                    // Counts and ratios are right-aligned so their digits line up across rows.
                    rowView.secondText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    rowView.thirdText.setWidth(col3W[2]);
                    rowView.thirdText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                    if (measureTextWidth((int) ChartSizes.getRowHeight(), records.get(i).date) > col3W[0]) {
                        rowView.firstText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
                    } else {
                        rowView.firstText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                    }
                    rowView.firstText.setText(records.get(i).date);

                    if (measureTextWidth((int) ChartSizes.getRowHeight(), records.get(i).boughtShares) > col3W[1]) {
                        rowView.secondText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
                    } else {
                        rowView.secondText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                    }
                    rowView.secondText.setText(records.get(i).boughtShares);

                    if (measureTextWidth((int) ChartSizes.getRowHeight(), records.get(i).boughtRatio) > col3W[2]) {
                        rowView.thirdText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
                    } else {
                        rowView.thirdText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                    }
                    rowView.thirdText.setText(records.get(i).boughtRatio);
                    break;

                case 4:
                    int[] col4W = new int[]{
                            (int) (viewWidth * tab4Widths[0]),
                            (int) (viewWidth * tab4Widths[1]),
                            (int) (viewWidth * tab4Widths[2])
                    };
                    rowView.firstText.setWidth(col4W[0]);
                    rowView.secondText.setWidth(col4W[1]);
                    rowView.secondText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    rowView.thirdText.setWidth(col4W[2]);
                    rowView.thirdText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                    if (measureTextWidth((int) ChartSizes.getRowHeight(), records.get(i).date) > col4W[0]) {
                        rowView.firstText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
                    } else {
                        rowView.firstText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                    }
                    rowView.firstText.setText(records.get(i).date);

                    // Average price and issued-share ratio use the same 0.8 shrink as the other
                    // numeric tabs.
                    if (measureTextWidth((int) ChartSizes.getRowHeight(), records.get(i).averagePrice) > col4W[1]) {
                        rowView.secondText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
                    } else {
                        rowView.secondText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                    }
                    rowView.secondText.setText(records.get(i).averagePrice);

                    if (measureTextWidth((int) ChartSizes.getRowHeight(), records.get(i).completionPercent) > col4W[2]) {
                        rowView.thirdText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
                    } else {
                        rowView.thirdText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                    }
                    rowView.thirdText.setText(records.get(i).completionPercent);
                    break;

                // Tab 0 is the state after construction and shows the maximum amount and the
                // planned shares.
                case 0:
                    int[] col0W = new int[]{
                            (int) (viewWidth * tab0Widths[0]),
                            (int) (viewWidth * tab0Widths[1]),
                            (int) (viewWidth * tab0Widths[2])
                    };
                    rowView.firstText.setWidth(col0W[0]);
                    rowView.secondText.setWidth(col0W[1]);
                    rowView.secondText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    rowView.thirdText.setWidth(col0W[2]);
                    rowView.thirdText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                    if (measureTextWidth((int) ChartSizes.getRowHeight(), records.get(i).date) > col0W[0]) {
                        rowView.firstText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
                    } else {
                        rowView.firstText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                    }
                    rowView.firstText.setText(records.get(i).date);

                    if (measureTextWidth((int) ChartSizes.getRowHeight(), records.get(i).maxAmount) > col0W[1]) {
                        rowView.secondText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
                    } else {
                        rowView.secondText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                    }
                    rowView.secondText.setText(records.get(i).maxAmount);

                    if (measureTextWidth((int) ChartSizes.getRowHeight(), records.get(i).plannedShares) > col0W[2]) {
                        rowView.thirdText.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
                    } else {
                        rowView.thirdText.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                    }
                    rowView.thirdText.setText(records.get(i).plannedShares);
                    break;
            }

            return rowView;
        }
    }

    // ==================== Constructor and Initialization ====================
    public BuybackInventoryView(Context context, int width, int height) {
        // Width and height are stored before buildLayout runs, because every child size is derived
        // from them.
        super(context);
        this.context = context;
        viewWidth = width;
        viewHeight = height;
        buildLayout();
    }

    /**
     * Builds the spinner strip and the five tab markers, then calls buildContent for the header
     * and the list. Each child is created only while its field is still null. The markers are
     * placed left to right at multiples of viewWidth / 5.
     */
    private void buildLayout() {
        if (spinnerContainer == null) {
            spinnerContainer = new RelativeLayout(context);
        }
        spinnerContainer.setBackgroundColor(0xFF333333);

        // A width of 1000 gives a 300 px spinner, and a header height of 40 gives a 56 px strip.
        spinnerWidth = (int) (viewWidth * 0.3);
        spinnerHeight = (int) (ChartSizes.getHeaderHeight() * 1.4);
        if (menuSpinner == null) {
            menuSpinner = new MenuDialogSpinner(context);
        }
        menuSpinner.setSpinnerType(3);
        menuSpinner.setSpinnerLineWidth(25);
        menuSpinner.setSpinnerWidth(spinnerWidth);
        menuSpinner.setSpinnerHeight(spinnerHeight);
        menuSpinner.setRectVisible(4);
        menuSpinner.setSpinnerTextSize((int) ChartSizes.getHeaderHeight());
        menuSpinner.setMenuTextSize((int) ChartSizes.getRowHeight());
        menuSpinner.setSpinnerShowAllText(true);
        menuSpinner.setMenuLabels(0, menuLabels);
        menuSpinner.setMenuSelected(8);
        // The spinner reports a pick through this handler. A freshly obtained Message carrying
        // only msg.what is sent on, since msg itself is still being dispatched.
        menuSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // selectionHandler is read when each message arrives, so setHandlerSelection may
                // be called any time after construction.
                if (selectionHandler != null) {
                    Message selectionMsg = Message.obtain();
                    selectionMsg.what = msg.what;
                    selectionHandler.sendMessage(selectionMsg);
                }
                // Returning false lets the plain Handler's own handleMessage run as well, and it
                // does nothing.
                return false;
            }
        }));

        RelativeLayout.LayoutParams spinnerParams = new RelativeLayout.LayoutParams(
                spinnerWidth, spinnerHeight);
        spinnerContainer.addView(menuSpinner, spinnerParams);

        // valueText starts as --/-- until loadInventory reads a date.
        valueText = new TextView(context);
        valueText.setTextColor(0xFFFFFF00);
        valueText.setGravity(Gravity.RIGHT);
        valueText.setTextSize(ChartSizes.getVariant(), ChartSizes.getHeaderHeight());
        valueText.setText("--/--");
        RelativeLayout.LayoutParams valueParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        valueParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        spinnerContainer.addView(valueText, valueParams);

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                viewWidth, spinnerHeight);
        addView(spinnerContainer, containerParams);

        if (tabMarkerContainer == null) {
            tabMarkerContainer = new RelativeLayout(context);
        }

        if (tabIndicators == null) {
            tabIndicators = new View[5];
        }

        if (tabIndicators[0] == null) {
            tabIndicators[0] = new View(context);
        }
        // Initial marker colour comes from selectedTab; updateTabVisibility later sets all five
        // again.
        if (selectedTab == 0) {
            tabIndicators[0].setBackgroundColor(0xFF32B1FF);
        } else {
            tabIndicators[0].setBackgroundColor(0x00000000);
        }
        // With a width of 1000 each marker is 200 px wide, and the next four get left margins of
        // 200, 400, 600 and 800. Integer division means a width of 1004 still gives 200 px
        // markers.
        RelativeLayout.LayoutParams indicatorParams = new RelativeLayout.LayoutParams(
                viewWidth / 5, indicatorHeight);
        tabMarkerContainer.addView(tabIndicators[0], indicatorParams);

        if (tabIndicators[1] == null) {
            tabIndicators[1] = new View(context);
        }
        if (selectedTab == 1) {
            tabIndicators[1].setBackgroundColor(0xFF32B1FF);
        } else {
            tabIndicators[1].setBackgroundColor(0x00000000);
        }
        indicatorParams = new RelativeLayout.LayoutParams(viewWidth / 5, indicatorHeight);
        indicatorParams.leftMargin = viewWidth / 5;
        tabMarkerContainer.addView(tabIndicators[1], indicatorParams);

        if (tabIndicators[2] == null) {
            tabIndicators[2] = new View(context);
        }
        if (selectedTab == 2) {
            tabIndicators[2].setBackgroundColor(0xFF32B1FF);
        } else {
            tabIndicators[2].setBackgroundColor(0x00000000);
        }
        indicatorParams = new RelativeLayout.LayoutParams(viewWidth / 5, indicatorHeight);
        indicatorParams.leftMargin = (viewWidth / 5) * 2;
        tabMarkerContainer.addView(tabIndicators[2], indicatorParams);

        if (tabIndicators[3] == null) {
            tabIndicators[3] = new View(context);
        }
        if (selectedTab == 3) {
            tabIndicators[3].setBackgroundColor(0xFF32B1FF);
        } else {
            tabIndicators[3].setBackgroundColor(0x00000000);
        }
        indicatorParams = new RelativeLayout.LayoutParams(viewWidth / 5, indicatorHeight);
        indicatorParams.leftMargin = (viewWidth / 5) * 3;
        tabMarkerContainer.addView(tabIndicators[3], indicatorParams);

        if (tabIndicators[4] == null) {
            tabIndicators[4] = new View(context);
        }
        if (selectedTab == 4) {
            tabIndicators[4].setBackgroundColor(0xFF32B1FF);
        } else {
            tabIndicators[4].setBackgroundColor(0x00000000);
        }
        indicatorParams = new RelativeLayout.LayoutParams(viewWidth / 5, indicatorHeight);
        indicatorParams.leftMargin = (viewWidth / 5) * 4;
        tabMarkerContainer.addView(tabIndicators[4], indicatorParams);

        RelativeLayout.LayoutParams markerContainerParams = new RelativeLayout.LayoutParams(
                viewWidth, indicatorHeight);
        // The marker row sits directly under the spinner strip.
        markerContainerParams.topMargin = spinnerHeight;
        addView(tabMarkerContainer, markerContainerParams);

        // buildContent must run after spinnerHeight is set, because it positions the header and
        // the list from it.
        buildContent();
    }

    /**
     * Builds the header band with all five column sets in one row, adds the header shadow and the
     * list, then shows the set for selectedTab. Header cells get fixed widths from the tab width
     * arrays and a height of 2 × 1.4 row heights. A row height of 20 gives 56 px cells.
     */
    private void buildContent() {
        if (tabHeaderLayout == null) {
            tabHeaderLayout = new RelativeLayout(context);
            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{0xBB323232, 0xBB323232, 0xBB323232});
            tabHeaderLayout.setBackgroundDrawable(gradient);
        }

        if (headerRow == null) {
            headerRow = new LinearLayout(context);
            headerRow.setOrientation(LinearLayout.HORIZONTAL);
            // The row is five view widths long; the hidden sets are GONE, so they take no space
            // and the visible set starts at the left edge.
            headerRow.setLayoutParams(new LinearLayout.LayoutParams(
                    viewWidth, (int) (ChartSizes.getRowHeight() * 1.4 * 2)));
        }

        if (column0Layout == null) {
            column0Layout = new LinearLayout(context);
            column0Layout.setOrientation(LinearLayout.HORIZONTAL);
            column0Layout.setLayoutParams(new LinearLayout.LayoutParams(
                    viewWidth, (int) (ChartSizes.getRowHeight() * 1.4 * 2)));
        }
        if (column0Texts == null) {
            column0Texts = new TextView[3];
        }

        // Cells wrap their content, but setWidth fixes each width; here the widths come from
        // tab0Widths.
        LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) (ChartSizes.getRowHeight() * 1.4 * 2));
        int[] cellWidths = new int[]{
                (int) (viewWidth * tab0Widths[0]),
                (int) (viewWidth * tab0Widths[1]),
                (int) (viewWidth * tab0Widths[2])
        };

        // A cell is created and added only when its slot is empty, so existing cells are not added
        // again.
        for (int i = 0; i < 3; i++) {
            if (column0Texts[i] == null) {
                column0Texts[i] = new TextView(context);
                column0Texts[i].setGravity(Gravity.CENTER_HORIZONTAL);
                column0Texts[i].setHeight((int) (ChartSizes.getRowHeight() * 1.4 * 2));
                column0Texts[i].setWidth(cellWidths[i]);
                column0Texts[i].setTextColor(Color.WHITE);
                column0Texts[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                column0Texts[i].setText(tab0Labels[i]);
                column0Layout.addView(column0Texts[i], cellParams);
            }
        }
        headerRow.addView(column0Layout);

        if (column1Layout == null) {
            column1Layout = new LinearLayout(context);
            column1Layout.setOrientation(LinearLayout.HORIZONTAL);
            column1Layout.setLayoutParams(new LinearLayout.LayoutParams(
                    viewWidth, (int) (ChartSizes.getRowHeight() * 1.4 * 2)));
        }
        if (column1Texts == null) {
            column1Texts = new TextView[3];
        }

        cellParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) (ChartSizes.getRowHeight() * 1.4 * 2));
        cellWidths = new int[]{
                (int) (viewWidth * tab1Widths[0]),
                (int) (viewWidth * tab1Widths[1]),
                (int) (viewWidth * tab1Widths[2])
        };

        for (int i = 0; i < 3; i++) {
            if (column1Texts[i] == null) {
                column1Texts[i] = new TextView(context);
                column1Texts[i].setGravity(Gravity.CENTER_HORIZONTAL);
                column1Texts[i].setHeight((int) (ChartSizes.getRowHeight() * 1.4 * 2));
                column1Texts[i].setWidth(cellWidths[i]);
                column1Texts[i].setTextColor(Color.WHITE);
                column1Texts[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                column1Texts[i].setText(tab1Labels[i]);
                column1Layout.addView(column1Texts[i], cellParams);
            }
        }
        headerRow.addView(column1Layout);

        if (column2Layout == null) {
            column2Layout = new LinearLayout(context);
            column2Layout.setOrientation(LinearLayout.HORIZONTAL);
            column2Layout.setLayoutParams(new LinearLayout.LayoutParams(
                    viewWidth, (int) (ChartSizes.getRowHeight() * 1.4 * 2)));
        }
        if (column2Texts == null) {
            column2Texts = new TextView[3];
        }

        cellParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) (ChartSizes.getRowHeight() * 1.4 * 2));
        cellWidths = new int[]{
                (int) (viewWidth * tab2Widths[0]),
                (int) (viewWidth * tab2Widths[1]),
                (int) (viewWidth * tab2Widths[2])
        };

        for (int i = 0; i < 3; i++) {
            if (column2Texts[i] == null) {
                column2Texts[i] = new TextView(context);
                column2Texts[i].setGravity(Gravity.CENTER_HORIZONTAL);
                column2Texts[i].setHeight((int) (ChartSizes.getRowHeight() * 1.4 * 2));
                column2Texts[i].setWidth(cellWidths[i]);
                column2Texts[i].setTextColor(Color.WHITE);
                column2Texts[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                column2Texts[i].setText(tab2Labels[i]);
                column2Layout.addView(column2Texts[i], cellParams);
            }
        }
        headerRow.addView(column2Layout);

        if (column3Layout == null) {
            column3Layout = new LinearLayout(context);
            column3Layout.setOrientation(LinearLayout.HORIZONTAL);
            column3Layout.setLayoutParams(new LinearLayout.LayoutParams(
                    viewWidth, (int) (ChartSizes.getRowHeight() * 1.4 * 2)));
        }
        if (column3Texts == null) {
            column3Texts = new TextView[3];
        }

        cellParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) (ChartSizes.getRowHeight() * 1.4 * 2));
        cellWidths = new int[]{
                (int) (viewWidth * tab3Widths[0]),
                (int) (viewWidth * tab3Widths[1]),
                (int) (viewWidth * tab3Widths[2])
        };

        for (int i = 0; i < 3; i++) {
            if (column3Texts[i] == null) {
                column3Texts[i] = new TextView(context);
                column3Texts[i].setGravity(Gravity.CENTER_HORIZONTAL);
                column3Texts[i].setHeight((int) (ChartSizes.getRowHeight() * 1.4 * 2));
                column3Texts[i].setWidth(cellWidths[i]);
                column3Texts[i].setTextColor(Color.WHITE);
                column3Texts[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                column3Texts[i].setText(tab3Labels[i]);
                column3Layout.addView(column3Texts[i], cellParams);
            }
        }
        headerRow.addView(column3Layout);

        if (column4Layout == null) {
            column4Layout = new LinearLayout(context);
            column4Layout.setOrientation(LinearLayout.HORIZONTAL);
            column4Layout.setLayoutParams(new LinearLayout.LayoutParams(
                    viewWidth, (int) (ChartSizes.getRowHeight() * 1.4 * 2)));
        }
        if (column4Texts == null) {
            column4Texts = new TextView[3];
        }

        cellParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                (int) (ChartSizes.getRowHeight() * 1.4 * 2));
        cellWidths = new int[]{
                (int) (viewWidth * tab4Widths[0]),
                (int) (viewWidth * tab4Widths[1]),
                (int) (viewWidth * tab4Widths[2])
        };

        for (int i = 0; i < 3; i++) {
            if (column4Texts[i] == null) {
                column4Texts[i] = new TextView(context);
                column4Texts[i].setGravity(Gravity.CENTER_HORIZONTAL);
                column4Texts[i].setHeight((int) (ChartSizes.getRowHeight() * 1.4 * 2));
                column4Texts[i].setWidth(cellWidths[i]);
                column4Texts[i].setTextColor(Color.WHITE);
                column4Texts[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                column4Texts[i].setText(tab4Labels[i]);
                column4Layout.addView(column4Texts[i], cellParams);
            }
        }
        headerRow.addView(column4Layout);
        tabHeaderLayout.addView(headerRow);

        // Header shadow, a tenth of a quarter of the width wide, at the first column's right edge;
        // a width of 1000 gives 25 px at x 250, the same as in each row.
        resourceHelper = new ResourceHelper(context);
        shadowView = new View(context);
        shadowView.setBackgroundResource(resourceHelper.getDrawableId("column_shadow"));
        RelativeLayout.LayoutParams shadowParams = new RelativeLayout.LayoutParams(
                (int) (viewWidth * 0.25 * 0.1), (int) (ChartSizes.getRowHeight() * 1.4 * 2));
        shadowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        shadowParams.leftMargin = (int) (viewWidth * 0.25);
        tabHeaderLayout.addView(shadowView, shadowParams);

        // Header height is the row height times 1.4, truncated, then doubled; the header starts
        // below the spinner strip and the markers.
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
                viewWidth, (int) (ChartSizes.getRowHeight() * 1.4) * 2);
        headerParams.topMargin = spinnerHeight + indicatorHeight;
        addView(tabHeaderLayout, headerParams);

        // Called only now, after all five column sets exist, since it does nothing while any of
        // them is missing.
        updateTabVisibility();

        if (adapter == null) {
            adapter = new InventoryAdapter(context);
        }

        // The list and the adapter are made once and keep the adapter's records.
        if (listView == null) {
            listView = new ListView(context);
            listView.setAdapter(adapter);
            listView.setVerticalScrollBarEnabled(true);
            listView.setScrollbarFadingEnabled(false);
            listView.setDividerHeight(-1);
        }

        // The list fills the rest of the view. A height of 800 with a 56 px spinner, 5 px markers
        // and a 56 px header leaves 683 px, starting at y 117.
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(
                viewWidth, (int) (viewHeight - spinnerHeight - indicatorHeight -
                ChartSizes.getRowHeight() * 1.4 * 2));
        listParams.topMargin = (int) (spinnerHeight + indicatorHeight +
                ChartSizes.getRowHeight() * 1.4 * 2);
        addView(listView, listParams);
    }

    /**
     * Turns the selected marker blue and its column set VISIBLE, and turns the others transparent
     * and GONE. It does nothing until all markers and column sets exist. It does not refresh the
     * list, so callers follow it with notifyDataSetChanged.
     */
    private void updateTabVisibility() {
        if (tabIndicators[0] == null
                || tabIndicators[1] == null
                || tabIndicators[2] == null
                || tabIndicators[3] == null
                || tabIndicators[4] == null) {
            return;
        }
        if (column0Layout == null
                || column1Layout == null
                || column2Layout == null
                || column3Layout == null
                || column4Layout == null) {
            return;
        }

        switch (selectedTab) {
            case 0:
                tabIndicators[0].setBackgroundColor(0xFF32B1FF);
                tabIndicators[1].setBackgroundColor(0x00000000);
                tabIndicators[2].setBackgroundColor(0x00000000);
                tabIndicators[3].setBackgroundColor(0x00000000);
                tabIndicators[4].setBackgroundColor(0x00000000);
                column0Layout.setVisibility(LinearLayout.VISIBLE);
                column1Layout.setVisibility(LinearLayout.GONE);
                column2Layout.setVisibility(LinearLayout.GONE);
                column3Layout.setVisibility(LinearLayout.GONE);
                column4Layout.setVisibility(LinearLayout.GONE);
                break;
            case 1:
                tabIndicators[0].setBackgroundColor(0x00000000);
                tabIndicators[1].setBackgroundColor(0xFF32B1FF);
                tabIndicators[2].setBackgroundColor(0x00000000);
                tabIndicators[3].setBackgroundColor(0x00000000);
                tabIndicators[4].setBackgroundColor(0x00000000);
                column0Layout.setVisibility(LinearLayout.GONE);
                column1Layout.setVisibility(LinearLayout.VISIBLE);
                column2Layout.setVisibility(LinearLayout.GONE);
                column3Layout.setVisibility(LinearLayout.GONE);
                column4Layout.setVisibility(LinearLayout.GONE);
                break;
            case 2:
                tabIndicators[0].setBackgroundColor(0x00000000);
                tabIndicators[1].setBackgroundColor(0x00000000);
                tabIndicators[2].setBackgroundColor(0xFF32B1FF);
                tabIndicators[3].setBackgroundColor(0x00000000);
                tabIndicators[4].setBackgroundColor(0x00000000);
                column0Layout.setVisibility(LinearLayout.GONE);
                column1Layout.setVisibility(LinearLayout.GONE);
                column2Layout.setVisibility(LinearLayout.VISIBLE);
                column3Layout.setVisibility(LinearLayout.GONE);
                column4Layout.setVisibility(LinearLayout.GONE);
                break;
            case 3:
                tabIndicators[0].setBackgroundColor(0x00000000);
                tabIndicators[1].setBackgroundColor(0x00000000);
                tabIndicators[2].setBackgroundColor(0x00000000);
                tabIndicators[3].setBackgroundColor(0xFF32B1FF);
                tabIndicators[4].setBackgroundColor(0x00000000);
                column0Layout.setVisibility(LinearLayout.GONE);
                column1Layout.setVisibility(LinearLayout.GONE);
                column2Layout.setVisibility(LinearLayout.GONE);
                column3Layout.setVisibility(LinearLayout.VISIBLE);
                column4Layout.setVisibility(LinearLayout.GONE);
                break;
            case 4:
                tabIndicators[0].setBackgroundColor(0x00000000);
                tabIndicators[1].setBackgroundColor(0x00000000);
                tabIndicators[2].setBackgroundColor(0x00000000);
                tabIndicators[3].setBackgroundColor(0x00000000);
                tabIndicators[4].setBackgroundColor(0xFF32B1FF);
                column0Layout.setVisibility(LinearLayout.GONE);
                column1Layout.setVisibility(LinearLayout.GONE);
                column2Layout.setVisibility(LinearLayout.GONE);
                column3Layout.setVisibility(LinearLayout.GONE);
                column4Layout.setVisibility(LinearLayout.VISIBLE);
                break;
        }
        // invalidate makes dispatchDraw move the separator line to the new tab's header.
        invalidate();
    }

    /**
     * Resets the header date and empties both the view's and the adapter's lists.
     * StockBaseInfoView.errorCount is left unchanged.
     */
    public void clearData() {
        if (valueText != null) {
            valueText.setText("--/--");
        }

        // Clearing the view's list and passing it to setRecords empties the adapter's copy too,
        // and notifyDataSetChanged removes the rows on screen.
        records.clear();
        if (adapter != null) {
            adapter.setRecords(records);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads buyback data for StockBaseInfoView.stockNameInfo, which must be set, and uses the
     * result right after the call returns. The result updates views, so this must run on the UI
     * thread. isInitialLoad goes to the service as bSupply and also decides whether the status is
     * reset.
     */
    public void loadInventory(boolean isInitialLoad) {
        // The request object carries the inputs to the synchronous call and returns the result
        // code, the date, the count and the record array in its fields.
        FS_READ_COMPANY_DATA_BUY_INVENTORY inventoryData = new FS_READ_COMPANY_DATA_BUY_INVENTORY();
        inventoryData.bSupply = isInitialLoad;
        inventoryData.StockID = StockBaseInfoView.stockNameInfo.StockSeq;
        StkBasicApi.ReadCompanyDataBuyInventory(inventoryData);

        // Old records are dropped before the result is checked, so a failed read leaves an empty
        // list.
        records.clear();
        if (isInitialLoad) {
            StockBaseInfoView.errorCount = 0;
        }

        // An nRetV of 0 is the success case; any other value only resets the date text to --/--
        // and leaves the list empty.
        if (inventoryData.nRetV == 0) {
            StockBaseInfoView.errorCount = 1;
            if (valueText != null) {
                String dateStr = new String("");
                // No year is shown here: (Date % 10000) / 100 is the middle pair of digits and
                // Date % 100 the last pair, each padded to two digits, so a value ending in 0305
                // shows 03/05.
                if ((inventoryData.Date % 10000) / 100 >= 10) {
                    dateStr = dateStr + String.valueOf((inventoryData.Date % 10000) / 100) + "/";
                } else {
                    dateStr = dateStr + "0" + String.valueOf((inventoryData.Date % 10000) / 100) + "/";
                }
                if (inventoryData.Date % 100 >= 10) {
                    dateStr = dateStr + String.valueOf(inventoryData.Date % 100);
                } else {
                    dateStr = dateStr + "0" + String.valueOf(inventoryData.Date % 100);
                }
                valueText.setText(dateStr);
            }

            // intFormat groups thousands, so 1234567 becomes 1,234,567. decimalFormat always shows
            // two decimals and rounds half up.
            DecimalFormat intFormat = new DecimalFormat(",###");
            DecimalFormat decimalFormat = new DecimalFormat("#0.00");
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);

            // The loop walks the service array from its last entry to its first, so records holds
            // them in reverse order; DataCount sets how many entries are read.
            for (int i = inventoryData.DataCount - 1; i >= 0; --i) {
                BuybackRecord ruleData = new BuybackRecord();
                // Years are shown in the ROC calendar (Gregorian year - 1911)
                String dateStr = new String("");
                // The year part is EDate / 10000 and is not padded; the month and day parts are
                // padded as in the header date above.
                dateStr = dateStr + String.valueOf(inventoryData.array[i].EDate / 10000 - 1911) + "/";
                if ((inventoryData.array[i].EDate % 10000) / 100 >= 10) {
                    dateStr = dateStr + String.valueOf((inventoryData.array[i].EDate % 10000) / 100) + "/";
                } else {
                    dateStr = dateStr + "0" + String.valueOf((inventoryData.array[i].EDate % 10000) / 100) + "/";
                }
                if (inventoryData.array[i].EDate % 100 >= 10) {
                    dateStr = dateStr + String.valueOf(inventoryData.array[i].EDate % 100);
                } else {
                    dateStr = dateStr + "0" + String.valueOf(inventoryData.array[i].EDate % 100);
                }
                ruleData.date = dateStr;

                // Integer.MIN_VALUE marks a missing value in each numeric field, and every such
                // field shows --- instead of a number.
                if (inventoryData.array[i].PRCUL != Integer.MIN_VALUE) {
                    ruleData.maxAmount = intFormat.format(inventoryData.array[i].PRCUL);
                } else {
                    ruleData.maxAmount = "---";
                }

                if (inventoryData.array[i].ZSHARE != Integer.MIN_VALUE) {
                    ruleData.plannedShares = intFormat.format(inventoryData.array[i].ZSHARE);
                } else {
                    ruleData.plannedShares = "---";
                }

                // Both bounds must be present; prices are stored in hundredths, so 12345 and 13000
                // give 123.45~130.00.
                if (inventoryData.array[i].UPRCL != Integer.MIN_VALUE && inventoryData.array[i].UPRCU != Integer.MIN_VALUE) {
                    ruleData.priceRange = decimalFormat.format(inventoryData.array[i].UPRCL / 100.0f) + "~" +
                            decimalFormat.format(inventoryData.array[i].UPRCU / 100.0f);
                } else {
                    ruleData.priceRange = "---";
                }

                // The start of the period has a year, while the end after ~ is built from TZDATE2
                // with only month and day.
                dateStr = new String("");
                dateStr = dateStr + String.valueOf(inventoryData.array[i].TZDATE1 / 10000 - 1911) + "/";
                if ((inventoryData.array[i].TZDATE1 % 10000) / 100 >= 10) {
                    dateStr = dateStr + String.valueOf((inventoryData.array[i].TZDATE1 % 10000) / 100) + "/";
                } else {
                    dateStr = dateStr + "0" + String.valueOf((inventoryData.array[i].TZDATE1 % 10000) / 100) + "/";
                }
                if (inventoryData.array[i].TZDATE1 % 100 >= 10) {
                    dateStr = dateStr + String.valueOf(inventoryData.array[i].TZDATE1 % 100);
                } else {
                    dateStr = dateStr + "0" + String.valueOf(inventoryData.array[i].TZDATE1 % 100);
                }

                dateStr = dateStr + "~";

                String dateStr2 = new String("");
                if ((inventoryData.array[i].TZDATE2 % 10000) / 100 >= 10) {
                    dateStr2 = dateStr2 + String.valueOf((inventoryData.array[i].TZDATE2 % 10000) / 100) + "/";
                } else {
                    dateStr2 = dateStr2 + "0" + String.valueOf((inventoryData.array[i].TZDATE2 % 10000) / 100) + "/";
                }
                if (inventoryData.array[i].TZDATE2 % 100 >= 10) {
                    dateStr2 = dateStr2 + String.valueOf(inventoryData.array[i].TZDATE2 % 100);
                } else {
                    dateStr2 = dateStr2 + "0" + String.valueOf(inventoryData.array[i].TZDATE2 % 100);
                }
                ruleData.buybackPeriod = dateStr + dateStr2;

                // The purpose text is taken as given, with no missing-value check.
                ruleData.purpose = inventoryData.array[i].USAGENM;

                // Y once the bought shares reach the planned shares, so 500 of 500 is Y and 499 of
                // 500 is N; --- if either is missing.
                if (inventoryData.array[i].SHARE9 == Integer.MIN_VALUE || inventoryData.array[i].ZSHARE == Integer.MIN_VALUE) {
                    ruleData.finished = "---";
                } else if (inventoryData.array[i].SHARE9 >= inventoryData.array[i].ZSHARE) {
                    ruleData.finished = "Y";
                } else {
                    ruleData.finished = "N";
                }

                if (inventoryData.array[i].SHARE9 != Integer.MIN_VALUE) {
                    ruleData.boughtShares = intFormat.format(inventoryData.array[i].SHARE9);
                } else {
                    ruleData.boughtShares = "---";
                }

                // Ratios are stored in hundredths, so an SHR9 of 4567 shows 45.67.
                if (inventoryData.array[i].SHR9 != Integer.MIN_VALUE) {
                    ruleData.boughtRatio = decimalFormat.format(inventoryData.array[i].SHR9 / 100.0f);
                } else {
                    ruleData.boughtRatio = "---";
                }

                if (inventoryData.array[i].UPRC != Integer.MIN_VALUE) {
                    ruleData.averagePrice = decimalFormat.format(inventoryData.array[i].UPRC / 100.0f);
                } else {
                    ruleData.averagePrice = "---";
                }

                // ACPCT fills the last column of tab 4, again from hundredths with two decimals.
                if (inventoryData.array[i].ACPCT != Integer.MIN_VALUE) {
                    ruleData.completionPercent = decimalFormat.format(inventoryData.array[i].ACPCT / 100.0f);
                } else {
                    ruleData.completionPercent = "---";
                }

                records.add(ruleData);
            }
        } else if (valueText != null) {
            valueText.setText("--/--");
        }

        // The adapter copies the list, and notifyDataSetChanged redraws the rows for the current
        // tab.
        if (adapter != null) {
            adapter.setRecords(records);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Measures the text in pixels with a new TextPaint and its default typeface at the given size,
     * then adds 10 px. getView compares the result with column widths. The size arrives as an int,
     * so fractions of a pixel in the row height are dropped.
     */
    private float measureTextWidth(int textSize, String text) {
        TextPaint paint = new TextPaint();
        paint.setTextSize((float) textSize);
        return paint.measureText(text) + 10.0f;
    }

    // ==================== Touch Event Handling ====================
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Sees every touch before the children do: down stores X and up compares it to find a
        // swipe. The event is then passed to super, so the list still scrolls and the spinner
        // still opens, and the method returns true.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    // If getX throws IllegalArgumentException, the catch logs it and touchDownX
                    // keeps its earlier value.
                    touchDownX = event.getX();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                break;

            case MotionEvent.ACTION_UP:
                try {
                    float touchUpX = event.getX();
                    // A move to the right of more than a quarter of the width goes to the previous
                    // tab, and tab 0 stays at 0. The threshold uses integer division, so a width
                    // of 1080 needs more than 270 px.
                    if (touchDownX - touchUpX < -(viewWidth / 4)) {
                        // Swipe right - move to previous tab
                        switch (selectedTab) {
                            case 0:
                                selectedTab = 0;
                                break;
                            case 1:
                                selectedTab = 0;
                                break;
                            case 2:
                                selectedTab = 1;
                                break;
                            case 3:
                                selectedTab = 2;
                                break;
                            case 4:
                                selectedTab = 3;
                                break;
                        }
                        // The markers and the header change first, then the adapter redraws the
                        // rows with the new tab's fields.
                        updateTabVisibility();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (touchDownX - touchUpX > viewWidth / 4) {
                        // Swipe left - move to next tab
                        switch (selectedTab) {
                            // A move to the left of more than a quarter of the width goes to the
                            // next tab, stopping at 4.
                            case 0:
                                selectedTab = 1;
                                break;
                            case 1:
                                selectedTab = 2;
                                break;
                            case 2:
                                selectedTab = 3;
                                break;
                            case 3:
                                selectedTab = 4;
                                break;
                            case 4:
                                selectedTab = 4;
                                break;
                        }
                        updateTabVisibility();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                break;
        }
        super.dispatchTouchEvent(event);
        return true;
    }

    /**
     * Draws the children first, then a white vertical line at the right edge of the selected tab's
     * second header cell, over the header. The top is header height × 1.4 plus the marker height,
     * and the line is as tall as the cell. With tab 0 and a width of 1000 it lands at x 625.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (shadowPaint == null) {
            shadowPaint = new Paint();
        }
        // Colour and style are set on every draw, although the paint is only created once.
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setStyle(Paint.Style.STROKE);

        switch (selectedTab) {
            case 1:
                canvas.drawLine(column1Texts[1].getRight(),
                        (float) (ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight),
                        column1Texts[1].getRight(),
                        (float) (ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight +
                                column1Texts[1].getHeight()),
                        shadowPaint);
                break;
            case 2:
                canvas.drawLine(column2Texts[1].getRight(),
                        (float) (ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight),
                        column2Texts[1].getRight(),
                        (float) (ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight +
                                column2Texts[1].getHeight()),
                        shadowPaint);
                break;
            case 3:
                canvas.drawLine(column3Texts[1].getRight(),
                        (float) (ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight),
                        column3Texts[1].getRight(),
                        (float) (ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight +
                                column3Texts[1].getHeight()),
                        shadowPaint);
                break;
            case 4:
                canvas.drawLine(column4Texts[1].getRight(),
                        (float) (ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight),
                        column4Texts[1].getRight(),
                        (float) (ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight +
                                column4Texts[1].getHeight()),
                        shadowPaint);
                break;
            case 0:
                canvas.drawLine(column0Texts[1].getRight(),
                        (float) (ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight),
                        column0Texts[1].getRight(),
                        (float) (ChartSizes.getHeaderHeight() * 1.4 + indicatorHeight +
                                column0Texts[1].getHeight()),
                        shadowPaint);
                break;
        }
    }

    /**
     * Sets where spinner picks are forwarded; passing null stops the forwarding.
     */
    public void setHandlerSelection(Handler handler) {
        selectionHandler = handler;
    }

    /**
     * Counts the view's list from the last load or clear, which matches the adapter's count after
     * setRecords.
     */
    public int getDataListSize() {
        return records.size();
    }
}
