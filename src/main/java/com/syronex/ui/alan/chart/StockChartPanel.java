/*
 * Hosts an hourly analysis chart as a page and reacts to the messages the chart sends back.
 * setPageSize records a service ID and stock sequence and builds the chart lazily; onHide tears
 * the chart down, and onShow rebuilds it from the stored IDs or only resumes it if it still
 * exists. The chart reports through chartHandler: code 8001 stores a selection snapshot in
 * SelectionStore and posts to another page through RichestMan, and code 8002 looks up an MP3 link
 * and starts an AudioPlayerDialog. The player reports completion on audioHandler, and onPageClose
 * opens a help dialog that reuses one prebuilt TextView.
 */
package com.syronex.ui.alan.chart;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.kernel.alanservicedata.ALAN_PDF_LINK_TW;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.ui.alan.RichestMan;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.common.GridCell;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.AudioPlayerDialog;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.stkchart.HourlyAnalysisView;

public class StockChartPanel extends LinearLayout implements RichestMan.PageCallback {
    private Context context;
    private HourlyAnalysisView chart = null;
    private AudioPlayerDialog audioPlayer = null;
    private Dialog dialog = null;
    private Window dialogWindow = null;
    private int dialogTheme;
    private OnClickListener closeListener = null;
    private QuestionDialogView menu = null;
    private ScrollView scrollView = null;
    private TextView infoText = null;
    /**
     * Opaque black (alpha 0xFF), applied to the chart each time it is configured.
     */
    private int backgroundColor = 0xFF000000;

    private float baseTextSize;
    private float largeTextSize;
    private float smallTextSize;
    private float headerTextSize;

    private int serviceId = 0;
    private int stockSeq = 0;
    /**
     * Set when a playback starts and cleared only when audioHandler receives code 5001, so further
     * 8002 messages are ignored while a player is active.
     */
    private boolean audioPlaying = false;

    public StockChartPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The theme is looked up by resource name once, and every help dialog created in
        // onPageClose uses it.
        this.dialogTheme = new ResourceHelper(this.context).getStyleId("ThemeTransparentDialog");

        this.baseTextSize = ScreenScaleManager.getInstance().getTextSize(17);
        // The large size is the scaled base plus 3 pixels, not a separately scaled value.
        this.largeTextSize = this.baseTextSize + 3.0f;
        this.smallTextSize = ScreenScaleManager.getInstance().getTextSize(12);
        this.headerTextSize = ScreenScaleManager.getInstance().getTextSize(24);

