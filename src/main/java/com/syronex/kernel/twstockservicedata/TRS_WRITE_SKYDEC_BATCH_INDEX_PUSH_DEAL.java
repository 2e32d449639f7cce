/*
 * Carries one index trade push: the index ID, the system time, a price and a volume.
 */
package com.syronex.kernel.twstockservicedata;

public class TRS_WRITE_SKYDEC_BATCH_INDEX_PUSH_DEAL {
	public int InternalID; // 大盤代碼
	public short Time; // 系統時間
	public int Price; // 成交價,編碼規則同參考價
	public long Volume; // 量
}
