/*
 * Converts a header byte and a list of NS_API_NEWS_DATA records to and from an Android Bundle,
 * flattening each record into keys formed by appending its list index to a field name.
 * readFromRawData rebuilds the list from a Bundle shaped the way writeToRawData produces one, so
 * both methods must agree on every key and value type.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class NS_API_GET_DBNEWS  implements IStockData{

	public byte PDAmain;
	/**
	 * Stays null after a read whose count is 0; writeToRawData calls size() on it, so it must be
	 * set to a list before writing.
	 */
	public ArrayList<NS_API_NEWS_DATA> returnNews= null;
	
	@Override
	public void readFromRawData(Bundle rawData) {
		PDAmain = rawData.getByte("PDAmain");
    	// The count key decides how many indexed records are read; with 2 records the loop reads
    	// keys such as sourceID0 and sourceID1. When the count is 0 or absent, getInt yields 0 and
    	// returnNews keeps its prior value.
    	int NewsCount = rawData.getInt("NewsCateCount");
    	if(NewsCount != 0)
    	{
    		returnNews = new ArrayList<NS_API_NEWS_DATA>();
    		for( int i =0; i < NewsCount; i++)
    		{    			
    			NS_API_NEWS_DATA news = new NS_API_NEWS_DATA();
    			news.sourceID = rawData.getByte("sourceID" +i);
    			news.mainCategoryID = rawData.getByte("mainCategoryID"+i);
    			news.subCategoryID = rawData.getByte("subCategoryID"+i);
    			news.serials = rawData.getInt("serials"+i);
    			news.mainSerials = rawData.getInt("mainSerials"+i);
    			news.subSerials = rawData.getShort("subSerials"+i);
    			news.level = rawData.getShort("level"+i);
    			news.time = rawData.getShort("time"+i);
    			news.year = rawData.getShort("year"+i);
    			news.month = rawData.getShort("month"+i);
    			news.day = rawData.getShort("day"+i);
    			news.title = rawData.getString("title"+i);
    			news.hasNewsContain = rawData.getByte("hasNewsContain"+i);
    			news.content = rawData.getString("content"+i);
    			news.popAlarmFlag = rawData.getByte("popAlarmFlag"+i);
    			news.isRead = rawData.getByte("isRead"+i);
    			news.haveStockIDFlag = rawData.getShort("haveStockIDFlag"+i);
    			news.countOfStockIDList = rawData.getShort("countOfStockIDList"+i);
    			// StockCount, not countOfStockIDList, decides whether the array is read; a record
    			// written with an empty array stores 0 here and comes back with a null list.
    			int stockCount = rawData.getInt("StockCount"+i);
    			if(stockCount > 0)
    			{
    				news.StockIDList = rawData.getIntArray("StockIDList"+i);
    			}
    			else
    			{
    				news.StockIDList = null;
    			}
    			returnNews.add(news);
    		}
    	}
	}
	
	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("PDAmain", PDAmain);
		// NewsCateCount is written in both branches so a reader always finds the count, even for
		// an empty list.
		int newsCount = returnNews.size();
    	if(newsCount!=0)
    	{
    		bundle.putInt("NewsCateCount", newsCount);
    		for( int i =0; i < newsCount; i++)
    		{    			
    			bundle.putByte("sourceID" +i,returnNews.get(i).sourceID);
    			bundle.putByte("mainCategoryID"+i,returnNews.get(i).mainCategoryID);
    			bundle.putByte("subCategoryID"+i,returnNews.get(i).subCategoryID);
    			bundle.putInt("serials"+i,returnNews.get(i).serials);
    			bundle.putInt("mainSerials"+i,returnNews.get(i).mainSerials);
    			bundle.putShort("subSerials"+i,returnNews.get(i).subSerials);
    			bundle.putShort("level"+i,returnNews.get(i).level);
    			bundle.putShort("time"+i,returnNews.get(i).time);
    			bundle.putShort("year"+i,returnNews.get(i).year);
    			bundle.putShort("month"+i,returnNews.get(i).month);
    			bundle.putShort("day"+i,returnNews.get(i).day);
    			bundle.putString("title"+i,returnNews.get(i).title);
    			bundle.putByte("hasNewsContain"+i,returnNews.get(i).hasNewsContain);
    			bundle.putString("content"+i,returnNews.get(i).content);
    			bundle.putByte("popAlarmFlag"+i,returnNews.get(i).popAlarmFlag);
    			bundle.putByte("isRead"+i,returnNews.get(i).isRead);
    			bundle.putShort("haveStockIDFlag"+i,returnNews.get(i).haveStockIDFlag);
    			bundle.putShort("countOfStockIDList"+i,returnNews.get(i).countOfStockIDList);
    			// A null array is recorded as StockCount 0 with no array key, which
    			// readFromRawData maps back to null.
    			if (returnNews.get(i).StockIDList == null)
				{
					bundle.putInt("StockCount"+i, 0);
				}
				else
				{
					bundle.putInt("StockCount"+i, returnNews.get(i).StockIDList.length);
					bundle.putIntArray("StockIDList"+i, returnNews.get(i).StockIDList);
				}
			}
		} else {
			bundle.putInt("NewsCateCount", newsCount);
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
