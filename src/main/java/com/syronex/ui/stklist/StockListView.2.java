package com.syronex.ui.stklist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.config.AppInfo;
import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.serviceapi.StkAlarmItem;
import com.syronex.kernel.serviceapi.ZENTC_KLINE_HISTORY_DATE_ITEM;
import com.syronex.kernel.serviceapi.ZENTC_MARKET_DATA;
import com.syronex.kernel.serviceapi.ZENTC_SERVICE_NAME_INFO;
import com.syronex.kernel.serviceapi.ZENTC_SMART_DATA;
import com.syronex.kernel.serviceapi.ZentcDataAPI;
import com.syronex.kernel.stkseldb.SelConfig;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.etenwidget.search.LoadingDialog;
import com.syronex.ui.scale.ScreenScaleManager;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

public class StockListView extends RelativeLayout implements StockListView3.StockDataSource
{
	private static int currentMode;
	
	static int baseMargin = 69;
	private static float rowHeightBase = 0;
	private static float textSizeBase = 0;
	
	private StockListView3 listView;
	private int dragPosition, dropPosition;
	private int hoverPosition;
	private boolean dragging;
	private int headerScroll;
	private int dragTopLimit;
	private int dragBottomLimit;
	public static ArrayList<KlineSelectWrapper> emptyMarkers;
	static int lastSelectionKey = Integer.MIN_VALUE;
	static int activeIndex;
	private boolean autoRefresh = true;
	private int bmsData;
	public int itemHeight = 154;
	private boolean dataReady;
	public PageState dataSource;
	private int countdown = 1000000;
	int listIndex;
	private boolean hasAllGroup = true;
	private boolean bgMode = false;
	private int editingGroup;
	private String[] groupNames;
	static int lastCode = Integer.MIN_VALUE;
	private int[] codeSizes;
	private short[] codeFlags;
	private int focusCount;
	private String[] columnTitles;
	private int listType2;
	private int defaultGroup;
	private int cursor;
	boolean dataLoaded;
	private boolean isRefreshing;
	public ListHeaderView headerView;
	private LinearLayout contentLayout;
	private NameLabelView nameHeader;
	private RelativeLayout.LayoutParams headerParams;
	Timer refreshTimer;
	private TimerTask refreshTask;
	private PriceHeaderView chartView ;
	private RelativeLayout.LayoutParams headerLayoutParams;
	private int chartPadding;
	private int contentWidth, contentHeight;
	private static final int[] columnIds = new int[] { 9, 10, 12, 2, 3, 9, 6, 7, 8,
			16, 13, 18 };
	StatusDialog loadingDialog;
	static int[] btpIdList = new int[] { 44, 45, 46 };
	static int [] badgeIds =  new int[] { 35, 36, 9, 39, 37, 38, 42, 43 };
	private Handler actionHandler;
	static int listWidth = 414;
	final int codeLow;
	final int codeHigh;
	private Context context;
	private int sortColumn;
	private int activeIndex2;
	private Handler delayHandler;
	public LoadingDialog toolbarDialog;

	class IntRange
	{
		int start;
		int end;
	}

	public StockListView(Context context)
	{
		this(context, null, 0);
	}

	public StockListView(Context context, int defStyle)
	{
		this(context, null, defStyle);
	}
	
	public void setBMSData(int i)
	{
		bmsData = i;
		listView.setBMSData(bmsData);
	}
	
	public void setBgMode(boolean bgMode)
	{
		this.bgMode = bgMode;
		listView.setBgMode(bgMode);
	}

	private void initTickHandler()
	{
		delayHandler = new Handler()
		{
			@Override
			public void handleMessage(android.os.Message msg)
			{
				int mode = currentMode;
			}
		};
	}
	
	public void setRotated(boolean refresh)
	{
		this.isRefreshing = refresh;
		refreshTask = null;
		// A cancelled java.util.Timer cannot be scheduled again, so it is dropped here and
		// startTimer builds a fresh one. Cancelling first keeps only one task ticking.
		if (refreshTimer != null)
		{
			refreshTimer.cancel();
		}
		refreshTimer = null;
		
		if(this.isRefreshing)
		{
		    startTimer();
		}
		
		// This restarts the 15-tick count from zero for the new timer.
		sortColumn = 0;
	}
	
