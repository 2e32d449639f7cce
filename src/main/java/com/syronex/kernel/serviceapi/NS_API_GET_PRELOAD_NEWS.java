/*
 * Transfers two header bytes, a short count and a list of NS_API_PRELOAD_NEWS_DATA entries through
 * an Android Bundle, each entry stored as serials, title and isRead with its list index appended.
 * The count field is copied as is, while the list length travels separately under
 * PreloadNewsCount.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class NS_API_GET_PRELOAD_NEWS implements IStockData {

	public byte PDAmain;
	public byte PDAsub;
	public short count;
	/**
	 * Created at construction and not cleared by readFromRawData, so repeated reads append to
	 * existing entries.
	 */
	public ArrayList<NS_API_PRELOAD_NEWS_DATA> news= new ArrayList<NS_API_PRELOAD_NEWS_DATA>();
	
	@Override
	public void readFromRawData(Bundle rawData) {
		PDAmain = rawData.getByte("PDAmain");
		PDAsub = rawData.getByte("PDAsub");
		this.count = rawData.getShort("count");
		int nCount = rawData.getInt("PreloadNewsCount");
		
		if(nCount!=0)
		{
			for( int i = 0;  i<nCount; i++)
			{
				NS_API_PRELOAD_NEWS_DATA news1 = new NS_API_PRELOAD_NEWS_DATA();
				news1.serials = rawData.getShort("serials"+i);
				news1.title = rawData.getString("title"+i);
				news1.isRead = rawData.getByte("isRead"+i);
				this.news.add(news1);
			}
		}
	}

	@Override
	public Bundle writeToRawData() {
		Bundle bundle = new Bundle();
		bundle.putByte("PDAmain", PDAmain);
		bundle.putByte("PDAsub", PDAsub);
		bundle.putShort("count", count);
		int nCount =  news.size();
		if(nCount != 0)
		{
			bundle.putInt("PreloadNewsCount",nCount);
			for(int i = 0; i<nCount ; i++)
			{
				// serials is stored as a short, matching the getShort in readFromRawData.
				bundle.putShort("serials"+i, news.get(i).serials);
				bundle.putString("title"+i, news.get(i).title);
				bundle.putByte("isRead"+i, news.get(i).isRead);
			}
		}
		else
		{
			bundle.putInt("PreloadNewsCount",nCount);
		}
		return bundle;
	}

	@Override
	public int getVersion() {
		return  1;
	}
}
