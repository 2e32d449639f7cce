/*
 * Shows a dialog for adding stocks to a stored trace list, in one of two modes chosen by the
 * constructor: a K-line selection keyed by condition, trace number and period, or a plain trace
 * table. Each constructor loads the stored entries into existingItems (upper grid), turns the
 * passed-in items into newItems (lower grid), builds and shows the views, then requests deal
 * prices for the passed-in stocks. Tapping cells numbers the selections, and toolbar messages
 * either move selected lower items up or delete selected upper items. The confirm button writes
 * existingItems back and calls BackupRestoreManager.backupByType. A StockService handler
 * registered at construction refreshes names when a name list update arrives, and dismiss removes
 * it.
 */
package com.syronex.ui.stksmart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronex.kernel.serviceapi.RELOAD_STOCK_NAME_LIST;
import com.syronex.kernel.serviceapi.RTStockDataInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STK_KLINESEL_ITEM;
import com.syronex.kernel.serviceapi.STK_TRACE_ITEM;
import com.syronex.kernel.serviceapi.STK_TRACE_TABLE_ITEM;
import com.syronex.kernel.serviceapi.STOCK_DEAL_PRICE;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkSmartApi;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.BackupRestoreManager;
import com.syronex.ui.etenwidget.ButtonDialogView;
import com.syronex.ui.etenwidget.search.ColumnTracker;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;
import java.util.Calendar;

public class StockTraceDialog extends AlertDialog {
	
	//this log tag using the class name as the value
	private final String logTag = this.getClass().getName();
	
	/**
	 * Evaluated once, when the class is initialized, from the ScreenScaleManager singleton;
	 * titleTextSize also drives the column width estimate in SelectionGrid.layoutColumns.
	 */
	private static final float titleTextSize = ScreenScaleManager.getInstance().getTextSize(16);
	private static final float smallTextSize = ScreenScaleManager.getInstance().getTextSize(12);
	
	/**
	 * Entries already stored for this trace, shown in the upper grid and written back on confirm.
	 * upperGrid holds this same list, and it is also handed to upperAdapter, so edits here show
	 * after notifyDataSetChanged.
	 */
	private ArrayList<StockItem> existingItems;
	/**
	 * Candidates passed to the constructor, shown in the lower grid; merged candidates are
	 * appended to existingItems as the same objects and also stay in this list.
	 */
	private ArrayList<StockItem> newItems;
	// UI views
	private LinearLayout contentLayout;
	private TextView titleView;
	private SelectionGrid upperGrid;
	private CategoryToolbar summaryView;
	private SelectionGrid lowerGrid;
	// event handler
	private Handler messageHandler;

	// adapters
	private StockGridAdapter upperAdapter;
	private StockGridAdapter lowerAdapter;
	/**
	 * Key under which the list is saved; both constructors also pass it to setupViews as the
	 * number used in the default title.
	 */
	private int traceNo;
	/**
	 * Set by the constructor and read by onConfirm to pick the save and backup path.
	 */
	private boolean isKLineMode;
	/**
	 * K-line period; only the K-line constructor sets it, so it stays 0 in trace-table mode.
	 */
	private int period;
	
	private ButtonDialogView menuDialog = null;
	private StockMessageHandler messageReceiver = null;
	/**
	 * Id returned by StockService.AddHandler and used to unregister in dismiss; -1 means not
	 * registered.
	 */
	private int serviceHandlerId = -1;
	
	private Context context = null;

	/**
	 * K-line mode: the existing entries come from the stored selection for conditionNo, traceNo
	 * and kAxis.
	 */
	public StockTraceDialog(Context context, int conditionNo,  int traceNo, int kAxis, 
			String traceName, ArrayList<STK_KLINESEL_ITEM> items, 	Selectable listener) {
		super(context);
		this.context = context; 
		StkSmartApi.InitialTraceDB(context);
		
		this.isKLineMode = true;
		this.traceNo = traceNo;
		this.period = kAxis;
		
		existingItems = new ArrayList<StockItem>();
		newItems = new ArrayList<StockItem>();
		
		if (messageReceiver == null) messageReceiver = new StockMessageHandler();
		if (serviceHandlerId == -1) serviceHandlerId = StockService.AddHandler(messageReceiver);
		
		this.loadKLineSelection(traceNo, conditionNo, kAxis, existingItems);

		// Order matters here: resolveKLineItems can remove blank-named entries from items, so
		// requestDealPrices, called last, only asks for the entries that remain. setupViews needs
		// both lists filled, because the grids and adapters are built on them.
		this.resolveKLineItems(items, newItems);
		// setup user interaction UI
		this.setupViews(context, traceNo, traceName);
		// subscribe stock data request
		this.requestDealPrices(items);
	}

    /**
     * Trace-table mode without a name; setupViews then builds the title from the condition name
     * for traceNo.
     */
    public StockTraceDialog(Context context, int traceNo, ArrayList<STK_TRACE_ITEM> items) {
    	this(context, traceNo, null, items);
    }

