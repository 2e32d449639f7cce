/*
 * Shows a trading-volume chart for one stock from a list of stocks, with a title bar on top, a
 * strip holding a three-way data-type selector, and a MarketChartView4 below them. The stock list
 * is kept as two parallel int buffers of service IDs and stock sequence numbers. That list is
 * copied into a DisplayState and handed to the title bar. When the user changes stock in the title
 * bar, the chart view follows and the optional handler gets a message. The chosen data type drives
 * the chart and is persisted in SharedPreferences. The whole child layout, including a new chart
 * view, is rebuilt whenever the measured size changes.
 */
package com.syronex.ui.marketchart;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.ui.common.DisplayState;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;

import java.util.Arrays;

public class TradeVolumeChart extends LinearLayout {
    private Context context = null;

    private FlingTitleBar titleBar = null;
    private ComboSpinner selector = null;
    private MarketChartView4 chartView = null;
    /**
     * Optional receiver of notifications; while it is null, stock changes and refreshes send
     * nothing.
     */
    private Handler messageTarget;
    /**
     * Last measured size; rebuildLayout does nothing while either dimension is zero.
     */
    private int viewWidth, viewHeight;
    private ChartPanel leftPanel, rightPanel;
    private int dataType;   // 0: traded lots, 1: number of trades, 2: average lots per trade
    private String [] labels = null;
    private int bkColor = Color.BLACK;
    private float textSize = 16f;
    private float labelMargin = 16f;
    private float barSpacing = 16f;
    private float barWidth = 16f;
    private boolean windowVisible = true;
    private DisplayState chartData = null;   // represents current stock list
    /**
     * Capacity of both buffers; it only grows, in steps of 1024, through settingBuff.
     */
    private int bufferSize = 1024;
    /**
     * Parallel arrays where index i of both describes one stock of the list; only the first count
     * entries are meaningful.
     */
    private int [] serviceIDBuf, stockSeqBuf;
    /**
     * Starts true so the first refresh builds data and layout; it is set false there and never set
     * true again.
     */
    private boolean dirty = true;
    private int serviceID = Integer.MIN_VALUE;
    private int stockSeq = Integer.MIN_VALUE;
    // amount of valid items in buffer
    private int count = 0;
    public Handler chartHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    public TradeVolumeChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        titleBar = new FlingTitleBar(this.context, null);
        titleBar.setListener(new FlingListener() {
            @Override
            public void onStockChanged(FlingEvent event, int serviceID, int stockSeq) {
                // Comparing first means a repeated event for the same stock neither reloads the
                // chart nor resends the message.
                if(TradeVolumeChart.this.serviceID !=serviceID || TradeVolumeChart.this.stockSeq!=stockSeq) {
                    TradeVolumeChart.this.serviceID = serviceID;
                    TradeVolumeChart.this.stockSeq = stockSeq;
                    // The chart view exists only after the first rebuildLayout, so early events
                    // just record the stock.
                    if(TradeVolumeChart.this.chartView !=null)
                        TradeVolumeChart.this.chartView.setStock(TradeVolumeChart.this.serviceID, TradeVolumeChart.this.stockSeq);
                    if(messageTarget!=null) {
                        Message msg = new Message();
                        // stock changed notification
                        msg.what = 1112;
                        messageTarget.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onAlarmClick(FlingEvent event, int state, int value) {
            }
        });
        // leftPanel is the only direct child; rebuildLayout later nests rightPanel inside it as
        // the strip that holds the selector.
        leftPanel = new ChartPanel(this.context);
        addView(leftPanel);
        ShapeDrawable borderBg = new ShapeDrawable(new RoundRectShape(new float[]{6, 6, 6, 6, 6, 6, 6, 6}, null, null));
        borderBg.getPaint().setStyle(Paint.Style.FILL);
        borderBg.getPaint().setColor(0xbb323232);
        rightPanel = new ChartPanel(this.context);
        rightPanel.setBackgroundColor(bkColor);
        rightPanel.setBackgroundDrawable(borderBg);
        labels = new String[3];
        labels[0] = "買賣成張數";
        labels[1] = "買賣成筆數";
        labels[2] = "買賣成均張";
        selector = new ComboSpinner(this.context, labels, 2);
        selector.setAction(new MenuDialog.SelectionListener(){
            @Override
            public void onItemSelected(int itemID) {
                // Each case acts only when the type actually changes, so reselecting the current
                // entry does nothing; the new type is written to preferences only when release
                // calls saveSettings.
                switch(itemID) {
                    case 0:
                        if(dataType != 0) {
                            dataType = 0;
                            chartView.setDataType(dataType);
                            chartView.reload();
                        }
                        break;
                    case 1:
                        if(dataType != 1) {
                            dataType = 1;
                            chartView.setDataType(dataType);
                            chartView.reload();
                        }
                        break;
                    case 2:
                        if(dataType != 2) {
                            dataType = 2;
                            chartView.setDataType(dataType);
                            chartView.reload();
                        }
                        break;
                }
            }
        });
        selector.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) textSize);
        // The selector first shows the default type 0; it is set again below only if loadSettings
        // restored a different one.
        selector.setSelected(dataType);
        serviceIDBuf = new int[bufferSize];
        stockSeqBuf = new int[bufferSize];
        // Seeds a one-entry list with stock (1, 5) so the chart has a stock before any
        // setChartData call.
        serviceID = 1;
        stockSeq = 5;
        count = 1;
        Arrays.fill(serviceIDBuf, 0);
        Arrays.fill(stockSeqBuf, 0);
        serviceIDBuf[0] = serviceID;
        stockSeqBuf[0] = stockSeq;
        // getWidth is normally 0 during construction, so the first onMeasure sees a size change
        // and builds the layout.
        viewWidth = getWidth();
        loadSettings();
        if(dataType!=0)
            selector.setSelected(dataType);
    }

