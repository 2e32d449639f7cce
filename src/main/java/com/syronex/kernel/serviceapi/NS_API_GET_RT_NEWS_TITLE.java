/*
 * Turns a group of news items into an Android Bundle and back through the IStockData read/write
 * pair, storing each NS_API_NEWS_DATA under keys that end in its list index. writeToRawData stores
 * the list size under "NewsCateCount", and readFromRawData uses that value, not Count, to decide
 * how many indexed key sets to read. Count travels as its own short and is never compared with the
 * list size.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class NS_API_GET_RT_NEWS_TITLE implements IStockData
{
	public short Count;//該群組的新聞數量
	/**
	 * Only ever appended to by readFromRawData and not cleared first, so reading into a used
	 * instance adds to the items it already holds.
	 */
	public ArrayList<NS_API_NEWS_DATA> news = new ArrayList<NS_API_NEWS_DATA>();//單一新聞內容
	
	public NS_API_GET_RT_NEWS_TITLE()
    {
		
    }
	@Override
	public void readFromRawData(Bundle bundle)
	{
		Count = bundle.getShort("Count");
		// A missing key reads as 0, so a bundle without "NewsCateCount" yields no items even when
		// Count is nonzero.
		int cnt = bundle.getInt("NewsCateCount");
		if(cnt!=0)
		{
			for(int i=0;i<cnt;i++)
			{
				NS_API_NEWS_DATA newSrc = new NS_API_NEWS_DATA();
				// Keys are the field name plus the index, e.g. item 2's title is under "title2";
				// these names must match writeToRawData exactly.
				newSrc.sourceID = bundle.getByte("sourceID"+i);
				newSrc.mainCategoryID = bundle.getByte("mainCategoryID"+i);
				newSrc.subCategoryID = bundle.getByte("subCategoryID"+i);
				newSrc.serials = bundle.getInt("serials"+i);
				newSrc.mainSerials = bundle.getInt("mainSerials"+i);
				newSrc.subSerials = bundle.getShort("subSerials"+i);
				newSrc.level = bundle.getShort("level"+i);
				newSrc.time = bundle.getShort("time"+i);
				newSrc.year = bundle.getShort("year"+i);
				newSrc.month = bundle.getShort("month"+i);
				newSrc.day = bundle.getShort("day"+i);
				newSrc.title = bundle.getString("title"+i);
				newSrc.hasNewsContain = bundle.getByte("hasNewsContain"+i);
				newSrc.content = bundle.getString("content"+i);
				newSrc.popAlarmFlag = bundle.getByte("popAlarmFlag"+i);
				newSrc.isRead = bundle.getByte("isRead"+i);
				newSrc.haveStockIDFlag = bundle.getShort("haveStockIDFlag"+i);
				newSrc.countOfStockIDList = bundle.getShort("countOfStockIDList"+i);
				// "StockCount"+i is the array length that writeToRawData stored; zero or missing
				// gives a null StockIDList, so an empty array that was written out reads back as
				// null.
				int cnt3 = bundle.getInt("StockCount"+i);
				if(cnt3>0)
					newSrc.StockIDList = bundle.getIntArray("StockIDList"+i);
				else
					newSrc.StockIDList = null;
				
				news.add(newSrc);
			}
		}
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle bundle = new Bundle();
		bundle.putShort("Count",Count);
		int cnt = news.size();
		if(cnt==0)//新聞數量為零
		{
			bundle.putInt("NewsCateCount",cnt);
		}
		else
		{
			bundle.putInt("NewsCateCount",cnt);
			// Both branches of the check above write "NewsCateCount"; they differ only in this
			// loop, which runs once per list item.
			for(int i=0;i!=cnt;i++)
			{
				bundle.putByte("sourceID"+i,news.get(i).sourceID);
				bundle.putByte("mainCategoryID"+i,news.get(i).mainCategoryID);
				bundle.putByte("subCategoryID"+i,news.get(i).subCategoryID);
				bundle.putInt("serials"+i,news.get(i).serials);
				bundle.putInt("mainSerials"+i,news.get(i).mainSerials);
				bundle.putShort("subSerials"+i,news.get(i).subSerials);
				bundle.putShort("level"+i,news.get(i).level);
				bundle.putShort("time"+i,news.get(i).time);
				bundle.putShort("year"+i,news.get(i).year);
				bundle.putShort("month"+i,news.get(i).month);
				bundle.putShort("day"+i,news.get(i).day);
				bundle.putString("title"+i,news.get(i).title);
				bundle.putByte("hasNewsContain"+i,news.get(i).hasNewsContain);
				bundle.putString("content"+i,news.get(i).content);
				bundle.putByte("popAlarmFlag"+i,news.get(i).popAlarmFlag);
				bundle.putByte("isRead"+i,news.get(i).isRead);
				bundle.putShort("haveStockIDFlag"+i,news.get(i).haveStockIDFlag);
				bundle.putShort("countOfStockIDList"+i,news.get(i).countOfStockIDList);
				
				// A null list writes only "StockCount"+i as 0 and no array key, which
				// readFromRawData turns back into null.
				if(news.get(i).StockIDList==null)//IDList為零
					bundle.putInt("StockCount"+i,0);//IDList數
				else
				{
					bundle.putInt("StockCount"+i,news.get(i).StockIDList.length);
					bundle.putIntArray("StockIDList"+i,news.get(i).StockIDList);//第i個新聞標的IDList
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
