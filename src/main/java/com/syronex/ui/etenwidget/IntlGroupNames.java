/*
 * A popup panel with three tabs above a title bar and a list, used to pick a stock category group.
 * selectTab is the hub: it repaints the tabs, reloads categories for the tab, sets the title and
 * refills the shared CategoryAdapter. On tab 0, a main entry whose listFlag is false opens a
 * second list of sub-categories (listMode 1). Every other row pick is posted to the registered
 * Handler, with the tab index in what and the chosen ListConfig in obj; with no Handler set, picks
 * are dropped. The methods share selectedTab, listMode, selectedRow and selectedItem.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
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

/**
 * Sizes are derived in the constructor from display metrics and ScreenScaleManager text sizes, and
 * buildLayout reads them, so they must be set before it runs.
 */
public class IntlGroupNames  extends RelativeLayout {
	/**
	 * Static and public, so they are shared by every instance. Tabs 1 and 2 list these arrays, and
	 * each entry's index becomes its categoryId.
	 */
	static public String[] watchlistNames = new String[] {"美股自選一", "美股自選二" };
	static public String[] presetNames = new String[] {"S&P500 AI選股", "國際金融" };

	/**
	 * One list row. Tab 0 rows copy every field from the category API. Tabs 1 and 2 set only name
	 * and categoryId, so categoryMainId and marketId keep -1 there.
	 */
	public static class ListConfig {
		public int serviceId = 0;
		public int categoryType = 0;
		public int  categoryMainId = -1;
		public int marketId = -1;
		public boolean mainFlag = false;
		public String name = "";
		public boolean listFlag = false;
		public int categoryId = 0;
	}

	private RelativeLayout tabContainer;
	private DividerTextView[] tabButtons;
	/**
	 * The length of this array sets the tab count, each tab's width and which tabs count as first
	 * and last. Its entries also prefix the title text.
	 */
	private String[] tabLabels = new String[] {"分類", "自選", "AI選股" };
	/**
	 * Six tab backgrounds: the first and last variants round the outer corners, and the selected
	 * variants use a darker gradient.
	 */
	private ShapeDrawable firstSelectedBg = null;
	private ShapeDrawable firstBg = null;
	private ShapeDrawable lastSelectedBg = null;
	private ShapeDrawable lastBg = null;
	private ShapeDrawable selectedBg = null;
	private ShapeDrawable normalBg = null;
	/**
	 * All text sizes below are applied in raw pixels, because this unit is passed with every
	 * setTextSize call.
	 */
	private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
	private int tabTextSize = (int)ScreenScaleManager.getInstance().getTextSize(20);
	private int titleTextSize = (int)ScreenScaleManager.getInstance().getTextSize(20);
	private int rowTextSize = (int)ScreenScaleManager.getInstance().getTextSize(20);
	/**
	 * Placeholders only; the constructor replaces them with pixel sizes before any layout is
	 * built.
	 */
	private int widgetWidth = ViewGroup.LayoutParams.FILL_PARENT;
	private int widgetHeight = ViewGroup.LayoutParams.FILL_PARENT;
	private int tabHeight = ViewGroup.LayoutParams.FILL_PARENT;
	private int titleHeight = ViewGroup.LayoutParams.FILL_PARENT;
	private TextView titleView;
	private ListView listView;
	private CategoryAdapter adapter;
	private Handler selectedHandler;
	private int selectedTab = 0;
	/**
	 * -1 means no row is highlighted; otherwise it is the adapter position drawn with the
	 * highlight.
	 */
	private int selectedRow = -1;
	/**
	 * 0 shows the tab's own list; 1 shows tab 0's sub-category list after drilling into a main
	 * category.
	 */
	private int listMode = 0;
	private ArrayList<ListConfig> categories = new ArrayList<ListConfig>();
	private ArrayList<ListConfig> subCategories = new ArrayList<ListConfig>();
	private Context context;

