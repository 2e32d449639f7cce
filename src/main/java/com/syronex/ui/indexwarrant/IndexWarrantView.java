/*
 * Shows the warrants linked to one chosen stock as a scrolling list. The list sits under a
 * stock-switching title bar, a three-part indicator strip and a four-column header row.
 * loadWarrants reads the warrant records through StkBasicApi.ReadWarrant and builds one
 * WarrantItem per record from quote and name lookups. It hands them to WarrantAdapter and opens a
 * broadcast filter for the visible rows. StockMessageHandler then receives service messages and
 * either reloads everything or, through updateStock and updateItem, replaces single rows in place.
 * Horizontal swipes change sortMode, which picks the header labels and the fields each row shows.
 * The constructor restores the saved scroll row before building the layout, and release must be
 * called to save it again, close the filter and remove the handler.
 */
package com.syronex.ui.indexwarrant;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.FS_STOCK_WARRANT_READ;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;
import java.util.List;

public class IndexWarrantView extends RelativeLayout {
	/**
	 * Static, so shared by every instance; the title-bar listener sets its StockSeq and ServiceID
	 * and lets RTStockNameInfo fill the rest.
	 */
	public static STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
	/**
	 * Static flag shared by every instance: loadWarrants sets it to 0 at the start of a supply
	 * read and to 1 when the read returns any record; the handler's 1041 case shows the no-data
	 * toast only while it is 0.
	 */
	public static int hasData = 0;

	/**
	 * X coordinate of the last ACTION_DOWN, compared with the ACTION_UP X in dispatchTouchEvent to
	 * detect a horizontal swipe.
	 */
	private float touchDownX;
	private LinearLayout headerLayout = null;
	private RelativeLayout columnRow = null;
	/**
	 * One strip per column set; the strip whose index equals sortMode gets the highlight color and
	 * the other two are transparent.
	 */
	private View[] indicatorViews = null;
	private TextView[] headerTextViews = null;
	private ListView listView = null;
	private WarrantAdapter listAdapter = null;
	/**
	 * Height in pixels of the indicator strip; it is part of every vertical offset below the title
	 * bar.
	 */
	private int indicatorHeight = 5;

	/**
	 * Pixel text size that drives the layout: rows are 1.5 times it tall and the header row 1.4
	 * times it.
	 */
	private int baseTextSize = (int) ScreenScaleManager.getInstance().getTextSize(17);
	private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;

	private StockMessageHandler stockHandler = null;
	int handlerId = -1;
	private FlingTitleBar titleBar = null;
	private int stockSeq;
	private int stockServiceId;
	/**
	 * Selects the column set: 0 uses tradeHeaders, 1 typeHeaders, 2 volatilityHeaders, and getView
	 * fills the row fields to match; swipes move it one step and never past 0 or 2.
	 */
	private int sortMode = 0;
	/**
	 * Each header array has exactly four labels, one per header TextView, and is chosen by the
	 * matching sortMode case.
	 */
	private String[] tradeHeaders = { "股名", "成交", "總量", "履約價" };
	private String[] typeHeaders = { "股名", "種類", "行使比例", "到期日" };
	private String[] volatilityHeaders = { "股名", "理論價", "歷史波動", "隱含波動" };

	/**
	 * Filled together in loadWarrants, so one index refers to the same warrant in warrantItems and
	 * stockSeqList; the item click listener relies on this to turn a list position into a stock
	 * sequence.
	 */
	private List<WarrantItem> warrantItems = new ArrayList<IndexWarrantView.WarrantItem>();
	private List<Integer> stockSeqList = new ArrayList<Integer>();
	/**
	 * One-element array passed to StockService.BroadcastFilter; element 0 is rebuilt on every open
	 * and set to null on every close.
	 */
	private StockBroadcastFilter[] broadcastFilters = new StockBroadcastFilter[1];
	/**
	 * Equals 113; used both as the InfoFlag for GetStockData reads and as the broadcast filter
	 * value, so the fields read and the updates subscribed match.
	 */
	final long infoFlag = 96 + 1 + 16;
	/**
	 * True between an open and a close of the broadcast filter; callers test it so the old filter
	 * is closed before a new range is opened.
	 */
	private boolean isBroadcasting = false;
	/**
	 * firstVisibleItem and visibleItemCount are written only by onScroll and read when the filter
	 * is rebuilt or the position saved.
	 */
	private int firstVisibleItem = 0;
	/**
	 * Row restored from preferences by getRestore and overwritten by saveScrollPosition; it is the
	 * initial list selection and the start row of the first filter after each load.
	 */
	private int scrollPosition = 0;
	/**
	 * Number of whole rows that fit under the header row, set once in the constructor.
	 */
	private int rowsPerPage = 0;
	private int visibleItemCount = 0;

	private int viewWidth;
	private int viewHeight;

	private ResourceHelper resHelper = null;
	private View shadowView = null;

	private Handler clickHandler = null;

	private final int maxColumns = 6;
	Paint dividerPaint = null;
	Context context;
	private int titleBarHeight;
	DisplayState viewConfig;

	public IndexWarrantView(Context context, DisplayState config, int width,
			int height) {
		super(context);
		this.context = context;
		// context must be assigned before this call because getRestore reads preferences through
		// it, and it runs before initView because buildLayout and loadWarrants use the restored
		// scrollPosition.
		getRestore();
		this.viewConfig = config;
		viewWidth = width;
		viewHeight = height;
		titleBarHeight = FlingTitleBar.getBarHeight(this.context);
		// Space left after the title bar, indicator and header row, divided by the row height;
		// e.g. with baseTextSize 17, height 1000 and a title bar of 80: (1000 - 80 - 5 - 23) / 25
		// = 35 rows.
		rowsPerPage = (viewHeight - titleBarHeight - indicatorHeight - (int) (baseTextSize * 1.4))
				/ (int) (baseTextSize * 1.5);
		initView();
	}

