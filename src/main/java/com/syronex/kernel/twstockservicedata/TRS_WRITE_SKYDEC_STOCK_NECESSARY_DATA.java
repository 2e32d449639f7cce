/*
 * Holds Time and Second, a TotalRecord count and an odd-lot flag for one InternalID and
 * RelativeID, all as public fields.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_STOCK_NECESSARY_DATA {//商品項目資料
																														public int Time;
																														public int InternalID;
																														public int Second;
																														public int RelativeID;
																														public int TotalRecord;
																														public boolean OddFlag;	//是否為零股
};
