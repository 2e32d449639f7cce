/*
 * Shows the stocks of one sector as a sortable table: a row of four clickable column headers above
 * a ListView fed by StockListAdapter. setSector calls getIndustryInfo, which asks AlanAPI for the
 * sector's tickers and company names, hands them to the adapter, subscribes them through
 * tickerBroadcast and then fetches prices in batches via getPrice. Later StockService messages
 * reach handleStockMessage, which reloads the tickers or prices. After each re-sort the adapter
 * messages sortHandler, which restores a saved scroll position once. If a price batch has no data,
 * a loading dialog and a 30 second timeout lead to a retry prompt, and release unregisters from
 * StockService and stops these callbacks.
 */
package com.syronex.ui.alan.industry;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.syronex.ap.atom.R;
import com.syronex.kernel.alanservicedata.ALAN_CURRENT_PRICE;
import com.syronex.kernel.alanservicedata.ALAN_CURRENT_PRICE_LIST;
import com.syronex.kernel.alanservicedata.ALAN_SELECT_TICKER;
import com.syronex.kernel.alanservicedata.ALAN_TICKER;
import com.syronex.kernel.alanservicedata.ALAN_TICKER_BROADCAST;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.ColumnShadowView;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.scale.ScreenScaleManager;
import com.syronex.ui.stklist.StockListHelper;
import com.syronex.ui.usmarket.aiquote.SortTabView;

import java.util.ArrayList;

public class SectorStockView extends FrameLayout {
    /**
     * Shared by every instance: multiplies the scaled size-18 text height to give the header
     * height, which is also the starting row height.
     */
    public static double textScale = 2.0;
    private Context context = null;
    private int width;
    private int height;
    private int headerHeight = 70;
    private int listHeight = 0;
    private int rowHeight = 0;

    private LinearLayout headerRow = null;
    private SortTabView nameHeader = null;
    private SortTabView confidenceHeader = null;
    private SortTabView priceHeader = null;
    private SortTabView changeHeader = null;

    private StockListAdapter listAdapter = null;
    private ListView listView = null;
    private int[] columnWidths = null;

    private Handler apFrameHandler = null;
    private Handler stockHandler = null;
	private Handler sortHandler = null;         // 判斷渲染
    /**
     * Id returned by StockService.AddHandler and needed to unregister in release; -1 means not
     * registered.
     */
    private int handlerId = -1;
	
	private String sector = "";					// 選取類別的名稱
	/**
	 * Shared subscription state: getPrice reads its Count and Ticker array, so it decides which
	 * tickers get prices.
	 */
	private ALAN_TICKER_BROADCAST tickerBroadcast = null;
    private StatusDialog loadingDialog = null;
	private SortTabView selectedHeader = null;
    /**
     * Row to scroll to after the first re-sort; sortHandler applies it once and then resets it to
     * 0.
     */
    private int selectionIdx = 0;
    private boolean selectionApplied = false;

    private Handler timeoutHandler = new Handler();
    /**
     * Runs 30 s after the loading dialog appears unless a price message has removed it first, and
     * replaces the loading dialog with a retry prompt.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            timeoutHandler.removeCallbacks(this);
            if (loadingDialog != null) {
                loadingDialog.hide2();
                loadingDialog = null;
            }

            DialogInterface.OnClickListener listener = new RetryDialogListener();
            AlertDialog dialog = new AlertDialog.Builder(context).setMessage("資料回補逾時，是否重新回補").
                    setPositiveButton("確定", listener).setNegativeButton("取消", listener).create();
            // Touching outside does not close the prompt; its buttons are handled by
            // RetryDialogListener.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    };

    /**
     * Parallel arrays: tickers[i] and companies[i] describe the same stock, for count entries.
     */
    public class TickerList
    {
        public int count;
        public String tickers[];
        public String companies[];
    }
    
