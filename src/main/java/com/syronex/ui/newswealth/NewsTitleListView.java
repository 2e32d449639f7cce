/*
 * Shows a scrolling list of news titles, building a NewsTitleRow.TitleAdapter from each list given
 * to showNewsTitles. When scrolling stops, it may ask newsHandler for more titles of the category
 * chosen by selectTopic, request missing titles for visible rows, and step the selection by one
 * row. A click goes to the NewsListener, then the NewsClickListener, then clickHandler as an empty
 * Message. newsHandler must be set before selectTopic, which dereferences it.
 */
package com.syronex.ui.newswealth;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class NewsTitleListView extends ListView {
    private Context context = null;
    /**
     * Passed only to adapters built later, so a change shows on the next showNewsTitles call.
     */
    public int textSize = 5;           // 5 = default text size
    public boolean showSubtitle = true;
    public NewsListener clickCallback = null;
    public int selectedPosition;
    public NewsClickListener clickListener = null;

    public NewsHandler newsHandler = null;

    private NewsTitleRow.TitleAdapter adapter = null;
    /**
     * Receives one empty Message per click; setClickHandler replaces this default.
     */
    Handler clickHandler = new Handler();
    private boolean darkTheme = false;

    private int readPosition = 0;
    private int scrollTarget = -1;
    /**
     * Set while showNewsTitles installs a new adapter so scrollToNextRow does nothing until the
     * scroll target is applied.
     */
    private boolean suppressScroll = false;

    public NewsTitleListView(Context context, boolean darkTheme) {
        super(context);
        this.context = context;
        this.darkTheme = darkTheme;
        setOnItemClickListener(itemClickListener);
        setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    loadMoreIfNeeded();
                    scrollToNextRow();
                }
            }
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });
        setScrollbarFadingEnabled(false);
    }

    public void setCallback(NewsListener listener) {
        this.clickCallback = listener;
    }

    public void setNewsHandler(NewsHandler handler) {
        this.newsHandler = handler;
    }

    private NewsPointQueue currentCategory = null;
    private int requestedPosition = -1;

    public void selectTopic(int position) {
        requestedPosition = position;
        currentCategory = newsHandler.getNewsMenu(requestedPosition);
        // getNewsMenu runs for any position; the second lookup and setHisNewsCount run only for a
        // real position while newsHandler.keyword is null.
        if ((requestedPosition != -1) && newsHandler.keyword == null) {
            currentCategory = newsHandler.getNewsMenu(requestedPosition);
            newsHandler.setHisNewsCount();
        }
    }

    /**
     * Despite its name, fullyVisible becomes true when the first child's visible rect is shorter
     * than the child, that is, when it is clipped. Only an unclipped first child away from the top
     * moves the selection to the first visible position plus one.
     */
    private void scrollToNextRow() {
        if (true == suppressScroll)
            return;

        int maxVisible = getFirstVisiblePosition();

        // If we are already at top, do nothing
        if (maxVisible == 0)
            return;

        View childView = getChildAt (0);

        boolean fullyVisible = false;
        if (childView != null) {
            Rect visiblePart = new Rect();
            childView.getLocalVisibleRect(visiblePart);
            if (visiblePart.height() < childView.getHeight())
                fullyVisible = true;
        }

        // Move on by one row unless that child is clipped
        if (!fullyVisible) {
            scrollTarget = (short)(maxVisible + 1);
            setSelection(scrollTarget);
        }
    }

    private void loadMoreIfNeeded() {
        if (null == adapter)  // null pointer guard
            return;

        int lastVisiblePosition = this.getLastVisiblePosition();
        // With 50 rows and last visible 45, this gives 6, so more titles are loaded; with last
        // visible 30 it gives 21 and nothing happens.
        int remaining = adapter.getCount() - lastVisiblePosition + 1;

        if (remaining < 10) {
            // Load more titles
            loadTopicTitles();
            fetchMissingTitles();
        }
    }

    /**
     * Always records position and returns the item or null. Only an unread item (isRead 0)
     * changes: it is set to 1, its on-screen row is recoloured, and clickCallback is told.
     */
    public NewsItem markItemRead(int position) {
        NewsItem item;
        readPosition = position;
        item = getNewsItem(position);
        if (item != null && item.data.isRead == 0) {

            // Mark as read
            item.data.isRead = 1;

            // Refresh view
            NewsTitleRow row = this.getRowAt(position);
            if (row != null)
                row.setColor(item);

            // Notify the callback
            if (clickCallback != null)
                clickCallback.setReadStatus(item);
        }
        return item;
    }

    /**
     * Returns null instead of throwing; index errors go to NewsLog.getTextId and any other
     * exception, such as a failed cast, is dropped.
     */
    public NewsItem getNewsItem(int pos) {
        NewsItem item = null;
        try {
            item = (NewsItem)this.getItemAtPosition(pos);
        } catch (IndexOutOfBoundsException e) {
            NewsLog.getTextId("getNewsItem(" + pos + "):IndexOutOfBoundsException=" + e);
        } catch (Exception e) {
            ;
        }
        return item;
    }

    public void setScrollTarget(int position) {
        scrollTarget = position;
    }

    public void applyScrollTarget() {
        if (adapter == null || adapter.getCount() == 0)
            scrollTarget = -1;
        else
            this.setSelection(scrollTarget);
    }

    /**
     * Does nothing until selectTopic sets a category; a category whose kind is 4 is never
     * re-requested.
     */
    private void loadTopicTitles() {
        if (currentCategory != null) {
            if (4 != currentCategory.kind)
                newsHandler.onMenuSelected(currentCategory);
        }
    }

    /**
     * Each call drops the old adapter and builds a new one, so rows pick up the current textSize,
     * showSubtitle and theme. A null list installs a null adapter, emptying the view, and returns
     * 0.
     */
    public int showNewsTitles(ArrayList<NewsItem> list) {
        if (adapter != null) {
            adapter = null;
        }

        int numTitles = 0;

        if (list != null) {
            adapter = new NewsTitleRow.TitleAdapter(context, list, textSize, showSubtitle, this.darkTheme);
            suppressScroll = true;
            setAdapter(adapter);
            numTitles = list.size();
        } else
            setAdapter(adapter);


        applyScrollTarget();
        suppressScroll = false;


        NewsLog.getTextId("NewsTitleListView.showNewsTitles()=" + numTitles);
        return numTitles;
    }

    /**
     * Turns an adapter position into a child index; off-screen rows give null, which callers
     * check.
     */
    private NewsTitleRow getRowAt(int position) {
        return (NewsTitleRow)getChildAt(position - getFirstVisiblePosition());
    }

    public void updateRow(int position, NewsItem newData) {
        NewsTitleRow row = getRowAt(position);
        if (row != null)
            row.bindItem(newData);
    }

    /**
     * Walks only the visible children, reading each item by absolute position, and hands items
     * whose title is null or empty and whose serials value is non-zero to
     * NewsHandler.requestNewsTitle.
     */
    public void fetchMissingTitles() {
        ListAdapter adapter = getAdapter();
        int position = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); ++i) {
            NewsItem item = (NewsItem)adapter.getItem(position + i);
            if ((item.data.title == null ||
                 item.data.title.equalsIgnoreCase("")) &&
                 0 != item.data.serials)
                NewsHandler.requestNewsTitle(item);
        }
    }

    /**
     * With a NewsListener set, passes it the position and the first visible position, then calls
     * clickListener. Any exception there, an unset clickListener included, is printed, so the
     * Message is still sent on every click.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)    {
                    NewsLog.getStringId("NewsTitleListView.onItemClick(" + position + ")");
                    selectedPosition = position;

                    // if handler is set, display _this_ clicked item
                    if (clickCallback != null) {
                        int offset = parent.getFirstVisiblePosition();
                        clickCallback.selectTitle2(position, offset);
                        try {
                            // Perform action on click
                            clickListener.onItemClicked();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                    Message m = new Message();
                    clickHandler.sendMessage(m);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };

    public void setClickHandler(Handler clickHandler) {
        this.clickHandler = clickHandler;
	}

    public void setNewsClickCallback(NewsClickListener l) {
        this.clickListener = l;
	}


}
