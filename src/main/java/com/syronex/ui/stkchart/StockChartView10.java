/*
 * Shows a stock chart made of a StockChartView9 and a PriceLineView in one frame, fed by
 * StockService messages. The constructor registers dataHandler with StockService. setStock records
 * the service/stock pair, can send a subscription filter for it after cancelling the previous one,
 * and loads the base view. dataHandler clears and redraws the views on messages about that pair.
 * Hiding the window or calling release cancels the subscription and removes the handler, keeping
 * the pair in lastServiceID/lastStockSeq so that becoming visible or resizing can restore it
 * through setStock.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;

public class StockChartView10 extends FrameLayout {
	/**
	 * One reusable filter with room for two IDs. Only the first ID is filled, always with
	 * sStkCount 1.
	 */
	private StockBroadcastFilter[] filterArray = new StockBroadcastFilter[1];
	private int handlerId = Integer.MIN_VALUE;
	/**
	 * Sent as lFilterValue to subscribe. A value of 0 is sent to cancel.
	 */
	private long filterValue = 0x1000000F9L;
	
	private Handler outHandler = null;
	
	private PriceLineView overlayView = null;
	private StockChartView9 baseView = null;
	
	private int bkColor = 0xff000000;
	private int serviceID = Integer.MIN_VALUE;
	private int stockSeq = Integer.MIN_VALUE;
	
	/**
	 * Pair saved by unsubscribe, so that visibility, size and message 1059 handling can call
	 * setStock with it again.
	 */
	private int lastServiceID = Integer.MIN_VALUE;
	private int lastStockSeq = Integer.MIN_VALUE;
	
	private boolean visible = true;
	/**
	 * When false, setStock and unsubscribe skip every BroadcastFilter call. StockChartPanel sets
	 * it to false.
	 */
	private boolean registerEnabled = true;
	
	public StockChartView10(Context context) {
		this(context, null);
	}

	public StockChartView10(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		
		overlayView = new PriceLineView(context, attrs);
		baseView = new StockChartView9(context, attrs);
		
		overlayView.setBaseLayout(baseView);
		overlayView.setHandler(uiHandler);
		baseView.setHandler(uiHandler);
		
		// FrameLayout draws children in the order they are added, so baseView is drawn over
		// overlayView.
		this.addView(overlayView);
		this.addView(baseView);
		
		this.handlerId = StockService.AddHandler(dataHandler);
		
		filterArray[0] = new StockBroadcastFilter();
		filterArray[0].nStkIDList = new int[2];
	}
	
	public void setStock(int serviceID, int stockSeq) {
		// unsubscribe and release drop the handler, so setting a stock adds it back first.
		if (this.handlerId == Integer.MIN_VALUE) {
			this.handlerId = StockService.AddHandler(dataHandler);
		}
		
		// 0 and MIN_VALUE both mean no stock. In that case nothing is stored and nothing is
		// loaded.
		if ((serviceID == Integer.MIN_VALUE) || (serviceID == 0) ||
			(stockSeq == Integer.MIN_VALUE) || (stockSeq == 0)) {
			return;
		}
		
		// Same pair as shown: reload and redraw only, leaving the subscription alone.
		if ((this.serviceID == serviceID) && (this.stockSeq == stockSeq) && (stockSeq != Integer.MIN_VALUE)) {
			this.clearContent();
			this.showContent();
			return;
		}
		
		if (registerEnabled == true) {
			// first subscribe stock
			if ((this.stockSeq == Integer.MIN_VALUE) && (stockSeq != Integer.MIN_VALUE)) {
				filterArray[0].nServiceID = serviceID;
				filterArray[0].lFilterValue = filterValue;
				filterArray[0].sStkCount = 1;
				filterArray[0].nStkIDList[0] = stockSeq;
				StockService.BroadcastFilter(1, filterArray);
			}
			else if (this.stockSeq != stockSeq) {
				// cancel previous stock subscribe
				filterArray[0].nServiceID = this.serviceID;
				filterArray[0].lFilterValue = 0;
				filterArray[0].sStkCount = 1;
				filterArray[0].nStkIDList[0] = this.stockSeq;
				StockService.BroadcastFilter(1, filterArray);
				
				if (stockSeq != Integer.MIN_VALUE) {
					filterArray[0].nServiceID = serviceID;
					filterArray[0].lFilterValue = filterValue;
					filterArray[0].sStkCount = 1;
					filterArray[0].nStkIDList[0] = stockSeq;
					StockService.BroadcastFilter(1, filterArray);
				}
			}
		}
		
		this.serviceID = serviceID;
		this.stockSeq = stockSeq;
		// Clearing the saved pair stops a later visibility or size change from bringing back an
		// older stock.
		this.lastServiceID = Integer.MIN_VALUE;
		this.lastStockSeq = Integer.MIN_VALUE;
		
		this.baseView.loadStock(this.serviceID, this.stockSeq);
		this.overlayView.refresh();
	}
	
	public void setBkColor(int color) {
		if (this.bkColor != color) {
			this.bkColor = color;
			this.setBackgroundColor(this.bkColor);
			this.baseView.setBkColor(this.bkColor);
		}
	}
	
	public void setHandler(Handler handler) {
		this.outHandler = handler;
	}
	
	public void setMetrics(float textSize1, float textSize2, float textSize3, float textSize4) {
		this.baseView.setMetrics(textSize1, textSize2, textSize3, textSize4);
	}
	
	public void setRegister(boolean enabled) {
		this.registerEnabled = enabled;
	}
	
	public int getServiceID() {
		return this.serviceID;
	}
	
	public int getStockSeq() {
		return this.stockSeq;
	}
	
	public void clearContent() {
		if (this.baseView != null) {
			this.baseView.loadStockInfo();
		}
		if (this.overlayView != null) {
			this.overlayView.refresh();
		}
	}
	
	public void showContent() {
		if (this.baseView != null) {
			this.baseView.refresh();
		}
		if (this.overlayView != null) {
			this.overlayView.refresh();
		}
	}
	
	/**
	 * When the finger lifts, sends the shown pair to the outer handler as what 8001, with arg1 as
	 * the service and arg2 as the stock. The event is always consumed.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		try {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				if (this.outHandler != null) {
					Message msg = new Message();
					msg.what = 8001;
					msg.arg1 = serviceID;
					msg.arg2 = stockSeq;

					outHandler.sendMessage(msg);
				}
			}
		}
		catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Afterwards baseView and overlayView are null. Only clearContent and showContent check for
	 * that, so call no other setter after release.
	 */
	public void release() {
		unsubscribe();
		if (this.handlerId != Integer.MIN_VALUE) {
			StockService.RemoveHandler(this.handlerId);
			this.handlerId = Integer.MIN_VALUE;
		}
		this.lastServiceID = Integer.MIN_VALUE;
		this.lastStockSeq = Integer.MIN_VALUE;
		this.removeAllViews();
		this.baseView = null;
		this.overlayView = null;
	}
	
	/**
	 * Does nothing when no stock is set. Otherwise it cancels the filter if registration is
	 * enabled, drops the handler, and moves the pair into lastServiceID/lastStockSeq, leaving the
	 * current pair at MIN_VALUE.
	 */
	private void unsubscribe() {
		if (this.stockSeq != Integer.MIN_VALUE) {
			if (registerEnabled == true) {
				// cancel previous stock subscribe
				filterArray[0].nServiceID = this.serviceID;
				filterArray[0].lFilterValue = 0;
				filterArray[0].sStkCount = 1;
				filterArray[0].nStkIDList[0] = this.stockSeq;
				StockService.BroadcastFilter(1, filterArray);
			}
			StockService.RemoveHandler(this.handlerId);
			this.handlerId = Integer.MIN_VALUE;
			
			this.lastServiceID = this.serviceID;
			this.lastStockSeq = this.stockSeq;
			this.serviceID = Integer.MIN_VALUE;
			this.stockSeq = Integer.MIN_VALUE;
		}
	}
	
	public Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}		
	};
	
	protected void onWindowVisibilityChanged(int visibility) {
		// Becoming visible restores the current pair, or the saved one if hiding had cleared it.
		// Becoming hidden cancels everything.
		if (visibility == View.VISIBLE) {
			visible = true;
			if (this.stockSeq != Integer.MIN_VALUE) {
				this.setStock(serviceID, stockSeq);
			}
			else if ((this.lastStockSeq != Integer.MIN_VALUE) && (this.stockSeq == Integer.MIN_VALUE)) {
				this.setStock(this.lastServiceID, this.lastStockSeq);
			}
		}
		else {
			visible = false;
			unsubscribe();
		}
		super.onWindowVisibilityChanged(visibility);
	}
	
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// A resize runs setStock again. For the pair already shown, that only reloads and redraws.
		if (this.stockSeq != Integer.MIN_VALUE) {
			this.setStock(serviceID, stockSeq);
		}
		else if ((this.lastStockSeq != Integer.MIN_VALUE) && (this.stockSeq == Integer.MIN_VALUE)) {
			this.setStock(this.lastServiceID, this.lastStockSeq);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	public Handler dataHandler = new Handler() {
		
		public void handleMessage(Message msg) {
			// Only what 1001 is handled. arg1 packs a service ID and a message ID, which
			// StockMessage splits apart.
			if (msg.what == 1001) {
				int service = StockMessage.GetServiceID(msg.arg1);
				int messasgeID = StockMessage.GetMessageID(msg.arg1);
				
				if (messasgeID == 1020) {
					if (stockSeq != Integer.MIN_VALUE) {
						clearContent();
						showContent();
					}
				}
				else if (messasgeID == 1059) {
					// unsubscribe always leaves stockSeq at MIN_VALUE, so the resubscribe takes
					// its pair from lastServiceID/lastStockSeq.
					if (visible == true) {
						unsubscribe();
						if (stockSeq != Integer.MIN_VALUE) {
							setStock(serviceID, stockSeq);
						}
						else if ((lastStockSeq != Integer.MIN_VALUE) && (stockSeq == Integer.MIN_VALUE)) {
							setStock(lastServiceID, lastStockSeq);
						}
					}
				}
				else {
					// Other messages count only when they match the shown pair. Each one clears
					// the content, and only 1013 and 1014 redraw it.
					if ((service == serviceID) && (msg.arg2 == stockSeq)) {
						clearContent();
						if ((messasgeID == 1013) ||
							(messasgeID == 1014)) {
							showContent();
						}
					}
				}
			}
			
			super.handleMessage(msg);
		}
	};
}
