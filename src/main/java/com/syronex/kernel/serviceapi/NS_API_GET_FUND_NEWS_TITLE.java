/*
 * Flattens a list of NS_API_FUND_NEWS_DATA records and their count into an Android Bundle and
 * back, storing each record field under its name plus the record index. The nCount field, not the
 * list size, drives both loops.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class NS_API_GET_FUND_NEWS_TITLE implements IStockData {

	public int nCount;
	public ArrayList<NS_API_FUND_NEWS_DATA> returnNews = null;
	
	public NS_API_GET_FUND_NEWS_TITLE()
	{
		// The list is created once here and never cleared, so each readFromRawData call appends to
		// whatever earlier reads left in it.
		returnNews = new ArrayList<NS_API_FUND_NEWS_DATA>();
	}
	@Override
	public void readFromRawData(Bundle rawData) {
		nCount = rawData.getInt("nCount");
		if(nCount!=0)
		{
			for(int i=0;i<nCount;i++)
			{
				NS_API_FUND_NEWS_DATA news = new NS_API_FUND_NEWS_DATA();
				news.serials = rawData.getInt("serials"+i);
				news.time = rawData.getShort("time"+i);
				news.year = rawData.getShort("year"+i);
				news.month = rawData.getShort("month"+i);
				news.day = rawData.getShort("day"+i);
				news.title = rawData.getString("title"+i);
				news.hasNewsContain = rawData.getByte("hasNewsContain"+i);
				news.content=rawData.getString("content"+i);
				news.isRead = rawData.getByte("isRead"+i);
				returnNews.add(news);
			}
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle rawData = new Bundle();
		// Writing iterates nCount, so the list must hold at least nCount records; e.g. nCount 2
		// writes serials0 and serials1 from get(0) and get(1).
		if(nCount!=0)
		{
			rawData.putInt("nCount", nCount);
			for(int i=0;i<this.nCount;i++)
			{
				rawData.putInt("serials"+i, returnNews.get(i).serials);
				rawData.putShort("time"+i, returnNews.get(i).time);
				rawData.putShort("year"+i, returnNews.get(i).year);
				rawData.putShort("month"+i, returnNews.get(i).month);
				rawData.putShort("day"+i, returnNews.get(i).day);
				rawData.putString("title"+i, returnNews.get(i).title);
				rawData.putByte("hasNewsContain"+i, returnNews.get(i).hasNewsContain);
				rawData.putString("content"+i, returnNews.get(i).content);
				rawData.putByte("isRead"+i,returnNews.get(i).isRead);
			}
		}
		else
		{
			rawData.putInt("nCount", nCount);
		}
		return rawData;
	}

	@Override
	public int getVersion() {
		return 1;
	}
}
