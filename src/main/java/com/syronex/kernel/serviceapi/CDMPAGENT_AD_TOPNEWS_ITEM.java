/*
 * A single top-news entry that pairs an ad content number with a title, moved between fields and a
 * Bundle under unsuffixed keys.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class CDMPAGENT_AD_TOPNEWS_ITEM implements IStockData
{
	public int nADContentNo;

	/**
	 * This length limit is not checked here. sTitle reads back as null when its key is missing.
	 */
	public static final int AD_TITLE_LENGTH_MAX = 60;	//重大訊息標題字串長度上限
	
	public String sTitle;
	
	@Override
	public void readFromRawData(Bundle input) 
	{
		nADContentNo = input.getInt("nADContentNo");
		sTitle = input.getString("sTitle");
	}

	@Override
	public Bundle writeToRawData() 
	{
		Bundle output = new Bundle();
		output.putInt("nADContentNo", nADContentNo);
		output.putString("sTitle", sTitle);
		
		return output;
	}

	public int getVersion() 
	{
		return 1;
	}

}
