/*
 * Builds a screen that lists, for one broker id, each stock's ask volume, bid volume and their
 * difference, read from StkBasicApi.ReadBrokerInOutForStk over a chosen day range. The constructor
 * lays out a header with two spinners, an indicator strip, column titles and a ListView. loadData
 * fills the shared items and stockIds lists, which stay index-aligned, and loadRange then fills
 * volume totals and ratios from TekDataAPI daily records, only for rows on screen. A horizontal
 * swipe toggles ratioMode, which swaps the column titles and what each row shows. Spinner picks
 * and row taps go out as Messages to handlers set by the owner, and stock broadcasts are
 * registered for the visible rows while the data touches the current trade day.
 */
package com.syronex.ui.brokerinout;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_STK;
import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.scale.ScreenScaleManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Sizes every child from the width and height given to the constructor rather than from
 * measurement, so the layout is fixed when the view is created.
 */
public class BrokerInOutView4 extends RelativeLayout {

	private Context context = null;
	private RelativeLayout headerLayout = null;
	private RelativeLayout indicatorLayout = null;
	private RelativeLayout columnLayout = null;
	private MenuDialogSpinner typeSpinner = null;
	private MenuDialogSpinner rangeSpinner = null;
	private View[] indicatorBars = null;
	private TextView[] columnLabels = null;
	private ListView listView = null;
	private BrokerInOutAdapter adapter = null;
	/**
	 * Pixel height of the mode indicator strip; the literal 5 added to spinnerHeight for the later
	 * top margins matches it.
	 */
	private int indicatorHeight = 5;
	/**
	 * Both sizes come from ScreenScaleManager and are applied with textSizeUnit, which is pixels.
	 * rowTextSize also sets the row height (twice its value) and the column title height (1.4
	 * times).
	 */
	private int textSize = (int) ScreenScaleManager.getInstance().getTextSize(17);
	private int rowTextSize = (int) ScreenScaleManager.getInstance().getTextSize(17);
	private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
	/**
	 * rangeIndex picks the range spinner entry and the range sent to the broker read. dayCount is
	 * its day count (1, 5, 10, 20 or 30) and sizes the TekDataAPI read. The range spinner callback
	 * and setDateRange keep the two in step.
	 */
	private int rangeIndex = 0;
	private int dayCount = 1;
	private int brokerId = 1;
	/**
	 * false shows the volume columns and true shows the ratio columns; dispatchTouchEvent flips it
	 * on horizontal swipes.
	 */
	private boolean ratioMode = false;
	private String[] typeOptions = { "買超", "賣超", "買賣超合計" };
	private String[] rangeOptions = { "當日", "5日累計", "10日累計", "20日累計", "30日累計" };
	private String[] columnTitles = { "股票", "買賣超", "買進量", "賣出量" };
	private String[] ratioColumnTitles = { "股票", "買賣超率%", "買均價", "賣均價"};
	/**
	 * items holds the rows in display order and stockIds holds the same rows' ids at the same
	 * indexes. loadData adds to both together, and updateStock and loadRange rely on that
	 * alignment.
	 */
	private List<StockRowItem> items = new ArrayList<StockRowItem>();
	private ArrayList<Integer> stockIds = new ArrayList<Integer>();
	/**
	 * When true, volumes go through formatVolume; otherwise they are divided by 1000 and rounded
	 * half up to whole numbers.
	 */
	private boolean showShares = false;
	/**
	 * Last scroll window reported by onScroll. It is used when scrolling stops and when the
	 * broadcast filter is released.
	 */
	private int firstVisible = 0;
	private int visibleItemCount;
	/**
	 * Rows expected to fit on screen. It is recomputed at the end of initBody and used by loadData
	 * to fill only the first page.
	 */
	private int pageSize = 10;
	private final long filterValue = 64L;
	/**
	 * A single filter slot reused for every registration; filterRegistered tracks whether it is
	 * currently registered with StockService.
	 */
	private StockBroadcastFilter[] broadcastFilters = new StockBroadcastFilter[1];
	private boolean filterRegistered = false;
	private int width;
	private int height;
	/**
	 * Receives spinner picks. The type spinner sends its index as what with the range index in
	 * arg1, and the range spinner sends what 2 with the chosen index in arg1.
	 */
	private Handler notifyHandler;
	private int spinnerWidth;
	private int spinnerHeight;
	/**
	 * X position of the last ACTION_DOWN, compared with the ACTION_UP position to detect a swipe.
	 */
	private float touchDownX;
	Handler selectedHandler;

	public BrokerInOutView4(Context context, int width, int height) {
		super(context);
		this.context = context;
		this.width = width;
		this.height = height;
		// width and height must already be stored here, because every child size in initHeader and
		// initBody is derived from them.
		initHeader();
	}