	public byte getRotate()
	{
		return (byte) (isRefreshing ? 1 : 0);
	}
	
	public void setField(byte f)
	{
		// A negative or too-large f selects column 0.
		activeIndex2 = (f>=0 && f<columnTitles.length)? f : 0;
		chartView.showSelectedName(false, columnTitles[activeIndex2]);
		if(currentMode == 27)
		{
			setOptionIndex((int) f);
		}
	}
	
	public byte getField()
	{
		return (byte)activeIndex2;
	}
	
	public void setBeginRow(int i)
	{
		if (null != listView)
		{
			listView.setSelection(i);
			listView.resetVisibleRange(i);
		}
	}
	
	public short getBeginRow()
	{
		if (null != listView)
		{
			// Positions above 32767 wrap when cast to short.
			return (short) listView.getFirstPosition();
		}
		return 0;
	}
	
	public byte getSelIndex()
	{
		return (byte)activeIndex;
	}

	public void startTimer()
	{
		refreshTask = new TimerTask()
		{
			@Override
			public void run()
			{
				if (isRefreshing)
				{
					// While refreshing, ticks other than the 15th return here, so the countdown
					// block below runs only on those ticks. With a 1000 ms period, that is every
					// 15 seconds.
					sortColumn++;
					// only every 15th tick goes on past this point
					if (sortColumn != 15)
					{
						return;
					}
					sortColumn = 0;
					if (delayHandler != null)
					{
						android.os.Message msg = android.os.Message
								.obtain();
						msg = delayHandler.obtainMessage(4147, 4162, 4168);
						delayHandler.sendMessage(msg);
					}
				}
				
				if(currentMode == 77 || currentMode == 12 || currentMode == 7)
				{
					// This block runs only in modes 77, 12 and 7. showSearchLoading sets countdown
					// to 0, and each tick adds 1000 until it reaches listIndex. With listIndex
					// 3000, the ticks go 0→1000→2000→3000, and the next tick sends message 99.
					// That is about three seconds, unless dataLoaded arrives first.
					if (countdown < listIndex)
					{
						countdown += 1000;
					}
	
					if (dataLoaded)
					{
						dataLoaded = false;
						// Pushing countdown past listIndex stops message 99 from firing once the
						// data has arrived. The starting value of 1000000 keeps this path idle
						// until a search begins.
						countdown = listIndex + 1;
						if (loadingDialog != null)
						{
							loadingDialog.hide2();
						}
	
					}
					if (countdown == listIndex)
					{
						Message msg = new Message();
						msg.what = 99;
						alarmHandler.sendMessage(msg);
						countdown += 1000;
					}
				}
			}
		};
		if (refreshTimer == null)
		{
			refreshTimer = new Timer();
		}
		// The first run comes after 50 ms and then every 1000 ms. The task runs on the Timer's own
		// thread, and it reaches message handlers only through sendMessage.
		refreshTimer.schedule(refreshTask, 50, 1000);
	}
	
	public void showSearchLoading()
	{
		if (autoRefresh)
		{
			countdown = 0;
			if (loadingDialog == null)
			{
				loadingDialog = new StatusDialog(context, "搜尋中，請稍候...");
			}
			loadingDialog.show2();
		}
	}

	public void setMetrics(float baseLineOffset, float rowHeight, float textOffset, float textSize, float smallXOffset, float smallYOffset, float largeXOffset)
	{
		// These values go into statics shared by every instance. The chart and the drag label read
		// them when built, so this must run before initLayout.
		dataReady = true;
		rowHeightBase = rowHeight;
		textSizeBase = textSize;
		listView.setLayoutMetrics(true, baseLineOffset, rowHeightBase,
				textOffset, textSize, smallXOffset, smallYOffset, largeXOffset);
	}

	public void selectRow(int index)
	{
		int i = listView.findIndexBySeq(index, 0, -1);
		// findIndexBySeq returns Integer.MIN_VALUE when the seq is absent, and then the selection
		// is left alone.
		if (i != Integer.MIN_VALUE)
		{
			listView.selectPosition(i);
			listView.resetVisibleRange(i);
		}
	}	

