package com.syronex.kernel.twstockservicedata;

/**
 * Single-price index update. Price carries the quoted index, share totals are long and counts are
 * int.
 */
public class TRS_WRITE_SKYDEC_INDEX_UPDATE_PRICES {
	public int InternalID; 			// 指數代碼IndexID
	public int RelativeID; 			// 關聯代碼
	public short Time; 				// 系統時間
	public int Price;				// 指數編碼Quotation之way1~11
	public long Volume; 			// 量
	public int RiseCount; 			// 上漲家數Advances
	public int FallCount; 			// 下跌家數Declines
	public int RStopCount; 			// 漲停家數Up Limits
	public int FStopCount; 			// 跌停家數Down Limits
	public int FairCount; 			// 平盤家數Unchanged
	public long DealShare; 			// 成交總數
	public int DealCount; 			// 成交筆數
	public long BidShare; 			// 買進總數(Buy)
	public int BidCount; 			// 買進筆數(Buy)
	public long AskShare; 			// 賣出總數(Sell)
	public int AskCount; 			// 賣出筆數(Sell)		
}
