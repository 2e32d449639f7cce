package com.syronex.kernel.intlstockservice;

import com.syronex.kernel.common.RequestData;

/**
 * Only the first Count entries of InternalID are used, so Count stays within 0..256; the two flags
 * are sent as single bytes.
 */
public class INTL_REQUEST_STOCK_QUOTATION extends RequestData
{
	public static final int COUNT_MAX = 256;

	//	INTL_REQUEST_STOCK_QUOTATION.Count								int 		BYTE 									"查詢報價資料的資料庫ID數目" 	변수
	public int Count;
	//	INTL_REQUEST_STOCK_QUOTATION.InternalID[256] 					int 		INTERNAL_ID 							"查詢報價資料的資料庫ID" 	256 변수
	public int[] InternalID;
	//	INTL_REQUEST_STOCK_QUOTATION.FiveBidAskFlag						bool 		BYTE 									"查詢五檔" 	변수
	public boolean FiveBidAskFlag;
	//	INTL_REQUEST_STOCK_QUOTATION.ClearFlag							bool 		BYTE 									"清除所有的報價單" 	변수
	public boolean ClearFlag;

	public INTL_REQUEST_STOCK_QUOTATION()
	{
		InternalID = new int[COUNT_MAX];
	}
}
