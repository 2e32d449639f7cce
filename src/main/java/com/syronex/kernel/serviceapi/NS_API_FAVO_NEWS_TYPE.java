/*
 * Wraps a single byte type value and moves it through a Bundle under the key "mType"; unlike the
 * other records here, it reports version 0.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class NS_API_FAVO_NEWS_TYPE implements IStockData
{
	public byte mType;

	@Override
	public void readFromRawData(Bundle bnd) 
	{
		this.mType = bnd.getByte("mType");
		
	}

	@Override
	public Bundle writeToRawData() 
	{
		Bundle bnd = new Bundle();
		
		bnd.putByte("mType", this.mType);	
		return bnd;
	}

	@Override
	public int getVersion() 
	{
		return 0;
	}
}
