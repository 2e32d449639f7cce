/*
 * Builds a tabbed picker of market categories: a strip of market tabs, a title bar and one list
 * whose rows come from RTStockNameInfo and StkBasicApi queries. Each market tab has its own list
 * of CategoryItem, which ensureCategoryLoaded fills on demand through the getStock...Data loaders.
 * The concept and Taimex tabs add a second level, loaded by the ...DataSub methods and tracked by
 * drillState, and that level ends with a back row of kind -1. Tapping a leaf row sends a Message
 * to the handler given to setHandler. setTabTouchState does the reverse: it reopens the tab and
 * row that match given ids, using the pendingSelection the loaders record and scrollRunnable to
 * scroll there. buildLayout creates the views and relayout sizes them, and both read the shared
 * size fields.
 */
package com.syronex.ui.etenwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syronex.kernel.serviceapi.CATEGORY_CONCEPT_NAMEX;
import com.syronex.kernel.serviceapi.CONCEPT_KIND;
import com.syronex.kernel.serviceapi.CONTRACT_KIND;
import com.syronex.kernel.serviceapi.FS_READ_WARRANT_SERVICE_STK;
import com.syronex.kernel.serviceapi.RTStockNameInfo;
import com.syronex.kernel.serviceapi.STOCK_NAME_INFO;
import com.syronex.kernel.serviceapi.StkBasicApi;
import com.syronex.ui.common.AppLog;
import com.syronex.ui.scale.ScreenScaleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryPicker  extends RelativeLayout {

	/**
	 * Tag that AppLog uses when sorting fails in showSortedList.
	 */
	final String logTag = "MMMMM";

	/**
	 * Number of list columns. relayout stores it and divides contentWidth by it, but
	 * setDataSelected and setClicked act only when it is 1, and only index 0 of the list arrays is
	 * ever filled.
	 */
	int listCount = 1;
	/**
	 * Fallback row count, used by showSortedList when rowCount is 0 so that the itemHeight
	 * division never divides by zero.
	 */
	final int rowsDefault = 7;
	/**
	 * Number of rows that should fit in the list height. showSortedList divides contentHeight by
	 * it to get itemHeight, and refreshView uses rowCount + 2 to derive a default height.
	 */
	int rowCount = rowsDefault;

	/**
	 * Placement mode. It is 0 by default, setRectLeft sets 1, setRectTop_R sets 3 and setRectTop_L
	 * sets 5. relayout repositions the children only in modes 0 and 1, so the margins set in modes
	 * 3 and 5 survive later relayout calls.
	 */
	int rectMode = 0;
	/**
	 * Every id handed out in buildLayout is idBase plus a freshly incremented idCounter, so each
	 * rebuild gives distinct ids, and the BELOW rules in buildLayout and relayout look these ids
	 * up.
	 */
	final int idBase = 0x1000;
	int idCounter = 1;
	/**
	 * The tabIndex fields hold each market's position in tabLabelList. applyTabMask remaps them
	 * and sets a hidden tab's index to -1, so equality tests against a real selectedTab position
	 * skip it.
	 */
	int tabIndexAll = 0;
	int tabIndexOtc = 1;
	int tabIndexOtc3 = 2;
	int tabIndexTaimex = 3;
	int tabIndexConcept = 4;
	int tabIndexIntl = 5;
	/**
	 * Position in tabLabelList and tabViews of the tab whose list is shown. Every chain of
	 * tabIndex comparisons uses it to decide which category list to load or display.
	 */
	int selectedTab = tabIndexAll;
	/**
	 * Full label set in fixed slot order. Bit n of the applyTabMask mask hides slot n, so the
	 * order here must match that method and the tabIndex defaults.
	 */
	String[] tabLabels = { "上市", "上櫃", "興櫃", "期貨", "概念", "國際" };
	/**
	 * Labels of the visible tabs. Its size sets how many tab views exist, how wide each is, and
	 * which tab gets the first or last rounded background.
	 */
	ArrayList<String> tabLabelList = null;

	ListView[] listViews;
	CategoryAdapter[] listAdapters;
	RelativeLayout[] listLayouts;
	RelativeLayout outerLayout;
	TextView outerText;
	RelativeLayout leftPanel;
	TextView leftSpacerText;
	HorizontalScrollView tabScroll;
	RelativeLayout tabContainer;
	LinearLayout tabRow;
	TextView titleText;
	TextView arrowText;
	TextView bottomText;
	RelativeLayout listHolder;
	RelativeLayout bottomLayout;
	RelativeLayout titleLayout;

	private ArrowView arrowView;
	/**
	 * Tab backgrounds come in three shapes: first (left corners rounded), last (right corners
	 * rounded) and middle (square). Each shape has a selected and a normal gradient. buildLayout
	 * recreates all six on every call.
	 */
	ShapeDrawable selectedFirstBg = null;
	ShapeDrawable normalFirstBg = null;
	ShapeDrawable selectedLastBg = null;
	ShapeDrawable normalLastBg = null;
	ShapeDrawable selectedMidBg = null;
	ShapeDrawable normalMidBg = null;
	int unusedCounter = 0;
	TabTextView[] tabViews;
	/**
	 * Tab and title height: twice the scaled size for 15.
	 */
	int tabHeight = (int) ScreenScaleManager.getInstance().getTextSize(15) * 2;
	/**
	 * Indexed by conceptIndex, the row position of the concept group that was clicked, to build
	 * the drilled title.
	 */
	String[] conceptNames = { "成份", "集團", "概念", "金融", "科技", "物料", "傳產" };
	int conceptIndex = 0;
	/**
	 * Indexed by taimexIndex. Every title code path checks taimexIndex against this array's length
	 * before reading it.
	 */
	String[] taimexNames = { "指數", "ETF", "匯率", "商品", "股票" };
	int taimexIndex = 0;
	/**
	 * 0 while a top-level list is shown and 1 while a concept or Taimex sub-list is shown. The
	 * item click handler, the title click and getView all branch on it.
	 */
	int drillState = 0;
	/**
	 * -1 means the size has not been set yet. refreshView replaces non-positive values with sizes
	 * measured from the category names.
	 */
	private int layoutWidth = -1;
	private int layoutHeight = -1;
	/**
	 * Inner sizes derived from layoutWidth and layoutHeight. buildLayout sets both to the layout
	 * size minus 10, and relayout recomputes contentHeight without the tab and title rows.
	 */
	private int contentWidth = -1;
	private int contentHeight = -1;
	/**
	 * Set by refreshView when either dimension was positive. While true, showSortedList keeps
	 * layoutWidth instead of replacing it with the measured width of the longest name.
	 */
	private boolean hasExplicitWidth = false;
	private int rectLeft = 0;
	private int rectTop = 0;

	Context context;
	/**
	 * Receives one Message per leaf selection. While it is null, clicks still change the selection
	 * but are not reported.
	 */
	Handler handler = null;
	private int clickedIndex = 0;
	/**
	 * Row sizes. CategoryRowView reads them only in its constructor, so rows the ListView has
	 * already built keep their old size when these change.
	 */
	private int itemWidth = 120;
	private int itemHeight = 50;
	/**
	 * Unit argument for every setTextSize(unit, size) call here. 0 is TypedValue.COMPLEX_UNIT_PX,
	 * so by default sizes are in pixels.
	 */
	private int textSizeUnit = 0;
	private int tabTextSize = (int) ScreenScaleManager.getInstance().getTextSize(20);
	private int titleTextSize = (int) ScreenScaleManager.getInstance().getTextSize(20);
	private int itemTextSize = (int) ScreenScaleManager.getInstance().getTextSize(20);

	/**
	 * One list per market tab plus the two sub-lists. resetLists clears all eight, and the loaders
	 * refill them one at a time.
	 */
	ArrayList<CategoryItem> indexCategories;
	ArrayList<CategoryItem> otcCategories;
	ArrayList<CategoryItem> otc3Categories;
	ArrayList<CategoryItem> conceptCategories;
	ArrayList<CategoryItem> taimexCategories;
	ArrayList<CategoryItem> intlCategories;
	ArrayList<CategoryItem> conceptSubItems;
	ArrayList<CategoryItem> taimexSubItems;

	/**
	 * When false, the index and OTC loaders drop the first entry they read, and setTabTouchState
	 * lowers pendingSelection by one to match.
	 */
	private boolean showAllFlag = true;
	/**
	 * When true, getStockData and getStockOTCData list warrant-service stocks filtered by market
	 * instead of the category list.
	 */
	private boolean warrantMode = false;
	/**
	 * In warrant mode, puts a fixed first entry in front of the stock entries.
	 */
	private boolean includeAllEntry = false;
	/**
	 * Forces the Taimex tab in refreshView. relayout then hides the tab strip and leaves more
	 * height for the list, and a click on the title returns from a Taimex sub-list.
	 */
	private boolean stockTaimexFlag = false;
	/**
	 * When true, Taimex rows are leaves: clicking one reports it instead of drilling into a
	 * sub-list.
	 */
	private boolean taimexOneLevel = false;
	/**
	 * Switches the Taimex queries to service 2, replaces the title with a fixed label and makes
	 * arg2 carry the row's PM flag.
	 */
	private boolean optionMode = false;
	/**
	 * In option mode, makes getStockTaimexDataSub_Search store the found row position plus one.
	 */
	private boolean optPmMode = false;

	/**
	 * Row position that a loader found for targetCategoryId. When nothing matches, it keeps its
	 * previous value. setTabTouchState copies it into savedItemPos for scrollRunnable.
	 */
	int pendingSelection = 0;
	/**
	 * Category id that the loaders look for while filling their lists. setTabTouchState sets it
	 * from its arg2 before it calls them.
	 */
	int targetCategoryId = -1;
	int savedTab = tabIndexAll;
	/**
	 * Row to select and scroll to in scrollRunnable. A leaf click and setTabTouchState both set
	 * it.
	 */
	int savedItemPos = 0;

	/**
	 * Handles clicks from the tab views, titleText and listHolder by comparing the source view
	 * with each of them in turn.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The loop visits every tab: the clicked tab gets a selected background and the others
			// get normal ones. With 6 tabs, a click on index 5 uses selectedLastBg and resets
			// index 0 to normalFirstBg.
			for (int idx = 0; idx < tabLabelList.size(); ++idx) {
				if (v == tabViews[idx]) {
					// The list is emptied first so the old tab's rows do not show while the new
					// list is loaded.
					listAdapters[0].setSelectedPosition(-1);
					listAdapters[0].clearItems();
					listAdapters[0].notifyDataSetChanged();
					if (idx == 0) {
						tabViews[idx].setBackgroundDrawable(selectedFirstBg);
					} else if (idx == tabLabelList.size() - 1) {
						tabViews[idx].setBackgroundDrawable(selectedLastBg);
					} else {
						tabViews[idx].setBackgroundDrawable(selectedMidBg);
					}
					selectedTab = idx;
					// Queries only when this tab's list is empty, so switching back to a tab
					// reuses the rows already loaded.
					ensureCategoryLoaded(selectedTab);

					if (selectedTab == tabIndexAll) {
						setDataSelected(indexCategories);
					} else if (selectedTab == tabIndexOtc) {
						setDataSelected(otcCategories);
					} else if (selectedTab == tabIndexOtc3) {
						setDataSelected(otc3Categories);
					} else if (selectedTab == tabIndexTaimex) {
						setDataSelected(taimexCategories);
					} else if (selectedTab == tabIndexConcept) {
						setDataSelected(conceptCategories);
					} else if (selectedTab == tabIndexIntl) {
						setDataSelected(intlCategories);
					}

					if (selectedTab < tabLabelList.size()) {
						titleText.setText(tabLabelList.get(selectedTab));
					}

					// A tab click always returns to the top level. The worker thread only posts
					// refreshRunnable's UI work to the main looper, which clears the selection and
					// scrolls to the top.
					drillState = 0;
					new Thread(null, refreshRunnable, "").start();
				} else {
					if (idx == 0) {
						tabViews[idx].setBackgroundDrawable(normalFirstBg);
					} else if (idx == tabLabelList.size() - 1) {
						tabViews[idx].setBackgroundDrawable(normalLastBg);
					} else {
						tabViews[idx].setBackgroundDrawable(normalMidBg);
					}
				}
			}

			// In Taimex-only mode the tab strip is hidden, so a click on the title acts as the way
			// back from a sub-list to the contract list.
			if (v == titleText && stockTaimexFlag) {
				if (drillState == 1) {
					listAdapters[0].setSelectedPosition(-1);
					listAdapters[0].clearItems();
					listAdapters[0].notifyDataSetChanged();
					ensureCategoryLoaded(selectedTab);
					setDataSelected(taimexCategories);

					if (selectedTab < tabLabelList.size()) {
						if (optionMode) {
							titleText.setText("選擇權");
						} else {
							titleText.setText(tabLabelList.get(selectedTab));
						}
					}
					drillState = 0;
					new Thread(null, refreshRunnable, "").start();
				}
			}

			if (v == listHolder) {
			}
		}
	};

	/**
	 * Runs on a worker thread but touches the views only through a Handler on the main looper, so
	 * the list update happens on the UI thread.
	 */
	private Runnable refreshRunnable = new Runnable() {
		@Override
		public void run() {
			Looper looper = Looper.getMainLooper();
			Handler mainHandler = new Handler(looper);
			mainHandler.post(new Runnable() {
				public void run() {
					listAdapters[0].setSelectedPosition(-1);
					listAdapters[0].notifyDataSetChanged();
					listViews[0].setSelectionFromTop(0, 0);
				}
			});
		}
	};

	/**
	 * The posted block runs on the main thread only after the current main-thread work returns.
	 * When setTabTouchState is called on the main thread, the block therefore sees the
	 * savedItemPos assigned at the end of that method, even though the thread starts before that
	 * assignment.
	 */
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			Looper mainLooper = Looper.getMainLooper();
			Handler handler = new Handler(mainLooper);
			handler.post(new Runnable() {
				public void run() {
					listAdapters[0].setSelectedPosition(savedItemPos);
					listAdapters[0].notifyDataSetChanged();
					listViews[0].setSelectionFromTop(savedItemPos, 0);
				}
			});
		}
	};

	/**
	 * Group positions remembered from the last leaf click or found by the ...DataSub_Search
	 * methods. setTabTouchState drills back into these groups.
	 */
	int conceptSearchIndex = 0;
	int taimexSearchIndex = 0;

	/**
	 * Default size is 0.8 * 0.95 of the screen width and 0.8 * 0.7 of its height. For a 1080x1920
	 * screen that gives 820 x 1075, which is why refreshView then counts the size as explicit.
	 */
	public CategoryPicker(Context context) {
		super(context);
		if (tabLabelList == null) {
			tabLabelList = new ArrayList<String>();
		} else {
			tabLabelList.clear();
		}
		int i = 0;
		while (i < tabLabels.length) {
			tabLabelList.add(tabLabels[i]);
			i++;
		}
		this.context = context;

		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		this.layoutWidth = ((int) (metrics.widthPixels * 0.8 * 0.95));
		this.layoutHeight = ((int) (metrics.heightPixels * 0.8 * 0.7));
		refreshView();
	}

	/**
	 * Width or height values of 0 or less let refreshView measure that dimension from the category
	 * names.
	 */
	public CategoryPicker(Context context, int rowCount, int layoutWidth, int layoutHeight) {
		super(context);
		if (tabLabelList == null) {
			tabLabelList = new ArrayList<String>();
		} else {
			tabLabelList.clear();
		}
		int i = 0;
		while (i < tabLabels.length) {
			tabLabelList.add(tabLabels[i]);
			i++;
		}
		this.context = context;
		this.layoutWidth = layoutWidth;
		this.layoutHeight = layoutHeight;
		this.rowCount = rowCount;
		refreshView();
	}

	/**
	 * refreshView reloads and rebuilds everything on the Taimex tab, then relayout applies the
	 * margins that hide the tab strip.
	 */
	public void setStockTaimexFlag(boolean isTaimex) {
		stockTaimexFlag = isTaimex;
		refreshView();
		relayout(listCount, layoutWidth, layoutHeight);
	}

	/**
	 * Option mode also turns on stockTaimexFlag, so it gets the same Taimex-only layout.
	 */
	public void setOptionFlag(boolean isOption) {
		optionMode = isOption;
		stockTaimexFlag = isOption;
		refreshView();
		relayout(listCount, layoutWidth, layoutHeight);
	}

	public void setOptPMFlag(boolean isOptPM) {
		optPmMode = isOptPM;
	}

	public void setIsStockTaimexOneLevel(boolean isOneLevel) {
		taimexOneLevel = isOneLevel;
	}

	/**
	 * Label of the selected row, or an empty string when no row is selected.
	 */
	public String getCurString() {
		return listAdapters[0].getSelectedText();
	}

	/**
	 * Bit n of mask hides tabLabels[n], and the return value is the number of hidden tabs. For
	 * example, mask 40 (8 + 32) hides slots 3 and 5: the map becomes {0, 1, 2, -1, 3, -1}, so
	 * tabIndexConcept is 3, tabIndexTaimex and tabIndexIntl are -1, and the method returns 2.
	 */
	public int applyTabMask(int mask) {
		if (tabLabelList == null) {
			tabLabelList = new ArrayList<String>();
		} else {
			tabLabelList.clear();
		}

		boolean[] visibleState = new boolean[tabLabels.length];
		for (int i = 0; i < tabLabels.length; ++i) {
			visibleState[i] = true;
		}

		int hiddenCount = 0;
		if ((mask & 1) == 1) {
			visibleState[0] = false;
			++hiddenCount;
		}
		if ((mask & 2) == 2) {
			visibleState[1] = false;
			++hiddenCount;
		}
		if ((mask & 4) == 4) {
			visibleState[2] = false;
			++hiddenCount;
		}
		if ((mask & 8) == 8) {
			visibleState[3] = false;
			++hiddenCount;
		}
		if ((mask & 16) == 16) {
			visibleState[4] = false;
			++hiddenCount;
		}
		if ((mask & 32) == 32) {
			visibleState[5] = false;
			++hiddenCount;
		}

		// Maps each fixed slot to its position among the visible tabs, or to -1 for a hidden slot.
		int[] tabIndexMap = new int[6];
		int mapIdx = 0;
		for (int idx = 0; idx < tabLabels.length; ++idx) {
			if (visibleState[idx]) {
				tabLabelList.add(tabLabels[idx]);
				tabIndexMap[idx] = mapIdx++;
			} else {
				tabIndexMap[idx] = -1;
			}
		}

		tabIndexAll = tabIndexMap[0];
		tabIndexOtc = tabIndexMap[1];
		tabIndexOtc3 = tabIndexMap[2];
		tabIndexTaimex = tabIndexMap[3];
		tabIndexConcept = tabIndexMap[4];
		tabIndexIntl = tabIndexMap[5];

		refreshView();
		return hiddenCount;
	}

	/**
	 * Clears every list, loads the selected tab, measures and builds the whole view, then shows
	 * the selected list. Any earlier list contents and selection are discarded.
	 */
	public void refreshView() {
		if (stockTaimexFlag) {
			selectedTab = tabIndexTaimex;
		}
		resetLists(selectedTab);
		List<String> names = new ArrayList<String>();
		// The index list is loaded even when another tab is selected, because its names size the
		// view. If it is still empty, the picker hides itself and shows a toast even if other
		// lists have data.
		if (indexCategories.size() <= 0) {
			getStockData();
		}
		for (int i = 0; i < indexCategories.size(); ++i) {
			names.add(indexCategories.get(i).name);
		}
		if (names.size() > 0) {
			if (layoutWidth > 0 || layoutHeight > 0) {
				hasExplicitWidth = true;
			}
			if (layoutWidth <= 0) {
				// Width is measured from the first index name in list order. showSortedList later
				// remeasures from the longest name unless hasExplicitWidth is set.
				layoutWidth = (int) measureTabWidth(itemTextSize, names.get(0));
			}
			if (layoutHeight <= 0) {
				// Default height is rowCount + 2 text rows. With itemTextSize 30 and rowCount 7
				// the count is 9, which is above 5, so the height is 30 * 2 * 9 + 30 = 570.
				layoutHeight = (int) computeTabWidth(itemTextSize, rowCount + 2);
			}
			buildLayout(context, layoutWidth, layoutHeight);

			if (selectedTab == tabIndexAll) {
				showSortedList(names, -1, indexCategories);
			} else if (selectedTab == tabIndexOtc) {
				showSortedList(names, -1, otcCategories);
			} else if (selectedTab == tabIndexOtc3) {
				showSortedList(names, -1, otc3Categories);
			} else if (selectedTab == tabIndexConcept) {
				showSortedList(names, -1, conceptCategories);
			} else if (selectedTab == tabIndexTaimex) {
				showSortedList(names, -1, taimexCategories);
			} else if (selectedTab == tabIndexIntl) {
				showSortedList(names, -1, intlCategories);
			}
		} else {
			setVisibility(View.INVISIBLE);
			Toast.makeText(context, "未取得資料!!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Removes every child and rebuilds the view tree. tabScroll, tabContainer, tabRow and
	 * listHolder are reused after being emptied, but the ListView and its adapter are new each
	 * time, so the previous rows and selection are lost.
	 */
	private void buildLayout(final Context context, int layoutWidth, int layoutHeight) {
		this.removeAllViews();
		this.context = context;
		this.layoutWidth = layoutWidth;
		this.layoutHeight = layoutHeight;
		// Provisional inner sizes. relayout, which showSortedList calls next, recomputes
		// contentHeight without the tab and title rows.
		contentWidth = this.layoutWidth - 10;
		contentHeight = this.layoutHeight - 10;
		itemWidth = contentWidth;

		// outer layout
		outerLayout = new RelativeLayout(context);
		outerLayout.setId(++idCounter + idBase);
		GradientDrawable outerGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				0xC88C9E9F, 0xC8000000
		});
		outerGradient.setCornerRadius(6);
		outerGradient.setStroke(1, Color.DKGRAY);
		outerLayout.setBackgroundDrawable(outerGradient);

		outerText = new TextView(context);
		outerText.setText("  ");
		// The spacer text is sized to fill the rounded outer frame, so the frame's size follows
		// layoutWidth and layoutHeight.
		outerText.setWidth(this.layoutWidth);
		outerText.setHeight(this.layoutHeight);
		outerLayout.addView(outerText);

		LayoutParams outerParams = new LayoutParams(this.layoutWidth, this.layoutHeight);
		this.addView(outerLayout, outerParams);

		// left panel
		leftPanel = new RelativeLayout(context);
		ShapeDrawable leftShape = new ShapeDrawable(new RoundRectShape(new float[]{
				6, 6, 6, 6, 6, 6, 6, 6
		}, null, null));
		// Colour 0 is fully transparent, so the panel shows only through its spacer's size.
		leftShape.getPaint().setColor(0);
		leftPanel.setBackgroundDrawable(leftShape);

		leftSpacerText = new TextView(context);
		leftSpacerText.setText("   ");
		leftSpacerText.setWidth(contentWidth);
		leftSpacerText.setHeight(this.layoutHeight);
		leftPanel.addView(leftSpacerText);

		LayoutParams leftParams = new LayoutParams(this.layoutWidth, this.layoutHeight);
		this.addView(leftPanel, leftParams);

		// tab scroll container
		if (tabScroll == null) {
			tabScroll = new HorizontalScrollView(context);
		} else {
			tabScroll.removeAllViews();
		}
		tabScroll.setId(++idCounter + idBase);
		tabScroll.setHorizontalScrollBarEnabled(false);
		if (tabContainer == null) {
			tabContainer = new RelativeLayout(context);
		} else {
			tabContainer.removeAllViews();
		}
		if (tabRow == null) {
			tabRow = new LinearLayout(context);
		} else {
			tabRow.removeAllViews();
		}
		tabViews = null;
		// A new array sized to the visible labels, so tabViews and tabLabelList always have the
		// same length after a build.
		tabViews = new TabTextView[tabLabelList.size()];

		ShapeDrawable tabContainerShape = new ShapeDrawable(new RoundRectShape(new float[]{
				6, 6, 6, 6, 0, 0, 0, 0
		}, null, null));
		tabContainerShape.getPaint().setShader(
				new LinearGradient(0.0f, 0.0f, 0.0f, tabHeight, new int[]{
						0xFF000000, 0xFF000000
				}, null, Shader.TileMode.CLAMP));
		tabContainer.setBackgroundDrawable(tabContainerShape);
		selectedMidBg = new ShapeDrawable(new RoundRectShape(new float[]{
				0, 0, 0, 0, 0, 0, 0, 0
		}, null, null));
		selectedMidBg.getPaint().setShader(
				new LinearGradient(0.0f, 0.0f, 0.0f, tabHeight, new int[]{
						0xFF646464, 0xFF000000
				}, null, Shader.TileMode.CLAMP));
		normalMidBg = new ShapeDrawable(new RoundRectShape(new float[]{
				0, 0, 0, 0, 0, 0, 0, 0
		}, null, null));

		normalMidBg.getPaint().setShader(
				new LinearGradient(0.0f, 0.0f, 0.0f, tabHeight, new int[]{
						0xff828282, 0xff383838
				}, null, Shader.TileMode.CLAMP));
		selectedFirstBg = new ShapeDrawable(new RoundRectShape(new float[]{
				6, 6, 0, 0, 0, 0, 6, 6
		}, null, null));
		selectedFirstBg.getPaint().setShader(
				new LinearGradient(0.0f, 0.0f, 0.0f, tabHeight, new int[]{
						0xFF646464, 0xFF000000
				}, null, Shader.TileMode.CLAMP));
		normalFirstBg = new ShapeDrawable(new RoundRectShape(new float[]{
				6, 6, 0, 0, 0, 0, 6, 6
		}, null, null));

		normalFirstBg.getPaint().setShader(
				new LinearGradient(0.0f, 0.0f, 0.0f, tabHeight, new int[]{
						0xff828282, 0xff383838
				}, null, Shader.TileMode.CLAMP));
		selectedLastBg = new ShapeDrawable(new RoundRectShape(new float[]{
				0, 0, 6, 6, 6, 6, 0, 0
		}, null, null));
		selectedLastBg.getPaint().setShader(
				new LinearGradient(0.0f, 0.0f, 0.0f, tabHeight, new int[]{
						0xFF646464, 0xFF000000
				}, null, Shader.TileMode.CLAMP));
		normalLastBg = new ShapeDrawable(new RoundRectShape(new float[]{
				0, 0, 6, 6, 6, 6, 0, 0
		}, null, null));

		normalLastBg.getPaint().setShader(
				new LinearGradient(0.0f, 0.0f, 0.0f, tabHeight, new int[]{
						0xff828282, 0xff383838
				}, null, Shader.TileMode.CLAMP));

		// Each tab gets an equal share of layoutWidth minus 2. With 820 px and 6 tabs that is 820
		// / 6 - 2 = 134. A label whose measured width plus padding exceeds this is drawn at 0.9 of
		// tabTextSize.
		int maxTabTextWidth = layoutWidth / tabLabelList.size() - 2;
		for (int i = 0; i < tabLabelList.size(); ++i) {
			tabViews[i] = new TabTextView(context);
			tabViews[i].setId(++idCounter + idBase);

			if (maxTabTextWidth < measureTextWidth(tabTextSize, tabLabelList.get(i))) {
				tabViews[i].setTextSize(textSizeUnit, (float) ((double) tabTextSize * 0.9));
			} else {
				tabViews[i].setTextSize(textSizeUnit, tabTextSize);
			}

			tabViews[i].setText(tabLabelList.get(i));
			tabViews[i].setGravity(Gravity.CENTER);
			tabViews[i].setHeight(tabHeight);
			tabViews[i].setTextColor(Color.WHITE);

			if (i == 0) {
				tabViews[0].setBackgroundDrawable(normalFirstBg);
			}
			if (i == selectedTab) {
				if (selectedTab == 0) {
					tabViews[selectedTab].setBackgroundDrawable(selectedFirstBg);
				} else if (selectedTab == tabLabelList.size() - 1) {
					tabViews[selectedTab].setBackgroundDrawable(selectedLastBg);
				} else {
					tabViews[selectedTab].setBackgroundDrawable(selectedMidBg);
				}
			} else {
				if (i == 0) {
					tabViews[i].setBackgroundDrawable(normalFirstBg);
				} else if (i == tabLabelList.size() - 1) {
					tabViews[i].setBackgroundDrawable(normalLastBg);
				} else {
					tabViews[i].setBackgroundDrawable(normalMidBg);
				}
			}

			RelativeLayout.LayoutParams tabParams = new RelativeLayout.LayoutParams(layoutWidth / tabLabelList.size() - 2, ViewGroup.LayoutParams.WRAP_CONTENT);
			tabRow.addView(tabViews[i], tabParams);
			tabViews[i].setOnClickListener(tabClickListener);
		}

		RelativeLayout.LayoutParams tabRowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tabRowParams.topMargin = 2;
		tabContainer.addView(tabRow, tabRowParams);
		tabScroll.addView(tabContainer);

		RelativeLayout.LayoutParams tabScrollParams = new RelativeLayout.LayoutParams(layoutWidth, layoutHeight);
		this.addView(tabScroll, tabScrollParams);

		// title bar
		titleLayout = new RelativeLayout(context);
		titleLayout.setId(++idCounter + idBase);
		GradientDrawable titleGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
				0xFF4D4D4D, 0xFF0C0C0C
		});
		titleGradient.setCornerRadius(0);
		titleGradient.setStroke(2, 0xFF737475);
		titleLayout.setBackgroundDrawable(titleGradient);

		titleText = new TextView(context);
		titleText.setId(++idCounter + idBase);
		titleText.setTextSize(textSizeUnit, titleTextSize);
		// The title starts with the first visible label whatever selectedTab is. Tab clicks and
		// setTabTouchState replace it later.
		if (tabLabelList.size() > 0) {
			titleText.setText(tabLabelList.get(0));
		}
		titleText.setHeight(tabHeight);
		titleText.setWidth(this.layoutWidth);
		titleText.setGravity(Gravity.CENTER_VERTICAL);
		titleText.setTextColor(0xFFFFFFFF);
		// The title shares the tab listener, which uses it as the way back in Taimex-only mode.
		titleText.setOnClickListener(tabClickListener);

		LayoutParams titleTextParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		titleTextParams.leftMargin = 5;
		titleLayout.addView(titleText, titleTextParams);

		arrowText = new TextView(context);
		arrowText.setId(++idCounter + idBase);
		arrowText.setTextSize(textSizeUnit, titleTextSize);
		arrowText.setHeight(30);

		LayoutParams arrowTextParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		arrowTextParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		arrowTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
		arrowTextParams.rightMargin = 5;

		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(this.layoutWidth, this.layoutHeight);
		titleLayoutParams.addRule(RelativeLayout.BELOW, tabScroll.getId());
		this.addView(titleLayout, titleLayoutParams);

		// list holder
		if (listHolder == null) {
			listHolder = new RelativeLayout(context);
		} else {
			listHolder.removeAllViews();
		}
		// The list arrays are created only once, with the listCount current at that time, and
		// index 0 is refilled on every build.
		if (listViews == null) {
			listViews = new ListView[listCount];
		}
		if (listAdapters == null) {
			listAdapters = new CategoryAdapter[listCount];
		}
		listLayouts = new RelativeLayout[listCount];

		listViews[0] = new ListView(context);
		listAdapters[0] = new CategoryAdapter(context);
		listViews[0].setAdapter(listAdapters[0]);
		listViews[0].setDivider(new ColorDrawable(Color.GRAY));
		listViews[0].setDividerHeight(1);
		listViews[0].setCacheColorHint(0);
		listViews[0].setScrollbarFadingEnabled(false);
		listViews[0].setSelected(false);
		listViews[0].setFadingEdgeLength(0);

		RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		listHolder.addView(listViews[0], listViewParams);
		listHolder.setOnClickListener(tabClickListener);
		// A row click drills into a concept group, drills into a Taimex contract, or handles a
		// leaf or back row, in that order of checks.
		listViews[0].setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row position becomes conceptIndex. It is used both to pick the title from
				// conceptNames and to find the group whose ConceptID the sub-list query takes.
				if (drillState == 0 && selectedTab == tabIndexConcept) {
					drillState = 1;
					conceptIndex = position;
					getStockConceptDataSub();
					setDataSelected(conceptSubItems);
					if (selectedTab < tabLabelList.size()) {
						String title = tabLabelList.get(selectedTab) + " 》" + conceptNames[conceptIndex];
						titleText.setText(title);
					}
					// When the reopened group is the one last used, scrollRunnable restores the
					// row saved from the last leaf click or search.
					if (conceptIndex == conceptSearchIndex) {
						new Thread(null, scrollRunnable, "").start();
					}
				} else if (drillState == 0 && selectedTab == tabIndexTaimex && !taimexOneLevel) {
					drillState = 1;
					taimexIndex = position;
					getStockTaimexDataSub();
					setDataSelected(taimexSubItems);

					if (selectedTab < tabLabelList.size() && taimexIndex < taimexNames.length) {
						String title = tabLabelList.get(selectedTab) + " 》" + taimexNames[taimexIndex];
						if (optionMode) {
							title = "選擇權" + " 》" + taimexNames[taimexIndex];
						}
						titleText.setText(title);
					}
				} else {
					// Reached for leaf rows and back rows, and for every row on tabs that have no
					// second level.
					listAdapters[0].setSelectedPosition(position);
					listAdapters[0].notifyDataSetChanged();
					CategoryItem item = listAdapters[0].getItemAt(position);
					if (item != null) {
						// Kind -1 marks the back row that the ...DataSub loaders append, and it
						// returns to that tab's top-level list.
						if (item.kind == -1) {
							if (selectedTab == tabIndexTaimex) {
								listAdapters[0].setSelectedPosition(-1);
								setDataSelected(taimexCategories);
								if (selectedTab < tabLabelList.size()) {
									if (optionMode) {
										titleText.setText("選擇權");
									} else {
										titleText.setText(tabLabelList.get(selectedTab));
									}
								}
								drillState = 0;
								new Thread(null, refreshRunnable, "").start();
							} else if (selectedTab == tabIndexConcept) {
								listAdapters[0].setSelectedPosition(-1);
								setDataSelected(conceptCategories);
								if (selectedTab < tabLabelList.size()) {
									titleText.setText(tabLabelList.get(selectedTab));
								}
								drillState = 0;
								new Thread(null, refreshRunnable, "").start();
							}
						} else {
							// what carries the row's marketId and arg1 its categoryId. The
							// position and tab are saved so that scrollRunnable can restore them
							// later.
							Message message = Message.obtain();
							message.what = item.marketId;
							message.arg1 = item.categoryId;
							savedItemPos = position;
							savedTab = selectedTab;

							// 255 means the row has no sub-group index. It is replaced by the
							// group position when the row comes from a concept or two-level Taimex
							// sub-list.
							int subIdx = 255;
							if (selectedTab == tabIndexConcept) {
								subIdx = conceptIndex;
								conceptSearchIndex = conceptIndex;
							} else if (selectedTab == tabIndexTaimex && !taimexOneLevel) {
								subIdx = taimexIndex;
								taimexSearchIndex = taimexIndex;
							}

							// arg2 carries the option PM flag, or kind * 256 + sub-category index
							if (selectedTab == tabIndexTaimex && optionMode) {
								if (item.flag) {
									message.arg2 = 1;
								} else {
									message.arg2 = 0;
								}
							} else {
								// For example, a kind 1 row in concept group 2 gives 1 * 256 + 2 =
								// 258, and a kind 1 row on the index tab gives 1 * 256 + 255 =
								// 511. The receiver can split these back with / 256 and % 256.
								message.arg2 = item.kind * 256 + subIdx;
							}
							if (handler != null) {
								handler.sendMessage(message);
							}
						}
					}
				}
			}
		});

		// The list area sits below the title bar and is indented by 10.
		RelativeLayout.LayoutParams listHolderParams = new RelativeLayout.LayoutParams(contentWidth - 5, contentHeight);
		listHolderParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
		listHolderParams.leftMargin = 10;
		this.addView(listHolder, listHolderParams);

		// bottom layout
		bottomLayout = new RelativeLayout(context);
		ShapeDrawable bottomShape = new ShapeDrawable(new RoundRectShape(new float[]{
				0, 0, 0, 0, 0, 0, 0, 0
		}, null, null));
		bottomShape.getPaint().setShader(
				new LinearGradient(0.0f, 0.0f, 0.0f, 5, new int[]{
						0xFF5F6470, 0xFFCCCCCC
				}, null, Shader.TileMode.CLAMP));
		bottomLayout.setBackgroundDrawable(bottomShape);

		RelativeLayout.LayoutParams bottomParams = new RelativeLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		bottomParams.topMargin = 20;
		bottomText = new TextView(context);
		bottomText.setText("  ");
		bottomText.setHeight(5);

	}

	/**
	 * Opens the tab and row for the given ids: markId 1 with categoryId 1, 2, 5 or 253 picks
	 * index, OTC, OTC3 or concept; markId 5 picks intl; markId 6 or 2 picks Taimex. arg2 is the
	 * category id to find, and its row ends up selected through pendingSelection.
	 */
	public void setTabTouchState(int markId, int categoryId, int arg2) {
		// values at the top of the int range are reserved and ignored
		if (categoryId == Integer.MAX_VALUE || categoryId == (Integer.MAX_VALUE - 1) || categoryId == (Integer.MAX_VALUE - 1) || categoryId == (Integer.MAX_VALUE - 3) || categoryId == (Integer.MAX_VALUE - 4) || categoryId == (Integer.MAX_VALUE - 5)) {
			return;
		}
		if (listAdapters == null || listAdapters[0] == null) {
			return;
		}
		listAdapters[0].setSelectedPosition(-1);
		listAdapters[0].clearItems();
		listAdapters[0].notifyDataSetChanged();
		// Must be set before the loaders below run, because they compare ids against it while
		// filling their lists.
		targetCategoryId = arg2;

		if (markId == 1) {
			if (categoryId == 1) {
				selectedTab = tabIndexAll;
				getStockData();
			} else if (categoryId == 2) {
				selectedTab = tabIndexOtc;
				getStockOTCData();
			} else if (categoryId == 5) {
				selectedTab = tabIndexOtc3;
				getStockOTC3Data();
			} else if (categoryId == 253) {
				// Concept groups load first because the search walks conceptCategories. The search
				// leaves conceptSearchIndex at the group containing the target, or at the last
				// group if no row matches.
				getStockConceptData();
				selectedTab = tabIndexConcept;
				getStockConceptDataSub_Search();
				drillState = 1;
				conceptIndex = conceptSearchIndex;
				getStockConceptDataSub();
				setDataSelected(conceptSubItems);
				if (selectedTab < tabLabelList.size()) {
					String title = tabLabelList.get(selectedTab) + " 》" + conceptNames[conceptIndex];
					titleText.setText(title);
				}
			}
		} else if (markId == 5) {
			selectedTab = tabIndexIntl;
			getStockIntlData();
		} else if (markId == 6 || markId == 2) {
			selectedTab = tabIndexTaimex;
			getStockTaimexData();
			// In one-level mode getStockTaimexData has already recorded the row position, so the
			// list is shown without a search.
			if (taimexOneLevel) {
				setDataSelected(taimexCategories);
				if (selectedTab < tabLabelList.size()) {
					titleText.setText(tabLabelList.get(selectedTab));
				}
			} else {
				// Finds the contract whose sub-list holds the target, then drills into that
				// contract the same way a row click would.
				getStockTaimexDataSub_Search();
				drillState = 1;
				taimexIndex = taimexSearchIndex;
				getStockTaimexDataSub();
				setDataSelected(taimexSubItems);
				if (selectedTab < tabLabelList.size() && taimexIndex < taimexNames.length) {
					String title = tabLabelList.get(selectedTab) + " 》" + taimexNames[taimexIndex];
					// markId 2 shows the fixed option label in the title instead of the tab label.
					if (markId == 2) {
						title = "選擇權" + " 》" + taimexNames[taimexIndex];
					}
					titleText.setText(title);
				}
			}
		}

		// Repaints every tab background so the strip matches the newly chosen selectedTab.
		tabViews[0].setBackgroundDrawable(normalFirstBg);
		for (int idx = 0; idx < tabLabelList.size(); ++idx) {
			if (idx == selectedTab) {
				if (selectedTab == 0) {
					tabViews[selectedTab].setBackgroundDrawable(selectedFirstBg);
				} else if (selectedTab == tabLabelList.size() - 1) {
					tabViews[selectedTab].setBackgroundDrawable(selectedLastBg);
				} else {
					tabViews[selectedTab].setBackgroundDrawable(selectedMidBg);
				}
			} else {
				if (idx == 0) {
					tabViews[idx].setBackgroundDrawable(normalFirstBg);
				} else if (idx == tabLabelList.size() - 1) {
					tabViews[idx].setBackgroundDrawable(normalLastBg);
				} else {
					tabViews[idx].setBackgroundDrawable(normalMidBg);
				}
			}
		}

		// The concept and Taimex lists were already chosen above, so only the remaining tabs are
		// picked here.
		ensureCategoryLoaded(selectedTab);
		if (selectedTab == tabIndexAll) {
			setDataSelected(indexCategories);
		} else if (selectedTab == tabIndexOtc) {
			setDataSelected(otcCategories);
		} else if (selectedTab == tabIndexOtc3) {
			setDataSelected(otc3Categories);
		} else if (selectedTab == tabIndexIntl) {
			setDataSelected(intlCategories);
		}

		if ((selectedTab != tabIndexConcept) && (selectedTab != tabIndexTaimex)) {
			if (selectedTab < tabLabelList.size()) {
				titleText.setText(tabLabelList.get(selectedTab));
			}
		}

		new Thread(null, scrollRunnable, "").start();

		// The index and OTC loaders record positions before they drop the first entry, so one is
		// subtracted. A target at raw position 4 becomes row 3. Warrant mode drops nothing, so it
		// is excluded.
		if (!showAllFlag && ((!warrantMode && categoryId == 1) || (!warrantMode && categoryId == 2))) {
			--pendingSelection;
		}
		savedItemPos = pendingSelection;
		savedTab = selectedTab;
	}

	public void setRectVisible(int visibility) {
		if (arrowView != null) {
			arrowView.setVisibility(visibility);
		}
	}

	/**
	 * The 20 px arrow is centred on left by subtracting half its width.
	 */
	public void setRectLeft(int left) {
		rectLeft = left;
		rectMode = 1;
		if (arrowView != null) {
			RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(20, 20);
			arrowParams.leftMargin = rectLeft - 10;
			arrowView.setLayoutParams(arrowParams);
		}
	}

	/**
	 * Puts the arrow at the right edge at height top, and sets mode 3 so that relayout does not
	 * move the panels back.
	 */
	public void setRectTop_R(int top) {
		rectTop = top;
		rectMode = 3;
		if (leftPanel != null) {
			LayoutParams panelParams = new LayoutParams(layoutWidth, layoutHeight);
			leftPanel.setLayoutParams(panelParams);
		}
		if (listHolder != null) {
			LayoutParams listParams = new LayoutParams(layoutWidth - 10, layoutHeight - 10);
			listParams.leftMargin = 5;
			listParams.topMargin = 5;
			listHolder.setLayoutParams(listParams);
		}
		if (arrowView != null) {
			arrowView.setArrowDirection(1);
			RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(20, 20);
			arrowParams.leftMargin = layoutWidth - 10;
			arrowParams.topMargin = rectTop;
			arrowView.setLayoutParams(arrowParams);
		}
	}

	/**
	 * Shifts the panel and the list 10 px right to make room for the arrow at the left edge, then
	 * sets mode 5.
	 */
	public void setRectTop_L(int top) {
		rectTop = top;
		rectMode = 5;
		if (leftPanel != null) {
			LayoutParams panelParams = new LayoutParams(layoutWidth, layoutHeight);
			panelParams.leftMargin = 10;
			leftPanel.setLayoutParams(panelParams);
		}
		if (listHolder != null) {
			LayoutParams listParams = new LayoutParams(layoutWidth - 10, layoutHeight - 10);
			listParams.leftMargin = 15;
			listParams.topMargin = 5;
			listHolder.setLayoutParams(listParams);
		}
		if (arrowView != null) {
			arrowView.setArrowDirection(2);
			LayoutParams arrowParams = new RelativeLayout.LayoutParams(20, 20);
			arrowParams.leftMargin = 0;
			arrowParams.topMargin = rectTop;
			arrowView.setLayoutParams(arrowParams);
		}
	}

	public void setHandler(Handler appHandler) {
		handler = appHandler;
	}

	/**
	 * Applies one size to the tabs and the title. The 0.9 shrink that buildLayout gives long tab
	 * labels is not applied here.
	 */
	public void setTabTextSize(int size) {
		tabTextSize = size;
		titleTextSize = size;
		if (titleText != null) {
			titleText.setTextSize(textSizeUnit, titleTextSize);
		}

		if (tabViews != null) {
			for (int idx = 0; idx < tabViews.length; ++idx) {
				tabViews[idx].setTextSize(textSizeUnit, tabTextSize);
			}
		}
	}

	/**
	 * The unit and size are read only when views are created, so they reach tabs and rows that
	 * buildLayout or the adapter builds afterwards.
	 */
	public void setTextStyle(int unit, int defaultSize) {
		textSizeUnit = unit;
		itemTextSize = defaultSize;
	}

	public void setTextSize(int size) {
		itemTextSize = size;
	}

	/**
	 * Width of text at the given size plus 10 px of padding. buildLayout compares it with the tab
	 * share.
	 */
	private float measureTextWidth(int size, String text) {
		TextPaint paint = new TextPaint();
		paint.setTextSize(size);
		return paint.measureText(text) + 10;
	}

	/**
	 * Labels of 3 or fewer characters get a multiplier of 2, longer ones 1.3, and then the result
	 * is doubled. A 4-character label measuring 60 px gives 60 * 1.3 * 2 = 156, and a 3-character
	 * label measuring 45 px gives 180.
	 */
	public float measureTabWidth(int size, String text) {
		float multiplier = (text.length() <= 3) ? 2 : (float) 1.3;
		TextPaint paint = new TextPaint();
		paint.setTextSize(size);
		return paint.measureText(text) * multiplier * 2;
	}

	public void setLayoutWidth(int width) {
		layoutWidth = width;
		relayout(listCount, layoutWidth, layoutHeight);
	}

	public int getLayoutWidth() {
		return layoutWidth;
	}

	public int getLayoutHeight() {
		return layoutHeight;
	}

	/**
	 * Highlights the given row only when it is below the current row count.
	 */
	public void setClicked(int index) {
		clickedIndex = index;
		if (listCount == 1) {
			if (clickedIndex < listAdapters[0].getCount()) {
				listAdapters[0].setSelectedPosition(clickedIndex);
				listAdapters[0].notifyDataSetChanged();
			}
		}
	}

	/**
	 * Sorts a copy of the names by length, longest first, so the first element is the longest
	 * name. Unless hasExplicitWidth is set, the view width is taken from that name. relayout then
	 * recomputes contentHeight, and itemHeight is derived from the new value, so it must come
	 * after that call.
	 */
	public void showSortedList(List<String> list, int selected, ArrayList<CategoryItem> categories) {
		clickedIndex = selected;
		ArrayList<String> sortedList = new ArrayList<String>();
		for (int i = 0; i < list.size(); ++i) {
			sortedList.add(list.get(i));
		}
		try {
			Collections.sort(sortedList, new Comparator() {
				public int compare(Object left, Object right) {
					return compareLengths((String) left, (String) right);
				}

				public int compareLengths(String left, String right) {
					if (left.length() > right.length()) {
						return -1;
					}
					if (left.length() == right.length()) {
						return 0;
					}
					return 1;
				}
			});
		} catch (Exception e) {
			// When the sort throws, the copy keeps whatever order it had, and the width is
			// measured from its first element.
			AppLog.logWarning(logTag, "============= Collections.sort Exception =============");
		}

		if (list.size() > 0) {
			if (!hasExplicitWidth) {
				layoutWidth = (int) measureTabWidth(itemTextSize, sortedList.get(0));
			}
			relayout(listCount, layoutWidth, layoutHeight);
			if (rowCount == 0) {
				rowCount = rowsDefault;
			}
			// For example, contentHeight 500 with rowCount 7 gives (500 - 10) / 7 = 70 px per row.
			itemHeight = (contentHeight - 10) / rowCount;
		}
		setDataSelected(categories);
	}

	/**
	 * The adapter copies the entries into its own lists, so clearing the source list does not
	 * empty the shown rows until the next setItems.
	 */
	private void setDataSelected(ArrayList<CategoryItem> categories) {
		if (listCount == 1) {
			listAdapters[0].setItems(categories);
			listAdapters[0].notifyDataSetChanged();
		}
	}

	/**
	 * contentHeight removes 20 px of margin, 1.5 text heights for each visible bar and 10 more.
	 * With height 600, tab size 30 and title size 30 that is 600 - 20 - 45 - 45 - 10 = 480. When
	 * the tab strip is hidden it is 600 - 20 - 45 - 10 = 525.
	 */
	public void relayout(int listCount, int layoutWidth, int layoutHeight) {
		this.layoutWidth = layoutWidth;
		this.layoutHeight = layoutHeight;
		contentWidth = this.layoutWidth - 10;
		if (stockTaimexFlag) {
			contentHeight = (int) ((this.layoutHeight - 20) - titleTextSize * 1.5 - 10);
		} else {
			contentHeight = (int) ((this.layoutHeight - 20) - tabTextSize * 1.5 - titleTextSize * 1.5 - 10);
		}

		this.listCount = listCount;
		itemWidth = contentWidth / this.listCount;

		// Only modes 0 and 1 reposition the children here. The setRectTop methods lay out their
		// own children for modes 3 and 5.
		int mode = rectMode;
		if (mode == 0 || mode == 1) {
			if (tabRow != null) {
				RelativeLayout.LayoutParams tabRowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				tabRowParams.topMargin = 2;
				tabRowParams.leftMargin = 1;
				tabRow.setLayoutParams(tabRowParams);
			}

			if (tabScroll != null) {
				RelativeLayout.LayoutParams tabScrollParams = new RelativeLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
				tabScrollParams.leftMargin = 5;
				tabScrollParams.topMargin = 23;
				tabScroll.setLayoutParams(tabScrollParams);
				// With the tab strip gone, the title's top margin of 23 takes the strip's place at
				// the top.
				if (stockTaimexFlag) {
					tabScroll.setVisibility(View.GONE);
				}
			}

			if (titleLayout != null) {
				RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
				titleParams.leftMargin = 5;
				titleParams.addRule(RelativeLayout.BELOW, tabScroll.getId());
				if (stockTaimexFlag) {
					titleParams.topMargin = 23;
				}
				titleLayout.setLayoutParams(titleParams);
			}

			if (bottomLayout != null) {
				LayoutParams bottomParams = new LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
				bottomParams.leftMargin = 5;
				bottomParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
				bottomLayout.setLayoutParams(bottomParams);
			}

			if (listViews != null && listViews[0] != null) {
				// The list is 4 px shorter than the list area.
				RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, contentHeight - 4);
				listViews[0].setLayoutParams(listParams);
			}

			if (leftPanel != null) {
				leftSpacerText.setWidth(contentWidth);
				leftSpacerText.setHeight(contentHeight);

				RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				panelParams.leftMargin = 5;
				panelParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
				leftPanel.setLayoutParams(panelParams);
			}

			if (listHolder != null) {
				RelativeLayout.LayoutParams listHolderParams = new RelativeLayout.LayoutParams(contentWidth - 5, contentHeight);
				listHolderParams.leftMargin = 8;
				listHolderParams.addRule(RelativeLayout.BELOW, titleLayout.getId());
				listHolder.setLayoutParams(listHolderParams);
			}

			if (outerLayout != null) {
				outerText.setWidth(this.layoutWidth);
				outerText.setHeight(this.layoutHeight);
				RelativeLayout.LayoutParams outerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				outerParams.topMargin = 18;
				outerLayout.setLayoutParams(outerParams);
			}
		}

		for (int idx = 0; idx < this.listCount; ++idx) {
			if (listLayouts == null || listLayouts[idx] == null) {
				continue;
			}
			if (idx < this.listCount) {
				listLayouts[idx].setVisibility(View.VISIBLE);
				listViews[idx].setVisibility(View.VISIBLE);
				int columnWidth = this.layoutWidth / this.listCount;
				RelativeLayout.LayoutParams paramsItem = new RelativeLayout.LayoutParams(columnWidth - 10, ViewGroup.LayoutParams.WRAP_CONTENT);
				listViews[idx].setLayoutParams(paramsItem);
			} else {
				listLayouts[idx].setVisibility(View.INVISIBLE);
				listViews[idx].setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setDataGravity(int gravity) {
		listAdapters[0].setGravity2(gravity);
	}

	public void setPaddingLeft(int padding) {
		rectLeft = padding;
	}

	/**
	 * Clears all eight lists, including both sub-lists, then loads only the tab given by mode.
	 */
	public void resetLists(int mode) {
		if (indexCategories == null) {
			indexCategories = new ArrayList<CategoryItem>();
		} else {
			indexCategories.clear();
		}
		if (otcCategories == null) {
			otcCategories = new ArrayList<CategoryItem>();
		} else {
			otcCategories.clear();
		}
		if (otc3Categories == null) {
			otc3Categories = new ArrayList<CategoryItem>();
		} else {
			otc3Categories.clear();
		}
		if (conceptCategories == null) {
			conceptCategories = new ArrayList<CategoryItem>();
		} else {
			conceptCategories.clear();
		}
		if (taimexCategories == null) {
			taimexCategories = new ArrayList<CategoryItem>();
		} else {
			taimexCategories.clear();
		}
		if (intlCategories == null) {
			intlCategories = new ArrayList<CategoryItem>();
		} else {
			intlCategories.clear();
		}
		if (conceptSubItems == null) {
			conceptSubItems = new ArrayList<CategoryItem>();
		} else {
			conceptSubItems.clear();
		}
		if (taimexSubItems == null) {
			taimexSubItems = new ArrayList<CategoryItem>();
		} else {
			taimexSubItems.clear();
		}
		ensureCategoryLoaded(mode);
	}

	/**
	 * The else-if chain loads at most one list per call, and only when that list is empty.
	 */
	public void ensureCategoryLoaded(int mode) {
		if ((mode == tabIndexAll) && (indexCategories.size() <= 0)) {
			getStockData();
		} else if ((mode == tabIndexOtc) && (otcCategories.size() <= 0)) {
			getStockOTCData();
		} else if ((mode == tabIndexOtc3) && (otc3Categories.size() <= 0)) {
			getStockOTC3Data();
		} else if ((mode == tabIndexTaimex) && (taimexCategories.size() <= 0)) {
			getStockTaimexData();
		} else if ((mode == tabIndexConcept) && (conceptCategories.size() <= 0)) {
			getStockConceptData();
		} else if ((mode == tabIndexIntl) && (intlCategories.size() <= 0)) {
			getStockIntlData();
		}
	}

	/**
	 * Fills indexCategories. In warrant mode it keeps the warrant-service stocks of market 1 and
	 * then looks for targetCategoryId among them. Otherwise it lists the market 1 categories,
	 * records the target's position as it adds entries, and then drops the first entry when
	 * showAllFlag is false.
	 */
	public void getStockData() {
		if (warrantMode) {
			FS_READ_WARRANT_SERVICE_STK warrantStk = new FS_READ_WARRANT_SERVICE_STK();
			warrantStk.bSupply = true;
			StkBasicApi.ReadWarrantServiceStk(warrantStk);
			// One STOCK_NAME_INFO is reused for every stock, and GetStockNameInfo overwrites its
			// fields on each pass.
			STOCK_NAME_INFO stockName = new STOCK_NAME_INFO();
			indexCategories.clear();
			if (includeAllEntry) {
				CategoryItem item = new CategoryItem(1, 1, 0x10000, "全部", false);
				indexCategories.add(item);
			}
			if (warrantStk.wCount1 > 0) {
				for (int i = 0; i < warrantStk.wCount1; ++i) {
					stockName.StockSeq = warrantStk.IID[i];
					stockName.ServiceID = 1;
					RTStockNameInfo.GetStockNameInfo(stockName);
					if (stockName.StockName.StockMarket == 1) {
						CategoryItem item = new CategoryItem(1, 1, warrantStk.IID[i], new String(stockName.StockName.StockName), false);
						indexCategories.add(item);
					}
				}
				for (int idx = 0; idx < indexCategories.size(); ++idx) {
					if (targetCategoryId == indexCategories.get(idx).categoryId) {
						pendingSelection = idx;
						break;
					}
				}
			}
		} else {
			CATEGORY_CONCEPT_NAMEX conceptInfo = new CATEGORY_CONCEPT_NAMEX();
			conceptInfo.ServiceID = 1;
			conceptInfo.MarketID = 1;
			RTStockNameInfo.GetAllCategoryConcept(conceptInfo);
			indexCategories.clear();
			if (conceptInfo.Counter > 0) {
				for (int i = 0; i < conceptInfo.Counter; ++i) {
					CategoryItem item = new CategoryItem(1, 1, conceptInfo.GategoryConcept[i].ID, new String(conceptInfo.GategoryConcept[i].Name), false);
					if (targetCategoryId == conceptInfo.GategoryConcept[i].ID) {
						// The size before the add is the new entry's index. When no id matches,
						// pendingSelection keeps its previous value.
						pendingSelection = indexCategories.size();
					}
					indexCategories.add(item);
				}
				// This removal shifts every recorded position by one, and setTabTouchState
				// subtracts that one again.
				if (!showAllFlag) {
					indexCategories.remove(0);
				}
			}
		}
	}

	/**
	 * Same as getStockData for market 2: warrant stocks whose StockMarket is 2, or the market 2
	 * categories.
	 */
	public void getStockOTCData() {
		if (warrantMode) {
			FS_READ_WARRANT_SERVICE_STK warrantStk = new FS_READ_WARRANT_SERVICE_STK();
			warrantStk.bSupply = true;
			StkBasicApi.ReadWarrantServiceStk(warrantStk);
			STOCK_NAME_INFO stockName = new STOCK_NAME_INFO();
			otcCategories.clear();
			if (includeAllEntry) {
				CategoryItem item = new CategoryItem(1, 2, 0x10001, "全部", false);
				otcCategories.add(item);
			}
			if (warrantStk.wCount1 > 0) {
				for (int i = 0; i < warrantStk.wCount1; ++i) {
					stockName.StockSeq = warrantStk.IID[i];
					stockName.ServiceID = 1;
					RTStockNameInfo.GetStockNameInfo(stockName);
					if (stockName.StockName.StockMarket == 2) {
						CategoryItem item = new CategoryItem(1, 2, warrantStk.IID[i], new String(stockName.StockName.StockName), false);
						otcCategories.add(item);
					}
				}
				for (int idx = 0; idx < otcCategories.size(); ++idx) {
					if (targetCategoryId == otcCategories.get(idx).categoryId) {
						pendingSelection = idx;
						break;
					}
				}
			}
		} else {
			CATEGORY_CONCEPT_NAMEX conceptInfo = new CATEGORY_CONCEPT_NAMEX();
			conceptInfo.ServiceID = 1;
			conceptInfo.MarketID = 2;
			RTStockNameInfo.GetAllCategoryConcept(conceptInfo);
			otcCategories.clear();
			if (conceptInfo.Counter > 0) {
				for (int i = 0; i < conceptInfo.Counter; ++i) {
					CategoryItem item = new CategoryItem(1, 2, conceptInfo.GategoryConcept[i].ID, new String(conceptInfo.GategoryConcept[i].Name), false);
					if (targetCategoryId == conceptInfo.GategoryConcept[i].ID) {
						pendingSelection = otcCategories.size();
					}
					otcCategories.add(item);
				}
				if (!showAllFlag) {
					otcCategories.remove(0);
				}
			}
		}
	}

	/**
	 * Market 5 categories. There is no warrant path and no removal of a first entry.
	 */
	public void getStockOTC3Data() {
		CATEGORY_CONCEPT_NAMEX conceptInfo = new CATEGORY_CONCEPT_NAMEX();
		conceptInfo.ServiceID = 1;
		conceptInfo.MarketID = 5;
		RTStockNameInfo.GetAllCategoryConcept(conceptInfo);
		otc3Categories.clear();
		if (conceptInfo.Counter > 0) {
			for (int i = 0; i < conceptInfo.Counter; ++i) {
				CategoryItem item = new CategoryItem(1, 5, conceptInfo.GategoryConcept[i].ID, new String(conceptInfo.GategoryConcept[i].Name), false);
				if (targetCategoryId == conceptInfo.GategoryConcept[i].ID) {
					pendingSelection = otc3Categories.size();
				}
				otc3Categories.add(item);
			}
		}
	}

	/**
	 * Lists the concept groups by ConceptID. It does not look for targetCategoryId, because the
	 * target is found among the sub-items by getStockConceptDataSub_Search.
	 */
	public void getStockConceptData() {
		CONCEPT_KIND conceptInfo = new CONCEPT_KIND();
		conceptInfo.ServiceID = 1;
		RTStockNameInfo.GetConceptKind(conceptInfo);
		conceptCategories.clear();
		if (conceptInfo.Count > 0) {
			for (int i = 0; i < conceptInfo.Count; ++i) {
				CategoryItem item = new CategoryItem(1, 0, conceptInfo.ConceptID[i], new String(conceptInfo.ConceptName[i]), false);
				conceptCategories.add(item);
			}
		}
	}

	/**
	 * Lists the Taimex contracts under service 6, or service 2 in option mode, and stores the
	 * service id as each row's kind. The target is recorded here only in one-level mode, where
	 * these rows are the leaves.
	 */
	public void getStockTaimexData() {
		int serviceId = 6;
		if (optionMode) {
			serviceId = 2;
		}
		CONTRACT_KIND contractInfo = new CONTRACT_KIND();
		contractInfo.ServiceID = (byte) serviceId;
		RTStockNameInfo.GetContractKind(contractInfo);
		taimexCategories.clear();
		if (contractInfo.Count > 0) {
			for (int i = 0; i < contractInfo.Count; ++i) {
				CategoryItem item = new CategoryItem(serviceId, 0, contractInfo.ContractID[i], new String(contractInfo.ContractName[i]), false);
				if (taimexOneLevel && targetCategoryId == contractInfo.ContractID[i]) {
					pendingSelection = taimexCategories.size();
				}
				taimexCategories.add(item);
			}
		}
	}

	/**
	 * Service 5 categories with MarketID 0, stored with kind 5 and market 0.
	 */
	public void getStockIntlData() {
		CATEGORY_CONCEPT_NAMEX conceptInfo = new CATEGORY_CONCEPT_NAMEX();
		conceptInfo.ServiceID = 5;
		conceptInfo.MarketID = 0;
		RTStockNameInfo.GetAllCategoryConcept(conceptInfo);
		intlCategories.clear();
		if (conceptInfo.Counter > 0) {
			for (int i = 0; i < conceptInfo.Counter; ++i) {
				CategoryItem item = new CategoryItem(5, 0, conceptInfo.GategoryConcept[i].ID, new String(conceptInfo.GategoryConcept[i].Name), false);
				if (targetCategoryId == conceptInfo.GategoryConcept[i].ID) {
					pendingSelection = intlCategories.size();
				}
				intlCategories.add(item);
			}
		}
	}

	/**
	 * Loads the members of the concept group at conceptIndex, so conceptCategories must already
	 * hold that position. The back row is appended only when the query returns rows.
	 */
	public void getStockConceptDataSub() {
		CATEGORY_CONCEPT_NAMEX conceptInfo = new CATEGORY_CONCEPT_NAMEX();
		conceptInfo.ServiceID = 1;
		conceptInfo.MarketID = 253;
		conceptInfo.ConceptID = (short) conceptCategories.get(conceptIndex).categoryId;
		RTStockNameInfo.GetAllCategoryConcept(conceptInfo);
		conceptSubItems.clear();
		if (conceptInfo.Counter > 0) {
			for (int i = 0; i < conceptInfo.Counter; ++i) {
				CategoryItem item = new CategoryItem(1, 253, conceptInfo.GategoryConcept[i].ID, new String(conceptInfo.GategoryConcept[i].Name), false);
				conceptSubItems.add(item);
			}
			CategoryItem backItem = new CategoryItem(-1, -1, -1, "回上層", false);
			conceptSubItems.add(backItem);
		}
	}

	/**
	 * Queries each concept group in turn and stops at the first member whose id equals
	 * targetCategoryId, leaving conceptSearchIndex at that group and pendingSelection at the
	 * member's row. This makes one query per group searched.
	 */
	public void getStockConceptDataSub_Search() {
		for (int i = 0; i < conceptCategories.size(); ++i) {
			conceptSearchIndex = i;
			CATEGORY_CONCEPT_NAMEX conceptInfo = new CATEGORY_CONCEPT_NAMEX();
			conceptInfo.ServiceID = 1;
			conceptInfo.MarketID = 253;
			conceptInfo.ConceptID = (short) conceptCategories.get(i).categoryId;
			RTStockNameInfo.GetAllCategoryConcept(conceptInfo);
			if (conceptInfo.Counter > 0) {
				int subIndex = 0;
				for (int j = 0; j < conceptInfo.Counter; ++j) {
					if (targetCategoryId == conceptInfo.GategoryConcept[j].ID) {
						pendingSelection = subIndex;
						return;
					} else {
						++subIndex;
					}
				}
			}
		}
	}

	/**
	 * Returns without change when the contract list does not reach taimexIndex. Each row's
	 * OptPMFlag is copied into flag, which the click handler sends as arg2 in option mode.
	 */
	public void getStockTaimexDataSub() {
		if (taimexCategories == null || taimexIndex >= taimexCategories.size()) {
			return;
		}
		int serviceId = 6;
		if (optionMode) {
			serviceId = 2;
		}
		CATEGORY_CONCEPT_NAMEX conceptInfo = new CATEGORY_CONCEPT_NAMEX();
		conceptInfo.ServiceID = (byte) serviceId;
		conceptInfo.MarketID = 3;
		conceptInfo.ConceptID = (short) taimexCategories.get(taimexIndex).categoryId;
		conceptInfo.StkChart = true;
		RTStockNameInfo.GetAllCategoryConcept(conceptInfo);
		taimexSubItems.clear();
		if (conceptInfo.Counter > 0) {
			for (int i = 0; i < conceptInfo.Counter; ++i) {
				CategoryItem item = new CategoryItem(serviceId, 3, conceptInfo.GategoryConcept[i].ID, new String(conceptInfo.GategoryConcept[i].Name), conceptInfo.GategoryConcept[i].OptPMFlag);
				taimexSubItems.add(item);
			}
			CategoryItem backItem = new CategoryItem(-1, -1, -1, "回上層", false);
			taimexSubItems.add(backItem);
		}
	}

	/**
	 * Queries each contract's sub-list in turn and stops at the first id equal to
	 * targetCategoryId. In option mode with optPmMode, the stored position is one past the found
	 * row.
	 */
	public void getStockTaimexDataSub_Search() {
		for (int i = 0; i < taimexCategories.size(); ++i) {
			taimexSearchIndex = i;
			int serviceId = 6;
			if (optionMode) {
				serviceId = 2;
			}
			CATEGORY_CONCEPT_NAMEX conceptInfo = new CATEGORY_CONCEPT_NAMEX();
			conceptInfo.ServiceID = (byte) serviceId;
			conceptInfo.MarketID = 3;
			conceptInfo.ConceptID = (short) taimexCategories.get(i).categoryId;
			conceptInfo.StkChart = true;
			RTStockNameInfo.GetAllCategoryConcept(conceptInfo);
			if (conceptInfo.Counter > 0) {
				int subIndex = 0;
				for (int j = 0; j < conceptInfo.Counter; ++j) {
					if (targetCategoryId == conceptInfo.GategoryConcept[j].ID) {
						if (optionMode && optPmMode) {
							pendingSelection = subIndex + 1;
						} else {
							pendingSelection = subIndex;
						}
						return;
					} else {
						++subIndex;
					}
				}
			}
		}
	}

	/**
	 * refreshView reloads every list, so the index and OTC lists are rebuilt with or without their
	 * first entry.
	 */
	public void setVisibleStockIndex(boolean visible) {
		showAllFlag = visible;
		refreshView();
	}

	/**
	 * Read by the next index or OTC load. Nothing is reloaded here.
	 */
	public void setReadWarrantService(boolean flag) {
		warrantMode = flag;
	}

	/**
	 * Read by the next warrant-mode load. Nothing is reloaded here.
	 */
	public void setIsFilterWarrant(boolean filter) {
		includeAllEntry = filter;
	}

	/**
	 * Returns twice the size per row, plus 30 for counts of 2 or less or above 5, and plus 40 for
	 * 3 to 5. Size 30 with count 4 gives 30 * 2 * 4 + 40 = 280.
	 */
	public float computeTabWidth(int size, int count) {
		if (count <= 2 || count > 5) {
			return size * 2 * count + 30;
		}

		return size * 2 * count + 40;
	}

	public void setMsg1(int msg) {
	}

	/**
	 * Tab label that draws a 1 px dark grey line along the right edge of its visible area, as a
	 * separator between neighbouring tabs.
	 */
	protected class TabTextView extends TextView {
		Rect rect = null;
		Paint paint = null;

		public TabTextView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (rect == null) {
				rect = new Rect();
			}
			if (paint == null) {
				paint = new Paint();
			}
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(Color.DKGRAY);
			paint.setStrokeWidth(1);
			getLocalVisibleRect(rect);
			canvas.drawLine(rect.right - 1, 0, rect.right - 1, getHeight(), paint);
		}
	}

	/**
	 * Draws a triangle with its apex at top centre and its base along the vertical middle, filled
	 * with a gradient and outlined by dark grey strokes on its two upper edges.
	 */
	private class ArrowView extends View {
		Paint fillPaint;
		Shader fillShader;
		Rect bounds;
		Path trianglePath;
		Paint strokePaint;

		protected void onDraw(Canvas canvas) {
			if (fillPaint == null) {
				fillPaint = new Paint();
			}
			fillPaint.setAntiAlias(true);
			if (fillShader == null) {
				fillShader = new LinearGradient(0, 60, 0, 0, new int[]{
						0xFF000000, 0xC8BCDEDE
				}, null, Shader.TileMode.CLAMP);
			}
			fillPaint.setShader(fillShader);
			if (bounds == null) {
				bounds = new Rect();
			}
			getLocalVisibleRect(bounds);
			if (trianglePath == null) {
				trianglePath = new Path();
			}
			int width = bounds.right - bounds.left;
			int height = bounds.bottom - bounds.top;
			trianglePath.moveTo(0, height / 2);
			trianglePath.lineTo(width / 2, 0);
			trianglePath.lineTo(width, height / 2);
			trianglePath.close();
			canvas.drawPath(trianglePath, fillPaint);

			if (strokePaint == null) {
				strokePaint = new Paint();
			}
			strokePaint.setAntiAlias(true);
			strokePaint.setColor(Color.DKGRAY);
			strokePaint.setStrokeWidth(2);
			canvas.drawLine(0, height / 2, width / 2, 0, strokePaint);
			canvas.drawLine(width / 2, 0, width - 3, height / 2 - 2, strokePaint);
			super.onDraw(canvas);
		}

		public ArrowView(Context context) {
			super(context);
		}

		public void setArrowDirection(int direction) {
		}
	}

	/**
	 * One list row. kind is a service id, or -1 for the back row. marketId and categoryId become
	 * the message's what and arg1, and flag carries the Taimex OptPMFlag.
	 */
	public class CategoryItem {
		public int kind;
		public int marketId;
		public int categoryId;
		public String name;
		public boolean flag = false;

		CategoryItem(int kind, int market, int category, String name, boolean isOptPM) {
			this.kind = kind;
			marketId = market;
			categoryId = category;
			this.name = name;
			flag = isOptPM;
		}
	}

	/**
	 * Holds the labels and the entries in matching order. getItem and getItemId both return the
	 * position.
	 */
	private class CategoryAdapter extends BaseAdapter {
		Context context;
		ArrayList<String> labels;
		ArrayList<CategoryItem> items;
		int selectedPosition = -1;

		public CategoryAdapter(Context context) {
			this.context = context;
			labels = new ArrayList<String>();
			items = new ArrayList<CategoryItem>();
		}

		public void clearItems() {
			labels.clear();
			items.clear();
		}

		public void setItems(ArrayList<CategoryItem> categories) {
			labels.clear();
			for (int i = 0; i < categories.size(); ++i) {
				labels.add(categories.get(i).name);
			}
			items.clear();
			for (int i = 0; i < categories.size(); ++i) {
				items.add(categories.get(i));
			}
		}

		/**
		 * Returns a fresh copy of the stored entry, so callers cannot change it, or null at or
		 * past the end of the list.
		 */
		public CategoryItem getItemAt(int index) {
			if (index < items.size()) {
				return new CategoryItem(items.get(index).kind, items.get(index).marketId, items.get(index).categoryId, items.get(index).name, items.get(index).flag);
			}
			return null;
		}

		public void setSelectedPosition(int pos) {
			selectedPosition = pos;
		}

		public String getSelectedText() {
			if (selectedPosition >= 0 && selectedPosition < labels.size()) {
				return labels.get(selectedPosition);
			}
			return "";
		}

		public void setGravity2(int gravity) {
		}

		@Override
		public int getCount() {
			return labels.size();
		}

		@Override
		public Object getItem(int pos) {
			return pos;
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Rows are recycled, so the highlight, text colour and arrow are reset on every call
		 * instead of only when a row is created.
		 */
		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			CategoryRowView row;
			if (convertView == null) {
				row = new CategoryRowView(context);
			} else {
				row = (CategoryRowView) convertView;
			}
			if (selectedPosition == pos) {
				row.highlight.selected = true;
				// Giving the RelativeLayout a background, even a transparent one, clears the
				// skip-draw state it starts with, so HighlightView.onDraw is called.
				row.highlight.setBackgroundColor(0);
				row.highlight.invalidate();
				row.nameText.setTextColor(Color.BLACK);
			} else {
				row.highlight.selected = false;
				row.highlight.invalidate();
				row.nameText.setTextColor(Color.WHITE);
			}

			// The arrow marks rows that open a sub-list: top-level concept or Taimex rows when
			// Taimex is not in one-level mode.
			if (drillState == 0 && (selectedTab == tabIndexConcept || selectedTab == tabIndexTaimex) && !taimexOneLevel) {
				row.arrowText.setVisibility(View.VISIBLE);
			} else {
				row.arrowText.setVisibility(View.INVISIBLE);
			}
			if (pos < labels.size()) {
				row.nameText.setText(labels.get(pos));
			}
			return row;
		}
	}

	/**
	 * Row layout: a highlight behind a left-padded name, with an arrow on the right. Its sizes are
	 * taken from itemWidth and itemHeight when the row is built.
	 */
	private class CategoryRowView extends RelativeLayout {
		public HighlightView highlight;
		public TextView nameText = null;
		public TextView arrowText = null;

		public CategoryRowView(Context context) {
			super(context);
			highlight = new HighlightView(context);
			RelativeLayout.LayoutParams hParams = new RelativeLayout.LayoutParams(itemWidth - 20, itemHeight - 4);
			hParams.topMargin = 2;
			hParams.addRule(CENTER_IN_PARENT);
			addView(highlight, hParams);

			nameText = new TextView(context);
			nameText.setWidth(itemWidth - 20);
			nameText.setTextColor(Color.WHITE);
			nameText.setTextSize(textSizeUnit, itemTextSize);
			nameText.setGravity(Gravity.CENTER_VERTICAL);
			nameText.setPadding(10, 0, 0, 0);

			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(itemWidth - 20, itemHeight);
			textParams.addRule(CENTER_HORIZONTAL);
			addView(nameText, textParams);

			arrowText = new TextView(context);
			arrowText.setTextColor(Color.WHITE);
			arrowText.setText("》");
			arrowText.setTextSize(textSizeUnit, itemTextSize);

			RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			arrowParams.addRule(CENTER_HORIZONTAL);
			arrowParams.addRule(ALIGN_PARENT_RIGHT);
			arrowParams.topMargin = 3;
			arrowParams.rightMargin = 10;
			arrowText.setVisibility(View.INVISIBLE);
			addView(arrowText, arrowParams);
		}
	}

	/**
	 * Paints a rounded outline and a gradient fill only while selected is true. The rectangles and
	 * the shader are created at the first selected draw from the size at that moment, and are
	 * reused afterwards.
	 */
	private class HighlightView extends RelativeLayout {
		public boolean selected = false;
		Paint paint = null;
		Shader gradient = null;
		RectF outerRect = null;
		RectF innerRect = null;
		int[] gradientColors = {
				0xff00ffff, 0xff40e0d0, 0xff00ffff
		};

		public HighlightView(Context context) {
			super(context);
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
				if (outerRect == null) {
					outerRect = new RectF(0, 0, getWidth(), getHeight());
				}
				canvas.drawRoundRect(outerRect, 10, 10, paint);
				paint.setStyle(Paint.Style.FILL);
				if (gradient == null) {
					gradient = new LinearGradient(0, 0, 0, getHeight() - 2,
							gradientColors, null, Shader.TileMode.CLAMP);
				}
				paint.setShader(gradient);
				if (innerRect == null) {
					innerRect = new RectF(2, 2, getWidth() - 2, getHeight() - 2);
				}
				canvas.drawRoundRect(innerRect, 10, 10, paint);
			}
			super.onDraw(canvas);
		}
	}
}
