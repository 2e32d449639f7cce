/*
 * Request carrying one data code.
 */
package com.syronex.kernel.liveinfoservice;

import com.syronex.kernel.common.RequestData;

public class LI_REQ_CALENDAR_CODE extends RequestData
{
	public int uDataCode;
	
	public  LI_REQ_CALENDAR_CODE()
	{ 
		uDataCode = 0;
	}
	
	/**
	 * Copies this object's field into req rather than the reverse. Passing any other RequestData
	 * subtype throws ClassCastException at the cast.
	 */
	@Override
	protected void Copy(RequestData req)
	{
		LI_REQ_CALENDAR_CODE Data = ((LI_REQ_CALENDAR_CODE) req);
		Data.uDataCode = uDataCode;
	}
}
