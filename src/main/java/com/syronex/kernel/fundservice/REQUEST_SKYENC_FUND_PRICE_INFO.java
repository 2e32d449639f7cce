/*
 * Request listing several fund InternalIDs in an array beside a short count field.
 */
package com.syronex.kernel.fundservice;

import com.syronex.kernel.common.RequestData;

public class REQUEST_SKYENC_FUND_PRICE_INFO extends RequestData
{
	public short InternalIDCounts;
	public int[] InternalID;
	public int DataCode;              
	public byte PushFlag;
}
