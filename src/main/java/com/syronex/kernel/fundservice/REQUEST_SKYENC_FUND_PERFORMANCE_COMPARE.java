/*
 * Requests one fund's performance comparison by data code and date type.
 */
package com.syronex.kernel.fundservice;

import com.syronex.kernel.common.RequestData;

public class REQUEST_SKYENC_FUND_PERFORMANCE_COMPARE extends RequestData
{
	public int InternalID;
	public int DataCode;
    public int DateType;
	public byte PushFlag;
}
