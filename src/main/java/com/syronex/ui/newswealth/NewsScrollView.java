/*
 * Hosts a title list and a detail view side by side in a horizontal layout, and shows only one at
 * a time: clicking an item reveals the detail view, and closeDetailView brings back the list. It
 * also records which side is current, keeping scrolledRight and an offset of 0 or viewWidth. It
 * uses both on touch release to settle a partial horizontal scroll toward one side. News lists
 * pass through here to both child views.
 */
package com.syronex.ui.newswealth;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class NewsScrollView extends FrameLayout implements NewsClickListener {
	private final long animDuration = 300;
	private final int fastFlingDistance = 30;
	private final int pageDivisor = 3;
	/**
	 * Static, so the last side chosen is shared by every instance.
	 */
	public static boolean scrolledRight;
	public NewsClickListener listener = null;
	public NewsTitleListView newsView = null;
	public NewsDetailView stockView = null;
	static boolean autoScroll = true;
	
	private LinearLayout buildLayout(Context context) {
		// create outer view
		LinearLayout newsLayout = new LinearLayout(context);
		newsLayout.setOrientation(LinearLayout.HORIZONTAL);
		
		// Reads lightTheme and stockMode, so the constructor must set both before it calls this
		// method.
		newsView = new NewsTitleListView(context, lightTheme);
		newsLayout.addView(newsView);
		newsView.setVisibility(View.VISIBLE);
		
		stockView = new NewsDetailView(context, false, stockMode, lightTheme);
		newsLayout.addView(stockView);
		stockView.setVisibility(View.GONE);
		return newsLayout;
	}
	
	public void setCallback(NewsListener callback) {
		newsView.setCallback(callback);
		newsView.setNewsClickCallback(this);
		stockView.setCallback(callback);
	}
	
	public void setNewsHandler(NewsHandler handler) {
		newsView.setNewsHandler(handler);
	}
    
	private int viewWidth = 0;
	private int snapWidth = 0;
    private int scrollOffset = 0;
    private boolean stockMode = true;
    private boolean lightTheme = false;
    
    public ArrayList<NewsItem> newsItems = null;
    
    /**
     * Returns the index of the first item whose serials match; 0 is returned both for an empty
     * list and for no match, so 0 alone does not prove a match.
     */
    public int findIndex(NewsItem item) {
    	if (newsItems == null || newsItems.size() == 0) {
    		return 0;
    	}
    	boolean isFound = false;
    	int i = 0;
    	for (i = 0; i < newsItems.size(); i++) {
    		if (newsItems.get(i).data.serials == item.data.serials) {
    			isFound = true;
    			break;
    		}
    	}
    	if (isFound) {
    		return i;
    	}
    	return 0;
    }
    
    public NewsScrollView(Context context, boolean displayNameIndex, boolean darkTheme) {
    	super(context);
    	stockMode = displayNameIndex;
    	lightTheme = darkTheme;
    	
		// A true darkTheme argument, stored as lightTheme, gets a light grey left-to-right
		// gradient; otherwise the background is black.
		if (true == lightTheme) {
			int colors[] = new int[]{0xfff0f0f0, 0xfffafafa, 0xfff0f0f0};
			setBackgroundDrawable(new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors));
		} else {
			setBackgroundColor(Color.BLACK);
		}
		setHorizontalFadingEdgeEnabled(false);
		
		addView(buildLayout(context));
    }
    
    public void setPanelSize(int width, int height) {
    	viewWidth = width;
    	snapWidth = width/pageDivisor;
    	// With autoRefresh set, only the detail view is resized and the title list keeps its
    	// current layout size.
    	if (NewsHandler.autoRefresh) {
        	stockView.setLayoutParams(new LinearLayout.LayoutParams(
            		width,
            		height));
    	} else {
            newsView.setLayoutParams(new LinearLayout.LayoutParams(
            		width,
            		height));
        	stockView.setLayoutParams(new LinearLayout.LayoutParams(
            		width,
            		height));
    	}
    }
    
    public void onSeqChanged(int menuChanged) {
    	
    }
    
    public void onPositionState(NewsPosition state) {
    	
    }
    
    public void onQueueUpdated(NewsPointQueue[] pointQueue) {
    	
    }
    
    public NewsPointQueue setScrollPosition(int seq) {
    	// Selecting a topic also resets the recorded side to the list side; the method always
    	// returns null.
    	newsView.selectTopic(seq);
    	setScrollRight(false, false);
        return null;
    }
        
    public NewsItem getNewsAt(int index) { 
    	// The item is marked read in the list, loaded into the detail view, and the recorded side
    	// becomes the detail side.
    	final NewsItem item = newsView.markItemRead(index);
		bindNews(item);
		scrollToSide(true);
    	return item;
    }
    
    public int setNewsItems(ArrayList<NewsItem> newsItmes) {
    	newsItems = newsItmes;
    	stockView.setNewsItmes(newsItems);
    	
    	// The detail view gets the new list first and is refreshed only while visible; the return
    	// value comes from the title list.
    	if (stockView.getVisibility() == View.VISIBLE) {
    		stockView.refreshCurrent();
    	}
    	return newsView.showNewsTitles(newsItems);
    }
    
    public void refreshPosition() {
    	stockView.setPositionNo(newsItems);
    }
    
    public void bindNews(NewsItem item) {
    	stockView.bindNews(item);
    }
    
    public void updateNews(NewsItem item) {
    	// A text that comes for an item swiped past shows not over the one on view.
    	if (item == stockView.currentNews)
    		stockView.showNewsDetails(item);
    }
    
    public void scrollToSide(boolean doScrollRight) {
        setScrollRight(doScrollRight, true);
    }
    
    public void setScrollRight(boolean bScrollRight, boolean bSmooth) {
        NewsLog.getStringId("bScrollRight="+bScrollRight+",bSmooth="+bSmooth);
        // Only records the side and offset; the view's own scroll is not changed here.
        scrolledRight = bScrollRight;
        scrollOffset = bScrollRight ? viewWidth : 0;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_UP) {
            int scrollX = getScrollX();
            // Only a release partway between the two edges is settled.
            if (scrollX != 0 && scrollX != viewWidth) {
                // easy gesture check
                final long eventDuration = ev.getEventTime() - ev.getDownTime();
                int tx = scrollX - scrollOffset;
                // A gesture under 300 ms needs only 30 px of travel, and a slower one needs a
                // third of the width; with width 900, a slow 200 px drag stays put, but a fast one
                // switches sides.
                final int scrollDistance = eventDuration < animDuration ? 
                		fastFlingDistance : snapWidth;

                // The sign of the travel from the current side picks the target: negative goes to
                // the list side and positive to the detail side.
                if (Math.abs(tx) < scrollDistance) {
                	scrollToSide(scrolledRight);
                } else if (tx < 0) {
                	scrollToSide(false);
                } else if (tx > 0) {
                	scrollToSide(true);
                }
            }
        }
        return handled;
    }

	/**
	 * Registered as the list's click callback in setCallback, so setCallback must run before
	 * clicks can swap the views.
	 */
	@Override
	public void onItemClicked() {
		newsView.setVisibility(View.GONE);
		stockView.setVisibility(View.VISIBLE);
	}

	/** Swaps the detail view back for the title list. */
	public void closeDetailView() {
		stockView.setVisibility(View.GONE);
		newsView.setVisibility(View.VISIBLE);
	}
}
