package com.syronex.kernel.twstockservicedata;

/**
 * Every field is int, so share totals above Integer.MAX_VALUE cannot be held.
 */
public class TRS_WRITE_SKYDEC_INDEX_UPDATE_BUY_SELL {
	public int InternalID; 		// 頻道號碼
	public int RelativeID; 		// 頻道關聯號碼
	public int RiseCount; 		// 上漲家數Advances
	public int FallCount; 		// 下跌家數Declines
	public int DealShare; 		// 成交總數
	public int DealCount; 		// 成交筆數
	public int BidShare; 		// 買進總數(Buy)
	public int BidCount; 		// 買進筆數(Buy)
	public int AskShare; 		// 賣出總數(Sell)
	public int AskCount; 		// 賣出筆數(Sell)
}
