/*
 * Request with a single boolean, WarningFlag.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_STOCK_WARNING extends RequestData
{
	 public boolean	WarningFlag;
}
