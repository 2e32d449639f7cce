/*
 * Builds a four-mode financial-ratio screen. setMode tears down and rebuilds a vertical stack for
 * the chosen mode: a chart plus tab bars and value panels. The set*Data methods hand a list of
 * quarterly records to that chart and select its last entry. Tab and ratio-cell touches change a
 * per-mode sub-mode, which picks the series the chart plots and the fields the panels print. Chart
 * touches move a selected index, which the show*Index methods turn into a quarter label and
 * formatted values, and dispatchDraw marks it with a vertical yellow line when the indicator flag
 * is on.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stkbaseinfo.FiveForcesView.GrowthData;
import com.syronex.ui.stkbaseinfo.FiveForcesView.ProfitabilityData;
import com.syronex.ui.stkbaseinfo.FiveForcesView.SolvencyData;
import com.syronex.ui.stkbaseinfo.FiveForcesView.TurnoverData;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 五力分析 - Financial Analysis View
 * Modes: 0=Profitability, 1=Growth, 2=Solvency, 3=Operating efficiency
 */
public class FiveForcesAnalysisView extends LinearLayout{

    // Core chart and control instances
    private StockChartView chart;
    /**
     * Per-mode controls. setMode creates only the ones the chosen mode uses, so the fields for
     * other modes may be null or still hold controls from an earlier mode. onMeasure, the
     * listeners and the show methods reach only the controls the current mode built, so a new mode
     * must create every control those paths touch for it.
     */
    private MarginPanel marginPanel;
    private TabBar turnoverTabs;
    private TabBar overallTabs;
    private SummaryPanel summaryPanel;
    private RatioPanel ratioPanel;

    // Display and layout configuration
    private Context context;
    /**
     * Holds the current mode's children. setMode replaces it with a fresh vertical layout on every
     * call and adds it as this view's only child, so nothing from a previous mode stays attached.
     */
    private LinearLayout contentLayout;

    // Drawing utilities
    private Paint paint;

    // Display mode and appearance settings
    private int mode = 0;
    /**
     * When false, dispatchDraw draws no index line and chart touches leave the selected index as
     * it is. It is changed only through setChartViewFlag.
     */
    private boolean showIndicator = false;
    /**
     * Last size given by the parent, recorded by onMeasure before it hands out heights and widths
     * to the current mode's children.
     */
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Passed as the unit to every setTextSize call. 0 is TypedValue.COMPLEX_UNIT_PX, so every text
     * size in this class, textSize included, is in raw pixels. That matches the pixel sizes
     * measureTextWidth gives its TextPaint, so measured and applied sizes agree.
     */
    private int textUnit = 0;
    /**
     * Base font size in pixels for all tabs and cells. The fitTextSize methods either keep it, cut
     * it by a fixed step, or shrink from the row height when a label does not fit its column.
     */
    private int textSize = (int)(ScreenScaleManager.getInstance().getTextSize(16));
    /**
     * Background color of the selected tab in the tab bars of modes 0 and 3. The ratio cells of
     * mode 2 use the fixed 0xFF1B86A5 instead, both in RatioPanel.buildViews and in
     * ratioTouchListener.
     */
    private int accentColor = -14973275;

    // Data indices and navigation state
    private int overallIndex = 0;
    /**
     * Selected record index for each mode (overall, margin, ratio, yield). Each set*Data call and
     * each tab touch resets its own index to the list's last position, size - 1. For an empty list
     * that is -1, and dispatchDraw then skips the line.
     */
    private int marginIndex = 0;
    private int ratioIndex = 0;
    private int yieldIndex = 0;

    // Mode-specific sub-mode selections (0-2, the selected tab)
    private int overallSubMode = 0;
    /**
     * Selected tab per mode, 0 to 2. Mode 1 has no tabs and so no sub-mode. getRestore fills these
     * before the first setMode, so the rebuilt tabs, panel labels and chart series start on the
     * saved choice.
     */
    private int ratioSubMode = 0;
    private int yieldSubMode = 0;

    // Financial data repositories for each mode
    List<ProfitabilityData> overallData = null;
    /**
     * Latest record lists passed to the set*Data methods. They are kept so tab touches can reload
     * the chart and chart touches can look up values for a new index. They stay null until set,
     * and the null checks in the listeners skip work until then.
     */
    List<GrowthData> marginData = null;
    List<SolvencyData> ratioData = null;
    List<TurnoverData> yieldData = null;

