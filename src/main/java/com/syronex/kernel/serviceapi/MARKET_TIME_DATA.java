/*
 * Stores one market's trading-day record: service and market ids, a date, start and deal times for
 * four sessions, and a time difference, all as short values except the byte ServiceID. clear
 * resets every field to zero. readFromRawData and writeToRawData move all fourteen fields through
 * a Bundle under keys identical to the field names, so a record written by one side reads back
 * unchanged on the other.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class MARKET_TIME_DATA implements IStockData 
{
	public byte 		ServiceID;
	public short  	MktID;
	public short		MktDateYear;
	public short		MktDateMonth;
	public short		MktDateDay;
	public short		MktAMStartTime;
	public short		MktPMStartTime;
	public short		MktAMDealTime;
	public short		MktPMDealTime;
	public short		Mkt3thStartTime;
	public short		Mkt4thStartTime;
	public short		Mkt3thDealTime;
	public short		Mkt4thDealTime;
	public short		MktTimeDiff;
	
	/**
	 * Zeroes all fourteen fields, giving the same state as a newly built object.
	 */
	public void clear()
	{
		ServiceID = 0;
		MktID = 0;
		MktDateYear = 0;
		MktDateMonth = 0;
		MktDateDay = 0;
		MktAMStartTime = 0;
		MktPMStartTime = 0;
		MktAMDealTime = 0;
		MktPMDealTime = 0;
		Mkt3thStartTime = 0;
		Mkt4thStartTime = 0;
		Mkt3thDealTime = 0;
		Mkt4thDealTime = 0;
		MktTimeDiff = 0;
	}
	
	@Override
	public void readFromRawData(Bundle bnd) 
	{
		// Every field is overwritten. A key missing from the Bundle yields 0, so a partial Bundle
		// reads like a cleared record for those fields.
		ServiceID = bnd.getByte("ServiceID");
		MktID = bnd.getShort("MktID");
		MktDateYear = bnd.getShort("MktDateYear");
		MktDateMonth = bnd.getShort("MktDateMonth");
		MktDateDay = bnd.getShort("MktDateDay");
		MktAMStartTime = bnd.getShort("MktAMStartTime");
		MktPMStartTime = bnd.getShort("MktPMStartTime");
		MktAMDealTime = bnd.getShort("MktAMDealTime");
		MktPMDealTime = bnd.getShort("MktPMDealTime");
		Mkt3thStartTime = bnd.getShort("Mkt3thStartTime");
		Mkt4thStartTime = bnd.getShort("Mkt4thStartTime");
		Mkt3thDealTime = bnd.getShort("Mkt3thDealTime");
		Mkt4thDealTime = bnd.getShort("Mkt4thDealTime");
		MktTimeDiff = bnd.getShort("MktTimeDiff");
	}

	@Override
	public Bundle writeToRawData() 
	{
		// A new Bundle is made on each call, so callers can keep or change the result without
		// affecting later writes.
		Bundle bnd = new Bundle();
		
		bnd.putByte("ServiceID", ServiceID);
		bnd.putShort("MktID", MktID);
		bnd.putShort("MktDateYear", MktDateYear);
		bnd.putShort("MktDateMonth", MktDateMonth);
		bnd.putShort("MktDateDay", MktDateDay);
		bnd.putShort("MktAMStartTime", MktAMStartTime);
		bnd.putShort("MktPMStartTime", MktPMStartTime);
		bnd.putShort("MktAMDealTime", MktAMDealTime);
		bnd.putShort("MktPMDealTime", MktPMDealTime);
		bnd.putShort("Mkt3thStartTime", Mkt3thStartTime);
		bnd.putShort("Mkt4thStartTime", Mkt4thStartTime);
		bnd.putShort("Mkt3thDealTime", Mkt3thDealTime);
		bnd.putShort("Mkt4thDealTime", Mkt4thDealTime);
		bnd.putShort("MktTimeDiff", MktTimeDiff);
		return bnd;
	}

	@Override
	public int getVersion() 
	{
		return 1;
	}

}
