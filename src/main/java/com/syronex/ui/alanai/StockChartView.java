/*
 * Draws a chart of up to three data series and handles touch to show a cursor with a tooltip.
 * setPeriod stores the chart kind and picks a loader by periodIndex: loadPrices for 0,
 * loadSeriesData for 1. The loader queries AlanAPI, fills the inner SeriesData one day at a time,
 * computes the Y axis, lays out plotRect and the labels in updateLayout, and invalidates. onDraw
 * draws the axes and labels and calls drawSeries, which also stores each point's pixel position
 * and rebuilds legendItems. A touch on chartLayer sets selectedIndex; chartLayer's dispatchDraw
 * then draws the cursor and fills the tooltip, and a Timer started when the finger lifts later
 * clears the selection.
 */
package com.syronex.ui.alanai;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.kernel.alanservicedata.ALAN_FORECAST_PRICE;
import com.syronex.kernel.alanservicedata.ALAN_GLOBAL_MACRO_FORECAST;
import com.syronex.kernel.alanservicedata.ALAN_GLOBAL_MACRO_HISTORY;
import com.syronex.kernel.alanservicedata.ALAN_HISTORY_PRICE;
import com.syronex.kernel.alanservicedata.ALAN_NORM_GLOBAL;
import com.syronex.kernel.alanservicedata.ALAN_TICKER_EXIST;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 棒狀圖繪圖區
 */
public class StockChartView extends RelativeLayout implements View.OnTouchListener {
    /** 無資料值 */
    private static final float MISSING = -2.1474836E09F;
    /** 調用外部 */
    private Context context = null;
    /** 商品代碼 */
    private String ticker = "";
    /** 繪圖區寬度 */
    private int width;
    /** 繪圖區高度 */
    private int height;
    /** 無資料 */
    private final int KIND_NONE = 0;
    /** 棒狀圖 */
    private final int KIND_CHART = 1;
    /** 圖表種類(日) */
    private final byte KIND_DAY = 0;
    /** 圖表種類(週) */
    private final byte KIND_WEEK = 1;
    /** 圖表種類(月) */
    private final byte KIND_MONTH = 2;
    /** 圖表種類(季) */
    private final byte KIND_QUARTER = 3;
    /** 圖表種類(半年) */
    private final byte KIND_HALF_YEAR = 4;
    /** 圖表種類(年) */
    private final byte KIND_YEAR = 5;
    /** 圖面字體大小 */
    private int labelSize = 16;
    /** 圖面單一行距 */
    private int rowHeight = 17;
    /** 圖面字型收縮 */
    private float textScale = 0.82f;
    /** 圖面繪圖區範圍 */
    private Rect plotRect = new Rect();
    /** Y 軸數值寬度 */
    private short labelWidth = 0;

    /** 游標區 */
    private LinearLayout tooltipPanel = null;
    /** 游標區參數 */
    private RelativeLayout.LayoutParams tooltipParams = null;
    /** 游標經過日期說明 */
    private TextView dateLabel = null;
    /** 游標經過資料說明 */
    private LegendLabel[] valueLabels = null;

    /**
     * Top legend entries, one per series slot; created hidden in the constructor with colours
     * chartColors[0..2], then given text and visibility by updateLayout.
     */
    private LegendLabel[] legendLabels = null;
    /** 圖面參數 */
    private Paint textPaint = null;
    /** 虛線參數 */
    private Paint dashPaint = null;
    /** 曲線參數 */
    private Paint areaPaint = null;
    /** 觸控點 X 位置(Index) */
    private int selectedIndex = -1;
    /** 圖面邊距 */
    private int padding = 5;
    /** 圖面繪製參數((x,y) -> (Integer x,Integer y)) */
    private ChartPainter chartPainter = null;
    /** 線長度 */
    private float pixelsPerUnit = 0;
    /** 原點 */
    private float valueOrigin = 0;

    /**
     * Text colour of the tooltip's date row; lineColor below draws the zero line and the X axis
     * ticks, and highlightColor draws the cursor line in chartLayer.
     */
    private int textColor = Color.WHITE;
    /** 線顏色 */
    private int lineColor = Color.WHITE;
    /** 高亮色 */
    private int highlightColor = Color.WHITE;
    /** 資料提示視窗隱藏 Timer */
    private Timer hideTimer = null;
    /** 資料提示視窗隱藏 Handler */
    private Handler hideHandler = null;
    /** 游標週期 Timer 週期 */
    private final int PERIOD_MS = 500;
    /** 游標週期 Timer 延遲 */
    private final int DELAY_MS = 4000;
    /** 觸控狀態 */
    private boolean touching = false;
    /** 繪圖資料 */
    private SeriesData seriesData = null;
    /** X 軸文字位置資料 */
    private ArrayList<LegendItem> legendItems = null;
    /** 主區圖面重繪圖層 */
    private RelativeLayout chartLayer = null;
    /** 垂直格線數量 */
    private int gridLines = 6;
    /** X軸單位 */
    private int periodIndex = 0;

