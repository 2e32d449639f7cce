/*
 * Request carrying a data code, a consult number and a service code; Copy defers to
 * RequestData.Copy.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.RequestData;

public class ZENTC_REQUEST_SEARCH_DATA extends RequestData 
{		
	public int nDataCode ; // 資料代碼
	
	public short nConsultID ; // 服務序號

	//服務代碼
	public short nServiceID ;

	@Override
	protected void Copy(RequestData src)
	{
		super.Copy(src) ;
	}
}
