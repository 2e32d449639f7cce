/*
 * Request with a push-end flag, a byte count and room for 64 product IDs.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_REQ_DATA extends RequestData 
{
	 public static final int DEAL_COUNT_MAX	=  	64;			// 最大成交筆數
	 public boolean		PushEnd;						// 是否推送結束
     public byte		Count;							// 索取成交次數
	 public int[]		InternalID;						// 商品ID
	 
	 public TRS_REQUEST_SKYENC_REQ_DATA() {
		InternalID = new int[DEAL_COUNT_MAX];
	 }
	 @Override
	 protected void Copy(RequestData data)
	 {
		TRS_REQUEST_SKYENC_REQ_DATA d = (TRS_REQUEST_SKYENC_REQ_DATA)data;
		// The target gets its own 64-slot array holding every source ID, so later edits to either
		// array do not affect the other.
		d.InternalID = new int[DEAL_COUNT_MAX];
		System.arraycopy(this.InternalID, 0, d.InternalID, 0, DEAL_COUNT_MAX);

	 }

}