        StringBuilder builder = new StringBuilder();
        builder.append("＊ AI推薦商品以「臺灣50成份股」為篩選範圍。\n");
        builder.append("＊ 每日(交易日)8:00由AI推薦看多與看空商品，並有同步提供「加權指、櫃檯指、臺灣50指」三指數之分析報告。\n");
        builder.append("＊ 10:00, 11:00, 12:00, 13:00更新下一小時盤勢之分析報告。\n");
        builder.append("＊ 13:45提供每日收盤重點整理。\n");
        String text = builder.toString();
        // Built once and reused by every help dialog, so it has to be detached from the previous
        // ScrollView before it is added to a new one.
        this.infoText = new TextView(this.context);
        this.infoText.setBackgroundColor(0xFF000000);
        this.infoText.setTextColor(0xFFFFFFFF);
        this.infoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.baseTextSize);
        this.infoText.setText(text);
    }

    @Override
    public void setPageSize(int arg1, int arg2) {
        // The two ints are treated as the service ID and stock sequence, not as a width and
        // height; onShow reuses them when it rebuilds the chart.
        this.serviceId = arg1;
        this.stockSeq = arg2;

        // The chart is created only on the first call; later calls reconfigure the existing chart
        // with the new IDs and refresh it.
        if (this.chart == null) {
            this.chart = new HourlyAnalysisView(this.context);
            addView(this.chart);
        }

        this.chart.setBkColor(this.backgroundColor);
        this.chart.setMetrics(this.baseTextSize, this.largeTextSize, this.smallTextSize, this.headerTextSize);
        this.chart.setHandler(this.chartHandler);
        this.chart.setSize(this.serviceId, this.stockSeq);
        this.chart.refresh();
    }

    @Override
    public void onShow() {
        // A chart that still exists is only resumed and keeps its data; after onHide it is null
        // and is rebuilt below with the IDs last given to setPageSize.
        if (this.chart != null) {
            this.chart.resumeChart();
            return;
        }

        this.chart = new HourlyAnalysisView(this.context);
        addView(this.chart);
        this.chart.setBkColor(this.backgroundColor);
        this.chart.setMetrics(this.baseTextSize, this.largeTextSize, this.smallTextSize, this.headerTextSize);
        this.chart.setHandler(this.chartHandler);
        this.chart.setSize(this.serviceId, this.stockSeq);
        this.chart.refresh();

    }

    @Override
    public void onHide() {
        if (this.chart != null) {
            // The chart is removed from the layout before it is released, and the field is cleared
            // so onShow creates a fresh chart.
            removeAllViews();
            this.chart.pauseChart();
            this.chart.release();
            this.chart = null;
        }
    }

    @Override
    public void onPageClose() {
        // Shows the help dialog, replacing any dialog still open
        try {
            if (this.dialog != null) {
                this.dialog.dismiss();
                this.dialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.dialogWindow = null;
        this.closeListener = null;
        this.menu = null;
        // A View can have only one parent, so emptying the old ScrollView frees infoText for the
        // new ScrollView below, where addView would otherwise throw IllegalStateException.
        if (this.scrollView != null) {
            this.scrollView.removeAllViews();
            this.scrollView = null;
        }

        // The dialog is shown first and gets its content through its Window afterwards.
        this.dialog = new Dialog(this.context, this.dialogTheme);
        this.dialog.show();
        this.dialogWindow = this.dialog.getWindow();
        this.menu = new QuestionDialogView(this.context);
        this.menu.setMenuTitle("說明");
        this.scrollView = new ScrollView(this.context);
        this.scrollView.setBackgroundColor(0xFF000000);
        this.scrollView.setScrollBarStyle(SCROLLBARS_INSIDE_INSET);
        this.scrollView.addView(this.infoText);
        this.menu.setView(this.scrollView);
        this.menu.setPositiveBtnText("離開");
        this.closeListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Clearing the field lets the next onPageClose see that no dialog is open.
                    if (StockChartPanel.this.dialog != null) {
                        StockChartPanel.this.dialog.dismiss();
                        StockChartPanel.this.dialog = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        this.menu.setPositiveBtnOnClickListener(this.closeListener);
        this.menu.onBackPressed();
        this.dialogWindow.setContentView(this.menu);
    }

    @Override
    public void setActionTitleBar(ConfigSetter arg1) {
        if (arg1 != null) {
            arg1.setBold(true);
        }
    }

    /**
     * Overrides dispatchMessage rather than handleMessage, so every message is handled here
     * directly, and codes other than 8001 and 8002 are dropped.
     */
    public Handler chartHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            if (msg.what == 8001) {
                // Messages that arrive after onHide find no chart and are ignored.
                if (StockChartPanel.this.chart != null) {
                    int serviceId = msg.arg1;
                    int stockSeq = msg.arg2;

                    STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
                    // The cast keeps only the low 8 bits of the ID: 1 stays 1, but 257 would also
                    // become 1.
                    stockNameInfo.ServiceID = (byte) serviceId;
                    stockNameInfo.StockSeq = stockSeq;
                    RTStockNameInfo.GetStockNameInfo(stockNameInfo);

                    // True only for a listing that is not deleted (StockDel not 1), belongs to
                    // service 1 and has attribute 2. It picks both the SelectionStore mode and the
                    // value posted to the page: 1 and 10 when true, 2 and 6 otherwise.
                    boolean isStateStock = stockNameInfo.StockName.StockDel != 1
                            && serviceId == 1
                            && stockNameInfo.StockName.StockAttrib == 2;

                    DisplayState state = new DisplayState();
                    state.serviceId = serviceId;
                    state.stockSeq = stockSeq;
                    // The snapshot carries the chart's whole list of service IDs and sequences,
                    // with the message's pair as the current item.
                    state.count = StockChartPanel.this.chart.getCount();
                    state.serviceIds = new int[state.count];
                    state.stockSeqs = new int[state.count];
                    state.serviceIds = StockChartPanel.this.chart.getServiceIDBuf();
                    state.stockSeqs = StockChartPanel.this.chart.getStockSeqBuf();

                    if (isStateStock) {
                        SelectionStore.setMode(1);
                    } else {
                        SelectionStore.setMode(2);
                    }
                    SelectionStore.setSnapshot(state);

                    GridCell cell = new GridCell(97);
                    if (isStateStock) {
                        RichestMan.postToPage(1001, 10, 0, cell);
                    } else {
                        RichestMan.postToPage(1001, 6, 0, cell);
                    }
                }
                return;
            }

            if (msg.what == 8002) {
                int serviceId = msg.arg1;
                int stockSeq = msg.arg2;

                STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
                stockNameInfo.ServiceID = (byte) serviceId;
                stockNameInfo.StockSeq = stockSeq;
                RTStockNameInfo.GetStockNameInfo(stockNameInfo);

                String name = String.valueOf(stockNameInfo.StockName.StockName);
                // The ticker is the lookup key for the link request; the name is used only in the
                // player title.
                String ticker = String.valueOf(stockNameInfo.StockName.StockID);

                ALAN_PDF_LINK_TW request = new ALAN_PDF_LINK_TW();
                request.Ticker = ticker;
                request.OperType = false;
                AlanAPI.GetPDFLinkTW(request);

                // A request that reports data but has an empty MP3 string is treated like no data
                // and shows the toast.
                if (!request.NoData && request.MP3.length() > 0) {
                    if (!StockChartPanel.this.audioPlaying) {
                        StockChartPanel.this.audioPlaying = true;
                        // Listings with attribute 2 are titled by name alone; others get the
                        // ticker appended, so name "X" and ticker "123" give "X 123".
                        String title = stockNameInfo.StockName.StockAttrib == 2 ? name : name + " " + ticker;
                        // The player is created once and kept until audioHandler closes it.
                        if (StockChartPanel.this.audioPlayer == null) {
                            StockChartPanel.this.audioPlayer = new AudioPlayerDialog(StockChartPanel.this.context, StockChartPanel.this.audioHandler);
                        }

                        // The panel's own service ID and sequence are passed here, not the ones
                        // carried by the message.
                        StockChartPanel.this.audioPlayer.startPlayback(
                                request.MP3,
                                request.Txt,
                                title,
                                StockChartPanel.this.serviceId,
                                StockChartPanel.this.stockSeq);
                    }
                } else {
                    GradientToast.makeMessage(StockChartPanel.this.context, "此商品無此資訊", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    public Handler audioHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 5001 ends a playback. A nonzero result is shown as a long toast with the
            // player's error text, and in every case the player is closed and the busy flag
            // cleared, so a later 8002 can start again.
            if (msg.what == 5001) {
                int result = msg.arg1;
                if (result != 0) {
                    GradientToast.makeMessage(
                            StockChartPanel.this.context,
                            AudioPlayerDialog.errorText(result),
                            Toast.LENGTH_LONG).show();
                }

                if (StockChartPanel.this.audioPlayer != null) {
                    StockChartPanel.this.audioPlayer.close();
                    StockChartPanel.this.audioPlayer = null;
                }
                StockChartPanel.this.audioPlaying = false;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onPageResult(int resultCode, int resultData, Bundle data) {
        // no-op
    }
}