	/**
	 * Trace-table mode: the existing entries come from ReadTraceList for traceNo.
	 * resolveTraceItems drops nothing from items, so every passed-in stock gets a deal price
	 * request.
	 */
	public StockTraceDialog(Context context, int traceNo, String traceName, ArrayList<STK_TRACE_ITEM> items) {
		super(context);
		this.context = context; 
		
		//建立一個呈現追蹤標的的對話方塊
		StkSmartApi.InitialTraceDB(context);
		
		this.isKLineMode = false;
		this.traceNo = traceNo;

		existingItems = new ArrayList<StockItem>();
		newItems = new ArrayList<StockItem>();

		if (messageReceiver == null) messageReceiver = new StockMessageHandler();
		if (serviceHandlerId == -1) serviceHandlerId = StockService.AddHandler(messageReceiver);
		
		this.loadTraceList(traceNo, existingItems);

		this.resolveTraceItems(items, newItems);
		// setup user interaction UI
		this.setupViews(context, traceNo, traceName);
		// subscribe stock data request
		this.requestTraceDealPrices(items);
	}
	/**
	 * Sends deal price requests for the items' stock sequences in batches of at most 63, reusing
	 * one STOCK_DEAL_PRICE; 130 items give batches of 63, 63 and 4. Because the loop is a
	 * do-while, an empty list still sends one request with Count 0.
	 */
	private void requestDealPrices(ArrayList<STK_KLINESEL_ITEM> items) {
		final int maxSize = 63;
		int leftSize = items.size();
		int index = 0;
		// request deal prices for each 63 records
		STOCK_DEAL_PRICE dealPrice = new STOCK_DEAL_PRICE();
		dealPrice.ServiceID = 1;
		do {
			int itemCount = (leftSize < maxSize) ? leftSize : maxSize;

			dealPrice.Count = (short)itemCount;
			dealPrice.ReqFlag = true;
			// index runs on across batches, so each batch fills StkSeq from slot 0 with the next
			// items; the break only stops reads past the end of the list.
			for (int i=0; i < dealPrice.Count; ++i, ++index) {
				if (index < items.size()) {
					STK_KLINESEL_ITEM item = items.get(index);
					dealPrice.StkSeq[i] = item.stockSeq;
				} else
					break;
			}
			RTStockDataInfo.GetStockDealPrice(dealPrice);			
			leftSize -= itemCount;
			
		} while (index < items.size());
		
	}

	/**
	 * Looks up each item's name. Items that are found and not deleted become StockItems in
	 * dstList, with seqNo holding the service ID, seqCount the stock sequence, priceChange the
	 * trace date, flagCode the trace price and status the period. A missing name is logged and
	 * makes the result false, but the loop goes on.
	 */
	private boolean resolveKLineItems(ArrayList<STK_KLINESEL_ITEM> items, ArrayList<StockItem> dstList) {
		boolean success = true;
		// stocks whose names need reloading
		RELOAD_STOCK_NAME_LIST reloadStockList = null;
		int count = items.size();
		for (int i=0; i < count; ++i) {
			STK_KLINESEL_ITEM item = items.get(i);

			STOCK_NAME_INFO stkInfo = new STOCK_NAME_INFO();
			stkInfo.ServiceID = (byte) item.serviceID;
			stkInfo.StockSeq = item.stockSeq;
			if (RTStockNameInfo.GetStockNameInfo(stkInfo) && stkInfo.StockName.StockDel != 1) {
				String stockName = String.valueOf(stkInfo.StockName.StockName).trim();
				// reload names of type 1 stocks, maximum 256 each time
				if (stkInfo.StockName.StockType == 1) {
					// Type 1 stocks are queued for a name reload under service ID 1 and kept even
					// with a blank name; any queue left over is sent after the loop.
					if (reloadStockList == null) {
						reloadStockList = new RELOAD_STOCK_NAME_LIST();
						reloadStockList.ServiceID = 1;
						reloadStockList.StockSeq[0] = stkInfo.StockSeq;
						reloadStockList.Count = 1;
					} else {
						reloadStockList.StockSeq[reloadStockList.Count++] = stkInfo.StockSeq;
					}
					// Flushes a full batch of 256 and resets Count, so the next stock goes into
					// slot 0 again.
					if (reloadStockList != null && reloadStockList.Count >=256) {
						RTStockNameInfo.ReloadStockNameList(reloadStockList);
						reloadStockList.clear();
						reloadStockList.Count = 0;
					}
				} else {
					// skip invalid stock name
					if ( stockName.length() <= 0 ){
						// Other stocks with a blank name are removed from the caller's list
						// itself; i and count step back so the element shifted into slot i is not
						// skipped.
						items.remove(item);
						--i;
						--count;
						continue;
					}
				}
				StockItem listItem = new StockItem();
				listItem.seqNo = item.serviceID;
				listItem.seqCount = item.stockSeq;
				listItem.priceChange = item.traceDate;
				listItem.flagCode = item.tracePrice;
				listItem.status = this.period;

				// Stored untrimmed; the trimmed copy above is only used for the blank check.
				listItem.stockName =  String.valueOf(stkInfo.StockName.StockName);
			
				// add stock item to list
				dstList.add(listItem);

			} else {
				AppLog.logError(logTag, String.format("Cannot find StockName: (%d,%d)", stkInfo.ServiceID, stkInfo.StockSeq));
				success = false;
			}
		}
		if (reloadStockList != null && reloadStockList.Count > 0)
			RTStockNameInfo.ReloadStockNameList(reloadStockList);
		return success;
	}

