/*
 * Builds a three-tab category picker: a tab row, a title row showing the path chosen so far, a
 * search row that is normally hidden, and a list holding the entries of the current level. Tab and
 * row taps go through selectTab. It refills rootItems and, for a chosen entry, childItems and
 * grandChildItems from IndustryLinkInfo and RTStockNameInfo, then copies the current list into the
 * single CategoryAdapter. Final picks are sent as a Message to the handler given by
 * setSelectedHandler, which has to be set first. Outside the history tab, each pick is also
 * prepended to a history capped at ten and stored as JSON in SharedPreferences. A StockHandler
 * registered with StockService reruns selectTab when a matching message arrives, until release
 * removes it.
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
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.CONTRACT_KIND;
import com.syronex.kernel.serviceapi.INDUSTRY_CATEGORY_LIST;
import com.syronex.kernel.serviceapi.IndustryLinkInfo;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.stockservice.StockMessage;
import com.syronex.kernel.stockservice.StockService;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 分類選單(證券、期貨、瀏覽紀錄)
 */
public class ColumnHeader extends RelativeLayout {
	/**
	 * The index into this array is the selectedTab value: branches across the class treat 0 as
	 * stock categories, 1 as futures contract kinds and 2 as the browse history, and its length
	 * sets the tab count and the tab width.
	 */
	private String[] tabNames = { "證券", "期貨", "瀏覽紀錄" };
	/**
	 * Labels of the first three root entries of the stock tab; loadRootItems gives positions 0, 1
	 * and 2 the marketId 1, 2 and 5, and selectTab maps a matching root position back to its label
	 * for the title.
	 */
	private String[] marketNames = { "上市", "上櫃", "興櫃" };
	private Context context;

	private RelativeLayout tabLayout;
	private TextView searchButton;
	private EditText searchInput;
	private TabButton[] tabButtons;
	private TextView titleView;
	private RelativeLayout searchLayout;
	private ListView listView;

	private CategoryAdapter adapter;

	private ShapeDrawable selectedFirstBackground = null;
	private ShapeDrawable unselectedFirstBackground = null;
	private ShapeDrawable selectedLastBackground = null;
	private ShapeDrawable unselectedLastBackground = null;
	private ShapeDrawable selectedMiddleBackground = null;
	private ShapeDrawable unselectedMiddleBackground = null;

	private Handler selectionHandler;

	/**
	 * Unit for every setTextSize and autosize call in this class; 0 is TypedValue.COMPLEX_UNIT_PX,
	 * so all the sizes here are treated as pixels.
	 */
	private int textUnit = 0;
	private int tabTextSize = (int) ScreenScaleManager.getInstance().getTextSize(20);
	private int titleTextSize = (int) ScreenScaleManager.getInstance().getTextSize(20);
	private int listTextSize = (int) ScreenScaleManager.getInstance().getTextSize(20);

	/**
	 * These four sizes stay -1 only until the constructor derives them from the display;
	 * setupViews, setIsShowSearch and CategoryItemView lay out with them.
	 */
	private int viewWidth = -1;
	private int viewHeight = -1;
	private int tabHeight = -1;
	private int rowHeight = -1;
	/**
	 * Index of the shown tab; it also selects which loader branch, click branch and title rule
	 * apply.
	 */
	private int selectedTab = 0;
	/**
	 * Row highlighted by CategoryAdapter and passed to ListView.setSelection, with -1 meaning
	 * none; selectTab resets it and the loaders set it when the selected entry matches one of
	 * their rows.
	 */
	private int selectedPosition = -1;

	// 視圖階層(0-大分類,1-類股,2-子類股)
	private int viewLevel = 0;
	// 大分類主檔
	private ArrayList<CategoryEntry> rootItems = new ArrayList<CategoryEntry>();
	// 類股分類主檔
	private ArrayList<CategoryEntry> childItems = new ArrayList<CategoryEntry>();
	// 子類股分類主檔
	private ArrayList<CategoryEntry> grandChildItems = new ArrayList<CategoryEntry>();
	// 股票資訊連線
	private StockHandler stockHandler = null;
	/**
	 * -1 means not registered with StockService; setupViews registers only in that case, and
	 * release sets it back.
	 */
	private int stockHandlerId = -1;

	// 搜尋內容
	private String searchText = "";
	// 過濾用的類股分類主檔
	private ArrayList<CategoryEntry> filteredItems = new ArrayList<CategoryEntry>();
	// 瀏覽紀錄主檔
	private ArrayList<CategoryEntry> historyItems = new ArrayList<CategoryEntry>();

