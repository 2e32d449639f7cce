/*
 * Builds a panel that shows records read through StkBasicApi.ReadReInvest as a table. From top to
 * bottom it stacks a row with a six-entry menu spinner and a date label, a two-segment indicator
 * bar, a two-line column header, and a ListView. loadReinvest sends a request filled from
 * StockBaseInfoView2.requestInfo and turns each returned record into a ReinvestEntry of
 * preformatted strings. It then hands the list to ReinvestAdapter, which binds each row into a
 * ReinvestRowView. The shared field selectedTab chooses which of two column sets is shown: a
 * horizontal swipe changes it, updateSelection restyles the indicator and header, and the adapter
 * rebinds rows from the same entries. Spinner picks are forwarded to the handler given to
 * setHandlerSelection.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_READ_REINVEST;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds its whole child hierarchy in the constructor from the pixel width and height passed in,
 * so every child size comes from those two values rather than from measured layout.
 */
public class ReinvestBarView extends RelativeLayout {

    private Context context = null;
    private RelativeLayout spinnerContainer = null;
    private RelativeLayout indicatorBar = null;
    /**
     * Two bars under the spinner row, each half the width wide; the one matching selectedTab is
     * painted blue and the other is transparent.
     */
    private View[] indicators = null;
    private int indicatorHeight = 5;
    /**
     * 0 shows leftHeaders with the netAssets and incomeText fields, and 1 shows rightHeaders with
     * share and sharePercent; the value also picks where dispatchDraw puts its divider.
     */
    private int selectedTab = 0;
    private RelativeLayout headerLayout = null;
    private LinearLayout headerRow = null;
    private LinearLayout leftColumns = null;
    private LinearLayout rightColumns = null;
    private MenuDialogSpinner spinner = null;
    private TextView[] leftLabels = null;
    private TextView[] rightLabels = null;
    private TextView[] tabLabels = null;
    private TextView dateText = null;
    private ListView listView = null;
    private ReinvestAdapter adapter = null;
    /**
     * Spinner menu labels; buildLayout preselects index 5, the last one, and a pick is passed on
     * only as its message code.
     */
    private String[] menuTitles = {"營收動態", "財務報表", "五力分析", "長期投資", "大陸投資", "轉投資資訊"};
    private String[] leftHeaders = {"轉投資公司", "帳面價值\n(百萬)", "投資損益\n(百萬)"};
    private String[] rightHeaders = {"轉投資公司", "市場價值\n(百萬)", "持股率\n(%)"};
    /**
     * Fractions of the width for each column, shared by the header labels and every row; with
     * width 800 they give columns of 400, 200 and 200 pixels.
     */
    private float[] leftWeights  = { 0.5f, 0.25f, 0.25f };
    private float[] rightWeights = { 0.5f, 0.25f, 0.25f };
    private ResourceHelper resourceHelper = null;
    private View shadowView = null;
    /**
     * Entries from the last loadReinvest call; the adapter keeps its own copy, which is refreshed
     * through setItems.
     */
    private java.util.List<ReinvestEntry> entries = new ArrayList<>();
    private int width;
    private int height;
    private int spinnerWidth;
    private int rowHeight;

    private Handler selectionHandler;

    public ReinvestBarView(Context maincontext, int w, int h) {
        super(maincontext);

        this.context = maincontext;
        this.width = w;
        this.height = h;

        buildLayout();
    }

