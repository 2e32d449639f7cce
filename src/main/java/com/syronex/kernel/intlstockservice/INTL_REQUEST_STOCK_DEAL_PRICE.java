package com.syronex.kernel.intlstockservice;

import com.syronex.kernel.common.RequestData;

/**
 * Only the first Count entries of InternalID are used, so Count must stay within 0..256.
 */
public class INTL_REQUEST_STOCK_DEAL_PRICE extends RequestData
{
	public static final int COUNT_MAX = 256;

	//	INTL_REQUEST_STOCK_DEAL_PRICE.Count				 		int 		INTERNAL_ID 							"查詢成交價資料的資料庫ID數目" 	변수 
	public int Count;
	//	INTL_REQUEST_STOCK_DEAL_PRICE.InternalID[256]		 	int 		INTERNAL_ID 							"查詢成交價資料的資料庫ID" 	256 변수
	public int[] InternalID;

	public INTL_REQUEST_STOCK_DEAL_PRICE()
	{
		InternalID = new int[COUNT_MAX];
	}
}
