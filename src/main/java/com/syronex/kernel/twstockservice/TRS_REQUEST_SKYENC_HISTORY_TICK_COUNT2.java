package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_HISTORY_TICK_COUNT2 extends RequestData
{
	/**
	 * These three values give MinuteTick its meanings for 0, 1 and 2.
	 */
	public static final int	HISTORY_ALL_TICK		        = 0;					// all ticks
	public static final int	HISTORY_MIN_TICK		        = 1;					// minute k tick
	public static final int	HISTORY_MIN_OPEN_TICK		    = 2;					// every minute open k tick

	public boolean     	TimeFlag;
	public int			StartSerial;			// 索取開始序號
	/**
	 * Records is an int here, unlike the byte in TRS_REQUEST_SKYENC_HISTORY_TICK_COUNT.
	 */
	public int		    Records;		 		// 索取筆數
	public byte			MinuteTick;				// 分鍵別:0:all, 1:1 min k tick, 2:minute open k tick,3~255
}
