/*
 * Request holding a formula serial number and a byStockFuture byte; Copy writes both from this
 * object into the argument, which must be the same class.
 */
package com.syronex.kernel.stksmartservice;

import com.syronex.kernel.common.RequestData;

public class ST_STKSMART_AH_ENC_COMPARE_VERSION extends RequestData
{
	public short byDataCode;			// 算式序號
	public byte	 byStockFuture;

	@Override
	protected void Copy(RequestData pSource)
	{
		ST_STKSMART_AH_ENC_COMPARE_VERSION pData = (ST_STKSMART_AH_ENC_COMPARE_VERSION)pSource;
		pData.byDataCode = byDataCode;
		pData.byStockFuture = byStockFuture;
	}
}
