package com.syronex.kernel.twstockservicedata;

/**
 * Plain holder. Share totals are long while counts stay int, so copying into the all-int buy/sell
 * types narrows them.
 */
public class TRS_WRITE_SKYDEC_BATCH_INDEX_PUSH_BUY_SELL {
	public int InternalID; // 指數代碼
	public short Time; 	// 系統時間,時
	public int RiseCount; // 上漲家數Advances
	public int FallCount; // 下跌家數Declines
	public int RStopCount; // 漲停家數Up Limits
	public int FStopCount; // 跌停家數Down Limits
	public int FairCount; // 平盤家數Unchanged
	public long DealShare; // 成交總數
	public int DealCount; // 成交筆數
	public long BidShare; // 買進總數(Buy)
	public int BidCount; // 買進筆數(Buy)
	public long AskShare; // 賣出總數(Sell)
	public int AskCount; // 賣出筆數(Sell)
}
