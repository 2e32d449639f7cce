/*
 * Shows the YouTube videos found for the current stock, under a title bar that switches stocks and
 * a real-time price bar, with zoom buttons that resize the list text. The constructor or
 * setStkCycle looks up the stock, then schedules getUTSearchResult. That call registers a channel
 * in ChannelStore and runs a ChannelListTask. onVideoListLoaded writes each returned video into
 * the store, and showSearchResults loads the stored rows into the static sContents list that
 * ContentAdapter draws. Each row's thumbnail is fetched by a BitmapLoadTask, and the list is
 * repainted once no download is pending. Callbacks carrying a stockSeq other than the current one
 * are dropped.
 */
package com.syronex.ui.youtube;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.QuestionDialogView;
import com.syronex.ui.etenwidget.SingleChoiceList;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.etenwidget.StockRTPriceBar;
import com.syronex.ui.etenwidget.flingtitlebar.FlingEvent;
import com.syronex.ui.etenwidget.flingtitlebar.FlingListener;
import com.syronex.ui.etenwidget.flingtitlebar.FlingTitleBar;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouTubeListView extends FrameLayout implements BitmapLoadTask.BitmapLoadListener,ChannelListTask.ChannelListListener{
	
	/**
	 * Builds the whole view and ends by posting a search 50 ms later, so the server call runs
	 * after construction rather than inside it. With a null stockCycle it returns right after the
	 * title size is set: nothing is inflated and handler stays null, so later postMessage calls do
	 * nothing.
	 */
	public YouTubeListView(Context context, int width, int height,DisplayState stockCycle){
		super(context);
		
		sContext = context;
		
		// sTitleSize is static, so only the first instance seeds it; later instances keep any size
		// the zoom buttons have set.
		if (sTitleSize == 0)
			sTitleSize = ScreenScaleManager.getInstance().getTextSize(17);
		
		if (stockCycle == null){//stockCycle不能為null
			return;
		}
			
		
		// 記下個股的seq
		stockSeq = stockCycle.stockSeq;

		this.stkCycle = stockCycle; 
		// Fills stockInfo, which getUTSearchResult and the stock-switch listener read; it must be
		// loaded before the first search runs.
		loadStockInfo(stockCycle.serviceId, stockSeq);
		
		/****** 取出對應元件或字串id值 ********/
		
		resourceHelper = new ResourceHelper(sContext);
		listLayoutId = resourceHelper.getLayoutId("articles_list");
		expandFrameId = resourceHelper.getViewId("expendPineer");
		topFrameId = resourceHelper.getViewId("topFrame");
		listFrameId = resourceHelper.getViewId("listFrame");
		
		flingTitleId = resourceHelper.getViewId("flingTitleBar");		
		wrapFlingTitleId = resourceHelper.getViewId("wrapFlingTitle");		
		wrapRtBarId = resourceHelper.getViewId("wrapStkRTBar");		
		rtPriceBarId = resourceHelper.getViewId("stkRTPriceBar");		
		msgTextId = resourceHelper.getViewId("msgText");		
		zoomControlsId = resourceHelper.getViewId("zoomControls");		
				
		listItemId = resourceHelper.getLayoutId("ut_list_item");	
		thumbnailId = resourceHelper.getViewId("mThumbNail");
		titleId = resourceHelper.getViewId("mTitle");
		authorId = resourceHelper.getViewId("mAuthor");
		whiteNoiseId = resourceHelper.getDrawableId("ut_whitenoise");		
		
		
		// 排序方式
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(sContext);
		// Defaults to index 0, the first entry of sSortLabels, when no sort order has been saved;
		// the value is passed to every ChannelListTask.
		sSortType = sp.getInt(sSortTypeKey,0);
		
		// The previous policy is kept so release() can put it back; the new policy only logs
		// network use on this thread and does not block it.
		oldThreadPolicy = StrictMode.getThreadPolicy();
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().build();
		StrictMode.setThreadPolicy(policy);
		
		inflater = (LayoutInflater) sContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(listLayoutId, null);
				
		if (rootView != null)
			addView(rootView);
		
		
		/****** handler 事件 ********/
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// 10001 repaints the current rows (posted after zoom changes and when the last
				// pending thumbnail arrives); 10002 reloads the rows from the cache.
				switch (msg.what) {
				case 10001:
					//repaint information
					if (listView != null){
						ListAdapter listAdapter = listView.getAdapter();
						if (listAdapter != null){
							((ContentAdapter)listView.getAdapter()).notifyDataSetChanged();
						}else {
							// No adapter means showSearchResults never found stored rows for this
							// stock, so the user is told there are no videos.
							GradientToast.makeMessage(sContext, "查無此個股影音!!", 0).show();
						}
					}
					break;
				case 10002:
					//repaint base view
					showSearchResults();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		
		/****** 取出物件id值並設定listener ********/
		
		adapter = new ContentAdapter(sContext);
		
		listView = (ListView) findViewById((resourceHelper.getViewId("listView")));
		listView.setDividerHeight(0);

		// Keeps the zoom buttons visible while the list moves and hides them 2 seconds after it
		// stops.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int tmp = zoomControls.getVisibility();
				switch (scrollState) {
				// 当不滚动时
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					scrolling = false;
					// Removing the earlier callback first leaves at most one hide task queued, so
					// the 2-second delay restarts from the latest stop.
					handler.removeCallbacks(hideZoomTask);
					handler.postDelayed(hideZoomTask, 2000);
					break;
				// 滚动或飘移时，显示手势控制
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					scrolling = true;
					if (tmp == View.GONE) {
						zoomControls.show();
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					scrolling = true;
					if (tmp == View.GONE) {
						zoomControls.show();
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				try {
					searchCache.open();
				} catch (SQLException e) {
					AppLog.logDebug("SQLException", String.valueOf(e));
				}
				
				searchCache.close();

				// Marks the row visited, then hands its position and the shared list to
				// YouTubePage with message id 1002.
				sContents.get(position).visited = true;				
				YouTubePage.postMessage(1002, stockSeq, position, sContents);
			}
		});
		
		
		/****** 設定各區塊的大小與位置 ********/

		this.viewWidth = width;
		this.viewHeight = height;
		
		// Density is taken from horizontal dpi over 160: an xdpi of 320 gives 2.0, turning the
		// default fontSize of 16 into 32.
		density = getResources().getDisplayMetrics().xdpi / 160;
		fontSize *= density;

		expandFrame = (FrameLayout) findViewById(expandFrameId);
		expandFrame.setLayoutParams(new LayoutParams(viewWidth, viewHeight,Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));

		// The top area stacks the title bar over the price bar; for example, bars of 60 and 80 px
		// give a 140 px top frame.
		int topBarHeight = FlingTitleBar.getBarHeight(sContext)+ StockRTPriceBar.getBarHeight(sContext);
		topFrame = (FrameLayout) findViewById(topFrameId);
		topFrame.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,topBarHeight, Gravity.CENTER_HORIZONTAL | Gravity.TOP));

		int titleBarHeight = FlingTitleBar.getBarHeight(sContext);
		wrapFlingTitle = (FrameLayout) findViewById(wrapFlingTitleId);
		wrapFlingTitle.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,titleBarHeight, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
		
		wrapRtBar = (FrameLayout) findViewById(wrapRtBarId);
		// The price-bar wrapper gets whatever the top frame holds beyond the title bar, 80 px in
		// the example above.
		wrapRtBar.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,topBarHeight - titleBarHeight,Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
		
		rtPriceBar = (StockRTPriceBar) findViewById(rtPriceBarId);
		rtPriceBar.setStock(stockCycle.serviceId, stockCycle.stockSeq);
		
		listFrame = (FrameLayout) findViewById(listFrameId);
		// The list fills the rest: with viewHeight 800 and a 140 px top frame it is 660 px high,
		// anchored to the bottom.
		listFrame.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, viewHeight-topBarHeight,Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));

		flingTitleBar = (FlingTitleBar)findViewById(flingTitleId);
		flingTitleBar.loadSelectList(stockCycle, true);

		flingTitleBar.setListener(new FlingListener(){
			@Override
			public void onStockChanged(FlingEvent event,int serviceID, int stockSeq) {
				// 切換股票
				if (YouTubeListView.this.stockSeq == stockSeq){
					return;
				}
				if (stockSeq != 0){

					loadStockInfo(serviceID, stockSeq);

					// Only this attribute-and-country pair switches the list in place; the stock
					// becomes current and the search is rerun without clearing the cache.
					if (stockInfo.StockName.StockAttrib == 1 && stockInfo.StockName.StockCountry == 1){

						YouTubeListView.this.stockSeq = stockSeq;
						if (stkCycle != null){
							stkCycle.serviceId = serviceID;
							stkCycle.stockSeq = stockSeq;
						}
						
						rtPriceBar.setStock(serviceID, YouTubeListView.this.stockSeq);
						reloadSearch(false);
					}else if (stockInfo.StockName.StockAttrib == 1 || stockInfo.StockName.StockAttrib == 17 || stockInfo.StockName.StockAttrib == 7 ||
							  stockInfo.StockName.StockAttrib == 2) {
						// For the other listed attributes, a stock outside this country is only
						// written into stkCycle, this.stockSeq stays unchanged, and YouTubePage
						// gets message 1003.
						if (stockInfo.StockName.StockCountry != 1){
							if (stkCycle != null){
								stkCycle.serviceId = serviceID;
								stkCycle.stockSeq = stockSeq;
							}						
							YouTubePage.postMessage(1003, 0, 0, null);
						}else{
							// Clearing the list and storing the new sequence makes later callbacks
							// for the old stock fail their stockSeq check.
							if (sContents != null){
								sContents.clear();
								listView.setAdapter(null);
							}
							YouTubeListView.this.stockSeq = stockSeq;
							GradientToast.makeMessage(sContext, "該選股類別不支援個股影音", 0).show();
						}
					}else{
						if (sContents != null){
							sContents.clear();
							listView.setAdapter(null);
						}
						YouTubeListView.this.stockSeq = stockSeq;
						GradientToast.makeMessage(sContext, "該選股類別不支援個股影音", 0).show();
					}
				}
			}

			@Override
			public void onAlarmClick(FlingEvent event,int serviceID, int stockSeq) {
				// 顯示排序方式
				showSortDialog();
			}
		});

		//當列表還沒收到stockSeq時，顯示訊息請使用者盡快帶入
		if (stockSeq == 0){
			((TextView) findViewById(msgTextId)).setText("參數未傳入，請換股！");	
		}else{
			((TextView) findViewById(msgTextId)).setText("");
		}

		// 根據 stockSeq 轉換成 stockId
		loadStockId(stockSeq);
		
		// The zoom buttons are looked up and wired in a posted task, so zoomControls stays null
		// until the handler runs it after the constructor returns.
		handler.post(new Runnable(){
			public void run() {				
			
				zoomControls = (ZoomControls) findViewById(zoomControlsId);
				zoomControls.hide();
				zoomControls.setOnZoomInClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Zooming in grows all three static sizes, so every instance shares the
						// change; at density 2 the title grows 4 px per click.
						sTitleSize += 2 * density;
						sAuthorSize += 1.2f;
						sLabelSize += 1.6f;
						
						YouTubeListView.this.postMessage(10001);

						handler.removeCallbacks(hideZoomTask);
						handler.postDelayed(hideZoomTask, 2000);
					}
				});
				zoomControls.setOnZoomOutClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Shrinks only while the title stays above 5 px; at density 2 a title of 8
						// px would drop to 4, so the click is ignored.
						if (sTitleSize - 2 * density > 5.0f) {//不能無限縮小
							sTitleSize -= 2 * density;
							sAuthorSize -= 1.2f;
							sLabelSize -= 1.6f;
							YouTubeListView.this.postMessage(10001);
						}

						handler.removeCallbacks(hideZoomTask);
						handler.postDelayed(hideZoomTask, 2000);

					}
				});

			}
		});
		
		// Empties any list left by an earlier instance, because sContents is static and shared.
		if (sContents != null){
			sContents.clear();
			listView.setAdapter(null);
		}
		
		//call server
		handler.postDelayed(new Runnable(){ 
			// Starts the first search; getUTSearchResult relies on stockInfo loaded above.
			public void run() { 
				getUTSearchResult();
			} 
		}, 50);		
	}
	
	/**
	 * 設定stkCycle
	 * @param stockCycle
	 */
	public void setStkCycle(DisplayState stockCycle){
		// Re-targets an existing view to another stock: it reloads the stock info, updates both
		// bars and schedules a new search 50 ms later, but leaves the current list in place until
		// new rows arrive.
		stockSeq = stockCycle.stockSeq;
		this.stkCycle = stockCycle; 
		stockInfo = new STOCK_NAME_INFO();
		stockInfo.ServiceID = (byte) stockCycle.serviceId;
		stockInfo.StockSeq = stockSeq;
		RTStockNameInfo.GetStockNameInfo(stockInfo);
		if(rtPriceBar != null)
			rtPriceBar.setStock(stockCycle.serviceId, stockCycle.stockSeq);
		
		if(flingTitleBar != null)
			flingTitleBar.loadSelectList(stockCycle, false);
		//當列表還沒收到stockSeq時，顯示訊息請使用者盡快帶入
		if (stockSeq == 0){
			((TextView) findViewById(msgTextId)).setText("參數未傳入，請換股！");	
		}else{
			((TextView) findViewById(msgTextId)).setText("");
		}
		
		// 根據 stockSeq 轉換成 stockId
		loadStockId(stockSeq);
		
		// handler is null when the constructor returned early on a null stockCycle; in that case
		// no search is scheduled.
		if(handler != null) //call server
			handler.postDelayed(new Runnable(){ 
				public void run() { 
					getUTSearchResult();
				} 
			}, 50);	
	}
	
	/**
	 * Starts a server search for the current stock when its info passes the attribute and country
	 * check; otherwise it clears the list and shows a toast.
	 */
	protected void getUTSearchResult() {
		if (searchCache == null)
			searchCache = new ChannelStore(sContext);

		searchResult = new YouTubeVideoInfo();
		if (stockInfo.StockName.StockAttrib == 1 && stockInfo.StockName.StockCountry == 1){

			String stockName = new String(stockInfo.StockName.StockName);
			
			searchTask = new ChannelListTask(this, stockSeq,sSortType);// 排序方式

			// Thumbnails and pending downloads are keyed by list position, so both are cleared
			// before a new list can reuse those positions.
			bitmapCache.clear();
			pendingIndexes.clear();
			 
			// Registers the stock in the store under stockId with the task's page token;
			// findChannel then returns the record whose videoId showSearchResults later uses to
			// read rows.
			searchCache.addChannel(stockName, searchTask.getPageToken(),stockId);// page token, 帶入股票代號 stockId

			searchResult = searchCache.findChannel(stockId);

			// Opens the status dialog; onVideoListLoaded closes it when the task reports back.
			playAudio("資料下載中...");

			searchTask.execute(new String[]{stockName});
			
		}
		else{ // 類別不符或不是台股時，清除影音結果
			if (sContents != null){
				sContents.clear();
				listView.setAdapter(null);
			}
			GradientToast.makeMessage(sContext, "該選股類別不支援個股影音", 0).show();
		}
	}
	
	public void refreshTitleBar(){
		flingTitleBar.refresh();
	}
			
	
	/**
	 * Reruns the search for the current stock after a stock switch (forceReload false) or a sort
	 * change (forceReload true). Unlike getUTSearchResult it does no attribute check, and it does
	 * nothing while stockSeq is 0.
	 */
	protected void reloadSearch(boolean forceReload) {
		
		if (stockSeq != 0){
			((TextView) findViewById(msgTextId)).setText("");
			loadStockId(stockSeq);

			if (searchCache == null)
				searchCache = new ChannelStore(sContext);
			searchResult = new YouTubeVideoInfo();
			bitmapCache.clear();
			pendingIndexes.clear();
			
			if (sContents != null)
				sContents.clear();
			listView.setAdapter(null);
			
			// Dropping the stored rows makes a sort change fill the list only from the new query
			// instead of from cached rows.
			if (forceReload)
				searchCache.clearContents();			
			
			if (adapter != null)
				adapter.notifyDataSetInvalidated();

			String stockName = new String(stockInfo.StockName.StockName);
			
			searchTask = new ChannelListTask(this, stockSeq,sSortType);// 排序方式
		
			searchCache.addChannel(stockName, searchTask.getPageToken(),stockId);// page token, 帶入股票代號 stockId

			searchResult = searchCache.findChannel(stockId);

			playAudio("資料下載中...");

			searchTask.execute(new String[]{stockName});
		}
	}
		
	
	
	// 以 stockSeq 取得 stockId
	protected void loadStockId(int stockSeq) {

		STOCK_NAME_INFO stockInfo = new STOCK_NAME_INFO();
		// Always looks the sequence up with service ID 1, whatever the current stock's service is.
		stockInfo.ServiceID = 1;
		stockInfo.StockSeq = stockSeq;
		RTStockNameInfo.GetStockNameInfo(stockInfo);

		// When no ID comes back, stockId keeps the previous stock's value, and cache reads and
		// writes go on using that key.
		if (stockInfo.StockName.StockID != null) // 有取到代號才再下去查詢
			stockId = new String(stockInfo.StockName.StockID);
	}

	/**
	 * Called by the delayed hide task; it leaves the buttons up if scrolling resumed before the
	 * task ran.
	 */
	public void hideZoomControls() {
		if (!scrolling) {
			zoomControls.hide();
		}
	}

	/**
	 * Only the price bar takes this size, truncated to an int; list rows use the static zoom
	 * sizes.
	 */
	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
		rtPriceBar.setText((int)this.fontSize);
	}

	public DisplayState getStkCycle() {
		return stkCycle;
	}

	public void refreshRtPrice() {		
		if (rtPriceBar != null)
			rtPriceBar.reloadStock();
	}

	/******************************************** functions ************************************************/
	/**
	 * 以訊息ID方式 post message
	 * @param pMsgId
	 */
	public void postMessage(int pMsgId){
		// Sends an empty message whose what field picks the branch in the handler's switch.
		if (handler != null){
			Message msg = handler.obtainMessage(pMsgId);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Undoes the constructor's side effects: bars are released, the shared list is emptied, and
	 * the saved StrictMode policy is restored.
	 */
	public void release(){
		if (rtPriceBar != null)
			rtPriceBar.release();
		
		if (flingTitleBar != null)
			flingTitleBar.release();
		
		// Only the reference is dropped; a task already running can still call back, where the
		// stockSeq check decides whether its result is used.
		if (searchTask != null){
			searchTask = null;
		}

		if (sContents != null){
			sContents.clear();
			if (listView != null)
				listView.setAdapter(null);
		}

		if (oldThreadPolicy != null)
			StrictMode.setThreadPolicy(oldThreadPolicy);
	}
	
	/**
	 * 由 YouTubeListView 宣告，給 page 使用
	 * @return
	 */
	public static ArrayList<ChannelItem> getCurrentUTContent() {
		// Returns the live static list, not a copy, so later searches or a release change what the
		// caller holds.
		return sContents;
	}
	
	/******************************************* override methods ****************************************************/
	
	@Override
	public void onBitmapLoaded(int stockSeq, int index, Bitmap pImage) {	
		// Results for a stock that is no longer shown are dropped.
		if (stockSeq != this.stockSeq)
			return;

		// Stores the bitmap by row position; rows drawn later read it from here.
		bitmapCache.append(index, pImage);
		// Boxing the index calls remove(Object), which removes the value; remove(int) would remove
		// by slot and could throw or drop the wrong entry.
		pendingIndexes.remove(Integer.valueOf(index));
		// Repaints once per batch: with downloads for rows 0 to 3 pending, only the fourth arrival
		// posts 10001.
		if (pendingIndexes.size() == 0){
			postMessage(10001);
		}
	}
	
	/**
	 * Merges the task's video list with the details response and saves one row per matched video.
	 * Details items and entries are matched by videoId, and details items with no match are
	 * skipped.
	 */
	@Override
	public void onVideoListLoaded(ArrayList<VideoEntry> entries,
			JSONObject apiResponse, int stockSeq) {

		// The status dialog is closed even for stale or failed results, so it never stays on
		// screen.
		if (sPlayer != null) {
			sPlayer.hide2();// 關閉狀態視窗
		}

		if (apiResponse == null){
			GradientToast.makeMessage(sContext, "無法取得資料，請檢查網路狀態!", 0).show();
			return;
		}

		// 股票切換後，查詢資料才回來，資料無效
		if (stockSeq != this.stockSeq){
			return;
		}
		
		// A missing "items" array leaves items null, and nothing is saved or shown.
		JSONArray items = null;
		try {
			items = apiResponse.getJSONArray("items");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (items != null) {
			String id = null;
			String duration = "";
			int viewCount = 0;
			// A details item missing its id, duration or view count is skipped through the catch
			// below.
			for (int i = 0; i < items.length(); i++) {				
				try {
					id = items.getJSONObject(i).getString("id");
					JSONObject contentDetails = items.getJSONObject(i).getJSONObject("contentDetails");
					duration = formatDuration(contentDetails.getString("duration"));
					
					JSONObject statistics = items.getJSONObject(i).getJSONObject("statistics");
					viewCount = statistics.getInt("viewCount");
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				
				//search content
				if (id == null)
					continue;
				VideoEntry entry = null;
				// Linear search for the entry with this id; only the first match is saved.
				for (int j = 0; j < entries.size(); j++) {
					entry = entries.get(j);
					if (entry.videoId == null || !entry.videoId.equals(id))
						continue;
					
					// Builds the subtitle from the first ten characters of publishedAt, then the
					// view count and the formatted duration in brackets.
					String contentDuration = String.format(entry.publishedAt.substring(0, 10) + " 瀏覽次數:%d ", viewCount) + "【" + duration + "】";
					if (entry.title != null && contentDuration != null && entry.videoId != null && entry.thumbnailUrl != null)
						searchCache.addContent(stockId, entry.title, contentDuration, entry.videoId, entry.thumbnailUrl);
					break;
				}
			}

			// Reads the saved rows back from the store, so the list shows what the cache holds for
			// this stock, not only this response.
			showSearchResults();
		}
	}

	// =================================== inner class ======================================
	private class ListItemView extends TableLayout {
		/**
		 * Views from the inflated row layout, kept so a recycled row can be refilled without new
		 * lookups.
		 */
		private TextView titleView;
		private TextView authorView;
		private ImageView thumbnailView;
		private View itemView;

		/**
		 * Builds a row with the placeholder drawable as its thumbnail until loadThumbnail supplies
		 * a bitmap; the visited flag is not used here.
		 */
		public ListItemView(Context context, String title, String author, boolean visited) {
			super(context);

			setOrientation(TableLayout.VERTICAL);
			itemView = inflater.inflate(listItemId, null);

			titleView = (TextView) itemView.findViewById(titleId);
			titleView.setText(title);
			// Title size is set in raw pixels while author size uses the one-argument setter,
			// which takes scaled pixels, so zoom steps are pixel-based for titles only.
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTitleSize);						
			titleView.setTextColor(-16);
			titleView.setWidth(viewWidth);

			authorView = (TextView) itemView.findViewById(authorId);
			authorView.setText(author);
			authorView.setTextSize(sAuthorSize);
			authorView.setTextColor(0xFFB0D1DA);
						
			thumbnailView = (ImageView) itemView.findViewById(thumbnailId);
			thumbnailView.setImageResource(whiteNoiseId);

			addView(itemView);
		}

		public void setTitle(String text) {
			titleView.setText(text);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sTitleSize);
		}

		public void setAuthor(String text) {
			authorView.setText(text);
			authorView.setTextSize(sAuthorSize);
		}
		
		// 載入縮圖，尚未下載時啟動下載
		public void loadThumbnail(int pos, String url) {

			// A download starts only when the position has no bitmap and none is in flight; when
			// one is pending, the view keeps its current image.
			if ((bitmapCache.get(pos) == null) && pendingIndexes.indexOf(pos) < 0){
				thumbnailView.setImageResource(whiteNoiseId);
				// The task carries the current stockSeq so onBitmapLoaded can drop a bitmap that
				// arrives after a stock switch.
				thumbTask = new  BitmapLoadTask(stockSeq, pos, YouTubeListView.this);
				thumbTask.execute(new String[]{url});
				pendingIndexes.add(pos);
				AppLog.logDebug("YouTubeListView", "new UTGetBitmapAsyncTask:" + pos);
			}
			else{
				if (bitmapCache.get(pos) != null){
				    // 讓圖片於邊框中置中顯示
			    	thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					thumbnailView.setImageBitmap(bitmapCache.get(pos));
					AppLog.logDebug("YouTubeListView", "setImage:"+pos);
				}
			}
		}

		public void setHighlighted(boolean h) {
		}
	}

	/**
	 * Draws rows straight from the static sContents; getCount assumes showSearchResults has set it
	 * before this adapter is attached.
	 */
	private class ContentAdapter extends BaseAdapter {
		Context context;

		public ContentAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return sContents.size();
			
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the row, so callers read row data from
			// sContents.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v;
			ListItemView itemView;
			ChannelItem content;

			content = sContents.get(position);
			String contentLabel = content.title;
			
			// New rows are built with all their data; recycled rows are refilled through the
			// setters, which also apply the current zoom sizes.
			if (convertView == null) {
				itemView = new ListItemView(context, contentLabel,content.author,content.visited);				
				v = itemView;
				// The row's date field is passed as the address the thumbnail task downloads.
				itemView.loadThumbnail(position, content.date);
			} else {
				itemView = (ListItemView) convertView;
				itemView.setTitle(contentLabel);
				itemView.setAuthor(content.author);
				itemView.loadThumbnail(position, content.date);
				itemView.setHighlighted(content.visited);
				v = itemView;
			}

			return v;
		}
	}
	
	/****************************************  member variables **************************************************/
	
	
	// 影音排序
	private static String sSortTypeKey = "YouTubeSortType";
	/**
	 * Labels of the sort dialog; a label's index is the sort type saved and passed to
	 * ChannelListTask.
	 */
	private static ArrayList<String> sSortLabels = new ArrayList<String>();
	private static int sSortType;
	private AlertDialog sortDialog;
	private SingleChoiceList sortPicker = null;

	static {
		sSortLabels.add("關聯性");
		sSortLabels.add("上傳日期");
		sSortLabels.add("評價");
		sSortLabels.add("瀏覽次數");
	}
	
	//zoom control
	private static float sTitleSize;	
	/**
	 * Static with sTitleSize, so zoom changes carry over to later instances.
	 */
	private static float sAuthorSize = 14.0f;
	private static float sLabelSize = 16.0f;
	private HideZoomTask hideZoomTask = new HideZoomTask();
	/**
	 * Set by the scroll listener so a pending hide task does not hide the buttons mid-scroll.
	 */
	private boolean scrolling = false;
	private float fontSize = 16.0f;
	
	private ListView listView = null;
	private Handler handler;
	
	// resources id values
	private ResourceHelper resourceHelper;
	private int listLayoutId;
	private int expandFrameId;
	private int topFrameId;
	private int listFrameId;
	
	private int flingTitleId;
	private int wrapFlingTitleId;
	private int wrapRtBarId;
	private int rtPriceBarId;
	private int msgTextId;	
	private int zoomControlsId;	
	
	private int listItemId;
	private int thumbnailId;
	private int titleId;
	private int authorId;
	private int whiteNoiseId;
	
	private LayoutInflater inflater;
	private View rootView;	
	private ZoomControls zoomControls;
	private int viewWidth;
	private int viewHeight;
	private float density;
	
	private ChannelListTask searchTask;
	private YouTubeVideoInfo searchResult;
	private ChannelStore searchCache;
		
		
	public ArrayList<Integer> indexList = new ArrayList<Integer>();
	/**
	 * Thumbnails by list position; cleared whenever a new search begins.
	 */
	private SparseArray<Bitmap>bitmapCache = new SparseArray<Bitmap>();
	private ArrayList<Integer> pendingIndexes = new ArrayList<Integer>();// 尚未下載完成的影音縮圖索引
	private BitmapLoadTask thumbTask;
	private FrameLayout expandFrame;
	private FrameLayout topFrame;
	private FrameLayout wrapFlingTitle;
	private FrameLayout wrapRtBar;	
	private StockRTPriceBar rtPriceBar;	
	private FrameLayout listFrame;
	private FlingTitleBar flingTitleBar;
	private STOCK_NAME_INFO stockInfo;
	DisplayState stkCycle = null;
	private StrictMode.ThreadPolicy oldThreadPolicy;

	
	/**
	 * Static and overwritten by each constructor; the status dialog and preference reads use the
	 * latest instance's context.
	 */
	private static Context sContext ;
	/**
	 * Null until a search returns stored rows; it stays the same list until the next non-empty
	 * load replaces it.
	 */
	private static ArrayList<ChannelItem> sContents; // 存放youtube要呈現的清單資訊
	private static StatusDialog sPlayer;// 資料下載中的狀態視窗

	private ContentAdapter adapter;
	/**
	 * Current stock sequence, compared with every task callback to discard results for a stock no
	 * longer shown.
	 */
	private int stockSeq; // 紀錄是什麼股票
	private String stockId;// 股票代號
	
	// 顯示新的狀態視窗
	public static void playAudio(String str) {

		// Closes any open status dialog first, so only one is tracked and later closed by
		// onVideoListLoaded.
		if(sPlayer != null){
			sPlayer.hide2();
			sPlayer = null;
		}

		sPlayer = new StatusDialog(sContext, str);

		sPlayer.show2();

	}
	/****************************************  inner class ******************************************************/
	
	private final class HideZoomTask implements Runnable {
		@Override
		public void run() {
			// Runs on the handler after the 2-second delay set by the scroll and zoom listeners.
			hideZoomControls();
		}
	}

	/******************************************** private functions ************************************************/
	
	private void loadStockInfo(int pServiceId,int pStockSeq){
		// Reuses one STOCK_NAME_INFO and fills it in place with the name data for the given
		// service and sequence.
		if(stockInfo == null)
			stockInfo = new STOCK_NAME_INFO();
		stockInfo.ServiceID = (byte)pServiceId ;
		stockInfo.StockSeq = pStockSeq;
		RTStockNameInfo.GetStockNameInfo(stockInfo);
	}

	// 將 ISO 8601 時間長度 (如 PT1H2M3S) 轉成 HH:MM:SS 格式
	private String formatDuration(String duration) {		
		// Each part is found by its letter's position: with PT1H2M3S the hours are between T and
		// H, minutes between H and M, and seconds between M and S, giving "01:02:03".
		boolean H = duration.contains("H");
		boolean M = duration.contains("M");
		boolean S = duration.contains("S");
				
		String s = "";
		String tmp = "";

		// The hours part appears only when H is present: PT4M gives "04:00" and PT1H gives
		// "01:00:00".
		if (H){
			tmp = duration.substring(duration.indexOf("T")+1,duration.indexOf("H"));			
			if (tmp.length()==1){
				tmp = "0" + tmp;
			}		
			s += tmp + ":";
		}

		if (M){
			if (H){
				tmp = duration.substring(duration.indexOf("H")+1,duration.indexOf("M"));			
				if (tmp.length()==1){
					tmp = "0" + tmp;
				}		
				s += tmp + ":";
			}
			else{
				tmp = duration.substring(duration.indexOf("T")+1,duration.indexOf("M"));			
				if (tmp.length()==1){
					tmp = "0" + tmp;
				}		
				s += tmp + ":";
			}			
		}else{
			// A missing minute part still writes a zero field, so PT1H30S gives "01:00:30" and
			// PT45S gives "00:45".
			s += "00:";
		}

		if (S){
			if (H){
				if (M){
					tmp = duration.substring(duration.indexOf("M")+1,duration.indexOf("S"));
				}
				else{
					tmp = duration.substring(duration.indexOf("H")+1,duration.indexOf("S"));
				}
			}
			else{
				if (M){
					tmp = duration.substring(duration.indexOf("M")+1,duration.indexOf("S"));
				}else{
					tmp = duration.substring(duration.indexOf("T")+1,duration.indexOf("S"));
				}
			}
			
			if (tmp.length()==1){
				tmp = "0" + tmp;
			}		
			s += tmp ;
		}else{
			s += "00";
		}
		
		return s;
	}	

	private void showSearchResults(){

		// Reads the rows saved under the channel found by the last search; an empty result keeps
		// the list as it was.
		ArrayList<ChannelItem> contents = searchCache.loadContents(searchResult.videoId);

		if (contents == null || contents.size() == 0)
			return;
		sContents = contents;

		// Attaching only when needed avoids resetting the list's scroll position on every refresh.
		if (listView.getAdapter() != adapter)
					listView.setAdapter(adapter);
		
		adapter.notifyDataSetInvalidated();		
	}
	
	// 排序方式選擇
	private  void showSortDialog(){		
		

		// Opens at most one dialog at a time; sortDialog is set back to null on cancel, dismiss, a
		// pick or the cancel button.
		if (sortDialog == null) {
			sortDialog = new AlertDialog.Builder(sContext).create();
			sortDialog.show();
			Window window = sortDialog.getWindow(); 
			
			QuestionDialogView dlg = null;
			dlg = new QuestionDialogView(sContext);
			dlg.setMenuTitle("排序方式");
			
			sortPicker = new SingleChoiceList(sContext);
			sortPicker.setData(sSortLabels, sSortType);
			// The picker reports the chosen index in msg.what; choosing the current order just
			// closes the dialog.
			sortPicker.setHandler(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					try {
						sortDialog.cancel();
					} catch (Exception e) {
					}
					sortDialog = null;
					// A new order is saved to preferences and the search is rerun with the cache
					// cleared.
					if (sSortType != msg.what){
						sSortType = msg.what;
						SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(sContext);
						SharedPreferences.Editor editor = settings.edit();					
						editor.putInt(sSortTypeKey, sSortType);
						editor.commit();
						reloadSearch(true);	
					}
					super.handleMessage(msg);
				}				
			});				
			dlg.setView(sortPicker);
			dlg.setPositiveBtnText("取消");
			dlg.setPositiveBtnOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sortDialog != null){
						try {
						    sortDialog.dismiss();
						} catch (Exception e) {
						}
						sortDialog = null;
					}
				}
			});			
			dlg.onBackPressed();
			window.setContentView(dlg);	
			
			sortDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// Clears the field only when it still points to this dialog, so a dialog
					// opened later is not lost.
					if (dialog == sortDialog){
						sortDialog = null;
					}				
				}
			});
			sortDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (dialog == sortDialog){
						sortDialog = null;						
					}
				}				
			});	
			
		}
	}
	
}
