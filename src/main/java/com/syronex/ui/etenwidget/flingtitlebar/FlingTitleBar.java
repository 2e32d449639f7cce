/*
 * Shows a horizontally scrolling bar of stock items with one focused item in the centre slot, and
 * reports focus changes and centre taps to a FlingListener. The constructor sizes the visible slot
 * count, inflates the layout, registers a StockHandler with StockService and attaches a touch
 * listener. On each touch release a background thread polls the scroll position every 100 ms and
 * posts the change to ScrollHandler, which snaps to the nearest item, sets focusIndex and, once
 * movement stops, fires the change event. loadSelectList or applyStockList fill static parallel
 * lists that every instance shares and pass IDs and names to FlingTextView. release() must be
 * called to unregister from StockService.
 */
package com.syronex.ui.etenwidget.flingtitlebar;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.syronex.app.main.TrackingHelper;
import com.syronex.kernel.intlstockservicedata.INTL_STOCK_NAME;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.kernel.serviceapi.FundDataInfo;
import com.syronex.kernel.serviceapi.IA_ALERT_STOCK_DATA;
import com.syronex.kernel.serviceapi.READ_FUNDNAME_OR_ID;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.stkseldb.USER_ALARM_LIST_DBLOADER;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.kernel.stockalarmservice.SA_STOCK_DATA;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.AppUtil;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.StockColorScheme;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

public final class  FlingTitleBar extends RelativeLayout{ 
	
	/** 
	 * 座標位移分析並執行事件的Handler物件 
	 */ 
	class ScrollHandler extends Handler { 
		int halfItemWidth; 
		ScrollHandler() { 
			super(); 
			// Read once here, so the snap threshold reflects FlingTextView.itemWidth as it was
			// when the bar was built.
			halfItemWidth = FlingTextView.itemWidth / 2; 
		} 
		
		@Override
		public void handleMessage(Message msg) { 
			// Each release bumps pollGeneration, so messages queued by an earlier poll thread are
			// dropped here.
			if (msg.arg1 != pollGeneration) 
				return; 
			// msg.what is the pixel change over the last 100 ms; below 15 * density (45 px at
			// density 3) the scroll counts as stopped. The first message of a poll always has a
			// huge delta because lastX starts at Integer.MAX_VALUE, so a poll never snaps on its
			// first sample.
			if (msg.what < 15 * density && !touchActive && !snapping) { 
				//scroll stop , simulate snap 
				snapping = true; 
				// Snaps to the nearer item edge, e.g. itemWidth 200 and scrollX 530 give remainder
				// 130 > 100, so it scrolls to 600 and focusIndex becomes 3; scrollX 450 gives
				// remainder 50, so it scrolls to 400 and focusIndex becomes 2.
				int itemRemainder = scrollView.getScrollX() % FlingTextView.itemWidth; 
				if (itemRemainder > halfItemWidth) { 
					//scroll right 
					int nextScroll = scrollView.getScrollX() + FlingTextView.itemWidth - itemRemainder; 
					scrollView.smoothScrollTo(scrollView.getScrollX() + FlingTextView.itemWidth - itemRemainder, 0); 
					focusIndex = nextScroll / FlingTextView.itemWidth; 
				} 
				else { 
					//scroll left 
					int nextScroll = scrollView.getScrollX() - itemRemainder; 
					scrollView.smoothScrollTo(scrollView.getScrollX() - itemRemainder, 0); 
					focusIndex = nextScroll / FlingTextView.itemWidth; 
				} 
				
				// Keeps the index non-negative when the remainder math yields a negative position.
				if (focusIndex < 0) 
					focusIndex = 0; 
				titleText.invalidate(); 
			} 
			else if (msg.what == 0 && !touchActive) { 
				//event has fired 
				scrolling = false; 
				snapping = false; 
				handleEvent(new FlingEvent(Integer.valueOf(0))); 
			} 
			super.handleMessage(msg); 
		} 
	} 
	
	class StockHandler extends Handler { 
		@Override
		public void handleMessage(Message msg) { 
			// msg.arg1 packs a service ID and a message ID, split apart by StockMessage.
			int nService = StockMessage.GetServiceID(msg.arg1); 
			int nMessage = StockMessage.GetMessageID(msg.arg1); 
			
			if (nService == 1) { 
				switch (nMessage) { 
				// Re-reads names for warrants that have reload requests pending and redraws the
				// bar with the ID list it already holds, so only names change.
				case 1074: 
					ArrayList<String> names	= getWarrantName(); 
					if (titleText != null) 
					{ 
						ArrayList<String> ids	= titleText.getIDList(); 
						if (names != null && ids != null) 
							updateTitle(ids, names, scrollView,alarmMode); 
					} 
					break; 
				} 
			} 
		} 
	} 
	
