/*
 * Request for static code data on a date held as a short year and byte month and day.
 */
package com.syronex.kernel.fundservice;

import com.syronex.kernel.common.RequestData;

public class REQUEST_SKYENC_FUND_STATIC_CODE extends RequestData
{
	public short ServiceID;
	public int StaticCode;              
	public short DateYear; 
	public byte DateMonth;
	public byte DateDay;
	public int InternalIDSize;
	public int RiskDataCode;
	public int VerSion;
}
