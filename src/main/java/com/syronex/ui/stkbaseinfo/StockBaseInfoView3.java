/*
 * Builds a revenue-history panel that switches between a chart mode, with a trend chart and a
 * four-cell readout for one selected month, and a list mode with five swipeable table pages over
 * the same monthly records. loadData reads monthly revenue, consolidated revenue and seasonal
 * results through StkBasicApi and merges them by year and month into MonthlyRecord objects. It
 * passes those objects to the chart, the readout and RecordAdapter. The tab listener changes
 * chartMode, and horizontal swipes in dispatchTouchEvent change selectedPage before calling
 * updateIndicators and notifying the adapter. Chart touches set selectedIndex through showRecord,
 * and dispatchDraw marks that index. The constructor runs buildLayout first because the listeners,
 * showRecord and dispatchDraw all use views it creates.
 */
package com.syronex.ui.stkbaseinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_GET_DATA_DATE;
import com.syronex.kernel.serviceapi.FS_TEK_FNDCOIN_MTH_READ;
import com.syronex.kernel.serviceapi.FS_TEK_FNDIN_MTH_READ;
import com.syronex.kernel.serviceapi.FS_TEK_FNDIN_SSN_READ;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 營收歷史 tab - 包含圖表表格及五個列表頁面
 */
public class StockBaseInfoView3 extends RelativeLayout {
	
	/**
	 * Kept so that buildLayout and the adapter can create child views after construction.
	 */
	private Context context = null;
	
	/**
	 * 主布局和選單
	 */
	private RelativeLayout dateLayout;
    /**
     * Vertical stack of the toolbar, the chart panel and the list panel, in that order.
     * dispatchDraw depends on the chart panel sitting directly below the toolbar when it offsets
     * the marker line.
     */
    private LinearLayout rootLayout = null;
	/**
	 * Horizontal strip holding the menu spinner, the two mode buttons (only one of them visible at
	 * a time) and the data-date label.
	 */
	private LinearLayout toolbar = null;
	/**
	 * Page menu in the toolbar. buildLayout routes its selections through a callback Handler that
	 * re-sends the message code to the handler field.
	 */
	private MenuDialogSpinner menuSpinner = null;
	/**
	 * Receives the forwarded menu selections. It stays null until setHandlerSelection is called,
	 * and while it is null the selections are dropped.
	 */
	private Handler handler;
    private ResourceHelper resourceHelper = null;
    /**
     * Both sizes are computed in buildLayout from totalWidth and spinnerTextSize. spinnerHeight
     * also sets the side of the square mode buttons and the vertical offset of the marker line in
     * dispatchDraw.
     */
    private int spinnerWidth;
    private int spinnerHeight;
    /**
     * Mode buttons. Whichever one is visible switches to the other mode when released, and the
     * listener then hides it and shows its partner.
     */
    private TextView baseInfoTab = null;
    private TextView chartTab = null;
    
    /**
     * True while the chart panel is shown. It decides whether chart touches update the readout,
     * whether dispatchDraw draws the marker, and whether dispatchTouchEvent treats horizontal
     * drags as page swipes, which happens only when it is false.
     */
    private boolean chartMode = false;
    /**
     * Shows a two-part value built from the data date in loadData, or "--/--" when there is no
     * usable data or after clearData.
     */
    private TextView dateText = null;
    
    /**
     * 圖表區域
     */
    private LinearLayout chartPanel = null;
    /**
     * Trend chart that gets visibleRecords from loadData. It maps touch positions to record
     * indexes and record indexes back to x positions for the marker.
     */
    private StockChartView chartView;
    /**
     * Readout under the chart whose four value cells showRecord overwrites with the selected
     * month's data.
     */
    private ChartTable chartTable = null;
    
    /**
     * 列表區域和指示器
     */
    private LinearLayout listPanel = null;
    /**
     * Strip of five indicators above the table headers. Only the indicator for selectedPage is
     * coloured.
     */
    private RelativeLayout indicatorBar = null;
    /**
     * Holds one indicator view per list page, created in buildLayout. updateIndicators does
     * nothing unless all five exist.
     */
    private View[] indicators = null;
    private int indicatorHeight = 5;  // 指示器的高度
    /**
     * Index of the list page shown, from 0 to 4. Swipes change it and clamp it at both ends.
     * getView and getCount read it on every bind, and updateIndicators reads it on every redraw of
     * the header.
     */
    private int selectedPage = 0;
    
    /**
     * 表格區域
     */
    private RelativeLayout tablePanel = null;
    /**
     * Container that holds all five page header rows side by side. updateIndicators sets all but
     * one of them to GONE, so only the header for selectedPage takes space.
     */
    private LinearLayout headerRow = null; 
    private LinearLayout headerRow1 = null; // 第一頁面的表頭
    private LinearLayout headerRow2 = null; // 第二頁面的表頭
    private LinearLayout headerRow3 = null; // 第三頁面的表頭
    private LinearLayout headerRow4 = null; // 第四頁面的表頭
    private LinearLayout headerRow5 = null; // 第五頁面的表頭
    
    /**
     * 選單的標題
     */
    private String[] pageTitles = {
        "營收動態", 
        "財務報表", 
        "五力分析", 
        "長期投資", 
        "大陸投資", 
        "轉投資資訊"
    };
    
    /**
     * 第一到第五頁面的欄位標題
     */
    private String[] columnTitles1 = {"年月", "月營收\n(百萬)", "月營收\n成長％", "去年同\n月成長", "月盈餘\n(百萬)"};
    private String[] columnTitles2 = {"年月", "累營收\n(百萬)", "去年同\n期成長", "累盈餘\n(百萬)", "累盈餘\n成長率"};
    /**
     * The empty fifth titles on the third and fourth pages go with their zero fifth-column
     * weights. buildLayout creates only four header cells for those pages.
     */
    private String[] columnTitles3 = {"年月", "合併月營收\n(百萬)", "月營收\n成長%", "去年同\n月成長", ""};
    private String[] columnTitles4 = {"年月", "累計合併\n月營收(百萬)", "去年同\n期成長", "股價(元)", ""};
    private String[] columnTitles5 = {"年月", "季每股\n盈餘", "累計每\n股盈餘", "每股\n淨值", "股價\n淨值比"};
    
    /**
     * 各頁面的表頭單元格
     */
    private TextView[] cells1 = null;
    /**
     * Header cells for each page. buildLayout fills them lazily, and each cell gets its width from
     * the matching weights array.
     */
    private TextView[] cells2 = null;
    private TextView[] cells3 = null;
    private TextView[] cells4 = null;
    private TextView[] cells5 = null;
    
    /**
     * 各頁面的欄寬比例
     */
    private float[] weights1 = {0.2f, 0.2f, 0.2f, 0.2f, 0.2f};  
    private float[] weights2 = {0.2f, 0.2f, 0.2f, 0.2f, 0.2f};     
    /**
     * Each weight set sums to 1.0, so the header cells of a page span totalWidth. With totalWidth
     * 800, weights3 gives header widths 120, 280, 200 and 200, and the zero fifth weight adds
     * nothing. These arrays size the headers in buildLayout. getView uses weights1, weights2 and
     * weights5 for pages one, two and five, and equal quarters for pages three and four.
     */
    private float[] weights3 = {0.15f, 0.35f, 0.25f, 0.25f, 0.0f};      
    private float[] weights4 = {0.15f, 0.4f, 0.2f, 0.25f, 0.0f};    
    private float[] weights5 = {0.2f, 0.2f, 0.2f, 0.2f, 0.2f};       
    
    /**
     * 列表適配器
     */
    private ListView listView = null;
    /**
     * Created once in buildLayout. loadData and clearData replace its items and notify it, and
     * swipes notify it so that rows rebind for the new page.
     */
    private RecordAdapter adapter = null;
    /**
     * loadData fills both lists with the same MonthlyRecord objects in the same order. records
     * feeds the adapter. visibleRecords feeds the chart, showRecord and the marker check in
     * dispatchDraw.
     */
    private List<MonthlyRecord> records = new ArrayList<MonthlyRecord>();
    private List<MonthlyRecord> visibleRecords = new ArrayList<MonthlyRecord>();
    
    /**
     * 尺寸設定
     */
    private int spinnerTextSize = (int) ChartSizes.getHeaderHeight();
    /**
     * Base row unit in pixels. List rows and readout rows are drawn at twice this height, header
     * rows at 2.8 times it, and most text uses it as the font size.
     */
    private int rowHeight = (int) ChartSizes.getRowHeight();
    /**
     * Passed as the unit argument of every setTextSize call in this class, so rowHeight and
     * spinnerTextSize are read in that unit.
     */
    private int textSizeUnit = ChartSizes.getVariant();
    /**
     * Applied as the horizontal text scale of the readout cells by ChartTable.updateTextSize, and
     * passed to the chart through setStyleParams.
     */
    private float textScaleX = ChartSizes.getLineWidth();
    /**
     * showRecord changes it only after clamping the requested index into visibleRecords, and
     * dispatchDraw reads it for the marker line position.
     */
    private int selectedIndex = 0; // 當前選中的數據索引
    
    // 觸摸處理
    private float touchStartX;
    