    /**
     * Restores the saved sub-modes before anything is built, because setMode and TabBar.buildViews
     * read them to pick the selected tab and labels. No children exist until setMode is called,
     * and onMeasure dereferences the chart and panels, so setMode must run before the view is
     * first measured.
     */
    public FiveForcesAnalysisView(Context context){
        super(context);
        this.context = context;
        getRestore();

        // Set the layout orientation to vertical
        setOrientation(LinearLayout.VERTICAL);
        // Shared fill paint used only by dispatchDraw for the index line. Its color and stroke
        // width are set again on every draw, so nothing else needs to keep them.
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Switch between different analysis modes (0-3).
     * Rebuilds the UI based on mode selection.
     */
    public void setMode(int mode) {

        // Clear existing UI elements
        removeAllViews();
        // Every call rebuilds from scratch: all children are removed, the previous chart is
        // recycled, and new controls are made for the mode. Stored data lists are not pushed to
        // the new chart here. The caller must call the set*Data method for the new mode after
        // setMode before the chart or panels show any values.
        this.mode = mode;

        // Release old chart instance
        if(chart != null){
            chart.recycle();
            chart = null;
        }

        // Build appropriate UI for selected mode
        if(contentLayout != null){
            contentLayout = null;
        }
        // Controls go into this inner vertical layout rather than into this view, and the layout
        // is attached as the last step, once every child for the mode exists.
        contentLayout = new LinearLayout(this.context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);

        // Construct mode-specific layout
        switch(mode){
            // Mode 0 stacks a tab bar, the chart, a margin panel and a summary panel in that
            // order. Only one of the two panels is visible at a time, chosen by overallSubMode, so
            // the layout always shows tab bar, chart and one two-row panel.
            case 0:
                // Overall performance mode - 三档切换 (Three-tab: 整体/每股/报酬率)
                overallTabs = null;
                marginPanel = null;
                summaryPanel = null;

                // Create tab bar for mode selection
                overallTabs = new TabBar(this.context);
                // TabBar creates its tabs only in buildViews, which must run before the tab fields
                // are used. It colors the tab that matches overallSubMode as selected, which works
                // because mode was set to 0 above.
                overallTabs.buildViews();
                overallTabs.firstTab.setText("整體");   // Overall
                overallTabs.secondTab.setText("每股");  // Per Share
                overallTabs.thirdTab.setText("報酬率"); // Return
                overallTabs.firstTab.setOnTouchListener(overallTouchListener);
                overallTabs.secondTab.setOnTouchListener(overallTouchListener);
                overallTabs.thirdTab.setOnTouchListener(overallTouchListener);
                // Each child gets the same weight of 48 with a wrap-content height. onMeasure
                // later writes explicit heights and widths into these same params objects.
                overallTabs.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 48));
                contentLayout.addView(overallTabs);

                // Create chart view
                chart = new StockChartView(this.context, 11, false);
                chart.setStyleParams((int)ChartSizes.getRowHeight(), ChartSizes.getLineWidth());
                chart.setOnTouchListener(chartTouchListener);
                chart.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 48));
                contentLayout.addView(chart);

                // Create margin panel for current period
                marginPanel = new MarginPanel(this.context);
                // Labels are set only for sub-modes 0 and 1. With overallSubMode 2 the margin
                // panel is hidden below, so its headers stay empty until a tab touch fills them.
                switch(overallSubMode){
                    case 0:
                        marginPanel.incomeCell.setText("營業毛利率");
                        marginPanel.profitCell.setText("營業利益率");
                        marginPanel.growthCell.setText("稅後淨利率");
                        break;
                    case 1:
                        marginPanel.incomeCell.setText("每股營業額");
                        marginPanel.profitCell.setText("每股營業利益");
                        marginPanel.growthCell.setText("每股盈餘");
                        break;
                }
                // Must follow the label changes, because fitTextSize measures whatever text each
                // cell holds at the time of the call.
                marginPanel.fitTextSize();
                marginPanel.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 48));
                contentLayout.addView(marginPanel);

                // Create summary panel for returns
                summaryPanel = new SummaryPanel(this.context);
                summaryPanel.incomeCell.setText("資產報酬率");    // Asset Return
                summaryPanel.expenseCell.setText("股東權益報酬率"); // Equity Return
                summaryPanel.fitTextSize();
                summaryPanel.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 48));
                contentLayout.addView(summaryPanel);

                // Apply visibility rules based on selected tab
                if(overallSubMode == 2){
                    marginPanel.setVisibility(View.GONE);
                    summaryPanel.setVisibility(View.VISIBLE);
                }else{
                    marginPanel.setVisibility(View.VISIBLE);
                    summaryPanel.setVisibility(View.GONE);
                }
                break;
            // Mode 1 has no tab bar: the chart comes first, then a margin panel whose three
            // growth-rate headers never change. Its chart is loaded without any sub-mode.
            case 1:
                // 營收成長率 (Revenue Growth Rate) mode
                marginPanel = null;
                this.chart = new StockChartView(this.context, 12, false);
                this.chart.setStyleParams((int)ChartSizes.getRowHeight(), ChartSizes.getLineWidth());
                this.chart.setOnTouchListener(chartTouchListener);
                this.chart.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 48));
                contentLayout.addView(this.chart);
                marginPanel = new MarginPanel(this.context);
                marginPanel.incomeCell.setText("營收成長率");      // Revenue Growth
                marginPanel.profitCell.setText("營業利益成長率"); // Operating Profit Growth
                marginPanel.growthCell.setText("稅後淨利成長率"); // Net Income Growth
                marginPanel.fitTextSize();
                marginPanel.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 48));
                contentLayout.addView(marginPanel);
                break;
            // Mode 2 puts the ratio panel above the chart. Its three cells work as the sub-mode
            // tabs through ratioTouchListener, and their initial highlight comes from ratioSubMode
            // inside RatioPanel.buildViews.
            case 2:
                // 償債能力 (Solvency/Debt Management) mode - 三檔切換 (Three-tab)
                ratioPanel = null;
                ratioPanel = new RatioPanel(this.context);
                ratioPanel.currentRatioCell.setOnTouchListener(ratioTouchListener);
                ratioPanel.quickRatioCell.setOnTouchListener(ratioTouchListener);
                ratioPanel.debtRatioCell.setOnTouchListener(ratioTouchListener);
                // Sizes the three cell labels, and the placeholder value text, once they exist.
                // Nothing here changes these labels later.
                ratioPanel.fitTextSize();
                ratioPanel.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 48));
                contentLayout.addView(ratioPanel);
                this.chart = new StockChartView(this.context, 13, false);
                this.chart.setStyleParams((int)ChartSizes.getRowHeight(), ChartSizes.getLineWidth());
                this.chart.setOnTouchListener(chartTouchListener);
                this.chart.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 48));
                contentLayout.addView(this.chart);
                break;
            // Mode 3 uses mode 0's layout with the turnover tab bar, and a summary panel whose two
            // headers depend on yieldSubMode.
            case 3:
                turnoverTabs = null;
                marginPanel = null;
                summaryPanel = null;
                turnoverTabs = new TabBar(this.context);
                turnoverTabs.buildViews();
                turnoverTabs.firstTab.setText("存貨帳款");
                turnoverTabs.secondTab.setText("資產");
                turnoverTabs.thirdTab.setText("平均天數");
                turnoverTabs.firstTab.setOnTouchListener(yieldTouchListener);
                turnoverTabs.secondTab.setOnTouchListener(yieldTouchListener);
                turnoverTabs.thirdTab.setOnTouchListener(yieldTouchListener);
                turnoverTabs.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 48));
                contentLayout.addView(turnoverTabs);
                this.chart = new StockChartView(this.context, 14, false);
                this.chart.setStyleParams((int)ChartSizes.getRowHeight(), ChartSizes.getLineWidth());
                this.chart.setOnTouchListener(chartTouchListener);
                this.chart.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 48));
                contentLayout.addView(this.chart);
                summaryPanel = new SummaryPanel(this.context);
                // These header pairs match the fields showYieldIndex prints for the same sub-mode,
                // and yieldTouchListener sets the same pairs when a tab is touched.
                switch(yieldSubMode){
                    case 0:
                        summaryPanel.incomeCell.setText("存貨週轉率");
                        summaryPanel.expenseCell.setText("應收帳款週轉率");
                        break;
                    case 1:
                        summaryPanel.incomeCell.setText("固定資產週轉率");
                        summaryPanel.expenseCell.setText("總資產週轉率");
                        break;
                    case 2:
                        summaryPanel.incomeCell.setText("平均收帳天數");
                        summaryPanel.expenseCell.setText("平均售貨天數");
                        break;
                }
                summaryPanel.fitTextSize();
                summaryPanel.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 48));
                contentLayout.addView(summaryPanel);
                break;
        }
        // Attached last, after every child of the mode is in place.
        addView(contentLayout);
    }

    /**
     * Stores the list. Only when mode 0 is showing and its chart exists does it load the list
     * under the current sub-mode and select the newest entry, size - 1. The list must be non-null
     * in that case, because size() is called on it. In other modes the list is only stored, and
     * setMode does not load it later.
     */
    public void setOverallData(List<ProfitabilityData> data){
        overallData = data;
        if(chart != null && this.mode == 0){
            this.chart.setFiveForcesAnalysisImode(overallSubMode);
            this.chart.updateFiveForces(data);
            overallIndex = data.size() - 1;
            showOverallIndex(overallIndex);
        }
    }

    /**
     * Mode 1 counterpart. Its chart has no sub-mode to set, so the list is loaded directly, and
     * showMarginIndex fills the margin panel with the three growth values of the last record.
     */
    public void setMarginData(List<GrowthData> data){
        marginData = data;
        if(chart != null && this.mode == 1){
            this.chart.loadSeriesDataI(data);
            marginIndex = data.size() - 1;
            showMarginIndex(marginIndex);
        }
    }

    /**
     * Mode 2 counterpart. The chart is told ratioSubMode before loading, so it plots the ratio of
     * the selected cell. showRatioIndex then writes the newest quarter and that one value into the
     * ratio panel.
     */
    public void setRatioData(List<SolvencyData> data){
        ratioData = data;
        if(chart != null && this.mode == 2){
            this.chart.setFiveForcesAnalysisIIImode(ratioSubMode);
            this.chart.loadSeriesDataIII(data);
            ratioIndex = data.size() - 1;
            showRatioIndex(ratioIndex);
        }
    }

    /**
     * Mode 3 counterpart. yieldSubMode chooses the pair of turnover series before loading, and
     * showYieldIndex fills both summary-panel values for the newest record.
     */
    public void setYieldData(List<TurnoverData> data){
        yieldData = data;
        if(chart != null && this.mode == 3){
            this.chart.setFiveForcesAnalysisIVmode(yieldSubMode);
            this.chart.loadSeriesDataIV(data);
            yieldIndex = data.size() - 1;
            showYieldIndex(yieldIndex);
        }
    }

    /**
     * Toggles the index cursor. invalidate makes dispatchDraw add or drop the line on the next
     * frame. Chart touches check the same flag, so while it is false the selection cannot be moved
     * by touch.
     */
    public void setChartViewFlag(boolean flag){
        showIndicator = flag;
        invalidate();
    }

    /**
     * Sizes children by writing into their existing layout params before super.onMeasure measures
     * them, so the new sizes apply in the same pass. One row here is twice
     * ChartSizes.getRowHeight(), the height each panel uses per row, and the chart gets whatever
     * height the rows leave. Example with getRowHeight() 20 and height 800: rowHeight is 40, and
     * in mode 0 the tabs get 40, the visible panel 80 and the chart 800 - 120 = 680, adding up to
     * 800.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        int rowHeight = (int)(ChartSizes.getRowHeight() * 2);
        switch(this.mode) {
            case 0:
                // Three rows are subtracted: one for the tab bar and two for whichever of the
                // margin or summary panel is visible. The panel that is GONE takes no space, even
                // though it also gets a height.
                chart.getLayoutParams().height = viewHeight - (rowHeight * 3);
                chart.getLayoutParams().width = viewWidth;
                overallTabs.getLayoutParams().height = rowHeight;
                overallTabs.getLayoutParams().width = viewWidth;
                marginPanel.getLayoutParams().height = rowHeight * 2;
                marginPanel.getLayoutParams().width = viewWidth;
                summaryPanel.getLayoutParams().height = rowHeight * 2;
                summaryPanel.getLayoutParams().width = viewWidth;
                break;
            case 1:
                // Only the two-row margin panel shares the height with the chart in mode 1.
                chart.getLayoutParams().height = viewHeight - (rowHeight * 2);
                chart.getLayoutParams().width = viewWidth;
                marginPanel.getLayoutParams().height = rowHeight * 2;
                marginPanel.getLayoutParams().width = viewWidth;
                break;
            case 2:
                // The ratio panel puts header, value and the three sub-mode cells side by side in
                // a single row, so one row is all it needs.
                chart.getLayoutParams().height = viewHeight - rowHeight;
                chart.getLayoutParams().width = viewWidth;
                ratioPanel.getLayoutParams().height = rowHeight;
                ratioPanel.getLayoutParams().width = viewWidth;
                break;
            case 3:
                chart.getLayoutParams().height = viewHeight - (rowHeight * 3);
                chart.getLayoutParams().width = viewWidth;
                turnoverTabs.getLayoutParams().height = rowHeight;
                turnoverTabs.getLayoutParams().width = viewWidth;
                summaryPanel.getLayoutParams().height = rowHeight * 2;
                summaryPanel.getLayoutParams().width = viewWidth;
                break;
        }
        // Asks for a redraw so the index line follows any change in chart size.
        invalidate();

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Draws the selection line after the children, so it sits on top of the chart. Each mode reads
     * its own index and asks the chart for that index's x through the mode's own lookup method, so
     * the index must come from the list the chart was loaded with.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        super.dispatchDraw(canvas);
        // One row, the height given to the tab bar or ratio panel above the chart in modes 0, 2
        // and 3. The line is shifted down by this amount there. In mode 1 the chart is the first
        // child, and its line is drawn without the shift.
        int offset = (int) (ChartSizes.getRowHeight() * 2);
        
        if (this.showIndicator) {
            switch (this.mode) {
                case 0:
                    // A negative index, as left by an empty list, draws nothing.
                    if (this.overallIndex >= 0) {
                        Rect rect = this.chart.getBounds();
                        
                        this.paint.setColor(Color.YELLOW);
                        this.paint.setStrokeWidth(1.0f);
                        
                        // Pixel x of the selected record, as placed by the chart for mode 0.
                        float x = this.chart.getModeXForIndex(this.overallIndex);
                        
                        // 子模式 1 以外，最後一筆資料對齊圖表右緣
                        if (this.overallSubMode != 1 && this.overallData != null) {
                            if (this.overallIndex == this.overallData.size() - 1) {
                                x = (float) rect.right;
                            }
                        }
                        
                        // 劃出貫穿圖表的垂直線
                        canvas.drawLine(x, (float) (rect.top + offset), 
                                        x, (float) (rect.bottom + offset), this.paint);
                    }
                    break;
                // Mode 1 snaps the newest record to the right edge with no sub-mode exception, and
                // draws over the chart's bounds without the row offset.
                case 1:
                    if (this.marginIndex >= 0) {
                        Rect rect = this.chart.getBounds();
                        
                        this.paint.setColor(Color.YELLOW);
                        this.paint.setStrokeWidth(1.0f);
                        
                        float x = this.chart.getFourDayXForIndex(this.marginIndex);
                        
                        // 最後一筆資料對齊圖表右緣
                        if (this.marginData != null && this.marginIndex == this.marginData.size() - 1) {
                            x = (float) rect.right;
                        }
                        
                        // 劃出貫穿圖表的垂直線
                        canvas.drawLine(x, (float) rect.top, 
                                        x, (float) rect.bottom, this.paint);
                    }
                    break;
                case 2:
                    if (this.ratioIndex >= 0) {
                        Rect rect = this.chart.getBounds();
                        
                        this.paint.setColor(Color.YELLOW);
                        this.paint.setStrokeWidth(1.0f);
                        
                        // Mode 2 uses the chart's own lookup for its series. The newest record
                        // snaps to the right edge in every sub-mode.
                        float x = this.chart.getSixDayXForIndex(this.ratioIndex);
                        
                        // 最後一筆資料對齊圖表右緣
                        if (this.ratioData != null && this.ratioIndex == this.ratioData.size() - 1) {
                            x = (float) rect.right;
                        }
                        
                        // 劃出貫穿圖表的垂直線
                        canvas.drawLine(x, (float) (rect.top + offset), 
                                        x, (float) (rect.bottom + offset), this.paint);
                    }
                    break;
                case 3:
                    if (this.yieldIndex >= 0) {
                        Rect rect = this.chart.getBounds();
                        
                        this.paint.setColor(Color.YELLOW);
                        this.paint.setStrokeWidth(1.0f);
                        
                        // Mode 3 uses its own lookup, and only sub-modes 0 and 1 snap the newest
                        // record to the edge.
                        float x = this.chart.getModeIVXForIndex(this.yieldIndex);
                        
                        // 子模式 2 以外，最後一筆資料對齊圖表右緣
                        if (this.yieldSubMode != 2 && this.yieldData != null) {
                            if (this.yieldIndex == this.yieldData.size() - 1) {
                                x = (float) rect.right;
                            }
                        }
                        
                        // 劃出貫穿圖表的垂直線
                        canvas.drawLine(x, (float) (rect.top + offset), 
                                        x, (float) (rect.bottom + offset), this.paint);
                    }
                    break;
            }
        }
    }

    /**
     * Handles the three tabs of mode 0. Down, move and up all run the full switch, so one press on
     * a tab repeats the selection, including the chart reload at the end, for every move event it
     * gets. Returning true keeps the whole gesture with the pressed tab.
     */
    View.OnTouchListener overallTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if(event.getAction() == android.view.MotionEvent.ACTION_DOWN
                               || event.getAction() == android.view.MotionEvent.ACTION_MOVE
                               || event.getAction() == android.view.MotionEvent.ACTION_UP) {
                // New drawables are made on each event because each tab's color lives on its own
                // drawable's paint. The radius arrays give the first tab rounded left corners, the
                // third rounded right corners and the middle one square corners, matching the
                // rounded background of the bar.
                ShapeDrawable d1 = new ShapeDrawable(new RoundRectShape(
                        new float[] { 6, 6, 0, 0, 0, 0, 6, 6 }, null, null));
                ShapeDrawable d2 = new ShapeDrawable(new RoundRectShape(
                        new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, null, null));
                ShapeDrawable d3 = new ShapeDrawable(new RoundRectShape(
                        new float[] { 0, 0, 6, 6, 6, 6, 0, 0 }, null, null));

                // Tabs are matched by identity against the current overallTabs. These listeners
                // therefore follow the TabBar built by the latest setMode.
                if(v == overallTabs.firstTab) {
                    overallSubMode = 0;

                    d1.getPaint().setColor(accentColor);
                    overallTabs.firstTab.setBackgroundDrawable(d1);

                    d2.getPaint().setColor(0xFF3C3C3C);
                    overallTabs.secondTab.setBackgroundDrawable(d2);

                    d3.getPaint().setColor(0xFF3C3C3C);
                    overallTabs.thirdTab.setBackgroundDrawable(d3);

                    // The margin panel is shown again for sub-modes 0 and 1, because sub-mode 2
                    // may have hidden it. Its headers are rewritten for the chosen sub-mode and
                    // refitted.
                    marginPanel.setVisibility(VISIBLE);
                    summaryPanel.setVisibility(GONE);

                    marginPanel.incomeCell.setText("營業毛利率");
                    marginPanel.profitCell.setText("營業利益率");
                    marginPanel.growthCell.setText("稅後淨利率");

                    marginPanel.fitTextSize();
                }else if(v == overallTabs.secondTab) {
                    overallSubMode = 1;

                    d1.getPaint().setColor(0xFF3C3C3C);
                    overallTabs.firstTab.setBackgroundDrawable(d1);

                    d2.getPaint().setColor(accentColor);
                    overallTabs.secondTab.setBackgroundDrawable(d2);

                    d3.getPaint().setColor(0xFF3C3C3C);
                    overallTabs.thirdTab.setBackgroundDrawable(d3);

                    marginPanel.setVisibility(VISIBLE);
                    summaryPanel.setVisibility(GONE);

                    marginPanel.incomeCell.setText("每股營業額");
                    marginPanel.profitCell.setText("每股營業利益");
                    marginPanel.growthCell.setText("每股盈餘");

                    marginPanel.fitTextSize();
                }else if(v == overallTabs.thirdTab) {
                    overallSubMode = 2;

                    d1.getPaint().setColor(0xFF3C3C3C);
                    overallTabs.firstTab.setBackgroundDrawable(d1);

                    d2.getPaint().setColor(0xFF3C3C3C);
                    overallTabs.secondTab.setBackgroundDrawable(d2);

                    d3.getPaint().setColor(accentColor);
                    overallTabs.thirdTab.setBackgroundDrawable(d3);

                    marginPanel.setVisibility(GONE);
                    summaryPanel.setVisibility(VISIBLE);
                }

                // After any tab touch the chart is reloaded with the new sub-mode and the
                // selection jumps to the newest record, the same steps setOverallData takes.
                // Nothing is reloaded before data arrives or outside mode 0.
                if(overallData != null && chart != null && mode == 0) {
                    chart.setFiveForcesAnalysisImode(overallSubMode);
                    chart.updateFiveForces(overallData);
                    overallIndex = overallData.size() - 1;
                    showOverallIndex(overallIndex);
                }
            }
            return true;
        }
    };

    /**
     * Same pattern for the three cells of the ratio panel in mode 2. The touched cell gets
     * 0xFF1B86A5 and the others 0xFF3C3C3C, the same colors RatioPanel.buildViews picks from
     * ratioSubMode. The cell labels never change, so only the chart, the header and the value text
     * are refreshed.
     */
    View.OnTouchListener ratioTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if(event.getAction() == android.view.MotionEvent.ACTION_DOWN
                               || event.getAction() == android.view.MotionEvent.ACTION_MOVE
                               || event.getAction() == android.view.MotionEvent.ACTION_UP) {
                ShapeDrawable d1 = new ShapeDrawable(new RoundRectShape(
                        new float[] { 6, 6, 0, 0, 0, 0, 6, 6 }, null, null));
                ShapeDrawable d2 = new ShapeDrawable(new RoundRectShape(
                        new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, null, null));
                ShapeDrawable d3 = new ShapeDrawable(new RoundRectShape(
                        new float[] { 0, 0, 6, 6, 6, 6, 0, 0 }, null, null));

                if(v == ratioPanel.currentRatioCell) {
                    ratioSubMode = 0;

                    d1.getPaint().setColor(0xFF1B86A5);
                    ratioPanel.currentRatioCell.setBackgroundDrawable(d1);

                    d2.getPaint().setColor(0xFF3C3C3C);
                    ratioPanel.quickRatioCell.setBackgroundDrawable(d2);

                    d3.getPaint().setColor(0xFF3C3C3C);
                    ratioPanel.debtRatioCell.setBackgroundDrawable(d3);
                }else if(v == ratioPanel.quickRatioCell) {
                    ratioSubMode = 1;

                    d1.getPaint().setColor(0xFF3C3C3C);
                    ratioPanel.currentRatioCell.setBackgroundDrawable(d1);

                    d2.getPaint().setColor(0xFF1B86A5);
                    ratioPanel.quickRatioCell.setBackgroundDrawable(d2);

                    d3.getPaint().setColor(0xFF3C3C3C);
                    ratioPanel.debtRatioCell.setBackgroundDrawable(d3);
                }else if(v == ratioPanel.debtRatioCell) {
                    ratioSubMode = 2;

                    d1.getPaint().setColor(0xFF3C3C3C);
                    ratioPanel.currentRatioCell.setBackgroundDrawable(d1);

                    d2.getPaint().setColor(0xFF3C3C3C);
                    ratioPanel.quickRatioCell.setBackgroundDrawable(d2);

                    d3.getPaint().setColor(0xFF1B86A5);
                    ratioPanel.debtRatioCell.setBackgroundDrawable(d3);
                }

                // Reloads the chart for the chosen ratio, then shows the newest record's value for
                // it through showRatioIndex.
                if(ratioData != null && chart != null && mode == 2) {
                    chart.setFiveForcesAnalysisIIImode(ratioSubMode);
                    chart.loadSeriesDataIII(ratioData);
                    ratioIndex = ratioData.size() - 1;
                    showRatioIndex(ratioIndex);
                }
            }
            return true;
        }
    };

    /**
     * Tab handler for mode 3. Besides recoloring the tabs, it rewrites the summary panel's two
     * headers to the pair for the new sub-mode and refits them. These are the same pairs setMode
     * uses.
     */
    View.OnTouchListener yieldTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if(event.getAction() == android.view.MotionEvent.ACTION_DOWN
                               || event.getAction() == android.view.MotionEvent.ACTION_MOVE
                               || event.getAction() == android.view.MotionEvent.ACTION_UP) {
                ShapeDrawable d1 = new ShapeDrawable(new RoundRectShape(
                        new float[] { 6, 6, 0, 0, 0, 0, 6, 6 }, null, null));
                ShapeDrawable d2 = new ShapeDrawable(new RoundRectShape(
                        new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, null, null));
                ShapeDrawable d3 = new ShapeDrawable(new RoundRectShape(
                        new float[] { 0, 0, 6, 6, 6, 6, 0, 0 }, null, null));

                if(v == turnoverTabs.firstTab) {
                    yieldSubMode = 0;

                    d1.getPaint().setColor(accentColor);
                    turnoverTabs.firstTab.setBackgroundDrawable(d1);

                    d2.getPaint().setColor(0xFF3C3C3C);
                    turnoverTabs.secondTab.setBackgroundDrawable(d2);

                    d3.getPaint().setColor(0xFF3C3C3C);
                    turnoverTabs.thirdTab.setBackgroundDrawable(d3);

                    summaryPanel.incomeCell.setText("存貨週轉率");
                    summaryPanel.expenseCell.setText("應收帳款週轉率");

                    summaryPanel.fitTextSize();
                }else if(v == turnoverTabs.secondTab) {
                    yieldSubMode = 1;

                    d1.getPaint().setColor(0xFF3C3C3C);
                    turnoverTabs.firstTab.setBackgroundDrawable(d1);

                    d2.getPaint().setColor(accentColor);
                    turnoverTabs.secondTab.setBackgroundDrawable(d2);

                    d3.getPaint().setColor(0xFF3C3C3C);
                    turnoverTabs.thirdTab.setBackgroundDrawable(d3);

                    summaryPanel.incomeCell.setText("固定資產週轉率");
                    summaryPanel.expenseCell.setText("總資產週轉率");

                    summaryPanel.fitTextSize();
                }else if(v == turnoverTabs.thirdTab) {
                    yieldSubMode = 2;

                    d1.getPaint().setColor(0xFF3C3C3C);
                    turnoverTabs.firstTab.setBackgroundDrawable(d1);

                    d2.getPaint().setColor(0xFF3C3C3C);
                    turnoverTabs.secondTab.setBackgroundDrawable(d2);

                    d3.getPaint().setColor(accentColor);
                    turnoverTabs.thirdTab.setBackgroundDrawable(d3);

                    summaryPanel.incomeCell.setText("平均收帳天數");
                    summaryPanel.expenseCell.setText("平均售貨天數");

                    summaryPanel.fitTextSize();
                }

                // Loads the chart with the chosen pair of turnover series and selects the newest
                // record. showYieldIndex then prints it with the units of the new sub-mode.
                if(yieldData != null && chart != null && mode == 3) {
                    chart.setFiveForcesAnalysisIVmode(yieldSubMode);
                    chart.loadSeriesDataIV(yieldData);
                    yieldIndex = yieldData.size() - 1;
                    showYieldIndex(yieldIndex);
                }
            }
            return true;
        }
    };

    /**
     * Moves the selection while the indicator is shown. x holds a record index, not a coordinate.
     * It starts as the current index and is replaced by the chart's index lookup only when the
     * touch lies within the chart's assigned height. Otherwise the current index is simply shown
     * again. Every event is consumed.
     */
    View.OnTouchListener chartTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if(event.getAction() == android.view.MotionEvent.ACTION_DOWN
                               || event.getAction() == android.view.MotionEvent.ACTION_MOVE
                               || (event.getAction() == android.view.MotionEvent.ACTION_UP
                                   && (v == chart))) {
                int x;
                int y;

                switch(mode) {
                    case 0:
                        x = overallIndex;
                        if(showIndicator) {
                            y = (int)event.getY();
                            // Event y is relative to the chart, so a drag that leaves the chart
                            // downward keeps the last index instead of asking the chart for a
                            // position outside it.
                            if(y < chart.getLayoutParams().height) {
                                x = chart.getModeIndexAtX((int)event.getX(), (int)event.getY());
                            }

                            // If the lookup returns an index past the end, showOverallIndex pulls
                            // it back to the last record. A negative result leaves the selection
                            // unchanged.
                            if(overallData != null) {
                                showOverallIndex(x);
                            }
                        }break;
                    case 1:
                        x = marginIndex;

                        if(showIndicator) {
                            y = (int)event.getY();

                            if(y < chart.getLayoutParams().height) {
                                // Mode 1 uses the chart's own index lookup for its series. The
                                // result goes through showMarginIndex with the same clamping as in
                                // mode 0.
                                x = chart.getFourDayIndexAtX((int)event.getX(), (int)event.getY());
                            }

                            if(marginData != null) {
                                showMarginIndex(x);
                            }
                        }break;
                    case 2:
                        x = ratioIndex;

                        if(showIndicator) {
                            y = (int)event.getY();

                            if(y < chart.getLayoutParams().height) {
                                // For mode 2 the result goes to showRatioIndex, which does not
                                // pull back a high index. The lookup must therefore return an
                                // in-range index for the selection to move.
                                x = chart.getSixDayIndexAtX((int)event.getX(), (int)event.getY());
                            }

                            if(ratioData != null) {
                                showRatioIndex(x);
                            }
                        }break;
                    case 3:
                        x = yieldIndex;

                        if(showIndicator) {
                            y = (int)event.getY();

                            if(y < chart.getLayoutParams().height) {
                                x = chart.getModeIVIndexAtX((int)event.getX(), (int)event.getY());
                            }

                            if(yieldData != null) {
                                showYieldIndex(x);
                            }
                        }break;
                }
            }
            return true;
        }
    };

