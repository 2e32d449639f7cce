/*
 * Carries a single notification on/off flag through a Bundle under "isOpenNotify"; a bundle
 * without that key reads as false.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_NOTIFY_POPALARM implements IStockData
{
	public NS_API_NOTIFY_POPALARM()
    {   		
    }

	public boolean isOpenNotify;
	
	@Override
	public void readFromRawData(Bundle bundle)
	{
		isOpenNotify = bundle.getBoolean("isOpenNotify");
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean("isOpenNotify",isOpenNotify);
		return bundle;
	}

	@Override
	public int getVersion()
	{
		return 0;
	}
}