	public void loadCategoryConcepts()
	{
		CATEGORY_CONCEPT_NAMEX info = new CATEGORY_CONCEPT_NAMEX();
		info.ServiceID = 6;
		info.MarketID = 3;
		RTStockNameInfo.GetAllCategoryConcept(info);

		focusCount = info.Counter;
		// Both arrays are sized from info.Counter. Each ID is truncated to short.
		groupNames = new String[focusCount];

		String conceptName = null;
		if (codeFlags != null)
		{
			codeFlags = null;
		}

		codeFlags = new short[focusCount];
		
		for (int i = 0; i < focusCount; i++)
		{
			conceptName = new String(info.GategoryConcept[i].Name);
			groupNames[i] = conceptName;
			codeFlags[i] = (short) info.GategoryConcept[i].ID;
		}
	}

	public void loadGroupNames()
	{
		focusCount = hasAllGroup ? 6 : 5;
		groupNames = new String[focusCount];
		codeSizes = new int[5];

		groupNames[0] = SelConfig.GROUP_NAMEI;
		// Groups 0–4 are keyed by Integer.MAX_VALUE down to MAX_VALUE-4. The sixth "all" entry
		// exists only when hasAllGroup is set and has no key.
		codeSizes[0] = Integer.MAX_VALUE;

		groupNames[1] = SelConfig.GROUP_NAMEII;
		codeSizes[1] = Integer.MAX_VALUE - 1;

		
		groupNames[2] = SelConfig.GROUP_NAMEIII;
		codeSizes[2] = Integer.MAX_VALUE - 2;

		
		groupNames[3] = SelConfig.GROUP_NAMEIV;
		codeSizes[3] = Integer.MAX_VALUE - 3;

		
		groupNames[4] = SelConfig.GROUP_NAMEV;
		codeSizes[4] = Integer.MAX_VALUE - 4;

		if (hasAllGroup)
		{
			groupNames[5] = "自選全部";
		}
	}
	
	public void resetSmartData()
	{
		smartData = null;

		smartData = new ZENTC_SMART_DATA();

		smartData.cateData = null;

		smartData.cateData = new ZENTC_MARKET_DATA[512];

		// Every slot gets an object, so code reading cateData never meets a null entry.
		for (int i = 0; i < 512; i++)
		{
			smartData.cateData[i] = new ZENTC_MARKET_DATA();
		}
		
		serviceInfo = null;
		
		serviceInfo = new ZENTC_SERVICE_NAME_INFO();
	}
	
	public void loadServiceName()
	{
		smartData = new ZENTC_SMART_DATA();

		smartData.cateData = new ZENTC_MARKET_DATA[512];

		for (int i = 0; i < 512; i++)
		{
			smartData.cateData[i] = new ZENTC_MARKET_DATA();
		}
		
		serviceInfo = new ZENTC_SERVICE_NAME_INFO();

		serviceInfo.nConsultID = 4;
		ZentcDataAPI.GetServiceName(serviceInfo);
	}

	ZENTC_SMART_DATA smartData;
	ZENTC_SERVICE_NAME_INFO serviceInfo;
	
	public int getActionTitleBarID()
	{
		return defaultGroup;
	}

	public String getActionTitleBarStr()
	{
		String groupName = null;
		if (cursor == 1)
		{
			// A defaultGroup of -1, or one past the end of the names, falls back to the first
			// name.
			if (defaultGroup != -1 && defaultGroup < groupNames.length)
			{
				groupName = groupNames[defaultGroup];
			}
			else
			{
				groupName = groupNames[0];
			}
		}
		else
		{
			groupName = groupNames[0];
		}
		return groupName;
	}
	
	public void refreshTitle()
	{
		// Index 5 is the "all" entry, and it shows the first group's title instead.
		if(defaultGroup == 5)
		{
			defaultGroup = 0;
		}
		headerView.setTitleName(groupNames[defaultGroup]);
	}