    public SectorStockView(Context context, int width, int height) {
		super(context);

        this.context = context;
		this.width = width;
		this.height = height;

		tickerBroadcast = new ALAN_TICKER_BROADCAST();
        headerHeight = (int) (ScreenScaleManager.getInstance().getTextSize(18) * textScale);
        rowHeight = headerHeight;
		listHeight = this.height - headerHeight;
		// shrink the row height so whole rows fill the list area
		rowHeight = listHeight / (listHeight / rowHeight);
		// Order matters: buildHeaders computes columnWidths, which buildListView hands to the
		// adapter, and registerHandlers needs that adapter.
		buildHeaders();
    	buildListView();

    	registerHandlers();
	}

    public void setApFrameHandler(Handler handler) {
        apFrameHandler = handler;
    }

    /**
     * Applies a sort order without a click. The adapter sorts only if the type differs from its
     * current one, or just stores it when there are no rows yet. Any value other than 0, 1 or 2
     * selects the change column.
     */
    public void setSortType(int sortType)
    {
        listAdapter.setSortType(sortType, false);

        if (sortType == 0) {
            selectedHeader = nameHeader;
        }
        else if (sortType == 2) {
            selectedHeader = priceHeader;
        }
        else if (sortType == 1) {
            selectedHeader = confidenceHeader;
        }
        else {
            selectedHeader = changeHeader;
        }

        selectedHeader.setSelected(true);
        selectedHeader.setTextColor(0xFF00B7EE);
        selectedHeader.invalidate();
    }

    public int getSortType()
    {
        return listAdapter.getSortType();
    }
	
	/**
	 * Loads synchronously; the exact value "ETF" selects the query that has no sector name in
	 * getIndustryInfo.
	 */
	public void setSector(String industry)
	{
		sector = industry;
		getIndustryInfo();
	}

    public void setSelectionIdx(int selection) {
        selectionIdx = selection;
    }

    public int getSelectionIdx() {
        return selectionIdx;
    }

    private void buildHeaders() {
        float textSize = ScreenScaleManager.getInstance().getTextSize(17);
        // 20 px are kept for the shadow column after the first header. The rest is split 25, 15
        // and 30 %, and the last column takes the remainder, so rounding leaves no gap. Example:
        // width 500 gives 480, then 120, 72, 144 and 144.
        int temp = width - 20;

        columnWidths = new int[4];
        columnWidths[0] = (int) (temp * 0.25f);
        columnWidths[1] = (int) (temp * 0.15f);
        columnWidths[2] = (int) (temp * 0.3f);
        columnWidths[3] = temp - columnWidths[0] - columnWidths[1] - columnWidths[2];

        headerRow = new LinearLayout(context);
        headerRow.setOrientation(LinearLayout.HORIZONTAL);
        headerRow.setBackgroundColor(0xBB323232);
        FrameLayout.LayoutParams params = new LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,  headerHeight);
        addView(headerRow, params);

