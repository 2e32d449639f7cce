/*
 * Request listing up to 128 products for batch push, each an internal ID plus a reference-data
 * flag. The constructor fills every slot, and Copy duplicates the entries into another instance.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_REQ_BATCH_PUSH extends RequestData
{
	 public static final int	BATCH_PUSH_COUNT_MAX	        = 128;		// 每封包最大筆數

	 public short 	
	 	Count;				
	 public BATCH_PUSH_PRICE [] batchPushPrice;  


	 public  TRS_REQUEST_SKYENC_REQ_BATCH_PUSH() {
		 batchPushPrice = new BATCH_PUSH_PRICE[BATCH_PUSH_COUNT_MAX];
		 for (int i = 0; i < BATCH_PUSH_COUNT_MAX; i++)
			 batchPushPrice[i] = new BATCH_PUSH_PRICE();
	 }

	 /**
	  * BATCH_PUSH_PRICE is a non-static inner class, so each entry needs an enclosing request.
	  * Entries made in Copy take the source instance as their outer object.
	  */
	 public class BATCH_PUSH_PRICE {
		 public int		InternalID;			// 商品ID
		 public boolean	RefFlag;			// 是否需要索取參考資料
	 }
	 @Override
	 protected void Copy(RequestData data) {
		 TRS_REQUEST_SKYENC_REQ_BATCH_PUSH d = (TRS_REQUEST_SKYENC_REQ_BATCH_PUSH)data;
		 // Copy writes into the target's existing array and skips null source slots. Count is not
		 // copied.
		 for (int i = 0; i < BATCH_PUSH_COUNT_MAX; i++) {
			 if (this.batchPushPrice[i] == null)
				 continue;
			 d.batchPushPrice[i] = new BATCH_PUSH_PRICE();
			 d.batchPushPrice[i].InternalID = this.batchPushPrice[i].InternalID;
			 d.batchPushPrice[i].RefFlag = this.batchPushPrice[i].RefFlag;
		 }
	 }
}
