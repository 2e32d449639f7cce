/*
 * Shows an option chain for one contract and expiry. It has spot and nearest-future header rows
 * (or a trading-status line), a call/put title row with a year/month dropdown, a column-header tab
 * bar, and a ListView of strikes fed by OptionChainAdapter. updateLayout must run before most
 * other calls, because it sizes the columns, builds the child views and creates the adapter.
 * refreshSubscriptions turns the chosen contract and month into option stock seqs, gives strike
 * labels to the adapter and subscribes only rows near the scroll position. StockUpdateHandler then
 * pulls pushed quotes into the adapter, a timer retries rows that got none, and row taps reach the
 * host's handlers as Messages.
 */
package com.syronex.ui.option;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.accountservicedata.AS_READ_ACCOUNT_DATA;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.optionservicedata.OPTION_CONTRACT_INFO;
import com.syronex.kernel.serviceapi.INDEX_NEAREST_FUTURE;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_DEAL_FLAG;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_QUERY_OPT_STOP_DEAL;
import com.syronex.kernel.serviceapi.STOCK_SPOT_INFO;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.SelectionStore;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.PriceTextView;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import java.util.Vector;

public class OptionChainView extends RelativeLayout {
	final int typeAll = 0;
	final int typeCall = 1;
	final int typePut = 2;
	final int typeCombined = 3;

	OptionDataManager optionDataSource = null;
	int textType = 0;
	float primaryTextSize = 20;
	float secondaryTextSize = 20;
	float headerTextSize = 16;
	float dropdownTextSize = 12;
	float menuTextSize = 16;
	float tabTextSize = 22;
	float cellTextSize = 22;
	float rowTextSize = 18;

	/**
	 * Mode 0 shows calls on the left, the strike in the centre and puts on the right. Modes 1 and
	 * 2 show only calls or only puts. Mode 3 shows each strike twice, a call row and then a put
	 * row; updateLayout, resolveRow and getView all branch on these four values.
	 */
	int viewMode = 0;
	final int rowLimit = 3;
	/**
	 * Chosen by a horizontal swipe in modes 1 to 3 and wrapped into 0..2. It picks the header
	 * labels (bidAskLabels, changeLabels, ohlcLabels) and the matching cell layout in bindQuote,
	 * and the tab bar's indicator sits under third number columnSet.
	 */
	int columnSet = 0;
	final int defaultRows = 5;
	final int idBase = 4096;
	private int contentWidth;
	private int contentHeight;
	int touchState;
	boolean active = true;
	int viewIdCounter = 1;
	/**
	 * Added to the y position of every dropdown menu this view opens; the host sets it through
	 * setActionBarW.
	 */
	int menuOffset = 68;
	/**
	 * Extra width the year/month dropdown takes beyond its column; in mode 0 half of it is taken
	 * from each neighbouring title.
	 */
	int labelWidth = 50;
	/**
	 * Each is an index into menuItems chosen from a header dropdown, and the switches in getView
	 * and bindQuote use the same 0 to 6 order. left drives cells[1] and right drives cells[4] in
	 * mode 0, and extra drives cells[4] in modes 1 to 3 with columnSet 0. They are saved as
	 * OptionTField1, 2 and 3.
	 */
	int leftColumnMode = 1;
	int rightColumnMode = 1;
	int extraColumnMode = 1;
	String[] defaultLabels = new String[]{"成交", "總量", "履約價", "成交", "總量"};
	String[] menuItems = new String[]{"漲跌", "總量", "單量", "最高價", "最低價", "未平倉", "結算價"};
	String[] bidAskLabels = new String[]{"履約價", "買進", "賣出", "成交", "總量"};
	String[] changeLabels = new String[]{"履約價", "成交", "漲跌", "單量", "總量"};
	String[] ohlcLabels = new String[]{"履約價", "開盤", "最高", "最低", "未平倉"};
	/**
	 * Recomputed by updateLayout from contentWidth. The centre column also gets the rounding
	 * remainder, so the five always add up to contentWidth minus outerPadding.
	 */
	int[] columnWidths = new int[]{100, 100, 100, 100, 100};
	int rowLeftOffset = 0;
	int listExtraHeight = 0;
	int outerPadding = 2;
	int gapWidth = 1;
	int centerColumn = 2;
	int defaultWidth = 90;
	int rowHeight = 20;
	/**
	 * updateLayout sets both headerRowHeight and rowPitch to 1.5 times primaryTextSize. A size of
	 * 20 gives 30 pixels for each header row and list row, and 40 for the tab bar, which is
	 * rowPitch plus 10.
	 */
	int headerRowHeight = 40;
	int rowPitch = 40;
	/**
	 * Only ever grows: updateLayout raises it to contentHeight / rowPitch + 1 when that is larger,
	 * starting from 7.
	 */
	private int visibleRowCount = 7;
	/**
	 * Option stock seqs of the current contract and month, in the key order of the contract's
	 * tmIFullfill map. A seq's position here is its strike index, which seqToIndex gives back for
	 * a seq.
	 */
	ArrayList<Integer> stockSeqs = null;
	/**
	 * True while a seq is in the option filter sent to StockService; releaseSubscriptions(false)
	 * clears the marks of all subscribed seqs.
	 */
	Hashtable<Integer, Boolean> subscribedFlags = null;
	Hashtable<Integer, Integer> seqToIndex = null;
	/**
	 * Per-seq push counter for the subscribed window. It starts at -1 for a newly subscribed seq
	 * and at 1 for one that was already subscribed, and it rises by one on each pushed quote;
	 * refreshSubscriptions clears it.
	 */
	Hashtable<Integer, Integer> seqStatus = null;
	/**
	 * First visible list row, kept current by the scroll listener; in combined mode it counts list
	 * rows, two per strike.
	 */
	int scrollPosition = 0;
	int lastScrollIndex = 0;
	/**
	 * Set to visibleRowCount + 1 by updateLayout; this is how many seqs are subscribed at a time.
	 */
	int visibleSlotCount = 8;
	/**
	 * One entry per subscription slot. The entry holds the seq newly subscribed there, or -1 when
	 * that seq was already subscribed or the list is shorter. slotUpdated marks slots whose seq
	 * has had its counted push.
	 */
	int[] slotSeqs;
	boolean[] slotUpdated;
	/**
	 * Number of seqs newly subscribed by the last refreshSubscriptions; StockUpdateHandler
	 * compares the count of updated slots against pendingCount - 1.
	 */
	int pendingCount = 0;
	/**
	 * Counts events in which exactly pendingCount - 1 slots are updated. On the fourth such event
	 * every slotUpdated flag is cleared and the count goes back to 0.
	 */
	int refreshCycle = 0;
	/**
	 * Seq placed in the last slot when it was newly subscribed; its first counted push forces a
	 * redraw.
	 */
	int lastSlotSeq = 0;
	/**
	 * Decimal count used for every price in the list rows, taken from the first seq's stock step
	 * in refreshSubscriptions.
	 */
	int decimalPlaces = 2;
	/**
	 * Registration id from StockService.AddHandler, -1 while unregistered; several methods
	 * register again when they find -1.
	 */
	int serviceHandle = -1;
	StockUpdateHandler stockHandler = null;
	Handler selectionHandler = null;
	Handler longClickHandler = null;
	int touchX = 0;
	/**
	 * X pixel where the left block ends: columns 0 and 1 in mode 0, column 0 in the other modes.
	 * Taps and long presses are sorted by comparing touchX or longPressX against it.
	 */
	int callPutBoundary = 0;
	int longPressX = 0;
	/**
	 * Both are set as a side effect of resolveRow, and -1 means no row is selected. selectedSide 0
	 * is the call side ([0] of a quote pair) and 1 the put side ([1]).
	 */
	int selectedRow = -1;
	int selectedSide = 0;
	int columnsPerRow = 5;
	ArrayList<StrikeGroup> strikeGroups = null;
	RelativeLayout row1Left = null;
	RelativeLayout row1Right = null;
	RelativeLayout row2Layout = null;
	SelectionBar tabBar = null;
	/**
	 * Both arrays are indexed by category id, so ids missing between the smallest and largest
	 * leave null entries.
	 */
	String[] contractLabels = null;
	int[] contractIndexes = null;
	int contractId = 0;
	PriceTextView[] spotCells = null;
	PriceTextView[] futureCells = null;
	TextView[] monthLabels = null;
	/**
	 * Both stay -1 until updateQuoteRow has centred the list on the underlying price once; setting
	 * them back to -1 asks for centring again.
	 */
	int snapshotPrice = -1;
	/**
	 * Underlying price in raw integer units. It comes from the spot's close or reference price, or
	 * from the nearest future when the spot gives none.
	 */
	int lastPrice = -1;
	int centerRow = -1;
	/**
	 * Service and seq of the stocks shown in the two header rows as found by updateSpotRow, -1
	 * when unknown.
	 */
	int spotServiceId = -1;
	int spotStockSeq = -1;
	int futureServiceId = -1;
	int futureStockSeq = -1;
	DropdownLabel yearMonthLabel = null;
	int yearMonthLeft = 0;
	int yearMonthWidth = 0;
	/**
	 * Parsed from the selected date string, one digit at offset 3 and three characters from offset
	 * 5, and used to pick the contract info entry in refreshSubscriptions.
	 */
	int yearDigit = -1;
	int monthCode = -1;
	/**
	 * Display labels of the contract's dates, built from getContractDates; yearMonthIndex points
	 * into this list and into the dropdown menu.
	 */
	List<String> yearMonthLabels = null;
	int yearMonthIndex = 0;
	TextView modeTitle = null;
	String callLabel = "買權 CALL";
	String putLabel = "賣權 PUT";
	String combinedLabel = "綜合";
	TextView callTitle = null;
	TextView putTitle = null;
	FrameLayout callTitleFrame = null;
	FrameLayout putTitleFrame = null;
	FrameLayout modeTitleFrame = null;
	MenuDialogSpinner yearMonthSpinner = null;
	Point spinnerPoint = null;
	int pendingSpinnerX = 0;
	int pendingSpinnerY = 0;
	String[] tabLabels = null;
	SpinnerCell[] tabCells = null;
	Timer refreshTimer = null;
	Handler refreshHandler = null;
	/**
	 * Counts rounds of the refresh timer that still found unloaded rows. From 3 on, the timer
	 * handler does nothing until refreshSubscriptions sets it back to 0.
	 */
	int refreshAttempts = 0;
	private final int refreshPeriodMs = 3000;
	private final int refreshDelayMs = 8000;
	boolean needsRefresh = true;
	/**
	 * True for a PM-session contract, that is a contractId at or above
	 * OptionDataManager.optPmOffset. It adds "+" to date and strike labels and is saved as
	 * mbOptPMFlag.
	 */
	boolean pmSession;
	String contractIdKey = "ContractID";
	String yearMonthKey = "YMIndex";
	int pendingLoads = 0;
	int pendingRefresh = 0;
	int pendingUpdates = 0;
	boolean firstSubscription = false;
	boolean initialized = false;
	/**
	 * Mode of the last updateLayout, -1 before the first; it decides whether views can be reused
	 * or must be rebuilt.
	 */
	int previousMode = -1;
	OptionChainAdapter adapter;
	ListView optionList;
	RelativeLayout listContainer;
	Context context;

	/**
	 * msg.what is the list position of the tapped row, sent by OptionRowView's cell click
	 * listener.
	 */
	public Handler rowClickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int w = msg.what;
			boolean showYmMenu = false;
			// A tap on the strike column in mode 0, or on column 0 in the other modes, opens the
			// year/month menu instead of selecting a row. touchX is the x of the latest touch seen
			// by onInterceptTouchEvent.
			if (viewMode == 0) {
				if (touchX > callPutBoundary && touchX < callPutBoundary + columnWidths[2]) {
					showYmMenu = true;
				}
			} else if (touchX < callPutBoundary) {
				showYmMenu = true;
			}
			if (showYmMenu) {
				if (yearMonthSpinner != null) {
					yearMonthSpinner.openMenu();
				}
			} else if (adapter != null) {
				// resolveRow also records selectedRow and selectedSide, and the next lines read
				// them.
				int[] selectedInfo = adapter.resolveRow(w);
				if ((selectionHandler != null) && (selectedInfo != null)) {
					// The snapshot carries the tapped stock and, for every list row, its seq and
					// call or put flag, so the receiver gets the whole chain with the tapped
					// entry.
					DisplayState ds = new DisplayState();
					ds.serviceId = 2;
					ds.stockSeq = selectedInfo[1];
					if (selectedSide == 0) {
						ds.optionCp = 1;
					} else {
						ds.optionCp = 2;
					}
					// Holds one seq per list row. In combined mode each strike's seq appears
					// twice, which lines up with the call/put alternation below.
					ArrayList<Integer> stkList = adapter.getFirstSeqs();
					int size = stkList.size();
					ds.count = size;
					ds.serviceIds = new int[size];
					ds.stockSeqs = new int[size];
					ds.optionCps = new int[size];
					for (int i = 0; i < size; i++) {
						ds.serviceIds[i] = 2;
						ds.stockSeqs[i] = stkList.get(i);
						if (viewMode == 3) {
							// combined rows alternate call / put
							if (i % 2 == 0) {
								ds.optionCps[i] = 1;
							} else {
								ds.optionCps[i] = 2;
							}
						} else if (selectedSide == 0) {
							ds.optionCps[i] = 1;
						} else {
							ds.optionCps[i] = 2;
						}
					}
					// The store is filled before the message is sent, so the snapshot is in place
					// when the host's handler runs.
					if (selectionHandler != null) {
						SelectionStore.setMode(4);
						SelectionStore.setSnapshot(ds);
						Message m = new Message();
						m.what = 0;
						selectionHandler.sendMessage(m);
					}
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * msg.what is the list position. The handler highlights that row and then tells the host which
	 * stock is behind it: what is the service id, arg1 the market type from the name lookup (0 if
	 * that lookup throws) and arg2 the stock seq.
	 */
	public Handler rowLongClickHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (adapter != null) {
				// highlightRow, together with longPressX set by the row's long-click listener,
				// decides in getView which cells get a border.
				adapter.setHighlightRow(msg.what);
				adapter.notifyDataSetChanged();
				int[] selectedInfo = adapter.resolveRow(msg.what);
				if ((longClickHandler != null) && (selectedInfo != null)) {
					STOCK_NAME_INFO snl = new STOCK_NAME_INFO();
					short stkMarketType = 0;
					try {
						snl.ServiceID = (byte) selectedInfo[0];
						snl.StockSeq = selectedInfo[1];
						RTStockNameInfo.GetStockNameInfo(snl);
						stkMarketType = snl.StockName.StockMarket;
					} catch (Exception e) {
					}
					Message m = Message.obtain();
					m.what = selectedInfo[0];
					m.arg1 = stkMarketType;
					m.arg2 = selectedInfo[1];
					longClickHandler.sendMessage(m);
				}
			}
			super.handleMessage(msg);
		}
	};

	RelativeLayout spotRow = null;
	RelativeLayout futureRow = null;
	RelativeLayout stopStatusRow = null;
	private TextView statusLabel = null;
	private boolean statusDirty = true;
	private boolean tradingHalted = false;
	private Paint measurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	int lastScrollRow = -1;
	int lastContractId = -1;
	int lastYearDigit = -1;
	int lastMonthCode = -1;

	/**
	 * Started on a new thread, but its only work is to post to the main looper, so the date lookup
	 * and refreshSubscriptions run on the UI thread with the views. It reads the dates for
	 * contractId and does nothing when yearMonthIndex is past the end.
	 */
	private Runnable loadContractsTask = new Runnable() {
		@Override
		public void run() {
			Looper looper = Looper.getMainLooper();
			new Handler(looper).post(new Runnable() {
				@Override
				public void run() {
					String[] result = optionDataSource.getContractDates(contractId);
					if (result != null && result.length > yearMonthIndex) {
						// Same parsing as updateLayout: the single digit at offset 3 becomes
						// yearDigit and the three characters from offset 5 become monthCode.
						yearDigit = Integer.parseInt(result[yearMonthIndex].toString().substring(3, 4));
						monthCode = Integer.parseInt(result[yearMonthIndex].toString().substring(5, 8));
						refreshSubscriptions(contractId, yearDigit, monthCode, false);
					}
				}
			});
		}
	};

	/**
	 * Filter most recently sent for the option rows. refreshSubscriptions makes a new one;
	 * releaseSubscriptions sends it once more and then drops it.
	 */
	private StockBroadcastFilter[] broadcastFilters = new StockBroadcastFilter[1];
	/**
	 * True only while StockUpdateHandler reruns updateLayout, so that run keeps the current
	 * scrollPosition instead of resetting it from centerRow.
	 */
	boolean reloading = false;
	int touchDownX = 0;
	int touchDownY = 0;

	/**
	 * Restores the contract, year/month index and PM flag from the preferences file "OptionView"
	 * (0 and false by default). It then loads categories and the contract's strike groups, creates
	 * the seq tables and registers stockHandler. No child views are built here.
	 */
	public OptionChainView(Context context) {
		super(context);
		this.context = context;
		contractId = getPrefInt(contractIdKey);
		yearMonthIndex = getPrefInt(yearMonthKey);
		getRestoreAMPMFlag();
		if (optionDataSource == null) {
			optionDataSource = new OptionDataManager(context);
		}
		List<String> cNames = new ArrayList<String>();
		List<Integer> cIds = new ArrayList<Integer>();
		optionDataSource.loadCategories(cNames, cIds);
		int cSize = cNames.size();
		strikeGroups = new ArrayList<StrikeGroup>();
		if (cSize > 0) {
			int maxId = 0;
			for (int i = 0; i < cSize; i++) {
				if (cIds.get(i) > maxId) {
					maxId = cIds.get(i);
				}
			}
			contractLabels = null;
			contractIndexes = null;
			// Arrays are sized by the largest id, not by the count. Ids 0 and 3 give length-4
			// arrays in which entries 1 and 2 stay null, which is why lookups check for null.
			contractLabels = new String[maxId + 1];
			contractIndexes = new int[maxId + 1];
			for (int i = 0; i < cSize; i++) {
				int inx = cIds.get(i).intValue();
				contractLabels[inx] = cNames.get(i);
				contractIndexes[inx] = cIds.get(i).intValue();
			}
		} else {
			// With no categories contractLabels stays null, and updateLayout tries loading again.
			GradientToast.makeMessageNoIcon(context, "未取得選擇權類別!", 1).show();
		}
		try {
			// Fills strikeGroups for the contract; a thrown exception is ignored and leaves
			// whatever was filled so far.
			optionDataSource.loadContractSelections(strikeGroups, contractId);
		} catch (Exception e) {
		}
		if (yearMonthLabels == null) {
			yearMonthLabels = new ArrayList<String>();
		} else {
			yearMonthLabels.clear();
		}
		if (seqToIndex == null) {
			seqToIndex = new Hashtable<Integer, Integer>();
		}
		if (stockSeqs == null) {
			stockSeqs = new ArrayList<Integer>();
		}
		if (subscribedFlags == null) {
			subscribedFlags = new Hashtable<Integer, Boolean>();
		}
		// Sized for the default slot count; updateLayout replaces them when more slots are needed.
		slotSeqs = new int[visibleSlotCount];
		slotUpdated = new boolean[visibleSlotCount];
		if (seqStatus == null) {
			seqStatus = new Hashtable<Integer, Integer>();
		}
		stockHandler = new StockUpdateHandler();
		if (serviceHandle == -1) {
			// Registered only while no handle is held; release sets the handle back to -1.
			serviceHandle = StockService.AddHandler(stockHandler);
		}
	}

