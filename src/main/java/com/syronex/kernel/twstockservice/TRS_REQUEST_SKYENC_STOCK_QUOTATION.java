/*
 * Request for the quotation data of up to 128 products. It has a request ID, flags for reference
 * data, clearing, odd lots and un-requesting, and a byte count. The constructor fills all 128 info
 * slots. Copy gives the target a fresh array and copies each non-null entry field by field.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_STOCK_QUOTATION extends RequestData
{
	
	 /**
	  * The PC and PDA caps are separate values. The array is sized by REQ_COUNT_MAX alone.
	  */
	 public static final int REQ_COUNT_MAX_PC		          = 128;			// 最大筆數
	 public static final int REQ_COUNT_MAX_PDA		          = 16;			// 最大筆數
	 public static final int REQ_COUNT_MAX		              = 128;			// 最大筆數
	
	 public byte 						RequestID;						// 申請ID
	 public boolean						RefPriceFlag;					// 是否要連參考資料
	 public boolean						ClearFlag;						// 是否清除報價內容
	 public boolean						OddFlag;						// 是否帶零股報價資料
	 public boolean						UnReqFlag;
	 public byte 						Count;							// 資料筆數
	 public TRS_REQUEST_SKYENC_STOCK_QUOTATION_INFO[]quotationInfo;	

	 public TRS_REQUEST_SKYENC_STOCK_QUOTATION() {
		 UnReqFlag = false;
		 OddFlag = false;
		 quotationInfo = new TRS_REQUEST_SKYENC_STOCK_QUOTATION_INFO[REQ_COUNT_MAX];
		 for (int i = 0 ; i < REQ_COUNT_MAX;i++) {
			 quotationInfo[i] = new TRS_REQUEST_SKYENC_STOCK_QUOTATION_INFO(); 
		 }

	 }

	 @Override
	 protected void Copy(RequestData data)
	 {
	  TRS_REQUEST_SKYENC_STOCK_QUOTATION data2 = (TRS_REQUEST_SKYENC_STOCK_QUOTATION)data;
	  // Because the array is new, the target never shares entry objects with the source, and null
	  // source slots stay null. Header fields such as RequestID, the flags and Count are not
	  // copied.
	  data2.quotationInfo = new TRS_REQUEST_SKYENC_STOCK_QUOTATION_INFO[REQ_COUNT_MAX];
	  for (int i = 0; i < REQ_COUNT_MAX; i++) {
		if (this.quotationInfo[i] == null)
			continue;
		// Every field of the entry is copied by value. A field added to
		// TRS_REQUEST_SKYENC_STOCK_QUOTATION_INFO must also be added here, or copies will hold its
		// default.
		data2.quotationInfo[i] = new TRS_REQUEST_SKYENC_STOCK_QUOTATION_INFO();
		data2.quotationInfo[i].InternalID = this.quotationInfo[i].InternalID;
		data2.quotationInfo[i].RelativeID = this.quotationInfo[i].RelativeID;
		data2.quotationInfo[i].DataType = this.quotationInfo[i].DataType;
		data2.quotationInfo[i].StatusFlag = this.quotationInfo[i].StatusFlag;
		data2.quotationInfo[i].TimeID = this.quotationInfo[i].TimeID;
		data2.quotationInfo[i].Second = this.quotationInfo[i].Second;
		data2.quotationInfo[i].Price = this.quotationInfo[i].Price;
		data2.quotationInfo[i].ReqFlag = this.quotationInfo[i].ReqFlag;
		data2.quotationInfo[i].ClientRecords = this.quotationInfo[i].ClientRecords;
		data2.quotationInfo[i].ServerRecords = this.quotationInfo[i].ServerRecords;
		data2.quotationInfo[i].QuotFlag = this.quotationInfo[i].QuotFlag;
		data2.quotationInfo[i].SBidAskPrice = this.quotationInfo[i].SBidAskPrice;
		data2.quotationInfo[i].TotalPrice = this.quotationInfo[i].TotalPrice;
	  }
	 }
}
