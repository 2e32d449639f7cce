/*
 * Lists stocks as StockChartPanel rows, one for each sequence in tickerSeqs, and subscribes quotes
 * only for the rows on screen. loadTickers and refreshTickers fetch the ticker list for the
 * current trend through AlanAPI. They turn its stock IDs into sequences under service 1 with
 * RTStockNameInfo and reattach the adapter. The scroll listener records the visible range and
 * calls subscribeVisible on the first report or once scrolling goes idle. subscribeVisible cancels
 * the previous filter and sends one for the visible sequences. uiHandler reloads or resubscribes
 * on StockService messages, and window visibility drops or restores the handler.
 */
package com.syronex.ui.stkchart;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.syronex.kernel.alanservicedata.ALAN_TICKER_TW_LIST;
import com.syronex.kernel.alanservicedata.AlanAPI;
import com.syronex.kernel.common.StockBroadcastFilter;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_ID_TO_SEQ;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;

import java.util.ArrayList;
import java.util.Arrays;

public class StockListView extends ListView {

	/**
	 * A single filter reused by every subscribe and cancel. clearSubscription depends on it still
	 * holding the last list that was sent.
	 */
	private StockBroadcastFilter[] filterArray = new StockBroadcastFilter[1];
	private int handlerId = Integer.MIN_VALUE;
	private long filterValue = 0x1000080FFL;
	
	private Handler outHandler = null;
	private TickerListAdapter adapter = new TickerListAdapter();
	
	private int bkColor = 0xff000000;
	private float textSize1 = 16.0f, textSize2 = 16.0f, textSize3 = 16.0f, textSize4 = 16.0f;

	/**
	 * Mirrors window visibility. While it is false, register and unregister do nothing.
	 */
	private boolean registered = true;
	private ArrayList<Integer> tickerSeqs;
	/**
	 * The sequences currently covered by the filter, in row order starting at firstVisible.
	 */
	private ArrayList<Integer> subscribedSeqs;
	
	private int serviceID = 0;
	private int stockSeq = 0;
	private int trend = 1;
	
	/**
	 * Set when the visible range changes while scrolling, and acted on once the scroll state goes
	 * idle.
	 */
	private boolean refreshPending = false;
	private int firstVisible = 0, visibleCount = 0;

	private Context context;
	
	public StockListView(Context context) {
		this(context, null);
	}
	
	public StockListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		
		tickerSeqs = new ArrayList<Integer>();
		adapter = new TickerListAdapter();
		subscribedSeqs = new ArrayList<Integer>();
		this.handlerId = StockService.AddHandler(uiHandler);
		filterArray[0] = new StockBroadcastFilter();
		// Starts with room for ten IDs. subscribeVisible enlarges the array when more rows are
		// visible.
		filterArray[0].nStkIDList = new int[10];
		
