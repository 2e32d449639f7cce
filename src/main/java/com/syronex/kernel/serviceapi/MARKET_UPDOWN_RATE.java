/*
 * Holds a market's up-stop and down-stop rate with its service and market ids, and moves those
 * four fields through a Bundle under keys matching their names; clear zeroes them.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class MARKET_UPDOWN_RATE implements IStockData
{	
	public byte 		ServiceID;
	public short		MktID;
	public short		UpStopRate;
	public short		DownStopRate;
	
	public void clear()
	{
		ServiceID = 0;
		MktID = 0;
		UpStopRate = 0;
		DownStopRate = 0;
	}

	@Override
	public void readFromRawData(Bundle bnd) 
	{
		// Keys absent from the Bundle read as 0.
		ServiceID = bnd.getByte("ServiceID");
		MktID = bnd.getShort("MktID");
		UpStopRate = bnd.getShort("UpStopRate");
		DownStopRate = bnd.getShort("DownStopRate");
	}

	@Override
	public Bundle writeToRawData() 
	{
		Bundle bnd = new Bundle();
		
		bnd.putByte("ServiceID", ServiceID);
		bnd.putShort("MktID", MktID);
		bnd.putShort("UpStopRate", UpStopRate);
		bnd.putShort("DownStopRate", DownStopRate);
		
		return bnd;
	}

	@Override
	public int getVersion() 
	{
		return 1;
	}
}
