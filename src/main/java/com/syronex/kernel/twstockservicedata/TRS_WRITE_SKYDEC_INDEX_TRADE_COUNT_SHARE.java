package com.syronex.kernel.twstockservicedata;

/**
 * Carries TSE and OTC figures side by side. The two flags mark which half a packet filled.
 */
public class TRS_WRITE_SKYDEC_INDEX_TRADE_COUNT_SHARE {
	public boolean TSEFlag; // 收到的封包是TSE
	public boolean OTCFlag; // 收到的封包是OTC

	public int TSEInternalID; // 編碼IndexTSE
	public int OTCInternalID; // 編碼IndexOTC

	public long TSERefPrice; // 參考價TSE
	public long OTCRefPrice; // 參考價OTC

	public long TSETradeCount; // 委託筆數TSE
	public long OTCTradeCount; // 委託筆數OTC

	public long TSETradeShare; // 委託數量或量柱圖表所需要的總量TSE
	public long OTCTradeShare; // 委託數量OTC
}
