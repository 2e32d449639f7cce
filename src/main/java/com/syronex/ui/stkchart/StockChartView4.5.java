package com.syronex.ui.stkchart;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.stockservice.StockService;
import java.text.DecimalFormat;

public class StockChartView4 extends LinearLayout {
    private StockBroadcastFilter[] filters = new StockBroadcastFilter[1];
    private StockBroadcastFilter[] bidAskFilters = new StockBroadcastFilter[1];
    private int cachedKey = Integer.MIN_VALUE;
    private long eventMask = 111L;
    private long defaultFilterMask = 8589971199L;
    private Handler uiHandler = null;
    
    // State
    private int displayMode = Integer.MIN_VALUE;
    private int mainStockSeq = Integer.MIN_VALUE;
    private int secondaryServiceId = Integer.MIN_VALUE;
    private int secondaryStockId = Integer.MIN_VALUE;
    private int lastServiceId = Integer.MIN_VALUE;
    private int lastStockId = Integer.MIN_VALUE;
    
    private boolean dualMode = false;
    private int dataType = 0;
    private int detailMode = 0;
    private boolean futureSpread = false;
    private int backgroundColor = 0xFF000000;
    private int[] barColors = {0xFFBD1C24, 0xFF700000, 0xFFBD1C24};
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    private int callPutFlag = 0;
    private boolean active = true; 

    private void unsubscribe() {
        // Integer.MIN_VALUE marks "no stock" in every id field, so this does nothing when nothing
        // is subscribed.
        if (mainStockSeq != Integer.MIN_VALUE) {
            filters[0].nServiceID = displayMode;
            // A zero filter value is sent for the current stock on teardown; the call/put bits
            // below are added on top of it.
            filters[0].lFilterValue = 0;
            filters[0].sStkCount = 1;
            filters[0].nStkIDList[0] = mainStockSeq;
            // Service 2 carries an extra filter bit chosen by callPutFlag
            if (displayMode == 2) {
                if (callPutFlag == 1) filters[0].lFilterValue |= 0x20000000L;
                else if (callPutFlag == 2) filters[0].lFilterValue |= 0x40000000L;
            }
            StockService.BroadcastFilter(1, filters);
            
            // The secondary stock is sent only in dual mode and only once it has been set. Its ids
            // are not cleared here.
            if (dualMode && secondaryStockId != Integer.MIN_VALUE) {
                bidAskFilters[0].nServiceID = secondaryServiceId;
                bidAskFilters[0].lFilterValue = 0;
                bidAskFilters[0].sStkCount = 1;
                bidAskFilters[0].nStkIDList[0] = secondaryStockId;
                StockService.BroadcastFilter(1, bidAskFilters);
            }
            StockService.RemoveHandler(cachedKey);
            // Drop the key once its handler is removed so it is not removed a second time.
            cachedKey = Integer.MIN_VALUE;
            // Keep the last service and stock before clearing them, so resubscribe and a later
            // return to visibility can restore the same subscription.
            lastServiceId = displayMode;
            lastStockId = mainStockSeq;
            displayMode = Integer.MIN_VALUE;
            mainStockSeq = Integer.MIN_VALUE;
        }
    }
    
    public void resubscribe() {
        // While the window is hidden, active is false and both calls do nothing.
        if(!active) return;
        if (mainStockSeq != Integer.MIN_VALUE)
            setStock(displayMode, mainStockSeq);
        else if (lastStockId != Integer.MIN_VALUE && mainStockSeq == Integer.MIN_VALUE)
            setStock(lastServiceId, lastStockId);
    }
    
    public void suspend() {
        if(!active) return;
        unsubscribe();
    }
    
