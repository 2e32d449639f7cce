/*
 * Shows one feed's news articles as a scrollable list with zoomable text. The constructor inflates
 * the layout, wires up the handler, scroll and click listeners and zoom controls, shows a loading
 * dialog, and then schedules fetchFeed. fetchFeed downloads the feed and its articles into a fresh
 * NewsStore. It posts 10002 so the handler loads them into the adapter, then 10003 so articles
 * clicked earlier are greyed as read and the list scrolls. Each click is written to CLICKNEWS
 * under feedSeq and passed on to NetRssNews. The text sizes are static, so a zoom change affects
 * every instance.
 */
package com.syronex.ui.rssnews;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.scale.ScreenScaleManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class RssNewsView extends FrameLayout {
	private Context context;

	private NewsAdapter adapter;
	private ArrayList<NewsArticle> newsItems;
	private NewsLink feed;
	/**
	 * Used as the SEQ value for click rows in CLICKNEWS.
	 */
	private int feedSeq;
	private String feedKey;
	private NewsStore store;
	/**
	 * Holds the result of RssFeedHandler.fetchFeed. 1 continues to the articles, 0 and 2 are
	 * retried, and 2 and -1 end in an error dialog.
	 */
	private byte fetchStatus;

	/**
	 * Read by list position alongside newsItems and passed to each row's summary view.
	 */
	private ArrayList<String> summaries = new ArrayList<String>();

	private ZoomControls zoomControls;
	private Handler handler;
	private HideZoomTask hideZoomTask = new HideZoomTask();
	private boolean scrolling = false;

	private float fontSize = 16;
	private int width, height;
	private float density;

	private ListView listView = null;
	DisplayState spareHolder = null;
	public ArrayList<Integer> extraIds = new ArrayList<Integer>();
	private AlertDialog loadingDialog;
	/**
	 * baseTextSize is applied in pixels, while the other two use TextView's default unit.
	 */
	private static float baseTextSize, timeTextSize = 14, summaryTextSize = 16;
	
	private LayoutInflater inflater;
	private ResourceHelper lookup;
	
	private FrameLayout expandFrame;
	private FrameLayout listFrame;
	private View contentView;
	private int listLayoutId;
	private int expandViewId;
	private int listFrameId;
	private int zoomControlsId;
	private int loadingLayoutId;
	private int rowLayoutId;
	private int titleViewId;
	private int timeViewId;
	private int summaryViewId;
	private StrictMode.ThreadPolicy savedPolicy;

	public RssNewsView(Context context, int width, int height, final int feedIndex) {
		super(context);
		this.context = context;
		
		// The static field is zero only on first use, so the scaled size is computed once per
		// process.
		if(baseTextSize == 0)
			baseTextSize = ScreenScaleManager.getInstance().getTextSize(17);
		
		lookup = new ResourceHelper(this.context);
		listLayoutId   = lookup.getLayoutId("netnews_list");
		expandViewId   = lookup.getViewId("expendPineer");
		listFrameId    = lookup.getViewId("listFrame");
		zoomControlsId = lookup.getViewId("zoomControls");
		loadingLayoutId= lookup.getLayoutId("rssnews_loading_dialog");
		rowLayoutId    = lookup.getLayoutId("rssnews_row");
		titleViewId    = lookup.getViewId("mTitle");
		timeViewId     = lookup.getViewId("mTime");
		summaryViewId  = lookup.getViewId("mDialoguee");

		// Keeps the current policy for restoreThreadPolicy. The replacement only detects network
		// access on this thread and logs it.
		savedPolicy = StrictMode.getThreadPolicy();
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().build());
		
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(listLayoutId, null);
		if(contentView != null)
			addView(contentView);
		
		// Created without a Looper argument, so it runs on the constructing thread, the same
		// thread where fetchFeed is later posted.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// refresh the list
				case 10001:
					// A null adapter means loadItemsFromStore never attached one because no
					// articles came back, so a toast is shown instead.
					if(listView != null) {
						if(listView.getAdapter() != null)
							((NewsAdapter) listView.getAdapter()).notifyDataSetChanged(); 
						else {
							GradientToast toast = GradientToast.makeMessage(RssNewsView.this.context, "查無此網路新聞!!", Toast.LENGTH_SHORT);
							toast.show();
						}
					}
					break;
				// load the fetched articles into the list
				case 10002:
					loadItemsFromStore();
					break;
				// mark clicked articles as read
				case 10003:
					markReadAndScroll();
					break;
				}
				super.handleMessage(msg);
			}
		};

		adapter = new NewsAdapter(this.context);
		listView = (ListView) findViewById(lookup.getViewId("listView"));
		listView.setDividerHeight(0);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScroll(AbsListView view,
								 int firstVisibleItem,
								 int visibleItemCount,
								 int totalItemCount) {
			}
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// zoomControls is assigned in a posted runnable, so it is set only after the
				// constructor's queued work has run.
				int visableStatus = zoomControls.getVisibility();
				AppLog.logDebug("RSSNEWS", "scrollState:"+scrollState+"visableStatus"+visableStatus);
				switch(scrollState){
					// 滑动停止
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						// Clearing scrolling and re-posting the hide task makes the controls
						// disappear 2000 ms after the last scroll stops.
						scrolling = false;
						handler.removeCallbacks(hideZoomTask);
		            	handler.postDelayed(hideZoomTask, 2000);
						break;
					// 触摸移动的状态
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						scrolling = true;
						if(visableStatus == ZoomControls.GONE)
							zoomControls.show();
						break;
					// 用户用手指离开屏幕滑动时出现的状态
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						scrolling = true;
						if(visableStatus == ZoomControls.GONE)
							zoomControls.show();
						break;
				}
			}
		});
		

		// The click is stored under the article's sort key, which markReadAndScroll later matches.
		// close() sits in finally so the handle is released even after an SQLException. Then the
		// row is greyed and NetRssNews receives code 1001.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					store.open();
					store.recordClick(feedSeq, newsItems.get(position).getSortKey());
				} catch (SQLException e) {
					AppLog.logDebug("SQLException", String.valueOf(e));			
				} finally {
					store.close();
				}
				newsItems.get(position).read = true;
				((NewsAdapter) listView.getAdapter()).notifyDataSetChanged();
				NetRssNews.postMessage(1001, feedSeq, position, newsItems);
			}
		});
		
		this.width = width;
		this.height = height;
		Resources resources = getResources();
		// Scales by horizontal dpi over 160. For example, xdpi 320 gives density 2 and raises
		// fontSize from 16 to 32.
		density = resources.getDisplayMetrics().xdpi / 160.0f;
		fontSize = fontSize * density;
		
		expandFrame = (FrameLayout)findViewById(expandViewId);
		expandFrame.setLayoutParams(new FrameLayout.LayoutParams(width, height,Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL));
		
		listFrame = (FrameLayout)findViewById(listFrameId);
		listFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, height, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL));
		
		// Sets feedKey before fetchFeed, which stores and looks up the feed under that key.
		selectFeed(feedIndex);
		
		// Posted so it runs after the constructor, when the inflated zoom controls can be found.
		handler.post(new Runnable() {
			@Override
			public void run() {
				zoomControls = (ZoomControls) findViewById(zoomControlsId);
				zoomControls.hide();
	            zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// With density 2, each zoom-in adds 4 px to the title, 1.2 to the time and
						// 1.6 to the summary. Posting 10001 redraws the rows at the new sizes.
						baseTextSize = baseTextSize + 2*density;
						timeTextSize = timeTextSize + 1.2f;
						summaryTextSize = summaryTextSize + 1.6f;
						postMessage(10001);
						handler.removeCallbacks(hideZoomTask);
		            	handler.postDelayed(hideZoomTask, 2000);
					}
	            });
	            
	            zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
					public void onClick(View arg0) {
						// The sizes shrink only while the title would stay above 5 px. Either way
						// the hide timer restarts.
						if((baseTextSize - 2*density) > 5) {
							baseTextSize = baseTextSize - 2*density;
							timeTextSize = timeTextSize - 1.2f;
							summaryTextSize = summaryTextSize - 1.6f;
							postMessage(10001);
						}
						handler.removeCallbacks(hideZoomTask);
		            	handler.postDelayed(hideZoomTask, 2000);
					}
	            });
			}
		});
		
		if( loadingDialog == null || !loadingDialog.isShowing()){
			loadingDialog = new AlertDialog.Builder(context)
				.setView(LayoutInflater.from(context).inflate(loadingLayoutId, null))
				.create();
			// A failure to show the dialog is caught so the constructor still finishes.
			try {
				loadingDialog.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if(newsItems != null) {
			newsItems.clear();
			listView.setAdapter(null);
		}
		// Runs fetchFeed on the handler's thread 50 ms later, after the constructor has returned.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				fetchFeed(feedIndex);
			}
		}, 50);
	}

	public void loadFeed(final int feedIndex) {
		// Only feedSeq changes here. fetchFeed still stores the feed under the feedKey set by
		// selectFeed.
		feedSeq = 9000000 + feedIndex;
		if(handler != null) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					fetchFeed(feedIndex);
				}
			}, 50);
		}
	}

	protected void fetchFeed(int feedIndex) {
		URL url;
		try {
			// Uses a new store for every fetch, so the feed and item lists start empty.
			store = new NewsStore(context);
			feed = new NewsLink();
			// The URL is the rss_category_url string resource, then this feed's type code, then
			// ".html".
			String url_rearch_mail = lookup.getString("rss_category_url") + NetRssNews.rssTypeCodes.get(feedIndex)
					+ ".html";
			boolean articlesReady = false;
			RssFeedHandler fh = new RssFeedHandler();
			url = new URL(url_rearch_mail);

			// retry the feed download up to 5 times
			byte count = 0;
			fetchStatus = 0;
			// Allows up to five attempts while the status is 0 or 2. For example, results 2, 2, 1
			// stop after three attempts. If five attempts all end at 0, neither branch below runs,
			// and only the loading dialog is dismissed.
			while ( (fetchStatus == 2 || fetchStatus == 0) && count < 5) {
				fh = new RssFeedHandler();
				fetchStatus = fh.fetchFeed(url, store, feedKey);
				count++;
			}

			if (fetchStatus == 1) {
				feed = store.getFeed(feedKey);

				count = 0;
				// count counts failed article fetches, so count < 5 means one of the five attempts
				// succeeded.
				while (count < 5 && !fh.fetchArticles(feed, store)) {
					count++;
				}

				if (count < 5) {
					// Posted before 10003 to the same handler, so the articles are loaded before
					// the read marks are applied.
					postMessage(10002);
					articlesReady = true;
				} else {
					if (newsItems != null) {
						newsItems.clear();
						listView.setAdapter(null);
					}
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setMessage("網路訊號不良!");
					builder.setCancelable(false);
					builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
			} else if (fetchStatus == 2 || fetchStatus == -1) {
				if (newsItems != null) {
					newsItems.clear();
					listView.setAdapter(null);
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				if (fetchStatus == 2) {
					builder.setMessage("網路訊號不良!");
				} else {
					builder.setMessage("SSL異常!");
				}
				builder.setCancelable(false);
				builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				try {
					builder.create().show();
				} catch (Exception e){
					e.printStackTrace();
				}
				AppLog.logError("No Connection Ability",
						"No Connection Ability");
			}
			
			// Dismissed on every path that reaches this point, whether the fetch succeeded or
			// failed.
			if(loadingDialog != null && loadingDialog.isShowing()){
				loadingDialog.dismiss();
				loadingDialog = null;
			}
			
			if (articlesReady) {
				postMessage(10003);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Collects each article's sort key and the smallest one, asks the store for this feed's clicks
	 * no older than that, and marks every article whose key matches a click as read.
	 */
	protected void markReadAndScroll() {
		if (newsItems != null) {
			final int numItems = newsItems.size();
			long[] dates = new long[numItems];
			// With an empty list minDate stays Long.MAX_VALUE, so getClickedDates deletes every
			// click for this feed.
			long minDate = Long.MAX_VALUE;
			for (int i = 0; i < numItems; ++i) {
				dates[i] = newsItems.get(i).getSortKey();
				if (dates[i] < minDate) {
					minDate = dates[i];
				}
			}
			long[] clickDates = null;
			try {
				store.open();
				clickDates = store.getClickedDates(feedSeq, minDate);
			} catch (SQLException e) {
				AppLog.logDebug("SQLException", String.valueOf(e));
			}
			// Runs outside the try, so the store is closed even when open() threw.
			store.close();

			if (clickDates != null) {
				final int numClicks = clickDates.length;
				for (int i = 0; i < numItems; ++i) {
					for (int j = 0; j < numClicks; ++j) {
						if (clickDates[j] == dates[i]) {
							newsItems.get(i).read = true;
							break;
						}
					}
				}
			}
			postMessage(10001);
			// Scrolls to the stored selection and then resets it to 0, so later loads start at the
			// top.
			listView.setSelection(NewsArticle.selectedIndex);
			NewsArticle.selectedIndex = 0;
		} else {
			// newsItems is still null here because no articles were ever loaded. The message
			// chosen depends on whether a network is active.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			if(isNetworkAvailable())
				builder.setMessage("無法取得相關文章。");
			else
				builder.setMessage("請檢查連線能力是否正常。");
			builder.setCancelable(false);
			builder.setPositiveButton("關閉", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	public boolean isNetworkAvailable() {
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Returns false when the connectivity service or the active network is missing, and
		// otherwise reports whether that network is connected or connecting.
		if (cm == null) {
			AppLog.logError("cm", "NULL");
			return false;
		}

		if (cm.getActiveNetworkInfo() == null) {
			AppLog.logError("cm.getActiveNetworkInfo()", "NULL");
			return false;
		}
		return cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	private void loadItemsFromStore() {
		// feed.title holds the feed key (see NewsStore.getFeed), so this selects the articles
		// stored under that key.
		newsItems = store.getItems(feed.title);
		if (newsItems != null) {
			final int numItems = newsItems.size();
			for (int i = 0; i < numItems; ++i) {
				// Grows by one entry per loaded article and is never cleared, and rows read it by
				// position.
				summaries.add("123");
			}
			if (numItems != 0) {
				// The adapter is attached only when there are articles. Otherwise it stays unset,
				// and message 10001 shows the toast.
				if (listView.getAdapter() != adapter)
					listView.setAdapter(adapter);
				adapter.notifyDataSetInvalidated();
			}
		}
	}

	protected void selectFeed(int feedIndex) {
		feedSeq = 9000000 + feedIndex;
		feedKey = new String("NetNews" + feedIndex);
	}

	public void hideZoomControls() {
		if (!scrolling) {
			zoomControls.hide();
		}
	}

	private final class HideZoomTask implements Runnable {
		public void run() {
			hideZoomControls();
		}
	}

	private class NewsAdapter extends BaseAdapter {
		Context context;
		public NewsAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Depends on newsItems being non-null, which holds once loadItemsFromStore has
			// attached this adapter.
			return newsItems.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			NewsArticle a;
			try {
				a = newsItems.get(position);
			} catch (IndexOutOfBoundsException e) {
				return new View(context);
			}

			// wrap the title onto at most two lines, ending in "..." when it is too long
			float availw = width;
			float rowComputedWidth = 0.0f;
			Paint pt = new Paint();
			pt.setTextSize(baseTextSize);
			String ts = a.title;
			final int tl = a.title.length();
			float dw = pt.measureText("...");
			// The total budget is two rows of width. Example: width 300, 20 px glyphs and a 30 px
			// "...". Fifteen characters fill 300, and the 16th starts a new line, bringing the
			// total to 320. The total is not reset, so characters are added until the total plus
			// "..." plus the next glyph passes 600. That gives 13 more characters, then "...".
			float appendixWidth = 2 * availw;
			boolean multiline = false;

			String newtitle = "";
			for (int i = 0; i < tl; i++) {
				if (rowComputedWidth + pt.measureText(ts.substring(i, i + 1)) > availw
						&& !multiline) {
					rowComputedWidth = rowComputedWidth
							+ pt.measureText(ts.substring(i, i + 1));
					newtitle = newtitle + "\n" + ts.substring(i, i + 1);
					multiline = true;
				} else if (rowComputedWidth + dw
						+ pt.measureText(ts.substring(i, i + 1)) > appendixWidth) {
					newtitle = newtitle + "...";
					break;
				} else {
					rowComputedWidth = rowComputedWidth
							+ pt.measureText(ts.substring(i, i + 1));
					newtitle = newtitle + ts.substring(i, i + 1);
				}
			}
			
			// Favourite articles show their full title without wrapping.
			if(a.favorite)
				newtitle = a.title;
					
			String timeStamp = a.pubDate;

			NewsRow mNewsRow;
			// A recycled row goes through the setters, which reapply the current static sizes, so
			// zoom changes also reach reused rows.
			if (convertView == null) {
				mNewsRow = new NewsRow(context, newtitle,
						timeStamp, summaries.get(position),
						a.favorite, a.read);
			} else {
				mNewsRow = (NewsRow)convertView;
				mNewsRow.setTitle(newtitle);
				mNewsRow.setTime(timeStamp);
				mNewsRow.setSummary(summaries.get(position));
				mNewsRow.setTitleRead(a.read);
				mNewsRow.setSummaryVisible(a.favorite);
			}

			return mNewsRow;
		}
	}

	/**
	 * Wraps one inflated row layout. The title colour shows read state, and the summary is visible
	 * only for favourites.
	 */
	private class NewsRow extends TableLayout {
		private View row;
		
		private TextView titleView, timeView, summaryView;

		public NewsRow(Context context, String title, String time,	String summary, boolean favorite, boolean read) {
			super(context);
			this.setOrientation(TableLayout.VERTICAL);
			
			row = inflater.inflate(rowLayoutId, null);
			

			titleView = (TextView) row.findViewById(titleViewId);
			titleView.setText(title);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, RssNewsView.baseTextSize);
			if(!read)
				titleView.setTextColor(unreadColor);
			else
				titleView.setTextColor(togglegrey);
			titleView.setWidth(width);
			
			timeView = (TextView) row.findViewById(timeViewId);
			timeView.setText(time);
			timeView.setTextSize(RssNewsView.timeTextSize);
			timeView.setTextColor(0xFFB0D1DA);

			summaryView = (TextView) row.findViewById(summaryViewId);
			summaryView.setText(summary);
			summaryView.setTextSize(RssNewsView.summaryTextSize);
			summaryView.setTextColor(Color.WHITE);
			summaryView.setVisibility(favorite?View.VISIBLE:View.GONE);
			
			addView(row);
		}
		
		/**
		 * unreadColor marks unread titles, and togglegrey marks read ones.
		 */
		private static final int unreadColor = 0xFFFFFFF0;
		private static final int togglegrey = 0xFF959595;
		
		public void setTitle(String title){
			titleView.setText(title);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, RssNewsView.baseTextSize);
		}
		public void setSummary(String summary){
			summaryView.setText(summary);
			summaryView.setTextSize(RssNewsView.summaryTextSize);
		}
		public void setTime(String time){
			timeView.setText(time);
			timeView.setTextSize(RssNewsView.timeTextSize);
		}
		public void setSummaryVisible(boolean favorite){
			summaryView.setVisibility(favorite?View.VISIBLE:View.GONE);
		}
		public void setTitleRead(boolean read){
			if(!read)
            	titleView.setTextColor(unreadColor);
            else
            	titleView.setTextColor(togglegrey);
		}
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Queues the message on the handler's thread. Nothing is sent until the handler exists.
	 */
	public void postMessage(int what) {
		if(handler != null)
			handler.sendMessage(handler.obtainMessage(what));
	}
	
	/**
	 * Puts back the policy saved in the constructor. Until this is called, the network-logging
	 * policy stays on that thread.
	 */
	public void restoreThreadPolicy(){
		StrictMode.setThreadPolicy(savedPolicy);
	}
}
