/*
 * Hosts a fling title bar, a StockChartView8 volume strip and a StockChartView7 price chart,
 * stacked inside a RelativeLayout panel that fills this LinearLayout. The current stock
 * (serviceId, stockSeq) and a list of stocks are held here in two parallel buffers. setStockParams
 * copies the list in, and loadStockParams hands it to the title bar as a DisplayState. layoutViews
 * rebuilds the child charts on the first load and whenever onMeasure sees a new size, and does
 * nothing until a non-zero size is known. When the title bar reports a different stock, both
 * charts are retargeted and the handler set by setHandler gets a message with what 1112.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.ui.common.DisplayState;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;

import java.util.Arrays;

public class StockChart3 extends LinearLayout {
    // Declaring the constructor
    public StockChart3(Context context) {
        this(context, null);
    }

    // Declaring the constructor
    public StockChart3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Initialize the fling title bar
        titleBar = new FlingTitleBar(this.context, null);
        titleBar.setListener(new FlingListener() {
            @Override
            public void onStockChanged(FlingEvent evt, int inServiceId, int inStockSeq) {
                // Acts only when either id really changes, so flinging back to the shown stock
                // does no work. The charts stay null until the first successful layoutViews, which
                // is why each one is checked.
                if ((serviceId != inServiceId) || (stockSeq != inStockSeq)) {
                    serviceId = inServiceId;
                    stockSeq = inStockSeq;

                    if (volumeView != null)
                        volumeView.setStock(stockSeq);

                    if (priceChart != null)
                        priceChart.setPrimaryStock(serviceId, stockSeq);

                    if (listener != null) {
                        // A fresh Message with what 1112 is sent. load sends the same code after
                        // the first layout, so the receiver sees one message type for both an
                        // initial load and a stock change.
                        Message msg = new Message(); msg.what = 1112;
                        listener.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onAlarmClick(FlingEvent evt, int inServiceId, int inStockSeq) {}
        });

        container = new ChartPanel(this.context);
        this.addView(container);

        // The buffers start at bufferSize (1024) entries with only slot 0 used. count is 1 and
        // slot 0 holds the default stock 1/97, so a DisplayState can be built even if
        // setStockParams is never called.
        serviceIdBuf = new int[bufferSize];
        stockSeqBuf = new int[bufferSize];
        serviceId = 1;
        stockSeq = 97;
        count = 1;

        java.util.Arrays.fill(serviceIdBuf, 0);
        java.util.Arrays.fill(stockSeqBuf, 0);

        serviceIdBuf[0] = serviceId;
        stockSeqBuf[0] = stockSeq;

        // getWidth is normally 0 while the view is still being constructed. width therefore stays
        // 0, and layoutViews waits for onMeasure to supply the size.
        width = this.getWidth();
    }

    // Perform the initial load of the screen contents
    public void load() {
        // Only the first call builds anything. It creates the DisplayState if setStockParams has
        // not already done so, then lays out. needsReload is cleared even when layoutViews
        // returned early for lack of a measured size; in that case onMeasure builds the views
        // later. Later calls just redraw.
        if (needsReload) {
            if (stockParams == null)
                loadStockParams();

            layoutViews();
            needsReload = false;

            if (listener != null) {
                Message msg = new Message(); msg.what = 1112;
                listener.sendMessage(msg);
            }
        }
        else
            this.invalidate();
    }

    // Set the buffer size
    private void settingBuff(int inSize)
    {
        // Grows the capacity in steps of 1024 until it reaches inSize. Example: bufferSize 1024
        // and inSize 3000 go to 2048, then 3072, and stop. The do loop adds at least one step,
        // which suffices because setStockParams calls this only when inSize exceeds bufferSize.
        do {
            bufferSize += 1024;
        } while (bufferSize < (inSize));

        // Old contents are discarded, not copied, and setStockParams refills the buffers right
        // after.
        serviceIdBuf = null;
        stockSeqBuf = null;

        serviceIdBuf = new int[bufferSize];
        stockSeqBuf = new int[bufferSize];

        java.util.Arrays.fill(serviceIdBuf, 0);
        java.util.Arrays.fill(stockSeqBuf, 0);
    }

    // Load the stock params
    private void loadStockParams() {
        // Snapshots the first count entries of both buffers into new arrays of exactly count
        // length. An existing DisplayState is reset before its fields are overwritten.
        if (stockParams == null)
            stockParams = new DisplayState();
        else {
            stockParams.reset();
        }

        stockParams.serviceId = serviceId;
        stockParams.stockSeq = stockSeq;
        stockParams.count = count;

        stockParams.serviceIds = new int[count];
        stockParams.stockSeqs = new int[count];

        for (int i = 0; i < count; i++) {
            stockParams.serviceIds[i] = serviceIdBuf[i];
            stockParams.stockSeqs[i] = stockSeqBuf[i];
        }

        // Update the fling title bar
        titleBar.loadSelectList(stockParams, false);
    }

    // Update the stockParams
    public void setStockParams(DisplayState inParams) {
        // Clearing the whole buffers first makes entries beyond the new count read as 0.
        // inParams.serviceIds and stockSeqs must hold at least inParams.count entries or the copy
        // throws ArrayIndexOutOfBoundsException. The buffers must exist, so this cannot run after
        // destroy.
        Arrays.fill(serviceIdBuf, 0);
        Arrays.fill(stockSeqBuf, 0);

        serviceId = inParams.serviceId;
        stockSeq = inParams.stockSeq;
        count = inParams.count;

        if (count > bufferSize)
            settingBuff(count);

        for (int i = 0; i < count; i++) {
            serviceIdBuf[i] = inParams.serviceIds[i];
            stockSeqBuf[i] = inParams.stockSeqs[i];
        }

        // Only stockParams and the title bar list are rebuilt here. Nothing in this method
        // retargets the volume view or the price chart.
        loadStockParams();
    }

    // Set the background color
    public void setBkColor(int inBkColor) {
        // Only this layout is repainted. The charts pick up bkColor when layoutViews next creates
        // them.
        if (bkColor != inBkColor) {
            bkColor = inBkColor;
            this.setBackgroundColor(bkColor);
        }
    }

    // Set the handler
    public void setHandler(Handler handler) { listener = handler; }

    /**
     * Sizes 1 to 4 go to the price chart's setBaseBounds, and only on the next layoutViews, since
     * existing charts are not updated.
     */
    public void setTextSizes(float textSize1, float textSize2, float textSize3, float textSize4) {
        this.textSize1 = textSize1; this.textSize2 = textSize2; this.textSize3 = textSize3; this.textSize4 = textSize4;
    }

    /**
     * Sizes 5 to 8 go to the price chart's setChartBounds, not to the volume view, on the next
     * layoutViews.
     */
    public void setVolumeTextSizes(float textSize5, float textSize6, float textSize7, float textSize8) {
        this.textSize5 = textSize5; this.textSize6 = textSize6; this.textSize7 = textSize7; this.textSize8 = textSize8;
    }

    // Layout the view data
    private void layoutViews() {
        if (container == null)
            return;

        // Until onMeasure has stored a non-zero width and height, this returns without building
        // anything.
        if ((width == 0) || (height == 0))
            return;

        int barHeight = FlingTitleBar.getBarHeight(context);
        int contentWidth = (width - 2);

        // removeAllViews also detaches titleBar, which must happen before it is added again below,
        // because a view that still has a parent cannot be added to another. The old charts are
        // stopped and released before new instances replace them.
        container.removeAllViews();
        stopCharts();

        volumeView = new StockChartView8(context);
        volumeView.setBkColor(bkColor);
        volumeView.setHandler(messageHandler);
        volumeView.setDataType(0);
        volumeView.setWarrantBtn(false);
        volumeView.setDrawLine(false);
        volumeView.setStock(stockSeq);

        // The volume view reports its own height, so it is created and configured before the price
        // chart is sized; the price chart gets what is left. Example: height 800, barHeight 60 and
        // volumeHeight 100 give contentHeight 635.
        int volumeHeight = volumeView.getViewHeight();
        int contentHeight = (height - barHeight - volumeHeight - 5);

        priceChart = new StockChartView7(context);
        priceChart.setBkColor(bkColor);
        priceChart.setHandler(messageHandler);
        priceChart.setChartBounds(textSize5, textSize6, textSize7, textSize8);
        priceChart.setBaseBounds(textSize1, textSize2, textSize3, textSize4);
        priceChart.setPadding(2, 2, 2, 2);
        priceChart.setPrimaryStock(serviceId, stockSeq);

        // Children are stacked with a 1 pixel left margin and width minus 2, leaving a 1 pixel
        // border on both sides. The title sits at top 1, the volume view at barHeight + 3 and the
        // price chart at barHeight + volumeHeight + 5. With the numbers above, the price chart
        // spans 165 to 800.
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(contentWidth, barHeight);
        lParams.leftMargin = 1; lParams.topMargin = 1;
        container.addView(titleBar, lParams);

        lParams = new RelativeLayout.LayoutParams(contentWidth, volumeHeight);
        lParams.leftMargin = 1; lParams.topMargin = barHeight + 3;
        container.addView(volumeView, lParams);

        lParams = new RelativeLayout.LayoutParams(contentWidth, contentHeight);
        lParams.leftMargin = 1; lParams.topMargin = barHeight + volumeHeight + 5;
        container.addView(priceChart, lParams);

        this.invalidate();
    }

    // Return the service id
    public int getServiceID() { return serviceId; }

    // Return the stock sequence
    public int getStockSeq() { return stockSeq; }

    // Return the number of items
    public int getCount() { return count; }

    // Return the buffer of service ids
    public int[] getServiceIDBuf() { return serviceIdBuf; }

    // Return the buffer of stock sequences
    public int[] getStockSeqBuf() { return stockSeqBuf; }

    // Performed when the stock changes
    public void onStockChanged(int inServiceId, int inStockSeq) {}

    // Perform when we need to update the rate info
    public void onUpdate() {}

    // Event for the screen state change
    public void setScreenState(int state) {}

    public void clearTitle() { if (titleBar != null) titleBar.refresh(); }

    /**
     * After stopping the volume view and releasing the price chart, both references are dropped.
     * The null checks in the stock listener, onResume and onPause then skip them until layoutViews
     * creates new ones.
     */
    private void stopCharts() {
        if (volumeView != null) {
            volumeView.stop();
            volumeView = null;
        }

        if (priceChart != null) {
            priceChart.release();
            priceChart = null;
        }
    }

    // Perform clean-up
    public void destroy() {
        // titleBar needs no null check here, because it is assigned only in the constructor. Once
        // container is null, any later layoutViews returns at once.
        titleBar.release();
        stopCharts();

        this.removeAllViews();
        container = null;

        serviceIdBuf = null;
        stockSeqBuf = null;
    }

    // Resume the real time updates
    public void onResume() {
        // visible is kept by onWindowVisibilityChanged, so a resume while the window is hidden
        // leaves the charts as they were.
        if (visible == false)
            return;

        if (volumeView != null)
            volumeView.resume();

        if (priceChart != null)
            priceChart.resume();
    }

    // Suspend the real time updates
    public void onPause() {
        if (volumeView != null)
            volumeView.stopIfVisible();

        if (priceChart != null)
            priceChart.pause();
    }

    // Define the window measurements
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int newwidth = MeasureSpec.getSize(widthMeasureSpec);
        int newheight = MeasureSpec.getSize(heightMeasureSpec);

        // Layout the view items only if the screen size changed
        if ((width != newwidth) || (height != newheight)) {
            width = newwidth;
            height = newheight;
            layoutViews();
        }

        // super.onMeasure runs on every pass so this layout records its measured size. layoutViews
        // runs before it, so children added for a new size are measured in the same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // Track whether the window is visible
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == VISIBLE)
            visible = true;
        else
            visible = false;

        super.onWindowVisibilityChanged(visibility);
    }

    /* CLASS FRAGMENTS */

    // Container for the chart views
    private class ChartPanel extends RelativeLayout {
        // Constructor
        public ChartPanel(Context ctx) { super(ctx); }
    }

    /* MEMBER FRAGMENTS */

    private Context context;
    private ChartPanel container;
    private Handler listener;
    /**
     * layoutViews passes this to both charts. It forwards every message to Handler's default
     * handling, which does nothing. Built with the no-argument constructor, it is bound to the
     * Looper of the thread that constructs this view.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private FlingTitleBar titleBar = null;
    private StockChartView7 priceChart = null;
    private StockChartView8 volumeView = null;

    private DisplayState stockParams = null;
    /**
     * Parallel arrays: entry i of each describes one stock of the title bar's list. Their length
     * is bufferSize, and only indices below count are used.
     */
    private int[] serviceIdBuf;
    private int[] stockSeqBuf;
    private int count;

    private int bkColor = Color.BLACK;                        // The background color
    private float textSize1 = 16.0f;
    private float textSize2 = 16.0f;
    private float textSize3 = 16.0f;
    private float textSize4 = 16.0f;
    private float textSize5 = 16.0f;
    private float textSize6 = 16.0f;
    private float textSize7 = 16.0f;
    private float textSize8 = 16.0f;

    /**
     * Set by onWindowVisibilityChanged and read by onResume.
     */
    private boolean visible = true;
    private int width = 0;                              // The width of the screen
    private int height = 0;                             // The height of the screen
    private int bufferSize = 1024;                      // The capacity of the stock buffers
    private boolean needsReload = true;                 // Set to false when the configuration is first loaded to view

    /**
     * Field initializers run before the constructor body, which replaces these with 1 and 97.
     */
    private int serviceId = Integer.MIN_VALUE,          // The current stock service Id
        stockSeq = Integer.MIN_VALUE;                   // The current stock sequence
}
