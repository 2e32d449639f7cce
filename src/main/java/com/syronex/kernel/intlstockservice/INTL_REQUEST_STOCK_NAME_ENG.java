package com.syronex.kernel.intlstockservice;

import com.syronex.kernel.common.RequestData;

/**
 * Request for the English name of one stock, chosen by InternalID.
 */
public class INTL_REQUEST_STOCK_NAME_ENG extends RequestData
{
	//	INTL_REQUEST_STOCK_NAME_ENG.InternalID				 	int 		INTERNAL_ID 							"查詢英文名稱的資料庫ID" 	변수
	public int InternalID;
}
