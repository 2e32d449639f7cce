/*
 * Builds a category picker panel: a two-tab strip, a header line and a list, all sized from the
 * screen's pixel dimensions. The first tab lists main categories fetched from IntlStockAPI and,
 * for entries whose listFlag is false, replaces the list with that category's sub categories. The
 * second tab lists the names in tabTitles. selectTab reloads the data and sets tab backgrounds,
 * header text and list contents, and both tab clicks and drill-down clicks go through it. Clicking
 * an entry that does not drill down posts a Message to the handler given to setSelectedHandler;
 * its what is the tab index and its obj is the CategoryItem.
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
 * Children are placed by top and left margins rather than layout rules, so every size they use
 * must be computed before the first child is added.
 */
public class CnGroupNames extends RelativeLayout {
    /**
     * Shared by every instance and read each time the second tab loads, so changing an entry takes
     * effect on the next selectTab for that tab; each entry's index becomes its item's categoryId.
     */
    public static String[] tabTitles = {"陸股自選一","陸股自選二"};
    /**
     * The tab count follows this array's length: tab width is totalWidth divided by it, and index
     * 0 and the last index get the shapes with rounded outer corners.
     */
    private String[] tabLabels = { "分類","自選" };
    private Context context = null;
    private RelativeLayout tabContainer;
    private TabButton tabButtons[];
    /**
     * Each state has three shapes: the first tab rounds its left corners with radius 6, the last
     * tab its right corners, middle tabs none; selected and normal differ only in their gradient
     * colors.
     */
    private ShapeDrawable selectedFirstBackground = null;
	private ShapeDrawable normalFirstBackground = null;
    private ShapeDrawable selectedLastBackground = null;
	private ShapeDrawable normalLastBackground = null;
    private ShapeDrawable selectedMiddleBackground = null;
	private ShapeDrawable normalMiddleBackground = null;
    private TextView headerText = null;
    /**
     * Sizes from ScreenScaleManager are applied as raw pixels through this unit.
     */
    private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
    private int tabTextSize = (int)ScreenScaleManager.getInstance().getTextSize(20);
    private int headerTextSize = (int)ScreenScaleManager.getInstance().getTextSize(20);
    private int itemTextSize = (int)ScreenScaleManager.getInstance().getTextSize(20);
    private ListView listView = null;
    private CategoryListAdapter adapter;
    /**
     * Pixel sizes, -1 until the constructor fills them from the display metrics.
     */
    private int totalWidth = -1;
    private int totalHeight = -1;
    private int tabHeight = -1;
    private int headerHeight = -1;
    /**
     * Index of the highlighted tab; initViews draws tab 0 as selected because this starts at 0.
     */
    private int selectedTab = 0;
    /**
     * Row to highlight, -1 for none; getView compares each position with it.
     */
    private int selectedItemIndex = -1;
    // 0 while main categories are listed, 1 while sub categories are listed
    private int itemLevel = 0;
    /**
     * Receives clicks on entries that do not drill down; while it is null, such clicks do nothing.
     */
    private Handler handler = null;
    /**
     * Rows of the current tab at level 0, rebuilt by loadMainCategories on every selectTab call.
     */
    private ArrayList<CategoryItem> mainItems = new ArrayList<CategoryItem>();
    /**
     * Sub categories of selectedCategory, filled only by loadSubCategories.
     */
    private ArrayList<CategoryItem> subItems = new ArrayList<CategoryItem>();
    /**
     * Item passed to the last selectTab call; loadSubCategories reads its keys and name.
     */
    private CategoryItem selectedCategory = null;

    /**
     * Sizes are derived before initViews because every child uses them. On a 1080 by 1920 screen
     * the width is 1080*0.8*0.95 = 820 and the height 1920*0.8*0.7 = 1075, and a text size of 20
     * gives tab and header heights of 30.
     */
    public CnGroupNames(Context context) {
        super(context);

        this.context = context;

        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();

        totalWidth = (int)(dm.widthPixels*0.8*0.95);
        totalHeight = (int)(dm.heightPixels*0.8*0.7);
        tabHeight = (int)(tabTextSize*1.5);
        headerHeight = (int)(headerTextSize*1.5);

        // Semi-transparent vertical gradient with rounded corners behind the whole panel.
        int[] colors = new int[] { 0xc88c9e9f, 0xc8000000 };
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        drawable.setCornerRadius(6);
        drawable.setStroke(1, 0xff444444);
        setBackgroundDrawable(drawable);

        initViews();
    }

