/*
 * Shows a market-index screen made of a title bar for picking a market, a four-entry tab spinner,
 * and either a line chart with a stock chart below it or a paged bar chart, all placed by hand in
 * a RelativeLayout once the view's size is known. The primary market (serviceID/stockSeq) comes
 * from title-bar events, and the tab index sepType chooses the chart mode. A secondary pair
 * (serviceID2/stockSeq2) follows the primary and is overridden by message 8101 from the child
 * charts. onMeasure and some tab changes call relayout, which removes the current charts and
 * builds new ones. The tab index is saved to shared preferences on release and restored in the
 * constructor, and the owner's Handler gets message 1112 when the market changes or the first load
 * completes.
 */
package com.syronex.ui.marketchart;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;
import com.syronex.ui.stkchart.StockChartView4;

import java.util.Arrays;

public class IndexSeparatorView extends LinearLayout
{
	private Context context;
	private ContentLayout contentLayout;
	private FlingTitleBar titleBar = null;
	private MarketChartLayout lineChart = null;
	private MarketChartPager barChart = null;
	private StockChartView4 stockChart = null;
	private ComboSpinner tabBar = null;
	private ContentLayout tabLayout;
	/**
	 * Snapshot of the market list handed to the title bar, created on first use by syncState and
	 * reset on later calls.
	 */
	private com.syronex.ui.common.DisplayState chartState = null;
	private String[] tabLabels = null;

	private int bkColor = 0xFF000000;
	private float chartFontSize = 16;
	private float lineHeight = 16;
	private float stockHeight = 16;
	private float stockMargin = 16;
	/**
	 * These margins are not applied to this view; relayout forwards them to
	 * MarketChartPager.setCellTextSizes.
	 */
	private float barLeftMargin = 16;
	private float barTopMargin = 16;
	private float barRightMargin = 16;
	private float barBottomMargin = 16;

	/**
	 * Follows window visibility and gates resumeCharts and pauseCharts.
	 */
	private boolean visible = true;
	/**
	 * Last measured size. While either value is zero, relayout returns without building anything.
	 */
	private int width = 0;
	private int height = 0;

	/**
	 * Capacity of serviceIds and stockSeqs. Only the first count entries are meaningful, and the
	 * rest stay zero.
	 */
	private int bufSize = 1024;
	private int[] serviceIds;
	private int[] stockSeqs;
	private int count;
	
	private boolean firstLoad = true;
	
	/**
	 * Primary market pair. It stays at MIN_VALUE only until the constructor sets it to service 1,
	 * seq 5.
	 */
	private int serviceID = Integer.MIN_VALUE;
	private int stockSeq = Integer.MIN_VALUE;
	/**
	 * Secondary pair. It is reset to the primary on a market change, on a tab change within tabs
	 * 0-2 and on every relayout, and is set from message 8101.
	 */
	private int serviceID2 = Integer.MIN_VALUE;
	private int stockSeq2 = Integer.MIN_VALUE;

	/**
	 * Index into tabLabels, from 0 to 3. It is also the mode passed to the line chart.
	 */
	private int sepType = 0;

	public IndexSeparatorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		
		titleBar = new FlingTitleBar(this.context, null);
		titleBar.setListener(new FlingListener()
		{
			@Override
			public void onStockChanged(FlingEvent ev, int serviceID, int stockSeq)
			{
				// Acts only on a real change, so a repeated event for the same market neither
				// reloads the charts nor notifies the owner.
				if (IndexSeparatorView.this.serviceID != serviceID || IndexSeparatorView.this.stockSeq != stockSeq)
				{
					IndexSeparatorView.this.serviceID = serviceID;
					IndexSeparatorView.this.stockSeq = stockSeq;
					IndexSeparatorView.this.serviceID2 = serviceID;
					IndexSeparatorView.this.stockSeq2 = stockSeq;
					
					// The existing charts are retargeted in place and relayout is not called, so
					// the choice between line chart and bar pager stays as relayout last made it.
					if (lineChart != null)
						lineChart.updateMode(sepType, IndexSeparatorView.this.serviceID, IndexSeparatorView.this.stockSeq);

					if (barChart != null)
						barChart.setMarketType(IndexSeparatorView.this.serviceID, IndexSeparatorView.this.stockSeq);

					if (stockChart != null)
						stockChart.setStock(serviceID, stockSeq);
					
					if (handler != null)
					{
						Message msg = new Message();
						msg.what = 1112;
						handler.sendMessage(msg);
					}
				}
			}

			@Override
			public void onAlarmClick(FlingEvent ev, int alarmID, int detail)
			{
			}
		});

