/*
 * Shows a stock's margin-trading history in one of two modes: a chart with a two-row summary
 * panel, or a scrolling five-column table whose columns switch between two title sets when the
 * user swipes sideways. loadRecords reads up to 121 margin entries and the daily price data for
 * the same dates through the kernel service API. It turns them into MarginRecord objects, gives
 * the full list to the chart and passes only the first displayCount entries to MarginTableAdapter.
 * Touching the chart chooses a record through selectRecord, which fills the summary panel and
 * calls invalidate so dispatchDraw can move a vertical marker line. chartFlag decides which mode
 * is visible and gates both touch paths. The chosen period index is read from shared preferences
 * by getRestore in the constructor and written back only by saveState.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_TEK_MARGINBOND_READ;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;

import java.util.ArrayList;
import java.util.List;

public class MarginInfoView extends RelativeLayout {
    /**
     * Width of each header spinner, set in initViews to 30% of viewWidth; a 1080 px wide view
     * gives 324 px.
     */
    private int spinnerWidth;
    /**
     * Height of the header spinners and side of the square tab icons, 1.4 times baseTextSize;
     * dispatchDraw also shifts its marker line down by this amount.
     */
    private int iconSize;
    /**
     * Receives the type spinner's selected index as Message.what; while it is null, which it is
     * until setHandlerSelection runs, type selections are dropped.
     */
    private Handler selectionHandler;
    /**
     * X position of the last ACTION_DOWN in list mode, kept so the matching ACTION_UP can measure
     * how far the finger travelled.
     */
    private float touchStartX;
    private RelativeLayout valueLayout;
    private StockChartView chartView;
    private MarginSummaryPanel summaryPanel;
    private LinearLayout listLayout = null;
    private Context context = null;
    private LinearLayout mainLayout = null;
    private LinearLayout headerLayout = null;
    private MenuDialogSpinner typeSpinner = null;
    private MenuDialogSpinner periodSpinner = null;
    private ResourceHelper resourceLookup = null;
    private TextView chartTab = null;
    private TextView listTab = null;
    /**
     * True while the chart layout is visible. The constructor sets it and the tab listener flips
     * it; both touch paths and dispatchDraw read it.
     */
    private boolean chartFlag = false;
    private TextView dateLabel = null;
    private LinearLayout chartLayout = null;
    private RelativeLayout indicatorLayout = null;
    private View[] indicators = null;
    /**
     * Height in pixels of the two bars above the table that mark which title set is active.
     */
    private int indicatorHeight = 5;
    /**
     * 0 shows the first title set with balance and change columns, 1 the second set with offset
     * and ratio columns; only a swipe in dispatchTouchEvent changes it.
     */
    private int selectedTab = 0;
    private RelativeLayout tableLayout = null;
    private LinearLayout headerRowLayout = null;
    private LinearLayout marginTitlesLayout = null;
    private LinearLayout shortTitlesLayout = null;
    /**
     * Titles for tab 0; the five entries line up with the date cell and the four value cells of
     * MarginRowView, and the embedded newlines are why title rows are two text lines high.
     */
    private String[] marginTitles = {"月日", "融資\n餘額", "融資\n增減", "融券\n餘額", "融券\n增減"};
    private String[] shortTitles = {"月日", "當日\n沖銷", "券資\n比%", "資量比", "券量比"};
    private TextView[] marginTitleViews = null;
    private TextView[] shortTitleViews = null;
    /**
     * Each weight is a share of viewWidth, so five weights of 0.2 give five equal columns that
     * match the 20% cells of MarginRowView.
     */
    private float[] marginColumnWeights = {0.2f, 0.2f, 0.2f, 0.2f, 0.2f};
    private float[] shortColumnWeights = {0.2f, 0.2f, 0.2f, 0.2f, 0.2f};
    private ListView recordList = null;
    private MarginTableAdapter recordAdapter = null;
    /**
     * Read from ChartSizes once per instance; textSizeUnit is the unit argument of every
     * setTextSize call here and textScale the horizontal text scale applied by the summary panel
     * and the chart.
     */
    private int baseTextSize = (int) ChartSizes.getHeaderHeight();
    private int textSize = (int) ChartSizes.getRowHeight();
    private int textSizeUnit = ChartSizes.getVariant();
    private float textScale = ChartSizes.getLineWidth();
    private String[] typeNames = {"資券動態", "法人動態", "主力進出", "撐壓關卡"};
    private String[] periodNames = {"10日", "20日", "30日", "60日", "90日", "120日"};
    /**
     * Number of records handed to the table: the chosen period plus one, because every table row
     * needs the following record to compute its change. 31 matches the default period index 2.
     */
    private short displayCount = 31;
    /**
     * Index into periodNames and into the displayCount mapping; 2 is also the default that
     * getRestore falls back to.
     */
    private int selectedPeriod = 2;
    /**
     * First displayCount entries of the last read, including the base record; this is the list the
     * adapter copies.
     */
    private List<MarginRecord> displayedRecords = new ArrayList<>();
    /**
     * Records for the chart and the summary panel, built by walking the source array from its last
     * index down, so records[0] comes from the source's final entry.
     */
    private List<MarginRecord> records = new ArrayList<>();
    /**
     * On a full 121-entry read, holds the record from source index 0. It is kept out of records
     * and serves only as the comparison base when the final entry of records is selected;
     * otherwise it stays null.
     */
    private MarginRecord latestRecord = null;
    private final int maxRecords = 121;
    /**
     * Index into records of the entry last shown in the summary panel; selectRecord updates it
     * only for valid indexes, and dispatchDraw places the marker at it.
     */
    private int selectedIndex = 0;
    /**
     * Handles only ACTION_UP (action 1) on the two tab icons. The visible icon leads to the other
     * mode: tapping listTab shows the chart and hides the period spinner, and tapping chartTab
     * brings back the table and the spinner. It returns true for every event, so the icons consume
     * all touches.
     */
    View.OnTouchListener tabTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case 1:
                    if (view == MarginInfoView.this.listTab) {
                        MarginInfoView.this.chartLayout.setVisibility(View.VISIBLE);
                        MarginInfoView.this.listLayout.setVisibility(View.GONE);
                        MarginInfoView.this.listTab.setVisibility(View.GONE);
                        MarginInfoView.this.chartTab.setVisibility(View.VISIBLE);
                        MarginInfoView.this.periodSpinner.setVisibility(View.GONE);
                        MarginInfoView.this.chartFlag = true;
                    } else if (view == MarginInfoView.this.chartTab) {
                        MarginInfoView.this.chartLayout.setVisibility(View.GONE);
                        MarginInfoView.this.listLayout.setVisibility(View.VISIBLE);
                        MarginInfoView.this.listTab.setVisibility(View.VISIBLE);
                        MarginInfoView.this.chartTab.setVisibility(View.GONE);
                        MarginInfoView.this.periodSpinner.setVisibility(View.VISIBLE);
                        MarginInfoView.this.chartFlag = false;
                    }
            }
            return true;
        }
    };
    /**
     * Only acts in chart mode. ACTION_DOWN or ACTION_MOVE anywhere, or ACTION_UP on the
     * chart itself, moves the selection.
     */
    View.OnTouchListener chartTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            int index;
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE || (event.getAction() == MotionEvent.ACTION_UP && view == MarginInfoView.this.chartView)) {
                index = MarginInfoView.this.selectedIndex;
                if (MarginInfoView.this.chartFlag) {
                    // A touch lower than the chart's height keeps the current selectedIndex. A
                    // touch within it asks the chart for the record index under the finger, so
                    // dragging along the chart moves the selection continuously.
                    if (((int) event.getY()) < MarginInfoView.this.chartView.getLayoutParams().height) {
                        int x = (int) event.getX();
                        index = MarginInfoView.this.chartView.getIndexAtX(x, (int) event.getY());
                    }
                    // selectRecord clamps an index past the end to the final record, so dragging
                    // beyond the last bar keeps the last entry selected.
                    if (MarginInfoView.this.records != null) {
                        MarginInfoView.this.selectRecord(index);
                    }
                }
            }
            return true;
        }
    };
    /**
     * Fill paint reused on every dispatchDraw for the one-pixel selection line; its color and
     * width are set again before each draw.
     */
    private Paint linePaint;
    private int viewWidth;
    private int viewHeight;

    /**
     * Restores the saved period before building views, so the period spinner opens on that choice
     * and displayCount agrees with it. Index 3 gives 61, for example, and a stored value outside 0
     * to 5 leaves displayCount at its initial 31. The constructor loads no data; the table and
     * chart stay empty until loadRecords runs.
     */
    public MarginInfoView(Context context, int width, int height, boolean chartFlag) {
        super(context);
        this.linePaint = new Paint();
        this.linePaint.setStyle(Paint.Style.FILL);
        this.context = context;
        this.viewWidth = width;
        this.viewHeight = height;
        this.chartFlag = chartFlag;
        getRestore();
        switch (this.selectedPeriod) {
            case 0:
                this.displayCount = 11;
                break;
            case 1:
                this.displayCount = 21;
                break;
            case 2:
                this.displayCount = 31;
                break;
            case 3:
                this.displayCount = 61;
                break;
            case 4:
                this.displayCount = 91;
                break;
            case 5:
                this.displayCount = (short) 121;
                break;
        }
        initViews();
    }

    /**
     * Builds the view tree top to bottom: the header row (type spinner, period spinner, two tab
     * icons, date label), then the chart layout (chart plus summary panel), then the list layout
     * (indicator bars, title rows, ListView). chartFlag decides which of the two body layouts and
     * which tab icon start visible. Components are created only when their fields are still null.
     */
    public void initViews() {
        if (this.mainLayout == null) {
            this.mainLayout = new LinearLayout(this.context);
            this.mainLayout.setOrientation(LinearLayout.VERTICAL);
        }
        if (this.headerLayout == null) {
            this.headerLayout = new LinearLayout(this.context);
            this.headerLayout.setBackgroundColor(-13421773);
            this.headerLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        // Example: a viewWidth of 1080 gives a spinnerWidth of 324, and a baseTextSize of 40 gives
        // an iconSize of 56.
        this.spinnerWidth = (int) (((double) this.viewWidth) * 0.3d);
        this.iconSize = (int) (((double) this.baseTextSize) * 1.4d);
        if (this.typeSpinner == null) {
            this.typeSpinner = new MenuDialogSpinner(this.context);
        }
        this.typeSpinner.setSpinnerType(3);
        this.typeSpinner.setSpinnerLineWidth(25);
        this.typeSpinner.setSpinnerWidth(this.spinnerWidth);
        this.typeSpinner.setSpinnerHeight(this.iconSize);
        this.typeSpinner.setRectVisible(4);
        this.typeSpinner.setSpinnerTextSize(this.baseTextSize);
        this.typeSpinner.setMenuTextSize(this.baseTextSize);
        this.typeSpinner.setSpinnerShowAllText(true);
        this.typeSpinner.setMenuLabels(0, this.typeNames);
        this.typeSpinner.setMenuSelected(0);
        // The type spinner's callback only forwards the chosen index to selectionHandler as a new
        // Message. This view itself does not change on that choice, and the handler returns false.
        this.typeSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                if (MarginInfoView.this.selectionHandler != null) {
                    Message selectionMsg = Message.obtain();
                    selectionMsg.what = msg.what;
                    MarginInfoView.this.selectionHandler.sendMessage(selectionMsg);
                }
                return false;
            }
        }));
        LinearLayout.LayoutParams typeParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.headerLayout.addView(this.typeSpinner, typeParams);
        if (this.periodSpinner == null) {
            this.periodSpinner = new MenuDialogSpinner(this.context);
        }
        this.periodSpinner.setSpinnerType(3);
        this.periodSpinner.setSpinnerLineWidth(25);
        this.periodSpinner.setSpinnerWidth(this.spinnerWidth);
        this.periodSpinner.setSpinnerHeight(this.iconSize);
        this.periodSpinner.setRectVisible(4);
        this.periodSpinner.setSpinnerTextSize(this.baseTextSize);
        this.periodSpinner.setMenuTextSize(this.baseTextSize);
        this.periodSpinner.setMenuLabels(0, this.periodNames);
        this.periodSpinner.setMenuSelected(this.selectedPeriod);
        // Maps the chosen period index to a record count of days plus one (index 0 gives 11, index
        // 5 gives 121), stores the index and reloads with both flags true. The choice reaches
        // preferences only when saveState runs later.
        this.periodSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        MarginInfoView.this.displayCount = 11;
                        break;
                    case 1:
                        MarginInfoView.this.displayCount = 21;
                        break;
                    case 2:
                        MarginInfoView.this.displayCount = 31;
                        break;
                    case 3:
                        MarginInfoView.this.displayCount = 61;
                        break;
                    case 4:
                        MarginInfoView.this.displayCount = 91;
                        break;
                    case 5:
                        MarginInfoView.this.displayCount = (short) 121;
                        break;
                }
                MarginInfoView.this.selectedPeriod = msg.what;
                MarginInfoView.this.loadRecords(true, true);
                return false;
            }
        }));
        LinearLayout.LayoutParams periodParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        periodParams.leftMargin = 10;
        this.headerLayout.addView(this.periodSpinner, periodParams);
        // The period spinner is hidden in chart mode because the chart always receives every
        // record read; the period only limits the table.
        if (this.chartFlag) {
            this.periodSpinner.setVisibility(View.GONE);
        } else {
            this.periodSpinner.setVisibility(View.VISIBLE);
        }
        this.resourceLookup = new ResourceHelper(this.context);
        this.chartTab = new TextView(this.context);
        // The icon with the "tb_baseinfo" drawable is visible in chart mode and switches back to
        // the table. The "tb_chart" icon below is visible in list mode and switches to the chart.
        this.chartTab.setBackgroundResource(this.resourceLookup.getDrawableId("tb_baseinfo"));
        if (this.chartFlag) {
            this.chartTab.setVisibility(View.VISIBLE);
        } else {
            this.chartTab.setVisibility(View.GONE);
        }
        this.chartTab.setOnTouchListener(this.tabTouchListener);
        this.headerLayout.addView(this.chartTab);
        this.listTab = new TextView(this.context);
        this.listTab.setBackgroundResource(this.resourceLookup.getDrawableId("tb_chart"));
        if (this.chartFlag) {
            this.listTab.setVisibility(View.GONE);
        } else {
            this.listTab.setVisibility(View.VISIBLE);
        }
        this.listTab.setOnTouchListener(this.tabTouchListener);
        this.headerLayout.addView(this.listTab);
        // Both icons share one square LayoutParams of iconSize, centered (gravity 17 is
        // Gravity.CENTER) with a 10 px left margin.
        if (!(this.chartTab == null || this.listTab == null)) {
            this.chartTab.setWidth(this.iconSize);
            this.chartTab.setHeight(this.iconSize);
            LinearLayout.LayoutParams tabParams = new LinearLayout.LayoutParams(this.iconSize, this.iconSize);
            tabParams.gravity = 17;
            tabParams.leftMargin = 10;
            this.chartTab.setLayoutParams(tabParams);
            this.listTab.setWidth(this.iconSize);
            this.listTab.setHeight(this.iconSize);
            this.listTab.setLayoutParams(tabParams);
        }
        this.valueLayout = new RelativeLayout(this.context);
        this.dateLabel = new TextView(this.context);
        // The date label is right-aligned (gravity 5 and rule 11, ALIGN_PARENT_RIGHT) and shows
        // "--/--" until loadRecords finds a dated final entry.
        this.dateLabel.setTextColor(-256);
        this.dateLabel.setGravity(5);
        this.dateLabel.setTextSize(this.textSizeUnit, (float) this.baseTextSize);
        this.dateLabel.setText("--/--");
        android.widget.RelativeLayout.LayoutParams valueParams = new android.widget.RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        valueParams.addRule(11);
        this.valueLayout.addView(this.dateLabel, valueParams);
        this.headerLayout.addView(this.valueLayout);
        this.mainLayout.addView(this.headerLayout);
        if (this.chartLayout == null) {
            this.chartLayout = new LinearLayout(this.context);
            this.chartLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // The chart gets the height that remains after the header (iconSize) and the summary panel
        // (two rows of textSize*2). Example: viewHeight 1600, iconSize 56 and textSize 30 give
        // summaryHeight 60, a 120 px panel and a 1424 px chart.
        int summaryHeight = this.textSize * 2;
        this.chartView = new StockChartView(this.context, 1, false);
        this.chartView.setStyleParams(this.textSize, this.textScale);
        this.chartView.setOnTouchListener(this.chartTouchListener);
        this.chartView.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(this.viewWidth, (this.viewHeight - this.iconSize) - (summaryHeight * 2)));
        this.chartLayout.addView(this.chartView);
        this.summaryPanel = new MarginSummaryPanel(this.context);
        // updateTextSizes also applies textScale as horizontal text scaling, which buildViews in
        // the panel does not set.
        this.summaryPanel.updateTextSizes();
        this.summaryPanel.setLayoutParams(new android.widget.RelativeLayout.LayoutParams(this.viewWidth, summaryHeight * 2));
        this.chartLayout.addView(this.summaryPanel);
        if (this.chartFlag) {
            this.chartLayout.setVisibility(View.VISIBLE);
        } else {
            this.chartLayout.setVisibility(View.GONE);
        }
        this.mainLayout.addView(this.chartLayout);
        if (this.listLayout == null) {
            this.listLayout = new LinearLayout(this.context);
            this.listLayout.setOrientation(LinearLayout.VERTICAL);
        }
        if (this.indicatorLayout == null) {
            this.indicatorLayout = new RelativeLayout(this.context);
        }
        // Two indicator bars, each half of viewWidth; the second one's left margin is half the
        // width, so together they span the row. Only the bar for selectedTab gets a color; the
        // other is set to color 0.
        if (this.indicators == null) {
            this.indicators = new View[2];
        }
        if (this.indicators[0] == null) {
            this.indicators[0] = new View(this.context);
        }
        if (this.selectedTab == 0) {
            this.indicators[0].setBackgroundColor(-13454849);
        } else {
            this.indicators[0].setBackgroundColor(0);
        }
        android.widget.RelativeLayout.LayoutParams indicatorParams = new android.widget.RelativeLayout.LayoutParams(this.viewWidth / 2, this.indicatorHeight);
        this.indicatorLayout.addView(this.indicators[0], indicatorParams);
        if (this.indicators[1] == null) {
            this.indicators[1] = new View(this.context);
        }
        if (this.selectedTab == 1) {
            this.indicators[1].setBackgroundColor(-13454849);
        } else {
            this.indicators[1].setBackgroundColor(0);
        }
        android.widget.RelativeLayout.LayoutParams indicatorParams2 = new android.widget.RelativeLayout.LayoutParams(this.viewWidth / 2, this.indicatorHeight);
        indicatorParams2.leftMargin = this.viewWidth / 2;
        this.indicatorLayout.addView(this.indicators[1], indicatorParams2);
        android.widget.RelativeLayout.LayoutParams layoutParams = new android.widget.RelativeLayout.LayoutParams(this.viewWidth, this.indicatorHeight);
        this.listLayout.addView(this.indicatorLayout, layoutParams);
        if (this.tableLayout == null) {
            this.tableLayout = new RelativeLayout(this.context);
        }
        // Both title rows are stacked inside this header row at 2.8 times textSize, tall enough
        // for the two-line titles; textSize 30 gives 84 px. updateIndicators keeps exactly one of
        // them visible.
        if (this.headerRowLayout == null) {
            this.headerRowLayout = new LinearLayout(this.context);
            this.headerRowLayout.setOrientation(LinearLayout.HORIZONTAL);
            this.headerRowLayout.setLayoutParams(new LinearLayout.LayoutParams(this.viewWidth, (int) (((double) this.textSize) * 1.4d * 2.0d)));
        }
        if (this.marginTitlesLayout == null) {
            this.marginTitlesLayout = new LinearLayout(this.context);
            this.marginTitlesLayout.setOrientation(LinearLayout.HORIZONTAL);
            this.marginTitlesLayout.setLayoutParams(new LinearLayout.LayoutParams(this.viewWidth, (int) (((double) this.textSize) * 1.4d * 2.0d)));
        }
        if (this.marginTitleViews == null) {
            this.marginTitleViews = new TextView[5];
        }
        LinearLayout.LayoutParams marginTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (((double) this.textSize) * 1.4d * 2.0d));
        // Pixel widths from the weights; viewWidth 1080 times 0.2 gives 216 px per column.
        int[] columnWidths = new int[]{
            (int) (this.viewWidth * this.marginColumnWeights[0]),
            (int) (this.viewWidth * this.marginColumnWeights[1]),
            (int) (this.viewWidth * this.marginColumnWeights[2]),
            (int) (this.viewWidth * this.marginColumnWeights[3]),
            (int) (this.viewWidth * this.marginColumnWeights[4])
        };
        // Titles are centered horizontally (gravity 1) in white, each on the shared WRAP_CONTENT
        // params with its width set directly on the TextView.
        for (int i = 0; i < 5; i++) {
            if (this.marginTitleViews[i] == null) {
                this.marginTitleViews[i] = new TextView(this.context);
                this.marginTitleViews[i].setGravity(1);
                this.marginTitleViews[i].setHeight((int) (((double) this.textSize) * 1.4d * 2.0d));
                this.marginTitleViews[i].setWidth(columnWidths[i]);
                this.marginTitleViews[i].setTextColor(-1);
                this.marginTitleViews[i].setTextSize(this.textSizeUnit, (float) this.textSize);
                this.marginTitleViews[i].setText(this.marginTitles[i]);
                this.marginTitlesLayout.addView(this.marginTitleViews[i], marginTextParams);
            }
        }
        this.headerRowLayout.addView(this.marginTitlesLayout);
        if (this.shortTitlesLayout == null) {
            this.shortTitlesLayout = new LinearLayout(this.context);
            this.shortTitlesLayout.setOrientation(LinearLayout.HORIZONTAL);
            this.shortTitlesLayout.setLayoutParams(new LinearLayout.LayoutParams(this.viewWidth, (int) (((double) this.textSize) * 1.4d * 2.0d)));
        }
        if (this.shortTitleViews == null) {
            this.shortTitleViews = new TextView[5];
        }
        LinearLayout.LayoutParams shortTextParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (((double) this.textSize) * 1.4d * 2.0d));
        int[] shortColumnWidths = new int[]{
            (int) (this.viewWidth * this.shortColumnWeights[0]),
            (int) (this.viewWidth * this.shortColumnWeights[1]),
            (int) (this.viewWidth * this.shortColumnWeights[2]),
            (int) (this.viewWidth * this.shortColumnWeights[3]),
            (int) (this.viewWidth * this.shortColumnWeights[4])
        };
        for (int i = 0; i < 5; i++) {
            if (this.shortTitleViews[i] == null) {
                this.shortTitleViews[i] = new TextView(this.context);
                this.shortTitleViews[i].setGravity(1);
                this.shortTitleViews[i].setHeight((int) (((double) this.textSize) * 1.4d * 2.0d));
                this.shortTitleViews[i].setWidth(shortColumnWidths[i]);
                this.shortTitleViews[i].setTextColor(-1);
                this.shortTitleViews[i].setTextSize(this.textSizeUnit, (float) this.textSize);
                this.shortTitleViews[i].setText(this.shortTitles[i]);
                this.shortTitlesLayout.addView(this.shortTitleViews[i], shortTextParams);
            }
        }
        this.headerRowLayout.addView(this.shortTitlesLayout);
        this.tableLayout.addView(this.headerRowLayout);
        this.listLayout.addView(this.tableLayout);
        // Runs here, after both title rows exist, so its null guard passes and the hidden title
        // row matches selectedTab from the start.
        updateIndicators();
        if (this.recordAdapter == null) {
            this.recordAdapter = new MarginTableAdapter(this.context);
        }
        // The ListView is created once and bound to recordAdapter; its scrollbar stays visible
        // because fading is turned off.
        if (this.recordList == null) {
            this.recordList = new ListView(this.context);
            this.recordList.setAdapter(this.recordAdapter);
            this.recordList.setVerticalScrollBarEnabled(true);
            this.recordList.setScrollbarFadingEnabled(false);
            this.recordList.setDividerHeight(-1);
        }
        this.listLayout.addView(this.recordList);
        // The list layout's visibility is always the opposite of the chart layout's, so exactly
        // one body is shown.
        if (this.chartFlag) {
            this.listLayout.setVisibility(View.GONE);
        } else {
            this.listLayout.setVisibility(View.VISIBLE);
        }
        this.mainLayout.addView(this.listLayout);
        addView(this.mainLayout);
    }

    /**
     * Brings the indicator colors and the visible title row in line with selectedTab, then
     * requests a redraw. It does nothing if any of the four views is missing, and a selectedTab
     * other than 0 or 1 only triggers the redraw.
     */
    private void updateIndicators() {
        if (this.indicators[0] != null && this.indicators[1] != null && this.marginTitlesLayout != null && this.shortTitlesLayout != null) {
            switch (this.selectedTab) {
                case 0:
                    this.indicators[0].setBackgroundColor(-13454849);
                    this.indicators[1].setBackgroundColor(0);
                    this.marginTitlesLayout.setVisibility(View.VISIBLE);
                    this.shortTitlesLayout.setVisibility(View.GONE);
                    break;
                case 1:
                    this.indicators[0].setBackgroundColor(0);
                    this.indicators[1].setBackgroundColor(-13454849);
                    this.marginTitlesLayout.setVisibility(View.GONE);
                    this.shortTitlesLayout.setVisibility(View.VISIBLE);
                    break;
            }
            invalidate();
        }
    }

    /**
     * Fills the summary panel for records[index]. An index past the end is clamped to the last
     * record; a negative index, or an empty list (which clamps to -1), shows placeholders and
     * leaves selectedIndex unchanged. Each change is the difference from the next entry in
     * records. For example, a marginTotal of 5200 against 5000 gives "+200" in the rising color, a
     * zero change uses a neutral color, and a negative change uses a third color with
     * formatAmount's own minus sign.
     */
    private void selectRecord(int index) {
        if (index >= this.records.size()) {
            index = this.records.size() - 1;
        }
        if (index < 0 || index >= this.records.size()) {
            this.summaryPanel.dateValue.setText("--/--");
            this.summaryPanel.marginChangeValue.setText("-----");
            this.summaryPanel.marginBalanceValue.setText("-----");
            this.summaryPanel.shortChangeValue.setText("-----");
            this.summaryPanel.shortBalanceValue.setText("-----");
        } else {
            this.selectedIndex = index;
            int change;
            this.summaryPanel.dateValue.setText(String.format("%02d/%02d", new Object[]{Short.valueOf(this.records.get(index).month), Short.valueOf(this.records.get(index).day)}));
            if (index < this.records.size() - 1) {
                change = this.records.get(index).marginTotal - this.records.get(index + 1).marginTotal;
                if (change > 0) {
                    this.summaryPanel.marginChangeValue.setTextColor(-1237980);
                    this.summaryPanel.marginChangeValue.setText("+" + formatAmount((long) change));
                } else if (change == 0) {
                    this.summaryPanel.marginChangeValue.setTextColor(-10185235);
                    this.summaryPanel.marginChangeValue.setText(formatAmount((long) change));
                } else if (change < 0) {
                    this.summaryPanel.marginChangeValue.setTextColor(-16711936);
                    this.summaryPanel.marginChangeValue.setText(formatAmount((long) change));
                }
            } else if (this.latestRecord != null) {
                change = this.records.get(index).marginTotal - this.latestRecord.marginTotal;
                if (change > 0) {
                    this.summaryPanel.marginChangeValue.setTextColor(-1237980);
                    this.summaryPanel.marginChangeValue.setText("+" + formatAmount((long) change));
                } else if (change == 0) {
                    this.summaryPanel.marginChangeValue.setTextColor(-10185235);
                    this.summaryPanel.marginChangeValue.setText(formatAmount((long) change));
                } else if (change < 0) {
                    this.summaryPanel.marginChangeValue.setTextColor(-16711936);
                    this.summaryPanel.marginChangeValue.setText(formatAmount((long) change));
                }
            } else {
                this.summaryPanel.marginChangeValue.setTextColor(-1);
                this.summaryPanel.marginChangeValue.setText("-----");
            }
            // The balance is shown without a sign through formatAmount, so 1,234,567 appears as
            // "1234K".
            this.summaryPanel.marginBalanceValue.setText(formatAmount((long) this.records.get(index).marginTotal));
            // Same three-way color and sign logic as above, applied to bondSaleTotal for the short
            // change and balance cells.
            if (index < this.records.size() - 1) {
                change = this.records.get(index).bondSaleTotal - this.records.get(index + 1).bondSaleTotal;
                if (change > 0) {
                    this.summaryPanel.shortChangeValue.setTextColor(-1237980);
                    this.summaryPanel.shortChangeValue.setText("+" + formatAmount((long) change));
                } else if (change == 0) {
                    this.summaryPanel.shortChangeValue.setTextColor(-10185235);
                    this.summaryPanel.shortChangeValue.setText(formatAmount((long) change));
                } else if (change < 0) {
                    this.summaryPanel.shortChangeValue.setTextColor(-16711936);
                    this.summaryPanel.shortChangeValue.setText(formatAmount((long) change));
                }
            } else if (this.latestRecord != null) {
                change = this.records.get(index).bondSaleTotal - this.latestRecord.bondSaleTotal;
                if (change > 0) {
                    this.summaryPanel.shortChangeValue.setTextColor(-1237980);
                    this.summaryPanel.shortChangeValue.setText("+" + formatAmount((long) change));
                } else if (change == 0) {
                    this.summaryPanel.shortChangeValue.setTextColor(-10185235);
                    this.summaryPanel.shortChangeValue.setText(formatAmount((long) change));
                } else if (change < 0) {
                    this.summaryPanel.shortChangeValue.setTextColor(-16711936);
                    this.summaryPanel.shortChangeValue.setText(formatAmount((long) change));
                }
            } else {
                this.summaryPanel.shortChangeValue.setTextColor(-1);
                this.summaryPanel.shortChangeValue.setText("-----");
            }
            this.summaryPanel.shortBalanceValue.setText(formatAmount((long) this.records.get(index).bondSaleTotal));
        }
        // invalidate runs in both branches so dispatchDraw redraws the marker line for the current
        // selectedIndex.
        invalidate();
    }

    /**
     * After the children draw, adds a one-pixel vertical line at the chart x position of
     * selectedIndex, but only in chart mode and only when records exist. Its top and bottom are
     * the chart bounds shifted down by iconSize, the height given to the header spinners and icons
     * above the chart.
     */
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (this.chartFlag && this.selectedIndex >= 0 && this.records.size() > 0) {
            Rect chartBounds = this.chartView.getBounds();
            float xPos = this.chartView.getXForIndex(this.selectedIndex);
            this.linePaint.setColor(-256);
            this.linePaint.setStrokeWidth(1.0f);
            canvas.drawLine(xPos, (float) (chartBounds.top + this.iconSize), xPos, (float) (this.iconSize + chartBounds.bottom), this.linePaint);
        }
    }

    /**
     * In list mode, watches for a horizontal swipe before normal dispatch. The ACTION_DOWN x is
     * stored, and on ACTION_UP a move longer than a quarter of viewWidth chooses the tab. With
     * viewWidth 1080 the threshold is 270: start 100 and end 500 give -400, which selects tab 0;
     * start 800 and end 300 give 500, which selects tab 1. Shorter moves change nothing. Every
     * event still goes to the children through super, and the method always returns true.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!this.chartFlag) {
            switch (ev.getAction()) {
                case 0:
                    try {
                        this.touchStartX = ev.getX();
                        break;
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        break;
                    }
                case 1:
                    try {
                        float touchEndX = ev.getX();
                        // A swipe toward larger x selects tab 0 whatever the current tab, so
                        // repeating it is harmless.
                        if (this.touchStartX - touchEndX < -((float) (this.viewWidth / 4))) {
                            switch (this.selectedTab) {
                                case 0:
                                    this.selectedTab = 0;
                                    break;
                                case 1:
                                    this.selectedTab = 0;
                                    break;
                            }
                            // The adapter is notified so the visible rows bind again with the
                            // other tab's columns.
                            updateIndicators();
                            if (this.recordAdapter != null) {
                                this.recordAdapter.notifyDataSetChanged();
                            }
                        } else if (this.touchStartX - touchEndX > ((float) (this.viewWidth / 4))) {
                            // A swipe toward smaller x selects tab 1, again regardless of the
                            // current tab.
                            switch (this.selectedTab) {
                                case 0:
                                    this.selectedTab = 1;
                                    break;
                                case 1:
                                    this.selectedTab = 1;
                                    break;
                            }
                            updateIndicators();
                            if (this.recordAdapter != null) {
                                this.recordAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (IllegalArgumentException e2) {
                        e2.printStackTrace();
                    }
                default:
                    break;
            }
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * Clears all record state, then reads margin entries for the stock whose StockSeq is in
     * StkInfoRankView.stockNameInfo. It then reads the same number of daily price entries ending
     * on the last margin entry's date and takes volumes from them. dayFlag becomes the margin
     * read's bSupply and supplyFlag the price read's TekSupplyData. The adapter is refreshed even
     * when the read fails, in which case it receives an empty list.
     */
    public void loadRecords(boolean dayFlag, boolean supplyFlag) {
        this.records.clear();
        this.displayedRecords.clear();
        this.latestRecord = null;
        // 121 is requested as the count. After the call, the code uses TekDataNum as the number of
        // entries in TekMarginBondPtr and treats index TekDataNum - 1 as the final one.
        FS_TEK_MARGINBOND_READ readDef = new FS_TEK_MARGINBOND_READ();
        readDef.bSupply = dayFlag;
        readDef.TekDataSeq = (short) StkInfoRankView.stockNameInfo.StockSeq;
        readDef.byService = (byte) 21;
        readDef.TekPeriod = (short) 0;
        readDef.TekInfoFlag = (short) 32767;
        readDef.TekDateStart = 0;
        readDef.TekDateEnd = -1;
        readDef.TekDataNum = 121;
        StkBasicApi.ReadTekMarginbond(readDef);
        // dialogShownCount is cleared before the result is checked when dayFlag is set, and set to
        // 1 below only on a successful read.
        if (dayFlag) {
            StkInfoRankView.dialogShownCount = 0;
        }
        // A nonzero RetV or a ServiceID of 6 skips all parsing. records stays empty, the date
        // label shows the placeholder and the chart is left as it was.
        if (readDef.RetV != 0 || StkInfoRankView.stockNameInfo.ServiceID == 6) {
            if (this.dateLabel != null) {
                this.dateLabel.setText("--/--");
            }
        } else {
            StkInfoRankView.dialogShownCount = 1;
            if (this.dateLabel != null) {
                // Integer.MIN_VALUE in StkYear marks an entry without a date. Otherwise the label
                // shows month and day zero-padded to two digits each, so month 3 and day 7 become
                // "03/07".
                if (readDef.TekMarginBondPtr[readDef.TekDataNum - 1].StkYear != Integer.MIN_VALUE) {
                    String mltext;
                    if (readDef.TekMarginBondPtr[readDef.TekDataNum - 1].StkMonth >= 10) {
                        mltext = String.valueOf(readDef.TekMarginBondPtr[readDef.TekDataNum - 1].StkMonth) + "/";
                    } else {
                        mltext = "0" + String.valueOf(readDef.TekMarginBondPtr[readDef.TekDataNum - 1].StkMonth) + "/";
                    }
                    String text;
                    if (readDef.TekMarginBondPtr[readDef.TekDataNum - 1].StkDay >= 10) {
                        text = mltext + String.valueOf(readDef.TekMarginBondPtr[readDef.TekDataNum - 1].StkDay);
                    } else {
                        text = mltext + "0" + String.valueOf(readDef.TekMarginBondPtr[readDef.TekDataNum - 1].StkDay);
                    }
                    this.dateLabel.setText(text);
                } else {
                    this.dateLabel.setText("--/--");
                }
            }
            TEK_STK_DATA_READ chartDataRead = new TEK_STK_DATA_READ();
            chartDataRead.TekSupplyData = supplyFlag;
            chartDataRead.TekDataSeq = (short) StkInfoRankView.stockNameInfo.StockSeq;
            chartDataRead.byService = (byte) 1;
            chartDataRead.TekPeriod = (short) 0;
            chartDataRead.TekDateStart = 0;
            // The end bound is year*10000 + month*100 + day, with 1989 added to StkYear first, so
            // the price read stops on the same day as the last margin entry.
            chartDataRead.TekDateEnd = ((readDef.TekMarginBondPtr[readDef.TekDataNum - 1].StkYear + 1989) * 10000) + (readDef.TekMarginBondPtr[readDef.TekDataNum - 1].StkMonth * 100) + readDef.TekMarginBondPtr[readDef.TekDataNum - 1].StkDay;
            // The price read asks for as many entries as the margin read returned, so the nested
            // loop below can search every one of them for a matching day.
            chartDataRead.TekDataNum = readDef.TekDataNum;
            TekDataAPI.TekDataRead(chartDataRead);
            List<MarginRecord> allRecords = new ArrayList<>();
            // Walks the margin entries from the last index down to 0. Each record copies the
            // margin fields and takes its volume from the price entry with the same year, month
            // and day. With no match, volume keeps its default 0, which the ratio columns later
            // show as "0.00".
            for (int i = readDef.TekDataNum - 1; i >= 0; i--) {
                MarginRecord record = new MarginRecord();
                record.month = readDef.TekMarginBondPtr[i].StkMonth;
                record.day = readDef.TekMarginBondPtr[i].StkDay;
                record.marginTotal = readDef.TekMarginBondPtr[i].MarginTotal;
                record.bondSaleTotal = readDef.TekMarginBondPtr[i].BondSaleTotal;
                record.marginBondOffset = readDef.TekMarginBondPtr[i].MarginBondOffset;
                record.limit = readDef.TekMarginBondPtr[i].Limit;
                for (int j = 0; j < chartDataRead.TekDataNum; j++) {
                    if (chartDataRead.TekDataPtr[j].StkYear == readDef.TekMarginBondPtr[i].StkYear && chartDataRead.TekDataPtr[j].StkMonth == readDef.TekMarginBondPtr[i].StkMonth && chartDataRead.TekDataPtr[j].StkDay == readDef.TekMarginBondPtr[i].StkDay) {
                        record.volume = (int) chartDataRead.TekDataPtr[j].StkVol;
                    }
                }
                // on a full read the oldest record only serves as the base for the last change value
                if (i == 0 && readDef.TekDataNum == 121) {
                    this.latestRecord = record;
                } else {
                    this.records.add(record);
                }
                // allRecords also contains the record kept in latestRecord. This lets the table
                // use it as the base for its last row, while records, used by the chart and
                // summary panel, leaves it out.
                allRecords.add(record);
            }
            // Copies at most displayCount records from the front. A 10-day period gives
            // displayCount 11, so 11 records and 10 table rows; if fewer were read, all of them
            // are copied.
            for (int i = 0; i < this.displayCount; i++) {
                if (i < allRecords.size()) {
                    this.displayedRecords.add(allRecords.get(i));
                }
            }
            // The chart receives records rather than the period-limited list. selectRecord then
            // refreshes the summary for the previous selectedIndex, clamped to the new size.
            if (this.chartView != null) {
                this.chartView.setPriceGrid(this.records, 0);
                selectRecord(this.selectedIndex);
            }
        }
        // The adapter copies displayedRecords, so the table keeps showing the old rows between the
        // clear at the top of this method and this call.
        if (this.recordAdapter != null) {
            this.recordAdapter.setRecords(this.displayedRecords);
            this.recordAdapter.notifyDataSetChanged();
        }
    }

    public boolean getChartFlag() {
        return this.chartFlag;
    }

    /**
     * Values of a million or more in either direction are divided by 1000 with integer truncation
     * and suffixed "K": 1,234,567 gives "1234K" and -2,500,000 gives "-2500K", while 999,999
     * prints unchanged.
     */
    private String formatAmount(long amount) {
        if (amount >= 1000000 || amount <= -1000000) {
            return String.valueOf(amount / 1000) + "K";
        }
        return String.valueOf(amount);
    }

    /**
     * Measures the text at the given size with a fresh TextPaint and adds 15 px of slack. The
     * adapter shrinks a cell's text when this width exceeds 20% of viewWidth.
     */
    private float measureTextWidth(int textSize, String text) {
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize((float) textSize);
        return textPaint.measureText(text) + 15.0f;
    }

    public void setHandlerSelection(Handler handler) {
        this.selectionHandler = handler;
    }

    /**
     * Reads the period index from the private "StkInfoMargin" preferences under "mIntDate",
     * falling back to 2. It must run before initViews, which uses selectedPeriod to preselect the
     * spinner.
     */
    public void getRestore() {
        this.selectedPeriod = this.context.getSharedPreferences("StkInfoMargin", Context.MODE_PRIVATE).getInt("mIntDate", 2);
    }

    /**
     * Writes selectedPeriod back under the same name and key; commit() writes synchronously and
     * its result is ignored.
     */
    public void saveRestore() {
        this.context.getSharedPreferences("StkInfoMargin", Context.MODE_PRIVATE).edit().putInt("mIntDate", this.selectedPeriod).commit();
    }

    /**
     * Persists only the period index; chartFlag and selectedTab are not saved and come from the
     * constructor argument and the default 0 each time.
     */
    public void saveState() {
        saveRestore();
    }

    /**
     * One day of margin data plus the matching price volume. volume stays 0 when no price entry
     * for that day was found, and Integer.MIN_VALUE in a total means no value.
     */
    public class MarginRecord {
        short month;
        short day;
        int marginTotal;
        int bondSaleTotal;
        int marginBondOffset;
        int limit;
        int volume;
    }

    /**
     * Two-row, five-column panel under the chart: a grey title row, and a dark value row offset
     * down by one rowHeight. Cells sit at 0, 20, 40, 60 and 80 percent of the screen width taken
     * from DisplayMetrics rather than viewWidth. The value cells are written only by selectRecord
     * in the outer class.
     */
    private class MarginSummaryPanel extends RelativeLayout {
        private BorderTextView shortChangeHeader;
        private BorderTextView shortBalanceHeader;
        private BorderTextView marginChangeHeader;
        private BorderTextView marginBalanceHeader;
        private BorderTextView dateHeader;
        private RelativeLayout titleRow;
        private BorderTextView shortChangeValue;
        private BorderTextView shortBalanceValue;
        private BorderTextView marginChangeValue;
        private BorderTextView marginBalanceValue;
        private BorderTextView dateValue;
        private RelativeLayout dataRow;
        private int marginHeaderColor = -14973275;
        private int shortHeaderColor = -4425217;
        private Context context;

        public MarginSummaryPanel(Context context) {
            super(context);
            this.context = context;
            buildViews();
        }

        /**
         * rowHeight is textSize*2, the same as summaryHeight in initViews, which gives the panel
         * two of these rows. The two balance headers get badges in marginHeaderColor and
         * shortHeaderColor. The value cells start as "----" with a light borderColor.
         */
        private void buildViews() {
            DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int rowHeight = MarginInfoView.this.textSize * 2;
            this.titleRow = new RelativeLayout(this.context);
            this.dateHeader = new BorderTextView(this.context);
            this.dateHeader.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
            this.dateHeader.setText("日期");
            this.dateHeader.setGravity(17);
            this.dateHeader.setTextColor(-16777216);
            this.dateHeader.setBackgroundColor(-5526613);
            int cellWidth = (int) (((double) screenWidth) * 0.2d);
            android.widget.RelativeLayout.LayoutParams dateHeaderParams = new android.widget.RelativeLayout.LayoutParams(cellWidth, rowHeight);
            this.titleRow.addView(this.dateHeader, dateHeaderParams);
            this.marginBalanceHeader = new BorderTextView(this.context);
            this.marginBalanceHeader.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
            this.marginBalanceHeader.setBadge(true, this.marginHeaderColor, MarginInfoView.this.textSize);
            this.marginBalanceHeader.setText("資餘額");
            this.marginBalanceHeader.setGravity(17);
            this.marginBalanceHeader.setTextColor(-16777216);
            this.marginBalanceHeader.setBackgroundColor(-5526613);
            android.widget.RelativeLayout.LayoutParams marginBalanceParams = new android.widget.RelativeLayout.LayoutParams(cellWidth, rowHeight);
            marginBalanceParams.leftMargin = cellWidth;
            this.titleRow.addView(this.marginBalanceHeader, marginBalanceParams);
            this.marginChangeHeader = new BorderTextView(this.context);
            this.marginChangeHeader.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
            this.marginChangeHeader.setText("增減");
            this.marginChangeHeader.setGravity(17);
            this.marginChangeHeader.setTextColor(-16777216);
            this.marginChangeHeader.setBackgroundColor(-5526613);
            android.widget.RelativeLayout.LayoutParams marginChangeParams = new android.widget.RelativeLayout.LayoutParams(cellWidth, rowHeight);
            marginChangeParams.leftMargin = (int) (((double) screenWidth) * 0.4d);
            this.titleRow.addView(this.marginChangeHeader, marginChangeParams);
            this.shortBalanceHeader = new BorderTextView(this.context);
            this.shortBalanceHeader.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
            this.shortBalanceHeader.setBadge(true, this.shortHeaderColor, MarginInfoView.this.textSize);
            this.shortBalanceHeader.setText("券餘額");
            this.shortBalanceHeader.setGravity(17);
            this.shortBalanceHeader.setTextColor(-16777216);
            this.shortBalanceHeader.setBackgroundColor(-5526613);
            android.widget.RelativeLayout.LayoutParams shortBalanceParams = new android.widget.RelativeLayout.LayoutParams(cellWidth, rowHeight);
            shortBalanceParams.leftMargin = (int) (((double) screenWidth) * 0.6d);
            this.titleRow.addView(this.shortBalanceHeader, shortBalanceParams);
            this.shortChangeHeader = new BorderTextView(this.context);
            this.shortChangeHeader.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
            this.shortChangeHeader.setText("增減");
            this.shortChangeHeader.setGravity(17);
            this.shortChangeHeader.setTextColor(-16777216);
            this.shortChangeHeader.setBackgroundColor(-5526613);
            android.widget.RelativeLayout.LayoutParams shortChangeParams = new android.widget.RelativeLayout.LayoutParams(cellWidth, rowHeight);
            shortChangeParams.leftMargin = (int) (((double) screenWidth) * 0.8d);
            this.titleRow.addView(this.shortChangeHeader, shortChangeParams);
            android.widget.RelativeLayout.LayoutParams titleRowParams = new android.widget.RelativeLayout.LayoutParams(-1, rowHeight);
            addView(this.titleRow, titleRowParams);
            this.dataRow = new RelativeLayout(this.context);
            this.dateValue = new BorderTextView(this.context);
            this.dateValue.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
            this.dateValue.setText("--/--");
            this.dateValue.setGravity(17);
            this.dateValue.setTextColor(-1);
            this.dateValue.setBackgroundColor(-14211289);
            this.dateValue.borderColor = -2894893;
            android.widget.RelativeLayout.LayoutParams dateValueParams = new android.widget.RelativeLayout.LayoutParams(cellWidth, rowHeight);
            this.dataRow.addView(this.dateValue, dateValueParams);
            this.marginBalanceValue = new BorderTextView(this.context);
            this.marginBalanceValue.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
            this.marginBalanceValue.setText("----");
            this.marginBalanceValue.setGravity(17);
            this.marginBalanceValue.setTextColor(-1);
            this.marginBalanceValue.setBackgroundColor(-14211289);
            this.marginBalanceValue.borderColor = -2894893;
            android.widget.RelativeLayout.LayoutParams marginBalanceValueParams = new android.widget.RelativeLayout.LayoutParams(cellWidth, rowHeight);
            marginBalanceValueParams.leftMargin = cellWidth;
            this.dataRow.addView(this.marginBalanceValue, marginBalanceValueParams);
            this.marginChangeValue = new BorderTextView(this.context);
            this.marginChangeValue.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
            this.marginChangeValue.setText("----");
            this.marginChangeValue.setGravity(17);
            this.marginChangeValue.setTextColor(-1);
            this.marginChangeValue.setBackgroundColor(-14211289);
            this.marginChangeValue.borderColor = -2894893;
            android.widget.RelativeLayout.LayoutParams marginChangeValueParams = new android.widget.RelativeLayout.LayoutParams(cellWidth, rowHeight);
            marginChangeValueParams.leftMargin = (int) (((double) screenWidth) * 0.4d);
            this.dataRow.addView(this.marginChangeValue, marginChangeValueParams);
            this.shortBalanceValue = new BorderTextView(this.context);
            this.shortBalanceValue.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
            this.shortBalanceValue.setText("----");
            this.shortBalanceValue.setGravity(17);
            this.shortBalanceValue.setTextColor(-1);
            this.shortBalanceValue.setBackgroundColor(-14211289);
            this.shortBalanceValue.borderColor = -2894893;
            android.widget.RelativeLayout.LayoutParams shortBalanceValueParams = new android.widget.RelativeLayout.LayoutParams(cellWidth, rowHeight);
            shortBalanceValueParams.leftMargin = (int) (((double) screenWidth) * 0.6d);
            this.dataRow.addView(this.shortBalanceValue, shortBalanceValueParams);
            this.shortChangeValue = new BorderTextView(this.context);
            this.shortChangeValue.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
            this.shortChangeValue.setText("----");
            this.shortChangeValue.setGravity(17);
            this.shortChangeValue.setTextColor(-1);
            this.shortChangeValue.setBackgroundColor(-14211289);
            this.shortChangeValue.borderColor = -2894893;
            android.widget.RelativeLayout.LayoutParams shortChangeValueParams = new android.widget.RelativeLayout.LayoutParams(cellWidth, rowHeight);
            shortChangeValueParams.leftMargin = (int) (((double) screenWidth) * 0.8d);
            this.dataRow.addView(this.shortChangeValue, shortChangeValueParams);
            android.widget.RelativeLayout.LayoutParams dataRowParams = new android.widget.RelativeLayout.LayoutParams(-1, rowHeight);
            dataRowParams.topMargin = rowHeight;
            addView(this.dataRow, dataRowParams);
        }

        /**
         * Reapplies the text size and the horizontal text scale to all ten cells; each null check
         * skips a cell that has not been built.
         */
        public void updateTextSizes() {
            if (this.dateHeader != null) {
                this.dateHeader.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
                this.dateHeader.setTextScaleX(MarginInfoView.this.textScale);
            }
            if (this.marginBalanceHeader != null) {
                this.marginBalanceHeader.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
                this.marginBalanceHeader.setTextScaleX(MarginInfoView.this.textScale);
            }
            if (this.marginChangeHeader != null) {
                this.marginChangeHeader.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
                this.marginChangeHeader.setTextScaleX(MarginInfoView.this.textScale);
            }
            if (this.shortBalanceHeader != null) {
                this.shortBalanceHeader.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
                this.shortBalanceHeader.setTextScaleX(MarginInfoView.this.textScale);
            }
            if (this.shortChangeHeader != null) {
                this.shortChangeHeader.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
                this.shortChangeHeader.setTextScaleX(MarginInfoView.this.textScale);
            }
            if (this.dateValue != null) {
                this.dateValue.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
                this.dateValue.setTextScaleX(MarginInfoView.this.textScale);
            }
            if (this.marginBalanceValue != null) {
                this.marginBalanceValue.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
                this.marginBalanceValue.setTextScaleX(MarginInfoView.this.textScale);
            }
            if (this.marginChangeValue != null) {
                this.marginChangeValue.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
                this.marginChangeValue.setTextScaleX(MarginInfoView.this.textScale);
            }
            if (this.shortBalanceValue != null) {
                this.shortBalanceValue.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
                this.shortBalanceValue.setTextScaleX(MarginInfoView.this.textScale);
            }
            if (this.shortChangeValue != null) {
                this.shortChangeValue.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
                this.shortChangeValue.setTextScaleX(MarginInfoView.this.textScale);
            }
        }
    }

    /**
     * One table row: five cells, each 20% of viewWidth wide and textSize*2 high, vertically
     * centered (rule 15). The date cell is centered; the value cells use gravity 21 (right and
     * vertically centered), and the last cell adds 10 px of right padding. The second cell is
     * placed with RIGHT_OF the date cell, the others by leftMargin multiples of cellWidth.
     */
    class MarginRowView extends RelativeLayout {
        public TextView dateCell = null;
        public TextView marginBalanceCell = null;
        public TextView marginChangeCell = null;
        public TextView shortBalanceCell = null;
        public TextView shortChangeCell = null;
        private ResourceHelper resourceLookup = null;
        private int idBase = 4096;
        private int idCounter = 1;
        private int cellWidth;

        public MarginRowView(Context context) {
            super(context);
            this.resourceLookup = new ResourceHelper(context);
            this.cellWidth = (int) (((double) MarginInfoView.this.viewWidth) * 0.2d);
            this.dateCell = new TextView(context);
            this.dateCell.setBackgroundResource(this.resourceLookup.getDrawableId("news_title"));
            // Ids use the pre-incremented counter, so they run from 4098 to 4102; the date cell's
            // id is what the RIGHT_OF rule below refers to.
            this.dateCell.setId(this.idBase + ++this.idCounter);
            this.dateCell.setWidth(this.cellWidth);
            this.dateCell.setTextColor(-9748);
            this.dateCell.setGravity(17);
            this.dateCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
            android.widget.RelativeLayout.LayoutParams dateParams = new android.widget.RelativeLayout.LayoutParams(this.cellWidth, MarginInfoView.this.textSize * 2);
            dateParams.addRule(15);
            addView(this.dateCell, dateParams);
            this.marginBalanceCell = new TextView(context);
            this.marginBalanceCell.setBackgroundResource(this.resourceLookup.getDrawableId("news_title"));
            this.marginBalanceCell.setId(this.idBase + ++this.idCounter);
            this.marginBalanceCell.setWidth(this.cellWidth);
            this.marginBalanceCell.setGravity(21);
            this.marginBalanceCell.setTextColor(-1);
            this.marginBalanceCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
            android.widget.RelativeLayout.LayoutParams marginBalanceParams = new android.widget.RelativeLayout.LayoutParams(this.cellWidth, MarginInfoView.this.textSize * 2);
            // Rule 1 is RIGHT_OF, so this cell's left edge follows the date cell's width, which
            // equals cellWidth.
            marginBalanceParams.addRule(1, this.dateCell.getId());
            marginBalanceParams.addRule(15);
            addView(this.marginBalanceCell, marginBalanceParams);
            this.marginChangeCell = new TextView(context);
            this.marginChangeCell.setBackgroundResource(this.resourceLookup.getDrawableId("news_title"));
            this.marginChangeCell.setId(this.idBase + ++this.idCounter);
            this.marginChangeCell.setWidth(this.cellWidth);
            this.marginChangeCell.setTextColor(-1);
            this.marginChangeCell.setGravity(21);
            this.marginChangeCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
            android.widget.RelativeLayout.LayoutParams marginChangeParams = new android.widget.RelativeLayout.LayoutParams(this.cellWidth, MarginInfoView.this.textSize * 2);
            marginChangeParams.addRule(15);
            marginChangeParams.leftMargin = this.cellWidth * 2;
            addView(this.marginChangeCell, marginChangeParams);
            this.shortBalanceCell = new TextView(context);
            this.shortBalanceCell.setBackgroundResource(this.resourceLookup.getDrawableId("news_title"));
            this.shortBalanceCell.setId(this.idBase + ++this.idCounter);
            this.shortBalanceCell.setWidth(this.cellWidth);
            this.shortBalanceCell.setGravity(21);
            this.shortBalanceCell.setTextColor(-1);
            this.shortBalanceCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
            android.widget.RelativeLayout.LayoutParams shortBalanceParams = new android.widget.RelativeLayout.LayoutParams(this.cellWidth, MarginInfoView.this.textSize * 2);
            shortBalanceParams.addRule(15);
            shortBalanceParams.leftMargin = this.cellWidth * 3;
            addView(this.shortBalanceCell, shortBalanceParams);
            this.shortChangeCell = new TextView(context);
            this.shortChangeCell.setBackgroundResource(this.resourceLookup.getDrawableId("news_title"));
            this.shortChangeCell.setId(this.idBase + ++this.idCounter);
            this.shortChangeCell.setWidth(this.cellWidth);
            this.shortChangeCell.setGravity(21);
            this.shortChangeCell.setTextColor(-1);
            this.shortChangeCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
            this.shortChangeCell.setPadding(0, 0, 10, 0);
            android.widget.RelativeLayout.LayoutParams shortChangeParams = new android.widget.RelativeLayout.LayoutParams(this.cellWidth, MarginInfoView.this.textSize * 2);
            shortChangeParams.addRule(15);
            shortChangeParams.leftMargin = this.cellWidth * 4;
            addView(this.shortChangeCell, shortChangeParams);
        }
    }

    /**
     * Adapter that binds MarginRowView rows from its own copy of the displayed records, choosing
     * columns by the outer selectedTab.
     */
    class MarginTableAdapter extends BaseAdapter {
        private List<MarginRecord> records = new ArrayList();
        private Context context;

        public MarginTableAdapter(Context context) {
            this.context = context;
        }

        /**
         * Copies the entries into its own list, so later changes to the caller's list leave the
         * rows as they are until the next setRecords.
         */
        public void setRecords(List<MarginRecord> records) {
            this.records.clear();
            for (MarginRecord record : records) {
                this.records.add(record);
            }
        }

        /**
         * One row fewer than the records, because the last record serves only as the base for the
         * change in the row before it; 31 records give 30 rows.
         */
        public int getCount() {
            return this.records.size() - 1;
        }

        public Object getItem(int position) {
            return Integer.valueOf(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        /**
         * Reuses convertView when the ListView supplies one. Rows are created only here, so the
         * cast holds. Each text size is reset to textSize before binding because a recycled row
         * may have been shrunk by an earlier bind.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            MarginRowView rowView;
            if (convertView == null) {
                rowView = new MarginRowView(this.context);
            } else {
                rowView = (MarginRowView) convertView;
            }
            // Keeps position + 1 inside the list, which the change columns below rely on.
            if (position < this.records.size() - 1) {
                rowView.dateCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
                String dateText;
                // The date is month then day, each zero-padded and with no separator: month 3 and
                // day 7 give "0307", unlike the summary panel's "03/07".
                if (this.records.get(position).month < (short) 10) {
                    dateText = "0" + String.valueOf(this.records.get(position).month);
                } else {
                    dateText = String.valueOf(this.records.get(position).month);
                }
                if (this.records.get(position).day < (short) 10) {
                    dateText = dateText + "0" + String.valueOf(this.records.get(position).day);
                } else {
                    dateText = dateText + String.valueOf(this.records.get(position).day);
                }
                rowView.dateCell.setText(dateText);
                // Tab 0 fills balances and day-to-day changes; tab 1 fills marginBondOffset and
                // three ratio columns.
                switch (MarginInfoView.this.selectedTab) {
                    case 0:
                        rowView.marginBalanceCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
                        rowView.marginBalanceCell.setTextColor(-1);
                        rowView.marginBalanceCell.setText(MarginInfoView.this.formatAmount((long) this.records.get(position).marginTotal));
                        // Text that measures too wide drops to 90% of textSize; with viewWidth
                        // 1080 the limit is 216 px.
                        if (MarginInfoView.this.measureTextWidth(MarginInfoView.this.textSize, MarginInfoView.this.formatAmount((long) this.records.get(position).marginTotal)) > MarginInfoView.this.viewWidth * 0.2d) {
                            rowView.marginBalanceCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) ((int) (((double) MarginInfoView.this.textSize) * 0.9d)));
                        }
                        rowView.marginChangeCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
                        // Change against the next record, using the same colors as selectRecord
                        // but without a "+" prefix.
                        int balanceChange = this.records.get(position).marginTotal - this.records.get(position + 1).marginTotal;
                        if (balanceChange > 0) {
                            rowView.marginChangeCell.setTextColor(-1237980);
                        } else if (balanceChange == 0) {
                            rowView.marginChangeCell.setTextColor(-10185235);
                        } else if (balanceChange < 0) {
                            rowView.marginChangeCell.setTextColor(-16711936);
                        }
                        rowView.marginChangeCell.setText(MarginInfoView.this.formatAmount((long) balanceChange));
                        if (MarginInfoView.this.measureTextWidth(MarginInfoView.this.textSize, MarginInfoView.this.formatAmount((long) balanceChange)) > MarginInfoView.this.viewWidth * 0.2d) {
                            rowView.marginChangeCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) ((int) (((double) MarginInfoView.this.textSize) * 0.9d)));
                        }
                        rowView.shortBalanceCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
                        rowView.shortBalanceCell.setTextColor(-1);
                        rowView.shortBalanceCell.setText(MarginInfoView.this.formatAmount((long) this.records.get(position).bondSaleTotal));
                        if (MarginInfoView.this.measureTextWidth(MarginInfoView.this.textSize, MarginInfoView.this.formatAmount((long) this.records.get(position).bondSaleTotal)) > MarginInfoView.this.viewWidth * 0.2d) {
                            rowView.shortBalanceCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) ((int) (((double) MarginInfoView.this.textSize) * 0.9d)));
                        }
                        rowView.shortChangeCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
                        int shortChange = this.records.get(position).bondSaleTotal - this.records.get(position + 1).bondSaleTotal;
                        if (shortChange > 0) {
                            rowView.shortChangeCell.setTextColor(-1237980);
                        } else if (shortChange == 0) {
                            rowView.shortChangeCell.setTextColor(-10185235);
                        } else if (shortChange < 0) {
                            rowView.shortChangeCell.setTextColor(-16711936);
                        }
                        rowView.shortChangeCell.setText(MarginInfoView.this.formatAmount((long) shortChange));
                        if (MarginInfoView.this.measureTextWidth(MarginInfoView.this.textSize, MarginInfoView.this.formatAmount((long) shortChange)) > MarginInfoView.this.viewWidth * 0.2d) {
                            rowView.shortChangeCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) ((int) (((double) MarginInfoView.this.textSize) * 0.9d)));
                            break;
                        }
                        break;
                    case 1:
                        rowView.marginBalanceCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
                        rowView.marginBalanceCell.setTextColor(-1);
                        // In tab 1 the first value column shows marginBondOffset, formatted like
                        // the balances.
                        rowView.marginBalanceCell.setText(MarginInfoView.this.formatAmount((long) this.records.get(position).marginBondOffset));
                        if (MarginInfoView.this.measureTextWidth(MarginInfoView.this.textSize, MarginInfoView.this.formatAmount((long) this.records.get(position).marginBondOffset)) > MarginInfoView.this.viewWidth * 0.2d) {
                            rowView.marginBalanceCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) ((int) (((double) MarginInfoView.this.textSize) * 0.9d)));
                        }
                        rowView.marginChangeCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
                        rowView.marginChangeCell.setTextColor(-1);
                        // A zero in either total shows "0.00", which also avoids dividing by zero.
                        // Integer.MIN_VALUE in either total marks missing data and shows "----".
                        if (this.records.get(position).bondSaleTotal == 0 || this.records.get(position).marginTotal == 0) {
                            rowView.marginChangeCell.setText("0.00");
                        } else if (this.records.get(position).bondSaleTotal == Integer.MIN_VALUE || this.records.get(position).marginTotal == Integer.MIN_VALUE) {
                            rowView.marginChangeCell.setText("----");
                        } else {
                            // bondSaleTotal as a percentage of marginTotal to two truncated
                            // decimals; the product is formed in long so it does not overflow.
                            // Example: 1234 and 50000 give 12,340,000 / 50000 = 246, shown as
                            // "2.46". With 1250 the quotient is 250, which ends in 0, so the float
                            // prints "2.5" and a "0" is appended to give "2.50".
                            float marginChangePercent = (float) (((double) ((((long) this.records.get(position).bondSaleTotal) * 10000) / this.records.get(position).marginTotal)) / 100.0d);
                            String marginChangeText;
                            if (((((long) this.records.get(position).bondSaleTotal) * 10000) / this.records.get(position).marginTotal) % 10 == 0) {
                                marginChangeText = String.valueOf(marginChangePercent) + "0";
                            } else {
                                marginChangeText = String.valueOf(marginChangePercent);
                            }
                            rowView.marginChangeCell.setText(marginChangeText);
                            if (MarginInfoView.this.measureTextWidth(MarginInfoView.this.textSize, marginChangeText) > MarginInfoView.this.viewWidth * 0.2d) {
                                rowView.marginChangeCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) ((int) (((double) MarginInfoView.this.textSize) * 0.9d)));
                            }
                        }
                        rowView.shortBalanceCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
                        rowView.shortBalanceCell.setTextColor(-1);
                        // Same zero and Integer.MIN_VALUE guards, here on marginTotal and volume.
                        if (this.records.get(position).marginTotal == 0 || this.records.get(position).volume == 0) {
                            rowView.shortBalanceCell.setText("0.00");
                        } else if (this.records.get(position).marginTotal == Integer.MIN_VALUE || this.records.get(position).volume == Integer.MIN_VALUE) {
                            rowView.shortBalanceCell.setText("----");
                        } else {
                            String shortBalanceText;
                            // marginTotal as a percentage of volume, to two decimals rounded on
                            // the third. Example with volume 1000: 1236 gives 123 hundredths and
                            // 1236 thousandths; the last digit 6 is 5 or more, so the value
                            // becomes 124, shown as "1.24". With 1234 the digit is 4 and "1.23"
                            // stays.
                            float shortBalancePercent = (float) (((double) ((this.records.get(position).marginTotal * 100) / this.records.get(position).volume)) / 100.0d);
                            if (((this.records.get(position).marginTotal * 1000) / this.records.get(position).volume) % 10 >= 5) {
                                shortBalancePercent = (float) (((double) (((this.records.get(position).marginTotal * 100) / this.records.get(position).volume) + 1)) / 100.0d);
                                if ((((this.records.get(position).marginTotal * 100) / this.records.get(position).volume) + 1) % 10 == 0) {
                                    shortBalanceText = String.valueOf(shortBalancePercent) + "0";
                                } else {
                                    shortBalanceText = String.valueOf(shortBalancePercent);
                                }
                            } else {
                                // For a negative quotient, a third digit of -5 or lower moves the
                                // hundredths down by one.
                                if (((this.records.get(position).marginTotal * 1000) / this.records.get(position).volume) % 10 <= -5) {
                                    shortBalancePercent = (float) (((double) (((this.records.get(position).marginTotal * 100) / this.records.get(position).volume) - 1)) / 100.0d);
                                    if ((((this.records.get(position).marginTotal * 100) / this.records.get(position).volume) + 1) % 10 == 0) {
                                        shortBalanceText = String.valueOf(shortBalancePercent) + "0";
                                    } else {
                                        shortBalanceText = String.valueOf(shortBalancePercent);
                                    }
                                } else {
                                    // Without rounding, hundredths ending in 0 need the extra "0":
                                    // 120 prints as "1.2", which becomes "1.20".
                                    if (((this.records.get(position).marginTotal * 100) / this.records.get(position).volume) % 10 == 0) {
                                        shortBalanceText = String.valueOf(shortBalancePercent) + "0";
                                    } else {
                                        shortBalanceText = String.valueOf(shortBalancePercent);
                                    }
                                }
                            }
                            rowView.shortBalanceCell.setText(shortBalanceText);
                            if (MarginInfoView.this.measureTextWidth(MarginInfoView.this.textSize, shortBalanceText) > MarginInfoView.this.viewWidth * 0.2d) {
                                rowView.shortBalanceCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) ((int) (((double) MarginInfoView.this.textSize) * 0.9d)));
                            }
                        }
                        rowView.shortChangeCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) MarginInfoView.this.textSize);
                        rowView.shortChangeCell.setTextColor(-1);
                        // Same guards and the same rounding as the previous column, with
                        // bondSaleTotal divided by volume.
                        if (this.records.get(position).bondSaleTotal == 0 || this.records.get(position).volume == 0) {
                            rowView.shortChangeCell.setText("0.00");
                        } else if (this.records.get(position).bondSaleTotal == Integer.MIN_VALUE || this.records.get(position).volume == Integer.MIN_VALUE) {
                            rowView.shortChangeCell.setText("----");
                        } else {
                            String shortChangeText;
                            float shortChangePercent = (float) (((double) ((this.records.get(position).bondSaleTotal * 100) / this.records.get(position).volume)) / 100.0d);
                            // Rounds up when the thousandths digit is 5 or more; for example,
                            // bondSaleTotal 455 over volume 1000 gives 45 hundredths and digit 5,
                            // so the cell shows "0.46".
                            if (((this.records.get(position).bondSaleTotal * 1000) / this.records.get(position).volume) % 10 >= 5) {
                                shortChangePercent = (float) (((double) (((this.records.get(position).bondSaleTotal * 100) / this.records.get(position).volume) + 1)) / 100.0d);
                                if ((((this.records.get(position).bondSaleTotal * 100) / this.records.get(position).volume) + 1) % 10 == 0) {
                                    shortChangeText = String.valueOf(shortChangePercent) + "0";
                                } else {
                                    shortChangeText = String.valueOf(shortChangePercent);
                                }
                            } else {
                                if (((this.records.get(position).bondSaleTotal * 1000) / this.records.get(position).volume) % 10 <= -5) {
                                    shortChangePercent = (float) (((double) (((this.records.get(position).bondSaleTotal * 100) / this.records.get(position).volume) - 1)) / 100.0d);
                                    if ((((this.records.get(position).bondSaleTotal * 100) / this.records.get(position).volume) + 1) % 10 == 0) {
                                        shortChangeText = String.valueOf(shortChangePercent) + "0";
                                    } else {
                                        shortChangeText = String.valueOf(shortChangePercent);
                                    }
                                } else {
                                    if (((this.records.get(position).bondSaleTotal * 100) / this.records.get(position).volume) % 10 == 0) {
                                        shortChangeText = String.valueOf(shortChangePercent) + "0";
                                    } else {
                                        shortChangeText = String.valueOf(shortChangePercent);
                                    }
                                }
                            }
                            rowView.shortChangeCell.setText(shortChangeText);
                            // As in the other columns, text wider than 20% of viewWidth is reduced
                            // to 90% of textSize.
                            if (MarginInfoView.this.measureTextWidth(MarginInfoView.this.textSize, shortChangeText) > MarginInfoView.this.viewWidth * 0.2d) {
                                rowView.shortChangeCell.setTextSize(MarginInfoView.this.textSizeUnit, (float) ((int) (((double) MarginInfoView.this.textSize) * 0.9d)));
                            }
                        }
                        break;
                }
            }
            return rowView;
        }
    }
}
