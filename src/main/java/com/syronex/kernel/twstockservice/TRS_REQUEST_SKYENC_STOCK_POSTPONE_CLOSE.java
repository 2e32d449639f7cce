/*
 * Request with two flags that choose whether extended-open and extended-close messages are pushed.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_STOCK_POSTPONE_CLOSE extends RequestData
{
	 public boolean	PostponeOpenFlag;			// 是否要推送延長開盤訊息
	 public boolean	PostponeCloseFlag;			// 是否要推送延長收盤訊息
}
