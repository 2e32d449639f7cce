/*
 * Draws a banner holding a two-line title, a source line and an index/size page counter, and turns
 * horizontal swipes into next or previous callbacks on a NewsSwipeListener. The static font size
 * must be set through setFontSize before the constructor runs, since the constructor builds the
 * children at once through updateContent. Each updateContent call discards and recreates every
 * child view.
 */
package com.syronex.ui.rssnews;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.syronex.ui.common.ResourceHelper;

public class NewsBannerView extends FrameLayout {

	public interface NewsSwipeListener {
		public void onNext();

		public void onPrevious();
	}

	private Context context;
	private TextView titleView;
	private TextView sourceView;
	private TextView pageView;
	private int touchDownX = 0;
	private int touchUpX = 0;
	private int width = 0;
	private int height = 0;
	private NewsSwipeListener listener;
	private ResourceHelper resources;
	/**
	 * Shared by every banner and 0 until setFontSize is called; it is read only when a title view
	 * is built.
	 */
	private static float fontSize;

	public NewsBannerView(Context context, int screenWidth, int totalHeight, String titleText, String sourceText, int index, int listSize, NewsSwipeListener listener) {
		super(context);
		this.context = context;
		this.width = screenWidth;
		this.height = totalHeight;
		this.listener = listener;
		// layout background
		resources = new ResourceHelper(context);
		try {
			// A missing drawable or any other error here leaves the banner with no background.
			this.setBackgroundResource(resources.getDrawableId("index_banner_bg"));
		} catch (Exception e) {
			this.setBackgroundResource(0);
		}
		updateContent(titleText, sourceText, index, listSize);
	}

	public void updateContent(String titleText, String sourceText, int index, int listSize) {
		this.removeAllViews();
		// title section
		titleView = new TextView(context);
		titleView.setMaxLines(2);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
		titleView.setText(titleText);
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// pager section
		pageView = new TextView(context);
		pageView.setTextColor(0xffeec900);
		// Shown one-based: index 0 of 5 items reads 1/5.
		pageView.setText(String.valueOf(index + 1) + "/" + String.valueOf(listSize));
		FrameLayout.LayoutParams pagerParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
		this.addView(pageView, pagerParams);
		// source section
		sourceView = new TextView(context);
		sourceView.setText(sourceText);
		sourceView.setTextColor(0xffb0d1da);
		FrameLayout.LayoutParams sourceParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT);
		this.addView(sourceView, sourceParams);
		// title layout
		FrameLayout.LayoutParams pageParams = new FrameLayout.LayoutParams(width / 10 * 9, LayoutParams.FILL_PARENT, Gravity.CENTER);
		pageParams.setMargins(0, 0, 0, 10);
		this.addView(titleView, pageParams);
	}

	public static void setFontSize(float size) {
		fontSize = size;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
		int action = event.getAction();
		int currentX = (int) event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = currentX;
			break;
		case MotionEvent.ACTION_UP:
				touchUpX = currentX;
				// Only moves longer than 20 px count: pressing at x 300 and lifting at 270 is a
				// left swipe and calls onNext, while a move of exactly 20 px does nothing.
				if ((touchDownX > touchUpX) && (touchDownX - touchUpX > 20)) {
					// go to next
					if (listener != null) listener.onNext();
				} else {
					if ((touchUpX > touchDownX) && (touchUpX - touchDownX > 20)) {
						// go to previous
						if (listener != null) listener.onPrevious();
					}
			}
		}
		} catch (IllegalArgumentException e){
			e.printStackTrace(); 
		}
		// Returns true for every event so this view keeps receiving the touch sequence through
		// ACTION_UP.
		return true;
	}
}
