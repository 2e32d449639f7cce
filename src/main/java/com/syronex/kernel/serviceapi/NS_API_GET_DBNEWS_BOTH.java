/*
 * Carries two header bytes, a flag and a list of NS_API_NEWS_DATA records across an Android
 * Bundle, using the same per-index key scheme as NS_API_GET_DBNEWS: each record field is stored
 * under its name plus the list index. writeToRawData flattens the list and readFromRawData
 * rebuilds it, so the key names and types in both methods must stay in step.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class NS_API_GET_DBNEWS_BOTH implements IStockData {
	public byte PDAmain;
    public byte PDAsub;
    /**
     * Starts true, but readFromRawData overwrites it with getBoolean, which returns false when the
     * key is absent.
     */
    public boolean needRelativeStock = true;
    /**
     * Null until a read with a nonzero count fills it; writeToRawData calls size() on it, so it
     * must be set before writing.
     */
    public ArrayList<NS_API_NEWS_DATA> returnNews = null;
    
    @Override
    public void readFromRawData(Bundle rawData) {
        PDAmain = rawData.getByte("PDAmain");
        PDAsub = rawData.getByte("PDAsub");
        needRelativeStock = rawData.getBoolean("needRelativeStock");
        // For a count of 3 the loop reads suffixes 0, 1 and 2, e.g. title0 to title2. A count of 0
        // leaves returnNews untouched rather than emptying it.
        int NewsCount = rawData.getInt("NewsCateCount");
        if (NewsCount != 0)
        {
            returnNews = new ArrayList<NS_API_NEWS_DATA>();
            for (int i = 0; i < NewsCount; i++)
            {
                NS_API_NEWS_DATA news = new NS_API_NEWS_DATA();
                news.sourceID = rawData.getByte("sourceID" + i);
                news.mainCategoryID = rawData.getByte("mainCategoryID" + i);
                news.subCategoryID = rawData.getByte("subCategoryID" + i);
                news.serials = rawData.getInt("serials" + i);
                news.mainSerials = rawData.getInt("mainSerials" + i);
                news.subSerials = rawData.getShort("subSerials" + i);
                news.level = rawData.getShort("level" + i);
                news.time = rawData.getShort("time" + i);
                news.year = rawData.getShort("year" + i);
                news.month = rawData.getShort("month" + i);
                news.day = rawData.getShort("day" + i);
                news.title = rawData.getString("title" + i);
                news.hasNewsContain = rawData.getByte("hasNewsContain" + i);
                news.content = rawData.getString("content" + i);
                news.popAlarmFlag = rawData.getByte("popAlarmFlag" + i);
                news.isRead = rawData.getByte("isRead" + i);
                news.haveStockIDFlag = rawData.getShort("haveStockIDFlag" + i);
                news.countOfStockIDList = rawData.getShort("countOfStockIDList" + i);
                // The array is fetched only when StockCount is positive; countOfStockIDList is
                // copied separately and not checked against the array length.
                int stockCount = rawData.getInt("StockCount" + i);
                if (stockCount > 0)
                {
                    news.StockIDList = rawData.getIntArray("StockIDList" + i);
                }
                else
                {
                    news.StockIDList = null;
                }
                // Records are appended in index order, so list position i matches key suffix i
                // from the writer.
                returnNews.add(news);
            }
        }
    }
    
    @Override
    public Bundle writeToRawData() {
        Bundle bundle = new Bundle();
        bundle.putByte("PDAmain", PDAmain);
        bundle.putByte("PDAsub", PDAsub);
        bundle.putBoolean("needRelativeStock", needRelativeStock);
        // The size is taken once before the loop, which then calls get(i) on the same list, so the
        // list must not change while writing.
        int newsCount = returnNews.size();
        if (newsCount != 0)
        {
            bundle.putInt("NewsCateCount", newsCount);
            for (int i = 0; i < newsCount; i++)
            {
                bundle.putByte("sourceID" + i, returnNews.get(i).sourceID);
                bundle.putByte("mainCategoryID" + i, returnNews.get(i).mainCategoryID);
                bundle.putByte("subCategoryID" + i, returnNews.get(i).subCategoryID);
                bundle.putInt("serials" + i, returnNews.get(i).serials);
                bundle.putInt("mainSerials" + i, returnNews.get(i).mainSerials);
                bundle.putShort("subSerials" + i, returnNews.get(i).subSerials);
                bundle.putShort("level" + i, returnNews.get(i).level);
                bundle.putShort("time" + i, returnNews.get(i).time);
                bundle.putShort("year" + i, returnNews.get(i).year);
                bundle.putShort("month" + i, returnNews.get(i).month);
                bundle.putShort("day" + i, returnNews.get(i).day);
                bundle.putString("title" + i, returnNews.get(i).title);
                bundle.putByte("hasNewsContain" + i, returnNews.get(i).hasNewsContain);
                bundle.putString("content" + i, returnNews.get(i).content);
                bundle.putByte("popAlarmFlag" + i, returnNews.get(i).popAlarmFlag);
                bundle.putByte("isRead" + i, returnNews.get(i).isRead);
                bundle.putShort("haveStockIDFlag" + i, returnNews.get(i).haveStockIDFlag);
                bundle.putShort("countOfStockIDList" + i, returnNews.get(i).countOfStockIDList);
                // Storing 0 and omitting StockIDList lets the reader restore null; an empty array
                // also writes 0 and so reads back as null.
                if (returnNews.get(i).StockIDList == null)
                {
                    bundle.putInt("StockCount" + i, 0);
                }
                else
                {
                    bundle.putInt("StockCount" + i, returnNews.get(i).StockIDList.length);
                    bundle.putIntArray("StockIDList" + i, returnNews.get(i).StockIDList);
                }
            }
        }
        else
        {
            // The count key is always written, even at 0, so the reader knows no indexed keys
            // follow.
            bundle.putInt("NewsCateCount", newsCount);
        }
        return bundle;
    }

	@Override
	public int getVersion() {
		return 1;
	}
}
