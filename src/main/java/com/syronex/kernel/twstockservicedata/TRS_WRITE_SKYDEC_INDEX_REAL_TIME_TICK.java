package com.syronex.kernel.twstockservicedata;

/**
 * Time is a short holding hours and minutes. TotalVolume, not Volume, is the figure the volume bar
 * chart needs.
 */
public class TRS_WRITE_SKYDEC_INDEX_REAL_TIME_TICK {
	public int InternalID; 		// 頻道號碼
	public short Time; 			// 系統時間OnLine TimeHH:MM
	public int Price;			// 指數
	public long Volume; 		// 量
	public long TotalVolume;	// 重要:量柱圖表所需要的總量
	public int RiseCount; 		// 上漲家數Advances
	public int FallCount; 		// 下跌家數Declines
	public int RStopCount; 		// 漲停家數Up Limits
	public int FStopCount; 		// 跌停家數Down Limits
	public int FairCount; 		// 平盤家數Unchanged
	public int DealCount; 		// 成交筆數
	public long DealShare; 		// 成交面額
	public long BidShare; 		// 買進總數(Buy)
	public int BidCount; 		// 買進筆數(Buy)
	public long AskShare; 		// 賣出總數(Sell)
	public int AskCount; 		// 賣出筆數(Sell)
	public int StartSerial; 	// 當次pack的timetick起始值
	public boolean TickEndFlag; // timetick結束不再有內容
}
