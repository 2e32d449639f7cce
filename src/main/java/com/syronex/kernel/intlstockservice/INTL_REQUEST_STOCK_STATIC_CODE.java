/*
 * Request body that asks for a stock by its single static stock code.
 */
package com.syronex.kernel.intlstockservice;

import com.syronex.kernel.common.RequestData;

public class INTL_REQUEST_STOCK_STATIC_CODE extends RequestData
{
	//	INTL_REQUEST_STOCK_STATIC_CODE.StaticCode				 		int 		STATIC_STOCK_CODE 						"股號代碼" 	變數
	public int StaticCode;
}