    public TradeVolumeChart(Context context){
        this(context, null);
    }

    public void refresh() {
        // Only the first call builds data and layout and notifies the handler with the same code
        // the stock listener uses; later calls just redraw.
        if(dirty) {
            // setChartData already builds chartData, so this covers the case where no list was
            // supplied and the constructor's seeded list is used.
            if(chartData == null)
                buildChartData();
            rebuildLayout();
            dirty = false;
            if(this.messageTarget!=null) {
                Message msg = new Message();
                msg.what = 1112;
                messageTarget.sendMessage(msg);
            }
        }
        else
            invalidate();
    }

    /**
     * The do-while always adds at least one step: with bufferSize 1024 and count 2500 it goes
     * 2048, then 3072. The old contents are dropped, so callers must copy after this returns.
     */
    private void settingBuff(int count) {
        do {
            bufferSize += 1024;
        } while(bufferSize < count);
        serviceIDBuf = null;
        stockSeqBuf = null;
        serviceIDBuf = new int[bufferSize];
        stockSeqBuf = new int[bufferSize];
        Arrays.fill(serviceIDBuf, 0);
        Arrays.fill(stockSeqBuf, 0);
    }

    /**
     * Copies only the first count pairs into new arrays of exactly count length, so the
     * DisplayState does not share the growable buffers, then gives the list to the title bar.
     */
    private void buildChartData() {
        if(chartData == null)
            chartData = new DisplayState();
        else
            chartData.reset();
        chartData.serviceId = serviceID;
        chartData.stockSeq = stockSeq;
        chartData.count = count;
        chartData.serviceIds = new int[count];
        chartData.stockSeqs = new int[count];
        for(int i=0; i<count; ++i) {
            chartData.serviceIds[i] = serviceIDBuf[i];
            chartData.stockSeqs[i] = stockSeqBuf[i];
        }
        titleBar.loadSelectList(chartData, false);
    }

    /**
     * Expects chartData.serviceIds and stockSeqs to hold at least chartData.count entries.
     * Clearing first leaves zeros beyond the new count.
     */
    public void setChartData(DisplayState chartData) {
        Arrays.fill(serviceIDBuf, 0);
        Arrays.fill(stockSeqBuf, 0);
        serviceID = chartData.serviceId;
        stockSeq = chartData.stockSeq;
        count = chartData.count;
        // A count equal to bufferSize still fits, so growth happens only when it is strictly
        // larger.
        if(count>bufferSize)
            settingBuff(count);
        for(int i=0; i<count; ++i) {
            serviceIDBuf[i] = chartData.serviceIds[i];
            stockSeqBuf[i] = chartData.stockSeqs[i];
        }
        buildChartData();
    }

    public void setBkColor(int bkColor) {
        if(this.bkColor != bkColor) {
            this.bkColor = bkColor;
            setBackgroundColor(this.bkColor);
        }
    }

    public void setHandler(Handler messageTarget) {
        this.messageTarget = messageTarget;
    }

    /**
     * Only the selector picks up the new text size at once; the chart view gets these values on
     * the next rebuildLayout.
     */
    public void setSizes(float textSize, float labelMargin, float barSpacing, float barWidth) {
        this.textSize = textSize;
        this.labelMargin = labelMargin;
        this.barSpacing = barSpacing;
        this.barWidth = barWidth;
        selector.setLabelTextSize(TypedValue.COMPLEX_UNIT_PX, (int) this.textSize);
    }

    public void onRangeChanged(int trendBound, int tickBound) {
        // do nothing
    }