	/**
	 * Reads the stored K-line selection and resolves it into dstList; nothing is added when the
	 * read returns 0 or less.
	 */
	private void loadKLineSelection(int traceNo, int conditionNo, int kAxis, ArrayList<StockItem> dstList) {
		
		ArrayList<STK_KLINESEL_ITEM> traceList = new ArrayList<STK_KLINESEL_ITEM>();
		int readCount = StkSmartApi.ReadKLineSelList(conditionNo, traceNo, kAxis, traceList);
		if ( readCount > 0 ){
			this.resolveKLineItems(traceList, dstList);
		}
		
	}

	
	/**
	 * Uses the same 63-per-request batching as requestDealPrices, written as a countdown. For 130
	 * items leftSize becomes 63 with 67 remaining, then 63 with 4 remaining, then 4, and the loop
	 * returns once nothing remains. An empty list sends one request with Count 0 and returns.
	 */
	private void requestTraceDealPrices(ArrayList<STK_TRACE_ITEM> items) {
		final int maxSize = 63;
		int leftSize = items.size();
		int index = 0;
		// request deal prices for each 63 records
		STOCK_DEAL_PRICE dealPrice = new STOCK_DEAL_PRICE();
		dealPrice.ServiceID = 1;
		while (true) {
			int remaining;
			if (leftSize > maxSize) {
				remaining = leftSize - maxSize;
				leftSize = maxSize;
			} else {
				remaining = 0;
			}

			dealPrice.Count = (short)leftSize;
			dealPrice.ReqFlag = true;
			// index is never reset, so each batch carries on where the previous one stopped.
			for (int i=0; i < dealPrice.Count; ++i, ++index) {
				STK_TRACE_ITEM item = items.get(index);
				dealPrice.StkSeq[i] = item.stockSeq;
			}
			RTStockDataInfo.GetStockDealPrice(dealPrice);			
			
			if (remaining <= 0)
				return;
			leftSize = remaining;
		}
		
	}

	/**
	 * Fills dstList only when ReadTraceList reports success.
	 */
	private void loadTraceList(int traceNo, ArrayList<StockItem> dstList) {
		ArrayList<STK_TRACE_ITEM> traceList = new ArrayList<STK_TRACE_ITEM>();
		if (StkSmartApi.ReadTraceList(traceNo, traceList))
			this.resolveTraceItems(traceList, dstList);
	}
	
	/**
	 * Works like resolveKLineItems but without removing blank names and without setting status, so
	 * every found, non-deleted item is kept and the caller's list is left unchanged. Type 1 stocks
	 * are batched for name reload the same way, 256 per call.
	 */
	private boolean resolveTraceItems(ArrayList<STK_TRACE_ITEM> items, ArrayList<StockItem> dstList) {
		boolean success = true;
		// stocks whose names need reloading
		RELOAD_STOCK_NAME_LIST reloadStockList = null;
		for (STK_TRACE_ITEM item : items) {
			
			STOCK_NAME_INFO stkInfo = new STOCK_NAME_INFO();
			stkInfo.ServiceID = (byte) item.serviceID;
			stkInfo.StockSeq = item.stockSeq;
			if (RTStockNameInfo.GetStockNameInfo(stkInfo) && stkInfo.StockName.StockDel != 1) {
				// reload names of type 1 stocks, maximum 256 each time
				if (stkInfo.StockName.StockType == 1) {
					if (reloadStockList == null) {
						reloadStockList = new RELOAD_STOCK_NAME_LIST();
						reloadStockList.ServiceID = 1;
						reloadStockList.StockSeq[0] = stkInfo.StockSeq;
						reloadStockList.Count = 1;
					} else {
						reloadStockList.StockSeq[reloadStockList.Count++] = stkInfo.StockSeq;
					}
					if (reloadStockList != null && reloadStockList.Count >=256) {
						RTStockNameInfo.ReloadStockNameList(reloadStockList);
						reloadStockList.Count = 0;
					}
				}
				StockItem listItem = new StockItem();
				listItem.seqNo = item.serviceID;
				listItem.seqCount = item.stockSeq;
				listItem.priceChange = item.traceDate;
				listItem.flagCode = item.tracePrice;
				listItem.stockName = String.valueOf(stkInfo.StockName.StockName);
				// add stock item to list
				dstList.add(listItem);
				
			} else {
				AppLog.logError(logTag, String.format("Cannot find StockName: (%d,%d)", stkInfo.ServiceID, stkInfo.StockSeq));
				success = false;
			}
		}
		if (reloadStockList != null && reloadStockList.Count > 0)
			RTStockNameInfo.ReloadStockNameList(reloadStockList);
		return success;
	}
	
