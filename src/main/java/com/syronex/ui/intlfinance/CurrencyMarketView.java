/*
 * Shows a scrolling table of currencies with buy and sell columns, a market selector and a
 * last-update time, and keeps the figures current from a live quote feed. The constructor loads
 * the market rows and currency rows from an IntlFinanceQuotes model and builds the id lists.
 * setupView then builds the child views and registers with StockService, and it asks the model for
 * quotes. The model's replies come back on dataHandler and are pushed into CurrencyAdapter, whose
 * timer briefly highlights each changed row. The chosen market and scroll position are written to
 * SharedPreferences when the view is hidden or released, and read back on the next setupView.
 */
package com.syronex.ui.intlfinance;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.ComboSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Expected call order is construct, then show3 or setupView to build the screen, then release or
 * stopSubscription to detach from the feed.
 */
public class CurrencyMarketView extends RelativeLayout {
	private static String logTag = "FFFFF";

	Context context = null;
	Context appContext = null;
	int mode = 0;
	IntlFinanceQuotes model = null;
	/**
	 * Number of currency rows loaded from the model, including row 0, which is left out of
	 * currencyIds.
	 */
	int currencyCount = 0;
	/**
	 * savedMarket is the selector index (0-4) that gets persisted. selectedMarket is the value
	 * handed to model.updateQuotes, mapped as 0→-1, 1→0, 2→1, 3→3, 4→4.
	 */
	int selectedMarket = -1;
	int savedMarket = 0;
	List<IntlFinanceQuotes.StockRow> currencies;
	/**
	 * Holds the iconId of each currency row, in the same order as currencies, and feeds the
	 * adapter's icon column.
	 */
	List<Integer> marketIds;
	List<String> marketNames;
	/**
	 * Ids of currency rows 1..currencyCount-1, used for the broadcast filter and quote requests.
	 */
	int[] currencyIds;
	
	private int width;			// 裝置 - 寬
	private int height;			// 裝置 - 高
	/**
	 * Default rows from the model; their names become the selector options, and savedMarket
	 * indexes into this list.
	 */
	List<IntlFinanceQuotes.StockRow> markets;
	String[] currencyNames = null;
	ComboSpinner tabBar;
	
	int selectedIndex = 0;
	TextView updateText = null;

	StockMessageHandler stockHandler;
	/**
	 * -1 means stockHandler is not registered with StockService; AddHandler replaces it with the
	 * returned id.
	 */
	int subscriptionId = -1;
	Handler dataHandler, selectedHandler;
	/**
	 * firstLoad makes the broadcast filter get switched on once per subscription. firstQuote
	 * triggers a single full quote request on the first real-time message.
	 */
	boolean firstLoad = true;
	boolean firstQuote = true;
	/**
	 * Single-row updates only refresh the list once refreshCount has reached refreshLimit. Since
	 * the count is never reset, updates 1 to 8 are silent and every update from the 9th on calls
	 * notifyDataSetChanged.
	 */
	private int refreshCount = 0, refreshLimit = 8;
	final String[] columnTitles = { "幣別", "買", "賣"};
	/**
	 * Placeholder widths; setupView overwrites them with half, quarter and quarter of the width,
	 * and both the header and each row lay out with them.
	 */
	int[] columnWidths = { 200, 80, 80 }; 
	int rowHeight = 41;
	ListView listView;
	CurrencyAdapter adapter;
	RelativeLayout listContainer;
	/**
	 * selectedRow is the last clicked list position, highlighted by the adapter. firstVisible is
	 * kept current by the scroll listener and saved as the restore position.
	 */
	int selectedRow = -1;
	int firstVisible = 0;
	int restoredPosition = 0;
	RelativeLayout infoLayout = null;
	TextView infoText = null;
	boolean enabled = true;

	ArrayList<Integer> pendingIds = null;
	int pendingCount = 0;
	Handler pendingHandler = null;
	
