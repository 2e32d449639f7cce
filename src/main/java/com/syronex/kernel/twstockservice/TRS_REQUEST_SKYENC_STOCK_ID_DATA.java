/*
 * Request for up to 128 products' quotation info, with a request ID, a count and an odd-lot flag.
 * clear resets all of these so the object can be reused.
 */
package com.syronex.kernel.twstockservice;

import com.syronex.kernel.common.RequestData;

public class TRS_REQUEST_SKYENC_STOCK_ID_DATA extends RequestData 
{
	public static final int REPLYID_COUNT_MAX		          = 63;		// 回傳資料最大筆數		    	max=63
	public static final int REPLYID_COUNT_MAX_FU		      = 31;		// 回傳資料最大筆數				max=31
	public static final int REQ_COUNT_MAX					  = 128;	// 商品索取最大筆數
	
	public byte		RequestID;						// 申請ID
	public byte		Count;							// 資料筆數
	public boolean  OddFlag;						// 是否要盤後零股
	public TRS_REQUEST_SKYENC_STOCK_QUOTATION_INFO[]StockQuotation;
	
	public TRS_REQUEST_SKYENC_STOCK_ID_DATA() 
	{
		OddFlag = false;
		StockQuotation = new TRS_REQUEST_SKYENC_STOCK_QUOTATION_INFO[REQ_COUNT_MAX];
		for (int i = 0; i < REQ_COUNT_MAX; i ++)
		{
			StockQuotation[i] = new TRS_REQUEST_SKYENC_STOCK_QUOTATION_INFO();
		}
	}
	
	/**
	 * clear zeroes the header fields and calls clear on each of the 128 entries, which the
	 * constructor made non-null. The same entry objects are kept.
	 */
	public void clear()
	{
		RequestID = 0;									// 申請ID
		OddFlag = false;								// 是否要盤後零股
		Count = 0;										// 資料筆數
		for (int i = 0; i < REQ_COUNT_MAX; i ++)
		{
			StockQuotation[i].clear();
		}
	}
}