        nameHeader = new SortTabView(context);
        nameHeader.setText("商品");
        nameHeader.setTextColor(0xFFFFFFFF);
        nameHeader.setGravity(Gravity.CENTER);
        nameHeader.setHeight(headerHeight);
        nameHeader.setWidth(columnWidths[0]);
        nameHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // Clicking a header sorts by its column; the adapter ignores a repeat of the type it
        // already uses.
        nameHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listAdapter.setSortType(0, false);
                setTextViewSelected(nameHeader);
            }
        });
        headerRow.addView(nameHeader);

        ColumnShadowView shadowView = new ColumnShadowView(context);
        LinearLayout.LayoutParams para = new LinearLayout.LayoutParams(20, headerHeight);
        headerRow.addView(shadowView, para);

        confidenceHeader = new SortTabView(context);
        confidenceHeader.setText("評分");
        confidenceHeader.setTextColor(0xFFFFFFFF);
        confidenceHeader.setGravity(Gravity.CENTER);
        confidenceHeader.setHeight(headerHeight);
        confidenceHeader.setWidth(columnWidths[1]);
        confidenceHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        confidenceHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listAdapter.setSortType(1, false);
                setTextViewSelected(confidenceHeader);
            }
        });
        headerRow.addView(confidenceHeader);

        priceHeader = new SortTabView(context);
        priceHeader.setText("收盤價");
        priceHeader.setTextColor(0xFFFFFFFF);
        priceHeader.setGravity(Gravity.CENTER);
        priceHeader.setHeight(headerHeight);
        priceHeader.setWidth(columnWidths[2]);
        priceHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        priceHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listAdapter.setSortType(2, false);
                setTextViewSelected(priceHeader);
            }
        });
        headerRow.addView(priceHeader);

        changeHeader = new SortTabView(context);
        changeHeader.setText("漲跌幅");
        changeHeader.setTextColor(0xFFFFFFFF);
        changeHeader.setGravity(Gravity.CENTER);
        changeHeader.setHeight(headerHeight);
        changeHeader.setWidth(columnWidths[3]);
        changeHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        changeHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listAdapter.setSortType(3, false);
                setTextViewSelected(changeHeader);
            }
        });
        headerRow.addView(changeHeader);
    }

    /**
     * Moves the highlight from the previous header to the new one. If no header was recorded yet,
     * only the reference is stored and nothing is recolored. Clicking the current header changes
     * nothing.
     */
    private void setTextViewSelected(SortTabView selected) {
        SortTabView previous = selectedHeader;
        selectedHeader = selected;

        if (previous == null) {
            return;
        }

        if (previous != selected) {
            previous.setSelected(false);
            previous.setTextColor(0xFFFFFFFF);
            previous.invalidate();
            selectedHeader = selected;

            selectedHeader.setSelected(true);
            selectedHeader.setTextColor(0xFF00B7EE);
            selectedHeader.invalidate();
        }
    }

    private void buildListView() {
        listAdapter = new StockListAdapter(context);
        LayoutInflater factory = LayoutInflater.from(getContext());
        // The parent is given only for layout parameters (attach is false); the list is added
        // below with explicit params.
        listView = (ListView) factory.inflate(R.layout.list_view, this , false);

        listAdapter.setColumnWidths(columnWidths);
        listAdapter.setRowHeight(rowHeight);
    	listView.setAdapter(listAdapter);
    	listView.setScrollbarFadingEnabled(false);
    	listView.setOnItemClickListener(itemClickListener);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT,  listHeight);
        // In a FrameLayout the list would otherwise start under the header row, so it is pushed
        // down by one header height.
        params.topMargin = headerHeight;
        addView(listView, params);
    }

    /**
     * Removes pending messages and the StockService registration so no callbacks reach a released
     * view. Afterwards most fields are null, so no other method should be called.
     */
    public void release()
    {
    	this.removeAllViews();
    	this.context = null;

    	if (stockHandler != null)
    	{
    		stockHandler.removeCallbacksAndMessages(null);
    		StockService.RemoveHandler(handlerId);
    		handlerId = -1;
    		stockHandler = null;
    	}
	
		if (sortHandler != null)
		{
			sortHandler.removeCallbacksAndMessages(null);
			sortHandler = null;
		}
		
    	if(listAdapter != null)
    	{
    		listAdapter.release();
    		listAdapter = null;
    	}

        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            // A null timeoutHandler also tells RetryDialogListener that the view has been
            // released.
            timeoutHandler = null;
            timeoutRunnable = null;
        }

        if (loadingDialog != null) {
            loadingDialog.hide2();
            loadingDialog = null;
        }

        headerRow.removeAllViews();

    	headerRow = null;
    	nameHeader = null;
    	confidenceHeader = null;
    	priceHeader = null;
        changeHeader = null;

    	listView = null;
    	columnWidths = null;
    	apFrameHandler = null;
    }

    private void registerHandlers() {
    	// Created on the constructing thread's looper, so StockService messages are handled on
    	// that thread.
    	stockHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	        	handleStockMessage(msg);
	        }
    	};
    	handlerId = StockService.AddHandler(stockHandler);

        // The adapter sends 0x3E9 after every re-sort. Only the first one scrolls to selectionIdx,
        // so the saved position is applied once, to sorted rows.
        sortHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0x3E9) {
                    if (listView != null) {
                        if (!selectionApplied) {
                            listView.setSelection(selectionIdx);
                            selectionApplied = true;
                            selectionIdx = 0;
                        }
                    }
                }
            }
        };
        listAdapter.setChangeHandler(sortHandler);
    }

    private void handleStockMessage(Message msg) {
		int serviceId;
		int messageId;

		// arg1 packs a service id and a message id; only service 42 under what 1001 is handled.
		serviceId = StockMessage.GetServiceID(msg.arg1);
		messageId = StockMessage.GetMessageID(msg.arg1);

		AppLog.logDebug("stklist", String.format("msg.what:%d, serviceID:%d, messageID:%d", msg.what, serviceId, messageId));
        if (msg.what == 1001) {
            if (serviceId != 42) {
                return;
            }

            switch (messageId) {
                // These ids rebuild everything: tickers, subscription and prices.
                case 2000:
                case 2098:
                    getIndustryInfo();
                    break;

                // Refetches every price; the catch covers the case where no loading dialog is
                // showing.
                case 2002:
                    getPrice();
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    try {
                        loadingDialog.hide2();
                        loadingDialog = null;
                    }
                    catch (NullPointerException ex) {

                    }
                    break;

                // msg.obj carries one ticker string; only that row is refreshed, then the list is
                // re-sorted.
                case 2001:
                    timeoutHandler.removeCallbacks(timeoutRunnable);
                    if (loadingDialog != null) {
                        loadingDialog.hide2();
                        loadingDialog = null;
                    }
                    updateSinglePrice((String) msg.obj);
                    break;
            }
        }
    }
   
    private void getIndustryInfo()
    {
    	int i;
    	ALAN_SELECT_TICKER queryData = new ALAN_SELECT_TICKER();
    	ALAN_TICKER selectObject;
    	TickerList data;

    	// Both branches query type SECETF: "ETF" uses mode 0 with no sector, and any other name
    	// uses mode 1 filtered by that sector.
    	if (sector.equals("ETF")) {
            queryData.Mode = 0;
            queryData.Type = "SECETF";
        }
    	else {
            queryData.Mode = 1;
            queryData.Type = "SECETF";
            queryData.Sector = sector;
    	}

    	AlanAPI.GetSelectTicker(queryData);
    	if (queryData.Count == 0) return;

		data = new TickerList();
		data.count = queryData.Count;
		data.tickers = new String[data.count];
		data.companies = new String[data.count];
    	// Each ticker needs its own GetTicker call to get its company name.
    	for (i = 0; i < queryData.Count; i++)
    	{
      		selectObject = new ALAN_TICKER();
      		selectObject.Ticker = queryData.Ticker[i];
      		AlanAPI.GetTicker(selectObject);
			data.tickers[i] = selectObject.Ticker;			
			data.companies[i] = selectObject.Company;			
    	}				
        
    	// Rows are replaced before subscribing because getPrice's updates are matched against
    	// these rows by ticker.
    	listAdapter.setTickers(data);
        subscribeTickers(data);
    }

    private void subscribeTickers(TickerList data) {
        if (data.count == 0) {
            return;
        }

        // Copies the tickers into the shared broadcast object that getPrice reads; the first price
        // fetch follows at once.
        tickerBroadcast.Count = data.count;
        for (int i = 0; i < data.count; i++) {
            tickerBroadcast.Ticker[i] = data.tickers[i];
        }

        AlanAPI.TickerBroadcast(tickerBroadcast);
        getPrice();
    }

    /**
     * Fetches one ticker's price synchronously; the adapter updates every row with that ticker and
     * forces a re-sort.
     */
    private void updateSinglePrice(String ticker) {
        ALAN_CURRENT_PRICE currentPrice = new ALAN_CURRENT_PRICE();
        currentPrice.Ticker = ticker;
        AlanAPI.GetCurrentPrice(currentPrice);

        if (listAdapter != null) {
            listAdapter.updatePrice(currentPrice);
        }
    }

    /**
     * Requests prices for all subscribed tickers in batches of 60 through one reused list, filling
     * slot position - offset and sending when the 60th slot is filled. Example with 130 tickers:
     * requests of 60 (updated 60), 60 (updated 120) and, after the loop, 10 (updated 130). The
     * adapter sorts only when updated reaches the total.
     */
    private void getPrice()
    {
        ALAN_CURRENT_PRICE_LIST priceList;
        int BULK_SIZE = 60;
        int offset;
        int position;
        int step;
        int tickerTotal;
        int tickerUpdated;
        boolean needWarning = false;

        priceList = new ALAN_CURRENT_PRICE_LIST();
        tickerTotal = tickerBroadcast.Count;
        priceList.Count = tickerTotal;
        step = 0;
        tickerUpdated = 0;
        offset = 0;

        for (position = 0; position < tickerTotal; position++) {
            if (step < BULK_SIZE) {
                priceList.CurrentPrice[position - offset].Ticker = tickerBroadcast.Ticker[position];
            }
            if (step == BULK_SIZE - 1) {
                priceList.Count = BULK_SIZE;
                AlanAPI.GetCurrentPriceList(priceList);
                tickerUpdated += BULK_SIZE;
                listAdapter.updatePrices(priceList, tickerTotal, tickerUpdated);
                offset += BULK_SIZE;
                // Set to -1 so the increment below restarts the next batch at slot 0.
                step = -1;

                if (priceList.NoData) {
                    needWarning = true;
                }
            }

            step++;
        }

        // step is always 0 to 59 here, so this remainder request always runs; with a multiple of
        // 60 tickers it goes out with Count 0, and the adapter ignores that.
        if (step < BULK_SIZE) {
            priceList.Count = step;
            AlanAPI.GetCurrentPriceList(priceList);
            tickerUpdated += step;
            listAdapter.updatePrices(priceList, tickerTotal, tickerUpdated);

            if (priceList.NoData) {
                needWarning = true;
            }
        }

        // One dialog and one timeout at a time: if the dialog is already showing, the running
        // timeout is left alone.
        if (needWarning == true) {
            if (loadingDialog == null) {
                loadingDialog = new StatusDialog(context, "資料讀取中，請稍後...");
                loadingDialog.setCancelable(false);
                loadingDialog.show2();
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler.postDelayed(timeoutRunnable, 30*1000);     // 30 seconds
            }
        }
    }

    /**
     * position indexes the adapter's sorted rows; that row and its position go to the frame
     * handler under code 0x1773.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
  	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            StockListAdapter.StockRow row;

            row = (StockListAdapter.StockRow) listAdapter.getItem(position);
            if (row == null) { return; }

            if (apFrameHandler != null) {
                StockListHelper.sendMessage(apFrameHandler, 0x1773, 0, position, row);
            }
		}
  	};

  	/**
  	 * Negative only closes the prompt and leaves the list as it is. Positive closes it and
  	 * reloads, unless release has already run.
  	 */
  	private class RetryDialogListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_NEGATIVE) {
                try {
                    dialog.cancel();
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            else {
                try {
                    dialog.dismiss();
                }
                catch (Exception ex) {

                }

                if (timeoutHandler == null) {
                    return;
                }

                // Retrying reloads the tickers and prices, then re-arms the 30 s timeout. The
                // loading dialog is shown again only if prices still have no data.
                getIndustryInfo();
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutHandler.postDelayed(timeoutRunnable, 30*1000);     // 30 seconds
            }
        }
    }

    /**
     * Returns the adapter's own row list, not a copy, in its current sort order; null after
     * release.
     */
    public ArrayList<StockListAdapter.StockRow> getListData() {
        if (listAdapter != null) {
            return listAdapter.getRows();
        }

        return null;
    }
}