	public void initLayout(int cursor, int screenWidth, int screenHeight)
	{
		float textSize = ScreenScaleManager.getInstance().getTextSize(19);

		contentWidth = screenWidth;
		switch(currentMode)
		{
		case 101:
		{
			Bundle bundle = new Bundle();
			bundle.putInt("MODE", 14);
			toolbarDialog = new LoadingDialog(context, bundle, eventHandler2);
			break;
		}
			
		case 102:
		{
			Bundle bundle = new Bundle();
			bundle.putInt("MODE", 18);
			toolbarDialog = new LoadingDialog(context, bundle, eventHandler2);
			break;
		}
			
		case 103:
		{
			Bundle bundle = new Bundle();
			bundle.putInt("MODE", 22);
			toolbarDialog = new LoadingDialog(context, bundle, eventHandler2);
			break;
		}
			
		default:
		{
			if (22 != AppInfo.getMaxRetryCount() && 23 != AppInfo.getMaxRetryCount())
			{
				toolbarDialog = new LoadingDialog(context, null, eventHandler2);
			}
			else
			{
				Bundle bundle = new Bundle();
				bundle.putShortArray("MARKET",
						new short[] { 1, 2 });
				toolbarDialog = new LoadingDialog(context, bundle, eventHandler2);
			}
			break;
		}
		}
		toolbarDialog.setStockGroup(cursor);
		
		int buttonHeight = 0;
		// Mode 30 has no toolbar, so buttonHeight stays 0 and the header starts at the top.
		if (currentMode != 30)
		{
			buttonHeight = toolbarDialog.getToolbarHeight();
			RelativeLayout.LayoutParams dialogParams = new RelativeLayout.LayoutParams(
					contentWidth, buttonHeight);
			addView(toolbarDialog, dialogParams);
		}

		headerView = new ListHeaderView(context);
		headerView.setHeaderMode(currentMode);

		// The header is twice the scaled text size plus 10. A scaled size of 19 gives 38 + 10 =
		// 48.
		int padding = (int) (textSize * 2);
        headerView.setup(contentWidth, padding + 10, textSize);

		RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(
				contentWidth, padding + 10);
		headerParams.topMargin = buttonHeight;
        addView(headerView, headerParams);

        headerView.setFocusable(true);
        headerView.setFocusableInTouchMode(true);
		
		this.headerParams.topMargin = padding + 10 + buttonHeight;
		listView.setExtraSeqs(columnIds);
		switch(currentMode)
		{
			case 46:
			case 47:
			case 101:
			case 102:
			case 103:
			    headerView.setHandle(eventHandler);
			    break;
			case 30:
				headerView.setHandle(actionHandler);
			    break;
			default:
				// Any mode not listed above is rewritten to 100. Because currentMode is static,
				// this rewrite is seen by every instance and by dispatchTouchEvent.
				currentMode = 100;
				headerView.setHandle(eventHandler);
			    break;
		}
		
		listView.setMode(currentMode);

		// The chart is built only once and reused on later calls.
		if (chartView == null)
		{
			chartView = new PriceHeaderView(context, 0, currentMode,
					dataReady, rowHeightBase, textSizeBase, bgMode, chartPadding);
		}
		listView.setHeader(chartView);
		addView(chartView, this.headerParams);

		// The list starts 1.5 × textSizeBase below the chart's top. For a base of 20 that is
		// (60)/2 = 30.
		headerLayoutParams.topMargin = this.headerParams.topMargin
				+ (int) (textSizeBase * 3) / 2;

		addView(listView, headerLayoutParams);

		listView.setHandler(eventHandler);

		nameHeader = new NameLabelView(context);
		addView(nameHeader);
		nameHeader.setVisibility(View.INVISIBLE);
	}