	/**
	 * Resolved by name at runtime; getIdentifier returns 0 when no drawable of that name exists.
	 */
	int noneSelectorId;
	
	
	/**
	 * Does data loading only; no child views exist until setupView runs.
	 */
	public CurrencyMarketView(Context context) {
		super(context);

		this.context = context;
		appContext = context.getApplicationContext();

		noneSelectorId = appContext.getResources().getIdentifier("selectednone", "drawable", appContext.getPackageName());
		
		// The model must exist before setupMessageHandler, which hands dataHandler to it.
		if(model == null)
			model = new IntlFinanceQuotes(this.context);
		
		setupMessageHandler();

		if(markets == null)
			markets = new ArrayList<IntlFinanceQuotes.StockRow>();
		else
			markets.clear();
		// The model fills markets; each row's name becomes one selector option, in the same order.
		model.addDefaultRows(markets);

		if(markets.size() > 0) {
			currencyNames = new String[markets.size()];	// 國際金融比較市場table控制項的選項
			for(int i = 0; i < markets.size(); i++) {
				currencyNames[i] = markets.get(i).name;
			}

			marketIds = new ArrayList<Integer>();
			marketNames = new ArrayList<String>();
			if(currencies == null)
				currencies = new ArrayList<IntlFinanceQuotes.StockRow>();
			else
				currencies.clear();
			if(model != null)
				model.loadStockNameList(currencies);
			currencyCount = currencies.size();
			for(int i = 0; i < currencyCount; i++) {
				marketIds.add(currencies.get(i).iconId);
				marketNames.add(currencies.get(i).name);
			}
			// Row 0 is skipped. For example, 6 loaded rows give an array of 5 holding the ids of
			// rows 1 to 5, matching the list, where row 0 is not clickable.
			currencyIds = new int[currencyCount - 1];
			for(int i = 0, j = 1; i < (currencyCount - 1); i++, j++) {
				currencyIds[i] = currencies.get(j).id;
			}
		}
    	else {
    		// With no market rows, no currency data is loaded and the id lists stay null.
    		GradientToast tmsg = GradientToast.makeMessageNoIcon(context, "未取得貨幣別!!", 1);
    		tmsg.show();
    	}
	}

	/**
	 * Reads from the private "Intlfinance" preferences, defaulting to 0. As a side effect it sets
	 * restoredPosition, which setupView then uses to scroll the list.
	 */
	public int getRestore()
	{
		SharedPreferences p = context.getSharedPreferences("Intlfinance", 0);
		int restore = p.getInt("IFCurrencyMarket", 0);
		restoredPosition = p.getInt("IFCurrencyMarketPosition", 0);
		return restore;
	}
	
	/**
	 * commit() writes synchronously. The position saved is whatever the scroll listener last
	 * stored in firstVisible.
	 */
	public void setSave(int id)
	{
		SharedPreferences p = context.getSharedPreferences("Intlfinance", 0);
		p.edit().putInt("IFCurrencyMarket", id).commit();

		restoredPosition = firstVisible;
		p.edit().putInt("IFCurrencyMarketPosition", restoredPosition).commit();
	}

	public void setSelectedHandler(Handler h)
	{
		this.selectedHandler = h;
	}
	
	@Override
	protected void onWindowVisibilityChanged (int visibility)
	{
		// Persists the selection and scroll position whenever the window stops being visible, so
		// they survive leaving the page.
		if(visibility != View.VISIBLE) {	// 跳頁存檔
			setSave(savedMarket);
		}
	}
	
	/**
	 * Saves first, while firstVisible is still valid, and then detaches from the feed. Because
	 * adapter and tabBar are nulled and all children removed, the next setupView creates them
	 * again and re-adds views because childCount is 0.
	 */
	public void release()
	{
		// save selected market and list position
		setSave(savedMarket);
		
		StockService.RemoveHandler(subscriptionId);
		subscriptionId = -1;

		if(model != null) {
			model.setBroadcastFilter(false, currencyIds);
			firstLoad = true;
		}
		if(adapter != null) {
			adapter.stopTimer();
			adapter = null;
		}
		removeAllViews();
		if(tabBar != null) {
			tabBar.dismissPopup();
			tabBar = null;
		}
	}

	/**
	 * Rebuilds with the last size passed to setupView.
	 */
	public void reload() {
		setupView(width,height, 0, 0);
	}

