/*
 * Stacks a MarketChartView base and a TickChartView overlay in one frame and keeps them fed from
 * the stock service for one stock at a time. The public handler is registered with StockService
 * and reloads the base and resets the overlay cursor when a broadcast concerns the current stock
 * or one of the other message types it checks. setStock moves the single reusable broadcast filter
 * from the previous stock to the new one and starts the VIX tick feed once. unsubscribe stops both
 * feeds, removes the handler and remembers the stock in lastServiceID and lastStockSeq, so that
 * visibility changes, resume, size changes and one service message can call setStock again to
 * restore the feed.
 */
package com.syronex.ui.marketchart;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.VIX_INDEX_TICK;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;

public class MarketChartView2 extends FrameLayout {
    private TickChartView overlay;
    private MarketChartView base;
    /**
     * A single filter reused for every subscribe and unsubscribe call; its ID list has two slots,
     * but each call sets a count of 1 and fills only the first.
     */
    private StockBroadcastFilter[] filters;
    /**
     * Integer.MIN_VALUE means no handler is registered; setStock registers one again in that case.
     */
    private int handlerId;
    private long allFilterValue;
    private int bkColor;
    private int serviceID;
    private int stockSeq;
    /**
     * The stock saved by unsubscribe so a later setStock can restore it; cleared once setStock
     * succeeds.
     */
    private int lastServiceID;
    private int lastStockSeq;
    /**
     * Follows window visibility; the handler, pause and resume check it.
     */
    private boolean visible;
    /**
     * Starts true; the panel overrides it through setTekChart.
     */
    private boolean tekChart;
    private boolean vixSubscribed;

    public MarketChartView2(Context context) {
        this(context, null);
    }

