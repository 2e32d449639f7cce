package com.syronex.kernel.twstockservicedata;

/**
 * Prices use the same divide-by-1000, round-up scaling as the minute time tick. TotalRecord is
 * compared against a record number to detect incomplete data.
 */
public class TRS_WRITE_SKYDEC_INDEX_NECESSARY_PRICES {
	public int InternalID; // 指數代碼IndexID
	public int RelativeID; // 關聯代碼
	public int Open; 		// 開盤壓縮1000倍無條件進位
	public int High; 		// 最高點壓縮1000倍無條件進位
	public int Low; 		// 最低點壓縮1000倍無條件進位
	public int Close; 		// 收盤壓縮1000倍無條件進位
	public long Volume;		//量
	public short Time; 				// 系統時間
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
	public int TotalRecord;			//RecNo與 TotalRecord比較資料是否完整
	public long TotalVolume;		//與量柱圖表所需要的總量
}
