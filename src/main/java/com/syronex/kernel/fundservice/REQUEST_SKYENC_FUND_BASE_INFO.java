/*
 * Request for one fund by InternalID, with a data code and push flag.
 */
package com.syronex.kernel.fundservice;

import com.syronex.kernel.common.RequestData;

public class REQUEST_SKYENC_FUND_BASE_INFO extends RequestData
{
	public int InternalID;
	public int DataCode;
	public byte PushFlag;
}
