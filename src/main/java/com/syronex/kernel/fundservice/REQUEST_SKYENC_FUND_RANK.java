/*
 * Request for a rank list by byte category and data code.
 */
package com.syronex.kernel.fundservice;

import com.syronex.kernel.common.RequestData;

public class REQUEST_SKYENC_FUND_RANK extends RequestData
{
	public byte Category;
	public int DataCode;
	public byte PushFlag;
}
