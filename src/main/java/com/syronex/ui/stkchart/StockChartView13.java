/*
 * Combines a StockChartView12 and an InfoOverlayView into one view and keeps it subscribed to live
 * updates for one stock. subscribe sends request and release records through IntlStockAPI and
 * passes the stock to both children. unsubscribe releases the stock and remembers it in
 * lastServiceId and lastStockSeq. Resume, window visibility and size changes resubscribe the
 * current or remembered stock, and StockService messages refresh the children or restore a lost
 * subscription. Touches go to the overlay to move the cursor, close the tooltip or report the
 * rotate button.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.syronex.kernel.intlstockservicedata.INTL_STOCK_BROADCAST;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;

public class StockChartView13 extends FrameLayout {

	/**
	 * Handles only what 1001 from the listed services; arg1 carries the service and message IDs,
	 * which StockMessage decodes.
	 */
	public Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if(msg.what == 1001) {
				int msgServiceId = StockMessage.GetServiceID(msg.arg1);
				int id = StockMessage.GetMessageID(msg.arg1);
				if(msgServiceId == 9 ||
						msgServiceId == 10 ||
						msgServiceId == 3 ||
						msgServiceId == 11 ||
						msgServiceId == 4 ||
						msgServiceId == 12) {
					// Message 3001 refreshes only when arg2 matches the subscribed stock.
					if(id == 3001) {
						if(msg.arg2 == stockSeq) {
							refreshView();
							clearView();
						}
					} else if(id == 3004) {
						if(visible) {
							// unsubscribe always leaves stockSeq at Integer.MIN_VALUE. The
							// recovery below therefore resubscribes from lastServiceId and
							// lastStockSeq, which also registers this handler again.
							unsubscribe();
							// recover
							if(stockSeq != Integer.MIN_VALUE) {
								subscribe(serviceId, stockSeq);
							} else if(lastStockSeq != Integer.MIN_VALUE && stockSeq == Integer.MIN_VALUE) {
								subscribe(lastServiceId, lastStockSeq);
							}
						}
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * A single broadcast record is reused for every request and release, each covering one stock
	 * in slot 0.
	 */
	private INTL_STOCK_BROADCAST broadcast = new INTL_STOCK_BROADCAST();
	/**
	 * Integer.MIN_VALUE means no registered handler; subscribe registers again when it finds this
	 * value.
	 */
	private int stockHandlerId = Integer.MIN_VALUE;
	private Handler handler = null;

	// A.Components
	private InfoOverlayView infoView = null;
	private StockChartView12 chart = null;
	private int bkColor = Color.BLACK;
	/**
	 * touchHeld marks a gesture that began on the close button, so move and up leave the cursor
	 * alone. touchConsumed marks one that began on the rotate button, so later events are ignored
	 * until the next down.
	 */
	private boolean touchHeld = false;
	private boolean autoRotate = false;
	private boolean touchConsumed = false;
	private int serviceId = Integer.MIN_VALUE;
	private int stockSeq = Integer.MIN_VALUE;
	/**
	 * Holds the stock released by the last unsubscribe for later resubscription; a successful
	 * subscribe clears it.
	 */
	private int lastServiceId = Integer.MIN_VALUE;
	private int lastStockSeq = Integer.MIN_VALUE;
	/**
	 * Tracks window visibility; pause and the 3004 recovery act only while this is true.
	 */
	private boolean visible = true;

	public StockChartView13(Context context) {
		this(context, null);
	}

	public StockChartView13(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.setLayerType(LAYER_TYPE_SOFTWARE, null);

		infoView = new InfoOverlayView(context, attrs);
		chart = new StockChartView12(context, attrs);
		infoView.setBaseLayout(chart);

		// The overlay is added after the chart so that it draws on top.
		addView(chart);
		addView(infoView);

		stockHandlerId = StockService.AddHandler(messageHandler);
	}

	/**
	 * Ignores IDs of 0 or Integer.MIN_VALUE. The same stock only triggers a refresh. Any other
	 * stock is requested, after the current one is released if one is held. FiveBidAsk is set only
	 * for service 4.
	 */
	public void subscribe(int serviceID, int stockSeq) {
		if(stockHandlerId == Integer.MIN_VALUE) {
			stockHandlerId = StockService.AddHandler(messageHandler);
		}
		if(serviceID != Integer.MIN_VALUE && serviceID != 0 &&
				stockSeq != Integer.MIN_VALUE && stockSeq != 0) {
			if(this.serviceId == serviceID && this.stockSeq == stockSeq &&
					stockSeq != Integer.MIN_VALUE) {
				refreshView();
				clearView();
				return;
			}
			if(this.stockSeq == Integer.MIN_VALUE && stockSeq != Integer.MIN_VALUE) {
				this.broadcast.ServiceID = serviceID;
				this.broadcast.Request = true;
				this.broadcast.Count = 1;
				this.broadcast.StockSeq[0] = stockSeq;
				this.broadcast.MinTick[0] = true;
				if(serviceID == 4) {
					broadcast.FiveBidAsk = true;
				} else {
					broadcast.FiveBidAsk = false;
				}
				IntlStockAPI.GetIntlStockBroadcast(this.broadcast);
			} else if(this.stockSeq != stockSeq || this.serviceId != serviceID) {
				this.broadcast.ServiceID = this.serviceId;
				this.broadcast.Request = false;
				this.broadcast.Count = 1;
				this.broadcast.StockSeq[0] = this.stockSeq;
				this.broadcast.MinTick[0] = true;
				if(this.serviceId == 4) {
					broadcast.FiveBidAsk = true;
				} else {
					broadcast.FiveBidAsk = false;
				}
				IntlStockAPI.GetIntlStockBroadcast(this.broadcast);

				if(stockSeq != Integer.MIN_VALUE) {
					this.broadcast.ServiceID = serviceID;
					this.broadcast.Request = true;
					this.broadcast.Count = 1;
					this.broadcast.StockSeq[0] = stockSeq;
					this.broadcast.MinTick[0] = true;
					if(serviceID == 4) {
						broadcast.FiveBidAsk = true;
					} else {
						broadcast.FiveBidAsk = false;
					}
					IntlStockAPI.GetIntlStockBroadcast(this.broadcast);
				}
			}
			this.serviceId = serviceID;
			this.stockSeq = stockSeq;

			this.lastServiceId = Integer.MIN_VALUE;
			this.lastStockSeq = Integer.MIN_VALUE;

			// Both children receive the new stock, and the overlay returns to its idle state.
			chart.setStock(this.serviceId, this.stockSeq);
			infoView.loadStock(this.serviceId, this.stockSeq);
			infoView.reset();
		}
	}

	public void setBkColor(int color) {
		if(this.bkColor != color) {
			this.bkColor = color;
			setBackgroundColor(this.bkColor);
			chart.setBkColor(bkColor);
			infoView.setBkColor(bkColor);
		}
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * setBaseLayout runs again so the overlay picks up the new text size for its paints and
	 * baseline.
	 */
	public void setChartRange(float top, float bottom, float left, float right) {
		chart.setTextSizes(top, bottom, left, right);
		infoView.reset();
		infoView.setBaseLayout(chart);
	}

	public void setAutoRotateFlag(boolean flag) {
		autoRotate = flag;
		if(infoView != null)
			infoView.setAutoRotateFlag(autoRotate);
	}

	public void setHorizontalFlag(boolean flag) {
		if(infoView != null)
			infoView.setHorizontalFlag(flag);
	}

	public int getServiceID() {
		return serviceId;
	}

	public int getStockSeq() {
		return stockSeq;
	}

	public void refreshView() {
		if(chart != null) {
			chart.loadStockInfo();
		}
		if(infoView != null) {
			infoView.loadStock(serviceId, stockSeq);
		}
	}

	public void clearView() {
		if(chart != null) {
			chart.refresh();
		}
		if(infoView != null) {
			infoView.showAt(0);
		}
	}

	/**
	 * Always returns true so that this view receives the rest of each gesture.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if(infoView == null)
			return true;

		if(touchConsumed && event.getAction() != MotionEvent.ACTION_DOWN)
			return true;

		try {
			int eventAction = event.getAction();
			int iX = (int) event.getX();
			int iY = (int) event.getY();

			boolean isEventConsumed = false;

			if(eventAction == MotionEvent.ACTION_DOWN) {
				// A down on the rotate button consumes the gesture and sends message 111 to the
				// external handler.
				touchConsumed = infoView.hitRotateButton(iX, iY);
				if(touchConsumed) {
					isEventConsumed = true;
					if(handler != null) {
						Message msg = new Message();
						msg.what = 111;
						handler.sendMessage(msg);
					}
				}
			}

			if(!isEventConsumed) {
				switch(eventAction) {
				case MotionEvent.ACTION_DOWN:
					// A down on the close button hides the tooltip inside hitCloseButton; any
					// other down cancels the pending hide and moves the cursor.
					if(!infoView.hitCloseButton(iX, iY)) {
						infoView.cancelHide();
						infoView.showAt(iX);
					} else {
						touchHeld = true;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					if(!touchHeld) {
						infoView.showAt(iX);
					}
					break;
				case MotionEvent.ACTION_UP:
					if(!touchHeld) {
						// After the finger lifts, the tooltip stays up for 5 seconds before the
						// hide message clears it.
						infoView.showAt(iX);
						infoView.scheduleHide();
					} else {
						touchHeld = false;
					}
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * Afterwards both children are null; onTouchEvent then returns early, and refreshView and
	 * clearView skip them.
	 */
	public void destroy() {
		unsubscribe();
		if(stockHandlerId != Integer.MIN_VALUE) {
			StockService.RemoveHandler(stockHandlerId);
			stockHandlerId = Integer.MIN_VALUE;
		}

		removeAllViews();

		this.chart = null;
		this.infoView = null;
	}

	/**
	 * Releases the held stock, unregisters the message handler and remembers the stock for resume
	 * or visibility changes. Does nothing when no stock is held.
	 */
	private void unsubscribe() {
		if(stockSeq != Integer.MIN_VALUE) {
			this.broadcast.ServiceID = serviceId;
			this.broadcast.Request = false;
			this.broadcast.Count = 1;
			this.broadcast.StockSeq[0] = stockSeq;
			this.broadcast.MinTick[0] = true;
			if(serviceId == 4) {
				broadcast.FiveBidAsk = true;
			} else {
				broadcast.FiveBidAsk = false;
			}
			IntlStockAPI.GetIntlStockBroadcast(broadcast);

			StockService.RemoveHandler(stockHandlerId);
			stockHandlerId = Integer.MIN_VALUE;

			lastServiceId = serviceId;
			lastStockSeq = stockSeq;

			serviceId = Integer.MIN_VALUE;
			stockSeq = Integer.MIN_VALUE;
		}
	}

	/**
	 * Resubscribes the current stock, or else the last released one, but only while visible.
	 */
	public void resume() {
		if(visible) {
			if(stockSeq != Integer.MIN_VALUE) {
				subscribe(serviceId, stockSeq);
			} else if(lastStockSeq != Integer.MIN_VALUE && stockSeq == Integer.MIN_VALUE) {
				subscribe(lastServiceId, lastStockSeq);
			}
		}
	}

	public void pause() {
		if(visible) {
			unsubscribe();
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if(visibility == View.VISIBLE) {
			visible = true;
			if(stockSeq != Integer.MIN_VALUE) {
				subscribe(serviceId, stockSeq);
			} else if(lastStockSeq != Integer.MIN_VALUE && stockSeq == Integer.MIN_VALUE) {
				subscribe(lastServiceId, lastStockSeq);
			}
		} else {
			visible = false;
			unsubscribe();
		}
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// If the same stock is still held, subscribe only refreshes the children.
		if(stockSeq != Integer.MIN_VALUE) {
			subscribe(serviceId, stockSeq);
		} else if(lastStockSeq != Integer.MIN_VALUE && stockSeq == Integer.MIN_VALUE) {
			subscribe(lastServiceId, lastStockSeq);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