    public MarketChartView2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.filters = new StockBroadcastFilter[1];
        this.handlerId = Integer.MIN_VALUE;
        this.allFilterValue = 4294967545L;
        this.bkColor = -16777216;
        this.serviceID = Integer.MIN_VALUE;
        this.stockSeq = Integer.MIN_VALUE;
        this.lastServiceID = Integer.MIN_VALUE;
        this.lastStockSeq = Integer.MIN_VALUE;
        this.visible = true;
        this.tekChart = true;
        this.vixSubscribed = false;
        this.setLayerType(1, null);
        // The overlay is added after the base, so FrameLayout draws it on top; it is given the
        // base so it can follow its layout.
        this.overlay = new TickChartView(context, attributeSet);
        this.base = new MarketChartView(context, attributeSet);
        this.overlay.setBaseLayout(this.base);
        this.addView(this.base);
        this.addView(this.overlay);
        // Registered at construction, so messages can arrive before any stock is set; handlerId is
        // kept to remove it later.
        this.handlerId = StockService.AddHandler(this.handler);
        this.filters[0] = new StockBroadcastFilter();
        this.filters[0].nStkIDList = new int[2];
    }

    /**
     * Only what == 1001 is handled. arg1 packs a service ID and a message ID, which StockMessage
     * splits, and arg2 carries a stock sequence where a branch compares it with stockSeq. Every
     * path that reloads with updateChart also calls clearChart, except the last branch, where
     * clearChart runs only for message IDs 1013 and 1014.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message message) {
            if (message.what == 1001) {
                int nServiceID = StockMessage.GetServiceID(message.arg1);
                int messageID = StockMessage.GetMessageID(message.arg1);
                if (messageID == 1020) {
                    if (MarketChartView2.this.stockSeq != Integer.MIN_VALUE) {
                        MarketChartView2.this.updateChart();
                        MarketChartView2.this.clearChart();
                    }
                } else if (messageID == 1059) {
                    if (MarketChartView2.this.visible) {
                        MarketChartView2.this.unsubscribe();
                        if (MarketChartView2.this.stockSeq != Integer.MIN_VALUE) {
                            MarketChartView2.this.setStock(MarketChartView2.this.serviceID, MarketChartView2.this.stockSeq);
                        } else if (MarketChartView2.this.lastStockSeq != Integer.MIN_VALUE && MarketChartView2.this.stockSeq == Integer.MIN_VALUE) {
                            MarketChartView2.this.setStock(MarketChartView2.this.lastServiceID, MarketChartView2.this.lastStockSeq);
                        }
                    }
                } else if (messageID == 1031 && message.arg2 == MarketChartView2.this.stockSeq) {
                    MarketChartView2.this.updateChart();
                    MarketChartView2.this.clearChart();
                } else if (messageID == 2012 && nServiceID == 21) {
                    MarketChartView2.this.redrawBase();
                } else if (messageID == 2005 && nServiceID == 21) {
                    MarketChartView2.this.updateChart();
                    MarketChartView2.this.clearChart();
                } else if (nServiceID == 6 && messageID == 1075) {
                    if (!MarketChartView2.this.tekChart) {
                        MarketChartView2.this.updateChart();
                        MarketChartView2.this.clearChart();
                    }
                } else if (nServiceID == MarketChartView2.this.serviceID && message.arg2 == MarketChartView2.this.stockSeq && MarketChartView2.this.tekChart) {
                    MarketChartView2.this.updateChart();
                    if (messageID == 1013 || messageID == 1014) {
                        MarketChartView2.this.clearChart();
                    }
                }
            }
            super.handleMessage(message);
        }
    };


    public void setHandler(Handler handler) {

    }

    /**
     * Ignores any call where either ID is 0 or Integer.MIN_VALUE, although the handler is still
     * registered first. Setting the stock already shown only reloads and redraws, without touching
     * the broadcast filter.
     */
    public void setStock(int serviceID, int stockSeq) {
        if (this.handlerId == Integer.MIN_VALUE) {
            this.handlerId = StockService.AddHandler(this.handler);
        }
        if (serviceID == Integer.MIN_VALUE || serviceID == 0 || stockSeq == Integer.MIN_VALUE || stockSeq == 0) {
            return;
        }
        if (this.serviceID == serviceID && this.stockSeq == stockSeq) {
            this.updateChart();
            this.clearChart();
            return;
        }

        // With no current stock, as after construction or unsubscribe, a single call subscribes
        // the new stock with allFilterValue. Example: after unsubscribe leaves stockSeq at
        // Integer.MIN_VALUE and lastStockSeq at 5, resume calls setStock(lastServiceID, 5) and
        // takes this branch.
        if (this.stockSeq == Integer.MIN_VALUE && stockSeq != Integer.MIN_VALUE) {
            this.filters[0].nServiceID = serviceID;
            this.filters[0].lFilterValue = this.allFilterValue;
            this.filters[0].sStkCount = 1;
            this.filters[0].nStkIDList[0] = stockSeq;
            StockService.BroadcastFilter(1, this.filters);
        } else if (this.serviceID != serviceID || this.stockSeq != stockSeq) {
            this.filters[0].nServiceID = this.serviceID;
            this.filters[0].lFilterValue = 0L;
            this.filters[0].sStkCount = 1;
            this.filters[0].nStkIDList[0] = this.stockSeq;
            StockService.BroadcastFilter(1, this.filters);
            if (stockSeq != Integer.MIN_VALUE) {
                this.filters[0].nServiceID = serviceID;
                this.filters[0].lFilterValue = this.allFilterValue;
                this.filters[0].sStkCount = 1;
                this.filters[0].nStkIDList[0] = stockSeq;
                StockService.BroadcastFilter(1, this.filters);
            }
        }
        // The VIX tick feed is requested with mode 1 only once per subscription; unsubscribe sends
        // mode 2 and clears the flag.
        if (!this.vixSubscribed) {
            this.vixSubscribed = true;
            VIX_INDEX_TICK vix_IndexTick = new VIX_INDEX_TICK();
            vix_IndexTick.ServiceID = 6;
            vix_IndexTick.Mode = 1;
            RTStockDataInfo.GetVixIndexTick(vix_IndexTick);
        }
        // The IDs are stored only after the filter calls, because those calls read the old values
        // from these fields.
        this.serviceID = serviceID;
        this.stockSeq = stockSeq;
        // The remembered stock is cleared because the current one now takes its place.
        this.lastServiceID = Integer.MIN_VALUE;
        this.lastStockSeq = Integer.MIN_VALUE;
        // Both children get the new stock, and the overlay is reset after the switch.
        this.base.setStock(this.serviceID, this.stockSeq);
        this.overlay.setStock(this.serviceID, this.stockSeq);
        this.overlay.reset();
    }

    /**
     * The same reload-then-redraw pair the handler uses; the panel calls it after a tab switch.
     */
    public void refresh() {
        this.updateChart();
        this.clearChart();
    }

    /**
     * Skips all work when the color is unchanged; otherwise the frame and both children take the
     * new color.
     */
    public void setBkColor(int color) {
        if (this.bkColor != color) {
            this.bkColor = color;
            this.setBackgroundColor(this.bkColor);
            this.base.setBkColor(this.bkColor);
            this.overlay.setBkColor(this.bkColor);
        }
    }


    /**
     * The overlay is reset and given the base again after the base font sizes change.
     */
    public void setPriceRange(float textSize, float scaleX, float scaleY, float rowHeight) {
        this.base.setFontSizes(textSize, scaleX, scaleY, rowHeight);
        this.overlay.reset();
        this.overlay.setBaseLayout(this.base);
    }

    /**
     * Stored here for the handler's checks and passed on to both children.
     */
    public void setTekChart(boolean tekChart) {
        this.tekChart = tekChart;
        if (this.base != null) {
            this.base.setTekChart(this.tekChart);
        }
        if (this.overlay != null) {
            this.overlay.setTekChart(this.tekChart);
        }
    }

    public int getServiceID() {
        return this.serviceID;
    }

    public int getStockSeq() {
        return this.stockSeq;
    }

    public int getVixID() {
        if (this.base != null) {
            return this.base.getVixID();
        }
        return -1;
    }

    /**
     * Makes each child reload: the base loads stock info and the overlay gets the current IDs
     * again. Each child is null-checked because release drops them.
     */
    public void updateChart() {
        if (this.base != null) {
            this.base.loadStockInfo();
        }
        if (this.overlay != null) {
            this.overlay.setStock(this.serviceID, this.stockSeq);
        }
    }

    /**
     * Redraws the base and moves the overlay cursor to x = 0.
     */
    public void clearChart() {
        if (this.base != null) {
            this.base.refresh();
        }
        if (this.overlay != null) {
            this.overlay.setCursor(0);
        }
    }

    public void redrawBase() {
        if (this.base != null) {
            this.base.loadOptionInfo();
        }
    }


    /**
     * Always returns true, so this view keeps receiving the rest of each gesture after
     * ACTION_DOWN. Touches drive the overlay cursor, and an IllegalArgumentException raised while
     * handling them is printed rather than thrown.
     */
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.overlay == null) {
            return true;
        }
        try {
            int action = motionEvent.getAction();
            int nX = (int) motionEvent.getX();
            int nY = (int) motionEvent.getY();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    // A new press stops any hide timer started by an earlier release, then puts
                    // the cursor under the finger.
                    this.overlay.stopHideTimer();
                    this.overlay.setCursor(nX);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    this.overlay.setCursor(nX);
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // A release not handled by the overlay moves the cursor there and ends the touch
                    if (!this.overlay.closeIfTapped(nX, nY)) {
                        this.overlay.setCursor(nX);
                        this.overlay.startHideTimer();
                    }
                    break;
                }
            }
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return true;
    }


    public void release() {
        // unsubscribe removes the handler only when a stock was set, so the handler is removed
        // here too if it is still registered. Afterwards base and overlay are null, which
        // updateChart, clearChart, redrawBase, getVixID and onTouchEvent check for.
        this.unsubscribe();
        if (this.handlerId != Integer.MIN_VALUE) {
            StockService.RemoveHandler(this.handlerId);
            this.handlerId = Integer.MIN_VALUE;
        }
        this.lastServiceID = Integer.MIN_VALUE;
        this.lastStockSeq = Integer.MIN_VALUE;
        this.removeAllViews();
        this.base = null;
        this.overlay = null;
    }

    // Stops the stock and VIX broadcasts and remembers the stock so it can be subscribed again
    private void unsubscribe() {
        // Only a stock that is set is cleared; serviceID and stockSeq then become
        // Integer.MIN_VALUE, which makes the next setStock take its first-subscription branch.
        if (this.stockSeq != Integer.MIN_VALUE) {
            this.filters[0].nServiceID = this.serviceID;
            this.filters[0].lFilterValue = 0L;
            this.filters[0].sStkCount = 1;
            this.filters[0].nStkIDList[0] = this.stockSeq;
            StockService.BroadcastFilter(1, this.filters);
            StockService.RemoveHandler(this.handlerId);
            this.handlerId = Integer.MIN_VALUE;
            this.lastServiceID = this.serviceID;
            this.lastStockSeq = this.stockSeq;
            this.serviceID = Integer.MIN_VALUE;
            this.stockSeq = Integer.MIN_VALUE;
        }
        if (this.vixSubscribed) {
            this.vixSubscribed = false;
            VIX_INDEX_TICK vix_IndexTick = new VIX_INDEX_TICK();
            vix_IndexTick.ServiceID = 6;
            vix_IndexTick.Mode = 2;
            RTStockDataInfo.GetVixIndexTick(vix_IndexTick);
        }
    }

    /**
     * Does nothing while hidden; otherwise it subscribes the current stock or, if there is none,
     * the one unsubscribe remembered.
     */
    public void resume() {
        if (!this.visible) {
            return;
        }
        if (this.stockSeq != Integer.MIN_VALUE) {
            this.setStock(this.serviceID, this.stockSeq);
        } else if (this.lastStockSeq != Integer.MIN_VALUE && this.stockSeq == Integer.MIN_VALUE) {
            this.setStock(this.lastServiceID, this.lastStockSeq);
        }
    }

    /**
     * A hidden view was already unsubscribed by onWindowVisibilityChanged, so only a visible view
     * needs it here.
     */
    public void pause() {
        if (!this.visible) {
            return;
        }
        this.unsubscribe();
    }

    /**
     * Showing the window restores the feed the way resume does; hiding it unsubscribes and
     * remembers the stock.
     */
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            this.visible = true;
            if (this.stockSeq != Integer.MIN_VALUE) {
                this.setStock(this.serviceID, this.stockSeq);
            } else if (this.lastStockSeq != Integer.MIN_VALUE && this.stockSeq == Integer.MIN_VALUE) {
                this.setStock(this.lastServiceID, this.lastStockSeq);
            }
        } else {
            this.visible = false;
            this.unsubscribe();
        }
        super.onWindowVisibilityChanged(visibility);
    }


    /**
     * Re-applies the stock on each size change; with the stock unchanged, setStock only reloads
     * and redraws at the new size.
     */
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (this.stockSeq != Integer.MIN_VALUE) {
            this.setStock(this.serviceID, this.stockSeq);
        } else if (this.lastStockSeq != Integer.MIN_VALUE && this.stockSeq == Integer.MIN_VALUE) {
            this.setStock(this.lastServiceID, this.lastStockSeq);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
