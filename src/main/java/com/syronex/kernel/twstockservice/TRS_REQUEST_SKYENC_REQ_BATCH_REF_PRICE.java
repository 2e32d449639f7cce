/*
 * Request for the reference prices of up to 128 product IDs, with a flag for a full refresh.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_REQ_BATCH_REF_PRICE extends RequestData 
{
	 public static final int	BATH_REF_COUNT_MAX		         = 128;					// 最大筆數

	 public boolean	RefAll;				// 是否全部更新
	 public short	Count;				// 請求參考價商品數
	 public int[]	InternalID;			// 商品ID
	 
	 public TRS_REQUEST_SKYENC_REQ_BATCH_REF_PRICE() {
		 InternalID = new int[BATH_REF_COUNT_MAX];

	 }
	 
	 @Override
	 protected void Copy(RequestData data) {
		TRS_REQUEST_SKYENC_REQ_BATCH_REF_PRICE d = (TRS_REQUEST_SKYENC_REQ_BATCH_REF_PRICE)data;
		// Copy replaces the target array with a copy of all 128 IDs, whatever Count is. RefAll and
		// Count stay as they were in the target.
		d.InternalID = new int[BATH_REF_COUNT_MAX];
		System.arraycopy(this.InternalID, 0, d.InternalID, 0, BATH_REF_COUNT_MAX);
	 }
}