    /**
     * Tab 點擊處理
     */
    View.OnTouchListener tabTouchListener = new View.OnTouchListener() {
        
        // Acts only on ACTION_UP, so the mode changes when the finger lifts from a button, not
        // when it goes down.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Chart mode hides the list panel, shows the chart panel and swaps which mode
                // button is visible, so the visible button always leads to the other mode.
                if(v == chartTab) {
                    // 切換到圖表模式
                    chartPanel.setVisibility(View.VISIBLE);
                    listPanel.setVisibility(View.GONE);
                    chartTab.setVisibility(View.GONE);
                    baseInfoTab.setVisibility(View.VISIBLE);
                    chartMode = true;
                } else if(v == baseInfoTab) {
                    // 切換到基本資訊模式
                    chartPanel.setVisibility(View.GONE);
                    listPanel.setVisibility(View.VISIBLE);
                    chartTab.setVisibility(View.VISIBLE);
                    baseInfoTab.setVisibility(View.GONE);
                    chartMode = false;
                }
                break;
            }
            // Returning true for every action, including ACTION_DOWN, keeps this view receiving
            // the rest of the gesture; without it, ACTION_UP would never arrive.
            return true;
        }
    };
    
    /**
     * 圖表區觸摸處理
     */
    View.OnTouchListener chartTouchListener = new View.OnTouchListener() {
        
        // Listener attached only to chartView in buildLayout. It turns touches into a record
        // selection for the readout and the marker.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Down and move events from any view are handled, while an up event is handled only if
            // it comes from chartView. Dragging across the chart therefore updates the selection
            // continuously.
            if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE ||
                    (event.getAction() == MotionEvent.ACTION_UP && v == chartView)) {
                // 更新數據選擇
                int index = selectedIndex;
                
                if(chartMode) {
                    // 圖表模式 - 查找索引
                    if(((int) event.getY()) < chartView.getLayoutParams().height) {
                        // The chart converts the touch position into an index into the data it got
                        // from setTrendData, which is visibleRecords.
                        index = chartView.getMonthIndexAtX((int) event.getX(), (int) event.getY());
                    }
                    
                    // 如果有相應數據，則更新
                    if(visibleRecords != null) {
                        // showRecord clamps an index that is too large to the last record, so a
                        // touch beyond the last data point still selects a month.
                        showRecord(index);
                    }
                }
            }
            // Consumes every event so the chart keeps receiving the rest of a drag.
            return true;
        }
    };
    
    /**
     * Number of seasonal entries from the last successful seasonal read. Page five of the list
     * shows at most this many rows, and loadData resets it to 0 before each read.
     */
    private int visibleCount = 0;
	/**
	 * Width and height passed to the constructor. All column, indicator and chart sizes are
	 * derived from them instead of from measured view sizes.
	 */
	private int totalWidth;
	private int totalHeight;
	/**
	 * Reused paint for the marker line. Its style is set in the constructor, and its colour and
	 * stroke are set on each draw.
	 */
	private Paint linePaint = new Paint();

	/**
     * 圖表表格類
     */
    private class ChartTable extends RelativeLayout {
        /**
         * 表頭相關
         */
        private RelativeLayout headerLayout;
        /**
         * Header cells in column order: year-month, revenue, prior-year revenue and growth.
         */
        private BorderTextView headerYear;
        private BorderTextView headerRevenue;
        private BorderTextView headerPriorYear;
        private BorderTextView headerGrowth;
        
        /**
         * 表格數據單元格
         */
        private RelativeLayout dataLayout;
        /**
         * Value cells matching the header columns. showRecord writes the date into cell 1, revenue
         * into cell 2, prior-year revenue into cell 3 and year-on-year growth into cell 4.
         */
        private BorderTextView valueCell1;
        private BorderTextView valueCell2;
        private BorderTextView valueCell3;
        private BorderTextView valueCell4;
        
        /**
         * 顏色定義
         */
        private int revenueColor = 0xFF1B86A5;
        private int priorYearColor = 0xFFBC79FF;
        
        private Context context;
        
        /**
         * 簡單構造函數
         */
        public ChartTable(Context context) {
            // buildViews runs inside the constructor, so every cell exists before updateTextSize
            // or showRecord can touch them.
            super(context);
            this.context = context;
            buildViews();
        }

        /**
         * 構建視圖
         */
        private void buildViews() {
            // 使用屏幕寬度
            int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
            // Columns are a quarter of the screen's pixel width from display metrics, not of
            // totalWidth. On a 1080-pixel screen each cell is 270 wide, at left margins 0, 270,
            // 540 and 810.
            int cellWidth = (int)(screenWidth * 0.25);
            // This local shadows the outer field and holds the doubled height used for both rows.
            // Font sizes below still read the undoubled outer field.
            int rowHeight = StockBaseInfoView3.this.rowHeight * 2;
            
            // 表頭布局
            headerLayout = new RelativeLayout(context);
            
            // 年月列
            headerYear = new BorderTextView(context);
            // Font size is the outer rowHeight in the outer unit, so header text is half the
            // height of its doubled row.
            headerYear.setTextSize(StockBaseInfoView3.this.textSizeUnit, StockBaseInfoView3.this.rowHeight);
            headerYear.setText("年月");
            headerYear.setGravity(Gravity.CENTER);
            headerYear.setTextColor(Color.BLACK);
            headerYear.setBackgroundColor(0xFFABABAB);
            
            RelativeLayout.LayoutParams yearParams = new RelativeLayout.LayoutParams(cellWidth, rowHeight);
            headerLayout.addView(headerYear, yearParams);
            
            // 月營收列，帶顏色標識
            headerRevenue = new BorderTextView(context);
            headerRevenue.setTextSize(StockBaseInfoView3.this.textSizeUnit, StockBaseInfoView3.this.rowHeight);
            // Adds a coloured badge to the revenue header, drawn by BorderTextView, with the row
            // height passed as its size.
            headerRevenue.setBadge(true, revenueColor, StockBaseInfoView3.this.rowHeight);
            headerRevenue.setText("月營收(萬)");
            headerRevenue.setGravity(Gravity.CENTER);
            headerRevenue.setTextColor(Color.BLACK);
            headerRevenue.setBackgroundColor(0xFFABABAB);
            
            RelativeLayout.LayoutParams revenueParams = new RelativeLayout.LayoutParams(cellWidth, rowHeight);
            // The parent is a RelativeLayout, so columns are placed by left margins rather than by
            // order: 0, one cell width, half the screen and three quarters of the screen.
            revenueParams.leftMargin = cellWidth;
            headerLayout.addView(headerRevenue, revenueParams);
            
            // 去年同期列，帶顏色標識
            headerPriorYear = new BorderTextView(context);
            headerPriorYear.setTextSize(StockBaseInfoView3.this.textSizeUnit, StockBaseInfoView3.this.rowHeight);
            headerPriorYear.setBadge(true, priorYearColor, StockBaseInfoView3.this.rowHeight);
            headerPriorYear.setText("去年同期");
            headerPriorYear.setGravity(Gravity.CENTER);
            headerPriorYear.setTextColor(Color.BLACK);
            headerPriorYear.setBackgroundColor(0xFFABABAB);
            
            RelativeLayout.LayoutParams priorYearParams = new RelativeLayout.LayoutParams(cellWidth, rowHeight);
            priorYearParams.leftMargin = (int)(screenWidth * 0.5);
            headerLayout.addView(headerPriorYear, priorYearParams);
            
            // 年增率列
            headerGrowth = new BorderTextView(context);
            headerGrowth.setTextSize(StockBaseInfoView3.this.textSizeUnit, StockBaseInfoView3.this.rowHeight);
            headerGrowth.setText("年增率");
            headerGrowth.setGravity(Gravity.CENTER);
            headerGrowth.setTextColor(Color.BLACK);
            headerGrowth.setBackgroundColor(0xFFABABAB);
            
            RelativeLayout.LayoutParams growthParams = new RelativeLayout.LayoutParams(cellWidth, rowHeight);
            growthParams.leftMargin = (int)(screenWidth * 0.75);
            headerLayout.addView(headerGrowth, growthParams);
            
            RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, rowHeight);
            // The header row takes the full width and one doubled row height at the top of the
            // table.
            addView(headerLayout, headerParams);
            
            // 數據布局
            dataLayout = new RelativeLayout(context);
            
            // 第一個數據單元格
            valueCell1 = new BorderTextView(context);
            valueCell1.setTextSize(StockBaseInfoView3.this.textSizeUnit, StockBaseInfoView3.this.rowHeight);
            valueCell1.setText("---");
            valueCell1.setGravity(Gravity.CENTER);
            valueCell1.setTextColor(Color.WHITE);
            valueCell1.setBackgroundColor(0xFF272727);
            // BorderTextView exposes borderColor as a field, so the value cells get a border
            // colour different from the header cells'.
            valueCell1.borderColor = 0xFFD3D3D3;
            
            RelativeLayout.LayoutParams cell1Params = new RelativeLayout.LayoutParams(cellWidth, rowHeight);
            dataLayout.addView(valueCell1, cell1Params);
            
            // 第二個數據單元格
            valueCell2 = new BorderTextView(context);
            valueCell2.setTextSize(StockBaseInfoView3.this.textSizeUnit, StockBaseInfoView3.this.rowHeight);
            valueCell2.setText("----");
            valueCell2.setGravity(Gravity.CENTER);
            valueCell2.setTextColor(Color.WHITE);
            valueCell2.setBackgroundColor(0xFF272727);
            valueCell2.borderColor = 0xFFD3D3D3;
            
            RelativeLayout.LayoutParams cell2Params = new RelativeLayout.LayoutParams(cellWidth, rowHeight);
            cell2Params.leftMargin = cellWidth;
            dataLayout.addView(valueCell2, cell2Params);
            
            // 第三個數據單元格
            valueCell3 = new BorderTextView(context);
            valueCell3.setTextSize(StockBaseInfoView3.this.textSizeUnit, StockBaseInfoView3.this.rowHeight);
            valueCell3.setText("----");
            valueCell3.setGravity(Gravity.CENTER);
            valueCell3.setTextColor(Color.WHITE);
            valueCell3.setBackgroundColor(0xFF272727);
            valueCell3.borderColor = 0xFFD3D3D3;
            
            RelativeLayout.LayoutParams cell3Params = new RelativeLayout.LayoutParams(cellWidth, rowHeight);
            cell3Params.leftMargin = (int)(screenWidth * 0.5);
            dataLayout.addView(valueCell3, cell3Params);
            
            // 第四個數據單元格
            valueCell4 = new BorderTextView(context);
            valueCell4.setTextSize(StockBaseInfoView3.this.textSizeUnit, StockBaseInfoView3.this.rowHeight);
            valueCell4.setText("----");
            valueCell4.setGravity(Gravity.CENTER);
            valueCell4.setTextColor(Color.WHITE);
            valueCell4.setBackgroundColor(0xFF272727);
            valueCell4.borderColor = 0xFFD3D3D3;
            
            RelativeLayout.LayoutParams cell4Params = new RelativeLayout.LayoutParams(cellWidth, rowHeight);
            cell4Params.leftMargin = (int)(screenWidth * 0.75);
            dataLayout.addView(valueCell4, cell4Params);
            
            RelativeLayout.LayoutParams dataParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, rowHeight);
            // Pushing the value row down by one doubled row stacks it under the header. The table
            // is then four base rows tall, which matches the tableHeight*2 that buildLayout gives
            // ChartTable.
            dataParams.topMargin = rowHeight;
            addView(dataLayout, dataParams);
        }

        /**
         * 更新文本大小
         */
        public void updateTextSize() {
            // The null checks let the method run safely even if a cell was not built. After the
            // constructor, all eight cells exist.
            if (headerYear != null) {
                headerYear.setTextSize(StockBaseInfoView3.this.textSizeUnit, StockBaseInfoView3.this.rowHeight);
                headerYear.setTextScaleX(StockBaseInfoView3.this.textScaleX);
            }
            
            if (headerRevenue != null) {
                headerRevenue.setTextSize(StockBaseInfoView3.this.textSizeUnit, StockBaseInfoView3.this.rowHeight);
                // Replaces the revenue header's plain title with a two-size version. Text from the
                // first "(" onward is drawn smaller.
                headerRevenue.setText(buildSpannedTitle("月營收(萬)", "(", StockBaseInfoView3.this.rowHeight));
                headerRevenue.setTextScaleX(StockBaseInfoView3.this.textScaleX);
            }
            
            if (headerPriorYear != null) {
                headerPriorYear.setTextSize(StockBaseInfoView3.this.textSizeUnit, StockBaseInfoView3.this.rowHeight);
                headerPriorYear.setTextScaleX(StockBaseInfoView3.this.textScaleX);
            }
            
            if (headerGrowth != null) {
                headerGrowth.setTextSize(StockBaseInfoView3.this.textSizeUnit, StockBaseInfoView3.this.rowHeight);
                headerGrowth.setTextScaleX(StockBaseInfoView3.this.textScaleX);
            }
            
            if (valueCell1 != null) {
                valueCell1.setTextSize(StockBaseInfoView3.this.textSizeUnit, StockBaseInfoView3.this.rowHeight);
                valueCell1.setTextScaleX(StockBaseInfoView3.this.textScaleX);
            }
            
            if (valueCell2 != null) {
                valueCell2.setTextSize(StockBaseInfoView3.this.textSizeUnit, StockBaseInfoView3.this.rowHeight);
                valueCell2.setTextScaleX(StockBaseInfoView3.this.textScaleX);
            }
            
            if (valueCell3 != null) {
                valueCell3.setTextSize(StockBaseInfoView3.this.textSizeUnit, StockBaseInfoView3.this.rowHeight);
                valueCell3.setTextScaleX(StockBaseInfoView3.this.textScaleX);
            }
            
            if (valueCell4 != null) {
                valueCell4.setTextSize(StockBaseInfoView3.this.textSizeUnit, StockBaseInfoView3.this.rowHeight);
                valueCell4.setTextScaleX(StockBaseInfoView3.this.textScaleX);
            }
        }
        
        /**
         * 創建帶格式的標題
         */
        private SpannableStringBuilder buildSpannedTitle(String text, String splitKey, int fontSize) {
            // Sizes are AbsoluteSizeSpan pixel values. With fontSize 30, "月營收(萬)" becomes 30-pixel
            // text for the part before "(" and 21-pixel text for "(萬)".
            SpannableStringBuilder spannable = new SpannableStringBuilder(text);
            
            // 尋找分隔符位置
            int splitPos = text.indexOf(splitKey);
            // The split is applied only when the key appears after position 0. A key at the start,
            // or no key at all, gives the whole text one size.
            if (splitPos > 0) {
                // 基本部分
                spannable.setSpan(new AbsoluteSizeSpan(fontSize), 0, splitPos, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                // 單位部分，小一些
                spannable.setSpan(new AbsoluteSizeSpan((int)(fontSize * 0.7)), splitPos, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                spannable.setSpan(new AbsoluteSizeSpan(fontSize), 0, text.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            
            // The text is returned as a spannable so the spans survive setText on the header cell.
            return spannable;
        }
    }

    /**
     * 自定義行視圖
     */
    class RecordRowView extends RelativeLayout {
        /**
         * Public so the adapter can reach the cells directly. The date cell comes first and the
         * four value cells follow.
         */
        public TextView dateCell = null;
        public TextView valueCell1 = null;
        public TextView valueCell2 = null;
        public TextView valueCell3 = null;
        public TextView valueCell4 = null;
        private ResourceHelper resources = null;
        
        public RecordRowView(Context context) {
            super(context);
            // Each row resolves its background drawable by name through its own ResourceHelper.
            resources = new ResourceHelper(context);
            
            // 日期單元格
            dateCell = new TextView(context);
            // All five cells share the same named drawable as their background, so only text
            // colour and alignment tell the columns apart.
            dateCell.setBackgroundResource(resources.getDrawableId("news_title"));
            dateCell.setPadding(5, 0, 0, 0);
            dateCell.setTextColor(0xFFFFD9EC);
            dateCell.setGravity(Gravity.CENTER);
            // Initial font size only. getView resets it on every bind because a recycled row may
            // still carry the shrunken size from a previous value.
            dateCell.setTextSize(textSizeUnit, rowHeight);
            addView(dateCell);
            
            // 值單元格1
            valueCell1 = new TextView(context);
            valueCell1.setBackgroundResource(resources.getDrawableId("news_title"));
            valueCell1.setTextSize(textSizeUnit, rowHeight);
            addView(valueCell1);
            
            // 值單元格2
            valueCell2 = new TextView(context);    
            valueCell2.setBackgroundResource(resources.getDrawableId("news_title"));
            valueCell2.setPadding(0, 0, 10, 0);
            valueCell2.setTextSize(textSizeUnit, rowHeight);
            addView(valueCell2);
            
            // 值單元格3
            valueCell3 = new TextView(context);    
            valueCell3.setBackgroundResource(resources.getDrawableId("news_title"));
            valueCell3.setPadding(0, 0, 10, 0);
            valueCell3.setTextSize(textSizeUnit, rowHeight);
            addView(valueCell3);
            
            // 值單元格4
            valueCell4 = new TextView(context);    
            valueCell4.setBackgroundResource(resources.getDrawableId("news_title"));
            valueCell4.setPadding(0, 0, 10, 0);
            valueCell4.setTextSize(textSizeUnit, rowHeight);
            addView(valueCell4);
        }
    }

    /**
     * 列表適配器
     */
    class RecordAdapter extends BaseAdapter {
        /**
         * The adapter's own list. Clearing the outer records does not affect it until setItems is
         * called again.
         */
        private List<MonthlyRecord> items = new ArrayList<MonthlyRecord>();
        private Context context;
        
        public RecordAdapter(Context context) {
            this.context = context;
        }
        
        /**
         * Copies the references one by one, so later changes to the passed list do not reach the
         * adapter. A null list throws when its size is read.
         */
        public void setItems(List<MonthlyRecord> items) {
            this.items.clear();
            for (int i = 0; i < items.size(); i++) {
                this.items.add(items.get(i));
            }
        }
        
        public int getCount() {
            // On page five (index 4) the count is cut to the number of seasonal entries. For
            // example, 24 records with visibleCount 8 show 8 rows, while a visibleCount that is
            // not smaller than the list leaves the full count.
            if(selectedPage == 4 && visibleCount < items.size()) {
                return visibleCount; // 季度資料的筆數
            }
            return items.size();
        }
        
        /**
         * Returns the position itself rather than the record. Code that calls getItem gets an
         * Integer.
         */
        public Object getItem(int position) {
            return position;
        }
        
        public long getItemId(int position) {
            return position;
        }
        
        /**
         * Binds one row for selectedPage. Each branch computes column widths from totalWidth, sets
         * size, colour and alignment on every cell, and places the cells with cumulative left
         * margins.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            RecordRowView row;
            
            // Rows are recycled through convertView. Every style property is therefore set again
            // on each bind, including resets to white text and the default font size, so no colour
            // or shrink is carried over from another record or page.
            if (convertView == null) {
                row = new RecordRowView(context);
            } else {
                row = (RecordRowView) convertView;
            }
            
            // Guard on the position. When it is out of range the row is returned with whatever it
            // showed before.
            if (position < items.size()) {
                switch(selectedPage) {
                case 0: // 第一頁：月營收
                    // Pixel widths from weights1. With totalWidth 800, each of the five columns is
                    // 160 wide.
                    int[] colWidths1 = {
                        (int)(totalWidth * weights1[0]), 
                        (int)(totalWidth * weights1[1]), 
                        (int)(totalWidth * weights1[2]), 
                        (int)(totalWidth * weights1[3]), 
                        (int)(totalWidth * weights1[4])
                    };
                    
                    // 年月
                    row.dateCell.setWidth(colWidths1[0]);
                    row.dateCell.setTextSize(textSizeUnit, rowHeight);
                    // The displayed period adds 78 to the year, multiplies by 100 and adds the
                    // month. Year 35 and month 4 give 11304.
                    row.dateCell.setText(String.valueOf((items.get(position).year + 78) * 100 + items.get(position).month));
                    
                    LayoutParams dateParams = 
                        new LayoutParams(colWidths1[0], rowHeight*2);
                    row.dateCell.setLayoutParams(dateParams);
                    
                    // 月營收
                    row.valueCell1.setWidth(colWidths1[1]);
                    row.valueCell1.setTextSize(textSizeUnit, rowHeight);
                    row.valueCell1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    row.valueCell1.setTextColor(Color.WHITE);
                    // Integer.MIN_VALUE marks a missing value, which is shown as dashes. A field
                    // that loadData never filled keeps Java's default 0 and is shown as 0.
                    if (items.get(position).fundOp != Integer.MIN_VALUE) {
                        row.valueCell1.setText(formatAmount(items.get(position).fundOp));
                        // 根據內容調整字體大小
                        if(measureTextWidth(rowHeight, formatAmount(items.get(position).fundOp)) > colWidths1[1]) {
                            row.valueCell1.setTextSize(textSizeUnit, (int)(rowHeight * 0.9));
                        }
                    } else {
                        row.valueCell1.setText("-----");
                    }
                    
                    LayoutParams param1 = 
                        new LayoutParams(colWidths1[1], rowHeight*2);
                    // Left margins are running sums of the earlier widths: 160, 320, 480 and 640
                    // for an 800-pixel total.
                    param1.leftMargin = colWidths1[0];
                    row.valueCell1.setLayoutParams(param1);
                    
                    // 月營收成長％
                    row.valueCell2.setWidth(colWidths1[2]);
                    row.valueCell2.setTextSize(textSizeUnit, rowHeight);
                    row.valueCell2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    if (items.get(position).fundOpGrowthPrevMth != Integer.MIN_VALUE) {
                        // 設置顏色（正值紅色，負值綠色）
                        if(items.get(position).fundOpGrowthPrevMth > 0)
                            row.valueCell2.setTextColor(0xFFED1C24);
                        else if(items.get(position).fundOpGrowthPrevMth == 0)
                            row.valueCell2.setTextColor(0xFF6495ED);
                        else if(items.get(position).fundOpGrowthPrevMth < 0)
                            row.valueCell2.setTextColor(0xFF00FF00);
                            
                        // 根據數值決定顯示格式（小數點後一位或兩位）
                        String value;
                        // The value is in hundredths. Multiples of 10 lose their trailing zero
                        // when turned into a float string, so a "0" is added back. For example,
                        // 1230 becomes 12.3 and then "12.30", 1234 becomes "12.34", and 0 becomes
                        // "0.00".
                        if(items.get(position).fundOpGrowthPrevMth % 10 == 0)
                            value = String.valueOf((float)((double)items.get(position).fundOpGrowthPrevMth / 100))+"0";
                        else
                            value = String.valueOf((float)((double)items.get(position).fundOpGrowthPrevMth / 100));
                            
                        row.valueCell2.setText(value);
                        
                        // 根據內容調整字體大小
                        if(measureTextWidth(rowHeight, value) > colWidths1[2]) {
                            row.valueCell2.setTextSize(textSizeUnit, (int)(rowHeight * 0.9));
                        }
                    } else {
                        // A missing growth value gets the same colour as zero growth, together
                        // with dashes.
                        row.valueCell2.setTextColor(0xFF6495ED);
                        row.valueCell2.setText("-----");
                    }
                    
                    LayoutParams param2 = 
                        new LayoutParams(colWidths1[2], rowHeight*2);
                    param2.leftMargin = colWidths1[0] + colWidths1[1];
                    row.valueCell2.setLayoutParams(param2);
                    
                    // 去年同月成長
                    row.valueCell3.setWidth(colWidths1[3]);
                    row.valueCell3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    row.valueCell3.setTextSize(textSizeUnit, rowHeight);
                    if (items.get(position).fundOpGrowthPrevYear != Integer.MIN_VALUE) {
                        // 設置顏色
                        if(items.get(position).fundOpGrowthPrevYear > 0)
                            row.valueCell3.setTextColor(0xFFED1C24);
                        else if(items.get(position).fundOpGrowthPrevYear == 0)
                            row.valueCell3.setTextColor(0xFF6495ED);
                        else if(items.get(position).fundOpGrowthPrevYear < 0)
                            row.valueCell3.setTextColor(0xFF00FF00);
                            
                        // 根據數值決定顯示格式
                        String value;
                        if(items.get(position).fundOpGrowthPrevYear % 10 == 0)
                            value = String.valueOf((float)((double)items.get(position).fundOpGrowthPrevYear / 100))+"0";
                        else
                            value = String.valueOf((float)((double)items.get(position).fundOpGrowthPrevYear / 100));
                            
                        row.valueCell3.setText(value);
                        
                        // 根據內容調整字體大小
                        if(measureTextWidth(rowHeight, value) > colWidths1[3]) {
                            row.valueCell3.setTextSize(textSizeUnit, (int)(rowHeight * 0.9));
                        }
                    } else {
                        row.valueCell3.setTextColor(0xFF6495ED);
                        row.valueCell3.setText("-----");
                    }
                    
                    LayoutParams param3 = 
                        new LayoutParams(colWidths1[3], rowHeight*2);
                    param3.leftMargin = colWidths1[0] + colWidths1[1] + colWidths1[2];
                    row.valueCell3.setLayoutParams(param3);
                    
                    // 月盈餘
                    row.valueCell4.setWidth(colWidths1[4]);
                    row.valueCell4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    row.valueCell4.setTextSize(textSizeUnit, rowHeight);
                    // Resets to white because this cell on a recycled row may still carry a sign
                    // colour from page two, where the same view shows a signed value.
                    row.valueCell4.setTextColor(Color.WHITE);
                    if (items.get(position).surplusMth != Integer.MIN_VALUE) {
                        row.valueCell4.setText(formatAmount(items.get(position).surplusMth));
                        
                        // 根據內容調整字體大小
                        if(measureTextWidth(rowHeight, formatAmount(items.get(position).surplusMth)) > colWidths1[4]) {
                            row.valueCell4.setTextSize(textSizeUnit, (int)(rowHeight * 0.9));
                        }
                    } else {
                        row.valueCell4.setText("-----");
                    }
                    
                    LayoutParams param4 = 
                        new LayoutParams(colWidths1[4], rowHeight*2);
                    param4.leftMargin = colWidths1[0] + colWidths1[1] + colWidths1[2] + colWidths1[3];
                    row.valueCell4.setLayoutParams(param4);
                    break;
                    
                case 1: // 第二頁：累計營收
                    // Page two uses weights2, which are currently the same five equal fifths as
                    // page one.
                    int[] colWidths2 = {
                        (int)(totalWidth * weights2[0]), 
                        (int)(totalWidth * weights2[1]), 
                        (int)(totalWidth * weights2[2]), 
                        (int)(totalWidth * weights2[3]), 
                        (int)(totalWidth * weights2[4])
                    };
                    
                    // 年月
                    row.dateCell.setWidth(colWidths2[0]);
                    row.dateCell.setTextSize(textSizeUnit, rowHeight);
                    row.dateCell.setText(String.valueOf((items.get(position).year + 78) * 100 + items.get(position).month));
                    
                    LayoutParams dateParams2 = 
                        new LayoutParams(colWidths2[0], rowHeight*2);
                    row.dateCell.setLayoutParams(dateParams2);
                    
                    // 累營收
                    row.valueCell1.setWidth(colWidths2[1]);
                    row.valueCell1.setTextSize(textSizeUnit, rowHeight);
                    row.valueCell1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    row.valueCell1.setTextColor(Color.WHITE);
                    if (items.get(position).fundOpAllYear != Integer.MIN_VALUE) {
                        row.valueCell1.setText(formatAmount(items.get(position).fundOpAllYear));
                        
                        // 根據內容調整字體大小
                        if(measureTextWidth(rowHeight, formatAmount(items.get(position).fundOpAllYear)) > colWidths2[1]) {
                            row.valueCell1.setTextSize(textSizeUnit, (int)(rowHeight * 0.9));
                        }
                    } else {
                        row.valueCell1.setText("-----");
                    }
                    
                    LayoutParams param12 = 
                        new LayoutParams(colWidths2[1], rowHeight*2);
                    param12.leftMargin = colWidths2[0];
                    row.valueCell1.setLayoutParams(param12);
                    
                    // 去年同期成長
                    row.valueCell2.setWidth(colWidths2[2]);
                    row.valueCell2.setTextSize(textSizeUnit, rowHeight);
                    row.valueCell2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    if (items.get(position).fundOpGrowthAllYear != Integer.MIN_VALUE) {
                        // 設置顏色
                        if(items.get(position).fundOpGrowthAllYear > 0)
                            row.valueCell2.setTextColor(0xFFED1C24);
                        else if(items.get(position).fundOpGrowthAllYear == 0)
                            row.valueCell2.setTextColor(0xFF6495ED);
                        else if(items.get(position).fundOpGrowthAllYear < 0)
                            row.valueCell2.setTextColor(0xFF00FF00);
                            
                        // 根據數值決定顯示格式
                        String value;
                        if(items.get(position).fundOpGrowthAllYear % 10 == 0)
                            value = String.valueOf((float)((double)items.get(position).fundOpGrowthAllYear / 100))+"0";
                        else
                            value = String.valueOf((float)((double)items.get(position).fundOpGrowthAllYear / 100));
                            
                        row.valueCell2.setText(value);
                        
                        // 根據內容調整字體大小
                        if(measureTextWidth(rowHeight, value) > colWidths2[2]) {
                            row.valueCell2.setTextSize(textSizeUnit, (int)(rowHeight * 0.9));
                        }
                    } else {
                        row.valueCell2.setTextColor(0xFF6495ED);
                        row.valueCell2.setText("-----");
                    }
                    
                    LayoutParams param22 = 
                        new LayoutParams(colWidths2[2], rowHeight*2);
                    param22.leftMargin = colWidths2[0] + colWidths2[1];
                    row.valueCell2.setLayoutParams(param22);
                    
                    // 累盈餘
                    row.valueCell3.setWidth(colWidths2[3]);
                    row.valueCell3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    row.valueCell3.setTextSize(textSizeUnit, rowHeight);
                    // Unlike page one's monthly surplus, the accumulated surplus on this page is
                    // coloured by sign before it is passed through formatAmount.
                    if (items.get(position).surplusMthAllYear != Integer.MIN_VALUE) {
                        // 設置顏色
                        if(items.get(position).surplusMthAllYear > 0)
                            row.valueCell3.setTextColor(0xFFED1C24);
                        else if(items.get(position).surplusMthAllYear == 0)
                            row.valueCell3.setTextColor(0xFF6495ED);
                        else if(items.get(position).surplusMthAllYear < 0)
                            row.valueCell3.setTextColor(0xFF00FF00);
                            
                        row.valueCell3.setText(formatAmount(items.get(position).surplusMthAllYear));
                        
                        // 根據內容調整字體大小
                        if(measureTextWidth(rowHeight, formatAmount(items.get(position).surplusMthAllYear)) > colWidths2[3]) {
                            row.valueCell3.setTextSize(textSizeUnit, (int)(rowHeight * 0.9));
                        }
                    } else {
                        row.valueCell3.setTextColor(0xFF6495ED);
                        row.valueCell3.setText("-----");
                    }
                    
                    LayoutParams param32 = 
                        new LayoutParams(colWidths2[3], rowHeight*2);
                    param32.leftMargin = colWidths2[0] + colWidths2[1] + colWidths2[2];
                    row.valueCell3.setLayoutParams(param32);
                    
                    // 累盈餘成長率
                    row.valueCell4.setWidth(colWidths2[4]);
                    row.valueCell4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    row.valueCell4.setTextSize(textSizeUnit, rowHeight);
                    if (items.get(position).surplusPrevYear != Integer.MIN_VALUE) {
                        // 設置顏色
                        if(items.get(position).surplusPrevYear > 0)
                            row.valueCell4.setTextColor(0xFFED1C24);
                        else if(items.get(position).surplusPrevYear == 0)
                            row.valueCell4.setTextColor(0xFF6495ED);
                        else if(items.get(position).surplusPrevYear < 0)
                            row.valueCell4.setTextColor(0xFF00FF00);
                            
                        // 根據數值決定顯示格式
                        String value;
                        if(items.get(position).surplusPrevYear % 10 == 0)
                            value = String.valueOf((float)((double)items.get(position).surplusPrevYear / 100))+"0";
                        else
                            value = String.valueOf((float)((double)items.get(position).surplusPrevYear / 100));
                            
                        row.valueCell4.setText(value);
                        
                        // 根據內容調整字體大小
                        if(measureTextWidth(rowHeight, value) > colWidths2[4]) {
                            row.valueCell4.setTextSize(textSizeUnit, (int)(rowHeight * 0.9));
                        }
                    } else {
                        row.valueCell4.setTextColor(0xFF6495ED);
                        row.valueCell4.setText("-----");
                    }
                    
                    LayoutParams param42 = 
                        new LayoutParams(colWidths2[4], rowHeight*2);
                    param42.leftMargin = colWidths2[0] + colWidths2[1] + colWidths2[2] + colWidths2[3];
                    row.valueCell4.setLayoutParams(param42);
                    break;
                    
                case 2: // 第三頁：合併月營收
                    // Pages three and four split the row into four equal quarters. The fifth cell
                    // is then pushed to the right edge with zero width.
                    int[] colWidths3 = {
                        (int)(totalWidth * 0.25), 
                        (int)(totalWidth * 0.25), 
                        (int)(totalWidth * 0.25), 
                        (int)(totalWidth * 0.25)
                    };
                    
                    // 年月
                    row.dateCell.setWidth(colWidths3[0]);
                    row.dateCell.setTextSize(textSizeUnit, rowHeight);
                    row.dateCell.setText(String.valueOf((items.get(position).year + 78) * 100 + items.get(position).month));
                    
                    LayoutParams dateParams3 = 
                        new LayoutParams(colWidths3[0], rowHeight*2);
                    row.dateCell.setLayoutParams(dateParams3);
                    
                    // 合併月營收
                    row.valueCell1.setWidth(colWidths3[1]);
                    row.valueCell1.setTextSize(textSizeUnit, rowHeight);
                    row.valueCell1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    row.valueCell1.setTextColor(Color.WHITE);
                    if (items.get(position).fundCoInMth != Integer.MIN_VALUE) {
                        // Consolidated revenue is shown as the raw integer, without formatAmount
                        // or the width check, so large values are not shortened with "K".
                        row.valueCell1.setText(String.valueOf(items.get(position).fundCoInMth));
                    } else {
                        row.valueCell1.setText("-----");
                    }
                    
                    LayoutParams param13 = 
                        new LayoutParams(colWidths3[1], rowHeight*2);
                    param13.leftMargin = colWidths3[0];
                    row.valueCell1.setLayoutParams(param13);
                    
                    // 月營收成長%
                    row.valueCell2.setWidth(colWidths3[2]);
                    row.valueCell2.setTextSize(textSizeUnit, rowHeight);
                    row.valueCell2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    if (items.get(position).fundCoGrowthPrevMth != Integer.MIN_VALUE) {
                        // 設置顏色
                        if(items.get(position).fundCoGrowthPrevMth > 0)
                            row.valueCell2.setTextColor(0xFFED1C24);
                        else if(items.get(position).fundCoGrowthPrevMth == 0)
                            row.valueCell2.setTextColor(0xFF6495ED);
                        else if(items.get(position).fundCoGrowthPrevMth < 0)
                            row.valueCell2.setTextColor(0xFF00FF00);
                            
                        // 根據數值決定顯示格式
                        if(items.get(position).fundCoGrowthPrevMth % 10 == 0)
                            row.valueCell2.setText(String.valueOf((float)((double)items.get(position).fundCoGrowthPrevMth / 100))+"0");
                        else
                            row.valueCell2.setText(String.valueOf((float)((double)items.get(position).fundCoGrowthPrevMth / 100)));
                    } else {
                        row.valueCell2.setTextColor(0xFF6495ED);
                        row.valueCell2.setText("-----");
                    }
                    
                    LayoutParams param23 = 
                        new LayoutParams(colWidths3[2], rowHeight*2);
                    param23.leftMargin = colWidths3[0] + colWidths3[1];
                    row.valueCell2.setLayoutParams(param23);
                    
                    // 去年同月成長
                    row.valueCell3.setWidth(colWidths3[3]);
                    row.valueCell3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    row.valueCell3.setTextSize(textSizeUnit, rowHeight);
                    if (items.get(position).fundCoGrowthPrevYear != Integer.MIN_VALUE) {
                        // 設置顏色
                        if(items.get(position).fundCoGrowthPrevYear > 0)
                            row.valueCell3.setTextColor(0xFFED1C24);
                        else if(items.get(position).fundCoGrowthPrevYear == 0)
                            row.valueCell3.setTextColor(0xFF6495ED);
                        else if(items.get(position).fundCoGrowthPrevYear < 0)
                            row.valueCell3.setTextColor(0xFF00FF00);
                            
                        // 根據數值決定顯示格式
                        if(items.get(position).fundCoGrowthPrevYear % 10 == 0)
                            row.valueCell3.setText(String.valueOf((float)((double)items.get(position).fundCoGrowthPrevYear / 100))+"0");
                        else
                            row.valueCell3.setText(String.valueOf((float)((double)items.get(position).fundCoGrowthPrevYear / 100)));
                    } else {
                        row.valueCell3.setTextColor(0xFF6495ED);
                        row.valueCell3.setText("-----");
                    }
                    
                    LayoutParams param33 = 
                        new LayoutParams(colWidths3[3], rowHeight*2);
                    param33.leftMargin = colWidths3[0] + colWidths3[1] + colWidths3[2];
                    row.valueCell3.setLayoutParams(param33);
                    
                    // 空單元格
                    row.valueCell4.setWidth(0);
                    row.valueCell4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    row.valueCell4.setTextSize(textSizeUnit, rowHeight);
                    
                    LayoutParams param43 = 
                        new LayoutParams(0, rowHeight*2);
                    param43.leftMargin = colWidths3[0] + colWidths3[1] + colWidths3[2] + colWidths3[3];
                    row.valueCell4.setLayoutParams(param43);
                    break;
                    
                case 3: // 第四頁：累計合併營收
                    int[] colWidths4 = {
                        (int)(totalWidth * 0.25), 
                        (int)(totalWidth * 0.25), 
                        (int)(totalWidth * 0.25),
                        (int)(totalWidth * 0.25)
                    };
                    
                    // 年月
                    row.dateCell.setWidth(colWidths4[0]);
                    row.dateCell.setTextSize(textSizeUnit, rowHeight);
                    row.dateCell.setText(String.valueOf((items.get(position).year + 78) * 100 + items.get(position).month));
                    
                    LayoutParams dateParams4 = 
                        new LayoutParams(colWidths4[0], rowHeight*2);
                    row.dateCell.setLayoutParams(dateParams4);
                    
                    // 累計合併月營收
                    row.valueCell1.setWidth(colWidths4[1]);
                    row.valueCell1.setTextSize(textSizeUnit, rowHeight);
                    row.valueCell1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    row.valueCell1.setTextColor(Color.WHITE);
                    if (items.get(position).fundCoAllYear != Integer.MIN_VALUE) {
                        row.valueCell1.setText(String.valueOf(items.get(position).fundCoAllYear));
                    } else {
                        row.valueCell1.setText("-----");
                    }
                    
                    LayoutParams param14 = 
                        new LayoutParams(colWidths4[1], rowHeight*2);
                    param14.leftMargin = colWidths4[0];
                    row.valueCell1.setLayoutParams(param14);
                    
                    // 去年同期成長
                    row.valueCell2.setWidth(colWidths4[2]);
                    row.valueCell2.setTextSize(textSizeUnit, rowHeight);
                    row.valueCell2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    if (items.get(position).fundCoAllGrowthPrevYear != Integer.MIN_VALUE) {
                        // 設置顏色
                        if(items.get(position).fundCoAllGrowthPrevYear > 0)
                            row.valueCell2.setTextColor(0xFFED1C24);
                        else if(items.get(position).fundCoAllGrowthPrevYear == 0)
                            row.valueCell2.setTextColor(0xFF6495ED);
                        else if(items.get(position).fundCoAllGrowthPrevYear < 0)
                            row.valueCell2.setTextColor(0xFF00FF00);
                            
                        // 根據數值決定顯示格式
                        if(items.get(position).fundCoAllGrowthPrevYear % 10 == 0)
                            row.valueCell2.setText(String.valueOf((float)((double)items.get(position).fundCoAllGrowthPrevYear / 100))+"0");
                        else
                            row.valueCell2.setText(String.valueOf((float)((double)items.get(position).fundCoAllGrowthPrevYear / 100)));
                    } else {
                        row.valueCell2.setTextColor(0xFF6495ED);
                        row.valueCell2.setText("-----");
                    }
                    
                    LayoutParams param24 = 
                        new LayoutParams(colWidths4[2], rowHeight*2);
                    param24.leftMargin = colWidths4[0] + colWidths4[1];
                    row.valueCell2.setLayoutParams(param24);
                    
                    // 股價
                    row.valueCell3.setWidth(colWidths4[3]);
                    row.valueCell3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    row.valueCell3.setTextSize(textSizeUnit, rowHeight);
                    row.valueCell3.setTextColor(Color.WHITE);
                    // The price is in hundredths like the growth values. For example, 5650 is
                    // shown as "56.50", always in white and never coloured by sign.
                    if (items.get(position).fundCoStockPrice != Integer.MIN_VALUE) {
                        // 根據數值決定顯示格式
                        if(items.get(position).fundCoStockPrice % 10 == 0)
                            row.valueCell3.setText(String.valueOf((float)((double)items.get(position).fundCoStockPrice / 100))+"0");
                        else
                            row.valueCell3.setText(String.valueOf((float)((double)items.get(position).fundCoStockPrice / 100)));
                    } else {
                        row.valueCell3.setText("-----");
                    }
                    
                    LayoutParams param34 = 
                        new LayoutParams(colWidths4[3], rowHeight*2);
                    param34.leftMargin = colWidths4[0] + colWidths4[1] + colWidths4[2];
                    row.valueCell3.setLayoutParams(param34);
                    
                    // 空單元格
                    row.valueCell4.setWidth(0);
                    row.valueCell4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    row.valueCell4.setTextSize(textSizeUnit, rowHeight);
                    
                    LayoutParams param44 = 
                        new LayoutParams(0, rowHeight*2);
                    param44.leftMargin = colWidths4[0] + colWidths4[1] + colWidths4[2] + colWidths4[3];
                    row.valueCell4.setLayoutParams(param44);
                    break;
                    
                case 4: // 第五頁：季盈餘
                    // Page five uses weights5, five equal fifths of totalWidth.
                    int[] colWidths5 = {
                        (int)(totalWidth * weights5[0]), 
                        (int)(totalWidth * weights5[1]), 
                        (int)(totalWidth * weights5[2]),
                        (int)(totalWidth * weights5[3]),
                        (int)(totalWidth * weights5[4])
                    };
                    
                    // 年月
                    row.dateCell.setWidth(colWidths5[0]);
                    row.dateCell.setTextSize(textSizeUnit, rowHeight);
                    // This page takes its period from the seasonal year and month that loadData
                    // assigned by position, not from the record's monthly year and month.
                    row.dateCell.setText(String.valueOf((items.get(position).ssnYear + 78) * 100 + items.get(position).ssnMonth));
                    
                    LayoutParams dateParams5 = 
                        new LayoutParams(colWidths5[0], rowHeight*2);
                    row.dateCell.setLayoutParams(dateParams5);
                    
                    // 季每股盈餘
                    row.valueCell1.setWidth(colWidths5[1]);
                    row.valueCell1.setTextSize(textSizeUnit, rowHeight);
                    row.valueCell1.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    // A missing per-share figure is marked by Integer.MIN_VALUE. Rows beyond the
                    // seasonal data were set to 0 by loadData, so they show "0.00" in the zero
                    // colour.
                    if (items.get(position).ssnSurplusPerShare != Integer.MIN_VALUE) {
                        // 設置顏色
                        if(items.get(position).ssnSurplusPerShare > 0)
                            row.valueCell1.setTextColor(0xFFED1C24);
                        else if(items.get(position).ssnSurplusPerShare == 0)
                            row.valueCell1.setTextColor(0xFF6495ED);
                        else if(items.get(position).ssnSurplusPerShare < 0)
                            row.valueCell1.setTextColor(0xFF00FF00);
                            
                        // 根據數值決定顯示格式
                        String value;
                        if(items.get(position).ssnSurplusPerShare % 10 == 0)
                            value = String.valueOf((float)((double)items.get(position).ssnSurplusPerShare / 100))+"0";
                        else
                            value = String.valueOf((float)((double)items.get(position).ssnSurplusPerShare / 100));
                            
                        row.valueCell1.setText(value);
                        
                        // 根據內容調整字體大小
                        if(measureTextWidth(rowHeight, value) > colWidths5[1]) {
                            row.valueCell1.setTextSize(textSizeUnit, (int)(rowHeight * 0.9));
                        }
                    } else {
                        row.valueCell1.setTextColor(0xFF6495ED);
                        row.valueCell1.setText("-----");
                    }
                    
                    LayoutParams param15 = 
                        new LayoutParams(colWidths5[1], rowHeight*2);
                    param15.leftMargin = colWidths5[0];
                    row.valueCell1.setLayoutParams(param15);
                    
                    // 累計每股盈餘
                    row.valueCell2.setWidth(colWidths5[2]);
                    row.valueCell2.setTextSize(textSizeUnit, rowHeight);
                    row.valueCell2.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    if (items.get(position).ssnSurplusAllYear != Integer.MIN_VALUE) {
                        // 設置顏色
                        if(items.get(position).ssnSurplusAllYear > 0)
                            row.valueCell2.setTextColor(0xFFED1C24);
                        else if(items.get(position).ssnSurplusAllYear == 0)
                            row.valueCell2.setTextColor(0xFF6495ED);
                        else if(items.get(position).ssnSurplusAllYear < 0)
                            row.valueCell2.setTextColor(0xFF00FF00);
                            
                        // 根據數值決定顯示格式
                        String value;
                        if(items.get(position).ssnSurplusAllYear % 10 == 0)
                            value = String.valueOf((float)((double)items.get(position).ssnSurplusAllYear / 100))+"0";
                        else
                            value = String.valueOf((float)((double)items.get(position).ssnSurplusAllYear / 100));
                            
                        row.valueCell2.setText(value);
                        
                        // 根據內容調整字體大小
                        if(measureTextWidth(rowHeight, value) > colWidths5[2]) {
                            row.valueCell2.setTextSize(textSizeUnit, (int)(rowHeight * 0.9));
                        }
                    } else {
                        row.valueCell2.setTextColor(0xFF6495ED);
                        row.valueCell2.setText("-----");
                    }
                    
                    LayoutParams param25 = 
                        new LayoutParams(colWidths5[2], rowHeight*2);
                    param25.leftMargin = colWidths5[0] + colWidths5[1];
                    row.valueCell2.setLayoutParams(param25);
                    
                    // 每股淨值
                    row.valueCell3.setWidth(colWidths5[3]);
                    row.valueCell3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    row.valueCell3.setTextSize(textSizeUnit, rowHeight);
                    // Net worth per share and the price-to-worth ratio stay white regardless of
                    // sign.
                    row.valueCell3.setTextColor(Color.WHITE);
                    if (items.get(position).ssnNetWorthPerShare != Integer.MIN_VALUE) {
                        // 根據數值決定顯示格式
                        String value;
                        if(items.get(position).ssnNetWorthPerShare % 10 == 0)
                            value = String.valueOf((float)((double)items.get(position).ssnNetWorthPerShare / 100))+"0";
                        else
                            value = String.valueOf((float)((double)items.get(position).ssnNetWorthPerShare / 100));
                            
                        row.valueCell3.setText(value);
                        
                        // 根據內容調整字體大小
                        if(measureTextWidth(rowHeight, value) > colWidths5[3]) {
                            row.valueCell3.setTextSize(textSizeUnit, (int)(rowHeight * 0.9));
                        }
                    } else {
                        row.valueCell3.setText("-----");
                    }
                    
                    LayoutParams param35 = 
                        new LayoutParams(colWidths5[3], rowHeight*2);
                    param35.leftMargin = colWidths5[0] + colWidths5[1] + colWidths5[2];
                    row.valueCell3.setLayoutParams(param35);
                    
                    // 股價淨值比
                    row.valueCell4.setWidth(colWidths5[4]);
                    row.valueCell4.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    row.valueCell4.setTextSize(textSizeUnit, rowHeight);
                    row.valueCell4.setTextColor(Color.WHITE);
                    if (items.get(position).ssnRatePriceWorth != Integer.MIN_VALUE) {
                        // 根據數值決定顯示格式
                        String value;
                        if(items.get(position).ssnRatePriceWorth % 10 == 0)
                            value = String.valueOf((float)((double)items.get(position).ssnRatePriceWorth / 100))+"0";
                        else
                            value = String.valueOf((float)((double)items.get(position).ssnRatePriceWorth / 100));
                            
                        row.valueCell4.setText(value);
                        
                        // 根據內容調整字體大小
                        if(measureTextWidth(rowHeight, value) > colWidths5[4]) {
                            row.valueCell4.setTextSize(textSizeUnit, (int)(rowHeight * 0.9));
                        }
                    } else {
                        row.valueCell4.setText("-----");
                    }
                    
                    LayoutParams param45 = 
                        new LayoutParams(colWidths5[4], rowHeight*2);
                    param45.leftMargin = colWidths5[0] + colWidths5[1] + colWidths5[2] + colWidths5[3];
                    row.valueCell4.setLayoutParams(param45);
                    break;
                }
            }
            // The same row object is returned whether or not it was rebound. The list reuses it as
            // convertView later.
            return row;
        }
    }

    /**
     * 構造函數
     */
    public StockBaseInfoView3(Context context, int width, int height, boolean chartMode) {
        // The width and height passed in drive all layout math, and chartMode selects the panel
        // shown first. buildLayout must come last because it reads all three fields.
        super(context);    
		// Only the style is set here. dispatchDraw sets colour and stroke width before each line.
		linePaint.setStyle(Paint.Style.FILL);
        this.context = context;
        this.totalWidth = width;
        this.totalHeight = height;
        this.chartMode = chartMode;
        buildLayout();
    }

    /**
     * 構建主界面布局
     */
    private void buildLayout() {
        // 創建根布局
        if (rootLayout == null) {
            rootLayout = new LinearLayout(context);
            rootLayout.setOrientation(LinearLayout.VERTICAL);
        }
        
        // 創建工具欄
        if (toolbar == null) {     
            toolbar = new LinearLayout(context);    
            toolbar.setBackgroundColor(0xFF333333);
            toolbar.setOrientation(LinearLayout.HORIZONTAL);
        }
        
        // 設置選單大小（使用傳入的寬度）
        spinnerWidth = (int)(totalWidth * 0.3);
        spinnerHeight = (int)(spinnerTextSize * 1.4);
        
        // 創建選單
        if (menuSpinner == null) {
            menuSpinner = new MenuDialogSpinner(context);
        }
        
        // Spinner appearance comes from the MenuDialogSpinner setters. Its text and menu sizes
        // reuse spinnerTextSize so the toolbar matches the header scale.
        menuSpinner.setSpinnerType(3);
        menuSpinner.setSpinnerLineWidth(25);
        menuSpinner.setSpinnerWidth(spinnerWidth);
        menuSpinner.setSpinnerHeight(spinnerHeight);
        menuSpinner.setRectVisible(0X4);
        menuSpinner.setSpinnerTextSize(spinnerTextSize);
        menuSpinner.setMenuTextSize(spinnerTextSize);
        menuSpinner.setSpinnerShowAllText(true);
        
        // 設置選單標題
        menuSpinner.setMenuLabels(0, pageTitles);
        menuSpinner.setMenuSelected(0);
        
        // 設置回調
        menuSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(handler != null) {
                    Message another = Message.obtain();
                    another.what = msg.what;
                    handler.sendMessage(another);
                }
                // Returning false lets the private Handler go on with its own message handling
                // after the forward.
                return false;
            }
        }));
        
        // 添加到工具欄
        LinearLayout.LayoutParams params = 
            new LinearLayout.LayoutParams(spinnerWidth, spinnerHeight);
        // The spinner is added first, so it sits at the left edge of the toolbar.
        toolbar.addView(menuSpinner, params);
        
        // 按鈕樣式
        resourceHelper = new ResourceHelper(context);
        baseInfoTab = new TextView(context);
        baseInfoTab.setBackgroundResource(resourceHelper.getDrawableId("tb_baseinfo"));
        // The base-info button is shown in chart mode and the chart button in list mode, so the
        // visible button always offers the other mode.
        if(chartMode) {
            baseInfoTab.setVisibility(View.VISIBLE);
        } else {
            baseInfoTab.setVisibility(View.GONE);
        }
        baseInfoTab.setOnTouchListener(tabTouchListener);
        toolbar.addView(baseInfoTab);
        
        chartTab = new TextView(context);
        chartTab.setBackgroundResource(resourceHelper.getDrawableId("tb_chart"));
        if(chartMode) {
            chartTab.setVisibility(View.GONE);
        } else {
            chartTab.setVisibility(View.VISIBLE);
        }
        chartTab.setOnTouchListener(tabTouchListener);
        toolbar.addView(chartTab);
        
        // 設置按鈕大小
        if(baseInfoTab != null && chartTab != null) {
            baseInfoTab.setWidth(spinnerHeight);
            baseInfoTab.setHeight(spinnerHeight);
            
            LinearLayout.LayoutParams tabParams = 
                    new LinearLayout.LayoutParams(spinnerHeight, spinnerHeight);
            tabParams.gravity = Gravity.CENTER;
            tabParams.leftMargin = 10;
            baseInfoTab.setLayoutParams(tabParams);
            chartTab.setWidth(spinnerHeight);
            chartTab.setHeight(spinnerHeight);
            chartTab.setLayoutParams(tabParams);
        }
        
        // 日期顯示
        dateLayout = new RelativeLayout(context);
        // The date label is right-aligned inside its own RelativeLayout and starts at "--/--"
        // until loadData finds a data date.
        dateText = new TextView(context);
        dateText.setTextColor(0xFFFFFF00);
        dateText.setGravity(Gravity.RIGHT);
        dateText.setTextSize(textSizeUnit, spinnerTextSize);
        dateText.setText("--/--");
        RelativeLayout.LayoutParams dateParams = 
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
        dateParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        dateLayout.addView(dateText, dateParams);
        toolbar.addView(dateLayout);
        
        // The toolbar must be the first child of rootLayout. The chart marker offset in
        // dispatchDraw assumes the chart panel starts right below it.
        rootLayout.addView(toolbar);
        
        // 圖表區域
        if (chartPanel == null) {
            chartPanel = new LinearLayout(context);
            chartPanel.setOrientation(LinearLayout.VERTICAL);
        }
        // Each readout row is two base rows tall, and the readout has two of them.
        int tableHeight = rowHeight * 2;
        
        chartView = new StockChartView(context, 3, false);
        chartView.setStyleParams(rowHeight, textScaleX);
        chartView.setOnTouchListener(chartTouchListener);
        // The chart gets whatever height is left after the toolbar and the readout. With
        // totalHeight 1000, spinnerHeight 56 and rowHeight 30, that is 1000 - 56 - 120 = 824.
        chartView.setLayoutParams(new RelativeLayout.LayoutParams(totalWidth, 
                totalHeight - spinnerHeight - tableHeight*2));
        chartPanel.addView(chartView);
        
        chartTable = new ChartTable(context);
        // Called here so the cells pick up textScaleX and the two-size revenue title, which
        // buildViews alone does not set.
        chartTable.updateTextSize();
        chartTable.setLayoutParams(new RelativeLayout.LayoutParams(totalWidth, 
                tableHeight*2));
        chartPanel.addView(chartTable);
        
        // The chart panel starts visible only in chart mode. The tab listener toggles it later.
        if(chartMode) {
            chartPanel.setVisibility(View.VISIBLE);
        } else {
            chartPanel.setVisibility(View.GONE);
        }
        
        rootLayout.addView(chartPanel);
        
        // 列表區域
        if (listPanel == null) {
            listPanel = new LinearLayout(context);
            listPanel.setOrientation(LinearLayout.VERTICAL);
        }
        
        // 設置頁面指示器
        if (indicatorBar == null) {
            indicatorBar = new RelativeLayout(context);
        }
        
        // 定義和布局指示器
        if (indicators == null) {
            // Five indicators, one for each list page. The null checks create each view once.
            indicators = new View[5];
        }
        
        if (indicators[0] == null) {
            indicators[0] = new View(context);
        }
        
        if(selectedPage == 0) {
            indicators[0].setBackgroundColor(0xFF32B1FF);
        } else {
            indicators[0].setBackgroundColor(0x00000000);
        }
        
        // Each indicator is a fifth of totalWidth, using integer division, and indicatorHeight
        // tall. With 723 pixels each is 144 wide, at margins 0, 144, 288, 432 and 576, leaving 3
        // pixels unused on the right.
        RelativeLayout.LayoutParams indicatorParams1 = 
                new RelativeLayout.LayoutParams(totalWidth/5, indicatorHeight);
        indicatorBar.addView(indicators[0], indicatorParams1);
        
        if (indicators[1] == null) {
            indicators[1] = new View(context);
        }
        
        if(selectedPage == 1) {
            indicators[1].setBackgroundColor(0xFF32B1FF);
        } else {
            indicators[1].setBackgroundColor(0x00000000);
        }
        
        RelativeLayout.LayoutParams indicatorParams2 = 
                new RelativeLayout.LayoutParams(totalWidth/5, indicatorHeight);
        indicatorParams2.leftMargin = totalWidth/5;
        indicatorBar.addView(indicators[1], indicatorParams2);
        
        if (indicators[2] == null) {
            indicators[2] = new View(context);
        }
        
        if(selectedPage == 2) {
            indicators[2].setBackgroundColor(0xFF32B1FF);
        } else {
            indicators[2].setBackgroundColor(0x00000000);
        }
        
        RelativeLayout.LayoutParams indicatorParams3 = 
                new RelativeLayout.LayoutParams(totalWidth/5, indicatorHeight);
        indicatorParams3.leftMargin = totalWidth/5 * 2;
        indicatorBar.addView(indicators[2], indicatorParams3);
        
        if (indicators[3] == null) {
            indicators[3] = new View(context);
        }
        
        if(selectedPage == 3) {
            indicators[3].setBackgroundColor(0xFF32B1FF);
        } else {
            indicators[3].setBackgroundColor(0x00000000);
        }
        
        RelativeLayout.LayoutParams indicatorParams4 = 
                new RelativeLayout.LayoutParams(totalWidth/5, indicatorHeight);
        indicatorParams4.leftMargin = totalWidth/5 * 3;
        indicatorBar.addView(indicators[3], indicatorParams4);
        
        if (indicators[4] == null) {
            indicators[4] = new View(context);
        }
        
        if(selectedPage == 4) {
            indicators[4].setBackgroundColor(0xFF32B1FF);
        } else {
            indicators[4].setBackgroundColor(0x00000000);
        }
        
        RelativeLayout.LayoutParams indicatorParams5 = 
                new RelativeLayout.LayoutParams(totalWidth/5, indicatorHeight);
        indicatorParams5.leftMargin = totalWidth/5 * 4;
        indicatorBar.addView(indicators[4], indicatorParams5);
        
        RelativeLayout.LayoutParams indicatorBarParams = 
                new RelativeLayout.LayoutParams(totalWidth, indicatorHeight);
        // The indicator bar is the first child of the list panel, above the table headers.
        listPanel.addView(indicatorBar, indicatorBarParams);
        
        // 創建表格區域
        if (tablePanel == null) {
            tablePanel = new RelativeLayout(context);
        }
        
        // 創建表頭區域 - 所有表頭都需要初始化
        if (headerRow == null) {
            headerRow = new LinearLayout(context);
            headerRow.setOrientation(LinearLayout.HORIZONTAL);
            // Header rows are 2.8 base rows tall, 84 pixels for rowHeight 30, which leaves room
            // for the two-line titles.
            headerRow.setLayoutParams(new LinearLayout.LayoutParams(totalWidth, (int)(rowHeight * 1.4 * 2)));
        }
        
        // 第一頁表頭
        if (headerRow1 == null) {
            headerRow1 = new LinearLayout(context);
            headerRow1.setOrientation(LinearLayout.HORIZONTAL);
            headerRow1.setLayoutParams(new LinearLayout.LayoutParams(totalWidth, (int)(rowHeight * 1.4 * 2)));
        }
        
        if (cells1 == null) {
            cells1 = new TextView[columnTitles1.length];
        }
        
        // Width is WRAP_CONTENT in the params, but setWidth on each cell fixes its width, so the
        // cells line up with the weight-derived columns.
        LinearLayout.LayoutParams cellParams1 = 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  (int)(rowHeight * 1.4 * 2));
        
        int[] colWidths1 = {
            (int)(totalWidth * weights1[0]), 
            (int)(totalWidth * weights1[1]), 
            (int)(totalWidth * weights1[2]), 
            (int)(totalWidth * weights1[3]), 
            (int)(totalWidth * weights1[4])
        };
        
        for (int i = 0; i < columnTitles1.length; i++) {
            // Cells are created and added only when missing, so the same view is never added to
            // the header row twice.
            if (cells1[i] == null) {
                cells1[i] = new TextView(context);
                cells1[i].setGravity(Gravity.CENTER_HORIZONTAL);
                cells1[i].setHeight((int)(rowHeight * 1.4 * 2));
                cells1[i].setWidth(colWidths1[i]);
                cells1[i].setTextColor(Color.WHITE);
                cells1[i].setTextSize(textSizeUnit, rowHeight);
                cells1[i].setText(columnTitles1[i]);
                
                headerRow1.addView(cells1[i], cellParams1);
            }
        }
        
        // Every page header is added to headerRow. Which one shows is decided by the visibility
        // settings in updateIndicators, not by adding and removing views.
        headerRow.addView(headerRow1);
        
        // 第二頁表頭
        if (headerRow2 == null) {
            headerRow2 = new LinearLayout(context);
            headerRow2.setOrientation(LinearLayout.HORIZONTAL);
            headerRow2.setLayoutParams(new LinearLayout.LayoutParams(totalWidth, (int)(rowHeight * 1.4 * 2)));
        }
        
        if (cells2 == null) {
            cells2 = new TextView[columnTitles2.length];
        }
        
        LinearLayout.LayoutParams cellParams2 = 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  (int)(rowHeight * 1.4 * 2));
        
        int[] colWidths2 = {
            (int)(totalWidth * weights2[0]), 
            (int)(totalWidth * weights2[1]), 
            (int)(totalWidth * weights2[2]), 
            (int)(totalWidth * weights2[3]),
            (int)(totalWidth * weights2[4])
        };
        
        for (int i = 0; i < columnTitles2.length; i++) {
            if (cells2[i] == null) {
                cells2[i] = new TextView(context);
                cells2[i].setGravity(Gravity.CENTER_HORIZONTAL);
                cells2[i].setHeight((int)(rowHeight * 1.4 * 2));
                cells2[i].setWidth(colWidths2[i]);
                cells2[i].setTextColor(Color.WHITE);
                cells2[i].setTextSize(textSizeUnit, rowHeight);
                cells2[i].setText(columnTitles2[i]);
                
                headerRow2.addView(cells2[i], cellParams2);
            }
        }
        
        headerRow.addView(headerRow2);
        
        // 第三頁表頭
        if (headerRow3 == null) {
            headerRow3 = new LinearLayout(context);
            headerRow3.setOrientation(LinearLayout.HORIZONTAL);
            headerRow3.setLayoutParams(new LinearLayout.LayoutParams(totalWidth, (int)(rowHeight * 1.4 * 2)));
        }
        
        if (cells3 == null) {
            // Only four header cells are built for pages three and four. Their fifth title is
            // empty and its weight is zero.
            cells3 = new TextView[4];
        }
        
        LinearLayout.LayoutParams cellParams3 = 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  (int)(rowHeight * 1.4 * 2));
        
        int[] colWidths3 = {
            (int)(totalWidth * weights3[0]), 
            (int)(totalWidth * weights3[1]), 
            (int)(totalWidth * weights3[2]), 
            (int)(totalWidth * weights3[3])
        };
        
        for (int i = 0; i < 4; i++) {
            if (cells3[i] == null) {
                cells3[i] = new TextView(context);
                cells3[i].setGravity(Gravity.CENTER_HORIZONTAL);
                cells3[i].setHeight((int)(rowHeight * 1.4 * 2));
                cells3[i].setWidth(colWidths3[i]);
                cells3[i].setTextColor(Color.WHITE);
                cells3[i].setTextSize(textSizeUnit, rowHeight);
                cells3[i].setText(columnTitles3[i]);
                
                headerRow3.addView(cells3[i], cellParams3);
            }
        }
        
        headerRow.addView(headerRow3);
        
        // 第四頁表頭
        if (headerRow4 == null) {
            headerRow4 = new LinearLayout(context);
            headerRow4.setOrientation(LinearLayout.HORIZONTAL);
            headerRow4.setLayoutParams(new LinearLayout.LayoutParams(totalWidth, (int)(rowHeight * 1.4 * 2)));
        }
        
        if (cells4 == null) {
            cells4 = new TextView[4];
        }
        
        LinearLayout.LayoutParams cellParams4 = 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  (int)(rowHeight * 1.4 * 2));
        
        int[] colWidths4 = {
            (int)(totalWidth * weights4[0]), 
            (int)(totalWidth * weights4[1]), 
            (int)(totalWidth * weights4[2]), 
            (int)(totalWidth * weights4[3])
        };
        
        for (int i = 0; i < 4; i++) {
            if (cells4[i] == null) {
                cells4[i] = new TextView(context);
                cells4[i].setGravity(Gravity.CENTER_HORIZONTAL);
                cells4[i].setHeight((int)(rowHeight * 1.4 * 2));
                cells4[i].setWidth(colWidths4[i]);
                cells4[i].setTextColor(Color.WHITE);
                cells4[i].setTextSize(textSizeUnit, rowHeight);
                cells4[i].setText(columnTitles4[i]);
                
                headerRow4.addView(cells4[i], cellParams4);
            }
        }
        
        headerRow.addView(headerRow4);
        
        // 第五頁表頭
        if (headerRow5 == null) {
            headerRow5 = new LinearLayout(context);
            headerRow5.setOrientation(LinearLayout.HORIZONTAL);
            headerRow5.setLayoutParams(new LinearLayout.LayoutParams(totalWidth, (int)(rowHeight * 1.4 * 2)));
        }
        
        if (cells5 == null) {
            cells5 = new TextView[columnTitles5.length];
        }
        
        LinearLayout.LayoutParams cellParams5 = 
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,  (int)(rowHeight * 1.4 * 2));
        
        int[] colWidths5 = {
            (int)(totalWidth * weights5[0]), 
            (int)(totalWidth * weights5[1]), 
            (int)(totalWidth * weights5[2]), 
            (int)(totalWidth * weights5[3]),
            (int)(totalWidth * weights5[4])
        };
        
        for (int i = 0; i < columnTitles5.length; i++) {
            if (cells5[i] == null) {
                cells5[i] = new TextView(context);
                cells5[i].setGravity(Gravity.CENTER_HORIZONTAL);
                // The height comes from ChartSizes.getRowHeight() directly. That is the same
                // source the rowHeight field was initialised from.
                cells5[i].setHeight((int)(ChartSizes.getRowHeight() * 1.4 * 2));
                cells5[i].setWidth(colWidths5[i]);
                cells5[i].setTextColor(Color.WHITE);
                cells5[i].setTextSize(textSizeUnit, rowHeight);
                cells5[i].setText(columnTitles5[i]);
                
                headerRow5.addView(cells5[i], cellParams5);
            }
        }
        
        headerRow.addView(headerRow5);
        
        // The table panel holds only the header container. The ListView is added to the list panel
        // after it, so it sits below the headers.
        tablePanel.addView(headerRow);
        listPanel.addView(tablePanel);
        
        // 初始更新表頭顯示
        updateIndicators();
        
        // 設置列表適配器
        if (adapter == null) {
            // The adapter reads selectedPage, visibleCount, totalWidth and the weights from this
            // view on every bind, so it needs no separate setup.
            adapter = new RecordAdapter(context);
        }
    
        if (listView == null) {    
            // The list is created once with the adapter attached. Later data changes only replace
            // the adapter's items and notify it.
            listView = new ListView(context);
            listView.setAdapter(adapter);
            listView.setVerticalScrollBarEnabled(true);
            listView.setScrollbarFadingEnabled(false);
            listView.setDividerHeight(-1);
        }
        
        listPanel.addView(listView);
        
        // The list panel is the inverse of the chart panel, so exactly one of the two is visible
        // after construction.
        if(chartMode) {
            listPanel.setVisibility(View.GONE);
        } else {
            listPanel.setVisibility(View.VISIBLE);
        }
        
        rootLayout.addView(listPanel);    
        // rootLayout is this view's only child. dispatchDraw and dispatchTouchEvent wrap
        // everything drawn or touched inside it.
        addView(rootLayout);
    }

    /**
     * 更新頁面指示器和表頭顯示
     */
	private void updateIndicators() {
	    // Does nothing until all five indicators and all five page headers exist. The values of
	    // selectedPage that are covered are 0 to 4.
	    if (indicators[0] != null && indicators[1] != null && indicators[2] != null && 
                indicators[3] != null && indicators[4] != null &&
                headerRow1 != null && headerRow2 != null && headerRow3 != null &&
                headerRow4 != null && headerRow5 != null) {
                
                // Exactly one indicator is filled and exactly one header row is left VISIBLE. The
                // others become transparent or GONE, so the visible header takes the full width of
                // the container.
                switch(selectedPage) {
                case 0: // 第一頁
                    // 第一頁指示器為實心，其他為透明
                    indicators[0].setBackgroundColor(0xFF32B1FF); // 實心
                    indicators[1].setBackgroundColor(0x00000000); // 透明
                    indicators[2].setBackgroundColor(0x00000000);
                    indicators[3].setBackgroundColor(0x00000000);
                    indicators[4].setBackgroundColor(0x00000000);
                    
                    // 只顯示第一頁表頭
                    headerRow1.setVisibility(View.VISIBLE);
                    headerRow2.setVisibility(View.GONE);
                    headerRow3.setVisibility(View.GONE);
                    headerRow4.setVisibility(View.GONE);
                    headerRow5.setVisibility(View.GONE);
                    break;
                    
                case 1: // 第二頁
                    // 第二頁指示器為實心
                    indicators[0].setBackgroundColor(0x00000000);
                    indicators[1].setBackgroundColor(0xFF32B1FF); // 實心
                    indicators[2].setBackgroundColor(0x00000000);
                    indicators[3].setBackgroundColor(0x00000000);
                    indicators[4].setBackgroundColor(0x00000000);
                    
                    // 只顯示第二頁表頭
                    headerRow1.setVisibility(View.GONE);
                    headerRow2.setVisibility(View.VISIBLE);
                    headerRow3.setVisibility(View.GONE);
                    headerRow4.setVisibility(View.GONE);
                    headerRow5.setVisibility(View.GONE);
                    break;
                    
                case 2: // 第三頁
                    // 第三頁指示器為實心
                    indicators[0].setBackgroundColor(0x00000000);
                    indicators[1].setBackgroundColor(0x00000000);
                    indicators[2].setBackgroundColor(0xFF32B1FF); // 實心
                    indicators[3].setBackgroundColor(0x00000000);
                    indicators[4].setBackgroundColor(0x00000000);
                    
                    // 只顯示第三頁表頭
                    headerRow1.setVisibility(View.GONE);
                    headerRow2.setVisibility(View.GONE);
                    headerRow3.setVisibility(View.VISIBLE);
                    headerRow4.setVisibility(View.GONE);
                    headerRow5.setVisibility(View.GONE);
                    break;
                    
                case 3: // 第四頁
                    // 第四頁指示器為實心
                    indicators[0].setBackgroundColor(0x00000000);
                    indicators[1].setBackgroundColor(0x00000000);
                    indicators[2].setBackgroundColor(0x00000000);
                    indicators[3].setBackgroundColor(0xFF32B1FF); // 實心
                    indicators[4].setBackgroundColor(0x00000000);
                    
                    // 只顯示第四頁表頭
                    headerRow1.setVisibility(View.GONE);
                    headerRow2.setVisibility(View.GONE);
                    headerRow3.setVisibility(View.GONE);
                    headerRow4.setVisibility(View.VISIBLE);
                    headerRow5.setVisibility(View.GONE);
                    break;
                    
                case 4: // 第五頁
                    // 第五頁指示器為實心
                    indicators[0].setBackgroundColor(0x00000000);
                    indicators[1].setBackgroundColor(0x00000000);
                    indicators[2].setBackgroundColor(0x00000000);
                    indicators[3].setBackgroundColor(0x00000000);
                    indicators[4].setBackgroundColor(0xFF32B1FF); // 實心
                    
                    // 只顯示第五頁表頭
                    headerRow1.setVisibility(View.GONE);
                    headerRow2.setVisibility(View.GONE);
                    headerRow3.setVisibility(View.GONE);
                    headerRow4.setVisibility(View.GONE);
                    headerRow5.setVisibility(View.VISIBLE);
                    break;
                }
                
                // 刷新視圖
                invalidate();
            }
	}
    
    /**
     * 顯示指定索引的記錄
     */
    private void showRecord(int index) {
        // An index past the end is pulled back to the last record. With an empty list this gives
        // -1, which falls through to the placeholder branch.
        if(index >= visibleRecords.size()) {
            index = visibleRecords.size() - 1;
        }
        
        if(index >= 0 && index < visibleRecords.size()) {
            // Stored only after the clamp, so dispatchDraw never receives an index outside
            // visibleRecords while the list is not empty.
            selectedIndex = index;
            
            // 獲取日期進行顯示
            String dateStr = String.format("%03d/%02d", 
                    visibleRecords.get(index).year+78, 
                    visibleRecords.get(index).month);
            // The date uses the year plus 78, padded to three digits, and a two-digit month. Year
            // 22 and month 7 give "100/07".
            chartTable.valueCell1.setText(dateStr);
            
            // 顯示月營收
            if (visibleRecords.get(index).fundOp != Integer.MIN_VALUE) {
                // Revenue is multiplied by 100 and grouped by thousands. For example, 12345 is
                // shown as "1,234,500".
                DecimalFormat format = new DecimalFormat(",###");
                String revenueStr = format.format(visibleRecords.get(index).fundOp * 100);
                chartTable.valueCell2.setText(revenueStr);
            } else {
                chartTable.valueCell2.setText("----");
            }
            
            // 查找去年同期數據
            chartTable.valueCell3.setText("----");
            // The prior-year value is searched only at fixed positions 12 to 23 of visibleRecords,
            // whatever index is selected. The first record whose year is one less with the same
            // month wins, and positions past the list's end are skipped.
            for(int bias = 12; bias < 24; bias++) {
                if(bias < visibleRecords.size() && 
                    visibleRecords.get(index).year == visibleRecords.get(bias).year+1 &&
                    visibleRecords.get(index).month == visibleRecords.get(bias).month) {
                    
                    if(visibleRecords.get(bias).fundOp != Integer.MIN_VALUE) {
                        DecimalFormat format = new DecimalFormat(",###");
                        String priorYearStr = format.format(visibleRecords.get(bias).fundOp * 100);
                        chartTable.valueCell3.setText(priorYearStr);
                    } else {
                        chartTable.valueCell3.setText("----");
                    }
                    // The search stops at the first match. A matched record with missing revenue
                    // keeps the dashes instead of continuing the search.
                    break;
                }
            }
            
            // 顯示年增率
            if (visibleRecords.get(index).fundOpGrowthPrevYear != Integer.MIN_VALUE) {
                // Growth is in hundredths, like in the list, with a "%" suffix. A multiple of 10
                // gets its trailing zero back, so 1230 is shown as "12.30%".
                if(visibleRecords.get(index).fundOpGrowthPrevYear % 10 == 0)
                    chartTable.valueCell4.setText(String.valueOf((float)((double)visibleRecords.get(index).fundOpGrowthPrevYear / 100))+"0%");
                else
                    chartTable.valueCell4.setText(String.valueOf((float)((double)visibleRecords.get(index).fundOpGrowthPrevYear / 100))+"%");
            } else {
                chartTable.valueCell4.setText("----");
            }
        } else {
            // 無數據，顯示默認值
            chartTable.valueCell1.setText("----/--");
            // With no selectable record, every readout cell shows placeholders. selectedIndex is
            // left unchanged.
            chartTable.valueCell2.setText("----");
            chartTable.valueCell3.setText("----");
            chartTable.valueCell4.setText("----");
        }
        
        // Forces a redraw so dispatchDraw moves the marker line to the new selectedIndex.
        invalidate();
    }

    /**
     * 繪製時添加選中線
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the marker line lands on top of the chart.
        super.dispatchDraw(canvas);
        
        // The marker is drawn only in chart mode and only when there is data. selectedIndex is
        // already within range because showRecord clamps it.
        if(chartMode && selectedIndex >= 0 && visibleRecords.size() > 0) {
            // 根據圖表區域顯示垂直線，標記選中位置
            Rect bounds = chartView.getBounds();
            // The chart supplies the x position of the selected record. The same index was
            // produced by getMonthIndexAtX, so the line follows the touch.
            float x = chartView.getMonthXForIndex(selectedIndex);
            linePaint.setColor(Color.YELLOW);
            linePaint.setStrokeWidth(1.0f);
            // The chart's bounds are relative to the chart panel, so both ends are moved down by
            // spinnerHeight to account for the toolbar above it in this view's coordinates.
            canvas.drawLine(x, bounds.top + spinnerHeight, x, bounds.bottom + spinnerHeight, linePaint);
        }
    }
    
    /**
     * 觸摸事件處理
     */
    @Override       
    public boolean dispatchTouchEvent(MotionEvent event){
        // Swipes are read only in list mode. In chart mode, horizontal drags go unchanged to the
        // chart's own listener.
        if(!chartMode) {
            // 在列表模式下處理切換頁面的觸摸
            switch (event.getAction()) {        
            case MotionEvent.ACTION_DOWN:
                try {
                    // The start of the gesture is remembered. ACTION_UP compares against it to
                    // decide on a swipe.
                    touchStartX = event.getX();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                break;
    
            case MotionEvent.ACTION_UP:
                try {
                    float endX = event.getX();
                    // A drag to the right of more than a quarter of totalWidth, using integer
                    // division, goes back one page, and page 0 stays on page 0. With totalWidth
                    // 800 the threshold is 200, so a drag from 100 to 350 (difference -250) goes
                    // back.
                    if((touchStartX - endX) < -(totalWidth/4)) {
                        switch(selectedPage) {
                        case 0:
                            selectedPage = 0;
                            break;
                        case 1:
                            selectedPage = 0;
                            break;
                        case 2:
                            selectedPage = 1;
                            break;
                        case 3:
                            selectedPage = 2;
                            break;
                        case 4:
                            selectedPage = 3;
                            break;
                        }
                        // The indicator and header are updated before the adapter is notified, so
                        // the rows and their header switch pages together.
                        updateIndicators();
                        
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        
                    } else if((touchStartX - endX) > (totalWidth/4)) {
                        // A drag to the left beyond the same threshold moves forward one page, and
                        // page 4 stays on page 4.
                        switch(selectedPage) {
                        case 0:
                            selectedPage = 1;
                            break;
                        case 1:
                            selectedPage = 2;
                            break;
                        case 2:
                            selectedPage = 3;
                            break;
                        case 3:
                            selectedPage = 4;
                            break;
                        case 4:
                            selectedPage = 4;
                            break;
                        }
                        updateIndicators();
                        
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                break;
            
            default:
                break;
            } // switch end
        }   
        // The event is always passed on to the children, so the ListView still scrolls and the
        // buttons still respond after swipe detection. Returning true claims the whole gesture for
        // this view.
        super.dispatchTouchEvent(event);    
        return true;     
    }
    
    /**
     * 清除數據
     */
    public void clearData() {
        // Resets the date label and both record lists. It then hands the empty list to the adapter
        // so the list becomes empty too.
        if(dateText != null) {
            dateText.setText("--/--");
        }
        
        records.clear();
        visibleRecords.clear();
        if (adapter != null) {
            adapter.setItems(records);
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 數據加載
     */
    public void loadData(boolean byService) {
        // Clears the previous results first. If no read succeeds, the adapter ends up with an
        // empty list and the chart keeps its old data.
        visibleCount = 0;
        records.clear();
        visibleRecords.clear();
        
        // Monthly revenue read. TekDataNum is set to 24 before the call and read back afterwards
        // as the number of entries.
        FS_TEK_FNDIN_MTH_READ fndinMth = new FS_TEK_FNDIN_MTH_READ();
        fndinMth.bSupply = byService;
        // The stock comes from StockBaseInfoView2.requestInfo, so that object must already hold
        // the wanted stock before loadData runs.
        fndinMth.TekDataSeq = StockBaseInfoView2.requestInfo.StockSeq;
        fndinMth.byService = 1; 
        fndinMth.TekDataNum =24;
        StkBasicApi.ReadTekFndinMth(fndinMth);
        
        FS_TEK_FNDCOIN_MTH_READ fndcoinMth = new FS_TEK_FNDCOIN_MTH_READ();
        fndcoinMth.bSupply = byService;
        // The consolidated and seasonal reads take the stock sequence cast to short, unlike the
        // monthly read.
        fndcoinMth.TekDataSeq = (short)StockBaseInfoView2.requestInfo.StockSeq;
        fndcoinMth.byService = 1; 
        fndcoinMth.TekDataNum = 24;
        StkBasicApi.ReadTekFndcoinMth(fndcoinMth);
        
        FS_TEK_FNDIN_SSN_READ fndinSsn = new FS_TEK_FNDIN_SSN_READ();
        fndinSsn.bSupply = byService;
        fndinSsn.TekDataSeq = (short)StockBaseInfoView2.requestInfo.StockSeq;
        fndinSsn.byService = 1; 
        // The seasonal read starts with 8 in TekDataNum. After a successful call, the returned
        // count becomes visibleCount and caps page five of the list.
        fndinSsn.TekDataNum = 8;
        StkBasicApi.ReadTekFndinSsnMth(fndinSsn);
        
        if(byService) {
            // errorToastCount belongs to StockBaseInfoView2. It is reset to 0 on a service-driven
            // load and set to 1 below once any read succeeds.
            StockBaseInfoView2.errorToastCount = 0;
        }
        
        // 處理季度數據
        int ssnIndex = 0;
        if(fndinSsn.RetV == 0) {
            // When the seasonal read succeeds, seasonal entries are handed out from the last index
            // downward, one for each record built below.
            ssnIndex = fndinSsn.TekDataNum - 1;
            this.visibleCount = fndinSsn.TekDataNum;
        }
        
        // 檢查數據有效性
        if(fndinMth.RetV != 0 &&
                fndcoinMth.RetV != 0 &&
                fndinSsn.RetV != 0) {
            // Only when all three reads fail is the date reset and the merge skipped. Any single
            // success goes on to build records.
            if(dateText != null) {
                dateText.setText("--/--");
            }
        } else {
            StockBaseInfoView2.errorToastCount = 1;
            
            // 更新日期顯示
            FS_GET_DATA_DATE getDataDate = new FS_GET_DATA_DATE();
            // Asks for the stock's data date with fixed service and type codes. dwDate stays unset
            // when no date is available.
            getDataDate.byServiceId = 1;
            getDataDate.wInternalId = (short)StockBaseInfoView2.requestInfo.StockSeq;
            getDataDate.byDataType = 22;
            StkBasicApi.StkBaseDataDate(getDataDate);
            
            if(dateText != null) {
                if(getDataDate.dwDate != Integer.MIN_VALUE) {
                    String dateStr = "";
                    // The label is built from the last four digits of dwDate as two zero-padded
                    // two-digit parts. For example, 1234567 is shown as "45/67", and 1234509 as
                    // "45/09".
                    if(getDataDate.dwDate%10000/100 >= 10) {
                        dateStr = String.valueOf(getDataDate.dwDate%10000/100)+"/";
                    } else {
                        dateStr = "0"+String.valueOf(getDataDate.dwDate%10000/100)+"/";
                    }
                    
                    if(getDataDate.dwDate%100 >= 10) {
                        dateStr = dateStr + String.valueOf(getDataDate.dwDate%100);
                    } else {
                        dateStr = dateStr + "0" + String.valueOf(getDataDate.dwDate%100);
                    }
                    
                    dateText.setText(dateStr);
                } else {
                    dateText.setText("--/--");
                }
            }
            
            // 處理月度數據
            int selectedServiceId = 0;  
            // The result with the most entries drives the row count and supplies each row's year
            // and month. Its service index (0 monthly, 1 consolidated, 2 seasonal) decides which
            // array is read.
            int maxCount = Integer.valueOf(fndinMth.TekDataNum);  
            if(maxCount < Integer.valueOf(fndcoinMth.TekDataNum))
            {
                maxCount = Integer.valueOf(fndcoinMth.TekDataNum);
                selectedServiceId = 1;
            }
            
            // The seasonal count is checked last, so it wins only if it is strictly larger than
            // both monthly counts.
            if(maxCount < Integer.valueOf(fndinSsn.TekDataNum)){
                maxCount = Integer.valueOf(fndinSsn.TekDataNum);
                selectedServiceId = 2;
            }
            
            // 遍歷期數據
            short year = 0;
            short month = 0;
            // Rows are built from the highest index down, so records and visibleRecords hold the
            // entries in the reverse of the service's index order.
            for(int i = maxCount-1; i >= 0; i--) {
                if(selectedServiceId == 0){
                    year = fndinMth.TekFndInMthPtr[i].StkYear;
                    month = fndinMth.TekFndInMthPtr[i].StkMonth;
                } else if(selectedServiceId == 1){
                    year = fndcoinMth.TekFndCoInMthPtr[i].StkYear;
                    month = fndcoinMth.TekFndCoInMthPtr[i].StkMonth;
                } else if(selectedServiceId == 2){
                    year = fndinSsn.TekFndInSsnPtr[i].StkYear;
                    month = fndinSsn.TekFndInSsnPtr[i].StkMonth;
                }
                
                // A new record has every numeric field at Java's default 0 until a matching entry
                // below fills it.
                MonthlyRecord item = new MonthlyRecord();
                item.year = year;
                item.month = month;
                
                // 填充營收數據
                for(int j=fndinMth.TekDataNum; j>=0; j--) {
                    // Monthly values are found by matching both year and month, scanning downward.
                    // The first match is used and the scan stops there.
                    if(year == fndinMth.TekFndInMthPtr[j].StkYear && month == fndinMth.TekFndInMthPtr[j].StkMonth) {
                        item.fundOp = fndinMth.TekFndInMthPtr[j].FndOpInMth;
                        item.fundOpGrowthPrevMth = fndinMth.TekFndInMthPtr[j].FndOpInMthGrowthPrevMth;
                        item.fundOpGrowthPrevYear = fndinMth.TekFndInMthPtr[j].FndOpInMthGrowthPrevYear;
                        item.surplusMth = fndinMth.TekFndInMthPtr[j].FndOpSurplusMth;
                        item.fundOpAllYear = fndinMth.TekFndInMthPtr[j].FndOpInAllYear;
                        item.fundOpGrowthAllYear = fndinMth.TekFndInMthPtr[j].FndOpInAllGrowthPrevYear;
                        item.surplusMthAllYear = fndinMth.TekFndInMthPtr[j].FndOpSurplusMthAllYear;
                        item.surplusPrevYear = fndinMth.TekFndInMthPtr[j].FndOpSurplusPrevYear;
                        break;
                    }
                }
                
                // 填充合併營收數據
                for(int j=fndcoinMth.TekDataNum; j>=0; j--) {
                    // The consolidated values are matched the same way, so a row can hold monthly
                    // and consolidated figures for one period even when the two services list
                    // different months.
                    if(year == fndcoinMth.TekFndCoInMthPtr[j].StkYear && month == fndcoinMth.TekFndCoInMthPtr[j].StkMonth) {
                        item.fundCoInMth = fndcoinMth.TekFndCoInMthPtr[j].FndCoInMth;
                        item.fundCoGrowthPrevMth = fndcoinMth.TekFndCoInMthPtr[j].FndCoInMthGrowthPrevMth;
                        item.fundCoGrowthPrevYear = fndcoinMth.TekFndCoInMthPtr[j].FndCoInMthGrowthPrevYear;
                        item.fundCoAllYear = fndcoinMth.TekFndCoInMthPtr[j].FndCoInAllYear;
                        item.fundCoAllGrowthPrevYear = fndcoinMth.TekFndCoInMthPtr[j].FndCoInAllGrowthPrevYear;
                        item.fundCoStockPrice = fndcoinMth.TekFndCoInMthPtr[j].FndCoInStockPrice;
                        break;
                    }
                }
                
                // 填充季度數據
                item.ssnSurplusPerShare = Integer.MIN_VALUE;
                // The seasonal fields start as missing. They are then overwritten either with the
                // entry at ssnIndex or with zeros.
                item.ssnSurplusAllYear = Integer.MIN_VALUE;
                item.ssnNetWorthPerShare = Integer.MIN_VALUE;
                item.ssnRatePriceWorth = Integer.MIN_VALUE;
                
                // Seasonal entries are assigned by position, not by matching the date. The first
                // row built gets the last seasonal entry, the next row the one before it, and so
                // on.
                if(ssnIndex < fndinSsn.TekDataNum && ssnIndex >= 0) {
                    // An entry with year or month 0 counts as empty and produces zeros instead of
                    // being copied.
                    if(fndinSsn.TekFndInSsnPtr[ssnIndex].StkYear != 0 && fndinSsn.TekFndInSsnPtr[ssnIndex].StkMonth != 0) {
                        item.ssnYear = fndinSsn.TekFndInSsnPtr[ssnIndex].StkYear;
                        item.ssnMonth = fndinSsn.TekFndInSsnPtr[ssnIndex].StkMonth;
                        item.ssnSurplusPerShare = fndinSsn.TekFndInSsnPtr[ssnIndex].FndOpSurplusSsnPerShare;
                        item.ssnSurplusAllYear = fndinSsn.TekFndInSsnPtr[ssnIndex].FndOpSurplusSsnAllYear;
                        item.ssnNetWorthPerShare = fndinSsn.TekFndInSsnPtr[ssnIndex].FndOpNetWorthPerShare;
                        item.ssnRatePriceWorth = fndinSsn.TekFndInSsnPtr[ssnIndex].FndOpRatePriceWorth;
                    } else {
                        item.ssnYear = 0;
                        item.ssnMonth = 0;
                        item.ssnSurplusPerShare = 0;
                        item.ssnSurplusAllYear = 0;
                        item.ssnNetWorthPerShare = 0;
                        item.ssnRatePriceWorth = 0;
                    }
                } else {
                    // Rows after the seasonal entries run out get zeros, which page five shows as
                    // "0.00". getCount hides them when visibleCount is smaller than the list.
                    item.ssnYear = 0;
                    item.ssnMonth = 0;
                    item.ssnSurplusPerShare = 0;
                    item.ssnSurplusAllYear = 0;
                    item.ssnNetWorthPerShare = 0;
                    item.ssnRatePriceWorth = 0;
                }
                
                // Moves to the previous seasonal entry for the next row, in step with the loop
                // over i.
                ssnIndex--;
                
                records.add(item);
                // The same record object goes into both lists, so the chart and the list show
                // identical data.
                visibleRecords.add(item);
            }
            
            // 更新圖表
            if (chartView != null) {
                // The chart gets the new records before showRecord runs. showRecord then clamps
                // the previous selectedIndex into the new list.
                chartView.setTrendData(visibleRecords);
                showRecord(selectedIndex);
            }
        }
        
        // 更新列表
        if (adapter != null) {
            // The adapter is refreshed whether or not a read succeeded, so a full failure leaves
            // the list empty.
            adapter.setItems(records);
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * 測量文本寬度
     */
    private float measureTextWidth(int fontSize, String text) {
        // Uses a fresh TextPaint with only the size set, so the width comes from the default
        // typeface at fontSize pixels.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(fontSize);
        float width = textPaint.measureText(text);
        // Adds 15 pixels so that text coming close to the column edge also triggers the smaller
        // font in getView.
        return width + 15;
    }
    
    /**
     * 設置選擇處理器
     */
    public void setHandlerSelection(Handler handler) {
        // The handler receives the message code of each spinner menu selection. Until it is set,
        // selections are not forwarded.
        this.handler = handler;
    }
    
    /**
     * 獲取圖表標誌
     */
    public boolean getChartFlag() {
        // Reports the current mode, which follows the user's tab presses after construction.
        return this.chartMode;
    }
    
    /**
     * 格式化數值
     */
    public String formatAmount(long amount) {
        // Amounts from one million upward in size are shown in thousands with "K". Integer
        // division truncates toward zero, so 2345678 becomes "2345K" and -1500000 becomes
        // "-1500K", while 999999 is shown in full.
        if(amount >= 1000000 || amount <= -1000000) {
            return String.valueOf(amount/1000) + "K";
        } else {
            return String.valueOf(amount);
        }
    }
    
    /**
     * 月度記錄結構
     */
    public class MonthlyRecord {
        /**
         * One period of merged data. Fields left unfilled by loadData stay 0. Integer.MIN_VALUE is
         * treated as missing, and both getView and showRecord show it as dashes.
         */
        short year; // 年
        short month; // 月
        int fundOp; // 月營收
        int fundOpGrowthPrevMth; // 月營收成長％
        int fundOpGrowthPrevYear; // 去年同月成長
        int surplusMth; // 月盈餘
        int fundOpAllYear; // 累營收
        int fundOpGrowthAllYear; // 去年同期成長
        int surplusMthAllYear; // 累盈餘
        int surplusPrevYear; // 累盈餘成長率
        int fundCoInMth; // 合併月營收
        int fundCoGrowthPrevMth; // 月營收成長％
        int fundCoGrowthPrevYear; // 去年同月成長
        int fundCoAllYear; // 累計合併月營收
        int fundCoAllGrowthPrevYear; // 去年同期成長
        int fundCoStockPrice; // 股價
        /**
         * The seasonal period and figures are attached by position in loadData. They can describe
         * a different period than year and month on the same record.
         */
        int ssnYear; // 季年
        int ssnMonth; // 季月
        int ssnSurplusPerShare; // 季每股盈餘
        int ssnSurplusAllYear; // 累計每股盈餘
        int ssnNetWorthPerShare; // 每股淨值
        int ssnRatePriceWorth; // 股價淨值比
    }
}
