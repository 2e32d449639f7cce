package com.syronex.kernel.intlstockservice;

import com.syronex.kernel.common.RequestData;

/**
 * Only the first Count entries of InternalID are used, so Count must stay within 0..COUNT_MAX
 * (256).
 */
public class INTL_REQUEST_STOCK_CANCEL extends RequestData
{
	public static final int COUNT_MAX = 256;

	//	INTL_REQUEST_STOCK_CANCEL.Count				 					int 		BYTE 								"取消之股號數目" 	변수
	public int Count;

	//	INTL_REQUEST_STOCK_CANCEL.InternalID[256]  						int 		INTERNAL_ID 						"取消之股號" 	256 變數
	public int[] InternalID;

	//	INTL_REQUEST_STOCK_CANCEL.ClearAllFlag			 				bool 		BYTE 								"取消所有股號" 	變數
	public boolean ClearAllFlag;

	/**
	 * The array is allocated here, so a new request never holds a null InternalID.
	 */
	public INTL_REQUEST_STOCK_CANCEL()
	{
		InternalID = new int[COUNT_MAX];
	}
}
