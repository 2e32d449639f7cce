/*
 * A FrameLayout that inflates a layout with a ListView and zoom controls and lists stored
 * notifications with the highest id first. On construction it drops expired rows, loads the rest
 * from NotifyDatabase and binds an inner BaseAdapter that builds NotifyRow views from the shared
 * messages list. A Handler queues the work: message 10001 redraws the list and 10002 reloads it
 * from the database. Zoom buttons change text sizes held in static fields, and a delayed task
 * hides the controls two seconds after scrolling stops or a zoom click. Tapping a row marks it
 * clicked and hands the list to GroupNotifyPage.
 */
package com.syronex.ui.pushnotify;

import android.content.Context;
import android.database.SQLException;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.syronex.ui.common.AppLog;
import com.syronex.ui.common.DisplayState;
import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;

public class NotifyListView extends FrameLayout {

	private Context context;
	/**
	 * The title size is in pixels and is static, so it is set only once and zoom changes carry
	 * over to later instances.
	 */
	private static float titleTextSize;
	private static float timeTextSize;
	private static float contentTextSize;
	static {
		// The time and content sizes go through TextView.setTextSize(float), so they are in scaled
		// pixels rather than pixels like the title.
		timeTextSize = 14;
		contentTextSize = 16;
	}

	private int layoutId;
	private int expandViewId;
	private int listFrameId;

	private int rowLayoutId;
	private int titleId;
	private int timeId;
	private int contentId;

	@SuppressWarnings("unused")
	private float fontSize;
	private int height;
	private int width;

	private ZoomControls zoomControls = null;
	/**
	 * Static, so every instance shares it; read by scrollToCurrent.
	 */
	private static int currentPosition;
	private int zoomControlsId;

	private LayoutInflater inflater;

	private View rootView;

	private FrameLayout expandFrame;
	private FrameLayout listFrame;
	private ListView listView;

	private ArrayList<NotifyMessage> messages;

	private NotifyDatabase store;

	private NotifyAdapter adapter;

	private Handler handler;
	/**
	 * A single instance, so removeCallbacks can cancel a pending hide before a new one is posted.
	 */
	private HideZoomTask hideZoomTask = new HideZoomTask();
	/**
	 * Stays true from a touch-scroll or fling until the list goes idle, and stops hideZoomControls
	 * from hiding the controls in that time.
	 */
	private boolean userScrolling = false;

	private ResourceHelper resources;

	DisplayState helper = null;
	public ArrayList<Integer> idList = new ArrayList<Integer>();
	/**
	 * The thread policy that was active before the constructor replaced it; restoreThreadPolicy
	 * puts it back.
	 */
	private StrictMode.ThreadPolicy savedThreadPolicy;
	/**
	 * xdpi divided by DENSITY_DEFAULT (160). For example, 320 xdpi gives 2, so each zoom step
	 * changes the title by 4 px.
	 */
	private float density;

	public NotifyListView(Context context, int width, int height) {
		super(context);
		messages = new ArrayList<NotifyMessage>();
		this.fontSize = 16;
		this.height = 0;
		this.width = 0;
		this.listView = null;
		this.context = context;

		// Because the field is static, a size already changed by zoom is not reset when another
		// instance is built.
		if (titleTextSize == 0) {
			titleTextSize = ScreenScaleManager.getInstance().getTextSize(17);
		}

		resources = new ResourceHelper(this.context);
		layoutId = resources.getLayoutId("groupnotify_list");
		expandViewId = resources.getViewId("expendPineer");
		listFrameId = resources.getViewId("listFrame");
		zoomControlsId = resources.getViewId("zoomControls");

		rowLayoutId = resources.getLayoutId("rssnews_row");
		titleId = resources.getViewId("mTitle");
		timeId = resources.getViewId("mTime");
		contentId = resources.getViewId("mDialoguee");

		store = new NotifyDatabase(this.context);
		// Expired rows are removed before the first load, so they never appear in the list.
		deleteExpired();

		// The new policy replaces the previous one completely: it only detects network access on
		// this thread and logs it, until restoreThreadPolicy is called.
		savedThreadPolicy = StrictMode.getThreadPolicy();
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
				.detectNetwork().penaltyLog().build());

		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		rootView = inflater.inflate(layoutId, null);

		if (rootView != null)
			addView(rootView);

		// 10001: redraw the list, 10002: reload the messages from the database
		handler = new Handler() {

			@Override
			public void handleMessage(Message message) {
	
				switch (message.what) {
				// Returns without redrawing while no adapter is set, which is the case when
				// reloadData found no rows.
				case 10001:
					if (listView == null || listView.getAdapter() == null)
						break;

					((NotifyAdapter) listView.getAdapter())
							.notifyDataSetChanged();
					break;
				case 10002:
					reloadData();
					break;
				}

				super.handleMessage(message);
			}
		};
		
		this.adapter = new NotifyAdapter(this.context);		
		listView = (ListView) findViewById(resources.getViewId("listView"));

