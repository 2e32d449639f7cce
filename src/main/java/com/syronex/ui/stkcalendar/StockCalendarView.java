/*
 * Shows one week of stock calendar events as a three-column list of date, stock and event.
 * loadWeek drives the work: it recomputes eight week ranges around today, fetches either the
 * chosen week for all stocks or one stock's entries, filters them by the mode from setFilter and
 * an optional category, sorts them by date and code, inserts placeholder rows for days without
 * events and passes parallel lists to CalendarAdapter. selectedStockIds stays index-aligned with
 * those rows, so a tap can forward the stock id to selectedHandler. layoutViews must run first: it
 * creates the lists, the adapter and a service handler that reloads the week from the state source
 * on certain messages. refreshCategories, called from layoutViews, supplies the category titles
 * and order that loadWeek uses, and release unregisters the handler.
 */
package com.syronex.ui.stkcalendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.LI_READ_CALENDAR_EVENT;
import com.syronex.kernel.serviceapi.LI_READ_STK_EVENT;
import com.syronex.kernel.serviceapi.LI_READ_WEEK_CALENDAR;
import com.syronex.kernel.serviceapi.LiveInfoApi;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_GROUP_INFO;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.stkseldb.USER_SELECT_LIST_DBLOADER;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * Holds a list view inside a container, plus the state of the loaded week; the week boundaries,
 * day keys and row lists live in fields that loadWeek rebuilds on every call.
 */
public class StockCalendarView extends RelativeLayout {
	Context context;
	Context appContext;
	RelativeLayout container;
	ListView listView;
	CalendarAdapter adapter;	
	/**
	 * Maps event id to category name; refreshCategories fills it and loadWeek reads it, so an
	 * event whose id has no entry gets a null title.
	 */
	TreeMap<Integer, String> eventTitles;
	/**
	 * Stock id for each adapter row, in row order, with -1 for placeholder day rows; the item
	 * click listener reads it by position, so every insert into the row lists must be matched here
	 * at the same index.
	 */
	ArrayList<Integer> selectedStockIds;
	/**
	 * Key is MMdd of a day in the loaded week, value is its bracketed weekday character;
	 * formatDateLabel appends it to each date label.
	 */
	Hashtable<String, String> weekdayLabels;
	/**
	 * The seven yyyyMMdd keys of the loaded week, index 0 Sunday through index 6 Saturday.
	 */
	ArrayList<String> weekDateKeys;
	/**
	 * Mode flags; setFilter turns on at most one of these, together with its matching market flag
	 * below.
	 */
	boolean filterAll = false, filterSector = false, filterGroup = false, filterUserSelect = false;
	boolean includeMarketAll = false, includeMarket2 = false, includeMarket5 = false;
	
	/**
	 * Sizes are in pixels, since cells use COMPLEX_UNIT_PX and AbsoluteSizeSpan takes pixels;
	 * textSize also sets the row height and the limits for wrapped text.
	 */
	float textSize = 26, shortTextSize = 26, longTextSize = 22, noteTextSize = 20;
	private int viewWidth, viewHeight;
	int stockHandlerId = -1;
	private int scrollOffset = 0, visibleWeekCount = 4;
	/**
	 * Events of the loaded week or stock; readWeekEvents or searchStockEvents clears and refills
	 * this list before filtering.
	 */
	ArrayList<StockEvent> stockEvents = new ArrayList<StockEvent>();
	/**
	 * layoutViews recomputes this as twice textSize, e.g. 52 for size 26.
	 */
	int rowHeight = 40;
	
	List<String> categoryNames = null;
	/**
	 * Labels for the same eight weeks as weekStartDates, index i being weekRangeLabel(i - 3); they
	 * are computed once when the view is built, so they do not follow a later change of day.
	 */
	String[] weekRangeLabels = { weekRangeLabel(-3), weekRangeLabel(-2), weekRangeLabel(-1), weekRangeLabel(0), weekRangeLabel(1), weekRangeLabel(2), weekRangeLabel(3), weekRangeLabel(4) };
	/**
	 * yyyyMMdd values of the Sunday and Saturday of eight consecutive weeks, refreshed by each
	 * loadWeek. weekStartDate(i - 3) steps (i - 4) weeks from the current Sunday, so index 4 is
	 * the current week, 0 to 3 are the four before it and 5 to 7 the three after.
	 */
	int weekStartDates[] = new int[8];
	int weekEndDates[] = new int[8];
	
	/**
	 * Static, so one handler reference is shared by every instance of the view.
	 */
	static StockMessageHandler stockHandler;
	/**
	 * These handlers are static and so shared by all instances; release on any instance clears
	 * them, after which selectStock and the week-menu messages send nothing.
	 */
	static Handler refreshHandler, eventHandler, selectedHandler,  selectedMenuHandler, preMenuHandler;
	/**
	 * All three widths are zero here because viewWidth is still 0 when the field initialisers run;
	 * layoutViews fills in the real widths.
	 */
	int[] columnWidths = { (int) ((double) viewWidth / 3.5), (int) ((double) viewWidth / 2.5), viewWidth - (int) ((double) viewWidth / 3.5) - (int) ((double) viewWidth / 2.5) };
	/**
	 * Supplies the category index and week index that StockMessageHandler reloads with.
	 */
	private StockCalendarView2 stateSource;
	int columnIndex = 0;
	boolean dirty = false;
	
	/**
	 * Only stores the contexts and the state source; layoutViews must run before loadWeek, since
	 * the lists, adapter and handler are created there.
	 */
	public StockCalendarView(final Context context, StockCalendarView2 stateSource) {
		super(context);
		this.context = context;
		this.appContext = this.context.getApplicationContext();	
		this.stateSource = stateSource;		
	}
	
	public void setSelectedHandler(Handler handler) {
		selectedHandler = handler;
	}
	
	public void setSelectedMenuHandler(Handler handler){
		selectedMenuHandler = handler;
	}
	
	public void setPreMenuHandler(Handler handler){
		preMenuHandler = handler;
	}

	/**
	 * Sends what 0, arg1 1 and the stock id in arg2; nothing is sent while no handler is set.
	 */
	public void selectStock(int uStkIDSeq) {
		if (selectedHandler != null) {
			selectedHandler.sendMessage(selectedHandler.obtainMessage(0, 1, uStkIDSeq, null));
		}
	}	
	
	/**
	 * Unregisters this instance's service handler and resets the id, so a later initViews creates
	 * and registers a new one; the other handler fields are static, so this also drops handlers
	 * set through any other instance.
	 */
	public void release() {
	selectedHandler=null; selectedMenuHandler=null; preMenuHandler=null; eventHandler=null;
		
		StockService.RemoveHandler(stockHandlerId);
		stockHandlerId = -1;		
		if (stockHandler != null) 	stockHandler = null;		
	}
	
