/*
 * Draws a tap cursor overlay and a row of value labels on top of a MarketChartView. setBaseLayout
 * must run before any drawing, because onDraw, setCursor and closeIfTapped read the chart's rects,
 * text sizes and ticks. setCursor snaps the cursor to a nearby tick and shows the overlay while
 * the cursor is inside the chart's inner rect. onDraw then draws a close icon, a vertical line and
 * dots for price and volume, and fills price or time label slots from the selected TickItem. While
 * the overlay is hidden it shows a header line and the chart's current tick instead;
 * closeIfTapped, setStock and setCursor outside the inner rect hide it.
 */
package com.syronex.ui.marketchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.ResourceHelper;

import java.text.DecimalFormat;

public class TickChartView
        extends LinearLayout
{
    /**
     * Null until setBaseLayout; almost every method dereferences it, so that call must come first.
     */
    private MarketChartView chartView;
    private TickItem tickItem;
    private int serviceId;
    private Context context;
    private int bkColor = 0xFF000000;
    private int closeIconRes;
    /**
     * Pixel x of the cursor line; -1 after reset.
     */
    private int cursorX = -1;
    private int gap = 2;
    /**
     * Horizontal inset for the header text and the left edge of the cursor line rect; the
     * constructor raises it from 10 to 11.
     */
    private int labelOffset = 10;
    private int decimalDigits;
    private int stockSeq = -1;
    /**
     * Starts at -1 so the first setStock always fetches stock data.
     */
    private long refPrice = -1L;
    private boolean visible = false;

    /**
     * True selects the four price label slots, false the three time label slots.
     */
    private boolean tekChart = true;

    /**
     * Index of the tick under the cursor, or -1 when the cursor holds no tick with a nonzero
     * index.
     */
    public int selectedIndex = -1;

    private Paint headerPaint;
    private Paint altValuePaint;
    private Paint valuePaint;
    private Paint lineBPaint;
    private Paint linePaint;
    private Paint lineGPaint;

    private Rect lineRect;
    private Rect closeRect;

    private int titleBaseline = 0;

    /**
     * Message 0 is posted by startHideTimer with a 5000 ms delay and removed by stopHideTimer,
     * closeIfTapped, setStock and setCursor.
     */
    private Handler blinkHandler = new Handler()
    {

        @Override
        public void handleMessage(Message message)
        {
            if (visible = false)
                visible = true;
            else
            {
                visible = false;
                invalidate();
            }
            super.handleMessage(message);
        }
    };

    public TickChartView(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        setOrientation(1);
        setDuplicateParentStateEnabled(true);
        setBackgroundColor(0);
        this.context = context;
        setWillNotDraw(false);
        // The close icon is resolved by resource name once here; onDraw loads the drawable from
        // this id on each frame.
        closeIconRes = (new ResourceHelper(this.context)).getDrawableId("x_button");
        lineRect = new Rect();
        closeRect = new Rect();
        lineBPaint = new Paint();
        lineBPaint.setStyle(android.graphics.Paint.Style.FILL);
        lineBPaint.setColor(0xFFE8E840);
        lineGPaint = new Paint();
        lineGPaint.setStyle(android.graphics.Paint.Style.FILL);
        lineGPaint.setColor(0xFFED1C24);
        linePaint = new Paint();
        // Flag 1 is Paint.ANTI_ALIAS_FLAG, so text drawn with these three paints is antialiased.
        headerPaint = new Paint(1);
        altValuePaint = new Paint(1);
        valuePaint = new Paint(1);
        gap++;
        // After these increments labelOffset is 11 and gap is 3.
        labelOffset++;
    }

    public void setBaseLayout(MarketChartView marketchartview)
    {
        // Text starts white and turns black only on a white background, so bkColor must be set
        // before this call for the header colors to match.
        int counter = 0xFFFFFFFF;
        chartView = marketchartview;
        if (bkColor == 0xFFFFFFFF)
            counter = 0xFF000000;
        // -1 and 0xFFFFFFFF are the same int, so this again tests for a white background: grey
        // cursor line on white, white line otherwise.
        if (bkColor == -1)
            linePaint.setColor(0xFF888888);
        else
            linePaint.setColor(-1);
        headerPaint.setColor(counter);
        headerPaint.setTextSize(chartView.timeTextSize);
        // The header text is drawn with its baseline at one text height from the top.
        titleBaseline = (int)chartView.timeTextSize;
        altValuePaint.setColor(counter);
        altValuePaint.setTextSize(chartView.timeTextSize);
        valuePaint.setStyle(android.graphics.Paint.Style.FILL);
        // Value text is narrowed to 80 percent width and centered, since onDraw places it at each
        // label rect's centerX.
        valuePaint.setTextScaleX(0.8F);
        valuePaint.setTextSize(chartView.valueTextSize);
        valuePaint.setTextAlign(android.graphics.Paint.Align.CENTER);
    }

    public void setStock(int serviceId, int stockSeq)
    {
        // Reference price is fetched only for a new stock or while the stored one is not positive,
        // so repeat calls for the same stock skip the lookup.
        if(serviceId != this.serviceId || stockSeq != this.stockSeq || refPrice <= 0L) {
            STOCK_DATA stock_data = new STOCK_DATA();
            stock_data.ServiceID = (byte)serviceId;
            stock_data.StkSeq = stockSeq;
            stock_data.InfoFlag = -1L;
            RTStockDataInfo.GetStockData(stock_data);
            this.refPrice = stock_data.Refp;
        }

        // A switch hides the overlay and cancels its pending timer before the cursor is
        // reselected.
        if(visible) {
            visible = false;
            blinkHandler.removeMessages(0);
        }
        this.serviceId = serviceId;
        this.stockSeq = stockSeq;
        // Re-runs the cursor search at x 0 so selectedIndex and tickItem match the new stock.
        setCursor(0);
    }

    /**
     * Clears the cursor and tick so the next onDraw takes the chart's current tick and shows the
     * header line.
     */
    public void reset()
    {
        visible = false;
        cursorX = -1;
        selectedIndex = -1;
        tickItem = null;
        invalidate();
    }

    public void setBkColor(int i)
    {
        // Only a change of color updates the price dot paint: blue on white, yellow on any other
        // background.
        if(bkColor != i) {
            bkColor = i;
            if(bkColor == 0xFFFFFFFF) {
                lineBPaint.setColor(0xFF0000FF);
            } else {
                lineBPaint.setColor(0xFFE8E840);
            }
        }
    }

    public void setTekChart(boolean flag)
    {
        tekChart = flag;
    }

    public void stopHideTimer()
    {
        blinkHandler.removeMessages(0);
    }

    public void startHideTimer()
    {
        blinkHandler.sendEmptyMessageDelayed(0, 5000L);
    }

    public boolean closeIfTapped(int x, int y)
    {
        if (this.visible)
        {
            // A copy keeps closeRect intact while the hit area grows one text size to the left and
            // one down: closeRect 274..298 by 8..32 with text size 20 tests 254..298 by 8..52.
            Rect rect = new Rect();
            rect.set(this.closeRect);
            rect.left -= ((int)this.chartView.timeTextSize);
            rect.bottom += ((int)this.chartView.timeTextSize);
            // Strict comparisons exclude the edges; a tap on the border is not a hit.
            if ((x > rect.left) && (x < rect.right) && (y > rect.top) && (y < rect.bottom))
            {
                this.visible = false;
                this.blinkHandler.removeMessages(0);
                invalidate();
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if(visible) {
            Rect boundRect = chartView.getBoundRect();
            // The icon sits in the chart's top-right corner: bound right 300, top 10 and text size
            // 20 give 274..298 by 8..32.
            closeRect.left = boundRect.right - ((int)(6F + chartView.timeTextSize));
            closeRect.right = boundRect.right - 2;
            closeRect.top = boundRect.top - 2;
            closeRect.bottom = boundRect.top + ((int)(2F + chartView.timeTextSize));
            Drawable drawable = context.getResources().getDrawable(closeIconRes);
            if(drawable != null) {
                drawable.setBounds(closeRect.left, closeRect.top, closeRect.right, closeRect.bottom);
                drawable.draw(canvas);
            }
            // The line spans from the inner rect's top to the bound rect's bottom, at cursorX.
            lineRect.set(boundRect.left + labelOffset, chartView.getInnerRect().top, boundRect.right, boundRect.bottom);
            canvas.drawLine(cursorX, lineRect.top, cursorX, lineRect.bottom, linePaint);
            // An index of 0 counts as no tick, so no dots are drawn for it.
            if(tickItem != null && tickItem.index != 0) {
                // -1 and 0x80000000 are taken as no price, so no price dot is drawn.
                if(tickItem.last != -1L && tickItem.last != 0x80000000) {
                    int i = chartView.priceToY(tickItem.last);
                    // The dot's y is clamped to the inner rect so off-scale prices are pinned to
                    // its top or bottom edge.
                    if(i < chartView.getInnerRect().top)
                        i = chartView.getInnerRect().top;
                    if(i > chartView.getInnerRect().bottom)
                        i = chartView.getInnerRect().bottom;
                    canvas.drawCircle(cursorX + 1, i + 1, 3F, lineBPaint);
                }
                if(tickItem.volume > 0L) {
                    // The volume dot is red with price labels and yellow with time labels.
                    if(tekChart)
                        lineGPaint.setColor(0xFFED1C24);
                    else
                        lineGPaint.setColor(0xFFE8E840);
                    int j = chartView.axisValueToY(tickItem.volume);
                    if(j < chartView.getInnerRect().top)
                        j = chartView.getInnerRect().top;
                    if(j > chartView.getInnerRect().bottom)
                        j = chartView.getInnerRect().bottom;
                    canvas.drawCircle(cursorX + 1, j + 1, 3F, lineGPaint);
                }
            }
        } else {
            // While hidden, the header line is drawn and the chart's own current tick replaces the
            // cursor tick, so the labels below show that tick.
            canvas.drawText("期交所-臺指選擇權波動率指數以CBOE新VIX指數", chartView.getBoundRect().left + labelOffset, titleBaseline, headerPaint);
            tickItem = chartView.getTickItem();
        }
        // The stock's step code is looked up on each draw to get its decimal digits, which scale
        // every price and change value below.
        STOCK_NAME_INFO stock_name_info = getStkName();
        stock_name_info.ServiceID = (byte)serviceId;
        stock_name_info.StockSeq = stockSeq;
        RTStockNameInfo.GetStockNameInfo(stock_name_info);
        byte byte0 = stock_name_info.StockName.StockStep;
        decimalDigits = CStkStep.StkGetDotNum(serviceId, byte0);
        if(tickItem != null && tickItem.index != 0) {
            if(bkColor == 0xFFFFFFFF)
                valuePaint.setColor(0xFF000000);
            else
                valuePaint.setColor(-1);
            // Price layout: slot 0 date, 1 last price, 2 change from reference, 3 volume, each
            // drawn 2 pixels above its rect's bottom.
            if(tekChart) {
                canvas.drawText(formatDate(tickItem.time), chartView.priceLabelRects[0].centerX(), -2 + chartView.priceLabelRects[0].bottom, valuePaint);
                // Red above the reference price, green below it (darker green on white), blue when
                // equal.
                if(tickItem.last > tickItem.refPrice)
                    valuePaint.setColor(0xFFED1C24);
                else
                if(tickItem.last < tickItem.refPrice) {
                    if(bkColor == 0xFFFFFFFF)
                        valuePaint.setColor(0xFF009800);
                    else
                        valuePaint.setColor(0xFF00ff00);
                } else {
                    valuePaint.setColor(0xFF6495ED);
                }
                DecimalFormat decimalformat = decimalFormat(decimalDigits);
                DecimalFormat decimalformat1 = decimalFormat(2);
                int lastPrice = (int)tickItem.last;
                // Prices are stored as integers scaled by 10^digits: last 12345 with 2 digits
                // prints 123.45.
                double k = Math.pow(10D, decimalDigits);
                double laste = lastPrice;
                String priceText = decimalformat.format(laste / k);
                canvas.drawText(priceText, chartView.priceLabelRects[1].centerX(), -2 + chartView.priceLabelRects[1].bottom, valuePaint);
                // Change is last minus the tick's reference price; with 2 digits, 12345 against
                // 12300 prints +0.45, and a negative change keeps the sign from formatting.
                int l = (int)(tickItem.last - tickItem.refPrice);
                String changeText;
                if(l > 0) {
                    double l2 = l;
                    double k2 = Math.pow(10D, decimalDigits);
                    changeText = "+" + decimalformat.format(l2 / k2);
                } else {
                    double l2 = l;
                    double k2 = Math.pow(10D, decimalDigits);
                    changeText = decimalformat.format(l2 / k2);
                }
                canvas.drawText(changeText, chartView.priceLabelRects[2].centerX(), -2 + chartView.priceLabelRects[2].bottom, valuePaint);
                // A volume of -1 means no volume, shown as a placeholder in the default text
                // color.
                if(tickItem.volume == -1L) {
                    if(bkColor == 0xFFFFFFFF)
                        valuePaint.setColor(0xFF000000);
                    else
                        valuePaint.setColor(-1);
                    canvas.drawText("  ---", chartView.priceLabelRects[3].centerX(), -2 + chartView.priceLabelRects[3].bottom, valuePaint);
                } else {
                    if(bkColor == 0xFFFFFFFF)
                        valuePaint.setColor(0xFF0000ff);
                    else
                        valuePaint.setColor(0xFFE8E840);
                    // Volume is divided by 100 and shown with two decimals: 1234 prints 12.34.
                    int i1 = (int)tickItem.volume;
                    double volumeValue = i1;
                    double b3 = Math.pow(10D, 2D);
                    String volumeText = decimalformat1.format(volumeValue / b3);
                    canvas.drawText(volumeText, chartView.priceLabelRects[3].centerX(), -2 + chartView.priceLabelRects[3].bottom, valuePaint);
                }
            } else
            {
                // Time layout: slot 0 time, 1 volume, 2 change; a time of -1 shows a placeholder.
                if(tickItem.time == -1)
                    canvas.drawText("  ---", chartView.timeLabelRects[0].centerX(), -2 + chartView.timeLabelRects[0].bottom, valuePaint);
                else
                    canvas.drawText(formatTime(tickItem.time), chartView.timeLabelRects[0].centerX(), -2 + chartView.timeLabelRects[0].bottom, valuePaint);
                DecimalFormat decimalformat2 = decimalFormat(2);
                if(tickItem.volume == -1L) {
                    if(bkColor == 0xFFFFFFFF)
                        valuePaint.setColor(0xFF000000);
                    else
                        valuePaint.setColor(-1);
                    canvas.drawText("  ---", chartView.timeLabelRects[1].centerX(), -2 + chartView.timeLabelRects[1].bottom, valuePaint);
                    canvas.drawText("  ---", chartView.timeLabelRects[2].centerX(), -2 + chartView.timeLabelRects[2].bottom, valuePaint);
                } else
                {
                    // With time labels, color follows the sign of the tick's change field instead
                    // of last against reference.
                    if(tickItem.change > 0L)
                        valuePaint.setColor(0xFFED1C24);
                    else
                    if(tickItem.change < 0L) {
                        if(bkColor == 0xFFFFFFFF)
                            valuePaint.setColor(0xFF009800);
                        else
                            valuePaint.setColor(0xFF00ff00);
                    } else {
                        valuePaint.setColor(0xFF6495ED);
                    }
                    int j1 = (int)tickItem.volume;
                    double volumeValue = j1;
                    double e3 = Math.pow(10D, 2D);
                    String volumeText = decimalformat2.format(volumeValue / e3);
                    canvas.drawText(volumeText, chartView.timeLabelRects[1].centerX(), -2 + chartView.timeLabelRects[1].bottom, valuePaint);
                    int k1 = (int)tickItem.change;
                    // A zero change shows a placeholder rather than 0.00; nonzero values are
                    // divided by 100 with an explicit plus sign when positive.
                    if(k1 == 0) {
                        if(bkColor == 0xFFFFFFFF)
                            valuePaint.setColor(0xFF000000);
                        else
                            valuePaint.setColor(-1);
                        canvas.drawText("  ---", chartView.timeLabelRects[2].centerX(), -2 + chartView.timeLabelRects[2].bottom, valuePaint);
                    } else
                    {
                        String changeText;
                        if(k1 > 0) {
                            double j2 = k1;
                            double i3 = Math.pow(10D, 2D);
                            changeText = "+" + decimalformat2.format(j2 / i3);
                        } else {
                            double j2 = k1;
                            double i3 = Math.pow(10D, 2D);
                            changeText = decimalformat2.format(j2 / i3);
                        }
                        canvas.drawText(changeText, chartView.timeLabelRects[2].centerX(), -2 + chartView.timeLabelRects[2].bottom, valuePaint);
                    }
                }
            }
        } else if(!visible && tickItem == null) {
            if(bkColor == 0xFFFFFFFF)
                valuePaint.setColor(0xFF000000);
            else
                valuePaint.setColor(-1);
            if(tekChart) {
                canvas.drawText("  ---", chartView.priceLabelRects[0].centerX(), -2 + chartView.priceLabelRects[0].bottom, valuePaint);
                canvas.drawText("  ---", chartView.priceLabelRects[1].centerX(), -2 + chartView.priceLabelRects[1].bottom, valuePaint);
                canvas.drawText("  ---", chartView.priceLabelRects[2].centerX(), -2 + chartView.priceLabelRects[2].bottom, valuePaint);
                canvas.drawText("  ---", chartView.priceLabelRects[3].centerX(), -2 + chartView.priceLabelRects[3].bottom, valuePaint);
            } else {
                canvas.drawText("  ---", chartView.timeLabelRects[0].centerX(), -2 + chartView.timeLabelRects[0].bottom, valuePaint);
                canvas.drawText("  ---", chartView.timeLabelRects[1].centerX(), -2 + chartView.timeLabelRects[1].bottom, valuePaint);
                canvas.drawText("  ---", chartView.timeLabelRects[2].centerX(), -2 + chartView.timeLabelRects[2].bottom, valuePaint);
            }
        }

        super.onDraw(canvas);
    }

    // Moves the cursor to the nearest tick at most two positions away
    public void setCursor(int cursorX) {
        // The search tries i first, then i+1 and i-1, then i+2 and i-2, and stops at the first
        // tick whose index is nonzero.
        int i = cursorX;
        int j = 0;
        for(int k = 0; k < 3; k++) {
            tickItem = chartView.getTick(i + k);
            if(tickItem != null && tickItem.index != 0) {
                j = k;
                break;
            }
            // At k = 0 the backward probe would repeat i, so it is skipped.
            if(k == 0)
                continue;
            tickItem = chartView.getTick(i - k);
            if(tickItem != null && tickItem.index != 0) {
                j = -k;
                break;
            }
        }
        // With no tick found, j stays 0 and the cursor keeps its x: from 100, a tick only at 99
        // moves it to 99, and none within two leaves it at 100.
        if(j != 0)
            cursorX += j;
        // The tick is fetched again at the final x so tickItem matches the cursor even when no
        // tick was found.
        tickItem = chartView.getTick(cursorX);
        this.cursorX = cursorX;
        if(tickItem != null && tickItem.index != 0)
            selectedIndex = tickItem.index;
        else
            selectedIndex = -1;
        // The overlay shows only strictly inside the inner rect; outside it is hidden only when x
        // is positive, so x 0 from setStock leaves visibility as it was.
        if(cursorX > chartView.getInnerRect().left && cursorX < chartView.getInnerRect().right) {
            visible = true;
        } else {
            if(cursorX > 0 && visible) {
                visible = false;
                blinkHandler.removeMessages(0);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int mWidthMeasureSpec, int mHeightMeasureSpec) {
        super.onMeasure(mWidthMeasureSpec, mHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private STOCK_NAME_INFO getStkName() {
        return new STOCK_NAME_INFO();
    }

    /**
     * One to four digits give that many decimals; any other count, 0 or 5 for example, prints
     * whole numbers.
     */
    private DecimalFormat decimalFormat(int decimals) {
        if(decimals == 1)
            return new DecimalFormat("#0.0");
        if(decimals == 2)
            return new DecimalFormat("#0.00");
        if(decimals == 3)
            return new DecimalFormat("#0.000");
        if(decimals == 4)
            return new DecimalFormat("#0.0000");
        else
            return new DecimalFormat("#0");
    }

    /**
     * Splits the number into groups by 10000 and 100: 71203 gives 7-12-03.
     */
    private String formatDate(int date) {
        DecimalFormat decimalformat = new DecimalFormat("00");
        int i = date / 10000;
        int j = (date % 10000) / 100;
        int k = date % 100;
        return i + "-" + decimalformat.format(j) + "-" + decimalformat.format(k);
    }

    /**
     * Treats the value as minutes: 570 gives 09:30.
     */
    private String formatTime(int time) {
        DecimalFormat decimalformat = new DecimalFormat("00");
        int i = time / 60;
        int j = time % 60;
        return decimalformat.format(i) + ":" + decimalformat.format(j);
    }
}
