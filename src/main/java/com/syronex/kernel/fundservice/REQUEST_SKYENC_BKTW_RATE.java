/*
 * Request carrying only a year-month-day date, with no bank field.
 */
package com.syronex.kernel.fundservice;

import com.syronex.kernel.common.RequestData;

public class REQUEST_SKYENC_BKTW_RATE extends RequestData
{
	public int DateYear;
	public int DateMonth;
	public int DateDay;
}
