/*
 * Shows a dividend ranking table: a header row of five column titles, a ListView of rows below it,
 * and a tab indicator drawn across the top edge. loadDividends fills an FS_STK_RANKING_DIVINTRST
 * request from the current filter and sort settings, calls StkRankApi.ReadDividend, turns each
 * returned record into a DividendEntry, and hands the list to the adapter. handleMessage, onTouch
 * on the headers, updateFilter and switchTab are the entry points that lead to a reload or a
 * relayout. Events go back to the owner through postMessage on the handler passed in. The static
 * sortField and sortOrder are shared by every instance of the class.
 */
package com.syronex.ui.rank;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.FS_STK_RANKING_DIVINTRST;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkRankApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.ui.etenwidget.GradientToast;

import java.util.ArrayList;

/**
 * FrameLayout that holds the header row and list, listens for taps on four of the header columns
 * to change the sort, and for list item clicks.
 */
public class DividendRankView extends FrameLayout implements View.OnTouchListener, AdapterView.OnItemClickListener
{
	/**
	 * Static, so one value is shared by every instance; on tab t, header column c (0 for the
	 * ex-date column through 3 for the last one) maps to t * 4 + c, which gives the range 0 to 11.
	 */
	public static byte sortField; 								// 排序欄位
	/**
	 * Static, and only toggled between 0 and 1; 0 selects one of the two highlight colours and 1
	 * the other.
	 */
	public static byte sortOrder = 0;							// 排序方向
	/**
	 * shortValue is sent as the market id and intValue as the category in every request;
	 * updateFilter copies values into this object rather than keeping the caller's reference.
	 */
	public ShortIntPair filter = new ShortIntPair();
	private int lastWidth;
	private int lastHeight;
	/**
	 * The field whose sort order a repeated header tap flips; it changes only when loadDividends
	 * runs with bSupply set.
	 */
	private byte activeSortField = sortField;
	private ListView listView = null;
	private ArrayList<DividendEntry> entries = null;
	private RankAdapter adapter = null;
	public Handler handler = null;
	//
	private Context context = null;
	//
	private BorderedTextView colStock = null;
	private BorderedTextView colExDate = null;
	private BorderedTextView colProfit = null;
	private BorderedTextView colReserve = null;
	private TextView colMeeting = null;
	//
	private int pendingRequests = 0;
	/**
	 * Set from the record count ReadDividend returns, before rows with no name or with the deleted
	 * flag are skipped, so it can be true while the list is empty.
	 */
	public boolean hasData = false;

	// 樣式
	private int textSize = 20;
	private int headerHeight = 22;
	private int itemTextSize = 18;
	private int itemPadding = 12;
	private float textScale = 0.82f;
	
	// Tab
	private int selectedTab = 0;
    /**
     * Fixes both the clamping range in switchTab and the width of each indicator segment in
     * dispatchDraw.
     */
    private final int tabCount = 3;

    // 三個欄位標題
    private String[] dividendLabels = {"股　票\n", "除權日\n", "盈餘增\n資配股", "公　積\n配　股", "股東會\n日　期"};
    private String[] cashLabels = {"股　票\n", "除息日\n", "現　金\n股　利", "最　後\n過戶日", "停　止\n過戶日"};
    private String[] rightsLabels = {"股　票\n", "現　金\n增資日", "認　購\n率　%" , "認購價\n", "增資後股\n本(百萬)"};
    /**
     * Each label array has five entries, one per header column, in the same order as the views
     * built in the constructor.
     */
    private String[] currentLabels = dividendLabels;	// 當前顯示的是哪個
    
    // Tab 1 權重：股票 20%, 日期 22%, 盈餘增資 18%, 公積配股 18%, 股東會日期 22%
 	float[] dividendWeights = {0.20f, 0.22f, 0.18f, 0.18f, 0.22f};
    // Tab 2 權重：股票 20%, 日期 21%, 現金股利 18%, 最後過戶日 21%, 停止過戶日 20%
 	float[] cashWeights = {0.20f, 0.21f, 0.18f, 0.21f, 0.20f};
    // Tab 3 權重：股票 20%, 日期 22%, 認購率 18%, 認購價 18%, 增資後股本 22%
 	float[] rightsWeights = {0.20f, 0.22f, 0.18f, 0.18f, 0.22f};
    // 當前使用的權重
 	private float[] currentWeights = dividendWeights;
 	
