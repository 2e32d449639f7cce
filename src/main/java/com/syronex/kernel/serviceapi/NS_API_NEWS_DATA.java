/*
 * Holds one news item and maps each field to a Bundle key with the same name, so a bundle from
 * writeToRawData fills a fresh instance with the same values through readFromRawData. Missing keys
 * read as 0 for number fields and as null for the two strings.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_NEWS_DATA implements IStockData
{
	public byte  sourceID;
	public byte  mainCategoryID;
	public byte  subCategoryID;
	public int serials;
	public int mainSerials;
	public short  subSerials;//子新聞的數目
	public short  level;
	public short  time;
	public short year;
	public short month;
	public short day;
	public String title;
	public byte  hasNewsContain;
	public String content;
	/**
	 * Stored under "isContentWebLink", which starts with a lowercase letter, unlike the field
	 * name.
	 */
	public short IsContentWebLink;
	public byte  popAlarmFlag;
	public byte  isRead;
	public short haveStockIDFlag;//0:無標的相關資訊;1:有標的相關資訊
	/**
	 * Sent as its own value and not checked against StockIDList's length.
	 */
	public short countOfStockIDList;//相關標的的數量
	public int[] StockIDList;//該新聞相關標的之listID

	public NS_API_NEWS_DATA()
	{
		
	}

	@Override
	public void readFromRawData(Bundle bundle)
	{
		sourceID = bundle.getByte("sourceID");
		mainCategoryID = bundle.getByte("mainCategoryID");
		subCategoryID = bundle.getByte("subCategoryID");
		serials = bundle.getInt("serials");
		mainSerials = bundle.getInt("mainSerials");
		subSerials = bundle.getShort("subSerials");
		level = bundle.getShort("level");
		time = bundle.getShort("time");
		year = bundle.getShort("year");
		month = bundle.getShort("month");
		day = bundle.getShort("day");
		title = bundle.getString("title");
		hasNewsContain = bundle.getByte("hasNewsContain");
		content = bundle.getString("content");
		// Read with an explicit default of 0, so a bundle without this key leaves the field at 0.
		IsContentWebLink = bundle.getShort("isContentWebLink", (short)0);
		popAlarmFlag = bundle.getByte("popAlarmFlag");
		isRead = bundle.getByte("isRead");
		haveStockIDFlag = bundle.getShort("haveStockIDFlag");
		countOfStockIDList = bundle.getShort("countOfStockIDList");
		// "StockCount" is the array length written below; zero or missing gives null, so an empty
		// array written with length 0 reads back as null.
		if(bundle.getInt("StockCount")>0)
		{
			StockIDList = bundle.getIntArray("StockIDList");
		}
		else
		{
			StockIDList = null;
		}
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle bundle = new Bundle();
		bundle.putByte("sourceID",sourceID);
		bundle.putByte("mainCategoryID",mainCategoryID);
		bundle.putByte("subCategoryID",subCategoryID);
		bundle.putInt("serials",serials);
		bundle.putInt("mainSerials",mainSerials);
		bundle.putShort("subSerials",subSerials);
		bundle.putShort("level",level);
		bundle.putShort("time", time);
		bundle.putShort("year",year);
		bundle.putShort("month",month);
		bundle.putShort("day",day);
		bundle.putString("title",title);
		bundle.putByte("hasNewsContain",hasNewsContain);
		bundle.putString("content",content);
		bundle.putShort("isContentWebLink", IsContentWebLink);
		bundle.putByte("popAlarmFlag",popAlarmFlag);
		bundle.putByte("isRead",isRead);
		bundle.putShort("haveStockIDFlag",haveStockIDFlag); //0:無標的相關資訊;1:有標的相關資訊
		bundle.putShort("countOfStockIDList",countOfStockIDList);
		// A null list writes only "StockCount" as 0 and no array key.
		if(StockIDList==null)//IDList為零
		{
			bundle.putInt("StockCount",0);//IDList數
		}
		else
		{
			bundle.putInt("StockCount",StockIDList.length);
			bundle.putIntArray("StockIDList",StockIDList);
		}

		return bundle;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
