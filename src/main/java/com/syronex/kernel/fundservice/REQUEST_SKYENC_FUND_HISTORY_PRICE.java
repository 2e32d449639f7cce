/*
 * Request for one fund's history from a split start date to EndDate held in a single int.
 */
package com.syronex.kernel.fundservice;

import com.syronex.kernel.common.RequestData;

public class REQUEST_SKYENC_FUND_HISTORY_PRICE extends RequestData
{
	public int InternalID;
	public int DataType;
	public int StartYear;
	public int StartMonth;
	public int StartDay;
	public int EndDate;
	public byte PushFlag;
}
