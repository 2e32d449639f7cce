/*
 * Shows a broker buy/sell table for one stock, using the shared stock info in
 * BrokerInOutView5.stockNameInfo. A header holds a type spinner and a date-range spinner, a
 * coloured divider strip and title row sit below it, and a ListView fills the rest. loadBrokerData
 * reads the broker records for the chosen range and sums the stock's daily volumes for the same
 * dates. It turns each record into a BrokerEntry and hands the list to BrokerListAdapter, which
 * fills BrokerRowView rows. A horizontal swipe switches the rows and titles between net-volume
 * columns and percent/average-price columns. Spinner choices and row clicks are forwarded as
 * Messages to handlers the caller registers.
 */
package com.syronex.ui.brokerinout;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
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

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BrokerInOutView10 extends RelativeLayout {

	private Context context = null;
	private RelativeLayout headerLayout = null;
	private RelativeLayout dataLayout = null;
	private RelativeLayout titleLayout = null;
	private MenuDialogSpinner typeSpinner = null;
	private MenuDialogSpinner dateSpinner = null;
	private View dividers[] = null;
	private TextView titleViews[] = null;
	private ListView listView = null;
	private BrokerListAdapter adapter = null;

	/**
	 * Height of the divider strip in pixels; the literal 5 added to spinnerHeight in initList for
	 * the title and list offsets matches it.
	 */
	private int dividerHeight = 5;
	private int textSize = (int)com.syronex.ui.scale.ScreenScaleManager.getInstance().getTextSize(17);		
	private int rowTextSize = (int)com.syronex.ui.scale.ScreenScaleManager.getInstance().getTextSize(16);
	private int textUnit = 0; // pixels
	private int width = 0;
	private int height = 0;
	private int typeSpinnerWidth = 0;
	private int spinnerHeight = 0;

	/**
	 * dateRange is the index into dateRangeLabels (0 to 4), and dateRangeDays is its day count (1,
	 * 5, 10, 20 or 30); the date spinner callback and setDateRange both keep the two in step.
	 */
	private int dateRange = 0;
	private int dateRangeDays = 1;
	/**
	 * False shows buyTitles and the net-volume columns; true shows sellTitles with percent and
	 * average prices; dispatchTouchEvent sets it from swipes.
	 */
	private boolean colorsSwapped = false;

	private String typeLabels[] = new String[] {"買賣超", "買超", "賣超", "買賣超合計"};;
	private String dateRangeLabels[] = new String[] {"當日", "5日累計", "10日累計", "20日累計", "30日累計"};
	private String buyTitles[] = new String[] {"券商", "買賣超", "買進量", "賣出量"};
	private String sellTitles[] = new String[] {"券商", "買賣超率%", "買均價", "賣均價"};
	private List<BrokerEntry> entries = new ArrayList<BrokerEntry>();
	/**
	 * When true, volumes go through formatVolume with up to three decimals; when false, they are
	 * divided by 1000 and rounded half-up to whole numbers.
	 */
	private boolean showShares = false;

	private Handler spinnerHandler;
	Handler itemClickHandler;

	private final long broadcastMask = 0x0040;
	private StockBroadcastFilter broadcastFilters[] = new StockBroadcastFilter [1];
	/**
	 * Static, so it is shared by every instance of this view; -1 means no stock is currently
	 * subscribed.
	 */
	private static int subscribedStockId = -1;

	private float touchStartX;

	/**
	 * w and h size every child, so they must be the final pixel size of this view; initHeader runs
	 * the whole build, ending in initList.
	 */
	public BrokerInOutView10(Context context, int w, int h) {
		super(context);
		this.context = context;
		width = w;
		height = h;
		initHeader();
	}

	// header init
	private void initHeader() {
		if (headerLayout == null)
			headerLayout = new RelativeLayout(context);
		headerLayout.setBackgroundColor(0xff333333);

		// For example, a width of 800 gives a type spinner 240 wide and a date spinner 360 wide at
		// the right edge; with a textSize of 30 both are 42 tall.
		typeSpinnerWidth = (int)(width * 0.3);
		spinnerHeight = (int)(textSize * 1.4);
		if (typeSpinner == null)
			typeSpinner = new MenuDialogSpinner(context);
		typeSpinner.setSpinnerType(3);
		typeSpinner.setSpinnerLineWidth(25);
		typeSpinner.setSpinnerWidth(typeSpinnerWidth);
		typeSpinner.setSpinnerHeight(spinnerHeight);
		typeSpinner.setRectVisible(4);
		typeSpinner.setSpinnerTextSize(textSize);
		typeSpinner.setMenuTextSize(textSize);
		typeSpinner.setSpinnerShowAllText(true);
		typeSpinner.setMenuLabels(0, typeLabels);
		// Starts on the last type label (index 3), while the date spinner starts on index 0, which
		// matches the initial dateRange of 0.
		typeSpinner.setMenuSelected(3);
		// Passes the chosen type index through as what, and adds the current dateRange as arg1 so
		// the receiver has both selections.
		typeSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {

				if (spinnerHandler != null)
				{
					Message selectionMsg = Message.obtain();
					selectionMsg.what = msg.what;
					selectionMsg.arg1 = dateRange;
					spinnerHandler.sendMessage(selectionMsg);
				}
				// Returning false lets the Handler's own handleMessage run after this callback.
				return false;
			}
		}));

		RelativeLayout.LayoutParams spinnerParams = 
				new RelativeLayout.LayoutParams(typeSpinnerWidth, spinnerHeight);
		headerLayout.addView(typeSpinner, spinnerParams);

		if (dateSpinner == null)
			dateSpinner = new MenuDialogSpinner(context);
		dateSpinner.setSpinnerType(3);
		dateSpinner.setSpinnerLineWidth(25);
		dateSpinner.setSpinnerWidth((int)(width *.45));
		dateSpinner.setSpinnerHeight(spinnerHeight);
		dateSpinner.setRectVisible(4);
		dateSpinner.setSpinnerTextSize(textSize);
		dateSpinner.setMenuTextSize(textSize);
		dateSpinner.setMenuLabels(0, dateRangeLabels);
		dateSpinner.setMenuSelected(0);
		dateSpinner.setMenuCallBackHandler(new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				
				// Indexes outside 0 to 4 leave dateRange and dateRangeDays unchanged, but the
				// message below is still sent.
				switch(msg.what)
				{
				case 0:
					dateRange = 0;
					dateRangeDays = 1;
					break;
				case 1:
					dateRange = 1;
					dateRangeDays = 5;
					break;
				case 2:
					dateRange = 2;
					dateRangeDays = 10;
					break;
				case 3:
					dateRange = 3;
					dateRangeDays = 20;
					break;
				case 4:
					dateRange = 4;
					dateRangeDays = 30;
					break;
				}

				if (spinnerHandler != null)
				{
					Message selectionMsg = Message.obtain();
					// what is fixed at 3 and arg1 carries the picked date index, so both spinners
					// report through the same spinnerHandler.
					selectionMsg.what = 3;
					selectionMsg.arg1 = msg.what;
					spinnerHandler.sendMessage(selectionMsg);
				}
				return false;
			}
		}));

		// add the date spinner to the right side
		RelativeLayout.LayoutParams spinnerParams2 = new RelativeLayout.LayoutParams((int)(width *.45), spinnerHeight);
		spinnerParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The header spans the full width at spinnerHeight, and every later child is offset from
		// that height.
		RelativeLayout.LayoutParams spinnerParams3 = new RelativeLayout.LayoutParams(width, spinnerHeight);
		headerLayout.addView(dateSpinner, spinnerParams2);				
		addView(headerLayout, spinnerParams3);	

		// Must run after the spinner setup above, because the layout in initList depends on
		// spinnerHeight computed there.
		initList();
	}

	// init the header and list view
	private void initList() {
		if (dataLayout == null)
			dataLayout = new RelativeLayout(context);

		// add the dividers to the top of the dataLayout
		if (dividers == null)
			dividers = new View[2];
		if (dividers[0] == null)
			dividers[0] =  new View(context);
		// Only one half is lit: the left half when colorsSwapped is false, the right half when it
		// is true; 0x000000 has zero alpha, so the other half is transparent.
		if (!colorsSwapped)
			dividers[0].setBackgroundColor(0xff32b1ff);
		else
			dividers[0].setBackgroundColor(0x000000);
		RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams((int)(width * 0.5), dividerHeight);
		dataLayout.addView(dividers[0], dividerParams);

		if (dividers[1] == null)
			dividers[1] =  new View(context);
		if (colorsSwapped)
			dividers[1].setBackgroundColor(0xff32b1ff);
		else
			dividers[1].setBackgroundColor(0x000000);
		RelativeLayout.LayoutParams dividerParams2 = new RelativeLayout.LayoutParams((int)(width * 0.5), dividerHeight);
		dividerParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		dataLayout.addView(dividers[1], dividerParams2);

		// The data layout holds only the dividers, so it is dividerHeight tall and placed right
		// under the header.
		RelativeLayout.LayoutParams dataParams = new RelativeLayout.LayoutParams(width, dividerHeight);
		dataParams.topMargin = spinnerHeight;
		addView(dataLayout, dataParams);

		// init title layout
		if (titleLayout == null)
			titleLayout = new RelativeLayout(context);

		if (titleViews == null)
			titleViews = new TextView[4];

		int titleViewsWidths[] = new int[4];
		titleViewsWidths[0] = (int)(width * 0.2);
		titleViewsWidths[1] = (int)(width * 0.3);
		titleViewsWidths[2] = (int)(width * 0.25);
		titleViewsWidths[3] = (int)(width * 0.25);
		int titleMargin = 0;
		// Each title is placed by the running sum of the widths before it; for a width of 800 the
		// left margins are 0, 160, 400 and 600. A view is added only when it is first created, so
		// a repeat call would not add duplicates.
		for (int i=0; i<4; i++)
		{
			if (titleViews[i] == null)
			{
				titleViews[i] =  new TextView(context);
				titleViews[i].setTextColor(Color.WHITE);
				titleViews[i].setGravity(Gravity.CENTER);
				titleViews[i].setTextSize(textUnit, rowTextSize);
				if (!colorsSwapped)
					titleViews[i].setText(buyTitles[i]);
				else
					titleViews[i].setText(sellTitles[i]);
				RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(titleViewsWidths[i], (int)(rowTextSize*1.4));
				titleParams.leftMargin = titleMargin;
				titleMargin += titleViewsWidths[i];
				titleLayout.addView(titleViews[i], titleParams);
			}
		}

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(width, (int)(rowTextSize*1.4));
		// Places the title row below the header plus the 5-pixel divider strip.
		titleParams.topMargin = spinnerHeight + 5;
		addView(titleLayout, titleParams);	

		// create a list adapter to display the results
		if (listView == null)
			listView = new ListView(context);
		if (adapter == null)
			adapter = new BrokerListAdapter(context);
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(true);
		listView.setScrollbarFadingEnabled(false);
		listView.setDividerHeight(-1);

		// send the broker list and the clicked position to the selection handler
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	                int position, long id) {
	        	// Builds one ViewState per entry, so the receiver gets the whole broker list and
	        	// the clicked index in message.what. The stock's service id and sequence are the
	        	// same in every element; only startIndex (broker id) and label differ.
	        	if (itemClickHandler != null)
    			{
    				BrokerInOutView5.ViewState brokerStockInfos[] = new BrokerInOutView5.ViewState[entries.size()];
    				for (int i=0; i<entries.size(); i++)
    				{
    					brokerStockInfos[i] = new BrokerInOutView5.ViewState();
        				brokerStockInfos[i].index = BrokerInOutView5.stockNameInfo.ServiceID;
        				brokerStockInfos[i].endIndex = (short)BrokerInOutView5.stockNameInfo.StockSeq;
        				brokerStockInfos[i].startIndex = entries.get(i).brokerId;
        				brokerStockInfos[i].label = new String(entries.get(i).brokerName);
    				}
        			Message message = Message.obtain();
        			message.what = position;
        			message.obj = brokerStockInfos;
        			itemClickHandler.sendMessage(message);
    			}
	        }
		});

		// The list takes the remaining height; for example, with h = 1000, spinnerHeight = 42 and
		// rowTextSize = 28 (title 39), it starts at 86 and is 914 tall.
		RelativeLayout.LayoutParams listParams = 
				new RelativeLayout.LayoutParams(width, 
						height - spinnerHeight - 5 - (int)(rowTextSize*1.4));
		listParams.topMargin = spinnerHeight + 5 + (int)(rowTextSize*1.4);
		addView(listView, listParams);	
	}

	/**
	 * Re-applies the divider colours and title texts for the current colorsSwapped value; the rows
	 * are refreshed separately through notifyDataSetChanged.
	 */
	private void updateTitles()
	{
		if (dividers[0] != null && dividers[1] != null)
		{
			if (colorsSwapped) {
				dividers[0].setBackgroundColor(0x000000);
				dividers[1].setBackgroundColor(0xff32b1ff);
			} else {
				dividers[0].setBackgroundColor(0xff32b1ff);
				dividers[1].setBackgroundColor(0x000000);
			}
		}
		for (int i=0; i<4; i++)
		{
			if (titleViews[i] != null)
			{
				if (colorsSwapped)
					titleViews[i].setText(sellTitles[i]);
				else
					titleViews[i].setText(buyTitles[i]);
			}
		}
	}


	/**
	 * Reads the trading date and then the broker records for stockNameInfo's stock over the
	 * current dateRange. It sums the stock's traded volume across the same dates and rebuilds
	 * entries before refreshing the adapter. bSupply and TekSupplyData are passed straight into
	 * the two request structures.
	 */
	public void loadBrokerData(boolean bSupply, boolean TekSupplyData)
	{
		STOCK_DATA_TRADEDATE tradeDate = new STOCK_DATA_TRADEDATE();
		tradeDate.ServiceID = BrokerInOutView5.stockNameInfo.ServiceID;
		RTStockDataInfo.GetStockDate(tradeDate);

		FS_READ_BROKER_INOUT_FOR_BROKER brokerIO = new FS_READ_BROKER_INOUT_FOR_BROKER();
		brokerIO.wStockID = (short)BrokerInOutView5.stockNameInfo.StockSeq;
		brokerIO.bySorCol = 0x02;
		brokerIO.bySortRange = (byte)dateRange;
		brokerIO.bSupply = bSupply;

		StkBasicApi.ReadBrokerInOutForBroker(brokerIO);
		// Cleared before the result check, so a failed read or the excluded service id leaves an
		// empty list in the adapter.
		entries.clear();

		if (BrokerInOutView5.stockNameInfo.ServiceID != 0x06 && brokerIO.nRetV == 0)
		{
			String dateRangeLabel = "";
			// A single day shows characters 5–6 and 7–8 of wSDate, so 12345678 gives "56/78". For
			// a range, wSDate and wEDate are joined, and 11112233 with 44445566 gives
			// "22/33--55/66"; any other length leaves the title empty.
			if (dateRange == 0)
			{
				String dateText = String.valueOf(brokerIO.wSDate);
				if (dateText.length() == 8)
					dateRangeLabel = dateText.substring(4, 6) + "/" +
							dateText.substring(6, 8);
			}
			else
			{
				String dateText = String.valueOf(brokerIO.wSDate) + String.valueOf(brokerIO.wEDate);
				if (dateText.length() == 16)
					dateRangeLabel = dateText.substring(4, 6) + "/" + dateText.substring(6, 8) + "--" +
							dateText.substring(12, 14) + "/" + 	dateText.substring(14, 16);
			}
			if (dateSpinner != null)
			{
				dateSpinner.setSpinnerComboTitle(dateRangeLabel);
			}

			// The subscription is held only when the range reaches the current trade day, and it
			// is released right after the daily data read below.
			if (brokerIO.wSDate == tradeDate.wTradeDay ||
					brokerIO.wEDate == tradeDate.wTradeDay)
			{
				subscribeStock(brokerIO.wStockID);
			}

			// get stock volumes for this date range
			TEK_STK_DATA_READ tekStockDataRead = new TEK_STK_DATA_READ();

			tekStockDataRead.TekSupplyData = TekSupplyData;
			tekStockDataRead.TekDataSeq = brokerIO.wStockID;
			tekStockDataRead.byService = 0x01;
			tekStockDataRead.TekPeriod = 0;
			tekStockDataRead.TekMinute = 0;
			// Requests dateRangeDays daily records, the same count as the broker range, so their
			// volumes can be matched against wSDate and wEDate.
			tekStockDataRead.TekDataPos = (short)dateRangeDays;
			tekStockDataRead.TekDataNum = (short)dateRangeDays;
			tekStockDataRead.TekWeightingData = false;
			tekStockDataRead.TekDateStart = 0;
			tekStockDataRead.TekMinStart = 0;
			
			tekStockDataRead.TekDateEnd = -1;
			tekStockDataRead.TekMinEnd = 0;
			TekDataAPI.TekDataRead (tekStockDataRead);

			long stockVolume = 0;
			for (int j = 0; j<=dateRangeDays; j++)
			{
				// Combines the record's year, month and day fields into one integer so it can be
				// compared with the broker dates.
				int stockDate = (tekStockDataRead.TekDataPtr[j].StkYear + 1989) * 10000
						+ tekStockDataRead.TekDataPtr[j].StkMonth * 100 + tekStockDataRead.TekDataPtr[j].StkDay;
				// A single-day range counts only the record equal to wSDate, while multi-day
				// ranges count every record between wSDate and wEDate inclusive; each StkVol is
				// multiplied by 1000.
				if (brokerIO.wSDate == stockDate && dateRange == 0)
				{
					stockVolume += tekStockDataRead.TekDataPtr[j].StkVol * 1000L;
				}
				else if (stockDate >= brokerIO.wSDate && stockDate <= brokerIO.wEDate && dateRange != 0)
				{
					stockVolume += tekStockDataRead.TekDataPtr[j].StkVol * 1000L;
				}
			}

			if (brokerIO.wSDate == tradeDate.wTradeDay ||
					brokerIO.wEDate == tradeDate.wTradeDay)
			{
				unsubscribeStock(brokerIO.wStockID);
			}

			
			for (int i=0; i<brokerIO.nRecords;i++)
			{
				BrokerEntry entry = new BrokerEntry();
				entry.brokerName = brokerIO.aryData[i].sBrokerName;
				entry.brokerId = brokerIO.aryData[i].wBrokerID;
				// In the whole-number branch, 1500 becomes "2" and 1499 becomes "1", because the
				// value is divided by 1000 and rounded half-up.
				if (showShares)
				{
					entry.askText = formatVolume(brokerIO.aryData[i].lAskVolume);
					entry.bidText = formatVolume(brokerIO.aryData[i].lBidVolume);
				}
				else
				{
					DecimalFormat decimalFormat = new DecimalFormat("#0");
					decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
					entry.askText = decimalFormat.format((float)brokerIO.aryData[i].lAskVolume/1000);
					entry.bidText = decimalFormat.format((float)brokerIO.aryData[i].lBidVolume/1000);
				}
				// Positive when lAskVolume exceeds lBidVolume; getView picks the colour and text
				// by this sign.
				entry.netVolume = brokerIO.aryData[i].lAskVolume - brokerIO.aryData[i].lBidVolume;
				entry.totalVolume = stockVolume;
				// For example, a net of 50,000 against a total of 2,000,000 gives 2.5; a total of
				// zero gives 0 instead of dividing by zero.
				if (stockVolume > 0)
					entry.netPercent = (float)entry.netVolume/stockVolume*100;
				else
					entry.netPercent = 0;
				// Average amount per unit of volume, for example 1,000,000 over 20,000 is 50.0;
				// safeRatio returns 0 when either value is zero.
				entry.askAmountAvg = safeRatio(brokerIO.aryData[i].lAskAmount, brokerIO.aryData[i].lAskVolume);
				entry.bidAmountAvg = safeRatio(brokerIO.aryData[i].lBidAmount, brokerIO.aryData[i].lBidVolume);
				entries.add(entry);
			}
		}

		// setItems copies the references into the adapter's own list, so the adapter keeps its
		// rows even when entries is cleared on the next load.
		if (adapter != null)
		{
			adapter.setItems(entries);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Divides by 1000 and uses fewer decimals as the value grows: 5000 gives "5", 12,345,678 gives
	 * "12346", 2,345,678 gives "2345.7", 234,567 gives "234.57", and 12,345 gives "12.345". A
	 * value of 0 matches the first test and gives "0".
	 */
	private String formatVolume(long volume)
	{
		String volumeText="";
		DecimalFormat decimalFormat0 = new DecimalFormat("#0");
		DecimalFormat decimalFormat01 = new DecimalFormat("#0.0");
		DecimalFormat decimalFormat02 = new DecimalFormat("#0.00");
		DecimalFormat decimalFormat03 = new DecimalFormat("#0.000");
		decimalFormat0.setRoundingMode(RoundingMode.HALF_UP);
		decimalFormat01.setRoundingMode(RoundingMode.HALF_UP);
		decimalFormat02.setRoundingMode(RoundingMode.HALF_UP);
		decimalFormat03.setRoundingMode(RoundingMode.HALF_UP);

		if ((float)volume % 1000 == 0)
			volumeText = String.valueOf(volume / 1000);
		else if (volume > 10000000)
			volumeText = decimalFormat0.format((float)volume/1000);
		else if (volume > 1000000)
			volumeText = decimalFormat01.format((float)volume/1000);
		else if (volume > 100000)
			volumeText = decimalFormat02.format((float)volume/1000);
		else
			volumeText = decimalFormat03.format((float)volume/1000);
		return volumeText;
	}

	public void setHandlerSelection(Handler handler) {
		this.spinnerHandler = handler;
	}

	public void setSelectedHandler(Handler handler) {
		this.itemClickHandler = handler;
	}

	/**
	 * Each row's content depends on colorsSwapped and showShares, read from the outer view every
	 * time a row is drawn, so flipping either one needs only notifyDataSetChanged.
	 */
	class BrokerListAdapter extends BaseAdapter {

		private List<BrokerEntry> items = new ArrayList<BrokerEntry>();
		private Context context;
		DecimalFormat decimalFormat = new DecimalFormat("###,##0.00");

		/**
		 * Copies element by element, so later changes to the passed list do not reach the adapter
		 * until the next call.
		 */
		public void setItems(List<BrokerEntry> items) {
			this.items.clear();
			for (int i=0; i<items.size(); i++)
			{
				this.items.add(items.get(i));
			}
		}

		public BrokerListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		/**
		 * Returns the position itself rather than the entry.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewGroup) {
			BrokerRowView brokerView = null;

			// Recycled rows are cast back to BrokerRowView, which holds because this adapter only
			// ever returns that type.
			if (view == null) {
				brokerView = new BrokerRowView(context);
			}
			else
			{
				brokerView = (BrokerRowView)view;
			}

			if (position < items.size())
			{

				String rowTitle = new String(items.get(position).brokerName);
				String askText = items.get(position).askText;
				String bidText = items.get(position).bidText;
				long netVolume = items.get(position).netVolume;
				float netPercent = items.get(position).netPercent;
				float askAmountAvg = items.get(position).askAmountAvg;
				float bidAmountAvg = items.get(position).bidAmountAvg;
				long stockVolume = items.get(position).totalVolume;


				brokerView.setName(rowTitle);

				// Percent mode shows the absolute net percent in green for net selling, red for
				// net buying and blue for zero. The percent is "100" when exactly 100,
				// "###,##0.00" text (for example 2.5 becomes "2.50") when below 100 with volume,
				// and "----" when the total volume is zero.
				if (colorsSwapped)
				{
					if (netVolume < 0)
					{
						if (-netPercent == 100)
							brokerView.firstValueView.setLabelText(String.valueOf((int)-netPercent), Color.GREEN);
						else if (-netPercent < 100 && stockVolume > 0)
							brokerView.firstValueView.setLabelText(decimalFormat.format(-netPercent), Color.GREEN);
						else if (stockVolume == 0)
							brokerView.firstValueView.setLabelText("----", Color.GREEN);
						// The average prices are scaled by 100 and truncated, so 50.126 is passed
						// as 5012, together with true, 2 and the row colour.
						brokerView.secondValueView.setValue((long)(askAmountAvg * 100), true, 2, Color.GREEN);
						brokerView.thirdValueView.setValue((long)(bidAmountAvg * 100), true, 2, Color.GREEN);
					}
					else if (netVolume > 0)
					{
						if (netPercent == 100)
							brokerView.firstValueView.setLabelText(String.valueOf((int)netPercent), 0xffed1c24);
						else if (netPercent < 100 && stockVolume > 0)
							brokerView.firstValueView.setLabelText(decimalFormat.format(netPercent), 0xffed1c24);
						else if (stockVolume == 0)
							brokerView.firstValueView.setLabelText("----",  0xffed1c24);
						brokerView.secondValueView.setValue((long)(askAmountAvg * 100), true, 2, 0xffed1c24);
						brokerView.thirdValueView.setValue((long)(bidAmountAvg * 100), true, 2, 0xffed1c24);
					}
					else if (netVolume == 0)
					{
						if (stockVolume == 0)
							brokerView.firstValueView.setLabelText("----", Color.BLUE);
						else
							brokerView.firstValueView.setLabelText(decimalFormat.format(netPercent), Color.BLUE);
						brokerView.secondValueView.setValue((long)(askAmountAvg * 100), true, 2, Color.BLUE);
						brokerView.thirdValueView.setValue((long)(bidAmountAvg * 100), true, 2, Color.BLUE);
					}
				}
				else
				{
					// Volume mode shows the absolute net volume in the first column, using
					// formatVolume when showShares is set and otherwise thousands rounded half-up;
					// for example, -2500 shows "3" in green.
					if (netVolume < 0)
					{
						if (showShares)
							brokerView.firstValueView.setLabelText(formatVolume(-netVolume), Color.GREEN);
						else
						{
							DecimalFormat decimalFormat = new DecimalFormat("#0");
							decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
							brokerView.firstValueView.setLabelText(decimalFormat.format((float)-netVolume/1000), Color.GREEN);
						}
					}
					else if (netVolume == 0)
					{
						// A zero net always goes through formatVolume, which gives "0" in blue
						// whatever showShares is.
						brokerView.firstValueView.setLabelText(formatVolume(netVolume), Color.BLUE);
					}
					else if (netVolume > 0)
					{
						if (showShares)
							brokerView.firstValueView.setLabelText(formatVolume(netVolume), 0xffed1c24);
						else
						{
							DecimalFormat decimalFormat = new DecimalFormat("#0");
							decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
							brokerView.firstValueView.setLabelText(decimalFormat.format((float)netVolume/1000), 0xffed1c24);
						}
					}
					// The precomputed askText and bidText are always shown in red and green,
					// whatever the sign of the net.
					brokerView.secondValueView.setLabelText(askText, 0xffed1c24);
					brokerView.thirdValueView.setLabelText(bidText, Color.GREEN);
				}
			}

			return brokerView;
		}

	}

	/**
	 * One broker row for the adapter: netVolume is ask minus bid volume, totalVolume is the stock
	 * volume summed for the range, and the two averages come from safeRatio.
	 */
	class BrokerEntry {
		public short brokerId;
		public StringBuffer brokerName;
		public String askText;
		public String bidText;
		public long netVolume;
		public float netPercent;
		public float askAmountAvg;
		public float bidAmountAvg;
		public long totalVolume;
	}

	/**
	 * Every column is a quarter of the outer view's width and rowTextSize * 2 tall, vertically
	 * centred in the row.
	 */
	class BrokerRowView extends RelativeLayout {

		private int columnWidth;
		private int idBase = 0x1000;
		private int idCounter = 1;
		public TextView nameView = null;
		public PriceTextView firstValueView = null;
		public PriceTextView secondValueView = null;
		public PriceTextView thirdValueView = null;
		public View shadowView = null;
		private ResourceHelper resourceHelper = null;

		public BrokerRowView(Context context) {
			super(context);

			resourceHelper = new ResourceHelper(context);

			columnWidth = (int)(width *.25);
			nameView =  new TextView(context);
			nameView.setBackgroundResource(resourceHelper.getDrawableId("news_title"));
			// idCounter is pre-incremented, so the ids run 0x1002, 0x1003, 0x1004 and 0x1005 for
			// the four views in this row.
			nameView.setId(idBase + ++idCounter);
			nameView.setWidth(columnWidth);
			nameView.setTextColor(Color.WHITE);
			nameView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			nameView.setTextSize(textUnit, rowTextSize);
			RelativeLayout.LayoutParams nameParams = new
					RelativeLayout.LayoutParams(columnWidth, rowTextSize * 2);
			nameParams.addRule(CENTER_VERTICAL);
			addView(nameView, nameParams);

			firstValueView =  new PriceTextView(context);
			firstValueView.setBackgroundResource(resourceHelper.getDrawableId("news_title"));
			firstValueView.setId(idBase + ++idCounter);
			firstValueView.setWidth(columnWidth);
			firstValueView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			firstValueView.setTextSize(textUnit, rowTextSize);
			RelativeLayout.LayoutParams firstParams = new
					RelativeLayout.LayoutParams(columnWidth, rowTextSize * 2);
			// Only this column is placed relative to nameView; the second and third use fixed left
			// margins of two and three column widths.
			firstParams.addRule(RIGHT_OF, nameView.getId());
			firstParams.addRule(CENTER_VERTICAL);
			addView(firstValueView, firstParams);

			secondValueView =  new PriceTextView(context);
			secondValueView.setBackgroundResource(resourceHelper.getDrawableId("news_title"));
			secondValueView.setId(idBase + ++idCounter);
			secondValueView.setWidth(columnWidth);
			secondValueView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			secondValueView.setTextSize(textUnit, rowTextSize);
			RelativeLayout.LayoutParams secondParams = new
					RelativeLayout.LayoutParams(columnWidth, rowTextSize * 2);
			secondParams.addRule(CENTER_VERTICAL);
			secondParams.leftMargin = columnWidth * 2;
			addView(secondValueView, secondParams);

			thirdValueView =  new PriceTextView(context);
			thirdValueView.setBackgroundResource(resourceHelper.getDrawableId("news_title"));
			thirdValueView.setId(idBase + ++idCounter);
			thirdValueView.setWidth(columnWidth);
			thirdValueView.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
			thirdValueView.setTextColor(Color.GREEN);
			thirdValueView.setTextSize(textUnit, rowTextSize);
			thirdValueView.setPadding(0, 0, 15, 0);
			RelativeLayout.LayoutParams thirdParams = new
					RelativeLayout.LayoutParams(columnWidth, rowTextSize * 2);
			thirdParams.addRule(CENTER_VERTICAL);
			thirdParams.leftMargin = columnWidth * 3;
			addView(thirdValueView, thirdParams);

			// add the column shadow
			shadowView =  new View(context);
			// Spans 80% to 110% of the first column's width, so it overlaps the start of the
			// second column; it is added last, so it draws over both.
			shadowView.setBackgroundResource(resourceHelper.getDrawableId("column_shadow"));
			RelativeLayout.LayoutParams shadowLayoutParams = new RelativeLayout.LayoutParams(
					(int)(columnWidth * 0.3), rowTextSize * 2);
			shadowLayoutParams.addRule(CENTER_VERTICAL);
			shadowLayoutParams.leftMargin = (int)(columnWidth * 0.8);
			addView(shadowView, shadowLayoutParams);

		}

		/**
		 * Names longer than four characters drop to 85% of rowTextSize (20 becomes 17), and
		 * shorter names go back to the full size, so recycled rows do not keep the smaller text.
		 */
		public void setName(String name)
		{
			if (nameView != null)
			{
				if (name.length() > 4)
					nameView.setTextSize(textUnit, (int)(rowTextSize * 0.85));
				else
					nameView.setTextSize(textUnit, rowTextSize);
				nameView.setText(name);
			}
		}

	}

	/**
	 * Applies the same index-to-days mapping as the date spinner callback but sends no message;
	 * the caller must call loadBrokerData for the new range to take effect.
	 */
	public void setDateRange(int dateRange)
	{
		this.dateRange = dateRange;
		switch(dateRange)
		{
		case 0:
			dateRangeDays = 1;
			break;
		case 1:
			dateRangeDays = 5;
			break;
		case 2:
			dateRangeDays = 10;
			break;
		case 3:
			dateRangeDays = 20;
			break;
		case 4:
			dateRangeDays = 30;
			break;
		}
		if (dateSpinner != null)
			dateSpinner.setMenuSelected(this.dateRange);
	}

	public void setShowShares(boolean bShowShares)
	{
		this.showShares = bShowShares;
	}

	/**
	 * Returns 0 instead of dividing when either operand is zero, which also covers a zero
	 * numerator.
	 */
	private float safeRatio(long top, long bottom)
	{
		float result = 0;
		if (top != 0 && bottom != 0)
			result = (float)top/bottom;
		return result;
	}

	/**
	 * Tracks horizontal swipes at this level, before the children see the touch, so a swipe over
	 * the list still flips the columns.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		switch(action)
		{
		case MotionEvent.ACTION_DOWN:
			try {
				touchStartX = ev.getX();
			}
			catch (IllegalArgumentException e) {
			    e.printStackTrace();
			}
			break;
		case MotionEvent.ACTION_UP:
			try {
				// With a width of 800 the threshold is 200: a move from 100 to 350 gives -250 and
				// restores the volume view, while a move from 500 to 250 gives 250 and switches to
				// the percent view; shorter moves change nothing.
				float x = ev.getX();
				// see if swipe is a right (negative) or left (positive)
				if (touchStartX - x < -(width / 4))
				{
					colorsSwapped = false;
					updateTitles();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				else if (touchStartX - x > (width / 4))
				{
					colorsSwapped = true;
					updateTitles();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
			}
			catch (IllegalArgumentException e) {
			    e.printStackTrace();
			}
			break;

		}
		// The event is still passed to the children, so list scrolling and item clicks keep
		// working, and any exception from them is caught and printed.
		try {
			super.dispatchTouchEvent(ev);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		// Always returns true, so this view keeps receiving the rest of each gesture, including
		// ACTION_UP.
		return true;
	}

	/**
	 * Skips the call when this id is already the subscribed one; otherwise it registers a
	 * one-stock filter with broadcastMask through StockService and records the id in the shared
	 * static field.
	 */
	private void subscribeStock(int id)
	{
		if (subscribedStockId == id)
			return;

		broadcastFilters[0] = new StockBroadcastFilter();
		broadcastFilters[0].nServiceID = 1;
		broadcastFilters[0].lFilterValue = broadcastMask;
		broadcastFilters[0].sStkCount = 1;
		broadcastFilters[0].nStkIDList = new int [1];
		broadcastFilters[0].nStkIDList[0] = id;
		StockService.BroadcastFilter(1, broadcastFilters);
		
		subscribedStockId = id;
	}

	/**
	 * Does nothing when nothing is subscribed; otherwise it sends the same filter shape with a
	 * filter value of 0 for the given id and resets the shared field to -1.
	 */
	private void unsubscribeStock(int id)
	{
		if (subscribedStockId == -1)
			return;
		broadcastFilters[0] = new StockBroadcastFilter();
		broadcastFilters[0].nServiceID = 1;
		broadcastFilters[0].lFilterValue = 0;
		broadcastFilters[0].sStkCount = 1;
		broadcastFilters[0].nStkIDList = new int [1];
		broadcastFilters[0].nStkIDList[0] = id;
		StockService.BroadcastFilter(1, broadcastFilters);
		
		subscribedStockId = -1;
	}
}
