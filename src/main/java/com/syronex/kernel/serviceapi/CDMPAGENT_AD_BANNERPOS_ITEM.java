/*
 * One banner-position record: a content number, a short time value, start and end hour/minute
 * pairs, and a path. It is written to and read from a Bundle under unsuffixed keys. The container
 * class does not call these methods; it copies the same fields itself under indexed keys.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class CDMPAGENT_AD_BANNERPOS_ITEM implements IStockData
{
	public int nADContentNo;
	
	public short nTime;
	public short nStartHour;
	public short nStartMinute;
	public short nEndHour;
	public short nEndMinute;
	
	/**
	 * Nothing in this class checks sBannerPath against this limit.
	 */
	public static final int BANNER_PATH_LENGTH_MAX = 128;
	
	public String sBannerPath;

	
	@Override
	public void readFromRawData(Bundle input) 
	{
		nADContentNo = input.getInt("nADContentNo");
		nTime = input.getShort("nTime");
		nStartHour = input.getShort("nStartHour");
		nStartMinute = input.getShort("nStartMinute");
		nEndHour = input.getShort("nEndHour");
		nEndMinute = input.getShort("nEndMinute");
		// getString returns null when the key is absent, so the path can come back null.
		sBannerPath = input.getString("sBannerPath");
	}

	@Override
	public Bundle writeToRawData() 
	{
		Bundle output = new Bundle();
		output.putInt("nADContentNo", nADContentNo);
		output.putShort("nTime", nTime);
		output.putShort("nStartHour", nStartHour);
		output.putShort("nStartMinute", nStartMinute);
		output.putShort("nEndHour", nEndHour);
		output.putShort("nEndMinute", nEndMinute);
		output.putString("sBannerPath", sBannerPath);
		
		return output;
	}

	public int getVersion() 
	{
		return 1;
	}

}