	/**
	 * Rebuilds the view tree for a new size. Column example for w = 700: 700 / 3.5 = 200 for the
	 * date and name columns, leaving 300 for the event column.
	 */
	public void layoutViews(int w, int h, int itemCount) {
		// Removing the children first lets container be added again below without it still having
		// a parent.
		this.removeAllViews();
		this.viewWidth = w;
		this.viewHeight = h;		
		columnWidths[0] = (int) ((double) viewWidth / 3.5);
		columnWidths[1] = (int) ((double) viewWidth / 3.5);
		columnWidths[2] = viewWidth - columnWidths[0] - columnWidths[1];
		rowHeight = (int) (textSize * 2);
		// initViews also clears container, which detaches listView so it can be re-added.
		initViews();
		LayoutParams lp_container = new LayoutParams(LayoutParams.MATCH_PARENT, viewHeight);
		lp_container.leftMargin = 0;
		addView(container, lp_container);
		LayoutParams lp_listView = new LayoutParams(LayoutParams.MATCH_PARENT, viewHeight);
		container.addView(listView, lp_listView);
		// The row position indexes selectedStockIds directly, which holds because loadWeek inserts
		// into it at the same index as into every row list.
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int stockIdSeq = selectedStockIds.get(position);
				// Placeholder rows store -1 and are ignored.
				if (stockIdSeq > 0) {
					selectStock(stockIdSeq);
				}
			}
		});
        // Categories load last because refreshCategories writes into eventTitles, which initViews
        // has just created or cleared.
        refreshCategories();
	}	

	public void initViews() {
		// Each instance creates its own handler and registers it under its own id; the static
		// field holds the most recently created one.
		if (stockHandlerId == -1) { stockHandler = new StockMessageHandler(); }
		if (stockHandlerId == -1) { stockHandlerId = StockService.AddHandler(stockHandler); }
		if (eventTitles == null) { eventTitles = new TreeMap<Integer, String>(); } else { eventTitles.clear(); }
		if (selectedStockIds == null) { selectedStockIds = new ArrayList<Integer>(); } else { selectedStockIds.clear(); }
		if (weekdayLabels == null) { weekdayLabels = new Hashtable<String, String>(); } else { weekdayLabels.clear(); }
		if (weekDateKeys == null) { weekDateKeys = new ArrayList<String>(); } else { weekDateKeys.clear(); }		
		if (container == null) { container = new RelativeLayout(context); } else { container.removeAllViews(); }	
		// The ListView is kept across relayouts and keeps the adapter set by the last loadWeek.
		if (listView == null) { listView = new ListView(context); }	
		listView.setDividerHeight(0); 
		listView.setVerticalScrollBarEnabled(true);
		listView.setScrollbarFadingEnabled(false);		
		// The adapter is created only once and keeps its rows until the next loadWeek replaces
		// them.
		if (adapter == null) {
			adapter = new CalendarAdapter(context);
		}
	}

	/**
	 * Sizes are read when rows are built and by layoutViews for the row height, so call this
	 * before layoutViews for them to apply.
	 */
	public void setTextSizes(float textSize, float shortNameSize, float longNameSize, float noteSize) {
		this.textSize = textSize;
		this.shortTextSize = shortNameSize;
		this.longTextSize = longNameSize;
		this.noteTextSize = noteSize;
	}
	
	/**
	 * Reloads the categories sorted by order number. Index 0 of categoryNames is the
	 * all-categories entry, so a menu index m above 0 maps to calendarEvents[m - 1], which is how
	 * loadWeek reads its menuclick argument. eventTitles is not cleared here, only overwritten per
	 * id.
	 */
	public void refreshCategories(){
		calendarEvents = null;
		calendarEvents = getCalendarEventList();	
		if (categoryNames == null) { categoryNames = new ArrayList<String>(); } else { categoryNames.clear(); } 
				categoryNames.add(0, "全部類別");					
			for (int i = 0; i < calendarEvents.size(); i++) {
				eventTitles.put(calendarEvents.get(i).eventId, calendarEvents.get(i).eventName); 				
				categoryNames.add(calendarEvents.get(i).eventName);
			}
		}
	

	/**
	 * Loads one week into the list. menuclick is a categoryNames index (0 means all), weekdate
	 * indexes the eight week arrays, and a nonzero eventIds is passed on as the stock id for
	 * searchStockEvents, while 0 reads the whole week for all stocks; month is used only by the
	 * stock search.
	 */
	void loadWeek(int menuclick, int weekdate, int eventIds, boolean month) {
		// Boundaries are recomputed from the current date on every load.
		for (int i = 0; i < 8; i++) {
			weekStartDates[i] = Integer.parseInt(StockCalendarView.weekStartDate(i - 3));
			weekEndDates[i] = Integer.parseInt(StockCalendarView.weekEndDate(i - 3));
			}
		 if(eventIds == 0){
			 readWeekEvents(weekdate); 		
		 }
		else{			 
			searchStockEvents((short) eventIds , month, weekdate);
		}		
		ArrayList<StockEvent> tempStockEvents = new ArrayList<StockEvent>();
		ArrayList<StockEvent> filteredStockEvents = new ArrayList<StockEvent>();
		// Size taken before filtering; filterEvents reads exactly this many entries.
		int eventCount = stockEvents.size();
		filterEvents(stockEvents, tempStockEvents, eventCount);
		// Keeps only events whose id equals the chosen category's id; menuclick must lie within 1
		// to calendarEvents.size().
		if(menuclick != 0){		
			int eventID = calendarEvents.get(menuclick-1).eventId;
			for(int i=0; i<tempStockEvents.size(); i++){		
				if(eventID == tempStockEvents.get(i).eventId){		
					filteredStockEvents.add(tempStockEvents.get(i));				
				}			
			}	
			tempStockEvents = filteredStockEvents;
		}
		// Sorting by date first is what lets the binary searches below work on the date strings.
		sortEvents(tempStockEvents);
		ArrayList<String> dates = new ArrayList<String>();
		ArrayList<String> stockNames = new ArrayList<String>();
		ArrayList<String> stockCodes = new ArrayList<String>();
		ArrayList<String> eventNames = new ArrayList<String>();
		ArrayList<Boolean> bolds = new ArrayList<Boolean>();
		selectedStockIds.clear();

		// Rows without a stock code are dropped, and no row is kept at all while eventTitles is
		// empty; from here the four row lists and selectedStockIds stay parallel.
		for (int i = 0; i < tempStockEvents.size(); i++) {
			if (eventTitles.size() > 0 && tempStockEvents.get(i).stockCode != null && tempStockEvents.get(i).stockCode.length() != 0) {
				String eventTitle = eventTitles.get(tempStockEvents.get(i).eventId); 
				dates.add(String.valueOf(tempStockEvents.get(i).date));
				selectedStockIds.add(tempStockEvents.get(i).stockId);
				stockNames.add(tempStockEvents.get(i).stockName);
				stockCodes.add(tempStockEvents.get(i).stockCode);
				eventNames.add(eventTitle);
			}
		}
		
		Calendar c = Calendar.getInstance();
		// Splits the yyyyMMdd int: dividing by 10000 gives the year, dividing by 100 and
		// subtracting year * 100 gives the month, and the remainder by 100 gives the day; Calendar
		// months start at 0, hence the - 1. The time of day stays at the current time, which does
		// not affect the day keys.
		c.set(weekStartDates[weekdate] / 10000, ((weekStartDates[weekdate] / 100) - (weekStartDates[weekdate] / 10000) * 100) - 1, weekStartDates[weekdate] % 100);
		Date today = new Date();
		Date d = c.getTime();

		weekdayLabels.clear();
		weekDateKeys.clear();
		weekdayLabels.clear();
		weekDateKeys.clear();		 
		Calendar weekCalendar = Calendar.getInstance();
		String[] labels = {"日", "一", "二", "三", "四", "五", "六"};		
		// weekStartDates holds Sundays, so day i of the loop gets labels[i]. Each day is keyed
		// MMdd in weekdayLabels and yyyyMMdd in weekDateKeys; Date.getYear counts from 1900, hence
		// the addition.
		for (int i = 0; i < 7; i++) {
			weekCalendar.setTime(d);
			weekCalendar.add(Calendar.DATE, i);
			Date a = weekCalendar.getTime();
			String dateKey = (String.format("%02d", a.getMonth() + 1) + String.format("%02d", a.getDate()));
			weekdayLabels.put(dateKey, "(" + labels[i] + ")");
			weekDateKeys.add(String.format("%04d", a.getYear()+1900) + dateKey);
		
		}
		// All dates are eight-digit yyyyMMdd strings, so string order matches date order and
		// binarySearch works on them; a negative result means that day has no event row. Only the
		// signs of these results are used below.
		int firstIndex = Collections.binarySearch(dates, weekDateKeys.get(0));
		int seventhIndex = Collections.binarySearch(dates, weekDateKeys.get(6));
		int secondIndex = Collections.binarySearch(dates, weekDateKeys.get(1));

		// Monday placeholder. With neither Sunday nor Monday present it goes first, and Sunday is
		// put in front at the end; with Sunday present but no Monday, it goes after the run of
		// Sunday rows. bolds is not filled yet, so these inserts leave it alone.
		if(firstIndex < 0 && secondIndex < 0){
			dates.add(0, weekDateKeys.get(1));
			stockNames.add(0, "");
			stockCodes.add(0, "");
			eventNames.add(0, "");
			selectedStockIds.add(0, -1);

		}
		else if(secondIndex < 0){
			// Counts the leading Sunday rows; e.g. two Sunday rows give index 2.
			int len = dates.size();
			String tempDate = "";
			int index = 0;
			for(int i = 0; i < len; i++){
				tempDate = dates.get(i);
				if(tempDate.equals(weekDateKeys.get(0))){
					index += 1;
				}else
					break;
			}	 		
			dates.add(index, weekDateKeys.get(1));
			stockNames.add(index, "");
			stockCodes.add(index, "");
			eventNames.add(index, "");
			selectedStockIds.add(index, -1); 
			}
		
		// Searched again because a Monday row may have been inserted. Friday gets a placeholder at
		// the end when Saturday is also missing, otherwise just before the first Saturday row.
		int sixthIndex = Collections.binarySearch(dates, weekDateKeys.get(5));
		if(seventhIndex < 0 && sixthIndex <0){
			dates.add(weekDateKeys.get(5));
			stockNames.add("");
			stockCodes.add("");
			eventNames.add("");
			selectedStockIds.add(-1);

		}
		else if(sixthIndex < 0){
			int len = dates.size();
			String tempDate = "";
			int index = 0;
			for(int i=0; i<len; i++){
				tempDate = dates.get(i);
				if(tempDate.equals(weekDateKeys.get(6))){
					break;
				}
				index += 1;
			}
			if(index >= len){
				index = 0;
			}
			dates.add(index, weekDateKeys.get(5));
			stockNames.add(index, "");
			stockCodes.add(index, "");
			eventNames.add(index, "");
			selectedStockIds.add(index, -1);
		}
		
		// Marks the first row of each date as a header (true) and repeats of the same date as
		// false. When a new date is Tuesday to Friday and the previous row is not the day before,
		// each earlier weekday back to Monday that has no row and is not yet queued goes into
		// addIndex, with this row's position in dayIndex as the place to insert it.
		ArrayList<Integer> dayIndex = new ArrayList<Integer>();
		ArrayList<Integer> addIndex = new ArrayList<Integer>();
		String bDate = "";
		String tempDate = "";
		int pos = 0;
		int addPos = 0;
		int len = dates.size();
		for(int i=0; i<len; i++){
			tempDate = dates.get(i);
			pos = i;
			if(bDate.equals(tempDate)){
				bolds.add(i, false);
			}
			else{
				if(pos > 0){
					int prevDay = -1;
					String prevDate = "";
					// Example: rows for Monday then Thursday. At Thursday f is 4 and prevDay is 3
					// (Wednesday); Wednesday and Tuesday are missing and are queued as 3 and 2
					// with Thursday's position, while Monday is found and skipped.
					for(int f=2; f<6; f++){
						if(tempDate.equals(weekDateKeys.get(f))){
							prevDay = f - 1;
							prevDate = weekDateKeys.get(prevDay);
							break;
						}
					}
					// remember the earlier weekdays without rows, to be inserted before this row
					if(prevDay > 0 && !bDate.equals(prevDate)){
						for(int k=prevDay; k>0; k--){
							String date = weekDateKeys.get(k);
							int ix = Collections.binarySearch(dates, date);
							boolean res = true;
							for(int s=0; s < addIndex.size(); s++){
								if(weekDateKeys.get(addIndex.get(s)).equals(date)){
									res = false;
									break;
								}
							}
							if(res && ix < 0 && !bDate.equals(date)){
								addIndex.add(k);
								dayIndex.add(pos);
							}
						}
					}
				}
				bolds.add(i, true);
			}			
			bDate = dates.get(i);
		}

		
		// Sorting addIndex ascending and offsetting each insert by the number already made puts
		// the missing days in date order: in the example Tuesday goes at Thursday's old position
		// and Wednesday one after it, giving Monday, Tuesday, Wednesday, Thursday. Placeholders
		// are headers, so their dates show.
		if(addIndex.size() > 0){
			Collections.sort(addIndex);	
			for(int i=0; i<dayIndex.size(); i++){
				dates.add(dayIndex.get(i) + addPos, weekDateKeys.get(addIndex.get(addPos)));
				stockNames.add(dayIndex.get(i) + addPos, "");
				stockCodes.add(dayIndex.get(i) + addPos, "");
				eventNames.add(dayIndex.get(i) + addPos, "");
				bolds.add(dayIndex.get(i) + addPos, true);
				selectedStockIds.add(dayIndex.get(i) + addPos, -1);
				addPos += 1;
			}
		}
			
		// Sunday and Saturday placeholders are added last, so none of the index arithmetic above
		// has to account for them.
		if(firstIndex < 0){
			dates.add(0, weekDateKeys.get(0));
			stockNames.add(0, "");
			stockCodes.add(0, "");
			eventNames.add(0, "");
			bolds.add(0, true);
			selectedStockIds.add(0, -1);
		}
		if(seventhIndex < 0){
			dates.add(weekDateKeys.get(6));
			stockNames.add("");
			stockCodes.add("");
			eventNames.add("");
			bolds.add(true);
			selectedStockIds.add(-1);
		}
		
		// The adapter copies the lists into its own; setAdapter is called on each load so the list
		// is rebound with the new rows.
		adapter.setRows(dates, stockNames, stockCodes, eventNames, bolds);
		adapter.notifyDataSetChanged();
		listView.setAdapter(adapter);

	}
	/**
	 * Reads every calendar entry of one stock and keeps those that fall in week weekdate. The id
	 * arrives as a short, so loadWeek's cast has already cut it to 16 bits.
	 */
	public void searchStockEvents(short eventIds, boolean month, int weekdate) {
		LI_READ_STK_EVENT calendar = new LI_READ_STK_EVENT(); 	
		calendar.uStkID = eventIds; 	
		LiveInfoApi.SearchStkCalendar(calendar);		
		if (stockEvents == null) { stockEvents = new ArrayList<StockEvent>(); } else { stockEvents.clear(); }		
		int i;
		int start_pos = 0;
		int mon = 0;
		// With month set, each menu handler is told at most once. The first entry in week index 4
		// to 7 sends that index to selectedMenuHandler; once any entry has landed in those weeks,
		// later entries no longer check weeks 3 down to 0. Until then, the first entry found there
		// sends its index to preMenuHandler.
		if(month == true){
			boolean next_month = false;
			for (i = 0; i < calendar.uCount; i++) {			
				for(int k=4; k<8; k++){
					if (calendar.Date[i] >= weekStartDates[k] && calendar.Date[i] <= weekEndDates[k]) {
						if(mon < 1 && selectedMenuHandler != null){
							Message msg;
							msg = Message.obtain();
							msg = selectedMenuHandler.obtainMessage(0, k, mon, null);	
							selectedMenuHandler.sendMessage(msg);
							mon+=1;
						}
						next_month = true;												
					}					
				}		
				if(next_month == false){
					for(int k=3; k>=0; k--){
						if(calendar.Date[i] >= weekStartDates[k] && calendar.Date[i] <= weekEndDates[k]){	
							int pre_pos = start_pos;
							if(pre_pos < 1 && preMenuHandler != null){
								Message msg;
								msg = Message.obtain();
								msg = preMenuHandler.obtainMessage(0, k, pre_pos, null);	
								preMenuHandler.sendMessage(msg);
								start_pos+=1;
							}
						}
					}
				}
			}		
		}
		// Market and names come from the same stock for every entry; a failed name lookup leaves
		// the code null, and loadWeek then drops the row.
		for (i = 0; i < calendar.uCount; i++) {						
			if (calendar.Date[i] >= weekStartDates[weekdate] && calendar.Date[i] <= weekEndDates[weekdate]) {				
				int eventsType[] = getStockGroup(calendar.uStkID); 				
				int marketID = eventsType[0]; 			
				StockEvent event = new StockEvent();
				event.setMarketId(marketID); 				
				String[] code = new String[1]; 				
				String[] name = new String[1];				
				getStockNames(calendar.uStkID, code, name); 				
				event.stockCode = code[0];				
				event.stockName = name[0]; 								
				event.date = calendar.Date[i];
				event.eventId = calendar.EventID[i];
				event.stockId = calendar.uStkID; 
				
				if (eventTitles.size() > 0) {
					String eventTitle = eventTitles.get(event.eventId);
					if (eventTitle != null) {
						event.setEventTitle(eventTitle);
					}
				}
				stockEvents.add(event);			
			}
		}

	}
	
	/**
	 * Reads the chosen week's entries for all stocks in pages. The page count is the ceiling of
	 * uDataCount / uReadCount: 45 entries at 20 per read give 2 plus 1 for the remainder, so 3
	 * pages; a single page is used when the data fits in one read.
	 */
	public void readWeekEvents(int weekdate) {
		LI_READ_WEEK_CALENDAR calendar = new LI_READ_WEEK_CALENDAR(); 
		calendar.uStartDate = weekStartDates[weekdate];
		calendar.uEndDate = weekEndDates[weekdate];
		calendar.uStartIndex = 0;
		LiveInfoApi.ReadCalendar(calendar);
		int count = 0;
		int useIndex = 0;
		if (calendar.uDataCount > calendar.uReadCount) {
			count = calendar.uDataCount / calendar.uReadCount;

			if (((calendar.uDataCount % calendar.uReadCount) > 0)) {
				count = count + 1;
			}
		} else {
			count = 1;
		}

		if (stockEvents == null) { stockEvents = new ArrayList<StockEvent>(); } else { stockEvents.clear(); }		
		
		int i;
		for (int j = 0; j < count; j++) {		
		
			for (i = 0; i < calendar.uReadCount - useIndex; i++) {			
				int groupSeq[] = getStockGroup(calendar.StkID[i]); 
				int groupTemp = groupSeq[1]; 
				StockEvent event = new StockEvent();
				String buf2 = calendar.sStkName[i].toString();
				int pos2 = buf2.indexOf(" ");

				// Entries with stock id 0 carry name and code in sStkName, split at the first
				// space into name before it and code after it; other entries look their names up
				// by id.
				if (calendar.StkID[i] == 0) {
					if (buf2.length() > 0) {
						event.stockName = buf2.substring(0, pos2);
						event.stockCode = buf2.substring(pos2 + 1, buf2.length());
					}
				} else {
					String[] code = new String[1];
					String[] name = new String[1];
					getStockNames(calendar.StkID[i], code, name);
					event.stockCode = code[0];
					event.stockName = name[0];
				}
				
				event.date = calendar.Date[i];				
				event.eventId = calendar.EventID[i];
				event.stockId = calendar.StkID[i];

				if (eventTitles.size() > 0) {
					String eventTitle = eventTitles.get(event.eventId);
					if (eventTitle != null) {
						event.setEventTitle(eventTitle);
					}
				}

				stockEvents.add(event);			
			}

			if (count > 0) {

				// read the next page, starting after the rows already read
				calendar.uStartDate = StockCalendarView.this.weekStartDates[weekdate];
				calendar.uEndDate = StockCalendarView.this.weekEndDates[weekdate];
				calendar.uStartIndex = calendar.uReadCount;
				useIndex = calendar.uReadCount;

				LiveInfoApi.ReadCalendar(calendar);
			}

		}
	}	
	
	/**
	 * Orders by date, then rows with a null code before those with one, then by code. Codes
	 * compare as numbers unless either side is longer than five characters and not all digits, in
	 * which case both compare as strings; numerically 56 sorts before 1234, though string order
	 * would put 1234 first.
	 */
	private void sortEvents(ArrayList<StockEvent> stockEvents) {
        for (int i = 0; i < stockEvents.size(); i++) {

        }
        // An IllegalArgumentException from the sort is caught, and loading goes on with the list
        // as the sort left it.
        try {
            Collections.sort(stockEvents , new Comparator() {
                public int compare(Object o1, Object o2) {
                    return compareStockEvents((StockEvent)o1, (StockEvent)o2);
                }
                public int compareStockEvents(StockEvent a, StockEvent b) {
            	    try {
	                    if ((a.date > b.date)) {
	                        return 1;
	                    } else if ((a.date < b.date)) {
	                        return -1;
	                    } else if (a.stockCode == null || b.stockCode == null) {
	                        return (a.stockCode == null ? 0 : 1) - (b.stockCode == null ? 0 : 1);
	                    } else {
	                        if (a.stockCode.length() > 5 && !Pattern.compile("[0-9]*").matcher(a.stockCode).matches()) {
	                        	return a.stockCode.compareTo(b.stockCode);
	                        } else if (b.stockCode.length() > 5 && !Pattern.compile("[0-9]*").matcher(b.stockCode).matches()) {
	                        	return a.stockCode.compareTo(b.stockCode);
	                        } else { 
	                        	int aInt=Integer.valueOf(a.stockCode);
	                        	int bInt=Integer.valueOf(b.stockCode);
								if (aInt > bInt) {
		                            return 1;
		                        } else if (aInt < bInt) {
		                            return -1;
		                        } else {
		                            return 0;
		                        }
	                        }
	                    }
            	    } catch (NumberFormatException e) {
            	    	// A code that is not a plain integer lands here and is compared as a
            	    	// string, including an empty code, which the digit pattern also matches.
            	    	return a.stockCode.compareTo(b.stockCode);
            	    }
                }
            });
        } catch (IllegalArgumentException ex) {
        }
    }

	/**
	 * Copies into filteredEvents the events that pass the mode set by setFilter. Modes 0 to 2
	 * admit events with stock id 0 and events whose market is 1, 2 or 5 respectively; mode 3
	 * admits stocks in the user selection list under service 1. With no mode set, nothing passes.
	 */
	private void filterEvents(ArrayList<StockEvent> fullEvents, ArrayList<StockEvent> filteredEvents, int eventCount) {
		Set<Integer> stocksToAllow = new HashSet<Integer>();
		// The user selection list is loaded once per call, only in mode 3, into a set for
		// constant-time checks.
		if (filterUserSelect) {
			ArrayList<SelectItem> userSelectList = new ArrayList<SelectItem>();
			if (USER_SELECT_LIST_DBLOADER.getAllSelectList(userSelectList)) {
				int userSelectSize = userSelectList.size();
				for (int i = 0; i < userSelectSize; i++) {
					SelectItem selectItem = userSelectList.get(i);
					if (selectItem.serviceID == 1) {
						stocksToAllow.add((int)selectItem.stockSeq);
					}
				}
			}
		}
		for (int i = 0; i < eventCount; i++) {
			StockEvent stockEvent = fullEvents.get(i);
			int groupSeq[] = getStockGroup(stockEvent.stockId);
			int marketId = groupSeq[0];
			if (filterAll || filterSector || filterGroup || filterUserSelect) {
				if (includeMarketAll || includeMarket2 || includeMarket5) {
					if (stockEvent.stockId == 0){
						filteredEvents.add(stockEvent);
					}
				}
				if (marketId == 1) {
					if (includeMarketAll) {
						filteredEvents.add(stockEvent);
						continue;
					}
				} else if (marketId == 2) {
					if (includeMarket2) {
						filteredEvents.add(stockEvent);
						continue;
					}
					includeMarket2 = false;
				} else if (marketId == 5) {
					if (includeMarket5) {
						filteredEvents.add(stockEvent);
						continue;
					}
					includeMarket5 = false;
				}
				@SuppressWarnings("unused")
				STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
				if (filterUserSelect) {
					if (stocksToAllow.contains(stockEvent.stockId))
						filteredEvents.add(stockEvent);
				}
			}
		}
	}
	
	/**
	 * Turns a yyyyMMdd key into MM/dd, a space and the weekday label; e.g. month 03 and day 09
	 * give 03/09 followed by the bracketed weekday. getView splits date from weekday at that
	 * space.
	 */
	public String formatDateLabel(String dateCode) {
		String month = dateCode.substring(4, 6);
		String day = dateCode.substring(6, 8);
		String label = month + "/" + day + " ";
		label += (weekdayLabels.size() > 0 ? weekdayLabels.get(month + day) : "");
		return label;
	}

	/**
	 * Moves to the Sunday of the current week, since DAY_OF_WEEK runs from Sunday = 1 to Saturday
	 * = 7 and its minimum is Sunday. It then moves by weekIndex - 1 weeks and returns MM/dd of
	 * that Sunday and of the Saturday six days later, so weekIndex 1 is the current week.
	 */
	public String weekRangeLabel(int weekIndex) {
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("MM/dd");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_WEEK, calendar.getActualMinimum(Calendar.DAY_OF_WEEK) - calendar.get(Calendar.DAY_OF_WEEK));    	
		calendar.add(Calendar.DAY_OF_WEEK, (weekIndex-1) * 7);
		java.util.Date d = calendar.getTime();
		calendar.add(Calendar.DAY_OF_WEEK, 6);
		java.util.Date d2 = calendar.getTime();
		DateRange range = new DateRange();
		range.startDate = sdf.format(d);
		range.endDate = sdf.format(d2);
		return sdf.format(d) + "-" + sdf.format(d2);
	}
	
	/**
	 * Same week arithmetic as weekRangeLabel, returning the Saturday as yyyyMMdd so that loadWeek
	 * can parse it as an int.
	 */
	public static String weekEndDate(int weekIndex) {
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_WEEK, calendar.getActualMinimum(Calendar.DAY_OF_WEEK) - calendar.get(Calendar.DAY_OF_WEEK));    	
		calendar.add(Calendar.DAY_OF_WEEK, (weekIndex - 1) * 7);
		calendar.add(Calendar.DAY_OF_WEEK, 6);
		java.util.Date d2 = calendar.getTime();
		return sdf.format(d2);
	}
	
	/**
	 * Sunday of the same week, as yyyyMMdd.
	 */
	public static String weekStartDate(int weekIndex) {
		java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd");
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_WEEK, calendar.getActualMinimum(Calendar.DAY_OF_WEEK) - calendar.get(Calendar.DAY_OF_WEEK));    	
		calendar.add(Calendar.DAY_OF_WEEK, (weekIndex - 1) * 7);
		java.util.Date d = calendar.getTime();
		return sdf.format(d);
	}
	
	class DateRange {
		String startDate, endDate; 
	}

	/**
	 * One category as read from the service; orderNo sets the display order.
	 */
	private class CalendarEvent {
		String eventName = "";
		int eventId;
		int orderNo;
	}

	/**
	 * Reads all categories and sorts them by orderNo ascending; Collections.sort is stable, so
	 * equal orderNo values keep their read order.
	 */
	public ArrayList<CalendarEvent> getCalendarEventList() {
		ArrayList<CalendarEvent> calendarEvents = new ArrayList<CalendarEvent>();
		LI_READ_CALENDAR_EVENT event = new LI_READ_CALENDAR_EVENT();
		LiveInfoApi.ReadCalendarEvent(event);		
		int count = event.uCount;
		for (int i = 0; i < count; i++) {
			CalendarEvent eventData = new CalendarEvent();
			eventData.eventId = event.EventID[i];
			eventData.orderNo = event.OrderNo[i];
			eventData.eventName = event.sEvent[i].toString();
			calendarEvents.add(eventData);
		}
		try {
			Collections.sort(calendarEvents , new Comparator() { 
		    	public int compare(Object o1, Object o2) {
		    	    return compareEvents((CalendarEvent)o1, (CalendarEvent)o2);
		    	}
		    	public int compareEvents(CalendarEvent a, CalendarEvent b) {
		            if ((a.orderNo > b.orderNo)) {
		                return 1;
		            } else if ((a.orderNo < b.orderNo)) {
		                return -1;
		            } else {
		                return 0;
		            }
		    	}
		    });
		} catch (IllegalArgumentException ex) {
		}
		return calendarEvents;
	}
	
	/**
	 * Returns its results through the one-element arrays. For stock attribute 5 with type 1 it
	 * also asks for that single stock's name list to be reloaded, but still returns the values
	 * read before the reload. Any exception sets both outputs to null.
	 */
	public void getStockNames(int stockIDSeq, String[] code, String[] name) {
		STOCK_NAME_INFO sni = new STOCK_NAME_INFO(); 
		try {
			sni.ServiceID = 1; 
			sni.StockSeq = stockIDSeq; 
			RTStockNameInfo.GetStockNameInfo(sni); 
			if (sni.StockName.StockAttrib == 5 && sni.StockName.StockType == 1) {  
				RELOAD_STOCK_NAME_LIST sl = new RELOAD_STOCK_NAME_LIST(); 
				sl.ServiceID = 1; 
				sl.StockSeq[0] = stockIDSeq; 
				sl.Count = 1; 
				RTStockNameInfo.ReloadStockNameList(sl); 
			}
			code[0] = new String(sni.StockName.StockID); 
			name[0] = new String(sni.StockName.StockName);			
		} catch (Exception e) {
			code[0] = null;
			name[0] = null;
		}
	}
	

	/**
	 * Clears every flag, then sets the pair for modes 0 to 2 or the user flag for mode 3; any
	 * other mode leaves all of them off, which filters out every event. notify only redraws the
	 * current rows, and the new filter applies from the next loadWeek.
	 */
	public void setFilter(int filterMode, boolean notify) {
		filterAll = false;
		includeMarketAll = false;
		filterSector = false;
		includeMarket2 = false;
		filterGroup = false;
		includeMarket5 = false;
		filterUserSelect = false;
		switch (filterMode) {
		case 0:
            filterAll = true;
            includeMarketAll = true;
			break;
		case 1:
            filterSector = true;
            includeMarket2 = true;
			break;
		case 2:
            filterGroup = true;
            includeMarket5 = true;
			break;
		case 3: // user's own selection list
			filterUserSelect = true;
			break;
		}
		if (true == notify) {
			adapter.notifyDataSetChanged();
		}
	}
	

	/**
	 * Returns {market id, group sequence} for the stock under service 1.
	 */
	public int[] getStockGroup(int stockIdSeq) {
		int result[] = new int[2]; 
		STOCK_GROUP_INFO stockGroupInfo = new STOCK_GROUP_INFO();
		stockGroupInfo.ServiceID = 1;
		stockGroupInfo.StkSeq = stockIdSeq;
		RTStockNameInfo.GetGroupSeqInfoByStkSeq(stockGroupInfo);
		result[0] = stockGroupInfo.MarketID;
		result[1] = stockGroupInfo.GroupSeq;
		return result;
	}


	/**
	 * On a finger lift in the left quarter of the view the gesture is taken from the list, so taps
	 * on the date column do not reach the item click listener. For w = 700 that is x below 175,
	 * inside the 200-pixel date column.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_UP:
			int eventX = 0;
            try {
                eventX = (int) event.getX();
                if (eventX < (viewWidth * 1 / 4)) {
		        	return true;
		        }
            } catch (IllegalArgumentException ex) {
            	ex.printStackTrace();
            }
			break;
		}
		return super.onInterceptTouchEvent(event);
	}
    
    public boolean getMenuRangeVISIBLE() {
		return false;
    }

    public boolean getMenuUpdateVISIBLE() {
		return false;
    }

    public boolean getMenuSortVISIBLE() {
		return false;
    }

    public boolean getMenuSwitchVISIBLE() {
		return false;
    }
    
    /**
     * Sorted category list set by refreshCategories; loadWeek indexes it with menuclick - 1.
     */
    ArrayList<CalendarEvent> calendarEvents = null;

    /**
     * Holds five parallel row lists built by setRows, each with one entry per row; getCount is
     * their length.
     */
    public class CalendarAdapter extends BaseAdapter {
    	int lastPosition = 0, lastCount = 0;
		Handler clickHandler = null;
		String emptyText = "";
    	Context context;
        private ArrayList<String> headerLabels;
        private ArrayList<String> stockNames;
        private ArrayList<String> stockCodes;
        private ArrayList<String> eventTitles;
        private ArrayList<Boolean> isHeaderRow;
        
        public CalendarAdapter(Context c) {
        	context = c;
        	headerLabels = new ArrayList<String>();
        	stockNames = new ArrayList<String>();
        	stockCodes = new ArrayList<String>();
        	eventTitles = new ArrayList<String>();
    		isHeaderRow = new ArrayList<Boolean>();
        }
        
        public int getCount() {
        	return headerLabels.size();
        }
        
        /**
         * Copies the parallel lists and turns each date key into its display label through
         * formatDateLabel, so weekdayLabels must already hold the loaded week. An exception on one
         * row is printed and the loop goes on with the next index.
         */
        public void setRows(List<String> dates, List<String> names, List<String> codes, List<String> events, ArrayList<Boolean> bolds) {
    		headerLabels.clear();
    		isHeaderRow.clear();
    		stockNames.clear();
    		stockCodes.clear();
    		eventTitles.clear();
    		int datSize = names.size();
    		for(int i=0; i<datSize; i++){ 
    			if (datSize <= names.size()) { 
    				 try {
    			        String label = StockCalendarView.this.formatDateLabel(dates.get(i));
    			        headerLabels.add(label);
    			        stockNames.add(names.get(i));
    			        stockCodes.add(codes.get(i));
    			        eventTitles.add(events.get(i));
    			        isHeaderRow.add(bolds.get(i));
    				 }
    				 catch (Exception e) {
    					 e.printStackTrace();
    				 }
    			} else { 
    				headerLabels.add("");
    				stockNames.add("");
    				stockCodes.add("");
    				eventTitles.add("");
    				isHeaderRow.add(true);
    			}
    		}
    	}
        
        /**
         * Clicks are resolved by position through selectedStockIds, so no item or id is supplied
         * here.
         */
        public Object getItem(int position) {
            return null;
        }
    
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Recycled rows are reused as they are and overwritten cell by cell; the background
         * alternates by even and odd position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
        	CalendarRow row;
            if (convertView == null) {
            	row = new CalendarRow(context);
            } else {
                row = (CalendarRow)convertView;
            }    
            if ((position % 2) == 0)
            	row.setBackgroundColor(0xbb1e1e1e);
            else
            	row.setBackgroundColor(0xbb323232);
            
            if (position < headerLabels.size()) {
            	String label = headerLabels.get(position);
            	
            	// Only the first row of a date shows its label; the label is red when it holds the
            	// Sunday or Saturday character and white otherwise.
            	if (position < isHeaderRow.size() && isHeaderRow.get(position)) {
	            	
	            	int start = label.indexOf("日");
	            	int end = label.indexOf("六");
	            	int color = -1;
	            	if (start > -1) {
	            		color = Color.RED;
	            	} else {
	            		color = Color.WHITE;
	            	}
	            	if (end > -1) {
	            		color = Color.RED;
	            	} 
	            	
	            	int pos = label.indexOf(" ");
	            	SpannableStringBuilder builder = new SpannableStringBuilder(label);
	            	ForegroundColorSpan fcs = new ForegroundColorSpan(color);
	            	builder.setSpan(fcs, 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	            	
	            	StyleSpan bss = new StyleSpan(android.graphics.Typeface.NORMAL);
	            	builder.setSpan(bss, 0, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	            	
	            	ForegroundColorSpan fcs2 = new ForegroundColorSpan(Color.BLACK);
	            	builder.setSpan(fcs2, pos + 1, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
	            	row.cells[0].setText(builder);
	            	row.cells[0].setTextColor(color);
	            	row.cells[0].setText(label);
            	} else {
	            	row.cells[0].setText("");            		
            	}
            }
            
            // The date cell gets a bottom border when the next row starts a new date, and the last
            // row gets one when it is itself a header, which closes off each date group.
            if (position + 1 < isHeaderRow.size()) {
	            if (isHeaderRow.get(position + 1)) {
	            	row.cells[0].setBottomBorder(true);
	            } else {
	            	row.cells[0].setBottomBorder(false);
	            }
            }
            
			if (position == isHeaderRow.size()-1){ 
				 if(isHeaderRow.get(position)){
					 row.cells[0].setBottomBorder(true); 
				 }				
			} 
		
            // Names of six or more characters are drawn by CalendarCell.onDraw with wrapping, and
            // the cell's own text is cleared. Shorter names are set as spanned text: the name at
            // longTextSize for four or five characters, otherwise at shortTextSize, and the code
            // after a space at noteTextSize in its own colour. Placeholder rows have an empty
            // code, so they get no code span.
            if (eventTitles.size() > position) {
            	String name = stockNames.get(position);
            	int length = stockNames.get(position).length();
            	String text = name + " " + stockCodes.get(position);            	
            	SpannableStringBuilder builder = new SpannableStringBuilder(text);       	
            	if(stockNames.get(position).length() >= 6){            		 	              		
            		row.cells[1].setText("");
            		row.cells[1].setWrappedText(stockNames.get(position), true);
            	}            	
            	else{            
            		 row.cells[1].setWrappedText("", false);
            		 if(stockNames.get(position).length() >= 4){
	            		 AbsoluteSizeSpan fss = new AbsoluteSizeSpan((int) longTextSize);
	            		 builder.setSpan(fss, 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            		 }
            		 else{ 
	            		 AbsoluteSizeSpan fss = new AbsoluteSizeSpan((int) shortTextSize);
	            		 builder.setSpan(fss, 0, length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            		 }
            		 if(!stockCodes.get(position).equals("")){
	            		 AbsoluteSizeSpan fss = new AbsoluteSizeSpan((int) noteTextSize);
	            		 builder.setSpan(fss, length, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	            		 ForegroundColorSpan fcs = new ForegroundColorSpan(0xffffd9ec);
	                	 builder.setSpan(fcs, length, text.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            		 }          		
            		 row.cells[1].setText(builder);
            	}           	      	
            }                    
                    
            // Event title in the third column; a null title shows as empty text.
            if (eventTitles.size() > position) {
            	row.cells[2].setText(eventTitles.get(position)); 
            }
            return row;
        }	
        
        /**
         * Lays out three cells side by side, each left margin being the sum of the widths before
         * it; columnWidths, rowHeight and textSize are read only when the row is built.
         */
        public class CalendarRow extends RelativeLayout {
            public CalendarCell[] cells = null;
            RelativeLayout cellContainer = null;
            
            public CalendarRow(Context context) {
                super(context);   
                if (cells == null) { cells = new CalendarCell[3]; }
                int dx = 0;                
                for (int i = 0; i < 3; i++) {
                    cells[i] = new CalendarCell(context);
                    cells[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);                    
                    cells[i].setGravity(Gravity.CENTER_VERTICAL); 
                    switch (i) {
                    case 0:
                    	cells[i].setRightBorder(true);
                    	cells[i].setTextColor(Color.WHITE);
                    	cells[i].setBackgroundColor(Color.BLACK);
                    	break;
                    case 1:
                    	cells[i].setBottomBorder(true);
                    	cells[i].setTextColor(Color.WHITE);
                    	cells[i].setPadding(10, 0, 0, 0);
                    	break;
                    case 2:
                    	cells[i].setBottomBorder(true);
                    	cells[i].setTextColor(Color.WHITE);
                    	break;
                    }
                    LayoutParams lp = new LayoutParams(columnWidths[i], rowHeight);
                    lp.leftMargin = dx;
                    dx += columnWidths[i];
                    addView(cells[i], lp);
                }
                
            }

    		/**
    		 * TextView that can draw its own right and bottom border lines, and that draws its
    		 * stored text itself when wrapped is set instead of showing the TextView text.
    		 */
    		class CalendarCell extends TextView {
    			private boolean rightBorder = false, bottomBorder = false, wrapped = false;
    			private String text = "";
    			Paint paint = new Paint();
    			public CalendarCell(Context context) {
    				super(context);
    			}
    			public void setRightBorder(boolean rightBorder) {
    				this.rightBorder = rightBorder;
    			}
    			public void setBottomBorder(boolean bottomBorder) {
    				this.bottomBorder = bottomBorder;
    			}
    			/**
    			 * Stores the text for onDraw and requests a redraw.
    			 */
    			public void setWrappedText(String text, boolean wrapped) {
    				this.text = text;
    				this.wrapped = wrapped;
    				invalidate();
    			}

   				@Override
   				public void onDraw(Canvas canvas) {
   					super.onDraw(canvas);
   					Paint mPaint = paint;
   					mPaint.setStyle(Paint.Style.STROKE);
   					mPaint.setColor(0xff6d6d6d);
   					mPaint.setStrokeWidth(1);
   					// Borders are one-pixel grey lines along the last pixel column and the last
   					// pixel row.
   					if (rightBorder) {
   						canvas.drawLine(this.getWidth()-1, 0F, this.getWidth()-1, this.getHeight(), paint);
   					}
   					if (bottomBorder) {
   						canvas.drawLine(0F, this.getHeight()-1, this.getWidth(), this.getHeight()-1, paint);
   					}
   					if (wrapped) {
   						Paint ptx = new Paint();
   						ptx.setColor(Color.WHITE);
   						float tSize = textSize;
   						ptx.setTextSize(tSize);
   						ptx.setAntiAlias(true);
   						boolean out = false;
   						int length = 0;
   						Rect r = new Rect();
   						// shrink the text until it fits on one line, down to half the size
		                while (!out) {
		                	// Example with textSize 26: sizes 26 down to 14 are tried, and when
		                	// the size reaches 13, since 13 <= 26 / 2, the loop stops and the
		                	// two-line branch is used.
		                	length = text.length();
		                 	ptx.getTextBounds(text, 0, length, r);
		                 	if (r.right <= this.getWidth()) {
		                 		out = true;
		                 	} else {
		                 		tSize = tSize - 1;
		                 		if (tSize <= textSize / 2) {
		                 			break;
		                 		}
		                 		ptx.setTextSize(tSize);
		                 	}
		                } 
   						if (out) {
   							// Centres the text vertically: ascent is negative, so subtracting half
   							// of descent plus ascent from the mid height puts the middle of the
   							// glyphs at the centre.
   							float Y = getHeight() / 2 - (ptx.descent() + ptx.ascent()) / 2 ;
   	   						canvas.drawText(text, 0, Y, ptx);
   						} else {
   							// otherwise draw the text on two lines
   							int size = text.length();
   							// The first ceil(length / 2) characters must fit the width and keep
   							// their bounds bottom within half the height less six pixels; the size
   							// starts again from textSize and drops by one each try.
   							int offset = (int)Math.ceil((double)size/2);
   							float tSize2 = textSize; 
   		                	boolean out2 = false;
   		                 	while (!out2) {
   		                 		ptx.setTextSize(tSize2);
   		                 	 	ptx.getTextBounds(text.substring(0, offset), 0, offset, r);
   		                 	 	if (r.right <= this.getWidth() && r.bottom <= getHeight() / 2 - 6) {
   		                 	 		out2 = true;               
   		                 	 	} else {
   		                 	 		tSize2 = tSize2 - 1;
		                 			ptx.setTextSize(tSize2);
   		                 	 	}
   				             }     
   		                 	 							
   							// The first half is drawn with its baseline at mid height and the rest
   							// along the bottom edge.
   							canvas.drawText(text.substring(0, text.length() / 2), 0, getHeight() / 2, ptx);
   							canvas.drawText(text.substring(text.length() / 2, text.length()), 0, getHeight() - 1, ptx);
   						}
   					}
   				}
    		}
        }

    }
    

    /**
     * One calendar row before filtering: date is yyyyMMdd, and stockId 0 marks entries whose name
     * and code came from the week data text.
     */
    private class StockEvent {
    	long date;
    	private String eventTitle;
    	String stockName, stockCode;
    	int eventId;
    	int stockId;
    	private int marketId;
		
		public StockEvent() {
		}
	
		public void setMarketId(int marketId) {
			this.marketId = marketId;
		}
		
		public void setEventTitle(String eventTitle) {
			this.eventTitle = eventTitle;
		}

    }
    
	/**
	 * Bound to the looper of the thread that built it. arg1 packs a service id and a message id;
	 * three message ids of service 37, or message id 1074 from any other service, reload the week
	 * from stateSource's stored category and week index, always reading the whole week with month
	 * off.
	 */
	class StockMessageHandler extends Handler {
		public void handleMessage(Message rcvdMsg) {
			int nServiceID = StockMessage.GetServiceID(rcvdMsg.arg1);
			int nMsgID = StockMessage.GetMessageID(rcvdMsg.arg1);
			if (nServiceID == 37) {
				switch (nMsgID) {
					case 1114:
					case 1115:
					case 1116:
						loadWeek(stateSource.getRestoreClass(), stateSource.getRestoreDate(), 0, false);
						break;
				}
			} else if (nMsgID == 1074) {
				loadWeek(stateSource.getRestoreClass(), stateSource.getRestoreDate(), 0, false);
			}
			super.handleMessage(rcvdMsg);
		}
	}

}
