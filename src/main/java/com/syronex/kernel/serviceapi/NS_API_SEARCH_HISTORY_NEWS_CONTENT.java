/*
 * Carries one news item with its title, content, date fields and stock ID list through a Bundle.
 * writeToRawData stores each field under a fixed key and readFromRawData reads the same keys back,
 * so the two methods must keep identical key names and types. The stock ID array travels with a
 * separate StockCount entry, and that entry decides whether the array is read at all.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

// 定義完整內容式新聞結構
public class NS_API_SEARCH_HISTORY_NEWS_CONTENT implements IStockData{

	public int serials;								// 新聞序號	
	public String content;		// 新聞內容
	
	public short year;								// 新聞產生日期(年)
	public short month;								// 新聞產生日期(月)
	public short day;								// 新聞產生日期(日)
	public short time;
	public short haveStockIDFlag;						// 是否有股票代號等資訊
	public short countOfStockIDList;					// 股票資訊列表的數目
	public int [] StockIDList;						//股票代碼列表，每筆都是	int 型態
	public String title;
	
	@Override
	public void readFromRawData(Bundle rawData) {
		serials = rawData.getInt("serials");
		content = rawData.getString("content");
		
		year = rawData.getShort("year");
		month = rawData.getShort("month");
		day = rawData.getShort("day");
		time = rawData.getShort("time");
		title = rawData.getString("title");
		haveStockIDFlag = rawData.getShort("haveStockIDFlag");
		countOfStockIDList = rawData.getShort("countOfStockIDList");
	
		// StockCount, not countOfStockIDList, decides whether the array is read. An empty array is
		// written with StockCount 0, so it reads back as null, not as a zero-length array. A
		// missing key also gives 0 and leaves StockIDList null.
		int StockCount;
		StockCount = rawData.getInt("StockCount");
		if(StockCount>0){
			StockIDList = rawData.getIntArray("StockIDList");
		}
		else
			StockIDList = null;		
			
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		
		rawData.putInt("serials", serials);
		rawData.putString("content", content);

		rawData.putShort("year", year);
		rawData.putShort("month", month);
		rawData.putShort("day", day);
		rawData.putShort("time", time);
		rawData.putString("title", title);
		rawData.putShort("haveStockIDFlag", haveStockIDFlag);
		rawData.putShort("countOfStockIDList", countOfStockIDList);
		
		// A null array is marked only by StockCount 0, and no StockIDList key is written in that
		// case.
		int StockCount;
		if(StockIDList==null)
			rawData.putInt("StockCount", 0);
		else{
			StockCount = StockIDList.length;
			rawData.putInt("StockCount", StockCount);
			rawData.putIntArray("StockIDList", StockIDList);
		}
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
