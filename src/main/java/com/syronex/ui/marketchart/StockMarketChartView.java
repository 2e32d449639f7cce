/*
 * Shows a live market chart screen: a title bar for switching stocks, a price chart and a paged
 * sub chart, all placed by absolute margins inside one RelativeLayout container. The arrangement
 * depends on screenState: 0 stacks the title bar, price chart and sub chart vertically, and 1 puts
 * the price chart beside the sub chart. Callers supply the stock list through setStockList or
 * setStockSet, which copy it into growable buffers and rebuild stockSet via prepareStockList;
 * refresh or onMeasure then builds the children once a size is known. A switch to a different
 * stock from the title bar, the picker spinner or the prev/next messages updates serviceID and
 * stockSeq, repoints both charts and posts 1112 to the caller's handler. The mode, dataType,
 * screenState and cdpFlag values are restored from SharedPreferences in the constructor and saved
 * on pause and release.
 */
package com.syronex.ui.marketchart;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;
import com.syronex.ui.stkchart.StockChartView;
import com.syronex.ui.stkchart.StockChartView4;

import java.util.ArrayList;
import java.util.Arrays;

public class StockMarketChartView extends LinearLayout
{
	private Context context = null;
	/**
	 * Caller's handler. It gets what=1112 after the first load or after a switch to a different
	 * stock, and 1113 when a chart posts 111; when it is null nothing is sent.
	 */
	private Handler callbackHandler = null;
	/**
	 * Sole direct child. layoutChildren clears and refills it, and release sets it to null, after
	 * which layoutChildren returns early.
	 */
	private ChartContainer container = null;
	private FlingTitleBar titleBar = null;
	private StockChartView priceChart = null;
	private StockChartView4 subChart = null;
	/**
	 * The dialog, its window and the menu pieces are rebuilt each time the alarm-click menu opens;
	 * the dismiss paths reset dialog to null.
	 */
	private Dialog dialog = null;
	private Window dialogWindow = null;
	private View.OnClickListener cancelListener = null;
	private QuestionDialogView menuDialog = null;
	private SingleChoiceList menuList = null;
	private MenuDialogSpinner menuSpinner = null;
	/**
	 * List snapshot built by prepareStockList and handed to the title bar; chartHandler reads its
	 * count and arrays for messages 201 to 203.
	 */
	private DisplayState stockSet = null;
	private int bkColor = 0xFF000000;
	/**
	 * Also drives layout sizes: the vertical sub chart height, the side panel width and the picker
	 * row height.
	 */
	private float fontSize = 16;
	private float priceTextSize = 16;
	private float volumeTextSize = 16;
	private float dateTextSize = 16;
	private float lineWidth = 16;
	private float lineSpacing = 16;
	private float gridSpacing = 16;
	private float barWidth = 16;
	/**
	 * Picker cache. A stockCount of 0 means it is not built yet; chartHandler fills it lazily from
	 * stockSet, and prepareStockList empties it so the next message rebuilds it from the new list.
	 */
	private int selectedIndex = 0;
	private int stockCount = 0;
	private int[] serviceIds = null;
	private int[] stockSeqs = null;
	private String[] stockNames = null;
	/**
	 * Tracks window visibility for resume and pause.
	 */
	private boolean visible = true;
	/**
	 * Last measured size; layoutChildren does nothing while either value is 0.
	 */
	private int width = 0;
	private int height = 0;
	/**
	 * Capacity counter for the two list buffers; settingBuff raises it in steps of 1024.
	 */
	private int bufferSize = 1024;
	/**
	 * True until the first refresh; after that refresh only invalidates.
	 */
	private boolean needsLoad = true;
	private boolean autoRotate = true;
	private boolean rotateFlag = false;
	/**
	 * Gates the alarm-click menu, and decides whether pause and release copy the sub chart's page
	 * into dataType.
	 */
	private boolean marketFlag = false;
	private int commandId = -1;
	/**
	 * The value 1 is the fallback used by setCommand, release and pause.
	 */
	private int mode = 1;
	/**
	 * Sub chart page 0 to 3; wherever it is mapped, any other value falls back to page 0.
	 */
	private int dataType = 0;
	/**
	 * 0 builds the vertical layout and loads the title bar list, 1 builds the side-by-side layout
	 * without a title bar, and any other value leaves the container empty.
	 */
	private int screenState = 0;
	/**
	 * Current stock. It stays at MIN_VALUE only until the constructor seeds the pair 1 and 5.
	 */
	private int serviceID = Integer.MIN_VALUE;
	private int stockSeq = Integer.MIN_VALUE;
	private boolean cdpFlag = false;
	/**
	 * Only the first count entries are meaningful; the rest are zero.
	 */
	private int[] serviceIdBuf = null;
	private int[] stockSeqBuf = null;
	private int count = 0;
	private int themeStyle = 0;
	