//  Display methods.
    private void showOverallIndex(int index){

        // Writes one record of overallData into the date cells and into the panel of the current
        // sub-mode. An index past the end is pulled back to the last record. A negative index,
        // which includes every index on an empty list, changes nothing but still triggers a
        // redraw. overallData must be non-null, because size() is called first.
        if(index >= overallData.size()){
            index = overallData.size() - 1;
        }
        if(index >= 0 && index < overallData.size()){

            // Stored only after the range check, so dispatchDraw never gets an out-of-range index
            // from this method.
            overallIndex = index;
            StringBuffer date;
            StringBuffer value;
            DecimalFormat formatter;

            // A year of 0 marks a record with no date. It shows dashes here and also blanks every
            // value below. Otherwise the label is year - 1911, then "/Q", then period + 1: year
            // 2023 with period 2 gives "112/Q3", and period 0 shows as Q1.
            if(overallData.get(index).year != 0){

                date = new StringBuffer();
                date.append(String.valueOf(overallData.get(index).year - 1911));

                date.append("/Q");

                date.append(String.valueOf(overallData.get(index).period + 1));
                // Both panels get the date, because which one is visible depends on the sub-mode.
                marginPanel.dateCell.setText(date.toString());
                summaryPanel.dateCell.setText(date.toString());
            }else{
                marginPanel.dateCell.setText("---/--");
                summaryPanel.dateCell.setText("---/--");
            }
            // Values are integers scaled by 100, and Integer.MIN_VALUE marks a missing value. With
            // this pattern and HALF_UP rounding, 1234 prints as 12.34, 5 as 0.05 and -1250 as
            // -12.50. At least one integer digit and exactly two decimals are always shown.
            formatter = new DecimalFormat("##0.00");
            formatter.setRoundingMode(RoundingMode.HALF_UP);

            // Sub-mode 0 prints three percentages into the margin panel, 1 prints three per-share
            // amounts with the 元 suffix, and 2 prints two percentages into the summary panel. Each
            // cell falls back to dashes with the same suffix when the date or its own value is
            // missing.
            switch(overallSubMode){
                case 0:
                    if(overallData.get(index).year != 0
                       && overallData.get(index).tr105 != Integer.MIN_VALUE){
                        value = new StringBuffer();
                        value.append(formatter.format(
                                overallData.get(index).tr105 / 100.0f));

                        value.append("%");
                        marginPanel.valueCell1.setText(value.toString());
                    }else{
                        marginPanel.valueCell1.setText("----%");
                    }

                    if(overallData.get(index).year != 0
                       && overallData.get(index).tr106 != Integer.MIN_VALUE){
                        value = new StringBuffer();
                        value.append(formatter.format(
                                overallData.get(index).tr106 / 100.0f));

                        value.append("%");
                        marginPanel.valueCell2.setText(value.toString());
                    }else{
                        marginPanel.valueCell2.setText("----%");
                    }

                    if(overallData.get(index).year != 0
                       && overallData.get(index).tr108 != Integer.MIN_VALUE){
                        value = new StringBuffer();
                        value.append(formatter.format(
                                overallData.get(index).tr108 / 100.0f));

                        value.append("%");
                        marginPanel.valueCell3.setText(value.toString());
                    }else{
                        marginPanel.valueCell3.setText("----%");
                    }
                    // Refit after writing, since a long value can need the smaller value font.
                    marginPanel.fitTextSize();
                    break;
                case 1:
                    if(overallData.get(index).year != 0
                       && overallData.get(index).tr304 != Integer.MIN_VALUE){
                        value = new StringBuffer();
                        value.append(formatter.format(
                                overallData.get(index).tr304 / 100.0f));

                        value.append("元");
                        marginPanel.valueCell1.setText(value.toString());
                    }else{
                        marginPanel.valueCell1.setText("----元");
                    }

                    if(overallData.get(index).year != 0
                       && overallData.get(index).tr305 != Integer.MIN_VALUE){
                        value = new StringBuffer();
                        value.append(formatter.format(
                                overallData.get(index).tr305 / 100.0f));

                        value.append("元");
                        marginPanel.valueCell2.setText(value.toString());
                    }else{
                        marginPanel.valueCell2.setText("----元");
                    }

                    if(overallData.get(index).year != 0
                       && overallData.get(index).tr301 != Integer.MIN_VALUE){
                        value = new StringBuffer();
                        value.append(formatter.format(
                                overallData.get(index).tr301 / 100.0f));

                        value.append("元");
                        marginPanel.valueCell3.setText(value.toString());
                    }else{
                        marginPanel.valueCell3.setText("----元");
                    }
                    marginPanel.fitTextSize();
                    break;
                case 2:
                    if(overallData.get(index).year != 0
                       && overallData.get(index).tr101 != Integer.MIN_VALUE){
                        value = new StringBuffer();
                        value.append(formatter.format(
                                overallData.get(index).tr101 / 100.0f));

                        value.append("%");
                        summaryPanel.valueCell1.setText(value.toString());
                    }else{
                        summaryPanel.valueCell1.setText("----%");
                    }

                    if(overallData.get(index).year != 0
                       && overallData.get(index).tr103 != Integer.MIN_VALUE){
                        value = new StringBuffer();
                        value.append(formatter.format(
                                overallData.get(index).tr103 / 100.0f));

                        value.append("%");
                        summaryPanel.valueCell2.setText(value.toString());
                    }else{
                        summaryPanel.valueCell2.setText("----%");
                    }
                    summaryPanel.fitTextSize();
                    break;
            }
        }
        invalidate();
    }

    /**
     * Mode 1 counterpart with the same clamping, date label and scaled-by-100 formatting. There is
     * no sub-mode, so it always fills the three margin-panel cells with tr401, tr403 and tr405 as
     * percentages. marginData must be non-null.
     */
    private void showMarginIndex(int index){

        if(index >= marginData.size()){
            index = marginData.size() - 1;
        }
        if(index >= 0 && index < marginData.size()){

            marginIndex = index;
            StringBuffer date;
            StringBuffer value;
            DecimalFormat formatter;

            if(marginData.get(index).year != 0){

                date = new StringBuffer();
                date.append(String.valueOf(marginData.get(index).year - 1911));

                date.append("/Q");

                date.append(String.valueOf(marginData.get(index).period + 1));
                // Only the margin panel exists in mode 1, so only its date cell is written.
                marginPanel.dateCell.setText(date.toString());
            }else{
                marginPanel.dateCell.setText("---/--");
            }
            formatter = new DecimalFormat("##0.00");
            formatter.setRoundingMode(RoundingMode.HALF_UP);

            if(marginData.get(index).year != 0
               && marginData.get(index).tr401 != Integer.MIN_VALUE){
                value = new StringBuffer();
                value.append(formatter.format(
                        marginData.get(index).tr401 / 100.0f));

                value.append("%");
                marginPanel.valueCell1.setText(value.toString());
            }else{
                marginPanel.valueCell1.setText("----%");
            }

            if(marginData.get(index).year != 0
               && marginData.get(index).tr403 != Integer.MIN_VALUE){
                value = new StringBuffer();
                value.append(formatter.format(
                        marginData.get(index).tr403 / 100.0f));

                value.append("%");
                marginPanel.valueCell2.setText(value.toString());
            }else{
                marginPanel.valueCell2.setText("----%");
            }

            if(marginData.get(index).year != 0
               && marginData.get(index).tr405 != Integer.MIN_VALUE){
                value = new StringBuffer();
                value.append(formatter.format(
                        marginData.get(index).tr405 / 100.0f));

                value.append("%");
                marginPanel.valueCell3.setText(value.toString());
            }else{
                marginPanel.valueCell3.setText("----%");
            }
            marginPanel.fitTextSize();
        }
        invalidate();
    }

    /**
     * Mode 2 counterpart, writing the header cell and the single value text. Unlike the other show
     * methods, an index past the end is not pulled back: any out-of-range index leaves ratioIndex
     * and the panel unchanged, apart from the redraw. ratioData must be non-null.
     */
    private void showRatioIndex(int index){

        if(index >= 0 && index < ratioData.size()){
            ratioIndex = index;
            StringBuffer date;
            StringBuffer value;
            DecimalFormat formatter;

            // Same date rule as the other show methods: year - 1911, "/Q", period + 1, or dashes
            // when year is 0.
            if(ratioData.get(index).year != 0){
                date = new StringBuffer();
                date.append(String.valueOf( (ratioData.get(index).year) - 1911 ));

                date.append("/Q");

                date.append(String.valueOf(ratioData.get(index).period + 1));
                ratioPanel.headerCell.setText(date.toString());
            }else{
                ratioPanel.headerCell.setText("---/--");
            }
            formatter = new DecimalFormat("##0.00");
            formatter.setRoundingMode(RoundingMode.HALF_UP);

            // One value per sub-mode, tr501, tr502 or tr505, each printed as a percentage into the
            // single value text beside the cells.
            switch(ratioSubMode){
                case 0:
                    if(ratioData.get(index).year != 0
                       && ratioData.get(index).tr501 != Integer.MIN_VALUE){
                        value = new StringBuffer();
                        value.append(formatter.format(
                                ratioData.get(index).tr501 / 100.0f));

                        value.append("%");
                        ratioPanel.valueText.setText(value.toString());
                    }else{
                        ratioPanel.valueText.setText("----%");
                    }
                    break;
                case 1:
                    if(ratioData.get(index).year != 0
                       && ratioData.get(index).tr502 != Integer.MIN_VALUE){
                        value = new StringBuffer();
                        value.append(formatter.format(
                                ratioData.get(index).tr502 / 100.0f));

                        value.append("%");
                        ratioPanel.valueText.setText(value.toString());
                    }else{
                        ratioPanel.valueText.setText("----%");
                    }
                    break;
                case 2:
                    if(ratioData.get(index).year != 0
                       && ratioData.get(index).tr505 != Integer.MIN_VALUE){
                        value = new StringBuffer();
                        value.append(formatter.format(
                                ratioData.get(index).tr505 / 100.0f));

                        value.append("%");
                        ratioPanel.valueText.setText(value.toString());
                    }else{
                        ratioPanel.valueText.setText("----%");
                    }
                    break;
            }
            // Refits the value text and the three cell labels. The value width is the one that can
            // change here.
            ratioPanel.fitTextSize();
        }
        invalidate();
    }

    /**
     * Mode 3 counterpart with the same clamping and date rule. It writes only the summary panel,
     * filling both of its value cells with the pair chosen by yieldSubMode. yieldData must be
     * non-null.
     */
    private void showYieldIndex(int index){

        if(index >= yieldData.size()){
            index = yieldData.size() - 1;
        }
        if(index >= 0 && index < yieldData.size()){
            yieldIndex = index;
            StringBuffer date;
            StringBuffer value;
            DecimalFormat formatter;

            if(yieldData.get(index).year != 0){
                date = new StringBuffer();
                date.append(String.valueOf( (yieldData.get(index).year) - 1911 ));

                date.append("/Q");
                date.append(String.valueOf(yieldData.get(index).period + 1));

                summaryPanel.dateCell.setText(date.toString());
            }else{
                summaryPanel.dateCell.setText("---/--");
            }
            formatter = new DecimalFormat("##0.00");
            formatter.setRoundingMode(RoundingMode.HALF_UP);

            // Left and right cells read tr610 and tr608 for sub-mode 0, tr612 and tr607 for 1, and
            // tr609 and tr611 for 2. Sub-mode 2 prints day counts with the 天 suffix instead of a
            // percent sign, also on its dash fallback.
            switch(yieldSubMode){
                case 0:
                    if(yieldData.get(index).year != 0
                       && yieldData.get(index).tr610 != Integer.MIN_VALUE){
                        value = new StringBuffer();
                        value.append(formatter.format(
                                yieldData.get(index).tr610 / 100.0f));

                        value.append("%");
                        summaryPanel.valueCell1.setText(value.toString());
                    }else{
                        summaryPanel.valueCell1.setText("----%");
                    }

                    if(yieldData.get(index).year != 0
                       && yieldData.get(index).tr608 != Integer.MIN_VALUE){
                        value = new StringBuffer();
                        value.append(formatter.format(
                                yieldData.get(index).tr608 / 100.0f));

                        value.append("%");
                        summaryPanel.valueCell2.setText(value.toString());
                    }else{
                        summaryPanel.valueCell2.setText("----%");
                    }
                    summaryPanel.fitTextSize();
                    break;
                case 1:
                    if(yieldData.get(index).year != 0
                       && yieldData.get(index).tr612 != Integer.MIN_VALUE){
                        value = new StringBuffer();
                        value.append(formatter.format(
                                     yieldData.get(index).tr612 / 100.0f));

                        value.append("%");
                        summaryPanel.valueCell1.setText(value.toString());
                    }else{
                        summaryPanel.valueCell1.setText("----%");
                    }

                    if(yieldData.get(index).year != 0
                       && yieldData.get(index).tr607 != Integer.MIN_VALUE){
                        value = new StringBuffer();
                        value.append(formatter.format(
                                     yieldData.get(index).tr607 / 100.0f));

                        value.append("%");
                        summaryPanel.valueCell2.setText(value.toString());
                    }else{
                        summaryPanel.valueCell2.setText("----%");
                    }
                    summaryPanel.fitTextSize();
                    break;
                case 2:
                    if(yieldData.get(index).year != 0
                       && yieldData.get(index).tr609 != Integer.MIN_VALUE){
                        value = new StringBuffer();
                        value.append(formatter.format(
                                     yieldData.get(index).tr609 / 100.0f));

                        value.append("天");
                        summaryPanel.valueCell1.setText(value.toString());
                    }else{
                        summaryPanel.valueCell1.setText("----天");
                    }

                    if(yieldData.get(index).year != 0
                       && yieldData.get(index).tr611 != Integer.MIN_VALUE){
                        value = new StringBuffer();
                        value.append(formatter.format(
                                     yieldData.get(index).tr611 / 100.0f));

                        value.append("天");
                        summaryPanel.valueCell2.setText(value.toString());
                    }else{
                        summaryPanel.valueCell2.setText("----天");
                    }
                    summaryPanel.fitTextSize();
                    break;
            }
        }
        // Redraw in every case, so the index line moves with the newly shown record.
        invalidate();
    }

    /**
     * Estimates the space a label needs at a pixel font size: the text's measured width, plus a
     * fixed 15 pixels, plus one font size as padding. At font 16, text measuring 100 pixels gives
     * 131. Some callers subtract the font size again before comparing, which drops that last term.
     * Only the size is set on the fresh TextPaint made for each call.
     */
    private float measureTextWidth(float fontSize, String text){
        TextPaint textPaint = new TextPaint();
        float textWidth;

        textPaint.setTextSize(fontSize);
        textWidth = textPaint.measureText(text) + 15 + fontSize;
        return textWidth;
    }

