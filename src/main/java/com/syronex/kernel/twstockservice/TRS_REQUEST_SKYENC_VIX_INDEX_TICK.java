/*
 * Request for VIX index ticks from a start time, with a request flag.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_VIX_INDEX_TICK extends RequestData
{
	 public int		Time;						// 該點之開始時間
	 public boolean	ReqFlag;
}