 	// 行情表預設要定位哪一個tab
 	public final int defaultTab = 0;
 	
 	/**
 	 * When false, list item clicks are ignored and no message is posted.
 	 */
 	private boolean clickEnabled = true;
 	
 	/**
 	 * Pixel widths of the five columns; recalcColumnWidths rewrites them and they are handed to
 	 * the adapter so the rows line up with the header.
 	 */
 	public int[] columnWidths = {70, 70, 70, 70, 70};
 	
 	private boolean showDetails = false;
 	
 	/**
 	 * Set by markSupplyPending and cleared by the next matching supply message in handleMessage,
 	 * so one call triggers at most one forced reload.
 	 */
 	private boolean awaitingSupply = false;

	/**
	 * Construct view
	 *
	 * @param context Context
	 */
	public DividendRankView(Context context, Handler msgHandler, boolean showDetails)
	{
		// Header and list are built here once; later tab switches only change their text and
		// widths.
		super(context);
		this.handler = msgHandler;
		//
		this.entries = new ArrayList<>();
		// The application context is kept for the toast, not the caller's context.
		this.context = context.getApplicationContext();
		this.showDetails = showDetails;
		// root layout
		rootLayout = new RelativeLayout(context);
		// The root fills the width; its height wraps its content and it sits at the bottom of the
		// frame.
		rootLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// title row
		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setBackgroundColor(0xbb323232);
		headerLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
		// stock
		colStock = new BorderedTextView(context);
		// The stock column gets no touch listener, so it can't be used to sort; it also keeps a
		// grey text colour that updateColumnHighlight never resets.
		colStock.setText(currentLabels[0]);
		colStock.setGravity(Gravity.CENTER);
		colStock.setTextColor(0xFFB5B5B5);
		colStock.setBackgroundColor(Color.TRANSPARENT);
		headerLayout.addView(colStock, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// ex date
		colExDate = new BorderedTextView(context);
		colExDate.setText(currentLabels[1]);
		colExDate.setGravity(Gravity.CENTER);
		colExDate.setTextColor(Color.WHITE);
		colExDate.setBackgroundColor(Color.TRANSPARENT);
		headerLayout.addView(colExDate, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The four remaining columns share this view as touch listener; onTouch tells them apart
		// by reference.
		colExDate.setOnTouchListener(this);
		// 盈餘增資配股
		colProfit = new BorderedTextView(context);
		colProfit.setText(currentLabels[2]);
		colProfit.setGravity(Gravity.CENTER);
		colProfit.setTextColor(Color.WHITE);
		colProfit.setBackgroundColor(Color.TRANSPARENT);
		headerLayout.addView(colProfit, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		colProfit.setOnTouchListener(this);
		// 公積配股
		colReserve = new BorderedTextView(context);
		colReserve.setText(currentLabels[3]);
		colReserve.setGravity(Gravity.CENTER);
		colReserve.setTextColor(Color.WHITE);
		colReserve.setBackgroundColor(Color.TRANSPARENT);
		headerLayout.addView(colReserve, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		colReserve.setOnTouchListener(this);
		// 股東會日期
		colMeeting = new TextView(context);
		// The last column is a plain TextView, unlike the four BorderedTextView columns before it.
		colMeeting.setText(currentLabels[4]);
		colMeeting.setGravity(Gravity.CENTER);
		colMeeting.setTextColor(Color.WHITE);
		colMeeting.setBackgroundColor(Color.TRANSPARENT);
		headerLayout.addView(colMeeting, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		colMeeting.setOnTouchListener(this);
		// add to root
		rootLayout.addView(headerLayout);
		// ListView
		listView = new ListView(context);
		adapter = new RankAdapter(context, this.showDetails);
		// Kept as a field so onMeasure can set its top margin and push the list below the header.
		listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(0xFFB5B5B5));
		listView.setDividerHeight(1);
		listView.setScrollbarFadingEnabled(false);
		rootLayout.addView(listView, listParams);
		listView.setOnItemClickListener(this);
		// The paint is created after the views; dispatchDraw uses it for the tab indicator.
		addView(rootLayout);
		//
		indicatorPaint = new Paint();
		indicatorPaint.setStyle(Paint.Style.FILL);
	}
	
	// 類別成員
	private RelativeLayout rootLayout;
	private LinearLayout headerLayout;
	private RelativeLayout.LayoutParams listParams;

	
	 private Paint indicatorPaint;
	   
		/**
		 * Recomputes the header height, column widths and row size only when the measured size
		 * differs from the last one; the same size goes straight to the superclass.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int w = MeasureSpec.getSize(widthMeasureSpec);
			int h = MeasureSpec.getSize(heightMeasureSpec);
			if (lastWidth == w && lastHeight == h) {
		        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		        return;
		    }
		    lastWidth = w;
		    lastHeight = h;
			// Default headerHeight 22 gives rowHeight 44 and a header and list offset of 88
			// pixels.
			int rowHeight = headerHeight * 2;
			listParams.topMargin = 2 * rowHeight;
			headerLayout.getLayoutParams().height = listParams.topMargin;
			//
			recalcColumnWidths();
			colStock.setWidth(columnWidths[0]);
			colExDate.setWidth(columnWidths[1]);
			colProfit.setWidth(columnWidths[2]);
			colReserve.setWidth(columnWidths[3]);
			colMeeting.setWidth(columnWidths[4]);	
			adapter.setColumnWidths(columnWidths);  
			adapter.setRowSize(rowHeight, lastWidth);
			invalidate();
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	
	// 派發訊息
	public void postMessage(int cmd, int arg1, Object object)
	{
		// Without a handler the call does nothing; the message always has what 1, with cmd in
		// arg1, the given arg1 in arg2 and the object in obj.
		if (handler != null)
		{
			Message msg = Message.obtain();
			msg = handler.obtainMessage(1, cmd, arg1, object);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Makes the next supply-complete message in handleMessage cause one forced reload.
	 */
	public void markSupplyPending() {
        awaitingSupply = true;
    }
	
	/**
	 * Only what 1001 is handled; arg1 must have StockMessage.GetServiceID equal to 21, and the
	 * result of GetMessageID then picks the action.
	 */
	public void handleMessage(Message msg)
	{
		int what = msg.what;
		//
		switch(what)
		{
			case 1001:
			{
				int serviceID = StockMessage.GetMessageID(msg.arg1);
				if(StockMessage.GetServiceID(msg.arg1) == 21)
				{
					switch(serviceID)
					{
						// A normal reload with the current sort settings, without forcing an
						// update.
						case 1040:
							loadDividends(false, sortOrder, sortField);
							break;
	
						case 2003:
							// Acts only if markSupplyPending was called; the flag is cleared after
							// the reload so later messages of this kind are ignored.
							if (awaitingSupply) {
			                    loadDividends(true, sortOrder, sortField);
			                    awaitingSupply = false;
			                }
							break;

						case 1041:
							// Counts down the five requests set when a forced reload starts; the
							// toast shows only when the count reaches exactly zero and the last
							// load returned no records.
							pendingRequests--;
		                    if (pendingRequests == 0 && !hasData) {
		                        showNoDataToast();
		                    }
							break;
						
						// Reloads the same way as message 1040.
						case 1042:
							loadDividends(false, sortOrder, sortField);
						   break;
					}
				}
			}
			break;
			
			default:
				break;
		}
	}
	
	/**
	 * Any exception from building or showing the toast is swallowed, so a failing toast never
	 * interrupts message handling.
	 */
	public void showNoDataToast() {
        try {
            GradientToast.makeMessage(context, "本分類無此資訊", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            // ignore
        }
    }
	
	// 會回傳當前所有的Stock的Cycle代號
	public int[] getCurrentStockCycle()
	{
		// The array follows the entries list order, which skips records with no name or with the
		// deleted flag, so its indexes can differ from the raw record indexes.
		int[] cycles = new int[entries.size()];
		for (int i = 0; i < entries.size(); i ++)
		{
			cycles[i] = entries.get(i).stockSeq;
		}
		//
		return cycles;
	}
	
	/**
	 * Copies both values first, because loadDividends reads the filter fields when it builds the
	 * request.
	 */
	public void updateFilter(boolean bSupply, ShortIntPair fliter)
	{
		this.filter.shortValue = fliter.shortValue;
		this.filter.intValue = fliter.intValue;
		loadDividends(bSupply, sortOrder, sortField);
	}
	
	/**
	 * Stores the sort settings in the shared statics, refreshes the header highlight, then reads
	 * the data synchronously and rebuilds the entries list in place.
	 */
	private void loadDividends(boolean bSupply, byte bySort, byte bySortField)
	{
		sortField = bySortField;
		sortOrder = bySort;
		if (bSupply) {
            // Five outstanding requests are counted down in handleMessage to decide when to show
            // the no-data toast.
            pendingRequests = 5;
        }
		//
		updateColumnHighlight();
		//
		FS_STK_RANKING_DIVINTRST dividends = new FS_STK_RANKING_DIVINTRST();
		// Only the first line is labelled; the other input fields carry the sort, market, category
		// and force flag from the arguments and the filter.
		dividends.input.byService = 21;	// 主項目
		dividends.input.bySort = bySort;
		dividends.input.bySortField = bySortField;
		dividends.input.byMarketId = (byte)filter.shortValue;	// 市場
		dividends.input.wCategory = filter.intValue;	// 類別
		dividends.input.bSupply = bSupply;				// 強迫更新
		// Results come back in the same object: nRetV holds the record count, wDate the data date
		// and divintrst the records that are read below.
		StkRankApi.ReadDividend(dividends);
		// The list is cleared after the read, and the same list instance is handed back to the
		// adapter below.
		entries.clear();
		if (dividends.input.nRetV > 0)
			hasData = true;
		else
			hasData = false;
		// 日期
		String dataDate = null;
		// The date text is month and day from wDate, each padded to two digits; for wDate 1231,
		// 1231 % 10000 / 100 is 12 and 1231 % 100 is 31, which gives "12/31", and 305 gives
		// "03/05".
		if (dividends.input.nRetV > 0)
		{
			dataDate = new String("");
			// Tests whether the month part already has two digits; a value below 10 gets a leading
			// zero.
			if ((dividends.input.wDate % 10000) / 100 >= 10)
			{
				dataDate += String.valueOf((dividends.input.wDate % 10000) / 100) + "/";
			}
			else
				dataDate += "0" + String.valueOf((dividends.input.wDate % 10000) / 100) + "/";
			// 日
			if (dividends.input.wDate % 100 >= 10)
			{
				dataDate += String.valueOf(dividends.input.wDate % 100);
			}
			else
				dataDate += "0" + String.valueOf(dividends.input.wDate % 100);
		}
		else
			dataDate = new String("--/-- ");
		// 派發資訊日
		postMessage(6679, 0, dataDate);
		// 填入
		for (int i = 0; i < dividends.input.nRetV; i ++)
		{
			// An inner-class instance, so each entry is tied to this view.
			DividendEntry entry = this.new DividendEntry();
			STOCK_NAME_INFO info = new STOCK_NAME_INFO();
			info.StockSeq = dividends.divintrst[i].wInternalId;
			info.ServiceID = 1;
			info.StockName.StockDel = 0;
			// Looks up the name record by the internal id; StockDel is preset to 0 so a lookup
			// that leaves it alone counts as not deleted.
			RTStockNameInfo.GetStockNameInfo(info);
			// Rows with no name or with the deleted flag are dropped, so entries can be shorter
			// than nRetV.
			if (info.StockName.StockName == null || info.StockName.StockDel == 1)
				continue;
			// 名稱
			entry.stockName = new String(info.StockName.StockName);
			// 代號
			if (info.StockName.StockAttrib == 2 || info.StockName.StockAttrib == 7)
			{
				entry.stockCode = new String("");
			}
			else
				entry.stockCode = new String(info.StockName.StockID);
			//
			entry.stockSeq = info.StockSeq;
			// The remaining fields are copied as raw ints with no scaling; the adapter decides how
			// to show each of them.
			entry.exDate = dividends.divintrst[i].dwExDate;
			entry.meetingDate = dividends.divintrst[i].dwMTDate;
			entry.exDivDate = dividends.divintrst[i].dwExDivDate;
			entry.lastRequestDate = dividends.divintrst[i].dwLastReq;
			entry.noRequestDays = dividends.divintrst[i].dwNoReqD;
			entry.exDate2 = dividends.divintrst[i].dwExDate1;
			entry.pctEarnings = dividends.divintrst[i].dwPCTERN;
			entry.pctCapital = dividends.divintrst[i].dwPCTCPL;
			entry.dividend = dividends.divintrst[i].dwDiv;
			entry.buyPrice = dividends.divintrst[i].dwBuyPrice;
			entry.buyRate  = dividends.divintrst[i].dwBuyRate;
			entry.stockAmount  = dividends.divintrst[i].dwSTKAMT;
			//
			entries.add(entry);
		}
		// 更新列表資料
		adapter.setEntries(entries);
		// Only after a forced reload does the sort field become the one that a repeated tap
		// toggles.
		adapter.refresh();
		if (bSupply)
			activeSortField = sortField;	// 若為強制更新更新為依據
	}

	// 委託資料定義
	public class DividendEntry
	{
		/**
		 * One row of the ranking; each tab shows a different subset of these fields.
		 */
		String stockName;
		String stockCode;
		int stockSeq;
		int exDate;
		int meetingDate;
		int exDivDate;
		int lastRequestDate;
		int noRequestDays;
		int exDate2;
		int pctEarnings;
		int pctCapital;
		int dividend;
		int buyPrice;
		int buyRate;
		int stockAmount;
	}

	/**
	 * Handles only ACTION_DOWN on the four sortable headers, and returns false so the event is not
	 * consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
    		// 依據所點選的欄位設sortField
    		if (v == colExDate) {
    			// On the ex-date column, tab 0, 1 or 2 gives field 0, 4 or 8; tapping colReserve
    			// on tab 1 gives 6.
    			if (selectedTab == 0)
    				sortField = 0;
    			else if (selectedTab == 1)
    				sortField = 4;
    			else if (selectedTab == 2)
    				sortField = 8;
    		} else if (v == colProfit) {
    			if (selectedTab == 0)
    				sortField = 1;
    			else if (selectedTab == 1)
    				sortField = 5;
    			else if (selectedTab == 2)
    				sortField = 9;
    		} else if (v == colReserve) {
    			if (selectedTab == 0)
    				sortField = 2;
    			else if (selectedTab == 1)
    				sortField = 6;
    			else if (selectedTab == 2)
    				sortField = 10;
    		} else if (v == colMeeting) {
    			if (selectedTab == 0)
    				sortField = 3;
    			else if (selectedTab == 1)
    				sortField = 7;
    			else if (selectedTab == 2)
    				sortField = 11;
    		}
			// 是否更換預設的排序值
			if (v == colExDate || v == colProfit || v == colReserve || v == colMeeting) {
				// A tap on the column that is already active flips the order and reports the new
				// order with cmd 6678; a tap on another column keeps the current order.
				if (sortField == activeSortField)	// 若原為相同更換遞增設定
				{
					if (sortOrder == 0)
						sortOrder = 1;
					else
						sortOrder = 0;
					postMessage(6678, sortOrder, null);
				}
				// 更新
				loadDividends(true, sortOrder, sortField);
			}
		}
		// The reload always runs forced, so activeSortField follows the tapped column afterwards.
		return false;
	}
	
	// 點選是否有效
	public void setClick(boolean clickEnable)
	{
		// Lets the owner turn list item clicks on or off.
		this.clickEnabled = clickEnable;
	}

	/**
	 * Reports the tapped list position to the owner with cmd 6680, and only when clicks are
	 * enabled.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (clickEnabled) {
			postMessage(6680, position, null);
		}
	}

	// 抽取重複方法
	private void updateColumnHighlight() {
	    // 重置所有欄位
	    colExDate.setBackgroundColor(Color.TRANSPARENT);
	    // All four sortable headers are reset first, so at most one of them is highlighted
	    // afterwards.
	    colExDate.setTextColor(Color.WHITE);
	    colProfit.setBackgroundColor(Color.TRANSPARENT);
	    colProfit.setTextColor(Color.WHITE);
	    colReserve.setBackgroundColor(Color.TRANSPARENT);
	    colReserve.setTextColor(Color.WHITE);
	    colMeeting.setBackgroundColor(Color.TRANSPARENT);
	    colMeeting.setTextColor(Color.WHITE);

	    // 根據當前tab和排序字段設置高亮
	    if (selectedTab == 0) {
	        // A header is highlighted only when sortField belongs to the current tab; a field left
	        // over from another tab leaves all four plain.
	        if (sortField == 0) {
	            colExDate.setBackgroundColor(sortOrder == 0 ? 0xFFFFD9EC : 0xFFB0D1DA);
	            colExDate.setTextColor(Color.BLACK);
	        } else if (sortField == 1) {
	            colProfit.setBackgroundColor(sortOrder == 0 ? 0xFFFFD9EC : 0xFFB0D1DA);
	            colProfit.setTextColor(Color.BLACK);
	        } else if (sortField == 2) {
	            colReserve.setBackgroundColor(sortOrder == 0 ? 0xFFFFD9EC : 0xFFB0D1DA);
	            colReserve.setTextColor(Color.BLACK);
	        } else if (sortField == 3) {
	            colMeeting.setBackgroundColor(sortOrder == 0 ? 0xFFFFD9EC : 0xFFB0D1DA);
	            colMeeting.setTextColor(Color.BLACK);
	        }
	    } else if (selectedTab == 1) {
	        if (sortField == 4) {
	            colExDate.setBackgroundColor(sortOrder == 0 ? 0xFFFFD9EC : 0xFFB0D1DA);
	            colExDate.setTextColor(Color.BLACK);
	        } else if (sortField == 5) {
	            colProfit.setBackgroundColor(sortOrder == 0 ? 0xFFFFD9EC : 0xFFB0D1DA);
	            colProfit.setTextColor(Color.BLACK);
	        } else if (sortField == 6) {
	            colReserve.setBackgroundColor(sortOrder == 0 ? 0xFFFFD9EC : 0xFFB0D1DA);
	            colReserve.setTextColor(Color.BLACK);
	        } else if (sortField == 7) {
	            colMeeting.setBackgroundColor(sortOrder == 0 ? 0xFFFFD9EC : 0xFFB0D1DA);
	            colMeeting.setTextColor(Color.BLACK);
	        }
	    } else if (selectedTab == 2) {
	        if (sortField == 8) {
	            colExDate.setBackgroundColor(sortOrder == 0 ? 0xFFFFD9EC : 0xFFB0D1DA);
	            colExDate.setTextColor(Color.BLACK);
	        } else if (sortField == 9) {
	            colProfit.setBackgroundColor(sortOrder == 0 ? 0xFFFFD9EC : 0xFFB0D1DA);
	            colProfit.setTextColor(Color.BLACK);
	        } else if (sortField == 10) {
	            colReserve.setBackgroundColor(sortOrder == 0 ? 0xFFFFD9EC : 0xFFB0D1DA);
	            colReserve.setTextColor(Color.BLACK);
	        } else if (sortField == 11) {
	            colMeeting.setBackgroundColor(sortOrder == 0 ? 0xFFFFD9EC : 0xFFB0D1DA);
	            colMeeting.setTextColor(Color.BLACK);
	        }
	    }
	}
	
	// 設置文字樣式
	public void setTextStyle(int textSize, int headerHeight, int itemTextSize, int itemPadding, float textScale) {
	    // Sizes are in pixels; the header row and list text get the new values at once, while
	    // headerHeight is used in onMeasure only when the size changes.
	    this.textSize = textSize;
	    this.headerHeight = headerHeight;
	    this.itemTextSize = itemTextSize;
	    this.itemPadding = itemPadding;
	    this.textScale = textScale;
	    applyTextStyle();
	    if (adapter != null) adapter.refresh();
	}

	/**
	 * Null checks let this run at any point; the adapter gets the row height, text size, padding
	 * and scale.
	 */
	private void applyTextStyle() {
	    if (colStock != null) {
	        colStock.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	        colStock.setTextScaleX(textScale);
	    }
	    if (colExDate != null) {
	        colExDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	        colExDate.setTextScaleX(textScale);
	    }
	    if (colProfit != null) {
	        colProfit.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	        colProfit.setTextScaleX(textScale);
	    }
	    if (colReserve != null) {
	        colReserve.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	        colReserve.setTextScaleX(textScale);
	    }
	    if (colMeeting != null) {
	        colMeeting.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
	        colMeeting.setTextScaleX(textScale);
	    }
	    if (adapter != null) {
	        adapter.setTextStyle(headerHeight, itemTextSize, itemPadding, textScale);
	    }
	}
	
	/**
	 * Draws after the children so the indicator sits on top of the header.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) 
	{
		super.dispatchDraw(canvas);
        // 目前 tab 的指示條
        int w = getWidth();
        // The width is split into one segment per tab; for width 900 each segment is 300 pixels
        // and tab 1 spans 300 to 600, 5 pixels tall.
        int wh = w / tabCount;
        indicatorPaint.setColor(0xFF32B1FF);
        canvas.drawRect(selectedTab * wh, 0, (selectedTab + 1) * wh, 5, indicatorPaint);
	}
	
	/**
	 * op 0 steps left, op 1 steps right, op 10 jumps to position, and any other op keeps the tab
	 * but still refreshes labels, widths and highlight; the data itself is not reloaded here.
	 */
	public int switchTab(int op, int position) 
	{
	    switch (op) {
	        case 0: selectedTab--; break;
	        case 1: selectedTab++; break;
	        case 10: selectedTab = position; break;
	    }
		// Clamps the tab to the range 0 to tabCount - 1, so stepping past either end is harmless.
		if (selectedTab < 0) selectedTab = 0;
        else if (selectedTab >= tabCount) selectedTab = tabCount - 1; // 最大2

        // 切换标签和权重
        switch (selectedTab) {
            case 0:
                currentLabels = dividendLabels;
                currentWeights = dividendWeights;
                break;
            case 1:
                currentLabels = cashLabels;
                currentWeights = cashWeights;
                break;
            case 2:
                currentLabels = rightsLabels;
                currentWeights = rightsWeights;
                break;
        }

        // 更新当前列显示的标题
        colStock.setText(currentLabels[0]);
        // All five header titles change together from the chosen label array.
        colExDate.setText(currentLabels[1]);
        colProfit.setText(currentLabels[2]);
        colReserve.setText(currentLabels[3]);
        colMeeting.setText(currentLabels[4]);
        
        // 重新计算并应用列宽
        recalcColumnWidths();
        // The widths come from lastWidth, so before the first measure they are all zero.
        adapter.setColumnWidths(columnWidths);
        
        // 更新 adapter 的 sortMode
        adapter.setSortMode(selectedTab);

        // The shared sortField is kept, so it may not belong to the new tab, which leaves all four
        // headers plain.
        updateColumnHighlight();
		
		// Returns the clamped tab so the caller can match its own tab state.
		return selectedTab;
	}
	
	/**
	 * The first four widths are truncated fractions of lastWidth, and the last column takes the
	 * remainder, so the sum always equals lastWidth.
	 */
	private void recalcColumnWidths() {
	    // 使用当前 Tab 的权重重新计算列宽
		columnWidths[0] = (int) (lastWidth * currentWeights[0]);  // 股票
	    columnWidths[1] = (int) (lastWidth * currentWeights[1]);  // 日期
	    columnWidths[2] = (int) (lastWidth * currentWeights[2]);  // 盈余增资/现金股利/认购率
	    columnWidths[3] = (int) (lastWidth * currentWeights[3]);  // 公积配股/最后过户日/认购价
	    colStock.setWidth(columnWidths[0]);
	    colExDate.setWidth(columnWidths[1]);
	    colProfit.setWidth(columnWidths[2]);
	    colReserve.setWidth(columnWidths[3]);
	    // For width 999 with dividendWeights this gives 199, 219, 179 and 179, leaving 223 for the
	    // last column where its weight alone would give 219.
	    columnWidths[4] = lastWidth - columnWidths[0] - columnWidths[1] - columnWidths[2] - columnWidths[3]; // 股东会/停止过户日/增资后股本
	    colMeeting.setWidth(columnWidths[4]);
	}
	
	/**
	 * release all resources step by step
	 */	
	public void release() {
		// remove all ui views
		removeAllViews();
		
		// list
		if (listView != null) listView = null;
		// Clears and drops the list; later calls that use entries or the adapter need them, so
		// call this only when the view is no longer needed.
		if (entries != null) {
			entries.clear();
			entries = null;
		}
		// adapter
		if (adapter != null)
			adapter = null;
	}
	
}