	/**
	 * Builds the two-half layout, wires the toolbar handler and both adapters, shows the dialog
	 * and installs the button-frame view as window content. The conditionNo parameter receives
	 * traceNo from both constructors.
	 */
	private void setupViews(Context context, int conditionNo, String traceName) {
		if(menuDialog == null){
			menuDialog = new ButtonDialogView(context);
		}
		menuDialog.setMenuTitle("加入追蹤");
		// root layout view
		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		// get default name as title
		String title = null;
		boolean hasTraceName = false;
		// A non-empty traceName is shown as is; otherwise the condition name is looked up and
		// shown after a fixed label and the number.
		if (traceName != null && !traceName.isEmpty()) {
			title = traceName;
			hasTraceName = true;
		}else {
			StkSmartApi staSmartApi = new StkSmartApi(context);
			title = staSmartApi.GetConditionName(conditionNo);
		} 
		
		// Height 0 with weight 1 on both halves makes them share the vertical space equally; the
		// same params object is set on both.
		LinearLayout.LayoutParams arglp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f);
		
		// upper traced list
		
		// split the dialog into two equal halves
		LinearLayout topSubLayout= new LinearLayout(context);
		topSubLayout.setOrientation(LinearLayout.VERTICAL);
		topSubLayout.setLayoutParams(arglp);
		this.contentLayout.addView(topSubLayout);
		
		LinearLayout popbarsubLayout = new LinearLayout(context);
		popbarsubLayout.setOrientation(LinearLayout.VERTICAL);
		popbarsubLayout.setLayoutParams(arglp);
		this.contentLayout.addView(popbarsubLayout);