	public Object getObject()
	{
		switch(currentMode)
		{
		case 30:
		case 101:
		case 102:
		case 103:
			if (null != headerView)
			{
				return headerView;
			}
			else
			{
				return null;
			}
		default:
			return null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if(null==ev)
		{
			return false;
		}
		try
		{
			switch(currentMode)
			{
				case 100:
				case 99:
				case 30:
				case 101:
				case 102:
				case 103:
					break;
					default:
						return super.dispatchTouchEvent(ev);
			}

			float y = ev.getY() - (int) (rowHeightBase * 39.91F / 24.0F);
			
			if(ev.getAction() != MotionEvent.ACTION_MOVE || !dragging)
			{
				if (ev.getAction() == MotionEvent.ACTION_DOWN)
				{
					headerScroll = (int) y;
				}
				
				if (ev.getAction() == MotionEvent.ACTION_UP && dragging)
				{
					dragging = false;
					nameHeader.setVisibility(View.INVISIBLE);
					
					isActive = false;

					
					int[] headerLoc1 = new int[2];
					getLocationOnScreen(headerLoc1);
					
					int[] listLoc = new int[2];
					listView.getLocationOnScreen(listLoc);
					
					// This is the vertical screen offset between this view and the list.
					// Subtracting it turns the touch y into list coordinates for pointToPosition.
					int headerOffset = listLoc[1] - headerLoc1[1];

					int x = (int) ev.getX();
					int y1 = (int) ev.getY();
					
					dropPosition = listView.pointToPosition(x, y1-headerOffset);
					
					// pointToPosition returns -1 when the finger is released outside every row,
					// and then the order is left unchanged.
					if(dropPosition != -1)
					{
						listView.moveStockItem(dropPosition, dragPosition);

						// The new order is written to storage right after the in-memory move, so
						// both agree.
						USER_SELECT_LIST_DBLOADER.saveSelectList(
								listType2, editingGroup,
								listView.getStockSeqList());
						if (toolbarDialog != null)
						{
							toolbarDialog.refresh();
						}
					}
					// Returning without calling super means children never see this ACTION_UP, so
					// the release does not also count as a row tap.
					return false;
				}
				
				return super.dispatchTouchEvent(ev);
			}

			isActive = false;
			
				// These are the auto-scroll zones: the top fifth and the bottom fifth of the list,
				// both shifted down by the header height.
				dragTopLimit = listView.getHeight() / 5 + headerView.getHeight();
				dragBottomLimit = (int) (listView.getHeight() * 0.8 + headerView.getHeight());

				// This moves the label's content so it follows the finger.
				nameHeader.scrollTo(0, (int) -y);
				
				contentHeight = listView.pointToPosition(0, (int) y - headerView.getHeight());
				
				if(contentHeight != -1)
				{
					hoverPosition = contentHeight;
				}
				else
				{
					hoverPosition = dragPosition;
				}
				
				int scrollOff = 0;
				
				// Placing the hovered row 8 px lower scrolls earlier rows into view, and -8
				// scrolls the other way.
				if (y < dragTopLimit)
				{
					scrollOff = 8;
				}
				else if (y > dragBottomLimit)
				{
					scrollOff = -8;
				}
				
				// getChildAt takes an index relative to the first visible row. It yields null when
				// the hovered row is off screen, and then this event does not scroll.
				View listItemView = listView.getChildAt(hoverPosition
						- listView.getFirstVisiblePosition());
				if (listItemView != null)
				{
					listView.setSelectionFromTop(hoverPosition, listItemView.getTop()
							+ scrollOff);
				}	
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// During a drag, move events are consumed here and never reach super, so the list does not
		// scroll on its own.
		return false;
	}
	
	private boolean isActive;

	public void removeSelected(int ActiveGroup)
	{
		if (null == listView || null == listView.checkList)
		{
			return;
		}

		// isActive is cleared when any box is checked. While it stays true, the method returns
		// without change.
		for(int i=0;i<listView.checkList.length;i++){
			if(listView.checkList[i])
			{
				isActive = false;
				break;
			}
		}
		
		if(isActive)
		{
			return;
		}
		
		if(listView.stockItems==null)
		{
			return;
		}
		
		if(listView.stockItems.size() == 0)
		{
			return;
		}
		
		ArrayList<SelectItem> addItems = new ArrayList<SelectItem>();
		ArrayList<StkAlarmItem> alarmItems = new ArrayList<StkAlarmItem>();

		// Only these list types touch storage. Others just have their checks cleared.
		if (listType2 == 1
				|| listType2 == 4
				|| listType2 == 5
				|| listType2 == 6)
		{

			ArrayList<SelectItem> oldStocks = listView.stockItems;

			boolean[] checkedList = listView.checkList;

			// Using the shorter length keeps both the item list and the check array in range when
			// their sizes differ.
			int length = Math.min(oldStocks.size(), checkedList.length);

			alarmItems = new ArrayList<StkAlarmItem>();

			addItems = USER_SELECT_LIST_DBLOADER.readGroupList(listType2,
					(byte) ActiveGroup);
			
			USER_ALARM_LIST_DBLOADER.readItemList(
					listType2, ActiveGroup, alarmItems);

			for (int i = 0; i < length; i++)
			{
				SelectItem item = oldStocks.get(i);

				if (!checkedList[i])
				{
					continue;
				}
				if (addItems != null && !addItems.isEmpty())
				{
					// The loop walks backwards so that removing an entry does not shift the ones
					// still to check. Every entry with the same serviceID and stockSeq is removed.
					for (int a = addItems.size() - 1; a >= 0; a--)
					{
						SelectItem sx = addItems.get(a);

						if (sx.serviceID == item.serviceID
								&& sx.stockSeq == item.stockSeq)
						{
							addItems.remove(a);
						}
					}
				}
				if (!alarmItems.isEmpty())
				{
					for (int a = alarmItems.size() - 1; a >= 0; a--)
					{
						StkAlarmItem ax = alarmItems.get(a);
						if (ax.serviceID == item.serviceID
								&& ax.stockSeq == item.stockSeq)
						{
							alarmItems.remove(a);
						}
					}
				}
			}
			// Both the select list and the alarm list are rewritten for the group.
			USER_SELECT_LIST_DBLOADER.saveSelectList(listType2,
					ActiveGroup, addItems);
			USER_ALARM_LIST_DBLOADER.saveItemList(listType2,
					ActiveGroup, alarmItems);
		}
		for (int a = 0; a < listView.checkList.length; a++)
		{
			listView.checkList[a] = false;
		}
		if (toolbarDialog != null)
		{
			toolbarDialog.refresh();
		}
		isActive = true;
	}

	
	public void confirmDelete()
	{
		// With boxes checked, the user confirms first. Otherwise removal runs at once and 1329 is
		// still sent.
		if (isAnyChecked())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("\n確定刪除選擇股票?\n");
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{
						}
					});

			builder.setPositiveButton("確定",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{
							byte ActiveGroup = 0;
							// Group 5 is the added "all" entry, so it is stored as group 0.
							if (dataSource != null && dataSource.firstGroup != 5)
							{
								ActiveGroup = dataSource.firstGroup;
							}
							removeSelected(ActiveGroup);
						android.os.Message msg1 = android.os.Message
							.obtain();
						msg1.arg1 = 1329;
						msg1.what = 1329;
					
							actionHandler.sendMessage(msg1);
						}
					});
			builder.show();
		}
		else
		{
			byte ActiveGroup = 0;
			if (dataSource != null && dataSource.firstGroup != 5)
			{
				ActiveGroup = dataSource.firstGroup;
			}

			removeSelected(ActiveGroup);
			android.os.Message msg = android.os.Message.obtain();
			msg.arg1 = 1329;
			msg.what = 1329;

			// arg2 carries the group only when AppInfo.getMaxRetryCount() is 22 or 23.
			if(AppInfo.getMaxRetryCount() == 22 || AppInfo.getMaxRetryCount() == 23)
			{
				msg.arg2 = ActiveGroup;
			}
			
			actionHandler.sendMessage(msg);
		}
	}
	
	public void confirmUncheck()
	{
		// This mirrors confirmDelete but sends 1319, and it clears the add-check mark when the
		// user cancels.
		if (isAnyChecked())
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage("\n確定刪除選擇股票?\n");
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{
							headerView.setAddCheck(false);
						}
					});

			builder.setPositiveButton("確定",
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface arg0, int arg1)
						{
							byte ActiveGroup = 0;
							if (dataSource != null && dataSource.firstGroup != 5)
							{
								ActiveGroup = dataSource.firstGroup;
							}
							removeSelected(ActiveGroup);
							android.os.Message msg1 = android.os.Message
									.obtain();
							msg1.arg1 = 1319;
							msg1.what = 1319;
							actionHandler.sendMessage(msg1);
						}
					});
			builder.show();
		}
		else
		{
			byte ActiveGroup = 0;
			if (dataSource != null && dataSource.firstGroup != 5)
			{
				ActiveGroup = dataSource.firstGroup;
			}
			removeSelected(ActiveGroup);
			android.os.Message msg = android.os.Message.obtain();
			msg.arg1 = 1319;
			msg.what = 1319;
			actionHandler.sendMessage(msg);
			headerView.setAddCheck(false);
		}
	}
	

	public static class DateComparatorHolder
	{
		// orders items by date, newest first
		public static Comparator<ZENTC_KLINE_HISTORY_DATE_ITEM> dateComparator = new Comparator()
		{
			@Override
			public int compare(Object s, Object t)
			{
				return compareDates((ZENTC_KLINE_HISTORY_DATE_ITEM) s,
						(ZENTC_KLINE_HISTORY_DATE_ITEM) t);
			}

			public int compareDates(ZENTC_KLINE_HISTORY_DATE_ITEM s,
					ZENTC_KLINE_HISTORY_DATE_ITEM t)
			{
				// Packs each date into one int as year<<16 | month<<8 | day, so later dates give
				// larger keys as long as month and day stay below 256. For example, year 100,
				// month 2, day 3 packs to 6553600 + 512 + 3 = 6554115. A positive difference means
				// t is later, so s sorts after it and the list runs newest first.
				return ((t.nDataYear << 16) | (t.nDataMonth << 8) | t.nDataDay)
						- ((s.nDataYear << 16) | (s.nDataMonth << 8) | s.nDataDay) > 0 ? 1
						: -1;
			}
		};
	}

	public interface ListHost
	{
		public int getInteger1();
		public int getInteger2();

		public void setInteger2(int i);

		public int getBar2Height();
	}
	
	private class FlagRecord
	{
		byte flag;
	}

	private class ConditionRecordB
	{
		byte kind;
		short beginRow;
		byte flagB;
		byte page;
		byte flagC;
		byte flagD;
		byte deltaChoice;
		byte flagF;
		byte flagG;
	}

	public class PageState
	{
		byte kind;
		byte page;
		short beginRow;
		byte firstGroup;
		byte flagB;
		short extra;
		byte color;
		byte flagC;
		byte flag;
		byte flagE;
	}

	private class BeginRowSnapshot
	{
		byte kind;
		short beginRow;
		byte mode;
		byte extra;
	}

	private class ConfigRecord
	{
		byte configType;
		short beginRow;
		byte configFlagC;
		byte configFlagD;
		byte configFlagE;
		byte configFlagF;
		byte configFlagG;
		byte configFlagH;
	}

	private class ColumnRecord
	{
		byte columnType;
		short beginRow;
		byte columnFlagC;
		byte columnFlagD;
		byte columnFlagE;
		byte columnFlagF;
		byte columnFlagG;
	}

	private class ByteRecord
	{
		byte kind;
		short beginRow;
		byte level;
	}

	public class NameLabelView extends RelativeLayout
	{
		public NameLabelView(Context context)
		{
			super(context);
			contentLayout = new LinearLayout(context);
			rowLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			addView(contentLayout, rowLayoutParams);

			nameView = new TextView(context);

			nameView.setWidth(contentWidth);
			// The label is 2.5 rows tall with text 2 px larger. Size unit 0 means pixels, and the
			// background is white at alpha 0x33.
			nameView.setHeight((int) (rowHeightBase * 2.5F));
			nameView.setText("");
			nameView.setTextSize(0, textSizeBase + 2);
			nameView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			nameView.setBackgroundColor(0x33FFFFFF);
			nameView.setVisibility(0);
			contentLayout.addView(nameView);
		}

		public void setName(String name)
		{
			nameView.setText(name);
		}
	}

	Handler eventHandler, alarmHandler;
	
	public Handler eventHandler2;
}