	/**
	 * Registers the message handler, copies the stock from viewConfig, creates the title bar and
	 * builds the rest; the null and -1 checks let it run again without a second handler or title
	 * bar.
	 */
	public void initView() {
		if (stockHandler == null)
			stockHandler = new StockMessageHandler();
		if (handlerId == -1)
			handlerId = StockService.AddHandler(stockHandler);
		stockSeq = viewConfig.stockSeq;
		stockServiceId = viewConfig.serviceId;
		if (titleBar == null) {
			titleBar = new FlingTitleBar(context, null);
			LayoutParams params = new LayoutParams(viewWidth, titleBarHeight);
			addView(titleBar, params);
		}
		titleBar.loadSelectList(viewConfig, false);
		// On a stock change the view stores the new sequence and service and reloads with a supply
		// read. For any service other than 1 the static name info is pointed at fixed sequence
		// 1200 on service 1 instead of the chosen stock. loadWarrants itself always uses the
		// stockSeq and stockServiceId just taken from the event.
		titleBar.setListener(new FlingListener() {
			@Override
			public void onStockChanged(FlingEvent event, int serviceId,
					int stockSeq) {
				IndexWarrantView.this.stockSeq = stockSeq;
				IndexWarrantView.this.stockServiceId = serviceId;
				if (IndexWarrantView.this.stockServiceId != 1) {
					IndexWarrantView.stockNameInfo.StockSeq = 1200;
					IndexWarrantView.stockNameInfo.ServiceID = 1;

					RTStockNameInfo.GetStockNameInfo(stockNameInfo);
					loadWarrants(true);
				}
				else{
				IndexWarrantView.stockNameInfo.StockSeq = (short) stockSeq;
				IndexWarrantView.stockNameInfo.ServiceID = (byte) IndexWarrantView.this.stockServiceId;

				RTStockNameInfo.GetStockNameInfo(stockNameInfo);
					loadWarrants(true);
				}
			}

			@Override
			public void onAlarmClick(FlingEvent event, int stockSeq, int alarm) {
			}
		});

		buildLayout();
	}

