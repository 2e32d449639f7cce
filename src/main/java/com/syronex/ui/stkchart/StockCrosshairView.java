/*
 * Draws a crosshair overlay above a stock chart, and the header text shown when no crosshair is
 * active. setBaseLayout supplies the chart, and every later draw or lookup reads sizes, bars,
 * rectangles and price-to-y mapping from it. updateCursor is fed a column, snaps it to a nearby
 * bar with data, stores the bars, tells the owner Handler whether the crosshair appeared or
 * vanished, and triggers onDraw. onDraw then queries RTStockDataInfo and RTStockNameInfo for the
 * primary and optional compared stock, and draws time, price and volume. When showName is set, a
 * row of three child views shows the live name, price and change instead.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.OPT_STOCK_INFO;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.AppUtil;
import com.syronex.ui.common.CanvasPainter;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.PriceTextView;

import java.text.DecimalFormat;

public class StockCrosshairView extends LinearLayout
{

    /**
     * Chart this overlay draws over. It is null until setBaseLayout runs, and onDraw, updateCursor
     * and both touch tests dereference it, so setBaseLayout must come first.
     */
    private StockChartView16 chartModel;
    private CanvasPainter painter = new CanvasPainter();

    /**
     * Identifies the primary stock in the RTStockDataInfo and RTStockNameInfo lookups; serviceId
     * also picks the decimal rules and status checks.
     */
    private int serviceId;
    private int stockSeq;

    private int secondServiceId;
    /**
     * Sequence of the compared stock; the value 0x80000000 (Integer.MIN_VALUE) is treated
     * throughout as no compared stock, skipping every secondary lookup.
     */
    private int secondStockSeq;

    /**
     * Bars under the cursor for the primary and compared stock, filled by updateCursor and cleared
     * by reset; a null bar or one with seq 0 counts as no data.
     */
    private PriceBar primaryLine;
    private PriceBar secondaryLine;

    /**
     * Reference prices cached by updateStocks and compared with each bar's close to pick the price
     * colour; -1 or any non-positive value forces a fresh lookup.
     */
    private long refPrice;
    private long secondRefPrice;

    /**
     * True while the crosshair is shown; it decides which onDraw branch runs and whether the owner
     * is told of show or hide transitions.
     */
    private boolean crosshairVisible;
    /**
     * Owner Handler that receives the what-codes 98, 99, 101 and 103 on crosshair transitions;
     * every send is guarded by a null check, so it may stay unset.
     */
    private Handler handler;

    private int bgColor;
    private int frameColor;

    private Context context;

    /**
     * Pixel column of the vertical line, snapped by updateCursor to a column with a bar; -1 after
     * construction or reset.
     */
    private int cursorX;

    /**
     * Horizontal space added after each drawn value; the constructor increments it, so the working
     * value is 3.
     */
    private int gap;

    /**
     * Left inset of the crosshair line rectangle from the chart bound; the constructor increments
     * it to 11.
     */
    private int padding;
    /**
     * When false, the rotate button is painted in the header and onRotateTouched can report hits;
     * when true, header text runs to the chart's right edge.
     */
    private boolean autoRotate;
    private boolean rotateEnabled;
    private boolean horizontal;
    /**
     * Chart mode; 2 to 5 show a date for the bar and use plain volume formats, any other value
     * shows a clock time, and only 1 draws the compared stock.
     */
    private int mode;
    /**
     * penTouch and showLine together pick the drawing style: both false draws nothing, penTouch
     * false with showLine true draws only the vertical line, and penTouch true draws the full
     * crosshair.
     */
    public boolean penTouch;
    public boolean showLine;
    public boolean showName;
    private boolean pauseTradeFlag;
    private boolean futureTitleFlag;
    private short futureState;
    /**
     * Seq of the primary bar under the cursor, or -1 when there is none; written by updateCursor
     * for outside readers.
     */
    public int dataIndex;
    /**
     * Decimal counts for the price formats; onDraw overwrites them on each draw, leaving the valid
     * count in the priceDecimals fields.
     */
    private int priceDecimals;
    private int validDecimals;
    private int secondPriceDecimals;
    private int secondValidDecimals;
    private int xButtonId;
    private int rotateIconId;
    private Rect lineRect;
    /**
     * Hit rectangles recomputed on every draw of the crosshair or header, so the touch tests use
     * the geometry of the most recent onDraw.
     */
    private Rect closeRect;
    private Rect rotateRect;
    private Rect rotateIconRect;
    private Paint fillPaint;
    private Paint linePaint;
    private Paint textPaint;
    private Paint labelPaint;
    private Paint alertPaint;
    /**
     * Y baseline for all header text, set from the chart label size so one line of text sits at
     * the top of the view.
     */
    private int textBaseline;
    private DecimalFormat integerFormat;
    private DecimalFormat twoDecimalFormat;
    private DecimalFormat oneDecimalFormat;
    private DecimalFormat wholeFormat;
    private DecimalFormat oneDecimalFormatAlt;
    private DecimalFormat twoDecimalFormatAlt;
    private DecimalFormat threeDecimalFormat;
    /**
     * Horizontal row holding the name, price and volume views; it is visible only while showName
     * is set.
     */
    private LinearLayout infoLayout;
    private TextView nameView;
    private PriceTextView priceView;
    private PriceTextView volumeView;

    /**
     * Delayed message 0, posted by scheduleAutoHide, hides the crosshair after five seconds; each
     * path that hides the crosshair also removes pending messages so a stale one cannot fire
     * later.
     */
    private Handler autoHideHandler;

    public StockCrosshairView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        stockSeq = -1;
        secondStockSeq = -1;
        refPrice = -1L;
        secondRefPrice = -1L;
        crosshairVisible = false;
        handler = null;
        bgColor = 0xff000000;
        frameColor = 0x55e7e7e7;
        cursorX = -1;
        gap = 2;
        padding = 10;
        autoRotate = true;
        rotateEnabled = false;
        horizontal = false;
        mode = 1;
        penTouch = true;
        showLine = true;
        showName = false;
        pauseTradeFlag = false;
        futureTitleFlag = false;
        futureState = 0;
        dataIndex = -1;
        textBaseline = 0;
        

        // When the delayed message arrives, the crosshair is marked hidden, the owner is sent 103
        // in line-only style or 98 otherwise, and the view is redrawn.
        autoHideHandler = new Handler(){

            @Override
            public void handleMessage(Message msg)
            {
                if(crosshairVisible = false)
                    crosshairVisible = true;
                else
                {
                    crosshairVisible = false;
                    if(handler != null)
                    {
                        Message message = new Message();
                        if(!penTouch && showLine)
                            message.what = 103;
                        else
                            message.what = 98;
                        handler.sendMessage(message);
                    }
                    invalidate();
                }
                super.handleMessage(msg);
            }

        };
        
        // Orientation 1 is vertical; the view is transparent and must draw itself, so
        // setWillNotDraw(false) is needed for onDraw to run.
        this.setOrientation(1);
        this.setDuplicateParentStateEnabled(true);
        this.setBackgroundColor(0);
        this.context = context;
        setWillNotDraw(false);
        // Drawable ids are looked up by name once here and decoded again on every draw.
        ResourceHelper helper = new ResourceHelper(this.context);
        xButtonId = helper.getDrawableId("x_button");
        rotateIconId = helper.getDrawableId("rotate");
        lineRect = new Rect();
        closeRect = new Rect();
        rotateRect = new Rect();
        rotateIconRect = new Rect();
        fillPaint = new Paint();
        fillPaint.setStyle(android.graphics.Paint.Style.FILL);
        fillPaint.setColor(-1513408);
        linePaint = new Paint();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        alertPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        integerFormat = new DecimalFormat("0");
        twoDecimalFormat = new DecimalFormat("#0.00");
        oneDecimalFormat = new DecimalFormat("##0.0");
        wholeFormat = new DecimalFormat("#0");
        oneDecimalFormatAlt = new DecimalFormat("#0.0");
        twoDecimalFormatAlt = new DecimalFormat("#0.00");
        threeDecimalFormat = new DecimalFormat("#0.000");
        // Both increments take the values set above, giving a gap of 3 and a padding of 11 pixels.
        gap++;
        padding++;
        infoLayout = new LinearLayout(this.context);
        nameView = new TextView(this.context);
        nameView.setTextColor(-1);
        priceView = new PriceTextView(this.context);
        volumeView = new PriceTextView(this.context);
        // The info row matches the parent width and wraps its height; onMeasure later gives each
        // of the three children a third of the width.
        infoLayout.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-1, -2));
        nameView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-2, -2));
        infoLayout.addView(nameView);
        priceView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-2, -2));
        infoLayout.addView(priceView);
        volumeView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(-2, -2));
        infoLayout.addView(volumeView);
        addView(infoLayout);
        // Applies the initial showName, which is false, so the info row starts hidden.
        setShowName(showName);
    }

    /**
     * Binds the chart and derives paint colours from the current bgColor, so setBkColor has to run
     * before this for the line and text colours to follow the background; for example a white
     * background gives grey lines with black text, any other colour gives white lines and text.
     */
    public void setBaseLayout(StockChartView16 view)
    {
        int k = bgColor != 0xffffffff ? 0xffffffff : 0xff000000;
        chartModel = view;
        if(bgColor == 0xffffffff)
        {
            linePaint.setColor(-7829368);
        } else
        {
            linePaint.setColor(-1);
        }
        textPaint.setColor(k);
        // Text size and baseline both come from the chart's label size, so a larger label size
        // moves the baseline down by the same amount.
        textPaint.setTextSize(chartModel.labelTextSize);
        textBaseline = (int)chartModel.labelTextSize;
        labelPaint.setColor(k);
        labelPaint.setTextSize(chartModel.labelTextSize);
        alertPaint.setColor(-1237980);
        alertPaint.setTextSize(chartModel.labelTextSize);
        // Title sizes are applied only if showName is already true at bind time; updateCursor sets
        // the name size again on each update.
        if(showName)
        {
            nameView.setTextSize(0, chartModel.titleTextSize);
            priceView.setTextSize(0, chartModel.titleTextSize);
            volumeView.setTextSize(0, chartModel.titleTextSize);
        }
    }

    /**
     * Fetches reference prices only when the stock identity changes or no positive price is
     * cached, then stores the new identity, hides any visible crosshair with a notification to the
     * owner, and reruns the cursor lookup at column 0.
     */
    public void updateStocks(int serviceId, int stockSeq, int secondServiceId, int secondStockSeq)
    {
        if(serviceId != this.serviceId || stockSeq != this.stockSeq || refPrice <= 0L)
        {
            STOCK_DATA data = new STOCK_DATA();
            data.ServiceID = (byte)serviceId;
            data.StkSeq = stockSeq;
            data.InfoFlag = -1L;
            // For service 2, two info flag bits are cleared and one is set again according to the
            // chart option 1 or 2; any other option leaves both cleared. onDraw and updateCursor
            // repeat this same rule.
            if(serviceId == 2)
            {
                data.InfoFlag = data.InfoFlag & ~0x60000000L;
                if(chartModel.chartOption == 1)
                    data.InfoFlag = data.InfoFlag | 0x20000000L;
                else
                if(chartModel.chartOption == 2)
                    data.InfoFlag = data.InfoFlag | 0x40000000L;
            }
            RTStockDataInfo.GetStockData(data);
            refPrice = data.Refp;
        }
        // The compared stock's reference price is refreshed only when a compared stock exists;
        // with the sentinel the old cached value stays.
        if(secondStockSeq != 0x80000000)
            if(secondServiceId != this.secondServiceId || secondStockSeq != this.secondStockSeq || secondRefPrice <= 0L)
            {
                STOCK_DATA data = new STOCK_DATA();
                data.ServiceID = (byte)secondServiceId;
                data.StkSeq = secondStockSeq;
                data.InfoFlag = -1L;
                RTStockDataInfo.GetStockData(data);
                secondRefPrice = data.Refp;
            }
        // Identity is stored after the comparisons above, which need the old values.
        this.serviceId = serviceId;
        this.stockSeq = stockSeq;
        this.secondServiceId = secondServiceId;
        this.secondStockSeq = secondStockSeq;
        if(crosshairVisible)
        {
            if(handler != null)
            {
                Message message = new Message();
                if(!penTouch && showLine)
                    message.what = 103;
                else
                    message.what = 98;
                handler.sendMessage(message);
            }
            crosshairVisible = false;
            autoHideHandler.removeMessages(0);
        }
        // Column 0 rarely lies inside the inner rectangle, so this mostly refreshes the bars,
        // dataIndex and the name panel and keeps the crosshair hidden.
        updateCursor(0);
    }

    /**
     * Clears cursor and bars so the next draw shows the header instead of the crosshair; it sends
     * no message to the owner.
     */
    public void reset()
    {
        crosshairVisible = false;
        cursorX = -1;
        dataIndex = -1;
        primaryLine = null;
        secondaryLine = null;
        invalidate();
    }

    /**
     * Only a change of colour acts; white switches to the light theme colours for the fill and the
     * child views, and every other colour uses the dark theme.
     */
    public void setBkColor(int color)
    {
        if(bgColor != color)
        {
            bgColor = color;
            if(bgColor == 0xffffffff)
            {
                fillPaint.setColor(0xff0000ff);
                nameView.setTextColor(0xff000000);
                priceView.setBgMode(true);
                volumeView.setBgMode(true);
            } else
            {
                fillPaint.setColor(-1513408);
                nameView.setTextColor(-1);
                priceView.setBgMode(false);
                volumeView.setBgMode(false);
            }
        }
    }

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    public void setAutoRotateFlag(boolean flag)
    {
        autoRotate = flag;
    }

    public void setRotateFlag(boolean flag)
    {
        rotateEnabled = flag;
    }

    public void setHorizontalFlag(boolean isHorizontal)
    {
        horizontal = isHorizontal;
    }

    public void setMode(int mode)
    {
        this.mode = mode;
    }

    /**
     * Switching touch style also sets showLine to the same value, hides the crosshair without a
     * notification and hides the info row, so showName is left set but not shown until setShowName
     * runs again.
     */
    public void setPenTouch(boolean penTouch)
    {
        this.penTouch = penTouch;
        showLine = penTouch;
        crosshairVisible = false;
        infoLayout.setVisibility(View.GONE);
    }

    public void setShowLine(boolean showLine)
    {
        this.showLine = showLine;
    }

    /**
     * Shows or hides the info row and hides the crosshair without telling the owner.
     */
    public void setShowName(boolean showName)
    {
        this.showName = showName;
        crosshairVisible = false;
        if(this.showName)
            infoLayout.setVisibility(View.VISIBLE);
        else
            infoLayout.setVisibility(View.GONE);
    }
    
    /**
     * These three setters redraw only when the value changes; onDraw reads the flags in a fixed
     * order, so the pause title wins over the futures title.
     */
    public void setShowPauseTradeTitle(boolean isShowPauseTrade)
    {
        if(pauseTradeFlag != isShowPauseTrade)
        {
            pauseTradeFlag = isShowPauseTrade;
            invalidate();
        }
    }

    public void setShowFutureTitle(boolean showFutureTitle)
    {
        if(futureTitleFlag != showFutureTitle)
        {
            futureTitleFlag = showFutureTitle;
            invalidate();
        }
    }

    public void setShowFutureState(short futureState)
    {
        if(this.futureState != futureState)
        {
            this.futureState = futureState;
            invalidate();
        }
    }

    public void cancelAutoHide()
    {
        autoHideHandler.removeMessages(0);
    }

    /**
     * Each call queues another message without removing earlier ones, so two calls within five
     * seconds give two hide events.
     */
    public void scheduleAutoHide()
    {
        autoHideHandler.sendEmptyMessageDelayed(0, 5000L);
    }

    /**
     * Tests a touch against the close button drawn by the last crosshair draw; in portrait the hit
     * area grows by one label size to the left and downward to make the small button easier to
     * hit. Comparisons are strict, so a touch on the edge misses. A hit sends 98, hides the
     * crosshair, cancels the auto-hide and returns true.
     */
    public boolean onCloseTouched(int x, int y)
    {
        if(penTouch && crosshairVisible)
        {
            Rect rect = new Rect();
            rect.set(closeRect);
            if(!horizontal)
            {
                rect.left -= (int)chartModel.labelTextSize;
                rect.bottom += (int)chartModel.labelTextSize;
            }
            if(x > rect.left && x < rect.right && y > rect.top && y < rect.bottom)
            {
                if(handler != null)
                {
                    Message message = new Message();
                    message.what = 98;
                    handler.sendMessage(message);
                }
                crosshairVisible = false;
                autoHideHandler.removeMessages(0);
                invalidate();
                return true;
            }
        }
        return false;
    }

    /**
     * Reports a touch on the rotate button only when rotation is manual, rotation is enabled and
     * the crosshair is hidden, which are the only times the header draws that button; the hit area
     * is widened in portrait the same way as the close button.
     */
    public boolean onRotateTouched(int x, int y)
    {
        if(!autoRotate && rotateEnabled && !crosshairVisible)
        {
            Rect rect = new Rect();
            rect.set(rotateRect);
            if(!horizontal)
            {
                rect.left -= (int)chartModel.labelTextSize;
                rect.bottom += (int)chartModel.labelTextSize;
            }
            if(x > rect.left && x < rect.right && y > rect.top && y < rect.bottom)
                return true;
        }
        return false;
    }

    public PriceBar getDataLine()
    {
        return primaryLine;
    }

    public PriceBar getDataLine2()
    {
        return secondaryLine;
    }

    /**
     * Picks exactly one drawing branch in this order: name panel, pause title, futures state
     * title, line-only crosshair, full crosshair, and otherwise the status header.
     */
    @Override
    protected void onDraw(Canvas canvas)
    {
        if(!penTouch && !showLine) {
            return;
        }
        // In name mode the child views carry the content; here they only receive placeholders when
        // no stock has been set.
        if(showName)
        {
            if(stockSeq == -1)
            {
                nameView.setText("----");
                priceView.setText("----");
                volumeView.setText("----");
            }
        } else
        if(pauseTradeFlag && !crosshairVisible)
        {
            // Right-aligns the alert text two pixels inside the chart bound; the width is measured
            // with textPaint, which has the same size as alertPaint.
            canvas.drawText("暫停交易", (int)(chartModel.getBoundRect().right - textPaint.measureText("暫停交易") - 2F), textBaseline, alertPaint);
        } else
        if(futureTitleFlag)
        {
            // Each futures state 9, 0, 1 and 2 shows its own alert text at x 5; any other state
            // draws nothing.
            if(futureState == 9)
                canvas.drawText("\u66AB\u505C\u4EA4\u6613", 5F, textBaseline, alertPaint);
            else
            if(futureState == 0)
                canvas.drawText("\u8A66\u64AE\u72C0\u614B", 5F, textBaseline, alertPaint);
            else
            if(futureState == 1)
                canvas.drawText("\u7981\u522A\u72C0\u614B", 5F, textBaseline, alertPaint);
            else
            if(futureState == 2)
                canvas.drawText("\u66AB\u505C\u72C0\u614B", 5F, textBaseline, alertPaint);
        } else
        if(!penTouch && showLine)
        {
            // Line-only style draws just the vertical line at the cursor, from the inner chart top
            // to the bound bottom.
            if(crosshairVisible)
            {
                Rect boundRect = chartModel.getBoundRect();
                lineRect.set(boundRect.left + padding, chartModel.getInnerRect().top, boundRect.right, boundRect.bottom);
                canvas.drawLine(cursorX, lineRect.top, cursorX, lineRect.bottom, linePaint);
            }
        } else
        if(crosshairVisible)
        {
            Rect boundRect = chartModel.getBoundRect();
            int timeDrawn;
            // The close button is a square of about one label size in portrait and one and a half
            // label sizes in landscape, anchored at the top right of the chart bound.
            if(!horizontal)
            {
                closeRect.left = boundRect.right - (int)(chartModel.labelTextSize + 6F);
                closeRect.right = boundRect.right;
                closeRect.top = boundRect.top;
                closeRect.bottom = boundRect.top + (int)(chartModel.labelTextSize + 2.0F);
            } else
            {
                closeRect.left = boundRect.right - (int)(chartModel.labelTextSize + chartModel.labelTextSize / 2.0F + 6F);
                closeRect.right = boundRect.right;
                closeRect.top = boundRect.top;
                closeRect.bottom = boundRect.top + (int)(chartModel.labelTextSize + chartModel.labelTextSize / 2.0F + 2.0F);
            }
            int textColor = bgColor == 0xffffffff ? 0xff000000 : -1;
            lineRect.set(boundRect.left + padding, chartModel.getInnerRect().top, boundRect.right, boundRect.bottom);
            // maxX is the running x for the next text run across the header; drawX stays at the
            // left edge so the compared stock's time can fill the slot reserved when the primary
            // bar is missing.
            int maxX = lineRect.left;
            int drawX = lineRect.left;
            canvas.drawLine(cursorX, lineRect.top, cursorX, lineRect.bottom, linePaint);
            Drawable drawable = context.getResources().getDrawable(xButtonId);
            if(drawable != null)
            {
                drawable.setBounds(closeRect.left, closeRect.top, closeRect.right, closeRect.bottom);
                drawable.draw(canvas);
            }
            STOCK_NAME_INFO stkName = getStkName();
            stkName.ServiceID = (byte)serviceId;
            stkName.StockSeq = stockSeq;
            RTStockNameInfo.GetStockNameInfo(stkName);
            byte stkStep;
            // Service 2 uses the step value itself as the decimal count; other services convert it
            // with CStkStep.
            if(serviceId == 2)
            {
            	stkStep = stkName.StockName.StockStep;
	            priceDecimals = stkName.StockName.StockStep;
            }
            else
            {
            	stkStep = stkName.StockName.StockStep;
	            priceDecimals = CStkStep.StkGetDotNum(serviceId, stkStep);
            }
            STOCK_DATA stkData = getStkData();
            stkData.ServiceID = (byte)serviceId;
            stkData.StkSeq = stockSeq;
            stkData.InfoFlag = -1L;
            if(serviceId == 2)
            {
                stkData.InfoFlag = stkData.InfoFlag & ~0x60000000L;
                if(chartModel.chartOption == 1)
                    stkData.InfoFlag = stkData.InfoFlag | 0x20000000L;
                else
                if(chartModel.chartOption == 2)
                    stkData.InfoFlag = stkData.InfoFlag | 0x40000000L;
            }
            RTStockDataInfo.GetStockData(stkData);
            // The shown decimals are the valid count from the down-stop price, capped at the
            // stored count; service 2 keeps the stored count.
            if(serviceId == 2)
            	validDecimals = priceDecimals;
            else
            	validDecimals = CStkStep.StkValidDecimalFromDownStopPrice((int)stkData.DownStop, stkStep, serviceId);
            if(validDecimals > priceDecimals)
                validDecimals = priceDecimals;
            int tmpDecimals = priceDecimals;
            priceDecimals = validDecimals;
            // prices are stored with tmpDecimals digits; drop the ones beyond the valid decimals
            double scale = Math.pow(10D, tmpDecimals - priceDecimals);
            // For example with 2 stored and 1 valid decimals, scale is 10, a down stop of 9850
            // becomes 985 and a close of 12345 becomes 1234, formatted with "#0.0" as 123.4.
            int downStopScaled = (int)(stkData.DownStop / scale);
            // A primary bar with data draws time, price and volume, then a dot on the close;
            // otherwise placeholders reserve roughly the same width.
            if(primaryLine != null && primaryLine.seq != 0)
            {
                int lastMinute = primaryLine.lastSeq;
                if(mode != 2 && mode != 3 && mode != 4 && mode != 5)
                {
                    // Minute counts above 1440 wrap to a one-day clock, for example 1500 becomes
                    // 60; exactly 1440 is kept.
                    if(lastMinute > 1440)
                        lastMinute %= 1440;
                    canvas.drawText("\u6642:", maxX, textBaseline, labelPaint);
                    maxX = maxX + (int)textPaint.measureText("\u6642:");
                    String timeText = AppUtil.formatMinutesSeconds(lastMinute);
                    canvas.drawText(timeText, maxX, textBaseline, textPaint);
                    maxX = maxX + (int)textPaint.measureText(timeText) + gap;
                } else
                {
                    // Date modes draw an empty label, so the date starts at the current x.
                    canvas.drawText("", maxX, textBaseline, labelPaint);
                    maxX = maxX + (int)textPaint.measureText("");
                    String timeText = AppUtil.formatDate(lastMinute);
                    canvas.drawText(timeText, maxX, textBaseline, textPaint);
                    maxX = maxX + (int)textPaint.measureText(timeText) + gap;
                }
                // The colour is changed only when a positive reference price exists or the stock
                // is a service-6 spread; above the reference uses one colour, below uses a
                // background-dependent colour, equal uses a third, and without a reference the
                // previous colour stays.
                if(refPrice > 0L || serviceId == 6 && stkName.StockName.FutureSpread)
                    if(primaryLine.closePrice > refPrice)
                        textPaint.setColor(-1237980);
                    else
                    if(primaryLine.closePrice < refPrice)
                    {
                        if(bgColor == 0xffffffff)
                            textPaint.setColor(-16738304);
                        else
                            textPaint.setColor(-16711936);
                    } else
                    {
                        textPaint.setColor(-10185235);
                    }
                // Dividing the scaled close by 10 to the valid decimals gives the shown price, for
                // example 1234 over 10 gives 123.4.
                DecimalFormat priceFormat = formatFor(downStopScaled, priceDecimals);
                int closeScaled = (int)(primaryLine.closePrice / scale);
                canvas.drawText("\u50F9:", maxX, textBaseline, labelPaint);
                maxX = maxX + (int)textPaint.measureText("\u50F9:");
                String priceText = priceFormat.format(closeScaled / Math.pow(10D, priceDecimals));
                canvas.drawText(priceText, maxX, textBaseline, textPaint);
                maxX = maxX + (int)textPaint.measureText(priceText) + gap;
                // The label paint colour is restored after each coloured value so later labels are
                // not tinted.
                textPaint.setColor(textColor);
                canvas.drawText("\u91CF:", maxX, textBaseline, labelPaint);
                maxX = maxX + (int)textPaint.measureText("\u91CF:");
                if(bgColor == 0xffffffff)
                    textPaint.setColor(-16776961);
                else
                    textPaint.setColor(-1128192);
                String volumeText;
                // Date modes show volume in plain units, or divided by 10 with one decimal for
                // service 1 attribute 2; clock modes divide by 1000 with two decimals for that
                // attribute.
                if(mode == 2 || mode == 3 || mode == 4 || mode == 5)
                {
                    if(serviceId == 1 && stkName.StockName.StockAttrib == 2)
                        volumeText = oneDecimalFormat.format(primaryLine.volume / 10F);
                    else
                        volumeText = integerFormat.format(primaryLine.volume);
                } else
                if(serviceId == 1 && stkName.StockName.StockAttrib == 2)
                    volumeText = twoDecimalFormat.format(primaryLine.volume / 1000F);
                else
                if(serviceId == 1 && stkName.StockName.StockMarket == 5)
                {
                    if(primaryLine.volume % 1000L == 0L)
                        volumeText = wholeFormat.format((int)(primaryLine.volume / 1000L));
                    else
	                    if(primaryLine.volume > 10000000L)
	                        volumeText = wholeFormat.format((int)((primaryLine.volume + 500L) / 1000L));
	                    else
	                    if(primaryLine.volume > 1000000L)
	                        volumeText = oneDecimalFormatAlt.format((int)((primaryLine.volume + 50L) / 100L) / 10F);
	                    else
	                    if(primaryLine.volume > 100000L)
	                        volumeText = twoDecimalFormatAlt.format((int)((primaryLine.volume + 5L) / 10L) / 100F);
	                    else
	                        volumeText = threeDecimalFormat.format((int)primaryLine.volume / 1000F);
                }
                else
                    volumeText = integerFormat.format(primaryLine.volume);
                canvas.drawText(volumeText, maxX, textBaseline, textPaint);
                maxX = maxX + (int)textPaint.measureText(volumeText) + gap;
                textPaint.setColor(textColor);
                // The close is mapped to y by the chart and clamped into the inner rectangle so
                // the dot stays on the plot; it is offset one pixel right and down.
                int closeY = chartModel.priceToY(primaryLine.closePrice);
                if(closeY < chartModel.getInnerRect().top)
                    closeY = chartModel.getInnerRect().top;
                if(closeY > chartModel.getInnerRect().bottom)
                    closeY = chartModel.getInnerRect().bottom;
                canvas.drawCircle(cursorX + 1, closeY + 1, 3F, fillPaint);
                // Records whether the time slot was filled, so the compared stock draws its own
                // time only into an empty slot.
                timeDrawn = 1;
            } else
            {
                if(mode == 2 || mode == 3 || mode == 4 || mode == 5)
                {
                    canvas.drawText("", maxX, textBaseline, labelPaint);
                    maxX = maxX + (int)textPaint.measureText("");
                    // Placeholder widths come from sample strings so the compared stock's values
                    // land near where real values would put them.
                    maxX = maxX + (int)textPaint.measureText("000/00/00");
                } else
                {
                    canvas.drawText("\u6642:", maxX, textBaseline, labelPaint);
                    maxX = maxX + (int)textPaint.measureText("\u6642:");
                    maxX = maxX + (int)textPaint.measureText("00:00");
                }
                maxX = maxX + gap;
                canvas.drawText("\u50F9:", maxX, textBaseline, labelPaint);
                maxX = maxX + (int)textPaint.measureText("\u50F9:");
                maxX = maxX + (int)textPaint.measureText("00");
                maxX = maxX + gap;
                canvas.drawText("\u91CF:", maxX, textBaseline, labelPaint);
                maxX = maxX + (int)textPaint.measureText("\u91CF:");
                maxX = maxX + (int)textPaint.measureText("00");
                maxX = maxX + gap;
                timeDrawn = 0;
            }
            // Only mode 1 with a compared stock draws the second series, after the primary one on
            // the same line.
            if(mode == 1 && secondStockSeq != 0x80000000)
            {
                STOCK_NAME_INFO stkName2 = getStkName();
                stkName2.ServiceID = (byte)secondServiceId;
                stkName2.StockSeq = secondStockSeq;
                RTStockNameInfo.GetStockNameInfo(stkName2);
                byte secondStkStep = stkName2.StockName.StockStep;
                // The compared stock always converts its step with CStkStep, including when its
                // service is 2, unlike the primary stock.
                secondPriceDecimals = CStkStep.StkGetDotNum(secondServiceId, secondStkStep);
                STOCK_DATA stkData2 = getStkData();
                stkData2.ServiceID = (byte)secondServiceId;
                stkData2.StkSeq = secondStockSeq;
                stkData2.InfoFlag = -1L;
                RTStockDataInfo.GetStockData(stkData2);
                secondValidDecimals = CStkStep.StkValidDecimalFromDownStopPrice((int)stkData2.DownStop, secondStkStep, secondServiceId);
                if(secondValidDecimals > secondPriceDecimals)
                    secondValidDecimals = secondPriceDecimals;
                int secondTmpDecimals = secondPriceDecimals;
                secondPriceDecimals = secondValidDecimals;
                double secondScale = Math.pow(10D, secondTmpDecimals - secondPriceDecimals);
                int secondDownStopScaled = (int)(stkData2.DownStop / secondScale);
                if(secondaryLine != null && secondaryLine.seq != 0)
                {
                    // The compared time is drawn after the primary time label at the left edge, in
                    // the slot the placeholder reserved.
                    if(timeDrawn == 0)
                    {
                        int lastMinute = secondaryLine.lastSeq;
                        if(lastMinute > 1440)
                            lastMinute %= 1440;
                        drawX = drawX + (int)textPaint.measureText("\u6642:");
                        canvas.drawText(AppUtil.formatMinutesSeconds(lastMinute), drawX, textBaseline, textPaint);
                    }
                    // Colour follows the same rule as the primary price but against the compared
                    // reference, and without a positive reference the previous colour stays.
                    if(secondRefPrice > 0L)
                        if(secondaryLine.closePrice > secondRefPrice)
                            textPaint.setColor(-1237980);
                        else
                        if(secondaryLine.closePrice < secondRefPrice)
                        {
                            if(bgColor == 0xffffffff)
                                textPaint.setColor(-16738304);
                            else
                                textPaint.setColor(-16711936);
                        } else
                        {
                            textPaint.setColor(-10185235);
                        }
                    DecimalFormat priceFormat = formatFor(secondDownStopScaled, secondPriceDecimals);
                    int secondCloseScaled = (int)(secondaryLine.closePrice / secondScale);
                    String label;
                    // The label comes from the compared stock: one fixed label for seq 5, a
                    // name-prefix match against three fixed pairs for seq 1 with attribute 7, the
                    // second name character for market 2 attribute 2, and otherwise the first name
                    // character, each followed by a colon. A name shorter than the index used
                    // would throw.
                    if(secondStockSeq == 5)
                    {
                        label = "\u5E02:";
                    } else
                    if(secondStockSeq == 1 && stkName2.StockName.StockAttrib == 7)
                    {
                        String stockName = String.valueOf(stkName2.StockName.StockName);
                        label = String.valueOf(stockName.charAt(0)) + String.valueOf(stockName.charAt(1));
                        if(label.equals("\u53F0\u6307"))
                            label = "\u6307:";
                        else
                        if(label.equals("\u53F0\u96FB"))
                            label = "\u96FB:";
                        else
                        if(label.equals("\u53F0\u91D1"))
                            label = "\u91D1:";
                        else
                            label = String.valueOf(label.charAt(0)) + ":";
                    } else
                    if(stkName2.StockName.StockMarket == 2 && stkName2.StockName.StockAttrib == 2)
                        label = String.valueOf(String.valueOf(stkName2.StockName.StockName).charAt(1)) + ":";
                    else
                        label = String.valueOf(String.valueOf(stkName2.StockName.StockName).charAt(0)) + ":";
                    canvas.drawText(label, maxX, textBaseline, labelPaint);
                    // The x advance uses the width of the primary price label, not of the label
                    // just drawn, so both series keep the same spacing.
                    maxX = maxX + (int)textPaint.measureText("\u50F9:");
                    String priceText = priceFormat.format(secondCloseScaled / Math.pow(10D, secondPriceDecimals));
                    canvas.drawText(priceText, maxX, textBaseline, textPaint);
                    maxX = maxX + (int)textPaint.measureText(priceText) + gap;
                    textPaint.setColor(textColor);
                    canvas.drawText("\u91CF:", maxX, textBaseline, labelPaint);
                    maxX = maxX + (int)textPaint.measureText("\u91CF:");
                    if(bgColor == 0xffffffff)
                        textPaint.setColor(-16776961);
                    else
                        textPaint.setColor(-1128192);
                    String volumeText;
                    // Volume uses the clock-mode rules of the primary stock, including the market
                    // 5 thousands format; date modes do not apply here.
                    if(secondServiceId == 1 && stkName2.StockName.StockAttrib == 2)
                        volumeText = twoDecimalFormat.format(secondaryLine.volume / 1000F);
                    else
                    if(secondServiceId == 1 && stkName2.StockName.StockMarket == 5)
                    {
                        if(secondaryLine.volume % 1000L == 0L)
                            volumeText = wholeFormat.format((int)(secondaryLine.volume / 1000L));
                    	else
	                        if(secondaryLine.volume > 10000000L)
	                            volumeText = wholeFormat.format((int)((secondaryLine.volume + 500L) / 1000L));
	                        else
	                        if(secondaryLine.volume > 1000000L)
	                            volumeText = oneDecimalFormatAlt.format((int)((secondaryLine.volume + 50L) / 100L) / 10F);
	                        else
	                        if(secondaryLine.volume > 100000L)
	                            volumeText = twoDecimalFormatAlt.format((int)((secondaryLine.volume + 5L) / 10L) / 100F);
	                        else
	                            volumeText = threeDecimalFormat.format((int)secondaryLine.volume / 1000F);
                    }
                    else
                        volumeText = integerFormat.format(secondaryLine.volume);
                    canvas.drawText(volumeText, maxX, textBaseline, textPaint);
                    maxX = maxX + (int)textPaint.measureText(volumeText) + gap;
                    textPaint.setColor(textColor);
                    // map the compared price onto the primary stock's price scale
                    int scaledClose = (int)(chartModel.scalePrice(secondaryLine.closePrice, secondRefPrice) * refPrice / 10000L);
                    // The scaled close is mapped and clamped like the primary dot, putting both
                    // dots on the primary price axis.
                    int circleY = chartModel.priceToY((long)scaledClose);
                    if(circleY < chartModel.getInnerRect().top)
                        circleY = chartModel.getInnerRect().top;
                    if(circleY > chartModel.getInnerRect().bottom)
                        circleY = chartModel.getInnerRect().bottom;
                    canvas.drawCircle(cursorX + 1, circleY + 1, 3F, fillPaint);
                } else
                {
                    // With no compared bar, the label is still drawn and the price and volume
                    // widths are reserved with placeholders.
                    String label;
                    if(secondStockSeq == 5)
                    {
                        label = "\u5E02:";
                    } else
                    if(secondStockSeq == 1 && stkName2.StockName.StockAttrib == 7)
                    {
                        String stockName = String.valueOf(stkName2.StockName.StockName);
                        label = String.valueOf(stockName.charAt(0)) + String.valueOf(stockName.charAt(1));
                        if(label.equals("\u53F0\u6307"))
                            label = "\u6307:";
                        else
                        if(label.equals("\u53F0\u96FB"))
                            label = "\u96FB:";
                        else
                        if(label.equals("\u53F0\u91D1"))
                            label = "\u91D1:";
                        else
                            label = String.valueOf(label.charAt(0)) + ":";
                    } else
                    if(stkName2.StockName.StockMarket == 2 && stkName2.StockName.StockAttrib == 2)
                        label = String.valueOf(String.valueOf(stkName2.StockName.StockName).charAt(1)) + ":";
                    else
                        label = String.valueOf(String.valueOf(stkName2.StockName.StockName).charAt(0)) + ":";
                    canvas.drawText(label, maxX, textBaseline, labelPaint);
                    maxX = maxX + (int)textPaint.measureText("\u50F9:");
                    maxX = maxX + (int)textPaint.measureText("00");
                    maxX = maxX + gap;
                    canvas.drawText("\u91CF:", maxX, textBaseline, labelPaint);
                    maxX = maxX + (int)textPaint.measureText("\u91CF:");
                    maxX = maxX + (int)textPaint.measureText("00");
                    maxX = maxX + gap;
                }
            }
        } else
        {
            // Header shown when the crosshair is hidden: an optional rotate button at the right,
            // alert text at the left, and market status or last update time right-aligned.
            Rect boundRect = chartModel.getBoundRect();
            int[] gradientColors = {-16777095, -16750900};
            if(!horizontal)
            {
                // The rotate button is two label sizes wide at the top right; its icon is inset by
                // half a label size sideways in portrait and by a quarter on all sides in
                // landscape.
                rotateRect.left = boundRect.right - (int)(chartModel.labelTextSize * 2.0F + 6F);
                rotateRect.right = boundRect.right;
                rotateRect.top = boundRect.top - 3;
                rotateRect.bottom = boundRect.top + (int)(chartModel.labelTextSize + 2.0F);
                rotateIconRect.set(rotateRect);
                rotateIconRect.left = rotateRect.left + (int)(chartModel.labelTextSize / 2.0F);
                rotateIconRect.right = rotateRect.right - (int)(chartModel.labelTextSize / 2.0F);
                rotateIconRect.top = rotateRect.top + 2;
                rotateIconRect.bottom = rotateRect.bottom - 2;
            } else
            {
                rotateRect.left = boundRect.right - (int)(chartModel.labelTextSize * 2.0F + 6F);
                rotateRect.right = boundRect.right;
                rotateRect.top = boundRect.top;
                rotateRect.bottom = boundRect.top + (int)(chartModel.labelTextSize * 2.0F + 2.0F);
                rotateIconRect.set(rotateRect);
                rotateIconRect.left = rotateRect.left + (int)(chartModel.labelTextSize / 4F);
                rotateIconRect.right = rotateRect.right - (int)(chartModel.labelTextSize / 4F);
                rotateIconRect.top = rotateRect.top + (int)(chartModel.labelTextSize / 4F);
                rotateIconRect.bottom = rotateRect.bottom - (int)(chartModel.labelTextSize / 4F);
            }
            // The button is painted only for manual rotation, with a gradient in portrait and a
            // flat rounded frame in landscape.
            if(!autoRotate)
            {
                painter.setCanvas(canvas);
                if(!horizontal)
                {
                    painter.fillGradientRoundRect(gradientColors, 3, rotateRect, (short) 0);
                } 
                else
                {
                    painter.fillRoundRect(frameColor, 3, rotateRect);
                }
                Drawable drawable = context.getResources().getDrawable(rotateIconId);
                if(drawable != null)
                {
                    drawable.setBounds(rotateIconRect.left, rotateIconRect.top, rotateIconRect.right, rotateIconRect.bottom);
                    drawable.draw(canvas);
                }
            }
            boolean draw = false;
            // Status texts for the four status bits are enabled only for service 1 stocks in
            // market 1 or 2.
            if(serviceId == 1)
            {
                STOCK_NAME_INFO usName = new STOCK_NAME_INFO();
                usName.ServiceID = (byte)serviceId;
                usName.StockSeq = stockSeq;
                RTStockNameInfo.GetStockNameInfo(usName);
                if(usName.StockName.StockMarket == 1 || usName.StockName.StockMarket == 2)
                    draw = true;
            }
            STOCK_DATA stkData3 = getStkData();
            stkData3.ServiceID = (byte)serviceId;
            stkData3.StkSeq = stockSeq;
            stkData3.InfoFlag = -1L;
            if(serviceId == 2)
            {
                stkData3.InfoFlag = stkData3.InfoFlag & ~0x60000000L;
                if(chartModel.chartOption == 1)
                    stkData3.InfoFlag = stkData3.InfoFlag | 0x20000000L;
                else
                if(chartModel.chartOption == 2)
                    stkData3.InfoFlag = stkData3.InfoFlag | 0x40000000L;
            }
            RTStockDataInfo.GetStockData(stkData3);
            int rightEdge;
            // Right-aligned header text ends two pixels left of the rotate button when it is
            // shown, and otherwise at the chart's right edge.
            if(!autoRotate)
                rightEdge = rotateRect.left - 2;
            else
                rightEdge = chartModel.getBoundRect().right;
            // Service 6 checks the two top status bits of the stock data, and service 2 checks the
            // two low bits of the option info queried with the call or put side from the chart
            // option; either case draws an alert at x 5.
            if(serviceId == 6)
            {
                if((stkData3.StkStatus & 0x80000000) != 0 || (stkData3.StkStatus & 0x40000000) != 0)
                    canvas.drawText("\u66AB\u505C\u50F9\u7A69", 5F, textBaseline, alertPaint);
            } else
            if(serviceId == 2)
            {
                OPT_STOCK_INFO optstkInfo = getOptStockInfo();
                optstkInfo.ServiceID = (byte)serviceId;
                optstkInfo.StockSeq = stockSeq;
                if(chartModel.chartOption == 1)
                    optstkInfo.CallPUTStatus = 0;
                else
                if(chartModel.chartOption == 2)
                    optstkInfo.CallPUTStatus = 1;
                else
                    optstkInfo.CallPUTStatus = 0;
                RTStockNameInfo.GetOptionStockInfo(optstkInfo);
                if((optstkInfo.StkStatus & 2) != 0 || (optstkInfo.StkStatus & 1) != 0)
                    canvas.drawText("\u66AB\u505C\u50F9\u7A69", 5F, textBaseline, alertPaint);
            }
            // Only the first matching status bit is shown, checked in this order; with none set,
            // the last update time is shown.
            if(draw && (stkData3.StkStatus & 0x400000) != 0)
                canvas.drawText("\u958B\u76E4\u524D\u8A66\u64AE\u72C0\u614B", rightEdge - textPaint.measureText("\u958B\u76E4\u524D\u8A66\u64AE\u72C0\u614B") - 2F, textBaseline, alertPaint);
            else
            if(draw && (stkData3.StkStatus & 0x4000000) != 0)
                canvas.drawText("\u5EF6\u5F8C\u958B\u76E4\u72C0\u614B", rightEdge - textPaint.measureText("\u5EF6\u5F8C\u958B\u76E4\u72C0\u614B") - 2F, textBaseline, alertPaint);
            else
            if(draw && (stkData3.StkStatus & 0x800000) != 0)
                canvas.drawText("\u6536\u76E4\u524D\u8A66\u64AE\u72C0\u614B", rightEdge - textPaint.measureText("\u6536\u76E4\u524D\u8A66\u64AE\u72C0\u614B") - 2F, textBaseline, alertPaint);
            else
            if(draw && (stkData3.StkStatus & 0x8000000) != 0)
                canvas.drawText("\u5EF6\u5F8C\u6536\u76E4\u72C0\u614B", rightEdge - textPaint.measureText("\u5EF6\u5F8C\u6536\u76E4\u72C0\u614B") - 2F, textBaseline, alertPaint);
            else
            {
                int tickTime = (int)stkData3.TickTime;
                if(tickTime > 0)
                {
                    // The tick time is an offset from the chart's start minute, for example 30
                    // plus 540 gives 570, wrapped above 1440; a non-positive tick time shows the
                    // label alone.
                    int tickMin = tickTime + chartModel.startMinute;
                    if(tickMin > 1440)
                        tickMin %= 1440;
                    String updateText = "\u66F4\u65B0  " + AppUtil.formatMinutesSeconds(tickMin);
                    canvas.drawText(updateText, rightEdge - textPaint.measureText(updateText) - 2F, textBaseline, textPaint);
                } else
                {
                    canvas.drawText("\u66F4\u65B0  ", rightEdge - textPaint.measureText("\u66F4\u65B0  ") - 2F, textBaseline, textPaint);
                }
            }
        }
        super.onDraw(canvas);
    }

    /**
     * Sets the cursor column, snaps it to a nearby bar and updates visibility with owner
     * notifications; in name mode it instead refreshes the three child views from live data. Does
     * nothing when both penTouch and showLine are false.
     */
    public void updateCursor(int index)
    {
        int tmpIndex;

        if(!penTouch && !showLine) {
            return;
        }
        cursorX = index;
        if(!showName)
        {
            // look up to two columns to either side for the nearest bar with data
            for (int i = 0; i < 3; i++) {
                // Offsets are tried in the order 0, +1, -1, +2, -2; at each offset the primary bar
                // is checked before the compared bar, and if nothing is found cursorX stays at the
                // given index.
                primaryLine = chartModel.getBar(index + i);
                if(primaryLine != null && primaryLine.seq != 0)
                {
                    cursorX = (index + i);
                    break;
                }
                if(i != 0)
                {
                    primaryLine = chartModel.getBar(index - i);
                    if(primaryLine != null && primaryLine.seq != 0)
                    {
                        cursorX = (index - i);
                        break;
                    }
                }
                if(secondStockSeq == 0x80000000)
                    continue;
                secondaryLine = chartModel.getCompareBar(index + i);
                if(secondaryLine != null && secondaryLine.seq != 0)
                {
                    cursorX = (index + i);
                    break;
                }
                if(i != 0)
                {
                    secondaryLine = chartModel.getCompareBar(index - i);
                    if(secondaryLine != null && secondaryLine.seq != 0)
                    {
                        cursorX = (index - i);
                        break;
                    }
                }
            }

            // Both bars are fetched again at the final column, since the loop may have stopped on
            // the compared bar while primaryLine was read at another offset.
            primaryLine = chartModel.getBar(cursorX);
            if(secondStockSeq != 0x80000000)
                secondaryLine = chartModel.getCompareBar(cursorX);
            else
                secondaryLine = null;
            if(primaryLine != null && primaryLine.seq != 0)
                tmpIndex = primaryLine.seq;
            else
                tmpIndex = -1;
            dataIndex = tmpIndex;

            // Strictly inside the inner rectangle the crosshair is shown, and the owner gets 101
            // in line-only style or 99 otherwise only on the first show.
            if(cursorX > chartModel.getInnerRect().left && cursorX < chartModel.getInnerRect().right)
            {
                if(!crosshairVisible && handler != null)
                {
                    Message message = new Message();
                    if(!penTouch && showLine)
                        message.what = 101;
                    else
                        message.what = 99;
                    handler.sendMessage(message);
                }
                crosshairVisible = true;
            } else
            {
                // Leaving the area with a positive column hides the crosshair with a 103 or 98
                // message; a column of zero or less hides it silently.
                if(cursorX > 0 && crosshairVisible)
                {
                    if(crosshairVisible && handler != null)
                    {
                        Message message1 = new Message();
                        if(!penTouch && showLine)
                            message1.what = 103;
                        else
                            message1.what = 98;
                        handler.sendMessage(message1);
                    }
                    crosshairVisible = false;
                    autoHideHandler.removeMessages(0);
                } else
                if(cursorX <= chartModel.getInnerRect().left || cursorX >= chartModel.getInnerRect().right)
                {
                    crosshairVisible = false;
                    autoHideHandler.removeMessages(0);
                }
            }
        } else
        {
            new String();
            float titleFontSize = chartModel.titleTextSize;
            STOCK_DATA data = new STOCK_DATA();
            data.ServiceID = (byte)serviceId;
            data.StkSeq = stockSeq;
            data.InfoFlag = -1L;
            if(serviceId == 2)
            {
                data.InfoFlag = data.InfoFlag & ~0x60000000L;
                if(chartModel.chartOption == 1)
                    data.InfoFlag = data.InfoFlag | 0x20000000L;
                else
                if(chartModel.chartOption == 2)
                    data.InfoFlag = data.InfoFlag | 0x40000000L;
            }
            RTStockDataInfo.GetStockData(data);
            // Name mode reads the live close, down stop and total volume rather than a bar, and
            // also refreshes the cached reference price.
            refPrice = data.Refp;
            long close = data.Close;
            long downStop = data.DownStop;
            long volume = data.VolTot;
            STOCK_NAME_INFO stkName = new STOCK_NAME_INFO();
            stkName.ServiceID = (byte)serviceId;
            stkName.StockSeq = stockSeq;
            RTStockNameInfo.GetStockNameInfo(stkName);
            // A null name shows the placeholder "----".
            String name = "----";
            if(stkName.StockName.StockName != null)
                name = String.valueOf(stkName.StockName.StockName);
            byte stkStep = stkName.StockName.StockStep;
            priceDecimals = CStkStep.StkGetDotNum(serviceId, stkStep);
            validDecimals = CStkStep.StkValidDecimalFromDownStopPrice((int)downStop, stkStep, serviceId);
            nameView.setTextSize(0, titleFontSize);
            // The width check needs a laid-out view; before the first layout the width is 0 and
            // the font stays at the title size. With a title size of 20 the loop stops at 10 at
            // the smallest.
            int w = nameView.getWidth();
            // shrink the name font until it fits, down to half the title size
            if((int)nameView.getPaint().measureText(name) > w && w > 0)
                do
                {
                    titleFontSize--;
                    nameView.setTextSize(0, titleFontSize);
                } while(titleFontSize > chartModel.titleTextSize / 2.0F && (int)nameView.getPaint().measureText(name) > w);
            nameView.setText(name);
            if(bgColor == 0xffffffff)
                priceView.setScaledValue(close, true, priceDecimals, 0xff000000, validDecimals);
            else
                priceView.setScaledValue(close, true, priceDecimals, -1, validDecimals);
            volumeView.setChangeScaled(close, refPrice, volume, priceDecimals, validDecimals);
        }
        invalidate();
    }

    /**
     * Gives each child of the info row a third of the offered width before normal measuring, for
     * example 900 pixels gives 300 each, with any remainder left unused.
     */
    @Override
    protected void onMeasure(int widthMeasureSpce, int hightMeasuredSpce)
    {
        int totalWidth = android.view.View.MeasureSpec.getSize(widthMeasureSpce);
        int oneThirdWidth = totalWidth / 3;
        android.widget.LinearLayout.LayoutParams nameParams = (android.widget.LinearLayout.LayoutParams)nameView.getLayoutParams();
        android.widget.LinearLayout.LayoutParams priceParams = (android.widget.LinearLayout.LayoutParams)priceView.getLayoutParams();
        android.widget.LinearLayout.LayoutParams volParams = (android.widget.LinearLayout.LayoutParams)volumeView.getLayoutParams();
        nameParams.width = oneThirdWidth;
        priceParams.width = oneThirdWidth;
        volParams.width = oneThirdWidth;
        super.onMeasure(widthMeasureSpce, hightMeasuredSpce);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
    }

    /**
     * Each call returns a new empty record for the service lookups to fill, so no state is shared
     * between draws.
     */
    private STOCK_NAME_INFO getStkName()
    {
        return new STOCK_NAME_INFO();
    }

    private STOCK_DATA getStkData()
    {
        return new STOCK_DATA();
    }

    private OPT_STOCK_INFO getOptStockInfo()
    {
        return new OPT_STOCK_INFO();
    }

    /**
     * Maps a decimal count of 1 to 4 to a pattern with that many fixed decimals; 0, negative or
     * larger counts give a whole-number pattern. A new formatter is built on each call.
     */
    private DecimalFormat formatFor(int i, int priceDecimals)
    {
        DecimalFormat format = null;
        if(priceDecimals == 1)
            format = new DecimalFormat("#0.0");
        else
        if(priceDecimals == 2)
            format = new DecimalFormat("#0.00");
        else
        if(priceDecimals == 3)
            format = new DecimalFormat("#0.000");
        else
        if(priceDecimals == 4)
            format = new DecimalFormat("#0.0000");
        else
            format = new DecimalFormat("#0");
        return format;
    }

}
