/*
 * Request giving a product ID, an int time value and an odd-lot flag.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_TICK_SERIAL_TIME extends RequestData
{
	 public int			InternalID;					// 商品ID
	 public int			Time;
	 public boolean     OddFlag;
}