    /** 最後一次游標位置 */
    private int lastCursorX = 0;
    /** 宏觀清單 */
    private ALAN_NORM_GLOBAL macroNames = new ALAN_NORM_GLOBAL();
    /** First macro series had no entries, so the second one took slot 1 */
    private boolean firstMacroEmpty = false;
    /** 圖表連線資料讀取對話視窗 */
    private TickerDataLoader loadingDialog = null;
    /** 圖表連線資料讀取對話視窗狀態控制 */
    Handler loadingHandler = new Handler() {
        // This handler is passed to TickerDataLoader.startLoading in showLoading. Code 1101 shows
        // a long toast and closes the dialog. Code 1102 reruns the loader that matches periodIndex
        // with isRefresh true. Code 1103 only closes the dialog.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1101:
                    GradientToast.makeMessage(context, "資料回補逾時", Toast.LENGTH_LONG).show();
                    hideLoading();
                    break;
                case 1102:
                    // periodIndex is read when the message arrives, so the reload serves whatever
                    // period setPeriod set last; periodIndex values other than 0 and 1 do nothing
                    // here.
                    if (periodIndex == 0) {
                        loadPrices(true);
                    } else if (periodIndex == 1) {
                        loadSeriesData(true);
                    }
                    break;
                case 1103:
                    hideLoading();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    public StockChartView(Context context, int width, int height) {
        super(context);
        this.context = context;
        // rowHeight is scaled before legendHeight is derived from it, so the legend row follows
        // the scaled size; for example a scaled rowHeight of 20 gives a legendHeight of 30.
        rowHeight = (int) ScreenScaleManager.getInstance().getTextSize(rowHeight);
        legendHeight = (int) (rowHeight * 1.5f);

        // The whole view, including chartLayer and the tooltip, renders through a software layer
        // instead of a hardware one.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // macroNames is filled once here; loadSeriesData and updateLayout index its Series and
        // Name arrays with AlanAIConfigStore.periodIndexes, after checking each index against
        // macroNames.Count.
        AlanAPI.GetNormGlobal(macroNames);

        //畫面重新定義繪圖覆寫
        chartLayer = new RelativeLayout(this.context) {
            private Paint linePaint = null;

            // On every frame of the overlay this draws the cursor line at the selected point,
            // draws a dot for each series and fills the tooltip rows. super.dispatchDraw runs
            // last, so the tooltip panel, a child of this layer, is painted over the cursor line.
            @Override
            protected void dispatchDraw(Canvas canvas) {
                if (linePaint == null) {
                    linePaint = new Paint();
                    linePaint.setStrokeWidth(1);
                    linePaint.setAntiAlias(true);
                }
                if (seriesData != null) {
                    if (chartPainter != null) {
                        if (plotRect != null) {
                            if (linePaint != null) {
                                // selectedIndex is -1 when nothing is selected and can be stale
                                // after a reload shrinks the data, so it is checked against the
                                // current pointCount.
                                if (selectedIndex >= 0 && selectedIndex < seriesData.pointCount()) {
                                    //目前活動序號是否在已描繪序列資料
                                    DataPoint p = seriesData.getPoint(selectedIndex);
                                    if (p != null) {
                                        linePaint.setColor(highlightColor);
                                        linePaint.setStyle(Paint.Style.STROKE);
                                        // The highlight spans the full plot height at the x that
                                        // drawSeries stored for this point.
                                        canvas.drawLine(p.x, plotRect.top, p.x, plotRect.bottom, linePaint);
                                        linePaint.setStyle(Paint.Style.FILL);
                                        // The dot positions are the pixel y values drawSeries
                                        // stored in yPositions during the last onDraw, so the
                                        // cursor needs the chart to have been drawn with the
                                        // current data.
                                        for (int j = 0; j < p.yPositions.length; j++) {
                                            if (AlanAIConfigStore.chartColors.length > j) {
                                                linePaint.setColor(AlanAIConfigStore.chartColors[j]);
                                            } else {
                                                linePaint.setColor(Color.YELLOW);
                                            }
                                            if (p.values[j] != MISSING) {
                                                canvas.drawCircle(p.x, p.yPositions[j], 4, linePaint);
                                            }
                                        }
                                        // Dates are yyyymmdd integers: date / 10000 is the year,
                                        // (date % 10000) / 100 the month and date % 100 the day.
                                        int year = p.date / 10000;
                                        int month = (p.date % 10000) / 100;
                                        int day = (p.date % 100);
                                        String dateScript = String.format("%04d/%02d/%02d", year, month, day);
                                        if (dateLabel != null) {
                                            dateLabel.setText(dateScript);
                                        }
                                        // When a series has no value at the selected point, the
                                        // tooltip walks back to the nearest earlier point that has
                                        // one. For example, with selectedIndex 5 and the series
                                        // missing at 5 and 4 but present at 3, the row shows point
                                        // 3's value. If no earlier point has a value, the value
                                        // stored by setLast is used. If that is MISSING too, the
                                        // row is blanked.
                                        for (int j = 0; j < p.values.length; j++) {
                                            if (p.values[j] == MISSING) {
                                                boolean found = false;
                                                for (int k = 0; k <= selectedIndex; k++) {
                                                    if ((selectedIndex - k) >= 0 && (selectedIndex - k) < seriesData.pointCount()) {
                                                        DataPoint p2 = seriesData.getPoint(selectedIndex - k);
                                                        if (p2 != null && p2.values[j] != MISSING
                                                                && valueLabels != null && valueLabels.length > j) {
                                                            String script = String.format("%.2f", p2.values[j]);
                                                            valueLabels[j].setText(script);
                                                            found = true;
                                                            break;
                                                        }
                                                    }
                                                }
                                                if (!found) {
                                                    float lastValue = seriesData.getLast(j);
                                                    if (lastValue != MISSING) {
                                                        if (valueLabels != null && valueLabels.length > j) {
                                                            String script = String.format("%.2f", lastValue);
                                                            valueLabels[j].setText(script);
                                                        }
                                                    } else {
                                                        valueLabels[j].setText("");
                                                    }
                                                }
                                            } else {
                                                if (valueLabels != null && valueLabels.length > j) {
                                                    String script = String.format("%.2f", p.values[j]);
                                                    valueLabels[j].setText(script);
                                                }
                                            }
                                        }
                                        // setCursorX moves the tooltip to the half of the plot
                                        // away from the cursor before it is shown.
                                        setCursorX(p.x);
                                        tooltipPanel.setVisibility(VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }
                // selectedIndex becomes -1 when the hide timer fires. touching is still true from
                // the finger lift at that point, so this branch runs once: it stops the timer and
                // hides the tooltip.
                if (selectedIndex == -1) {
                    if (touching) {
                        touching = false;
                        cancelHideTimer();
                        tooltipPanel.setVisibility(INVISIBLE);
                    }
                }
                super.dispatchDraw(canvas);
            }
        };
        // The overlay fills the whole view (-1 is MATCH_PARENT), so every touch on the chart
        // reaches onTouch with chartLayer as the view.
        chartLayer.setOnTouchListener(this);
        this.addView(chartLayer, new RelativeLayout.LayoutParams(-1, -1));
        //游標視窗定義
        tooltipPanel = new LinearLayout(this.context) {
            private Rect bounds = new Rect();
            private Paint borderPaint = new Paint();

            // Frames the tooltip with a 1 px white box inset by one pixel on each side, using the
            // main chart's chartPainter pointed at this canvas; borderPaint and bounds are only
            // null-checked.
            @Override
            protected void onDraw(Canvas canvas) {
                if (borderPaint != null) {
                    if (bounds != null) {
                        chartPainter.setCanvas(canvas);
                        Rect rc = new Rect();
                        rc.set(1, 1, getWidth() - 1, getHeight() - 1);
                        chartPainter.drawBox(Color.WHITE, rc, (short) 1, false);
                    }
                }
                super.onDraw(canvas);
            }
        };
        // The tooltip starts hidden. dispatchDraw shows it once a point is selected; updateLayout
        // sizes it and setCursorX places it.
        tooltipPanel.setBackgroundColor(Color.BLACK);
        tooltipPanel.setOrientation(LinearLayout.VERTICAL);
        tooltipPanel.setVisibility(INVISIBLE);
        // As a child of chartLayer, its leftMargin and topMargin are measured from the overlay,
        // which covers the same area as this view.
        chartLayer.addView(tooltipPanel);

        //游標經過日期說明
        dateLabel = new TextView(this.context);
        dateLabel.setTextColor(textColor);
        dateLabel.setGravity(Gravity.CENTER);
        dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
        dateLabel.setTextScaleX(textScale);
        dateLabel.setSingleLine();
        tooltipPanel.addView(dateLabel);

        // Three rows, one per series slot: row j shows series j, matching SeriesData's fixed
        // seriesCount of 3.
        valueLabels = new LegendLabel[3];
        for (int i = 0; i < valueLabels.length; i++) {
            valueLabels[i] = new LegendLabel(this.context, false);
            tooltipPanel.addView(valueLabels[i]);
        }
        // Chart Data Series
        chartPainter = new ChartPainter();
        seriesData = new SeriesData();
        legendItems = new ArrayList<>();
        this.setBackgroundColor(Color.BLACK);
        // setSize only records the size; updateLayout derives plotRect from it at the end of the
        // next load.
        setSize(width, height);

        // legendRow is added after chartLayer, so it sits over the top edge of the overlay;
        // updateLayout pushes plotRect.top down by legendHeight to keep the plot clear of it.
        legendRow = new LinearLayout(this.context);
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(-1, legendHeight);
        lp1.topMargin = 0;

        legendLabels = new LegendLabel[3];
        for (int i = 0; i < legendLabels.length; i++) {
            boolean compact = false;
            // Only the last legend label is built with compact set to true.
            if (i == legendLabels.length - 1) {
                compact = true;
            }
            legendLabels[i] = new LegendLabel(this.context, compact);
            legendLabels[i].setTextStyle(rowHeight, 0.8f);
            legendLabels[i].setColor(AlanAIConfigStore.chartColors[i]);
            // layoutMarker sizes the colour marker from the height alone, here 0.6 × legendHeight.
            legendLabels[i].layoutMarker(width / 3, legendHeight, false);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, legendHeight);
            legendRow.addView(legendLabels[i], lp2);
            // Labels stay hidden until updateLayout gives them the names of the selected metrics
            // or macro series.
            legendLabels[i].setVisibility(View.INVISIBLE);
        }
        addView(legendRow, lp1);
    }

    /**
     * Ticker Setter
     */
    public void setTicker(String ticker) {
        // The ticker is only stored. The next loadPrices or loadSeriesData uses it, first checking
        // with AlanAPI that it exists.
        this.ticker = ticker;
    }

    /**
     * 圖面資料表填報事件
     */
    public void onDataChanged(int period) {
        // Only closes the loading dialog; the period argument is not read.
        hideLoading();
    }

    /**
     * 圖面資料週期
     */
    public void setPeriod(boolean isRefresh, int period, byte chartType) {
        // For period 0, chartType + 2 is stored, so chartType 0, 1 and 2 map to KIND_MONTH,
        // KIND_QUARTER and KIND_HALF_YEAR, the spans loadPrices handles (365, 730 and 1095 days).
        // For period 1, chartType is stored as is, covering KIND_DAY to KIND_YEAR. Any other
        // period only updates periodIndex and loads nothing.
        this.periodIndex = period;
        if (this.periodIndex == 0) {
            AlanAIConfigStore.secondaryFlags[this.periodIndex] = (byte) (chartType + 2);
            loadPrices(isRefresh);
        } else if (this.periodIndex == 1) {
            AlanAIConfigStore.secondaryFlags[this.periodIndex] = chartType;
            loadSeriesData(isRefresh);
        }
    }

    /**
     * 圖面資料 ALAN Service 取得行情資料
     */
    private void loadPrices(boolean isRefresh) {
        // Builds one series per enabled metric (price, then monthly ROE and EPS) over the selected
        // span, then recomputes the axis and layout. An unknown ticker only shows a toast and
        // keeps the previous data.
        if (seriesData != null) {
            int daysNeeded;
            ALAN_HISTORY_PRICE hisPrice;
            int startDate = 0;
            int date = 0;
            ALAN_TICKER_EXIST tickerExist = new ALAN_TICKER_EXIST();
            tickerExist.Ticker = ticker;
            AlanAPI.GetTickerExist(tickerExist);
            if (!tickerExist.Exist) {
                // 查無此商品訊息
                showMissingTicker(ticker);
                return;
            }
            if ((AlanAIConfigStore.secondaryFlags[periodIndex]) == KIND_MONTH) {
                daysNeeded = 365;
            } else if ((AlanAIConfigStore.secondaryFlags[periodIndex]) == KIND_QUARTER) {
                daysNeeded = 365 * 2;
            } else if ((AlanAIConfigStore.secondaryFlags[periodIndex]) == KIND_HALF_YEAR) {
                daysNeeded = 365 * 3;
            } else {
                // Unknown flags fall back to 365 days for this run and reset the stored flag to
                // KIND_QUARTER, so the next load with that flag covers 730 days.
                daysNeeded = 365;
                (AlanAIConfigStore.secondaryFlags[periodIndex]) = KIND_QUARTER;
            }
            // today is converted to CalendarUtil's day numbering. The day loop below adds one to
            // startDate per step and converts each step back to a yyyymmdd date with
            // dayNumberToDate.
            Calendar now = Calendar.getInstance();
            int today = CalendarUtil.dateToDayNumber(now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100
                    + now.get(Calendar.DAY_OF_MONTH));
            startDate = today - daysNeeded;
            hisPrice = new ALAN_HISTORY_PRICE();
            hisPrice.Ticker = ticker;
            hisPrice.OperType = isRefresh;
            AlanAPI.GetHistoryPrice(hisPrice);
            // On a refresh, missing data opens or restarts the loading dialog. On a plain load,
            // missing data leaves the dialog as it is. When data is present, the dialog is closed
            // in both cases.
            if (isRefresh) {
                if (hisPrice.NoData) {
                    showLoading();
                } else {
                    hideLoading();
                }
            } else {
                if (!hisPrice.NoData) {
                    hideLoading();
                }
            }
            // Each metric gets a flag: 0 if its code is 0 (drawn as a line), 1 for other codes
            // (drawn as bars), and -1 if the metric is disabled. setSeriesFlags drops the -1
            // entries, so the enabled metrics take consecutive series slots in order. The n
            // counter in the day loop follows the same order.
            int[] flags = new int[AlanAIConfigStore.metricEnabled.length];
            float[] values = new float[AlanAIConfigStore.metricEnabled.length];
            for (int i = 0; i < AlanAIConfigStore.metricEnabled.length; i++) {
                if (AlanAIConfigStore.metricEnabled[i]) {
                    if (i < AlanAIConfigStore.metrics.length) {
                        if (AlanAIConfigStore.metrics[i].getCode() == 0) {
                            flags[i] = 0;
                        } else {
                            flags[i] = 1;
                        }
                    } else {
                        flags[i] = -1;
                        break;
                    }
                } else {
                    flags[i] = -1;
                }
                values[i] = MISSING;
            }
            // setSeriesFlags also resets every point, extreme and lastIndex, so it has to come
            // before any setLast or addPoint below.
            seriesData.setSeriesFlags(flags);
            boolean roeLast = false;
            boolean epsLast = false;
            for (int i = 0; i < daysNeeded; i++) {
                date = CalendarUtil.dayNumberToDate(startDate);
                int n = 0;
                // History rows are scanned from the newest down and matched on the exact date;
                // when a day has no row, its slot stays MISSING.
                if (AlanAIConfigStore.metricEnabled[0]) {
                    for (int f = hisPrice.PriceCount - 1; f >= 0; f--) {
                        if (hisPrice.HisPrice[f].Date == date) {
                            values[n] = hisPrice.HisPrice[f].Price / 100.0f;
                            break;
                        }
                    }
                    n++;
                }
                // A ROE row matches only the day equal to its Date * 100 + 1, that is the day 01
                // of the month its Date names. The day loop visits every day, so each month's row
                // is found once.
                if (AlanAIConfigStore.metricEnabled[1]) {
                    for (int f = hisPrice.ROECount - 1; f >= 0; f--) {
                        if (hisPrice.HisROE[f].Date * 100 + 1 == date) {
                            values[n] = hisPrice.HisROE[f].Price / 100.0f;
                            // 前一筆資料作為最後數值
                            if (!roeLast && f > 0 && hisPrice.HisROE.length > --f) {
                                seriesData.setLast(n, hisPrice.HisROE[f].Date * 100 + 1, (hisPrice.HisROE[f].Price / 100.0f));
                                roeLast = true;
                            }
                            // When slot 0 has no value that day, no point is added for it. The ROE
                            // value is written into the last point already added instead, and the
                            // extremes are updated with that point's date. For example, if the 1st
                            // of a month has no price, that month's ROE shows at the previous
                            // point.
                            if (values[0] == MISSING) {
                                if (seriesData.pointCount() > 0) {
                                    if (seriesData.getPoint(seriesData.pointCount() - 1).values.length > n) {
                                        seriesData.getPoint(seriesData.pointCount() - 1).values[n] = values[n];
                                        seriesData.updateExtremes(n, seriesData.getPoint(seriesData.pointCount() - 1).date, values[n]);
                                    }
                                }
                            }
                            break;
                        }
                    }
                    n++;
                }
                // EPS follows the same rules as ROE: the day-01 month match, the one-time setLast,
                // and moving the value onto the previous point when slot 0 is empty.
                if (AlanAIConfigStore.metricEnabled[2]) {
                    for (int f = hisPrice.EPSCount - 1; f >= 0; f--) {
                        if (hisPrice.HisEPS[f].Date * 100 + 1 == date) {
                            values[n] = hisPrice.HisEPS[f].Price / 100.0f;
                            if (!epsLast && f > 0 && hisPrice.HisEPS.length > --f) {
                                seriesData.setLast(n, hisPrice.HisEPS[f].Date * 100 + 1, (hisPrice.HisEPS[f].Price / 100.0f));
                                epsLast = true;
                            }
                            if (values[0] == MISSING) {
                                if (seriesData.pointCount() > 0) {
                                    if (seriesData.getPoint(seriesData.pointCount() - 1).values.length > n) {
                                        seriesData.getPoint(seriesData.pointCount() - 1).values[n] = values[n];
                                        seriesData.updateExtremes(n, seriesData.getPoint(seriesData.pointCount() - 1).date, values[n]);
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                // A day becomes a point only when slot 0 has a value. Slot 0 holds the first
                // enabled metric, so with price disabled, points come only from ROE or EPS days.
                if (values[0] != MISSING) {
                    seriesData.addPoint(date, values);
                }
                // values is reused for every day. addPoint copies it, so this reset cannot change
                // points already added.
                for (int i2 = 0; i2 < values.length; i2++) {
                    values[i2] = MISSING;
                }
                startDate++;
            }
            // After the reset every lastIndex is -1, so fillLastIndex sets each to pointCount.
            // drawSeries then treats all points as history and draws no dashed forecast or band in
            // this mode.
            seriesData.fillLastIndex();
            seriesData.computeAxis();
            updateLayout();
            invalidate();
        }
    }

    /**
     * Builds up to three line series: the price in slot 0 and up to two macro series chosen by
     * AlanAIConfigStore.periodIndexes. With KIND_YEAR it also takes forecast rows with upper and
     * lower bounds and extends the range past today. It counts the sources requested and those
     * that returned data to decide whether the loading dialog stays open.
     */
    private void loadSeriesData(boolean isRefresh) {
        if (seriesData != null) {
            int daysNeeded;
            int startDate = 0;
            int date = 0;
            boolean forecast = false;
            ALAN_TICKER_EXIST tickerExist = new ALAN_TICKER_EXIST();
            tickerExist.Ticker = ticker;
            AlanAPI.GetTickerExist(tickerExist);
            if (!tickerExist.Exist) {
                // 查無此商品訊息
                showMissingTicker(ticker);
                return;
            }
            // KIND_DAY to KIND_HALF_YEAR set how far back from today the span starts. KIND_YEAR
            // sets 90 days and turns on forecast mode, where the span is recomputed further down.
            // Unknown flags use 365 days and reset the stored flag to KIND_HALF_YEAR.
            if ((AlanAIConfigStore.secondaryFlags[periodIndex]) == KIND_DAY) {
                daysNeeded = 90;
            } else if ((AlanAIConfigStore.secondaryFlags[periodIndex]) == KIND_WEEK) {
                daysNeeded = 180;
            } else if ((AlanAIConfigStore.secondaryFlags[periodIndex]) == KIND_MONTH) {
                daysNeeded = 365;
            } else if ((AlanAIConfigStore.secondaryFlags[periodIndex]) == KIND_QUARTER) {
                daysNeeded = 365 * 2;
            } else if ((AlanAIConfigStore.secondaryFlags[periodIndex]) == KIND_HALF_YEAR) {
                daysNeeded = 365 * 3;
            } else if ((AlanAIConfigStore.secondaryFlags[periodIndex]) == KIND_YEAR) {
                daysNeeded = 90;
                forecast = true;
            } else {
                daysNeeded = 365;
                (AlanAIConfigStore.secondaryFlags[periodIndex]) = KIND_HALF_YEAR;
            }
            int plotCount = 3;
            Calendar now = Calendar.getInstance();
            int today = CalendarUtil.dateToDayNumber(now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100
                    + now.get(Calendar.DAY_OF_MONTH));
            startDate = today - daysNeeded;

            // date starts as the first day of the span. In forecast mode it may move earlier, to
            // the first row of a macro forecast.
            date = CalendarUtil.dayNumberToDate(startDate);
            //取得歷史資料
            ALAN_HISTORY_PRICE hisPrice = new ALAN_HISTORY_PRICE();
            hisPrice.Ticker = ticker;
            hisPrice.OperType = isRefresh;
            AlanAPI.GetHistoryPrice(hisPrice);
            // total counts the sources requested and sampleCount those that returned data. For
            // example, forecast mode with both macro series requests six sources: price history,
            // price forecast, and a history and forecast for each macro. If one macro forecast has
            // no data, sampleCount is 5 and a refresh keeps the loading dialog up.
            int sampleCount = 0;
            if (!hisPrice.NoData) {
                sampleCount++;
            }

            //取得預測資料
            ALAN_FORECAST_PRICE forecastPrice = new ALAN_FORECAST_PRICE();
            forecastPrice.Ticker = ticker;
            forecastPrice.OperType = isRefresh;
            AlanAPI.GetForecastPrice(forecastPrice);
            //計算取樣訊號數量
            int total = 1;
            if (forecast) {
                //有預測資料
                if (!forecastPrice.NoData) {
                    sampleCount++;
                }
                total++;
            }
            //宏觀資料組
            ALAN_GLOBAL_MACRO_HISTORY globalHistory = new ALAN_GLOBAL_MACRO_HISTORY();
            ALAN_GLOBAL_MACRO_FORECAST globalForecast = new ALAN_GLOBAL_MACRO_FORECAST();
            // Macro series 1 is fetched only when periodIndexes[0] is not -1 and below
            // macroNames.Count. Its forecast is requested with Count 20 in every mode but only
            // counted in forecast mode.
            if ((AlanAIConfigStore.periodIndexes[0] != -1) && (AlanAIConfigStore.periodIndexes[0] < macroNames.Count)) {
                globalHistory.OperType = isRefresh;
                globalHistory.Series = macroNames.Series[AlanAIConfigStore.periodIndexes[0]];
                AlanAPI.GetGlobalMacroHistory(globalHistory);
                if (!globalHistory.NoData) {
                    sampleCount++;
                }
                total += 1;
                globalForecast.OperType = isRefresh;
                globalForecast.Count = 20;
                globalForecast.Series = macroNames.Series[AlanAIConfigStore.periodIndexes[0]];
                AlanAPI.GetGlobalMacroForecast(globalForecast);
                if (forecast) {
                    if (!globalForecast.NoData) {
                        sampleCount++;
                    }
                    total += 1;
                    // With at least two forecast rows, the start moves back to the first forecast
                    // row's date when that date is earlier.
                    if (globalForecast.ForCount >= 2) {
                        if (date > globalForecast.Forecast[0].Date) {
                            date = globalForecast.Forecast[0].Date;
                        }
                    }
                }
            }
            //第二關鍵宏觀資料組
            ALAN_GLOBAL_MACRO_HISTORY globalHistory2 = new ALAN_GLOBAL_MACRO_HISTORY();
            ALAN_GLOBAL_MACRO_FORECAST globalForecast2 = new ALAN_GLOBAL_MACRO_FORECAST();
            // Macro series 2 follows the same rules as macro series 1, using periodIndexes[1].
            if ((AlanAIConfigStore.periodIndexes[1] != -1) && (AlanAIConfigStore.periodIndexes[1] < macroNames.Count)) {
                globalHistory2.OperType = isRefresh;
                globalHistory2.Series = macroNames.Series[AlanAIConfigStore.periodIndexes[1]];
                AlanAPI.GetGlobalMacroHistory(globalHistory2);
                if (!globalHistory2.NoData) {
                    sampleCount++;
                }
                total += 1;
                globalForecast2.OperType = isRefresh;
                globalForecast2.Count = 20;
                globalForecast2.Series = macroNames.Series[AlanAIConfigStore.periodIndexes[1]];
                AlanAPI.GetGlobalMacroForecast(globalForecast2);
                if (forecast) {
                    if (!globalForecast2.NoData) {
                        sampleCount++;
                    }
                    total += 1;
                    if (globalForecast2.ForCount >= 2) {
                        if (date > globalForecast2.Forecast[0].Date) {
                            date = globalForecast2.Forecast[0].Date;
                        }
                    }
                }
            }

            // True when macro 1 has no rows but macro 2 has some. In that case macro 2 fills slot
            // 1, and updateLayout uses this flag to skip macro 1's legend name.
            firstMacroEmpty = globalHistory.PriceCount <= 0 && globalForecast.ForCount <= 0
                    && (globalHistory2.PriceCount > 0 || globalForecast2.ForCount > 0);
            // All three flags are 0, so in this mode every series is drawn as a line; bars come
            // only from loadPrices.
            int[] flags = new int[plotCount];
            float[] values = new float[plotCount];
            float[] upper = new float[plotCount];
            float[] lower = new float[plotCount];
            for (int i = 0; i < plotCount; i++) {
                flags[i] = 0;
                values[i] = MISSING;
                upper[i] = MISSING;
                lower[i] = MISSING;
            }
            // As in loadPrices, setSeriesFlags clears the previous data and sets every lastIndex
            // to -1 before the fill.
            seriesData.setSeriesFlags(flags);

            // In forecast mode the loop runs from the possibly earlier start to 15 days past
            // today. For example, when date stays 90 days back, daysNeeded becomes 90 + 15 = 105.
            if (forecast) {
                startDate = CalendarUtil.dateToDayNumber(date);
                daysNeeded = today - startDate + 15;
            }

            //填入資料
            for (int i = 0; i < daysNeeded; i++) {
                date = CalendarUtil.dayNumberToDate(startDate);
                //歷史價格資料
                for (int f = hisPrice.PriceCount - 1; f >= 0; f--) {
                    if (hisPrice.HisPrice[f].Date == date) {
                        values[0] = hisPrice.HisPrice[f].Price / 100.0f;
                        break;
                    }
                }

                //預測資料
                if (forecast) {
                    for (int f = forecastPrice.ForCount - 1; f >= 0; f--) {
                        if (forecastPrice.Forecast[f].Date == date) {
                            values[0] = forecastPrice.Forecast[f].Price / 100.0f;
                            upper[0] = forecastPrice.Forecast[f].Upper / 100.0f;
                            lower[0] = forecastPrice.Forecast[f].Lower / 100.0f;
                            seriesData.setLastIndex(0, seriesData.pointCount());
                        }
                    }
                }

                // n is the slot for macro 1, set to 1 when macro 1 has rows. Otherwise n stays 0,
                // macro 1's loops below find nothing, and the n++ for macro 2 then puts macro 2 in
                // slot 1.
                int n = 0;

                //宏觀資料 1
                if (globalHistory.PriceCount > 0 || globalForecast.ForCount > 0) {
                    n = 1;
                }

                //歷史資料
                for (int f = globalHistory.PriceCount - 1; f >= 0; f--) {
                    if (globalHistory.HisPrice[f].Date == date) {
                        values[n] = globalHistory.HisPrice[f].Price / 100.0f;
                        break;
                    }
                }

                //預測資料
                if (forecast) {
                    for (int f = globalForecast.ForCount - 1; f >= 0; f--) {
                        if (globalForecast.Forecast[f].Date == date) {
                            values[n] = globalForecast.Forecast[f].Price / 100.0f;
                            upper[n] = globalForecast.Forecast[f].Upper / 100.0f;
                            lower[n] = globalForecast.Forecast[f].Lower / 100.0f;
                            seriesData.setLastIndex(n, seriesData.pointCount());
                            break;
                        }
                    }
                }
                //宏觀資料 2
                if (globalHistory2.PriceCount > 0 || globalForecast2.ForCount > 0) {
                    n++;
                }
                //歷史資料
                for (int f = globalHistory2.PriceCount - 1; f >= 0; f--) {
                    if (globalHistory2.HisPrice[f].Date == date) {
                        values[n] = globalHistory2.HisPrice[f].Price / 100.0f;
                        break;
                    }
                }

                //預測資料
                if (forecast) {
                    for (int f = globalForecast2.ForCount - 1; f >= 0; f--) {
                        if (globalForecast2.Forecast[f].Date == date) {
                            values[n] = globalForecast2.Forecast[f].Price / 100.0f;
                            upper[n] = globalForecast2.Forecast[f].Upper / 100.0f;
                            lower[n] = globalForecast2.Forecast[f].Lower / 100.0f;
                            seriesData.setLastIndex(n, seriesData.pointCount());
                            break;
                        }
                    }
                }
                // A day is kept when any slot has a value. The upper and lower lists get an entry
                // on the same days as points, so index i means the same day in all three lists;
                // drawSeries relies on this.
                if (values[0] != MISSING || values[1] != MISSING || values[2] != MISSING) {
                    seriesData.addPoint(date, values);
                    seriesData.addUpperPoint(date, upper);
                    seriesData.addLowerPoint(date, lower);
                }
                for (int i2 = 0; i2 < values.length; i2++) {
                    values[i2] = MISSING;
                    upper[i2] = MISSING;
                    lower[i2] = MISSING;
                }
                startDate++;
            }
            // Series without forecast rows get lastIndex = pointCount, so all their points fall
            // before it and they are drawn as solid lines only.
            for (int i2 = 0; i2 < seriesData.getSeriesCount(); i2++) {
                if (seriesData.getLastIndex(i2) == -1) {
                    seriesData.setLastIndex(i2, seriesData.pointCount());
                }
            }
            seriesData.computeAxis();
            updateLayout();
            invalidate();
            // The dialog is decided after the chart is redrawn. On a refresh, any source that
            // returned no data shows or restarts it. Otherwise it is closed only when every
            // requested source returned data.
            if (isRefresh) {
                if (sampleCount != total) {
                    showLoading();
                } else {
                    hideLoading();
                }
            } else {
                if (sampleCount == total) {
                    hideLoading();
                }
            }
        }
    }

    /**
     * (圖形元件)查無此商品訊息對話視窗
     */
    private void showMissingTicker(String ticker) {
        // Any exception from building or showing the toast is dropped, so the calling loader
        // simply returns.
        try {
            String alert = ticker + " 此商品無此資訊";
            GradientToast.makeMessage(context, alert, Toast.LENGTH_LONG).show();
        } catch (Exception error) {
        }
    }

    /**
     * 圖面資料
     */
    public void setSize(int width, int height) {
        // Only stores the size; it takes effect in the next updateLayout, which runs at the end of
        // each load.
        if ((this.width != width) || (this.height != height)) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * 載入圖表連線視窗
     */
    private void showLoading() {
        // A call while a dialog exists restarts it instead of creating another; hideLoading clears
        // the field so that the next call builds a new one.
        if (loadingDialog == null) {
            loadingDialog = new TickerDataLoader(context);
            loadingDialog.startLoading("資料讀取中，請稍候...", loadingHandler);
        } else {
            loadingDialog.restart();
        }
    }

    /**
     * 取消圖表連線視窗
     */
    public void hideLoading() {
        // Does nothing when no dialog is open. Otherwise it cancels and releases the dialog and
        // clears the field, so showLoading starts fresh next time.
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog.release();
            loadingDialog = null;
        }
    }

    /**
     * 更新圖畫佈局
     */
    @SuppressWarnings("UnusedAssignment")
    private void updateLayout() {
        // This local height is the X label row height, 1.5 × labelSize (24 for labelSize 16). It
        // hides the view-height field, which is read below as this.height. Tooltip row heights and
        // widths use the same value.
        int height = (int) (labelSize * 1.5f);
        String s;
        //改變繪圖區
        if (plotRect == null) {
            plotRect = new Rect();
        }
        //資料序列有最大值時
        if ((seriesData != null) && (seriesData.getMaxPoint().values[0] != MISSING)) {
            s = " " + String.format("%.02f", seriesData.getMaxPoint().values[0]);
        } else {
            s = " 111.00";
        }
        labelWidth = chartPainter.measureTextWidth((short) rowHeight, s);
        // Worked example with width 400, height 300, labelWidth 50, padding 5, legendHeight 30 and
        // a 24 px label row: left 55, top 5 + 24 + 30 = 59, right 395, bottom 300 - 24 = 276. The
        // strip below the plot holds the X labels.
        if (plotRect != null) {
            //繪圖區大小
            plotRect.set(labelWidth + padding,
                    padding + (height + legendHeight), width - padding, this.height - height);
        }
        // itemCount is the number of tooltip rows in use: the enabled metrics in period 0, the
        // chosen macro periods otherwise.
        int itemCount = 0;
        if (periodIndex == 0) {
            itemCount = AlanAIConfigStore.countEnabledMetrics();
        } else {
            itemCount = AlanAIConfigStore.countSelectedPeriods();
        }
        if (tooltipPanel != null) {
            tooltipParams = null;
            //游標經過說明
            tooltipParams = new RelativeLayout.LayoutParams(labelWidth + height * 2, height * (itemCount + 1));
            tooltipParams.topMargin = plotRect.top;
            tooltipParams.leftMargin = plotRect.left + 1;
            tooltipPanel.setLayoutParams(tooltipParams);
            if (valueLabels != null) {
                // Rows beyond itemCount get a zero-height marker and are hidden. Each row is
                // recoloured with chartColors[i] so that its colour matches series slot i.
                for (int i = 0; i < valueLabels.length; i++) {
                    if (i < itemCount) {
                        valueLabels[i].layoutMarker(labelWidth + (height * 2), height, true);
                        valueLabels[i].setVisibility(VISIBLE);
                    } else {
                        valueLabels[i].layoutMarker(labelWidth + (height * 2), 0, true);
                        valueLabels[i].setVisibility(INVISIBLE);
                    }
                    valueLabels[i].setColor(AlanAIConfigStore.chartColors[i]);
                }
            }
        }
        // markerIndex packs the visible entries into the leftmost labels. Each label's colour was
        // fixed by its position in the constructor, so the k-th visible entry carries
        // chartColors[k]. That matches series slot k after setSeriesFlags drops disabled metrics:
        // with metrics 0 and 2 enabled, metric 2's name goes to label 1.
        int markerIndex = 0;
        if (legendLabels != null) {
            for (int i = 0; i < legendLabels.length; i++) {
                legendLabels[i].setVisibility(View.INVISIBLE);
                if (periodIndex == 0) {
                    if (AlanAIConfigStore.metricEnabled[i]) {
                        if (i < AlanAIConfigStore.metrics.length) {
                            legendLabels[markerIndex].setText(AlanAIConfigStore.metrics[i].getLabel());
                            legendLabels[markerIndex].setVisibility(View.VISIBLE);
                            markerIndex++;
                        }
                    }
                } else {
                    // Other periods: the first entry is the price label, and entries 1 and 2 are
                    // the macro series chosen in periodIndexes[0] and [1], less a first one with
                    // no data.
                    if (i == 0) {
                        legendLabels[markerIndex].setText(AlanAIConfigStore.priceLabel);
                        legendLabels[markerIndex].setVisibility(View.VISIBLE);
                        markerIndex++;
                    } else {
                        if (macroNames != null) {
                            if ((AlanAIConfigStore.periodIndexes.length > (i - 1)) && (macroNames.Count > AlanAIConfigStore.periodIndexes[i - 1])) {
                                if (AlanAIConfigStore.periodIndexes[i - 1] != -1 && !(i == 1 && firstMacroEmpty)) {
                                    legendLabels[markerIndex].setText(macroNames.Name[AlanAIConfigStore.periodIndexes[i - 1]]);
                                    legendLabels[markerIndex].setVisibility(View.VISIBLE);
                                    markerIndex++;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 起始 繪圖
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Draws the X and Y axis lines first. Once axis values exist, it draws the zero line, the
        // series, the Y labels and the X month labels. axisValues comes from series 0, so the Y
        // labels show series 0's scale, while drawSeries scales each series on its own range.
        if (chartPainter != null) {
            if (seriesData != null) {
                if (textPaint == null) {
                    textPaint = new Paint();
                }
                if (dashPaint == null) {
                    dashPaint = new Paint();
                }
                if (areaPaint == null) {
                    areaPaint = new Paint();
                }
                textPaint.setStyle(Paint.Style.FILL);
                textPaint.setTextSize(labelSize);
                textPaint.setTextScaleX(textScale);
                textPaint.setAntiAlias(true);
                chartPainter.setCanvas(canvas);
                chartPainter.drawLine(Color.WHITE, plotRect.left, plotRect.bottom, plotRect.right, plotRect.bottom,
                        (short) 1, false);
                chartPainter.drawLine(Color.WHITE, plotRect.left, plotRect.top, plotRect.left, plotRect.bottom,
                        (short) 1, false);
                textPaint.setStyle(Paint.Style.FILL);
                if (seriesData.axisValues == null) {
                    super.onDraw(canvas);
                } else {
                    float minVal = seriesData.axisValues[0];
                    float maxVal = seriesData.axisValues[seriesData.axisValues.length - 1];
                    // pixelsPerUnit and valueOrigin place the Y labels; for a 200 px plot with an
                    // axis from 90 to 110 this is 10 px per unit.
                    pixelsPerUnit = plotRect.height() / (maxVal - minVal);
                    valueOrigin = minVal;
                    if (seriesData.pointCount() > 0) {
                        for (int j = 0; j < seriesData.getSeriesCount(); j++) {
                            // A horizontal line across the vertical middle is drawn once when any
                            // bar series has a negative minimum. This matches the middle baseline
                            // that drawSeries uses for bars in that case.
                            if (seriesData.getSeriesFlag(j) == 1) {
                                float low = seriesData.getMinValue(j);
                                if ((low < 0)) {
                                    if (low != MISSING) {
                                        chartPainter.drawLine(lineColor, plotRect.left, plotRect.top + (plotRect.height() / 2),
                                                plotRect.right, plotRect.top + (plotRect.height() / 2), (short) 1, false);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // 繪製序列
                    drawSeries(canvas);
                    textPaint.setStyle(Paint.Style.FILL);
                    textPaint.setTextAlign(Paint.Align.RIGHT);
                    textPaint.setColor(Color.WHITE);
                    textPaint.setStrokeWidth(1);
                    // Y軸
                    for (int i2 = 0; i2 <= gridLines; i2++) {
                        if (seriesData.axisValues[i2] != MISSING) {
                            String s = String.format("%.2f", seriesData.axisValues[i2]);
                            if (i2 == 0) {
                                canvas.drawText(s, plotRect.left - 4, plotRect.bottom, textPaint);
                            } else {
                                float y = valueToY(seriesData.axisValues[i2], pixelsPerUnit, valueOrigin) + 0.001f;
                                canvas.drawText(s, plotRect.left - 4, (int) y + 4, textPaint);
                            }
                        }
                    }
                    // X軸
                    textPaint.setColor(Color.WHITE);
                    if (legendItems != null) {
                        textPaint.setTextAlign(Paint.Align.RIGHT);
                        // A month label is centred on its x unless half its width would reach the
                        // right plot edge. In that case it is right aligned so that it ends at x.
                        // The baseline is labelSize below the plot bottom.
                        for (int i3 = 0; i3 < legendItems.size(); i3++) {
                            int indent = chartPainter.measureTextWidth((short) labelSize, legendItems.get(i3).label) / 2;
                            if ((legendItems.get(i3).x + indent) >= plotRect.right) {
                                textPaint.setTextAlign(Paint.Align.RIGHT);
                            } else {
                                textPaint.setTextAlign(Paint.Align.CENTER);
                            }
                            canvas.drawText(legendItems.get(i3).label, legendItems.get(i3).x, plotRect.bottom + labelSize, textPaint);
                        }
                    }
                    super.onDraw(canvas);
                }
            } else {
                super.onDraw(canvas);
            }
        } else {
            super.onDraw(canvas);
        }
    }

    /**
     * 繪製序列資料 :
     * 原理多軸序列資料，交互描繪出
     * 容量序列用矩形
     */
    private void drawSeries(Canvas canvas) {
        // Plots every series and rebuilds legendItems for the X axis in one pass over the points,
        // storing each point's pixel x and per-series y for dispatchDraw. Each series is scaled to
        // its own range. History is drawn solid; points from lastIndex on are dashed and get a
        // filled band between their upper and lower bounds.
        if (legendItems != null) {
            if (seriesData != null) {
                int pointCount = seriesData.pointCount();
                // With no points it only asks for another frame, so drawing repeats until a load
                // adds data.
                if (pointCount <= 0) {
                    invalidate();
                } else {
                    // Per series: path holds the solid part before lastIndex, line_path the dashed
                    // part from lastIndex, and area_path the band outline. The *_first flags mark
                    // whether a path has had its moveTo, pxcounts counts plotted values, and
                    // lastx/lasty record where the band starts so it can be closed.
                    Path[] path = new Path[seriesData.getSeriesCount()];
                    Path[] line_path = new Path[seriesData.getSeriesCount()];
                    Path[] area_path = new Path[seriesData.getSeriesCount()];
                    boolean[] path_first = new boolean[seriesData.getSeriesCount()];
                    boolean[] lline_first = new boolean[seriesData.getSeriesCount()];
                    int[] pxcounts = new int[seriesData.getSeriesCount()];
                    float[] value = new float[seriesData.getSeriesCount()];
                    float[] lasty = new float[seriesData.getSeriesCount()];
                    float[] lastx = new float[seriesData.getSeriesCount()];
                    for (int i = 0; i < path.length; i++) {
                        path[i] = new Path();
                        line_path[i] = new Path();
                        area_path[i] = new Path();
                        path_first[i] = true;
                        lline_first[i] = true;
                        lastx[i] = -1;
                        lasty[i] = -1;
                    }
                    int date1 = seriesData.getPoint(0).date;
                    int date2 = seriesData.getPoint(pointCount - 1).date;
                    legendItems.clear();
                    int year1 = date1 / 10000;
                    int month1 = (date1 % 10000) / 100;
                    int year2 = date2 / 10000;
                    int month2 = (date2 % 10000) / 100;
                    // month_size sets the gap between X labels: the span in months is divided by
                    // 3, then lowered by 1 if still above 1. Labels then fall month_size + 1
                    // months apart. A 12-month span gives month_size 3 and labels 4 months apart.
                    // Spans of 2 months or less get a label every month; 3 to 8 months, every
                    // second month.
                    int month_size = monthsBetween(year1, month1, year2, month2);
                    month_size /= 3;
                    if (month_size > 1) {
                        month_size -= 1;
                    }
                    // Every bar series is included in this check.
                    boolean containsNegativeBar = false;
                    for (int si = 0; si < seriesData.getSeriesCount(); si++) {
                        if (seriesData.getSeriesFlag(si) == 1) {
                            if (seriesData.getMinValue(si) < 0 && seriesData.getMinValue(si) != MISSING) {
                                containsNegativeBar = true;
                                break;
                            }
                        }
                    }
                    LegendItem lastItem = null;
                    float zH = plotRect.height();
                    // 最後一次計算的 X 位置，供無資料點沿用
                    int x = 0;
                    int lastDate = 0;
                    for (int i = 0; i < pointCount; i++) {
                        DataPoint dp = seriesData.getPoint(i);
                        // barOffset restarts at 0 for each point, so the bar series of one date
                        // spread to the right of that point's x.
                        int barOffset = 0;
                        for (int f = 0; f < seriesData.getSeriesCount(); f++) {
                            float minVal = seriesData.getMinValue(f);
                            float maxVal = seriesData.getMaxValue(f);
                            // Each series gets its own pixels-per-unit over its padded min and
                            // max, so series of very different size all span the plot. For a 200
                            // px plot and a range of 90 to 110 this is 10 px per unit, which puts
                            // 100 at the middle.
                            float v = zH / (maxVal - minVal);
                            // 有資料
                            if (dp.values[f] != MISSING) {
                                if (seriesData.getSeriesFlag(f) == 0) {
                                    value[f] = valueToY(dp.values[f], v, minVal) + 0.001f;
                                } else {
                                    if (!containsNegativeBar) {
                                        // Without negative bars, bars scale from zero so that 1.1
                                        // × the padded maximum would fill the plot; the largest
                                        // bar reaches 1/1.1, roughly 91 % of the height.
                                        value[f] = valueToY(dp.values[f],
                                                zH / (maxVal * 1.1f), 0) + 0.001f;
                                    } else {
                                        // Once any bar series goes below zero,
                                        // every bar series uses the zero-centred scale from
                                        // getLowScale and getHighScale.
                                        value[f] = valueToY(dp.values[f],
                                                zH / (seriesData.getHighScale(f) - seriesData.getLowScale(f)),
                                                seriesData.getLowScale(f)) + 0.001f;
                                    }
                                }
                                // A y at or above the canvas top is set to 1, and one below the
                                // plot bottom to bottom - 1, keeping marks on screen and off the X
                                // axis line.
                                if (value[f] <= 0) {
                                    value[f] = 1;
                                }
                                if (value[f] > plotRect.bottom) {
                                    value[f] = plotRect.bottom - 1;
                                }
                                pxcounts[f]++;
                            }
                            // For line series, points before lastIndex extend the solid path.
                            // Points at or after it extend the dashed path and, together with
                            // their upper and lower points, the band. x is recomputed only for
                            // points where this series has a value.
                            if (seriesData.getSeriesFlag(f) == 0) {
                                if (seriesData.getLastIndex(f) != -1) {
                                    if (i < seriesData.getLastIndex(f)) {
                                        if (dp.values[f] != MISSING) {
                                            x = indexToX(i, pointCount - 1, plotRect);
                                            if (!path_first[f]) {
                                                path[f].lineTo(x, value[f]);
                                            } else {
                                                path[f].moveTo(x, value[f]);
                                                path_first[f] = false;
                                            }
                                        }
                                    } else {
                                        if (dp.values[f] != MISSING) {
                                            x = indexToX(i, pointCount - 1, plotRect);
                                            // The band's upper and lower points share index i with
                                            // the data point because loadSeriesData adds to all
                                            // three lists on the same days. Their y uses this
                                            // series' scale, and their x is stored for the closing
                                            // pass below.
                                            DataPoint dp_upper = seriesData.getUpperPoint(i);
                                            DataPoint dp_lower = seriesData.getLowerPoint(i);
                                            if (dp_upper != null) {
                                                if (dp_upper.values[f] != MISSING) {
                                                    dp_upper.yPositions[f] = valueToY(dp_upper.values[f],
                                                            v, minVal) + 0.001f;
                                                    if (dp_upper.yPositions[f] <= 0) {
                                                        dp_upper.yPositions[f] = 1;
                                                    }
                                                    if (dp_upper.yPositions[f] > plotRect.bottom) {
                                                        dp_upper.yPositions[f] = plotRect.bottom - 1;
                                                    }
                                                    dp_upper.x = x;
                                                }
                                            }
                                            if (dp_lower != null) {
                                                if (dp_lower.values[f] != MISSING) {
                                                    dp_lower.yPositions[f] = valueToY(dp_lower.values[f],
                                                            v, minVal) + 0.001f;
                                                    if (dp_lower.yPositions[f] <= 0) {
                                                        dp_lower.yPositions[f] = 1;
                                                    }
                                                    if (dp_lower.yPositions[f] > plotRect.bottom) {
                                                        dp_lower.yPositions[f] = plotRect.bottom - 1;
                                                    }
                                                    dp_lower.x = x;
                                                }
                                            }
                                            // The dashed line and the band's upper edge start at
                                            // the same point; lastx and lasty keep that start so
                                            // the filled outline can return to it.
                                            if (!lline_first[f]) {
                                                line_path[f].lineTo(x, value[f]);
                                                area_path[f].lineTo(x, dp_upper.yPositions[f]);
                                            } else {
                                                line_path[f].moveTo(x, value[f]);
                                                area_path[f].moveTo(x, dp_upper.yPositions[f]);
                                                lastx[f] = dp_upper.x;
                                                lasty[f] = dp_upper.yPositions[f];
                                                lline_first[f] = false;
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Flags other than 0 and 1 skip the rest of the loop body, so no x
                                // or y is stored for that series at this point.
                                if (seriesData.getSeriesFlag(f) != 1) {
                                    continue;
                                }
                                // Bars are 6 px wide strokes at this point's x. Without
                                // negatives they rise from the plot bottom;
                                // otherwise they run from the vertical middle up or down to the
                                // value.
                                if (dp.values[f] != MISSING) {
                                    x = indexToX(i, pointCount - 1, plotRect);
                                    if (!containsNegativeBar) {
                                        textPaint.setColor(AlanAIConfigStore.chartColors[f]);
                                        textPaint.setStrokeWidth(6);
                                        canvas.drawLine(x + barOffset, value[f], x + barOffset,
                                                plotRect.bottom - 1, textPaint);
                                    } else {
                                        textPaint.setColor(AlanAIConfigStore.chartColors[f]);
                                        textPaint.setStrokeWidth(6);
                                        canvas.drawLine(x + barOffset, value[f], x + barOffset,
                                                plotRect.top + (zH / 2), textPaint);
                                    }
                                }
                                // The offset grows for every bar series whether or not it has a
                                // value here, so a second bar series always sits 10 px right of
                                // the first.
                                barOffset += 10;
                            }
                            // When this series has no value, x may come from an earlier series or
                            // point and value[f] keeps the last computed y; both are stored and
                            // later read by the cursor in dispatchDraw.
                            dp.x = x;
                            dp.yPositions[f] = value[f];
                        }

                        // For the X labels, lastDate holds the year-month after which the next
                        // label may start. If the first point is not on the 1st of a month, that
                        // partial month gets no label. Otherwise lastDate is 0 and the first
                        // point's month is labelled.
                        int currentDate = dp.date;
                        year1 = currentDate / 10000;
                        month1 = (currentDate % 10000) / 100;
                        int day1 = (currentDate % 100);
                        int yearMonth = year1 * 100 + month1;
                        if (lastDate == 0 && day1 != 1) {
                            lastDate = yearMonth;
                        }
                        // A label is made at the first point whose year-month passes lastDate. The
                        // next allowed month is this month plus month_size, wrapping past 12 into
                        // the next year.
                        if (yearMonth > lastDate) {
                            lastItem = new LegendItem();
                            lastItem.label = String.format("%04d/%d", year1, month1);
                            int m1 = month1 + month_size;
                            if (m1 > 12) {
                                m1 -= 12;
                                year1 += 1;
                            }
                            lastDate = year1 * 100 + m1;
                        }
                        // The label takes the x of the point that opened the month. A short tick
                        // below the axis marks it, except at the first and last points.
                        if (lastItem != null) {
                            lastItem.x = x;
                            legendItems.add(lastItem);
                            if (i != 0 && i != (pointCount - 1)) {
                                drawVLine(lastItem.x, plotRect.bottom + (int) (labelSize * 0.25), plotRect.bottom);
                            }
                            lastItem = null;
                        }
                    }
                    // When no month change produced a label, the first point's month is shown at
                    // its x.
                    if (legendItems.size() == 0) {
                        LegendItem item = new LegendItem();
                        item.label = String.format("%04d/%d", seriesData.getPoint(0).date / 10000, (seriesData.getPoint(0).date % 10000) / 100);
                        item.x = seriesData.getPoint(0).x;
                        legendItems.add(item);
                    }
                    textPaint.setStrokeWidth(1);
                    textPaint.setStyle(Paint.Style.STROKE);
                    // Solid history paths are stroked 1 px in their series colour, falling back to
                    // the first colour for slots beyond chartColors.
                    for (int i = 0; i < path.length; i++) {
                        if (seriesData.getSeriesFlag(i) == 0) {
                            if (!path[i].isEmpty()) {
                                if (pxcounts[i] > 0) {
                                    if (i < AlanAIConfigStore.chartColors.length) {
                                        textPaint.setColor(AlanAIConfigStore.chartColors[i]);
                                    } else {
                                        textPaint.setColor(AlanAIConfigStore.chartColors[0]);
                                    }
                                    canvas.drawPath(path[i], textPaint);
                                }
                            }
                        }
                    }
                    areaPaint.setStrokeWidth(1);
                    areaPaint.setStyle(Paint.Style.FILL);
                    // The band outline is closed by walking the lower points back from the last
                    // point to lastIndex, then returning to the start. It is filled with the
                    // series' alternate colour at alpha 178 of 255, about 70 % opaque.
                    for (int i = 0; i < area_path.length; i++) {
                        if (!area_path[i].isEmpty()) {
                            if (seriesData.getLastIndex(i) != -1) {
                                for (int k = (pointCount - 1); k >= seriesData.getLastIndex(i); k--) {
                                    DataPoint dp_lower = seriesData.getLowerPoint(k);
                                    if (dp_lower != null) {
                                        float lya = 0;
                                        lya = dp_lower.yPositions[i];
                                        // Lower points whose y is still 0 were never positioned,
                                        // because the series had no lower value there, and are
                                        // left out of the outline.
                                        if (lya != 0) {
                                            area_path[i].lineTo(dp_lower.x, dp_lower.yPositions[i]);
                                        }
                                    }
                                }
                                if (lasty[i] >= 0) {
                                    area_path[i].lineTo(lastx[i], lasty[i]);
                                }
                                areaPaint.setColor(AlanAIConfigStore.chartColorsAlt[i]);
                                areaPaint.setAlpha(178);
                                canvas.drawPath(area_path[i], areaPaint);
                            }
                        }
                    }

                    // The forecast line is dashed, 10 px on and 5 px off, in the series colour.
                    dashPaint.setStrokeWidth(1);
                    dashPaint.setStyle(Paint.Style.STROKE);
                    dashPaint.setPathEffect(new DashPathEffect(new float[]{10, 5}, 0));
                    for (int i = 0; i < line_path.length; i++) {
                        if (!line_path[i].isEmpty()) {
                            if (seriesData.getLastIndex(i) != -1) {
                                dashPaint.setColor(AlanAIConfigStore.chartColors[i]);
                                canvas.drawPath(line_path[i], dashPaint);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 咨詢線(垂直線)繪製
     */
    private void drawVLine(int x, int y1, int y2) {
        // Draws a 1 px vertical segment in lineColor at x between y1 and y2; drawSeries uses it
        // for the ticks under the X axis.
        chartPainter.drawLine(lineColor, x, y1, x, y2, (short) 1, false);
    }

    /**
     * Y軸數值文字格式
     */
    public void setLabelStyle(int textSize, float textScale) {
        // labelSize feeds the date row here and the axis text in onDraw. The value rows get
        // rowHeight as their size together with the new scale, not textSize.
        labelSize = textSize;
        this.textScale = textScale;
        if (chartPainter != null) {
            chartPainter.setTextScale(this.textScale);
        }
        if (dateLabel != null) {
            dateLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelSize);
            dateLabel.setTextScaleX(this.textScale);
        }
        if (valueLabels != null) {
            for (int i = 0; i < valueLabels.length; i++) {
                valueLabels[i].setTextStyle(rowHeight, this.textScale);
            }
        }
        invalidate();
    }

    /**
     * 計算 Y 軸數值位置
     */
    private float valueToY(float value, float pixelsPerUnit, float valueOrigin) {
        // Maps a value to a pixel y with the origin on the plot bottom: top + height - (value -
        // origin) × pixelsPerUnit. With top 60, height 200, origin 90 and 10 px per unit, 100
        // lands at 160; values below the origin fall below the plot.
        int height = plotRect.height();
        return plotRect.top + height - (value - valueOrigin) * pixelsPerUnit;
    }

    /**
     * 計算 X 軸數值位置(序號轉為實際像素位置)
     */
    private int indexToX(int index, int total, Rect plotRect) {
        // Spreads indices 0..total evenly from left + 1 to right - 1 using integer division. With
        // left 55, right 395 and total 9, index 3 gives 56 + 3 × 338 / 9 = 56 + 112 = 168. A total
        // of 0, as with a single point, returns x 0.
        if ((plotRect == null) || (total <= 0)) {
            return 0;
        } else {
            int x = plotRect.left + 1 + index * (plotRect.right - 1 - (plotRect.left + 1)) / total;
            if (x > (plotRect.right - 1)) {
                x = plotRect.right - 1;
            }
            return x;
        }
    }

    /**
     * 計算 X 軸位置轉為序號(像素位置轉為實際序號)
     */
    private int xToIndex(int x, int total, Rect plotRect) {
        // Inverse of indexToX, rounding to the nearest index. With left 55, right 395 and total 9,
        // the step is 37.56 px; x 168 gives offset 112, which is 2 whole steps with 36.9 left
        // over, past half a step, so index 3. With no points, total is -1, the step falls back to
        // 1 and the clamp returns -1.
        int index;
        if (plotRect == null) {
            index = 0;
        } else {
            if (x > plotRect.right) {
                index = total;
            } else if (x < plotRect.left) {
                index = 0;
            } else {
                float idelta = (((float) plotRect.right - 1) - (plotRect.left + 1)) / (float) total;
                if (idelta <= 0) {
                    idelta = 1;
                }
                int offset = x - (plotRect.left + 1);
                index = (int) (offset / idelta);
                float rem = offset % idelta;
                if (rem > (idelta / 2)) {
                    index += 1;
                }
                if (index < 0) {
                    index = 0;
                }
                if (index > total) {
                    index = total;
                }
            }
        }
        return index;
    }

    /**
     * 設定游標水平位置
     */
    public void setCursorX(int x) {
        // Nothing changes when x equals the last position. Otherwise the tooltip flips away from
        // the cursor. With the plot from 55 to 395 and labelWidth 50, the split is 340 / 2 + 50 =
        // 220: a cursor at 168 puts the tooltip against the right edge, one at 300 against the
        // left.
        if (x != lastCursorX) {
            if (x < labelWidth) {
                lastCursorX = plotRect.left;
            } else {
                lastCursorX = x;
            }
            if (lastCursorX < ((plotRect.width() / 2) + labelWidth)) {
                tooltipParams.leftMargin = plotRect.right - tooltipParams.width;
            } else {
                tooltipParams.leftMargin = plotRect.left;
            }
            tooltipPanel.setLayoutParams(tooltipParams);
        }
    }

    /**
     * 觸控時更新游標位置
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Down, move and up events within the plot's vertical range set selectedIndex from x and
        // redraw the overlay. touching is true while the hide timer runs after a lift: a new down
        // cancels the timer, and an up starts it. Returning true keeps move and up events coming.
        int action = motionEvent.getAction();
        int x = (int) (motionEvent.getX());
        int y = (int) (motionEvent.getY());
        if (view == chartLayer && (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP)) {
            if (seriesData != null) {
                if (plotRect != null) {
                    if ((y > plotRect.top) && (y < plotRect.bottom)) {
                        // pointCount - 1 is the last index, so a touch at or past the right edge
                        // selects the last point.
                        selectedIndex = xToIndex(x, seriesData.pointCount() - 1, plotRect);
                        chartLayer.invalidate();
                    }
                }
            }
            if (action == MotionEvent.ACTION_DOWN && touching) {
                touching = false;
                cancelHideTimer();
            }
            if (action == MotionEvent.ACTION_UP && !touching) {
                touching = true;
                startHideTimer();
            }
        }
        return true;
    }

    /**
     * 起始游標隱藏等
     */
    private void startHideTimer() {
        // The handler is created on the first call, on the thread handling touches, so its
        // messages are handled there. The daemon timer posts after 4000 ms and then every 500 ms.
        // The first message sets selectedIndex to -1; the next dispatchDraw sees touching still
        // true, cancels the timer and hides the tooltip.
        cancelHideTimer();
        if (hideHandler == null) {
            hideHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            if (chartLayer != null) {
                                selectedIndex = -1;
                                chartLayer.invalidate();
                            }
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        TimerTask chartTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1;
                if (hideHandler != null) {
                    hideHandler.sendMessage(msg);
                }
            }
        };
        hideTimer = new Timer(true);
        hideTimer.schedule(chartTask, DELAY_MS, PERIOD_MS);
    }

    /**
     * 隱藏游標等計時取消
     */
    private void cancelHideTimer() {
        // Timer.cancel stops future runs. Clearing the field makes the next startHideTimer build a
        // new Timer, since a cancelled Timer cannot schedule again.
        if (hideTimer != null) {
            hideTimer.cancel();
            hideTimer = null;
        }
    }

    /**
     * 回收清除
     */
    public void release() {
        // Closes the dialog first, then drops any message still queued for loadingHandler, so no
        // reload or toast from it runs after release. Views, paints, data and labels are then
        // dropped, and the hide timer is stopped last.
        hideLoading();
        loadingHandler.removeCallbacksAndMessages(null);
        this.removeAllViews();
        plotRect = null;
        chartPainter = null;
        textPaint = null;
        dashPaint = null;
        areaPaint = null;
        tooltipParams = null;
        dateLabel = null;
        if (seriesData != null) {
            seriesData.release();
            seriesData = null;
        }
        if (chartLayer != null) {
            chartLayer.removeAllViews();
            chartLayer = null;
        }
        if (tooltipPanel != null) {
            tooltipPanel = null;
        }
        if (legendItems != null) {
            legendItems.clear();
            legendItems = null;
        }
        if (valueLabels != null) {
            for (int i = 0; i < valueLabels.length; i++) {
                valueLabels[i] = null;
            }
        }
        if (legendLabels != null) {
            for (int i = 0; i < legendLabels.length; i++) {
                legendLabels[i] = null;
            }
        }
        cancelHideTimer();
    }

    /**
     * Data point
     */
    public class DataPoint {

        /**
         * Date of the point as a yyyymmdd integer.
         */
        public int date;
        /**
         * Pixel x set by drawSeries; 0 until the first draw.
         */
        public int x;
        /**
         * One value per series slot, MISSING where the series has none.
         */
        public float[] values;
        /**
         * Pixel y per series set by drawSeries; the add methods start each at 0.
         */
        public float[] yPositions;
    }

    /**
     * 描繪序列資料
     */

    public class SeriesData {

        public int count;
        /**
         * One flag per slot: 0 draws a line, 1 draws bars; built by setSeriesFlags.
         */
        public int[] seriesFlags;
        /**
         * gridLines + 1 Y axis levels from series 0, lowest first; a MISSING entry is not drawn.
         */
        public float[] axisValues;
        private ArrayList<DataPoint> points = null;
        /**
         * upperPoints and lowerPoints are filled only by loadSeriesData, in step with points, so
         * equal indices mean the same day.
         */
        private ArrayList<DataPoint> lowerPoints = null;
        private ArrayList<DataPoint> upperPoints = null;
        /**
         * Fixed at 3; every per-series array here and in DataPoint has this length.
         */
        private int seriesCount = 3;
        /**
         * Fraction of a series' range added as a margin above and below, 1 %.
         */
        private float padRatio = 0.01f;
        /**
         * Factor applied to the largest magnitude in the zero-centred bar scale.
         */
        private float headroom = 1.1f;
        /**
         * Index of each series' first forecast point, or -1 until set; setLastIndex only fills
         * entries that are still -1.
         */
        private int[] lastIndex = null;
        /**
         * Per-series maximum and minimum. Their date starts at Integer.MIN_VALUE, which
         * updateExtremes reads as no value seen yet; after the first value, only series 0 moves
         * it.
         */
        private DataPoint maxPoint = new DataPoint();
        private DataPoint minPoint = new DataPoint();
        /**
         * Per-series fallback values set by setLast and read by the tooltip.
         */
        private DataPoint lastPoint = new DataPoint();

        /**
         * Sets up empty lists and arrays; the loaders call setSeriesFlags, which runs reset,
         * before adding any data.
         */
        private SeriesData() {
            points = new ArrayList<DataPoint>();
            upperPoints = new ArrayList<DataPoint>();
            lowerPoints = new ArrayList<DataPoint>();
            maxPoint.values = new float[seriesCount];
            minPoint.values = new float[seriesCount];
            lastPoint.values = new float[seriesCount];
            lastIndex = new int[seriesCount];
        }

        public int getSeriesCount() {
            return seriesCount;
        }

        /**
         * Returns -1 for a slot outside seriesFlags, a value drawSeries draws neither as a line
         * nor as bars.
         */
        public int getSeriesFlag(int series) {
            if ((seriesFlags != null) && (seriesFlags.length > series)) {
                return seriesFlags[series];
            } else {
                return -1;
            }
        }

        /**
         * Empties the set: clears the three lists, sets every flag to 0 and every lastIndex to -1,
         * and marks all extremes and fallback values MISSING with date Integer.MIN_VALUE.
         * axisValues is replaced with gridLines + 1 MISSING entries.
         */
        private void reset() {
            if (points != null) {
                points.clear();
            }
            if (upperPoints != null) {
                upperPoints.clear();
            }
            if (lowerPoints != null) {
                lowerPoints.clear();
            }
            seriesFlags = new int[seriesCount];
            lastIndex = new int[seriesCount];
            for (int i = 0; i < seriesCount; i++) {
                seriesFlags[i] = 0;
                lastIndex[i] = -1;
            }
            if (maxPoint != null) {
                maxPoint.date = Integer.MIN_VALUE;
                if (maxPoint.values == null || maxPoint.values.length != seriesCount) {
                    maxPoint.values = null;
                    maxPoint.values = new float[seriesCount];
                }
                for (int i = 0; i < seriesCount; i++) {
                    maxPoint.values[i] = MISSING;
                }
            }
            if (minPoint != null) {
                minPoint.date = Integer.MIN_VALUE;
                if (minPoint.values == null || minPoint.values.length != seriesCount) {
                    minPoint.values = null;
                    minPoint.values = new float[seriesCount];
                }
                for (int i = 0; i < seriesCount; i++) {
                    minPoint.values[i] = MISSING;
                }
            }
            if (lastPoint != null) {
                lastPoint.date = Integer.MIN_VALUE;
                if (lastPoint.values == null || lastPoint.values.length != seriesCount) {
                    lastPoint.values = null;
                    lastPoint.values = new float[seriesCount];
                }
                for (int i = 0; i < seriesCount; i++) {
                    lastPoint.values[i] = MISSING;
                }
            }
            axisValues = null;
            axisValues = new float[gridLines + 1];
            for (int i = 0; i < axisValues.length; i++) {
                axisValues[i] = MISSING;
            }
            count = 0;
        }

        /**
         * Only values[n] is kept per series; the date is shared and holds the latest call's date.
         */
        public void setLast(int n, int date, float value) {
            if (lastPoint == null) {
                return;
            }
            if (lastPoint.values.length > n) {
                lastPoint.date = date;
                lastPoint.values[n] = value;
            }
        }

        public float getLast(int n) {
            if (lastPoint == null) {
                return MISSING;
            }
            if (lastPoint.values.length > n) {
                return lastPoint.values[n];
            } else {
                return MISSING;
            }
        }

        /**
         * An empty array leaves everything as it was. Otherwise the set is reset and the flags
         * other than -1 are packed into the leading slots, dropping any beyond seriesCount. For
         * example, {1, -1, 0} gives flags 1, 0, 0.
         */
        public void setSeriesFlags(int[] flags) {
            if (flags.length > 0) {
                seriesFlags = null;
                reset();
                int n = 0;
                for (int i = 0; i < flags.length; i++) {
                    if (flags[i] != -1) {
                        if (seriesFlags.length > n) {
                            seriesFlags[n] = flags[i];
                            n++;
                        }
                    }
                }
            }
        }

        public DataPoint getMaxPoint() {
            if (maxPoint != null) {
                return maxPoint;
            }
            return null;
        }

        /**
         * After release the list is gone and Integer.MIN_VALUE is returned, so loops counting up
         * to pointCount do not run.
         */
        public int pointCount() {
            if (points != null) {
                return points.size();
            }
            return Integer.MIN_VALUE;
        }

        /**
         * Returns null for an index at or past the end of the list.
         */
        public DataPoint getPoint(int n) {
            if (points != null) {
                if (n < points.size()) {
                    return points.get(n);
                }
            }
            return null;
        }

        public DataPoint getUpperPoint(int n) {
            if (upperPoints != null) {
                if (n < upperPoints.size()) {
                    return upperPoints.get(n);
                }
            }
            return null;
        }

        /**
         * Unlike getPoint, this also returns null for a negative index.
         */
        public DataPoint getLowerPoint(int n) {
            if (n < 0) {
                return null;
            }
            if (lowerPoints != null) {
                if (n < lowerPoints.size()) {
                    return lowerPoints.get(n);
                }
            }
            return null;
        }

        /**
         * Copies up to seriesCount values into fresh arrays, so the loaders can reset their buffer
         * afterwards, and updates the extremes with each value; an empty array adds nothing.
         */
        public void addPoint(int date, float[] values) {
            if (maxPoint != null) {
                if (minPoint != null) {
                    if (values.length == 0) {
                        return;
                    }
                    DataPoint dp = new DataPoint();
                    dp.date = date;
                    dp.values = new float[seriesCount];
                    dp.yPositions = new float[seriesCount];
                    for (int i = 0; i < seriesCount; i++) {
                        dp.values[i] = MISSING;
                        dp.yPositions[i] = 0;
                    }
                    for (int n = 0; n < values.length; n++) {
                        if (seriesCount > n) {
                            dp.values[n] = values[n];
                            updateExtremes(n, date, dp.values[n]);
                        }
                    }
                    if (points != null) {
                        points.add(dp);
                    }
                }
            }
        }

        public void fillLastIndex() {
            for (int i = 0; i < lastIndex.length; i++) {
                setLastIndex(i, pointCount());
            }
        }

        public void setLastIndex(int n, int index) {
            if (lastIndex.length > n) {
                if (lastIndex[n] == -1) {
                    lastIndex[n] = index;
                }
            }
        }

        public int getLastIndex(int n) {
            if (lastIndex.length > n) {
                return lastIndex[n];
            }
            return -1;
        }

        /**
         * Band bounds also go through updateExtremes, so a series' min and max cover its forecast
         * band and drawSeries keeps the band inside the plot when scaling.
         */
        public void addUpperPoint(int date, float[] values) {
            if (maxPoint != null) {
                if (minPoint != null) {
                    if (values.length == 0) {
                        return;
                    }
                    DataPoint dp = new DataPoint();
                    dp.date = date;
                    dp.values = new float[seriesCount];
                    dp.yPositions = new float[seriesCount];
                    for (int i = 0; i < seriesCount; i++) {
                        dp.values[i] = MISSING;
                        dp.yPositions[i] = 0;
                    }
                    for (int n = 0; n < values.length; n++) {
                        if (seriesCount > n) {
                            dp.values[n] = values[n];
                            updateExtremes(n, date, dp.values[n]);
                        }
                    }
                    if (upperPoints != null) {
                        upperPoints.add(dp);
                    }
                }
            }
        }

        /**
         * Same as addUpperPoint, for the lower-bound list.
         */
        public void addLowerPoint(int date, float[] values) {
            if (maxPoint != null) {
                if (minPoint != null) {
                    if (values.length == 0) {
                        return;
                    }
                    DataPoint dp = new DataPoint();
                    dp.date = date;
                    dp.values = new float[seriesCount];
                    dp.yPositions = new float[seriesCount];
                    for (int i = 0; i < seriesCount; i++) {
                        dp.values[i] = MISSING;
                        dp.yPositions[i] = 0;
                    }
                    for (int n = 0; n < values.length; n++) {
                        if (seriesCount > n) {
                            dp.values[n] = values[n];
                            updateExtremes(n, date, dp.values[n]);
                        }
                    }
                    if (lowerPoints != null) {
                        lowerPoints.add(dp);
                    }
                }
            }
        }

        /**
         * MISSING values are ignored. The very first value of any series sets the shared date.
         * After that, a value replaces slot n's maximum when that slot is still MISSING, or when
         * the value is at least the current maximum and its date is not before maxPoint.date; only
         * series 0 moves the date. The minimum follows the same rules with at most instead.
         */
        public void updateExtremes(int n, int date, float value) {
            if (value != MISSING) {
                if (maxPoint.date == Integer.MIN_VALUE) {
                    maxPoint.date = date;
                    maxPoint.values[n] = value;
                } else {
                    if (((value >= maxPoint.values[n]) && (date >= maxPoint.date)) ||
                            maxPoint.values[n] == MISSING) {
                        if (n == 0) {
                            maxPoint.date = date;
                        }
                        maxPoint.values[n] = value;
                    }
                }
                if (minPoint.date == Integer.MIN_VALUE) {
                    minPoint.date = date;
                    minPoint.values[n] = value;
                } else {
                    if (((value <= minPoint.values[n]) && (date >= minPoint.date)) ||
                            minPoint.values[n] == MISSING) {
                        if (n == 0) {
                            minPoint.date = date;
                        }
                        minPoint.values[n] = value;
                    }
                }
            }
        }

        public void computeAxis() {
            computeAxisLevels();
        }

        /**
         * Builds gridLines + 1 evenly spaced levels from series 0's extremes, padded by 1 % on
         * each side. With min 90 and max 110, the pad is 0.2 and the levels are 89.8, 93.2, 96.6,
         * 100, 103.4, 106.8 and 110.2. A flat range marks the top and repeated levels MISSING;
         * with no series 0 data, every level ends up MISSING.
         */
        private void computeAxisLevels() {
            if (axisValues != null) {
                if (maxPoint != null) {
                    if (minPoint != null) {
                        float pad = 0;
                        float maxZ = maxPoint.values[0];
                        float minZ = minPoint.values[0];
                        maxZ = maxPoint.values[0];
                        minZ = minPoint.values[0];
                        pad = (maxZ - minZ) * padRatio;
                        maxZ = maxPoint.values[0] + pad;
                        minZ = minPoint.values[0] - pad;
                        for (int i = 0; i <= gridLines && i < axisValues.length; i++) {
                            if (i == gridLines) {
                                axisValues[i] = maxZ;
                                if (maxZ == minZ) {
                                    axisValues[i] = MISSING;
                                }
                            } else if (i == 0) {
                                axisValues[i] = minZ;
                                if ((maxZ == MISSING) && (minZ == MISSING)) {
                                    axisValues[i] = MISSING;
                                }
                            } else {
                                axisValues[i] = (maxZ - minZ) / (float) gridLines * (float) i + minZ;
                                if (((axisValues[i] == minZ) || (axisValues[i] == axisValues[i - 1]))) {
                                    axisValues[i] = MISSING;
                                }
                            }

                        }
                    }
                }
            }
        }

        /**
         * When both extremes are non-negative, the maximum is raised by 1 % of the range, so
         * 90..110 gives 110.2. Otherwise the raw maximum is returned, which for a series with no
         * data is MISSING.
         */
        public float getMaxValue(int n) {
            if (maxPoint != null && minPoint != null) {
                if (maxPoint.values.length > n && minPoint.values.length > n) {
                    if (maxPoint.values[n] >= 0 && minPoint.values[n] >= 0) {
                        float pad = (maxPoint.values[n] - minPoint.values[n]);
                        return (maxPoint.values[n] + pad * padRatio);
                    } else {
                        return maxPoint.values[n];
                    }
                } else {
                    return 0;
                }
            }
            return 0;
        }

        /**
         * Mirrors getMaxValue, but the 1 % margin is subtracted only when the minimum exceeds it,
         * so a non-negative series never gets a negative lower bound. 90..110 gives 89.8, while
         * 0.1..110 keeps 0.1 because the margin is 1.099. A series with no data returns MISSING,
         * which callers check for.
         */
        public float getMinValue(int n) {
            if (maxPoint != null) {
                if (minPoint != null) {
                    if (maxPoint.values.length > n && minPoint.values.length > n) {
                        if (maxPoint.values[n] >= 0 && minPoint.values[n] >= 0) {
                            float pad = (maxPoint.values[n] - minPoint.values[n]);
                            if (minPoint.values[n] > (pad * padRatio)) {
                                return (minPoint.values[n] - pad * padRatio);
                            } else {
                                return minPoint.values[n];
                            }
                        } else {
                            return minPoint.values[n];
                        }
                    } else {
                        return 0;
                    }
                }
            }
            return 0;
        }

        /**
         * Largest magnitude of the two extremes times headroom: max 40 and min -60 give 66.
         * Returns 0 when either extreme is MISSING.
         */
        public float getHighScale(int scale) {
            if (maxPoint != null) {
                if (minPoint != null) {
                    if ((maxPoint.values[scale] != MISSING) && (minPoint.values[scale] != MISSING)) {
                        float max = Math.abs(maxPoint.values[scale]);
                        float min = Math.abs(minPoint.values[scale]);
                        if (max > min) {
                            return max * headroom;
                        } else {
                            return min * headroom;
                        }
                    }
                }
            }
            return 0;
        }

        /**
         * Lower end of the bar scale. When the maximum has the larger magnitude, it returns minus
         * the maximum times headroom; otherwise the minimum times headroom. For extremes of
         * opposite sign the scale is symmetric about zero: 40 and -60 give -66, and 60 and -40
         * also give -66, each paired with a high of 66.
         */
        public float getLowScale(int scale) {
            if (maxPoint != null) {
                if (minPoint != null) {
                    if ((maxPoint.values[scale] != MISSING) && (minPoint.values[scale] != MISSING)) {
                        float max = Math.abs(maxPoint.values[scale]);
                        float min = Math.abs(minPoint.values[scale]);
                        if (max > min) {
                            return -(maxPoint.values[scale] * headroom);
                        } else {
                            return minPoint.values[scale] * headroom;
                        }
                    }
                }
            }
            return 0;
        }

        /**
         * Clears and drops the lists, the extremes and axisValues; pointCount then returns
         * Integer.MIN_VALUE.
         */
        public void release() {
            if (points != null) {
                points.clear();
                points = null;
            }
            if (upperPoints != null) {
                upperPoints.clear();
                upperPoints = null;
            }
            if (lowerPoints != null) {
                lowerPoints.clear();
                lowerPoints = null;
            }
            maxPoint = null;
            minPoint = null;
            axisValues = null;
        }
    }

    /**
     * 圖面資料說明
     */
    public class LegendItem {
        /** 經過圖面日期標籤*/
        public String label;
        /** 經過圖面目前位置*/
        public int x;
    }

    /**
     * 圖面資料說明
     */
    public class LegendLabel extends LinearLayout {

        /**
         * Height from the last layoutMarker call; the marker is sized from it.
         */
        private int markerSize;
        private View colorMarker = null;
        private MarqueeTextView label = null;
        /**
         * Defaults used until setTextStyle is called.
         */
        private float textScale = 0.8f;
        private int textSize = 12;
        private String text = "";
        private boolean compact = false;
        private Context context;

        /**
         * A horizontal row holding a colour marker and then a MarqueeTextView built with the
         * compact flag.
         */
        public LegendLabel(Context context, boolean compact) {
            super(context);
            this.context = context;
            this.compact = compact;
            this.setOrientation(LinearLayout.HORIZONTAL);
            colorMarker = new View(this.context);
            this.addView(colorMarker);

            label = new MarqueeTextView(this.context, this.compact);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            label.setTextScaleX(textScale);
            label.setTextColor(Color.WHITE);
            label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            label.setSingleLine();
            this.addView(label);
        }

        /**
         * The marker becomes a square of 0.6 × height with a 5 px left margin, 18 px for a height
         * of 30. wrap_content true gives the label a MATCH_PARENT width, false a WRAP_CONTENT one.
         * The label's height is set to height, so a height of 0 collapses the row.
         */
        public void layoutMarker(int width, int height, boolean wrap_content) {
            markerSize = height;
            if (colorMarker != null) {
                LinearLayout.LayoutParams lep = new LinearLayout.LayoutParams(-2, -2);
                lep.width = (int) (markerSize * .6);
                lep.height = (int) (markerSize * .6);
                lep.leftMargin = 5;
                lep.gravity = Gravity.CENTER_VERTICAL;
                colorMarker.setLayoutParams(lep);
            }
            if (label != null) {
                LinearLayout.LayoutParams lep = null;
                if (wrap_content) {
                    lep = new LinearLayout.LayoutParams(-1, -2);
                } else {
                    lep = new LinearLayout.LayoutParams(-2, -2);
                }
                lep.height = markerSize;
                label.setLayoutParams(lep);
            }
        }

        public void setTextStyle(int textSize, float textScale) {
            this.textSize = textSize;
            this.textScale = textScale;
            if (label != null) {
                label.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.textSize);
                label.setTextScaleX(this.textScale);
            }
        }

        /**
         * The marker background is a filled rectangle with 3 px rounded corners in the given
         * colour.
         */
        public void setColor(int color) {
            if (colorMarker != null) {
                int border = 3;
                float[] outerR = new float[]{border, border, border, border, border, border, border, border};
                ShapeDrawable circle = new ShapeDrawable(
                        new RoundRectShape(outerR, null, null));
                circle.getPaint().setStyle(Paint.Style.FILL);
                circle.getPaint().setColor(color);
                colorMarker.setBackgroundDrawable(circle);
            }
        }

        /**
         * The text is stored only when the label view exists; getText returns the last stored
         * text.
         */
        public void setText(String string) {
            if (label != null) {
                text = string;
                label.setText(text);
            }
        }

        public String getText() {
            return text;
        }
    }

    //圖示資料
    private LinearLayout legendRow = null;

    /** 圖示列高度 */
    private int legendHeight = 30;

    //月份差
    private int monthsBetween(int y1, int m1, int y2, int m2) {
        // Counts whole months from (y1, m1) to (y2, m2), borrowing a year when m1 is later in the
        // year than m2. From month 11 of year Y to month 2 of year Y + 1: m = (12 - 11) + 2 = 3,
        // y2 drops to Y, and the result is 0 × 12 + 3 = 3.
        int m = 0;
        if (m1 > m2) {
            m = (12 - m1) + m2;
            y2 -= 1;
        } else {
            m = m2 - m1;
        }
        int diff = ((y2 - y1) * 12) + m;
        return diff;
    }
}
