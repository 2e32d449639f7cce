/*
 * Keeps up to five news items, each a content number and a title, under keys with the index
 * appended. NewsCnt tells the reader how many items follow. Reading nulls the array when NewsCnt
 * is 0 and otherwise fills the first min(NewsCnt, 5) slots. Writing emits every slot in the array.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class CDMPAGENT_AD_TOPNEWS implements IStockData
{
	public int nCount;

	public static final int AD_TOPNEWS_COUNT_MAX = 5;	//正規化重大訊息個數上限
	
	public CDMPAGENT_AD_TOPNEWS_ITEM[] topNewsData;
	
	public CDMPAGENT_AD_TOPNEWS()
	{
		super();
		
		nCount = 0;
		
		// Slots are preallocated so the read loop can assign fields directly.
		topNewsData = new CDMPAGENT_AD_TOPNEWS_ITEM[CDMPAGENT_AD_TOPNEWS.AD_TOPNEWS_COUNT_MAX];
		for(int i = 0; i < CDMPAGENT_AD_TOPNEWS.AD_TOPNEWS_COUNT_MAX; i++)
		{
			topNewsData[i] = new CDMPAGENT_AD_TOPNEWS_ITEM();
		}		
	}

	@Override
	public void readFromRawData(Bundle input) 
	{
		nCount = input.getInt("nCount");
		int NewsCnt = input.getInt("NewsCnt");
		if(NewsCnt != 0)
		{
			// The array is rebuilt if an earlier zero-count read cleared it.
			if(topNewsData == null)
			{
				topNewsData = new CDMPAGENT_AD_TOPNEWS_ITEM[CDMPAGENT_AD_TOPNEWS.AD_TOPNEWS_COUNT_MAX];
				for(int j = 0; j < CDMPAGENT_AD_TOPNEWS.AD_TOPNEWS_COUNT_MAX; j++)
				{
					topNewsData[j] = new CDMPAGENT_AD_TOPNEWS_ITEM();
				}
			}
			// With a NewsCnt of 2, only slots 0 and 1 are updated; slots 2 to 4 keep their
			// previous content numbers and titles.
			for(int i = 0; i < NewsCnt && i < topNewsData.length; i++)
			{
				topNewsData[i].nADContentNo = input.getInt("nADContentNo"+i);
				topNewsData[i].sTitle = input.getString("sTitle"+i);
			}
		}
		else
		{
			topNewsData = null;
		}
	}

	@Override
	public Bundle writeToRawData() 
	{
		Bundle output = new Bundle();
		output.putInt("nCount", nCount);
		if(topNewsData != null)
		{
			// The array length, not nCount, is written, so a receiver always sees a NewsCnt of 5
			// after construction.
			int length = topNewsData.length;
			output.putInt("NewsCnt", length);
			for(int i = 0; i < length; i++)
			{
				output.putInt("nADContentNo"+i, topNewsData[i].nADContentNo);
				output.putString("sTitle"+i, topNewsData[i].sTitle);
			}			
		}
		else
		{
			output.putInt("NewsCnt", 0);
		}
		
		return output;
	}

	public int getVersion() 
	{
		return 1;
	}

}
