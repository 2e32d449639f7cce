/*
 * Shows one news item on the detail side of a NewsWealthView pager, with a section menu built from
 * the stock category plus an inserted warning section. Init reads the saved section and text size
 * from shared preferences, then takes the section, item and keep flag from the page parameters. It
 * then sets the navigator title and home buttons and builds the pager. The chosen menu slot
 * decides the feed: the inserted slot gets the warning feed, and any other slot maps back to the
 * category's own index. Keys step the text size between two bounds, and each change is written
 * back to the same preferences.
 */
package com.syronex.ui.newswealth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.syronex.config.MenuConfig;
import com.syronex.kernel.serviceapi.NS_API_GET_CATEGORY_ELEMENTS;
import com.syronex.kernel.serviceapi.NS_API_GET_CATEGORY_INFO;
import com.syronex.ui.etenwidget.ConfigSetter;
import com.syronex.ui.etenwidget.ListDataSource;
import com.syronex.ui.etenwidget.ViewClickListener;
import com.syronex.ui.stockpage.BaseStockPage;

public class NewsDetail extends BaseStockPage {
    /**
     * Text size levels run from minTextSize to maxTextSize inclusive, and the key handlers stop at
     * each end.
     */
    static int maxTextSize = NewsTextSize.maxLevel;
    static int minTextSize = 0;
    private String prefsName = "NewsFinance";
    private SelectionHolder selection = new SelectionHolder();
    private NewsItem newsItem;
    private NewsWealthView pager = null;
    private NS_API_GET_CATEGORY_INFO categoryInfo = null;
    /**
     * Menu slot where the warning section was inserted, or -1 when the category had no elements
     * and nothing was inserted.
     */
    private byte insertedIndex = -1;
    private int sectionIndex = -1;
    /**
     * Set when the page parameters carry colorKind 1001; leaving the detail then stores the item's
     * list index as sectionIndex.
     */
    private boolean keepSection = false;
    private int textSize = 5;
    /**
     * what 0 and 1 (the list loaded or refreshed) swipe the board to its detail side, on the item
     * shown. what 2 stores the chosen section and persists it.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void dispatchMessage(Message m) {
            switch (m.what) {
                case 0:
                    if (pager.contentView.board.stockView.getVisibility() == View.VISIBLE) {
                        pager.contentView.board.scrollToSide(true);
                    }
                    break;
                case 1:
                    if (pager.contentView.board.stockView.getVisibility() == View.VISIBLE) {
                        pager.contentView.board.scrollToSide(true);
                    }
                    break;
                case 2:
                    // dispatchBack writes textSize as well, so both values stay together in the
                    // preferences.
                    sectionIndex = m.arg1;
                    dispatchBack();
                    break;
            }
        }
    };

    @Override
    protected void onStockPageInit(int arg0) {
        hidePage();

        // Preferences are read first because the pager build later uses textSize and sectionIndex.
        getStart2();

        if (getPageParams() == null) {
            selection.section = 0;
            newsItem = null;
        } else {
            // columnIndex is cast to byte and names a menu slot counted after the warning
            // insertion.
            selection.section = (byte) getPageParams().columnIndex;
            if (getPageParams().colorKind == 1001) {
                keepSection = true;
            }
            newsItem = (NewsItem) getPageParams().payload;
        }

        byte categoryId = NewsCategories.getCategoryId("stock");
        categoryInfo = NewsCategories.getCategoryInfo(categoryId);

        // a warning-news section is inserted as the second element
        if (categoryInfo.elements != null && categoryInfo.elements.size() > 0) {
            // The insertion happens before onExit looks up the title by selection.section, so slot
            // numbers include the warning slot. Example: elements A, B, C become A, warning, B, C.
            insertedIndex = 1;
            NS_API_GET_CATEGORY_ELEMENTS warnCategory = new NS_API_GET_CATEGORY_ELEMENTS();
            warnCategory.name = "警示新聞";

            categoryInfo.elements.add(insertedIndex, warnCategory);
        }

        // Order matters: onExit sets up the navigator that the pager build later uses to toggle
        // tools 17 and 18.
        onExit();
        getStyleType();

        getSelectedIndex2();
    }

    private void onExit() {
        // Setup navigator
        ConfigSetter setter = getStockView();
        if (setter == null) return;

        if (categoryInfo.elements != null && categoryInfo.elements.size() > 0) {
            String menuName = categoryInfo.elements.get(selection.section).name;
            setter.setItem(new ConfigSetter.ItemInfo(1, menuName, false));
        } else
            setter.setItem(new ConfigSetter.ItemInfo(1, "金融快報", false));
        setter.setSlot17State(true);
        setter.setSlot18State(true);
        setter.setDraggable(false);
    }

    private void getStyleType() {
        ListDataSource selector = getSelector();
        if (selector == null) return;

        selector.setItems(MenuConfig.getHomeButtons());
        // Highlights the home-menu entry whose button id is 13.
        selector.setMode(MenuConfig.indexOfButton(13));
    }

    private void getSelectedIndex2() {
        // Set data source
        dispatchRefreshDone();

        // Home buttons
        ViewClickListener buttonListener = new ViewClickListener() {

            @Override
            public void onViewClick(View v) {
            }

        };

        renderView(pager, buttonListener);
    }

    private void getStart2() {
        Context context = this.getHostContext();
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Defaults of 0 and 5 apply when nothing has been saved yet.
        sectionIndex = prefs.getInt("SectionIndex", 0);
        textSize = prefs.getInt("TextSize", 5);
    }

    private void dispatchBack() {
        Context context = this.getHostContext();
        if (context == null) return;

        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        editor.putInt("SectionIndex", sectionIndex);
        editor.putInt("TextSize", textSize);
        editor.commit();
    }

    private void dispatchRefreshDone() {
        if (pager != null)
            pager = null;

        // Maps the menu slot to the category's own element index. Example with insertedIndex 1:
        // slot 0 gives index 0, and slot 3 gives index 2 with pager byte 3 (index plus 1). Slot 1
        // builds the warning pager instead. With no insertion, the slot equals the index.
        if (selection.section != insertedIndex) {
            int categoryIndex = 0;
            if (insertedIndex < 0) {
                categoryIndex = selection.section;
            } else if (selection.section > insertedIndex) {
                categoryIndex = selection.section - 1;
            }
            pager = new NewsWealthView(getPageContext(), "stock", true, false, (byte) (categoryIndex + 1));
            pager.onNewsRefresh();
            pager.setApFrameHandler(messageHandler);
            pager.pendingMenuIndex = categoryIndex;
            pager.selectMenu(categoryIndex);
            pager.contentView.board.stockView.resizeViews(getPageViewWidth(), getPageViewHeight());
            // The list is hidden and the detail shown at once, bound to the passed item, which is
            // null when there were no page parameters.
            pager.contentView.board.newsView.setVisibility(View.GONE);
            pager.contentView.board.bindNews(newsItem);
            pager.contentView.board.stockView.setTextSizeLevel(textSize, true);
            pager.contentView.board.stockView.setVisibility(View.VISIBLE);
            pager.contentView.board.newsView.setScrollTarget(NewsDetail.this.sectionIndex);
        } else {
            pager = new NewsWealthView(getPageContext(), "warning", true, false, (byte) 0);
            pager.onNewsRefresh();
            pager.setApFrameHandler(messageHandler);
            pager.pendingMenuIndex = 0;
            pager.selectMenu(0);
            pager.contentView.board.stockView.resizeViews(getPageViewWidth(), getPageViewHeight());
            pager.contentView.board.newsView.setVisibility(View.GONE);
            pager.contentView.board.bindNews(newsItem);
            pager.contentView.board.stockView.setTextSizeLevel(textSize, true);
            pager.contentView.board.stockView.setVisibility(View.VISIBLE);
            pager.contentView.board.newsView.setScrollTarget(NewsDetail.this.sectionIndex);
        }

        // Persists and applies the text size and sets the tool states for the starting level.
        dispatchSearch();
    }

    @Override
    protected boolean isNavigable() {
        // When the detail side is hidden, the base class decides.
        if (pager.contentView.board.stockView.getVisibility() != View.VISIBLE)
            return super.isNavigable();

        if (pager.contentView.board.stockView.webOpen) {
            pager.contentView.board.stockView.showContentView();
            return false;
        }

        if (keepSection) {
            // Stores where the item sits in the list so the next visit can scroll to it.
            sectionIndex = pager.contentView.board.findIndex(newsItem);
            dispatchBack();
        }

        return true;
    }

    @Override
    protected void onKeyEnter() {
        // Example: at maxTextSize the key does nothing; one step below, it raises the level, and
        // dispatchSearch then disables tool 17.
        if (textSize >= maxTextSize) return;

        textSize++;
        dispatchSearch();
    }

    @Override
    protected void onKeyBack() {
        // At 0 the key does nothing; from 1 it steps to 0, and tool 18 turns off.
        if (textSize <= minTextSize) return;

        textSize--;
        dispatchSearch();
    }

    private void dispatchSearch() {
        // Saving on every change keeps the level after the page is left.
        dispatchBack();
        pager.contentView.board.stockView.setTextSizeLevel(textSize, true);

        // Tool 17 stays usable only below the maximum, and tool 18 only above the minimum.
        setToolEnabled(17, textSize < maxTextSize);
        setToolEnabled(18, textSize > minTextSize);
    }

    private void setToolEnabled(int toolId, boolean enabled) {
        ConfigSetter setter = getStockView();
        if (setter == null) return;
        setter.setItemEnabled(toolId, enabled);
    }

    @Override
    protected void onPageTeardown() {
    }

    @Override
    protected void onPageShown() {

    }

    @Override
    protected void onPageHidden() {

    }

    @Override
    protected void onItemChanged(ConfigSetter.ItemInfo item) {

    }

    @Override
    protected boolean onSelectionChanged(int column, ListDataSource.RecordInfo row) {
        return false;
    }

    private class SelectionHolder {
        public byte section = 0;
    }

}