	/**
	 * Detaches from the feed but keeps the views. The scroll listener re-registers stockHandler
	 * the next time scrolling goes idle, because subscriptionId is then -1.
	 */
	public void stopSubscription() {
		StockService.RemoveHandler(subscriptionId);
		subscriptionId = -1;
		if(model != null) {
			model.setBroadcastFilter(false, currencyIds);
			firstLoad = true;
		}
	}
	
	public void setUpdateText(String text) {
		if(updateText != null) {
			updateText.setText("更新: " + text);
		}
	}
	
	public void show3(int screenWidth, int screenHeight) {

		setupView(screenWidth,screenHeight, 0, 0);
		
	}

	/**
	 * Can be called repeatedly. Views are built on every call but only attached when the layout
	 * had no children. Registration happens only while subscriptionId is -1, and each call ends
	 * with a fresh quote request.
	 */
	public void setupView(int screenWidth, int screenHeight, int id, int position) {
		
		RelativeLayout.LayoutParams lp;
		int i;

		// Captured before any addView so every later childCount == 0 check sees the same
		// first-build state.
		int childCount = getChildCount();
		if(stockHandler == null)
			stockHandler = new StockMessageHandler();
		if(subscriptionId == -1) {
			subscriptionId = StockService.AddHandler(stockHandler);
		}
		
		width = screenWidth;
		height = screenHeight;
		// For example, a width of 720 gives columns of 360, 180 and 180.
		columnWidths[0] = width / 2;
		columnWidths[1] = width / 4;
		columnWidths[2] = width / 4;
		// Row height scales with the style metrics; the icon and text cells in each row use it.
		rowHeight = (int)((double)(ChartStyle.getChangeWidth() + ChartStyle.getCornerRadius()) * 1.6);
		
		RelativeLayout layout = new RelativeLayout(context);	//	更新 / 市場別選單
		// Ids 10 and 20 are what the BELOW rules use to stack the top bar, header and list.
		layout.setId(10);
		layout.setBackgroundColor(0xBB323232);
		
		if (updateText == null) {
			updateText = new TextView(context);

			// 更新 時間顯示控制項
			lp = new LayoutParams(width / 2, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.addView(updateText, lp);
			updateText.setGravity(Gravity.RIGHT);
			updateText.setTextColor(Color.YELLOW);
			updateText.setTextSize(ChartStyle.getThemeId(), ChartStyle.getChangeWidth()+ChartStyle.getPadding());
			updateText.setText("更新: 00/00 00:00");
		}
		// Refreshes the time label on every call from the model's current trade date and time.
		setUpdateText(model.getTradeDate() + " " + model.getTradeTime());

		lp = new RelativeLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT);
		if(childCount == 0)
			addView(layout, lp);
		
		RelativeLayout headerLayout = new RelativeLayout(context);		// 標題列
		headerLayout.setId(20);
		headerLayout.setBackgroundColor(Color.BLACK);
		
		final int columns = columnTitles.length;
		TextView[] textView = new TextView[columns];
		int offset = 0;
		// Each column starts after the previous width plus a 1-pixel gap. With a width of 720, the
		// titles start at 0, 361 and 542.
		for (i = 0; i < columns; i++) { 				// 標題列 動態設定 - 欄 文字
			textView[i] = new TextView(context);
			textView[i].setTextSize(ChartStyle.getThemeId(), ChartStyle.getPriceWidth() + ChartStyle.getPadding());
			textView[i].setTextColor(Color.WHITE);
			textView[i].setGravity(Gravity.CENTER_VERTICAL);
			textView[i].setText(columnTitles[i]);
			textView[i].setPadding(40, 2, 0, 0);

			lp = new RelativeLayout.LayoutParams(columnWidths[i], LayoutParams.WRAP_CONTENT);
			lp.leftMargin = offset;
			offset += columnWidths[i];
			headerLayout.addView(textView[i], lp);
			
			offset += 1; // account for 1 pixel wide divider
		}


		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.BELOW, layout.getId());
		if (childCount == 0) addView(headerLayout, lp);
		
		// Reads the saved selector index and, as a side effect, restoredPosition.
		savedMarket = getRestore();
		
		if(savedMarket < 0) savedMarket = 0;
		
