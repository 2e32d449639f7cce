/*
 * Builds and shows the list of warrants issued by one securities dealer, beneath a broker filter
 * bar, in a vertical layout. onSizeChanged restores the saved list position from shared
 * preferences and recreates both child views, so onShow and onHide do nothing until it has run.
 * setSecuritiesDealerList fetches the dealer's stock sequences and checks them against StockType
 * 1. If any match, it starts a batch name reload and waits for handler message 10010 to run again;
 * otherwise it filters by warrant type, optionally drops low-priced warrants after an asynchronous
 * price load, and hands the result to the stock list. The warrants, selectedItems and
 * list-position fields are shared across these steps and the callbacks.
 */
package com.syronex.ui.warrant.broker;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_DATA;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.STOCK_WARRANT_SECURITIES_LIST;
import com.syronex.kernel.serviceapi.SelectItem;
import com.syronex.kernel.stockstep.CStkStep;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.stklist.StockListView;
import com.syronex.ui.stklist.CountdownTimer;
import com.syronex.ui.stklist.StockDataLoader;
import com.syronex.ui.stklist.StockListHelper;
import com.syronex.ui.warrant.WarrantMain;

import java.util.ArrayList;

public class BrokerWarrantView extends LinearLayout implements StockListView.ListHost, WarrantMain.PageCallback, BrokerFilterView.FilterListener {
	private   BrokerFilterView   filterBar;
	private   CountdownTimer    nameLoader;
    private   StockListView stockList;
	
    /**
     * The saved list position (first visible row, page, sort field) is passed back to the list
     * through sortBy after every rebuild and is persisted under the ISSUE_BROKER keys.
     */
    private   int   	firstVisible;
    private   int   	page;
    private   byte   	field;
    /**
     * Replaced with a new instance on each rebuild rather than cleared, so a pending price
     * callback can detect by identity that its request is stale.
     */
    private   ArrayList<SelectItem> warrants;
    /**
     * Dealer stocks whose name info has StockType 1; while non-empty, the list build is deferred
     * until names are reloaded.
     */
    private   ArrayList<SelectItem> selectedItems;

	private   Context  		context;
	private   StockDataLoader priceReader;

