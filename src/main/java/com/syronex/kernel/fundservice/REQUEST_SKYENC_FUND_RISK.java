/*
 * Request with only a data code and a push flag.
 */
package com.syronex.kernel.fundservice;

import com.syronex.kernel.common.RequestData;

public class REQUEST_SKYENC_FUND_RISK extends RequestData
{
	public int DataCode;
	public byte PushFlag;
}