		// Must use the same index-to-market mapping as the selector listener below. Saved values
		// above 4 leave selectedMarket unchanged.
		switch(savedMarket) {					// view synchronization
		case 0:
			selectedMarket = -1; break;
		case 1:
			selectedMarket = 0; break;
		case 2:
			selectedMarket = 1; break;
		case 3:
			selectedMarket = 3; break;
		case 4:
			selectedMarket = 4; break;
		}
		selectedIndex = savedMarket;
		// The listener keeps savedMarket and selectedMarket in step and requests quotes for the
		// new market right away.
		if (tabBar == null) {
			tabBar = new ComboSpinner(context, currencyNames, 2);
			tabBar.setAction(new MenuDialog.SelectionListener() {
				@Override
				public void onItemSelected(int selection) {

					selectedIndex = selection;
					switch (selectedIndex) {
					case 0:
						selectedMarket = -1;
						if(model != null)
							model.updateQuotes(selectedMarket, currencyIds);
						savedMarket = 0;
						break;
					case 1:
						selectedMarket = 0;
						if(model != null)
							model.updateQuotes(selectedMarket, currencyIds);
						savedMarket = 1;
						break;
					case 2:
						selectedMarket = 1;
						if(model != null)
							model.updateQuotes(selectedMarket, currencyIds);
						savedMarket = 2;
						break;
					case 3:
						selectedMarket = 3;
						if(model != null)
							model.updateQuotes(selectedMarket, currencyIds);
						savedMarket = 3;
						break;
					case 4:
						selectedMarket = 4;
						if(model != null)
							model.updateQuotes(selectedMarket, currencyIds);
						savedMarket = 4;
						break;
					}
				}
			});
		}
		tabBar.setSelected(selectedIndex);