		contentLayout = new ContentLayout(this.context);
		float corner = 6;
		// Eight radii give each of the four corners an x and y radius of 6. With no inner shape,
		// the result is a filled rounded rectangle used as the tab strip's background.
		RoundRectShape rrs = new RoundRectShape(new float[] {corner, corner, corner, corner, corner, corner, corner, corner }, null, null);
		ShapeDrawable sd = new ShapeDrawable(rrs);
		sd.getPaint().setStyle(Paint.Style.FILL);
		sd.getPaint().setColor(0xBB323232);
		addView(contentLayout);

		tabLayout = new ContentLayout(this.context);
		tabLayout.setBackgroundColor(bkColor);
		tabLayout.setBackgroundDrawable(sd);

		tabLabels = new String[4];
		tabLabels[0] = "買賣力道";
		tabLabels[1] = "資金流向";
		tabLabels[2] = "資金增減";
		tabLabels[3] = "走勢比較";

		int comboId = 2;
		tabBar = new ComboSpinner(this.context, tabLabels, comboId);
		tabBar.setAction(new MenuDialog.SelectionListener()
		{
			@Override
			public void onItemSelected(int index)
			{
				// Leaving tab 3 needs a relayout because the chart area can change from the bar
				// pager to the line chart. Moving among tabs 0-2 keeps the layout, changes only
				// the line chart mode and resets the stock chart to the primary market.
				// Reselecting the current tab does nothing.
				switch (index)
				{
				case 0:
					if (sepType == 3)
					{
						sepType = 0;
						relayout();
					}
					else if (sepType != 0)
					{
						serviceID2 = serviceID;
						stockSeq2 = stockSeq;
						sepType = 0;
						if (lineChart != null)
							lineChart.updateMode(sepType, serviceID, stockSeq);

						if (stockChart != null)
							stockChart.setStock(serviceID, stockSeq);
					}
					break;
				case 1:
					if (sepType == 3)
					{
						sepType = 1;
						relayout();
					}
					else if (sepType != 1)
					{
						serviceID2 = serviceID;
						stockSeq2 = stockSeq;
						sepType = 1;
						if (lineChart != null)
							lineChart.updateMode(sepType, serviceID, stockSeq);

						if (stockChart != null)
							stockChart.setStock(serviceID, stockSeq);
					}
					break;
				case 2:
					if (sepType == 3)
					{
						sepType = 2;
						relayout();
					}
					else if (sepType != 2)
					{
						serviceID2 = serviceID;
						stockSeq2 = stockSeq;
						sepType = 2;
						if (lineChart != null)
							lineChart.updateMode(sepType, serviceID, stockSeq);

						if (stockChart != null)
							stockChart.setStock(serviceID, stockSeq);
					}
					break;
				// Entering tab 3 always rebuilds, since relayout then places the bar pager.
				case 3:
					if (sepType != 3)
					{
						sepType = 3;
						relayout();
					}
					break;
				}
			}
		});
		tabBar.setLabelTextSize(0, (int)chartFontSize);
		tabBar.setSelected(sepType);

		// The market list starts with one entry, service 1 seq 5, which is also the primary
		// market. The remaining slots are zero.
		bufSize = 1024;
		serviceIds = new int[bufSize];
		stockSeqs = new int[bufSize];
		serviceID = 1;
		stockSeq = 5;
		count = 1;
		Arrays.fill(serviceIds, 0);
		Arrays.fill(stockSeqs, 0);
		serviceIds[0] = serviceID;
		stockSeqs[0] = stockSeq;