	protected HorizontalScrollView	scrollView; 
	protected FlingTextView	titleText; 
	
	/**
	 * Odd number of slots across the screen, at most 5; static, so every bar shares the last
	 * computed value.
	 */
	protected static byte visibleCount; 
	/**
	 * Slot index of the centre item, e.g. 2 when visibleCount is 5.
	 */
	protected static byte centerOffset; 
	
	/**
	 * Index of the focused item in sequenceList, serviceIdList and optionCpList; public and
	 * static, so shared by every instance.
	 */
	public static int focusIndex	= 0; 
	/**
	 * Only written by getFocusSequence with the value it returns.
	 */
	private static int lastSequence	= 0; 
	/** 
	 * full sequence list
	 */ 
	private static ArrayList<Integer> sequenceList	= new ArrayList<Integer>(); 
	/** 
	 * full serviceID list 
	 */ 
	private static ArrayList<Integer> serviceIdList	= new ArrayList<Integer>(); 
	/**
	 * Filled only when DisplayState.optionCps is non-null, so it can be empty or out of step with
	 * the other lists.
	 */
	private static ArrayList<Integer> optionCpList = new ArrayList<Integer>(); 
	
	/** 
	 * 權證待更新index 
	 */ 
	private static ArrayList<Integer>	pendingWarrantIndexes	= new ArrayList<Integer>(); 
	
	/**
	 * Both lists are rebuilt by getAlarmSeqList; alarmSelectedItems is the subset of
	 * userSelectList with any alarm field set.
	 */
	private static ArrayList<SelectItem>		userSelectList		= new ArrayList<SelectItem>(); 
	private static ArrayList<SelectItem>		alarmSelectedItems	= new ArrayList<SelectItem>(); 
	/**
	 * Filled by loadAlarmList for type 6 and type 5 respectively.
	 */
	private static ArrayList<IA_ALERT_STOCK_DATA>	foreignAlarmList	= new ArrayList<IA_ALERT_STOCK_DATA>(); 
	private static ArrayList<IA_ALERT_STOCK_DATA>	domesticAlarmList	= new ArrayList<IA_ALERT_STOCK_DATA>(); 
			
	/**
	 * Service and sequence pairs in display order, the reverse of sequenceList order, looked up by
	 * position in isAlarmSelected and getStockDataAt.
	 */
	private static ArrayList<SelectItem> selectItemList = new ArrayList<SelectItem>(); 
	
	private float touchDownX; 
	private boolean moved; 
	private boolean touchActive; 
	/**
	 * Volatile because the poll thread reads both fields in its loop condition while the UI thread
	 * changes them.
	 */
	private volatile boolean scrolling; 
	private volatile int pollGeneration; 
	private boolean snapping; 
	
	private float density; 
	private int screenWidth; 
	
	private float screenInches; 
	
	protected boolean alarmMode; 
	
	protected FlingListener listener; 
	
	private View rootView; 
	private LayoutInflater inflater; 
	private int	stockHandlerId = -1; 
	private StockHandler stockHandler; 
	private ScrollHandler scrollHandler; 
	
