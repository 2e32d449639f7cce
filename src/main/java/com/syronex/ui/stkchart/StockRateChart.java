/*
 * Shows one stock's title bar and real-time price bar above a rate view, and keeps the stock and
 * rateType across instances through the "stkrate" SharedPreferences file. The title bar drives the
 * screen. Its stock changes retarget the price bar and rate view, or force a full layoutViews when
 * a spread contract must switch to the table. Its alarm click opens a dialog that changes
 * rateType. loadSettings runs in the constructor, load applies the saved rateType only when the
 * saved stock matches the current one, and destroy writes the settings back. The stock list lives
 * in two parallel buffers copied into a DisplayState for the title bar.
 */
package com.syronex.ui.stkchart;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.StockRTPriceBar;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;

import java.util.ArrayList;

/**
 * Chart screen with a fling title bar, a real-time price bar and one rate view below them. The
 * rate view is a StockChartView3 table when rateType is 0 and a StockChartView6 otherwise; views are
 * built only after a non-zero size has been measured.
 */
public class StockRateChart extends LinearLayout {
    // Declaring the constructor
    public StockRateChart(Context context) {
        this(context, null);
    }

    // Declaring the constructor
    public StockRateChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // The background is set here as well as in setBkColor, because setBkColor skips the call
        // while the colour still equals the default black.
        this.setBackgroundColor(bkColor);

        // themeId is the style resource used for the period dialog that onAlarmClick creates.
        themeId = (new ResourceHelper(this.context)).getStyleId("ThemeTransparentDialog");

