/*
 * Request extending RequestData with two long codes, MarketCode and DataCode.
 */
package com.syronex.kernel.industrylinkservice;

import com.syronex.kernel.common.RequestData;

public class REQUEST_PETITION_BUY_STATIC_CODE extends RequestData {
	public long MarketCode;
	public long DataCode;
}
