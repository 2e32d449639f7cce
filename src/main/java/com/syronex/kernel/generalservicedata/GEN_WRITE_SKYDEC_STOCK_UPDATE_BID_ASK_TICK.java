package com.syronex.kernel.generalservicedata;

/**
 * 买卖盘委托队列
 */
public class GEN_WRITE_SKYDEC_STOCK_UPDATE_BID_ASK_TICK {

	public int		ServiceID;
	public int		InternalID;	// 订阅时的内部ID
	public int		StartSerial;
	public int		TickTime;
	public int		TickTimeS;
	/**
	 * These are bit masks: 0x01 Bid, 0x02 Ask, 0x20 BidDel, 0x40 AskDel. For example, 0x21 marks
	 * bid fields in use and for deletion.
	 */
	public int		AttribID;		// Bit 0: Bid 1-使用Bid字段; Bit 1: Ask 1-使用Ask字段; Bit 5: BidDel, 该委买资料用于删除; Bit 6:AskDel, 该委卖资料用户删除; 该字段按位操作
	public long		BidOrder;	 //委买总数
	public long		AskOrder;	 //委卖总数
	public long		BidVolume;	//委买成交数
	public long		AskVolume;	//委卖成交数
	public boolean	TickEndFlag;	// FALSE 实时 TRUE 结束;
}