	public BrokerWarrantView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		selectedItems = new ArrayList<SelectItem>();
		this.context = context;
		// The countdown shares this view's handler, the same one later given to the stock list.
		this.nameLoader = new CountdownTimer(this.context, handler);
		setOrientation(VERTICAL);
	}
	@Override
	public void onSizeChanged(int w, int h) {
		loadPreferences();
		addFilterBar();
		addStockList();
	}
	@Override
	public void onShow() {
		// stockList stays null until the first onSizeChanged, so a show before layout does
		// nothing.
		if(stockList != null) {
			stockList.registerStockHandler();
			setSecuritiesDealerList(true);
		}
	}
	@Override
	public void onHide() {
		if(stockList != null) {
			// Captured here so that the next rebuild, through setProfileList and sortBy, returns
			// to the same row, page and sort field.
			firstVisible = stockList.getFirstVisiblePosition();
			page         = stockList.getPage();
			field        = stockList.getField();
			stockList.unregisterStockHandler();
		}
	}
	@Override
    protected void onDetachedFromWindow() {
    	// The countdown and any pending price request are stopped before the position is saved and
    	// the list's resources are released.
    	this.nameLoader.stop();
    	if(priceReader != null) {
    		priceReader.cancelRequest();
    	}
    	savePreferences();
		if(stockList != null) {
			stockList.releaseResources();
		}
	    super.onDetachedFromWindow();	
    }
	@Override
    public void onActivityResult(int requestCode, int resultCode, Bundle bundle) {
    	this.filterBar.applyBrokerResult(requestCode, resultCode, bundle);
    }
	private void addFilterBar() {
		// Repeated size changes would otherwise stack several filter bars.
		if(filterBar != null) {
			removeView(filterBar);
		}
		filterBar = new BrokerFilterView(context, this);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.FILL_PARENT);
		// The bar height is 1.7 times the bar's font size, e.g. a font of 30 px gives 51 px.
		param.height = (int)(filterBar.getFontSize() * 1.7f);
		addView(filterBar, param);
	}
	private void addStockList() {
		// The old list is unregistered and released before it is replaced, so only the new list
		// stays registered.
		if(stockList != null) {
			stockList.unregisterStockHandler();
			stockList.releaseResources();
			removeView(stockList);
		}
		stockList = new StockListView(context);
		stockList.setRequestCallback(this);
		stockList.setHeaderMode(25);

		float header7TextSize  = ScreenScaleManager.getInstance().getTextSize(12);
		float header1TextSize  = ScreenScaleManager.getInstance().getTextSize(17);
		float fixedTextSize    = ScreenScaleManager.getInstance().getTextSize(19);
		float variableTextSize = ScreenScaleManager.getInstance().getTextSize(20);
		// The row line offset is a quarter of the header1 text size, e.g. 40 gives 10.
		float rowLineOffsetX   = header1TextSize / 4.0f;
		float starOffsetRatio  = 0.82f;
		float starOffsetAddend = 13;
		stockList.setMetrics(header7TextSize, header1TextSize, fixedTextSize, variableTextSize, rowLineOffsetX, starOffsetRatio, starOffsetAddend);
    	stockList.setStkListHandler(handler);
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(stockList, param2);		
		stockList.initStates();
		stockList.setShowMode(25);
		applyShowMode();
	}
	@Override
	public void onSelectionChanged(int menuID, int resID) {
		switch(menuID) {
		// These three menu IDs reset the list to its top row, keep its current page and sort
		// field, and rebuild the dealer list.
		case 401281384:
		case 401281385:
		case 401281386:
			firstVisible = 0;
			page         = stockList.getPage();
			field        = stockList.getField();
			stockList.refreshList();
			applyShowMode();
			setSecuritiesDealerList(true);
			break;
		}
	}
    private void sortBy(int showMode, int pg, int firstVisible, byte field) {
		if(stockList != null) {
			stockList.selectPage(showMode, pg, firstVisible, field);
		}
	}
    private void setSecuritiesDealerList(boolean forceRefresh) {
    	
    	Log.e("stklist", String.format("setSecuritiesDealerList(%b)", forceRefresh));

    	// Reads the current filter from the filter bar, which must already exist; onShow and the
    	// handler only reach this after onSizeChanged has created it.
    	int sd = filterBar.getBrokerSeq();
		int warrantType = filterBar.getWarrantType(); 
		boolean ignore1CentBelow = filterBar.getIgnore1CentBelow();

    	STOCK_WARRANT_SECURITIES_LIST secDealers = new STOCK_WARRANT_SECURITIES_LIST();
    	secDealers.ServiceID = 1;
    	secDealers.SecuritiesID = (short)sd;
    	
    	// Assigning a new warrants list makes any in-flight price callback's captured reference
    	// differ, so its result is dropped.
    	selectedItems.clear();
    	warrants = new ArrayList<SelectItem>();
    	
    	Log.e("stklist", String.format("GetStockWarrantSecuritiesList() IN", forceRefresh));
		// The call fills Count and the StkSeq array of secDealers for the requested dealer.
		RTStockDataInfo.GetStockWarrantSecuritiesList(secDealers);
		int count = secDealers.Count;
    	Log.e("stklist", String.format("GetStockWarrantSecuritiesList() OUT, count = %d", count));
		if(count > 0) {
			Log.e("stklist", String.format("for1 IN"));
			for(int i = 0; i < count; i++) {
				 SelectItem item = new SelectItem();
				 item.serviceID = 1;
				 item.stockSeq = (short)secDealers.StkSeq[i];
				 STOCK_NAME_INFO stockNameInfo = StockListHelper.getStockNameInfo(item);
				 // Any StockType 1 entry diverts the whole call into the name reload instead of
				 // building the list.
				 if(stockNameInfo.StockName.StockType == 1) {
					selectedItems.add(item);
				 }
			}
	    	Log.e("stklist", String.format("for1 OUT"));
		    if(!selectedItems.isEmpty()) {
		    	Log.e("stklist", String.format("ReloadStockName() IN, count = %d", selectedItems.size()));
				// Shows a waiting countdown while names are reloaded in batches; the build resumes
				// when the handler receives message 10010.
				nameLoader.start(600, "完整股名回補中，請稍候...");
		    	StockListHelper.reloadStockNamesInBatches(selectedItems);		    	
		    } else {
				Log.e("stklist", String.format("for2 IN"));
		    	nameLoader.stop();
		    	for(int i = 0; i < count; i++) {
					 SelectItem item = new SelectItem();
					 item.serviceID = 1;
					 item.stockSeq = (short)secDealers.StkSeq[i];
					 STOCK_NAME_INFO stockNameInfo = StockListHelper.getStockNameInfo(item);
					 byte attrib = stockNameInfo.StockName.WarrantAttrib;
					 boolean ignored = false;
					 // keep only the warrant attributes matching the chosen type; other types keep all
					 switch(warrantType) {
					 case 0:
						 break;
					 case 1:
						 // For example, with type 1 an item whose attrib is 4 gets ignored = true
						 // and is left out.
						 ignored = !(attrib == 1 || attrib == 3);
						 break;
					 case 2:
						 ignored = !(attrib == 2 || attrib == 4);
						 break;
					 case 3:
						 ignored = !(attrib == 5);
						 break;
					 case 4:
						 ignored = !(attrib == 6);
						 break;
					 }
					 if(!ignored) warrants.add(item);
		    	}
		    	Log.e("stklist", String.format("for2 OUT"));

		    	// With the flag set, the list is updated only after prices load asynchronously;
		    	// when no warrant passes the type filter, neither branch calls setProfileList, so
		    	// the list is not updated.
		    	if(ignore1CentBelow) { 
			    	if(!warrants.isEmpty()) {
			    		loadTradePrices();
			    	}
		    	} else {
		    		setProfileList(forceRefresh);
		    	}
		    }
		} else {
    		// A dealer with zero stocks reaches here with an empty warrants list, which the forced
    		// refresh still pushes to the list.
    		setProfileList(forceRefresh);
		}
    }
	private void setProfileList(boolean forceRefresh) {
    	// A forced refresh pushes the list even when it is empty; an unforced, empty result only
    	// shows a toast and leaves the previous list in place. sortBy runs in both cases.
    	if(forceRefresh || !warrants.isEmpty()) {
        	this.stockList.setProfileList(warrants);
    	} else {
    		GradientToast.makeMessage(context, "未能找到符合條件的結果！", Toast.LENGTH_LONG).show();
    	}
    	sortBy(25, page, firstVisible, field);
	}
	private void loadTradePrices() {
		if(priceReader != null) {
			priceReader.cancelRequest();
		}
		// Snapshot of the list being priced, compared by reference in onLoaded.
		final ArrayList<SelectItem> requested = warrants;
		priceReader = new StockDataLoader(context, warrants, new StockDataLoader.StockDataCallback() {

			@Override
			public void onError() {
				GradientToast.makeMessage(context, "成交價讀取逾時", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onLoaded(ArrayList<STOCK_DATA> values) {
				// A newer rebuild has replaced warrants since this request, so its prices no
				// longer match.
				if(requested != warrants) {
					return;
				}
			    ArrayList<SelectItem> newWarrants = new ArrayList<SelectItem>();
			    // Prices are paired with warrants by index; any surplus entries on either side are
			    // ignored.
			    int minSize = Math.min(warrants.size(), values.size());
				for(int i = 0; i < minSize; i++) {
					STOCK_DATA value = values.get(i);
					SelectItem item = warrants.get(i);
					STOCK_NAME_INFO stkInfo = new STOCK_NAME_INFO();
					stkInfo.ServiceID = item.serviceID;
					stkInfo.StockSeq  = item.stockSeq;
					RTStockNameInfo.GetStockNameInfo(stkInfo);
					// turn the number of decimal places into the price divisor
					int step = CStkStep.StkGetDotNum(item.serviceID, stkInfo.StockName.StockStep);
					switch(step) {
						case 5: step = 100000; break;
						case 4: step = 10000; break;
						case 3: step = 1000; break;
						case 2: step = 100; break;
						case 1: step = 10; break;
	    			}
					// Example: a Close of 95 with 3 decimal places gives step 1000 and 0.095,
					// which is below 0.1 and dropped; a Close of 1500 gives 1.5 and is kept.
					if((float)value.Close / step >= 0.1f) newWarrants.add(warrants.get(i));
				}
				warrants = newWarrants;
				// An unforced refresh here, so an empty filtered result shows the no-match toast.
				setProfileList(false);
			}

			@Override
			public void onEmpty() {
				GradientToast.makeMessage(context, "成交價讀取失敗", Toast.LENGTH_LONG).show();
			}});
		priceReader.loadStocks("讀取成交價中，請稍後...");
	}
	private void loadPreferences() {
		// Mode 0 is Context.MODE_PRIVATE; each value defaults to 0 when nothing is saved.
		SharedPreferences pref = context.getSharedPreferences("pref", 0);
		firstVisible = pref.getInt("ISSUE_BROKER" + "FIRST_VISIBLE", 0);
		page         = pref.getInt("ISSUE_BROKER" + "PAGE", 0);
		field        = (byte)pref.getInt("ISSUE_BROKER" + "FIELD", 0);
	}
	private void savePreferences() {
		SharedPreferences.Editor e = context.getSharedPreferences("pref", 0).edit();
		e.putInt("ISSUE_BROKER" + "FIRST_VISIBLE", firstVisible);
		e.putInt("ISSUE_BROKER" + "PAGE", page);
		e.putInt("ISSUE_BROKER" + "FIELD", field);
		// commit writes synchronously.
		e.commit();
	}
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
        	switch(msg.what) {
        	// Message 6010 passes arg1 together with the list's current service and sequence lists
        	// to showWarrantList.
        	case 6010:
        		if(stockList != null) {
        			StockListHelper.showWarrantList(msg.arg1, stockList.getServiceList(), stockList.getSeqList());
        		}
        		break;
            case 10010:
            	// Message 10010 only reloads the list when no name reload is pending; otherwise it
            	// reruns the full build, which checks the names again.
            	if(selectedItems.isEmpty()) {
            		if(stockList != null) {
            			stockList.reload();
            		}
            	} else {
            		setSecuritiesDealerList(true);
            	}
            	break;
        	}
        }              
    };
	private void applyShowMode() {
    	stockList.setShowMode(25);
    }
	@Override
	public int getBar2Height() {
		return filterBar.getHeight();
	}
	@Override
	public int    	getInteger1() { return 0; }
	public void 	setInteger1(int value) {}
	public String[] getStringArray1() { return null; }
	@Override
	public void 	setActionTitleBar(ConfigSetter config) {}
	@Override
	public void 	onResume() {}
	@Override
	public void 	onPause() {}
	@Override
	public void 	onStop() {}
	@Override
	public int    	getInteger2() { return 0; }
	@Override
	public void 	setInteger2(int value) {}
	@Override
	public void 	onRefresh() {}
	@Override
	public boolean  onActionSelected(int mode, ListDataSource.RecordInfo record) { 
		return false; 
	}
}
