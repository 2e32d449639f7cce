package com.syronex.kernel.twstockservicedata;

/**
 * Every field is int, including share totals, unlike the long totals in the batch push type.
 */
public class TRS_WRITE_SKYDEC_INDEX_BUY_SELL {
	public int InternalID; // 指數代碼
	public int RelativeID; // 指數代碼(關聯代碼)
	public int RiseCount; // 上漲家數Advances
	public int FallCount; // 下跌家數Declines
	public int DealShare; // 成交總數
	public int DealCount; // 成交筆數
	public int BidShare; // 買進總數(Buy)
	public int BidCount; // 買進筆數(Buy)
	public int AskShare; // 賣出總數(Sell)
	public int AskCount; // 賣出筆數(Sell)
}
