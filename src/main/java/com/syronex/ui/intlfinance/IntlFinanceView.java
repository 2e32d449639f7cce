/*
 * Shows a scrollable table of international futures quotes, one market category at a time, picked
 * from a spinner in the header. The constructor loads the market categories from
 * IntlFinanceDataLoader and registers a data handler with it. buildLayout must then be called with
 * the view size: it registers a QuoteHandler with StockService, builds the header, column titles
 * and list, and loads the saved market's stocks. Stream notices reach QuoteHandler, which asks the
 * loader to refresh a quote, and the data handler writes volume and change strings into
 * QuoteAdapter rows and flags them to flash. The chosen market and scroll row are saved in shared
 * preferences when the view hides, is released or stops its stream.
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
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.MenuDialog;
import com.syronex.ui.etenwidget.ComboSpinner;
import com.syronex.ui.intlfinance.IntlFinanceDataLoader.StockInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class IntlFinanceView extends RelativeLayout {

	/**
	 * Application context, used only to look up drawable ids by name; widgets are built with the
	 * constructor's context held in context.
	 */
	Context appContext;
	/**
	 * Last size passed to buildLayout; reloadStocks rebuilds with it, and the swipe threshold in
	 * touchListener is a quarter of viewWidth.
	 */
	private int viewWidth, viewHeight;
	
	/**
	 * Created on the first buildLayout and placed in the header's right half; later rebuilds keep
	 * updating this same view.
	 */
	TextView updateText = null;
	ComboSpinner tabBar = null;
	private float touchDownX;

	/**
	 * Market index last picked in the spinner; savedMarket is the one whose stocks are loaded and
	 * persisted, and the tab listener copies this into it.
	 */
	int selectedMarket = 0;
	
	String[] marketNames;
	
	/**
	 * Titles of the four list columns; their count drives the header loop and must match the four
	 * cells of each RowView and the four entries of columnWidths.
	 */
	final String [] columnHeaders = new String[] {"商品名稱", "年/月", "成交", "漲/跌"}; 
    /**
     * Pixel widths per column, replaced in buildLayout from the view width; RowView reads them
     * when a row is created, so rows made before a rebuild keep the old widths.
     */
    int[] columnWidths = new int[] {100, 100, 80, 80};
    /**
     * Row height in pixels, recomputed in buildLayout; it also sizes the icon and the left indent
     * of names on icon markets.
     */
    int rowHeight = 41;
    /**
     * Counts stream quote messages in the data handler and is never reset here, so once four have
     * arrived every later quote triggers a list refresh.
     */
    private int loadCount = 0;
    private int refreshThreshold = 8;
    /**
     * Stocks of the loaded market in row order; adapter row i, stockIds[i], itemNames and
     * itemCodes all describe stocks.get(i).
     */
    List<StockInfo> stocks;
    List<String> itemNames;
    List<String> itemCodes;
    /**
     * Ids of the loaded stocks, used for the broadcast filter and bulk quote requests; rebuilt by
     * loadStocks and by the tab listener before the filter is released.
     */
    int [] stockIds;
    int stockCount = 0;
    Context context;
    int savedMarket = 0;
    /**
     * Row the user last tapped, or -1 before any tap; the tab listener resets it to 0.
     */
    int selectedPosition = -1;
    
    boolean ready = true;
    /**
     * True until the first matching stream notice, which then also requests quotes for every
     * loaded stock.
     */
    boolean firstLoad = true;
    IntlFinanceDataLoader provider;
    
    // stock stream
    int streamHandle = -1;
    /**
     * Registered with StockService while streamHandle is not -1; release and stopStream remove it,
     * and an idle scroll or the next buildLayout adds it back.
     */
    QuoteHandler quoteHandler;
    /**
     * selectedHandler receives row taps and slideHandler horizontal swipes; both are set from
     * outside and may be null. dataHandler receives the loader's results.
     */
    Handler selectedHandler, slideHandler, dataHandler;
	/**
	 * One entry per market category; its stockId is the key passed to loadSpecialStocks and its
	 * name labels the spinner.
	 */
	List<StockInfo> allStocks;
	/**
	 * First visible row, updated on every scroll; setSave persists it, and buildLayout scrolls
	 * back to the persisted value held in savedPosition.
	 */
	int scrollPosition = 0;
	int savedPosition = 0;
	int pendingSelection = 0;
	
	/**
	 * Drawable id looked up by name for the list selector; getIdentifier returns 0 when no such
	 * drawable exists.
	 */
	int noneSelectorRes;

    
    /**
     * Returns the saved market index, defaulting to 0, and as a side effect loads the saved scroll
     * row into savedPosition; both come from a private preferences file (mode 0).
     */
    public int getRestore() {

		SharedPreferences saveData = (this.context).getSharedPreferences("Intlfinance", 0);
	      int mkt = saveData.getInt("IFFuturesMarket", 0);
		// get position also
	      savedPosition = saveData.getInt("IFFuturesMarketPosition", 0);
		return mkt;
	}
	
	/**
	 * Stores the market index and the current scroll row in two separate commits; the row restored
	 * later is the first row visible at save time.
	 */
	public void setSave(int mkt) {
		SharedPreferences saveData = (this.context).getSharedPreferences("Intlfinance", 0);
		saveData.edit().putInt("IFFuturesMarket", mkt).commit();
		savedPosition = scrollPosition;
		saveData.edit().putInt("IFFuturesMarketPosition", savedPosition).commit();
	}

	public void setSelectedHandler(Handler handler) {
		selectedHandler = handler;
	}

	/**
	 * Saves whenever the window becomes invisible or gone, so leaving the screen keeps the market
	 * and scroll row.
	 */
	@Override
	protected void onWindowVisibilityChanged(int v) {
		if (v != View.VISIBLE)
			setSave(savedMarket);
	}
	
	/**
	 * Tears the view down: saves state, unregisters the stream handler, drops the loader's filter
	 * for the loaded ids, cancels the flash timer and removes all children. adapter and tabBar
	 * become null so a later buildLayout recreates them, while listView, listContainer and
	 * updateText are kept.
	 */
	public void release() {

		setSave(savedMarket);

        StockService.RemoveHandler(streamHandle);
        // -1 marks the handler as unregistered, so buildLayout or an idle scroll adds it again.
        streamHandle = -1;
        
        if (provider != null)
        	provider.setBroadcastFilter(false, stockIds);
        
        if (adapter != null) {
        	adapter.stopFlashTimer();
        	adapter = null;
        }
        this.removeAllViews();

        if (tabBar != null) {
        	tabBar.dismissPopup();
        	tabBar = null;
        }
	}

	/**
	 * Loads the stocks of market mkt into stocks and rebuilds stockIds, itemNames and itemCodes
	 * from them. With applyFilter true the loader is told to pass broadcasts for these ids and the
	 * adapter gets the new rows; in every case the loader is then asked for quotes of savedMarket
	 * with the new ids, so callers pass savedMarket as mkt.
	 */
	public void loadStocks(boolean applyFilter, int mkt) {
		
		stocks = new ArrayList<StockInfo>();
		// Example: with three categories, mkt 2 loads the stocks keyed by
		// allStocks.get(2).stockId, while mkt 3 or -1, or a missing provider, leaves stocks empty
		// and stockCount 0.
		if (provider != null && allStocks.size() > 0 && mkt >= 0 && mkt < allStocks.size()) {
			provider.loadSpecialStocks(allStocks.get(mkt).stockId, stocks);
		}
		
		stockCount = stocks.size();

		// collect the stock ids
		if (stockIds != null) {
				stockIds = null;
				// A fresh array sized to the new count is made on either branch, so its length
				// always equals stockCount.
				stockIds = new int[stockCount];
		} else {
			stockIds = new int[stockCount];
		}

		for (int i = 0; i < stockCount; i++) {
			stockIds[i] = stocks.get(i).stockId;
		}

		itemNames = new ArrayList<String>();
		itemCodes = new ArrayList<String>();
		
		if (stockCount > 0) {
			for (int i = 0; i < stockCount; i++) {
				itemNames.add(stocks.get(i).name);
				itemCodes.add(stocks.get(i).commLabel);
			}
		}
		
		// An empty market sets no filter and clears the adapter's rows.
		if (applyFilter) {
			if (provider != null && stockCount > 0)
				provider.setBroadcastFilter(true, stockIds);
			if (adapter != null)
				adapter.setData(itemNames, itemCodes);
		}
		
		// Runs even without applyFilter and even for an empty market, in which case an empty id
		// array is passed.
		if (provider != null)
			provider.updateQuotes(savedMarket, stockIds);
	}
	
	/**
	 * Rebuilds with the last size; since children already exist, no new header views are attached
	 * and only sizes, the market and the list data are refreshed.
	 */
	public void reloadStocks() {
		buildLayout(viewWidth, viewHeight);
	}
	
	/**
	 * Like release but keeps the views: saves state, removes the stream handler and drops the
	 * broadcast filter. Scrolling to rest, or a later buildLayout, registers the handler again.
	 */
	public void stopStream() {

		setSave(savedMarket);

       	StockService.RemoveHandler(streamHandle);
       	streamHandle = -1;
		
		if (provider != null)
        	provider.setBroadcastFilter(false, stockIds);
 	}

	// * update text
	
	public void setUpdateText(String str) {
		// Does nothing before buildLayout has created the label.
		if (updateText != null)
			updateText.setText("更新: " + str);
	}


	// * layout configure
	
	public IntlFinanceView(Context context) {
		
		// Creates the loader and data handler, then fills allStocks with market categories. If
		// none are found a toast is shown and construction stops early, leaving marketNames and
		// both icon tables null.
		super(context);
		
        this.context = context;
		appContext = context.getApplicationContext();
        noneSelectorRes = appContext.getResources().getIdentifier("selectednone", "drawable",
        		appContext.getPackageName());

        if (provider == null)
        	provider = new IntlFinanceDataLoader(this.context);
	
        // Must follow the loader's creation because it hands the new handler to the loader.
        initDataHandler();

		// prepare the market categories --------------
		if (allStocks == null)
			allStocks = new ArrayList<StockInfo>();
		else
			allStocks.clear();
		
		provider.loadMarketCategories(allStocks);
		
		int mkts = allStocks.size();
		
		if (mkts <= 0) {
			GradientToast.makeMessage(this.context, "未取得市場別!!", 1).show(); 
			return;
		}
		
		// Spinner labels in category order, so a spinner index is also an allStocks index and a
		// loadStocks market.
		marketNames = new String[mkts];
		
		for (int i = 0; i < mkts; i++)
			marketNames[i] = allStocks.get(i).name;

		int goldIcon = appContext.getResources().getIdentifier("if_gold", "drawable",
				                                   appContext.getPackageName());
		int silverIcon = appContext.getResources().getIdentifier("if_silver", "drawable",
				                                   appContext.getPackageName());
		int platinumIcon = appContext.getResources().getIdentifier("if_platinum", "drawable",
                appContext.getPackageName());
		
		// Icons by row for the category-6 market: rows 0 to 2 gold, rows 3 to 5 silver.
		medalIcons = new int[6];
		
		medalIcons[0] = goldIcon; 
		medalIcons[1] = goldIcon;
		medalIcons[2] = goldIcon;
		medalIcons[3] = silverIcon;
		medalIcons[4] = silverIcon;
		medalIcons[5] = silverIcon;
		
		// Icons by row for the category-7 market: the same platinum icon on rows 0 to 2.
		platinumIcons = new int[3];
		
		platinumIcons[0] = platinumIcon;
		platinumIcons[1] = platinumIcon; 
		platinumIcons[2] = platinumIcon;
	}
	
	int[] medalIcons;
	int[] platinumIcons;
	
	QuoteAdapter adapter;
	ListView listView;
	
    RelativeLayout listContainer;
	
	/**
	 * Builds or refreshes the screen for a view of width by height pixels. Children are added only
	 * while the view is empty, so the first call lays out header, column titles and list
	 * container; later calls recompute sizes, restore the saved market and reload the list data
	 * into the existing list.
	 */
	public void buildLayout(int width, int height) {

		int childCount = this.getChildCount();

        // Created once and reused; streamHandle -1 means it is not registered with StockService.
        if (quoteHandler == null)
	          quoteHandler = new QuoteHandler();
        
        if (streamHandle == -1) {
	          streamHandle = StockService.AddHandler(quoteHandler);
        }
		
		viewWidth = width;
		viewHeight = height;

		// initial the column width for the specific device resolution
		
		double dTotal = viewWidth / 10;
		// Integer division happens before the double conversion: a width of 485 gives dTotal 48,
		// so the columns are 182, 76, 129 and 91 pixels, about 38, 16, 27 and 19 percent.
		columnWidths[0] = (int)(3.8 * dTotal);
		columnWidths[1] = (int)(1.6 * dTotal); 
		columnWidths[2] = (int)(2.7 * dTotal); 
		columnWidths[3] = (int)(1.9 * dTotal); 

		// Row height is 1.6 times this size; a sum of 20 gives rows of 32 pixels.
		int fontSize = (int) (ChartStyle.getChangeWidth() + ChartStyle.getCornerRadius());
		rowHeight = (int)((double)fontSize * 1.6);
		
		RelativeLayout.LayoutParams layoutParam; 
		
		// New header views are built on every call but attached only when childCount is 0.
		RelativeLayout headerContainer = new RelativeLayout(this.context);
		// Fixed ids let the BELOW rules find the header (10) and the column title bar (20); every
		// rebuild reuses the same ids.
		headerContainer.setId(10);
		headerContainer.setBackgroundColor(0xBB323232);
		
		if (updateText == null) {
			updateText = new TextView(this.context); 
			// Right half of the header; the spinner later takes a half-width slot at the left.
			layoutParam = new RelativeLayout.LayoutParams(viewWidth/2, LayoutParams.WRAP_CONTENT);
			layoutParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			headerContainer.addView(updateText, layoutParam);
			updateText.setGravity(Gravity.RIGHT);
			updateText.setTextColor(Color.YELLOW);
			updateText.setTextSize(ChartStyle.getThemeId(), ChartStyle.getChangeWidth() + ChartStyle.getPadding());
			updateText.setText("更新: 00/00 00:00");
		}		
		// Replaces the placeholder with the loader's current trade date and time.
		setUpdateText(provider.getTradeDate() + " " + provider.getTradeTime());
		
		layoutParam = new RelativeLayout.LayoutParams(viewWidth, LayoutParams.WRAP_CONTENT);
		if (childCount == 0)
		    this.addView(headerContainer, layoutParam);
		
		RelativeLayout futureListHeader = new RelativeLayout(this.context);
		futureListHeader.setId(20);
		futureListHeader.setBackgroundColor(Color.BLACK);
		
		// init column widths ----------------------
		
		int columnIndex, count = columnHeaders.length;
		TextView headerColumns[] = new TextView[count]; 
		int lastLeft = 0;
		// Titles are placed by left margin, each starting one pixel after the previous one ends,
		// the same as the cells in RowView; widths 182, 76, 129 and 91 give left edges 0, 183, 260
		// and 390.
		for (columnIndex = 0; columnIndex < count; columnIndex++) {
			headerColumns[columnIndex] = new TextView(this.context);
		    headerColumns[columnIndex].setTextSize(ChartStyle.getThemeId(), ChartStyle.getPriceWidth() + ChartStyle.getPadding());
		    headerColumns[columnIndex].setTextColor(Color.WHITE);
		    headerColumns[columnIndex].setGravity(Gravity.CENTER);
		    headerColumns[columnIndex].setText(columnHeaders[columnIndex]);
		    // The last two titles get 20 pixels of left padding; the negative top padding lifts
		    // every title by 4 pixels.
		    if (columnIndex > 1) {
		        headerColumns[columnIndex].setPadding(20, -4, 0, 0);
		    } else {
		        headerColumns[columnIndex].setPadding(0, -4, 0, 0);
		    }
		    layoutParam = new RelativeLayout.LayoutParams(columnWidths[columnIndex], LayoutParams.WRAP_CONTENT);
		    layoutParam.leftMargin = lastLeft;
		    lastLeft = lastLeft + columnWidths[columnIndex];
		    futureListHeader.addView(headerColumns[columnIndex], layoutParam);
		    lastLeft++;
		}

		layoutParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParam.addRule(RelativeLayout.BELOW, headerContainer.getId());
		if (childCount == 0) 
		    this.addView(futureListHeader, layoutParam);
		
		// Restores the saved market and, through getRestore, the saved scroll row used further
		// below.
		savedMarket = getRestore();
		selectedMarket = savedMarket;
		onMarketChanged();
		
		// The spinner and its listener are made once; later calls only reselect the restored
		// market and reapply the text size.
		if (tabBar == null) {
			
			tabBar = new ComboSpinner(this.context, marketNames, 2);

			MenuDialog.SelectionListener lstn = new MenuDialog.SelectionListener() {
							
				// Switching market drops the old market's filter and rows, persists the new
				// choice, loads its stocks with the filter on and redraws the list. Picking the
				// market already loaded skips the release and just reloads.
				@Override
				public void onItemSelected(int selectedIndex) {
					selectedMarket = selectedIndex;
					onMarketChanged();
					
					// release the filter of the previous market
					if (stockCount > 0 && savedMarket != selectedMarket) {
						// Rebuilt from the old stocks so the release covers exactly the rows being
						// replaced.
						stockIds = new int[stockCount];
								
						for (int i = 0; i < stockCount; i++) {
							stockIds[i] = stocks.get(i).stockId;
						}
								
						if (provider != null)
							provider.setBroadcastFilter(false, stockIds);
										
						stocks.clear();
					}
							
					// Only this field is reset; the adapter keeps its own selectedIndex until the
					// next tap.
					selectedPosition = 0;
					savedMarket = selectedMarket;
					setSave(savedMarket);

					loadStocks(true, savedMarket);
							
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			};
			tabBar.setAction(lstn);
		}
		
		tabBar.setSelected(selectedMarket);
		tabBar.setLabelTextSize(ChartStyle.getThemeId(), (int)ChartStyle.getNameWidth());
		tabBar.setGravity(Gravity.CENTER_VERTICAL);
		
		layoutParam = new RelativeLayout.LayoutParams(viewWidth/2, LayoutParams.WRAP_CONTENT);
		
		if (childCount == 0)  { 
			headerContainer.addView(tabBar, layoutParam);
		}
		
		// The list and its listeners are created once and survive rebuilds and release.
		if (listView == null) {
	        listView = new ListView(this.context);
	        listView.setBackgroundColor(0);
	        listView.setCacheColorHint(0);
	        listView.setDividerHeight(-1);
	        listView.setVerticalScrollBarEnabled(true);
	        listView.setScrollbarFadingEnabled(false);
	        // The selected row is shown by RowView's yellow outline, set through setSelectedIndex
	        // on tap.
	        listView.setSelector(noneSelectorRes);
	        
	        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        @Override
		        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
		        	
		        	// Stays -1 when the tapped position has no stock, and that -1 is still sent.
		        	int stockId = -1;

		        	selectedPosition = position;
		        	
		        	if (adapter != null) {
		        	    adapter.setSelectedIndex(selectedPosition);
		        	    adapter.notifyDataSetChanged();
		        	}
		                      		
		        	if (stocks != null && stocks.size() > selectedPosition) {
		        		
		        		stockId = stocks.get(selectedPosition).stockId;
		        	}

		        	if (selectedHandler != null) {
		        		
		    		    // A local array separate from the field, so the receiver gets its own copy
		    		    // of all row ids.
		    		    int [] stockIds = new int[stocks.size()];

		    		    for (int i = 0; i < stocks.size(); i++) {
		    		        stockIds[i] = stocks.get(i).stockId;
		    		    }

		        		// Message layout: what holds the row count, arg1 the constant 5, arg2 the
		        		// tapped stock id and obj the ids in row order; a tap on row 2 of 8 rows
		        		// sends what 8 and arg2 = stocks.get(2).stockId.
		        		Message msg = Message.obtain();
			            msg.what = stocks.size();
			            msg.arg1 = 5;
			            msg.arg2 = stockId;
			            msg.obj = stockIds;
			            selectedHandler.sendMessage(msg);
		        	}
		        }
		    });
	        
	        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView arg0, int arg1) {
					// When scrolling comes to rest the stream handler is registered again if
					// stopStream or release removed it, and the rows are redrawn.
					if (arg1 == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) { 
			        	if (streamHandle == -1 && quoteHandler != null)
			        		streamHandle = StockService.AddHandler(quoteHandler);
			        	if (adapter != null)
			        	    adapter.notifyDataSetChanged();
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int arg2,
						int arg3) {
					// Tracks the first visible row so setSave can persist it.
					scrollPosition = firstVisibleItem;
				}
			});
	        
	        listView.setOnTouchListener(touchListener);
		}
        
        // The adapter survives rebuilds; after release nulls it, the next build makes a new one
        // with a new flash timer.
        if (adapter == null)
        	adapter = new QuoteAdapter(this.context);
        loadStocks(true, savedMarket);
        // Repopulating from the item lists resets every volume and change to the placeholder until
        // new data arrives.
        adapter.setData(itemNames, itemCodes);
        listView.setAdapter(adapter);

        // Scrolls to the row read by getRestore.
        listView.setSelection(savedPosition);
        
        // The container is reused; clearing it first detaches the list so it can be added again
        // without already having a parent.
        if (listContainer == null)
          listContainer = new RelativeLayout(this.context);
        else
          listContainer.removeAllViews();
        
        listContainer.setBackgroundColor(ChartStyle.colorDivider);
          
        // The container's colour shows through the list, whose own background is transparent.
        layoutParam = new RelativeLayout.LayoutParams(viewWidth, LayoutParams.MATCH_PARENT);
        listContainer.addView(listView, layoutParam);
        
        layoutParam = new RelativeLayout.LayoutParams(viewWidth, LayoutParams.MATCH_PARENT);
        layoutParam.addRule(RelativeLayout.BELOW, futureListHeader.getId());
        if (childCount == 0)
            this.addView(listContainer, layoutParam);
	}
	
    public String getTradeDate() {
    	return provider.getTradeDate();
    }

    /**
     * Creates the handler once, tied to the looper of the calling thread, and registers it with
     * the loader. By what: 1 carries a List of volume strings, 2 a List of change strings, 3 one
     * stream quote for stock arg2 with volume at index 0 and change at index 1 of its List; 0 and
     * any other value are ignored.
     */
    public void initDataHandler() {
    	
    	if (dataHandler == null) {
        	dataHandler = new Handler() {
    			@Override
    			public void handleMessage(Message msg) {
    				switch (msg.what) {
    				    case 0: {
    				    	break;
    				    }
    				    // Volumes replace the whole column but are not redrawn here; they appear
    				    // on the next redraw.
    				    case 1: { // volume data
    				    	List<String> vols = new ArrayList<String>();
    				    	vols = (List<String>)msg.obj;
    				    	String[] volume = new String[vols.size()];
    				    	for (int i = 0; i < vols.size(); i++) 
    				    		volume[i] = vols.get(i);
    				    	if (adapter != null) {
    				    		adapter.setVolumes(volume);
    				    	}
    				    	break;
    				    }
    				    case 2: { // change data
    				    	List<String> chgs = new ArrayList<String>();
    				    	chgs = (List<String>)msg.obj;
    				    	String[] change = new String[chgs.size()];
    				    	for (int i = 0; i < chgs.size(); i++) 
    				    		change[i] = chgs.get(i);
    				    	if (adapter != null) {
    				    		adapter.setChanges(change);
    				    		adapter.notifyDataSetChanged();
    				    	}
    				    	break;
    				    }
    				    case 3: {  // stream quote
    				    	
    				    	int nRowIndex = 0;
    				    	int stockId = msg.arg2;

    				    	List<String> qotes = new ArrayList<String>(); 
    				    	qotes = (List<String>)msg.obj;
    				    	
    				    	if (stocks == null)
    				    		return;

    				    	// Linear search for the row of this stock; only the first matching row
    				    	// is updated.
    				    	for (nRowIndex = 0; nRowIndex < stocks.size(); nRowIndex++) {
    				            if (stocks == null)
    				            	return;
    				            
    				    		if (stockId == stocks.get(nRowIndex).stockId) {
    				    			if (adapter != null)
    				    				adapter.updateQuote(nRowIndex, qotes.get(0), qotes.get(1));
    				    			break;
    				    		}
    				    	}
    				    	// refreshThreshold / 2 is 4, so the first four stream quotes
    				    	// (loadCount 0 to 3) update data without a redraw and every later one
    				    	// redraws the list.
    				    	if (loadCount >= (refreshThreshold / 2) && adapter != null)
    				    	    adapter.notifyDataSetChanged();
    				    	loadCount++;
    				    }
    				}
    			}
    		};
        	
        	provider.setHandler(dataHandler);
    	}
    }
    
    // a horizontal swipe of a quarter of the view width is passed to the slide handler
    OnTouchListener touchListener = new OnTouchListener() {
		
		// Returns false for every event so the list still scrolls and takes taps. On ACTION_UP the
		// horizontal travel is compared with a quarter of viewWidth: with width 480, a finger
		// moving right more than 120 pixels sends what 1, moving left more than 120 sends what 3,
		// and shorter moves send nothing.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			float newX;
			
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					try
					{
						touchDownX = event.getX();
					}
					catch (IllegalArgumentException ex) 
					{
						ex.printStackTrace();					
					}
					break;
				case MotionEvent.ACTION_UP:
					try
					{
						newX = event.getX();
						if (touchDownX - newX < (-viewWidth / 4)) {
							if (slideHandler != null) {
								 Message msg = Message.obtain();
								 msg.what = 1;
								 slideHandler.sendMessage(msg);
							}
						} else if (touchDownX - newX > viewWidth / 4) {
							if (slideHandler != null) {
								 Message msg = Message.obtain();
								 msg.what = 3;
								 slideHandler.sendMessage(msg);
							}
						}
					}
				    catch (IllegalArgumentException ex) 
					{
						ex.printStackTrace();					
					}
					break;
			}
			return false;
		}
	};


	public void setHandlerSlide(Handler slideHandler) {
		this.slideHandler = slideHandler;
	}
	
	/**
	 * Receives StockService messages, whose arg1 packs a service id and a message id and whose
	 * arg2 is the stock. Only service 5 with message ids 1013 to 1019 is acted on: the loader is
	 * asked for that stock's quote in savedMarket, the first such notice also asks for all loaded
	 * stocks, and the update label is refreshed. Every message then goes to the base handler.
	 */
	class QuoteHandler extends Handler {
			
		  @Override
		  public void handleMessage(Message msg) {
		    
		    int svcType = StockMessage.GetServiceID(msg.arg1);
			int msgType = StockMessage.GetMessageID(msg.arg1);	 
			
			if (svcType == 5 && msgType >= 1013 && msgType <= 1019) {
		    	
		    	int stockId = msg.arg2;

		    	if (provider != null) {
		            provider.updateQuote(savedMarket, stockId);
		    	}
		    	if (firstLoad) {
		    		firstLoad = false;
		    		if (provider != null)
		    		    provider.updateQuotes(savedMarket, stockIds);
		    	}
		    	setUpdateText(provider.getTradeDate() + " " + provider.getTradeTime());
			}
		    

		    super.handleMessage(msg);
		    
		  }
		}

	// * quote list
	
	public class QuoteAdapter extends BaseAdapter {
	    /**
	     * Four parallel column lists indexed by row; names decides the row count, and getView
	     * checks each list's size, so a shorter list leaves that cell of a recycled row with its
	     * old text.
	     */
	    private List<String> names = new ArrayList<String>();
	    private List<String> months = new ArrayList<String>();
	    private List<String> volumes = new ArrayList<String>(); 
	    private List<String> changes = new ArrayList<String>();
	    Context context; 
	  	int selectedIndex = -1;
		
	  	/**
	  	 * Fixed true, so the timer starts with the adapter and every quote update flags its row.
	  	 */
	  	boolean flashEnabled = true;
	  	/**
	  	 * A flagged row stays highlighted until a timer tick finds it at least this old, so with
	  	 * 500 ms ticks a flash lasts from 500 up to about 1000 ms.
	  	 */
	  	private int flashDurationMs = 500;
	  	ArrayList<FlashState> flashStates = new ArrayList<FlashState>();
	    private final int initialDelay = 500;
	    private final int flashPeriod = 3000;
	    private Timer flashTimer = null;
	    private Handler flashHandler = null;
		
	    /**
	     * Per-row flash flag and the uptime it was set at; flashTime stays -1 until a quote
	     * arrives for the row.
	     */
	    public class FlashState
	    {
	    	long flashTime = -1;
	    	boolean flashing = false;
	    }

	    /**
	     * Starts the flash timer at once, so each adapter owns a running timer until
	     * stopFlashTimer is called.
	     */
	    public QuoteAdapter(Context cxt){
	 	    this.context = cxt;
	 	    if (flashEnabled) {
	     	  startFlashTimer();
	        }
	    }
	    
	    
	    /**
	     * Cancels the timer so no more ticks are sent; the handler stays. A second call does
	     * nothing because the timer is nulled.
	     */
	    public void stopFlashTimer() {
	    	if (flashEnabled) {
		        if (flashTimer != null) {
		     	  flashTimer.cancel();
		     	  flashTimer = null;
		        }
	    	}
		}
	    
	    /**
	     * Only stores the index; the caller must call notifyDataSetChanged for the outline to
	     * move.
	     */
	    public void setSelectedIndex(int index) {
	    	selectedIndex = index;
	    }
	    
	    @Override
	    public int getCount(){return names.size();} 

	    /**
	     * Rows are identified by position only; getItem and getItemId return fixed values.
	     */
	    @Override
	    public Object getItem(int position){return null;}

	    @Override
	    public long getItemId(int position){return 0;}

	    /**
	     * Replaces all rows with the given names and months; volume and change start as the
	     * five-dash placeholder, which getView shows in the neutral colour, and no row is
	     * flashing. months needs at least as many entries as names.
	     */
	    public void setData(List<String> names, List<String> months) { 

			int i;

	    	int nCount = names.size();
	    	
	    	// An empty input clears the rows.
	    	this.names.clear();
	    	this.months.clear();
	    	this.volumes.clear();
	    	this.changes.clear();
	    	flashStates.clear();
	    	if (nCount > 0) {
	    		
		    	for (i = 0; i < nCount; i++) {
		    		this.names.add(names.get(i));
		    		this.months.add(months.get(i));
		    		this.volumes.add("-----");
		    		this.changes.add("-----");
		    		// initial flash states ------------------------
		    		if (flashEnabled) {
		    			FlashState flashState = new FlashState();
		    			flashState.flashing = false;
				    	flashStates.add(flashState);
		    		}
		    	}
	    	}
	    }

	    /**
	     * Replaces the whole volume column with the array's contents, whatever its length compared
	     * with the row count.
	     */
	    public void setVolumes(String [] volumes) {
	    	
	    	int i;
	    	
	    	this.volumes.clear();
	    	
	    	for (i = 0; i < volumes.length; i++) {
	    		this.volumes.add(volumes[i]);
	    	}
	    }
	    
	    /**
	     * Replaces the whole change column the same way as setVolumes.
	     */
	    public void setChanges(String [] changes) {
	    	
	    	int i;
	    	
	    	this.changes.clear();
	    	
	    	for (i = 0; i < changes.length; i++) {
	    		this.changes.add(changes[i]);
	    	}
	    }

	    /**
	     * Overwrites one row's volume and change when the index is within those lists, then gives
	     * the row a fresh flash state stamped with the current uptime, which getView shows as the
	     * overlay until a timer tick expires it.
	     */
	    public void updateQuote(int index, String volume, String chged) {

	    	if (index < this.volumes.size()) {
	         // update row when new quote received	
	          this.volumes.set(index, volume);
	    	}
	    	
	    	if (index < this.changes.size()) {
	    	  this.changes.set(index,  chged);
	    	}

	    	if (flashEnabled) {
	    		// enable flash effect ----
	    		FlashState flashState = new FlashState();
	    		flashState.flashing = true;
	    		flashState.flashTime = SystemClock.uptimeMillis(); 
		    	flashStates.set(index, flashState);
	    	}
	    }
	    

	    /**
	     * Fills a reused or new RowView: flash overlay from the row's state, yellow outline for
	     * the selected row, a solid background on even rows and a left-to-right gradient on odd
	     * rows, then the icon and the four cell texts.
	     */
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	
	      int medalNo;
	      
	      RowView row;

	      if (convertView == null) {
	          row = new RowView(context);
	      } else {
	    	  row = (RowView)convertView; 
	      }
	      
	      if (flashStates.size() > position && flashStates.get(position).flashing == true) {
	    	  row.setReflash(true);
	      } else {
	    	  row.setReflash(false);
	      }
	      row.setSelectedRect(position == selectedIndex);

	      if (position % 2 == 0) {
	        row.setBackgroundColor(ChartStyle.colorHeader);
	      } else {
	        row.setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int [] {
	        		ChartStyle.colorDivider,
	                ChartStyle.colorGrid,
	                ChartStyle.colorDivider
	        }));
	      }
	      
	      // Any exception while filling the cells is swallowed, so the row is returned with
	      // whatever was set before it.
	      try {
	          // Category 6 gets medal icons on its first 6 rows and category 7 platinum icons on
	          // its first 3 rows. Further rows show no icon.
	          if (provider != null && (savedMarket == provider.getCate6Index() || selectedMarket == provider.getCate7Index())) {
	        	  // Both icon choices test savedMarket; rows past the table get background 0,
	        	  // showing no icon while keeping the icon slot and the name indent.
	        	  if (savedMarket == provider.getCate6Index() && position < medalIcons.length) {
	        		  medalNo = medalIcons[position];
	        		  row.medalView.setBackgroundResource(medalNo);
	        	  } else if (savedMarket == provider.getCate7Index() && position < platinumIcons.length) {
	        		  medalNo = platinumIcons[position];
	        		  row.medalView.setBackgroundResource(medalNo);
	        	  } else {
	        		  row.medalView.setBackgroundResource(0);
	        	  }
	        	  row.medalView.setVisibility(VISIBLE);
	        	  
	         	  if (names.size() > position) {
	     	        row.cells[0].setText(names.get(position));
	     	        // An indent of rowHeight + 5 clears the icon, which starts at left margin 5
	     	        // and is rowHeight - 5 wide, leaving 5 pixels of space.
	     	        row.cells[0].setPadding(rowHeight + 5, -4, 0, 0);
	         	  }
	        	  if (months.size() > position) {
	      	        row.cells[1].setText(months.get(position));
	        	  }
	        	  if (volumes.size() > position) {
	      	        row.cells[2].setText(volumes.get(position));
	        	  }
	        	  if (changes.size() > position) {
	        		  // Strings over six characters lose their last character, so "+12.345"
	        		  // becomes "+12.34". Colour follows the dashes: no '-' uses colorNegative, a
	        		  // single '-' colorPositive, and any '--', as in the placeholder, colorText
	        		  // with the untruncated text.
	        		  String chg = changes.get(position); 
	        		  if (chg.length() > 6) {
	        			  chg = chg.substring(0, chg.length() - 1);
	        		  }
	        		  if (chg.indexOf("-") == -1) {
		        	      row.cells[3].setTextColor(ChartStyle.colorNegative);
		        	      row.cells[3].setText(chg);
		        	  } else if (chg.indexOf("--") == -1) {
		        		  row.cells[3].setTextColor(ChartStyle.colorPositive);
		        	      row.cells[3].setText(chg);
		        	  } else {
		        		  row.cells[3].setTextColor(ChartStyle.colorText);
		        	      row.cells[3].setText(changes.get(position));
		        	  }
	         	  }
	          } else {
	        	  // Other markets hide the icon and drop the indent; the cell filling below
	        	  // matches the icon branch.
	        	  row.medalView.setVisibility(GONE);
	        	  
	        	  if (names.size() > position) {
	        		  row.cells[0].setPadding(0, -4, 0, 0);
		     	      row.cells[0].setText(names.get(position));
		          }
	        	  if (months.size() > position) {
	      	        row.cells[1].setText(months.get(position));
	        	  }
	        	  if (volumes.size() > position) {
	      	        row.cells[2].setText(volumes.get(position));
	        	  }
	        	  if (changes.size() > position) {
	        		  String chg = changes.get(position); 
	        		  if (chg.length() > 6) {
	        			  chg = chg.substring(0, chg.length() - 1);
	        		  }
	        		  if (chg.indexOf("-") == -1) {
		        	      row.cells[3].setTextColor(ChartStyle.colorNegative);
		        	      row.cells[3].setText(chg);
		        	  } else if (chg.indexOf("--") == -1) {
		        		  row.cells[3].setTextColor(ChartStyle.colorPositive);
		        	      row.cells[3].setText(chg);
		        	  } else {
		        		  row.cells[3].setTextColor(ChartStyle.colorText);
		        	      row.cells[3].setText(changes.get(position));
		        	  }
	          	  }
	          }
	      } catch (Exception ex) {
	    	  
	      }

	      return row;
	    }
	    
	    /**
	     * Cancels any running timer, creates the handler once on the calling thread's looper, and
	     * schedules a new timer that posts a tick after 3000 ms and then every 500 ms. The
	     * TimerTask runs on the timer's own thread, so it only sends a message and the flash
	     * states change on the handler's thread.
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
				    	// Clears each flag older than flashDurationMs and redraws once, only when
				    	// at least one row changed.
				    	boolean forceDraw = false;
				     	if (msg.what == 1) { 
				    	   if (flashStates != null) {
				    	     if (flashStates.size() > 0) { 
				    		   int nCount = flashStates.size();
				    		   long tickCount = SystemClock.uptimeMillis();
				    		   for (int i = 0; i < nCount; i++) {
				    			   if (flashStates.get(i).flashing && 
				    				   (tickCount - flashStates.get(i).flashTime) >= flashDurationMs) {
				    				   flashStates.get(i).flashing = false;
				    				   forceDraw = true;
				    			   }
				    		   }
				    		   if (forceDraw)
				    			   QuoteAdapter.this.notifyDataSetChanged();    		  
				    	     }
				    	   }
				     	}
				     	super.handleMessage(msg);
				  	}
				};
			}
		    
		    TimerTask flashTimerTask = new TimerTask()
		    {
		    	@Override
		    	public void run()
		    	{
		    		Message msg = Message.obtain();
		    		msg.what = 1;
		    		if (flashHandler != null) {
		    		    flashHandler.sendMessage(msg);
		    		}
		    	}
		    };

		    // A daemon thread, so a timer left running does not keep the process alive.
		    flashTimer = new Timer(true);
		    flashTimer.schedule(flashTimerTask, 3000L, 500L);			
		}
	    
	    public class RowView extends RelativeLayout {
	      
	      /**
	       * One list row: an icon at the left, four text cells placed like the column titles, and
	       * a full-width flash overlay on top; sizes come from columnWidths and rowHeight at
	       * construction.
	       */
	      public ImageView medalView = null;
	      public TextView[] cells = null;
	      boolean selected = false;
	      Paint strokePaint = null;
	      View flashOverlay;
	      RectF strokeRect = null;
	      
	      public RowView(Context cxt){
	        super(cxt);
	        
	        // The icon square is 5 pixels smaller than the row; rows of 32 give a 27-pixel icon.
	        int medalSize = rowHeight - 5;
	        
	        if (medalView == null)
	            medalView = new ImageView(cxt);
	        if (cells == null) 
	            cells = new TextView[4];
	        
	        LayoutParams layoutParam = new RelativeLayout.LayoutParams(medalSize, medalSize);
	        layoutParam.leftMargin = 5;
	        this.addView(medalView, layoutParam);
	        int columnIndex, lastLeft = 0;
	        for (columnIndex = 0; columnIndex < 4; columnIndex++) {
	            cells[columnIndex] = new TextView(cxt);
	            cells[columnIndex].setTextColor(ChartStyle.colorBackground);
	            if (columnIndex == 0) {
	                cells[columnIndex].setTextSize(ChartStyle.getThemeId(), ChartStyle.getChangeWidth() + ChartStyle.getPadding());
	                cells[columnIndex].setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
	                cells[columnIndex].setPadding(0, -4, 0, 0);
	            } else if (columnIndex == 3) {
	                cells[columnIndex].setTextSize(ChartStyle.getThemeId(), ChartStyle.getChangeWidth() + ChartStyle.getCornerRadius());
	                cells[columnIndex].setTextScaleX(ChartStyle.getLineWidth());
	                cells[columnIndex].setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
	                cells[columnIndex].setPadding(0, -5, 10, 0);
	            } else {
	                cells[columnIndex].setTextSize(ChartStyle.getThemeId(), ChartStyle.getChangeWidth() + ChartStyle.getCornerRadius());
	    		    cells[columnIndex].setTextScaleX(ChartStyle.getLineWidth());
	    		    cells[columnIndex].setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
	    		    cells[columnIndex].setPadding(0, -5, 3, 0);
	            }
	            layoutParam = new RelativeLayout.LayoutParams(columnWidths[columnIndex], rowHeight);
	            
	            layoutParam.leftMargin = lastLeft;
	            lastLeft = lastLeft + columnWidths[columnIndex];
	            this.addView(cells[columnIndex], layoutParam);
	            lastLeft++;
	        }
	        
	        // Added last so it draws above the cells; it has corners of radius 3 and a vertical
	        // gradient, more opaque at top and bottom than in the middle.
	        flashOverlay = new View(cxt);
	        ShapeDrawable biggerShape = new ShapeDrawable(new RoundRectShape(
	        		new float[] {
	        				3, 3, 3, 3,
	        				3, 3, 3, 3
	        		},
	        		null, null));
	        
	        biggerShape.getPaint().setShader(new LinearGradient(0,0,0,rowHeight, new int []
	                {0xBB3D5C99, 0x333D5C99, 0xBB3D5C99}, null, Shader.TileMode.CLAMP));
	        flashOverlay.setBackgroundDrawable(biggerShape);

	        flashOverlay.setVisibility(View.INVISIBLE);
	        layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight);
	        this.addView(flashOverlay, layoutParam);
	      }
	      
	      public void setReflash(boolean flash) {
	    	  
	    	  {
		          if (flash)
		              flashOverlay.setVisibility(View.VISIBLE);
		          else
		        	  flashOverlay.setVisibility(View.INVISIBLE);
	    	  }
	      }

	      public void setSelectedRect(boolean select) {
	    	selected = select;  
	      }  
	      
	      /**
	       * When selected, draws a 2-pixel yellow outline from the top-left corner to 2 pixels
	       * inside the bottom-right edge; strokeRect's left and top stay 0.
	       */
	      @Override
	      public void onDraw(Canvas canvas) {
	    	
	      	if (strokePaint == null)
	      		strokePaint = new Paint();

	      	strokePaint.setStyle(Paint.Style.STROKE);
	      	strokePaint.setStrokeWidth((float)2.0);

	      	if (selected) {
	      		strokePaint.setColor(Color.YELLOW);

	      		if (strokeRect == null)
	      			strokeRect = new RectF();

	      		strokeRect.right = this.getWidth() - 2;
	      		strokeRect.bottom = this.getHeight() - 2;
	      		canvas.drawRect(strokeRect, strokePaint);
	      	}
	      }
	    }
	}

	/**
	 * Empty hook; buildLayout calls it after restoring the market, and the spinner listener calls
	 * it before releasing the old market.
	 */
	public void onMarketChanged() {
		
	}

}
