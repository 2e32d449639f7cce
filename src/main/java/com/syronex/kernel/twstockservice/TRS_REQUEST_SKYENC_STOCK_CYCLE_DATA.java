/*
 * Request with a request ID, a reply flag and two parallel 512-slot arrays of internal and
 * relative IDs.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

import java.util.Arrays;

public class TRS_REQUEST_SKYENC_STOCK_CYCLE_DATA extends RequestData
{
	 public static final int			CYCLE_DATA_COUNT_MAX	          = 512;		// 最大筆數
	 
	 public byte    	RequestID;						// 申請ID
	 public boolean     ReplyFlag;
	
	 public int[]       InternalID;						// 商品ID
	 public int[]       RelativeID;
     
	 public TRS_REQUEST_SKYENC_STOCK_CYCLE_DATA() {
		 InternalID = new int[CYCLE_DATA_COUNT_MAX];
		 RelativeID = new int[CYCLE_DATA_COUNT_MAX];
	 }

	 /**
	  * Resets every field in place. All 512 entries of both arrays are zeroed, and the arrays
	  * themselves are kept.
	  */
	 public void clear()
	 {
		RequestID = 0;
		ReplyFlag = false;
		Arrays.fill(InternalID, 0);
		Arrays.fill(RelativeID, 0);
	 }
}