	private void initHeader() {
		if (headerLayout == null) {
			headerLayout = new RelativeLayout(context);
		}
		headerLayout.setBackgroundColor(0xff333333);
		// spinnerHeight is computed here and reused by initBody for the top margins of everything
		// below the header, so initHeader must run first. For example, textSize 20 gives a 28 px
		// header.
		spinnerWidth = (int) (width * 0.3);
		spinnerHeight = (int) (textSize * 1.4);
		if (typeSpinner == null) {
			typeSpinner = new MenuDialogSpinner(context);
		}
		typeSpinner.setSpinnerType(3);
		typeSpinner.setSpinnerLineWidth(25);
		typeSpinner.setSpinnerWidth(spinnerWidth);
		typeSpinner.setSpinnerHeight(spinnerHeight);
		typeSpinner.setRectVisible(4);
		typeSpinner.setSpinnerTextSize(textSize);
		typeSpinner.setMenuTextSize(textSize);
		typeSpinner.setSpinnerShowAllText(true);
		typeSpinner.setMenuLabels(0, typeOptions);
		// The type spinner starts on its third option, while the range spinner below starts on its
		// first.
		typeSpinner.setMenuSelected(2);
		typeSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				if (notifyHandler != null) {
					Message message = Message.obtain();
					message.what = msg.what;
					// The current range index travels in arg1 alongside the picked type index in
					// what.
					message.arg1 = rangeIndex;
					notifyHandler.sendMessage(message);
				}
				return false;
			}
		}));
		LayoutParams layoutParams = new LayoutParams(spinnerWidth, spinnerHeight);
		headerLayout.addView(typeSpinner, layoutParams);

		if (rangeSpinner == null) {
			rangeSpinner = new MenuDialogSpinner(context);
		}
		rangeSpinner.setSpinnerType(3);
		rangeSpinner.setSpinnerLineWidth(25);
		rangeSpinner.setSpinnerWidth((int) (width * 0.45));
		rangeSpinner.setSpinnerHeight(spinnerHeight);
		rangeSpinner.setRectVisible(4);
		rangeSpinner.setSpinnerTextSize(textSize);
		rangeSpinner.setMenuTextSize(textSize);
		rangeSpinner.setSpinnerShowAllText(true);
		rangeSpinner.setMenuLabels(0, rangeOptions);
		rangeSpinner.setMenuSelected(0);
		rangeSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
			public boolean handleMessage(Message msg) {
				// Maps the picked index to rangeIndex and dayCount. An index outside 0-4 changes
				// neither, but it is still forwarded.
				switch (msg.what) {
				case 0:
					rangeIndex = 0;
					dayCount = 1;
					break;
				case 1:
					rangeIndex = 1;
					dayCount = 5;
					break;
				case 2:
					rangeIndex = 2;
					dayCount = 10;
					break;
				case 3:
					rangeIndex = 3;
					dayCount = 20;
					break;
				case 4:
					rangeIndex = 4;
					dayCount = 30;
					break;
				default:
					break;
				}
				// Nothing here reloads data; the list changes only when loadData is called again.
				if (notifyHandler != null) {
					Message message = Message.obtain();
					message.what = 2;
					message.arg1 = msg.what;
					notifyHandler.sendMessage(message);
				}
				return false;
			}
		}));
		// The range spinner is 45% wide and pinned right, leaving the 30% type spinner on the left
		// with a gap between them.
		layoutParams = new LayoutParams((int) (width * 0.45), spinnerHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		headerLayout.addView(rangeSpinner, layoutParams);

		layoutParams = new LayoutParams(width, spinnerHeight);
		addView(headerLayout, layoutParams);
		// initBody is chained here, so the constructor builds the whole layout in one pass.
		initBody();
	}

	private void initBody() {
		if (indicatorLayout == null) {
			indicatorLayout = new RelativeLayout(context);
		}
		if (indicatorBars == null) {
			indicatorBars = new View[2];
		}
		if (indicatorBars[0] == null) {
			indicatorBars[0] = new View(context);

		}
		// The left bar is lit in volume mode and the right bar in ratio mode; refreshLabels
		// applies the same rule after a swipe.
		if (!ratioMode) {
			indicatorBars[0].setBackgroundColor(0xff32b1ff);
		} else {
			indicatorBars[0].setBackgroundColor(Color.TRANSPARENT);
		}
		LayoutParams layoutParams = new LayoutParams((int) (width * 0.5), indicatorHeight);
		indicatorLayout.addView(indicatorBars[0], layoutParams);
		if (indicatorBars[1] == null) {
			indicatorBars[1] = new View(context);
		}
		if (ratioMode) {
			indicatorBars[1].setBackgroundColor(0xff32b1ff);
		} else {
			indicatorBars[1].setBackgroundColor(Color.TRANSPARENT);
		}

		layoutParams = new LayoutParams((int) (width * 0.5), indicatorHeight);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		indicatorLayout.addView(indicatorBars[1], layoutParams);

		layoutParams = new LayoutParams(width, indicatorHeight);
		layoutParams.topMargin = spinnerHeight;
		addView(indicatorLayout, layoutParams);

		if (columnLayout == null) {
			columnLayout = new RelativeLayout(context);
		}
		if (columnLabels == null) {
			columnLabels = new TextView[4];

		}
		// Column split of 20/30/25/25 percent. For example, width 400 gives widths 80, 120, 100
		// and 100, placed at left margins 0, 80, 200 and 300 through the running gap.
		int[] columnWidths = new int[4];
		columnWidths[0] = (int) (width * 0.2);
		columnWidths[1] = (int) (width * 0.3);
		columnWidths[2] = (int) (width * 0.25);
		columnWidths[3] = (int) (width * 0.25);

		int gap = 0;
		for (int i = 0; i < 4; ++i) {
			// A label is configured and added only when it is first created, so each title view is
			// added to columnLayout once.
			if (columnLabels[i] == null) {
				columnLabels[i] = new TextView(context);
				columnLabels[i].setTextColor(Color.WHITE);
				columnLabels[i].setGravity(Gravity.CENTER);
				columnLabels[i].setTextSize(textSizeUnit, rowTextSize);
				if (!ratioMode) {
					columnLabels[i].setText(columnTitles[i]);
				} else {
					columnLabels[i].setText(ratioColumnTitles[i]);
				}
				layoutParams = new LayoutParams(columnWidths[i], (int) (rowTextSize * 1.4));
				layoutParams.leftMargin = gap;
				gap += columnWidths[i];
				columnLayout.addView(columnLabels[i], layoutParams);
			}
		}
		layoutParams = new LayoutParams(width, (int) (rowTextSize * 1.4));
		// The 5 px offset leaves room for the indicator strip placed at spinnerHeight.
		layoutParams.topMargin = spinnerHeight + 5;
		addView(columnLayout, layoutParams);

		if (listView == null) {
			listView = new ListView(context);
		}
		if (adapter == null) {
			adapter = new BrokerInOutAdapter(context);
		}
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(true);
		listView.setScrollbarFadingEnabled(false);
		listView.setDividerHeight(-1);
		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				if (selectedHandler != null) {
					// The message carries the row count in what, 1 in arg1, the tapped stock id in
					// arg2, and every row's id in display order as an int array in obj.
					int[] stockIDs = new int[items.size()];
					for (int i = 0; i < items.size(); ++i) {
						stockIDs[i] = items.get(i).stockId;
					}
					Message message = Message.obtain();
					message.what = items.size();
					message.arg1 = 1;
					// arg2 is the position reported by the ListView, looked up in items, which
					// matches the adapter rows after the latest updateRows.
					message.arg2 = items.get(arg2).stockId;
					message.obj = stockIDs;
					selectedHandler.sendMessage(message);
				}
			}
		});
		listView.setOnScrollListener(new ListView.OnScrollListener() {
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Only records the window; data is fetched when scrolling stops.
				firstVisible = firstVisibleItem;
				BrokerInOutView4.this.visibleItemCount = visibleItemCount;
			}

			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// State 0 is idle. Rows from firstVisible up to the end index, with the end
				// clamped to the adapter count, get their totals loaded. For example, first 12, 9
				// visible and 15 rows gives loadRange(12, 15).
				case 0:
					if ((firstVisible + visibleItemCount) < adapter.getCount()) {
						loadRange(firstVisible, firstVisible + visibleItemCount);
					} else if ((firstVisible + visibleItemCount) >= adapter.getCount()) {
						loadRange(firstVisible, adapter.getCount());
					}
					break;
				}
			}
		});
		layoutParams = new LayoutParams(width, height - spinnerHeight - 5 - (int) (rowTextSize * 1.4));
		layoutParams.topMargin = spinnerHeight + 5 + (int) (rowTextSize * 1.4);
		addView(listView, layoutParams);
		// Rows of height rowTextSize*2 that fit below the header, plus one partly shown. For
		// example, height 800, spinnerHeight 28 and rowTextSize 20 give (800 - 33 - 28) / 40 + 1 =
		// 19.
		pageSize = (height - (spinnerHeight + 5) - (int) (rowTextSize * 1.4)) / (rowTextSize * 2) + 1;
	}

	private void refreshLabels() {
		// Re-applies only colors and titles to the views built in initBody; no layout changes.
		if (indicatorBars[0] != null && indicatorBars[1] != null) {
			if (!ratioMode) {
				indicatorBars[0].setBackgroundColor(0xff32b1ff);
				indicatorBars[1].setBackgroundColor(Color.TRANSPARENT);
			} else {
				indicatorBars[0].setBackgroundColor(Color.TRANSPARENT);
				indicatorBars[1].setBackgroundColor(0xff32b1ff);
			}
		}
		for (int i = 0; i < 4; ++i) {
			if (columnLabels[i] != null) {
				if (ratioMode) {
					columnLabels[i].setText(ratioColumnTitles[i]);
				} else {
					columnLabels[i].setText(columnTitles[i]);
				}
			}
		}
	}

	/**
	 * Reloads the whole list for the current broker and range, with bPrice passed as bSupply. Both
	 * lists are cleared before the result is checked, so a read with nRetV not 0 leaves the
	 * adapter with an empty list.
	 */
	public void loadData(boolean bPrice) {
		String title = "";
		FS_READ_BROKER_INOUT_FOR_STK stru = new FS_READ_BROKER_INOUT_FOR_STK();
		stru.wBrokerID = (short) brokerId;
		stru.bySorCol = 2;
		stru.bySortRange = (byte) rangeIndex; // 排表起始是0，其中0是當日，1是5日，2是10日，3是20日，4是30日
		stru.bSupply = bPrice;
		StkBasicApi.ReadBrokerInOutForStk(stru);
		items.clear();
		stockIds.clear();
		if (stru.nRetV == 0) {
			// An eight-digit wSDate is shown as its fifth and sixth digits, a slash, then its last
			// two digits; for example, 12345678 shows 56/78. Longer ranges join start and end the
			// same way with "--". Any other length leaves the title empty.
			if (rangeIndex == 0) {
				String sDate = String.valueOf(stru.wSDate);
				if (sDate.length() == 8) {
					title = sDate.substring(4, 6) + "/" + sDate.substring(6, 8);
				}
			} else {
				String sDate = String.valueOf(stru.wSDate) + String.valueOf(stru.wEDate);
				if (sDate.length() == 16) {
					title = sDate.substring(4, 6) + "/" + sDate.substring(6, 8) + "--" + sDate.substring(12, 14) + "/"
							+ sDate.substring(14, 16);
				}
			}
			if (rangeSpinner != null) {
				rangeSpinner.setSpinnerComboTitle(title);
			}
			StockRowItem item;
			List<Integer> stockSeq = new ArrayList<Integer>();
			for (int i = 0; i < stru.nRecords; ++i) {
				item = new StockRowItem();
				item.stockId = stru.aryData[i].wStockID;
				STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
				/*-------------------------------- 
				* 公用服務執行緒代號
				*--------------------------------*/
				stockNameInfo.ServiceID = 1;
				/*------------------------------------------- 
				* 等待要求之股票系統資料(股票商品代號)
				*-------------------------------------------*/
				stockNameInfo.StockSeq = stru.aryData[i].wStockID; 
				RTStockNameInfo.GetStockNameInfo(stockNameInfo);
				// Stocks with StockAttrib 5 and StockType 1 are queued for a name reload before
				// the skip check below, so they are queued even when their row is dropped.
				if (stockNameInfo.StockName.StockAttrib ==5 && stockNameInfo.StockName.StockType == 1)
				{
				    stockSeq.add((int)(stru.aryData[i].wStockID));
				}   
				// Rows with no name, or with StockDel 1, are skipped in both items and stockIds,
				// keeping the lists aligned. The row count can therefore be smaller than nRecords.
				if (stockNameInfo.StockName.StockName == null ||
                     stockNameInfo.StockName.StockDel == 1)
				{
					continue;                    
				}
				item.stockName = new String(stockNameInfo.StockName.StockName);
				if (showShares) {
					item.askVolumeText = formatVolume(stru.aryData[i].lAskVolume);
					item.bidVolumeText = formatVolume(stru.aryData[i].lBidVolume);
				} else {
					// Without shares mode, 2500 becomes 2.5 and rounds half up to "3".
					DecimalFormat decimalFormat = new DecimalFormat("#0");
					decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
					item.askVolumeText = decimalFormat.format(stru.aryData[i].lAskVolume / 1000.0f);
					item.bidVolumeText = decimalFormat.format(stru.aryData[i].lBidVolume / 1000.0f);
				}
				// Ask minus bid. getView picks the color by its sign and shows negative values as
				// their absolute value.
				item.diffVolume = stru.aryData[i].lAskVolume - stru.aryData[i].lBidVolume;
				// totalVolume 0 marks a row whose range totals are still unknown; loadRange fills
				// only such rows.
				item.totalVolume = 0;
				item.diffRatio = 0.0f;
				// Each ratio is amount divided by volume, or 0 when either is zero.
				item.askRatio = computeRatio(stru.aryData[i].lAskAmount, stru.aryData[i].lAskVolume);
				item.bidRatio = computeRatio(stru.aryData[i].lBidAmount, stru.aryData[i].lBidVolume);
				items.add(item);
				stockIds.add(Integer.valueOf(stru.aryData[i].wStockID));
			}
			// The name reload is sent once for all queued stocks, after the loop.
			if(stockSeq.size()>0) {
		      RELOAD_STOCK_NAME_LIST ReloadStockList = new RELOAD_STOCK_NAME_LIST();
		      /*-------------------------------- 
		      * 公用服務執行緒代號
		      *--------------------------------*/
		      ReloadStockList.ServiceID = 1; 
		      for(int k = 0; k < stockSeq.size(); k++) {
		    	ReloadStockList.StockSeq[k] = stockSeq.get(k);
		      }  
		 
		      ReloadStockList.Count = (short)(stockSeq.size()); 
		      /*-------------------------------- 
		      * 重載股票代號
		      *--------------------------------*/                     
		     RTStockNameInfo.ReloadStockNameList(ReloadStockList);
			}
			// Only the first screenful gets totals now; the rest are filled by loadRange as the
			// list scrolls. With fewer rows than pageSize, the end is the row count.
			if (items.size() < pageSize) {
				loadRange(0, items.size());
			} else {
				loadRange(0, pageSize);
			}
		}
		if (adapter != null) {
			// The adapter keeps its own list holding the same row objects, so it still shows rows
			// after items is cleared, until the next updateRows.
			adapter.updateRows(items);
			adapter.notifyDataSetChanged();
		}
	}

	public void setSelectedHandler(Handler handler) {
		selectedHandler = handler;
	}
	
	/**
	 * Sets the range without reloading or notifying anyone. An index outside 0-4 is stored as
	 * rangeIndex but keeps the previous dayCount.
	 */
	public void setDateRange(int index) {
		rangeIndex = index;
		switch (rangeIndex) {
		case 0:
			dayCount = 1;
			break;
		case 1:
			dayCount = 5;
			break;
		case 2:
			dayCount = 10;
			break;
		case 3:
			dayCount = 20;
			break;
		case 4:
			dayCount = 30;
			break;
		default:
			break;
		}
		if (rangeSpinner != null) {
			rangeSpinner.setMenuSelected(rangeIndex);
		}
	}

	public void setBrokerInternalID(int id) {
		brokerId = id;
	}

	public void setShowShares(boolean bShares) {
		showShares = bShares;
	}

	/**
	 * Turns a share count into thousands. Exact multiples of 1000 print as whole numbers, so 3000
	 * gives 3. Otherwise, precision drops as the value grows: 2500 gives 2.500, 123456 gives
	 * 123.46, 1234567 gives 1234.6, and values above 10000000 show no decimals. Negative values
	 * that are not multiples of 1000 take the three-decimal branch.
	 */
	private String formatVolume(long value) {
		DecimalFormat decimalFormat0 = new DecimalFormat("#0");
		DecimalFormat decimalFormat1 = new DecimalFormat("#0.0");
		DecimalFormat decimalFormat2 = new DecimalFormat("#0.00");
		DecimalFormat decimalFormat3 = new DecimalFormat("#0.000");

		decimalFormat0.setRoundingMode(RoundingMode.HALF_UP);
		decimalFormat1.setRoundingMode(RoundingMode.HALF_UP);
		decimalFormat2.setRoundingMode(RoundingMode.HALF_UP);
		decimalFormat3.setRoundingMode(RoundingMode.HALF_UP);

		float fValue = value;
		// The float remainder decides the branch, but the whole-number result comes from long
		// division.
		if (fValue % 1000.0f == 0.0f) {
			return String.valueOf(value / (long) 1000);
		} else if (value > 10000000) {
			return decimalFormat0.format(fValue / 1000.0f);
		} else if (value > 1000000 && value <= 10000000) {
			return decimalFormat1.format(fValue / 1000.0f);
		} else if (value > 100000 && value <= 1000000) {
			return decimalFormat2.format(fValue / 1000.0f);
		} else if (value <= 100000) {
			return decimalFormat3.format(fValue / 1000.0f);
		}
		return "";
	}

	private float measureTextWidth(int textSize, String text) {
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(textSize);
		// Adds a fixed 10 px of padding to the measured text width.
		return (10 + textPaint.measureText(text));
	}

	public void setHandlerSslection(Handler handler) {
		notifyHandler = handler;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			try {
				x = event.getX();
				touchDownX = x;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
		case MotionEvent.ACTION_UP:
			try {
				x = event.getX();
				// A rightward swipe longer than a quarter of the width returns to volume mode, and
				// a leftward one switches to ratio mode. For example, with width 400, down at 300
				// and up at 150 is 150 px left, past the 100 px limit, so ratioMode becomes true.
				// Shorter moves change nothing.
				if (touchDownX - x < -(width / 4)) {
					ratioMode = false;
					refreshLabels();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if (touchDownX - x > width / 4) {
					ratioMode = true;
					refreshLabels();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;

		}
		// Every event is still passed to the children, and any exception they throw is printed and
		// swallowed. Returning true reports every event as handled.
		try {
			super.dispatchTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	public void updateStock(int stockId) {
		// Does nothing when no rows are loaded. Otherwise every index whose id equals stockId is
		// refreshed, so a stock listed twice is refreshed at each index.
		if (stockIds == null || items.size() <= 0) {
			return;
		}
		for (int i = 0; i < items.size(); ++i) {
			if (stockIds.get(i) == stockId) {
				fetchRowDetail(i, stockId);
			}
		}
	}

	/**
	 * Does the same computation as loadRange for a single row and is used by updateStock. pos must
	 * be valid in items; the row's record in the fresh broker read is found by stock id.
	 */
	public void fetchRowDetail(int pos, int stockId) {
		STOCK_DATA_TRADEDATE stockDate = new STOCK_DATA_TRADEDATE();
		stockDate.ServiceID = 1;
		RTStockDataInfo.GetStockDate(stockDate);
		FS_READ_BROKER_INOUT_FOR_STK stru = new FS_READ_BROKER_INOUT_FOR_STK();
		stru.wBrokerID = (short) brokerId;
		stru.bySorCol = 2;
		stru.bySortRange = (byte) rangeIndex; // 排表起始是0，其中0是當日，1是5日，2是10日，3是20日，4是30日
		stru.bSupply = false;
		StkBasicApi.ReadBrokerInOutForStk(stru);
		if (stru.nRetV == 0) {
			TEK_STK_DATA_READ tekStruct = new TEK_STK_DATA_READ();
			// Unlike loadRange, this read passes false for TekSupplyData.
			tekStruct.TekSupplyData = false;
			tekStruct.TekDataSeq = (short) stockId;
			tekStruct.byService = 1;
			tekStruct.TekPeriod = 0;
			tekStruct.TekMinute = 0;
			tekStruct.TekDataPos = (short) dayCount;
			tekStruct.TekDataNum = (short) dayCount;
			tekStruct.TekWeightingData = false;
			tekStruct.TekDateStart = 0;
			tekStruct.TekMinStart = 0;
			tekStruct.TekDateEnd = -1;
			tekStruct.TekMinEnd = 0;
			TekDataAPI.TekDataRead(tekStruct);
			long volTotal = 0;
			for (int j = 0; j <= dayCount; ++j) { // TekDataPtr[ 0~dayCount]
				int ss = ((int) tekStruct.TekDataPtr[j].StkYear + 1989) * 10000
						+ (int) tekStruct.TekDataPtr[j].StkMonth * 100 + (int) tekStruct.TekDataPtr[j].StkDay;
				if (stru.wSDate == ss && rangeIndex == 0) {
					volTotal += tekStruct.TekDataPtr[j].StkVol * 1000L;
				} else {
					if (ss >= (int) stru.wSDate && ss <= (int) stru.wEDate && rangeIndex != 0) {
						volTotal += tekStruct.TekDataPtr[j].StkVol * 1000L;
					}
				}
			}
			// The difference comes from this fresh read, so the ratio can use newer numbers than
			// the stored diffVolume, which is copied unchanged.
			long diff = findDiffVolume(stru, stockId, items.get(pos).diffVolume);
			StockRowItem item = new StockRowItem();
			item.stockName = items.get(pos).stockName;
			item.stockId = items.get(pos).stockId;
			item.askVolumeText = items.get(pos).askVolumeText;
			item.bidVolumeText = items.get(pos).bidVolumeText;
			item.diffVolume = items.get(pos).diffVolume;
			item.totalVolume = volTotal;
			if (volTotal > 0) {
				// For example, diff 3000 with volTotal 60000 gives 5.0 percent; a zero total gives
				// 0 rather than a division.
				item.diffRatio = (float) diff / volTotal * 100f;
			} else {
				item.diffRatio = 0.0f;
			}
			item.askRatio = items.get(pos).askRatio;
			item.bidRatio = items.get(pos).bidRatio;
			// The row is replaced by a new object rather than changed in place, and the adapter is
			// then given the whole list again.
			items.remove(pos);
			items.add(pos, item);
			if (adapter != null) {
				adapter.updateRows(items);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void updateBroadcastFilter(boolean bRegister, int firstVisible, int visibleItemCount) {
		// With no rows, nothing is registered and filterRegistered is left as it was.
		if (items.size() <= 0 && bRegister) {
			return;
		}
		int index = 0;
		if (bRegister) {
			filterRegistered = true;
			// lastVisible is exclusive. Positions past the last row, or rows with id -1, leave
			// their slot at the array default of 0.
			int lastVisible = firstVisible + visibleItemCount;
			broadcastFilters[index] = new StockBroadcastFilter();
			broadcastFilters[index].nServiceID = 1;
			broadcastFilters[index].lFilterValue = filterValue;
			broadcastFilters[index].sStkCount = (short) visibleItemCount;
			broadcastFilters[index].nStkIDList = new int[visibleItemCount];
			for (int i = firstVisible; i < lastVisible; ++i) {
				if (i < items.size() && items.get(i).stockId != -1) {
					broadcastFilters[index].nStkIDList[i - firstVisible] = (items.get(i).stockId);
					AppLog.logError("BrokerBuy", "RegStockSeq" + String.valueOf(items.get(i).stockId));
				}
			}
			StockService.BroadcastFilter(1, broadcastFilters);
		} else {
			filterRegistered = false;
			if (broadcastFilters != null && broadcastFilters[index] != null) {
				// Unregistering sends the same filter with a zero filter value, then drops it so a
				// later registration starts from a new filter.
				broadcastFilters[index].lFilterValue = 0;
				StockService.BroadcastFilter(1, broadcastFilters);
				broadcastFilters[index].nStkIDList = null;
				broadcastFilters[index] = null;
			}
		}
	}

	/**
	 * itemCount is an exclusive end index, not a count; the filter calls convert it with itemCount
	 * - firstVisible.
	 */
	private void loadRange(int firstVisible, int itemCount) {
		STOCK_DATA_TRADEDATE stockDate = new STOCK_DATA_TRADEDATE();
		stockDate.ServiceID = 1;
		RTStockDataInfo.GetStockDate(stockDate);
		FS_READ_BROKER_INOUT_FOR_STK stru = new FS_READ_BROKER_INOUT_FOR_STK();
		stru.wBrokerID = (short) brokerId;
		stru.bySorCol = 2;
		stru.bySortRange = (byte) rangeIndex; // 排表起始是0，其中0是當日，1是5日，2是10日，3是20日，4是30日
		stru.bSupply = false;
		StkBasicApi.ReadBrokerInOutForStk(stru);
		// Broadcasts are set up only when the read's start or end date is the current trade day.
		// Otherwise, an earlier registration is left as it was.
		if (stru.wSDate == (int) stockDate.wTradeDay || stru.wEDate == (int) stockDate.wTradeDay) {
			if (filterRegistered) { // 若有註冊過，且當天是交易日，則需將先前註冊的取消，再重新申請註冊。
				updateBroadcastFilter(false, firstVisible, itemCount - firstVisible);
			}
			updateBroadcastFilter(true, firstVisible, itemCount - firstVisible);
		}

		if (items == null || items.size() <= 0) {
			return;
		}
		for (int i = firstVisible; i < itemCount; ++i) {
			// Rows that already have a total are skipped, so each row is fetched once unless its
			// total came out as 0; such a row is read again on the next call.
			if (i < items.size() && items.get(i).totalVolume == 0) {
				int stockId = stockIds.get(i);
				if (stru.nRetV == 0) {
					TEK_STK_DATA_READ tekStruct = new TEK_STK_DATA_READ();
					tekStruct.TekSupplyData = true;
					tekStruct.TekDataSeq = (short) stockId;
					tekStruct.byService = 1;
					tekStruct.TekPeriod = 0;
					tekStruct.TekMinute = 0;
					tekStruct.TekDataPos = (short) dayCount;
					tekStruct.TekDataNum = (short) dayCount;
					tekStruct.TekWeightingData = false;
					tekStruct.TekDateStart = 0;
					tekStruct.TekMinStart = 0;
					tekStruct.TekDateEnd = -1;
					tekStruct.TekMinEnd = 0;
					TekDataAPI.TekDataRead(tekStruct);
					long volTotal = 0;
					// Each daily record's date is rebuilt as year*10000 + month*100 + day, with
					// the year taken as StkYear plus 1989, to compare with wSDate and wEDate. For
					// the single-day range, only the record equal to wSDate counts. For longer
					// ranges, every record between the two dates inclusive is summed, with StkVol
					// scaled by 1000.
					for (int j = 0; j <= dayCount; ++j) { // TekDataPtr[ 0~dayCount]
						int ss = ((int) tekStruct.TekDataPtr[j].StkYear + 1989) * 10000
								+ (int) tekStruct.TekDataPtr[j].StkMonth * 100 + (int) tekStruct.TekDataPtr[j].StkDay;
						if (stru.wSDate == ss && rangeIndex == 0) {
							volTotal += tekStruct.TekDataPtr[j].StkVol * 1000L;
						} else {
							if (ss >= (int) stru.wSDate && ss <= (int) stru.wEDate && rangeIndex != 0) {
								volTotal += tekStruct.TekDataPtr[j].StkVol * 1000L;
							}
						}
					}
					long diff = findDiffVolume(stru, stockId, items.get(i).diffVolume);
					StockRowItem item = new StockRowItem();
					item.stockName = items.get(i).stockName;
					item.stockId = items.get(i).stockId;
					item.askVolumeText = items.get(i).askVolumeText;
					item.bidVolumeText = items.get(i).bidVolumeText;
					item.diffVolume = items.get(i).diffVolume;
					item.totalVolume = volTotal;
					if (volTotal > 0) {
						item.diffRatio = (float) diff / volTotal * 100f;
					} else {
						item.diffRatio = 0.0f;
					}
					item.askRatio = items.get(i).askRatio;
					item.bidRatio = items.get(i).bidRatio;
					items.remove(i);
					items.add(i, item);
					// The adapter is refreshed once for each filled row, inside the loop.
					if (adapter != null) {
						adapter.updateRows(items);
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	public void releaseBroadcastFilter() {
		// Unregisters only when a registration is active, using the last scroll window, so
		// repeated calls after the first do nothing.
		if (filterRegistered) {
			updateBroadcastFilter(false, firstVisible, visibleItemCount);
		}
	}

	/**
	 * Draws rows from its own copy of the row list. The mode and format flags are read from the
	 * outer view on every getView call, so a notify is enough after they change.
	 */
	class BrokerInOutAdapter extends BaseAdapter {
		private Context context;
		private List<StockRowItem> rows = new ArrayList<StockRowItem>();
		DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

		public BrokerInOutAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Copies the row references, not the rows, into this adapter's list.
		 */
		public void updateRows(List<StockRowItem> rows) {
			this.rows.clear();
			for (int i = 0; i < rows.size(); ++i) {
				this.rows.add(rows.get(i));
			}
		}

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the row object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BrokerRowView rowView;
			// A recycled row keeps whatever text size an earlier name shrink set, which is why the
			// branch that fits sets it back to rowTextSize.
			if (convertView == null) {
				rowView = new BrokerRowView(context);
			} else {
				rowView = (BrokerRowView) convertView;
			}
			if (position < rows.size()) {
				String strName = rows.get(position).stockName;
				String strAsk = rows.get(position).askVolumeText;
				String strBid = rows.get(position).bidVolumeText;
				long diffVol = rows.get(position).diffVolume;
				float diffRatio = rows.get(position).diffRatio;
				float askRatio = rows.get(position).askRatio;
				float bidRatio = rows.get(position).bidRatio;
				long totalVol = rows.get(position).totalVolume;
				// Names are fitted to a quarter of the width.
				int nameWidth = (int) (width * 0.25);
				if (nameWidth > 0) {
					float nameLength = measureTextWidth(rowTextSize, strName);
					int curTextSize = rowTextSize;
					// Each pass cuts the size by 5% with truncation. With rowTextSize 20, the
					// sizes go 19, 18, 17 and so on down to 10, then 9, where the loop stops
					// because 9 is below half of 20. If the name is still too wide, it is split at
					// its middle character onto two lines.
					if (nameWidth < nameLength) {
						// shrink the name text until it fits or reaches half of the row text size
						do {
							curTextSize = (int) (curTextSize * 0.95);
							nameLength = measureTextWidth(curTextSize, strName);
							rowView.stockNameView.setTextSize(textSizeUnit, curTextSize);
						} while (nameWidth <= nameLength && curTextSize >= rowTextSize * 0.5);
						if (nameWidth < nameLength) {
							int index = strName.length() / 2;
							strName = strName.substring(0, index) + "\n"
									+ strName.substring(index, strName.length());
							rowView.stockNameView.setText(strName);
						} else {
							rowView.stockNameView.setText(strName);
						}
					} else {
						rowView.stockNameView.setTextSize(textSizeUnit, rowTextSize);
						rowView.stockNameView.setText(strName);
					}
				}

				if (ratioMode) {
					if (diffVol < 0) {
						// Selling rows show the ratio as a positive number. Exactly 100 shows as
						// an integer, below 100 with a known total uses two decimals with
						// grouping, and a zero total shows "----".
						float curDiffRatio = -diffRatio;
						if (curDiffRatio == 100) {
							rowView.changeView.setLabelText(String.valueOf((int) curDiffRatio), 0xff00ff00);
						} else if (curDiffRatio < 100 && totalVol > 0) {
							rowView.changeView.setLabelText(decimalFormat.format(curDiffRatio), 0xff00ff00);
						} else if (totalVol == 0) {
							rowView.changeView.setLabelText("----", 0xff00ff00);
						}

						// Average prices are scaled by 100 and truncated, so 45.678 becomes 4567,
						// then passed to setValue with 2 as its third argument.
						long curAskRatio = (long) (askRatio * 100);
						rowView.askRatioView.setValue(curAskRatio, true, 2, 0xff00ff00);

						long curBidRatio = (long) (bidRatio * 100);
						rowView.bidRatioView.setValue(curBidRatio, true, 2, 0xff00ff00);
					} else if (diffVol > 0) {
						if (diffRatio == 100) {
							rowView.changeView.setLabelText(String.valueOf((int) (diffRatio)), 0xffed1c24);
						} else if (diffRatio < 100 && totalVol > 0) {
							rowView.changeView.setLabelText(decimalFormat.format(diffRatio), 0xffed1c24);
						} else if (totalVol == 0) {
							rowView.changeView.setLabelText("----", 0xffed1c24);
						}

						long curAskRatio = (long) (askRatio * 100);
						rowView.askRatioView.setValue(curAskRatio, true, 2, 0xffed1c24);

						long curBidRatio = (long) (bidRatio * 100);
						rowView.bidRatioView.setValue(curBidRatio, true, 2, 0xffed1c24);
					} else if (diffVol == 0) {
						if (totalVol == 0) {
							rowView.changeView.setLabelText("----", 0xff0000ff);
						} else {
							rowView.changeView.setLabelText(decimalFormat.format(diffRatio), 0xff0000ff);
						}

						long curAskRatio = (long) (askRatio * 100);
						rowView.askRatioView.setValue(curAskRatio, true, 2, 0xff0000ff);

						long curBidRatio = (long) (bidRatio * 100);
						rowView.bidRatioView.setValue(curBidRatio, true, 2, 0xff0000ff);
					}
				} else {
					// A negative difference is shown as its absolute value, with the color telling
					// the sign; zero always goes through formatVolume and shows 0.
					if (diffVol < 0) {
						if (showShares) {
							rowView.changeView.setLabelText(formatVolume(-diffVol), 0xff00ff00);
						} else {
							DecimalFormat decimalFormat = new DecimalFormat("#0");
							decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
							rowView.changeView.setLabelText(decimalFormat.format(-diffVol / 1000.0f), 0xff00ff00);
						}
					} else if (diffVol == 0) {
						rowView.changeView.setLabelText(formatVolume(diffVol), 0xff0000ff);
					} else if (diffVol > 0) {
						if (showShares) {
							rowView.changeView.setLabelText(formatVolume(diffVol), 0xffed1c24);
						} else {
							DecimalFormat decimalFormat = new DecimalFormat("#0");
							decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
							rowView.changeView.setLabelText(decimalFormat.format(diffVol / 1000.0f), 0xffed1c24);
						}
					}
					// The ask and bid texts were formatted once in loadData, so a showShares
					// change reaches them only after the next loadData.
					rowView.askRatioView.setLabelText(strAsk, 0xffed1c24);
					rowView.bidRatioView.setLabelText(strBid, 0xff00ff00);
				}
			}
			return rowView;
		}
	}

	/**
	 * One list row of four columns sized from the outer width; getView fills its public views
	 * directly.
	 */
	class BrokerRowView extends RelativeLayout {
		public TextView stockNameView = null;
		public PriceTextView changeView = null;
		public PriceTextView askRatioView = null;
		public PriceTextView bidRatioView = null;
		public View dividerView = null;
		private ResourceHelper resources = null;
		private int idBase = 0x1000;
		private int idCounter = 1;
		private int columnWidth;

		public BrokerRowView(Context context) {
			super(context);

			resources = new ResourceHelper(context);
			columnWidth = (int) (width * 0.25);

			stockNameView = new TextView(context);
			stockNameView.setBackgroundResource(resources.getDrawableId("news_title"));
			// Pre-increment from 1 gives ids 0x1002 to 0x1005. Only the name view's id is used,
			// for the RIGHT_OF rule on the change column.
			stockNameView.setId(idBase + ++idCounter);
			stockNameView.setWidth(columnWidth);
			stockNameView.setTextColor(Color.WHITE);
			stockNameView.setGravity(Gravity.LEFT | Gravity.CENTER);
			stockNameView.setTextSize(textSizeUnit, rowTextSize);
			// Row height rowTextSize*2 is the same height pageSize divides by.
			LayoutParams layoutParams = new LayoutParams(columnWidth, rowTextSize * 2);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(stockNameView, layoutParams);

			changeView = new PriceTextView(context);
			changeView.setBackgroundResource(resources.getDrawableId("news_title"));
			changeView.setId(idBase + ++idCounter);
			changeView.setWidth(columnWidth);
			changeView.setGravity(Gravity.RIGHT | Gravity.CENTER);
			changeView.setTextSize(textSizeUnit, rowTextSize);
			layoutParams = new LayoutParams(columnWidth, rowTextSize * 2);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, stockNameView.getId());
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(changeView, layoutParams);

			askRatioView = new PriceTextView(context);
			askRatioView.setBackgroundResource(resources.getDrawableId("news_title"));
			askRatioView.setId(idBase + ++idCounter);
			askRatioView.setWidth(columnWidth);
			askRatioView.setGravity(Gravity.RIGHT | Gravity.CENTER);
			askRatioView.setTextSize(textSizeUnit, rowTextSize);
			layoutParams = new LayoutParams(columnWidth, rowTextSize * 2);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// The last two columns are placed by left margins of two and three column widths
			// rather than by id rules.
			layoutParams.leftMargin = columnWidth * 2;
			addView(askRatioView, layoutParams);

			bidRatioView = new PriceTextView(context);
			bidRatioView.setBackgroundResource(resources.getDrawableId("news_title"));
			bidRatioView.setId(idBase + ++idCounter);
			bidRatioView.setWidth(columnWidth);
			bidRatioView.setGravity(Gravity.RIGHT | Gravity.CENTER);
			bidRatioView.setTextColor(0xff00ff00);
			bidRatioView.setTextSize(textSizeUnit, rowTextSize);
			bidRatioView.setPadding(0, 0, 15, 0);
			layoutParams = new LayoutParams(columnWidth, rowTextSize * 2);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.leftMargin = columnWidth * 3;
			addView(bidRatioView, layoutParams);

			dividerView = new View(context);
			dividerView.setBackgroundResource(resources.getDrawableId("column_shadow"));
			layoutParams = new LayoutParams((int) (columnWidth * 0.3), rowTextSize * 2);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			// The divider strip sits at 80% of the first column and spans 30% of a column width.
			layoutParams.leftMargin = (int) (columnWidth * 0.8);
			addView(dividerView, layoutParams);
		}
	}

	private float computeRatio(long lPart, long lTotal) {
		// Returns 0 instead of dividing when either argument is zero; for example, 1500000 over
		// 30000 gives 50.0.
		if (lPart == 0 || lTotal == 0) {
			return 0.0f;
		}
		return (float) lPart / lTotal;
	}

	/**
	 * Returns ask minus bid volume of the broker record for the given stock, or fallback if the
	 * result holds no record for it.
	 */
	private long findDiffVolume(FS_READ_BROKER_INOUT_FOR_STK stru, int stockId, long fallback) {
		// Returns the difference for the first record whose id matches.
		for (int k = 0; k < stru.nRecords; ++k) {
			if (stru.aryData[k].wStockID == stockId) {
				return stru.aryData[k].lAskVolume - stru.aryData[k].lBidVolume;
			}
		}
		return fallback;
	}

	/**
	 * One displayed row. totalVolume and diffRatio stay 0 until loadRange or fetchRowDetail
	 * replaces the row.
	 */
	class StockRowItem {
		public String stockName;
		public long diffVolume;
		public String askVolumeText;
		public String bidVolumeText;
		public long totalVolume;
		public float diffRatio;
		public float askRatio;
		public float bidRatio;
		public short stockId;
	}
}