		tabBar.setLabelTextSize(ChartStyle.getThemeId(),(int)ChartStyle.getNameWidth());
		tabBar.setGravity(Gravity.CENTER_VERTICAL);
		lp = new LayoutParams(width / 3, LayoutParams.WRAP_CONTENT);
		// The selector is only added to the top bar on the first build; later calls just restore
		// its selection and text size.
		if(childCount == 0) layout.addView(tabBar, lp);
		// The list and its listeners are created once and reused on later setupView calls.
		if (listView == null) {
			listView = new ListView(context);
			listView.setBackgroundColor(Color.TRANSPARENT);
			listView.setDividerHeight(-1);
			listView.setScrollbarFadingEnabled(false);

			listView.setSelector(noneSelectorId);
			
			// Row 0 is ignored. For other rows, the message carries the row count in what, 5 in
			// arg1, the row's id in arg2 (-1 if the row is out of range) and the ids of all rows,
			// including row 0, in obj.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					selectedRow = position;

					if(selectedRow != 0) {
						if(adapter != null) {
							adapter.setSelectedPosition(selectedRow);
							adapter.notifyDataSetChanged();
						}
						
						int securityId = -1;
						if(currencies != null && currencies.size() > selectedRow)
							securityId = currencies.get(selectedRow).id;
						if(selectedHandler != null) {

							int[] ids = new int[currencies.size()];
							for(int i = 0; i < currencies.size(); i++)
								ids[i] = currencies.get(i).id;
							
							Message msg = Message.obtain();
							msg.what = currencies.size();
							msg.arg1 = 5;
							msg.arg2 = securityId;
							msg.obj = (Object)ids;

							selectedHandler.sendMessage(msg);
						}
					}
				}
			});
			listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					// When scrolling stops, this re-registers with the feed if stopSubscription
					// detached it, and redraws the rows.
					if(scrollState == SCROLL_STATE_IDLE) {
						if(subscriptionId == -1 && stockHandler != null) {
							subscriptionId = StockService.AddHandler(stockHandler);
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					firstVisible = firstVisibleItem;
				}
			});
			listView.setOnTouchListener(touchListener);
		}
		if(adapter == null) {
			adapter = new CurrencyAdapter(context);
		}
		// Resets every value cell to "-----" and clears the flash states, so figures appear again
		// only when the model sends new values.
		adapter.setData(marketIds, marketNames);

		listView.setAdapter(adapter);
		// Scrolls to the position read by getRestore earlier in this call.
		listView.setSelection(restoredPosition);

		adapter.setSelectedPosition(selectedRow);
		adapter.notifyDataSetChanged();
		
		if(listContainer == null)
			listContainer = new RelativeLayout(context);

		else
			listContainer.removeAllViews();
		// The container is cleared and the same listView re-added, so the list never has two
		// parents.
		listContainer.setBackgroundColor(ChartStyle.colorDivider);
		lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
		listContainer.addView(listView,lp);
		lp = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.BELOW, headerLayout.getId());
		if(childCount == 0)addView(listContainer, lp);
		
		// The broadcast filter for currencyIds is switched on once, until release or
		// stopSubscription resets firstLoad.
		if(firstLoad) {
			firstLoad = false;
			if(model != null)
				model.setBroadcastFilter(true, currencyIds);
		}
		if(model != null)
			model.updateQuotes(selectedMarket, currencyIds);
	}
	
	/**
	 * Detects horizontal swipes across more than a quarter of the width, for example 180 px at a
	 * width of 720. A rightward swipe sends what 0 and a leftward one sends what 2 to
	 * slideHandler. Returning false lets the list still scroll and handle clicks.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent m) {
			switch (m.getAction()) {
			case MotionEvent.ACTION_DOWN:
				try	{
					touchStartX = m.getX();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				break;
			case MotionEvent.ACTION_UP:
				try	{
					float touchEndX = m.getX();

					if (touchStartX - touchEndX < -(width / 4)) {
						if(slideHandler != null) {
							Message msg = Message.obtain();
							msg.what = 0;
							slideHandler.sendMessage(msg);
						}
					}
					else if (touchStartX - touchEndX > (width / 4)) {
						if(slideHandler != null) {
							Message msg = Message.obtain();
							msg.what = 2;
							slideHandler.sendMessage(msg);
						}
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
				break;
			}
			return false;
		}
	};	
	Handler slideHandler;
	public void setHandlerSlide(Handler h)
	{
		slideHandler = h;
	}
	private float touchStartX;
	/**
	 * Keeps parallel lists of icon, name and two value columns, indexed by list position, plus one
	 * flash state per row.
	 */
	public class CurrencyAdapter extends BaseAdapter {
		Context context;

		private List<Integer> iconIds;
		private List<String> names;
		private List<String> firstValues;
		private List<String> secondValues;

		int selectedPosition = -1;

		boolean flashEnabled = true;
		/**
		 * A row stays highlighted for at least flashDuration ms. The timer first ticks after
		 * flashDelay ms and then every flashInterval ms.
		 */
		private int flashDuration = 500;
		ArrayList<FlashState> flashStates;

		private Timer timer;
		private Handler timerHandler;
		private final int flashInterval = 500;
		private final int flashDelay = 3000;

		public CurrencyAdapter(Context context) {
			super();
			this.timer = null;
			this.timerHandler = null;
			this.iconIds = new ArrayList<Integer>();
			this.names = new ArrayList<String>();
			this.firstValues = new ArrayList<String>();
			this.secondValues = new ArrayList<String>();
			this.flashStates = new ArrayList<FlashState>();
			this.context = context;

			if(flashEnabled)
				startTimer();
		}

		public void stopTimer() {
			if(flashEnabled && timer != null) {
				timer.cancel();
				timer = null;
			}
		}

		public void setSelectedPosition(int selection) {
			this.selectedPosition = selection;
		}

		@Override
		public int getCount() {
			return names.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * An empty icon list leaves the old data in place. names must be at least as long as
		 * imageIdentifiers.
		 */
		public void setData(List<Integer> imageIdentifiers, List<String> names) {
			int length = imageIdentifiers.size();
			if (length > 0) {
				int i;
				this.names.clear();
				this.iconIds.clear();
				this.firstValues.clear();
				this.secondValues.clear();
				this.flashStates.clear();
				for (i = 0; i < length; i++) {
					this.iconIds.add(imageIdentifiers.get(i));
					this.names.add(names.get(i));
					this.firstValues.add("-----");
					this.secondValues.add("-----");
					if(flashEnabled) {
						FlashState fs = new FlashState();
						fs.flashing = false;
						flashStates.add(fs);
					}
				}

			}
		}

		/**
		 * Marks every updated row as flashing, which relies on setData having created a flash
		 * state for each index. It does not refresh the list itself; the timer or a later notify
		 * redraws.
		 */
		public void setFirstValues(String[] firstValues) {
			this.firstValues.clear();
			int length = firstValues.length, i;
			for (i = 0; i < length; i++) {
				this.firstValues.add(firstValues[i]);
				if(flashEnabled) {
					FlashState fs = new FlashState();
					fs.flashing = true;
					fs.timestamp = SystemClock.uptimeMillis();
					
					flashStates.set(i, fs);
				}
			}
		}

		public void setSecondValues(String[] secondValues) {
			this.secondValues.clear();
			int length = secondValues.length, i;
			for (i = 0; i < length; i++) {
				this.secondValues.add(secondValues[i]);
			}
		}

		/**
		 * Replaces one row's two values and restarts that row's highlight.
		 */
		public void updateValues(int position, String firstValue, String secondValue) {
			if (position < this.firstValues.size()) {
				this.firstValues.set(position, firstValue);
			}
			if (position < this.secondValues.size()) {
				this.secondValues.set(position, secondValue);
			}
			if(flashEnabled) {
				FlashState fs = new FlashState();
				fs.flashing = true;
				fs.timestamp = SystemClock.uptimeMillis();

				flashStates.set(position, fs);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CurrencyItemView itemView;
			if (convertView == null) {
				itemView = new CurrencyItemView(context);
			} else {
				itemView = (CurrencyItemView) convertView;
			}
			
			// Row 0 gets a neutral background, other even rows a horizontal gradient, and odd rows
			// the header color.
			if (position == 0) {
				itemView.setBackgroundColor(ChartStyle.colorNeutral);
			}
			else if (position % 2 == 0) {
				itemView.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] {ChartStyle.colorDivider, ChartStyle.colorGrid, ChartStyle.colorDivider}));
			}
			else {
				itemView.setBackgroundColor(ChartStyle.colorHeader);
			}
			
			// The overlay is shown only while the row's flash state is still active.
			if(flashStates.size() > position && flashStates.get(position).flashing) {
				itemView.setReflash(true);
			}
			else {
				itemView.setReflash(false);
			}
			itemView.setSelectedRect(position == selectedPosition);

			// Bounds checks keep partly filled lists from failing. Any exception while binding is
			// ignored, and the view is returned as it is.
			try {
				if (iconIds.size() > position) {
					itemView.icon.setImageResource(iconIds.get(position));
				}
				if (names.size() > position) {
					itemView.textViews[0].setText("  " + names.get(position));
				}
				if (firstValues.size() > position) {
					itemView.textViews[1].setText(firstValues.get(position));
				}
				if (secondValues.size() > position) {
					itemView.textViews[2].setText(secondValues.get(position));
				}
			}
			catch(OutOfMemoryError o) {
				AppLog.logDebug(logTag, "----- IFCurrencyMarketView OutOfMemoryError -------");
				System.gc();
			}
			catch(Exception ex) {
				
			}
			return itemView;
		}

		/**
		 * The Timer thread only posts a what=1 message; timerHandler then does the work on the
		 * thread that created the adapter, which is the only place the flash states are changed.
		 */
		private void startTimer() {

			if(timer != null) {
				timer.cancel();
				timer = null;
			}
			if(timerHandler == null) {
				timerHandler = new Handler() {
	
					@Override
					public void handleMessage(Message msg) {
						if(msg.what == 1) {
	
							if(flashStates != null && flashStates.size() > 0) {
	
								boolean update = false;
								int size = flashStates.size();
								long now = SystemClock.uptimeMillis();
	
								for(int i = 0; i < size; i++) {
									if(flashStates.get(i).flashing) {
	
										// For example, a row updated at 10,000 ms stays lit at a
										// 10,300 ms tick (300 < 500) and is cleared at 10,800 ms.
										// A highlight therefore lasts between 500 and 1000 ms.
										if((now - flashStates.get(i).timestamp) >= (long)flashDuration) {
											flashStates.get(i).flashing = false;
											update = true;
										}
									}
								}

								// The list is only redrawn when at least one highlight ended
								// during this tick.
								if(update) 
									notifyDataSetChanged();
							}

						}
						super.handleMessage(msg);
					}				
				};
			}
			TimerTask task = new TimerTask () {
				@Override
				public void run () {

					Message msg = Message.obtain();
					msg.what = 1;
					if(timerHandler != null)
						timerHandler.sendMessage(msg); 
				}
			};
			// A daemon timer, so it does not keep the process alive; stopTimer cancels it.
			timer = new Timer(true);
			timer.schedule(task, flashDelay, flashInterval);
		}

		public class FlashState {
			long timestamp = -1;
			boolean flashing = false;
		}

		/**
		 * A row with an icon square, three text cells laid out with the header's column widths,
		 * and a translucent overlay added last so it draws above the text.
		 */
		public class CurrencyItemView extends RelativeLayout {

			public ImageView icon = null;
			public TextView[] textViews = null;
			
			View flashView;

			boolean selected = false;
			Paint paint = null;
			RectF rect = null;

			public CurrencyItemView(Context context) {
				super(context);
				if(icon == null)
					icon = new ImageView(context);
				if(textViews == null)
					textViews = new TextView[3];

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(rowHeight - 5, rowHeight - 5);
				lp.leftMargin = 5;
				lp.topMargin = 2;
				this.addView(icon, lp);

				int offset = 0;
				for (int i = 0; i < 3; i++) {
					
					textViews[i] = new TextView(context);
					textViews[i].setTextColor(ChartStyle.colorBackground);

					switch(i) {
					case 0:
						textViews[i].setTextSize(ChartStyle.getThemeId(), ChartStyle.getChangeWidth()+ChartStyle.getPadding());
						textViews[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
						textViews[i].setPadding(rowHeight - 5, -4, 0, 0);
						break;
					default:
						textViews[i].setTextSize(ChartStyle.getThemeId(), ChartStyle.getChangeWidth()+ChartStyle.getCornerRadius());
						textViews[i].setTextScaleX(ChartStyle.getLineWidth());
						textViews[i].setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						textViews[i].setPadding(0, -5, 10, 0);
						break;
					}

					textViews[i].setHeight(rowHeight);
					
					lp = new RelativeLayout.LayoutParams(columnWidths[i], rowHeight);
					lp.leftMargin = offset;
					offset += columnWidths[i];
					this.addView(textViews[i], lp);

					offset += 1;
				}

				int cornerRadius = 3;
				flashView = new View(context);
				ShapeDrawable d = new ShapeDrawable(new RoundRectShape(
						new float[] { cornerRadius, cornerRadius,	cornerRadius, cornerRadius,	
						cornerRadius, cornerRadius,	cornerRadius, cornerRadius}, null, null));
				// A vertical gradient over the row height: stronger at the top and bottom edges
				// and fainter in the middle.
				d.getPaint().setShader(new LinearGradient(0, 0, 0, rowHeight, 
						new int[] {0xBB3D5C99, 0x333D5C99,	0xBB3D5C99 }, null, Shader.TileMode.CLAMP));
				flashView.setBackgroundDrawable(d);

				flashView.setVisibility(View.INVISIBLE);
				lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
				this.addView(flashView, lp);
			}

			public void setReflash(boolean flashing) {
				if(flashing)
					flashView.setVisibility(View.VISIBLE);	
				else
					flashView.setVisibility(View.INVISIBLE);
			}
			
			public void setSelectedRect(boolean sel) {
				this.selected = sel;
			}

			/**
			 * The selected row gets a 2-pixel yellow outline. The rect's left and top stay 0, and
			 * only right and bottom follow the current size.
			 */
			@Override
			public void onDraw(Canvas canvas) {
				if (paint == null) {
					paint = new Paint();
				}
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2);
				if (selected) {
					paint.setColor(Color.YELLOW);
					if (rect == null) {
						rect = new RectF();
					}
					rect.right = this.getWidth() - 2;
					rect.bottom = this.getHeight() - 2;

					canvas.drawRect(rect, paint);
				}
			}
		}
	}
	
	/**
	 * Decodes arg1 into a service id and a message id, and acts only on service 5.
	 */
	class StockMessageHandler extends Handler {
		@Override
	    public void handleMessage(Message msg) {
			int serviceId = StockMessage.GetServiceID(msg.arg1);
			int messageId = StockMessage.GetMessageID(msg.arg1);
			int realTimeCodeId;
			if(serviceId == 5) {
				switch(messageId) {
				case 1060:
					// Once the data sync completes, the whole list is requested again for the
					// current market.
					AppLog.logDebug(logTag, "-----RTStockDefine.DB_DATA_SYNC_OK-----");
					if(model != null)
						model.updateQuotes(selectedMarket, currencyIds);
					break;
				case 1013:
				case 1014:
				case 1015:
				case 1016:
				case 1017:
				case 1018:
				case 1019:
					// arg2 names the real-time field that changed; a summary is requested for the
					// pair of the current market's id and that field.
					realTimeCodeId = msg.arg2;
					
					int[] ids = new int[2];

					if(markets != null) {
						ids[0] = markets.get(savedMarket).id;
						ids[1] = realTimeCodeId;

						if(model != null)
							model.updateQuotesSummary(selectedMarket, ids);
					}

					// Field 46 also triggers summary requests for fields 26, 27 and 29, reusing
					// the same array.
					if(realTimeCodeId == 46) {
						if(model != null) {
							ids = new int[2];
							ids[0] = markets.get(savedMarket).id;
							ids[1] = 26;
							model.updateQuotesSummary(selectedMarket, ids);
							ids[1] = 27;
							model.updateQuotesSummary(selectedMarket, ids);
							ids[1] = 29;
							model.updateQuotesSummary(selectedMarket, ids);
						}
					}

					if(firstQuote) {
						firstQuote = false;
						if(model != null)
							model.updateQuotes(selectedMarket, currencyIds);
					}
					setUpdateText(model.getTradeDate() + " " + model.getTradeTime());
					break;

				default:
					break;
				}
			}
			super.handleMessage(msg);
	    }
	}
	


	/**
	 * Delegates to the model; it needs the model to be set.
	 */
	public String getTradeDate( ) {
		return model.getTradeDate();
	}
	
	/**
	 * Creates dataHandler only once and hands it to the model. The model's replies use what 3 for
	 * buy values, 4 for sell values plus a redraw, and 5 for one row's pair of values.
	 */
	public void setupMessageHandler() {

		if (dataHandler == null) {
			dataHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch(msg.what) {
					case 3:								// first values
						List<String> values = new ArrayList<String>();
						// obj must be a List of strings, one per row, in list order.
						values = (List<String>)msg.obj;

						int length = values.size();
						String[] valuesA = new String[length];
						for(int i = 0; i < length; i++) {
							valuesA[i] = values.get(i);
						}
						if(adapter != null) {
							adapter.setFirstValues(valuesA);
						}
						break;
					case 4:								// second values
						values = new ArrayList<String>();
						values = (List<String>)msg.obj;

						length = values.size();
						valuesA = new String[length];
						for(int i = 0; i < length; i++) {
							valuesA[i] = values.get(i);
						}
						if(adapter != null) {
							adapter.setSecondValues(valuesA);
							adapter.notifyDataSetChanged();
						}
						break;
					case 5:								// updateValues()
						// arg2 is the row's id, and obj is a list whose first two entries are the
						// buy and sell values; only the first row with a matching id is updated.
						int securityId = msg.arg2;
						List<String> stockRow = new ArrayList<String>();
						stockRow = (List<String>)msg.obj;
						
						if(currencies != null) {
							for(int i = 0; i < currencies.size(); i++) {
								if(currencies == null) return;
								if(securityId == currencies.get(i).id) {
									if(adapter != null) {
										adapter.updateValues(i, stockRow.get(0), stockRow.get(1));
									}
									break;
								}
							}
							// Batches early single-row updates; see refreshLimit for the count.
							if(refreshCount >= refreshLimit) {
								if(adapter != null)
									adapter.notifyDataSetChanged();
							}
							refreshCount++;
						}
						break;
					}
				}
			};
			model.setHandler(dataHandler);
		}
	}
}
