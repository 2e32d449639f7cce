/*
 * Request with two boolean flags, TimeFlag and TypeFlag.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_STOCK_TICK_TIME extends RequestData
{
	 public boolean TimeFlag;
	 public boolean TypeFlag;
}