		// title text
		this.titleView = new TextView(context);
		this.titleView.setTextColor(Color.WHITE);
		if (hasTraceName){
			this.titleView.setText(title);
		}else {
			this.titleView.setText("寶鑑" + conditionNo + ":" + title);
		}
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,titleTextSize);
		LinearLayout.LayoutParams lpTitle = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		topSubLayout.addView(this.titleView, lpTitle);
		this.upperGrid = new SelectionGrid(context, true, existingItems);
		LinearLayout.LayoutParams lpUpper = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		topSubLayout.addView(this.upperGrid, lpUpper);
		
		// summary view
		// define message handler
		this.messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					if (msg.arg1 == 2) mergeNewItems();
					else if (msg.arg1 == 3) removeSelectedItems();
				} 
				else if ( msg.what == 1 ){
					upperGrid.layoutColumns();
				}
				else if( msg.what == 2 ){
					lowerGrid.layoutColumns();
				}
				super.handleMessage(msg);
			}
		};
		this.summaryView = new CategoryToolbar(context,titleTextSize);
		this.summaryView.setHandler(this.messageHandler);
		LinearLayout.LayoutParams lpSummary = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		popbarsubLayout.addView(this.summaryView, lpSummary);

		// lower candidate list
		this.lowerGrid = new SelectionGrid(context, false, newItems);
		// The drawable is looked up by name at run time; getIdentifier returns 0 when no such
		// drawable exists, and setBackgroundResource(0) leaves the grid without a background.
		int resourceId = context.getResources().getIdentifier("ieditb01", "drawable", context.getPackageName());
		this.lowerGrid.setBackgroundResource(resourceId);
		LinearLayout.LayoutParams lpLower = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		popbarsubLayout.addView(this.lowerGrid, lpLower);
		
		// setup adapters to both grids
		this.upperAdapter = new StockGridAdapter(context, true, messageHandler, existingItems);
		// Each adapter is set before its grid's layoutColumns, which casts getAdapter() to
		// StockGridAdapter.
		this.upperGrid.setAdapter(this.upperAdapter);
		this.upperGrid.layoutColumns();
		this.lowerAdapter = new StockGridAdapter(context, false, messageHandler, newItems);
		this.lowerGrid.setAdapter(this.lowerAdapter);
		this.lowerGrid.layoutColumns();
		// update count of resutls
		this.summaryView.setAddEnabled(false);
		this.summaryView.setDeleteEnabled(false);
		this.summaryView.setResultCount(newItems.size());

		// show() comes first because AlertDialog builds its own layout while showing; setting
		// menuDialog as content afterwards puts it in place of that layout.
		this.show();
		Window window = this.getWindow();
		
		menuDialog.setTwoButton(true);
		menuDialog.setPositiveBtnText("確定");
		menuDialog.setNegativeBtnText("取消");
		menuDialog.setView(contentLayout);
		menuDialog.build();
		window.setContentView(menuDialog);
		// Saving comes before dismiss, so the data is written before the service handler is
		// removed.
		menuDialog.setPositiveBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// save the traced list
				StockTraceDialog.this.onConfirm();
				StockTraceDialog.this.dismiss();
			}
		});
		menuDialog.setNegativeBtnOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				StockTraceDialog.this.dismiss();
			}
		});
	}

	// merge selected new items into existing items
	private void mergeNewItems() {
		// collect selected items from newItems
		ArrayList<StockItem> prevItems = new ArrayList<StockItem>();
		// Collects the selected candidates and clears their selection numbers;
		// lowerGrid.clearSelection only resets the counter, so resetting pushCount here keeps the
		// two in step.
		for (StockItem item : newItems) {
			if (item.pushCount > 0) {
				prevItems.add(item);
				item.pushCount = 0;
			}
		}
		this.lowerGrid.clearSelection();
		// merge prevItems to existingItems
		for (StockItem item : prevItems) {
			// check item in existingItems ?
			int index = 0;
			// A candidate matches an existing entry when both seqNo and seqCount are equal; when
			// nothing matches, index ends at size and is then turned into -1.
			for (index = 0; index < this.existingItems.size(); ++index) {
				StockItem it = this.existingItems.get(index);
				// check seqNo & seqCount
				if (item.seqNo == it.seqNo && item.seqCount == it.seqCount)
					break;
			}
			if (index >= this.existingItems.size())
				index = -1;
			// A duplicate gets a confirm dialog, which does not block, so the loop, the adapter
			// refresh and the button update below all run before the user answers. A new key has
			// the candidate object itself appended, so that object is shared by both lists.
			if (index > -1) {
        		String message = String.format("已有商品[%s]，是否更新為最新追蹤日/追蹤價？", item.stockName);
        		// item already exists, confirm to update it with the new trace price
        		Context context = this.context;
        		if( context == null ){
        			context = this.getContext();
        		}
        		try{
        		final int existingIndex = index;
           		new AlertDialog.Builder(context)
            		.setMessage(message)
            		.setPositiveButton("確定", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							StockItem existItem = existingItems.get(existingIndex);
							// A trace date of 0 makes the next save stamp today's date; the trace
							// price is copied from the first candidate with the same key.
							existItem.priceChange = 0;
							for (StockItem newItem : newItems) {
								if (existItem.seqNo == newItem.seqNo && existItem.seqCount == newItem.seqCount) {
									existItem.flagCode = newItem.flagCode;
									break;
								}
							}
						}
					})
            		.setNegativeButton("取消", null)
            		.setCancelable(false)
            		.show();
        		}
        		catch(Exception e){
        			AppLog.logError(logTag, e.getLocalizedMessage());
        		}
				
			} else
				existingItems.add(item);
		}
		
		// notify adapter 
		this.upperAdapter.notifyDataSetChanged();
		// re-layout columns
		this.upperGrid.layoutColumns();
		// update lower list
		this.lowerAdapter.notifyDataSetChanged();
		// disable add button
		this.summaryView.setAddEnabled(false);
	}
	
	/**
	 * Deletes every selected entry from existingItems, walking from the end so removals do not
	 * shift entries not yet visited. It then clears all selections in both grids and disables both
	 * buttons.
	 */
	private void removeSelectedItems() {
		// clear removed items from existingItems
		for (int di=existingItems.size()-1; di >= 0; --di) {
			StockItem item = existingItems.get(di);
			if (item.pushCount > 0) {
				item.pushCount = 0;
				existingItems.remove(di);
			}
		}
		this.upperGrid.clearSelection();
		// notify adapter 
		this.upperAdapter.notifyDataSetChanged();
		// re-layout columns
		this.upperGrid.layoutColumns();
		// update lower list
		for (StockItem item : newItems)
			item.pushCount = 0;
		this.lowerGrid.clearSelection();
		this.summaryView.setAddEnabled(false);
		this.lowerAdapter.notifyDataSetChanged();
		this.summaryView.setDeleteEnabled(false);
	}
	
	/**
	 * Writes existingItems for the current mode, then calls backupByType with the code that goes
	 * with that mode.
	 */
	public void onConfirm() {
		if (existingItems.size() < 0) return;
		// save to trace
		if (isKLineMode) {			
			saveKLineSelection();
			BackupRestoreManager.backupByType(this.context, 12, null);
		} else {
			saveTraceTable();
			BackupRestoreManager.backupByType(this.context, 2, null);
		}
	}
	
	/**
	 * Converts each existing entry back to a STK_KLINESEL_ITEM with this dialog's period and saves
	 * the whole list under traceNo. Today is encoded as year*10000 + month*100 + day, with
	 * Calendar.MONTH shifted by one since it counts from 0, so year Y, month M, day D give
	 * YYYYMMDD. Entries whose trace date is 0, new or confirmed for update, get that value.
	 */
	private void saveKLineSelection() {
		ArrayList<STK_KLINESEL_ITEM> klSelItems = new ArrayList<STK_KLINESEL_ITEM>();
		Calendar calendar = Calendar.getInstance();
		int dateNow = calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100 + calendar.get(Calendar.DAY_OF_MONTH);
		for (StockItem item : existingItems) {
			STK_KLINESEL_ITEM klSelItem = new STK_KLINESEL_ITEM();
			klSelItem.period = this.period;
			klSelItem.serviceID = item.seqNo;
			klSelItem.stockSeq = item.seqCount;
			klSelItem.tracePrice = item.flagCode;
			klSelItem.traceDate = item.priceChange;
			// use today as trace date for new items
			if( item.priceChange == 0)
					klSelItem.traceDate = dateNow;
			klSelItems.add(klSelItem);
		}
		StkSmartApi.SaveKLineSelList(this.traceNo, this.period, klSelItems);
	}
	
	/**
	 * Does the same conversion for trace-table mode and adds a table record. Its name is the title
	 * text as displayed, including the label prefix when no trace name was given. Its date is
	 * today as yyyy/MM/dd with a 00:00 time, and its count is the number of entries saved.
	 */
	private void saveTraceTable() {
		ArrayList<STK_TRACE_ITEM> traceList = new ArrayList<STK_TRACE_ITEM>();
		Calendar calendar = Calendar.getInstance();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
		int today = year * 10000 + month * 100 + dayOfMonth;
		for (StockItem item : existingItems) {
			STK_TRACE_ITEM traceItem = new STK_TRACE_ITEM();
			traceItem.serviceID = item.seqNo;
			traceItem.stockSeq = item.seqCount;
			traceItem.tracePrice = item.flagCode;
			traceItem.traceDate = item.priceChange;

			// set first saved date as today
			if( item.priceChange == 0)
				traceItem.traceDate = today;
			traceList.add(traceItem);
		}
		STK_TRACE_TABLE_ITEM tableItem = new STK_TRACE_TABLE_ITEM();
		tableItem.traceNo = this.traceNo;
		tableItem.traceName = this.titleView.getText().toString();
		tableItem.traceDate = String.format("%04d/%02d/%02d 00:00", year, month, dayOfMonth);
		tableItem.traceCount = traceList.size();
		StkSmartApi.SaveTraceTable(false, tableItem, traceList, false);
	}

  @Override
  public void dismiss() {
	  // Unregisters the service handler before closing, so no more stock messages reach this
	  // dialog; both buttons close the dialog through this method.
	  StockService.RemoveHandler(serviceHandlerId);
	  messageReceiver = null;
	  super.dismiss();
  }

  /**
   * arg1 packs a service ID and a message ID, which StockMessage splits apart; only message 1074
   * of service 1 is acted on, refreshing names from RTStockNameInfo.
   */
  class StockMessageHandler extends Handler {
      @Override
      public void handleMessage(Message msgData) {
      	int serviceID = StockMessage.GetServiceID(msgData.arg1);
      	int messageID = StockMessage.GetMessageID(msgData.arg1);

      	switch (serviceID) {
      		case 1:
      			if (messageID == 1074) {	// stock name list updated
      				// update stock names at view
      				if (StockTraceDialog.this.existingItems != null) {
      					// Existing entries that already have a name are left alone, and blank ones
      					// are filled unless the stock is deleted or of type 1. The candidates
      					// below are all refreshed, named or not.
      					for (StockItem item : existingItems) {
      						// skip items that already have a name
      						if (!item.stockName.isEmpty() && item.stockName.length() > 0 )
      							continue;
    						STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
    						stockNameInfo.ServiceID = (byte)item.seqNo;
    						stockNameInfo.StockSeq = item.seqCount;
      						if (RTStockNameInfo.GetStockNameInfo(stockNameInfo)) {
      							if ( stockNameInfo.StockName.StockDel == 1 )
      								continue;
      							if ( stockNameInfo.StockName.StockType != 1 ){
      								item.stockName =  String.valueOf(stockNameInfo.StockName.StockName);
      							}
      						}
      					}
    					StockTraceDialog.this.upperAdapter.notifyDataSetChanged();
    					StockTraceDialog.this.upperGrid.layoutColumns();
      				}
      				if (StockTraceDialog.this.newItems != null) {
      					for (StockItem item : newItems) {
      						STOCK_NAME_INFO stockNameInfo = new STOCK_NAME_INFO();
      						stockNameInfo.ServiceID = (byte)item.seqNo;
      						stockNameInfo.StockSeq = item.seqCount;
      						if (RTStockNameInfo.GetStockNameInfo(stockNameInfo)) {
      							if ( stockNameInfo.StockName.StockDel == 1 )
      								continue;
      							if ( stockNameInfo.StockName.StockType != 1 ){
      								item.stockName =  String.valueOf(stockNameInfo.StockName.StockName);
      							}
      						}
      					}
      					StockTraceDialog.this.lowerAdapter.notifyDataSetChanged();
      					StockTraceDialog.this.lowerGrid.layoutColumns();
      				}
      			}
      			break;
      	}
      }
  };
	
	/**
	 * GridView over a StockItem list it shares with its owner, where tapping toggles selection;
	 * each item's pushCount holds its 1-based selection order, and 0 means unselected.
	 */
	public class SelectionGrid extends GridView implements AdapterView.OnItemClickListener {

		private ArrayList<StockItem> items;
		/**
		 * Number of items currently selected, which is also the highest pushCount in items.
		 */
		private int selectionCount = 0;
		private boolean isUpperList = false;
		/**
		 * Column width in pixels; layoutColumns first estimates it from the names, then replaces
		 * it with the actual column width.
		 */
		private int itemWidth = 70;
		private int numColumns = 3;
		
		
		/**
		 * Fills the shape, then draws its outline inset by half the stroke width so that the
		 * stroke, which is centred on the path, is not cut off at the edges.
		 */
		public class RoundedStrokeDrawable extends ShapeDrawable {
			private final Paint fillPaint;
			private final Paint strokePaint;
			private final int strokeWidth;
			private Rect clipRect;
			
			/**
			 * fillPaint starts as a copy of the drawable's own paint, and strokePaint copies
			 * fillPaint, changing only style, width and color.
			 */
			public RoundedStrokeDrawable(Shape s, int color, int strokeColor, int strokeWidth) {
				super(s);
				this.fillPaint = new Paint(this.getPaint());
				this.fillPaint.setColor(color);
				this.strokePaint = new Paint(this.fillPaint);
				this.strokePaint.setStyle(Paint.Style.STROKE);
				this.strokePaint.setStrokeWidth(strokeWidth);
				this.strokePaint.setColor(strokeColor);
				this.strokeWidth = strokeWidth;
			}
			@Override
			protected void onDraw(Shape shape, Canvas canvas, Paint paint) {
				// The clip bounds are captured on the first draw and reused for every later one,
				// so the shape keeps the size it had then.
				if (clipRect == null) {
					this.clipRect = new Rect();
					canvas.getClipBounds(this.clipRect);
				}
				// draw background
				shape.resize(this.clipRect.right, this.clipRect.bottom);
				shape.draw(canvas, this.fillPaint);
				// draw stroke
				final Matrix mat = new Matrix();
				// Maps the full rectangle onto one inset by strokeWidth/2 on each side: with
				// strokeWidth 1 and a 200x100 clip, the outline spans 0.5 to 199.5 across and 0.5
				// to 99.5 down.
				mat.setRectToRect(
					new RectF(0.0f, 0.0f, this.clipRect.right, this.clipRect.bottom),
					new RectF(this.strokeWidth / 2f, this.strokeWidth / 2f,
						this.clipRect.right - this.strokeWidth / 2f,
						this.clipRect.bottom - this.strokeWidth / 2f),
						Matrix.ScaleToFit.FILL);
				canvas.concat(mat);
				shape.draw(canvas, this.strokePaint);
			}
		}
		
		public SelectionGrid(Context context, boolean isUpperList, ArrayList<StockItem> items) {
			super(context);
			this.isUpperList = isUpperList;
			this.items = items;
			if (isUpperList) {
				// Radii are x,y pairs for top-left, top-right, bottom-right and bottom-left, so
				// only the top corners are rounded, by 10; the upper grid gets a transparent fill
				// with a white 1-pixel outline.
				RoundRectShape rect = new RoundRectShape(
						new float[] { 10, 10, 10, 10, 0, 0, 0, 0 },
						null,
						null);
				this.setBackgroundDrawable(new RoundedStrokeDrawable(rect, Color.TRANSPARENT, Color.WHITE, 1));
			}
			// add click event listener
			setOnItemClickListener(this);
		}
		
		/**
		 * Sizes the columns to fit the widest name. A null or empty list returns early and keeps
		 * the previous column setup. An adapter must already be set, since getAdapter() is cast.
		 */
		protected void layoutColumns() {
			if (this.items == null)
				return;
			if(this.items.size() == 0 ){
				return;
			}
			int size = this.items.size();
			int maxLen = 0;
			for( int i = 0; i < size; i ++ ){
				StockItem  item = this.items.get(i);
				String szStkName = item.stockName.trim();
				int max = szStkName.length();
				boolean hasAlpha = false;
				float iWidth = 0.0f;
				// Width is counted in character cells: ASCII letters, digits and '-' count half,
				// and everything else counts one. If any half-width character occurs, half a cell
				// is added before truncation, so "AB12" gives 2.0 + 0.5 = 2.5, truncated to 2, and
				// "X-1" gives 1.5 + 0.5 = 2.
				for (int j = 0; j < max; j++) {
					char c = szStkName.charAt(j);
					//在文字中加入字母填充
					int lc = c - 'a';
					int uc = c - 'A';
					if ((lc >= 0 && lc < 26) || (uc >= 0 && uc < 26) || Character.isDigit(c) || c == '-') {
						iWidth = (float) (iWidth + 0.5);
						hasAlpha = true;
					} else {
						iWidth += 1.0f;
					}
				}
				//採用空格填充方式
				if (hasAlpha) {
					iWidth = (float) (iWidth + 0.5);
				}
				int iLen = (int) iWidth;
				if( iLen > maxLen )
					maxLen = iLen;
			}
			StockGridAdapter adapter = (StockGridAdapter)this.getAdapter();
			adapter.setTextSizes(StockTraceDialog.titleTextSize, StockTraceDialog.smallTextSize);
			//1-字元填充
			this.itemWidth = (int) ((maxLen + 1) * titleTextSize) + 8;
			// Before the first layout the grid has no measured width, so the column math waits for
			// a one-shot global layout listener, which removes itself on its first call.
			if (this.getMeasuredWidth() == 0) {
				final ViewTreeObserver viewTreeObserver = this.getViewTreeObserver();
			    if (viewTreeObserver.isAlive()) {
			        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			            @Override
			            public void onGlobalLayout() {
			                SelectionGrid.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							// re-layout columns
							if (itemWidth == 0)
								numColumns = 1;
							else
								numColumns = SelectionGrid.this.getMeasuredWidth() / itemWidth;
							// The column count is clamped to 1..3, then the measured width is
							// split evenly, so a 700 px grid with a 208 px estimate gets 3 columns
							// of 233 px.
							if (numColumns <= 0)
								numColumns = 1;
							else if (numColumns >= 3)
								numColumns = 3;
							SelectionGrid.this.setNumColumns(numColumns);
							itemWidth = SelectionGrid.this.getMeasuredWidth() / numColumns;
							SelectionGrid.this.setColumnWidth(itemWidth);
							final int mColumnCount = numColumns;
							final int mCurrentCategory = 0;
							final int mHotSpotCount = ((StockGridAdapter)SelectionGrid.this.getAdapter()).getCount();
							// Reports category 0, the column count and the adapter's item count to
							// ColumnTracker, then lets the adapter compute item heights for the
							// final width.
							ColumnTracker.updateColumnInfo(mCurrentCategory, mColumnCount, mHotSpotCount);
							// calculate height of each item
							((StockGridAdapter)SelectionGrid.this.getAdapter()).measureItems(itemWidth);
			            }
			        });
			    }
			} else {
				// re-layout columns
				if (itemWidth == 0)
					numColumns = 1;
				else
					numColumns = this.getMeasuredWidth() / itemWidth;
				// Same computation as in the listener, run at once because the width is already
				// known.
				if (numColumns <= 0)
					numColumns = 1;
				else if (numColumns >= 3)
					numColumns = 3;
				this.setNumColumns(numColumns);
				itemWidth = this.getMeasuredWidth() / numColumns;
				this.setColumnWidth(itemWidth);
				final int mColumnCount = numColumns;
				final int mCurrentCategory = 0;
				final int mHotSpotCount = ((StockGridAdapter)this.getAdapter()).getCount();
				ColumnTracker.updateColumnInfo(mCurrentCategory, mColumnCount, mHotSpotCount);
				// calculate height of each item
				((StockGridAdapter)this.getAdapter()).measureItems(itemWidth);
			}
		}

		/**
		 * Toggles one cell. Selecting gives it the next number; deselecting item k sets it to 0
		 * and moves every later number down by one, so with A=1, B=2, C=3, tapping B leaves A=1,
		 * C=2 and selectionCount 2. The upper grid drives the delete button and the lower grid the
		 * add button.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// update item
			if (items.get(position).pushCount <= 0)
			    items.get(position).pushCount = ++selectionCount;
			else {
				// remove item from selections
				int srcCount = items.get(position).pushCount;
				items.get(position).pushCount = 0;
				// fix the rest of selected items
				for (StockItem item : items) {
					if (item.pushCount >= srcCount)
						--item.pushCount;
				}
				--selectionCount;
			}
			// update delete button if selection changed
			if (this.isUpperList)
				StockTraceDialog.this.summaryView.setDeleteEnabled(selectionCount > 0);
			else
				StockTraceDialog.this.summaryView.setAddEnabled(selectionCount > 0);
			((StockGridAdapter)this.getAdapter()).notifyDataSetChanged();
		}

		/**
		 * Resets only the counter; callers must reset each item's pushCount themselves, as
		 * mergeNewItems and removeSelectedItems do.
		 */
		public void clearSelection() {
			this.selectionCount = 0;
		}
		
	}
	
	/**
	 * Declares no members; the K-line constructor takes one as its last argument.
	 */
	public interface Selectable {

	}
}
