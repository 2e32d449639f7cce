/*
 * Request for one text entry by its textID.
 */
package com.syronex.kernel.fundservice;

import com.syronex.kernel.common.RequestData;

public class REQUEST_SKYENC_FUND_STRING extends RequestData
{
	public int textID;
}
