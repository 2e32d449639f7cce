/*
 * Flattens a list of NS_API_NEWS_DATA search results into one Bundle and rebuilds it. Each item's
 * fields are stored under the field name with the item's index appended. NewsCount records how
 * many items there are, so the reader knows which suffixes to loop over; dateLeap and Count are
 * stored once, apart from the list. Each item's optional StockIDList is paired with a StockCount
 * key holding its length, and the array is read only when that count is positive.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class NS_API_SEARCH_HISTORY_NEWS implements IStockData {
	public ArrayList<NS_API_NEWS_DATA> news = new ArrayList<>();
	public byte dateLeap;
	public short Count;
	@Override
	public void readFromRawData(Bundle bundle) 
	{
		this.dateLeap = bundle.getByte("dateLeap");
		this.Count = bundle.getShort("Count");
		
		// A missing NewsCount reads as 0, so no items are added.
		int newsCount = bundle.getInt("NewsCount");
		if (newsCount != 0)
		{
			// Items are appended to news without clearing it first, so reading into an object that
			// already holds items keeps those items in front.
			for (int i = 0; i < newsCount; i++)
			{
				NS_API_NEWS_DATA newsData = new NS_API_NEWS_DATA();
				newsData.sourceID = bundle.getByte("sourceID"+i);
				newsData.mainCategoryID = bundle.getByte("mainCategoryID"+i);
				newsData.subCategoryID = bundle.getByte("subCategoryID"+i);
				newsData.serials = bundle.getInt("serials"+i);
				newsData.mainSerials = bundle.getInt("mainSerials"+i);
				newsData.subSerials = bundle.getShort("subSerials"+i);
				newsData.level = bundle.getShort("level"+i);
				newsData.time = bundle.getShort("time"+i);
				newsData.year = bundle.getShort("year"+i);
				newsData.month = bundle.getShort("month"+i);
				newsData.day = bundle.getShort("day"+i);
				newsData.title =  bundle.getString("title"+i);
				newsData.hasNewsContain = bundle.getByte("hasNewsContain"+i);
				newsData.content =  bundle.getString("content"+i);
				newsData.popAlarmFlag = bundle.getByte("popAlarmFlag"+i);
				newsData.isRead = bundle.getByte("isRead"+i);
				newsData.haveStockIDFlag = bundle.getShort("haveStockIDFlag"+i);
				newsData.countOfStockIDList = bundle.getShort("countOfStockIDList"+i);
				// An empty or null StockIDList was written with StockCount 0 and comes back as
				// null.
				if (bundle.getInt("StockCount"+i)> 0) {
					newsData.StockIDList =  bundle.getIntArray("StockIDList"+i);
				} else {
					newsData.StockIDList = null;
				}
				news.add(newsData);
			}
		}
	}

	@Override
	public Bundle writeToRawData() 
	{
		Bundle bundle = new Bundle();
		bundle.putByte("dateLeap", this.dateLeap);
		bundle.putShort("Count", this.Count);
		
		int newsCount = news.size();
		// With no items, only dateLeap, Count and NewsCount are written.
		if (newsCount == 0) {
			bundle.putInt("NewsCount", newsCount);
			return bundle;
		} else {
			bundle.putInt("NewsCount", newsCount);
		}
		
		// For two items the keys run sourceID0, sourceID1, title0, title1 and so on, matching the
		// suffixes readFromRawData loops over.
		for (int i = 0; i < newsCount; i++)
		{
			bundle.putByte("sourceID"+i, news.get(i).sourceID);
			bundle.putByte("mainCategoryID"+i, news.get(i).mainCategoryID);
			bundle.putByte("subCategoryID"+i, news.get(i).subCategoryID);
			bundle.putInt("serials"+i, news.get(i).serials);
			bundle.putInt("mainSerials"+i, news.get(i).mainSerials);
			bundle.putShort("subSerials"+i, news.get(i).subSerials);
			bundle.putShort("level"+i, news.get(i).level);
			bundle.putShort("time"+i, news.get(i).time);
			bundle.putShort("year"+i, news.get(i).year);
			bundle.putShort("month"+i, news.get(i).month);
			bundle.putShort("day"+i, news.get(i).day);
			bundle.putString("title"+i, news.get(i).title);
			bundle.putByte("hasNewsContain"+i, news.get(i).hasNewsContain);
			bundle.putString("content"+i, news.get(i).content);
			bundle.putByte("popAlarmFlag"+i, news.get(i).popAlarmFlag);
			bundle.putByte("isRead"+i, news.get(i).isRead);
			bundle.putShort("haveStockIDFlag"+i, news.get(i).haveStockIDFlag);
			bundle.putShort("countOfStockIDList"+i, news.get(i).countOfStockIDList);
			if (news.get(i).StockIDList == null) {
				bundle.putInt("StockCount"+i, 0);
			} else {
				bundle.putInt("StockCount"+i, news.get(i).StockIDList.length);
				bundle.putIntArray("StockIDList"+i, news.get(i).StockIDList);
			}
				
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return 1;
	}
	
}
