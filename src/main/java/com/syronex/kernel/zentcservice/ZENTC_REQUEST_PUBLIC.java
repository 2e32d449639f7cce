/*
 * Request with a service code, main and sub options, data type, period, consult number, stock id
 * and sync id; Copy defers to RequestData.Copy and copies none of these fields itself.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.RequestData;

public class ZENTC_REQUEST_PUBLIC extends RequestData 
{	
	//服務代碼
	public int nServiceID ;

	//服務主需求
	public short nMainOption ;

	//服務次需求
	public short nSubOption ;

	//主資料型態
	public byte nDataType ;

	//資料週期
	public byte nPeriod ;

	//服務序號
	public short nConsultID ;

	//股票代號
	public int nStkID ;
	
	//股票同步號
	public int nSyncID ;
	
	@Override
	protected void Copy(RequestData src)
	{
		super.Copy(src) ;
	}

}
