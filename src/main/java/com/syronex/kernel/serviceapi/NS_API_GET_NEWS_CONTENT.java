/*
 * Moves a single record's fields, category bytes, serial numbers, date parts, title, content,
 * flags and an optional int array, between public fields and an Android Bundle. writeToRawData
 * stores each field under its own name and readFromRawData reads the same keys back, so the two
 * key lists must match.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_GET_NEWS_CONTENT implements IStockData {
	public byte sourceID;
	public byte mainCategory;
	public byte subCategory;	
	public int serials;
	public int mainSerials;	
	public short subSerials;
	public short year;
	public short month;
	public short day;
	public short time;	
	public String title;
	public String content;
	public short IsContentWebLink;
	public short haveStockIDFlag;
	public short countOfStockIDList;
	/**
	 * May be null; writeToRawData records its length under StockCount and readFromRawData uses
	 * that count to decide whether to fetch it.
	 */
	public int[] StockIDList;

	@Override
	public void readFromRawData(Bundle rawData) {
		sourceID = rawData.getByte("sourceID");
		mainCategory = rawData.getByte("mainCategory");
		subCategory = rawData.getByte("subCategory");
		
		serials = rawData.getInt("serials");
		mainSerials = rawData.getInt("mainSerials");
		subSerials = rawData.getShort("subSerials");
		year = rawData.getShort("year");
		month = rawData.getShort("month");
		day = rawData.getShort("day");
		time = rawData.getShort("time");
		title = rawData.getString("title");
		content = rawData.getString("content");
		IsContentWebLink = rawData.getShort("IsContentWebLink");
		haveStockIDFlag = rawData.getShort("haveStockIDFlag");
		countOfStockIDList = rawData.getShort("countOfStockIDList");
		// An absent StockCount reads as 0, so the list comes back null; an empty array written as
		// length 0 also reads back as null, not as an empty array.
		int count  = rawData.getInt("StockCount");
		if(count>0)
		{
			StockIDList = rawData.getIntArray("StockIDList");
		}
		else
		{
			StockIDList=null;
		}
				
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		rawData.putByte("sourceID", sourceID);
		rawData.putByte("mainCategory", mainCategory);
		rawData.putByte("subCategory", subCategory);
		
		rawData.putInt("serials", serials);
		rawData.putInt("mainSerials", mainSerials);
		rawData.putShort("subSerials", subSerials);
		rawData.putShort("year", year);
		rawData.putShort("month", month);
		rawData.putShort("day", day);
		rawData.putShort("time", time);
		rawData.putString("title", title);
		rawData.putString("content", content);
		rawData.putShort("IsContentWebLink", IsContentWebLink);
		rawData.putShort("haveStockIDFlag", haveStockIDFlag);
		rawData.putShort("countOfStockIDList", countOfStockIDList);
		// A null list is written as StockCount 0 with no StockIDList key; countOfStockIDList is
		// stored separately and never compared with the array length.
		if(StockIDList==null)
		{
			rawData.putInt("StockCount", 0);
		}
		else
		{
			rawData.putInt("StockCount", StockIDList.length);
			rawData.putIntArray("StockIDList", StockIDList);
		}
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
