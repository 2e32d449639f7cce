/*
 * Request holding a consult number and a service code; Copy defers to RequestData.Copy.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.RequestData;

public class ZENTC_REQUEST_RGY_STOP_UPDATE extends RequestData 
{	
	//服務序號
	public short nConsultID ;

	//服務代碼
	public short nServiceID ;
	
	@Override
	protected void Copy(RequestData src)
	{
		super.Copy(src) ;
	}
}
