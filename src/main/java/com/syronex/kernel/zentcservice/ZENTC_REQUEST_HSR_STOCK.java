/*
 * Plain request holding a consult number, a service id, a stock id and a sub-option; Copy only
 * defers to RequestData.Copy.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.RequestData;

public class ZENTC_REQUEST_HSR_STOCK extends RequestData 
{	
	//服務序號
	public short nConsultID ;

	//服務ID
	public int ServiceID ;

	//股票ID
	public int StockID ;

	//附加選項
	public short SubOption ;
	
	@Override
	protected void Copy(RequestData src)
	{
		super.Copy(src) ;
	}
}
