/*
 * Holds the ids and the per-field boolean flags that say which quotation data a client wants.
 */
package com.syronex.kernel.optionservice;

/**
 * Client 要的資料
 * 
 */
public class OP_QUOTATION_INFO {
	public int Option;
	public int ClientRecords;

	public int RelativeID;
	public int InternalID;
	public boolean HLCount; // 買進賣出數量統計
	public boolean IOVolAndIndex; // OIVolIndex
	public boolean Volume; // 交易量
	public boolean PricesOHL; // 開高低價
	public boolean BidAskShare; // 買賣口數
	public boolean BidAskPrice; // 買賣價格
	public boolean FiveBidAask; // 五檔
	public boolean RefFlag; // 參考價格
	public boolean BroadcastFlag; // 廣播

	public OP_QUOTATION_INFO() { ResetData();}

	/**
	 * Sets every field back to 0 or false; the constructor calls it, and a reused instance can be
	 * cleared the same way.
	 */
	public void ResetData() {
		Option = 0;
		ClientRecords = 0;
		RelativeID = 0;
		InternalID = 0;
		HLCount = false;
		IOVolAndIndex = false;
		Volume = false;
		PricesOHL = false;
		BidAskShare = false;
		BidAskPrice = false;
		FiveBidAask = false;
		RefFlag = false;
		BroadcastFlag = false;
	}
}