//   Local controls.
    private class TabBar extends RelativeLayout {

        /**
         * Three-tab selector used by modes 0 and 3. Its tabs sit in a rounded row 90% of the
         * screen wide, centered in this RelativeLayout. The tabs are public fields so setMode can
         * label them and attach listeners, and they exist only after buildViews has run.
         */
        private Context context;
        private LinearLayout tabRow;

        public BorderTextView thirdTab;
        public BorderTextView secondTab;
        public BorderTextView firstTab;

        public TabBar(Context context){
            super(context);
            this.context = context;
        }

        /**
         * Sizes come from the screen width and the ChartSizes row height. Each tab is a third of
         * 90% of the width and 1.5 row heights tall, and the row is centered vertically in a
         * two-row slot. Example: width 1080 and row height 20 give a 972-pixel row of three
         * 324-pixel tabs, 30 tall, with a top margin of (40 - 30) / 2 = 5.
         */
        private void buildViews(){

            int screenWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
            int height = (int)(ChartSizes.getRowHeight() * 2);
            int h = (int)(ChartSizes.getRowHeight() * 1.5);
            int width;
            ShapeDrawable shapeDrawable1;
            ShapeDrawable shapeDrawable2;
            ShapeDrawable shapeDrawable3;

            // The rounded background for the whole row is created together with the row, only the
            // first time.
            if(tabRow == null){
                this.tabRow = new LinearLayout(this.context);

                shapeDrawable1 = new ShapeDrawable(new RoundRectShape(
                        new float[] { 6, 6, 6, 6, 6, 6, 6, 6 }, null, null));

                shapeDrawable1.getPaint().setColor(0xFF3C3C3C);

                tabRow.setBackgroundDrawable(shapeDrawable1);
            }
            shapeDrawable1 = new ShapeDrawable(new RoundRectShape(
                    new float[] { 6, 6, 0, 0, 0, 0, 6, 6 }, null, null));

            // The initial highlight follows the sub-mode of the mode being built, read from the
            // outer view: overallSubMode in mode 0, yieldSubMode in mode 3. In any other mode all
            // three tabs start unselected, so setMode must set mode before calling buildViews.
            if((mode == 0 && overallSubMode == 0) || (mode == 3 && yieldSubMode == 0)){

                shapeDrawable1.getPaint().setColor(accentColor);
            }else{
                shapeDrawable1.getPaint().setColor(0xFF3C3C3C);
            }
            firstTab = new BorderTextView(this.context);
            firstTab.setBackgroundDrawable(shapeDrawable1);

            firstTab.setTextSize(textUnit, textSize);

            firstTab.setTextColor(Color.WHITE);

            firstTab.setGravity(Gravity.CENTER);
            firstTab.borderColor = 0xFF4F4F4F;

            width = (int)(screenWidth * 0.9);
            // Integer division: a width of 973 gives three tabs of 324, leaving one pixel at the
            // right of the row. At most two pixels can be left over.
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    (int)(width / 3), h);
            tabRow.addView(firstTab, lp1);

            shapeDrawable2 = new ShapeDrawable(new RoundRectShape(
                    new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, null, null));

            if((mode == 0 && overallSubMode == 1) || (mode == 3 && yieldSubMode == 1)){

                shapeDrawable2.getPaint().setColor(accentColor);
            }else{
                shapeDrawable2.getPaint().setColor(0xFF3C3C3C);
            }
            secondTab = new BorderTextView(this.context);
            secondTab.setBackgroundDrawable(shapeDrawable2);

            secondTab.setTextSize(textUnit, textSize);

            secondTab.setTextColor(Color.WHITE);

            secondTab.setGravity(Gravity.CENTER);
            secondTab.borderColor = 0xFF4F4F4F;

            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                    (int)(width / 3), h);
            tabRow.addView(secondTab, lp2);

            shapeDrawable3 = new ShapeDrawable(new RoundRectShape(
                    new float[] { 0, 0, 6, 6, 6, 6, 0, 0 }, null, null));

            if((mode == 0 && overallSubMode == 2) || (mode == 3 && yieldSubMode == 2)){

                shapeDrawable3.getPaint().setColor(accentColor);
            }else{
                shapeDrawable3.getPaint().setColor(0xFF3C3C3C);
            }
            thirdTab = new BorderTextView(this.context);
            thirdTab.setBackgroundDrawable(shapeDrawable3);
            // The last tab gets setDrawLine(false), unlike the first two.
            thirdTab.setDrawLine(false);

            thirdTab.setTextSize(textUnit, textSize);

            thirdTab.setTextColor(Color.WHITE);

            thirdTab.setGravity(Gravity.CENTER);
            thirdTab.borderColor = 0xFF4F4F4F;

            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
                    (int)(width / 3), h);
            tabRow.addView(thirdTab, lp3);
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                        (int)(screenWidth * 0.9),
                        h);
            // Centers the tabs vertically: topMargin is half the difference between the two-row
            // slot and the tab height.
            rlp.topMargin = (height - h) / 2;
            rlp.addRule(CENTER_HORIZONTAL);

            addView(tabRow, rlp);
        }
    }

    private class MarginPanel extends RelativeLayout {

        /**
         * Two stacked rows of four absolutely placed columns. The top row holds the quarter label
         * and three headers, each passed its own color through setBadge, and the bottom row holds
         * the date and three values. The quarter column takes 20% of the screen and each value
         * column a third of the remaining 80%.
         */
        private int colorOne = 0xFF1B86A5;
        private int colorTwo = 0xFFBC79FF;
        private int colorThree = 0xFFC4911A;
        private Context context;

        private BorderTextView growthCell;
        private BorderTextView quarterCell;
        private BorderTextView valueCell1;
        private BorderTextView valueCell2;
        private BorderTextView valueCell3;
        private BorderTextView dateCell;
        private BorderTextView profitCell;
        private BorderTextView incomeCell;

        private RelativeLayout bottomRow;
        private RelativeLayout topRow;

        /**
         * Builds its cells in the constructor, so the header and value fields can be used right
         * after new, as setMode does.
         */
        public MarginPanel(Context context){
            super(context);
            this.context = context;
            buildViews();
        }

        /**
         * Example for a 1080-pixel screen: the quarter column is 216 wide, and the three others
         * are 288 each at left margins 216, 504 and 792, so the last ends at 1080. Every cell is
         * one panel row tall, twice ChartSizes.getRowHeight().
         */
        private void buildViews(){

            int screenWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;

            int height = (int)(ChartSizes.getRowHeight() * 2);
            int width;
            int left;
            int left2;

            this.topRow = new RelativeLayout(this.context);
            quarterCell = new BorderTextView(this.context);

            quarterCell.setTextSize(textUnit, textSize);
            quarterCell.setText("季別");
            quarterCell.setGravity(Gravity.CENTER);
            quarterCell.setTextColor(Color.BLACK);
            quarterCell.setBackgroundColor(0xFFABABAB);

            width = (int)(screenWidth * 0.20);
            LayoutParams lp1 = new LayoutParams(width, height);
            topRow.addView(quarterCell, lp1);

            incomeCell = new BorderTextView(this.context);

            incomeCell.setTextSize(textUnit, textSize);
            incomeCell.setBadge(true, colorOne, textSize);

            incomeCell.setGravity(Gravity.CENTER);
            incomeCell.setTextColor(Color.BLACK);
            incomeCell.setBackgroundColor(0xFFABABAB);

            width = (int)(screenWidth * 0.80 / 3);
            left = (int)(screenWidth * 0.20);
            LayoutParams lp2 = new LayoutParams(width, height);
            lp2.leftMargin = left;
            topRow.addView(incomeCell, lp2);

            profitCell = new BorderTextView(this.context);

            profitCell.setTextSize(textUnit, textSize);
            profitCell.setBadge(true, colorTwo, textSize);

            profitCell.setGravity(Gravity.CENTER);
            profitCell.setTextColor(Color.BLACK);
            profitCell.setBackgroundColor(0xFFABABAB);
            LayoutParams lp3 = new LayoutParams(width, height);
            left = (int)(screenWidth * 0.20 + screenWidth * 0.80 / 3);
            lp3.leftMargin = left;
            topRow.addView(profitCell, lp3);

            growthCell = new BorderTextView(this.context);

            growthCell.setTextSize(textUnit, textSize);
            growthCell.setBadge(true, colorThree, textSize);

            growthCell.setGravity(Gravity.CENTER);
            growthCell.setTextColor(Color.BLACK);
            growthCell.setBackgroundColor(0xFFABABAB);
            LayoutParams lp4 = new LayoutParams(width, height);
            left = (int)(screenWidth * 0.20 + screenWidth * 0.80 * 2 / 3);
            lp4.leftMargin = left;
            topRow.addView(growthCell, lp4);
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    height);
            addView(topRow, lp);

            this.bottomRow = new RelativeLayout(this.context);
            dateCell = new BorderTextView(this.context);

            dateCell.setTextSize(textUnit, textSize);
            dateCell.setText("---/--");
            dateCell.setGravity(Gravity.CENTER);
            dateCell.setTextColor(Color.WHITE);
            dateCell.setBackgroundColor(0xFF272727);

            dateCell.borderColor = 0xFFD3D3D3;
            width = (int)(screenWidth * 0.20);
            LayoutParams lp5 = new LayoutParams(width, height);
            bottomRow.addView(dateCell, lp5);
            valueCell1 = new BorderTextView(this.context);

            valueCell1.setTextSize(textUnit, textSize);
            // Placeholders shown until a show method writes real values.
            valueCell1.setText("-----");
            valueCell1.setGravity(Gravity.CENTER);
            valueCell1.setTextColor(Color.WHITE);
            valueCell1.setBackgroundColor(0xFF272727);

            valueCell1.borderColor = 0xFFD3D3D3;
            width = (int)(screenWidth * 0.80 / 3);
            left = (int)(screenWidth * 0.20);
            LayoutParams lp6 = new LayoutParams(width, height);
            lp6.leftMargin = left;
            bottomRow.addView(valueCell1, lp6);
            valueCell2 = new BorderTextView(this.context);

            valueCell2.setTextSize(textUnit, textSize);
            valueCell2.setText("-----");
            valueCell2.setGravity(Gravity.CENTER);
            valueCell2.setTextColor(Color.WHITE);
            valueCell2.setBackgroundColor(0xFF272727);

            valueCell2.borderColor = 0xFFD3D3D3;
            LayoutParams lp7 = new LayoutParams(width, height);
            left2 = (int)(screenWidth * 0.20 + screenWidth * 0.80 / 3);
            lp7.leftMargin = left2;
            bottomRow.addView(valueCell2, lp7);
            valueCell3 = new BorderTextView(this.context);

            valueCell3.setTextSize(textUnit, textSize);
            valueCell3.setText("-----");
            valueCell3.setGravity(Gravity.CENTER);
            valueCell3.setTextColor(Color.WHITE);
            valueCell3.setBackgroundColor(0xFF272727);

            valueCell3.borderColor = 0xFFD3D3D3;
            LayoutParams lp8 = new LayoutParams(width, height);
            left = (int)(screenWidth * 0.20 + screenWidth * 0.80 * 2 / 3);
            lp8.leftMargin = left;
            bottomRow.addView(valueCell3, lp8);
            // A top margin of one row height stacks the value row under the label row.
            LayoutParams lp9 = new LayoutParams(LayoutParams.MATCH_PARENT, height);
            // With the top row also one row tall, the panel needs two rows in all, which is the
            // height onMeasure gives it.
            lp9.topMargin = height;
            addView(bottomRow, lp9);
        }

        /**
         * Picks font sizes for the current texts, so it must run after every label or value
         * change. The quarter and date cells drop to 80% of textSize when too wide for the 20%
         * column, and value cells drop to 75% when too wide for their third. Headers shrink step
         * by step instead, as below.
         */
        public void fitTextSize(){

            int screenWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
            float measuredWidth;
            int textWidth;
            int w;

            if(quarterCell != null){

                measuredWidth = measureTextWidth(textSize, quarterCell.getText().toString());

                // The padded width, including the extra font-size term, is compared with the 20%
                // column.
                if(measuredWidth < screenWidth * 0.20){
                    quarterCell.setTextSize(textUnit, textSize);
                }else{
                    quarterCell.setTextSize(textUnit, (float)( textSize * 0.8) );
                }
            }
            if(incomeCell != null){

                textWidth = (int)measureTextWidth(textSize, incomeCell.getText().toString());

                // A header wider than its column is refit starting from the row height, not from
                // textSize, and cut by 10% with truncation on each pass until it fits: a start of
                // 40 goes 36, 32, 28, 25 and so on. A header that already fits keeps the size it
                // has.
                if(textWidth > (int)(screenWidth * 0.80 / 3)){

                    w = (int)ChartSizes.getRowHeight();

                    // Shrink the font until the header fits its column
                    do{
                        w = (int)(w * 0.9);
                        textWidth = (int)measureTextWidth(w, incomeCell.getText().toString());
                    }while(textWidth >= screenWidth * 0.80 / 3);
                    incomeCell.setTextSize(textUnit, w);
                }
            }
            if(profitCell != null){

                textWidth = (int)measureTextWidth(textSize, profitCell.getText().toString());

                if(textWidth > (int)(screenWidth * 0.80 / 3)){

                    w = (int)ChartSizes.getRowHeight();

                    do{
                        w = (int)(w * 0.9);
                        textWidth = (int)measureTextWidth(w, profitCell.getText().toString());
                    }while(textWidth >= screenWidth * 0.80 / 3);
                    profitCell.setTextSize(textUnit, w);
                }
            }
            if(growthCell != null){

                textWidth = (int)measureTextWidth(textSize, growthCell.getText().toString());

                if(textWidth > (int)(screenWidth * 0.80 / 3)){

                    w = (int)ChartSizes.getRowHeight();

                    do{
                        w = (int)(w * 0.9);
                        textWidth = (int)measureTextWidth(w, growthCell.getText().toString());
                    }while(textWidth >= screenWidth * 0.80 / 3);
                    growthCell.setTextSize(textUnit, w);
                }
            }
            if(dateCell != null){

                measuredWidth = measureTextWidth(textSize, dateCell.getText().toString());

                // The font-size padding is taken off before comparing, so date and value cells
                // accept slightly wider text than the quarter and header cells do.
                if(measuredWidth - textSize < screenWidth * 0.20d){
                    dateCell.setTextSize(textUnit, textSize);
                }else{
                    dateCell.setTextSize(textUnit, (float)( textSize * 0.8) );
                }
            }
            if(valueCell1 != null){

                measuredWidth = measureTextWidth(textSize, valueCell1.getText().toString());

                // Each value cell is judged against its own third of 80% of the width. A value
                // such as "123.45%" that fits keeps textSize, and anything wider gets 75% of it.
                if(measuredWidth - textSize < screenWidth * 0.80 / 3){
                    valueCell1.setTextSize(textUnit, textSize);
                }else{
                    valueCell1.setTextSize(textUnit, (float)( textSize * 0.75) );
                }
            }
            if(valueCell2 != null){

                measuredWidth = measureTextWidth(textSize, valueCell2.getText().toString());

                if(measuredWidth - textSize < screenWidth * 0.80 / 3){
                    valueCell2.setTextSize(textUnit, textSize);
                }else{
                    valueCell2.setTextSize(textUnit, (float)( textSize * 0.75) );
                }
            }
            if(valueCell3 != null){

                measuredWidth = measureTextWidth(textSize, valueCell3.getText().toString());

                if(measuredWidth - textSize < screenWidth * 0.80 / 3){
                    valueCell3.setTextSize(textUnit, textSize);
                }else{
                    valueCell3.setTextSize(textUnit, (float)( textSize * 0.75) );
                }
            }
        }
    }

    private class RatioPanel extends LinearLayout {

        /**
         * Single-row panel for mode 2, laid out left to right by this LinearLayout's default
         * horizontal orientation. The quarter header and the value text take a quarter of the
         * screen each, and a rounded bar of three sub-mode cells takes the remaining half.
         */
        private Context context;

        /**
         * The three ratio cells are public so setMode can attach ratioTouchListener and the
         * listener can compare the touched view against them.
         */
        public BorderTextView debtRatioCell;
        private BorderTextView headerCell;
        public BorderTextView currentRatioCell;
        public BorderTextView quickRatioCell;

        private LinearLayout topRow;
        private LinearLayout bottomRow;

        private TextView valueText;

        public RatioPanel(Context context){
            super(context);
            this.context = context;
            buildViews();
        }

        /**
         * Example on a 1080-pixel screen with row height 20: header and value are 270 by 40, and
         * the cell bar is 540 by 30 with cells of 180, pushed down by (40 - 30) / 2 = 5 to center
         * it. The selected cell's color comes from ratioSubMode when the panel is built, and later
         * changes come from ratioTouchListener.
         */
        private void buildViews(){

            int screenWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
            int height = (int)(ChartSizes.getRowHeight() * 2);
            int w1 = (int)(ChartSizes.getRowHeight() * 1.5);
            int width;
            ShapeDrawable shapeDrawable;
            RoundRectShape roundedRect;

            if(topRow == null){
                this.topRow = new LinearLayout(this.context);
            }
            headerCell = new BorderTextView(this.context);

            headerCell.setTextSize(textUnit, (float)( textSize * 0.95) );
            headerCell.setDrawLine(false);
            headerCell.setBadge(true, 0xFF1B86A5, textSize);
            headerCell.setText("---/--");
            headerCell.setGravity(Gravity.CENTER);
            headerCell.setTextColor(Color.WHITE);

            headerCell.borderColor = 0xFFD3D3D3;
            width = (int)(screenWidth * 0.25);

            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
                    width, height);
            topRow.addView(headerCell, lp1);
            // valueText is a plain TextView, unlike the other cells. showRatioIndex writes into it
            // the one value for the current sub-mode.
            valueText = new TextView(this.context);

            valueText.setTextSize(textUnit, (float)( textSize * 0.95) );
            valueText.setText("----%");
            valueText.setGravity(Gravity.CENTER);
            valueText.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width, height);
            topRow.addView(valueText, lp2);

            // topRow is added with default params, so its width wraps its two fixed-width children
            // and the cell bar follows it on the same line.
            addView(topRow);

            if(bottomRow == null){
                this.bottomRow = new LinearLayout(this.context);

                roundedRect = new RoundRectShape(
                        new float[] { 6, 6, 6, 6, 6, 6, 6, 6 }, null, null);

                shapeDrawable = new ShapeDrawable(roundedRect);

                shapeDrawable.getPaint().setColor(0xFF3C3C3C);
                bottomRow.setBackgroundDrawable(shapeDrawable);
            }
            // Same corner scheme as the tab bars: rounded left corners for the first cell, square
            // for the middle one, rounded right corners for the last.
            roundedRect = new RoundRectShape(
                            new float[] { 6, 6, 0, 0, 0, 0, 6, 6 }, null, null);

            shapeDrawable = new ShapeDrawable(roundedRect);

            if(ratioSubMode == 0){
                shapeDrawable.getPaint().setColor(0xFF1B86A5);
            }else{
                shapeDrawable.getPaint().setColor(0xFF3C3C3C);
            }
            currentRatioCell = new BorderTextView(this.context);
            currentRatioCell.setBackgroundDrawable(shapeDrawable);

            currentRatioCell.setTextSize(textUnit, textSize);

            currentRatioCell.setText("流動比率");

            currentRatioCell.setTextColor(Color.WHITE);

            currentRatioCell.setGravity(Gravity.CENTER);
            currentRatioCell.borderColor = 0xFF4F4F4F;
            width = (int)(screenWidth * 0.50 / 3);

            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(width, w1);
            bottomRow.addView(currentRatioCell, lp3);

            roundedRect = new RoundRectShape(
                    new float[] { 0, 0, 0, 0, 0, 0, 0, 0 }, null, null);

            shapeDrawable = new ShapeDrawable(roundedRect);

            if(ratioSubMode == 1){
                shapeDrawable.getPaint().setColor(0xFF1B86A5);
            }else{
                shapeDrawable.getPaint().setColor(0xFF3C3C3C);
            }
            quickRatioCell = new BorderTextView(this.context);
            quickRatioCell.setBackgroundDrawable(shapeDrawable);

            quickRatioCell.setTextSize(textUnit, textSize);

            quickRatioCell.setText("速動比率");

            quickRatioCell.setTextColor(Color.WHITE);

            quickRatioCell.setGravity(Gravity.CENTER);
            quickRatioCell.borderColor = 0xFF4F4F4F;

            LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(width, w1);
            bottomRow.addView(quickRatioCell, lp4);

            roundedRect = new RoundRectShape(
                            new float[] { 0, 0, 6, 6, 6, 6, 0, 0 }, null, null);

            shapeDrawable = new ShapeDrawable(roundedRect);

            if(ratioSubMode == 2){
                shapeDrawable.getPaint().setColor(0xFF1B86A5);
            }else{
                shapeDrawable.getPaint().setColor(0xFF3C3C3C);
            }
            debtRatioCell = new BorderTextView(this.context);
            debtRatioCell.setBackgroundDrawable(shapeDrawable);
            debtRatioCell.setDrawLine(false);

            debtRatioCell.setTextSize(textUnit, textSize);

            debtRatioCell.setText("負債比率");

            debtRatioCell.setTextColor(Color.WHITE);

            debtRatioCell.setGravity(Gravity.CENTER);
            debtRatioCell.borderColor = 0xFF4F4F4F;

            LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(width, w1);
            bottomRow.addView(debtRatioCell, lp5);

            LinearLayout.LayoutParams lp6 =
                    new LinearLayout.LayoutParams(
                            (int)(screenWidth * 0.50), w1);
            lp6.topMargin = (height - w1) / 2;
            addView(bottomRow, lp6);
        }

        /**
         * Refits with the shrinking loop instead of a fixed step. When the text, less the
         * font-size padding, is wider than its column, the size restarts from the row height and
         * drops by 10% per pass until it fits. The value text gets a quarter of the screen and
         * each cell a sixth. The header cell is not refitted.
         */
        public void fitTextSize(){

            int screenWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
            int textWidth;
            int w;

            if(valueText != null){
                textWidth = (int)measureTextWidth(textSize, valueText.getText().toString());

                if(textWidth - textSize > screenWidth * 0.25){

                    w = (int)ChartSizes.getRowHeight();

                    // Shrink the font until the text fits its column
                    do{
                        w = (int)( w * 0.9);
                        textWidth = (int)measureTextWidth(w, valueText.getText().toString());
                    }while(textWidth - w >= screenWidth * 0.25);
                    valueText.setTextSize(textUnit, w);
                }
            }
            if(currentRatioCell != null){
                textWidth = (int)measureTextWidth(textSize, currentRatioCell.getText().toString());

                if(textWidth - textSize > screenWidth * 0.50 / 3){

                    w = (int)ChartSizes.getRowHeight();

                    do{
                        w = (int)( w * 0.9);
                        textWidth = (int)measureTextWidth(w, currentRatioCell.getText().toString());
                    }while(textWidth - w >= screenWidth * 0.50 / 3);
                    currentRatioCell.setTextSize(textUnit, w);
                }
            }
            if(quickRatioCell != null){
                textWidth = (int)measureTextWidth(textSize, quickRatioCell.getText().toString());

                if(textWidth - textSize > screenWidth * 0.50 / 3){

                    w = (int)ChartSizes.getRowHeight();

                    do{
                        w = (int)( w * 0.9);
                        textWidth = (int)measureTextWidth(w, quickRatioCell.getText().toString());
                    }while(textWidth - w >= screenWidth * 0.50 / 3);
                    quickRatioCell.setTextSize(textUnit, w);
                }
            }
            if(debtRatioCell != null){
                textWidth = (int)measureTextWidth(textSize, debtRatioCell.getText().toString());

                if(textWidth - textSize > screenWidth * 0.50 / 3){

                    w = (int)ChartSizes.getRowHeight();

                    do{
                        w = (int)( w * 0.9);
                        textWidth = (int)measureTextWidth(w, debtRatioCell.getText().toString());
                    }while(textWidth - w >= screenWidth * 0.50 / 3);
                    debtRatioCell.setTextSize(textUnit, w);
                }
            }
        }
    }

    private class SummaryPanel extends RelativeLayout {

        /**
         * Two-value version of MarginPanel. A 20% quarter column and two 40% columns, with labels
         * on top and the date and values in a second row. Modes 0 and 3 use it.
         */
        private int colorOne = 0xFF1B86A5;
        private int colorTwo = 0xFFBC79FF;
        private Context context;

        private BorderTextView dateCell;
        private BorderTextView quarterCell;
        private BorderTextView expenseCell;

        private RelativeLayout bottomRow;

        private RelativeLayout topRow;
        private BorderTextView valueCell1;
        private BorderTextView valueCell2;
        private BorderTextView incomeCell;

        /**
         * Builds its cells in the constructor, so labels can be set right after new.
         */
        public SummaryPanel(Context context){
            super(context);
            this.context = context;
            buildViews();
        }

        /**
         * Example on a 1080-pixel screen: the quarter column is 216, and the two value columns are
         * 432 each at left margins 216 and 648. Each cell is one panel row tall, twice
         * ChartSizes.getRowHeight().
         */
        private void buildViews(){

            int screenWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;

            int height = (int)(ChartSizes.getRowHeight() * 2);
            int width;
            int left;

            this.topRow = new RelativeLayout(this.context);
            quarterCell = new BorderTextView(this.context);

            quarterCell.setTextSize(textUnit, textSize);
            quarterCell.setText("季別");

            quarterCell.setGravity(Gravity.CENTER);
            quarterCell.setTextColor(Color.BLACK);

            quarterCell.setBackgroundColor(0xFFABABAB);

            width = (int)(screenWidth * 0.20);
            LayoutParams lp1 = new LayoutParams(width, height);
            topRow.addView(quarterCell, lp1);
            incomeCell = new BorderTextView(this.context);

            incomeCell.setTextSize(textUnit, textSize);
            incomeCell.setBadge(true, colorOne, textSize);

            incomeCell.setGravity(Gravity.CENTER);
            incomeCell.setTextColor(Color.BLACK);

            incomeCell.setBackgroundColor(0xFFABABAB);

            width = (int)(screenWidth * 0.80 / 2);
            left = (int)(screenWidth * 0.20);
            LayoutParams lp2 = new LayoutParams(width, height);
            lp2.leftMargin = left;
            topRow.addView(incomeCell, lp2);
            expenseCell = new BorderTextView(this.context);

            expenseCell.setTextSize(textUnit, textSize);
            expenseCell.setBadge(true, colorTwo, textSize);

            expenseCell.setGravity(Gravity.CENTER);
            expenseCell.setTextColor(Color.BLACK);

            expenseCell.setBackgroundColor(0xFFABABAB);
            LayoutParams lp3 = new LayoutParams(width, height);
            left = (int)(screenWidth * 0.20 + screenWidth * 0.80 / 2);
            lp3.leftMargin = left;
            topRow.addView(expenseCell, lp3);
            LayoutParams lp = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    height);
            addView(topRow, lp);

            this.bottomRow = new RelativeLayout(this.context);
            dateCell = new BorderTextView(this.context);

            dateCell.setTextSize(textUnit, textSize);
            dateCell.setText("---/--");

            dateCell.setGravity(Gravity.CENTER);
            dateCell.setTextColor(Color.WHITE);

            dateCell.setBackgroundColor(0xFF272727);

            dateCell.borderColor = 0xFFD3D3D3;
            width = (int)(screenWidth * 0.20);
            LayoutParams lp4 = new LayoutParams(width, height);
            bottomRow.addView(dateCell, lp4);
            valueCell1 = new BorderTextView(this.context);

            valueCell1.setTextSize(textUnit, textSize);
            valueCell1.setText("-----");

            valueCell1.setGravity(Gravity.CENTER);
            valueCell1.setTextColor(Color.WHITE);

            valueCell1.setBackgroundColor(0xFF272727);

            valueCell1.borderColor = 0xFFD3D3D3;
            width = (int)(screenWidth * 0.80 / 2);
            left = (int)(screenWidth * 0.20);
            LayoutParams lp5 = new LayoutParams(width, height);
            lp5.leftMargin = left;
            bottomRow.addView(valueCell1, lp5);
            valueCell2 = new BorderTextView(this.context);

            valueCell2.setTextSize(textUnit, textSize);
            valueCell2.setText("-----");

            valueCell2.setGravity(Gravity.CENTER);
            valueCell2.setTextColor(Color.WHITE);

            valueCell2.setBackgroundColor(0xFF272727);

            valueCell2.borderColor = 0xFFD3D3D3;
            LayoutParams lp6 = new LayoutParams(width, height);
            left = (int)(screenWidth * 0.20 + screenWidth * 0.80 / 2);
            lp6.leftMargin = left;
            bottomRow.addView(valueCell2, lp6);
            // -1 is LayoutParams.MATCH_PARENT. The top margin of one row places the values under
            // the labels, for two rows in all.
            LayoutParams lp7 = new LayoutParams(-1, height);
            lp7.topMargin = height;
            addView(bottomRow, lp7);
        }

        /**
         * Every cell gets one of two sizes: textSize when it fits, otherwise a single fixed step
         * down, 80% for labels and the date and 75% for values, with no loop. Unlike in
         * MarginPanel, headers that fit are also set back to textSize, so a shorter label after a
         * long one gets the full size again.
         */
        public void fitTextSize(){

            int screenWidth = this.getContext().getResources().getDisplayMetrics().widthPixels;
            float textWidth;

            if(quarterCell != null){

                textWidth = measureTextWidth(textSize, quarterCell.getText().toString());

                if(textWidth < screenWidth * 0.20d){
                    quarterCell.setTextSize(textUnit, textSize);
                }else{
                    quarterCell.setTextSize(textUnit, (float)( textSize * 0.8) );
                }
            }
            if(incomeCell != null){

                textWidth = measureTextWidth(textSize, incomeCell.getText().toString());

                if(textWidth < screenWidth * 0.80 / 2){
                    incomeCell.setTextSize(textUnit, textSize);
                }else{
                    incomeCell.setTextSize(textUnit, (float)( textSize * 0.8) );
                }
            }
            if(expenseCell != null){

                textWidth = measureTextWidth(textSize, expenseCell.getText().toString());

                if(textWidth < screenWidth * 0.80 / 2){
                    expenseCell.setTextSize(textUnit, textSize);
                }else{
                    expenseCell.setTextSize(textUnit, (float)( textSize * 0.8) );
                }
            }
            if(dateCell != null){

                textWidth = measureTextWidth(textSize, dateCell.getText().toString());

                // The date and value checks take off the font-size padding before comparing with
                // the column, as in MarginPanel.
                if(textWidth - textSize < screenWidth * 0.20){
                    dateCell.setTextSize(textUnit, textSize);
                }else{
                    dateCell.setTextSize(textUnit, (float)( textSize * 0.8) );
                }
            }
            if(valueCell1 != null){

                textWidth = measureTextWidth(textSize, valueCell1.getText().toString());

                if(textWidth - textSize < screenWidth * 0.80 / 2){
                    valueCell1.setTextSize(textUnit, textSize);
                }else{
                    valueCell1.setTextSize(textUnit, (float)( textSize * 0.75) );
                }
            }
            if(valueCell2 != null){

                textWidth = measureTextWidth(textSize, valueCell2.getText().toString());

                if(textWidth - textSize < screenWidth * 0.80 / 2){
                    valueCell2.setTextSize(textUnit, textSize);
                }else{
                    valueCell2.setTextSize(textUnit, (float)( textSize * 0.75) );
                }
            }
        }
    }