    @Override
    protected void dispatchDraw(Canvas c) {
        super.dispatchDraw(c);
        if(dualMode) {
            // Page indicator: number of dots and the highlighted one
            int pageCount = 4;
            int selectedIdx = 1;
            
            if (dataType == 0) {
                if (displayMode == 6 && !futureSpread) {
                    switch (detailMode) {
                        case 5: selectedIdx = 1; break;
                        case 6: selectedIdx = 2; break;
                        case 7: selectedIdx = 3; break;
                        case 8: selectedIdx = 4; break;
                        case 9: selectedIdx = 5; break;
                        default: selectedIdx = 0; break;
                    }
                    pageCount = 6;
                } else if (displayMode != 2) {
                    switch (detailMode) {
                        case 5: selectedIdx = 1; break;
                        case 6: selectedIdx = 2; break;
                        case 7: selectedIdx = 3; break;
                        case 8: selectedIdx = 4; break;
                        default: selectedIdx = 0; break;
                    }
                    pageCount = 5;
                } else {
                    // Service 2 keeps 4 dots and has no page for detail mode 6.
                    switch (detailMode) {
                        case 5: selectedIdx = 1; break;
                        case 7: selectedIdx = 2; break;
                        case 8: selectedIdx = 3; break;
                        default: selectedIdx = 0; break;
                    }
                }
            } else if (dataType != 2) {
                // Data types other than 0 and 2 show no indicator, because the loop runs zero
                // times.
                selectedIdx = 0;
                pageCount = 0;
            } else {
                switch (detailMode) {
                    case 1: selectedIdx = 1; break;
                    case 2: selectedIdx = 2; break;
                    case 3: selectedIdx = 3; break;
                    default: selectedIdx = 0; break;
                }
            }
            
             int bgColor = backgroundColor;
             int activeColor, normalColor;
             // Only an exact opaque white background gets dark dots; every other colour gets light
             // ones.
             if (bgColor == 0xFFFFFFFF) {
                 activeColor = 0xAA000000;
                 normalColor = 0x66000000;
             } else {
                 activeColor = 0xFFFFFFFF;
                 normalColor = 0x66FFFFFF;
             }
             
             int dotSize = 5;
             int spacing = 12;
             paint.setStyle(Paint.Style.FILL);
             
             int startX;
             if (pageCount % 2 == 0) {
                 // For an even count, split the dots evenly around the middle. Width 320 with 4
                 // dots gives 160 - 2 * 12 = 136.
                 startX = getWidth() / 2 - (pageCount / 2) * spacing;
             } else {
                 // For an odd count, centre the middle dot on the view's middle. Width 320 with 5
                 // dots gives 160 - (2 + 0.5) * 12 = 130.
                 startX = (int)((double)(getWidth() / 2) - ((double)((pageCount - 1) / 2) + 0.5) * (double)spacing);
             }
             
             for (int i = 0; i < pageCount; i++) {
                 if (i == selectedIdx) {
                     paint.setColor(activeColor);
                     // Each dot's centre sits dotSize right of its slot, so radius 5 on a 12 px
                     // pitch leaves a 2 px gap between dots.
                     c.drawCircle(startX + i * spacing + dotSize, dotSize + 1, dotSize, paint);
                 } else {
                     paint.setColor(normalColor);
                     c.drawCircle(startX + i * spacing + dotSize, dotSize + 1, dotSize, paint);
                 }
             }
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        layoutRects(width, height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == 0) {
            // Visibility 0 is View.VISIBLE. Active is set before the restore so later resubscribe
            // and suspend calls take effect again.
            active = true;
            if (mainStockSeq != Integer.MIN_VALUE)
                setStock(displayMode, mainStockSeq);
            else if (lastStockId != Integer.MIN_VALUE && mainStockSeq == Integer.MIN_VALUE)
                setStock(lastServiceId, lastStockId);
        } else {
            active = false;
            unsubscribe();
        }
        super.onWindowVisibilityChanged(visibility);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (mainStockSeq != Integer.MIN_VALUE)
            setStock(displayMode, mainStockSeq);
        else if (lastStockId != Integer.MIN_VALUE && mainStockSeq == Integer.MIN_VALUE)
            setStock(lastServiceId, lastStockId);
        layoutRects(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }
    
    // Helper functions
    private Rect getRect() { return new Rect(); }
    private DecimalFormat createDecimalFormat(int decimals) {
        // Any count outside 1 to 4, including 0 and negatives, formats with no decimals.
        if (decimals == 1) return new DecimalFormat("#0.0");
        else if (decimals == 2) return new DecimalFormat("#0.00");
        else if (decimals == 3) return new DecimalFormat("#0.000");
        else if (decimals == 4) return new DecimalFormat("#0.0000");
        else return new DecimalFormat("#0");
    }
    public int classifyChange(long value, long first, long second, long third, long fourth) {
        // -2147483648L is the long form of the Integer.MIN_VALUE "missing" marker. Third and
        // fourth are checked before first and second, so a value equal to both third and second
        // returns 1.
        if (first == -2147483648L && second == -2147483648L) return 2;
        if (second == -2147483648L) return 0;
        if (first == -2147483648L) return 1;
        if (third == value) return 1;
        if (fourth == value) return 0;
        if (value == first) return 1;
        if (value == second) return 0;
        return 2;
    }
}
