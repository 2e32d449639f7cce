package com.syronex.kernel.ifstockservice;

/**
 * Request options for quotation data. Most fields are one-byte flags whose meanings come from the
 * constant groups named in each comment.
 */
public class FIN_QUOTATION_INFO {
	public short DataType; // 數據種類
	public byte Volume; // 成交數量，參考(DATA_TYPE)
	public byte IOVolAndIndex; // 內外盤資訊，參考(SERIALIZATION)
	public byte PricesOHL; // 是否需要包含開盤、最高、最低資訊，參考(PRICESOFHL)
	public byte FiveBidAask; // 是否需要包含五檔資訊，參考(FIVEBIDASK)
	public byte BidAskPrice; // 五檔價格類型，參考(BIDASKPRIVE)
	public byte BidAskShare; // 五檔股數類型，參考(BIDASKSHARE)
	public byte EPS; // 每股盈餘，參考 (EPS_INFO)
	public byte RefFlag; // 是否需要包含昨收、漲停、跌停資訊，參考(REF_FLAG)
	public byte IndexFlag; // 是否需要包含指數資訊，參考(INDEX_FLAG)
	public int ClientRecords; // 用戶項次筆數
	public int InternalID; // 內部編號
	public byte RelativeID; // 相對編號
	public byte BroadcastFlag; // 廣播資訊的旗標，參考(BROADCAST_LEVEL)
	public byte BroadcastRequest; // 廣播之外的資訊的資訊，參考(BROADCAST_REQUEST)
	public byte DelayFlag; // 是否需要延遲包含交易後盤，參考(DELAY_FLAG)
}
