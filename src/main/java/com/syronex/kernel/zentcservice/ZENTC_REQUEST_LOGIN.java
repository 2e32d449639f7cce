/*
 * Request carrying a single data code; Copy defers to RequestData.Copy.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.RequestData;

public class ZENTC_REQUEST_LOGIN extends RequestData 
{		
    //資料代碼
    public int nDataCode ;
	
	@Override
	protected void Copy(RequestData src)
	{
		super.Copy(src) ;
	}
}