	/**
	 * Children are created only when null and added only when they have no parent, so a second
	 * call reuses them. Header TextViews get their label and size only when first created; later
	 * label changes go through refreshColumnHeaders. It ends with a supply load of the warrant
	 * list.
	 */
	private void buildLayout() {
		LayoutParams params = null;
		if (headerLayout == null) {
			headerLayout = new LinearLayout(context);
			headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		}

		if (indicatorViews == null)
			indicatorViews = new View[3];
		if (indicatorViews[0] == null)
			indicatorViews[0] = new View(context);
		if (sortMode == 0) {
			indicatorViews[0].setBackgroundColor(0xff32b1ff);
		} else {
			indicatorViews[0].setBackgroundColor(0x00000000);
		}
		// All three indicators share one params object, each a third of the view width, so
		// together they span the width.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				(viewWidth / 3), indicatorHeight);
		if (indicatorViews[0].getParent() == null)
			headerLayout.addView(indicatorViews[0], params1);

		if (indicatorViews[1] == null)
			indicatorViews[1] = new View(context);
		if (sortMode == 1) {
			indicatorViews[1].setBackgroundColor(0xff32b1ff);
		} else {
			indicatorViews[1].setBackgroundColor(0x00000000);
		}
		if (indicatorViews[1].getParent() == null)
			headerLayout.addView(indicatorViews[1], params1);

		if (indicatorViews[2] == null)
			indicatorViews[2] = new View(context);
		if (sortMode == 2) {
			indicatorViews[2].setBackgroundColor(0xff32b1ff);
		} else {
			indicatorViews[2].setBackgroundColor(0x00000000);
		}
		if (indicatorViews[2].getParent() == null)
			headerLayout.addView(indicatorViews[2], params1);

		params = new LayoutParams(viewWidth, indicatorHeight);
		params.topMargin = titleBarHeight;
		if (headerLayout.getParent() == null)
			addView(headerLayout, params);

		if (columnRow == null) {
			columnRow = new RelativeLayout(context);
			columnRow.setBackgroundColor(0xbb1e1e1e);
		}

		if (headerTextViews == null)
			headerTextViews = new TextView[4];

		// Name column takes 30% and the other three about 23.3% each; at 720 pixels that is 216,
		// 167, 167 and 167, leaving 3 pixels unused at the right edge.
		int[] width = new int[4];
		width[0] = (int) (viewWidth * 0.3);
		width[1] = (int) (viewWidth * 0.23333);
		width[2] = (int) (viewWidth * 0.23333);
		width[3] = (int) (viewWidth * 0.23333);

		int offSet = 0;
		// Headers sit side by side with left margins summed from the widths: 0, 216, 383 and 550
		// for a 720-pixel view.
		for (int i = 0; i < 4; i++) {
			if (headerTextViews[i] == null) {
				headerTextViews[i] = new TextView(context);
				if (i == 0)
					headerTextViews[i].setTextColor(Color.CYAN);
				else
					headerTextViews[i].setTextColor(Color.WHITE);
				headerTextViews[i].setGravity(Gravity.CENTER_HORIZONTAL
						| Gravity.CENTER_VERTICAL);
				headerTextViews[i].setTextSize(textSizeUnit, baseTextSize);

				switch (sortMode) {
				case 0:
					// A label wider than its column, measured with the 10-pixel allowance from
					// measureTextWidth, is drawn at 80% of the base size; it is not measured again
					// at the smaller size.
					if (measureTextWidth(baseTextSize, tradeHeaders[i]) > width[i]) {
						headerTextViews[i].setTextSize(textSizeUnit,
								(float) (0.8 * baseTextSize));
					} else {
						headerTextViews[i].setTextSize(textSizeUnit, baseTextSize);
					}
					headerTextViews[i].setText(tradeHeaders[i]);
					break;
				case 1:
					if (measureTextWidth(baseTextSize, typeHeaders[i]) > width[i]) {
						headerTextViews[i].setTextSize(textSizeUnit,
								(float) (0.8 * baseTextSize));
					} else {
						headerTextViews[i].setTextSize(textSizeUnit, baseTextSize);
					}
					headerTextViews[i].setText(typeHeaders[i]);
					break;
				case 2:
					if (measureTextWidth(baseTextSize, volatilityHeaders[i]) > width[i]) {
						headerTextViews[i].setTextSize(textSizeUnit,
								(float) (0.8 * baseTextSize));
					} else {
						headerTextViews[i].setTextSize(textSizeUnit, baseTextSize);
					}
					headerTextViews[i].setText(volatilityHeaders[i]);
					break;
				}

				LayoutParams params2 = new LayoutParams(width[i],
						(int) (baseTextSize * 1.4));
				params2.leftMargin = offSet;
				offSet += width[i];
				columnRow.addView(headerTextViews[i], params2);
			}
		}

		// The shadow strip sits at 30% of the width, the boundary between the name column and the
		// rest, and is 2.5% of the width wide.
		resHelper = new ResourceHelper(context);

		shadowView = new View(context);
		shadowView.setBackgroundResource(resHelper.getDrawableId("column_shadow"));
		params = new LayoutParams((int) (viewWidth * 0.1 * 0.25),
				(int) (baseTextSize * 1.4));
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = (int) (viewWidth * 0.3);
		columnRow.addView(shadowView, params);

		params = new LayoutParams(viewWidth, (int) (baseTextSize * 1.4));
		params.topMargin = titleBarHeight + indicatorHeight;
		if (columnRow.getParent() == null)
			addView(columnRow, params);
        
		if (listAdapter == null)
			listAdapter = new WarrantAdapter(context);
		if (listView == null)
			listView = new ListView(context);
		listView.setAdapter(listAdapter);

		listView.setVerticalScrollBarEnabled(true);
		listView.setScrollbarFadingEnabled(false);
		listView.setDividerHeight(-1);
		// Scrolls back to the row saved by saveScrollPosition.
		listView.setSelection(scrollPosition);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int position, long id) {
				// Nothing is sent until setHandlerClick has supplied a handler. The message
				// carries every stock sequence in display order as obj, the clicked row's sequence
				// as arg2, the list size as what and a fixed 1 as arg1.
				if (clickHandler != null) {
					// get stock list sequences
					int[] stockSeq = new int[stockSeqList.size()];
					for (int i = 0; i < stockSeqList.size(); i++) {
						stockSeq[i] = stockSeqList.get(i);
					}
					Message msg = Message.obtain();
					msg.what = stockSeqList.size();
					msg.arg1 = 1;
					msg.arg2 = stockSeqList.get(position);
					msg.obj = stockSeq;
					clickHandler.sendMessage(msg);
				}
			}
		});

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The subscription is rebuilt only when scrolling stops, not on every onScroll:
				// the old range is closed if open, then the range last reported by onScroll is
				// opened.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					if (isBroadcasting)
						setBroadcastFilter(false, firstVisibleItem,
								visibleItemCount);
					setBroadcastFilter(true, firstVisibleItem, visibleItemCount);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Only records the range here; the filter uses these values once the scroll state
				// becomes idle.
				IndexWarrantView.this.firstVisibleItem = firstVisibleItem;
				IndexWarrantView.this.visibleItemCount = visibleItemCount;
			}
		});

		// The list fills the rest of the view under the header row, starting at the same offset
		// that height subtracts.
		params = new LayoutParams(viewWidth, (viewHeight - titleBarHeight - indicatorHeight)
				- (int) (baseTextSize * 1.4));
		params.topMargin = titleBarHeight + indicatorHeight + (int) (baseTextSize * 1.4);
		if (listView.getParent() == null)
			addView(listView, params);

		loadWarrants(true);
	}

	/**
	 * Called after a swipe changes sortMode; unlike buildLayout it updates the existing indicators
	 * and header views in place and creates nothing.
	 */
	private void refreshColumnHeaders() {

		if (indicatorViews[0] != null && indicatorViews[1] != null
				&& indicatorViews[2] != null) {
			switch (sortMode) {
			case 0:
				indicatorViews[0].setBackgroundColor(0xff32b1ff); 
				indicatorViews[1].setBackgroundColor(0x00000000); 
				indicatorViews[2].setBackgroundColor(0x00000000); 
				break;
			case 1:
				indicatorViews[0].setBackgroundColor(0x00000000);
				indicatorViews[1].setBackgroundColor(0xff32b1ff);
				indicatorViews[2].setBackgroundColor(0x00000000);
				break;
			case 2:
				indicatorViews[0].setBackgroundColor(0x00000000);
				indicatorViews[1].setBackgroundColor(0x00000000);
				indicatorViews[2].setBackgroundColor(0xff32b1ff);
				break;
			}
		}

		int[] columnWidth = new int[4];
		columnWidth[0] = (int) (viewWidth * 0.3);
		columnWidth[1] = (int) (viewWidth * 0.23333);
		columnWidth[2] = (int) (viewWidth * 0.23333);
		columnWidth[3] = (int) (viewWidth * 0.23333);

		for (int i = 0; i < 4; i++) {
			if (headerTextViews[i] == null)
				continue;
			headerTextViews[i].setTextSize(textSizeUnit, baseTextSize);
			switch (sortMode) {
			case 0:
				if (measureTextWidth(baseTextSize, tradeHeaders[i]) > columnWidth[i]) {
					headerTextViews[i].setTextSize(textSizeUnit,
							(float) (0.8 * baseTextSize));
				} else {
					headerTextViews[i].setTextSize(textSizeUnit, baseTextSize);
				}
				headerTextViews[i].setText(tradeHeaders[i]);
				break;
			case 1:
				if (measureTextWidth(baseTextSize, typeHeaders[i]) > columnWidth[i]) {
					headerTextViews[i].setTextSize(textSizeUnit,
							(float) (0.8 * baseTextSize));
				} else {
					headerTextViews[i].setTextSize(textSizeUnit, baseTextSize);
				}
				headerTextViews[i].setText(typeHeaders[i]);
				break;
			case 2:
				if (measureTextWidth(baseTextSize, volatilityHeaders[i]) > columnWidth[i]) {
					headerTextViews[i].setTextSize(textSizeUnit,
							(float) (0.8 * baseTextSize));
				} else {
					headerTextViews[i].setTextSize(textSizeUnit, baseTextSize);
				}
				headerTextViews[i].setText(volatilityHeaders[i]);
				break;
			}
		}
	}

	/**
	 * Width of s at the given pixel size plus a fixed 10-pixel allowance, measured with a new
	 * TextPaint that has only its size set.
	 */
	private float measureTextWidth(int textSize, String s) {
		TextPaint textPaint = new TextPaint();

		textPaint.setTextSize(textSize);

		return textPaint.measureText(s) + 10f;
	}

	/**
	 * Any open filter is closed first because the item list it was built from is about to be
	 * cleared. bSupply is passed to the read request, and only a true value resets hasData.
	 */
	public void loadWarrants(boolean bSupply) {
		if (isBroadcasting)
			setBroadcastFilter(false, firstVisibleItem, visibleItemCount);
		FS_STOCK_WARRANT_READ stockWarrants = new FS_STOCK_WARRANT_READ();
		stockWarrants.bSupply = bSupply;
		stockWarrants.StockSeq = (short) stockSeq;
		stockWarrants.Service = (byte) stockServiceId;
		stockWarrants.InfoFlag = 2;
		stockWarrants.wStartTop = 0;

		// ReadWarrant fills RetV, DataNum and StockWarrantData in the same request object.
		StkBasicApi.ReadWarrant(stockWarrants);
		// Both lists are cleared before RetV is checked, so a failed read leaves an empty list on
		// screen.
		warrantItems.clear();
		stockSeqList.clear();
		if (bSupply) {
			hasData = 0;
		}
		if (stockWarrants.RetV == 0) {
			// hasData becomes 1 when any record is returned, even if every record is later skipped
			// as deleted.
			if (stockWarrants.DataNum > 0) {
				hasData = 1;
			}
			WarrantItem item;
			// One quote object and one name object are reused for all records; each field that is
			// read is set again before each lookup.
			STOCK_DATA stockData = new STOCK_DATA();
			STOCK_NAME_INFO stockName = new STOCK_NAME_INFO();

			for (int i = 0; i < Integer.valueOf(stockWarrants.DataNum); i++) {
				item = new WarrantItem();
				stockData.ServiceID = 1;
				// Index 0 of WarStockID is the sequence used for the quote and name lookups; index
				// 1 is kept as underlyingSeq, which the type columns test against 0.
				stockData.StkSeq = stockWarrants.StockWarrantData[i].WarStockID[0];
				stockData.InfoFlag = infoFlag;
				RTStockDataInfo.GetStockData(stockData);

				stockName.StockSeq = stockWarrants.StockWarrantData[i].WarStockID[0];
				stockName.ServiceID = 1;
				// StockDel is reset and the name buffer replaced before each lookup so values left
				// by the previous record are not read for this one if the lookup leaves them
				// unset.
				stockName.StockName.StockDel = 0;
				stockName.StockName.StockName = new char[20];

				RTStockNameInfo.GetStockNameInfo(stockName);
				// A record whose name lookup reports StockDel 1 adds nothing to either list, so
				// list rows and record indexes can differ.
				if (stockName.StockName.StockName != null
						&& stockName.StockName.StockDel != 1) {
					item.close = stockData.Close;
					item.reference = stockData.Refp;
					item.upLimit = stockData.UpStop;
					item.downLimit = stockData.DownStop;
					item.totalVolume = stockData.VolTot;

					item.stockSeq = stockName.StockSeq;
					item.name = new String(stockName.StockName.StockName);
					item.stockCode = new String(stockName.StockName.StockID);
					// Digit count and valid decimals come from the stock's StockStep and are later
					// handed to PriceTextView.setPriceScaled.
					item.decimalDigits = CStkStep.StkGetDotNum(
							1,
							stockName.StockName.StockStep);
					item.validDownStop = CStkStep.StkValidDecimalFromDownStopPrice((int) stockData.DownStop,
							stockName.StockName.StockStep,
							1);
					item.arriveDate = stockWarrants.StockWarrantData[i].WarArriveDate;
					item.executePrice = stockWarrants.StockWarrantData[i].WarExecutePrice;
					item.underlyingSeq = stockWarrants.StockWarrantData[i].WarStockID[1];
					item.stockProportion = stockWarrants.StockWarrantData[i].WarStockProportion[0];
					item.warrantClosePrice = stockWarrants.StockWarrantData[i].WarClosePrice;
					item.fairPrice = stockWarrants.StockWarrantData[i].WarFairPrice;
					item.historicalVolatility = stockWarrants.StockWarrantData[i].WarHistVolatility;
					item.impliedVolatility = stockWarrants.StockWarrantData[i].WarImpliedVolatility;
					item.delta = stockWarrants.StockWarrantData[i].WarDelta;

					warrantItems.add(item);
					stockSeqList.add(stockName.StockSeq);
				}
			}
			// The first filter covers rowsPerPage + 1 rows from the saved position, because no
			// scroll has been reported yet to give the real visible range.
			if (warrantItems.size() > 0)
				setBroadcastFilter(true, scrollPosition, rowsPerPage + 1);
		}
		// The adapter keeps its own copy of the list, so later changes to warrantItems reach the
		// screen only through another setItems.
		if (listAdapter != null) {
			listAdapter.setItems(warrantItems);
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * With an empty item list neither open nor close does anything and isBroadcasting keeps its
	 * value.
	 */
	private void setBroadcastFilter(boolean bOpen, int firstVisibleItem,
			int visibleItemCount) {
		if (warrantItems.size() > 0) {
			if (bOpen) {
				isBroadcasting = true;
				// Slots are filled relative to the first row: with first 10 and count 8, rows 10
				// to 17 go to slots 0 to 7; rows past the list end or with sequence -1 leave their
				// slot at 0.
				int lastVisibleItem = firstVisibleItem + visibleItemCount;
				broadcastFilters[0] = new StockBroadcastFilter();
				broadcastFilters[0].nServiceID = 1;

				broadcastFilters[0].lFilterValue = infoFlag;
				broadcastFilters[0].sStkCount = (short) visibleItemCount;
				broadcastFilters[0].nStkIDList = new int[visibleItemCount];
				List<Integer> warrantStockSeq = new ArrayList<Integer>();

				for (int i = firstVisibleItem; i < lastVisibleItem; i++) {
					if (i < warrantItems.size()
							&& warrantItems.get(i).stockSeq != -1) {
						broadcastFilters[0].nStkIDList[i
								- firstVisibleItem] = warrantItems.get(i).stockSeq;

						STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
						nameInfo.ServiceID = 1;
						nameInfo.StockSeq = (short) warrantItems.get(i).stockSeq;
						RTStockNameInfo.GetStockNameInfo(nameInfo);

						// Visible rows whose name info reports attribute 5 and type 1 are
						// collected, and their names are reloaded in one ReloadStockNameList call
						// before the filter is sent.
						if (nameInfo.StockName.StockAttrib == 5
								&& nameInfo.StockName.StockType == 1)
							warrantStockSeq.add(warrantItems.get(i).stockSeq);
					}
				}

				if (warrantStockSeq.size() > 0) {
					RELOAD_STOCK_NAME_LIST stkReload = new RELOAD_STOCK_NAME_LIST();
					stkReload.ServiceID = 1;
					for (int i = 0; i < warrantStockSeq.size(); i++) {
						stkReload.StockSeq[i] = warrantStockSeq.get(i);
					}
					stkReload.Count = (short) warrantStockSeq.size();
					RTStockNameInfo.ReloadStockNameList(stkReload);
				}
				StockService.BroadcastFilter(1, broadcastFilters);
			} else {
				// Closing sends the same filter again with value 0, then drops it, so the next
				// open always builds a new one.
				isBroadcasting = false;
				if (broadcastFilters != null && broadcastFilters[0] != null) {
					broadcastFilters[0].lFilterValue = 0;
					StockService.BroadcastFilter(1, broadcastFilters);
					broadcastFilters[0].nStkIDList = null;
					broadcastFilters[0] = null;
				}
			}
		}
	}

	/**
	 * Every row carrying the sequence is refreshed, so a stock listed twice is updated in both
	 * places.
	 */
	public void updateStock(int stockSeq) {
		if (warrantItems != null && warrantItems.size() > 0) {
			for (int i = 0; i < warrantItems.size(); i++) {
				if (warrantItems.get(i).stockSeq == stockSeq)
					updateItem(i, stockSeq);
			}
		}
	}

	/**
	 * Builds a fresh item from new quote and name lookups, but copies name, code and all warrant
	 * fields from the old item at index. Replacing it at the same index keeps warrantItems aligned
	 * with stockSeqList for the click mapping.
	 */
	public void updateItem(int index, int stockSeq) {
		STOCK_NAME_INFO nameInfo = new STOCK_NAME_INFO();
		// Sets the request's sequence and keeps the same short value for the quote lookup below.
		short nStockSeq = (short) (nameInfo.StockSeq = (short) stockSeq);
		nameInfo.ServiceID = 1;
		RTStockNameInfo.GetStockNameInfo(nameInfo);

		STOCK_DATA stockData = new STOCK_DATA();
		stockData.ServiceID = 1;
		stockData.StkSeq = nStockSeq;
		stockData.InfoFlag = infoFlag;
		RTStockDataInfo.GetStockData(stockData);

		WarrantItem updateItem = new WarrantItem();
		updateItem.close = stockData.Close;
		updateItem.reference = stockData.Refp;
		updateItem.upLimit = stockData.UpStop;
		updateItem.downLimit = stockData.DownStop;
		updateItem.totalVolume = stockData.VolTot;
		updateItem.stockSeq = nameInfo.StockSeq;
		updateItem.decimalDigits = CStkStep.StkGetDotNum(1, nameInfo.StockName.StockStep);
		updateItem.validDownStop = CStkStep.StkValidDecimalFromDownStopPrice((int) stockData.DownStop,
				nameInfo.StockName.StockStep, 1);
		updateItem.stockCode = warrantItems.get(index).stockCode;
		updateItem.name = warrantItems.get(index).name;

		updateItem.arriveDate = warrantItems.get(index).arriveDate;
		updateItem.executePrice = warrantItems.get(index).executePrice;
		updateItem.underlyingSeq = warrantItems.get(index).underlyingSeq;
		updateItem.stockProportion = warrantItems.get(index).stockProportion;
		updateItem.warrantClosePrice = warrantItems.get(index).warrantClosePrice;
		updateItem.fairPrice = warrantItems.get(index).fairPrice;
		updateItem.historicalVolatility = warrantItems.get(index).historicalVolatility;
		updateItem.impliedVolatility = warrantItems.get(index).impliedVolatility;
		updateItem.delta = warrantItems.get(index).delta;
		// Removing and reinserting at one index keeps every other row in place.
		warrantItems.remove(index);
		warrantItems.add(index, updateItem);

		// Each single-row update copies the whole list into the adapter again and redraws it.
		if (listAdapter != null) {
			listAdapter.setItems(warrantItems);
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Any exception from building or showing the toast is caught and ignored.
	 */
	public void showNoDataToast() {
		try {
			GradientToast.makeMessage(context, "本商品無此資訊",
					Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
		}
	}

	/**
	 * One list row. Fields are placed by left margin: name at 0 with 32% width, price at 32% with
	 * 18%, volume at 50% and extra at 75% with 25% each, plus a narrow shadow at 30%. getView
	 * decides what the three value fields show for the current sortMode.
	 */
	class WarrantRowView extends RelativeLayout {
		public TextView nameView = null;
		public PriceTextView priceView = null;
		public PriceTextView volumeView = null; // total volume
		public PriceTextView extraView = null;
		public View dividerView = null;

		/**
		 * Pre-incrementing from 1 gives the four text fields ids 0x1002 to 0x1005.
		 */
		private int idBase = 0x1000;
		private int idCounter = 1;

		private int columnWidth;

		public WarrantRowView(Context context) {
			super(context);

			// Assigns the outer view's resHelper field, not a field of the row.
			resHelper = new ResourceHelper(context);

			columnWidth = (int) (viewWidth * 0.25);

			nameView = new TextView(context);
			nameView.setId(idBase + (++idCounter));
			nameView.setWidth((int) (viewWidth * 0.3));
			nameView.setTextColor(0xffffd9ec);
			nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			nameView.setTextSize(textSizeUnit, baseTextSize);
			LayoutParams params = new LayoutParams(
					(int) (viewWidth * 0.32), (int) (baseTextSize * 1.5));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(nameView, params);

			priceView = new PriceTextView(context);
			priceView.setId(idBase + (++idCounter));
			priceView.setWidth((int) (viewWidth * 0.2));
			priceView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			priceView.setTextSize(textSizeUnit, baseTextSize);
			params = new LayoutParams((int) (viewWidth * 0.18),
					(int) (baseTextSize * 1.5));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = (int) (viewWidth * 0.32);
			addView(priceView, params);

			volumeView = new PriceTextView(context);
			volumeView.setId(idBase + (++idCounter));
			volumeView.setWidth(columnWidth);
			volumeView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			volumeView.setTextSize(textSizeUnit, baseTextSize);
			volumeView.setPadding(0, 0, 10, 0);
			params = new LayoutParams(columnWidth,
					(int) (baseTextSize * 1.5));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = (int) (viewWidth * 0.5);
			addView(volumeView, params);

			extraView = new PriceTextView(context);
			extraView.setId(idBase + (++idCounter));
			extraView.setWidth(columnWidth);
			extraView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			extraView.setTextColor(0xff00ff00);
			extraView.setTextSize(textSizeUnit, baseTextSize);
			extraView.setPadding(0, 0, 5, 0);
			params = new LayoutParams(columnWidth,
					(int) (baseTextSize * 1.5));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = (int) (viewWidth * 0.5) + columnWidth;
			addView(extraView, params);

			dividerView = new View(context);
			dividerView.setBackgroundResource(resHelper
					.getDrawableId("column_shadow"));
			params = new LayoutParams((int) (columnWidth * 0.1),
					(int) (baseTextSize * 1.5));
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = (int) (viewWidth * 0.3);
			addView(dividerView, params);
		}
	}

	/**
	 * Only messages with what 1001 are acted on; arg1 packs a service id and a message id that
	 * StockMessage splits. On service 1, message 1074 reloads without supply, and 1013 to 1019
	 * except 1014 refresh the rows whose sequence is arg2. On service 21, messages 1039 to 1042
	 * reload the list or show the no-data toast.
	 */
	class StockMessageHandler extends Handler {
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				int serviceId = StockMessage.GetServiceID(msg.arg1);
				int messageId = StockMessage.GetMessageID(msg.arg1);

				if (serviceId == 1) {
					if (messageId == 1074)
						loadWarrants(false);

					else if (messageId >= 1013
							&& messageId <= 1019
							&& messageId != 1014)
						updateStock(msg.arg2);
				} else if (serviceId == 21) {
					switch (messageId) {
					case 1039:
						// For 1039 the message-id part of arg2 decides: 0 shows the toast,
						// anything else reloads.
						if (StockMessage.GetMessageID(msg.arg2) == 0)
							showNoDataToast();
						else
							loadWarrants(false);
						break;
					case 1040:
						loadWarrants(false);
						break;
					case 1041:
						// Shows the toast only if the last supply read found no records.
						if (hasData == 0)
							showNoDataToast();
						break;
					case 1042:
						loadWarrants(false);
						break;
					}
				}
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Keeps its own list of the same item references; getItem and getItemId both return the
	 * position.
	 */
	class WarrantAdapter extends BaseAdapter {
		private List<WarrantItem> items = new ArrayList<IndexWarrantView.WarrantItem>();
		private Context context;

		public WarrantAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Clears first so repeated calls replace rather than append.
		 */
		public void setItems(List<WarrantItem> warrantItems) {
			this.items.clear();
			for (int i = 0; i < warrantItems.size(); i++)
				this.items.add(warrantItems.get(i));

		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WarrantRowView view = null;

			// Recycled rows always come from this adapter, so the cast holds; every field below is
			// set again so no value from the row's previous position remains.
			if (convertView == null)
				view = new WarrantRowView(context);
			else
				view = (WarrantRowView) convertView;

			// Even rows get a gradient of one color repeated three times, odd rows a darker plain
			// color; one of the two is always set, so a recycled row never keeps its old
			// background.
			if (position % 2 == 0) {
				view.setBackgroundDrawable(new GradientDrawable(
						GradientDrawable.Orientation.LEFT_RIGHT,
						new int[] { 0xbb323232, 0xbb323232, 0xbb323232 }));
			}

			else
				view.setBackgroundColor(0xbb1e1e1e);
			if (position < this.items.size()) {
				String name = this.items.get(position).name;
				String stockCode = this.items.get(position).stockCode;
				int arriveDate = this.items.get(position).arriveDate;
				int executePrice = this.items.get(position).executePrice;
				short underlyingSeq = this.items.get(position).underlyingSeq;
				int stockProportion = this.items.get(position).stockProportion;
				int fairPrice = this.items.get(position).fairPrice;
				int historicalVolatility = this.items.get(position).historicalVolatility;
				int impliedVolatility = this.items.get(position).impliedVolatility;
				long reference = this.items.get(position).reference;
				long close = this.items.get(position).close;
				long upLimit = this.items.get(position).upLimit;
				long downLimit = this.items.get(position).downLimit;
				long totalVolume = this.items.get(position).totalVolume;
				int decimalDigits = this.items.get(position).decimalDigits;
				int validDownStop = this.items.get(position).validDownStop;		

				// Names of six or more characters shrink by 5% steps until they fit 30% of the
				// width or the size falls below half the base. With base 17 the sizes run 16, 15,
				// 14, 13, 12, 11, 10, 9, 8 and stop at 8. A name still too wide is split in the
				// middle with a line break.
				if (name.length() >= 6) {
					int width = (int) (viewWidth * 0.3);
					if (width > 0) {
						float measureWidth;
						int size = baseTextSize;
						measureWidth = measureTextWidth(baseTextSize, name);

						if (width < measureWidth) {
							// shrink the font until the name fits or reaches half the base size
							while (true) {
								size = (int) (size * 0.95);
								measureWidth = measureTextWidth(size, name);
								view.nameView.setTextSize(textSizeUnit, size);

								if (width > measureWidth)
									break;
								if (size < baseTextSize * 0.5)
									break;
							}

							if (width < measureWidth) {
								int idx = name.length() / 2;
								// An 8-character name becomes two lines of 4; an odd length puts
								// the extra character on the second line.
								name = name.substring(0, idx) + "\n"
										+ name.substring(idx, name.length());
								view.nameView.setText(name);
							} else
								view.nameView.setText(name);
						} else {
							view.nameView.setTextSize(textSizeUnit, baseTextSize);
							view.nameView.setText(name);
						}
						// Long names are white throughout; the stock code is not added for them.
						view.nameView.setTextColor(0xffffffff);
					}
				} else {
					
					// Shorter names are followed by the stock code at 40% of the base size in the
					// row's name color, with the name itself white; the size is reset because a
					// recycled row may carry a shrunk size.
					view.nameView.setTextSize(textSizeUnit, baseTextSize);
					String text = name + stockCode;
					SpannableStringBuilder ssb = new SpannableStringBuilder(
							text);
					ssb.setSpan(new AbsoluteSizeSpan((int) (baseTextSize * 0.4)),
							name.length(), text.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

					ssb.setSpan(new ForegroundColorSpan(0xffffd9ec),
							name.length(), text.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					ssb.setSpan(new ForegroundColorSpan(0xffffffff), 0,
							name.length(),
							Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					view.nameView.setText(ssb);
				}
				
				switch (sortMode) {
				case 0:
					view.priceView.setPriceScaled(close, reference, upLimit,
							downLimit, true, decimalDigits, validDownStop);
					view.volumeView.setVolumeColored(totalVolume,0xffeec900);
					// Integer.MIN_VALUE marks a missing value and shows dashes; otherwise the
					// value is divided by 100, so 12500 shows "125" and 12550 shows "125.5".
					if (executePrice != Integer.MIN_VALUE) {
						if (executePrice % 100 == 0) {
							view.extraView.setLabelText(
									String.valueOf((int) (executePrice / 100.0)), 0xffffffff);
						} else {
							view.extraView.setLabelText(
									String.valueOf((float) (executePrice / 100.0)), 0xffffffff);
						}
					} else {
						view.extraView.setLabelText("-----", 0xffffffff);
					}
					break;
				case 1:
					
					// underlyingSeq 0 shows the first label and any other value the second.
					if (underlyingSeq == 0) {
						view.priceView.setLabelText("認購", 0xffffffff);
					} else {
						view.priceView.setLabelText("認售", 0xffffffff);
					}

					// Divided by 10000: 10000 shows "1" and 5000 shows "0.5"; the integer form
					// avoids a trailing ".0".
					if (stockProportion != Integer.MIN_VALUE) {
						if (stockProportion % 10000 == 0) {
							view.volumeView.setLabelText(
									String.valueOf((int) (stockProportion / 10000.0)), 0xffffffff);
						} else {
							view.volumeView.setLabelText(
									String.valueOf((float) (stockProportion / 10000.0)), 0xffffffff);
						}
					} else {
						view.volumeView.setLabelText("-----", 0xffffffff);
					}
					// The date value is shown as its number minus 19110000, with no further
					// formatting.
					if (arriveDate != Integer.MIN_VALUE) {
						view.extraView.setLabelText(
								String.valueOf(arriveDate - 19110000), 0xffffffff);

					} else {
						view.extraView.setLabelText("-----", 0xffffffff);
					}
					break;
				case 2:

					// Fair price is shown with 2 decimals; both volatilities use the same
					// divide-by-100 rule as the execute price.
					if (fairPrice != Integer.MIN_VALUE) {
							view.priceView.setValue(fairPrice, true, 2, 0xffffffff);
					} else {
						view.priceView.setLabelText("-----", 0xffffffff);
					}

					if (historicalVolatility != Integer.MIN_VALUE) {
						if (historicalVolatility % 100 == 0) {
							view.volumeView.setLabelText(
									String.valueOf((int) (historicalVolatility / 100.0)),
									0xffffffff);
						} else {
							view.volumeView.setLabelText(String.valueOf((float) (historicalVolatility / 100.0)),
									0xffffffff);
						}
					} else {
						view.volumeView.setLabelText("-----", 0xffffffff);
					}

					if (impliedVolatility != Integer.MIN_VALUE) {
						if (impliedVolatility % 100 == 0) {
							view.extraView.setLabelText(String.valueOf((int) (impliedVolatility / 100.0)),
									0xffffffff);
						} else {
							view.extraView.setLabelText(
									String.valueOf((float) (impliedVolatility / 100.0)), 0xffffffff);
						}

					} else {
						view.extraView.setLabelText("-----", 0xffffffff);
					}
					break;
				}

			}
			return view;
		}
	}

	/**
	 * Row data holder; the long fields come from the quote lookup, and the int warrant fields use
	 * Integer.MIN_VALUE for a missing value, as getView checks.
	 */
	class WarrantItem {
		int stockSeq;
		String name;
		String stockCode;
		int arriveDate;
		int executePrice;
		short underlyingSeq;
		int stockProportion;
		int warrantClosePrice;
		int fairPrice;
		int historicalVolatility;
		int impliedVolatility;
		int delta;
		long reference;
		long close;
		long upLimit;
		long downLimit;
		long totalVolume;
		int decimalDigits;
		int validDownStop;
	}

	
	/**
	 * Saves the position first, while firstVisibleItem still holds the last scroll, then closes
	 * the filter, releases the title bar and removes the handler; handlerId is reset so initView
	 * can register again.
	 */
	public void release() {
		saveScrollPosition();
		if (isBroadcasting)
			setBroadcastFilter(false, firstVisibleItem, visibleItemCount);
		if (titleBar != null) {
			titleBar.release();
			titleBar = null;
		}
		StockService.RemoveHandler(handlerId);
		handlerId = -1;
	}

	/**
	 * A horizontal move of more than a quarter of the width between down and up changes the column
	 * set: finger moving left steps sortMode up, moving right steps it down, clamped to 0 to 2. At
	 * 720 pixels the threshold is 180, so down at 500 and up at 250 moves to the next set. The
	 * event always goes on to the children and true is returned.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			try {
				touchDownX = ev.getX();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
		case MotionEvent.ACTION_UP:
			try {
				float xMove = ev.getX();
				if (touchDownX - xMove < -(viewWidth / 4)) {
					switch (sortMode) {
					case 0:
						// Already at the first set; a further right swipe keeps 0.
						sortMode = 0;
						break;
					case 1:
						sortMode = 0;
						break;
					case 2:
						sortMode = 1;
						break;
					}
					refreshColumnHeaders();
					if (listAdapter != null)
						listAdapter.notifyDataSetChanged();
				} else if (touchDownX - xMove > (viewWidth / 4)) {
					switch (sortMode) {
					case 0:
						sortMode = 1;
						break;
					case 1:
						sortMode = 2;
						break;
					case 2:
						// Already at the last set; a further left swipe keeps 2.
						sortMode = 2;
						break;
					}
					refreshColumnHeaders();
					if (listAdapter != null)
						listAdapter.notifyDataSetChanged();
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
		}
		super.dispatchTouchEvent(ev);
		return true;

	}

	/**
	 * After the children draw, white vertical lines are drawn at the right edges of header columns
	 * 1 and 2, from 5 pixels below the header row's top down to its bottom. This needs the header
	 * views that buildLayout creates in the constructor.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dividerPaint == null)
			dividerPaint = new Paint();
		dividerPaint.setColor(Color.WHITE);

		dividerPaint.setStyle(Paint.Style.STROKE);
		canvas.drawLine(headerTextViews[1].getRight(), indicatorHeight + 5 + titleBarHeight, headerTextViews[1].getRight(),
				 indicatorHeight + 5 + titleBarHeight + (headerTextViews[1].getBottom() - headerTextViews[1].getTop()) - 5, dividerPaint);
		canvas.drawLine(headerTextViews[2].getRight(), indicatorHeight + 5 + titleBarHeight, headerTextViews[2].getRight(),
				indicatorHeight + 5 + titleBarHeight + (headerTextViews[2].getBottom() - headerTextViews[2].getTop()) - 5, dividerPaint);
	}

	/**
	 * Receives the item click messages; until this is called, clicks send nothing.
	 */
	public void setHandlerClick(Handler handler) {
		this.clickHandler = handler;
	}

	/**
	 * Reads the saved row, or 0 if none was stored, into scrollPosition.
	 */
	public void getRestore() {
		SharedPreferences perferences = context.getSharedPreferences("IndexWarrantView",
						context.MODE_PRIVATE);
		scrollPosition = perferences.getInt("IndexWarrantPosition", 0);
	}

	/**
	 * Copies the current first visible row into scrollPosition and writes it with a synchronous
	 * commit, so getRestore on the next construction reads it back.
	 */
	public void saveScrollPosition() {
		SharedPreferences perferences = context.getSharedPreferences("IndexWarrantView",
						context.MODE_PRIVATE);
		scrollPosition = firstVisibleItem;
		SharedPreferences.Editor editor = perferences.edit();
		editor.putInt("IndexWarrantPosition", scrollPosition);
		editor.commit();
	}

	/**
	 * Both getters return the stock and service last set by initView or the title-bar listener.
	 */
	public int getStockSeq(){
		return stockSeq;
	}
	public int getStockServiceID(){
		return stockServiceId;
	}
}
