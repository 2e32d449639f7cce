/*
 * Shows a scrolling list of videos for one channel category, with zoom buttons that resize the row
 * text and thumbnails loaded row by row. The constructor inflates the layout and wires the scroll,
 * click and zoom listeners. It then schedules getUTSearchResult, which registers the channel in a
 * ChannelStore, shows a loading dialog and starts a ChannelListTask. onVideoListLoaded merges the
 * returned JSON statistics into the entries, stores them as content records and calls updateList,
 * which reloads channelItems into the adapter. getView starts a BitmapLoadTask for each row
 * without a thumbnail, and onBitmapLoaded caches results by position and posts message 10001 to
 * repaint. channelItems, the text sizes, appContext and the loading dialog are static and shared
 * by every instance.
 */
package com.syronex.ui.youtube;

import android.content.Context;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.syronex.config.AppInfo;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.etenwidget.GradientToast;
import com.syronex.ui.etenwidget.StatusDialog;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouTubeChannelView extends FrameLayout implements BitmapLoadTask.BitmapLoadListener, ChannelListTask.ChannelListListener {
	/**
	 * Maps a category id to a channel key; the static block fills ids 1 to 4, and any other id
	 * yields null.
	 */
	public static SparseArray<String> categoryNames = new SparseArray<String>();
	private static Context appContext;
	private View rootView;
	private int categoryId;
	private LayoutInflater inflater;
	static private ArrayList<ChannelItem> channelItems;
	/**
	 * Zero until the first instance sets it. Zoom changes to this size and the other two carry
	 * over to later instances.
	 */
	static private float titleTextSize;
	static private float subtitleTextSize = 14;
	static private float captionTextSize = 16;
	private int zoomControlsId;
	private int expandPanelId;
	private int listFrameId;
	private ZoomControls zoomControls;
	private float density;
	private String currentCategory;
	private ChannelStore channelStore;
	private int width;
	private int height;
	/**
	 * A single instance, so removeCallbacks can cancel an already scheduled hide before a new one
	 * is posted.
	 */
	private HideControlsTask hideControlsTask = new HideControlsTask();
	private boolean scrolling = false;
	private float fontSize = 16;
	private FrameLayout expandPanel;
	private StrictMode.ThreadPolicy threadPolicy;
	private FrameLayout listFrame;
	private ListView listView = null;
	DisplayState stkCycle = null;
	public ArrayList<Integer> requestedPositions = new ArrayList<Integer>();
	private ChannelAdapter channelAdapter;
	private Handler handler;
	private int itemLayoutId;
	private int thumbnailId;
	private int titleId;
	private int authorId;
	private ResourceHelper resources;
	private int listLayoutId;
	private int placeholderImageId;
	private BitmapLoadTask bitmapTask;
	/**
	 * Thumbnails keyed by row position; cleared on each new search because positions then refer to
	 * other videos.
	 */
	private SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();
	/**
	 * Rows with a download in flight, so repeated getView calls start one task per position.
	 */
	private ArrayList<Integer> pendingPositions = new ArrayList<Integer>();
	private YouTubeVideoInfo channelSnapshot;
	private ChannelListTask channelListTask;
	private static StatusDialog loadingDialog;

	public YouTubeChannelView(Context context, int width, int height) {
		super(context);
		this.currentCategory = "LiveChannel";
		appContext = context;
		if (titleTextSize == 0)
			this.titleTextSize = ScreenScaleManager.getInstance().getTextSize(17);

		this.resources = new ResourceHelper(appContext);
		this.listLayoutId = resources.getLayoutId("articles_list");
		this.expandPanelId = resources.getViewId("expendPineer");
		this.listFrameId = resources.getViewId("listFrame");
		this.zoomControlsId = resources.getViewId("zoomControls");
		this.itemLayoutId = resources.getLayoutId("ut_list_item");
		this.thumbnailId = resources.getViewId("mThumbNail");
		this.titleId = resources.getViewId("mTitle");
		this.authorId = resources.getViewId("mAuthor");
		this.placeholderImageId = resources.getDrawableId("ut_whitenoise");

		// The current policy is saved so release can restore it; the replacement only logs network
		// access on this thread.
		this.threadPolicy = StrictMode.getThreadPolicy();
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyLog().build());

		inflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rootView = inflater.inflate(listLayoutId, null);
		if (rootView != null)
			addView(rootView);

		// A Handler created with no arguments uses the constructing thread's looper. Message 10001
		// makes the attached adapter rebind its rows, or shows a toast when no adapter is
		// attached. Message 10002 reloads the list through updateList.
		handler = new Handler() {
			public void handleMessage(Message message) {
				switch (message.what) {
					case 10001:
						// update listview when sub item arrived
						if (listView != null) {
							if (listView.getAdapter() != null) {
								((ChannelAdapter) listView.getAdapter()).notifyDataSetChanged();
							} else {
								GradientToast.makeMessage(appContext, "查無此頻道!!", Toast.LENGTH_SHORT).show();
							}
						}
						break;
					case 10002:
						// update listView
						updateList();
						break;
				}
				super.handleMessage(message);
			}
		};

		channelAdapter = new ChannelAdapter(appContext);
		listView = (ListView) findViewById(resources.getViewId("listView"));
		listView.setDividerHeight(0);
		// Any scroll shows the zoom controls. When scrolling stops, a hide is scheduled for 2000
		// ms later, and hideZoomControlsIfIdle skips it if scrolling has started again.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView arg0, int state) {
				int visibility = zoomControls.getVisibility();
				switch (state) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						scrolling = true;
						if (visibility == View.GONE)
							zoomControls.show();
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						scrolling = false;
						handler.removeCallbacks(hideControlsTask);
						handler.postDelayed(hideControlsTask, 2000);
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						scrolling = true;
						if (visibility == View.GONE)
							zoomControls.show();
						break;
					default:
						break;
				}
			}

			@Override
			public void onScroll(AbsListView arg0, int firstVisible, int visibleCount, int totalCount) {
			}
		});

		// Opens and at once closes the store, logging any SQLException, then marks the row
		// visited. It posts message 1002 with the position and the shared list to
		// JustinChannelPage when AppInfo.getMaxRetryCount() returns 23, and to LiveChannelPage
		// otherwise.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> l, View v, int position, long id) {
				try {
					channelStore.open();
				} catch (SQLException e) {
					AppLog.logDebug("SQLException", String.valueOf(e));
				}
				channelStore.close();

				channelItems.get(position).visited = true;
				if (AppInfo.getMaxRetryCount() == 23) {
					JustinChannelPage.postMessage(1002, 0, position, channelItems);
				} else {
					LiveChannelPage.postMessage(1002, 0, position, channelItems);
				}
			}
		});

		this.width = width;
		this.height = height;

		// Horizontal dpi over the 160 dpi baseline; for example, an xdpi of 320 gives 2.0, so the
		// default font size of 16 becomes 32.
		this.density = getResources().getDisplayMetrics().xdpi / 160.0f;
		this.fontSize = fontSize * density;

		expandPanel = (FrameLayout) findViewById(expandPanelId);
		expandPanel.setLayoutParams(new FrameLayout.LayoutParams(this.width, this.height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

		listFrame = (FrameLayout) findViewById(listFrameId);
		listFrame.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, this.height, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

		// Posted, so the zoom controls are looked up after the constructor has run. Zoom in adds
		// 2*density px to the title, 1.2 to the subtitle and 1.6 to the caption, and restarts the
		// 2000 ms hide timer.
		handler.post(new Runnable() {
			public void run() {
				zoomControls = (ZoomControls) findViewById(zoomControlsId);
				zoomControls.hide();

				zoomControls.setOnZoomInClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						titleTextSize += 2 * density;
						subtitleTextSize += 1.2f;
						captionTextSize += 1.6f;
						sendMessage(10001);
						handler.removeCallbacks(hideControlsTask);
						handler.postDelayed(hideControlsTask, 2000);
					}
				});

				zoomControls.setOnZoomOutClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Zooming out stops once the title would reach 5 px or less. With density
						// 2, a 9 px title stays because 9 − 4 = 5 is not above 5.
						if ((titleTextSize - 2 * density) > 5) {
							titleTextSize -= 2 * density;
							subtitleTextSize -= 1.2f;
							captionTextSize -= 1.6f;
							sendMessage(10001);
						}
						handler.removeCallbacks(hideControlsTask);
						handler.postDelayed(hideControlsTask, 2000);
					}
				});
			}
		});

		// Clears a list left by an earlier instance and detaches the adapter before new data
		// arrives.
		if (channelItems != null) {
			channelItems.clear();
			listView.setAdapter(null);
		}

		// The 50 ms delay makes the search start after the zoom setup posted just before it.
		handler.postDelayed(new Runnable() {
			public void run() {
				getUTSearchResult();
			}
		}, 50);
	}

	/**
	 * id is the style type plus one, so id 2 selects the first of the two names and any other id
	 * selects the second. When getMaxRetryCount returns 23, id becomes 4. The id picks the
	 * category key from categoryNames: 2 gives MoneyWeekly, 3 LiveChannel, 4 JustinChannel. The
	 * key then tags the channel record, the snapshot and the stored content.
	 */
	protected void getUTSearchResult() {

		if (channelStore == null)
			channelStore = new ChannelStore(appContext);
		channelSnapshot = new YouTubeVideoInfo();

		StringBuffer name = new StringBuffer("");
		int id = (LiveChannelPage.getStyleType() + 1);

		if (id == 2)
			name.append("理周TV");
		else
			name.append("財經新聞");
		if (AppInfo.getMaxRetryCount() == 23)
			id = 4;

		channelListTask = new ChannelListTask(this, id);
		bitmapCache.clear();
		pendingPositions.clear();

		currentCategory = categoryNames.get(id);
		// addChannel does nothing once this key is registered, so the first name and URL stay.
		channelStore.addChannel(name.toString(), channelListTask.getChannelUrl(), currentCategory);
		channelSnapshot = channelStore.findChannel(currentCategory);
		showLoading("資料下載中...");
		channelListTask.execute(name.toString());
	}

	private void updateList() {
		// The snapshot's videoId holds the category key that findChannel copied in, so this
		// selects the content records stored under currentCategory.
		channelItems = channelStore.loadContents(channelSnapshot.videoId);
		for (int i = 0; i < channelItems.size(); i++) {
		}
		if (channelItems != null && channelItems.size() != 0) {
			// The adapter is attached only once; notifyDataSetInvalidated makes the list rebuild
			// every row. An empty result leaves the list untouched.
			if (listView.getAdapter() != channelAdapter)
				listView.setAdapter(channelAdapter);
			channelAdapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * Repeats the constructor's delayed search, for example after the style type changes.
	 */
	public void reloadList() {
		if (handler != null) {
			handler.postDelayed(new Runnable() {
				public void run() {
					getUTSearchResult();
				}
			}, 50);
		}
	}

	/**
	 * Run by HideControlsTask; the controls stay visible while a scroll is in progress.
	 */
	public void hideZoomControlsIfIdle() {
		if (scrolling == false) {
			zoomControls.hide();
		}
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	private final class HideControlsTask implements Runnable {
		@Override
		public void run() {
			hideZoomControlsIfIdle();
		}
	}

	public DisplayState getStkCycle() {
		return stkCycle;
	}

	public static ArrayList<ChannelItem> getCurrentUTContent() {
		return channelItems;
	}

	/**
	 * The message is handled on the constructing thread's looper, whichever thread calls this.
	 */
	public void sendMessage(int messageId) {
		if (handler != null) {

			Message msg = handler.obtainMessage(messageId);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Restores the StrictMode policy saved in the constructor. Only the ChannelListTask reference
	 * is dropped.
	 */
	public void release() {
		if (channelListTask != null)
			channelListTask = null;
		if (channelItems != null) {
			channelItems.clear();
			listView.setAdapter(null);
		}
		StrictMode.setThreadPolicy(threadPolicy);
	}

	@Override
	public void onBitmapLoaded(int index, int position, Bitmap bitmap) {
		// Results for another category are dropped. A failed
		// download arrives as a null bitmap, and the position stops being pending, so a later
		// getView can request it again. The list repaints once, when the last pending position
		// reports.
		if (index == categoryId) {
			// SparseArray.append falls back to put for an out-of-order or existing position, so a
			// repeated position replaces its bitmap.
			bitmapCache.append(position, bitmap);
			pendingPositions.remove(Integer.valueOf(position));
			if (pendingPositions.size() == 0) {
				this.sendMessage(10001);
			}

		}

	}

	@Override
	public void onVideoListLoaded(ArrayList<VideoEntry> entries, JSONObject result, int category) {
		// The dialog is dismissed before the null and category checks, so it also closes on
		// failure.
		if (loadingDialog != null)
			loadingDialog.hide2();
		if (result == null) {
			GradientToast.makeMessage(appContext, "無法取得資料，請檢查網路狀態!", Toast.LENGTH_SHORT).show();
			return;
		}
		if (category != categoryId)
			return;

		JSONArray items;
		try {
			items = result.getJSONArray("items");
		} catch (JSONException e) {
			e.printStackTrace();
			items = null;
		}
		if (items != null) {
			for (int i = 0; i < items.length(); i++) {
				String videoId;
				String duration;
				int viewCount;
				// An item missing its id, contentDetails.duration or statistics.viewCount is
				// skipped entirely.
				try {
					videoId = items.getJSONObject(i).getString("id");
					duration = formatDuration(items.getJSONObject(i).getJSONObject("contentDetails").getString("duration"));
					viewCount = items.getJSONObject(i).getJSONObject("statistics").getInt("viewCount");
				} catch (JSONException e) {
					e.printStackTrace();
					continue;
				}
				if (videoId == null)
					continue;
				// attach publish date, view count and duration to the matching entry
				for (int j = 0; j < entries.size(); j++) {
					VideoEntry entry = entries.get(j);
					if (entry.videoId != null && entry.videoId.equals(videoId)) {
						// Summary is the first ten characters of publishedAt, the view count and
						// the bracketed duration; for example, PT10M17S is shown as 10:17 in
						// brackets.
						String summary = String.format(entry.publishedAt.substring(0, 10) + " 瀏覽次數:%d ", Integer.valueOf(viewCount)) + "【" + duration + "】";
						if (entry.title != null && summary != null && entry.videoId != null && entry.thumbnailUrl != null) {
							// The summary goes into the record's author slot and the thumbnail URL
							// into its date slot, and loadThumbnail later downloads from that date
							// field.
							channelStore.addContent(currentCategory, entry.title, summary, entry.videoId, entry.thumbnailUrl);
						}
						break;
					}
				}
			}
			// The list is refreshed even when no entry matched.
			updateList();
		}
	}

	/**
	 * One list row. The title size is applied in pixels, while the subtitle size uses the TextView
	 * default unit, scaled pixels.
	 */
	private class ChannelItemView extends TableLayout {
		private View rootView;
		private TextView titleView;
		private TextView authorView;
		private ImageView thumbnailView;

		public ChannelItemView(Context context, String title, String channelName, boolean highlighted) {

			super(context);

			setOrientation(VERTICAL);

			rootView = inflater.inflate(itemLayoutId, null);
			titleView = (TextView) rootView.findViewById(titleId);
			titleView.setText(title);

			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
			titleView.setTextColor(0xFFFFFFF0);
			titleView.setWidth(width);

			authorView = (TextView) rootView.findViewById(authorId);
			authorView.setText(channelName);
			authorView.setTextSize(subtitleTextSize);
			authorView.setTextColor(0xFFB0D1DA);

			thumbnailView = (ImageView) rootView.findViewById(thumbnailId);
			thumbnailView.setImageResource(placeholderImageId);
			this.addView(rootView);
		}

		public void setTitle(String titleStr) {
			titleView.setText(titleStr);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		}

		public void setAuthor(String author) {
			authorView.setText(author);
			authorView.setTextSize(subtitleTextSize);
		}

		public void loadThumbnail(int position, String date) {

			// There are three cases: with no bitmap and nothing pending, a download starts behind
			// the placeholder; a cached bitmap is shown; while a download is pending, the view is
			// left as it is. The date argument carries the thumbnail URL.
			if (bitmapCache.get(position) == null && pendingPositions.indexOf(position) < 0) {

				thumbnailView.setImageResource(placeholderImageId);
				bitmapTask = new BitmapLoadTask(categoryId, position, YouTubeChannelView.this);
				bitmapTask.execute(date);
				// The position is marked after execute, but onBitmapLoaded is also delivered on
				// this UI thread, so it always runs after this add.
				pendingPositions.add(position);
				AppLog.logDebug("YouTubeListView", "new UTGetBitmapAsyncTask:" + position);
			} else if (bitmapCache.get(position) != null) {
				thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				thumbnailView.setImageBitmap(bitmapCache.get(position));
				AppLog.logDebug("YouTubeListView", "setImage:" + position);
			}
		}

		public void setHighlighted(boolean highlighted) {
		}
	}

	private class ChannelAdapter extends BaseAdapter {
		Context cx;

		public ChannelAdapter(Context cx) {
			this.cx = cx;

		}

		/**
		 * Every row requests its thumbnail through loadThumbnail; setHighlighted runs only when a
		 * row view is reused. A position past the end of channelItems gets an empty
		 * ChannelItem.
		 */
		public View getView(int position, final View convertView, ViewGroup parent) {
			View newConvertView = convertView;
			{
				String title = "";
				ChannelItem channelItem = new ChannelItem();
				if (position < channelItems.size()) {
					channelItem = channelItems.get(position);
					title = channelItem.title;
				}
				String channelName = "";
				channelName = channelItem.author;
				if (newConvertView == null) {
					newConvertView = new ChannelItemView(cx, title, channelName, channelItem.visited);
					((ChannelItemView) newConvertView).loadThumbnail(position, channelItem.date);
				} else {
					ChannelItemView itemView = (ChannelItemView) newConvertView;
					itemView.setTitle(title);
					itemView.setAuthor(channelName);
					itemView.loadThumbnail(position, channelItem.date);
					itemView.setHighlighted(channelItem.visited);
				}
			}

			return newConvertView;
		}

		public int getCount() {
			return channelItems.size();
		}

		/**
		 * Returns the position itself, not the ChannelItem.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
	}

	static {
		// Filled once when the class loads; these are the ids getUTSearchResult can look up.
		categoryNames.clear();
		categoryNames.append(1, "AtomChannel");
		categoryNames.append(2, "MoneyWeekly");
		categoryNames.append(3, "LiveChannel");
		categoryNames.append(4, "JustinChannel");
	}

	/**
	 * An earlier dialog is dismissed before it is replaced, and onVideoListLoaded dismisses the
	 * latest one.
	 */
	public static void showLoading(String title) {
		if (loadingDialog != null) {
			loadingDialog.hide2();
			loadingDialog = null;
		}
		// Built on the static appContext, which is the context of the most recently constructed
		// view.
		loadingDialog = new StatusDialog(appContext, title);
		loadingDialog.show2();
	}

	/**
	 * Turns an ISO-8601 duration into mm:ss, or hh:mm:ss when an hour part exists, padding each
	 * part to two digits. PT1H10M9S gives 01:10:09, PT16S gives 00:16 and PT5M gives 05:00,
	 * because each part is cut between the preceding marker and its own letter.
	 */
	private String formatDuration(String hhmmss) { // e.g. PT1H10M9S, PT10M17S, PT16S
		boolean getH = false;
		boolean getM = false;
		boolean getS = false;
		String h = "";
		String m = "";
		String s = "";
		String str = "";
		int index = 0;
		getH = hhmmss.contains("H");
		getM = hhmmss.contains("M");
		getS = hhmmss.contains("S");
		if (getH) {
			index = hhmmss.indexOf("T");
			h = hhmmss.substring(index + 1, hhmmss.indexOf("H"));
			if (h.length() == 1)
				h = "0" + h;
			str += h + ":";
		}
		if (getM) {
			if (getH) {
				index = hhmmss.indexOf("H");
				m = hhmmss.substring(index + 1, hhmmss.indexOf("M"));
			} else {
				index = hhmmss.indexOf("T");
				m = hhmmss.substring(index + 1, hhmmss.indexOf("M"));
			}
			if (m.length() == 1)
				m = "0" + m;
			str += m + ":";
		} else {
			str += "00" + ":";
		}

		if (getS) {
			if (getH) {
				if (getM) {
					index = hhmmss.indexOf("M");
					s = hhmmss.substring(index + 1, hhmmss.indexOf("S"));
				} else {
					index = hhmmss.indexOf("H");
					s = hhmmss.substring(index + 1, hhmmss.indexOf("S"));
				}
			} else if (getM) {
				index = hhmmss.indexOf("M");
				s = hhmmss.substring(index + 1, hhmmss.indexOf("S"));
			} else {
				if (getS) {
					index = hhmmss.indexOf("T");
					s = hhmmss.substring(index + 1, hhmmss.indexOf("S"));
				}

			}

			if (s.length() == 1)
				s = "0" + s;
			str += s;
		} else {
			str += "00";
		}
		return str;
	}
}