		// A view has no size while it is being constructed, so width is 0 here and the first
		// layout waits for onMeasure.
		width = this.getWidth();
		// The spinner already shows tab 0 from the earlier setSelected, so only a non-zero saved
		// tab has to be reapplied.
		if (loadSettings() == true)
		{
			if (sepType != 0)
				tabBar.setSelected(sepType);
		}
	}
	
	public IndexSeparatorView(Context context)
	{
		this(context, null);
	}

	public void setScreenState(int screenState)
	{
	}

	/**
	 * The first call pushes the list to the title bar, builds the layout and notifies the owner.
	 * Later calls only redraw. If the view isn't measured yet, relayout returns early and
	 * onMeasure builds it later.
	 */
	public void refresh()
	{
		if (firstLoad == true)
		{
			if (chartState == null)
				syncState();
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

	/**
	 * Grows capacity by at least 1024 even when the current size already fits. For example, 1024
	 * with rowCount 3000 goes to 2048 and then 3072.
	 */
	private void settingBuff(int rowCount)
	{
		do
		{
			bufSize += 1024;
		} while (bufSize < rowCount);

		// The old contents are dropped and the new arrays are zeroed, so the caller must refill
		// them, as loadState does.
		serviceIds = null;
		stockSeqs = null;
		serviceIds = new int[bufSize];
		stockSeqs = new int[bufSize];
		Arrays.fill(serviceIds, 0);
		Arrays.fill(stockSeqs, 0);
	}

	/**
	 * Copies exactly count entries into new arrays, so the title bar sees the list and not the
	 * spare capacity. With count 0 it gets empty arrays.
	 */
	private void syncState()
	{
		if (chartState == null)
			chartState = new com.syronex.ui.common.DisplayState();
		else
			chartState.reset();
		chartState.serviceId = serviceID;
		chartState.stockSeq = stockSeq;
		chartState.count = count;
		chartState.serviceIds = new int[count];
		chartState.stockSeqs = new int[count];

		for (int i = 0; i < count; i ++)
		{
			chartState.serviceIds[i] = serviceIds[i];
			chartState.stockSeqs[i] = stockSeqs[i];
		}

		titleBar.loadSelectList(chartState, false);
	}

	/**
	 * Replaces the market list and primary market from newState, whose arrays must hold at least
	 * count entries, and then pushes the list to the title bar. It throws if called after release,
	 * because the buffers are null by then.
	 */
	public void loadState(com.syronex.ui.common.DisplayState newState)
	{
		Arrays.fill(serviceIds, 0);
		Arrays.fill(stockSeqs, 0);
		serviceID = newState.serviceId;
		stockSeq = newState.stockSeq;
		count = newState.count;
		// The buffer grows only when the incoming count exceeds the current capacity.
		if (count > bufSize)
			settingBuff(count);
		for (int i = 0; i < count; i ++)
		{
			serviceIds[i] = newState.serviceIds[i];
			stockSeqs[i] = newState.stockSeqs[i];
		}
		syncState();
	}

	public void onSelectionChanged(int view, int activeIndex)
	{
	}

	public void setBkColor(int bkColor)
	{
		if (this.bkColor != bkColor)
		{
			this.bkColor = bkColor;
			setBackgroundColor(this.bkColor);
		}
	}

	private Handler handler;

	public void setHandler(Handler handler)
	{
		this.handler = handler;
	}
	
	/**
	 * This Handler is given to every child chart. Only message 8101 is acted on, and all messages
	 * still reach the base handler.
	 */
	public Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 8101)
			{
				// arg1 and arg2 carry the secondary market. The primary stays unchanged while the
				// line chart's range and the stock chart switch to the secondary.
				serviceID2 = msg.arg1;
				stockSeq2 = msg.arg2;
				
				if (lineChart != null)
					lineChart.setRange(serviceID2, stockSeq2);
				
				if (stockChart != null)
					stockChart.setStock(serviceID2, stockSeq2);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * The stored sizes take effect on the next relayout. Only the tab label size is applied at
	 * once.
	 */
	public void setTextSizes(float fontSize, float lineHeight, float stockHeight, float stockMargin)
	{
		chartFontSize = fontSize;
		this.lineHeight = lineHeight;
		this.stockHeight = stockHeight;
		this.stockMargin = stockMargin;
		tabBar.setLabelTextSize(0, (int)chartFontSize);
	}

	public void setMargins(float left, float top, float right, float bottom)
	{
		barLeftMargin = left;
		barTopMargin = top;
		barRightMargin = right;
		barBottomMargin = bottom;
	}

	/**
	 * Rebuilds the whole child tree from the current size, tab and primary market. The old charts
	 * are released first, so any state inside them is lost.
	 */
	private void relayout()
	{
		if (contentLayout == null)
			return;

		if (width == 0 || height == 0)
			return;

		// Each rebuild drops any secondary market set by message 8101.
		serviceID2 = serviceID;
		stockSeq2 = stockSeq;
		
		int titleBarHeight = FlingTitleBar.getBarHeight(context);
		// With font size 16, the tab strip is 24 high and 96 wide, and the stock chart is
		// (19*5+4)+12 = 111 high. For a height of 800 and a title bar of 60, the line chart gets
		// 800-60-24-111-3 = 602 and the bar pager gets 800-60-24-3 = 713.
		int tabHeight = (int)(chartFontSize * 3 / 2);
		int tabWidth = (int)(chartFontSize * 6);
		int stockChartHeight = (int)((chartFontSize + 3) * 5 + 4) + 12;
		int lineChartHeight = height - titleBarHeight - tabHeight - stockChartHeight - 3;
		int barChartHeight = height - titleBarHeight - tabHeight - 3;
		int mainContentWidth = width - 2;

		// Old children are detached and released before the new ones are created, so the views are
		// never added twice.
		contentLayout.removeAllViews();
		tabLayout.removeAllViews();

		if (lineChart != null)
		{
			lineChart.release();
			lineChart = null;
		}
		if (barChart != null)
		{
			barChart.release();
			barChart = null;
		}
		if (stockChart != null)
		{
			stockChart.refresh2();
			stockChart = null;
		}

		float corner = 6;
		RoundRectShape rrs2 = new RoundRectShape(new float[] {corner, corner, corner, corner, corner, corner, corner, corner }, null, null);
		ShapeDrawable sd2 = new ShapeDrawable(rrs2);
		sd2.getPaint().setStyle(Paint.Style.STROKE);
		sd2.getPaint().setColor(0xFFB5B5B5);

		// Comparison tab or a market other than service 1 uses the bar chart page
		if (sepType == 3 || serviceID != 1)
		{
			barChart = new MarketChartPager(context);
			barChart.setBkColor(bkColor);
			barChart.setHandler(messageHandler);
			barChart.setCellTextSizes(barLeftMargin, barTopMargin, barRightMargin, barBottomMargin);
			barChart.setRequestedSize(mainContentWidth, barChartHeight);
			barChart.setPadding(5, 5, 5, 5);
			barChart.setMarketType(serviceID, stockSeq);
		}
		else
		{
			lineChart = new MarketChartLayout(context);
			lineChart.setBkColor(bkColor);
			lineChart.setHandler(messageHandler);
			lineChart.setMetrics(chartFontSize, this.lineHeight, stockMargin);
			lineChart.updateMode(sepType, serviceID, stockSeq);
		}

		// The stock chart is created in both branches but added to the layout only in the
		// line-chart branch.
		stockChart = new StockChartView4(context);
		stockChart.setBkColor(bkColor);
		stockChart.setHandler(messageHandler);
		stockChart.setScales(chartFontSize, this.lineHeight, stockHeight, stockMargin);
		stockChart.setPage(4);
		stockChart.setDataType(2);
		stockChart.setPadding(5, 5, 5, 5);
		stockChart.setStock(serviceID, stockSeq);

		// The views stack downward: title bar at top 1, tab strip directly below it, chart area
		// below that. A left margin of 1 with width-2 leaves a one-pixel border on each side.
		RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(mainContentWidth, titleBarHeight);
		params0.leftMargin = 1;
		params0.topMargin = 1;
		contentLayout.addView(titleBar, params0);

		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(tabWidth, tabHeight - 1);
		params1.topMargin = 1;
		tabLayout.addView(tabBar, params1);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(mainContentWidth, tabHeight - 1);
		params2.leftMargin = 1;
		params2.topMargin = titleBarHeight + 1;
		contentLayout.addView(tabLayout, params2);

		if (sepType == 3 || serviceID != 1)
		{
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(mainContentWidth, barChartHeight);
			params3.leftMargin = 1;
			params3.topMargin = titleBarHeight + tabHeight + 1;

			contentLayout.addView(barChart, params3);
		}
		else
		{
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(mainContentWidth, lineChartHeight);
			params3.leftMargin = 1;
			params3.topMargin = titleBarHeight + tabHeight + 1;

			lineChart.setBackgroundDrawable(sd2);
			contentLayout.addView(lineChart, params3);

			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(mainContentWidth, stockChartHeight);
			params4.leftMargin = 1;
			// The 3-pixel gap here is the 3 that was subtracted when lineChartHeight was computed.
			params4.topMargin = titleBarHeight + tabHeight + lineChartHeight + 3;
			contentLayout.addView(stockChart, params4);
		}
		
		invalidate();
	}

	/**
	 * Uses the same test as relayout to find which chart is on screen.
	 */
	public void reloadCharts()
	{
		if (sepType == 3 || serviceID != 1)
		{
			if (barChart != null)
				barChart.reloadStocks();
		}
		else
		{
			if (lineChart != null)
				lineChart.refreshChart();
		}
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

	public int getServiceID2()
	{
		return serviceID2;
	}

	public int getStockSeq2()
	{
		return stockSeq2;
	}

	/**
	 * Returns the internal buffer, not a copy. Its length is bufSize, only the first count entries
	 * are valid, and it is null after release.
	 */
	public int[] getServiceIDBuf()
	{
		return serviceIds;
	}

	public int[] getStockSeqBuf()
	{
		return stockSeqs;
	}

	public void refreshTitle()
	{
		if (titleBar != null)
			titleBar.refresh();
	}
	
	/**
	 * The "Data" key marks that settings exist, so loadSettings can tell a first run apart. Only
	 * the tab index is saved; the market is not.
	 */
	public boolean saveSettings()
	{
		SharedPreferences settings = context.getSharedPreferences("indexsep", 0);
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("Data", true);
		editor.putInt("SepType", sepType);

		editor.commit();

		return true;
	}

	/**
	 * Returns false when nothing has been saved yet, leaving sepType unchanged.
	 */
	public boolean loadSettings()
	{
		boolean result = true;
		SharedPreferences settings = context.getSharedPreferences("indexsep", 0);

		if (settings.contains("Data") == true)
		{
			sepType = settings.getInt("SepType", 0);
		}
		else
			result = false;

		return result;
	}

	/**
	 * Saves the tab and detaches everything. After this the buffers are null, so loadState and the
	 * buffer getters can no longer be used.
	 */
	public void release()
	{
		titleBar.release();
		saveSettings();
		this.removeAllViews();
		contentLayout = null;
		tabLayout = null;
		serviceIds = null;
		stockSeqs = null;
	}

	/**
	 * Does nothing while the window is hidden.
	 */
	public void resumeCharts()
	{
		if (visible == false)
			return;

		if (lineChart != null)
			lineChart.pause();

		if (barChart != null)
			barChart.resumeCells();

		if (stockChart != null)
			stockChart.resubscribe();
	}

	/**
	 * Does nothing while the window is visible.
	 */
	public void pauseCharts()
	{
		if (visible == true)
			return;

		if (lineChart != null)
			lineChart.resume();

		if (barChart != null)
			barChart.pauseCells();

		if (stockChart != null)
			stockChart.suspend();
	}

	/**
	 * Rebuilds only when the measured size changes, so repeated measure passes at the same size
	 * keep the existing charts.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		if (width != w || height != h)
		{
			width = w;
			height = h;
			relayout();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * A plain RelativeLayout, so relayout can place children with absolute margins.
	 */
	private class ContentLayout extends RelativeLayout
	{
		public ContentLayout(Context context)
		{
			super(context);
		}
	}

	/**
	 * Any visibility other than VISIBLE, such as INVISIBLE or GONE, counts as hidden.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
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
