/*
 * Shows per-broker buy and sell figures for the stock held in BrokerInOutView5.stockNameInfo, as a
 * list under a two-spinner top bar and a four-column header. The constructor builds the views
 * through initViews and buildListSection, which stack the bars with top margins. loadBrokerData
 * reads broker records and daily bars, turns them into display-ready BrokerEntry strings, and
 * hands a copy to BrokerAdapter. Rows show either volumes or ratio and average prices, depending
 * on ratioMode, which dispatchTouchEvent flips on a horizontal swipe. Spinner choices and row taps
 * go out as messages to the two caller-supplied handlers, and nothing reloads until the caller
 * calls loadBrokerData again.
 */
package com.syronex.ui.brokerinout;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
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

import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_BROKER;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA_TRADEDATE;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.MenuDialogSpinner;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.scale.ScreenScaleManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Broker buy/sell breakdown list for the selected stock.
 *
 * A range spinner and a period spinner sit on top; a horizontal swipe
 * switches the columns between volumes and ratio/average prices.
 */
public class BrokerInOutView6 extends RelativeLayout 
{
	/**
	 * Static, so it is shared by every instance; it holds the stock id last sent to
	 * subscribeStock, or -1 when nothing is subscribed.
	 */
	private static int   lastStockId = -1;
	
	private Context  	context = null;
	private RelativeLayout	topBar = null;
	private RelativeLayout	headerBar = null;
	private RelativeLayout  columnBar = null;
	private MenuDialogSpinner rangeSpinner = null;
	private MenuDialogSpinner periodSpinner = null;
	private View[] 			dividers = null;
	private TextView[]	columnLabels = null;
	private ListView listView = null;
	private BrokerAdapter  adapter = null;
	
	private int viewWidth;
	private int viewHeight;

	/**
	 * Height in pixels of the indicator bar, which also offsets the column bar and the list below
	 * the top bar.
	 */
	private int dividerThickness = 5;
	/**
	 * Sizes are in pixels because textSizeUnit is COMPLEX_UNIT_PX.
	 */
	private int	textSize = 	(int)ScreenScaleManager.getInstance().getTextSize(17);
	private int	smallTextSize = (int)ScreenScaleManager.getInstance().getTextSize(16);
	private int	textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
	private int	spinnerWidth;
	/**
	 * Height of the top bar and the spinners, textSize*1.4 truncated; for example a textSize of 20
	 * gives 28.
	 */
	private int	rowHeight;
	/**
	 * Period index 0..4, set by the period spinner or setDateRange; loadBrokerData sends it as
	 * bySortRange, and 0 selects single-day handling.
	 */
	private int rangeIndex = 0;
	/**
	 * Trading days for the current period (1, 5, 10, 20 or 30); it sets how many bars are read and
	 * bounds the volume loop.
	 */
	private int dayCount = 1;
	/**
	 * False shows net, buy and sell volumes; true shows ratio and the two average prices. It also
	 * chooses which half of the indicator bar is lit.
	 */
	private boolean ratioMode = false;
	/**
	 * Menu items for the left spinner; its selection is forwarded but not stored in any field
	 * here.
	 */
	private String[] rangeLabels = new String[] { "買賣超",	"買超",	"賣超",	"買賣超合計"};
	private String[] periodLabels = new String[] { "當日","5日累計","10日累計","20日累計","30日累計"};
	/**
	 * Header texts, index for index with columnLabels: the first set is for volume mode, the
	 * second for ratio mode.
	 */
	private String[] columnTitles = new String[] { "券商", "買超", "買進量", "賣出量"};
	private String[] ratioTitles = new String[] { "券商", "買超率%", "買均價", "賣均價"};
	/**
	 * The range spinner sends it what = chosen item and arg1 = rangeIndex; the period spinner
	 * sends what = 1 and arg1 = chosen period.
	 */
	private Handler selectionHandler;
	/**
	 * Receives row taps: what is the tapped position and obj an array describing every row.
	 */
	Handler itemClickHandler;
	private float touchStartX;
	
	/**
	 * Rebuilt by each loadBrokerData, and also read by the row-click listener to build its
	 * message.
	 */
	private List<BrokerEntry> entries = new ArrayList<BrokerEntry>();
	/**
	 * When true, volumes go through formatVolume; when false they are rounded to whole thousands.
	 */
	private boolean	showShares = false;
	