    /**
     * Creates the tabs, header and list and stacks them by margins: tabs at the top, the header at
     * tabHeight, the list at tabHeight + headerHeight. The null checks create only children that
     * do not exist yet.
     */
    private void initViews() {
        if (tabContainer == null)
            tabContainer = new RelativeLayout(context);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.totalWidth,this.tabHeight);
        addView(tabContainer,params);

        if (tabButtons == null)
            tabButtons = new TabButton[tabLabels.length];

        // Each tab background is a vertical gradient over the tab height; the selected shapes use
        // a different color pair from the normal ones.
        selectedMiddleBackground = new ShapeDrawable(new RoundRectShape(new float[]{0, 0, 0, 0, 0, 0, 0, 0}, null, null));
        selectedMiddleBackground.getPaint().setShader(new LinearGradient(0, 0, 0, tabHeight, new int[]{0xff646464, 0xff000000}, null, Shader.TileMode.CLAMP));
        normalMiddleBackground = new ShapeDrawable(new RoundRectShape(new float[]{0, 0, 0, 0, 0, 0, 0, 0}, null, null));
        normalMiddleBackground.getPaint().setShader(new LinearGradient(0, 0, 0, tabHeight, new int[]{0xff828282, 0xff383838}, null, Shader.TileMode.CLAMP));

        selectedFirstBackground = new ShapeDrawable(new RoundRectShape(new float[]{6, 6, 0, 0, 0, 0, 6, 6}, null, null));
        selectedFirstBackground.getPaint().setShader(new LinearGradient(0, 0, 0, tabHeight, new int[]{0xff646464, 0xff000000}, null, Shader.TileMode.CLAMP));
			normalFirstBackground = new ShapeDrawable(new RoundRectShape(new float[]{6, 6, 0, 0, 0, 0, 6, 6}, null, null));
			normalFirstBackground.getPaint().setShader(new LinearGradient(0, 0, 0, tabHeight, new int[]{0xff828282, 0xff383838}, null, Shader.TileMode.CLAMP));

        selectedLastBackground = new ShapeDrawable(new RoundRectShape(new float[]{0, 0, 6, 6, 6, 6, 0, 0}, null, null));
        selectedLastBackground.getPaint().setShader(new LinearGradient(0, 0, 0, tabHeight, new int[]{0xff646464, 0xff000000}, null, Shader.TileMode.CLAMP));
			normalLastBackground = new ShapeDrawable(new RoundRectShape(new float[]{0, 0, 6, 6, 6, 6, 0, 0}, null, null));
			normalLastBackground.getPaint().setShader(new LinearGradient(0, 0, 0, tabHeight, new int[]{0xff828282, 0xff383838}, null, Shader.TileMode.CLAMP));

