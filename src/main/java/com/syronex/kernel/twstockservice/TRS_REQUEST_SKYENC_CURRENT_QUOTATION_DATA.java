/*
 * Request listing up to 16 products by internal ID, each with a reference flag. The constructor
 * fills every slot, and Copy duplicates the entries into another instance.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_CURRENT_QUOTATION_DATA extends RequestData
{
	 public static final int	CURRENT_COUNT_MAX	           	  = 16;		// Current 最大筆數

	 /**
	  * Count is a short beside an array that always has 16 slots. Copy does not carry Count over.
	  */
	 public short 		Count;				
	 TRS_REQUEST_SKYENC_CURRENT_QUOTATION_LIST[] quotationList; 

	 public TRS_REQUEST_SKYENC_CURRENT_QUOTATION_DATA()
	 {
		 quotationList = new TRS_REQUEST_SKYENC_CURRENT_QUOTATION_LIST[CURRENT_COUNT_MAX];
		 for (int i = 0; i < CURRENT_COUNT_MAX; i++) {
			 quotationList[i] = new TRS_REQUEST_SKYENC_CURRENT_QUOTATION_LIST();
		 }
	 }
	 
	 @Override
	 protected void Copy(RequestData data) {
			TRS_REQUEST_SKYENC_CURRENT_QUOTATION_DATA data1 = (TRS_REQUEST_SKYENC_CURRENT_QUOTATION_DATA)data;
			// The target must be this same type, with a quotationList of at least 16 slots. A null
			// source slot leaves the target slot as it was.
			for (int i = 0; i < CURRENT_COUNT_MAX; i++) {
				if (quotationList[i] == null)
					continue;
				data1.quotationList[i] = new TRS_REQUEST_SKYENC_CURRENT_QUOTATION_LIST();
				data1.quotationList[i].InternalID = this.quotationList[i].InternalID;
				data1.quotationList[i].RefFlag = this.quotationList[i].RefFlag;
			}
		}
}
