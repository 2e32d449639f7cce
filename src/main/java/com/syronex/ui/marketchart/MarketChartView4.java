/*
 * Stacks a minute chart and an info overlay in one frame and keeps both bound to one stock from
 * StockService. setStock registers a broadcast filter for a service/sequence pair, first
 * unregistering any previous pair, stores the pair and passes it to both child views.
 * messageHandler receives service messages and reloads or resets the children. unsubscribe runs on
 * pause and when the window is hidden: it clears the filter, drops the handler and moves the pair
 * into lastServiceId/lastStockSeq, so that visibility, resume and size changes can bind it again
 * through setStock. Touches move the overlay's cursor, and release detaches from the service and
 * nulls both child views.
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
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;

/****
 * <p>
 * 即時走勢圖報價畫面
 * </p>
 * 
 ****/
public class MarketChartView4 extends FrameLayout 
{
    /**
     * Single-element array reused for every register and unregister call; its stock list gets two
     * slots but only slot 0 is ever written.
     */
    private StockBroadcastFilter[] filters;
    private MinuteChartView baseView;
    private MarketInfoView infoView;
    /**
     * Integer.MIN_VALUE means no stock is bound, and stockSeq == MIN_VALUE is the test used
     * throughout for that state.
     */
    private int serviceId = Integer.MIN_VALUE;
    private int stockSeq = Integer.MIN_VALUE;
    /**
     * Id returned by StockService.AddHandler, or MIN_VALUE while no handler is registered.
     */
    private int handlerId;
    /**
     * Sent as the filter value when registering; unregistering sends 0 instead.
     */
    private long filterMask; 
    private int bkColor = 0xFF000000;
    /**
     * Pair saved by unsubscribe so it can be bound again later; cleared whenever setStock binds a
     * pair and in release.
     */
    private int lastServiceId = Integer.MIN_VALUE;
    private int lastStockSeq = Integer.MIN_VALUE;
    private int dataType = 0;
    /**
     * False while the window is not visible; pauseUpdates, resumeUpdates and message 1059 do
     * nothing then.
     */
    private boolean windowVisible = true;
    
    public Handler messageHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
        	
            // Only what 1001 is handled: arg1 packs a service id and a message id, and arg2
            // carries a stock sequence.
            if (msg.what == 1001)
            {
            	int id = StockMessage.GetServiceID(msg.arg1);
            	int messageId = StockMessage.GetMessageID(msg.arg1);
            	
            	// Reloads whenever any stock is bound, whatever service or sequence the message
            	// names.
            	if(messageId == 1020) 
            	{
            		if (stockSeq != Integer.MIN_VALUE)
            			{
            			refreshStock();
    					resetData();
            		}
            	}
            	else if (messageId == 1059)
            	{
                	// unsubscribe leaves stockSeq at MIN_VALUE, so the rebind below always goes
                	// through the last pair; setStock then adds the handler again and registers a
                	// new filter.
                	if (windowVisible)
                	{
                		unsubscribe();
                		if (stockSeq != Integer.MIN_VALUE)
                			setStock(serviceId, stockSeq);
                		else if ((lastStockSeq != Integer.MIN_VALUE) && (stockSeq == Integer.MIN_VALUE)) // Last view has been unregistered.
                    		setStock(lastServiceId, lastStockSeq);
                	}
                }
            	else if (messageId == 1031)
            	{
            		// Matches the sequence only, not the service id.
            		if (msg.arg2 == stockSeq)
            		{
                		refreshStock();
            			resetData();
            		}
            	}
            	else
            	if ((id == serviceId) && (msg.arg2 == stockSeq))
            	{
            		refreshStock();
            		if ((messageId == 1013) ||
            		 (messageId == 1014)) 
            				{
            			resetData();
            		}
            	}
            }
            
