/*
 * Holds two boolean flags and round-trips them through an Android Bundle; readFromRawData and
 * writeToRawData use the same two keys, and getVersion reports 1.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class IA_ALERL_SET implements IStockData
{
	public boolean ReadFlag;//用户是否看过此警示
	public boolean AlertFlag;//通知服务观察的股票代码开关	

	@Override
	public void readFromRawData(Bundle bundle)
	{
		ReadFlag=bundle.getBoolean("ReadFlag");
		AlertFlag=bundle.getBoolean("AlertFlag");
		
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle bundle=new Bundle();
		bundle.putBoolean("ReadFlag", ReadFlag);
		bundle.putBoolean("AlertFlag", AlertFlag);
		return bundle;
	}

	@Override
	public int getVersion()
	{
		return 1;
	}
	
}