//  Preferences.
    public void getRestore(){

        // Reads the three saved sub-modes from the private preferences file, each defaulting to 0
        // when absent. The constructor calls this before any controls exist, so the stored values
        // shape the first setMode. Mode 1 has no sub-mode, so nothing is stored for it.
        SharedPreferences prefs = this.context.getSharedPreferences("StkInfoFiveForcesAnalysis",
                                                                   Context.MODE_PRIVATE);
        this.overallSubMode = prefs.getInt("mIntFiveForcesAnalysisImode", 0);
        this.ratioSubMode = prefs.getInt("mIntFiveForcesAnalysisIIImode", 0);
        this.yieldSubMode = prefs.getInt("mIntFiveForcesAnalysisIVmode", 0);
    }

    /**
     * Writes the three current sub-modes under the same keys getRestore reads. Each put uses its
     * own editor and a synchronous commit, so one call makes three separate writes. This class
     * never calls it, so tab choices persist only when the owner does.
     */
    public void saveRestore(){

        SharedPreferences prefs = this.context.getSharedPreferences("StkInfoFiveForcesAnalysis",
                                                                   Context.MODE_PRIVATE);
        prefs.edit().putInt("mIntFiveForcesAnalysisImode", this.overallSubMode).commit();
        prefs.edit().putInt("mIntFiveForcesAnalysisIIImode", this.ratioSubMode).commit();
        prefs.edit().putInt("mIntFiveForcesAnalysisIVmode", this.yieldSubMode).commit();
    }
}