		listView.setDividerHeight(0);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Idle replaces any pending hide with a new one 2000 ms later. Touch-scroll and fling
			// show hidden controls and set userScrolling, so a hide that fires mid-scroll does
			// nothing. Until the posted lookup has found the controls, this returns at once.
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (zoomControls == null)
					return;
				int visibility = zoomControls.getVisibility();
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					userScrolling = false;
					handler.removeCallbacks(hideZoomTask);
					handler.postDelayed(hideZoomTask, 2000);
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					userScrolling = true;
					if (visibility == View.GONE) {
						zoomControls.show();
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					userScrolling = true;
					if (visibility == View.GONE) {
						zoomControls.show();
					}
					break;
				default:
					break;
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}

		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try{
					// A failed database update is only logged; the in-memory flag is still set, so
					// the row turns grey anyway.
					store.markClicked(messages.get(position).msgNo);
	        	}
	        	catch(SQLException sqlEx)
	        	{
	        		AppLog.logDebug("SQLException", String.valueOf(sqlEx));
	        	}
	        	messages.get(position).clicked = true;
				((NotifyAdapter)listView.getAdapter()).notifyDataSetChanged();
				// Passes code 1002, the tapped position and the live list to GroupNotifyPage.
				GroupNotifyPage.postToUi(1002, 0, position, messages);
			}			
		});
		
		this.width = width;
		this.height = height;

		density = getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
		fontSize = fontSize * density;
		
		// The expand frame takes the full given size; the list frame wraps its width but uses the
		// same height. Both are anchored bottom-centre.
		expandFrame = (FrameLayout) findViewById(expandViewId);
		expandFrame.setLayoutParams(new FrameLayout.LayoutParams(this.width,
				this.height, android.view.Gravity.CENTER_HORIZONTAL
						| android.view.Gravity.BOTTOM));
		listFrame = (FrameLayout) findViewById(listFrameId);
		listFrame.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, this.height
						- 0, android.view.Gravity.CENTER_HORIZONTAL
						| android.view.Gravity.BOTTOM));

		// Posted so the controls are looked up after the constructor returns. Until then
		// zoomControls is null.
		handler.post(new Runnable() {
			public void run() {

				zoomControls = (ZoomControls) findViewById(zoomControlsId);
				zoomControls.hide();
				zoomControls.setOnZoomInClickListener(new OnClickListener() {

					public void onClick(View view) {
						// Zoom in adds 2 * density px to the title, 1.2 to the time size and 1.6
						// to the content size, then queues a redraw.
						titleTextSize = titleTextSize + density * 2;

						timeTextSize += 1.2f;
						contentTextSize += 1.6f;

						postMessage(10001);

						handler.removeCallbacks(hideZoomTask);
						handler.postDelayed(hideZoomTask, 2000);
					}
				});

				zoomControls.setOnZoomOutClickListener(new OnClickListener() {
					public void onClick(View view) {

						// Shrinks only if the title stays above 5 px. For example, density 2 and a
						// title of 8 px give 4, which fails the test, so nothing changes. The hide
						// timer restarts either way.
						if (titleTextSize - density * 2 > 5) {
							titleTextSize = titleTextSize - density * 2;

							timeTextSize -= 1.2f;
							contentTextSize -= 1.6f;

							postMessage(10001);
						}

						handler.removeCallbacks(hideZoomTask);
						handler.postDelayed(hideZoomTask, 2000);
					}
				});
			}
		});

		// messages was just created, so this only clears it and detaches any adapter before the
		// first load.
		if (messages != null) {
			messages.clear();
			listView.setAdapter(null);
		}
		reloadData();

		postMessage(10001);
	}

	/**
	 * The reload runs at once on the calling thread; only the redraw is queued.
	 */
	public void refresh() {
		reloadData();
		postMessage(10001);
	}

	private void reloadData() {
		// Replaces the field with the database's shared list, the same object on every call.
		messages = store.loadAll();

		// With no rows it returns without attaching or notifying the adapter.
		if (messages == null || (messages.size() == 0))
			return;

		if (listView.getAdapter() != adapter) {
			listView.setAdapter(adapter);
		}

		// Invalidation makes the ListView rebuild its rows from getView.
		adapter.notifyDataSetInvalidated();
	}

	/**
	 * Linear search; msgid is widened to long for the comparison. Returns -1 if no message has
	 * that id.
	 */
	public int indexOfMessage(int msgid) {
		for (int i = 0; i < messages.size(); ++i) {
			if (messages.get(i).msgNo == msgid)
				return i;
		}
		return -1;
	}

	public ArrayList<NotifyMessage> getMsgContent() {
		return messages;
	}

	/**
	 * Depends on the posted lookup having already found the controls.
	 */
	public void hideZoomControls() {
		if (!userScrolling)
			zoomControls.hide();
	}

	private final class HideZoomTask implements Runnable {
		public void run() {
			hideZoomControls();
		}
	}

	public void setFontSize(float fontSize) {
		this.fontSize = fontSize;
	}

	/**
	 * Queues the code behind any messages already pending; it does nothing before the handler
	 * exists.
	 */
	public void postMessage(int messageType) {
		if (this.handler != null)
			this.handler.sendMessage(this.handler.obtainMessage(messageType));
	}

	public void restoreThreadPolicy() {
		StrictMode.setThreadPolicy(savedThreadPolicy);
	}

	private void deleteExpired() {
		store.deleteExpired();
	}

	/**
	 * The title size is applied in pixels and the other sizes in scaled pixels. Clicked titles are
	 * grey, unclicked ones near-white.
	 */
	private class NotifyRow extends TableLayout {
		private View row;
		private TextView titleView;
		private TextView timeView;
		private TextView contentView;

		public NotifyRow(Context context, String title, long time,
				String content, boolean showContent, boolean clicked) {
			super(context);
			setOrientation(TableRow.VERTICAL);

			row = inflater.inflate(rowLayoutId, null);

			titleView = (TextView) row.findViewById(titleId);
			titleView.setText(title);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
			if (clicked)
				titleView.setTextColor(0xFF959595);
			else
				titleView.setTextColor(0xFFFFFFF0);
			// The title width matches the width getView uses to wrap the title.
			titleView.setWidth(width);

			timeView = (TextView) row.findViewById(timeId);
			timeView.setText(NotifyMessage.formatTime(time));
			timeView.setTextSize(timeTextSize);
			timeView.setTextColor(0xFFB0D1DA);

			contentView = (TextView) row.findViewById(contentId);
			contentView.setText(content);
			contentView.setTextSize(contentTextSize);
			contentView.setTextColor(0xFFFFFFFF);
			contentView.setVisibility(showContent ? View.VISIBLE : View.GONE);

			addView(row);
		}

		public void setTitle(String title) {
			titleView.setText(title);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
		}

		public void setContent(String content) {
			contentView.setText(content);
			contentView.setTextSize(contentTextSize);
		}

		public void setTime(long time) {
			String timeString = NotifyMessage.formatTime(time);
			timeView.setText(timeString);
			timeView.setTextSize(timeTextSize);
		}

		public void setContentVisible(boolean visible) {
			contentView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}

		public void setRead(boolean clicked) {
			if (clicked)
				titleView.setTextColor(0xFF959595);
			else
				titleView.setTextColor(0xFFFFFFF0);
		}
	}

	private class NotifyAdapter extends BaseAdapter {
		Context context;

		public NotifyAdapter(Context context) {
			this.context = context;
		}

		public int getCount() {
			return messages.size();
		}

		/**
		 * Both return the position rather than the message or its id.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are built from the shared messages list, with the title wrapped unless the message
		 * is expanded.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			NotifyMessage message = messages.get(position);

			float titleWidth = (float) width;

			Paint textPaint = new Paint();
			textPaint.setTextSize(titleTextSize);

			// Break the title into at most two lines, ending with "..." when it is too long
			String text1 = message.title;
			String line = "";
			// lineWidth is never reset, so the budget is one width for the first line and two
			// widths for the total. For example, with width 100, 10 px per character and 15 px for
			// "...", ten characters fill line one. The eleventh goes after the "\n", seven more
			// fit while lineWidth + 25 <= 200, and then "..." ends the title.
			float fullStop = textPaint.measureText("...");
			int textLength = text1.length();
			float lineWidth = 0.0f;
			boolean wrapFlag = false;

			int i = 0;
			while (i < textLength) {
				// Measures one UTF-16 unit at a time, so a surrogate pair is measured as two
				// halves.
				if (lineWidth + textPaint.measureText(text1.substring(i, i + 1)) <= titleWidth
						|| wrapFlag != false) {
					if (lineWidth
							+ fullStop
							+ textPaint.measureText(text1.substring(i,
									i + 1)) <= 2 * titleWidth) {
						lineWidth += textPaint.measureText(text1
								.substring(i, i + 1));
						line = line + text1.substring(i, i + 1);
					} else {
						line = line + "...";
						break;
					}
				} else {
					lineWidth += textPaint.measureText(text1
							.substring(i, i + 1));
					line = line + "\n" + text1.substring(i, i + 1);
					wrapFlag = true;
				}
				++i;
			}

			String title = message.expanded ? message.title : line;

			NotifyRow row;
			// A recycled convertView is updated in place instead of inflating a new row. In both
			// paths the content text is the message's title.
			if (convertView == null) {
				row = new NotifyRow(context, title, message.startTime,
						messages.get(position).title, message.expanded,
						message.clicked);
			} else {
				row = (NotifyRow) convertView;
				row.setTitle(title);
				row.setTime(message.startTime);
				row.setContent(messages.get(position).title);
				row.setRead(message.clicked);
				row.setContentVisible(message.expanded);
			}

			return row;
		}
	}

	/**
	 * The last position holds the lowest id, since rows are sorted by id descending.
	 */
	public void scrollToEnd() {
		if ((messages.size() <= 0) || (listView == null))
			return;
		listView.setSelection(messages.size() - 1);
	}

	public void scrollToCurrent() {
		// Only the upper bound is checked; the static position starts at 0.
		if ((currentPosition >= messages.size()) || (listView == null))
			return;
	    listView.setSelection(currentPosition);
	}
	
	public void setCurrentPosition(int position) {
		currentPosition = position;
	}
}
