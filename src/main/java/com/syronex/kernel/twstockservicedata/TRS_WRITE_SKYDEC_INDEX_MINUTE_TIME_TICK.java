package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_INDEX_MINUTE_TIME_TICK {
	public int InternalID; // 大盤代碼
	public short Time; // 系統時間
	/**
	 * Open, Close, High and Low are divided by 1000 and rounded up. For example, 12345678 is
	 * stored as 12346.
	 */
	public int Open; // 開盤壓縮1000倍無條件進位
	public int Close; // 收盤壓縮1000倍無條件進位
	public int High; // 當日最高壓縮1000倍無條件進位
	public int Low; // 當日最低壓縮1000倍無條件進位
	public long Volume; // 量
	public int RiseCount; // 上漲家數
	public int FallCount; // 下跌家數
	public int RStopCount; // 漲停家數
	public int FStopCount; // 跌停家數
	public int FairCount; // 平盤家數
	public long DealShare; // 成交總數
	public int DealCount; // 成交筆數
	public long BidShare; // 買進總數(Buy)
	public int BidCount; // 買進筆數(Buy)
	public long AskShare; // 賣出總數(Sell)
	public int AskCount; // 賣出筆數(Sell)
	public int StartSerial; // 當次pack的timetick起始值
	public boolean TickEndFlag; // timetick結束不再有內容
}
