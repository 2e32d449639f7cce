/*
 * Shows one market at a time as a quote strip, a trend chart and a bar chart stacked vertically,
 * and lets the user swipe horizontally to cycle through a fixed list of markets. The list
 * (serviceIds/stockSeqs with count entries and cursor index) starts with two entries. A swipe
 * moves the cursor with wraparound and retargets all three charts in place, while relayout
 * rebuilds them when the measured size changes. The selected market is saved to shared preferences
 * on release only when dirty, and restored in the constructor, falling back to the first entry if
 * it isn't in the list. The owner's Handler gets message 1112 after a switch or the first load,
 * and 1113 for a touch that isn't a swipe.
 */
package com.syronex.ui.marketchart;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.ui.stkchart.StockChartView;
import com.syronex.ui.stkchart.StockChartView4;

import java.util.Arrays;

public class MarketChartPagerView extends LinearLayout
{
	private Context context;
	private ContentLayout contentLayout;
	private StockQuoteView lineChart = null;
	private StockChartView stockTrend = null;
	private StockChartView4 barChart = null;

	private int bkColor = 0xFF000000;
	private float chartFontSize = 16;
	private float lineHeight = 16;
	private float barHeight = 16;
	private float barMargin = 16;
	private float trendLeft = 16;
	private float trendTop = 16;
	private float trendRight = 16;
	private float trendBottom = 16;

	private boolean visible = true;
	private int width = 0;
	private int height = 0;
	/**
	 * X positions of the last down and up events, compared when the finger lifts.
	 */
	private int touchDownX = 0;
	private int touchUpX = 0;

	private int bufSize = 1024;
	private boolean firstLoad = true;
	/**
	 * True when the selected market may differ from what is saved, so saveSettings must write it.
	 */
	private boolean dirty = false;
	private int[] serviceIds;
	private int[] stockSeqs;
	/**
	 * Cursor into the market list, kept between 0 and count-1.
	 */
	private int index;
	private int count;
	
	private int serviceID = Integer.MIN_VALUE;
	private int stockSeq = Integer.MIN_VALUE;

	public MarketChartPagerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		this.setBackgroundColor(bkColor);
		
		contentLayout = new ContentLayout(this.context);
		addView(contentLayout);

		bufSize = 1024;
		serviceIds = new int[bufSize];
		stockSeqs = new int[bufSize];
		serviceID = 1;
		stockSeq = 5;
		Arrays.fill(serviceIds, 0);
		Arrays.fill(stockSeqs, 0);
		// The list holds two entries, service 1 with seq 5 and then seq 26, and the cursor starts
		// on the first.
		serviceIds[0] = 1;
		stockSeqs[0] = 5;
		serviceIds[1] = 1;
		stockSeqs[1] = 26;
		index = 0;
		count = 2;

