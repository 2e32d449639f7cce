/*
 * Request holding a consult number and a command type byte; Copy only defers to RequestData.Copy.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.RequestData;

public class ZENTC_REQUEST_HSR_UNREG extends RequestData 
{	
	//服務序號
	public short nConsultID;

	//命令類型
	public byte nCommandType;
	
	@Override
	protected void Copy(RequestData src)
	{
		super.Copy(src) ;
	}
}