		this.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// idle state changed
				if (scrollState == SCROLL_STATE_IDLE) {
					if (refreshPending == true) {
						subscribeVisible();
						refreshPending = false;
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				if (visibleItemCount > 0) {
					// listview changed
					if ((firstVisible != firstVisibleItem) || (visibleCount != visibleItemCount)) {
						refreshPending = true;
					}
					
					firstVisible = firstVisibleItem;
					visibleCount = visibleItemCount;
					
					// Subscribes at once rather than waiting for an idle state when nothing is
					// subscribed yet, for example right after a load.
					if ((subscribedSeqs.size() == 0) && (tickerSeqs.size() > 0) && (visibleCount > 0)) {
						// first time
						subscribeVisible();
					}
				}
			}
			
		});
	}
	
	public void setBkColor(int color) {
		if (this.bkColor != color) {
			this.bkColor = color;
			this.setBackgroundColor(this.bkColor);
		}
	}
	
	public void setHandler(Handler handler) {
		this.outHandler = handler;
	}
	
	public void setMetrics(float textSize1, float textSize2, float textSize3, float textSize4) {
		this.textSize1 = textSize1;
		this.textSize2 = textSize2;
		this.textSize3 = textSize3;
		this.textSize4 = textSize4;
	}
	
	public void setService(int serviceID, int stockSeq) {
		this.serviceID = serviceID;
		this.stockSeq = stockSeq;
	}
	
	public void setTrend(int trend) {
		this.trend = trend;
	}
	
	public void loadTickers() {
		// the rows of another list: the old ones' quotes are dropped, so the first scroll report
		// subscribes the new visible rows
		clearSubscription();
		if (tickerSeqs.size() > 0) {
			tickerSeqs.clear();
		}
		
		ALAN_TICKER_TW_LIST tickerList = new ALAN_TICKER_TW_LIST();
		// OperType is true here, while refreshTickers uses false.
		tickerList.Trend = this.trend;
		tickerList.OperType = true;
		AlanAPI.GetTickerTWList(tickerList);
		
		if (tickerList.Count > 0) {
				STOCK_ID_TO_SEQ stockIDToSeqTicker = new STOCK_ID_TO_SEQ();
				stockIDToSeqTicker.ServiceID = 1;
				stockIDToSeqTicker.NoSort = true;
				stockIDToSeqTicker.Count = tickerList.Count;
				
				for (int i = 0; i < stockIDToSeqTicker.Count; i++) {
					stockIDToSeqTicker.StockID[i] = tickerList.Ticker[i];
				}
				
				// StockID轉seq
				RTStockNameInfo.GetStockIDToSeq(stockIDToSeqTicker);
				
				for (int i = 0; i < stockIDToSeqTicker.Count; i++) {
					// Sequences of 0 or less did not resolve and are skipped, so tickerSeqs can be
					// shorter than Count.
					if (stockIDToSeqTicker.StockSeq[i] > 0) {
						tickerSeqs.add(stockIDToSeqTicker.StockSeq[i]);
					}
				}
		}
		
		// Setting the adapter again makes the list rebuild its rows from the new tickerSeqs.
		this.setAdapter(this.adapter);
		this.adapter.notifyDataSetChanged();
	}
	
	public void refreshTickers() {
		boolean changed = false;
		ArrayList<Integer> tmpSeqs = new ArrayList<Integer>();
		
		ALAN_TICKER_TW_LIST tickerList = new ALAN_TICKER_TW_LIST();
		tickerList.Trend =this.trend;
		tickerList.OperType = false;
		AlanAPI.GetTickerTWList(tickerList);
		
		if (tickerList.Count > 0) {
			STOCK_ID_TO_SEQ stockIDToSeqTicker = new STOCK_ID_TO_SEQ();
			stockIDToSeqTicker.ServiceID = 1;
			stockIDToSeqTicker.NoSort = true;
			stockIDToSeqTicker.Count = tickerList.Count;
			
			for (int i = 0; i < stockIDToSeqTicker.Count; i++) {
				stockIDToSeqTicker.StockID[i] = tickerList.Ticker[i];
			}
			
			// StockID轉seq
			RTStockNameInfo.GetStockIDToSeq(stockIDToSeqTicker);
			
			for (int i = 0; i < stockIDToSeqTicker.Count; i++) {
				if (stockIDToSeqTicker.StockSeq[i] > 0) {
					tmpSeqs.add(stockIDToSeqTicker.StockSeq[i]);
				}
			}
		}
		
		// A change is a different size or any position holding another sequence. For example,
		// [5,7] against [7,5] is a change, and so is an empty fetch over a non-empty list.
		if ((tickerSeqs.size() == 0) && (tmpSeqs.size() > 0)) {
			changed = true;
		}
		else if (tickerSeqs.size() != tmpSeqs.size()) {
			changed = true;
		}
		else {
			for (int i = 0; i < tmpSeqs.size(); i++) {
				if (!tickerSeqs.get(i).equals(tmpSeqs.get(i))) {
					changed = true;
					break;
				}
			}
		}
		
		if (changed == true) {
			// The old filter is cancelled before the rows are replaced, because it lists the old
			// visible sequences.
			clearSubscription();
			if (tickerSeqs.size() > 0) {
				tickerSeqs.clear();
			}
			for (int i = 0; i < tmpSeqs.size(); i++) {
				int stkSeq = tmpSeqs.get(i);
				if (stkSeq > 0) {
					tickerSeqs.add(stkSeq);
				}
			}
			
			this.setAdapter(this.adapter);
			this.adapter.notifyDataSetChanged();
		}
	}

	public int getCount() {
		return tickerSeqs.size();
	}
	
	/**
	 * Returns null instead of an empty array when there are no tickers. Every entry is 1, the
	 * service the sequences were resolved under.
	 */
	public int[] getServiceIDBuf() {
		int size = tickerSeqs.size();
		
		int[] ids = null;
		if (size > 0) {
			ids = new int[size];
			for (int i=0; i<size; i++) {
				ids[i] = 1;
			}
		}
		return ids;
	}
	
	/**
	 * Same order as the rows. Returns null when the list is empty.
	 */
	public int[] getStockSeqBuf() {
		int size = tickerSeqs.size();
		
		int[] seqs = null;
		if (size > 0) {
			seqs = new int[size];
			for (int i=0; i<size; i++) {
				seqs[i] = tickerSeqs.get(i);
			}
		}
		return seqs;
	}
	
	public void release() {
		this.releaseHandler();
	}
	
	private void releaseHandler() {
		// The handler is removed before the subscription is cleared, so no messages arrive during
		// teardown.
		StockService.RemoveHandler(this.handlerId);
		this.handlerId = Integer.MIN_VALUE;
		
		clearSubscription();
	}
	
	public void register() {
		if (registered == false) {
			return;
		}
		// Adds uiHandler back only if release or unregister had dropped it, so it never registers
		// twice.
		if (this.handlerId == Integer.MIN_VALUE) {
			this.handlerId = StockService.AddHandler(uiHandler);
		}
	}
	
	public void unregister() {
		if (registered == false) {
			return;
		}
		if (this.handlerId != Integer.MIN_VALUE) {
			StockService.RemoveHandler(this.handlerId);
			this.handlerId = Integer.MIN_VALUE;
		}
	}
	
	public Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1001) {
				int service = StockMessage.GetServiceID(msg.arg1);
				int messasgeID = StockMessage.GetMessageID(msg.arg1);
				
				// Service 42 message 2013 fetches the list again and compares it. Service 15
				// message 91 cancels the subscription and requests the list with OperType true.
				// Message 1059 from any other service resubscribes the visible rows.
				if (service == 42) {
					if (messasgeID == 2013) {
						refreshTickers();
					}
				}
				else if (service == 15) {
					if (messasgeID == 91) {
						clearSubscription();
						ALAN_TICKER_TW_LIST tickerList = new ALAN_TICKER_TW_LIST();
						tickerList.Trend = trend;
						tickerList.OperType = true;
						AlanAPI.GetTickerTWList(tickerList);
					}
				}
				else {
					if (messasgeID == 1059) {
						subscribeVisible();
					}
				}
			}
			super.handleMessage(msg);
		}
		
	};
	
	/**
	 * Rows cannot be selected, and item and ID lookups return null and 0, so a row is known only
	 * by its position.
	 */
	public class TickerListAdapter extends BaseAdapter {
		
		public int getCount() {
			return tickerSeqs.size();
		}
		public boolean areAllItemsEnabled() {
			return false;
		}
		public boolean isEnabled(int position) {
			return false;
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			StockChartPanel item;
			// A recycled row keeps its StockChartPanel, and the tag points at the panel itself.
			if (convertView == null) {
				item = new StockChartPanel(context);
				convertView = item;
				item.setTag(item);
			}
			else {
				item = (StockChartPanel)convertView.getTag();
			}

			item.setBkColor(bkColor);
			item.setHandler(outHandler);
			item.setTextSizes(
					textSize1,
					textSize2,
					textSize3,
					textSize4);
			
			// The height matches the left chart height that StockChartPanel computes, for example
			// 92 when textSize1 is 16.
			item.setSize(serviceID, (int)(2.0 * textSize1 * 1.7 + 1.3 * textSize1) + 17);
			// The panel rebuilds its children only when this sequence differs from the one the
			// recycled panel last showed.
			item.setStockSeq(tickerSeqs.get(position));
			
			return convertView;
		}
	}

	public void subscribeVisible() {
		boolean changed = false;
		
		// With no rows or nothing on screen, whatever is already subscribed stays in place.
		if ((tickerSeqs.size() == 0) || (visibleCount == 0)) {
			return;
		}
		
		if (subscribedSeqs.size() > 0) {
			// check for visible stock changed
			if (subscribedSeqs.size() == visibleCount) {
				int index = firstVisible, seqIndex = 0;
				while ((index < tickerSeqs.size()) && (seqIndex < visibleCount)) {
					if (tickerSeqs.get(index) != subscribedSeqs.get(seqIndex)) {
						changed = true;
						break;
					}
					index++;
					seqIndex++;
				}
			}
			else {
				changed = true;
			}
		}
		
		// cancel former subscribe
		if (changed == true) {
			clearSubscription();
		}
		
		// query visible list & request data
		subscribedSeqs.clear();
		int seq = firstVisible, count = 0;
		// Takes at most visibleCount sequences from firstVisible, and fewer near the end. For
		// example, 12 tickers with firstVisible 9 and visibleCount 5 gives rows 9 to 11.
		while ((seq < tickerSeqs.size()) && (count < visibleCount)) {
			int t = tickerSeqs.get(seq);
			subscribedSeqs.add(t);
			seq++;
			count++;
		}
		
		int newCount = subscribedSeqs.size();
		if (filterArray[0].nStkIDList.length < newCount) {
			// The array grows to one more than needed and is never shrunk.
			filterArray[0].nStkIDList = new int[newCount + 1];
		}

		filterArray[0].nServiceID = 1;
		filterArray[0].lFilterValue = filterValue;
		// The count is narrowed to a short, as the filter field requires.
		filterArray[0].sStkCount = (short)newCount;
		
		for (int j = 0; j < newCount; j++) {
			int stkSeq = subscribedSeqs.get(j);
			filterArray[0].nStkIDList[j] = stkSeq;
		}
		StockService.BroadcastFilter(1, filterArray);
	}
	
	public void clearSubscription() {
		// When visibleCount is 0, nothing is cancelled and subscribedSeqs is kept as it is.
		if ((subscribedSeqs.size() == 0) || (visibleCount == 0)) {
			return;
		}
		// cancel current subscription
		filterArray[0].lFilterValue = 0;
		StockService.BroadcastFilter(1, filterArray);
		
		filterArray[0].sStkCount = 0;
		Arrays.fill(filterArray[0].nStkIDList, 0);
		subscribedSeqs.clear();
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		// registered starts out true, so the first visible event does nothing. After the window
		// has been hidden, showing it again restores the handler and reloads the tickers.
		if (visibility == View.VISIBLE) {
			if (registered == false) {
				registered = true;
				register();
				loadTickers();
			}
		}
		else {
			if (registered == true) {
				registered = false;
				releaseHandler();
			}
		}
		super.onWindowVisibilityChanged(visibility);
	}
	
	
	
}
