/*
 * Shows one broker's daily buy and sell detail for one stock as a scrollable list under a
 * swipeable title bar. build creates the title bar and the stock-name row, then buildLayout stacks
 * the divider bar, header row and list and calls loadDetail. loadDetail reads the broker records
 * and up to 30 daily K bars, matches them by date into InOutRecord rows, and hands a copy of the
 * rows to InOutAdapter. A registered MessageHandler reloads the data on StockService messages, and
 * horizontal swipes toggle flipped between the volume columns and the price columns. release must
 * be called to drop the handler registration.
 */
package com.syronex.ui.brokerinout;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.FS_READ_BROKER_INOUT_FOR_DETAIL;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.kernel.serviceapi.TEK_STK_DATA_READ;
import com.syronex.kernel.serviceapi.TekDataAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.PriceTextView;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;
import com.syronex.ui.scale.ScreenScaleManager;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class BrokerInOutView8 extends RelativeLayout {
	private RelativeLayout titleRow = null;
	private RelativeLayout dividerRow = null;
	private RelativeLayout headerRow = null;
	private TextView stockNameView = null;
	private View[] sideBars = null;
	private TextView[] headerLabels = null;
	private ListView listView = null;
	private InOutAdapter adapter = null;
	/**
	 * Height in pixels of the highlight bars in dividerRow; it is also added into the vertical
	 * offsets of the header row and the list.
	 */
	private int barHeight = 5;
	private int titleSize = (int) ScreenScaleManager.getInstance().getTextSize(17);
	private int textSize = (int) ScreenScaleManager.getInstance().getTextSize(16);
	/**
	 * Passed as the unit to setTextSize; 0 is TypedValue.COMPLEX_UNIT_PX, so titleSize and
	 * textSize are applied as raw pixels.
	 */
	private int textUnit = 0;

	public static STOCK_NAME_INFO sharedStockInfo = new STOCK_NAME_INFO();
	public static int dotNum = 0;
	private int priceDecimals;

	private MessageHandler handler = null;
	/**
	 * -1 means no registration with StockService; build registers only while it is -1, and release
	 * sets it back to -1.
	 */
	int handlerId = -1;
	private FlingTitleBar titleBar = null;
	ArrayList<String> titles = new ArrayList<String>();

	/**
	 * False selects volumeHeaders and highlights the left bar; true selects priceHeaders and the
	 * right bar. The adapter also reads it to choose which values each row shows.
	 */
	private boolean flipped = false;
	private String[] volumeHeaders = { 
			"日期",
			"買賣超", 
			"買進量",
			"賣出量",
	};
	private String[] priceHeaders = { 
			"日期",
			"收盤價", 
			"買均價",
			"賣均價",
	};

	private int width;
	private int height;
	/**
	 * For the selected entry, index is used as the service id, startIndex as the broker id,
	 * endIndex as the stock sequence, and label as the title-bar text.
	 */
	BrokerInOutView5.ViewState[] brokers;
	private int position;
	private int titleBarHeight;

	private List<InOutRecord> records = new ArrayList<InOutRecord>();
	Context context;
	
	/**
	 * Chooses how volumes become text: true uses formatVolume's variable decimals, false uses
	 * whole thousands rounded half up.
	 */
	private boolean rawVolume = false;

	/**
	 * getRestore runs before build so rawVolume is already set for the first loadDetail; when rank
	 * is null nothing is built and the view stays empty.
	 */
	public BrokerInOutView8(Context context, int width, int height, BrokerInOutView5.ViewState[] rank, int position) {
		super(context);
		this.context = context;
		this.width = width;
		this.height = height;
		this.brokers = rank;
		this.position = position;
		titleBarHeight = FlingTitleBar.getBarHeight(context);
		getRestore();
		if (brokers != null)
			build();
	}

	/**
	 * Requires position to be a valid index into brokers, because it reads brokers[position]
	 * without a bounds check.
	 */
	public void build() {
		STOCK_NAME_INFO tmp = new STOCK_NAME_INFO();
		tmp.ServiceID = (byte) brokers[position].index;
		tmp.StockSeq = brokers[position].endIndex;
		RTStockNameInfo.GetStockNameInfo(tmp);
		
		// Number of price decimals for this stock's price step; every PriceTextView value in the
		// rows is formatted with it.
		priceDecimals = CStkStep.StkGetDotNum(tmp.ServiceID, tmp.StockName.StockStep);
		
		char[] tmpTitle = tmp.StockName.StockName;
		String titleName = new String(tmpTitle);

		// These guards keep a repeated build from creating a second handler or registering it
		// twice with StockService.
		if (handler == null)
			handler = new MessageHandler();
		if (handlerId == -1)
			handlerId = StockService.AddHandler(handler);
		
		if (titleBar == null) {
			titleBar = new FlingTitleBar(context, null);
			RelativeLayout.LayoutParams tbParams = new RelativeLayout.LayoutParams(width, titleBarHeight);
			addView(titleBar, tbParams);

		}

		for (int i = 0; i < brokers.length; i++) {
			titles.add(brokers[i].label);
		}
		titleBar.applyStockList(null, titles, position, false);
		// A fling on the title bar switches to another broker entry and reloads with both supply
		// flags set, so the data for the new entry is requested.
		titleBar.setListener(new FlingListener() {
			@Override
			public void onStockChanged(FlingEvent event, int category,
					int newPosition) {
				position = newPosition;
				loadDetail(true, true);
			}

			@Override
			public void onAlarmClick(FlingEvent event, int category,
					int newPosition) {
			}
			
		});

		if (titleRow == null) {
			titleRow = new RelativeLayout(context);
			titleRow.setBackgroundColor(0xFF333333);
		}

		if (stockNameView == null)
			stockNameView = new TextView(context);
		stockNameView.setTextSize(textUnit, titleSize);
		stockNameView.setTextColor(0xFFFFFF00);
		stockNameView.setText(titleName);
		// The name row is 1.4 times the title text size tall and half the width wide, and it is
		// placed directly below the title bar.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( (int)(width * 0.5), (int)(titleSize * 1.4));
		titleRow.addView(stockNameView, params);
		RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(width, (int)(titleSize * 1.4));
		params0.topMargin = titleBarHeight;
		addView(titleRow, params0);
		
		buildLayout();
	}
	
	/**
	 * Stacks the rows by fixed top margins: title bar, name row (titleSize*1.4), divider
	 * (barHeight), header (textSize*1.4), and then the list, which takes the remaining height.
	 * With a title bar of 60, titleSize 20, textSize 18 and barHeight 5, the list starts at
	 * 60+28+5+25=118 and, on an 800 tall view, is 682 tall.
	 */
	private void buildLayout() {
		if (dividerRow == null)
			dividerRow = new RelativeLayout(context);

		if (sideBars == null)
			sideBars = new View[2];
		if (sideBars[0] == null)
			sideBars[0] = new View(context);
		if (!flipped) {
			sideBars[0].setBackgroundColor(0xFF32B1FF);
		} else {
			sideBars[0].setBackgroundColor(0x0);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( (int)(width * 0.5), barHeight);
		dividerRow.addView(sideBars[0], params);
		if (sideBars[1] == null)
			sideBars[1] = new View(context);
		if (flipped) {
			sideBars[1].setBackgroundColor(0xFF32B1FF);
		} else {
			sideBars[1].setBackgroundColor(0x0);
		}
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams( (int)(width * 0.5), barHeight);
		params1.addRule(ALIGN_PARENT_RIGHT);
		dividerRow.addView(sideBars[1], params1);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(width, barHeight);
		params2.topMargin = titleBarHeight + (int)(titleSize * 1.4);
		addView(dividerRow, params2);

		if (headerRow == null)
			headerRow = new RelativeLayout(context);

		if (headerLabels == null)
			headerLabels = new TextView[4];

		// The date column gets 30% of the width and the other three get about 23.3% each; a width
		// of 480 gives 144, 111, 111 and 111.
		int textWidth[] = new int[] { (int)(width * 0.3), (int)(width * 0.23333), (int)(width * 0.23333), (int)(width * 0.23333)};

		int offsetX = 0;
		for (int i = 0; i < 4; i++) {
			// Labels are created and placed only when missing, so offsetX advances only on the
			// first pass; later passes keep the existing labels and their text.
			if (headerLabels[i] == null) {
				headerLabels[i] = new TextView(context);
				headerLabels[i].setTextColor(0xFFFFFFFF);
				headerLabels[i].setGravity(Gravity.CENTER);
				headerLabels[i].setTextSize(textUnit, textSize);
				if (!flipped)
					headerLabels[i].setText(volumeHeaders[i]);
				else
					headerLabels[i].setText(priceHeaders[i]);
				RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(textWidth[i], (int)(textSize * 1.4));
				params3.leftMargin = offsetX;
				offsetX += textWidth[i];
				headerRow.addView(headerLabels[i], params3);
			}
		}

		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams( width, (int)(textSize * 1.4));
		params4.topMargin = titleBarHeight + (int)(titleSize * 1.4) + barHeight; 
		addView(headerRow, params4);

		if (adapter == null)
			adapter = new InOutAdapter(context);

		if (listView == null)
			listView = new ListView(context);
		
		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(true);
		listView.setScrollbarFadingEnabled(false);
		listView.setDividerHeight(-1);

		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams( width, height - titleBarHeight - (int)(titleSize * 1.4) - barHeight -  (int)(textSize * 1.4));
		params5.topMargin = titleBarHeight + (int)(titleSize * 1.4) + barHeight +  (int)(textSize * 1.4); 
		addView(listView, params5);

		// The first load asks for both broker data and K data to be supplied.
		loadDetail(true, true);		
		
	}

	/**
	 * Applies the current flipped state to the bars and header labels that already exist, so a
	 * swipe changes them without rebuilding the layout.
	 */
	private void refreshColors() {
		if (null != sideBars && null != sideBars[0] && null != sideBars[1]) {
			if (flipped) {
				sideBars[0].setBackgroundColor(0x0);
				sideBars[1].setBackgroundColor(0xFF32B1FF);
			} else {
				sideBars[0].setBackgroundColor(0xFF32B1FF);
				sideBars[1].setBackgroundColor(0x0);
			}
		}

		for (int i = 0; headerLabels != null && i < 4; i++)
			if (headerLabels[i] != null) {
				if (flipped)
					headerLabels[i].setText(priceHeaders[i]);
				else
					headerLabels[i].setText(volumeHeaders[i]);
			}
	}

	public int getCurPosition() {
		return position;
	}

	/**
	 * reload becomes the broker read's bSupply flag and getK becomes the K read's TekSupplyData
	 * flag. An out-of-range position returns before the list is touched, which leaves the previous
	 * rows on screen.
	 */
	public void loadDetail(boolean reload, boolean getK) {
		if (position > brokers.length - 1) {
			return;
		}

		FS_READ_BROKER_INOUT_FOR_DETAIL brokerData = new FS_READ_BROKER_INOUT_FOR_DETAIL();
		brokerData.wBrokerID = brokers[position].startIndex;
		brokerData.wStockID = brokers[position].endIndex;
		brokerData.bSupply = reload;

		StkBasicApi.ReadBrokerInOutForDetail(brokerData);

		// Cleared before the result is checked, so a non-zero nRetV leaves the adapter with an
		// empty list.
		records.clear();
		if (brokerData.nRetV == 0) {
			TEK_STK_DATA_READ dataK = new TEK_STK_DATA_READ();
			dataK.TekSupplyData = getK;
			dataK.TekDataSeq = brokerData.wStockID;
			dataK.byService = (byte) brokers[position].index;
			dataK.TekPeriod = 0;
			dataK.TekMinute = 0;
			dataK.TekDataPos = 0;
			// The K read starts at the date of the last broker record, ends at -1, and asks for 30
			// bars.
			dataK.TekDataNum = 30;
			dataK.TekWeightingData = false;
			dataK.TekDateStart = brokerData.aryData[brokerData.nRecords - 1].wDate;
			dataK.TekMinStart = 0;
			dataK.TekDateEnd = -1;
			dataK.TekMinEnd = 0;

			TekDataAPI.TekDataRead(dataK);

			// After the read, TekDataPos is used as the count of K bars returned. Each bar is
			// compared with every broker record, and only records with the same date are added.
			for (int i = 0; i < dataK.TekDataPos; i++) {
				int day2 = dataK.TekDataPtr[i].StkDay;
				int month2 = dataK.TekDataPtr[i].StkMonth;
				int year2 = dataK.TekDataPtr[i].StkYear;
				// K bar years are offsets from 1989, so year offset y, month m and day d become
				// (1989+y)*10000+m*100+d, the form wDate is compared against.
				int k = (1989 + year2) * 10000 + month2 * 100 + day2;
				for (int j = 0; j < brokerData.nRecords; j++) {
					// A record object is made for every pair, but it is added only when the dates
					// match.
					InOutRecord record = new InOutRecord();
					
					if (brokerData.aryData[j].wDate == k) {
						int day = dataK.TekDataPtr[i].StkDay;
						int month = dataK.TekDataPtr[i].StkMonth;
						int year = dataK.TekDataPtr[i].StkYear;
						// The displayed year is the Gregorian year minus 1911.
						record.year = year + 1989 - 1911;
						record.month = month;
						record.day = day;
						
						record.closePrice = dataK.TekDataPtr[i].StkClose;
						if (rawVolume) {
							record.askVolumeText = formatVolume(brokerData.aryData[j].lAskVolume);
							record.bidVolumeText = formatVolume(brokerData.aryData[j].lBidVolume);
						} else {
							DecimalFormat formatter = new DecimalFormat("#0");
							formatter.setRoundingMode(RoundingMode.HALF_UP);
							// Thousands, rounded half up to a whole number; for example, 1500
							// gives "2" and 2499 gives "2".
							record.askVolumeText = formatter.format(brokerData.aryData[j].lAskVolume / 1e3f);
							record.bidVolumeText = formatter.format(brokerData.aryData[j].lBidVolume / 1e3f);
						}

						// Ask minus bid. The adapter colors this value red when positive, green
						// when negative and blue when zero, and the ask text appears under the
						// buy-volume header.
						record.netVolume = brokerData.aryData[j].lAskVolume - brokerData.aryData[j].lBidVolume;

						// Average price is amount divided by volume; ratio returns 0 when either
						// value is zero.
						record.askAverage = ratio(brokerData.aryData[j].lAskAmount, brokerData.aryData[j].lAskVolume);
						record.bidAverage = ratio(brokerData.aryData[j].lBidAmount, brokerData.aryData[j].lBidVolume);

						records.add(record);
					}
				}
			}
		}

		// The adapter copies the list, so later clears of records do not change the displayed rows
		// until the next setRecords.
		if (null != adapter) {
			adapter.setRecords(records);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows a volume in thousands with fewer decimals as it grows. Exact multiples of 1000 become
	 * an integer ("5" for 5000). Above 10,000,000 there are no decimals; above 1,000,000 there is
	 * one (2,345,678 gives "2345.7"); above 100,000 there are two (123,456 gives "123.46");
	 * anything else gets three. Zero takes the first branch and gives "0".
	 */
	private String formatVolume(long volume) {

		DecimalFormat formatter100 = new DecimalFormat("#0");
		DecimalFormat formatter10 = new DecimalFormat("#0.0");
		DecimalFormat formatter1 = new DecimalFormat("#0.00");
		DecimalFormat formatter01 = new DecimalFormat("#0.000");
		formatter100.setRoundingMode(RoundingMode.HALF_UP);
		formatter10.setRoundingMode(RoundingMode.HALF_UP);
		formatter1.setRoundingMode(RoundingMode.HALF_UP);
		formatter01.setRoundingMode(RoundingMode.HALF_UP);

		float value = volume;
		if (value % 1e3f == 0)
			return String.valueOf(volume / 1000L);
		else if (volume > 10000000L)
			return formatter100.format(value / 1e3f);
		else if (volume > 1000000L && volume <= 10000000L)
			return formatter10.format(value / 1e3f);
		else if (volume > 100000L && volume <= 1000000L)
			return formatter1.format(value / 1e3f);
		else if (volume <= 100000L)
			return formatter01.format(value / 1e3f);

		return "";
	}

	/**
	 * The handler object is kept, so a later build can register it again.
	 */
	public void release() {
		if (null != titleBar) {
			titleBar.release();
			titleBar = null;
		}
		
		StockService.RemoveHandler(handlerId);
		handlerId = -1;
	}
	
	/**
	 * Reacts only to messages whose what is 1001. The sub-message id comes from arg1, and each
	 * handled id reloads with different supply flags; 2014 reloads only when arg2 is non-zero.
	 * Other messages fall through to the base Handler.
	 */
	class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// message IDs posted by StockService
			if (msg.what == 1001) {
				
				switch (StockMessage.GetMessageID(msg.arg1)) {
				case 1031:
					loadDetail(false, false);
					break;
					
				case 2013:
					loadDetail(false, true);
					break;
					
				case 2014:
					if (msg.arg2 != 0)
						loadDetail(true, true);
					break;
				}
			} 
			super.handleMessage(msg);
		}
	} // MessageHandler

	/**
	 * Guards against division by zero; for example, an amount of 1234500 over a volume of 1000
	 * gives 1234.5.
	 */
	private float ratio(long a, long b) {
		return a == 0 || b == 0 ? 0 : (float) a / (float) b;
	}

	/**
	 * One list row with a date cell and three value cells. Despite their names, priceView shows
	 * the date, and the other three cells show either prices or volumes depending on flipped. The
	 * cells get ids 0x1002 to 0x1005; only priceView's id is used as an anchor, for buyAvgView,
	 * while the last two cells are placed by left margins.
	 */
	class DetailRow extends RelativeLayout {
		public TextView priceView = null;
		public PriceTextView buyAvgView = null;
		public PriceTextView sellAvgView = null;
		public PriceTextView netVolumeView = null;
		public View divider = null;
		private ResourceHelper resources = null;
		private int idBase = 0x1000;
		private int idCounter = 1;
		private int columnWidth;

		public DetailRow(Context context) {
			super(context);
			resources = new ResourceHelper(context);
			columnWidth = (int)(width * 0.23333);

			priceView = new TextView(context);
			priceView.setBackgroundResource(resources.getDrawableId("news_title"));
			priceView.setId(idBase + ++idCounter);
			priceView.setWidth(columnWidth);
			priceView.setTextColor(0xFFFFD9EC);
			priceView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			priceView.setTextSize(textUnit, textSize);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( (int)(width * 0.3), textSize * 2);
			params.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(priceView, params);

			buyAvgView = new PriceTextView(context);
			buyAvgView.setBackgroundResource(resources.getDrawableId("news_title"));
			buyAvgView.setId(idBase + ++idCounter);
			buyAvgView.setWidth(columnWidth);
			buyAvgView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			buyAvgView.setTextSize(textUnit, textSize);
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams( columnWidth, textSize * 2);
			params1.addRule(RelativeLayout.RIGHT_OF, priceView.getId());
			params1.addRule(RelativeLayout.CENTER_VERTICAL);
			addView(buyAvgView, params1);

			sellAvgView = new PriceTextView(context);
			sellAvgView.setBackgroundResource(resources.getDrawableId("news_title"));
			sellAvgView.setId(idBase + ++idCounter);
			sellAvgView.setWidth(columnWidth);
			sellAvgView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			sellAvgView.setTextSize(textUnit, textSize);
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(columnWidth,  textSize * 2);
			params2.addRule(RelativeLayout.CENTER_VERTICAL);
			params2.leftMargin = (int)(width * 0.3)  + columnWidth;
			addView(sellAvgView, params2);

			netVolumeView = new PriceTextView(context);
			netVolumeView.setBackgroundResource(resources.getDrawableId("news_title"));
			netVolumeView.setId(idBase + ++idCounter);
			netVolumeView.setWidth(columnWidth);
			netVolumeView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			netVolumeView.setTextColor(0xFF00FF00);
			netVolumeView.setTextSize(textUnit, textSize);
			netVolumeView.setPadding(0,  0,	15, 0);
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(columnWidth, textSize * 2);
			params3.addRule(RelativeLayout.CENTER_VERTICAL);
			params3.leftMargin = (int)(width * 0.3) + columnWidth * 2;
			addView(netVolumeView, params3);

			divider = new View(context);
			divider.setBackgroundResource(resources.getDrawableId("column_shadow"));
			// A shadow strip 30% of a column wide, placed at 28% of the width so that it overlaps
			// the right edge of the date cell.
			RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((int)(columnWidth * 0.3), textSize * 2);
			params4.addRule(RelativeLayout.CENTER_VERTICAL);
			params4.leftMargin = (int)(width * 0.28);
			addView(divider, params4);
		}
	}

	/**
	 * Holds its own copy of the rows, filled by setRecords, and builds a DetailRow for each row.
	 */
	class InOutAdapter extends BaseAdapter {
		private Context context;
		private List<InOutRecord> records = new ArrayList<InOutRecord>();

		public InOutAdapter(Context context) {
			super();
			this.context = context;
		}

		public void setRecords(List<InOutRecord> records) {
			this.records.clear();
			for (int i = 0; i < records.size(); i++)
				this.records.add(records.get(i));
		}

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, boxed, rather than the record.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DetailRow row = null;

			// Only DetailRow views are returned, so casting a recycled convertView is valid.
			if (convertView == null)
				row = new DetailRow(context);
			else
				row = (DetailRow) convertView;

			if (position < records.size()) {
				
				// Month and day are zero-padded to two digits, giving dates such as 113-03-07.
				String month = records.get(position).month < 10 ? "0" + String.valueOf(records.get(position).month) : String.valueOf(records.get(position).month);
				String day = records.get(position).day < 10 ? "0" + String.valueOf(records.get(position).day) : String.valueOf(records.get(position).day);
				String aDate = String.valueOf(records.get(position).year) + "-" + month + "-" + day;
				long closePrice = records.get(position).closePrice;
				String buyVolumeText = records.get(position).askVolumeText;
				String sellVolumeText = records.get(position).bidVolumeText;
				long netVolume = records.get(position).netVolume;
				float askAverage = records.get(position).askAverage;
				float bidAverage = records.get(position).bidAverage;

				row.priceView.setText(aDate);
				// Price view: the cells show close price, ask average and bid average. The
				// averages are multiplied by 100 and truncated to long before formatting with
				// priceDecimals, and all three cells share the color of the net volume's sign.
				if (flipped) {

					if (netVolume < 0) {
						row.buyAvgView.setValue(closePrice, true, priceDecimals, 0xFF00FF00);
						row.sellAvgView.setValue((long) (askAverage * 100), true, priceDecimals, 0xFF00FF00);
						row.netVolumeView.setValue((long) (bidAverage * 100), true, priceDecimals, 0xFF00FF00);
					} else if (netVolume > 0) {
						row.buyAvgView.setValue(closePrice, true, priceDecimals, 0xFFED1C24);
						row.sellAvgView.setValue((long) (askAverage * 100), true, priceDecimals, 0xFFED1C24);
						row.netVolumeView.setValue((long) (bidAverage * 100), true, priceDecimals, 0xFFED1C24);
					} else if (netVolume == 0) {
						row.buyAvgView.setValue(closePrice, true, priceDecimals, 0xFF0000FF);
						row.sellAvgView.setValue((long) (askAverage * 100), true, priceDecimals, 0xFF0000FF);
						row.netVolumeView.setValue((long) (bidAverage * 100), true, priceDecimals, 0xFF0000FF);
					}
				} else {
					// Volume view: the first value cell shows the absolute net volume, and its
					// color carries the sign. A zero net always goes through formatVolume,
					// whatever rawVolume is.
					if (netVolume < 0) {
						if (rawVolume)
							row.buyAvgView.setLabelText(formatVolume(-netVolume), 0xFF00FF00);
						else {
							DecimalFormat formatter10 = new DecimalFormat("#0");
							formatter10.setRoundingMode(RoundingMode.HALF_UP);
							row.buyAvgView.setLabelText(formatter10.format((-netVolume) / 1e3f), 0xFF00FF00);
						}
					} else if (netVolume == 0)
						row.buyAvgView.setLabelText(formatVolume(netVolume), 0xFF0000FF);
					else if (netVolume > 0) {
						if (rawVolume)
							row.buyAvgView.setLabelText(formatVolume(netVolume), 0xFFED1C24);
						else {
							DecimalFormat formatter10 = new DecimalFormat("#0");
							formatter10.setRoundingMode(RoundingMode.HALF_UP);
							row.buyAvgView.setLabelText(formatter10.format(netVolume / 1e3f), 0xFFED1C24);
						}
					}

					// Ask (buy) volume is shown in red and bid (sell) volume in green, in the
					// order of the volume headers.
					row.sellAvgView.setLabelText(buyVolumeText, 0xFFED1C24);
					row.netVolumeView.setLabelText(sellVolumeText, 0xFF00FF00);
				}
			}

			return row;
		}
	}

	/**
	 * One matched day: the date parts with the year already shifted by 1911, the K close price,
	 * preformatted volume text, net volume, and the average prices.
	 */
	class InOutRecord {
		public int year;
		public int month;
		public int day;
		public long closePrice;
		public String askVolumeText;
		public String bidVolumeText;
		public long netVolume;
		public float askAverage;
		public float bidAverage;

	}

	/**
	 * A horizontal move of more than a quarter of the width between down and up toggles the view.
	 * Moving right selects volumes and moving left selects prices; with width 480 the threshold is
	 * 120, so down at 300 and up at 150 selects prices. Every event is still passed to super so
	 * the list can scroll, and true is always returned.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int actionId = event.getAction();

		switch (actionId) {
		case MotionEvent.ACTION_DOWN:
			try {
				touchDownX = event.getX();
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}

			break;
		case MotionEvent.ACTION_UP:
			try {
				float x = event.getX();
				if ((touchDownX - x) < -(width / 4)) {
					flipped = false;
					refreshColors();
					if (null != adapter)
						adapter.notifyDataSetChanged();
				} else if ((touchDownX - x) > (width / 4)) {
					flipped = true;
					refreshColors();
					if (null != adapter)
						adapter.notifyDataSetChanged();
				}
			} catch (IllegalArgumentException ex) {
				ex.printStackTrace();
			}
		}

		try {
			super.dispatchTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return true;

	}

	/**
	 * Reads the flag from the "Broker" preferences file in mode 0 (MODE_PRIVATE); when the key is
	 * missing, it defaults to whole-thousand volumes.
	 */
	public void getRestore() {
		SharedPreferences pref = context.getSharedPreferences("Broker", 0);
		rawVolume = pref.getBoolean("BROKEINOUTSETTING", false);
	}
	
	/**
	 * Set on ACTION_DOWN and compared against the x position on ACTION_UP to detect a swipe.
	 */
	private float touchDownX;
}
