/*
 * Holds the news items for one date and copies them to and from a Bundle. Items are flattened with
 * index-suffixed keys under a "count" entry. Each item's stock id array is written only when
 * present, and "StockCount" tells the reader whether to look for it.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

import java.util.ArrayList;

public class NS_API_DATE_HIS_NEWS implements IStockData  // 根据日期取得的历史资讯
{
	/**
	 * One news item; its fields map one-to-one to keys suffixed with the item's index.
	 */
	public static class NS_API_NEWS
	{
		public int serials;  //short为16位，有符号；int32位也是有符号 
		public short level;//新闻的重要程度等级
		public short time;//新闻的发布时间
		public String title;
		public byte hasNewsContain;
		public short haveStockIDFlag;
		public short countOfStockIDList;//关联股票代码个数
		public int[] StockIDList;
	}

	public short year;  
	public short month;
	public short day;
	public short date;
	public ArrayList<NS_API_NEWS> serials;

	public NS_API_DATE_HIS_NEWS() //对结构体进行初始化
	{
		// The list stays null until a read with a nonzero count creates it.
		serials = null;
	}
	
	@Override
	public void readFromRawData(Bundle bnd) 
	{
		year = bnd.getShort("year");
		month = bnd.getShort("month");
		day = bnd.getShort("day");
		// A missing "count" reads as 0; then nothing is added and the list is left as it was.
		int count = bnd.getInt("count");

		if (count != 0)
		{
			// Existing entries are kept, and new items are appended after them.
			if (serials == null)
				serials = new ArrayList<NS_API_NEWS>();
			
			for (int i = 0; i < count; i++)
			{
				NS_API_NEWS tmp = new NS_API_NEWS();
				
				tmp.serials = bnd.getInt("serials" + i);
				tmp.level = bnd.getShort("level" + i);
				tmp.time = bnd.getShort("time" + i);
				tmp.title = bnd.getString("title" + i);
				tmp.hasNewsContain = bnd.getByte("hasNewsContain" + i);
				tmp.haveStockIDFlag = bnd.getShort("haveStockIDFlag" + i);
				tmp.countOfStockIDList = bnd.getShort("countOfStockIDList" + i);
				
				// StockCount, not countOfStockIDList, decides whether the array is read;
				// StockCount3 = 0 leaves item 3 with a null array.
				int nCount = bnd.getInt("StockCount" + i);
				
				if (nCount > 0)
					tmp.StockIDList = bnd.getIntArray("StockIDList" + i);
				else
					tmp.StockIDList = null;

				serials.add(tmp);
			}
		}
		
	}

	@Override
	public Bundle writeToRawData() 
	{
		Bundle bnd = new Bundle();
		
		bnd.putShort("year", year);
		bnd.putShort("month", month);
		bnd.putShort("day", day);
		bnd.putInt("count", serials.size());
		
		if (serials.size() != 0)
		{			
			for (int i = 0; i < serials.size(); i++)
			{
				bnd.putInt("serials" + i, serials.get(i).serials);
				bnd.putShort("level" + i, serials.get(i).level);
				bnd.putShort("time" + i, serials.get(i).time);
				bnd.putString("title" + i, serials.get(i).title);
				bnd.putByte("hasNewsContain" + i, serials.get(i).hasNewsContain);
				bnd.putShort("haveStockIDFlag" + i, serials.get(i).haveStockIDFlag);
				bnd.putShort("countOfStockIDList" + i, serials.get(i).countOfStockIDList);
				
				// A null array is written as StockCount 0 with no array key, which the reader
				// turns back into null.
				if (serials.get(i).StockIDList == null)
				{
					bnd.putInt("StockCount" + i, 0);
				}
				else
				{
					bnd.putInt("StockCount" + i, serials.get(i).StockIDList.length);
					bnd.putIntArray("StockIDList" + i, serials.get(i).StockIDList);
				}
			}
			
			return bnd;
		}
		else
		{
			return bnd;
		}		
	}

	@Override
	public int getVersion() 
	{
		return 1;
	}

}
