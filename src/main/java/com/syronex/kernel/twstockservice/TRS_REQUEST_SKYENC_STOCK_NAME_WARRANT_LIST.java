/*
 * Request for up to 256 product IDs. Count holds how many are requested, while the array is always
 * full size.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_STOCK_NAME_WARRANT_LIST extends RequestData
{
	public static final int WARRANT_LIST_COUNT_MAX  = 256;					// 最大筆數
	public int			Count;								// 請求商品數
	public int[]		InternalID;						// 商品ID
	 
	
	public TRS_REQUEST_SKYENC_STOCK_NAME_WARRANT_LIST() {
		InternalID = new int[WARRANT_LIST_COUNT_MAX];
	}
	
}
