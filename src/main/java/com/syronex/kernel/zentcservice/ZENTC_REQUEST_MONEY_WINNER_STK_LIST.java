/*
 * Request holding one data-type byte, which the constructor sets to 0.
 */
package com.syronex.kernel.zentcservice;

import com.syronex.kernel.common.RequestData;

public class ZENTC_REQUEST_MONEY_WINNER_STK_LIST extends RequestData 
{	
	public byte byDataType ; // 資料類型
									
	public ZENTC_REQUEST_MONEY_WINNER_STK_LIST()
	{
		byDataType	= 0 ;  
	}
}
