/*
 * Request for one bank's rates on a year-month-day date.
 */
package com.syronex.kernel.fundservice;

import com.syronex.kernel.common.RequestData;

public class REQUEST_SKYENC_BANK_RATE extends RequestData
{
	public int BankID;
	public int DateYear;
	public int DateMonth;
	public int DateDay;
}
