/*
 * Request for one stock's time series: a count and an array of DateTime stamps, a future-type byte
 * array, a K-line type and the last K-line time. DateTimes and byFutureTypes start null and are
 * left for callers to allocate. clear drops both arrays again and resets LastKLDate in place
 * instead of replacing it.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.RequestData;

public class ZENTC_REQUEST_QUEEN_FUTURES  extends RequestData
{
	public static class DateTime
	{
		public short nYear ;
		public byte byMonth ;
		public byte byDay ;
		public byte byHour ;
		public byte byMinute ;
		
		public void clear()
		{
			nYear = 0 ;
			byMonth = 0 ;
			byDay = 0 ;
			byHour = 0 ;
			byMinute = 0 ;
		}
		
		public DateTime()
		{
			nYear = 0 ;
			byMonth = 0 ;
			byDay = 0 ;
			byHour = 0 ;
			byMinute = 0 ;			
		}
	}
	
	public int nStkSeq ; 										// 股票序號
	public int nDateCount ;										// 時間序列個數
	public DateTime[]  DateTimes ;								// 時間序列
	public byte[]  byFutureTypes ; 								// 期貨類型
	public byte byKLineType  ; 									// K 線類型
	public DateTime   LastKLDate ; 								// 最後 K 線時間
	public final static int  HIS_TIME_MAX = 512 ; 				// 歷史時間暫存上限
	public boolean bSupplyData ; 								// 是否補歷史資料
	
	public ZENTC_REQUEST_QUEEN_FUTURES()
	{			
		DateTimes = null ;
		byFutureTypes = null ;
		byKLineType = 0 ;
		LastKLDate = new DateTime() ;
	}
	
	/**
	 * nDateCount must not exceed the length of DateTimes, and DateTimes must be non-null whenever
	 * nDateCount is positive, or the loop throws.
	 */
	public void clear()
	{			
		LastKLDate.clear() ; 								// 最後 K 線時間
		
		for (int i = 0 ; i < nDateCount ; i++)
		{
			DateTimes[i] = null ;
		}
		DateTimes = null ;
		byFutureTypes = null ;
		nDateCount = 0 ;			
	}
}
