/*
 * Request carrying year, month and code values, each a short.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_STOCK_MULTIPLE_CODE extends RequestData
{
	public short			DateYear;
	public short			DateMonth;
	public short			DateCode;
}
