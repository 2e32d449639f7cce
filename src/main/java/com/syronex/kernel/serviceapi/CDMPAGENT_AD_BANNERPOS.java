/*
 * Holds a fixed pool of 16 banner-position records and flattens them into an Android Bundle and
 * back. Each field is stored under a key with the slot index appended, for example "nTime0" and
 * "sBannerPath0". readFromRawData fills the first min(bannerCnt, array length) slots, or drops the
 * array when bannerCnt is 0. writeToRawData writes every slot of the array. nCount travels as its
 * own value and never sizes either loop.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class CDMPAGENT_AD_BANNERPOS implements IStockData
{
	public int nCount;
	
	public static final int AD_BANNER_POSITION_COUNT_MAX  = 16;	//正規化banner位置資訊最大個數
	
	public CDMPAGENT_AD_BANNERPOS_ITEM[] bannerData;
	
	public CDMPAGENT_AD_BANNERPOS()
	{
		super();
		
		nCount = 0;
		
		// Every slot is preallocated so readFromRawData and writeToRawData can touch item fields
		// without null checks.
		bannerData = new CDMPAGENT_AD_BANNERPOS_ITEM[CDMPAGENT_AD_BANNERPOS.AD_BANNER_POSITION_COUNT_MAX];
		for(int i = 0; i < CDMPAGENT_AD_BANNERPOS.AD_BANNER_POSITION_COUNT_MAX; i++)
		{
			bannerData[i] = new CDMPAGENT_AD_BANNERPOS_ITEM();
		}	
	}

	@Override
	public void readFromRawData(Bundle input) 
	{
		nCount = input.getInt("nCount");
		int bannerCnt = input.getInt("bannerCnt");
		if(bannerCnt != 0)
		{
			// An earlier read with bannerCnt 0 sets the array to null, so the full pool of 16 is
			// rebuilt before any slot is filled.
			if(bannerData == null)
			{
				bannerData = new CDMPAGENT_AD_BANNERPOS_ITEM[CDMPAGENT_AD_BANNERPOS.AD_BANNER_POSITION_COUNT_MAX];
				for(int i = 0; i < bannerData.length; i++)
				{
					bannerData[i] = new CDMPAGENT_AD_BANNERPOS_ITEM();
				}
			}
			// Both bounds matter. A bannerCnt of 20 fills only slots 0 to 15. A bannerCnt of 3
			// fills slots 0 to 2, and slots 3 to 15 keep whatever values they held before.
			for(int i = 0; i < bannerCnt && i < bannerData.length; i++)
			{
				bannerData[i].nADContentNo = input.getInt("nADContentNo"+i);
				bannerData[i].nTime = input.getShort("nTime"+i);
				bannerData[i].nStartHour = input.getShort("nStartHour"+i);
				bannerData[i].nStartMinute = input.getShort("nStartMinute"+i);
				bannerData[i].nEndHour = input.getShort("nEndHour"+i);
				bannerData[i].nEndMinute = input.getShort("nEndMinute"+i);
				bannerData[i].sBannerPath = input.getString("sBannerPath"+i);				
			}
		}
		else
		{
			// Bundle.getInt returns 0 for a missing key, so an empty Bundle also lands here.
			// writeToRawData then emits bannerCnt 0 and no items.
			bannerData = null;
		}
	}

	@Override
	public Bundle writeToRawData() 
	{
		Bundle output = new Bundle();
		output.putInt("nCount", nCount);
		if(bannerData != null)
		{
			// The count written is the array length, which is 16 after construction, not nCount.
			// Every slot must therefore be non-null.
			int length = bannerData.length;
			output.putInt("bannerCnt", length);
			for(int i = 0; i < length; i++)
			{
				output.putInt("nADContentNo"+i, bannerData[i].nADContentNo);
				output.putShort("nTime"+i, bannerData[i].nTime);
				output.putShort("nStartHour"+i, bannerData[i].nStartHour);
				output.putShort("nStartMinute"+i, bannerData[i].nStartMinute);
				output.putShort("nEndHour"+i, bannerData[i].nEndHour);
				output.putShort("nEndMinute"+i, bannerData[i].nEndMinute);
				output.putString("sBannerPath"+i, bannerData[i].sBannerPath);				
			}
		}
		else
		{
			output.putInt("bannerCnt", 0);
		}
		
		return output;
	}

	public int getVersion() 
	{
		return 1;
	}

}