    /**
     * Example: textSize 16 gives a selector strip of 24 px and a selector 112 px wide. With a view
     * height of 800 and a bar height of H, the chart is 773 - H tall. The title bar sits at top 1,
     * the strip at H + 1 with height 23, and the chart at H + 27.
     */
    private void rebuildLayout() {
        if(leftPanel==null)
            return;
        if(viewWidth == 0 || viewHeight == 0)
            return;
        int titleBarHeight = FlingTitleBar.getBarHeight(context);
        int titleBarMarginH = (int)(textSize*1.5f);
        int controlWidth = (int)(7.0f * textSize);
        int chartWidth = viewWidth;
        int chartHeight = viewHeight - titleBarHeight - titleBarMarginH - 3;
        // titleBar, selector and rightPanel are reused each time, and Android refuses to add a
        // view that still has a parent, so they are detached first.
        leftPanel.removeAllViews();
        rightPanel.removeAllViews();
        // The old chart view is released before a new one replaces it, and the new one gets the
        // current stock and type.
        if(this.chartView!=null) {
            this.chartView.release();
            this.chartView = null;
        }
        this.chartView = new MarketChartView4(context);
        this.chartView.setHandler(this.chartHandler);
        this.chartView.setBaseBounds(textSize, labelMargin, barSpacing, barWidth);
        this.chartView.setDataType(dataType);
        this.chartView.setPadding(5, 5, 5, 5);
        this.chartView.setStock(serviceID, stockSeq);
        // assemble layout
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = new RelativeLayout.LayoutParams(chartWidth-2, titleBarHeight);
        layoutParams.leftMargin = 1;
        layoutParams.topMargin = 1;
        leftPanel.addView(titleBar, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(controlWidth, titleBarMarginH-1);
        layoutParams.topMargin = 1;
        rightPanel.addView(selector, layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(chartWidth-2, titleBarMarginH-1);
        layoutParams.leftMargin = 1;
        layoutParams.topMargin = titleBarHeight + 1;
        leftPanel.addView(rightPanel, layoutParams);

        layoutParams = new RelativeLayout.LayoutParams(chartWidth-2, chartHeight);
        layoutParams.leftMargin = 1;
        layoutParams.topMargin = titleBarHeight + titleBarMarginH + 3;
        leftPanel.addView(this.chartView, layoutParams);
        invalidate();
    }

    private class ChartPanel extends RelativeLayout {
        public ChartPanel(Context context) {
            super(context);
        }
    }

    public int getServiceID() {
        return serviceID;
    }

    public int getStockSeq() {
        return stockSeq;
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Returns the live internal array of length bufferSize, of which only the first count entries
     * are valid.
     */
    public int[] getServiceIDBuf() {
        return this.serviceIDBuf;
    }

    public int[] getStockSeqBuf() {
        return this.stockSeqBuf;
    }

    public void resetTitleBar() {
        if(titleBar != null) {
            titleBar.refresh();
        }
    }

    /**
     * The "Data" marker lets loadSettings tell a saved type apart from a preference file that was
     * never written; commit writes synchronously, and the result is always true.
     */
    public boolean saveSettings(){
        SharedPreferences settings = context.getSharedPreferences("indexsep", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("Data", true);
        editor.putInt("TrendType", dataType);
        editor.commit();
        return true;
    }
    /**
     * Returns whether a saved value existed; if it did not, dataType keeps its current value.
     */
    public boolean loadSettings(){
        SharedPreferences settings = context.getSharedPreferences("indexsep", 0);
        boolean bLoad = settings.contains("Data");
        if(bLoad == true) {
            dataType = settings.getInt("TrendType", 0);
        }
        return bLoad;
    }

    public void setScreenState(int state) {
        // do nothing
    }

    /**
     * The current data type is saved before teardown. With the panels nulled, any later
     * rebuildLayout returns at once.
     */
    public void release() {
        titleBar.release();
        if(chartView != null) {
            chartView.release();
            chartView = null;
        }
        saveSettings();
        this.removeAllViews();
        leftPanel = null;
        rightPanel = null;
        serviceIDBuf = null;
        stockSeqBuf = null;
    }

    /**
     * Does nothing while the window is hidden, as recorded by onWindowVisibilityChanged.
     */
    public void startChart() {
        if(windowVisible == false)
            return;
        if(chartView != null) {
            chartView.resumeUpdates();
        }
    }

    public void stopChart() {
        if(windowVisible)
            return;
        if(chartView != null) {
            chartView.pauseUpdates();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Rebuilding only when the size differs keeps repeated measure passes from recreating the
        // chart view.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if(viewWidth != w || viewHeight != h) {
            viewWidth = w;
            viewHeight = h;
            rebuildLayout();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Only records the state; startChart and stopChart read it when they are called.
        if(visibility == View.VISIBLE) {
            windowVisible = true;
        }
        else {
            windowVisible = false;
        }
        super.onWindowVisibilityChanged(visibility);
    }
}
