/*
 * Abstract frame layout for market-info views: it holds shared sizing, paging, loading and
 * selection state, a scroll-listener stub, and helpers that show a no-data toast and forward
 * events to an owner's Handler. Subclasses assign handler and messageWhat, then call sendMessage
 * so the owner can tell which view sent each message.
 */
package com.syronex.ui.marketinfo;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.syronex.ui.etenwidget.GradientToast;

public abstract class MarketInfoBase extends FrameLayout implements AbsListView.OnScrollListener
{

	protected int itemWidth;
	protected int itemHeight;
	protected int pageCount;
	protected int messageWhat;
	protected Context context;
	protected Handler handler;
	protected boolean isLoading;
	protected int scrollPos;
	protected int selectedPos;
	protected boolean needsRefresh;
	protected final int initialIndex = 0;
	protected final int minValue = 0;
	protected int maxVisible;
	private int firstItem;
	protected float scale;

	public MarketInfoBase(Context context)
	{
		// Only defaults are set here; context and handler stay null, so sendMessage does nothing
		// until a subclass sets handler.
		super(context);
		itemWidth = 20;
		itemHeight = 20;
		messageWhat = 0;
		this.context = null;
		handler = null;
		isLoading = false;
		scrollPos = 0;
		selectedPos = 0;
		needsRefresh = false;
		maxVisible = 9;
		scale = 1.0F;
		firstItem = 0;
	}

	public int getFirstItem()
	{
		return firstItem;
	}

	public void showNoDataToast()
	{
		try
		{
			// Any exception from building or showing the toast is caught and ignored.
			GradientToast.makeMessage(context, "本分類無此資訊", 1).show();
		}
		catch(Exception e)
		{
	
		}
		
	}

	public void onScroll(AbsListView abslistview, int i, int j, int k)
	{
	}

	public void onScrollStateChanged(AbsListView abslistview, int i)
	{
	}

	public void requestRefresh()
	{
		needsRefresh = true;
	}

	public void sendMessage(int i, int j, Object obj)
	{
		if (handler != null)
		{
			Message message = Message.obtain();
			// i and j travel as arg1 and arg2, tagged with messageWhat as the what code.
			message = handler.obtainMessage(messageWhat, i, j, obj);
			handler.sendMessage(message);
		}
	}

	protected void dispatchDraw(Canvas graphics)
	{
		super.dispatchDraw(graphics);
	}
}
