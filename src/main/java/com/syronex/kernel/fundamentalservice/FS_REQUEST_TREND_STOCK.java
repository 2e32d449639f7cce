/*
 * Carries a sub-option, an internal id and a data code. Copy writes all three into another
 * instance of this class.
 */
package com.syronex.kernel.fundamentalservice;

import com.syronex.kernel.common.RequestData;

public class FS_REQUEST_TREND_STOCK extends RequestData {

	public byte bySubOption;
	public short wInternalId;
	public int dwDataCode;
	
	@Override
	protected void Copy(RequestData rData)
	{
		FS_REQUEST_TREND_STOCK dData= (FS_REQUEST_TREND_STOCK )rData;

		dData.bySubOption = bySubOption;
		dData.wInternalId = wInternalId;
		dData.dwDataCode = dwDataCode; 
	}
}