		width = this.getWidth();
		// The saved market is accepted only if it appears in the list. For example, saved 1/26
		// sets index 1, while a saved pair not in the list falls back to 1/5 at index 0.
		if (loadSettings() == true)
		{
			boolean valid = false;
			for (int i = 0; i < count; i ++)
			{
				if (serviceID == serviceIds[i] && stockSeq == stockSeqs[i])
				{
					index = i;
					valid = true;
					break;
				}
			}
			if (valid == false)
			{
				serviceID = 1;
				stockSeq = 5;
				index = 0;
			}
		}
	}
	
	public MarketChartPagerView(Context context)
	{
		this(context, null);
	}

	/**
	 * The first call builds the layout and notifies the owner. Later calls only redraw.
	 */
	public void refresh()
	{
		if (firstLoad == true)
		{
			relayout();
			firstLoad = false;
			
			if (handler != null)
			{
				Message msg = new Message();
				msg.what = 1112;
				handler.sendMessage(msg);
			}
		}
		else
		{
			invalidate();
		}
	}

	private void settingBuff(int rowCount)
	{
		do
		{
			bufSize += 1024;
		} while (bufSize < rowCount);

		serviceIds = null;
		stockSeqs = null;
		serviceIds = new int[bufSize];
		stockSeqs = new int[bufSize];
		Arrays.fill(serviceIds, 0);
		Arrays.fill(stockSeqs, 0);
	}

	public void onSelectionChanged(int view, int activeIndex)
	{
	}

	public void onDataUpdated()
	{
	}

	public void setScreenState(int screenState)
	{
	}

	/**
	 * Returns true without passing the event to the base class, so this view consumes every touch
	 * and its child charts never receive touches.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent motionevent)
	{
		try
		{
			switch (motionevent.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				touchDownX = (int)motionevent.getX();
				break;
			case MotionEvent.ACTION_UP:
				touchUpX = (int)motionevent.getX();
				// A horizontal swipe of more than 30 pixels switches market; anything else is a tap
				if (touchDownX > touchUpX && (touchDownX - touchUpX) > 30)
				{
					dirty = true;
					
					// Swiping left moves forward with wraparound: with two entries, index 1 goes
					// to 2, which is not below count, so it wraps to 0.
					index ++;
					if (index >= count)
						index = 0;
					serviceID = serviceIds[index];
					stockSeq = stockSeqs[index];

					if (lineChart != null)
						lineChart.setStock(serviceID, stockSeq);

					if (stockTrend != null)
						stockTrend.setStock(serviceID, stockSeq);

					if (barChart != null)
						barChart.setStock(serviceID, stockSeq);

					if (handler != null)
					{
						Message msg = new Message();
						msg.what = 1112;
						handler.sendMessage(msg);
					}
				}
				else if (touchUpX > touchDownX && (touchUpX - touchDownX) > 30)
				{
					dirty = true;
					
					// Swiping right moves backward, so index 0 wraps to count-1, which is 1 for
					// two entries.
					if (index > 0)
						index --;
					else
						index = count - 1;
					serviceID = serviceIds[index];
					stockSeq = stockSeqs[index];

					if (lineChart != null)
						lineChart.setStock(serviceID, stockSeq);

					if (stockTrend != null)
						stockTrend.setStock(serviceID, stockSeq);

					if (barChart != null)
						barChart.setStock(serviceID, stockSeq);

					if (handler != null)
					{
						Message msg = new Message();
						msg.what = 1112;
						handler.sendMessage(msg);
					}
				}
				else
				{
					// Movement of 30 pixels or less in either direction, including none, counts as
					// a tap.
					if (handler != null)
					{
						Message msg = new Message();
						msg.what = 1113;
						handler.sendMessage(msg);
					}
				}
				break;
			}
		}
		catch (IllegalArgumentException ex)
		{
			// The exception is only logged, and the event is still reported as consumed.
			ex.printStackTrace();
		}
		return true;
	}

	public void setBkColor(int bkColor)
	{
		if (this.bkColor != bkColor)
		{
			this.bkColor = bkColor;
			this.setBackgroundColor(this.bkColor);
		}
	}

	private Handler handler;

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}
	
	public Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
		}
	};

	/**
	 * The new sizes take effect only on the next relayout.
	 */
	public void setTextSizes(float fontSize, float lineHeight, float barHeight, float barMargin)
	{
		chartFontSize = fontSize;
		this.lineHeight = lineHeight;
		this.barHeight = barHeight;
		this.barMargin = barMargin;
	}

	public void setMargins(float trendLeft, float trendTop, float trendRight, float trendBottom)
	{
		this.trendLeft = trendLeft;
		this.trendTop = trendTop;
		this.trendRight = trendRight;
		this.trendBottom = trendBottom;
	}

	/**
	 * Rebuilds the three charts for the current market and size. The quote strip and bar chart
	 * have fixed heights and the trend chart takes what remains.
	 */
	private void relayout()
	{
		if (contentLayout == null)
			return;

		if (width == 0 || height == 0)
			return;

		int w = width;
		int h = height;
		w -= 2;
		h -= 2;

		// With the default sizes of 16, the quote strip is 16+6+22+22+20 = 86 and the bar chart is
		// (19*3+4)+12 = 73. For a height of 800, h is 798, so the trend gets 798-86-73-5 = 634.
		int lineContentHeight = (int)(barMargin + 6 + (chartFontSize + 6) + (barHeight + 6) + 20);
		int barContentHeight = (int)((chartFontSize + 3) * 3 + 4) + 12;
		int trendContentHeight = h - lineContentHeight - barContentHeight - 5;

		contentLayout.removeAllViews();

		if (lineChart != null)
		{
			lineChart.pause();
			lineChart = null;
		}
		if (stockTrend != null)
		{
			stockTrend.detachViews();
			stockTrend = null;
		}
		if (barChart != null)
		{
			barChart.refresh2();
			barChart = null;
		}

		lineChart = new StockQuoteView(context);
		lineChart.setBkColor(bkColor);
		lineChart.setHandler(messageHandler);
		lineChart.setTextSizes(chartFontSize, lineHeight, barHeight, barMargin);
		lineChart.setPadding(5, 5, 5, 5);
		lineChart.setStock(serviceID, stockSeq);

		stockTrend = new StockChartView(context, false);
		stockTrend.setBkColor(bkColor);
		stockTrend.setHandler(messageHandler);
		stockTrend.layoutViews(trendLeft, trendTop, trendRight, trendBottom);
		stockTrend.setShowTitle(false);
		stockTrend.setDataType(0);
		stockTrend.setPenTouch(false);
		stockTrend.setPadding(5, 5, 5, 5);
		stockTrend.setStock(serviceID, stockSeq);

		barChart = new StockChartView4(context);
		barChart.setBkColor(bkColor);
		barChart.setHandler(messageHandler);
		barChart.setScales(chartFontSize, lineHeight, barHeight, barMargin);
		barChart.setDataType(4);
		barChart.setPadding(5, 5, 5, 5);
		barChart.setStock(serviceID, stockSeq);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(w, lineContentHeight);
		params1.leftMargin = 1;
		params1.topMargin = 1;
		contentLayout.addView(lineChart, params1);

		// Continuing that example, the tops are 1, 86+3 = 89 and 86+634+5 = 725, and the bar chart
		// ends at 798.
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(w, trendContentHeight);
		params4.leftMargin = 1;
		params4.topMargin = lineContentHeight + 3;
		contentLayout.addView(stockTrend, params4);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(w, barContentHeight);
		params2.leftMargin = 1;
		params2.topMargin = lineContentHeight + trendContentHeight + 5;
		contentLayout.addView(barChart, params2);

		invalidate();
	}

	public int getServiceID()
	{
		return serviceID;
	}

	public int getStockSeq()
	{
		return stockSeq;
	}

	public int getCount()
	{
		return count;
	}

	/**
	 * Returns the internal buffer, not a copy. Only the first count entries are valid, and it is
	 * null after release.
	 */
	public int[] getServiceIDBuf()
	{
		return serviceIds;
	}

	public int[] getStockSeqBuf()
	{
		return stockSeqs;
	}

	public boolean saveSettings()
	{
		// Skips the write when the market hasn't changed since it was loaded or saved.
		if (dirty == false)
			return true;
		
		SharedPreferences settings = context.getSharedPreferences("marketchart", 0);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putBoolean("Data", true);
		editor.putInt("ServiceID", serviceID);
		editor.putInt("StockSeq", stockSeq);

		editor.commit();
		dirty = false;
		
		return true;
	}

	/**
	 * When nothing is saved, dirty is set so the first release writes the current market. The 0
	 * defaults apply only if "Data" exists without the other keys.
	 */
	public boolean loadSettings()
	{
		boolean result = true;
		SharedPreferences settings = context.getSharedPreferences("marketchart", 0);

		if (settings.contains("Data") == true)
		{
			serviceID = settings.getInt("ServiceID", 0);
			stockSeq = settings.getInt("StockSeq", 0);
			dirty = false;
		}
		else
		{
			result = false;
			dirty = true;
		}

		return result;
	}

	/**
	 * Saves the market if needed and detaches everything. The buffers are null afterwards.
	 */
	public void release()
	{
		saveSettings();
		this.removeAllViews();
		contentLayout = null;
		serviceIds = null;
		stockSeqs = null;
	}
	
	public void resumeCharts()
	{
		// Charts not yet built by relayout are skipped.
		if (lineChart != null)
			lineChart.resume();

		if (stockTrend != null)
			stockTrend.resumeData();

		if (barChart != null)
			barChart.resubscribe();
	}

	public void pauseCharts()
	{
		if (lineChart != null)
			lineChart.stopUpdates();

		if (stockTrend != null)
			stockTrend.pauseData();

		if (barChart != null)
			barChart.suspend();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		// Rebuilds only when the measured size changes.
		if (width != w || height != h)
		{
			width = w;
			height = h;
			relayout();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	private class ContentLayout extends RelativeLayout
	{
		public ContentLayout(Context context)
		{
			super(context);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		// Any visibility other than VISIBLE counts as hidden.
		if (visibility == View.VISIBLE)
		{
			visible = true;
		}
		else
		{
			visible = false;
		}
		super.onWindowVisibilityChanged(visibility);
	}
}