    private void buildLayout() {

        if (this.spinnerContainer == null) {
            this.spinnerContainer = new RelativeLayout(this.context);
        }
        this.spinnerContainer.setBackgroundColor(0xff333333);
        // The spinner takes 30% of the width, and the top row is 1.4 times the header height,
        // truncated; width 1000 and header height 30 give 300 and 42.
        this.spinnerWidth = (int)((double)this.width*0.3);
        this.rowHeight = (int)((double)ChartSizes.getHeaderHeight()*1.4);

        if (this.spinner == null) {
            this.spinner = new MenuDialogSpinner(this.context);
        }
        this.spinner.setSpinnerType(3);
        this.spinner.setSpinnerLineWidth(25);
        this.spinner.setSpinnerWidth(this.spinnerWidth);
        this.spinner.setSpinnerHeight(this.rowHeight);
        this.spinner.setRectVisible(4);
        this.spinner.setSpinnerTextSize((int)ChartSizes.getHeaderHeight());
        this.spinner.setMenuTextSize((int)ChartSizes.getRowHeight());
        this.spinner.setSpinnerShowAllText(true);
        this.spinner.setMenuLabels(0, this.menuTitles);
        this.spinner.setMenuSelected(5);
        // The callback copies only msg.what into a fresh Message for selectionHandler, since the
        // incoming message is still being dispatched; picks are dropped until setHandlerSelection
        // supplies a handler.
        this.spinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(ReinvestBarView.this.selectionHandler != null) {
                    Message selectMsg = Message.obtain();
                    selectMsg.what = msg.what;
                    selectionHandler.sendMessage(selectMsg);
                }

                return false;
            }
        }));
        RelativeLayout.LayoutParams spinnerPar = new RelativeLayout.LayoutParams(this.spinnerWidth, this.rowHeight);
        this.spinnerContainer.addView(this.spinner, spinnerPar);

        this.dateText = new TextView(this.context);
        this.dateText.setTextColor(0xffffff00);
        this.dateText.setGravity(Gravity.RIGHT);
        this.dateText.setTextSize(ChartSizes.getVariant(), ChartSizes.getHeaderHeight());
        // Stays as "--/--" until loadReinvest reads a date, and goes back to it on any failed
        // read.
        this.dateText.setText("--/--");
        RelativeLayout.LayoutParams datePar = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        datePar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.spinnerContainer.addView(this.dateText, datePar);

        RelativeLayout.LayoutParams containerPar = new RelativeLayout.LayoutParams(this.width, this.rowHeight);
        this.addView(this.spinnerContainer, containerPar);

        if (this.indicatorBar == null) {
            this.indicatorBar = new RelativeLayout(this.context);
        }

        // The null checks let this block reuse existing views; the colors set here match what
        // updateSelection applies later.
        if (this.indicators == null) {
            indicators = new View[2];
        }

        if (this.indicators[0] == null) {
            this.indicators[0] = new View(this.context);
        }
        if (this.selectedTab == 0) {
            this.indicators[0].setBackgroundColor(0xff32b1ff);
        } else {
            this.indicators[0].setBackgroundColor(0);
        }
        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(this.width / 2, this.indicatorHeight);
        this.indicatorBar.addView(this.indicators[0], para);

        if (indicators[1] == null) {
            this.indicators[1] = new View(this.context);
        }
        if (this.selectedTab == 1) {
            this.indicators[1].setBackgroundColor(0xff32b1ff);
        } else {
            this.indicators[1].setBackgroundColor(0);
        }
        para = new RelativeLayout.LayoutParams(this.width / 2, this.indicatorHeight);
        // Offsetting the second bar by half the width puts the two bars side by side.
        para.leftMargin = this.width/2;
        this.indicatorBar.addView(this.indicators[1], para);

        para = new RelativeLayout.LayoutParams(this.width, this.indicatorHeight);
        // Each child's topMargin is the sum of the heights above it: the spinner row runs from 0
        // to rowHeight, this bar sits just below it, and the header and list follow.
        para.topMargin = this.rowHeight;
        this.addView(this.indicatorBar, para);

        this.buildHeader();
    }

    /**
     * Builds the column header, a divider shadow and the ListView below the indicator bar. Both
     * column sets go into the same horizontal row, and updateSelection hides one so that only the
     * other takes space.
     */
    private void buildHeader() {
        if (this.headerLayout == null) {
            this.headerLayout = new RelativeLayout(this.context);
            // Three identical colors make this gradient a flat translucent dark fill, the same
            // fill that odd list rows use.
            GradientDrawable.Orientation headerGD1 = GradientDrawable.Orientation.LEFT_RIGHT;
            int[] rowGDcolors1 = new int[3];
            rowGDcolors1[0] = (int)0xbb323232;
            rowGDcolors1[1] = (int)0xbb323232;
            rowGDcolors1[2] = (int)0xbb323232;

            GradientDrawable gradient1 = new GradientDrawable(headerGD1, rowGDcolors1);
            this.headerLayout.setBackgroundDrawable(gradient1);
        }

        if (this.headerRow == null) {
            this.headerRow = new LinearLayout(this.context);
            this.headerRow.setOrientation(LinearLayout.HORIZONTAL);
            this.headerRow.setLayoutParams(new LinearLayout.LayoutParams(this.width, (int) ((double) ChartSizes.getRowHeight() * 1.4 * 2)));
        }

        if (this.leftColumns == null) {
            this.leftColumns = new LinearLayout(this.context);
            this.leftColumns.setOrientation(LinearLayout.HORIZONTAL);
            this.leftColumns.setLayoutParams(new LinearLayout.LayoutParams(this.width, (int) ((double) ChartSizes.getRowHeight() * 1.4 * 2)));
        }

        if (this.leftLabels == null) {
            this.leftLabels = new TextView[3];
        }

        // Header labels are 2 × 1.4 row heights tall to fit the two-line headers, which contain a
        // line break; a row size of 20 gives 56 pixels.
        LinearLayout.LayoutParams lPar = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) ((double) ChartSizes.getRowHeight() * 1.4 * 2));
        int[] leftWidths = new int[3];
        leftWidths[0] = (int) (this.width * leftWeights[0]);
        leftWidths[1] = (int) (this.width * leftWeights[1]);
        leftWidths[2] = (int) (this.width * leftWeights[2]);

        // Labels are created only once; on a later call the existing ones stay in leftColumns and
        // are not added again.
        for (int i = 0; i < 3; i++) {
            if (this.leftLabels[i] == null) {
                this.leftLabels[i] = new TextView(this.context);
                this.leftLabels[i].setGravity(Gravity.CENTER_HORIZONTAL);
                this.leftLabels[i].setHeight((int) ((double) ChartSizes.getRowHeight() * 1.4 * 2));
                this.leftLabels[i].setWidth(leftWidths[i]);
                this.leftLabels[i].setTextColor(0xffffffff);
                this.leftLabels[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                this.leftLabels[i].setText(leftHeaders[i]);
                this.leftColumns.addView(this.leftLabels[i], lPar);
            }
        }
        this.headerRow.addView(this.leftColumns);

        if (this.rightColumns == null) {
            this.rightColumns = new LinearLayout(this.context);
            this.rightColumns.setOrientation(LinearLayout.HORIZONTAL);
            this.rightColumns.setLayoutParams(new LinearLayout.LayoutParams(this.width, (int) ((double) ChartSizes.getRowHeight() * 1.4 * 2)));
        }

        if (this.rightLabels == null) {
            this.rightLabels = new TextView[3];
        }

        lPar = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, (int) ((double) ChartSizes.getRowHeight() * 1.4 * 2));
        int[] rightWidths = new int[3];
        rightWidths[0] = (int) (this.width * rightWeights[0]);
        rightWidths[1] = (int) (this.width * rightWeights[1]);
        rightWidths[2] = (int) (this.width * rightWeights[2]);
        for (int i = 0; i < 3; i++) {
            if (this.rightLabels[i] == null) {
                this.rightLabels[i] = new TextView(this.context);
                this.rightLabels[i].setGravity(Gravity.CENTER_HORIZONTAL);
                this.rightLabels[i].setHeight((int) ((double) ChartSizes.getRowHeight() * 1.4 * 2));
                this.rightLabels[i].setWidth(rightWidths[i]);
                this.rightLabels[i].setTextColor(0xffffffff);
                this.rightLabels[i].setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                this.rightLabels[i].setText(rightHeaders[i]);
                this.rightColumns.addView(this.rightLabels[i], lPar);
            }
        }
        this.headerRow.addView(this.rightColumns);
        this.headerLayout.addView(this.headerRow);

        this.resourceHelper = new ResourceHelper(this.context);
        this.shadowView = new View(this.context);

        this.shadowView.setBackgroundResource(this.resourceHelper.getDrawableId("column_shadow"));
        // The shadow is 2.5% of the width wide and starts at the halfway point, the edge between
        // the name column and the two value columns; width 800 gives a 20-pixel strip at x 400.
        RelativeLayout.LayoutParams shadowPar = new RelativeLayout.LayoutParams((int) ((double) this.width * 0.25 * 0.1), (int) ((double) ChartSizes.getRowHeight() * 1.4 * 2));
        shadowPar.addRule(RelativeLayout.CENTER_VERTICAL);
        shadowPar.leftMargin = (int) ((double) this.width * 0.5);
        this.headerLayout.addView(this.shadowView, shadowPar);

        RelativeLayout.LayoutParams layPar = new RelativeLayout.LayoutParams(this.width, (int) ((double) ChartSizes.getRowHeight() * 1.4) * 2);
        // The header sits below the spinner row and the 5-pixel indicator bar, so with rowHeight
        // 42 it starts at y 47.
        layPar.topMargin = this.rowHeight + this.indicatorHeight;
        this.addView(this.headerLayout, layPar);

        // Runs here because both column sets now exist; any earlier call would hit the guard in
        // updateSelection and return without effect.
        this.updateSelection();

        if (this.adapter == null) {
            this.adapter = new ReinvestAdapter(this.context);
        }

        if (this.listView == null) {
            this.listView = new ListView(this.context);
            this.listView.setAdapter(this.adapter);
            this.listView.setVerticalScrollBarEnabled(true);
            this.listView.setScrollbarFadingEnabled(false);
            this.listView.setDividerHeight(-1);
        }
        // The list takes the height left after the top row, indicator bar and header: height 600,
        // rowHeight 42 and row size 20 give 600 - 42 - 5 - 56 = 497 pixels, starting at y 103.
        RelativeLayout.LayoutParams listPar = new RelativeLayout.LayoutParams(this.width,
                (int) ((double) (this.height - this.rowHeight - this.indicatorHeight) - ((double) ChartSizes.getRowHeight() * 1.4 * 2)));
        listPar.topMargin = (int) ((double) (this.rowHeight + this.indicatorHeight) + ((double) ChartSizes.getRowHeight() * 1.4 * 2));
        this.addView(this.listView, listPar);
    }

    // Update indicator bar color and left/right header visibility
    private void updateSelection() {
        // Returns quietly if the views it styles have not been built yet.
        if (this.indicators[0] == null || this.indicators[1] == null || leftColumns == null || rightColumns == null) {
            return;
        }

        switch (this.selectedTab) {
            case 0:
                this.indicators[0].setBackgroundColor(0xff32b1ff);
                this.indicators[1].setBackgroundColor(0);
                leftColumns.setVisibility(View.VISIBLE);
                rightColumns.setVisibility(View.GONE);
                break;
            case 1:
                this.indicators[0].setBackgroundColor(0);
                this.indicators[1].setBackgroundColor(0xff32b1ff);
                leftColumns.setVisibility(View.GONE);
                rightColumns.setVisibility(View.VISIBLE);
                break;
            // Any other tab value leaves the colors and visibility as they were.
            default:
                break;
        }
        this.invalidate();
    }

    /**
     * ReadReInvest fills fsInvest in place, so nRetV, Date, DataCount and array are read back from
     * the same object after the call. Entries are cleared first, so any failure leaves the list
     * empty and the date showing "--/--". The adapter is refreshed in every case.
     */
    public void loadReinvest(boolean bSupply) {
        FS_READ_REINVEST fsInvest = new FS_READ_REINVEST();
        fsInvest.bSupply = bSupply;
        fsInvest.StockID = StockBaseInfoView2.requestInfo.StockSeq;
        StkBasicApi.ReadReInvest(fsInvest);
        this.entries.clear();

        // errorCount in StockBaseInfoView is reset only on a bSupply call and set to 1 only after
        // a successful read with StockAttrib 1; every other path leaves it unchanged.
        if (bSupply) {
            StockBaseInfoView.errorCount = 0;
        }

        if (fsInvest.nRetV == 0) {
            // Only StockAttrib 1 produces rows; a successful read for any other attribute is shown
            // the same way as a failure.
            if (StockBaseInfoView2.requestInfo.StockName.StockAttrib == 1) {
                StockBaseInfoView.errorCount = 1;

                if (this.dateText != null) {
                    String datestr = new String("");
                    // Date is split by 100: the quotient less 1911 goes before the slash and the
                    // remainder after it, padded to two digits, so a remainder of 7 shows as "07"
                    // and 12 stays "12".
                    datestr = datestr + String.valueOf(fsInvest.Date / 100 - 1911) + "/";
                    if (fsInvest.Date % 100 >= 10) {
                        datestr = datestr + String.valueOf(fsInvest.Date % 100);
                    } else {
                        datestr = datestr + "0" + String.valueOf(fsInvest.Date % 100);
                    }
                    this.dateText.setText(datestr);
                }

                // ",###" groups thousands with no decimals, so 1234567 becomes 1,234,567; "#0"
                // with HALF_UP prints a whole number, so a value of 12.5 would show as 13.
                DecimalFormat myFormat = new DecimalFormat(",###");
                DecimalFormat myFormatDecimal1 = new DecimalFormat("#0");
                myFormatDecimal1.setRoundingMode(RoundingMode.HALF_UP);

                // Builds one entry for each of the first DataCount elements of array, in the order
                // they are returned.
                for (int i = 0; i < fsInvest.DataCount; i++) {
                    ReinvestEntry entry = new ReinvestEntry();
                    entry.investName = fsInvest.array[i].InvestName;
                    entry.textSize = (int)ChartSizes.getRowHeight();

                    // Shrink the name text until it fits half the width or reaches 60% of the row text size
                    if ((int)this.measureText((int)ChartSizes.getRowHeight(), fsInvest.array[i].InvestName) > ((double)this.width*0.5)) {
                        entry.textSize = (int)ChartSizes.getRowHeight();
                        // Each pass cuts the size by 10% with truncation and stops once the padded
                        // width is under half the view width or the size is below 60%; at row size
                        // 40 it tries 36, 32, 28, 25 and 22, so the last step can land just under
                        // the 60% mark.
                        do {
                            entry.textSize = (int)((double)entry.textSize*0.9);
                        } while (((int)this.measureText(entry.textSize, fsInvest.array[i].InvestName) >= ((double)this.width*0.5) && entry.textSize >= (ChartSizes.getRowHeight()*0.6)));

                    }
                    // Integer.MIN_VALUE marks a missing value in each numeric field and is shown
                    // as "---".
                    if (fsInvest.array[i].NetAsst != Integer.MIN_VALUE) {
                        entry.netAssets = myFormat.format(fsInvest.array[i].NetAsst);
                    } else {
                        entry.netAssets = "---";
                    }

                    // The raw income is kept beside its text so that the adapter can color it by
                    // sign.
                    entry.income = fsInvest.array[i].Incoma;
                    if (fsInvest.array[i].Incoma != Integer.MIN_VALUE) {
                        entry.incomeText = myFormat.format(fsInvest.array[i].Incoma);
                    } else {
                        entry.incomeText = "---";
                    }

                    if (fsInvest.array[i].Share != Integer.MIN_VALUE) {
                        entry.share = myFormat.format(fsInvest.array[i].Share);
                    } else {
                        entry.share = "---";
                    }

                    if (fsInvest.array[i].InvPct != Integer.MIN_VALUE) {
                        entry.sharePercent = myFormatDecimal1.format(fsInvest.array[i].InvPct);
                    } else {
                        entry.sharePercent = "---";
                    }

                    this.entries.add(entry);
                }
            } else {
                if (this.dateText != null) {
                    this.dateText.setText("--/--");
                }
            }
        } else {
            if (this.dateText != null) {
                this.dateText.setText("--/--");
            }
        }

        // setItems copies the list, and notifyDataSetChanged makes the ListView rebind its visible
        // rows.
        if (this.adapter != null) {
            this.adapter.setItems(this.entries);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Measures str with a fresh TextPaint at the given pixel size and adds 15 pixels of slack, so
     * every fit test that uses it is a little stricter than the bare text width.
     */
    private float measureText(int textsize, String str) {
        TextPaint FPaint = new TextPaint();
        FPaint.setTextSize(textsize);
        return FPaint.measureText(str) + 15;
    }

    /**
     * X of the last ACTION_DOWN, compared with the ACTION_UP position to detect a horizontal
     * swipe.
     */
    private float touchDownX;

    /**
     * Sees every touch before the children do. A horizontal move of more than a quarter of the
     * width between down and up switches the tab, and the event is then passed on to the children
     * as usual. It always returns true, so this view reports every event as handled whatever the
     * children did.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                try {
                    touchDownX = event.getX();
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
                break;
            case MotionEvent.ACTION_UP:
                try {
                    float touchUpX = event.getX();
                    // swipe to the right selects the left tab
                    if (touchDownX - touchUpX < -this.width / 4) {
                        switch (selectedTab) {
                            case 0:
                                this.selectedTab = 0;
                                break;
                            case 1:
                                this.selectedTab = 0;
                                break;
                            default:
                        }
                        // updateSelection restyles the indicator and header, and
                        // notifyDataSetChanged makes the visible rows rebind with the other tab's
                        // fields.
                        this.updateSelection();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    } else if (touchDownX - touchUpX > this.width / 4) { // swipe to the left selects the right tab
                        switch (selectedTab) {
                            case 0:
                                this.selectedTab = 1;
                                break;
                            case 1:
                                this.selectedTab = 1;
                                break;
                            default:
                        }
                        this.updateSelection();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (IllegalArgumentException ex) {
                    ex.printStackTrace();
                }
                break;
            default:
        }
        super.dispatchTouchEvent(event);
        return true;
    }

    /**
     * Created on first draw and reused on later draws.
     */
    Paint paint = null;

    /**
     * Draws after the children so the line lies on top of the header: a white vertical line at the
     * right edge of the second label of the current column set, which is the boundary between the
     * two value columns. It starts just below the indicator bar and runs for that label's height.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (paint == null) {
            paint = new Paint();
        }
        paint.setColor(0xffffffff);
        paint.setStyle(Paint.Style.STROKE);

        switch (selectedTab) {
            case 0:
                canvas.drawLine(leftLabels[1].getRight(), (float) ((double) ChartSizes.getHeaderHeight() * 1.4 + this.indicatorHeight),
                        leftLabels[1].getRight(), (float) ((double) ChartSizes.getHeaderHeight() * 1.4 + this.indicatorHeight + leftLabels[1].getHeight()), paint);
                break;
            case 1:
                canvas.drawLine(rightLabels[1].getRight(), (float) ((double) ChartSizes.getHeaderHeight() * 1.4 + this.indicatorHeight),
                        rightLabels[1].getRight(), (float) ((double) ChartSizes.getHeaderHeight() * 1.4 + this.indicatorHeight + rightLabels[1].getHeight()), paint);
                break;
            case 2:
                canvas.drawLine(this.tabLabels[1].getRight(), (float) ((double) ChartSizes.getHeaderHeight() * 1.4 + this.indicatorHeight),
                        this.tabLabels[1].getRight(), (float) ((double) ChartSizes.getHeaderHeight() * 1.4 + this.indicatorHeight + this.tabLabels[1].getHeight()), paint);
                break;

            default:
                break;
        }
    }

    /**
     * The handler receives a new Message whose what is the spinner's code; until this is called,
     * picks are dropped.
     */
    public void setHandlerSelection(Handler selectionHandler) {
        this.selectionHandler = selectionHandler;
    }

    // ===================================================
    // Class definitions for the list view
    // ===================================================
    class ReinvestAdapter extends BaseAdapter {

        /**
         * The adapter's own copy of the entries; getCount and getView read only this list, and
         * loadReinvest replaces its contents through setItems.
         */
        private java.util.List<ReinvestEntry> items = new ArrayList<ReinvestEntry>();
        private Context context;

        public ReinvestAdapter(Context c) {
            this.context = c;
        }

        /**
         * Clears this list, then copies references one by one, so later changes to the passed list
         * (such as the clear at the start of loadReinvest) do not show until the next setItems.
         */
        public void setItems(java.util.List<ReinvestEntry> items) {
            this.items.clear();
            for (int i = 0; i < items.size(); i++) {
                this.items.add(items.get(i));
            }
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled ReinvestRowView when the list passes one back, so every property that
         * varies per row (background, widths, text sizes, colors) is set again on each call. Rows
         * alternate between two dark backgrounds by position parity. Which three values appear
         * depends on the outer selectedTab, read at bind time.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ReinvestRowView rowView;

            if (view == null) {
                rowView = new ReinvestRowView(this.context);
            } else {
                rowView = (ReinvestRowView) view;
            }

            if (position % 2 == 1) {
                GradientDrawable.Orientation rowGD = GradientDrawable.Orientation.LEFT_RIGHT;
                int[] rowGDcolors = new int[3];
                rowGDcolors[0] = (int)0xbb323232;
                rowGDcolors[1] = (int)0xbb323232;
                rowGDcolors[2] = (int)0xbb323232;

                GradientDrawable gradient = new GradientDrawable(rowGD, rowGDcolors);
                rowView.setBackgroundDrawable(gradient);
            } else {
                rowView.setBackgroundColor(0xbb1e1e1e);
            }

            // Positions beyond items are returned with only their background set.
            if (position < this.items.size()) {
                switch (selectedTab) {
                    case 0:
                    {
                        int[] leftWidths = new int[3];
                        leftWidths[0] = (int) (width * leftWeights[0]);
                        leftWidths[1] = (int) (width * leftWeights[1]);
                        leftWidths[2] = (int) (width * leftWeights[2]);
                        rowView.nameView.setWidth(leftWidths[0]);
                        rowView.valueView.setWidth(leftWidths[1]);
                        rowView.lastView.setWidth(leftWidths[2]);

                        rowView.nameView.setTextSize(ChartSizes.getVariant(), (float)this.items.get(position).textSize);
                        rowView.nameView.setText(this.items.get(position).investName);

                        // A value whose padded width at full size exceeds its column drops to 80%
                        // of the row size; in a 200-pixel column, text measuring over 185 pixels
                        // is shrunk.
                        if (measureText((int)ChartSizes.getRowHeight(), this.items.get(position).netAssets) > leftWidths[1]) {
                            rowView.valueView.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
                        } else {
                            rowView.valueView.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                        }
                        rowView.valueView.setText(this.items.get(position).netAssets);

                        if (measureText((int)ChartSizes.getRowHeight(), this.items.get(position).incomeText) > leftWidths[2]) {
                            rowView.lastView.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
                        } else {
                            rowView.lastView.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                        }

                        // The missing-value test must come before the negative test, because
                        // Integer.MIN_VALUE is negative and would otherwise take the negative
                        // color; positive income is red, zero or missing is blue, and negative is
                        // green.
                        if (this.items.get(position).income > 0) {
                            rowView.lastView.setTextColor(0xffed1c24);
                        } else if ((this.items.get(position).income == 0) || (this.items.get(position).income == Integer.MIN_VALUE)) {
                            rowView.lastView.setTextColor(0xff6495ed);
                        } else if (this.items.get(position).income < 0) {
                            rowView.lastView.setTextColor(0xff00ff00);
                        }
                        rowView.lastView.setText(this.items.get(position).incomeText);
                    }
                    break;
                    case 1:
                    {
                        int[] rightWidths = new int[3];
                        rightWidths[0] = (int) (width * rightWeights[0]);
                        rightWidths[1] = (int) (width * rightWeights[1]);
                        rightWidths[2] = (int) (width * rightWeights[2]);
                        rowView.nameView.setWidth(rightWidths[0]);
                        rowView.valueView.setWidth(rightWidths[1]);
                        rowView.lastView.setWidth(rightWidths[2]);

                        rowView.nameView.setTextSize(ChartSizes.getVariant(), (float)this.items.get(position).textSize);
                        rowView.nameView.setText(this.items.get(position).investName);

                        if (measureText((int)ChartSizes.getRowHeight(), this.items.get(position).share) > rightWidths[1]) {
                            rowView.valueView.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
                        } else {
                            rowView.valueView.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                        }
                        rowView.valueView.setText(this.items.get(position).share);

                        if (measureText((int)ChartSizes.getRowHeight(), this.items.get(position).sharePercent) > rightWidths[2]) {
                            rowView.lastView.setTextSize(ChartSizes.getVariant(), (float) (ChartSizes.getRowHeight() * 0.8));
                        } else {
                            rowView.lastView.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
                        }
                        // Reset to white because a recycled row may still carry a sign color from
                        // a tab 0 binding.
                        rowView.lastView.setTextColor(0xffffffff);
                        rowView.lastView.setText(this.items.get(position).sharePercent);
                    }
                    break;
                }
            }
            return rowView;
        }
    }

    class ReinvestEntry {
        /**
         * Holds one record already turned into display strings; only income stays numeric, for
         * coloring, and textSize is the name size chosen by the shrink loop.
         */
        public String investName;
        public String netAssets;
        public int income;
        public String incomeText;
        public String share;
        public String sharePercent;
        public int textSize;
    }

    /**
     * One list row: a horizontal LinearLayout of three text views, whose widths getView sets for
     * each tab, plus a thin shadow strip at mid-width that matches the header's.
     */
    class ReinvestRowView extends RelativeLayout {

        private LinearLayout row = null;

        public TextView nameView = null;

        public TextView valueView = null;

        public TextView lastView = null;

        public View shadowView = null;

        private int shadowWidth;

        public ReinvestRowView(Context context) {
            super(context);

            // Assigns the outer view's resourceHelper field, replacing the one that buildHeader
            // created.
            resourceHelper = new ResourceHelper(context);

            // A quarter of the width, of which only 10% becomes the strip width, so width 800
            // gives a 20-pixel strip, the same as the header's.
            this.shadowWidth = (int)((double)width*0.25);

            this.row = new LinearLayout(context);
            this.row.setOrientation(LinearLayout.HORIZONTAL);

            // Rows are 1.7 times the row text size high, e.g. 34 pixels for size 20, taller than
            // the 1.4 factor used for the header.
            LinearLayout.LayoutParams lPar = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, (int)((double)ChartSizes.getRowHeight()*1.7));
            lPar.gravity = Gravity.CENTER_VERTICAL;

            this.nameView = new TextView(context);
            this.nameView.setTextColor(0xffffffff);
            // The name stays on one line and is cut with an ellipsis if it still overflows after
            // the shrink in loadReinvest.
            this.nameView.setSingleLine(true);
            this.nameView.setEllipsize(TextUtils.TruncateAt.END);
            this.nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            this.nameView.setPadding(5, 0, 0 , 0);
            this.nameView.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
            this.row.addView(this.nameView, lPar);

            this.valueView = new TextView(context);
            this.valueView.setTextColor(0xffffffff);
            this.valueView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            this.valueView.setPadding(5, 0, 5, 0);
            this.valueView.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
            this.row.addView(this.valueView, lPar);

            this.lastView = new TextView(context);
            this.lastView.setTextColor(0xffffffff);
            this.lastView.setTextSize(ChartSizes.getVariant(), ChartSizes.getRowHeight());
            this.lastView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            this.lastView.setPadding(0, 0, 8, 0);
            this.row.addView(this.lastView, lPar);

            RelativeLayout.LayoutParams lPar2;

            lPar2 = new RelativeLayout.LayoutParams(
                    width, (int)((double)ChartSizes.getRowHeight()*1.7));
            lPar2.addRule(RelativeLayout.CENTER_VERTICAL);
            this.addView(this.row, lPar2);

            this.shadowView = new View(context);
            this.shadowView.setBackgroundResource(resourceHelper.getDrawableId("column_shadow"));
            lPar2 = new RelativeLayout.LayoutParams((int)((double)shadowWidth*0.1), (int)((double)ChartSizes.getRowHeight()*1.7));
            lPar2.addRule(RelativeLayout.CENTER_VERTICAL);
            lPar2.leftMargin = (int)((double)width*0.5);
            this.addView(this.shadowView, lPar2);
        }

    }

    /**
     * Counts the entries from the most recent load, which is zero before any load and after a
     * failed read.
     */
    public int getDataListSize() {
        return this.entries.size();
    }

}
