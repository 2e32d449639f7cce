/*
 * Lays out ItemButtons in a scroll view whose direction follows the bar's shape. A bar at least as
 * wide as it is tall scrolls horizontally with cells width / 4.5 wide; otherwise it scrolls
 * vertically with cells height / 4.5 tall. setSize must run before setItems, since it sets the
 * dimensions. The scroll view and cell size are fixed on the first setItems and reused after that.
 * Clicks are accepted at most once per 200 ms; each accepted click moves the focus, scrolls the
 * clicked item towards the middle and then notifies the owner. Drag reports from the buttons
 * switch scroll interception on or off.
 */
package com.syronex.ui.etenwidget.itembar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.syronex.ui.common.AppLog;
import com.syronex.ui.etenwidget.ListDataSource.RecordInfo;

class ItemList extends FrameLayout implements ItemButton.ItemListener {
	public ItemList(Context context, ItemSelectListener listener) {
		super(context);
		this.owner = listener;
	}

	public interface ItemSelectListener {
		public void onItemSelected(int index, RecordInfo item);
	}

	private ItemSelectListener owner;
	private int orientation;
	private int width;
	private int height;
	private int itemWidth;
	private int itemHeight;
	private ImageView backgroundView;
	private ViewGroup scrollView;
	private LinearLayout itemContainer;
	/**
	 * Holds the buttons in the same order as the container's children; each button's index points
	 * back into this array.
	 */
	private ItemButton items[] = null;
	/**
	 * Time of the last accepted click, also reset whenever a VerticalScroll is created.
	 */
	private long lastEventTime;
	/**
	 * Set by onDrag; while false, the scroll views let touches through to the buttons.
	 */
	private boolean scrollEnabled = true;

