/*
 * Holds one security type's trading-session start and end times and its time offset as plain
 * fields, and copies them to and from an Android Bundle under keys equal to the field names.
 * clear, readFromRawData and writeToRawData each touch the same eleven fields, so any new field
 * has to be added to all three.
 */
package com.syronex.kernel.generalservicedata;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class GEN_STOCK_TIME_DATA implements IStockData
{
	/**
	 * 所属服务id
	 */
	public byte ServiceID;
	/**
	 * 类型
	 */
	public int StkSeq;
	/**
	 * 上午启动时间
	 */
	public short StkAMStartTime;
	/**
	 * 下午启动时间
	 */
	public short StkPMStartTime;
	/**
	 * 上午结束时间
	 */
	public short StkAMDealTime;
	/**
	 * 下午结束时间
	 */
	public short StkPMDealTime;
	/**
	 * 附加交易时段1，启动时间
	 */
	public short StkStartTime1;
	/**
	 * 附加交易时段2，启动时间
	 */
	public short StkStartTime2;
	/**
	 * 附加交易时段1，结束时间
	 */
	public short StkDealTime1;
	/**
	 * 附加交易时段2，结束时间
	 */
	public short StkDealTime2;
	/**
	 * 时差
	 */
	public short StkTimeDiff;
	
	public void clear()
	{
		ServiceID = 0;
	    StkSeq = 0;
	    StkAMStartTime = 0;
	    StkPMStartTime = 0;
	    StkAMDealTime = 0;
	    StkPMDealTime = 0;
	    StkStartTime1 = 0;
	    StkStartTime2 = 0;
	    StkDealTime1 = 0;
	    StkDealTime2 = 0;
	    StkTimeDiff = 0;
	}

	@Override
	public void readFromRawData(Bundle rawData) 
	{
		// Bundle returns zero for absent primitive keys, which matches what clear sets, so any
		// field missing from a partial bundle ends up as if cleared.
		ServiceID = rawData.getByte("ServiceID");			
	    StkSeq = rawData.getInt("StkSeq");
	    StkAMStartTime = rawData.getShort("StkAMStartTime");
	    StkPMStartTime = rawData.getShort("StkPMStartTime");
	    StkAMDealTime = rawData.getShort("StkAMDealTime");
	    StkPMDealTime = rawData.getShort("StkPMDealTime");
	    StkStartTime1 = rawData.getShort("StkStartTime1");
	    StkStartTime2 = rawData.getShort("StkStartTime2");
	    StkDealTime1 = rawData.getShort("StkDealTime1");
	    StkDealTime2 = rawData.getShort("StkDealTime2");
	    StkTimeDiff = rawData.getShort("StkTimeDiff");
	}

	@Override
	public Bundle writeToRawData()
	{
		Bundle rawData = new Bundle();
		
		// ServiceID is a byte and the times are shorts, so the values must fit in -128..127 and
		// -32768..32767 respectively.
		rawData.putByte("ServiceID", ServiceID);					
	    rawData.putInt("StkSeq", StkSeq);
	    rawData.putShort("StkAMStartTime", StkAMStartTime);
	    rawData.putShort("StkPMStartTime", StkPMStartTime);
	    rawData.putShort("StkAMDealTime", StkAMDealTime);
	    rawData.putShort("StkPMDealTime", StkPMDealTime);
	    rawData.putShort("StkStartTime1", StkStartTime1);
	    rawData.putShort("StkStartTime2", StkStartTime2);
	    rawData.putShort("StkDealTime1", StkDealTime1);
	    rawData.putShort("StkDealTime2", StkDealTime2);
	    rawData.putShort("StkTimeDiff", StkTimeDiff);
		
		return rawData;
	}

	@Override
	public int getVersion()
	{
		// Returns version 1, the same value that every IStockData class here returns.
		return 1;
	}
}