        // Integer division: with totalWidth 821 and two tabs, each tab is 410 wide with leftMargin
        // 0 and 410, so one pixel at the right stays uncovered.
        int tabWidth = totalWidth/tabLabels.length;
        for (int i=0; i<tabLabels.length; i++) {
            tabButtons[i] = new TabButton(context);
            tabButtons[i].setTextSize(textSizeUnit,tabTextSize);
            tabButtons[i].setText(tabLabels[i]);
            tabButtons[i].setGravity(Gravity.CENTER);
            tabButtons[i].setHeight(tabHeight);
            tabButtons[i].setWidth(tabWidth);
            tabButtons[i].setTextColor(Color.WHITE);
            if (i==0)
				tabButtons[0].setBackgroundDrawable(normalFirstBackground);
            // Same choice as in selectTab: the selected tab gets the selected shape for its
            // position, every other tab the normal shape for its position.
            if (i==selectedTab) {
                if (selectedTab == 0)
                    tabButtons[selectedTab].setBackgroundDrawable(selectedFirstBackground);
                else if (selectedTab == tabLabels.length-1)
                    tabButtons[selectedTab].setBackgroundDrawable(selectedLastBackground);
                else
                    tabButtons[selectedTab].setBackgroundDrawable(selectedMiddleBackground);
            } else if (i==0)
				tabButtons[i].setBackgroundDrawable(normalFirstBackground);
			else if (i==tabLabels.length-1)
				tabButtons[i].setBackgroundDrawable(normalLastBackground);
			else
				tabButtons[i].setBackgroundDrawable(normalMiddleBackground);

            RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(tabWidth,tabHeight);
            params1.leftMargin = tabWidth*i;
            tabContainer.addView(tabButtons[i],params1);

            // tabClickListener identifies the tab by comparing the clicked view with each button.
            tabButtons[i].setOnClickListener(tabClickListener);
        }