            super.handleMessage(msg);
        }
    };

    public void setHandler(Handler handler)
    {
    }
    
    public MarketChartView4(Context context)
    {
    	this(context, null);
    }
    	    	
    public MarketChartView4(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    	handlerId = Integer.MIN_VALUE;
    	filters = new StockBroadcastFilter[1];
    	filterMask = 4294967545L;
    	
    	infoView = new MarketInfoView(context, attrs);
    	baseView = new MinuteChartView(context, attrs);
    	// Must follow baseView's creation, because the overlay reads its text size from the chart.
    	infoView.setBaseLayout(baseView);
        this.addView(baseView);
        this.addView(infoView);
    	// Registers at once, so service messages arrive even before setStock; this replaces the
    	// MIN_VALUE set above.
    	handlerId = StockService.AddHandler(messageHandler);
		filters[0] = new StockBroadcastFilter();
		filters[0].nStkIDList = new int[2];
    }

    /**
     * Ignores 0 or MIN_VALUE in either argument after ensuring a handler exists; e.g. setStock(3,
     * 0) only adds the handler. Binding the same pair again only reloads, with no filter traffic.
     * Otherwise it registers or switches the filter, then stores the pair and rebinds both child
     * views.
     */
    public void setStock(int serviceId, int seqNo)
    {        
    	// unsubscribe removes the handler, so binding must add it back.
    	if (handlerId == Integer.MIN_VALUE)
    	{
    		handlerId = StockService.AddHandler(messageHandler);
    	}
    	
    	if ((serviceId == Integer.MIN_VALUE) || (serviceId == 0) || (seqNo == Integer.MIN_VALUE) || (seqNo == 0))
    	{
    		return;
    	}
    	
    	if ((this.serviceId == serviceId) && (this.stockSeq == seqNo) && (seqNo != Integer.MIN_VALUE))
    	{
    		refreshStock();
			resetData();
			return;
    	}
    	else
    	{
    		// Nothing is bound yet, so there is no old filter to clear.
    		if ((this.stockSeq == Integer.MIN_VALUE) && (seqNo != Integer.MIN_VALUE))
    		{
    	    	// register new stock info
            	filters[0].nServiceID = serviceId;
            	filters[0].lFilterValue = this.filterMask;
            	filters[0].sStkCount = 1;
            	filters[0].nStkIDList[0] = seqNo;
            	StockService.BroadcastFilter(1, filters);
    		}
    		else if ((this.stockSeq != seqNo) || (this.serviceId != serviceId))
    		{
            	// unregister old stock info first: 
    	    	filters[0].nServiceID = this.serviceId;
    	    	filters[0].lFilterValue = 0;  // unregister old info
    	    	filters[0].sStkCount = 1;
    	    	filters[0].nStkIDList[0] = this.stockSeq;
    	    	StockService.BroadcastFilter(1, filters);

    	    	// register new stock info
    	    	if (seqNo != Integer.MIN_VALUE)
    	    	{
	            	filters[0].nServiceID = serviceId;
	            	filters[0].lFilterValue = this.filterMask;
	            	filters[0].sStkCount = 1;
	            	filters[0].nStkIDList[0] = seqNo;
	            	StockService.BroadcastFilter(1, filters);
    	    	}
    		}
    	}
	
		this.serviceId = serviceId;
		this.stockSeq = seqNo;
		
		// A freshly bound pair makes any remembered pair obsolete.
		lastServiceId = Integer.MIN_VALUE;
		lastStockSeq = Integer.MIN_VALUE;
		
   		baseView.setStock(this.serviceId, this.stockSeq);
   		infoView.setStock(this.serviceId, this.stockSeq);
   		infoView.clearSelection();
    }

    public void reload()
    {
		refreshStock();                                                 
    	resetData();
    }
    
    public void setBkColor(int color)
    {
    	if (bkColor != color)
    	{
    		bkColor = color;
    		setBackgroundColor(bkColor);
    		baseView.setBkColor(bkColor);
    		infoView.setBkColor(bkColor);
    	}
    }
    
    /**
     * Forwards the four values to the chart's setTextSizes, then has the overlay re-read the
     * chart's text size for its paints.
     */
    public void setBaseBounds(float left, float top, float right, float bottom) 
    {
    	baseView.setTextSizes(left, top, right, bottom);
    	infoView.clearSelection();
    	infoView.setBaseLayout(baseView);
    }
    
    public void setDataType(int dataType)
    {
    	this.dataType = dataType;
    	baseView.setDataType(this.dataType); 
    	infoView.setDataType(this.dataType);
    }


	public int getServiceID()
    {
    	return serviceId;
    }
    
    
    public int getStockSeq()
    {
    	return stockSeq;
    }
    

    
    /**
     * The null checks let reload and message handling run after release without touching the child
     * views.
     */
    public void refreshStock() 
    {
    	if(baseView != null) {
    		baseView.loadStockInfo();
    	}
    	if(infoView != null) {
    		infoView.setStock(serviceId, stockSeq);    		
    	}    	
    }	
    
	/**
	 * selectAt(0) moves the overlay cursor to x 0 and redraws.
	 */
	public void resetData()
	{	if(baseView != null) {
	    	baseView.refresh();
		}
	    	
	    if( infoView!=null){
		infoView.selectAt(0);
	    }    	
	}    
	/**
	 * Always consumes the event. DOWN cancels a pending auto-hide and selects; UP closes the
	 * overlay when the close area is hit, or else reselects and schedules a hide 5 seconds later;
	 * MOVE follows the finger.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (infoView == null)
		{
			return true;
		}
			
		try
		{
			int touchEvent = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			
			switch (touchEvent)
			{
				case MotionEvent.ACTION_DOWN:
				{
					infoView.stopHideTimer();
					infoView.selectAt(x);
					break;
				}
				
				case MotionEvent.ACTION_UP:
				{
					if (!infoView.closeIfTapped(x, y))
					{
						infoView.selectAt(x);
						infoView.startHideTimer();
					}
					break;
				}
				
				case MotionEvent.ACTION_MOVE:
				{
					infoView.selectAt(x);
					break;
				}
			}
		} 
		catch (IllegalArgumentException e)
		{
			// The exception is only printed; the event is still reported as handled.
			e.printStackTrace();
		}
		
		return true;
	}
	
	public void release()
	{
		unsubscribe();
		if (handlerId != Integer.MIN_VALUE)
		{
			StockService.RemoveHandler(handlerId);
			handlerId = Integer.MIN_VALUE;
		}
		// unsubscribe has just saved the pair, and clearing it here stops later visibility or size
		// changes from binding it again.
		lastServiceId = Integer.MIN_VALUE;
		lastStockSeq = Integer.MIN_VALUE;
		removeAllViews();
		baseView = null;
		infoView = null;
	}

	/**
	 * Does nothing when no stock is bound, and in that case the handler stays registered as well.
	 */
	private void unsubscribe()
    {
    	if (this.stockSeq != Integer.MIN_VALUE)
    	{
        	filters[0].nServiceID = this.serviceId;
        	filters[0].lFilterValue = 0;
        	filters[0].sStkCount = 1;
        	filters[0].nStkIDList[0] = this.stockSeq;
        	StockService.BroadcastFilter(1, filters);
        	StockService.RemoveHandler(handlerId);
        	handlerId = Integer.MIN_VALUE;
        	this.lastServiceId = serviceId;
        	this.lastStockSeq = stockSeq;
        	this.serviceId = Integer.MIN_VALUE;
        	this.stockSeq = Integer.MIN_VALUE;
    	}
    }

    /**
     * Binds the current pair if one exists, otherwise the last pair saved by unsubscribe.
     */
    public void resumeUpdates()
    {
    	if (windowVisible == false)
    		return;
    	if (this.stockSeq != Integer.MIN_VALUE)
    	{
        	// register new stock info                       
        	setStock(this.serviceId, this.stockSeq);
    	}
    	else if ((this.lastStockSeq != Integer.MIN_VALUE) && (this.stockSeq == Integer.MIN_VALUE)) // Last view has been unregistered.
    	{
    		// register last stock info
    		setStock(this.lastServiceId, this.lastStockSeq);
    	}
    }

    
    public void pauseUpdates()
    {
    	if (windowVisible == false)
    		return;
    	unsubscribe();
    }
    
	@Override
	protected void onWindowVisibilityChanged(int visiblity)
    {
    	// With a bound pair, setStock takes its same-pair path and only reloads; a remembered pair
    	// is registered again in full.
    	if (visiblity == View.VISIBLE) 
    	{
    		windowVisible = true;
        	if (this.stockSeq != Integer.MIN_VALUE)
        	{
	         	// register new stock info                       
	         	setStock(this.serviceId, this.stockSeq);
        	}
        	else if ((this.lastStockSeq != Integer.MIN_VALUE) && (this.stockSeq == Integer.MIN_VALUE)) // Last view has been unregistered.
        	{
        		// register last stock info
        		setStock(this.lastServiceId, this.lastStockSeq);
        	}
     	}
    	else
    	{
    		windowVisible = false;
    		unsubscribe();
    	}
    	
    	super.onWindowVisibilityChanged(visiblity);
    }

	/**
	 * A size change rebinds: a bound pair only reloads through setStock, while a remembered pair
	 * is registered again.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
    	if (this.stockSeq != Integer.MIN_VALUE)
    	{
    		setStock(this.serviceId, this.stockSeq);
    	}
    	else if ((this.lastStockSeq != Integer.MIN_VALUE) && (this.stockSeq == Integer.MIN_VALUE)) // Last view has been unregistered.
    	{
    		setStock(this.lastServiceId, this.lastStockSeq);
    	}
    	
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