	/**
	 * All preference helpers use the private file "OptionView", and commit writes synchronously
	 * before returning.
	 */
	public void getRestoreAMPMFlag() {
		SharedPreferences spf = context.getSharedPreferences("OptionView", Context.MODE_PRIVATE);
		pmSession = spf.getBoolean("mbOptPMFlag", false);
	}

	public void savePmFlag() {
		SharedPreferences spf = context.getSharedPreferences("OptionView", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putBoolean("mbOptPMFlag", pmSession).commit();
	}

	public int getPrefInt(String key) {
		SharedPreferences sp = context.getSharedPreferences("OptionView", Context.MODE_PRIVATE);
		return sp.getInt(key, 0);
	}

	public void putPrefInt(String key, int value) {
		SharedPreferences sp = context.getSharedPreferences("OptionView", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt(key, value).commit();
	}

	public void setTextType(int type) {
		textType = type;
	}

	/**
	 * The keys "OptionTField1" to "OptionTField3" hold the left, right and extra column modes,
	 * read as 0 when never saved.
	 */
	public int getTFieldPref(int fieldNo) {
		SharedPreferences sp = context.getSharedPreferences("OptionView", Context.MODE_PRIVATE);
		return sp.getInt("OptionTField" + fieldNo, 0);
	}

	public void putTFieldPref(int fieldNo, int valueToPut) {
		SharedPreferences sp = context.getSharedPreferences("OptionView", Context.MODE_PRIVATE);
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt("OptionTField" + fieldNo, valueToPut).commit();
	}

	/**
	 * Stores the eight sizes for views built later and updates the views that already exist.
	 * textType is passed as the unit argument of TextView.setTextSize. Only the first cell of each
	 * header row takes basePrice; the three quote cells take secondaryPrice.
	 */
	public void applyTextSizes(float basePrice, float secondaryPrice, float titleText, float labelText,
			float menuText, float tabText, float cellText, float digitText) {
		this.primaryTextSize = basePrice;
		this.secondaryTextSize = secondaryPrice;
		this.headerTextSize = titleText;
		this.dropdownTextSize = labelText;
		this.menuTextSize = menuText;
		this.tabTextSize = tabText;
		this.cellTextSize = cellText;
		this.rowTextSize = digitText;
		if (spotCells != null) {
			spotCells[0].setTextSize(textType, this.primaryTextSize);
			spotCells[1].setTextSize(textType, this.secondaryTextSize);
			spotCells[2].setTextSize(textType, this.secondaryTextSize);
			spotCells[3].setTextSize(textType, this.secondaryTextSize);
		}
		if (futureCells != null) {
			futureCells[0].setTextSize(textType, this.primaryTextSize);
			futureCells[1].setTextSize(textType, this.secondaryTextSize);
			futureCells[2].setTextSize(textType, this.secondaryTextSize);
			futureCells[3].setTextSize(textType, this.secondaryTextSize);
		}
		if (callTitle != null) {
			callTitle.setTextSize(textType, tabTextSize);
		}
		if (putTitle != null) {
			putTitle.setTextSize(textType, tabTextSize);
		}
		if (yearMonthLabel != null) {
			yearMonthLabel.setTextSize((int) dropdownTextSize);
		}
		if (modeTitle != null) {
			modeTitle.setTextSize(textType, tabTextSize);
		}
		if (yearMonthSpinner != null) {
			yearMonthSpinner.setMenuTextSize((int) menuTextSize);
		}
		if (tabCells != null) {
			for (int i = 0; i < 5; i++) {
				if (tabCells[i] != null)
					tabCells[i].setCellTextSize(textType, cellTextSize);
			}
		}
	}

	public void setSelectedHandler(Handler h) {
		selectionHandler = h;
	}

	public void setLongClickedHandler(Handler h) {
		longClickHandler = h;
	}

	public void setActionBarW(int h) {
		menuOffset = h;
	}

	/**
	 * Returns the current contract, date index, row and side, or null when no row is selected. In
	 * combined mode selectedRow is the strike index, half the list position.
	 */
	public AssignOptionsOrder getAssignOptionsOrder() {
		if (selectedRow < 0) {
			return null;
		}
		AssignOptionsOrder aoo = new AssignOptionsOrder();
		aoo.contractId = contractId;
		aoo.yearMonthIndex = yearMonthIndex;
		aoo.selectedRow = selectedRow;
		aoo.selectedSide = selectedSide;
		return aoo;
	}

	public boolean getOptPMFlag() {
		return (pmSession);
	}

	/**
	 * Sends the last option filter once more and drops it, then unregisters from StockService. It
	 * also stops the flash timer and the refresh timer, and finally sends the index filters with
	 * value 0 for the contract.
	 */
	public void release() {
		releaseSubscriptions(true);
		StockService.RemoveHandler(serviceHandle);
		serviceHandle = -1;
		if (adapter != null) {
			adapter.stopFlashTimer();
			adapter = null;
		}
		if (stockHandler != null) {
			stockHandler = null;
		}
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (refreshHandler != null) {
			refreshHandler = null;
		}
		unsubscribeIndexes(this.contractId);
	}

	/**
	 * On becoming visible it restarts the refresh timer and scrolls back to scrollPosition. On any
	 * other visibility it saves the contract, date index and PM flag and stops that timer; the
	 * adapter's flash timer keeps running.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (visibility == VISIBLE) {
			startRefreshTimer();
			if (adapter != null) {
				if (scrollPosition > 0 && scrollPosition < adapter.getCount()) {
					optionList.setSelection(scrollPosition);
				}
			}
		} else {
			putPrefInt(contractIdKey, contractId);
			putPrefInt(yearMonthKey, yearMonthIndex);
			savePmFlag();
			if (refreshTimer != null) {
				refreshTimer.cancel();
				refreshTimer = null;
			}
			if (refreshHandler != null) {
				refreshHandler = null;
			}
		}
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * Entry point for size or mode changes. It sets column widths and row heights, then takes one
	 * of two paths. If only the title changes (same mode, or both old and new mode in 1 to 3) it
	 * reuses the existing views. Otherwise it removes everything and rebuilds the header rows,
	 * title row, tab bar and list.
	 */
	public void updateLayout(int wSize, int hSize, int mode) {
		if (serviceHandle == -1) {
			serviceHandle = StockService.AddHandler(stockHandler);
		}
		viewMode = mode;
		contentWidth = wSize;
		contentHeight = hSize;
		for (int i = 0; i < columnWidths.length; i++) {
			// Each column gets an equal share, and the centre column absorbs the remainder below.
			// contentWidth 1083 with padding 2 gives 216 per column and a rowLeftOffset of 1.
			columnWidths[i] = (contentWidth - outerPadding) / 5;
		}
		rowLeftOffset = contentWidth - columnWidths[1] * 5 - outerPadding;
		// Example: a primaryTextSize of 20 gives 30 for both heights. With contentHeight 600 that
		// makes 600 / 30 + 1 = 21 rows and 22 subscription slots.
		headerRowHeight = (int) (primaryTextSize / 2f + primaryTextSize);
		rowPitch = (int) (primaryTextSize + primaryTextSize / 2f);
		int vCounts = contentHeight / rowPitch + 1;
		if (vCounts > visibleRowCount) {
			visibleRowCount = vCounts;
		}
		visibleSlotCount = visibleRowCount + 1;
		// The slot arrays are replaced only when too short; they never shrink.
		if (slotSeqs.length < visibleSlotCount) {
			slotSeqs = null;
			slotUpdated = null;
			slotSeqs = new int[visibleSlotCount];
			slotUpdated = new boolean[visibleSlotCount];
		}
		rowHeight = rowPitch;
		listExtraHeight = 0;
		// The centre column takes the width remainder. Mode 0 keeps the strike in column 2, and
		// modes 1 to 3 keep it in column 0.
		if (viewMode == 0) {
			centerColumn = 2;
			columnWidths[centerColumn] += rowLeftOffset;
			callPutBoundary = columnWidths[0] + columnWidths[1];
		} else {
			centerColumn = 0;
			columnWidths[centerColumn] += rowLeftOffset;
			callPutBoundary = columnWidths[centerColumn];
		}
		if (spinnerPoint == null) {
			spinnerPoint = new Point();
		}
		spinnerPoint.y = headerRowHeight * 3;
		// Outside a reload the list opens with three rows above centerRow, or at the top when
		// centerRow is 3 or less.
		if (!reloading) {
			if (centerRow > 3) {
				scrollPosition = centerRow - 3;
			} else {
				scrollPosition = 0;
			}
		}
		// Entering or leaving combined mode changes how many list rows each strike has. Centring
		// is therefore reset and the subscriptions rebuilt with reloadTag set, which refills the
		// adapter.
		if (previousMode != -1 && (viewMode == 3 || previousMode == 3)) {
			snapshotPrice = -1;
			centerRow = -1;
			releaseSubscriptions(true);
			refreshSubscriptions(contractId, yearDigit, monthCode, true);
		}
		if (previousMode != -1 && (viewMode == previousMode || (viewMode != 0 && previousMode != 0))) {
			// same column layout: reuse the existing views
			if (viewMode == 1) {
				modeTitle.setText(callLabel);
			} else if (viewMode == 2) {
				modeTitle.setText(putLabel);
			} else if (viewMode == 3) {
				String titleLabel = combinedLabel + "(" + callLabel + "-" + putLabel + ")";
				modeTitle.setText(titleLabel);
			}
			// Clears any highlight. When no adapter exists yet, it is created and attached here,
			// and setContractAndYearMonth reloads data, though that only does work once a contract
			// has been subscribed before.
			if (adapter != null) {
				adapter.setHighlightRow(-1);
				selectedRow = -1;
				adapter.notifyDataSetChanged();
			} else {
				adapter = new OptionChainAdapter(context);
				optionList.setAdapter(adapter);
				adapter.setClickHandler(rowClickHandler);
				adapter.setLongClickHandler(rowLongClickHandler);
				setContractAndYearMonth(contractId);
			}
			previousMode = viewMode;
			if (mode == 0) {
				tabBar.setDrawRect(-1);
			} else {
				tabBar.setDrawRect(columnSet);
			}
			tabBar.setBackgroundColor(-1154338254);
			updateSpotRow(contractId);
			// Resubscribing with reloadTag refills the adapter in the new mode's row layout.
			releaseSubscriptions(true);
			refreshSubscriptions(contractId, yearDigit, monthCode, true);
			return;
		}
		// Full rebuild: every child view is removed and re-added in order, first the header rows,
		// then the title row, the tab bar and the list.
		this.removeAllViews();
		previousMode = viewMode;
		// When the constructor found no categories, loading is tried again. If there are still
		// none, one-element arrays holding null are created.
		if (contractLabels == null) {
			List<String> cNames = new ArrayList<String>();
			List<Integer> cIds = new ArrayList<Integer>();
			optionDataSource.loadCategories(cNames, cIds);
			int cSize = cNames.size();
			if (cSize > 0) {
				int maxId = 0;
				for (int i = 0; i < cSize; i++) {
					if (cIds.get(i) > maxId) {
						maxId = cIds.get(i);
					}
				}
				contractLabels = null;
				contractIndexes = null;
				contractLabels = new String[maxId + 1];
				contractIndexes = new int[maxId + 1];
				for (int i = 0; i < cSize; i++) {
					int inx = cIds.get(i);
					contractLabels[inx] = cNames.get(i);
					contractIndexes[inx] = cIds.get(i);
				}
			} else {
				contractLabels = new String[1];
				contractIndexes = new int[1];
			}
			try {
				optionDataSource.loadContractSelections(strikeGroups, contractId);
			} catch (Exception e) {
			}
		}
		// Each date string ends in a week digit. A 0 means a monthly series; any other digit
		// replaces that character with "W" and the digit, so a string ending in "2" loses it and
		// gains "W2". In a PM session "+" is appended. yearMonthIndex falls back to 0 when it is
		// past the end or its entry is null.
		String[] result = optionDataSource.getContractDates(contractId);
		if (yearMonthIndex >= result.length) {
			yearMonthIndex = 0;
		}
		if (result.length > 0) {
			yearMonthLabels.clear();
			for (int i = 0; i < result.length; i++) {
				if (result[i] != null) {
					int week = Integer.valueOf(result[i].substring(result[i].length() - 1, result[i].length()));
					String titleLabel = result[i].substring(0, result[i].length() - 1);
					if (week != 0) {
						titleLabel += "W" + week;
					}
					if (pmSession) {
						titleLabel += "+";
					}
					yearMonthLabels.add(titleLabel);
				}
			}
			if (result[yearMonthIndex] == null) {
				yearMonthIndex = 0;
			}
			yearDigit = Integer.parseInt(result[yearMonthIndex].toString().substring(3, 4));
			monthCode = Integer.parseInt(result[yearMonthIndex].toString().substring(5, 8));
		} else {
			yearMonthLabels.clear();
			GradientToast.makeMessageNoIcon(context, "未取得選擇權年/月!", 1).show();
		}
		setRow1Position(centerColumn);
		buildModeRow(viewMode, centerColumn);
		buildTabBar(viewMode, centerColumn);
		if (adapter == null) {
			adapter = new OptionChainAdapter(context);
		} else {
			adapter.setHighlightRow(-1);
			selectedRow = -1;
		}
		// The list and its scroll listener are made only once, and that first build also starts
		// loadContractsTask, which fills the list. Later rebuilds reuse the list with the current
		// adapter.
		if (optionList == null) {
			optionList = new ListView(context);
			int d = new ResourceHelper(context).getDrawableId("selectednone");
			optionList.setBackgroundColor(0);
			optionList.setDividerHeight(-1);
			optionList.setScrollbarFadingEnabled(false);
			optionList.setSelector(d);
			optionList.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					// In combined mode this is a list row; refreshSubscriptions halves it to get a
					// strike index.
					scrollPosition = firstVisibleItem;
					if (scrollPosition < 0)
						scrollPosition = 0;
				}

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// Row subscriptions are dropped and the new window subscribed only when
					// scrolling stops on a different first row, so a fling costs one
					// resubscription.
					if (scrollState == SCROLL_STATE_IDLE && lastScrollRow != scrollPosition) {
						releaseSubscriptions(false);
						refreshSubscriptions(contractId, yearDigit, monthCode, false);
						lastScrollRow = scrollPosition;
					}
				}
			});
			new Thread(null, loadContractsTask, "").start();
		}
		optionList.setAdapter(adapter);
		adapter.setLongClickHandler(rowLongClickHandler);
		adapter.setClickHandler(rowClickHandler);
		if (listContainer == null) {
			listContainer = new RelativeLayout(context);
			listContainer.setBackgroundColor(OptionList.listBackground);
		} else {
			listContainer.removeAllViews();
		}
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		listContainer.addView(optionList, rllp);
		// The list area holds visibleRowCount rows. Its top sits below the three header rows and
		// the tab bar, whose height is rowPitch + 10.
		rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				rowHeight * visibleRowCount + listExtraHeight);
		rllp.topMargin = headerRowHeight * 3 + rowPitch + 10;
		addView(listContainer, rllp);
	}

	/**
	 * Asks whether trading for the contract is stopped and reads the deal flag of the chain's
	 * first seq, then writes the matching status text. The stop query takes precedence over
	 * FutureFlag 1, 2 and 3, and any other flag means no status. While a status applies, the
	 * status row replaces the spot row.
	 */
	public void refreshStopStatus() {
		boolean hasStopTrade = false;
		STOCK_QUERY_OPT_STOP_DEAL spDeal = new STOCK_QUERY_OPT_STOP_DEAL();
		spDeal.serviceId = 2;
		spDeal.queryType = 0;
		// Contract ids at or above optPmOffset are PM-session ids: the offset is removed to get
		// the contract index and AMPMFlag is set. For example, optPmOffset + 3 queries contract 3
		// with AMPMFlag true.
		if (contractId >= OptionDataManager.optPmOffset) {
			spDeal.contractIdx = (byte) (contractId - OptionDataManager.optPmOffset);
			spDeal.AMPMFlag = true;
		} else {
			spDeal.contractIdx = (byte) contractId;
			spDeal.AMPMFlag = false;
		}
		RTStockNameInfo.GetOptIsStopDeal(spDeal);
		STOCK_DEAL_FLAG stkDFlag = new STOCK_DEAL_FLAG();
		stkDFlag.ServiceID = 2;
		// With an empty chain StkSeq keeps its default value.
		if (stockSeqs.size() > 0) {
			stkDFlag.StkSeq = stockSeqs.get(0);
		}
		RTStockDataInfo.GetStockDealFlag(stkDFlag);
		if (spDeal.isStop) {
			if (statusLabel != null) {
				statusLabel.setText("暫停交易");
				hasStopTrade = true;
			}
		} else if (stkDFlag.FutureFlag == 1) {
			if (statusLabel != null) {
				statusLabel.setText("試撮狀態");
				hasStopTrade = true;
			}
		} else if (stkDFlag.FutureFlag == 2) {
			if (statusLabel != null) {
				statusLabel.setText("禁刪狀態");
				hasStopTrade = true;
			}
		} else if (stkDFlag.FutureFlag == 3) {
			if (statusLabel != null) {
				statusLabel.setText("暫停狀態");
				hasStopTrade = true;
			}
		}
		// Visibility changes only when the halted state flips, or on the first call while
		// statusDirty is still true, so repeated calls in the same state touch no views.
		if (spotRow != null && stopStatusRow != null) {
			if (hasStopTrade) {
				if (!tradingHalted || statusDirty) {
					tradingHalted = true;
					statusDirty = false;
					spotRow.setVisibility(INVISIBLE);
					stopStatusRow.setVisibility(VISIBLE);
				}
			} else if (tradingHalted || statusDirty) {
				tradingHalted = false;
				statusDirty = false;
				spotRow.setVisibility(VISIBLE);
				stopStatusRow.setVisibility(INVISIBLE);
			}
		}
	}

	/**
	 * Writes only the name cells (index 0) of the spot and nearest-future rows and records their
	 * service and seq; updateQuoteRow writes the price cells. It needs setRow1Position to have
	 * created spotCells and futureCells.
	 */
	public void updateSpotRow(int cSeq) {
		STOCK_SPOT_INFO ssi = new STOCK_SPOT_INFO();
		ssi.ServiceID = 2;
		ssi.SpotFlag = 0;
		if (cSeq >= OptionDataManager.optPmOffset) {
			ssi.ContractID = (short) (cSeq - OptionDataManager.optPmOffset);
		} else
			ssi.ContractID = (short) cSeq;
		RTStockNameInfo.GetOptionSpotInfo(ssi);
		spotServiceId = -1;
		spotStockSeq = -1;
		futureServiceId = -1;
		futureStockSeq = -1;
		STOCK_NAME_INFO snl = new STOCK_NAME_INFO();
		// SpotFlag 1 means the spot info names no spot stock, so the name is blanked and the spot
		// ids stay -1.
		if (ssi.SpotFlag == 1) {
			spotCells[0].setText("");
		} else {
			snl = new STOCK_NAME_INFO();
			snl.ServiceID = ssi.SpotServiceID;
			snl.StockSeq = ssi.SpotStockSeq;
			RTStockNameInfo.GetStockNameInfo(snl);
			spotServiceId = snl.ServiceID;
			spotStockSeq = snl.StockSeq;
			// a label ending in an upper-case letter has no spot quote of its own
			boolean letterMode = false;
			// letterMode is decided from the label of this.contractId, while the label shown is
			// that of cSeq; every call in this class passes contractId, so they agree.
			if (contractLabels != null && this.contractId < contractLabels.length && contractLabels[this.contractId] != null) {
				String label = contractLabels[this.contractId];
				char lastChar = label.charAt(label.length() - 1);
				if (lastChar >= 'A' && lastChar <= 'Z') {
					letterMode = true;
				}
			}
			if (letterMode) {
				if (contractLabels != null && cSeq < contractLabels.length && contractLabels[cSeq] != null) {
					String label = contractLabels[cSeq];
					float fitSize = fitTextSize(primaryTextSize, label);
					spotCells[0].setTextSize(textType, fitSize);
					spotCells[0].setText(label);
				}
			} else if (snl.StockName.StockDel == 1) {
				spotCells[0].setTextSize(textType, primaryTextSize);
				spotCells[0].setText("-----");
			} else {
				String tempLabel = new String(snl.StockName.StockName);
				float fitSize = fitTextSize(primaryTextSize, tempLabel);
				spotCells[0].setTextSize(textType, fitSize);
				spotCells[0].setText(tempLabel);
			}
		}
		INDEX_NEAREST_FUTURE inf = new INDEX_NEAREST_FUTURE();
		inf.ServiceID = ssi.SpotServiceID;
		// With SpotFlag 1 the nearest future is looked up by the first three SpotID characters,
		// otherwise by the index seq.
		if (ssi.SpotFlag == 1 && ssi.SpotID.toString().length() > 2) {
			inf.FutureID[0] = ssi.SpotID[0];
			inf.FutureID[1] = ssi.SpotID[1];
			inf.FutureID[2] = ssi.SpotID[2];
		} else {
			inf.IndexSeq = ssi.SpotStockSeq;
		}
		if (cSeq >= OptionDataManager.optPmOffset) {
			inf.PMFlag = true;
		} else
			inf.PMFlag = false;
		RTStockNameInfo.GetIndexMapNearestFuturSeq(inf);
		snl.ServiceID = inf.ServiceID;
		snl.StockSeq = inf.StkSeq;
		RTStockNameInfo.GetStockNameInfo(snl);
		// For service 5 the last two characters of the future's name are dropped before display,
		// and the future ids are not recorded.
		if (inf.ServiceID == 5) {
			if (snl.StockName.StockDel == 1) {
				futureCells[0].setTextSize(textType, primaryTextSize);
				futureCells[0].setText("-----");
			} else {
				String fullName = new String(snl.StockName.StockName);
				String tempLabel = fullName.substring(0, fullName.length() - 2);
				float fitSize = fitTextSize(primaryTextSize, tempLabel);
				futureCells[0].setTextSize(textType, fitSize);
				futureCells[0].setText(tempLabel);
			}
		} else if (snl.StockName != null) {
			if (snl.StockName.StockDel == 1) {
				futureCells[0].setTextSize(textType, primaryTextSize);
				futureCells[0].setText("-----");
			} else {
				String tempLabel = new String(snl.StockName.StockName);
				float fitSize = fitTextSize(primaryTextSize, tempLabel);
				futureCells[0].setTextSize(textType, fitSize);
				futureCells[0].setText(tempLabel);
			}
			futureServiceId = snl.ServiceID;
			futureStockSeq = snl.StockSeq;
		}
	}

	/**
	 * Lowers the size by one at a time from baseSize until the label fits a sixth of contentWidth
	 * (contentWidth / 2 / 3 in integers); with contentWidth 1080 the limit is 180 pixels. Before
	 * layout, the limit is the width of a fixed four-character sample at baseSize. A label that
	 * already fits gets baseSize back.
	 */
	private float fitTextSize(float baseSize, String label) {
		if (label == null) {
			return baseSize;
		}
		measurePaint.setTextSize(baseSize);
		float maxWidth;
		if (contentWidth > 0) {
			maxWidth = contentWidth / 2 / 3;
		} else {
			maxWidth = measurePaint.measureText("加權指近");
		}
		float fittedSize = baseSize;
		if (measurePaint.measureText(label) > maxWidth) {
			do {
				fittedSize -= 1;
				measurePaint.setTextSize(fittedSize);
			} while (measurePaint.measureText(label) > maxWidth);
		}
		return fittedSize;
	}

	/**
	 * Fills the price, change and volume cells of both header rows from current stock data and
	 * keeps lastPrice. The first time a price is known, it also centres the list on that price and
	 * resubscribes. Spots with StockAttrib 2 use setPair, setChangeSimple and setIndexVolText
	 * instead of the stepped formatters.
	 */
	void updateQuoteRow(int cSeq) {
		STOCK_SPOT_INFO ssi = new STOCK_SPOT_INFO();
		ssi.ServiceID = 2;
		ssi.SpotFlag = 0;
		if (cSeq >= OptionDataManager.optPmOffset) {
			ssi.ContractID = (short) (cSeq - OptionDataManager.optPmOffset);
		} else
			ssi.ContractID = (short) cSeq;
		RTStockNameInfo.GetOptionSpotInfo(ssi);
		STOCK_DATA sd = new STOCK_DATA();
		sd.ServiceID = ssi.SpotServiceID;
		sd.StkSeq = ssi.SpotStockSeq;
		sd.InfoFlag = -1L;
		RTStockDataInfo.GetStockData(sd);
		STOCK_NAME_INFO snl = new STOCK_NAME_INFO();
		snl.ServiceID = ssi.SpotServiceID;
		snl.StockSeq = ssi.SpotStockSeq;
		RTStockNameInfo.GetStockNameInfo(snl);
		// A close of Integer.MIN_VALUE is treated as no close, and the reference price is used
		// instead.
		lastPrice = (int) sd.Close;
		if (lastPrice == Integer.MIN_VALUE) {
			lastPrice = (int) sd.Refp;
		}
		boolean letterMode = false;
		if (contractLabels != null && this.contractId < contractLabels.length && contractLabels[this.contractId] != null) {
			String label = contractLabels[this.contractId];
			char lastChar = label.charAt(label.length() - 1);
			if (lastChar >= 'A' && lastChar <= 'Z') {
				letterMode = true;
			}
		}
		// With no spot stock, or a contract whose label ends in a capital letter, the three spot
		// quote cells are reset instead of filled.
		if (ssi.SpotFlag == 1 || letterMode) {
			for (int j = 1; j < 4; j++)
				spotCells[j].resetState();
		} else {
			if (snl.StockName.StockAttrib == 2) {
				spotCells[1].setPair(sd.Close, sd.Refp, true);
			} else
				spotCells[1].setPricePair(sd.Close, sd.Refp, true,
						CStkStep.StkGetDotNum(snl.ServiceID, snl.StockName.StockStep));
			if (snl.StockName.StockAttrib == 2) {
				spotCells[2].setChangeSimple(sd.Close, sd.Refp, 1L);
			} else
				spotCells[2].setChange(sd.Close, sd.Refp, 1L, CStkStep.StkGetDotNum(snl.ServiceID, snl.StockName.StockStep));
			if (snl.StockName.StockAttrib == 2) {
				spotCells[3].setIndexVolText(sd.VolTot);
			} else
				spotCells[3].setVolumeColored(sd.VolTot, -1128192);
		}
		INDEX_NEAREST_FUTURE inf = new INDEX_NEAREST_FUTURE();
		inf.ServiceID = ssi.SpotServiceID;
		if (ssi.SpotFlag == 1 && ssi.SpotID.toString().length() >= 3) {
			inf.FutureID[0] = ssi.SpotID[0];
			inf.FutureID[1] = ssi.SpotID[1];
			inf.FutureID[2] = ssi.SpotID[2];
		} else {
			inf.IndexSeq = ssi.SpotStockSeq;
		}
		if (cSeq >= OptionDataManager.optPmOffset) {
			inf.PMFlag = true;
		} else
			inf.PMFlag = false;
		RTStockNameInfo.GetIndexMapNearestFuturSeq(inf);
		sd.ServiceID = inf.ServiceID;
		sd.StkSeq = inf.StkSeq;
		sd.InfoFlag = -1L;
		RTStockDataInfo.GetStockData(sd);
		STOCK_NAME_INFO futureName = new STOCK_NAME_INFO();
		futureName.ServiceID = inf.ServiceID;
		futureName.StockSeq = inf.StkSeq;
		RTStockNameInfo.GetStockNameInfo(futureName);
		futureCells[1].setPricePair(sd.Close, sd.Refp, true,
				CStkStep.StkGetDotNum(futureName.ServiceID, futureName.StockName.StockStep));
		futureCells[2].setChange(sd.Close, sd.Refp, 1L, CStkStep.StkGetDotNum(futureName.ServiceID, futureName.StockName.StockStep));
		futureCells[3].setVolumeColored(sd.VolTot, -1128192);
		boolean usingFuture = false;
		// A spot with no usable price hands over to the nearest future's close or reference, and
		// usingFuture makes the decimal count come from the future.
		if (lastPrice <= 0) {
			lastPrice = (int) sd.Close;
			if (lastPrice == Integer.MIN_VALUE) {
				lastPrice = (int) sd.Refp;
			}
			usingFuture = true;
		}
		// Centring happens once. snapshotPrice is set before the nested refreshSubscriptions, so
		// that method's own call to updateQuoteRow skips this block.
		if (snapshotPrice < 0 && lastPrice > 0 && centerRow < 0 && adapter != null) {
			ArrayList<String> labelList = adapter.getLabels();
			int strikeInx = 0;
			if (contractId < strikeGroups.size() && yearMonthIndex < strikeGroups.get(contractId).strikeIndexes.size()) {
				strikeInx = strikeGroups.get(contractId).strikeIndexes.get(yearMonthIndex);
			}
			int dotNum;
			if (usingFuture) {
				dotNum = optionDataSource.getStockDotNum(futureServiceId, futureStockSeq);
			} else {
				dotNum = optionDataSource.getStockDotNum(spotServiceId, spotStockSeq);
			}
			if (dotNum < 0)
				dotNum = 0;
			// Example: lastPrice 1723456 with 2 decimals is 17234.56. Labels "172000" and "172500"
			// with strike index 1 become 17200.0 and 17250.0, so centerRow is the row of 17250 and
			// the list opens three rows above it. If no strike is above the price, nothing changes
			// and a later call tries again.
			float stkIndexValue = (float) (lastPrice / Math.pow(10, dotNum));
			boolean firstTimeFound = false;
			// center the list on the first strike above the underlying price
			for (int i = 0; i < labelList.size(); i++) {
				double strike = Integer.valueOf(labelList.get(i)).intValue();
				float p = (float) (strike / Math.pow(10, strikeInx));
				if (p > stkIndexValue) {
					firstTimeFound = true;
					centerRow = i;
					scrollPosition = centerRow - 3;
					if (scrollPosition > 0 && scrollPosition < adapter.getCount()) {
						// Setting the same adapter again resets the list before setSelection jumps
						// to the row.
						optionList.setAdapter(optionList.getAdapter());
						optionList.setSelection(scrollPosition);
					}
					adapter.notifyDataSetChanged();
					break;
				}
			}
			if (firstTimeFound) {
				snapshotPrice = lastPrice;
				releaseSubscriptions(false);
				refreshSubscriptions(contractId, yearDigit, monthCode, false);
			}
		}
	}

	/**
	 * Builds the two header rows. row1Left at the top holds the spot row with the status row
	 * stacked over it, and row1Right below holds the nearest-future row. Each row is a name cell
	 * plus three quote cells. It then subscribes the spot and future and fills them, so contractId
	 * must be set first.
	 */
	public void setRow1Position(int cSetId) {
		if (row1Left == null) {
			row1Left = new RelativeLayout(context);
		} else {
			row1Left.removeAllViews();
		}
		if (row1Right == null) {
			row1Right = new RelativeLayout(context);
		} else {
			row1Right.removeAllViews();
		}
		row1Left.setBackgroundColor(OptionList.headerBackground);
		row1Right.setBackgroundColor(OptionList.headerBackground);
		if (spotRow == null) {
			spotRow = new RelativeLayout(context);
			// Ids come from viewIdCounter + idBase so that RIGHT_OF rules can refer to the
			// previous cell.
			spotRow.setId(++viewIdCounter + idBase);
		} else {
			spotRow.removeAllViews();
		}
		if (futureRow == null) {
			futureRow = new RelativeLayout(context);
		} else {
			futureRow.removeAllViews();
		}
		if (stopStatusRow == null) {
			stopStatusRow = new RelativeLayout(context);
		} else {
			stopStatusRow.removeAllViews();
		}
		if (monthLabels == null) {
			monthLabels = new TextView[2];
		}
		// An empty full-width TextView is added first to each of the two rows, under its cells.
		for (int i = 0; i < 2; i++) {
			monthLabels[i] = new TextView(context);
			monthLabels[i].setWidth(contentWidth);
		}
		spotRow.addView(monthLabels[0]);
		futureRow.addView(monthLabels[1]);
		if (spotCells == null) {
			spotCells = new PriceTextView[4];
		}
		for (int i = 0; i < 4; i++) {
			spotCells[i] = new PriceTextView(context);
			spotCells[i].setId(++viewIdCounter + idBase);
			if (i == 0) {
				spotCells[i].setTextSize(textType, primaryTextSize);
			} else {
				spotCells[i].setTextSize(textType, secondaryTextSize);
				spotCells[i].setBgMode(OptionList.isLightMode);
			}
		}
		if (futureCells == null) {
			futureCells = new PriceTextView[4];
		}
		for (int i = 0; i < 4; i++) {
			futureCells[i] = new PriceTextView(context);
			futureCells[i].setId(++viewIdCounter + idBase);
			if (i == 0) {
				futureCells[i].setTextSize(textType, primaryTextSize);
			} else {
				futureCells[i].setTextSize(textType, secondaryTextSize);
				futureCells[i].setBgMode(OptionList.isLightMode);
			}
		}
		statusLabel = new TextView(context);
		statusLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		statusLabel.setPadding(5, 0, 0, 0);
		statusLabel.setTextSize(textType, primaryTextSize);
		statusLabel.setTextColor(-1237980);
		for (int i = 0; i < 4; i++) {
			if (i == 0) {
				spotCells[i].setPadding(10, 0, 0, 0);
				futureCells[i].setPadding(10, 0, 0, 0);
				spotCells[i].setGravity(Gravity.LEFT);
				futureCells[i].setGravity(Gravity.LEFT);
				spotCells[i].setTextColor(OptionList.headerTextColor);
				futureCells[i].setTextColor(OptionList.headerTextColor);
				// Width example for contentWidth 1080: the name cell is 270 + 15 = 285 and each
				// quote cell 270 - 5 = 265, so 285 + 3 × 265 fills exactly 1080. The last cell is
				// pinned to the right edge.
				RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(contentWidth / 4 + 15, headerRowHeight);
				spotRow.addView(spotCells[i], rllp);
				rllp = new RelativeLayout.LayoutParams(contentWidth / 4 + 15, headerRowHeight);
				futureRow.addView(futureCells[i], rllp);
			} else if (i == 1) {
				spotCells[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				futureCells[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				spotCells[i].setPadding(5, 0, 0, 0);
				futureCells[i].setPadding(5, 0, 0, 0);
				RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(contentWidth / 4 - 5, headerRowHeight);
				rllp.addRule(RelativeLayout.RIGHT_OF, spotCells[i - 1].getId());
				spotRow.addView(spotCells[i], rllp);
				rllp = new RelativeLayout.LayoutParams(contentWidth / 4 - 5, headerRowHeight);
				rllp.addRule(RelativeLayout.RIGHT_OF, futureCells[i - 1].getId());
				futureRow.addView(futureCells[i], rllp);
			} else if (i == 2) {
				spotCells[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				futureCells[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				spotCells[i].setPadding(5, 0, 5, 0);
				futureCells[i].setPadding(5, 0, 5, 0);
				RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(contentWidth / 4 - 5, headerRowHeight);
				rllp.addRule(RelativeLayout.RIGHT_OF, spotCells[i - 1].getId());
				spotRow.addView(spotCells[i], rllp);
				rllp = new RelativeLayout.LayoutParams(contentWidth / 4 - 5, headerRowHeight);
				rllp.addRule(RelativeLayout.RIGHT_OF, futureCells[i - 1].getId());
				futureRow.addView(futureCells[i], rllp);
			} else {
				spotCells[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				futureCells[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				spotCells[i].setPadding(5, 0, 5, 0);
				futureCells[i].setPadding(5, 0, 5, 0);
				RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(contentWidth / 4 - 5, headerRowHeight);
				rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				spotRow.addView(spotCells[i], rllp);
				rllp = new RelativeLayout.LayoutParams(contentWidth / 4 - 5, headerRowHeight);
				rllp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				futureRow.addView(futureCells[i], rllp);
			}
		}
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, headerRowHeight);
		stopStatusRow.addView(statusLabel, rllp);
		// The cells must exist before these calls, which write into them.
		subscribeIndexes(contractId);
		updateSpotRow(contractId);
		updateQuoteRow(contractId);
		rllp = new RelativeLayout.LayoutParams(contentWidth, headerRowHeight);
		if (cSetId == 2) {
			row1Left.addView(spotRow, rllp);
			row1Left.addView(stopStatusRow, rllp);
			RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(contentWidth, headerRowHeight);
			rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			row1Right.addView(futureRow, rightLp);
		} else {
			row1Left.addView(spotRow, rllp);
			row1Left.addView(stopStatusRow, rllp);
			RelativeLayout.LayoutParams rightLp = new RelativeLayout.LayoutParams(contentWidth, headerRowHeight);
			rightLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			row1Right.addView(futureRow, rightLp);
		}
		rllp = new RelativeLayout.LayoutParams(contentWidth, headerRowHeight);
		rllp.topMargin = 0;
		// row1Left fills the first header row and row1Right the second, headerRowHeight below it.
		addView(row1Left, rllp);
		rllp = new RelativeLayout.LayoutParams(contentWidth, headerRowHeight);
		rllp.topMargin = headerRowHeight;
		addView(row1Right, rllp);
		refreshStopStatus();
	}

	/**
	 * Lays out the third header row, headerRowHeight * 2 from the top. In mode 0 it holds the call
	 * title, the year/month dropdown over the strike column and the put title; otherwise the
	 * dropdown over column 0 and one title for the mode. It also configures yearMonthSpinner, the
	 * menu that the dropdown and strike-column taps open.
	 */
	public void buildModeRow(int mode, int cSetId) {
		if (row2Layout == null) {
			row2Layout = new RelativeLayout(context);
		} else {
			row2Layout.removeAllViews();
		}
		ResourceHelper rh = new ResourceHelper(context);
		int bgId = rh.getDrawableId("options_row2");
		int yeaMonId = rh.getDrawableId("options_row_month");
		row2Layout.setBackgroundResource(yeaMonId);
		if (yearMonthLabel == null) {
			yearMonthLabel = new DropdownLabel(context);
			// Tapping the label opens the menu and hides the arrow; the menu callback shows the
			// arrow again.
			yearMonthLabel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (yearMonthSpinner != null) {
						yearMonthSpinner.openMenu();
					}
					if (yearMonthLabel != null) {
						yearMonthLabel.setRectVisible(false);
					}
				}
			});
		}
		yearMonthLabel.setTextSize((int) cellTextSize);
		yearMonthLabel.setRectVisible(true);
		if (mode == 0) {
			int leftWidth = columnWidths[0] + columnWidths[1];
			int rightWidth = columnWidths[3] + columnWidths[4];
			if (callTitleFrame == null) {
				callTitleFrame = new FrameLayout(context);
				callTitleFrame.setBackgroundResource(bgId);
			} else {
				callTitleFrame.removeAllViews();
			}
			if (putTitleFrame == null) {
				putTitleFrame = new FrameLayout(context);
				putTitleFrame.setBackgroundResource(bgId);
			} else {
				putTitleFrame.removeAllViews();
			}
			if (callTitle == null) {
				callTitle = new TextView(context);
				callTitle.setText(callLabel);
				callTitle.setTextColor(0xff000000);
				callTitle.setPadding(0, -6, 0, 0);
			} else {
				callTitle.setText(callLabel);
			}
			callTitle.setTextSize(textType, tabTextSize);
			if (putTitle == null) {
				putTitle = new TextView(context);
				putTitle.setText(putLabel);
				putTitle.setTextColor(0xff000000);
				putTitle.setPadding(0, -6, 0, 0);
			} else {
				putTitle.setText(putLabel);
			}
			putTitle.setTextSize(textType, tabTextSize);
			callTitleFrame.addView(callTitle, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER));
			putTitleFrame.addView(putTitle, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER));
			// Example for contentWidth 1083 (columns 216, 216, 217, 216, 216): the call title is
			// 432 - 25 = 407 wide. The dropdown starts at 432 - 1 - 25 + 3 = 409 and is 217 + 1 -
			// 6 + 50 = 262 wide, and the put title starts at 432 + 217 + 25 = 674.
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(leftWidth - labelWidth / 2, headerRowHeight);
			yearMonthWidth = columnWidths[cSetId] + gapWidth;
			RelativeLayout.LayoutParams rlpYM = new RelativeLayout.LayoutParams(
					yearMonthWidth - 6 + labelWidth, headerRowHeight - 4);
			yearMonthLabel.setSize(yearMonthWidth - 6 + labelWidth, headerRowHeight - 4);
			if (yearMonthIndex < yearMonthLabels.size()) {
				yearMonthLabel.setLabelText(yearMonthLabels.get(yearMonthIndex));
			}
			RelativeLayout.LayoutParams rlpPut = new RelativeLayout.LayoutParams(rightWidth, headerRowHeight);
			rllp.leftMargin = 0;
			row2Layout.addView(callTitleFrame, rllp);
			int leftEdge = leftWidth + 0;
			rlpYM.leftMargin = leftEdge - gapWidth - labelWidth / 2;
			// yearMonthLeft keeps the margin before the 3-pixel nudge that follows.
			yearMonthLeft = rlpYM.leftMargin;
			rlpYM.leftMargin += 3;
			rlpYM.addRule(RelativeLayout.CENTER_VERTICAL);
			row2Layout.addView(yearMonthLabel, rlpYM);
			rlpPut.leftMargin = leftEdge + (columnWidths[cSetId] + labelWidth / 2);
			row2Layout.addView(putTitleFrame, rlpPut);
		} else {
			int rightWidth = contentWidth - columnWidths[cSetId];
			if (modeTitleFrame == null) {
				modeTitleFrame = new FrameLayout(context);
			} else {
				modeTitleFrame.removeAllViews();
			}
			modeTitleFrame.setBackgroundResource(bgId);
			String title = "";
			if (mode == 1)
				title = callLabel;
			else if (mode == 2)
				title = putLabel;
			else if (mode == 3)
				title = combinedLabel + "(" + callLabel + " - " + putLabel + ")";
			if (modeTitle == null) {
				modeTitle = new TextView(context);
				modeTitle.setText(title);
				modeTitle.setTextColor(0xff000000);
				modeTitle.setPadding(0, -6, 0, 0);
			} else {
				modeTitle.setText(title);
			}
			modeTitle.setTextSize(textType, tabTextSize);
			modeTitleFrame.addView(modeTitle, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.CENTER));
			yearMonthWidth = columnWidths[cSetId];
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
					yearMonthWidth - 6 + labelWidth, headerRowHeight - 4);
			yearMonthLabel.setSize(yearMonthWidth - 6 + labelWidth, headerRowHeight - 4);
			if (yearMonthIndex < yearMonthLabels.size()) {
				yearMonthLabel.setLabelText(yearMonthLabels.get(yearMonthIndex));
			}
			RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(rightWidth, headerRowHeight);
			rllp.leftMargin = 0;
			yearMonthLeft = rllp.leftMargin;
			rllp.leftMargin += 3;
			rllp.addRule(RelativeLayout.CENTER_VERTICAL);
			row2Layout.addView(yearMonthLabel, rllp);
			rllp2.leftMargin = columnWidths[cSetId] + labelWidth + 0;
			row2Layout.addView(modeTitleFrame, rllp2);
		}
		RelativeLayout.LayoutParams rllp3 = new RelativeLayout.LayoutParams(contentWidth, headerRowHeight);
		rllp3.topMargin = headerRowHeight * 2;
		addView(row2Layout, rllp3);
		if (yearMonthSpinner == null) {
			yearMonthSpinner = new MenuDialogSpinner(context);
		}
		Paint ppp = new Paint(Paint.ANTI_ALIAS_FLAG);
		ppp.setTextSize(menuTextSize);
		// The menu is as wide as the dropdown column plus labelWidth, or wider if a sample date
		// label at menuTextSize needs more, plus one menuTextSize of padding.
		int minSpinnerWidth = columnWidths[centerColumn] + labelWidth;
		int dateWidth = (int) ppp.measureText("9999/99W40+");
		if (dateWidth < minSpinnerWidth) {
			dateWidth = minSpinnerWidth;
		}
		yearMonthSpinner.setMenuWidth(dateWidth + (int) menuTextSize);
		yearMonthSpinner.setSpinnerType(0);
		// In mode 0 the menu is anchored at the centre of the strike column, otherwise by an
		// offset; both sit below three header rows plus menuOffset.
		if (mode == 0) {
			int menuLeftMargin = columnWidths[0] + columnWidths[1] + columnWidths[centerColumn] / 2;
			yearMonthSpinner.setAbsolutePosition(menuLeftMargin, headerRowHeight * 3 + menuOffset);
		} else {
			yearMonthSpinner.setOffsetPosition(1, headerRowHeight * 3 + menuOffset);
		}
		yearMonthSpinner.setMenuTextSize((int) menuTextSize);
		yearMonthSpinner.setMenuTextGravity(Gravity.LEFT);
		yearMonthSpinner.setNoneSelectedReturn(true);
		int arraySize = yearMonthLabels.size();
		if (arraySize > 0) {
			String[] arrayTemp = new String[arraySize];
			for (int i = 0; i < arraySize; i++) {
				arrayTemp[i] = yearMonthLabels.get(i);
			}
			yearMonthSpinner.setMenuLabels(0, arrayTemp);
			yearMonthSpinner.setMenuSelected(yearMonthIndex);
			yearMonthSpinner.refreshMenu();
		}
		// msg.what is the chosen index, negative when the menu closes without a choice
		// (setNoneSelectedReturn). Only a different index reloads, through
		// setContractAndYearMonth.
		yearMonthSpinner.setMenuCallBackHandler(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				yearMonthLabel.setRectVisible(true);
				if (msg.what >= 0) {
					if (adapter != null) {
						adapter.setHighlightRow(-1);
					}
					selectedRow = -1;
					if (yearMonthIndex != msg.what) {
						yearMonthIndex = msg.what;
						setContractAndYearMonth(contractId);
						if (yearMonthIndex < yearMonthLabels.size()) {
							yearMonthLabel.setLabelText(yearMonthLabels.get(yearMonthIndex));
						}
					}
				}
				super.handleMessage(msg);
			}
		});
	}

	/**
	 * Lays the five column headers left to right by columnWidths, headerRowHeight * 3 from the top
	 * and rowPitch + 10 high, then adds the selection indicator. In mode 0, headers 1 and 4 are
	 * dropdowns for the left and right quote columns. In other modes only header 4 with columnSet
	 * 0 is a dropdown, for the extra column.
	 */
	public void buildTabBar(int mode, int cSetId) {
		if (tabBar == null) {
			tabBar = new SelectionBar(context);
			tabBar.setBackgroundColor(-1154338254);
		} else {
			tabBar.removeAllViews();
		}
		if (tabLabels == null) {
			tabLabels = new String[5];
		}
		if (mode == 0) {
			for (int i = 0; i < 5; i++) {
				tabLabels[i] = defaultLabels[i];
			}
		} else {
			for (int i = 0; i < 5; i++) {
				tabLabels[i] = bidAskLabels[i];
			}
		}
		if (tabCells == null) {
			tabCells = new SpinnerCell[5];
		}
		// Saved column choices are read on each build, so a choice made earlier survives a
		// rebuild.
		leftColumnMode = getTFieldPref(1);
		rightColumnMode = getTFieldPref(2);
		extraColumnMode = getTFieldPref(3);
		int offsetX = 0;
		for (int i = 0; i < 5; i++) {
			if (tabCells[i] == null) {
				tabCells[i] = new SpinnerCell(context);
			}
			tabCells[i].setTvGravity(Gravity.CENTER);
			tabCells[i].setText(tabLabels[i]);
			tabCells[i].setCellSize(columnWidths[i], rowPitch + 10);
			// Children are removed before setModeAndSize, which adds views without removing old
			// ones.
			tabCells[i].removeAllViews();
			tabCells[i].setBackgroundColor(0);
			if (mode == 0) {
				if (i != 1 && i != 4) {
					tabCells[i].setModeAndSize(0, textType, cellTextSize);
				} else {
					// Menus open below four header-row heights plus menuOffset plus 10, centred on
					// their column: for column 1 at columnWidths[0] plus half of column 1, and for
					// column 4 at the right edge less half a column less 2.
					int menuPosY = headerRowHeight * 4 + menuOffset + 10;
					tabCells[i].setModeAndSize(1, textType, cellTextSize);
					tabCells[i].setMenu(menuItems);
					if (i == 1) {
						tabCells[i].setMenuPosition(columnWidths[0] + columnWidths[i] / 2, menuPosY);
						tabCells[i].setMenuSelected(leftColumnMode);
						tabCells[i].setMenuCallBackHandler(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								// The choice is saved at once and the list redrawn, since getView
								// reads leftColumnMode for every row.
								leftColumnMode = msg.what;
								putTFieldPref(1, leftColumnMode);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								super.handleMessage(msg);
							}
						});
					} else {
						tabCells[i].setMenuPosition(contentWidth - columnWidths[i] / 2 - 2, menuPosY);
						tabCells[i].setMenuSelected(rightColumnMode);
						tabCells[i].setMenuCallBackHandler(new Handler() {
							@Override
							public void handleMessage(Message msg) {
								rightColumnMode = msg.what;
								putTFieldPref(2, rightColumnMode);
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								super.handleMessage(msg);
							}
						});
					}
				}
			} else if (columnSet == 0 && i == 4) {
				int menuPosY = headerRowHeight * 4 + menuOffset + 10;
				tabCells[i].setModeAndSize(1, textType, cellTextSize);
				tabCells[i].setMenu(menuItems);
				tabCells[i].setMenuPosition(contentWidth - columnWidths[i] / 2 - 2, menuPosY);
				tabCells[i].setMenuSelected(extraColumnMode);
				tabCells[i].setMenuCallBackHandler(new Handler() {
					@Override
					public void handleMessage(Message msg) {
						extraColumnMode = msg.what;
						putTFieldPref(3, extraColumnMode);
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						super.handleMessage(msg);
					}
				});
			} else {
				tabCells[i].setModeAndSize(0, textType, cellTextSize);
			}
			tabCells[i].setTextColor(-1);
			tabCells[i].setCellPadding(0, 0, 0, 0);
			if (i == 4) {
				tabCells[i].setDrawLineRight(false);
			}
			RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(columnWidths[i], rowPitch + 10);
			rllp.leftMargin = offsetX;
			tabBar.addView(tabCells[i], rllp);
			offsetX += columnWidths[i];
		}
		// Added after the cells so the indicator draws above them.
		tabBar.attachBar();
		if (mode == 0) {
			tabBar.setDrawRect(-1);
		} else {
			tabBar.setDrawRect(columnSet);
		}
		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(contentWidth, rowPitch + 10);
		rllp.topMargin = headerRowHeight * 3;
		addView(tabBar, rllp);
	}

	/**
	 * Sets the contract. Once a subscription has happened (lastContractId not -1), it also drops
	 * all row subscriptions, empties the adapter and starts loadContractsTask to load the date at
	 * yearMonthIndex. Resetting lastScrollRow makes the next idle scroll resubscribe.
	 */
	private void setContractAndYearMonth(int cSeq) {
		lastScrollRow = -1;
		contractId = cSeq;
		if (lastContractId != -1) {
			snapshotPrice = -1;
			centerRow = -1;
			releaseSubscriptions(true);
			if (adapter != null) {
				adapter.clearAll();
				adapter.notifyDataSetChanged();
			}
			new Thread(null, loadContractsTask, "").start();
		}
	}

	/**
	 * Returns {service, seq} of the spot, with result[0] at -1 when no spot service is known.
	 */
	public int[] getIndexServiceIdSeq() {
		int[] result = new int[2];
		result[0] = -1;
		if (spotServiceId > 0) {
			result[0] = spotServiceId;
			result[1] = spotStockSeq;
		}
		return result;
	}

	/**
	 * Returns the future name shown in the header without its last character, or "" when nothing
	 * is shown.
	 */
	public String getNearestFuture() {
		String result = "";
		if (futureCells != null && futureCells[0] != null) {
			result = futureCells[0].getText().toString();
			if (result.length() > 0) {
				result = result.substring(0, (result.length() - 1));
			}
		}
		return result;
	}

	/**
	 * Only stores the id; nothing is reloaded.
	 */
	public void setContractID(int contractID) {
		this.contractId = contractID;
	}

	/**
	 * Switches to another contract id. For the current id it only resets centring. Ids at or above
	 * optPmOffset turn the PM session on, any other id turns it off.
	 */
	public void setChangeRange(int sSelTab) {
		snapshotPrice = -1;
		centerRow = -1;
		if (this.contractId != sSelTab) {
			if (sSelTab >= OptionDataManager.optPmOffset)
				pmSession = true;
			else
				pmSession = false;
			if (adapter != null) {
				adapter.setHighlightRow(-1);
			}
			selectedRow = -1;
			// Order matters here. The old index subscriptions are dropped before contractId
			// changes, because unsubscribeIndexes reads this.contractId for letterMode, and the
			// new ones are made after the change.
			releaseSubscriptions(false);
			unsubscribeIndexes(this.contractId);
			this.contractId = sSelTab;
			try {
				optionDataSource.loadContractSelections(strikeGroups, contractId);
			} catch (Exception e) {
			}
			subscribeIndexes(this.contractId);
			String[] result = optionDataSource.getContractDates(contractId);
			if (result.length > 0) {
				yearMonthLabels.clear();
				for (int i = 0; i < result.length; i++) {
					int week = Integer.valueOf(result[i].substring(result[i].length() - 1, result[i].length()));
					String titleLabel = result[i].substring(0, result[i].length() - 1);
					if (week != 0) {
						titleLabel += "W" + week;
					}
					if (pmSession) {
						titleLabel += "+";
					}
					yearMonthLabels.add(titleLabel);
				}
			} else {
				yearMonthLabels.clear();
				GradientToast.makeMessageNoIcon(context, "未取得選擇權年/月!", 1).show();
			}
			// A new contract always starts at its first date.
			yearMonthIndex = 0;
			int labelSize = yearMonthLabels.size();
			if (labelSize > 0) {
				String[] arrayTemp = new String[labelSize];
				for (int i = 0; i < labelSize; i++) {
					arrayTemp[i] = yearMonthLabels.get(i);
				}
				if (yearMonthSpinner != null) {
					yearMonthSpinner.setMenuLabels(0, arrayTemp);
					yearMonthSpinner.setMenuSelected(yearMonthIndex);
					yearMonthSpinner.refreshMenu();
				}
			}
			if (yearMonthIndex < yearMonthLabels.size()) {
				yearMonthLabel.setLabelText(yearMonthLabels.get(yearMonthIndex));
			}
			// Reloads the rows, then refreshes the header names and quotes for the new contract.
			setContractAndYearMonth(contractId);
			updateSpotRow(contractId);
			updateQuoteRow(contractId);
		}
	}

	/**
	 * Returns the width of s at the given size plus a 10-pixel margin; getView uses it to shrink
	 * strike labels that would not fit.
	 */
	private float measureTextWidth(float size, String s) {
		TextPaint tp = new TextPaint();
		tp.setTextSize(size);
		return tp.measureText(s) + 10;
	}

	/**
	 * Replaces any running timer with one that posts what 1 to a new handler, after 8 seconds and
	 * then every 3. The handler belongs to the thread that called this method,
	 * onWindowVisibilityChanged's in this class. It pulls data for slot seqs that have not yet had
	 * a counted push, up to three unsuccessful rounds per subscription.
	 */
	public void startRefreshTimer() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
		if (refreshHandler != null) {
			refreshHandler = null;
		}
		refreshHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1 && refreshAttempts < 3) {
					// reload visible rows that have not yet received an update
					boolean allLoaded = true;
					// A seq with no status entry makes the unboxing throw, which ends the scan. A
					// seq missing from seqToIndex returns from the handler without counting the
					// round.
					for (int i = 0; i < slotSeqs.length; i++) {
						int inx = slotSeqs[i];
						if (inx > -1) {
							int nr;
							try {
								nr = seqStatus.get(inx);
							} catch (NullPointerException npe) {
								break;
							}
							if (nr < 1) {
								int index = -1;
								if (seqToIndex != null && seqToIndex.size() > 0) {
									try {
										index = seqToIndex.get(inx);
										if (index < 0)
											return;
									} catch (NullPointerException npe) {
										return;
									}
								}
								if (index == -1) {
									return;
								}
								STOCK_DATA[] stocks = new STOCK_DATA[2];
								// A failed load keeps allLoaded false, so another round is counted
								// and tried.
								if (optionDataSource.loadStockData(index, inx, stocks)) {
									if (adapter != null) {
										adapter.updateQuotes(index, stocks);
									}
								} else {
									allLoaded = false;
								}
							}
						}
					}
					// A round with every row loaded sets refreshAttempts to 3, so later ticks do
					// nothing.
					if (allLoaded) {
						refreshAttempts = 3;
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						refreshAttempts += 1;
					}
				}
				super.handleMessage(msg);
			}
		};
		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				if (refreshHandler != null) {
					Message m = Message.obtain();
					m.what = 1;
					refreshHandler.sendMessage(m);
				}
			}
		};
		// Daemon timer thread. The TimerTask only posts a message, so all view work stays on the
		// handler's thread.
		refreshTimer = new Timer(true);
		refreshTimer.schedule(timerTask, refreshDelayMs, refreshPeriodMs);
	}

	/**
	 * Rebuilds the seq list and adapter rows when the contract, year or month changed, the list is
	 * empty, or reloadTag is set. It then subscribes the visibleSlotCount seqs around the scroll
	 * position, pushes their current data into the adapter and sends the filter. It also resets
	 * the push counters and refresh attempts and refreshes the stop status and header quotes.
	 */
	void refreshSubscriptions(int contractSeq, int yearNum, int monNumber, boolean reloadTag) {
		if (serviceHandle == -1) {
			serviceHandle = StockService.AddHandler(stockHandler);
		}
		this.broadcastFilters[0] = new StockBroadcastFilter();
		broadcastFilters[0].nServiceID = 2;
		broadcastFilters[0].lFilterValue = -1573889L;
		seqStatus.clear();
		refreshAttempts = 0;
		for (int i = 0; i < visibleSlotCount; i++) {
			slotUpdated[i] = false;
			slotSeqs[i] = -1;
			refreshCycle = 0;
			lastSlotSeq = 0;
		}
		// Rebuilding replaces stockSeqs, seqToIndex and subscribedFlags together, so every seq of
		// the new chain starts unsubscribed. When the contract has no entry for the key, they keep
		// their old contents.
		if (lastContractId != contractSeq || stockSeqs.size() == 0 || lastYearDigit != yearNum || lastMonthCode != monNumber || reloadTag) {
			TreeMap opmap = (TreeMap) optionDataSource.getContractInfoMap().get(String.valueOf(contractSeq));
			if (opmap != null) {
				OPTION_CONTRACT_INFO oinf;
				// Lookup key: the year digit then the month, with a "0" between them when the
				// month is below 100; a year digit of 0 uses the month alone. Year 4 and month 12
				// give "4012", year 4 and month 123 give "4123", and year 0 and month 12 give
				// "12".
				if (monNumber < 100) {
					if (yearNum == 0) {
						oinf = (OPTION_CONTRACT_INFO) opmap.get(String.valueOf(monNumber));
					} else {
						oinf = (OPTION_CONTRACT_INFO) opmap.get(String.valueOf(yearNum) + "0" + String.valueOf(monNumber));
					}
				} else if (yearNum == 0) {
					oinf = (OPTION_CONTRACT_INFO) opmap.get(String.valueOf(monNumber));
				} else {
					oinf = (OPTION_CONTRACT_INFO) opmap.get(String.valueOf(yearNum) + String.valueOf(monNumber));
				}
				if (oinf != null) {
					Iterator<Map.Entry<Integer, Integer>> iter = oinf.tmIFullfill.entrySet().iterator();
					stockSeqs.clear();
					seqToIndex.clear();
					subscribedFlags.clear();
					int s = 0;
					while (iter.hasNext()) {
						int seq = iter.next().getKey().intValue();
						stockSeqs.add(seq);
						seqToIndex.put(seq, s);
						subscribedFlags.put(seq, false);
						s++;
					}
				}
			}
			Vector<String> allList = new Vector<String>();
			// Strike labels are read for the fields contractId, yearDigit and monthCode rather
			// than the parameters; every caller in this class passes those same fields.
			optionDataSource.fillFulfillValues(contractId, yearDigit, monthCode, allList);
			if (viewMode == 3) {
				int size = allList.size();
				if (size > 0) {
					// combined mode shows every strike twice: call row, then put row
					Vector<String> combineList = new Vector<String>();
					ArrayList<Integer> newSeqsList = new ArrayList<Integer>();
					int seqIndex = 0;
					// Example: labels [a, b] with seqs [s0, s1] become [a, a, b, b] and [s0, s0,
					// s1, s1].
					for (int i = 0; i < size * 2; i++) {
						combineList.add(allList.get(seqIndex));
						newSeqsList.add(stockSeqs.get(seqIndex));
						if (i % 2 != 0) {
							seqIndex++;
						}
					}
					if (adapter != null) {
						adapter.setData(combineList, viewMode, newSeqsList);
					}
				}
			} else {
				if (adapter != null) {
					adapter.setData(allList, viewMode, stockSeqs);
				}
			}
			// Remembered so that an unchanged contract and month skip the rebuild next time.
			lastContractId = contractSeq;
			lastYearDigit = yearNum;
			lastMonthCode = monNumber;
		}
		int endSlot = visibleSlotCount;
		if (endSlot > stockSeqs.size()) {
			endSlot = stockSeqs.size();
		}
		pendingCount = 0;
		// The window starts at scrollPosition, halved in combined mode to a strike index, and at 0
		// while the price is unknown. It is pulled back so the window ends at the list end: with
		// 40 seqs, 22 slots and scroll 30, 30 + 22 ≥ 40 gives start 18.
		int startInx = scrollPosition;
		if (this.viewMode == 3) {
			startInx /= 2;
		}
		if (lastPrice == Integer.MIN_VALUE || lastPrice < 0) {
			startInx = 0;
		}
		if (startInx < 0) {
			startInx = 0;
		}
		if (startInx > 0) {
			if (stockSeqs.size() > visibleSlotCount) {
				if ((visibleSlotCount + startInx) >= stockSeqs.size()) {
					startInx = stockSeqs.size() - visibleSlotCount;
				}
				if (startInx < 0) {
					startInx = 0;
				}
			} else {
				startInx = 0;
			}
		}
		ArrayList<Integer> inxList = new ArrayList<Integer>();
		for (int i = 0; i < endSlot; i++) {
			int nr = startInx + i;
			if (nr < stockSeqs.size()) {
				int inx = stockSeqs.get(nr);
				// A seq still subscribed is not sent again. Its data is pushed at once, its slot
				// marked updated and its status set to 1, so its next push loads straight away;
				// its slotSeqs entry stays -1.
				if (subscribedFlags.get(inx)) {
					slotUpdated[i] = true;
					seqStatus.put(inx, 1);
					subscribedFlags.put(inx, true);
					pushContractData(inx);
				} else {
					// New seqs go into the filter list and their slot. Status -1 means the first
					// push after subscribing only counts, and loading starts from the second.
					inxList.add(inx);
					slotSeqs[i] = inx;
					seqStatus.put(slotSeqs[i], -1);
					if (i == (endSlot - 1)) {
						lastSlotSeq = slotSeqs[i];
					}
					subscribedFlags.put(inx, true);
					pendingCount++;
					pushContractData(inx);
				}
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		lastScrollIndex = this.scrollPosition;
		int size = inxList.size();
		// The filter lists only the newly subscribed seqs.
		broadcastFilters[0].nStkIDList = new int[size];
		broadcastFilters[0].sStkCount = (short) size;
		for (int i = 0; i < size; i++) {
			this.broadcastFilters[0].nStkIDList[i] = inxList.get(i);
		}
		if (stockSeqs.size() > 0) {
			// The step of the first seq sets the decimals used for every row.
			decimalPlaces = optionDataSource.getStockStep(2, stockSeqs.get(0));
		}
		StockService.BroadcastFilter(1, broadcastFilters);
		refreshStopStatus();
		updateQuoteRow(contractId);
	}

	/**
	 * Pulls the current quote of one seq through OptionDataManager into the adapter row given by
	 * seqToIndex, returning when the seq has no entry. With an empty seqToIndex, index -1 is
	 * passed on.
	 */
	public void pushContractData(int kbarSeq) {
		int index = -1;
		if (seqToIndex != null && seqToIndex.size() > 0) {
			try {
				index = seqToIndex.get(kbarSeq);
				if (index < 0)
					return;
			} catch (NullPointerException npe) {
				return;
			}
		}
		STOCK_DATA[] stocks = new STOCK_DATA[2];
		if (optionDataSource.loadStockData(index, kbarSeq, stocks)) {
			if (adapter != null) {
				adapter.updateQuotes(index, stocks);
			}
		}
	}

	/**
	 * Reuses the filter from the last refreshSubscriptions with a different filter value. With
	 * closeAll it sends the filter with its seq list unchanged; otherwise it lists every seq
	 * marked subscribed and clears their marks. Either way the filter is dropped afterwards, so a
	 * second call returns at once until the next refresh.
	 */
	void releaseSubscriptions(boolean closeAll) {
		if (broadcastFilters == null || broadcastFilters[0] == null) {
			return;
		}
		broadcastFilters[0].nServiceID = 2;
		broadcastFilters[0].lFilterValue = 1610612736L;
		if (closeAll) {
			StockService.BroadcastFilter(1, broadcastFilters);
			broadcastFilters[0].nStkIDList = null;
			broadcastFilters[0] = null;
		} else {
			ArrayList<Integer> inxList = new ArrayList<Integer>();
			for (int i = 0; i < stockSeqs.size(); i++) {
				int inx = stockSeqs.get(i);
				if (subscribedFlags.get(inx)) {
					inxList.add(inx);
					subscribedFlags.put(inx, false);
				}
			}
			int size = inxList.size();
			broadcastFilters[0].sStkCount = (short) size;
			broadcastFilters[0].nStkIDList = new int[size];
			for (int i = 0; i < size; i++) {
				broadcastFilters[0].nStkIDList[i] = inxList.get(i);
			}
			StockService.BroadcastFilter(1, broadcastFilters);
			broadcastFilters[0].nStkIDList = null;
			broadcastFilters[0] = null;
		}
		refreshStopStatus();
	}

	/**
	 * Subscribes the two header stocks in one call: the contract's spot (seq 0 when its label ends
	 * in a capital letter) and the nearest future found for that spot, both with filter value 97.
	 * The PM-offset handling matches refreshStopStatus.
	 */
	void subscribeIndexes(int contractSeq) {
		if (serviceHandle == -1) {
			serviceHandle = StockService.AddHandler(stockHandler);
		}
		STOCK_SPOT_INFO ssi = new STOCK_SPOT_INFO();
		ssi.ServiceID = 2;
		ssi.SpotFlag = 0;
		if (contractSeq >= OptionDataManager.optPmOffset) {
			ssi.ContractID = (short) (contractSeq - OptionDataManager.optPmOffset);
		} else
			ssi.ContractID = (short) contractSeq;
		RTStockNameInfo.GetOptionSpotInfo(ssi);
		boolean letterMode = false;
		if (contractLabels != null && this.contractId < contractLabels.length && contractLabels[this.contractId] != null) {
			String label = contractLabels[this.contractId];
			char lastChar = label.charAt(label.length() - 1);
			if (lastChar >= 'A' && lastChar <= 'Z') {
				letterMode = true;
			}
		}
		StockBroadcastFilter[] filters = new StockBroadcastFilter[2];
		filters[0] = new StockBroadcastFilter();
		filters[0].nServiceID = ssi.SpotServiceID;
		filters[0].lFilterValue = 97L;
		filters[0].sStkCount = 1;
		filters[0].nStkIDList = new int[1];
		if (letterMode) {
			filters[0].nStkIDList[0] = 0;
		} else
			filters[0].nStkIDList[0] = ssi.SpotStockSeq;
		INDEX_NEAREST_FUTURE inf = new INDEX_NEAREST_FUTURE();
		inf.ServiceID = ssi.SpotServiceID;
		if (ssi.SpotFlag == 1 && ssi.SpotID.toString().length() >= 3) {
			inf.FutureID[0] = ssi.SpotID[0];
			inf.FutureID[1] = ssi.SpotID[1];
			inf.FutureID[2] = ssi.SpotID[2];
		} else {
			inf.IndexSeq = ssi.SpotStockSeq;
		}
		if (contractSeq >= OptionDataManager.optPmOffset) {
			inf.PMFlag = true;
		} else
			inf.PMFlag = false;
		RTStockNameInfo.GetIndexMapNearestFuturSeq(inf);
		filters[1] = new StockBroadcastFilter();
		filters[1].nServiceID = inf.ServiceID;
		filters[1].lFilterValue = 97L;
		filters[1].sStkCount = 1;
		filters[1].nStkIDList = new int[1];
		filters[1].nStkIDList[0] = inf.StkSeq;
		StockService.BroadcastFilter(2, filters);
	}

	/**
	 * Sends the same two stocks as subscribeIndexes with filter value 0. It reads this.contractId
	 * for letterMode, so it must run while contractId still names the contract being dropped.
	 */
	void unsubscribeIndexes(int contractSeq) {
		STOCK_SPOT_INFO ssi = new STOCK_SPOT_INFO();
		ssi.ServiceID = 2;
		ssi.SpotFlag = 0;
		ssi.ContractID = (short) contractSeq;
		if (contractSeq >= OptionDataManager.optPmOffset) {
			ssi.ContractID = (short) (contractSeq - OptionDataManager.optPmOffset);
		} else
			ssi.ContractID = (short) contractSeq;
		RTStockNameInfo.GetOptionSpotInfo(ssi);
		boolean letterMode = false;
		if (contractLabels != null && this.contractId < contractLabels.length && contractLabels[this.contractId] != null) {
			String label = contractLabels[this.contractId];
			char lastChar = label.charAt(label.length() - 1);
			if (lastChar >= 'A' && lastChar <= 'Z') {
				letterMode = true;
			}
		}
		StockBroadcastFilter[] filters = new StockBroadcastFilter[2];
		filters[0] = new StockBroadcastFilter();
		filters[0].nServiceID = ssi.SpotServiceID;
		filters[0].lFilterValue = 0L;
		filters[0].sStkCount = 1;
		filters[0].nStkIDList = new int[1];
		if (letterMode) {
			filters[0].nStkIDList[0] = 0;
		} else
			filters[0].nStkIDList[0] = ssi.SpotStockSeq;
		INDEX_NEAREST_FUTURE inf = new INDEX_NEAREST_FUTURE();
		inf.ServiceID = ssi.SpotServiceID;
		if (ssi.SpotFlag == 1 && ssi.SpotID.toString().length() >= 3) {
			inf.FutureID[0] = ssi.SpotID[0];
			inf.FutureID[1] = ssi.SpotID[1];
			inf.FutureID[2] = ssi.SpotID[2];
		} else {
			inf.IndexSeq = ssi.SpotStockSeq;
		}
		if (contractSeq >= OptionDataManager.optPmOffset) {
			inf.PMFlag = true;
		} else
			inf.PMFlag = false;
		RTStockNameInfo.GetIndexMapNearestFuturSeq(inf);
		filters[1] = new StockBroadcastFilter();
		filters[1].nServiceID = inf.ServiceID;
		filters[1].lFilterValue = 0L;
		filters[1].sStkCount = 1;
		filters[1].nStkIDList = new int[1];
		filters[1].nStkIDList[0] = inf.StkSeq;
		StockService.BroadcastFilter(2, filters);
	}

	/**
	 * Records the x of every touch in touchX, which click resolution and the year/month tap test
	 * read later. In modes 1 to 3 a mostly horizontal move away from the down point switches
	 * columnSet and updates the header labels; other events pass through.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		try {
			int outterX = (int) e.getX();
			int outterY = (int) e.getY();
			touchX = outterX;
			int action = e.getAction();
			if (action == MotionEvent.ACTION_DOWN) {
				touchDownX = outterX;
				touchDownY = outterY;
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_MOVE)
					&& tabLabels != null && tabCells != null) {
				int dx = Math.abs(touchDownX - outterX);
				int dy = Math.abs(touchDownY - outterY);
				if (viewMode != 0) {
					// horizontal swipe switches between the three column sets
					int base = contentWidth / 320;
					Boolean swipe = false;
					// A finger moving left steps forward and one moving right steps back, wrapping
					// through 0, 1 and 2.
					if (touchDownX - outterX > 0 && dx > base * 20 && dy < base * 35) {
						columnSet++;
						swipe = true;
					} else if (dx > base * 20 && dy < base * 35) {
						columnSet--;
						swipe = true;
					}
					if (swipe) {
						if (columnSet >= 3) {
							columnSet = 0;
						} else if (columnSet < 0) {
							columnSet = 2;
						}
						if (columnSet < 3) {
							for (int i = 0; i < 5; i++) {
								switch (columnSet) {
								case 0:
									tabLabels[i] = bidAskLabels[i];
									// In column set 0, header 4 becomes the extra-column dropdown
									// again; the other sets show plain text there.
									if (i == 4) {
										tabCells[i].setSwitchMode(1);
									} else
										tabCells[i].setSwitchMode(0);
									break;
								case 1:
									tabLabels[i] = changeLabels[i];
									tabCells[i].setSwitchMode(0);
									break;
								case 2:
									tabLabels[i] = ohlcLabels[i];
									tabCells[i].setSwitchMode(0);
									break;
								}
								tabCells[i].setText(tabLabels[i]);
							}
							tabBar.setDrawRect(columnSet);
						}
						touchState = 0;
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						// Returning true takes over the gesture, so its remaining events go to
						// this view and the list sees no more of it.
						return true;
					}
				}
			}
		} catch (IllegalArgumentException exc) {
			exc.printStackTrace();
		}
		return super.onInterceptTouchEvent(e);
	}

	public void onStart() {
	}

	public void onStop() {
	}

	/**
	 * Tab-bar container with a 5-pixel indicator a third of contentWidth wide, placed under column
	 * set number selection; a negative selection hides it.
	 */
	public class SelectionBar extends RelativeLayout {
		RelativeLayout bar = null;

		public SelectionBar(Context ctx) {
			super(ctx);
			if (bar == null) {
				bar = new RelativeLayout(ctx);
			}
			bar.setBackgroundColor(-13454849);
		}

		public void attachBar() {
			this.addView(bar, new RelativeLayout.LayoutParams(contentWidth / 3, 5));
		}

		public void setDrawRect(int selection) {
			if (bar != null && selection >= 0) {
				bar.setVisibility(View.VISIBLE);
				int columnWidth = contentWidth / 3;
				RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(columnWidth, 5);
				rllp.leftMargin = selection * columnWidth;
				bar.setLayoutParams(rllp);
			} else
				bar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Receives StockService messages with what 1001, where arg1 packs the service and message ids
	 * and arg2 is a stock seq. Option messages 1013 to 1019 on service 2 update the matching row.
	 * Other ids trigger reloads, resubscriptions, status checks or header updates.
	 */
	class StockUpdateHandler extends Handler {
		AS_READ_ACCOUNT_DATA accountData = null;

		@Override
		public void handleMessage(Message m) {
			if (m.what == 1001) {
				int serviceID = StockMessage.GetServiceID(m.arg1);
				int messageID = StockMessage.GetMessageID(m.arg1);
				int nStockSeq = m.arg2;
				if (serviceID == 2) {
					if (messageID >= 1013 && messageID <= 1019) {
						int bIndex = -1;
						if (seqToIndex != null && seqToIndex.size() > 0) {
							try {
								// Seqs that are not in the current chain are ignored.
								bIndex = seqToIndex.get(nStockSeq);
								if (bIndex < 0)
									return;
							} catch (NullPointerException npe) {
								return;
							}
						}
						if (bIndex == -1) {
							return;
						}
						// Combined mode loads every pushed quote without the window and counter
						// logic.
						if (viewMode == 3) {
							STOCK_DATA[] stocks = new STOCK_DATA[2];
							if (optionDataSource.loadStockData(bIndex, nStockSeq, stocks) && adapter != null) {
								adapter.updateQuotes(bIndex, stocks);
								adapter.notifyDataSetChanged();
							}
						} else if (bIndex >= scrollPosition && bIndex <= scrollPosition + visibleSlotCount) {
							try {
								// Counter example: a newly subscribed seq starts at -1, so its
								// first push makes 0 and is skipped. Its second push makes 1,
								// loads the quote and marks its slot. An already subscribed seq
								// starts at 1 and loads from its first push.
								int nr = seqStatus.get(nStockSeq) + 1;
								seqStatus.put(nStockSeq, nr);
								if (nr >= 1) {
									STOCK_DATA[] stocks = new STOCK_DATA[2];
									if (optionDataSource.loadStockData(bIndex, nStockSeq, stocks) && adapter != null) {
										adapter.updateQuotes(bIndex, stocks);
									}
								}
								int subCount = 0;
								if (stockSeqs != null) {
									for (int i = 0; i < visibleSlotCount; i++) {
										if (nr == 1 && slotSeqs[i] == nStockSeq) {
											slotUpdated[i] = true;
										}
										if (slotUpdated[i]) {
											subCount++;
										}
									}
								}
								// Redraw once the updated slots number at least pendingCount - 1
								// (already-subscribed slots count from the start), or when the
								// last slot's seq gets its first counted push. Earlier pushes only
								// store data.
								if (subCount >= (pendingCount - 1)) {
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								} else if (nr == 1 && lastSlotSeq == nStockSeq && adapter != null) {
									adapter.notifyDataSetChanged();
								}
								// On every fourth event at exactly pendingCount - 1 the slot marks
								// are cleared, so counting starts over.
								if (subCount == (pendingCount - 1)) {
									if (refreshCycle == 3) {
										for (int i = 0; i < slotUpdated.length; i++) {
											slotUpdated[i] = false;
										}
										refreshCycle = 0;
									} else
										refreshCycle++;
								}
							} catch (NullPointerException npe) {
								// A seq with no counter entry has its quote loaded directly.
								STOCK_DATA[] stocks = new STOCK_DATA[2];
								if (optionDataSource.loadStockData(bIndex, nStockSeq, stocks) && adapter != null) {
									adapter.updateQuotes(bIndex, stocks);
								}
							}
						}
					} else if (messageID != 1021) {
						if (messageID != 1060 && messageID != 1020) {
							if (messageID == 1071) {
								refreshStopStatus();
							}
						} else {
							// Messages 1020 and 1060 on the option service reload the strike
							// groups and rerun updateLayout with reloading set, so the scroll
							// position survives.
							try {
								optionDataSource.loadContractSelections(strikeGroups, contractId);
							} catch (Exception e) {
							}
							reloading = true;
							updateLayout(contentWidth, contentHeight, viewMode);
							reloading = false;
						}
					}
				} else if (messageID == 1059) {
					// Message 1059 from service 6 resubscribes the header stocks.
					if (serviceID == 6) {
						unsubscribeIndexes(contractId);
						subscribeIndexes(contractId);
					} else if (serviceID == 2) {
						releaseSubscriptions(true);
						refreshSubscriptions(contractId, yearDigit, monthCode, true);
					}
				} else if (serviceID == 1 || serviceID == 6 || serviceID == 5) {
					// For services 1, 5 and 6, message 1060 resubscribes everything and asks for
					// centring again; every message from these services refreshes the header
					// quotes.
					if (messageID == 1060) {
						unsubscribeIndexes(contractId);
						subscribeIndexes(contractId);
						releaseSubscriptions(false);
						refreshSubscriptions(contractId, yearDigit, monthCode, false);
						snapshotPrice = -1;
						centerRow = -1;
						updateSpotRow(contractId);
					}
					updateQuoteRow(contractId);
				}
			}
		}
	}

	/**
	 * Holds one entry per list row in five parallel lists of equal length: strike label, call/put
	 * STOCK_DATA pair, flash state, last call close and last put close. setData sizes the lists
	 * and updateQuotes replaces pairs and starts flashes. getView draws a row from them using the
	 * outer view's mode, columns and column choices.
	 */
	public class OptionChainAdapter extends BaseAdapter {
		boolean flashEnabled = true;
		/**
		 * A row stays flashed this long after its close changes; the flash timer checks every
		 * flashPeriodMs after an initial flashDelayMs.
		 */
		private int flashHighlightMs = 1000;
		ArrayList<RowFlashState> flashStates = new ArrayList<RowFlashState>();
		private Timer flashTimer = null;
		private Handler flashHandler = null;
		private final int flashPeriodMs = 1000;
		private final int flashDelayMs = 3000;
		ArrayList<Integer> lastFirstClose = new ArrayList<Integer>();
		ArrayList<Integer> lastSecondClose = new ArrayList<Integer>();
		Vector<String> labels = new Vector<String>();
		Vector<STOCK_DATA[]> quotePairs = new Vector<STOCK_DATA[]>();
		Handler clickHandler = null;
		Handler longClickHandler = null;
		int mode = 0;
		int highlightRow = -1;
		Context context;

		public OptionChainAdapter(Context ctx) {
			context = ctx;
			// flashEnabled is true at construction, so every adapter starts its own timer;
			// stopFlashTimer cancels it.
			if (flashEnabled) {
				startFlashTimer();
			}
		}

		public void setClickHandler(Handler h) {
			clickHandler = h;
		}

		public void setLongClickHandler(Handler h) {
			longClickHandler = h;
		}

		public void stopFlashTimer() {
			if (flashEnabled && flashTimer != null) {
				flashTimer.cancel();
				flashTimer = null;
			}
		}

		public void setHighlightRow(int row) {
			highlightRow = row;
		}

		/**
		 * Empties all five lists, so getCount becomes 0.
		 */
		public void clearAll() {
			labels.clear();
			quotePairs.clear();
			flashStates.clear();
			lastFirstClose.clear();
			lastSecondClose.clear();
		}

		/**
		 * Returns {service, seq} for the tapped side of a row and records selectedRow and
		 * selectedSide in the outer view. Positions past the end return {0, 0} and change nothing.
		 * In mode 0 a touch on the strike column sets selectedRow but returns {0, 0}.
		 */
		public int[] resolveRow(int position) {
			int[] result = new int[2];
			if (position < quotePairs.size()) {
				if (viewMode == 0) {
					selectedRow = position;
					if (touchX <= callPutBoundary) {
						selectedSide = 0;
						result[0] = quotePairs.get(position)[0].ServiceID;
						result[1] = quotePairs.get(position)[0].StkSeq;
					} else if (touchX > (callPutBoundary + columnWidths[2])) {
						selectedSide = 1;
						result[0] = quotePairs.get(position)[1].ServiceID;
						result[1] = quotePairs.get(position)[1].StkSeq;
					}
				} else if (viewMode == 1) {
					result[0] = quotePairs.get(position)[0].ServiceID;
					result[1] = quotePairs.get(position)[0].StkSeq;
					selectedRow = position;
					selectedSide = 0;
				} else if (viewMode == 2) {
					result[0] = quotePairs.get(position)[1].ServiceID;
					result[1] = quotePairs.get(position)[1].StkSeq;
					selectedRow = position;
					selectedSide = 1;
				} else if ((position % 2) != 0) {
					int r = position / 2;
					selectedRow = r;
					selectedSide = 1;
					if (r < quotePairs.size()) {
						result[0] = quotePairs.get(position)[1].ServiceID;
						result[1] = quotePairs.get(position)[1].StkSeq;
					}
				} else {
					int r = position / 2;
					selectedRow = r;
					selectedSide = 0;
					if (r < quotePairs.size()) {
						result[0] = quotePairs.get(position)[0].ServiceID;
						result[1] = quotePairs.get(position)[0].StkSeq;
					}
				}
			}
			return (result);
		}

		@Override
		public int getCount() {
			return (labels.size());
		}

		/**
		 * Does nothing for an empty list, so the previous rows stay. Each row gets a fresh
		 * STOCK_DATA pair whose call and put sides both carry the row's seq, and stored closes of
		 * -1.
		 */
		public void setData(Vector<String> list, int viewMode, ArrayList<Integer> seqs) {
			int size = list.size();
			if (size > 0) {
				mode = viewMode;
				labels.clear();
				quotePairs.clear();
				flashStates.clear();
				lastFirstClose.clear();
				lastSecondClose.clear();
				for (int i = 0; i < size; i++) {
					labels.add(list.get(i));
					STOCK_DATA[] pairs = new STOCK_DATA[]{new STOCK_DATA(), new STOCK_DATA()};
					if (i < seqs.size()) {
						pairs[0].ServiceID = 2;
						pairs[0].StkSeq = seqs.get(i);
						pairs[1].ServiceID = 2;
						pairs[1].StkSeq = seqs.get(i);
					}
					quotePairs.add(pairs);
					if (flashEnabled) {
						RowFlashState flash = new RowFlashState();
						flash.flashing = false;
						flashStates.add(flash);
					}
					lastFirstClose.add(-1);
					lastSecondClose.add(-1);
				}
			}
		}

		public ArrayList<String> getLabels() {
			ArrayList<String> inxList = new ArrayList<String>();
			for (int i = 0; i < labels.size(); i++) {
				inxList.add(labels.get(i));
			}
			return (inxList);
		}

		/**
		 * One seq per list row, taken from the call side of each pair.
		 */
		public ArrayList<Integer> getFirstSeqs() {
			ArrayList<Integer> inxList = new ArrayList<Integer>();
			for (int i = 0; i < quotePairs.size(); i++) {
				inxList.add(quotePairs.get(i)[0].StkSeq);
			}
			return (inxList);
		}

		/**
		 * In combined mode, index is a strike index, and the same stocks array is stored in both
		 * its rows, 2·index and 2·index + 1. This happens only when both rows exist.
		 */
		public void updateQuotes(int index, STOCK_DATA[] stocks) {
			if (mode == 3) {
				int listSize = quotePairs.size();
				int listIndex = index * 2;
				if (listSize > listIndex + 1) {
					quotePairs.set(listIndex, stocks);
					quotePairs.set(listIndex + 1, stocks);
				}
			} else if (quotePairs.size() > index) {
				quotePairs.set(index, stocks);
			}
			if (flashEnabled) {
				int a = (int) stocks[0].Close;
				int b = (int) stocks[1].Close;
				// In combined mode both list rows of the strike are tracked.
				int firstRow = index;
				int lastRow = index;
				if (mode == 3) {
					firstRow = index * 2;
					lastRow = firstRow + 1;
				}
				for (int row = firstRow; row <= lastRow; row++) {
					// A row flashes when either close differs from its stored value and at least
					// one close is known. Stored closes start at -1, so the first real quote after
					// setData flashes the row.
					if ((a != Integer.MIN_VALUE || b != Integer.MIN_VALUE) && row < lastFirstClose.size() && row < lastSecondClose.size()) {
						if (lastFirstClose.get(row) != a || lastSecondClose.get(row) != b) {
							RowFlashState flash = new RowFlashState();
							flash.flashing = true;
							flash.timestamp = SystemClock.uptimeMillis();
							flashStates.set(row, flash);
						}
						lastFirstClose.set(row, a);
						lastSecondClose.set(row, b);
					}
				}
			}
		}

		/**
		 * Reuses convertView when given. It sets the flash overlay, handlers, position and
		 * highlight borders, then the alternating background, the strike label cell and the quote
		 * cells for the current viewMode.
		 */
		@Override
		public View getView(int i, View convertView, ViewGroup parent) {
			OptionRowView row;
			if (convertView == null) {
				row = new OptionRowView(context);
			} else {
				row = (OptionRowView) convertView;
			}
			if (flashStates.get(i).flashing) {
				row.setReflash(true);
			} else
				row.setReflash(false);
			row.setLongClickedHandler(longClickHandler);
			row.setClickedHandler(clickHandler);
			if (highlightRow == i) {
				if (viewMode == 0) {
					row.topLine.setVisibility(View.INVISIBLE);
					row.bottomLine.setVisibility(View.INVISIBLE);
					for (int j = 0; j < columnsPerRow; j++) {
						row.cells[j].setEdges(false, false, false, false);
					}
					// Mode 0 borders only the side that was long-pressed: cells 0 and 1 left of
					// callPutBoundary, or cells 3 and 4 right of the strike column. A press on the
					// strike column draws no border.
					if (longPressX <= callPutBoundary) {
						for (int j = 0; j < 2; j++) {
							row.cells[j].setTopEdge(true);
							row.cells[j].setBottomEdge(true);
						}
						row.cells[0].setLeftEdge(true);
						row.cells[1].setRightEdge(true);
					} else if (longPressX >= (callPutBoundary + columnWidths[2])) {
						for (int j = 3; j < columnsPerRow; j++) {
							row.cells[j].setTopEdge(true);
							row.cells[j].setBottomEdge(true);
						}
						row.cells[3].setLeftEdge(true);
						row.cells[columnsPerRow - 1].setRightEdge(true);
					}
				} else {
					row.topLine.setVisibility(View.VISIBLE);
					row.bottomLine.setVisibility(View.VISIBLE);
					row.cells[0].setLeftEdge(true);
					row.cells[columnsPerRow - 1].setRightEdge(true);
				}
			} else {
				// Rows that are not highlighted clear their borders, because a recycled view may
				// still carry them from another position.
				if (viewMode == 0) {
					for (int j = 0; j < columnsPerRow; j++) {
						row.cells[j].setEdges(false, false, false, false);
					}
				}
				row.topLine.setVisibility(View.INVISIBLE);
				row.bottomLine.setVisibility(View.INVISIBLE);
				row.cells[0].setLeftEdge(false);
				row.cells[columnsPerRow - 1].setRightEdge(false);
			}
			// Even rows get a flat colour; odd rows get a horizontal gradient from listBackground
			// through oddRowCenterColor and back.
			if (i % 2 == 0) {
				row.setBackgroundColor(OptionList.evenRowColor);
			} else
				row.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
						new int[]{OptionList.listBackground, OptionList.oddRowCenterColor, OptionList.listBackground}));
			row.setCurPosition(i);
			int titleColor;
			if (i % 2 == 0) {
				titleColor = -13290187;
			} else
				titleColor = -12434878;
			// Mode 0: the call quote goes in cells 0 and 1, the strike in cell 2, and the put
			// quote in cells 3 and 4.
			if (viewMode == 0) {
				row.cells[0].setBackgroundColor(0);
				row.cells[0].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				row.cells[0].setPadding(0, 0, 5, 0);
				row.cells[2].setBackgroundColor(titleColor);
				row.cells[2].setGravity(Gravity.CENTER);
				String labelString = labels.get(i);
				row.cells[2].setTextSize(textType, rowTextSize);
				String sp;
				// In a PM session strikes get a "+" suffix. Only when contractId equals
				// optPmOffset does the font drop to 90% for labels too wide for the column.
				if (pmSession) {
					sp = "+";
					if (contractId == OptionDataManager.optPmOffset && labelString != null && contractId < strikeGroups.size()
							&& yearMonthIndex < strikeGroups.get(contractId).strikeIndexes.size()) {
						float f = measureTextWidth(rowTextSize, labelString + "+");
						if (f > columnWidths[2]) {
							row.cells[2].setTextSize(textType, (float) (rowTextSize * 0.9));
						} else
							row.cells[2].setTextSize(textType, rowTextSize);
					}
				} else {
					sp = "";
				}
				if (labelString != null && contractId < strikeGroups.size()
						&& yearMonthIndex < strikeGroups.get(contractId).strikeIndexes.size()) {
					// The label is an integer strike scaled by 10^strikeIndex. With strike index
					// 1, "170000" gives 17000, and since 170000 % 17000 is 0 it shows as 17000
					// with no decimals. "172505" gives 17250 with remainder 5, so the raw value is
					// shown with 1 decimal. Values under 10000 always keep strikeIndex decimals.
					long result = Integer.parseInt(labelString);
					int strikeIndex = strikeGroups.get(contractId).strikeIndexes.get(yearMonthIndex);
					int decimalDiv = (int) Math.pow(10, strikeIndex);
					if (result != Integer.MIN_VALUE) {
						result = result / decimalDiv;
					}
					if (result >= 10000 && ((Integer.parseInt(labelString) % result) == 0)) {
						row.cells[2].setPriceLabel(result, sp, true, 0, -1);
					} else
						row.cells[2].setPriceLabel(Integer.parseInt(labelString), sp, true, strikeGroups.get(contractId).strikeIndexes.get(yearMonthIndex), -1);
				}
				STOCK_DATA sdLeft = quotePairs.get(i)[0];
				STOCK_DATA sdRight = quotePairs.get(i)[1];
				if (sdLeft != null && sdRight != null) {
					// A side without a close still goes through setPricePair with its reference
					// price.
					if (sdLeft.Close == Integer.MIN_VALUE) {
						row.cells[0].setPricePair(Integer.MIN_VALUE, sdLeft.Refp, true, decimalPlaces);
					} else {
						row.cells[0].setPrice(sdLeft.Close, sdLeft.Refp, sdLeft.UpStop, sdLeft.DownStop, true, decimalPlaces);
					}
					// Cases follow the menuItems order 0 to 6; the right column below uses the
					// same mapping with rightColumnMode.
					switch (leftColumnMode) {
					case 0:
						if (sdLeft.Close == Integer.MIN_VALUE) {
							row.cells[1].setPricePair(Integer.MIN_VALUE, sdLeft.Refp, true, decimalPlaces);
						} else
							row.cells[1].setChange(sdLeft.Close, sdLeft.Refp, 1L, decimalPlaces);
						break;
					case 1:
						row.cells[1].setVolumeColored(sdLeft.VolTot, -1128192);
						break;
					case 2:
						// Case 2 picks the single-volume colour from InOutStatus 0, 1 or any other
						// value, and light mode uses a different colour for 1.
						if (sdLeft.VolOne == Integer.MIN_VALUE) {
							row.cells[1].setVolText(0L);
						} else if (sdLeft.InOutStatus == 0) {
							row.cells[1].setVolumeColored(sdLeft.VolOne, -1237980);
						} else if (sdLeft.InOutStatus == 1) {
							if (OptionList.isLightMode) {
								row.cells[1].setVolumeColored(sdLeft.VolOne, -16738304);
							} else
								row.cells[1].setVolumeColored(sdLeft.VolOne, -16711936);
						} else
							row.cells[1].setVolumeColored(sdLeft.VolOne, -10185235);
						break;
					case 3:
						if (sdLeft.High == Integer.MIN_VALUE) {
							row.cells[1].setPricePair(Integer.MIN_VALUE, sdLeft.Refp, true, decimalPlaces);
						} else
							row.cells[1].setPricePair(sdLeft.High, sdLeft.Refp, true, decimalPlaces);
						break;
					case 4:
						if (sdLeft.Low == Integer.MIN_VALUE) {
							row.cells[1].setPricePair(Integer.MIN_VALUE, sdLeft.Refp, true, decimalPlaces);
						} else
							row.cells[1].setPricePair(sdLeft.Low, sdLeft.Refp, true, decimalPlaces);
						break;
					case 5:
						if (sdLeft.OpenInterest == Integer.MIN_VALUE) {
							row.cells[1].setVolText(0L);
						} else
							row.cells[1].setVolumeColored(sdLeft.OpenInterest, -1128192);
						break;
					case 6:
						if (sdLeft.Settlement == Integer.MIN_VALUE) {
							row.cells[1].setPricePair(Integer.MIN_VALUE, sdLeft.Refp, true, decimalPlaces);
						} else
							row.cells[1].setValue(sdLeft.Settlement, true, decimalPlaces, -1128192);
						break;
					default:
						break;
					}
					if (sdRight.Close == Integer.MIN_VALUE) {
						row.cells[3].setPricePair(Integer.MIN_VALUE, sdRight.Refp, true, decimalPlaces);
					} else {
						row.cells[3].setPrice(sdRight.Close, sdRight.Refp, sdRight.UpStop, sdRight.DownStop, true, decimalPlaces);
					}
					switch (rightColumnMode) {
					case 0:
						if (sdRight.Close == Integer.MIN_VALUE) {
							row.cells[4].setPricePair(Integer.MIN_VALUE, sdRight.Refp, true, decimalPlaces);
						} else
							row.cells[4].setChange(sdRight.Close, sdRight.Refp, 1L, decimalPlaces);
						break;
					case 1:
						row.cells[4].setVolumeColored(sdRight.VolTot, -1128192);
						break;
					case 2:
						if (sdRight.VolOne == Integer.MIN_VALUE) {
							row.cells[4].setVolText(0L);
						} else if (sdRight.InOutStatus == 0) {
							row.cells[4].setVolumeColored(sdRight.VolOne, -1237980);
						} else if (sdRight.InOutStatus == 1) {
							if (OptionList.isLightMode) {
								row.cells[4].setVolumeColored(sdRight.VolOne, -16738304);
							} else
								row.cells[4].setVolumeColored(sdRight.VolOne, -16711936);
						} else
							row.cells[4].setVolumeColored(sdRight.VolOne, -10185235);
						break;
					case 3:
						if (sdRight.High == Integer.MIN_VALUE) {
							row.cells[4].setPricePair(Integer.MIN_VALUE, sdRight.Refp, true, decimalPlaces);
						} else
							row.cells[4].setPricePair(sdRight.High, sdRight.Refp, true, decimalPlaces);
						break;
					case 4:
						if (sdRight.Low == Integer.MIN_VALUE) {
							row.cells[4].setPricePair(Integer.MIN_VALUE, sdRight.Refp, true, decimalPlaces);
						} else
							row.cells[4].setPricePair(sdRight.Low, sdRight.Refp, true, decimalPlaces);
						break;
					case 5:
						if (sdRight.OpenInterest == Integer.MIN_VALUE) {
							row.cells[4].setVolText(0L);
						} else
							row.cells[4].setVolumeColored(sdRight.OpenInterest, -1128192);
						break;
					case 6:
						if (sdRight.Settlement == Integer.MIN_VALUE) {
							row.cells[4].setPricePair(Integer.MIN_VALUE, sdRight.Refp, true, decimalPlaces);
						} else
							row.cells[4].setValue(sdRight.Settlement, true, decimalPlaces, -1128192);
						break;
					default:
						break;
					}
				} else {
					// When either side of the pair is missing, every cell except the strike shows
					// dashes.
					for (int j = 0; j < columnsPerRow; j++) {
						if (j != 2) {
							row.cells[j].setPlainText("-----", -1);
						}
					}
				}
			} else if (viewMode == 1) {
				// Modes 1 and 2 move the strike label to column 0 with suffix C or P, and
				// bindQuote fills columns 1 to 4 from one side.
				row.cells[2].setBackgroundColor(0);
				row.cells[2].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				row.cells[2].setPadding(0, 0, 5, 0);
				row.cells[0].setBackgroundColor(titleColor);
				row.cells[0].setGravity(Gravity.CENTER);
				String labelString = labels.get(i);
				row.cells[0].setTextSize(textType, rowTextSize);
				String sp;
				if (pmSession) {
					sp = "+C";
					if (contractId == OptionDataManager.optPmOffset && labelString != null && contractId < strikeGroups.size()
							&& yearMonthIndex < strikeGroups.get(contractId).strikeIndexes.size()) {
						float f = measureTextWidth(rowTextSize, labelString + "+C");
						if (f > columnWidths[0]) {
							row.cells[0].setTextSize(textType, (float) (rowTextSize * 0.9));
						} else
							row.cells[0].setTextSize(textType, rowTextSize);
					}
				} else
					sp = "C";
				if (labelString != null && contractId < strikeGroups.size()
						&& yearMonthIndex < strikeGroups.get(contractId).strikeIndexes.size()) {
					long result = Integer.parseInt(labelString);
					int strikeIndex = strikeGroups.get(contractId).strikeIndexes.get(yearMonthIndex);
					int decimalDiv = (int) Math.pow(10, strikeIndex);
					if (result != Integer.MIN_VALUE) {
						result = result / decimalDiv;
					}
					if (result >= 10000 && ((Integer.parseInt(labelString) % result) == 0)) {
						row.cells[0].setPriceLabel(result, sp, true, 0, -1);
					} else
						row.cells[0].setPriceLabel(Integer.parseInt(labelString), sp, true, strikeGroups.get(contractId).strikeIndexes.get(yearMonthIndex), -1);
				}
				STOCK_DATA sd = quotePairs.get(i)[0];
				if (sd != null) {
					bindQuote(row, sd);
				} else {
					for (int j = 0; j < columnsPerRow; j++) {
						if (j != 2) {
							row.cells[j].setPlainText("-----", -1);
						}
					}
				}
			} else if (viewMode == 2) {
				row.cells[2].setBackgroundColor(0);
				row.cells[2].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				row.cells[2].setPadding(0, 0, 5, 0);
				row.cells[0].setBackgroundColor(titleColor);
				row.cells[0].setGravity(Gravity.CENTER);
				String labelString = labels.get(i);
				row.cells[0].setTextSize(textType, rowTextSize);
				String sp;
				if (pmSession) {
					sp = "+P";
					if (contractId == OptionDataManager.optPmOffset && labelString != null && contractId < strikeGroups.size()
							&& yearMonthIndex < strikeGroups.get(contractId).strikeIndexes.size()) {
						float f = measureTextWidth(rowTextSize, labelString + "+P");
						if (f > columnWidths[0]) {
							row.cells[0].setTextSize(textType, (float) (rowTextSize * 0.9));
						} else
							row.cells[0].setTextSize(textType, rowTextSize);
					}
				} else
					sp = "P";
				if (labelString != null && contractId < strikeGroups.size()
						&& yearMonthIndex < strikeGroups.get(contractId).strikeIndexes.size()) {
					long result = Integer.parseInt(labelString);
					int strikeIndex = strikeGroups.get(contractId).strikeIndexes.get(yearMonthIndex);
					int decimalDiv = (int) Math.pow(10, strikeIndex);
					if (result != Integer.MIN_VALUE) {
						result = result / decimalDiv;
					}
					if (result >= 10000 && ((Integer.parseInt(labelString) % result) == 0)) {
						row.cells[0].setPriceLabel(result, sp, true, 0, -1);
					} else
						row.cells[0].setPriceLabel(Integer.parseInt(labelString), sp, true, strikeGroups.get(contractId).strikeIndexes.get(yearMonthIndex), -1);
				}
				STOCK_DATA sd = quotePairs.get(i)[1];
				if (sd != null) {
					bindQuote(row, sd);
				} else {
					for (int j = 0; j < columnsPerRow; j++) {
						if (j != 2) {
							row.cells[j].setPlainText("-----", -1);
						}
					}
				}
			} else {
				// Combined mode: even rows are the call side and odd rows the put side of the same
				// strike; parity picks both the suffix and which half of the pair bindQuote reads.
				row.cells[2].setBackgroundColor(0);
				row.cells[2].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
				row.cells[2].setPadding(0, 0, 5, 0);
				row.cells[0].setBackgroundColor(titleColor);
				row.cells[0].setGravity(Gravity.CENTER);
				String labelString = labels.get(i);
				String sp;
				if (i % 2 == 0) {
					if (pmSession) {
						sp = "+C";
					} else
						sp = "C";
				} else if (pmSession) {
					sp = "+P";
				} else
					sp = "P";
				row.cells[0].setTextSize(textType, rowTextSize);
				if (pmSession && contractId == OptionDataManager.optPmOffset && labelString != null
						&& contractId < strikeGroups.size() && yearMonthIndex < strikeGroups.get(contractId).strikeIndexes.size()) {
					float f = measureTextWidth(rowTextSize, labelString + sp);
					if (f > columnWidths[0]) {
						row.cells[0].setTextSize(textType, (float) (rowTextSize * 0.9));
					} else
						row.cells[0].setTextSize(textType, rowTextSize);
				}
				if (labelString != null && contractId < strikeGroups.size()
						&& yearMonthIndex < strikeGroups.get(contractId).strikeIndexes.size()) {
					long result = Integer.parseInt(labelString);
					int strikeIndex = strikeGroups.get(contractId).strikeIndexes.get(yearMonthIndex);
					int decimalDiv = (int) Math.pow(10, strikeIndex);
					if (result != Integer.MIN_VALUE) {
						result = result / decimalDiv;
					}
					if (result >= 10000 && ((Integer.parseInt(labelString) % result) == 0)) {
						row.cells[0].setPriceLabel(result, sp, true, 0, -1);
					} else
						row.cells[0].setPriceLabel(Integer.parseInt(labelString), sp, true, strikeGroups.get(contractId).strikeIndexes.get(yearMonthIndex), -1);
				}
				STOCK_DATA sdLeft = quotePairs.get(i)[0];
				STOCK_DATA sdRight = quotePairs.get(i)[1];
				if (sdLeft != null && sdRight != null) {
					if (i % 2 == 0) {
						bindQuote(row, sdLeft);
					} else
						bindQuote(row, sdRight);
				} else {
					for (int j = 0; j < columnsPerRow; j++) {
						if (j != 2) {
							row.cells[j].setPlainText("-----", -1);
						}
					}
				}
			}
			return row;
		}

		/**
		 * Fills columns 1 to 4 from one side's data in the layout for columnSet. Set 0 gives bid,
		 * ask, last and the column chosen by extraColumnMode; set 1 gives last, change, single
		 * volume and total volume; set 2 gives open, high, low and open interest. Bid and ask of 0
		 * or Integer.MIN_VALUE show dashes.
		 */
		public void bindQuote(OptionRowView row, STOCK_DATA sd) {
			if (columnSet == 0) {
				// 0x100000 / 0x200000 mark a market-price bid / ask
				if ((sd.StkStatus & 0x100000) != 0) {
					row.cells[1].setPlainText(" 市價", -10185235);
				} else if (sd.Bid != Integer.MIN_VALUE && sd.Bid != 0) {
					row.cells[1].setValue(sd.Bid, true, decimalPlaces, -10185235);
				} else if (OptionList.isLightMode) {
					row.cells[1].setPlainText("-----", -16777216);
				} else {
					row.cells[1].setPlainText("-----", -1);
				}
				if ((sd.StkStatus & 0x200000) != 0) {
					row.cells[2].setPlainText(" 市價", -10185235);
				} else if (sd.Ask != Integer.MIN_VALUE && sd.Ask != 0) {
					row.cells[2].setValue(sd.Ask, true, decimalPlaces, -10185235);
				} else if (OptionList.isLightMode) {
					row.cells[2].setPlainText("-----", -16777216);
				} else {
					row.cells[2].setPlainText("-----", -1);
				}
				if (sd.Close == Integer.MIN_VALUE) {
					row.cells[3].setPricePair(Integer.MIN_VALUE, sd.Refp, true, decimalPlaces);
				} else {
					row.cells[3].setPrice(sd.Close, sd.Refp, sd.UpStop, sd.DownStop, true, decimalPlaces);
				}
				switch (extraColumnMode) {
				case 0:
					if (sd.Close == Integer.MIN_VALUE) {
						row.cells[4].setPricePair(Integer.MIN_VALUE, sd.Refp, true, decimalPlaces);
					} else
						row.cells[4].setChange(sd.Close, sd.Refp, 1L, decimalPlaces);
					break;
				case 1:
					row.cells[4].setVolumeColored(sd.VolTot, -1128192);
					break;
				case 2:
					if (sd.VolOne == Integer.MIN_VALUE) {
						row.cells[4].setVolText(0L);
					} else if (sd.InOutStatus == 0) {
						row.cells[4].setVolumeColored(sd.VolOne, -1237980);
					} else if (sd.InOutStatus == 1) {
						if (OptionList.isLightMode) {
							row.cells[4].setVolumeColored(sd.VolOne, -16738304);
						} else
							row.cells[4].setVolumeColored(sd.VolOne, -16711936);
					} else
						row.cells[4].setVolumeColored(sd.VolOne, -10185235);
					break;
				case 3:
					if (sd.High == Integer.MIN_VALUE) {
						row.cells[4].setPricePair(Integer.MIN_VALUE, sd.Refp, true, decimalPlaces);
					} else
						row.cells[4].setPricePair(sd.High, sd.Refp, true, decimalPlaces);
					break;
				case 4:
					if (sd.Low == Integer.MIN_VALUE) {
						row.cells[4].setPricePair(Integer.MIN_VALUE, sd.Refp, true, decimalPlaces);
					} else
						row.cells[4].setPricePair(sd.Low, sd.Refp, true, decimalPlaces);
					break;
				case 5:
					if (sd.OpenInterest == Integer.MIN_VALUE) {
						row.cells[4].setVolText(0L);
					} else
						row.cells[4].setVolumeColored(sd.OpenInterest, -1128192);
					break;
				case 6:
					if (sd.Settlement == Integer.MIN_VALUE) {
						row.cells[4].setPricePair(Integer.MIN_VALUE, sd.Refp, true, decimalPlaces);
					} else
						row.cells[4].setValue(sd.Settlement, true, decimalPlaces, -1128192);
					break;
				default:
					break;
				}
			} else if (columnSet == 1) {
				if (sd.Close == Integer.MIN_VALUE) {
					row.cells[1].setPricePair(Integer.MIN_VALUE, sd.Refp, true, decimalPlaces);
				} else
					row.cells[1].setPrice(sd.Close, sd.Refp, sd.UpStop, sd.DownStop, true, decimalPlaces);
				if (sd.Close == Integer.MIN_VALUE) {
					row.cells[2].setPricePair(Integer.MIN_VALUE, sd.Refp, true, decimalPlaces);
				} else
					row.cells[2].setChange(sd.Close, sd.Refp, 1L, decimalPlaces);
				if (sd.VolOne == Integer.MIN_VALUE) {
					row.cells[3].setVolText(0L);
				} else if (sd.InOutStatus == 0) {
					row.cells[3].setVolumeColored(sd.VolOne, -1237980);
				} else if (sd.InOutStatus == 1) {
					if (OptionList.isLightMode) {
						row.cells[3].setVolumeColored(sd.VolOne, -16738304);
					} else
						row.cells[3].setVolumeColored(sd.VolOne, -16711936);
				} else
					row.cells[3].setVolumeColored(sd.VolOne, -10185235);
				if (sd.VolTot == Integer.MIN_VALUE) {
					row.cells[4].setVolText(0L);
				} else
					row.cells[4].setVolumeColored(sd.VolTot, -1128192);
			} else if (columnSet == 2) {
				if (sd.Open == Integer.MIN_VALUE) {
					if (OptionList.isLightMode) {
						row.cells[1].setPlainText("-----", -16777216);
					} else
						row.cells[1].setPlainText("-----", -1);
				} else
					row.cells[1].setPrice(sd.Open, sd.Refp, sd.UpStop, sd.DownStop, true, decimalPlaces);
				if (sd.High == Integer.MIN_VALUE) {
					row.cells[2].setPricePair(Integer.MIN_VALUE, sd.Refp, true, decimalPlaces);
				} else
					row.cells[2].setPricePair(sd.High, sd.Refp, true, decimalPlaces);
				if (sd.Low == Integer.MIN_VALUE) {
					row.cells[3].setPricePair(Integer.MIN_VALUE, sd.Refp, true, decimalPlaces);
				} else
					row.cells[3].setPricePair(sd.Low, sd.Refp, true, decimalPlaces);
				if (sd.OpenInterest == Integer.MIN_VALUE) {
					row.cells[4].setVolText(0L);
				} else
					row.cells[4].setVolumeColored(sd.OpenInterest, -1128192);
			}
		}

		/**
		 * Replaces any running timer with a daemon timer that posts what 1 to flashHandler after
		 * flashDelayMs and then every flashPeriodMs; the handler is kept across restarts. It ends
		 * each flash older than flashHighlightMs and redraws only when one ended.
		 */
		private void startFlashTimer() {
			if (flashTimer != null) {
				flashTimer.cancel();
				flashTimer = null;
			}
			if (flashHandler == null) {
				flashHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						if (msg.what == 1 && flashStates != null && flashStates.size() > 0) {
							int listSize = flashStates.size();
							long uptime = SystemClock.uptimeMillis();
							boolean hasFlashRow = false;
							for (int i = 0; i < listSize; i++) {
								if (flashStates.get(i).flashing && (uptime - flashStates.get(i).timestamp) >= flashHighlightMs) {
									flashStates.get(i).flashing = false;
									hasFlashRow = true;
								}
							}
							if (hasFlashRow) {
								notifyDataSetChanged();
							}
						}
						super.handleMessage(msg);
					}
				};
			}
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					if (flashHandler != null) {
						Message m = Message.obtain();
						m.what = 1;
						flashHandler.sendMessage(m);
					}
				}
			};
			flashTimer = new Timer(true);
			flashTimer.schedule(timerTask, flashDelayMs, flashPeriodMs);
		}

		@Override
		public Object getItem(int position) {
			return (null);
		}

		@Override
		public long getItemId(int position) {
			return (0);
		}

		/**
		 * One list row: five cells placed side by side from columnWidths as they are when the row
		 * is built, two lines for the highlight border and a full-row overlay shown while
		 * flashing. Cell taps forward curPosition to the click or long-click handler.
		 */
		public class OptionRowView extends RelativeLayout {
			OptionCell[] cells = null;
			boolean selected = false;
			int curPosition = -1;
			Handler longClickHandler = null;
			Handler clickHandler = null;
			RelativeLayout topLine = null;
			RelativeLayout bottomLine = null;
			Context context;
			View flashIndicator;

			public OptionRowView(Context ctx) {
				super(ctx);
				context = ctx;
				if (cells == null) {
					cells = new OptionCell[columnsPerRow];
				}
				int offSetX = 0;
				for (int i = 0; i < columnsPerRow; i++) {
					cells[i] = new OptionCell(ctx);
					cells[i].setTextSize(textType, rowTextSize);
					cells[i].setTextColor(-1);
					cells[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
					cells[i].setPadding(0, 0, 5, 0);
					cells[i].setBgMode(OptionList.isLightMode);
					cells[i].setLineColor(OptionList.lineColor);
					RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(columnWidths[i], rowHeight);
					rllp.leftMargin = offSetX;
					offSetX += columnWidths[i];
					addView(cells[i], rllp);
					cells[i].setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (clickHandler != null && curPosition >= 0) {
								Message m = Message.obtain();
								m.what = curPosition;
								clickHandler.sendMessage(m);
							}
						}
					});
					cells[i].setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							if (longClickHandler != null && curPosition >= 0) {
								// longPressX is stored before the message is sent, so getView can
								// tell which side to border.
								longPressX = touchX;
								Message m = Message.obtain();
								m.what = curPosition;
								longClickHandler.sendMessage(m);
							}
							// Returning false leaves the long press unconsumed, so a click may
							// also be delivered when the finger lifts.
							return false;
						}
					});
				}
				topLine = new RelativeLayout(ctx);
				RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(contentWidth, 1);
				topLine.setBackgroundColor(0xffffff00);
				topLine.setVisibility(View.INVISIBLE);
				addView(topLine, rllp);
				bottomLine = new RelativeLayout(ctx);
				rllp = new RelativeLayout.LayoutParams(contentWidth, 2);
				bottomLine.setBackgroundColor(0xffffff00);
				// The bottom line is two pixels high and sits at the row's bottom edge.
				rllp.topMargin = rowHeight - 2;
				bottomLine.setVisibility(View.INVISIBLE);
				addView(bottomLine, rllp);
				flashIndicator = new View(ctx);
				flashIndicator.setBackgroundColor(859659417);
				flashIndicator.setVisibility(View.INVISIBLE);
				rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, rowHeight);
				addView(flashIndicator, rllp);
			}

			public void setSelectedRect(boolean select) {
				selected = select;
			}

			public void setReflash(boolean reflash) {
				if (reflash) {
					flashIndicator.setVisibility(View.VISIBLE);
				} else
					flashIndicator.setVisibility(View.INVISIBLE);
			}

			public void setCurPosition(int p) {
				curPosition = p;
			}

			public void setLongClickedHandler(Handler h) {
				longClickHandler = h;
			}

			public void setClickedHandler(Handler h) {
				clickHandler = h;
			}
		}

		/**
		 * timestamp is the uptime at which the row last started flashing.
		 */
		public class RowFlashState {
			long timestamp = -1;
			boolean flashing = false;
		}
	}

	/**
	 * Column header cell in one of two forms: mode 0 centres a TextView, and mode 1 centres a
	 * dropdown spinner over a rounded placeholder. It draws a right separator unless that is
	 * turned off.
	 */
	public class SpinnerCell extends RelativeLayout {
		private boolean showRightLine = true;
		private int displayMode = 0;
		TextView textView = null;
		MenuDialogSpinner spinner = null;
		TextView placeholderView = null;
		int selectedIndex = -1;
		int lineColor = -3355444;
		int cellWidth = 0;
		int cellHeight = 0;
		Paint linePaint = null;

		public SpinnerCell(Context ctx) {
			super(ctx);
			if (textView == null) {
				textView = new TextView(ctx);
			}
			if (spinner == null) {
				spinner = new MenuDialogSpinner(ctx);
			}
			spinner.setSpinnerType(2);
			spinner.setSpinnerTextSize((int) menuTextSize);
			spinner.setSpinnerGravity(Gravity.LEFT);
			spinner.setMenuTextSize((int) menuTextSize);
			spinner.setMenuRow(10);
			// The menu is as wide as column 4 and as tall as the space from the list top to the
			// bottom of the view, plus 3.
			spinner.setMenuFixedSize(columnWidths[4], contentHeight - (headerRowHeight * 3 + rowPitch + 10) + 3);
			spinner.setMenuTextGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			if (placeholderView == null) {
				placeholderView = new TextView(ctx);
			}
			placeholderView.setText(" ");
			float[] f = new float[]{6, 6, 6, 6, 6, 6, 6, 6};
			ShapeDrawable shpDraw = new ShapeDrawable(new RoundRectShape(f, null, null));
			shpDraw.getPaint().setColor(0xffff00ff);
			placeholderView.setBackgroundDrawable(shpDraw);
		}

		public void setDrawLineRight(boolean show) {
			showRightLine = show;
		}

		public void setCellSize(int w, int h) {
			cellWidth = w;
			cellHeight = h;
		}

		public void setShowMode(int m) {
			displayMode = m;
			RelativeLayout.LayoutParams rlpTv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlpTv.addRule(RelativeLayout.CENTER_IN_PARENT);
			if (displayMode == 0) {
				this.setBackgroundColor(0);
				addView(textView, rlpTv);
			} else if (displayMode == 1) {
				RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(cellWidth - 6, cellHeight - 4);
				rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
				addView(placeholderView, rllp);
				this.setBackgroundColor(0);
				addView(spinner, rlpTv);
			}
		}

		/**
		 * Adds views without removing old ones, so callers clear the cell first, as buildTabBar
		 * does; setSwitchMode clears by itself.
		 */
		public void setModeAndSize(int m, int fieldNo, float sizeValue) {
			displayMode = m;
			RelativeLayout.LayoutParams rlpTv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlpTv.addRule(RelativeLayout.CENTER_IN_PARENT);
			setCellTextSize(fieldNo, sizeValue);
			if (displayMode == 0) {
				this.setBackgroundColor(0);
				addView(textView, rlpTv);
			} else if (displayMode == 1) {
				// setCellSize must have run first, since the placeholder is the cell size less 6
				// in width and 4 in height.
				RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(cellWidth - 6, cellHeight - 4);
				rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
				addView(placeholderView, rllp);
				this.setBackgroundColor(0);
				addView(spinner, rlpTv);
			}
		}

		public void setSwitchMode(int m) {
			displayMode = m;
			this.removeAllViews();
			RelativeLayout.LayoutParams rlpTv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlpTv.addRule(RelativeLayout.CENTER_IN_PARENT);
			if (displayMode == 0) {
				this.setBackgroundColor(0);
				addView(textView, rlpTv);
			} else if (displayMode == 1) {
				RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(cellWidth - 6, cellHeight - 4);
				rllp.addRule(RelativeLayout.CENTER_IN_PARENT);
				addView(placeholderView, rllp);
				this.setBackgroundColor(0);
				addView(spinner, rlpTv);
			}
		}

		public void setText(String text) {
			if (textView != null)
				textView.setText(text);
		}

		public void setCellTextSize(int fieldNo, float sizeValue) {
			if (textView != null) {
				textView.setTextSize(fieldNo, sizeValue);
			}
			if (placeholderView != null) {
				placeholderView.setTextSize(fieldNo, sizeValue);
			}
			if (spinner != null) {
				spinner.setMenuTitleTextSize((int) sizeValue);
				spinner.setSpinnerTextSize((int) sizeValue);
				spinner.setMenuTextSize((int) sizeValue);
			}
		}

		public void setTextColor(int color) {
			if (textView != null) {
				textView.setTextColor(color);
			}
			if (spinner != null) {
				spinner.setSpinnerTextColor(color);
			}
		}

		public void setCellPadding(int left, int top, int right, int bottom) {
			if (textView != null) {
				textView.setPadding(left, top, right, bottom);
			}
			if (spinner != null) {
				spinner.setSpinnerPadding(left, top, right, bottom);
			}
		}

		public void setTvGravity(int g) {
			if (textView != null) {
				textView.setGravity(g);
			}
		}

		/**
		 * Each label becomes a MenuItem2 of type 0 in order, so an index from the callback is a
		 * position in labels.
		 */
		public void setMenu(String[] labels) {
			ArrayList<MenuDialogSpinner.MenuItem2> menuList = new ArrayList<MenuDialogSpinner.MenuItem2>();
			for (int i = 0; i < labels.length; i++) {
				MenuDialogSpinner.MenuItem2 menuItem = new MenuDialogSpinner.MenuItem2();
				menuItem.type = 0;
				menuItem.text = labels[i];
				menuList.add(menuItem);
			}
			if (spinner != null)
				spinner.setMenuItems(4, menuList);
		}

		public void setMenuPosition(int x, int y) {
			if (spinner != null)
				spinner.setAbsolutePosition(x, y);
		}

		public void setMenuSelected(int index) {
			if (spinner != null)
				spinner.setMenuSelected(index);
		}

		public void setMenuCallBackHandler(Handler h) {
			if (spinner != null)
				spinner.setMenuCallBackHandler(h);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (linePaint == null) {
				linePaint = new Paint();
			}
			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setColor(0xffb8b8b8);
			linePaint.setStrokeWidth(1);
			if (showRightLine) {
				// A one-pixel line at the right edge, inset 5 pixels top and bottom.
				canvas.drawLine(getWidth() - 1, 5, getWidth() - 1, getHeight() - 5, linePaint);
			}
		}
	}

	/**
	 * The year/month field: a centred text label on a rounded background, with a down-pointing
	 * arrow near its right edge drawn while rectVisible is true.
	 */
	public class DropdownLabel extends RelativeLayout {
		int width;
		int height;
		int textSizeSp;
		int fillColor = -983041;
		int borderColor = -7631989;
		boolean rectVisible = true;
		Paint arrowPaint = null;
		Rect visibleRect = null;
		Path arrowPath = null;
		Context context;
		TextView label;

		public DropdownLabel(Context ctx) {
			super(ctx);
			context = ctx;
			label = new TextView(context);
			label.setPadding(0, -3, 10, 0);
			label.setTextColor(0xff000000);
			label.setGravity(Gravity.CENTER);
			// width and height are still 0 here; setSize replaces these params later.
			RelativeLayout.LayoutParams rlpTv = new RelativeLayout.LayoutParams(width, height);
			addView(label, rlpTv);
		}

		/**
		 * The background is set the same way every time; vis only decides whether onDraw draws the
		 * arrow.
		 */
		public void setRectVisible(boolean vis) {
			rectVisible = vis;
			float[] f = new float[]{6, 6, 6, 6, 6, 6, 6, 6};
			ShapeDrawable shpDraw = new ShapeDrawable(new RoundRectShape(f, null, null));
			shpDraw.getPaint().setColor(0xffff00ff);
			setBackgroundDrawable(shpDraw);
		}

		public void setTextSize(int s) {
			textSizeSp = s;
			label.setTextSize(textType, s);
		}

		public void setSize(int w, int h) {
			width = w;
			height = h;
			if (label != null) {
				RelativeLayout.LayoutParams rlpTv = new RelativeLayout.LayoutParams(width, height);
				label.setLayoutParams(rlpTv);
			}
		}

		/**
		 * Fits the text into width minus two tenths of width, so a width of 262 gives 262 - 26·2 =
		 * 210 pixels. Starting at textSizeSp, it lowers the size by one until the measured width
		 * is under that, stopping at 12. Empty or null text keeps textSizeSp.
		 */
		public void setLabelText(String text) {
			int fontSize = textSizeSp;
			int unitWidth = width;
			int targetWidth = unitWidth - (unitWidth / 10) * 2;
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextSize(textSizeSp);
			boolean textSizeFound = false;
			if (text == null || text.length() == 0) {
				label.setTextSize(textType, fontSize);
			} else {
				// shrink the font until the text fits, but not below 12
				do {
					int textWidth = (int) paint.measureText(text);
					if (textWidth < targetWidth) {
						textSizeFound = true;
						label.setTextSize(textType, fontSize);
					} else {
						fontSize--;
						if (fontSize <= 12) {
							textSizeFound = true;
							label.setTextSize(textType, fontSize);
						} else {
							paint.setTextSize(fontSize);
						}
					}
				} while (!textSizeFound);
			}
			label.setText(text);
			setRectVisible(true);
		}

		@Override
		public void onDraw(Canvas canvas) {
			if (arrowPaint == null) {
				arrowPaint = new Paint();
			}
			if (visibleRect == null) {
				visibleRect = new Rect();
			}
			this.getLocalVisibleRect(visibleRect);
			arrowPaint.setAntiAlias(true);
			arrowPaint.setStyle(Paint.Style.STROKE);
			arrowPaint.setColor(-1);
			arrowPaint.setStrokeWidth(1);
			if (rectVisible) {
				if (arrowPath == null) {
					arrowPath = new Path();
				}
				arrowPaint.setColor(-1);
				arrowPaint.setStyle(Paint.Style.FILL);
				// The arrow is a triangle one tenth of the width across and 10 pixels tall, ending
				// 5 pixels inside the visible right edge and starting a third of the height plus 3
				// down.
				int unitWidth = width / 10;
				int leftX = visibleRect.right - unitWidth - 5;
				int topY = height / 3 + 3;
				arrowPath.moveTo(leftX, topY);
				arrowPath.lineTo(unitWidth / 2 + leftX, topY + 10);
				arrowPath.lineTo(leftX + unitWidth, topY);
				arrowPath.close();
				canvas.drawPath(arrowPath, arrowPaint);
			}
		}
	}

	/**
	 * For one contract (strikeGroups is indexed by contract id), this holds the decimal count of
	 * strike labels for each date, indexed by yearMonthIndex. getView and the centring in
	 * updateQuoteRow scale strikes with it.
	 */
	public static class StrikeGroup {
		ArrayList<Integer> strikeIndexes;
	}

	/**
	 * Copy of the contract, date index and selected row and side, returned by
	 * getAssignOptionsOrder.
	 */
	public static class AssignOptionsOrder {
		public int contractId = 0;
		public int yearMonthIndex = 0;
		public int selectedRow = 0;
		public int selectedSide = 0;
	}
}