        int[] headerColors = new int[] { 0xff4d4d4d, 0xff0c0c0c };
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, headerColors);
        drawable.setCornerRadius(0);
        drawable.setStroke(2, 0xff737475);

        if (headerText == null)
            headerText = new TextView(context);


        headerText.setPadding(10, 0, 0, 0);
        headerText.setTextSize(textSizeUnit,headerTextSize);
        headerText.setHeight(headerHeight);
        headerText.setWidth(totalWidth);
        headerText.setGravity(Gravity.CENTER_VERTICAL);
        headerText.setTextColor(Color.WHITE);
        headerText.setBackgroundDrawable(drawable);

        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(this.totalWidth,this.headerHeight);
        // The header sits directly below the tab strip.
        params2.topMargin = tabHeight;
        addView(headerText,params2);

        if (listView == null)
            listView = new ListView(context);
        if (adapter == null)
            adapter = new CategoryListAdapter(this.context);

        listView.setAdapter(adapter);

        listView.setDivider(new ColorDrawable(Color.GRAY));
        listView.setDividerHeight(1);

        // A cache color hint of 0 keeps rows transparent over the gradient background while
        // scrolling, and the scrollbar stays visible instead of fading.
        listView.setCacheColorHint(0);
        listView.setScrollbarFadingEnabled(false);
        listView.setSelected(false);
        listView.setFadingEdgeLength(0);

        // The list is totalHeight - headerHeight tall and starts below tabs and header, so it ends
        // tabHeight + totalHeight from the top; with the example sizes that is 30 + 1075 = 1105.
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(this.totalWidth,-this.headerHeight+this.totalHeight);
        params3.topMargin = tabHeight+headerHeight;
        addView(listView,params3);

        // Row clicks either drill down or post a Message. Positions are checked against mainItems
        // or subItems, the lists the adapter was last filled from.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedTab == 0) {
                    if (itemLevel == 0) {
                        if (position < mainItems.size()) {
                            // listFlag false marks a main category that has sub categories:
                            // selectTab reloads with it and switches the list to level 1. Any
                            // other main entry is posted as it is.
                            if (mainItems.get(position).listFlag == false) {
                                selectTab(selectedTab, mainItems.get(position));
                            } else {
                                if (handler != null) {
                                    Message msg = Message.obtain();
                                    // what carries the tab index, so the receiver can tell main
                                    // categories apart from the second tab's entries.
                                    msg.what = selectedTab;
                                    msg.obj = mainItems.get(position);
                                    handler.sendMessage(msg);
                                }
                            }
                        }
                    } else if (itemLevel == 1) {
                        // At level 1 each row is posted as it is; its fields hold the parent's
                        // keys plus its own name and categoryId.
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
                    // Entries of the second tab never drill down.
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
     * A later call replaces the earlier handler.
     */
    public void setSelectedHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Values of which outside 0..1 leave every tab drawn unselected and the list empty. This
     * method resets itemLevel to 0 unless it loads sub categories.
     */
    public void selectTab(int which, CategoryItem category) {
        // Resets the list state before reloading: no highlighted row and level 0, which
        // loadSubCategories raises to 1.
        selectedTab = which;
        selectedCategory = category;
        selectedItemIndex = -1;
        itemLevel = 0;

        // Repaints every tab background for the new selection, in the same way as initViews.
        for (int i=0; i<tabLabels.length; i++) {
            if (i==selectedTab) {
                if (selectedTab == 0)
                    tabButtons[selectedTab].setBackgroundDrawable(selectedFirstBackground);
                else if (selectedTab == tabLabels.length-1)
                    tabButtons[selectedTab].setBackgroundDrawable(selectedLastBackground);
                else
                    tabButtons[selectedTab].setBackgroundDrawable(selectedMiddleBackground);
            } else if (i==0)
					tabButtons[i].setBackgroundDrawable(normalFirstBackground);
				else if (i==tabLabels.length-1)
					tabButtons[i].setBackgroundDrawable(normalLastBackground);
				else
					tabButtons[i].setBackgroundDrawable(normalMiddleBackground);
        }

        // Main categories are reloaded even when the sub list will be shown, because the header
        // lookup and the index lookup both search mainItems.
        loadMainCategories();

        if (selectedTab == 0) {
            // A null category, or one with an empty name, shows the main list with no row
            // highlighted.
            if (selectedCategory != null && !selectedCategory.name.equals("")) {
                if (selectedTab < tabLabels.length && selectedCategory.listFlag == false) {
                    for (int i = 0; i < mainItems.size(); i++) {
                        // Matches on type, main id and market id, not on name. Sub items copy
                        // these three from their parent, so passing a sub item finds its parent
                        // here and puts the parent's name in the header after " 》".
                        // loadSubCategories then highlights the sub entry with the same name.
                        if (selectedCategory.categoryType == mainItems.get(i).categoryType &&
                                selectedCategory.categoryMainId == mainItems.get(i).categoryMainId &&
                                selectedCategory.marketId == mainItems.get(i).marketId) {
                            String headerTitle = tabLabels[selectedTab] + " 》" + mainItems.get(i).name;
                            headerText.setText(headerTitle);
                            break;
                        }
                    }

                    loadSubCategories();
                } else {
                    // A category with listFlag true is an entry of the main list itself. It is
                    // found by name, and when names repeat the first match wins.
                    if (selectedTab < tabLabels.length) {
                        headerText.setText(tabLabels[selectedTab]);
                    }
                    for (int i = 0; i < mainItems.size(); i++) {
                        if (selectedCategory.name.equals(mainItems.get(i).name)) {
                            selectedItemIndex = i;
                            break;
                        }
                    }

                    // setItems copies the list into the adapter, so a later clear of mainItems
                    // does not empty the visible rows until the next setItems.
                    if (listView != null && adapter != null) {
                        listView.setAdapter(adapter);
                        adapter.setItems(mainItems);
                        adapter.notifyDataSetChanged();
                        listView.setSelection(selectedItemIndex);
                    }
                }
            } else {
                if (selectedTab < tabLabels.length) {
                    headerText.setText(tabLabels[selectedTab]);
                }
                if (listView != null && adapter != null) {
                    listView.setAdapter(adapter);
                    adapter.setItems(mainItems);
                    adapter.notifyDataSetChanged();
                    listView.setSelection(selectedItemIndex);
                }
            }
        } else {
            if (selectedTab < tabLabels.length) {
                headerText.setText(tabLabels[selectedTab]);
            }
            // For the second tab the name lookup highlights the matching tabTitles entry; with no
            // match selectedItemIndex stays -1.
            if (selectedCategory != null) {
                for (int i = 0; i < mainItems.size(); i++) {
                    if (selectedCategory.name.equals(mainItems.get(i).name)) {
                        selectedItemIndex = i;
                        break;
                    }
                }
            }

            if (listView != null && adapter != null) {
                listView.setAdapter(adapter);
                adapter.setItems(mainItems);
                adapter.notifyDataSetChanged();
                listView.setSelection(selectedItemIndex);
            }
        }
    }

    /**
     * Rebuilds mainItems for the current tab: tab 0 from IntlStockAPI, tab 1 from tabTitles; any
     * other index leaves it empty.
     */
    private void loadMainCategories() {
        if (mainItems.size() > 0)
            mainItems.clear();

        if (selectedTab == 0) {
            // The API fills this object in place. Count entries are then read from
            // CategoryMainData, so a Count of 0 gives an empty list.
            INTL_CATEGORY_MAIN_LIST list = new INTL_CATEGORY_MAIN_LIST();
            list.ServiceID = 4;
            IntlStockAPI.GetIntlCategoryMainList(list);
            for (int i=0; i<list.Count; i++) {
                CategoryItem item = new CategoryItem();
                // serviceId is read back from the list after the call, and loadSubCategories sends
                // it again together with the other three keys.
                item.serviceId = list.ServiceID;
                item.categoryType = list.CategoryMainData[i].CategoryType;
                item.categoryMainId = list.CategoryMainData[i].CategoryMainID;
                item.marketId = list.CategoryMainData[i].MarketID;
                item.mainFlag = list.CategoryMainData[i].MainFlag;
                item.name = list.CategoryMainData[i].Name;
                item.listFlag = list.CategoryMainData[i].ListFlag;
                item.categoryId = list.CategoryMainData[i].CategoryID;
                mainItems.add(item);
            }
        } else if (selectedTab == 1) {
            // These items keep the CategoryItem defaults except for name and categoryId, which is
            // the entry's index; the second title gets categoryId 1.
            for (int i=0; i<tabTitles.length; i++) {
                CategoryItem item = new CategoryItem();
                item.name = tabTitles[i];
                item.categoryId = i;
                mainItems.add(item);
            }
        }
    }

    /**
     * Requires a non-null selectedCategory, which selectTab checks before calling. Level 1 is set
     * first, so that getView hides the arrows and row clicks post sub items.
     */
    private void loadSubCategories() {
        itemLevel = 1;
        if (subItems.size() > 0)
            subItems.clear();

        // The query key is the selected item's service, type, main id and market id.
        INTL_CATEGORY_LIST list = new INTL_CATEGORY_LIST();
        list.ServiceID = selectedCategory.serviceId;
        list.CategoryType = selectedCategory.categoryType;
        list.CategoryMainID = selectedCategory.categoryMainId;
        list.MarketID = selectedCategory.marketId;

        IntlStockAPI.GetIntlCategoryList(list);
        for (int i=0; i<list.Count; i++) {
            CategoryItem item = new CategoryItem();
            // Each sub item inherits every key and flag from the selected item and takes only its
            // name and ID from the result. This is what lets selectTab find the parent again from
            // a sub item.
            item.serviceId = selectedCategory.serviceId;
            item.categoryType = selectedCategory.categoryType;
            item.categoryMainId = selectedCategory.categoryMainId;
            item.marketId = selectedCategory.marketId;
            item.mainFlag = selectedCategory.mainFlag;
            item.name = list.CategoryData[i].Name;
            item.listFlag = selectedCategory.listFlag;
            item.categoryId = list.CategoryData[i].ID;
            subItems.add(item);
            // There is no break: if several names match, the last index is highlighted; with no
            // match the index stays -1.
            if (selectedCategory.name.equals(list.CategoryData[i].Name))
                selectedItemIndex = i;
        }

        if (listView != null && adapter != null) {
            listView.setAdapter(adapter);
            adapter.setItems(subItems);
            adapter.notifyDataSetChanged();
            listView.setSelection(selectedItemIndex);
        }
    }

    /**
     * Handles a tab tap. The clicked tab empties the list at once, then selectTab with no category
     * reloads it; every other tab gets its normal background.
     */
    View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int i=0; i<tabButtons.length; i++) {
                if (v==tabButtons[i]) {
                    itemLevel = 0;
                    selectedItemIndex = -1;
                    // The rows are emptied before the data for the new tab is loaded.
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    if (i==0)
                        tabButtons[i].setBackgroundDrawable(selectedFirstBackground);
                    else if (i==tabButtons.length-1)
                        tabButtons[i].setBackgroundDrawable(selectedLastBackground);
                    else
                        tabButtons[i].setBackgroundDrawable(selectedMiddleBackground);
                    selectedTab = i;
                    selectTab(selectedTab, null);
                } else {
                    if (i==0)
							tabButtons[i].setBackgroundDrawable(normalFirstBackground);
						else if (i==tabButtons.length-1)
							tabButtons[i].setBackgroundDrawable(normalLastBackground);
						else
							tabButtons[i].setBackgroundDrawable(normalMiddleBackground);
                }
            }
        }
    };

    /**
     * Tab label that paints an extra vertical line over its text; the Rect and Paint are created
     * on the first draw and reused afterwards.
     */
    protected class TabButton extends androidx.appcompat.widget.AppCompatTextView {
        Rect borderRect = null;
        Paint borderPaint = null;

        public TabButton(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            if (borderRect == null)
                borderRect = new Rect();

            if (borderPaint == null)
                borderPaint = new Paint();

            // separator line on the right edge of the tab
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.DKGRAY);
            borderPaint.setStrokeWidth(1);
            // The line is placed at the right of the visible part, one pixel in so it falls inside
            // the bounds: a fully shown tab 410 wide gets x = 409.
            getLocalVisibleRect(borderRect);
            canvas.drawLine(borderRect.right-1, 0, borderRect.right-1, getHeight(), borderPaint);
        }
    }

    /**
     * Shows a private copy of the rows. The outer fields selectedItemIndex, selectedTab and
     * itemLevel decide the highlight and the arrows, so changes to them show after
     * notifyDataSetChanged.
     */
    private class CategoryListAdapter extends BaseAdapter {
        private List<CategoryItem> items = new ArrayList<CategoryItem>();
        private Context context = null;

        public CategoryListAdapter(Context c) {
            context = c;
        }

        public void setItems(List<CategoryItem> list) {
            items.clear();
            for (int i=0; i<list.size(); i++) {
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
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every view this adapter creates is a ListItemView, so the cast on a recycled view
            // holds.
            ListItemView colorView = null;
            if (convertView==null)
                colorView = new ListItemView(context);
            else
                colorView = (ListItemView)convertView;

            // The highlight state is set on every call because a recycled row keeps its last
            // state.
            if (selectedItemIndex==position) {
                colorView.highlight.selected = true;
                // A ViewGroup skips onDraw until it has a background, so a transparent one lets
                // SelectionHighlight paint its frame.
                colorView.highlight.setBackgroundColor(Color.TRANSPARENT);
                colorView.highlight.invalidate();
                colorView.nameText.setTextColor(Color.BLACK);
            } else {
                colorView.highlight.selected = false;
                colorView.highlight.invalidate();
                colorView.nameText.setTextColor(Color.WHITE);
            }

            // The arrow shows on exactly the rows that drill down when clicked: tab 0, level 0,
            // listFlag false.
            if (position < items.size()) {
            	if (selectedTab == 0) {
	                if (itemLevel == 0 && items.get(position).listFlag==false)
	                    colorView.arrowText.setVisibility(TextView.VISIBLE);
	                else
	                	colorView.arrowText.setVisibility(TextView.INVISIBLE);
                } else
                    colorView.arrowText.setVisibility(TextView.INVISIBLE);

                // shrink the text when the name does not fit the row
                if (measureTextWidth(itemTextSize, items.get(position).name)>(colorView.textWidth-20))
                    colorView.nameText.setTextSize(textSizeUnit,(float)((float)itemTextSize*0.9));
                else
                	colorView.nameText.setTextSize(textSizeUnit,itemTextSize);

                colorView.nameText.setText(items.get(position).name);
            }

            return colorView;
        }
    }

    /**
     * One row: a highlight frame and the name in a column textWidth - 20 wide, centered
     * horizontally, plus the arrow pinned 10 pixels from the right.
     */
    private class ListItemView extends RelativeLayout {
        public SelectionHighlight highlight = null;
        public TextView nameText = null;
        public TextView arrowText = null;
        /**
         * Rows are created after the constructor has set totalWidth and headerHeight. With
         * totalWidth 820 the name column is 790 wide, and each row is as tall as the header.
         */
        public int textWidth = totalWidth-10;
        public int itemHeight = headerHeight;

        public ListItemView(Context context) {
            super(context);

            highlight = new SelectionHighlight(context);
            // The frame is itemHeight - 4 tall and centered, two pixels short of the row at top
            // and bottom.
            LayoutParams params = new LayoutParams(textWidth-20,itemHeight-4);
            params.topMargin = 2;
            params.addRule(CENTER_IN_PARENT);
            addView(highlight,params);

            nameText = new TextView(context);
            nameText.setWidth(textWidth-20);
            nameText.setTextColor(Color.WHITE);
            nameText.setTextSize(textSizeUnit,itemTextSize);
            nameText.setGravity(Gravity.CENTER_VERTICAL);
            nameText.setPadding(10,0,0,0);
            params = new LayoutParams(textWidth-20,itemHeight);
            params.addRule(CENTER_HORIZONTAL);
            addView(nameText,params);

            arrowText = new TextView(context);
            arrowText.setTextColor(Color.WHITE);
            arrowText.setText("》");
            arrowText.setTextSize(textSizeUnit,itemTextSize);

            params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_HORIZONTAL);
            params.addRule(ALIGN_PARENT_RIGHT);
            params.topMargin = 3;
            params.rightMargin = 10;
 
            arrowText.setVisibility(TextView.INVISIBLE);
            addView(arrowText,params);
        }
    }

    /**
     * Draws the frame of the selected row: a rounded outline, then a gradient fill inset by 2
     * pixels. Nothing extra is drawn when it is not selected.
     */
    private class SelectionHighlight extends RelativeLayout {
        public boolean selected = false;

        Paint paint = null;
        Shader gradient = null;
        RectF outerRect = null;
        RectF innerRect = null;

        int[] gradientColors = new int[] { Color.CYAN, 0xff40e0d0, Color.CYAN };

        public SelectionHighlight(Context context) {
            super(context);
        }

        protected void onDraw(Canvas canvas) {
            if (paint == null)
                paint = new Paint();

            paint.setAntiAlias(true);
            if (selected) {
                // rounded border, then gradient fill inside it
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(3);
                paint.setColor(0xff00ced1);
                // The rectangles and the gradient are built from the size at the first selected
                // draw and kept for later draws; they are not rebuilt when the size changes.
                if (outerRect == null)
                    outerRect = new RectF(0, 0, this.getWidth(), this.getHeight());
                canvas.drawRoundRect(outerRect,10, 10, paint);

                paint.setStyle(Paint.Style.FILL);
                if (gradient == null)
                    gradient = new LinearGradient(0,0,0,this.getHeight()-2,gradientColors,null, Shader.TileMode.CLAMP);
                paint.setShader(gradient);
                if (innerRect == null)
                    innerRect = new RectF(2, 2, this.getWidth()-2, this.getHeight()-2);
                canvas.drawRoundRect(innerRect,10, 10, paint);
            }

            super.onDraw(canvas);
        }
    }

    /**
     * Measured text width plus a margin of 15 + fontSize. getView compares it with textWidth - 20:
     * with itemTextSize 20 and totalWidth 820, a name measuring 760 gives 795 > 790, so it is
     * drawn at size 18.
     */
    private float measureTextWidth(float fontSize, String text) {
        float width;

        TextPaint paint = new TextPaint();
        paint.setTextSize(fontSize);
        width = paint.measureText(text);

        return width+15+fontSize;
    }

    /**
     * Plain record for one row. serviceId, categoryType, categoryMainId and marketId are sent to
     * GetIntlCategoryList, and entries of the second tab keep the -1 ids and serviceId 0 shown
     * here.
     */
    public static class CategoryItem {
        public int serviceId = 0;
        public int categoryType = 0;
        public int categoryMainId = -1;
        public int marketId = -1;
        public boolean mainFlag = false;
        public String name = "";
        public boolean listFlag = false;
        public int categoryId = 0;

        public CategoryItem() {}
    }
}
