/*
 * Swipeable market information screen that shows one of six views (modes 0–5) below a fling title
 * bar and a combo bar, rebuilding the lower view whenever the mode changes. Input flows through
 * messageHandler: child views post messages that switch mode, change a view's type or change the
 * per-mode selection in modeSelections, and each change is followed by a reload. The stock group
 * shown comes from stockIndex into stockIds. The mode, per-mode selections and subMode are kept in
 * a small versioned file through the static cacheFile, loaded in the constructor and saved when
 * the gesture ends.
 */
package com.syronex.ui.marketinfo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.serviceapi.StkRankApi;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.etenwidget.AlertDialog2;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class MarketInfoPanel extends SwipeGestureLayout
{

	/**
	 * Index into stockIds, 0 or 1, choosing which of the two stock groups is shown.
	 */
	private byte stockIndex;
	private Context context;
	/**
	 * Static, so one handle is shared by every instance; the load, save and create paths close and
	 * null it before returning.
	 */
	private static RandomAccessFile cacheFile;
	private String dataPath;
	/**
	 * Current view mode 0–5; it is -1 until loadSettings reads it, and setMode turns an unset or
	 * out-of-range value into 0.
	 */
	private int mode;
	private int subMode;
	/**
	 * Forces the first setMode call to build the views even when the requested mode equals the
	 * current one.
	 */
	private boolean needsInit;
	private int cellWidth;
	private int cellHeight;
	private float scale;

	private boolean useAltLayout;

	private MarketInfoView listView;
	private RankingTableView pageView;
	private StockRankingView chartView;
	
	public Handler titleHandler;
	private Handler messageHandler;
	private MarketInfoPanel2 comboBar;
	private FlingTitleBar titleBar;
	private AlertDialog2 infoDialog;
	private DisplayState config;

	private int[] stockTypes;
	private int[] stockIds;

	private RelativeLayout topLayout;
	private RelativeLayout bottomLayout;
	private LinearLayout.LayoutParams topParams;

	/**
	 * Selected option for each mode, indexed by mode; persisted in the settings file.
	 */
	private int[] modeSelections;
	private String[] typeNames;
	private String[] periodNames;

	public MarketInfoPanel(Context context, boolean useAltLayout, DisplayState displayState)
	{
		super(context);
		this.context = null;
		cellWidth = 20;
		cellHeight = 20;
		scale = 1F;
		stockIndex = 0;
		comboBar = null;
		// Receives results from the info dialog; message 2001 refreshes the title bar.
		titleHandler = new Handler()
		{

			@Override
			public void handleMessage(Message message)
			{
				if (message.what == 2001)
                {
                	if (titleBar != null)
                        titleBar.refresh();
					
                }
				super.handleMessage(message);
			}
		};
		this.useAltLayout = false;
		modeSelections = (new int[] {
				0, 0, 0, 0, 0, 0, 0
		});
		typeNames = MarketInfoPanel2.dayPeriodOptions;
		periodNames = MarketInfoPanel2.previousDaysOptions;
		mode = -1;
		subMode = 0;
		needsInit = true;
		titleBar = null;
		listView = null;
		pageView = null;
		chartView = null;
		messageHandler = null;
		config = null;
		stockTypes = null;
		stockIds = null;
		topParams = null;
		infoDialog = null;
		this.context = context;
		setOrientation(1);
		this.useAltLayout = useAltLayout;
		// The handler must exist before setMode, which hands it to the combo bar and the page
		// views.
		createHandler();
		config = displayState;
		// Fills config defaults and sets stockIndex from the configured stock's market.
		loadStockInfo();
		// mkdirs creates every missing directory level.
		dataPath = (new StringBuilder()).append("data/data/").append(this.context.getPackageName()).append("/files/marketinfo/").toString();
		File file = new File(dataPath);
		if (!file.exists())
			file.mkdirs();
		dataPath = (new StringBuilder()).append(dataPath).append("MarketInfo.dat").toString();
		// Makes sure the file starts with version 1, recreating it with defaults otherwise, so
		// loadSettings below can read it.
		validateFile(dataPath, 1);
		// Overwrites mode, modeSelections and subMode with saved values; if the file cannot be
		// opened, mode stays -1.
		loadSettings();
		titleBar = new FlingTitleBar(this.context, null);
		titleBar.setListener(new FlingListener()
		{

			@Override
			public void onStockChanged(FlingEvent flingevent, int i, int j)
			{
				// j equal to 5 selects index 0, since stockIds[0] is 5; any other value selects
				// index 1.
				if (j == 5)
					stockIndex = 0;
				else
					stockIndex = 1;
				onTitleSelected(i, j);
				refreshData();
			}

			@Override
			public void onAlarmClick(FlingEvent flingevent, int i, int j)
			{
				return;
			}

			
		});
		if (config != null)
			titleBar.loadSelectList(config, false);
		addView(titleBar, new LinearLayout.LayoutParams(-1, FlingTitleBar.getBarHeight(context)));
		topLayout = new RelativeLayout(this.context);
		topParams = new LinearLayout.LayoutParams(-1, -2);
		addView(topLayout, topParams);
		bottomLayout = new RelativeLayout(this.context);
		bottomLayout.setOnTouchListener(this);
		addView(bottomLayout, new LinearLayout.LayoutParams(-1, -1));
		// needsInit is still true, so this builds the combo bar and the view for the loaded mode.
		setMode(mode);
	}

	protected void onTitleSelected(int i, int j)
	{
		return;
	}

	@Override
	protected void onMeasure(int i, int j)
	{
		// Relies on comboBar having been created by setMode in the constructor; topBoundary gets
		// the combined height of the title and combo bars before measuring.
		topBoundary = titleBar.getMeasuredHeight() + comboBar.getMeasuredHeight();
		super.onMeasure(i, j);
	}

	@Override
	protected void onSwipeRight()
	{
		// Swiping right steps back one mode and stops at 0; swiping left steps forward and stops
		// at 5.
		int i = mode - 1;
		if (i < 0)
		{
			i = 0;
		}
		setMode(i);
	}

	@Override
	protected void onSwipeLeft()
	{
		int i = mode + 1;
		if (i >= 5)
			i = 5;
		setMode(i);
	}

	private void setMode(int i)
	{
		// Rebuilds only on first use or a real change; otherwise the current views stay as they
		// are.
		if (needsInit || i != mode)
		{
			// The old mode's views are torn down before mode is updated, because clearMode picks
			// the view to release by the old mode.
			clearMode(mode);
			needsInit = false;
			// -1 keeps the current mode, for example the one loaded from the file; anything
			// outside 0–5 falls back to 0.
			if (i != -1)
				mode = i;
			if (mode < 0 || mode > 5)
				mode = 0;
			// clearMode nulled comboBar, so each rebuild creates a fresh one for the new mode.
			if (comboBar == null)
			{
				comboBar = new MarketInfoPanel2(context, mode, messageHandler, 0, cellHeight);
				topLayout.addView(comboBar, topParams);
			}
			// Example: mode 2 and a left swipe call setMode(3); clearMode(2) releases the ranking
			// table, then a new one is built for mode 3 and the combo bar shows subMode and
			// modeSelections[3].
			switch (mode)
			{
			case 0:
				listView = new MarketInfoView(context, useAltLayout);
				listView.setTextSizes(cellWidth, cellHeight);
				listView.setModeAndRefresh(true, stockIndex);
				listView.setOnTouchListener(this);
				bottomLayout.addView(listView, new LinearLayout.LayoutParams(-1, -1));
				break;

			case 1: // '\001'
			case 2: // '\002'
				pageView = new RankingTableView(context, messageHandler, useAltLayout, mode);
				pageView.setTextMetrics(cellWidth, cellHeight, scale);
				pageView.load(true, (short)getStkId(), ((modeSelections[mode])));
				pageView.setOnTouchListener(this);
				bottomLayout.addView(pageView, new LinearLayout.LayoutParams(-1, -1));
				if (comboBar != null)
					comboBar.setDialogCombo3Selected(modeSelections[mode]);
				break;
				
			case 3: // '\003'
			case 5: // '\005'
				pageView = new RankingTableView(context, messageHandler, useAltLayout, mode);
				pageView.setTextMetrics(cellWidth, cellHeight, scale);
				pageView.load(true, (short)getStkId(), ((modeSelections[mode])));
				pageView.setOnTouchListener(this);
				bottomLayout.addView(pageView, new LinearLayout.LayoutParams(-1, -1));
				if (comboBar != null)
				{
					comboBar.setDialogCombo2Selected(subMode);
					comboBar.setDialogCombo3Selected(modeSelections[mode]);
				}
				break;

			case 4: // '\004'
				// Mode 4 passes subMode to the chart as its type.
				chartView = new StockRankingView(context, messageHandler, useAltLayout, subMode);
				chartView.setTextMetrics(cellWidth, cellHeight, scale);
				chartView.loadRanking(true, (short)getStkId(), ((modeSelections[mode])));
				chartView.setOnTouchListener(this);
				bottomLayout.addView(chartView, new LinearLayout.LayoutParams(-1, -1));
				if (comboBar != null)
				{
					comboBar.setDialogCombo2Selected(subMode);
					comboBar.setDialogCombo3Selected(modeSelections[mode]);
				}
				break;

			default:
				mode = 0;
				listView = new MarketInfoView(context, useAltLayout);
				listView.setTextSizes(cellWidth, cellHeight);
				listView.setModeAndRefresh(true, stockIndex);
				bottomLayout.addView(listView, new LinearLayout.LayoutParams(-1, -1));
				break;
			}
		}
	}

	/**
	 * Clears both layouts and the combo bar whatever i is, then releases only the view field that
	 * mode i uses.
	 */
	private void clearMode(int i)
	{
		if (topLayout != null)
			topLayout.removeAllViews();
		if (bottomLayout != null)
			bottomLayout.removeAllViews();
		if (comboBar != null)
		{
			comboBar.removeAllViews();
			comboBar.releaseViews();
			comboBar = null;
		}
		switch (i)
		{
		case 0: // '\0'
			if (listView != null)
			{
				listView.removeAllViews();
				listView.release();
				listView = null;
			}
			break;

		case 1: // '\001'
		case 2: // '\002'
			if (pageView != null)
			{
				pageView.removeAllViews();
				pageView.release();
				pageView = null;
			}
			break;
			
		case 3: // '\003'
		case 5: // '\005'
			if (pageView != null)
			{
				pageView.removeAllViews();
				pageView.release();
				pageView = null;
			}
			break;

		case 4: // '\004'
			if (chartView != null)
			{
				chartView.removeAllViews();
				chartView.release();
				chartView = null;
			}
			break;
		}
	}

	public void refreshData()
	{
		// Reloads the current view; tables and chart use the current stock id and this mode's
		// saved selection.
		switch (mode)
		{
		case 0: // '\0'
			if (listView != null)
				listView.setModeAndRefresh(true, stockIndex);
			break;

		case 1: // '\001'
		case 2: // '\002'
			if (pageView != null)
				pageView.load(true, (short)getStkId(), ((modeSelections[mode])));
			break;
		case 3:
		case 5:
			if (pageView != null) 
				pageView.load(true, (short)getStkId(), ((modeSelections[mode])));
			break;
		case 4: // '\004'
			if (chartView != null)
				chartView.loadRanking(true, (short)getStkId(), ((modeSelections[mode])));
			break;
		}
	}

	public void clearRankData()
	{
		// Skips the work once onGestureEnd has cleared stockIds or when stockIndex is out of
		// range.
		if (stockIds != null && stockIds.length > stockIndex)
		{
			switch (mode)
			{
			case 0: // '\0'
				// The group argument is 1 for stock id 5 and 2 otherwise; modes 1 and 2 clear data
				// for the single stock id instead.
				StkRankApi.ClearDataForGruop(stockIds[stockIndex] != 5 ? 2 : 1, 511);
				break;

			case 1: // '\001'
			case 2: // '\002'
				StkBasicApi.ClearDataForStk((short)stockIds[stockIndex]);
				break;
			case 3:
			case 5:
				StkRankApi.ClearDataForGruop(stockIds[stockIndex] != 5 ? 2 : 1, 511);
				break;
			case 4: // '\004'
				StkRankApi.ClearDataForGruop(stockIds[stockIndex] != 5 ? 2 : 1, 511);
				break;
			}
			// Reloads after clearing so the view fetches fresh data.
			refreshData();
		}
	}

	public int getStkId()
	{
		// Falls back to 5 once onGestureEnd has cleared stockIds.
		if (stockIds == null)
			return 5;
		else
			return stockIds[stockIndex];
	}

	public void showInfoDialog()
	{
		// Created once and reused; its results go to titleHandler.
		if (infoDialog == null)
		{
			infoDialog = new AlertDialog2(context);
			infoDialog.setResultHandler(titleHandler);
		}
		if (infoDialog != null)
			infoDialog.showAlertDialog(1, getStkId());
	}

	/**
	 * Stores the sizes for views built later and pushes them to the current view.
	 */
	public void setCellSize(int i, int j)
	{
		cellWidth = i;
		cellHeight = j;
		switch (mode)
		{
		case 0: // '\0'
		default:
			if (listView != null)
				listView.setTextSizes(cellWidth, cellHeight);
			break;

		case 1: // '\001'
		case 2: // '\002'
			if (pageView != null)
				pageView.setTextMetrics(cellWidth, cellHeight, scale);
			break;
			
		case 3: // '\003'
		case 5: // '\005'
			if (pageView != null)
				pageView.setTextMetrics(cellWidth, cellHeight, scale);
			break;

		case 4: // '\004'
			if (chartView != null)
				chartView.setTextMetrics(cellWidth, cellHeight, scale);
			break;
		}
		if (comboBar != null)
		{
			// The combo bar row height is 1.5 times cellWidth, so 20 gives 30.
			topParams.height = (int)(1.5D * (double)cellWidth);
			comboBar.updateTextSize(0, cellWidth);
		}
	}

	/**
	 * Forwards a refresh request to whichever view the current mode shows.
	 */
	public void stopRefresh()
	{
		switch (mode)
		{
		case 0: // '\0'
		default:
			if (listView != null)
				listView.markRefreshPending();
			break;

		case 1: // '\001'
		case 2: // '\002'
			if (pageView != null)
				pageView.requestRefresh();
			break;
		case 3: // '\003'
		case 5: // '\005'
			if (pageView != null)
				pageView.requestRefresh();
			break;
		case 4: // '\004'
			if (chartView != null)
				chartView.requestRefresh();
			break;
		}
	}

	private void createHandler()
	{
		// Messages whose what equals the current mode come from the active view; what 255 carries
		// panel commands in arg1. Every other what, including -1, is ignored.
		messageHandler = new Handler()
		{

			@Override
			public void handleMessage(Message message)
			{
				if (message.what == -1)
					return;
				if (message.what == mode)
				{
					// arg1 1 carries text for the combo bar; arg1 2 is a swipe request, with arg2
					// 1 for right and 2 for left.
					if (message.arg1 == 1)
					{
						// modes 3, 4 and 5 show the text sent by their page in the combo bar
						if ((mode == 3 || mode == 4 || mode == 5) && comboBar != null && message.obj != null)
							comboBar.setText((String) message.obj);
					} else
					if (message.arg1 == 2)
					{
						if (message.arg2 == 1)
							onSwipeRight();
						else
						if (message.arg2 == 2)
							onSwipeLeft();
					}
					return;
				} else
				if (message.what == 255)
				{
					// arg1 1 switches to mode arg2, using 0 for a value outside 0–5.
					if (message.arg1 == 1)
					{
						int i = message.arg2;
						if (i < 0 || i > 5)
							i = 0;
						setMode(i);
					} else
					if (message.arg1 == 2)
					{
						// arg1 2 changes the view type: mode 4 stores it in subMode, clamped to
						// 0–3 so it is saved, while modes 3 and 5 pass arg2 straight to the table.
						if (mode == 4)
						{
							if (chartView != null)
							{
								subMode = message.arg2;
								if (subMode < 0 || subMode > 3)
									subMode = 0;
								chartView.setType(subMode);
							}
						} else
						if ((mode == 3 || mode == 5) && pageView != null)
							pageView.setType(message.arg2);
					} else
					if (message.arg1 == 3)
					{
						// arg1 3 changes this mode's selection; arg2 is checked against the length
						// of periodNames for mode 4 or typeNames otherwise before it is stored and
						// data reloaded.
						switch (mode)
						{
						case 4: // '\004'
							if (message.arg2 >= 0 && message.arg2 < periodNames.length)
							{
								modeSelections[mode] = message.arg2;
								refreshData();
							}
							break;

						case 1: // '\001'
						case 2: // '\002'
							if (message.arg2 >= 0 && message.arg2 < typeNames.length)
							{
								modeSelections[mode] = message.arg2;
								refreshData();
							}
							break;
						case 3: // '\003'
						case 5: // '\005'
							if (message.arg2 >= 0 && message.arg2 < typeNames.length)
							{
								modeSelections[mode] = message.arg2;
								refreshData();
							}
							break;
						}
					}
				}
				return;
			}
			
		};
	}

	@Override
	public void onGestureEnd()
	{
		// Settings are saved first, while mode and selections still hold their values.
		saveSettings();
		removeAllViews();
		config = null;
		stockTypes = null;
		stockIds = null;
		if (titleBar != null)
		{
			titleBar.release();
			titleBar = null;
		}
		if (bottomLayout != null)
		{
			bottomLayout.removeAllViews();
			bottomLayout = null;
		}
		if (topLayout != null)
		{
			topLayout.removeAllViews();
			topLayout = null;
		}
		if (listView != null)
		{
			listView.removeAllViews();
			listView.release();
			listView = null;
		}
		if (pageView != null)
		{
			pageView.removeAllViews();
			pageView.release();
			pageView = null;
		}
		if (chartView != null)
		{
			chartView.removeAllViews();
			chartView.release();
			chartView = null;
		}
		if (comboBar != null)
		{
			comboBar.releaseViews();
			comboBar = null;
		}
		if (titleBar != null)
			titleBar = null;
		if (messageHandler != null)
		{
			// Pending messages are dropped so no callback reaches the released views.
			messageHandler.removeCallbacksAndMessages(null);
			messageHandler = null;
		}
		if (infoDialog != null)
		{
			infoDialog.dismissDialog();
			infoDialog = null;
		}
		if (titleHandler != null)
		{
			titleHandler.removeCallbacksAndMessages(null);
			titleHandler = null;
		}
	}

	/**
	 * Opens the shared file only when no handle is open; returns true if one already was, and
	 * false for an empty path or a failed open.
	 */
	private boolean openFile(String s)
	{
		boolean flag = true;
		if (cacheFile == null)
			if (s.length() == 0)
			{
				flag = false;
			}
			else
			{
				try
				{
					cacheFile = new RandomAccessFile(s, "rw");
				}
				catch (FileNotFoundException filenotfoundexception)
				{
					filenotfoundexception.printStackTrace();
					flag = false;
				}
			}
		return flag;
	}

	/**
	 * The handle is nulled even when close fails, so the next open starts fresh.
	 */
	private boolean closeFile()
	{
		boolean flag = true;
		if (cacheFile != null)
		{
			try
			{
				cacheFile.close();
			}
			catch (IOException ioexception)
			{
				flag = false;
			}
			cacheFile = null;
		}
		return flag;
	}

	/**
	 * Checks that the file starts with the int i; a missing, empty, unreadable or mismatched file
	 * is deleted and recreated with defaults. Example: stored 1 with i 1 keeps the file, stored 0
	 * recreates it.
	 */
	private boolean validateFile(String s, int i)
	{
		int j = 0;
		if (cacheFile != null)
		{
			try
			{
				cacheFile.close();
			}
			catch (IOException ioexception)
			{
				ioexception.printStackTrace();
			}
			cacheFile = null;
		}
		if ((new File(s)).exists())
		{
			try
			{
				cacheFile = new RandomAccessFile(s, "rw");
			}
			catch (FileNotFoundException filenotfoundexception)
			{
				filenotfoundexception.printStackTrace();
			}
		} else
		{
			cacheFile = null;
		}
		if (cacheFile == null)
		{
			j = 1;
		} else
		{
			try
			{
				if (cacheFile.length() <= 0L)
				{
					j = 1;
				} else
				{
					cacheFile.seek(0L);
					j = cacheFile.readInt() == i ? 0 : 1;
				}
			}
			catch (IOException ioexception1)
			{
				ioexception1.printStackTrace();
				j = 1;
			}
			// Closed after the check so createFile and later loads open their own handle.
			if (cacheFile != null)
			{
				try
				{
					cacheFile.close();
					cacheFile = null;
				}
				catch (IOException ioexception2)
				{
					ioexception2.printStackTrace();
				}
			}
		}
		if (j != 0)
		{
			deleteFile(s);
			if (!createFile(s, i))
				return false;
		}
		return true;
	}

	public boolean deleteFile(String s)
	{
		if ((new File(s)).delete())
			return true;
		else
			return false;
	}

	/**
	 * Writes the layout version i, mode 0, six mode selections and subMode, which is nine ints or
	 * 36 bytes; returns false if opening, writing or closing fails.
	 */
	private boolean createFile(String s, int i)
	{
		boolean flag;
		flag = false;
		if (cacheFile != null)
		{
			try
			{
				cacheFile.close();
				cacheFile = null;
			}
			catch (IOException ioexception)
			{
				ioexception.printStackTrace();
			}
			cacheFile = null;
		}
		try
		{
			cacheFile = new RandomAccessFile(s, "rw");
			flag = true;
		}
		catch (FileNotFoundException filenotfoundexception)
		{
			filenotfoundexception.printStackTrace();
		}
		if (cacheFile == null)
			return false;
		try
	    {
	        cacheFile.seek(0L);
	        cacheFile.writeInt(i);
	        cacheFile.writeInt(0);
	        cacheFile.writeInt(modeSelections[0]);   
	        cacheFile.writeInt(modeSelections[1]);   
	        cacheFile.writeInt(modeSelections[2]);   
	        cacheFile.writeInt(modeSelections[3]); 
	        cacheFile.writeInt(modeSelections[4]);
	        cacheFile.writeInt(modeSelections[5]);
	        cacheFile.writeInt(subMode);
	    }
	    catch(IOException ioexception2)
	    {
	        ioexception2.printStackTrace();
	        flag = false;
	    }
	    try
	    {
	        cacheFile.close();
	    }
	    catch(IOException ioexception1)
	    {
	        flag = false;
	    }
	    cacheFile = null;
	    return flag;
	}

	/**
	 * Reads mode, six selections and subMode from offset 4, past the version int, in the order
	 * createFile wrote them.
	 */
	public boolean loadSettings()
	{
		boolean flag;
		flag = true;
		openFile(dataPath);
		if (cacheFile == null)
		{
			flag = false;
		} else
		try
		{
			cacheFile.seek(4L);
			mode = cacheFile.readInt();
			modeSelections[0] = cacheFile.readInt(); 
			modeSelections[1] = cacheFile.readInt(); 
			modeSelections[2] = cacheFile.readInt(); 
			modeSelections[3] = cacheFile.readInt();
			modeSelections[4] = cacheFile.readInt();   
	        modeSelections[5] = cacheFile.readInt(); 
	        subMode = cacheFile.readInt();
		}
		catch (IOException ioexception)
		{
			ioexception.printStackTrace();
			flag = false;
		}
		closeFile();
		return flag;
	}

	/**
	 * Rewrites the same fields from offset 4; a file shorter than the version header is left
	 * untouched and false is returned.
	 */
	public boolean saveSettings()
	{
		boolean flag;
		flag = false;
		openFile(dataPath);
		if (cacheFile == null)
			return flag;
		try
		{
			if (cacheFile.length() < 4L)
			{
				flag = false;
			} else
			{
				cacheFile.seek(4L);
				cacheFile.writeInt(mode);
				cacheFile.writeInt(modeSelections[0]);
				cacheFile.writeInt(modeSelections[1]);
				cacheFile.writeInt(modeSelections[2]);
				cacheFile.writeInt(modeSelections[3]);
				cacheFile.writeInt(modeSelections[4]);
		        cacheFile.writeInt(modeSelections[5]); 
		        cacheFile.writeInt(subMode);
				flag = true;
			}
		}
		catch (IOException ioexception)
		{
			ioexception.printStackTrace();
			flag = false;
		}
		closeFile();
		return flag;
	}

	private void loadStockInfo()
	{
		// Without a display state, uses one with two entries, stock seqs 5 and 26 of service 1.
		if (config == null)
		{
			config = new DisplayState();
			config.serviceId = 1;
			config.stockSeq = 5;
			config.count = 2;
			config.serviceIds = new int[2];
			config.stockSeqs = new int[2];
			config.serviceIds[0] = 1;
			config.stockSeqs[0] = 5;
			config.serviceIds[1] = 1;
			config.stockSeqs[1] = 26;
		}
		if (stockTypes == null)
			stockTypes = new int[2];
		if (stockIds == null)
			stockIds = new int[2];
		
		STOCK_NAME_INFO stocknameinfo = new STOCK_NAME_INFO();
		stocknameinfo.StockName.StockDel = 0;
		stocknameinfo.ServiceID = (byte)config.serviceId;
		stocknameinfo.StockSeq = config.stockSeq;
		RTStockNameInfo.GetStockNameInfo(stocknameinfo);
		// Market 2 starts on group index 1; any other market starts on index 0.
		if (stocknameinfo.StockName.StockMarket == 2)
			stockIndex = 1;
		else
			stockIndex = 0;
		// The two groups are fixed as ids 5 and 26, whatever config holds.
		stockTypes[0] = 1;
		stockIds[0] = 5;
		stockTypes[1] = 1;
		stockIds[1] = 26;
	}
}