	public StockMarketChartView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		setBackgroundColor(bkColor);
		// Style id for the alarm-click dialog.
		themeStyle = new ResourceHelper(this.context).getStyleId("ThemeTransparentDialog");
		this.titleBar = new FlingTitleBar(this.context, null);
		titleBar.setListener(new FlingListener()
        {
			@Override
			public void onStockChanged(FlingEvent mEvent, int mServiceID, int mStockSeq)
			{
				// Reselecting the current stock does nothing. Otherwise selectedIndex is synced
				// from the picker cache, keeping the last match, and stays unchanged if the cache
				// is empty or lacks the stock. Both charts are then repointed.
				if(serviceID!=mServiceID || stockSeq!=mStockSeq)
				{
					serviceID = mServiceID;
					stockSeq = mStockSeq;
					for(int i=0; i<stockCount; i++)
					{
						if(serviceIds[i]==serviceID && stockSeqs[i]==stockSeq)
						{
							selectedIndex = i;
						}
					}
					if(priceChart!=null)
					{
						priceChart.setStock(serviceID, stockSeq);
					}
					if(subChart!=null)
					{
						subChart.setStock(serviceID, stockSeq);
					}
					if(callbackHandler!=null)
                    {
						Message mesg = new Message();
						mesg.what = 1112;
						callbackHandler.sendMessage(mesg);
                    }
				}
			}
            // Works only in market mode. Any open dialog is dismissed first so a single menu
            // exists; the four labels map to sub chart pages 0 to 3.
            @Override
			public void onAlarmClick(FlingEvent mEvent, int mServiceID, int mStockSeq)
            {
				if(!marketFlag)
				{
					return;
				}
				try
				{
					if(dialog!=null)
					{
						dialog.dismiss();
						dialog = null;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				dialogWindow = null;
                cancelListener = null;
                menuDialog = null;
                menuList = null;
                // The dialog is shown first, and its window content is set last, after the menu
                // view is fully assembled.
                dialog = new Dialog(context, themeStyle);
                dialog.show();
                dialogWindow = dialog.getWindow();
                menuDialog = new QuestionDialogView(context);
                menuDialog.setMenuTitle("即時走勢");
                menuList = new SingleChoiceList(context);
                ArrayList<String> list = new ArrayList<String>();
                list.add("最新報價");
                list.add("漲跌家數");
                list.add("總買賣成");
                list.add("對應期貨");
                // The current sub chart page picks the preselected row; with no sub chart, the
                // stored dataType is used.
                if(subChart!=null)
                {
                	switch(subChart.getPage())
                	{
                		case 0: dataType = 0; break;
                		case 1: dataType = 1; break;
                		case 2: dataType = 2; break;
                		case 3: dataType = 3; break;
                		default: dataType = 0;
                	}
                }
                menuList.setData(list, dataType);
                menuList.setHandler(new Handler()
                {
                	// The chosen row index arrives as mesg.what and becomes dataType, so a later
                	// layoutChildren restores the same page. The dialog then closes.
                	public void handleMessage(Message mesg)
                    {
                		dataType = mesg.what;
                		switch(dataType)
                		{
                    		case 0:
                    			if(subChart!=null)
                    			{
                    				subChart.setPage(0);
                    			}
                    			break;
                    		case 1:
                    			if(subChart!=null)
                    			{
                    				subChart.setPage(1);
                    			}
                    			break;
                    		case 2:
                    			if(subChart!=null)
                    			{
                    				subChart.setPage(2);
                    			}
                    			break;
                    		case 3:
                    			if(subChart!=null)
                    			{
                    				subChart.setPage(3);
                    			}
                    			break;
                    		default: break;
                		}
                    	try
                        {
                            if(dialog!=null)
                            {
                            	dialog.dismiss();
                            	dialog = null;
                            }
                        }
                        catch (Exception e)
                        {
                        	e.printStackTrace();
                        }
                        super.handleMessage(mesg);
                    }
				});
                menuDialog.setView(menuList);
                menuDialog.setPositiveBtnText("取消");
                // The positive button only closes the dialog and leaves the page unchanged.
                cancelListener = new View.OnClickListener()
                {
                	public void onClick(View v)
                    {
                		try
						{
							if(dialog!=null)
							{
								dialog.dismiss();
								dialog = null;
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
                    }
                };
                menuDialog.setPositiveBtnOnClickListener(cancelListener);
                menuDialog.onBackPressed();
                dialogWindow.setContentView(menuDialog);
            }
        });
		container = new ChartContainer(this.context);
        addView(container);
		// The buffers start at 1024 entries, holding a one-entry list with the default stock 1/5
		// until a caller supplies a list.
		serviceIdBuf = new int[bufferSize];
		stockSeqBuf = new int[bufferSize];
		serviceID = 1;
		stockSeq = 5;
		count = 1;
		Arrays.fill(serviceIdBuf, 0);
		Arrays.fill(stockSeqBuf, 0);
		serviceIdBuf[0] = serviceID;
		stockSeqBuf[0] = stockSeq;
		// Before layout, getWidth returns 0; onMeasure records the real width and height.
		width = getWidth();
		// Restored here so the first layoutChildren uses the saved screenState, dataType, mode and
		// cdpFlag.
		restoreSettings();
	}
	
	public StockMarketChartView(Context context)
	{
		this(context, null);
	}

	/**
	 * The first call builds the list if needed, lays out children and sends 1112; later calls only
	 * redraw. needsLoad is cleared even when layoutChildren returned early for a zero size, so the
	 * children then come from onMeasure.
	 */
	public void refresh()
	{
		if(needsLoad)
		{
			if(stockSet==null)
			{
				prepareStockList();
			}
			layoutChildren();
			needsLoad = false;
			if(callbackHandler!=null)
	        {
				Message mesg = new Message();
				mesg.what = 1112;
				callbackHandler.sendMessage(mesg);
	        }
		}
		else
		{
			invalidate();
		}
	}
	
	/**
	 * Adds 1024 at least once and keeps adding until capacity reaches mValue. It then allocates
	 * fresh zeroed buffers and discards the old contents, so callers fill them afterwards.
	 * Example: from 1024 with mValue 2500, capacity becomes 2048 and then 3072.
	 */
	private void settingBuff(int mValue)
	{
		int mTmpBas = 0;
		do
		{
			bufferSize += 1024;
			mTmpBas = bufferSize;
		}
		while(mTmpBas<mValue);
		serviceIdBuf = null;
		stockSeqBuf = null;
		serviceIdBuf = new int[mTmpBas];
		stockSeqBuf = new int[mTmpBas];
		Arrays.fill(serviceIdBuf, 0);
		Arrays.fill(stockSeqBuf, 0);
	}
	
	/**
	 * Copies the first count buffer entries into stockSet, which is created or reset in place. In
	 * layout 0 it loads that list into the title bar with marketFlag, then empties the picker
	 * cache.
	 */
	private void prepareStockList()
	{
		if(stockSet==null)
		{
			stockSet = new DisplayState();
		}
		else
		{
			stockSet.reset();
		}
		stockSet.serviceId = serviceID;
		stockSet.stockSeq = stockSeq;
		stockSet.count = count;
		// These arrays are sized exactly count, not to the buffer capacity.
		stockSet.serviceIds = new int[stockSet.count];
		stockSet.stockSeqs = new int[stockSet.count];
		for(int i=0; i<count; i++)
		{
			stockSet.serviceIds[i] = serviceIdBuf[i];
			stockSet.stockSeqs[i] = stockSeqBuf[i];
		}
		if(screenState==0)
		{
			if(marketFlag)
			{
				titleBar.loadSelectList(stockSet, true);
			}
			else
			{
				titleBar.loadSelectList(stockSet, false);
			}
		}
		if(stockCount>0)
		{
			selectedIndex = 0;
			stockCount = 0;
			serviceIds = null;
			stockSeqs = null;
			stockNames = null;
		}
	}

	/**
	 * Lists with fewer than one entry are ignored. The requested stock stays current only if it
	 * appears in the list; otherwise the first entry wins. Example: a request for (2,7) with list
	 * [(1,5),(2,7)] keeps (2,7), while list [(1,5)] switches to (1,5). Both arrays need at least
	 * mCount entries.
	 */
	public void setStockList(int mServiceID, int mStockSeq, int mCount, int[] mServiceID_L, int[] mStockSeq_L)
	{
		if(mCount<1)
		{
			return;
		}
		if(mCount>bufferSize)
		{
			settingBuff(mCount);
		}
		else
		{
			Arrays.fill(serviceIdBuf, 0);
			Arrays.fill(stockSeqBuf, 0);
		}
		serviceID = mServiceID;
		stockSeq = mStockSeq;
		count = mCount;
		boolean mFound = false;
		for(int i=0; i<count; i++)
		{
			if(serviceID==mServiceID_L[i] && stockSeq==mStockSeq_L[i])
			{
				mFound = true;
			}
			serviceIdBuf[i] = mServiceID_L[i];
			stockSeqBuf[i] = mStockSeq_L[i];
		}
		if(!mFound)
		{
			serviceID = mServiceID_L[0];
			stockSeq = mStockSeq_L[0];
		}
		prepareStockList();
	}
	
	/**
	 * Unlike setStockList, this takes the current stock and count as given, with no membership
	 * check. A count of 0 gives an empty list, which the picker messages then skip.
	 */
	public void setStockSet(DisplayState mStockSet)
	{
		Arrays.fill(serviceIdBuf, 0);
		Arrays.fill(stockSeqBuf, 0);
		serviceID = mStockSet.serviceId;
		stockSeq = mStockSet.stockSeq;
		count = mStockSet.count;
		if(count>bufferSize)
		{
			settingBuff(count);
		}
		for(int i=0; i<count; i++)
		{
			serviceIdBuf[i] = mStockSet.serviceIds[i];
			stockSeqBuf[i] = mStockSet.stockSeqs[i];
		}
		prepareStockList();
	}
	
	public void setBkColor(int mColor)
	{
		if(bkColor!=mColor)
		{
			bkColor = mColor;
			setBackgroundColor(bkColor);
		}
	}
	
	public void setHandler(Handler mHandler)
	{
		callbackHandler = mHandler;
	}

	/**
	 * These values are only stored; the charts pick them up when layoutChildren next rebuilds
	 * them.
	 */
	public void setFontSizes(float mText, float mPrice, float mVolume, float mDate)
	{
		fontSize = mText;
		priceTextSize = mPrice;
		volumeTextSize = mVolume;
		dateTextSize = mDate;
	}
	
	public void setLayoutSizes(float mLine, float mSpacing, float mGrid, float mBar)
    {
		lineWidth = mLine;
		lineSpacing = mSpacing;
		gridSpacing = mGrid;
		barWidth = mBar;
    }
	
	public void setAutoRotateFlag(boolean mValue)
	{
		autoRotate = mValue;
	}

	public void setRotateFlag(boolean mValue)
	{
		rotateFlag = mValue;
	}
	
	public void setScreenState(int mValue)
	{
		screenState = mValue;
	}
	
	/**
	 * A new command always resets mode to 1. Otherwise mode resets only when the id changes.
	 * Example: with commandId 5, setCommand(5,false) keeps mode and setCommand(6,false) sets it to
	 * 1.
	 */
	public void setCommand(int mValue, boolean mNew)
	{
		if(mNew)
		{
			commandId = mValue;
			mode = 1;
		}
		else
		{
			if(commandId!=mValue)
			{
				mode = 1;
			}
			commandId = mValue;
		}
	}
	
	public void setMarket(boolean mValue)
	{
		marketFlag = mValue;
	}
	
	/**
	 * Rebuilds both charts from scratch on each call. The old charts are released and dropped, and
	 * the new ones are configured from the stored fields and placed with absolute margins.
	 */
	private void layoutChildren()
	{
		if(container==null)
		{
			return;
		}
		if(width==0 || height==0)
		{
			return;
		}
		int barHeight = FlingTitleBar.getBarHeight(context);
		int top = 0;
		int chartHeight = 0;
		int chartWidth = 0;
		int swapHeight = 0;
		int swapWidth = 0;
		if(screenState==0)
		{
			// Example: fontSize 16 gives top = (19*5+4)+12 = 111, which becomes the sub chart
			// height. The price chart gets height minus barHeight minus 111 minus 5.
			top = (int)((fontSize+3)*5+4)+12;
			chartHeight = (height-barHeight-top)-5;
			swapHeight = top;
			chartWidth = width-2;
		}
		else
		{
			// Example: fontSize 16 gives 8*11 = 88, and fontSize 15 gives (7.5+1)*11 = 93.5,
			// truncated to 93. The same formula sizes the picker spinner.
			swapWidth = (int)((fontSize%2==0 ? fontSize/2 : (fontSize/2)+1)*11);
			chartWidth = (width-swapWidth)-4;
			chartHeight = height-2;
			swapHeight = chartHeight;
		}
		// The title bar object is reused across rebuilds. Removing it from the container first
		// lets it be added again, since a view that still has a parent cannot be added.
		container.removeAllViews();
		if(priceChart!=null)
		{
			priceChart.detachViews();
			priceChart = null;
		}
		if(subChart!=null)
		{
			subChart.refresh2();
			subChart = null;
		}
        // Grey rounded outlines; only layout 1 uses them, one per chart.
        float[] round1 = new float[]{6,6,6,6,6,6,6,6};
        RoundRectShape rr1 = new RoundRectShape(round1, null, null);
        ShapeDrawable gd1 = new ShapeDrawable(rr1);
        gd1.getPaint().setStyle(Paint.Style.STROKE);
        gd1.getPaint().setColor(0xFFB5B5B5);
        float[] round2 = new float[]{6,6,6,6,6,6,6,6};
        RoundRectShape rr2 = new RoundRectShape(round2, null, null);
        ShapeDrawable gd2 = new ShapeDrawable(rr2);
        gd2.getPaint().setStyle(Paint.Style.STROKE);
        gd2.getPaint().setColor(0xFFB5B5B5);
		if(screenState==0)
		{
			priceChart = new StockChartView(context);
			priceChart.setBkColor(bkColor);
			priceChart.setHandler(chartHandler);
			priceChart.layoutViews(lineWidth, lineSpacing, gridSpacing, barWidth);
			priceChart.setAutoRotateFlag(autoRotate);
			priceChart.setRotateFlag(rotateFlag);
			priceChart.setHorizontalFlag(false);
			priceChart.setMode(mode);
			priceChart.setShowTitle(true);
			priceChart.setShowTekPrice(true);
			priceChart.setDataType(0);
			priceChart.setCDP(cdpFlag);
			priceChart.setPadding(2,2,2,2);
			priceChart.setStock(serviceID, stockSeq);
			subChart = new StockChartView4(context);
			subChart.setBkColor(bkColor);
			subChart.setHandler(chartHandler);
			subChart.setScales(fontSize, priceTextSize, volumeTextSize, dateTextSize);
			subChart.setMarket(marketFlag);
			int mPage = 0;
			switch(dataType)
			{
				case 0: mPage = 0; break;
				case 1: mPage = 1; break;
				case 2: mPage = 2; break;
				case 3: mPage = 3; break;
				default: mPage = 0;
			}
			subChart.setPage(mPage);
			// The vertical layout sets sub chart data type 2 and the side-by-side layout sets 3.
			subChart.setDataType(2);
			subChart.setPadding(5,5,5,5);
			subChart.setStock(serviceID, stockSeq);
			// Vertical stack: the title bar at top 1, the price chart at barHeight+3, and the sub
			// chart at barHeight+chartHeight+5.
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(chartWidth, barHeight);
			params1.leftMargin = 1;
			params1.topMargin = 1;
			container.addView(titleBar,params1);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(chartWidth, chartHeight);
			params2.leftMargin = 1;
			params2.topMargin = barHeight+3;
			container.addView(priceChart,params2);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(chartWidth, swapHeight);
			params3.leftMargin = 1;
			params3.topMargin = barHeight+chartHeight+5;
			container.addView(subChart,params3);
		}
		if(screenState==1)
		{
			priceChart = new StockChartView(context);
			priceChart.setBkColor(bkColor);
			priceChart.setHandler(chartHandler);
			priceChart.layoutViews(lineWidth, lineSpacing, gridSpacing, barWidth);
			priceChart.setAutoRotateFlag(autoRotate);
			priceChart.setRotateFlag(rotateFlag);
			priceChart.setHorizontalFlag(true);
			priceChart.setMode(mode);
			priceChart.setShowTitle(true);
			priceChart.setShowTekPrice(true);
			priceChart.setDataType(0);
			priceChart.setCDP(cdpFlag);
			priceChart.setPadding(5,5,5,5);
			priceChart.setStock(serviceID, stockSeq);
			subChart = new StockChartView4(context);
			subChart.setBkColor(bkColor);
			subChart.setHandler(chartHandler);
			subChart.setScales(fontSize, priceTextSize, volumeTextSize, dateTextSize);
			int mPage = 0;
			switch(dataType)
			{
				case 0: mPage = 0; break;
				case 1: mPage = 1; break;
				case 2: mPage = 2; break;
				case 3: mPage = 3; break;
				default: mPage = 0;
			}
			subChart.setPage(mPage);
			subChart.setDataType(3);
			subChart.setPadding(5,5,5,5);
			subChart.setStock(serviceID, stockSeq);
			// Side by side: the price chart sits on the left, and the sub chart starts 3 px past
			// chartWidth at the same height.
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(chartWidth, chartHeight);
			params1.leftMargin = 1;
			params1.topMargin = 1;
			priceChart.setBackgroundDrawable(gd1);
			container.addView(priceChart,params1);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(swapWidth, chartHeight);
			params2.leftMargin = chartWidth+3;
			params2.topMargin = 1;
			subChart.setBackgroundDrawable(gd2);
			container.addView(subChart,params2);
		}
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
	 * Returns the live buffer, not a copy. It can be longer than getCount and is replaced when
	 * settingBuff grows.
	 */
	public int[] getServiceIDBuf()
	{
		return serviceIdBuf;
	}
	
	public int[] getStockSeqBuf()
	{
		return stockSeqBuf;
	}
	
	public void recycleTitleBar()
	{
		if(titleBar!=null)
		{
			titleBar.refresh();
		}
	}
	
	/**
	 * The Data key marks that settings exist for restoreSettings. The boolean result of commit is
	 * not checked, so the method returns true.
	 */
	public boolean saveSettings()
	{
		SharedPreferences info = context.getSharedPreferences("marketchart", 0);
		SharedPreferences.Editor editor = info.edit();
		editor.putBoolean("Data", true);
		editor.putInt("CommandID", commandId);
		editor.putInt("Mode", mode);
		editor.putInt("DataType", dataType);
		editor.putInt("ScreenState", screenState);
		editor.putBoolean("CDPFlag", cdpFlag);
		editor.commit();
		return true;
	}
	
	/**
	 * If nothing was saved, the fields stay untouched and the method returns false.
	 */
	public boolean restoreSettings()
	{
		boolean mFound = false;
		SharedPreferences info = context.getSharedPreferences("marketchart", 0);
		if(info.contains("Data"))
		{
			mFound = true;
			commandId = info.getInt("CommandID", -1);
			mode = info.getInt("Mode", 1);
			dataType = info.getInt("DataType", 0);
			screenState = info.getInt("ScreenState", 0);
			cdpFlag = info.getBoolean("CDPFlag", false);
		}
		return mFound;
	}

	/**
	 * Reads the live mode and CDP flag from the price chart, and the page from the sub chart in
	 * market mode, before saving. It then removes the views and drops the container and buffers.
	 */
	public void release()
	{
		titleBar.release();
		if(priceChart!=null)
		{
			mode = priceChart.getMode();
			cdpFlag = priceChart.getCDP();
		}
		else
		{
			mode = 1;
			cdpFlag = false;
		}
		if(marketFlag && subChart!=null)
		{
			switch(subChart.getPage())
    		{
        		case 0: dataType = 0; break;
        		case 1: dataType = 1; break;
        		case 2: dataType = 2; break;
        		case 3: dataType = 3; break;
        		default: dataType = 0;
    		}
		}
		saveSettings();
		removeAllViews();
		container = null;
		serviceIdBuf = null;
		stockSeqBuf = null;
	}

	/**
	 * Restarts data on both charts, but only while the window is visible.
	 */
	public void resume()
	{
		if(!visible)
		{
			return;
		}
		if(priceChart!=null)
		{
			priceChart.resumeData();
		}
		if(subChart!=null)
		{
			subChart.resubscribe();
		}
	}
	
	/**
	 * Always records and saves settings. The chart data is paused only when the window is no
	 * longer visible, so a pause while still visible keeps the data running.
	 */
	public void pause()
	{
		if(priceChart!=null)
		{
			mode = priceChart.getMode();
			cdpFlag = priceChart.getCDP();
		}
		else
		{
			mode = 1;
			cdpFlag = false;
		}
		if(marketFlag && subChart!=null)
		{
			switch(subChart.getPage())
    		{
        		case 0: dataType = 0; break;
        		case 1: dataType = 1; break;
        		case 2: dataType = 2; break;
        		case 3: dataType = 3; break;
        		default: dataType = 0;
    		}
		}
		saveSettings();
		if(visible)
		{
			return;
		}
		if(priceChart!=null)
		{
			priceChart.pauseData();
		}
		if(subChart!=null)
		{
			subChart.suspend();
		}
	}

	/**
	 * A plain RelativeLayout, so children can be positioned by margins.
	 */
	private class ChartContainer extends RelativeLayout
	{
		public ChartContainer(Context context)
		{
			super(context);
		}
	}
	
	/**
	 * Children are rebuilt only when the spec sizes change, whatever the measure mode.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int newWidth = MeasureSpec.getSize(widthMeasureSpec);
		int newHeight = MeasureSpec.getSize(heightMeasureSpec);
		if(width!=newWidth || height!=newHeight)
		{
			width = newWidth;
			height = newHeight;
			layoutChildren();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility)
	{
		if(visibility==View.VISIBLE)
		{
			visible = true;
		}
		else
		{
			visible = false;
		}
		super.onWindowVisibilityChanged(visibility);
	}

	// 201 opens the stock picker menu, 202 / 203 step to the previous / next stock in the list
	public Handler chartHandler = new Handler()
    {
		// Both charts use this handler. Each of 201 to 203 first builds the picker cache from
		// stockSet when stockCount is 0, looking up every name and pointing selectedIndex at the
		// current stock. Message 111 is forwarded to the caller as 1113.
		@Override
		public void handleMessage(Message mesg)
		{
			if(mesg.what==201)
			{
				if(stockSet.count>0 && subChart!=null)
				{
					if(stockCount==0)
					{
						stockCount = stockSet.count;
						serviceIds = new int[stockCount];
						stockSeqs = new int[stockCount];
						stockNames = new String[stockCount];
						for(int i=0; i<stockCount; i++)
						{
							STOCK_NAME_INFO info = new STOCK_NAME_INFO();
							// The service id is narrowed to a byte for the lookup only; the cache
							// keeps the int.
							info.ServiceID = (byte)stockSet.serviceIds[i];
							info.StockSeq = stockSet.stockSeqs[i];
							RTStockNameInfo.GetStockNameInfo(info);
							if(serviceID==stockSet.serviceIds[i] && stockSeq==stockSet.stockSeqs[i])
							{
								selectedIndex = i;
							}
							String mName = String.valueOf(info.StockName.StockName);
							serviceIds[i] = stockSet.serviceIds[i];
							stockSeqs[i] = stockSet.stockSeqs[i];
							stockNames[i] = mName;
						}
					}
					// The spinner hangs below the sub chart's name area, and its x comes from
					// width minus half the name width. Example: width 480 and name width 100 give
					// x=102 and mX=428.
					Rect mRect = subChart.getNameRect();
					int x = mRect.width()+2;
					int mX = width-(x/2)-1;
					int mY = mRect.bottom+5;
					int spinWidth = (int)((fontSize%2==0 ? fontSize/2 : (fontSize/2)+1)*11);
					int spinHeight = height-mY+1;
					// Example: fontSize 16, height 800 and mY 105 give spinHeight 696 and
					// displayRows 33, since 696/20.8 = 33.4. With 10 stocks, displayRows drops to
					// 10 and the height to 10*20 = 200.
					int displayRows = (int)(spinHeight/(fontSize*1.3));
					int rowHeight = (int)(fontSize*1.3);
					if(stockCount<=displayRows)
					{
						displayRows = stockCount;
						spinHeight = rowHeight*displayRows;
					}
					menuSpinner = new MenuDialogSpinner(context);
					menuSpinner.setSpinnerType(0);
					menuSpinner.setMenuRow(displayRows);
					menuSpinner.setAbsolutePosition(mX, mY);
					menuSpinner.setMenuTextSize((int)fontSize);
					menuSpinner.setMenuLabels(0, stockNames);
					menuSpinner.setMenuSelected(selectedIndex);
					menuSpinner.setMenuWidth(spinWidth);
					menuSpinner.setMenuHeight(spinHeight);
					menuSpinner.setMenuIsDivider(true);
					menuSpinner.setMenuIsMarquee(true);
					menuSpinner.setMenuCallBackHandler(new Handler()
					{
						// The picked row arrives as m.what. Picking the current stock only moves
						// selectedIndex; otherwise the charts switch, SelectionStore records the
						// pair and the caller gets 1112.
						public void handleMessage(Message m)
						{
							selectedIndex = m.what;
							int mTmpServID = serviceIds[m.what];
							int mTmpStkSeq = stockSeqs[m.what];
							if(serviceID!=mTmpServID || stockSeq!=mTmpStkSeq)
							{
								serviceID = mTmpServID;
								stockSeq = mTmpStkSeq;
								if(priceChart!=null)
								{
									priceChart.setStock(serviceID, stockSeq);
								}
								if(subChart!=null)
								{
									subChart.setStock(serviceID, stockSeq);
								}
								SelectionStore.setBounds(serviceID, stockSeq);
								if(callbackHandler!=null)
		                        {
									Message mesg = new Message();
									mesg.what = 1112;
									callbackHandler.sendMessage(mesg);
		                        }
							}
							super.handleMessage(m);
						}
					});
					menuSpinner.openMenu();
				}
			}
			else
			if(mesg.what==202)
			{
				if(stockSet.count>0 && subChart!=null)
				{
					if(stockCount==0)
					{
						stockCount = stockSet.count;
						serviceIds = new int[stockCount];
						stockSeqs = new int[stockCount];
						stockNames = new String[stockCount];
						for(int i=0; i<stockCount; i++)
						{
							STOCK_NAME_INFO info = new STOCK_NAME_INFO();
							info.ServiceID = (byte)stockSet.serviceIds[i];
							info.StockSeq = stockSet.stockSeqs[i];
							RTStockNameInfo.GetStockNameInfo(info);
							if(serviceID==stockSet.serviceIds[i] && stockSeq==stockSet.stockSeqs[i])
							{
								selectedIndex = i;
							}
							String mName = String.valueOf(info.StockName.StockName);
							serviceIds[i] = stockSet.serviceIds[i];
							stockSeqs[i] = stockSet.stockSeqs[i];
							stockNames[i] = mName;
						}
					}
					// A single stock does nothing. Otherwise the index steps back with wraparound,
					// so index 0 of 5 becomes 4.
					if(stockCount>1)
					{
						selectedIndex = selectedIndex-1;
						if(selectedIndex<0)
						{
							selectedIndex = stockCount-1;
						}
						int mTmpServID = serviceIds[selectedIndex];
						int mTmpStkSeq = stockSeqs[selectedIndex];
						if(serviceID!=mTmpServID || stockSeq!=mTmpStkSeq)
						{
							serviceID = mTmpServID;
							stockSeq = mTmpStkSeq;
							if(priceChart!=null)
							{
								priceChart.setStock(serviceID, stockSeq);
							}
							if(subChart!=null)
							{
								subChart.setStock(serviceID, stockSeq);
							}
							SelectionStore.setBounds(serviceID, stockSeq);
							if(callbackHandler!=null)
	                        {
								Message mesg1 = new Message();
								mesg1.what = 1112;
								callbackHandler.sendMessage(mesg1);
	                        }
						}
					}
				}
			}
			else
			if(mesg.what==203)
			{
				if(stockSet.count>0 && subChart!=null)
				{
					if(stockCount==0)
					{
						stockCount = stockSet.count;
						serviceIds = new int[stockCount];
						stockSeqs = new int[stockCount];
						stockNames = new String[stockCount];
						for(int i=0; i<stockCount; i++)
						{
							STOCK_NAME_INFO info = new STOCK_NAME_INFO();
							info.ServiceID = (byte)stockSet.serviceIds[i];
							info.StockSeq = stockSet.stockSeqs[i];
							RTStockNameInfo.GetStockNameInfo(info);
							if(serviceID==stockSet.serviceIds[i] && stockSeq==stockSet.stockSeqs[i])
							{
								selectedIndex = i;
							}
							String mName = String.valueOf(info.StockName.StockName);
							serviceIds[i] = stockSet.serviceIds[i];
							stockSeqs[i] = stockSet.stockSeqs[i];
							stockNames[i] = mName;
						}
					}
					if(stockCount>1)
					{
						// Steps forward with wraparound, so index 4 of 5 becomes 0.
						selectedIndex = selectedIndex+1;
						if(selectedIndex>=stockCount)
						{
							selectedIndex = 0;
						}
						int mTmpServID = serviceIds[selectedIndex];
						int mTmpStkSeq = stockSeqs[selectedIndex];
						if(serviceID!=mTmpServID || stockSeq!=mTmpStkSeq)
						{
							serviceID = mTmpServID;
							stockSeq = mTmpStkSeq;
							if(priceChart!=null)
							{
								priceChart.setStock(serviceID, stockSeq);
							}
							if(subChart!=null)
							{
								subChart.setStock(serviceID, stockSeq);
							}
							SelectionStore.setBounds(serviceID, stockSeq);
							if(callbackHandler!=null)
	                        {
								Message mesg1 = new Message();
								mesg1.what = 1112;
								callbackHandler.sendMessage(mesg1);
	                        }
						}
					}
				}
			}
			else
			if(mesg.what==111)
			{
				if(callbackHandler!=null)
                {
					Message mesg1 = new Message();
					mesg1.what = 1113;
					callbackHandler.sendMessage(mesg1);
                }
			}
			super.handleMessage(mesg);
		}
    };
    
    /**
     * Empty body; calling it has no effect.
     */
    public void onChartSelected(int mServiceID, int mStockSeq)
    {
    }
    
    /**
     * Empty body; calling it has no effect.
     */
    public void onChartReleased()
    {
    }
}
