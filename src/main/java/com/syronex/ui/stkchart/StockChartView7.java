/*
 * Shows a warrant price chart with a touch-driven marker layer on top, and keeps both fed from the
 * stock service. setPrimaryStock subscribes the primary stock's broadcasts, reads its warrant
 * service info and, when that info gives a target id, subscribes it as the secondary stock through
 * setSecondaryStock. Subscribing sends a StockBroadcastFilter with filterValue, and dropping a
 * stock sends one with a zero filter value. stockHandler reloads the layers when a broadcast
 * matches the current stocks. unsubscribe moves the current ids into the paused fields, and
 * resume, visibility changes and size changes later restore the primary stock from them.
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
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_INFO;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;

public class StockChartView7 extends FrameLayout {
	private WarrantPriceChart baseLayer;
	private StockMarkerView cursorLayer;
	/**
	 * One-element arrays because StockService.BroadcastFilter takes an array; each setter and
	 * unsubscribe rewrites element 0 in place before sending.
	 */
	private StockBroadcastFilter[] primaryFilters = new StockBroadcastFilter[1];
	private StockBroadcastFilter[] secondaryFilters = new StockBroadcastFilter[1];
	/**
	 * Integer.MIN_VALUE marks "unset" for the handler id and for every service id and sequence
	 * field below.
	 */
	private int handlerId = Integer.MIN_VALUE;
	private long filterValue = 249;
	private FS_READ_WARRANT_SERVICE_INFO warrantInfo = null;
	private int bkColor = 0xFF000000;
	private int primaryServiceID = Integer.MIN_VALUE;
	private int primaryStockSeq = Integer.MIN_VALUE;
	private int serviceID = Integer.MIN_VALUE;
	private int stockSeq = Integer.MIN_VALUE;
	/**
	 * Hold the ids saved by unsubscribe so they can be restored later; the matching setter resets
	 * them to MIN_VALUE once a stock is set again.
	 */
	private int pausedPrimaryServiceID = Integer.MIN_VALUE;
	private int pausedPrimaryStockSeq = Integer.MIN_VALUE;
	private int pausedServiceID = Integer.MIN_VALUE;
	private int pausedStockSeq = Integer.MIN_VALUE;
	/**
	 * While false, pause and resume do nothing; only onWindowVisibilityChanged changes it.
	 */
	private boolean windowVisible = true;

	public StockChartView7(Context context) {
		this(context, null);
	}

	public StockChartView7(Context context, AttributeSet attrs) {
		super(context, attrs);

		setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		cursorLayer = new StockMarkerView(context, attrs);
		
		baseLayer = new WarrantPriceChart(context, attrs);
		cursorLayer.setBaseLayout(baseLayer);

		// FrameLayout draws children in the order they are added, so the marker layer is drawn
		// over the chart.
		this.addView(baseLayer);
		this.addView(cursorLayer);
		
		// Registered here, removed by unsubscribe, and re-added by either setter whenever
		// handlerId is back at MIN_VALUE.
		handlerId = StockService.AddHandler(stockHandler);

		primaryFilters[0] = new StockBroadcastFilter();
		primaryFilters[0].nStkIDList = new int[2];

		secondaryFilters[0] = new StockBroadcastFilter();
		secondaryFilters[0].nStkIDList = new int[2];
	}

	// Receives broadcast events from the stock service
	public Handler stockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 packs a service id and a message id, which StockMessage splits; arg2 carries
			// the stock sequence compared below.
			if (msg.what == 1001) {
				int svid = StockMessage.GetServiceID(msg.arg1);
				int code = StockMessage.GetMessageID(msg.arg1);

				if (code == 1020) {
					if (stockSeq != Integer.MIN_VALUE)	{
						refreshData();
						clearData();
					}
				}
				else if (code == 1074) {
					if (stockSeq != Integer.MIN_VALUE)
					{
						refreshData();
						clearData();
					}
				}
				else if (code == 1059) {
					if (windowVisible){
						// unsubscribe() moves the current stocks into the paused fields, so the
						// primary and secondary stocks are restored from those.
						unsubscribe();
						// setPrimaryStock may already subscribe a secondary from the warrant
						// target, leaving stockSeq set, so the next call only refreshes it;
						// otherwise the paused secondary is restored.
						if (pausedPrimaryStockSeq != Integer.MIN_VALUE)
							setPrimaryStock(pausedPrimaryServiceID, pausedPrimaryStockSeq);
						if (stockSeq != Integer.MIN_VALUE)
							setSecondaryStock(serviceID, stockSeq);
						else{
							if (pausedStockSeq != Integer.MIN_VALUE && stockSeq == Integer.MIN_VALUE)	{
								setSecondaryStock(pausedServiceID, pausedStockSeq);
							}
						}
					}
				}
				else if (svid == 21 && code == 2025) {
					requestWarrantInfo(false);

					if (warrantInfo != null)
					{
						if (warrantInfo.array[0].Read && (warrantInfo.array[0].TargetIID > 0) &&
							(warrantInfo.array[0].TargetIID < 32768)) {
							setSecondaryStockSeq(warrantInfo.array[0].TargetIID);
						}
						refreshData();
					}
				}
				else if (code == 1031 && msg.arg2 == stockSeq) {
					refreshData();
					clearData();
				}
				else if (svid == primaryServiceID && msg.arg2 == primaryStockSeq) {
					refreshData();
					clearData();
				}
				else if (svid == serviceID && msg.arg2 == stockSeq) {
					refreshData();

					if (code == 1013 || code == 1014)	{
						clearData();
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	
	public void setHandler(Handler handler) {

	}

	/**
	 * Both branches build a fresh single-entry request for the primary stock and differ only in
	 * bSupply; callers read warrantInfo.array[0] right after this returns.
	 */
	private void requestWarrantInfo(boolean bRead) {
		if (bRead) {
			warrantInfo = null;
			warrantInfo = new FS_READ_WARRANT_SERVICE_INFO();
			warrantInfo.bSupply = true;
			warrantInfo.wCount = 1;
			warrantInfo.array[0].IID = primaryStockSeq;

			StkBasicApi.ReadWarrantServiceInfo(warrantInfo);
		}
		else {
			warrantInfo = null;
			warrantInfo = new FS_READ_WARRANT_SERVICE_INFO();
			warrantInfo.bSupply = false;
			warrantInfo.wCount = 1;
			warrantInfo.array[0].IID = primaryStockSeq;

			StkBasicApi.ReadWarrantServiceInfo(warrantInfo);
		}
	}

	/**
	 * Always uses service id 1.
	 */
	public void setSecondaryStockSeq(int sseq) {
		setSecondaryStock(1, sseq);
	}

	public void setSecondaryStock(int svid, int sseq) {
		if (handlerId == Integer.MIN_VALUE)
			handlerId = StockService.AddHandler(stockHandler);
		
		// Zero or unset ids return with nothing changed, but the handler may already have been
		// re-registered above.
		if (svid == Integer.MIN_VALUE || svid == 0)
			return;

		if (sseq == Integer.MIN_VALUE || sseq == 0)	
			return;

		// Same stock as now: no filters are sent, and the layers are only reloaded and reset.
		if (serviceID == svid && stockSeq == sseq) {
			refreshData();
			clearData();
			return;
		}

		// First secondary stock: only the add filter is needed. Otherwise the old stock is dropped
		// first, for example going from (1, 100) to (1, 200) sends (1, 100, 0) and then (1, 200,
		// filterValue).
		if (stockSeq == Integer.MIN_VALUE && sseq != Integer.MIN_VALUE)	{
			secondaryFilters[0].nServiceID = svid;
			secondaryFilters[0].lFilterValue = filterValue;
			secondaryFilters[0].sStkCount = 1;
			secondaryFilters[0].nStkIDList[0] = sseq;

			StockService.BroadcastFilter(1, secondaryFilters);
		}
		else {
			if (stockSeq != sseq || serviceID != svid) {
				secondaryFilters[0].nServiceID = serviceID;
				secondaryFilters[0].lFilterValue = 0;
				secondaryFilters[0].sStkCount = 1;
				secondaryFilters[0].nStkIDList[0] = stockSeq;

				StockService.BroadcastFilter(1, secondaryFilters);

				if (sseq != Integer.MIN_VALUE) {
					secondaryFilters[0].nServiceID = svid;
					secondaryFilters[0].lFilterValue = filterValue;
					secondaryFilters[0].sStkCount = 1;
					secondaryFilters[0].nStkIDList[0] = sseq;
					StockService.BroadcastFilter(1, secondaryFilters);
				}
			}
		}

		serviceID = svid;
		stockSeq = sseq;

		// An explicit new stock discards any paused secondary so a later restore cannot bring the
		// old one back.
		pausedServiceID = Integer.MIN_VALUE;
		pausedStockSeq = Integer.MIN_VALUE;

		baseLayer.setStock(serviceID, stockSeq);
		cursorLayer.loadStock(serviceID, stockSeq);
		cursorLayer.reset();
	}

	public void setPrimaryStock(int svid, int sseq) {
		if (handlerId == Integer.MIN_VALUE)
			handlerId = StockService.AddHandler(stockHandler);

		if (svid == Integer.MIN_VALUE || svid == 0)
			return;

		if (sseq == Integer.MIN_VALUE || sseq == 0)	
			return;

		if (primaryServiceID == svid && primaryStockSeq == sseq) {
			refreshData();
			clearData();
			return;
		}

		if (primaryStockSeq == Integer.MIN_VALUE && sseq != Integer.MIN_VALUE) {
			primaryFilters[0].nServiceID = svid;
			primaryFilters[0].lFilterValue = filterValue;
			primaryFilters[0].sStkCount = 1;
			primaryFilters[0].nStkIDList[0] = sseq;

			StockService.BroadcastFilter(1, primaryFilters);
		}
		else {
			// Only the sequence is compared, so a change of service alone sends no filters here.
			if (primaryStockSeq != sseq) {
				primaryFilters[0].nServiceID = primaryServiceID;
				primaryFilters[0].lFilterValue = 0;
				primaryFilters[0].sStkCount = 1;
				primaryFilters[0].nStkIDList[0] = primaryStockSeq;

				StockService.BroadcastFilter(1, primaryFilters);

				if (sseq != Integer.MIN_VALUE) {
					primaryFilters[0].nServiceID = svid;
					primaryFilters[0].lFilterValue = filterValue;
					primaryFilters[0].sStkCount = 1;
					primaryFilters[0].nStkIDList[0] = sseq;

					StockService.BroadcastFilter(1, primaryFilters);
				}
			}
		}

		primaryServiceID = svid;
		primaryStockSeq = sseq;

		pausedPrimaryServiceID = Integer.MIN_VALUE;
		pausedPrimaryStockSeq = Integer.MIN_VALUE;

		// Works on the secondary ids as they stand before the warrant target below may replace
		// them.
		reloadStockNames();

		baseLayer.setWarrant(primaryServiceID, primaryStockSeq);

		requestWarrantInfo(true);

		if (warrantInfo != null) {
			// A target is accepted only when it was read and lies in 1..32767; otherwise the
			// secondary stock is left as it is.
			if (warrantInfo.array[0].Read && (warrantInfo.array[0].TargetIID > 0) &&
				(warrantInfo.array[0].TargetIID < 32768)) {
				setSecondaryStockSeq(warrantInfo.array[0].TargetIID);
			}
		}
	}

	public void setBkColor(int color) {
		// The view background is never set at construction, so passing the initial opaque black as
		// the first color changes nothing.
		if (bkColor != color) {
			bkColor = color;
			this.setBackgroundColor(bkColor);
			baseLayer.setBkColor(bkColor);
			cursorLayer.setBkColor(bkColor);
		}
	}

	/**
	 * The arguments go to setTextSizes in this order. The marker layer is then reset and bound to
	 * the chart again so it follows the new sizes.
	 */
	public void setChartBounds(float right, float left, float top, float bottom) {
		baseLayer.setTextSizes(right, left, top, bottom);

		cursorLayer.reset();
		cursorLayer.setBaseLayout(baseLayer);
	}

	/**
	 * Argument order here is top, right, left, bottom, unlike setChartBounds.
	 */
	public void setBaseBounds(float top, float right, float left, float bottom) {
		baseLayer.setLayoutSizes(top, right, left, bottom);
	}

	public int getServiceID() {
		return serviceID;
	}

	public int getStockSeq() {
		return stockSeq;
	}

	/**
	 * The null checks cover calls made after release, which nulls both layers.
	 */
	public void refreshData() {
        if (baseLayer != null) {
            baseLayer.loadWarrantInfo();
            baseLayer.loadStockInfo();
        }
        if (cursorLayer != null)
            cursorLayer.loadStock(serviceID, stockSeq);
	}

	public void clearData() {
        if (baseLayer != null)
            baseLayer.reload();
        if (cursorLayer != null)
            cursorLayer.setMarkerPosition(0);
	}

	/**
	 * A reload is requested only for a service-1 stock whose name info reports attribute 5 and
	 * type 1.
	 */
	public void reloadStockNames() {
		boolean seqExists = false;

        if (serviceID == 1) {
            STOCK_NAME_INFO param = new STOCK_NAME_INFO();

            param.ServiceID = (byte) serviceID;
            param.StockSeq = stockSeq;

            RTStockNameInfo.GetStockNameInfo(param);
            if (param.StockName.StockAttrib == 5 && param.StockName.StockType == 1)
                seqExists = true;
        }

		if (seqExists == true) {
			RELOAD_STOCK_NAME_LIST reload = new RELOAD_STOCK_NAME_LIST();

			reload.ServiceID = 1;
			reload.StockSeq[0] = stockSeq;
			reload.Count = 1;

			RTStockNameInfo.ReloadStockNameList(reload);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// After release there is no marker layer; the event is still consumed.
		if (cursorLayer == null)
			return true;
		
		try {
	        final int action = event.getAction();
	        // Only the horizontal position is used; the marker follows x.
	        final int touchPos = (int) event.getX();
	        
	        switch (action) {
            // Touch-down stops the marker timer and touch-up restarts it. Returning true keeps the
            // later move and up events of the gesture coming to this view.
            case MotionEvent.ACTION_DOWN:
            	cursorLayer.stopTimer();
            	cursorLayer.setMarkerPosition(touchPos);
	            break;
	        case MotionEvent.ACTION_UP:
	        	cursorLayer.setMarkerPosition(touchPos);
	        	cursorLayer.startTimer();	        	
	        	break;	            
            case MotionEvent.ACTION_MOVE:
            	cursorLayer.setMarkerPosition(touchPos);
	            break;
            }
		} catch(IllegalArgumentException iae) {
			iae.printStackTrace();
		}
		
		return true;
    }

	/**
	 * After release, refreshData and clearData become no-ops because both layers are null.
	 */
	public void release() {
		this.unsubscribe();
		this.removeAllViews();
		baseLayer = null;
		cursorLayer = null;
	}

	/**
	 * Each subscribed stock gets a zero-value filter and its ids move to the paused fields, so
	 * later restores know what to resubscribe.
	 */
	private void unsubscribe() {
		StockService.RemoveHandler(handlerId);
		handlerId = Integer.MIN_VALUE;
		
		if (primaryStockSeq != Integer.MIN_VALUE) {
			primaryFilters[0].nServiceID = primaryServiceID;
			primaryFilters[0].lFilterValue = 0;
			primaryFilters[0].sStkCount = 1;
			primaryFilters[0].nStkIDList[0] = primaryStockSeq;

			StockService.BroadcastFilter(1, primaryFilters);

			pausedPrimaryServiceID = primaryServiceID;
			pausedPrimaryStockSeq = primaryStockSeq;

			primaryServiceID = Integer.MIN_VALUE;
			primaryStockSeq = Integer.MIN_VALUE;
		}
		if (stockSeq != Integer.MIN_VALUE) {
			secondaryFilters[0].nServiceID = serviceID;
			secondaryFilters[0].lFilterValue = 0;
			secondaryFilters[0].sStkCount = 1;
			secondaryFilters[0].nStkIDList[0] = stockSeq;

			StockService.BroadcastFilter(1, secondaryFilters);

			pausedServiceID = serviceID;
			pausedStockSeq = stockSeq;

			serviceID = Integer.MIN_VALUE;
			stockSeq = Integer.MIN_VALUE;
		}
	}

	/**
	 * Only the primary stock is restored here; a secondary returns only if the primary's warrant
	 * info names a target.
	 */
	public void resume() {
		if (!windowVisible)
			return;

		// If the primary is still current, setPrimaryStock takes its same-stock path and just
		// reloads the layers.
		if (primaryStockSeq != Integer.MIN_VALUE)
			setPrimaryStock(primaryServiceID, primaryStockSeq);
		else
		{
			if (pausedPrimaryStockSeq != Integer.MIN_VALUE && primaryStockSeq == Integer.MIN_VALUE)
				setPrimaryStock(pausedPrimaryServiceID, pausedPrimaryStockSeq);
		}
	}

	/**
	 * When the window is hidden, the visibility change has already unsubscribed.
	 */
	public void pause() {
		if (!windowVisible)
			return;

		this.unsubscribe();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (visibility == View.VISIBLE) {
			// Set before restoring so later pause and resume calls act again.
			windowVisible = true;

			if (primaryStockSeq != Integer.MIN_VALUE)
				setPrimaryStock(primaryServiceID, primaryStockSeq);
			else
			{
				if (pausedPrimaryStockSeq != Integer.MIN_VALUE && primaryStockSeq == Integer.MIN_VALUE)
					setPrimaryStock(pausedPrimaryServiceID, pausedPrimaryStockSeq);
			}
		}
		else
		{
			windowVisible = false;

			this.unsubscribe();
		}

		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Unlike resume, this does not check windowVisible, so it runs even while the window is
		// hidden.
		if (primaryStockSeq != Integer.MIN_VALUE)
			setPrimaryStock(primaryServiceID, primaryStockSeq);
		else
		{
			if (pausedPrimaryStockSeq != Integer.MIN_VALUE && primaryStockSeq == Integer.MIN_VALUE)
				setPrimaryStock(pausedPrimaryServiceID, pausedPrimaryStockSeq);
		}

		super.onSizeChanged(w, h, oldw, oldh);
	}
}
