/*
 * Request carrying a single static code for bank data.
 */
package com.syronex.kernel.fundservice;

import com.syronex.kernel.common.RequestData;

public class REQUEST_SKYENC_BANK_STATIC extends RequestData
{
	public int StaticCode;
}
