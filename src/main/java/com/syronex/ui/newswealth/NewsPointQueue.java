/*
 * Tracks one news category, identified by kind, level, flags, code and serial, along with its
 * scroll position, and builds a queue of page requests for it. refreshPoints checks the loaded
 * items against the latest login date and the scroll position, and fills the queue when a reload
 * is needed. Callers then drain it with pollPoint. Position changes set a dirty flag, which
 * consumeDirty reads and clears.
 */
package com.syronex.ui.newswealth;

import android.graphics.Point;

import com.syronex.kernel.serviceapi.NS_API_GET_LATEST_LOGIN_DATE;
import com.syronex.kernel.serviceapi.NS_API_NEWS_DATA;

import java.util.ArrayList;
import java.util.LinkedList;

public class NewsPointQueue {
	public byte kind;
	public byte level;
	public byte flags;
	public byte code;
	public byte serial;
	public String label;
	private int scrollPosition;
	private int pendingPosition;
	/**
	 * Each Point holds a request: x is the highest position, y is the number of entries below it.
	 */
	private LinkedList<Point> pointQueue = new LinkedList<Point>();
	private NS_API_GET_LATEST_LOGIN_DATE lastLogin = null;
	private boolean dirty;
	
    public NewsPointQueue(byte k, byte l, byte f, byte c, byte s, String name, NS_API_GET_LATEST_LOGIN_DATE loginDate) {
    	kind = k;
    	level = l;
    	flags = f;
    	code = c;
    	serial = s;
    	label = name;
    	scrollPosition = 0;
    	pendingPosition = 0;
    	dirty = false;
    	lastLogin = loginDate;
    }
    
    public Point pollPoint() {
    	return pointQueue.poll();
    }
    
    public int getPointCount() {
    	return pointQueue.size();
    }
    
    public void setLoginDate(NS_API_GET_LATEST_LOGIN_DATE loginDate) {
    	lastLogin = loginDate;
    }
    
    private void addPoint(int i, int count) {
    	pointQueue.add(new Point(i, count));
    }
    
    // Splits the range above countOfNewsInArrayList into pages of at most 15 entries
    private void addPoints(int position, int countOfNewsInArrayList) {
    	if (countOfNewsInArrayList < 0) {
    		countOfNewsInArrayList = 0;
    	}
    	
    	// A position at or below the count already loaded needs no request.
    	if (position <= countOfNewsInArrayList) {
    		return;
    	}

    	final int pageSize = 15;
    	int runCount;
		// With position 40 and count 0, this queues (40,15) and (25,15), and then the line below
		// adds (10,10).
		for (runCount = position-countOfNewsInArrayList; 
				runCount > pageSize; runCount -= pageSize) {
			addPoint(position, pageSize);
			position -= pageSize;
		}
		
		addPoint(position, runCount);
    }
    
    public boolean refreshPoints(ArrayList<NewsItem> newsItmes) {
    	pointQueue.clear();
    	final int position = scrollPosition;
    	
    	// A null or empty list skips every check and requests from the scroll position down.
    	if (newsItmes != null && newsItmes.size() != 0) {
    		boolean needRequest = false;
    		int oldPosition = 0;
    		final int count = newsItmes.size();
			NS_API_NEWS_DATA firstData = newsItmes.get(0).data;
        	// lastLogin must be non-null here; month and day are cast to short before they are
        	// compared with the record's fields.
        	if (firstData.year != lastLogin.year ||
        			firstData.month != (short) lastLogin.month ||
        			firstData.day != (short) lastLogin.day) {
        		needRequest = true;
        	} else if (firstData.subSerials != (short) scrollPosition || count <= scrollPosition) {
        		needRequest = true;
        	} else {
    			// The item just above the scroll position must also be from the login date with
    			// subSerials 1, or a reload is requested.
    			oldPosition = scrollPosition-1;
				NS_API_NEWS_DATA prevData = newsItmes.get(oldPosition).data;
	        	if (prevData.year != lastLogin.year ||
	        			prevData.month != (short) lastLogin.month ||
	        			prevData.day != (short) lastLogin.day) {
	        		needRequest = true;
	        	} else if (prevData.subSerials != 1) {
	        		needRequest = true;
	        	}
        	}
        	// The pending position follows the list size whether or not a request is made.
        	setPendingPosition(count);
        	// With serial 0 or no reload needed, the queue stays empty and false is returned.
        	if (serial == 0 || !needRequest) {
        		return false;
        	}
        	// With position 0, addPoints queues nothing, yet true is still returned.
        	if (position > 0) {
        		addPoints(position, 0);
        		return true;
        	}
    	}
    	addPoints(position, 0);
    	return true;
    }
    
	@Override
    public String toString() {
    	return label;
    }
    
    public boolean matchesDate(final byte c, final byte s) {
    	return ((serial == s ) && (code == c));
    }
    
    public boolean consumeDirty() {
    	final boolean isDirty = dirty;
    	
    	dirty = false;
    	return isDirty;
    }
    
    public int getScrollPosition() {
    	return scrollPosition;
    }
    
    public boolean setScrollPosition(int scrollPos) {
    	if (scrollPosition != scrollPos) {
    		scrollPosition = scrollPos;
    		dirty = true;
    		return true;
    	}
    	// Setting 0 marks the queue dirty even when the position was already 0.
    	if (scrollPos == 0) {
    		scrollPosition = 0;
    		dirty = true;
    		return true;
    	}
    	return false;
    }
    
    public boolean setPendingPosition(int pendingPos) {
    	if (pendingPosition != pendingPos) {
    		pendingPosition = pendingPos;
    		dirty = true;
    		return true;
    	}
    	return false;
    }
}