	public IntlGroupNames(Context context) {
		super(context);
		this.context = context;

		DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();

		// For example, a 1080x1920 screen gives 1080*0.8*0.95 = 820 wide and 1920*0.8*0.7 = 1075
		// tall after truncation.
		widgetWidth = (int)(dm.widthPixels * 0.8 * 0.95);
		widgetHeight = (int)(dm.heightPixels * 0.8 * 0.7);
		// The tab strip and title bar are each 1.5 times their text size, so 20px text gives 30px
		// bars.
		tabHeight = (int)(tabTextSize * 1.5);
		titleHeight = (int)(titleTextSize * 1.5);

		GradientDrawable backGround = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xc88c9e9f, 0xc8000000});
		backGround.setCornerRadius(6);
		backGround.setStroke(1, 0xff444444);
		this.setBackgroundDrawable(backGround);

		this.buildLayout();
	}

	/**
	 * Stacks three children by topMargin inside this RelativeLayout: the tab strip at 0, the title
	 * at tabHeight, and the list at tabHeight + titleHeight.
	 */
	private void buildLayout() {
		// 增加3個按鈕(Tab)
		if (tabContainer == null) {
			tabContainer = new RelativeLayout(this.context);
		}
		RelativeLayout.LayoutParams tabContainerParams = new RelativeLayout.LayoutParams(widgetWidth, tabHeight);
		this.addView(tabContainer, tabContainerParams);

		if (tabButtons == null) {
			tabButtons = new DividerTextView[tabLabels.length];
		}

		// Radii come in x,y pairs for the top-left, top-right, bottom-right and bottom-left
		// corners. Zeros give square corners, used for middle tabs.
		selectedBg = new ShapeDrawable(new RoundRectShape(new float[] {0, 0, 0, 0, 0, 0, 0, 0}, null, null));
		selectedBg.getPaint().setShader(new LinearGradient(0.0f, 0.0f, 0.0f, tabHeight, new int[] {0xff646464, 0xff000000}, null, Shader.TileMode.CLAMP));

		normalBg = new ShapeDrawable(new RoundRectShape(new float[] {0, 0, 0, 0, 0, 0, 0, 0}, null, null));
		normalBg.getPaint().setShader(new LinearGradient(0.0f, 0.0f, 0.0f, tabHeight, new int[] {0xff828282, 0xff383838}, null, Shader.TileMode.CLAMP));

		// {6,6,0,0,0,0,6,6} rounds only the left corners for the first tab. The last-tab shapes
		// below round only the right corners.
		firstSelectedBg = new ShapeDrawable(new RoundRectShape(new float[] {6, 6, 0, 0, 0, 0, 6, 6}, null, null));
		firstSelectedBg.getPaint().setShader(new LinearGradient(0.0f, 0.0f, 0.0f, tabHeight, new int[] {0xff646464, 0xff000000}, null, Shader.TileMode.CLAMP));

		firstBg = new ShapeDrawable(new RoundRectShape(new float[] {6, 6, 0, 0, 0, 0, 6, 6}, null, null));
		firstBg.getPaint().setShader(new LinearGradient(0.0f, 0.0f, 0.0f, tabHeight, new int[] {0xff828282, 0xff383838}, null, Shader.TileMode.CLAMP));

		lastSelectedBg = new ShapeDrawable(new RoundRectShape(new float[] {0, 0, 6, 6, 6, 6, 0, 0}, null, null));
		lastSelectedBg.getPaint().setShader(new LinearGradient(0.0f, 0.0f, 0.0f, tabHeight, new int[] {0xff646464, 0xff000000}, null, Shader.TileMode.CLAMP));

		lastBg = new ShapeDrawable(new RoundRectShape(new float[] {0, 0, 6, 6, 6, 6, 0, 0}, null, null));
		lastBg.getPaint().setShader(new LinearGradient(0.0f, 0.0f, 0.0f, tabHeight, new int[] {0xff828282, 0xff383838}, null, Shader.TileMode.CLAMP));

		// Integer division, so 820 / 3 = 273. Tabs sit at left margins 0, 273 and 546, and the
		// leftover pixel stays empty on the right.
		int tabWidth = widgetWidth / tabLabels.length;
		for (int i = 0; i < tabLabels.length; i++) {
			tabButtons[i] = new DividerTextView(this.context);
			tabButtons[i].setTextSize(textSizeUnit, tabTextSize);
			tabButtons[i].setText(tabLabels[i]);
			tabButtons[i].setGravity(Gravity.CENTER);
			tabButtons[i].setHeight(tabHeight);
			tabButtons[i].setWidth(tabWidth);
			tabButtons[i].setTextColor(0xffffffff);
			if (i == 0) {
				tabButtons[0].setBackgroundDrawable(firstBg);
			}
			// The selected tab takes the selected variant that matches its position; the other
			// tabs take the plain variant for theirs.
			if (i == selectedTab) {
				if (selectedTab == 0) {
					tabButtons[selectedTab].setBackgroundDrawable(firstSelectedBg);
				}
				else if (selectedTab == (tabLabels.length - 1)) {
					tabButtons[selectedTab].setBackgroundDrawable(lastSelectedBg);
				}
				else {
					tabButtons[selectedTab].setBackgroundDrawable(selectedBg);
				}
			}
			else if (i == 0) {
				tabButtons[i].setBackgroundDrawable(firstBg);
			}
			else if (i == (tabLabels.length - 1)){
				tabButtons[i].setBackgroundDrawable(lastBg);
			}
			else {
				tabButtons[i].setBackgroundDrawable(normalBg);
			}
			RelativeLayout.LayoutParams tabBtnParams = new RelativeLayout.LayoutParams(tabWidth, tabHeight);
			tabBtnParams.leftMargin = tabWidth * i;
			tabContainer.addView(tabButtons[i], tabBtnParams);

			// All tabs share one listener, which finds the clicked tab by comparing references.
			tabButtons[i].setOnClickListener(tabClickListener);
		}

		// 新增1個列表標題用的項目
		GradientDrawable titleBackGround = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xff4d4d4d, 0xff0c0c0c});
		titleBackGround.setCornerRadius(0);
		// Reused on every selection to show the tab label, or the label plus the opened main
		// category.
		titleBackGround.setStroke(2, 0xff737475);

		if (titleView == null) {
			titleView = new TextView(this.context);
		}
		titleView.setPadding(10, 0, 0, 0);
		titleView.setTextSize(textSizeUnit, titleTextSize);
		titleView.setHeight(titleHeight);
		titleView.setWidth(widgetWidth);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextColor(0xffffffff);
		titleView.setBackgroundDrawable(titleBackGround);

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(widgetWidth, titleHeight);
		titleParams.topMargin = tabHeight;
		this.addView(titleView, titleParams);

		if (listView == null) {
			listView = new ListView(this.context);
		}
		if (adapter == null) {
			adapter = new CategoryAdapter(this.context);
		}
		listView.setAdapter(adapter);
		listView.setDivider(new ColorDrawable(0xFF888888));
		listView.setDividerHeight(1);
		// A transparent cache hint stops the list from painting a solid color over the translucent
		// panel gradient while scrolling.
		listView.setCacheColorHint(0);
		listView.setScrollbarFadingEnabled(false);
		listView.setSelected(false);
		listView.setFadingEdgeLength(0);
		// The list takes the remaining height, e.g. 1075 - 30 - 30 = 1015px.
		RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(widgetWidth, widgetHeight - tabHeight - titleHeight);
		listParams.topMargin = tabHeight + titleHeight;
		this.addView(listView, listParams);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tab 0 in list mode 0: an entry with listFlag false drills down through
				// selectTab, and one with listFlag true is posted. In mode 1, sub-categories are
				// always posted. Tabs 1 and 2 post directly. Positions are checked against the
				// backing list, which holds the rows the adapter shows.
				if (selectedTab == 0) {
					if (listMode == 0) {
						if (position < categories.size()) {
							if (categories.get(position).listFlag == false) {
								selectTab(selectedTab, categories.get(position));
							}
							else {
								if (selectedHandler != null) {
									// Message.obtain takes a message from the shared pool; the
									// receiver gets the tab index and the picked ListConfig.
									Message msg = Message.obtain();
									msg.what = selectedTab;
									msg.obj = categories.get(position);
									selectedHandler.sendMessage(msg);
								}
							}
						}
					}
					else if (listMode == 1) {
						if (position < subCategories.size()) {
							if (selectedHandler != null) {
								Message msg = Message.obtain();
								msg.what = selectedTab;
								msg.obj = subCategories.get(position);
								selectedHandler.sendMessage(msg);
							}
						}
					}
				}
				else {
					if (position < categories.size()) {
						if (selectedHandler != null) {
							Message msg = Message.obtain();
							msg.what = selectedTab;
							msg.obj = categories.get(position);
							selectedHandler.sendMessage(msg);
						}
					}
				}
			}
		});
	}

	public void setSelectedHandler(Handler handler) {
		this.selectedHandler = handler;
	}
	/**
	 * Also callable from outside to restore an earlier pick; a null config shows the tab's plain
	 * list. Relies on the constructor having built the tab buttons, title and list.
	 */
	public void selectTab(int index, ListConfig config) {
		this.selectedTab = index;
		this.selectedItem = config;
		this.selectedRow = -1;

		for (int i = 0; i < tabLabels.length; i++) {
			if (i == selectedTab) {
				if (selectedTab == 0) {
					tabButtons[selectedTab].setBackgroundDrawable(firstSelectedBg);
				}
				else if (selectedTab == (tabLabels.length - 1)) {
					tabButtons[selectedTab].setBackgroundDrawable(lastSelectedBg);
				}
				else {
					tabButtons[selectedTab].setBackgroundDrawable(selectedBg);
				}
			}
			else if (i == 0) {
				tabButtons[i].setBackgroundDrawable(firstBg);
			}
			else if (i == (tabLabels.length - 1)){
				tabButtons[i].setBackgroundDrawable(lastBg);
			}
			else {
				tabButtons[i].setBackgroundDrawable(normalBg);
			}
		}

		// Must run before the searches below, because they match the config against the freshly
		// loaded categories.
		this.loadCategories();

		if (selectedTab == 0) {
			// A config with an empty name is treated like null: the tab's top-level list is shown
			// unhighlighted.
			if (selectedItem != null && !selectedItem.name.equals("")) {
				// Drill-down case. The title is the tab label plus " 》" plus the main category
				// matched on type, main id and market, not on name. If nothing matches, the title
				// keeps its previous text.
				if (selectedTab < tabLabels.length && selectedItem.listFlag == false) {
					String title = "";

					for (int i = 0; i < categories.size(); i++) {
						if ((selectedItem.categoryType == categories.get(i).categoryType) &&
								(selectedItem.categoryMainId == categories.get(i).categoryMainId) &&
								(selectedItem.marketId == categories.get(i).marketId)) {
							title = tabLabels[selectedTab] + " 》" + categories.get(i).name;
							titleView.setText(title);
							break;
						}
					}
					// Replaces the adapter contents with sub-categories and switches listMode to
					// 1.
					this.loadSubCategories();
				}
				else {
					// Leaf pick on tab 0: stays in the top list and highlights the first row whose
					// name equals the config's name, or none if no name matches.
					if (selectedTab < tabLabels.length) {
						titleView.setText(tabLabels[selectedTab]);
					}
					for (int i = 0; i < categories.size(); i++) {
						if (selectedItem.name.equals(categories.get(i).name)) {
							selectedRow = i;
							break;
						}
					}
					if (listView != null && adapter != null) {
						listView.setAdapter(adapter);
						adapter.replaceItems(categories);
						adapter.notifyDataSetChanged();
						listView.setSelection(selectedRow);
					}
				}
			}
			else {
				if (selectedTab < tabLabels.length) {
					titleView.setText(tabLabels[selectedTab]);
				}
				if (listView != null && adapter != null) {
					listView.setAdapter(adapter);
					adapter.replaceItems(categories);
					adapter.notifyDataSetChanged();
					listView.setSelection(selectedRow);
				}
			}
		}
		else {
			if (selectedTab < tabLabels.length) {
				titleView.setText(tabLabels[selectedTab]);
			}
			// Tabs 1 and 2 match the given config by name alone to find the row to highlight.
			if (selectedItem != null) {
				for (int i = 0; i < categories.size(); i++) {
					if (selectedItem.name.equals(categories.get(i).name)) {
						selectedRow = i;
						break;
					}
				}
			}
			if (listView != null && adapter != null) {
				listView.setAdapter(adapter);
				adapter.replaceItems(categories);
				adapter.notifyDataSetChanged();
				listView.setSelection(selectedRow);
			}
		}
	}

	/**
	 * The config last passed to selectTab; tab clicks reset it to null. loadSubCategories reads it
	 * and is only reached while it is non-null.
	 */
	private ListConfig selectedItem = null;
	private void loadCategories() {
		ListConfig newItem = null;
		if (categories.size() > 0) {
			categories.clear();
		}
		// A tab index other than 0 to 2 leaves categories empty.
		switch (selectedTab) {
			case 0:
				// 國際股票
				INTL_CATEGORY_MAIN_LIST definitionList_Main = new INTL_CATEGORY_MAIN_LIST();
				// Fixed service id for the main-list query. It is copied into each row, so later
				// sub-category queries reuse it.
				definitionList_Main.ServiceID = 10;
				// The request object is filled in place; Count and CategoryMainData are read from
				// it afterwards.
				IntlStockAPI.GetIntlCategoryMainList(definitionList_Main);

				for (int i = 0; i < definitionList_Main.Count; i++) {
					newItem = new ListConfig();
					newItem.serviceId = definitionList_Main.ServiceID;
					newItem.categoryType = definitionList_Main.CategoryMainData[i].CategoryType;
					newItem.categoryMainId = definitionList_Main.CategoryMainData[i].CategoryMainID;
					newItem.marketId = definitionList_Main.CategoryMainData[i].MarketID;
					newItem.mainFlag = definitionList_Main.CategoryMainData[i].MainFlag;
					newItem.name = definitionList_Main.CategoryMainData[i].Name;
					newItem.listFlag = definitionList_Main.CategoryMainData[i].ListFlag;
					newItem.categoryId = definitionList_Main.CategoryMainData[i].CategoryID;
					categories.add(newItem);
				}
				break;
			case 1:
				// 自選股
				for (int i = 0; i < watchlistNames.length; i++) {
					newItem = new ListConfig();
					newItem.name = watchlistNames[i];
					// The index is the row's id, e.g. the second watchlist name gets categoryId 1.
					newItem.categoryId = i;
					categories.add(newItem);
				}
				break;
			case 2:
				// 選股
				for (int i = 0; i < presetNames.length; i++) {
					newItem = new ListConfig();
					newItem.name = presetNames[i];
					newItem.categoryId = i;
					categories.add(newItem);
				}
				break;
		}
	}

	/**
	 * Queries sub-categories keyed by the selected main item's service, type, main id and market.
	 * Those keys are copied into each child, while name and ID come from the result. With no
	 * break, the last child whose name equals the selected name becomes selectedRow.
	 */
	private void loadSubCategories() {
		// Set first so the click handler and getView treat the rows as sub-categories.
		listMode = 1;
		ListConfig newItem = null;
		if (subCategories.size() > 0) {
			subCategories.clear();
		}

		// 國際股票
		INTL_CATEGORY_LIST definitionList = new INTL_CATEGORY_LIST();
		definitionList.ServiceID = this.selectedItem.serviceId;
		definitionList.CategoryType = this.selectedItem.categoryType;
		definitionList.CategoryMainID = this.selectedItem.categoryMainId;
		definitionList.MarketID = this.selectedItem.marketId;
		IntlStockAPI.GetIntlCategoryList(definitionList);

		for (int i = 0; i < definitionList.Count; i++) {
			newItem = new ListConfig();
			newItem.serviceId = this.selectedItem.serviceId;
			newItem.categoryType = this.selectedItem.categoryType;
			newItem.categoryMainId = this.selectedItem.categoryMainId;
			newItem.marketId = this.selectedItem.marketId;
			newItem.mainFlag = this.selectedItem.mainFlag;
			newItem.name = definitionList.CategoryData[i].Name;
			newItem.listFlag = this.selectedItem.listFlag;
			newItem.categoryId = definitionList.CategoryData[i].ID;
			subCategories.add(newItem);

			if (this.selectedItem.name.equals(definitionList.CategoryData[i].Name)) {
				this.selectedRow = i;
			}
		}
		if (listView != null && adapter != null) {
			listView.setAdapter(adapter);
			adapter.replaceItems(subCategories);
			adapter.notifyDataSetChanged();
			listView.setSelection(this.selectedRow);
		}
	}

	/**
	 * A tab click returns to list mode 0 and clears the highlight. The adapter is emptied before
	 * the reload so old rows vanish at once. selectTab then receives null, which shows the tab's
	 * plain list.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			for (int i = 0; i < tabButtons.length; i++) {
				if (v == tabButtons[i]) {
					listMode = 0;
					selectedRow = -1;
					adapter.clearItems();
					adapter.notifyDataSetChanged();
					if (i == 0) {
						tabButtons[i].setBackgroundDrawable(firstSelectedBg);
					}
					else if (i == (tabButtons.length - 1)) {
						tabButtons[i].setBackgroundDrawable(lastSelectedBg);
					}
					else {
						tabButtons[i].setBackgroundDrawable(selectedBg);
					}
					selectedTab = i;

					selectTab(selectedTab, null);
				}
				else {
					if (i == 0) {
						tabButtons[i].setBackgroundDrawable(firstBg);
					}
					else if (i == (tabButtons.length - 1)){
						tabButtons[i].setBackgroundDrawable(lastBg);
					}
					else {
						tabButtons[i].setBackgroundDrawable(normalBg);
					}
				}
			}
		}
	};

	/**
	 * Keeps its own list of references, so clearing categories or subCategories during a reload
	 * does not change the visible rows until replaceItems runs.
	 */
	private class CategoryAdapter extends BaseAdapter {
		private List<ListConfig> items = new ArrayList<ListConfig>();
		private Context context;

		public CategoryAdapter(Context context) {
			super();
			this.context = context;
		}
		public void replaceItems(List<ListConfig> listConfigList) {
			this.items.clear();
			for (int i = 0; i < listConfigList.size(); i++) {
				this.items.add(listConfigList.get(i));
			}
		}
		public void clearItems() {
			this.items.clear();
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the ListConfig; callers look rows up in the backing lists
			// by position instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Recycles rows, draws the highlight for selectedRow with black text, and shows the arrow
		 * only on tab 0 top-level entries that drill down. Names measured wider than rowWidth - 20
		 * are drawn at 90% size; with widgetWidth 820 that limit is 790px.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CategoryItemView rowView;
			if (convertView == null) {
				rowView = new CategoryItemView(this.context);
			}
			else {
				// The cast holds because this adapter only ever hands out CategoryItemView rows.
				rowView = (CategoryItemView)convertView;
			}

			if (selectedRow == position) {
				rowView.highlight.selected = true;
				// Giving the layout a background, even a transparent one, lets its onDraw run; a
				// ViewGroup without one skips drawing itself.
				rowView.highlight.setBackgroundColor(0x00000000);
				rowView.highlight.invalidate();
				rowView.titleView.setTextColor(0xff000000);
			}
			else {
				// The flag and invalidate clear the highlight a recycled row may still carry from
				// another position.
				rowView.highlight.selected = false;
				rowView.highlight.invalidate();
				rowView.titleView.setTextColor(0xffffffff);
			}

			if (position < items.size()) {
				if (selectedTab == 0) {
					if (listMode == 0 && !items.get(position).listFlag) {
						rowView.arrowView.setVisibility(View.VISIBLE);
					}
					else {
						rowView.arrowView.setVisibility(View.INVISIBLE);
					}
				}
				else {
					rowView.arrowView.setVisibility(View.INVISIBLE);
				}
				if (measureTextWidth(rowTextSize, items.get(position).name) > (rowView.rowWidth - 20)) {
					rowView.titleView.setTextSize(textSizeUnit, (float)(rowTextSize * 0.9));
				}
				else {
					rowView.titleView.setTextSize(textSizeUnit, rowTextSize);
				}
				rowView.titleView.setText(items.get(position).name);
			}

			return rowView;
		}
	}

	/**
	 * Adds 15px plus the text size as a margin to the measured text width, e.g. 700px text at size
	 * 20 gives 735.
	 */
	private float measureTextWidth(float textSize, String text) {
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(textSize);
		return textPaint.measureText(text) + 15 + textSize;
	}

	/**
	 * Row made of a highlight layer centered with a 2px inset, a left-aligned title and a
	 * right-aligned arrow that starts hidden.
	 */
	private class CategoryItemView extends RelativeLayout {
		public HighlightLayout highlight;
		public TextView titleView = null;
		public TextView arrowView = null;
		/**
		 * Read from the outer panel's width when the row is created, e.g. 820 - 10 = 810.
		 */
		public int rowWidth = widgetWidth - 10;
		public int rowHeight = titleHeight;

		public CategoryItemView(Context context) {
			super(context);

			highlight = new HighlightLayout(context);
			RelativeLayout.LayoutParams hParams = new RelativeLayout.LayoutParams(rowWidth - 20, rowHeight - 4);
			hParams.topMargin = 2;
			hParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.addView(highlight, hParams);

			titleView = new TextView(context);
			titleView.setWidth(rowWidth - 20);
			titleView.setTextColor(0xffffffff);
			titleView.setTextSize(textSizeUnit, rowTextSize);
			titleView.setGravity(Gravity.CENTER_VERTICAL);
			titleView.setPadding(10, 0, 0, 0);
			RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(rowWidth - 20, rowHeight);
			tParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			this.addView(titleView, tParams);

			arrowView = new TextView(context);
			arrowView.setTextColor(0xffffffff);
			arrowView.setText("》");
			arrowView.setTextSize(textSizeUnit, rowTextSize);
			RelativeLayout.LayoutParams aParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			aParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			aParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			aParams.topMargin = 3;
			aParams.rightMargin = 10;
			arrowView.setVisibility(View.INVISIBLE);
			this.addView(arrowView, aParams);
		}
	}

	/**
	 * When selected, draws a 3px dark-cyan rounded outline and then a cyan gradient fill inset by
	 * 2px. The rectangles and gradient are sized at the first selected draw and then reused
	 * without being recomputed.
	 */
	private class HighlightLayout extends RelativeLayout {
		public boolean selected = false;
		Paint paint = null;
		Shader gridGradient = null;
		RectF mRect = null;
		RectF bottomRect = null;
		int[] mGradientColors = new int[] {
				Color.CYAN, 0xff40e0d0, Color.CYAN
		};

		public HighlightLayout(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (paint == null) {
				paint = new Paint();
			}
			paint.setAntiAlias(true);
			if (selected) {
				paint.setShader(null);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3.0f);
				paint.setColor(0xff00ced1);
				if (mRect == null) {
					mRect = new RectF(0, 0, this.getWidth(), this.getHeight());
				}
				canvas.drawRoundRect(mRect, 10, 10, paint);

				paint.setStyle(Paint.Style.FILL);
				if (gridGradient == null) {
					gridGradient = new LinearGradient(0.0f, 0.0f, 0.0f, this.getHeight() - 2, mGradientColors, null, Shader.TileMode.CLAMP);
				}
				paint.setShader(gridGradient);
				if (bottomRect == null) {
					bottomRect = new RectF(2, 2, this.getWidth() - 2, this.getHeight() - 2);
				}
				canvas.drawRoundRect(bottomRect, 10, 10, paint);
			}
			super.onDraw(canvas);
		}
	}

	/**
	 * A tab label that draws a 1px gray vertical line on its right edge after its text, separating
	 * neighbouring tabs.
	 */
	protected class DividerTextView extends androidx.appcompat.widget.AppCompatTextView {
		Rect visibleRect = null;
		Paint linePaint = null;

		public DividerTextView(Context context) {
			super(context);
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

			linePaint.setStyle(Paint.Style.STROKE);
			linePaint.setColor(0xFF444444);
			linePaint.setStrokeWidth(1);
			// The visible rectangle is in the view's own coordinates; using right - 1 keeps the
			// line inside the drawn area.
			this.getLocalVisibleRect(visibleRect);
			canvas.drawLine(visibleRect.right - 1, 0, visibleRect.right - 1, this.getHeight(), linePaint);
		}
	}
}
