/*
 * Builds a tabbed category picker panel, sized from the screen: a row of tab buttons on top, a
 * title bar below it and a list below that. Picking a tab reloads the list, either from
 * IntlStockAPI category lookups for the first tab or from the fixed WATCHLIST_TITLES entries for
 * the second. On the first tab, tapping a main entry whose listFlag is false drills into it: the
 * list fills with its sub categories and level switches to 1. Any other tap is posted as a Message
 * to the handler given through setSelectedHandler, with what set to the tab index and obj set to
 * the tapped CategoryParam. The tab listener, selectTab, the item listener and the adapter all
 * read and update selectedTab, level, selectedItem, mainItems and subItems to decide what to show
 * and how to react.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syronex.kernel.intlstockservicedata.INTL_CATEGORY_LIST;
import com.syronex.kernel.intlstockservicedata.INTL_CATEGORY_MAIN_LIST;
import com.syronex.kernel.intlstockservicedata.IntlStockAPI;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;
import java.util.List;

public class CategoryPicker2 extends RelativeLayout {
	/**
	 * One button per entry of categoryNames, created in buildLayout and indexed the same way, so
	 * tab index i maps to categoryButtons[i] and categoryNames[i].
	 */
	private BorderedTextView[] categoryButtons;
	private String[] categoryNames = {"分類", "自選"};
	private RelativeLayout buttonRow;
	/**
	 * Background pairs for the tab buttons: the first tab rounds its left corners, the last tab
	 * its right corners, and middle tabs keep square corners. The "selected" drawables use a
	 * darker gradient than the "normal" ones.
	 */
	private ShapeDrawable selectedFirstBg = null;
	private ShapeDrawable normalFirstBg = null;
	private ShapeDrawable selectedLastBg = null;
	private ShapeDrawable normalLastBg = null;
	private ShapeDrawable selectedMiddleBg = null;
	private ShapeDrawable normalMiddleBg = null;
	/**
	 * The sizes below come from ScreenScaleManager already in pixels, so text is set with the
	 * pixel unit rather than scaled again.
	 */
	private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
	private int buttonTextSize = (int) ScreenScaleManager.getInstance().getTextSize(20);
	private int titleTextSize = (int) ScreenScaleManager.getInstance().getTextSize(20);
	private int itemTextSize = (int) ScreenScaleManager.getInstance().getTextSize(20);
	/**
	 * These stay -1 until the constructor computes them. buildLayout and ListItemView read them,
	 * so they must be set before buildLayout runs.
	 */
	private int contentWidth = -1;
	private int contentHeight = -1;
	private int buttonHeight = -1;
	private int titleHeight = -1;
	private TextView titleView;
	private ListView listView;
	private Handler handler;
	private CategoryAdapter adapter;
	/**
	 * Index of the tab whose items are listed: 0 lists API categories and 1 lists watchlist
	 * titles.
	 */
	private int selectedTab = 0;
	/**
	 * Position of the highlighted row in the adapter's current list, or -1 when no row is
	 * highlighted. It is reset on every tab click and every selectTab call.
	 */
	private int selectedItem = -1;
	private Context context;
	private int level = 0; // 0: 1st level, 1: 2nd level
	/**
	 * Row names for the second tab. Each row's position becomes its categoryId, so entry 0 gets
	 * categoryId 0.
	 */
	public static String[] WATCHLIST_TITLES = {"港股自選一", "港股自選二"};

	public CategoryPicker2(Context cont) {
		super(cont);

		context = cont;

		// The content area is 76% of the screen width and 56% of the screen height. For example, a
		// 1080x1920 screen gives contentWidth 820 (820.8 truncated) and contentHeight 1075.
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		double widthPct = 0.8;
		double heightPct = 0.8;
		contentWidth = (int) (dm.widthPixels * widthPct * 0.95);
		contentHeight = (int) (dm.heightPixels * heightPct * 0.7);
		// Each bar is 1.5 times its text size, so a 30 px text size gives a 45 px bar.
		buttonHeight = (int) ((double)buttonTextSize * 1.5d);
		titleHeight = (int)((double)titleTextSize * 1.5d);

		GradientDrawable dialogShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xc88c9e9f, 0xc8000000});
		dialogShape.setCornerRadius(6);
		dialogShape.setStroke(1, Color.DKGRAY);
		// A translucent gradient with 6 px corners and a dark gray stroke frames the whole picker.
		setBackgroundDrawable(dialogShape);

		// This call comes last because buildLayout relies on the sizes computed above.
		buildLayout();
	}

	private void buildLayout() {
		if (buttonRow == null) {
			buttonRow = new RelativeLayout(context);
		}
		// The tab row spans the full width at the top. The title and the list are stacked beneath
		// it, so the total height is buttonHeight plus contentHeight.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(contentWidth, buttonHeight);
		addView(buttonRow, rlp);

		if (categoryButtons == null) {
			categoryButtons = new BorderedTextView[categoryNames.length];
		}

		// RoundRectShape takes eight radii, two per corner, in the order top-left, top-right,
		// bottom-right, bottom-left. All zeros give square corners.
		selectedMiddleBg = new ShapeDrawable(new RoundRectShape(new float[] {0, 0, 0, 0, 0, 0, 0, 0}, null, null));
		// The gradient runs from y 0 to buttonHeight, so it spans the button's height exactly;
		// TileMode.CLAMP repeats the end color beyond that.
		selectedMiddleBg.getPaint().setShader(new LinearGradient(0, 0, 0, buttonHeight, new int[] {0xff646464, 0xff000000}, null, TileMode.CLAMP));
		normalMiddleBg = new ShapeDrawable(new RoundRectShape(new float[] {0, 0, 0, 0, 0, 0, 0, 0}, null, null));
		normalMiddleBg.getPaint().setShader(new LinearGradient(0, 0, 0, buttonHeight, new int[] {0xff828282, 0xff383838}, null, TileMode.CLAMP));

		// A radius of 6 on the top-left and bottom-left corners rounds only the left side of the
		// first tab.
		selectedFirstBg = new ShapeDrawable(new RoundRectShape(new float[] {6, 6, 0, 0, 0, 0, 6, 6}, null, null));
		selectedFirstBg.getPaint().setShader(new LinearGradient(0, 0, 0, buttonHeight, new int[] {0xff646464, 0xff000000}, null, TileMode.CLAMP));
		normalFirstBg = new ShapeDrawable(new RoundRectShape(new float[] {6, 6, 0, 0, 0, 0, 6, 6}, null, null));
		normalFirstBg.getPaint().setShader(new LinearGradient(0, 0, 0, buttonHeight, new int[] {0xff828282, 0xff383838}, null, TileMode.CLAMP));

		// A radius of 6 on the top-right and bottom-right corners rounds only the right side of
		// the last tab.
		selectedLastBg = new ShapeDrawable(new RoundRectShape(new float[] {0, 0, 6, 6, 6, 6, 0, 0}, null, null));
		selectedLastBg.getPaint().setShader(new LinearGradient(0, 0, 0, buttonHeight, new int[] {0xff646464, 0xff000000}, null, TileMode.CLAMP));
		normalLastBg = new ShapeDrawable(new RoundRectShape(new float[] {0, 0, 6, 6, 6, 6, 0, 0}, null, null));
		normalLastBg.getPaint().setShader(new LinearGradient(0, 0, 0, buttonHeight, new int[] {0xff828282, 0xff383838}, null, TileMode.CLAMP));

		// The tabs split the width evenly. With contentWidth 820 and two tabs, each tab is 410 px
		// wide and tab i sits at leftMargin 410*i; integer division drops any remainder.
		int buttonWidth = contentWidth / categoryNames.length;
		for (int i = 0; i < categoryNames.length; i++) {
			categoryButtons[i] = new BorderedTextView(context);
			categoryButtons[i].setTextSize(textSizeUnit, buttonTextSize);
			categoryButtons[i].setText(categoryNames[i]);
			categoryButtons[i].setGravity(Gravity.CENTER);
			categoryButtons[i].setHeight(buttonHeight);
			categoryButtons[i].setWidth(buttonWidth);
			categoryButtons[i].setTextColor(0xffffffff);

			if (i == 0) {
				categoryButtons[0].setBackgroundDrawable(normalFirstBg);
			}

			// The drawable is chosen by position as well as by state, so an edge tab keeps its
			// rounded corners whether or not it is selected.
			if (i == selectedTab) {
				if (selectedTab == 0) {
					categoryButtons[selectedTab].setBackgroundDrawable(selectedFirstBg);
				} else if (selectedTab == (categoryNames.length - 1)) {
					categoryButtons[selectedTab].setBackgroundDrawable(selectedLastBg);
				} else {
					categoryButtons[selectedTab].setBackgroundDrawable(selectedMiddleBg);
				}
			} else {
				if (i == 0) {
					categoryButtons[i].setBackgroundDrawable(normalFirstBg);
				} else if (i == (categoryNames.length - 1)) {
					categoryButtons[i].setBackgroundDrawable(normalLastBg);
				} else {
					categoryButtons[i].setBackgroundDrawable(normalMiddleBg);
				}
			}

			rlp = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);

			rlp.leftMargin = buttonWidth * i;
			buttonRow.addView(categoryButtons[i], rlp);
			// tabClickListener is a field initializer, so it is already assigned before the
			// constructor body calls buildLayout.
			categoryButtons[i].setOnClickListener(tabClickListener);
		}

		GradientDrawable titleShape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xff4d4d4d, 0xff0c0c0c});
		titleShape.setCornerRadius(0);
		titleShape.setStroke(2, 0xff737475);

		if (titleView == null) {
			titleView = new TextView(context);
		}
		titleView.setPadding(10, 0, 0, 0);
		titleView.setTextSize(textSizeUnit, titleTextSize);
		titleView.setHeight(titleHeight);
		titleView.setWidth(contentWidth);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextColor(0xffffffff);
		titleView.setBackgroundDrawable(titleShape);

		rlp = new RelativeLayout.LayoutParams(contentWidth, titleHeight);
		// No rules link the three parts, so top margins are what stack them inside this
		// RelativeLayout.
		rlp.topMargin = buttonHeight;
		addView(titleView, rlp);

		if (listView == null) {
			listView = new ListView(context);
		}
		if (adapter == null) {
			adapter = new CategoryAdapter(context);

		}

		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(Color.GRAY));
		listView.setDividerHeight(1);
		listView.setCacheColorHint(0);
		listView.setScrollbarFadingEnabled(false);
		listView.setSelected(false);
		listView.setFadingEdgeLength(0);

		// The title and the list together fill contentHeight, so the list gets whatever height the
		// title leaves.
		rlp = new RelativeLayout.LayoutParams(contentWidth, contentHeight - titleHeight);
		rlp.topMargin = buttonHeight + titleHeight;
		addView(listView, rlp);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				// Three cases decide what a tap does: first tab at level 0, first tab at level 1,
				// and any other tab.
				if (selectedTab == 0) {
					if (level == 0) {
						// The position guard ignores taps beyond the end of the current data.
						if (position < mainItems.size()) {
							// listFlag false marks an entry that has sub categories. Tapping it
							// re-enters selectTab with the entry as selectedCategory, which loads
							// the sub list instead of reporting a choice.
							if (mainItems.get(position).listFlag == false) {
								selectTab(selectedTab, mainItems.get(position));
							} else {
								// Choices are reported only when a handler was set; otherwise the
								// tap does nothing.
								if (handler != null) {
									Message msg = Message.obtain();
									msg.what = selectedTab;
									msg.obj = mainItems.get(position);
									handler.sendMessage(msg);
								}
							}

						}
					} else if (level == 1) {
						// At level 1 the list shows subItems, so the position indexes that list.
						// The CategoryParam sent carries the parent's ids plus the sub entry's own
						// name and categoryId.
						if (position < subItems.size()) {
							if (handler != null) {
								Message msg = Message.obtain();
								msg.what = selectedTab;
								msg.obj = subItems.get(position);
								handler.sendMessage(msg);
							}
						}
					}
				} else {
					// On the watchlist tab the CategoryParam sent has only name and categoryId
					// set; all other fields keep their defaults.
					if (position < mainItems.size()) {
						if (handler != null) {
							Message msg = Message.obtain();
							msg.what = selectedTab;
							msg.obj = mainItems.get(position);
							handler.sendMessage(msg);
						}
					}
				}
			}
		});
	}

	/**
	 * The listener resets level, the highlight and the list before reloading, so a stale sub list
	 * never shows while selectTab fetches the new items.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// The pressed tab is found by identity; it is styled as selected and every other tab
			// as normal.
			for (int i = 0; i < categoryButtons.length; i++) {
				if (view == categoryButtons[i]) {
					level = 0;
					selectedItem = -1;
					adapter.clear();
					adapter.notifyDataSetChanged();

					if (i == 0) {
						categoryButtons[i].setBackgroundDrawable(selectedFirstBg);
					} else if (i == categoryButtons.length - 1) {
						categoryButtons[i].setBackgroundDrawable(selectedLastBg);
					} else {
						categoryButtons[i].setBackgroundDrawable(selectedMiddleBg);
					}
					selectedTab = i;

					selectTab(selectedTab, null);
				} else {
					if (i == 0) {
						categoryButtons[i].setBackgroundDrawable(normalFirstBg);
					} else if (i == categoryButtons.length - 1) {
						categoryButtons[i].setBackgroundDrawable(normalLastBg);
					} else {
						categoryButtons[i].setBackgroundDrawable(normalMiddleBg);
					}
				}
			}
		}
	};

	/**
	 * Without a handler the picker still browses, but it never reports a choice.
	 */
	public void setSelectedHandler(Handler h) {
		handler = h;
	}

	/**
	 * If cg is a first-tab entry with listFlag false, this also opens cg's sub list. Otherwise it
	 * lists the tab's main items and highlights the entry whose name equals cg.name. Passing null
	 * lists the main items with nothing highlighted.
	 */
	public void selectTab(int tabIndex, CategoryParam cg) {
		selectedTab = tabIndex;
		selectedCategory = cg;
		selectedItem = -1;
		level = 0;

		for (int i = 0; i < categoryNames.length; i++) {
			if (i == selectedTab) {
				if (selectedTab == 0) {
					categoryButtons[selectedTab].setBackgroundDrawable(selectedFirstBg);
				} else if (selectedTab == categoryNames.length - 1) {
					categoryButtons[selectedTab].setBackgroundDrawable(selectedLastBg);
				} else {
					categoryButtons[selectedTab].setBackgroundDrawable(selectedMiddleBg);
				}
			} else {
				if (i == 0) {
					categoryButtons[i].setBackgroundDrawable(normalFirstBg);
				} else if (i == categoryNames.length - 1) {
					categoryButtons[i].setBackgroundDrawable(normalLastBg);
				} else {
					categoryButtons[i].setBackgroundDrawable(normalMiddleBg);
				}
			}
		}

		// Main items are reloaded even when a sub list will replace them, because the title lookup
		// below searches mainItems.
		loadMainItems();

		if (selectedTab == 0) {
			// An entry with an empty name is treated like null, so the plain main list is shown
			// with nothing highlighted.
			if (selectedCategory != null && !selectedCategory.name.equals("")) {
				if (selectedTab < categoryNames.length && selectedCategory.listFlag == false) {
					for (int i = 0; i < mainItems.size(); i++) {
						// A main entry matches only when categoryType, categoryMainId and marketId
						// are all equal. If no entry matches, the title keeps its previous text.
						if ((this.selectedCategory.categoryType == mainItems.get(i).categoryType)
								&& (this.selectedCategory.categoryMainId == mainItems.get(i).categoryMainId)
								&& (this.selectedCategory.marketId == mainItems.get(i).marketId)) {
							titleView.setText(categoryNames[selectedTab] + " 》" + mainItems.get(i).name);
							break;
						}
					}

					// loadSubItems reads selectedCategory, so that field must already be assigned,
					// as it is at the top of this method.
					loadSubItems();
				} else {
					if (selectedTab < categoryNames.length) {
						titleView.setText(categoryNames[selectedTab]);
					}
					// The highlight is found by name equality and the first entry with that name
					// wins. If no name matches, selectedItem stays -1.
					for (int i = 0; i < mainItems.size(); i++) {
						if (selectedCategory.name.equals(mainItems.get(i).name)) {
							selectedItem = i;
							break;
						}
					}
					if ((listView != null) && (adapter != null)) {
						listView.setAdapter(adapter);
						adapter.setItems(mainItems);
						adapter.notifyDataSetChanged();
						listView.setSelection(selectedItem);
					}
				}
			} else {
				if (selectedTab < categoryNames.length) {
					titleView.setText(categoryNames[selectedTab]);
				}
				if ((listView != null) && (adapter != null)) {
					listView.setAdapter(adapter);
					adapter.setItems(mainItems);
					adapter.notifyDataSetChanged();
					listView.setSelection(selectedItem);
				}
			}
		} else {
			if (selectedTab < categoryNames.length) {
				titleView.setText(categoryNames[selectedTab]);
			}
			// A null cg leaves selectedItem at -1, so no row is highlighted.
			if (selectedCategory != null) {
				for (int i = 0; i < mainItems.size(); i++) {
					if (selectedCategory.name.equals(mainItems.get(i).name)) {
						selectedItem = i;
						break;
					}
				}
			}
			if ((listView != null) && (adapter != null)) {
				listView.setAdapter(adapter);
				adapter.setItems(mainItems);
				adapter.notifyDataSetChanged();
				listView.setSelection(selectedItem);
			}
		}
	}

	/**
	 * mainItems and subItems are kept as separate lists, and the adapter copies whichever one is
	 * being shown.
	 */
	private ArrayList<CategoryParam> mainItems = new ArrayList<CategoryParam>();
	private ArrayList<CategoryParam> subItems = new ArrayList<CategoryParam>();
	private CategoryParam selectedCategory = null;

	private void loadMainItems() {
		// Clearing first makes each reload replace the list rather than append to it.
		if (mainItems.size() > 0) {
			mainItems.clear();
		}

		switch(selectedTab) {
		case 0:
			INTL_CATEGORY_MAIN_LIST outListMain = new INTL_CATEGORY_MAIN_LIST();

			// The service id is written into the request before the call and copied into each
			// entry, so later sub list queries reuse it.
			outListMain.ServiceID = 11;

			IntlStockAPI.GetIntlCategoryMainList(outListMain);

			// Reads Count entries from CategoryMainData as filled by GetIntlCategoryMainList.
			for (int i = 0; i < outListMain.Count; i++) {
				CategoryParam cg = new CategoryParam();

				cg.serviceId = outListMain.ServiceID;
				cg.categoryType = outListMain.CategoryMainData[i].CategoryType;
				cg.categoryMainId = outListMain.CategoryMainData[i].CategoryMainID;
				cg.marketId = outListMain.CategoryMainData[i].MarketID;
				cg.mainFlag = outListMain.CategoryMainData[i].MainFlag;
				cg.name = outListMain.CategoryMainData[i].Name;
				cg.listFlag = outListMain.CategoryMainData[i].ListFlag;
				cg.categoryId = outListMain.CategoryMainData[i].CategoryID;
				mainItems.add(cg);
			}
			break;
		// Watchlist entries set only name and categoryId. Any other tab index leaves mainItems
		// empty.
		case 1:
			for (int i = 0; i < WATCHLIST_TITLES.length; i++) {
				CategoryParam cg = new CategoryParam();
				cg.name = WATCHLIST_TITLES[i];
				cg.categoryId = i;
				mainItems.add(cg);
			}
			break;
		}
	}

	private void loadSubItems() {
		// level is set before the list changes, so the item listener and the adapter treat
		// positions as sub entries.
		level = 1;

		if (subItems.size() > 0) {
			subItems.clear();
		}

		// The request is keyed on the parent's service, type, main id and market.
		INTL_CATEGORY_LIST out = new INTL_CATEGORY_LIST();

		out.ServiceID = selectedCategory.serviceId;
		out.CategoryType = selectedCategory.categoryType;
		out.CategoryMainID = selectedCategory.categoryMainId;
		out.MarketID = selectedCategory.marketId;

		IntlStockAPI.GetIntlCategoryList(out);

		for (int i = 0; i < out.Count; i++) {
			CategoryParam cg = new CategoryParam();

			// Each sub entry inherits the parent's ids and flags; only name and categoryId come
			// from the response.
			cg.serviceId = selectedCategory.serviceId;
			cg.categoryType = selectedCategory.categoryType;
			cg.categoryMainId = selectedCategory.categoryMainId;
			cg.marketId = selectedCategory.marketId;
			cg.mainFlag = selectedCategory.mainFlag;
			cg.name = out.CategoryData[i].Name;
			cg.listFlag = selectedCategory.listFlag;
			cg.categoryId = out.CategoryData[i].ID;
			subItems.add(cg);

			// There is no break here, so if several sub entries share the parent's name, the last
			// one is highlighted.
			if (selectedCategory.name.equals(out.CategoryData[i].Name)) {
				selectedItem = i;
			}
		}

		if ((listView != null) && (adapter != null)) {
			listView.setAdapter(adapter);
			adapter.setItems(subItems);
			adapter.notifyDataSetChanged();
			listView.setSelection(selectedItem);
		}
	}

	private class CategoryAdapter extends BaseAdapter {
		private Context context;
		private List<CategoryParam> items = new ArrayList<CategoryParam>();

		public CategoryAdapter(Context cont) {
			context = cont;
		}

		/**
		 * The list is copied element by element, so clearing mainItems or subItems afterwards does
		 * not empty the adapter until setItems or clear is called again.
		 */
		public void setItems(List<CategoryParam> list) {
			items.clear();
			for (int i = 0; i < list.size(); i++) {
				items.add(list.get(i));
			}
		}

		public void clear() {
			items.clear();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int index) {
			return index;
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(int index, View view, ViewGroup arg2) {
			ListItemView itemView = null;

			// Rows are reused, and the cast holds because getView only ever creates ListItemView
			// rows.
			if (view == null) {
				itemView = new ListItemView(context);
			} else {
				itemView = (ListItemView)view;
			}

			// The highlight state is recomputed on every bind, because a reused row may previously
			// have been the highlighted one.
			if (selectedItem == index) {
				itemView.highlight.selected = true;
				// Giving the highlight view a background makes Android call its onDraw; a
				// ViewGroup without a background skips its own drawing by default.
				itemView.highlight.setBackgroundColor(Color.TRANSPARENT);
				itemView.highlight.invalidate();
				itemView.titleView.setTextColor(0xff000000);
			} else {
				itemView.highlight.selected = false;
				itemView.highlight.invalidate();
				itemView.titleView.setTextColor(0xffffffff);
			}

			if (index < items.size()) {
				// The arrow appears only on first-tab, level 0 entries whose listFlag is false,
				// which are the entries a tap drills into.
				if (selectedTab == 0) {
					if (level == 0) {
						if (items.get(index).listFlag == false) {
							itemView.arrowView.setVisibility(View.VISIBLE);
						} else {
							itemView.arrowView.setVisibility(View.INVISIBLE);
						}
					} else {
						itemView.arrowView.setVisibility(View.INVISIBLE);
					}
				} else {
					itemView.arrowView.setVisibility(View.INVISIBLE);
				}

				// Names too wide for the row are drawn at 90% size. With contentWidth 820 the
				// limit is titleWidth 810 minus 20, or 790 px, so a name measuring 750 at size 30
				// scores 750+15+30 = 795 and is shrunk.
				if (measureTextWidth(itemTextSize, items.get(index).name) > itemView.titleWidth - 20) {
					itemView.titleView.setTextSize(textSizeUnit, (float) ((double) itemTextSize * 0.9d));
				} else {
					itemView.titleView.setTextSize(textSizeUnit, itemTextSize);
				}
				itemView.titleView.setText(items.get(index).name);
			}

			return itemView;
		}
	}

	/**
	 * Holds one picker entry. The defaults (-1 ids, empty name, false flags) remain for any field
	 * a source does not fill.
	 */
	public static class CategoryParam {
		public int serviceId = 0;
		public int categoryType = 0;
		public int categoryMainId = -1;
		public int marketId = -1;
		public boolean mainFlag = false;
		public String name = "";
		public boolean listFlag = false;
		public int categoryId = 0;
	}

	/**
	 * One list row: a highlight behind, the name text centered horizontally, and an arrow at the
	 * right edge.
	 */
	private class ListItemView extends RelativeLayout {
		public SelectionHighlightView highlight;
		public TextView titleView = null;
		public TextView arrowView = null;
		/**
		 * These values are read from the outer fields when each row is built, so a row takes the
		 * sizes in effect at that moment.
		 */
		public int titleWidth = contentWidth - 10;
		public int rowHeight = titleHeight;

		public ListItemView(Context cont) {
			super(cont);

			highlight = new SelectionHighlightView(cont);
			// The highlight is 20 px narrower and 4 px shorter than the row, and it is centered in
			// the row.
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(titleWidth - 20, rowHeight - 4);
			rlp.topMargin = 2;
			rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
			addView(highlight, rlp);

			titleView = new TextView(cont);
			titleView.setWidth(titleWidth - 20);
			titleView.setTextColor(0xffffffff);
			titleView.setTextSize(textSizeUnit, itemTextSize);
			titleView.setGravity(Gravity.CENTER_VERTICAL);
			titleView.setPadding(10, 0, 0, 0);
			rlp = new RelativeLayout.LayoutParams(titleWidth - 20, rowHeight);
			rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			addView(titleView, rlp);

			arrowView = new TextView(cont);
			arrowView.setTextColor(0xffffffff);
			arrowView.setText("》");
			arrowView.setTextSize(textSizeUnit, itemTextSize);
			rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlp.topMargin = 3;
			rlp.rightMargin = 10;
			// The arrow starts hidden; getView sets its visibility for each bound row.
			arrowView.setVisibility(View.INVISIBLE);
			addView(arrowView, rlp);
		}
	}

	/**
	 * When selected is true this draws a cyan rounded frame with a gradient fill; otherwise it
	 * draws nothing of its own.
	 */
	private class SelectionHighlightView extends RelativeLayout {
		Paint paint = null;
		Shader gradient = null;
		int[] gradientColors = new int[] {0xff00ffff, 0xff40e0d0, 0xff00ffff};
		RectF outerRect = null;
		RectF innerRect = null;
		public boolean selected = false;

		public SelectionHighlightView(Context cont) {
			super(cont);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (paint == null) {
				paint = new Paint();
			}
			paint.setAntiAlias(true);
			if (selected) {
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3);
				paint.setColor(0xff00ced1);
				// outerRect, innerRect and gradient are built from the size at first draw and then
				// cached, so they do not follow later size changes.
				if (outerRect == null) {
					outerRect = new RectF(0, 0, getWidth(), getHeight());
				}
				canvas.drawRoundRect(outerRect, 10, 10, paint);
				paint.setStyle(Paint.Style.FILL);
				if (gradient == null) {
					gradient = new LinearGradient(0, 0, 0, getHeight() - 2, gradientColors, null, Shader.TileMode.CLAMP);
				}
				paint.setShader(gradient);
				if (innerRect == null) {
					// The fill is inset 2 px so the 3 px outer stroke stays visible around it.
					innerRect = new RectF(2, 2, getWidth() - 2, getHeight() - 2);
				}
				canvas.drawRoundRect(innerRect, 10, 10, paint);
			}

			super.onDraw(canvas);
		}
	}

	/**
	 * A tab button that draws a 1 px dark gray vertical line at its right edge, separating
	 * adjacent tabs.
	 */
	protected class BorderedTextView extends androidx.appcompat.widget.AppCompatTextView {
		Rect visibleRect = null;
		Paint linePaint = null;

		public BorderedTextView(Context cont) {
			super(cont);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (visibleRect == null) {
				visibleRect = new Rect();
			}
			if (linePaint == null) {
				linePaint = new Paint();
			}
			linePaint.setStyle(Style.STROKE);
			linePaint.setColor(Color.DKGRAY);
			linePaint.setStrokeWidth(1f);
			// The visible rect is used so the line lands on the visible right edge when the view
			// is clipped.
			getLocalVisibleRect(visibleRect);
			canvas.drawLine(visibleRect.right - 1, 0, visibleRect.right - 1, getHeight(), linePaint);
		}
	}

	/**
	 * Estimates a row text's width as the measured text plus a 15 px margin plus one text size. At
	 * size 30, text measuring 200 gives 245.
	 */
	private float measureTextWidth(float textSize, String text) {
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(textSize);

		return textPaint.measureText(text) + 15f + textSize;
	}
}
