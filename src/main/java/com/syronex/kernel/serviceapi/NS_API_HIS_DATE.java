/*
 * Moves one date's news results between fields and a Bundle: the year, month and day of the date,
 * a short count, and NS_API_NEWS_DATA items stored under keys with an index suffix. count drives
 * both directions: readFromRawData builds that many items, and writeToRawData writes that many,
 * taken from returnNews by position. The date keys such as "year" never clash with item keys such
 * as "year0" or "year1", because item keys always end in a number.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class NS_API_HIS_DATE implements IStockData
{
	public short year;
	public short month;
	public short day;
	public short count;
	/**
	 * Stays null until a read with a nonzero count creates it; a caller that sets count above zero
	 * before writing must also fill this list.
	 */
	public ArrayList<NS_API_NEWS_DATA> returnNews = null;
	
	public NS_API_HIS_DATE()
	{
		
	}
	
	@Override
	public void readFromRawData(Bundle bundle)
	{
		year=bundle.getShort("year");
		month=bundle.getShort("month");
		day=bundle.getShort("day");
		count=bundle.getShort("count");
		// With count 0 the list is left as it was, either null or holding earlier items.
		if(count!=0)
		{
			// An existing list is reused and appended to, so items from an earlier read stay ahead
			// of the new ones.
			if(returnNews==null)
			{
				returnNews = new ArrayList<NS_API_NEWS_DATA>();
			}
			for(int j=0;j<count;j++)
			{
				NS_API_NEWS_DATA newSrc = new NS_API_NEWS_DATA();
				newSrc.sourceID=bundle.getByte("sourceID"+j);
				newSrc.mainCategoryID=bundle.getByte("mainCategoryID"+j);
				newSrc.subCategoryID=bundle.getByte("subCategoryID"+j);
				newSrc.serials=bundle.getInt("serials"+j);
				newSrc.mainSerials=bundle.getInt("mainSerials"+j);
				newSrc.subSerials=bundle.getShort("subSerials"+j);
				newSrc.level=bundle.getShort("level"+j);
				newSrc.time=bundle.getShort("time"+j);
				newSrc.year=bundle.getShort("year"+j);
				newSrc.month=bundle.getShort("month"+j);
				newSrc.day=bundle.getShort("day"+j);
				newSrc.title=bundle.getString("title"+j);
				newSrc.hasNewsContain=bundle.getByte("hasNewsContain"+j);
				newSrc.content=bundle.getString("content"+j);
				newSrc.popAlarmFlag=bundle.getByte("popAlarmFlag"+j);
				newSrc.isRead=bundle.getByte("isRead"+j);
				newSrc.haveStockIDFlag=bundle.getShort("haveStockIDFlag"+j);
				newSrc.countOfStockIDList=bundle.getShort("countOfStockIDList"+j);
				// Zero or missing "StockCount"+j gives a null StockIDList; an empty array written
				// with length 0 also reads back as null.
				int cnt=bundle.getInt("StockCount"+j);
				if(cnt>0)
				{
					newSrc.StockIDList=bundle.getIntArray("StockIDList"+j);
				}
				else 
				{
					newSrc.StockIDList=null;
				}
				returnNews.add(newSrc);
			}
		}
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle bundle = new Bundle();
		bundle.putShort("year", year);
		bundle.putShort("month", month);
		bundle.putShort("day", day);
		bundle.putShort("count", count);
		// The loop runs to count, not returnNews.size(): count 3 reads indexes 0 to 2 of
		// returnNews, so the list must hold at least count items or get throws
		// IndexOutOfBoundsException.
		if(count!=0)
		{
			for(int j=0;j<count;j++)
			{
				bundle.putByte("sourceID"+j,returnNews.get(j).sourceID);
				bundle.putByte("mainCategoryID"+j,returnNews.get(j).mainCategoryID);
				bundle.putByte("subCategoryID"+j,returnNews.get(j).subCategoryID);
				bundle.putInt("serials"+j,returnNews.get(j).serials);
				bundle.putInt("mainSerials"+j,returnNews.get(j).mainSerials);
				bundle.putShort("subSerials"+j,returnNews.get(j).subSerials);
				bundle.putShort("level"+j,returnNews.get(j).level);
				bundle.putShort("time"+j,returnNews.get(j).time);
				bundle.putShort("year"+j,returnNews.get(j).year);
				bundle.putShort("month"+j,returnNews.get(j).month);
				bundle.putShort("day"+j,returnNews.get(j).day);
				bundle.putString("title"+j,returnNews.get(j).title);
				bundle.putByte("hasNewsContain"+j,returnNews.get(j).hasNewsContain);
				bundle.putString("content"+j,returnNews.get(j).content);
				bundle.putByte("popAlarmFlag"+j,returnNews.get(j).popAlarmFlag);
				bundle.putByte("isRead"+j,returnNews.get(j).isRead);
				bundle.putShort("haveStockIDFlag"+j,returnNews.get(j).haveStockIDFlag);
				bundle.putShort("countOfStockIDList"+j,returnNews.get(j).countOfStockIDList);
				// A null list writes just the zero count and no array key.
				if(returnNews.get(j).StockIDList==null)//IDList為零
				{
					bundle.putInt("StockCount"+j,0);//IDList數
				}
				else
				{
					bundle.putInt("StockCount"+j,returnNews.get(j).StockIDList.length);
					bundle.putIntArray("StockIDList"+j,returnNews.get(j).StockIDList);//第j個新聞標的IDList
				}
			}
		}
		return bundle;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
}