	public FlingTitleBar(Context context, AttributeSet attrs) { 
		super(context, attrs); 
		
		setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
		
		ResourceHelper res = new ResourceHelper(context); 
		
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		density = context.getResources().getDisplayMetrics().density; 
		screenWidth = context.getResources().getDisplayMetrics().widthPixels; 
		
		// Physical screen width in inches, used to choose between a computed slot count and a
		// fixed 3.
		screenInches = screenWidth / context.getResources().getDisplayMetrics().xdpi; 
		
		if (screenInches > 3.5f) { 
			//keep an odd count so that one item sits in the centre 
			int count = (int) Math.floor(screenWidth / (density * 80f)); 
			visibleCount = (byte) ((count % 2) != 1 ? count - 1 : count); 
		} else 
			visibleCount = 3; 
		
		if (visibleCount > 5) 
			visibleCount = 5; 
		
		// Integer division already truncates, so Math.floor has no effect; 5 gives 2 and 3 gives
		// 1.
		centerOffset = (byte)Math.floor(visibleCount / 2); 
		
		rootView = inflater.inflate(res.getLayoutId("fling_title_bar"), null); 
		rootView.setMinimumHeight(getBarHeight(context)); 
		rootView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, getBarHeight(context))); 
		
		titleText = (FlingTextView)rootView.findViewById(res.getViewId("text_title2")); 
		scrollView = (HorizontalScrollView)rootView.findViewById(res.getViewId("horizontalScrollView")); 
		scrollView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth, RelativeLayout.LayoutParams.MATCH_PARENT)); 
		scrollView.setFocusable(false); 
		
		addView(rootView); 
		
		// Loads alarm data up front so isAlarmSelected can answer during the first draw.
		getAlarmSeqList(); 
		
		if (stockHandler == null) { 
			stockHandler =  new StockHandler(); 
		} 
		if (stockHandlerId == -1) { 
			// Registers only once per instance; the returned ID is what release() needs to
			// unregister.
			stockHandlerId = StockService.AddHandler(stockHandler); 
		} 
		
		scrollHandler = new ScrollHandler(); 
		
		scrollView.setOnTouchListener(new View.OnTouchListener(){ 
			@Override 
			public boolean onTouch(View v, MotionEvent ev) { 
				switch (ev.getAction()) { 
				case MotionEvent.ACTION_DOWN: 
				case MotionEvent.ACTION_MOVE: 
					try { 
						touchActive	= true; 
						if (ev.getAction() == MotionEvent.ACTION_DOWN) { 
							moved	= false; 
							touchDownX = ev.getX(); 
							// Consumes the down event only when the list has exactly one item,
							// which stops the scroll view from dragging it; other events return
							// false so the scroll view keeps scrolling.
							return sequenceList.size() == 1;  
						} 
						else { 
							// A drag counts once the finger moves more than 1/12 of the screen
							// width, e.g. 90 px on a 1080 px screen; otherwise the release is
							// treated as a tap.
							if (Math.abs(touchDownX - ev.getX()) > screenWidth / 12) 
								moved	= true; 
							return false; 
						} 
					} catch (IllegalArgumentException e) { 
						e.printStackTrace(); 
						return false; 
					} 
					
				case MotionEvent.ACTION_UP: 
				case MotionEvent.ACTION_CANCEL: 
					try { 
						touchActive	= false; 
						if (!moved) { 
							// A tap in the centre slot is an alarm click, e.g. width 1080 with 3
							// slots accepts 360 < x < 720; bounds are strict, so a tap exactly on
							// a slot edge hits no slot.
							if (touchDownX > screenWidth * centerOffset / visibleCount && touchDownX < screenWidth * (centerOffset + 1) / visibleCount) { 
								handleEvent(new FlingEvent(Integer.valueOf(1))); 
							} 
							else { 
								// Taps right of centre scroll forward by the slot distance, e.g.
								// width 1000 with 5 slots: 600-800 moves one item and 800-1000
								// moves two.
								for (int i = 0; i < centerOffset; i++) { 
									if (touchDownX > screenWidth * (centerOffset + i + 1) / visibleCount && touchDownX < screenWidth * (centerOffset + i + 2) / visibleCount) { 
										//right side 
										scrollView.scrollTo(scrollView.getScrollX() + FlingTextView.itemWidth * (i + 1), 0); 
										break; 
									} 
								} 
								
								// Mirror of the right-side loop: the slot i steps left of centre
								// scrolls back by i + 1 items.
								for (int i = 0; i < centerOffset; i++) { 
									if (touchDownX < screenWidth * (centerOffset - i) / visibleCount && touchDownX > screenWidth * (centerOffset - i - 1) / visibleCount) { 
										//left side 
										scrollView.scrollTo(scrollView.getScrollX() - FlingTextView.itemWidth * (i + 1), 0); 
										break; 
									} 
								} 
							} 
						} 
						
						// Taps and drags both start a poll, so even a jump made by scrollTo gets
						// snapped and reported.
						scrolling	= true; 
						snapping	= false; 
						
						//poll the scroll position until the snap has finished 
						final int generation = ++pollGeneration; 
						new Thread() 
							{ 
							@Override 
							public void run() { 
								super.run(); 
								Message msg = Message.obtain(); 
								int	lastX	= Integer.MAX_VALUE; 
								// Ends when ScrollHandler clears scrolling after the snap settles,
								// or when a newer touch bumps pollGeneration.
								while (scrolling && generation == pollGeneration) { 
									msg = Message.obtain(); 
									// Scroll position is read directly from this background
									// thread; the UI work itself happens in ScrollHandler.
									msg.what = Math.abs(scrollView.getScrollX() - lastX); 
									msg.arg1 = generation; 
									lastX	= scrollView.getScrollX(); 
									scrollHandler.sendMessage(msg); 
									try { 
										Thread.sleep(100); 
									} catch (InterruptedException e) { 
										e.printStackTrace(); 
									} 
								} 
							} 
						}.start(); 
					} catch (IllegalArgumentException e) { 
						e.printStackTrace(); 
						return false; 
					} 
					return false; 
				default: 
					return false; 
				} 
			} 
		}); 
	} 

	/**
	 * Rebuilds the shared lists from the DisplayState, looks up each item's name, drops items
	 * whose name is blank or not found, and sets focusIndex to the item matching state.serviceId
	 * and state.stockSeq.
	 */
	public  void loadSelectList(DisplayState state,boolean IsAlarm) { 
		READ_FUNDNAME_OR_ID dataRF = new READ_FUNDNAME_OR_ID(); 
		STOCK_NAME_INFO	info = new STOCK_NAME_INFO(); 
		INTL_STOCK_NAME intlInfo = new INTL_STOCK_NAME(); 
		
		ArrayList<String> idList = new ArrayList<String>(); 
		ArrayList<String> nameList = new ArrayList<String>(); 
		
		// pendingWarrantIndexes is not cleared here, so positions from the previous list can
		// remain pending.
		serviceIdList.clear(); 
		sequenceList.clear(); 
		optionCpList.clear(); 
		selectItemList.clear(); 
		
		TrackingHelper.trackEvent("播選商品元件", "初始化設定", TrackingHelper.getStockName(state.serviceId, state.stockSeq)); 
		
		// Assumes serviceIds, stockSeqs and any optionCps each hold at least state.count entries.
		for (int i = 0; i < state.count; i++) { 
			serviceIdList.add(state.serviceIds[i]); 
			sequenceList.add(state.stockSeqs[i]); 
			
			if (state.optionCps != null) 
				optionCpList.add(state.optionCps[i]); 
		} 
		
		focusIndex = 0; 	
		String[] stockDisplayText = null; 
		// Walks backwards so removing index i never shifts indexes still to be visited; as a
		// result idList and nameList come out in reverse order of sequenceList.
		for (int i = state.count - 1; i >= 0; i--) { 
			if (state.serviceIds[i] != 40) { 
				// Services 9-12 and 4 are named through IntlStockAPI, others through
				// RTStockNameInfo; clearing info's name in both paths makes the check below see
				// only this item's lookup, so intl items fall to the intl branch.
				if (state.serviceIds[i] >= 9 && state.serviceIds[i] <= 12 || state.serviceIds[i] == 4) { 
					intlInfo.ServiceID	= (byte)state.serviceIds[i]; 
					intlInfo.InternalID = state.stockSeqs[i]; 
					intlInfo.StockName	= ""; 
					intlInfo.StockID	= ""; 
					info.StockName.StockName = null; 
					IntlStockAPI.GetIntlStockName(intlInfo); 
				} 
				else { 
					info.ServiceID	= (byte)state.serviceIds[i]; 
					info.StockSeq	= state.stockSeqs[i]; 
					info.StockName.StockName	= null; 
					RTStockNameInfo.GetStockNameInfo(info); 
				} 
			} 
			else { 
				dataRF.ServiceID = (byte) state.serviceIds[i] ; 
				dataRF.InternalID = state.stockSeqs[i]; 
				FundDataInfo.GetNameOrID(dataRF); 
			} 
			
			// A non-null name means the RTStockNameInfo lookup for this item succeeded.
			if ((state.serviceIds[i] != 40) && (info.StockName.StockName != null)) { 	
				//空白名稱的商品自清單移除 
				if (new String(info.StockName.StockName).compareTo("") == 0) { 
					serviceIdList.remove(i); 
					sequenceList.remove(i); 
					if (focusIndex > i) 
						focusIndex--; 
					if (state.optionCps != null) 
						optionCpList.remove(i); 
				}
				else 
				{
					// Only items meeting these attribute, market and country values show their ID;
					// attribute 16 builds text from AppUtil and needs state.optionCps to be
					// non-null.
					if ((info.StockName.StockAttrib != 2) && (info.StockName.StockMarket != 3) && (info.StockName.StockCountry == 1))
					{
						idList.add(new String(info.StockName.StockID));
					} 
					else if (info.StockName.StockAttrib == 16)
					{					
						stockDisplayText = AppUtil.getStockDisplayText(info.ServiceID, info.StockSeq, state.optionCps[i]); 
						if (stockDisplayText[0] != null) {
							if (info.StockName.FuturePMFlag) {
								idList.add(stockDisplayText[0] + "+"); 
							}else{
								idList.add(stockDisplayText[0]); 
							}
						}
						else 
							idList.add(""); 
					} 
					else
					{ 
						idList.add(""); 
					} 
						
					// Attribute 16 items take the name from the same display text as their ID.
					if (info.StockName.StockAttrib == 16) 
					{
						if (stockDisplayText[1]!=null)
							nameList.add(stockDisplayText[1]); 
						else
							nameList.add(""); 
					}
					else
						nameList.add(new String(info.StockName.StockName)); 
					
					SelectItem	tmpData	= new SelectItem(); 
					tmpData.serviceID = info.ServiceID; 
					tmpData.stockSeq = (short)info.StockSeq; 
					selectItemList.add(tmpData); 
					
					// For attribute 16 the option CP value must also match to take focus, since
					// several entries can share a service and sequence.
					if (info.StockName.StockAttrib == 16) { 
						if ((info.StockSeq == state.stockSeq) && (info.ServiceID == state.serviceId) && state.optionCps[i] == state.optionCp) 
							focusIndex = i; 
					}
					else
					{
						if  ((info.StockSeq == state.stockSeq) && (info.ServiceID == state.serviceId)) 	  
							focusIndex = i; 
					}					
				} 
			} 		
			else if (state.serviceIds[i] >= 9 && state.serviceIds[i] <= 12 || state.serviceIds[i] == 4) { 
				idList.add(new String(intlInfo.StockID)); 
				nameList.add(new String(intlInfo.StockName)); 
				SelectItem	tmpData	= new SelectItem(); 
				tmpData.serviceID = (byte)intlInfo.ServiceID; 
				tmpData.stockSeq = (short)intlInfo.InternalID; 
				selectItemList.add(tmpData); 
				
				if ((intlInfo.InternalID == state.stockSeq) && (intlInfo.ServiceID == state.serviceId))
				{
					focusIndex = i;
				}
			} 
			else if (state.serviceIds[i] == 40) { 
				idList.add(""); 
				nameList.add(new String(dataRF.FundSimpleName)); 
				SelectItem	tmpData	= new SelectItem(); 
				tmpData.serviceID = dataRF.ServiceID; 
				tmpData.stockSeq = (short)dataRF.InternalID; 
				selectItemList.add(tmpData); 
				
				if ((dataRF.InternalID == state.stockSeq) && (dataRF.ServiceID == state.serviceId))
				{
					focusIndex = i;
				}
			} 
			else { 
				serviceIdList.remove(i); 
				sequenceList.remove(i); 
				
				if (focusIndex > i) 
					focusIndex--; 
				
				if (state.optionCps != null) 
					optionCpList.remove(i); 
			} 
		} 
		
		// Names for warrants near the new focus are requested after the view has its lists.
		updateTitle(idList, nameList, scrollView,IsAlarm); 
		
		reloadStockNames(); 
	} 

	/** 
	 * 套用自選股串列 
	 * @param idList 股票ID列表 
	 * @param nameList 股票名稱列表 
	 * @param index 起始索引位置 
	 */ 
		public void applyStockList(ArrayList<String> idList, ArrayList<String> nameList, int index,boolean IsAlarm) { 	
			// Loads plain ID and name lists; both are reversed to match the reversed order
			// loadSelectList hands to the view.
			if (nameList == null) 
				return; 
			
			ArrayList<String> reverseNameList = new ArrayList<String>(); 
			for (int i = nameList.size() - 1; i >= 0; i--)
				reverseNameList.add(nameList.get(i)); 
			
			// A null ID list becomes blanks of the same length, so the view gets a matching pair.
			if (idList == null) { 
				ArrayList<String> emptyStringList	= new ArrayList<String>(); 
				for (int i = 0; i < nameList.size(); i++) 
					emptyStringList.add("");
				
				idList	= emptyStringList; 
			}
			else{			 
				ArrayList<String> reverse = new ArrayList<String>();
				for (int i = idList.size() - 1; i >=0; i--)
					reverse.add(idList.get(i));
				
				idList	= reverse;
			} 
			
			// Mismatched lengths leave every list and the view unchanged.
			if (idList.size() != reverseNameList.size()) 
				return; 
			
			serviceIdList.clear(); 
			sequenceList.clear(); 
			
			for (int i = 0; i < reverseNameList.size(); i++) { 
				// Service 0 with positions as sequences; optionCpList and selectItemList are left
				// as they were, and reloadStockNames requests nothing for service 0.
				serviceIdList.add(0); 
				sequenceList.add(i); 
			} 
			
			focusIndex	= index; 
			
			updateTitle(idList, reverseNameList, scrollView,IsAlarm); 
			
			reloadStockNames(); 
		} 


		/**
		 * Reads the alarm rows for type 6 into foreignAlarmList or type 5 into domesticAlarmList,
		 * keeping rows with any alert field set; other types change nothing.
		 */
		public static void loadAlarmList(int type) { 
		ArrayList<IA_ALERT_STOCK_DATA> newList = new ArrayList<IA_ALERT_STOCK_DATA>(); 
		if (type == 6) { 
			foreignAlarmList.clear(); 
			USER_ALARM_LIST_DBLOADER.getAllListForeign(type, newList); 
		
			
			for (int i = 0; i < newList.size(); i++) { 
				if (hasAlertData(newList.get(i))) { 
					foreignAlarmList.add(newList.get(i)); 
				} 
			} 
		} else if (type == 5) { 
			domesticAlarmList.clear(); 
			USER_ALARM_LIST_DBLOADER.getAllListForeign(type, newList); 
			for (int i = 0; i < newList.size(); i++) { 
				if (hasAlertData(newList.get(i))) { 
					domesticAlarmList.add(newList.get(i)); 
				} 
			} 
		} 
	} 

	/**
	 * Rebuilds alarmSelectedItems by reading the alarm record of each user-selected item and
	 * keeping those with any alarm setting.
	 */
	public static void getAlarmSeqList() { 
		//取得警示序號列表 
		SA_STOCK_DATA alarmData		= new SA_STOCK_DATA(); 
		
		alarmSelectedItems.clear(); 
		
		//取得自選商品的陣列列表 
		USER_SELECT_LIST_DBLOADER.getAllSelectList(userSelectList); 
				
		for (int i = 0; i < userSelectList.size(); i++) { 
			if (USER_ALARM_LIST_DBLOADER.readItem(alarmData, userSelectList.get(i).serviceID, userSelectList.get(i).stockSeq, true)){
				if (hasAlarmData(alarmData))//檢查該商品中是否有設定警示
					alarmSelectedItems.add(userSelectList.get(i)); 
			}
		} 
	} 

	/**
	 * True when any threshold is nonzero or HugeVol is set.
	 */
	public static boolean hasAlertData(IA_ALERT_STOCK_DATA data) { 
		if (data.GainBound != 0 ||
			data.LoseBound != 0 ||
			data.PriceRise != 0 ||
			data.PriceFall != 0 ||  
			data.BidVol != 0	|| 
			data.AskVol != 0	|| 
			data.AmountBound != 0 || 
			data.BigDealVol != 0 || 
			data.DayRise != 0 ||
			data.DayFall != 0 || 
			data.HugeVol)
			return true; 
		else 
			return false; 
	} 
	
	/**
	 * Same test as hasAlertData on the other record type, plus the InOut field.
	 */
	private static boolean hasAlarmData(SA_STOCK_DATA data)
	{
		if (data.GainBound !=0 || 
			data.LoseBound != 0 || 
			data.PriceRise != 0 ||
			data.PriceFall != 0|| 
			data.BidVol!= 0|| 
			data.AskVol != 0|| 
			data.AmountBound != 0 ||  
			data.DayRise != 0 || 
			data.DayFall != 0 || 
			data.BigDealVol != 0 ||  
			data.HugeVol || 
			data.InOut != 0)		
			return true;
		else  
			return false; 
	}
	
	/** 
	 * 這個商品是否有設定警示 
	 */ 
	public static boolean isAlarmSelected(int position) { 
		// Position indexes selectItemList; an empty list or out-of-range position returns false.
		if (selectItemList.size() == 0) 
			return false; 
		
		if (position < selectItemList.size() && position >= 0) { 
			byte serciuID = selectItemList.get(position).serviceID; 
			short stkSeqID = selectItemList.get(position).stockSeq; 
			// Services 4 and 12 reload the foreign alarm list from the database on every call; 3
			// and 11 reload the domestic list the same way.
			if (serciuID == 4 || serciuID == 12)  
			{ 
				loadAlarmList(6); 
				for (int i = 0; i < foreignAlarmList.size(); i++) { 
					if (foreignAlarmList.get(i).ServerID == serciuID 
						&& foreignAlarmList.get(i).StkSeqID == stkSeqID) { 
						return true; 
					} 
				} 
				return false; 
			} 
			else if (serciuID == 3 || serciuID == 11)  
			{ 
				loadAlarmList(5); 
				for (int i = 0; i < domesticAlarmList.size(); i++) { 
					if (domesticAlarmList.get(i).ServerID == serciuID 
						&& domesticAlarmList.get(i).StkSeqID == stkSeqID) { 
						return true; 
					} 
				} 
				return false; 
			} 
			else  
			{ 
				//先取得警示清單 
				if (userSelectList.size() == 0) 
					getAlarmSeqList(); 
				
				int size = alarmSelectedItems.size(); 
				for (int i = 0; i < size; i++) { 
					if (alarmSelectedItems.get(i).serviceID == serciuID 
						&& alarmSelectedItems.get(i).stockSeq == stkSeqID) { 
						return true; 
					} 
				} 
			} 
		} 
		return false; 
	} 
	
	/** 
	 * 取得某個位置的商品於選單中的紅綠狀態 
	 */ 
	public static StockColorScheme	getStockDataAt(int position) { 
	
		// These defaults are returned for an empty list, an out-of-range position, a service other
		// than 1, a failed data read, or when applyStatusColors reports false.
		StockColorScheme status	= new StockColorScheme(); 
		status.background = -9748; 
		status.foreground = 872415231; 
		
		if (selectItemList.size() == 0) 
			return status; 
		
		if (position < selectItemList.size() && position >= 0) { 
			byte serciuID = selectItemList.get(position).serviceID; 
			if (serciuID != 1)  
				return status; 
			
			STOCK_DATA	data	= new STOCK_DATA(); 
			try 
			{ 
				data.ServiceID	= 1; 
				data.StkSeq	= selectItemList.get(position).stockSeq; 
				// Requests only the data field selected by bit 14 for this item.
				data.InfoFlag	= (1 << 14); 
				
				RTStockDataInfo.GetStockData(data); 
			}
			catch (Exception e) 
			{ 
				return status; 
			} 
			
			if (!status.applyStatusColors(data, -16777216)) { 
				status.background	= -9748; 
				status.foreground	= 872415231; 
			} 
		} 
		return status; 
	} 
	
	/**
	 * Reloads alarm data and redraws, so alarm marks reflect settings changed elsewhere.
	 */
	public void refresh() 
	{ 
		getAlarmSeqList(); 
		
		titleText.invalidate(); 
	} 
	
	public void setListener(FlingListener listener) { 
		this.listener = listener; 
	} 
	
	public int getFocusLocation() { 
		return focusIndex; 
	} 
	
	public int getFocusSequence() { 
		if (sequenceList.size() == 0) 
			return 0; 
		
		// An index past the end is clamped to the last item and written back, so this getter can
		// move the shared focus.
		if (focusIndex < sequenceList.size())  
			return lastSequence	= sequenceList.get(focusIndex); 
		else			{ 
			focusIndex = sequenceList.size() - 1; 
			return lastSequence	= sequenceList.get(focusIndex); 
		} 
	} 
	
	//取ServiceID 
	public int getFocusServiceID() { 
		if (serviceIdList.size() == 0) 
			return 0; 
		
		if (focusIndex < serviceIdList.size()) 
			return serviceIdList.get(focusIndex); 
		else { 
			focusIndex = serviceIdList.size() - 1; 
			return serviceIdList.get(focusIndex); 
		} 
	} 
	
	public int getFocusOptionCP() 
	{ 
		// An empty list returns 0 without touching focusIndex; otherwise the clamp uses this
		// list's own size, which can differ from the other lists.
		if (optionCpList.size() == 0) 
			return 0; 
		
		if (focusIndex < optionCpList.size()) 
			return optionCpList.get(focusIndex); 
		else { 
			focusIndex = optionCpList.size() - 1; 
			return optionCpList.get(focusIndex); 
		} 
	} 
	
	public void setAlarmSeq(int seq) { 
		// Scans from the end, so the highest index holding seq wins.
		for (int i = sequenceList.size() - 1; i >= 0; i--) { 
			if (sequenceList.get(i) == seq) { 
				titleText.selectedIndex	= i; 
				titleText.invalidate(); 
				break; 
			} 
		} 
	} 
	
	protected void handleEvent(FlingEvent event) { 
		// Data 0 means a scroll has settled: warrant names around the new focus are requested,
		// then the getters run in this order, each able to clamp focusIndex, before the listener
		// is told.
		if (((Integer)event.data == 0)) { 
			reloadStockNames(); 
			
			if (listener != null) { 
				event.index = getFocusOptionCP(); 
				int serviceID	= getFocusServiceID(); 
				int sequence	= getFocusSequence(); 
				listener.onStockChanged(event, serviceID, sequence); 
				
				TrackingHelper.trackEvent("播選商品元件", "切換", TrackingHelper.getStockName(serviceID, sequence)); 
				
				AppLog.logDebug("FlingTitleBar", "FlingTitleBarEventOccurred"); 
			} 
		} 
		else if (((Integer)event.data == 1)) { 
			if (listener != null) 
				listener.onAlarmClick(event, getFocusServiceID(), getFocusSequence()); 
		} 
	} 
	
	/**
	 * Twice the scaled size of text size 17; the context argument is not read.
	 */
	public static int getBarHeight(Context context) 
	{ 
		ScreenScaleManager sss = ScreenScaleManager.getInstance(); 
		return (int)(sss.getTextSize(17) * 2f); 
	} 
	
	private void updateTitle(ArrayList<String>  idList, ArrayList<String> nameList, HorizontalScrollView scrollView,boolean IsAlarm) 
	{ 
		
		this.alarmMode	= IsAlarm; 
		// The view always gets the bar's own scrollView field.
		titleText.setData(idList, nameList, this.scrollView,IsAlarm); 
		
		titleText.invalidate(); 
		this.scrollView.requestLayout(); 
		// Scrolling waits 500 ms so the view has laid out with the new lists; e.g. focusIndex 3
		// and itemWidth 200 scroll to x = 600.
		postDelayed(new Runnable() { 
			@Override
			public void run() { 
				titleText.requestLayout(); 
				FlingTitleBar.this.scrollView.scrollTo(FlingTextView.itemWidth * focusIndex, 0); 
			} 
		}, 500); 
	} 
	
	/** 
	 * 重新載入股票名稱 
	 */ 
	private void reloadStockNames() { 
		byte visibleCount	= FlingTitleBar.visibleCount; 
		
		// Skips when either list is empty or their sizes differ.
		if (sequenceList.size() == 0 || serviceIdList.size() == 0 || sequenceList.size() != serviceIdList.size()) { 
			return; 
		} 
		
		int count = 0; 
		RELOAD_STOCK_NAME_LIST data = new RELOAD_STOCK_NAME_LIST(); 
		
		int	start	= focusIndex - visibleCount; 
		if (start < 0) 
			start = 0; 
		
		int	end	= focusIndex + visibleCount; 
		if (end >= sequenceList.size()) 
			end = sequenceList.size() - 1; 
		
		//取顯示範圍中,市場對應ServiceID 
		for (int i = start; i <= end; i++) { 
			if (serviceIdList.get(i)== 1) { 
				STOCK_NAME_INFO info = new STOCK_NAME_INFO(); 
				info.ServiceID = (byte)1; 
				info.StockSeq = sequenceList.get(i); 
				RTStockNameInfo.GetStockNameInfo(info); 
				
				// Service 1 items with StockAttrib 5 and StockType 1 are the warrants handled
				// here.
				if (info.StockName.StockAttrib == 5 
					 && info.StockName.StockType == 1) { 
					data.StockSeq[count] = info.StockSeq; 
					
					// A position already pending is not requested again until getWarrantName
					// clears it.
					if	(!pendingWarrantIndexes.contains(i))  
					{ 
						count++; 
						pendingWarrantIndexes.add(i); 
					} 
				} 
			} 
		} 
		
		//要求重載 
		if (count != 0) { 
			data.ServiceID = 1; 
			data.Count = (short)count; 
			RTStockNameInfo.ReloadStockNameList(data); 
		} 
	} 
	
	/** 
	 * 取得股票名稱列表 
	 */ 
	private ArrayList<String>  getWarrantName() { 
		ArrayList<String>  nameList	= null; 	
		if (pendingWarrantIndexes.size() != 0) { 
			ArrayList<String> idList; 
			if (titleText != null) { 
				nameList	= titleText.getNameList(); 
				idList = titleText.getIDList(); 
			} 
			else 
				idList = null; 
			
			if (nameList == null || idList == null) 
				return null; 
			
			STOCK_NAME_INFO	info; 
			ArrayList<Integer> updateList	= new ArrayList<Integer>(); 
			for (int i = 0; i < pendingWarrantIndexes.size(); i++) 
			{ 
				int seq	= pendingWarrantIndexes.get(i); 
				info = new STOCK_NAME_INFO(); 
				info.ServiceID = (byte)1; 
				if (seq < sequenceList.size()) { 
					info.StockSeq = sequenceList.get(seq); 
					RTStockNameInfo.GetStockNameInfo(info); 
					
					if (info.StockName.StockName == null) 
						continue; 
				} 
				else 
					continue; 
				
				// Display order differs from sequenceList order, so the entry is found by matching
				// its StockID in the view's ID list.
				int index = idList.indexOf(new String(info.StockName.StockID)); 
				if (index >= 0) { 
					nameList.set(index,new String(info.StockName.StockName)); 
					updateList.add(seq); 
				} 
			} 
			
			for (int i = 0; i < updateList.size(); i++) 
				pendingWarrantIndexes.remove(updateList.get(i)); 
		} 
		
		return nameList; 
	} 
	
	/**
	 * Unregisters the handler from StockService; the static lists and any running poll thread are
	 * not touched.
	 */
	public void release() { 
		if (stockHandlerId != -1) 
			StockService.RemoveHandler(stockHandlerId); 
		stockHandlerId = -1; 
		if (stockHandler != null) 
			stockHandler = null; 
	} 
}
