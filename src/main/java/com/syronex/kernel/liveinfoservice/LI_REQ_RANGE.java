/*
 * Request carrying a StartID/EndID pair.
 */
package com.syronex.kernel.liveinfoservice;

import com.syronex.kernel.common.RequestData;

//Live Information Range Request Struct
public class LI_REQ_RANGE extends RequestData
{
	public int StartID;
	public int EndID;
	
	/**
	 * Writes both fields from this object into req. A req of any other RequestData subtype throws
	 * ClassCastException.
	 */
	@Override
	protected void Copy(RequestData req)
	{
		LI_REQ_RANGE Data = ((LI_REQ_RANGE) req);
		Data.StartID = StartID;
		Data.EndID = EndID;
	}
}
