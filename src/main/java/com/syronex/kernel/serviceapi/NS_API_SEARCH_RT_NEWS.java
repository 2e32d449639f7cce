/*
 * Carries a list of real-time news records through one flat Bundle. Each NS_API_NEWS_DATA field is
 * stored under its field name plus the item index, so the third item's title goes under "title2".
 * NewsCount tells the reader how many indexes to walk. writeToRawData and readFromRawData must use
 * the same key names and value types. Count travels as its own value and is not derived from the
 * list size.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

//定義即時新聞查詢結果列表
public class NS_API_SEARCH_RT_NEWS implements IStockData{
	/**
	 * Sent and restored as-is; neither method compares it with news.size() or NewsCount.
	 */
	public short Count;
	
	/**
	 * Created once here and never reset by readFromRawData, so reading into an instance that
	 * already holds items appends the new ones after them.
	 */
	public ArrayList<NS_API_NEWS_DATA> news = new ArrayList<NS_API_NEWS_DATA>();
	
	@Override
	public void readFromRawData(Bundle rawData) {
		Count = rawData.getShort("Count");
		
		int NewsCount;
		
		// A missing NewsCount reads as 0, so the list is left untouched.
		NewsCount = rawData.getInt("NewsCount");
		if (NewsCount!=0){			
			for(int long_i = 0;long_i<NewsCount;long_i++){
				NS_API_NEWS_DATA tmpData = new NS_API_NEWS_DATA();
				
				tmpData.sourceID = rawData.getByte("sourceID" + long_i);
				tmpData.mainCategoryID = rawData.getByte("mainCategoryID" + long_i);
				tmpData.subCategoryID = rawData.getByte("subCategoryID" + long_i);
				tmpData.serials = rawData.getInt("serials" + long_i);
				tmpData.mainSerials = rawData.getInt("mainSerials" + long_i);
				tmpData.subSerials = rawData.getShort("subSerials" + long_i);
				tmpData.level = rawData.getShort("level" + long_i);
				tmpData.time = rawData.getShort("time" + long_i);
				tmpData.year = rawData.getShort("year" + long_i);
				tmpData.month = rawData.getShort("month" + long_i);
				tmpData.day = rawData.getShort("day" + long_i);
				tmpData.title = rawData.getString("title" + long_i);
				
				tmpData.hasNewsContain = rawData.getByte("hasNewsContain" + long_i);
				tmpData.content = rawData.getString("content" + long_i);
				tmpData.popAlarmFlag = rawData.getByte("popAlarmFlag" + long_i);
				tmpData.isRead = rawData.getByte("isRead" + long_i);
				
				tmpData.haveStockIDFlag = rawData.getShort("haveStockIDFlag" + long_i);
				tmpData.countOfStockIDList = rawData.getShort("countOfStockIDList" + long_i);
				
				int StockCount;
				
				// Per-item count that decides whether the stock array is read. An empty array
				// written for item 1 has StockCount1 = 0, so it comes back as null, and a missing
				// key does the same.
				StockCount = rawData.getInt("StockCount" + long_i);
				if(StockCount>0){
					tmpData.StockIDList = rawData.getIntArray("StockIDList" + long_i);
				}
				else 
					tmpData.StockIDList = null;
				
				news.add(tmpData);
			}
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		
		rawData.putShort("Count", Count);
	
		// Taken once before the loop, and NewsCount is written from this value, so the reader
		// walks exactly indexes 0 to news_len - 1.
		int news_len = news.size();
		
		
		if(news_len!=0){
			rawData.putInt("NewsCount"  ,  news_len); 
			
			for(int long_i = 0;long_i<news_len;long_i++){			
				rawData.putByte("sourceID" + long_i , news.get(long_i).sourceID);
				rawData.putByte("mainCategoryID" + long_i , news.get(long_i).mainCategoryID);
				rawData.putByte("subCategoryID" + long_i , news.get(long_i).subCategoryID);
				rawData.putInt("serials" + long_i , news.get(long_i).serials);
				rawData.putInt("mainSerials" + long_i , news.get(long_i).mainSerials);
				rawData.putShort("subSerials" + long_i , news.get(long_i).subSerials);
				rawData.putShort("level" + long_i , news.get(long_i).level);
				rawData.putShort("time" + long_i , news.get(long_i).time);
				rawData.putShort("year" + long_i , news.get(long_i).year);
				rawData.putShort("month" + long_i , news.get(long_i).month);
				rawData.putShort("day" + long_i , news.get(long_i).day);
				rawData.putString("title" + long_i , news.get(long_i).title);
				
				rawData.putByte("hasNewsContain" + long_i , news.get(long_i).hasNewsContain);
				rawData.putString("content" + long_i , news.get(long_i).content);
				rawData.putByte("popAlarmFlag" + long_i , news.get(long_i).popAlarmFlag);
				rawData.putByte("isRead" + long_i , news.get(long_i).isRead);
				
				rawData.putShort("haveStockIDFlag" + long_i , news.get(long_i).haveStockIDFlag);
				rawData.putShort("countOfStockIDList" + long_i , news.get(long_i).countOfStockIDList);
				
				// A null array is marked only by StockCount 0, and no StockIDList key is written
				// for that index.
				if(news.get(long_i).StockIDList==null){
					rawData.putInt("StockCount" + long_i, 0);
				}
				else{
					rawData.putInt("StockCount" + long_i , news.get(long_i).StockIDList.length);
					rawData.putIntArray("StockIDList" + long_i , news.get(long_i).StockIDList);
				}
				
			}
		}else{
			// An empty list still writes NewsCount 0, which the reader treats the same as a
			// missing key.
			rawData.putInt("NewsCount"  , news_len); 
		}	
		
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
