/*
 * Holds futures K-line history: a last K-line timestamp, a count, a K-line type, and arrays of
 * timestamps and future types, with constants for colors and K-line periods. Only LastKLDate is
 * created by the constructor; DateTimes and byFutureTypes start null and are not allocated here.
 * The Bundle methods carry no fields: readFromRawData ignores its Bundle and writeToRawData
 * returns an empty one.
 */
package com.syronex.kernel.serviceapi;

import android.os.Bundle;

import com.syronex.kernel.stockservice.IStockData;

public class ZENTC_QUEEN_FUTURES_HIS_DATA implements IStockData{
	public static class DateTime
	{
		public short nYear;
		public byte byMonth;
		public byte byDay;
		public byte byHour;
		public byte byMinute;
		
		public DateTime()
		{
			nYear = 0;
			byMonth = 0;
			byDay = 0;
			byHour = 0;
			byMinute = 0;
		}
		
		public void clear()
		{
			   nYear = 0;
			   byMonth = 0;
			   byDay = 0;
			   byHour = 0;
			   byMinute = 0;
		}
	}
	
	public final static byte COLOR_RED = 0x00;
	public final static byte COLOR_LIGHT_RED = 0x01;
	public final static byte COLOR_GREEN = 0x02;
	public final static byte COLOR_LIGHT_GREEN = 0x03;
	public final static byte KLINE_TYPE_DAY = 0x00;
	public final static byte KLINE_TYPE_WEEK = 0x01;
	public final static byte KLINE_TYPE_5_MIN = 0x02;
	public final static byte KLINE_TYPE_15_MIN = 0x03;
	public final static byte KLINE_TYPE_30_MIN = 0x04;
	public final static byte KLINE_TYPE_60_MIN = 0x05;
	
	public int nStkSeq;
	public boolean bSupplyData;
	public DateTime LastKLDate;
	public int nDateCount;
	public byte byKLineType;
	public DateTime[] DateTimes = null;
	public byte[] byFutureTypes = null;
	
	
	public ZENTC_QUEEN_FUTURES_HIS_DATA()
	{
		LastKLDate = new DateTime();
	}
	
	/**
	 * Resets to an empty state while keeping the same LastKLDate object. It walks DateTimes up to
	 * nDateCount, so DateTimes must be non-null and at least that long whenever nDateCount is
	 * above 0.
	 */
	public void clear()
	{
        this.LastKLDate.clear();
		for(int i = 0; i < this.nDateCount; ++i)
		{
			DateTimes[i] = null;
		}
		DateTimes = null;
		byFutureTypes = null;
		nDateCount = 0;
	}

	@Override
	public void readFromRawData(Bundle bundle) {
		
	}

	@Override
	public Bundle writeToRawData() {
		return new Bundle();
	}

	@Override
	public int getVersion() {
		return 1;
	}

}
