/*
 * Wraps one NewsScrollView, board, in a vertical layout and forwards nearly every call to it,
 * often under a different method name, such as showTitles to setNewsItems and setScrollPosition to
 * onSeqChanged. The constructor flags go straight to the board, and setDisplayFlags passes new
 * values later through setScrollRight. titleMenuHandler is only stored here.
 */
package com.syronex.ui.newswealth;

import android.content.Context;
import android.os.Handler;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class NewsWealthPanel extends LinearLayout {
    public NewsScrollView board;

    public NewsWealthPanel(Context context, boolean hasTopicsUi, boolean keywordReplacesTopics) {
        super(context);
        this.setOrientation(LinearLayout.VERTICAL);

        board = new NewsScrollView(context, hasTopicsUi, keywordReplacesTopics);
        addView(board);
    }

    public void setCallback(NewsListener callback) {
    	board.setCallback(callback);
    }

    public void setNewsHandler(NewsHandler callback) {
    	board.setNewsHandler(callback);
    }

    public void setTitle(String text) {
    }

	/**
	 * Applies w and h both as the board's layout params and through setPanelSize.
	 */
	public void setSize(int w, int h) {
		this.board.setLayoutParams (new LinearLayout.LayoutParams(w, h));
		this.board.setPanelSize(w, h);
	}

	public void setDisplayFlags(boolean hasTopicsUi, boolean keywordReplacesTopics) {
		this.board.setScrollRight(hasTopicsUi, keywordReplacesTopics);
	}

	/**
	 * Returns whatever board.setScrollPosition gives for pos.
	 */
	public NewsPointQueue getTopic(int pos) {
		return this.board.setScrollPosition(pos);
	}

	public NewsItem getItem(int pos) {
		return this.board.getNewsAt(pos);
	}

	public void setTopics(NewsPointQueue[] topics) {
		this.board.onQueueUpdated(topics);
	}

	public int showTitles(ArrayList<NewsItem> list) {
		return this.board.setNewsItems(list);
	}

	public void setScrollPosition(int pos) {
		this.board.onSeqChanged(pos);
	}

    public void refreshItem(NewsItem item) {
		this.board.bindNews(item);
	}

    public void updateItem(NewsItem item) {
		this.board.updateNews(item);
	}

    public void setFilter(NewsPosition tabPos){
    	this.board.onPositionState(tabPos);
	}

    public void setWidth(int w){
		boolean b = NewsHandler.autoRefresh;
    }

	Handler titleMenuHandler;
	public void setSelectedTitleMenuHandler(Handler callback) {
		this.titleMenuHandler = callback;
	}
}