	// Tab點擊事件
	OnClickListener tabClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Every tab is visited: the tapped one drops back to level 0 with an empty list,
			// clears the search and reloads through selectTab, while the rest get their unselected
			// backgrounds. selectTab repaints all tabs again afterwards.
			for (int i = 0; i < tabButtons.length; i++) {
				if (v == tabButtons[i]) {
					viewLevel = 0;
					selectedPosition = -1;

					adapter.clearItems();
					adapter.notifyDataSetChanged();
					// The rounded shapes differ by position: the first tab rounds its left
					// corners, the last its right corners, and the middle none.
					if (i == 0) {
						tabButtons[i].setBackgroundDrawable(selectedFirstBackground);
					} else if (i == tabButtons.length - 1) {
						tabButtons[i].setBackgroundDrawable(selectedLastBackground);
					} else {
						tabButtons[i].setBackgroundDrawable(selectedMiddleBackground);
					}

					selectedTab = i;

					// searchText is cleared before setText so that any TextWatcher call this fires
					// sees an empty query; selectTab then replaces whatever list that call showed.
					if (searchInput != null) {
						searchText = "";
						searchInput.setText("");
						// Hides the keyboard that the search field's touch listener may have
						// opened, using this view's window token.
						inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
					}
					setIsShowSearch(false);
					selectTab(selectedTab, null);
				} else {
					if (i == 0) {
						tabButtons[i].setBackgroundDrawable(unselectedFirstBackground);
					} else if (i == tabButtons.length - 1) {
						tabButtons[i].setBackgroundDrawable(unselectedLastBackground);
					} else {
						tabButtons[i].setBackgroundDrawable(unselectedMiddleBackground);
					}
				}
			}
		}
	};

	private CategoryEntry selectedItem = null;
	private InputMethodManager inputMethodManager;

	/**
	 * Sizes come from the screen: width is 0.8*0.95 of it and height 0.8*0.7, so 1080x1920 pixels
	 * gives 820x1075. Tab and title rows are 1.5 times their text size, e.g. 30 for size 20. These
	 * must be set before setupViews, which lays everything out with them.
	 */
	public ColumnHeader(Context context) {
		super(context);
		this.context = context;

		final DisplayMetrics displayMetrics = this.getContext().getResources().getDisplayMetrics();
		viewWidth = (int) (displayMetrics.widthPixels * 0.8 * 0.95);
		viewHeight = (int) (displayMetrics.heightPixels * 0.8 * 0.7);
		tabHeight = (int) (1.5 * tabTextSize);
		rowHeight = (int) (1.5 * titleTextSize);

		// Background of the whole widget: a top-to-bottom gradient with alpha 0xC8 in both colors,
		// corner radius 6 and a 1-pixel dark gray border.
		GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xC88C9E9F, 0xC8000000 });
		shape.setCornerRadius(6f);
		shape.setStroke(1, Color.DKGRAY);

		this.setBackgroundDrawable(shape);

		setupViews();
	}

	/**
	 * Builds the view tree from the constructor, stacking the children of this RelativeLayout by
	 * top margin: tabs at 0, title at tabHeight, the hidden search row at twice tabHeight, and the
	 * list under the title. History is restored first so the history tab has data before any
	 * selection.
	 */
	private void setupViews() {
		// 取出瀏覽紀錄資料
		getRestore();

		if (stockHandler == null) {
			stockHandler = new StockHandler();
		}

		// The id is kept so that release can remove this handler later.
		if (stockHandlerId == -1) {
			stockHandlerId = StockService.AddHandler(stockHandler);
		}

		IndustryLinkInfo.IndustryCategoryServerConnected2();

		if (this.tabLayout == null) {
			this.tabLayout = new RelativeLayout(this.context);
		}

		RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(this.viewWidth, this.tabHeight);

		this.addView(this.tabLayout, tabParams);

		if (this.tabButtons == null) {
			this.tabButtons = new TabButton[this.tabNames.length];
		}

		// RoundRectShape takes eight radii, an x/y pair for each corner clockwise from top-left;
		// all zeros gives the square corners used by middle tabs.
		float[] bgRadius = { 0, 0, 0, 0, 0, 0, 0, 0 };
		RoundRectShape rectfir = new RoundRectShape(bgRadius, null, null);
		this.selectedMiddleBackground = new ShapeDrawable(rectfir);
		Paint paintsel = this.selectedMiddleBackground.getPaint();
		// Selected tabs use the darker gradient and unselected ones the lighter; each gradient
		// spans tabHeight, so one band covers a full tab.
		paintsel.setShader(new LinearGradient(0, 0, 0, tabHeight, new int[] { 0xFF646464, 0xFF000000 }, null, Shader.TileMode.CLAMP));

		rectfir = new RoundRectShape(bgRadius, null, null);
		this.unselectedMiddleBackground = new ShapeDrawable(rectfir);
		paintsel = this.unselectedMiddleBackground.getPaint();
		paintsel.setShader(new LinearGradient(0, 0, 0, tabHeight, new int[] { 0xFF828282, 0xFF383838 }, null, Shader.TileMode.CLAMP));

		// Radius 6 on the top-left and bottom-left corners only, for the leftmost tab.
		float[] bgRadius2 = { 6, 6, 0, 0, 0, 0, 6, 6 };
		rectfir = new RoundRectShape(bgRadius2, null, null);
		this.selectedFirstBackground = new ShapeDrawable(rectfir);
		paintsel = this.selectedFirstBackground.getPaint();
		paintsel.setShader(new LinearGradient(0, 0, 0, tabHeight, new int[] { 0xFF646464, 0xFF000000 }, null, Shader.TileMode.CLAMP));

		rectfir = new RoundRectShape(bgRadius2, null, null);
		this.unselectedFirstBackground = new ShapeDrawable(rectfir);
		paintsel = this.unselectedFirstBackground.getPaint();
		paintsel.setShader(new LinearGradient(0, 0, 0, tabHeight, new int[] { 0xFF828282, 0xFF383838 }, null, Shader.TileMode.CLAMP));

		// Radius 6 on the top-right and bottom-right corners only, for the rightmost tab.
		float[] bgRadius3 = { 0, 0, 6, 6, 6, 6, 0, 0 };
		rectfir = new RoundRectShape(bgRadius3, null, null);
		this.selectedLastBackground = new ShapeDrawable(rectfir);
		paintsel = this.selectedLastBackground.getPaint();
		paintsel.setShader(new LinearGradient(0, 0, 0, tabHeight, new int[] { 0xFF646464, 0xFF000000 }, null, Shader.TileMode.CLAMP));

		rectfir = new RoundRectShape(bgRadius3, null, null);
		this.unselectedLastBackground = new ShapeDrawable(rectfir);
		paintsel = this.unselectedLastBackground.getPaint();
		paintsel.setShader(new LinearGradient(0, 0, 0, tabHeight, new int[] { 0xFF828282, 0xFF383838 }, null, Shader.TileMode.CLAMP));

		// Integer division leaves the remainder unused at the right, e.g. 820 / 3 = 273 per tab,
		// 819 in all.
		int tabWidth = this.viewWidth / this.tabNames.length;

		for (int i = 0; i < tabNames.length; i++) {
			this.tabButtons[i] = new TabButton(context);

			// Autosize type 1 is uniform: text may shrink in 1-pixel steps from tabTextSize down
			// to 1 so that a long tab name fits its width.
			TextViewCompat.setAutoSizeTextTypeWithDefaults(this.tabButtons[i], 1);
			TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this.tabButtons[i], 1, this.tabTextSize, 1, ColumnHeader.this.textUnit);
			this.tabButtons[i].setTextSize(textUnit, this.tabTextSize);
			this.tabButtons[i].setText(this.tabNames[i]);
			this.tabButtons[i].setGravity(Gravity.CENTER);
			this.tabButtons[i].setHeight(tabHeight);
			this.tabButtons[i].setWidth(tabWidth);
			this.tabButtons[i].setTextColor(Color.WHITE);

			if (i == 0) {
				this.tabButtons[0].setBackgroundDrawable(this.unselectedFirstBackground);
			}

			// selectedTab starts at 0, so on the first build the leftmost tab is shown selected.
			if (i == selectedTab) {
				if (selectedTab == 0) {
					this.tabButtons[selectedTab].setBackgroundDrawable(this.selectedFirstBackground);
				} else if (selectedTab == this.tabNames.length - 1) {
					this.tabButtons[selectedTab].setBackgroundDrawable(this.selectedLastBackground);
				} else {
					this.tabButtons[selectedTab].setBackgroundDrawable(this.selectedMiddleBackground);
				}
			} else {
				if (i == 0) {
					this.tabButtons[i].setBackgroundDrawable(this.unselectedFirstBackground);
				} else if (i == this.tabNames.length - 1) {
					this.tabButtons[i].setBackgroundDrawable(this.unselectedLastBackground);
				} else {
					this.tabButtons[i].setBackgroundDrawable(this.unselectedMiddleBackground);
				}
			}

			RelativeLayout.LayoutParams tabBtnParams = new RelativeLayout.LayoutParams(tabWidth, this.tabHeight);
			// Tabs sit side by side through their left margins, e.g. 0, 273 and 546.
			tabBtnParams.leftMargin = i * tabWidth;
			this.tabLayout.addView(this.tabButtons[i], tabBtnParams);

			this.tabButtons[i].setOnClickListener(this.tabClickListener);
		}

		GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xFF4D4D4D, 0xFF0C0C0C });
		shape.setCornerRadius(0f);
		shape.setStroke(2, 0xFF737373);

		if (this.titleView == null) {
			titleView = new TextView(context);
		}

		TextViewCompat.setAutoSizeTextTypeWithDefaults(this.titleView, 1);
		TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this.titleView, 1, this.titleTextSize, 1, ColumnHeader.this.textUnit);
		this.titleView.setPadding(10, 0, 0, 0);
		this.titleView.setTextSize(this.textUnit, this.titleTextSize);
		this.titleView.setHeight(rowHeight);
		this.titleView.setWidth(this.viewWidth);
		this.titleView.setGravity(Gravity.CENTER_VERTICAL);
		this.titleView.setTextColor(Color.WHITE);
		this.titleView.setBackgroundDrawable(shape);

		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(this.viewWidth, rowHeight);
		// The title row sits directly under the tab row.
		titleParams.topMargin = tabHeight;

		this.addView(this.titleView, titleParams);

		if (searchLayout == null) {
			searchLayout = new RelativeLayout(this.context);
		}

		RelativeLayout.LayoutParams infoLayoutParams = new RelativeLayout.LayoutParams(this.viewWidth, tabHeight);
		// Placed right under the title. This works because tabHeight and rowHeight are both 1.5
		// times the same 20-unit size. When the row is shown, setIsShowSearch moves the list down
		// by one more rowHeight.
		infoLayoutParams.topMargin = tabHeight * 2;

		this.addView(searchLayout, infoLayoutParams);
		searchLayout.setVisibility(GONE);

		if (this.searchButton == null) {
			this.searchButton = new TextView(this.context);
		}

		TextViewCompat.setAutoSizeTextTypeWithDefaults(this.searchButton, 1);
		TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(this.searchButton, 1, this.titleTextSize, 1, ColumnHeader.this.textUnit);
		this.searchButton.setPadding(10, 0, 0, 0);
		this.searchButton.setText("搜尋");
		this.searchButton.setTextSize(this.textUnit, this.titleTextSize);
		this.searchButton.setHeight(rowHeight);
		// The label is 2.5 text sizes wide, e.g. 50 pixels at size 20; the input takes the rest of
		// the width minus 10 and starts at that same offset.
		this.searchButton.setWidth((int) (2.5 * this.titleTextSize));
		this.searchButton.setGravity(Gravity.CENTER_VERTICAL);
		this.searchButton.setTextColor(Color.WHITE);

		RelativeLayout.LayoutParams searchButtonParams = new RelativeLayout.LayoutParams((int) (this.titleTextSize * 2.5), rowHeight);

		this.searchLayout.addView(this.searchButton, searchButtonParams);

		if (this.searchInput == null) {
			this.searchInput = new EditText(this.context);
		}

		// Fetched once here; the tab listener and the touch listener below both use it.
		inputMethodManager = (InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

		this.searchInput.setTextSize(textUnit, (float) (0.6 * this.titleTextSize));
		this.searchInput.setHeight(rowHeight);
		this.searchInput.setWidth((int) (this.viewWidth - (2.5 * this.titleTextSize) - 10));
		this.searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
		this.searchInput.setSingleLine(true);
		this.searchInput.setGravity(Gravity.CENTER_VERTICAL);
		this.searchInput.setHintTextColor(Color.GRAY);
		this.searchInput.setHint("輸入分類名稱");

		// Each touch forces focus and opens the soft keyboard; returning false leaves the touch to
		// the EditText's own handling, such as cursor placement.
		this.searchInput.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				searchInput.requestFocus();
				searchInput.setFocusable(true);
				searchInput.setFocusableInTouchMode(true);

				if (inputMethodManager != null) {
					inputMethodManager.showSoftInput(searchInput, 0);
				}

				return false;
			}
		});

		// 限制輸入字數
		this.searchInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });

		// Filters only childItems, so search acts on the second level. With text it keeps the
		// entries whose name contains the query, ignoring case. With empty text it shows all
		// childItems again. If childItems is empty, a non-empty query leaves the list as it was.
		this.searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().length() > 0) {
					// searchText must match what the list shows, because onItemClick reads
					// filteredItems instead of childItems whenever it is non-empty.
					searchText = s.toString();

					// Emptied before refilling so results of the previous query do not remain; the
					// adapter keeps its own copy, so this does not empty the list on screen.
					if (filteredItems.size() > 0) {
						filteredItems.clear();
					}

					if (childItems.size() > 0) {
						for (int i = 0; i < childItems.size(); i++) {
							if (childItems.get(i).name.toUpperCase().contains(searchText.toUpperCase())) {
								filteredItems.add(childItems.get(i));
							}
						}

						if (listView != null && adapter != null) {
							// The highlight is cleared because row positions change with each
							// filter.
							selectedPosition = -1;
							listView.setAdapter(adapter);
							adapter.replaceItems(filteredItems);
							adapter.notifyDataSetChanged();
							listView.setSelection(selectedPosition);
						}
					}
				} else {
					searchText = "";

					if (listView != null && adapter != null) {
						selectedPosition = -1;
						listView.setAdapter(adapter);
						adapter.replaceItems(childItems);
						adapter.notifyDataSetChanged();
						listView.setSelection(selectedPosition);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		RelativeLayout.LayoutParams editTextParams = new RelativeLayout.LayoutParams((int) (this.viewWidth - (2.5 * this.titleTextSize) - 10), rowHeight);
		editTextParams.leftMargin = (int) (2.5 * this.titleTextSize);

		this.searchLayout.addView(searchInput, editTextParams);

		if (listView == null) {
			listView = new ListView(this.context);
		}

		if (adapter == null) {
			adapter = new CategoryAdapter(this.context);
		}

		this.listView.setAdapter(adapter);
		this.listView.setDivider(new ColorDrawable(Color.GRAY));
		this.listView.setDividerHeight(1);
		this.listView.setCacheColorHint(Color.TRANSPARENT);
		this.listView.setScrollbarFadingEnabled(false);
		this.listView.setSelected(false);
		this.listView.setFadingEdgeLength(0);

		RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(this.viewWidth, this.viewHeight - this.tabHeight - rowHeight);
		listViewParams.topMargin = this.tabHeight + rowHeight;
		this.addView(this.listView, listViewParams);

		// position indexes the list last given to the adapter, so each branch must read that same
		// list: rootItems at level 0, filteredItems or childItems at level 1, grandChildItems at
		// level 2, and historyItems on the history tab. Picks that cannot go deeper are sent to
		// selectionHandler with the tab index in what and the entry in obj. With no handler set,
		// nothing is sent and nothing is added to history.
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (selectedTab == 0) {
					if (viewLevel == 0) {
						// A root tap drills down: selectTab makes the entry selectedItem and loads
						// its children.
						selectTab(selectedTab, rootItems.get(position));
					} else if (viewLevel == 1) {
						// 搜尋中時列表顯示的是過濾後的資料
						CategoryEntry clickedItem = searchText.length() > 0 ? filteredItems.get(position) : childItems.get(position);

						// Industry sub-categories without their own stock list open a further
						// level through selectTab; market categories (marketId 1, 2 or 5) and
						// entries with a stock list are final picks. An industry child has
						// subCategoryCode set and marketId -1, so selectTab finds its root by
						// mainCategoryCode and then calls loadGrandChildItems.
						if (clickedItem.hasSubStockList == false && clickedItem.marketId == -1) {
							selectTab(selectedTab, clickedItem);
						} else {
							if (selectionHandler != null) {
								Message msg = Message.obtain();
								msg.what = selectedTab;

								if (searchText.length() > 0) {
									msg.obj = filteredItems.get(position);
									// History is written before sending, so its path text comes
									// from the title as it stands at this level.
									setBrowserHistoryData(filteredItems.get(position));
								} else {
									msg.obj = childItems.get(position);
									setBrowserHistoryData(childItems.get(position));
								}

								selectionHandler.sendMessage(msg);
							}
						}
					} else {
						if (selectionHandler != null) {
							Message msg = Message.obtain();
							msg.what = selectedTab;
							msg.obj = grandChildItems.get(position);

							setBrowserHistoryData(grandChildItems.get(position));

							selectionHandler.sendMessage(msg);
						}
					}
				} else if (selectedTab == 1) {
					if (viewLevel == 0) {
						selectTab(selectedTab, rootItems.get(position));
					} else {
						// The trailing entry that loadChildItems appends keeps the default
						// serviceId -1; tapping it returns to the root contract list.
						if (childItems.get(position).serviceId == -1) {
							// Set here because selectTab with a null entry never calls a loader,
							// and the adapter shows arrows only at level 0.
							viewLevel = 0;
							selectTab(selectedTab, null);
						} else {
							if (selectionHandler != null) {
								Message msg = Message.obtain();
								msg.what = selectedTab;
								msg.obj = childItems.get(position);

								setBrowserHistoryData(childItems.get(position));

								selectionHandler.sendMessage(msg);
							}
						}
					}
				} else if (selectedTab == 2) {
					// History picks are sent as stored but are not added to history again.
					if (selectionHandler != null) {
						Message msg = Message.obtain();
						msg.what = selectedTab;
						msg.obj = historyItems.get(position);
						selectionHandler.sendMessage(msg);
					}
				}
			}
		});
	}

	// 將點選的股票資料加入瀏覽紀錄
	private void setBrowserHistoryData(CategoryEntry data) {
		// Keeps at most ten entries, newest first: with ten stored, the oldest one at the end is
		// dropped before the new one goes to index 0.
		if (historyItems.size() >= 10) {
			historyItems.remove(historyItems.size() - 1);
		}

		String historyText = "";

		if (titleView != null) {
			// The title with spaces removed, plus 》 and the item name, forms the path text: a
			// title "A 》B" and item C give "A》B》C". loadRootItems later finds the selected history
			// row by this text, so equal paths match the first such entry.
			historyText = String.valueOf(titleView.getText()).replace(" ", "");
		}

		historyText = historyText + "》" + data.name;

		// A new entry is built rather than storing data itself. Its fields mirror the JSON keys in
		// getRestore and saveBrowserHistory, so a new CategoryEntry field must be added in all
		// three places to survive a restart.
		CategoryEntry historyData = new CategoryEntry();
		historyData.serviceId = data.serviceId;
		historyData.marketId = data.marketId;
		historyData.name = data.name;
		historyData.historyName = historyText;
		historyData.mainCategoryId = data.mainCategoryId;
		historyData.categoryId = data.categoryId;
		historyData.mainCategoryCode = data.mainCategoryCode;
		historyData.subCategoryCode = data.subCategoryCode;
		historyData.subSubCategoryCode = data.subSubCategoryCode;
		historyData.hasSubStockList = data.hasSubStockList;
		historyData.hasSubSearchFlag = data.hasSubSearchFlag;

		historyItems.add(0, historyData);

		// 將瀏覽紀錄資料儲存到手機
		saveBrowserHistory();
	}

	// 取出瀏覽紀錄資料
	private void getRestore() {
		// Mode 0 is MODE_PRIVATE. An empty string means nothing is stored, and history stays as it
		// is.
		String _data = context.getSharedPreferences("EtenTWCategoryMenu", 0).getString("BrowserHistoryData", "");

		if (_data.length() > 0) {
			if (historyItems.size() > 0) {
				historyItems.clear();
			}

			// A malformed record ends parsing with a logged exception. The list was cleared first
			// and each entry is added only after all its fields are read, so the records before
			// the bad one are kept.
			try {
				JSONObject info = new JSONObject(_data);
				String data = info.getString("BrowserHistoryDataList");

				JSONArray jsonArray = new JSONArray(data);
				if (jsonArray.length() > 0) {
					for (int i = 0; i < jsonArray.length(); i++) {
						CategoryEntry historyInfo = new CategoryEntry();
						historyInfo.serviceId = jsonArray.getJSONObject(i).getInt("ServiceID");
						historyInfo.marketId = jsonArray.getJSONObject(i).getInt("MarketID");
						historyInfo.name = jsonArray.getJSONObject(i).getString("Name");
						historyInfo.historyName = jsonArray.getJSONObject(i).getString("BrowserHistoryName");
						historyInfo.mainCategoryId = jsonArray.getJSONObject(i).getInt("MainCategoryID");
						historyInfo.categoryId = jsonArray.getJSONObject(i).getInt("CategoryID");
						historyInfo.mainCategoryCode = jsonArray.getJSONObject(i).getString("sMainCategoryID");
						historyInfo.subCategoryCode = jsonArray.getJSONObject(i).getString("sSubCategoryID");
						historyInfo.subSubCategoryCode = jsonArray.getJSONObject(i).getString("sSubSubCategoryID");
						historyInfo.hasSubStockList = jsonArray.getJSONObject(i).getBoolean("bSubStockList");
						historyInfo.hasSubSearchFlag = jsonArray.getJSONObject(i).getBoolean("bSubSearchFlag");

						historyItems.add(historyInfo);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 將瀏覽紀錄資料儲存到手機
	private void saveBrowserHistory() {
		// The whole history is rewritten each time; a record whose fields fail to put is left out
		// of the array.
		JSONObject info = new JSONObject();
		JSONArray jsonArray = new JSONArray();
		JSONObject jsonObject;

		for (int i = 0; i < historyItems.size(); i++) {
			jsonObject = new JSONObject();

			try {
				jsonObject.put("ServiceID", historyItems.get(i).serviceId);
				jsonObject.put("MarketID", historyItems.get(i).marketId);
				jsonObject.put("Name", historyItems.get(i).name);
				jsonObject.put("BrowserHistoryName", historyItems.get(i).historyName);
				jsonObject.put("MainCategoryID", historyItems.get(i).mainCategoryId);
				jsonObject.put("CategoryID", historyItems.get(i).categoryId);
				jsonObject.put("sMainCategoryID", historyItems.get(i).mainCategoryCode);
				jsonObject.put("sSubCategoryID", historyItems.get(i).subCategoryCode);
				jsonObject.put("sSubSubCategoryID", historyItems.get(i).subSubCategoryCode);
				jsonObject.put("bSubStockList", historyItems.get(i).hasSubStockList);
				jsonObject.put("bSubSearchFlag", historyItems.get(i).hasSubSearchFlag);

				jsonArray.put(jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		try {
			info.put("BrowserHistoryDataList", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// commit writes synchronously on the calling thread, replacing the previously stored
		// value.
		context.getSharedPreferences("EtenTWCategoryMenu", 0).edit().putString("BrowserHistoryData", info.toString()).commit();
	}

	/**
	 * Receives every final pick; until it is set, picks are neither sent nor recorded in history.
	 */
	public void setSelectedHandler(Handler handler) {
		this.selectionHandler = handler;
	}

	/**
	 * Repaints the tabs and rebuilds the root list. For a given entry it then rebuilds the title
	 * path and the child list, plus the grandchild list for stock industry entries; with a null
	 * entry it shows the root list. Called by tab and row taps, by StockHandler with the current
	 * state, and from outside this class.
	 */
	public void selectTab(int position, CategoryEntry entry) {
		this.selectedTab = position;
		this.selectedItem = entry;
		// Reset before loading; the loaders set it again when the selected entry matches one of
		// their rows.
		this.selectedPosition = -1;

		for (int i = 0; i < this.tabNames.length; i++) {
			if (i == selectedTab) {
				if (this.selectedTab == 0) {
					this.tabButtons[this.selectedTab].setBackgroundDrawable(this.selectedFirstBackground);
				} else if (this.selectedTab == this.tabNames.length - 1) {
					this.tabButtons[this.selectedTab].setBackgroundDrawable(this.selectedLastBackground);
				} else {
					this.tabButtons[this.selectedTab].setBackgroundDrawable(this.selectedMiddleBackground);
				}
			} else {
				if (i == 0) {
					this.tabButtons[i].setBackgroundDrawable(this.unselectedFirstBackground);
				} else if (i == this.tabNames.length - 1) {
					this.tabButtons[i].setBackgroundDrawable(this.unselectedLastBackground);
				} else {
					this.tabButtons[i].setBackgroundDrawable(this.unselectedMiddleBackground);
				}
			}
		}

		// This call has to come first: the title lookup below reads rootItems, and for the history
		// tab it also fills the list.
		loadRootItems();

		if (selectedTab == 0) {
			if (selectedItem != null) {
				if (selectedTab < tabNames.length) {
					String title = "";

					// The first three root entries are markets and match on marketId, taking their
					// label from marketNames; later ones are industries and match on
					// mainCategoryCode. An industry entry has marketId -1, so it passes the three
					// markets and matches further on. An entry with marketId 2 stops at position 1
					// and gets the second market label.
					for (int i = 0; i < rootItems.size(); i++) {
						if (i < marketNames.length) {
							if (selectedItem.marketId == rootItems.get(i).marketId) {
								title = tabNames[selectedTab] + " 》" + marketNames[i];
								titleView.setText(title);
								break;
							}
						} else {
							if (selectedItem.mainCategoryCode.equals(rootItems.get(i).mainCategoryCode)) {
								title = tabNames[selectedTab] + " 》" + rootItems.get(i).name;
								titleView.setText(title);
								break;
							}
						}
					}

					loadChildItems();

					// Descends to a third level only for an industry sub-category without its own
					// stock list; market categories leave subCategoryCode empty and stay at level
					// 1.
					if (selectedItem.subCategoryCode.length() > 0 && selectedItem.hasSubStockList == false) {
						for (int i = 0; i < childItems.size(); i++) {
							if (selectedItem.subCategoryCode.equals(childItems.get(i).subCategoryCode)) {
								title = title + " 》" + childItems.get(i).name;
								titleView.setText(title);
								break;
							}
						}

						loadGrandChildItems();
					}
				}
			} else {
				if (selectedTab < tabNames.length) {
					titleView.setText(tabNames[selectedTab]);
				}

				if (listView != null && adapter != null) {
					listView.setAdapter(adapter);
					adapter.replaceItems(rootItems);
					adapter.notifyDataSetChanged();
					listView.setSelection(selectedPosition);
				}
			}
		} else if (selectedTab == 1) {
			// Root contract entries carry the ContractID as mainCategoryId, so -1 here means there
			// is nothing to open and the root list is shown.
			if (selectedItem != null && selectedItem.mainCategoryId != -1) {
				if (selectedTab < tabNames.length) {
					for (int i = 0; i < rootItems.size(); i++) {
						if (selectedItem.mainCategoryId == rootItems.get(i).mainCategoryId) {
							String title = tabNames[selectedTab] + " 》" + rootItems.get(i).name;
							titleView.setText(title);
							break;
						}
					}

					loadChildItems();
				}
			} else {
				if (selectedTab < tabNames.length) {
					titleView.setText(tabNames[selectedTab]);
				}

				if (listView != null && adapter != null) {
					listView.setAdapter(adapter);
					adapter.replaceItems(rootItems);
					adapter.notifyDataSetChanged();
					listView.setSelection(selectedPosition);
				}
			}
		} else if (selectedTab == 2) {
			// The history list itself was already loaded by loadRootItems.
			if (selectedTab < tabNames.length) {
				titleView.setText(tabNames[selectedTab]);
			}
		}
	}

	/**
	 * Rebuilds rootItems for the current tab. The stock tab gets three market entries with
	 * serviceId 1, followed by the industry categories. The futures tab gets contract kinds. The
	 * history tab leaves rootItems empty and shows historyItems directly.
	 */
	private void loadRootItems() {
		if (rootItems.size() > 0) {
			rootItems.clear();
		}

		if (selectedTab == 0) {
			for (int i = 0; i < marketNames.length; i++) {
				CategoryEntry entry = new CategoryEntry();
				entry.serviceId = 1;
				entry.name = marketNames[i];

				if (i == 0) {
					entry.marketId = 1;
				} else if (i == 1) {
					entry.marketId = 2;
				} else {
					entry.marketId = 5;
				}

				rootItems.add(entry);
			}

			// The query fills the struct passed to it, which is read back afterwards; each
			// industry's SubCategoryID becomes that root entry's mainCategoryCode.
			INDUSTRY_CATEGORY_LIST category = new INDUSTRY_CATEGORY_LIST();
			category.CategoryType = 0;

			IndustryLinkInfo.GetIndustryCategoryList(category);

			if (category.Count > 0) {
				for (int i = 0; i < category.Count; i++) {
					CategoryEntry entry = new CategoryEntry();
					entry.mainCategoryCode = category.SubCategoryID[i];
					entry.name = category.SubCategoryName[i];
					entry.hasSubSearchFlag = category.SubSearchFlag[i];

					rootItems.add(entry);
				}
			}
		} else if (selectedTab == 1) {
			// ServiceID is set before the call and read back from the struct afterwards for each
			// entry.
			CONTRACT_KIND kind = new CONTRACT_KIND();
			kind.ServiceID = 6;

			RTStockNameInfo.GetContractKind(kind);

			if (kind.Count > 0) {
				for (int i = 0; i < kind.Count; i++) {
					CategoryEntry entry = new CategoryEntry();
					entry.serviceId = kind.ServiceID;
					entry.name = new String(kind.ContractName[i]);
					entry.mainCategoryId = kind.ContractID[i];

					rootItems.add(entry);

				}
			}
		} else if (selectedTab == 2) {
			// 找出目前選取的瀏覽紀錄位置
			if (selectedItem != null) {
				for (int i = 0; i < historyItems.size(); i++) {
					if (selectedItem.historyName.equals(historyItems.get(i).historyName)) {
						selectedPosition = i;
						break;
					}
				}
			}

			if (listView != null && adapter != null) {
				listView.setAdapter(adapter);
				adapter.replaceItems(historyItems);
				adapter.notifyDataSetChanged();
				listView.setSelection(selectedPosition);
			}
		}
	}

	/**
	 * Sets level 1 and rebuilds childItems under selectedItem, which must not be null. On the
	 * stock tab, marketId 1, 2 and 5 pick the three market queries; any other value queries
	 * industry sub-categories by mainCategoryCode. On the futures tab, the concepts of the
	 * contract are queried. The result then replaces the list content.
	 */
	private void loadChildItems() {
		viewLevel = 1;

		if (childItems.size() > 0) {
			childItems.clear();
		}

		if (selectedTab == 0) {
			if (selectedItem.marketId == 1) {
				getStockData();
			} else if (selectedItem.marketId == 2) {
				getStockOTCData();
			} else if (selectedItem.marketId == 5) {
				getStockOTC3Data();
			} else {
				INDUSTRY_CATEGORY_LIST category = new INDUSTRY_CATEGORY_LIST();
				category.MainCategoryID = selectedItem.mainCategoryCode;

				IndustryLinkInfo.GetIndustryCategoryList(category);

				if (category.Count > 0) {
					for (int i = 0; i < category.Count; i++) {
						CategoryEntry entry = new CategoryEntry();
						entry.mainCategoryCode = category.MainCategoryID;
						entry.subCategoryCode = category.SubCategoryID[i];
						entry.name = category.SubCategoryName[i];
						entry.hasSubStockList = category.SubStockList[i];
						entry.hasSubSearchFlag = selectedItem.hasSubSearchFlag;

						childItems.add(entry);

						// Highlights the row that matches a selected entry which is itself a
						// sub-category with a stock list, as when selectTab is rerun with such an
						// entry.
						if (selectedItem.hasSubStockList && selectedItem.subCategoryCode.equals(category.SubCategoryID[i])) {
							selectedPosition = i;
						}
					}

					// The search row appears only for industries flagged for sub search, and only
					// when some entries came back.
					setIsShowSearch(selectedItem.hasSubSearchFlag);
				}
			}
		} else if (selectedTab == 1) {
			CATEGORY_CONCEPT_NAMEX concept = new CATEGORY_CONCEPT_NAMEX();
			// MarketID 3 is fixed for this query; each child copies the service and contract ids
			// of the chosen root, plus its own concept ID as categoryId.
			concept.ServiceID = (byte) selectedItem.serviceId;
			concept.MarketID = 3;
			concept.ConceptID = (short) selectedItem.mainCategoryId;
			concept.StkChart = true;

			RTStockNameInfo.GetAllCategoryConcept(concept);

			if (concept.Counter > 0) {
				for (int i = 0; i < concept.Counter; i++) {
					CategoryEntry entry = new CategoryEntry();
					entry.serviceId = selectedItem.serviceId;
					entry.marketId = concept.MarketID;
					entry.mainCategoryId = selectedItem.mainCategoryId;
					entry.categoryId = concept.GategoryConcept[i].ID;
					entry.name = new String(concept.GategoryConcept[i].Name);

					childItems.add(entry);

					if (selectedItem.categoryId == concept.GategoryConcept[i].ID)
						selectedPosition = i;
				}

				// A back entry with default fields is appended after the concepts, and only when
				// there are some; onItemClick recognizes it by serviceId -1.
				CategoryEntry entry = new CategoryEntry();
				entry.name = "回上層";

				childItems.add(entry);
			}
		}

		if (listView != null && adapter != null) {
			listView.setAdapter(adapter);
			adapter.replaceItems(childItems);
			adapter.notifyDataSetChanged();
			listView.setSelection(selectedPosition);
		}
	}

	/**
	 * Sets level 2, hides search and lists the sub-categories of selectedItem, using its
	 * subCategoryCode as the parent code of the query. Each entry inherits the main and sub codes,
	 * so a later selectTab with it resolves the same title path.
	 */
	private void loadGrandChildItems() {
		viewLevel = 2;

		// 子類股層級不提供搜尋
		setIsShowSearch(false);

		if (grandChildItems.size() > 0) {
			grandChildItems.clear();
		}

		// 子類股

		INDUSTRY_CATEGORY_LIST category = new INDUSTRY_CATEGORY_LIST();
		category.MainCategoryID = selectedItem.subCategoryCode;

		IndustryLinkInfo.GetIndustryCategoryList(category);

		if (category.Count > 0) {
			for (int i = 0; i < category.Count; i++) {
				CategoryEntry entry = new CategoryEntry();
				entry.mainCategoryCode = selectedItem.mainCategoryCode;
				entry.subCategoryCode = selectedItem.subCategoryCode;
				entry.subSubCategoryCode = category.SubCategoryID[i];
				entry.name = category.SubCategoryName[i];
				entry.hasSubStockList = selectedItem.hasSubStockList;

				grandChildItems.add(entry);

				// Highlights the row of a selected entry that is already at this level; an entry
				// picked at level 1 has an empty subSubCategoryCode.
				if (selectedItem.subSubCategoryCode.equals(category.SubCategoryID[i])) {
					selectedPosition = i;
				}
			}
		}

		if (listView != null && adapter != null) {
			listView.setAdapter(adapter);
			adapter.replaceItems(grandChildItems);
			adapter.notifyDataSetChanged();
			listView.setSelection(selectedPosition);
		}
	}

	/**
	 * Market categories for marketId 1. loadChildItems cleared childItems, so childItems.size()
	 * before the add is the index the new row gets; a match on the third entry highlights row 2.
	 */
	private void getStockData() {
		CATEGORY_CONCEPT_NAMEX concept = new CATEGORY_CONCEPT_NAMEX();
		concept.ServiceID = 1;
		concept.MarketID = 1;

		RTStockNameInfo.GetAllCategoryConcept(concept);

		if (concept.Counter > 0) {
			for (int i = 0; i < concept.Counter; i++) {
				CategoryEntry entry = new CategoryEntry();
				entry.serviceId = concept.ServiceID;
				entry.marketId = concept.MarketID;
				entry.categoryId = concept.GategoryConcept[i].ID;
				entry.name = new String(concept.GategoryConcept[i].Name);

				if (selectedItem.categoryId == concept.GategoryConcept[i].ID)
					selectedPosition = childItems.size();

				childItems.add(entry);
			}
		}
	}

	/**
	 * Same as getStockData but for marketId 2.
	 */
	private void getStockOTCData() {
		CATEGORY_CONCEPT_NAMEX concept = new CATEGORY_CONCEPT_NAMEX();
		concept.ServiceID = 1;
		concept.MarketID = 2;

		RTStockNameInfo.GetAllCategoryConcept(concept);

		if (concept.Counter > 0) {
			for (int i = 0; i < concept.Counter; i++) {
				CategoryEntry entry = new CategoryEntry();
				entry.serviceId = concept.ServiceID;
				entry.marketId = concept.MarketID;
				entry.categoryId = concept.GategoryConcept[i].ID;
				entry.name = new String(concept.GategoryConcept[i].Name);

				if (selectedItem.categoryId == concept.GategoryConcept[i].ID)
					selectedPosition = childItems.size();

				childItems.add(entry);
			}
		}
	}

	/**
	 * Same as getStockData but for marketId 5.
	 */
	private void getStockOTC3Data() {
		CATEGORY_CONCEPT_NAMEX concept = new CATEGORY_CONCEPT_NAMEX();
		concept.ServiceID = 1;
		concept.MarketID = 5;

		RTStockNameInfo.GetAllCategoryConcept(concept);

		if (concept.Counter > 0) {
			for (int i = 0; i < concept.Counter; i++) {
				CategoryEntry entry = new CategoryEntry();
				entry.serviceId = concept.ServiceID;
				entry.marketId = concept.MarketID;
				entry.categoryId = concept.GategoryConcept[i].ID;
				entry.name = new String(concept.GategoryConcept[i].Name);

				if (selectedItem.categoryId == concept.GategoryConcept[i].ID)
					selectedPosition = childItems.size();

				childItems.add(entry);
			}
		}
	}

	/**
	 * Shows or hides the search row and resizes the list to fill the space left. With viewHeight
	 * 1075 and tab and row heights of 30, hidden gives a list top of 60 and height of 1015; shown
	 * gives top 90 and height 985.
	 */
	private void setIsShowSearch(boolean isShow) {
		if (isShow) {
			if (searchLayout != null) {
				searchLayout.setVisibility(VISIBLE);
			}
			if (listView != null) {
				RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(this.viewWidth, this.viewHeight - this.tabHeight - (2 * rowHeight));
				listViewParams.topMargin = this.tabHeight + (2 * rowHeight);
				listView.setLayoutParams(listViewParams);
			}
		} else {
			if (searchLayout != null) {
				searchLayout.setVisibility(GONE);
			}
			if (listView != null) {
				RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(this.viewWidth, this.viewHeight - this.tabHeight - rowHeight);
				listViewParams.topMargin = this.tabHeight + rowHeight;
				listView.setLayoutParams(listViewParams);
			}
		}
	}

	/**
	 * Estimates the width a row title needs: the measured text width plus 15 and one text size as
	 * margin, e.g. size 20 and text 100 wide gives 135.
	 */
	private float measureText(float textSize, String txt) {
		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(textSize);

		return (textPaint.measureText(txt) + 15f + textSize);
	}

	/**
	 * Removes the StockService handler added in setupViews and marks it as unregistered.
	 */
	public void release() {
		StockService.RemoveHandler(stockHandlerId);

		stockHandlerId = -1;
	}

	/**
	 * Created in setupViews with the no-argument Handler constructor, so messages are handled on
	 * the looper of the thread that built the widget, which lets it update views.
	 */
	class StockHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// arg1 packs a service id and a message id, which StockMessage splits out.
			int serviceID = StockMessage.GetServiceID(msg.arg1);
			int MsgID = StockMessage.GetMessageID(msg.arg1);

			if (msg.what == 1001) { // 訊息
				switch (serviceID) {
				case 27:
					switch (MsgID) {
					case 1093: // 分類資料更新後重新整理畫面
						// Rerunning selectTab with the current tab and entry rebuilds the title,
						// level and list from the current category data, and recomputes
						// selectedPosition.
						selectTab(selectedTab, selectedItem);
						break;
					}
				}
			}

			super.handleMessage(msg);
		}
	}

	/**
	 * A tab label that draws a 1-pixel dark gray line on its right edge after the text, separating
	 * neighbouring tabs; the rect and paint are made on the first draw and reused.
	 */
	protected class TabButton extends androidx.appcompat.widget.AppCompatTextView {
		Rect bounds = null;
		Paint dividerPaint = null;

		public TabButton(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			if (bounds == null) {
				bounds = new Rect();
			}

			if (dividerPaint == null) {
				dividerPaint = new Paint();
			}
			dividerPaint.setStyle(Style.STROKE);
			dividerPaint.setColor(Color.DKGRAY);
			dividerPaint.setStrokeWidth(1f);
			this.getLocalVisibleRect(bounds);
			canvas.drawLine(bounds.right - 1, 0, bounds.right - 1, this.getHeight(), dividerPaint);
		}
	}

	/**
	 * Draws the selection behind a list row when selected is true: a 3-pixel turquoise rounded
	 * border, then a cyan gradient fill inset by 2 pixels. The rects and gradient are built from
	 * the size at the first selected draw and reused after that.
	 */
	private class HighlightFrame extends RelativeLayout {
		public boolean selected = false;
		Paint paint = null;
		Shader gradient = null;
		RectF outerRect = null;
		RectF innerRect = null;

		// 選取底色漸層
		int[] gradientColors = { Color.CYAN, 0xFF40E0D0, Color.CYAN };

		public HighlightFrame(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (paint == null) {
				paint = new Paint();
			}
			paint.setAntiAlias(true);

			if (selected) {
				paint.setStyle(Style.STROKE);
				paint.setStrokeWidth(3f);
				paint.setColor(0xFF00CED1);

				if (outerRect == null) {
					outerRect = new RectF(0f, 0f, this.getWidth(), this.getHeight());
				}
				canvas.drawRoundRect(outerRect, 10f, 10f, paint);

				paint.setStyle(Style.FILL);
				if (gradient == null) {
					gradient = new LinearGradient(0, 0, 0, this.getHeight() - 2, gradientColors, null, Shader.TileMode.CLAMP);
				}
				paint.setShader(gradient);
				if (innerRect == null) {
					innerRect = new RectF(2f, 2f, this.getWidth() - 2, this.getHeight() - 2);
				}
				canvas.drawRoundRect(innerRect, 10f, 10f, paint);

			}

			super.onDraw(canvas);
		}
	}

	/**
	 * One list row, rowHeight tall and 10 narrower than the widget. The highlight frame and title
	 * share a width 20 less than the row, and the arrow at the right stays hidden until getView
	 * shows it.
	 */
	private class CategoryItemView extends RelativeLayout {
		public HighlightFrame highlight;
		public TextView titleView = null;
		public TextView arrowView = null;
		public int itemWidth = viewWidth - 10;
		public int itemHeight = rowHeight;

		public CategoryItemView(Context context) {
			super(context);

			highlight = new HighlightFrame(context);
			RelativeLayout.LayoutParams highlightParams = new RelativeLayout.LayoutParams(this.itemWidth - 20, this.itemHeight - 4);
			highlightParams.topMargin = 2;
			highlightParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.addView(highlight, highlightParams);

			titleView = new TextView(context);
			titleView.setWidth(this.itemWidth - 20);
			titleView.setTextColor(Color.WHITE);
			titleView.setTextSize(textUnit, listTextSize);
			titleView.setGravity(Gravity.CENTER_VERTICAL);
			titleView.setPadding(10, 0, 0, 0);

			TextViewCompat.setAutoSizeTextTypeWithDefaults(titleView, 1);
			TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleView, 1, titleTextSize, 1, ColumnHeader.this.textUnit);

			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(this.itemWidth - 20, this.itemHeight);
			titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

			this.addView(titleView, titleParams);

			arrowView = new TextView(context);
			arrowView.setTextColor(Color.WHITE);
			arrowView.setText("》");
			arrowView.setTextSize(textUnit, listTextSize);

			RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			arrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			arrowParams.topMargin = 3;
			arrowParams.rightMargin = 10;
			arrowView.setVisibility(INVISIBLE);

			this.addView(arrowView, arrowParams);
		}
	}

	/**
	 * Holds its own list of references copied from whichever list replaceItems was given. Later
	 * changes to that source, such as clearing filteredItems, do not reach the screen until the
	 * next replace and notifyDataSetChanged.
	 */
	private class CategoryAdapter extends BaseAdapter {
		private Context context;
		// 列表資料
		private List<CategoryEntry> items = new ArrayList<CategoryEntry>();

		public CategoryAdapter(Context c) {
			this.context = c;
		}

		public void replaceItems(List<CategoryEntry> src) {
			items.clear();

			for (int i = 0; i < src.size(); i++) {
				items.add(src.get(i));
			}
		}

		public void clearItems() {
			items.clear();
		}

		@Override
		public int getCount() {
			return items.size();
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
		public View getView(int position, View convertView, ViewGroup parent) {
			CategoryItemView view;
			int textSize = listTextSize;
			int textSizeMeasured = 0;
			String name = "";
			double ori_textSize = 0.9;

			if (convertView == null) {
				view = new CategoryItemView(this.context);
			} else {
				view = (CategoryItemView) convertView;
			}

			if (selectedPosition == position) {
				view.highlight.selected = true;
				// Any background, even a transparent one, makes this RelativeLayout run onDraw,
				// which ViewGroups otherwise skip; the highlight drawing depends on it.
				view.highlight.setBackgroundColor(Color.TRANSPARENT);
				view.highlight.invalidate();
				view.titleView.setTextColor(Color.BLACK);
			} else {
				view.highlight.selected = false;
				view.highlight.invalidate();
				view.titleView.setTextColor(Color.WHITE);
			}

			if (viewLevel == 0 && (selectedTab == 0 || selectedTab == 1)) {
				view.arrowView.setVisibility(VISIBLE);
			} else {
				view.arrowView.setVisibility(INVISIBLE);
			}

			if (position < items.size()) {
				if (selectedTab == 2) {
					name = items.get(position).historyName;
				} else {
					name = items.get(position).name;
				}

				view.titleView.setText(name);

				// 判斷字體尺寸
				textSizeMeasured = (int) measureText(textSize, name);
				// Shrinks the size by 10% with int truncation until the estimate is below the room
				// left. With room 790 at size 20 and text 800 wide, 835 does not fit; size 18
				// gives about 720+15+18 = 753, and the loop stops.
				if (textSizeMeasured > view.itemWidth - 20) {
					do {
						textSize = (int) (textSize * ori_textSize);
						textSizeMeasured = (int) measureText(textSize, name);
					} while (view.itemWidth - 20 <= textSizeMeasured);

					view.titleView.setTextSize(textUnit, textSize);
				} else {
					view.titleView.setTextSize(textUnit, textSize);
				}
			}

			return view;
		}
	}

	/**
	 * One row at any level. -1 and empty strings mean unset, and the code relies on them: marketId
	 * -1 marks a non-market entry, serviceId -1 the futures back entry, and mainCategoryId -1 a
	 * futures entry with nothing to open. The three code fields hold the industry path from root
	 * to grandchild.
	 */
	public static class CategoryEntry {
		public int serviceId = -1;
		public int marketId = -1;
		public String name = "";
		public String historyName = "";
		public int mainCategoryId = -1;
		public int categoryId = -1;
		public String mainCategoryCode = "";
		public String subCategoryCode = "";
		public String subSubCategoryCode = "";
		public boolean hasSubStockList = false;
		public boolean hasSubSearchFlag = false;
	}
}
