/*
 * Draws a paged table of price levels and their traded volume for one stock, subscribing to that
 * stock's updates through StockService and repainting when they arrive. setStock registers the
 * handler and a broadcast filter, then refreshData fetches the name info, stock data and
 * price-volume list, and loadPriceVolume copies that list into reversed prices and volumes arrays.
 * layoutRects turns the view size into a grid of cell rectangles, and onDraw paints a header row
 * plus visibleRows data rows starting at scrollPos. Vertical swipes page through the rows. When
 * the window is hidden the subscription is dropped and the ids are parked in savedServiceId and
 * savedStockSeq, so that showing the window again can subscribe to the same stock.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_PRICE_VOLUME;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.CanvasPainter;

public class StockChartView3 extends LinearLayout {
    /**
     * Holds a single filter object that is reused for every subscribe and unsubscribe call, so its
     * fields must be rewritten before each BroadcastFilter call.
     */
    private StockBroadcastFilter filters[] = new StockBroadcastFilter[1];
    /**
     * Integer.MIN_VALUE means the handler is not registered with StockService; setStock
     * re-registers it when it sees this value.
     */
    private int handlerId = Integer.MIN_VALUE;
    /**
     * Mask sent when subscribing to a stock; unsubscribing sends 0 in the same field.
     */
    private long filterValue = 16777275L;
    private int upStopColors[] = {-4383708, -9437184, -4383708};
    private int downStopColors[] = {-16742400, -16756736, -16742400};
    private STOCK_NAME_INFO stockNameInfo = null;
    private STOCK_DATA stockData = null;
    STOCK_PRICE_VOLUME priceVolume = null;
    private CanvasPainter painter = new CanvasPainter();
    private int bkColor = 0xFF000000;
    /**
     * serviceId and stockSeq use Integer.MIN_VALUE to mean no stock is currently subscribed.
     */
    private int serviceId = Integer.MIN_VALUE;
    private int stockSeq = Integer.MIN_VALUE;
    /**
     * These keep the last subscribed ids while updates are suspended, so that resumeUpdates, the
     * visibility callback and message 1059 can subscribe to the same stock again.
     */
    private int savedServiceId = Integer.MIN_VALUE;
    private int savedStockSeq = Integer.MIN_VALUE;
    private boolean visible = true;
    /**
     * Number of data rows that fit below the header row, as set by layoutRects.
     */
    private int visibleRows = 1;
    /**
     * Highest valid index into prices and volumes, which is Count - 1, or 0 when the list is
     * empty.
     */
    private int dataCount = 0;
    /**
     * scrollPos is the data index shown in the first row below the header, and endIndex is the
     * last index drawn, clamped to dataCount.
     */
    private int scrollPos = 0;
    private int endIndex = 0;
    private long maxVolume = 0;
    private long totalVolume = 0;
    /**
     * Grid of cells indexed [column][row]: 4 columns (marker, price, volume, volume bar) by 30
     * rows, with row 0 used as the header.
     */
    private Rect cellRects[][];

    private float textSize = 16f;
    private float priceTextSize = 16f;
    private float labelTextSize = 16f;
    /**
     * Vertical text offset given to the painter, which centres glyphs when the rows spread by
     * layoutRects are taller than the base row height.
     */
    private int yOffset = 0;

    private byte stockStep;
    private int dotNum;
    /**
     * baseDotNum is the decimal count for the price, and downStopDotNum is the decimal count valid
     * for the down-stop price; onDraw drops the difference in digits from each price.
     */
    private int baseDotNum;
    private int downStopDotNum;

    /**
     * Filled in reverse order of the service's list, so index 0 holds the last entry that
     * GetPriceVolume returned.
     */
    private int prices[];
    private int volumes[];

    private int lastWidth = -1;
    private int lastHeight = -1;

    private int touchDownY = 0;
    private int touchUpY = 0;

    public StockChartView3(Context context) {
        this(context, null);
    }

    public StockChartView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        setBackgroundColor(Color.TRANSPARENT);
        handlerId = StockService.AddHandler(serviceHandler);
        filters[0] = new StockBroadcastFilter();
        filters[0].nStkIDList = new int[1];

        cellRects = new Rect[4][30];
        for (int i = 0; i < 4; i++)
            for (int j = 0; j < 30; j++)
                cellRects[i][j] = new Rect();

        // getWidth() is still 0 while the constructor runs, so this call falls back to the default
        // size computed inside layoutRects.
        layoutRects(getWidth(), getHeight());
    }

    /**
     * Builds the cell grid for a given size and caches that size, so repeated calls from onMeasure
     * and onSizeChanged with the same size cost nothing. Because of this cache, a new textSize
     * only takes effect once the size changes.
     */
    private void layoutRects(int width, int height) {
        Rect localRect = new Rect();

        if ((lastWidth == width) && (lastHeight == height)) {
            return;
        }

        lastWidth = width;
        lastHeight = height;

        int j = 0;
        int k = 0;
        // k is half the text size rounded up; for example 16 gives 8 and 15 gives 8.
        if (this.textSize % 2.0F == 0.0F)
            k = (int) (this.textSize / 2.0F);
        else
            k = (int) (this.textSize / 2.0F) + 1;

        // A width of 0, as seen before layout, falls back to 45k by 5k. lastWidth has already been
        // stored as 0, so a later call with width 0 returns early.
        if (width == 0) {
            width = 45 * k;
            height = k * 5;
        }
        localRect.left = 0;
        localRect.right = width;
        localRect.top = 0;
        localRect.bottom = height;

        // First pass: with textSize 16 (k = 8) the columns span x 2–42, 44–100, 102–158 and 160 to
        // width-2. Rows are 20 px tall and each starts 22 px below the previous one.
        for (j = 0; j < 30; j++) {
            if (j == 0) {
                this.cellRects[0][j].left = 2;
                this.cellRects[0][j].right = (k * 5 + 2);
                this.cellRects[0][j].top = 0;
                this.cellRects[0][j].bottom = (this.cellRects[0][j].top + (int) (4.0F + this.textSize));
                this.cellRects[1][j].left = (this.cellRects[0][j].right + 2);
                this.cellRects[1][j].right = (this.cellRects[1][j].left + k * 7);
                this.cellRects[1][j].top = this.cellRects[0][j].top;
                this.cellRects[1][j].bottom = this.cellRects[0][j].bottom;
                this.cellRects[2][j].left = (this.cellRects[1][j].right + 2);
                this.cellRects[2][j].right = (this.cellRects[2][j].left + k * 7);
                this.cellRects[2][j].top = this.cellRects[0][j].top;
                this.cellRects[2][j].bottom = this.cellRects[0][j].bottom;
                this.cellRects[3][j].left = (this.cellRects[2][j].right + 2);
                this.cellRects[3][j].right = (localRect.right - 2);
                this.cellRects[3][j].top = this.cellRects[0][j].top;
                this.cellRects[3][j].bottom = this.cellRects[0][j].bottom;
            } else {
                this.cellRects[0][j].left = this.cellRects[0][(j - 1)].left;
                this.cellRects[0][j].right = this.cellRects[0][(j - 1)].right;
                this.cellRects[0][j].top = (this.cellRects[0][(j - 1)].bottom + 2);
                this.cellRects[0][j].bottom = (this.cellRects[0][j].top + (int) (4.0F + this.textSize));
                this.cellRects[1][j].left = this.cellRects[1][(j - 1)].left;
                this.cellRects[1][j].right = this.cellRects[1][(j - 1)].right;
                this.cellRects[1][j].top = this.cellRects[0][j].top;
                this.cellRects[1][j].bottom = this.cellRects[0][j].bottom;
                this.cellRects[2][j].left = this.cellRects[2][(j - 1)].left;
                this.cellRects[2][j].right = this.cellRects[2][(j - 1)].right;
                this.cellRects[2][j].top = this.cellRects[0][j].top;
                this.cellRects[2][j].bottom = this.cellRects[0][j].bottom;
                this.cellRects[3][j].left = this.cellRects[3][(j - 1)].left;
                this.cellRects[3][j].right = this.cellRects[3][(j - 1)].right;
                this.cellRects[3][j].top = this.cellRects[0][j].top;
                this.cellRects[3][j].bottom = this.cellRects[0][j].bottom;
            }
        }

        int m = 0;
        // Counts the leading rows whose bottom edge still fits the height. For a height of 200
        // with 22 px steps, rows 0–8 fit (row 8 ends at 196), so m = 9.
        for (j = 0; j < 30; j++) {
            if (this.cellRects[0][j].bottom > localRect.bottom)
                break;
            m++;
        }

        int n = this.cellRects[0][0].height();
        if (m > 0) {
            // Subtracting one leaves out the header row, so m = 9 gives 8 scrollable data rows.
            this.visibleRows = (m - 1);
            int i1 = localRect.height() - 4;
            int i2;
            // Spread the fitting rows evenly over the available height
            for (i2 = 0; i2 < 30; i2++) {
                if (i2 == 0) {
                    this.cellRects[0][i2].top = 0;
                    // Row i covers [i*i1/m + 1, (i+1)*i1/m - 1]; with i1 = 196 and m = 9, row 0 is
                    // 0–20 and row 1 is 22–42. Rows from m onward fall outside the view and are
                    // never drawn.
                    this.cellRects[0][i2].bottom = (this.cellRects[0][i2].top + (i2 + 1) * i1 / m - 1);
                    this.cellRects[1][i2].top = this.cellRects[0][i2].top;
                    this.cellRects[1][i2].bottom = this.cellRects[0][i2].bottom;
                    this.cellRects[2][i2].top = this.cellRects[0][i2].top;
                    this.cellRects[2][i2].bottom = this.cellRects[0][i2].bottom;
                    this.cellRects[3][i2].top = this.cellRects[0][i2].top;
                    this.cellRects[3][i2].bottom = this.cellRects[0][i2].bottom;
                } else {
                    this.cellRects[0][i2].top = ((i2 + 0) * i1 / m + 1);
                    this.cellRects[0][i2].bottom = ((i2 + 1) * i1 / m - 1);
                    this.cellRects[1][i2].top = this.cellRects[0][i2].top;
                    this.cellRects[1][i2].bottom = this.cellRects[0][i2].bottom;
                    this.cellRects[2][i2].top = this.cellRects[0][i2].top;
                    this.cellRects[2][i2].bottom = this.cellRects[0][i2].bottom;
                    this.cellRects[3][i2].top = this.cellRects[0][i2].top;
                    this.cellRects[3][i2].bottom = this.cellRects[0][i2].bottom;
                }
            }
            // n is the row height from the first pass; when spreading made rows taller, text is
            // pushed down by half the extra height.
            i2 = this.cellRects[0][0].height();
            if (i2 > n) {
                this.yOffset = ((i2 - n) / 2);
            } else {
                this.yOffset = 0;
            }
        } else {
            this.visibleRows = 1;
        }
        if (this.visibleRows > 30) {
            this.visibleRows = 30;
        }
    }

    // [Access the Service Handler]
    public Handler serviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int messageCode = 0;
            int serviceId = 0;

            if (msg.what == 1001) // broadcast notification
            {
                // For broadcast messages arg1 packs the service id and the message code, which
                // StockMessage extracts, while arg2 carries the stock sequence compared below.
                serviceId = StockMessage.GetServiceID(msg.arg1);
                messageCode = StockMessage.GetMessageID(msg.arg1); // [Service Message Code]

                if (messageCode == 1020) {
                    if (stockSeq != Integer.MIN_VALUE)
                        refreshData();
                }
                else if (messageCode == 1074) {
                    if (stockSeq != Integer.MIN_VALUE)
                        refreshData();
                }
                // Re-subscribe the current stock
                else if (messageCode == 1059) {
                    // unsubscribeStock always leaves stockSeq at Integer.MIN_VALUE, so the first
                    // branch below is not taken. The saved ids then drive a fresh setStock, which
                    // registers the handler and filter again.
                    if (visible == true) {
                        unsubscribeStock();

                        if (stockSeq != Integer.MIN_VALUE)
                            setStock(StockChartView3.this.serviceId, stockSeq);
                        else if ((savedStockSeq != Integer.MIN_VALUE)
                                && (stockSeq == Integer.MIN_VALUE))
                            setStock(savedServiceId, savedStockSeq);
                    }
                } else if ((serviceId == StockChartView3.this.serviceId)
                        && (msg.arg2 == stockSeq)) {
                    refreshData();
                }
            }

            super.handleMessage(msg);
        }
    };


    public void setHandler(Handler handler) {
    }

    /**
     * Subscribes to a stock and reloads its data. Passing 0 or Integer.MIN_VALUE for either id
     * does nothing beyond registering the handler. Passing the stock already shown only refreshes
     * the data, which is how the lifecycle callbacks force a reload.
     */
    public void setStock(int serviceId, int Seq) {
        // unsubscribeStock removes the handler, so it is registered again here before any filter
        // is sent.
        if (this.handlerId == Integer.MIN_VALUE) {
            this.handlerId = StockService.AddHandler(this.serviceHandler);
        }

        if ((Seq == Integer.MIN_VALUE) || (Seq == 0))
            return;
        if ((serviceId == Integer.MIN_VALUE) || (serviceId == 0))
            return;

        if ((this.serviceId == serviceId) && (this.stockSeq == Seq) && (Seq != Integer.MIN_VALUE)) {
            refreshData();
            return;
        }

        // [Add the Broadcast Filter]
        if ((this.stockSeq == Integer.MIN_VALUE) && (Seq != Integer.MIN_VALUE)) { // Set New
            this.filters[0].nServiceID = serviceId;
            this.filters[0].lFilterValue = this.filterValue;
            this.filters[0].sStkCount = 1;
            this.filters[0].nStkIDList[0] = Seq;

            StockService.BroadcastFilter(1, this.filters);
        } else if ((this.serviceId != serviceId) || (this.stockSeq != Seq)) { // Unsubscribe Old
            this.filters[0].nServiceID = this.serviceId;
            this.filters[0].lFilterValue = 0L;
            this.filters[0].sStkCount = 1;
            this.filters[0].nStkIDList[0] = this.stockSeq;

            StockService.BroadcastFilter(1, this.filters);

            if (Seq != Integer.MIN_VALUE) { // Subscribe New
                this.filters[0].nServiceID = serviceId;
                this.filters[0].lFilterValue = this.filterValue;
                this.filters[0].sStkCount = 1;
                this.filters[0].nStkIDList[0] = Seq;

                StockService.BroadcastFilter(1, this.filters);
            }
        }

        // Switching stocks restarts paging at the top and zeroes the volume totals that
        // loadPriceVolume adds to. It also clears the saved ids, since a live subscription now
        // exists.
        this.serviceId = serviceId;
        this.stockSeq = Seq;
        savedServiceId = Integer.MIN_VALUE;
        savedStockSeq = Integer.MIN_VALUE;
        dataCount = 0;
        scrollPos = 0;
        endIndex = 0;
        maxVolume = 0;
        totalVolume = 0;

        reloadNameList();
        refreshData();
    }

    /**
     * Calls setBackgroundColor only when the colour actually changes. The row and label colours in
     * onDraw test bkColor against opaque white.
     */
    public void setBkColor(int color) {
        if (bkColor != color) {
            bkColor = color;
            setBackgroundColor(bkColor);
        }
    }

    public void setTextSizes(float text, float price, float label, float btn) {
        textSize = text;
        priceTextSize = price;
        labelTextSize = label;
    }

    /**
     * Pages back by one screen of rows, stopping at 0. For example, scrollPos 5 with 8 visible
     * rows goes to 0.
     */
    public void scrollBack() {
        if (scrollPos == 0) return;
        else if (scrollPos < visibleRows) scrollPos = 0;
        else {
            scrollPos -= visibleRows;
        }
        loadPriceVolume();
        invalidate();
    }

    /**
     * Pages forward by one screen of rows, then clamps so the last page ends at dataCount. With
     * dataCount 20 and 8 rows, scrollPos goes from 0 to 8, then to 16, which is clamped to 13
     * (rows 13–20); the next call returns early because 21 > 20.
     */
    public void scrollForward() {
        if (scrollPos + visibleRows > dataCount) return;
        scrollPos += visibleRows;

        if ((dataCount >= visibleRows) && (scrollPos > (dataCount - visibleRows + 1)))
            scrollPos = (dataCount - visibleRows + 1);
        loadPriceVolume();
        invalidate();
    }

    /**
     * Fetches the stock's name info and its full data record (InfoFlag with all bits set), then
     * derives the decimal counts and reloads the price-volume list. The service id is narrowed to
     * a byte for these request structures.
     */
    public void refreshData() {
        if (stockNameInfo != null) {
            stockNameInfo = null;
        }
        if (stockData != null) {
            stockData = null;
        }

        stockNameInfo = new STOCK_NAME_INFO();
        stockNameInfo.ServiceID = ((byte) serviceId);
        stockNameInfo.StockSeq = stockSeq;
        RTStockNameInfo.GetStockNameInfo(stockNameInfo);

        stockData = new STOCK_DATA();
        stockData.ServiceID = ((byte) serviceId);
        stockData.StkSeq = stockSeq;
        stockData.InfoFlag = 0xFFFFFFFF;
        RTStockDataInfo.GetStockData(stockData);

        // For service 2 the StockStep value is itself used as the decimal count; other services
        // convert the step through CStkStep.
        if (serviceId == 2) {
            stockStep = stockNameInfo.StockName.StockStep;
            baseDotNum = (dotNum = stockNameInfo.StockName.StockStep);
            downStopDotNum = (dotNum = stockNameInfo.StockName.StockStep);
        } else {
            stockStep = stockNameInfo.StockName.StockStep;
            baseDotNum = (dotNum = CStkStep.StkGetDotNum(serviceId, stockStep));
            downStopDotNum = CStkStep.StkValidDecimalFromDownStopPrice((int) stockData.DownStop, stockStep, serviceId);
        }

        if (priceVolume != null) {
            priceVolume = null;
        }

        loadPriceVolume();
        invalidate();
    }

    /**
     * Only for service 1, and only when the stock has attribute 5 and type 1, asks the name
     * service to reload the name entry for this one stock.
     */
    public void reloadNameList() {
        boolean bIsIndexFX = false;
        if (serviceId == 1) {
            STOCK_NAME_INFO snInfo = new STOCK_NAME_INFO();
            snInfo.ServiceID = ((byte) serviceId);
            snInfo.StockSeq = stockSeq;
            RTStockNameInfo.GetStockNameInfo(snInfo);

            if ((snInfo.StockName.StockAttrib == 5) && (snInfo.StockName.StockType == 1)) {
                bIsIndexFX = true;
            }
        }

        if (bIsIndexFX == true) {
            RELOAD_STOCK_NAME_LIST snInfoMan = new RELOAD_STOCK_NAME_LIST();
            snInfoMan.ServiceID = 1;
            snInfoMan.StockSeq[0] = stockSeq;
            snInfoMan.Count = 1;
            RTStockNameInfo.ReloadStockNameList(snInfoMan);
        }
    }

    /**
     * Requests entries 0 to 1023 of the price-volume list, then copies them reversed into prices
     * and volumes while adding to the volume totals. totalVolume and maxVolume are zeroed in
     * setStock, not here.
     */
    private void loadPriceVolume() {
        priceVolume = new STOCK_PRICE_VOLUME();
        priceVolume.ServiceID = ((byte) serviceId);
        priceVolume.nStart = 0;
        priceVolume.nEnd = 1023;
        priceVolume.StkSeq = stockSeq;
        RTStockDataInfo.GetPriceVolume(this.priceVolume);

        if (prices != null) {
            prices = null;
        }
        if (volumes != null) {
            volumes = null;
        }

        prices = new int[priceVolume.Count];
        volumes = new int[priceVolume.Count];
        if (priceVolume.Count > 0)
            dataCount = (priceVolume.Count - 1);
        else
            dataCount = priceVolume.Count;

        for (int i = 0; i < priceVolume.Count; i++) {
            totalVolume += priceVolume.lVolume[i];
            if (maxVolume < priceVolume.lVolume[i]) {
                maxVolume = priceVolume.lVolume[i];
            }
            // With Count = 3, entry 0 goes to index 2 and entry 2 goes to index 0.
            int revIdx = (priceVolume.Count - i - 1);
            prices[revIdx] = ((int) priceVolume.lPrice[i]);
            volumes[revIdx] = ((int) priceVolume.lVolume[i]);
        }

        // For example, scrollPos 13 with 8 rows gives 20, which is then limited to dataCount.
        endIndex = (scrollPos + visibleRows - 1);
        if (endIndex > dataCount)
            endIndex = dataCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (stockNameInfo == null) {
            return;
        }
        if (stockNameInfo.StockName.StockDel == 1) {
            return;
        }

        Rect localRect = getRect();
        Rect localRect2 = getRect();
        Rect localRect3 = getRect();

        int color1 = bkColor;
        boolean bool = false;
        painter.setCanvas(canvas);
        painter.setTextScale(0.8F);
        painter.setCenterVertical(true);
        // dotShift drops the extra decimal digits: with baseDotNum 2 and downStopDotNum 1, a price
        // of 12345 is divided once to 1234 and drawn with 1 decimal as 123.4. This overwrites the
        // dotNum field on every draw.
        dotNum = baseDotNum;
        if (downStopDotNum > dotNum) {
            downStopDotNum = dotNum;
        }
        int dotShift = (dotNum - downStopDotNum);
        dotNum = downStopDotNum;
        painter.setOffset((short) 3, (short) yOffset);
        int color2;
        if (bkColor == 0xFFFFFFFF)
            color2 = -1154338254;
        else
            color2 = 0xFFC7C7C7;
        localRect.set(cellRects[0][0]);
        localRect.right = cellRects[3][0].right;
        painter.fillRoundRect(color2, 6, localRect);
        // For service 6 a special status label replaces the normal status header when either of
        // the two top bits of StkStatus is set.
        if ((serviceId == 6) && (
                ((stockData.StkStatus & 0x80000000) != 0) || ((stockData.StkStatus & 0x40000000) != 0)))
            bool = true;
        if (bool) {
            localRect.set(cellRects[0][0]);
            localRect.left += 2;
            localRect.right -= 2;
            int i1 = localRect.width() - 4;
            int i2 = painter.measureText((short) (int) textSize, "暫停價穩");
            // The text size is reduced one step at a time until the label fits the cell width
            // minus 4 px.
            if (i2 > i1) {
                short s1 = (short) (int) textSize;
                short s2 = (short) (int) (textSize / 2.0F);

                // Shrink the text until it fits
                do {
                    s1--;
                    i2 = painter.measureText(s1, "暫停價穩");
                } while (i2 > i1);

                // If the size that fits is still above half of textSize, the label is drawn on one
                // line. Otherwise it is split into two 2-character halves, drawn at half size in
                // the top and bottom halves of the cell.
                if (s1 > s2) {
                    short s3 = painter.swapAlignMode((short) 1);
                    painter.drawClippedText(-1237980, s1, localRect, "暫停價穩", (short) 4);
                    painter.setAlignMode(s3);
                } else {
                    painter.setOffset((short) 3, (short) 3);
                    localRect2.set(localRect);
                    localRect2.bottom = localRect.centerY();
                    localRect3.set(localRect);
                    localRect3.top = (localRect.centerY());
                    String arrayOfString[] = new String[2];

                    String tmpstr = "暫停價穩";
                    arrayOfString[0] = tmpstr.substring(0, 2);
                    arrayOfString[1] = tmpstr.substring(2, 4);

                    int j = arrayOfString[0].length();
                    int k = arrayOfString[1].length();
                    short s3 = painter.swapAlignMode((short) 1);
                    painter.drawClippedText(-1237980, s2, localRect2, arrayOfString[0], (short) j);
                    painter.drawClippedText(-1237980, s2, localRect3, arrayOfString[1], (short) k);
                    painter.setOffset((short) 3, (short) 6);
                    painter.setAlignMode(s3);
                }
            } else {
                short s2 = painter.swapAlignMode((short) 1);
                painter.drawClippedText(-1237980, (short) (int) textSize, localRect, "暫停價穩", (short) 8);
                painter.setAlignMode(s2);
            }
        } else {
            localRect.set(cellRects[0][0]);
            int j = -16777216;
            if (bkColor == 0xFFFFFFFF)
                j = 0xFFFFFFFF;
            short s2 = painter.swapAlignMode((short) 0);
            painter.drawClippedText(j, (short) (int) labelTextSize, localRect, "狀態", (short) 5);
            painter.setAlignMode(s2);
        }
        localRect.set(cellRects[1][0]);
        int j = -16777216;
        if (bkColor == 0xFFFFFFFF) {
            j = -1;
        }
        short align = painter.swapAlignMode((short) 0);
        painter.drawClippedText(j, (short) (int) labelTextSize, localRect,
                "成交價", (short) 5);
        painter.setAlignMode(align);
        localRect.set(cellRects[2][0]);
        j = -16777216;
        if (bkColor == 0xFFFFFFFF) {
            j = -1;
        }
        align = painter.swapAlignMode((short) 0);
        painter.drawClippedText(j, (short) (int) labelTextSize, localRect,
                "成交量", (short) 5);
        painter.setAlignMode(align);
        localRect.set(cellRects[3][0]);
        j = -16777216;
        if (bkColor == 0xFFFFFFFF) {
            j = -1;
        }
        align = painter.swapAlignMode((short) 0);
        painter.drawClippedText(j, (short) (int) labelTextSize, localRect,
                "分價量(日)", (short) 6);
        painter.setAlignMode(align);

        if (priceVolume == null) {
            return;
        }
        if (priceVolume.Count == 0) {
            return;
        }
        // f1 is maxVolume divided by totalVolume, so the bar width below works out to volume /
        // maxVolume times the cell width: with maxVolume 500, a volume of 250 in a 100 px cell
        // gives a 50 px bar.
        float f1 = (float) maxVolume / (float) totalVolume;
        int row = 1;
        // row is the screen row (row 0 is the header) and index the data index, from scrollPos to
        // endIndex.
        int index = scrollPos;
        while (index <= endIndex) {
            localRect.set(cellRects[0][row]);
            localRect.right = cellRects[3][row].right;
            // -1 is 0xFFFFFFFF, the white background tested elsewhere. On white, even rows get a
            // horizontal gradient and odd rows a plain fill; other backgrounds alternate between
            // two fill colours.
            if (bkColor == -1) {
                if (index % 2 == 0) {
                    Paint p = getPaint();
                    p.setStyle(Paint.Style.FILL);
                    p.setShader(createBackgroundGradient(localRect));
                    canvas.drawRect(localRect, p);
                } else
                    painter.fillRect(-1, localRect);
            } else {
                int m = -1155654114;
                if (index % 2 == 1)
                    m = -1154338254;
                painter.fillRect(m, localRect);
            }
            localRect.set(cellRects[0][row]);
            j = -1;
            if (bkColor == -1)
                j = -16777216;
            String str = "";
            int n = 0;
            // The first column marks the price equal to the day's open, the close, or both.
            if ((prices[index] == stockData.Open)
                    && (prices[index] == stockData.Close)) {
                str = "開成";
                n = 1;
            } else if (prices[index] == stockData.Open) {
                str = "開";
                n = 1;
            } else if (prices[index] == stockData.Close) {
                str = "成";
                n = 1;
            }
            if (n == 1) {
                short s2 = painter.swapAlignMode((short) 0);
                painter.drawClippedText(j, (short) (int) textSize, localRect,
                        str, (short) 5);
                painter.setAlignMode(s2);
            }
            localRect.set(cellRects[0][row]);
            localRect.right += 1;
            int k = -4671304;
            if (bkColor == -1)
                k = -4671304;
            else
                k = -9605779;
            // Separators are drawn 1 px to the right of each cell, inside the 2 px gap left by
            // layoutRects.
            painter.drawLine(k, localRect.right, localRect.top, localRect.right,
                    localRect.bottom, false);
            localRect.set(cellRects[1][row]);
            localRect.right -= 2;
            int textColor;
            long price = prices[index];
            // Price colour compares against the reference price: above it or at the up stop uses
            // one colour, below it or at the down stop uses another (a different shade on white),
            // and otherwise a neutral colour.
            if ((price > stockData.Refp) || (price == stockData.UpStop)) {
                textColor = -1237980;
            } else if ((price < stockData.Refp) || (price == stockData.DownStop)) {
                if (bkColor == -1)
                    textColor = -16738304;
                else
                    textColor = -16711936;
            } else {
                textColor = -10185235;
            }
            // Price at the limit: highlight the cell
            if (((((price >= stockData.UpStop) || (price <= stockData.DownStop))
                    && (stockData.UpStop != -2147483648)
                    && (stockData.DownStop != -2147483648) && (serviceId != 5))
                    && (stockData.PriceLimit == 1)) || (
                    (price == 1L) && (price == stockData.DownStop))) {
                if (textColor == -16711936)
                    textColor = -16738304;
                localRect2.set(cellRects[1][row]);
                // The highlight box is made as wide as "999999" drawn at textSize and aligned to
                // the cell's right edge, but never wider than the cell.
                int i6 = painter.measureText(
                        (short) (int) textSize, "999999");
                int i7 = localRect2.right - i6;
                if (i7 > localRect2.left) {
                    localRect2.left = i7;
                }
                if (textColor == -1237980) {
                    painter.fillGradientRoundRect(upStopColors, 3,
                            localRect2, (short) 0);
                } else {
                    painter
                            .fillGradientRoundRect(downStopColors, 3,
                                    localRect2, (short) 0);
                }
                // Text on a highlight box is drawn as -1 (0xFFFFFFFF).
                textColor = -1;
            }
            for (int i6 = 0; i6 < dotShift; i6++)
                price /= 10L;
            painter.setSignMode((short) 1);
            short i7 = painter.swapAlignMode((short) 2);
            painter.drawIntValue(textColor, (short) (int) priceTextSize, localRect,
                    (int) price, (short) 6, (short) dotNum, false);
            painter.setAlignMode(i7);
            painter.setSignMode((short) 0);
            localRect.set(cellRects[1][row]);
            localRect.right += 1;
            k = -4671304;
            if (bkColor == -1)
                k = -4671304;
            else
                k = -9605779;
            painter.drawLine(k, localRect.right, localRect.top, localRect.right,
                    localRect.bottom, false);
            localRect.set(cellRects[2][row]);
            localRect.right -= 2;
            if (volumes[index] > 0) {
                long volume = volumes[index];
                short s3 = painter.swapAlignMode((short) 2);
                // For service 1 and market 5, volume is drawn in abbreviated form; otherwise it is
                // drawn as a whole number with no decimals.
                if ((serviceId == 1) && (stockNameInfo.StockName.StockMarket == 5)) {
                    painter.drawAbbreviatedInt(-1128192, (short) (int) priceTextSize, localRect, (int) volume, (short) 6);
                } else {
                    painter.drawIntValue(-1128192, (short) (int) priceTextSize, localRect, (int) volume, (short) 6, (short) 0, false);
                }
                painter.setAlignMode(s3);
            }
            localRect.set(cellRects[2][row]);
            localRect.right += 1;
            k = -4671304;
            if (bkColor == -1)
                k = -4671304;
            else
                k = -9605779;
            painter.drawLine(k, localRect.right, localRect.top, localRect.right,
                    localRect.bottom, false);
            localRect.set(cellRects[3][row]);
            localRect2.set(cellRects[3][row]);
            // The bar starts at the cell's left edge and is inset 5 px at the top and bottom. Its
            // gradient colours follow the same above, below and equal comparison against Refp that
            // the price text uses.
            if (volumes[index] > 0) {
                float f2 = volumes[index] / (float) totalVolume / f1
                        * localRect.width();
                float f3 = localRect2.left;
                float f4 = localRect2.left + f2;
                localRect2.left = ((int) f3);
                localRect2.right = ((int) f4);
                localRect2.top = (localRect.top + 5);
                localRect2.bottom = (localRect.bottom - 5);
                int fadeColor = 0;
                int solidColor = 0;
                if (prices[index] > stockData.Refp) {
                    fadeColor = -2131944412;
                    solidColor = -1237980;
                } else if (prices[index] < stockData.Refp) {
                    fadeColor = -2147444736;
                    solidColor = -16738304;
                } else {
                    fadeColor = -2140891667;
                    solidColor = -10185235;
                }
                Shader localLinearGradient = createBarGradient(localRect2, fadeColor, solidColor);
                ShapeDrawable localShapeDrawable = getShapeDrawable();
                localShapeDrawable.getPaint().setStyle(Paint.Style.FILL);
                localShapeDrawable.getPaint().setShader(
                        localLinearGradient);
                localShapeDrawable.setBounds(localRect2);
                localShapeDrawable.draw(canvas);
            }
            index++;
            row++;
        }
        super.onDraw(canvas);
    }

    /**
     * Sends mask 0 for the current stock, removes the handler and moves the ids into the saved
     * pair, leaving stockSeq at Integer.MIN_VALUE. With no stock subscribed, it only removes the
     * handler and leaves the saved ids as they were.
     */
    private void unsubscribeStock() {
        if (stockSeq == Integer.MIN_VALUE) {
            if (handlerId != Integer.MIN_VALUE) {
                StockService.RemoveHandler(handlerId);
                handlerId = Integer.MIN_VALUE;
            }
            return;
        }

        filters[0].nServiceID = serviceId;
        filters[0].lFilterValue = 0L;
        filters[0].sStkCount = 1;
        filters[0].nStkIDList[0] = stockSeq;

        StockService.BroadcastFilter(1, filters);
        StockService.RemoveHandler(handlerId);
        handlerId = Integer.MIN_VALUE;

        savedServiceId = serviceId;
        savedStockSeq = stockSeq;
        serviceId = Integer.MIN_VALUE;
        stockSeq = Integer.MIN_VALUE;
    }

    public void stopUpdates()
    {
        unsubscribeStock();
    }

    /**
     * Does nothing while the window is hidden. Otherwise it subscribes to the current stock or,
     * when none is set, to the saved one.
     */
    public void resumeUpdates() {
        if (visible == false)
            return;
        if (stockSeq != Integer.MIN_VALUE) {
            setStock(serviceId, stockSeq);
        } else if ((savedStockSeq != Integer.MIN_VALUE)
                && (stockSeq == Integer.MIN_VALUE)) {
            setStock(savedServiceId, savedStockSeq);
        }
    }

    /**
     * Skipped while hidden, because hiding the window has already unsubscribed.
     */
    public void suspendUpdates() {
        if (visible == false) {
            return;
        }

        unsubscribeStock();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            int action = event.getAction();

            int y = (int) event.getY();

            if (action == MotionEvent.ACTION_DOWN) {
                touchDownY = y;
            } else if (action == MotionEvent.ACTION_UP) {
                touchUpY = y;
                if ((touchDownY > touchUpY) && (touchDownY - touchUpY > 30)) {
                    scrollForward();
                } else if ((touchUpY > touchDownY) && (touchUpY - touchDownY > 30)) {
                    scrollBack();
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        layoutRects(View.MeasureSpec.getSize(widthMeasureSpec),
                View.MeasureSpec.getSize(heightMeasureSpec));
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // Showing the window subscribes again to the current or saved stock, and hiding it
        // unsubscribes and keeps the ids in the saved pair.
        if (visibility == View.VISIBLE) {
            visible = true;

            if (stockSeq != Integer.MIN_VALUE) {
                setStock(serviceId, stockSeq);
            } else if ((savedStockSeq != Integer.MIN_VALUE)
                    && (stockSeq == Integer.MIN_VALUE)) {
                setStock(savedServiceId, savedStockSeq);
            }
        } else {
            visible = false;
            unsubscribeStock();
        }
        super.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Calling setStock with the current ids takes its refresh-only path, which reloads the
        // data for the new size before the grid is rebuilt below.
        if (stockSeq != Integer.MIN_VALUE) {
            setStock(serviceId, stockSeq);
        } else if ((savedStockSeq != Integer.MIN_VALUE)
                && (stockSeq == Integer.MIN_VALUE)) {
            setStock(savedServiceId, savedStockSeq);
        }

        layoutRects(w, h);

        super.onSizeChanged(w, h, oldw, oldh);
    }


    private Rect getRect() {
        return new Rect();
    }

    private Shader createBackgroundGradient(Rect rect) {
        Shader localLinearGradient = new LinearGradient(rect.left,
                rect.top, rect.right, rect.top, new int[]{
                -1579033, -1, -1579033}, null,
                Shader.TileMode.REPEAT);
        return localLinearGradient;
    }

    /**
     * The gradient runs from x = 0 to the rectangle's width and repeats, using the given fade and
     * solid colours.
     */
    private Shader createBarGradient(Rect rect, int color1, int color2) {
        Shader localLinearGradient2 = new LinearGradient(0.0F, 0.0F,
                rect.width(), 0.0F, new int[]{color1,
                color2}, null, Shader.TileMode.REPEAT);
        return localLinearGradient2;
    }

    /**
     * Rectangle with 6 px rounding on the top-right and bottom-right corners only, so that bars
     * look rounded at their growing end.
     */
    private ShapeDrawable getShapeDrawable() {
        ShapeDrawable localShapeDrawable = new ShapeDrawable(
                new RoundRectShape(new float[]{0.0F, 0.0F, 6.0F, 6.0F, 6.0F,
                        6.0F, 0.0F, 0.0F}, null,
                        null));
        return localShapeDrawable;
    }

    private Paint getPaint() {
        Paint localPaint = new Paint();
        return localPaint;
    }
}