        titleBar = new FlingTitleBar(this.context, null);
        titleBar.setListener(new FlingListener() {
            @Override
            public void onStockChanged(FlingEvent evt, int inServiceId, int inStockSeq) {
                // bTitleEnabled ends true only for service 1, or for service 6 when the stock is
                // not a future spread. Any other service leaves it false.
                if ((serviceId != inServiceId) || (stockSeq != inStockSeq)) {
                    serviceId = inServiceId;
                    stockSeq = inStockSeq;

                    boolean bTitleEnabled = false;
                    boolean bFlag = false;
                    if ((serviceId == 1) || (serviceId == 6)) {
                        boolean bSpread = false;
                        if (serviceId == 6) {
                            // GetStockNameInfo fills stkInfo for the ServiceID and StockSeq set on
                            // it. Its FutureSpread flag decides whether the period choice stays
                            // available.
                            STOCK_NAME_INFO stkInfo = new STOCK_NAME_INFO();
                            stkInfo.ServiceID  = (byte)serviceId; stkInfo.StockSeq = stockSeq;
                            RTStockNameInfo.GetStockNameInfo(stkInfo);

                            if (stkInfo.StockName.FutureSpread)
                                bSpread = true;
                        }
                        if (bSpread) {
                            bTitleEnabled = false;
                            // bFlag marks that the StockChartView6 must be replaced by the table,
                            // which needs a full layout rather than setStock.
                            if (rateType != 0) {
                                rateType = 0;
                                bFlag = true;
                            }
                        }
                        else {
                            bTitleEnabled = true;
                        }
                    }

                    // The title list is reloaded only when the enabled state flips. Example:
                    // moving from a service 1 stock to a spread on service 6 reloads it with
                    // false, while moving between two service 1 stocks does not. stockParams must
                    // already exist, which load or setStockParams ensures.
                    if ((titleBar != null) && (titleEnabled != bTitleEnabled)) {
                        titleEnabled = bTitleEnabled;
                        stockParams.serviceId = serviceId;
                        stockParams.stockSeq = stockSeq;

                        if (titleEnabled == true)
                            titleBar.loadSelectList(stockParams, true);
                        else
                            titleBar.loadSelectList(stockParams, false);
                    }

                    // A rebuild already creates every view for the new stock, so the setStock
                    // calls are skipped. Without a rebuild, a service 5 stock leaves the price bar
                    // and rate view unchanged.
                    if (bFlag == true)
                        layoutViews();
                    else if (serviceId != 5) {
                        // Update the price bar
                        if (priceBar != null)
                            priceBar.setStock(serviceId, stockSeq);

                        if (rateType == 0) {
                            if (rateTable != null)
                                rateTable.setStock(serviceId, stockSeq);
                        }
                        else {
                            if (trendView != null) {
                                trendView.setStock(serviceId, stockSeq);
                            }
                        }
                    }

                    // Sent after every real change, whether or not the views were updated.
                    if (listener != null) {
                        Message msg = new Message(); msg.what = 1112;
                        listener.sendMessage(msg);
                    }
                }
            }

            @Override
            public void onAlarmClick(FlingEvent evt, int inServiceId, int inStockSeq) {
                // The event's ids are ignored, and the check uses the stock currently shown. Only
                // service 1 stocks and non-spread service 6 stocks open the dialog.
                if ((serviceId != 1) && (serviceId != 6))
                    return;

                boolean bSpread = false;
                if (serviceId == 6) {
                    // Check if the security is a spread contract
                    STOCK_NAME_INFO stkInfo = new STOCK_NAME_INFO(); stkInfo.ServiceID = (byte)serviceId; stkInfo.StockSeq = stockSeq;
                    RTStockNameInfo.GetStockNameInfo(stkInfo);

                    if (stkInfo.StockName.FutureSpread == true)
                        bSpread = true;
                }

                if (bSpread == true)
                    return;

                try {
                    // Any dialog still open from an earlier click is dismissed first, so only one
                    // period dialog exists at a time. Exceptions from dismiss are printed and
                    // otherwise ignored.
                    if (dialog != null) {
                        dialog.dismiss(); dialog = null;
                    }
                } catch (Exception ex) {ex.printStackTrace();}

                dialogWindow = null;
                dialogClickListener = null;
                optionDialog = null;
                optionList = null;

                // Create the rate period selection dialog
                dialog = new Dialog(context, themeId);
                dialog.show();

                dialogWindow = dialog.getWindow();

                optionDialog = new QuestionDialogView(context);
                optionDialog.setMenuTitle("分價量週期");
                optionList = new SingleChoiceList(context);

                ArrayList<String> selData = new ArrayList<String>();
                selData.add("當日");
                selData.add("一週");
                selData.add("一個月");
                // rateType is passed as the preselected index, so the list opens on the current
                // period.
                optionList.setData(selData, rateType);

                // Choices map to rateType 0, 1, 2 in list order. Moving to or from 0 swaps the
                // view class and needs layoutViews; moving between 1 and 2 keeps the StockChartView6
                // and only switches its data type (1 gives 0, 2 gives 1).
                optionList.setHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        switch (msg.what) {
                            case 0:     // Today
                                if (rateType != 0) {
                                    rateType = 0;
                                    // 以rateType = 0重新layout
                                    layoutViews();
                                }
                                break;

                            case 1:     // One week
                                if (rateType == 0) {
                                    rateType = 1;
                                    // 以rateType = 1重新layout
                                    layoutViews();
                                }
                                else if (rateType != 1) {
                                    rateType = 1;
                                    if (trendView != null) {
                                        trendView.setDataType(0);
                                        trendView.refresh();
                                    }
                                }
                                break;

                            case 2:     // One month
                                if (rateType == 0) {
                                    rateType = 2;
                                    // 以rateType = 2重新layout
                                    layoutViews();
                                }
                                else if (rateType != 2) {
                                    rateType = 2;
                                    if (trendView != null) {
                                        trendView.setDataType(1);
                                        trendView.refresh();
                                    }
                                }
                                break;
                        }

                        // The dialog closes after any choice, including the one already in use,
                        // and the reference is dropped so the next alarm click builds a new one.
                        try {
                            if (dialog != null) {
                                dialog.dismiss(); dialog = null;
                            }
                        } catch (Exception ex) {ex.printStackTrace();}

                        super.handleMessage(msg);
                    }
                });

                optionDialog.setView(optionList);
                // The positive button only dismisses the dialog and leaves rateType unchanged.
                optionDialog.setPositiveBtnText("取消");

                dialogClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        try {
                            if (dialog != null) {
                                dialog.dismiss(); dialog = null;
                            }
                        } catch (Exception ex) {ex.printStackTrace();}
                    }
                };

                optionDialog.setPositiveBtnOnClickListener(dialogClickListener);
                optionDialog.onBackPressed();
                dialogWindow.setContentView(optionDialog);
            }
        });

        container = new ChartContainer(this.context);
        this.addView(container);

        // The buffers start with one entry, the default stock 1/97, so a DisplayState can be built
        // before any setStockParams call.
        serviceIdBuf = new int[bufferSize];
        stockSeqBuf = new int[bufferSize];
        serviceId = 1;
        stockSeq = 97;
        count = 1;

        java.util.Arrays.fill(serviceIdBuf, 0);
        java.util.Arrays.fill(stockSeqBuf, 0);

        serviceIdBuf[0] = serviceId;
        stockSeqBuf[0] = stockSeq;

        width = this.getWidth();

        // Load the control settings
        loadSettings();
    }

    // Perform the initial load of the screen contents
    public void load() {
        if (needsReload) {
            // Example: saved stock 1/97 with RateType 2 and current stock 1/97 give rateType 2. If
            // setStockParams has switched to another stock first, rateType falls back to 0. This
            // comparison happens only on the first load.
            if ((serviceId != savedServiceId) || (stockSeq != savedStockSeq))
                rateType = 0;
            else
                rateType = savedRateType;

            if (stockParams == null)
                loadStockParams();

            // layoutViews returns early until a size is known, but needsReload is still cleared.
            // The first onMeasure with a real size then builds the views with this rateType.
            layoutViews();
            needsReload = false;

            if (listener != null) {
                Message msg = new Message(); msg.what = 1112;
                listener.sendMessage(msg);
            }
        } else
            this.invalidate();
    }

    /**
     * Retargets the existing views to the current stock without rebuilding them, so it cannot
     * switch between table and trend view. Before a size is measured it returns without any work,
     * including the 1112 message.
     */
    public void updateData() {
        if ((width == 0) || (height == 0))
            return;

        if (priceBar != null)
            priceBar.setStock(serviceId, stockSeq);

        if (rateType == 0) {
            if (rateTable != null)
                rateTable.setStock(serviceId, stockSeq);
        } else {
            int dataType = 0;

            if (rateType == 1)
                dataType = 0;
            else if (rateType == 2)
                dataType = 1;

            if (trendView != null) {
                trendView.setDataType(dataType);
                trendView.setStock(serviceId, stockSeq);
            }
        }

        if (listener != null) {
            Message msg = new Message(); msg.what = 1112;
            listener.sendMessage(msg);
        }
    }

    // Set the buffer size
    private void settingBuff(int inSize)
    {
        // Grows the capacity in steps of 1024 until it reaches inSize. Example: bufferSize 1024
        // and inSize 3000 go to 2048, then 3072. setStockParams calls this only when inSize
        // exceeds bufferSize, so one step is always needed.
        do {
            bufferSize += 1024;
        } while (bufferSize < (inSize));

        serviceIdBuf = null;
        stockSeqBuf = null;

        serviceIdBuf = new int[bufferSize];
        stockSeqBuf = new int[bufferSize];

        java.util.Arrays.fill(serviceIdBuf, 0);
        java.util.Arrays.fill(stockSeqBuf, 0);
    }

    // Load the stock params
    private void loadStockParams() {
        // Copies the first count buffer entries into new arrays of exactly count length for the
        // title bar. An existing DisplayState is reset before its fields are overwritten.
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
        boolean bSpread = false;

        if (serviceId == 6) {
            STOCK_NAME_INFO stkInfo = new STOCK_NAME_INFO(); stkInfo.ServiceID = (byte)serviceId; stkInfo.StockSeq = stockSeq;
            RTStockNameInfo.GetStockNameInfo(stkInfo);

            if (stkInfo.StockName.FutureSpread == true)
                bSpread = true;
        }

        // titleEnabled records what the title bar was loaded with: true for service 1 and
        // non-spread service 6, false otherwise. The stock listener compares against it to detect
        // a flip.
        if ((serviceId != 1) && (serviceId != 6)) {
            titleBar.loadSelectList(stockParams, false);
            titleEnabled = false;
        }
        else {
            if ((serviceId == 6) && (bSpread == true)) {
                titleBar.loadSelectList(stockParams, false);
                titleEnabled = false;
            }
            else {
                titleBar.loadSelectList(stockParams, true);
                titleEnabled = true;
            }
        }
    }

    // Update the stockParams
    public void setStockParams(DisplayState inParams) {
        // Clearing the whole buffers first makes entries beyond the new count read as 0. inParams
        // arrays must hold at least count entries, and the buffers must exist, so this cannot run
        // after destroy.
        java.util.Arrays.fill(serviceIdBuf, 0);
        java.util.Arrays.fill(stockSeqBuf, 0);

        serviceId = inParams.serviceId;
        stockSeq = inParams.stockSeq;
        count = inParams.count;

        if (count > bufferSize)
            settingBuff(count);

        for (int i = 0; i < count; i++) {
            serviceIdBuf[i] = inParams.serviceIds[i];
            stockSeqBuf[i] = inParams.stockSeqs[i];
        }

        // Only stockParams and the title bar are refreshed. The price bar and rate view keep their
        // stock until layoutViews or updateData.
        loadStockParams();
    }

    // Set the background color
    public void setBkColor(int inBkColor) {
        // Only this layout is repainted. The rate view receives bkColor when layoutViews next
        // creates it.
        if (bkColor != inBkColor) {
            bkColor = inBkColor;
            this.setBackgroundColor(bkColor);
        }
    }

    // Set the handler
    public void setHandler(Handler handler) { listener = handler; }

    /**
     * The sizes go to the table's setTextSizes or the trend view's setScale, and only on the next
     * layoutViews.
     */
    public void setTextSizes(float textSize1, float textSize2, float textSize3, float textSize4) {
        this.textSize1 = textSize1; this.textSize2 = textSize2; this.textSize3 = textSize3; this.textSize4 = textSize4;
    }

    // Event for the screen state change
    public void setScreenState(int state) {};

    // Layout the view data
    private void layoutViews() {
        if (container == null)
            return;

        if ((width == 0) || (height == 0))
            return;

        // Example: height 800, barHeight 60 and rtHeight 40 give rateHeight 695. The rate view
        // then sits at top 104 and ends at 799.
        int barHeight = FlingTitleBar.getBarHeight(context);
        int rtHeight = StockRTPriceBar.getBarHeight(context);
        int rateHeight = (height - barHeight - rtHeight - 5);
        int rateWidth = (width - 2);

        // removeAllViews detaches titleBar so it can be added again below. The old views are
        // released or stopped and set to null before new ones are made, so afterwards only one of
        // rateTable and trendView is non-null.
        container.removeAllViews();

        if (priceBar != null) {
            priceBar.release();
            priceBar = null;
        }

        if (rateTable != null) {
            rateTable.stopUpdates();
            rateTable = null;
        }

        if (trendView != null) {
            trendView.release();
            trendView = null;
        }

        priceBar = new StockRTPriceBar(context, null);
        priceBar.setStock(serviceId, stockSeq);

        if (rateType == 0) {
            rateTable = new StockChartView3(context);
            rateTable.setBkColor(bkColor);
            rateTable.setHandler(messageHandler);
            rateTable.setTextSizes(textSize1, textSize2, textSize3, textSize4);
            rateTable.setPadding(5, 5, 5, 5);
            rateTable.setStock(serviceId, stockSeq);
        }
        else {
            int dataType = 0;

            if (rateType == 1)
                dataType = 0;
            else if (rateType == 2)
                dataType = 1;

            trendView = new StockChartView6(context);
            trendView.setBkColor(bkColor);
            trendView.setHandler(messageHandler);
            trendView.setScale(textSize1, textSize2, textSize3, textSize4);
            trendView.setDataType(dataType);
            trendView.setPadding(5, 5, 5, 5);
            trendView.setStock(serviceId, stockSeq);
        }

        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(rateWidth, barHeight);
        lParams.leftMargin = 1; lParams.topMargin = 1;
        container.addView(titleBar, lParams);

        lParams = new RelativeLayout.LayoutParams(rateWidth, rtHeight);
        lParams.leftMargin = 1; lParams.topMargin = barHeight + 2;
        container.addView(priceBar, lParams);

        lParams = new RelativeLayout.LayoutParams(rateWidth, rateHeight);
        lParams.leftMargin = 1; lParams.topMargin = barHeight + rtHeight + 4;

        if (rateType == 0)
            container.addView(rateTable, lParams);
        else
            container.addView(trendView, lParams);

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

    public void clearTitle() { if (titleBar != null) titleBar.refresh(); }

    // Save the component settings
    public boolean saveSettings() {
        // The Data key marks that the file holds settings, so loadSettings can tell a first run
        // from a saved stock. Mode 0 equals Context.MODE_PRIVATE, the mode loadSettings uses. The
        // result of commit is not checked, so this returns true in every case.
        boolean bFlag = true;

        SharedPreferences.Editor ed = context.getSharedPreferences("stkrate", 0).edit();

        ed.putBoolean("Data", true);

        ed.putInt("ServiceID", serviceId);
        ed.putInt("StockSeq", stockSeq);
        ed.putInt("RateType", rateType);

        ed.commit();

        return bFlag;
    }

    // Load the component settings
    public boolean loadSettings() {
        boolean bFlag = true;

        SharedPreferences prefs = context.getSharedPreferences("stkrate", Context.MODE_PRIVATE);

        // Returns whether settings were found. Without them the saved fields keep MIN_VALUE and 0,
        // so load uses rateType 0 unless the current stock also equals MIN_VALUE. The getInt
        // defaults cover a file that has Data but lacks a key.
        if ((bFlag = prefs.contains("Data")) == true) {
            savedServiceId = prefs.getInt("ServiceID", Integer.MIN_VALUE);
            savedStockSeq = prefs.getInt("StockSeq", Integer.MIN_VALUE);
            savedRateType = prefs.getInt("RateType", 0);
        }

        return bFlag;
    }

    // Perform clean-up
    public void destroy() {
        titleBar.release();
        // saveSettings reads only serviceId, stockSeq and rateType, so clearing the buffers
        // afterwards does not affect what is stored.
        saveSettings();

        this.removeAllViews();
        container = null;

        serviceIdBuf = null;
        stockSeqBuf = null;

        if (priceBar != null)
            priceBar.release();

        if (rateTable != null)
            rateTable.stopUpdates();

        if (trendView != null)
            trendView.release();

        // An open period dialog is dismissed here, and the dialog parts are dropped.
        try {
            if (dialog != null) {
                dialog.dismiss(); dialog = null;
            }
        } catch (Exception ex) {ex.printStackTrace();}

        dialogWindow = null;
        dialogClickListener = null;
        optionDialog = null;
        optionList = null;
    }

    // Resume the real time updates
    public void onResume() {
        // visible is kept by onWindowVisibilityChanged, so a resume while the window is hidden
        // leaves the rate view as it was.
        if (visible == false)
            return;

        if (rateTable != null)
            rateTable.resumeUpdates();

        if (trendView != null)
            trendView.resume();
    }

    // Suspend the real time updates
    public void onPause() {
        if (visible == true)
            return;

        if (rateTable != null)
            rateTable.suspendUpdates();

        if (trendView != null)
            trendView.pause();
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

        // super.onMeasure runs on every pass. layoutViews runs only when the size changes, which
        // makes onMeasure the place where views are first built if load ran before measurement.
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
    private class ChartContainer extends RelativeLayout {
        // Constructor
        public ChartContainer(Context ctx) { super(ctx); }
    }

    /* MEMBER FRAGMENTS */

    private Context context;
    private int themeId;
    private ChartContainer container;
    private Handler listener;
    /**
     * layoutViews passes this to the rate view. It forwards every message to Handler's default
     * handling, which does nothing, and it is bound to the Looper of the thread that constructs
     * this view.
     */
    public Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private FlingTitleBar titleBar = null;
    private StockRTPriceBar priceBar = null;
    private StockChartView3 rateTable = null;     // 分價量表
    private StockChartView6 trendView = null;   // 分價量週期
    /**
     * Period picker state: set by onAlarmClick, and dialog is dismissed and cleared by the choice
     * handler, the cancel button, the next alarm click and destroy.
     */
    private Dialog dialog = null;
    private Window dialogWindow = null;
    private OnClickListener dialogClickListener = null;
    private QuestionDialogView optionDialog = null;
    private SingleChoiceList optionList = null;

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

    private boolean visible = true;
    private int width = 0;                              // The width of the screen
    private int height = 0;                             // The height of the screen
    private int bufferSize = 1024;                      // The capacity of the stock buffers
    private boolean needsReload = true;                 // Set to false when the configuration is first loaded to view
    private boolean titleEnabled = true;                // Set to true when the title selection bar is enabled

    /**
     * Field initializers run before the constructor body, which replaces these with 1 and 97.
     */
    private int serviceId = Integer.MIN_VALUE,          // The current stock service Id
        stockSeq = Integer.MIN_VALUE;                   // The current stock sequence
    private int rateType = 0;                           // The rate type, today = 0, one week = 1, one month = 2

    /**
     * Filled by loadSettings and read only by load. They keep MIN_VALUE and 0 when no settings
     * exist.
     */
    private int savedServiceId = Integer.MIN_VALUE,
                savedStockSeq = Integer.MIN_VALUE;
    private int savedRateType = 0;
}
