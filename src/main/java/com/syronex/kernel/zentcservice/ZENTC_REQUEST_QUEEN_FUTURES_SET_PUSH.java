/*
 * Request holding one int push setting, which is 0 after construction.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.RequestData;

public class ZENTC_REQUEST_QUEEN_FUTURES_SET_PUSH extends RequestData 
{		
	public int isPush ; // 推送設定
	public ZENTC_REQUEST_QUEEN_FUTURES_SET_PUSH()
	{			
		isPush = 0  ;  		
	}
}
