/*
 * Shows a horizontal, scrollable row of text tabs, each one third of the root view's width, with a
 * DrawSelectCircle row of dots that tracks the selected tab. The constructor waits for the first
 * layout pass to measure the view. setTabs or setTabsWithSelection then supplies the labels and
 * the listener, and tabs are built only once both a size and a listener are known. A tab click or
 * selectTab stores the index, restyles every tab, moves the dots and scrolls the selected tab into
 * view, but only clicks notify the listener.
 */
package com.syronex.ui.etenwidget.cyclelayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syronex.ui.common.ResourceHelper;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * it's a widget to tab and switch pages, it consists of a scrollable row of tabs and a DrawSelectCircle
 */
public class CycleTabLayout {

	private TabSelectListener tabSelectListener;
	private Context context;
	private int selectedIndex;
	private int itemWidth;
	private int itemHeight;
	private View rootView;
	private ResourceHelper resolver;
	private LinearLayout tabContainer;
	private HorizontalScrollView scroller;
	private DrawSelectCircle indicator;
	private List<String> labels = new ArrayList<String>();
	/**
	 * Integer.MAX_VALUE marks "no custom colour", so styleTab keeps the selected background
	 * resource's own colour.
	 */
	private int selectedColor = Integer.MAX_VALUE;
	/**
	 * Passed to each tab as a pixel size with COMPLEX_UNIT_PX.
	 */
	private float textSize = ScreenScaleManager.getInstance().getTextSize(18);
	private View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag is the tab's position, set in populateTabs. The listener is non-null here
			// because tabs are built only after a listener has been set.
			selectedIndex = (Integer) v.getTag();
			refreshSelection();
			tabSelectListener.onTabSelected(selectedIndex);
		}
	};

	/**
	 * Scrolls so the selected tab sits in the second of the three visible slots. With itemWidth
	 * 100 and selectedIndex 3, scrollX is 200, which shows tabs 2, 3 and 4. Index 0 stays at 0.
	 */
	private void scrollToSelected() {
		final int scrollX;
		if (selectedIndex == 0) {
			scrollX = 0;
		} else if (selectedIndex == labels.size()) {
			scrollX = itemWidth * selectedIndex;
		} else {
			scrollX = itemWidth * (selectedIndex - 1);
		}
		// Posted so the scroll runs after newly added tabs have been laid out.
		tabContainer.post(new Runnable() {
			@Override
			public void run() {
				scroller.scrollTo(scrollX, 0);
			}
		});
	}

	public CycleTabLayout(Context context) {
		this.context = context;
		resolver = new ResourceHelper(context);
		rootView = View.inflate(context, resolver.getLayoutId("cycle_layout"), null);
		tabContainer = (LinearLayout) rootView.findViewById(
				resolver.getViewId("cycleDataLayout"));
		indicator = (DrawSelectCircle) rootView.findViewById(
				resolver.getViewId("cycleDrawSelectCircle"));
		scroller = (HorizontalScrollView) rootView.findViewById(
				resolver.getViewId("cycleScrollView"));
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself on its first call, so the sizes are read
						// only once.
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
							rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						} else {
							rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						}
						itemHeight = rootView.getHeight();
						// Three tabs fill the visible width.
						itemWidth = rootView.getWidth() / 3;
						// Builds the tabs if setTabs ran before the view was measured. If not,
						// populateTabs returns early and the tabs wait for setTabs.
						populateTabs();
						tabContainer.post(new Runnable() {
							@Override
							public void run() {
								scrollToSelected();
							}
						});
					}
				}
		);
	}

	public View getView() {
		return rootView;
	}

	/**
	 * params[0] is the selected index and must be present. params[1], when given, is the selected
	 * tab's fill colour, and params[2] is the colour of the selected dot.
	 */
	public void setTabs(String[] labels, TabSelectListener listener, int... params) {
		if (params.length > 1) {
			selectedColor = params[1];
		}
		if(params.length > 2) {
			indicator.setSelectColor(params[2]);
		}
		setTabsWithSelection(labels, params[0], listener);
	}

	public void setTabsWithSelection(String[] labels, int selection, TabSelectListener listener) {
		this.labels.clear();
		Collections.addAll(this.labels, labels);
		tabSelectListener = listener;
		selectedIndex = selection;
		indicator.setPageCount(this.labels.size());
		indicator.setSelectPage(selectedIndex);
		// Before the first layout pass both sizes are zero, and the global layout listener builds
		// the tabs instead.
		if (itemWidth != 0 && itemHeight != 0) {
			populateTabs();
		}
	}

	/**
	 * Restyles and scrolls without calling the listener.
	 */
	public void selectTab(int index) {
		selectedIndex = index;
		refreshSelection();
	}

	private void populateTabs() {
		// No tabs are created until a listener is set.
		if (tabSelectListener == null) {
			return;
		}
		tabContainer.removeAllViews();
		for (int i = 0; i < labels.size(); i++) {
			TextView label = new TextView(context);
			label.setTag(i);
			label.setWidth(itemWidth);
			label.setHeight(itemHeight);
			label.setText(labels.get(i));
			label.setTextColor(Color.WHITE);
			label.setGravity(Gravity.CENTER);
			label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			label.setBackgroundColor(Color.BLACK);
			label.setOnClickListener(tabClickListener);
			styleTab(label, i, i == selectedIndex);
			tabContainer.addView(label);
		}
		scrollToSelected();
	}

	private void refreshSelection() {
		scrollToSelected();
		for (int i = 0; i < tabContainer.getChildCount(); i++) {
			styleTab((TextView) tabContainer.getChildAt(i), i, i == selectedIndex);
		}
		indicator.setSelectPage(selectedIndex);
	}

	@SuppressWarnings("deprecation")
	private void styleTab(TextView tabItem, int index, boolean selected) {
		ShapeDrawable drawable;
		// The radii array holds x/y pairs for the top-left, top-right, bottom-right and
		// bottom-left corners. The first tab rounds its left corners and the last tab its right
		// corners; with a single tab the first branch wins.
		if (index == 0) {
			drawable = new ShapeDrawable(
					new RoundRectShape(new float[]{8, 8, 0, 0, 0, 0, 8, 8}, null, null));
		} else if (index == labels.size() - 1) {
			drawable = new ShapeDrawable(
					new RoundRectShape(new float[]{0, 0, 8, 8, 8, 8, 0, 0}, null, null));
		} else {
			drawable = new ShapeDrawable(new RectShape());
		}
		drawable.getPaint().setStrokeWidth(2);
		if (selected) {
			tabItem.setBackgroundResource(resolver.getDrawableId("cycle_layout_rectangle_click"));
			// The cast requires the cycle_layout_rectangle_click resource to load as a
			// GradientDrawable.
			if (selectedColor != Integer.MAX_VALUE) {
				GradientDrawable g = (GradientDrawable) tabItem.getBackground();
				g.setColor(selectedColor);
			}
		} else {
			drawable.getPaint().setStyle(Paint.Style.STROKE);
			// Both gradient colours are opaque white, so an unselected tab gets a plain white
			// outline spanning the tab's height.
			Shader shader = new LinearGradient(0, 0, 0, tabItem.getHeight(),
					new int[]{0xFFFFFFFF, 0xFFFFFFFF}, null, Shader.TileMode.REPEAT);
			drawable.getPaint().setShader(shader);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				tabItem.setBackground(drawable);
			} else {
				tabItem.setBackgroundDrawable(drawable);
			}
		}
	}

	public interface TabSelectListener {
		void onTabSelected(int selectedIndex);
	}
}