	/**
	 * Sent as lFilterValue when subscribing; unsubscribing sends 0 instead.
	 */
	private final long	filterValue = 64;
	private StockBroadcastFilter[]  filters = new StockBroadcastFilter[1];
	/**
	 * width and height are pixel sizes that every column, bar and list dimension is derived from;
	 * all views are built here, but no data is loaded.
	 */
	public BrokerInOutView6(Context context, int width, int height)
	{
		super(context);
		this.context = context;
		this.viewWidth = width;
		this.viewHeight = height;
		initViews();
	}

	private void initViews()
	{
		if (topBar == null) {
			topBar = new RelativeLayout(this.context);
		}
        this.topBar.setBackgroundColor(0xff333333);

        // The range spinner takes 30% of the width and the period spinner 45%, leaving a gap
        // between them.
        this.spinnerWidth = (int)(this.viewWidth*0.3);
		this.rowHeight = (int)(this.textSize*1.4);

		/**
		 * Range spinner (top-left) offering
		 * "買賣超 / 買超 / 賣超 / 買賣超合計", with index 1 ("買超")
		 * selected by default.
		 */
		if(this.rangeSpinner == null) {
			this.rangeSpinner = new MenuDialogSpinner(this.context);
		}
		this.rangeSpinner.setSpinnerType(3);
		this.rangeSpinner.setSpinnerLineWidth(25);
		this.rangeSpinner.setSpinnerWidth(this.spinnerWidth);
		this.rangeSpinner.setSpinnerHeight(this.rowHeight);
		this.rangeSpinner.setRectVisible(4);
		this.rangeSpinner.setSpinnerTextSize(textSize);
		this.rangeSpinner.setMenuTextSize(textSize);
		this.rangeSpinner.setSpinnerShowAllText(true);
		this.rangeSpinner.setMenuLabels(0, this.rangeLabels);
		// The range spinner starts on item 1, while the period spinner below starts on item 0.
		this.rangeSpinner.setMenuSelected(1);
		this.rangeSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
			public boolean handleMessage(Message m) {
				// Forwards the selected item together with the current date range.
				if(BrokerInOutView6.this.selectionHandler != null) {
					Message mn = Message.obtain();
					mn.what = m.what;
					// arg1 carries the current period index, not the range spinner's own
					// selection, which travels in what.
					mn.arg1 = BrokerInOutView6.this.rangeIndex;
					BrokerInOutView6.this.selectionHandler.sendMessage(mn);
				}
				return false;
			}
		}));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.spinnerWidth, this.rowHeight);
		this.topBar.addView(rangeSpinner, params);

		/**
		 * Period spinner (top-right) offering the 1/5/10/20/30 day
		 * accumulation periods, with "當日" selected by default.
		 */
		if(this.periodSpinner == null) {
			this.periodSpinner = new MenuDialogSpinner(this.context);
		}
		this.periodSpinner.setSpinnerType(3);
		this.periodSpinner.setSpinnerLineWidth(25);
		this.periodSpinner.setSpinnerWidth((int)(this.viewWidth*0.45));
		this.periodSpinner.setSpinnerHeight(this.rowHeight);
		this.periodSpinner.setRectVisible(4);
		this.periodSpinner.setSpinnerTextSize(textSize);
		this.periodSpinner.setMenuTextSize(textSize);
		this.periodSpinner.setMenuLabels(0, this.periodLabels);
		this.periodSpinner.setMenuSelected(0);
		
		this.periodSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
			public boolean handleMessage(Message m) {
				// Maps the period index to the number of trading days.
				switch(m.what) {
				case 0:
					BrokerInOutView6.this.rangeIndex = 0;
					BrokerInOutView6.this.dayCount = 1;
					break;
				case 1:
					BrokerInOutView6.this.rangeIndex = 1;
					BrokerInOutView6.this.dayCount = 5;
					break;
				case 2:
					BrokerInOutView6.this.rangeIndex = 2;
					BrokerInOutView6.this.dayCount = 10;
					break;
				case 3:
					BrokerInOutView6.this.rangeIndex = 3;
					BrokerInOutView6.this.dayCount = 20;
					break;
				case 4:
					BrokerInOutView6.this.rangeIndex = 4;
					BrokerInOutView6.this.dayCount = 30;
					break;
				}
				if(BrokerInOutView6.this.selectionHandler != null) {
					Message mn = Message.obtain();
					mn.what = 1;
					mn.arg1 = m.what;
					BrokerInOutView6.this.selectionHandler.sendMessage(mn);
				}
				return false;
			}
		}));
		params = new RelativeLayout.LayoutParams((int)(this.viewWidth*0.45), this.rowHeight);
		// Right-aligned, so the period spinner sits at the far right edge of the top bar.
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		this.topBar.addView(periodSpinner, params);

		// add top bar to main view
		params = new RelativeLayout.LayoutParams(this.viewWidth, this.rowHeight);
		this.addView(topBar, params);

		this.buildListSection();
	}
	
	/**
	 * Stacks three more children under the top bar using top margins: the indicator bar at
	 * rowHeight, the column bar at rowHeight+dividerThickness, and the list after that, filling
	 * the remaining height.
	 */
	private void buildListSection()
	{
		int i;
		if(this.headerBar == null) {
			this.headerBar = new RelativeLayout(this.context);
		}
		if(this.dividers == null) {
			this.dividers = new View[2];

		}		

		if(this.dividers[0] == null) {
			this.dividers[0] = new View(this.context);
		}
		// Each half of the indicator bar is lit in only one mode, the left half for volumes and
		// the right half for ratios, so it acts as a page marker for the swipe.
		if(!this.ratioMode) {
			this.dividers[0].setBackgroundColor(0xff32b1ff);
		}
		else {
			this.dividers[0].setBackgroundColor(0x00000000);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(this.viewWidth*0.5), this.dividerThickness);
		headerBar.addView(dividers[0], params);

		if(this.dividers[1] == null) {
			this.dividers[1] = new View(this.context);
		}
		if(this.ratioMode) {
			this.dividers[1].setBackgroundColor(0xff32b1ff);
		}
		else {
			this.dividers[1].setBackgroundColor(0x00000000);
		}
		params = new RelativeLayout.LayoutParams((int)(this.viewWidth*0.5), dividerThickness);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		headerBar.addView(dividers[1], params);

		// add header bar to the main view
		params = new RelativeLayout.LayoutParams(this.viewWidth, dividerThickness);
		params.topMargin = this.rowHeight;
		this.addView(headerBar, params);		
		
		// build column bar
		if(this.columnBar == null) {
			this.columnBar = new RelativeLayout(this.context);
		}
		if(this.columnLabels == null) {
			this.columnLabels = new TextView[4];
		}
		// Four equal columns; with a width of 720, each is 180 and the leftMargins are 0, 180, 360
		// and 540, matching the cells in BrokerRowView.
		int[] columnWidth = new int[4];
		columnWidth[0] = (int)(this.viewWidth*0.25);
		columnWidth[1] = (int)(this.viewWidth*0.25);
		columnWidth[2] = (int)(this.viewWidth*0.25);
		columnWidth[3] = (int)(this.viewWidth*0.25);
		int	x = 0;
		for(i = 0 ; i < 4 ; i++) {
			// Text is set only when a label is created; later mode changes update it through
			// refreshColors.
			if(this.columnLabels[i] == null) {
				this.columnLabels[i] = new TextView(this.context);
				this.columnLabels[i].setTextColor(0xffffffff);
				this.columnLabels[i].setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				this.columnLabels[i].setTextSize(this.textSizeUnit, this.smallTextSize);
				if(!this.ratioMode) {
					this.columnLabels[i].setText(this.columnTitles[i]);
				}
				else {
					this.columnLabels[i].setText(this.ratioTitles[i]);
				}
				params = new RelativeLayout.LayoutParams(columnWidth[i], (int)(this.smallTextSize*1.4));
				params.leftMargin = x;
				x += columnWidth[i];
				this.columnBar.addView(this.columnLabels[i], params);
			}
		}
		// add column bar to main view
		params = new RelativeLayout.LayoutParams(this.viewWidth, (int)(this.smallTextSize*1.4));
		params.topMargin = this.rowHeight+this.dividerThickness;
		this.addView(this.columnBar, params);
		
		// add listview to main view
		if(this.listView == null) {
			this.listView = new ListView(this.context);
		}
		if(this.adapter == null) {
			this.adapter =  new BrokerAdapter(this.context);
		}
		
		this.listView.setAdapter(this.adapter);
		this.listView.setVerticalScrollBarEnabled(true);
		this.listView.setScrollbarFadingEnabled(false);
		this.listView.setDividerHeight(0 - 1);
		// Builds an entry for every row, not only the tapped one, each carrying the stock's
		// ServiceID, its StockSeq, the broker id and a copy of the broker name.
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				int	index = position;
				if(BrokerInOutView6.this.itemClickHandler != null) {
					BrokerInOutView5.ViewState[] rankItems = new BrokerInOutView5.ViewState[BrokerInOutView6.this.entries.size()];
					int	i;
					for(i = 0 ; i < BrokerInOutView6.this.entries.size() ; i++) {
						rankItems[i] = new BrokerInOutView5.ViewState();
						rankItems[i].index = BrokerInOutView5.stockNameInfo.ServiceID;
						rankItems[i].endIndex = (short)BrokerInOutView5.stockNameInfo.StockSeq;
						rankItems[i].startIndex = BrokerInOutView6.this.entries.get(i).brokerId;
						rankItems[i].label = new String(BrokerInOutView6.this.entries.get(i).brokerName);
					}
					Message m = Message.obtain();
					m.what = index;
					m.obj = rankItems;
					BrokerInOutView6.this.itemClickHandler.sendMessage(m);
				}
			}
		});
		// The list takes whatever height the three bars leave; for example, a height of 1000 with
		// rowHeight 28, thickness 5 and smallTextSize 16 (22 after the 1.4 scale) gives 945.
		params = new RelativeLayout.LayoutParams(this.viewWidth, this.viewHeight-this.rowHeight-this.dividerThickness-(int)(this.smallTextSize*1.4) );
		params.topMargin = this.rowHeight+this.dividerThickness+(int)(this.smallTextSize*1.4);
		this.addView(listView, params);

	}
	/**
	 * Repaints the indicator halves and header texts for the current ratioMode; it expects
	 * columnLabels to have been created by buildListSection.
	 */
	private void	refreshColors()
	{
		int	i;
		if(this.dividers[0] != null && this.dividers[1] != null) {
			if(this.ratioMode) {
				this.dividers[0].setBackgroundColor(0x00000000);
				this.dividers[1].setBackgroundColor(0xff32b1ff);
			}
			else {
				this.dividers[0].setBackgroundColor(0xff32b1ff);
				this.dividers[1].setBackgroundColor(0x00000000);
			}
		}
		for(i = 0 ; i < 4 ; i++) {
			if(this.columnLabels[i] != null) {
				if(this.ratioMode) {
					this.columnLabels[i].setText(this.ratioTitles[i]);
				}
				else {
					this.columnLabels[i].setText(this.columnTitles[i]);
				}
			}
		}
	}

	/**
	 * Reads broker records and daily bars for the current period, then rebuilds entries and pushes
	 * them to the adapter. bUpStepPrice becomes the broker read's bSupply and bData the bar read's
	 * TekSupplyData.
	 */
	public void loadBrokerData(boolean bUpStepPrice, boolean bData)
	{
		STOCK_DATA_TRADEDATE	tradedate = new STOCK_DATA_TRADEDATE();
		tradedate.ServiceID = BrokerInOutView5.stockNameInfo.ServiceID;
		RTStockDataInfo.GetStockDate(tradedate);

		FS_READ_BROKER_INOUT_FOR_BROKER brokerRead = new FS_READ_BROKER_INOUT_FOR_BROKER();
		brokerRead.wStockID = (short)BrokerInOutView5.stockNameInfo.StockSeq;
		brokerRead.bySorCol = 0;
		brokerRead.bySortRange = (byte)this.rangeIndex;
		brokerRead.bSupply = bUpStepPrice;
		StkBasicApi.ReadBrokerInOutForBroker(brokerRead);
		// Cleared before the checks, so ServiceID 6 or a nonzero nRetV leaves the list empty.
		this.entries.clear();
		if(BrokerInOutView5.stockNameInfo.ServiceID != 6 &&
				brokerRead.nRetV == 0) {
			String sDate = "";
			if(this.rangeIndex == 0) {
				// An 8-digit date keeps digits 5-8 as MM/DD, so 12340506 becomes "05/06"; any
				// other length gives an empty title.
				sDate = String.valueOf(brokerRead.wSDate);
				if(sDate.length() == 8) {
					sDate = sDate.substring(4, 6) + "/" + sDate.substring(6, 8);
				}
				else {
					sDate = "";
				}
			}
			else {
				// Start and end dates are joined into a 16-character string, and each half is
				// shortened to MM/DD, giving "MM/DD--MM/DD".
				sDate = String.valueOf(brokerRead.wSDate) + String.valueOf(brokerRead.wEDate);
				if(sDate.length() == 16) {
					sDate = sDate.substring(4, 6) + "/" + sDate.substring(6, 8) + "--" + 
						sDate.substring(12, 14) + "/" + sDate.substring(14, 16);

				}
				else {
					sDate = "";
				}
			}
			if(this.periodSpinner != null) {
				this.periodSpinner.setSpinnerComboTitle(sDate);
			}

			// When the range touches the current trade day, the stock is subscribed before the bar
			// read and unsubscribed after the volume loop.
			if(brokerRead.wSDate == tradedate.wTradeDay || brokerRead.wEDate == tradedate.wTradeDay) {
				this.subscribeStock(brokerRead.wStockID);
			}
			TEK_STK_DATA_READ tekStkDataRead = new TEK_STK_DATA_READ();
			tekStkDataRead.TekSupplyData = bData;
			tekStkDataRead.TekDataSeq = brokerRead.wStockID;
			tekStkDataRead.byService = 1;
			tekStkDataRead.TekPeriod = 0;
			tekStkDataRead.TekMinute = 0;
			tekStkDataRead.TekDataPos = (short)this.dayCount;
			tekStkDataRead.TekDataNum = (short)this.dayCount;
			tekStkDataRead.TekWeightingData = false;
			tekStkDataRead.TekDateStart = 0;
			tekStkDataRead.TekMinStart = 0;
			tekStkDataRead.TekDateEnd = -1;
			tekStkDataRead.TekMinEnd = 0;
			TekDataAPI.TekDataRead(tekStkDataRead);
			// Total traded volume over the selected date range
			long lVolume = 0;
			int	i;
			// Runs dayCount+1 times, so TekDataPtr must hold at least that many bars; the year is
			// stored as an offset from 1989, and the date is rebuilt as a yyyymmdd integer to
			// compare with wSDate and wEDate.
			for(i = 0 ; i <= this.dayCount ; i++) {
				int	nDate = (1989 + tekStkDataRead.TekDataPtr[i].StkYear)*10000
					+tekStkDataRead.TekDataPtr[i].StkMonth*100 + tekStkDataRead.TekDataPtr[i].StkDay;
				// In single-day mode only the bar dated exactly wSDate counts; in range mode every
				// bar inside wSDate..wEDate counts. Bar volume is scaled by 1000, the same factor
				// the display divides broker volumes by.
				if(brokerRead.wSDate == nDate && this.rangeIndex == 0) {
					lVolume +=  ((long)tekStkDataRead.TekDataPtr[i].StkVol)*1000;
					
				}
				else if(nDate >= brokerRead.wSDate && nDate <= brokerRead.wEDate) {
					if(this.rangeIndex == 0) {
						continue;
					}
					lVolume += ((long)tekStkDataRead.TekDataPtr[i].StkVol)*1000;
				}
			}
			if(brokerRead.wSDate == tradedate.wTradeDay || brokerRead.wEDate == tradedate.wTradeDay) {
				this.unsubscribeStock(brokerRead.wStockID);
			}
			for(i = 0 ; i < brokerRead.nRecords ; i++) {
				BrokerEntry	entry = new BrokerEntry();
				entry.brokerName = brokerRead.aryData[i].sBrokerName;
				entry.brokerId = brokerRead.aryData[i].wBrokerID;
				// Net is ask minus bid; askVolume fills the third column and bidVolume the fourth.
				long lNetVolume = brokerRead.aryData[i].lAskVolume - brokerRead.aryData[i].lBidVolume;
				if(this.showShares) {
					entry.askVolume = formatVolume(brokerRead.aryData[i].lAskVolume);
					entry.bidVolume = formatVolume(brokerRead.aryData[i].lBidVolume);
					entry.netVolume = formatVolume(lNetVolume);
				}
				else {
					// Rounds to whole thousands, half away from zero; for example 12500 gives "13"
					// and -12500 gives "-13".
					DecimalFormat formatter = new DecimalFormat("#0");
					formatter.setRoundingMode(RoundingMode.HALF_UP);
					entry.askVolume = formatter.format(brokerRead.aryData[i].lAskVolume/1000.0f);
					entry.bidVolume = formatter.format(brokerRead.aryData[i].lBidVolume/1000.0f);
					entry.netVolume = formatter.format(lNetVolume/1000.0f);
				}
				// "---" marks rows for which no bar volume fell inside the range.
				if(lVolume == 0) {
					entry.ratio = "---";
				}
				else {
					// Net volume as a percent of total volume; for example a net of 50000 out of
					// 2000000 gives "2.50".
					entry.ratio = formatRatio(lNetVolume, lVolume);
				}
				// Average prices are amount divided by volume; calcRatio returns 0 when either
				// value is 0.
				entry.askAvgPrice = calcRatio(brokerRead.aryData[i].lAskAmount, 
							brokerRead.aryData[i].lAskVolume);
				entry.bidAvgPrice = calcRatio(brokerRead.aryData[i].lBidAmount, 
						brokerRead.aryData[i].lBidVolume);
				this.entries.add(entry);
			}
		}
		if(this.adapter != null) {
			this.adapter.setItems(this.entries);
			this.adapter.notifyDataSetChanged();
		}

	}

	public void setHandlerSelection(Handler selHandler)
	{
		this.selectionHandler = selHandler;
	}
	
	public void setSelectedHandler(Handler selHandler)
	{
		this.itemClickHandler = selHandler;
	}


	/**
	 * Applies the same index-to-days mapping as the period spinner and moves its selection, but
	 * does not reload or notify selectionHandler. An index outside 0..4 is still stored in
	 * rangeIndex but keeps the old dayCount.
	 */
	public void setDateRange(int dateIndex)
	{
		this.rangeIndex = dateIndex;
		switch(this.rangeIndex) {
		case 0:
			this.dayCount = 1;
			break;
		case 1:
			this.dayCount = 5;
			break;
		case 2:
			this.dayCount = 10;
			break;
		case 3:
			this.dayCount = 20;
			break;
		case 4:
			this.dayCount = 30;
			break;
		}
		if(this.periodSpinner != null) {
			this.periodSpinner.setMenuSelected(this.rangeIndex);
		}
	}
	
	/**
	 * Takes effect only at the next loadBrokerData, because the entry strings are already
	 * formatted.
	 */
	public void setShowShares(boolean show)
	{
		this.showShares = show;
	}

	class BrokerAdapter extends BaseAdapter {

		private Context context;
		private java.util.List<BrokerEntry> items = new java.util.ArrayList<BrokerEntry>();

		public BrokerAdapter(Context context) {
			this.context = context;
		}

		/**
		 * Copies the references into its own list, so the entries.clear() at the start of the next
		 * loadBrokerData does not empty the adapter before setItems runs again.
		 */
		public void setItems(List<BrokerEntry> items) {
			this.items.clear();
			int i;
			for(i = 0 ; i < items.size() ; i++) {
				this.items.add(items.get(i));
			}
		}
		public int getCount() {
			return items.size();
		}

		/**
		 * Returns the position itself rather than an entry, and nothing in the code shown reads
		 * it.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses convertView by casting it to BrokerRowView, so this list must only ever receive
		 * rows it created itself.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			BrokerRowView itemView;
			if(convertView == null) {
				itemView = new BrokerRowView(this.context);
			}
			else {
				itemView = (BrokerRowView)convertView;
			}
			if(position < items.size()  ) {
            	String sName = new String(items.get(position).brokerName);
            	String askVol = items.get(position).askVolume;
            	String bidVol =  items.get(position).bidVolume;
            	String netVol =  items.get(position).netVolume;
            	String ratio = items.get(position).ratio;
            	float askAvg = items.get(position).askAvgPrice;
            	float bidAvg = items.get(position).bidAvgPrice;
            	itemView.setBrokerName(sName);
            	if(BrokerInOutView6.this.ratioMode) {
            		itemView.netView.setLabelText(ratio, 0xffed1c24);
            		// Prices are passed as a long scaled by 100 and truncated, so 23.456 is sent
            		// as 2345, along with 2 for the decimal count.
            		itemView.askView.setValue((long)(askAvg*100), true, 2, 0xffed1c24);
            		itemView.bidView.setValue((long)(bidAvg*100), true, 2, 0xffed1c24);
            	}
            	else {
            		// In volume mode the net and buy columns are red and the sell column green.
            		itemView.netView.setLabelText(netVol, 0xffed1c24);
            		itemView.askView.setLabelText(askVol, 0xffed1c24);
            		itemView.bidView.setLabelText(bidVol, 0xff00ff00);
            	}
            }
			return itemView;
		}
	}

	/**
	 * One list row of four quarter-width cells; name and net are placed by RIGHT_OF ids, while buy
	 * and sell use leftMargins of two and three columns.
	 */
	class BrokerRowView extends RelativeLayout
	{
		public TextView brokerNameView = null;
		public PriceTextView  netView= null;
		public PriceTextView  askView = null;
		public PriceTextView bidView = null;
		public View  dividerView = null;
		private ResourceHelper resources = null;
		private int idBase = 4096;
		/**
		 * Per-row counter; pre-incrementing gives the ids 4098 to 4101, which only need to be
		 * unique within one row for RIGHT_OF.
		 */
		private int idCounter = 1;
		private int	columnWidth;

		public BrokerRowView(Context context)
		{
			super(context);
			this.resources = new ResourceHelper(context);
			this.columnWidth = (int)(BrokerInOutView6.this.viewWidth*0.25);
			this.brokerNameView = new TextView(context);
			this.brokerNameView.setBackgroundResource(this.resources.getDrawableId("news_title"));
			
			this.brokerNameView.setId(idBase+ ++idCounter);
			this.brokerNameView.setWidth(this.columnWidth);
			this.brokerNameView.setTextColor(0xffffffff);
			this.brokerNameView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			this.brokerNameView.setTextSize(textSizeUnit, smallTextSize);
			LayoutParams params = new LayoutParams(this.columnWidth, smallTextSize*2);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			this.addView(brokerNameView, params);
			
			this.netView = new PriceTextView(context);
			this.netView.setBackgroundResource(this.resources.getDrawableId("news_title"));
			this.netView.setId(idBase+ ++idCounter);
			this.netView.setWidth(this.columnWidth);
			this.netView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			this.netView.setTextSize(textSizeUnit, smallTextSize);
			params = new LayoutParams(columnWidth, smallTextSize*2);
			params.addRule(RelativeLayout.RIGHT_OF, brokerNameView.getId());
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			this.addView(netView, params);
			
			this.askView = new PriceTextView(context);
			this.askView.setBackgroundResource(this.resources.getDrawableId("news_title"));
			
			this.askView.setId(idBase+ ++idCounter);
			this.askView.setWidth(this.columnWidth);
			this.askView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			this.askView.setTextSize(textSizeUnit, smallTextSize);
			params = new LayoutParams(columnWidth, smallTextSize*2);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = columnWidth*2;
			this.addView(askView, params);

			this.bidView = new PriceTextView(context);
			this.bidView.setBackgroundResource(this.resources.getDrawableId("news_title"));
			this.bidView.setId(idBase+ ++idCounter);
			this.bidView.setWidth(this.columnWidth);
			this.bidView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			this.bidView.setTextColor(0xFF00FF00);
			this.bidView.setTextSize(textSizeUnit, smallTextSize);
			// Right padding of 15 pixels keeps the last column's text off the row edge.
			this.bidView.setPadding(0, 0, 15, 0);
			params = new LayoutParams(columnWidth, smallTextSize*2);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = columnWidth*3;
			this.addView(bidView, params);

			this.dividerView = new View(context);
			this.dividerView.setBackgroundResource(this.resources.getDrawableId("column_shadow"));
			// A shadow strip from 0.8 to 1.1 column widths, straddling the boundary between the
			// name and net cells.
			params = new LayoutParams((int)(columnWidth*0.3), smallTextSize*2);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			params.leftMargin = (int)(columnWidth*0.8);
			this.addView(dividerView, params);
	
		}
		public void setBrokerName(String sName)
		{
			if(this.brokerNameView != null) {
				// Long broker names get a smaller font
				if(sName.length() > 4) {
					this.brokerNameView.setTextSize(textSizeUnit, (int)(0.85*smallTextSize));
				}
				else {
					this.brokerNameView.setTextSize(textSizeUnit, smallTextSize);
				}
				this.brokerNameView.setText(sName);
			}
		}

	}

	/**
	 * Holds one broker row with its volumes and ratio already formatted as strings, plus the raw
	 * average prices as floats.
	 */
	class BrokerEntry
	{
		public StringBuffer brokerName;
		public short brokerId;
		public String netVolume;
		public String askVolume;
		public String bidVolume;
		public String ratio;
		public float askAvgPrice;
		public float bidAvgPrice;
	}
	/**
	 * Returns lAsk/lVolume as a percent with two decimals and grouping, for example 1234.5 becomes
	 * "1,234.50". Exactly 100 prints as "100" with no decimals, and NaN prints as 0.00.
	 */
	private String formatRatio(long lAsk, long lVolume)
	{
		DecimalFormat formatter= new DecimalFormat("###,##0.00");
		formatter.setRoundingMode(RoundingMode.HALF_UP);
		float ratio = ((float)lAsk)/lVolume;
		ratio*=100;
		if(Float.isNaN(ratio)){
			ratio = 0;
		}
		if(ratio == 100.0f) {
			return String.valueOf((int)ratio);
		}

		return formatter.format(ratio);

	}
	
	/**
	 * Whole thousands print as an integer quotient, for example 25000 gives "25". Otherwise fewer
	 * decimals are shown as volume grows: above 10,000,000 none, above 1,000,000 one, above
	 * 100,000 two, and three otherwise. For example 1234567 gives "1234.6", and negatives such as
	 * -5432 fall to the last branch and give "-5.432".
	 */
	private String formatVolume(long lVolume)
	{
		DecimalFormat formatter1 = new DecimalFormat("#0");
		DecimalFormat formatter2 = new DecimalFormat("#0.0");
		DecimalFormat formatter3 = new DecimalFormat("#0.00");
		DecimalFormat formatter4 = new DecimalFormat("#0.000");
		formatter1.setRoundingMode(RoundingMode.HALF_UP);
		formatter2.setRoundingMode(RoundingMode.HALF_UP);
		formatter3.setRoundingMode(RoundingMode.HALF_UP);
		formatter4.setRoundingMode(RoundingMode.HALF_UP);
		float fVol = (float)lVolume;
		if(fVol%1000 == 0) {
			return String.valueOf(lVolume/1000);
		}
		if(lVolume > 10000000) {
			return formatter1.format(lVolume/1000.0f);
		}
		else if(lVolume > 1000000 && lVolume <= 10000000) {
			return formatter2.format(lVolume/1000.0f);
		}
		else if(lVolume > 100000 && lVolume <= 1000000) {
			return formatter3.format(lVolume/1000.0f);
		}
		else if(lVolume <= 100000) {
			return formatter4.format(lVolume/1000.0f);
		}
		return "";
	}

	/**
	 * Plain quotient ask/bid, returning 0 instead of dividing when either side is 0.
	 */
	private float calcRatio(long ask, long bid)
	{
		float ret = 0;
		if(ask == 0 || bid == 0) {
			return 0;
		}
		ret = (float)ask/(float)bid;
		return ret;
	}
	
	/**
	 * Does nothing when this stock id is already recorded; otherwise it sends a single-stock
	 * filter for service 1 and records the id in the shared lastStockId.
	 */
	private void	subscribeStock(int stkId)
	{
		if(lastStockId == stkId) {
			return;
		}
		filters[0] = new StockBroadcastFilter();
		filters[0].nServiceID = 1;
		filters[0].lFilterValue = this.filterValue;
		filters[0].sStkCount = 1;
		filters[0].nStkIDList = new int[1];
		filters[0].nStkIDList[0] = stkId;
		StockService.BroadcastFilter(1, this.filters);
		lastStockId = stkId;
	}
	/**
	 * Does nothing unless some stock is recorded; otherwise it sends a zero filter for the given
	 * stkId, which can differ from the recorded one, and clears the record.
	 */
	private void	unsubscribeStock(int stkId)
	{
		if(lastStockId == -1) {
			return;
		}
		filters[0] = new StockBroadcastFilter();
		filters[0].nServiceID = 1;
		filters[0].lFilterValue = 0;
		filters[0].sStkCount = 1;
		filters[0].nStkIDList = new int[1];
		filters[0].nStkIDList[0] = stkId;
		StockService.BroadcastFilter(1, this.filters);
		lastStockId= -1;
	}

	/**
	 * A swipe is measured between the down and up X positions: a move right by more than a quarter
	 * width switches to volume mode, and a move left switches to ratio mode. For example, with a
	 * width of 720 the threshold is 180 pixels.
	 */
	@Override
	public boolean dispatchTouchEvent (MotionEvent event)
	{
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			try {
				this.touchStartX = event.getX();

			} 
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
		case MotionEvent.ACTION_UP :
			try {
				float nowX = event.getX();
				if ((touchStartX - nowX) < -(this.viewWidth/4)) {
					this.ratioMode = false;
					this.refreshColors();
					if(this.adapter != null) {
						this.adapter.notifyDataSetChanged();
					}
				} 
				else if ((touchStartX - nowX) > (this.viewWidth/4)) {
					this.ratioMode = true;
					this.refreshColors();
					if(this.adapter != null) {
						this.adapter.notifyDataSetChanged();
					}
				}
			} 
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
			break;
		}
		
		// Every event still reaches the children, and exceptions they throw are printed; returning
		// true claims every event whatever the children did.
		try {
			super.dispatchTouchEvent(event);
		}
		catch(Exception e) {e.printStackTrace();}
		return true;
	}

}
