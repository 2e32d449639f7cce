package com.syronex.kernel.twstockservicedata;

/**
 * One packet of a paged minute tick series. Time is a short, while volume and share totals are
 * long.
 */
public class TRS_WRITE_SKYDEC_INDEX_MINUTE_TICK {
	public int InternalID; // 大盤代碼
	public short Time; // 系統時間
	public long Volume; // 成交量(總)
	public int BidCount; // 委買以外盤方式的買進筆數
	public long BidShare; // 委買以外盤方式的買進量(買方筆數累計)
	public int AskCount; // 委賣以外盤方式的賣出筆數
	public long AskShare; // 委賣以外盤方式的賣出量(賣方筆數累計)
	public int RiseCount; // 上漲數
	public int FallCount; // 下跌數
	public int StartSerial; // 當次pack的timetick起始值
	public boolean TickEndFlag; // timetick結束不再有內容
	public int LastIndex; // 今天最後的加權指數
}