	private void loadBackground() {
		Context context = this.getContext();
		int id = context.getResources().getIdentifier(
				"command_bar_background", "drawable",
				context.getPackageName());
		if (id != 0) {
			Drawable bg = context.getResources().getDrawable(id);
			backgroundView.setImageDrawable(bg);
		}
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;

		backgroundView = new ImageView(getContext());
		this.addView(backgroundView, new FrameLayout.LayoutParams(width, height,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		loadBackground();
	}

	private void clearItems() {
		if (items != null) {
			for (int i = 0; i < items.length; ++i) {
				items[i].release();
			}
		}
		if (itemContainer != null) {
			itemContainer.removeAllViews();
		}
	}

	public void release() {
		// backgroundView is created by setSize, so release requires setSize to have run.
		if (backgroundView.getDrawable() != null) {
			backgroundView.getDrawable().setCallback(null);
		}
		if (scrollView != null) {
			try {
				scrollView.removeAllViews();
				scrollView = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		reset();
	}

	public void reset() {
		if (itemContainer != null) {
			itemContainer.removeAllViews();
			itemContainer = null;
		}
		clearItems();
	}

	public void setItems(RecordInfo[] records) {
		setItems(records, null);
	}

	public void setItems(RecordInfo[] records, boolean avaliability[])  {
		// Drop records flagged as unavailable; records past the flag array are kept
		if (avaliability != null && records.length >= avaliability.length) {
			int count = 0;
			for (int i = 0; i < avaliability.length; ++i) {
				if (avaliability[i]) {
					++count;
				}
			}
			RecordInfo[] newRecords = new RecordInfo[count
					+ (records.length - avaliability.length)];

			int index = 0;
			for (int i = 0; i < records.length; ++i) {
				if (i < avaliability.length) {
					if (!avaliability[i])
						continue;
					newRecords[index] = records[i];
				} else {
					newRecords[index] = records[i];
				}
				++index;
			}

			records = newRecords;
		}
		AppLog.logDebug(this.getClass().getSimpleName(), "set Item List Begin");
		clearItems();

		// Reusing the existing scroll view keeps the orientation and cell size from the first
		// call, even if the size has changed since.
		if (scrollView != null) {
			scrollView.removeAllViews();
		} else {
			boolean scroll = (records == null || records.length <= 5) ? false
					: true;

			if (width >= height) {
				scrollView = new HorizontalScroll(this.getContext(), scroll);
				// For example, width 900 and height 150 give cells 200 px wide and, capped at the
				// height, 150 px tall.
				itemWidth = (int) (width / 4.5f);
				itemHeight = (height > itemWidth ? itemWidth : height);
				orientation = LinearLayout.HORIZONTAL;
			} else {
				scrollView = new VerticalScroll(this.getContext(), scroll);
				itemWidth = width;
				// For example, width 200 and height 900 give 200 x 200 cells.
				itemHeight = (int) (height / 4.5f);
				orientation = LinearLayout.VERTICAL;
			}
			this.addView(scrollView);
		}

		if (records != null) {
			itemContainer = new LinearLayout(this.getContext());
			final int len = records.length;
			items = new ItemButton[len];
			final ItemButton.ItemListener owner = this;

            for (int i = 0; i < records.length; ++i) {
                // The orientation is passed as the button's column, which decides whether it draws
                // side borders.
                items[i] = new ItemButton(this.getContext(), owner, orientation, i, records[i],
                        itemWidth, itemHeight, false);
            }

			int gravity, h, w;
			if (orientation == LinearLayout.HORIZONTAL) {
				gravity = Gravity.LEFT;
				// The container spans every cell, for example 6 x 200 = 1200 px, so the scroll
				// view can reach the last one.
				w = itemWidth * records.length;
				h = itemHeight;
			} else {
				gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
				w = itemWidth;
				h = itemHeight * records.length;
			}
			itemContainer.setOrientation(orientation);
			scrollView.addView(itemContainer, new FrameLayout.LayoutParams(w,
					h, gravity));
		} else {
			items = null;
		}
		if (items != null) {
			for (int i = 0; i < items.length; ++i) {
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						itemWidth, itemHeight);
				itemContainer.addView(items[i], lp);
			}
		}
		AppLog.logDebug(this.getClass().getSimpleName(), "set Item List End");
	}

	public void setFocusIndex(int position) {
		// An index matching no item unfocuses every button and does not scroll.
		focusItem(position, 0);
	}

	private void focusItem(int position, int delay) {
		if (items != null) {
			for (int i = 0; i < items.length; ++i) {
				boolean focused = (i == position);
				items[i].setFocus(focused);
				if (focused) {
					scrollToItem(i, delay);
				}
			}
		}
	}

	private boolean shouldUpdate() {
		long now = System.currentTimeMillis();
		// abs() also accepts a clock that moved backwards. Clicks at 1000 ms and 1150 ms mean the
		// second one is ignored.
		boolean should = Math.abs(lastEventTime - now) >= 200;
		if (should) {
			lastEventTime = now;
		}
		return should;
	}

	@Override
	public void onItemClick(int index, ItemButton button) {
		if (items != null && shouldUpdate()) {
			// Ignores a button that is no longer in the current array, such as one from a list
			// that has since been rebuilt.
			if (index < items.length && items[index] == button) {
				// Items with code -1 scroll at once; others scroll after 500 ms.
				if(button.getItem().getCode() == -1) {
                    focusItem(index, 0);
                } else {
                    focusItem(index, 500);
                }
				if (owner != null) {
					owner.onItemSelected(index, button.getItem());
				}
			}
		}
	}

	// Scrolls so that the item at the given index sits in the middle of the bar
	private void scrollToItem(int index, int delay) {
		if (scrollView == null) {
			return;
		}

		int h, v;
		if (orientation == LinearLayout.HORIZONTAL) {
			// Centres the cell, clamped at 0: with width 900 and itemWidth 200, index 3 gives 600
			// - (450 - 100) = 250, while index 0 gives 0.
			h = index * itemWidth - (width / 2 - itemWidth / 2);
			h = h > 0 ? h : 0;
			v = 0;
		} else {
			v = index * itemHeight - (height / 2 - itemHeight / 2);
			v = v > 0 ? v : 0;
			h = 0;
		}
		if (delay == 0) {
			// Posted, so the scroll runs later on the UI thread, after the current work such as
			// laying out a freshly added container.
			scrollView.post(new ScrollRunnable(h, v));
		} else {
			scrollView.postDelayed(new ScrollRunnable(h, v), delay);
		}
	}

	@Override
	public void onDrag(boolean destroyed) {
		// A drag past half a cell enables interception so the scroll view takes over; shorter
		// moves leave the touch with the button.
		scrollEnabled = destroyed;
	}

	private class ScrollRunnable implements Runnable {
		private final int scrollX;
		private final int scrollY;

		public ScrollRunnable(int x, int y) {
			this.scrollX = x;
			this.scrollY = y;
		}

		@Override
		public void run() {
			// scrollView can be nulled by release before a delayed runnable fires.
			if (ItemList.this != null && scrollView != null)
				scrollView.scrollTo(scrollX, scrollY);
		}
	}

	private class VerticalScroll extends ScrollView {
		public VerticalScroll(Context context, boolean scroll) {
			super(context);
			// Because of this reset, a click within 200 ms of a vertical bar first being built is
			// ignored; horizontal bars do not reset the timer.
			lastEventTime = System.currentTimeMillis();
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			if (!scrollEnabled) {
				return false;
			}
			return super.onInterceptTouchEvent(ev);
		}
	}

	private class HorizontalScroll extends HorizontalScrollView {
		public HorizontalScroll(Context context, boolean scroll) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// Any exception during interception is treated as not intercepting.
			try {
				if (!scrollEnabled) {
					return false;
				}
				return super.onInterceptTouchEvent(ev);
			} catch (Exception e) {
				return false;
			}
		}
	}
}
