/*
 * Holds one news record together with two date strings formatted once from its year, month, day
 * and minute-of-day fields, and merges later detail replies into that record. The merge methods
 * write straight into the shared data object, so anything else holding the same record sees the
 * merged title, stock list and body at once. Both date labels are built in the constructor and
 * rebuilt only by refreshDate.
 */
package com.syronex.ui.newswealth;

import android.text.format.DateFormat;

import com.syronex.kernel.serviceapi.NS_API_GET_LATEST_LOGIN_DATE;
import com.syronex.kernel.serviceapi.NS_API_GET_NEWS_CONTENT;
import com.syronex.kernel.serviceapi.NS_API_NEWS_DATA;
import com.syronex.kernel.serviceapi.NS_API_SEARCH_HISTORY_NEWS_CONTENT;

import java.util.GregorianCalendar;

public class NewsItem {
	public NS_API_NEWS_DATA data;
	private CharSequence dateLabel;
	private CharSequence dateSlashLabel;
	
    /**
     * The time field counts minutes since midnight, so time 570 gives hour 9 and minute 30; the
     * month is reduced by one because GregorianCalendar months start at 0.
     */
    public NewsItem(NS_API_NEWS_DATA newsData, NS_API_GET_LATEST_LOGIN_DATE eventData) {
    	data = newsData;
    	GregorianCalendar mDate = new GregorianCalendar(
    			data.year, data.month-1, data.day, data.time/60, data.time%60);
    	// EEEE prints the full weekday name, and hh with aa gives a 12-hour clock with an AM/PM
    	// marker.
    	dateLabel = DateFormat.format("yyyy-MM-dd EEEE hh:mm aa", mDate);
    	dateSlashLabel = DateFormat.format("yyyy/MM/dd EEEE aa hh:mm", mDate);
    }
    
    public void refreshDate(NS_API_GET_LATEST_LOGIN_DATE loginDate) {
    	GregorianCalendar mDate;
    	// A year of 0 or less means the record has no usable date yet, so the current time is
    	// shown instead.
    	if (data.year > 0) {
	    	mDate = new GregorianCalendar(
	    			data.year, data.month-1, data.day, data.time/60, data.time%60);
    	} else {
    		mDate = new GregorianCalendar();
    	}
    	dateLabel = DateFormat.format("yyyy-MM-dd EEEE hh:mm aa", mDate);
    	dateSlashLabel = DateFormat.format("yyyy/MM/dd EEEE aa hh:mm", mDate);
    }
    
    public boolean mergeContent(final NS_API_GET_NEWS_CONTENT content) {
        // A reply belongs to this item only if its date and subSerials all match; on a mismatch
        // nothing is changed.
        if (data.year != content.year ||
        		data.month != content.month ||
        		data.day != content.day ||
        		data.subSerials != content.subSerials) {
        	return false;
        }
        data.haveStockIDFlag = content.haveStockIDFlag;
        data.countOfStockIDList = content.countOfStockIDList;
        // Logs at warning level through NewsLog.getIconId.
        NewsLog.getIconId("stockFlag="+(int)content.haveStockIDFlag+",count="+(int)content.countOfStockIDList);
        // A zero time or a null title in the reply keeps the value already held.
        if (content.time != 0)
        	data.time = content.time;

        if (content.title != null)
        	data.title = content.title;

        // The stock list is copied into a new array sized by the count, so the reply's StockIDList
        // must hold at least that many entries or the loop throws; a count of 0 stores null.
        if (data.countOfStockIDList != 0) {
        	data.StockIDList = new int[data.countOfStockIDList];
	        for (int i = 0; i < data.countOfStockIDList; i++) {
	        	data.StockIDList[i] = content.StockIDList[i];
	        }
        } else {
        	data.StockIDList = null;
        }
        // The body and web-link flag are replaced even when the reply's values are null or empty.
        data.content = content.content;
        data.IsContentWebLink = content.IsContentWebLink;
        return true;
    }
    
    public boolean mergeSearchContent(final NS_API_SEARCH_HISTORY_NEWS_CONTENT content) {
        // Search replies are matched by serials alone and leave time, title and the web-link flag
        // untouched.
        if (data.serials != content.serials) {
        	return false;
        }
        
        data.haveStockIDFlag = content.haveStockIDFlag;
        data.countOfStockIDList = content.countOfStockIDList;
        NewsLog.getIconId("stockFlag="+(int)content.haveStockIDFlag+",count="+(int)content.countOfStockIDList);

        if (data.countOfStockIDList != 0) {
        	data.StockIDList = new int[data.countOfStockIDList];
	        for (int i = 0; i < data.countOfStockIDList; i++) {
	        	data.StockIDList[i] = content.StockIDList[i];
	        }
        } else {
        	data.StockIDList = null;
        }
        data.content = content.content;
        return true;
    }
    
    @Override
    public String toString() {
    	return getTitle();
    }
    
    /**
     * Until a merge supplies a title, a fixed placeholder string is returned in its place.
     */
    public String getTitle() {
    	String title = data.title;
    	if (title == null)
    		return "回補標題中...";
    	return title;
    }
    
    public CharSequence getDateLabel() {
    	return dateLabel;
    }
}
