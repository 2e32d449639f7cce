/*
 * Holds a request made of a data code, a few byte options and a SMART_SET. Copy writes these into
 * another instance of this class, first creating the target's SMART_SET when it is null.
 */
package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.RequestData;
import com.syronex.kernel.fundamentalservicedata.SMART_SET;

public class FS_REQUEST_TREND_INDUSTRY extends RequestData {

	public int dwDataCode;
	public byte bySubOption;
	public byte bySort;
	public byte bySaveSelf;
	public byte byReserved;
	public SMART_SET range = new SMART_SET();
	
	@Override
	protected void Copy(RequestData rData)
	{
		FS_REQUEST_TREND_INDUSTRY dData = (FS_REQUEST_TREND_INDUSTRY)rData;
		dData.dwDataCode = dwDataCode;
		dData.bySubOption = bySubOption;
		dData.bySort = bySort;
		dData.bySaveSelf = bySaveSelf;
		dData.byReserved = byReserved;
		if (dData.range == null)
		{
			dData.range = new SMART_SET();			
		}
		
		dData.range.count = range.count; 
		// All 1024 slots are copied whatever count says, so both arrCategory arrays need 1024
		// non-null entries or the loop throws.
		for (int n = 0; n < 1024; ++n)
		{
			dData.range.arrCategory[n].enable = range.arrCategory[n].enable;
			dData.range.arrCategory[n].selected = range.arrCategory[n].selected;
			dData.range.arrCategory[n].market = range.arrCategory[n].market;
			dData.range.arrCategory[n].category = range.arrCategory[n].category; 
		}
	}
}
