/*
 * Hosts a StockChartView5 chart with a StockInfoView overlay and ties both to live quotes from
 * StockService. setStock subscribes to one stock through a shared one-entry broadcast filter,
 * cancelling the previous stock first, then pushes the stock into both children. The Handler
 * reloads and redraws the children on service messages, or resubscribes after the service closes.
 * unsubscribe moves the current stock into the last pair and clears it, so resume, visibility,
 * size changes and resubscription can restore it with setStock, which clears the last pair once it
 * takes a stock.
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
import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;

public class StockChartView6 extends FrameLayout
{
	private StockInfoView baseLayout;
	private StockChartView5 stockStepLayout;
	/**
	 * One filter entry is reused for every subscribe and cancel, so each call rewrites service,
	 * filter value, count and the first id before BroadcastFilter; only slot 0 of the id list is
	 * sent.
	 */
	private StockBroadcastFilter[] m_filter=new StockBroadcastFilter[1];
	/**
	 * Integer.MIN_VALUE means no handler is registered; setStock registers one again in that case.
	 */
	private int m_handler = Integer.MIN_VALUE;		// 注册代碼
	private long m_filterValue = 251L;	// 預設交易資料
	private Context context=null;
	private int bkColor=0xFF000000;
	/**
	 * A stockSeq of Integer.MIN_VALUE means nothing is subscribed; the last pair holds the stock
	 * dropped by unsubscribe until setStock runs again.
	 */
	private int stockService = Integer.MIN_VALUE;
	private int stockSeq = Integer.MIN_VALUE;
	private int lastStockService =  Integer.MIN_VALUE;
	private int lastStockSeq = Integer.MIN_VALUE;
	private int dataType = 0;
	private boolean isVisible = true;							// View是否顯示在前景
	public Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			if (msg.what == 1001)
			{
				// The message id is taken from arg1; ids not matched below cause no action.
				int msgID = StockMessage.GetMessageID(msg.arg1);
				if( msgID == 1020)
				{
					//----已連上伺服器----
					if(stockSeq != Integer.MIN_VALUE)
					{
						updateView();
						clearView();
					}
				}
				else if(msgID == 1074)
				{
					//---網路連線異常----
					if(stockSeq != Integer.MIN_VALUE)
					{
						updateView();
						clearView();
					}
				}
				else if(msgID == 1059)
				{
					//---伺服器端關閉服務程式----
					// 只有在程式可視時，才處理重新訂閱的程序。
					if(isVisible == true)
					{
						// unsubscribe also removes the handler, which setStock adds again because
						// m_handler is then Integer.MIN_VALUE; stockSeq is Integer.MIN_VALUE
						// afterwards, so the restore uses the saved last pair.
						unsubscribe();
						// 重新訂閱
						if(stockSeq != Integer.MIN_VALUE)
							setStock(stockService,stockSeq);
						else if(lastStockSeq != Integer.MIN_VALUE && stockSeq == Integer.MIN_VALUE)
							setStock(lastStockService,lastStockSeq);
					}
				}
				else if(msgID == 1031)
				{
					// Updates whose arg2 differs from stockSeq are ignored.
					if(msg.arg2 == stockSeq)
					{
						// 先更新資料再繪圖
						updateView();
						clearView();
					}
				}
			}
			super.handleMessage(msg);
		}
	};
	
	public void setHandler(Handler handler) {
		
	}

	public StockChartView6(Context context) {
		this(context, null);
	}
	
	public StockChartView6(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.setLayerType(LAYER_TYPE_SOFTWARE, null);
		
		this.context = context;
		baseLayout = new StockInfoView(this.context, attrs);
		stockStepLayout = new StockChartView5(this.context, attrs); 
		// The info view is linked to the chart and added after it, so in this FrameLayout it draws
		// over the chart.
		baseLayout.setBaseLayout(stockStepLayout);
		addView(stockStepLayout);
		addView(baseLayout);
		// 初始化廣播的參數
		m_handler = StockService.AddHandler(handler);
		m_filter[0] = new StockBroadcastFilter();
		m_filter[0].nStkIDList =new int[2];
	}

	public void setStock(int service, int stock)
	{
		if (m_handler == Integer.MIN_VALUE)
			m_handler = StockService.AddHandler(handler);
		// 檢查服務是否已建立
		if(service == Integer.MIN_VALUE || service == 0 ||
				stock == Integer.MIN_VALUE || stock == 0)
			return;
		// 如果傳入的股票即目前股票，只重新更新資料內容
		if( stockService == service && stockSeq == stock 
				&& stockSeq != Integer.MIN_VALUE )
		{
			// 先更新資料再繪圖
			updateView();
			clearView();
			return;
		}
		// 目前無股票，直接訂閱新股票
		if( stockSeq == Integer.MIN_VALUE && stock != Integer.MIN_VALUE )
		{
			m_filter[0].nServiceID = service;
			m_filter[0].lFilterValue = m_filterValue;
			m_filter[0].sStkCount = 1;
			m_filter[0].nStkIDList[0] = stock;
			StockService.BroadcastFilter(1, m_filter);
		}
		else if( stockSeq != stock || stockService != service )
		{
			// 取消目前股票
			m_filter[0].nServiceID = stockService;
			// A filter value of 0 cancels the old stock; it is sent before the shared entry is
			// overwritten with the new stock.
			m_filter[0].lFilterValue = 0;
			m_filter[0].sStkCount = 1;
			m_filter[0].nStkIDList[0] = stockSeq;
			StockService.BroadcastFilter(1, m_filter);
			if( stock != Integer.MIN_VALUE )
			{
				// 訂閱新的股票
				m_filter[0].nServiceID = service;
				m_filter[0].lFilterValue = m_filterValue;
				m_filter[0].sStkCount = 1;
				m_filter[0].nStkIDList[0] = stock;
				StockService.BroadcastFilter(1, m_filter);
			}
		}
		stockService = service;
		stockSeq = stock;
		lastStockService = Integer.MIN_VALUE;
		lastStockSeq = Integer.MIN_VALUE;
		// 更新該股票名稱
		reloadStockName();
		// 壓入股票代碼
		stockStepLayout.setStock(stockService, stockSeq);
		// 壓入股票代碼
		baseLayout.loadStock(stockService, stockSeq);
		baseLayout.clearSelection();
	}
	
	//---- 刷新----
	public void refresh()
	{
		// 先更新資料再繪圖
		updateView();
		clearView();
	}
	
	public void setBkColor(int bkColor)
	{
		if(this.bkColor != bkColor)
		{
			this.bkColor = bkColor;
			this.setBackgroundColor(this.bkColor);
			this.stockStepLayout.setBkColor(this.bkColor);
			this.baseLayout.setBkColor(this.bkColor);
		}
	}
	
	public void setScale(float leftSize, float priceSize, float bottomSize, float extraSize)
	{
		stockStepLayout.setTextSizes(leftSize,priceSize,bottomSize,extraSize);
		baseLayout.clearSelection();
		baseLayout.setBaseLayout(stockStepLayout);
	}
	
	public void setDataType(int type)
	{
		dataType = type;
		// 設定單位為預設
		stockStepLayout.setPeriod(dataType, 0,0);
	}
	
	public void setDataRange(int type, int unit, int period)
	{
		dataType = type;
		stockStepLayout.setPeriod(dataType, unit, period);
	}
	
	public void updateView()
	{
		if(stockStepLayout != null)
			stockStepLayout.loadStockInfo();
		if(baseLayout != null)
			baseLayout.loadStock(stockService, stockSeq);
	}
	
	public void clearView()
	{
		if(stockStepLayout != null)
			stockStepLayout.refresh();
		if(baseLayout != null)
			baseLayout.moveCursor(0);
	}
	
	// 重新取得該檔股票
	public void reloadStockName()
	{
		// Asks for a name-list reload only for service 1 when the synchronously fetched name info
		// has StockAttrib 5 and StockType 1.
		boolean bNeedReload = false;
		// 只有服務代碼為1且股票屬性符合時才需執行
		if( stockService == 1 )
		{
			STOCK_NAME_INFO stkInfo = new STOCK_NAME_INFO();
			stkInfo.ServiceID = (byte)stockService;
			stkInfo.StockSeq = stockSeq;
			// 立刻取得個股資料
			RTStockNameInfo.GetStockNameInfo(stkInfo);
			if( stkInfo.StockName.StockAttrib == 5  && stkInfo.StockName.StockType == 1 )
				bNeedReload =true;
		}
		// 依條件決定是否執行更新股票名稱資料
		if( bNeedReload == true )
		{
			RELOAD_STOCK_NAME_LIST reloadStock = new RELOAD_STOCK_NAME_LIST();
			reloadStock.ServiceID = 1;
			reloadStock.StockSeq[0] = stockSeq;
			reloadStock.Count = 1;
			RTStockNameInfo.ReloadStockNameList(reloadStock);
		}
	}

	//----觸控反應----
	public boolean onTouchEvent(final MotionEvent event)
	{
		if(baseLayout == null)
		{
			return true;
		}
		// Every path returns true so this view keeps getting the MOVE and UP events of a gesture;
		// the cursor follows the touch y.
		int action = event.getAction();
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch(action)
		{
			case MotionEvent.ACTION_DOWN:
				// 按下
				// 將AutoHide的handler停止
				baseLayout.cancelAutoHide();
				// 重新start
				baseLayout.moveCursor(y);
				break;
			case MotionEvent.ACTION_MOVE:
				baseLayout.moveCursor(y);
				break;
			case MotionEvent.ACTION_UP:
				// tryCloseInfo gets the first chance at a release; only when it returns false does
				// the cursor move and auto-hide get scheduled.
				if(baseLayout.tryCloseInfo(x, y) == false)
				{
					// 並非收回詳細資料，則使用一般的處理模式
					baseLayout.moveCursor(y);
					baseLayout.scheduleAutoHide();
				}
				break;
			default:
				break;
		}
		return true;
	}

	// 解除訂閱並釋放子View
	public void release()
	{
		// Cancels the subscription before dropping the handler; afterwards the child fields are
		// null, which updateView, clearView and onTouchEvent check, while setStock and the setters
		// use the children directly, so they must not follow release.
		unsubscribe();
		if (m_handler != Integer.MIN_VALUE)
		{
			StockService.RemoveHandler(m_handler);
			m_handler = Integer.MIN_VALUE;
		}
		removeAllViews();
		stockStepLayout = null;
		baseLayout = null;
	}
    
    private void unsubscribe()
    {
    	// Does nothing when no stock is subscribed, so a second call cannot overwrite the saved
    	// last pair.
    	if( stockSeq != Integer.MIN_VALUE )
    	{
			m_filter[0].nServiceID = stockService;
			m_filter[0].lFilterValue = 0;
			m_filter[0].sStkCount = 1;
			m_filter[0].nStkIDList[0] = stockSeq;
			StockService.BroadcastFilter(1, m_filter);

			// 註銷回呼
			StockService.RemoveHandler(m_handler);
			m_handler = Integer.MIN_VALUE;
			
			lastStockService = stockService;
			lastStockSeq = stockSeq;
			
			stockService = Integer.MIN_VALUE;
			stockSeq = Integer.MIN_VALUE;
    	}
    }
    
    public void resume()
    {
    	// While hidden this does nothing, because onWindowVisibilityChanged already unsubscribed
    	// and will restore the stock when shown.
    	if(isVisible == false)
    		return;
    	// 恢復訂閱
    	if(stockSeq != Integer.MIN_VALUE)
			setStock(stockService,stockSeq);
		else if(lastStockSeq != Integer.MIN_VALUE && stockSeq == Integer.MIN_VALUE)
			setStock(lastStockService,lastStockSeq);
    }
	
    public void pause()
    {
    	if(isVisible == false)
    		return;
    	// 解除訂閱
    	unsubscribe();
    }
	
	//---- 當View隱藏或顯示時觸發----
	protected void onWindowVisibilityChanged(int visibility)
	{
		// Showing restores the current or saved stock; any other visibility marks the view hidden
		// and unsubscribes.
		if (visibility == View.VISIBLE)
		{
			// 從隱藏狀態轉為顯示
			isVisible = true;
			if(stockSeq != Integer.MIN_VALUE)
				setStock(stockService,stockSeq);
			else if(lastStockSeq != Integer.MIN_VALUE && stockSeq == Integer.MIN_VALUE)
				setStock(lastStockService,lastStockSeq);
		}
		else
		{
			isVisible = false;
			// 從顯示變成隱藏
			unsubscribe();
		}
		super.onWindowVisibilityChanged(visibility);
	}
	
	//---- 當View尺寸改變時觸發----
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// With a live subscription this takes setStock's same-stock path and only reloads and
		// redraws; after unsubscribe it subscribes the saved stock again.
		if(stockSeq != Integer.MIN_VALUE)
			setStock(stockService,stockSeq);
		else if(lastStockSeq != Integer.MIN_VALUE && stockSeq == Integer.MIN_VALUE)
			setStock(lastStockService,lastStockSeq);
		super.onSizeChanged(w, h, oldw, oldh);
	}
}
